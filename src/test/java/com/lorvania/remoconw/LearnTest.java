/*
 * Tests learning a key's code from a recording. openButton adds a remote with two keys, switches
 * to edit mode and opens the editor dialog for the first key. Each test then feeds a synthetic
 * recording through ShadowAudioRecord and reads the packet the dialog's mRemoconMgr decodes.
 * Signal builds that recording as runs of samples: a fixed level for marks and zero for spaces.
 * nec packs an address and a command into a 32-bit frame. The tests check the packet type chosen
 * for each start pulse, the decoded values, the raw durations kept in special mode, and that
 * stopping with no input leaves no packet.
 */
package com.lorvania.remoconw;

import android.widget.Button;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Learning a code through the microphone with the button dialog's detect button. */
public class LearnTest extends AppHarness
{
	/** What an IR receiver in the microphone input gives: a level per mark, silence per space. */
	static class Signal implements ShadowAudioRecord.AudioRecordSource
	{
		/**
		 * Sample value written for every mark; MenuTest passes a negative level to model an
		 * inverted receiver.
		 */
		final short level;
		/**
		 * The whole recording in order: add appends to it and readInShortArray consumes it from
		 * read onward.
		 */
		short[] samples = new short[0];
		/**
		 * Index of the next sample to hand out; it only grows.
		 */
		int read = 0;

		Signal(int level)
		{
			this.level = (short)level;
			// Every signal opens with 100000 us of silence, so the recorder hears a quiet stretch
			// before the first mark.
			space(100000);
		}

		Signal add(double us, short value)
		{
			// Rounds us / m_us_per_sample to a whole sample count, so each pulse is quantised; a
			// duration under half a sample adds nothing.
			int n = (int)Math.round(us / Packet.m_us_per_sample);
			samples = Arrays.copyOf(samples, samples.length + n);
			Arrays.fill(samples, samples.length - n, samples.length, value);
			return this;
		}

		Signal mark(double us)
		{
			return add(us, level);
		}

		Signal space(double us)
		{
			return add(us, (short)0);
		}

		/** Pairs of mark and space for each bit, least significant first. */
		Signal bits(long value, int count, double mark0, double mark1, double space0, double space1)
		{
			for (int i = 0; i < count; i++)
			{
				// Bit i picks the pair, so bit 0 is sent first: a one uses mark1 and space1, a
				// zero uses mark0 and space0.
				boolean one = ((value >> i) & 1) != 0;
				mark(one ? mark1 : mark0).space(one ? space1 : space0);
			}
			return this;
		}

		@Override
		public int readInShortArray(short[] data, int offset, int size, boolean blocking)
		{
			// Clears the whole requested window first, so once the samples run out the reader gets
			// silence rather than stale buffer contents.
			Arrays.fill(data, offset, offset + size, (short)0);
			int n = Math.max(0, Math.min(size, samples.length - read));
			System.arraycopy(samples, read, data, offset, n);
			read += n;
			// Returns size even when fewer samples were left, so the recording never ends; the
			// zero fill supplies the rest.
			return size;
		}
	}

	/**
	 * Bits 0-15 hold the address, 16-23 the command and 24-31 its complement; address 0x40BF with
	 * cmd 0x12 gives 0xED1240BF. Each bit has a 560 us mark and then a 560 us space for zero or a
	 * 1690 us space for one.
	 */
	static Signal nec(int level, int address, int cmd)
	{
		long frame = (address & 0xFFFF) | ((long)(cmd & 0xFF) << 16) | ((long)(~cmd & 0xFF) << 24);
		return new Signal(level).mark(9000).space(4500).bits(frame, 32, 560, 560, 560, 1690).mark(560).space(40000);
	}

	UpdateBtnDialog dialog;
	Remocon remote;

	void openButton()
	{
		startLicensed();
		// The long press switches to edit mode, so tapping the key opens its editor instead of
		// sending.
		remote = necRemote("TV", (short)0x1111, 2);
		layout().mRemoconlayout.addItem(remote);
		idle();
		longClick(layout().mRemoconlayout.mLockbtn);
		click(gridButton(0));
		dialog = (UpdateBtnDialog)dialog();
	}

	/** Presses detect and waits until the manager has learnt a code. */
	Packet learn(ShadowAudioRecord.AudioRecordSource signal)
	{
		ShadowAudioRecord.setSource(signal);
		Button detect = view(content(dialog), Button.class, str(R.string.detect_start));
		detect(dialog);
		// The start label coming back and the test button being enabled show that recording has
		// stopped, before the packet is read.
		assertEquals(str(R.string.detect_start), detect.getText().toString());
		assertTrue(view(content(dialog), Button.class, str(R.string.btn_test)).isEnabled());
		return dialog.mRemoconMgr.mPacket;
	}

	@Test
	public void necFrameIsLearntSavedOnOkAndSentByTest()
	{
		openButton();
		Packet packet = learn(nec(20000, 0x40BF, 0x12));
		assertNotNull(packet);
		assertEquals(Packet.TYPE_NEC, packet.mPacketType);
		assertEquals((short)0x40BF, packet.getPacketNec().getAddress());
		assertEquals(0x12, packet.getPacketNec().getCmd());
		// get_Cmd holds the complement byte, ~0x12 as a byte.
		assertEquals((byte)~0x12, packet.getPacketNec().get_Cmd());

		plugHeadset(1);
		click(view(content(dialog), Button.class, str(R.string.btn_test)));
		written(1);
		// OK copies the learnt packet into the remote's first key, where the address and command
		// are read back.
		click(view(content(dialog), Button.class, str(R.string.btn_ok)));
		assertEquals((short)0x40BF, remote.get(0).getPacket().getPacketNec().getAddress());
		assertEquals(0x12, remote.get(0).getPacket().getPacketNec().getCmd());
	}

