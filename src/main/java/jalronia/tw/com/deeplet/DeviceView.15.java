package jalronia.tw.com.deeplet;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H, View.OnTouchListener {
	public static boolean isPlayBack;

	private TextView m_gpsTextView;

	private int      pb_mode;

	static Obj_UIImageView objArrayView[] = new Obj_UIImageView[75];
	static int m_stream_type = 0;
	private int mainChannel;

	private boolean is_recvAudio;
	public  static String dvr_Btn_title;
	private String lastFocusDvrName;
	public  static Boolean isMultipleDevice = false;

	private int m_first_update_channel = -1;
	private boolean m_first_gps_data;
	private boolean m_is_rtsp;
	private String  m_rtsp_res;
	private int  m_switchable;

	public CurrentDevice currentDevices[];
	private int splitPageNumber = 0;
	private long m_openPBResult = 1;
	private long m_sendPBResult = 1;

	private DeviceData m_device_data;

	private int nowFocusChannel;

	public  boolean stopUpdateView;

	private int currentSplitViewCount;
	private boolean isPlaying;

	public boolean m_is_SbT_MD;
	private boolean m_is_SbT;
	private boolean m_is_SbE;

	private int goBack_count;
	private boolean m_is_pb_normal_play;
	private long last_PB_time;
	private long tmp_PB_time;
	private long PB_time;
	private int PB_goback_time;
	private String m_dev_type;

	public boolean isLocalPB;


	private Bitmap ImgCH_Bitmap[];



	class CurrentDevice {
		int page = 0;
		
		
		String dev_name = "";
		int ch = 0;
		
		
		long PB_time = 0;
		long tmp_PB_time = 0;
		long last_PB_time = 0;

		

		short goBack_count = 0;
		String cms_server = "";
		String dev_type = "";
		boolean is_rtsp = false;

		DeviceData dev_data = null;
	}

	class DeviceContent {
		String dev_name = "";
		String dev_type = "";
		String server_name = "";
		VtServerDevTag child_Data = null;
		boolean is_rtsp = false;
	}

	public enum PB_FLAG_ID_ENUM {
		IS_PB_NORMAL_PLAY(0),
		IS_PB_CLR_TIME_QUEUE(1);

		private int PbIdValue;

		PB_FLAG_ID_ENUM(int value) {
			PbIdValue = value;
		}

		public int get_value() {
			return PbIdValue;
		}
	}

	private void playback_Stop_Btn_Function() {

		int tmp_ch;
		ChangeAllPlayBackBtn(PB_ENUM.PB_STOP.get_value());
		// Local playback is stopped with command 5, and the mirror layout is reloaded from the
		// database when the device is found there; otherwise all 64 channels fall back to
		// unmirrored.
		if (isLocalPB) {
			sendPlayBackcmd(5, "Playback");
			isLocalPB = false;
			pb_mode = 0;
			Arrays.fill(mirrorLocalPBArray, 0);
			String ch_mirror_str = "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0";
			
			if (! isMultipleDevice) { // single
				String device_name = dvr_Btn_title;
				DeviceContent dev_content = getDeviceContent(device_name);
			    if (dev_content != null) {	
				
			    	DataBase myDb = new DataBase(this);
					int count = myDb.GetDevicesCount();
					int deviceIndex = -1;

					// 1.data exists in Child
					if (dev_content.dev_type.equals("DVR/CMS Server")) {
						deviceIndex = myDb.getChildDatabaseIndexByChildName(device_name);
						if (deviceIndex != -1)
							ch_mirror_str = myDb.getChildDataByChildName(device_name).m_mirror_ch_str;
					} else {
						// 2.data exists in Device
						if (dev_content.dev_type.equals("CMS Server"))
							deviceIndex = myDb.getDeviceIndexByName(dev_content.server_name);
						else 
							deviceIndex = myDb.getDeviceIndexByName(dev_content.dev_name);
						
						// The index is checked against the device count before it is read.
						if ((deviceIndex >= 0) && (deviceIndex < count)) {
							DeviceData data = myDb.getDeviceData(deviceIndex);
							ch_mirror_str = data.m_mirror_64ch_string;
						} // if found
					} // else get child
				} // if device exists
			} // if single

			setMirrorView(ch_mirror_str);
			m_first_gps_data = true;

		}
		int last_focus_ch = nowFocusChannel;
		resetZoomParameter();
		
		if (isMultipleDevice) {
			// The current page covers currentDevices[currentSplitViewCount*splitPageNumber] up to,
			// but not including, the next page's first index, e.g. 4 tiles on page 2 gives 8 to
			// 11.
			int currentDeviceIndex = currentSplitViewCount * splitPageNumber;
			int nextDeviceIndex = currentDeviceIndex + currentSplitViewCount;
			int devNumber;
			ArrayList<String> openList = new ArrayList<String>();
			
			m_is_SbE = false;
			m_is_SbT = false;
			m_is_pb_normal_play = false;

		
			// With this flag set every distinct device in the 75 tiles is stopped and closed;
			// otherwise only the last focused device is.
			if (m_is_SbT_MD) {

				// every device
				ArrayList<String> sbtList = new ArrayList<String>();
				for (int i=0; i<75; i++) {
					MapCtrl.SetAudioOutput(false, currentDevices[i].dev_name, currentDevices[i].ch);
					// sbtList makes sure each device name gets stop, close and flag resets only
					// once, even when it fills several tiles.
					if (! sbtList.contains(currentDevices[i].dev_name)) {
						MapCtrl.SetPlaybackCmd(currentDevices[i].dev_name, PB_ENUM.PB_STOP.get_value(), (short)0, (short)0);
						MapCtrl.ClosePlayback(currentDevices[i].dev_name);
						// For a device reached through a CMS server the flags are reset on both
						// the server and the device name.
						if ("DVR/CMS Server".equals(currentDevices[i].dev_type)) {
							MapCtrl.setPlaybackFlags(currentDevices[i].cms_server, PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
							MapCtrl.setPlaybackFlags(currentDevices[i].cms_server, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), false);
					   }
						MapCtrl.setPlaybackFlags(currentDevices[i].dev_name, PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
						MapCtrl.setPlaybackFlags(currentDevices[i].dev_name, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), false);


						
						sbtList.add(currentDevices[i].dev_name);
						MapCtrl.SetRtspPlaybackFlag(currentDevices[i].dev_name, false);
						boolean is_support_rtsp = MapCtrl.IsDeviceSupportRtsp(currentDevices[i].dev_name);
						if ((currentDevices[i].is_rtsp) && is_support_rtsp)
							MapCtrl.DisconnectDevice_DataPort(currentDevices[i].dev_name);
					}
				}
				m_is_SbT_MD = false;
			} else {
				// last focused device only
				MapCtrl.SetAudioOutput(false, lastFocusDvrName, mainChannel);
				MapCtrl.SetPlaybackCmd(lastFocusDvrName, PB_ENUM.PB_STOP.get_value(), (short)0, (short)0);
				MapCtrl.ClosePlayback(lastFocusDvrName);

				DeviceContent sbtContent = getDeviceContent(lastFocusDvrName);
				if ("DVR/CMS Server".equals(sbtContent.dev_type)) {
					MapCtrl.setPlaybackFlags(sbtContent.server_name, PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
					MapCtrl.setPlaybackFlags(sbtContent.server_name, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), false);
				}
				MapCtrl.setPlaybackFlags(lastFocusDvrName, PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
				MapCtrl.setPlaybackFlags(lastFocusDvrName, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), false);


			}
			// The RTSP playback flag is cleared for every tile, and the device names on the
			// current page are collected without duplicates for restarting live view.
			for (int i=0; i<75; i++) {
				MapCtrl.SetRtspPlaybackFlag(currentDevices[i].dev_name, false);
				if ((i >= currentDeviceIndex) && (i < nextDeviceIndex )) {
					if (! openList.contains(currentDevices[i].dev_name)) {
						openList.add(currentDevices[i].dev_name);
					}
				}
			} // for i < 75


			for (int index=0; index<openList.size(); index++ ) {
				DeviceContent dev_content = getDeviceContent(openList.get(index));
				
				
				boolean is_support_rtsp = MapCtrl.IsDeviceSupportRtsp(openList.get(index));


				// Live view is restarted per device with one channel mask for all its tiles on the
				// page; devNumber ends at the last matching tile and supplies the device data.
				if ((is_support_rtsp) && dev_content.is_rtsp) {
					long ch_list = 0;
					devNumber = 0;
					for (int j=currentDeviceIndex; j<nextDeviceIndex; j++) {
						if ((currentDevices[j].is_rtsp) && (openList.get(index).equals(currentDevices[j].dev_name))) {

							tmp_ch = currentDevices[j].ch;

							// Each channel sets one bit of a 64-bit long, e.g. channels 0 and 3
							// give 0b1001 = 9; the bit test keeps a channel listed twice on the
							// page from being added twice, since += of an already-set bit would
							// carry into the next bit.
							long tmp = 1L << tmp_ch;
                            boolean is_choose = (ch_list & tmp) != 0;
                            if (! is_choose) {
                            	ch_list += tmp;
                            }
                            devNumber = j;
						}
					}
		            SendRTSPLiveCH_URLCmd(currentDevices[devNumber].dev_data, ch_list, m_rtsp_res, getRTSPSwitchable(), false, false);

				} else if (isIPCAM_Device(dev_content.dev_type)) {
					long ch_list = 0;
					devNumber = 0;
					for (int j=currentDeviceIndex; j<nextDeviceIndex; j++) {
						if ((currentDevices[j].is_rtsp) && (openList.get(index).equals(currentDevices[j].dev_name))) {

							tmp_ch = currentDevices[j].ch;

							long tmp = 1L << tmp_ch;
                            boolean is_choose = (ch_list & tmp) != 0;
                            if (! is_choose) {
                            	ch_list += tmp;
                            }
                            devNumber = j;
						}
					}
					SendRTSPLiveCH_URLCmd(currentDevices[devNumber].dev_data, ch_list, m_rtsp_res, getRTSPSwitchable(), false, false);

				}
			} // for i < openList.size()
		} else {
			// single device
			MapCtrl.SetAudioOutput(false, dvr_Btn_title, mainChannel);
			MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_STOP.get_value(), (short)0, (short)0);
			MapCtrl.ClosePlayback(dvr_Btn_title);

			DeviceContent dev_content = getDeviceContent(dvr_Btn_title);
			if ("DVR/CMS Server".equals(dev_content.dev_type)) {
				MapCtrl.setPlaybackFlags(dev_content.server_name, PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
				MapCtrl.setPlaybackFlags(dev_content.server_name, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), false);
			}
			MapCtrl.setPlaybackFlags(dvr_Btn_title, PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
			MapCtrl.setPlaybackFlags(dvr_Btn_title, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), false);
			MapCtrl.SetRtspPlaybackFlag(dvr_Btn_title, false);
			boolean is_support_rtsp = MapCtrl.IsDeviceSupportRtsp(dvr_Btn_title);
			if (m_is_rtsp && is_support_rtsp) {
				MapCtrl.DisconnectDevice_DataPort(dvr_Btn_title);
				// restart live view of the shown channels
				long ch_list = 0;
				// In single-device mode only the first 64 tiles can map to channel bits, matching
				// the 64-bit mask.
				for (int i=0; i<64; i++) {
					if (objArrayView[i].is_Show) {
						long tmp = 1L << i;
						if ((ch_list & tmp) == 0) {
							ch_list |= tmp;
						}
					}
				}
				SendRTSPLiveCH_URLCmd(m_device_data, ch_list, m_rtsp_res, m_switchable, false, false);
			}
			m_is_SbT_MD = false;
		}
		
		isPlayBack =false;
		isPlaying =false;
		m_is_SbE = false;
		m_is_SbT = false;
		m_is_pb_normal_play = false;
		clearGoBackParameter();
		
		
		// Every tile's image goes back to its stored channel bitmap once playback stops.
		for (int i=0; i<75; i++) {

			objArrayView[i].img.setImageBitmap(ImgCH_Bitmap[i]);

		} //for (int i=0; i<75; i++)

		if (! isMultipleDevice) {
  			if (m_is_rtsp) {
                setMainBarBtnStateForRTSPDVR( dvr_Btn_title, m_dev_type, m_is_rtsp);
          }
		}
		
		if ((isMultipleDevice) && (! stopUpdateView)) {

  			showSplitForMultipleDevice(splitPageNumber, currentSplitViewCount, -1);
			checkCh();
			recordLastDeviceInfoByPos(splitPageNumber*currentSplitViewCount);

            changeMD_channels();

			// The page rebuild above can move the focus, so the channel focused before stopping is
			// put back.
			this.nowFocusChannel = last_focus_ch;
		}

		m_gpsTextView.setText("");

		setPlayBack(false);
		selectBarMode(0);
		checkCh();

		// Audio receiving that was on before playback is turned back on.
		if (is_recvAudio) {
			audioRecv_Btn_Function(true);


		}

	}

	private void playback_Forward_Btn_Function(int rate) {

		ChangeAllPlayBackBtn(PB_ENUM.PB_FF.get_value());
		if (isLocalPB) {
			// The rate sits in the upper 16 bits above command code 1, e.g. rate 4 gives 0x40001;
			// rewind sends the rate over code 0.
			int tmp_cmd = 1 | (rate << 16);
			sendPlayBackcmd(tmp_cmd, "Playback");
		} else {
			m_is_pb_normal_play = false;
			if (isMultipleDevice)
				playback_MultipleDevice_cmd(PB_ENUM.PB_FF.get_value() | (rate << 16), (short)0, (short)0);
			else {
				// The rate is widened to long before the shift so the command is built in 64 bits.
				MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_FF.get_value() | ((long) rate << 16), (short)0, (short)0);
				DeviceContent dev_content = getDeviceContent(dvr_Btn_title);
				if ("DVR/CMS Server".equals(dev_content.dev_type))
					MapCtrl.setPlaybackFlags(dev_content.server_name, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
				MapCtrl.setPlaybackFlags(dvr_Btn_title, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
		   }
		}
	}
	
	private void playback_Rewind_Btn_Function(int rate) {
		ChangeAllPlayBackBtn(PB_ENUM.PB_FB.get_value());
		if (isLocalPB) {
			int tmp_cmd = rate << 16;
			sendPlayBackcmd(tmp_cmd, "Playback");
		} else {
			m_is_pb_normal_play = false;
			if (isMultipleDevice)
				playback_MultipleDevice_cmd(PB_ENUM.PB_FB.get_value() | (rate << 16), (short)0, (short)0);
			else {
				MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_FB.get_value() | ((long) rate << 16), (short)0, (short)0);
				DeviceContent dev_content = getDeviceContent(dvr_Btn_title);
				if ("DVR/CMS Server".equals(dev_content.dev_type))
					MapCtrl.setPlaybackFlags(dev_content.server_name, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
				MapCtrl.setPlaybackFlags(dvr_Btn_title, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
			}
		}
	}

	private void playback_ForwardToEnd_Btn_Function() {
		ChangeAllPlayBackBtn(PB_ENUM.PB_SF.get_value());
		if (isLocalPB) {
			sendPlayBackcmd(2, "Playback");

		} else {
			m_is_pb_normal_play = false;

			if (isMultipleDevice)
				playback_MultipleDevice_cmd(PB_ENUM.PB_SF.get_value(), (short)0, (short)0);
			else {
				MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_SF.get_value(), (short)0, (short)0);
				DeviceContent dev_content = getDeviceContent(dvr_Btn_title);
				if ("DVR/CMS Server".equals(dev_content.dev_type))
					MapCtrl.setPlaybackFlags(dev_content.server_name, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
				MapCtrl.setPlaybackFlags(dvr_Btn_title, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
			}
		}
	}
	
	private void playback_Backward5s_Btn_Function() {
		// Local playback steps back with command 6; remote playback always leaves go-back in
		// normal play so the button state and the playing state agree.
		if (isLocalPB) {
			ChangeAllPlayBackBtn(-1);
			sendPlayBackcmd(6, "Playback");
		} else  {
			if (isMultipleDevice) {
                playback_MultipleDevice_cmd(PB_ENUM.PB_GO_BACK.get_value(), (short)0, (short)0);
                if ( ! m_is_pb_normal_play) {
                	ChangeAllPlayBackBtn(PB_ENUM.PB_PLAY.get_value());
                	playback_MultipleDevice_cmd(PB_ENUM.PB_PLAY.get_value(), (short)0, (short)0);
                }
                
			} else {

                DeviceContent dev_content = getDeviceContent(dvr_Btn_title);
				getPB_avg_goback_time(dvr_Btn_title);

				// The time queue is cleared on the server as well as on the device before going
				// back.
				if ("DVR/CMS Server".equals(dev_content.dev_type)) {
					MapCtrl.setPlaybackFlags(dev_content.server_name, PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
				}

				    MapCtrl.setPlaybackFlags(dvr_Btn_title, PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);

				    // Play is sent only when playback was not already normal play, so repeated
				    // go-backs do not resend it.
				    if ( ! m_is_pb_normal_play) {
				    	ChangeAllPlayBackBtn(PB_ENUM.PB_PLAY.get_value());
					    MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_PLAY.get_value(), (short)0, (short)0);
					    m_is_pb_normal_play = true;

				   		// DVR or CMS 
				   		if ("DVR/CMS Server".equals(dev_content.dev_type)) {
							MapCtrl.setPlaybackFlags(dev_content.server_name, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
						}
						MapCtrl.setPlaybackFlags(dvr_Btn_title, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
				    }
			}
		}
	}

    private void getPB_avg_goback_time(String dev_name) {
		Date PB_datetime;

		DeviceContent dev_content = getDeviceContent(dev_name);
		if ("DVR/CMS Server".equals(dev_content.dev_type)) {
            PB_goback_time = MapCtrl.getGoBackPlaybackTime(dev_content.server_name);
            // This model gets 2 more seconds of go-back than the server reports.
            if (MapCtrl.isDVR_HI353X_S7xx(dev_name))
                PB_goback_time += 2;
        } else {
            PB_goback_time = MapCtrl.getGoBackPlaybackTime(dev_name);

        }


        // Devices that support go-back get a relative go-back command and then play; the others
        // are reopened by absolute time on the shown channels.
        if (MapCtrl.IsSupportPB_GoBack(dev_name)) {
        	
			MapCtrl.SetPlaybackCmd(dev_name, PB_ENUM.PB_GO_BACK.get_value(), (short)1, (short)(PB_goback_time));
			MapCtrl.SetPlaybackCmd(dev_name, PB_ENUM.PB_PLAY.get_value(), (short)0, (short)(0));

		} else {
        	long channelBitMask1 = 0;
        	long channelBitMask2 = 0;
        	
    	    if (isMultipleDevice) {
    	    	/**
    	    	 * build channel bitmask of this device on the current page
    	    	 */
    	    	int currentDeviceIndex = splitPageNumber * currentSplitViewCount;
    			int nextDeviceIndex = currentSplitViewCount + currentDeviceIndex;
    			int update_index = -1;

		        for (int i=currentDeviceIndex; i<nextDeviceIndex; i++) {
					if (dev_name.equals(currentDevices[i].dev_name)) {
						int tmpNum = currentDevices[i].ch;
					    // Channels 0 to 31 go into channelBitMask1, and channel n of 32 or more
					    // sets bit n-32 of channelBitMask2, e.g. channel 35 sets bit 3.
					    if (tmpNum < 32) {
							long tmpBit = 1L << tmpNum;
						    boolean is_choose = (channelBitMask1 & tmpBit) != 0;
						    if (! is_choose) // different
						    	channelBitMask1 += tmpBit;
						} else { // >= 32
							long tmpBit = 1L << (tmpNum - 32);
						    boolean is_choose = (channelBitMask2 & tmpBit) != 0;
						    if (! is_choose) {// different
					    	    channelBitMask2 += tmpBit;
						    }
					    }
					    if (update_index == -1) {
					    	update_index = i;
					    }
					}
				}

				
                // Same position as the last go-back means the device has not yet reported a new
                // time, so the target is stepped back from the previous target instead of the
                // reported time, letting repeated presses keep moving back.
                if (currentDevices[update_index].PB_time == currentDevices[update_index].last_PB_time) { // need to sync and avoid goBack to rewind
                	
                	if (currentDevices[update_index].goBack_count == 1) {
    					// Times are kept in seconds and Date needs milliseconds, e.g. PB_time 1000
    					// with a go-back of 5 gives 995000.
    					currentDevices[update_index].tmp_PB_time = (currentDevices[update_index].PB_time - PB_goback_time) * 1000l;
                	} else {
                    	currentDevices[update_index].tmp_PB_time = currentDevices[update_index].tmp_PB_time - (PB_goback_time * 1000l);
                	}
                	PB_datetime = new Date(currentDevices[update_index].tmp_PB_time);
					currentDevices[update_index].goBack_count = (short) (currentDevices[update_index].goBack_count + 1);
                } else {
                	PB_datetime = new Date((currentDevices[update_index].PB_time - PB_goback_time) * 1000l);
                	currentDevices[update_index].goBack_count = 1;
                }
                currentDevices[update_index].last_PB_time = currentDevices[update_index].PB_time;

    	    } else { // if (isMultipleDevice)
    	    	
    	    	/**
    	    	 * build goback channel bitmask
    	    	 */
    	    	for (int i=0 ;i<75; i++) {
	                boolean is_show = (objArrayView[i].is_Show == true);
	                
        			if (is_show) {
			           		
                        if (i < 32) {
							channelBitMask1 += (1L << i);
                        } else {
						    long tmpBit = 0x01;
							int tmpNum = i - 32;
							long tmpVal = tmpBit << tmpNum;
							channelBitMask2 += tmpVal;
                        }
        			} 
    	    	}
    	    	
        		// Same rule as the multi-device branch, but on the second press in a row the first
        		// step goes back twice PB_goback_time, e.g. PB_time 1000 with go-back 5 gives
        		// 990000 ms.
        		if (PB_time == last_PB_time) { // need to sync and avoid goBack to rewind
            		if (goBack_count == 1) {
    					tmp_PB_time = (PB_time - (PB_goback_time * 2L))* 1000l;
            		} else {
                    	tmp_PB_time = tmp_PB_time - (PB_goback_time * 1000l);
            		}
            		PB_datetime = new Date(tmp_PB_time);
    				goBack_count = goBack_count + 1;
        		} else {
                	PB_datetime = new Date((PB_time - PB_goback_time)*1000l);
        			goBack_count = 1;
        		}
        		last_PB_time = PB_time;		    

    	    } // if (isMultipleDevice)

			// The playback time is split into fields in the device's own time zone; with no zone
			// known, no reopen is sent and the counters above stay advanced.
			TimeZone tz = MapCtrl.getDVRTimeZone(dev_name);
			if (tz != null) {
			    final Calendar c = Calendar.getInstance(tz);
			    c.setTime(PB_datetime);
				int year = c.get(Calendar.YEAR);
				// Calendar months count from 0, so 1 is added to give 1 to 12.
				int month = c.get(Calendar.MONTH)+1;
				int day = c.get(Calendar.DAY_OF_MONTH);
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				int sec = c.get(Calendar.SECOND);

				m_openPBResult = MapCtrl.PlaybackOpenByTime(dev_name, channelBitMask1, channelBitMask2, (byte) 15, (short)year, (short)month, (short)day, (short)hour, (short)minute, (short)sec, m_stream_type);
				m_sendPBResult = MapCtrl.SetPlaybackCmd(dev_name, Message_H.PB_ENUM.PB_PLAY.get_value(), (short)0, (short)0);
				if (! isMultipleDevice) {
			    	m_first_update_channel = -1;
				}
			}
        }
	}
	
	// sets the given playback flag once per device (and its CMS server)
	private void setALLMultipleDeviceGoBackFlag(int flag_id, boolean flag_value) {
		ArrayList<String> list_pb = new ArrayList<String>();
		for (int i=0; i<75; i++) {
			if (! list_pb.contains(currentDevices[i].dev_name)) {
				if ("DVR/CMS Server".equals(currentDevices[i].dev_type))
					MapCtrl.setPlaybackFlags(currentDevices[i].cms_server, flag_id, flag_value);
				
				MapCtrl.setPlaybackFlags(currentDevices[i].dev_name, flag_id, flag_value);
				list_pb.add(currentDevices[i].dev_name);
			}				
		}
		list_pb.clear();
	}
}
