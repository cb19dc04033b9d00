/*
 * Supplies one MmButton per button of the current Remocon to an adapter view and turns each
 * button's data into its look and click behaviour. getView decodes the image and picks a
 * transparency mode from the lock flag and packet validity. It then builds pressed, focused,
 * selected and default backgrounds and sets the listeners. When locked, a click plays the button's
 * packet as audio; when unlocked, it posts to mBtnUpdateHandler to open UpdateBtnDialog.
 * btnChanged, the dialog's callback, re-arms m_bFinished and sends message 1 to mHandler for
 * updates or deletes.
 */
package com.lorvania.remoconw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class RemoconBtnAdapter extends BaseAdapter implements UpdateBtnDialog.OnBtnChangedListener
{
	static String TAG = "RemoconBtnAdapter";
	private Context mContext;
	public Remocon mRemocon;
	public Handler mHandler = null;
	/**
	 * Allows only one edit dialog at a time: a click that posts the dialog clears it and
	 * btnChanged sets it again.
	 */
	boolean m_bFinished = true;
	/**
	 * Static, so all adapter instances share one dialog reference, and each new request replaces
	 * it.
	 */
	static UpdateBtnDialog mUpdateBtnDialog = null;
	/**
	 * Message 0 opens the edit dialog for the button ID carried in arg1.
	 */
	Handler mBtnUpdateHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:	// 버튼 편집 대화상자 표시
				mUpdateBtnDialog = null;
				mUpdateBtnDialog = new UpdateBtnDialog(mContext, RemoconBtnAdapter.this, RemoconBtnAdapter.this, msg.arg1);
				mUpdateBtnDialog.show();
				break;
			}
		}
	};


	public RemoconBtnAdapter(Context context, Remocon remocon, Handler handler)
	{
		mRemocon = remocon;
		mContext = context;
		mHandler = handler;
	}

	public int getCount()
	{
		return mRemocon.getTotalCount();
	}

	public Object getItem(int position)
	{
		return mRemocon.get(position);
	}

	public long getItemId(int position)
	{
		// Every position reports ID 0.
		return 0;
	}

	public RemoconBtn getRemoconBtn(int position)
	{
		return mRemocon.get(position);
	}
	
	public void reAdust()
	{
		mRemocon.reAdjust();
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// 0 means a valid packet, 1 lock mode without a valid packet, 2 edit mode without one; it
		// is passed to MmLib.getRoundedCornerBitmap and decides whether listeners are set.
		int nTransparentFlag;					// 투명여부.
		// Same 24-pixel label band that RemoconBtn.getImageHeight subtracts.
		int nTextHeight = 24;
		Bitmap bm;
		Bitmap scaleBitmap, cornerBitmap, halfTransParentBitmap, focusedCornerBitmap;
		MmButton v = null;
		// A recycled view is reused, so every property below must be set again for each position.
		if (convertView == null)
		{
			v = new MmButton(mContext);
		}
		else
		{
			v = (MmButton)convertView;
		}

		RemoconBtn btn = mRemocon.get(position);
		String text = mRemocon.get(position).getName();
			
		v.setTextColor(btn.m_textColor);
		v.setText(text);
		v.setRemoconBtn(btn);
		
		if (btn.m_Image != null)
		{
			bm = MmLib.decode(btn.m_Image);
		}
		else
		{
			// Buttons without their own image are drawn from the button_normal resource.
			bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.button_normal);
		}

		if (MyRemocon.m_bLockOn)
		{
			if ((btn.m_Packet == null) ||
				(!btn.m_Packet.IsPacketValid()))
			{
				nTransparentFlag = 1;
			}
			else
			{
				nTransparentFlag = 0;
			}
		}
		else
		{
			if (btn.m_Packet == null ||
				(!btn.m_Packet.IsPacketValid()))
			{
				nTransparentFlag = 2;
			}
			else
			{
				nTransparentFlag = 0;
			}
		}

		String sRemoconName;
		// The remote name is drawn only when the button carries a non-empty name that differs from
		// this Remocon's own; otherwise an empty string is passed.
		if (btn.m_sRemoconName.length() > 0)
		{
			if (mRemocon.getName().compareTo(btn.m_sRemoconName) != 0)
			{
				sRemoconName = btn.m_sRemoconName;
			}
			else 
			{
				sRemoconName = "";
			}
		}
		else
		{
			sRemoconName = "";
		}
		
		// The four variants differ only in the two corner arguments (0, 4, 2, 4); bm is recycled
		// only after all four are made from it.
		scaleBitmap = MmLib.getRoundedCornerBitmap(bm, btn.m_w, btn.m_h, 0, 0, nTextHeight, sRemoconName, btn.m_textColor, nTransparentFlag);
		cornerBitmap = MmLib.getRoundedCornerBitmap(bm, btn.m_w, btn.m_h, 4, 4, nTextHeight, sRemoconName, btn.m_textColor, nTransparentFlag);
		halfTransParentBitmap = MmLib.getRoundedCornerBitmap(bm, btn.m_w, btn.m_h, 2, 2, nTextHeight, sRemoconName, btn.m_textColor, nTransparentFlag);
		focusedCornerBitmap = MmLib.getRoundedCornerBitmap(bm, btn.m_w, btn.m_h, 4, 4, nTextHeight, sRemoconName, btn.m_textColor, nTransparentFlag);
		bm.recycle();

		BitmapDrawable d = new BitmapDrawable(scaleBitmap);
		BitmapDrawable pd = new BitmapDrawable(cornerBitmap);
		BitmapDrawable fd = new BitmapDrawable(halfTransParentBitmap);
		BitmapDrawable sd = new BitmapDrawable(focusedCornerBitmap);

		// A StateListDrawable uses the first entry whose states match, so the empty default set
		// must be added last or it would hide the pressed, focused and selected looks.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },pd);
		states.addState(new int[] {android.R.attr.state_focused},fd);
		states.addState(new int[] {android.R.attr.state_selected},sd);
		states.addState(new int[] {},d);
		v.setBackgroundDrawable(states);
		// Cell size comes from the static defaults, while the button's own m_w and m_h only shape
		// the bitmaps.
		v.setHeight(RemoconBtn.HEIGHT);
		v.setWidth(RemoconBtn.NORMAL_WIDTH);
		
		// Flag 1 (locked, no valid packet) gets no listeners, so such buttons do nothing when
		// tapped.
		if ((nTransparentFlag == 0) ||
			(nTransparentFlag == 2))
		{
			v.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v)
				{
					if (MyRemocon.m_bLockOn)
					{
						Packet packet;
						packet = ((MmButton)v).m_RemoconBtn.getPacket();

						// A packet is played only when the audio queue is empty, so taps during
						// playback do nothing; the vibration still runs for a packet of TYPE_NONE.
						if ((packet != null) && (AudioSerialOutStereo.m_playque.isEmpty()))
						{
							if (packet.mPacketType != Packet.TYPE_NONE)
							{
								// The three listed device models use outputRemoconData, and every
								// other model uses outputSwingRemoconData.
								if ((Build.MODEL.compareToIgnoreCase("SHW-M110S") != 0)
									&& (Build.MODEL.compareToIgnoreCase("LG-KU5400") != 0)
									&& (Build.MODEL.compareToIgnoreCase("SHW-M180S") != 0))
								{
									AudioSerialOutStereo.outputSwingRemoconData(packet);
								}
								else
								{
									AudioSerialOutStereo.outputRemoconData(packet);
								}
							}

							MyRemoconActivity.mMyRemoconActivity.setvibrate(MyRemoconActivity.SHORT_CLICK_TIME);
									
						}
					}
					else
					{
						// A click that ends a drag opens no dialog, and mDragging is cleared
						// afterwards in both cases so the next tap counts.
						if (!MyFrameLayout.myFrameLayout.mDragging)
						{
							if (m_bFinished)
							{
								// Cleared before posting, so further taps cannot queue more
								// dialogs until btnChanged sets it back.
								m_bFinished = false;
								Message msg = new Message();
								msg.what = 0;
								msg.arg1 = ((MmButton)v).m_RemoconBtn.mBtnID;
								mBtnUpdateHandler.sendMessage(msg);
								
								MyRemoconActivity.mMyRemoconActivity.setvibrate(MyRemoconActivity.SHORT_CLICK_TIME);
							}
						}

						MyFrameLayout.myFrameLayout.mDragging = false;
					}
				}
			});

			v.setOnLongClickListener(new View.OnLongClickListener()
			{
				public boolean onLongClick(View v) 
				{
					// A long press always sends message 0 to mHandler, in lock mode too, but
					// vibrates only in edit mode; returning false leaves the event unconsumed.
					mHandler.sendEmptyMessage(0);
					if (!MyRemocon.m_bLockOn)
					{
						MyRemoconActivity.mMyRemoconActivity.setvibrate(MyRemoconActivity.LONG_CLICK_TIME);
					}

					return false;
				}
			});	
		}
		else
		{
			// A recycled view may still carry the listeners of the button it showed before.
			v.setOnClickListener(null);
			v.setOnLongClickListener(null);
		}

		return (View)v;
	}
	
	public void btnChanged(RemoconBtn btn)
	{
		// A null button sends nothing but still re-arms m_bFinished below.
		if (btn != null)
		{
			if ((btn.m_nUpdate == RemoconBtn.UPDATE) ||
				(btn.m_nUpdate == RemoconBtn.DELETE))
			{
				// NEW and NONE states send no message.
				mHandler.sendEmptyMessage(1);
			}
		}

		// Runs on every callback so the next click can open the dialog again.
		m_bFinished = true;
	}
}
