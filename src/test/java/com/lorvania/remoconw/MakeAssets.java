/*
 * Writes the app's binary assets by running the app's own writers under Robolectric. make fills an
 * SQLite preset database and writes each preset's remote file into either the assets or the served
 * tree. It then writes the template remotes with their preview images, the background images and
 * two ad archives. Static tables drive all of it: PRESETS for the rows and remote files, TV_KEYS
 * and AIRCON_KEYS for key names, TEMPLATES and TEMPLATE_COLORS for the templates. The helpers
 * build aircon codes, serialise one remote through a fresh RemoconTable, draw placeholder PNGs,
 * zip the ad sets and write files.
 */
package com.lorvania.remoconw;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Makes the binary assets once, with the app's own writers (RemoconTable, Packet): the preset
 * database, the preset and template remotes, the preview, background and ad images, and what the
 * download and ad stand-ins in stubs/www serve. Not a test: run it with
 * {@code mvn test -Dtest=MakeAssets} from the repository root and commit what it writes.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeAssets
{
	static final File ASSETS = new File("src/main/assets");
	static final File WWW = new File("stubs/www");
	/**
	 * Stored in the version table and used in the served path Remocon/Ver_<version>/.
	 */
	static final String DB_VERSION = "1";

	/** A preset: id, name, manufacturer, type, product no, tag, size in mm, colour, NEC address. */
	static final Object[][] PRESETS = {
		{ 1, "삼성 TV", "삼성", "TV", "UN40", "TV", 50, 210, 22, 0xFF1565C0, 0x0E0E },
		{ 2, "LG TV", "LG", "TV", "42LN", "TV", 48, 200, 20, 0xFFC62828, 0x04FB },
		{ 3, "스카이 셋톱", "스카이라이프", "셋톱", "SKY-HD", "셋톱", 45, 190, 20, 0xFF2E7D32, 0x1D1D },
		{ 4, "삼성 에어컨", "삼성", "에어컨", "AR-09", "에어컨", 55, 150, 25, 0xFF00838F, -1 },
		{ 5, "LG DVD", "LG", "DVD", "DP132", "DVD", 45, 180, 20, 0xFF6A1B9A, 0x2D2D },
		{ 70, "LG 에어컨", "LG", "에어컨", "SQ07", "에어컨", 55, 160, 25, 0xFFEF6C00, -1 },
	};
	/**
	 * Seventeen names; a preset with an address gets one key per name, and key k sends command k.
	 */
	static final String[] TV_KEYS = { "전원", "외부입력", "음소거", "채널+", "채널-", "음량+", "음량-",
		"1", "2", "3", "4", "5", "6", "7", "8", "9", "0" };
	/**
	 * Six names, used for presets whose address is -1 and for the aircon template.
	 */
	static final String[] AIRCON_KEYS = { "전원", "온도+", "온도-", "바람", "모드", "예약" };
	/** The template remotes, in the order of AddRemoconDialog's type spinner. */
	static final String[][] TEMPLATES = {
		{ "01_TV", "TV" }, { "02_TV_SETTOP", "TV", "셋톱" }, { "03_TV_DVD", "TV", "DVD" },
		{ "04_TV_SETTOP_DVD", "TV", "셋톱", "DVD" }, { "05_AIRCON", "에어컨" },
		{ "06_TV_SETTOP_AIRCON", "TV", "셋톱", "에어컨" }, { "07_EMPTY" },
	};
	/**
	 * One colour per TEMPLATES entry, matched by index.
	 */
	static final int[] TEMPLATE_COLORS = { 0xFF1565C0, 0xFF2E7D32, 0xFF6A1B9A, 0xFF00838F, 0xFFEF6C00, 0xFFAD1457, 0xFF757575 };

	@Test
	public void make() throws IOException
	{
		// The activity is set up before any writer runs, so the writers work inside a started app.
		Robolectric.buildActivity(MyRemoconActivity.class, new Intent(Intent.ACTION_MAIN)).setup();

		File dbFile = new File(ASSETS, "myk/remocon.png");
		dbFile.getParentFile().mkdirs();
		// Deleting the old file makes openOrCreateDatabase start empty, so the CREATE TABLE
		// statements below never meet existing tables.
		dbFile.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		db.execSQL("CREATE TABLE MyRemoconDBVersionTable (ID INTEGER PRIMARY KEY, Version TEXT)");
		db.execSQL("INSERT INTO MyRemoconDBVersionTable (ID, Version) VALUES (?, ?)", new Object[] { 1, DB_VERSION });
		db.execSQL("CREATE TABLE MyRemoconsearchTable (_id INTEGER PRIMARY KEY, name TEXT, icon BLOB, manufacturer TEXT,"
				+ " type TEXT, productno TEXT, tag TEXT, width INTEGER, height INTEGER, zheight INTEGER, data BLOB, size INTEGER)");
		for (Object[] p : PRESETS)
		{
			int id = (Integer)p[0];
			Remocon remocon = new Remocon(0);
			// Values in setValues order: name, manufacturer, type, product no and tag, then the
			// three sizes as text.
			remocon.setValues(new String[] { (String)p[1], (String)p[2], (String)p[3], (String)p[4], (String)p[5],
				"" + p[6], "" + p[7], "" + p[8] });
			remocon.setColor((Integer)p[9]);
			int address = (Integer)p[10];
			// A negative address marks an aircon preset, which gets per-key aircon codes. Every
			// other preset sends the key index and its complement; key 3, for example, sends 3 and
			// 0xFC.
			String[] keys = address < 0 ? AIRCON_KEYS : TV_KEYS;
			for (int k = 0; k < keys.length; k++)
			{
				RemoconBtn btn = new RemoconBtn(keys[k]);
				btn.setKeys(address < 0 ? aircon(id, k) : new Packet(Packet.TYPE_NEC, (short)address, (byte)k, (byte)~k));
				remocon.put(btn);
			}
			byte[] myk = oneRemocon(remocon);
			// Ids below 64 ship inside the assets and higher ids go under the served tree; id 70,
			// for example, goes to Remocon/Ver_1/70.myk, which PresetTest downloads.
			File out = id < 64 ? new File(ASSETS, "myk/remocon_" + id + ".myk") : new File(WWW, "Remocon/Ver_" + DB_VERSION + "/" + id + ".myk");
			write(out, myk);

			ContentValues row = new ContentValues();
			row.put("_id", id);
			row.put("name", (String)p[1]);
			row.put("icon", png(120, 240, (Integer)p[9], true));
			row.put("manufacturer", (String)p[2]);
			row.put("type", (String)p[3]);
			row.put("productno", (String)p[4]);
			row.put("tag", (String)p[5]);
			row.put("width", (Integer)p[6]);
			row.put("height", (Integer)p[7]);
			row.put("zheight", (Integer)p[8]);
			// The row's data column keeps only the first key's packet bytes, and size records the
			// length of the remote file.
			row.put("data", remocon.get(0).getPacket().GetPacketBytes());
			row.put("size", myk.length);
			db.insertOrThrow("MyRemoconsearchTable", null, row);
		}
		db.close();

		for (int t = 0; t < TEMPLATES.length; t++)
		{
			Remocon remocon = new Remocon(0);
			// Starts at 1 because entry 0 is the file name, so 07_EMPTY gets no keys.
			for (int d = 1; d < TEMPLATES[t].length; d++)
				for (String key : TEMPLATES[t][d].equals("에어컨") ? AIRCON_KEYS : TEMPLATES[t][d].equals("TV") ? TV_KEYS
						: new String[] { TEMPLATES[t][d] + " 전원", TEMPLATES[t][d] + " 메뉴", "확인", "이전" })
					remocon.put(new RemoconBtn(key));
			// Drops the two-digit prefix and its underscore and joins the rest with '+':
			// 02_TV_SETTOP becomes TV+SETTOP.
			remocon.setName(TEMPLATES[t][0].substring(3).replace('_', '+'));
			write(new File(ASSETS, "user_remocon/" + TEMPLATES[t][0] + ".myk"), oneRemocon(remocon));
			write(new File(ASSETS, "fgimage/" + TEMPLATES[t][0] + ".png"), png(90, 200, TEMPLATE_COLORS[t], true));
		}
		int[] backgrounds = { 0xFF37474F, 0xFF4E342E, 0xFF1A237E };
		for (int b = 0; b < backgrounds.length; b++)
			write(new File(ASSETS, "bgimage/bg_" + (b + 1) + ".png"), png(190, 345, backgrounds[b], false));

		// The shipped archive holds two images and the served one three; both also hold the ad
		// page and the 5000 ms delay entry.
		write(new File(ASSETS, "myk/ad_image.zip"), adZip(new int[] { 0xFF0277BD, 0xFFF9A825 }, "기본 광고"));
		write(new File(WWW, "korea/adv_data/common_ad_image.zip"), adZip(new int[] { 0xFF00695C, 0xFFD84315, 0xFF4527A0 }, "공통 광고"));
	}

	/** An aircon code: start pulse, then 48 bits whose pattern depends on the preset and key. */
	static Packet aircon(int id, int key)
	{
		// Two leader durations, a mark and a space for each of 48 bits, and one closing mark: 99
		// entries.
		short[] durations = new short[2 + 48 * 2 + 1];
		durations[0] = 3000;
		durations[1] = 9000;
		for (int i = 0; i < 48; i++)
		{
			durations[2 + 2 * i] = 500;
			// Bit i takes bit i % 8 of id * 31 + key * 7, so the pattern repeats every 8 bits. For
			// id 4 and key 0 that value is 124, binary 01111100, so bits 2 to 6 get the 1500 us
			// space and the rest get 500 us.
			durations[3 + 2 * i] = (short)((((id * 31 + key * 7) >> (i % 8)) & 1) != 0 ? 1500 : 500);
		}
		durations[durations.length - 1] = 500;
		Packet packet = new Packet();
		packet.setPacket(new PacketAircon(durations, durations.length));
		return packet;
	}

	static byte[] oneRemocon(Remocon remocon)
	{
		// The remote goes into an otherwise empty table at index 0, and that index's data is read
		// back as the file bytes.
		RemoconTable table = new RemoconTable();
		table.init();
		table.put(remocon);
		return table.getOneRemoconTotalData(0);
	}

	/** A placeholder picture: one solid shape on a lighter ground. */
	static byte[] png(int w, int h, int color, boolean rounded)
	{
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Rounded pictures get a transparent ground with the colour in the shape; the others get a
		// coloured ground under a translucent white shape.
		canvas.drawColor(rounded ? Color.TRANSPARENT : color);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(rounded ? color : 0x40FFFFFF);
		// The shape spans the middle 80% of each axis, with a corner radius of 15% of the width on
		// both axes.
		canvas.drawRoundRect(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f, w * 0.15f, w * 0.15f, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Ad images, the page a tap opens and the time each image shows (delaytime.<ms>). */
	static byte[] adZip(int[] colors, String title) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (int i = 0; i < colors.length; i++)
			entry(zip, "ad_" + (i + 1) + ".png", png(480, 80, colors[i], false));
		entry(zip, "ad.html", ("<html><head><meta charset=\"utf-8\"></head><body><h2>" + title
				+ "</h2><p>광고 자리입니다.</p></body></html>\n").getBytes(StandardCharsets.UTF_8));
		// The empty entry's name carries the value: each image shows for 5000 ms, which the ad
		// tests check.
		entry(zip, "delaytime.5000", new byte[0]);
		// Closing the stream writes the archive's trailing directory; until then the bytes are
		// incomplete.
		zip.close();
		return bytes.toByteArray();
	}

	static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException
	{
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	static void write(File file, byte[] data) throws IOException
	{
		// Missing folders are created first; the try block closes the stream even if the write
		// fails.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			out.write(data);
		}
	}
}
