/*
 * Bundles static helpers for an Android app: reading image sizes and decoding bitmaps at a reduced
 * sample size, composing framed or rounded thumbnails with captions, downloading and unzipping an
 * image pack, zipping folders, and reading and writing small values in shared preferences. Most
 * preference, resource and screen-scaling helpers depend on static fields of MyRemoconActivity,
 * such as the activity instance and the display width and height, so those must be set before
 * these helpers are called. Device-specific audio settings are chosen by comparing
 * android.os.Build.MODEL with fixed model strings. When no model matches, some of them fall back
 * to a stored preference.
 */
package com.lorvania.remoconw;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Has no instance state; every member is static, and the only shared state is the preference
 * stores and the static activity fields it reads.
 */
public class MmLib {
	/**
	 * Deflate level passed to ZipOutputStream.setLevel in zip, on the usual 0 to 9 scale where
	 * higher means smaller output.
	 */
	private static final int COMPRESSION_LEVEL = 8;
	/**
	 * Chunk size in bytes for copying file data in zipEntry and unzipEntry.
	 */
	private static final int BUFFER_SIZE = 2048 ;
	
	/**
	 * These two values, 0 and 1, are the same two values getDeviceOutputType returns.
	 */
	public static final int OUTPUT_NORMAL			= 0;
	public static final int OUTPUT_INVERT			= 1;
	
	/**
	 * With inJustDecodeBounds set, decodeFile reads only the image header and fills outWidth
	 * without allocating pixels; any exception leaves the result at 0.
	 */
	public static int getBitmapOfWidth(String fileName){
		 int widthofimage = 0;
		 try{
			 final BitmapFactory.Options options = new BitmapFactory.Options();
		     options.inJustDecodeBounds = true;
		     BitmapFactory.decodeFile(fileName, options);
		     widthofimage = options.outWidth;
		     
		 }catch(Exception e){
		    
		 }
		 return widthofimage;
	 }
	
	 /**
	  * Same header-only read as getBitmapOfWidth, returning outHeight instead, or 0 if an
	  * exception is thrown.
	  */
	 public static int getBitmapOfHeight(String fileName){
		 int heightofimage = 0;
		 try{
			 final BitmapFactory.Options options = new BitmapFactory.Options();
		     options.inJustDecodeBounds = true;
		     BitmapFactory.decodeFile(fileName, options);
		     heightofimage = options.outHeight;
		    
		 }catch(Exception e){
		   
		 }
		 return heightofimage;
	 }
	 
	 /**
	  * Reads width and height in one header-only decode, which avoids opening the file twice. The
	  * point starts at (0,0), so it stays there if an exception is thrown.
	  */
	 public static Point getBitmapOfWidthHeight(String fileName){
		Point sz = new Point(0, 0); 
		try{
		     final BitmapFactory.Options options = new BitmapFactory.Options();
		     options.inJustDecodeBounds = true;
		     BitmapFactory.decodeFile(fileName, options);
		     sz.x = options.outWidth;
		     sz.y = options.outHeight;
		    
		}catch(Exception e){
		   
		}
		return sz;
	 }
	 
	 /**
	  * Each limit is first scaled to the screen by getRelativeX/getRelativeY, and the smaller of
	  * the two ceiling ratios is kept. Example on a 480x800 screen with limits 480x800: a
	  * 2000x1000 image gives ceil(2000/480)=5 and ceil(1000/800)=2, so 2 is returned.
	  */
	 public static int getInSampleSize(String fileName, int maxWidth, int maxHeight) {
		Point pt = getBitmapOfWidthHeight(fileName);
		int widthSample = (int)(Math.ceil((pt.x*1.0)/(double)getRelativeX(maxWidth)));
		int heightSample = (int)(Math.ceil((pt.y*1.0)/(double)getRelativeY(maxHeight)));

		int sampleSize = 1;
		if (widthSample > heightSample){
			sampleSize = heightSample;
		}else{
			sampleSize = widthSample;
		}
		// An unreadable file gives a size of 0, so both ratios are 0; clamping to 1 means no
		// subsampling.
		if (sampleSize <= 0){
			sampleSize = 1;
		}
		return sampleSize;
	 }
	
     /**
      * Returns the name of the first account of type "com.google", or null when the device has
      * none.
      */
     public static String getEmail(Context context) {
         AccountManager accountManager = AccountManager.get(context);
         Account account = getAccount(accountManager);

         if (account == null) {
             return null;
         } else {
             return account.name;
         }
     }

     /**
      * Takes the first entry in the order AccountManager returns; an empty array yields null
      * rather than an exception.
      */
     private static Account getAccount(AccountManager accountManager) {
         Account[] accounts = accountManager.getAccountsByType("com.google");
         Account account;  
         if (accounts.length > 0){
        	 account = accounts[0];
         }
         else {
             account = null;
         }
         return account;
     }
	
    /**
     * Dereferences the static activity field, so it must be non-null when this runs.
     */
    public static String getResourcesString(int id){
    	return MyRemoconActivity.mMyRemoconActivity.getResources().getString(id); 
    }
    
	/**
	 * Returns the stored number only if it is 12 or 14 characters long and its last two characters
	 * pass IsValidProductNumber; otherwise it returns "", and an unset key also becomes "".
	 */
	public static String getProductNumber(){
		SharedPreferences mainPreference = PreferenceManager.getDefaultSharedPreferences(MyRemoconActivity.mMyRemoconActivity);
  		String sNumber = mainPreference.getString("ProductNumber", "");
	    if( sNumber .length() != 12 && sNumber .length() != 14 ) {
	    	return "";
	    }
	    else {
	    	// check product key validation;
	    	if( MmLib.IsValidProductNumber(sNumber) == true )
	    		return sNumber;
	    }
	    return "";
	}

	/**
	 * Reads from the default shared preferences; a missing key yields 0, which callers such as
	 * getDeviceOutputType treat as a real setting.
	 */
	public static int getPropertyInt(String sKey){
		SharedPreferences mainPreference = PreferenceManager.getDefaultSharedPreferences(MyRemoconActivity.mMyRemoconActivity);
		int nVal = 0;
		nVal = mainPreference.getInt(sKey, 0);
		return nVal;
	}

