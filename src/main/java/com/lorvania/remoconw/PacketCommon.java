/*
 * Holds a generic IR signal as a packet id plus a list of microsecond durations, and renders it
 * into an output sample buffer. getPacket writes the id and then each entry, two bytes each, while
 * setPacket reads only entries from the bytes and takes the id as a separate argument.
 * getTatalSampleBits treats any duration longer than RemoconManager.INTERVAL_REPEAT_CNT samples as
 * a silent gap. Other durations alternate mark and space, starting again with a mark after each
 * gap.
 */
package com.lorvania.remoconw;

import java.util.Arrays;

public class PacketCommon {
	static final String TAG = "PacketCommon";

    static final double m_us_per_sample = 1000000.0/MmLib.getSampleingRate();
    static final double m_adjust_offset = 0.6;
    static final double m_adjust_reading_offset = 0.3;
	
	public int m_send_bit_len = 0;
	public short m_packet_id = 0;	
	public short[] m_data = null;

	public PacketCommon(){
	}
	
	public PacketCommon(short packet_id, short[] bit, int len){
		m_packet_id = packet_id;
		if(len > 0){
			m_data = Arrays.copyOf(bit, len);
		}				
	}
	
	/**
	 * Size in bytes when written out: two per entry plus two for the id, so 10 entries give 22.
	 */
	public short getPacketLen(){
		return (short) (m_data.length*2+2);
	}
	
    public byte[] getPacket(){    	
    	ArrayByte aBytes = new ArrayByte(m_data.length*2+2); 
   		aBytes.setPosition(0);
   		aBytes.writeShort(m_packet_id);
   		for(int i=0;i<m_data.length;i++){
   			aBytes.writeShort(m_data[i]);
   		}
   		return aBytes.getData();
    }    
    
   public void setPacket(short packet_id, byte[] data, int len){ 
	   m_packet_id = packet_id;
	   // data holds entries only, without the id that getPacket puts in front; len 7 reads 3
	   // entries.
	   m_data = new short[len/2];
	   ArrayByte aBytes = new ArrayByte(data);
   	   aBytes.setPosition(0);
   	   for(int i=0;i<m_data.length;i++){
   		   m_data[i] = aBytes.readShort();
   	   }   
   }

    /**
     * An unadjusted sum of rounded per-entry sample counts, used to size the render buffer.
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
    	boolean bTrue = true;
        // Leaves 400 silent samples on each side of the signal.
        int len = nStartOffset + getTatalSampleLen() + nStartOffset;
        byte[] sampleBits = new byte[len];        
        Arrays.fill(sampleBits, 0, sampleBits.length, (byte)0);    
        
        final int nSampleUsOffset = MmLib.getOffset((byte)8);
		for(int i=0;i<m_data.length;i++){
			int tmpLen = (int)Math.round(m_data[i] / m_us_per_sample);
			// Gaps are written as silence at their plain length and reset the phase, so the next
			// short entry is always rendered as a mark.
			if(tmpLen > RemoconManager.INTERVAL_REPEAT_CNT){
				tmpLen = (int)Math.round(m_data[i] / m_us_per_sample);
    			Arrays.fill(sampleBits, nOffset, nOffset + tmpLen, (byte)0);
    			bTrue = true; 
			} else {
				if(bTrue){
	    			// Marks gain the MmLib offset and the following spaces lose it, so each pair
	    			// stays close to the unadjusted length counted in getTatalSampleLen.
	    			tmpLen = (int)Math.round((m_data[i]+nSampleUsOffset) / m_us_per_sample);
	    			Arrays.fill(sampleBits, nOffset, nOffset + tmpLen, (byte)0xFF);
	    			bTrue = false;
				}
				else {	
	    			tmpLen = (int)Math.round((m_data[i]-nSampleUsOffset) / m_us_per_sample);    			
	    			Arrays.fill(sampleBits, nOffset, nOffset + tmpLen, (byte)0x0);
	    			bTrue = true;
				}
    		} 
			
    		nOffset = nOffset + tmpLen;	
		}

        return sampleBits;
    }    
}
