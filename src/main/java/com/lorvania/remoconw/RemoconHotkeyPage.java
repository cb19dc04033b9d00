/*
 * Holds an ordered page of up to MAX_BTN_CNT (16) RemoconBtn objects, with a column count, id,
 * type and name. Constructors fill it with blank buttons through makeBtn. The put methods skip new
 * buttons once the page is full, while set replaces a button in place.
 */
package com.lorvania.remoconw;

import java.util.ArrayList;

public class RemoconHotkeyPage
{
	public static int MAX_BTN_CNT = 16;
	private ArrayList<RemoconBtn> aryBtns = new ArrayList<RemoconBtn>();
	int m_nColumn;
	
	int m_nId;
	int m_nType;
	String m_sName;

	byte[] m_Image;
	int mColor;
	
	public RemoconHotkeyPage()
	{
		// Four columns unless SetColumn changes it.
		m_nColumn = 4;
		m_nId = 0;
		m_nType = 0;
		m_sName = "";
		m_Image = null;
		makeBtn(1);
	}
	
	public RemoconHotkeyPage(int nCnt)
	{
		m_nColumn = 4;
		m_nId = 0;
		m_nType = 0;
		m_sName = "";
		m_Image = null;
		makeBtn(nCnt);
	}

	public RemoconHotkeyPage(String name)
	{
		m_nColumn = 4;
		m_nId = 0;
		m_nType = 0;
		m_sName = "";
		m_Image = null;
		m_sName = name;
		makeBtn(1);
	}

	public RemoconHotkeyPage(String name, int nCnt)
	{
		m_nColumn = 4;
		m_nId = 0;
		m_nType = 0;
		m_sName = "";
		m_Image = null;
		m_sName = name;
		makeBtn(nCnt);
	}

	public void makeBtn(int nCnt)
	{
		RemoconBtn remoconBtn;
		// Both the loop and put cap at 16: nCnt 20 on an empty page adds 16, and on a page already
		// holding 10 only 6 are kept.
		for (int i = 0; i < nCnt && i < MAX_BTN_CNT; i++)
		{
			remoconBtn = new RemoconBtn();
			// Null keys leave each new button's default Packet unchanged.
			remoconBtn.set("", null, 0, null);
			put(remoconBtn);
		}
	}

	public void set(int nId, int nType, String sName)
	{
		m_nId = nId;
		m_nType = nType;
		m_sName = sName;
	}
	public String getName()
	{
		return m_sName;
	}
	
	public void put(int pos, RemoconBtn btn)
	{
		// On a full page the insert is skipped without notice; pos must lie in 0..size or
		// ArrayList throws.
		if (aryBtns.size() < MAX_BTN_CNT)
			aryBtns.add(pos, btn);
	}

	public void SetColumn(int col)
	{
		m_nColumn = col;
	}
	
	public void put(RemoconBtn btn)
	{
		if (aryBtns.size() < MAX_BTN_CNT)
			aryBtns.add(btn);
	}

	public void set(int pos, RemoconBtn btn)
	{
		// Replaces in place, so a full page still takes it.
		if (pos < aryBtns.size())
			aryBtns.set(pos, btn);
	}

	public RemoconBtn get(int pos)
	{
		// An out-of-range pos throws IndexOutOfBoundsException.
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
	
	public RemoconBtn remove(int pos)
	{
		// Returns null instead of throwing when pos is past the end.
		if (aryBtns.size() > pos)
			return aryBtns.remove(pos);

		return null;
	}
}