	/**
	 * commit writes synchronously, so a getPropertyInt call right after this sees the new value.
	 */
	public static void setPropertyInt(String sKey,  int nVal){
		SharedPreferences mainPreference = PreferenceManager.getDefaultSharedPreferences(MyRemoconActivity.mMyRemoconActivity);
		
		SharedPreferences.Editor editor = mainPreference.edit();
		editor.putInt(sKey, nVal);

		editor.commit();
		
	}
	
	/**
	 * Returns "mymedia " followed by the stored ProductNumber, a space, and the stored UniqueID.
	 * With neither set, it returns "mymedia" followed by two spaces.
	 */
	public static String getSendMsgtoServer(){
		SharedPreferences mainPreference = PreferenceManager.getDefaultSharedPreferences(MyRemoconActivity.mMyRemoconActivity);

		Calendar ci = Calendar.getInstance();
		String s = ci.get(Calendar.YEAR) + "/" +(ci.get(Calendar.MONTH)+1)  + "/" + ci.get(Calendar.DATE) + " " 
		+ ci.get(Calendar.HOUR) + ":" + ci.get(Calendar.MINUTE) + ":" + ci.get(Calendar.SECOND) ;
							
		String str= "mymedia " + mainPreference.getString("ProductNumber", "")+ " " +mainPreference.getString("UniqueID", "");
		return str;
	}
	
	/**
	 * Writes the first argument under "UniqueID" and the second under "ProductNumber", the two
	 * keys getSendMsgtoServer and getProductNumber read.
	 */
	public static void setProductNumber(String sEmail, String sID){
		SharedPreferences mainPreference = PreferenceManager.getDefaultSharedPreferences(MyRemoconActivity.mMyRemoconActivity);
		SharedPreferences.Editor editor = mainPreference.edit();
		editor.putString("UniqueID", sEmail);
		editor.putString("ProductNumber", sID);
		editor.commit();
	}
	/**
	 * Stores the current wall-clock time in milliseconds; getDownloadUserDiffDay compares against
	 * it.
	 */
	public static void setDownloadUserTime(){
		SharedPreferences mainPreference = PreferenceManager.getDefaultSharedPreferences(MyRemoconActivity.mMyRemoconActivity);
		
		SharedPreferences.Editor editor = mainPreference.edit();
		long curtime = System.currentTimeMillis();
		editor.putLong("DownloadUserTime", curtime);
		
		editor.commit();
	}
	/**
	 * Stores the current time under "DownloadTime" for getDownloadDiffDay.
	 */
	public static void setDownloadTime(){
		SharedPreferences mainPreference = PreferenceManager.getDefaultSharedPreferences(MyRemoconActivity.mMyRemoconActivity);
		
		SharedPreferences.Editor editor = mainPreference.edit();
		long curtime = System.currentTimeMillis();
		editor.putLong("DownloadTime", curtime);
		
		editor.commit();
	}

	/**
	 * True when more than five days have passed since setDownloadUserTime. Before that has ever
	 * run the stored time is 0, so this returns true.
	 */
	public static boolean getDownloadUserDiffDay() {
		SharedPreferences mainPreference = PreferenceManager.getDefaultSharedPreferences(MyRemoconActivity.mMyRemoconActivity);
		
		long curtime = System.currentTimeMillis();
		long oldtime = 0;
		oldtime = mainPreference.getLong("DownloadUserTime", oldtime);
		
		// 1000*60*60*24*5 is 432,000,000 ms, which still fits in an int, so the multiplication
		// does not overflow.
		return ((curtime - oldtime) > (1000 * 60 * 60 * 24 * 5));
	}
	
	/**
	 * Same test with a one-day window of 86,400,000 ms; it is also true when the time was never
	 * stored.
	 */
	public static boolean getDownloadDiffDay() {
		SharedPreferences mainPreference = PreferenceManager.getDefaultSharedPreferences(MyRemoconActivity.mMyRemoconActivity);
		
		long curtime = System.currentTimeMillis();
		long oldtime = 0;
		oldtime = mainPreference.getLong("DownloadTime", oldtime);
		
		return ((curtime - oldtime) > (1000 * 60 * 60 * 24));
	}
	
	/**
	 * Adds every character except the last two into a byte, wrapping modulo 256. The last two
	 * characters each encode a 4-bit value as an offset from 'A', high nibble first. The number is
	 * valid when that byte equals the checksum. Example: if the sum wraps to 0x2A, the tail must
	 * be "CK" ('C'-'A'=2, 'K'-'A'=10). The string needs at least two characters, which
	 * getProductNumber guarantees by checking the length first.
	 */
	public static boolean IsValidProductNumber(String sNumber){
		boolean bRet = false;
	    byte checksum = 0;
	    byte val = 0;
	    int i = 0;
	    for( i = 0; i < sNumber.length() - 2; i++ ) 
	    	checksum += sNumber.charAt(i);
        // After the loop, i points at the second-to-last character. Masking with 0xF keeps only
        // the low four bits of each offset before they are combined.
        val = (byte) (( (byte)(sNumber.charAt(i) - 'A') & 0xF) << 4 | (byte)(sNumber.charAt(i+1) - 'A') & 0xf);     

        // Both bytes are sign-extended to int the same way, so the XOR is zero exactly when the
        // two bytes are equal.
        if( (checksum  ^ val) == 0 )
	    	bRet = true;    
	    
		return bRet;
	}
	
