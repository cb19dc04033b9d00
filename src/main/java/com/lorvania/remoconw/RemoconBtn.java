/*
 * Holds one remote-control button's geometry, image, text colour, names and key Packet, and
 * converts it to and from a flat byte record. getTotalLen sizes the record, getTotalData or
 * writeTotalData writes it, and setRemoconBtn reads it back. All three must therefore keep the
 * same field order and widths. m_nUpdate carries the button's edit state, which constructors set
 * to NEW and RemoconBtnAdapter checks after editing.
 */
package com.lorvania.remoconw;

public class RemoconBtn
{
	/**
	 * Default pixel size: each constructor gives a new button NORMAL_WIDTH by HEIGHT, and the
	 * adapter sizes every cell with the same values.
	 */
	public static int NORMAL_WIDTH = 78;
	public static int SMALL_WIDTH = 78;
	public static int HEIGHT = 100;
	
	/**
	 * Values for m_nUpdate; constructors start at NEW, and RemoconBtnAdapter.btnChanged acts only
	 * on UPDATE and DELETE.
	 */
	public static int NONE = 0;
	public static int NEW = 1;
	public static int UPDATE = 2;
	public static int DELETE = 3;
	
	/**
	 * Sent as arg1 of the message that opens the edit dialog when the button is clicked in edit
	 * mode.
	 */
	public int mBtnID;
	
	String m_sName;
	String m_sRemoconUniqueID;
	int m_RemoconID;
	String m_sRemoconName;

	/**
	 * Geometry is kept as short and serialized as 2 bytes per value; setPosition truncates larger
	 * ints to fit.
	 */
	short m_x, m_y, m_w, m_h;
	byte[] m_Image;
	int m_textColor;
	Packet m_Packet;

	byte m_id;
	int m_image_len;
	byte m_custom_image_id;
	/**
	 * Fixed byte width of each of the two name fields in the record; it is 20 and nothing in this
	 * class changes it.
	 */
	byte m_btnNameLen;
	
	public int m_nUpdate;
	
	Object record;
	
	RemoconBtn()
	{
		m_sName = "";
		m_Image = null;
		m_sName = "";
		m_sRemoconUniqueID = "";
		m_RemoconID = 0;
		m_sRemoconName = "";
		m_x = m_y = 0;
		m_w = (short)NORMAL_WIDTH;
		m_h = (short)HEIGHT;
		// 0xFFFFFFFF is opaque white as an ARGB colour int.
		m_textColor = 0xFFFFFFFF;
		m_btnNameLen = 20;
		m_Packet = new Packet();		
		
		m_nUpdate = NEW;
	}

	RemoconBtn(String name)
	{
		m_sName = "";
		m_Image = null;
		m_sName = "";
		m_sRemoconUniqueID = "";
		m_RemoconID = 0;
		m_sRemoconName = "";
		m_x = m_y = 0;
		m_w = (short)NORMAL_WIDTH;
		m_h = (short)HEIGHT;
		m_textColor = 0xFFFFFFFF;
		m_btnNameLen = 20;
		m_Packet = new Packet();
		
		m_sName = name;
		
		m_nUpdate = NEW;
	}

	RemoconBtn(String name, byte[] img)
	{
		m_sName = "";
		m_Image = null;
		m_sName = "";
		m_sRemoconUniqueID = "";
		m_RemoconID = 0;
		m_sRemoconName = "";
		m_x = m_y = 0;
		m_w = (short)NORMAL_WIDTH;
		m_h = (short)HEIGHT;
		m_textColor = 0xFFFFFFFF;
		m_btnNameLen = 20;
		m_Packet = new Packet();

		m_sName = name;
		m_Image = img;
		
		m_nUpdate = NEW;
	}

