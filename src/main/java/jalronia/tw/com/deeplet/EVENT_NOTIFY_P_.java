/*
 * A plain record of one event notification: vloss, alarm, motion and hdds_failed values with their
 * changed masks, _hi and _3 extensions, and a year-to-second timestamp. No field is initialised,
 * so each one defaults to zero or null.
 */
package jalronia.tw.com.deeplet;

class EVENT_NOTIFY_P_ {
    short vloss, alarm;
    long hdds_failed;
    short year;
    byte mon;
    byte day;
    byte hour;
    byte min;
    byte sec;
    short motion;
    Object gc_ptr;
    short motion_changed_mask, vloss_changed_mask, alarm_changed_mask;
    long hdds_fail_changed_mask;

    short vloss_hi, alarm_hi;
    short motion_hi;
    short motion_hi_changed_mask, vloss_hi_changed_mask, alarm_hi_changed_mask;

    int	motion_3; short alarmEx;
    int	vloss_3; short alarmEx_changed_mask;
    int	alarm_3;

    int motion_3_changed_mask, vloss_3_changed_mask, alarm_3_changed_mask;
}