    /**
     * Downloads fileUrl to the download path under fName. If the ad image path is a directory, it
     * empties that directory, extracts the archive into it, and deletes the archive. It returns
     * false for a malformed URL or any exception along the way.
     */
    public static boolean downloadFile(String fileUrl,  String fName)
    {
    	URL myFileUrl = null; 
    	try {
    		// The URL object is built only so that a malformed string is rejected early; the
    		// request itself is sent with HttpGet.
    		myFileUrl = new URL(fileUrl);
    	}catch (MalformedURLException e) {
    		e.printStackTrace();
    		return false;
    	}
        try
        {
			DefaultHttpClient   httpclient = new DefaultHttpClient ();
			HttpGet httpget = new HttpGet(fileUrl);
			HttpResponse response = httpclient.execute(httpget);
		    java.io.InputStream is = response.getEntity().getContent();
			BufferedInputStream inBuf = new BufferedInputStream(is, 16384);
			String mPath = MyRemocon.getDownLoadPath() + fName;
			File f = new File(mPath);
			// If the file already existed, createNewFile returns false and the old copy is
			// deleted. The FileOutputStream below creates it again.
			if (!f.createNewFile()) {
				f.delete();
			}
			FileOutputStream fos = new FileOutputStream(mPath);
			BufferedOutputStream outBuf = new BufferedOutputStream(fos);
			
			byte[] buf = new byte[16384];
			while (true) {
				int read = inBuf.read(buf);
				if (read == -1)
					break;
				outBuf.write(buf, 0, read);
			}
			// All streams are closed before unzip opens the same file by path.
			outBuf.close();
	        fos.close();
	        inBuf.close();
	        is.close();

            // unzip 
            String path = MyRemocon.getAdImagePath();
            File file = new File(path);
            if(file.isDirectory())
            {
                // Deletes only the direct entries. A subdirectory that still has contents is not
                // removed, because File.delete fails on non-empty folders.
                File []filelist = file.listFiles();
                if(filelist == null) {
                }
                else {
                    for(int i=0; i< filelist.length; i++){
                        File ff = new File(filelist[i].getAbsolutePath());
                    	ff.delete();
                    }
                }
                // Names are extracted as stored, without lowercasing, and unzip rejects entries
                // that would resolve outside this directory.
                unzip(new File(mPath), new File(path), false);
                new File(""+mPath).delete();
            }
        }
        catch (Exception e) {
        	return false;
        }
        return true;

    }

    /**
     * Fetches the whole response body into memory through HttpURLConnection. It returns null for a
     * malformed URL or an IOException.
     */
    public static byte[] downloadFileToMemory(String fileUrl)
    {
    	URL myFileUrl = null; 
    	try {
    		myFileUrl = new URL(fileUrl);
    	}catch (MalformedURLException e) {
    		e.printStackTrace();
    		return null;
    	}

        
        byte[] buffer = new byte[32768];
        int bytesRead     = 0;
        
        // ArrayByte starts at capacity 0, since nRemainLen is still 0 at this point, and its write
        // calls must grow it as the chunks arrive.
        ArrayByte aBytes = null;
        int nRemainLen =0;
        
        try
        {
        	java.io.InputStream is;
			HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();

			aBytes = new ArrayByte(nRemainLen);
			aBytes.setPosition(0);
			int nUnit = 32768;
			// read blocks until data arrives, and -1 marks the end of the stream
			while(true)
			{
				if((bytesRead=is.read(buffer, 0, nUnit)) == -1)
					break;
				
				aBytes.write(buffer, 0, bytesRead);
				// Counts the total bytes read; the returned array comes from aBytes.getData, not
				// from this counter.
				nRemainLen += bytesRead;
			}
			
			is.close();
			conn.disconnect();
        }catch (IOException e) {
 		   	e.printStackTrace();
 		   	return null;
 	    }
        byte[] data = null; 
        data = aBytes.getData();
		return data;
    }
    
    /**
     * Reads a local file fully into memory with the same chunked loop as downloadFileToMemory, and
     * returns null on IOException, including a missing file.
     */
    public static byte[] loadFileToMemory(String filepath)
    {
        byte[] buffer = new byte[131072];
        int bytesRead     = 0;
        
        ArrayByte aBytes = null;
        int nRemainLen =0;
        
        try
        {
			FileInputStream is = new FileInputStream(filepath);
			aBytes = new ArrayByte(nRemainLen);
			aBytes.setPosition(0);
			// Each read asks for at most 32768 bytes, so only the first quarter of the 131072-byte
			// buffer is ever filled.
			int nUnit = 32768;
			// read blocks until data arrives, and -1 marks the end of the stream
			while(true)
			{
				if((bytesRead=is.read(buffer, 0, nUnit)) == -1)
					break;
				
				aBytes.write(buffer, 0, bytesRead);
				nRemainLen += bytesRead;
			}
			
			is.close();
        	
        }catch (IOException e) {
 		   	e.printStackTrace();
 		   	buffer = null;
 		   	return null;
 	    }
        byte[] data = null; 
        data = aBytes.getData();
		return data;
    }

