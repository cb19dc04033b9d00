/*
 * Tests the dialog that edits a remote, opened by long-pressing the lock button and then pressing
 * the remote's row in the list. setUp has no @Before, so each test calls it itself, which lets the
 * first test write a picture file before the app starts. The start state is two NEC remotes, TV
 * and DVD. Tests fill the dialog's fields, colour and pictures, and press its buttons. They then
 * check the remotes that MyRemocon holds, the list's button labels, the exported file and the
 * started mail intent.
 */
package com.lorvania.remoconw;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing a remote from a long press on it in the list, in edit mode. */
public class RemoteEditTest extends AppHarness
{
	/**
	 * The editor that edit() opened last. fields(), blank() and button() all search inside it.
	 */
	MakeRemoconDialog dialog;

	/**
	 * Long-pressing and then pressing the same row opens the editor. The dialog shown last is
	 * cast, so if a different dialog opened instead, the cast throws ClassCastException.
	 */
	MakeRemoconDialog edit(int row)
	{
		longClick(listButton(row));
		click(listButton(row));
		dialog = (MakeRemoconDialog)dialog();
		return dialog;
	}

	void setUp()
	{
		startLicensed();
		layout().mRemoconlayout.addItem(necRemote("TV", (short)0x1111, 2));
		layout().mRemoconlayout.addItem(necRemote("DVD", (short)0x2222, 3));
		idle();
		// This long press puts the list into the edit mode that edit() depends on.
		longClick(layout().mRemoconlayout.mLockbtn);
	}

	/**
	 * Returns the EditTexts in layout order. The tests rely on eight of them: index 0 is the name,
	 * 1 the company and 5 the width saved to m_Width.
	 */
	List<EditText> fields()
	{
		return all(content(dialog), EditText.class);
	}

	/** The unlabelled buttons, in order: colour, remote picture, background. */
	List<Button> blank()
	{
		List<Button> found = new ArrayList<Button>();
		for (Button button : all(content(dialog), Button.class))
			if (button.getText().length() == 0)
				found.add(button);
		return found;
	}

	/**
	 * Finds the dialog button whose label is the text of the given string resource.
	 */
	Button button(int text)
	{
		return view(content(dialog), Button.class, str(text));
	}

	@Test
	public void okSavesFieldsColourAndPictures() throws Exception
	{
		// The picture is 180 wide. The saved remote picture is later asserted at 90, half that
		// width.
		ButtonEditTest.picture(new File(MyRemocon.GetRemoconFilePath(), "front.png"), 180, 400);
		setUp();
		edit(1);
		List<EditText> fields = fields();
		assertEquals(8, fields.size());
		assertEquals("DVD", fields.get(0).getText().toString());
		fields.get(0).setText("거실 DVD");
		fields.get(1).setText("LG");
		fields.get(5).setText("45");

		click(blank().get(0));
		// The colour picker's swatches are found by their colour value as tag.
		click(MyRemoconActivity.mColorPickerDialog.getWindow().getDecorView().findViewWithTag(Color.YELLOW));
		click(blank().get(1));
		// The second list item leads to a grid of remote pictures, where the first one is chosen.
		pickItem(1);
		first(content(dialog()), GridView.class).performItemClick(null, 0, 0);
		idle();
		click(blank().get(2));
		// The third list item opens BgImageListDialog, where the second background is chosen.
		pickItem(2);
		assertTrue(dialog() instanceof BgImageListDialog);
		first(content(dialog()), GridView.class).performItemClick(null, 1, 1);
		idle();

		click(button(R.string.btn_ok));
		assertFalse(dialog.isShowing());
		Remocon dvd = MyRemocon.get(1);
		assertEquals("거실 DVD", dvd.getName());
		assertEquals("LG", dvd.m_Company);
		assertEquals(45, dvd.m_Width);
		assertEquals(Color.YELLOW, dvd.getColor());
		assertEquals(90, MmLib.decode(dvd.m_Image).getWidth());
		assertEquals(190, MmLib.decode(dvd.m_bg_Image).getWidth());
		assertEquals("거실 DVD", listButton(1).getText().toString());
	}

	@Test
	public void cancelKeepsAndDeleteRemoves()
	{
		setUp();
		edit(0);
		// The name is changed only in the field, so Cancel has to leave "TV" stored.
		fields().get(0).setText("바뀜");
		click(button(R.string.btn_cancel));
		assertFalse(dialog.isShowing());
		assertEquals("TV", MyRemocon.get(0).getName());

		edit(0);
		// Deleting row 0 shifts DVD up to index 0 in both MyRemocon and the list.
		click(button(R.string.btn_delete));
		assertEquals(1, MyRemocon.getCount());
		assertEquals("DVD", MyRemocon.get(0).getName());
		assertEquals("DVD", listButton(0).getText().toString());

		// Long-pressing the hot remote opens the same editor, but with Delete hidden.
		longClick(layout().mRemoconlayout.mHotRemoconbtn);
		dialog = (MakeRemoconDialog)dialog();
		assertEquals("the hot remote can't be deleted", View.INVISIBLE, button(R.string.btn_delete).getVisibility());
	}

	@Test
	public void exportWritesTheMykAndEmailSharesIt() throws Exception
	{
		setUp();
		edit(1);
		click(button(R.string.btn_to_file));
		EditText name = alert().findViewById(R.id.dirname);
		// The proposed file name is the remote's name plus ".myk".
		assertEquals("DVD.myk", name.getText().toString());
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		File exported = new File(remoconFolder(), "DVD.myk");
		assertTrue(exported.exists());
		// Loading the exported file back adds a third remote that keeps DVD's count of 3.
		MyRemocon.OneRemoconLoad(exported.getPath());
		assertEquals(3, MyRemocon.getCount());
		assertEquals(3, MyRemocon.get(2).getTotalCount());

		click(button(R.string.btn_to_mail));
		// Mailing writes a ".pdf"-suffixed copy into the send folder and attaches it as
		// EXTRA_STREAM.
		File sent = new File(MyRemocon.GetRemoconSendFilePath(), "DVD.myk.pdf");
		assertTrue(sent.exists());
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertNotNull(mail);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Uri.fromFile(sent), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		// Asserts that mailing started exactly one activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
