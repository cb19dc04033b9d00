/*
 * Offers sixteen fixed colours plus the caller's current and default colour, and reports exactly
 * one colour each time it is shown: a tap reports the swatch's colour, and any other dismissal
 * reports 0. The dialog can be reused. Reinit swaps the listener, key and colours, and onStart,
 * which runs on every show, resets mPicked and repaints the current and default swatches from
 * them.
 */
package com.lorvania.remoconw;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

/**
 * A grid of colour swatches. A tap on a swatch hands its colour to the listener; closing the
 * dialog without a pick hands on 0, which the callers read as "no colour".
 */
public class ColorPickerDialog extends Dialog
{
	public interface OnColorChangedListener
	{
		void colorChanged(String key, int color);
	}

	static final int[] COLORS = {
		Color.WHITE, Color.LTGRAY, Color.GRAY, Color.BLACK,
		Color.RED, 0xFFFF8000, Color.YELLOW, Color.GREEN,
		0xFF008000, Color.CYAN, Color.BLUE, 0xFF000080,
		Color.MAGENTA, 0xFF800080, 0xFF800000, 0xFF804000,
	};

	private OnColorChangedListener mListener;
	private String mKey;
	private int mInitialColor;
	private int mDefaultColor;
	/**
	 * A swatch tap sets this before it dismisses, so the dismiss listener does not report 0 as
	 * well.
	 */
	private boolean mPicked;
	Button mCurrentBtn = null;
	Button mDefaultBtn = null;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, String key, int initialColor, int defaultColor)
	{
		super(context);
		Reinit(listener, key, initialColor, defaultColor);
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog)
			{
				if (!mPicked)
					mListener.colorChanged(mKey, 0);
			}
		});
	}

	/** Points the shared dialog at another caller before it is shown again. */
	public void Reinit(OnColorChangedListener listener, String key, int initialColor, int defaultColor)
	{
		mListener = listener;
		mKey = key;
		mInitialColor = initialColor;
		mDefaultColor = defaultColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AbsoluteLayout view = new AbsoluteLayout(getContext());
		view.setBackgroundColor(0xFF008FFF);
		for (int i = 0; i < COLORS.length; i++)
		{
			// Four columns 100 apart and rows 80 apart: the sixteen colours fill y = 10, 90, 170
			// and 250, which leaves y = 340 for the current, default and close buttons.
			Button swatch = newSwatch(view, 10 + (i % 4) * 100, 10 + (i / 4) * 80);
			swatch.setBackgroundColor(COLORS[i]);
			// The tag holds the colour boxed as an Integer, which the shared click listener
			// unboxes.
			swatch.setTag(COLORS[i]);
		}
		// These two swatches get their colour and tag only in onStart, because Reinit may change
		// them between showings.
		mCurrentBtn = newSwatch(view, 10, 340);
		mDefaultBtn = newSwatch(view, 110, 340);
		mDefaultBtn.setText("기본");
		Button close = new Button(getContext());
		close.setText(MmLib.getResourcesString(R.string.close));
		view.addView(close, new CustomLayoutParams(95, 70, 310, 340));
		close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dismiss();
			}
		});
		setContentView(view);
		setTitle(MmLib.getResourcesString(R.string.text_color));
	}

	private Button newSwatch(AbsoluteLayout view, int x, int y)
	{
		Button swatch = new Button(getContext());
		view.addView(swatch, new CustomLayoutParams(95, 70, x, y));
		swatch.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mPicked = true;
				mListener.colorChanged(mKey, (Integer)v.getTag());
				dismiss();
			}
		});
		return swatch;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Reset on each show; otherwise a pick from an earlier showing would suppress the 0 for a
		// later cancel.
		mPicked = false;
		mCurrentBtn.setBackgroundColor(mInitialColor);
		mCurrentBtn.setTag(mInitialColor);
		mDefaultBtn.setBackgroundColor(mDefaultColor);
		mDefaultBtn.setTag(mDefaultColor);
		mDefaultBtn.setTextColor(mDefaultColor == Color.BLACK ? Color.WHITE : Color.BLACK);
	}
}
