/*
 * Exercises loading and saving remote files through the options menu, FileBrowserActivity, view
 * intents and the ImageList picture chooser. save() prepares files and leaves the in-memory table
 * empty. An activity the app starts for a result is built with launched() and answered with
 * answer(), in that order: launched() only peeks at the pending request, and answer() then takes
 * it. rows() and open() address browser rows by their shown text.
 */
package com.lorvania.remoconw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Loading and backing up remotes, the file browser, shared files and the image chooser. */
public class FileTest extends AppHarness
{
	/** Writes remotes as the app saves them: all of them to an .rmg, or one to a .myk. */
	static File save(String name, Remocon... remotes) throws Exception
	{
		// Clears the table first so the file holds exactly the given remotes.
		MyRemocon.getTable().init();
		for (Remocon remocon : remotes)
			MyRemocon.Put(remocon);
		File file = new File(MyRemocon.GetRemoconFilePath(), name);
		if (name.endsWith(".rmg"))
			MyRemocon.RemoconBackup(name);
		else
			MyRemocon.SaveOneRemoconFile(name, 0);
		// Clears the table again, so a test starts with the file on disk but no remotes in memory.
		// Callers that need remotes put them back afterwards.
		MyRemocon.getTable().init();
		return file;
	}

	/** Runs the activity the app started for a result the way a user answers it. */
	<T extends Activity> T launched(Class<T> type)
	{
		// Peeks rather than takes, leaving the request for answer(). It also checks that the
		// request targets the expected activity class before building that activity from the
		// request's intent.
		ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
		assertEquals(type.getName(), request.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, request.intent).setup().get();
	}

	void answer(Activity started)
	{
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// Hands the started activity's result code and result intent back to the app's activity.
		shadowOf(activity).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		idle();
	}

