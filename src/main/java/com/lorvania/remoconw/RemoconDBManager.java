/*
 * Wraps a private SQLite file named remocon.db and reads from it a version string and the distinct
 * manufacturers and types of the search table. Every query goes through Query, which keeps one
 * open cursor and closes the previous one. A cursor returned earlier therefore becomes unusable
 * after the next call. Failures are swallowed, and while m_DB is null every query method returns
 * null.
 */
package com.lorvania.remoconw;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class RemoconDBManager {
	SQLiteDatabase m_DB;
	Cursor m_Cursor;
	
	public RemoconDBManager(Context ctx)
	{
		m_DB = null;
		m_Cursor = null;
		// Opening happens here; if it fails the object still exists with m_DB null.
		Open(ctx);
	}
	
	public Cursor Query(String sQuery)
	{
		if (m_DB == null) return null;

		try
		{
			if (m_Cursor != null)
				m_Cursor.close();
			
			m_Cursor = m_DB.rawQuery(sQuery, null);
		}
		catch(Exception e)
		{
			// An SQL error yields null instead of an exception; the previous cursor is already
			// closed at this point.
			m_Cursor = null;
		}
		
		return m_Cursor;
	}

	public String GetDBVersion()
	{
		if (m_DB == null) return null;
		
		String sQuery = "SELECT Version from MyRemoconDBVersionTable where ID = 1;";
		Cursor cur = Query(sQuery);
		// Null without a database; an empty string when the query fails or no row has ID 1.
		String sVersion = "";
		if (cur != null)
		{
			cur.moveToFirst();
			int counts = cur.getCount();
			if (counts > 0)
			{
				sVersion = cur.getString(0);
			}
		}
		
		return sVersion;
	}
	
	// 제조사 검색쿼리
	public ArrayList<String> QueryCompany()
	{
		if (m_DB == null) return null;

		String sQuery = "select  " +
						" distinct(Manufacturer) " +
						" from MyRemoconsearchTable" +
						" where length(Manufacturer) > 0 and" +
						" type is not null " +
						" order by Manufacturer asc";
		
		Cursor cur = Query(sQuery);

		String sCompanyName;
		ArrayList<String> itemList = new ArrayList<String>();
		
		// The localized "all" entry is always first, so index 0 is never a manufacturer; empty
		// names and rows with a null type are left out.
		itemList.add(MmLib.getResourcesString(R.string.all));
		if ((cur != null) && cur.moveToFirst())
		{
			do
			{
				sCompanyName = cur.getString(0);
				itemList.add(sCompanyName);
			} while(cur.moveToNext());
		}
		
		return itemList;
	}

	// 리모콘 타입 검색 
	public ArrayList<String> QueryType()
	{
		if (m_DB == null) return null;

		String sQuery = "select  distinct(Type) from MyRemoconsearchTable where length(type) > 0 and type is not null order by Type asc";
		Cursor cur = Query(sQuery);
		String sType;
		
		ArrayList<String> itemList = new ArrayList<String>();
		
		// Same shape as QueryCompany: "all" first, then distinct non-empty types in ascending
		// order.
		itemList.add(MmLib.getResourcesString(R.string.all));
		if ((cur != null) && cur.moveToFirst())
		{
			do
			{
				sType = cur.getString(0);
				itemList.add(sType);
			}while(cur.moveToNext());
		}

		return itemList;
	}
	
	public void Open(Context ctx)
	{
		m_DB = null;
		
		// sqlite3 데이터 베이스를 여는 함수
		try
		{
			// Mode 0 is Context.MODE_PRIVATE; exceptions are ignored and leave m_DB null.
			m_DB = ctx.openOrCreateDatabase("remocon.db", 0, null);
		}
		catch(Exception e)
		{
		}
	}
	
	public void Close()
	{
		// The cursor is closed before its database, and both fields are nulled so later queries
		// return null until Open runs again.
		if (m_Cursor != null)
			m_Cursor.close();
		m_Cursor = null;
		
		// DB 를 닫기 위한 함수
		if (m_DB != null)
			m_DB.close();
		m_DB = null;
	}
}
