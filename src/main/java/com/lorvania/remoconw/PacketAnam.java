/*
 * Encodes a 10-bit address as an IR frame and renders it into a buffer of one byte per sample. The
 * address comes in through a constructor or setPacket, and getBits turns it into ten mark/space
 * flags, least significant bit first. getTatalSampleBits converts those flags into samples: a
 * lead-in, a start bit, a mark and a space per bit, a stop mark, then a repeat start bit and stop
 * placed one 100 ms packet period later. setFormat chooses the send timings, and InitSamples turns
 * them into the sample counts that both length and render methods share.
 */
package com.lorvania.remoconw;

import java.util.Arrays;

public class PacketAnam {
	static final String TAG = "PacketAnam";
	
    static final byte END = (byte)0xC0;
    static final byte ESC = (byte)0xDB;
    static final byte ESC_END = (byte)0xDC;
    static final byte ESC_ESC = (byte)0xDD;    
	
    static final double m_us_per_sample = 1000000.0/MmLib.getSampleingRate();
    
    static final int m_bit_len = 10;    
	static final byte[] m_startbit_type = {-1,0};
	static final double[] m_startbit_us = {(double)5852, (double)1110};
	static final double[] m_repeat_startbit_us = {(double)5882, (double)1110};
	public int m_keyType;
	
	/**
	 * These initial counts truncate the fixed receive timings; InitSamples later overwrites them
	 * with rounded counts derived from the send timings.
	 */
	int[] m_startbit_samples = {(int)(m_startbit_us[0]/m_us_per_sample), (int)(m_startbit_us[1]/m_us_per_sample)};
	int[] m_repeat_startbit_samples = {(int)(m_repeat_startbit_us[0]/m_us_per_sample), (int)(m_repeat_startbit_us[1]/m_us_per_sample)};
	
	static final byte m_stopbit_type = -1;	
	final static double m_adjust_offset = 0.4;
	final static double m_us_per_packet = (double)1000*100;
	static final int m_stopbit_us = 340;
	int m_stopbit_samples = (int)(m_stopbit_us/m_us_per_sample);
    int m_send_stopbit_samples = (int)(m_stopbit_us/m_us_per_sample);
	
	static final byte[] m_bit0_type = {-1,0};
	static final double[] m_bit0_us = {(double)340,(double)240};

	static final byte[] m_bit1_type = {-1,0};
	static final double[] m_bit1_us = {(double)630,(double)240};
	
	int[] m_bit0_samples = {(int)(m_bit0_us[0]/m_us_per_sample), (int)(m_bit0_us[1]/m_us_per_sample)};
	int[] m_bit1_samples = {(int)(m_bit1_us[0]/m_us_per_sample), (int)(m_bit1_us[1]/m_us_per_sample)};
	/**
	 * The 100000 µs packet period in samples, about 4800 at 20.83 µs per sample.
	 */
	int m_sampes_per_packet = (int)(m_us_per_packet/m_us_per_sample);
	/**
	 * The span from the first start bit to the end of the repeat frame, not counting the lead-in.
	 */
	int m_total_samles = m_sampes_per_packet + m_repeat_startbit_samples[0] + m_repeat_startbit_samples[1] + m_stopbit_samples;	
	
	
	short m_nAddress = 0;
	
    byte[] m_send_startbit_type = {-1,0};
    byte m_send_stopbit_type = -1;
    double[] m_send_startbit_us = {(double)6000, (double)1200};
    byte[] m_send_bit0_type = {-1,0};    
    double[] m_send_bit0_us = {(double)300,(double)300};
    byte[] m_send_bit1_type = {-1,0};
    double[] m_send_bit1_us = {(double)600,(double)300};
    int m_send_bit_len = 10;            
    double m_send_stopbit_us = (double)300;
    
	public PacketAnam(){
	}
	
	public PacketAnam(byte address_low, byte address_high, byte cmd, byte _cmd){
		// Masking the low byte stops its sign bit from spreading into the high byte; low 0x34 and
		// high 0x01 give 0x0134.
		m_nAddress = (short)((address_low & 0x00FF) |(((short)address_high)<<8));			
	}
	
	public PacketAnam(short nAddress, byte cmd, byte _cmd){
		m_nAddress = nAddress;			
	}	
	
	/**
	 * Reads the first ten entries, and entry i equal to -1 sets address bit i. For example,
	 * {-1,0,-1,0,0,0,0,0,0,0} gives 5, and the mask keeps the result to ten bits.
	 */
	public PacketAnam(byte[] bit){
		int t = 0;
		for(int i=0;i< m_bit_len;i++){
			if(bit[i] == -1){ 
				t |= (1<<i);
			}
		}
		m_nAddress = (short)(t&0x03FF);			
	}

