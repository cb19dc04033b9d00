/*
 * Holds an air-conditioner IR signal as alternating mark and space durations in microseconds and
 * turns it into an output sample buffer. Even indexes are marks and odd indexes are spaces. The
 * short array comes in through the constructor or through setPacket from bytes, and getPacket
 * writes it back out two bytes per entry through ArrayByte. getTatalSampleBits sizes its buffer
 * with getTatalSampleLen, then writes 0xFF for marks and leaves 0 for spaces. Init fills the
 * static per-protocol timing table with PacketAirconInfo entries and does not touch instance data.
 */
package com.lorvania.remoconw;

import java.util.Arrays;

public class PacketAircon {
	static final String TAG = "PacketAircon";
	
	static final byte LG_AIRCON = 0x01;
	static final byte WINIA_AIRCON_A = 0x04;
	static final byte WINIA_AIRCON_B = 0x05;
	static final byte CARRIER_AIRCON_A = 0x02;
	static final byte CARRIER_AIRCON_B = 0x06;
	static final byte CARRIER_AIRCON_C = 0x03;
	static final byte SAMSUNG_AIRCON = 0x00;
	static final byte DAEWOO_AIRCON = 0x07;
	static final byte MAX_AIRCON_NUM = 0x03;
	
    /**
     * Microseconds per output sample. At a 48000 Hz rate this would be about 20.83, so a 560 µs
     * pulse becomes round(26.9) = 27 samples.
     */
    static final double m_us_per_sample = 1000000.0/MmLib.getSampleingRate();
	
    /**
     * Indexed by the protocol byte constants and sized to three slots; the entries stay null until
     * Init runs.
     */
    static final PacketAirconInfo[] m_aircon_packet_info = new PacketAirconInfo[MAX_AIRCON_NUM];
    static final double m_adjust_offset = 0.6;
    static final double m_adjust_reading_offset = 0.3;
    
	public int m_keyType;	
	short[] m_data = null;

	/**
	 * The three work arrays are reused for every protocol, which works because PacketAirconInfo
	 * copies their values. Any slot not reassigned keeps the earlier protocol's value, so the LG
	 * entry has pulse counts [59,-1,-1,-1,-1] and the Winia entry ends with -1.
	 */
	public static void Init(){
    	int[] pulse_cnt = {-1,-1,-1,-1,-1};
    	double[] startbit_us = {0,0};
    	double[] bit0_us = {0,0};
    	double[] bit1_us = {0,0};
    	
    	// 삼성
    	pulse_cnt[0] = 347;
    	pulse_cnt[1] = 231;
    	startbit_us[0] = 3000; // mark
    	startbit_us[1] = 9000; // space
    	bit0_us[0] = 512; // mark
    	bit0_us[1] = 546; // space
    	bit1_us[0] = 512; // mark
    	bit1_us[1] = 1543; // space
    	m_aircon_packet_info[SAMSUNG_AIRCON] = new PacketAirconInfo(pulse_cnt, startbit_us, bit0_us, bit1_us);
    	
    	// LG
    	pulse_cnt[0] = 59;
    	pulse_cnt[1] = -1;
    	startbit_us[0] = 8500; // mark
    	startbit_us[1] = 3900; // space
    	bit0_us[0] = 497; // mark
    	bit0_us[1] = 486; // space
    	bit1_us[0] = 497; // mark
    	bit1_us[1] = 1467; // space    	
    	m_aircon_packet_info[LG_AIRCON] = new PacketAirconInfo(pulse_cnt, startbit_us, bit0_us, bit1_us);
 
    	// 위니아
    	pulse_cnt[0] = 295;
    	pulse_cnt[1] = 231;
    	pulse_cnt[2] = 115;
    	pulse_cnt[3] = 327;
    	startbit_us[0] = 4500; // mark
    	startbit_us[1] = 4500; // space    	
    	bit0_us[0] = 553;
    	bit0_us[1] = 553;
    	bit1_us[0] = 553;
    	bit1_us[1] = 1650;    	
    	m_aircon_packet_info[2] = new PacketAirconInfo(pulse_cnt, startbit_us, bit0_us, bit1_us);
    }	
	
	public PacketAircon(){
	}
	
	/**
	 * A len of zero or less leaves m_data null, so getPacket and the length methods then need a
	 * later setPacket call.
	 */
	public PacketAircon(short[] bit, int len){
		if(len > 0){
			m_data = Arrays.copyOf(bit, len);
		}		
	}
	
    /**
     * The buffer holds two bytes per entry, written in array order from position 0.
     */
    public byte[] getPacket(){    	
    	ArrayByte aBytes = new ArrayByte(m_data.length*2); 
   		aBytes.setPosition(0);
   		for(int i=0;i<m_data.length;i++){
   			aBytes.writeShort(m_data[i]);
   		}
   		return aBytes.getData();
    }    
    
   /**
    * Reads len/2 shorts from the start of data, so an odd len drops its last byte; for example,
    * len 7 gives 3 entries.
    */
   public void setPacket(byte[] data, int len){ 
	   m_data = new short[len/2];
	   ArrayByte aBytes = new ArrayByte(data);
   	   aBytes.setPosition(0);
   	   for(int i=0;i<m_data.length;i++){
   		   m_data[i] = aBytes.readShort();
   	   }   
   }

    /**
     * Converts each duration to samples with rounding per entry and then sums them, so rounding
     * errors can add up. Both branches use the same conversion, without the mark/space offset used
     * when rendering.
     */
    public int getTatalSampleLen(){
    	int total_len = 0;
    	for(int i =0;i<m_data.length;i++){
    		int tmpLen = 0;
    		if(i%2 == 0){
    			tmpLen = (int)Math.round(m_data[i] / m_us_per_sample);
    		}	else {
    			tmpLen = (int)Math.round(m_data[i] / m_us_per_sample);    			
    		}
    		total_len += tmpLen;
    	}
    	return total_len;
    }	
	
    public byte[] getTatalSampleBits(){
    	int nStartOffset = 400;
    	int nOffset = nStartOffset;
        // The buffer is 400 leading silent samples, plus the unadjusted signal length, plus 208000
        // µs of trailing silence converted to samples.
        int len = (int)(getTatalSampleLen() + nStartOffset + 208000.0/m_us_per_sample);
        byte[] sampleBits = new byte[len];        
        Arrays.fill(sampleBits, 0, sampleBits.length, (byte)0);    
        
        // A microsecond offset from MmLib that lengthens marks and shortens spaces, so each
        // mark-space pair keeps about the same total; with offset 20, a 500/1600 pair becomes
        // 520/1580.
        final int nSampleUsOffset = MmLib.getOffset((byte)5);
		for(int i=0;i<m_data.length;i++){
			int tmpLen;
    		if(i%2 ==0) { // mark
    			tmpLen = (int)Math.round((m_data[i]+nSampleUsOffset) / m_us_per_sample);
    			Arrays.fill(sampleBits, nOffset, nOffset + tmpLen, (byte)0xFF);
    		} else { // space
    			// Spaces write 0 over a buffer that already holds zeros, so only the offset
    			// advance matters here.
    			tmpLen = (int)Math.round((m_data[i]-nSampleUsOffset) / m_us_per_sample);    			
    			Arrays.fill(sampleBits, nOffset, nOffset + tmpLen, (byte)0x0);
    		}    		
    		nOffset = nOffset + tmpLen;	
		}
		
        return sampleBits;
    }
}
