/*
 * Checks the remote file formats by saving and loading through backup, restore and single-remote
 * export. Remotes are compared byte for byte as serialised by MakeAssets.oneRemocon.
 * everyPacketType() builds the richest remote: the two buttons from necRemote, then one button for
 * each of the five other packet classes at indices 2 to 6. Further tests spoil a saved file, cut
 * an over-long name and type into the product number field.
 */
package com.lorvania.remoconw;

import android.widget.EditText;

import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The .rmg and .myk formats that backup, restore, load and export rest on. */
public class FormatTest extends AppHarness
{
	/** One remote with a button of every packet type, Korean names, colours and images. */
	static Remocon everyPacketType()
	{
		Remocon remocon = necRemote("안방 에어컨과 TV", (short)0x1234, 2);
		remocon.setValues(new String[] { "안방 에어컨과 TV", "삼성", "에어컨", "AR-09", "여름", "55", "150", "25" });
		remocon.setColor(0xFF123456);
		remocon.m_Image = new byte[] { 1, 2, 3 };
		Packet sony = new Packet();
		sony.setPacket(new PacketSony(new byte[] { -1, 0, -1, 0, 0, 0, 0, -1, 0, 0, 0, 0 }));
		Packet mitsubishi = new Packet();
		mitsubishi.setPacket(new PacketMitsubishi(new byte[] { -1, -1, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, 0, 0, 0, -1 }));
		Packet anam = new Packet();
		anam.setPacket(new PacketAnam(new byte[] { -1, 0, -1, 0, 0, 0, 0, 0, 0, -1 }));
		Packet aircon = new Packet();
		aircon.setPacket(new PacketAircon(new short[] { 3000, 9000, 500, 1500, 500 }, 5));
		Packet common = new Packet();
		common.setPacket(new PacketCommon((short)0, new short[] { 3000, 9000, 500, 20000, 3000, 9000, 500 }, 7));
		Packet[] packets = { sony, mitsubishi, anam, aircon, common };
		String[] names = { "소니", "미쓰비시", "아남", "에어컨", "반복" };
		for (int i = 0; i < packets.length; i++)
		{
			RemoconBtn btn = new RemoconBtn(names[i], new byte[] { 9, 8, 7 });
			// Each button gets its own text colour, so swapping buttons would change the bytes.
			btn.m_textColor = 0xFF00FF00 + i;
			btn.setKeys(packets[i]);
			remocon.put(btn);
		}
		return remocon;
	}

	static byte[] bytesOf(Remocon remocon)
	{
		return MakeAssets.oneRemocon(remocon);
	}

	@Test
	public void backupAndRestoreBringBackEveryRemoteButtonNameAndPacket()
	{
		start();
		MyRemocon.Put(everyPacketType());
		MyRemocon.Put(necRemote("두 번째", (short)0x4321, 3));
		MyRemocon.getTable().getHotRemocon().put(new RemoconBtn("핫 키"));
		byte[] first = bytesOf(MyRemocon.get(0));
		// The current remote is set to index 1 before the backup, so the restore can be seen to
		// bring that choice back.
		MyRemocon.setID(1);
		MyRemocon.RemoconBackup("all.rmg");

		MyRemocon.getTable().init();
		MyRemocon.RemoconRestore("all.rmg");
		assertEquals(2, MyRemocon.getCount());
		assertEquals("restores the remote that was current", 1, MyRemocon.m_nRemoconID);
		Remocon back = MyRemocon.get(0);
		assertEquals("안방 에어컨과 TV", back.getName());
		assertEquals("삼성", back.m_Company);
		assertEquals(7, back.getTotalCount());
		assertEquals("미쓰비시", back.get(3).getName());
		assertEquals(Packet.TYPE_COMMON, back.get(6).getPacket().mPacketType);
		// m_data[3] is the 20000 placed fourth in the array given to PacketCommon above.
		assertEquals(20000, back.get(6).getPacket().getPacketCommon().m_data[3]);
		// The packet at index 2 was given twelve bytes, and its send bit length comes back as
		// twelve.
		assertEquals(12, back.get(2).getPacket().getPacketSony().m_send_bit_len);
		assertArrayEquals("byte for byte the same remote", first, bytesOf(back));
		assertEquals("핫 키", MyRemocon.getTable().getHotRemocon().get(0).getName());
		assertEquals(str(R.string.menu_hotremocon), MyRemocon.getTable().getHotRemocon().getName());
	}

