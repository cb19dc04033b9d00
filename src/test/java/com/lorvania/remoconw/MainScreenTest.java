/*
 * Drives the main screen through the shared harness. start shows the menu, the grid, the title and
 * the ad strip with the login dialog on top; startLicensed skips registration so that remotes can
 * be added and used. Tests act only through clicks, long clicks, back presses and the main
 * looper's clock. They then read the static MyRemocon state, the views and the audio output the
 * harness captures. threadsIn lets the exit test wait for the title bar's LED thread to end before
 * the activity is started again.
 */
package com.lorvania.remoconw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, registration, sending, selecting, edit mode, adding, exit. */
public class MainScreenTest extends AppHarness
{
	@Test
	public void startShowsMainScreenAndAsksForRegistration()
	{
		start();
		RemoconLayout menu = layout().mRemoconlayout;
		assertEquals(str(R.string.menu_hotremocon), menu.mHotRemoconbtn.getText().toString());
		assertEquals(str(R.string.main_menu), menu.mHelpRemoconbtn.getText().toString());
		assertEquals(str(R.string.menu_remocon_mode), menu.mLockbtn.getText().toString());
		assertNotNull(layout().mFramelayout.mGridView);
		assertEquals(str(R.string.menu_hotremocon), layout().mFramelayout.mTitleViewLayout.mTitleView.getText().toString());
		// the shipped ad images fill the top strip
		assertEquals(2, ((AnimationDrawable)layout().mImageView.getBackground()).getNumberOfFrames());
		assertTrue(dialog() instanceof LoginDialog);
		assertTrue(dialog().isShowing());
		// Registration is still pending, so the product-number flag stays false.
		assertFalse(MyRemocon.m_IsValidProductNumber);
	}

