/*
 * Holds the timing of one air-conditioner IR protocol: pulse counts, plus mark and space durations
 * in microseconds for the start bit, a 0 bit and a 1 bit. The type arrays give -1 for the mark
 * half and 0 for the space half. The constructor and Init both copy the given values over the
 * defaults one element at a time, so callers can reuse their arrays afterwards.
 */
package com.lorvania.remoconw;

public class PacketAirconInfo {
	public int[] m_pulse_cnt = {-1,-1,-1,-1,-1};	
	public byte[] m_startbit_type = {-1,0};
    public double[] m_startbit_us = {(double)8000, (double)4000};
    public byte[] m_bit0_type = {-1,0};
    public double[] m_bit0_us = {(double)526, (double)526};
    public byte[] m_bit1_type = {-1,0};
    public double[] m_bit1_us = {(double)526, (double)1474};
    
    
	public PacketAirconInfo(){	
	}
	
	/**
	 * Arguments must not be longer than the fields (five pulse counts, two durations each).
	 * bit1_us is read for exactly two entries, while the other arrays follow the argument length.
	 */
	public PacketAirconInfo(int[] pulse_cnt, double[] startbit_us, double[] bit0_us, double[] bit1_us){
		for(int i=0;i< pulse_cnt.length;i++){
			m_pulse_cnt[i] = pulse_cnt[i];
		}
		for(int i=0;i< startbit_us.length;i++){
			m_startbit_us[i] = startbit_us[i];
		}
		for(int i=0;i< bit0_us.length;i++){
			m_bit0_us[i] = bit0_us[i];
		}
		for(int i=0;i< m_bit1_us.length;i++){
			m_bit1_us[i] = bit1_us[i];
		}
	}
	
	public void Init(int[] pulse_cnt, double[] startbit_us, double[] bit0_us, double[] bit1_us){
		for(int i=0;i< pulse_cnt.length;i++){
			m_pulse_cnt[i] = pulse_cnt[i];
		}
		for(int i=0;i< startbit_us.length;i++){
			m_startbit_us[i] = startbit_us[i];
		}
		for(int i=0;i< bit0_us.length;i++){
			m_bit0_us[i] = bit0_us[i];
		}
		for(int i=0;i< m_bit1_us.length;i++){
			m_bit1_us[i] = bit1_us[i];
		}
	}	
}
