/*
 * Turns an address byte and a command byte into a table of per-sample levels for a pulse-distance
 * frame, repeated four times. The constructors and setPacket store the two bytes and the bit
 * count. setFormat sets the microsecond timings, and getBits unpacks the bytes into an array of -1
 * (one) and 0 (zero) entries, least significant bit first. getTatalSampleBits turns that array
 * into samples after calling InitSamples, which converts the timings to sample counts using
 * MmLib's sampling rate and offset. getTatalSampleLen reads whatever counts are current, and the
 * packet period is static, so InitSamples on one instance changes it for all.
 */
package com.lorvania.remoconw;

import java.util.Arrays;

public class PacketMitsubishi {
	static final String TAG = "PacketMitsubishi";

	static final byte[] m_startbit_type = { -1, 0 };
	static final double[] m_startbit_us = { 8045.0, 3930.0 };
	static final double[] m_anamtv_startbit_us = { 8537.0, 4142.0 };
	static final byte[] m_bit0_type = { -1, 0 };
	static final double[] m_bit0_us = { 560.0, 442.0 };
	static final byte[] m_bit1_type = { -1, 0 };
	static final double[] m_bit1_us = { 560.0, 1436.0 };

	/**
	 * Microseconds per sample, taken from MmLib's sampling rate; at 44100 Hz this is about 22.68.
	 */
	static final double m_us_per_sample;

	/**
	 * Spacing between repeated frames in microseconds; static and rewritten by every InitSamples
	 * call, so instances with different start pulses overwrite one another's value.
	 */
	static double m_us_per_packet;

	static final double m_adjust_offset = 0.35;

	static final int m_bit_len = 16;

	static {
		m_us_per_sample = 1.0 * 1000 * 1000 / MmLib.getSampleingRate();
		m_us_per_packet = 60 * 1000;

	}

	/**
	 * Sample counts for the mark and space of each symbol, first set by truncating the
	 * receive-side tables above, then replaced by rounded send-side values in InitSamples.
	 */
	int[] m_startbit_samples = { (int) (m_startbit_us[0] / m_us_per_sample),
			(int) (m_startbit_us[1] / m_us_per_sample) };
	int[] m_bit0_samples = { (int) (m_bit0_us[0] / m_us_per_sample),
			(int) (m_bit0_us[1] / m_us_per_sample) };
	int[] m_bit1_samples = { (int) (m_bit1_us[0] / m_us_per_sample),
			(int) (m_bit1_us[1] / m_us_per_sample) };
	/**
	 * Samples per packet period; at 44100 Hz, 60000 us gives about 2646.
	 */
	int m_sampes_per_packet = (int) (m_us_per_packet / m_us_per_sample);

	/**
	 * Room for four frames; the sample table adds the start mark and an 800-sample lead-in on top
	 * of this.
	 */
	int m_total_samles = m_sampes_per_packet * (4);

	byte m_nAddress = 0;
	byte m_cmd = 0;
	int data = 0;

	public int m_keyType;

	/**
	 * Send timings as {mark, space} in microseconds; setFormat writes into these arrays in place
	 * rather than replacing them.
	 */
	byte[] m_send_startbit_type;
	double[] m_send_startbit_us;
	byte[] m_send_bit0_type;
	double[] m_send_bit0_us;
	byte[] m_send_bit1_type;
	double[] m_send_bit1_us;
	int m_send_bit_len;

	// startbit(8, 4), bit1(526, 1474), bit0(526,526) 데이터 bit: 16, 반복: 4회
	public PacketMitsubishi() {
		// Same defaults as the no-argument setFormat: an 8000/4000 us start, a 526/526 zero, a
		// 526/1474 one and 16 bits; address and command stay 0.
		m_send_startbit_type = new byte[] { -1, 0 };
		m_send_startbit_us = new double[] { 8000.0, 4000.0 };
		m_send_bit0_type = new byte[] { -1, 0 };
		m_send_bit0_us = new double[] { 526.0, 526.0 };
		m_send_bit1_type = new byte[] { -1, 0 };
		m_send_bit1_us = new double[] { 526.0, 1474.0 };

		m_send_bit_len = 16;
	}

