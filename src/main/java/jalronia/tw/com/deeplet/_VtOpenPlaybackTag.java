package jalronia.tw.com.deeplet;

/**
 * Open playback request: an event log record followed by the start time.
 */
class _VtOpenPlaybackTag {
    _LOG_LIST_DATA_ lld = new _LOG_LIST_DATA_();
    /**
     * The start time follows the 16-byte record as a 36-byte my_tm.
     */
    my_tm tm_play = new my_tm();
}
