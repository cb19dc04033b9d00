package com.lorvania.remoconw;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps the remocon list plus the hot remocon and converts them to and from one tagged byte image.
 */
public class RemoconTable {
	public static int MAX_CRC_DATA_LENGTH = 1024;	
	public  static int CRC_OFFSET = 18;
	public  static int MaxRemoconNum= 5000;

	private byte[] sTag = new byte[] { 'm', 'y', 'm', 'e', 'd', 'i', 'a', 'v',
			'0', '1' };

	private ArrayList<Remocon> aryRemocons = null;
	private Remocon mHotRemocon = null;

	/**
	 * init() must run before put, get or getCount, since the list starts as null.
	 */
	RemoconTable() {
	}
	
	public void put(int pos,Remocon remocon) {

		final int num = aryRemocons.size();

		// When the table is full or pos is too large, the insert is silently dropped.
		if (MaxRemoconNum > num &&  MaxRemoconNum > pos)
			aryRemocons.add(pos,remocon);
	}
	
	public void put(Remocon remocon) {

		final int pos = aryRemocons.size();

		if (MaxRemoconNum > pos)
			aryRemocons.add(pos,remocon);
	}

	public boolean LoadRemoconTable() {
		return true;
	}

	public boolean SaveRemoconTable() {
		return true;
	}

	public int getRemoconScrollY() {
		int nScrollY = 0;
		try{
		nScrollY = MyRemoconActivity.mMyRemoconActivity.mLayout.mFramelayout.mScroll.getScrollY();			
		}catch(Exception ex){}
		return nScrollY;
	}

	public void setRemoconScrollY(int nScrollY) {
		try{
			
		MyRemoconActivity.mMyRemoconActivity.mLayout.mFramelayout.mScroll
				.scrollTo(0, nScrollY);
		}catch(Exception ex){}
	}
	
	public byte[] getRemoconTableTotalData() {

		int len = getRemoconTableTotalLen();

		ArrayByte arrayBytes = new ArrayByte(len);

		// The header is written with a zero checksum first; the real value is patched in at the
		// end.
		int crc = 0;  //게산 필요

		int nScrollY = getRemoconScrollY();

		// #전체#
		arrayBytes.write(sTag, 0, sTag.length);// 0
		// 전체 크기
		arrayBytes.writeInt(len);
		// CRC
		arrayBytes.writeInt(crc);
		// 마지막 제어하던 리모콘 ID
		arrayBytes.writeInt(MyRemocon.m_nRemoconID);

		// 스크롤 y값.
		arrayBytes.writeInt(nScrollY);

		// 핫리모콘크기.
		arrayBytes.writeInt(mHotRemocon.getTotalLen());
		// 핫리모콘.
		mHotRemocon.writeTotalData(arrayBytes);

		// 리모콘의 개수
		arrayBytes.writeInt(aryRemocons.size());

		// 각 리모콘의 위치와 크기
		int nOffset = 0;
		// Offsets are relative to the start of the data block: lengths 40 and 60 give offsets 0
		// and 40.
		for (int i = 0; i < aryRemocons.size(); i++) {

			// 각 리모콘의 데이터의 위치
			arrayBytes.writeInt(nOffset);
			// 각 리모콘의 데이터의 크기
			arrayBytes.writeInt(aryRemocons.get(i).getTotalLen());

			nOffset += aryRemocons.get(i).getTotalLen();
		}
		// 각 리모콘의 데이터
		for (int i = 0; i < aryRemocons.size(); i++) {
			aryRemocons.get(i).writeTotalData(arrayBytes);
		}

		crc = 0;
		////크기가 너무 커서 계산양이 많아 질 경우를 위해 1024개 데이터 까지만 하도록 테스트함.
		byte[] data = arrayBytes.getData();
		// Checksum is a plain sum of unsigned bytes from 18 to 1023 or the data end; bytes after
		// 1023 are never covered, and 0x01 plus 0xFF sums to 256.
		for(int i = CRC_OFFSET; i < MAX_CRC_DATA_LENGTH;i++)
			if(i<data.length)
			crc+=data[i]&0xFF;
		
		//crc 데이터 셋팅.
		arrayBytes.setPosition(14);

		arrayBytes.writeInt(crc);
		
		// The hot remocon name is reset from resources after every save.
		mHotRemocon.setName(MyRemoconActivity.mMyRemoconActivity.getResources().getString(R.string.menu_hotremocon));
		
		return arrayBytes.getData();

	}
	