	// startbit(8, 4), bit1(526, 1474), bit0(526,526) 데이터 bit: 16, 반복: 4회
	public PacketMitsubishi(byte[] bit) {
		m_send_startbit_type = new byte[] { -1, 0 };
		m_send_startbit_us = new double[] { 8000.0, 4000.0 };
		m_send_bit0_type = new byte[] { -1, 0 };
		m_send_bit0_us = new double[] { 526.0, 526.0 };
		m_send_bit1_type = new byte[] { -1, 0 };
		m_send_bit1_us = new double[] { 526.0, 1474.0 };

		m_send_bit_len = 16;

		// Packs the array so that entry i sets bit i: {-1, 0, -1} gives 0b101 = 5, so address 5
		// and command 0. Entries 16 to 31 set bits that the masks below discard.
		int data = 0;
		for (int i = 0; i < bit.length; ++i) {
			if (bit[i] == -1)
				data |= (1 << i);
		}
		m_nAddress = (byte) (data & 0xFF);
		m_cmd = (byte) ((data >> 8) & 0xFF);
		Integer.toHexString(m_nAddress);
		Integer.toHexString(m_cmd);

		// The bit count follows the array length, so a 12-entry array makes getBits emit 8 address
		// bits and then 4 command bits.
		m_send_bit_len = bit.length;
	}

	// startbit(8, 4), bit1(526, 1474), bit0(526,526) 데이터 bit: 16, 반복: 4회
	public PacketMitsubishi(byte[] data, int bit_length) {
		// data 0: command, 1: address
		m_send_startbit_type = new byte[] { -1, 0 };
		m_send_startbit_us = new double[] { 8000.0, 4000.0 };
		m_send_bit0_type = new byte[] { -1, 0 };
		m_send_bit0_us = new double[] { 526.0, 526.0 };
		m_send_bit1_type = new byte[] { -1, 0 };
		m_send_bit1_us = new double[] { 526.0, 1474.0 };

		m_send_bit_len = 16;

		// Fewer than two entries leaves command and address at 0 and the length at 16, as in
		// setPacket.
		if (data.length < 2)
			return;

		// Index 0 is the command and index 1 the address, the reverse of the order in which
		// getBits sends them.
		m_cmd = data[0];
		m_nAddress = data[1];
		m_send_bit_len = bit_length;
	}

	/**
	 * Copies the first two entries of each timing array into the existing send arrays, so each
	 * argument needs at least two entries; the new timings take effect at the next InitSamples.
	 */
	public void setFormat(double[] start_bit, double[] bit0, double[] bit1, int send_bit_len) {
		m_send_startbit_us[0] = start_bit[0];
		m_send_startbit_us[1] = start_bit[1];
		m_send_bit0_us[0] = bit0[0];
		m_send_bit0_us[1] = bit0[1];
		m_send_bit1_us[0] = bit1[0];
		m_send_bit1_us[1] = bit1[1];
		m_send_bit_len = send_bit_len;
	}

	public void setFormat() {
		m_send_startbit_us[0] = 8000.0;
		m_send_startbit_us[1] = 4000.0;
		m_send_bit0_us[0] = 526.0;
		m_send_bit0_us[1] = 526.0;
		m_send_bit1_us[0] = 526.0;
		m_send_bit1_us[1] = 1474.0;

		m_send_bit_len = 16;

	}

	// data 0: command, 1: address
	public void setPacket(byte[] data, int bit_length) {
		// A short array is ignored and leaves every field as it was.
		if (data.length < 2)
			return;

		m_cmd = data[0];
		m_nAddress = data[1];
		m_send_bit_len = bit_length;
	}

	// data 0: command, 1: address
	public byte[] getPacket() {
		// Same order that setPacket takes, so the result can be passed straight back to it.
		byte[] data = new byte[2];
		data[0] = m_cmd;
		data[1] = m_nAddress;
		return data;
	}

	/**
	 * Counts the start symbol plus one mark and one space per entry, treating -1 as a one. It
	 * leaves out the separator, the trailer, the lead-in and the three repeats, and uses the
	 * counts from the last InitSamples, or the truncated receive timings if none has run. At 44100
	 * Hz with default timings and a zero offset, 16 zeros give 353 + 176 + 16 × (23 + 23) = 1265.
	 */
	public int getTatalSampleLen(byte[] bits) {
		int total_len = m_startbit_samples[0] + m_startbit_samples[1];
		for (int i = 0; i < bits.length; ++i) {
			if (bits[i] == -1) {
				total_len += m_bit1_samples[0] + m_bit1_samples[1];
			} else {
				total_len += m_bit0_samples[0] + m_bit0_samples[1];
			}
		}
		return total_len;
	}

