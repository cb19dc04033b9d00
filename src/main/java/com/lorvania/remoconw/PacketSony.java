/*
 * Encodes and decodes a pulse-width remote packet made of command, address and extended fields,
 * and renders it as a sample buffer for output. The fields are packed least significant bit first:
 * 7 command bits, then 5 address bits, then 8 extended bits. Bit arrays hold 0xFF for a one and 0
 * for a zero. getBits builds such an array from the stored fields, and getTatalSampleBits turns an
 * array into samples repeated five times. Send timings set through setFormat become sample counts
 * only in InitSamples, which getTatalSampleBits calls first, so timing changes apply on the next
 * render.
 */
package com.lorvania.remoconw;

import java.util.Arrays;

public class PacketSony {
	final static String TAG = "PacketSony";
	public int m_keyType;
	/**
	 * In each type pair, element 0 is the level written during the pulse's first part (0xFF, high)
	 * and element 1 the level for its second part (0, low).
	 */
	static final byte m_startbit_type[] = { (byte) 0xFF, 0 };
	/**
	 * Microsecond durations used only to seed the sample-count arrays below; InitSamples later
	 * overwrites those counts from the m_send_* timings.
	 */
	static final double m_startbit_us[] = { 2430, 580 };
	static final byte m_bit0_type[] = { (byte) 0xFF, 0 };
	static final double m_bit0_us[] = { 613, 580 };
	static final byte m_bit1_type[] = { (byte) 0xFF, 0 };
	static final double m_bit1_us[] = { 1207, 580 };
	/**
	 * Static, so it is computed once when the class loads; a sample rate of 48000 Hz would give
	 * about 20.83 us per sample.
	 */
	static final double m_us_per_sample = 1000000.0 / MmLib.getSampleingRate();
	/**
	 * Seeded by truncation, unlike the rounding in InitSamples; getTatalSampleLen reads these
	 * seeds if InitSamples has not run yet.
	 */
	int m_startbit_samples[] = {
			(int) (m_startbit_us[0] / m_us_per_sample),
			(int) (m_startbit_us[1] / m_us_per_sample)
	};
	int m_bit0_samples[] = {
			(int) (m_bit0_us[0] / m_us_per_sample),
			(int) (m_bit0_us[1] / m_us_per_sample)
	};
	int m_bit1_samples[] = {
			(int) (m_bit1_us[0] / m_us_per_sample),
			(int) (m_bit1_us[1] / m_us_per_sample) };

	static final double m_us_per_packet = 44600;
	/**
	 * One repeat period in samples, truncated; at 48000 Hz, 44600 us gives 2140 samples.
	 */
	int m_sampes_per_packet = (int) (m_us_per_packet / m_us_per_sample);
	/**
	 * Five packet periods, matching the five copies written by getTatalSampleBits.
	 */
	int m_total_samles = m_sampes_per_packet * 5;
	static final int m_bit_len = 20;
	byte m_cmd = 0;
	byte m_nAddress = 0;
	byte m_extended = 0;
	int data = 0;


	/**
	 * Editable send timings as {first part us, second part us}; a zero bit is 600/600 and a one
	 * bit 600/1200, so the bit value is carried by the length of the low part.
	 */
	byte m_send_startbit_type[] = { (byte) 0xFF, 0 };
	double m_send_startbit_us[] = { 2400, 600 };
	byte m_send_bit0_type[] = { (byte) 0xFF, 0 };
	double m_send_bit0_us[] = { 600, 600 };
	byte m_send_bit1_type[] = { (byte) 0xFF, 0 };
	double m_send_bit1_us[]= { 600, 1200 };
	int m_send_bit_len = 20;
	static final double m_adjust_offset = 0.30;

	public PacketSony() {
		super();

	}


	/**
	 * Decodes a bit array in which index i sets bit i of the word when it equals 0xFF; for
	 * example, ones at indexes 0 and 7 give 0x81, so command 1 and address 1. Java masks shift
	 * counts to 5 bits, so an index of 32 or more folds back onto a low bit.
	 */
	public PacketSony(byte[] bit){
		super();
		int data = 0;
		for(int i = 0 ; i < bit.length; ++i){
			if( bit[i] == (byte) 0xFF ){
				data |= (1 << i);
			}
		}
		// 7-bit command, 5-bit address, 8-bit extended
		m_cmd = (byte) (data & (( 1 << 7 ) - 1) );
		m_nAddress = (byte) ( (data >> 7 ) & (( 1 << 5 ) - 1) );
		m_extended = (byte) ( (data >> 12 ) & (( 1 << 8 ) - 1) );

		String v;

		v = Integer.toHexString(m_nAddress);
		v = Integer.toHexString(m_cmd);
		v = Integer.toHexString(m_extended);
		// The array length becomes the send length, so getBits reproduces an array of the same
		// size.
		m_send_bit_len = bit.length;
	}


