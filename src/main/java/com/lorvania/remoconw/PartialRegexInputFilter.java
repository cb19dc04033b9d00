/*
 * Checks each edit of a field against a regular expression applied to the whole resulting text.
 */
package com.lorvania.remoconw;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Refuses an edit whose resulting text does not match the pattern; the field keeps its text.
 */
public class PartialRegexInputFilter implements InputFilter
{
	private final Pattern mPattern;

	public PartialRegexInputFilter(String regex)
	{
		mPattern = Pattern.compile(regex);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		// With [0-9]{0,3}, typing a into 12 gives 12a, which fails; returning the replaced range
		// (here empty) leaves the text as it was.
		return mPattern.matcher(result).matches() ? null : dest.subSequence(dstart, dend);
	}
}
