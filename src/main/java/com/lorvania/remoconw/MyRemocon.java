/*
 * Static application-wide state for a remote-control app: layout size constants, the selected
 * remocon, page and button IDs, and one shared RemoconTable. The path getters all start from
 * GetFilePath, which creates the MyRemocon root on external storage, and then create their own
 * subfolder. Each returns an absolute path ending in "/", so callers can append a file name
 * directly. Load methods read a whole file into a byte array and hand it to the table; save
 * methods ask the table for bytes and write them out. Init and Init(String) clear the table and
 * selection before loading, so call one of them before relying on the table.
 */
package com.lorvania.remoconw;

import android.app.Application;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyRemocon extends Application
{
	public static final int REMOCON_LAYOUT_WIDTH = 100;	//중간버튼 리모콘 레이아웃 가로길이
	public static final int REMOCON_LAYOUT_HEIGHT = 720;//  중간버튼  레이아웃 높이 

	public static final int TITLE_VIEW_WIDTH = 340;		//  타이틀뷰  가로 길이
	public static final int TITLE_VIEW_HEIGHT = 30;	    //  타이틀뷰  높이 

	public static final int TOP_LAYOUT_WIDTH = 480;		//  위에서부터 상단 레리아웃 가로길이 ( 정보뷰어 + 알림레벨 리니어 레이아웃 )
	public static final int TOP_LAYOUT_HEIGHT = 80;		// 위에서부터 상단레이아웃 세로길이 ( 정보뷰어 + 알림레벨 리니어 레이아웃 )

	public static final int TITLE_LED_WIDTH = 30;	    // 광고, 온라인 , 업무모드 로고 이미지 가로길이
	public static final int TITLE_LED_HEIGHT = 30;	    // 광고, 온라인 , 업무모드 로고 이미지 세로길이

	public static final int BTN_IMAGE_WIDTH = 78;		// 버튼  이미지 최대 가로 길이
	public static final int BTN_IMAGE_HEIGHT = 62;      //  버튼  이미지 최대 세로 길이

	public static final int BTN_TEXT_HEIGHT = 24;		// 버튼  텍스트 최대 세로 길이 

	public static final int FRAME_LAYOUT_WIDTH = 380;   // 버튼  리니어 레이아웃 가로길이 => 버튼을 좌표를 기준으로 정렬시 사용
	public static final int FRAME_LAYOUT_HEIGHT = 720;  // 버튼  리니어 레이아웃 세로 길이 => 버튼을 좌표를 기준으로 정렬시 사용

	public static final int MAIN_BOTY_LAYOUT_WIDTH = 480;
	public static final int MAIN_BOTY_LAYOUT_HEIGHT = 720;

	public static final int SCRREEN_LAYOUT_WIDTH = 480;
	public static final int SCREEN_LAYOUT_HEIGHT = 800;

	public static final int GRID_VIEW_ElEMENT_HEIGHT = 100;
	public static final int GRID_VIEW_HEIGHT = 690;

	public static final int ANIMATION_TIME_DELAY = 20000;
	public static final long DOWNLOAD_DELAY_TIME = 5000;
	
	public static int m_nRemoconID;		// 현재 선택되어 있는 리모콘 아이디
	public static int m_nPageID;		// 선택되어 있는 리모콘의 페이지 아이디	
	public static int m_nButtonID;		// 현재 선택되어 있는 버튼 아이디
	
	/**
	 * Stays null until SetRemoconHandler stores a handler; GetRemoconHandler returns whatever was
	 * last stored.
	 */
	public static Handler mRemoconHandler = null;

	/**
	 * Only setID changes this flag, keeping it true exactly when the ID given to setID equals
	 * HOT_REMOCON.
	 */
	public static boolean m_bHotRemocon = false;
	public static boolean m_bLockOn = true;

	public static String REMOCON_FILEFOLDER = "MyRemocon";
	public static String REMOCON_IMAGE_FILEFOLDER = "Image";
	public static String REMOCON_ICON_FILEFOLDER = "Icon";
	public static String REMOCON_REMOCON_FILEFOLDER = "Remocon";
	public static String REMOCON_SEND_FILEFOLDER = "Send";
	public static String REMOCON_REMOCON_DOWNLOAD_FOLDER = "Download";
	public static String REMOCON_AD_IMAGE_FOLDER = "default";
	public static String REMOCON_REMOCON_BG_FILEFOLDER = "Remocon_bg";
	public static String REMOCON_REMOCON_BGBTN_FILEFOLDER= "Remocon_bgbtn";
	
	public static String REMOCON_DEFAULT_FILE_NAME = "remoconbackup.rmg";

	/**
	 * One table shared by every static method here, so each load or save reads or writes this same
	 * instance.
	 */
	static RemoconTable m_remocontable = new RemoconTable();

	/**
	 * HOT_REMOCON is a sentinel ID: get sends it to getHotRemocon instead of an ordinary table
	 * lookup, and the restore and full-load methods select it.
	 */
	final static int HOT_REMOCON         = 9999;
	final static int DEL_BTN             = 8888;

	/**
	 * Reset to 0 by RemoconRestore, RemoconRestoreFromFile and RemoconLoad; nothing shown here
	 * sets it to anything else.
	 */
	public static int m_nScrollY = 0;
	
	/**
	 * Set to true at the start of every load method, even when the file then fails to open;
	 * nothing here sets it back to false.
	 */
	public static boolean m_bLoad = false;
	public static boolean m_bMenuClick = false;
	public static boolean m_bAddbtnClick = false;

	public static boolean m_IsValidProductNumber = false;

	public void OnCreate()
	{
		super.onCreate();
	}

	/**
	 * The table is reinitialised and the selection is reset before restoring, so the restore loads
	 * into a fresh table. The restore then overwrites m_nRemoconID with HOT_REMOCON.
	 */
	public static void Init()
	{
		m_remocontable.init();

		m_nRemoconID = 0;
		m_nPageID = 0;
		m_nButtonID = 0;
		m_bLockOn = true;
		
		RemoconRestore(REMOCON_DEFAULT_FILE_NAME);
	}
	
	/**
	 * Same reset as Init(), but the argument is a full file path passed straight to
	 * RemoconRestoreFromFile, with no Remocon folder prefix.
	 */
	public static void Init(String fname)
	{
		m_remocontable.init(); 
		
		m_nRemoconID = 0;
		m_nPageID = 0;
		m_nButtonID = 0;
		m_bLockOn = true;
		
		RemoconRestoreFromFile(fname);
	}	

	public void onTerminate()
	{
		super.onTerminate();
	}

	/**
	 * Unlike Init, this is an instance method, and it only empties the table; the selection fields
	 * keep their values.
	 */
	public void Deinit()
	{
		m_remocontable.removeAll();
	}
	
	public static int getID()
	{
		return m_nRemoconID;
	}
	
	/**
	 * Keeps m_bHotRemocon in step with the ID: setID(9999) sets it to true, and setID(3) sets it
	 * to false.
	 */
	public static void setID(int id)
	{
		if(HOT_REMOCON == id)
		{
			m_bHotRemocon = true;
		}
		else
		{
			m_bHotRemocon = false;
		}
		
		m_nRemoconID = id;
	}
	
	public static void Put(Remocon remocon)
	{
		m_remocontable.put(remocon);
	}
	
	/**
	 * For 9999 this returns the table's hot remocon; for any other ID, what it returns, including
	 * for an unknown ID, is whatever the table's get gives.
	 */
	public static Remocon get(int id)
	{
		Remocon remocon;
		
		if(HOT_REMOCON == id)
		{
			remocon = m_remocontable.getHotRemocon();
		}
		else
		{
			remocon = m_remocontable.get(id);
		}
		return remocon;
	}
	
	/**
	 * Whatever the lookup throws, whether an Exception, an Error or any other Throwable, is
	 * caught, and the hot remocon is returned instead, so callers never see the failure.
	 */
	public static Remocon curRemocon()
	{		
		Remocon remocon;
		
		try
		{
			remocon = get(m_nRemoconID);
		}
		catch (Exception | StackOverflowError e)
		{
			remocon = m_remocontable.getHotRemocon();
		} 
		catch (Error e) 
		{
			remocon = m_remocontable.getHotRemocon();				
		}
		catch(Throwable e)
		{
			remocon = m_remocontable.getHotRemocon();
		}
				
		return remocon;
	}
	
	public static int getCount()
	{
		return m_remocontable.getCount();
	}

	public static void SetRemoconHandler(Handler handler)
	{
		mRemoconHandler = handler;
	}

	public static Handler GetRemoconHandler()
	{
		return mRemoconHandler;
	}

	public static RemoconTable getTable()
	{
		return m_remocontable;
	}

	/**
	 * Creates the root folder on first use; the result of mkdirs is not checked, so the returned
	 * path may not exist if creation fails. Example result: "<external storage>/MyRemocon/".
	 */
	public static String GetFilePath()
	{
		File sdPath;

		sdPath = Environment.getExternalStorageDirectory();

		File file = new File(sdPath, REMOCON_FILEFOLDER);

		if(!file.exists())
		{
			file.mkdirs();
		}
		
		String path = file.getAbsolutePath()+"/";

		return path;
	}

	/**
	 * Like every subfolder getter here, this calls GetFilePath first, so one call creates both the
	 * root and the subfolder if they are missing.
	 */
	public static String GetImageFilePath()
	{
		String filePath = GetFilePath();	
		
		File file = new File(filePath, REMOCON_IMAGE_FILEFOLDER);

		if(!file.exists())	file.mkdirs();
		
		String path = file.getAbsolutePath()+"/";

		return path;
	}

	public static String GetIconFilePath()
	{
		String filePath = GetFilePath();	
		
		File file = new File(filePath, REMOCON_ICON_FILEFOLDER);

		if(!file.exists())	file.mkdirs();
		
		String path = file.getAbsolutePath()+"/";

		return path;
	}

	/**
	 * Folder used by RemoconBackup, RemoconRestore and SaveOneRemoconFile, so a backup and a
	 * restore with the same name meet here.
	 */
	public static String GetRemoconFilePath()
	{
		String filePath = GetFilePath();	
		
		File file = new File(filePath, REMOCON_REMOCON_FILEFOLDER);

		if(!file.exists())	file.mkdirs();
		
		String path = file.getAbsolutePath()+"/";

		return path;
	}

	/**
	 * Used only by SaveOneRemoconSendFile, which keeps single-remocon exports apart from the
	 * Remocon folder.
	 */
	public static String GetRemoconSendFilePath()
	{
		String filePath = GetFilePath();	
		
		File file = new File(filePath, REMOCON_SEND_FILEFOLDER);

		if(!file.exists())	file.mkdirs();
		
		String path = file.getAbsolutePath()+"/";
		
		return path;
	}
	
	
	public static String GetRemoconBgFilePath()
	{
		String filePath = GetFilePath();	
		
		File file = new File(filePath, REMOCON_REMOCON_BG_FILEFOLDER);

		if(!file.exists())	file.mkdirs();
		
		String path = file.getAbsolutePath()+"/";

		return path;
	}
	
	public static String GetRemoconBgBtnFilePath()
	{
		String filePath = GetFilePath();	
		
		File file = new File(filePath, REMOCON_REMOCON_BGBTN_FILEFOLDER);

		if(!file.exists())	file.mkdirs();
		
		String path = file.getAbsolutePath()+"/";

		return path;
	}

	
	/**
	 * Both InitAdFile and getAdImagePath build on this folder, so ad files end up under Download.
	 */
	public static String getDownLoadPath()
	{
		String filePath = GetFilePath();	
		
		File file = new File(filePath, REMOCON_REMOCON_DOWNLOAD_FOLDER);

		if(!file.exists())	file.mkdirs();
		
		String path = file.getAbsolutePath()+"/";
		
		return path;
	}
	
	
	/**
	 * Needs MyRemoconActivity.mMyRemoconActivity to be set already, since its assets are read. The
	 * copy replaces any existing ad_image.zip in the Download folder.
	 */
	public static void InitAdFile()
	{
		File outfile = new File(getDownLoadPath() + "ad_image.zip");
				
		AssetManager assets = MyRemoconActivity.mMyRemoconActivity.getAssets();
		
		// Copied through a buffer until the end of the asset, and both streams close on an error too.
		try (InputStream is = assets.open("myk/ad_image.zip"); FileOutputStream fo = new FileOutputStream(outfile))
		{
			// Only n bytes are written each pass, because the last read usually fills the buffer
			// only partly.
			byte[] tempdata = new byte[16384];
			
			for (int n; (n = is.read(tempdata)) != -1; )
				fo.write(tempdata, 0, n);
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Nested one level deeper than the other getters: "<root>/Download/default/".
	 */
	public static String getAdImagePath()
	{
		String filePath = getDownLoadPath();	
		
		File file = new File(filePath, REMOCON_AD_IMAGE_FOLDER);

		if(!file.exists())	file.mkdirs();
		
		String path = file.getAbsolutePath()+"/";
		
		return path;
	}
	
	
	/**
	 * Writes the whole table to the Remocon folder, replacing any file of that name. Both
	 * exception types are swallowed without a trace, unlike RemoconSave, which prints them.
	 */
	public static void RemoconBackup(String filename)
	{
		String outFileName;
		
		outFileName = GetRemoconFilePath() + filename;
		
		try 
		{
			File outFile = new File(outFileName);
			byte[] data = GetRemoconSaveData();
			try (FileOutputStream out = new FileOutputStream (outFile))
			{
				out.write (data);
			}
		} 
		catch (FileNotFoundException e) 
		{
		} catch (IOException e) {
		}
	}
	
	/**
	 * Reads back what RemoconBackup wrote: same folder and same file name argument.
	 */
	public static void RemoconRestore(String filename)
	{
		String outFileName;
		outFileName = GetRemoconFilePath() + filename;
		
		// After a restore the hot remocon is current. The field is
		// assigned directly, so m_bHotRemocon keeps its previous value. These flags are set before
		// the try, so they stay set even when the file is missing.
		m_nRemoconID = HOT_REMOCON; m_nScrollY = 0; m_bLoad = true;
				
		try {
			File inFile = new File(outFileName);
			FileInputStream in = new FileInputStream (inFile);
			// The whole file is read into one array sized from its length. An empty file gives a
			// zero-length array, skips the loop, and still reaches the table.
			int len = (int)inFile.length();
			byte[] data = new byte[len];
			int nRemain = len;
			int nReadLen;
			int byteOffset = 0;
			
			// A single read may return fewer bytes than asked, so the offset advances until
			// nothing remains; a 10000-byte file might arrive as 8192 bytes, then 1808.
			while (nRemain > 0)
			{
				nReadLen = in.read(data, byteOffset, nRemain);
				byteOffset += nReadLen;
				nRemain -= nReadLen;
			}
			in.close();
			
			m_remocontable.LoadRemoconTableTotalData(data);
	
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
/**
 * Takes a full path rather than a name inside the Remocon folder. Because only I/O exceptions are
 * caught, runtime exceptions from parsing reach the caller.
 */
public static void RemoconRestoreFromFile(String filepath)
{
	String outFileName;
	outFileName = filepath;
	
	m_nRemoconID = HOT_REMOCON; m_nScrollY = 0; m_bLoad = true;
			
	try {
		File inFile = new File(outFileName);
		FileInputStream in = new FileInputStream (inFile);
		int len = (int)inFile.length();
		byte[] data = new byte[len];
		int nRemain = len;
		int nReadLen;
		int byteOffset = 0;
		
		while (nRemain > 0)
		{
			nReadLen = in.read(data, byteOffset, nRemain);
			byteOffset += nReadLen;
			nRemain -= nReadLen;
		}
		in.close();
		
		m_remocontable.LoadRemoconTableTotalData(data);

	} 
	catch (FileNotFoundException e) 
	{
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
}

	/**
	 * Writes to the exact path given by the caller, not inside the Remocon folder, and prints any
	 * I/O failure.
	 */
	public static void RemoconSave(String filename)
	{
		String outFileName;
		
		outFileName = filename;
		
		try 
		{
			File outFile = new File(outFileName);
			byte[] data = GetRemoconSaveData();
			try (FileOutputStream out = new FileOutputStream (outFile))
			{
				out.write (data);
			}
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
	}
	
	/**
	 * Serializes only the remocon with the given ID, into the Remocon folder.
	 */
	public static void SaveOneRemoconFile(String filename, int remocon_id)
	{
		String outFileName;
		outFileName = GetRemoconFilePath() + filename;
		
		try 
		{
			File outFile = new File(outFileName);
			byte[] data = getOnRemoconData(remocon_id);
			
			try (FileOutputStream out = new FileOutputStream (outFile))
			{
				out.write (data);
			}
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Same as SaveOneRemoconFile, but the file goes to the Send folder.
	 */
	public static void SaveOneRemoconSendFile(String filename, int remocon_id)
	{
		String outFileName;
		outFileName = GetRemoconSendFilePath() + filename;
			
		try 
		{
			File outFile = new File(outFileName);
			byte[] data = getOnRemoconData(remocon_id);
			
			try (FileOutputStream out = new FileOutputStream (outFile))
			{
				out.write (data);
			}
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Adds one remocon from a full path. The selection is not reset first; it changes only if the
	 * load succeeds.
	 */
	public static void OneRemoconLoad(String filename)
	{
		String outFileName;
		outFileName = filename;

		m_bLoad = true;
				
		try 
		{
			File inFile = new File(outFileName);
			FileInputStream in = new FileInputStream (inFile);
			int len = (int)inFile.length();
			byte[] data = new byte[len];
			int nRemain = len;
			int nReadLen;
			int byteOffset = 0;
			
			while (nRemain > 0)
			{
				nReadLen = in.read(data, byteOffset, nRemain);
				byteOffset += nReadLen;
				nRemain -= nReadLen;
			}
			in.close();

			m_remocontable.LoadOneRemoconTotalData(data);
			
			// Assumes the loaded remocon is the last entry. With 3 remocons before the load, the
			// count becomes 4 and ID 3 is selected. Going through setID clears the hot flag.
			setID(getCount() - 1);
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The same body as RemoconRestoreFromFile. The table is not cleared first, so what happens to
	 * existing entries is up to LoadRemoconTableTotalData.
	 */
	public static void RemoconLoad(String filename)
	{
		String outFileName;
		outFileName = filename;
		
		m_nRemoconID = HOT_REMOCON; m_nScrollY = 0; m_bLoad = true;
				
		try {
			File inFile = new File(outFileName);
			FileInputStream in = new FileInputStream (inFile);
			int len = (int)inFile.length();
			byte[] data = new byte[len];
			int nRemain = len;
			int nReadLen;
			int byteOffset = 0;
			
			while (nRemain > 0)
			{
				nReadLen = in.read(data, byteOffset, nRemain);
				byteOffset += nReadLen;
				nRemain -= nReadLen;
			}
			in.close();
			
			m_remocontable.LoadRemoconTableTotalData(data);

		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * These private wrappers leave the byte format entirely to the table, and the save methods
	 * only write the bytes they return.
	 */
	private static byte[] GetRemoconSaveData()
	{	return m_remocontable.getRemoconTableTotalData();	}
	
	private static byte[] getOnRemoconData(int remocon_id)
	{	return m_remocontable.getOneRemoconTotalData(remocon_id);	}
	
}
