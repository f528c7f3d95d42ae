/*
 * A plain record tying a device name to a group ID, a group table name and a has-data flag.
 */
package jalronia.tw.com.deeplet;

class MultipleDeviceData
{
	int m_group_id;
	boolean m_have_data;
	String m_dev_name;
	String m_group_table_name;
}
