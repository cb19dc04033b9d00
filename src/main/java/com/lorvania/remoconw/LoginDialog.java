/*
 * Asks for a product number in a layout built in code, where each view sits at a fixed position.
 * BtnUpdateView holds the label, an entry field, a warning text and two buttons. The field takes
 * only uppercase letters and digits, up to 14 characters. OK accepts the number only if it has 12
 * or 14 characters and passes MmLib.IsValidProductNumber, then hands it to the listener; otherwise
 * an error alert is shown. The second button shows an information alert, and its OK calls the
 * listener with null. onCreate wraps the caller's listener so the dialog dismisses after either
 * result is forwarded.
 */
package com.lorvania.remoconw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class LoginDialog extends Dialog{
	

	private OnBtnOKListener mListener;
	LoginDialog mLoginDialog = null;
	
	public interface OnBtnOKListener {
        void btnOk(String sEmail, String sID);
    }
	
	
	public LoginDialog(Context context, OnBtnOKListener listener) {
	        super(context);        
	        mListener = listener;
	        mLoginDialog = this;
	    }
	
	/**
	 * pt and size are parallel arrays indexed by the order of addView calls. Entry i gives the
	 * position and the size of the i-th view: 0 label, 1 entry field, 2 warning, 3 OK button, 4
	 * second button. Adding, removing or reordering views means changing both arrays to match.
	 */
	static final Point pt[] = {
		new Point(0	,0)
		,new Point(140	,0)
		,new Point(20	,90)	
		,new Point(150	,210)
		,new Point(280	,210)
		
	};

	static final Point size[] = {
		new Point(120	,160)
		,new Point(300	,80)
		,new Point(400	,160)
		,new Point(120	,80)
		,new Point(120	,80)
		
	};
	
	
	static class BtnUpdateView extends AbsoluteLayout {
	
		/**
		 * Only uppercase A-Z and digits match. Because of the *, the empty string matches too, so
		 * the field can be cleared.
		 */
		final String regex = "^[A-Z0-9]*$";
		final String regmail = "^[a-zA-Z0-9\\-._@~]*$";
		
		TextView iconname = null;
		EditText editText = null;
		TextView iconname1 = null;
		EditText editText1 = null;
		Button btn_ok = null;
		Button btn_close = null;
		Context mContext;
		
		OnBtnOKListener mListener;
		String CurrentWord = "";

		/**
		 * For message code 0, puts the String from msg.obj into editText and moves the cursor to
		 * its end. Other codes are ignored.
		 */
		public Handler mTextHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String str = (String) msg.obj;
					editText.setText(str);
					editText.setSelection(str.length());
					break;
				}

			}
		};
	
		
		BtnUpdateView(Context c,  OnBtnOKListener btnListener) {
		
			super(c);
		
			// nOrder selects the pt and size entry for the next view. It is incremented after each
			// addView.
			int nOrder = 0;
			mContext = c;
			mListener = btnListener;
			this.setBackgroundColor(0xFF008FFF );
			
			 		
			iconname1 = new TextView(mContext);
			iconname1.setText(MmLib.getResourcesString(R.string.reg_product_number));
			iconname1.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			iconname1.setTextColor(Color.WHITE);
			iconname1.setTextSize(MmLib.getRelativeY(10));
			addView(iconname1, new CustomLayoutParams(size[nOrder].x,size[nOrder].y, pt[nOrder].x,pt[nOrder].y));
			nOrder++;
		
			 
			editText1=new EditText(mContext);
			// This private option is read only by input methods that recognise it.
			editText1.setPrivateImeOptions("defaultInputmode=english;");
			editText1.setTextSize(MmLib.getRelativeY(14));
			
			if (Build.MODEL.compareToIgnoreCase("SHV-E250S") == 0 || Build.MODEL.compareToIgnoreCase("SHV-E250K") == 0 )
			{
			}
			else if (Build.MODEL.compareToIgnoreCase("SHV-E250L") == 0 ) {
			}
			// Asks the keyboard for capital letters, which matches the uppercase-only pattern.
			editText1.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		
			// The 14-character limit equals the longest length that OK accepts.
			editText1.setFilters(new InputFilter[] {new PartialRegexInputFilter(regex) ,new InputFilter.LengthFilter(14)});
			
			final OnKeyListener mkeylistener = new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					event.getAction();
					return false;
				}
			};
			editText1.setOnKeyListener(mkeylistener);
			
			addView(editText1, new CustomLayoutParams(size[nOrder].x,size[nOrder].y, pt[nOrder].x,pt[nOrder].y));
			nOrder++;
			
			int h = editText1.getHeight();
			if(h>0){
				editText1.setTextSize(h/2);
			}
			if(MmLib.getProductNumber().length()!=12 || MmLib.getProductNumber().length()!=14){
				editText1.setText(MmLib.getProductNumber());
			}
			
			iconname = new TextView(mContext);
			iconname.setText(MmLib.getResourcesString(R.string.warning));
			iconname.setGravity(Gravity.LEFT);
			iconname.setTextColor(Color.YELLOW);
			iconname.setTextSize(MmLib.getRelativeY(10));
			addView(iconname, new CustomLayoutParams(size[nOrder].x,size[nOrder].y, pt[nOrder].x,pt[nOrder].y));
			nOrder++;
		
			
			btn_ok = new Button(mContext);
			btn_ok.setText(this.getResources().getString(R.string.btn_ok));			
			addView(btn_ok, new CustomLayoutParams(size[nOrder].x,size[nOrder].y, pt[nOrder].x,pt[nOrder].y));
			nOrder++;
			btn_ok.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					
					// For example, "ABC123" has 6 characters, so it gets the error alert and
					// nothing is sent. An entry of 12 or 14 characters goes on to
					// IsValidProductNumber. One of 13 is rejected here.
					if (editText1.getText().toString().length() != 12 && editText1.getText().toString().length() != 14)
					{
						new AlertDialog.Builder(mContext)
						.setIcon(R.drawable.icon)
						.setTitle(MmLib.getResourcesString(R.string.product_number_error))
						.setMessage(MmLib.getResourcesString(R.string.input_again))
						.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
							}
						}).show();
						return;
					}
					String sKey = editText1.getText().toString();
					
					// The first argument is always null on this path. The checked number goes in
					// the second.
					if (MmLib.IsValidProductNumber(sKey) == true)	mListener.btnOk(null, sKey);
					else
					{
						new AlertDialog.Builder(mContext)
						.setIcon(R.drawable.icon)
						.setTitle(MmLib.getResourcesString(R.string.product_number_error))
						.setMessage(MmLib.getResourcesString(R.string.input_again))
						.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss();
							}
						}).show();
						return;
					}
				}
			});	
			
			btn_close = new Button(mContext);
			btn_close.setText(MmLib.getResourcesString(R.string.demo));			
			addView(btn_close, new CustomLayoutParams(size[nOrder].x,size[nOrder].y, pt[nOrder].x,pt[nOrder].y));
			nOrder++;
			btn_close.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					// The listener is called, with both arguments null, only when the user presses
					// OK on this alert. Cancelling the alert, for example with Back, calls
					// nothing.
					new AlertDialog.Builder(mContext)
				    .setIcon(R.drawable.icon)
				    .setTitle(MmLib.getResourcesString(R.string.execute_info))
				    .setMessage(MmLib.getResourcesString(R.string.demo_version))
				    .setPositiveButton("OK", new DialogInterface.OnClickListener()
				    {
				        public void onClick(DialogInterface dialog, int whichButton)
				        {
				            dialog.dismiss();
				            mListener.btnOk(null, null);
				        }
				    }).show();
				}
			});	
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        	
		super.onCreate(savedInstanceState);
		
		// The caller receives (null, number) after a valid registration, or (null, null) from the
		// second button. The dialog then dismisses itself.
		LoginDialog.OnBtnOKListener btnListener = new LoginDialog.OnBtnOKListener()
		{
			@Override
			public void btnOk(String s,String sKey) 
			{
				mLoginDialog = null;
				
				mListener.btnOk(s,sKey);		
				dismiss();
			}
		};

		
	    setContentView(new BtnUpdateView(getContext(),btnListener));
	
	    setTitle(MmLib.getResourcesString(R.string.register_product));
	}

}
