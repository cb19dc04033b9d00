/*
 * Models a remote-control layout as up to MAX_ROW rows of buttons, at most four per row, and keeps
 * their pixel positions and ids in step with that grid. Buttons are placed by touch coordinates,
 * by row and column, or by a flat position that counts across all rows in order, and nearly every
 * mutator ends with reAdjust, which recomputes each button's rectangle and sets mBtnID to its flat
 * index. The same object is turned into bytes with writeTotalData or getTotalData and rebuilt with
 * setRemocon. Those two and getTotalLen must list the fields in one order. Row lists exist only
 * after init() has run, so init() must come before any row operation.
 */
package com.lorvania.remoconw;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

public class Remocon {
	
	/**
	 * With 30 rows of four, MAX_BTN_CNT is 120. It is computed once from MAX_ROW when the class
	 * loads.
	 */
	public static int MAX_ROW = 30;
	public static int MAX_BTN_CNT = MAX_ROW * 4;
	public static int NORMAL_COLUMN = 3;
	public static int SMALL_COLUMN = 4;
	/**
	 * Screen y of the top of row 0. It is subtracted from touch y before dividing by the scaled
	 * button height, and it matches the 85 used as startY in reAdjust.
	 */
	public static int HEIGHT_START_OFFSET = 85;
	public static int MAX_COLUMN_CNT = 4;
	
	
	/**
	 * Values for m_nUpdate. The constructors set NONE.
	 */
	public static int NONE = 0;
	public static int UPDATE = 1;
	public static int DELETE = 2;
	
	/**
	 * One list per row, indexed by row number. The flat position of a button is the count of
	 * buttons in all earlier rows plus its index in its own row.
	 */
	private ArrayList<RemoconBtn>[] aryBtns;
	
	byte m_customCode;
	String m_Company ;
	String m_Type ;
	String m_SerialNo ;
	String m_Tag ;
	short m_Width ;
	short m_Height ;
	short m_zHeight ;
	byte 	m_NumberOfButtons;
	/**
	 * Fixed byte widths used by both serialization and getTotalLen. Each string field takes
	 * m_sStringLen bytes and the reserved block takes 96.
	 */
	final int		m_sReservedLen =  96;
	byte 	m_Reserved[];
	byte	m_sStringLen = 40;    
	
	int m_Color;
	
	/**
	 * Set only when parsing. Writing uses the actual length of m_Image.
	 */
	int m_imageLen;// buttom
	byte[] m_Image;
	
	int m_bg_imageLen;// background
	byte[] m_bg_Image;
	
	protected int m_nUpdate;
	int  m_nId; //just remocon table id
	int	m_nType; //check type
	String m_sName; //remocon name
	String m_sRemoconName;
	public int  m_ScrollY;
	

	
	/**
	 * Unlike the other constructors, this one does not call init(), so every row entry stays null
	 * until init() runs.
	 */
	public Remocon() {
		aryBtns = new ArrayList[MAX_ROW];
		m_nId = 0;
		m_nType = 0;
		m_sName = "";
		m_sRemoconName ="";
		 m_Company = "";
		 m_Type = "";
		 m_SerialNo = "";
		 m_Tag = "";
		 m_Reserved = new byte[m_sReservedLen];
		 
		 
		m_sStringLen = 40;
		m_Color = 0xffffffff;
		m_imageLen = 0; 
		m_Image = null;
		
		m_bg_imageLen = 0; 
		m_bg_Image = null;
		
		m_nUpdate = NONE;
		m_ScrollY = 0;
		
		Arrays.fill(m_Reserved, (byte)0);
		
		m_Color = 0xffffffff;
	}
	
	/**
	 * Builds nCnt blank buttons laid out four to a row.
	 */
	public Remocon(int nCnt) {
		aryBtns = new ArrayList[MAX_ROW];
		m_nId = 0;
		m_nType = 0;
		m_sName = "";
		m_sRemoconName ="";
		 m_Company = "";
		 m_Type = "";
		 m_SerialNo = "";
		 m_Tag = "";
		 m_Reserved = new byte[m_sReservedLen];
		 
		 
		m_sStringLen = 40;
		m_Color = 0xffffffff;
		m_imageLen = 0; 
		m_Image = null;
		
		m_bg_imageLen = 0; 
		m_bg_Image = null;
		
		m_nUpdate = NONE;
		m_ScrollY = 0;
		
		Arrays.fill(m_Reserved, (byte)0);
		
		init();
		makeBtn(nCnt);
	}
	
