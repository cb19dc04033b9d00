/*
 * Holds one page of remote buttons as MAX_ROW row lists, each normally holding at most four
 * buttons. Buttons are reached by row and column, or by a flat index that counts through the rows
 * in order. The flat-index methods find the right row by walking the rows and summing their sizes.
 * adjustPut, remove(pos) and reAdjust recompute the stored positions of a row's buttons, with the
 * width set by how many buttons the row holds.
 */
package com.lorvania.remoconw;

import android.graphics.Rect;

import java.util.ArrayList;

public class RemoconPage {
	public static int MAX_BTN_CNT = 16;
	public static int NORMAL_COLUMN = 3;
	public static int SMALL_COLUMN = 4;
	public static int MAX_ROW = 4;
	public static int MAX_COLUMN_CNT = 4;
	
	/**
	 * One list per row. init must fill the lists before any other method uses the array, and every
	 * constructor calls it first.
	 */
	private ArrayList<RemoconBtn>   aryBtns[] = new ArrayList[MAX_ROW];
	
	
	int m_nId = 0;
	int m_nType = 0;
	String m_sName = "";
	byte[] m_Image = null;
	int mColor;

	
	public RemoconPage()
	{
		init();

		makeBtn(1);	

	}
	public RemoconPage(int nCnt)
	{
		init();

		makeBtn(nCnt);		
	}
	public RemoconPage(String name)
	{
		m_sName = name;
		init();

		makeBtn(1);	

	}
	public RemoconPage(String name,  int nCnt)
	{
		m_sName = name;
		init();

		makeBtn(nCnt);
	}

	
	public void init()
	{
		for(int i=0;i<MAX_ROW;i++)
			aryBtns[i] = new ArrayList<RemoconBtn>();
	}
	
	public void makeBtn(int nCnt)
	{
	
		for(int i=0;i<nCnt && i < MAX_BTN_CNT;i++)
		{
			RemoconBtn rb = new RemoconBtn();
			rb.set("", null, 0, null);
			// Buttons are laid out row by row, four to a row. For i = 5, x = 1*SMALL_WIDTH, y =
			// 1*HEIGHT, and the button goes into row 1. At most 16 are made.
			int x= i%SMALL_COLUMN*RemoconBtn.SMALL_WIDTH;
			int y= i/SMALL_COLUMN*RemoconBtn.HEIGHT;
			rb.setPosition(x, y, RemoconBtn.SMALL_WIDTH, RemoconBtn.HEIGHT);
			
			put(i/SMALL_COLUMN, rb);
		}	
		
		
	}
	
	public void set(int nId, int nType, String sName)
	{
		m_nId = nId;
		m_nType = nType;
		m_sName = sName;
	}

	public String getName() {
		return m_sName;
	}

	public boolean isAblePut(int x, int y){  //rc 가 page 에 공간이 있는지 여부 확인.
		
		// y is divided by the screen-scaled row height, so it must land in rows 0 to MAX_ROW-1 or
		// the array index throws.
		int nRow = y/MmLib.getRelativeY(RemoconBtn.HEIGHT);
		
		Rect rcRow = new Rect(0, 
				RemoconBtn.HEIGHT*nRow , 
				RemoconBtn.NORMAL_WIDTH*NORMAL_COLUMN, 
				RemoconBtn.HEIGHT*(nRow+1));  // rc 가 속하는 Row
		
		
		 // A row has room while it holds fewer than SMALL_COLUMN (4) buttons.
		 if(aryBtns[nRow].size() < SMALL_COLUMN)
			 return true;  
		
		return false;
	}
	
	public boolean adjustPut(int x, int y, RemoconBtn bInfo){  //rc 가 page 에 공간이 있는지 여부 확인.
		
		int nRow = y/MmLib.getRelativeY(RemoconBtn.HEIGHT);
		
		Rect rcRow = new Rect(0, 
				RemoconBtn.HEIGHT*nRow , 
				RemoconBtn.NORMAL_WIDTH*NORMAL_COLUMN, 
				RemoconBtn.HEIGHT*(nRow+1));  // rc 가 속하는 Row
		
		int pos = aryBtns[nRow].size();
		
		 if(aryBtns[nRow].size() < SMALL_COLUMN){
		
			for(int i=0;i<aryBtns[nRow].size();i++)
			{						
				RemoconBtn tmpBtn = aryBtns[nRow].get(i);	

				// The new button goes before the first one whose right edge lies past x; pos stays
				// at the row's end when none matches, which is 0 for an empty row.
				if(x < tmpBtn.m_x + RemoconBtn.NORMAL_WIDTH)
				{
					pos = i;
					break;
				}
			}

				// Width is decided from the size before insertion. A row holding three becomes
				// four and switches every button to SMALL_WIDTH; otherwise all buttons use
				// NORMAL_WIDTH.
				int nWidth = RemoconBtn.NORMAL_WIDTH;  
				
				if(aryBtns[nRow].size() == NORMAL_COLUMN){
					nWidth = RemoconBtn.SMALL_WIDTH;
				}
			
			aryBtns[nRow].add(pos,bInfo);
			
			//붙인 후에 리포지션.
			for(int i=0;i<aryBtns[nRow].size();i++)
			{
				int tx = 0 +(i)*(nWidth);
				int ty = 0+nRow*RemoconBtn.HEIGHT;
				RemoconBtn	tmpBtn = aryBtns[nRow].get(i);	
				
				tmpBtn.setPosition(tx, ty, nWidth, RemoconBtn.HEIGHT);
				
								
			}
				return true;				
		}  
			
		return false;
	}
	
	
	public void put(int row, RemoconBtn remoconBtn)
	{
		// A full row silently drops the button.
		if(aryBtns[row].size() < MAX_COLUMN_CNT)
			aryBtns[row].add(remoconBtn);
	}
	