	/**
	 * Writes to the private preference file "MyRemocon", not the default preferences, so values
	 * stored here are not visible to getPropertyInt or getProductNumber.
	 */
	public static void setProperty(Activity activity, String name, String value) {
		SharedPreferences pref = activity.getSharedPreferences("MyRemocon", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(name, value);
		edit.commit();
	}

	/**
	 * Int variant of setProperty, written to the same "MyRemocon" preference file.
	 */
	public static void setProperty(Activity activity, String name, int value) {
		SharedPreferences pref = activity.getSharedPreferences("MyRemocon", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(name, value);
		edit.commit();
	}

	/**
	 * Float variant of setProperty, written to the same "MyRemocon" preference file.
	 */
	public static void setProperty(Activity activity, String name, float value) {
		SharedPreferences pref = activity.getSharedPreferences("MyRemocon", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putFloat(name, value);
		edit.commit();
	}

	
    /**
     * Accepts a single file or a whole directory and writes one archive to output. The finally
     * block closes the streams even when zipEntry throws.
     */
    public static void zip(String sourcePath, String output) throws Exception {
        File sourceFile = new File(sourcePath);
        if (!sourceFile.isFile() && !sourceFile.isDirectory()) {
            throw new Exception("압축 대상의 파일을 찾을 수가 없습니다.");
        }
        // Entry names are taken relative to the parent folder, so they keep the source's own name.
        // Example: zipping "/x/pics" stores "/x/pics/a.png" as "pics/a.png".
        String entryPath = sourceFile.getParent();

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        ZipOutputStream zos = null;
       
        try {
            fos = new FileOutputStream(output);
            bos = new BufferedOutputStream(fos);
            zos = new ZipOutputStream(bos);
            zos.setLevel(COMPRESSION_LEVEL);
            
            zipEntry(sourceFile, entryPath, zos);
            zos.finish();
        } finally {
            if (zos != null) {
                zos.close();
                zos = null;
            }
            if (bos != null) {
                bos.close();
                bos = null;
            }
            if (fos != null) {
                fos.close();
                fos = null;
            }
        }
    }
    
    /**
     * Walks directories recursively and writes one entry per regular file. Folders named
     * ".metadata", in any case, are skipped with their contents, and an empty folder produces no
     * entry.
     */
    private static void zipEntry(File sourceFile, String sourcePath, ZipOutputStream zos) throws Exception {
        if (sourceFile.isDirectory()) {
            if (sourceFile.getName().equalsIgnoreCase(".metadata")) {
                return;
            }
            File[] fileArray = sourceFile.listFiles();
            for (int i = 0; i < fileArray.length; i++) {
                zipEntry(fileArray[i], sourcePath, zos);
            }
        } else {
            BufferedInputStream bis = null;
            try {
                String sFilePath = sourceFile.getPath();
                // Removes the base path and the separator after it. For base "/x" and file
                // "/x/pics/a.png" this gives "pics/a.png".
                String zipEntryName = sFilePath.substring(sourcePath.length() + 1, sFilePath.length());
                
                bis = new BufferedInputStream(new FileInputStream(sourceFile));
                ZipEntry zentry = new ZipEntry(zipEntryName);
                // Copies the file's modification time into the entry so that extraction tools can
                // restore it.
                zentry.setTime(sourceFile.lastModified());
                zos.putNextEntry(zentry);
                
                byte[] buffer = new byte[BUFFER_SIZE];
                int cnt = 0;
                while ((cnt = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    zos.write(buffer, 0, cnt);
                }
                zos.closeEntry();
            } finally {
                if (bis != null) {
                    bis.close();
                    bis = null;
                }
            }
        }
    }
    
    /**
     * Extracts each entry under targetDir and creates parent folders as needed. Existing files
     * with the same name are overwritten. When fileNameToLowerCase is true, "IMG/A.PNG" is written
     * as "img/a.png".
     */
    public static void unzip(File zipFile, File targetDir, boolean fileNameToLowerCase) throws Exception {
        FileInputStream fis = null;
        ZipInputStream zis = null;
        ZipEntry zentry = null;
        try {
            fis = new FileInputStream(zipFile);
            zis = new ZipInputStream(fis);
            while ((zentry = zis.getNextEntry()) != null) {

            	String fileNameToUnzip = zentry.getName();
            	if (fileNameToLowerCase) {
            		fileNameToUnzip = fileNameToUnzip.toLowerCase();
            	}
            	File targetFile = new File(targetDir, fileNameToUnzip);
            	// Rejects the whole archive at the first entry whose resolved path leaves
            	// targetDir, such as one containing "../". Entries already written before that
            	// stay on disk.
            	if (!isInsideDir(targetDir, targetFile)) {
            		throw new IOException("Zip entry is outside of the target directory: " + zentry.getName());
            	}

            	if(zentry.isDirectory())
            	{
            		File mDir = new File(targetFile.getAbsolutePath());
            		mDir.mkdirs();
            	}
            	else
            	{
            		File mDir = new File(targetFile.getParent());
            		mDir.mkdirs();
            		unzipEntry(zis, targetFile);
            	}
            }
        } finally {
            if (zis != null) {
            	zis.close();
            	zis = null;
            }
            if (fis != null) {
            	fis.close();
            	fis = null;
            }
        }
    }
    
    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * separator added to the prefix stops "/data/ad2" from counting as inside "/data/ad".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }
    
    /**
     * Copies the current entry until ZipInputStream reports -1, which marks the end of that entry
     * rather than of the archive. The caller then moves on with getNextEntry.
     */
    protected static File unzipEntry(ZipInputStream zis, File targetFile) throws Exception {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetFile);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            while ((len = zis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } finally {
            if (fos != null) {
                fos.close();
                fos = null;
            }
        }
        return targetFile;
    }
	
	
	
    // renders a bitmap with rounded corners.
	public static final Bitmap getRoundedCornerBitmap(Bitmap bitmap)
	{
		// The output has the same size as the input and is always ARGB_8888, so the corners can be
		// transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 12;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// Only the coverage of this rounded rectangle matters. SRC_IN on the next draw keeps
		// source pixels where this shape was painted, leaving 12-pixel transparent corners.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}
	

	/**
	 * Shorthand for the full overload with caption colour 0xff424242 and mode 0, which means an
	 * opaque image on a transparent background.
	 */
	public static final Bitmap getRoundedCornerBitmap(Bitmap bitmap, int w, int h, int gx, int gy, int text_h, String text) {
		return getRoundedCornerBitmap(bitmap, w, h, gx, gy, text_h, text, 0xff424242, 0);
	}

	// scales the bitmap into the frame and draws an optional caption below it.
	public static final Bitmap getRoundedCornerBitmap(Bitmap bitmap, int w, int h, int gx, int gy, int text_h, String text, int color, int nTransparentFlag)
	{
		// Example with w=100, h=120, gx=4, gy=4, text_h=20: output is 104x124. The image is scaled
		// to 100x100 and then drawn into (4,4)-(96,96), a 92x92 box, so it is resized a second
		// time.
		Bitmap output = Bitmap.createBitmap(w + gx, h + gy, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Bitmap scale_bmp= Bitmap.createScaledBitmap(bitmap, w, h - text_h, true);
		final Paint paint = new Paint();
		
		final Rect srcrect = new Rect(0, 0, w, h - text_h);
		final Rect dst_rect = new Rect(gx, gy, w - gx, h - gy - text_h);

		// Mode 1 makes the image fully transparent and also suppresses the caption below. Mode 2
		// keeps it opaque over a translucent grey fill. Every other value draws it opaque over
		// transparency.
		switch(nTransparentFlag){
		case 0:
			paint.setAlpha(255);
			break;
		case 1:
			paint.setAlpha(0);
			break;
		case 2:
			paint.setAlpha(255);			
			break;
		default:
			paint.setAlpha(255);
			break;
		}
		if ( nTransparentFlag == 2 ){
			canvas.drawARGB(64, 128, 128, 128);
		}else 
			canvas.drawARGB(0, 0, 0, 0);
		
		canvas.drawBitmap(scale_bmp, srcrect, dst_rect, paint);
		
		if(nTransparentFlag != 1){

			// Keeps the caller's RGB and replaces its alpha with the paint's, which is 255
			// whenever this branch runs. For example, color 0x00FF0000 is drawn as opaque red.
			int c = (color & 0x00FFFFFF) | (paint.getAlpha()<<24) ;
			
			if ( text != null ){
				paint.setColor(c);
				if ( text.length() > 0 ){
					float tn = (output.getWidth()-2) / text.length();
					float sz = text_h;
					// The caption size is fixed at 20 pixels regardless of text_h.
					paint.setTextSize(20);
					float t_w = paint.measureText(text);
					float s_x = 0;
					// Text narrower than the output is centred horizontally; wider text starts at
					// x=1 and is clipped on the right.
					if ( t_w < output.getWidth() ){
						s_x = (output.getWidth() - t_w)/2;
					}
				    
					// Baseline at h-gy-2, which is y=114 in the example above, inside the text_h
					// strip below the image.
					canvas.drawText(text, 1+s_x, h-gy-2, paint);
				}
			}
		}
		
		// createScaledBitmap hands back the caller's bitmap itself when it already has the size
		if (scale_bmp != bitmap) scale_bmp.recycle();
		return output;
	}


	/**
	 * Same layout and modes as getRoundedCornerBitmap with nine arguments, except that the caption
	 * size scales with the screen through getRelativeY(text_h) and the baseline sits at h-gy/2.
	 */
	public static final Bitmap getRoundedCornerBitmapCover(Bitmap bitmap, int w, int h, int gx, int gy, int text_h, String text, int color, int nTransparentFlag)
	{
		Bitmap output = Bitmap.createBitmap(w + gx, h + gy, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Bitmap scale_bmp= Bitmap.createScaledBitmap(bitmap, w, h - text_h, true);
		final Paint paint = new Paint();
		
		final Rect srcrect = new Rect(0, 0, w, h - text_h);
		final Rect dst_rect = new Rect(gx, gy, w - gx, h - gy - text_h);

		switch(nTransparentFlag){
		case 0:
			paint.setAlpha(255);
			break;
		case 1:
			paint.setAlpha(0);
			break;
		case 2:
			paint.setAlpha(255);			
			break;
		default:
			paint.setAlpha(255);
			break;
		}
		if ( nTransparentFlag == 2 ){
			canvas.drawARGB(64, 128, 128, 128);
		}else 
			canvas.drawARGB(0, 0, 0, 0);
		
		canvas.drawBitmap(scale_bmp, srcrect, dst_rect, paint);
		
		if(nTransparentFlag != 1){

			int c = (color & 0x00FFFFFF) | (paint.getAlpha()<<24) ;
			
			if ( text != null ){
				paint.setColor(c);
				if ( text.length() > 0 ){
					float tn = (output.getWidth()-2) / text.length();
					float sz = text_h;
					// On an 800-pixel-high screen the size equals text_h; on a 1280-pixel screen,
					// text_h 20 becomes 32.
					paint.setTextSize(getRelativeY(text_h));
					float t_w = paint.measureText(text);
					float s_x = 0;
					if ( t_w < output.getWidth() ){
						s_x = (output.getWidth() - t_w)/2;
					}
				    
					canvas.drawText(text, 1+s_x, h-gy/2, paint);
				}
			}
		}
		
		// createScaledBitmap hands back the caller's bitmap itself when it already has the size
		if (scale_bmp != bitmap) scale_bmp.recycle();
		return output;
	}

	/**
	 * Makes a larger canvas with room below for a caption, then clips the scaled image into a
	 * rounded box whose position and size come from w, h, gx and text_h.
	 */
	public static final Bitmap getRoundedCornerCoverBitmap(Bitmap bitmap, int w, int h, int gx, int gy, int text_h, String text)
	{
		// Example with w=120, h=100, gx=10, gy=10, text_h=10: output is 140x130.
		Bitmap output = Bitmap.createBitmap(w + 2*gx, h + 2*gy + text_h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Bitmap scale_bmp= Bitmap.createScaledBitmap(bitmap, w, h , true);
		final Paint paint = new Paint();
		
		final Rect srcrect = new Rect(0, 0, w, h );
		final Rect rect = new Rect(gx, gy, w + gx, h  + gy);
		// In the same example the box spans (25,5)-(105,95), 80x90 pixels, and the whole 120x100
		// scaled image is squeezed into it.
		final Rect dst_rect = new Rect((w - h + gx)/2 + text_h, gy/2, h - 2*text_h + (w - h + gx)/2 + text_h, gy/2 + h - text_h);
		final RectF rectF = new RectF(rect);
		final RectF rectDF = new RectF(dst_rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		final int color = 0xff424242;
		paint.setColor(color);
		// A rounded mask with radius 8. SRC_IN on the next draw limits the image to this shape.
		canvas.drawRoundRect(rectDF, 8, 8, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(scale_bmp, srcrect, dst_rect, paint);
		
		if ( text != null ){
			Paint p = new Paint();
			// Alpha 0xf0 gives a nearly opaque black caption that is independent of the image
			// paint.
			p.setColor(0xf0000000);
			if ( text.length() > 0 ){
				float tn = (output.getWidth()-2) / text.length();
				float sz = text_h;
				p.setTextSize(sz);
				float t_w = p.measureText(text);
				float s_x = 0;
				if ( t_w < output.getWidth() ){
					s_x = (output.getWidth() - t_w)/2;
				}
			    
				// Baseline at text_h+h, which is y=110 in the example, just below the image box.
				canvas.drawText(text, 1+s_x, text_h+h, p);
			}
		}
		// createScaledBitmap hands back the caller's bitmap itself when it already has the size
		if (scale_bmp != bitmap) scale_bmp.recycle();
		return output;
	}
	

	/**
	 * Places the image at its scaled size w x h, offset by (gx,gy) inside a canvas that leaves a
	 * transparent margin of gx and gy on each side, and rounds the corners with radius 8.
	 */
	public static final Bitmap getRoundedCornerBitmapMenu(Bitmap bitmap, int w, int h, int gx, int gy)
	{
		Bitmap output = Bitmap.createBitmap(w + 2*gx, h + 2*gy , Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Bitmap scale_bmp= Bitmap.createScaledBitmap(bitmap, w, h , true);
		final Paint paint = new Paint();
		
		final Rect srcrect = new Rect(0, 0, w, h );
		final Rect rect = new Rect(gx, gy, w + gx, h  + gy);
		final RectF rectF = new RectF(rect);
		final RectF rectDF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		final int color = 0xff424242;
		paint.setColor(color);
		canvas.drawRoundRect(rectDF, 8, 8, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(scale_bmp, srcrect, rect, paint);
		
		// createScaledBitmap hands back the caller's bitmap itself when it already has the size
		if (scale_bmp != bitmap) scale_bmp.recycle();
		return output;
	}
	
	/**
	 * Compresses the bitmap into a byte array in the given format. For PNG the quality value has
	 * no effect because PNG is lossless.
	 */
	static final byte[] encode(Bitmap src, Bitmap.CompressFormat format, int quality) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		src.compress(format, quality, stream);
		return stream.toByteArray();
	}
	
	/**
	 * Round-trips the bitmap through compression and decoding. With JPEG this applies the lossy
	 * quality loss; the result is null if decoding fails.
	 */
	static final Bitmap codec(Bitmap src, Bitmap.CompressFormat format, int quality){
	       ByteArrayOutputStream os = new ByteArrayOutputStream();
	       src.compress(format, quality, os); 

	       byte[] array = os.toByteArray();
	       return BitmapFactory.decodeByteArray(array, 0, array.length);
	}

	/**
	 * Subsamples so the decoded width is near the screen-scaled FRAME_LAYOUT_WIDTH. Example: a
	 * 1440-pixel image with a relative width of 480 gives inSampleSize 3; the decoder rounds that
	 * down to a power of two, here 2.
	 */
	static final Bitmap decodeFile(String fname)throws Exception, OutOfMemoryError {
		BitmapFactory.Options bo = new BitmapFactory.Options();
		bo.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bo.inSampleSize = (int)(Math.ceil((getBitmapOfWidth(fname)*1.0)/(double)getRelativeX(MyRemocon.FRAME_LAYOUT_WIDTH)));
		bo.inJustDecodeBounds = false;
		
		return BitmapFactory.decodeFile(fname, bo);
	}
	
	/**
	 * Forces ARGB_8888 onto the caller's own options object, so the caller sees that change
	 * afterwards.
	 */
	static final Bitmap decodeFile(String fname, BitmapFactory.Options bo)throws Exception, OutOfMemoryError {
		bo.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeFile(fname, bo);
	}

	/**
	 * Like decodeFile with one argument, but sized against the raw display width. An image
	 * narrower than the screen gives 1, and an unreadable one gives 0; both mean no subsampling.
	 */
	static final Bitmap decodeFileWithScreen(String fname)throws Exception, OutOfMemoryError {
		BitmapFactory.Options bo = new BitmapFactory.Options();
		bo.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bo.inSampleSize = (int)(Math.ceil((getBitmapOfWidth(fname)*1.0)/(double)MyRemoconActivity.displayWidth));
		bo.inJustDecodeBounds = false;
		
		return BitmapFactory.decodeFile(fname, bo);
	}

	/**
	 * Copies the decoded image into a mutable ARGB_8888 bitmap so it can be drawn into through a
	 * Canvas.
	 */
	static final Bitmap decode(byte[] src) {
		Bitmap b = BitmapFactory.decodeByteArray(src, 0, src.length);
		b = b.copy(Bitmap.Config.ARGB_8888, true);
		return b;
	}
	
	// utilities
	public static final int getRelativeX(int x) {
		// scales a coordinate from a 480 pixel wide base layout to the screen width
		x = Math.round(MyRemoconActivity.displayWidth * x / 480);

		return x;
	}
	
	/**
	 * Example: with displayHeight 1280, y=100 gives 128000/800=160. As in getRelativeX, the
	 * division is done on ints and drops the fraction.
	 */
	public static final int getRelativeY(int y) {
		// scales a coordinate from an 800 pixel high base layout to the screen height
		y = Math.round(MyRemoconActivity.displayHeight * y / 800);


		return y;
	}
	
	/**
	 * Fetches the LayoutInflater system service from the given context.
	 */
	public static final LayoutInflater GetInflater(Context context)
    {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(infService);
        
        return li;
    }
	
	/**
	 * Puts the view inside a new ScrollView that fills its parent and returns the ScrollView. The
	 * caller must attach the returned wrapper, not the original view.
	 */
	public static final View scrollWrap(Context context, View view) 
    {
        ScrollView scroller = new ScrollView(context);
        scroller.addView(view, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT));
        return scroller;
    }
    
    /**
     * Appends a TextView as wide as the parent and as tall as its text.
     */
    public static final void addLabelToRoot(Context context, LinearLayout root, String text)
    {
        TextView label = new TextView(context);
        label.setText(text);
        
        root.addView(label, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * Appends the child layout full width and wrap-content height.
     */
    public static final void addChildToRoot(LinearLayout root,
                                            LinearLayout layout)
    {
        root.addView(layout, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
    }
    
    // simple method to add a bitmap to the view
    public static final void addBitmapDrawable(Context context,
            									LinearLayout layout,
            									int resource,
            									boolean scaling)
    {
        // With scaling false the bitmap keeps the resource's pixel size, and the target density
        // set below stops the drawable from scaling it again.
        Bitmap bitmap = loadAndPrintDpi(context, resource, scaling);
        
        // need to use the raw view because it is the simplest way
        // to get access to the BitmapDrawable without having to 
        // type it all out manually.
        View view = new View(context);
        BitmapDrawable d = new BitmapDrawable(context.getResources(), bitmap);
        
        // setting the target density is important if we do not
        // want androids implicit scaling for us.
        if (scaling == false) {
            d.setTargetDensity(context.getResources().getDisplayMetrics());
        }
        view.setBackgroundDrawable(d);
        
        // we need to make sure to get the intrinsic width and height
        // to make sure we do not get scaled on draw.
        view.setLayoutParams(new LinearLayout.LayoutParams(
            d.getIntrinsicWidth(), 
            d.getIntrinsicHeight()));
        
        layout.addView(view);
    }
    
    public static final void addResourceDrawable(Context context, 
			LinearLayout layout,
			int resource)
	{		
		// need to use the raw view because it is the simplest way
		// to get access to the BitmapDrawable without having to 
		// type it all out manually.
		View view = new View(context);
		
		Drawable d = context.getResources().getDrawable(resource);
		view.setBackgroundDrawable(d);
		
		
		// we need to make sure to get the intrinsic width and height
		// to make sure we do not get scaled on draw.
		view.setLayoutParams(new LinearLayout.LayoutParams(
		d.getIntrinsicWidth(), 
		d.getIntrinsicHeight()));
		
		layout.addView(view);
	}

    /**
     * The WRAP_CONTENT parameters have no effect on size, because ScaledBitmapView sets its own
     * measured dimensions.
     */
    public static final void addCanvasBitmap(Context context,
            								LinearLayout layout,
            								int resource,
            								boolean scaling)
    {
        Bitmap bitmap = loadAndPrintDpi(context, resource, scaling);
        
        ScaledBitmapView view = new ScaledBitmapView(context, bitmap);
        view.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
        
        layout.addView(view);    
    }
    
    // a helper for the scaled bitmap view
    public static final class ScaledBitmapView extends View
    {
        /**
         * Drawn unchanged at the top-left corner. Its density-scaled size is used only for
         * measuring.
         */
        private Bitmap mBitmap;
        
        public ScaledBitmapView(Context context, Bitmap bitmap)
        {
            super(context);
            mBitmap = bitmap;
        }
        
        /**
         * Ignores the parent's constraints after the super call and reports the bitmap's size
         * converted to the display density.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            
            // the easiest way is to just tell the view to be the scaled size
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            
            // remember to call setMeasuredDimension or there will be an exception
            setMeasuredDimension(mBitmap.getScaledWidth(metrics), mBitmap.getScaledHeight(metrics));
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }
    
    /**
     * Sizes the view at twice the drawable's intrinsic size so the nine-patch has to stretch.
     * Example: a 40x30 patch gets an 80x60 view.
     */
    public static final void addNinePatchResourceDrawable(Context context, 
			LinearLayout layout,
			int resource)
	{		
		// need to use the raw view because it is the simplest way
		// to get access to the BitmapDrawable without having to 
		// type it all out manually.
		View view = new View(context);
		
		Drawable d = context.getResources().getDrawable(resource);
		view.setBackgroundDrawable(d);
		
		view.setLayoutParams(new LinearLayout.LayoutParams(
		d.getIntrinsicWidth()*2, 
		d.getIntrinsicHeight()*2));

		layout.addView(view);
	}
    
    // reads in a bitmap resource, without density scaling unless requested
    public static final Bitmap loadAndPrintDpi(Context context, int id, boolean scaling) {    
        
        Bitmap bitmap;
        if (scaling == false) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inScaled = false;
            bitmap = BitmapFactory.decodeResource(
                context.getResources(), 
                id, 
                opts);            
        }
        else {
            bitmap = BitmapFactory.decodeResource(
                context.getResources(),
                id);
        }
        
        return bitmap;
    }
    /**
     * Crops the w x h region at (x,y) and returns it as PNG bytes. It returns null when the region
     * runs past the right or bottom edge.
     */
    public static byte[] getCutImage(Bitmap bitmap, int x, int y, int w, int h )throws Exception, OutOfMemoryError {
    	byte[] obj = null;
    	if ( bitmap.getWidth() >= x+w && bitmap.getHeight() >= y+h ){
    		Bitmap bm = Bitmap.createBitmap(bitmap, x, y, w, h );
    		obj = encode(bm, Bitmap.CompressFormat.PNG, 80);
    	}
    	return obj;
    }
    // Only the ".ext" part goes to MimeTypeMap, so spaces and Korean letters in the name don't
    // matter; a name without a dot has no extension.
    public static String getExtType(String name){
    	// Example: "a.b.png" passes ".png" and yields "png".
    	String attType = name.lastIndexOf(".") < 0 ? "" : MimeTypeMap.getFileExtensionFromUrl(name.substring(name.lastIndexOf(".")));
    	return attType;
    }
    
    /**
     * Every listed type and every unlisted one gives 0, so the result never depends on the
     * argument.
     */
    public static int getOffset(byte type)
    {
    	int nOffset = 0;
		switch ( type ) {
			case (byte)( 0 ):
				nOffset = 0;
				break;
			case (byte)( 1 ):
				nOffset = 0;
				break;
			case (byte)( 2 ):
				nOffset = 0;
				break;
			case (byte)( 3 ):
				nOffset = 0;
				break;
			case (byte)( 4 ):
				nOffset = 0;
				break;
			case (byte)( 5 ):
				nOffset = 0;
				break;
			case (byte)( 6 ):
				nOffset = 0;
				break;
			case (byte)( 7 ):
				nOffset = 0;
				break;
			case (byte)( 8 ):
				nOffset = 0;
				break;
		}
		return nOffset;
    }	
	
	/**
	 * Returns 36000 for the listed model strings, compared case-insensitively, and 38000 for every
	 * other device.
	 */
	public static int getSampleingRate() {
		int nSampleRate = 38000;
		
	    if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E210S") == 0) {
	    	nSampleRate = 36000;
	    } else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E210K") == 0) {
	    	nSampleRate = 36000;
	    } else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E210L") == 0) {
	    	nSampleRate = 36000;
	    } else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E250S") == 0) {
	    	nSampleRate = 36000;
	    } else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E250K") == 0) {
	    	nSampleRate = 36000;
	    } else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E250L") == 0) {
	    	nSampleRate = 36000;
	    } else if (android.os.Build.MODEL.compareToIgnoreCase("SHW-M480W") == 0) {
	    	nSampleRate = 36000;
	    } else if (android.os.Build.MODEL.compareToIgnoreCase("SHW-M480S") == 0) {
	    	nSampleRate = 36000;
	    } else if (android.os.Build.MODEL.compareToIgnoreCase("SHW-M480K") == 0) {
	    	nSampleRate = 36000;
	    }

		return nSampleRate;
	}
	
	/**
	 * Returns five values. The listed models get {-750,-700,-500,-100,1500}, and all others get
	 * {-1500,-1500,-1500,-1500,1500}. A new array is built on every call, so callers may modify it
	 * freely.
	 */
	public static short[] getEqualizer() {
		short[] val = {-1500, -1500, -1500, -1500, 1500}; 
		
		if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E210S") == 0) {
			val[0] = -750;
			val[1] = -700;
			val[2] = -500;
			val[3] = -100;
			val[4] = 1500;
	    } else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E210K") == 0) {
			val[0] = -750;
			val[1] = -700;
			val[2] = -500;
			val[3] = -100;
			val[4] = 1500;
	    } else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E210L") == 0) {
			val[0] = -750;
			val[1] = -700;
			val[2] = -500;
			val[3] = -100;
			val[4] = 1500;
	    } else if (android.os.Build.MODEL.compareToIgnoreCase("SHW-M440S") == 0) {
			val[0] = -750;
			val[1] = -700;
			val[2] = -500;
			val[3] = -100;
			val[4] = 1500;
	    } else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E250S") == 0) {
	    	val[0] = -750;
	    	val[1] = -700;
	    	val[2] = -500;
	    	val[3] = -100;
	    	val[4] = 1500;
	    } else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E250K") == 0) {
	    	val[0] = -750;
	    	val[1] = -700;
	    	val[2] = -500;
	    	val[3] = -100;
	    	val[4] = 1500;
	    } else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E250L") == 0) {
	    	val[0] = -750;
	    	val[1] = -700;
	    	val[2] = -500;
	    	val[3] = -100;
	    	val[4] = 1500;
        } else if (android.os.Build.MODEL.compareToIgnoreCase("SHW-M480W") == 0) {
	    	val[0] = -750;
	    	val[1] = -700;
	    	val[2] = -500;
	    	val[3] = -100;
	    	val[4] = 1500;
	    } else if (android.os.Build.MODEL.compareToIgnoreCase("SHW-M480S") == 0) {
	    	val[0] = -750;
	    	val[1] = -700;
	    	val[2] = -500;
	    	val[3] = -100;
	    	val[4] = 1500;
	    } else if (android.os.Build.MODEL.compareToIgnoreCase("SHW-M480K") == 0) {
	    	val[0] = -750;
	    	val[1] = -700;
	    	val[2] = -500;
	    	val[3] = -100;
	    	val[4] = 1500;
	    }
		
		return val;
	}

