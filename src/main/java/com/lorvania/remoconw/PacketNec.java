/*
 * Encodes a 16-bit address and two command bytes as a pulse-distance infrared frame, then renders
 * it as a byte sample buffer at the rate MmLib reports. Packet fields come from the constructors,
 * setPacket, or a 32-entry bit array. getBits turns them into 32 entries, least significant bit
 * first, with -1 for a one. getTatalSampleBits calls InitSamples to turn the current microsecond
 * timings into sample counts, then writes marks as -1, spaces as 0 and idle as 2.
 */
package com.lorvania.remoconw;

import java.util.Arrays;

public class PacketNec	{
	static final double m_adjust_offset = 0.45;

    /**
     * In every timing pair, index 0 is the mark (written as -1 in the sample buffer) and index 1
     * is the space after it (written as 0).
     */
    static final byte[] m_startbit_type = {-1, 0};
	static final double[] m_startbit_us = {9049.0, 4426.0};
	static final double[] m_samsungtv_startbit_us = {4524.0, 4404.0};
	static final double[] m_repeat_startbit_us = {9049.0, 2213.0};
	
	static final byte[] m_bit0_type = {-1, 0};
	static final double[] m_bit0_us = {602.0, 510.0};
	
	static final byte[] m_bit1_type = {-1, 0};
	static final double[] m_bit1_us = {602.0, 1620.0};

	static final double m_us_per_packet = 108000.0;  //108ms
	
	static final int m_stopbit_us = 602;
	static final byte m_stopbit_type = -1;
	
	/**
	 * Static, so it is computed once, when the class loads; at 48000 samples per second each
	 * sample is about 20.83 µs.
	 */
	static double m_us_per_sample = 1000000.0 / MmLib.getSampleingRate();
	static final int m_bit_len = 32;
	
	static final byte END = (byte)0xC0; 
	static final byte ESC = (byte)0xDB; 
	static final byte ESC_END = (byte)0xDC; 
	static final byte ESC_ESC = (byte)0xDD;
	
	static final String TAG = "PacketNec"; 
	
	/**
	 * These starting counts come from the tables above and are truncated; InitSamples replaces
	 * them with rounded counts from the send timings.
	 */
	int[] m_startbit_samples = {(int)(m_startbit_us[0] / m_us_per_sample), (int)(m_startbit_us[1] / m_us_per_sample)};
	int[] m_repeat_startbit_samples = {(int)(m_repeat_startbit_us[0] / m_us_per_sample), (int)(m_repeat_startbit_us[1] / m_us_per_sample)};
	int m_stopbit_samples = (int) (m_stopbit_us / m_us_per_sample);
	
	int[] m_bit0_samples = {(int) (m_bit0_us[0] / m_us_per_sample), (int) (m_bit0_us[1] / m_us_per_sample)};
	int[] m_bit1_samples = {(int) (m_bit1_us[0] / m_us_per_sample), (int) (m_bit1_us[1] / m_us_per_sample)};
	
	int m_sampes_per_packet = (int) (m_us_per_packet / m_us_per_sample);

    public int m_keyType;
	
	/**
	 * One packet period plus the repeat code; InitSamples recomputes this value, and
	 * getTatalSampleBits sizes its default buffer from it.
	 */
	int m_total_samles = m_sampes_per_packet + m_repeat_startbit_samples[0] + m_repeat_startbit_samples[1] + m_stopbit_samples;
	
	short m_nAddress = 0;
	byte m_cmd = 0;
	byte m__cmd = 0;


	/**
	 * Send timings in microseconds; every constructor allocates fresh arrays, and setFormat
	 * overwrites their elements, which take effect at the next InitSamples.
	 */
	byte[] m_send_startbit_type = {-1, 0};;
	double[] m_send_startbit_us;
	
	byte m_send_stopbit_type = -1;
	double m_send_stopbit_us;
	
	byte[] m_send_bit0_type = {-1, 0};
	double[] m_send_bit0_us;
	
	byte[] m_send_bit1_type = {-1, 0};;
	double[] m_send_bit1_us;

	int m_send_bit_len;

