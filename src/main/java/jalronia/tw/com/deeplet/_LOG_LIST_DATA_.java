package jalronia.tw.com.deeplet;

/**
 * One 16-byte event log record.
 */
class _LOG_LIST_DATA_ {
    /**
     * 4 + 4 + 2 + six single bytes = 16, the record size.
     */
    int time;
    int node_id;
    short ch;
    byte event_type;
    byte source_id;
    byte hdd_id;
    byte prealarm_time;
    boolean with_log;
    byte reserved;
}
