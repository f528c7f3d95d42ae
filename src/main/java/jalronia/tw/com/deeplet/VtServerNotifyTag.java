package jalronia.tw.com.deeplet;

/**
 * Server notify: int type at 0, 4-byte ip at 4, 81-byte device name at 8, 32 ints at 89.
 */
class VtServerNotifyTag {
    int type;
    char[] dev_ip_addr = new char[4];
    char[] dev_name = new char[81];
    /**
     * Starts at offset 89; 32 ints make 128 bytes, ending at 217.
     */
    int[] reserved = new int[32];
}