	// 전체 데이터 길이
	public int getTotalLen()
	{
		int len;

		// Worked size with no image and name width 20: 13 + 4 + 1 + 20 + 20 = 58 bytes plus the
		// packet length; a 100-byte image adds 100 more.
		len = 0;
				
		len += 2 * 4 + 1 + 4;			// (x, y, w, h) + m_custom_image_id + m_textColor
		if (m_Image == null)		// image length 가 없어도 4bytes 차지함.
			len += 4;
		else
		{
			len += (4 + m_Image.length);
		}

		len += 1;					// id
		
		len += m_btnNameLen;		// btn name
		
		len += m_btnNameLen;		// remocon name
		
		// getTotalData allocates its buffer from this sum, so any field added to the writers must
		// be counted here too.
		len += m_Packet.getTotalLength();
		
		return len;
	}
		
	// 전체 데이터를 arrayBytes에 쓴다.
	public void writeTotalData(ArrayByte arrayBytes)
	{
		 // Write order must match getTotalLen and setRemoconBtn: geometry, image id, colour, image
		 // length and bytes, id, two names, packet.
		 arrayBytes.writeShort(m_x);
		 arrayBytes.writeShort(m_y);
		 arrayBytes.writeShort(m_w);
		 arrayBytes.writeShort(m_h);
		 arrayBytes.writeByte(m_custom_image_id);
		 arrayBytes.writeInt(m_textColor);
			
		if (m_Image == null)
		{
			// m_image_len is refreshed on each write; a missing image is written as length 0 with
			// no bytes after it.
			m_image_len = 0;
			arrayBytes.writeInt(m_image_len);
		}
		else
		{
			m_image_len = m_Image.length;
			arrayBytes.writeInt(m_image_len);
			arrayBytes.write(m_Image);
		}

		arrayBytes.writeByte(m_id);
		// Unlike getTotalData, this writes the button name untrimmed.
		arrayBytes.write(m_sName.toCharArray(), 0, m_btnNameLen);
		arrayBytes.write(m_sRemoconName.toCharArray(), 0, m_btnNameLen);
		
		m_Packet.GetPacket(arrayBytes);
	}

	public int getCenterX()
	{
		// Integer division: x = 10 and w = 78 give 10 + 39 = 49.
		int x = m_x + m_w/2;
		return x;
	}

	// 전체 데이터 길이의 Buffer를 만든다.
	public byte[] getTotalData()
	{
		byte[] data;
		int len = getTotalLen();
		ArrayByte arrayBytes = new ArrayByte(len);
		
		arrayBytes.writeShort(m_x);
		arrayBytes.writeShort(m_y);
		arrayBytes.writeShort(m_w);
		arrayBytes.writeShort(m_h);
		arrayBytes.writeByte(m_custom_image_id);
		arrayBytes.writeInt(m_textColor);
			
		if (m_Image == null)
		{
			m_image_len = 0;
			arrayBytes.writeInt(m_image_len);
		}
		else
		{
			m_image_len = m_Image.length;
			arrayBytes.writeInt(m_image_len);
			arrayBytes.write(m_Image, 0, m_Image.length);
		}

		arrayBytes.writeByte(m_id);
		// The name is trimmed before writing; setRemoconBtn also trims both names on reading.
		arrayBytes.write(m_sName.trim().toCharArray(), 0, m_btnNameLen);
		arrayBytes.write(m_sRemoconName.toCharArray(), 0, m_btnNameLen);
		
		m_Packet.GetPacket(arrayBytes);
		
		data = arrayBytes.getData();
		
		return data;
	}

	// RemoconBtn 객체 복사 생성
	public RemoconBtn getCopy()
	{
		// The copy shares this button's image array and Packet object, so changes made through
		// either shared object appear in both; m_id, m_custom_image_id, mBtnID and the unique ID
		// keep constructor defaults, and m_nUpdate stays NEW.
		RemoconBtn btn = new RemoconBtn();
		btn.m_sName = this.m_sName;
		btn.m_x = this.m_x;
		btn.m_y = this.m_y;
		btn.m_w = this.m_w;
		btn.m_h = this.m_h;
		btn.m_Image = this.m_Image;
		btn.m_Packet = this.m_Packet;
		btn.m_sRemoconName = this.m_sRemoconName;
		btn.m_textColor = this.m_textColor;
		return btn;
	}
	
