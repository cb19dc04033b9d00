/*
 * Shows a remocon search form in a dialog, turns the filled fields into a SQL query on
 * MyRemoconsearchTable, and hands any matching rows to SearchRemoconListDialog. The form is an
 * AbsoluteLayout whose widgets are placed through the nLabel, nSpinner, nText and nBtn index
 * arrays into the shared pt and size tables. The list dialog calls selectChanged with the chosen
 * row's data. That data is loaded into the menu adapter's table, reported to the main activity's
 * progress handler, and then closes this dialog through mUpdateBtnDialogHandler. Closing by
 * button, back key or selection tells the caller 1 if selectChanged received data and 0 otherwise,
 * using the static m_bRemoconChange flag.
 */
package com.lorvania.remoconw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Acts as the selection listener of SearchRemoconListDialog, so a chosen remocon is loaded here
 * and the search then closes.
 */
public class SearchRemoconDialog extends Dialog implements SearchRemoconListDialog.OnSelectChangedListener {

	private OnRemoconChangedListener mListener;
	/**
	 * Holds the open instance so the static BtnUpdateView can pass it to SearchRemoconListDialog
	 * as listener. It is set in the constructor and cleared before closing through the close
	 * button or a selection.
	 */
	static SearchRemoconDialog mUpdateRemoconDialog;
	/**
	 * Matches digits only; the star also lets the empty string match.
	 */
	final static String regdigit = "^[0-9]*$";
	/**
	 * Matches ASCII letters, digits and hyphens, or nothing.
	 */
	final static String regnumeric = "^[a-zA-Z0-9\\-]*$";
	static RemoconManager mRemoconMgr = new RemoconManager();
	static BtnUpdateView mBtnUpdateView = null;
	static boolean m_bColorPickerDialogActive = false;
	/**
	 * Static, so it outlives the instance. It is true once selectChanged has received non-null
	 * data, and it decides whether closing reports 1 or 0.
	 */
	static boolean m_bRemoconChange = false;
	static private RemoconMenuAdapter mRemoconMenuAdapter;
	/**
	 * Copied from MyRemoconActivity in the constructor; BtnUpdateView queries it while being
	 * built, so it must be set before onCreate runs.
	 */
	static RemoconDBManager mRemoconDBManager = null;

	public interface OnRemoconChangedListener {
		void RemoconChanged(int nRet); // 1이면 추가,변경, 0이면 취소
	}

	/**
	 * Stores this instance in the static fields that the nested view and the handler read; each
	 * new dialog overwrites the previous references.
	 */
	public SearchRemoconDialog(Context context, OnRemoconChangedListener listener, RemoconMenuAdapter remoconMenuAdapter) {

		super(context);
		mListener = listener;
		mRemoconMenuAdapter = remoconMenuAdapter;			
		mUpdateRemoconDialog = this;
		mRemoconDBManager = MyRemoconActivity.mRemoconDBManager;
		m_bRemoconChange = false; // each search starts with nothing loaded
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Given to the view for the close button: clears the static instance, forwards the result
		// code to the caller's listener and dismisses.
		OnRemoconChangedListener btnListener = new OnRemoconChangedListener() {
			public void RemoconChanged(int nRet) {
				
					mUpdateRemoconDialog = null;
					mListener.RemoconChanged(nRet);
					dismiss();				
			}
		};

		// Volume keys adjust the music stream while this dialog has focus.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mBtnUpdateView = new BtnUpdateView(getContext(), btnListener);

		setContentView(mBtnUpdateView);
		setTitle("\ub9ac\ubaa8\ucf58 \uac80\uc0c9");
	}

