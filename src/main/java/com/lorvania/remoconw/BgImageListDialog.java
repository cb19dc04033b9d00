/*
 * Shows the files listed under the asset folder bgimage as decoded bitmaps in a grid, hands the
 * one the user taps to a caller-supplied listener, then closes. The adapter decodes all of those
 * files once, in its constructor, which runs when the dialog object is built, so the grid only
 * displays bitmaps already in memory. A tap looks up the bitmap at that grid position, passes it
 * through a wrapper listener made in onCreate to the caller's listener, and dismisses. The title
 * is the constructor argument when non-empty, else a string resource.
 */
package com.lorvania.remoconw;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Image list dialog that is selectable background image.
 *
 */
public class BgImageListDialog extends Dialog {

    /*
     * interface
     */
    public interface OnBitmapChangedListener {
        /**
         * Receives the bitmap the user picked; the dialog is dismissed right after this call
         * returns.
         */
        public void bitmapChanged(Bitmap bm);			// Bitmap Changed
    }

    private Context				mContext	= null;
    private OnBitmapChangedListener	mListener	= null;
    private CheckBox	mCheck	= null;
    private	GridView	mGv	= null;
    /**
     * Created in the constructor, so every asset image is decoded when the dialog is constructed,
     * before it is shown.
     */
    private	BtnIconListAdapter	mIa	= null;
    /**
     * Stays empty with the two-argument constructor, which makes onCreate fall back to the
     * resource title.
     */
    private String		mTitle	= "";

    // Constructor
    public BgImageListDialog(Context context, OnBitmapChangedListener listener) {
        super(context);
        mContext	= context;
        mListener	= listener;
        mIa			= new BtnIconListAdapter(context);
    }

    // Constructor
    public BgImageListDialog(Context context, OnBitmapChangedListener listener, String sTitle) {
        super(context);
        mContext	= context;
        mListener	= listener;
        mIa			= new BtnIconListAdapter(context);
        mTitle		= sTitle;
    }

    /**
     * OnCreate() - Called when the dialog is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Wraps the caller's listener so that delivering a bitmap also dismisses the dialog.
        final OnBitmapChangedListener listener = new OnBitmapChangedListener() {

            @Override
            public void bitmapChanged(Bitmap bm) {
                // Listener에 Bitmap의 변경 사항을 전달한다.
                mListener.bitmapChanged(bm);
                BgImageListDialog.this.dismiss();
            }
        };

        setContentView(R.layout.bg_image_list);
        mGv	= (GridView)findViewById(R.id.imgGridView);
        // An empty title picks the select_bg_image string; for example, passing "" gives the same
        // title as the two-argument constructor.
        setTitle(mTitle.length() > 0 ? mTitle : MmLib.getResourcesString(R.string.select_bg_image));

        mGv.setAdapter(mIa);
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                // The position indexes mBitmapList in asset-listing order; the entry is null when
                // that file opened but did not decode as an image.
                Bitmap	bmp	= (Bitmap)mIa.getItem(position);
                listener.bitmapChanged(bmp);

                mIa = null;
                BgImageListDialog.this.dismiss();
            }
        });
    }

    /**
     * Adapter
     */
    public class BtnIconListAdapter extends BaseAdapter {
        /**
         * One entry per asset file that opened without error, in listing order, so grid positions
         * index straight into it.
         */
        private ArrayList<Bitmap>	mBitmapList	= new ArrayList<Bitmap>();
        private File[] mFiles	= null;

        // Constructor
        BtnIconListAdapter(Context context) {

            mContext = context;
            // Assets are read through the activity's static instance, not through the context
            // passed in.
            MyRemoconActivity myAcitvity = MyRemoconActivity.mMyRemoconActivity;
            AssetManager assManager = myAcitvity.getAssets();
            String[] files = null;
            try {
                files = assManager.list( "bgimage" );
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A file that throws while opening or reading is skipped, so later positions shift
            // down by one; a file that opens but fails to decode adds null instead.
            for (int i = 0; i < files.length; i++) {
                try {
                    InputStream is = assManager.open("bgimage/" + files[i]);
                    Bitmap bm = BitmapFactory.decodeStream( is ) ;
                    mBitmapList.add( bm );
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Recycles and removes every bitmap. The count is read first because each pass removes
         * index 0 and shrinks the list; with 3 bitmaps, index 0 is removed three times.
         */
        public void release() {
            int	iCount	= mBitmapList.size();
            for (int i = 0; i < iCount; i++) {
                Bitmap	bm	= mBitmapList.remove(0);
                if (bm != null) {
                    bm.recycle();
                }
            }
        }

        public int getCount() {
            return mBitmapList.size();
        }

        public Object getItem(int position) {
            return mBitmapList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;

            if (convertView == null) {  // if it's not recycled, initialize some attributes
                imageView = new ImageView(mContext);
                // New cells are a fixed 95 by 95 pixels, not scaled through MmLib; with 2 pixels
                // of padding on each side, the image is shrunk to fit about 91 by 91 and never
                // enlarged.
                imageView.setLayoutParams(new GridView.LayoutParams(95, 95));
                imageView.setAdjustViewBounds(false);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setPadding(2, 2, 2, 2);
            } else {
                // Recycled cells keep their size and scale settings, so only the bitmap is
                // replaced below.
                imageView = (ImageView) convertView;
            }
            imageView.setImageBitmap( mBitmapList.get( position ) );

            return imageView;
        }
    }
}
