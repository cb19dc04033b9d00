/*
 * Exercises three main-menu dialogs: the settings, the QA test and the two help pages. menu clicks
 * an options item by id and returns the dialog it opened. inverted collects the settings' radio
 * buttons that carry the inverted label. The settings test ties those choices to the sign of the
 * output's idle level and to decoding an inverted recording built with LearnTest.nec.
 */
package com.lorvania.remoconw;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QA test, the help pages and the settings, from the main menu. */
public class MenuTest extends AppHarness
{
	Dialog menu(int item)
	{
		// Clicks the item with this id through the activity shadow and runs pending main-thread
		// work before the top dialog is read.
		shadowOf(activity).clickMenuItem(item);
		idle();
		return dialog();
	}

	static List<RadioButton> inverted(Dialog settings)
	{
		List<RadioButton> inverted = new ArrayList<RadioButton>();
		// Matches by shown label, so every option with the inverted text is counted; the test
		// expects two, one for output and one for recording.
		for (RadioButton radio : all(content(settings), RadioButton.class))
			if (str(R.string.audio_invert).contentEquals(radio.getText()))
				inverted.add(radio);
		return inverted;
	}

	@Test
	public void settingsChangeThePolarityOfSentAndRecordedSignals()
	{
		startLicensed();
		layout().mRemoconlayout.addItem(necRemote("TV", (short)0x1111, 1));
		idle();
		plugHeadset(1);
		click(gridButton(0));
		assertTrue("normal output: idle is the low level", written(1).get(0)[0] < 0);

		Dialog settings = menu(9);
		assertTrue(settings instanceof SettingDialog);
		List<RadioButton> inverted = inverted(settings);
		assertEquals(2, inverted.size());
		click(inverted.get(0));
		click(inverted.get(1));
		// Both choices are stored: the output method and the record type each read back as 1.
		assertEquals(1, MmLib.getPropertyInt(str(R.string.audio_output_method)));
		assertEquals(1, MmLib.getDeviceRecordType());
		settings.dismiss();
		assertTrue("the saved choice shows again", inverted(menu(9)).get(0).isChecked());
		dialog().dismiss();

		// Clears the captured output so that written returns this tap's buffer and not the earlier
		// one.
		RecordingAudioTrack.WRITTEN.clear();
		click(gridButton(0));
		assertTrue("inverted output: idle is the high level", written(1).get(0)[0] > 0);

		longClick(layout().mRemoconlayout.mLockbtn);
		click(gridButton(0));
		UpdateBtnDialog button = (UpdateBtnDialog)dialog();
		// A negative level makes the marks fall below zero; with the inverted record type set, the
		// command must still decode as 0x56.
		ShadowAudioRecord.setSource(LearnTest.nec(-20000, 0x1234, 0x56));
		Packet learnt = detect(button).mPacket;
		assertNotNull("an inverted recording is read as inverted", learnt);
		assertEquals(0x56, learnt.getPacketNec().getCmd());
	}

	@Test
	public void qaKeyTestSendsTheTestWaveOnlyBehindTheLicence()
	{
		start();
		dialog().dismiss();
		// Without a valid product number, the key test reports failure and queues nothing.
		Dialog qa = menu(6);
		assertTrue(qa instanceof QATestDialog);
		TextView result = ((QATestDialog)qa).mResultView;
		click(view(content(qa), Button.class, str(R.string.key_test)));
		assertTrue(result.getText().toString().contains(str(R.string.test_failure)));
		assertTrue(AudioSerialOutStereo.m_playque.isEmpty());

		// Setting the flag directly licenses the app for the rest of the test.
		MyRemocon.m_IsValidProductNumber = true;
		click(view(content(qa), Button.class, str(R.string.key_test)));
		assertTrue(result.getText().toString().contains(str(R.string.test_success)));
		short[] wave = written(1).get(0);
		assertEquals("full level", 32767, wave[0]);

		// The mail intent must carry both the test result and the text typed into the dialog.
		first(content(qa), EditText.class).setText("소리가 작아요");
		click(view(content(qa), Button.class, str(R.string.send_email)));
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains(str(R.string.test_success)));
		assertTrue(text.contains("소리가 작아요"));
	}

	@Test
	public void helpAndUserGuideOpenTheirPages() throws Exception
	{
		start();
		dialog().dismiss();
		String[] pages = { "info/info.html", "manual/manual.html" };
		// Items 7 and 8 open the info and manual asset pages; each page must contain an h3 heading
		// and close through its close button.
		for (int i = 0; i < 2; i++)
		{
			Dialog page = menu(7 + i);
			assertTrue(page instanceof WebViewDialog);
			WebView web = first(content(page), WebView.class);
			assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
			assertTrue(new String(activity.getAssets().open(pages[i]).readAllBytes(), "UTF-8").contains("<h3>"));
			click(view(content(page), Button.class, str(R.string.close)));
			assertTrue(!page.isShowing());
		}
	}
}
