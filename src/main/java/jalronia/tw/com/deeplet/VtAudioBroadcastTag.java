package jalronia.tw.com.deeplet;

/**
 * Audio broadcast request: icmd 0 starts and 1 stops.
 */
class VtAudioBroadcastTag {
    /**
     * Sent as an int; only 0 and 1 mean anything.
     */
    int icmd;
}