	/**
	 * Starts with 400 µs marks and 400/1400 µs spaces; setFormat() with no arguments switches to
	 * 560 µs marks and 560/1650 µs spaces.
	 */
	public PacketNec()	{
		m_send_startbit_us = new double[]{9000.0, 4500.0};
		m_send_stopbit_us = 560.0;
		m_send_bit0_us = new double[]{400.0, 400.0};
		m_send_bit1_us = new double[]{400.0, 1400.0};
		m_send_bit_len = m_bit_len;
	}
	
	public PacketNec( byte address_low, byte address_high, byte cmd, byte _cmd ) {
		m_send_startbit_us = new double[]{9000.0, 4500.0};
		m_send_stopbit_us = 560.0;
		m_send_bit0_us = new double[]{400.0, 400.0};
		m_send_bit1_us = new double[]{400.0, 1400.0};
		m_send_bit_len = m_bit_len;
		
		// Masking keeps the low byte's sign extension from overwriting the high byte: 0x80 alone
		// widens to 0xFF80, but masked it is 0x0080, so high 0x7F and low 0x80 give 0x7F80. The
		// short cast drops the high byte's extended bits.
		m_nAddress = (short) ((address_high << 8) | (address_low & 0xFF));
		m_cmd = cmd;
		m__cmd = _cmd;
	}
	
	public PacketNec( short nAddress, byte cmd, byte _cmd ) {
		m_send_startbit_us = new double[]{9000.0, 4500.0};
		m_send_stopbit_us = 560.0;
		m_send_bit0_us = new double[]{400.0, 400.0};
		m_send_bit1_us = new double[]{400.0, 1400.0};
		m_send_bit_len = m_bit_len;
		
		m_nAddress = nAddress;
		m_cmd = cmd;
		m__cmd = _cmd;
	}
	
	
	/**
	 * The inverse of getBits: entry m of the first 32 entries sets bit m of data when it is -1, so
	 * the array needs at least 32 entries. Bits 0–15 become the address, 16–23 the command and
	 * 24–31 the second command byte.
	 */
	public PacketNec( byte[] bit )	{
		m_send_startbit_us = new double[]{9000.0, 4500.0};
		m_send_stopbit_us = 560.0;
		m_send_bit0_us = new double[]{400.0, 400.0};
		m_send_bit1_us = new double[]{400.0, 1400.0};
		m_send_bit_len = m_bit_len;
		
		int data = 0;
		for(int m=0; m<m_bit_len; m++)	// -1 : bit1, otherwise bit0
		{
	    	if(bit[m] == -1)
	    	{
	    		data |= 1<<m; 
	    	}
		}
				
		m_nAddress = (short)(data & 0xFFFF);
		m_cmd = (byte)((data >> 16) & 0xFF);
		m__cmd = (byte) ((data >> 24) & 0xFF);
		Integer.toHexString(data);
		Integer.toHexString(m_nAddress);
		Integer.toHexString(m_cmd);
		Integer.toHexString(m__cmd);
	}

	/**
	 * Copies each value into this packet's own arrays, so later changes to the caller's arrays do
	 * not reach it; each argument array needs at least two entries.
	 */
	public void setFormat(double[] start_bit, double stop_bit, double[] bit0, double[] bit1, int send_bit_len)
	{	
		m_send_startbit_us[0] = start_bit[0];
		m_send_startbit_us[1] = start_bit[1];		
		m_send_stopbit_us = stop_bit;
				
		m_send_bit0_us[0] = bit0[0];
		m_send_bit0_us[1] = bit0[1];	

		m_send_bit1_us[0] = bit1[0];
		m_send_bit1_us[1] = bit1[1];
		m_send_bit_len = send_bit_len;
	}	
    public void setFormat()
    {
        m_send_startbit_us[0] = 9000.0;
        m_send_startbit_us[1] = 4500.0;
        m_send_stopbit_us = 560.0;

        m_send_bit0_us[0] = 560.0;
        m_send_bit0_us[1] = 560.0;

        m_send_bit1_us[0] = 560.0;
        m_send_bit1_us[1] = 1650.0;
        m_send_bit_len = m_bit_len;
    }
	/**
	 * Only 8 bits of each address argument survive: address_low is masked, and the short cast
	 * drops address_high's bits above 8.
	 */
	public void setPacket(short address_low, short address_high, byte cmd, byte _cmd)
	{ 
		m_nAddress = (short) ((address_high << 8) | (address_low & 0xFF));
		m_cmd = cmd;
		m__cmd = _cmd;
	}
	/**
	 * Reads the layout getPacket writes. An array with fewer than 4 bytes leaves the packet
	 * unchanged, and bytes after index 3 are ignored.
	 */
	public void setPacket(byte[] data )
	{
		int size = data.length;
		if( size >= 4 )
		{
			m_nAddress = (short) ((data[1] << 8) | (data[0] & 0xFF));
			m_cmd = data[2];
			m__cmd = data[3];
		}
	}
	public byte[] getPacket()
	{
		byte[] data = new byte[4];
		data[0] = (byte)(m_nAddress & 0xFF);
		data[1] = (byte)((m_nAddress >> 8) & 0xFF);
		data[2] = m_cmd;
		data[3] = m__cmd;
		
		return data;
	}
	
