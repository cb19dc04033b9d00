/*
 * Starts the launcher activity under Robolectric and prints the text of every visible view on the
 * main window. If a dialog is showing on top, it prints the dialog's text too. It then draws the
 * window into one bitmap, with any dialog centred over it, and writes the bitmap to
 * target/screen.png.
 */
package com.lorvania.remoconw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its launcher does, under Robolectric, prints what the screen shows and
 * saves it as target/screen.png. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws IOException
	{
		Activity activity = Robolectric.buildActivity(MyRemoconActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Running the pending main-looper work first makes the screen and any startup dialog exist
		// before they are read.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		System.out.println("== main screen " + screen.getWidth() + "x" + screen.getHeight());
		print(screen, "  ");
		// The bitmap matches the decor view's size. A zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);

		// Only the latest dialog is drawn. It is centred by half the size difference: for a
		// 480x800 screen and a 400x300 dialog, the shift is 40 across and 250 down.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			View window = dialog.getWindow().getDecorView();
			System.out.println("== dialog over it: " + dialog.getWindow().getAttributes().getTitle());
			print(window, "  ");
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		File out = new File("target/screen.png");
		try (FileOutputStream stream = new FileOutputStream(out))
		{
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("== saved " + out.getAbsolutePath());
	}

	/**
	 * Returning early on anything not VISIBLE also skips that view's children. Buttons and
	 * EditTexts print because they are TextViews. The indent is passed along unchanged, so the
	 * output stays flat.
	 */
	static void print(View view, String indent)
	{
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView)view).getText().length() > 0)
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView)view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				print(((ViewGroup)view).getChildAt(i), indent);
	}
}