	/**
	 * Called by SearchRemoconListDialog with the chosen row's data, or with null. A successful
	 * load makes the last remocon current and sends message 10 to the main activity's progress
	 * handler. A failed load or null data sends 11.
	 */
	public void selectChanged(byte[] remocondata) {
		if (remocondata != null) {
			boolean bLoad = mRemoconMenuAdapter.mRemoconTable.LoadOneRemoconTotalData(remocondata);
			if (bLoad) {
				// 마지막 리모콘의 위치로 ID를 설정한다.
				MyRemocon.setID(MyRemocon.getCount() - 1);
				Message msg = new Message();
				msg.what = 10;
				MyRemoconActivity.mMyRemoconActivity.mProgressHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 11;
				MyRemoconActivity.mMyRemoconActivity.mProgressHandler.sendMessage(msg);
			}		
			// Set whenever data was passed in, even if loading failed. It is static, and each new
			// dialog clears it in its constructor.
			m_bRemoconChange = true;
		} else {
			Message msg = new Message();
			msg.what = 11;
			MyRemoconActivity.mMyRemoconActivity.mProgressHandler.sendMessage(msg);
		}
		// 변경이 있으면 검색창을 닫는다.
		if (m_bRemoconChange) {
			// The close is queued on the handler rather than run here, so it happens after this
			// callback returns; the handler checks the flag again before dismissing.
			mUpdateBtnDialogHandler.sendEmptyMessageAtTime(0, 100);
		}
	}

	/**
	 * Fixed-position search form: widget k of each kind sits at pt[idx[k]] with size size[idx[k]],
	 * where idx is nLabel, nSpinner, nText or nBtn.
	 */
	static class BtnUpdateView extends AbsoluteLayout {

		/**
		 * Ten captions, one per nLabel slot; the last three are blank labels placed right of the
		 * width, height and z-height fields.
		 */
		String[] sLabel = {
				MmLib.getResourcesString(R.string.manufacturer), MmLib.getResourcesString(R.string.remocon_type),
				MmLib.getResourcesString(R.string.product_number),
				MmLib.getResourcesString(R.string.remocon_tag), MmLib.getResourcesString(R.string.remocon_width),
				MmLib.getResourcesString(R.string.remocon_height),
				MmLib.getResourcesString(R.string.remocon_zheight), "", "", "" };

		TextView lable[] = new TextView[nLabel.length];
		Spinner spinner[] = new Spinner[nSpinner.length];
		EditText editText[] = new EditText[nText.length];
		Button btn_ok = null;
		Button btn_close = null;
		Context mContext;
		OnRemoconChangedListener mListener;
		private ArrayList<String> list;
		private ArrayAdapter<String> adapter;  

		BtnUpdateView(Context c, OnRemoconChangedListener btnListener) {
			super(c);
			mContext = c;
			mListener = btnListener;
			int i, nOrder;
			setBackgroundColor(0xff008fff);

			// Example: i = 1 gives nOrder 3, so the type caption goes at (0, 80), 100 by 80, left
			// of the second spinner in slot 4.
			for (i = 0; i < nLabel.length; i++) {
				nOrder = nLabel[i];
				lable[i] = new TextView(mContext);
				lable[i].setText(sLabel[i]);
				lable[i].setTextColor(0xffffff00);
				lable[i].setGravity(Gravity.CENTER);
				addView(lable[i], new CustomLayoutParams(size[nOrder].x, size[nOrder].y, pt[nOrder].x, pt[nOrder].y));
			}

			// editText위치 크기 설정.
			for (i = 0; i < nText.length; i++) {
				nOrder = nText[i];
				editText[i] = new EditText(mContext);
				editText[i].setTextSize(MmLib.getRelativeY(14));
				editText[i].setGravity(Gravity.CENTER);

				editText[i].setPadding(0, 0, 0, 0);
				addView(editText[i], new CustomLayoutParams(size[nOrder].x, size[nOrder].y, pt[nOrder].x, pt[nOrder].y));
			}

			// 영문+숫자만 보이게 설정.
			editText[nText.length - 5].setInputType(InputType.TYPE_CLASS_TEXT);
	     	editText[nText.length - 5].setPrivateImeOptions("defaultInputmode=english;");
			// editText[0] is the product number field: letters, digits and hyphens, at most 20
			// characters.
			editText[nText.length - 5].setFilters(new InputFilter[] {
					new PartialRegexInputFilter(regnumeric), new InputFilter.LengthFilter(20),
			});

			// 숫자만 보이게 설정.
	     	editText[nText.length - 3].setInputType(InputType.TYPE_CLASS_NUMBER);
	     	editText[nText.length - 3].setPrivateImeOptions("defaultInputmode=english;");
			// editText[2] to editText[4] are width, height and z-height: digits only, at most
			// three, so values run from 0 to 999.
			editText[nText.length - 3].setFilters(new InputFilter[] {
					new PartialRegexInputFilter(regdigit), new InputFilter.LengthFilter(3), });
	     	editText[nText.length - 2].setInputType(InputType.TYPE_CLASS_NUMBER);
	     	editText[nText.length - 2].setPrivateImeOptions("defaultInputmode=english;");
			editText[nText.length - 2].setFilters(new InputFilter[] {
					new PartialRegexInputFilter(regdigit), new InputFilter.LengthFilter(3), });
	     	editText[nText.length - 1].setInputType(InputType.TYPE_CLASS_NUMBER);
	     	editText[nText.length - 1].setPrivateImeOptions("defaultInputmode=english;");
			editText[nText.length - 1].setFilters(new InputFilter[] {
					new PartialRegexInputFilter(regdigit), new InputFilter.LengthFilter(3), });


			//spinner위치 설정.
			for (i = 0; i < nSpinner.length; i++) {
				nOrder = nSpinner[i];
				spinner[i] = new Spinner(mContext);

				spinner[i].setPadding(10,5,5,5);
				// The first spinner lists companies and the second lists types, both read from the
				// database; list and adapter are reused, and each spinner keeps its own adapter.
				if(i==0)
				{
					list = mRemoconDBManager.QueryCompany();
					adapter = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item,list);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner[i].setAdapter(adapter);
				}
				else if(i==1)
				{
					list = mRemoconDBManager.QueryType();
					adapter = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item,list);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner[i].setAdapter(adapter);
				}
				addView(spinner[i], new CustomLayoutParams(size[nOrder].x, size[nOrder].y, pt[nOrder].x, pt[nOrder].y));
			} 

