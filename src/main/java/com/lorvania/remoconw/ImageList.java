/*
 * Shows the image files of a directory in a grid and lets the user either pick one or delete
 * files. The directory comes from the "path" extra. ImageAdapter lists the jpg, png and bmp paths
 * once, when it is built, and decodes each thumbnail from disk as its cell is bound. A tap does
 * one of two things. If the delete box is ticked, it removes the file and its entry. Otherwise it
 * returns the path under "imgpath" with RESULT_OK and closes. The "update" extra rebuilds the
 * shared list and closes at once.
 */
package com.lorvania.remoconw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

public class ImageList extends Activity {
		
	/**
	 * The adapter is static, so it outlives this activity; it holds no activity, and later
	 * launches reuse the file list built by the first launch.
	 */
	GridView				mGv = null;
	static ImageAdapter		mIa = null;
	
	private Context			mContext;
	private CheckBox		mCheck = null;
	
//메인 시작
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

	setContentView(R.layout.image_list);
	
	mContext = this;
	
	
//본앱에서 넘어오는 내용 처리 시작
	Intent intent	= getIntent();
	// sPath is used only when a new adapter is built: on the first launch, or when update is true.
	// Otherwise the list made earlier is shown, even if the path differs.
	String sPath 	= intent.getStringExtra("path");
	boolean bUpdate = intent.getBooleanExtra("update", false);
//본앱에서 넘어오는 내용 처리 끝	


//이미지를 보여줄 화면(맨 처음에만 해서 이전에 만들었던 것을 보여줌)
	mCheck = (CheckBox)findViewById(R.id.delete_image);
	mCheck.setChecked(false);
	mGv	= (GridView)findViewById(R.id.imgGridView);

	if (mIa == null)	mIa	= new ImageAdapter(this, sPath);
	
	// finish() only schedules the close, so onCreate continues past this point and still sets the
	// adapter.
	if(bUpdate){
		mIa = new ImageAdapter(this, sPath);
		finish();
	}
	mGv.setAdapter(mIa);

	
	mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			String imgPath = (String)mIa.getItem(position);
			
			// Deleting removes the file first, then the entry at this position. Setting the
			// adapter again redraws the grid, and later entries move down one place.
			if(mCheck.isChecked()){
				File file = new File(imgPath);
				file.delete();
				
				mIa.deleteSelected(position);
				mGv.setAdapter(mIa); 
			}else{
				Intent it = new Intent();
				it.putExtra("imgpath", imgPath);
				setResult(RESULT_OK, it);
				finish();
			}
		}
	});
	
}


public static class ImageAdapter extends BaseAdapter {
	private ArrayList<String> 		mFlePathList;
	private File					mDirectory      = null;
	private File					mFiles[] 		= null;

	
	
	/**
	 * path must not be null, since new File(null) throws NullPointerException. If path is not a
	 * directory, or listFiles returns null, the list stays empty and getCount is 0.
	 */
	ImageAdapter(Context c, String path) {
		mFlePathList = new ArrayList<String>();
		
		mDirectory = new File(path);
		if (mDirectory.isDirectory() == true)
		{
			 mFiles = mDirectory.listFiles();
			 if (mFiles != null)
			 {
				 Fill();
			 }
		}
	}
	
	/**
	 * Each call appends to the list, so a second call lists every image twice. Order follows
	 * listFiles, which guarantees none. The extension test ignores case: "A.JPG" is kept and
	 * "a.gif" is skipped.
	 */
	public void Fill()
	{
		if (mFiles != null)
		{

			int nLimit = mFiles.length;			
			for (int i = 0; i < nLimit; i++)
			{
				
				String extension = MmLib.getExtType(mFiles[i].getName());
			    if (extension.compareToIgnoreCase("jpg") == 0 || extension.compareToIgnoreCase("png") == 0 || extension.compareToIgnoreCase("bmp") == 0)
			    {

			    	mFlePathList.add(mFiles[i].getAbsolutePath());
					
			    }
			}
		}
	}

	//지운다.
	public boolean deleteSelected(int sIndex) {
		// Later entries shift down one index. An index outside 0..size-1 throws
		// IndexOutOfBoundsException.
		mFlePathList.remove(sIndex); 
		return true; 
	}
	
	public int getCount() {
		return mFlePathList.size();
	}

	public Object getItem(int position) {
		return mFlePathList.get(position);
	}

	/**
	 * The id is the position, so ids change after a delete.
	 */
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView ii;
		// New cells are 95x95 pixels with 2 pixels of padding on each side. A recycled cell keeps
		// those settings and only gets a new bitmap.
		if (convertView == null) {
			ii = new ImageView(parent.getContext());
			ii.setLayoutParams(new AbsListView.LayoutParams(95,95));
			ii.setAdjustViewBounds(false);
			ii.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			ii.setPadding(2, 2, 2, 2);
		} else {
			ii = (ImageView) convertView;
		}


		BitmapFactory.Options bo 		= new BitmapFactory.Options();
		// The decoded image is stretched to exactly 95x95, so its aspect ratio is lost.
		// CENTER_CROP then fits it into the 91x91 area inside the padding.
		bo.inSampleSize 				= MmLib.getInSampleSize(mFlePathList.get(position), 95, 95);
		// Each bind decodes the file from disk again. Nothing is cached between scrolls. A file
		// that does not decode leaves the cell empty.
		Bitmap bmp						= BitmapFactory.decodeFile(mFlePathList.get(position), bo);
		if (bmp != null)
			bmp							= Bitmap.createScaledBitmap(bmp, 95, 95, true);
		ii.setImageBitmap(bmp);

		return ii;
		
	}
	
}

}
