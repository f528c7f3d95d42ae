/*
 * Alarm notification record extending TimeSearchInfo with the device address, QR code, receive
 * time, focus channel, recording and playback seconds, flags and ids.
 */
package jalronia.tw.com.deeplet;

class AlarmNotifyInfo extends TimeSearchInfo{
    public String m_device_url;
    public String m_qr_code;
    public long m_receive_time;
    public int m_focus_camera_ch;
    public int m_pre_record_sec;
    public int m_playback_sec;
    public int m_post_playback_sec;
    public int m_flag;
    public int m_type;
    public int m_ctrl_port;
    public int m_notify_Id;
    public long m_alarm_ch;
}
