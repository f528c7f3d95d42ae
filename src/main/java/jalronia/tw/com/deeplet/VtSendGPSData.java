package jalronia.tw.com.deeplet;

/**
 * GPS data push: type (0 live) and channel, followed by the text.
 */
class VtSendGPSData {
    byte type;
    /**
     * The text follows these two bytes and is not held here.
     */
    byte ch_id;
}
