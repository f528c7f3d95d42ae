package jalronia.tw.com.deeplet;

/**
 * Broken-down time as in C struct tm (year counted from 1900, month 0-11), 36 bytes.
 */
class my_tm {
    int tm_sec;
    int tm_min;
    int tm_hour;
    int tm_mday;
    int tm_mon;
    /**
     * Years since 1900: a tm_year of 124 means 1900 + 124.
     */
    int tm_year;
    int tm_wday;
    int tm_yday;
    int tm_isdst;
}
