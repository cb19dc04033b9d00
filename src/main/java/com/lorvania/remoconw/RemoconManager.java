/*
 * Records the microphone on a worker thread, turns the samples into alternating mark and space
 * durations, and feeds them to a Decoder until one returns a Packet. start() owns the AudioRecord
 * for the thread's whole life. isRecording is the shared stop flag, cleared by the user's stop or
 * by mHandler. A learnt packet is stored in mPacket before MSG_LEARNT is posted, so main-thread
 * code woken by the message finds it set.
 */
package com.lorvania.remoconw;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Learns a button's IR code by recording an existing remote through the microphone. The samples
 * become mark and space levels, their lengths microseconds; the normal mode tells the protocol by
 * its start pulse and reads its bits, the special (aircon) mode keeps the raw durations.
 */
public class RemoconManager
{
	static final String TAG = "RemoconManager";
	public static boolean DEBUG_MODE = false;
	/**
	 * A space longer than this many samples at the send rate (as PacketCommon counts them) is the
	 * gap between repeated frames: it is longer than any duration inside an aircon frame.
	 */
	public static int INTERVAL_REPEAT_CNT = (int)(Packet.m_aircon_bit_range_us[1] / PacketCommon.m_us_per_sample);
	/** The recording rate, the one Packet.m_us_per_sample stands for (44100 Hz). */
	static final int SAMPLE_RATE = (int)Math.round(1000000.0 / Packet.m_us_per_sample);
	/** A sample beyond this level, on the side the record method names, is a mark. */
	static final int MARK_LEVEL = 8000;
	/** A space this long ends the signal; no duration beyond a short is kept. */
	static final double END_SPACE_US = Short.MAX_VALUE;

	static final int MSG_STOP = 0;
	static final int MSG_LEARNT = 1;

	public Packet mPacket = null;
	/**
	 * Volatile because the main thread clears it while the worker polls it between buffers.
	 */
	public volatile boolean isRecording = false;
	private Button mDetectButton = null;
	private Button mTestButton = null;