	static List<String> rows(FileBrowserActivity browser)
	{
		ListView list = browser.findViewById(R.id.listview);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((IconifiedText)list.getAdapter().getItem(i)).getText());
		return rows;
	}

	static void open(FileBrowserActivity browser, String row)
	{
		ListView list = browser.findViewById(R.id.listview);
		// A row is clicked by its text. A text that is not listed gives -1 from indexOf.
		list.performItemClick(null, rows(browser).indexOf(row), 0);
		idle();
	}

	static void longPress(ListView list, int position)
	{
		// Calls the long-click listener directly, passing the position as the id and no row view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		idle();
	}

	@Test
	public void backupWritesTheNamedRmgAndLoadAllReplacesTheRemotes() throws Exception
	{
		start();
		dialog().dismiss();
		layout().mRemoconlayout.addItem(necRemote("TV", (short)0x1111, 2));
		layout().mRemoconlayout.addItem(necRemote("DVD", (short)0x2222, 3));
		idle();

		// Menu item 4 opens the backup prompt. It is prefilled with a name made of Mm, six digits,
		// an underscore, six digits and .rmg.
		shadowOf(activity).clickMenuItem(4);
		idle();
		EditText name = alert().findViewById(R.id.dirname);
		assertTrue(name.getText().toString().matches("Mm\\d{6}_\\d{6}\\.rmg"));
		name.setText("저녁.rmg");
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertTrue(new File(remoconFolder(), "저녁.rmg").exists());

		layout().mRemoconlayout.deleteItem(0);
		idle();
		assertEquals(1, MyRemocon.getCount());
		// save() empties the table, so DVD is put back to stand in for the remotes that loading
		// must replace.
		save("one.myk", necRemote("AUDIO", (short)0x3333, 1));
		MyRemocon.Put(necRemote("DVD", (short)0x2222, 3));

		shadowOf(activity).clickMenuItem(5);
		idle();
		FileBrowserActivity browser = launched(FileBrowserActivity.class);
		assertTrue(rows(browser).contains("저녁.rmg"));
		assertFalse("only remote groups are offered", rows(browser).contains("one.myk"));
		open(browser, "저녁.rmg");
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		answer(browser);
		// Trace: one remote was in memory and two are in the file, and the count afterwards is
		// two, so loading replaces the remotes rather than appending to them.
		assertEquals(2, MyRemocon.getCount());
		assertEquals("TV", MyRemocon.get(0).getName());
		assertEquals(3, MyRemocon.get(1).getTotalCount());
		assertEquals("TV", listButton(0).getText().toString());
	}

	@Test
	public void loadOneAddsThePickedMykAndSelectsIt() throws Exception
	{
		start();
		dialog().dismiss();
		save("라디오.myk", necRemote("라디오", (short)0x3333, 5));
		layout().mRemoconlayout.addItem(necRemote("TV", (short)0x1111, 2));
		idle();

		// Menu item 3 loads a single remote. The picked .myk is appended after TV, becomes current
		// at index 1 and shows its five buttons.
		shadowOf(activity).clickMenuItem(3);
		idle();
		FileBrowserActivity browser = launched(FileBrowserActivity.class);
		open(browser, "라디오.myk");
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		answer(browser);
		assertEquals(2, MyRemocon.getCount());
		assertEquals(1, MyRemocon.m_nRemoconID);
		assertEquals("라디오", layout().mFramelayout.mTitleViewLayout.mTitleView.getText().toString());
		assertEquals(5, layout().mFramelayout.mGridView.getChildCount());
	}

	@Test
	public void fileBrowserWalksFoldersAndManagesThem()
	{
		start();
		File root = remoconFolder();
		Intent intent = new Intent(activity, FileBrowserActivity.class).putExtra("path", root.getPath()).putExtra("EndingType", 0);
		FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();

		ListView list = browser.findViewById(R.id.listview);
		// The long-press menu offers create (0), rename (1) and delete (2). Row 0 is the
		// current-folder row.
		longPress(list, 0);
		pickItem(0);
		((EditText)alert().findViewById(R.id.dirname)).setText("새 폴더");
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertTrue(new File(root, "새 폴더").isDirectory());
		assertTrue(rows(browser).contains("새 폴더"));

		longPress(list, rows(browser).indexOf("새 폴더"));
		pickItem(1);
		((EditText)alert().findViewById(R.id.dirname)).setText("TV 폴더");
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertTrue(new File(root, "TV 폴더").isDirectory());
		assertFalse(new File(root, "새 폴더").exists());

		open(browser, "TV 폴더");
		assertEquals(new File(root, "TV 폴더").getAbsolutePath(), browser.getTitle().toString());
		open(browser, str(R.string.up_one_level));
		assertEquals(root.getAbsolutePath(), browser.getTitle().toString());
		assertEquals(str(R.string.current_dir), rows(browser).get(0));

		longPress(list, rows(browser).indexOf("TV 폴더"));
		pickItem(2);
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(root, "TV 폴더").exists());
		assertFalse(rows(browser).contains("TV 폴더"));

		MyRemocon.RemoconBackup("all.rmg");
		// Opening the current-folder row reloads the listing, so all.rmg, written after the
		// browser started, now appears.
		open(browser, str(R.string.current_dir));
		open(browser, "all.rmg");
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		// Picking a file and confirming finishes the browser with RESULT_OK and the file's
		// absolute path in the filepath extra.
		assertTrue(browser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		assertEquals(new File(root, "all.rmg").getAbsolutePath(), shadowOf(browser).getResultIntent().getStringExtra("filepath"));

		intent.putExtra("path", "/");
		FileBrowserActivity top = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
		assertTrue("names at the root keep their first letter", rows(top).contains("tmp"));
		open(top, "tmp");
		assertEquals("/tmp", top.getTitle().toString());
	}

	@Test
	public void sharedFilesOpenFromAViewIntent() throws Exception
	{
		start();
		File group = save("shared.rmg", necRemote("TV", (short)0x1111, 2), necRemote("DVD", (short)0x2222, 3));
		start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(group)));
		assertEquals(2, MyRemocon.getCount());
		assertEquals("DVD", MyRemocon.get(1).getName());

		File one = save("mail.myk", necRemote("에어컨", (short)0x4444, 4));
		File pdf = new File(one.getPath() + ".pdf");
		assertTrue(one.renameTo(pdf));
		// A .myk whose name gained a .pdf ending still loads as one remote. Afterwards the file is
		// back under its .myk name and the .pdf file is gone.
		start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf)));
		assertEquals(1, MyRemocon.getCount());
		assertEquals("에어컨", MyRemocon.curRemocon().getName());
		assertEquals(4, layout().mFramelayout.mGridView.getChildCount());
		assertTrue(one.exists());
		assertFalse(pdf.exists());
	}

	@Test
	public void imageChooserReturnsOrDeletesAPicture() throws Exception
	{
		File photo = new File(MyRemocon.GetImageFilePath(), "a.png");
		File other = new File(MyRemocon.GetImageFilePath(), "내 사진.png");
		ButtonEditTest.picture(photo, 200, 100);
		ButtonEditTest.picture(other, 200, 100);
		// A file that is not a picture. The chooser leaves it out of the grid.
		new FileOutputStream(new File(MyRemocon.GetImageFilePath(), "notes.txt")).close();
		startLicensed();
		layout().mRemoconlayout.addItem(necRemote("TV", (short)0x1111, 1));
		idle();
		longClick(layout().mRemoconlayout.mLockbtn);
		click(gridButton(0));

		// The CHOOSER message starts ImageList for a result while the edit dialog of button 0 is
		// open.
		activity.mActivityHandler.sendEmptyMessage(MyRemoconActivity.CHOOSER);
		idle();
		ImageList chooser = launched(ImageList.class);
		GridView grid = chooser.findViewById(R.id.imgGridView);
		assertEquals("pictures only", 2, grid.getAdapter().getCount());
		((CheckBox)chooser.findViewById(R.id.delete_image)).setChecked(true);
		String deleted = (String)grid.getAdapter().getItem(0);
		grid.performItemClick(null, 0, 0);
		assertFalse(new File(deleted).exists());
		assertEquals(1, grid.getAdapter().getCount());
		assertFalse(chooser.isFinishing());

		((CheckBox)chooser.findViewById(R.id.delete_image)).setChecked(false);
		String picked = (String)grid.getAdapter().getItem(0);
		grid.performItemClick(null, 0, 0);
		assertTrue(chooser.isFinishing());
		assertEquals(picked, shadowOf(chooser).getResultIntent().getStringExtra("imgpath"));
		answer(chooser);
		assertTrue("the picture goes on to be cut", dialog() instanceof BitmapCutDialog);

		File broken = new File(MyRemocon.GetFilePath(), "broken/cut.jpg");
		broken.getParentFile().mkdirs();
		// A few bytes that do not decode as a picture, placed in a folder of their own so a second
		// chooser can be opened on that folder alone.
		Files.write(broken.toPath(), new byte[] { (byte)0xFF, (byte)0xD8, 1, 2, 3 });
		ImageList.mIa = null;
		ImageList chooserOfBroken = Robolectric.buildActivity(ImageList.class, new Intent().putExtra("path", broken.getParent())).setup().get();
		idle();
		assertEquals("a picture that does not decode is an empty cell", 1, ((GridView)chooserOfBroken.findViewById(R.id.imgGridView)).getChildCount());
	}
}