	@Test
	public void adStripCyclesTheShippedImagesAndATapOpensTheAdPage()
	{
		start();
		dialog().dismiss();
		AnimationDrawable ads = (AnimationDrawable)layout().mImageView.getBackground();
		assertSame(ads.getFrame(0), ads.getCurrent());
		// Each 5000 ms step on the main looper's clock is one frame period, so with two images the
		// strip goes from frame 0 to frame 1 and back to frame 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertSame("each image shows for its delaytime.5000", ads.getFrame(1), ads.getCurrent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertSame(ads.getFrame(0), ads.getCurrent());

		click(layout().mImageView);
		assertTrue(dialog() instanceof WebViewDialog);
		WebView page = first(content(dialog()), WebView.class);
		// The page loads from the unpacked ad folder, and that file must really exist there.
		assertEquals("file://" + MyRemocon.getAdImagePath() + "ad.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(new File(MyRemocon.getAdImagePath(), "ad.html").exists());
	}

	@Test
	public void registrationRefusesWrongNumbersAndOffersDemo()
	{
		start();
		Dialog login = dialog();
		EditText number = first(content(login), EditText.class);
		// Both wrong numbers are refused: each one raises the error alert, and the login stays
		// open after the alert is acknowledged.
		for (String wrong : new String[] { "ABC123", "ABCDEF123456" })
		{
			number.setText(wrong);
			click(view(content(login), Button.class, str(R.string.btn_ok)));
			assertEquals(str(R.string.product_number_error), shadowTitle(alert()));
			clickAlert(AlertDialog.BUTTON_POSITIVE);
			assertTrue(login.isShowing());
		}
		assertFalse(MyRemocon.m_IsValidProductNumber);

		click(view(content(login), Button.class, str(R.string.demo)));
		// The alert from the first demo tap is kept. A second tap raises an alert titled
		// execute_info, which is acknowledged first. The kept alert's positive button then closes
		// the login, still with no valid product number.
		AlertDialog first = alert();
		click(view(content(login), Button.class, str(R.string.demo)));
		assertEquals(str(R.string.execute_info), shadowTitle(alert()));
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		click(first.getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(login.isShowing());
		assertFalse(MyRemocon.m_IsValidProductNumber);
	}

	/** The live threads that run code of a class. */
	static int threadsIn(Class<?> type)
	{
		int count = 0;
		// Matches by class-name prefix, so nested and anonymous classes count too; the break
		// counts each thread once however many of its frames match.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().startsWith(type.getName()))
				{
					count++;
					break;
				}
		return count;
	}

	static String shadowTitle(AlertDialog alert)
	{
		// The title is read through the shadow because AlertDialog has no getter for it.
		return shadowOf(alert).getTitle().toString();
	}

	@Test
	public void tapSendsTheCodeBehindLicenceAndHeadset()
	{
		startLicensed();
		layout().mRemoconlayout.addItem(necRemote("TV", (short)0x1234, 3));
		idle();
		// Grid position 1 is expected to carry the label K1.
		MmButton key = gridButton(1);
		assertEquals("K1", key.getText().toString());

		click(key);
		assertTrue("no headset, nothing sent", AudioSerialOutStereo.m_playque.isEmpty());
		assertFalse(layout().mFramelayout.mTitleViewLayout.mLedBtn.isSelected());

		// With one headset plugged in, the same tap lights the LED and writes one buffer whose
		// length must match the encoded code for this address and command 1.
		plugHeadset(1);
		click(key);
		assertTrue(layout().mFramelayout.mTitleViewLayout.mLedBtn.isSelected());
		assertEquals(necPcmLength((short)0x1234, 1), written(1).get(0).length);

		// The queue is cleared after unplugging, so an empty queue afterwards proves that this tap
		// sent nothing.
		plugHeadset(0);
		AudioSerialOutStereo.m_playque.clear();
		click(key);
		assertTrue(AudioSerialOutStereo.m_playque.isEmpty());
	}

	@Test
	public void selectingARemoteShowsItsButtonsAndName()
	{
		startLicensed();
		RemoconLayout menu = layout().mRemoconlayout;
		menu.addItem(necRemote("TV", (short)0x1111, 5));
		menu.addItem(necRemote("DVD", (short)0x2222, 2));
		idle();

		click(listButton(0));
		// Choosing the first list entry makes it current (id 0), puts its name in the title and
		// fills the grid with its five keys.
		assertEquals(0, MyRemocon.m_nRemoconID);
		assertEquals("TV", layout().mFramelayout.mTitleViewLayout.mTitleView.getText().toString());
		assertEquals(5, layout().mFramelayout.mGridView.getChildCount());
		assertTrue(listButton(0).isSelected());

		click(menu.mHotRemoconbtn);
		// The hot-remote button switches to id 9999 with an empty grid and clears the list
		// selection.
		assertEquals(9999, MyRemocon.m_nRemoconID);
		assertTrue(MyRemocon.m_bHotRemocon);
		assertEquals(str(R.string.menu_hotremocon), layout().mFramelayout.mTitleViewLayout.mTitleView.getText().toString());
		assertEquals(0, layout().mFramelayout.mGridView.getChildCount());
		assertFalse(listButton(0).isSelected());
	}

	@Test
	public void longPressOnLockTogglesEditModeAndAddAddsAButton()
	{
		startLicensed();
		RemoconLayout menu = layout().mRemoconlayout;
		menu.addItem(necRemote("TV", (short)0x1111, 2));
		idle();
		assertEquals(View.INVISIBLE, menu.mAddBtn.getVisibility());

		click(menu.mLockbtn);
		assertTrue("a plain tap changes nothing", MyRemocon.m_bLockOn);
		longClick(menu.mLockbtn);
		assertFalse(MyRemocon.m_bLockOn);
		assertEquals(str(R.string.menu_edit_mode), menu.mLockbtn.getText().toString());
		assertEquals(View.VISIBLE, menu.mAddBtn.getVisibility());

		// Add appends a third key that has no valid code yet, and the grid shows it at once.
		click(menu.mAddBtn);
		assertEquals(3, MyRemocon.curRemocon().getTotalCount());
		assertEquals(3, layout().mFramelayout.mGridView.getChildCount());
		assertFalse(MyRemocon.curRemocon().get(2).getPacket().IsPacketValid());

		// A second long press locks again and hides the add button.
		longClick(menu.mLockbtn);
		assertTrue(MyRemocon.m_bLockOn);
		assertEquals(View.INVISIBLE, menu.mAddBtn.getVisibility());
	}

	@Test
	public void backTwiceSavesTheBackupThatTheNextStartRestores()
	{
		startLicensed();
		layout().mRemoconlayout.addItem(necRemote("거실 TV", (short)0x1111, 4));
		idle();
		// The backup sits in the remote folder under the default name and must not appear before
		// the second back press.
		File backup = new File(remoconFolder(), MyRemocon.REMOCON_DEFAULT_FILE_NAME);

		// the host's clock starts near 0, a device's long after boot
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The first back press only warns with a toast; the second saves the backup and finishes
		// the activity.
		activity.onBackPressed();
		assertEquals(str(R.string.exit_two_click), ShadowToast.getTextOfLatestToast());
		assertFalse(backup.exists());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(backup.exists());
		assertTrue(activity.isFinishing());
		// Counts the LED threads before destroying the activity, so the wait below ends only once
		// that count drops.
		int led = threadsIn(TitleViewLayout.class);
		controller.pause().stop().destroy();
		await("the end of the screen's LED thread", () -> threadsIn(TitleViewLayout.class) < led);

		// Emptying the in-memory table means the remote after the restart can only come from the
		// backup file.
		MyRemocon.getTable().init();
		start();
		assertEquals(1, MyRemocon.getCount());
		assertEquals("거실 TV", MyRemocon.get(0).getName());
		assertEquals(4, MyRemocon.get(0).getTotalCount());
		assertEquals("거실 TV", ((MmButton)layout().mRemoconlayout.mMenuLayout.getChildAt(0)).getText().toString());
	}
}
