/*
 * Turns remote-control packets into 16-bit stereo PCM buffers and plays them through one
 * AudioTrack on a background thread. activate must run first: it refreshes the rate and sizes
 * through UpdateParameters, starts the thread in playSound, and waits until that thread sets
 * m_active. The output methods build a buffer with a DAC builder, add it to m_playque and
 * interrupt the thread, which drains the queue, writing each buffer to the track and then
 * sleeping. Each builder allocates two shorts per sample of the packet's bit pattern, so index 2k
 * is the left channel and 2k+1 the right channel of frame k, and any slot a builder skips stays
 * zero. deactivate ends the loop and releases the track together with its audio effects.
 */
package com.lorvania.remoconw;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AudioSerialOutStereo 
{
	/**
	 * Number of shorts in the buffer now playing; playSound sets it and uses it for the track
	 * size, the write and the wait.
	 */
	static int length;
	/**
	 * Starts as AudioTrack's minimum buffer size in bytes for the current rate in stereo 16-bit,
	 * and playSound raises it to at least the current buffer length.
	 */
	static int minbufsize;
	/**
	 * Copy of the rate taken in UpdateParameters; the track is built with it once, so a later rate
	 * change reaches only a track made after deactivate.
	 */
	private static int sampleRate;
	private static Thread m_audiothread = null;
    private static AudioTrack m_audiotrk = null;
    /**
     * Buffer last taken from the queue; isPlaying compares the playback head with half its length.
     */
    private static short[] m_generatedSnd = null;
    public static int new_marginval = 0;
    /**
     * Replaced by MmLib's rate on every UpdateParameters call, so 38000 holds only until the first
     * one.
     */
    public static int new_sampleRate = 38000;
	public static int new_intervalval = 1;
	/**
	 * Copy of new_intervalval made by UpdateParameters, which keeps it at 1 or more.
	 */
	public static int intervalval = 1;
	/**
	 * Filled by the output methods and emptied by playSound on the audio thread, so it is a
	 * thread-safe queue.
	 */
	public static ConcurrentLinkedQueue<short[]> m_playque = new ConcurrentLinkedQueue<short[]>();
	/**
	 * Set true by the audio thread when playSound starts, polled by activate, and cleared by
	 * deactivate to end the play loop; volatile so each thread sees the other's write.
	 */
	public static volatile boolean m_active = false;
	/**
	 * -1 means no session has been recorded; playSound stores the track's session here when it
	 * creates the track.
	 */
	public static int  mSessionId =  -1;
	static Equalizer mEqualizer = null;
	static Virtualizer mVirtualizer  = null;
	 
	
	/**
	 * Called from activate before any track exists, so the rate, interval and minimum buffer size
	 * it fixes are the ones the thread uses. Out-of-range settings are replaced rather than
	 * rejected: a margin outside 0..127 becomes 1, and an interval of 0 or less becomes 1.
	 */
	public static void UpdateParameters()
	{
		if(new_marginval < 0 || new_marginval > 127)
			new_marginval = 1;
		new_sampleRate = MmLib.getSampleingRate();
		sampleRate = new_sampleRate;
		if(new_intervalval <= 0)
			new_intervalval = 1;
		intervalval = new_intervalval;
		minbufsize = AudioTrack.getMinBufferSize(sampleRate,AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
	}
	


  /**
   * Sends only when the headset flag and the product-number flag are both set and the packet is
   * valid. The buffer comes from SingleSerialPwrDAC, as in outputRemoconData. Any exception is
   * swallowed here, including the NullPointerException the queue throws when the builder returns
   * null, and the one from interrupt if activate has not run.
   */
  public static void outputSwingRemoconData(Packet Pkt) 
  {
	if( MyRemoconActivity.mHeadSetPlugIn && MyRemocon.m_IsValidProductNumber)
	{
		try
		{
			if(Pkt.IsPacketValid())
			{
				// Message 3 is sent before the buffer is queued; playSound later posts message 4
				// after each buffer is written.
				MainLayout.mainLayout.mFramelayout.mRemoconHandler.sendEmptyMessage(3);
				m_playque.add(SingleSerialPwrDAC(Pkt, true, true ));
				// The interrupt is what wakes playSound from its endless sleep; without it the
				// buffer would wait in the queue until some later interrupt.
				m_audiothread.interrupt();
			}
		}catch(Exception e){}
	}
  }
  
  /**
   * Only NEC packets can be used, because SingleSerialTestWaveSwingDAC reads an NEC packet
   * unconditionally. Nothing is caught here, so its exceptions, and the one from interrupt before
   * activate, reach the caller.
   */
  public static boolean outputSwingTestWaveRemoconData(Packet Pkt) 
  {
    // Unlike the other output methods, the test wave does not require the headset. Returns
    // whether the wave was handed to the player.
    if( (Pkt.IsPacketValid() && MyRemocon.m_IsValidProductNumber) )
	{
	      MainLayout.mainLayout.mFramelayout.mRemoconHandler.sendEmptyMessage(3);
	 	  m_playque.add(SingleSerialTestWaveSwingDAC( Pkt, true, true ));
	 	  m_audiothread.interrupt();
	 	  return true;
	}
    return false;
  }

  /**
   * Same guard and builder as outputSwingRemoconData but with no try block, so a null buffer from
   * SingleSerialPwrDAC, or a call before activate, throws to the caller.
   */
  public static  void outputRemoconData(Packet Pkt) 
  {
        if(MyRemoconActivity.mHeadSetPlugIn && MyRemocon.m_IsValidProductNumber)
        {
        	if(Pkt.IsPacketValid())
            {
    	      MainLayout.mainLayout.mFramelayout.mRemoconHandler.sendEmptyMessage(3);
    	 	  m_playque.add(SingleSerialPwrDAC( Pkt, true, true ));						//DAC값 배열을 리스트에 넣어줌
    	 	  m_audiothread.interrupt();
            }
    	}
  }
  
  /**
   * Builds a left-channel-only pulse buffer: frame k gets a level near +20000 or -20000 chosen by
   * sample k of the packet's pattern, and its right channel stays zero. NEC and ANAM buffers get
   * extra start-bit frames at the end that the loop never reaches, so they stay silent. A packet
   * whose typed getter returns null yields null. An unrecognised type leaves buf null, and
   * Arrays.fill then throws NullPointerException.
   */
  public  static short[]  SingleSerialPwrDAC(Packet Pkt,boolean LR, boolean workflag)
  {
  	short[] buf =  null;
    byte[]  alltxbits = null;
    int  MINUS_AMPLITUDE_CNT = 20000;
    
    if(Pkt.mPacketType == Packet.TYPE_NEC)
    {
    	PacketNec nec =  Pkt.getPacketNec();
        if(nec == null) return  null;
    	alltxbits = nec.getTatalSampleBits(nec.getBits());
    	buf = new short[alltxbits.length*2 + nec.m_startbit_samples[0]*2];			//nec 프로토콜인경우 샘플수 * 2배로 배열 생성.
    }
    else if(Pkt.mPacketType == Packet.TYPE_SONY)
    {
    	PacketSony packSony =  Pkt.getPacketSony();
        if(packSony == null) return  null;
        alltxbits = packSony.getTatalSampleBits(packSony.getBits());
        buf = new short[alltxbits.length*2];
    }
    else if(Pkt.mPacketType == Packet.TYPE_ANAM)
    {
    	PacketAnam  anam = Pkt.getPacketAnam();
        if(anam == null) return  null;
        alltxbits = anam.getTatalSampleBits(anam.getBits());
        
    	buf = new short[alltxbits.length*2 + anam.m_startbit_samples[0]*2];
    }
    else if(Pkt.mPacketType == Packet.TYPE_MITSUBISHI)
    {
    	PacketMitsubishi mibi = Pkt.getPacketMitsubishi();
        if(mibi == null) return  null;
        alltxbits = mibi.getTatalSampleBits(mibi.getBits());
        buf = new short[alltxbits.length*2];
    }
    else if(Pkt.mPacketType == Packet.TYPE_AIRCON)
    {
    	PacketAircon  air = Pkt.getPacketAircon();
        if(air == null) return  null;
        alltxbits = air.getTatalSampleBits();
        
        buf = new short[alltxbits.length*2];
    }
    else if(Pkt.mPacketType == Packet.TYPE_COMMON)
    {
    	PacketCommon  comm = Pkt.getPacketCommon();
        if(comm == null) return  null;
        alltxbits = comm.getTatalSampleBits();
        
        buf = new short[alltxbits.length*2];
    }
    
    Arrays.fill(buf, (short)0); 													//처음에는 배열을 0으로 채움 (간격값으로 넣을 예정) 
    int j = 0;
    int TotalLength = alltxbits.length;
    // Read once per buffer, so one polarity map holds for the whole packet.
    int nDeviceType = MmLib.getDeviceOutputType();
    
    for( int i = 0; i < TotalLength;  i++ )
    {
	  	// Jitter of 0..199 whose parity picks the sign: even values are subtracted and odd ones
	  	// added. A positive level therefore lands in 19802..20199, e.g. 46 gives 19954 and 137
	  	// gives 20137. A negative level lands in -20198..-19801.
	  	int	 random_cnt = (int)(Math.random()*200);
	  	int 	 nModeVal = random_cnt%2;
	  	// OUTPUT_INVERT flips the polarity map: there 0 and 2 give the positive level and -1 the
	  	// negative one, while other devices send -1 positive and 0 or 2 negative.
	  	if(nDeviceType == MmLib.OUTPUT_INVERT)
	  	{
	  		if(alltxbits[i] == 0)
	  		{
	  		    buf[j++] = (short)((nModeVal == 0) ?  -(random_cnt) + MINUS_AMPLITUDE_CNT :  random_cnt + MINUS_AMPLITUDE_CNT);	//양변화
	  		    // The second increment skips the right channel of the frame, leaving it zero.
	  		    j++;
	  		}
	  		else  if(alltxbits[i] == -1)
	  		{
	  		    buf[j++]=  (short)((nModeVal == 0) ?  -(random_cnt) - MINUS_AMPLITUDE_CNT :  random_cnt - MINUS_AMPLITUDE_CNT);	//음변화
	  		    j++;
	  		}
	  		else  if(alltxbits[i] == 2)
	  		{
	  		    buf[j++]=  (short)((nModeVal == 0) ?  -(random_cnt) + MINUS_AMPLITUDE_CNT :  random_cnt + MINUS_AMPLITUDE_CNT);	//양변화
	  		    j++;
	  		}
	  	}
	  	else
	  	{
			  if(alltxbits[i] == -1)
			  {
				buf[j++] = (short)((nModeVal == 0) ? -(random_cnt) + MINUS_AMPLITUDE_CNT :  random_cnt + MINUS_AMPLITUDE_CNT);	//양변화
				j++;
			  }
			  else  if(alltxbits[i] == 0)
			  {
				buf[j++] = (short)((nModeVal == 0) ? -(random_cnt) - MINUS_AMPLITUDE_CNT :  random_cnt - MINUS_AMPLITUDE_CNT);	//음변화
				j++;
			  }
			  else  if(alltxbits[i] == 2)
			  {
				buf[j++] = (short)((nModeVal == 0) ? -(random_cnt) - MINUS_AMPLITUDE_CNT :  random_cnt - MINUS_AMPLITUDE_CNT);	//음변화
				j++;
			  }
	  	}
    }
    return  buf;
  }
  
  	/**
  	 * Builds an NEC-only left-channel buffer in five passes that share j and the amplitude state;
  	 * any other type, or a null NEC packet, returns null. The passes write the real packet
  	 * samples, then low padding up to m_sampes_per_packet, then the repeat start bits, then the
  	 * stop bits, then start-bit frames at -100. The third and fourth passes read alltxbits again
  	 * from index 0, not from where the previous pass stopped.
  	 */
  	public  static short[]  SingleSerialDAC(Packet Pkt,boolean LR, boolean workflag)
    {
    	short[] buf =  null;
        int offset = 100;
        PacketNec  nec = null;
        
        if(Pkt.mPacketType == Packet.TYPE_NEC)
        {
           nec = Pkt.getPacketNec();
           if(nec == null) return buf;
    	   byte[] alltxbits = nec.getTatalSampleBits(nec.getBits());
    	   int startbits = nec.m_startbit_samples[0];
    	   buf = new short[alltxbits.length*2 + startbits*2];			//nec 프로토콜인경우 샘플수 * 2배로 배열 생성.
           Arrays.fill(buf, (short)0); 													//처음에는 배열을 0으로 채움 (간격값으로 넣을 예정) 
           int nRealLength = nec.getTatalSampleLen(nec.getBits());
           int sindex = 0;
           int j = 0;
           short nAmpl = 20000;
           short nNegAmpl = -10000; 
           short nPkAmpUp = 30;
           boolean bAmplFlag = true;
           // offset is 100, so the parity choice below adds -100 or +100 to a high sample and
           // always subtracts 100 from a low one.
           byte  bTxVol = 100;
           byte  bTxNegVol = (byte)-bTxVol;
           int i;
           for( i = 0; i < nRealLength;  i++ )
           {
		       	  if( alltxbits[i] == -1 )
		       	  {
		       		sindex = i%2;
		       	    bTxVol  = (byte)((sindex == 0) ?  (-100) : offset);
		       		// bAmplFlag marks the first high of a run, which resets both levels; each
		       		// further high in the run raises nAmpl and lowers nNegAmpl by 30. Example:
		       		// highs at i=4,5,6 write 19900, 20130 and 19960, and a low after them writes
		       		// -10060-100 = -10160.
		       		if(bAmplFlag)
		       		{
		       			nAmpl = 20000;
		       			nNegAmpl = -10000;
		       		    bAmplFlag =  false;
		       		}
		       		else
		       		{
		       			nAmpl += nPkAmpUp;												//진폭차 조절..
		       			nNegAmpl -= nPkAmpUp;												//진폭차 조절..
		       		}	
		       		buf[j++] =  (short)((nAmpl+bTxVol));
		       		        j++;
		       	  }
		          else
		          {
		        	  bAmplFlag =  true;
		       		  sindex = i%2;
		       		  bTxNegVol = (byte)((sindex == 0) ?  (-100) : (-offset));
		       		  buf[j++] =  (short)(nNegAmpl+bTxNegVol);
		       		          j++;
		          }
		       	   
          }
          bAmplFlag =  true;
	      // 첫 패킷 이후 남은 샘플을 채움
	      for( ; i < nec.m_sampes_per_packet;  i++)
	      {
	    	   sindex = i%2;
	       	   bTxNegVol = (byte)((sindex == 0) ?  (-100) : (-offset));
	       	   // Padding frames are all low. The level starts at -10000 and falls 10 per frame,
	       	   // then jumps back to -10000 once it passes -32000, e.g. the 2201st step after the
	       	   // start would give -32010 and resets instead. This keeps every write inside short
	       	   // range.
	       	   if(bAmplFlag)
	       	   {
	       		   nAmpl = 20000;
	       		   nNegAmpl = -10000;
	       		   bAmplFlag =  false;
	       	   }
	       	   else
	       	   {
	       		   nAmpl += 10; 
	       		   nNegAmpl -= 10; 
	       		   if(nNegAmpl < -32000)
	       			   nNegAmpl = -10000;
	       	   }
	       	  buf[j++] =  (short)(nNegAmpl+bTxNegVol);
	       	  j++;
	       }
		    bAmplFlag =  true;
		    // Repeat start bits: the first high of a run sets nAmpl to 20000 and nNegAmpl to 0,
		    // later highs climb by 30, and lows write nNegAmpl-100. After any high, a low is
		    // therefore -100; lows before the first high still use the padding level.
		    for(i = 0; i < (nec.m_repeat_startbit_samples[0]+nec.m_repeat_startbit_samples[1]);  i++ )
		    {
			       	  if( alltxbits[i] == -1)
			       	  {
			       		sindex = i%2;
			       	    bTxVol  = (byte)((sindex == 0) ? (-100) : offset);
				  	    if(bAmplFlag)
				        {
		       		    	nAmpl = 20000;
		        			nNegAmpl = 0; 
			       		    bAmplFlag =  false;
			       	    }
				  	    else
		       		     	nAmpl += 30; 
				       	buf[j++] =  (short)(nAmpl+bTxVol);
		        	    j++;
			       }
			       else
			       {
			        	  bAmplFlag =  true;
			       		  sindex = i%2;
			       		  bTxNegVol = (byte)((sindex == 0) ?  (-100) : -offset);
			       		  buf[j++] =  (short)(nNegAmpl+bTxNegVol);
			       		          j++;
			       }
 	      }
		  bAmplFlag =  true;
	 	  // Stop bits: every high run restarts at 32568 with no climb, writing 32468 or 32668,
	 	  // which stays under the short limit of 32767.
	 	  for( i = 0; i < nec.m_stopbit_samples;  i++ )
		  {
		       	  if( alltxbits[i] == -1)
		       	  {
		       		sindex = i%2;
		       	    bTxVol  = (byte)((sindex == 0) ?  (-100) : offset);	
		       	    if(bAmplFlag)
		       	    {
		       	    	nAmpl = 32568;
		       	    	nNegAmpl = 0;
		       	    	bAmplFlag = false;
		       	    }
		       	    buf[j++] =  (short)(nAmpl+bTxVol);
		        	    j++;
		       	  }
		       	  else
		       	  {
		       		bAmplFlag = true;
		       		sindex = i%2;
		       		bTxNegVol = (byte)((sindex == 0) ?  (-100) : (-offset));
		       		buf[j++] =  (short)(nNegAmpl+bTxNegVol);
		       		        j++;
		       	  }
		  }
		  
		  // Trailing start-bit frames: -offset equals -100, so both parities write -100.
		  for(i = 0; i < nec.m_startbit_samples[0]; i++ )
		  {
			  sindex = i%2;
		      bTxVol  = (byte)(sindex == 0 ?  (-100) : (-offset));
	       	  nNegAmpl = 0;
	       	  buf[j++] =  (short)(nNegAmpl+bTxVol);
        	    j++;
		 }
	 }
	 return  buf;
  }
  
  /**
   * Builds a full-swing stereo buffer: each high sample drives both channels to opposite
   * near-full-scale levels, and every other sample leaves the frame zero. It handles the same six
   * packet types as SingleSerialPwrDAC, with the same null and unknown-type outcomes.
   */
  public  static short[]  SingleSerialSwingDAC(Packet Pkt,boolean LR, boolean workflag)
  {
  	int j = 0;
    boolean spike = true;
    
    byte[]  alltxbits = null;
	PacketNec  nec = null;
    int nMaxVolum = 32766;
    int nMinVolum = -32767;
   
    short[] buf =  null;
    
    if(Pkt.mPacketType == Packet.TYPE_NEC)
    {
    	 nec =  Pkt.getPacketNec();
    	 if(nec == null) return null;
    	 alltxbits = nec.getTatalSampleBits(nec.getBits());
    	 buf = new short[alltxbits.length*2 + nec.m_startbit_samples[0]*2];			//nec 프로토콜인경우 샘플수 * 2배로 배열 생성.
    }
    else  if(Pkt.mPacketType == Packet.TYPE_SONY)
    {
    	PacketSony packSony =  Pkt.getPacketSony();
       if(packSony == null) return  null;
       alltxbits = packSony.getTatalSampleBits(packSony.getBits());
       buf = new short[alltxbits.length*2];
    }
    else if(Pkt.mPacketType == Packet.TYPE_ANAM)
    {
    	 PacketAnam  anam =  Pkt.getPacketAnam();
        if(anam == null) return  null;
        alltxbits = anam.getTatalSampleBits(anam.getBits());
     	buf = new short[alltxbits.length*2 + anam.m_startbit_samples[0]*2];
    }
    else  if(Pkt.mPacketType == Packet.TYPE_MITSUBISHI)
    {
     	PacketMitsubishi mibi =  Pkt.getPacketMitsubishi();
     	if(mibi == null) return  null;
     	alltxbits = mibi.getTatalSampleBits(mibi.getBits());
        buf = new short[alltxbits.length*2];
        
    }
    else  if(Pkt.mPacketType == Packet.TYPE_AIRCON)
    {
    	 PacketAircon  air =  Pkt.getPacketAircon();
    	 if(air == null) return  null;
    	 alltxbits = air.getTatalSampleBits();
         buf = new short[alltxbits.length*2];
    }
    else if(Pkt.mPacketType == Packet.TYPE_COMMON)
    {
    	 PacketCommon  comm =  Pkt.getPacketCommon();
    	 if(comm == null) return  null;
    	 alltxbits = comm.getTatalSampleBits();
         buf = new short[alltxbits.length*2];
    }
    Arrays.fill(buf, (short)0); 													//처음에는 배열을 0으로 채움 (간격값으로 넣을 예정)

    int TotalLength =   alltxbits.length;
    for( int i = 0; i < TotalLength;  i++ )
    {
	  	  if( alltxbits[i] == -1 )
		  {
	  	      // The sign follows the index parity and spike toggles on every high. A run from i=0
	  	      // therefore gives left 32767, -32767, 32767 and right -32766, 32766, -32766, which
	  	      // is a square wave at half the sample rate (19000 Hz at 38000).
	  	      if( (i%2) == 0 )
	  	      {
	  	    	  if( spike )
	  	    	  {
	  	    		  buf[j++]=  (short)(nMaxVolum + 1); buf[j++] = (short)(nMinVolum + 1);
	  	    	  }
	  	    	  else
	  	    	  {
	  	    		  buf[j++]= (short)(nMaxVolum); buf[j++] = (short)(nMinVolum);
	  	    	  }
	  	    	  if( spike )
	  	    		  spike = false;
	  	    	  else
	  	    		  spike = true;
	  	     } 
	       	 else if( (i%2) == 1 )
	  	     {
		  	    if( spike )
		  	    {
		  	    	buf[j++]=  (short)(nMinVolum + 1); buf[j++] = (short)(nMaxVolum + 1);
		  	    }
		  	    else
		  	    {
		  	    	buf[j++]=  (short)(nMinVolum); buf[j++] = (short)(nMaxVolum);
	  	    	}
		  	    if( spike )
		  	    	spike = false;
		  	    else
		  	    	spike = true;
	  	     } 
	      }
		  else
		  {
		 	  // Non-high samples only move j past both channels, leaving the zeros from the fill.
		 	  j++;
		 	  j++;	 
		  }
     }
     return  buf;
   }
  
  
  
  /**
   * Same full-swing pattern as SingleSerialSwingDAC, but every sample is forced high, so the whole
   * packet length becomes one continuous wave and the trailing start-bit frames stay zero. For a
   * type other than NEC, nec stays null and the next line throws NullPointerException.
   */
  public  static short[]  SingleSerialTestWaveSwingDAC(Packet Pkt,boolean LR, boolean workflag)
  {
  	int j = 0;
    boolean spike = true;
    
    byte[]  alltxbits = null;
	PacketNec  nec = null;
    int nMaxVolum = 32766;
    int nMinVolum = -32767;
   
    
    if(Pkt.mPacketType == Packet.TYPE_NEC)
    	 nec =  Pkt.getPacketNec();
    alltxbits = nec.getTatalSampleBits(nec.getBits());
    int startbits = nec.m_startbit_samples[0];
    
    short[] buf = new short[alltxbits.length*2 + startbits*2];			//nec 프로토콜인경우 샘플수 * 2배로 배열 생성.
    Arrays.fill(buf, (short)0); 													//처음에는 배열을 0으로 채움 (간격값으로 넣을 예정)
    
    nec.getTatalSampleLen(nec.getBits());
    int TotalLength = alltxbits.length;
    
    // 테스트 파형은 모든 샘플을 high 로 채움
    Arrays.fill(alltxbits, (byte)-1);
    for( int i = 0; i < TotalLength;  i++ )
    {
	  	  if( alltxbits[i] == -1 )
		  {
	  	      if( (i%2) == 0 )
	  	      {
	  	    	  if( spike )
	  	    	  {
	  	    		  buf[j++]=  (short)(nMaxVolum + 1); buf[j++] = (short)(nMinVolum + 1);
	  	    	  }
	  	    	  else
	  	    	  {
	  	    		  buf[j++]= (short)(nMaxVolum); buf[j++] = (short)(nMinVolum);
	  	    	  }
	  	    	  if( spike )
	  	    		  spike = false;
	  	    	  else
	  	    		  spike = true;
	  	     } 
	       	 else if( (i%2) == 1 )
	  	     {
		  	    if( spike )
		  	    {
		  	    	buf[j++]=  (short)(nMinVolum + 1); buf[j++] = (short)(nMaxVolum + 1);
		  	    }
		  	    else
		  	    {
		  	    	buf[j++]=  (short)(nMinVolum); buf[j++] = (short)(nMaxVolum);
	  	    	}
		  	    if( spike )
		  	    	spike = false;
		  	    else
		  	    	spike = true;
	  	     } 
	      }
		  else
		  {
		 	  j++;
		 	  j++;	 
		  }
     }
     return  buf;
   }
 
 
  /**
   * Must run before any output method, since they interrupt m_audiothread. It blocks the caller,
   * checking every 50 ms, until playSound has set m_active, so it returns only once the thread is
   * running.
   */
  public static void  activate()
  {
	  UpdateParameters();
      m_audiothread = new Thread(new Runnable()
      {
              public void run()
              {
            	    playSound();
              }
      });
      m_audiothread.start();
      
	  while(m_active == false)
	  {
		try
		{
			Thread.sleep(50);
		}catch (InterruptedException e){e.printStackTrace();};
	  }
  }
   
  /**
   * Ends the playback thread, then releases the track and the effects bound to its session.
   */
  public static void deactivate()
  {
   // Clearing m_active before the interrupt makes the woken thread leave its loop after it drains
   // whatever is still queued.
   m_active = false;
   m_audiothread.interrupt();
   if(m_audiotrk != null)
   {
     m_audiotrk.flush();
     m_audiotrk.stop();
     m_audiotrk.release();
     m_audiotrk = null;
     
     if(mSessionId !=  -1)
     {
	     if (mEqualizer != null)
	     {
	            mEqualizer.setEnabled(false);
	            mEqualizer.release();
	            mEqualizer = null;
	            mSessionId = -1;
	     }
	     if(mVirtualizer != null)
	     {
	    	 mVirtualizer.setEnabled(false);
	    	 mVirtualizer.release();
	    	 mVirtualizer = null;
	     }
     }
   }
  }
  
  /**
   * Returns false when there is no track or buffer yet, since the exception is caught.
   * The head position counts stereo frames, two shorts each.
   */
  public static boolean isPlaying()
  {
	  boolean retval = false;
	  try
	  {
		  if(m_audiotrk.getPlaybackHeadPosition() < m_generatedSnd.length / 2)
		  {
			  retval = true;
		  }
	  }catch(Exception e)
	  {
		  
	  }
	  return retval;
  }

  /**
   * Audio-thread loop: it sleeps until interrupted, then drains m_playque one buffer at a time. An
   * interrupt that arrives while a buffer plays is deferred by SystemClock.sleep and kept as the
   * thread's interrupt flag, so the next Thread.sleep throws at once and the new buffer is still
   * played.
   */
  private static void playSound()
  {
	  m_active = true;
	  String tag = "playSound";
	  while(m_active)
	  {
    	  try
    	  {
    		  Thread.sleep(Long.MAX_VALUE);
    	  }catch (InterruptedException e)
    	  {
	 	        while(m_playque.isEmpty() == false)
	 	        {
	 	        	m_generatedSnd = m_playque.poll();
  			        if(m_generatedSnd == null) continue;
	 	        	length = m_generatedSnd.length;
					// An existing track is stopped and flushed, so each buffer starts on an empty
					// track.
					if(m_audiotrk != null)
					{
	 	          		if(m_audiotrk.getPlayState() !=  AudioTrack.PLAYSTATE_STOPPED)
	 	        		{
		 	        		logAudioTrackStatus(m_audiotrk, "before stop", tag);
		 	        		m_audiotrk.stop();
	 	        		}
					    m_audiotrk.flush();
					    m_audiotrk.stop();
					}
					
					if(minbufsize < length)
	  				minbufsize = length;
	  				
					// The track is made once, sized for the first buffer as length*2 bytes (two
					// bytes per short), and reused until deactivate releases it.
					if(m_audiotrk == null )
					{
					   try
					   {
				    	       m_audiotrk = new AudioTrack( AudioManager.STREAM_MUSIC, sampleRate, 
				    				AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT, length*2 , AudioTrack.MODE_STREAM);
					   
					   mSessionId = m_audiotrk.getAudioSessionId();
					   // An equalizer and a virtualizer are attached to the track's session with
					   // priority 0, set up and then left disabled; up to five bands take their
					   // levels from MmLib.getEqualizer. Any failure in this block, including one
					   // in the track constructor, is swallowed.
					   mEqualizer = new Equalizer(0, mSessionId);
					   if (mEqualizer != null) 
					   {
		                    short[] val = MmLib.getEqualizer();
		                    int num = mEqualizer.getNumberOfBands();
		                    
			        	    for(int i = 0; i < num && i < 5;  i++)
			        	    {
			        	    	mEqualizer.getBandLevelRange();
			        	    	mEqualizer.setBandLevel((short)i, val[i]);
			        	    }
			        	    mEqualizer.setEnabled(false);
		              }
					   
					   mVirtualizer = new Virtualizer(0,mSessionId);
					   if(mVirtualizer != null)
					   {
						   mVirtualizer.setStrength((short)0);
						   mVirtualizer.setEnabled(false);
					   }
					   }catch(Exception e1)
					   {
					   }
				  }
					m_audiotrk.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
	  				// The listener only counts periodic notifications and passes them to
	  				// logAudioTrackStatus; each buffer installs a new one.
	  				m_audiotrk.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() 
	  				{
	  				int periodicCount;
					static final String TAG = "OnPlaybackPositionUpdateListener";
	  				@Override
	  				public void onMarkerReached(AudioTrack at)
	  				{
	  				}
		
	  				@Override
	  				public void onPeriodicNotification(AudioTrack at) 
	  				{
          				periodicCount +=1;
          				logAudioTrackStatus(at, "onPeriodicNotification " + periodicCount, TAG);
	  				}
	  				
	  			  });
	  			  // The track is stopped at this point, so the head resets to 0 and isPlaying can
	  			  // compare it with this buffer's frame count.
	  			  m_audiotrk.setPlaybackHeadPosition(0);
	  			  if (m_audiotrk.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) 
	  				m_audiotrk.play();
	  	 	      // If the system music stream is below its maximum it is raised to the maximum,
	  	 	      // and the activity's volume keys are bound to that stream.
	  	 	      if(MyRemoconActivity.mAudio != null)
	  				{
	  					int nMaxVol = MyRemoconActivity.mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	  					int nCurVol = MyRemoconActivity.mAudio.getStreamVolume(AudioManager.STREAM_MUSIC);
	  					MyRemoconActivity.mMyRemoconActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	  					if(nMaxVol != nCurVol)
	  					{
	  						MyRemoconActivity.mAudio.setStreamVolume(AudioManager.STREAM_MUSIC , nMaxVol, 0);
	  					    m_audiotrk.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
	  					}
	  				}
	 	        	// Writes length shorts, that is length/2 stereo frames, then stops the track.
	 	        	m_audiotrk.write(m_generatedSnd, 0, length);
	 	        	m_audiotrk.flush();
	 	        	m_audiotrk.stop();
	 	        	
	 	        	// Message 4 is posted 500 ms later, however long the buffer plays.
	 	        	MainLayout.mainLayout.mFramelayout.mRemoconHandler.sendEmptyMessageDelayed(4, 500);
	 	 	        // The wait counts shorts, which is twice the frame count, so it lasts twice
	 	 	        // the play time: 76000 shorts at 38000 Hz give 2000 ms for 1000 ms of audio.
	 	 	        // It reads the rate from MmLib again rather than using the cached sampleRate.
	 	 	        int waitms = (length*1000)/MmLib.getSampleingRate();
	 	 	        SystemClock.sleep(waitms);
	 	        }
  			}
      }
	}
	
	/**
	 * Has an empty body, so the status calls in playSound and in the listener produce nothing.
	 */
	private static void logAudioTrackStatus(AudioTrack audioTrack, String msgPrefix, String tagPrefix)
	{
	}
}
