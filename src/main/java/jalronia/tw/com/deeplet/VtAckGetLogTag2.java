package jalronia.tw.com.deeplet;

/**
 * Log reply: kind, count and the records, event or system ones by isEvent.
 */
class VtAckGetLogTag2 {
    boolean isEvent;
    boolean isLogV2;
    int readNumber;
    /**
     * Holds event or system records; read it as isEvent says.
     */
    Union_DataTag2 data = new Union_DataTag2();
}
