/*
 * A message record holding an ack flag, an ID, a length and a one-byte payload; init zeroes all
 * four.
 */
package jalronia.tw.com.deeplet;

class MsgData_Tag {
    boolean bAck;
    int wLength;
    short wMsgID;
    byte[] byData = new byte[1];

    public void init() {
        this.bAck = false;
        this.wMsgID = (short) 0;
        this.wLength = 0;
        this.byData[0] = (byte) 0;
    }
}
