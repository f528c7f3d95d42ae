package jalronia.tw.com.deeplet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;

public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H, View.OnTouchListener {

    public static String dvr_Btn_title;
    static boolean exitView = false;
    public static boolean isPlayBack = false;
    static Obj_UIImageView objArrayView[] = new Obj_UIImageView[75];
    static int m_year = 0, m_month = 0, m_day = 0, m_hour = 0, m_minute = 0, m_second = 0, m_stream_type = 0;
    public static Boolean isMultipleDevice = false;
    private long PB_time;
    private ImageButton audioSend_Btn;
    private ImageButton backup_Btn;
    private ProgressBar circleProgress;
    private int currentSplitViewCount;
    private Spinner devicePicker;
    private boolean is_sendAudio;
    private TextView labelTimer;
    private String lastFocusDvrName;
    private String lastFocusDvrType;
    private String m_dev_type;
    private TextView m_gpsTextView;
    private String m_rtsp_res;
    private String m_sys_date_format;
    private WebView m_webView;
    private int mainChannel;
    private SeekBar playbackSlider;
    private LinearLayout progress_layout;
    private AlertDialog m_mirrorAlertDlg = null;
    private AlertDialog m_videoStreamAlertDlg = null;
    private ArrayList<DeviceContent> allCountries = new ArrayList<>();
    private long m_labelTime_sec = 0;
    private int m_default_view = 4;
    private int m_frame_screen_width = 0;
    private int m_frame_screen_height = 0;
    private int m_first_update_channel = -1;
    private int splitPageNumber = 0;
    private AlertDialog m_alertDlg = null;
    private long m_openPBResult = 1;
    private long m_sendPBResult = 1;
    private boolean m_sendPlaybackCmd = false;

    final int MSG_UPDATE_IMAGE = 1;
    final int MSG_UPDATE_CAMERA_TITLE = 2;
    final int MSG_UPDATE_GPS = 3;
    final int MSG_DEVICE_FAIL = 98765;
    final int MSG_DEVICE_CHANGE = 98764;
    final int MSG_CLEAN_IMAGE = 95763;
    final int MSG_CONNECT_MULTIPLE_DEVICE = 5;
    final int MSG_CONNECT_MULTIPLE_DEVICE_NAME = 6;
    final int MSG_CHANGE_PAGE_SbT = 7;
    final int MSG_DISCONNECT_MULTIPLE_DEVICE = 8;
    final int MSG_DISCONNECT_SINGLE_DEVICE = 9;

    AlertDialog m_selectDeviceAlertDlg = null;
    private int m_nowSelectDVR_index = -1;
    private int m_group_id = -1;
    private int lastFocusPos = -1;
    ArrayList<String> posList = new ArrayList<>();
    public CurrentDevice currentDevices[] = null;
    private Bitmap ImgCH_Bitmap[] = null;
    private boolean is_disconnecting = false;
    private int lastSplitPage = 0;
    long playbackStartSecs = 0L;
    long playbackEndSecs = 0L;
    long seekSecs = 0L;
    private boolean isUserHolding = false;
    boolean playback_CanSliderUpdate = false;
    private TimeSearchInfo playbackSlider_TimeSeekInfo = new TimeSearchInfo();
    private boolean m_is_SbE_MD = false;        //SbE Multiple Device
    public boolean m_is_SbT_MD = false;       //SbT Multiple Device
    public boolean m_is_MD_to_1D = false;
    boolean m_needResetEventPageforMDto1D = true;

    public boolean m_return = false;

    private boolean m_isLaunchingChildActivity = false;
    private int touch_top_y_height = 68,touch_bottom_y_height = 68;

    ArrayList<String> disconnectedMultipleList = new ArrayList<>();
    ArrayList<String> disconnectedSingleList = new ArrayList<>();
    AlertDialog m_disconnectAlertDlg = null;
    boolean reconnectNeedWaitDlg = true;
    AlertDialog m_audioBroadcastAlertDlg = null;
    private boolean m_is_SbT = false;
    private boolean m_is_SbE = false;
    private boolean m_is_pb_normal_play = false;
    private int goBack_count = 1;
    public boolean stopUpdateView = false;
    private boolean is_setPreset_page = false;
    private boolean is_clearPreset_page = false;
    private boolean is_gotoCust_page = false;
    private boolean is_goto_page = false;
    final int MSG_CONNECT_STOP = 98762;
    final int MSG_NOT_CONNECT_STOP = 98761;
    final int MSG_SERVER_DEVICE_CHANGE = 98760;
    private String lastDevice_name = "";
    private String lastServer_name = "";
    private String last_dev_type = "";
    private HashMap<String, DeviceContent> devTable_tmp = new HashMap<>();
    private AlertDialog m_serverDevChangeAlertDlg = null;
    private boolean m_back_btn_press = false;
    private boolean m_rtsp_pushAlarmReconnet = false;
    private int m_switchable = 1;
    private boolean m_is_rtsp = false;
    final int MSG_RTSP_SBE_PB_TYPE = 9;
    final int MSG_RTSP_SBT_PB_TYPE = 10;
    final int MSG_RTSP_PUSHALARM_PB_TYPE = 11;
    private float m_landscape_ratio = 1.7777778f;
    private final float MAX_ZOOM_SCALE = 8.0f;
    private final float MIN_ZOOM_SCALE = 1.0f;
    private float default_W_ZOOM_SCALE = 1.0f;
    private float default_H_ZOOM_SCALE = 1.0f;
    private float last_W_ZOOM_SCALE = 1.0f;
    private float last_H_ZOOM_SCALE = 1.0f;
    public int m_mode = 0;
    private boolean m_is_zooming = false;
    private boolean m_is_mlutiPoint_action = false;

    public DeviceView() {
        ImgCH_Portrait = new Bitmap[75];
        ImgCH_Landscape = new Bitmap[75];
        m_nowCH_has_video_update = false;
        MAX_RES = "1920x1080";
        m_googleMapObj = null;
        m_open_google_map = false;
        m_first_gps_data = true;
        m_gps_name_spinner = null;
        m_gps_name_adapter = null;
        currentSelectGPS = "";
        wait_map_init_count = 0;
        gmap_api_key_str = "";
        nowFocusChannel = 0;
        videoPlayback = null;
        isLocalPB = false;
        KEY_SelectedFileStringList = "SelectedFileStringList";
        m_lastGPS = new GpsCoordinate();
        m_isFullVideo = false;
        m_videoStreamTypeSwitch = 0;
        // One worker thread keeps background tasks in order; its results are posted to the main
        // thread through executorHandler.
        executor = Executors.newSingleThreadExecutor();
        executorHandler = new Handler(Looper.getMainLooper());

        showAlarmNotifyMsgHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ActivityCommonAction.showAlarmNotifyMsg(DeviceView.this,
                        3, "reflection_checkingNotifyForPlay_Function");
            }
        };

        retryPlayAlarmNotifyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                searchByTime(AlarmNotifyReceiveQueue.m_current_alarm_notify, true);
            }
        };

        playAlarmNotifyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                playAlarmNotify();
            }
        };

        autoClosePlaybackHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //play the playback
                Thread auto_close_playback_thread = new Thread() {
                    public void run() {
                        // Runs on a background thread because it sleeps for up to the whole
                        // recording length; it only reads the shared flags and posts handler
                        // messages.
                        try {
                            int rec_duration = AlarmNotifyReceiveQueue.m_current_alarm_notify.m_playback_sec;
                            Log.i("AlarmNotiTest", "PB time is {" + rec_duration + " } seconds");
                            //check open and set play playback result to avoid video not exist.
                            boolean is_wait_over = false;
                            int wait_retry = 4;
                            // Up to 4 attempts are made to reach the play state; each failed check
                            // resends the play request through retryPlayAlarmNotifyHandler and
                            // clears m_sendPlaybackCmd, so the loop waits for the new command
                            // before it checks again.
                            while (!is_wait_over && wait_retry > 0 && isPlayBack == true) {
                                // Until the play command has been sent, the loop polls every 100
                                // ms without using up a retry.
                                if (!m_sendPlaybackCmd) {
                                    sleep(100);
                                    continue;
                                }
                                // An open result of -1 means playback could not be opened, so both
                                // waits are skipped and playback is stopped straight away.
                                if (m_openPBResult == -1) {
                                    is_wait_over = true;
                                    break;
                                } else {
                                    sleep(1000);
                                }
                                if (MapCtrl.IsStatusAfterSendPBCmd(dvr_Btn_title)) {
                                    if (MapCtrl.PB_State(dvr_Btn_title) == Message_H.PB_STATE_ENUM.PB_PLAY_STATE.get_value())
                                        break;
                                    is_wait_over = false;
                                    sleep(1000);
                                    m_sendPlaybackCmd = false;
                                    retryPlayAlarmNotifyHandler.sendMessage(retryPlayAlarmNotifyHandler.obtainMessage());
                                    wait_retry--;
                                }
                            }
                            //start to check time
                            long curr_time = m_labelTime_sec;
                            is_wait_over = false;
                            int delay_count = 0, continuous_no_play_count = 0;
                            // delay_count counts seconds in which the shown playback time really
                            // moved, so the loop ends after rec_duration seconds of played video
                            // rather than wall-clock time.
                            while (!is_wait_over && delay_count < rec_duration && isPlayBack == true) {
                                if (!m_sendPlaybackCmd) {
                                    sleep(100);
                                    continue;
                                }
                                if (m_openPBResult == -1) {
                                    is_wait_over = true;
                                    break;
                                }
                                long tmp_time = m_labelTime_sec;
                                sleep(1000);
                                if(MapCtrl.IsStatusAfterSendPBCmd(dvr_Btn_title)) {
                                    // The stop state is checked only after more than two ticks
                                    // with a status present, so a brief stop just after the
                                    // command does not end the wait.
                                    continuous_no_play_count++;
                                    if (continuous_no_play_count > 2) {
                                        if (MapCtrl.PB_State(dvr_Btn_title) == Message_H.PB_STATE_ENUM.PB_STOP_STATE.get_value()) {
                                            break;
                                        }
                                    }
                                }
                                else {
                                    continue;
                                }
                                // A jump of more than 10 seconds, or a step backwards, is treated
                                // as a seek or restart and resets the count of played seconds.
                                if (m_labelTime_sec - tmp_time > 10 || m_labelTime_sec - tmp_time < 0) {
                                    delay_count = 0;
                                    continue;
                                }
                                if (m_labelTime_sec - tmp_time != 0)
                                    delay_count++;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Playback is stopped through the main-thread handler only if it is still
                        // running, because the user may already have left playback.
                        if (isPlayBack == true)
                            stopPlaybackHandler.sendMessage(stopPlaybackHandler.obtainMessage());
                        // The alarm notification state is reset only if it is still PROCESSING, so
                        // a state set elsewhere in the meantime is not overwritten.
                        if(AlarmNotifyReceiveQueue.m_check_state == AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.PROCESSING)
                            AlarmNotifyReceiveQueue.m_check_state = AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.NOT_CHECK;
                    }
                };
                auto_close_playback_thread.start();
            }
        };

        lastSplitPageNumber = splitPageNumber;
        lastCurrentSplitViewCount = currentSplitViewCount;
        // Sized for the 75 tile positions filled on the first frame message; 36 is only the
        // starting capacity.
        m_videoUpdateQueue = new ArrayList<>(36);
        matrix_value_tmp = new float[9];
        lastScaleType = ImageView.ScaleType.FIT_XY;

        frameUpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The decoder's pending-frame count is lowered for every image message, including
                // ones dropped below, so the count stays in step with the queued messages.
                if (msg.what == MSG_UPDATE_IMAGE)
                    H264Decoder.decreaseMsgFrameCount();
                if (m_videoUpdateQueue.size() == 0) {
                    for (int i = 0; i < 75; i++) {
                        // Each of the 75 tile positions gets its own two-slot queue, built lazily
                        // on the first message so the list always has an entry for every index
                        // used by get(pos).
                        ArrayBlockingQueue<FrameImgObj> q = new ArrayBlockingQueue<>(2);
                        m_videoUpdateQueue.add(q);
                    }
                }
                ArrayBlockingQueue<FrameImgObj> vq = null;
                if (!stopUpdateView) {
                    switch (msg.what) {
                        case MSG_UPDATE_IMAGE:
                            FrameImgObj data = (FrameImgObj) msg.obj;
                            // A frame whose device name was already cleared has been released
                            // elsewhere and is skipped.
                            if (data == null) return;
                            if (data.m_devName == null) return;
                            // Frames are queued per position only while the split layout is
                            // unchanged; after a page or split-count change the frame goes to
                            // every hidden tile, and the stored layout is updated last so the next
                            // frame takes the normal path.
                            if(lastCurrentSplitViewCount == currentSplitViewCount && lastSplitPageNumber == splitPageNumber) {
                                if (!isMultipleDevice) {
                                    int pos = msg.arg1;
                                    // remove old and insert new one to decrease frame count, only for single DVR
                                    try {
                                        if (m_videoUpdateQueue != null) {
                                            vq = (ArrayBlockingQueue<FrameImgObj>) m_videoUpdateQueue.get(pos);
                                            // The queue holds at most two frames, so trimming it
                                            // to one entry before put() keeps put() from blocking
                                            // the main thread; the dropped frames have their
                                            // fields cleared.
                                            while (vq.size() > 1) {
                                                FrameImgObj fo = vq.take();
                                                fo.m_devName = null;
                                                fo.m_img = null;
                                            }
                                            vq.put(data);
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else{
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i < 75; i++) {
                                    synchronized (objArrayView) {
                                        if (!objArrayView[i].is_Show) {
                                            try {
                                                vq = (ArrayBlockingQueue<FrameImgObj>) m_videoUpdateQueue.get(i);
                                                while (vq.size() > 1) {
                                                    FrameImgObj fo = vq.take();
                                                    fo.m_devName = null;
                                                    fo.m_img = null;
                                                }
                                                vq.put(data);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                lastCurrentSplitViewCount = currentSplitViewCount;
                                lastSplitPageNumber = splitPageNumber;
                            }
                            // Weak references let a frame released elsewhere be detected before
                            // its bitmap is shown.
                            WeakReference<FrameImgObj> weak_data = new WeakReference<>(data);
                            int pos = msg.arg1;
                            String devName = data.m_devName;
                            if (isMultipleDevice && !isLocalPB) {
                                int val = msg.arg2;

                                // find the corresponding video picture and display it
                                if (val != -1) {
                                    // One device channel may be placed in several tiles, so every
                                    // position that shows devName and this channel is updated.
                                    posList = getPositionList(devName, pos);
                                    int size = posList.size();
                                    for (int j = 0; j < size; j++) {
                                        pos = Integer.valueOf(posList.get(j));
                                        FrameImgObj imgObj = null;
                                        // each position needs its own copy when the frame is shown more than once
                                        if (size > 1) {
                                            imgObj = new FrameImgObj();
                                            imgObj.m_devName = devName;
                                            imgObj.m_img = data.m_img.copy(data.m_img.getConfig(), true);
                                        } else
                                            imgObj = data;

                                        try {
                                            if (m_videoUpdateQueue != null) {
                                                vq = (ArrayBlockingQueue<FrameImgObj>) m_videoUpdateQueue.get(pos);
                                                while (vq.size() > 1) {
                                                    FrameImgObj fo = vq.take();
                                                    fo.m_devName = null;
                                                    fo.m_img = null;
                                                }
                                                vq.put(imgObj);
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        if (data.m_img != null) {
                                            // Locking on the ImageView keeps other updates of the
                                            // same tile from running in the middle of this
                                            // set-and-invalidate.
                                            synchronized (objArrayView[pos].img) {
                                                if (objArrayView[pos].img.isShown()) {
                                                    // The old drawable is cleared before the new bitmap
                                                    // is set so the view drops its reference to the
                                                    // previous frame first.
                                                    objArrayView[pos].img.setImageDrawable(null);
                                                    // The weak reference may already be cleared, so it
                                                    // is rebuilt from the frame just queued before its
                                                    // bitmap is read.
                                                    if (weak_data.get() == null) weak_data = new WeakReference<>(imgObj);
                                                    objArrayView[pos].img.setImageBitmap(weak_data.get().m_img);
                                                    objArrayView[pos].img.invalidate();
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {// single DVR
                                //Set the flag that the main channel has a video update
                                if(currentSplitViewCount == 1 && mainChannel == msg.arg1)
                                    m_nowCH_has_video_update = true;

                                //Get the original ratio and current ratio of zoom
                                if(currentSplitViewCount == 1 && data.m_img != null && objArrayView[msg.arg1].img.isShown() && (data.m_img.getWidth()!= 0 || data.m_img.getHeight() != 0)) {
                                    //Get size for original bitmap
                                    default_W_ZOOM_SCALE = (float)objArrayView[msg.arg1].img.getWidth() / (float)data.m_img.getWidth();
                                    default_H_ZOOM_SCALE = (float)objArrayView[msg.arg1].img.getHeight() / (float)data.m_img.getHeight();
                                    ImageView.ScaleType temp_scaleType = objArrayView[msg.arg1].img.getScaleType();

                                    //Compare the last/current scale for zoom, then re-calculate the location
                                    if(lastScaleType == temp_scaleType && temp_scaleType == ImageView.ScaleType.MATRIX && (last_W_ZOOM_SCALE != default_W_ZOOM_SCALE || last_H_ZOOM_SCALE != default_H_ZOOM_SCALE)){
                                        Matrix imageMatrix = objArrayView[msg.arg1].img.getImageMatrix();
                                        imageMatrix.getValues(matrix_value_tmp);

                                        // A zero previous ratio would make the division undefined,
                                        // so the scale is left as it is in that case.
                                        if(last_W_ZOOM_SCALE != 0){
                                            // Example: previous ratio 0.5 and new ratio 1.0 double
                                            // MSCALE_X; the translation values are not touched.
                                            matrix_value_tmp[Matrix.MSCALE_X] = (matrix_value_tmp[Matrix.MSCALE_X]) * (default_W_ZOOM_SCALE / last_W_ZOOM_SCALE);
                                            matrix_value_tmp[Matrix.MSCALE_Y] = (matrix_value_tmp[Matrix.MSCALE_Y]) * (default_H_ZOOM_SCALE / last_H_ZOOM_SCALE);
                                        }

                                        imageMatrix.setValues(matrix_value_tmp);
                                        objArrayView[msg.arg1].img.setImageMatrix(imageMatrix);
                                    }
                                    //Set the type of scale for bitmap in new frame
                                    lastScaleType = temp_scaleType;
                                    last_W_ZOOM_SCALE = default_W_ZOOM_SCALE;
                                    last_H_ZOOM_SCALE = default_H_ZOOM_SCALE;
                                }

                                // switched from multiple devices back to a single device
                                if(m_is_MD_to_1D && !isLocalPB && currentSplitViewCount == 1){
                                    if(devName.equals(lastFocusDvrName) && data.m_img != null) {
                                        synchronized (objArrayView[msg.arg1].img) {
                                            if(objArrayView[msg.arg1].img.isShown()) {
                                                objArrayView[msg.arg1].img.setImageDrawable(null);
                                                if(weak_data.get() == null) weak_data = new WeakReference<>(data);
                                                objArrayView[msg.arg1].img.setImageBitmap(weak_data.get().m_img);
                                                objArrayView[msg.arg1].img.invalidate();
                                            }
                                        }
                                    }
                                } else if((dvr_Btn_title.equals(devName) ||(isLocalPB && devName.equals("Playback"))) && data.m_img != null) {
                                    synchronized (objArrayView[msg.arg1].img) {
                                        if (objArrayView[msg.arg1].img.isShown()) {
                                            objArrayView[msg.arg1].img.setImageDrawable(null);
                                            if (weak_data.get() == null)
                                                weak_data = new WeakReference<>(data);
                                            objArrayView[msg.arg1].img.setImageBitmap(weak_data.get().m_img);
                                            objArrayView[msg.arg1].img.invalidate();
                                        }
                                    }
                                }
                            }
                            break;
                        case MSG_UPDATE_CAMERA_TITLE:
                            FrameCamTitleInfo titleInfo = (FrameCamTitleInfo) msg.obj;
                            if (titleInfo == null) return;
                            WeakReference<FrameCamTitleInfo> weak_title = new WeakReference<>(titleInfo);
                            int playbackColor = 0xFF00FF00;
                            int liveColor = 0xFF0000FF;
                            if (isMultipleDevice && !isLocalPB) {
                                int titleCh = msg.arg1;
                                String camName = weak_title.get().m_camName;
                                int camNo = msg.arg1 + 1;
                                if (camName == null) return;
                                if (msg.arg2 != -1) {
                                    posList = getPositionList(weak_title.get().m_devName, titleCh);
                                    int titleSize = posList.size();
                                    // titleColor is set once before the loop and is only ever
                                    // switched to the playback colour, so after one playback tile
                                    // the later tiles on the list are coloured green as well.
                                    int titleColor = liveColor;
                                    for (int j = 0; j < titleSize; j++) {
                                        int titlePos = Integer.valueOf(posList.get(j));
                                        // For a device whose charset is reported as "CP1133" the
                                        // camera name is replaced by a numbered one: arg1 = 2
                                        // gives "Camera03".
                                        if (MapCtrl.getDVRCharset(weak_title.get().m_devName).equals("CP1133"))
                                            camName = "Camera" + String.format("%02d", camNo);
                                        // The title colour is green for a tile in playback and
                                        // blue for live video; text and colour are set only when
                                        // they differ, which avoids needless redraws.
                                        if (objArrayView[titlePos].is_Playback)
                                            titleColor = playbackColor;
                                        if (!objArrayView[titlePos].text.getText().toString().equals(camName)
                                                || objArrayView[titlePos].text.getCurrentTextColor() != titleColor) {
                                            objArrayView[titlePos].text.setText(camName);
                                            objArrayView[titlePos].text.setTextColor(titleColor);
                                        }
                                    }
                                }
                            } else {
                                String camName = weak_title.get().m_camName;
                                // During local playback only titles from the "Playback" source are
                                // applied.
                                if (isLocalPB && !weak_title.get().m_devName.equals("Playback")) return;
                                if (camName == null) return;
                                int camNo = msg.arg1 + 1;
                                if (MapCtrl.getDVRCharset(dvr_Btn_title).equals("CP1133"))
                                    camName = "Camera" + String.format("%02d", camNo);
                                int titleColor = objArrayView[msg.arg1].is_Playback ? playbackColor : liveColor;
                                if (!objArrayView[msg.arg1].text.getText().toString().equals(camName)
                                        || objArrayView[msg.arg1].text.getCurrentTextColor() != titleColor) {
                                    objArrayView[msg.arg1].text.setText(camName);
                                    objArrayView[msg.arg1].text.setTextColor(titleColor);
                                }
                            }
                            // The title object's fields are cleared once it has been used, the
                            // same way frames are released.
                            titleInfo.m_camName = null;
                            titleInfo.m_devName = null;
                            break;
                    }
                }else {
                    // While view updates are stopped, incoming frames and titles are only released
                    // and nothing is drawn.
                    switch (msg.what) {
                        case MSG_UPDATE_IMAGE:
                            FrameImgObj data = (FrameImgObj) msg.obj;
                            if (data == null) return;
                            if (data.m_devName == null) return;
                            data.m_devName = null;
                            data.m_img = null;
                            break;
                        case MSG_UPDATE_CAMERA_TITLE:
                            FrameCamTitleInfo titleInfo = (FrameCamTitleInfo) msg.obj;
                            if (titleInfo == null) return;
                            titleInfo.m_camName = null;
                            titleInfo.m_devName = null;
                            break;
                    }
                }
            }
        };

        startAnimating = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progress_layout.setVisibility(View.VISIBLE);
                circleProgress.setVisibility(View.VISIBLE);
                devicePicker.setEnabled(false);
                backup_Btn.setEnabled(false);
            }
        };

        stopAnimating = new Handler() {
            public void handleMessage(android.os.Message msg) {
                String devName = "";
                switch (msg.what) {
                    case MSG_NOT_CONNECT_STOP:
                        devName = dvr_Btn_title;
                        // falls through: the name carried by the message is used
                    case MSG_CONNECT_STOP:
                        devName = (String) msg.obj;
                        break;
                }
                circleProgress.setVisibility(View.GONE);
                progress_layout.setVisibility(View.GONE);
                devicePicker.setEnabled(true);
                backup_Btn.setEnabled(true);


                if(!DeviceView.isMultipleDevice && is_sendAudio) {
                    if(MapCtrl.IsDeviceConnected(devName) > 0 && !exitView)
                        MapCtrl.SetAudioInput(devName, is_sendAudio);
                }
            }
        };

        ConnectHandlerForMultipleDevice = new Handler() {
            public void handleMessage(android.os.Message msg) {
                DeviceData dev_data = (DeviceData) msg.obj;

                MapCtrl.setChannelWidthHeight(m_frame_screen_width, m_frame_screen_height);
                checkCh();

                new Thread() {
                    public void run() {
                        WAIT(dev_data);
                    }
                }.start();
            }
        };

        ConnectMultipleDevice_Thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int start_num = 0, end_num = 0, isConnect = 0;
                // The devices to connect are the ones on the current page: page 2 with 4 tiles
                // covers indexes 8 to 11.
                start_num = splitPageNumber * currentSplitViewCount;
                end_num = splitPageNumber * currentSplitViewCount + currentSplitViewCount;

                ArrayList<String> sendList = new ArrayList<>();

                if(currentDevices == null) return;

                // Open RTSP live channels are closed before the page's devices are connected
                // again.
                closeALLRTSPLiveCH();

                try{
                    for (int i = start_num; i < end_num; i++) {
                        // Server-type entries are checked and connected by their CMS server name,
                        // not by their own name. isConnect keeps only the result for the last
                        // index and is used by the send loop below.
                        isConnect = (int) MapCtrl.IsDeviceConnected(!currentDevices[i].dev_type.equals("DVR/CMS Server") ? currentDevices[i].dev_name : currentDevices[i].cms_server);

                        // The last index passes 1, which marks the final tile update for this
                        // page.
                        modifyViewObjForMultipleDevice(currentDevices[i].dev_name, i, currentDevices[i].ch, i == end_num - 1 ? 1 : 0);
                    }

                    for (int i = start_num; i < end_num; i++) {
                        String devName = "";
                        if (!currentDevices[i].dev_type.equals("DVR/CMS Server")) {
                            devName = currentDevices[i].dev_name;
                        } else {
                            devName = currentDevices[i].cms_server;
                        }
                        // Each device or server is sent only once per page even if it fills
                        // several tiles; the 100 ms pause between sends applies only when the
                        // device was reported as not connected.
                        if (!sendList.contains(devName)) {
                            runSendOneDeviceInformation.sendMessage(runSendOneDeviceInformation.obtainMessage(MSG_CONNECT_MULTIPLE_DEVICE, i, 0, currentDevices[i]));

                            if (isConnect == 0) {
                                //delay time
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            sendList.add(devName);
                        }
                        // With the last device already connected, the decoder check runs at once
                        // to clear the progress view.
                        if (i == end_num - 1 && isConnect > 0) {
                            checkDecoderState_Handler.sendMessage(checkDecoderState_Handler.obtainMessage());
                        }
                    }
                    sendList.clear();
                }catch(NullPointerException e){
                    Log.e("DeviceView", "=====Try to read from a null array in ConnectMultipleDevice_Thread ======");
                }
            }
        });

        checkDecoderState_Handler = new Handler() {
            public void handleMessage(Message msg) {
                // The decoder is restarted and the page redrawn only while the progress spinner is
                // shown; every path ends by hiding the spinner.
                if ((circleProgress.getVisibility() == View.VISIBLE) && (progress_layout.getVisibility() == View.VISIBLE)) {
                    if (H264Decoder.H264Thread_IsStopUpdate() == 1) {
                        H264Decoder.H264Thread_StartUpdate();
                        showSplitForMultipleDevice(splitPageNumber, currentSplitViewCount, -1);
                        checkCh();
                        stopAnimating.sendMessage(stopAnimating.obtainMessage(MSG_NOT_CONNECT_STOP));
                    } else {
                        stopAnimating.sendMessage(stopAnimating.obtainMessage(MSG_NOT_CONNECT_STOP));
                    }
                } else {
                    stopAnimating.sendMessage(stopAnimating.obtainMessage(MSG_NOT_CONNECT_STOP));
                }
            }
        };

        changeObjPtr_Handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_CONNECT_MULTIPLE_DEVICE) {
                    int pos = msg.arg1, lastDequeue = msg.arg2;
                    if (currentDevices == null) return;
                    modifyViewObjForMultipleDevice(currentDevices[pos].dev_name, pos, currentDevices[pos].ch, lastDequeue);
                }
            }
        };

        runSendOneDeviceInformation = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_CONNECT_MULTIPLE_DEVICE) {
                    CurrentDevice cur = (CurrentDevice)msg.obj;
                    // Server-type entries have no device data of their own, so the server's record
                    // is loaded from the database by name.
                    if (cur.dev_type.equals("DVR/CMS Server")) {
                        DataBase db = new DataBase(DeviceView.this);
                        int idx = db.getDeviceIndexByName(cur.cms_server);
                        DeviceData data = db.getDeviceData(idx);
                        sendOneDeviceInformation(data);
                        db.close();
                    } else {
                        sendOneDeviceInformation(cur.dev_data);

                    }
                }
            }
        };

        ChangePageSbT_Handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String devName = (String) msg.obj;
                // Only used for search-by-time playback with multiple devices; in any other state
                // the message is ignored.
                if (!isPlayBack || !m_is_SbT_MD)
                    return;
                ArrayList<String> sendDev = new ArrayList<>();
                // Only tiles on the current page that belong to the named device are opened.
                int startIndex = currentSplitViewCount * splitPageNumber;
                int stopIndex = startIndex + currentSplitViewCount;

                long sbt_ch_bits = 0;
                long sbt_ch_bits32 = 0;
                // Channels below 32 go into the low mask and the rest into the second mask shifted
                // down by 32, so channel 35 sets bit 3 of sbt_ch_bits32; sendDev keeps a channel
                // shown in several tiles from being counted twice.
                for (int j = startIndex; j < stopIndex; j++) {
                    if (devName.equals(currentDevices[j].dev_name) && !sendDev.contains(String.valueOf(currentDevices[j].ch))) {
                        if (currentDevices[j].ch < 32) {
                            sendDev.add(String.valueOf(currentDevices[j].ch));
                            sbt_ch_bits += (long) 1 << currentDevices[j].ch;
                        } else {
                            sendDev.add(String.valueOf(currentDevices[j].ch));
                            sbt_ch_bits32 += (long) 1 << (currentDevices[j].ch - 32);
                        }
                    }
                }
                // Opening playback and sending the play command happen in that order, and both
                // results are stored for the auto-close thread to check.
                m_openPBResult = MapCtrl.PlaybackOpenByTime(devName, sbt_ch_bits, sbt_ch_bits32, (byte) 0x0f,
                        (short) m_year, (short) m_month, (short) m_day,
                        (short) m_hour, (short) m_minute, (short) m_second, m_stream_type);
                m_sendPBResult = MapCtrl.SetPlaybackCmd(devName, PB_ENUM.PB_PLAY.get_value(), (short) 0, (short) 0);
                sendDev.clear();
            }
        };

        alertHandler = new AlertHandler(this);

        waitCtrlPortOver = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Decoder updates are started before the control connection is used for
                // authentication and the live video request.
                H264Decoder.H264Thread_StartUpdate();
                checkCh();

                DeviceData data = (DeviceData) msg.obj;
                MapCtrl.getAuthAndSystem(data.m_dev_name);

                // Existing RTSP live video for the device is closed before a new channel request
                // is sent, so the channels are not opened twice.
                closeRtspLiveVideo(data.m_dev_name);

                H264Decoder.H264Thread_StartUpdate();
                if (isMultipleDevice || isPlayBack) {
                    if (isMultipleDevice && !DeviceView.isPlayBack && !exitView && currentDevices != null) {
                        int startIndex = splitPageNumber * currentSplitViewCount;
                        int stopIndex = splitPageNumber * currentSplitViewCount + currentSplitViewCount;
                        // The main bar buttons follow the focused tile, so they are updated only
                        // when the connected device is the one with focus and uses RTSP.
                        if (currentDevices[lastFocusPos].dev_name.equals(data.m_dev_name) && data.m_rtsp)
                            setMainBarBtnStateForRTSPDVR(data.m_dev_name, data.m_dev_type, data.m_rtsp);
                        long ch_bits = 0;
                        for (int j = startIndex; j < stopIndex; j++) {
                            if (currentDevices[j].dev_name.equals(data.m_dev_name)) {
                                // Builds a mask of this device's channels on the current page; a
                                // channel shown in several tiles sets its bit once.
                                if ((((long) 1 << (long) currentDevices[j].ch) & ch_bits) == 0) {
                                    ch_bits |= (long) 1 << (long) currentDevices[j].ch;
                                }
                            }
                        }
                        SendRTSPLiveCH_URLCmd(data, ch_bits, m_rtsp_res, getRTSPSwitchable(), false, DeviceView.isPlayBack);
                    }
                } else {
                    setMainBarBtnStateForRTSPDVR(data.m_dev_name, data.m_dev_type, data.m_rtsp);
                    startAnimating.sendMessage(startAnimating.obtainMessage());
                    int startIndex = splitPageNumber * currentSplitViewCount;
                    int stopIndex = splitPageNumber * currentSplitViewCount + currentSplitViewCount;
                    long ch_bits = 0;
                    // In single-device mode the page's tile indexes are the channel numbers: page
                    // 1 with 4 tiles gives bits 4 to 7, mask 0xF0.
                    for (long j = startIndex; j < stopIndex; j++) {
                        if ((ch_bits & ((long) 1 << (int) j)) == 0) {
                            ch_bits |= (long) 1 << (int) j;
                        }
                    }
                    SendRTSPLiveCH_URLCmd(data, ch_bits, m_rtsp_res, m_switchable, false, DeviceView.isPlayBack);
                    stopAnimating.sendMessage(stopAnimating.obtainMessage());
                }
            }
        };

        waitDataPortOver
                = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Rtsp_SbT_Data data = null;
                long sbt_ch_bits = 0;
                long sbt_ch_bits32 = 0;
                Rtsp_PB pbType = null;

                // SbT messages carry a Rtsp_SbT_Data object, while SbE and push-alarm messages
                // carry only the playback type.
                switch (msg.what) {
                    case MSG_RTSP_SBT_PB_TYPE:
                        data = (Rtsp_SbT_Data) msg.obj;
                        pbType = data.pbType;
                        sbt_ch_bits = data.sbt_ch_bits;
                        sbt_ch_bits32 = data.sbt_ch_bits32;
                        break;
                    case MSG_RTSP_SBE_PB_TYPE:
                        pbType = (Rtsp_PB) msg.obj;
                        break;
                    case MSG_RTSP_PUSHALARM_PB_TYPE:
                        pbType = (Rtsp_PB) msg.obj;
                        break;
                }
                H264Decoder.H264Thread_StartUpdate();
                if (m_is_rtsp) {
                    if (isMultipleDevice) {
                        if (currentDevices != null && currentDevices[lastFocusPos] != null)
                            setMainBarBtnStateForRTSPDVR(lastFocusDvrName, lastFocusDvrType, currentDevices[lastFocusPos].is_rtsp);
                    } else
                        setMainBarBtnStateForRTSPDVR(dvr_Btn_title, m_dev_type, m_is_rtsp);
                }
                checkCh();

                // A message number other than the three above leaves pbType null, and the switch
                // on it would throw.
                switch (pbType) {
                    case SbT:
                        if (!isMultipleDevice) {
                            m_openPBResult = MapCtrl.PlaybackOpenByTime(dvr_Btn_title, sbt_ch_bits, sbt_ch_bits32, (byte) 0x0f,
                                    (short) m_year, (short) m_month, (short) m_day,
                                    (short) m_hour, (short) m_minute, (short) m_second, m_stream_type);
                            m_sendPBResult = MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_PLAY.get_value(), (short) 0, (short) 0);
                        } else {
                            m_openPBResult = MapCtrl.PlaybackOpenByTime(data.dev_name, data.sbt_ch_bits, data.sbt_ch_bits32, (byte) 0x0f,
                                    (short) m_year, (short) m_month, (short) m_day,
                                    (short) m_hour, (short) m_minute, (short) m_second, m_stream_type);
                            m_sendPBResult = MapCtrl.SetPlaybackCmd(data.dev_name, PB_ENUM.PB_PLAY.get_value(), (short) 0, (short) 0);
                        }
                        break;
                    case SbE:
                        // For search by event, arg1 carries the value passed to
                        // PlaybackOpenByEvent, narrowed to a short.
                        short bit = (short) msg.arg1;
                        m_openPBResult = MapCtrl.PlaybackOpenByEvent(dvr_Btn_title, bit);
                        m_sendPBResult = MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_PLAY.get_value(), (short) 0, (short) 0);
                        break;
                    case PushAlarm:
                        playAlarmNotifyHandler.sendMessage(playAlarmNotifyHandler.obtainMessage());
                        break;
                }
            }
        };

        waitOver = new WaitOver(this);

        audioBroadcastNeedWaitDlg = true;
        AudioIn_fail_nameList = new ArrayList<>();

        audioBroadcastEjectHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Failed names are collected once each; in multiple-device mode one alert is shown
                // 2 seconds after the first failure so that later failures join the same message.
                if (isMultipleDevice && !AudioIn_fail_nameList.contains((String) msg.obj))
                    if (msg.obj != null)
                        AudioIn_fail_nameList.add((String) msg.obj);
                if (isMultipleDevice && audioBroadcastNeedWaitDlg) {
                    audioBroadcastNeedWaitDlg = false;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            audioBroadcastShowAlertDlg_Handler.sendMessage(audioBroadcastShowAlertDlg_Handler.obtainMessage());
                        }
                    }.start();

                } else if (!isMultipleDevice) {
                    // In single-device mode audio sending is switched off and the button reset
                    // before the failure alert is shown.
                    if (is_sendAudio) {
                        MapCtrl.SetAudioInput(dvr_Btn_title, false);
                        audioSend_Btn.setImageResource(R.drawable.btn_audiosend);
                        is_sendAudio = !is_sendAudio;
                    }
                    if (msg.obj != null)
                        audioBroadcastShowAlertDlg_Handler.sendMessage(audioBroadcastShowAlertDlg_Handler.obtainMessage(0, msg.obj));
                }
            }
        };

        audioBroadcastShowAlertDlg_Handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The same dialog object is reused, so it is hidden before it is filled with the
                // new text.
                if (m_audioBroadcastAlertDlg.isShowing())
                    m_audioBroadcastAlertDlg.hide();
                String str = "";

                if (isMultipleDevice) {

                    int size = AudioIn_fail_nameList.size();

                    // One name uses the singular message; several are joined with ", ", as in "A,
                    // B " followed by the plural message.
                    if (size == 1)
                        str = AudioIn_fail_nameList.get(0) + " " + ActivityCommonAction.getResString(R.string.AUDIO_BROADCAST_EJECT);
                    else {
                        String strname = "";
                        for (int k = 0; k < size; k++) {
                            if (k == (size - 1))
                                strname += AudioIn_fail_nameList.get(k) + " ";
                            else
                                strname += AudioIn_fail_nameList.get(k) + ", ";
                        }
                        str = strname + " " + ActivityCommonAction.getResString(R.string.AUDIO_BROADCAST_EJECT2);
                    }
                    AudioIn_fail_nameList.clear();
                    audioBroadcastNeedWaitDlg = true;
                    // Audio sending stays on while at least one of the 75 positions reports that
                    // audio can play; otherwise it is switched off.
                    if (is_sendAudio) {
                        boolean isAudioCanPlay = false;
                        for (int i = 0; i < 75; i++) {
                            isAudioCanPlay = MapCtrl.getAudioInCanPlayFlag(currentDevices[i].dev_name);
                            if (isAudioCanPlay)
                                break;
                        }
                        if (!isAudioCanPlay) {
                            MapCtrl.SetAudioInput(dvr_Btn_title, false);
                            audioSend_Btn.setImageResource(R.drawable.btn_audiosend);
                            is_sendAudio = !is_sendAudio;
                        }
                    }
                } else {
                    // A single-device message without a name only resets the collected list and
                    // shows nothing.
                    if (msg.obj == null && AudioIn_fail_nameList != null) {
                        AudioIn_fail_nameList.clear();
                        audioBroadcastNeedWaitDlg = true;

                        return;
                    }
                    str = (String) (msg.obj) + " " + ActivityCommonAction.getResString(R.string.AUDIO_BROADCAST_EJECT);
                }

                m_audioBroadcastAlertDlg.setTitle(R.string.ERROR);
                m_audioBroadcastAlertDlg.setMessage(str);
                m_audioBroadcastAlertDlg.setButton(getResources().getText(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                m_audioBroadcastAlertDlg.setCancelable(false);
                // The dialog is not shown when no message was built.
                if (!str.equals(""))
                    m_audioBroadcastAlertDlg.show();
            }
        };

        notifyDVR_disconnectedHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String devName = (String) (msg.obj);
                if (devName == null) return;
                boolean need_alert = true;

                // Each device is alerted only once until it reconnects; repeats set need_alert to
                // false.
                if (devName != null) {
                    if (devName.equals(dvr_Btn_title)) {
                        if (!disconnectedSingleList.contains(devName))
                            disconnectedSingleList.add(devName);
                        else
                            need_alert = false;
                    } else {
                        if (!disconnectedMultipleList.contains(devName))
                            disconnectedMultipleList.add(devName);
                        else
                            need_alert = false;
                        ArrayList<String> removeList = new ArrayList<>();
                        removeList.clear();
                        // Devices that have reconnected since they were listed are removed, so the
                        // shared alert names only devices still offline.
                        int size = disconnectedMultipleList.size();
                        for (int idx = 0; idx < size; idx++) {
                            String name = disconnectedMultipleList.get(idx);
                            long status = MapCtrl.IsDeviceConnected(name);
                            if (status > 0 && !removeList.contains(name))
                                removeList.add(name);
                        }
                        size = removeList.size();
                        for (int idx = 0; idx < size; idx++) {
                            String name = removeList.get(idx);
                            disconnectedMultipleList.remove(name);
                        }
                        removeList.clear();
                    }
                }

                if (need_alert) {
                    // In multiple-device mode the alert waits 2 seconds to gather more
                    // disconnections; reconnectNeedWaitDlg stops further delayed alerts until this
                    // one has been shown.
                    if (isMultipleDevice && reconnectNeedWaitDlg) {
                        reconnectNeedWaitDlg = false;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                disconnectMultipleAlertHandler.sendMessage(disconnectMultipleAlertHandler.obtainMessage());
                            }
                        }.start();

                    } else if (!isMultipleDevice && dvr_Btn_title.equals(devName))
                        disconnectSingleAlertHandler.sendMessage(disconnectSingleAlertHandler.obtainMessage());
                }
            }
        };

        disconnectMultipleAlertHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (m_disconnectAlertDlg.isShowing())
                    m_disconnectAlertDlg.hide();
                String disconnect_str = "";
                for (int i = 0; i < disconnectedMultipleList.size(); i++) {
                    disconnect_str += disconnectedMultipleList.get(i) + "  " + ActivityCommonAction.getResString(R.string.DEVICE_DISCONNECT);
                    if (i < disconnectedMultipleList.size() - 1)
                        disconnect_str += "\n";
                    if (m_open_google_map) {
                        m_googleMapObj.setConnectingStatus(disconnectedMultipleList.get(i), false);
                    }
                }

                // The list is still used to update the map before the finishing check, and the
                // dialog is not shown on a finishing activity.
                if (isFinishing())
                    return;
                m_disconnectAlertDlg.setTitle(R.string.ERROR);
                m_disconnectAlertDlg.setMessage(disconnect_str);
                m_disconnectAlertDlg.setButton(getResources().getText(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                m_disconnectAlertDlg.setCancelable(false);
                if (disconnectedMultipleList.size() != 0)
                    m_disconnectAlertDlg.show();

                // Allows the next disconnection to schedule another delayed alert.
                reconnectNeedWaitDlg = true;
            }
        };

        disconnectSingleAlertHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (m_disconnectAlertDlg.isShowing())
                    m_disconnectAlertDlg.hide();

                String disconnect_str = "";
                if (disconnectedSingleList.size() != 0) {
                    disconnect_str = disconnectedSingleList.get(0) + "  " + ActivityCommonAction.getResString(R.string.DEVICE_DISCONNECT);
                    if (m_open_google_map) {
                        m_googleMapObj.setConnectingStatus(disconnectedSingleList.get(0), false);
                    }
                }
                if (isFinishing()) return;
                m_disconnectAlertDlg.setTitle(R.string.ERROR);
                m_disconnectAlertDlg.setMessage(disconnect_str);
                m_disconnectAlertDlg.setButton(getResources().getText(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                m_disconnectAlertDlg.setCancelable(false);
                // The single-device alert is not shown while the view is being exited.
                if (disconnectedSingleList.size() != 0 && !exitView)
                    m_disconnectAlertDlg.show();
            }
        };

        reconnectSuccessHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String reconnectDeviceName = (String) (msg.obj);

                if (reconnectDeviceName == null) return;

                if (!isMultipleDevice) {
                    if (reconnectDeviceName.equals(dvr_Btn_title)) {
                        if (m_open_google_map)
                            m_googleMapObj.setConnectingStatus(reconnectDeviceName, true);

                        boolean is_support_rtsp = MapCtrl.IsDeviceSupportRtsp(dvr_Btn_title);
                        // Live RTSP video is requested again only when both the stored flag and
                        // the device say RTSP is supported, and not during playback.
                        if (m_is_rtsp && is_support_rtsp) { //is_rtsp flag | is rtsp protocol
                            if (!isPlayBack) {
                                //get device data
                                DataBase db = new DataBase(DeviceView.this);
                                int index = db.getDeviceIndexByName(dvr_Btn_title);
                                DeviceData singleData = db.getDeviceData(index);
                                db.close();

                                closeRtspLiveVideo(dvr_Btn_title);
                                startAnimating.sendMessage(startAnimating.obtainMessage());
                                int startIndex = splitPageNumber * currentSplitViewCount;
                                int stopIndex = splitPageNumber * currentSplitViewCount + currentSplitViewCount;
                                long ch_bits = 0;
                                for (long j = startIndex; j < stopIndex; j++) {
                                    if ((ch_bits & ((long) 1 << (int) j)) == 0) {
                                        ch_bits |= (long) 1 << (int) j;
                                    }
                                }
                                SendRTSPLiveCH_URLCmd(singleData, ch_bits, m_rtsp_res, m_switchable, false, DeviceView.isPlayBack);
                                stopAnimating.sendMessage(stopAnimating.obtainMessage());

                            }
                        }

                        // Reconnecting during playback stops the playback instead of reloading the
                        // channels.
                        if (isPlayBack) {
                            playback_Stop_Btn_Function();
                        } else {
                            checkCh();
                        }
                        // Audio sending is switched off after a reconnect, so the user has to turn
                        // it on again.
                        if (MapCtrl.IsDeviceConnected(dvr_Btn_title) > 0 && !exitView) {
                            if (is_sendAudio) {
                                MapCtrl.SetAudioInput(dvr_Btn_title, false);
                                audioSend_Btn.setImageResource(R.drawable.btn_audiosend);
                                is_sendAudio = !is_sendAudio;
                            }
                        }
                        disconnectedSingleList.clear();
                        m_disconnectAlertDlg.hide();
                    } else
                        disconnectedMultipleList.remove(reconnectDeviceName);

                } else if (isMultipleDevice) {
                    if (is_sendAudio) {
                        MapCtrl.SetAudioInput(reconnectDeviceName, false);
                    }

                    if (!DeviceView.isPlayBack) {
                        int startIndex = splitPageNumber * currentSplitViewCount;
                        int stopIndex = splitPageNumber * currentSplitViewCount + currentSplitViewCount;

                        DataBase db = new DataBase(DeviceView.this);
                        long ch_bits = 0;
                        boolean is_support_rtsp = MapCtrl.IsDeviceSupportRtsp(reconnectDeviceName);
                        int pos = 0;

                        // search list and modify the status of disconnecting
                        for (int j = startIndex; j < stopIndex; j++) {
                            // Every tile of the reconnected device on the current page is
                            // refreshed; pos ends on the last RTSP tile, whose device data is used
                            // for the live request.
                            if (currentDevices != null && currentDevices[j].dev_name.equals(reconnectDeviceName)) {
                                modifyViewObjForMultipleDevice(currentDevices[j].dev_name, j, currentDevices[j].ch, j == stopIndex - 1 ? 1 : 0);

                                if (is_support_rtsp && currentDevices[j].is_rtsp && !isPlayBack) {
                                    if ((((long) 1 << (long) currentDevices[j].ch) & ch_bits) == 0) {
                                        ch_bits |= (long) 1 << (long) currentDevices[j].ch;
                                    }
                                    pos = j;
                                }

                            }
                        }
                        db.close();

                        // With no RTSP tile found, pos stays 0 and the check uses the first device
                        // entry.
                        if (is_support_rtsp && !isPlayBack) {
                            if (currentDevices[pos].is_rtsp) {
                                startAnimating.sendMessage(startAnimating.obtainMessage());
                                closeRtspLiveVideo(currentDevices[pos].dev_name);
                                SendRTSPLiveCH_URLCmd(currentDevices[pos].dev_data, ch_bits, m_rtsp_res, m_switchable, false, DeviceView.isPlayBack);
                                stopAnimating.sendMessage(stopAnimating.obtainMessage());
                            }
                        }
                    }

                    if (m_open_google_map)
                        m_googleMapObj.setConnectingStatus(reconnectDeviceName, true);

                    disconnectedMultipleList.remove(reconnectDeviceName);

                    // An open alert is rebuilt without the reconnected device, and hidden once no
                    // device is left offline.
                    if (m_disconnectAlertDlg.isShowing())
                        disconnectMultipleAlertHandler.sendMessage(disconnectMultipleAlertHandler.obtainMessage());
                    if (disconnectedMultipleList.size() == 0) {
                        m_disconnectAlertDlg.hide();
                    }
                }
            }
        };

        reConnectHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showSplit(0,m_default_view);
                DeviceData dev_data = (DeviceData) msg.obj;
                checkCh();
                setMirrorView(dev_data.m_mirror_64ch_string);
                // RTSP devices wait on the control port first; a push-alarm reconnect takes the
                // plain wait and clears the flag when it is done.
                if (dev_data.m_rtsp && !m_rtsp_pushAlarmReconnet) {
                    new Thread() {
                        public void run() {
                            WAIT_Ctrl(dev_data);
                        }
                    }.start();
                } else {
                    new Thread() {
                        public void run() {
                            WAIT(dev_data);
                            m_rtsp_pushAlarmReconnet = false;
                        }
                    }.start();
                }
            }
        };

        labelTimerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                long sec = msg.arg1;
                // A zero time means there is no timestamp and is ignored.
                if (sec == 0) return;
                if (isMultipleDevice && !isLocalPB) {
                    int ch = msg.arg2;
                    String devName = (String) msg.obj;
                    if (devName == null) return;
                    // This branch runs only when isLocalPB is false, so the local playback case
                    // inside it is never reached.
                    if (isLocalPB) {
                        if (devName.equals("Playback")) {
                            Date date = new Date(1000L * sec);
                            SimpleDateFormat sdf = MapCtrl.getSimpleDateFormat(devName, m_sys_date_format);
                            if (sdf != null)
                                labelTimer.setText(sdf.format(date));
                            m_labelTime_sec = sec;
                        }
                    } else {
                        if (isPlayBack && currentDevices != null)
                            currentDevices[ch].PB_time = sec;
                        // In multiple-device mode the timer follows the first channel of the
                        // focused device that reports a time.
                        if (m_first_update_channel == -1 && devName.equals(lastFocusDvrName))
                            m_first_update_channel = ch;
                        if (devName != null && devName.equals(lastFocusDvrName) && m_first_update_channel == ch) {
                            Date date = new Date(sec * 1000L);
                            SimpleDateFormat sdf = MapCtrl.getSimpleDateFormat(devName, m_sys_date_format);
                            if (sdf != null)
                                labelTimer.setText(sdf.format(date));
                            m_labelTime_sec = sec;
                            if (playback_CanSliderUpdate && playbackStartSecs > 0 && playbackEndSecs > 0
                                    && playbackEndSecs - playbackStartSecs > 0) {
                                long nowSecs = date.getTime() / 1000L;
                                // When playback time falls before the window start, the window is
                                // moved back by its own length, and never below zero: start 1000
                                // and end 1400 become start 600.
                                if (nowSecs < playbackStartSecs) {
                                    playbackStartSecs -= playbackEndSecs - playbackStartSecs;
                                    if (playbackStartSecs < 0)
                                        playbackStartSecs = 0;
                                }
                                // The end only grows to follow playback time, so the divisor below
                                // stays positive once the guard above has passed.
                                if (nowSecs > playbackEndSecs)
                                    playbackEndSecs = nowSecs;
                                // The product with 4096 is computed in long arithmetic before the
                                // float conversion, so the slider range is 0..4096: start 1000,
                                // end 1400 and now 1100 give 100*4096/400 = 1024.
                                float progress = (nowSecs - playbackStartSecs) * 4096L / (playbackEndSecs - playbackStartSecs);
                                playbackSlider.setProgress((int) progress);
                                setPlaybackSliderTime(playbackStartSecs, playbackEndSecs);
                            }
                        }
                    }
                } else {
                    int ch = msg.arg2;
                    String devName = (String) msg.obj;
                    if (devName == null) return;
                    // After switching from several devices to one, times from other devices are
                    // ignored.
                    if (m_is_MD_to_1D && currentSplitViewCount == 1 && !devName.equals(lastFocusDvrName))
                        return;
                    if (isPlayBack)
                        PB_time = sec;
                    // Local playback resets the tracked channel on every update and takes its
                    // slider window from the file's start and end times.
                    if (isLocalPB) {
                        m_first_update_channel = -1;
                        playbackStartSecs = videoPlayback.getStartTime();
                        playbackEndSecs = videoPlayback.getEndTime();
                    }
                    // The first channel on the current page that reports a time drives the timer
                    // label.
                    if (m_first_update_channel == -1
                            && ch >= splitPageNumber * currentSplitViewCount
                            && ch < (splitPageNumber + 1) * currentSplitViewCount)
                        m_first_update_channel = ch;
                    if (sec != 0 && (currentSplitViewCount == 1 && ch == mainChannel || m_first_update_channel == ch)) {
                        Date date = new Date(sec * 1000L);
                        SimpleDateFormat sdf;
                        // Local recordings are formatted in the phone's time zone, device video in
                        // the device's.
                        if (isLocalPB)
                            sdf = MapCtrl.getSimpleDateFormatByPhoneTimeZone(devName, m_sys_date_format);
                        else
                            sdf = MapCtrl.getSimpleDateFormat(devName, m_sys_date_format);
                        if (sdf != null)
                            labelTimer.setText(sdf.format(date));
                        m_labelTime_sec = sec;
                        if (playback_CanSliderUpdate && playbackStartSecs > 0 && playbackEndSecs > 0
                                && playbackEndSecs - playbackStartSecs > 0) {
                            long nowSecs = date.getTime() / 1000L;
                            // Same window adjustment as the multiple-device path: the start moves
                            // back by one window length and is clamped at zero, and the end
                            // follows the current time.
                            if (nowSecs < playbackStartSecs) {
                                playbackStartSecs -= playbackEndSecs - playbackStartSecs;
                                if (playbackStartSecs < 0)
                                    playbackStartSecs = 0;
                            }
                            if (nowSecs > playbackEndSecs)
                                playbackEndSecs = nowSecs;
                            // Integer scaling to a 0..4096 slider range, as in the multiple-device
                            // path above.
                            float progress = (nowSecs - playbackStartSecs) * 4096L / (playbackEndSecs - playbackStartSecs);
                            playbackSlider.setProgress((int) progress);
                            setPlaybackSliderTime(playbackStartSecs, playbackEndSecs);
                        }
                    }
                }
            }
        };

        gpsTextHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                GpsCoordinate gps = (GpsCoordinate) msg.obj;
                int ch = msg.arg1;
                String devName = gps.m_dev_name;
                if (!isMultipleDevice) {
                    if (isLocalPB) {
                        int gpsPos = gps.m_pos;
                        // Single-device GPS is shown only for the focused channel on the current
                        // page, unless the map is open, in which case every position is kept.
                        if (!gps.m_dev_name.equals("Playback") || (gpsPos != nowFocusChannel
                                || gpsPos < splitPageNumber * currentSplitViewCount
                                || gpsPos >= (splitPageNumber + 1) * currentSplitViewCount)
                                && !m_open_google_map)
                            return;
                    } else if (!dvr_Btn_title.equals(gps.m_dev_name)
                            || (currentSplitViewCount == 1 && ch != mainChannel
                            || ch < splitPageNumber * currentSplitViewCount
                            || ch >= (splitPageNumber + 1) * currentSplitViewCount)
                            && !m_open_google_map)
                        return;
                } else {
                    if (isLocalPB) {
                        int gpsPos = gps.m_pos;
                        Log.e("zxc", "pos=" + gpsPos + " lastFocusPos=" + lastFocusPos + " currentSelectGPS=" + currentSelectGPS);
                        if (gpsPos < splitPageNumber * currentSplitViewCount
                                || gpsPos >= (splitPageNumber + 1) * currentSplitViewCount
                                || gpsPos != lastFocusPos || !gps.m_dev_name.equals("Playback"))
                            return;
                    }
                    // Without the map, GPS text is shown only when the focused tile on the current
                    // page shows this device and channel.
                    if (!m_open_google_map && !isLocalPB) {
                        posList = getPosListByDevNameAndCh(devName, ch);
                        // With no matching tile, focusPos falls back to 0.
                        int focusPos = posList.size() != 0 ? Integer.parseInt(posList.get(0)) : 0;
                        // look for the focused position on the current page
                        boolean found = false;
                        for (int i = 0; i < posList.size(); i++) {
                            focusPos = Integer.parseInt(posList.get(i));
                            if (!(focusPos != lastFocusPos
                                    || focusPos < splitPageNumber * currentSplitViewCount
                                    && focusPos >= (splitPageNumber + 1) * currentSplitViewCount)) {
                                found = true;
                                break;
                            }
                        }
                        if (currentSplitViewCount == 1 && ch != mainChannel
                                || focusPos < splitPageNumber * currentSplitViewCount
                                || focusPos >= (splitPageNumber + 1) * currentSplitViewCount
                                || posList.size() == 0 || !found
                                || !devName.equals(lastFocusDvrName))
                            return;
                    }
                }
                // The last position is kept so it can be used again later.
                m_lastGPS.m_dev_name = gps.m_dev_name;
                m_lastGPS.m_latitude = gps.m_latitude;
                m_lastGPS.m_longitude = gps.m_longitude;
                String latitudeText = gps.m_latitude < 0.0
                        ? transform_data(gps.m_latitude, "%03d %02d' %05.2f\" S")
                        : transform_data(gps.m_latitude, "%03d %02d' %05.2f\" N");
                String gpsText = String.format("%s, %s, %s",
                        gps.m_longitude < 0.0 ? transform_data(gps.m_longitude, "%03d %02d' %05.2f\" W")
                                : transform_data(gps.m_longitude, "%03d %02d' %05.2f\" E"), latitudeText,
                        String.format("%.1f km/h", Double.valueOf(gps.m_speedx10 / 10.0)));
                // With the map open, the text shows only the device chosen in the GPS spinner.
                if (!m_open_google_map || m_open_google_map && devName.equals(currentSelectGPS))
                    m_gpsTextView.setText(gpsText);
                m_gpsTextView.setTextColor(0xFFFF0000);
                if (m_open_google_map) {
                    // The first GPS fix sets up the name spinner and the focused marker once the
                    // map is ready; until then each update counts toward a reload of the map.
                    if (m_first_gps_data) {
                        if (m_googleMapObj.getInitStatus()) {
                            if (isMultipleDevice) {
                                setupGPSNameSpinner();
                                if (isLocalPB)
                                    m_googleMapObj.setFocusDVRName("Playback");
                                else
                                    m_googleMapObj.setFocusDVRName(lastFocusDvrName);
                                if (!devName.equals(lastFocusDvrName) && (!isLocalPB || !devName.equals("Playback")))
                                    m_googleMapObj.setMarker(devName, 1, 0, gps.m_latitude, gps.m_longitude, 16);
                                else
                                    m_googleMapObj.setMarker(devName, 1, 1, gps.m_latitude, gps.m_longitude, 16);
                                m_first_gps_data = false;
                            } else if (MapCtrl.IsDeviceConnected(devName) == 3 || isLocalPB) {
                                setupGPSNameSpinner();
                                try {
                                    Thread.sleep(20);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                m_googleMapObj.setMarker(devName, 1, 1, gps.m_latitude, gps.m_longitude, 16);
                                m_googleMapObj.setFocusDVRName(devName);
                                m_first_gps_data = false;
                            }
                        } else {
                            // reload the map when it has not come up after several updates
                            if (wait_map_init_count == 15) {
                                m_googleMapObj.unloadWebView();
                                m_googleMapObj.setupWebView();
                                wait_map_init_count = 0;
                            }
                            wait_map_init_count++;
                        }
                    } else {
                        // Later fixes move the markers with zoom 0; only the selected device's
                        // marker is highlighted.
                        wait_map_init_count = 0;
                        if (currentSelectGPS.equals(devName))
                            m_googleMapObj.setMarker(devName, 1, 1, gps.m_latitude, gps.m_longitude, 0);
                        else
                            m_googleMapObj.setMarker(devName, 1, 0, gps.m_latitude, gps.m_longitude, 0);
                    }
                }
            }
        };

        stopPlaybackHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                playback_Stop_Btn_Function();
            }
        };

        dvrChangeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DataBase db = new DataBase(DeviceView.this);
                // The picker position is the database index found for the address carried by the
                // message.
                int index = db.getDeviceIndexByAddress(String.valueOf(msg.obj));
                db.close();
                devicePicker.setSelection(index, true);
            }
        };

        backBtnHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every dialog is dismissed before the activity finishes so none is left attached
                // to a closed window.
                if (m_alertDlg != null)
                    m_alertDlg.dismiss();
                if (m_disconnectAlertDlg != null)
                    m_disconnectAlertDlg.dismiss();
                if (m_audioBroadcastAlertDlg != null)
                    m_audioBroadcastAlertDlg.dismiss();
                if (m_serverDevChangeAlertDlg != null)
                    m_serverDevChangeAlertDlg.dismiss();
                if (m_selectDeviceAlertDlg != null)
                    m_selectDeviceAlertDlg.dismiss();
                if (m_mirrorAlertDlg != null)
                    m_mirrorAlertDlg.dismiss();
                if (m_videoStreamAlertDlg != null)
                    m_videoStreamAlertDlg.dismiss();
                // Decoder and GPS threads are closed, and the static mode flags reset, before the
                // map and buffers are freed, so nothing draws into released objects.
                H264Decoder.H264Thread_Close();
                GPSReciver.GPSThread_Close();
                isMultipleDevice = false;
                m_is_SbT_MD = false;
                m_is_SbE_MD = false;
                recycleImgChBitmap();
                m_is_SbE = false;
                m_is_SbT = false;
                m_is_pb_normal_play = false;
                m_googleMapObj.unloadWebView();
                m_webView = null;
                m_googleMapObj.removeRefrence();
                m_googleMapObj = null;
                freeObjectMemory();
                freeUpdateVideoQueue();
                // Pending handler work is removed before finish(); the spinner is then hidden and
                // the result set to cancelled.
                removeHandlerCallbackAndMessage();
                stopAnimating.sendMessage(stopAnimating.obtainMessage(MSG_NOT_CONNECT_STOP));
                setResult(RESULT_CANCELED);
                finish();
            }
        };

        DisconnectMDHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DeviceData data = (DeviceData) msg.obj;
                reConnect(data);
            }
        };

        keyCode = -1;
        matrix_value = new float[9];

        closeCamFrame_Delay = new Runnable() {
            @Override
            public void run() {
                closeCamFrame();
            }
        };

        waitDevicePickerChangeName_Handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // arg1 = 0 ends the switch from several devices to one; the SbE multiple-device
                // flag is always cleared.
                if (msg.arg1 == 0)
                    m_is_MD_to_1D = false;
                if (m_is_SbE_MD)
                    m_is_SbE_MD = false;
            }
        };

        resetTimerView_Delay = new Runnable() {

            @Override
            public void run() {
                setTimerViewCount();
            }

        };

        applyPickerList = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DeviceData data = (DeviceData) msg.obj;
                // A positive what passes true to devicePicker, any other value passes false.
                if (msg.what > 0)
                    devicePicker(data.m_dev_name, data.m_dev_type, true);
                else
                    devicePicker(data.m_dev_name, data.m_dev_type, false);
            }
        };

        ConnectCMS_Child = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DeviceData data = (DeviceData) msg.obj;
                // A CMS child device is connected in full in single mode; in multiple mode the
                // view settings are reset and only this device is sent.
                if (!isMultipleDevice) {
                    sendInformation(data, false);
                } else {
                    resetObjViewParameter();
                    sendOneDeviceInformation(data);
                }
            }
        };

        UpdateDevicePickerforMD = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                allCountries = UpdatePickerListNameforMultipleDevice(allCountries);
                devicePicker("Custom/Multiple", m_dev_type, false);
            }
        };

        ServerDeviceChangeNotify = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String notify_str = String.format(ActivityCommonAction.getResString(R.string.NOTIFY_SERVER_DEVICE_CHANGE),
                        (String) msg.obj);
                m_serverDevChangeAlertDlg.setTitle(R.string.NOTIFY);
                m_serverDevChangeAlertDlg.setMessage(notify_str);
                m_serverDevChangeAlertDlg.setButton(getResources().getText(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the server change leaves the view unless the back button is
                        // already being handled.
                        if (!m_back_btn_press)
                            back_Btn_Function();
                    }
                });
                m_serverDevChangeAlertDlg.setCancelable(false);
                m_serverDevChangeAlertDlg.show();
            }
        };

        audioRecvFunctionHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any non-zero arg1 turns audio receiving on.
                boolean enable = msg.arg1 != 0;
                audioRecv_Btn_Function(enable);
            }
        };
    }
}
