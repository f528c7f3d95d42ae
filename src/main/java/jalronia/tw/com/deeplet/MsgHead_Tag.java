/*
 * A message record with a 1024-byte buffer (65536/64); init clears the ack flag, ID, length and
 * every byte of the buffer.
 */
package jalronia.tw.com.deeplet;

import java.util.Arrays;

class MsgHead_Tag {
    boolean bAck;
    byte[] byData = new byte[(65536 / 64)];
    int wLength;
    short wMsgID;

    public void init() {

        this.bAck = false;
        this.wMsgID = (short) 0;
        this.wLength = 0;
        Arrays.fill(this.byData, (byte) (0));
    }
}
