/*
 * A mutable message holder with a command, an ack flag and a 16384-byte parameter buffer, whose
 * used length is param_len.
 */
package jalronia.tw.com.deeplet;

import java.util.Arrays;

class Message_Tag
{
	 short cmd;
	 boolean bAck;
	 int param_len;
	 byte[] param;

	Message_Tag()
	{
		this.param = new byte[16384];
	}
	
	/**
	 * Resets all fields and zeroes the full 16384-byte buffer so the object can be reused.
	 */
	public void clear()
	{
		this.bAck = false;
		this.cmd = 0x00;
		this.param_len = 0;
		Arrays.fill(this.param, (byte) 0);
	}
}
