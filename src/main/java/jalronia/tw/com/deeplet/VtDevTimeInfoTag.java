package jalronia.tw.com.deeplet;

/**
 * Recording time bounds of the device, in seconds.
 */
class VtDevTimeInfoTag {
    /**
     * Alarm and normal recordings each have their own start and end.
     */
    int alarm_start_time;
    int alarm_end_time;
    int normal_start_time;
    int normal_end_time;
}
