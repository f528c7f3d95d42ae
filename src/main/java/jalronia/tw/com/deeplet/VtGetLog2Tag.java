package jalronia.tw.com.deeplet;

/**
 * Log request, 31 bytes with the 4 reserved bytes.
 */
class VtGetLog2Tag {
    boolean isEvent;
    boolean isReset;
    int actType;
    int readNumber;
    int srcId;
    byte eventType;
    int alarm_srcId;
    int srcId_hi;
    int alarm_srcId_hi;
    /**
     * Four reserved bytes keep the request at 31 bytes.
     */
    byte[] reserved = new byte[4];
}
