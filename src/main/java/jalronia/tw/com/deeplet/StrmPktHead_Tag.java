/*
 * A stream packet header with four int fields and a 12-byte tp array, all zeroed by Init.
 */
package jalronia.tw.com.deeplet;

class StrmPktHead_Tag
{
    /**
     * 28 bytes: four 4-byte ints plus the 12-byte tp array.
     */
    static final int BYTES_SIZE = 4+4+4+4+12;

    int dwStartCode;                    //保持一个同步码
    int dwLength;                       //保持刨去<开始码>部分，长度字段让其后的所有部分总体字节大小
    int dwToken;
    int dwSendNo;                       //保持表识该数据包的唯一序列号

    StrmPktHead_Tag()
    {
        Init();
    }

    public void Init()
    {
        dwStartCode = 0;
        dwLength = 0;
        dwToken = 0;
        dwSendNo = 0;

        for (int i=0; i<12; i++) {tp[i] = 0;}
    };

    byte[] tp = new byte[12];
}
