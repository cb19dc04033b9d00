/*
 * Edits one remote's properties in a dialog: eight text fields, a text color and two images,
 * placed at fixed spots in an AbsoluteLayout from the pt and size tables. The constructor looks
 * the remote up by id, and onCreate builds BtnUpdateView and loads the stored images. Edits stay
 * in m_Color, m_Image, m_bg_Image and m_bgbtn_Image until OK copies them into the remote. Image
 * choices go out through sub-dialogs or the activity's handler and come back through
 * selectChanged, bitmapChanged or mUpdateBtnDialogHandler, where the static mCurrentBtnIdex says
 * which slot a result is for. OK, Cancel and Delete report through the wrapper listener from
 * onCreate, and Back reports through onBackPressed; both clear the static instance.
 */
package com.lorvania.remoconw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;

/**
 * Acts as the callback target for the shared color picker, the image list dialogs and the default
 * background list, so each picker hands its result straight back into this dialog's pending
 * fields.
 */
public class MakeRemoconDialog extends Dialog implements ColorPickerDialog.OnColorChangedListener, ImageListDialog.OnSelectChangedListener, BgImageListDialog.OnBitmapChangedListener {
	
	/**
	 * Holds the open dialog so the anonymous click handlers and the handler can pass it to the
	 * pickers as their listener; it is set in the constructor and cleared to null when the dialog
	 * closes.
	 */
	static MakeRemoconDialog mMakeRemoconDialog;
	
	public Context mContext;
	
	RemoconManager mRemoconMgr = new RemoconManager();
	
	/**
	 * Remote being edited, fetched by id in the constructor; OK, export and email write the edited
	 * fields into it.
	 */
	private Remocon mRemocon;
	/**
	 * Pending button image; set only by the slot-2 branches and cleared by the view constructor,
	 * by OK and by export after use.
	 */
	byte [] m_bgbtn_Image = null;
	/**
	 * Pending text color, seeded from the remote and replaced by colorChanged.
	 */
	int	m_Color = Color.BLACK;
	/**
	 * Id of the remote in MyRemocon and the adapter table; set to -1 once the dialog reports its
	 * result.
	 */
	private int mBtnID;
	/**
	 * Receives the edited remote on OK, the removed remote on Delete, and null on Cancel or Back.
	 */
	public interface OnBtnChangedListener{
		void btnChanged(Remocon remocon);
	}
	private OnBtnChangedListener mListener;
	BtnUpdateView mBtnUpdateView = null;
	/**
	 * Guards against opening the shared color picker a second time before colorChanged has
	 * answered.
	 */
	boolean m_bColorPickerDialogActive = false;
	
	/**
	 * Pending foreground (slot 0) and background (slot 1) images as PNG bytes; onCreate seeds them
	 * with the remote's current images, so OK writes back the old bytes when nothing was picked.
	 */
	byte [] m_Image = null;
	byte [] m_bg_Image = null;
	private RemoconMenuAdapter mRemoconMenuAdapter;
	
	// x, y of each control
	final static Point [] pt = { new Point(0,0), new Point(110,0), new Point(270,10),
		 						 new Point(  0,40), new Point(110,40), new Point(270,70),
		 						 new Point(  0,80), new Point(110,80), new Point(270,130),
		 						 new Point(  0,120), new Point(110,120),
		 						 new Point(  0,160), new Point(110,160),
		 						 new Point(  0,200), new Point(110,200),
		 						 new Point(  0,240), new Point(110,240),
		 						 new Point(  0,280), new Point(110,280),
		 						 new Point(  0,320), new Point(110,320),
		 						 new Point( 80,360), new Point( 200, 360), new Point( 240, 360),
		 						 new Point( 90,400), new Point( 210, 400), new Point( 240, 400),
		 						 new Point(270,210), new Point(270,290)
	};