	// data, bit_length (bit count of packet)
	public PacketSony(byte data[], int bit_length){
		super();
		// With fewer than three bytes nothing changes and the fields keep their earlier values.
		if(data.length >= 3){
			this.m_cmd = data[0];
			this.m_nAddress = data[1];
			this.m_extended = data[2];
			this.m_send_bit_len = bit_length;
		}
	}

	/**
	 * Only elements 0 and 1 of each array are read; the new timings take effect the next time
	 * InitSamples runs.
	 */
	public void setFormat( double[] start_bit, double[] bit0, double[] bit1, int send_bit_len ){

		m_send_startbit_us[0] =  start_bit[0];
		m_send_startbit_us[1] = start_bit[1];

		m_send_bit0_us[0] = bit0[0];
		m_send_bit0_us[1] = bit0[1];

		m_send_bit1_us[0] = bit1[0];
		m_send_bit1_us[1] = bit1[1];

		m_send_bit_len = send_bit_len;
	}

	/**
	 * Restores the same timings and 20-bit length that the field initializers set.
	 */
	public void setFormat(){
		m_send_startbit_us[0] = ( 2400);
		m_send_startbit_us[1] = (600);

		m_send_bit0_us[0] = (600);
		m_send_bit0_us[1] = (600);

		m_send_bit1_us[0] = (600);
		m_send_bit1_us[1] = (1200);

		m_send_bit_len = 20;
	}

	/**
	 * Same rule as the two-argument constructor: input shorter than three bytes is ignored.
	 */
	public void setPacket( byte data[], int bit_length ){
		if(data.length >= 3){
			this.m_cmd = data[0];
			this.m_nAddress = data[1];
			this.m_extended = data[2];
			this.m_send_bit_len = bit_length;
		}
	}

	public byte [] getPacket(){
		byte data[] = { m_cmd, m_nAddress, m_extended };
		return data;
	}

	/**
	 * Returns the sample length of one start pulse plus the given bits, using whatever the sample
	 * arrays currently hold; call InitSamples first for counts that match getTatalSampleBits.
	 */
	public int getTatalSampleLen( byte[] bits){
		int total_len = m_startbit_samples[0] + m_startbit_samples[1];
		for(int i = 0; i < bits.length; ++i){
			if( bits[i] == (byte) 0xFF  ){
				total_len += (m_bit1_samples[0] + m_bit1_samples[1]);
			}
			else{
				total_len += (m_bit0_samples[0] + m_bit0_samples[1]);
			}
		}
		return total_len;
	}


