package jalronia.tw.com.deeplet;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H,
		View.OnTouchListener {

	class DeviceContent {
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
		/**
		 * Playback position together with tmp_PB_time and last_PB_time; goBack_count counts steps
		 * back and is a short, so it wraps past 32767.
		 */
		long PB_time = 0;
		long tmp_PB_time = 0;
		long last_PB_time = 0;
		short goBack_count = 0;
		String cms_server = "";
		String dev_type = "";
		boolean is_rtsp = false;
		DeviceData dev_data = null;
	}

	// Restarts decoder updates and re-checks the channel unless the view is exiting
	static class WaitOver extends Handler {
		private final WeakReference<DeviceView> weakRef_DeviceView;

		WaitOver(DeviceView obj) {
			weakRef_DeviceView = new WeakReference<DeviceView>(obj);
		}

		@Override
		public void handleMessage(Message msg) {
			// exitView is read without the instance from the weak reference, so the exit check
			// works even after the activity has been collected; the weak reference itself keeps
			// this handler from holding the activity alive.
			if (exitView)
				return;

			// Decoder updates restart before the channel re-check, so checkCh runs with frames
			// already flowing again.
			H264Decoder.H264Thread_StartUpdate();
			// get() returns null once the activity is collected; only the exitView check guards
			// the checkCh call below.
			final DeviceView theActivity = weakRef_DeviceView.get();
			theActivity.checkCh();
		}

		WebView m_webView;

	}

	/**
	 * Pairs of button id and drawable, read two at a time: even index is the view id, the next odd
	 * index is its image. Seven pairs match the seven entries of ptz_BtnBtn.
	 */
	private int[] ptz = { R.id.PTZ_Btn0, R.drawable.ptz0, R.id.PTZ_Btn1,
			R.drawable.ptz1, R.id.PTZ_Btn2, R.drawable.ptz2, R.id.PTZ_Btn3,
			R.drawable.ptz3, R.id.PTZ_Btn4, R.drawable.ptz4, R.id.PTZ_Btn5,
			R.drawable.ptz5, R.id.PTZ_Btn, R.drawable.goto_cust };

	private ArrayList<DeviceContent> allCountries = new ArrayList<DeviceContent>();

	private int chViewPageNum = 1;
	private int splitViewPageNum = 1;
	private ImageButton[] chswitchButton = new ImageButton[2]; // page1 , page2
																// --> ch
	private ImageButton[] chswitchLandButton = new ImageButton[2]; // page1 ,
																	// page2
																	// --> ch

	private ImageButton[] splitswitchButton = new ImageButton[2]; // page1 ,
																	// page2 -->
																	// split

	private ImageButton[] chButton = new ImageButton[64];
	private ImageButton[] chButtonLand = new ImageButton[64];
	private Thread bottomSheetThread = null;
	/**
	 * Atomic so the bottom sheet thread and UI callbacks can claim the relay with a single
	 * compare-and-set instead of a check followed by a separate write.
	 */
	private final AtomicBoolean isRelayOccupied = new AtomicBoolean(false);

	private ImageButton[] ptz_BtnBtn = new ImageButton[7];
	private int nowSelectCh = 0;
	private int nowBarMode = 0;
	private long m_labelTime_sec = 0;
	/**
	 * Holds the visibility and position of up to 75 views together with lastViewPos; both arrays
	 * share one index and must keep the same length.
	 */
	private boolean[] lastViewIsShow = new boolean[75];
	private int[] lastViewPos = new int[75];
	private float new_x = 0;

	private Handler handler = new Handler();
	private Handler TimerViewHandler = new Handler();

	private boolean auto_Pan_state = false;
	private boolean SEQ_state = false;

	/**
	 * Split view opens with 4 panes unless another layout is chosen.
	 */
	private int m_default_view = 4;
	private int m_number_of_cameras = 0;
	private int m_frame_screen_width = 0;
	private int m_frame_screen_height = 0;

	/**
	 * -1 means no channel has been updated yet; any real channel index is 0 or more.
	 */
	private int m_first_update_channel = -1;
	private int splitPageNumber = 0;
	// google map
	private int m_gps_textview_x = 0;
	private int m_gps_textview_y = 0;
	private int m_gps_textview_w = 0;
	private int m_gps_textview_h = 0;

	private boolean m_isUIActive = true;
	private AlertDialog m_alertDlg = null;

	private TimeSearchInfo m_time_search_info = new TimeSearchInfo();
	/**
	 * Both playback results start at 1 instead of 0, so no result is taken as reached before a
	 * playback command actually runs.
	 */
	private long m_openPBResult = 1L;
	private long m_sendPBResult = 1L;
	private boolean m_sendPlaybackCmd = false;

	// ////////////////////////////////////////////////////////// MultipleDevice
	final int MSG_UPDATE_IMAGE;
	final int MSG_UPDATE_CAMERA_TITLE;
	final int MSG_UPDATE_GPS; // update gps ui

	final int MSG_DEVICE_FAIL;
	final int MSG_DEVICE_CHANGE;
	final int MSG_CLEAN_IMAGE; // clear screen

	final int MSG_CONNECT_MULTIPLE_DEVICE;
	final int MSG_CONNECT_MULTIPLE_DEVICE_NAME;

	final int MSG_CHANGE_PAGE_SbT;

	final int MSG_DISCONNECT_MULTIPLE_DEVICE;
	final int MSG_DISCONNECT_SINGLE_DEVICE;

	AlertDialog m_selectDeviceAlertDlg;

	private int m_nowSelectDVR_index;
	private int m_group_id;
	private int lastFocusPos;

	ArrayList<String> posList;

	public CurrentDevice[] currentDevices;

	private Bitmap ImgCH_Bitmap[];

	private boolean is_disconnecting;
	private int lastSplitPage;

	long playbackStartSecs;
	long playbackEndSecs;
	long seekSecs;
	private boolean isUserHolding;
	boolean playback_CanSliderUpdate;
	private TimeSearchInfo playbackSlider_TimeSeekInfo;

	private boolean m_is_SbE_MD;

	// //////////// Mobile SbT ////////////
	public boolean m_is_SbT_MD;
	public boolean m_is_MD_to_1D; // if MD to 1D
	/**
	 * Set only while switching from several devices to one, so the event page can be reset just
	 * for that change.
	 */
	boolean m_needResetEventPageforMDto1D; // when MD to 1D will need
											// reset page, for event only
	public boolean m_return;

	private boolean m_isLaunchingChildActivity;

	private int touch_top_y_height;
	private int touch_bottom_y_height;
	ArrayList<String> disconnectedMultipleList;
	ArrayList<String> disconnectedSingleList;
	AlertDialog m_disconnectAlertDlg;

	boolean reconnectNeedWaitDlg;

	AlertDialog m_audioBroadcastAlertDlg;
	private boolean m_is_SbT;
	private boolean m_is_SbE;
	private boolean m_is_pb_normal_play;
	private int goBack_count;
	public boolean stopUpdateView;

	private boolean is_setPreset_page;
	private boolean is_clearPreset_page;
	private boolean is_gotoCust_page;
	private boolean is_goto_page;

	final int MSG_CONNECT_STOP;
	final int MSG_NOT_CONNECT_STOP;
	final int MSG_SERVER_DEVICE_CHANGE;
	private String lastDevice_name;
	private String lastServer_name;
	private String last_dev_type;

	/**
	 * Keyed by device name; putting an existing name again replaces the earlier entry, so only one
	 * content per name is kept.
	 */
	private HashMap < String, DeviceContent > devTable_tmp;

	private AlertDialog m_serverDevChangeAlertDlg;

	private boolean m_back_btn_press;
	private boolean m_rtsp_pushAlarmReconnet;

	private int m_switchable;

	private boolean m_is_rtsp;
	final int MSG_RTSP_SBE_PB_TYPE;
	final int MSG_RTSP_SBT_PB_TYPE;
	final int MSG_RTSP_PUSHALARM_PB_TYPE;

	private float m_landscape_ratio;
	private final float MAX_ZOOM_SCALE;
	private final float MIN_ZOOM_SCALE;
	private float default_W_ZOOM_SCALE;
	private float default_H_ZOOM_SCALE;
	private float last_W_ZOOM_SCALE;
	private float last_H_ZOOM_SCALE;
	public int m_mode;
	private boolean m_is_zooming;
	private boolean m_is_mlutiPoint_action;

	private Bitmap ImgCH_Portrait[];
	private Bitmap ImgCH_Landscape[];
	private boolean m_nowCH_has_video_update;

	/**
	 * Resolution label compared against stream settings when the full-resolution stream is chosen.
	 */
	private String MAX_RES;

	private GoogleMapObject m_googleMapObj;
	private boolean m_open_google_map;

	private boolean m_first_gps_data;

	private CustomedSpinner m_gps_name_spinner;
	private ArrayAdapter < String > m_gps_name_adapter;
	private String currentSelectGPS;
	private int wait_map_init_count;
	private String gmap_api_key_str;

	// //////////////////////////////////////////////////// local PB
	private int nowFocusChannel;

	private LocalPB videoPlayback;
	public boolean isLocalPB;

	private String KEY_SelectedFileStringList;
	private GpsCoordinate m_lastGPS;

	private boolean m_isFullVideo;
	private int m_videoStreamTypeSwitch;

	Executor executor;

	Handler executorHandler;
	Handler showAlarmNotifyMsgHandler;
	Handler retryPlayAlarmNotifyHandler;
	Handler playAlarmNotifyHandler;
	Handler autoClosePlaybackHandler;

	private int lastSplitPageNumber;
	private int lastCurrentSplitViewCount;

	/**
	 * One bounded queue of frames per channel; a full queue blocks or rejects new frames by the
	 * call used, which keeps decoding from outrunning drawing.
	 */
	private ArrayList < ArrayBlockingQueue < FrameImgObj > > m_videoUpdateQueue;

	// temp
	float[] matrix_value_tmp;

	ImageView.ScaleType lastScaleType;

	Handler frameUpdateHandler;

	Handler startAnimating;

	Handler stopAnimating;

	Handler ConnectHandlerForMultipleDevice;

	Thread ConnectMultipleDevice_Thread;

	Handler checkDecoderState_Handler;

	Handler changeObjPtr_Handler;

	Handler runSendOneDeviceInformation;

	Handler ChangePageSbT_Handler;

	AlertHandler alertHandler;
	Handler waitCtrlPortOver;
	Handler waitDataPortOver;
	WaitOver waitOver;
	Boolean audioBroadcastNeedWaitDlg;
	ArrayList<String> AudioIn_fail_nameList;
	Handler audioBroadcastEjectHandler;
	Handler audioBroadcastShowAlertDlg_Handler;
	Handler notifyDVR_disconnectedHandler;
	Handler disconnectMultipleAlertHandler;
	Handler disconnectSingleAlertHandler;
	Handler reconnectSuccessHandler;
	Handler reConnectHandler;
	Handler labelTimerHandler;
	Handler gpsTextHandler;
	Handler stopPlaybackHandler;
	Handler dvrChangeHandler;
	Handler backBtnHandler;
	Handler DisconnectMDHandler;
	int keyCode;
	float[] matrix_value;
	private Runnable closeCamFrame_Delay;
	Handler waitDevicePickerChangeName_Handler;

	Handler applyPickerList;
	private Runnable resetTimerView_Delay;
	Handler ConnectCMS_Child;
	Handler UpdateDevicePickerforMD;
	Handler ServerDeviceChangeNotify;
	Handler audioRecvFunctionHandler;


}