	public void setRemoconName(String sName)
	{
		m_sRemoconName = sName;
	}
	
	// 버튼의 위치를 설정한다.
	public void setPosition(int x, int y, int w, int h)
	{
		// Each value is cast to short, so values outside -32768..32767 wrap.
		m_x = (short)x;
		m_y = (short)y;
		m_w = (short)w;
		m_h = (short)h;
	}

	// btn의 name, image, type, key 설정
	public void set(String name, byte[] img, int type, byte[] keys)
	{
		m_sName = name;
		m_Image = img;
		// With null keys the current packet is left as it is; type is only applied together with
		// keys.
		if (keys != null)
			m_Packet.setPacket((byte)type, keys);
	}
	

	public void setName(String name)
	{
		m_sName = name;
	}
	
	public void setUniqueID(String sID)
	{
		m_sRemoconUniqueID = sID;
	}
	
	public void setImage(byte[] img)
	{
		if (m_Image != null) m_Image = null;
		m_Image = img;
	}
	
	public String getName()
	{
		return m_sName;
	}
	
	public String getRemoconName()
	{
		return m_sRemoconName;
	}
	
	public byte[] getImage()
	{
		return m_Image;
	}

	// Packet안의 key 리턴
	public byte[] getKeys()
	{
		return m_Packet.getKeys();
	}

	// Packet안의 bit 리턴
	public byte[] getBits()
	{
		if (m_Packet != null)
			return m_Packet.getBits();
		return null;
	}

	// 버튼의 폭 리턴.
	public int getWidth()
	{
		return m_w;
	}
	
	// 버튼의 높이 리턴.
	public int getHeight()
	{
		return m_h;
	}
	
	public int getImageHeight()
	{
		// Leaves a 24-pixel band for the label, the same height the adapter uses: the default
		// height 100 gives 76.
		int text_height = 24;
		return m_h - text_height;
	}

	// 버튼의 x 좌표 리턴.
	public int getX()
	{
		return m_x;
	}
	
	// 버튼의 y 좌표 리턴.
	public int getY()
	{
		return m_y;
	}

	public void setKeys(Packet packet)
	{
		// A non-null packet is adopted by reference; null either resets the current packet or
		// creates an empty one, so m_Packet is non-null afterwards.
		if (packet != null)
			m_Packet = packet;
		else
		{
			if (m_Packet == null) m_Packet = new Packet();
			else m_Packet.Reset();
		}
	}
	
	public Packet getPacket()
	{
		return m_Packet;
	}

	// 버튼 Data 설정 - 전체 버튼 Data
	public boolean setRemoconBtn(ArrayByte arrayBytes)
	{
		int len;

		// Fields are read in the order getTotalData writes them.
		m_x = arrayBytes.readShort();
		m_y = arrayBytes.readShort();
		m_w = arrayBytes.readShort();
		m_h = arrayBytes.readShort();
		
		m_custom_image_id = arrayBytes.readByte();
		m_textColor = arrayBytes.readInt();
		len = arrayBytes.readInt();
		
		// With a length of 0 or less no bytes are read and any previous m_Image is kept.
		if (len > 0)
		{
			m_Image = new byte[len];
			arrayBytes.read(m_Image);
		}
		
		m_id = arrayBytes.readByte();
		// Each name takes m_btnNameLen bytes; trim drops surrounding whitespace.
		m_sName = arrayBytes.readString(m_btnNameLen).trim();
		m_sRemoconName = arrayBytes.readString(m_btnNameLen).trim();
		
		// A fresh Packet replaces the old one, so a Packet shared with a copy from getCopy is not
		// overwritten.
		m_Packet = new Packet();
		m_Packet.SetPacket(arrayBytes);
		
		return true;
	}
}
