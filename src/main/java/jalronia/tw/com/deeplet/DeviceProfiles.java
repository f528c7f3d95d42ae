/*
 * Holds a device name and per-profile URL, width and height lists; the lists start null and
 * profileSize starts at 0.
 */
package jalronia.tw.com.deeplet;

import java.util.ArrayList;

class DeviceProfiles {
    String m_device_name;
    int profileSize;
    ArrayList<String> m_urls;
    ArrayList<Integer> m_width;
    ArrayList<Integer> m_height;

    DeviceProfiles() {
        m_device_name = "";
        m_urls = null;
        m_width = null;
        m_height = null;
        profileSize = 0;
    }
}
