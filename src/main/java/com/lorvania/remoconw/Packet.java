/*
 * Converts signal packets of several encodings to and from one byte layout: a type byte, a 16-bit
 * length, then a body whose shape depends on the type. A Packet holds the type plus a sub-packet
 * object of the matching kind. SetPacket and SetPacketBytes decode a buffer through ArrayByte
 * reads, while GetPacket and GetPacketBytes encode it back after getTotalLength has sized the
 * output. NEC, Anam, Sony and Mitsubishi bodies carry start, '0' and '1' bit timing (plus stop-bit
 * timing for NEC and Anam) before the data bytes, while Aircon and Common bodies are opaque
 * payloads. getBits and setFormat then dispatch on the stored type to that sub-packet.
 */
package com.lorvania.remoconw;

public class Packet {

	/**
	 * Selects which sub-packet field the read, write, size and dispatch methods use; TYPE_NONE
	 * means nothing is decoded.
	 */
	public byte 	mPacketType	= Packet.TYPE_NONE;
	/**
	 * Body length as last read or written; SetPacket and GetPacket overwrite it, and after a
	 * Common read it holds 2 less than the value on the wire.
	 */
	short	mPacketLen  =	0;

	/**
	 * Decoding fills only the field for the decoded type, and neither SetPacket nor the setPacket
	 * overloads null the others, so earlier sub-packets stay until Reset.
	 */
	PacketNec m_NecPacket = null;
	PacketSony m_SonyPacket = null;
	PacketMitsubishi m_MitsubishiPacket = null;
	PacketAircon m_AirconPacket = null;
	PacketAnam	m_AnamPacket = null;
	PacketCommon m_CommonPacket = null;

	final public static byte TYPE_NEC = 0;
	final public static byte TYPE_SONY = 1;
	final public static byte TYPE_RC5 = 2;
	final public static byte TYPE_RC5_EXTENDED = 3;
	final public static byte TYPE_PANASONIC = 4;
	final public static byte TYPE_AIRCON = 5;
	final public static byte TYPE_MITSUBISHI = 6;
	final public static byte TYPE_ANAM = 7;
	final public static byte TYPE_COMMON = 8;

	final public static byte TYPE_NONE = -1;

	final public static byte TRUE = -1;
	final public static byte FALSE = 0;
	final public static byte MIDDLE = 2;

	/**
	 * These shared values are public, static and non-final, so changing one affects every Packet
	 * in the process.
	 */
	public static byte[] m_startbit_type		=	{-1, 0};
	public static byte m_stopbit_type		=	-1;
	public static double[] m_first_startbit_range_us		=	{2200, 12000};
	public static double[] m_second_startbit_range_us		=	{500, 12000};
	public static double[] m_aircon_bit_range_us		=	{240, 12000};
	public static double m_us_per_sample	=	22.675736961451246;
	public static double[] m_sony_first_startbit_range_us		=	{2200, 2700};
	public static double[] m_sony_second_startbit_range_us		=	{500, 700};

	public static double[] m_mitsubishi_first_startbit_range_us		=	{7500.0f, 8700.0f};
	public static double[] m_mitsubishi_second_startbit_range_us		=	{3700.0f, 4400.0f};

	public static double[] m_anam_first_startbit_range_us		=	{4800.0f, 7200.0f};
	public static double[] m_anam_second_startbit_range_us		=	{960.0f, 1440.0f};

	public Packet()
	{
	}

	/**
	 * Only the NEC field is filled, from the address and the two command bytes; nType is stored as
	 * given.
	 */
	public Packet(byte nType, short nAddress, byte cmd, byte _cmd)
	{
		mPacketType = nType;
		m_NecPacket = new PacketNec(nAddress, cmd, _cmd);
	}