	/** Message 0: the user pressed stop and learning failed. Message 1: a code was learnt. */
	public Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Both messages end the same way: the flag goes down, the detect button shows its
			// start label again and the test button becomes usable.
			isRecording = false;
			if (mDetectButton != null)
				mDetectButton.setText(MmLib.getResourcesString(R.string.detect_start));
			if (mTestButton != null)
				mTestButton.setEnabled(true);
		}
	};

	public void setButtons(Button detect, Button test)
	{
		mDetectButton = detect;
		mTestButton = test;
	}

	/** Learns an NEC, Sony, Mitsubishi or Anam code. */
	public void startRecoding()
	{
		start(new ProtocolDecoder());
	}

	/** Learns an aircon code as its raw mark and space durations. */
	public void startAirconRecoding()
	{
		start(new AirconDecoder());
	}

	private void start(final Decoder decoder)
	{
		// getMinBufferSize counts bytes, and SAMPLE_RATE / 5 bytes of 16-bit mono is 4410 samples:
		// 100 ms at 44100 Hz, twice the 50 ms read below.
		int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT),
				SAMPLE_RATE / 5);
		final AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		// Record type 1 flips the sign, so marks are taken from the negative side of the waveform.
		final int polarity = MmLib.getDeviceRecordType() == 1 ? -1 : 1;
		isRecording = true;
		new Thread(new Runnable()
		{
			public void run()
			{
				short[] buffer = new short[SAMPLE_RATE / 20];
				boolean mark = false;
				int run = 0;
				Packet learnt = null;
				recorder.startRecording();
				while (isRecording && learnt == null)
				{
					int n = recorder.read(buffer, 0, buffer.length);
					// A read of zero, or a negative error code, is retried after 10 ms instead of
					// being parsed.
					if (n <= 0)
					{
						SystemClock.sleep(10);
						continue;
					}
					for (int i = 0; i < n && learnt == null; i++)
					{
						boolean level = polarity * buffer[i] > MARK_LEVEL;
						// run > 0 skips the very first sample, which has no earlier run to close.
						// Each closed run goes out as one duration: 397 samples of about 22.68 µs
						// make about 9004 µs.
						if (level != mark && run > 0)
						{
							learnt = decoder.add(mark, run * Packet.m_us_per_sample);
							run = 0;
						}
						mark = level;
						run++;
					}
					// a space still running ends the signal once it is long enough
					if (learnt == null && !mark && run * Packet.m_us_per_sample > END_SPACE_US)
					{
						learnt = decoder.add(false, run * Packet.m_us_per_sample);
						// Resetting run means a silence that goes on is handed over again at the
						// end of each later buffer, because one 50 ms buffer of space already
						// exceeds END_SPACE_US.
						run = 0;
					}
				}
				// Reached both after a packet is learnt and after isRecording is cleared; only a
				// learnt packet posts a message from this thread.
				recorder.stop();
				recorder.release();
				if (learnt != null)
				{
					mPacket = learnt;
					mHandler.sendEmptyMessage(MSG_LEARNT);
				}
			}
		}).start();
	}

	static boolean in(double us, double[] range)
	{
		return us >= range[0] && us <= range[1];
	}

	interface Decoder
	{
		/** Takes the next mark or space; returns the packet once one is complete. */
		Packet add(boolean mark, double us);
	}

	/**
	 * Waits for a start pulse, tells the protocol by its timings and reads the bits that follow:
	 * NEC and Mitsubishi by space length, Sony and Anam by mark length.
	 */
	static class ProtocolDecoder implements Decoder
	{
		static final int INCOMPLETE = 0, INVALID = 1, DONE = 2;

		/** Durations from the start mark on, mark first. */
		final ArrayList<Double> mRuns = new ArrayList<Double>();
		Packet mResult = null;

		public Packet add(boolean mark, double us)
		{
			// Everything before a mark in the start range is dropped, so decoding always begins at
			// a start mark.
			if (mRuns.isEmpty())
			{
				if (mark && in(us, Packet.m_first_startbit_range_us))
					mRuns.add(us);
				return null;
			}
			mRuns.add(us);
			// decode re-reads the whole list on every duration, so its bit array and counters are
			// rebuilt from scratch each time.
			int state = decode();
			if (state == DONE)
				return mResult;
			if (state == INVALID)
			{
				// After the clear, the recursive add sees an empty list and so recurses at most
				// once; a space offered there is simply dropped.
				mRuns.clear();
				// the mark that broke the frame may start the next one
				add(mark, us);
			}
			return null;
		}

		int decode()
		{
			// add calls decode only after adding to a non-empty list, so index 1 always exists
			// here.
			double first = mRuns.get(0);
			double second = mRuns.get(1);
			if (!in(second, Packet.m_second_startbit_range_us))
				return INVALID;

			byte type;
			int bitCount;
			boolean byMark;
			double threshold;
			// Protocols are tried in a fixed order. NEC takes any pair that passed the general
			// second-pulse check but matched none of the specific ones.
			if (in(first, Packet.m_sony_first_startbit_range_us) && in(second, Packet.m_sony_second_startbit_range_us))
			{
				type = Packet.TYPE_SONY;
				bitCount = PacketSony.m_bit_len;
				byMark = true;
				threshold = (PacketSony.m_bit0_us[0] + PacketSony.m_bit1_us[0]) / 2;
			}
			else if (in(first, Packet.m_mitsubishi_first_startbit_range_us) && in(second, Packet.m_mitsubishi_second_startbit_range_us))
			{
				type = Packet.TYPE_MITSUBISHI;
				bitCount = PacketMitsubishi.m_bit_len;
				byMark = false;
				threshold = (PacketMitsubishi.m_bit0_us[1] + PacketMitsubishi.m_bit1_us[1]) / 2;
			}
			else if (in(first, Packet.m_anam_first_startbit_range_us) && in(second, Packet.m_anam_second_startbit_range_us))
			{
				type = Packet.TYPE_ANAM;
				bitCount = PacketAnam.m_bit_len;
				byMark = true;
				threshold = (PacketAnam.m_bit0_us[0] + PacketAnam.m_bit1_us[0]) / 2;
			}
			else
			{
				type = Packet.TYPE_NEC;
				bitCount = PacketNec.m_bit_len;
				byMark = false;
				// The threshold lies halfway between the bit-0 and bit-1 duration of the level
				// that carries the bit (index 0 the mark, index 1 the space). With spaces of 560
				// and 1690 µs it is 1125 µs, and longest below is 3375 µs.
				threshold = (PacketNec.m_bit0_us[1] + PacketNec.m_bit1_us[1]) / 2;
			}
			// a level this long is no bit: the frame has ended (or was noise)
			double longest = threshold * 3;

			byte[] bits = new byte[bitCount];
			int n = 0;
			// Marks sit at even indexes from 2 on, each followed by its space at i + 1 once that
			// space has arrived.
			for (int i = 2; i < mRuns.size(); i += 2)
			{
				double mark = mRuns.get(i);
				if (mark > longest)
					return INVALID;
				boolean hasSpace = i + 1 < mRuns.size();
				double space = hasSpace ? mRuns.get(i + 1) : 0;
				// Mitsubishi sends a start-length space between its two halves
				if (type == Packet.TYPE_MITSUBISHI && hasSpace && in(space, Packet.m_mitsubishi_second_startbit_range_us))
					continue;
				if (byMark)
					bits[n++] = mark > threshold ? Packet.TRUE : Packet.FALSE;
				// A mark-coded bit is counted before its space arrives, so such a frame finishes
				// on its last mark without waiting for a trailing space.
				if (!hasSpace)
					return n == bitCount ? done(type, bits, n) : INCOMPLETE;
				if (!byMark)
					bits[n++] = space > threshold ? Packet.TRUE : Packet.FALSE;
				if (n == bitCount)
					return done(type, bits, n);
				if (space > longest)
					// only Sony's frame may end before its 20 bits, after 12 or 15
					return type == Packet.TYPE_SONY && n >= 12 ? done(type, bits, n) : INVALID;
			}
			return INCOMPLETE;
		}

		/** Builds the learnt packet with the protocol's bit constructor. */
		int done(byte type, byte[] bits, int n)
		{
			mResult = new Packet();
			// Only the Sony array is trimmed, since only Sony can finish with fewer than bitCount
			// bits.
			if (type == Packet.TYPE_SONY)
				mResult.setPacket(new PacketSony(Arrays.copyOf(bits, n)));
			else if (type == Packet.TYPE_MITSUBISHI)
				mResult.setPacket(new PacketMitsubishi(bits));
			else if (type == Packet.TYPE_ANAM)
				mResult.setPacket(new PacketAnam(bits));
			else
				mResult.setPacket(new PacketNec(bits));
			if (DEBUG_MODE)
				Log.d(TAG, "learnt type " + type + " from " + mRuns);
			return DONE;
		}
	}

	/**
	 * Keeps the raw durations (µs, mark first) from a start mark on while they stay within
	 * Packet.m_aircon_bit_range_us, until the signal ends. Spaces longer than INTERVAL_REPEAT_CNT
	 * samples split it into repeated frames, which makes it a PacketCommon.
	 */
	static class AirconDecoder implements Decoder
	{
		final ArrayList<Short> mDurations = new ArrayList<Short>();
		boolean mRepeated = false;

		public Packet add(boolean mark, double us)
		{
			if (mDurations.isEmpty())
			{
				if (mark && in(us, Packet.m_first_startbit_range_us))
					mDurations.add((short)Math.round(us));
				return null;
			}
			if (!mark && us > END_SPACE_US)
				return mDurations.size() > 2 ? build() : restart(mark, us);
			// The repeat gap skips the aircon range check and is kept, so the frames stay apart in
			// the data. It reaches this line only at or below END_SPACE_US, which equals
			// Short.MAX_VALUE, so it fits a short. Any other out-of-range duration drops what was
			// collected, and restart feeds it in again, so a start-range mark begins a new
			// capture.
			if (!mark && Math.round(us / PacketCommon.m_us_per_sample) > INTERVAL_REPEAT_CNT)
				mRepeated = true;
			else if (!in(us, Packet.m_aircon_bit_range_us))
				return restart(mark, us);
			mDurations.add((short)Math.round(us));
			return null;
		}

		Packet restart(boolean mark, double us)
		{
			mDurations.clear();
			// mRepeated must be cleared together with the list; otherwise a gap seen in a dropped
			// capture would turn the next capture into a PacketCommon.
			mRepeated = false;
			return add(mark, us);
		}

		Packet build()
		{
			short[] data = new short[mDurations.size()];
			for (int i = 0; i < data.length; i++)
				data[i] = mDurations.get(i);
			if (DEBUG_MODE)
				Log.d(TAG, "learnt durations " + Arrays.toString(data));
			Packet packet = new Packet();
			if (mRepeated)
				packet.setPacket(new PacketCommon((short)0, data, data.length));
			else
				packet.setPacket(new PacketAircon(data, data.length));
			return packet;
		}
	}
}
