/*
 * Backs a list view with IconifiedText items and draws each one as a single TextView whose left
 * compound drawable is the icon.
 */
package com.lorvania.remoconw;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each IconifiedText as one row: its icon, then its text.
 */
public class IconifiedTextListAdapter extends BaseAdapter
{
	private final Context mContext;
	private List<IconifiedText> mItems = new ArrayList<IconifiedText>();

	public IconifiedTextListAdapter(Context context)
	{
		mContext = context;
	}

	public void setListItems(List<IconifiedText> items)
	{
		// Keeps the caller's list itself rather than a copy, so later changes to it show in
		// getCount and getView.
		mItems = items;
	}

	public int getCount()
	{
		return mItems.size();
	}

	public Object getItem(int position)
	{
		return mItems.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row still carries the previous item's icon and text, so every property below
		// is set again, not only for new rows.
		TextView row = (convertView instanceof TextView) ? (TextView)convertView : new TextView(mContext);
		IconifiedText item = mItems.get(position);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(10, 10, 10, 10);
		row.setCompoundDrawablePadding(10);
		row.setTextSize(MmLib.getRelativeY(14));
		row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
		row.setText(item.getText());
		return row;
	}
}
