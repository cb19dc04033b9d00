/*
 * Base for Robolectric tests that run the whole app. It shadows AudioTrack to capture the PCM the
 * app plays and shadows SystemClock.sleep so audio threads really wait. It also resets the app's
 * statics before each test and offers helpers that click, wait on the main looper and background
 * threads, and find views by type and text. Helpers that touch the UI call idle() afterwards, so
 * work the app posted to the main looper has run before a test asserts.
 */
package com.lorvania.remoconw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does and drives it as a user: clicks, long clicks, dialogs. The
 * app keeps its state in statics, which outlive a test in Robolectric's sandbox, so each test
 * starts from the state a fresh process has.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppHarness.RecordingAudioTrack.class, AppHarness.DeviceSleep.class })
public abstract class AppHarness
{
	/** Records the PCM that reaches AudioTrack.write(short[]), which Robolectric's shadow drops. */
	@Implements(AudioTrack.class)
	public static class RecordingAudioTrack extends ShadowAudioTrack
	{
		/**
		 * Synchronized because the audio thread adds buffers while the test thread reads them.
		 */
		static final List<short[]> WRITTEN = Collections.synchronizedList(new ArrayList<short[]>());

		@Implementation
		protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking)
		{
			// Copies just the written range, so later reuse of the app's buffer cannot change what
			// was recorded.
			WRITTEN.add(Arrays.copyOfRange(data, offset, offset + size));
			// Reports every sample as written, so the app sees a complete write.
			return size;
		}
	}

	/**
	 * SystemClock.sleep off the main thread waits for real, as on a device, where Robolectric only
	 * moves its clock: the audio thread waits that way while a buffer plays. Like the device's, it
	 * sleeps through interrupts and keeps the interrupted flag.
	 */
	@Implements(SystemClock.class)
	public static class DeviceSleep extends ShadowPausedSystemClock
	{
		@Implementation
		protected static void sleep(long millis)
		{
			if (Looper.myLooper() != Looper.getMainLooper())
			{
				long end = System.currentTimeMillis() + millis;
				boolean interrupted = false;
				// left is recomputed from the fixed end time, so a wake-up by interrupt sleeps on
				// for only the rest of the time rather than starting over.
				for (long left = millis; left > 0; left = end - System.currentTimeMillis())
				{
					try
					{
						Thread.sleep(left);
					}
					catch (InterruptedException e)
					{
						interrupted = true;
					}
				}
				if (interrupted)
					Thread.currentThread().interrupt();
			}
			// Always advances Robolectric's clock too, so SystemClock readings move by the same
			// amount on every thread.
			ShadowPausedSystemClock.sleep(millis);
		}
	}

	ActivityController<MyRemoconActivity> controller;
	MyRemoconActivity activity;
	private Process server = null;

	@Before
	public void freshProcess()
	{
		MyRemoconActivity.mHeadSetPlugIn = false;
		MyRemoconActivity.mBackspaceClickTimer = 0;
		AudioSerialOutStereo.m_playque.clear();
		RecordingAudioTrack.WRITTEN.clear();
		SearchRemoconDialog.m_bRemoconChange = false;
		MakeRemoconDialog.mImageListDialog = new ImageListDialog[3];
		ImageList.mIa = null;
		// Clearing the AudioRecord shadow's source keeps an earlier test's input out of this
		// test's recordings.
		ShadowAudioRecord.clearSource();
	}

	@After
	public void stopServer()
	{
		// Destroys the HTTP server process that startServer launched, so port 80 is free for the
		// next test.
		if (server != null)
			server.destroy();
	}

	/** The launcher's start. */
	MyRemoconActivity start()
	{
		return start(new Intent(Intent.ACTION_MAIN));
	}

	MyRemoconActivity start(Intent intent)
	{
		// setup() takes the activity through creation, start and resume, as a launch does.
		controller = Robolectric.buildActivity(MyRemoconActivity.class, intent).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	/** Starts, leaves the registration dialog as demo, and unlocks sending as a test may. */
	MyRemoconActivity startLicensed()
	{
		start();
		Dialog login = ShadowDialog.getLatestDialog();
		// Dismissed only if the latest dialog is the login dialog, so a start that shows no login
		// still works.
		if (login instanceof LoginDialog)
			login.dismiss();
		MyRemocon.m_IsValidProductNumber = true;
		idle();
		return activity;
	}

	void plugHeadset(int state)
	{
		// The app receives the same broadcast action a headset plug or unplug sends, with state as
		// its extra.
		activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
		idle();
	}

	static void idle()
	{
		// Runs every task due on the main looper, which in Robolectric's paused mode runs nothing
		// on its own.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(View view)
	{
		view.performClick();
		idle();
	}

	static void longClick(View view)
	{
		view.performLongClick();
		idle();
	}

	static String str(int id)
	{
		return MmLib.getResourcesString(id);
	}

	static Dialog dialog()
	{
		return ShadowDialog.getLatestDialog();
	}

	static AlertDialog alert()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void clickAlert(int which)
	{
		click(alert().getButton(which));
	}

	/** Picks an entry of the latest list alert (AlertDialog.Builder.setItems). */
	static void pickItem(int index)
	{
		shadowOf(alert()).clickOnItem(index);
		idle();
	}

	/** The view under root whose text is text. */
	static <T extends TextView> T view(View root, Class<T> type, String text)
	{
		T found = find(root, type, text);
		assertNotNull("no " + type.getSimpleName() + " \"" + text + "\"", found);
		return found;
	}

	static <T extends TextView> T find(View root, Class<T> type, String text)
	{
		// Compares with contentEquals, so a styled CharSequence matches its plain text; the first
		// match in drawing order wins.
		for (T view : all(root, type))
			if (text.contentEquals(view.getText()))
				return view;
		return null;
	}

	/** The first view of a type under root. */
	static <T extends View> T first(View root, Class<T> type)
	{
		List<T> views = all(root, type);
		return views.isEmpty() ? null : views.get(0);
	}

	/** The views of a type under root, in the order they are drawn. */
	static <T extends View> List<T> all(View root, Class<T> type)
	{
		List<T> views = new ArrayList<T>();
		// Pre-order: a parent is listed before its children, and the children in index order.
		if (type.isInstance(root))
			views.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)root).getChildCount(); i++)
				views.addAll(all(((ViewGroup)root).getChildAt(i), type));
		return views;
	}

	static View content(Dialog dialog)
	{
		// The decor view holds the dialog's whole window, so searches from it see everything the
		// dialog shows.
		return dialog.getWindow().getDecorView();
	}

	MainLayout layout()
	{
		return activity.mLayout;
	}

	/** The buttons of the grid that shows the current remote. */
	MmButton gridButton(int index)
	{
		return (MmButton)layout().mFramelayout.mGridView.getChildAt(index);
	}

	MmButton listButton(int index)
	{
		return (MmButton)layout().mRemoconlayout.mMenuLayout.getChildAt(index);
	}

	/** A remote with buttons that carry NEC codes, appended to the list the way a load does. */
	static Remocon necRemote(String name, short address, int buttons)
	{
		Remocon remocon = new Remocon(0);
		remocon.setName(name);
		for (int i = 0; i < buttons; i++)
		{
			RemoconBtn btn = new RemoconBtn("K" + i);
			// Button i carries command i and its complement: for i = 3, 0x03 and 0xFC.
			btn.setKeys(new Packet(Packet.TYPE_NEC, address, (byte)i, (byte)~i));
			remocon.put(btn);
		}
		return remocon;
	}

	/** Lets the main looper run until a background thread's work shows, for 15 s at most. */
	static void await(String what, BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + 15000;
		// Polls every 20 ms and runs the main looper between checks, so handler messages from the
		// background thread are delivered. It checks once more after the deadline before failing.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
		{
			sleep(20);
			idle();
		}
		if (!done.getAsBoolean())
			fail("waited in vain: " + what);
	}

	/** The PCM buffers that reached AudioTrack, once the audio thread has written count of them. */
	static List<short[]> written(int count)
	{
		await("PCM reaching AudioTrack", () -> RecordingAudioTrack.WRITTEN.size() >= count);
		// Returns the live list, so buffers written afterwards appear in it too.
		return RecordingAudioTrack.WRITTEN;
	}

	/** The PCM shorts a send of an NEC code writes: stereo frames of its samples and a start mark. */
	static int necPcmLength(short address, int cmd)
	{
		PacketNec nec = new Packet(Packet.TYPE_NEC, address, (byte)cmd, (byte)~cmd).getPacketNec();
		// Example: 5000 bit samples and a 400-sample start mark give (5000 + 400) × 2 = 10800
		// shorts.
		return (nec.getTatalSampleBits(nec.getBits()).length + nec.m_startbit_samples[0]) * 2;
	}

	/** Presses a button dialog's detect button and waits until its recording has ended. */
	static RemoconManager detect(UpdateBtnDialog dialog)
	{
		click(view(content(dialog), Button.class, str(R.string.detect_start)));
		// isRecording drops in the manager's main-looper handler, so the idle calls inside await
		// are what let this condition turn true.
		await("the end of recording", () -> !dialog.mRemoconMgr.isRecording);
		return dialog.mRemoconMgr;
	}

	static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			// An interrupt fails the test instead of being swallowed.
			throw new AssertionError(e);
		}
	}

	static File remoconFolder()
	{
		return new File(MyRemocon.GetRemoconFilePath());
	}

	/** The stand-in web server of stubs/www on 127.0.0.1:80, stopped after the test. */
	void startServer() throws Exception
	{
		// Serves stubs/www with Python's http.server on loopback port 80 and logs to
		// target/http-server.log.
		server = new ProcessBuilder("python3", "-m", "http.server", "80", "--bind", "127.0.0.1", "--directory", "stubs/www")
				.redirectErrorStream(true).redirectOutput(new File("target/http-server.log")).start();
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end)
		{
			// A successful connect means the server is listening; try-with-resources closes the
			// socket at once.
			try (Socket socket = new Socket("127.0.0.1", 80))
			{
				return;
			}
			catch (Exception e)
			{
				sleep(100);
			}
		}
		fail("the stand-in server did not start");
	}
}