	public int getOneRemoconTotalLen(int id){

		int nTotalLen = 0;		
	
		nTotalLen += sTag.length;// 0
		nTotalLen += 4;// 전체 크기
		nTotalLen += 4;// CRC
		nTotalLen += 4;// 리모콘 Size
		nTotalLen += aryRemocons.get(id).getTotalLen();// 리모콘 크기
		
		
		return 	nTotalLen;	
	}
	
	public byte[] getOneRemoconTotalData(int id){
		
		int len = getOneRemoconTableTotalLen(id);
		ArrayByte arrayBytes = new ArrayByte(len);
		
		int crc = 0;  //게산 필요
	
				
		// #전체#
		arrayBytes.write(sTag, 0, sTag.length);// 0
		// 전체 크기
		arrayBytes.writeInt(len);
		// CRC
		arrayBytes.writeInt(crc);
		// 리모콘 Size 
		arrayBytes.writeInt(aryRemocons.get(id).getTotalLen());
		// 리모콘 data
		aryRemocons.get(id).writeTotalData(arrayBytes);
		
		crc = 0;
		byte[] data = arrayBytes.getData();
		for(int i = CRC_OFFSET; i < MAX_CRC_DATA_LENGTH;i++)
			if(i<data.length)
			crc+=data[i]&0xFF;
		
		//crc 데이터 셋팅.
		arrayBytes.setPosition(14);
		arrayBytes.writeInt(crc);
		
		return arrayBytes.getData();
	}
	
	private int getOneRemoconTableTotalLen(int id){
		int nTotalLen = 0;
		
		
		nTotalLen += sTag.length;// 0
		nTotalLen += 4;// 전체 크기
		nTotalLen += 4;// CRC
		nTotalLen += 4;// 리모콘 Size
		nTotalLen += aryRemocons.get(id).getTotalLen();// 리모콘 크기
	

		return nTotalLen;	
	}
	
	public boolean LoadOneRemoconTotalData(byte[] data) {
		
		ArrayByte arrayBytes = new ArrayByte(data);	
		
		byte[] dstBuffer = new byte[sTag.length];
		arrayBytes.read(dstBuffer, 0, dstBuffer.length);
		if(!Arrays.equals(dstBuffer, sTag))
		{
					return false;			
		}
		final int nTotalLength = arrayBytes.readInt();  //크기 비교
		// The stored total length must equal the buffer length exactly, or loading stops.
		if(nTotalLength != arrayBytes.length())
		{
			return false;
		}
		
		final long crc = arrayBytes.readInt();
		long tmpcrc = 0;
		byte[] orgdata = arrayBytes.getData();
				
		for(int i = CRC_OFFSET; i < MAX_CRC_DATA_LENGTH;i++) //크기가 너무 커서 계산양이 많아 질 경우를 위해 1024개 데이터 까지만 하도록 테스트함.
			if(i<orgdata.length)
				tmpcrc+=orgdata[i]&0xFF;
		
		
		if(tmpcrc != crc)
		{
			return false;
		}
		
		// The size field is skipped; setRemocon reads the remocon itself from the current
		// position.
		arrayBytes.readInt();//버려버림.
		
		Remocon tmpRemocon = new Remocon(0);
		
		tmpRemocon.setRemocon(arrayBytes);
		
		aryRemocons.add(tmpRemocon);
		
		return true;
	}
	
public boolean LoadUserRemocon(Remocon remocon,ArrayByte arrayBytes){
		
	
		
		byte[] dstBuffer = new byte[sTag.length];
		arrayBytes.read(dstBuffer, 0, dstBuffer.length);
		if(!Arrays.equals(dstBuffer, sTag))
		{
					return false;			
		}
		final int nTotalLength = arrayBytes.readInt();  //크기 비교
		if(nTotalLength != arrayBytes.length())
		{
			return false;
		}
		
		final long crc = arrayBytes.readInt();
		long tmpcrc = 0;
		byte[] orgdata = arrayBytes.getData();
				
		for(int i = CRC_OFFSET; i < MAX_CRC_DATA_LENGTH;i++) //크기가 너무 커서 계산양이 많아 질 경우를 위해 1024개 데이터 까지만 하도록 테스트함.
			if(i<orgdata.length)
				tmpcrc+=orgdata[i]&0xFF;
		
		
		if(tmpcrc != crc)
		{
			return false;
		}
		
		arrayBytes.readInt();//버려버림.
		
		remocon.setRemocon(arrayBytes);
		
		
		return true;
	}

