/*
 * Offers the same pick-or-delete image grid as a dialog, returning a Bitmap instead of a path. The
 * inner ImageListAdapter builds every 95x95 thumbnail when it is constructed and keeps them in
 * memory. It stores each thumbnail beside its path at the same index. A tap with the delete box
 * ticked removes the file and both entries. Otherwise the full image is decoded with
 * MmLib.decodeFileWithScreen, passed to the caller's listener, and the dialog closes. refresh()
 * re-reads the directory into a new adapter.
 */
package com.lorvania.remoconw;

import android.app.Dialog;
import android.content.Context;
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

public class ImageListDialog extends  Dialog{
	
	private OnSelectChangedListener mListener;
    private CheckBox mCheck			= null;	
	private GridView mGv			= null;	
	private ImageListAdapter mIa	= null;
    private String   mPath			= null;
    /**
     * The three-argument constructor leaves this empty, so the dialog shows an empty title.
     */
    private String mTitle			= "";
	
    public interface OnSelectChangedListener {
        void selectChanged(Bitmap bitmap);
    }
    
    private Context	mContext;
    
	public ImageListDialog(Context context, OnSelectChangedListener listener, String path) {
        super(context);
        
        mContext = context;
        mListener = listener;
        this.mPath = path;
        // Building the adapter here decodes every thumbnail on the thread that constructs the
        // dialog, before it is shown.
        mIa = new ImageListAdapter(context , mPath);
    }
	
	public ImageListDialog(Context context, OnSelectChangedListener listener, String path,String sTitle) {
        super(context);
        
        mContext = context;
        mListener = listener;
        this.mPath = path;
        mIa = new ImageListAdapter(context , mPath);
        mTitle = sTitle;
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // This wrapper forwards the bitmap to the caller's listener, then dismisses the dialog.
	    OnSelectChangedListener l = new OnSelectChangedListener()
	    {
			@Override
			public void selectChanged(Bitmap bitmap) 
			{
				mListener.selectChanged(bitmap);
				dismiss();
				
			}
	    };
		setContentView(R.layout.image_list);
		setTitle(mTitle);
		mCheck = (CheckBox)findViewById(R.id.delete_image);
		mCheck.setChecked(false);
		mGv	= (GridView)findViewById(R.id.imgGridView);


		mGv.setAdapter(mIa);
		
		mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// getItemPath is used here because getItem returns the thumbnail bitmap, not the
				// path.
				String imgPath = (String)mIa.getItemPath(position);
				
				if(mCheck.isChecked()){
					File file = new File(imgPath);
					file.delete();
					
					mIa.deleteSelected(position);
					mGv.setAdapter(mIa); 
				}else{			
					// A failed decode, including OutOfMemoryError, is printed and the listener is
					// not called. The dismiss below still closes the dialog.
					try 
					{
						Bitmap bmp = MmLib.decodeFileWithScreen(imgPath);
						l.selectChanged(bmp);
					}
					catch(OutOfMemoryError e)
					{
						e.printStackTrace();
					}
					catch (Exception e) {
						e.printStackTrace();
					}						
					dismiss();
				}
			}
		});
	}
	/**
	 * This must run after onCreate, because it sets the new adapter on mGv. Every thumbnail is
	 * decoded again from the directory.
	 */
	public void refresh()
	{
		if(mIa != null)
		{
			mIa = null;
			mIa = new ImageListAdapter(mContext , mPath);
			mGv.setAdapter(mIa);
		}
	}
	/**
	 * mFlePathList and mBitmapList are parallel lists: the path and thumbnail of one image share
	 * an index. Fill adds to both together and deleteSelected removes from both, which keeps them
	 * aligned.
	 */
	public class ImageListAdapter extends BaseAdapter {
		private ArrayList<String> 	mFlePathList;
		private ArrayList<Bitmap> 	mBitmapList;
		
		private File				mDirectory      = null;
		private File				mFiles[] 		= null;
		ImageListAdapter(Context c, String path) {
			// This writes the enclosing dialog's mContext field. getView later uses that context
			// to create cells.
			mContext = c;

			mFlePathList = new ArrayList<String>();
			mBitmapList = new ArrayList<Bitmap>();
			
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
		 * Recycles every kept thumbnail and empties both lists, so getCount becomes 0. Because
		 * mFiles is set to null, a later Fill adds nothing.
		 */
		public void  delete()
		{
			try {
				int nLimit = mBitmapList.size();	
				for(int i = 0; i < nLimit; i++)
				{
					if(mBitmapList.get(i).isRecycled() == false) 
						mBitmapList.get(i).recycle();
				}
				mBitmapList.clear();
				mFlePathList.clear();
				
			} catch (Exception e) {
				
			}
			
			mFiles = null;
			mDirectory = null;
		}
		/**
		 * For each file, Fill skips names with a null extension, non-image files and files that do
		 * not decode. Any other exception skips only that file. OutOfMemoryError ends the scan but
		 * keeps the entries already added.
		 */
		public void Fill()
		{
			if (mFiles != null)
			{

				int nLimit = mFiles.length;			
				for (int i = 0; i < nLimit; i++)
				{
					String extension;
					try {
						extension = MmLib.getExtType(mFiles[i].getName());
						
						if (extension == null ) continue;
					    if (extension.compareToIgnoreCase("jpg") == 0 || extension.compareToIgnoreCase("png") == 0 || extension.compareToIgnoreCase("bmp") == 0)
					    {
					    	BitmapFactory.Options bo 		= new BitmapFactory.Options();
					    	
					    	// The file is decoded at the reduced size that MmLib chooses for a
					    	// 95x95 target, then scaled to exactly 95x95.
					    	bo.inSampleSize 				= MmLib.getInSampleSize(mFiles[i].getAbsolutePath(), 95, 95);
					    	
					    	Bitmap bmp = null; 
					    	
					    	bmp	= MmLib.decodeFile(mFiles[i].getAbsolutePath(), bo);
					    	if (bmp == null) continue;

					    	Bitmap bitmap					= Bitmap.createScaledBitmap(bmp, 95, 95, true);
					    	
					    	mFlePathList.add(mFiles[i].getAbsolutePath());
							mBitmapList.add(bitmap);
							// Only the 95x95 copy is kept. The larger intermediate decode is freed
							// at once; a decode already 95x95 is the copy itself and stays.
							if (bitmap != bmp) bmp.recycle();
					    }
					}
					catch (OutOfMemoryError e) 
					{
						e.printStackTrace();
						return;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		//지운다.
		public boolean deleteSelected(int sIndex) {
			mFlePathList.remove(sIndex); 
			// Removing at the same index from both lists keeps path and thumbnail paired.
			mBitmapList.remove(sIndex);
			return true; 
		}
		
		public int getCount() {
			return mFlePathList.size();
		}

		public Object getItemPath(int position) {
			return mFlePathList.get(position);
		}		
		public Object getItem(int position) {
			return mBitmapList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView ii;
			if (convertView == null) {
				ii = new ImageView(mContext);
				ii.setLayoutParams(new AbsListView.LayoutParams(95,95));
				ii.setAdjustViewBounds(false);
				ii.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				ii.setPadding(2, 2, 2, 2);
			} else {
				ii = (ImageView) convertView;
			}

			// The bitmap comes from memory, so scrolling reads nothing from disk.
			ii.setImageBitmap(mBitmapList.get(position));

			return ii;
			
		}
	}
}