	/**
	 * Fills the whole table with 2, then writes four frames, frame k starting at start-mark
	 * samples + 800 + k × period. Each frame is the start symbol, the first eight entries, a gap,
	 * the remaining entries and a trailer. Arrays.fill throws ArrayIndexOutOfBoundsException if
	 * any frame runs past the table end.
	 */
	public byte[] getTatalSampleBits(byte[] bits) {
		InitSamples();
		int nStartOffset = 0;
		nStartOffset += m_startbit_samples[0];
		// At 44100 Hz with a zero offset this is about 4 × 2646 + 353 + 800, roughly 11737
		// samples.
		byte[] tbl = new byte[m_total_samles + nStartOffset + 800];

		int offset = nStartOffset;
		offset += 800; // .. first bit
		Arrays.fill(tbl, 0, tbl.length, (byte) 2); // .. fill to nothing

		// Start symbol: a -1 mark, then a 0 space.
		Arrays.fill(tbl, offset, offset + m_startbit_samples[0], m_startbit_type[0]);
		offset += m_startbit_samples[0];
		Arrays.fill(tbl, offset, offset + m_startbit_samples[1], m_startbit_type[1]);
		offset += m_startbit_samples[1];

		int i;
		// Address half: at most eight entries; -1 writes the long-space one symbol, and any other
		// value writes the short zero symbol.
		for (i = 0; i < bits.length && i < 8; ++i) {
			if (bits[i] == -1) {
				Arrays.fill(tbl, offset, offset + m_bit1_samples[0], m_bit1_type[0]);
				offset += m_bit1_samples[0];
				Arrays.fill(tbl, offset, offset + m_bit1_samples[1], m_bit1_type[1]);
				offset += m_bit1_samples[1];
			} else {
				Arrays.fill(tbl, offset, offset + m_bit0_samples[0], m_bit0_type[0]);
				offset += m_bit0_samples[0];
				Arrays.fill(tbl, offset, offset + m_bit0_samples[1], m_bit0_type[1]);
				offset += m_bit0_samples[1];
			}
		}

		// Mid-frame gap: a zero-length mark followed by a space as long as the start space.
		Arrays.fill(tbl, offset, offset + m_bit0_samples[0], m_bit0_type[0]);
		offset += m_bit0_samples[0];
		Arrays.fill(tbl, offset, offset + m_startbit_samples[1], m_startbit_type[1]);
		offset += m_startbit_samples[1];

		// The first half holds the address bits 0 to 7 and the second half, from index 8, the
		// command bits, as getBits lays them out.
		for (i = 8; i < bits.length; ++i) {
			if (bits[i] == -1) {
				Arrays.fill(tbl, offset, offset + m_bit1_samples[0], m_bit1_type[0]);
				offset += m_bit1_samples[0];
				Arrays.fill(tbl, offset, offset + m_bit1_samples[1], m_bit1_type[1]);
				offset += m_bit1_samples[1];
			} else {
				Arrays.fill(tbl, offset, offset + m_bit0_samples[0], m_bit0_type[0]);
				offset += m_bit0_samples[0];
				Arrays.fill(tbl, offset, offset + m_bit0_samples[1], m_bit0_type[1]);
				offset += m_bit0_samples[1];
			}
		}

		// The first three frames end with a whole zero symbol; the fourth ends with a mark and a
		// start-length space instead.
		Arrays.fill(tbl, offset, offset + m_bit0_samples[0], m_bit0_type[0]);
		offset += m_bit0_samples[0];
		Arrays.fill(tbl, offset, offset + m_bit0_samples[1], m_bit0_type[1]);
		offset += m_bit0_samples[1];
		// Jumps to the next period boundary wherever the previous frame ended, so frames start one
		// period apart whatever their bits; the samples in between stay 2.
		offset = nStartOffset + m_sampes_per_packet * 1;
		offset += 800; // .. first bit
		Arrays.fill(tbl, offset, offset + m_startbit_samples[0], m_startbit_type[0]);
		offset += m_startbit_samples[0];
		Arrays.fill(tbl, offset, offset + m_startbit_samples[1], m_startbit_type[1]);
		offset += m_startbit_samples[1];

		for (i = 0; i < bits.length && i < 8; ++i) {
			if (bits[i] == -1) {
				Arrays.fill(tbl, offset, offset + m_bit1_samples[0], m_bit1_type[0]);
				offset += m_bit1_samples[0];
				Arrays.fill(tbl, offset, offset + m_bit1_samples[1], m_bit1_type[1]);
				offset += m_bit1_samples[1];
			} else {
				Arrays.fill(tbl, offset, offset + m_bit0_samples[0], m_bit0_type[0]);
				offset += m_bit0_samples[0];
				Arrays.fill(tbl, offset, offset + m_bit0_samples[1], m_bit0_type[1]);
				offset += m_bit0_samples[1];
			}
		}

		Arrays.fill(tbl, offset, offset + m_bit0_samples[0], m_bit0_type[0]);
		offset += m_bit0_samples[0];
		Arrays.fill(tbl, offset, offset + m_startbit_samples[1], m_startbit_type[1]);
		offset += m_startbit_samples[1];

		for (i = 8; i < bits.length; ++i) {
			if (bits[i] == -1) {
				Arrays.fill(tbl, offset, offset + m_bit1_samples[0], m_bit1_type[0]);
				offset += m_bit1_samples[0];
				Arrays.fill(tbl, offset, offset + m_bit1_samples[1], m_bit1_type[1]);
				offset += m_bit1_samples[1];
			} else {
				Arrays.fill(tbl, offset, offset + m_bit0_samples[0], m_bit0_type[0]);
				offset += m_bit0_samples[0];
				Arrays.fill(tbl, offset, offset + m_bit0_samples[1], m_bit0_type[1]);
				offset += m_bit0_samples[1];
			}
		}

		Arrays.fill(tbl, offset, offset + m_bit0_samples[0], m_bit0_type[0]);
		offset += m_bit0_samples[0];
		Arrays.fill(tbl, offset, offset + m_bit0_samples[1], m_bit0_type[1]);
		offset += m_bit0_samples[1];
		offset = nStartOffset + m_sampes_per_packet * 2;
		offset += 800; // .. first bit
		Arrays.fill(tbl, offset, offset + m_startbit_samples[0], m_startbit_type[0]);
		offset += m_startbit_samples[0];
		Arrays.fill(tbl, offset, offset + m_startbit_samples[1], m_startbit_type[1]);
		offset += m_startbit_samples[1];

		for (i = 0; i < bits.length && i < 8; ++i) {
			if (bits[i] == -1) {
				Arrays.fill(tbl, offset, offset + m_bit1_samples[0], m_bit1_type[0]);
				offset += m_bit1_samples[0];
				Arrays.fill(tbl, offset, offset + m_bit1_samples[1], m_bit1_type[1]);
				offset += m_bit1_samples[1];
			} else {
				Arrays.fill(tbl, offset, offset + m_bit0_samples[0], m_bit0_type[0]);
				offset += m_bit0_samples[0];
				Arrays.fill(tbl, offset, offset + m_bit0_samples[1], m_bit0_type[1]);
				offset += m_bit0_samples[1];
			}
		}
		Arrays.fill(tbl, offset, offset + m_bit0_samples[0], m_bit0_type[0]);
		offset += m_bit0_samples[0];
		Arrays.fill(tbl, offset, offset + m_startbit_samples[1], m_startbit_type[1]);
		offset += m_startbit_samples[1];

		for (i = 8; i < bits.length; ++i) {
			if (bits[i] == -1) {
				Arrays.fill(tbl, offset, offset + m_bit1_samples[0], m_bit1_type[0]);
				offset += m_bit1_samples[0];
				Arrays.fill(tbl, offset, offset + m_bit1_samples[1], m_bit1_type[1]);
				offset += m_bit1_samples[1];
			} else {
				Arrays.fill(tbl, offset, offset + m_bit0_samples[0], m_bit0_type[0]);
				offset += m_bit0_samples[0];
				Arrays.fill(tbl, offset, offset + m_bit0_samples[1], m_bit0_type[1]);
				offset += m_bit0_samples[1];
			}
		}

		Arrays.fill(tbl, offset, offset + m_bit0_samples[0], m_bit0_type[0]);
		offset += m_bit0_samples[0];
		Arrays.fill(tbl, offset, offset + m_bit0_samples[1], m_bit0_type[1]);
		offset += m_bit0_samples[1];
		offset = nStartOffset + m_sampes_per_packet * 3;
		offset += 800; // .. first bit
		Arrays.fill(tbl, offset, offset + m_startbit_samples[0], m_startbit_type[0]);
		offset += m_startbit_samples[0];
		Arrays.fill(tbl, offset, offset + m_startbit_samples[1], m_startbit_type[1]);
		offset += m_startbit_samples[1];

		for (i = 0; i < bits.length && i < 8; ++i) {
			if (bits[i] == -1) {
				Arrays.fill(tbl, offset, offset + m_bit1_samples[0], m_bit1_type[0]);
				offset += m_bit1_samples[0];
				Arrays.fill(tbl, offset, offset + m_bit1_samples[1], m_bit1_type[1]);
				offset += m_bit1_samples[1];
			} else {
				Arrays.fill(tbl, offset, offset + m_bit0_samples[0], m_bit0_type[0]);
				offset += m_bit0_samples[0];
				Arrays.fill(tbl, offset, offset + m_bit0_samples[1], m_bit0_type[1]);
				offset += m_bit0_samples[1];
			}
		}
		Arrays.fill(tbl, offset, offset + m_bit0_samples[0], m_bit0_type[0]);
		offset += m_bit0_samples[0];
		Arrays.fill(tbl, offset, offset + m_startbit_samples[1], m_startbit_type[1]);
		offset += m_startbit_samples[1];

		for (i = 8; i < bits.length; ++i) {
			if (bits[i] == -1) {
				Arrays.fill(tbl, offset, offset + m_bit1_samples[0], m_bit1_type[0]);
				offset += m_bit1_samples[0];
				Arrays.fill(tbl, offset, offset + m_bit1_samples[1], m_bit1_type[1]);
				offset += m_bit1_samples[1];
			} else {
				Arrays.fill(tbl, offset, offset + m_bit0_samples[0], m_bit0_type[0]);
				offset += m_bit0_samples[0];
				Arrays.fill(tbl, offset, offset + m_bit0_samples[1], m_bit0_type[1]);
				offset += m_bit0_samples[1];
			}
		}

		// Trailer of the fourth frame; everything after it up to the table end stays 2.
		Arrays.fill(tbl, offset, offset + m_bit0_samples[0], m_bit0_type[0]);
		offset += m_bit0_samples[0];
		Arrays.fill(tbl, offset, offset + m_startbit_samples[1], m_startbit_type[1]);
		offset += m_startbit_samples[1];

		return tbl;
	}

