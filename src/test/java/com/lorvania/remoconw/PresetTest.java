/*
 * Covers preset search and download. openSearch and searchFor drive the search dialog from the
 * main menu. tap selects a grid cell and reads the details panel, and download presses download
 * and waits for the toast the download thread posts. Tests use the preset database copied into the
 * app, edit it where needed, and read MyRemocon state after a download. Presets with ids below 64
 * download offline, while id 70 needs the HTTP server the test opens on loopback port 80. The ad
 * strip is checked after startServer.
 */
package com.lorvania.remoconw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Preset search and download, making a remote, and the stand-in servers. */
public class PresetTest extends AppHarness
{
	/**
	 * Set by openSearch; the tests later check whether it is still showing.
	 */
	SearchRemoconDialog search;

	/** Opens the search from the main menu. */
	void openSearch()
	{
		shadowOf(activity).clickMenuItem(1);
		idle();
		search = (SearchRemoconDialog)dialog();
	}

	/** Opens the search and runs it for a manufacturer; returns the list of presets found. */
	SearchRemoconListDialog searchFor(String manufacturer)
	{
		openSearch();
		Spinner companies = first(content(search), Spinner.class);
		// Selects the entry equal to the manufacturer; if none matches, the spinner keeps its
		// current selection.
		for (int i = 0; i < companies.getCount(); i++)
			if (manufacturer.equals(companies.getItemAtPosition(i)))
				companies.setSelection(i);
		click(view(content(search), Button.class, str(R.string.search)));
		// Null when the search opened no list dialog.
		return dialog() instanceof SearchRemoconListDialog ? (SearchRemoconListDialog)dialog() : null;
	}

	/** Taps the preset at position in the list and returns the details shown. */
	static String tap(SearchRemoconListDialog list, int position)
	{
		// Passes position as both position and id; idle lets the details panel update before its
		// text is read.
		first(content(list), GridView.class).performItemClick(null, position, position);
		idle();
		return ((TextView)list.findViewById(R.id.text_remocon_info)).getText().toString();
	}

	/** Presses download and waits until the download thread has reported. */
	void download(SearchRemoconListDialog list, int toast)
	{
		// Resetting the toasts stops an older toast with the same text from ending the wait early.
		ShadowToast.reset();
		click(list.findViewById(R.id.btn_download_remocon));
		await(str(toast), () -> str(toast).equals(ShadowToast.getTextOfLatestToast()));
		idle();
	}