	/**
	 * Each copy must fit inside one packet period, otherwise the last copy runs past the buffer
	 * and Arrays.fill throws; the defaults give at most 3000 + 20 × 1800 = 39000 us, under 44600.
	 */
	public byte[] getTatalSampleBits( byte[] bits){

		// Recomputes all sample counts from the current send timings before any offsets below are
		// derived.
		InitSamples();

        int  i,j;

        int  nOffset = m_startbit_samples[0];

         // The buffer holds the 800-sample lead-in, one start-pulse width and five packet periods.
         int   len = nOffset + m_total_samles;

        int cnt;

		cnt = 800;

        len += cnt;

        // Value 2 marks samples that no pulse writes, telling idle time apart from driven low (0)
        // and high (0xFF).
        byte[] sampleBits = new byte[len];


        // The first start pulse begins after the 800 lead-in samples plus one start-pulse width of
        // idle.
        nOffset += cnt;

        // fill the whole buffer with the idle value

        Arrays.fill(sampleBits, 0, len, (byte)2);



        // Send start bit


        Arrays.fill(sampleBits, nOffset, nOffset + m_startbit_samples[0], m_startbit_type[0]);

        nOffset += m_startbit_samples[0];

        Arrays.fill(sampleBits, nOffset, nOffset + m_startbit_samples[1], m_startbit_type[1]);

        nOffset += m_startbit_samples[1];



        // Send data bits

        for(i = 0; i < bits.length; i++)

        {

            if( bits[i] == (byte) 0xFF)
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

        // Each copy restarts at an absolute multiple of the packet period rather than after the
        // previous copy, so copies are evenly spaced whatever bits they carry, and the gap after
        // each copy stays idle.
        nOffset = m_sampes_per_packet + m_startbit_samples[0] + cnt;



        // Send start bit

        Arrays.fill(sampleBits, nOffset, nOffset + m_startbit_samples[0], m_startbit_type[0]);

        nOffset += m_startbit_samples[0];

        Arrays.fill(sampleBits, nOffset, nOffset + m_startbit_samples[1], m_startbit_type[1]);

        nOffset += m_startbit_samples[1];



        // Send data bits

        for(i = 0; i < bits.length; i++)

        {

            if( bits[i] == (byte) 0xFF)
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

        // Third copy, two periods after the first; the fourth and fifth copies follow the same
        // pattern.
        nOffset = m_sampes_per_packet*2 + m_startbit_samples[0] + cnt;



        // Send start bit

        Arrays.fill(sampleBits, nOffset, nOffset + m_startbit_samples[0], m_startbit_type[0]);

        nOffset += m_startbit_samples[0];

        Arrays.fill(sampleBits, nOffset, nOffset + m_startbit_samples[1], m_startbit_type[1]);

        nOffset += m_startbit_samples[1];



        // Send data bits

        for(i = 0; i < bits.length; i++)

        {

            if( bits[i] == (byte) 0xFF)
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

        nOffset = m_sampes_per_packet*3 + m_startbit_samples[0] + cnt;



        // Send start bit

        Arrays.fill(sampleBits, nOffset, nOffset + m_startbit_samples[0], m_startbit_type[0]);

        nOffset += m_startbit_samples[0];

        Arrays.fill(sampleBits, nOffset, nOffset + m_startbit_samples[1], m_startbit_type[1]);

        nOffset += m_startbit_samples[1];



        // Send data bits

        for(i = 0; i < bits.length; i++)

        {

            if( bits[i] == (byte) 0xFF)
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

        nOffset = m_sampes_per_packet*4 + m_startbit_samples[0] + cnt;



        // Send start bit

        Arrays.fill(sampleBits, nOffset, nOffset + m_startbit_samples[0], m_startbit_type[0]);
        nOffset += m_startbit_samples[0];



        Arrays.fill(sampleBits, nOffset, nOffset + m_startbit_samples[1], m_startbit_type[1]);
        nOffset += m_startbit_samples[1];




        // Send data bits

        for(i = 0; i < bits.length; i++)

        {

            if( bits[i] == (byte) 0xFF)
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



        return sampleBits;

	}

	/**
	 * Fills the array in the order command, address, extended, least significant bit first,
	 * stopping at m_send_bit_len. For example, a length of 15 yields 7 command bits, 5 address
	 * bits and the low 3 extended bits. Slots past bit 20 stay 0.
	 */
	byte[] getBits(){

		byte bit[] =  new byte[m_send_bit_len];
        int  i;
        int bit_order = 0;
		for( i = 0 ; i < 7 && i < m_send_bit_len; ++i){
			if( ( m_cmd & (1 << i) ) != 0 ){
				bit[bit_order++] = (byte) 0xFF;
			}
			else{
				bit[bit_order++] = 0;
			}
		}
		// The i + 7 bound stops the address bits once the array length is reached.
		for( i = 0 ; i < 5 && i + 7 < m_send_bit_len; ++i){
			if( ( m_nAddress & (1 << i) ) != 0 ){
				bit[bit_order++] = (byte) 0xFF;
			}
			else{
				bit[bit_order++] = 0;
			}
		}
		// Extended bits start at slot 12; the (1 << i) test with i below 8 reads the byte's own
		// bits even when the byte is negative.
		for( i = 0 ; i < 8 && i + 12 < m_send_bit_len; ++i){
			if( ( m_extended & (1 << i) ) != 0 ){
				bit[bit_order++] = (byte) 0xFF;
			}
			else{
				bit[bit_order++] = 0;
			}
		}
		return bit;
	}

	/**
	 * Converts each send timing to samples with rounding. For example, at 48000 Hz with offset 0,
	 * 600 us becomes 29 samples and 1200 us becomes 58.
	 */
	public void InitSamples()
	{
		// The offset is added to each first part and subtracted from each second part, so each
		// pair keeps its total duration apart from rounding.
		int nSampleUsOffset = MmLib.getOffset((byte) 1);

		m_startbit_samples[0] = (int) Math.round((m_send_startbit_us[0] + nSampleUsOffset)/m_us_per_sample);
		m_startbit_samples[1] = (int) Math.round((m_send_startbit_us[1] - nSampleUsOffset)/m_us_per_sample);

		m_bit0_samples[0] = (int) Math.round((m_send_bit0_us[0] + nSampleUsOffset)/m_us_per_sample);
		m_bit0_samples[1] = (int) Math.round((m_send_bit0_us[1] - nSampleUsOffset)/m_us_per_sample);

		m_bit1_samples[0] = (int) Math.round((m_send_bit1_us[0] + nSampleUsOffset)/m_us_per_sample);
		m_bit1_samples[1] = (int) Math.round((m_send_bit1_us[1] - nSampleUsOffset)/m_us_per_sample);

		// Same value as the field initializer, because the packet period does not depend on the
		// send timings.
		m_total_samles = m_sampes_per_packet * 5;
	}
}