	/**
	 * Emits address bits 0 to 7, then command bits 0 to 7, least significant first, stopping at
	 * m_send_bit_len. Address 0x03 and command 0x80 with 16 bits give -1, -1, thirteen 0s, then
	 * -1. A length over 16 leaves the extra entries 0; a length of 8 or less yields no command
	 * bits.
	 */
	byte[] getBits() {
		byte[] bit = new byte[m_send_bit_len];

		int bit_order = 0;
		for (int i = 0; i < 8; ++i) {
			if (i < m_send_bit_len) { // .. if exist
				if ((m_nAddress & (1 << i)) != 0) {
					bit[bit_order++] = -1;
				} else {
					bit[bit_order++] = 0;
				}
			} else {
				break;
			}
		}
		for (int i = 0; i < 8; ++i) {
			if (i + 8 < m_send_bit_len) { // .. if exist
				if ((m_cmd & (1 << i)) != 0) {
					bit[bit_order++] = -1;
				} else {
					bit[bit_order++] = 0;
				}
			} else {
				break;
			}
		}
		return bit;
	}

	public void InitSamples() {
		// Offset in microseconds from MmLib, called with 6. It lengthens each mark and shortens
		// each space by the same amount, so each symbol's total length is unchanged before
		// rounding.
		int nSampleUsOffset = MmLib.getOffset((byte) 6);

		// a longer start pulse (8200 ~ 8600us) uses a longer packet period
		if (m_send_startbit_us[0] >= 8200.0 && m_send_startbit_us[0] < 8600.0)
			m_us_per_packet = 63600;
		else if (m_send_startbit_us[0] >= 8000.0 && m_send_startbit_us[0] < 8100.0)
			m_us_per_packet = 60000;
		else
			m_us_per_packet = 60000;
		// Rounds rather than truncates: 8000 us at 44100 Hz is 352.8 samples, giving 353.
		m_startbit_samples[0] = (int) Math.round((m_send_startbit_us[0] + nSampleUsOffset)
				/ m_us_per_sample);
		m_startbit_samples[1] = (int) Math.round((m_send_startbit_us[1] - nSampleUsOffset)
				/ m_us_per_sample);
		m_bit0_samples[0] = (int) Math.round((m_send_bit0_us[0] + nSampleUsOffset) / m_us_per_sample);
		m_bit0_samples[1] = (int) Math.round((m_send_bit0_us[1] - nSampleUsOffset) / m_us_per_sample);
		m_bit1_samples[0] = (int) Math.round((m_send_bit1_us[0] + nSampleUsOffset) / m_us_per_sample);
		m_bit1_samples[1] = (int) Math.round((m_send_bit1_us[1] - nSampleUsOffset) / m_us_per_sample);
		// Recomputed after the period is chosen above, so a start mark of 8200 to 8599 us gives
		// about 2804 samples per period at 44100 Hz.
		m_sampes_per_packet = (int) (m_us_per_packet / m_us_per_sample);

		m_total_samles = m_sampes_per_packet * (4);
	}
}
