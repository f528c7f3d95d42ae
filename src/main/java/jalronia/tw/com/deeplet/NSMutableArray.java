/*
 * A plain record of one device's connection settings, all stored as strings: the address, ports,
 * login, RTSP and ONVIF options, QR code, server and camera count.
 */
package jalronia.tw.com.deeplet;

class NSMutableArray
{
	String is_rtsp;

	String deviceName;
	String address;
	String controlPort;
	String dataPort;
	String userName;
	String password;
	String is_default_DVR;
	String autoConnect;
	String mirror_64ch;
	String encrypt_Conn;

	String default_view;

	String qr_code;

	String rtsp_port;
	String ipcam_model;
	String onvif_port;
	String videoStream;

	String serverName;
	String deviceType;

	String number_of_Cameras;
}