	/**
	 * Reads fields in exactly the order GetPacket writes them, so both methods must change
	 * together. Each branch first reads the length short and reads a body only when that length is
	 * positive.
	 */
	void SetPacket(ArrayByte aBytes)
	{
		mPacketType = aBytes.readByte();
		if (mPacketType == Packet.TYPE_NEC)
		{
			mPacketLen = aBytes.readShort();
			// A zero length, which GetPacket writes for a null sub-packet, means no body follows,
			// so nothing more is read and the NEC field keeps its previous value.
			if (mPacketLen > 0)
			{
				m_NecPacket = new PacketNec();
				m_NecPacket.m_send_startbit_type[0] = aBytes.readByte();
				m_NecPacket.m_send_startbit_type[1] = aBytes.readByte();
				m_NecPacket.m_send_startbit_us[0] = aBytes.readShort();
				m_NecPacket.m_send_startbit_us[1] = aBytes.readShort();
				m_NecPacket.m_send_bit0_type[0] = aBytes.readByte();
				m_NecPacket.m_send_bit0_type[1] = aBytes.readByte();
				m_NecPacket.m_send_bit0_us[0] = aBytes.readShort();
				m_NecPacket.m_send_bit0_us[1] = aBytes.readShort();
				m_NecPacket.m_send_bit1_type[0] = aBytes.readByte();
				m_NecPacket.m_send_bit1_type[1] = aBytes.readByte();
				m_NecPacket.m_send_bit1_us[0] = aBytes.readShort();
				m_NecPacket.m_send_bit1_us[1] = aBytes.readShort();

				m_NecPacket.m_send_stopbit_type = aBytes.readByte();
				m_NecPacket.m_send_stopbit_us = aBytes.readShort();

				// For NEC the count byte is a byte count, so 4 gives a bit length of 32.
				int data_len = aBytes.readByte();
				m_NecPacket.m_send_bit_len = data_len * 8;
				// The sub-packet already exists with its timing set, so if the read or setPacket
				// throws, the exception is swallowed and the object is left without data.
				try
				{
					byte[] send_data = new byte[data_len];
					aBytes.read(send_data);

					m_NecPacket.setPacket(send_data);

				}
				catch (Exception e)
				{
				}

			}
		}
		else
		if (mPacketType == Packet.TYPE_ANAM)
		{
			mPacketLen = aBytes.readShort();
			if (mPacketLen > 0)
			{
				m_AnamPacket = new PacketAnam();
				m_AnamPacket.m_send_startbit_type[0] = aBytes.readByte();
				m_AnamPacket.m_send_startbit_type[1] = aBytes.readByte();
				m_AnamPacket.m_send_startbit_us[0] = aBytes.readShort();
				m_AnamPacket.m_send_startbit_us[1] = aBytes.readShort();
				m_AnamPacket.m_send_bit0_type[0] = aBytes.readByte();
				m_AnamPacket.m_send_bit0_type[1] = aBytes.readByte();
				m_AnamPacket.m_send_bit0_us[0] = aBytes.readShort();
				m_AnamPacket.m_send_bit0_us[1] = aBytes.readShort();
				m_AnamPacket.m_send_bit1_type[0] = aBytes.readByte();
				m_AnamPacket.m_send_bit1_type[1] = aBytes.readByte();
				m_AnamPacket.m_send_bit1_us[0] = aBytes.readShort();
				m_AnamPacket.m_send_bit1_us[1] = aBytes.readShort();

				m_AnamPacket.m_send_stopbit_type = aBytes.readByte();
				m_AnamPacket.m_send_stopbit_us = aBytes.readShort();

				// For Anam the count byte is a bit count, and the data is rounded up to whole
				// bytes: 12 bits read ceil(12/8) = 2 bytes.
				m_AnamPacket.m_send_bit_len = (int)aBytes.readByte();
				try
				{
					int len = (int)Math.ceil(m_AnamPacket.m_send_bit_len / (double)8);
					byte[] send_data = new byte[len];
					aBytes.read(send_data);

					m_AnamPacket.setPacket(send_data, m_AnamPacket.m_send_bit_len);

				}
				catch (Exception e)
				{
				}

			}
		}
		else
		if (mPacketType == Packet.TYPE_SONY)
		{
			mPacketLen = aBytes.readShort();
			if (mPacketLen > 0)
			{
				m_SonyPacket = new PacketSony();
				m_SonyPacket.m_send_startbit_type[0] = aBytes.readByte();
				m_SonyPacket.m_send_startbit_type[1] = aBytes.readByte();
				m_SonyPacket.m_send_startbit_us[0] = aBytes.readShort();
				m_SonyPacket.m_send_startbit_us[1] = aBytes.readShort();
				m_SonyPacket.m_send_bit0_type[0] = aBytes.readByte();
				m_SonyPacket.m_send_bit0_type[1] = aBytes.readByte();
				m_SonyPacket.m_send_bit0_us[0] = aBytes.readShort();
				m_SonyPacket.m_send_bit0_us[1] = aBytes.readShort();
				m_SonyPacket.m_send_bit1_type[0] = aBytes.readByte();
				m_SonyPacket.m_send_bit1_type[1] = aBytes.readByte();
				m_SonyPacket.m_send_bit1_us[0] = aBytes.readShort();
				m_SonyPacket.m_send_bit1_us[1] = aBytes.readShort();

				// Sony has no stop-bit fields, and it reads a fixed 3 data bytes whatever this bit
				// count is.
				m_SonyPacket.m_send_bit_len = (int)aBytes.readByte();
				try
				{
					int len = 3;
					byte[] send_data = new byte[len];
					aBytes.read(send_data);

					m_SonyPacket.setPacket(send_data, m_SonyPacket.m_send_bit_len);

				}
				catch (Exception e)
				{
				}

			}
		}
		else
		if (mPacketType == Packet.TYPE_MITSUBISHI)
		{
			mPacketLen = aBytes.readShort();
			if (mPacketLen > 0)
			{
				m_MitsubishiPacket = new PacketMitsubishi();
				m_MitsubishiPacket.m_send_startbit_type[0] = aBytes.readByte();
				m_MitsubishiPacket.m_send_startbit_type[1] = aBytes.readByte();
				m_MitsubishiPacket.m_send_startbit_us[0] = aBytes.readShort();
				m_MitsubishiPacket.m_send_startbit_us[1] = aBytes.readShort();
				m_MitsubishiPacket.m_send_bit0_type[0] = aBytes.readByte();
				m_MitsubishiPacket.m_send_bit0_type[1] = aBytes.readByte();
				m_MitsubishiPacket.m_send_bit0_us[0] = aBytes.readShort();
				m_MitsubishiPacket.m_send_bit0_us[1] = aBytes.readShort();
				m_MitsubishiPacket.m_send_bit1_type[0] = aBytes.readByte();
				m_MitsubishiPacket.m_send_bit1_type[1] = aBytes.readByte();
				m_MitsubishiPacket.m_send_bit1_us[0] = aBytes.readShort();
				m_MitsubishiPacket.m_send_bit1_us[1] = aBytes.readShort();

				// Mitsubishi, like Sony, has no stop-bit fields; the count byte is bits and the
				// data is rounded up, so 20 bits read 3 bytes.
				m_MitsubishiPacket.m_send_bit_len = (int)aBytes.readByte();
				try
				{
					int len = (int)Math.ceil(m_MitsubishiPacket.m_send_bit_len / (double)8);
					byte[] send_data = new byte[len];
					aBytes.read(send_data);

					m_MitsubishiPacket.setPacket(send_data, m_MitsubishiPacket.m_send_bit_len);

				}
				catch (Exception e)
				{
				}

			}
		}
		else
		if (mPacketType == Packet.TYPE_AIRCON)
		{
			// The length is the payload size in bytes, read whole.
			mPacketLen = aBytes.readShort();
			if (mPacketLen > 0)
			{
				try
				{
					int len =(int)mPacketLen;
							byte[] send_data = new byte[len];
					aBytes.read(send_data);

					// The object is built only after the read succeeds, so a failure leaves the
					// Aircon field unchanged.
					m_AirconPacket = new PacketAircon();
					m_AirconPacket.setPacket(send_data, len);

				}
				catch (Exception e)
				{
				}

			}
		}
		else if (mPacketType == Packet.TYPE_COMMON)
		{
			mPacketLen = aBytes.readShort();
			// The length field includes this 2-byte id, so a length of 10 leaves 8 payload bytes. A
			// length of 0, written for a missing sub-packet, has no id after it.
			short packet_id = mPacketLen > 0 ? aBytes.readShort() : 0;
			// Subtracting the id turns a zero length into -2, which the check below treats like an
			// empty payload.
			mPacketLen -= 2;
			if (mPacketLen > 0)
			{
				try
				{
					int len =(int)mPacketLen;
					byte[] send_data = new byte[len];
					aBytes.read(send_data);

					// As with Aircon, a failed read leaves the Common field unchanged.
					m_CommonPacket = new PacketCommon();
					m_CommonPacket.setPacket(packet_id, send_data, len);

				}
				catch (Exception e)
				{
				}

			}
		}
		else
		{
			// Any other type, including TYPE_RC5, TYPE_RC5_EXTENDED and TYPE_PANASONIC, only
			// consumes the length; no body bytes are read and no sub-packet is built.
			mPacketLen = aBytes.readShort();

		}


	}