			// The search button sits in slot 2, at (360, 10), beside the manufacturer spinner.
			btn_ok = new Button(mContext);
			btn_ok.setText(MmLib.getResourcesString(R.string.search));
			addView(btn_ok, new CustomLayoutParams(
					size[nBtn[0]].x, size[nBtn[0]].y,
					pt[nBtn[0]].x, pt[nBtn[0]].y));

			btn_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Filters are appended to this string; nFirst switches the joiner from where
					// to and after the first one.
					String sQuery = "select * from MyRemoconsearchTable ";
					int i, nFirst = 0;

					String[] stateStr = new String[7];
					
					String [] sName = {"manufacturer", "type" , "productno" , "tag", "width", "height", "zheight"};

					stateStr[0] = "";
					stateStr[1] = "";
					
					// ArrayAdapter's item id is its position, so the first entry of each list
					// means no filter on that column.
					if(spinner[0].getSelectedItemId()>0) stateStr[0] = (String)spinner[0].getSelectedItem();
					if(spinner[1].getSelectedItemId()>0) stateStr[1] = (String)spinner[1].getSelectedItem();
					stateStr[2] = editText[0].getText().toString();
					stateStr[3] = editText[1].getText().toString();
					stateStr[4] = editText[2].getText().toString();
					stateStr[5] = editText[3].getText().toString();
					stateStr[6] = editText[4].getText().toString();

					// Indices 0 to 3 are text columns, matched as substrings.
					for (i = 0; i < 4; i++) {
						if (stateStr[i].length() > 0) {
							if (nFirst == 1)
								sQuery += " and ";
							else
								sQuery += " where ";
							nFirst = 1;
							// 작은따옴표를 이스케이프해서 SQL 문자열을 깨지 않게 한다.
							sQuery += " " + sName[i] + " like '%"+ stateStr[i].replace("'", "''") + "%' ";
						}
					}
					// Sizes match within five either way: a width of 120 adds width <=125 and
					// width >=115.
					for (i = 4; i < stateStr.length; i++) {
						if (stateStr[i].length() > 0) {
							int val = -1;
							try {
							val = Integer.parseInt(stateStr[i]);
							} catch (NumberFormatException e) {
							}
							// Zero, such as 0 or 000, and any value that failed to parse leave the
							// column unfiltered.
							if (val > 0) {
								if (nFirst == 1)
									sQuery += " and ";
								else
									sQuery += " where ";
								nFirst = 1;
								sQuery += " " + sName[i] + " <=" + (val+5) + " "+" and "+sName[i]+" >="+(val-5)+" ";
							}
						}
					}
					// A null or empty cursor leads to the not-found alert below.
					Cursor cursor = mRemoconDBManager.Query(sQuery);
					
