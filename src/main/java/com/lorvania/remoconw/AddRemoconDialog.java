/*
 * Builds a dialog for creating a new remote control: a fixed-position form with a name field, a
 * type spinner, a text-color button, a background preview and OK and Cancel buttons. Picking a
 * spinner entry shows the matching image from the fgimage assets in the preview. Its position
 * later selects which user_remocon asset file is read into the new Remocon. OK builds a Remocon
 * with the typed name and chosen color and passes it through an inner listener, which loads the
 * asset data, hands the result to the caller's listener, frees the preview bitmaps and dismisses;
 * Cancel takes the same path with null. The color picker and the spinner report back through
 * colorChanged and bitmapChanged.
 */
package com.lorvania.remoconw;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AddRemoconDialog extends Dialog implements ColorPickerDialog.OnColorChangedListener, BgImageListDialog.OnBitmapChangedListener
{
	/**
	 * Set to the newest instance in the constructor and cleared when the dialog finishes; the
	 * color button hands it to the color picker as the listener.
	 */
	static AddRemoconDialog mMakeRemoconDialog = null;
	/**
	 * Top-left positions of the ten form widgets, in pixels; entry i pairs with size[i], and the
	 * index tables below pick which entries each widget kind uses.
	 */
	final static Point[] pt = new Point[] {

		new Point( 0, 0 ),
		new Point(100, 0),
		new Point(270, 250),

		new Point( 0, 60 ),
		new Point(100, 60),
		new Point(270, 330),

		new Point( 0, 120 ),
		new Point(100, 120),

		new Point( 95, 185 ),
		new Point(100, 245)
	};

	final static Point[] size = new Point[] {

			new Point( 100, 60 ),
			new Point( 260, 60 ),
			new Point( 100, 80 ),

			new Point( 100, 60 ),
			new Point( 260, 60 ),
			new Point( 100, 80 ),

			new Point( 100, 60 ),
			new Point( 160, 60 ),

			new Point( 120, 60 ),
			new Point( 90, 200 )
	};

	/**
	 * Slots for the four labels in sLabel order: name at (0,0), type at (0,60), color at (0,120)
	 * and background image at (95,185).
	 */
	final static int[] nLabel = new int[] {
		0,
		3,
		6,
		8
	};

	final static int[] nText = new int[] {
		1
	};

	/**
	 * Slot 2 is OK at (270,250), slot 5 is Cancel at (270,330) and slot 7 is the color button at
	 * (100,120).
	 */
	final static int[] nBtn = new int[] {
		2,
		5,
		7
	};

	final static int[] nSpinner = new int[] {
		4
	};

	/**
	 * Slot 9 is the background preview, 90 wide and 200 tall at (100,245); bitmapChanged rounds
	 * its image to this size.
	 */
	final static int[] nImage = new int[] {
		9
	};


	private Remocon mRemocon;
	RemoconManager mRemoconMgr = new RemoconManager();
	int m_Color = Color.WHITE;
	BtnUpdateView mBtnUpdateView = null;
	boolean m_bColorPickerDialogActive = false;
	/**
	 * PNG bytes of the halved preview image, with their length kept in m_bg_imageLen; both stay
	 * empty until an encode succeeds.
	 */
	byte [ ] m_bg_Image = null;
	long m_bg_imageLen = 0;
	private BtnIconListAdapter mIa = null;
	/**
	 * Last selected spinner position, 0 until the user picks; it indexes both the fgimage bitmaps
	 * and the user_remocon asset files.
	 */
	int mPosition = 0;
	static int mCurrentBtnIdex = 0;
	MmButton btn_bg_image = null;
	static BgImageListDialog mBgImageListDialog = null;
	/**
	 * Trimmed name taken when OK is pressed; the inner listener applies it only when it is
	 * non-empty.
	 */
	String m_sName = new String();


	public Context mContext;
	private OnBtnChangedListener mListener;

	public AddRemoconDialog(Context context, OnBtnChangedListener listener)
	{
		super(context);
		mContext = context;
		mListener = listener;

		mMakeRemoconDialog = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Receives OK (a new Remocon) and Cancel (null) from the form view.
		OnBtnChangedListener btnListener = new OnBtnChangedListener()
		{
			public void btnChanged(Remocon remocon)
			{
				mMakeRemoconDialog = null;

				if (remocon != null) {
					ArrayByte arrayByte = new ArrayByte();
					if (ReadRemoconFile(arrayByte)) {
						MyRemocon.m_remocontable.LoadUserRemocon(remocon, arrayByte);
					}
					
					// Color and name are set after the asset load, so the user's choices win over
					// any values the load may set.
					remocon.setColor(m_Color);
					
					if (m_sName.length() > 0) {
						remocon.setName(m_sName);
					}

					mListener.btnChanged(remocon);
				}

				// Runs for both OK and Cancel; passing null spares no bitmap, so every icon bitmap
				// is recycled.
				mIa.release(null);
				dismiss();
			}
		};
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
	    // The view's constructor also creates mIa, so onBackPressed and the listener above depend
	    // on onCreate having run.
	    mBtnUpdateView = new BtnUpdateView(getContext(), btnListener);
	    setContentView(mBtnUpdateView);

	    mBtnUpdateView.btn_color.setBackgroundColor(m_Color);
		setTitle(mBtnUpdateView.getResources().getString(R.string.menu_remocon_making));
	}

	/**
	 * Copies the user_remocon asset at mPosition into arrayByte and rewinds it to 0; returns true
	 * only when the file exists and reads without IOException.
	 */
	public boolean ReadRemoconFile(ArrayByte arrayByte)
	{

		AssetManager assetManager = MyRemoconActivity.mMyRemoconActivity.getAssets();
		String[] files = null;
		boolean boResult = false;

		try {

			files = assetManager.list("user_remocon");
		} catch (IOException e) {
			e.printStackTrace();
			return boResult;
		}


		// With three files and position 6 ("EMPTY REMOCON"), nothing is read and false is
		// returned, so LoadUserRemocon is skipped.
		if (mPosition < files.length) {
			InputStream is = null;
			try {
				is = assetManager.open("user_remocon" + "/" + files[mPosition]);

				arrayByte.write(is);

				is.close();

			} catch (IOException e) {
				e.printStackTrace();
				return boResult;
			}

			arrayByte.setPosition(0);
			boResult = true;
		}
		else {
			arrayByte.setPosition(0);
		}

		 return boResult;
	}

	@Override
	public void onBackPressed()
	{
		// Clears the static instance and frees the icons as cancel does, and tells the caller
		// nothing was made before the dialog closes.
		mMakeRemoconDialog = null;
		mIa.release(null);
		mListener.btnChanged(null);
		super.onBackPressed();
	}

	public interface OnBtnChangedListener
	{
		public abstract void btnChanged(Remocon remocon);
	}

	@Override
	public void colorChanged(String key, int color)
	{
		m_bColorPickerDialogActive = false;

		// The flag is cleared first so the picker can be opened again even when a 0 color leaves
		// the current one unchanged.
		if (color == 0) {return;}

		m_Color = color;

		mBtnUpdateView.btn_color.setBackgroundColor(m_Color);
	}

	@Override
	public void bitmapChanged(Bitmap bitmap)
	{
		// Called from the spinner with the selected icon; the result is kept as PNG bytes and
		// shown on btn_bg_image.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		// scale to a fixed width of 380, keeping the aspect ratio
		int ww = MyRemocon.FRAME_LAYOUT_WIDTH;
		// Multiplying before dividing keeps integer precision: a 190x285 bitmap with a frame width
		// of 380 gives 285*380/190 = 570, halved to 190x285.
		int hhh = h * ww / w;

		ww = ww / 2;
		hhh = hhh / 2;

		Bitmap dstBitamp = Bitmap.createScaledBitmap(bitmap, ww, hhh, true);
    	m_bg_Image = MmLib.encode(dstBitamp, Bitmap.CompressFormat.PNG, 100);

		if (m_bg_Image != null)
	    {
	    	btn_bg_image.setBackgroundDrawable(new BitmapDrawable( MmLib.getRoundedCornerBitmapMenu( MmLib.decode(m_bg_Image), size[nImage[0]].x, size[nImage[0]].y, 5, 5 )));
	    	m_bg_imageLen = m_bg_Image.length;
	    	// Only the scaled copy is recycled here; the source bitmap belongs to mIa and is freed
	    	// by release.
	    	dstBitamp.recycle();
	    }
	}

	

	/**
	 * Absolute-layout form whose widgets take their size and position from the slot tables; its
	 * mListener is the dialog's inner listener, not the caller's.
	 */
	private class BtnUpdateView extends AbsoluteLayout {

		String [] sLabel = new String[] {
				MmLib.getResourcesString(R.string.remocon_name),
				MmLib.getResourcesString(R.string.remocon_type),
				MmLib.getResourcesString(R.string.text_color),
				MmLib.getResourcesString(R.string.remocon_bgiamge)
		};
		
		TextView [] lable = new TextView[ nLabel.length ];
		EditText [] editText = new EditText[ nText.length ];
		Spinner [] spinner = new Spinner[ nSpinner.length ];
		Button btn_ok = null;
		Button btn_close = null;
		Button btn_color = null;
		
		private OnBtnChangedListener mListener;
		private ArrayList<String> list = new ArrayList<String>();
		private ArrayAdapter<String> adapter;
		private Context mContext;

		BtnUpdateView(final Context c, OnBtnChangedListener btnListener)
		{
			super(c); mContext = c;
			
			// Built before the spinner because the spinner's selection callback reads bitmaps from
			// mIa.
			mIa = new BtnIconListAdapter( mContext );

			mListener = btnListener;
			setBackgroundColor(Color.rgb(0, 143, 255));
			
			for (int i = 0; i < nLabel.length; i++) {

				int nOrder = nLabel[i];
				
				lable[i] = new TextView(mContext);
				lable[i].setText(sLabel[i]); lable[i].setTextColor(Color.YELLOW); lable[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); lable[i].setPadding(10, 0, 0, 0);
				addView(lable[i], new CustomLayoutParams( size[ nOrder ].x, size[ nOrder ].y, pt[ nOrder ].x, pt[ nOrder ].y ) );
			}

			for (int i = 0; i < nText.length; i++) {

				int nOrder = nText[i];
				
				editText[i] = new EditText(mContext);
				editText[i].setText("".trim()); editText[i].setTextSize(14); editText[i].setGravity(Gravity.CENTER); editText[i].setPadding(0, 0, 0, 0);
				addView(editText[i], new CustomLayoutParams( size[ nOrder ].x, size[ nOrder ].y, pt[ nOrder ].x, pt[ nOrder ].y ) );
			}
			
			for (int i = 0; i < nSpinner.length; i++) {
				
				int nOrder = nSpinner[i];
				
				spinner[i] = new Spinner(mContext);
				spinner[i].setPadding( 10, 5, 5, 5 );
				// One spinner, so the seven type names are added once; their order must match the
				// fgimage and user_remocon asset order.
				list.add("TV");
				list.add("TV+SETTOP");
				list.add("TV+DVD");
				list.add("TV+SETTOP+DVD");
				list.add("AIRCON");
				list.add("TV+SETTOP+AIRCON");
				list.add("EMPTY REMOCON");
				adapter = new ArrayAdapter<String>( c, android.R.layout.simple_spinner_item, list );
				adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
				spinner[i].setAdapter( adapter );
				spinner[i].setOnItemSelectedListener( new AdapterView.OnItemSelectedListener(){
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			    	{
					    // The same position picks the preview bitmap now and the asset file when
					    // OK is pressed.
					    Bitmap bmp = (Bitmap) mIa.getItem(position);
			    		mPosition = position;
			    		bitmapChanged(bmp);
			    	}
			    	public void onNothingSelected(AdapterView<?> parent) {}
				} );
				
				addView( spinner[i], new CustomLayoutParams( size[ nOrder ].x, size[ nOrder ].y, pt[ nOrder ].x, pt[ nOrder ].y ) );
			}
			btn_ok = new Button(mContext);
			 btn_ok.setText(getResources().getString(R.string.btn_ok));
			addView(btn_ok, new CustomLayoutParams( size[ nBtn[0] ].x, size[ nBtn[0] ].y, pt[ nBtn[0] ].x, pt[ nBtn[0] ].y ) );
			btn_ok.setOnClickListener(new OnClickListener(){public void onClick(View v)
			{
				 // A fresh Remocon is built on each press; the name is kept in m_sName so the
				 // inner listener can reapply it after loading.
				 m_sName = editText[0].getText().toString().trim();

				 mRemocon = new Remocon(0);
				 mRemocon.setName(m_sName);
				 mRemocon.setColor(m_Color);

				 mListener.btnChanged(mRemocon);
			}});
			
			btn_close = new Button(mContext);
			 btn_close.setText(getResources().getString(R.string.btn_cancel));
			addView(btn_close, new CustomLayoutParams( size[ nBtn[1] ].x, size[ nBtn[1] ].y, pt[ nBtn[1] ].x, pt[ nBtn[1] ].y ) );
			btn_close.setOnClickListener(new OnClickListener(){public void onClick(View v)
			{
				// Cancel reports null, which skips loading but still frees the icons and
				// dismisses.
				mListener.btnChanged(null);
			}});

			btn_color = new Button(mContext);
			btn_color.setText("");
			addView(btn_color, new CustomLayoutParams( size[ nBtn[2] ].x, size[ nBtn[2] ].y, pt[ nBtn[2] ].x, pt[ nBtn[2] ].y ) );
			btn_color.setOnClickListener(new OnClickListener(){public void onClick(View v)
			{
				// The flag blocks a second show until colorChanged clears it.
				if (m_bColorPickerDialogActive == false) {
					
					m_bColorPickerDialogActive = true;

					MyRemoconActivity.mColorPickerDialog.Reinit(mMakeRemoconDialog, "", m_Color, Color.BLACK);
					MyRemoconActivity.mColorPickerDialog.show();
				}
			}});


			btn_bg_image = new MmButton(mContext);
			addView(btn_bg_image, new CustomLayoutParams( size[ nImage[0] ].x, size[ nImage[0] ].y, pt[ nImage[0] ].x, pt[ nImage[0] ].y ) );
			btn_bg_image.setOnClickListener(new OnClickListener(){public void onClick(View v)
			{

			}});
		}
		
	}

	/**
	 * Holds one decoded bitmap per fgimage asset, in listing order, and hands them to the spinner
	 * callback by position.
	 */
	public class BtnIconListAdapter extends BaseAdapter
	{
		private ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();
		private File[] mFiles = null;
	    	
		BtnIconListAdapter(Context c)
		{
			// This assigns the enclosing dialog's mContext, which getView then uses.
			mContext = c;

			AssetManager assetManager = MyRemoconActivity.mMyRemoconActivity.getAssets();

			String[] files = null;

			try {
				files = assetManager.list("fgimage");
			} catch (IOException e) {
				e.printStackTrace();
			}

			// A file that fails to open is skipped, shifting later bitmaps down one position.
			for (int i = 0; i < files.length; i++) {

				InputStream is = null;
				try {
					is = assetManager.open("fgimage" + "/" + files[i]);
					Bitmap bm = BitmapFactory.decodeStream(is);
					mBitmapList.add( bm );
					is.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		/**
		 * Empties the list, recycling each bitmap except one identical to bmp; afterwards getCount
		 * returns 0.
		 */
		public void release(Bitmap bmp)
		{
			while (mBitmapList.size() > 0) {

				Bitmap bm = mBitmapList.remove(0);
				if (bm != bmp) {
					bm.recycle();
				}
			}
		}
		
		public int getCount() {return mBitmapList.size();}
		public Object getItem(int position) {return mBitmapList.get(position);}
		public long getItemId(int position) {return position;}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView imageView;
			if (convertView == null) {  // if it's not recycled, initialize some attributes
				
				imageView = new ImageView( mContext );
				imageView.setLayoutParams( new AbsListView.LayoutParams(95,  95 )  );
            	imageView.setAdjustViewBounds(false);
            	imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            	imageView.setPadding(2, 2, 2, 2);
            	
			} else {
				
				imageView = (ImageView) convertView;
			}

			// Convert views are reused, so the bitmap is set on every call.
			imageView.setImageBitmap( mBitmapList.get( position ) );
	        return imageView;
		}
	}
}