	void SetPacketBytes(byte[] data)
	{
		ArrayByte aBytes = new ArrayByte(data);
		SetPacket(aBytes);
	}

	/**
	 * The buffer is sized by getTotalLength before GetPacket fills it, so a change to any body
	 * layout here needs the same change in getTotalLength.
	 */
	byte[] GetPacketBytes()
	{
		ArrayByte aBytes = new ArrayByte(getTotalLength());
		GetPacket(aBytes);

		return aBytes.getData();
	}

	/**
	 * Writes the type byte, the length short, then the body in the order SetPacket reads; a null
	 * sub-packet or an unhandled type gets a zero length and no body, which SetPacket reads back
	 * as empty.
	 */
	void GetPacket(ArrayByte aBytes)
	{
		// packet type
		aBytes.writeByte(mPacketType);

		if (mPacketType == Packet.TYPE_NEC)
		{
			if (m_NecPacket != null)
			{
				// packet's length
				mPacketLen = (short)26;
				aBytes.writeShort(mPacketLen);

				// start bit
				aBytes.writeByte(m_NecPacket.m_send_startbit_type[0]);
				aBytes.writeByte(m_NecPacket.m_send_startbit_type[1]);
				aBytes.writeShort((short)m_NecPacket.m_send_startbit_us[0]);
				aBytes.writeShort((short)m_NecPacket.m_send_startbit_us[1]);

				// '0' bit
				aBytes.writeByte(m_NecPacket.m_send_bit0_type[0]);
				aBytes.writeByte(m_NecPacket.m_send_bit0_type[1]);
				aBytes.writeShort((short)m_NecPacket.m_send_bit0_us[0]);
				aBytes.writeShort((short)m_NecPacket.m_send_bit0_us[1]);

				// '1' bit
				aBytes.writeByte(m_NecPacket.m_send_bit1_type[0]);
				aBytes.writeByte(m_NecPacket.m_send_bit1_type[1]);
				aBytes.writeShort((short)m_NecPacket.m_send_bit1_us[0]);
				aBytes.writeShort((short)m_NecPacket.m_send_bit1_us[1]);

				// stop bit
				aBytes.writeByte(m_NecPacket.m_send_stopbit_type);
				aBytes.writeShort((short)m_NecPacket.m_send_stopbit_us);

				// NEC writes the data's byte count here, which SetPacket multiplies by 8 to get
				// the bit length.
				aBytes.writeByte((byte)m_NecPacket.getPacket().length);
				aBytes.write(m_NecPacket.getPacket(), 0, m_NecPacket.getPacket().length);
			}
			else
			{
				mPacketLen = 0;
				aBytes.writeShort(mPacketLen);
			}
		}
		else
		if (mPacketType == Packet.TYPE_ANAM)
		{
			if (m_AnamPacket != null)
			{
				// packet's length
				mPacketLen = (short)24;
				aBytes.writeShort(mPacketLen);

				// start bit
				aBytes.writeByte(m_AnamPacket.m_send_startbit_type[0]);
				aBytes.writeByte(m_AnamPacket.m_send_startbit_type[1]);
				aBytes.writeShort((short)m_AnamPacket.m_send_startbit_us[0]);
				aBytes.writeShort((short)m_AnamPacket.m_send_startbit_us[1]);

				// '0' bit
				aBytes.writeByte(m_AnamPacket.m_send_bit0_type[0]);
				aBytes.writeByte(m_AnamPacket.m_send_bit0_type[1]);
				aBytes.writeShort((short)m_AnamPacket.m_send_bit0_us[0]);
				aBytes.writeShort((short)m_AnamPacket.m_send_bit0_us[1]);

				// '1' bit
				aBytes.writeByte(m_AnamPacket.m_send_bit1_type[0]);
				aBytes.writeByte(m_AnamPacket.m_send_bit1_type[1]);
				aBytes.writeShort((short)m_AnamPacket.m_send_bit1_us[0]);
				aBytes.writeShort((short)m_AnamPacket.m_send_bit1_us[1]);

				// stop bit
				aBytes.writeByte(m_AnamPacket.m_send_stopbit_type);
				aBytes.writeShort((short)m_AnamPacket.m_send_stopbit_us);

				// Anam writes the bit count rather than the byte count; SetPacket rounds it up to
				// bytes when reading.
				aBytes.writeByte((byte)m_AnamPacket.m_send_bit_len);
				aBytes.write(m_AnamPacket.getPacket(), 0, m_AnamPacket.getPacket().length);
			}
			else
			{
				mPacketLen = 0;
				aBytes.writeShort(mPacketLen);
			}
		}
		else
			if (mPacketType == Packet.TYPE_SONY)
		{
			if (m_SonyPacket != null)
			{
				// packet's length
				mPacketLen = (short)18;
				mPacketLen++;

				mPacketLen += m_SonyPacket.getPacket().length;
				aBytes.writeShort(mPacketLen);

				// start bit
				aBytes.writeByte(m_SonyPacket.m_send_startbit_type[0]);
				aBytes.writeByte(m_SonyPacket.m_send_startbit_type[1]);
				aBytes.writeShort((short)m_SonyPacket.m_send_startbit_us[0]);
				aBytes.writeShort((short)m_SonyPacket.m_send_startbit_us[1]);

				// '0' bit
				aBytes.writeByte(m_SonyPacket.m_send_bit0_type[0]);
				aBytes.writeByte(m_SonyPacket.m_send_bit0_type[1]);
				aBytes.writeShort((short)m_SonyPacket.m_send_bit0_us[0]);
				aBytes.writeShort((short)m_SonyPacket.m_send_bit0_us[1]);

				// '1' bit
				aBytes.writeByte(m_SonyPacket.m_send_bit1_type[0]);
				aBytes.writeByte(m_SonyPacket.m_send_bit1_type[1]);
				aBytes.writeShort((short)m_SonyPacket.m_send_bit1_us[0]);
				aBytes.writeShort((short)m_SonyPacket.m_send_bit1_us[1]);

				aBytes.writeByte((byte)m_SonyPacket.m_send_bit_len);

				aBytes.write(m_SonyPacket.getPacket(), 0, m_SonyPacket.getPacket().length);
			}
			else
			{
				mPacketLen = 0;
				aBytes.writeShort(mPacketLen);
			}
		}
		else
			if (mPacketType == Packet.TYPE_MITSUBISHI)
		{
			if (m_MitsubishiPacket != null)
			{
				// packet's length
				mPacketLen = (short)18;
				mPacketLen++;

				mPacketLen += m_MitsubishiPacket.getPacket().length;
				aBytes.writeShort(mPacketLen);

				// start bit
				aBytes.writeByte(m_MitsubishiPacket.m_send_startbit_type[0]);
				aBytes.writeByte(m_MitsubishiPacket.m_send_startbit_type[1]);
				aBytes.writeShort((short)m_MitsubishiPacket.m_send_startbit_us[0]);
				aBytes.writeShort((short)m_MitsubishiPacket.m_send_startbit_us[1]);

				// '0' bit
				aBytes.writeByte(m_MitsubishiPacket.m_send_bit0_type[0]);
				aBytes.writeByte(m_MitsubishiPacket.m_send_bit0_type[1]);
				aBytes.writeShort((short)m_MitsubishiPacket.m_send_bit0_us[0]);
				aBytes.writeShort((short)m_MitsubishiPacket.m_send_bit0_us[1]);

				// '1' bit
				aBytes.writeByte(m_MitsubishiPacket.m_send_bit1_type[0]);
				aBytes.writeByte(m_MitsubishiPacket.m_send_bit1_type[1]);
				aBytes.writeShort((short)m_MitsubishiPacket.m_send_bit1_us[0]);
				aBytes.writeShort((short)m_MitsubishiPacket.m_send_bit1_us[1]);

				aBytes.writeByte((byte)m_MitsubishiPacket.m_send_bit_len);

				aBytes.write(m_MitsubishiPacket.getPacket(), 0, m_MitsubishiPacket.getPacket().length);
			}
			else
			{
				mPacketLen = 0;
				aBytes.writeShort(mPacketLen);
			}
		}
		else
			if (mPacketType == Packet.TYPE_AIRCON)
		{
			if (m_AirconPacket != null)
			{
				// packet's length
				mPacketLen = (short)m_AirconPacket.getPacket().length;
				aBytes.writeShort(mPacketLen);
				aBytes.write(m_AirconPacket.getPacket());
			}
			else
			{
				mPacketLen = 0;
				aBytes.writeShort(mPacketLen);
			}
		}
		else
			if (mPacketType == Packet.TYPE_COMMON)
		{
			if (m_CommonPacket != null)
			{
				// packet's length
				mPacketLen = m_CommonPacket.getPacketLen();
				aBytes.writeShort(mPacketLen);
				aBytes.write(m_CommonPacket.getPacket());
			}
			else
			{
				mPacketLen = 0;
				aBytes.writeShort(mPacketLen);
			}
		}
		else
		{
			mPacketLen = 0;
			aBytes.writeShort(mPacketLen);
		}


	}