	public boolean LoadRemoconTableTotalData(byte[] data) {

		ArrayByte arrayBytes = new ArrayByte(data);	
		
		byte[] dstBuffer = new byte[sTag.length];
		arrayBytes.read(dstBuffer, 0, dstBuffer.length);
		if(!Arrays.equals(dstBuffer, sTag))
		{
					return false;			
		}
		final int nTotalLength = arrayBytes.readInt();  //크기 비교
		if(nTotalLength != arrayBytes.length())
		{
			return false;
		}
		
		final int crc = arrayBytes.readInt();
		int tmpcrc = 0;
		byte[] orgdata = arrayBytes.getData();
				
		for(int i = CRC_OFFSET; i < MAX_CRC_DATA_LENGTH;i++) //크기가 너무 커서 계산양이 많아 질 경우를 위해 1024개 데이터 까지만 하도록 테스트함.
			if(i<orgdata.length)
				tmpcrc+=orgdata[i]&0xFF;
		
		
		if(tmpcrc != crc)
		{
			return false;
		}
		
		// The list is cleared only after tag, length and checksum pass; any failure from here on
		// leaves it empty.
		aryRemocons.clear();
		// 마지막 제어하던 리모콘 ID
		int nCurretnRemocon = arrayBytes.readInt();
		MyRemocon.m_nRemoconID = nCurretnRemocon;

		final int nScrollY = arrayBytes.readInt();

		MyRemocon.m_nScrollY = nScrollY;
		// 핫리모콘크기.
		final int HotRemoconLen = arrayBytes.readInt();
		// 핫리모콘.
		mHotRemocon = new Remocon(0);
		mHotRemocon.setRemocon(arrayBytes);

		// 리모콘의 개수
		final int nRemoconNum = arrayBytes.readInt();
		// The count is bounded by MaxRemoconNum and by 8 index bytes per entry against the data
		// size before the arrays are allocated.
		if (nRemoconNum < 0 || nRemoconNum > MaxRemoconNum
				|| (long) nRemoconNum * 8 > data.length)
		{
			return false;
		}
		int []nOffset = new int[nRemoconNum];
		int []nLen = new int[nRemoconNum];
		for (int i = 0; i < nRemoconNum; i++) {
			// 각 리모콘의 데이터의 위치
			nOffset[i] = arrayBytes.readInt();
			// 각 리모콘의 데이터의 크기
			nLen[i] = arrayBytes.readInt();
		}
		
		// Remocons are read one after another from the stream position, in index order.
		for(int i=0;i<nRemoconNum;i++)
		{
			Remocon mRemocon = new Remocon(0);
			mRemocon.setRemocon(arrayBytes);
			
			aryRemocons.add(i, mRemocon);
		}
		
		mHotRemocon.setName(MyRemoconActivity.mMyRemoconActivity.getResources().getString(R.string.menu_hotremocon));

		return true;

	}
	
	public int getRemoconTableTotalLen() {

		int nTotalLen = 0;
		
		
		nTotalLen += sTag.length;// 0
		nTotalLen += 4;// 전체 크기
		nTotalLen += 4;// CRC
		nTotalLen += 4;// 마지막 제어하던 리모콘 ID
		nTotalLen += 4;// 스크롤 y값
		nTotalLen += 4;// 핫리모콘크기

		nTotalLen += mHotRemocon.getTotalLen(); // HOT Remocon 0.

		nTotalLen += 4;// 리모콘의 개수

		// Eight bytes per entry must match the offset and length pair written by
		// getRemoconTableTotalData.
		nTotalLen += aryRemocons.size() * 8;// 각 리모콘의 Offset과 Len 필드.

		for (int i = 0; i < aryRemocons.size(); i++)
			nTotalLen += aryRemocons.get(i).getTotalLen();// 리모콘 크기

		return nTotalLen;
	}

	public Remocon get(int pos) {
		return aryRemocons.get(pos);
	}

	public Remocon getHotRemocon() {
		return mHotRemocon;
	}

	public int getCount() {
		return aryRemocons.size();
	}

	public void removeAll() {
		// After this the hot remocon is null; init() is needed before saving or measuring again.
		mHotRemocon = null;

		while (aryRemocons.size() > 0) {
			aryRemocons.remove(0);
		}
	}

	public void init() {
		mHotRemocon = new Remocon(0);
		mHotRemocon.setName(MyRemoconActivity.mMyRemoconActivity.getResources().getString(R.string.menu_hotremocon));

		aryRemocons = new ArrayList<Remocon>(0);
	}

	public Remocon remove(int from) {

		if (aryRemocons.size() > from)
			return aryRemocons.remove(from);

		return null;
	}
}
