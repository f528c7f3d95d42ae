package jalronia.tw.com.deeplet;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import java.util.ArrayList;

public class DeviceView extends BaseActivity implements MapCtrl_H,Message_H,View.OnTouchListener{
	
	private String m_qr_code;
	private int lastSelectDevice;
	public static String dvr_Btn_title;	
	static boolean exitView;
	private DeviceData m_device_data;
	private String m_dvr_url;	
	static Obj_UIImageView[] objArrayView = new Obj_UIImageView[75];	
	private boolean lastViewFromTouch;
	private String m_dev_type;
	private String last_dev_type;
	private boolean is_sendAudio;
	public static Boolean isMultipleDevice = false;	
	private Spinner devicePicker;
	private ArrayList<DeviceContent> allCountries = new ArrayList<DeviceContent>();
	class DeviceContent
	{
		String dev_name = "";
		String dev_type = "";
		String server_name = "";
		VtServerDevTag child_Data = null;
		boolean is_rtsp = false;
	}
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
	public CurrentDevice[] currentDevices;
	private ImageButton [] chButton = new ImageButton[64];
	private ImageButton [] chButtonLand = new ImageButton[64];
	private Handler handler = new Handler();	
	private ImageButton backup_Btn;
	private ImageButton[] splitButton;
	private ImageButton[] splitButtonP2;
	private int[] split_Id;
	private int[] split_IdP2;
	private int m_default_view = 4;
	private int m_number_of_cameras = 0;
	private int splitPageNumber = 0;
	private int currentSplitViewCount;
	private String lastDevice_name;
	private String lastServer_name;	
	private int nowSelectDevice;
	private boolean m_is_rtsp;
	private int m_switchable;	
	private GoogleMapObject m_googleMapObj;
	private boolean m_open_google_map;
	Handler startAnimating;
	Handler stopAnimating;	
	Thread ConnectMultipleDevice_Thread;
	AlertHandler alertHandler;	
	Handler  waitCtrlPortOver;	
	Handler  audioBroadcastEjectHandler;
	Handler notifyDVR_disconnectedHandler;
	Handler reconnectSuccessHandler;
	Handler applyPickerList;
	Handler UpdateDevicePickerforMD;
	
	private void setDeviceInformation(int index, String title)
	{
		startAnimating.sendMessage(startAnimating.obtainMessage());
		nowSelectDevice = index;
		lastSelectDevice = index;
		devicePicker("Custom/Multiple", title, true);

		DataBase db = new DataBase(this);
		DeviceData device_data = db.getDeviceData(nowSelectDevice);		
				
		dvr_Btn_title = device_data.m_dev_name;
		m_dvr_url = ActivityCommonAction.getDVRIPaddress(device_data);
		
		m_qr_code = device_data.m_qrcode_string;
		m_dev_type = device_data.m_dev_type;
		m_default_view = device_data.m_default_view;
		m_number_of_cameras = device_data.m_number_of_cameras;	
		disableUIButton(m_number_of_cameras);
		
		db.close();
    	last_dev_type = device_data.m_dev_type;
    	lastDevice_name = device_data.m_dev_name;
    	lastServer_name = device_data.m_server_name;
    	
    	showSplitForMultipleDevice(0, m_default_view, -1);
		checkCh();
		lastViewFromTouch = false;
		// 64 zero fields clear the mirror setting of every channel.
		setMirrorView("0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0");
	
		// The thread is started here each call; a Thread can only be started once, so this relies
		// on a new thread object before any repeat call.
		ConnectMultipleDevice_Thread.start();
	}
		
