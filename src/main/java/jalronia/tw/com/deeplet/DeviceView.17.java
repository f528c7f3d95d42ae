package jalronia.tw.com.deeplet;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;

public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H, View.OnTouchListener
{
    private DeviceData m_device_data;
    private Handler handler = new Handler();
    private Handler TimerViewHandler = new Handler();

    public static boolean isPlayBack = false;
    public enum PB_FLAG_ID_ENUM
    {
        IS_PB_NORMAL_PLAY(0),
        IS_PB_CLR_TIME_QUEUE(1);

        private int PbIdValue;
        private PB_FLAG_ID_ENUM(int pb_flag_id){
            this.PbIdValue = pb_flag_id;
        }
        public int get_value(){
            return this.PbIdValue;
        }
    };

    private String m_dev_type;
    private String m_dvr_url;
    private String m_rtsp_res;
    private boolean is_recvAudio;
    private boolean is_sendAudio;
    private boolean lastViewFromTouch;
    private int lastViewNum;
    private boolean[] lastViewIsShow = new boolean[75];
    private int[]     lastViewPos    = new int[75];

    class DeviceContent
    {
        String dev_name = "";
        String dev_type = "";
        String server_name = "";
        VtServerDevTag child_Data = null;
        boolean is_rtsp = false;
    }

    private ArrayList<DeviceContent> allCountries = new ArrayList<DeviceContent>();
    public static String dvr_Btn_title;
    private String m_qr_code;

    static Obj_UIImageView[] objArrayView = new Obj_UIImageView[75];
    private Obj_UIImageView camFrame;
    private WebView m_webView;
    static boolean isPortrait = true;
    private LinearLayout bar;

    private int viewTimeCount;
    private int nowSelectTimeCount;
    public static Boolean isMultipleDevice = false;
    private String lastFocusDvrName;
    private String lastFocusServerName;
    private String lastFocusDvrType;
    private int lastFocusPos;
    private int nowSelectCh = 0;
    private GestureDetector m_gestureDetector;
    private ScaleGestureDetector m_scaleDetector;
    private float new_x = 0;
    public CurrentDevice currentDevices[];
    private float lastCamViewX;
    private boolean haveMove;
    private boolean enableTouch;

    private Bitmap[] ImgCH_Bitmap;
    private Bitmap[] ImgCH_Portrait;
    private Bitmap[] ImgCH_Landscape;

    private String last_dev_type;
    private String lastDevice_name;
    private String lastServer_name;
    private int mainChannel;
    private int currentSplitViewCount;
    private int lastSplitPage;
    private int splitPageNumber=0;
    private int m_default_view = 4;
    private int m_number_of_cameras = 0;
    private int m_frame_screen_width = 0;
    private int m_frame_screen_height = 0;
    private int buttonTag;
    public boolean m_is_SbT_MD;
    public boolean m_is_MD_to_1D;
    boolean m_needResetEventPageforMDto1D;

    private TextView m_gpsTextView;

    private int m_group_id;
    private Spinner devicePicker;
    private int touch_top_y_height;
    private int touch_bottom_y_height;

    private int m_switchable;
    private boolean m_is_rtsp;
    private float m_landscape_ratio;
    private float default_W_ZOOM_SCALE;
    private float default_H_ZOOM_SCALE;

    private ImageButton videoStream_Btn;
    private ImageButton moveUp_Btn;
    private ImageButton moveDown_Btn;
    private ImageButton moveLeft_Btn;
    private ImageButton moveRight_Btn;
    private ImageButton moveUpperLeft_Btn;
    private ImageButton moveUpperRight_Btn;
    private ImageButton moveDownLeft_Btn;
    private ImageButton moveDownRight_Btn;
    private ImageButton ptzCtrl_SEQ_Btn;
    private ImageButton ptzCtrl_AutoPan_Btn;

    public int m_mode;
    private boolean m_is_mlutiPoint_action;
    private boolean m_nowCH_has_video_update;
    private String MAX_RES;
    private boolean m_open_google_map;
    private int nowFocusChannel;
    private int m_videoStreamTypeSwitch;
    Thread ConnectMultipleDevice_Thread;
    float[] matrix_value;

    private Runnable closeCamFrame_Delay;
    private Runnable resetTimerView_Delay;

    // Handles pinch zoom, drag paging, view selection and PTZ touches on the camera views.
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // This branch only applies in single view with the map closed. Two fingers start a pinch
        // zoom; otherwise the view falls through to tap and drag handling.
        if ((currentSplitViewCount == 1) && (!m_open_google_map))
        {
            if ((event.getPointerCount() == 2) && (!isPTZBAR()))
            {
                boolean isIPCAMDevice = false;
                isIPCAMDevice = isIPCAM_Device(m_dev_type);

                boolean isRTSPDeviceOrIpCAM = false;
                isRTSPDeviceOrIpCAM = MapCtrl.IsDeviceSupportRtsp(dvr_Btn_title);

                // A pinch zoom needs the MATRIX scale type on every view. It is switched only
                // once, when view 0 is not yet in that mode.
                if (objArrayView[0].img.getScaleType() != ImageView.ScaleType.MATRIX)
                {
                    for (int index = 0; index < 75; index++)
                    {
                        objArrayView[index].img.setScaleType(ImageView.ScaleType.MATRIX);
                    }
                }
                // The fitted bitmap for the channel is built once per orientation and cached. The
                // raw channel bitmap is fetched first when it is missing.
                if (!m_nowCH_has_video_update)
                {
                    if(isPortrait)
                    {
                        if (ImgCH_Portrait[mainChannel] == null)
                        {
                            if ((ImgCH_Bitmap == null) || (ImgCH_Bitmap[mainChannel] == null))
                            {
                                getImgChBitmap();
                            }
                            ImgCH_Portrait[mainChannel] = Bitmap.createScaledBitmap(ImgCH_Bitmap[mainChannel], m_frame_screen_width, m_frame_screen_height, false);
                        }
                        if(m_mode == 0)
                        {
                            objArrayView[mainChannel].img.setImageBitmap(ImgCH_Portrait[mainChannel]);
                        }
                    }
                    else
                    {
                        if (ImgCH_Landscape[mainChannel] == null)
                        {
                            if ((ImgCH_Bitmap==null) || (ImgCH_Bitmap[mainChannel] == null))
                            {
                                getImgChBitmap();
                            }
                            ImgCH_Landscape[mainChannel] = Bitmap.createScaledBitmap(ImgCH_Bitmap[mainChannel], m_frame_screen_width, m_frame_screen_height, false);
                        }

                        if(m_mode == 0)
                        {
                            objArrayView[mainChannel].img.setImageBitmap(ImgCH_Landscape[mainChannel]);
                        }
                    }
                }
                if(m_mode == 0)
                {
                    if (isPortrait)
                    {
                        objArrayView[mainChannel].img.setLayoutParams(new AbsoluteLayout.LayoutParams(ActivityCommonAction.DM_WIDTH, ActivityCommonAction.DM_WIDTH * 3 / 4, 0, (ActivityCommonAction.DM_HEIGHT - ActivityCommonAction.DM_WIDTH * 3 / 4) / 2));
                    }
                    else
                    {
                        if (false == ActivityCommonAction.isTablet)
                        {
                            objArrayView[mainChannel].img.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (ActivityCommonAction.DM_WIDTH * m_landscape_ratio), ActivityCommonAction.DM_WIDTH, ActivityCommonAction.DM_HEIGHT / 2 - (int) (ActivityCommonAction.DM_WIDTH * m_landscape_ratio / 2), 0));
                        }
                        else
                        {
                            objArrayView[mainChannel].img.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (ActivityCommonAction.DM_HEIGHT * m_landscape_ratio), ActivityCommonAction.DM_HEIGHT, ActivityCommonAction.DM_WIDTH / 2 - (int) (ActivityCommonAction.DM_HEIGHT * m_landscape_ratio / 2), 0));
                        }
                    }
                }

                if (isPlayBack == false)
                {
                    // For live RTSP in zoom mode (m_mode 1), the channel is reopened at MAX_RES
                    // when that stream is not already open. Other streams ask MapCtrl for full-HD,
                    // record-mode frames instead.
                    if ((isRTSPDeviceOrIpCAM && m_is_rtsp) || (isIPCAMDevice == true))
                    {
                        if (isRTSPDeviceOrIpCAM && m_is_rtsp && (m_mode == 1))
                        {
                            boolean isRTSPLiveCHExist = RTSPConnectList.isRTSPLiveVideoExist(dvr_Btn_title , (1L << mainChannel) , false , isPlayBack , MAX_RES , true);
                            if (isRTSPLiveCHExist == false)
                            {
                                closeRtspLiveVideo(dvr_Btn_title);
                                SendRTSPLiveCH_URLCmd(m_device_data, (1L << mainChannel), MAX_RES, 0, false, isPlayBack);
                                if (is_recvAudio)
                                {
                                    SendRTSPLiveCH_URLCmd(m_device_data, mainChannel, MAX_RES, 0, true, isPlayBack);
                                }

                            }
                        }
                    }
                    else
                    {
                        MapCtrl.setChannelWidthHeight(1920, 1080);
                        MapCtrl.setChannelIsRecordForZoomMode(1);
                        MapCtrl.UpdateAllChs();
                    }
                }

                Matrix matrix = objArrayView[mainChannel].img.getImageMatrix();
                matrix.getValues(matrix_value);
                // A scale value of exactly 1.0 means no zoom has been applied yet. The matrix is
                // then seeded with the default fit scale before the detector adjusts it.
                if (matrix_value[0] == 1.0f)
                {
                    matrix.setScale(default_W_ZOOM_SCALE * 1.0f, default_H_ZOOM_SCALE * 1.0f);
                    objArrayView[mainChannel].img.setImageMatrix(matrix);
                }
                m_scaleDetector.onTouchEvent(event);
                return true;
            }
            else
            {
                if (m_mode != 0)
                {
                    m_gestureDetector.onTouchEvent(event);
                    return true;
                }
                else
                {
                    boolean isRTSPDeviceOrIpCAM = false;
                    isRTSPDeviceOrIpCAM = MapCtrl.IsDeviceSupportRtsp(dvr_Btn_title);

                    // This is the non-pinch path with m_mode 0. The views are restored to FIT_XY,
                    // and the stream goes back to the normal resolution for the view size.
                    if (objArrayView[0].img.getScaleType() != ImageView.ScaleType.FIT_XY)
                    {
                        for (int index = 0; index < 75; index++)
                        {
                            objArrayView[index].img.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    }
                    if (m_mode == 0)
                    {
                        if (isRTSPDeviceOrIpCAM && m_is_rtsp)
                        {
                            boolean isRTSPLiveCHExist = RTSPConnectList.isRTSPLiveVideoExist(dvr_Btn_title , (1L << mainChannel) , false , isPlayBack , m_rtsp_res , true);
                            if (isRTSPLiveCHExist == false)
                            {
                                closeRtspLiveVideo(dvr_Btn_title);
                                SendRTSPLiveCH_URLCmd(m_device_data, (1L << mainChannel), m_rtsp_res, m_switchable, false, isPlayBack);
                                if (is_recvAudio)
                                {
                                    SendRTSPLiveCH_URLCmd(m_device_data, mainChannel, m_rtsp_res, m_switchable, true, isPlayBack);
                                }
                            }
                        }
                        else
                        {
                            MapCtrl.setChannelWidthHeight(objArrayView[mainChannel].img.getWidth(), objArrayView[mainChannel].img.getHeight());
                            MapCtrl.setChannelIsRecordForZoomMode(0);
                            MapCtrl.UpdateAllChs();
                        }
                    }

                    // After a multi-finger gesture, the remaining events are swallowed until the
                    // finger lifts, so a pinch does not end as a tap or swipe.
                    if (m_is_mlutiPoint_action == true)
                    {
                        if (event.getAction() != MotionEvent.ACTION_UP)
                        {
                            return true;
                        }
                        else
                        {
                            m_is_mlutiPoint_action = false;
                        }
                    }
                }
            }
        }

        boolean ptz_btn_pre_flag = false;

        // Each picture_NN view maps to buttonTag NN-1, so buttonTag always stays in the range 0 to
        // 63.
        switch (v.getId())
        {
            case R.id.picture_01:
                buttonTag = 0;
                break;
            case R.id.picture_02:
                buttonTag = 1;
                break;
            case R.id.picture_03:
                buttonTag = 2;
                break;
            case R.id.picture_04:
                buttonTag = 3;
                break;
            case R.id.picture_05:
                buttonTag = 4;
                break;
            case R.id.picture_06:
                buttonTag = 5;
                break;
            case R.id.picture_07:
                buttonTag = 6;
                break;
            case R.id.picture_08:
                buttonTag = 7;break;
            case R.id.picture_09:
                buttonTag = 8;break;
            case R.id.picture_10:
                buttonTag = 9;break;
            case R.id.picture_11:
                buttonTag = 10;break;
            case R.id.picture_12:
                buttonTag = 11;break;
            case R.id.picture_13:
                buttonTag = 12;break;
            case R.id.picture_14:
                buttonTag = 13;break;
            case R.id.picture_15:
                buttonTag = 14;break;
            case R.id.picture_16:
                buttonTag = 15;break;
            case R.id.picture_17:
                buttonTag = 16;break;
            case R.id.picture_18:
                buttonTag = 17;break;
            case R.id.picture_19:
                buttonTag = 18;break;
            case R.id.picture_20:
                buttonTag = 19;break;
            case R.id.picture_21:
                buttonTag = 20;break;
            case R.id.picture_22:
                buttonTag = 21;break;
            case R.id.picture_23:
                buttonTag = 22;break;
            case R.id.picture_24:
                buttonTag = 23;break;
            case R.id.picture_25:
                buttonTag = 24;break;
            case R.id.picture_26:
                buttonTag = 25;break;
            case R.id.picture_27:
                buttonTag = 26;break;
            case R.id.picture_28:
                buttonTag = 27;break;
            case R.id.picture_29:
                buttonTag = 28;break;
            case R.id.picture_30:
                buttonTag = 29;break;
            case R.id.picture_31:
                buttonTag = 30;break;
            case R.id.picture_32:
                buttonTag = 31;break;
            case R.id.picture_33:
                buttonTag = 32;break;
            case R.id.picture_34:
                buttonTag = 33;break;
            case R.id.picture_35:
                buttonTag = 34;break;
            case R.id.picture_36:
                buttonTag = 35;break;
            case R.id.picture_37:
                buttonTag = 36;break;
            case R.id.picture_38:
                buttonTag = 37;break;
            case R.id.picture_39:
                buttonTag = 38;break;
            case R.id.picture_40:
                buttonTag = 39;break;
            case R.id.picture_41:
                buttonTag = 40;break;
            case R.id.picture_42:
                buttonTag = 41;break;
            case R.id.picture_43:
                buttonTag = 42;break;
            case R.id.picture_44:
                buttonTag = 43;break;
            case R.id.picture_45:
                buttonTag = 44;break;
            case R.id.picture_46:
                buttonTag = 45;break;
            case R.id.picture_47:
                buttonTag = 46;break;
            case R.id.picture_48:
                buttonTag = 47;break;
            case R.id.picture_49:
                buttonTag = 48;break;
            case R.id.picture_50:
                buttonTag = 49;break;
            case R.id.picture_51:
                buttonTag = 50;break;
            case R.id.picture_52:
                buttonTag = 51;break;
            case R.id.picture_53:
                buttonTag = 52;break;
            case R.id.picture_54:
                buttonTag = 53;break;
            case R.id.picture_55:
                buttonTag = 54;break;
            case R.id.picture_56:
                buttonTag = 55;break;
            case R.id.picture_57:
                buttonTag = 56;break;
            case R.id.picture_58:
                buttonTag = 57;break;
            case R.id.picture_59:
                buttonTag = 58;break;
            case R.id.picture_60:
                buttonTag = 59;break;
            case R.id.picture_61:
                buttonTag = 60;break;
            case R.id.picture_62:
                buttonTag = 61;break;
            case R.id.picture_63:
                buttonTag = 62;break;
            case R.id.picture_64:
                buttonTag = 63;break;

            case R.id.zoomin_Btn:
            case R.id.zoomout_Btn:
            case R.id.pan_btn:
            case R.id.seq_btn:
            case R.id.focusout_Btn:
            case R.id.focusin_Btn:
            case R.id.irisin_Btn:
            case R.id.irisout_Btn:
            case R.id.moveUp_Btn:
            case R.id.moveDown_Btn:
            case R.id.moveLeft_Btn:
            case R.id.moveRight_Btn:
            case R.id.moveUpperLeft_Btn:
            case R.id.moveUpperRight_Btn:
            case R.id.moveDownLeft_Btn:
            case R.id.moveDownRight_Btn:
                // PTZ buttons send "pressed" on DOWN and "released" on any event other than MOVE.
                // Because of this, a cancel also stops the movement.
                ptz_btn_pre_flag = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    ptzCtrl_ALLFunction_Btn_Function(v, ptz_btn_pre_flag);
                }
                else if (event.getAction() != MotionEvent.ACTION_MOVE)
                {
                    ptz_btn_pre_flag = false;
                    ptzCtrl_ALLFunction_Btn_Function(v, ptz_btn_pre_flag);
                }
                return true;
            default:
                break;
        }

        float x = event.getRawX();
        float y = event.getRawY();

        // While the map is open, every touch goes to the web view. Touches on the top or bottom
        // bars in landscape also keep the bars visible.
        if (m_open_google_map == true)
        {
            if (isPortrait == false)
            {
                if (ActivityCommonAction.isTablet == false)
                {
                    if ((y < touch_top_y_height) || (y > (ActivityCommonAction.DM_WIDTH - touch_bottom_y_height)))
                    {
                        resetViewTimeCount();
                    }
                }
                else
                {
                    if ((y < touch_top_y_height) || (y > (ActivityCommonAction.DM_HEIGHT - touch_bottom_y_height)))
                    {
                        resetViewTimeCount();
                    }
                }
            }
            m_webView.onTouchEvent(event);
            nowFocusChannel = 0;
            return true;
        }

        try
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    Log.i("DeviceView", "### Down");
                    closeAllSubView();
                    haveMove = false;
                    Point point = new Point((int) x, (int) y);

                    lastCamViewX = x;
                    if (isPortrait == false)
                    {
                        // In landscape, the phone's DM_WIDTH is the short side, while a tablet
                        // reports it the other way round. The camera frame is centred horizontally
                        // at m_landscape_ratio times the screen height.
                        int screen_height = (ActivityCommonAction.isTablet == false) ? (ActivityCommonAction.DM_WIDTH) : (ActivityCommonAction.DM_HEIGHT);
                        int camera_width = (int) (screen_height * m_landscape_ratio);

                        int camera_L_x = (ActivityCommonAction.isTablet == false) ? ((ActivityCommonAction.DM_HEIGHT - camera_width) / 2) : ((ActivityCommonAction.DM_WIDTH - camera_width) / 2);
                        int camera_R_x = camera_L_x + camera_width;

                        if ((y < touch_top_y_height) || y > (screen_height - touch_bottom_y_height))
                        {// Touch the top or bottom bar area
                            // A touch on a bar restarts the 4-second bar countdown. The timer is
                            // posted only when no countdown is running, so only one timer chain
                            // exists at a time.
                            if (viewTimeCount <= 0)
                            {
                                viewTimeCount = 4;
                                TimerViewHandler.postDelayed(resetTimerView_Delay, 1000);
                            }
                            else
                            {
                                viewTimeCount = 4;
                            }
                            if (bar.isShown())
                            {
                                return false;
                            }
                            else
                            {
                                setHiddenView(false);
                            }
                            if (x < camera_L_x || x > camera_R_x)
                            {// Touch the left and right side area
                                return false;
                            }
                        }
                        else
                        {
                            if (x < camera_L_x || x > camera_R_x)
                            {// Touch the left and right side area
                                return false;
                            }
                            else if (isPTZBAR())
                            {
                                ptzCtrl_SEQ_Btn.setImageResource(R.drawable.seq_btn);
                                ptzCtrl_AutoPan_Btn.setImageResource(R.drawable.pan_btn);
                                PTZ_MoveCtrl(point, true);
                            }
                        }
                    }
                    else if (isPTZBAR())
                    {
                        ptzCtrl_SEQ_Btn.setImageResource(R.drawable.seq_btn);
                        ptzCtrl_AutoPan_Btn.setImageResource(R.drawable.pan_btn);
                        PTZ_MoveCtrl(point, true);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                {
                    Log.i("DeviceView", "### Up");

                    if (haveMove == true)
                    {
                        int toChannel = this.mainChannel;
                        int pageNum = 0;
                        boolean changePage = false;
                        // A swipe must travel more than half the screen width in portrait, or a
                        // third in landscape, before it changes the page or channel.
                        int deviceWidth = (DeviceView.isPortrait == true) ? (ActivityCommonAction.DM_WIDTH / 2) : (ActivityCommonAction.DM_WIDTH / 3);
                        // This is the number of whole pages that fit in the 75 view slots. For
                        // example, a split of 9 gives 8 pages.
                        int maxPageNumber = (75 / currentSplitViewCount);
                        Log.i("DeviceView", "mainChannel=" + this.mainChannel + " buttonTag=" + buttonTag);
                        if (this.new_x > deviceWidth)
                        {//Slide to Right
                            resetZoomParameter();
                            // Swiping right steps to the previous channel with wraparound:
                            // (mainChannel + 63) % 64 turns channel 0 into 63. If that lands past
                            // the last camera, it is clamped to the last camera, so with 8 cameras
                            // channel 0 goes to 7.
                            toChannel = ((this.mainChannel + 63) % 64);
                            if (((toChannel + 1) > this.m_number_of_cameras))
                            {
                                toChannel = this.m_number_of_cameras - 1;
                            }

                            // The previous page is derived from mainChannel, not from
                            // splitPageNumber. A negative result wraps to the highest page that
                            // still starts below m_number_of_cameras. For example, with split 4,
                            // 10 cameras and 75/4 = 18 pages, the loop walks down from page 17 and
                            // stops at page 2, which starts at channel 8.
                            pageNum = ((this.mainChannel) / currentSplitViewCount) - 1;
                            if (pageNum < 0)
                            {
                                pageNum = maxPageNumber - 1;
                                while ((pageNum > 0))
                                {
                                    if ((currentSplitViewCount * pageNum) >= this.m_number_of_cameras)
                                    {
                                        pageNum--;
                                    }
                                    else
                                    {
                                        break;
                                    }
                                }
                            }
                            Log.i("DeviceView", "toChannel=" + toChannel);
                            changePage = true;
                        }
                        else if (this.new_x < -deviceWidth)
                        {  //Slide to Left
                            resetZoomParameter();
                            // Swiping left steps to the next channel modulo 64. Stepping past the
                            // last camera wraps to channel 0, so with 8 cameras channel 7 goes to
                            // 0.
                            toChannel = ((this.mainChannel + 1) % 64);
                            if (((toChannel + 1) > this.m_number_of_cameras))
                            {
                                toChannel = 0;
                            }
                            pageNum = ((this.mainChannel) / currentSplitViewCount) + 1;
                            // The next page is kept only while it is below maxPageNumber and its
                            // first position (count * page) is still a camera index. Otherwise it
                            // wraps to page 0. For example, with split 4 and 8 cameras, page 2
                            // starts at position 8, which is not below 8 cameras, so it wraps to
                            // 0.
                            if (((pageNum + 1) <= maxPageNumber) && (((currentSplitViewCount * pageNum) + 1) <= this.m_number_of_cameras))
                            { //Will not over the limit


                            }
                            else
                            {
                                pageNum = 0;
                            }
                            Log.i("DeviceView", "toChannel=" + toChannel);
                            changePage = true;
                        }

                        if (changePage == true)
                        {
                            FrameReceiveQueue.m_videoQueue.clear();
                            resetZoomParameter();
                            int ch = 0;
                            if (currentSplitViewCount == 1)
                            {
                                showOnlyView(toChannel);
                                this.m_is_SbT_MD = false;
                            }
                            else if ((currentSplitViewCount == 4) || (currentSplitViewCount == 9) || (currentSplitViewCount == 16) || (currentSplitViewCount == 25) || (currentSplitViewCount == 36))
                            {
                                if (isMultipleDevice == false)
                                {
                                    showSplit(pageNum, currentSplitViewCount);
                                    this.m_is_SbT_MD = false;
                                }
                                else
                                {
                                    showSplitForMultipleDevice(pageNum, currentSplitViewCount, -1);
                                    checkCh();

                                    ch = (pageNum * currentSplitViewCount);
                                    recordLastDeviceInfoByPos(ch);
                                    ConnectMultipleDevice_Thread.run();
                                }

                            }
                            if (!isMultipleDevice)
                            {
                                if (!isIPCAM_Device(m_dev_type))
                                {
                                    changePageForRTSPLiveCHs();
                                }
                            }
                            if (isMultipleDevice)
                            {
                                ch = (pageNum * currentSplitViewCount);
                                recordLastDeviceInfoByPos(ch);
                            }
                            this.m_is_MD_to_1D = false;

                            checkCh();
                            lastViewFromTouch = false;
                            nowSelectCh = -1;
                        }

                        if (currentSplitViewCount == 1)
                        {
                            if (isPortrait)
                            {
                                objArrayView[mainChannel].img.setLayoutParams(new AbsoluteLayout.LayoutParams(ActivityCommonAction.DM_WIDTH, ActivityCommonAction.DM_WIDTH * 3 / 4, 0, (ActivityCommonAction.DM_HEIGHT - ActivityCommonAction.DM_WIDTH * 3 / 4) / 2));
                            }
                            else
                            {
                                if (false == ActivityCommonAction.isTablet)
                                {
                                    objArrayView[mainChannel].img.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (ActivityCommonAction.DM_WIDTH * m_landscape_ratio), ActivityCommonAction.DM_WIDTH, ActivityCommonAction.DM_HEIGHT / 2 - (int) (ActivityCommonAction.DM_WIDTH * m_landscape_ratio / 2), 0));
                                }
                                else
                                {
                                    objArrayView[mainChannel].img.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (ActivityCommonAction.DM_HEIGHT * m_landscape_ratio), ActivityCommonAction.DM_HEIGHT, ActivityCommonAction.DM_WIDTH / 2 - (int) (ActivityCommonAction.DM_HEIGHT * m_landscape_ratio / 2), 0));
                                }
                            }
                        }
                        else if ((currentSplitViewCount == 4) || (currentSplitViewCount == 9) || (currentSplitViewCount == 16) || (currentSplitViewCount == 25) || (currentSplitViewCount == 36))
                        {
                            if (isPortrait)
                            {
                                for (int index = 0; index < 75; index++)
                                {
                                    if (objArrayView[index].is_Show)
                                    {
                                        if ((objArrayView[index].now_pos >= 0) && (objArrayView[index].now_pos < currentSplitViewCount))
                                        {
                                            objArrayView[index].img.setLayoutParams(new AbsoluteLayout.LayoutParams(objArrayView[index].w, objArrayView[index].h, objArrayView[index].x, objArrayView[index].y));
                                        }
                                    }
                                }
                            }
                            else
                            {
                                Log.i("DeviceView", "width view back to correct position");
                                for (int index = 0; index < 75; index++)
                                {
                                    if (objArrayView[index].is_Show)
                                    {
                                        if ((objArrayView[index].now_pos >= 0) && (objArrayView[index].now_pos < currentSplitViewCount))
                                        {
                                            objArrayView[index].img.setLayoutParams(new AbsoluteLayout.LayoutParams(objArrayView[index].w, objArrayView[index].h, objArrayView[index].x, objArrayView[index].y));
                                        }
                                    }
                                }
                            }
                        }
                        // A drag of more than 20 px counts as a swipe and consumes the UP event. A
                        // shorter one falls through and is handled as a tap.
                        if ((new_x > 20) || (new_x < -20))
                        {
                            return true;
                        }
                    }

                    if (enableTouch)
                    {
                        if (isPTZBAR() == true)
                        {
                            Point point = new Point((int) x, (int) y);
                            PTZ_MoveCtrl(point, false);
                        }
                        else
                        {
                            nowFocusChannel = buttonTag;

                            if(is_recvAudio)
                            {
                                audioRecv_Btn_Function(true);
                            }

                            // A tap on a slot with no camera is ignored. Multiple-device mode
                            // allows all 75 slots.
                            if ((isMultipleDevice == true) ? ((buttonTag + 1) > 75) : ((buttonTag + 1) > m_number_of_cameras))
                            {
                                break;
                            }

                            // A second tap on the already selected view toggles between the saved
                            // split and a single view of that channel. Frame updates are paused
                            // while the layout changes.
                            if ((nowSelectCh != -1) && (nowSelectCh == buttonTag))
                            {
                                H264Decoder.H264Thread_StopUpdate();
                                // Restore path: the split count, page, per-view visibility and
                                // positions are restored from the state saved when the single view
                                // was entered.
                                if ((lastViewFromTouch == true) && (lastViewNum != 0))
                                {
                                    lastViewFromTouch=false;
                                    Log.i("DeviceView", "lastViewFromTouch FALSE");
                                    currentSplitViewCount = lastViewNum;
                                    splitPageNumber = lastSplitPage;
                                    for (int index = 0; index < 75; index++)
                                    {
                                        if (this.lastViewIsShow[index] == true)
                                        {
                                            if(isPortrait)
                                            {
                                                objArrayView[index].setCurrentSplitPortrait(currentSplitViewCount ,lastViewPos[index]);
                                            }
                                            else
                                            {
                                                objArrayView[index].setCurrentSplitLandscape(currentSplitViewCount ,lastViewPos[index]);
                                            }
                                            objArrayView[index].is_Show = true;
                                            m_frame_screen_width = objArrayView[index].w;
                                            m_frame_screen_height = objArrayView[index].h;
                                            MapCtrl.setChannelWidthHeight(objArrayView[index].w , objArrayView[index].h);
                                        }
                                        else
                                        {
                                            objArrayView[index].is_Show = false;
                                        }
                                    }

                                    m_rtsp_res = getRTSPResolution(currentSplitViewCount);
                                    resetZoomParameter();
                                    if (currentSplitViewCount == 1)
                                    {
                                        videoStream_Btn.setAlpha((float) 1.0f);
                                        videoStream_Btn.setEnabled(true);
                                        MapCtrl.SwitchVideoStreamType(dvr_Btn_title, m_videoStreamTypeSwitch);
                                    }
                                    else
                                    {
                                        videoStream_Btn.setAlpha((float) 0.3f);
                                        videoStream_Btn.setEnabled(false);
                                        MapCtrl.SwitchVideoStreamType(dvr_Btn_title, 0);
                                    }

                                    // A single view entered from the multiple-device view switches
                                    // back to the "Custom/Multiple" entry and its 64-channel setup
                                    // before the split is redrawn.
                                    if (((isMultipleDevice == false) && (m_is_SbT_MD == true)) || ((isMultipleDevice == false) && (m_is_MD_to_1D == true)))
                                    {
                                        DeviceContent getObj;
                                        if ((m_is_SbT_MD == true) || (m_is_MD_to_1D == true))
                                        {
                                            getObj = getDeviceContent("Custom/Multiple");
                                            last_dev_type = getObj.dev_type;
                                            lastDevice_name = getObj.dev_name;
                                            lastServer_name = getObj.server_name;
                                            isMultipleDevice = true;
                                            m_group_id = 0;
                                            m_dvr_url = "";
                                            m_qr_code = "";
                                            m_default_view = 4;
                                            m_number_of_cameras = 64;
                                            m_gpsTextView.setText("");
                                            devicePicker.setSelection(0, true);
                                            m_dev_type = getDeviceContent("Custom/Multiple").dev_type;
                                            dvr_Btn_title = "Custom/Multiple";
                                            disableUIButton(m_number_of_cameras);
                                            m_is_rtsp = false;
                                            // When sending audio is on, the multiple-device inputs
                                            // are first reset to off and then set again, so that
                                            // each device receives a fresh enable.
                                            if(is_sendAudio)
                                            {
                                                SetALLMultipleDeviceAudioInput(false);
                                            }
                                            SetALLMultipleDeviceAudioInput(is_sendAudio);
                                            setALLMultipleDeviceGoBackFlag(PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
                                        }

                                        showSplitForMultipleDevice(splitPageNumber, currentSplitViewCount, -1);
                                        recordLastDeviceInfoByPos(lastFocusPos);

                                        changeMD_channels();
                                    }

                                    if (isMultipleDevice || (isMultipleDevice == false && (!isIPCAM_Device(m_dev_type))))
                                    {
                                        changePageForRTSPLiveCHs();
                                    }

                                    lastViewNum=0;
                                    lastSplitPage=0;
                                    checkCh();
                                }
                                else
                                {
                                    Log.i("DeviceView", "lastViewFromTouch TRUE");
                                    lastViewFromTouch=true;

                                    // Save path: each visible view and its slot are recorded for
                                    // the later restore, before the display collapses to one
                                    // channel.
                                    lastViewNum = 0;
                                    for(int index = 0; index < 75; index ++)
                                    {
                                        if(objArrayView[index].is_Show == true)
                                        {
                                            lastViewIsShow[index] = true;
                                            lastViewPos[index] = objArrayView[index].now_pos;
                                            lastViewNum++;
                                        }
                                        else
                                        {
                                            lastViewIsShow[index] = false;
                                        }
                                    }
                                    resetZoomParameter();
                                    if(isMultipleDevice)
                                    {
                                        this.m_is_MD_to_1D = true;
                                        this.m_needResetEventPageforMDto1D = true;
                                        int indexPos = getCurrentDeviceIndexFromPickerByName(allCountries, lastFocusDvrName,lastFocusServerName);

                                        DeviceContent getObj;
                                        // When the focused DVR is not connected but is served
                                        // through a CMS server, the entry is looked up by server
                                        // name instead.
                                        if ((MapCtrl.IsDeviceConnected(lastFocusDvrName)== 0) && "DVR/CMS Server".equals(lastFocusDvrType))
                                        {
                                            getObj = getDeviceContent(lastFocusServerName);
                                        }
                                        else
                                        {
                                            getObj = getDeviceContent(lastFocusDvrName);
                                        }
                                        last_dev_type = getObj.dev_type;
                                        lastDevice_name = getObj.dev_name;
                                        lastServer_name = getObj.server_name;

                                        lastSplitPage = splitPageNumber;
                                        devicePicker.setSelection(indexPos, true);

                                        if (isPlayBack)
                                        {
                                            DeviceContent getObjPB = getDeviceContent(lastFocusDvrName);
                                            if ("DVR/CMS Server".equals(getObjPB.dev_type)) {
                                                MapCtrl.setPlaybackFlags(getObjPB.server_name, PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
                                            }

                                            MapCtrl.setPlaybackFlags(lastFocusDvrName, PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
                                        }

                                        if ((MapCtrl.IsDeviceConnected(currentDevices[buttonTag].cms_server) == 0) && "DVR/CMS Server".equals(currentDevices[buttonTag].dev_type))
                                        {
                                            dvr_Btn_Function_for_MD_SbT(indexPos, currentDevices[buttonTag].cms_server , currentDevices[buttonTag].ch);
                                        }
                                        else
                                        {
                                            dvr_Btn_Function_for_MD_SbT(indexPos, currentDevices[buttonTag].dev_name  , currentDevices[buttonTag].ch);
                                        }
                                    }
                                    else
                                    {
                                        closeALLRTSPLiveCH(dvr_Btn_title, (1L << buttonTag));

                                        if (isPlayBack)
                                        {
                                            DeviceContent getObjPB = getDeviceContent(dvr_Btn_title);
                                            if ("DVR/CMS Server".equals(getObjPB.dev_type)) {
                                                MapCtrl.setPlaybackFlags(getObjPB.server_name, PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
                                            }

                                            MapCtrl.setPlaybackFlags(dvr_Btn_title, PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
                                        }
                                        this.showOnlyView(buttonTag);

                                        if(m_is_rtsp && (!isPlayBack) && (isIPCAM_Device(m_dev_type) == false))
                                        {
                                            boolean isRTSPLiveCHExist = RTSPConnectList.isRTSPLiveVideoExist(m_device_data.m_dev_name , (1L << buttonTag) , false , isPlayBack , m_rtsp_res , true);
                                            if (isRTSPLiveCHExist == false)
                                            {
                                                SendRTSPLiveCH_URLCmd(m_device_data, (1L << buttonTag), m_rtsp_res, m_switchable, false, isPlayBack);
                                            }
                                        }
                                    }
                                }

                                if(is_recvAudio)
                                {
                                    audioRecv_Btn_Function(true);
                                }

                                nowSelectTimeCount = 0;
                                H264Decoder.H264Thread_StartUpdate();
                            }
                            else
                            {
                                // A first tap only highlights the view with camFrame and starts a
                                // 4-second countdown. The close timer is posted only when no
                                // countdown is running.
                                camFrame.img.setLayoutParams(new AbsoluteLayout.LayoutParams(objArrayView[buttonTag].w, objArrayView[buttonTag].h, objArrayView[buttonTag].x, objArrayView[buttonTag].y));
                                if (nowSelectCh == -1)
                                {
                                    camFrame.img.setVisibility(View.VISIBLE);
                                }
                                if (nowSelectTimeCount > 0)
                                {
                                    nowSelectTimeCount = 4;
                                }
                                else
                                {
                                    nowSelectTimeCount = 4;
                                    handler.postDelayed(closeCamFrame_Delay, 1000);
                                }
                                nowSelectCh = buttonTag;

                                if(isMultipleDevice)
                                {
                                    recordLastDeviceInfoByPos(nowSelectCh);
                                }
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    Log.i("DeviceView", "### Move");

                    if ((isPortrait == false))
                    {
                        if ((y < touch_top_y_height) || y > (ActivityCommonAction.DM_HEIGHT - touch_bottom_y_height))
                        {
                            resetViewTimeCount();
                        }
                    }
                    if ((this.currentSplitViewCount == 1) && (!isPTZBAR()))
                    {
                        System.out.println("currentSplitViewCount "+currentSplitViewCount);
                        new_x = x - lastCamViewX;
                        haveMove = true;
                        if (isPortrait)
                        {
                            objArrayView[mainChannel].img.setLayoutParams(new AbsoluteLayout.LayoutParams(ActivityCommonAction.DM_WIDTH, ActivityCommonAction.DM_WIDTH * 3 / 4, (int) new_x, (ActivityCommonAction.DM_HEIGHT - ActivityCommonAction.DM_WIDTH * 3 / 4) / 2));
                        }
                        else
                        {
                            if (false == ActivityCommonAction.isTablet)
                            {
                                objArrayView[mainChannel].img.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (ActivityCommonAction.DM_WIDTH * m_landscape_ratio), ActivityCommonAction.DM_WIDTH, (int) new_x + ActivityCommonAction.DM_HEIGHT / 2 - (int) (ActivityCommonAction.DM_WIDTH * m_landscape_ratio / 2), 0));
                            }
                            else
                            {
                                objArrayView[mainChannel].img.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (ActivityCommonAction.DM_HEIGHT * m_landscape_ratio), ActivityCommonAction.DM_HEIGHT, (int) new_x + ActivityCommonAction.DM_WIDTH / 2 - (int) (ActivityCommonAction.DM_HEIGHT * m_landscape_ratio / 2), 0));
                            }
                        }
                    }
                   else if ((currentSplitViewCount == 4) || (currentSplitViewCount == 9) || (currentSplitViewCount == 16) || (currentSplitViewCount == 25) || (currentSplitViewCount == 36))
                     {

                        new_x = x - lastCamViewX;
                        haveMove = true;
                        resetZoomParameter();
                        // Splits are always square (4, 9, 16, 25, 36), so rowCol is the number of
                        // rows and columns.
                        int rowCol = (int) Math.sqrt(currentSplitViewCount);
                        if (isPortrait) // Portrait
                        {
                            if(isMultipleDevice)
                            {
                                // In multiple-device mode the views on a page are contiguous,
                                // starting at count * page. Otherwise pos2Ch maps each grid slot
                                // back to the view shown there.
                                int startViewPos = (currentSplitViewCount * splitPageNumber);

                                for (int row = 0; row < rowCol; row++)
                                {
                                    for (int col = 0; col < rowCol; col++)
                                    {
                                        int selectViewPos = (row * rowCol) + startViewPos + col;
                                        objArrayView[selectViewPos].img.setLayoutParams(new AbsoluteLayout.LayoutParams(objArrayView[selectViewPos].w, objArrayView[selectViewPos].h, (int) (new_x) + (objArrayView[selectViewPos].w * col), objArrayView[selectViewPos].y));
                                    }
                                }
                            }
                            else
                            {
                                // A visible view whose now_pos is outside the split size would
                                // index past pos2Ch. The surrounding catch swallows that
                                // exception.
                                int[] pos2Ch = new int[currentSplitViewCount];
                                for (int index = 0; index < 75; index++)
                                {
                                    if (objArrayView[index].is_Show)
                                    {
                                        pos2Ch[objArrayView[index].now_pos] = index;
                                    }
                                }

                                for (int row = 0; row < rowCol; row++)
                                {
                                    for (int col = 0; col < rowCol; col++)
                                    {
                                        int selectViewPos = (row * rowCol) + col;

                                        objArrayView[pos2Ch[selectViewPos]].img.setLayoutParams(new AbsoluteLayout.LayoutParams(objArrayView[pos2Ch[selectViewPos]].w, objArrayView[pos2Ch[selectViewPos]].h, (int) (new_x) + (objArrayView[pos2Ch[selectViewPos]].w * col), objArrayView[pos2Ch[selectViewPos]].y));
                                    }
                                }
                            }
                        }
                        else // Landscape
                        {
                            // In landscape the grid is centred, so the drag offset is added to the
                            // left edge of the centred frame.
                            int currentPos = (int) (new_x);
                            if (true == ActivityCommonAction.isTablet)
                            {
                                currentPos += ActivityCommonAction.DM_WIDTH / 2 - (int) (ActivityCommonAction.DM_HEIGHT * m_landscape_ratio / 2);
                            }
                            else
                            {
                                currentPos += ActivityCommonAction.DM_HEIGHT / 2 - (int) (ActivityCommonAction.DM_WIDTH * m_landscape_ratio / 2);
                            }

                            if(isMultipleDevice)
                            {
                                int startViewPos = (currentSplitViewCount * splitPageNumber);

                                for (int row = 0; row < rowCol; row++)
                                {
                                    for (int col = 0; col < rowCol; col++)
                                    {
                                        int selectViewPos = (row * rowCol) + startViewPos + col;
                                        objArrayView[selectViewPos].img.setLayoutParams(new AbsoluteLayout.LayoutParams(objArrayView[selectViewPos].w, objArrayView[selectViewPos].h, currentPos + (objArrayView[selectViewPos].w * col), objArrayView[selectViewPos].y));
                                    }
                                }
                            }
                            else
                            {
                                int[] pos2Ch = new int[currentSplitViewCount];
                                for (int index = 0; index < 75; index++)
                                {
                                    if (objArrayView[index].is_Show)
                                    {
                                        pos2Ch[objArrayView[index].now_pos] = index;
                                    }
                                }

                                for (int row = 0; row < rowCol; row++)
                                {
                                    for (int col = 0; col < rowCol; col++)
                                    {
                                        int selectViewPos = (row * rowCol) + col;

                                        objArrayView[pos2Ch[selectViewPos]].img.setLayoutParams(new AbsoluteLayout.LayoutParams(objArrayView[pos2Ch[selectViewPos]].w, objArrayView[pos2Ch[selectViewPos]].h, currentPos + (objArrayView[pos2Ch[selectViewPos]].w * col), objArrayView[pos2Ch[selectViewPos]].y));
                                    }
                                }
                            }

                        }
                    }
                    else
                    {
                        resetZoomParameter();
                    }
                    break;
                default:
                    break;
            }
        }catch (Exception e)
        {  }
        return true;
    }

}
