package jalronia.tw.com.deeplet;

/**
 * Share memory set request: the id, then the table, which is one of the three below.
 */
class VtShareMemSetTag {
    int share_mem_id;
    /**
     * One of these three carries the table for share_mem_id.
     */
    Auth_Tag auth_data;
    SysData_Tag sysdata_data;
    AlarmIns16_Tag alarmIn_data;
}