	/**
	 * Starts at 3 for the type byte and length short that GetPacket always writes, then adds the
	 * body size for the stored type; a null sub-packet or unhandled type adds nothing, matching
	 * the zero-length write. Sony with 3 data bytes totals 3 + 18 + 1 + 3 = 25.
	 */
	int getTotalLength()
	{
		int len = 3;
		if (mPacketType == Packet.TYPE_NEC)
		{
			if (m_NecPacket != null)
			{
				len += 26;
			}
		}
		else
			if (mPacketType == Packet.TYPE_SONY)
		{
			if (m_SonyPacket != null)
			{
				len += 18;
				len += 1;
				len += m_SonyPacket.getPacket().length;
			}
		}
		else
			if (mPacketType == Packet.TYPE_ANAM)
		{
			if (m_AnamPacket != null)
			{
				// 21 covers the start, '0' and '1' timing groups of 6 bytes each plus the stop
				// type byte and stop short.
				len += 21;
				len += 1;
				len += m_AnamPacket.getPacket().length;
			}
		}
		else
			if (mPacketType == Packet.TYPE_MITSUBISHI)
		{
			if (m_MitsubishiPacket != null)
			{
				len += 18;
				len += 1;
				len += m_MitsubishiPacket.getPacket().length;
			}
		}
		else
			if (mPacketType == Packet.TYPE_AIRCON)
		{
			if (m_AirconPacket != null)
			{
				len += m_AirconPacket.getPacket().length;
			}
		}
		else
			if (mPacketType == Packet.TYPE_COMMON)
		{
			if (m_CommonPacket != null)
			{
				len += m_CommonPacket.getPacket().length;
			}
		}


		return len;
	}

