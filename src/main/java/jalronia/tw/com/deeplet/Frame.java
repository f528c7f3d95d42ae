/*
 * Mutable holder for one frame: a byte buffer plus channel, names, timing and encoding fields.
 * Both constructors set the same defaults and differ only in whether the buffer is newly allocated
 * or taken from the caller.
 */
package jalronia.tw.com.deeplet;

class Frame {
	
	int   m_bytesRead;
	int   m_ch;
	byte  m_byEncSize;
	String m_camName;
	byte [] m_ch_buffer;
	int   m_nowTime;
	byte  m_byFrameType;
	Message_H.VideoFormat m_videoFormat;

	String m_devName;
	boolean m_is_sdevice;

	int m_magic_no;
	byte m_byEnc_std;
	double m_pts;
	float m_vsync_time;

	public Frame(int bufsize)
	{
		m_bytesRead = 0;
		m_ch = -1;
		m_camName = "";
		m_byEncSize = (byte) -1;
		m_ch_buffer = new byte[bufsize];
		m_nowTime = 0;
		m_devName = "";
		m_is_sdevice = false;

		m_magic_no = -1;
		m_pts = 0.0;
		m_vsync_time = 0.0f;
		m_byEnc_std = (byte) 0x10;
	}
	
	/**
	 * Keeps the caller's array itself, not a copy, so writes through either reference are visible
	 * to both.
	 */
	public Frame(byte [] byBuf)
	{
		m_bytesRead = 0;
		m_ch = -1;
		m_camName = "";
		m_byEncSize = (byte) -1;
		m_ch_buffer = byBuf;
		m_nowTime = 0;
		m_devName = "";
		m_is_sdevice = false;

		m_magic_no = -1;
		m_pts = 0.0;
		m_vsync_time = 0.0f;
		m_byEnc_std = (byte) 0x10;
	}
}
