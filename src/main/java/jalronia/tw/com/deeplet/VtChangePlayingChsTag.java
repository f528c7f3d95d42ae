package jalronia.tw.com.deeplet;

/**
 * Playback channel masks and data filters for channels 0-31 and 32-63.
 */
class VtChangePlayingChsTag {
    /**
     * Channel 33 is bit 1 of chs32_hi, since _hi starts at 32.
     */
    int chs;
    int dataFilter;
    int chs32_hi;
    int dataFilter32_hi;
}