	// width, height of each control
	final static Point [] size = { new Point(110,40), new Point(160,40), new Point(100,60),
		  						   new Point(110,40), new Point(160,40), new Point(100,60),
		  						   new Point(110,40), new Point(160,40), new Point(100,60),
		  						   new Point(110,40), new Point(160,40), 
		  						   new Point(110,40), new Point(160,40),  
		  						   new Point(110,40), new Point(160,40), 
		  						   new Point(110,40), new Point(160,40), 
		  						   new Point(110,40), new Point(160,40),
		  						   new Point(110,40), new Point(160,40),
		  						   new Point(120,40), new Point(120,40), new Point(120,40),
		  						   new Point( 90,200), new Point(90,200), new Point(90,200),
		  						   new Point(100,80), new Point( 100,80), new Point(80,60),
	}; 
	// indexes into pt and size for labels, text fields, buttons and images
	final static int [] nLabel = { 0,3,6,9,11,13,15,17,19,21,22}; 
	/**
	 * Eight text fields, one per entry of the remote's values array, in the same order as the
	 * labels before the color label.
	 */
	final static int [] nText =  { 1,4,7,10,12,14,16,18}; 
	/**
	 * Button order: OK, Cancel, Delete, export to file, e-mail, color; the color button sits at
	 * index 20, beside the text color label at 19.
	 */
	final static int [] nBtn =   { 2,5,8,27,28,20};
	/**
	 * Slots 0 and 1 are the foreground and background image buttons, also used to size the scaled
	 * previews.
	 */
	final static int [] nImage =   { 24, 25};
	
	/**
	 * One image list dialog per image slot, indexed by mCurrentBtnIdex; kept static so the handler
	 * can reach it too.
	 */
	static ImageListDialog []mImageListDialog = new ImageListDialog[3];
	/**
	 * Which image slot the next picker result belongs to: 0 foreground, 1 background, 2 button
	 * image; set by the image button clicks before a picker opens.
	 */
	static int mCurrentBtnIdex = 0;
	
	/**
	 * Only stores references and reads the remote and its color; the views are built later, in
	 * onCreate.
	 */
	public MakeRemoconDialog(Context context, OnBtnChangedListener listener, RemoconMenuAdapter remocon, int btn_id) {
		super(context);

		mContext = context;
		mListener = listener;
		mRemoconMenuAdapter = remocon;
		
		mBtnID = btn_id;
		mRemocon = MyRemocon.get(mBtnID);
		mMakeRemoconDialog = this;
		m_Color = mRemocon.getColor();

		
	}
	/**
	 * Builds the view first, because the BtnUpdateView constructor clears m_bgbtn_Image and reads
	 * the remote's text values; only afterwards are the stored images copied into the pending
	 * fields.
	 */
	@Override
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		OnBtnChangedListener btnListener;

		// Wraps the caller's listener so every result from the view also clears the id and the
		// static instance and dismisses the dialog, in that order, before anything else can reuse
		// it.
		btnListener = new OnBtnChangedListener() {
			public void btnChanged(Remocon remocon) {
				mBtnID = -1;
				mMakeRemoconDialog = null;
				mListener.btnChanged(remocon);
				
				dismiss();
			}
		};

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mBtnUpdateView = new BtnUpdateView(getContext(), btnListener);
		setContentView(mBtnUpdateView);	
		
		mBtnUpdateView.btn_color.setBackgroundColor(m_Color);
		m_bg_Image = mRemocon.m_bg_Image;
		m_Image = mRemocon.m_Image;
		