	@Test
	public void otherProtocolsAreToldByTheirStartPulse()
	{
		openButton();
		// Sony, 12 bits by mark length: command 0x15, address 0x01
		Packet sony = learn(new Signal(20000).mark(2400).space(600).bits(0x15 | (0x01 << 7), 12, 600, 1200, 600, 600).space(40000));
		// 0x15 | 0x01 << 7 is 0x95: the low 7 bits carry the command and the next 5 the address,
		// with 1200 us marks for one and 600 us marks for zero.
		assertEquals(Packet.TYPE_SONY, sony.mPacketType);
		assertEquals(0x15, sony.getPacketSony().m_cmd);
		assertEquals(0x01, sony.getPacketSony().m_nAddress);
		assertEquals(12, sony.getPacketSony().m_send_bit_len);

		// Mitsubishi: 8 address bits, a start-length space, 8 command bits
		Packet mitsubishi = learn(new Signal(20000).mark(8000).space(4000).bits(0xA5, 8, 526, 526, 526, 1474)
				.mark(526).space(4000).bits(0x3C, 8, 526, 526, 526, 1474).mark(526).space(40000));
		// The inner 526 us mark and 4000 us space split the bytes: 0xA5 comes back as the address
		// and 0x3C as the command.
		assertEquals(Packet.TYPE_MITSUBISHI, mitsubishi.mPacketType);
		assertEquals((byte)0xA5, mitsubishi.getPacketMitsubishi().m_nAddress);
		assertEquals(0x3C, mitsubishi.getPacketMitsubishi().m_cmd);

		// Anam: 10 bits by mark length
		Packet anam = learn(new Signal(20000).mark(6000).space(1200).bits(0x2B5, 10, 340, 630, 240, 240).mark(340).space(40000));
		assertEquals(Packet.TYPE_ANAM, anam.mPacketType);
		assertEquals(0x2B5, anam.getPacketAnam().getAddress());
	}

	@Test
	public void specialModeKeepsTheAirconDurations()
	{
		openButton();
		click(view(content(dialog), RadioButton.class, str(R.string.radio_special)));
		Signal burst = new Signal(20000).mark(3000).space(9000).bits(0x5A3C, 16, 500, 500, 500, 1500).mark(500);
		Packet aircon = learn(burst.space(40000));
		assertEquals(Packet.TYPE_AIRCON, aircon.mPacketType);
		short[] kept = aircon.getPacketAircon().m_data;
		// Leader mark and space, a mark and a space for each of the 16 bits, and the closing mark
		// give 2 + 32 + 1 = 35; the trailing silence is not kept.
		assertEquals(2 + 32 + 1, kept.length);
		assertEquals(3000, kept[0], Packet.m_us_per_sample);
		assertEquals(9000, kept[1], Packet.m_us_per_sample);
		// Index 3 + 2 * 2 is the space of bit 2, and 0x5A3C has bit 2 set, so it is the long
		// space.
		assertEquals(1500, kept[3 + 2 * 2], Packet.m_us_per_sample);
		assertEquals(500, kept[kept.length - 1], Packet.m_us_per_sample);

		// repeated frames split by a long gap become a PacketCommon
		Signal twice = new Signal(20000).mark(3000).space(9000).bits(0x5A, 8, 500, 500, 500, 1500).mark(500).space(20000)
				.mark(3000).space(9000).bits(0x5A, 8, 500, 500, 500, 1500).mark(500).space(40000);
		Packet common = learn(twice);
		assertEquals(Packet.TYPE_COMMON, common.mPacketType);
		// Each frame keeps 2 + 16 + 1 = 19 durations and the gap between the frames adds one, 39
		// in all; the final silence is dropped again.
		assertEquals(2 * (2 + 16 + 1) + 1, common.getPacketCommon().m_data.length);
		// Index 19 follows the first frame's closing mark at index 18, so it holds the gap.
		assertEquals(20000, common.getPacketCommon().m_data[19], Packet.m_us_per_sample);
	}

	@Test
	public void stopWithNoSignalLeavesNoPacket()
	{
		openButton();
		Button detect = view(content(dialog), Button.class, str(R.string.detect_start));
		// The first tap starts recording: the label turns to stop and the test button is disabled
		// while recording runs.
		click(detect);
		assertTrue(dialog.mRemoconMgr.isRecording);
		assertEquals(str(R.string.stop), detect.getText().toString());
		assertFalse(view(content(dialog), Button.class, str(R.string.btn_test)).isEnabled());
		click(detect);
		assertFalse(dialog.mRemoconMgr.isRecording);
		assertNull(dialog.mRemoconMgr.mPacket);
		assertEquals(str(R.string.detect_start), detect.getText().toString());
		assertTrue(view(content(dialog), Button.class, str(R.string.btn_test)).isEnabled());
		click(view(content(dialog), Button.class, str(R.string.btn_ok)));
		assertFalse("OK after a failed detection keeps no keys", remote.get(0).getPacket().IsPacketValid());
	}
}