	/**
	 * Does not call InitSamples, so it uses the counts from the last InitSamples or the initial
	 * ones. It counts the start pair, the stop mark and each bit's pair, but no idle lead-in or
	 * repeat code, so it is smaller than getTatalSampleBits's buffer.
	 */
	public int getTatalSampleLen(byte[] bits)
	{		
		int total_len = m_startbit_samples[0] + m_startbit_samples[1] + m_stopbit_samples;
		for( int i=0 ; i < bits.length ; i++)
		{
			if( bits[i] == -1 )
				total_len += m_bit1_samples[0] + m_bit1_samples[1];
			else
				total_len += m_bit0_samples[0] + m_bit0_samples[1];
		}
		return total_len;
	}

    public byte[] getTatalSampleBits(byte[] bits)
    {
        int len, m, nStartOffset, nOffset = 0;

        // Must run first, because len below reads m_total_samles and m_startbit_samples, which
        // InitSamples recomputes.
        InitSamples();
        nStartOffset = m_startbit_samples[0];

        // Address 0x7F80 gets three packet periods, 0x0707 and 0x5343 get two, and any other
        // address gets one period plus the repeat code; each case adds two start-mark lengths of
        // slack.
        if(m_nAddress == 0x7F80)
            len = 3 * m_sampes_per_packet + 2 * m_startbit_samples[0];
        else if( m_nAddress == 0x0707 || m_nAddress == 0x5343)
            len = 2 *m_sampes_per_packet + 2 * m_startbit_samples[0];
        else
            len = m_total_samles + 2 * m_startbit_samples[0];

        byte [] sampleBits = new byte[len + 800];  // idle lead-in before the first frame

        // Frames are placed after 800 idle samples plus one start-mark length; the later frames
        // are offset from this same point.
        nOffset += nStartOffset + 800;

        Arrays.fill(sampleBits, 0, sampleBits.length, (byte)2);

        Arrays.fill(sampleBits, nOffset, nOffset + m_startbit_samples[0], m_startbit_type[0]);
        nOffset += m_startbit_samples[0];

        Arrays.fill(sampleBits, nOffset, nOffset + m_startbit_samples[1], m_startbit_type[1]);
        nOffset += m_startbit_samples[1];

        // Each entry gives one mark-space pair, with the longer space for -1. With zero offset, an
        // all-ones 32-bit frame lasts 9000+4500+32×1800+560 = 71660 µs, under the 108000 µs
        // period, so later frames begin after it ends.
        for(m=0 ; m < bits.length ; m++)
        {
            if(bits[m] == -1)
            {
                Arrays.fill(sampleBits, nOffset, nOffset + m_bit1_samples[0], m_bit1_type[0]);
                nOffset += m_bit1_samples[0];

                Arrays.fill(sampleBits, nOffset, nOffset + m_bit1_samples[1], m_bit1_type[1]);
                nOffset += m_bit1_samples[1];
            }
            else
            {
                Arrays.fill(sampleBits, nOffset, nOffset + m_bit0_samples[0], m_bit0_type[0]);
                nOffset += m_bit0_samples[0];

                Arrays.fill(sampleBits, nOffset, nOffset + m_bit0_samples[1], m_bit0_type[1]);
                nOffset += m_bit0_samples[1];
            }
        }
        Arrays.fill(sampleBits, nOffset, nOffset + m_stopbit_samples, m_stopbit_type);


        // repeat code one packet after the first frame, except for 0x0707
        if(m_nAddress != 0x0707)
        {
            // The repeat code has no data bits: a start mark, a space about half the start space,
            // then a stop mark.
            nOffset = m_sampes_per_packet + nStartOffset + 800;

            Arrays.fill(sampleBits, nOffset, nOffset + m_repeat_startbit_samples[0], m_startbit_type[0]);
            nOffset += m_repeat_startbit_samples[0];

            Arrays.fill(sampleBits, nOffset, nOffset + m_repeat_startbit_samples[1], m_startbit_type[1]);
            nOffset += m_repeat_startbit_samples[1];

            Arrays.fill(sampleBits, nOffset, nOffset + m_stopbit_samples, m_stopbit_type);
        }

        if(m_nAddress == 0x7F80) // third frame with fixed command 0xFF / 0x00
        {
            nOffset = m_sampes_per_packet * 2 + nStartOffset + 800;

            Arrays.fill(sampleBits, nOffset, nOffset + m_startbit_samples[0], m_startbit_type[0]);
            nOffset += m_startbit_samples[0];

            Arrays.fill(sampleBits, nOffset, nOffset + m_startbit_samples[1], m_startbit_type[1]);
            nOffset += m_startbit_samples[1];

            // Built from constants, so this frame ignores m_cmd and m__cmd.
            byte[] bits1 = getBits((short)0x7F80, (byte) 0xFF, (byte) 0x00);
            for (m = 0; m < bits.length; m++) {
                if (bits1[m] == -1) {
                    Arrays.fill(sampleBits, nOffset, nOffset + m_bit1_samples[0], m_bit1_type[0]);
                    nOffset += m_bit1_samples[0];

                    Arrays.fill(sampleBits, nOffset, nOffset + m_bit1_samples[1], m_bit1_type[1]);
                    nOffset += m_bit1_samples[1];
                }
                else {
                    Arrays.fill(sampleBits, nOffset, nOffset + m_bit0_samples[0], m_bit0_type[0]);
                    nOffset += m_bit0_samples[0];

                    Arrays.fill(sampleBits, nOffset, nOffset + m_bit0_samples[1], m_bit0_type[1]);
                    nOffset += m_bit0_samples[1];
                }
            }
            Arrays.fill(sampleBits, nOffset, nOffset + m_stopbit_samples, m_stopbit_type);
        }
        else if(m_nAddress == 0x0707 || m_nAddress == 0x5343)     //다른 ID는 1개만 복사해서 2번 발사
        {
            // Written at the repeat code's offset; for 0x5343 this full start mark and start space
            // cover the repeat code written there.
            nOffset = m_sampes_per_packet + nStartOffset + 800;

            Arrays.fill(sampleBits, nOffset, nOffset + m_startbit_samples[0], m_startbit_type[0]);
            nOffset += m_startbit_samples[0];

            Arrays.fill(sampleBits, nOffset, nOffset + m_startbit_samples[1], m_startbit_type[1]);
            nOffset += m_startbit_samples[1];

            for(m=0 ; m < bits.length ; m++)
            {
                if(bits[m] == -1)
                {
                    Arrays.fill(sampleBits, nOffset, nOffset + m_bit1_samples[0], m_bit1_type[0]);
                    nOffset += m_bit1_samples[0];

                    Arrays.fill(sampleBits, nOffset, nOffset + m_bit1_samples[1], m_bit1_type[1]);
                    nOffset += m_bit1_samples[1];
                }
                else
                {
                    Arrays.fill(sampleBits, nOffset, nOffset + m_bit0_samples[0], m_bit0_type[0]);
                    nOffset += m_bit0_samples[0];

                    Arrays.fill(sampleBits, nOffset, nOffset + m_bit0_samples[1], m_bit0_type[1]);
                    nOffset += m_bit0_samples[1];
                }
            }
            Arrays.fill(sampleBits, nOffset, nOffset + m_stopbit_samples, m_stopbit_type);
        }
        return sampleBits;
    }

