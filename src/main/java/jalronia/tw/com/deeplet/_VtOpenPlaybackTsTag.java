package jalronia.tw.com.deeplet;

/**
 * Open playback by time: a 16-byte channel record followed by the start time.
 */
class _VtOpenPlaybackTsTag {
    Lld_Tag lld = new Lld_Tag();
    my_tm tm_play = new my_tm();

    /**
     * Laid out like _LOG_LIST_DATA_, with the node id replaced by the channel 32-63 mask and the
     * last bytes by a checksum and the channel 16-31 mask.
     */
    static class Lld_Tag {
        int time;
        /**
         * Bit n is channel 32+n; chs_hi below likewise holds channels 16-31 as bit n-16.
         */
        int chs32_hi;
        short ch;
        byte event_type;
        byte source_id;
        byte hdd_id;
        byte checksum;
        short chs_hi;
    }
}