	private void sendInformation(DeviceData device_data, boolean is_force_menual) {
		if( device_data == null )
			return;
		
		if( device_data.m_default_view == -1 && !is_force_menual ) {
			m_open_google_map = true;
			m_googleMapObj.showWebView(true);
			if( !m_googleMapObj.bMapLoaded )
				m_googleMapObj.setupWebView();
		}
		else {
			m_open_google_map = false;
			m_googleMapObj.showWebView(false);
		}
		DataBase db = new DataBase(this);
		int index_name = db.getDeviceIndexByName(device_data.m_dev_name); 
		
		// DVR/CMS server entries are looked up in the picker by device and server name rather than
		// by database index; -1 keeps the previous selection.
		if( device_data.m_dev_type.equals("DVR/CMS Server") )
			index_name = getCurrentDeviceIndexFromPickerByName(allCountries, device_data.m_dev_name, device_data.m_server_name);
		
		if( index_name != -1 ) {
			nowSelectDevice = index_name;
			lastSelectDevice = index_name;
		}
		devicePicker(device_data.m_dev_name, device_data.m_dev_type, true);
		
		dvr_Btn_title = device_data.m_dev_name;
		m_dvr_url = ActivityCommonAction.getDVRIPaddress(device_data);
		
		m_qr_code = device_data.m_qrcode_string;
		m_dev_type = device_data.m_dev_type;
		m_default_view = device_data.m_default_view;				

		// A forced manual view or the map view always starts on a single-screen split at page 0.
		if( is_force_menual || m_open_google_map ) {
			m_default_view = 1;
			currentSplitViewCount = 1;
			splitPageNumber = 0;
		}
			
		m_number_of_cameras = device_data.m_number_of_cameras;
		// IP cameras report one more camera than the stored count.
		if( isIPCAM_Device(device_data.m_dev_type) )
			m_number_of_cameras = device_data.m_number_of_cameras + 1;
		disableUIButton(m_number_of_cameras);
		
		m_device_data = device_data;				
		m_is_rtsp = device_data.m_rtsp;
		m_switchable = getRTSPSwitchable();
		
    	last_dev_type = device_data.m_dev_type;
    	lastDevice_name = device_data.m_dev_name;
    	lastServer_name = device_data.m_server_name;		
    	
    	// For a DVR/CMS server, all 75 view slots drop their native objects and PTZ and playback
    	// flags before the new device attributes are sent; the first m_default_view slots are
    	// marked shown.
    	if( device_data.m_dev_type.equals("DVR/CMS Server") ) {
    		for( int ch_index = 0; ch_index < 75; ch_index++ ) {
    			if( ch_index < m_default_view )
    				objArrayView[ch_index].is_Show = true;
    			
    			if( objArrayView[ch_index].obj_ptr != null )
    				MapCtrl.DeleteObj(objArrayView[ch_index].obj_ptr, false);
    			objArrayView[ch_index].obj_ptr = null;
    			objArrayView[ch_index].is_PTZ = false;
    			objArrayView[ch_index].is_Playback = false;
    		}
		}
    	// Bit 0 is auto connect, bit 1 CMS server, bit 2 DVR/CMS server, bit 3 extra stream, bit 4
    	// RTSP. For example, an auto-connecting DVR/CMS server on the extra stream over RTSP gives
    	// 1|4|8|16 = 29.
    	short cfg = (short) (device_data.m_auto_connnect ? 1 : 0);
    	if( "CMS Server".equals(device_data.m_dev_type) )
    		cfg |= (1 << 1);
    	if( "DVR/CMS Server".equals(device_data.m_dev_type) )
    		cfg |= (1 << 2);
    	// ORing with (0 << 2) sets nothing, so a plain DVR leaves bit 2 clear.
    	if( "DVR".equals(device_data.m_dev_type) )
    		cfg |= (0 << 2);
    	
		// A null m_video_stream throws here and the catch sets the extra stream bit as well.
		try
		{
			if( device_data.m_video_stream.equals("Extra") )
				cfg |= (1 << 3);
		}
		catch(Exception e)
		{
			cfg |= (1 << 3);
		}
    		
		if( m_is_rtsp )
			cfg |= (1 << 4);
		
		setMirrorView(device_data.m_mirror_64ch_string);		
		startAnimating.sendMessage(startAnimating.obtainMessage());
		db.close();
		setMainBarBtnState(m_dev_type);
		showSplit(0, m_default_view);
		lastViewFromTouch = false;
		
		MapCtrl.SetDeviceAttr(device_data.m_dev_name, device_data.m_ip_addr, device_data.m_ctrl_port, device_data.m_data_port, device_data.m_username, device_data.m_password, (short)0, cfg, device_data.m_qrcode_string,device_data.m_encrypt_Conn);
		Log.i("Alarmnotify", device_data.m_ip_addr+"\t"+device_data.m_ctrl_port+"\t"+m_dev_type);
		// Connecting and waiting block, so they run off the UI thread. RTSP devices wait for the
		// control port through WAIT_Ctrl, others through WAIT.
		new Thread() {
			public void run() {
				if( !isIPCAM_Device(m_dev_type) ) {
					Log.i("DeviceView", "Thread Run non ipcam"); 
					MapCtrl.ConnectToDevice(device_data.m_dev_name, true, true);
				}
				else {
					// ONVIF and RTSP camera models connect with the last flag false; other cameras
					// and non-camera devices pass true.
					if( "ONVIF".equals(device_data.m_ipcam_model) || "RTSP".equals(device_data.m_ipcam_model) ) {
						Log.i("DeviceView", "Thread Run RTSP or ipcam"); 
						MapCtrl.ConnectToDevice(device_data.m_dev_name, true, false);
					}
					else
						MapCtrl.ConnectToDevice(device_data.m_dev_name, true, true);
				}
				if( m_is_rtsp )
					WAIT_Ctrl(device_data);
				else
					WAIT(device_data);
			}
		}.start();
		
		checkCh();
	}
	