	/**
	 * The listed models return 0, and the one explicit exception returns 1. Any other model reads
	 * a stored int whose key is a string resource. If the key was never stored, getPropertyInt
	 * returns 0, so the result is 0, not the initial 1.
	 */
	public static int getDeviceOutputType() {
		int nValue = 1;
		
		if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E210S") == 0) {
			nValue = 0;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E210K") == 0) {
			nValue = 0;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E210L") == 0) {
			nValue = 0;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHW-M440S") == 0) {
			nValue = 0;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E250S") == 0) {
			nValue = 0;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E250K") == 0) {
			nValue = 0;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E250L") == 0) {
			nValue = 0;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHW-M480W") == 0) {
			nValue = 0;

		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHW-M480S") == 0) {
			nValue = 0;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHW-M480K") == 0) {
			nValue = 0;

		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E120S") == 0) {
			nValue = 0;

		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E120K") == 0) {
			nValue = 0;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E120L") == 0) {
			nValue = 0;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E160S") == 0) {
			nValue = 0;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E160K") == 0) {
			nValue = 0;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E160L") == 0) {
			nValue = 0;
		} else if (android.os.Build.MODEL.compareToIgnoreCase("LG-KU5400") == 0) {
			nValue = 1;
		} else {
			int nType = MmLib.getPropertyInt(getResourcesString(R.string.audio_output_method));
			// Only 0 and 1 are taken from the stored value; any other number leaves the default of
			// 1.
			switch(nType){
			case 0:
				nValue = 0;
				break;
			case 1:
				nValue = 1;
				break;
			}
		}

