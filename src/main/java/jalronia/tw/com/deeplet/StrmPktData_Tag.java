/*
 * A stream data packet record whose Init sets fixed values: zero start code and length, token 12,
 * a constant send number and a fixed 12-byte tp pattern with bytes 4-7 zero.
 */
package jalronia.tw.com.deeplet;

class StrmPktData_Tag
{
    StrmPktData_Tag()
    {
        Init();
    }

    public void Init()
    {
        dwStartCode = 0;
        dwLength    = 0;
        dwToken     = 12;
        dwSendNo    = 0x0DC8F465;

        tp[0]       = (byte)0xF3;
        tp[1]       = (byte)0x2C;
        tp[2]       = (byte)0x3B;
        tp[3]       = (byte)0x30;

        tp[4]       = 0;
        tp[5]       = 0;
        tp[6]       = 0;
        tp[7]       = 0;

        tp[8]       = (byte)0xA0;
        tp[9]       = (byte)0x1C;
        tp[10]      = (byte)0xB0;
        tp[11]      = (byte)0x0D;

        byData[0]   = 0;
    };

    int dwStartCode;    //保持一个同步码
    int dwLength;       //保持刨去<开始码>部分，长度字段让其后的所有部分总体字节大小
    int dwToken;
    int dwSendNo;       //保持表识该数据包的唯一序列号

    byte[] tp = new byte[12];

    /**
     * A single-byte buffer that Init clears.
     */
    byte[] byData = new byte[1];

}
