/*
 * A plain holder for one device's saved settings: names and type, address, credentials, ports,
 * connection options, stream, default view, camera count, mirror and QR strings.
 */
package jalronia.tw.com.deeplet;

class DeviceData {
    String m_dev_name;
    String m_server_name;
    String m_dev_type;
    String m_ipcam_model;
    String m_ip_addr;
    String m_username;
    String m_password;
    int m_data_port;
    int m_ctrl_port;
    int m_onvif_port;
    int m_rtsp_port;
    boolean m_rtsp;
    boolean m_encrypt_Conn;
    boolean m_auto_connnect;
    String m_video_stream;
    int m_default_view;
    int m_is_default_DVR;
    int m_number_of_cameras;
    String m_mirror_64ch_string;
    String m_qrcode_string;
}