					if (cursor != null && cursor.getCount() > 0) {
						// The list dialog takes the cursor and reports the chosen row back through
						// selectChanged on the registered instance.
						new SearchRemoconListDialog(mContext,mUpdateRemoconDialog, cursor).show();
					} else {
						// Closed here because no dialog takes the cursor when nothing matched.
						if(cursor!=null) cursor.close();
						new AlertDialog.Builder(getContext())
						.setTitle(MmLib.getResourcesString(R.string.remocon_not_found))
						.setPositiveButton(MmLib.getResourcesString(R.string.btn_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {

									}
								})
								.show();						
					}
				}

			});

			// The close button sits in slot 5, at (360, 90), beside the type spinner.
			btn_close = new Button(mContext);
			btn_close.setText(MmLib.getResourcesString(R.string.close));
			addView(btn_close, new CustomLayoutParams(
					size[nBtn[1]].x, size[nBtn[1]].y,
					pt[nBtn[1]].x, pt[nBtn[1]].y));

			btn_close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (m_bRemoconChange)
						mListener.RemoconChanged(1);
					else
						mListener.RemoconChanged(0);
				}
			});
		}
	}

	/**
	 * Only message 0 is handled: it ends the dialog with result 1 once a selection has been
	 * received, and does nothing otherwise.
	 */
	public Handler mUpdateBtnDialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (m_bRemoconChange)
				{
					mUpdateRemoconDialog = null;
					mListener.RemoconChanged(1);
					dismiss();
				}
				break;
			}
		}
	};

	/**
	 * Reports 1 or 0 like the close button before the default back handling runs;
	 * mUpdateRemoconDialog stays set on this path.
	 */
	public void onBackPressed() {
		if (m_bRemoconChange)
			mListener.RemoconChanged(1);
		else
			mListener.RemoconChanged(0);
		super.onBackPressed();
	}

	// position
	final static Point[] pt = {

		new Point(0, 0), new Point(100, 0), new Point(360, 10),
		// label1
		new Point(0, 80), new Point(100, 80), new Point(360, 90),
		// label2
		new Point(0, 160), new Point(100, 160),
		// label3
		new Point(0, 240), new Point(100, 240),
		// label4
		new Point(0, 320), new Point(100, 320),
		// label5
		new Point(0, 400), new Point(100, 400),
		// label6
		new Point(0, 480), new Point(100, 480),
		// label7
		new Point(310, 320), new Point(310, 400), new Point(310, 480) };

	// size
	final static Point[] size = {
		new Point(100, 80), new Point(260, 80), new Point(100, 80),
		// label, spinner, button1
		new Point(100, 80), new Point(260, 80), new Point(100, 80),
		// label, spinner, button2
		new Point(100, 80), new Point(200, 80),
		// label, edittext1
		new Point(100, 80), new Point(200, 80),
		// label, edittext2
		new Point(100, 80), new Point(200, 80),
		// label, edittext3
		new Point(100, 80), new Point(200, 80),
		// label, edittext4
		new Point(100, 80), new Point(200, 80),
		// label, edittext5
		new Point(50, 80), new Point(50, 80), new Point(50, 80) };

	/**
	 * Layout slot for each caption: 0, 3, 6, 8, 10, 12, 14, 16, 17, 18, with slot 0 coming from
	 * the default zero.
	 */
	static final int nLabel[] = new int[1 + 9];
	static {
		nLabel[1] = 3;
		nLabel[2] = 5 + 1;
		nLabel[3] = 7 + 1;
		nLabel[4] = 9 + 1;
		nLabel[5] = 11 + 1;
		nLabel[6] = 13 + 1;
		nLabel[7] = 15 + 1;
		nLabel[8] = 16 + 1;
		nLabel[9] = 17 + 1;
	}

	/**
	 * Slots 1 and 4: the spinners on the first two rows.
	 */
	static final int nSpinner[] = { 0 + 1, 3 + 1 };
	/**
	 * Slots 7 to 15 in steps of two: the product number, tag, width, height and z-height fields on
	 * rows three to seven.
	 */
	static final int nText[] = { 6 + 1, 8 + 1, 10 + 1, 12 + 1, 14 + 1 };
	/**
	 * Slots 2 and 5: the search and close buttons at the right of the first two rows.
	 */
	static final int nBtn[] = { 1 + 1, 4 + 1 };

	static ImageListDialog mImageListDialog[] = new ImageListDialog[1];
}