	public void putPosition(int pos, RemoconBtn b){
		int nStart=0,nEnd=0;
		
		for(int i=0;i<aryBtns.length;i++)
		{
			nEnd= nEnd+aryBtns[i].size();
			
			if(nStart<=pos && pos < nEnd){
			
				// Inserts with no capacity check and no repositioning. A pos equal to the total
				// count lies in no row, so nothing is added.
				aryBtns[i].add(pos-nStart,b);
			}

			nStart = nEnd;
			
		}
	}
	
	public void put(RemoconBtn remoconBtn)
	{
		// The button goes to the first row with room, and is dropped when all rows are full.
		for(int i=0;i<aryBtns.length;i++)
		{
			if(aryBtns[i].size() < MAX_COLUMN_CNT)
			{			
				aryBtns[i].add(remoconBtn);
				return;
			}
		}
	}
	
	public void set(int row, int pos, RemoconBtn remoconBtn)
	{
		if(pos<aryBtns[row].size())
			aryBtns[row].set(pos, remoconBtn);
	}
	
	public RemoconBtn get(int row, int pos)
	{
		return 	aryBtns[row].get(pos);
	}
	
	public RemoconBtn get(int pos)
	{
		int nStart=0,nEnd=0;
		
		// With row sizes 3 and 2, pos 4 gives nEnd 3 and then 5, so the result is row 1, index 4-3
		// = 1. A pos past the total returns null.
		for(int i=0;i<aryBtns.length;i++)
		{
			nEnd= nEnd+aryBtns[i].size();
			
			if(nStart<=pos && pos < nEnd){
			
				return aryBtns[i].get(pos-nStart);
			}

			nStart = nEnd;
			
		}
		
		return null;
	}
	
	public int getCount(int row)
	{
		 return aryBtns[row].size();
	}
	
	public int getTotalCount()
	{
		int sum = 0;
		
		for(int i=0;i<aryBtns.length;i++)
		{				
				sum = sum + aryBtns[i].size();	
		}
		return sum;
	}
	
	public void removeall() {
		
		for(int i=0;i<aryBtns.length;i++)			
			aryBtns[i].clear();
	}
	
	public RemoconBtn remove(int row,int pos)
	{		RemoconBtn remoconBtn = null;
		
		if(aryBtns[row].size() > pos)
			remoconBtn = aryBtns[row].remove(pos);
		
		return remoconBtn;
	}
	
	public RemoconBtn remove(int pos)
	{
		int nStart=0,nEnd=0;
		RemoconBtn remoconBtn = null;
		
		for(int i=0;i<aryBtns.length;i++)
		{
			nEnd= nEnd+aryBtns[i].size();
			
			if(nStart<=pos && pos < nEnd){
				remoconBtn =  aryBtns[i].remove(pos-nStart);
				
				// Only the row that lost a button is relaid, always at NORMAL_WIDTH.
				for(int i2=0;i2<aryBtns[i].size();i2++)
				{
					int tx = 0 +(i2)*(RemoconBtn.NORMAL_WIDTH);
					int ty = 0+i*RemoconBtn.HEIGHT;
					RemoconBtn	tmpBtn = aryBtns[i].get(i2);	
					
					tmpBtn.setPosition(tx, ty, RemoconBtn.NORMAL_WIDTH, RemoconBtn.HEIGHT);
					
									
				}
				
				return remoconBtn;
			}

			nStart = nEnd;
			
		}

		return null;
	}
	
	public void reAdjust() {
		for(int i=0;i<aryBtns.length;i++)
		{
			
			int nWidth; 
			// Rows with four or more buttons use SMALL_WIDTH. Only the first SMALL_COLUMN buttons
			// of a row are positioned.
			if(aryBtns[i].size() < SMALL_COLUMN ){
				nWidth = RemoconBtn.NORMAL_WIDTH;
			}else{
				nWidth = RemoconBtn.SMALL_WIDTH;
			}
			
			for(int k=0;k<aryBtns[i].size() && k < SMALL_COLUMN;k++)
			{
				int tx = 0 +(k)*(nWidth);
				int ty = 0+i*RemoconBtn.HEIGHT;
				RemoconBtn	tmpBtn = aryBtns[i].get(k);	
				
				tmpBtn.setPosition(tx, ty, nWidth, RemoconBtn.HEIGHT);
								
			}
		}
		
	}
	
}