	/**
	 * Stores the name and starts with a single blank button.
	 */
	public Remocon(String name) {
		aryBtns = new ArrayList[MAX_ROW];
		m_nId = 0;
		m_nType = 0;
		m_sName = "";
		m_sRemoconName ="";
		 m_Company = "";
		 m_Type = "";
		 m_SerialNo = "";
		 m_Tag = "";
		 m_Reserved = new byte[m_sReservedLen];
		 
		 
		m_sStringLen = 40;
		m_Color = 0xffffffff;
		m_imageLen = 0; 
		m_Image = null;
		
		m_bg_imageLen = 0; 
		m_bg_Image = null;
		
		m_nUpdate = NONE;
		m_ScrollY = 0;
		
		Arrays.fill(m_Reserved, (byte)0);
		
		m_sName = name;
		init();
		makeBtn(1);
	}

	public Remocon(String name, int nCnt) {
		aryBtns = new ArrayList[MAX_ROW];
		m_nId = 0;
		m_nType = 0;
		m_sName = "";
		m_sRemoconName ="";
		 m_Company = "";
		 m_Type = "";
		 m_SerialNo = "";
		 m_Tag = "";
		 m_Reserved = new byte[m_sReservedLen];
		 
		 
		m_sStringLen = 40;
		m_Color = 0xffffffff;
		m_imageLen = 0; 
		m_Image = null;
		
		m_bg_imageLen = 0; 
		m_bg_Image = null;
		
		m_nUpdate = NONE;
		m_ScrollY = 0;
		
		Arrays.fill(m_Reserved, (byte)0);
		
		m_sName = name;
		init();
		makeBtn(nCnt);
	}
	
	/**
	 * Replaces every row with a new empty list and drops any buttons already held.
	 */
	public void init() {
		
		for (int i=0; i<MAX_ROW; i++){
			aryBtns[i]= new ArrayList<RemoconBtn>();
		}
		m_Color = 0xffffffff;
		
	}
	
	/**
	 * Button i goes to row i/4, column i%4; for example, i=5 lands in row 1, column 1. Counts
	 * beyond 120 are ignored, and a row that is already full drops the extra button.
	 */
	public void makeBtn(int nCnt) {
		for (int i=0; i<nCnt; i++){
			if (i < MAX_BTN_CNT) {
				RemoconBtn remoconBtn = new RemoconBtn();
				remoconBtn.mBtnID = i;
				remoconBtn.set("", null, 0, null);
				
				int x = (i%SMALL_COLUMN)*RemoconBtn.SMALL_WIDTH;
				int y = (i/SMALL_COLUMN)*RemoconBtn.HEIGHT;
				remoconBtn.setPosition(x, y, RemoconBtn.SMALL_WIDTH, RemoconBtn.HEIGHT);
				
				// put ends in reAdjust, which overwrites the position set just above and reassigns
				// mBtnID.
				put(i/SMALL_COLUMN,remoconBtn);
			}
		}
	}
	
	public void setName(String sName) {
		this.m_sName = sName;	
	}
	