		setTitle(mBtnUpdateView.getResources().getString(R.string.label_remocon_property_edit));
	}

	/**
	 * Receives a picked image and scales it for the slot chosen in mCurrentBtnIdex, stores it as
	 * PNG bytes, and shows a rounded preview rebuilt from those bytes, so the preview does not
	 * depend on the recycled source bitmaps.
	 */
	@Override
	public void selectChanged(Bitmap bit) {
		int nScaledHeight, nBitmapHeight, width, height;
		Bitmap bitmap = bit;

		if(bitmap != null){
			Bitmap dstBitamp;

			if(mCurrentBtnIdex == 0)
			{
				// Slot 0 is stretched to the fixed 90x200 image slot whatever the source's aspect
				// ratio.
				nScaledHeight = bitmap.getHeight() * MyRemocon.FRAME_LAYOUT_WIDTH / bitmap.getWidth();
				width = size[nImage[0]].x;
				height = size[nImage[0]].y;
				dstBitamp = Bitmap.createScaledBitmap(bitmap, width, height , true);
				m_Image = MmLib.encode(dstBitamp, Bitmap.CompressFormat.PNG, 100);		
				// The source and scaled bitmaps are recycled only when encoding gave bytes; on
				// failure both stay alive and the preview is unchanged.
				if(m_Image != null){
					btn_fg_image.setBackgroundDrawable(new BitmapDrawable(MmLib.getRoundedCornerBitmapMenu(MmLib.decode(m_Image), size[nImage[0]].x, size[nImage[0]].y, 5, 5)));
					bitmap.recycle();
					dstBitamp.recycle();			
				}

			}
			else if(mCurrentBtnIdex == 1)
			{
				// Height follows the frame width's aspect ratio but is never less than the source
				// height; with a frame width of 480, a 240x300 source gives 600, and a 960x1280
				// source keeps 1280.
				nScaledHeight = bitmap.getHeight() * MyRemocon.FRAME_LAYOUT_WIDTH / bitmap.getWidth();
				nBitmapHeight = bitmap.getHeight();
				if(nBitmapHeight > nScaledHeight)
					nScaledHeight = nBitmapHeight;
				// Both sides are then halved, so the 240x300 example becomes 240x300 and the
				// 960x1280 one becomes 240x640.
				width = MyRemocon.FRAME_LAYOUT_WIDTH / 2;
				height = nScaledHeight / 2;
				dstBitamp = Bitmap.createScaledBitmap(bitmap, width, height , true);
				m_bg_Image = MmLib.encode(dstBitamp, Bitmap.CompressFormat.PNG, 100);		
				if(m_bg_Image != null){
					btn_bg_image.setBackgroundDrawable(new BitmapDrawable(MmLib.getRoundedCornerBitmapMenu(MmLib.decode(m_bg_Image), size[nImage[1]].x, size[nImage[1]].y, 5, 5)));
					bitmap.recycle();
					dstBitamp.recycle();			
				}
			}
			else if(mCurrentBtnIdex == 2)
			{
				// Only sources wider than the frame are scaled down to the frame width with the
				// same aspect ratio; narrower ones are encoded as they are.
				if(bitmap.getWidth() > MyRemocon.FRAME_LAYOUT_WIDTH)
				{
					nScaledHeight = bitmap.getHeight() * MyRemocon.FRAME_LAYOUT_WIDTH / bitmap.getWidth();
					width = MyRemocon.FRAME_LAYOUT_WIDTH;
					height = nScaledHeight;
					dstBitamp = Bitmap.createScaledBitmap(bitmap, width, height , true);
					bitmap.recycle();	
				}
				else
					dstBitamp = bitmap;

				m_bgbtn_Image = MmLib.encode(dstBitamp, Bitmap.CompressFormat.PNG, 100);		
				if(m_bgbtn_Image != null){
					btn_bgbtn_image.setBackgroundDrawable(new BitmapDrawable(MmLib.getRoundedCornerBitmapMenu(MmLib.decode(m_bgbtn_Image), size[nImage[2]].x, size[nImage[2]].y, 5, 5)));
					dstBitamp.recycle();			
				}

			}
		}
	}
	
	/**
	 * Clears mBtnID and the static instance as the wrapper does, and reports cancellation (null)
	 * to the caller's listener before the default back handling closes the dialog.
	 */
	public void onBackPressed() {
		mBtnID = -1;
		mMakeRemoconDialog = null;
		mListener.btnChanged(null);
		super.onBackPressed();
	}

	
	/**
	 * A color of 0 leaves the current color as it was; the guard flag is cleared either way so the
	 * color button can open the picker again.
	 */
	public void colorChanged(String key, int color) {

		m_bColorPickerDialogActive = false;
		if(color != 0){
			m_Color = color;
			mBtnUpdateView.btn_color.setBackgroundColor(m_Color);
		}
		
	}
	 
    /**
     * Result of the default background list: scales to half the frame width and half the
     * aspect-ratio height, without the minimum-height rule of slot 1; with a frame width of 480, a
     * 600x800 source gives 240x320.
     */
    public void bitmapChanged(Bitmap bitmap) {
		int nScaledHeight, width, height;

    	nScaledHeight = bitmap.getHeight() * MyRemocon.FRAME_LAYOUT_WIDTH / bitmap.getWidth();
		width = MyRemocon.FRAME_LAYOUT_WIDTH / 2;
		height = nScaledHeight / 2;
		Bitmap dstBitamp = Bitmap.createScaledBitmap(bitmap, width, height , true);
		m_bg_Image = MmLib.encode(dstBitamp, Bitmap.CompressFormat.PNG, 100);		
		if(m_bg_Image != null){
			btn_bg_image.setBackgroundDrawable(new BitmapDrawable(MmLib.getRoundedCornerBitmapMenu(MmLib.decode(m_bg_Image), size[nImage[1]].x, size[nImage[1]].y, 5, 5)));
			// Only the scaled copy is recycled here; the bitmap passed in is left to its caller.
			dstBitamp.recycle();			
		} 
    }
    static BgImageListDialog mBgImageListDialog = null;
    
	/**
	 * Builds every control at a fixed position and wires its clicks; it reads and writes the outer
	 * dialog's pending fields directly.
	 */
	private class BtnUpdateView extends AbsoluteLayout {
		private Context mContext;
		private OnBtnChangedListener mListener;
		
		/**
		 * Label texts in display order; entry i goes to position nLabel[i], so both arrays must
		 * keep the same length.
		 */
		String [] sLabel = { MmLib.getResourcesString(R.string.remocon_name), 
							 MmLib.getResourcesString(R.string.manufacturer),  
							 MmLib.getResourcesString(R.string.remocon_type),
							 MmLib.getResourcesString(R.string.product_number),
							 MmLib.getResourcesString(R.string.remocon_tag),
							 
							 MmLib.getResourcesString(R.string.remocon_width),
							 MmLib.getResourcesString(R.string.remocon_height),
							 MmLib.getResourcesString(R.string.remocon_zheight),
							 
							 MmLib.getResourcesString(R.string.text_color),
							 MmLib.getResourcesString(R.string.remocon_picture),  
							 MmLib.getResourcesString(R.string.remocon_bgiamge),  
		};
		
		TextView lable [] = new TextView [nLabel.length];
		EditText editText [] = new EditText [nText.length];
		
		Button btn_ok = null;
		Button btn_delete = null; //delete
		Button btn_close = null; //close 
		Button btn_export = null; //export to file
		Button btn_email = null; //sendemail
		Button btn_color = null;

		
		BtnUpdateView(Context c, OnBtnChangedListener btnListener) {
			super(c);
			
			mContext = c;
			mListener = btnListener;
			setBackgroundColor(0xFF008FFF);
			
			// Starts each dialog with no pending button image, so a choice left over from an
			// earlier dialog is not applied.
			m_bgbtn_Image = null;
			
			// labels
			int i, nOrder;

			// Each control takes its width, height, x and y from the same index of size and pt,
			// passed to CustomLayoutParams in that order.
			for(i = 0; i < nLabel.length; i++) {
				nOrder = nLabel[i];
				lable[i] = new TextView(mContext);
				lable[i].setText(sLabel[i]);
				lable[i].setTextColor(Color.YELLOW);
				lable[i].setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				lable[i].setPadding(10, 0, 0, 0);
				
				addView(lable[i], new CustomLayoutParams(
						size[nOrder].x, size[nOrder].y,//width&height
						pt[nOrder].x, pt[nOrder].y)//x&y
				);
				
			}

			// editText
			String[] sValues = mRemocon.getValues();
			// Values are trimmed when shown and again when read back, so surrounding spaces never
			// reach the remote.
			for(i = 0; i < nText.length; i++)
			{
				nOrder = nText[i];
				editText[i] = new EditText(mContext);
				editText[i].setText(sValues[i].trim());
				editText[i].setTextSize(14);
				editText[i].setGravity(Gravity.CENTER);
				editText[i].setPadding(0, 0, 0, 0);
				addView(editText[i], new CustomLayoutParams(
						size[nOrder].x, size[nOrder].y,//width&height
						pt[nOrder].x, pt[nOrder].y)//x&y
					);
				
			}

			btn_ok = new Button(mContext);
			btn_ok.setText(getResources().getString(R.string.btn_ok));
			addView(btn_ok, new CustomLayoutParams(
					size[nBtn[0]].x, size[nBtn[0]].y,//width&height
					pt[nBtn[0]].x, pt[nBtn[0]].y)//x&y
			);
			// Gathers the eight fields, then applies the color and any pending images before
			// marking the remote updated and reporting it; the wrapper listener then closes the
			// dialog.
			btn_ok.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					int nOrder = 0;
					String []sValues = new String[8];

					sValues[nOrder++] = editText[0].getText().toString().trim();
					sValues[nOrder++] = editText[1].getText().toString().trim();
					sValues[nOrder++] = editText[2].getText().toString().trim();
					sValues[nOrder++] = editText[3].getText().toString().trim();
					sValues[nOrder++] = editText[4].getText().toString().trim();
					sValues[nOrder++] = editText[5].getText().toString().trim();
					sValues[nOrder++] = editText[6].getText().toString().trim();
					sValues[nOrder++] = editText[7].getText().toString().trim();
					mRemocon.setValues(sValues);
					mRemocon.setColor(m_Color);
					
					// Pending images are cleared once written, so a later export or e-mail does
					// not apply them again.
					if(m_bgbtn_Image != null){
						mRemocon.setButtonImage(m_bgbtn_Image);
						m_bgbtn_Image = null;
					}
					if(m_Image != null)
					{
						mRemocon.m_Image = m_Image;
						m_Image = null;
					}
					if(m_bg_Image != null)
					{
						mRemocon.m_bg_Image = m_bg_Image;
						// The background length is stored with the bytes, so the two stay in step.
						mRemocon.m_bg_imageLen = m_bg_Image.length;
						m_bg_Image = null;
					}
					// Sets the update mark on the remote before it is reported.
					mRemocon.m_nUpdate = Remocon.UPDATE;
					mListener.btnChanged(mRemocon);
				}
			});
			
			btn_close = new Button(mContext);
			btn_close.setText(getResources().getString(R.string.btn_cancel));
			addView(btn_close, new CustomLayoutParams(
					size[nBtn[1]].x, size[nBtn[1]].y,//width&height
					pt[nBtn[1]].x, pt[nBtn[1]].y)//x&y
			);
			// Cancel reports null, which the wrapper turns into a close without changing the
			// remote.
			btn_close.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					mListener.btnChanged(null);
				}
			});
			
			btn_delete = new Button(mContext);
			btn_delete.setText(getResources().getString(R.string.btn_delete));
			addView(btn_delete, new CustomLayoutParams(
					size[nBtn[2]].x, size[nBtn[2]].y,//width&height
					pt[nBtn[2]].x, pt[nBtn[2]].y)//x&y
			);
			// The hot remote cannot be deleted, exported or e-mailed, so those three buttons are
			// hidden for it.
			if(mBtnID == MyRemocon.HOT_REMOCON)
				btn_delete.setVisibility(INVISIBLE);
			btn_delete.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Removes the entry from the adapter's table by id and passes what was removed
					// to the listener.
					Remocon remocon = mRemoconMenuAdapter.mRemoconTable.remove(mBtnID);
					mListener.btnChanged(remocon);
				}
			});
			
			//export to file
			btn_export = new Button(mContext);
			btn_export.setText(getResources().getString(R.string.btn_to_file));
			addView(btn_export, new CustomLayoutParams(
					size[nBtn[3]].x, size[nBtn[3]].y,//width&height
					pt[nBtn[3]].x, pt[nBtn[3]].y)//x&y
			);	
			if(mBtnID == MyRemocon.HOT_REMOCON)
				btn_export.setVisibility(INVISIBLE);
			// Writes the edited fields into the remote like OK, but keeps the dialog open and
			// leaves the two picture fields pending; the save itself is done by id.
			btn_export.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					int nOrder = 0;
					String []sValues = new String[8];

					sValues[nOrder++] = editText[0].getText().toString().trim();
					sValues[nOrder++] = editText[1].getText().toString().trim();
					sValues[nOrder++] = editText[2].getText().toString().trim();
					sValues[nOrder++] = editText[3].getText().toString().trim();
					sValues[nOrder++] = editText[4].getText().toString().trim();
					sValues[nOrder++] = editText[5].getText().toString().trim();
					sValues[nOrder++] = editText[6].getText().toString().trim();
					sValues[nOrder++] = editText[7].getText().toString().trim();

					mRemocon.setValues(sValues);
					mRemocon.setColor(m_Color);
					
					if(m_bgbtn_Image != null){
						mRemocon.setButtonImage(m_bgbtn_Image);
						m_bgbtn_Image = null;
					}					
					
					Calendar calendar = Calendar.getInstance();
					
					String FileName;
					
					// With an empty name the suggested file name is built from the current time:
					// Mm, a two-digit year, month, day, an underscore, then 24-hour hour, minute
					// and second, each zero-padded, and .myk.
					if(sValues[0].length() == 0)
					{					
						// Calendar months start at 0, hence the +1.
						FileName = String.format("Mm%02d%02d%02d_%02d%02d%02d.myk", calendar.get(Calendar.YEAR) % 100, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), 
															     	calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)); 
					}
					else
					{
						FileName = sValues[0] + ".myk";
					}
					// The suggestion only fills the text box; the user may change it before
					// saving.
					final LinearLayout linear = (LinearLayout) View.inflate(getContext(), R.layout.popup_layout, null);
					EditText edittext = (EditText)linear.findViewById(R.id.dirname);
					edittext.setText(FileName);
					
					new AlertDialog.Builder(getContext())
					.setTitle(getResources().getString(R.string.input_file_name))
					.setView(linear)
					.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							EditText edittext = (EditText)linear.findViewById(R.id.dirname);
							String fname = edittext.getText().toString();
							
							// An empty name skips the save, and Cancel does nothing.
							if (fname.length() > 0) {
								MyRemocon.SaveOneRemoconFile(fname, mBtnID);
							}
						}
					})
					.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					})
					.show();
				}
			});
			
			//sendemail
			btn_email = new Button(mContext);
			btn_email.setText(getResources().getString(R.string.btn_to_mail));
			addView(btn_email, new CustomLayoutParams(
					size[nBtn[4]].x, size[nBtn[4]].y,//width&height
					pt[nBtn[4]].x, pt[nBtn[4]].y)//x&y
			);
			if(mBtnID == MyRemocon.HOT_REMOCON)
				btn_email.setVisibility(INVISIBLE);
			btn_email.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Repeats the visibility rule, so the click does nothing for the hot remocon.
					if(mBtnID != MyRemocon.HOT_REMOCON){
						int nOrder = 0;
						String []sValues = new String[8];

						sValues[nOrder++] = editText[0].getText().toString().trim();
						sValues[nOrder++] = editText[1].getText().toString().trim();
						sValues[nOrder++] = editText[2].getText().toString().trim();
						sValues[nOrder++] = editText[3].getText().toString().trim();
						sValues[nOrder++] = editText[4].getText().toString().trim();
						sValues[nOrder++] = editText[5].getText().toString().trim();
						sValues[nOrder++] = editText[6].getText().toString().trim();
						sValues[nOrder++] = editText[7].getText().toString().trim();
						mRemocon.setValues(sValues);
						mRemocon.setColor(m_Color);
						
						if(m_bgbtn_Image != null){
							mRemocon.setButtonImage(m_bgbtn_Image);
						}					
						// The attachment name comes from the remote's name after setValues, so it
						// reflects the text just typed; the pending button image stays set here,
						// unlike export.
						String szSendFilePath = mRemocon.getName() + ".myk" + ".pdf";
						MyRemocon.SaveOneRemoconSendFile(szSendFilePath, mBtnID);							

						// Checks that the save produced the file, and shows a short "file not
						// found" message instead of sending.
						File f = new File(MyRemocon.GetRemoconSendFilePath() + szSendFilePath);
						if(!f.exists()) { 
							Toast.makeText(mContext, getResources().getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
						}
						else
						{
							// Sends the file as a stream attachment through any app that takes
							// ACTION_SEND, started from the main activity's static instance.
							Uri fileUri = Uri.fromFile(f);
							Intent it = new Intent(Intent.ACTION_SEND);
							it.setType("plain/text");
							it.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.send_remocon_file));
							it.putExtra(Intent.EXTRA_TEXT, szSendFilePath + getResources().getString(R.string.file_append));
							it.putExtra(Intent.EXTRA_STREAM, fileUri);
							MyRemoconActivity.mMyRemoconActivity.startActivity(it);
						}
					}
				}
			});
			
			btn_color = new Button(mContext);
			btn_color.setText("");
			addView(btn_color, new CustomLayoutParams(
					size[nBtn[5]].x, size[nBtn[5]].y,//width&height
					pt[nBtn[5]].x, pt[nBtn[5]].y)//x&y
			);
			btn_color.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// The picker is shared through MyRemoconActivity and reset with this dialog as
					// listener, the current color, and black.
					if(!m_bColorPickerDialogActive){
						m_bColorPickerDialogActive = true;
						MyRemoconActivity.mColorPickerDialog.Reinit(mMakeRemoconDialog, "", m_Color, Color.BLACK);
						MyRemoconActivity.mColorPickerDialog.show();		
					}
				}
			});
			
			btn_fg_image = new MmButton(mContext);
			if(mRemocon.m_Image != null){
				btn_fg_image.setBackgroundDrawable(new BitmapDrawable(MmLib.getRoundedCornerBitmapMenu(MmLib.decode(mRemocon.m_Image), size[nImage[0]].x, size[nImage[0]].y, 5, 5)));
			}

			addView(btn_fg_image, new CustomLayoutParams(
					size[nImage[0]].x, size[nImage[0]].y,//width&height
					pt[nImage[0]].x, pt[nImage[0]].y)//x&y
			);
			btn_fg_image.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// The slot index is set before any picker opens, so the result lands in the
					// foreground slot.
					mCurrentBtnIdex = 0;
					String []cont_str = new String[2];
					cont_str[0] = getResources().getString(R.string.label_gallery);
					cont_str[1] = getResources().getString(R.string.label_storage);

					final String [] str={cont_str[0],cont_str[1]};  
					new AlertDialog.Builder(mContext)  
				       .setTitle("")  
				       .setItems(str, new DialogInterface.OnClickListener() {  
				            public void onClick(DialogInterface dialog, int which) {  
				            	switch(which) {
								case 0:
									// The gallery path is left to the main activity's handler
									// under message 11; storage opens a list of images from the
									// remote file folder that answers through selectChanged.
									MyRemoconActivity.mMyRemoconActivity.mActivityHandler.sendEmptyMessage(11);
									break;
								case 1:
									String path1 = MyRemocon.GetRemoconFilePath();
									mImageListDialog[mCurrentBtnIdex] = new ImageListDialog(mContext, mMakeRemoconDialog, path1, MmLib.getResourcesString(R.string.select_fg_image));
									mImageListDialog[mCurrentBtnIdex].show(); 
									break;
								default:
									break;
								}
				            }  
				        })  
				        .create()  
				        .show();    
				}
			});
			
			btn_bg_image = new MmButton(mContext);
			if(mRemocon.m_bg_Image != null){
				btn_bg_image.setBackgroundDrawable(new BitmapDrawable(MmLib.getRoundedCornerBitmapMenu(MmLib.decode(mRemocon.m_bg_Image), size[nImage[1]].x, size[nImage[1]].y, 5, 5)));
			}
			addView(btn_bg_image, new CustomLayoutParams(
					size[nImage[1]].x, size[nImage[1]].y,//width&height
					pt[nImage[1]].x, pt[nImage[1]].y)//x&y
			);
			btn_bg_image.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Background slot: message 13 for the gallery, a list of the background folder
					// for storage, or the default list, which answers through bitmapChanged.
					mCurrentBtnIdex = 1;
					String []cont_str = new String[3];
					cont_str[0] = getResources().getString(R.string.label_gallery);
					cont_str[1] = getResources().getString(R.string.label_storage);
					cont_str[2] = getResources().getString(R.string.label_default_image);
					
					final String [] str={cont_str[0],cont_str[1],cont_str[2]};  
					new AlertDialog.Builder(mContext)  
				       .setTitle("")  
				       .setItems(str, new DialogInterface.OnClickListener() {  
				            public void onClick(DialogInterface dialog, int which) {  
				            	switch(which) {
								case 0:
									MyRemoconActivity.mMyRemoconActivity.mActivityHandler.sendEmptyMessage(13);
									break;
								case 1:
									String path = MyRemocon.GetRemoconBgFilePath();				
									mImageListDialog[mCurrentBtnIdex] = new ImageListDialog(mContext, mMakeRemoconDialog, path, MmLib.getResourcesString(R.string.select_bg_image));
									mImageListDialog[mCurrentBtnIdex].show(); 
									break;
								case 2:
									mBgImageListDialog = new BgImageListDialog(mContext, mMakeRemoconDialog);
									mBgImageListDialog.show(); 
									break;
								default:
									break;
								}
				            }  
				        })  
				        .create()  
				        .show(); 

					
				}
			});
		}
	}

	/**
	 * Handles picker results posted to this dialog; message 0 carries the picked bitmap in obj,
	 * and other codes are ignored.
	 */
	public Handler mUpdateBtnDialogHandler = new Handler() {
		public void handleMessage(Message msg) {  
            switch (msg.what) {
            case 0:
                
				// Folder per slot, indexed by mCurrentBtnIdex, used if a list dialog for that slot
				// has to be created.
				Bitmap bitmap = (Bitmap)msg.obj;
				String [] path = { MyRemocon.GetImageFilePath(),
								   MyRemocon.GetRemoconBgFilePath(), 
								   MyRemocon.GetRemoconBgBtnFilePath()
								 };

				int nScaledHeight, nBitmapHeight, width, height;
				if(bitmap != null){
					Bitmap dstBitamp;

					if(mCurrentBtnIdex == 0)
					{
						// Unlike selectChanged, slot 0 here keeps the aspect ratio at a quarter
						// scale: with a frame width of 480, a 600x800 source gives a height of 640
						// and a result of 120x160.
						nScaledHeight = bitmap.getHeight() * MyRemocon.FRAME_LAYOUT_WIDTH / bitmap.getWidth();
						width = MyRemocon.FRAME_LAYOUT_WIDTH / 4;
						height = nScaledHeight / 4;
						dstBitamp = Bitmap.createScaledBitmap(bitmap, width, height , true);
						m_Image = MmLib.encode(dstBitamp, Bitmap.CompressFormat.PNG, 100);		
						if(m_Image != null){
							btn_fg_image.setBackgroundDrawable(new BitmapDrawable(MmLib.getRoundedCornerBitmapMenu(MmLib.decode(m_Image), size[nImage[0]].x, size[nImage[0]].y, 5, 5)));
							bitmap.recycle();
							dstBitamp.recycle();			
						}

					}
					else if(mCurrentBtnIdex == 1)
					{
						// Slot 1 uses the same minimum-height and halving rule as selectChanged.
						nScaledHeight = bitmap.getHeight() * MyRemocon.FRAME_LAYOUT_WIDTH / bitmap.getWidth();
						nBitmapHeight = bitmap.getHeight();
						if(nBitmapHeight > nScaledHeight)
							nScaledHeight = nBitmapHeight;
						width = MyRemocon.FRAME_LAYOUT_WIDTH / 2;
						height = nScaledHeight / 2;
						dstBitamp = Bitmap.createScaledBitmap(bitmap, width, height , true);
						m_bg_Image = MmLib.encode(dstBitamp, Bitmap.CompressFormat.PNG, 100);		
						if(m_bg_Image != null){
							btn_bg_image.setBackgroundDrawable(new BitmapDrawable(MmLib.getRoundedCornerBitmapMenu(MmLib.decode(m_bg_Image), size[nImage[1]].x, size[nImage[1]].y, 5, 5)));
							bitmap.recycle();
							dstBitamp.recycle();			
						}
					}
					else if(mCurrentBtnIdex == 2)
					{
						// Slot 2 uses the same rule as in selectChanged: scale down only when
						// wider than the frame.
						if(bitmap.getWidth() > MyRemocon.FRAME_LAYOUT_WIDTH)
						{
							nScaledHeight = bitmap.getHeight() * MyRemocon.FRAME_LAYOUT_WIDTH / bitmap.getWidth();
							width = MyRemocon.FRAME_LAYOUT_WIDTH;
							height = nScaledHeight;
							dstBitamp = Bitmap.createScaledBitmap(bitmap, width, height , true);
							bitmap.recycle();	
						}
						else
							dstBitamp = bitmap;

						m_bgbtn_Image = MmLib.encode(dstBitamp, Bitmap.CompressFormat.PNG, 100);		
						if(m_bgbtn_Image != null){
							btn_bgbtn_image.setBackgroundDrawable(new BitmapDrawable(MmLib.getRoundedCornerBitmapMenu(MmLib.decode(m_bgbtn_Image), size[nImage[2]].x, size[nImage[2]].y, 5, 5)));
							dstBitamp.recycle();			
						}

					}
				}
			
				// Creates a list dialog for the current slot if none exists yet, without showing
				// it.
				if(mImageListDialog[mCurrentBtnIdex] == null)
				{
					mImageListDialog[mCurrentBtnIdex] = new ImageListDialog(mMakeRemoconDialog.mContext, mMakeRemoconDialog, path[mCurrentBtnIdex]);
				}
				break;
			default:
				break;
			} 
		} 
	};
	MmButton btn_fg_image = null;
	MmButton btn_bg_image = null;
	MmButton btn_bgbtn_image = null;
}
