/*
 * Serialises values into a byte array that grows on demand and parses them back from one shared
 * cursor. A caller writes a record, calls setPosition(0), then reads the fields back in the same
 * order and widths. Every write passes through ensure, which grows the array and moves mLength
 * forward. Every read passes through check, which allows only bytes below mLength and never the
 * spare capacity past it.
 */
package com.lorvania.remoconw;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * A growable byte buffer with one position, written and read in order. Integers are big-endian.
 * Fixed string fields hold UTF-8 text, zero-padded to their length.
 */
public class ArrayByte
{
	private static final Charset CHARSET = Charset.forName("UTF-8");

	private byte[] mData;
	private int mPosition = 0;
	/** The end of the data: the furthest byte written, or the length of the data given. */
	private int mLength = 0;

	public ArrayByte()
	{
		this(0);
	}

	public ArrayByte(int capacity)
	{
		// A negative capacity is clamped to an empty array, and the first write then grows it to
		// exactly the bytes that write needs.
		mData = new byte[Math.max(capacity, 0)];
	}

	public ArrayByte(byte[] data)
	{
		// The caller's array is kept as it is, so overwriting bytes inside it changes that array
		// until a write past its end replaces it.
		mData = data;
		mLength = data.length;
	}

	public void setPosition(int position)
	{
		mPosition = position;
	}

	public int length()
	{
		return mLength;
	}

	public byte[] getData()
	{
		// Returns the internal array itself when it is exactly full, and otherwise a copy trimmed
		// to mLength without the spare capacity.
		return mLength == mData.length ? mData : Arrays.copyOf(mData, mLength);
	}

	private void ensure(int count)
	{
		int end = mPosition + count;
		if (end > mData.length)
			mData = Arrays.copyOf(mData, Math.max(end, mData.length * 2));
		// mLength never shrinks, so rewinding with setPosition and overwriting keeps the later
		// bytes readable.
		if (end > mLength)
			mLength = end;
	}

	public void writeByte(int value)
	{
		ensure(1);
		mData[mPosition++] = (byte)value;
	}

	public void writeShort(short value)
	{
		writeByte(value >> 8);
		writeByte(value);
	}

	public void writeInt(int value)
	{
		writeShort((short)(value >> 16));
		writeShort((short)value);
	}

	public void write(byte[] data)
	{
		write(data, 0, data.length);
	}

	public void write(byte[] data, int offset, int count)
	{
		ensure(count);
		System.arraycopy(data, offset, mData, mPosition, count);
		mPosition += count;
	}

	/**
	 * Writes the chars as a fixed field of exactly count bytes: cut at count without splitting a
	 * character, and zero-padded.
	 */
	public void write(char[] text, int offset, int count)
	{
		byte[] bytes = new String(text, offset, text.length - offset).getBytes(CHARSET);
		int len = Math.min(bytes.length, count);
		// a UTF-8 continuation byte at the cut means the last character does not fit
		while (len < bytes.length && len > 0 && (bytes[len] & 0xC0) == 0x80)
			len--;
		byte[] field = new byte[count];
		System.arraycopy(bytes, 0, field, 0, len);
		write(field, 0, count);
	}

	/** Writes everything the stream holds. */
	public void write(InputStream is) throws IOException
	{
		byte[] buffer = new byte[8192];
		int n;
		while ((n = is.read(buffer)) != -1)
			write(buffer, 0, n);
	}

	private void check(int count)
	{
		if (mPosition + count > mLength)
			throw new ArrayIndexOutOfBoundsException("read past the end: " + (mPosition + count) + " > " + mLength);
	}

	public byte readByte()
	{
		check(1);
		return mData[mPosition++];
	}

	public short readShort()
	{
		return (short)((readByte() << 8) | (readByte() & 0xFF));
	}

	public int readInt()
	{
		return (readShort() << 16) | (readShort() & 0xFFFF);
	}

	public void read(byte[] data)
	{
		read(data, 0, data.length);
	}

	public void read(byte[] data, int offset, int count)
	{
		check(count);
		System.arraycopy(mData, mPosition, data, offset, count);
		mPosition += count;
	}

	/** Reads a fixed field of count bytes back as the text before its first zero. */
	public String readString(int count)
	{
		byte[] field = new byte[count];
		read(field);
		int len = 0;
		// A field with no zero byte gives all count bytes as text, and count 0 gives the empty
		// string.
		while (len < count && field[len] != 0)
			len++;
		return new String(field, 0, len, CHARSET);
	}
}