	@Test
	public void searchListsAManufacturersPresetsShowsDetailsAndTestSends()
	{
		startLicensed();
		plugHeadset(1);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath(MyRemoconActivity.COPY2DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Blanks one preset's icon in the copied database, so the list must still draw a cell for
		// a row whose icon is NULL.
		db.execSQL("UPDATE MyRemoconsearchTable SET icon = NULL WHERE name = ?", new Object[] { "LG 에어컨" });
		db.close();
		SearchRemoconListDialog list = searchFor("LG");
		GridView grid = first(content(list), GridView.class);
		// Three generated presets share this manufacturer: ids 2, 5 and 70.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("a preset without a cover still has its cell", 3, grid.getChildCount());
		String details = tap(list, 0);
		assertTrue(details, details.contains("리모콘명: LG TV"));
		assertTrue(details, details.contains("제조사: LG"));
		assertTrue(details, details.contains("가로: 48 mm"));

		click(list.findViewById(R.id.btn_test_remocon));
		// Test sends the tapped preset's first key, which MakeAssets encodes as command 0 at
		// address 0x04FB.
		assertEquals(necPcmLength((short)0x04FB, 0), written(1).get(0).length);
	}

	@Test
	public void aSearchWithNoMatchSaysNotFound()
	{
		start();
		dialog().dismiss();
		openSearch();
		// A product text that matches no preset gives the not-found alert and leaves the search
		// open.
		first(content(search), EditText.class).setText("NOPE");
		click(view(content(search), Button.class, str(R.string.search)));
		assertEquals(str(R.string.remocon_not_found), shadowOf(alert()).getTitle().toString());
		assertTrue(search.isShowing());
	}

	@Test
	public void downloadingAShippedPresetAddsAndSelectsIt()
	{
		startLicensed();
		SearchRemoconListDialog list = searchFor("삼성");
		// Position 1 is the aircon preset with id 4, which ships in the assets, so this download
		// needs no server.
		assertTrue(tap(list, 1).contains("삼성 에어컨"));
		download(list, R.string.download_ok);
		assertEquals(1, MyRemocon.getCount());
		assertEquals(0, MyRemocon.m_nRemoconID);
		assertEquals("삼성 에어컨", MyRemocon.curRemocon().getName());
		assertEquals(Packet.TYPE_AIRCON, MyRemocon.curRemocon().get(0).getPacket().mPacketType);
		assertFalse(search.isShowing());
		assertEquals("삼성 에어컨", layout().mFramelayout.mTitleViewLayout.mTitleView.getText().toString());
		assertTrue(listButton(0).isSelected());
	}

	@Test
	public void downloadingAServedPresetUsesTheDownloadServer() throws Exception
	{
		startLicensed();
		SearchRemoconListDialog list = searchFor("LG");
		// Position 2 is id 70, which only the server holds; with nothing listening, the download
		// ends with the cancel toast and adds nothing.
		assertTrue(tap(list, 2).contains("LG 에어컨"));
		download(list, R.string.download_cancel);
		assertEquals("server down: nothing added", 0, MyRemocon.getCount());

		byte[] myk = Files.readAllBytes(Paths.get("stubs/www/Remocon/Ver_1/70.myk"));
		// Binds loopback port 80 with a backlog of one, for the single connection expected.
		try (ServerSocket server = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.1")))
		{
			// the download server, on a network that holds the second half back for 2.5 s
			Thread slow = new Thread(() -> {
				try (Socket client = server.accept())
				{
					BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
					// Reads lines up to the blank line that ends the headers; the request itself
					// is not checked.
					while (!request.readLine().isEmpty())
						;
					OutputStream out = client.getOutputStream();
					// The Content-Length header tells the client how many bytes to expect, so it
					// must keep reading through the 2.5 s pause.
					out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + myk.length + "\r\n\r\n").getBytes());
					out.write(myk, 0, myk.length / 2);
					out.flush();
					Thread.sleep(2500);
					out.write(myk, myk.length / 2, myk.length - myk.length / 2);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			});
			slow.start();
			list = searchFor("LG");
			tap(list, 2);
			download(list, R.string.download_ok);
			// Joining ensures the server thread has written everything before the socket closes.
			slow.join();
		}
		assertEquals(1, MyRemocon.getCount());
		assertEquals("LG 에어컨", MyRemocon.curRemocon().getName());
		// Six keys, the aircon key list that MakeAssets gives id 70.
		assertEquals(6, MyRemocon.curRemocon().getTotalCount());
	}

	@Test
	public void demoRefreshesTheAdStripFromTheAdServer() throws Exception
	{
		startServer();
		start();
		Dialog login = dialog();
		AnimationDrawable ads = (AnimationDrawable)layout().mImageView.getBackground();
		assertEquals(2, ads.getNumberOfFrames());
		click(view(content(login), Button.class, str(R.string.demo)));
		// Confirming the demo starts the ad refresh; the wait ends when the strip's drawable is
		// replaced.
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		await("a new ad set", () -> layout().mImageView.getBackground() != ads);
		AnimationDrawable refreshed = (AnimationDrawable)layout().mImageView.getBackground();
		assertEquals("the common ad set has three images", 3, refreshed.getNumberOfFrames());
		// 4999 ms keeps the first image and one more ms switches it, so the period is exactly the
		// 5000 ms the archive names.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
		assertSame("the first image holds the whole period", refreshed.getFrame(0), refreshed.getCurrent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertSame("then the next one shows", refreshed.getFrame(1), refreshed.getCurrent());
	}

	@Test
	public void makingARemoteFromTheTvTemplate()
	{
		start();
		dialog().dismiss();
		shadowOf(activity).clickMenuItem(2);
		idle();
		AddRemoconDialog add = (AddRemoconDialog)dialog();
		first(content(add), EditText.class).setText("안방 TV");
		// The button with empty text opens the colour picker, where the swatch tagged Color.BLUE
		// is chosen.
		click(view(content(add), Button.class, ""));
		click(MyRemoconActivity.mColorPickerDialog.getWindow().getDecorView().findViewWithTag(Color.BLUE));
		click(view(content(add), Button.class, str(R.string.btn_ok)));

		assertFalse(add.isShowing());
		assertEquals(1, MyRemocon.getCount());
		Remocon made = MyRemocon.get(0);
		assertEquals("안방 TV", made.getName());
		assertEquals(Color.BLUE, made.getColor());
		// The default template gives the TV key list: seventeen keys, with TV_KEYS' first name
		// first.
		assertEquals(17, made.getTotalCount());
		assertEquals("전원", made.get(0).getName());
		// The new remote becomes current at id 0 and shows first in the list.
		assertEquals(0, MyRemocon.m_nRemoconID);
		assertEquals("안방 TV", listButton(0).getText().toString());
	}
}