	/**
	 * Returns the NEC data only; any other type, or a missing NEC sub-packet, gives null.
	 */
	byte[] getKeys()
	{
		if (mPacketType == TYPE_NEC)
		{
			if (m_NecPacket != null)
				return m_NecPacket.getPacket();
		}
		return null;

	}

	/**
	 * Acts only when the stored type is already TYPE_NEC, creating the NEC sub-packet if needed;
	 * the type argument is not consulted.
	 */
	void setPacket(byte type, byte[] keys)
	{
		if (mPacketType == TYPE_NEC)
		{
			if (m_NecPacket != null)
				m_NecPacket.setPacket(keys);
			else
			{
				m_NecPacket = new PacketNec();
				m_NecPacket.setPacket(keys);
			}
		}
	}

	/**
	 * Each overload switches the type and stores the sub-packet without clearing the other fields.
	 */
	void setPacket(PacketNec packet)
	{
		mPacketType = TYPE_NEC;
		m_NecPacket = packet;
	}

	void setPacket(PacketAnam packet)
	{
		mPacketType = TYPE_ANAM;
		m_AnamPacket = packet;
	}

	void setPacket(PacketMitsubishi packet)
	{
		mPacketType = TYPE_MITSUBISHI;
		m_MitsubishiPacket = packet;
	}