    /**
     * Least significant bit first: for address 0x0707, entries 0–2 are -1, 3–7 are 0, 8–10 are -1
     * and 11–15 are 0, followed by the command bits and then the second command bits.
     */
    byte[] getBits()
	{
		byte[] bit = new byte[m_bit_len]; 
		int m , bit_order;
		for(m=0,bit_order=0; m<16; m++)
		{
			if( (m_nAddress & (1<<m))  != 0)
	    	{ 
	    		bit[bit_order++] = -1;
	    	}
	    	else bit[bit_order++] = 0;
		}
	
		for(m=0; m<8; m++)
		{
			if( (m_cmd & (1<<m))  != 0)
	    	{ 
	    		bit[bit_order++] = -1;
	    	}
	    	else bit[bit_order++] = 0;
		}
		
		for(m=0; m<8; m++)
		{
			if( (m__cmd & (1<<m))  != 0)
	    	{ 
	    		bit[bit_order++] = -1;
	    	}
	    	else bit[bit_order++] = 0;
		}
		
		return bit;
	}
	
	byte[] getBits(short address, byte cmd, byte _cmd) 
	{
		byte[] bit = new byte[m_bit_len]; 
		int m, bit_order;
		for(m=0,bit_order=0; m<16; m++)
		{
			if( ((1<<m) & address)  != 0)
	    	{ 
	    		bit[bit_order++] = -1;
	    	}
	    	else bit[bit_order++] = 0;
		}
	
		for(m=0; m<8; m++)
		{
			if( ((1<<m) & cmd)  != 0)
	    	{ 
	    		bit[bit_order++] = -1;
	    	}
	    	else bit[bit_order++] = 0;
		}
		
		for(m=0; m<8; m++)
		{
			if( ((1<<m) & _cmd)  != 0)
	    	{ 
	    		bit[bit_order++] = -1;
	    	}
	    	else bit[bit_order++] = 0;
		}
		
		return bit;
	}
	
