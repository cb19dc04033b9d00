/*
 * Drives the button edit dialog in edit mode and checks what ends up in the remote and in the
 * grid. Each test gets its remote of three coded buttons through edit(), then taps the returned
 * UpdateBtnDialog and the dialogs it opens (colour picker, icon lists, picture cutter) before
 * pressing OK or cancel. Test pictures are written to disk first by picture(). The gallery pick is
 * answered by the Gallery provider, whose static path must be set before the provider is
 * registered.
 */
package com.lorvania.remoconw;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing a button in edit mode, with the colour picker and the picture cutter. */
public class ButtonEditTest extends AppHarness
{
	/**
	 * The remote under edit. It stays null until the first edit() call of a test creates it, so
	 * later calls only tap another button.
	 */
	Remocon remote;

	/** Edit mode on a remote of three coded buttons; taps button index and returns its dialog. */
	UpdateBtnDialog edit(int index)
	{
		// Setup runs once per test. Running it again would add a second remote and long-click the
		// lock button a second time.
		if (remote == null)
		{
			startLicensed();
			remote = necRemote("TV", (short)0x1111, 3);
			layout().mRemoconlayout.addItem(remote);
			idle();
			// The long click on the lock button turns edit mode on. Only in edit mode does the tap
			// below open an UpdateBtnDialog.
			longClick(layout().mRemoconlayout.mLockbtn);
		}
		click(gridButton(index));
		assertTrue(dialog() instanceof UpdateBtnDialog);
		return (UpdateBtnDialog)dialog();
	}

	/**
	 * Finds a dialog button by its shown label, which is resolved from the string resource, so the
	 * tests follow the label rather than a view id.
	 */
	Button button(Dialog dialog, int text)
	{
		return view(content(dialog), Button.class, str(text));
	}

	@Test
	public void okSavesNameColourAndIconIntoTheRemote()
	{
		UpdateBtnDialog dialog = edit(1);
		Packet packet = remote.get(1).getPacket();
		// The name has spaces around it. OK must store it trimmed, as "전원".
		first(content(dialog), EditText.class).setText("  전원 ");

		click(button(dialog, R.string.text_color));
		// The picker is held in a static field of MyRemoconActivity, so the second click below
		// reopens this same instance, and its swatch is clicked through its decor view.
		Dialog picker = MyRemoconActivity.mColorPickerDialog;
		assertTrue(picker.isShowing());
		picker.dismiss();
		idle();
		assertTrue("closed without a pick: no colour, and the picker opens again", !dialog.m_bColorPickerDialogActive);
		click(button(dialog, R.string.text_color));
		// A colour swatch is found by its tag, which holds the colour value itself.
		click(picker.getWindow().getDecorView().findViewWithTag(Color.RED));
		assertFalse(picker.isShowing());

		click(button(dialog, R.string.btn_image_select));
		// Entry 0 of the image-select menu opens the built-in icon list. Entry 1 opens the icon
		// folder, as iconFolderPictureIsUsedAsIs shows.
		pickItem(0);
		Dialog icons = dialog();
		assertTrue(icons instanceof BtnIconListDialog);
		GridView grid = first(content(icons), GridView.class);
		grid.performItemClick(null, 4, 4);
		idle();
		assertFalse(icons.isShowing());

		click(button(dialog, R.string.btn_ok));
		assertFalse(dialog.isShowing());
		RemoconBtn saved = remote.get(1);
		assertEquals("전원", saved.getName());
		assertEquals(Color.RED, saved.m_textColor);
		assertNotNull(saved.getImage());
		// Changing only the name, colour and picture keeps the very same Packet object, and the
		// learnt code stays valid.
		assertSame(packet, saved.getPacket());
		assertTrue(saved.getPacket().IsPacketValid());
		assertEquals("전원", gridButton(1).getText().toString());
		assertEquals(Color.RED, gridButton(1).getCurrentTextColor());
	}

	@Test
	public void cancelKeepsKeyResetClearsDeleteRemoves()
	{
		UpdateBtnDialog dialog = edit(0);
		first(content(dialog), EditText.class).setText("바뀐 이름");
		// Key reset is pressed before cancel, so the test proves that cancel also drops a pending
		// reset, not only the name change.
		click(button(dialog, R.string.btn_key_reset));
		click(button(dialog, R.string.btn_cancel));
		assertFalse(dialog.isShowing());
		assertEquals("K0", remote.get(0).getName());
		assertTrue(remote.get(0).getPacket().IsPacketValid());

		dialog = edit(0);
		// Reset followed by OK clears the code: the packet becomes invalid with type TYPE_NONE,
		// while the button itself remains.
		click(button(dialog, R.string.btn_key_reset));
		click(button(dialog, R.string.btn_ok));
		assertFalse(remote.get(0).getPacket().IsPacketValid());
		assertEquals(Packet.TYPE_NONE, remote.get(0).getPacket().mPacketType);

		dialog = edit(2);
		// Delete acts at once, without OK. The remote and the grid both fall from three buttons to
		// two, and K1 stays at index 1.
		click(button(dialog, R.string.btn_delete));
		assertEquals(2, remote.getTotalCount());
		assertEquals("K1", remote.get(1).getName());
		assertEquals(2, layout().mFramelayout.mGridView.getChildCount());
	}

