/*
 * Maps each supported camera model to an RTSP URI template and a four-entry list of profile names.
 * The bracketed tokens in the templates match the USERNAME to PROFILENAME constants, so a caller
 * can fill them in with string replacement. get_uri_format and get_profile_name_list compare this
 * constant's number against each model in turn and return the matching pair.
 */
package jalronia.tw.com.deeplet;

interface IPCAM_MODEL_FORMAT
{
	final static String USERNAME = "[username]";
	final static String PASSWORD = "[password]";
	final static String IPADDRESS = "[ip_address]";
	final static String RTSPPORT = "[rtsp_port]";
	final static String PROFILENAME = "[profilename]";

	public enum IPCAM_MODEL
	{
		/**
		 * The numbers are distinct, and the lookup methods rely on that because they match by
		 * value, not by identity.
		 */
		AMTK(1),
		AUVISS(2),
		GKB(3),
		KCA(4),
		SHANY(5);

		private int model_num;

		IPCAM_MODEL(int i)
		{
			this.model_num = i;
		}

		public int get_value()
		{
			return this.model_num;
		}

		public String get_uri_format()
		{
			if (this.model_num == AMTK.get_value())
			{
				return AMTK_URI_FORMAT;
			}
			if (this.model_num == AUVISS.get_value())
			{
				return AUVISS_URI_FORMAT;
			}
			if (this.model_num == GKB.get_value())
			{
				return GKB_URI_FORMAT;
			}
			if (this.model_num == KCA.get_value())
			{
				return KCA_URI_FORMAT;
			}
			if (this.model_num == SHANY.get_value())
			{
				return SHANY_URI_FORMAT;
			}

			// Each of the five constants matches one branch above, so null comes back only for a
			// number none of them carries.
			return null;
		}

		public String[] get_profile_name_list()
		{
			if (this.model_num == AMTK.get_value())
			{
				return AMTK_PROFILE_LIST;
			}
			if (this.model_num == AUVISS.get_value())
			{
				return AUVISS_PROFILE_LIST;
			}
			if (this.model_num == GKB.get_value())
			{
				return GKB_PROFILE_LIST;
			}
			if (this.model_num == KCA.get_value())
			{
				return KCA_PROFILE_LIST;
			}
			if (this.model_num == SHANY.get_value())
			{
				return SHANY_PROFILE_LIST;
			}

			return null;
		}

		/**
		 * [profilename] is the token that selects the stream, and its value comes from the
		 * matching profile list.
		 */
		final static String AMTK_URI_FORMAT = "rtsp://[username]:[password]@[ip_address]:[rtsp_port]/media/media.amp?streamprofile=[profilename]";
		final static String AUVISS_URI_FORMAT = "rtsp://[username]:[password]@[ip_address]:[rtsp_port]/[profilename]";
		final static String GKB_URI_FORMAT = "rtsp://[username]:[password]@[ip_address]:[rtsp_port]/live[profilename].sdp";
		final static String KCA_URI_FORMAT = "rtsp://[username]:[password]@[ip_address]:[rtsp_port]/live/ch0[profilename]_0";
		final static String SHANY_URI_FORMAT = "rtsp://[username]:[password]@[ip_address]:[rtsp_port]/[profilename]";
		/**
		 * This holds the same prefix that IPCAM_Information.SetRTSPURI builds inline before
		 * appending its own query string.
		 */
		final static String STANDARD_FORMAT = "rtsp://[username]:[password]@[ip_address]:[rtsp_port]/";

		/**
		 * Each list has four entries for indexes 0 to 3, the same four width tiers that
		 * GetProfileNameByResolution picks from. Repeated names mean several tiers share one
		 * stream.
		 */
		final static String[] AMTK_PROFILE_LIST = {"profile1","profile2","profile2","profile2"};
		final static String[] AUVISS_PROFILE_LIST = {"1","2","2","2"};
		/**
		 * The trailing comma adds no element, so this list still has four entries.
		 */
		final static String[] GKB_PROFILE_LIST = {"1","2","3","4",};
		final static String[] KCA_PROFILE_LIST = {"0","1","2","2",};
		final static String[] SHANY_PROFILE_LIST = {"h264main","h264sub","h264sub","h264sub"};
	}
}
