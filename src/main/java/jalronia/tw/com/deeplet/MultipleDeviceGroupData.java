/*
 * A plain record that places a device's camera in a group, with its server, position, split-window
 * layout and an RTSP flag.
 */
package jalronia.tw.com.deeplet;

class MultipleDeviceGroupData
{
	String m_cms_server_name;
	String m_dev_name;
	String m_dev_type;
	int m_group_id;
	int m_camera_id;
	int m_position_index;
	int m_number_of_split_windows;
	int m_page_number_of_split_windows;
	boolean m_rtsp;
}