		return nValue;
	}
	
	/**
	 * The listed models are fixed at 0 or 1. For any other model the stored preference decides:
	 * unset or 0 gives 0, and any non-zero value gives 1.
	 */
	public static int getDeviceRecordType() {
		int nValue = 0;
		
		if (android.os.Build.MODEL.compareToIgnoreCase("SHW-M440S") == 0) {
			nValue = 0;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHW-M480W") == 0) {
			nValue = 0;

		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHW-M480S") == 0) {
			nValue = 0;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHW-M480K") == 0) {
			nValue = 0;

		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E120S") == 0) {
			nValue = 0;

		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E120K") == 0) {
			nValue = 0;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E120L") == 0) {
			nValue = 0;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E160S") == 0) {
			nValue = 0;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E160K") == 0) {
			nValue = 0;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E160L") == 0) {
			nValue = 0;
		} else if (android.os.Build.MODEL.compareToIgnoreCase("LG-KU5400") == 0) {
			nValue = 1;
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHW-M110S") == 0) {
			nValue = 1;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHW-M180S") == 0) {
			nValue = 1;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E250S") == 0) {
			nValue = 1;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E250K") == 0) {
			nValue = 1;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E250L") == 0) {
			nValue = 1;
			
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E210S") == 0) {
			nValue = 1;
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E210K") == 0) {
			nValue = 1;
		} else if (android.os.Build.MODEL.compareToIgnoreCase("SHV-E210L") == 0) {
			nValue = 1;
		} else {
			int nType = MmLib.getPropertyInt(getResourcesString(R.string.audio_record_method));
			switch(nType){
			case 0:
				nValue = 0;
				break;
			default:
				nValue = 1;
				break;
			}
		}
		
		return nValue;
	}
	
}
