package jalronia.tw.com.deeplet;

/**
 * The 36-byte extension of an open playback request: period, flag, two data filters and 20
 * reserved bytes.
 */
class VtOpenPlayback1Tag {
    int pb_period;
    int pb_flag;
    int dataFilter;
    int dataFilter32_hi;
    /**
     * 4 ints of 4 bytes plus these 20 bytes give the 36 bytes.
     */
    byte[] reserved = new byte[20];
}