	/**
	 * Only the send timings change here; they take effect at the next InitSamples, which
	 * getTatalSampleBits calls first.
	 */
	public void setFormat(double[] start_bit, 
			              double stop_bit,
			              double[] bit0,
			              double[] bit1,
			              int send_bit_len){
		m_send_startbit_us[0] = start_bit[0];
		m_send_startbit_us[1] = start_bit[1];
		m_send_stopbit_us = stop_bit;
		m_send_bit0_us[0] = bit0[0];
		m_send_bit0_us[1] = bit0[1]; 
		m_send_bit1_us[0] = bit1[0];
		m_send_bit1_us[1] = bit1[1];
		m_send_bit_len = send_bit_len;
	}
	
	/**
	 * In this preset both bits share a 300 µs mark and differ only in their space: 600 µs for 0
	 * and 300 µs for 1.
	 */
	public void setFormat(){
		m_send_startbit_us[0] = (double)6000;
		m_send_startbit_us[1] = (double)1200;
		m_send_stopbit_us = (double)300;
		m_send_bit0_us[0] = (double)300;
		m_send_bit0_us[1] = (double)(300*2); 
		m_send_bit1_us[0] = (double)300;
		m_send_bit1_us[1] = (double)(300);
		m_send_bit_len = 10;
	}	
	
   /**
    * Data shorter than two bytes leaves the address unchanged. The high byte is not masked here;
    * getPacket trims it to two bits.
    */
   public void setPacket(byte[] data){    	   	   	
   	   if(data.length >= 2){
   		m_nAddress = (short)((data[0] & 0x00FF) |(((short)data[1])<<8));
   	   }   	   
   }
	
   /**
    * Also records the intended bit count, although getTatalSampleBits follows the length of the
    * array it is given.
    */
   public void setPacket(byte[] data, int bit_length){ 
		if(data.length >= 2){
			m_nAddress = (short)((data[0] & 0x00FF) |(((short)data[1])<<8));
	    }
    	m_send_bit_len = bit_length;	
   	
   }
    
    public byte[] getPacket(){    	
    	// The high byte keeps only address bits 8 and 9, so 0x0134 is written as {0x34, 0x01} and
    	// any 10-bit address survives a round trip through setPacket.
    	byte[] data = {(byte)(m_nAddress & 0x00FF),(byte)((m_nAddress>>8) & 0x03)};
    	return data;
    }
    
    public void setPacket(short address_low, short address_high, byte cmd, byte _cmd){
    	m_nAddress = (short)((address_low & 0x00FF) | (address_high<< 8));    	
    }
   
    /**
     * Uses the sample counts as they currently stand, so InitSamples must run first for them to
     * match the send format. The lead-in and the repeat frame are not counted.
     */
    public int getTatalSampleLen(byte[] bits){
    	int total_len = 0;
    	for(int i =0;i<m_startbit_samples.length;i++){
    		total_len += m_startbit_samples[i];	
    	}
     	for(int i =0;i<bits.length;i++){
    		if(bits[i] == -1){
    			total_len += m_bit1_samples[0] + m_bit1_samples[1];
    		} else {
    			total_len += m_bit0_samples[0] + m_bit0_samples[1];    			
    		}
    	}    	
     	total_len += m_send_stopbit_samples;
    	return total_len;
    }
    
    /**
     * Each mark gains the MmLib offset and each space loses it before rounding to samples. With
     * offset 20 and 20.83 µs per sample, a 300 µs mark becomes round(15.36) = 15 samples and a 300
     * µs space becomes round(13.44) = 13. The repeat stop uses a fixed 400 µs.
     */
    public void InitSamples(){
    	final int nSampleUsOffset = MmLib.getOffset((byte)7);    	     	
    	m_startbit_samples[0] = (int)Math.round((m_send_startbit_us[0]+nSampleUsOffset)/m_us_per_sample);
    	m_startbit_samples[1] = (int)Math.round((m_send_startbit_us[1]-nSampleUsOffset)/m_us_per_sample);
    	m_stopbit_samples = (int)Math.round((400 + nSampleUsOffset)/m_us_per_sample);
        m_send_stopbit_samples = (int)Math.round((m_send_stopbit_us+nSampleUsOffset)/m_us_per_sample);
        m_bit0_samples[0] = (int)Math.round((m_send_bit0_us[0]+nSampleUsOffset)/m_us_per_sample);
        m_bit0_samples[1] = (int)Math.round((m_send_bit0_us[1]-nSampleUsOffset)/m_us_per_sample);
        m_bit1_samples[0] = (int)Math.round((m_send_bit1_us[0]+nSampleUsOffset)/m_us_per_sample);
        m_bit1_samples[1] = (int)Math.round((m_send_bit1_us[1]-nSampleUsOffset)/m_us_per_sample);         
           
        // The repeat start bit copies the send start bit, and the total span is then recomputed
        // from it.
        m_repeat_startbit_samples[0] = m_startbit_samples[0];
        m_repeat_startbit_samples[1] = Math.round(m_startbit_samples[1]);
        m_total_samles = m_sampes_per_packet + m_repeat_startbit_samples[0] + m_repeat_startbit_samples[1] + m_stopbit_samples;
    }
    
