package jalronia.tw.com.deeplet;

/**
 * Log reply header after the result byte, 5 bytes: a flags byte (bit 0 event log) and the record
 * count.
 */
class VtAckGetLogHeadTag {
    /**
     * Taken from bit 0 of the flags byte.
     */
    boolean isEvent;
    int readNumber;
}
