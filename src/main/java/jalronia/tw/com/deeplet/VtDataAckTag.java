package jalronia.tw.com.deeplet;

/**
 * Data packet acknowledge: the packet's send number and its 12 tp bytes.
 */
class VtDataAckTag {
    long dwSendNo;
    /**
     * Echoes the packet's 12 tp bytes; keep it at 12.
     */
    byte[] tp = new byte[12];
}