    public byte[] getTatalSampleBits(byte[] bits){    	    	    
    	InitSamples();
        int nStartOffset = m_startbit_samples[0];
        // The lead-in is nStartOffset + 800 samples. The repeat frame ends at m_total_samles +
        // nStartOffset + 800, which leaves nStartOffset spare samples at the end.
        int len = m_total_samles + nStartOffset*2 + 400*2;

    	int nOffset = nStartOffset + 400*2;
        byte[] sampleBits = new byte[len];        
        // The value 2 marks every sample not written below, distinct from both the mark value -1
        // and the space value 0.
        Arrays.fill(sampleBits, 0, sampleBits.length, (byte)2);

        //starbt
        Arrays.fill(sampleBits, nOffset, nOffset + m_startbit_samples[0], m_startbit_type[0]);
        nOffset = nOffset + m_startbit_samples[0];
        Arrays.fill(sampleBits, nOffset, nOffset + m_startbit_samples[1], m_startbit_type[1]);        
        nOffset = nOffset + m_startbit_samples[1];
        
		// Each -1 entry gives a 1 bit and anything else gives a 0 bit; every bit is a mark
		// followed by a space.
		for(int i=0;i<bits.length;i++){
    		if(bits[i] == -1) { // bit 1
    			Arrays.fill(sampleBits, nOffset, nOffset + m_bit1_samples[0], m_bit1_type[0]);
    			nOffset = nOffset + m_bit1_samples[0];
       			Arrays.fill(sampleBits, nOffset, nOffset + m_bit1_samples[1], m_bit1_type[1]);
       			nOffset = nOffset + m_bit1_samples[1];     			
    		} else { // bit 0    			
    			Arrays.fill(sampleBits, nOffset, nOffset + m_bit0_samples[0], m_bit0_type[0]);    			
    			nOffset = nOffset + m_bit0_samples[0];
   				Arrays.fill(sampleBits, nOffset, nOffset + m_bit0_samples[1], m_bit0_type[1]);
   				nOffset = nOffset + m_bit0_samples[1];     			
    		}    		  		
		}        	
		
    	// stopbit
    	Arrays.fill(sampleBits, nOffset, nOffset + m_send_stopbit_samples, (byte)255);    	
    	// The stop is written as (byte)255, which equals the mark value -1. This line jumps to one
    	// packet period after the first start bit, so the first frame must end before that point
    	// or the repeat frame overwrites it.
    	nOffset = m_sampes_per_packet + nStartOffset + 400*2;
    	// starbit
    	Arrays.fill(sampleBits, nOffset, nOffset + m_repeat_startbit_samples[0], m_startbit_type[0]);
        nOffset = nOffset + m_repeat_startbit_samples[0];
        Arrays.fill(sampleBits, nOffset, nOffset + m_repeat_startbit_samples[1], m_startbit_type[1]);
        nOffset = nOffset + m_repeat_startbit_samples[1];
        // stopbit        
    	Arrays.fill(sampleBits, nOffset, nOffset + m_stopbit_samples, (byte)255);
    	
        return sampleBits;
    } 
    
    /**
     * Returns ten flags, least significant bit first, with -1 for a set bit and 0 for a clear one.
     * Address 5 gives -1, 0, -1 followed by seven zeros, the inverse of the byte[] constructor.
     */
    byte[] getBits(){ 
    	byte[] bit = new byte[m_bit_len];
    	int bit_order = 0;    	
    	for(int i=0;i< m_bit_len;i++){
    		if((m_nAddress &(1<<i)) != 0){ 
    			bit[bit_order++] = -1; // mark
    		} else {
    			bit[bit_order++] = 0; // space
    		}
    	}    	
    	return bit;
    }    
    
    /**
     * Uses the same encoding for an explicit address and leaves m_nAddress untouched.
     */
    byte[] getBits(short address, byte cmd, byte _cmd){ 
    	byte[] bit = new byte[m_bit_len];
    	int bit_order = 0;    	
    	for(int i=0;i< m_bit_len;i++){
    		if((address &(1<<i)) != 0){ 
    			bit[bit_order++] = -1; // mark
    		} else {
    			bit[bit_order++] = 0; // space
    		}
    	}    	
    	return bit;
    }        
    
    public short getAddress(){
    	return m_nAddress;
    }
}
