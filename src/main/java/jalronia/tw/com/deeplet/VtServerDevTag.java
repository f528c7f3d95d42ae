package jalronia.tw.com.deeplet;

/**
 * One child device of a server login reply, a 135-byte record: 4-byte ip, control and data ports,
 * 81-byte device name, 15-byte user, 15-byte password and 16 reserved bytes. The arrays start
 * allocated because callers copy into them.
 */
class VtServerDevTag {
    byte[] dev_ip_addr = new byte[4];
    short ctrl_port;
    short data_port;
    /**
     * Each char stands for one byte of the record: 4+2+2+81+15+15+16 = 135.
     */
    char[] dev_name = new char[81];
    char[] name = new char[15];
    char[] pwd = new char[15];
    char[] resecved = new char[16];
}