	void setPacket(PacketSony packet)
	{
		mPacketType = TYPE_SONY;
		m_SonyPacket = packet;
	}

	void setPacket(PacketAircon packet)
	{
		mPacketType = TYPE_AIRCON;
		m_AirconPacket = packet;
	}

	public void setPacket(PacketCommon packet)
	{
		mPacketType = TYPE_COMMON;
		m_CommonPacket = packet;
	}

	/**
	 * Dispatches on the stored type, with Aircon and Common using getTatalSampleBits; returns null
	 * when the type has no branch or its sub-packet is missing.
	 */
	public byte[] getBits()
	{
		if (mPacketType == TYPE_NEC)
		{
			if (m_NecPacket != null)
				return m_NecPacket.getBits();
		}
		else
		if (mPacketType == TYPE_SONY)
		{
			if (m_SonyPacket != null)
				return m_SonyPacket.getBits();
		}
		else
		if (mPacketType == TYPE_ANAM)
		{
			if (m_AnamPacket != null)
				return m_AnamPacket.getBits();
		}
		else
		if (mPacketType == TYPE_MITSUBISHI)
		{
			if (m_MitsubishiPacket != null)
				return m_MitsubishiPacket.getBits();
		}
		else
		if (mPacketType == TYPE_AIRCON)
		{
			if (m_AirconPacket != null)
				return m_AirconPacket.getTatalSampleBits();
		}
		else
		if (mPacketType == TYPE_COMMON)
		{
			if (m_CommonPacket != null)
				return m_CommonPacket.getTatalSampleBits();
		}
		return null;
	}

