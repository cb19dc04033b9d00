/*
 * Carries a RemoconBtn alongside the widget and owns a handler that toggles its pressed look. Any
 * thread can send it code 0 or 1, and other codes are ignored.
 */
package com.lorvania.remoconw;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

/**
 * A Button that carries the RemoconBtn it shows. Its own handler takes the drag feedback codes:
 * 0 shows the button pressed, 1 shows it normal again.
 */
public class MmButton extends Button
{
	RemoconBtn m_RemoconBtn = null;

	/**
	 * Bound to the main looper, so setPressed always runs on the UI thread whatever thread sent
	 * the message.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				setPressed(true);
				break;
			case 1:
				setPressed(false);
				break;
			}
		}
	};

	public MmButton(Context context)
	{
		super(context);
	}

	public void setRemoconBtn(RemoconBtn btn)
	{
		m_RemoconBtn = btn;
	}

	/** The button's own handler, so the drag codes never reach the view root's handler. */
	@Override
	public Handler getHandler()
	{
		return mHandler;
	}
}
