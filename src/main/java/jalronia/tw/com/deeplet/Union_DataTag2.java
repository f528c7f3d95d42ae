/*
 * Holds 11 log list records and 11 system log records; the constructor creates each one, so no
 * slot is null.
 */
package jalronia.tw.com.deeplet;

class Union_DataTag2 {
    _LOG_LIST_DATA_[] logListData = new _LOG_LIST_DATA_[11];
    _Log_[] sysLog = new _Log_[11];
    Union_DataTag2() {
        for(int i =0;i<11;i++) {
            logListData[i] = new _LOG_LIST_DATA_();
            sysLog[i] = new _Log_();
        }
    }
}