	private void disableUIButton(int cameras_count_fromDB) {
		// A channel button is disabled and dimmed (alpha 100) when its 1-based channel number
		// exceeds the camera count; with 10 cameras, buttons 0 to 9 stay enabled.
		for( int sub_index = 0, i = 0; i < 64; i++ ) {
			sub_index = i * 1;
			chButton[i].setVisibility (View.VISIBLE); /* Set Visible */
			
			if( sub_index + 1 > cameras_count_fromDB ) {/* Check Channel */
				chButton[i].setEnabled(false);
				chButton[i].setAlpha(100);
			}
			else {
				chButton[i].setEnabled(true);
				chButton[i].setAlpha(255);				
			}
			
			chButtonLand[i].setVisibility (View.VISIBLE); /* Set Visible */
			if( sub_index + 1 > cameras_count_fromDB ) {/* Check Channel */
				chButtonLand[i].setEnabled(false);
				chButtonLand[i].setAlpha(100);
			}
			else {
				chButtonLand[i].setEnabled(true);
				chButtonLand[i].setAlpha(255);				
			}
		}
		
		for( int i = 0 ; i < split_Id.length ; i ++ ) { /* Set Visible */
			if( i != 1 && i != 2 )
				splitButton[ i ].setVisibility (View.VISIBLE);
			if( i == 3 )
				splitButton[ i ].setVisibility (View.VISIBLE);
			
			// Split buttons 6 to 12 need more than (i-5)*4 cameras, 14 to 16 more than (i-13)*9,
			// and 18 to 20 more than (i-17)*16. For example, button 7 needs at least 9 cameras.
			if( i == 4 && cameras_count_fromDB <= 32 ) {
				splitButton[i].setEnabled(false);
				splitButton[i].setAlpha(100);
			}
			else if( i > 5 && i < 13 && cameras_count_fromDB <= ((i - 5) * 4) ) {
				splitButton[i].setEnabled(false);
				splitButton[i].setAlpha(100);
			}
			else if( i > 13 && i < 17 && cameras_count_fromDB <= ((i - 13) * 9) ) {
				splitButton[i].setEnabled(false);
				splitButton[i].setAlpha(100);
			}
			else if( i > 17 && i < 21 && cameras_count_fromDB <= ((i - 17) * 16) ) {
				splitButton[i].setEnabled(false);
				splitButton[i].setAlpha(100);
			}
			else {
				splitButton[i].setEnabled(true);
				splitButton[i].setAlpha(255);				
			}
		}
		
		for( int i = 0 ; i < split_IdP2.length ; i ++ ) { /* Set Visible */
			if( i != 1 && i != 2 )
				splitButtonP2[ i ].setVisibility (View.VISIBLE);

			// The second page adds 32 to the 4- and 9-way limits, so button 7 there needs at least
			// 41 cameras.
			if( i > 5 && i < 13 && cameras_count_fromDB <= (32 + ((i - 5) * 4)) ) {
				splitButtonP2[ i ].setEnabled(false);
				splitButtonP2[ i ].setAlpha(100);
			}
			else if( i > 13 && i < 17 && cameras_count_fromDB <= (32 + ((i - 13) * 9)) ) {
				splitButtonP2[ i ].setEnabled(false);
				splitButtonP2[ i ].setAlpha(100);
			}
			else if( i > 17 && i < 21 && cameras_count_fromDB <= (((i - 17) * 16)) ) {
				splitButtonP2[ i ].setEnabled(false);
				splitButtonP2[ i ].setAlpha(100);
			}
			else {
				splitButtonP2[ i ].setEnabled(true);
				splitButtonP2[ i ].setAlpha(255);	
			}
		}
		
		/* An IP camera keeps only the first split button enabled */
		DeviceContent device_content;
		if( !isMultipleDevice ) {
			device_content = getDeviceContent(dvr_Btn_title);
			// Returning here leaves the backup button state unchanged.
			if( device_content == null || device_content.dev_type == null )
				return;
			else if( isIPCAM_Device(device_content.dev_type) ) {
				for( int index = 0; index < split_Id.length; index++ ) {
					if( index != 0 ) {
						splitButton[index].setEnabled(false);
						splitButton[index].setAlpha(100);
					}
				}
			}
		}
		
		// Backup is only available for a single device that is not an IP camera.
		if( !isMultipleDevice && !isIPCAM_Device(m_dev_type) ) {
			backup_Btn.setImageResource(R.drawable.btn_backup);
			backup_Btn.setClickable(true);
			backup_Btn.setAlpha(255);
		}
		else {
			backup_Btn.setImageResource(R.drawable.btn_backup_down);
			backup_Btn.setClickable(false);
			backup_Btn.setAlpha(100);
		}
	}