	public void setColor(int color) {
		this.m_Color = color;	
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
	
	public boolean isAblePut( int x, int y ) {
		// For a scaled height h, y = 85 + 2h + 10 gives row 2. Any y that maps to a row outside
		// 0..29 throws an index exception.
		int nRow = (y-HEIGHT_START_OFFSET)/ MmLib.getRelativeY(RemoconBtn.HEIGHT);	
		return aryBtns[nRow].size() < SMALL_COLUMN;
	}
	
	/**
	 * Returns the row under y while that row still has room, otherwise -1.
	 */
	public int getRow(int x, int y ) {
		int nRow = (y-HEIGHT_START_OFFSET)/ MmLib.getRelativeY(RemoconBtn.HEIGHT);	
		if( 	aryBtns[nRow].size() < SMALL_COLUMN ) {
			return nRow;
		}
		return -1;
	}
	
	/**
	 * Like getRowCol, but a full row is also accepted, so a button can be moved within its own
	 * row. Returns (-1, -1) only when a row somehow holds more than four.
	 */
	public Point getRowColWithSameRow( int x, int y ) {
		Point pt = new Point();
		pt.y = (y-HEIGHT_START_OFFSET)/ MmLib.getRelativeY(RemoconBtn.HEIGHT);	
		if( 	aryBtns[pt.y].size() <=  SMALL_COLUMN ) {
			pt.x = SMALL_COLUMN-1;
			for(int i = 0 ; i < aryBtns[pt.y].size() ; ++i ) {
				int rx = MmLib.getRelativeX(aryBtns[pt.y].get(i).getCenterX());
				if( rx > x ) {
					pt.x = i;
					return pt;
				}
			}
			return pt;
		}
		pt.x = -1;
		pt.y = -1;
		return pt;
	}
	
	public Point getRowCol( int x, int y ) {
		Point pt = new Point();
		pt.y = (y-HEIGHT_START_OFFSET)/ MmLib.getRelativeY(RemoconBtn.HEIGHT);	
		if( 	aryBtns[pt.y].size() < SMALL_COLUMN ) {
			pt.x = SMALL_COLUMN-1;
			// pt.x is the first button whose center is right of x, the one the drop goes before. It
			// stays SMALL_COLUMN-1 when there is none.
			for(int i = 0 ; i < aryBtns[pt.y].size() ; ++i ) {
				int rx = MmLib.getRelativeX(aryBtns[pt.y].get(i).getCenterX());
				if( rx > x ) { pt.x = i; break; }
			}
			return pt;
		}
		pt.x = -1;
		pt.y = -1;
		return pt;
	}
	
	/**
	 * Both buttons are fetched before either slot is written, so neither reference is lost when
	 * the first slot is overwritten. The method always returns true.
	 */
	public boolean exchangeBtn( int from, int to ) {
		
		RemoconBtn fromBtn = get(from);
		RemoconBtn toBtn = get(to);
		
		replacePosition( from, toBtn);
		replacePosition( to, fromBtn);
		
		reAdjust();
		
		return true;
	}
	
	/**
	 * Replaces the button at a flat position. For row sizes 3, 4, 2, pos 5 falls in row 1 (range
	 * 3..6) at index 2. Every row is scanned, so every row must be non-null.
	 */
	public void replacePosition( int pos, RemoconBtn btn ) {
		
		int nStart = 0;
		int nEnd = 0;
		for( int i = 0 ; i < aryBtns.length ; ++i ) {
			nEnd += aryBtns[i].size();
			if( nStart <= pos && pos < nEnd ) {
				aryBtns[i].set( pos-nStart, btn);
			}
			nStart = nEnd;
		}
		
		reAdjust();
	}
	
	/**
	 * 
	 * custom put on x, y
	 * @param x
	 * @param y
	 * @param btn
	 * 
	 */
	public boolean adjustPut( int x, int y, RemoconBtn btn ) {
		
		// Unlike getRowCol, which compares against button centers, this compares against each
		// button's right edge. It returns false without change when the row already has four
		// buttons.
		int nRow = (y-HEIGHT_START_OFFSET)/ MmLib.getRelativeY(RemoconBtn.HEIGHT);
		int pos = aryBtns[nRow].size();
		
		// When x lies past every button's right edge, pos stays at the row's size and the button
		// is added last.
		if( 	aryBtns[nRow].size() < SMALL_COLUMN) {
			for(int i = 0 ; i < aryBtns[nRow].size() ; ++i ) {
				RemoconBtn tmpBtn = aryBtns[nRow].get(i);
				if( x < MmLib.getRelativeX(tmpBtn.m_x + tmpBtn.m_w)) {
					pos = i;
					break;
				}
			}
			
				int btnw = RemoconBtn.NORMAL_WIDTH;
			if( aryBtns[nRow].size() == NORMAL_COLUMN ) {
				btnw = RemoconBtn.SMALL_WIDTH;
			}

			aryBtns[nRow].add(pos,btn);
			reAdjust(); 

			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * put on last
	 * @param row
	 * @param btn
	 * 
	 */
	public void put( int row , RemoconBtn btn ) {
		// A full row silently ignores the button, but reAdjust still runs.
		if( aryBtns[row].size() < MAX_COLUMN_CNT )
			aryBtns[row].add(btn);
		reAdjust(); 
	}
	
	/**
	 * 
	 * put on row, col
	 * @param row
	 * @param col
	 * @param btn
	 * 
	 */
	public void put( int row, int col, RemoconBtn btn ) {
		// A col at or beyond the row's size appends; otherwise the button is inserted before the
		// one at col.
		if( aryBtns[row].size() < MAX_COLUMN_CNT ) {
			if( aryBtns[row].size() <= col ) {
				aryBtns[row].add(btn);
			} else {
				aryBtns[row].add(col,btn);
			}
		}
		reAdjust(); 
	}
	
	/**
	 * 
	 * put on data position
	 * @param pos
	 * @param btn
	 * 
	 */
	public void putPosition( int pos, RemoconBtn btn ) {
		// Inserts before the button now at pos. For row sizes 2, 3, pos 5 equals the total count
		// and matches no row, so nothing is added.
		int nStart = 0;
		int nEnd = 0;
		for( int i = 0 ; i < aryBtns.length ; ++i ) {
			nEnd += aryBtns[i].size();
			if( nStart <= pos && pos < nEnd ) {
				aryBtns[i].add( pos-nStart, btn);
			}
			nStart = nEnd;
		}
		
		reAdjust();
	}
	
	/**
	 * Picks the first row that has room and is followed by an empty row; the last row needs only
	 * room. For sizes [1, 0, 3], the button goes to row 0, not after row 2. If no row qualifies,
	 * nothing is added.
	 */
	public void put( RemoconBtn btn ) {
		for( int i = 0 ; i < aryBtns.length ; ++i ) {
			if( i == aryBtns.length-1) {
				if( aryBtns[i].size() < MAX_COLUMN_CNT ) {
					aryBtns[i].add(btn);
					break;
				}		
			} else {
				if( aryBtns[i].size() < MAX_COLUMN_CNT && aryBtns[i+1].size() == 0 ) {
					aryBtns[i].add(btn);
					break;
				}
			}
		}
		reAdjust(); 
	}
	
	public void put_to_last( RemoconBtn btn ) {
		// getLastRowNum only returns a row with fewer than four buttons, so no capacity check is
		// needed here. When it returns -1, the button is dropped.
		int row = getLastRowNum();
		if( row >= 0 ) {
			aryBtns[row].add(btn);
		}
		reAdjust(); 
	}
	
	public void set( int row, int pos, RemoconBtn btn ) {
		// A pos outside the row leaves the row unchanged.
		if( pos < aryBtns[row].size() ) {
			aryBtns[row].set(pos,btn);
		}
		reAdjust(); 
	}
	
	/**
	 * Throws if pos is outside the row.
	 */
	public RemoconBtn get( int row, int pos ) {	
		return aryBtns[row].get( pos );
	}
	
	/**
	 * 
	 * get on data position
	 * @param pos
	 * 
	 */
	public RemoconBtn get( int pos ) {	
		// Maps a flat position to its row the same way as replacePosition. Returns null when pos
		// is negative or at least the total count.
		int nStart = 0;
		int nEnd = 0;
		for( int i = 0 ; i < aryBtns.length ; ++i ) {
			nEnd += aryBtns[i].size();
			if( nStart <= pos && pos < nEnd ) {
				return aryBtns[i].get( pos-nStart );
			}
			nStart = nEnd;
		}
		
		return null;
	}
	
	/**
	 * Returns -1 for any pos outside 0..total-1.
	 */
	public int getRow(int pos){
		int nStart = 0;
		int nEnd = 0;
		for( int i = 0 ; i < aryBtns.length ; ++i ) {
			nEnd += aryBtns[i].size();
			if( nStart <= pos && pos < nEnd ) {
				return i;
			}
			nStart = nEnd;
		}
		return -1;
	}

	public int getCount(int row) {
		return aryBtns[row].size();
	}

	public int getTotalCount() {
		int sum = 0;
		for( int i = 0 ; i < aryBtns.length ; ++i ) {
			sum += aryBtns[i].size();
		}
		
		return sum;
	}

	// 마지막 노드
	public int getLastRowNum(){
		// Finds the last non-empty row (row 0 when all are empty). If that row is full, it moves
		// to the next row, which is empty. For sizes [4, 2] the result is 1; for [4, 4] it is 2.
		int row = 0;
		int sum = 0;
		for( int i = 0 ; i < aryBtns.length ; ++i ) {
			sum += aryBtns[i].size();
			if( aryBtns[i].size() > 0 ) {
				row = i;
			}
		}
		
		if( aryBtns[row].size() == MAX_COLUMN_CNT ) {
			row++;
		}
		
		// Happens only when row 29 is full.
		if( row >= aryBtns.length ) row = -1;
		
		return row;
	}
	
	/**
	 * No reAdjust is needed because no buttons remain.
	 */
	public void removeall() {
		for( int i = 0 ; i < aryBtns.length ; ++i ) {
			aryBtns[i].clear();
		}
	}

	/**
	 * Returns null when pos is outside the row. Because no reAdjust runs here, the remaining
	 * buttons keep their old positions and ids until the next reAdjust.
	 */
	public RemoconBtn remove( int row, int pos ) {	
		return aryBtns[row].size() > pos ? aryBtns[row].remove( pos ) : null;
	}
	
	/**
	 * Returns null, with only reAdjust running, when pos maps to no row.
	 */
	public RemoconBtn remove( int pos ) {	
		int nStart = 0;
		int nEnd = 0;
		RemoconBtn btn = null;
		for( int i = 0 ; i < aryBtns.length ; ++i ) {
			nEnd += aryBtns[i].size();
			if( nStart <= pos && pos < nEnd ) {
				btn = aryBtns[i].remove( pos-nStart );
				break;
			}
			nStart = nEnd;
		}
		reAdjust();
		return btn;
	}
	
	/**
	 * Alternative layout that splits FRAME_LAYOUT_WIDTH evenly among a row's buttons and centers a
	 * 95-wide button in each slot.
	 */
	public void reAdjust1() {
		
		int default_width = 95;

		int nRowOffset = 0;
		for( int i = 0 ; i < aryBtns.length ; ++i ) {
			if( aryBtns[i].size() > 0 ) {
				int nWidth = MyRemocon.FRAME_LAYOUT_WIDTH/aryBtns[i].size();
				for(int k = 0 ; k < aryBtns[i].size() && k < SMALL_COLUMN ; ++k ) {
					// If the width were 380 with two buttons, each slot is 190 wide and x is 47
					// and 237.
					int tx = k*nWidth + ((nWidth-default_width)/2);
					int ty = (i)*RemoconBtn.HEIGHT;
					RemoconBtn tmpBtn = aryBtns[i].get(k);						
					tmpBtn.setPosition(tx, ty, default_width, RemoconBtn.HEIGHT);
					tmpBtn.mBtnID = k+nRowOffset;
				}
				nRowOffset += aryBtns[i].size();
			}
		}
	}
	
	/**
	 * Row i is placed at y = 85 + HEIGHT*i whether or not earlier rows are empty, so empty rows
	 * leave gaps. mBtnID counts only existing buttons.
	 */
	public void reAdjust() {

		// start position and column spacing, indexed by the number of buttons in the row - 1
		Point startXY[] = {					
							new Point(152, 85),
							new Point(109, 85),
							new Point(66,85),
							new Point(25, 85)	};

		// Four buttons: x = 25, 109, 193, 277. With width 78, every row size spans roughly 25..355
		// around x ≈ 190, so rows are centered. Rows must hold one to four buttons because these
		// tables have four entries.
		int ColumnSize[] = {					
							86,			
							86,
							86,
							84};

		int width = 78;
		int height = 86;

		int nRowOffset = 0;
		for( int i = 0 ; i < aryBtns.length ; ++i ) {
			if( aryBtns[i].size() > 0 ) {
				int startX = startXY[aryBtns[i].size()-1].x;
				int startY = startXY[aryBtns[i].size()-1].y;
				for(int k = 0 ; k < aryBtns[i].size() && k < SMALL_COLUMN ; ++k ) {
					int tx = startX + ColumnSize[aryBtns[i].size()-1]*k;
					int ty = startY + (RemoconBtn.HEIGHT*i);
					RemoconBtn tmpBtn = aryBtns[i].get(k);						
					tmpBtn.setPosition(tx, ty, width, height);
					tmpBtn.mBtnID = k+nRowOffset;
				}
				nRowOffset += aryBtns[i].size();
			}
		}
	}
	
	/**
	 * Two positions that are both out of range both give -1 and count as the same row.
	 */
	public boolean isSameRow(int from, int to){
		return getRow(from) == getRow(to);
	}

	/**
	 * Returns the same result as getTotalCount.
	 */
	public int getButtonTotalNum() {
		int nBtnTotalNum = 0;
		for( int i = 0 ; i < aryBtns.length ; ++i ) {
			nBtnTotalNum += aryBtns[i].size();
		}
		return nBtnTotalNum;
	}
	
	/**
	 * Field order must match setRemocon and getTotalLen exactly.
	 */
	public void writeTotalData(ArrayByte arrayByte){

		arrayByte.writeByte(m_customCode);
		arrayByte.write(m_Company.toCharArray(), 0, m_sStringLen);
		arrayByte.write(m_Type.toCharArray(), 0, m_sStringLen);
		arrayByte.write(m_SerialNo.toCharArray(), 0, m_sStringLen);
		arrayByte.write(m_Tag.toCharArray(), 0, m_sStringLen);
		arrayByte.writeShort(m_Width);
		arrayByte.writeShort(m_Height);
		arrayByte.writeShort(m_zHeight);
		arrayByte.write(m_sName.toCharArray(), 0, m_sStringLen);
		arrayByte.writeInt(m_Color);
		arrayByte.write(m_Reserved);
		
		// A missing image is written as length 0 with no bytes.
		if( m_Image != null ) {
			arrayByte.writeInt(m_Image.length);
			arrayByte.write(m_Image);
		}
		else {
			arrayByte.writeInt(0);
		}
		
		if( m_bg_Image != null ) {
			arrayByte.writeInt(m_bg_Image.length);
			arrayByte.write(m_bg_Image);
		}
		else {
			arrayByte.writeInt(0);
		}

		// The total can be at most 120 and the row count is always 30, so both fit in one byte.
		// Every row writes its own count byte, even when it is 0.
		arrayByte.writeByte(getButtonTotalNum());
		arrayByte.writeByte(aryBtns.length);
		for( int i = 0 ; i < aryBtns.length ; ++i ) {
			arrayByte.writeByte(aryBtns[i].size());
			for(int k = 0 ; k < aryBtns[i].size() ; ++k ) {
				aryBtns[i].get(k).writeTotalData(arrayByte);
			}
		}
	}
	
	/**
	 * The buffer is sized by getTotalLen before writing, so the two must count the same bytes.
	 */
	public byte[] getTotalData(){
		
		int len = getTotalLen();
		ArrayByte arrayByte = new ArrayByte(len);
		
		writeTotalData(arrayByte);		
		
		return arrayByte.getData();
		
	}
	
	public int getTotalLen(){

		int nTotalLen = 0;
		// The fixed header is 1 + 4·40 + 6 + 40 + 4 + 96 = 307 bytes. With no images and no
		// buttons, the total is 307 + 8 + 2 + 30 row bytes = 347.
		nTotalLen += 1// m_customCode
			+ m_sStringLen// m_Company
			+ m_sStringLen// m_Type
			+ m_sStringLen// m_SerialNo
			+ m_sStringLen// m_Tag
			+ 2// m_Width
			+ 2// m_Height
			+ 2 // m_zHeight
			+ m_sStringLen// m_sName
			+ 4  // m_Color
			+ m_sReservedLen;// m_Reserved
			
		nTotalLen += 4; // image length
		if( m_Image != null ) 
			nTotalLen += m_Image.length;
		nTotalLen += 4; // bg_image length
		if( m_bg_Image != null ) 
			nTotalLen += m_bg_Image.length;
		nTotalLen += 1; // buttom count
		nTotalLen += 1; // row count
				
		for( int i = 0 ; i < aryBtns.length ; ++i ) {
			nTotalLen += 1;			
			for(int k = 0 ; k < aryBtns[i].size() ; ++k ) {
				RemoconBtn btn = aryBtns[i].get(k);
				nTotalLen += btn.getTotalLen();
			}
		}	
		
		return nTotalLen;
	}
	
	/**
	 * Reads the layout written by writeTotalData. No reAdjust runs here.
	 */
	public void setRemocon(ArrayByte arrayByte)
	{
		m_customCode = arrayByte.readByte();
		m_Company = arrayByte.readString(m_sStringLen);
		m_Type = arrayByte.readString(m_sStringLen);
		m_SerialNo = arrayByte.readString(m_sStringLen);
		m_Tag = arrayByte.readString(m_sStringLen);
		m_Width = arrayByte.readShort();
		m_Height = arrayByte.readShort();
		m_zHeight = arrayByte.readShort();
		m_sName = arrayByte.readString(m_sStringLen);
		m_Color = arrayByte.readInt();
		arrayByte.read(m_Reserved);
			
		m_imageLen = arrayByte.readInt();
		byte[] source = arrayByte.getData();
		// A declared length larger than the whole source buffer cannot be valid, so it is
		// rejected.
		int maxImageLen = source != null ? source.length : Integer.MAX_VALUE;
		try {
			// check image size
			if( m_imageLen > 0 && m_imageLen <= maxImageLen ) {
				m_Image = new byte[m_imageLen];
				arrayByte.read(m_Image);
			} else {
				// A zero or rejected length reads no image bytes and leaves m_Image as it was.
				m_imageLen = 0;
			}
			
			m_bg_imageLen = arrayByte.readInt();
			if( m_bg_imageLen > 0 && m_bg_imageLen <= maxImageLen ) {
				m_bg_Image = new byte[m_bg_imageLen];
				arrayByte.read(m_bg_Image);
			} else {
				m_bg_imageLen = 0;
			}
			
			
		} catch (Exception e) {
			// A failed image read is only logged, and parsing continues at the button section.
			e.printStackTrace();
		} 
		
		// total button count, not needed here
		arrayByte.readByte();		
		// readByte yields a signed byte, so a count above 127 becomes negative and no rows are
		// read.
		int nRows = arrayByte.readByte();
		
		// Only the first nRows rows are replaced. Later rows keep their old lists, or stay null if
		// init() never ran.
		for( int i = 0 ; i < nRows && i < aryBtns.length ; ++i ) {
			aryBtns[i] = new ArrayList<RemoconBtn>();
		}
		
		for( int i = 0 ; i < nRows ; ++i ) {
			int nCols =arrayByte.readByte();
			for(int k = 0 ; k < nCols ; ++k ) {
				RemoconBtn btn= new RemoconBtn();
				btn.setRemoconBtn(arrayByte);
				// Buttons of rows past the array are still parsed, which advances the read
				// position, but are then discarded.
				if( i < aryBtns.length ) {
					aryBtns[i].add( btn );
				}
			}
		}
	}

	/**
	 * Returns the eight entries in the order setValues expects.
	 */
	public String[] getValues(){
		String sValue[] = new String[8];
		
		int nOrder = 0;
		sValue[nOrder++] = m_sName;
		sValue[nOrder++] = m_Company;
		sValue[nOrder++] = m_Type;
		sValue[nOrder++] =	m_SerialNo;
		sValue[nOrder++] = m_Tag;
		sValue[nOrder++] =	Integer.toString(m_Width);
		sValue[nOrder++] =	Integer.toString(m_Height);
		sValue[nOrder++] =	Integer.toString(m_zHeight);
		return sValue;
	}

	public void setValues( String[] sValues ){
		
		int nOrder = 0;
		try{
			// The first failing entry stops assignment. For example, a non-numeric width keeps the
			// new name through tag while width and both heights stay unchanged. A short or null
			// array is caught the same way.
			m_sName = sValues[nOrder++];
			m_Company = sValues[nOrder++];
			m_Type = sValues[nOrder++];
			m_SerialNo = sValues[nOrder++];
			m_Tag = sValues[nOrder++];
			
			m_Width= Short.parseShort(sValues[nOrder++]);		 
			m_Height= Short.parseShort(sValues[nOrder++]);		 
			m_zHeight= Short.parseShort(sValues[nOrder++]);
	    } catch (NumberFormatException e) {
	    } catch (Exception e) {
	    }catch (Throwable e) {
	    }
	    
	}
	
	/**
	 * Cuts each button's rectangle out of one decoded bitmap, covering only the first four buttons
	 * of each row. Nothing changes when decoding returns null.
	 */
	public void setButtonImage(byte bitmap_bytes[]){
		int nRowOffset = 0;
		Bitmap bitmap = MmLib.decode(bitmap_bytes);
		if( bitmap != null) {
			// cut each button's image out of the bitmap
			for( int i = 0 ; i < aryBtns.length ; ++i ) {
				if( aryBtns[i].size() > 0 ) {
					for(int k = 0 ; k < aryBtns[i].size() && k < SMALL_COLUMN ; ++k ) {
						
						RemoconBtn tmpBtn = aryBtns[i].get(k);
						byte[] img = null;
						
						try {
							img = MmLib.getCutImage(bitmap, tmpBtn.getX(), tmpBtn.getY(),tmpBtn.getWidth(),  tmpBtn.getImageHeight());
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						} 
						
						// When cutting fails, img is still null and null is passed on.
						tmpBtn.setImage(img);
					}
					nRowOffset += aryBtns[i].size();
				}
			}
		}
	}
	
	public int getColor(){
		return m_Color;
	}
}
