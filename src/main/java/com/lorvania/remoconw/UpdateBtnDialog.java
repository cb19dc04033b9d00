/*
 * Edits one remote-control button taken by index from the adapter's list. Image and text-color
 * edits go to a copy of the button (mRemoconTmpBtn) and are previewed on iconview, while the IR
 * packet lives in a RemoconManager seeded from the button. Image pickers and the crop dialog call
 * back into selectChanged and the bitmapChanged overloads, which scale the image, encode it as PNG
 * into the copy and redraw the preview. OK writes name, color, packet and image into the live
 * button; cancel and back report null; delete removes the entry. Both the OK/cancel/delete wrapper
 * listener and onBackPressed clear the static dialog reference and button index.
 */
package com.lorvania.remoconw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class UpdateBtnDialog extends Dialog implements BitmapCutDialog.OnBitmapChangedListener, ImageListDialog.OnSelectChangedListener,BtnIconListDialog.OnBitmapChangedListener{
	/**
	 * Holds the packet being edited; the constructor seeds it with the button's current packet, so
	 * pressing OK without recording keeps the old keys.
	 */
	RemoconManager mRemoconMgr = new RemoconManager();
	Bitmap mBitmap = null;
	BtnUpdateView mBtnUpdateView = null;
	/**
	 * Set when the shared color picker is opened and cleared in colorChanged, so repeated taps on
	 * the text-color button cannot open it twice.
	 */
	boolean m_bColorPickerDialogActive = false;

	private OnBtnChangedListener mListener;
	private RemoconBtnAdapter mRemoconBtnAdapter;
	/**
	 * mRemoconBtn is the live entry in the adapter list; mRemoconTmpBtn is its copy, which takes
	 * image and color edits and is copied back only on OK.
	 */
	private RemoconBtn mRemoconBtn = null;
	private RemoconBtn mRemoconTmpBtn = null;
	/**
	 * Index into the adapter list, used again by delete; set to -1 when the dialog closes through
	 * the wrapper listener or back.
	 */
	private static int mBtnID;
	/**
	 * Self reference passed as callback target to the child dialogs; once it is null, handler
	 * message 0 no longer opens the crop dialog.
	 */
	static UpdateBtnDialog mUpdateBtnDialog;
	MmButton iconview = null;
	
	/**
	 * Selects which cached image list is in use: 0 sends a chosen image through the crop dialog
	 * first, 1 applies it directly.
	 */
	int m_nCurrentIndex = 0;
	/**
	 * Slot 0 lists the image folder for editing, slot 1 the icon folder; each is created on first
	 * use and reused afterwards.
	 */
	ImageListDialog mImageListDialog[] = new ImageListDialog[2];
	BtnIconListDialog mBtnIconListDialog  = null; 

	// 메시지 0: 전달받은 이미지를 작업 이미지로 두고 자르기 대화상자를 연다.
	public Handler mUpdateBtnDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mUpdateBtnDialog != null) {
					mBitmap = (Bitmap) msg.obj;
					// The previous work bitmap is recycled before it is replaced, so the activity
					// keeps only one; previousImageView later reopens this one.
					if (MyRemoconActivity.mMyRemoconActivity.mWorkBitmap != null)
						MyRemoconActivity.mMyRemoconActivity.mWorkBitmap.recycle();
					MyRemoconActivity.mMyRemoconActivity.mWorkBitmap = mBitmap;
					new BitmapCutDialog(getContext(), mUpdateBtnDialog, mBitmap).show();
				}
				// Reset to 0 whether or not the dialog is still open.
				m_nCurrentIndex = 0;
				break;
			default:
				break;
			}
		}
	};

	public interface OnBtnChangedListener {
		void btnChanged(RemoconBtn btn);
	}
	
	public UpdateBtnDialog(Context context, 
			   OnBtnChangedListener listener,
			   RemoconBtnAdapter remoconBtnAdapter, 
			   int btn_id) {
		super(context);
		mListener = listener;
		mRemoconBtnAdapter = remoconBtnAdapter;
		mBtnID = btn_id;
		// List lookup by index, so btn_id must be a valid position in mRemocon.
		mRemoconBtn = mRemoconBtnAdapter.mRemocon.get(mBtnID);
		mUpdateBtnDialog = this;
		mRemoconTmpBtn = mRemoconBtn.getCopy();
		// The manager shares the button's own packet reference rather than a copy made here.
		mRemoconMgr.mPacket = mRemoconBtn.m_Packet;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Wraps the outer listener for OK, cancel and delete: it clears the static state, forwards
		// the button (or null), then dismisses.
		OnBtnChangedListener btnListener = new OnBtnChangedListener() {
			public void btnChanged(RemoconBtn btn) {
				mBtnID = -1;
				mUpdateBtnDialog = null;
				mListener.btnChanged(btn);
				dismiss();
			}
		};
		mBtnUpdateView = new BtnUpdateView(getContext(), btnListener);
		setContentView(mBtnUpdateView);
		setTitle(MmLib.getResourcesString(R.string.label_remocon_button_property_edit));
		 // While the dialog has focus, volume keys adjust the music stream.
		 setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	@Override
	public void bitmapChanged(Bitmap bitmap, Matrix matrix) {
		
		if (bitmap != null){
			try{
			Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, MyRemocon.BTN_IMAGE_WIDTH, MyRemocon.BTN_IMAGE_HEIGHT, true);
			mRemoconTmpBtn.m_Image = MmLib.encode(bitmap1, CompressFormat.PNG, 100);
			if(mRemoconTmpBtn.m_Image != null){
				iconview.setTextColor(mRemoconTmpBtn.m_textColor);
				iconview.setText(mRemoconTmpBtn.getName());
				// The preview is rebuilt from the decoded PNG bytes, so it shows exactly what OK
				// will save, with the name and text color drawn onto it.
				iconview.setBackgroundDrawable(new BitmapDrawable(MmLib.getRoundedCornerBitmap( MmLib.decode(mRemoconTmpBtn.m_Image),
						78, 86, 0, 0, 
						24, mRemoconTmpBtn.getRemoconName(), mRemoconTmpBtn.m_textColor, 0)));
			}
			MyRemoconActivity.mMyRemoconActivity.mMatrix = matrix;
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void selectChanged(Bitmap bm) {
		if (bm != null){
			mBitmap = bm;
			
			// With index 0 the pick becomes the activity's work bitmap and goes to cropping;
			// otherwise it is scaled and applied at once.
			if(m_nCurrentIndex == 0){
				if (MyRemoconActivity.mMyRemoconActivity.mWorkBitmap != null) 
					MyRemoconActivity.mMyRemoconActivity.mWorkBitmap.recycle();
				MyRemoconActivity.mMyRemoconActivity.mWorkBitmap = mBitmap;
				new BitmapCutDialog(getContext(), mUpdateBtnDialog, mBitmap).show();
			}
			else{
				bitmapChanged(bm);
			}
		}
	}
	/**
	 * Reopens the crop dialog on the last work bitmap with its saved matrix; does nothing when
	 * there is none.
	 */
	public void previousImageView() {
		if (MyRemoconActivity.mMyRemoconActivity.mWorkBitmap != null) {
			mBitmap = MyRemoconActivity.mMyRemoconActivity.mWorkBitmap;
			new BitmapCutDialog(getContext(), mUpdateBtnDialog, mBitmap, MyRemoconActivity.mMyRemoconActivity.mMatrix).show();
		}
	}
	 @Override  
     public void onBackPressed(){  
		 // Clears the static state as the wrapper in onCreate does, then reports null to the
		 // outer listener.
		 mBtnID = -1;
		 mUpdateBtnDialog = null;
		 mListener.btnChanged(null);
	     super.onBackPressed();
     }
	
	/**
	 * Same scaling, encoding and preview path as the two-argument version, but without a matrix;
	 * the scaled copy is recycled, since only the PNG bytes are kept.
	 */
	@Override
	public void bitmapChanged(Bitmap bitmap) {
		if (bitmap != null){
			Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, MyRemocon.BTN_IMAGE_WIDTH, MyRemocon.BTN_IMAGE_HEIGHT, true);
			mRemoconTmpBtn.m_Image = MmLib.encode(bitmap1, CompressFormat.PNG, 100);
			if(mRemoconTmpBtn.m_Image != null){
				iconview.setTextColor(mRemoconTmpBtn.m_textColor);
				iconview.setText(mRemoconTmpBtn.getName());
				iconview.setBackgroundDrawable(new BitmapDrawable(MmLib.getRoundedCornerBitmap( MmLib.decode(mRemoconTmpBtn.m_Image),
						78, 86, 0, 0, 
						24, mRemoconTmpBtn.getRemoconName(), mRemoconTmpBtn.m_textColor, 0)));
			}
			bitmap1.recycle();
		}
	}

	/**
	 * Places 15 widgets at fixed positions. pt and size are parallel arrays indexed in creation
	 * order by nOrder, which each addView advances, so adding or reordering a widget needs
	 * matching entries at the same index in both arrays.
	 */
	private class BtnUpdateView extends AbsoluteLayout implements ColorPickerDialog.OnColorChangedListener {
		private Context mContext;
		private OnBtnChangedListener mListener;
		final Point[] pt = { 
				new Point( 20,  10),   //이미지
				new Point( 10,  72),   //라벨
				new Point(120,   0),   //라벨
				new Point(220,   0),   //텍스트
				new Point(120,  80),   //일반버튼
				new Point(260,  80),   //특수버튼
				new Point(  0, 150),   //텍스트컬러
				new Point(140, 150),   //이미지선택
				new Point(280, 150),   //이미지편집
				new Point(  0, 230),   //인식시작
				new Point(140, 230),   //버튼테스트
				new Point(280, 230),   //버튼초기화
				new Point( 0,  310),  // OK
				new Point(140, 310),  // 닫기
				new Point(280, 310),  // 삭제

		};

		final Point[] size = { 
				new Point(62,  62),
				new Point(110,  80),
				new Point(100,  80),
				new Point(150,  80),
				new Point(140,  60),
				new Point(140,  60),
				new Point(140,  80),
				new Point(140,  80),
				new Point(140,  80),
				new Point(140,  80),
				new Point(140,  80),
				new Point(140,  80),
				new Point(140,  80),
				new Point(140,  80),
				new Point(140,  80),

		};
		Button btn_send_test = null;
		Button btn_detect_start = null;
		TextView iconname = null;
		EditText editText = null;
		Button btn_select_text = null;
		Button btn_select_common= null;
		Button btn_select_image = null;
		Button btn_show = null;
		Button btn_close = null;
		Button btn_delete = null;
		Button btn_empty_check = null;
		
		
		RadioButton[] btn_radio = new RadioButton[2];
		BtnUpdateView(Context c, OnBtnChangedListener btnListener) {
			super(c);
			mContext = c;
			mListener = btnListener;
			
			setBackgroundColor(0xFF008FFF);
			int nOrder = 0;
			mBitmap = null;
			iconview = new MmButton(mContext);
			if(mRemoconTmpBtn.m_Image !=null){
				iconview.setTextColor(mRemoconTmpBtn.m_textColor);
				iconview.setText(mRemoconTmpBtn.getName());
				iconview.setBackgroundDrawable(new BitmapDrawable(MmLib.getRoundedCornerBitmap( MmLib.decode(mRemoconTmpBtn.m_Image),
						78, 86, 0, 0, 
						24, mRemoconTmpBtn.getRemoconName(), mRemoconTmpBtn.m_textColor, 0)));
			}
			
			// Arguments are evaluated left to right, so the post-increment in the last one runs
			// after the other three have read the same index. The first call places a 62x62 view
			// at (20,10), then nOrder becomes 1.
			addView(iconview, new CustomLayoutParams(size[nOrder].x, size[nOrder].y, pt[nOrder].x, pt[nOrder++].y));
			
			iconname = new TextView(mContext);
			iconname.setText(MmLib.getResourcesString(R.string.radio_title));
			iconname.setTextColor(0xFFFFFF00);
			iconname.setGravity(Gravity.CENTER);
			addView(iconname, new CustomLayoutParams(size[nOrder].x, size[nOrder].y, pt[nOrder].x, pt[nOrder++].y));
			// The field is reused, so it ends up pointing only at the second label.
			iconname = new TextView(mContext);
			iconname.setText(MmLib.getResourcesString(R.string.button_name));
			iconname.setTextColor(0xFFFFFF00);
			iconname.setGravity(Gravity.CENTER);
			addView(iconname, new CustomLayoutParams(size[nOrder].x, size[nOrder].y, pt[nOrder].x, pt[nOrder++].y));
			editText = new EditText(mContext);
			editText.setText(mRemoconTmpBtn.getName());
			addView(editText, new CustomLayoutParams(size[nOrder].x, size[nOrder].y, pt[nOrder].x, pt[nOrder++].y));
			
			// The two radio buttons are not in a RadioGroup, so their click handlers enforce
			// mutual exclusion by hand. Normal starts startRecoding, special starts
			// startAirconRecoding.
			btn_radio[0] = new RadioButton(mContext);
			btn_radio[0].setTextSize(MmLib.getRelativeY(10));
			btn_radio[0].setText(MmLib.getResourcesString(R.string.radio_normal));
			addView(btn_radio[0], new CustomLayoutParams(
					size[nOrder].x, size[nOrder].y, pt[nOrder].x, pt[nOrder++].y));
			btn_radio[0].setChecked(true);
			btn_radio[0].setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					btn_radio[0].setChecked(true);
					btn_radio[1].setChecked(false);
				}
			});
			btn_radio[1] = new RadioButton(mContext);
			btn_radio[1].setTextSize(MmLib.getRelativeY(10));
			btn_radio[1].setText(MmLib.getResourcesString(R.string.radio_special));
			addView(btn_radio[1], new CustomLayoutParams(
					size[nOrder].x, size[nOrder].y, pt[nOrder].x, pt[nOrder++].y));
			btn_radio[1].setChecked(false);
			btn_radio[1].setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					btn_radio[0].setChecked(false);
					btn_radio[1].setChecked(true);
				}
			});
			
			btn_select_text = new Button(mContext);
			btn_select_text.setText(MmLib.getResourcesString(R.string.text_color));
			btn_select_text.setTextColor(mRemoconTmpBtn.m_textColor);
			addView(btn_select_text, new CustomLayoutParams(size[nOrder].x, size[nOrder].y, pt[nOrder].x, pt[nOrder++].y));
			btn_select_text.setOnClickListener(new Button.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(m_bColorPickerDialogActive == false){
						m_bColorPickerDialogActive = true;
						// One color picker is shared through the activity; it is re-initialised
						// with this view as listener and the copy's current color before each
						// show.
						MyRemoconActivity.mColorPickerDialog.Reinit(BtnUpdateView.this, 
								"",mRemoconTmpBtn.m_textColor, Color.BLACK);
						MyRemoconActivity.mColorPickerDialog.show();
					};
				}});
			
			btn_select_common = new Button(mContext);
			btn_select_common.setText(MmLib.getResourcesString(R.string.btn_image_select));  //이미지선택
			addView(btn_select_common, new CustomLayoutParams(size[nOrder].x, size[nOrder].y, pt[nOrder].x,pt[nOrder++].y));
			btn_select_common.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) { 
						String cont_str[] = new String[2];
						String str[] = new String[2];
						cont_str[0] = MmLib.getResourcesString(R.string.label_icon);
						cont_str[1] = MmLib.getResourcesString(R.string.label_storage);
						str[0] = cont_str[0];
						str[1] = cont_str[1];
						new AlertDialog.Builder(mContext)
						.setTitle("")
						.setItems(str, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Item 0 opens the icon list dialog; item 1 opens the icon-folder
								// image list.
								switch (which) {
								case 0:
									//아이콘이미지선택.
									if (mBtnIconListDialog == null){
										mBtnIconListDialog = new BtnIconListDialog(mContext, mUpdateBtnDialog);
									}
									mBtnIconListDialog.show();
									break;
								case 1:
									// 이미지 폴더선택.
									String strIconPath = MyRemocon.GetIconFilePath();
									// Set before showing, so selectChanged applies the folder
									// image directly instead of cropping it.
									m_nCurrentIndex = 1;
									if(mImageListDialog[m_nCurrentIndex] == null)
										mImageListDialog[m_nCurrentIndex] = new ImageListDialog(mContext, mUpdateBtnDialog, strIconPath,MmLib.getResourcesString(R.string.select_btn_image));
									mImageListDialog[m_nCurrentIndex].show();
									break;
								default:
									break;

								}
							}
						}).create().show();
					
				}
			});
		btn_select_image = new Button(mContext);
			btn_select_image.setText(MmLib.getResourcesString(R.string.btn_image_edit_select));
			addView(btn_select_image, new CustomLayoutParams(size[nOrder].x, size[nOrder].y, pt[nOrder].x,pt[nOrder++].y));

			btn_select_image.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					String cont_str[] = new String[3];
					String str[];
					cont_str[0] = MmLib.getResourcesString(R.string.label_gallery);
					cont_str[1] = MmLib.getResourcesString(R.string.label_storage);
					cont_str[2] = MmLib.getResourcesString(R.string.label_recent_image);
					// "Recent image" is offered only when a work bitmap exists. Otherwise the last
					// entry is dropped, so items 0 and 1 keep their switch cases and case 2 cannot
					// occur.
					if(MyRemoconActivity.mMyRemoconActivity.mWorkBitmap !=null)
						str = cont_str;
					else {
						str = new String[cont_str.length -1];
						for(int i = 0; i<str.length; i++){
							str[i] = cont_str[i];
						}
					}
					new AlertDialog.Builder(mContext)
					.setTitle("")
					.setItems(str, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								//갤러리에서선택.
								MyRemoconActivity.mMyRemoconActivity.mActivityHandler.sendEmptyMessage(2);
								break;
							case 1:
								// 이미지 폴더선택.
								String strImagePath = MyRemocon.GetImageFilePath();
								// Index 0 makes the folder pick go through the crop dialog.
								m_nCurrentIndex = 0;
								if(mImageListDialog[m_nCurrentIndex] == null)
									mImageListDialog[m_nCurrentIndex] = new ImageListDialog(mContext, mUpdateBtnDialog, strImagePath,MmLib.getResourcesString(R.string.select_edit_btn_image));
								mImageListDialog[m_nCurrentIndex].show();
								break;
							case 2:
								// 이미지 편집전으로.
								mUpdateBtnDialog.previousImageView();
								break;
							
							default:
								break;

							}
						}
					}).create().show();
				}
			});

			btn_send_test = new Button(mContext);
			btn_detect_start = new Button(mContext);
			btn_empty_check = new Button(mContext);
			
			btn_detect_start.setText(MmLib.getResourcesString(R.string.detect_start));
			mRemoconMgr.setButtons(btn_detect_start, btn_send_test);
			addView(btn_detect_start, new CustomLayoutParams(size[nOrder].x, size[nOrder].y, pt[nOrder].x,pt[nOrder++].y));
			btn_detect_start.setOnClickListener(new Button.OnClickListener() {
				// The old packet is cleared on every press, including a press that stops
				// recording. If the manager is not recording, recording starts in the mode chosen
				// by the radio buttons. Otherwise message 0 goes to the manager's handler and the
				// title shows failure. The test button is disabled either way.
				public void onClick(View arg0) {
					 btn_send_test.setEnabled(false);
					 btn_detect_start.setText(MmLib.getResourcesString(R.string.stop));
					 mRemoconMgr.mPacket = null;
					if (mRemoconMgr.isRecording == false) {
						RemoconManager.DEBUG_MODE = false;
						if(btn_radio[0].isChecked()== true){
							mRemoconMgr.startRecoding();
						}else{
							mRemoconMgr.startAirconRecoding();
						}
						mUpdateBtnDialog.setTitle(MmLib.getResourcesString(R.string.label_remocon_button_property_edit) + "  (인식중...)");
					} 
					else {
						mRemoconMgr.mHandler.sendEmptyMessage(0);
						mUpdateBtnDialog.setTitle(MmLib.getResourcesString(R.string.label_remocon_button_property_edit) + "  (인식실패)");
					}
				}
			});
			btn_send_test.setText(MmLib.getResourcesString(R.string.btn_test));
			addView(btn_send_test, new CustomLayoutParams(size[nOrder].x, size[nOrder].y, pt[nOrder].x,pt[nOrder++].y));
			btn_send_test.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View arg0) {
					// Output starts only when there is a packet and the playback queue is empty.
					// Three device models use outputRemoconData; all others use the swing variant.
					if ((mRemoconMgr.mPacket != null) && (AudioSerialOutStereo.m_playque.isEmpty())) {
						if((android.os.Build.MODEL.compareToIgnoreCase("SHW-M110S") == 0) || 
								((android.os.Build.MODEL.compareToIgnoreCase("LG-KU5400") == 0) ||
								(android.os.Build.MODEL.compareToIgnoreCase("SHW-M180S") == 0))){
							AudioSerialOutStereo.outputRemoconData(mRemoconMgr.mPacket);
						}else{
							AudioSerialOutStereo.outputSwingRemoconData(mRemoconMgr.mPacket);
						}
					}
				}
			});

			btn_empty_check.setText(MmLib.getResourcesString(R.string.btn_key_reset));
			addView(btn_empty_check, new CustomLayoutParams(size[nOrder].x, size[nOrder].y, pt[nOrder].x,pt[nOrder++].y));
			btn_empty_check.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View arg0) {
					// Clears the keys; pressing OK afterwards passes null to setKeys.
					mRemoconMgr.mPacket = null;
				}
			});

			btn_show = new Button(mContext);
			btn_show.setText(getResources().getString(R.string.btn_ok));
			addView(btn_show, new CustomLayoutParams(size[nOrder].x, size[nOrder].y, pt[nOrder].x,pt[nOrder++].y));
			btn_show.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View arg0) {
					// The name is read from the edit box and trimmed, while color, image and
					// packet come from the copy and the manager. The preview's text still uses the
					// copy's unedited name.
					String name = editText.getText().toString();
					mRemoconBtn.setName(name.trim());
					mRemoconBtn.m_textColor = mRemoconTmpBtn.m_textColor;
					mRemoconBtn.setKeys(mRemoconMgr.mPacket);
					mRemoconBtn.m_nUpdate = RemoconBtn.UPDATE;
					mRemoconBtn.m_Image = mRemoconTmpBtn.m_Image;
					mListener.btnChanged(mRemoconBtn);
				}
			});
			btn_close = new Button(mContext);
			btn_close.setText(MmLib.getResourcesString(R.string.btn_cancel));
			addView(btn_close, new CustomLayoutParams(size[nOrder].x, size[nOrder].y, pt[nOrder].x,pt[nOrder++].y));
			btn_close.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View arg0) {
					// Goes through the wrapper, which clears the static state, reports null
					// outward and dismisses.
					mListener.btnChanged(null);
				}
			});

			btn_delete = new Button(mContext);
			btn_delete.setText(MmLib.getResourcesString(R.string.btn_delete));
			addView(btn_delete, new CustomLayoutParams(size[nOrder].x, size[nOrder].y, pt[nOrder].x,pt[nOrder++].y));
			btn_delete.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View arg0) {
					// Removes the entry from the adapter list at once and passes the removed
					// button, marked DELETE, to the wrapper.
					RemoconBtn btn = mRemoconBtnAdapter.mRemocon.remove(mBtnID);
					btn.m_nUpdate = RemoconBtn.DELETE;
					mListener.btnChanged(btn);
				}
			});
		}

		@Override
		public void colorChanged(String key, int color) { 
			m_bColorPickerDialogActive = false;
			if(color != 0 ){
				mBtnUpdateView.btn_select_text.setTextColor(color);
				mRemoconTmpBtn.m_textColor = color;
				iconview.setTextColor(mRemoconTmpBtn.m_textColor);
				iconview.setText(mRemoconTmpBtn.getName());
				if(mRemoconTmpBtn.m_Image != null){
					iconview.setBackgroundDrawable(new BitmapDrawable(MmLib.getRoundedCornerBitmap( MmLib.decode(mRemoconTmpBtn.m_Image),
							78, 86, 0, 0, 
							24, mRemoconTmpBtn.getRemoconName(), mRemoconTmpBtn.m_textColor, 0)));
				}
			};
		}
	}
}
