/*
 * Carries the parameters of a time search: date and time fields, a stream type, two 64-element
 * channel bit arrays and a device name, with both arrays filled with zeros in the constructor.
 */
package jalronia.tw.com.deeplet;

import java.util.Arrays;

class TimeSearchInfo {
    public short m_year, m_month, m_day, m_hour, m_minute, m_second;

    public int m_stream_type;

    public int m_ch_bits[] = new int[64];
    public int m_ch_bits32[] = new int[64];

    public String m_device_name;

    TimeSearchInfo() {
        Arrays.fill(m_ch_bits, 0);
        Arrays.fill(m_ch_bits32, 0);
    }
}