	@Test
	public void aFileWithAWrongTagLengthOrChecksumIsRefused() throws Exception
	{
		start();
		MyRemocon.Put(necRemote("원본", (short)0x1111, 2));
		MyRemocon.RemoconBackup("good.rmg");
		File good = new File(remoconFolder(), "good.rmg");
		byte[] data = Files.readAllBytes(good.toPath());
		// A second remote is put in memory so a refused load can be told apart from a successful
		// one: the count must stay at two.
		MyRemocon.Put(necRemote("추가", (short)0x2222, 1));

		int[] spoiled = { 0, 11, 40 };   // tag, length, a byte the checksum covers
		for (int at : spoiled)
		{
			File bad = new File(remoconFolder(), "bad.rmg");
			// A fresh copy of the good file is written each round, so exactly one byte differs
			// each time.
			Files.write(bad.toPath(), data);
			try (RandomAccessFile file = new RandomAccessFile(bad, "rw"))
			{
				file.seek(at);
				// XOR with 0x55 always changes the byte, whatever its value.
				file.write(data[at] ^ 0x55);
			}
			MyRemocon.RemoconLoad(bad.getPath());
			assertEquals("refused at byte " + at, 2, MyRemocon.getCount());
			assertEquals(9999, MyRemocon.m_nRemoconID);
		}
		assertFalse(MyRemocon.getTable().LoadOneRemoconTotalData(new byte[] { 'm', 'y' , 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }));

		// The unspoiled file then loads and replaces both remotes with the single remote it holds.
		MyRemocon.RemoconLoad(good.getPath());
		assertEquals(1, MyRemocon.getCount());
		assertEquals("원본", MyRemocon.get(0).getName());
	}

	@Test
	public void aRemoteExportedAsMykComesBackWhole()
	{
		start();
		Remocon remocon = everyPacketType();
		// A common-type packet that was never given data, so export also has to carry an empty
		// packet.
		Packet unlearnt = new Packet();
		unlearnt.mPacketType = Packet.TYPE_COMMON;
		RemoconBtn unset = new RemoconBtn("빈 반복");
		unset.setKeys(unlearnt);
		remocon.put(unset);
		MyRemocon.Put(remocon);
		MyRemocon.SaveOneRemoconFile("one.myk", 0);
		// The exported remote is appended as a second remote and becomes current at index 1.
		MyRemocon.OneRemoconLoad(MyRemocon.GetRemoconFilePath() + "one.myk");
		assertEquals(2, MyRemocon.getCount());
		assertEquals(1, MyRemocon.m_nRemoconID);
		assertArrayEquals(bytesOf(MyRemocon.get(0)), bytesOf(MyRemocon.get(1)));
	}

	@Test
	public void namesLongerThanTheirFieldAreCutWholeCharactersFirst()
	{
		ArrayByte field = new ArrayByte();
		field.write("가나다라마바사아자차".toCharArray(), 0, 20);
		field.setPosition(0);
		// Six syllables fit in 20 bytes but seven do not. The string is therefore cut after the
		// sixth whole syllable, with no partial character kept, and the field still spans all 20
		// bytes.
		assertEquals("20 bytes hold six Korean syllables", "가나다라마바", field.readString(20));
		assertEquals(20, field.length());
	}

	@Test
	public void productNumberFieldRefusesLowercase()
	{
		start();
		EditText number = first(content(dialog()), EditText.class);
		number.setText("AB12");
		// A lowercase letter is refused outright rather than turned into uppercase, so appending
		// "c" leaves "AB12".
		number.append("c");
		assertEquals("AB12", number.getText().toString());
		number.append("C3");
		assertEquals("AB12C3", number.getText().toString());
		// Replacing the start with lowercase letters is refused as a whole edit, so the text stays
		// "AB12C3".
		number.getText().replace(0, 2, "ab");
		assertEquals("AB12C3", number.getText().toString());
	}
}
