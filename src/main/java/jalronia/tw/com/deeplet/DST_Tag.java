/*
 * Holds a start (s_) and end (e_) month, day and hour as bytes.
 */
package jalronia.tw.com.deeplet;

class DST_Tag {
    byte s_month, e_month;
    byte s_day, e_day;
    byte s_hour, e_hour;
}