	@Test
	public void testButtonSendsTheButtonsCode()
	{
		UpdateBtnDialog dialog = edit(2);
		plugHeadset(1);
		click(button(dialog, R.string.btn_test));
		// Pressing test must produce exactly one write on the output the harness records.
		assertEquals(1, written(1).size());
	}

	@Test
	public void iconFolderPictureIsUsedAsIs() throws Exception
	{
		// Two icon files of different sizes. Whichever one is chosen is stored without going
		// through the cutter.
		picture(new File(MyRemocon.GetIconFilePath(), "star.png"), 78, 62);
		picture(new File(MyRemocon.GetIconFilePath(), "round.png"), 95, 95);
		UpdateBtnDialog dialog = edit(0);
		click(button(dialog, R.string.btn_image_select));
		pickItem(1);
		Dialog folder = dialog();
		assertTrue(folder instanceof ImageListDialog);
		View icons = content(folder);
		// Draws the folder dialog's content once into an offscreen bitmap the size of that view,
		// so the grid's cells are rendered before one is picked.
		icons.draw(new Canvas(Bitmap.createBitmap(icons.getWidth(), icons.getHeight(), Bitmap.Config.ARGB_8888)));
		first(content(folder), GridView.class).performItemClick(null, 0, 0);
		idle();
		assertFalse("no cutting for an icon", dialog() instanceof BitmapCutDialog);
		click(button(dialog, R.string.btn_ok));
		assertNotNull(remote.get(0).getImage());
	}

	@Test
	public void imageFolderPictureIsCutToTheFrameAndRecentImageReopensItsPlacement() throws Exception
	{
		picture(new File(MyRemocon.GetImageFilePath(), "photo.png"), 400, 300);
		UpdateBtnDialog dialog = edit(0);
		click(button(dialog, R.string.btn_image_edit_select));
		// The edit-select menu has two entries until a cut picture exists. After the first cut a
		// third entry, at position 2, reopens it further down.
		assertEquals("no recent image yet", 2, shadowOf(alert()).getItems().length);
		pickItem(1);
		first(content(dialog()), GridView.class).performItemClick(null, 0, 0);
		idle();
		assertTrue(dialog() instanceof BitmapCutDialog);
		BitmapCutDialog cutter = (BitmapCutDialog)dialog();
		// A tap on "+" changes the cutter's matrix. A copy is kept to compare against when the
		// cutter reopens.
		click(view(content(cutter), Button.class, "+"));
		Matrix placed = new Matrix(cutter.mMatrix);
		click(view(content(cutter), Button.class, str(R.string.btn_ok)));
		assertFalse(cutter.isShowing());
		click(button(dialog, R.string.btn_ok));

		byte[] image = remote.get(0).getImage();
		Bitmap saved = MmLib.decode(image);
		// The 400 by 300 source comes out 78 by 62, the frame the cutter produces.
		assertEquals(78, saved.getWidth());
		assertEquals(62, saved.getHeight());
		// A backup followed by a reload must bring the stored picture back byte for byte.
		MyRemocon.RemoconBackup("cut.rmg");
		MyRemocon.RemoconLoad(MyRemocon.GetRemoconFilePath() + "cut.rmg");
		assertArrayEquals(image, MyRemocon.get(0).get(0).getImage());

		dialog = edit(0);
		click(button(dialog, R.string.btn_image_edit_select));
		pickItem(2);
		cutter = (BitmapCutDialog)dialog();
		// The recent-image entry restores the placement saved on the last OK, so the matrix equals
		// the one after the "+" tap.
		assertEquals(placed, cutter.mMatrix);
		click(view(content(cutter), Button.class, "-"));
		click(view(content(cutter), Button.class, str(R.string.btn_cancel)));
		assertFalse(cutter.isShowing());
		click(button(dialog, R.string.btn_ok));
		assertArrayEquals("cancel hands on nothing", image, remote.get(0).getImage());
	}

	/** The gallery's side of a pick: a content Uri whose _data column names the picture. */
	public static class Gallery extends ContentProvider
	{
		/**
		 * This field is static because Robolectric, not the test, creates the provider instance.
		 * It is set before setupContentProvider runs.
		 */
		static String picture;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// Every query, whatever its Uri or projection, returns one row whose DATA column holds
			// the picture's file path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picture });
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void galleryPictureIsCopiedToTheImageFolderAndCut() throws Exception
	{
		File shot = new File(MyRemocon.GetFilePath(), "DCIM/shot.png");
		picture(shot, 640, 480);
		Gallery.picture = shot.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		UpdateBtnDialog dialog = edit(0);
		click(button(dialog, R.string.btn_image_edit_select));
		pickItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		idle();
		// The picked file is copied into the image folder under its own name before the cutter
		// opens.
		assertTrue(new File(MyRemocon.GetImageFilePath(), "shot.png").exists());
		assertTrue(dialog() instanceof BitmapCutDialog);
		click(view(content(dialog()), Button.class, str(R.string.btn_ok)));
		click(button(dialog, R.string.btn_ok));
		// The 640 by 480 shot is also cut to the 62-pixel frame height.
		assertEquals(62, MmLib.decode(remote.get(0).getImage()).getHeight());
	}

	/**
	 * Writes a w by h PNG filled with green, creating the parent folders first. The quality of 100
	 * has no effect, because PNG is lossless.
	 */
	static void picture(File file, int w, int h) throws Exception
	{
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
