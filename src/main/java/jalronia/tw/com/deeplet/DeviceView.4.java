package jalronia.tw.com.deeplet;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executor;

public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H, View.OnTouchListener {

    public static String dvr_Btn_title;
    static Obj_UIImageView[] objArrayView = new Obj_UIImageView[75];
    static boolean isPortrait = true;
    public static Boolean isMultipleDevice = false;
    private static RelayMsgHandler relayMsgHandler=null;

    private boolean m_isUIActive = true;
    private int m_group_id;
    public CurrentDevice currentDevices[];  //記錄分割視窗的DATA
    public int m_mode;
    private String m_qr_code;
    private String m_dvr_url;
    private boolean m_rtsp_pushAlarmReconnet;
    private boolean m_is_rtsp;
    private float m_landscape_ratio;
    private boolean m_is_zooming, m_is_mlutiPoint_action;
    private boolean m_isFullVideo;
    private String m_sys_date_format;
    private GoogleMapObject m_googleMapObj;
    private CustomedSpinner m_gps_name_spinner;
    private WebView m_webView;
    private GpsCoordinate m_lastGPS;
    private PopupWindow relayBtnsheet_Dlg;
    private PopupWindow playbackCtrl_Dlg;
    private PopupWindow ptzCtrlBtnsheet_Dlg;

    // Local playback
    private LocalPB videoPlayback;
    private int m_last_pb_cmd;
    private ArrayList<String> selectedLocalFilesList;
    private NotificationManager m_notifyManager;
    private int m_videoStreamTypeSwitch;

    /**
     * 這兩個ID是用來記錄主視窗的ID(設定)與分割視窗'所對應'的圖片ID
     */
    private int[] split_Id;
    private int[] split_IdP2;
    private ImageButton[] splitButton;
    private ImageButton[] splitButtonP2;

    static enum Rtsp_PB {SbT, SbE, PushAlarm};
    private int nowSelectCh = 0, nowBarMode = 0;
    private ImageButton Zoomin_Btn, Zoomout_Btn, Focusout_Btn, Focusin_Btn, IrisOut_Btn, Irisin_Btn;
    private ImageButton moveUp_Btn, moveDown_Btn, moveLeft_Btn, moveRight_Btn;
    private ImageButton moveUpperLeft_Btn, moveUpperRight_Btn, moveDownLeft_Btn, moveDownRight_Btn;
    private ImageButton ptzCtrl_AutoPan_Btn, ptzCtrl_SEQ_Btn;
    private  int[]bottomSheetBtnIds;
    ToggleButton[] bottomSheetBtns;
    private int nowSelectTimeCount, viewTimeCount;

    private int mainChannel;
    private Alarm_state relayStat;
    private Obj_UIImageView camFrame;
    private boolean enableTouch;
    private GestureDetector m_gestureDetector;
    private ScaleGestureDetector m_scaleDetector;
    Vibrator vibrator;
    Executor executor;
    Handler showAlarmNotifyMsgHandler;
    Handler playAlarmNotifyHandler;
    Handler dvrChangeHandler;

    /**
     * Static, with only a WeakReference to the activity, so that queued relay messages do not keep
     * a finished DeviceView alive.
     */
    private static class RelayMsgHandler extends  Handler
    {
        private final WeakReference<DeviceView> mActivity;
        RelayMsgHandler(DeviceView some_object)
        {
            mActivity = new WeakReference<>(some_object);
        }
        @Override
        public void handleMessage(Message msg) {
            DeviceView act=mActivity.get();
            // Decodes the 16 relay toggles from msg.obj, which must be an Alarm_state. The count
            // of 16 matches bottomSheetBtnIds.
            for(int index=0;index<16;index++) {
                int array_idx = index/8;
                int alarm_idx = index%8;
                Alarm_state temp_relayStat=(Alarm_state)msg.obj;
                ToggleButton btn = act.bottomSheetBtns[index];
                // each relay's state is one bit of alarmOut_State
                btn.setChecked(((temp_relayStat.alarmOut_State>>(alarm_idx+array_idx*8))&0x01) != 0);
            }
        }
    }
    @Override
    int getLayoutResId() {
        return R.layout.new_deviceview;
    }
    @Override
    public void onCreate(Bundle no_vname) {
        super.onCreate(no_vname);

        //  keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        View rootView = findViewById(R.id.LinearLayoutChannelView);
        // 讓 App 內容能延伸到狀態列底下
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // 取得系統狀態列高度並套用 padding
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            Insets sysBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            Insets cutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
            int topInset = sysBars.top + cutout.top;
            v.setPadding(
                    sysBars.left,
                    -topInset,
                    sysBars.right,
                    sysBars.bottom
            );
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });

        // Tablets get extra 25- and 36-split entries. split_Id and split_IdP2 are parallel by
        // index, so an entry added to one needs its counterpart in the other.
        if (ActivityCommonAction.isTablet) {
            split_Id = new int[]{
                    R.id.split_1, R.id.tmp1, R.id.tmp2, R.id.split_google, R.id.split_switch_01,
                    R.id.split_4_1, R.id.split_4_2, R.id.split_4_3, R.id.split_4_4, R.id.split_4_5, R.id.split_4_6, R.id.split_4_7, R.id.split_4_8,
                    R.id.split_9_1, R.id.split_9_2, R.id.split_9_3, R.id.split_9_4,
                    R.id.split_16_1, R.id.split_16_2, R.id.split_16_3, R.id.split_16_4,
                    R.id.split_25_1, R.id.split_25_2, R.id.split_25_3,
                    R.id.split_36_1, R.id.split_36_2
            };
            split_IdP2 = new int[]{
                    R.id.split_1_P2, R.id.tmp1_P2, R.id.tmp2_P2, R.id.split_google_P2, R.id.split_switch_02,
                    R.id.split_4_9, R.id.split_4_10, R.id.split_4_11, R.id.split_4_12, R.id.split_4_13, R.id.split_4_14, R.id.split_4_15, R.id.split_4_16,
                    R.id.split_9_5, R.id.split_9_6, R.id.split_9_7, R.id.split_9_8,
                    R.id.split_16_1_P2, R.id.split_16_2_P2, R.id.split_16_3_P2, R.id.split_16_4_P2,
                    R.id.split_25_1_P2, R.id.split_25_2_P2, R.id.split_25_3_P2,
                    R.id.split_36_1_P2, R.id.split_36_2_P2
            };
        } else {
            split_Id = new int[]{
                    R.id.split_1, R.id.tmp1, R.id.tmp2, R.id.split_google, R.id.split_switch_01,
                    R.id.split_4_1, R.id.split_4_2, R.id.split_4_3, R.id.split_4_4, R.id.split_4_5, R.id.split_4_6, R.id.split_4_7, R.id.split_4_8,
                    R.id.split_9_1, R.id.split_9_2, R.id.split_9_3, R.id.split_9_4,
                    R.id.split_16_1, R.id.split_16_2, R.id.split_16_3, R.id.split_16_4
            };
            split_IdP2 = new int[]{
                    R.id.split_1_P2, R.id.tmp1_P2, R.id.tmp2_P2, R.id.split_google_P2, R.id.split_switch_02,
                    R.id.split_4_9, R.id.split_4_10, R.id.split_4_11, R.id.split_4_12, R.id.split_4_13, R.id.split_4_14, R.id.split_4_15, R.id.split_4_16,
                    R.id.split_9_5, R.id.split_9_6, R.id.split_9_7, R.id.split_9_8,
                    R.id.split_16_1_P2, R.id.split_16_2_P2, R.id.split_16_3_P2, R.id.split_16_4_P2
            };
        }
        // The button arrays take their size from the id arrays, so their length differs between
        // tablet and phone.
        splitButton = new ImageButton[this.split_Id.length];
        splitButtonP2 = new ImageButton[this.split_IdP2.length];

        // Relay
        relayBtnsheet_Dlg = new PopupWindow(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View bottomSheetView = inflater.inflate(R.layout.bottom_sheet, null);  //跟popup_window一樣 利用LayoutInflater布署inflate到Popup_window
        relayBtnsheet_Dlg.setContentView(bottomSheetView);

        relayStatUpdateTreadCreate();
        relayStat = new Alarm_state();

        relayMsgHandler = new RelayMsgHandler(this);
        bottomSheetBtnIds = new int[]{ R.id.relayTgl_Btn01,R.id.relayTgl_Btn02,R.id.relayTgl_Btn03,R.id.relayTgl_Btn04,R.id.relayTgl_Btn05,R.id.relayTgl_Btn06,R.id.relayTgl_Btn07,R.id.relayTgl_Btn08,
                R.id.relayTgl_Btn09,R.id.relayTgl_Btn10,R.id.relayTgl_Btn11,R.id.relayTgl_Btn12,R.id.relayTgl_Btn13,R.id.relayTgl_Btn14,R.id.relayTgl_Btn15,R.id.relayTgl_Btn16};
        bottomSheetBtns = new ToggleButton[bottomSheetBtnIds.length];
        for(int btnCnt=0;btnCnt<bottomSheetBtnIds.length;btnCnt++)
        {
            // The lookup goes through the popup's content view, not the activity. bottom_sheet was
            // inflated with a null parent and is not part of the activity's view tree.
            bottomSheetBtns[btnCnt]=(ToggleButton)relayBtnsheet_Dlg.getContentView().findViewById(bottomSheetBtnIds[btnCnt]);
        }

        ptzCtrlBtnsheet_Dlg = new PopupWindow(this);
        ptzCtrlBtnsheet_Dlg.setContentView(LayoutInflater.from(this).inflate(R.layout.ptzctrl, null));

        vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);
        // for playback
        playbackCtrl_Dlg = new PopupWindow(this);
        playbackCtrl_Dlg.setContentView(LayoutInflater.from(this).inflate(R.layout.playback_ctrl, null));
        playbackCtrl_Dlg.setWidth(ActivityCommonAction.DM_WIDTH); //繪製讓視窗填滿螢幕
        executor.execute(()->getImgChBitmap());
        ActivityCommonAction.AppInit(this);
        init_Controls();
        Set_Function_BTN();
        initWithNibName();
        viewDidLoad();

        m_notifyManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );

        H264Decoder.Init(this);

        System.currentTimeMillis();

        m_lastGPS.m_dev_name = "";
        m_lastGPS.m_latitude = 0;
        m_lastGPS.m_longitude = 0;
        m_googleMapObj = new GoogleMapObject(this, m_webView, m_gps_name_spinner);

        if(ActivityCommonAction.isTablet)
        {
            // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT.
            if (getResources().getConfiguration().orientation==1)
                isPortrait = true;
            else
                isPortrait = false;

            if (isPortrait==true)
            {
                // On tablets, the screen resolution and controls are reset before the layout is
                // shown. This runs before the intent extras are read. Phones pick their layout
                // later, after the device is set up.
                ActivityCommonAction.ScreenResolutionInit(this);
                init_Controls();
                showPortraitView(true);
            } else
            {
                ActivityCommonAction.ScreenResolutionInit(this);
                init_Controls();
                showLandscapeView(true);
            }
        }

        Bundle extras = getIntent().getExtras();

        int from = extras.getInt("ActivityFrom");
        isMultipleDevice = extras.getBoolean("isMultipleDevice");
        boolean checking_notify_and_play = extras.getBoolean("isAlarmNotification");
        // Devices are only loaded when the intent has ActivityFrom == 1. In the multiple-device
        // case, nowSelectDevice is treated as a group id. Otherwise it is a single device id
        // looked up in DataBase.
        if (from == 1) {
            if (isMultipleDevice==true)
            {
                m_group_id = extras.getInt("nowSelectDevice");
                this.currentDevices = getDevicesArray(this.currentDevices);
                recordLastDeviceInfoByPos(0);
                setDeviceInformation(extras.getInt("nowSelectDevice"), "DVR");
            } else
            {
                int deviceID = extras.getInt("nowSelectDevice");
                DataBase db = new DataBase(this);
                DeviceData theInfo = db.getDeviceData(deviceID);
                db.close();
                sendInformation(theInfo, checking_notify_and_play);
            }
        }

        GPSReciver.Init(this);


        SharedPreferences prefs = getSharedPreferences(getPackageName() , Activity.MODE_PRIVATE);
        m_isFullVideo = prefs.getBoolean("KEY_isFullVideo", false);

        // The full-video preference is applied to all 75 views. They must already exist, so this
        // depends on initWithNibName having run above.
        for (int i=0 ; i<75 ; i++) {
            objArrayView[i].setFullVideo(m_isFullVideo);
        }

        if(!ActivityCommonAction.isTablet)
        {
            if (getResources().getConfiguration().orientation==1)
                isPortrait = true;
            else
                isPortrait = false;

            if (isPortrait==true)
            {
                showPortraitView(true);
            } else
            {
                showLandscapeView(true);
            }
        }

        checkStatus();

        // The ratio depends on m_isFullVideo, so it is computed only after the preference has been
        // loaded.
        m_landscape_ratio = getLandscapeRatio(m_isFullVideo);

        m_gestureDetector = new GestureDetector(this, new GestureListener());
        m_scaleDetector = new ScaleGestureDetector(this, new ScaleListener());

        m_mode = 0;
        m_is_zooming = false;
        m_is_mlutiPoint_action = false;
        videoPlayback = new LocalPB(this);
        m_last_pb_cmd = 5;
        selectedLocalFilesList = new ArrayList<String>();
        // switch main/sub stream
        prefs = getSharedPreferences(getPackageName() , Activity.MODE_PRIVATE);
        // -1 marks a value that was never saved. Any negative value falls back to 0.
        int temp_switch = prefs.getInt("KEY_videoStreamTypeSwitch", -1);
        if(temp_switch<0)
            m_videoStreamTypeSwitch = 0;
        else
            m_videoStreamTypeSwitch = temp_switch;
    }
    private void initWithNibName()
    {
        mainChannel=0;
        nowBarMode=0;
        nowSelectTimeCount=0;
        viewTimeCount=0;
        nowSelectCh=-1;
        enableTouch=true;

        selectBarMode(0);

        camFrame = new Obj_UIImageView();
        camFrame.img = (CustomedImageView) findViewById(R.id.camFrame);
        camFrame.img.setVisibility(View.INVISIBLE);

        // There are 75 image/text slots, found through Picture_Id and Text_Id at the same index.
        // All start hidden.
        for (int i=0 ; i<75 ; i++)
        {
            objArrayView[i] = new Obj_UIImageView();
            objArrayView[i].img = (CustomedImageView) findViewById(Picture_Id[i]);
            objArrayView[i].text = (TextView) findViewById(Text_Id[i]);
            objArrayView[i].img.setVisibility(View.INVISIBLE);
            objArrayView[i].text.setVisibility(View.INVISIBLE);

            // Only the first 64 slots forward touches to this activity. Slots 64 to 74 get no
            // touch listener here.
            if (i < 64)
                objArrayView[i].img.setOnTouchListener(this);
        }


        Zoomin_Btn.setOnTouchListener(this);
        Zoomout_Btn.setOnTouchListener(this);

        ptzCtrl_AutoPan_Btn.setOnTouchListener(this);
        ptzCtrl_SEQ_Btn.setOnTouchListener(this);

        Focusout_Btn.setOnTouchListener(this);
        Focusin_Btn.setOnTouchListener(this);
        IrisOut_Btn.setOnTouchListener(this);
        Irisin_Btn.setOnTouchListener(this);

        moveUp_Btn.setOnTouchListener(this);
        moveDown_Btn.setOnTouchListener(this);
        moveLeft_Btn.setOnTouchListener(this);
        moveRight_Btn.setOnTouchListener(this);
        moveUpperLeft_Btn.setOnTouchListener(this);
        moveUpperRight_Btn.setOnTouchListener(this);
        moveDownLeft_Btn.setOnTouchListener(this);
        moveDownRight_Btn.setOnTouchListener(this);

        m_sys_date_format = Settings.System.getString(this.getContentResolver(), Settings.System.DATE_FORMAT);
        // The time part is appended only when it is not already present, so repeated calls do not
        // duplicate it. A null system format stays null.
        if ((null != m_sys_date_format) && (false == m_sys_date_format.contains(" HH:mm:ss")))
            m_sys_date_format = m_sys_date_format + " HH:mm:ss";
    }
    public void reflection_checkingNotifyForPlay_Function() {
        resetGoogleMapSetting();
        // The alarm belongs to the current device if its URL matches m_dvr_url or its QR code
        // matches m_qr_code. An empty local value never matches.
        if ((!m_dvr_url.isEmpty() && AlarmNotifyReceiveQueue.m_current_alarm_notify.m_device_url.equals(m_dvr_url)) ||
                (!m_qr_code.isEmpty() && (null!=AlarmNotifyReceiveQueue.m_current_alarm_notify.m_qr_code &&
                        AlarmNotifyReceiveQueue.m_current_alarm_notify.m_qr_code.equals(m_qr_code)))) {
            // For RTSP, the live stream is closed first, then playback is set up and the device is
            // reconnected on a separate thread, away from the UI thread.
            if (m_is_rtsp) {
                closeRtspLiveVideo(dvr_Btn_title);
                Thread connect_thread = new Thread() {
                    @Override
                    public void run() {
                        MapCtrl.SetRtspPlaybackFlag(dvr_Btn_title, true);
                        MapCtrl.ConnectToDevice(dvr_Btn_title, true, true);
                        WAIT_Data(dvr_Btn_title, Rtsp_PB.PushAlarm, -1, -1L);
                    }                };
                connect_thread.start();
            } else {
                // Non-RTSP devices play the alarm only when IsDeviceConnected reports 3. With any
                // other state, nothing is posted.
                if (MapCtrl.IsDeviceConnected(dvr_Btn_title) == 3L) {
                    playAlarmNotifyHandler.sendMessage(playAlarmNotifyHandler.obtainMessage());
                }
            }
        } else { //change device to play notification source rtsp device
            // Before switching devices, every split's RTSP stream is closed (all 75 in
            // multiple-device mode).
            if (isMultipleDevice) {
                for (int i=0 ; i<75 ; i++) {
                    closeRtspLiveVideo(currentDevices[i].dev_name);
                }
            } else {
                closeRtspLiveVideo(dvr_Btn_title);
            }
            // The reconnect flag is set before the change message is posted, so the handler sees
            // it when it switches to the alarm's device URL.
            m_rtsp_pushAlarmReconnet = true;
           dvrChangeHandler.sendMessage(dvrChangeHandler.obtainMessage(0,0,0,AlarmNotifyReceiveQueue.m_current_alarm_notify.m_device_url));
        }
        if((AlarmNotifyReceiveQueue.m_current_alarm_notify!=null)){
            m_notifyManager.cancel(AlarmNotifyReceiveQueue.m_current_alarm_notify.m_notify_Id);
        }
        // This runs on every path, so another notification can be played afterwards.
        AlarmNotifyReceiveQueue.m_check_state = AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.CAN_PLAY;
    }
    /**
     * The polling runs on its own thread so that the one-second sleeps never block the UI thread.
     */
    private void checkStatus() {
        Thread checkStatusThread= new Thread() {
            @Override
            public void run() {
                checkAlarmNotify();
            }
        };
        checkStatusThread.start();
    }

    private void checkAlarmNotify() {
        // Posts to the UI handler once per second. The loop stops only when m_isUIActive becomes
        // false. An interrupt is logged and the loop keeps running.
        while (m_isUIActive) {
            showAlarmNotifyMsgHandler.sendMessage(showAlarmNotifyMsgHandler.obtainMessage());
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
