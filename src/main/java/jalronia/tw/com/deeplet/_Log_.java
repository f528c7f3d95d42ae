package jalronia.tw.com.deeplet;

/**
 * One 8-byte system log record.
 */
class _Log_ {
    /**
     * 4 + 2 + 2 = 8 bytes per record.
     */
    int Time;
    short Type;
    short reserved;
}
