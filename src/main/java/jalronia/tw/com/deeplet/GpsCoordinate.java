/*
 * Plain holder for one GPS reading tied to a device name and channel.
 */
package jalronia.tw.com.deeplet;

class GpsCoordinate {
    String m_dev_name;
    int m_ch;
    int m_pos;
    double m_speedx10;
    double m_longitude;
    double m_latitude;
}
