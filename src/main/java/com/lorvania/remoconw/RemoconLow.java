/*
 * Keeps a row of at most six RemoconBtn objects. Both constructors fill it with default buttons,
 * and put ignores any button beyond the limit.
 */
package com.lorvania.remoconw;

import java.util.ArrayList;

public class RemoconLow
{
	private ArrayList<RemoconBtn> aryBtns = new ArrayList<RemoconBtn>();
	final int MAX_BTN_CNT = 6;

	public RemoconLow()
	{
		RemoconBtn remoconBtn = new RemoconBtn();
		put(remoconBtn);
	}
	public RemoconLow(int nCnt)
	{
		RemoconBtn remoconBtn;
		// With nCnt above 6 the loop still runs nCnt times, but put keeps only the first six.
		for (int i = 0; i < nCnt; i++)
		{
			remoconBtn = new RemoconBtn();
			put(remoconBtn);
		}
	}

	public void put(int pos, RemoconBtn btn)
	{
		if (aryBtns.size() < MAX_BTN_CNT)
			aryBtns.add(pos, btn);
	}

	public void put(RemoconBtn btn)
	{
		if (aryBtns.size() < MAX_BTN_CNT)
			aryBtns.add(btn);
	}

	public RemoconBtn get(int pos)
	{
		return aryBtns.get(pos);
	}

	public int getCount()
	{
		return aryBtns.size();
	}

	public void removeall()
	{
		while(aryBtns.size() > 0)
		{
			aryBtns.remove(0);
		}
	}
}
