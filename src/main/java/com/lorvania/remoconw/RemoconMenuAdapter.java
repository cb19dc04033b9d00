/*
 * Turns each remote in a RemoconTable into a menu button. getView reuses or creates an MmButton,
 * gives it the remote's name and colour, and sets a background that changes with the button's
 * state. Clicks and long clicks only post messages to the supplied Handler, with the list position
 * in arg1. Static lock and drag flags held by other classes choose which message is sent.
 */
package com.lorvania.remoconw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class RemoconMenuAdapter extends BaseAdapter {
	static String TAG = "RemoconMenuAdapter";
	private Context mContext;
	public RemoconTable mRemoconTable = null;
	public Handler mHandler = null;

	public RemoconMenuAdapter(Context c,RemoconTable rt, Handler h) {
		mContext = c;
		mRemoconTable = rt;
		mHandler = h;
	}

	public int getCount() {
		return mRemoconTable.getCount();
	}

	public Object getItem(int position) {
		return mRemoconTable.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		MmButton btn;
		Remocon remocon = mRemoconTable.get(position);
		
		if (convertView == null) {
			btn = new MmButton(mContext);
		} else {

			btn = (MmButton) convertView;
		}
		// A fresh RemoconBtn is made on every call, so a reused button carries the position it now
		// shows. The click handlers read mBtnID from it.
		RemoconBtn rb = new RemoconBtn();
		rb.mBtnID = position;
		btn.setRemoconBtn(rb);

		btn.setTextColor(remocon.m_Color);

		String sName = remocon.getName();
		btn.setPadding(5,5,5,5);
		btn.setTextSize(MmLib.getRelativeY(12));
		
		sName = sName.trim();

	
		btn.setText(sName);

		btn.setGravity(Gravity.CENTER);

		Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.menu2_n);
		Bitmap bm_press = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.menu2_p);
		Bitmap bm_select = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.menu5);
		// Focused and selected share one decoded bitmap, so recycling bm_forcus below also
		// recycles bm_select.
		Bitmap bm_forcus = bm_select;
		final int sx = 100;
		final int sy = 70;
		Bitmap scaleBm0 = MmLib.getRoundedCornerBitmapMenu(bm, sx, sy, 0, 0);
		Bitmap scaleBm1 = MmLib.getRoundedCornerBitmapMenu(bm_press, sx, sy, 0, 0);
		Bitmap scaleBm2 = MmLib.getRoundedCornerBitmapMenu(bm_forcus, sx, sy, 0, 0);
		// The selected image is scaled 5 units taller (100x75) than the others (100x70).
		Bitmap scaleBm3 = MmLib.getRoundedCornerBitmapMenu(bm_select, sx, sy+5, 0, 0);
		
		bm.recycle();
		bm_press.recycle();
		bm_forcus.recycle();
		BitmapDrawable bitmapDrawable0 = new BitmapDrawable(scaleBm0);
		BitmapDrawable bitmapDrawable1 = new BitmapDrawable(scaleBm1);
		BitmapDrawable bitmapDrawable2 = new BitmapDrawable(scaleBm2);
		BitmapDrawable bitmapDrawable3 = new BitmapDrawable(scaleBm3);
		StateListDrawable stateListDrawable = new StateListDrawable();
		// A StateListDrawable uses the first entry whose states match. Pressed wins over focused,
		// which wins over selected, and the empty set added last is the fallback.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
				bitmapDrawable1);
		stateListDrawable.addState(new int[] { android.R.attr.state_focused },
				bitmapDrawable2);
		stateListDrawable.addState(new int[] { android.R.attr.state_selected },
				bitmapDrawable3);
		
			stateListDrawable.addState(new int[] {},
							bitmapDrawable0);

		btn.setBackgroundDrawable(stateListDrawable);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyRemocon.curRemocon().m_ScrollY = MyRemocon.m_remocontable
						.getRemoconScrollY();
				// Lock mode is tested before the drag flag, so a locked click always sends what 2
				// even while dragging. Only an unlocked drag sends what 3, for the editor.
				if (MyRemocon.m_bLockOn == true) {
					MyRemocon.m_bMenuClick = true;
					Message message = new Message();
					message.what = 2;
					
					message.arg1 = ((MmButton) v).m_RemoconBtn.mBtnID;
					mHandler.sendMessage(message);
					MyRemoconActivity.mMyRemoconActivity
					.setvibrate(MyRemoconActivity.SHORT_CLICK_TIME);

			

				} else if (RemoconLayout.mRemoconLayout.mDragging) {
					// 편집모드에서는 편집창으로 이동.
					Message message = new Message();
					message.what = 3;
					message.arg1 = ((MmButton) v).m_RemoconBtn.mBtnID;
					mHandler.sendMessage(message);
				} else {
					// 잠금 모드 아닐때.
					MyRemocon.m_bMenuClick = true;
					Message message = new Message();
					message.what = 2;
					message.arg1 = ((MmButton) v).m_RemoconBtn.mBtnID;
					mHandler.sendMessage(message);
					MyRemoconActivity.mMyRemoconActivity
							.setvibrate(MyRemoconActivity.SHORT_CLICK_TIME);
				}
			}
		});
		
		btn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Any pending message 0 is removed first, so repeated long presses leave at most
				// one queued.
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessage(0);

				if (MyRemocon.m_bLockOn == true) {

					// 동작하지 않음.
				} else {

					// 편집모드 진입 확인
					MyRemoconActivity.mMyRemoconActivity
							.setvibrate(MyRemoconActivity.LONG_CLICK_TIME);
				}

				// Returning false leaves the long press unconsumed, so the click listener can
				// still run on release.
				return false;
			}
		});
		
		
		
		return btn;

	}




}