	private boolean IsAllMultipleDevice_Disconnect() {
		boolean disconnect_result = true;
		
		// Any device reporting a positive connection state means not all are disconnected; a null
		// device list counts as all disconnected.
		for( int index = 0; index < 75; index++ ) {
			if( currentDevices == null ) 
				break;
			if( MapCtrl.IsDeviceConnected(currentDevices[index].dev_name) > 0 ) {
				disconnect_result = false;
				break;
			}
		}
		return disconnect_result;
	}	
	
	private String getRTSPResolution(int ch_index) {     
		String rtsp_resolution =  String.format("%dx%d", getFrameScreenWidth(), getFrameScreenHeight());
		return rtsp_resolution ;        
	}
	
	private void SendRTSPLiveCH_URLCmd(DeviceData device_data, long screen_index, String sub_nackChannelData, int seperateCount, boolean is_SendStartTime_in_nackChannelData, boolean resume) {
		if( m_open_google_map )
			return;
		// Screen 0 is only reopened when a start time is sent.
		if( screen_index == 0 && !is_SendStartTime_in_nackChannelData )
			return;
		
		boolean is_ipcam_rtsp = false;
		boolean is_dvr_rtsp = false;
		is_ipcam_rtsp = isIPCAM_Device(device_data.m_dev_type);
		is_dvr_rtsp = MapCtrl.IsDeviceSupportRtsp(device_data.m_dev_name);
		
		// IP cameras always use screen 1.
		if (is_ipcam_rtsp )
			screen_index = 1;
				
		if( is_dvr_rtsp || is_ipcam_rtsp ) {
			// A start time or resume closes just this screen's stream; otherwise every RTSP live
			// stream of the device is closed before reopening.
			if( is_SendStartTime_in_nackChannelData || resume ) 
				closeRtspLiveVideo(device_data.m_dev_name, screen_index, is_SendStartTime_in_nackChannelData, resume);
			else
				closeRtspLiveVideo(device_data.m_dev_name);
			
			RTSPConnectList.openRTSPLiveVideo(device_data, screen_index, sub_nackChannelData, seperateCount, is_SendStartTime_in_nackChannelData, resume, alertHandler, notifyDVR_disconnectedHandler, reconnectSuccessHandler);
		}
	}
		
