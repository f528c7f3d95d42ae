package jalronia.tw.com.deeplet;

/**
 * Playback command: command, media, speed, then the go-back unit and value.
 */
class VtSetPlaybackCmdTagEx {
    int cmd;
    int nMedia;
    int speed;
    short wUnit;
    short wValue;

    /**
     * Zeroes every field, so one instance can be reused between commands.
     */
    public void clear() {
        cmd = 0;
        nMedia = 0;
        speed = 0;
        wUnit = 0;
        wValue = 0;
    }
}
