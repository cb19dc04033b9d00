/*
 * Builds a fixed test screen with two actions. The key-test button sends one NEC code through the
 * audio output and writes a report of the outcome, the device's audio settings and its model into
 * mResultView. The e-mail button sends whatever that view shows, plus the remark field. The report
 * lives only in the view's text, so mailing before a test sends just the initial label.
 */
package com.lorvania.remoconw;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The main menu's QA test: sends the full-level test wave for an NEC test packet, shows the result
 * with the device's output and record settings, and mails it with the user's remark.
 */
public class QATestDialog extends Dialog
{
	/** NEC test packet: address 0x00FF, command 0x00 and its inverse. */
	static final short TEST_ADDRESS = 0x00FF;
	static final byte TEST_CMD = 0x00;

	TextView mResultView = null;
	EditText mRemarkText = null;
	Button mKeyTestBtn = null;
	Button mEmailBtn = null;
	Button mCloseBtn = null;

	public QATestDialog(Context context)
	{
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Context c = getContext();
		AbsoluteLayout view = new AbsoluteLayout(c);
		// Rows from the top: the instructions at y 10, the key test at 140, the result at 230, the
		// remark at 390, and the e-mail and close buttons side by side at 500.
		view.setBackgroundColor(0xFF008FFF);

		TextView comments = new TextView(c);
		comments.setText(MmLib.getResourcesString(R.string.qa_test_comments));
		comments.setTextColor(Color.YELLOW);
		comments.setGravity(Gravity.LEFT);
		view.addView(comments, new CustomLayoutParams(400, 120, 10, 10));

		mKeyTestBtn = new Button(c);
		mKeyTestBtn.setText(MmLib.getResourcesString(R.string.key_test));
		view.addView(mKeyTestBtn, new CustomLayoutParams(200, 80, 110, 140));
		mKeyTestBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mResultView.setText(MmLib.getResourcesString(R.string.testing));
				// The inverse command byte is (byte)~0x00, that is 0xFF, the complement NEC pairs
				// with the command.
				Packet packet = new Packet(Packet.TYPE_NEC, TEST_ADDRESS, TEST_CMD, (byte)~TEST_CMD);
				// The boolean this send returns chooses the success or failure text in the report.
				boolean sent = AudioSerialOutStereo.outputSwingTestWaveRemoconData(packet);
				// The report's code line reads NEC 00FF/00: the address as four hex digits and the
				// command as two.
				mResultView.setText(MmLib.getResourcesString(R.string.display_result) + ": "
						+ MmLib.getResourcesString(sent ? R.string.test_success : R.string.test_failure)
						+ "\nNEC " + String.format("%04X/%02X", TEST_ADDRESS, TEST_CMD)
						+ "\n" + MmLib.getResourcesString(R.string.audio_output_method) + ": " + MmLib.getDeviceOutputType()
						+ ", " + MmLib.getResourcesString(R.string.audio_record_method) + ": " + MmLib.getDeviceRecordType()
						+ "\n" + Build.MODEL);
			}
		});

		// Created after the key-test listener is attached but before any click can run it, so the
		// listener always finds it set.
		mResultView = new TextView(c);
		mResultView.setText(MmLib.getResourcesString(R.string.display_result));
		mResultView.setTextColor(Color.WHITE);
		view.addView(mResultView, new CustomLayoutParams(400, 150, 10, 230));

		mRemarkText = new EditText(c);
		mRemarkText.setHint(MmLib.getResourcesString(R.string.client_input));
		view.addView(mRemarkText, new CustomLayoutParams(400, 100, 10, 390));

		mEmailBtn = new Button(c);
		mEmailBtn.setText(MmLib.getResourcesString(R.string.send_email));
		view.addView(mEmailBtn, new CustomLayoutParams(195, 80, 10, 500));
		mEmailBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent it = new Intent(Intent.ACTION_SEND);
				it.setType("plain/text");
				it.putExtra(Intent.EXTRA_SUBJECT, MmLib.getResourcesString(R.string.menu_qatest));
				it.putExtra(Intent.EXTRA_TEXT, mResultView.getText() + "\n\n" + MmLib.getResourcesString(R.string.client_input)
						+ ": " + mRemarkText.getText());
				MyRemoconActivity.mMyRemoconActivity.startActivity(it);
			}
		});

		mCloseBtn = new Button(c);
		mCloseBtn.setText(MmLib.getResourcesString(R.string.close));
		view.addView(mCloseBtn, new CustomLayoutParams(195, 80, 215, 500));
		mCloseBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dismiss();
			}
		});

		setContentView(view);
		setTitle(MmLib.getResourcesString(R.string.menu_qatest));
	}
}
