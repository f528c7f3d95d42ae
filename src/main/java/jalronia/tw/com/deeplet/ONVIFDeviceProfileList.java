/*
 * Stores each device's stream profiles (URL, width and height) in a static shared list and picks
 * the URL that best fits a requested size. A caller must assign the list first, because while it
 * is null, saving does nothing and lookups return an empty string. removeDeviceProfilesData clears
 * the list and sets it to null, so saving stops again until the list is reassigned.
 */
package jalronia.tw.com.deeplet;

import java.util.ArrayList;

public class ONVIFDeviceProfileList {
	public static ArrayList<DeviceProfiles> m_deviceProfiles_list;
	
	public static void saveProfileInfo(String tmp_dev,
										int video_w[],
										int video_h[],
										int tmp_cnt,
										String url_list[])
	{
		if(m_deviceProfiles_list == null)
			return;
		
		DeviceProfiles dev_profile = new DeviceProfiles();
		dev_profile.m_device_name = tmp_dev;
		dev_profile.m_urls = new ArrayList<String>();
		dev_profile.m_width = new ArrayList<Integer>();
		dev_profile.m_height = new ArrayList<Integer>();
		
		String url = "";
		// Only the first tmp_cnt entries are read, so each array needs at least that many.
		// Skipping entries with a null or empty URL keeps the three lists aligned by index.
		for(int profile=0;profile < tmp_cnt;profile++)
		{
			url = url_list[profile];
			if(url != null && !url.equals(""))
			{
				dev_profile.m_width.add(video_w[profile]);
				dev_profile.m_height.add(video_h[profile]);
				dev_profile.m_urls.add(url_list[profile]);
			}
		}
		
		synchronized (m_deviceProfiles_list)
		{		
			// A second save under the same name adds another entry, but lookups use only the first
			// one that matches.
			m_deviceProfiles_list.add(dev_profile);	
		}		
	}
	
	public static String getProfileStreamInfo(String tmp_dev, int width, int height)
	{	
		String ret_url = "";
		if(m_deviceProfiles_list == null)
			return ret_url;
		
		synchronized (m_deviceProfiles_list)
		{
			int size = m_deviceProfiles_list.size();
			for(int idx=0;idx < size;idx++)
			{
				DeviceProfiles dev_profile = (DeviceProfiles)m_deviceProfiles_list.get(idx);
				String dev_name = dev_profile.m_device_name;
				if(dev_name.equals(tmp_dev))
				{
					// pick the profile whose diagonal is closest to the requested size
					int request = (int)Math.sqrt(Math.pow(width, 2)+Math.pow(height, 2));
					// A request for 1280x720 gives a diagonal of 1468, so profiles 1920x1080
					// (2202, gap 734) and 640x480 (800, gap 668) resolve to 640x480. On a tie the
					// earlier profile wins because of the strict less-than, and a gap of 9999 or
					// more is never chosen.
					int min_gap_off = 9999;

					for(int w_h=0;w_h < dev_profile.m_width.size();w_h++)
					{
						int profile_size = (int)Math.sqrt(Math.pow(dev_profile.m_width.get(w_h), 2)+Math.pow(dev_profile.m_height.get(w_h), 2));
						int gap_off = profile_size - request;
						if(Math.abs(gap_off) < min_gap_off)
						{
							min_gap_off = Math.abs(gap_off);
							ret_url = (String)dev_profile.m_urls.get(w_h);
							if(ret_url == null)
								ret_url = "";
						}
					}
					break;
				}
			}
		}
		
		return ret_url;
	}
	
	public static void removeDeviceProfilesData()
	{
		if(m_deviceProfiles_list == null)
			return;
		
		synchronized (m_deviceProfiles_list)
		{
			m_deviceProfiles_list.clear();
			m_deviceProfiles_list = null;
		}
	}	
}