	/**
	 * Seven bytes: the length, 0xA5, the address low and high bytes, the command, the second
	 * command, then the XOR of the first six bytes, so XORing all seven gives 0.
	 */
	byte[] getSendRawData()
	{
		byte len = 7;
		byte[] rawData = new byte[len];
		
		rawData[0] = len;
		rawData[1] = (byte) 0xA5;
		rawData[2] = (byte)(m_nAddress & 0xFF);
		rawData[3] = (byte)((m_nAddress >> 8) & 0xFF);
		rawData[4] = m_cmd;
		rawData[5] = m__cmd;
		
		byte val = 0;
        for (int i = 0; i < 6; i++) {
        	val ^=  rawData[i];
        }
		rawData[6] = val;
		
		return rawData;
	}
	
	public short getAddress()
	{
		return m_nAddress;
	}
	
	public byte getCmd()
	{
		return m_cmd;
	}
	
	public byte get_Cmd()
	{
		return m__cmd;
	}

    public void InitSamples()
    {
        // The offset is added to each mark and taken from the space after it, so each pair keeps
        // its total length and only the stop mark grows. With a 50 µs offset at 20.83 µs per
        // sample, 9000 µs becomes round(9050/20.83) = 434 samples and 4500 µs becomes
        // round(4450/20.83) = 214.
        int nSampleUsOffset = MmLib.getOffset((byte)0);

        m_startbit_samples[0] = (int) Math.round((nSampleUsOffset + m_send_startbit_us[0]) / m_us_per_sample);
        m_startbit_samples[1] = (int) Math.round((-nSampleUsOffset + m_send_startbit_us[1]) / m_us_per_sample);
        m_stopbit_samples  = (int) Math.round((nSampleUsOffset + m_send_stopbit_us) / m_us_per_sample);

        m_bit0_samples[0] = (int) Math.round((nSampleUsOffset + m_send_bit0_us[0]) / m_us_per_sample);
        m_bit0_samples[1] = (int) Math.round((-nSampleUsOffset + m_send_bit0_us[1]) / m_us_per_sample);
        m_bit1_samples[0] = (int) Math.round((nSampleUsOffset + m_send_bit1_us[0]) / m_us_per_sample);
        m_bit1_samples[1] = (int) Math.round((-nSampleUsOffset + m_send_bit1_us[1]) / m_us_per_sample);

        m_repeat_startbit_samples[0] = m_startbit_samples[0];
        // Half the already rounded start space, rounded again; 216 samples becomes 108.
        m_repeat_startbit_samples[1] = (int) Math.round((double)m_startbit_samples[1] / 2.0);

        m_total_samles = m_sampes_per_packet + m_repeat_startbit_samples[0] + m_repeat_startbit_samples[1] + m_stopbit_samples;
    }
}
