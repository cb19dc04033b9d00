/*
 * Pairs a label with a drawable and sorts by String.compareTo on the label, which compares char
 * values, so upper-case names sort before lower-case ones and a null label throws.
 */
package com.lorvania.remoconw;

import android.graphics.drawable.Drawable;

/**
 * One row of the file browser: its text and icon, ordered by text.
 */
public class IconifiedText implements Comparable<IconifiedText>
{
	private final String mText;
	private final Drawable mIcon;

	public IconifiedText(String text, Drawable icon)
	{
		mText = text;
		mIcon = icon;
	}

	public String getText()
	{
		return mText;
	}

	public Drawable getIcon()
	{
		return mIcon;
	}

	@Override
	public int compareTo(IconifiedText other)
	{
		return mText.compareTo(other.mText);
	}
}
