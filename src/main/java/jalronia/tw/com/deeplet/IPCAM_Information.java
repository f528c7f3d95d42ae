/*
 * Builds the RTSP address for one camera channel from the device's stored connection data. The
 * constructor looks the model up in Config_H.STR_CONNTYPETYPE_ARR. When the model is found, it
 * stores the channel, audio flag and switchable value, then assembles the URI once. When the model
 * is not found, the constructor returns early, and GetRTSPURI then returns an empty string.
 */
package jalronia.tw.com.deeplet;

import android.net.Uri;

public class IPCAM_Information
{
	private int 		m_model_index;
	private int 		sel_ch;
	private boolean 	is_audl;
	private int 		m_switchable;
	private String[] 	m_profile_list;
	private String		m_rtsp_uri;

	public IPCAM_Information(DeviceData device_data_p, int sel_ch, String resolution, boolean is_audl, int _switchable)
	{
		// An index of -1 means the model string matched no entry, so every later field keeps its
		// default value.
		this.m_model_index = GetModelIndex(device_data_p.m_ipcam_model);
		if (this.m_model_index == -1) return;

		this.sel_ch = sel_ch;
		this.is_audl = is_audl;
		this.m_switchable = _switchable;
		this.m_rtsp_uri = SetRTSPURI(device_data_p, resolution);
	}

	private String SetRTSPURI(DeviceData device_data_p, String resolution)
	{
		// The audio flag only chooses the path segment, and both paths take the same query
		// parameters.
		String method = this.is_audl ? "live_audio?" : "live_video?";
		// Uri.encode escapes the brackets, so the credentials cannot bring back a placeholder
		// token for a later replace. For example, sel_ch 0 with resolution "1280x720" ends in
		// "camera=1&resolution=1280x720&switchable=…".
		return  "rtsp://[username]:[password]@[ip_address]:[rtsp_port]/"
				.replace("[username]", Uri.encode(device_data_p.m_username))
				.replace("[password]", Uri.encode(device_data_p.m_password))
				.replace("[ip_address]", "[" + device_data_p.m_ip_addr+ "]")
				.replace("[rtsp_port]", String.valueOf(device_data_p.m_rtsp_port))+method+
				"profile=h264"+"&camera="+(this.sel_ch+1)+"&resolution="+resolution+"&switchable=" + this.m_switchable;
	}

	public String GetRTSPURI()
	{
		if (this.m_model_index ==  -1) return "";
		return this.m_rtsp_uri;
	}

	private int GetModelIndex(String ipcam_model)
	{
		for (int x = 0; x < Config_H.STR_CONNTYPETYPE_ARR.length; x++)
		{
			if (ipcam_model.equals(Config_H.STR_CONNTYPETYPE_ARR[x]))
			{
				return x;
			}
		}
		return -1;
	}

	// Picks one of four profile names by the width part of a "WxH" resolution
	private String GetProfileNameByResolution(String resolution)
	{
		// Only the part before the first "x" is parsed, and a non-numeric width throws
		// NumberFormatException. For example, "1920x1080" gives width 1920, which is above 1440,
		// so it takes index 0, while "640x480" takes index 2.
		int width = Integer.parseInt(resolution.split("x")[0]);
		String profileName = "";
		if (width > 1440)
			profileName = m_profile_list[0];
		else if (width > 720)
			profileName = m_profile_list[1];
		else if (width > 400)
			profileName = m_profile_list[2];
		else
			profileName = m_profile_list[3];

		return profileName;
	}
}