	private void WAIT_Ctrl(final DeviceData device_data) {
		int ncount = 90;
		int is_IPCAM_Error = 0;
		boolean isIPCAM = false;
		isIPCAM = isIPCAM_Device(device_data.m_dev_type);
		DataBase db = new DataBase(this);	
				
		if( !isIPCAM )
			MapCtrl.setAudioBroadcastEject_handler(device_data.m_dev_name, audioBroadcastEjectHandler);     

		// In multiple-device mode the "last" device fields track database entry 0 instead of the
		// device being connected.
		if( isMultipleDevice ) {
			DeviceData firstMD = db.getDeviceData(0);
			lastDevice_name = firstMD.m_dev_name;
			lastServer_name = firstMD.m_server_name;	
			last_dev_type = firstMD.m_dev_type;
		}
		else {
			lastDevice_name = device_data.m_dev_name;
			lastServer_name = device_data.m_server_name;	
			last_dev_type = device_data.m_dev_type;				
		}
		db.close();
		
		// Polls roughly once a second for at most about 90 tries; stops early on a nonzero device
		// error or exitView, and is skipped outright for IP cameras, which are treated as
		// connected.
		while( (MapCtrl.IsDeviceConnected(device_data.m_dev_name) == 0) && (0 < (ncount--)) && !exitView && !isIPCAM ) {
			is_IPCAM_Error = (int) MapCtrl.IsERROR(device_data.m_dev_name);
			if( is_IPCAM_Error != 0 )
				break;
			else if( exitView )
				break;
			
			try {
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		boolean is_support_rtsp = MapCtrl.IsDeviceSupportRtsp(device_data.m_dev_name);
		Log.i("DeviceView", "Variable get isSysInfo_IPCam");
		boolean m_IPCAM = false;
		m_IPCAM = MapCtrl.isSysInfo_IPCAM(device_data.m_dev_name);
		
		// A device not configured as an IP camera but reporting itself as one through system info
		// is handled as an error, so the alert below fires.
		if( !isIPCAM && m_IPCAM ) {
			is_IPCAM_Error = 1;
		}
		
		if( exitView )
			return;
		
		if( ( is_IPCAM_Error != 0 ) && (!isIPCAM) )  {
			alertHandler.sendMessage(alertHandler.obtainMessage(98765, device_data.m_dev_name));
			stopAnimating.sendMessage(stopAnimating.obtainMessage());
			return;
		}
		
		// ncount is post-decremented in the loop condition, so a timeout leaves it at -1 and a
		// connection seen on the last try can still leave 0; either way this branch is skipped and
		// the device is treated as failed.
		if( (ncount > 0) && (MapCtrl.IsDeviceConnected(device_data.m_dev_name) != 0 || isIPCAM) ) {
			if( !isIPCAM ) {
				if( isMultipleDevice ) {
					MapCtrl.getAuthAndSystem(device_data.m_dev_name);		
					MapCtrl.getNetworkEx(device_data.m_dev_name);
					// Cameras are fetched only when this device fills the first slot of the
					// current split page; for example, page 1 with 4 splits checks slot 4.
					int ch = ( splitPageNumber * currentSplitViewCount );
					String tmp_dev_name = ( currentDevices != null && currentDevices[ch] != null ) ? currentDevices[ch].dev_name : null;
					if( tmp_dev_name != null && tmp_dev_name.equals(device_data.m_dev_name) )
						MapCtrl.getCameras(device_data.m_dev_name);
					
					if( MapCtrl.IsDeviceConnected(device_data.m_dev_name) > 0 && !exitView ) {
						// With sending on, audio input is switched off first and then back on;
						// otherwise it is only set off.
						if( is_sendAudio )
							MapCtrl.SetAudioInput(device_data.m_dev_name, false);
						MapCtrl.SetAudioInput(device_data.m_dev_name, is_sendAudio);
					}
				}
				else {
					MapCtrl.getAuthAndSystem(device_data.m_dev_name);
					MapCtrl.getCameras(device_data.m_dev_name);
					MapCtrl.getNetworkEx(device_data.m_dev_name);
				}
				/* alarm notify status is not requested for a CMS server */
				if( !"CMS Server".equals(device_data.m_dev_type) ) {
					Reg_AlarmNotify_Param reg_AlarmNotify_Param = ActivityCommonAction.createReg_AlarmNotify_Param(this, null);
					reg_AlarmNotify_Param.dvr_name = device_data.m_dev_name;
					reg_AlarmNotify_Param.dvr_url = ActivityCommonAction.getDVRIPaddress(device_data);
					reg_AlarmNotify_Param.control_port = (short) ActivityCommonAction.getDVRCtrlPort(device_data);
					
					MapCtrl.SendGetAlarmNotifyStatusMsg(device_data.m_dev_name, reg_AlarmNotify_Param);
				}
				
				MapCtrl.setNotifyDisconnectDVR_handler(device_data.m_dev_name, notifyDVR_disconnectedHandler);
				MapCtrl.setReconnectSuccess_handler(device_data.m_dev_name, reconnectSuccessHandler);
			}
			
			// Only DVR and IPCAM types refresh the device picker.
			if( "DVR".equals(device_data.m_dev_type) || "IPCAM".equals(device_data.m_dev_type) ) {
				if( isMultipleDevice ) {
					UpdateDevicePickerforMD.sendMessage(UpdateDevicePickerforMD.obtainMessage());
				}
				else {
					allCountries = UpdatePickerListNameforSingleDevice(allCountries, dvr_Btn_title, device_data.m_dev_type);
		            applyPickerList.sendMessage(applyPickerList.obtainMessage(1, device_data));
				}
			}

			if( is_support_rtsp || isIPCAM ) {
				// IP cameras drop the control connection here and continue through
				// waitCtrlPortOver.
				if( isIPCAM || "IPCAM".equals(device_data.m_dev_type) )  {
					Log.i("DeviceView", "Disconnect from Device View");
					MapCtrl.DisconnectDevice(device_data.m_dev_name);
				}
				new Thread() {
					public void run() {
						waitCtrlPortOver.sendMessage(waitCtrlPortOver.obtainMessage(0, device_data));
						stopAnimating.sendMessage(stopAnimating.obtainMessage());
					}
	          	}.start();
			}
			else {
				new Thread() {
					public void run() {
						WAIT(device_data);
						stopAnimating.sendMessage(stopAnimating.obtainMessage());
					}					
	          	}.start();	            	
			}
		}
		else {
			// On failure or timeout the device is reconnected with both flags false and an alert
			// is raised.
			MapCtrl.ConnectToDevice(device_data.m_dev_name, false, false);
			alertHandler.sendMessage(alertHandler.obtainMessage(98765, device_data.m_dev_name));
			stopAnimating.sendMessage(stopAnimating.obtainMessage());
		}
	}
}
