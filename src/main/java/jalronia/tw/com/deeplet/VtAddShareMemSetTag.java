package jalronia.tw.com.deeplet;

/**
 * Additional share memory set request: count, id and length, then the table, which is one of the
 * three below.
 */
class VtAddShareMemSetTag {
    int counts;
    int share_mem_id;
    int length;
    /**
     * One of these three carries the table; the others may be null.
     */
    AlarmIns16_Tag alarmIn_data;
    AlarmIns32_Tag alarmIn32_data;
    AlarmSrcs_Tag alarmSrcs_data;
}