	public PacketNec getPacketNec()
	{
		return m_NecPacket;
	}

	public PacketSony getPacketSony()
	{
		return m_SonyPacket;
	}

	public PacketAnam getPacketAnam()
	{
		return m_AnamPacket;
	}

	public PacketMitsubishi getPacketMitsubishi()
	{
		return m_MitsubishiPacket;
	}

	public PacketCommon getPacketCommon()
	{
		return m_CommonPacket;
	}

	/**
	 * There is no null check, so a NEC, Sony, Anam or Mitsubishi sub-packet must be set before
	 * calling; Aircon, Common and other types do nothing.
	 */
	public void setFormat()
	{
		if (mPacketType == TYPE_NEC)
		{
			m_NecPacket.setFormat();
		}
		else
		if (mPacketType == TYPE_SONY)
		{
			m_SonyPacket.setFormat();
		}
		else
		if (mPacketType == TYPE_ANAM)
		{
			m_AnamPacket.setFormat();
		}
		else
		if (mPacketType == TYPE_MITSUBISHI)
		{
			m_MitsubishiPacket.setFormat();
		}

	}

	public PacketAircon getPacketAircon()
	{
		return m_AirconPacket;
	}

	/**
	 * Needed before reusing an instance, since decoding and the setPacket overloads leave the
	 * other sub-packet fields as they were.
	 */
	public void Reset()
	{
		mPacketType = Packet.TYPE_NONE;

		mPacketLen  = 0;

		m_NecPacket = null;
		m_SonyPacket = null;
		m_AirconPacket = null;
		m_MitsubishiPacket = null;
		m_AnamPacket = null;
		m_CommonPacket = null;

	}

	/**
	 * True when a type is set and any sub-packet exists; it does not check that the existing one
	 * matches the type.
	 */
	public boolean IsPacketValid()
	{
		return mPacketType != Packet.TYPE_NONE && (m_NecPacket != null || m_SonyPacket != null || m_AirconPacket != null || m_MitsubishiPacket != null || m_AnamPacket != null || m_CommonPacket != null);
	}
}
