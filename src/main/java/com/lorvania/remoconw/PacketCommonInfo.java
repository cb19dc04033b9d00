/*
 * Keeps timing parameter sets for several packet formats in a static table, m_info, which Init
 * fills with one entry per model index. Each entry holds pulse counts, two-value timings for the
 * start bit and for the 0 and 1 bits, and interval values. The constructors copy the caller's
 * arrays element by element into default-filled fields. Init must run before m_info is read,
 * otherwise its slots are null.
 */
package com.lorvania.remoconw;

public class PacketCommonInfo {
	/**
	 * Indexed by the model constants below; each slot stays null until Init assigns it.
	 */
	static final PacketCommonInfo[] m_info = new PacketCommonInfo[3];
	
	static final byte SAMSUNG_AIRCON = 0;
	static final byte LG_AIRCON = 1;
	static final byte CARRIER_AIRCON_A = 2;
	static final byte WINIA_AIRCON_A = 3;
	static final byte MAX_NUM = 3;
	
	static final int NORMAL = 0;
	static final int SPETIAL = 1;
	
	/**
	 * Slots not supplied by a constructor argument keep -1.
	 */
	public int m_pulse_cnt[] = {-1, -1, -1, -1, -1};
	
	public byte[] m_startbit_type = { -1, 0 };
	public double[] m_startbit_us = {8000.0,4000.0};
	
	public byte[] m_bit0_type = { -1, 0 };
	public double[] m_bit0_us = {526.0,526.0};
	
	public byte[] m_bit1_type = { -1, 0 };
	public double m_bit1_us[] = {526.0,1474.0};
	
	public double[] m_us_of_interval = {0.0,0.0,0.0,0.0,0.0};
	
	public double m_us_per_packet = 0.0;
	public double m_packet_type = 1;
	public int m_send_count = 1;
	
	double[] m_adjust_offset = {250.0, 250.0};
	double m_adjust_reading_offset = 500.0;
	
	
	
	public PacketCommonInfo(){
	}
	
	/**
	 * Copies each argument element by element into the matching field, so later changes to the
	 * caller's arrays do not reach this object. An argument longer than its field (five pulse
	 * counts, two timings, five intervals) throws ArrayIndexOutOfBoundsException.
	 */
	public PacketCommonInfo(int type, int pulse_cnt[], double[] startbit_us, double[] bit0_us, double[] bit1_us, double us_per_packet, double[] us_of_interval, int send_count) {
		
		m_packet_type = type;
		m_us_per_packet = us_per_packet;
		m_send_count = send_count;
		
		int i;
		for (i=0; i< pulse_cnt.length; i++ )
			m_pulse_cnt[i] = pulse_cnt[i];
		
		for (i=0; i< startbit_us.length; i++){
			m_startbit_us[i] = startbit_us[i];			
		}
		
		for (i=0; i< bit0_us.length; i++)
			m_bit0_us[i] = bit0_us[i];
		
		for (i=0; i< bit1_us.length; i++)
			m_bit1_us[i] = bit1_us[i];
		
		for (i=0; i< us_of_interval.length; i++)
			m_us_of_interval[i] = us_of_interval[i];
	}
	
	/**
	 * Copies like the other constructor, but the packet type, per-packet time and send count keep
	 * their defaults of 1, 0.0 and 1.
	 */
	public PacketCommonInfo(int pulse_cnt[], double[] startbit_us, double[] bit0_us, double[] bit1_us, double[] us_of_interval){
		int i;
		for (i=0; i< pulse_cnt.length; i++)
			m_pulse_cnt[i] = pulse_cnt[i];
		
		for (i=0; i< startbit_us.length; i++)
			m_startbit_us[i] = startbit_us[i];
		
		for (i=0; i< bit0_us.length; i++)
			m_bit0_us[i] = bit0_us[i];
		
		// The bound is the field length 2, so bit1_us must hold at least two values.
		for (i=0; i< m_bit1_us.length; i++)
			m_bit1_us[i] = bit1_us[i];
		
		for (i=0; i< us_of_interval.length; i++)
			m_us_of_interval[i] = us_of_interval[i];
	}
	
	public static void Init(){
		// These arrays are reused for every entry, which works only because each constructor
		// copies their values.
		int[] pulse_cnt = {-1, -1, -1, -1, -1};
		
		double[] startbit_us = {0.0,0.0};
		double[] bit0_us = {0.0,0.0};
		double[] bit1_us = {0.0,0.0};
		double[] us_of_interval = {0.0,0.0,0.0,0.0,0.0};
		
		// Initialize SAMSUNG
		pulse_cnt[0] = 347;
		pulse_cnt[1] = 231;
		
		startbit_us[0] = 3000;
		startbit_us[1] = 9000;
		
		bit0_us[0] = 534;
		bit0_us[1] = 524;
		
		bit1_us[0] = 534;
		bit1_us[1] = 1518;
		
		us_of_interval[0] = 2000.0;
		us_of_interval[1] = 2500.0;
		
		m_info[SAMSUNG_AIRCON] = new PacketCommonInfo( pulse_cnt,  startbit_us,  bit0_us,  bit1_us, us_of_interval);
		
		
		// Initialize LG_AIRCON
		pulse_cnt[0] = 59;
		pulse_cnt[1] = -1;
		
		startbit_us[0] = 8772;
		startbit_us[1] = 4028;
		
		bit0_us[0] = 500;
		bit0_us[1] = 520;
		
		bit1_us[0] = 500;
		bit1_us[1] = 1521;
		
		
		
		m_info[LG_AIRCON] = new PacketCommonInfo( pulse_cnt,  startbit_us,  bit0_us,  bit1_us, us_of_interval);
		
		
		// Initialize CARRIER_AIRCON_A
		pulse_cnt[0] = 295;
		pulse_cnt[1] = 231;
		pulse_cnt[2] = 115;
		pulse_cnt[3] = 327;
		

		startbit_us[0] = 4402;
		startbit_us[1] = 4348;
		
		bit0_us[0] = 593;
		bit0_us[1] = 487;
		
		bit1_us[0] = 593;
		bit1_us[1] = 1569;
		
		m_info[CARRIER_AIRCON_A] = new PacketCommonInfo( pulse_cnt,  startbit_us,  bit0_us,  bit1_us, us_of_interval);
	}
}
