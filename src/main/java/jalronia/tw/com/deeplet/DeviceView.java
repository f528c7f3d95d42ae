package jalronia.tw.com.deeplet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Screen for a single device's live and playback video, tool bars, PTZ controls and map. Many
 * fields below are static, so their values are shared by every instance and survive from one
 * opening of the screen to the next.
 *
 * Device video view.
 *
 * Supports:
 *   Single-channel and multi-channel split layouts
 *   PTZ control, audio input/output, snapshot
 *
 * Screen for a single device view. Controls are looked up once in init_Controls, and device names
 * for the picker dialog come from either the in-memory list or the database.
 *
 * Live view and playback screen for up to 75 channels; child activities for event search, time
 * search and local files report back through onActivityResult.
 *
 * Activity for viewing one or more devices' channels, with per-channel mirror settings and live or
 * local-file playback; view state for up to 75 tiles is kept in static arrays shared across
 * instances.
 *
 * Activity showing device video. Its static fields are shared by every instance and by the static
 * handlers below.
 */
@SuppressLint("WrongViewCast")
public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H, View.OnTouchListener
{
    private NotificationManager m_notifyManager;
    private LinearLayout playbackToolBar_2, bar, Channel_View;
    private LinearLayout main_MenuBar;
    private LinearLayout ptz_MenuBar, ptz_MenuBar2, ptz_MenuBar3, ptzCtrlBar_2;
    private LinearLayout ptz_GotoView;
    private LinearLayout ptz_SetPresetView, ptz_ClearPresetView;
    // adv tool bar
    // =========================================================================
    // AUDIO
    // =========================================================================
    // 按鈕
    private ImageButton rightArrow_to_Adv_Btn, adv_leftArrow_Btn, screenPrint_Btn, audioRecv_Btn, audioSend_Btn, leftArrow_To_Adv_Btn, backup_Btn, mirror_Btn, alarmIO_Btn, relay_Btn,
    searchVideo_Btn,fullVideo_Btn, gmap_api_key_btn;
    private ImageButton videoStream_Btn;
    private ImageButton chView_Btn, split_Btn;
    private Button back_Btn, back_mainBar_Btn, back_mainBar2_Btn, back_mainBar3_Btn;

    private ImageButton playback_Rewind_Btn, playback_Forward_Btn, playback_ForwardToEnd_Btn, playback_PlayAndPause_Btn, playback_Stop_Btn, playback_GoBack_Btn,
            playback_gotoSlider_Btn, slider_gotoPlayback_Btn, playback_gotoMain_Btn;
    private LinearLayout playbackToolBar;
    private LinearLayout linearLayoutslider;
    private TextView desLabel, labelTimer, m_gpsTextView;

    private SeekBar playbackSlider;
    private TextView playbackStartTimeLabel, playbackCurTimeLabel, playbackEndTimeLabel;
    private HorizontalScrollView ptzCtrlBar_0;
    private HorizontalScrollView ptzCtrlBar_1, main_ToolBar;
    private LinearLayout chView, chViewP2, chViewLand, chViewLandP2;
    private LinearLayout splitView, splitViewP2, splitView_division25_1, splitView_division25_2, splitView_division36_1;
    private LinearLayout splitView_division36_2;

    private ImageButton ptzCtrl_Goto_Btn, ptzCtrl_backToBar1_Btn, ptzCtrl_goToptzBar1_Btn, ptzCtrl_backToptzBar0_Btn;
    private ImageButton ptzCtrl_setPreset_Btn, ptzCtrl_clearPreset_Btn, ptz_BtnBtn[] = new ImageButton[7];

    private Button ptz_Goto_Ok_Btn, ptz_SetPreset_Ok_Btn, ptz_ClearPreset_Ok_Btn;

    private EditText ptz_Goto_Text, ptz_SetPreset_Text, ptz_ClearPreset_Text;

    private ImageButton ptzCtrl_Btn;
    private ImageButton ptz_Btn;
    private ImageButton ptzCtrl_AutoPan_Btn, ptzCtrl_SEQ_Btn;

    private ImageButton moveUp_Btn, moveDown_Btn, moveLeft_Btn, moveRight_Btn;

    private ImageButton moveUpperLeft_Btn, moveUpperRight_Btn, moveDownLeft_Btn, moveDownRight_Btn;

    private ImageButton Zoomin_Btn, Zoomout_Btn, Focusout_Btn, Focusin_Btn, IrisOut_Btn, Irisin_Btn;

    private ImageButton SearchByTime_Btn, SearchByEvent_Btn;
    private ImageButton adv_rightArrow_Btn;
    private HorizontalScrollView adv_ToolBar;

    // 64一般 tab & 1全螢幕 tab & 多畫面分割
    /**
     * This static array holds view objects past the life of any one activity, which is why the
     * lint warning is suppressed. Entries left here keep their views and context reachable until
     * they are replaced.
     *
     * The 75 slots are 64 regular tabs, 1 full-screen tab and 10 for split views. The audio loops
     * below scan all 75.
     *
     * One view per channel slot, 75 in all. The gesture code always works on the slot at
     * mainChannel.
     */
    @SuppressLint("StaticFieldLeak")
    static Obj_UIImageView[] objArrayView = new Obj_UIImageView[DeviceView.MAX_POS];
    private Obj_UIImageView camFrame;

    private ProgressBar circleProgress;
    private LinearLayout progress_layout;

    private boolean is_sendAudio;
    private boolean is_recvAudio = false;

    //  global
    /**
     * Static, so the playback flag set by one instance is still seen after that screen closes,
     * until something resets it.
     */
    public static boolean isPlayBack = false;
    private boolean isPlaying = false;
    static boolean isPlaying_ON;

    public static final int NONE = 0;
    public static final int ZOOM = 1;

    static boolean isPortrait = true;

    private boolean enableTouch = false;
    private boolean haveMove = false;

    /**
     * The static date and time parts start at zero, which is not a valid month or day. Code that
     * reads them needs a real value stored first.
     *
     * Shared by the search thread. Each value is cast to short when it is passed to
     * PlaybackOpenByTime.
     */
    static int m_year = 0, m_month = 0, m_day = 0, m_hour = 0, m_minute = 0, m_second = 0, m_stream_type = 0;

    /**
     * Unit factors for time arithmetic. For example, 1 h 2 min 3 s is 1*60*60 + 2*60 + 3 = 3723
     * seconds.
     */
    private static final short MINUTES_PRE_HOUR = 60;
    private static final short SECONDS_PRE_MINUTE = 60;
    private static final short HOURS_PRE_DAY = 24;

    private int PB_goback_time;
    private long PB_time;
    private long tmp_PB_time;
    private long  last_PB_time;
    private static boolean m_reset_event_page = false;

    /**
     * Static flag checked by WaitOver. Once it is set, pending WaitOver messages do nothing.
     */
    static boolean exitView = false;
    public static Boolean isMultipleDevice = false;

    // =========================================================================
    // DEVICE STATE
    // =========================================================================
    // 所點到的按鈕標題
    public static String dvr_Btn_title = null;
    /**
     * Read once, when the class loads. A time zone change made later on the device is not picked
     * up here.
     */
    static TimeZone playbackSlider_TimeZone = TimeZone.getDefault();

    /**
     * These locks are static, so every instance shares them. Any code touching the guarded shared
     * data must take the same lock.
     *
     * The three locks are static, so every instance shares them; a thread holding one must release
     * it on each return path, as getCurrentDeviceIndexFromPickerByName does.
     */
    static final ReentrantLock deviceContent_LOCK = new ReentrantLock();
    /**
     * Static, so it is shared by every instance of this activity. It is held while the device
     * names are read from the database.
     */
    static final ReentrantLock dvrItem_LOCK = new ReentrantLock();
    static final ReentrantLock ImageCH_LOCK = new ReentrantLock();
    //鎖加強安全性
    /**
     * Static lock guarding allCountries in getAllDeviceName. Every instance of the activity shares
     * it.
     */
    static final ReentrantLock allCountries_LOCK = new ReentrantLock();

    private FrameLayout FrameLayout01, FrameLayout02, frameLayout_t;
    private WebView m_webView;//map

    private DeviceData m_device_data;
    private String m_dvr_url;

    // device item
    private String m_dev_type = null;
    private String m_qr_code = null;

    //mirror
    private static final int Mirror_Status_None = 0;
    private static final int Mirror_Status_Mirror = 1;
    private static final int Mirror_Status_Flip = 2;
    private static final int Mirror_Status_Rotate = 3;

    /**
     * One mirror state per channel: 64 entries, matching MAX_CH. All start at Mirror_Status_None
     * (0). A channel index of 64 or more falls outside this array.
     */
    private int[] mirrorLocalPBArray = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0};
    // 0: Original  1: Mirror_H  2: Mirror_V  3: Mirror_R
    private int currentMirror = Mirror_Status_None;
    private AlertDialog m_mirrorAlertDlg = null;
    private AlertDialog m_videoStreamAlertDlg = null;

    /**
     * 這兩個ID是用來記錄主視窗的ID(設定)與分割視窗'所對應'的圖片ID
     */
    private int[] split_Id;
    private int[] split_IdP2;
    // split Btn
    private ImageButton[] splitButton;
    private ImageButton[] splitButtonP2;

    private String m_sys_date_format;

    private String[] m_dvrItems = null;
    private int mainChannel;
    /*---------------common_flag_var-----------------------*/
    private int currentSplitViewCount = 0;
    private boolean lastViewFromTouch = false;
    private int lastViewNum = 0;
    private int nowSelectDevice, lastSelectDevice;
    // 計數器
    private int nowSelectTimeCount, viewTimeCount;

    private String m_rtsp_res;

    private GestureDetector m_gestureDetector;
    private ScaleGestureDetector m_scaleDetector;

    private ArrayList<String> selectedLocalFilesList;

    /**
     * Two switch pages, matching MAX_CH_SWITCH_PAGES. The portrait and landscape arrays must stay
     * the same length.
     */
    private int[] ch_switch_Id = {R.id.ch_switch_01, R.id.ch_switch_02};
    private int[] ch_switch_Id_Land = {R.id.ch_switch_01_land, R.id.ch_switch_02_land};
    /**
     * 64 channel ids, indexed by channel number from 0, matching MAX_CH. The landscape array below
     * must keep the same order so one index names the same channel in both layouts.
     */
    private int[] ch_Id = {R.id.ch_01, R.id.ch_02, R.id.ch_03, R.id.ch_04, R.id.ch_05, R.id.ch_06, R.id.ch_07,
            R.id.ch_08, R.id.ch_09, R.id.ch_10, R.id.ch_11, R.id.ch_12, R.id.ch_13, R.id.ch_14, R.id.ch_15, R.id.ch_16,
            R.id.ch_17, R.id.ch_18, R.id.ch_19, R.id.ch_20, R.id.ch_21, R.id.ch_22, R.id.ch_23, R.id.ch_24, R.id.ch_25,
            R.id.ch_26, R.id.ch_27, R.id.ch_28, R.id.ch_29, R.id.ch_30, R.id.ch_31, R.id.ch_32, R.id.ch_33, R.id.ch_34,
            R.id.ch_35, R.id.ch_36, R.id.ch_37, R.id.ch_38, R.id.ch_39, R.id.ch_40, R.id.ch_41, R.id.ch_42, R.id.ch_43,
            R.id.ch_44, R.id.ch_45, R.id.ch_46, R.id.ch_47, R.id.ch_48, R.id.ch_49, R.id.ch_50, R.id.ch_51, R.id.ch_52,
            R.id.ch_53, R.id.ch_54, R.id.ch_55, R.id.ch_56, R.id.ch_57, R.id.ch_58, R.id.ch_59, R.id.ch_60, R.id.ch_61,
            R.id.ch_62, R.id.ch_63, R.id.ch_64};
    private int[] ch_Id_Land = {R.id.ch_01_land, R.id.ch_02_land, R.id.ch_03_land, R.id.ch_04_land, R.id.ch_05_land,
            R.id.ch_06_land, R.id.ch_07_land, R.id.ch_08_land, R.id.ch_09_land, R.id.ch_10_land, R.id.ch_11_land,
            R.id.ch_12_land, R.id.ch_13_land, R.id.ch_14_land, R.id.ch_15_land, R.id.ch_16_land, R.id.ch_17_land,
            R.id.ch_18_land, R.id.ch_19_land, R.id.ch_20_land, R.id.ch_21_land, R.id.ch_22_land, R.id.ch_23_land,
            R.id.ch_24_land, R.id.ch_25_land, R.id.ch_26_land, R.id.ch_27_land, R.id.ch_28_land, R.id.ch_29_land,
            R.id.ch_30_land, R.id.ch_31_land, R.id.ch_32_land, R.id.ch_33_land, R.id.ch_34_land, R.id.ch_35_land,
            R.id.ch_36_land, R.id.ch_37_land, R.id.ch_38_land, R.id.ch_39_land, R.id.ch_40_land, R.id.ch_41_land,
            R.id.ch_42_land, R.id.ch_43_land, R.id.ch_44_land, R.id.ch_45_land, R.id.ch_46_land, R.id.ch_47_land,
            R.id.ch_48_land, R.id.ch_49_land, R.id.ch_50_land, R.id.ch_51_land, R.id.ch_52_land, R.id.ch_53_land,
            R.id.ch_54_land, R.id.ch_55_land, R.id.ch_56_land, R.id.ch_57_land, R.id.ch_58_land, R.id.ch_59_land,
            R.id.ch_60_land, R.id.ch_61_land, R.id.ch_62_land, R.id.ch_63_land, R.id.ch_64_land};

    /**
     * 75 entries, one per view position (MAX_POS). The entry at index i pairs with Image_CH[i] and
     * Text_Id[i], so all three arrays must keep the same length and order.
     */
    private int[] Picture_Id = {R.id.picture_01, R.id.picture_02, R.id.picture_03, R.id.picture_04, R.id.picture_05,
            R.id.picture_06, R.id.picture_07, R.id.picture_08, R.id.picture_09, R.id.picture_10, R.id.picture_11,
            R.id.picture_12, R.id.picture_13, R.id.picture_14, R.id.picture_15, R.id.picture_16, R.id.picture_17,
            R.id.picture_18, R.id.picture_19, R.id.picture_20, R.id.picture_21, R.id.picture_22, R.id.picture_23,
            R.id.picture_24, R.id.picture_25, R.id.picture_26, R.id.picture_27, R.id.picture_28, R.id.picture_29,
            R.id.picture_30, R.id.picture_31, R.id.picture_32, R.id.picture_33, R.id.picture_34, R.id.picture_35,
            R.id.picture_36, R.id.picture_37, R.id.picture_38, R.id.picture_39, R.id.picture_40, R.id.picture_41,
            R.id.picture_42, R.id.picture_43, R.id.picture_44, R.id.picture_45, R.id.picture_46, R.id.picture_47,
            R.id.picture_48, R.id.picture_49, R.id.picture_50, R.id.picture_51, R.id.picture_52, R.id.picture_53,
            R.id.picture_54, R.id.picture_55, R.id.picture_56, R.id.picture_57, R.id.picture_58, R.id.picture_59,
            R.id.picture_60, R.id.picture_61, R.id.picture_62, R.id.picture_63, R.id.picture_64, R.id.picture_65,
            R.id.picture_66, R.id.picture_67, R.id.picture_68, R.id.picture_69, R.id.picture_70, R.id.picture_71,
            R.id.picture_72, R.id.picture_73, R.id.picture_74, R.id.picture_75};
    // channel images 1-64, then blank images for the remaining view positions
    private int[] Image_CH = {R.drawable.image_ch01, R.drawable.image_ch02, R.drawable.image_ch03,
            R.drawable.image_ch04, R.drawable.image_ch05, R.drawable.image_ch06, R.drawable.image_ch07,
            R.drawable.image_ch08, R.drawable.image_ch09, R.drawable.image_ch10, R.drawable.image_ch11,
            R.drawable.image_ch12, R.drawable.image_ch13, R.drawable.image_ch14, R.drawable.image_ch15,
            R.drawable.image_ch16, R.drawable.image_ch17, R.drawable.image_ch18, R.drawable.image_ch19,
            R.drawable.image_ch20, R.drawable.image_ch21, R.drawable.image_ch22, R.drawable.image_ch23,
            R.drawable.image_ch24, R.drawable.image_ch25, R.drawable.image_ch26, R.drawable.image_ch27,
            R.drawable.image_ch28, R.drawable.image_ch29, R.drawable.image_ch30, R.drawable.image_ch31,
            R.drawable.image_ch32, R.drawable.image_ch33, R.drawable.image_ch34, R.drawable.image_ch35,
            R.drawable.image_ch36, R.drawable.image_ch37, R.drawable.image_ch38, R.drawable.image_ch39,
            R.drawable.image_ch40, R.drawable.image_ch41, R.drawable.image_ch42, R.drawable.image_ch43,
            R.drawable.image_ch44, R.drawable.image_ch45, R.drawable.image_ch46, R.drawable.image_ch47,
            R.drawable.image_ch48, R.drawable.image_ch49, R.drawable.image_ch50, R.drawable.image_ch51,
            R.drawable.image_ch52, R.drawable.image_ch53, R.drawable.image_ch54, R.drawable.image_ch55,
            R.drawable.image_ch56, R.drawable.image_ch57, R.drawable.image_ch58, R.drawable.image_ch59,
            R.drawable.image_ch60, R.drawable.image_ch61, R.drawable.image_ch62, R.drawable.image_ch63,
            R.drawable.image_ch64, R.drawable.cs_chblank_image, R.drawable.cs_chblank_image,
            R.drawable.cs_chblank_image, R.drawable.cs_chblank_image, R.drawable.cs_chblank_image,
            R.drawable.cs_chblank_image, R.drawable.cs_chblank_image, R.drawable.cs_chblank_image,
            R.drawable.cs_chblank_image, R.drawable.cs_chblank_image, R.drawable.cs_chblank_image};

    /**
     * 75 entries, aligned by index with Picture_Id and Image_CH.
     */
    private int[] Text_Id = {R.id.ch01_textview, R.id.ch02_textview, R.id.ch03_textview, R.id.ch04_textview,
            R.id.ch05_textview, R.id.ch06_textview, R.id.ch07_textview, R.id.ch08_textview, R.id.ch09_textview,
            R.id.ch10_textview, R.id.ch11_textview, R.id.ch12_textview, R.id.ch13_textview, R.id.ch14_textview,
            R.id.ch15_textview, R.id.ch16_textview, R.id.ch17_textview, R.id.ch18_textview, R.id.ch19_textview,
            R.id.ch20_textview, R.id.ch21_textview, R.id.ch22_textview, R.id.ch23_textview, R.id.ch24_textview,
            R.id.ch25_textview, R.id.ch26_textview, R.id.ch27_textview, R.id.ch28_textview, R.id.ch29_textview,
            R.id.ch30_textview, R.id.ch31_textview, R.id.ch32_textview, R.id.ch33_textview, R.id.ch34_textview,
            R.id.ch35_textview, R.id.ch36_textview, R.id.ch37_textview, R.id.ch38_textview, R.id.ch39_textview,
            R.id.ch40_textview, R.id.ch41_textview, R.id.ch42_textview, R.id.ch43_textview, R.id.ch44_textview,
            R.id.ch45_textview, R.id.ch46_textview, R.id.ch47_textview, R.id.ch48_textview, R.id.ch49_textview,
            R.id.ch50_textview, R.id.ch51_textview, R.id.ch52_textview, R.id.ch53_textview, R.id.ch54_textview,
            R.id.ch55_textview, R.id.ch56_textview, R.id.ch57_textview, R.id.ch58_textview, R.id.ch59_textview,
            R.id.ch60_textview, R.id.ch61_textview, R.id.ch62_textview, R.id.ch63_textview, R.id.ch64_textview,
            R.id.ch65_textview, R.id.ch66_textview, R.id.ch67_textview, R.id.ch68_textview, R.id.ch69_textview,
            R.id.ch70_textview, R.id.ch71_textview, R.id.ch72_textview, R.id.ch73_textview, R.id.ch74_textview,
            R.id.ch75_textview};

    /*---------------common_handler_ForBackTrace-----------------------*/
    /**
     * Sized by view position (75), not by channel count. Both arrays are static and shared across
     * instances.
     */
    static int[] m_ch_bits = new int[DeviceView.MAX_POS];
    static int[] m_ch_bits32 = new int[DeviceView.MAX_POS];
    private ArrayAdapter<String> adapter = null;
    private Spinner devicePicker;
    private int lastFocusDvrIndex = 0;
    private String lastFocusServerName;
    // 最後選取的splitview成員
    private String lastFocusDvrName;
    private String lastFocusDvrType;
    private int buttonTag;
    private PopupMenu popupMenu;
    private PopupWindow relayBtnsheet_Dlg;
    private PopupWindow playbackCtrl_Dlg;
    private PopupWindow ptzCtrlBtnsheet_Dlg;

    /**
     * MAX_POS must equal the lengths of Picture_Id, Image_CH and Text_Id, and the size of
     * objArrayView. Changing one without the others breaks the index pairing or throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int MAX_CH = 64;
    private static final int MAX_32CH = 32;
    private static final int MAX_POS = 75;
    private static final int MAX_VW = 75;

    static final int MAX_UPDATE_VIDEO_QUEUE_SIZE = 36;

    /**
     * The compiler does not check a method name held in a string. Renaming the method this string
     * names needs this value changed to match.
     */
    private static final String REFLECTION_FUNCTION_NAME = "reflection_checkingNotifyForPlay_Function";

    private static final int FILE_BROWSER = 4;
    private static final int BACK_UP_VIDEO = 5;
    private static final int ALARMIO = 2;
    private static final int UNREGISTER = 3;

    private static final int SEARCH_BY_EVENT = 0;
    private static final int SEARCH_BY_TIME = 1;

    private static final int MAX_WAIT_COUNT = 90;
    private static final int MAX_P2P_QUERY_START_WAIT_COUNT = 40;
    private static final int MAX_SPLIT_SWITCH_PAGES = 2;

    private static final int MAX_CH_SWITCH_PAGES = 2;

    // tool bar states
    private static final int TOOLBAR_NORMAL = 0;
    private static final int TOOLBAR_PTZ_0 = 1;
    private static final int TOOLBAR_PTZ_1 = 2;
    private static final int TOOLBAR_PTZ_2 = 3;
    private static final int TOOLBAR_PLAYBACK = 4;
    private static final int TOOLBAR_NORMAL_BY_PLAYBACK = 5;
    private static final int TOOLBAR_PTZ_3 = 6;
    private static final int TOOLBAR_PTZ_4 = 7;
    private static final int TOOLBAR_PTZ_5 = 8;
    private static final int TOOLBAR_ADV = 9;
    private static final int TOOLBAR_PLAYBACK_SLIDER = 10;

    private int[] bottomSheetBtnIds;;
    ToggleButton[] bottomSheetBtns;
    private Alarm_state relayStat;
    private int pb_mode = 0;
    private int m_last_pb_cmd = 0;

    /**
     * One decimal place, e.g. 12.34 becomes "12.3 km/h".
     */
    private static final String STR_KMH = "%.1f km/h";
    /**
     * Degrees padded to three digits, minutes to two, and seconds to five characters with two
     * decimals. For example, 25 deg 2 min 3.5 s gives "025 02' 03.50\" N". The hemisphere letter
     * is fixed in each string, so the caller passes magnitudes and picks the string by sign.
     */
    private static final String STR_LATITUDE_N = "%03d %02d' %05.2f\" N";
    private static final String STR_LATITUDE_S = "%03d %02d' %05.2f\" S";
    private static final String STR_LONGITUDE_E = "%03d %02d' %05.2f\" E";
    private static final String STR_LONGITUDE_W = "%03d %02d' %05.2f\" W";
    private static final String STR_IMAGE_PATH = "/sdcard/DCIM/dvr_image";
    /**
     * The leading space is kept so the time can be appended directly after a date string.
     */
    private static final String STR_TIME_FORMAT = " HH:mm:ss";
    private static final String DEFAULT_CAMERA_TITLE = "Camera";

    private Animation alpha;

    Vibrator vibrator;

    private EditText api_input_editTxt;
    private TextView api_input_txtView;

    private float lastCamViewX = 0.0f;

    /**
     * Updates the relay toggle buttons from the received alarm output state.
     *
     * Static, with only a WeakReference to the activity, so that queued relay messages do not keep
     * a finished DeviceView alive.
     *
     * Holds the activity weakly, so a queued message does not keep a closed screen alive.
     */
    private static class RelayMsgHandler extends Handler{

        private final WeakReference<DeviceView> mActivity;

        RelayMsgHandler(DeviceView activity) {
            mActivity = new WeakReference<DeviceView>(activity);
        }

        /**
         * msg.obj must be an Alarm_state, or the cast throws ClassCastException. bottomSheetBtns
         * must already hold at least 16 buttons.
         */
        @Override
        public void handleMessage(Message msg) {
            DeviceView activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // Sets button i from bit i of alarmOut_State, so only the low 16 bits are used. row
            // and col split i into two rows of 8, and col + row*8 equals i again. For example, i =
            // 11 gives row 1 and col 3, which tests bit 11.
            for(int i = 0; i < 16; i++){

                int row = (int) i/8;
                int col = (int) i%8;
                if(((((Alarm_state)msg.obj).alarmOut_State>>(col+row*8))&1) == 0){
                    activity.bottomSheetBtns[i].setChecked(false);
                }else{
                    activity.bottomSheetBtns[i].setChecked(true);
                }
            }
        }
    }

    /**
     * Static and shared. It starts as null, so it must be created before any message is posted to
     * it.
     */
    private static RelayMsgHandler relayMsgHandler = null;


    /**
     * Pairs of button id and drawable, read two at a time: even index is the view id, the next odd
     * index is its image. Seven pairs match the seven entries of ptz_BtnBtn.
     */
    private int[] ptz = { R.id.PTZ_Btn0, R.drawable.ptz0, R.id.PTZ_Btn1,
            R.drawable.ptz1, R.id.PTZ_Btn2, R.drawable.ptz2, R.id.PTZ_Btn3,
            R.drawable.ptz3, R.id.PTZ_Btn4, R.drawable.ptz4, R.id.PTZ_Btn5,
            R.drawable.ptz5, R.id.PTZ_Btn, R.drawable.goto_cust };

    /**
     * Entry 0 of this list is never offered in the device picker. getAllDeviceName copies names
     * starting at index 1.
     */
    private ArrayList<DeviceContent> allCountries = new ArrayList<DeviceContent>();

    private int				chViewPageNum = 1;	// 側面清單的頁碼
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
    private int nowSelectCh = 0, nowBarMode = 0;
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
    // 目前分割了幾頁
    private int splitPageNumber = 0;
    // google map
    private int m_gps_textview_x = 0;
    private int m_gps_textview_y = 0;
    private int m_gps_textview_w = 0;
    private int m_gps_textview_h = 0;

    private boolean m_isUIActive = true;
    private volatile int pollGeneration;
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
    final int MSG_UPDATE_IMAGE = 1;
    final int MSG_UPDATE_CAMERA_TITLE = 2;
    // update gps ui
    final int MSG_UPDATE_GPS = 3;

    final int MSG_DEVICE_FAIL = 98765;
    final int MSG_DEVICE_CHANGE = 98764;
    // clear screen
    final int MSG_CLEAN_IMAGE = 95763;

    final int MSG_CONNECT_MULTIPLE_DEVICE = 5;
    final int MSG_CONNECT_MULTIPLE_DEVICE_NAME = 6;

    final int MSG_CHANGE_PAGE_SbT = 7;

    final int MSG_DISCONNECT_MULTIPLE_DEVICE = 8;
    final int MSG_DISCONNECT_SINGLE_DEVICE = 9;

    AlertDialog m_selectDeviceAlertDlg = null;

    private int m_nowSelectDVR_index = -1;
    // 目前的group id
    private int m_group_id = -1;
    // 最後選取的splitview
    private int lastFocusPos = -1;

    ArrayList<String> posList = new ArrayList<>();

    // =========================================================================
    // MULTIPLE DEVICE TRACKING
    // =========================================================================
    //記錄分割視窗的DATA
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

    // //////////// Mobile SbT ////////////
    public boolean m_is_SbT_MD = false;       //SbT Multiple Device
    // if MD to 1D
    public boolean m_is_MD_to_1D = false;
    // when MD to 1D will need
    // reset page, for event only
    /**
     * Set only while switching from several devices to one, so the event page can be reset just
     * for that change.
     */
    boolean m_needResetEventPageforMDto1D = true;
    // 是否返回Device List
    public boolean m_return = false;

    // 如果已經跳出Child Activity(Video 或是 PB)則不能返回Device List
    private boolean m_isLaunchingChildActivity = false;

    private int touch_top_y_height = 68,touch_bottom_y_height = 68;
    ArrayList<String> disconnectedMultipleList = new ArrayList<>();
    ArrayList<String> disconnectedSingleList = new ArrayList<>();
    AlertDialog m_disconnectAlertDlg = null;

    boolean reconnectNeedWaitDlg = true;

    AlertDialog m_audioBroadcastAlertDlg = null;
    private boolean m_is_SbT = false;	//to checkout whether is searchBy_time function
    private boolean m_is_SbE = false;
    private boolean m_is_pb_normal_play = false;
    private int goBack_count = 1;
    public boolean stopUpdateView = false; // for playback 進退控制用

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

    /**
     * Keyed by device name; putting an existing name again replaces the earlier entry, so only one
     * content per name is kept.
     */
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
    // zoom
    private boolean m_is_zooming = false;
    private boolean m_is_mlutiPoint_action = false;

    private Bitmap ImgCH_Portrait[];
    private Bitmap ImgCH_Landscape[];
    private boolean m_nowCH_has_video_update = false;

    /**
     * Resolution label compared against stream settings when the full-resolution stream is chosen.
     */
    private String MAX_RES;

    private GoogleMapObject m_googleMapObj;
    // 判斷google map是否開啟
    private boolean m_open_google_map = false;

    // 認證Server後第一筆GPS data
    private boolean m_first_gps_data;

    private CustomedSpinner m_gps_name_spinner;
    private ArrayAdapter < String > m_gps_name_adapter;
    private String currentSelectGPS;
    private int wait_map_init_count;
    private String gmap_api_key_str;

    // //////////////////////////////////////////////////// local PB
    private int nowFocusChannel;

    // Local playback
    private LocalPB videoPlayback;
    public boolean isLocalPB=false;

    private String KEY_SelectedFileStringList;
    private GpsCoordinate m_lastGPS;

    private boolean m_isFullVideo = false;
    private int m_videoStreamTypeSwitch = 0;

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

    /*---------------common_runnable-----------------------*/
    Handler stopAnimating;

    Handler ConnectHandlerForMultipleDevice;

    Thread ConnectMultipleDevice_Thread;

    Handler checkDecoderState_Handler;

    Handler changeObjPtr_Handler;

    Handler runSendOneDeviceInformation;

    Handler ChangePageSbT_Handler;

    AlertHandler alertHandler;
    Handler waitCtrlPortOver;
    Handler waitDataPortOver = null;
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
    Handler audioRecvFunctionHandler=null;

    /**
     * One row of the device list. Every string starts empty rather than null, so reading dev_name
     * never yields null unless it is set to null.
     *
     * One picker entry. For a child of a CMS server, server_name holds the parent server; for a
     * CMS server itself it holds its own name; otherwise it is empty.
     */
    class DeviceContent
    {
        String dev_name = "";
        String dev_type = "";
        String server_name = "";
        VtServerDevTag child_Data = null;
        boolean is_rtsp = false;
    }

	/***************
	 *將正在view的點儲存
	 ***************/
	/** Per-channel device data for multiple-device split-screen mode. */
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
	/**
	 * Holds the view weakly so a pending message does not keep the activity alive.
	 */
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
                if (!m_back_btn_press)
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
                        Log.e("DeviceView", "pos=" + gpsPos + " lastFocusPos=" + lastFocusPos + " currentSelectGPS=" + currentSelectGPS);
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
                if (!m_back_btn_press)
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

    enum Rtsp_PB {
        SbT,
        SbE,
        PushAlarm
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
        pollGeneration++;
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
        final int generation = pollGeneration;
        while (m_isUIActive && generation == pollGeneration) {
            showAlarmNotifyMsgHandler.sendMessage(showAlarmNotifyMsgHandler.obtainMessage());
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This runs only when the alarm queue is in the CAN_PLAY state. It rewinds the alarm's
     * timestamp so playback starts before the event, then starts a time search on the alarm's
     * camera.
     */
    private void playAlarmNotify() {
        int last_time_sec;
        int check_time_sec;
        if (AlarmNotifyReceiveQueue.m_check_state == AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.CAN_PLAY) {
            // wait for the device to connect
            if (AlarmNotifyReceiveQueue.m_current_alarm_notify.m_qr_code != null && !AlarmNotifyReceiveQueue.m_current_alarm_notify.m_qr_code.equals("")) {
                DataBase to_conn_db = new DataBase(this);
                int to_conn = to_conn_db.getDeviceIndexByQRcode(AlarmNotifyReceiveQueue.m_current_alarm_notify.m_qr_code);
                // A device index of 0 or below is treated as not found, so there is no wait.
                if (to_conn > 0) {
                    DeviceData dev_data = to_conn_db.getDeviceData(to_conn);
                    int max_count = 100;
                    // This polls up to 100 times at 100 ms, which blocks the calling thread for at
                    // most about 10 seconds while it waits for connection state 3. The wait ends
                    // early once state 3 is seen, but the loop carries on even if the device never
                    // connects.
                    while (MapCtrl.IsDeviceConnected(dev_data.m_dev_name) != 3L && max_count > 0) {
                        max_count--;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                to_conn_db.close();
                Log.i("playAlarmNotify", "playAlarmNotify IsDeviceConnected=" + MapCtrl.IsDeviceConnected(AlarmNotifyReceiveQueue.m_current_alarm_notify.m_device_name) + " name=" + AlarmNotifyReceiveQueue.m_current_alarm_notify.m_device_name + " index=" + to_conn);
            }
            // The pre-record value is raised to at least 3 seconds, so a 0 or 1 from the
            // notification still rewinds 3 seconds.
            if (AlarmNotifyReceiveQueue.m_current_alarm_notify.m_pre_record_sec < 3)
                last_time_sec = 3;
            else
                last_time_sec = AlarmNotifyReceiveQueue.m_current_alarm_notify.m_pre_record_sec;
            final int ipcal_save_seconds = MapCtrl.getCameraSaveToFileSecond(dvr_Btn_title, AlarmNotifyReceiveQueue.m_current_alarm_notify.m_focus_camera_ch);
            final int total_time_sec = ipcal_save_seconds + last_time_sec;
            // The cast to int applies to the millisecond difference before dividing by 1000, so
            // the age is whole seconds and truncates toward zero.
            check_time_sec = (int) (System.currentTimeMillis() - AlarmNotifyReceiveQueue.m_current_alarm_notify.m_receive_time) / 1000;

            // past the total time only the pre-record seconds are kept
            if (check_time_sec <= total_time_sec) {
                if (check_time_sec > 0)
                    last_time_sec = total_time_sec - 1;
                else
                    last_time_sec = total_time_sec;
            }
            // Playback length is the rewind plus the post-playback seconds. It is set before the
            // timestamp is shifted, so it uses the same rewind value.
            AlarmNotifyReceiveQueue.m_current_alarm_notify.m_playback_sec = AlarmNotifyReceiveQueue.m_current_alarm_notify.m_post_playback_sec + last_time_sec;

            // At exactly 60 seconds the else branch takes 60 off the seconds, and the borrow below
            // brings it back to zero with one less minute. Above 60 the minutes and seconds are
            // split, so 75 takes 1 minute and 15 seconds.
            if (last_time_sec > 60) {
                AlarmNotifyReceiveQueue.m_current_alarm_notify.m_minute -= last_time_sec / 60;
                AlarmNotifyReceiveQueue.m_current_alarm_notify.m_second -= last_time_sec % 60;
            } else
                AlarmNotifyReceiveQueue.m_current_alarm_notify.m_second -= last_time_sec;

            // The borrow runs one level at a time and handles only a single underflow per field.
            // If a subtraction leaves the minutes below -60, the result is off.
            if (AlarmNotifyReceiveQueue.m_current_alarm_notify.m_second < 0) {
                AlarmNotifyReceiveQueue.m_current_alarm_notify.m_minute--;
                AlarmNotifyReceiveQueue.m_current_alarm_notify.m_second += (short) 60;
                if (AlarmNotifyReceiveQueue.m_current_alarm_notify.m_minute < 0) {
                    AlarmNotifyReceiveQueue.m_current_alarm_notify.m_hour--;
                    AlarmNotifyReceiveQueue.m_current_alarm_notify.m_minute += (short) 60;
                    if (AlarmNotifyReceiveQueue.m_current_alarm_notify.m_hour < 0) {
                        AlarmNotifyReceiveQueue.m_current_alarm_notify.m_day--;
                        AlarmNotifyReceiveQueue.m_current_alarm_notify.m_hour += (short) 24;
                        // Day 0 means the previous month. January rolls back to December 31 of the
                        // previous year. Otherwise the new month gets its last day, and February
                        // follows the Gregorian leap rule.
                        if (AlarmNotifyReceiveQueue.m_current_alarm_notify.m_day <= 0) {
                            if (AlarmNotifyReceiveQueue.m_current_alarm_notify.m_month > 1) {
                                AlarmNotifyReceiveQueue.m_current_alarm_notify.m_month--;
                                if (AlarmNotifyReceiveQueue.m_current_alarm_notify.m_month == 1 ||
                                        AlarmNotifyReceiveQueue.m_current_alarm_notify.m_month == 3 ||
                                        AlarmNotifyReceiveQueue.m_current_alarm_notify.m_month == 5 ||
                                        AlarmNotifyReceiveQueue.m_current_alarm_notify.m_month == 7 ||
                                        AlarmNotifyReceiveQueue.m_current_alarm_notify.m_month == 8 ||
                                        AlarmNotifyReceiveQueue.m_current_alarm_notify.m_month == 10 ||
                                        AlarmNotifyReceiveQueue.m_current_alarm_notify.m_month == 12)
                                    AlarmNotifyReceiveQueue.m_current_alarm_notify.m_day = 31;
                                else {
                                    if (AlarmNotifyReceiveQueue.m_current_alarm_notify.m_month == 2) {
                                        if ((AlarmNotifyReceiveQueue.m_current_alarm_notify.m_year % 4 == 0 && AlarmNotifyReceiveQueue.m_current_alarm_notify.m_year % 100 != 0) || AlarmNotifyReceiveQueue.m_current_alarm_notify.m_year % 400 == 0)
                                            AlarmNotifyReceiveQueue.m_current_alarm_notify.m_day = 29;
                                        else
                                            AlarmNotifyReceiveQueue.m_current_alarm_notify.m_day = 28;
                                    } else
                                        AlarmNotifyReceiveQueue.m_current_alarm_notify.m_day = 30;
                                }
                            } else {
                                AlarmNotifyReceiveQueue.m_current_alarm_notify.m_month = 12;
                                AlarmNotifyReceiveQueue.m_current_alarm_notify.m_day = 31;
                                AlarmNotifyReceiveQueue.m_current_alarm_notify.m_year--;
                            }
                        }
                    }
                }
            }

            // The UI switches to a single split showing the alarm's camera before the time search
            // starts. The state is then set to PROCESSING, so later calls skip this block until
            // the state changes again.
            playback_gotoSlider_Btn.setVisibility(View.INVISIBLE);
            selectBarMode(4);
            viewTimeCount = 0;
            resetViewTimeCount();
            showSplit(0, 1);
            showCh(AlarmNotifyReceiveQueue.m_current_alarm_notify.m_focus_camera_ch, 0);
            searchByTime(AlarmNotifyReceiveQueue.m_current_alarm_notify, true);
            AlarmNotifyReceiveQueue.m_check_state = AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.PROCESSING;
        }
    }

    private void viewDidLoad() {
        exitView = false;
        stopUpdateView = false;
        m_reset_event_page = true;
        Arrays.fill(m_ch_bits, 0);
        Arrays.fill(m_ch_bits32, 0);
        if (RTSPConnectList.m_rtsp_list == null)
            RTSPConnectList.m_rtsp_list = new ArrayList<>();
        if (ONVIFDeviceProfileList.m_deviceProfiles_list == null)
            ONVIFDeviceProfileList.m_deviceProfiles_list = new ArrayList<>();

        MapCtrl.SetRunningState();
    }

    public int getNowCameraCount() {
        return currentSplitViewCount;
    }

    public int getMainChannel() {
        return mainChannel;
    }

    public int getFrameScreenWidth() {
        return m_frame_screen_width;
    }

    public int getFrameScreenHeight() {
        return m_frame_screen_height;
    }

    /**
     * This splits a decimal value into whole units, sixtieths and the remaining sixtieths.
     * Example: 25.5 gives 25, 30, 0.0. The carry covers seconds that reach 60.0 through rounding.
     * It does not carry minutes past 59.
     */
    private String transform_data(double value, String format_string) {
        String tmpS;
        int degree;
        int minute;
        double second;
        // The format carries the hemisphere letter, so only the magnitude is split.
        value = Math.abs(value);
        degree = (int) value;
        value = (value - degree) * 60;
        minute = (int) value;
        value = (value - minute) * 60;
        second = value;
        if (second >= 60.0) {
            minute++;
            second -= 60.0;
        }
        tmpS = String.format(format_string, degree, minute, second);
        return tmpS;
    }

    /**
     * A 4-way split matches on the stored page number. A 9- or 16-way split scans only the slots
     * of the current page. Any other split scans all 75 slots. Returns -1 when nothing matches.
     */
    public int searchPosition(String name, int channel) {
        int tmp_pos;
        if (currentSplitViewCount == 4)
            tmp_pos = getPosByPageAndDevNameAndCh(splitPageNumber, name, channel);
        else if (currentSplitViewCount == 9 || currentSplitViewCount == 16)
            tmp_pos = getPosByDevNameAndChFor9_16_split(splitPageNumber, name, channel);
        else
            tmp_pos = getPosByDevNameAndCh(name, channel);
        return tmp_pos;
    }

    public ArrayList<String> getPositionList(String name, int channel) {
        if (currentSplitViewCount == 4)
            posList = getPosListByPageAndDevNameAndCh(splitPageNumber, name, channel);
        else
            posList = getPosListByDevNameAndCh(name, channel);
        return posList;
    }

    private ArrayList<String> getPosListByDevNameAndCh(String name, int channel) {

        // This clears the shared posList in place, so any list handed out earlier by
        // getPositionList changes too.
        posList.clear();
        int time_pos = 0,
                end_index = 0;
        // Slots are laid out page by page, so page p covers indices p*count to (p+1)*count-1.
        // Example: page 2 of a 9-way split scans 18 to 26.
        time_pos = splitPageNumber * currentSplitViewCount;
        end_index = time_pos + currentSplitViewCount;
        if (currentDevices != null) {
            while (time_pos < end_index) {
                if (currentDevices[time_pos].dev_name.equals(name) && currentDevices[time_pos].ch == channel)
                    posList.add(String.valueOf(time_pos));
                time_pos++;
            }
        }
        return posList;
    }

    private ArrayList<String> getPosListByPageAndDevNameAndCh(int page, String name, int channel) {
        posList.clear();
        if (currentDevices != null) {
            // Null names are skipped here, unlike the other lookups, which call equals on dev_name
            // directly.
            for (int i = 0; i < 75; i++)
                if (currentDevices[i].dev_name != null &&
                        currentDevices[i].dev_name.equals(name) &&
                        currentDevices[i].ch == channel &&
                        currentDevices[i].page == page)
                    posList.add(String.valueOf(i));
        }
        return posList;
    }

    int getPosByDevNameAndCh(String name, int channel) {
        for (int i = 0; i < 75; i++)
            if (currentDevices != null && currentDevices[i].dev_name.equals(name) && currentDevices[i].ch == channel)
                return i;
        return -1;
    }

    int getPosByPageAndDevNameAndCh(int page, String name, int channel) {
        for (int i = 0; i < 75; i++)
            if (currentDevices != null && currentDevices[i].dev_name.equals(name) &&
                    currentDevices[i].ch == channel && currentDevices[i].page == page)
                return i;
        return -1;
    }

    int getPosByDevNameAndChFor9_16_split(int page, String name, int channel) {
        int time_pos = 0,
                end_index = 0;
        time_pos = page * currentSplitViewCount;
        end_index = time_pos + currentSplitViewCount;
        while (time_pos < end_index) {
            if (currentDevices != null && currentDevices[time_pos].dev_name.equals(name) &&
                    currentDevices[time_pos].ch == channel)
                return time_pos;
            time_pos++;
        }
        return -1;
    }

    /**
     * This reloads all 75 slots from the group's database rows. It allocates the array if it is
     * null and always replaces every element. For "DVR/CMS Server" entries, the server's own data
     * is used while the server is in state 0. Otherwise the child with a matching name is looked
     * up, and dev_data is left null when no child matches.
     */
    private CurrentDevice[] getDevicesArray(CurrentDevice[] result) {
        DataBase db = new DataBase(this);

        if (result == null) result = new CurrentDevice[75];
        for (int i = 0; i < 75; i++) {
            result[i] = new CurrentDevice();
            MultipleDeviceGroupData tmp_MD_Data = db.getMultipleDeviceGroupDataByPos(m_group_id, i);
            result[i].dev_name = tmp_MD_Data.m_dev_name;
            result[i].ch = tmp_MD_Data.m_camera_id;
            result[i].page = tmp_MD_Data.m_page_number_of_split_windows;
            result[i].cms_server = tmp_MD_Data.m_cms_server_name;
            result[i].dev_type = tmp_MD_Data.m_dev_type;
            result[i].is_rtsp = tmp_MD_Data.m_rtsp;

            int time_index = db.getDeviceIndexByName(tmp_MD_Data.m_dev_name);
            if (tmp_MD_Data.m_dev_type.equals("DVR/CMS Server") == false) {
                result[i].dev_data = db.getDeviceData(time_index);
            } else {
                if (MapCtrl.IsDeviceConnected(tmp_MD_Data.m_cms_server_name) == 0) {
                    DeviceData temp_dev_data = db.getDeviceData(db.getDeviceIndexByName(tmp_MD_Data.m_cms_server_name));
                    result[i].dev_data = temp_dev_data;
                } else {
                    ArrayList<VtServerDevTag> ServerChildList = MapCtrl.getServerChildList(tmp_MD_Data.m_cms_server_name);
                    DeviceContent temp_child_content;
                    DeviceData temp_child_dev_data = null;
                    int list_size = 0;
                    if (ServerChildList != null)
                        list_size = ServerChildList.size();
                    for (int j = 0; j < list_size; j++) {
                        temp_child_content = getChilDeviceContent(ServerChildList.get(j), tmp_MD_Data.m_cms_server_name);
                        if (temp_child_content.dev_name.equals(tmp_MD_Data.m_dev_name)) {
                            temp_child_dev_data = CreateChildDeviceData(tmp_MD_Data.m_cms_server_name, temp_child_content);
                            break;
                        }
                    }
                    result[i].dev_data = temp_child_dev_data;
                }
            }
        }
        db.close();
        return result;
    }

    private void modifyViewObjForMultipleDevice(String name, int view_obj_idx, int cam_id, int update) {

        // Any existing object in the slot is deleted before the new one is added, so one slot
        // never holds two objects. The PTZ and playback flags are reset along with it.
        if (objArrayView[view_obj_idx].obj_ptr != null) {
            MapCtrl.DeleteObj(objArrayView[view_obj_idx].obj_ptr, false);
            objArrayView[view_obj_idx].obj_ptr = null;
            objArrayView[view_obj_idx].is_PTZ = false;
            objArrayView[view_obj_idx].is_Playback = false;
        }
        objArrayView[view_obj_idx].is_Show = true;
        objArrayView[view_obj_idx].obj_ptr = MapCtrl.AddObj(objArrayView[view_obj_idx].obj_ptr, name, (short) 101, (short) cam_id);
        objArrayView[view_obj_idx].is_Playback = isPlayBack;
        MapCtrl.SetObjId(objArrayView[view_obj_idx].obj_ptr, (short) cam_id);
        MapCtrl.SetObjPlayback(objArrayView[view_obj_idx].obj_ptr, isPlayBack);
        // Only the last call in a batch passes update=1, so all channels are refreshed once rather
        // than once per slot.
        if (update == 1) MapCtrl.UpdateAllChs();
    }

    /**
     * Connection state decides the path. State 1 on an RTSP device hands off to WAIT_Ctrl on a
     * worker thread. Any state other than 3 sets the attributes and connects in the background.
     * State 3 refreshes the picker.
     */
    private void sendOneDeviceInformation(final DeviceData dev_data) {

        if (dev_data == null || dev_data.m_dev_name == null)
            return;

        //rtsp device
        boolean is_rtsp_config = MapCtrl.IsDeviceSupportRtsp(dev_data.m_dev_name);
        boolean is_rtsp_connnect = dev_data.m_rtsp;
        if (is_rtsp_config == true && is_rtsp_connnect == true) {
            if (MapCtrl.IsDeviceConnected(dev_data.m_dev_name) == 1L) {
                new Thread() {
                    public void run() {
                        WAIT_Ctrl(dev_data);
                    }
                }.start();
                return;
            }
        }
        setMirrorView(dev_data.m_mirror_64ch_string);
        // Flag bits: 1 is auto-connect, 2 is "CMS Server", 4 is "DVR/CMS Server", 8 is the Extra
        // stream, and 0x10 is RTSP. Example: an auto-connecting "CMS Server" on the Extra stream
        // gives 1|2|8 = 11.
        short connect_flag = 0;
        if (MapCtrl.IsDeviceConnected(dev_data.m_dev_name) != 3L) {
            String video_stream = "Extra";
            connect_flag = 0;
            // A missing or unreadable stream setting falls back to "Extra". Only "Record" selects
            // the main recording stream.
            try {
                if (dev_data.m_video_stream.equals("Record")) video_stream = dev_data.m_video_stream;
                else video_stream = "Extra";
            } catch (Exception e) {
                video_stream = "Extra";
            }
            if (dev_data.m_auto_connnect)
                connect_flag |= 1;
            String dev_type = dev_data.m_dev_type;
            if ("CMS Server".equals(dev_type))
                connect_flag |= 2;

            if ("DVR/CMS Server".equals(dev_type))
                connect_flag |= 4;

            if ("DVR".equals(dev_type))
                connect_flag |= 0;
            if (video_stream.equals("Extra"))
                connect_flag |= 8;
            if (is_rtsp_connnect)
                connect_flag |= 0x10;

            startAnimating.sendMessage(startAnimating.obtainMessage());
            viewDidLoad();
            // IPCAM devices skip SetDeviceAttr and ConnectToDevice. They continue straight to
            // WAIT_Ctrl or the connect handler.
            if (!isIPCAM_Device(dev_data.m_dev_type))
                MapCtrl.SetDeviceAttr(dev_data.m_dev_name, dev_data.m_ip_addr,
                        dev_data.m_ctrl_port, dev_data.m_data_port,
                        dev_data.m_username, dev_data.m_password,
                        (short) 0, connect_flag, dev_data.m_qrcode_string,
                        dev_data.m_encrypt_Conn);
            new Thread() {
                public void run() {
                    if (dev_data == null) return;
                    if (isIPCAM_Device(dev_data.m_dev_type) == false) {
                        MapCtrl.ConnectToDevice(dev_data.m_dev_name, true, true);
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (dev_data.m_rtsp) {
                        WAIT_Ctrl(dev_data);
                    } else {
                        ConnectHandlerForMultipleDevice.sendMessage(ConnectHandlerForMultipleDevice.obtainMessage(6, dev_data));
                    }

                }
            }.start();
        } else if (MapCtrl.IsDeviceConnected(dev_data.m_dev_name) == 3L) {
            if ("CMS Server".equals(dev_data.m_dev_type)) {
                ConnectMD_OneCMSServer_Children(dev_data);
                UpdateDevicePickerforMD.sendMessage(UpdateDevicePickerforMD.obtainMessage());
            } else if ("CMS Server".equals(dev_data.m_dev_type) == false &&
                    "DVR/CMS Server".equals(dev_data.m_dev_type) == false) {
                UpdateDevicePickerforMD.sendMessage(UpdateDevicePickerforMD.obtainMessage());
            }
        } else {
            // This branch follows an else-if that already covers every state other than 3, so it
            // never runs.
            if (isPlayBack && m_is_SbT_MD) {
                ArrayList<String> tmpRecordID = new ArrayList<String>();
                int temp_pos = 0,
                        end_index = 0;
                long ch_bits = 0L;
                long ch_bits32 = 0L;
                temp_pos = splitPageNumber * currentSplitViewCount;
                end_index = temp_pos + currentSplitViewCount;
                while (temp_pos < end_index) {
                    if (dev_data.m_dev_name.equals(currentDevices[temp_pos].dev_name) &&
                            tmpRecordID.contains(String.valueOf(currentDevices[temp_pos].ch)) == false) {
                        // Channels 0 to 31 set bits in ch_bits, and 32 and up set bits in
                        // ch_bits32 shifted down by 32. Example: channel 35 sets bit 3 of
                        // ch_bits32. The list keeps a channel that appears in several slots from
                        // being added twice.
                        if (currentDevices[temp_pos].ch < 32) {
                            tmpRecordID.add(String.valueOf(currentDevices[temp_pos].ch));
                            ch_bits += 1L << currentDevices[temp_pos].ch;
                        } else {
                            tmpRecordID.add(String.valueOf(currentDevices[temp_pos].ch));
                            ch_bits32 += 1L << (currentDevices[temp_pos].ch - 32);
                        }
                    }
                    temp_pos++;
                }
                m_openPBResult = MapCtrl.PlaybackOpenByTime(dev_data.m_dev_name, ch_bits, ch_bits32, (byte) 15, (short) m_year, (short) m_month, (short) m_day, (short) m_hour, (short) m_minute, (short) m_second, m_stream_type);
                m_sendPBResult = MapCtrl.SetPlaybackCmd(dev_data.m_dev_name, PB_ENUM.PB_PLAY.get_value(), (short) 0, (short) 0);
                tmpRecordID.clear();
                checkCh();
            }
        }
    }

    void changeMD_channels() {
        int temp_pos = 0,
                end_index = 0;
        temp_pos = splitPageNumber * currentSplitViewCount;
        end_index = temp_pos + currentSplitViewCount;
        while (temp_pos < end_index) {

            // One message is sent per slot on the current page. arg2 is 1 only for the last slot,
            // so the view update runs once after the whole page is rebuilt.
            changeObjPtr_Handler.sendMessage(changeObjPtr_Handler.obtainMessage(5, temp_pos, temp_pos == end_index - 1 ? 1 : 0));
            temp_pos++;
        }
    }
	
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
	
		// Run on a new thread each call: a Thread can be started only once, and a finished one may
		// drop its Runnable (the JVM's does), after which the split and page changes'
		// ConnectMultipleDevice_Thread.run() did nothing and left the busy sign up.
		new Thread(ConnectMultipleDevice_Thread).start();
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

			// The second page adds 32 to the 4-way limits (eight pages of 4) and 36 to the 9-way
			// ones (four pages of 9), so button 7 there needs at least 41 cameras.
			if( i > 5 && i < 13 && cameras_count_fromDB <= (32 + ((i - 5) * 4)) ) {
				splitButtonP2[ i ].setEnabled(false);
				splitButtonP2[ i ].setAlpha(100);
			}
			else if( i > 13 && i < 17 && cameras_count_fromDB <= (36 + ((i - 13) * 9)) ) {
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

    /*
     * SbT, search by time.
     * */
    class Rtsp_SbT_Data {
        long sbt_ch_bits, sbt_ch_bits32;
        String dev_name = "";
        Rtsp_PB pbType;
        Rtsp_SbT_Data() {
            sbt_ch_bits = sbt_ch_bits32 = 0;
        }
    }
    /**
     * Waits on a worker thread for the device to connect and answer a status poll, then posts the
     * request matching pbType to waitDataPortOver: what 9 for SbE with the quality in arg1, 10 for
     * SbT with the split channel mask, 11 for PushAlarm.
     */
    private void WAIT_Data(String dev_name, Rtsp_PB pbType, int pb_quality, long bits) {
        int num=90;
        int error_state = 0;
        // Up to 90 one-second tries; error_state keeps the value that ended the loop, or 0.
        while(MapCtrl.IsDeviceConnected(dev_name)!=3 && num > 0 && !exitView){
            if((error_state = (int) MapCtrl.IsERROR(dev_name)) != 0 || exitView) {
                break;
            }
            num--;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        MapCtrl.sendPollStatus(dev_name);
        // num is reused for the poll wait, so the timeout check below only reflects that wait.
        num = 90;
        // Up to 90 tries of 100 ms each for the poll reply; num reaching 0 here counts as a
        // failure below.
        while(!MapCtrl.getIsPollStatus(dev_name) && num > 0 && !exitView){
            num--;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if(exitView)
            return;
        if(error_state>0) {
            alertHandler.sendMessage(alertHandler.obtainMessage(98765, dev_name));
            new Thread() {
                public void run() {
                    stopAnimating.sendMessage(stopAnimating.obtainMessage());
                }
            }.start();
        } else if(num<=0 || MapCtrl.IsDeviceConnected(dev_name)==0) {
            alertHandler.sendMessage(alertHandler.obtainMessage(98765, dev_name));

            new Thread() {
                public void run() {
                    stopAnimating.sendMessage(stopAnimating.obtainMessage());
                }
            }.start();
        } else {
            try{
                Thread.sleep(1);
            } catch(InterruptedException e) {
                e.printStackTrace();
            }

            if(pbType==Rtsp_PB.SbE)
                waitDataPortOver.sendMessage(waitDataPortOver.obtainMessage(9, pb_quality, 0, pbType));
            else if(pbType==Rtsp_PB.SbT) {
                DeviceView.Rtsp_SbT_Data rsbtd = new DeviceView.Rtsp_SbT_Data();
                rsbtd.dev_name = dev_name;
                rsbtd.pbType = pbType;
                // split the channel mask into its low and high 32 bits
                rsbtd.sbt_ch_bits = (0xFFFFFFFFL & bits);
                // The upper half is shifted down and masked to 32 bits, so channels 32..63 land in
                // sbt_ch_bits32 as bits 0..31; the mask also drops sign-extension from the
                // arithmetic shift when bit 63 is set.
                rsbtd.sbt_ch_bits32 = (0xFFFFFFFFL & (bits >> 32));
                waitDataPortOver.sendMessage(waitDataPortOver.obtainMessage(10, rsbtd));
            }
            else if(pbType==Rtsp_PB.PushAlarm)
                waitDataPortOver.sendMessage(waitDataPortOver.obtainMessage(11, pbType));

            stopAnimating.sendMessage(stopAnimating.obtainMessage());
        }
    }
    /**
     * Blocks the calling thread for up to num seconds plus the status poll, so it must not run on
     * the UI thread; results go back through the handlers.
     */
    private void WAIT(DeviceData data) {
        String m_dev_name = data.m_dev_name;
        DataBase db = new DataBase(this);
        int num = 90;
        // QR-code and CMS server entries get a longer connection budget in seconds (130 and 110)
        // than the default 90; the CMS check comes last, so it wins when both apply.
        if(!data.m_qrcode_string.equals(""))
            num = 130;
        if(data.m_dev_type.equals("CMS Server"))
            num = 110;
        DeviceData cmsdata =db.getDeviceData(db.getDeviceIndexByName(data.m_server_name));
        MapCtrl.setAudioBroadcastEject_handler(m_dev_name, audioBroadcastEjectHandler);
        int error_state = 0;
        if(isMultipleDevice && MapCtrl.IsDeviceConnected(m_dev_name)> 0) {
            error_state = (int) MapCtrl.IsERROR(m_dev_name);
        }

        // The last-used device is taken from row 0 in multiple-device mode, otherwise from the
        // device being connected.
        if (isMultipleDevice) {
            DeviceData multidevdata = db.getDeviceData(0);
            lastDevice_name = multidevdata.m_dev_name;
            lastServer_name = multidevdata.m_server_name;
            last_dev_type = multidevdata.m_dev_type;
        } else {
            lastDevice_name = data.m_dev_name;
            lastServer_name = data.m_server_name;
            last_dev_type = data.m_dev_type;
        }
        // The database is closed before the long blocking waits below, so no connection is held
        // while sleeping.
        db.close();

        // Polls once a second until the connection state reaches 3, an error is reported, the view
        // exits or the budget runs out; num ends at 0 only on timeout, which the branch below
        // checks.
        while(MapCtrl.IsDeviceConnected(m_dev_name)!=3 && num > 0 && !exitView){
            if((error_state = (int) MapCtrl.IsERROR(m_dev_name)) != 0 || exitView) {
                break;
            }
            num--;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Error state is read again after the wait, since the loop may have ended on timeout or
        // connection without refreshing it.
        if (MapCtrl.IsDeviceConnected(m_dev_name) > 0)
            error_state = (int) MapCtrl.IsERROR(m_dev_name);

        if (data.m_dev_type.equals("CMS Server") ||
                data.m_dev_type.equals("DVR/CMS Server")) {
        } else {
            Log.i("DeviceView", "Call is_SysInfo_IPCam ");
            // For non-server types the device is flagged as an error when the configured type
            // disagrees with the reported system info: a "DVR" entry that reports an IP camera, or
            // a non-DVR entry that does not.
            if(!data.m_dev_type.equals("DVR") ^ MapCtrl.isSysInfo_IPCAM(data.m_dev_name)){
                Log.i("DeviceView", "Call is_SysInfo_IPCam And Set Error");
                error_state = 1;
            }
        }
        if(exitView)
            return;

        if(error_state != 0) {
            alertHandler.sendMessage(alertHandler.obtainMessage(98765, error_state, 0, m_dev_name));
            stopAnimating.sendMessage(stopAnimating.obtainMessage(98761));
        } else if(num <= 0 || MapCtrl.IsDeviceConnected(m_dev_name) == 0) {
            // On timeout or a dropped connection the connect call is made again before the alert
            // is raised.
            MapCtrl.ConnectToDevice(m_dev_name,false,false);
            alertHandler.sendMessage(alertHandler.obtainMessage(98765, error_state, 0, m_dev_name));
            stopAnimating.sendMessage(stopAnimating.obtainMessage(98761));
        } else {

            // A plain CMS server is not polled for status, so num keeps its value from the
            // connection wait and the timeout check below still reads that wait's result.
            if(!data.m_dev_type.equals("CMS Server")) {
                MapCtrl.sendPollStatus(m_dev_name);
                num = 90;
                while(!MapCtrl.getIsPollStatus(m_dev_name) && num > 0 && !exitView){
                    num--;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if(exitView)
                return;

            if(error_state>0) {
                alertHandler.sendMessage(alertHandler.obtainMessage(98765, error_state, 0, m_dev_name));
                new Thread() {
                    public void run() {
                        stopAnimating.sendMessage(stopAnimating.obtainMessage(98761));
                    }
                }.start();
            } else if(num<=0 || MapCtrl.IsDeviceConnected(m_dev_name)==0) {
                alertHandler.sendMessage(alertHandler.obtainMessage(98765, error_state, 0, m_dev_name));

                new Thread() {
                    public void run() {
                        stopAnimating.sendMessage(stopAnimating.obtainMessage(98761));
                    }
                }.start();
            } else {
                try{
                    Thread.sleep(1);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }

                if (isMultipleDevice) {
                    MapCtrl.getAuthAndSystem(m_dev_name);
                    MapCtrl.getNetworkEx(m_dev_name);

                    // Index of the first cell on the current split page; camera info is requested
                    // only when that cell belongs to this device.
                    int start_pos = splitPageNumber*currentSplitViewCount;
                    String dev_name = null;
                    if (currentDevices != null && currentDevices[start_pos] != null) {
                        dev_name = currentDevices[start_pos].dev_name;
                    }
                    if (dev_name != null && dev_name.equals(m_dev_name)) {
                        MapCtrl.getCameras(m_dev_name);
                    }
					// When audio is to be sent, input is switched off first and then back on, so
					// the device gets a fresh enable even if it was already on.
					if (MapCtrl.IsDeviceConnected(m_dev_name) > 0 && !exitView) {
						if (is_sendAudio) {
							MapCtrl.SetAudioInput(m_dev_name, false);
						}
						MapCtrl.SetAudioInput(m_dev_name, is_sendAudio);
					}
                } else {
                    MapCtrl.getAuthAndSystem(m_dev_name);
                    MapCtrl.getCameras(m_dev_name);
                    MapCtrl.getNetworkEx(m_dev_name);
                }
                if(!data.m_dev_type.equals("CMS Server")) {
                    Reg_AlarmNotify_Param reg_alarm = ActivityCommonAction.createReg_AlarmNotify_Param(this, null);
                    reg_alarm.dvr_name = m_dev_name;
                    if(data.m_dev_type.equals("DVR/CMS Server")) {
                        // A DVR behind a CMS server registers alarms with the server's address but
                        // its own control port.
                        reg_alarm.dvr_url = cmsdata.m_ip_addr;
                        reg_alarm.control_port = (short) data.m_ctrl_port;
                    } else {
                        reg_alarm.dvr_url = ActivityCommonAction.getDVRIPaddress(data);
                        reg_alarm.control_port = (short) ActivityCommonAction.getDVRCtrlPort(data);
                    }
                    MapCtrl.SendGetAlarmNotifyStatusMsg(m_dev_name, reg_alarm);
                }
                MapCtrl.setNotifyDisconnectDVR_handler(m_dev_name,notifyDVR_disconnectedHandler);
                MapCtrl.setReconnectSuccess_handler(m_dev_name,reconnectSuccessHandler);

                if (data.m_dev_type.equals("CMS Server")) {
                    MapCtrl.setServerDeviceChangeNotifyHandler(m_dev_name, ServerDeviceChangeNotify);
                    if (!isMultipleDevice) {
						allCountries = UpdatePickerListNameforSingleDevice(allCountries, m_dev_name, data.m_dev_type);
						ArrayList<VtServerDevTag> child =MapCtrl.getServerChildList(m_dev_name);
                        if (child != null && child.size() > 0) {
                            // Only the first child of the server is connected in single-device
                            // mode.
                            String first_child= new String(MapCtrl.getServerChildList(m_dev_name).get(0).dev_name);
							DeviceContent cms_Content=getDeviceContent(first_child);
                            DeviceData child_data = CreateChildDeviceData(m_dev_name,cms_Content);
                            ConnectCMS_Child.sendMessage(ConnectCMS_Child.obtainMessage(0,child_data));
                        }
                    } else {
                        ConnectMD_OneCMSServer_Children(data);
                        UpdateDevicePickerforMD.sendMessage(UpdateDevicePickerforMD.obtainMessage());
                    }
                } else if(data.m_dev_type.equals("DVR")){
					if (!isMultipleDevice) {
						allCountries = UpdatePickerListNameforSingleDevice(allCountries, m_dev_name, data.m_dev_type);
						applyPickerList.sendMessage(applyPickerList.obtainMessage(1, data));
					} else {
						UpdateDevicePickerforMD.sendMessage(UpdateDevicePickerforMD.obtainMessage());
					}
                } else if (data.m_dev_type.equals("DVR/CMS Server")) {
					if (!isMultipleDevice) {
						allCountries = UpdatePickerListNameforSingleDevice(allCountries, data.m_server_name, "CMS Server");
						applyPickerList.sendMessage(applyPickerList.obtainMessage(0, data));
					}
                }
                if(isMultipleDevice && m_is_SbT_MD) {
                    int start = splitPageNumber*currentSplitViewCount;;
                    int loop_count=currentSplitViewCount,end=start+loop_count;;
                    int bits_low = 0;
                    int bits_high = 0;
                    ArrayList<String> devices = new ArrayList<String>();
                    // Only cells of the current page are scanned: page 2 with 4 cells per page
                    // covers indexes 8..11, so currentDevices must hold at least
                    // start+currentSplitViewCount entries.
                    for(int i=start;i<end;i++) {
                        if(!currentDevices[i].dev_name.equals(m_dev_name))
                            continue;
                        String ch_id = String.valueOf(currentDevices[i].ch);
                        // One page can show the same channel of this device in several cells, so
                        // each channel id is counted once.
                        if(devices.contains(ch_id))
                            continue;
                        devices.add(ch_id);
                        // Channels below 32 go in bits_low, the rest in bits_high at ch-32;
                        // channel 35 sets bit 3 of bits_high. Duplicates were skipped above, so +=
                        // never adds the same bit twice and acts as a bitwise OR.
                        if(currentDevices[i].ch<32)
                            bits_low += 1 << currentDevices[i].ch;
                        else
                            bits_high += 1 << (currentDevices[i].ch-32);
                    }
                    m_openPBResult = MapCtrl.PlaybackOpenByTime(m_dev_name, bits_low, bits_high, (byte)0x0f,
                            (short)m_year, (short)m_month, (short)m_day,(short)m_hour, (short)m_minute,(short)m_second,
                            m_stream_type);
                    m_sendPBResult = MapCtrl.SetPlaybackCmd(m_dev_name, PB_ENUM.PB_PLAY.get_value(), (short)0, (short)0);
                    devices.clear();
                    // exitView and stopUpdateView are reset after opening playback, so the checks
                    // that follow do not abort the view just opened.
                    exitView = false;
                    stopUpdateView = false;
                }
                if (exitView)
                    return;
                waitOver.sendMessage(waitOver.obtainMessage());
                stopAnimating.sendMessage(stopAnimating.obtainMessage(98762, m_dev_name));
                if (!isMultipleDevice) {
                    playAlarmNotifyHandler.sendMessage(playAlarmNotifyHandler.obtainMessage());
                }
            }
        }
    }
    /**
     * Builds the multiple-device tables: when no multiple-device data exists or every group entry
     * is empty, row 0 is filled from device row 1, otherwise from the device named in group 0 slot
     * 0.
     */
    private void setMD_dbTable () {
        DataBase db1 = new DataBase(this);
        DeviceData data = null,tmp_data = null;
        if (!db1.getMultipleDeviceData(0).m_have_data || db1.IsAllDeviceNameEmptyForMDG(m_group_id)) {
            data = db1.getDeviceData(0);
            tmp_data =db1.getDeviceData(1);
            db1.copySingleDeviceData(tmp_data,data);
            db1.insertObject(0, data.m_dev_type, data.m_dev_name, "",
                    String.valueOf(data.m_ctrl_port),
                    String.valueOf(data.m_data_port), data.m_username,
                    data.m_password, "N",
                    data.m_video_stream, "64",
                    ActivityCommonAction.STR_DEFAULT_VIEWS[1],
                    data.m_server_name, data.m_rtsp ? "Y" : "N",
                    String.valueOf(data.m_rtsp_port), data.m_ipcam_model,
                    String.valueOf(data.m_onvif_port), "",
                    data.m_mirror_64ch_string, (data.m_encrypt_Conn) ? "Y" : "N");

            if (db1.GetMultipleDevicesGroupCount(m_group_id) == 0) {
                // 75 entries are created; each takes index i as its channel and slot, and i/4 as
                // its page, so slots 0..3 are page 0.
                for (int i = 0; i < 15*5; i++) {
                    db1.addMultipleDeviceGroupObject(String.valueOf(m_group_id), ActivityCommonAction.STR_DEFAULT_VIEWS[1],
                            String.valueOf(i/4),
                            tmp_data.m_dev_name,
                            String.valueOf(i),
                            String.valueOf(i),
                            tmp_data.m_server_name,
                            tmp_data.m_dev_type,
                            tmp_data.m_rtsp ? "Y" : "N");
                }
            } else {
                db1.UpdateMDG_DeviceNameByDVR_Name(m_group_id,"",
                        tmp_data.m_dev_name,
                        tmp_data.m_server_name,
                        tmp_data.m_dev_type,
                        tmp_data.m_rtsp ? "Y" : "N");
                db1.UpdateMultipleDeviceGroupAllCH(m_group_id);
            }
        } else {
            // This branch always works on group 0, whatever group was selected.
            m_group_id = 0;
            db1.UpdateEmptyDeviceNameForMDG(m_group_id);
            MultipleDeviceGroupData multipledata = db1.getMultipleDeviceGroupDataByPos(m_group_id, 0);
            int deviceindex = -1;
            if ("DVR/CMS Server".equals(multipledata.m_dev_type)){
                deviceindex = db1.getDeviceIndexByName(multipledata.m_cms_server_name);
            } else {
                deviceindex = db1.getDeviceIndexByName(multipledata.m_dev_name);
            }

            // Row 0 is left unchanged when the stored name no longer matches a device.
            if (deviceindex != -1) {
                data = db1.getDeviceData(0);
                tmp_data =db1.getDeviceData(deviceindex);
                db1.copySingleDeviceData(tmp_data,data);
                db1.insertObject(0, data.m_dev_type, data.m_dev_name, "",
                        String.valueOf(data.m_ctrl_port),
                        String.valueOf(data.m_data_port), data.m_username,
                        data.m_password, data.m_is_default_DVR == 1 ? "Y" : "N",
                        data.m_video_stream, "64",
                        ActivityCommonAction.STR_DEFAULT_VIEWS[1],
                        data.m_server_name, data.m_rtsp ? "Y" : "N",
                        String.valueOf(data.m_rtsp_port), data.m_ipcam_model,
                        String.valueOf(data.m_onvif_port), "",
                        data.m_mirror_64ch_string, (data.m_encrypt_Conn) ? "Y" : "N");
            }
        }

        db1.insertMultipleDeviceObject(m_group_id, String.valueOf(m_group_id), "Y");
        db1.close();
    }

    /**
     * Flag ids passed to MapCtrl.setPlaybackFlags; the numeric value, not the ordinal, is what
     * crosses that call.
     */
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

    void showDateTime() {
        isPlaying_ON = false;

    }

    /**
     * Tears down the current view state and connects again to thisDevice; flags are set first so
     * update callbacks stop touching the views while they are rebuilt.
     */
    private void reConnect(final DeviceData thisDevice) {
        lastViewFromTouch = false;
        int iUrlCount = objArrayView.length;
        nowSelectCh = -1;
        exitView = true;
        stopUpdateView = true;

        m_device_data = thisDevice;
        m_is_MD_to_1D = false;
        m_is_SbT_MD = false;
        lastFocusPos = -1;


        // resetDefaultLastDeviceInfo clears currentDevices, so getDevicesArray receives null here
        // and the focus is then recorded for slot 0.
        if (isMultipleDevice) {
            setMD_dbTable();
            /****************
             * 初始化 last device data
             ****************/
            resetDefaultLastDeviceInfo();
            currentDevices = getDevicesArray(currentDevices);
            recordLastDeviceInfoByPos(0);
            showSplitForMultipleDevice(0, m_default_view, -1);
        } else {
            setMainBarBtnState(thisDevice.m_dev_type);
            setMainBarBtnStateForRTSPDVR(thisDevice.m_dev_name, thisDevice.m_dev_type, thisDevice.m_rtsp);
            showSplit(0, m_default_view);
        }
        /**********
         * 初始化view
         ***********/

        checkCh();
        // Loops over every slot in objArrayView, so ImgCH_Bitmap must hold at least as many
        // bitmaps as there are views in single-device mode.
        for (int i = 0; i < iUrlCount; i++) {
            if (!isMultipleDevice) {
                objArrayView[i].img.setImageBitmap(ImgCH_Bitmap[i]);
            }
            objArrayView[i].text.setText("");
        }

        m_gpsTextView.setText("");
        // The combined "Custom/Multiple" entry is not connected as a single device; its slots are
        // connected by the multiple-device branch further down.
        if (!thisDevice.m_dev_name.equals("Custom/Multiple")) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Waits two seconds before reconnecting, off the UI thread, so the view
                        // reset above is in place before the device attributes are set again.
                        sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    String encode_type;
                    try {
                        if (thisDevice.m_video_stream.equals("Record")) {
                            encode_type = thisDevice.m_video_stream;
                        } else {
                            encode_type = "Extra";
                        }
                    } catch (Exception ex) {
                        encode_type = "Extra";
                    }

                    // connection attribute bits: 1 auto retry, 2 CMS server, 4 DVR/CMS server, 8 extra stream, 0x10 RTSP
                    short encode_flag = (short) (thisDevice.m_auto_connnect ? 1 : 0);

                    if ("CMS Server".equals(thisDevice.m_dev_type)) {
                        encode_flag |= 2;
                    }

                    if ("DVR/CMS Server".equals(thisDevice.m_dev_type)) {
                        encode_flag |= 4;
                    }


                    if (encode_type.equals("Extra")) {
                        encode_flag |= 8;
                    }
                    if (thisDevice.m_rtsp) {
                        encode_flag |= 0x10;
                    }

                    viewDidLoad();

                    if (!isIPCAM_Device(thisDevice.m_dev_type)) {
                        MapCtrl.SetDeviceAttr(thisDevice.m_dev_name, thisDevice.m_ip_addr, thisDevice.m_ctrl_port,
                                thisDevice.m_data_port, thisDevice.m_username, thisDevice.m_password, (short) 0, encode_flag, thisDevice.m_qrcode_string,thisDevice.m_encrypt_Conn);

                        if (thisDevice.m_rtsp) {
                            // The RTSP playback flag is set only when reconnecting after an alarm
                            // push, and only for RTSP devices.
                            if(m_rtsp_pushAlarmReconnet){
                                MapCtrl.SetRtspPlaybackFlag(thisDevice.m_dev_name, true);
                            }
                        }

                        MapCtrl.ConnectToDevice(thisDevice.m_dev_name, true, true);
                        try {
                            // A one millisecond pause after ConnectToDevice before notifying the
                            // handler.
                            sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The handler is always told, with the device as payload, even for IP cameras
                    // that skip the connect calls above.
                    reConnectHandler.sendMessage(reConnectHandler.obtainMessage(0, thisDevice));
                }
            }.start();
        }

        if (isMultipleDevice) {
            /***********************************
             * 設定連線
             ***********************************/
            stopUpdateView = false;

            viewDidLoad();
            checkCh();
            // One "0" per slot separated by "/", 64 slots here; this clears the mirror state for
            // every multiple-device slot before the connect thread starts.
            setMirrorView("0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0");

            // 多站連接執行緒
            ConnectMultipleDevice_Thread.run();
        }
    }

    /**
     * Leaves the device view: stops playback and audio on the UI thread, then disconnects and
     * deletes device objects on a worker thread and reports back through backBtnHandler.
     */
    private void back_Btn_Function() {

        m_back_btn_press = true;
        nowSelectCh = -1;
        exitView = true;
        stopUpdateView = true;
        if (isLocalPB) {
            sendPlayBackcmd(5, "Playback");
        }
        m_isUIActive = false;

        if (isPlayBack) {
            playback_Stop_Btn_Function();
        }
        if (is_sendAudio) {
            if (isMultipleDevice) {
                SetALLMultipleDeviceAudioInput(false);
            } else {
                MapCtrl.SetAudioInput(dvr_Btn_title, false);
            }
            MapCtrl.setAudioBroadcast(false);
        }

        // Starts the busy animation before the blocking disconnect work begins.
        startAnimating.sendMessage(startAnimating.obtainMessage());
        resetZoomParameter();
        MapCtrl.UpdateAllChs();
        resetObjViewParameter();
        closeALLRTSPLiveCH();
        ONVIFDeviceProfileList.removeDeviceProfilesData();

        if (is_recvAudio) {
            closeALLRTSPLiveAudioCH();
            closeRtspLiveAudioForIPCAM();
            MapCtrl.CloseAllAudioOutput();
        }

        // 毀掉p2p 資料
        StunClientP2PList.clearAllStunClientData();

        new Thread() {
            @Override
            public void run() {

                // In multiple-device mode every device is dropped; otherwise only the named
                // device, and its CMS server for "DVR/CMS Server", are disconnected and deleted.
                if (isMultipleDevice) {
                    DisconnectMultipleDevice();
                    // 全部td
                    MapCtrl.DisconnectDeviceAll();
                    resetDefaultLastDeviceInfo();
                } else {
                    // Handlers are cleared before disconnecting so the disconnect does not trigger
                    // the disconnect or reconnect callbacks of this view.
                    MapCtrl.setNotifyDisconnectDVR_handler(dvr_Btn_title, null);
                    MapCtrl.setReconnectSuccess_handler(dvr_Btn_title, null);
                    MapCtrl.setAudioBroadcastEject_handler(dvr_Btn_title, null);
                    DeviceContent content = getDeviceContent(dvr_Btn_title);

                    if ("DVR/CMS Server".equals(content.dev_type)) {
                        MapCtrl.setPlaybackFlags(content.server_name, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), false);
                    }

                    MapCtrl.setPlaybackFlags(dvr_Btn_title, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), false);


                    if (m_dev_type.equals("DVR/CMS Server")) {
                        MapCtrl.DisconnectDevice(dvr_Btn_title);
                        MapCtrl.DisconnectDevice(getDeviceContent(dvr_Btn_title).server_name);
                        MapCtrl.DeleteDeviceObj(dvr_Btn_title, true);
                        MapCtrl.DeleteDeviceObj(getDeviceContent(dvr_Btn_title).server_name, true);
                    } else {
                        MapCtrl.DisconnectDevice(dvr_Btn_title);
                        MapCtrl.DeleteDeviceObj(dvr_Btn_title, true);
                    }

                    // A non-null currentDevices means a multiple-device layout is still held, so
                    // its devices and RTSP channels are dropped as well.
                    if (currentDevices != null) {
                        DisconnectMultipleDevice();
                        // 全部td
                        MapCtrl.DisconnectDeviceAll();
                        resetDefaultLastDeviceInfo();
                        closeMDALLRTSPLiveCH();
                    }

                    MapCtrl.setServerDeviceChangeNotifyHandler(dvr_Btn_title, null);
                }

                backBtnHandler.sendMessage(backBtnHandler.obtainMessage());
            }
        }.start();
    }

    /**
     * Drains each frame queue from the last index down, nulling frame references, then discards
     * the list; removing from the end keeps the remaining indexes valid.
     */
    private void freeUpdateVideoQueue() {
        if (m_videoUpdateQueue != null) {
            int size = m_videoUpdateQueue.size();
            for (int i = size - 1; i >= 0; i--) {
                ArrayBlockingQueue<FrameImgObj> objQueue = m_videoUpdateQueue.get(i);
                FrameImgObj item;
                // Only queues with items are drained; a null queue is still removed from the list.
                while (objQueue != null && objQueue.size() > 0) {
                    try {
                        item = objQueue.take();
                        item.m_devName = null;
                        item.m_img = null;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                m_videoUpdateQueue.remove(i);
            }

            m_videoUpdateQueue = null;
        }
    }

    // 移除所有的handler 訊息
    private void removeHandlerCallbackAndMessage() {
        frameUpdateHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        TimerViewHandler.removeCallbacksAndMessages(null);
        showAlarmNotifyMsgHandler.removeCallbacksAndMessages(null);
        retryPlayAlarmNotifyHandler.removeCallbacksAndMessages(null);
        playAlarmNotifyHandler.removeCallbacksAndMessages(null);
        autoClosePlaybackHandler.removeCallbacksAndMessages(null);
        startAnimating.removeCallbacksAndMessages(null);
        stopAnimating.removeCallbacksAndMessages(null);
        ConnectHandlerForMultipleDevice.removeCallbacksAndMessages(null);
        checkDecoderState_Handler.removeCallbacksAndMessages(null);
        changeObjPtr_Handler.removeCallbacksAndMessages(null);
        runSendOneDeviceInformation.removeCallbacksAndMessages(null);
        ChangePageSbT_Handler.removeCallbacksAndMessages(null);
        alertHandler.removeCallbacksAndMessages(null);
        waitCtrlPortOver.removeCallbacksAndMessages(null);
        waitDataPortOver.removeCallbacksAndMessages(null);
        waitOver.removeCallbacksAndMessages(null);
        audioBroadcastEjectHandler.removeCallbacksAndMessages(null);
        audioBroadcastShowAlertDlg_Handler.removeCallbacksAndMessages(null);
        notifyDVR_disconnectedHandler.removeCallbacksAndMessages(null);
        disconnectMultipleAlertHandler.removeCallbacksAndMessages(null);
        disconnectSingleAlertHandler.removeCallbacksAndMessages(null);
        reconnectSuccessHandler.removeCallbacksAndMessages(null);
        reConnectHandler.removeCallbacksAndMessages(null);
        labelTimerHandler.removeCallbacksAndMessages(null);
        gpsTextHandler.removeCallbacksAndMessages(null);
        stopPlaybackHandler.removeCallbacksAndMessages(null);
        dvrChangeHandler.removeCallbacksAndMessages(null);
        DisconnectMDHandler.removeCallbacksAndMessages(null);
        waitDevicePickerChangeName_Handler.removeCallbacksAndMessages(null);
        applyPickerList.removeCallbacksAndMessages(null);
        ConnectCMS_Child.removeCallbacksAndMessages(null);
        UpdateDevicePickerforMD.removeCallbacksAndMessages(null);
        ServerDeviceChangeNotify.removeCallbacksAndMessages(null);
    }

    /*****************************
     * 全部設備T掉
     *****************************/
    private void DisconnectMultipleDevice() {
        ArrayList<String> serverList = new ArrayList<>();

        if (currentDevices != null) {
            // Indexes currentDevices by slot, so currentDevices must be at least as long as
            // objArrayView.
            for (int i = 0; i < objArrayView.length; i++) {
                if (currentDevices != null) {

                    if (currentDevices[i].cms_server.equals("")) {
                        MapCtrl.setNotifyDisconnectDVR_handler(currentDevices[i].dev_name, null);
                        MapCtrl.setReconnectSuccess_handler(currentDevices[i].dev_name, null);
                        MapCtrl.setAudioBroadcastEject_handler(currentDevices[i].dev_name, null);

                        if ("DVR/CMS Server".equals(currentDevices[i].dev_type)) {
                            MapCtrl.setPlaybackFlags(currentDevices[i].cms_server, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), false);
                        }

                        MapCtrl.setPlaybackFlags(currentDevices[i].dev_name, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), false);

                        // Only devices reported as connected are disconnected and deleted;
                        // handlers and playback flags are cleared either way.
                        if (MapCtrl.IsDeviceConnected(currentDevices[i].dev_name) > 0) {
                            MapCtrl.DisconnectDevice(currentDevices[i].dev_name);
                            MapCtrl.DeleteDeviceObj(currentDevices[i].dev_name, true);
                        }
                    } else {
                        // The list keeps each server name once, so a server shared by many slots
                        // is disconnected a single time.
                        if (!serverList.contains(currentDevices[i].cms_server)) {
                            serverList.add(currentDevices[i].cms_server);
                        }
                    }
                }
            }

            for (int i = 0; i < serverList.size(); i++) {
                disconnectCMS_ServerAndAllChildren(serverList.get(i));
            }
        }

    }

    /*****************************
     * 除去此台device與cms的子
     *****************************/
    private void DisconnectMultipleDevice(String dvrName) {
        DeviceContent content = getDeviceContent(dvrName);
        String dev_type = content.dev_type;

        for (int i = 0; i < objArrayView.length; i++) {
            if (currentDevices != null) {
                if (!dvrName.equals(currentDevices[i].dev_name)) {
                    if (MapCtrl.IsDeviceConnected(currentDevices[i].dev_name) > 0) {
                        MapCtrl.setNotifyDisconnectDVR_handler(currentDevices[i].dev_name, null);
                        MapCtrl.setReconnectSuccess_handler(currentDevices[i].dev_name, null);
                        MapCtrl.setAudioBroadcastEject_handler(currentDevices[i].dev_name, null);

                        if ("DVR/CMS Server".equals(currentDevices[i].dev_type)) {
                            MapCtrl.setPlaybackFlags(currentDevices[i].cms_server, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), false);
                        }

                        MapCtrl.setPlaybackFlags(currentDevices[i].dev_name, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), false);

                        MapCtrl.DisconnectDevice(currentDevices[i].dev_name);
                        MapCtrl.DeleteDeviceObj(currentDevices[i].dev_name, true);
                    }

                    if (content.server_name.equals(currentDevices[i].cms_server) && "DVR/CMS Server".equals(dev_type)) {
                        if (MapCtrl.IsDeviceConnected(currentDevices[i].cms_server) > 0) {
                            ArrayList<VtServerDevTag> childList = MapCtrl.getServerChildList(currentDevices[i].cms_server);

                            if (childList != null) {
                                for (int j = 0; j < childList.size(); j++) {
                                    String child_name = new String(childList.get(j).dev_name);
                                    if (MapCtrl.IsDeviceConnected(child_name) > 0) {
                                        // The target device is kept connected even when it is a
                                        // child of the same server.
                                        if (!child_name.equals(dvrName)) {
                                            MapCtrl.setNotifyDisconnectDVR_handler(child_name, null);
                                            MapCtrl.setReconnectSuccess_handler(child_name, null);
                                            MapCtrl.setAudioBroadcastEject_handler(child_name, null);
                                            MapCtrl.DisconnectDevice(child_name);
                                            MapCtrl.DeleteDeviceObj(child_name, true);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (!content.server_name.equals(currentDevices[i].cms_server) && "DVR/CMS Server".equals(dev_type)) {
                        disconnectCMS_ServerAndAllChildren(currentDevices[i].cms_server);
                    }
                }
            }

        }

        // The combined "Custom/Multiple" entry is torn down only when the connection check returns
        // exactly 1.
        if (MapCtrl.IsDeviceConnected("Custom/Multiple") == 1) {

            MapCtrl.DisconnectDevice("Custom/Multiple");
            MapCtrl.setNotifyDisconnectDVR_handler("Custom/Multiple", null);
            MapCtrl.setReconnectSuccess_handler("Custom/Multiple", null);
            MapCtrl.setAudioBroadcastEject_handler("Custom/Multiple", null);
            MapCtrl.setPlaybackFlags("Custom/Multiple", PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), false);
            MapCtrl.setServerDeviceChangeNotifyHandler("Custom/Multiple", null);
        }
    }


    /**
     * Clears the slot list and focus record; when currentDevices is already null nothing changes,
     * so the focus fields keep their values.
     */
    private void resetDefaultLastDeviceInfo() {
        if (currentDevices != null) {
            currentDevices = null;
            lastFocusPos = 0;
            lastFocusDvrName = "";
            lastFocusDvrIndex = 0;
            lastFocusDvrType = "";
            lastFocusServerName = "";
        }
    }

    private void dvr_Btn_Function(int index, String btnTitle) {
        closeAllSubView();

        nowSelectDevice = index;
        // A switch happens only when both the slot index and the button title differ from the last
        // selection. Otherwise nothing is torn down, and only lastSelectDevice is refreshed at the
        // end.
        if (lastSelectDevice != index && !lastDevice_name.equals(btnTitle)) {
            selectBarMode(0);
            if (isPortrait == false) {
                viewTimeCount = 4;
                if (FrameLayout01.isShown() == false) {
                    setHiddenView(false);
                    TimerViewHandler.postDelayed(resetTimerView_Delay, 1000);
                }
            }

            resetGoogleMapSetting();

            startAnimating.sendMessage(startAnimating.obtainMessage());
            H264Decoder.H264Thread_StopUpdate();
            resetZoomParameter();
            if (isPlayBack)
                playback_Stop_Btn_Function();
            if (is_sendAudio) {
                if (isMultipleDevice) {
                    SetALLMultipleDeviceAudioInput(false);
                    MapCtrl.setAudioBroadcast(false);
                } else
                    MapCtrl.SetAudioInput(dvr_Btn_title, false);
            }

            m_is_SbE = false;
            m_is_SbT = false;
            m_is_pb_normal_play = false;
            resetObjViewParameter();
            DataBase mdb = new DataBase(this);
            DeviceData thisDeviceData = null;
            DeviceContent now_dpContent = getDeviceContent(btnTitle);

            // Entries of type "DVR/CMS Server" are not looked up in the database. Their DeviceData
            // is built from the parent server and the child content instead. Every other type is
            // read from the database by its device name.
            if (now_dpContent.dev_type.equals("DVR/CMS Server") != true) {
                int deviceId = mdb.getDeviceIndexByName(now_dpContent.dev_name);
                thisDeviceData = mdb.getDeviceData(deviceId);
            }

            if (now_dpContent.dev_type.equals("DVR/CMS Server")) {
                thisDeviceData = CreateChildDeviceData(now_dpContent.server_name,now_dpContent);
            }

            mdb.close();

            // Disconnecting runs on a worker thread so the UI thread is not held up. The handler
            // message carries nowSelectDevice as arg1 and the new DeviceData as obj. The "what"
            // code tells a multi-device teardown (8) from a single-device one (9).
            if (isMultipleDevice) {
                final DeviceData dd = thisDeviceData;
                new Thread() {
                    @Override
                    public void run() {
                        closeALLRTSPLiveCH();
                        // is_disconnecting stays true only while the device disconnect call runs,
                        // so other code can tell a teardown is in progress.
                        is_disconnecting = true;
                        DisconnectMultipleDevice(dd.m_dev_name);
                        is_disconnecting = false;
                        // nowSelectDevice is read when the thread reaches this line. If another
                        // switch happens in the meantime, the newer index is sent.
                        DisconnectMDHandler.sendMessage(DisconnectMDHandler.obtainMessage(8, nowSelectDevice, 0, dd));
                        if (is_recvAudio)
                            audioRecvFunctionHandler.sendMessage(audioRecvFunctionHandler.obtainMessage(0, 0, 0));
                    }
                }.start();
            } else {
                final DeviceData dd = thisDeviceData;

                new Thread() {
                    @Override
                    public void run() {
                        closeRtspLiveVideo(lastDevice_name);

                        is_disconnecting = true;
                        // The disconnect, reconnect and broadcast-eject handlers are cleared
                        // before the device is disconnected. This keeps those callbacks from
                        // firing for a device that is being dropped.
                        MapCtrl.setNotifyDisconnectDVR_handler(dvr_Btn_title, null);
                        MapCtrl.setReconnectSuccess_handler(dvr_Btn_title, null);
                        MapCtrl.setAudioBroadcastEject_handler(dvr_Btn_title, null);
                        DeviceContent currentContent = getDeviceContent(dvr_Btn_title);
                        // A child of a CMS server shares its server's connection. The playback
                        // flag is therefore set on the server as well as on the device itself.
                        if ("DVR/CMS Server".equals(currentContent.dev_type)) {
                            MapCtrl.setPlaybackFlags(currentContent.server_name, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
                        }
                        MapCtrl.setPlaybackFlags(dvr_Btn_title, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
                        MapCtrl.DisconnectDevice(lastDevice_name);
                        MapCtrl.DeleteDeviceObj(lastDevice_name, true);

                        // The old CMS server and all its children are disconnected only when the
                        // newly chosen device sits on a different server. A server that is still
                        // in use stays connected.
                        if (last_dev_type.equals("CMS Server") || last_dev_type.equals("DVR/CMS Server")) {
                            if (now_dpContent.server_name.equals(lastServer_name) != true) {
                                disconnectCMS_ServerAndAllChildren(lastServer_name);
                            }
                        }
                        is_disconnecting = false;
                        DisconnectMDHandler.sendMessage(DisconnectMDHandler.obtainMessage(9, nowSelectDevice, 0, dd));
                    }
                }.start();
            }

            // Index 0 is the multiple-device group. Every other index is a single device, with
            // group id -1.
            if (index == 0) {
                m_is_SbE_MD = false;
                isMultipleDevice = true;
                m_group_id = 0;
                m_dvr_url = "";
                m_qr_code = "";
            } else {
                m_is_SbE_MD = false;
                isMultipleDevice = false;
                m_group_id = -1;
            }

            // These fields describe the newly selected device. They are filled on the UI thread
            // while the disconnect thread for the previous device may still be running.
            dvr_Btn_title = thisDeviceData.m_dev_name;
            m_dvr_url = ActivityCommonAction.getDVRIPaddress(thisDeviceData);
            m_qr_code = thisDeviceData.m_qrcode_string;
            m_dev_type = thisDeviceData.m_dev_type;
            m_default_view = thisDeviceData.m_default_view;
            m_number_of_cameras = thisDeviceData.m_number_of_cameras;
            disableUIButton(m_number_of_cameras);
            m_is_rtsp = thisDeviceData.m_rtsp;
            // A default view of -1 opens the map view in place of the video grid. The next GPS
            // data is then treated as the first.
            if (thisDeviceData.m_default_view == -1) {
                m_open_google_map = true;
                m_first_gps_data = true;
                m_googleMapObj.showWebView(true);
            }
        }
        lastSelectDevice = nowSelectDevice;
    }

    private void dvr_Btn_Function_for_MD_SbE(int id, String btnTitle, int searchParam, int selectIndex) {
        closeAllSubView();

        nowSelectDevice = id;

        startAnimating.sendMessage(startAnimating.obtainMessage());
        H264Decoder.H264Thread_StopUpdate();

        // Search-by-event always ends in single-device mode, even when it was started from the
        // multi-device view.
        isMultipleDevice = false;
        int index = -1;
        DataBase mdb;
        DeviceData thisDeviceData = null;
        DeviceContent now_dpContent = getDeviceContent(btnTitle);
        if (now_dpContent.dev_type.equals("DVR/CMS Server")) {
            thisDeviceData = CreateChildDeviceData(now_dpContent.server_name,now_dpContent);
        } else {
            mdb = new DataBase(this);
            index = mdb.getDeviceIndexByName(btnTitle);
            thisDeviceData = mdb.getDeviceData(index);
            mdb.close();
        }

        m_group_id = -1;
        dvr_Btn_title = thisDeviceData.m_dev_name;
        m_dvr_url = ActivityCommonAction.getDVRIPaddress(thisDeviceData);
        m_qr_code = thisDeviceData.m_qrcode_string;
        m_dev_type = thisDeviceData.m_dev_type;
        m_default_view = thisDeviceData.m_default_view;
        m_number_of_cameras = thisDeviceData.m_number_of_cameras;
        disableUIButton(m_number_of_cameras);
        m_is_rtsp = thisDeviceData.m_rtsp;

        // The "last" fields are set here, not by a handler message, because this path switches
        // synchronously.
        m_device_data = thisDeviceData;
        lastSelectDevice = nowSelectDevice;
        last_dev_type = now_dpContent.dev_type;
        lastDevice_name = now_dpContent.dev_name;
        lastServer_name = now_dpContent.server_name;

        // Audio input is first switched off on every device of the group. Only the chosen device
        // then receives the current send-audio state.
        SetALLMultipleDeviceAudioInput(false);
        MapCtrl.SetAudioInput(btnTitle, is_sendAudio);

        setMainBarBtnState(m_dev_type);
        setMainBarBtnStateForRTSPDVR(btnTitle, m_dev_type, m_is_rtsp);
        m_is_SbE = true;
        m_is_SbT = false;
        setMirrorView(thisDeviceData.m_mirror_64ch_string);
        lastViewFromTouch = false;
        nowSelectCh = -1;

        // Each of the 75 tiles is reset to its cached bitmap and its label is cleared before the
        // event search starts.
        for (int r = 0; r < 75; r++) {

            objArrayView[r].img.setImageBitmap(this.ImgCH_Bitmap[r]);
            objArrayView[r].text.setText("");
        }
        resetObjViewParameter();
        m_gpsTextView.setText("");

        H264Decoder.H264Thread_StartUpdate();

        playSearchByEventForMultipleDevice(searchParam, selectIndex);
        stopAnimating.sendMessage(stopAnimating.obtainMessage(98761));

        checkCh();
        //for next switch.
        m_is_SbE_MD = false;
        resetDefaultLastDeviceInfo();
    }

    private void dvr_Btn_Function_for_MD_SbT(int id, String btnTitle, int focusChannel) {
        closeALLRTSPLiveCH();
        closeAllSubView();

        nowSelectDevice = id;

        startAnimating.sendMessage(startAnimating.obtainMessage());
        H264Decoder.H264Thread_StopUpdate();

        DataBase mdb;
        DeviceData thisDeviceData = null;
        DeviceContent now_dpContent = getDeviceContent(btnTitle);
        if (now_dpContent.dev_type.equals("DVR/CMS Server")) {
            thisDeviceData =  CreateChildDeviceData(now_dpContent.server_name,now_dpContent);
        } else {
            mdb = new DataBase(this);
            int index = mdb.getDeviceIndexByName(btnTitle);
            thisDeviceData = mdb.getDeviceData(index);
            mdb.close();
        }

        m_group_id = -1;
        dvr_Btn_title = thisDeviceData.m_dev_name;
        m_dvr_url = ActivityCommonAction.getDVRIPaddress(thisDeviceData);
        m_qr_code = thisDeviceData.m_qrcode_string;
        m_dev_type = thisDeviceData.m_dev_type;
        m_default_view = thisDeviceData.m_default_view;
        m_number_of_cameras = thisDeviceData.m_number_of_cameras;

        last_dev_type = now_dpContent.dev_type;
        lastDevice_name = now_dpContent.dev_name;
        lastServer_name = now_dpContent.server_name;

        m_device_data = thisDeviceData;
        m_is_rtsp = thisDeviceData.m_rtsp;
        m_switchable = getRTSPSwitchable();
        lastSelectDevice = nowSelectDevice;

        // This is the split page that holds the focused channel. For example, channel 9 with 4
        // tiles per page gives page 2.
        splitPageNumber = focusChannel / currentSplitViewCount;
        nowSelectCh = -1;

        for (int r = 0; r < 75; r++) {
            objArrayView[r].img.setImageBitmap(this.ImgCH_Bitmap[r]);

            objArrayView[r].text.setText("");
            // The focused tile's object is deleted so that checkCh creates a fresh one bound to
            // this device and channel.
            if (r == focusChannel) {
                MapCtrl.DeleteObj(objArrayView[r].obj_ptr, false);
                objArrayView[r].obj_ptr = null;
                objArrayView[r].is_PTZ = false;
                objArrayView[r].is_Playback = false;
            }
        }

        m_gpsTextView.setText("");
        isMultipleDevice = false;
        disableUIButton(m_number_of_cameras);

        // This shows a single-tile layout with the focused channel in slot 0.
        showSplit(0, 1);
        showCh(focusChannel, 0);

        nowFocusChannel = focusChannel;
        setMirrorView(thisDeviceData.m_mirror_64ch_string);

        if (thisDeviceData.m_rtsp && isPlayBack != true) {
            // The channel is passed as a bit mask. Channel 3 becomes 1L << 3 = 8.
            SendRTSPLiveCH_URLCmd(thisDeviceData, 1L << focusChannel, m_rtsp_res, m_switchable, false, isPlayBack);
        }
        H264Decoder.H264Thread_StartUpdate();

        SetALLMultipleDeviceAudioInput(false);
        MapCtrl.SetAudioInput(btnTitle, is_sendAudio);

        setMainBarBtnState(m_dev_type);
        setMainBarBtnStateForRTSPDVR(btnTitle, m_dev_type, m_is_rtsp);
        stopAnimating.sendMessage(stopAnimating.obtainMessage(98761));

        checkCh();
    }

    /**
     * This syncs the 75 tiles with their backing objects. Tiles that are shown get an object, and
     * hidden tiles lose theirs. It also refreshes PTZ and playback state and picks the new main
     * channel.
     */
    private void checkCh() {
        MapCtrl.setGoogleMapFlag(m_open_google_map);
        if (m_open_google_map) {
            for (int i = 0; i < 75; i++) {
                objArrayView[i].is_Show = false;
                objArrayView[i].img.setImageDrawable(null);
                objArrayView[i].img.setVisibility(View.INVISIBLE);
                objArrayView[i].text.setVisibility(View.INVISIBLE);
            }
        }
        // Audio output and RTSP video are closed on the previous mainChannel before mainChannel is
        // recalculated further down.
        MapCtrl.SetAudioOutput(false, dvr_Btn_title, mainChannel);
        Log.e("DeviceView", "[checkCh] mainChannel=" + mainChannel);
        if (m_is_rtsp)
            closeRtspLiveVideo(dvr_Btn_title, mainChannel, true, false);

        int ptz_cam = MapCtrl.getPtzCam(dvr_Btn_title);
        // The bitmap array is read under ImageCH_LOCK, which is shared with other users of the
        // channel images.
        ImageCH_LOCK.lock();
        if (ImgCH_Bitmap != null) {
            for (int i = 0; i < 75; i++) {
                if (objArrayView[i].is_Show) {
                    objArrayView[i].img.setVisibility(View.VISIBLE);
                    objArrayView[i].text.setVisibility(View.VISIBLE);
                } else {
                    objArrayView[i].img.setImageDrawable(null);

                    if (ImgCH_Bitmap[i] != null)
                        objArrayView[i].img.setImageBitmap(ImgCH_Bitmap[i]);
                    objArrayView[i].img.setVisibility(View.INVISIBLE);
                    objArrayView[i].text.setVisibility(View.INVISIBLE);
                }
            }
        }
        ImageCH_LOCK.unlock();
        for (int i = 0; i < 75; i++) {
            // In multi-device mode each tile maps to currentDevices[i] and that device's channel.
            // Otherwise tile i is channel i of dvr_Btn_title.
            if (objArrayView[i].is_Show && objArrayView[i].obj_ptr == null) {
                if (isMultipleDevice) {
                    if (currentDevices != null && currentDevices[i] != null) {
                        objArrayView[i].obj_ptr = MapCtrl.AddObj(objArrayView[i].obj_ptr, currentDevices[i].dev_name, (short) 101, (short) currentDevices[i].ch);
                        MapCtrl.SetObjId(objArrayView[i].obj_ptr, (short) currentDevices[i].ch);
                    }
                } else {
                    objArrayView[i].obj_ptr = MapCtrl.AddObj(objArrayView[i].obj_ptr, dvr_Btn_title, (short) 101, (short) i);
                    MapCtrl.SetObjId(objArrayView[i].obj_ptr, (short) i);
                }
                MapCtrl.SetObjPlayback(objArrayView[i].obj_ptr, isPlayBack);
                objArrayView[i].is_Playback = isPlayBack;
            }

        }

        // Hidden tiles release their object, so a tile never holds one while it is not shown.
        for (int i = 0; i < 75; i++) {
            if (!objArrayView[i].is_Show && objArrayView[i].obj_ptr != null) {
                System.out.println("deleteObj objArrayView" + i);
                MapCtrl.DeleteObj(objArrayView[i].obj_ptr, false);
                objArrayView[i].obj_ptr = null;
                objArrayView[i].is_PTZ = false;
                objArrayView[i].is_Playback = false;
                objArrayView[i].img.setVisibility(View.INVISIBLE);
                objArrayView[i].text.setVisibility(View.INVISIBLE);
            }
        }

        for (int i = 0; i < 75; i++) {
            if (objArrayView[i].is_Show && objArrayView[i].obj_ptr != null) {

                // Bit i of ptz_cam marks channel i as PTZ. For example, ptz_cam 5 (binary 101)
                // marks channels 0 and 2.
                if ((ptz_cam >> i & 0x1) > 0) {
                    objArrayView[i].obj_ptr.is_PTZ = true;
                    objArrayView[i].is_PTZ = objArrayView[i].obj_ptr.is_PTZ;
                } else {
                    objArrayView[i].obj_ptr.is_PTZ = false;
                    objArrayView[i].is_PTZ = objArrayView[i].obj_ptr.is_PTZ;
                    objArrayView[i].is_Playback = isPlayBack;
                }
            }
        }

        // The main channel becomes the first shown tile. If no tile is shown, the previous value
        // stays.
        for (int i = 0; i < 75; i++) {
            if (objArrayView[i].is_Show) {
                mainChannel = i;
                break;
            }
        }

        if (m_open_google_map) {
            audioRecv_Btn.setEnabled(false);
            audioRecv_Btn.setAlpha(70); // 0-255
            if (!m_open_google_map) {
                audioRecv_Btn.setImageResource(R.drawable.btn_audiorec);
                is_recvAudio = false;
            }
        } else {
            audioRecv_Btn.setEnabled(true);
            audioRecv_Btn.setAlpha(255); // 0-255
        }
        MapCtrl.UpdateAllChs();

        // Audio is restored after a 2-second delay on a worker thread, and only while
        // receive-audio is on.
        new Thread() {
            public void run() {
                try {
                    if (is_recvAudio) {
                        sleep(2000);

                        // only a single-channel view restores audio output here; otherwise the handler takes over
                        if (currentSplitViewCount != 1 || m_is_MD_to_1D) {
                            audioRecvFunctionHandler.sendMessage(audioRecvFunctionHandler.obtainMessage(0, 1, 0));
                            return;
                        }
                        MapCtrl.SetAudioOutput(is_recvAudio, dvr_Btn_title, mainChannel);

                        if (m_is_rtsp && isPlayBack != true) {

                            if (isIPCAM_Device(m_dev_type))
                                openRtspLiveAudioForIPCAM(m_device_data.m_dev_name, mainChannel, is_recvAudio);
                            else
                                SendRTSPLiveCH_URLCmd(m_device_data, mainChannel, m_rtsp_res, m_switchable, is_recvAudio, isPlayBack);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        check_tool_Bar();
    }

    /**
     * This sets the playback state on the object of every shown tile, then redraws all channels.
     */
    private void setPlayBack(boolean isPlay) {

        for (int i = 0; i < 75; i++) {
            if (objArrayView[i].is_Show) {
                MapCtrl.SetObjPlayback(objArrayView[i].obj_ptr, isPlay);
                objArrayView[i].is_Playback = isPlay;
            }
        }

        MapCtrl.UpdateAllChs();
    }

    /**
     * Toggles the channel selection panel; when opening it, enables the channel buttons
     * the current device has and highlights the channels already on screen.
     */
    private void ch_Btn_Function() {


        Boolean isView;
        // The panel counts as closed only when both pages of the current orientation's panel are
        // invisible; any other state makes this call close every page.
        isView = ((isPortrait && ((chView.getVisibility() == View.INVISIBLE) && (chViewP2.getVisibility() == View.INVISIBLE))) || (!isPortrait && ((chViewLand.getVisibility() == View.INVISIBLE) && (chViewLandP2.getVisibility() == View.INVISIBLE))));

        if (!isPortrait) {
            // In landscape every toggle restarts the view timer.
            this.resetViewTimeCount();
        }

        if (isView) {
            closeAllSubView();
            if (isMultipleDevice) {
                boolean disableChs[] = new boolean[64];
                // With no device list or no valid selection the panel stays closed, because
                // closeAllSubView has already run.
                if (m_dvrItems == null)
                    return;
                if (m_nowSelectDVR_index >= m_dvrItems.length || m_nowSelectDVR_index == -1)
                    return;
                DeviceContent thisContent = getDeviceContent(getDvrItem(m_nowSelectDVR_index));
                if (thisContent == null || thisContent.dev_type == null) {
                    return;
                }
                DeviceData tempDevice = null;
                // A "DVR/CMS Server" entry builds its device data from the server and the entry
                // itself; any other type is read from the local database by device name.
                if (thisContent != null && thisContent.dev_type.equals("DVR/CMS Server")) {
                    tempDevice = this.CreateChildDeviceData(thisContent.server_name, thisContent);
                } else {
                    DataBase db = new DataBase(this);
                    int DeviceIndex = db.getDeviceIndexByName(thisContent.dev_name);
                    tempDevice = db.getDeviceData(DeviceIndex);
                    db.close();
                }
                int ch_count = tempDevice.m_number_of_cameras;

                boolean isIPCAM = isIPCAM_Device(thisContent.dev_type);
                if (isIPCAM) {
                    // IP cameras get one extra channel on top of the stored camera count, though
                    // the loop below enables only the first two buttons for them.
                    ch_count += 1;
                }


                for (int i = 0; i < 64; i++) {
                    disableChs[i] = false;
                    if (isIPCAM) {
                        // For an IP camera only the first two channel buttons stay usable,
                        // whatever ch_count says; all others are dimmed to alpha 70.
                        if (i == 0 || i == 1) {
                            chButton[i].setEnabled(true);
                            chButton[i].setAlpha(255);
                        } else {
                            chButton[i].setEnabled(false);
                            chButton[i].setAlpha(70);
                        }

                        if (i == 0 || i == 1) {
                            chButtonLand[i].setEnabled(true);
                            chButtonLand[i].setAlpha(255);
                        } else {
                            chButtonLand[i].setEnabled(false);
                            chButtonLand[i].setAlpha(70);
                        }
                    } else {
                        if (i < ch_count) {
                            chButton[i].setEnabled(true);
                            chButton[i].setAlpha(255);
                            chButtonLand[i].setEnabled(true);
                            chButtonLand[i].setAlpha(255);
                        } else {
                            chButton[i].setEnabled(false);
                            chButton[i].setAlpha(70);
                            chButtonLand[i].setEnabled(false);
                            chButtonLand[i].setAlpha(70);
                        }
                    }
                }

                // With an IP camera the first page switch button is disabled and the second is
                // left as it was; other devices get both page switches enabled.
                if (isIPCAM) {
                    chswitchButton[0].setEnabled(false);
                    chswitchButton[0].setAlpha(70);
                    chswitchLandButton[0].setEnabled(false);
                    chswitchLandButton[0].setAlpha(70);
                } else {
                    chswitchButton[0].setEnabled(true);
                    chswitchButton[0].setAlpha(255);
                    chswitchButton[1].setEnabled(true);
                    chswitchButton[1].setAlpha(255);
                    chswitchLandButton[0].setEnabled(true);
                    chswitchLandButton[0].setAlpha(255);
                    chswitchLandButton[1].setEnabled(true);
                    chswitchLandButton[1].setAlpha(255);
                }
                int start_index = splitPageNumber * currentSplitViewCount;
                int end_index = start_index + currentSplitViewCount;
                for (int i = start_index; i < end_index; i++) {
                    // Walks only the slots of the visible split page, e.g. page 1 with a 4-way
                    // split covers slots 4 to 7, so channels shown on other pages stay unmarked.
                    String device_name = currentDevices[i].dev_name;
                    String dName = getDvrItem(m_nowSelectDVR_index);
                    if (dName != null && device_name.equals(dName)) {
                        // The bound keeps the channel index inside the 64-entry disableChs array;
                        // an out-of-range channel is left unmarked.
                        if (currentDevices[i].ch < 64) {
                            disableChs[currentDevices[i].ch] = true;

                        }
                    }
                }

                for (int i = 0; i < 64; i++) {
                    ImageButton btn;
                    if (isPortrait)
                        btn = chButton[i];
                    else
                        btn = chButtonLand[i];

                    // Highlights a channel blue only if it is already on screen and its button is
                    // enabled; every other button is reset to the grey filter so stale highlights
                    // from an earlier opening are cleared.
                    if (disableChs[i] && btn.isEnabled())
                        ((StateListDrawable) btn.getBackground()).setColorFilter(new PorterDuffColorFilter(Color.argb(200, 0, 0, 255), PorterDuff.Mode.SRC_ATOP));
                    else
                        ((StateListDrawable) btn.getBackground()).setColorFilter(new PorterDuffColorFilter(Color.argb(150, 200, 200, 200), PorterDuff.Mode.SRC_ATOP));
                }
            } else {
                for (int i = 0; i < 64; i++) {
                    ImageButton btn;
                    if (isPortrait)
                        btn = chButton[i];
                    else
                        btn = chButtonLand[i];

                    // With a single device, a button is highlighted when its view slot is shown,
                    // so objArrayView must hold at least 64 entries for this loop.
                    if (objArrayView[i].is_Show && btn.isEnabled())
                        ((StateListDrawable) btn.getBackground()).setColorFilter(new PorterDuffColorFilter(Color.argb(200, 0, 0, 255), PorterDuff.Mode.SRC_ATOP));
                    else
                        ((StateListDrawable) btn.getBackground()).setColorFilter(new PorterDuffColorFilter(Color.argb(150, 200, 200, 200), PorterDuff.Mode.SRC_ATOP));
                }
            }


            // Opening always starts on the first page: the portrait or landscape first page is
            // shown and both second pages are hidden.
            chView.setVisibility(View.VISIBLE);
            chViewP2.setVisibility(View.INVISIBLE);
            chViewLandP2.setVisibility(View.INVISIBLE);

            if (isPortrait) {
                chViewLand.setVisibility(View.INVISIBLE);
            } else {
                chViewLand.setVisibility(View.VISIBLE);
                chView.setVisibility(View.INVISIBLE);
            }

        } else {
            chView.setVisibility(View.INVISIBLE);
            chViewP2.setVisibility(View.INVISIBLE);
            chViewLand.setVisibility(View.INVISIBLE);
            chViewLandP2.setVisibility(View.INVISIBLE);
        }
    }

    private void split_Btn_Function()
    {
        // 分割畫面按鈕
        System.out.println("split_Btn_Function");
        if( !isPortrait )
        {
            // Each tap in landscape restarts the countdown at 4 and shows the hidden controls. The
            // delayed runnable is posted only when the frame was hidden, which avoids stacking
            // timers.
            viewTimeCount = 4;
            if( !FrameLayout01.isShown() )
            {
                setHiddenView( false );
                TimerViewHandler.postDelayed( resetTimerView_Delay, 1000 );
            }
        }
        // 分割若現在不可視，隱藏其他選單
        if( splitView.getVisibility() == View.INVISIBLE && splitViewP2.getVisibility() == View.INVISIBLE )
        {
            closeAllSubView();
            splitView.setVisibility( View.VISIBLE );
        }
        else
        {
            splitView.setVisibility( View.INVISIBLE );
            splitViewP2.setVisibility( View.INVISIBLE );
        }
    }

    public void ch_subBtn_Function(View view)
    {
        if( !isPortrait )
        {
            viewTimeCount = 4;
            if( !FrameLayout01.isShown() )
            {
                setHiddenView( false );
                TimerViewHandler.postDelayed( resetTimerView_Delay, 1000 );
            }
        }

        resetGoogleMapSetting();
        int p = 0;
        Boolean is = false;
        // p is the zero-based channel index taken from the tapped button, and portrait and
        // landscape buttons map to the same index. The literals 00 to 07 are octal, but their
        // values equal 0 to 7.
        if( view.getId() == R.id.ch_01 || view.getId() == R.id.ch_01_land )              p = 00;
        else if( view.getId() == R.id.ch_02 || view.getId() == R.id.ch_02_land )         p = 01;
        else if( view.getId() == R.id.ch_03 || view.getId() == R.id.ch_03_land )         p = 02;
        else if( view.getId() == R.id.ch_04 || view.getId() == R.id.ch_04_land )         p = 03;
        else if( view.getId() == R.id.ch_05 || view.getId() == R.id.ch_05_land )         p = 04;
        else if( view.getId() == R.id.ch_06 || view.getId() == R.id.ch_06_land )         p = 05;
        else if( view.getId() == R.id.ch_07 || view.getId() == R.id.ch_07_land )         p = 06;
        else if( view.getId() == R.id.ch_08 || view.getId() == R.id.ch_08_land )         p = 07;
        else if( view.getId() == R.id.ch_09 || view.getId() == R.id.ch_09_land )         p = 8;
        else if( view.getId() == R.id.ch_10 || view.getId() == R.id.ch_10_land )         p = 9;
        else if( view.getId() == R.id.ch_11 || view.getId() == R.id.ch_11_land )         p = 10;
        else if( view.getId() == R.id.ch_12 || view.getId() == R.id.ch_12_land )         p = 11;
        else if( view.getId() == R.id.ch_13 || view.getId() == R.id.ch_13_land )         p = 12;
        else if( view.getId() == R.id.ch_14 || view.getId() == R.id.ch_14_land )         p = 13;
        else if( view.getId() == R.id.ch_15 || view.getId() == R.id.ch_15_land )         p = 14;
        else if( view.getId() == R.id.ch_16 || view.getId() == R.id.ch_16_land )         p = 15;
        else if( view.getId() == R.id.ch_17 || view.getId() == R.id.ch_17_land )         p = 16;
        else if( view.getId() == R.id.ch_18 || view.getId() == R.id.ch_18_land )         p = 17;
        else if( view.getId() == R.id.ch_19 || view.getId() == R.id.ch_19_land )         p = 18;
        else if( view.getId() == R.id.ch_20 || view.getId() == R.id.ch_20_land )         p = 19;
        else if( view.getId() == R.id.ch_21 || view.getId() == R.id.ch_21_land )         p = 20;
        else if( view.getId() == R.id.ch_22 || view.getId() == R.id.ch_22_land )         p = 21;
        else if( view.getId() == R.id.ch_23 || view.getId() == R.id.ch_23_land )         p = 22;
        else if( view.getId() == R.id.ch_24 || view.getId() == R.id.ch_24_land )         p = 23;
        else if( view.getId() == R.id.ch_25 || view.getId() == R.id.ch_25_land )         p = 24;
        else if( view.getId() == R.id.ch_26 || view.getId() == R.id.ch_26_land )         p = 25;
        else if( view.getId() == R.id.ch_27 || view.getId() == R.id.ch_27_land )         p = 26;
        else if( view.getId() == R.id.ch_28 || view.getId() == R.id.ch_28_land )         p = 27;
        else if( view.getId() == R.id.ch_29 || view.getId() == R.id.ch_29_land )         p = 28;
        else if( view.getId() == R.id.ch_30 || view.getId() == R.id.ch_30_land )         p = 29;
        else if( view.getId() == R.id.ch_31 || view.getId() == R.id.ch_31_land )         p = 30;
        else if( view.getId() == R.id.ch_32 || view.getId() == R.id.ch_32_land )         p = 31;
        else if( view.getId() == R.id.ch_33 || view.getId() == R.id.ch_33_land )         p = 32;
        else if( view.getId() == R.id.ch_34 || view.getId() == R.id.ch_34_land )         p = 33;
        else if( view.getId() == R.id.ch_35 || view.getId() == R.id.ch_35_land )         p = 34;
        else if( view.getId() == R.id.ch_36 || view.getId() == R.id.ch_36_land )         p = 35;
        else if( view.getId() == R.id.ch_37 || view.getId() == R.id.ch_37_land )         p = 36;
        else if( view.getId() == R.id.ch_38 || view.getId() == R.id.ch_38_land )         p = 37;
        else if( view.getId() == R.id.ch_39 || view.getId() == R.id.ch_39_land )         p = 38;
        else if( view.getId() == R.id.ch_40 || view.getId() == R.id.ch_40_land )         p = 39;
        else if( view.getId() == R.id.ch_41 || view.getId() == R.id.ch_41_land )         p = 40;
        else if( view.getId() == R.id.ch_42 || view.getId() == R.id.ch_42_land )         p = 41;
        else if( view.getId() == R.id.ch_43 || view.getId() == R.id.ch_43_land )         p = 42;
        else if( view.getId() == R.id.ch_44 || view.getId() == R.id.ch_44_land )         p = 43;
        else if( view.getId() == R.id.ch_45 || view.getId() == R.id.ch_45_land )         p = 44;
        else if( view.getId() == R.id.ch_46 || view.getId() == R.id.ch_46_land )         p = 45;
        else if( view.getId() == R.id.ch_47 || view.getId() == R.id.ch_47_land )         p = 46;
        else if( view.getId() == R.id.ch_48 || view.getId() == R.id.ch_48_land )         p = 47;
        else if( view.getId() == R.id.ch_49 || view.getId() == R.id.ch_49_land )         p = 48;
        else if( view.getId() == R.id.ch_50 || view.getId() == R.id.ch_50_land )         p = 49;
        else if( view.getId() == R.id.ch_51 || view.getId() == R.id.ch_51_land )         p = 50;
        else if( view.getId() == R.id.ch_52 || view.getId() == R.id.ch_52_land )         p = 51;
        else if( view.getId() == R.id.ch_53 || view.getId() == R.id.ch_53_land )         p = 52;
        else if( view.getId() == R.id.ch_54 || view.getId() == R.id.ch_54_land )         p = 53;
        else if( view.getId() == R.id.ch_55 || view.getId() == R.id.ch_55_land )         p = 54;
        else if( view.getId() == R.id.ch_56 || view.getId() == R.id.ch_56_land )         p = 55;
        else if( view.getId() == R.id.ch_57 || view.getId() == R.id.ch_57_land )         p = 56;
        else if( view.getId() == R.id.ch_58 || view.getId() == R.id.ch_58_land )         p = 57;
        else if( view.getId() == R.id.ch_59 || view.getId() == R.id.ch_59_land )         p = 58;
        else if( view.getId() == R.id.ch_60 || view.getId() == R.id.ch_60_land )         p = 59;
        else if( view.getId() == R.id.ch_61 || view.getId() == R.id.ch_61_land )         p = 60;
        else if( view.getId() == R.id.ch_62 || view.getId() == R.id.ch_62_land )         p = 61;
        else if( view.getId() == R.id.ch_63 || view.getId() == R.id.ch_63_land )         p = 62;
        else if( view.getId() == R.id.ch_64 || view.getId() == R.id.ch_64_land )         p = 63;
        else if( view.getId() == R.id.ch_switch_01 || view.getId() == R.id.ch_switch_02 || view.getId() == R.id.ch_switch_01_land || view.getId() == R.id.ch_switch_02_land )
        {
            is = true;
        }

        // 顯示切換
        if( is )
        {
            // The switch buttons only toggle the list between page 1 and page 2. They return
            // before any zoom, map or stream change.
            if( isPortrait )
            {
                if( chViewPageNum == 1 )
                {
                    chView.setVisibility( View.INVISIBLE );
                    chViewP2.setVisibility( View.VISIBLE );
                    chViewPageNum = 2;
                }
                else if( chViewPageNum == 2 )
                {
                    chView.setVisibility( View.VISIBLE );
                    chViewP2.setVisibility( View.INVISIBLE );
                    chViewPageNum = 1;
                }
            }
            else
            {
                if( chViewPageNum == 1 )
                {
                    chViewLand.setVisibility( View.INVISIBLE );
                    chViewLandP2.setVisibility( View.VISIBLE );
                    chViewPageNum = 2;
                }
                else if( chViewPageNum == 2 )
                {
                    chViewLand.setVisibility( View.VISIBLE );
                    chViewLandP2.setVisibility( View.INVISIBLE );
                    chViewPageNum = 1;
                }
            }
            return;
        }

        // 資料顯示
        resetZoomParameter();
        if( isMultipleDevice )
        {
            // 多畫面模式
            String dvr_name = getDvrItem( m_nowSelectDVR_index );
            // No device is resolved for the selected index, so nothing is changed.
            if( dvr_name == null ) return;

            DataBase db = new DataBase(this);
            // -1 means no slot is selected, so the tap only collapses the channel lists and frame
            // without changing any device.
            if( nowSelectCh == -1 )
            {
                // 收回來
                lastViewFromTouch = false;
                chView.setVisibility( View.INVISIBLE );
                chViewLand.setVisibility( View.INVISIBLE );
                chViewP2.setVisibility( View.INVISIBLE );
                chViewLandP2.setVisibility( View.INVISIBLE );
                camFrame.img.setVisibility( View.INVISIBLE );
                return;
            }
            else if( db.IsMultipleDeviceGroupPosExist( m_group_id, nowSelectCh ) )
            {
                DeviceContent dc = getDeviceContent( dvr_name );
                db.UpdateMDG_CHAndDevNameByPos( m_group_id, nowSelectCh, p,
                        dvr_name, dc.server_name, dc.dev_type, (dc.is_rtsp? "Y" : "N") );
            }

            if( is_sendAudio )
            {
                // 移除聲音
                boolean is_close = true;
                // The previous device's audio input is switched off only when no other slot still
                // shows the same device name.
                for( int i = 0; i < 75; i++ )
                {
                    if( i != nowSelectCh && currentDevices[nowSelectCh].dev_name.equals( currentDevices[i].dev_name ) )
                    {
                        is_close = false;
                        break;
                    }
                }
                if( is_close )
                {
                    MapCtrl.SetAudioInput( ( currentDevices[nowSelectCh].dev_name ), !is_close );
                }
                // 開啟聲音
                is_close = true;
                // The new device's audio is switched on only when it is not already present in
                // another slot, so a device never gets a second enable.
                for( int i = 0; i < 75; i++ )
                {
                    if( i != nowSelectCh && dvr_name.equals( currentDevices[i].dev_name ) )
                    {
                        is_close = false;
                        break;
                    }
                }
                if( is_close )
                {
                    // The input is set to false before it is set to true, so the enable call
                    // always starts from an off state.
                    MapCtrl.SetAudioInput( ( dvr_name ), false );
                    MapCtrl.SetAudioInput( ( dvr_name ), is_close );
                }
            }

            // 前移除前一張，確認剩下的頻道，若有相同設備的頻道，不用關閉並發送 close;
            boolean is_close_rtsp = false;
            boolean is_same_ch = false;
            CurrentDevice beforeCD = null;
            // Split slots are paged. With splitPageNumber 2 and currentSplitViewCount 4, the
            // visible slots are 8 to 11, so start_pos is 8 and end_limit is 12.
            int start_pos = splitPageNumber*currentSplitViewCount;
            int end_limit = (splitPageNumber*currentSplitViewCount)+currentSplitViewCount;
            // Only slots on the current split page are checked. A matching device and channel on
            // another page does not keep the stream open.
            for( int i = start_pos; i < end_limit; i++ )
            {
                if( i != nowSelectCh && currentDevices[nowSelectCh].dev_name.equals( currentDevices[i].dev_name )
                    && currentDevices[nowSelectCh].ch == currentDevices[i].ch )
                {
                    is_same_ch = true;
                    break;
                }
            }
            // The stream for the slot's previous device is closed only when no other visible slot
            // shows that same device and channel.
            if( !is_same_ch )
            {
                is_close_rtsp = true;
                // beforeCD is captured before the array swap, so the later checks compare against
                // what the slot showed before this tap.
                beforeCD = currentDevices[nowSelectCh];
                closeRtspLiveVideo( beforeCD.dev_name );
            }

            // 陣列資料交換
            currentDevices = getDevicesArray(currentDevices);

            objArrayView[nowSelectCh].img.setImageBitmap( ImgCH_Bitmap[p] );
            objArrayView[nowSelectCh].text.setText( "" );
            m_gpsTextView.setText( "" );
            modifyViewObjForMultipleDevice( dvr_name , nowSelectCh, p, 1 );

            // 調整鏡像
            DeviceContent dc = getDeviceContent( dvr_name );
            DeviceData device_data = null;
            // Children of a "DVR/CMS Server" entry get their device data built from the server
            // entry. Other types are read from the database by name.
            if( dc.dev_type.equals( "DVR/CMS Server" ) )
            {
                device_data = CreateChildDeviceData( dc.server_name , dc );
            }
            else
            {
                device_data = db.getDeviceData( db.getDeviceIndexByName( dvr_name ) );
            }

            if( device_data != null )
            {
                // The mirror string holds one code per channel, separated by "/". For example,
                // with "0/1/3" and p = 2, the code is 3, which flips both axes. A channel beyond
                // the list length leaves the current scale unchanged. A non-numeric entry makes
                // parseInt throw NumberFormatException.
                String[] mirror_array = device_data.m_mirror_64ch_string.split( "/" );
                if( mirror_array != null && mirror_array.length > p )
                {
                    int x = 1;
                    int y = 1;
                    String m_mirror = mirror_array[p];
                    int n = Integer.parseInt(m_mirror);
                    switch ( n )
                    {
                        case 1: // 鏡頭旋轉
                            x = -1;
                            y = 1;
                            break;
                        case 2: // 上下翻轉
                            x = 1;
                            y = -1;
                            break;
                        case 3: // 鏡頭與上下翻轉
                            x = -1;
                            y = -1;
                            break;
                        default:
                            x = 1;
                            y = 1;
                            break;
                    }
                    // A scale of -1 mirrors the image along that axis, and 1 keeps it as is.
                    objArrayView[nowSelectCh].img.setScaleX( x );
                    objArrayView[nowSelectCh].img.setScaleY( y );
                }
            }
            sendOneDeviceInformation( device_data );

            // The RTSP channel set is resent only when the previous device used RTSP, was closed
            // above, differs from the new device, and live mode is active.
            if( is_close_rtsp && beforeCD.is_rtsp && !beforeCD.dev_name.equals( currentDevices[nowSelectCh].dev_name ) && !isPlayBack )
            {
                // 前一張rtsp 且 與修改後設備不同
                long chs = 0;
                long ch_bit_temp = 0;
                for( int i = start_pos; i < end_limit; i++ )
                {
                    if( currentDevices[i].dev_name.equals( beforeCD.dev_name ) )
                    {
                        int ch_long = (int)currentDevices[i].ch;
                        // Channel n maps to bit n. Channels 0 and 5 give 0x21. Channels must be in
                        // the range 0 to 63 to fit a long mask.
                        ch_bit_temp = (1L << ch_long);
                        if( ( chs & ch_bit_temp ) == 0 )
                        {
                            chs = ( chs | ch_bit_temp );
                        }
                    }
                }
                // When none of the previous device's channels remain on this page, the mask is 0
                // and no command is sent.
                if( chs > 0 )
                {
                    SendRTSPLiveCH_URLCmd( beforeCD.dev_data, chs, m_rtsp_res, getRTSPSwitchable(), false, isPlayBack );
                }
            }

            if( nowSelectCh != -1 )
            {
                showChForMultipleDevice( nowSelectCh );
                checkCh();
            }
            m_is_MD_to_1D = false;
            // The final slot assignment is recorded only after the audio, stream and view updates
            // above have completed.
            recordLastDeviceInfoByPos( nowSelectCh );
            db.close();

        }
        else
        {
            // 單畫面模式

            if(nowSelectCh==-1 || objArrayView[p].is_Show )
            {   // 只顯示這張
                showOnlyView(p);
                if( m_is_rtsp && !isIPCAM_Device(m_dev_type) && !isPlayBack )
                {
                    // All RTSP channels are closed first, then only the tapped channel is
                    // requested. For p = 3, the mask is 0x8.
                    closeALLRTSPLiveCH();
                    long chs = (1L<<p);
                    Log.e("DeviceView", "SendRTSPLiveCH_URLCmd 1 chs=0x"+Long.toHexString( chs ) );
                    SendRTSPLiveCH_URLCmd( m_device_data, chs, m_rtsp_res, m_switchable, false, isPlayBack );
                }
            }
            else
            {   // 此張尚未顯示，加入顯示
                showCh( p , nowSelectCh );
                if( m_is_rtsp && !isIPCAM_Device(m_dev_type) && !isPlayBack )
                {
                    // The current device's stream is closed before the full channel set is resent,
                    // so the server receives the complete new set.
                    closeRtspLiveVideo( dvr_Btn_title );
                    long chs =0;
                    // The mask is rebuilt from the first 64 views, the single-device channels, and
                    // then the new channel p is added. For views 0 and 2 shown and p = 5, the mask
                    // is 0x25.
                    for( int i = 0; i < 64; i++ )
                    {
                        if( objArrayView[i].is_Show )
                        {
                            long ch_bit_temp = (1L << i);
                            if( ( chs & ch_bit_temp ) == 0 )
                            {
                                chs = ( chs | ch_bit_temp );
                            }
                        }

                    }
                    // 加上新選取的
                    long ch_bit_temp = ( 1L << p );
                    if( ( chs & ch_bit_temp ) == 0 )
                    {
                        chs = ( chs | ch_bit_temp );
                    }
                    SendRTSPLiveCH_URLCmd( m_device_data, chs, m_rtsp_res, m_switchable, false, isPlayBack );
                }

                checkCh();
            }
            m_is_MD_to_1D = false; // 從多畫面進到單畫面
            m_is_SbT_MD = false; // 按下單畫面
        }
        lastViewFromTouch = false;
        // Resetting to -1 means the next channel tap is treated as having no slot selected. The
        // lists and frame are hidden to match.
        nowSelectCh = -1;

        chView.setVisibility( View.INVISIBLE );
        chViewLand.setVisibility( View.INVISIBLE );
        chViewP2.setVisibility( View.INVISIBLE );
        chViewLandP2.setVisibility( View.INVISIBLE );
        camFrame.img.setVisibility( View.INVISIBLE );
    }

    public void split_subBtn_Function(View v) {
        int view_mode = currentSplitViewCount;
        boolean do_change_page = false;
        int page_idx = 0;
        // In landscape, a hidden frame is shown again and the auto-hide timer is restarted, with
        // viewTimeCount set to 4.
        if (!isPortrait) {
            viewTimeCount = 4;
            if (FrameLayout01.isShown() == false) {
                setHiddenView(false);
                TimerViewHandler.postDelayed(resetTimerView_Delay, 1000);
            }
        }
        resetZoomParameter();

        // Any button other than the map closes an open map, and also unloads the web view when the
        // map never finished loading.
        if (v.getId() != R.id.split_google) {
            if (m_open_google_map) {
                m_googleMapObj.showWebView(false);
                if (!m_googleMapObj.bMapLoaded)
                    m_googleMapObj.unloadWebView();
            }
            m_open_google_map = false;
        }

        switch (v.getId()) {
            case R.id.split_1:
            case R.id.split_1_P2:
                view_mode = 1;
                page_idx = 0;
                break;
            case R.id.split_4_1:
                view_mode = 4;
                page_idx = 0;
                break;
            case R.id.split_4_2:
                view_mode = 4;
                page_idx = 1;
                break;
            case R.id.split_4_3:
                view_mode = 4;
                page_idx = 2;
                break;
            case R.id.split_4_4:
                view_mode = 4;
                page_idx = 3;
                break;
            case R.id.split_4_5:
                view_mode = 4;
                page_idx = 4;
                break;
            case R.id.split_4_6:
                view_mode = 4;
                page_idx = 5;
                break;
            case R.id.split_4_7:
                view_mode = 4;
                page_idx = 6;
                break;
            case R.id.split_4_8:
                view_mode = 4;
                page_idx = 7;
                break;
            case R.id.split_4_9:
                view_mode = 4;
                page_idx = 8;
                break;
            case R.id.split_4_10:
                view_mode = 4;
                page_idx = 9;
                break;
            case R.id.split_4_11:
                view_mode = 4;
                page_idx = 10;
                break;
            case R.id.split_4_12:
                view_mode = 4;
                page_idx = 11;
                break;
            case R.id.split_4_13:
                view_mode = 4;
                page_idx = 12;
                break;
            case R.id.split_4_14:
                view_mode = 4;
                page_idx = 13;
                break;
            case R.id.split_4_15:
                view_mode = 4;
                page_idx = 14;
                break;
            case R.id.split_4_16:
                view_mode = 4;
                page_idx = 15;
                break;
            case R.id.split_9_1:
                view_mode = 9;
                page_idx = 0;
                break;
            case R.id.split_9_2:
                view_mode = 9;
                page_idx = 1;
                break;
            case R.id.split_9_3:
                view_mode = 9;
                page_idx = 2;
                break;
            case R.id.split_9_4:
                view_mode = 9;
                page_idx = 3;
                break;
            case R.id.split_9_5:
                view_mode = 9;
                page_idx = 4;
                break;
            case R.id.split_9_6:
                view_mode = 9;
                page_idx = 5;
                break;
            case R.id.split_9_7:
                view_mode = 9;
                page_idx = 6;
                break;
            case R.id.split_9_8:
                view_mode = 9;
                page_idx = 7;
                break;
            case R.id.split_16_1:
            case R.id.split_16_1_P2:
                view_mode = 16;
                page_idx = 0;
            break;
            case R.id.split_16_2:
            case R.id.split_16_2_P2:
                view_mode = 16;
                page_idx = 1;
                break;
            case R.id.split_16_3:
            case R.id.split_16_3_P2:
                view_mode = 16;
                page_idx = 2;
                break;
            case R.id.split_16_4:
            case R.id.split_16_4_P2:
                view_mode = 16;
                page_idx = 3;
                break;
            case R.id.split_25_1:
            case R.id.split_25_1_P2:
                view_mode = 25;
                page_idx = 0;
                break;
            case R.id.split_25_2:
            case R.id.split_25_2_P2:
                view_mode = 25;
                page_idx = 1;
                break;
            case R.id.split_25_3:
            case R.id.split_25_3_P2:
                view_mode = 25;
                page_idx = 2;
                break;
            case R.id.split_36_1:
            case R.id.split_36_1_P2:
                view_mode = 36;
                page_idx = 0;
                break;
            case R.id.split_36_2:
            case R.id.split_36_2_P2:
                view_mode = 36;
                page_idx = 1;
                break;
            case R.id.split_switch_01:
                do_change_page = true;
                break;
            case R.id.split_switch_02:
                do_change_page = true;
                break;
            case R.id.split_google:
                // The map opens only with a named device and a nonzero coordinate; otherwise the
                // press does nothing.
                if((m_lastGPS.m_dev_name.length() != 0) && ((m_lastGPS.m_latitude != 0) || (m_lastGPS.m_longitude != 0))) {
                    m_googleMapObj.setGooGleApiKey(gmap_api_key_str);
                    m_open_google_map = true;
                    m_first_gps_data = true;
                    m_googleMapObj.showWebView(true);
                    if (!m_googleMapObj.bMapLoaded)
                        m_googleMapObj.setupWebView();
                }
                break;
            case R.id.split_google_P2:
                if((m_lastGPS.m_dev_name.length() != 0) && ((m_lastGPS.m_latitude != 0) || (m_lastGPS.m_longitude != 0))) {
                    m_googleMapObj.setGooGleApiKey(gmap_api_key_str);
                    m_open_google_map = true;
                    m_first_gps_data = true;
                    m_googleMapObj.showWebView(true);
                    if (!m_googleMapObj.bMapLoaded)
                        m_googleMapObj.setupWebView();
                }
                break;
        }

        // The page-switch buttons only flip between the two button panels and leave the split
        // layout unchanged.
        if (do_change_page) {
            if (splitViewPageNum == 1) {
                splitView.setVisibility(View.INVISIBLE);
                splitViewP2.setVisibility(View.VISIBLE);
                splitViewPageNum = 2;
            } else if (splitViewPageNum == 2) {
                splitView.setVisibility(View.VISIBLE);
                splitViewP2.setVisibility(View.INVISIBLE);
                splitViewPageNum = 1;
            }
        } else {
            // The bar mode is reset to 0 only in landscape live view with more than one view and a
            // nonzero bar mode.
            if (isPortrait || ( view_mode == 1) || isPlayBack || (nowBarMode == 0))
                ;
            else {
                selectBarMode(0);
            }

            m_rtsp_res = getRTSPResolution(view_mode);

            if (m_open_google_map) {
                splitView.setVisibility(View.INVISIBLE);
                checkCh();
            } else if (isMultipleDevice) {
                splitView.setVisibility(View.INVISIBLE);
                splitViewP2.setVisibility(View.INVISIBLE);
                if (view_mode == 1) {
                    DeviceContent dc = getDeviceContent(lastFocusDvrName);
                    last_dev_type = dc.dev_type;
                    lastDevice_name = dc.dev_name;
                    lastServer_name = dc.server_name;
                    // Multi-device RTSP streams are closed before switching to a single device, so
                    // they do not keep running behind the single view.
                    closeALLRTSPLiveCH();
                    // m_is_MD_to_1D is held true only during the switch calls below, which can
                    // read it, and it is reset right after.
                    m_is_MD_to_1D = true;
                    m_needResetEventPageforMDto1D = true;
                    isMultipleDevice = false;
                    // The picker list must be rebuilt for the single device before devicePicker
                    // and the button handler below read it.
                    allCountries = UpdatePickerListNameforSingleDevice(allCountries, dc.server_name, "CMS Server");
                    devicePicker(dc.dev_name, dc.dev_type, false);
                    dvr_Btn_Function_for_MD_SbT(lastFocusDvrIndex, lastFocusDvrName, currentDevices[lastFocusPos].ch);
                    m_is_MD_to_1D = false;

                    // The time queue is cleared for the device, and also for its server when the
                    // device sits behind a CMS server.
                    MapCtrl.setPlaybackFlags(lastFocusDvrName, PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
                    if ("DVR/CMS Server".equals(last_dev_type))
                        MapCtrl.setPlaybackFlags(lastServer_name, PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
                } else {
                    startAnimating.sendMessage(startAnimating.obtainMessage());
                    // Index of the first view on the chosen page, e.g. page 2 of the 9-split gives
                    // 2 * 9 = 18.
                    int show_ch = page_idx * view_mode;
                    showSplitForMultipleDevice(page_idx, view_mode, -1);
                    checkCh();
                    // focus the first view of the shown page
                    recordLastDeviceInfoByPos(show_ch);
                    // run() executes the connect work synchronously on this thread, not on a new
                    // thread; this call blocks until the devices are connected.
                    ConnectMultipleDevice_Thread.run();
                    m_is_MD_to_1D = false;
                    setALLMultipleDeviceGoBackFlag(PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
                }
                lastViewFromTouch = false;
            } else {
                splitView.setVisibility(View.INVISIBLE);
                splitViewP2.setVisibility(View.INVISIBLE);
                showSplit(page_idx, view_mode);
                lastViewFromTouch = false;
                checkCh();
                if (!isIPCAM_Device(m_dev_type)) {
                    changePageForRTSPLiveCHs();
                }
                m_is_MD_to_1D = false;
                m_is_SbT_MD = false;
                DeviceContent dc = getDeviceContent(dvr_Btn_title);
                if ("DVR/CMS Server".equals(dc.dev_type))
                    MapCtrl.setPlaybackFlags(dc.server_name, PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);

                MapCtrl.setPlaybackFlags(dvr_Btn_title, PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
            }

            // With the map open, focus goes to channel 0; otherwise it goes to the first view of
            // the chosen page.
            if (m_open_google_map)
                nowFocusChannel = 0;
            else
                nowFocusChannel = view_mode * page_idx;

            if (is_recvAudio) {
                audioRecv_Btn_Function(true);
            }
        }
    }

    private void showCh(int ch, int pre_ch) {
        // Showing the same channel again is a no-op. Otherwise that path would hide pre_ch, which
        // is also ch.
        if (ch == pre_ch) {
            return;
        }
        objArrayView[pre_ch].is_Show = false;

        // The new view takes over the screen slot of the view it replaces.
        if (isPortrait)
            objArrayView[ch].setCurrentSplitPortrait(
                    currentSplitViewCount, objArrayView[pre_ch].now_pos);
        else
            objArrayView[ch].setCurrentSplitLandscape(
                    currentSplitViewCount, objArrayView[pre_ch].now_pos);


        m_frame_screen_width = objArrayView[ch].w;
        m_frame_screen_height = objArrayView[ch].h;
        MapCtrl.setChannelWidthHeight(objArrayView[ch].w, objArrayView[ch].h);

        m_rtsp_res = getRTSPResolution(currentSplitViewCount);

        objArrayView[ch].is_Show = true;

        check_tool_Bar();
    }

    private void showOnlyView(int ch)
    {
        // Starts from a 1-view layout on page 0, then moves the chosen channel into slot 0.
        showSplit(0, 1);
        showCh(ch, 0);
        nowSelectCh = -1;
        checkCh();
    }

    private void showSplitForMultipleDevice(int page_idx, int view_mode, int selected_ch)
    {
        currentSplitViewCount = view_mode;
        // A page chosen by touch keeps the previous splitPageNumber.
        if(!lastViewFromTouch)
            splitPageNumber = page_idx;

        camFrame.img.setVisibility(View.INVISIBLE);
        // Views are laid out in blocks of view_mode per page, so page 3 of the 4-split covers
        // views 12 to 15 (view_s 12, view_f 16).
        int view_s = view_mode * page_idx;
        int view_f = view_s + view_mode;

        // single view: show only the selected channel
        if((view_mode == 1) && (selected_ch != -1)) {
            // All 75 views are visited so every view outside the shown set gets is_Show cleared.
            for (int c = 0; c < 75; ++c) {
                if (c == selected_ch) {
                    if (isPortrait)
                        objArrayView[selected_ch].setCurrentSplitPortrait(view_mode, selected_ch % 4);
                    else
                        objArrayView[selected_ch].setCurrentSplitLandscape(view_mode, selected_ch % 4);
                    objArrayView[selected_ch].is_Show = true;
                    m_frame_screen_width = objArrayView[selected_ch].w;
                    m_frame_screen_height = objArrayView[selected_ch].h;
                } else {
                    objArrayView[c].is_Show = false;
                }
            }
            MapCtrl.setChannelWidthHeight(m_frame_screen_width, m_frame_screen_height);

            // The bitmap loop below then touches only the selected view.
            view_s = selected_ch;
            view_f = view_s + 1;
        } else {
            for (int c = 0; c < 75; ++c) {
                // The same range test as view_s..view_f; c % view_mode gives each view its slot
                // within the page, e.g. view 13 in the 4-split takes slot 1.
                if ((((c >= view_s) && (c < (view_s + view_mode))))) {

                    if (isPortrait)
                        objArrayView[c].setCurrentSplitPortrait(view_mode, c % view_mode);
                    else
                        objArrayView[c].setCurrentSplitLandscape(view_mode, c % view_mode);

                    objArrayView[c].is_Show = true;
                    m_frame_screen_width = objArrayView[c].w;
                    m_frame_screen_height = objArrayView[c].h;
                } else {
                    objArrayView[c].is_Show = false;
                }
            }
            MapCtrl.setChannelWidthHeight(m_frame_screen_width, m_frame_screen_height);
        }
        Obj_UIImageView imgView;
        // The labels are cleared only for the views that are now shown.
        for (int i = view_s; i < view_f; i++) {
            imgView = objArrayView[i];
            // currentDevices[i].ch selects the bitmap, so currentDevices must have an entry for
            // every view from view_s to view_f.
            imgView.img.setImageBitmap(ImgCH_Bitmap[currentDevices[i].ch]);

            imgView.text.setText("");
        }

        nowSelectCh = -1;
        m_first_update_channel = -1;

        m_gpsTextView.setText("");

        m_rtsp_res = getRTSPResolution(currentSplitViewCount);

        check_tool_Bar();
    }

    private void showChForMultipleDevice(int ch)
    {
        if (isPortrait) {
            // In 1-view mode the raw channel is passed as the slot, not ch % 1, which would always
            // be 0.
            if (currentSplitViewCount != 1)
                objArrayView[ch].setCurrentSplitPortrait(currentSplitViewCount, ch % currentSplitViewCount);
            else
                objArrayView[ch].setCurrentSplitPortrait(currentSplitViewCount, ch);
        } else {
            if (currentSplitViewCount != 1)
                objArrayView[ch].setCurrentSplitLandscape(currentSplitViewCount, ch % currentSplitViewCount);
            else
                objArrayView[ch].setCurrentSplitLandscape(currentSplitViewCount, ch);
        }

        m_frame_screen_width = objArrayView[ch].w;
        m_frame_screen_height = objArrayView[ch].h;

        MapCtrl.setChannelWidthHeight(objArrayView[ch].w, objArrayView[ch].h);

        m_rtsp_res = getRTSPResolution(currentSplitViewCount);

        objArrayView[ch].is_Show = true;

        check_tool_Bar();
    }

    private void recordLastDeviceInfoByPos(int pos) {
        // Negative positions other than -1 are not filtered out, and an out-of-range pos throws.
        if(pos == -1 || currentDevices == null || currentDevices[pos] == null)
            return;
        // A stale GPS text from the previous device is cleared only when the focus actually moves.
        if(pos != lastFocusPos)
            m_gpsTextView.setText("");
        lastFocusPos = pos;
        lastFocusDvrName = currentDevices[lastFocusPos].dev_name;
        lastFocusDvrType = currentDevices[lastFocusPos].dev_type;
        lastFocusServerName = currentDevices[lastFocusPos].cms_server;
        nowFocusChannel = pos;
        currentSelectGPS = lastFocusDvrName;

        // m_dvrItems is read under dvrItem_LOCK; writers are expected to hold the same lock.
        dvrItem_LOCK.lock();
        if (m_dvrItems != null) {
            for (int index = 0, total = m_dvrItems.length; index < total; ++index) {
                if (m_dvrItems[index].equals(lastFocusDvrName)) {
                    // The stored index is 1-based, so the first entry in m_dvrItems is recorded as
                    // 1. If no entry matches, lastFocusDvrIndex keeps its previous value.
                    lastFocusDvrIndex = index + 1;
                    break;
                }
            }
        }
        dvrItem_LOCK.unlock();
        // need to update ALL DVR's name of same camera.
        posList = getPositionList(currentDevices[lastFocusPos].dev_name, currentDevices[lastFocusPos].ch);
        // When the same camera appears in several views, updates start from the first listed
        // position, so all of those views are refreshed together.
        if(posList.size() > 1){
            m_first_update_channel = Integer.parseInt(posList.get(0));
        } else {
            m_first_update_channel = pos;
        }

        setMainBarBtnState(lastFocusDvrType);
        if(isIPCAM_Device(lastFocusDvrType)){
            objArrayView[pos].text.setText("");
            labelTimer.setText("");
        }
        setMainBarBtnStateForRTSPDVR(lastFocusDvrName, lastFocusDvrType, currentDevices[lastFocusPos].is_rtsp);
    }

    /** Show the split-screen layout for the given page and channel count. */
    private void showSplit(int page, int mode) {

        // A page change that came from touch keeps the existing splitPageNumber, so only
        // programmatic calls overwrite it.
        if(!lastViewFromTouch) {
            splitPageNumber=page;
        }

        int endPointNumber;
        currentSplitViewCount=mode;

        camFrame.img.setVisibility(View.INVISIBLE);

        int maxIndex = 75;
        // Page p of an n-way split covers views p*n to (p+1)*n-1; for example page 2 of a 4-way
        // split shows views 8 to 11. Every other view is hidden, and the loop assumes all 75 slots
        // are filled.
        int startPointNumber =page*mode;
        endPointNumber = (page+1) * mode;


        for(int index = 0 ; index < maxIndex ; index ++)
        {
            if(index>=startPointNumber && index<endPointNumber) {
                // Obj_UIImageView set sq mode (x y pos)
                if(isPortrait) {
                    // The slot position within the page (0 to n-1) is passed, not the global
                    // index, so each page lays out from its top-left cell.
                    objArrayView[index].setCurrentSplitPortrait(mode, index - startPointNumber);
                }
                else {
                    objArrayView[index].setCurrentSplitLandscape(mode, index - startPointNumber);
                }
                objArrayView[index].is_Show = true;
                // After the loop these hold the size of the last shown view, which is taken as the
                // size of every cell in the split.
                m_frame_screen_width = objArrayView[index].w;
                m_frame_screen_height = objArrayView[index].h;

            }else {
                objArrayView[index].is_Show = false;
            }
        }

        if(m_mode == 0) {
            MapCtrl.setChannelWidthHeight(m_frame_screen_width, m_frame_screen_height);
        }

        // -1 marks that no channel is selected or updated yet after a layout change.
        nowSelectCh = -1;
        m_first_update_channel = -1 ;
        m_gpsTextView.setText("");

        check_tool_Bar();
        m_rtsp_res = getRTSPResolution(currentSplitViewCount);

        // The audio-out channel must be on the new page, so audio is closed and reopened on the
        // page's first channel. audioRecv_Btn_Function(true) closes all output first, then toggles
        // is_recvAudio from false back to true.
        if(is_recvAudio && currentSplitViewCount!=1) {
            nowFocusChannel = startPointNumber;
            audioRecv_Btn_Function(true);
        }

        // Switching the stream type is only offered in single view. Multi-view asks for the
        // device's configured type (-1), while the single-view choice is kept in
        // m_videoStreamTypeSwitch for the next time the view returns to one channel.
        if(currentSplitViewCount == 1) {
            videoStream_Btn.setAlpha(1f);
            videoStream_Btn.setEnabled(true);

            MapCtrl.SwitchVideoStreamType(dvr_Btn_title , m_videoStreamTypeSwitch);

        }else {
            videoStream_Btn.setAlpha(0.3f);
            videoStream_Btn.setEnabled(false);

            MapCtrl.SwitchVideoStreamType(dvr_Btn_title , -1);
        }

    }

    /** Enable or disable the PTZ button based on current PTZ availability. */
    private void check_ptz_Btn_Enable() {

        boolean is_PTZ_Enable = false;

        // In playback the PTZ button stays enabled whatever PTZ support the channels have.
        if (isPlayBack) {

            ptz_Btn.setEnabled(true);
            ptz_Btn.setAlpha(255);

        } else {
            if (currentSplitViewCount == 1) {

                // PTZ is available if any shown channel supports it
                for (int index = 0; index < 75; index++) {

                    if (objArrayView[index].is_Show && objArrayView[index].is_PTZ) {

                        is_PTZ_Enable = true;

                        break;
                    }
                }

                ptz_Btn.setEnabled(is_PTZ_Enable);

                if (is_PTZ_Enable) {
                    ptz_Btn.setAlpha(255);
                } else {
                    ptz_Btn.setAlpha(70);

                }
            } else {

                // Bar mode 5 enables the PTZ button itself, so it is left as it is in that mode.
                if (nowBarMode != 5) {
                    ptz_Btn.setEnabled(false);
                    ptz_Btn.setAlpha(70);
                }
            }

            // If the PTZ bar or PTZ sheet is open but no shown channel supports PTZ, the view
            // falls back to the main bar (mode 0). In multi-view is_PTZ_Enable stays false, so any
            // PTZ bar is always closed.
            if (isPTZBAR() && is_PTZ_Enable == false) {
                selectBarMode(0);
            }
        }
    }

    /**
     * Same PTZ check as check_ptz_Btn_Enable, but it only closes an unsupported PTZ bar and leaves
     * the button itself untouched.
     */
    private void check_tool_Bar() {

        boolean is_PTZ_Enable = false;

        if (!isPlayBack) {
            if (currentSplitViewCount == 1) {

                // PTZ is available if any shown channel supports it
                for (int index = 0; index < 75; index++) {

                    if (objArrayView[index].is_Show && objArrayView[index].is_PTZ) {

                        is_PTZ_Enable = true;

                        break;

                    }
                }
            }

            if (isPTZBAR() && is_PTZ_Enable == false) {
                selectBarMode(0);
            }
        }
    }

    /** Returns true if a PTZ-related control bar is currently visible. */
    private boolean isPTZBAR() {

        // Modes 1 to 3 are the PTZ bars; the PTZ button sheet also counts when it is open.
        if(nowBarMode==1||nowBarMode==2||nowBarMode==3)
        {
            return true;
        }else
        {
            if (ptzCtrlBtnsheet_Dlg.isShowing()) {
                return true;
            }
            return false;
        }

    }

    /** Switch the visible control bar to the specified mode index. */
    private void selectBarMode(int mode)
    {

        // Every bar is hidden and the search buttons are re-enabled first, so each case only has
        // to show what it needs and nothing leaks over from the previous mode.
        this.nowBarMode = mode;
        main_MenuBar.setVisibility(View.INVISIBLE);
        main_ToolBar.setVisibility(View.INVISIBLE);
        playbackToolBar.setVisibility(View.INVISIBLE);
        playbackToolBar_2.setVisibility(View.INVISIBLE);
        setPlaybackCtrlDlgStat(View.INVISIBLE);
        labelTimer.setVisibility(View.VISIBLE);
        adv_ToolBar.setVisibility(View.GONE);


        ptz_GotoView.setVisibility(View.INVISIBLE);
        ptz_Goto_Ok_Btn.setVisibility(View.INVISIBLE);
        ptz_SetPresetView.setVisibility(View.INVISIBLE);
        ptz_SetPreset_Ok_Btn.setVisibility(View.INVISIBLE);
        ptz_ClearPresetView.setVisibility(View.INVISIBLE);
        ptz_ClearPreset_Ok_Btn.setVisibility(View.INVISIBLE);
        ptzCtrlBar_0.setVisibility(View.INVISIBLE);
        ptzCtrlBar_1.setVisibility(View.INVISIBLE);
        ptzCtrlBar_2.setVisibility(View.INVISIBLE);
        ptz_MenuBar.setVisibility(View.INVISIBLE);
        ptz_MenuBar2.setVisibility(View.INVISIBLE);
        ptz_MenuBar3.setVisibility(View.INVISIBLE);
        bar.setVisibility(View.VISIBLE);
        Channel_View.setVisibility(View.VISIBLE);

        // The soft keyboard is dismissed for all three PTZ text fields before any case that
        // reopens it.
        InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ptz_Goto_Text.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(ptz_SetPreset_Text.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(ptz_ClearPreset_Text.getWindowToken(), 0);

        SearchByEvent_Btn.setEnabled(true);
        SearchByEvent_Btn.setAlpha(255);
        SearchByTime_Btn.setEnabled(true);
        SearchByTime_Btn.setAlpha(255);

        switch (this.nowBarMode)
        {
            case 0:
            case 2:
                main_MenuBar.setVisibility(View.VISIBLE);
                main_ToolBar.setVisibility(View.VISIBLE);
                break;

            case 1:
                main_MenuBar.setVisibility(View.VISIBLE);
                ptzCtrlBar_0.setVisibility(View.VISIBLE);

                break;

            case 3:

                ptz_MenuBar.setVisibility(View.VISIBLE);
                ptzCtrlBar_2.setVisibility(View.VISIBLE);

                break;

            case 4:


                main_MenuBar.setVisibility(View.VISIBLE);
                main_ToolBar.setVisibility(View.VISIBLE);
                setPlaybackCtrlDlgStat(View.VISIBLE);

                ImageButton PTZ_Btn = ptz_Btn;
                PTZ_Btn.setEnabled(true);
                PTZ_Btn.setAlpha(255);

                SearchByEvent_Btn.setEnabled(false);
                SearchByEvent_Btn.setAlpha(70);
                SearchByTime_Btn.setEnabled(false);
                SearchByTime_Btn.setAlpha(70);

                // Search-by-event playback enables go-back only when the device reports support
                // for it. Multi-device mode checks the last focused device rather than the button
                // title.
                if(m_is_SbE)
                {

                    boolean go_back_enable=false;
                    if(isMultipleDevice) {
                        if (!MapCtrl.IsSupportPB_GoBack(lastFocusDvrName)) {
                            go_back_enable = false;
                        } else {
                            go_back_enable = true;
                        }
                    }else {
                        if (!MapCtrl.IsSupportPB_GoBack(dvr_Btn_title)) {
                            go_back_enable = false;
                        }else {
                            go_back_enable = true;
                        }
                    }

                    if(!go_back_enable) {
                        playback_GoBack_Btn.setEnabled(false);
                        playback_GoBack_Btn.setAlpha(70);
                    }else {
                        playback_GoBack_Btn.setEnabled(true);
                        playback_GoBack_Btn.setAlpha(255);
                    }


                }else {

                    playback_GoBack_Btn.setEnabled(true);
                    playback_GoBack_Btn.setAlpha(255);
                }

                playback_gotoSlider_Btn.setEnabled(true);
                playback_gotoSlider_Btn.setAlpha(255);



                break;

            case 5:

                main_MenuBar.setVisibility(View.VISIBLE);
                main_ToolBar.setVisibility(View.VISIBLE);

                ImageButton PTZ_Btn2 = ptz_Btn;
                PTZ_Btn2.setEnabled(true);
                PTZ_Btn2.setAlpha(255);

                SearchByEvent_Btn.setEnabled(false);
                SearchByEvent_Btn.setAlpha(70);
                SearchByTime_Btn.setEnabled(false);
                SearchByTime_Btn.setAlpha(70);

                break;

            case 6:
                setPtzCtrlBtnsheet_DlgShow(false);
                // Modes 6 to 8 are the PTZ number-entry views: the channel strip and bar are
                // hidden to make room for the keyboard and the matching input row.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                Channel_View.setVisibility(View.INVISIBLE);
                bar.setVisibility(View.INVISIBLE);
                ptz_MenuBar.setVisibility(View.VISIBLE);
                ptz_MenuBar2.setVisibility(View.INVISIBLE);
                ptz_MenuBar3.setVisibility(View.INVISIBLE);
                ptz_Goto_Ok_Btn.setVisibility(View.VISIBLE);
                ptz_GotoView.setVisibility(View.VISIBLE);
                break;

            case 7:

                setPtzCtrlBtnsheet_DlgShow(false);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                Channel_View.setVisibility(View.INVISIBLE);
                bar.setVisibility(View.INVISIBLE);
                ptz_MenuBar.setVisibility(View.INVISIBLE);
                ptz_MenuBar2.setVisibility(View.VISIBLE);
                ptz_MenuBar3.setVisibility(View.INVISIBLE);
                ptz_SetPreset_Ok_Btn.setVisibility(View.VISIBLE);
                ptz_SetPresetView.setVisibility(View.VISIBLE);
                break;

            case 8:

                setPtzCtrlBtnsheet_DlgShow(false);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                Channel_View.setVisibility(View.INVISIBLE);
                bar.setVisibility(View.INVISIBLE);
                ptz_MenuBar.setVisibility(View.INVISIBLE);
                ptz_MenuBar2.setVisibility(View.INVISIBLE);
                ptz_MenuBar3.setVisibility(View.VISIBLE);
                ptz_ClearPreset_Ok_Btn.setVisibility(View.VISIBLE);
                ptz_ClearPresetView.setVisibility(View.VISIBLE);
                break;

            case 9:
                main_MenuBar.setVisibility(View.VISIBLE);
                adv_ToolBar.setVisibility(View.VISIBLE);

                break;

            case 10:

                main_MenuBar.setVisibility(View.VISIBLE);
                main_ToolBar.setVisibility(View.VISIBLE);
                setPlaybackCtrlDlgStat(View.VISIBLE);

                SearchByEvent_Btn.setEnabled(false);
                SearchByEvent_Btn.setAlpha(70);
                SearchByTime_Btn.setEnabled(false);
                SearchByTime_Btn.setAlpha(70);
                break;

            default:
                break;
        }

        // In landscape, each mode change restarts the auto-hide countdown.
        if(!isPortrait)
        	resetViewTimeCount();
    }

    // =========================================================================
    // AUDIO CONTROLS
    // =========================================================================

    /** Audio send button: toggle audio input to the device. */
    private void audioSend_Btn_Function(){

        desLabel.setText(ActivityCommonAction.getResString(R.string.STR_AUDIO_IN));
        desLabel_anim();

        if(!isPortrait)
        {
	        // In landscape, the controls are shown again if hidden, the 4-tick hide countdown is
	        // restarted, and the 1-second timer is only posted when the frame was hidden, so
	        // timers do not stack up.
	        viewTimeCount=4;
	        if (!FrameLayout01.isShown()){
	            setHiddenView(false);
	            TimerViewHandler.postDelayed(resetTimerView_Delay,1000L);
	        }
        }

        // is_sendAudio holds the state before the toggle: true here means audio is on and is being
        // turned off.
        if (is_sendAudio) {

            if (isMultipleDevice) {
                SetALLMultipleDeviceAudioInput(false);
            } else {
                MapCtrl.SetAudioInput(dvr_Btn_title, false);
            }

            audioSend_Btn.setImageResource(R.drawable.btn_audiosend);

        } else {

            if (isMultipleDevice) {
                SetALLMultipleDeviceAudioInput(true);
            } else {
                MapCtrl.SetAudioInput(dvr_Btn_title, true);
            }

            audioSend_Btn.setImageResource(R.drawable.btn_audiosend_down);
        }

        is_sendAudio = !is_sendAudio;

    }

    private void SetALLMultipleDeviceAudioInput(boolean on_off) {

        // Each device name is switched once even when it appears on several channels. For devices
        // of type "DVR/CMS Server" the CMS server is switched as well as the device.
        ArrayList<String> tmp_dvr_list = new ArrayList<String>();

        // Assumes currentDevices holds 75 entries, all non-null.
        for (int index = 0; index < 75; index++) {

            if (!tmp_dvr_list.contains(currentDevices[index].dev_name)) {

                if (currentDevices[index].dev_type.equals("DVR/CMS Server")) {
                    MapCtrl.SetAudioInput(currentDevices[index].cms_server, on_off);
                }

                MapCtrl.SetAudioInput(currentDevices[index].dev_name, on_off);

                tmp_dvr_list.add(currentDevices[index].dev_name);
            }

        }

        tmp_dvr_list.clear();
    }


    /** Audio receive button: toggle audio output for the focused channel. */
    private void audioRecv_Btn_Function(boolean UnSelect){

        if(!UnSelect)
        {
	        desLabel.setText(ActivityCommonAction.getResString(R.string.STR_AUDIO_OUT));
	        desLabel_anim();
        }

        if(!isPortrait)
        {
	        viewTimeCount=4;
	        if (!FrameLayout01.isShown()){
	            setHiddenView(false);
	            TimerViewHandler.postDelayed(resetTimerView_Delay,1000L);
	        }
        }

        // With UnSelect, all output is closed first and is_recvAudio is reset to false, so the
        // rest of the method takes the open path and reopens audio on the focused channel.
        if(UnSelect==true)
        {
            MapCtrl.CloseAllAudioOutput();//close all then we can reopen
            closeALLRTSPLiveAudioCH();
            closeRtspLiveAudioForIPCAM();
            is_recvAudio=false;
            mainChannel=nowFocusChannel;//reopen audio out on the focus channel
        }

        // In multi-view or when moving from multiple devices to one, audio follows the focused
        // channel. Otherwise mainChannel keeps its earlier value.
        if (currentSplitViewCount!=1|| m_is_MD_to_1D)
        {
            mainChannel=nowFocusChannel;
        }

        if (is_recvAudio) {

            if(isLocalPB)
    		{
                videoPlayback.SetAudioOutput(false,mainChannel);
    		}else
			{
				// Single-device mode closes just that channel. Multiple-device modes close all
				// output because the channel may belong to any device.
				if(isMultipleDevice==false && m_is_MD_to_1D==false)
				{
                    MapCtrl.SetAudioOutput(false, dvr_Btn_title, mainChannel);
				}else
				{
                    MapCtrl.CloseAllAudioOutput();
				}
			}
	        audioRecv_Btn.setImageResource(R.drawable.btn_audiorec);
		}else{
            Log.i("AudioINTest","===== AudioOut OPEN ===== mainChannel="+mainChannel);
            if(isLocalPB){
                videoPlayback.SetAudioOutput(true,mainChannel);
                audioRecv_Btn.setImageResource(R.drawable.btn_audiorec_down);
    		}else
    		{
				if(isMultipleDevice==false && m_is_MD_to_1D==false)
				{
                    MapCtrl.SetAudioOutput(true, dvr_Btn_title, mainChannel);
                    audioRecv_Btn.setImageResource(R.drawable.btn_audiorec_down);
				}else
				{
					if(currentDevices!=null) {
                        // nowFocusChannel is used as an index into currentDevices and must be in
                        // range 0 to 74.
                        MapCtrl.SetAudioOutput(true, currentDevices[nowFocusChannel].dev_name, currentDevices[nowFocusChannel].ch);
                        audioRecv_Btn.setImageResource(R.drawable.btn_audiorec_down);
					}
				}
    		}
        }
        //Local PB don't use RTSP
        if(isLocalPB==false)
		{
			// Local playback does not use RTSP; only live and remote streams open or close an RTSP
			// audio path in addition to MapCtrl output.
			if(is_recvAudio){
		        audioRecv_Btn.setImageResource(R.drawable.btn_audiorec);
		        if (isMultipleDevice==false && m_is_MD_to_1D==false)
		        {
		        	if(m_is_rtsp)
					{
						closeRtspLiveVideo(m_device_data.m_dev_name, mainChannel, true, isPlayBack);

						if(isIPCAM_Device(m_dev_type))
						{
							// !is_recvAudio is false here because is_recvAudio is still true at
							// this point; it is flipped at the end of the method.
							openRtspLiveAudioForIPCAM(m_device_data.m_dev_name, mainChannel, !is_recvAudio);
						}

					}
		        }else
		        {
					closeALLRTSPLiveAudioCH();
                    closeRtspLiveAudioForIPCAM();
		        }
			}
			else{

				audioRecv_Btn.setImageResource(R.drawable.btn_audiorec_down);

				if (isMultipleDevice)
				{
					if(currentDevices!=null) {
						DeviceData currentDevData = currentDevices[nowFocusChannel].dev_data;
						int currentCh = currentDevices[nowFocusChannel].ch;

						if(currentDevData!=null)
						{
							// RTSP audio is opened only for devices reporting RTSP support, or for
							// IP cameras, which use their own audio path instead of the channel
							// URL command.
							if ((currentDevData.m_rtsp && MapCtrl.IsDeviceSupportRtsp(currentDevData.m_dev_name))
                                    || isIPCAM_Device(currentDevData.m_dev_type)) {

                                if(!isIPCAM_Device(currentDevData.m_dev_type))
								{
                                    SendRTSPLiveCH_URLCmd(
                                            currentDevData
                                            , currentCh
                                            , m_rtsp_res
                                            , m_switchable
                                            , true
                                            , isPlayBack);
                                }else
								{
                                    openRtspLiveAudioForIPCAM(currentDevData.m_dev_name, currentCh, !is_recvAudio);
								}
                            }

						}

					}
				}else {
					if(m_is_rtsp)
					{
						if (!isIPCAM_Device(m_dev_type)) {
							SendRTSPLiveCH_URLCmd(
									m_device_data
									, mainChannel
									, m_rtsp_res
									, m_switchable
									, true
									, isPlayBack);
						}else
						{
                            openRtspLiveAudioForIPCAM(m_device_data.m_dev_name, mainChannel, !is_recvAudio);
						}
					}
				}
			}
		}

		// The state flips last, so every branch above reads the state from before the toggle.
		is_recvAudio = !is_recvAudio;
    }

	/** Hand a saved image file to the media scanner. */
	private void scanMedia(File f){
        new ImageMediaScanner(this, f);
	}

	/** Take a snapshot of the current video frame and save it to disk. */
	private void screenPrint_Btn_Function(){

		desLabel.setText(ActivityCommonAction.getResString(R.string.STR_SNAPSHOT));
		desLabel_anim();

        if(!isPortrait)
        {
	        viewTimeCount=4;
	        if (!FrameLayout01.isShown()){
	            setHiddenView(false);
	            TimerViewHandler.postDelayed(resetTimerView_Delay,1000L);
	        }
        }

		int screen_img_width, screen_img_height ;
	    int video_screen_width=640;
	    int video_screen_height=480;
	    Rect rect_src =  new Rect();
	    Rect rect_desc =  new Rect();
	    Bitmap screen_bitmap;

	    rect_src.top=0;
	    rect_src.left = 0;
	    // Side length of the split grid, assuming the split count is a perfect square: 4 gives 2,
	    // 9 gives 3. A count of 1 gives a single 640x480 tile; a count of 0 would make side 0 and
	    // divide by zero below.
	    int  selectSplitViewCount = (int)(Math.sqrt(currentSplitViewCount));
	    // Each tile's size in the fixed 640x480 snapshot canvas; with 4 channels each tile is
	    // 320x240, with 9 it is 213x160 and the integer remainder is left unfilled.
	    screen_img_width = video_screen_width/selectSplitViewCount;
	    screen_img_height = video_screen_height/selectSplitViewCount;

	    screen_bitmap = Bitmap.createBitmap(video_screen_width,video_screen_height, Bitmap.Config.RGB_565);
	    Canvas canvas=new Canvas(screen_bitmap);

	    if(m_open_google_map)
	    {
	    	m_webView.setDrawingCacheEnabled(true);
			Bitmap webView_copy = m_webView.getDrawingCache();


			rect_src.top=0;
	        rect_src.left = 0;
	        rect_src.right = webView_copy.getWidth();
	        rect_src.bottom =webView_copy.getHeight();

	        rect_desc.top=0;
	        rect_desc.bottom = rect_desc.top + screen_img_height;
	        rect_desc.left = 0;
	        rect_desc.right = screen_img_width;

			canvas.drawBitmap(webView_copy,rect_src,rect_desc, null);

			m_webView.setDrawingCacheEnabled(false);

		}else {

            int maxIndex = 75;

            for (int index = 0; index < maxIndex; index++) {

                if (objArrayView[index].is_Show == true) {

                    System.out.println("obj[" + index + "] pos = " + objArrayView[index].now_pos);

                    // Assumes every shown view currently holds a BitmapDrawable; any other
                    // drawable type throws a ClassCastException, which is not caught here.
                    Bitmap tmp_bitmap = ((BitmapDrawable) objArrayView[index].img.getDrawable()).getBitmap();

                    // The whole source frame is scaled into its tile, whatever the frame's own
                    // size or aspect ratio.
                    rect_src.right = tmp_bitmap.getWidth();
                    rect_src.bottom = tmp_bitmap.getHeight();

                    // Row = now_pos / side, column = now_pos % side, so with side 2 and 320x240
                    // tiles, position 3 lands at top 240, left 320 in the 640x480 snapshot.
                    rect_desc.top = (int) Math.floor((objArrayView[index].now_pos * 1.0) / selectSplitViewCount) * (screen_img_height);
                    rect_desc.bottom = rect_desc.top + screen_img_height;
                    rect_desc.left = (objArrayView[index].now_pos % selectSplitViewCount) * (screen_img_width);
                    rect_desc.right = rect_desc.left + screen_img_width;

                    canvas.drawBitmap(tmp_bitmap, rect_src, rect_desc, null);
                }

            }
        }


	    // save and restore with nothing in between leave the canvas unchanged.
	    canvas.save();
	    canvas.restore();


	    // The snapshot is written to a fixed external storage path; mkdir creates only the last
	    // folder, and its failure shows up later as a write exception.
	    String save_folder_path = "/sdcard/DCIM/dvr_image";
	    File path = new File(save_folder_path);
        if (!path.exists()) {
            path.mkdir();
        }

        try {
        	Date tmp_date = new Date();
        	SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

        	// The file name has second resolution, so two snapshots within the same second
        	// overwrite each other.
        	File file = new File(path.getPath()+"/"+simpleDate.format(tmp_date)+".jpg");

        	BufferedOutputStream bos = null;

			bos = new BufferedOutputStream(new FileOutputStream(file));
			// JPEG at quality 90. The image is RGB_565 with no alpha, so nothing is lost to
			// transparency.
			screen_bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);

			bos.flush();
			bos.close();

			// The file is passed to the media scanner so it shows up in the gallery. Any failure
			// above is only printed, and the stream is not closed when compress or flush throws.
			scanMedia(file);

		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}

    private void SearchByTime_Btn_Function()
    {
        H264Decoder.H264Thread_StopUpdate();

        int[] ch_bits = new int[75];
        int[] ch_bits32 = new int[75];
        desLabel.setText(R.string.SEARCH_BY_TIME);
        desLabel_anim();
        Arrays.fill(ch_bits, 0);
        Arrays.fill(ch_bits32, 0);

        int start, end;
        if(isMultipleDevice == false) {
            for (int i = 0; i < 64; i++) {
                if(i < 32) {
                    // Views 0-31 set bits in ch_bits[0] and views 32-63 set bits in ch_bits32[0],
                    // so one device's shown channels travel as two 32-bit masks. View 40 sets bit
                    // 8 of ch_bits32[0].
                    ch_bits[0] |= (objArrayView[i].is_Show) ? 1 << i : 0;
                }
                else {
                    ch_bits32[0] |= (objArrayView[i].is_Show) ? 1 << (i - 32) : 0;
                }
            }

            if(m_open_google_map) {
                // With the map open, every slot on the current split page is added to the masks
                // whether or not it is shown. Page 2 of a 4-way split marks slots 8 to 11.
                int tmpcount = currentSplitViewCount;
                start = splitPageNumber * tmpcount;
                end = start + tmpcount;
                // This loop assumes start and end stay at or below 64, because a shift of 32 or
                // more in the else branch wraps within the int.
                for (int j = start; j < end; j++) {
                    if(j < 32) {
                        ch_bits[0] |= 1 << j;
                    }
                    else {
                        ch_bits32[0] |= 1 << (j-32);
                    }
                }
            }
        }
        else {
            m_is_SbT_MD = true;
            int tmpcount = currentSplitViewCount;
            start = splitPageNumber * tmpcount;
            end = start + tmpcount;
            List<String> DevNameList = new ArrayList<String>();
            List<String> tmpChStrings = new ArrayList<String>();
            DevNameList.clear();
            // Slots from start up to end of currentDevices must exist, so currentSplitViewCount
            // times (splitPageNumber + 1) has to stay within that array.
            for (int j = start; j < end; j++) {
                if(!DevNameList.contains(currentDevices[j].dev_name))
                    DevNameList.add(currentDevices[j].dev_name);
            }
            // One channel mask per distinct device shown on the current page
            for (int j = 0; j < DevNameList.size(); j++) {
                tmpChStrings.clear();
                for (int k = start; k < end; k++) {
                    if(currentDevices[k].dev_name.equals(DevNameList.get(j))) {
                        String ch_string = String.valueOf(currentDevices[k].ch);
                        // The same channel of one device can sit in two slots, and the string list
                        // makes sure its bit is set only once.
                        if(!tmpChStrings.contains(ch_string)) {
                            if(currentDevices[k].ch < 32) {
                                // Mask index j follows the order in which device names first
                                // appear on the page, so the receiver has to pair ch_bits[j] with
                                // the j-th distinct device.
                                ch_bits[j] |= 1 << currentDevices[k].ch;
                            }
                            else{
                                ch_bits32[j] |= 1 << (currentDevices[k].ch-32);
                            }
                            tmpChStrings.add(ch_string);
                        }
                    }
                }
            }
            DevNameList.clear();
            tmpChStrings.clear();
        }

        MapCtrl.getDeviceTimeInfo(dvr_Btn_title);
        Intent intent1 = new Intent();
        Bundle bundle = new Bundle();
        if(isMultipleDevice)
        {
            // With several devices, the device in the first slot of the current page names the
            // search and supplies the index.
            bundle.putString("dev_name", currentDevices[currentSplitViewCount * splitPageNumber].dev_name);

            DataBase db = new DataBase(DeviceView.this);
            int deviceIndex = db.getDeviceIndexByName(currentDevices[currentSplitViewCount * splitPageNumber].dev_name);
            db.close();
            bundle.putInt("nowSelectDevice", deviceIndex);
        }
        else
        {
            bundle.putString("dev_name", dvr_Btn_title);
            bundle.putInt("nowSelectDevice", nowSelectDevice);
        }
        m_return = true;
        ActivityCommonAction.m_deviceView = DeviceView.this;
        // Both arrays keep 75 entries, even when only the first is filled, so the receiver can
        // read them at a fixed length.
        bundle.putIntArray("ch_bits", ch_bits);
        bundle.putIntArray("ch_bits32", ch_bits32);
        m_isLaunchingChildActivity = true;
        intent1.putExtras(bundle);
        intent1.setClass(DeviceView.this, SearchByTime.class);
        startActivityForResult(intent1, 1);
    }

    private void SearchByEvent_Btn_Function()
    {
        H264Decoder.H264Thread_StopUpdate();

        desLabel.setText(R.string.SEARCH_BY_EVENT);
        desLabel_anim();

        Intent intent2 = new Intent();
        Bundle bundle = new Bundle();
        if(isMultipleDevice) {
            // With several devices the event page is always reset. With one device it is reset
            // only after a change from several devices to one, when the pending flag is still set.
            m_reset_event_page = true;
            bundle.putString("dev_name", lastFocusDvrName);
        }
        else{
            if (m_is_MD_to_1D && m_needResetEventPageforMDto1D) {
                m_reset_event_page = true;
            }
            bundle.putString("dev_name", dvr_Btn_title);
        }

        m_return = true;
        ActivityCommonAction.m_deviceView = DeviceView.this;
        m_isLaunchingChildActivity = true;
        // The flag is copied into the bundle before both flags are cleared, so only this launch
        // sees the reset.
        bundle.putBoolean("event_reset", m_reset_event_page);

        intent2.putExtras(bundle);
        intent2.setClass(DeviceView.this, SearchByEvent.class);

        m_reset_event_page = false;
        m_needResetEventPageforMDto1D = false;
        startActivityForResult(intent2, 0);
    }

    private void alarmIO_Btn_Function() {
        H264Decoder.H264Thread_StopUpdate();

        desLabel.setText(R.string.ALARM_IN_OUT);
        desLabel_anim();
        Intent intent3 = new Intent();
        Bundle bundle = new Bundle();

        m_return = true;
        ActivityCommonAction.m_deviceView = DeviceView.this;
        if(isMultipleDevice)
        {
            DataBase db = new DataBase(DeviceView.this);
            int deviceIndex = db.getDeviceIndexByName(lastFocusDvrName);
            final DeviceData deviceData = db.getDeviceData(deviceIndex);
            db.close();

            bundle.putString("dev_name", lastFocusDvrName);
            bundle.putInt("nowSelectDevice", lastFocusDvrIndex);
            bundle.putBoolean("DEVICE VIEW DISCONNECT STATE", is_disconnecting);
            bundle.putString("dev_url", ActivityCommonAction.getDVRIPaddress(deviceData));
            bundle.putShort("ctrl_port", (short) ActivityCommonAction.getDVRCtrlPort(deviceData));
        }
        else
        {
            DataBase db = new DataBase(DeviceView.this);
            int deviceIndex = db.getDeviceIndexByName(dvr_Btn_title);
            final DeviceData deviceData = db.getDeviceData(deviceIndex);
            db.close();

            bundle.putString("dev_name", dvr_Btn_title);
            bundle.putInt("nowSelectDevice", nowSelectDevice);
            bundle.putBoolean("DEVICE VIEW DISCONNECT STATE", is_disconnecting);
            bundle.putString("dev_url", ActivityCommonAction.getDVRIPaddress(deviceData));
            bundle.putShort("ctrl_port", (short) ActivityCommonAction.getDVRCtrlPort(deviceData));
        }
        m_isLaunchingChildActivity = true;

        intent3.putExtras(bundle);
        intent3.setClass(DeviceView.this, AlarmIO.class);
        startActivityForResult(intent3, 2);
    }

    private void relayStatUpdateTreadCreate()
    {
        bottomSheetThread = new Thread(){
            @Override
            public void run(){
                // Poll the relay state once a second while the relay sheet is shown
                while( relayBtnsheet_Dlg.isShowing() ){
                    // The same flag guards relaySheet_Btn_Function, so a poll and a toggle never
                    // read and write the alarm-out state at once. When the flag is taken, this
                    // second's poll is skipped.
                    if( isRelayOccupied.compareAndSet(false, true) ) {
                        Log.i("RelayBtn", "Update");
                        Alarm_state alarmSt = new Alarm_state();
                        MapCtrl.GetAlarmOutState(m_device_data.m_dev_name, alarmSt);
                        // The result goes through relayMsgHandler, so the UI is updated from that
                        // handler and not from this thread.
                        relayMsgHandler.sendMessage(relayMsgHandler.obtainMessage(0, (Object)alarmSt));
                        isRelayOccupied.set(false);
                    }
                    try {
                        // An interrupt from relay_sheet_Dismissed lands here. The loop still ends
                        // only when the sheet stops showing, which dismiss has already done.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    private void relay_Btn_Function() {
        // In playback the relay sheet is only ever closed, never opened.
        if (isPlayBack || relayBtnsheet_Dlg.isShowing() == true) {
            relay_sheet_Dismissed();
        }
        else {
            // The PTZ sheet and the relay sheet use the same spot, so only one is shown at a time.
            ptzCtrlBtnsheet_Dlg.dismiss();
            if (isPortrait)
                relayBtnsheet_Dlg.showAsDropDown(findViewById(R.id.labelTimer), 0, 0);
            else {
                // In landscape the sheet is moved up by the toolbar height plus its own height, so
                // it sits just above the toolbar. The content height can be 0 before the first
                // layout.
                relayBtnsheet_Dlg.showAsDropDown(
                    main_ToolBar,
                    0, -main_ToolBar.getHeight() - relayBtnsheet_Dlg.getContentView().getHeight());
            }

            if ( null == bottomSheetThread ) {
                relayStatUpdateTreadCreate();
                bottomSheetThread.start();
            }
            else if ( null != bottomSheetThread && !bottomSheetThread.isAlive() ){
                bottomSheetThread.start();
            }
        }
    }

    private void relay_sheet_Dismissed() {
        relayBtnsheet_Dlg.dismiss();
        if ( null != bottomSheetThread ) {
            bottomSheetThread.interrupt();
            bottomSheetThread = null;
        }
    }

    // Relay buttons 01-08 map to the low byte of the alarm-out state, 09-16 to the high byte
    private void relaySheet_Btn_Function(int vid, boolean checked) {
        // A toggle made while a poll or another toggle holds the flag is dropped, not queued.
        if( false == isRelayOccupied.compareAndSet(false, true) )
            return;

        // The current state is read first so that only this relay's bit changes and the other
        // relays keep their values.
        Alarm_state alarmSt = new Alarm_state();
        MapCtrl.GetAlarmOutState(m_device_data.m_dev_name, alarmSt);

        if (vid == R.id.relayTgl_Btn01 || vid == R.id.relayTgl_Btn09) {
            // Button 01 gives bit 0 (0x0001) and button 09 gives bit 8 (0x0100). Button 08 gives
            // 0x0080 and button 16 gives 0x8000.
            int nBit = (vid == R.id.relayTgl_Btn01) ? 0x01 << (8 * 0) :
                               0x01 << (8 * 1);
            // The cast to short keeps the low 16 bits; bit 15 from button 16 becomes the sign
            // bit, so the state is cut back to 16 bits where it is sent.
            alarmSt.alarmOut_State = (short) (checked ?
                alarmSt.alarmOut_State | nBit :
                alarmSt.alarmOut_State & ~nBit);
        }
        if (vid == R.id.relayTgl_Btn02 || vid == R.id.relayTgl_Btn10) {
            int nBit = (vid == R.id.relayTgl_Btn02) ? 0x02 << (8 * 0) :
                               0x02 << (8 * 1);
            alarmSt.alarmOut_State = (short) (checked ?
                alarmSt.alarmOut_State | nBit :
                alarmSt.alarmOut_State & ~nBit);
        }
        if (vid == R.id.relayTgl_Btn03 || vid == R.id.relayTgl_Btn11) {
            int nBit = (vid == R.id.relayTgl_Btn03) ? 0x04 << (8 * 0) :
                               0x04 << (8 * 1);
            alarmSt.alarmOut_State = (short) (checked ?
                alarmSt.alarmOut_State | nBit :
                alarmSt.alarmOut_State & ~nBit);
        }
        if (vid == R.id.relayTgl_Btn04 || vid == R.id.relayTgl_Btn12) {
            int nBit = (vid == R.id.relayTgl_Btn04) ? 0x08 << (8 * 0) :
                               0x08 << (8 * 1);
            alarmSt.alarmOut_State = (short) (checked ?
                alarmSt.alarmOut_State | nBit :
                alarmSt.alarmOut_State & ~nBit);
        }
        if (vid == R.id.relayTgl_Btn05 || vid == R.id.relayTgl_Btn13) {
            int nBit = (vid == R.id.relayTgl_Btn05) ? 0x10 << (8 * 0) :
                               0x10 << (8 * 1);
            alarmSt.alarmOut_State = (short) (checked ?
                alarmSt.alarmOut_State | nBit :
                alarmSt.alarmOut_State & ~nBit);
        }
        if (vid == R.id.relayTgl_Btn06 || vid == R.id.relayTgl_Btn14) {
            int nBit = (vid == R.id.relayTgl_Btn06) ? 0x20 << (8 * 0) :
                               0x20 << (8 * 1);
            alarmSt.alarmOut_State = (short) (checked ?
                alarmSt.alarmOut_State | nBit :
                alarmSt.alarmOut_State & ~nBit);
        }
        if (vid == R.id.relayTgl_Btn07 || vid == R.id.relayTgl_Btn15) {
            int nBit = (vid == R.id.relayTgl_Btn07) ? 0x40 << (8 * 0) :
                               0x40 << (8 * 1);
            alarmSt.alarmOut_State = (short) (checked ?
                alarmSt.alarmOut_State | nBit :
                alarmSt.alarmOut_State & ~nBit);
        }
        if (vid == R.id.relayTgl_Btn08 || vid == R.id.relayTgl_Btn16) {
            int nBit = (vid == R.id.relayTgl_Btn08) ? 0x80 << (8 * 0) :
                               0x80 << (8 * 1);
            alarmSt.alarmOut_State = (short) (checked ?
                alarmSt.alarmOut_State | nBit :
                alarmSt.alarmOut_State & ~nBit);
        }
        MapCtrl.TriggerAlarmOut(m_device_data.m_dev_name, alarmSt.alarmOut_State & 0xFFFF);
        isRelayOccupied.set(false);
    }

    private void backup_Btn_Funciton() {
        // Backup works on one device only, so in multi-device mode the button does nothing.
        if(isMultipleDevice)
            return;
        H264Decoder.H264Thread_StopUpdate();

        Intent intent4 = new Intent();
        Bundle bundle = new Bundle();
        m_return = true;
        ActivityCommonAction.m_deviceView = DeviceView.this;

        if (m_is_rtsp) {
            closeRtspLiveVideo(dvr_Btn_title);
            long lState = MapCtrl.IsDeviceConnected(dvr_Btn_title);
            // A state of 3 skips the reconnect. Otherwise the RTSP link is reopened in playback
            // mode on a background thread, because ConnectToDevice and WAIT_Data block.
            if (lState != 3L)
                new Thread() {
                    @Override
                    public void run() {
                        MapCtrl.SetRtspPlaybackFlag(dvr_Btn_title, true);
                        MapCtrl.ConnectToDevice(dvr_Btn_title, true, true);

                        // The high 32 channel bits come from m_ch_bits32[0] and the low bits from
                        // m_ch_bits[0], joined into one long channel mask.
                        long selectCH = Converter.IntLoHi2Long(
                            m_ch_bits32[0], m_ch_bits[0]);
                        WAIT_Data(dvr_Btn_title, Rtsp_PB.SbT, -1, selectCH);
                    }
                }.start();
        }
        // The playback flags are set right after the thread starts, without waiting for the
        // connection.
        isPlayBack = true;
        isPlaying = true;
        m_is_SbT = true;
        m_is_pb_normal_play = true;
        setPlayBack(true);
        m_isLaunchingChildActivity = true;

        bundle.putString("dev_name", dvr_Btn_title);
        bundle.putInt("StreamType", m_stream_type);
        intent4.putExtras(bundle);
        intent4.setClass(DeviceView.this, Backup.class);
        startActivityForResult(intent4, 5);
    }

    private void setPtzCtrlBtnsheet_DlgShow(boolean isShow) {
        if (isShow) {
            if (isPortrait)
                ptzCtrlBtnsheet_Dlg.showAsDropDown(findViewById(R.id.labelTimer), 0, 0);
            else {
                ptzCtrlBtnsheet_Dlg.showAsDropDown(
                    main_ToolBar,
                    0, -main_ToolBar.getHeight() - ptzCtrlBtnsheet_Dlg.getContentView().getHeight());
            }
        }
        else
            ptzCtrlBtnsheet_Dlg.dismiss();
    }

    private void ptzCtrl_Btn_Function() {
        relay_sheet_Dismissed();
        resetZoomParameter();

        if (ptzCtrlBtnsheet_Dlg.isShowing()) {
            setPtzCtrlBtnsheet_DlgShow(false);
        }
        else if (!isPlayBack) {
            // PTZ control is offered only in single-view layout, and only when a shown view has
            // PTZ.
            if (currentSplitViewCount == 1) {
                boolean isShow = false;
                // The sheet is hidden as well as shown through this value, so an open sheet closes
                // when no shown view supports PTZ.
                for (int i = 0; i < 75; i++) {
                    if (objArrayView[i].is_Show && objArrayView[i].is_PTZ) {
                        isShow = true;
                        break;
                    }
                }
                setPtzCtrlBtnsheet_DlgShow(isShow);
            }
        }
    }

    private void ptz_Btn_Function() {
        Log.i("DeviceView", "ptz_Btn_Function()");
        // Bar modes 4 and 5 come back to 4. Any other mode goes to 1.
        selectBarMode(nowBarMode == 4 || nowBarMode == 5 ? 4 : 1);
    }

    private void playback_gotoMain_Btn_Function() { selectBarMode(5); }
    private void playback_gotoSlider_Btn_Function() { selectBarMode(10); }
    private void slider_gotoPlayback_Btn_Function() { selectBarMode(4); }

    /**
     * Every button is first set back to its normal image and isPlaying is cleared. Then only the
     * button for cmd gets its pressed image, and only PB_PLAY sets isPlaying again.
     */
    private void ChangeAllPlayBackBtn(int cmd) {
        if (!isPortrait) {
            resetViewTimeCount();
        }
        playback_ForwardToEnd_Btn.setImageResource(R.drawable.singlestep);
        playback_Forward_Btn.setImageResource(R.drawable.fastforward);
        playback_PlayAndPause_Btn.setImageResource(R.drawable.playpluse);
        playback_Stop_Btn.setImageResource(R.drawable.playstop);
        playback_Rewind_Btn.setImageResource(R.drawable.fastbackward);
        playback_GoBack_Btn.setImageResource(R.drawable.fastgoback);
        isPlaying = false;

        if (cmd == PB_ENUM.PB_FB.get_value()) {
            playback_Rewind_Btn.setImageResource(R.drawable.fastbackward_down);
        }
        if (cmd == PB_ENUM.PB_FF.get_value()) {
            playback_Forward_Btn.setImageResource(R.drawable.fastforward_down);
        }
        if (cmd == PB_ENUM.PB_PLAY.get_value()) {
            playback_PlayAndPause_Btn.setImageResource(R.drawable.playpluse_down);
            isPlaying = true;
        }
        if (cmd == PB_ENUM.PB_STOP.get_value()) {
            playback_Stop_Btn.setImageResource(R.drawable.playstop_down);
        }
    }

    private void playback_PlayAndPause_Btn_Function() {
        if (!isPlaying) {
            ChangeAllPlayBackBtn(PB_ENUM.PB_PLAY.get_value());
            // Local playback sends command 3 and returns early, so m_is_pb_normal_play and the
            // device flags stay as they were.
            if (isLocalPB) {
                sendPlayBackcmd(
                    3, "Playback");
                return;
            }
            m_is_pb_normal_play = true;
            if(isMultipleDevice)
            {
                playback_MultipleDevice_cmd(PB_ENUM.PB_PLAY.get_value(), (short)0, (short)0);
            }
            else
            {
                MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_PLAY.get_value(), (short) 0, (short) 0);

                DeviceContent content = getDeviceContent(dvr_Btn_title);
                // A device behind a DVR/CMS server gets the flag on the server entry as well as on
                // its own name.
                if ("DVR/CMS Server".equals(content.dev_type)) {
                    MapCtrl.setPlaybackFlags(content.server_name, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
                }
                MapCtrl.setPlaybackFlags(dvr_Btn_title, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
            }
        } else {
            ChangeAllPlayBackBtn(PB_ENUM.PB_PAUSE.get_value());
            // Local playback pauses the local file (command 4) as play does, not the remote DVR.
            if (isLocalPB) {
                sendPlayBackcmd(4, "Playback");
                return;
            }
            m_is_pb_normal_play = false;
            if(isMultipleDevice)
            {
                playback_MultipleDevice_cmd(PB_ENUM.PB_PAUSE.get_value(), (short)0, (short)0);
            }
            else
            {
                MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_PAUSE.get_value(), (short) 0, (short) 0);

                DeviceContent content = getDeviceContent(dvr_Btn_title);
                if ("DVR/CMS Server".equals(content.dev_type)) {
                    MapCtrl.setPlaybackFlags(content.server_name, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
                }

                MapCtrl.setPlaybackFlags(dvr_Btn_title, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
            }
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


	/**
	 * This resets the go-back state to its starting values: a count of 1 and zero times. In
	 * multi-device mode every device entry is reset instead of the fields of this view.
	 */
	private void clearGoBackParameter()
	{
		if (isMultipleDevice)
		{
			// This assumes currentDevices holds at least 75 entries, the same count as
			// objArrayView.
			for (int i = 0; i < 75; i++)
			{
				currentDevices[i].goBack_count = 1;
				currentDevices[i].last_PB_time = 0;
				currentDevices[i].tmp_PB_time = 0;
				currentDevices[i].PB_time = 0;
			}
		}
		else
		{
			goBack_count = 1;
			last_PB_time = 0;
			tmp_PB_time = 0;
			PB_time = 0;
		}
	}


	private void playback_MultipleDevice_cmd(int tmp_CMD_INDEX, short tmp_CMD_FRAME_COUNT, short tmp_CMD_FRAME_SPEED)
	{
		List<String> devName = new ArrayList();
		int currentCount = this.currentSplitViewCount;
		// This selects the cells shown on the current page. For example, page 2 with 4 views
		// covers indices 8 to 11, and the limit is 12.
		int start_index = splitPageNumber * currentCount;
		int limit = start_index + currentCount;
		// A packed command carries its parameter in the high 16 bits and its code in the low 16.
		// For example, 0x00030005 gives parameter 3 and code 5.
		int CmdParameter = (tmp_CMD_INDEX >> 16) & 0xFFFF;
		int cmdCode = tmp_CMD_INDEX & 0xFFFF;
		devName.clear();
		for(int i = start_index; i <limit; i++)
		{
			// One device can fill several split cells. The name list makes each device get the
			// command only once per call.
			if(!devName.contains(currentDevices[i].dev_name))
			{
				// Go-back sends no playback command. It only marks normal play and asks for the
				// time queue to be cleared.
				if (cmdCode == Message_H.PB_ENUM.PB_GO_BACK.get_value())
				{
					m_is_pb_normal_play = true;
					getPB_avg_goback_time(currentDevices[i].dev_name);
					// A device reached through a CMS server also gets the same flags on its server
					// entry, not just under its own name.
					if (("DVR/CMS Server").equals(currentDevices[i].dev_type))
					{
						MapCtrl.setPlaybackFlags(currentDevices[i].cms_server,
							PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
						// To set clear time queue
						MapCtrl.setPlaybackFlags(currentDevices[i].cms_server,
							PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
					}
					// To set is normal play or go back
					MapCtrl.setPlaybackFlags(currentDevices[i].dev_name,
						PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
					// To set clear time queue
					MapCtrl.setPlaybackFlags(currentDevices[i].dev_name,
						PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
				}
				else
				{
					// The parameter and code are packed again into a long, with the parameter
					// shifted back to bits 16 to 31.
					MapCtrl.SetPlaybackCmd(currentDevices[i].dev_name,
						(((long) CmdParameter << 16) | cmdCode), tmp_CMD_FRAME_COUNT, tmp_CMD_FRAME_SPEED);
					if (("DVR/CMS Server").equals(currentDevices[i].dev_type))
					{
						MapCtrl.setPlaybackFlags(currentDevices[i].cms_server,
							PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
					}
					// To set is normal play or go back
					MapCtrl.setPlaybackFlags(currentDevices[i].dev_name,
						PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
				}
				devName.add(currentDevices[i].dev_name);
			}
		}
		devName.clear();
	}

	private void ptzCtrl_backToBar1_Btn_Function()
	{
		selectBarMode( 0 );
	}

	public void ptzCtrl_ALLFunction_Btn_Function( View v , boolean isDown)
	{
		Log.i("DeviceView" ,"ptzCtrl_ALLFunction_Btn_Function()");
		int rc = 0;
		if( !isPortrait )
		{
			// In landscape, any PTZ press restarts the toolbar countdown. If the frame is hidden,
			// it is shown again and the one-second timer is started.
			viewTimeCount = 4;
			if(!FrameLayout01.isShown())
			{
				setHiddenView(false);
				TimerViewHandler.postDelayed(resetTimerView_Delay, 1000);
			}

		}
		if(isDown)
		{
			//no cancel auto paning after frequently we can use pan
			if(v.getId()!= R.id.seq_btn)
			{
				ptzCtrl_SEQ_Btn.setImageResource(R.drawable.seq_btn);
				SEQ_state = false;
			}
			else if(v.getId()!= R.id.pan_btn)
			{
				ptzCtrl_AutoPan_Btn.setImageResource(R.drawable.pan_btn);
				auto_Pan_state = false;
			}
		}

		if(v.getId() == R.id.zoomin_Btn)
		{
			desLabel.setText(ActivityCommonAction.getResString(R.string.STR_PTZ_ZOOM_IN));
			desLabel_anim();
			rc = Message_H.VtSendPtzKey.RM_KEY_ZOOM_IN.get_value();
		}
		else if(v.getId() == R.id.zoomout_Btn)
		{
			desLabel.setText(ActivityCommonAction.getResString(R.string.STR_PTZ_ZOOM_OUT));
			desLabel_anim();
			rc = Message_H.VtSendPtzKey.RM_KEY_ZOOM_OUT.get_value();
		}
		else if(v.getId() == R.id.pan_btn)
		{
			// Auto-pan and SEQ toggle only on the press. On release, rc stays 0 and that 0 is sent
			// with isDown false.
			if(isDown)
			{
				desLabel.setText(ActivityCommonAction.getResString(R.string.STR_PTZ_AUTOPAN));
				desLabel_anim();
				if(auto_Pan_state==false)
				{
					rc = Message_H.VtSendPtzKey.RM_KEY_AUTOPAN_RUN.get_value();
					ptzCtrl_AutoPan_Btn.setImageResource(R.drawable.pan_btn_down);
				}
				else
				{
					rc = Message_H.VtSendPtzKey.RM_KEY_AUTOPAN_STOP.get_value();
					ptzCtrl_AutoPan_Btn.setImageResource(R.drawable.pan_btn);
				}
				auto_Pan_state = !auto_Pan_state;
			}
		}
		else if(v.getId() == R.id.seq_btn)
		{
			if(isDown)
			{
				desLabel.setText(ActivityCommonAction.getResString(R.string.STR_PTZ_SEQ));
				desLabel_anim();
				if(SEQ_state ==false)
				{
					rc = Message_H.VtSendPtzKey.RM_KEY_SEQ_ON.get_value();
					ptzCtrl_SEQ_Btn.setImageResource(R.drawable.seq_btn_down);
				}
				else
				{
					rc = Message_H.VtSendPtzKey.RM_KEY_SEQ_OFF.get_value();
					ptzCtrl_SEQ_Btn.setImageResource(R.drawable.seq_btn);
				}
				SEQ_state = !SEQ_state;

			}
		}
		else if(v.getId() == R.id.focusin_Btn)
		{
			desLabel.setText(ActivityCommonAction.getResString(R.string.STR_PTZ_FOCUS_FAR));
			desLabel_anim();
			rc = Message_H.VtSendPtzKey.RM_KEY_FOCUS_PLUS.get_value();
		}
		else if(v.getId() == R.id.focusout_Btn)
		{
			desLabel.setText(ActivityCommonAction.getResString(R.string.STR_PTZ_FOCUS_NEAR));
			desLabel_anim();
			rc = Message_H.VtSendPtzKey.RM_KEY_FOCUS_MINUS.get_value();
		}
		else if(v.getId() == R.id.irisin_Btn)
		{
			desLabel.setText(ActivityCommonAction.getResString(R.string.STR_PTZ_IRIS_INC));
			desLabel_anim();
			rc = Message_H.VtSendPtzKey.RM_KEY_IRIS_PLUS.get_value();
		}
		else if(v.getId() == R.id.irisout_Btn)
		{
			desLabel.setText(ActivityCommonAction.getResString(R.string.STR_PTZ_IRIS_DEC));
			desLabel_anim();
			rc = Message_H.VtSendPtzKey.RM_KEY_IRIS_MINUS.get_value();
		}
		else if (v.getId() == R.id.moveUp_Btn ||
				v.getId() == R.id.moveDown_Btn || v.getId() == R.id.moveLeft_Btn ||
				v.getId() == R.id.moveRight_Btn || v.getId() == R.id.moveUpperLeft_Btn ||
				v.getId() == R.id.moveUpperRight_Btn || v.getId() == R.id.moveDownLeft_Btn ||
				v.getId() == R.id.moveDownRight_Btn)
		{
			// The predefined click effect needs API 29, so older devices move without haptic
			// feedback.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			{
				VibrationEffect vibe = VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK);
				vibrator.vibrate(vibe);
			}

			if (v.getId() == R.id.moveUp_Btn)
				rc = Message_H.VtSendPtzKey.RM_KEY_UP.get_value();
			else if (v.getId() == R.id.moveDown_Btn)
				rc = Message_H.VtSendPtzKey.RM_KEY_DOWN.get_value();
			else if (v.getId() == R.id.moveLeft_Btn)
				rc = Message_H.VtSendPtzKey.RM_KEY_LEFT.get_value();
			else if (v.getId() == R.id.moveRight_Btn)
				rc = Message_H.VtSendPtzKey.RM_KEY_RIGHT.get_value();
			else if (v.getId() == R.id.moveUpperLeft_Btn)
				rc = Message_H.VtSendPtzKey.RM_KEY_UP_LEFT.get_value();
			else if (v.getId() == R.id.moveUpperRight_Btn)
				rc = Message_H.VtSendPtzKey.RM_KEY_UP_RIGHT.get_value();
			else if (v.getId() == R.id.moveDownLeft_Btn)
				rc = Message_H.VtSendPtzKey.RM_KEY_DOWN_LEFT.get_value();
			else if (v.getId() == R.id.moveDownRight_Btn)
				rc = Message_H.VtSendPtzKey.RM_KEY_DOWN_RIGHT.get_value();
		}
		else
			return;
		// The channel is narrowed to short for the PTZ call.
		MapCtrl.SendPTZKeyCode(dvr_Btn_title, (short) mainChannel, isDown, rc, 0);
		System.out.println( "ptzCtrl_ALLFunction_Btn_Function OVER" );

	}
	private void PTZ_MoveCtrl(Point touchPoint, boolean isDown)
	{
		Point centerPoint;
		System.out.printf("Point ( %d , %d)\n", touchPoint.x, touchPoint.y);
		// Landscape on a phone: swap the screen dimensions
		if(!isPortrait && !ActivityCommonAction.isTablet)
		{
			centerPoint= new Point(ActivityCommonAction.DM_HEIGHT/2, ActivityCommonAction.DM_WIDTH/2);
		}
		else
		{
			centerPoint= new Point(ActivityCommonAction.DM_WIDTH/2, ActivityCommonAction.DM_HEIGHT/2);
		}
		System.out.printf("center Point %d , %d", centerPoint.x, centerPoint.y);
		System.out.printf("Touch Point %d , %d", touchPoint.x, touchPoint.y);

		System.out.printf("m_frame_screen_height%d", m_frame_screen_height);

		int boundary = m_frame_screen_height;


		// On release keyCode is not recomputed. The key from the last press is sent with isDown
		// false.
		if(isDown)
		{
			// 1. touch point hit the interest range
			if( Math.abs(touchPoint.x-centerPoint.x) > (centerPoint.x/2) &&
				Math.abs(touchPoint.y-centerPoint.y) > (boundary/4))
			{
				//move diagonal
				if(touchPoint.x-centerPoint.x>0)
				{
					if(touchPoint.y-centerPoint.y>0)
					{
						//Right Down
						keyCode = Message_H.VtSendPtzKey.RM_KEY_DOWN_RIGHT.get_value();
					}
					else
					{
						//Right Up
						keyCode = Message_H.VtSendPtzKey.RM_KEY_UP_RIGHT.get_value();
					}
				}
				else
				{
					if(touchPoint.y-centerPoint.y>0)
					{
						//Left Down
						keyCode = Message_H.VtSendPtzKey.RM_KEY_DOWN_LEFT.get_value();
					}
					else
					{
						//Left Up
						keyCode = Message_H.VtSendPtzKey.RM_KEY_UP_LEFT.get_value();
					}
				}
				System.out.printf("PTZ_Diagonal :" +keyCode);
			}
			else if(Math.abs(touchPoint.x-centerPoint.x)> Math.abs(touchPoint.y-centerPoint.y))
			{
				//moving x-axis
				if(touchPoint.x-centerPoint.x>0)
				{
					//Right
					keyCode = Message_H.VtSendPtzKey.RM_KEY_RIGHT.get_value();
				}
				else
				{
					//Left
					keyCode = Message_H.VtSendPtzKey.RM_KEY_LEFT.get_value();
				}
			}
			else
			{
				//moving y-axis
				if(touchPoint.y-centerPoint.y>0)
				{
					//Down
					keyCode = Message_H.VtSendPtzKey.RM_KEY_DOWN.get_value();
				}
				else
				{
					//Up
					keyCode = Message_H.VtSendPtzKey.RM_KEY_UP.get_value();
				}
			}
		}

		System.out.printf("keyCode %d\n", keyCode);

		// -1 means no direction is set, and then nothing is sent.
		if(keyCode != -1)
		{
			MapCtrl.SendPTZKeyCode(dvr_Btn_title, (short) mainChannel, isDown, keyCode, 0);
		}
	}
	private void ptzCtrl_Goto_Btn_Function()
	{
		selectBarMode( 3 );
	}

	private void ptzCtrl_SetPreset_Btn_Function()
	{
		ptzCtrl_callSetPreset_Btn_Function();
		// The count is pushed far below the 4 used when the toolbar is shown, while the preset
		// page is open.
		viewTimeCount = -100;
		is_setPreset_page = true;
	}

	private void ptzCtrl_ClearPreset_Btn_Function()
	{
		ptzCtrl_callClearPreset_Btn_Function();
		viewTimeCount = -100;
		is_clearPreset_page = true;
	}
	private void ptzCtrl_goToptzBar1_Btn_Function()
	{
		selectBarMode( 2 );
	}
	public void ptzCtrl_gotoSide_Btn_Function(View v )
	{
		if( v.getId() == R.id.PTZ_Btn0)
			ptzCtrl_gotoSide( 0 );
		else if( v.getId() == R.id.PTZ_Btn1 )
			ptzCtrl_gotoSide( 1 );
		else if( v.getId() == R.id.PTZ_Btn2 )
			ptzCtrl_gotoSide( 2 );
		else if( v.getId() == R.id.PTZ_Btn3 )
			ptzCtrl_gotoSide( 3 );
		else if( v.getId() == R.id.PTZ_Btn4 )
			ptzCtrl_gotoSide( 4 );
		else if( v.getId() == R.id.PTZ_Btn5 )
			ptzCtrl_gotoSide( 5 );
		// The goto page flag is cleared even if the view matched none of the six preset buttons.
		is_goto_page = false;
	}

	private void ptzCtrl_callGoto_Btn_Function()
	{
		selectBarMode( 6 );
	}
	/**
	 * Going to a preset first turns SEQ and auto-pan off, so the button images match the camera
	 * state.
	 */
	private void ptzCtrl_gotoSide( int ch )
	{
		int rc = Message_H.VtSendPtzKey.RM_KEY_GOTO_PRESET.get_value();
		ptzCtrl_SEQ_Btn.setImageResource( R.drawable.seq_btn);
		SEQ_state = false;
		ptzCtrl_AutoPan_Btn.setImageResource( R.drawable.pan_btn);
		auto_Pan_state = false;
		MapCtrl.SendPTZKeyCode(dvr_Btn_title, (short) mainChannel, true, rc, ch );
	}
	private void ptzCtrl_callSetPreset_Btn_Function()
	{
		selectBarMode( 7 );
	}

	/**
	 * After the preset is stored, the bar returns to mode 2.
	 */
	private void ptzCtrl_setPositionNumber( int ch )
	{
		int rc = Message_H.VtSendPtzKey.RM_KEY_SET_PRESET.get_value();
		ptzCtrl_SEQ_Btn.setImageResource( R.drawable.seq_btn );
		SEQ_state = false;
		ptzCtrl_AutoPan_Btn.setImageResource( R.drawable.pan_btn );
		auto_Pan_state = false;
		MapCtrl.SendPTZKeyCode(dvr_Btn_title, (short) mainChannel, true, rc, ch );

		selectBarMode( 2 );
	}
	private void ptzCtrl_callClearPreset_Btn_Function()
	{
		selectBarMode( 8 );
	}
	/**
	 * After the preset is cleared, the bar returns to mode 2.
	 */
	private void ptzCtrl_clearPositionNumber( int ch )
	{
		int rc = Message_H.VtSendPtzKey.RM_KEY_CLR_PRESET.get_value();
		ptzCtrl_SEQ_Btn.setImageResource( R.drawable.seq_btn );
		SEQ_state = false;
		ptzCtrl_AutoPan_Btn.setImageResource( R.drawable.pan_btn );
		auto_Pan_state = false;
		MapCtrl.SendPTZKeyCode(dvr_Btn_title, (short) mainChannel, true, rc, ch );

		selectBarMode( 2 );
	}

	/**
	 * Type 0 shows the playback dialog, and any other type requests that it be hidden.
	 */
	private void setPlaybackCtrlDlgStat( int type )
	{
		Log.i( "Height Check" , "Layout Param :" + labelTimer.getLayoutParams());

		if( type == 0 )
		{
			if( isPortrait )
			{
				playbackCtrl_Dlg.showAsDropDown(findViewById(R.id.labelTimer), 0 , 0 );
			}
			else
			{
				// A negative y offset of the toolbar height plus the popup height places the
				// dialog above the toolbar instead of below it.
				playbackCtrl_Dlg.showAsDropDown( main_ToolBar ,  0
						, ( main_ToolBar.getHeight() * -1 )- playbackCtrl_Dlg.getContentView().getHeight());

			}
		}
		else
		{
			// While the user is holding a control, the dialog is not closed and its countdown
			// restarts instead.
			if( !isUserHolding )
				playbackCtrl_Dlg.dismiss();
			else
				resetViewTimeCount();
		}
	}
	private void SearchBy()
	{
		Log.i("DeviceView" ,"SearchBy()");

		selectBarMode( 4 );
		ChangeAllPlayBackBtn( PB_ENUM.PB_PLAY.get_value());
		// Both flags are set before the images are reset, so the view starts in playing state.
		isPlayBack = true;
		isPlaying = true;
		for( int i = 0 ; i < 75 ; i++ )
		{
			// In multi-device mode each cell shows the bitmap for its device's channel. Otherwise
			// cell i uses bitmap i, so ImgCH_Bitmap needs 75 entries.
			if(isMultipleDevice && currentDevices != null)
				objArrayView[i].img.setImageBitmap(ImgCH_Bitmap[currentDevices[i].ch]);
			else
				objArrayView[i].img.setImageBitmap(ImgCH_Bitmap[i]);
		}
		resetZoomParameter();


	}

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
                                        MapCtrl.SwitchVideoStreamType(dvr_Btn_title, -1);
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

  /**
   * Leaves zoom mode. Channel size is pushed to MapCtrl and the zoom record flag is cleared before
   * m_mode is set to 0, because the UpdateChs refresh only runs while m_mode still shows zoom.
   */
  private void resetZoomParameter(){
  
      MapCtrl.setChannelWidthHeight(m_frame_screen_width, m_frame_screen_height);
      MapCtrl.setChannelIsRecordForZoomMode(0);
      if(m_mode != 0)MapCtrl.UpdateChs(dvr_Btn_title);
      Matrix matrix = new Matrix();
      m_mode=0;
      m_is_zooming=false;
      m_is_mlutiPoint_action = false;
      m_nowCH_has_video_update = false;
      // Checking slot 0 alone stands for all 75 views, so the loop runs only when zoom left a
      // non-FIT_XY scale type. All 75 views are then reset to FIT_XY with an identity-scale
      // matrix.
      if (false == objArrayView[0].img.getScaleType().equals(ImageView.ScaleType.FIT_XY)){
        
        for(int k = 0;k< 75; k++){
          objArrayView[k].img.setScaleType(ImageView.ScaleType.FIT_XY);
          matrix.setScale(1f, 1f);
          objArrayView[k].img.setImageMatrix(matrix);
        }
      }
      // Scale 1 is the floor that avoidImageOutOfLimitInZoomMode clamps to.
      default_W_ZOOM_SCALE  = 1f;
      default_H_ZOOM_SCALE  = 1f;  
  }

  

   /**
    * Clamps a pinch or drag result so the picture can never shrink below the default scale or be
    * panned past its edges. Writes the clamped values back into zoom_matrix and matrixValues, and
    * returns the same matrix. Example: view width 400, default scale 1, current scale 2 gives a
    * right margin of 0, so the x translation stays within -400..0.
    */
   private Matrix avoidImageOutOfLimitInZoomMode(ImageView iv,Matrix zoom_matrix,float[] matrixValues){
      int viewWidth = iv.getWidth();
      int viewHeight = iv.getHeight();
      zoom_matrix.getValues(matrixValues);
           
      float currentScaleW = matrixValues[Matrix.MSCALE_X];
      float currentScaleH = matrixValues[Matrix.MSCALE_Y];
      float currentTransW = matrixValues[Matrix.MTRANS_X];
      float currentTransH = matrixValues[Matrix.MTRANS_Y];
      // Right margin is the part of the view left uncovered at the default scale. Example: width
      // 400 and default scale 2 give 400 - 200 = 200; at scale 1 it is 0.
      float zoomRightMarginW =  viewWidth  - viewWidth / default_W_ZOOM_SCALE ;
      float zoomRightMarginH =  viewHeight - viewHeight / default_H_ZOOM_SCALE ;
           
      if(currentScaleW < default_W_ZOOM_SCALE * 1.0f){
         currentScaleW = default_W_ZOOM_SCALE * 1.0f;
            
      }
      if(currentScaleH < default_H_ZOOM_SCALE * 1.0f){
         currentScaleH = default_H_ZOOM_SCALE * 1.0f;
            
      }            

      // Positive translation would open a gap on the left, so pinning it to 0 keeps the left edge
      // of the image on the view's left edge.
      if(currentTransW > 0){
         currentTransW = 0;
      }else if(currentTransW < -(currentScaleW * viewWidth - viewWidth - zoomRightMarginW * currentScaleW)){
         currentTransW = -(currentScaleW * viewWidth - viewWidth - zoomRightMarginW * currentScaleW);
      }
          
      if(currentTransH > 0){
          currentTransH = 0;
      }else if(currentTransH < -(currentScaleH * viewHeight - viewHeight - zoomRightMarginH * currentScaleH)){
          currentTransH = -(currentScaleH * viewHeight - viewHeight - zoomRightMarginH * currentScaleH);  
      }
      
      matrixValues[Matrix.MTRANS_X] = currentTransW;
      matrixValues[Matrix.MTRANS_Y] = currentTransH;
      matrixValues[Matrix.MSCALE_X] = currentScaleW;
      matrixValues[Matrix.MSCALE_Y] = currentScaleH;
           
      zoom_matrix.setValues(matrixValues);
           
      return zoom_matrix;
  }

   private void closeAllSubView(){
      chView.setVisibility(View.INVISIBLE);
      chViewLand.setVisibility(View.INVISIBLE);
      chViewP2.setVisibility(View.INVISIBLE);
      chViewLandP2.setVisibility(View.INVISIBLE);
      chViewPageNum = 1;
      splitView.setVisibility(View.INVISIBLE);
      splitViewP2.setVisibility(View.INVISIBLE);
      splitViewPageNum = 1;
      nowSelectDevice = lastSelectDevice;
      if(m_mirrorAlertDlg != null && m_mirrorAlertDlg.isShowing()){
         m_mirrorAlertDlg.dismiss();
      }
      if(m_videoStreamAlertDlg != null && m_videoStreamAlertDlg.isShowing()){
         m_videoStreamAlertDlg.dismiss();
      }
   }

   @Override
   public void onLowMemory(){
     super.onLowMemory();
     Log.i("DeviceView", "===================");
     Log.i("DeviceView", "=== onLowMemory ===");
     Log.i("DeviceView", "===================");
   }   
    /**
     * Hides the selection frame once its countdown reaches zero and neither the channel list nor
     * the device dialog is open. Otherwise it tries again in one second. Every check lowers
     * nowSelectTimeCount, even when another condition blocks the close. nowSelectCh of -1 means no
     * frame is shown, and the counter is then only zeroed.
     */
    private void closeCamFrame(){
    
      if(nowSelectCh != -1)
      {
          System.out.println("closeCamFrame()  nowSelectTimeCount:"+nowSelectTimeCount);
          if(isPortrait){
               // Portrait mode checks chView and landscape mode checks chViewLand, because each
               // orientation has its own channel list.
               if(nowSelectTimeCount-- <= 0
                   && chView.getVisibility() == View.INVISIBLE
                   && !m_selectDeviceAlertDlg.isShowing())
               {
                  camFrame.img.setVisibility(View.INVISIBLE);
                  nowSelectCh = -1;
               }
               else{
                    handler.postDelayed(closeCamFrame_Delay, 1000); 
               }
             
              }
          else{
               if(nowSelectTimeCount-- <= 0
                   && chViewLand.getVisibility() == View.INVISIBLE
                   && !m_selectDeviceAlertDlg.isShowing())
               {
                  camFrame.img.setVisibility(View.INVISIBLE);
                  nowSelectCh = -1;
               }
               else{
                    handler.postDelayed(closeCamFrame_Delay, 1000); 
               }
             }
            }else{
            nowSelectTimeCount = 0;
            }
  }
    
    /**
     * Always returns true. The channel lists are hidden first. The view is rebuilt only when the
     * orientation really changes from the current isPortrait state. Tablets also rerun
     * init_Controls after the screen size is measured again.
     */
    private boolean shouldAutorotateToInterfaceOrientation(Configuration newConfig) {
      
      chView.setVisibility(View.INVISIBLE);
      chViewLand.setVisibility(View.INVISIBLE);
      if(isPortrait)
      {
          if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
          {
            if(ActivityCommonAction.isTablet){
              ActivityCommonAction.ScreenResolutionInit(this);
              init_Controls();
            }
            else{
                ActivityCommonAction.ScreenResolutionInit(this);
            }
            showLandscapeView(false);     
          }
        
      }
      else
      {
          if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT )
          {
            if(ActivityCommonAction.isTablet){
              ActivityCommonAction.ScreenResolutionInit(this);
              init_Controls();
            }
            else{
              ActivityCommonAction.ScreenResolutionInit(this);
            }
            showPortraitView(false);     
          }
      }
      return true;
    } 
    
    /**
     * Rebuilds the portrait layout. The old single-channel frame size is captured before the loop
     * below overwrites m_frame_screen_width and m_frame_screen_height, so the zoom pan can be
     * rescaled afterwards.
     */
    private void showPortraitView(boolean change_rtsp_res){
        
        frameLayout_t.setOnTouchListener(null);
        
        // previous frame size, used to rescale the zoom translation of the single channel
        int old_frame_width = 0;
        int old_frame_height = 0;
        switch (currentSplitViewCount) {
            case 1:       
              if(m_mode == 1)
              {
                old_frame_width = m_frame_screen_width;
                old_frame_height = m_frame_screen_height;                  
              }
              break;
            default:   
              break;
        }
        if(m_googleMapObj != null)
        {
          m_googleMapObj.setCurrentSplitPortrait(1, 0);
          m_googleMapObj.refreshMap();
        }        
        int live_main_end_y = 0;
        for(int i= 0; i< 75 ; i++){
        
            // The size of the last shown view wins. In zoom mode the channel size in MapCtrl is
            // left alone, so the zoom state survives the change.
            if(objArrayView[i].is_Show)
            {
                objArrayView[i].setCurrentSplitPortrait(currentSplitViewCount,objArrayView[i].now_pos);
                m_frame_screen_width =objArrayView[i].w;
                m_frame_screen_height = objArrayView[i].h;
                if(m_mode == 0){
                  MapCtrl.setChannelWidthHeight(objArrayView[i].w, objArrayView[i].h);
                }
                
        			 if(!ActivityCommonAction.isTablet){
        				    live_main_end_y =  objArrayView[i].y + objArrayView[i].h;
        			 }
             }
        }     
        // Tablets place the GPS text at a fixed height instead. When the map is open it overrides
        // both, and the text sits just below the map.
        if(ActivityCommonAction.isTablet){
          live_main_end_y =  (ActivityCommonAction.DM_HEIGHT/2 + (ActivityCommonAction.DM_WIDTH*3/8));
        }
        if(m_open_google_map)
        {
        	live_main_end_y =  m_googleMapObj.getY() + m_googleMapObj.getHeight() ;
        }
        setHiddenView(false);
        m_gps_textview_x = 0;
        m_gps_textview_y = live_main_end_y;
        m_gps_textview_w = ActivityCommonAction.DM_WIDTH;
        m_gps_textview_h = ActivityCommonAction.DeviceList_Title_Btn_height;
       
        m_gpsTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(m_gps_textview_w,m_gps_textview_h,m_gps_textview_x,m_gps_textview_y));
        
        isPortrait = true;
        enableTouch = true;
        checkPTZPage();
        // A PTZ page that is still open keeps its view timer. Otherwise the timer is reset.
        if(is_gotoCust_page || is_setPreset_page || is_goto_page){}
        else{
            viewTimeCount = 0;   
        }
        // Zeroing the counter before closeCamFrame makes the selection frame hide right away if
        // nothing else holds it open.
        nowSelectTimeCount = 0;
        closeCamFrame();
        checkPTZPage();
        MapCtrl.UpdateAllChs();
        
        m_rtsp_res = getRTSPResolution(currentSplitViewCount);
     
        if(!change_rtsp_res)
        {
          changePageForRTSPLiveCHs();
        }       
        switch (currentSplitViewCount) {
            case 1:             //ONE  CH
            {
              if(m_mode == 1){
                   
                      // The scaled portrait bitmap is made once per channel from the source frame
                      // and cached. A live frame that has already arrived takes precedence over
                      // it.
                      if(ImgCH_Portrait[mainChannel] == null)
                      {
                        ImgCH_Portrait[mainChannel] = Bitmap.createScaledBitmap(ImgCH_Bitmap[mainChannel], m_frame_screen_width,m_frame_screen_height, false);//scale
                      }
                     
                      
                      if(!m_nowCH_has_video_update)
                      {
                        objArrayView[mainChannel].img.setImageBitmap(ImgCH_Portrait[mainChannel]);
                      }
                      float [] matrixValues = new float[9];
                      Matrix zoom_matrix = objArrayView[mainChannel].img.getImageMatrix();      
                      zoom_matrix.getValues(matrixValues);
                      // Translation is scaled by the ratio of new to old frame size, so the zoomed
                      // area stays in place. Example: a pan of -100 going from width 400 to 800
                      // becomes -200. This relies on old_frame_width and old_frame_height having
                      // been set above for m_mode 1.
                      matrixValues[Matrix.MTRANS_X] = (matrixValues[Matrix.MTRANS_X] * m_frame_screen_width)/old_frame_width;
                      matrixValues[Matrix.MTRANS_Y] = (matrixValues[Matrix.MTRANS_Y] * m_frame_screen_height)/old_frame_height;
                      zoom_matrix.setValues(matrixValues);                
                    
                      objArrayView[mainChannel].img.setImageMatrix(zoom_matrix);
                }
                break;
             }
            default:                    //SPLIT VIEW
                break;
        }

        if(is_recvAudio)audioRecv_Btn_Function(true);
        // Full-video control is dimmed and disabled in portrait and enabled again in landscape.
        fullVideo_Btn.setAlpha((float)0.3);
        fullVideo_Btn.setEnabled(false);
        
        relay_sheet_Dismissed();
        ptzCtrlBtnsheet_Dlg.dismiss();
    }
    
    /**
     * The landscape counterpart of showPortraitView. Here the frame receives touches through this
     * activity. While a PTZ custom, set or clear page is open, the hidden-view reset is delayed by
     * one second instead of applied at once.
     */
    private void showLandscapeView(boolean change_rtsp_res){
      
        frameLayout_t.setOnTouchListener(this);
        
        // previous frame size, used to rescale the zoom translation of the single channel
        int old_frame_width = 0;
        int old_frame_height = 0;
        switch (currentSplitViewCount) {
            case 1:
              if(m_mode == 1)
              {       
                      old_frame_width = m_frame_screen_width;
                      old_frame_height = m_frame_screen_height;                  
                  
              }
              break;
            default:   
              break;
        }
        if(m_googleMapObj != null)
        {
          m_googleMapObj.setCurrentSplitLandscape(1, 0);
          m_googleMapObj.refreshMap();
        }            
        checkPTZPage();
        if( (is_gotoCust_page || is_setPreset_page || is_clearPreset_page) && !change_rtsp_res){

              TimerViewHandler.postDelayed(resetTimerView_Delay, 1000); 
        }
        else{
              setHiddenView(true);
        }
        
        for(int j= 0;j< 75 ; j++){
           if(objArrayView[j].is_Show)
           {
               objArrayView[j].setCurrentSplitLandscape(currentSplitViewCount, objArrayView[j].now_pos);
               m_frame_screen_width =objArrayView[j].w;
               m_frame_screen_height = objArrayView[j].h;
               if(m_mode == 0){
                 MapCtrl.setChannelWidthHeight(objArrayView[j].w, objArrayView[j].h);
               }
           }
        }
        // Phones place the GPS bar along the bottom of the rotated screen, using DM_WIDTH as the
        // height. Tablets center it over a 4:3 area. Example: width 1280 and height 800 give x =
        // (1280 - 1066) / 2 = 107.
        if(!ActivityCommonAction.isTablet){
    			m_gps_textview_x = objArrayView[0].x;
    			m_gps_textview_y = ActivityCommonAction.DM_WIDTH -  (ActivityCommonAction.DeviceList_Title_Btn_height*5/8); 
    			m_gps_textview_w = ActivityCommonAction.DM_HEIGHT;
    			m_gps_textview_h = (ActivityCommonAction.DeviceList_Title_Btn_height*5/8);
    		}
    		else{
    			m_gps_textview_x = (ActivityCommonAction.DM_WIDTH - (ActivityCommonAction.DM_HEIGHT*4/3))/2;
    			m_gps_textview_y = ActivityCommonAction.DM_HEIGHT*9/10; 
    			m_gps_textview_w = ActivityCommonAction.DM_WIDTH;
    			m_gps_textview_h = ActivityCommonAction.DM_HEIGHT*9/10;
    		}
        m_gpsTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(m_gps_textview_w,m_gps_textview_h,m_gps_textview_x,m_gps_textview_y));
        
        isPortrait = false;
        enableTouch = true;
        
        nowSelectTimeCount = 0;    
        closeCamFrame();
        MapCtrl.UpdateAllChs();
        
        m_rtsp_res = getRTSPResolution(currentSplitViewCount);
  
        if(!change_rtsp_res)
        {
          changePageForRTSPLiveCHs();
        }       
        switch (currentSplitViewCount) {
            case 1:             //ONE  CH
            {
              if(m_mode == 1){
                    
                      ///////////////// use original video resource to scale/////////////////
                      if(ImgCH_Landscape[mainChannel] == null)
                      {
                         ImgCH_Landscape[mainChannel] = Bitmap.createScaledBitmap(ImgCH_Bitmap[mainChannel], m_frame_screen_width,m_frame_screen_height, false);//scale
                      }
                      
                      
                      if(!m_nowCH_has_video_update)
                      {
                        objArrayView[mainChannel].img.setImageBitmap(ImgCH_Landscape[mainChannel]);
                      }
                      
                      float[] matrixValues = new float[9];
                      Matrix zoom_matrix = objArrayView[mainChannel].img.getImageMatrix();      
                      zoom_matrix.getValues(matrixValues);  
                      matrixValues[Matrix.MTRANS_X] = (matrixValues[Matrix.MTRANS_X] * m_frame_screen_width)/old_frame_width;
                      matrixValues[Matrix.MTRANS_Y] = (matrixValues[Matrix.MTRANS_Y] * m_frame_screen_height)/old_frame_height;
                      zoom_matrix.setValues(matrixValues);               
                      
                      objArrayView[mainChannel].img.setImageMatrix(zoom_matrix);
                }
                break;
             }
            default:                    //SPLIT VIEW
                break;
        }

        if(is_recvAudio)audioRecv_Btn_Function(true);

        fullVideo_Btn.setAlpha(1.0f);
        fullVideo_Btn.setEnabled(true);
        
        relay_sheet_Dismissed();
        ptzCtrlBtnsheet_Dlg.dismiss();
        playbackCtrl_Dlg.dismiss();
    }
    
    /**
     * Reselects the bar mode of each open PTZ page, using mode 3, 6, 7 or 8. If more than one flag
     * is set, the last one checked wins.
     */
    private void checkPTZPage(){
    	
      		if(is_goto_page){
      			 selectBarMode(3);
      		}
      		
			if(is_gotoCust_page){
				selectBarMode(6);
			}
			
			if(is_setPreset_page){
				selectBarMode(7);
			}
			
			if(is_clearPreset_page){
				selectBarMode(8);
			}
    }

    /**
     * Finds and sizes every control on the screen. ptzCtrlBtnsheet_Dlg and playbackCtrl_Dlg must
     * already exist before this runs, because many buttons are looked up inside their content
     * views.
     */
    private void init_Controls()
    {
        alpha = AnimationUtils.loadAnimation(this, R.anim.alpha_animation);
        progress_layout = (LinearLayout)findViewById(R.id.progressLinearLayout);
        progress_layout.setVisibility(View.INVISIBLE);
        circleProgress = (ProgressBar)findViewById(R.id.circleProgressBar);

        // Alpha 200 out of 255 gives a partly transparent blue. SRC_ATOP draws the tint only where
        // the drawable already has pixels, so the button's shape is kept.
        PorterDuffColorFilter BlueColorFilter = new PorterDuffColorFilter(Color.argb(200, 73, 107, 154), PorterDuff.Mode.SRC_ATOP);

        back_Btn = (Button)findViewById(R.id.BTN_Back_Choice);
        Drawable drawableBackBtn = back_Btn.getBackground();
        // The cast assumes the layout gives this button a state-list background. Any other
        // drawable type throws ClassCastException here. The same holds for every cast below it.
        StateListDrawable stateListBackBtn = (StateListDrawable) drawableBackBtn;
        // Setting the filter on the StateListDrawable tints all of its states (pressed, normal and
        // so on) with one call.
        stateListBackBtn.setColorFilter(BlueColorFilter);

        back_mainBar_Btn = (Button)findViewById(R.id.Back_mainBar);
        Drawable drawableserver = back_mainBar_Btn.getBackground();
        StateListDrawable stateListserver = (StateListDrawable) drawableserver;
        stateListserver.setColorFilter(BlueColorFilter);

        ptz_Goto_Ok_Btn= (Button)findViewById(R.id.PTZ_Goto_Ok_Btn);
        Drawable drawableGoToBtn = ptz_Goto_Ok_Btn.getBackground();
        StateListDrawable stateListGoToBtn = (StateListDrawable) drawableGoToBtn;
        stateListGoToBtn.setColorFilter(BlueColorFilter);

        back_mainBar2_Btn = (Button)findViewById(R.id.Back_mainBar2);
        Drawable drawableHomeBtn2 = back_mainBar2_Btn.getBackground();
        StateListDrawable stateListHomeBtn2 = (StateListDrawable) drawableHomeBtn2;
        stateListHomeBtn2.setColorFilter(BlueColorFilter);

        ptz_SetPreset_Ok_Btn= (Button)findViewById(R.id.PTZ_SetPreset_Ok_Btn);
        Drawable drawableSetPresetBtn = ptz_SetPreset_Ok_Btn.getBackground();
        StateListDrawable stateListSetPresetBtn = (StateListDrawable) drawableSetPresetBtn;
        stateListSetPresetBtn.setColorFilter(BlueColorFilter);

        back_mainBar3_Btn = (Button)findViewById(R.id.Back_mainBar3);
        Drawable drawableHomeBtn3 = back_mainBar3_Btn.getBackground();
        StateListDrawable stateListHomeBtn3 = (StateListDrawable) drawableHomeBtn3;
        stateListHomeBtn3.setColorFilter(BlueColorFilter);

        ptz_ClearPreset_Ok_Btn= (Button)findViewById(R.id.PTZ_ClearPreset_Ok_Btn);
        Drawable drawableClearPresetBtn = ptz_ClearPreset_Ok_Btn.getBackground();
        StateListDrawable stateListClearPresetBtn = (StateListDrawable) drawableClearPresetBtn;
        stateListClearPresetBtn.setColorFilter(BlueColorFilter);

        devicePicker = (Spinner) findViewById(R.id.DEVICES_spinner);
        Drawable drawableServerPicker = devicePicker.getBackground();
        StateListDrawable stateListServerPicker = (StateListDrawable) drawableServerPicker;
        stateListServerPicker.setColorFilter(BlueColorFilter);

        chView_Btn = (ImageButton) findViewById(R.id.BTN_choice_CH);
        chView = (LinearLayout) findViewById(R.id.chView);
        chView.setVisibility(View.INVISIBLE);

        chViewLand = (LinearLayout) findViewById(R.id.chViewLand);
        chViewLand.setVisibility(View.INVISIBLE);

        chViewP2 = (LinearLayout) findViewById(R.id.chViewP2);
        chViewP2.setVisibility(View.INVISIBLE);

        chViewLandP2 = (LinearLayout) findViewById(R.id.chViewLandP2);
        chViewLandP2.setVisibility(View.INVISIBLE);

        // Assumes chButton, chButtonLand, ch_Id and ch_Id_Land each hold at least 64 entries.
        // Otherwise the index goes out of bounds.
        for (int i = 0; i < 64; i++)
        {
            chButton[i] = (ImageButton)findViewById(ch_Id[i]);
            if(!ActivityCommonAction.isTablet)
            {
                // Portrait channel buttons on phones are 80% of the back button width, with the
                // fraction cut off. For example, a width of 101 gives 80.
                chButton[i].getLayoutParams().width = (int)(ActivityCommonAction.back_Btn_width_size*0.8);
                chButton[i].getLayoutParams().height =(int)(ActivityCommonAction.back_Btn_width_size*0.8);
            }

            chButtonLand[i] = (ImageButton)findViewById(ch_Id_Land[i]);
            if(!ActivityCommonAction.isTablet)
            {
                // Landscape channel buttons use the full back button width, so they are larger
                // than the portrait ones on phones.
                chButtonLand[i].getLayoutParams().width = ActivityCommonAction.back_Btn_width_size;
                chButtonLand[i].getLayoutParams().height = ActivityCommonAction.back_Btn_width_size;
            }

        }

        // Exactly two channel switch buttons exist per orientation.
        for (int i = 0; i < 2; i++)
        {
            chswitchButton[i] = (ImageButton)findViewById(ch_switch_Id[i]);
            if(!ActivityCommonAction.isTablet)
            {
                chswitchButton[i].getLayoutParams().width = ActivityCommonAction.back_Btn_width_size;
                chswitchButton[i].getLayoutParams().height = ActivityCommonAction.back_Btn_width_size;
            }

            chswitchLandButton[i] = (ImageButton)findViewById(ch_switch_Id_Land[i]);
            if(!ActivityCommonAction.isTablet)
            {
                chswitchLandButton[i].getLayoutParams().width = ActivityCommonAction.back_Btn_width_size;
                chswitchLandButton[i].getLayoutParams().height = ActivityCommonAction.back_Btn_width_size;
            }

        }

        split_Btn = (ImageButton) findViewById(R.id.split_Btn);
        splitView = (LinearLayout) findViewById(R.id.splitView);
        splitView.setVisibility(View.INVISIBLE);

        splitViewP2 = (LinearLayout) findViewById(R.id.splitViewP2);
        splitViewP2.setVisibility(View.INVISIBLE);

        splitView_division25_1 = (LinearLayout) findViewById(R.id.division_25_1);
        splitView_division25_2 = (LinearLayout) findViewById(R.id.division_25_2);

        splitView_division36_1 = (LinearLayout) findViewById(R.id.division_36_1);
        splitView_division36_2 = (LinearLayout) findViewById(R.id.division_36_2);

        // Loops over the id array's length, so splitButton must be at least as long as split_Id.
        for (int i = 0; i < split_Id.length; i++)
        {
            splitButton[i] = (ImageButton)findViewById(split_Id[i]);
            if(!ActivityCommonAction.isTablet)
            {
                splitButton[i].getLayoutParams().width = ActivityCommonAction.back_Btn_width_size;
                splitButton[i].getLayoutParams().height = ActivityCommonAction.back_Btn_width_size;
            }
        }

        // Same rule for the second page: splitButtonP2 must be at least as long as split_IdP2.
        for (int i = 0; i < split_IdP2.length; i++)
        {
            splitButtonP2[i] = (ImageButton)findViewById(split_IdP2[i]);
            if(!ActivityCommonAction.isTablet)
            {
                splitButtonP2[i].getLayoutParams().width = ActivityCommonAction.back_Btn_width_size;
                splitButtonP2[i].getLayoutParams().height = ActivityCommonAction.back_Btn_width_size;
            }
        }

        desLabel = (TextView) findViewById(R.id.desLabel);
        labelTimer = (TextView) findViewById(R.id.labelTimer);
        m_gpsTextView = (TextView)findViewById(R.id.GPSTextView);

        Channel_View = (LinearLayout) findViewById(R.id.LinearLayoutChannelView);
        main_MenuBar = (LinearLayout) findViewById(R.id.LinearLayoutMenubar);

        main_ToolBar = (HorizontalScrollView)findViewById(R.id.LinearLayoutToolbar);

        ptz_MenuBar = (LinearLayout) findViewById(R.id.LinearLayoutPTZMenubar);
        ptz_MenuBar.setVisibility(View.INVISIBLE);

        ptz_MenuBar2 = (LinearLayout) findViewById(R.id.LinearLayoutPTZMenubar2);
        ptz_MenuBar2.setVisibility(View.INVISIBLE);

        ptz_MenuBar3 = (LinearLayout) findViewById(R.id.LinearLayoutPTZMenubar3);
        ptz_MenuBar3.setVisibility(View.INVISIBLE);

        ptzCtrlBar_0 = (HorizontalScrollView)findViewById(R.id.ptzCtrlBar_0);
        ptzCtrlBar_1 = (HorizontalScrollView)findViewById(R.id.ptzCtrlBar_1);

        ptzCtrlBar_2 = (LinearLayout) findViewById(R.id.ptzCtrlBar_2);

        ptz_GotoView = (LinearLayout) findViewById(R.id.LinearLayoutPTZGotoView);

        ptz_SetPresetView = (LinearLayout) findViewById(R.id.LinearLayoutPTZSetPresetView);

        ptz_ClearPresetView = (LinearLayout) findViewById(R.id.LinearLayoutPTZClearPresetView);

        playbackToolBar = (LinearLayout) findViewById(R.id.playbackToolBar);
        playbackToolBar_2 = (LinearLayout) findViewById(R.id.playbackToolBar_2);
        bar = (LinearLayout)findViewById(R.id.bar);

        FrameLayout01 = (FrameLayout)findViewById(R.id.FrameLayout01);
        FrameLayout02 = (FrameLayout)findViewById(R.id.FrameLayout02);
        frameLayout_t = (FrameLayout)findViewById(R.id.FrameLayout);
        ptz_Goto_Text= (EditText)findViewById(R.id.PTZ_Goto_Text);
        ptz_SetPreset_Text= (EditText)findViewById(R.id.PTZ_SetPreset_Text);
        ptz_ClearPreset_Text= (EditText)findViewById(R.id.PTZ_ClearPreset_Text);

        audioSend_Btn = (ImageButton) findViewById(R.id.audioSend_Btn);
        audioRecv_Btn = (ImageButton) findViewById(R.id.audioRecv_Btn);
        screenPrint_Btn = (ImageButton) findViewById(R.id.screenPrint_Btn);
        SearchByTime_Btn = (ImageButton) findViewById(R.id.SearchByTime_Btn);
        SearchByEvent_Btn = (ImageButton) findViewById(R.id.SearchByEvent_Btn);
        alarmIO_Btn = (ImageButton) findViewById(R.id.alarmIO_Btn);
        relay_Btn = (ImageButton) findViewById(R.id.relay_Btn);

        ptzCtrl_Btn = (ImageButton) findViewById(R.id.ptzCtrl_btn);
        ptz_Btn = (ImageButton) findViewById(R.id.rightarrow_Btn);
        ptzCtrl_backToBar1_Btn = (ImageButton) findViewById(R.id.leftrow_Btn);
        // Looked up in the PTZ popup's content view, not the activity layout. findViewById on the
        // activity would not find these buttons.
        Zoomin_Btn= (ImageButton)ptzCtrlBtnsheet_Dlg.getContentView().findViewById(R.id.zoomin_Btn);
        Zoomout_Btn = (ImageButton)ptzCtrlBtnsheet_Dlg.getContentView().findViewById(R.id.zoomout_Btn);
        ptzCtrl_Goto_Btn = (ImageButton)ptzCtrlBtnsheet_Dlg.getContentView().findViewById(R.id.goto_Btn);
        ptzCtrl_AutoPan_Btn = (ImageButton)ptzCtrlBtnsheet_Dlg.getContentView().findViewById(R.id.pan_btn);
        ptzCtrl_SEQ_Btn = (ImageButton)ptzCtrlBtnsheet_Dlg.getContentView().findViewById(R.id.seq_btn);

        ptzCtrl_goToptzBar1_Btn= (ImageButton) findViewById(R.id.rightrow_Btn2);
        ptzCtrl_backToptzBar0_Btn= (ImageButton) findViewById(R.id.leftrow_Btn2);

        moveUp_Btn= (ImageButton)ptzCtrlBtnsheet_Dlg.getContentView().findViewById(R.id.moveUp_Btn);
        moveDown_Btn = (ImageButton)ptzCtrlBtnsheet_Dlg.getContentView().findViewById(R.id.moveDown_Btn);
        moveLeft_Btn = (ImageButton)ptzCtrlBtnsheet_Dlg.getContentView().findViewById(R.id.moveLeft_Btn);
        moveRight_Btn = (ImageButton)ptzCtrlBtnsheet_Dlg.getContentView().findViewById(R.id.moveRight_Btn);

        moveUpperLeft_Btn = (ImageButton)ptzCtrlBtnsheet_Dlg.getContentView().findViewById(R.id.moveUpperLeft_Btn);
        moveUpperRight_Btn = (ImageButton)ptzCtrlBtnsheet_Dlg.getContentView().findViewById(R.id.moveUpperRight_Btn);
        moveDownLeft_Btn= (ImageButton)ptzCtrlBtnsheet_Dlg.getContentView().findViewById(R.id.moveDownLeft_Btn);
        moveDownRight_Btn= (ImageButton)ptzCtrlBtnsheet_Dlg.getContentView().findViewById(R.id.moveDownRight_Btn);

        Focusout_Btn = (ImageButton)ptzCtrlBtnsheet_Dlg.getContentView().findViewById(R.id.focusout_Btn);
        Focusin_Btn = (ImageButton)ptzCtrlBtnsheet_Dlg.getContentView().findViewById(R.id.focusin_Btn);
        IrisOut_Btn = (ImageButton)ptzCtrlBtnsheet_Dlg.getContentView().findViewById(R.id.irisout_Btn);
        Irisin_Btn = (ImageButton)ptzCtrlBtnsheet_Dlg.getContentView().findViewById(R.id.irisin_Btn);

        ptzCtrl_setPreset_Btn = (ImageButton)ptzCtrlBtnsheet_Dlg.getContentView().findViewById(R.id.setpreset_Btn);
        ptzCtrl_clearPreset_Btn = (ImageButton)ptzCtrlBtnsheet_Dlg.getContentView().findViewById(R.id.clearpreset_Btn);

        // ptz holds pairs of (view id, image resource)
        for (int i = 0; i < 7; i++)
        {
            ptz_BtnBtn[i] = (ImageButton)findViewById(ptz[i*2]);
            ptz_BtnBtn[i].setImageResource(ptz[2*i+1]);
            if(!ActivityCommonAction.isTablet)
            {
                ptz_BtnBtn[i].getLayoutParams().width = ActivityCommonAction.icon_size;
                ptz_BtnBtn[i].getLayoutParams().height = ActivityCommonAction.icon_size;
            }
        }

        // The playback buttons, labels and slider all live in the playback popup's content view.
        playback_gotoMain_Btn = (ImageButton) playbackCtrl_Dlg.getContentView().findViewById(R.id.playback_gotoMain_Btn);
        playback_Rewind_Btn = (ImageButton) playbackCtrl_Dlg.getContentView().findViewById(R.id.playback_Rewind);
        playback_Forward_Btn = (ImageButton) playbackCtrl_Dlg.getContentView().findViewById(R.id.playback_Forward);
        playback_ForwardToEnd_Btn = (ImageButton) playbackCtrl_Dlg.getContentView().findViewById(R.id.playback_ForwardToEnd);
        playback_PlayAndPause_Btn = (ImageButton) playbackCtrl_Dlg.getContentView().findViewById(R.id.playback_PlayAndPause);
        playback_Stop_Btn = (ImageButton) playbackCtrl_Dlg.getContentView().findViewById(R.id.playback_Stop_Btn);
        playback_GoBack_Btn = (ImageButton) playbackCtrl_Dlg.getContentView().findViewById(R.id.playback_GoBack_Btn);
        playback_gotoSlider_Btn = (ImageButton) playbackCtrl_Dlg.getContentView().findViewById(R.id.playback_gotoSlider_Btn);
        slider_gotoPlayback_Btn = (ImageButton) playbackCtrl_Dlg.getContentView().findViewById(R.id.slider_gotoPlayback_Btn);

        linearLayoutslider = (LinearLayout) playbackCtrl_Dlg.getContentView().findViewById(R.id.LinearLayoutSlider);
        // The slider row width is set for both phones and tablets. Only its height depends on the
        // device type, below.
        linearLayoutslider.getLayoutParams().width = ActivityCommonAction.playback_slider_linearlayout_width_size ;

        playbackStartTimeLabel = (TextView) playbackCtrl_Dlg.getContentView().findViewById(R.id.playbackStartTimeLabel);
        playbackCurTimeLabel = (TextView) playbackCtrl_Dlg.getContentView().findViewById(R.id.playbackCurTimeLabel);
        playbackEndTimeLabel = (TextView) playbackCtrl_Dlg.getContentView().findViewById(R.id.playbackEndTimeLabel);
        playbackSlider = (SeekBar) playbackCtrl_Dlg.getContentView().findViewById(R.id.playbackSlider);

        // On phones an existing dialog is reused. On tablets it is always rebuilt, so the device
        // list is read again from the database each time this runs.
        if(m_selectDeviceAlertDlg==null ||  ActivityCommonAction.isTablet)
        {
            m_selectDeviceAlertDlg = selectDVRDevice_alertDialog(true);
        }

        // The same reuse-or-rebuild rule applies to the disconnect, audio broadcast and server
        // device change dialogs.
        if(m_disconnectAlertDlg==null ||  ActivityCommonAction.isTablet)
        {
            m_disconnectAlertDlg = new AlertDialog.Builder(this).create();
        }
        if(m_audioBroadcastAlertDlg==null ||  ActivityCommonAction.isTablet)
        {
            m_audioBroadcastAlertDlg = new AlertDialog.Builder(this).create();
        }

        if(m_serverDevChangeAlertDlg==null ||  ActivityCommonAction.isTablet)
        {
            m_serverDevChangeAlertDlg = new AlertDialog.Builder(this).create();
        }

        m_webView=(WebView) findViewById(R.id.webview);
        // Touches on the web view are routed to this activity's onTouch.
        m_webView.setOnTouchListener(this);

        m_gps_name_spinner=(CustomedSpinner) findViewById(R.id.GPSName_spinner);

        leftArrow_To_Adv_Btn = (ImageButton) findViewById(R.id.leftarrow_to_adv_Btn);
        rightArrow_to_Adv_Btn = (ImageButton) findViewById(R.id.rightarrow_to_adv_Btn);

        adv_ToolBar= (HorizontalScrollView)findViewById(R.id.advBar_0);
        adv_leftArrow_Btn  = (ImageButton) findViewById(R.id.adv_leftarrow_Btn);
        mirror_Btn  = (ImageButton) findViewById(R.id.mirror_Btn);
        searchVideo_Btn  = (ImageButton) findViewById(R.id.searchVideo_Btn);
        fullVideo_Btn  = (ImageButton) findViewById(R.id.fullVideo_Btn);
        videoStream_Btn  = (ImageButton) findViewById(R.id.videoStream_Btn);
        backup_Btn  = (ImageButton) findViewById(R.id.backup_btn);
        backup_Btn.setEnabled(true);

        gmap_api_key_btn  = (ImageButton) findViewById(R.id.gmap_api_key_btn);
        gmap_api_key_btn.setEnabled(true);

        // The speed menu is anchored to the forward button, so playback_Forward_Btn must be found
        // before this line.
        popupMenu = new PopupMenu(DeviceView.this, playback_Forward_Btn);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        // The inflated menu must have at least six items. getItem(5) throws if it has fewer.
        menuInflater.inflate(R.menu.playback_times_menu, popupMenu.getMenu());

            // The titles set here replace whatever titles the menu resource defines, in item order
            // x2 through x64.
            popupMenu.getMenu().getItem(0).setTitle("x2");
            popupMenu.getMenu().getItem(1).setTitle("x4");
            popupMenu.getMenu().getItem(2).setTitle("x8");
            popupMenu.getMenu().getItem(3).setTitle("x16");
            popupMenu.getMenu().getItem(4).setTitle("x32");
        popupMenu.getMenu().getItem(5).setTitle("x64");

        adv_rightArrow_Btn = (ImageButton) findViewById(R.id.adv_rightarrow_Btn);

        // Phones get fixed pixel sizes from ActivityCommonAction. Tablets keep their layout sizes
        // except for the playback slider row.
        if(!ActivityCommonAction.isTablet) //phone device got different button size from tablet
        {
            //Titlebar
            back_Btn.getLayoutParams().height = ActivityCommonAction.back_Btn_height_size;

            back_mainBar_Btn.getLayoutParams().width = ActivityCommonAction.DeviceList_Title_Btn_width;
            back_mainBar_Btn.getLayoutParams().height = ActivityCommonAction.DeviceList_Title_Btn_height;
            ptz_Goto_Ok_Btn.getLayoutParams().width = ActivityCommonAction.DeviceList_Title_Btn_width;
            ptz_Goto_Ok_Btn.getLayoutParams().height = ActivityCommonAction.DeviceList_Title_Btn_height;
            back_mainBar2_Btn.getLayoutParams().width = ActivityCommonAction.DeviceList_Title_Btn_width;
            back_mainBar2_Btn.getLayoutParams().height = ActivityCommonAction.DeviceList_Title_Btn_height;
            ptz_SetPreset_Ok_Btn.getLayoutParams().width = ActivityCommonAction.DeviceList_Title_Btn_width;
            ptz_SetPreset_Ok_Btn.getLayoutParams().height = ActivityCommonAction.DeviceList_Title_Btn_height;
            back_mainBar3_Btn.getLayoutParams().width = ActivityCommonAction.DeviceList_Title_Btn_width;
            back_mainBar3_Btn.getLayoutParams().height = ActivityCommonAction.DeviceList_Title_Btn_height;
            ptz_ClearPreset_Ok_Btn.getLayoutParams().width = ActivityCommonAction.DeviceList_Title_Btn_width;
            ptz_ClearPreset_Ok_Btn.getLayoutParams().height = ActivityCommonAction.DeviceList_Title_Btn_height;

            //menubar
            chView_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            chView_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            split_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            split_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;

            // On phones the 25-split and 36-split rows start hidden.
            splitView_division25_1.setVisibility(View.INVISIBLE);
            splitView_division25_2.setVisibility(View.INVISIBLE);

            splitView_division36_1.setVisibility(View.INVISIBLE);
            splitView_division36_2.setVisibility(View.INVISIBLE);

            audioSend_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            audioSend_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            audioRecv_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            audioRecv_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            screenPrint_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            screenPrint_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            SearchByTime_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            SearchByTime_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            SearchByEvent_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            SearchByEvent_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            alarmIO_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            alarmIO_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            relay_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            relay_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            ptzCtrl_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            ptzCtrl_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            ptz_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            ptz_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            ptzCtrl_backToBar1_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            ptzCtrl_backToBar1_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            Zoomin_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            Zoomin_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            Zoomout_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            Zoomout_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            ptzCtrl_Goto_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            ptzCtrl_Goto_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            ptzCtrl_AutoPan_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            ptzCtrl_AutoPan_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            ptzCtrl_SEQ_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            ptzCtrl_SEQ_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            ptzCtrl_goToptzBar1_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            ptzCtrl_goToptzBar1_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            ptzCtrl_backToptzBar0_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            ptzCtrl_backToptzBar0_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            Focusout_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            Focusout_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            Focusin_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            Focusin_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            IrisOut_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            IrisOut_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            Irisin_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            Irisin_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            ptzCtrl_setPreset_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            ptzCtrl_setPreset_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            ptzCtrl_clearPreset_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            ptzCtrl_clearPreset_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;

            playback_gotoMain_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            playback_gotoMain_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            playback_Rewind_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            playback_Rewind_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            playback_Forward_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            playback_Forward_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            playback_ForwardToEnd_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            playback_ForwardToEnd_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            playback_PlayAndPause_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            playback_PlayAndPause_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            playback_Stop_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            playback_Stop_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            playback_GoBack_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            playback_GoBack_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            playback_gotoSlider_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            playback_gotoSlider_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            slider_gotoPlayback_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            slider_gotoPlayback_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            linearLayoutslider.getLayoutParams().height = ActivityCommonAction.icon_size;

            // Integer percentages round down. With icon_size 96, the labels get 24 and the slider
            // gets 57 (57.6 rounded down).
            playbackStartTimeLabel.getLayoutParams().height = ActivityCommonAction.icon_size * 25 / 100;
            playbackCurTimeLabel.getLayoutParams().height = ActivityCommonAction.icon_size * 25 / 100;
            playbackEndTimeLabel.getLayoutParams().height = ActivityCommonAction.icon_size * 25 / 100;
            playbackSlider.getLayoutParams().height = ActivityCommonAction.icon_size * 6 / 10;

            leftArrow_To_Adv_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            leftArrow_To_Adv_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            rightArrow_to_Adv_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            rightArrow_to_Adv_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            adv_leftArrow_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            adv_leftArrow_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            mirror_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            mirror_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            searchVideo_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            searchVideo_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            fullVideo_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            fullVideo_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            videoStream_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            videoStream_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            backup_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            backup_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            gmap_api_key_btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            gmap_api_key_btn.getLayoutParams().height = ActivityCommonAction.icon_size;
            adv_rightArrow_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
            adv_rightArrow_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
        }
        else // tablet mode
        {
            // The tablet ratios are smaller. With icon_size 96, the row is 43, each label 14, and
            // the slider 28.
            linearLayoutslider.getLayoutParams().height = ActivityCommonAction.icon_size * 45 / 100;
            playbackStartTimeLabel.getLayoutParams().height = ActivityCommonAction.icon_size * 15 / 100;
            playbackCurTimeLabel.getLayoutParams().height = ActivityCommonAction.icon_size * 15 / 100;
            playbackEndTimeLabel.getLayoutParams().height = ActivityCommonAction.icon_size * 15 / 100;
            playbackSlider.getLayoutParams().height = ActivityCommonAction.icon_size * 3 / 10;
        }


        // Runs last, so any visibility or size change it makes overrides the defaults set above.
        customized_hidden_UI();

    }

    /**
     * Builds the list of device names for the picker. In both branches the array is one shorter
     * than the source count. An empty source gives null. In the list branch, a null allCountries
     * returns the passed-in target unchanged.
     */
    private String[] getAllDeviceName( String[] target, boolean isFromDb)
    {
        if(!isFromDb)
        {
            // The list is read under allCountries_LOCK so its size and contents stay consistent
            // while they are copied.
            allCountries_LOCK.lock();
            if(allCountries!=null)
            {
                int allCountries_count=allCountries.size();
                if(allCountries_count > 0)
                {
                    // Index 0 is skipped. For example, 4 entries give 3 names, taken from indexes
                    // 1 to 3. A single entry gives an empty array, not null.
                    target = new String[allCountries_count-1];
                    for (int i=1; i<allCountries_count; i++)
                    {
                        target[i-1] = allCountries.get(i).dev_name;
                    }
                }
                else{target = null;}
            }
            allCountries_LOCK.unlock();
        }
        else
        {
            DataBase dbAdapter = new DataBase(DeviceView.this);
            // The count is read before dvrItem_LOCK is taken, so only the array allocation and
            // filling happen under that lock.
            final int devices_count = dbAdapter.GetDevicesCount();
            dvrItem_LOCK.lock();
            if (devices_count > 0)
            {
                // The array is one slot shorter than the database count. With 5 devices,
                // getDBDeviceNameList is handed a 4-slot array.
                target = new String[devices_count-1];
                dbAdapter.getDBDeviceNameList( target, false);
            }
            else
            {
                target = null;
            }
            dvrItem_LOCK.unlock();
        }

        return target;
    }

    /**
     * Builds, but does not show, the device picker. m_dvrItems is refreshed every time it is
     * called. If there are no names, setItems receives null and the dialog shows no list.
     */
    private AlertDialog selectDVRDevice_alertDialog(boolean isFromDb)
    {
        m_dvrItems = getAllDeviceName(m_dvrItems, isFromDb);

        AlertDialog.Builder builder = new AlertDialog.Builder(DeviceView.this);
        builder.setTitle(R.string.SELECT_DVR_DEVICE);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setItems(m_dvrItems, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // which is a position in m_dvrItems. When the names come from allCountries,
                // position 0 corresponds to allCountries index 1.
                m_nowSelectDVR_index=which;
                // viewTimeCount is reset to this value before ch_Btn_Function runs for the chosen
                // device.
                viewTimeCount=-50;
                ch_Btn_Function();
            }
        });

        // Cancel only closes the dialog. The current selection and viewTimeCount stay unchanged.
        builder.setNegativeButton(getResources().getText(R.string.CANCEL), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                return;
            }
        });
        AlertDialog dialog = builder.create();

        return dialog;

    }

	private void Set_Function_BTN() {
		// 切分鏡頭按鈕
		split_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				split_Btn_Function();
			}
		});
		// MultipleSelectDevice
		chView_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// In landscape, a tap first re-arms the auto-hide countdown to 4 and re-shows the
				// hidden overlay before handling the channel action.
				if(!isPortrait){
					viewTimeCount=4;
					if(FrameLayout01.isShown()==false){
						setHiddenView(false);
						TimerViewHandler.postDelayed(resetTimerView_Delay, 1000);
					}

				}
				if (isMultipleDevice)
				{
					// -1 disables device selection. When the list is hidden a tap opens the device
					// dialog, and when it is shown a tap hides it and clears the selected DVR
					// index.
					if( nowSelectCh != -1 )
					{
						LinearLayout tmpView = chView;
						if(!isPortrait){tmpView = chViewLand;}
						if (tmpView.getVisibility() == View.INVISIBLE)
						{
							m_selectDeviceAlertDlg = selectDVRDevice_alertDialog(false);
							m_selectDeviceAlertDlg.show();
						}
						// This is checked after the dialog branch, not as an else, so only a view
						// that was already visible gets hidden.
						if (tmpView.getVisibility() == View.VISIBLE)
						{
							tmpView.setVisibility(View.INVISIBLE);
							m_nowSelectDVR_index = -1;
						}
					}
				} else
				{
					ch_Btn_Function();
				}

			}
		});

		// 返回到常用按鈕頁面
		back_mainBar_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectBarMode(0);
				is_gotoCust_page=false;
				is_goto_page=false;
			}
		});

		// 返回到常用按鈕頁面
		back_mainBar2_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectBarMode(0);
				is_setPreset_page=false;
			}
		});

		// 返回到常用按鈕頁面
		back_mainBar3_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectBarMode(0);
				is_clearPreset_page=false;
			}
		});

		// 返回按鈕（常用列）
		back_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ignores repeated back taps once m_back_btn_press has been set.
				if( m_back_btn_press == false ) {
					back_Btn_Function();
				}
			}
		});
		// 對講發話
		audioSend_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				audioSend_Btn_Function();
			}
		});

		// 對講聽話
		audioRecv_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				audioRecv_Btn_Function(false);
			}
		});

		// 截圖
		screenPrint_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				screenPrint_Btn_Function();
			}
		});
		// search by time
		// search by Event
		// search by alarm IO
		SearchByTime_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchByTime_Btn_Function();
			}
		});
		SearchByEvent_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchByEvent_Btn_Function();
			}
		});
		alarmIO_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alarmIO_Btn_Function();
			}
		});
		// relay
		relay_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				relay_Btn_Function();
			}
		});
		// relay sheet ToggleButtons
		for (ToggleButton bottomSheetBtn : bottomSheetBtns) {
			bottomSheetBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					relaySheet_Btn_Function(buttonView.getId(), isChecked);
				}
			});
		}

		// PTZ Button
		ptzCtrl_Btn.setOnClickListener(v -> ptzCtrl_Btn_Function());

		ptz_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetZoomParameter();
				if( isPlayBack)
				{
					selectBarMode(4);
				}
				else if( currentSplitViewCount == 1 )
				{
					int ptzCount = 0;
					// This repeats the outer check and is always true inside this branch.
					if( currentSplitViewCount == 1 )
					{
						// Scans all 75 view slots for one that is both shown and PTZ-capable;
						// finding one opens PTZ control, otherwise bar mode 9 is selected.
						for( int i = 0; i < 75; i++ )
						{
							if( objArrayView[i].is_Show && objArrayView[i].is_PTZ )
							{
								ptzCount =1;
								break;
							}
						}
					}
					if( ptzCount != 0 ) {ptz_Btn_Function();}
					else{selectBarMode(9);}

				} else {
					selectBarMode(9);
				}

			}
		});

		// Back to Bar 1 (PTZ Bar 1)
		ptzCtrl_backToBar1_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ptzCtrl_backToBar1_Btn_Function();
			}
		});

		// Set Preset
		ptzCtrl_setPreset_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ptzCtrl_SetPreset_Btn_Function();
			}
		});

		// Clear Preset
		ptzCtrl_clearPreset_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ptzCtrl_ClearPreset_Btn_Function();
			}
		});
		// Go To Preset
		ptzCtrl_Goto_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ptzCtrl_Goto_Btn_Function();
				is_goto_page=true;
			}
		});
		//PTZ menu bar 1 change to menu bar 2
		ptzCtrl_goToptzBar1_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ptzCtrl_goToptzBar1_Btn_Function();
			}
		});
		//PTZ menu bar 2 change back to menu bar 1
		ptzCtrl_backToptzBar0_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ptzCtrl_backToptzBar0_Btn_Function();
			}
		});

		ptz_Goto_Ok_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a non-empty entry is parsed; non-numeric input makes parseInt throw
				// NumberFormatException. The page flag and landscape overlay are reset even when
				// the field was empty.
				if(!(ptz_Goto_Text.getText().toString()).equals("")) {
					int imgLoop = Integer.parseInt(ptz_Goto_Text.getText().toString());
					ptz_Goto_Text.setText("");
					ptzCtrl_gotoSide(imgLoop);
				}
				is_gotoCust_page=false;
				if(!isPortrait){setHiddenView(true);}
			}
		});

		ptz_SetPreset_Ok_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!(ptz_SetPreset_Text.getText().toString()).equals("")) {
					int imgLoop = Integer.parseInt(ptz_SetPreset_Text.getText().toString());
					ptz_SetPreset_Text.setText("");
					ptzCtrl_setPositionNumber(imgLoop);
				}
				// Set-preset and clear-preset both return to bar 2 whether or not a number was
				// entered.
				selectBarMode(2);
				is_setPreset_page=false;
			}
		});

		ptz_ClearPreset_Ok_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!(ptz_ClearPreset_Text.getText().toString()).equals("")) {
					int imgLoop = Integer.parseInt(ptz_ClearPreset_Text.getText().toString());
					ptz_ClearPreset_Text.setText("");
					ptzCtrl_clearPositionNumber(imgLoop);
				}
				selectBarMode(2);
				is_clearPreset_page=false;

			}
		});
		playback_gotoMain_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playback_gotoMain_Btn_Function();
				playback_CanSliderUpdate = false;
			}
		});
		playback_Rewind_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same popupMenu is shared by rewind and forward; each tap replaces its item
				// listener, so the last button tapped decides the direction.
				popupMenu.show();
				popupMenu.setOnMenuItemClickListener(item -> {
					//------for rewind
					switch (item.getTitle().toString()) {
						// Menu titles x2 to x64 map to speed levels 1 to 6, where each level
						// doubles the speed.
						case "x2":
							playback_Rewind_Btn_Function(1);
							break;
						case "x4":
							playback_Rewind_Btn_Function(2);
							break;
						case "x8":
							playback_Rewind_Btn_Function(3);
							break;
						case "x16":
							playback_Rewind_Btn_Function(4);
							break;
						case "x32":
							playback_Rewind_Btn_Function(5);
							break;
						case "x64":
							playback_Rewind_Btn_Function(6);
							break;
					}
					// Returning false leaves the click unconsumed, so default menu item handling
					// still runs.
					return false;
				});
			}
		});
		playback_Forward_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu.show();
				popupMenu.setOnMenuItemClickListener(item -> {
					//------for forward
					switch (item.getTitle().toString()) {
						case "x2":
							playback_Forward_Btn_Function(1);
							break;
						case "x4":
							playback_Forward_Btn_Function(2);
							break;
						case "x8":
							playback_Forward_Btn_Function(3);
							break;
						case "x16":
							playback_Forward_Btn_Function(4);
							break;
						case "x32":
							playback_Forward_Btn_Function(5);
							break;
						case "x64":
							playback_Forward_Btn_Function(6);
							break;
					}
					return false;
				});
			}
		});
		playback_ForwardToEnd_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playback_ForwardToEnd_Btn_Function();
			}
		});
		playback_PlayAndPause_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playback_PlayAndPause_Btn_Function();
			}
		});
		playback_Stop_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playback_Stop_Btn_Function();
			}
		});
		playback_GoBack_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playback_Backward5s_Btn_Function();
			}
		});
		playback_gotoSlider_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playback_CanSliderUpdate = true;
				playback_gotoSlider_Btn_Function();
			}
		});
		slider_gotoPlayback_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				slider_gotoPlayback_Btn_Function();
			}
		});
		playbackSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progress = 0;
			// Starts true, so progress changes that arrive before any touch also recompute
			// seekSecs and refresh the time label; onStopTrackingTouch clears it.
			boolean isDragging = true;
			@Override
			public void onProgressChanged(SeekBar s, int p, boolean fromUser)
			{
				progress = p;
				if(isDragging) {
					// slider range 0..4096 maps onto the playback time span
					seekSecs = (long) ((playbackEndSecs-playbackStartSecs)*progress/4096.0f) + playbackStartSecs;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d HH:mm:ss", Locale.getDefault());
					sdf.setTimeZone(getPlaybackSlider_TimeZone());
					Date resultdate = new Date(seekSecs*1000);
					playbackCurTimeLabel.setText(sdf.format(resultdate));
					resetViewTimeCount();
				}
				if(isUserHolding) {
					resetViewTimeCount();
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar s)
			{
				// Stops the slider from being moved while the user is holding it, so playback
				// position updates cannot fight the drag.
				playback_CanSliderUpdate = false;
				isDragging = true;
				playbackCurTimeLabel.setVisibility(View.VISIBLE);
				isUserHolding = true;
			}
			@Override
			public void onStopTrackingTouch(SeekBar s)
			{
				Log.e("[onStopTrackingTouch]","playbackSlider stopped tracking seekbar = "+progress);
				desLabel.setVisibility(View.INVISIBLE);
				// Seeks to the last value computed while dragging. If no progress change arrived
				// during the touch, this reuses the previous seekSecs.
				seekPlaybackSliderTime(seekSecs);
				playback_CanSliderUpdate = true;
				isDragging = false;
				playbackCurTimeLabel.setVisibility(View.INVISIBLE);
				isUserHolding = false;
			}
		});

		ptz_BtnBtn[6].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				ptzCtrl_callGoto_Btn_Function();

				// A negative count keeps the overlay from auto-hiding while the custom goto page
				// is open.
				viewTimeCount=-100;
				is_gotoCust_page=true;
				is_goto_page=false;
			}
		});

		leftArrow_To_Adv_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectBarMode(9);

			}
		});
		rightArrow_to_Adv_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectBarMode(9);
			}
		});
		adv_leftArrow_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// In playback the left arrow returns to bar 5, while ptz_Btn sends playback to bar
				// 4.
				if( isPlayBack )
				{
					selectBarMode(5);
				}
				else if( currentSplitViewCount == 1 )
				{
					int ptzCount = 0;
					// Same PTZ scan as the ptz_Btn handler: bar 2 if a shown PTZ view exists in
					// single-split mode, otherwise bar 0.
					for( int i = 0; i < 75; i++ )
					{
						if( objArrayView[i].is_Show )
						{
							if(objArrayView[i].is_PTZ)
							{
								ptzCount =1;
								break;
							}
						}
					}
					if(ptzCount!=0){selectBarMode(2);}
					else{selectBarMode(0);}

				} else {
					selectBarMode(0);
				}


			}
		});

		mirror_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				desLabel.setText(ActivityCommonAction.getResString(R.string.STR_MIRROR_ICON));
				desLabel_anim();
				// Any earlier mirror dialog that is still showing is dismissed first, so only one
				// exists at a time.
				if( m_mirrorAlertDlg != null )
				{
					if(m_mirrorAlertDlg.isShowing()) {
						m_mirrorAlertDlg.dismiss();
					}
				}
				m_mirrorAlertDlg = null;
				m_mirrorAlertDlg = setupMirror_alertDialog();
				// requestWindowFeature must be called before show(), because a window feature
				// cannot be requested after the content is created.
				m_mirrorAlertDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				m_mirrorAlertDlg.show();
			}
		});
		//for searchVideo
		searchVideo_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the previous file selection before FileChooser opens. Request code 4
				// identifies its result.
				selectedLocalFilesList.clear();
				desLabel.setText(ActivityCommonAction.getResString(R.string.STR_SEARCH_VIDEO));
				desLabel_anim();

				m_return = true;
				// Stores this activity in ActivityCommonAction.m_deviceView so the chooser can
				// reach it. m_isLaunchingChildActivity marks that the activity is leaving for a
				// child, not being closed.
				ActivityCommonAction.m_deviceView = DeviceView.this;
				m_isLaunchingChildActivity = true;
				Intent intent = new Intent();
				intent.setClass(DeviceView.this, FileChooser.class);
				startActivityForResult(intent, 4);
			}
		});

		fullVideo_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				desLabel.setText(ActivityCommonAction.getResString(R.string.STR_FULL_VIDEO));
				desLabel_anim();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The wait runs on a worker thread so the description label animation
						// starts before the video views are reconfigured.
						try {Thread.sleep(300);
						} catch (InterruptedException e) {e.printStackTrace();}
						// The toggle and loop run off the UI thread, while layout changes are
						// posted back with runOnUiThread, because views may only be touched on the
						// UI thread.
						m_isFullVideo=!m_isFullVideo;

						// The new flag is saved under "KEY_isFullVideo" so it persists; commit()
						// writes synchronously, which is acceptable here because this is a
						// background thread.
						SharedPreferences.Editor preferences = getSharedPreferences(getPackageName(), 0).edit();
						preferences.putBoolean("KEY_isFullVideo", m_isFullVideo);
						preferences.commit();

						// Every one of the 75 slots in objArrayView is assumed non-null here and
						// in the PTZ scans below.
						for( int i = 0; i < 75; i++ ) { objArrayView[i].setFullVideo( m_isFullVideo ); }

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								m_landscape_ratio = getLandscapeRatio( m_isFullVideo );
								showLandscapeView(false);
							}
						});



					}
				}).start();

			}
		});

		// video stream
		videoStream_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				desLabel.setText(ActivityCommonAction.getResString(R.string.VIDEO_STREAM));
				desLabel_anim();
				SharedPreferences config = getSharedPreferences(getPackageName(), 0);
				int videoStreamTypeSwitch = config.getInt("KEY_videoStreamTypeSwitch", -1);

				// A negative or missing stored value falls back to stream type 0.
				if(videoStreamTypeSwitch<0){m_videoStreamTypeSwitch=0;}
				else{m_videoStreamTypeSwitch=videoStreamTypeSwitch;}

				if( m_videoStreamAlertDlg != null )
				{
					if(m_videoStreamAlertDlg.isShowing()) {
						m_videoStreamAlertDlg.dismiss();
					}
				}
				m_videoStreamAlertDlg = null;
				m_videoStreamAlertDlg = setupSwitchVideoStream_alertDialog();
				m_videoStreamAlertDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				m_videoStreamAlertDlg.show();
			}
		});

		// Backup button
		backup_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				backup_Btn_Funciton();
			}
		});

		gmap_api_key_btn.setOnClickListener(view -> {
			LayoutInflater factory = getLayoutInflater();
			View apiInputTextEntryView = factory.inflate(R.layout.gmap_api_input, null);
			api_input_editTxt = apiInputTextEntryView.findViewById(R.id.api_input_editTxt);
			api_input_txtView = apiInputTextEntryView.findViewById(R.id.api_keyDialog_txt);

			// Inside the lambda, this refers to the DeviceView activity, which the Builder uses as
			// its context.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setView(apiInputTextEntryView);

			builder.setTitle("Api key");
			api_input_txtView.setText(R.string.API_KEY_MSG);
			api_input_editTxt.setText(gmap_api_key_str);

			builder.setNegativeButton(R.string.CANCEL, (dialog, whichButton) -> {

			});
			builder.setPositiveButton(R.string.OK, (dialog, whichButton) -> {
				// The key is kept only in this field, which the dialog pre-fills next time; it is
				// not saved to preferences here.
				gmap_api_key_str = api_input_editTxt.getText().toString();
			});

			AlertDialog dialog = builder.create();
			dialog.show();
		});
		adv_rightArrow_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if( isPlayBack )
				{
					selectBarMode(5);
				}
				else {
					selectBarMode(0);
				}

			}
		});


	}

    private AlertDialog setupSwitchVideoStream_alertDialog(){

        String list[] = {
                getResources().getText(R.string.STR_RECORD).toString(),
                getResources().getText(R.string.STR_EXTRA).toString()
        };

        // Any stored value other than 1 preselects the first entry.
        int selectedIndex = m_videoStreamTypeSwitch == 1 ? 1 : 0; // to select default


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(list, selectedIndex, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                if(which == 0){
                    switchVideoStream(0);
                }
                else{
                    switchVideoStream(1);
                }
            }
        });
        return builder.create();
    }

    /**
     * The choice is saved to preferences under the package-name file so it survives restarts, and
     * only then applied to the current device and the dialog closed.
     */
    private void switchVideoStream(int vid){
        m_videoStreamTypeSwitch = vid;

        // save to preference
        SharedPreferences shpref = this.getSharedPreferences(
                this.getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = shpref.edit();
        editor.putInt("KEY_videoStreamTypeSwitch", m_videoStreamTypeSwitch);
        editor.commit();// 提交
        MapCtrl.SwitchVideoStreamType(dvr_Btn_title, m_videoStreamTypeSwitch);

        // This assumes the dialog has already been built and stored before an item can be picked.
        m_videoStreamAlertDlg.dismiss();
    }

    /**
     * The shared device list is rebuilt from the database unless the label is the CMS server one,
     * in which case the existing list is reused; the lock is held while the list is replaced and
     * read.
     */
    private void devicePicker(String defaultSelect,String lang,boolean needUpdateList) {
        ArrayList<String> devName = new ArrayList<String>();
        allCountries_LOCK.lock();
        if(needUpdateList){
            if (!(lang.equals("DVR/CMS Server"))) {
                if(allCountries != null) {
                    allCountries.clear();
                    allCountries = null;
                }
                allCountries = new ArrayList<DeviceContent>();
            }

            if(!lang.equals("DVR/CMS Server")) {
                UpdatePickerListNameFromDataBase();
            }
        }

        int j = 0;
        // Entry 0 is always the multiple-device item and is shown with its localized label; if no
        // name matches defaultSelect, the picker falls back to entry 0.
        for (int i=0;i<allCountries.size();i++){
            if(i==0){
                devName.add(ActivityCommonAction.getResString(R.string.STR_MULTIPLE_DEVICE_NAME));
            }else {
                devName.add(allCountries.get(i).dev_name);
            }

            if(defaultSelect.equals(allCountries.get(i).dev_name))
                j = i;
        }

        allCountries_LOCK.unlock();
        //多裝置
        m_dvrItems = getAllDeviceName(m_dvrItems, false);
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, devName);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        devicePicker.setAdapter(adapter);
        // While returning from a single-device view inside multiple-device mode the selection is
        // left alone, because the listener below restores it itself.
        if(!m_is_MD_to_1D)
            devicePicker.setSelection(j, true);
        devicePicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       final int arg2, long arg3) {
                if(arg2 == 0) {
                    if(!m_is_SbE_MD && !m_is_SbT_MD && !m_is_MD_to_1D) {
                        dvr_Btn_Function(arg2, "Custom/Multiple");
                    }
                    else {	//multiple depview
                        // Returning from a full-screen single view opened by touch puts back the
                        // saved split count, page and focus, and reapplies multiple-device audio
                        // and playback state.
                        if(lastSelectDevice!=0 && m_is_MD_to_1D && currentSplitViewCount == 1 && lastViewFromTouch) {
                                resetZoomParameter();

	                            if(is_recvAudio) {
	                                is_recvAudio = false;
	                                MapCtrl.SetAudioOutput(false, dvr_Btn_title, mainChannel);
	                                if(m_is_rtsp) {
	                                    closeRtspLiveVideo(dvr_Btn_title, mainChannel, true, false);
	                                }
	                            }
	                            DeviceContent dc = getDeviceContent("Custom/Multiple");
	                            last_dev_type = dc.dev_type;
	                            lastDevice_name = dc.dev_name;
	                            lastServer_name = dc.server_name;

	                            lastViewFromTouch = false;
	                            currentSplitViewCount = lastViewNum;
	                            splitPageNumber = lastSplitPage;

                            isMultipleDevice = true;
                            m_group_id = 0;

                            m_dvr_url = "";
                            m_qr_code = "";
                            m_default_view = 4;
                            m_number_of_cameras = 64;

                            devicePicker.setSelection(0, true);
                            nowSelectDevice = 0;
                            m_dev_type = getDeviceContent("Custom/Multiple").dev_type;
                            dvr_Btn_title = "Custom/Multiple";

                            disableUIButton(m_number_of_cameras);
                            m_gpsTextView.setText("");

                            // Audio input is switched off first when it was on, so every device is
                            // reset before being set again to the current send state.
                            if (is_sendAudio) SetALLMultipleDeviceAudioInput(false);
                            SetALLMultipleDeviceAudioInput(is_sendAudio);

                            // The time queue flag is cleared on all devices before the split is
                            // redrawn, so old playback times are not reused.
                            setALLMultipleDeviceGoBackFlag(PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
                            showSplitForMultipleDevice(splitPageNumber, currentSplitViewCount,-1);
                            recordLastDeviceInfoByPos(lastFocusPos);

                            changeMD_channels();
                            m_is_SbT_MD = false;
                            m_is_MD_to_1D = false;
                            lastSelectDevice = arg2;
                            lastViewNum = 0; // to let switch views back when switch to 1D for change device

                            resetGoogleMapSetting();

                            checkCh();
                            changePageForRTSPLiveCHs();
                            // The string holds 64 zero fields, one per camera slot, clearing the
                            // mirror view.
                            setMirrorView("0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0");
                        } else if(lastSelectDevice!=0 && m_is_MD_to_1D) {
                            nowSelectDevice = arg2;
                            lastSelectDevice = arg2;
                            // clear mirror view
                            setMirrorView("0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0");
                        }
                    }
                }
                else { //一般模式 (非多裝置)
                    String tmp_Selected = devicePicker.getSelectedItem().toString();
                    dvr_Btn_Function(arg2, tmp_Selected);
                }
                // Message 98764 carries the selected position in arg1 so the handler can update
                // the picker's name later.
                waitDevicePickerChangeName_Handler.sendMessage(waitDevicePickerChangeName_Handler.obtainMessage(98764, arg2, 0));
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /*
     * 消除字幕
     */
    private void desLabel_anim() {
        // A label that is GONE is left hidden; otherwise it fades once and then ends INVISIBLE,
        // keeping its space in the layout.
        if(desLabel.getVisibility()==View.GONE)
            return;

        desLabel.setVisibility(View.VISIBLE);
        desLabel.setAnimation(alpha);
        desLabel.startAnimation(alpha);

        desLabel.setVisibility(View.INVISIBLE);
    }

    private void searchByTime(final TimeSearchInfo searchInfo, final boolean b_trigger_auto_close_playback) {
        // Every one of the 75 tiles gets its channel placeholder image; in multiple-device mode
        // the image follows each slot's mapped channel instead of the slot index.
        for(int i=0; i < 75; i++) {
            if(isMultipleDevice && currentDevices != null) {
                objArrayView[i].img.setImageBitmap(ImgCH_Bitmap[currentDevices[i].ch]);
            } else
                objArrayView[i].img.setImageBitmap(ImgCH_Bitmap[i]);

        }

        m_ch_bits   = searchInfo.m_ch_bits;
        m_ch_bits32 = searchInfo.m_ch_bits32;
        m_year      = searchInfo.m_year;
        m_month     = searchInfo.m_month;
        m_day       = searchInfo.m_day;
        m_hour      = searchInfo.m_hour;
        m_minute    = searchInfo.m_minute;
        m_second    = searchInfo.m_second;
        m_stream_type   = searchInfo.m_stream_type;

        // Both results are set to -1 and the sent flag cleared so nothing reads the outcome of an
        // earlier search while this one is in flight.
        m_sendPlaybackCmd = false;
        m_openPBResult = -1;
        m_sendPBResult = -1;

        SearchBy();

        setPlayBack(true);
        checkCh();
        m_is_SbT = true;
        m_is_pb_normal_play = true;
        startAnimating.sendMessage(startAnimating.obtainMessage());
        // The main bar is set for RTSP only when the single device, or in multiple-device mode the
        // focused slot, uses RTSP.
        if(!isMultipleDevice && m_is_rtsp) {
            setMainBarBtnStateForRTSPDVR(dvr_Btn_title, m_dev_type, m_is_rtsp);
        }
        else if(isMultipleDevice && currentDevices[lastFocusPos].is_rtsp){
            setMainBarBtnStateForRTSPDVR(currentDevices[lastFocusPos].dev_name, currentDevices[lastFocusPos].dev_type, currentDevices[lastFocusPos].is_rtsp);
        }

        new Thread() {
            public void run() {
                // The thread walks only the slots on the visible split page; with a 4-way split on
                // page 2, slots 8 to 11 are handled, so currentDevices must hold at least (page +
                // 1) × split entries.
                int dev_num = currentSplitViewCount * splitPageNumber;
                int dev_count = dev_num + currentSplitViewCount;
                if(isMultipleDevice) {
                    ArrayList<String> multipleDevsID = new ArrayList<String>();
                    for(; dev_num < dev_count; dev_num++){
                        // Several slots can show channels of the same device, so each device name
                        // is collected once and opened for playback only once per search.
                        if( !multipleDevsID.contains(currentDevices[dev_num].dev_name) ){
                            multipleDevsID.add(currentDevices[dev_num].dev_name);
                            if(!isIPCAM_Device(currentDevices[dev_num].dev_type)){	//IPCAM不應用rtsp連接，必需走不一樣的流程
                                boolean b_support = MapCtrl.IsDeviceSupportRtsp(currentDevices[dev_num].dev_name);
                                CurrentDevice tempDev = currentDevices[dev_num];

                                // A device is switched to RTSP playback only when both its stored
                                // flag and the library report RTSP support; its live stream is
                                // closed first, and the reconnect and wait run on their own thread
                                // so one slow device does not hold up the rest.
                                if(tempDev.is_rtsp && b_support) {
                                    long ch32ch = getSearchByTimeChs(tempDev.dev_name);
                                    closeRtspLiveVideo(tempDev.dev_name);
                                    new Thread() {
                                        public void run() {
                                            MapCtrl.SetRtspPlaybackFlag(tempDev.dev_name, true);
                                            MapCtrl.ConnectToDevice(tempDev.dev_name, true, true);
                                            WAIT_Data(tempDev.dev_name, DeviceView.Rtsp_PB.SbT, -1, ch32ch);
                                        }
                                    }.start();
                                }
                            }
                        }
                    }
                    // The channel masks are indexed by the device's position in this de-duplicated
                    // list, not by slot number, so searchInfo must supply its masks in that same
                    // order.
                    for(int idx = 0; idx < multipleDevsID.size(); idx++) {
                        String dev_name = multipleDevsID.get(idx);
                        Log.i("DeviceView", "================ searchByTime list dev_name="+dev_name+" m_ch_bits[i]="+m_ch_bits[idx]+" m_ch_bits32[i]="+m_ch_bits32[idx]);
                        DeviceContent dc = null;
                        // For a device whose type is the CMS server, the playback direction flag
                        // is set on its server as well as on the device itself.
                        if ("DVR/CMS Server".equals((dc=getDeviceContent(dev_name)).dev_type)) {
                            MapCtrl.setPlaybackFlags(dc.server_name, DeviceView.PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play); // set general backward/forward status for device
                        }
                        MapCtrl.setPlaybackFlags(dev_name, DeviceView.PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play); // set status for specifc device
                        DataBase database = new DataBase(DeviceView.this);
                        // The device row is read fresh from the database so the RTSP flag and type
                        // in use are the stored ones; the database is closed straight after the
                        // read.
                        DeviceData tempDevData = database.getDeviceData(database.getDeviceIndexByName(dev_name));
                        database.close();


                        // IPCAM devices only have their live video closed here and do not take the
                        // by-time open path.
                        if(isIPCAM_Device(tempDevData.m_dev_type))
                            closeRtspLiveVideo(tempDevData.m_dev_name);
                        else if( !tempDevData.m_rtsp || !MapCtrl.IsDeviceSupportRtsp(dev_name)) {      //IPCAM不應用rtsp連接，必需走不一樣的流程
                            m_openPBResult = MapCtrl.PlaybackOpenByTime(dev_name,
                                    m_ch_bits[idx], m_ch_bits32[idx], (byte)15,
                                    (short)m_year, (short)m_month,(short) m_day,
                                    (short)m_hour, (short)m_minute,(short) m_second, m_stream_type);
                            m_sendPBResult = MapCtrl.SetPlaybackCmd(dev_name,PB_ENUM.PB_PLAY.get_value(),
                                    (short) 0,  (short)0);
                        }
                    }
                }
                 else {
                    DeviceContent dc = null;
                    if ("DVR/CMS Server".equals((dc=getDeviceContent(dvr_Btn_title)).dev_type)) {
                        MapCtrl.setPlaybackFlags(dc.server_name, DeviceView.PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play); // set general backward/forward status for device
                    }
                    MapCtrl.setPlaybackFlags(dvr_Btn_title, DeviceView.PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play); // set status for specifc device
                    if(m_is_rtsp) {
                        closeRtspLiveVideo(dvr_Btn_title);

                        // Only connection state 3 opens playback straight away; in any other state
                        // the device is reconnected in RTSP playback mode on a background thread
                        // and waited on before playback starts.
                        if(MapCtrl.IsDeviceConnected(dvr_Btn_title) == 3){
                            m_openPBResult = MapCtrl.PlaybackOpenByTime(dvr_Btn_title,
                                    m_ch_bits[0], m_ch_bits32[0], (byte)15,
                                    (short)m_year, (short)m_month,(short) m_day,
                                    (short)m_hour, (short)m_minute,(short) m_second, m_stream_type);
                            m_sendPBResult = MapCtrl.SetPlaybackCmd(dvr_Btn_title,
                                    PB_ENUM.PB_PLAY.get_value(), (short) 0,  (short)0);

                            // The auto-close handler is triggered only after the playback command
                            // has been sent, or after the RTSP wait has returned, so it never runs
                            // ahead of the open.
                            if(b_trigger_auto_close_playback){
                                autoClosePlaybackHandler.sendMessage(autoClosePlaybackHandler.obtainMessage()); // auto close playback handler
                            }
                        }
                        else{
                            new Thread(){
                                public void run(){
                                    MapCtrl.SetRtspPlaybackFlag(dvr_Btn_title, true);
                                    MapCtrl.ConnectToDevice(dvr_Btn_title, true, true);
                                    // The two 32-bit channel masks for the single device are
                                    // combined into one long for the RTSP wait call.
                                    long ch32ch = Converter.IntLoHi2Long(m_ch_bits32[0], m_ch_bits[0]);
                                    WAIT_Data(dvr_Btn_title, Rtsp_PB.SbT, -1, ch32ch);

                                    if(b_trigger_auto_close_playback){
                                        autoClosePlaybackHandler.sendMessage(autoClosePlaybackHandler.obtainMessage()); // auto close playback handler
                                    }
                                }
                            }.start();
                        }
                    }
                    else {
                        m_openPBResult = MapCtrl.PlaybackOpenByTime(dvr_Btn_title,
                                m_ch_bits[0], m_ch_bits32[0], (byte)15,
                                (short)m_year, (short)m_month,(short) m_day,
                                (short)m_hour, (short)m_minute,(short) m_second, m_stream_type);
                        m_sendPBResult = MapCtrl.SetPlaybackCmd(dvr_Btn_title,
                                PB_ENUM.PB_PLAY.get_value(), (short) 0,  (short)0);

                        if(b_trigger_auto_close_playback){
                            autoClosePlaybackHandler.sendMessage(autoClosePlaybackHandler.obtainMessage()); // auto close playback handler
                        }
                    }
                }

                // Audio receive is turned back on through the handler once playback is running,
                // because it was on before the search.
                if(is_recvAudio) { audioRecvFunctionHandler.sendMessage(audioRecvFunctionHandler.obtainMessage(0, 1, 0)); }	//執行音訊開啟

                // Marks the playback command as sent and lets the view update again; the
                // stop-animation message goes out last so the spinner stays up for the whole open.
                m_sendPlaybackCmd = true;
                stopUpdateView = false; // enable UI update
                stopAnimating.sendMessage(stopAnimating.obtainMessage(98761));
            }
        }.start();
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {

        super.onConfigurationChanged(config);

        shouldAutorotateToInterfaceOrientation(config);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                Log.i("DeviceView", "onKeyDown()");
                // The back key is always consumed here; while a back press is already being
                // handled, further presses do nothing.
                if(!m_back_btn_press){
                    back_Btn_Function();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // checkStatus runs only when coming back from onPause, not on the first resume.
        if(!m_isUIActive) {
            m_isUIActive = true;
            checkStatus();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        m_isUIActive = false;
    }

    // Counts down once per second in landscape; hides the controls when it reaches zero
    private void setTimerViewCount()
    {
        if (isPortrait) {
            return;
        }
        // The post-decrement compares the old value to zero but the later checks see the new one;
        // the control bar hides once and the countdown then stops rescheduling itself, so only
        // resetViewTimeCount restarts it.
        if(viewTimeCount-- <= 0 && viewTimeCount>-50) {
            setHiddenView(true);
        }
        else if(viewTimeCount<=-50){
            TimerViewHandler.postDelayed(resetTimerView_Delay,1000);
        }
        else {
            TimerViewHandler.postDelayed(resetTimerView_Delay,1000);
        }
    }

    private void resetViewTimeCount()
    {
        if(isPortrait) {
            return;
        }
        setHiddenView(false);
        // A count of zero or less means no tick is pending, so a new one is posted; otherwise only
        // the count is refilled, which keeps a single chain of delayed ticks running.
        if(viewTimeCount<=0) {
            // Four ticks of one second each give roughly four seconds of visible controls after
            // the last touch.
            viewTimeCount=4;
            TimerViewHandler.postDelayed(resetTimerView_Delay,1000);
        }
        else {
            viewTimeCount =4;
        }
    }

    /**
     * Passing true hides the bar, both frames, the relay sheet and the PTZ sheet; false brings
     * back only the bar and frames, so sub views stay closed either way.
     */
    void setHiddenView(boolean flag) {
        closeAllSubView();
        if(isPlayBack) {
            setPlaybackCtrlDlgStat(flag ? View.INVISIBLE : View.VISIBLE);
        }
        if(flag) {
            bar.setVisibility(View.INVISIBLE);
            relay_sheet_Dismissed();
            setPtzCtrlBtnsheet_DlgShow(false);
            FrameLayout01.setVisibility(View.INVISIBLE);
            FrameLayout02.setVisibility(View.INVISIBLE);
        }
        else {
            bar.setVisibility(View.VISIBLE);
            FrameLayout01.setVisibility(View.VISIBLE);
            FrameLayout02.setVisibility(View.VISIBLE);
        }
    }

//playback function
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        m_isLaunchingChildActivity = false;
        // Result code 0 means the child was cancelled: all search and playback flags are cleared
        // and the decoder restarts before any request-specific handling.
        if (resultCode == 0) {
            m_is_SbT_MD = false;
            m_is_SbE_MD = false;
            m_is_SbE = false;
            m_is_SbT = false;
            m_is_pb_normal_play = false;
            m_return = true;
            resetViewTimeCount();
			H264Decoder.H264Thread_StartUpdate();
            return;
        }
        // Request codes: 0 is search by event, 1 search by time, 2 a plain return, 4 local file
        // selection, 5 stop playback. Any other code falls through to the decoder restart only.
        switch (requestCode) {
        case 0:
            resetGoogleMapSetting();
            // data is dereferenced without a check, so request 0 requires the child to return
            // extras holding "ch" and "Select".
            Bundle extras = data.getExtras();
            final int ch = extras.getInt("ch");
            final int select = extras.getInt("Select");
            m_is_SbE = true;
            m_is_pb_normal_play = true;
            m_return = true;
            SearchBy();
            if (isMultipleDevice) {
                m_is_SbE_MD = true;
            }
            else {
                m_is_SbE_MD = false;
                showSplit(0, 1);
                showCh(ch, 0);
            }
            checkCh();
            setPlayBack(true);
            playback_gotoSlider_Btn.setVisibility(View.INVISIBLE);
            if (!isMultipleDevice) {
                startAnimating.sendMessage(startAnimating.obtainMessage());
                if (m_is_rtsp) {
                    closeRtspLiveVideo(dvr_Btn_title);
                    // The RTSP connect and wait block, so they run off the UI thread; the device
                    // is first switched to its playback flag before connecting.
                    new Thread()
                    {
                        @Override
                        public void run() {
                            MapCtrl.SetRtspPlaybackFlag(dvr_Btn_title, true);
                            MapCtrl.ConnectToDevice(dvr_Btn_title, true, true);
                            WAIT_Data(dvr_Btn_title, Rtsp_PB.SbE, select, -1);
                        }
                    }.start();
                } else {
                    new Thread()
                    {
                        @Override
                        public void run() {
                            MapCtrl.PlaybackOpenByEvent(dvr_Btn_title, (short) select);
                            MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_PLAY.get_value(), (short) 0, (short) 0);
                            stopAnimating.sendMessage(stopAnimating.obtainMessage(98761));
                            m_is_pb_normal_play = true;
                            DeviceContent devContent = getDeviceContent(dvr_Btn_title);
                            // A device behind a CMS server needs the flag set on the server too,
                            // not just on the device itself.
                            if ("DVR/CMS Server".equals(devContent.dev_type)) {
                                MapCtrl.setPlaybackFlags(devContent.server_name,
                                        PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY
                                                .get_value(),
                                        m_is_pb_normal_play);
                            }
                            MapCtrl.setPlaybackFlags(dvr_Btn_title,
                                    PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY
                                            .get_value(), m_is_pb_normal_play);
                        }
                    }.start();
                }
            } else {
                // In multi-device mode the last focused device is restored in the picker before
                // the event playback starts, so the index lookup must finish before
                // dvr_Btn_Function_for_MD_SbE.
                DeviceContent content = getDeviceContent(lastFocusDvrName);
                last_dev_type = content.dev_type;
                lastDevice_name = content.dev_name;
                lastServer_name = content.server_name;

                int index = 0;
                if (content.dev_type.equals("DVR/CMS Server")) {
                    allCountries = UpdatePickerListNameforSingleDevice(
                            allCountries, content.server_name, "CMS Server");
                    index = getCurrentDeviceIndexFromPickerByName(allCountries,
                            lastFocusDvrName, lastFocusServerName);
                    devicePicker(content.dev_name, content.dev_type, false);
                } else {
                    DataBase db = new DataBase(this);
                    index = db.getDeviceIndexByName(lastFocusDvrName);
                    db.close();
                    devicePicker.setSelection(index, true);
                }
                dvr_Btn_Function_for_MD_SbE(index, lastFocusDvrName, ch, select);

                if ("DVR/CMS Server".equals(last_dev_type)) {
                    MapCtrl.setPlaybackFlags(lastServer_name,
                            PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(),
                            m_is_pb_normal_play);
                }
                MapCtrl.setPlaybackFlags(lastFocusDvrName,
                        PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(),
                        m_is_pb_normal_play);
                if (m_is_rtsp) {
                    closeRtspLiveVideo(lastDevice_name);
                    new Thread()
                    {
                        @Override
                        public void run() {
                            MapCtrl.SetRtspPlaybackFlag(lastDevice_name, true);
                            // This connects dvr_Btn_title while the flag and wait use
                            // lastDevice_name; both names are expected to refer to the same device
                            // here.
                            MapCtrl.ConnectToDevice(dvr_Btn_title, true, true);
                            WAIT_Data(lastDevice_name, Rtsp_PB.SbE, select, -1);
                        }
                    }.start();
                }
            }
            break;
        case 1:
            if(m_open_google_map) {
                showSplit(splitPageNumber, currentSplitViewCount);
            }
            resetGoogleMapSetting();

            stopUpdateView = true;
            extras = data.getExtras();
            m_return = true;
            m_time_search_info.m_ch_bits = extras.getIntArray("ch_bits");
            m_time_search_info.m_ch_bits32 = extras.getIntArray("ch_bits32");
            m_time_search_info.m_year = (short) extras.getInt("year");
            m_time_search_info.m_month = (short) extras.getInt("month");
            m_time_search_info.m_day = (short) extras.getInt("day");
            m_time_search_info.m_hour = (short) extras.getInt("hour");
            m_time_search_info.m_minute = (short) extras.getInt("minute");
            m_time_search_info.m_second = (short) 0;
            m_time_search_info.m_stream_type = extras.getInt("StreamType");
            // The slider is placed at 2048 before its time is set, so the chosen moment sits at
            // that position of the bar.
            playbackSlider.setProgress(2048);

            // Builds a string such as "2024/3/7 09:05:00" that matches the pattern below; month
            // and day are unpadded, which the single M and d accept.
            String time_str = String.format("%s/%s/%s %02d:%02d:%02d", m_time_search_info.m_year,m_time_search_info.m_month,m_time_search_info.m_day,
                    m_time_search_info.m_hour,m_time_search_info.m_minute,m_time_search_info.m_second);
            SimpleDateFormat time_format = new SimpleDateFormat("yyyy/M/d HH:mm:ss");
            setPlaybackSlider_TimeZone();
            // The parse uses the slider's time zone so the epoch seconds match what the slider
            // shows; a parse failure only logs and leaves the slider time unchanged, while the
            // search still runs.
            time_format.setTimeZone(getPlaybackSlider_TimeZone());
            try {
                setPlaybackSliderTime(time_format.parse(time_str).getTime()/1000, (new Date()).getTime()/1000);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            searchByTime(m_time_search_info,false);
            break;
        case 2: {
            m_return = true;
        }
            break;
        case 4:
            m_return = true;
            resetGoogleMapSetting();
            Bundle bundle = data.getExtras();
            ArrayList<String> item = bundle.getStringArrayList(KEY_SelectedFileStringList);
            // The old selection is cleared even when nothing new comes back, so an empty result
            // leaves no local files selected.
            selectedLocalFilesList.clear();

            if(item == null || item.size() == 0) {
                break;
            }
            for (int j = 0; j < item.size(); j++) {
                selectedLocalFilesList.add(item.get(j));
            }

            if(selectedLocalFilesList != null && selectedLocalFilesList.size() != 0) {
                // An open local playback is closed with command 5 before a new file search starts.
                if (isLocalPB) {
                    //close local playback
                    sendPlayBackcmd(5, "Playback");
                    isLocalPB = false;
                    pb_mode = 0;
                }
                searchByLocalFile();
            }
            break;
        case 5: {
            isPlaying = false;
            m_is_SbT = false;
            m_is_pb_normal_play = false;
            setPlayBack(false);
            MapCtrl.ClosePlayback(dvr_Btn_title);
            playback_Stop_Btn_Function();
            m_return = true;
        }
            break;
        }
        H264Decoder.H264Thread_StartUpdate();
    }

    /**
     * Opens event playback on dvr_Btn_title in a single full-size view; RTSP devices connect on a
     * worker thread, other devices open synchronously on the caller's thread.
     */
    private void playSearchByEventForMultipleDevice(final int ch, final int seletIndex) {
        SearchBy();
        showSplit(0, 1);
        showCh(ch, 0);
        setPlayBack(true);
        checkCh();
        DataBase database = new DataBase(this);
        int index = database.getDeviceIndexByName(dvr_Btn_title);
        final DeviceData deviceData = database.getDeviceData(index);
        database.close();
        if (deviceData.m_rtsp) {
            new Thread() {
                @Override
                public void run() {
                    startAnimating.sendMessage(startAnimating.obtainMessage());
                    MapCtrl.SetRtspPlaybackFlag(dvr_Btn_title, true);
                    MapCtrl.ConnectToDevice(dvr_Btn_title, true, true);
                    WAIT_Ctrl(deviceData);
                    WAIT_Data(dvr_Btn_title, Rtsp_PB.SbE, seletIndex, -1);
                }
            }.start();
        } else {
            MapCtrl.PlaybackOpenByEvent(dvr_Btn_title, (short) seletIndex);
            MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_PLAY.get_value(),
                    (short) 0, (short) 0);
        }
    }

    /**
     * Loads all 75 channel images under ImageCH_LOCK; the array is reused if it exists, so
     * existing bitmaps are replaced without being recycled.
     */
    private void getImgChBitmap() {
        ImageCH_LOCK.lock();
        if (ImgCH_Bitmap == null) {
            ImgCH_Bitmap = new Bitmap[75];
        }
        for (int i = 0; i < 75; i++) {
            ImgCH_Bitmap[i] = readBitMap(this, Image_CH[i]);
        }
        ImageCH_LOCK.unlock();
    }

    /**
     * Decodes a raw resource as RGB_565, half the memory of ARGB_8888. Devices above API 26 decode
     * at full size; older ones at inSampleSize 2, so a 200x200 image becomes 100x100.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            // inNativeAlloc is set by reflection because the field is not present on every
            // platform version; any failure is ignored.
            BitmapFactory.Options.class.getField("inNativeAlloc")
                    .setBoolean(options, true);
        } catch (Exception e1) {
        }
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O){ // 26
            options.inSampleSize = 1;
            System.gc();
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } else {
            options.inSampleSize = 2;
            System.gc();
            bitmap = BitmapFactory.decodeStream(is, null, options);
        }
        return bitmap;
    }

    /**
     * Recycles and drops all three channel image sets under ImageCH_LOCK; views are cleared first
     * so none still draws a recycled bitmap.
     */
    private void recycleImgChBitmap() {
        ImageCH_LOCK.lock();
        if (ImgCH_Bitmap != null) {
            for (int i = 0; i < 75; i++) {
                if (ImgCH_Bitmap[i] != null && !ImgCH_Bitmap[i].isRecycled()) {
                    ImgCH_Bitmap[i].recycle();
                }
                ImgCH_Bitmap[i] = null;
                objArrayView[i].img.setImageDrawable(null);
            }
            ImgCH_Bitmap = null;

        }

        if (ImgCH_Portrait != null) {
            for (int i = 0; i < 75; i++) {
                if (ImgCH_Portrait[i] != null && !ImgCH_Portrait[i].isRecycled()) {
                    ImgCH_Portrait[i].recycle();
                }
                ImgCH_Portrait[i] = null;
            }
            ImgCH_Portrait = null;
        }
        if (ImgCH_Landscape != null) {
            for (int i = 0; i < 75; i++) {
                if (ImgCH_Landscape[i] != null
                        && !ImgCH_Landscape[i].isRecycled()) {
                    ImgCH_Landscape[i].recycle();
                }
                ImgCH_Landscape[i] = null;
            }
            ImgCH_Landscape = null;
        }
        ImageCH_LOCK.unlock();
    }


    /**
     * Matches in a fixed priority: device name against dev_name, then against server_name, then
     * server name against server_name, then against dev_name. Returns -1 for a null list or no
     * match.
     */
    private int getCurrentDeviceIndexFromPickerByName(
            ArrayList<DeviceContent> item, String dev_name, String serv_name) {
        allCountries_LOCK.lock();
        if (item == null) {
            allCountries_LOCK.unlock();
            return -1;
        }
        int len = item.size();
        for (int i = 0; i < len; i++) {
            if ((item.get(i)).dev_name.equals(dev_name)) {
                allCountries_LOCK.unlock();
                return i;
            }
        }
        for (int i = 0; i < len; i++) {
            if ((item.get(i)).server_name.equals(dev_name)) {
                allCountries_LOCK.unlock();
                return i;
            }
        }
        for (int i = 0; i < len; i++) {
            if ((item.get(i)).server_name.equals(serv_name)) {
                allCountries_LOCK.unlock();
                return i;
            }
        }
        for (int i = 0; i < len; i++) {
            if ((item.get(i)).dev_name.equals(serv_name)) {
                allCountries_LOCK.unlock();
                return i;
            }
        }

        allCountries_LOCK.unlock();
        return -1;
    }


    /**
     * Rebuilds the picker list from the database. A connected CMS server (state 3) that appears in
     * currentDevices is expanded into its children; every other device, or a server that is not
     * connected or has no child list, becomes one entry.
     */
    private ArrayList<DeviceContent> UpdatePickerListNameforMultipleDevice(
            ArrayList<DeviceContent> item) {
        ArrayList<VtServerDevTag> child_list;
        if (item != null) {
            // The passed list is only cleared; callers must use the returned list, which is a new
            // one.
            item.clear();
        }
        ArrayList<DeviceContent> list = new ArrayList<DeviceContent>(); //all devices
        ArrayList<String> cms_server_name = new ArrayList<String>();
        // Collects each distinct non-empty CMS server used by the 75 current slots; every slot
        // must be non-null with a non-null cms_server.
        for (int i = 0; i < 75; i++) {
            if (!currentDevices[i].cms_server.equals("")
                    && !cms_server_name.contains(currentDevices[i].cms_server)) {
                cms_server_name.add(currentDevices[i].cms_server);
            }
        }

        DataBase db = new DataBase(this);
        int dev_number = db.GetDevicesCount();
        String[] name = new String[dev_number];
        String[] type = new String[dev_number];
        String[] rtsp = new String[dev_number];
        // The three column reads must return rows in the same order so that name, type and rtsp at
        // index i describe one device.
        db.getDBColumnValueList(name, true, 2);
        db.getDBColumnValueList(type, true, 1);
        db.getDBColumnValueList(rtsp, true, 14);

        for (int i = 0; i < dev_number; i++) {
            String dev_name = name[i];
            String dev_type = type[i];
            boolean is_rtsp = (rtsp[i].equals("Y")) ? true : false;
            if (cms_server_name.contains(dev_name) && "CMS Server".equals(dev_type)
                    && MapCtrl.IsDeviceConnected(dev_name) == 3L
                    && (child_list = MapCtrl.getServerChildList(dev_name)) != null) {
                for (int k = 0; k < child_list.size(); k++) {
                    VtServerDevTag vtdev = child_list.get(k);

                    String dev_name_child = new String(vtdev.dev_name);

                    DeviceContent content = getChilDeviceContent(vtdev, dev_name);
                    list.add(content);

                    deviceContent_LOCK.lock();
                    // The first entry for a name wins; later devices with the same name never
                    // replace it in devTable_tmp.
                    if (!devTable_tmp.containsKey(dev_name_child)) {
                        devTable_tmp.put(dev_name_child, content);
                    }
                    deviceContent_LOCK.unlock();
                }
            } else {
                DeviceContent tmp = new DeviceContent();
                tmp.dev_name = dev_name;
                tmp.dev_type = dev_type;
                tmp.child_Data = null;
                if ("CMS Server".equals(dev_type)) {
                    tmp.server_name = dev_name;
                } else {
                    tmp.server_name = "";
                }
                tmp.is_rtsp = is_rtsp;
                list.add(tmp);
                deviceContent_LOCK.lock();
                if (!devTable_tmp.containsKey(dev_name)) {
                    devTable_tmp.put(dev_name, tmp);
                }
                deviceContent_LOCK.unlock();
            }
        }
        m_dvrItems = getAllDeviceName(m_dvrItems, false);
        db.close();
        return list;
    }

    /**
     * Rebuilds the picker list from the device table. The named device is replaced by its child
     * devices only when it is a connected CMS Server with a known child list. Every other row
     * becomes one entry. The list passed in is cleared and a new list is returned, so callers must
     * use the return value.
     */
    private synchronized ArrayList<DeviceContent> UpdatePickerListNameforSingleDevice(ArrayList<DeviceContent> akPicker,String devname,String devtype)
    {
    	if(akPicker != null)
    	 	{
    			akPicker.clear();
    	 	}
    	// The caller's list has already been emptied above, so any other holder of that reference
    	// sees an empty list rather than the new entries.
    	akPicker = new ArrayList<DeviceContent>();
    	DataBase DBEdit = new DataBase(DeviceView.this);
    	int i, j, DevNum;
    	DevNum = DBEdit.GetDevicesCount();
    	String[] stringArray = new String[DevNum];
    	String[] CMS_Server_name = new String[DevNum];
    	String[] dev_types = new String[DevNum];
    	String[] is_Surports_Rtsp = new String[DevNum];

    	// columns: 2 = device name, 1 = device type, 14 = RTSP support flag
    	DBEdit.getDBColumnValueList(stringArray, true, 2);
    	DBEdit.getDBColumnValueList(dev_types, true, 1);
    	DBEdit.getDBColumnValueList(is_Surports_Rtsp, true, 14);
    	for (i = 0; i < DevNum; i++)
    	{
    		String dvrname = stringArray[i];
    		String dvrtype = dev_types[i];
    		// Only the exact flag "Y" counts as RTSP support. Any other value reads as false.
    		boolean is_rtsp = is_Surports_Rtsp[i].equals("Y")?true:false;

    		ArrayList<VtServerDevTag> serverDevicesList;
    		// a connected CMS server is expanded into its child devices
    		if(!dvrname.equals(devname) || MapCtrl.IsDeviceConnected(devname) != 3L
    				|| (serverDevicesList = MapCtrl.getServerChildList(devname)) == null
    				|| !dvrtype.equals("CMS Server")|| !devtype.equals("CMS Server"))
    		{
    			DeviceContent Device = new DeviceContent();
    			Device.dev_name = dvrname;
    			Device.dev_type = dvrtype;
    			Device.child_Data = null;
    			if("CMS Server".equals(dev_types[i]))
    			{
    				CMS_Server_name[i] = dvrname;
    				Device.server_name = CMS_Server_name[i];
                }else{
            	Device.server_name ="";
            }
            Device.is_rtsp = is_rtsp;
            akPicker.add(Device);
            // The first entry stored under a name wins. A later row or child with the same name
            // does not replace it.
            if(!devTable_tmp.containsKey(dvrname)){
            	devTable_tmp.put(dvrname, Device);
            }
    		}else{
    			for(j=0; j<serverDevicesList.size();j++){
    				VtServerDevTag child_Data = serverDevicesList.get(j);
    				// Child names are read from raw bytes, so the same decoding is used here as in
    				// getChilDeviceContent, keeping the table key equal to the entry's dev_name.
    				String realchild_name=new String(child_Data.dev_name);
    				DeviceContent dc = this.getChilDeviceContent(child_Data, dvrname);
    				akPicker.add(dc);
    				deviceContent_LOCK.lock();
    				if(!devTable_tmp.containsKey(realchild_name)){
    					devTable_tmp.put(realchild_name, dc);
    				}
    				deviceContent_LOCK.unlock();

    			}
    		}
    	}
    	DBEdit.close();
    	// With multi-device mode on, the cached device name list is refreshed in the same pass so
    	// it matches the picker.
    	if(isMultipleDevice)//multi-device(multi-port(multi-channel)) is enabled.
    	{
    		m_dvrItems = this.getAllDeviceName(m_dvrItems, false);
    	}

    	return akPicker;
    }

    /**
     * Releases the native object behind every one of the 75 view slots, then resets the PTZ and
     * playback flags. Channels are updated once after all slots are cleared.
     */
    void resetObjViewParameter()
    {
    	// 75 matches the size of objArrayView.
    	for(int i=0;i<75;i++)//release all Views parameter first
    	{

    		if(objArrayView[i].obj_ptr != null)
    		{
    			MapCtrl.DeleteObj(objArrayView[i].obj_ptr, false);
    		}
    		objArrayView[i].obj_ptr = null;
    		objArrayView[i].is_PTZ = false;
    		objArrayView[i].is_Playback = false;
    	}
    	MapCtrl.UpdateAllChs();
    }

    /**
     * Builds connection data for a CMS child. Stream and view settings are inherited from the
     * parent server's row. Address, ports and credentials come from the child's server record.
     */
    private DeviceData CreateChildDeviceData(String Server_name,DeviceContent childDC)
    {
		DataBase DBEdit = new DataBase(this);
		int selectedIndex = DBEdit.getDeviceIndexByName(Server_name);
		DeviceData tempData = DBEdit.getDeviceData(selectedIndex);
		DeviceData newSelected_Child_Data = new DeviceData();
		newSelected_Child_Data.m_auto_connnect = tempData.m_auto_connnect;
		newSelected_Child_Data.m_video_stream = tempData.m_video_stream;
		newSelected_Child_Data.m_default_view = tempData.m_default_view;
		newSelected_Child_Data.m_number_of_cameras = tempData.m_number_of_cameras;
		newSelected_Child_Data.m_server_name = tempData.m_dev_name;
		newSelected_Child_Data.m_qrcode_string = "";
		// This runs before the child row is read on the next line, so getChildDataByChildName has
		// a row to find for this child.
		checkAndAddCMSChildDataToDatabase(tempData.m_dev_name,childDC.dev_name);
		newSelected_Child_Data.m_mirror_64ch_string = DBEdit.getChildDataByChildName(childDC.dev_name).m_mirror_ch_str;
		newSelected_Child_Data.m_ctrl_port 	  	  	= childDC.child_Data.ctrl_port;
		newSelected_Child_Data.m_data_port 		 	= childDC.child_Data.data_port;
		newSelected_Child_Data.m_dev_name 			= childDC.dev_name;
		newSelected_Child_Data.m_dev_type 			= childDC.dev_type;
		newSelected_Child_Data.m_ip_addr 			= String.valueOf(0x00ff & childDC.child_Data.dev_ip_addr[0]) + "." +
												String.valueOf(0x00ff & childDC.child_Data.dev_ip_addr[1]) + "." +
												String.valueOf(0x00ff & childDC.child_Data.dev_ip_addr[2]) + "." +
												String.valueOf(0x00ff & childDC.child_Data.dev_ip_addr[3]) ;
    	newSelected_Child_Data.m_username = new String(childDC.child_Data.name);
		newSelected_Child_Data.m_password = new String(childDC.child_Data.pwd);
        DBEdit.close();
        return newSelected_Child_Data;
    }

    /**
     * Copies a server child record into a new DeviceContent whose type is "DVR/CMS Server" and
     * whose server_name is the parent. Later changes to the source record do not reach the copy's
     * ports, address or name bytes.
     */
    private DeviceContent getChilDeviceContent(VtServerDevTag child_Data,String Server_name) {
    	DeviceContent Child_Device = new DeviceContent();
    	Child_Device.child_Data = new VtServerDevTag();
		Child_Device.child_Data.ctrl_port = child_Data.ctrl_port;
		Child_Device.child_Data.data_port = child_Data.data_port;
		System.arraycopy(child_Data.dev_ip_addr, 0, Child_Device.child_Data.dev_ip_addr, 0, 4);
		// Only as many bytes as the decoded string's length are copied. The rest of the
		// destination array keeps its initial contents.
		System.arraycopy(child_Data.name, 0, Child_Device.child_Data.name, 0, new String(child_Data.name).length());
		System.arraycopy(child_Data.pwd, 0, Child_Device.child_Data.pwd, 0, new String(child_Data.pwd).length());
		System.arraycopy(child_Data.dev_name, 0, Child_Device.child_Data.dev_name, 0, new String(child_Data.dev_name).length());
		Child_Device.child_Data.data_port = child_Data.data_port;
		Child_Device.dev_name = new String(child_Data.dev_name);
		Child_Device.dev_type = "DVR/CMS Server";
		Child_Device.server_name = Server_name;
		return Child_Device;
    }

    /**
     * Appends every device row to allCountries and registers each name in devTable_tmp. It does
     * nothing once freeObjectMemory has set allCountries to null.
     */
    private void UpdatePickerListNameFromDataBase()
    {
    	DataBase DBEdit = new DataBase(DeviceView.this);
    	int i, DevNum;
    	DevNum = DBEdit.GetDevicesCount();
    	if(allCountries == null)
    	{
    		return;
    	}

    	String[] dev_names 			= new String[DevNum];
    	String[] dev_types 			= new String[DevNum];
    	String[] rtsp_is_surport 	= new String[DevNum];
    	String[] CMS_Server_name 	= new String[DevNum];

    	// columns: 2 = device name, 1 = device type, 14 = RTSP support flag
    	DBEdit.getDBColumnValueList(dev_names, true, 2);
    	DBEdit.getDBColumnValueList(dev_types, true, 1);
    	DBEdit.getDBColumnValueList(rtsp_is_surport, true, 14);
    	for (i = 0; i < DevNum; i++) {
    		DeviceContent Device = new DeviceContent();
            Device.dev_name = dev_names[i];
            Device.dev_type = dev_types[i];
            Device.child_Data = null;

            if("CMS Server".equals(dev_types[i]))
            {
            	CMS_Server_name[i] = dev_names[i];
            	Device.server_name = CMS_Server_name[i];
            }else{
            	Device.server_name ="";
            }
            // As in the single-device picker, only "Y" marks RTSP support.
            Device.is_rtsp = rtsp_is_surport[i].equals("Y")?true:false;
            allCountries.add(Device);
            // devTable_tmp is shared with other threads, so the check and the put are done under
            // the same lock.
            deviceContent_LOCK.lock();
            if(!devTable_tmp.containsKey(dev_names[i])){
            	devTable_tmp.put(dev_names[i], Device);
            }
            deviceContent_LOCK.unlock();
        }

    	DBEdit.close();

    }

    /**
     * Drops image references and recycles view bitmaps so the activity's graphics can be
     * reclaimed. Afterwards the split and PTZ button arrays and allCountries are null, and code
     * using them must check for null.
     */
    void freeObjectMemory() {
        int i;
        int j;
        for(i = 0; i < splitButton.length; i++) {
            if(splitButton[i] != null) {
                splitButton[i].setImageDrawable(null);
                splitButton[i] = null;
            }
        }

        for(i = 0; i < splitButtonP2.length; i++) {
            if(splitButtonP2[i] != null) {
                splitButtonP2[i].setImageDrawable(null);
                splitButtonP2[i] = null;
            }
        }

        for(i = 0; i < ptz_BtnBtn.length; i++) {
            if(ptz_BtnBtn[i] != null) {
                ptz_BtnBtn[i].setImageDrawable(null);
                ptz_BtnBtn[i] = null;
            }
        }

        splitButton = null;
        splitButtonP2 = null;
        ptz_BtnBtn = null;
        // 64 matches the length of chButton and chButtonLand.
        for(i = 0; i < 64; i++) {
            if(chButton != null && chButton[i] != null)
                chButton[i].setImageDrawable(null);
            if(chButtonLand != null && chButtonLand[i] != null)
                chButtonLand[i].setImageDrawable(null);
        }

        for(i = 0; i < 75; i++) {
            if(objArrayView != null && objArrayView[i] != null && objArrayView[i].img != null) {
                // The bitmap is recycled before the drawable is detached, while it can still be
                // reached through the view.
                BitmapDrawable imgBitmapDrawableObj = (BitmapDrawable)objArrayView[i].img.getDrawable();
                if(imgBitmapDrawableObj != null && imgBitmapDrawableObj.getBitmap() != null && !imgBitmapDrawableObj.getBitmap().isRecycled()){
               	imgBitmapDrawableObj.getBitmap().recycle();
                }
                objArrayView[i].img.setImageDrawable(null);
            }
        }

        for(j = 0; j < 2; j++) {
            if(chswitchButton != null && chswitchButton[j] != null) 
                chswitchButton[j].setImageDrawable(null);
            if(chswitchLandButton != null && chswitchLandButton[j] != null) 
                chswitchLandButton[j].setImageDrawable(null);
        }

        for(i = 0; i < 2; i++) {
            if(splitswitchButton != null && splitswitchButton[i] != null) 
                splitswitchButton[i].setImageDrawable(null);
        }

        setBtnBitmapNull(back_Btn);
        setBtnBitmapNull(back_mainBar_Btn);
        setBtnBitmapNull(back_mainBar2_Btn);
        setBtnBitmapNull(back_mainBar3_Btn);

        setImageBtnBitmapNull(chView_Btn);
        setImageBtnBitmapNull(split_Btn);
        // The clear and the null assignment happen under the lock, so another thread holding the
        // lock never sees a half-released list.
        allCountries_LOCK.lock();
        allCountries.clear();
        allCountries = null;
        allCountries_LOCK.unlock();

        setImageBtnBitmapNull(audioRecv_Btn);
        setImageBtnBitmapNull(audioSend_Btn);
        setImageBtnBitmapNull(screenPrint_Btn);
        setImageBtnBitmapNull(SearchByTime_Btn);
        setImageBtnBitmapNull(SearchByEvent_Btn);
        setImageBtnBitmapNull(SearchByEvent_Btn);
        setImageBtnBitmapNull(ptz_Btn);

        setImageBtnBitmapNull(ptzCtrl_backToBar1_Btn);
        setImageBtnBitmapNull(Zoomin_Btn);
        setImageBtnBitmapNull(Zoomout_Btn);
        setImageBtnBitmapNull(ptzCtrl_Goto_Btn);
        setImageBtnBitmapNull(ptzCtrl_AutoPan_Btn);
        setImageBtnBitmapNull(ptzCtrl_SEQ_Btn);
        setImageBtnBitmapNull(ptzCtrl_goToptzBar1_Btn);

        setImageBtnBitmapNull(ptzCtrl_setPreset_Btn);
        setImageBtnBitmapNull(ptzCtrl_clearPreset_Btn);
        setImageBtnBitmapNull(ptzCtrl_backToptzBar0_Btn);
        setImageBtnBitmapNull(Focusout_Btn);
        setImageBtnBitmapNull(Focusin_Btn);
        setImageBtnBitmapNull(IrisOut_Btn);
        setImageBtnBitmapNull(Irisin_Btn);

        //Playback
        setImageBtnBitmapNull(playback_gotoMain_Btn);
        setImageBtnBitmapNull(playback_PlayAndPause_Btn);
        setImageBtnBitmapNull(playback_Stop_Btn);
        setImageBtnBitmapNull(playback_Forward_Btn);
        setImageBtnBitmapNull(playback_Rewind_Btn);
        setImageBtnBitmapNull(playback_ForwardToEnd_Btn);
        setImageBtnBitmapNull(playback_GoBack_Btn);
        setImageBtnBitmapNull(playback_gotoSlider_Btn);
        setImageBtnBitmapNull(slider_gotoPlayback_Btn);

        setBtnBitmapNull(ptz_Goto_Ok_Btn);
        setBtnBitmapNull(ptz_SetPreset_Ok_Btn);
        setBtnBitmapNull(ptz_ClearPreset_Ok_Btn);
    };

    void setImageBtnBitmapNull(ImageButton btn) {
    	if(btn == null)
    		return;
    	// Locking on the button makes this serialize with other code that synchronizes on the same
    	// button.
    	synchronized(btn){
			btn.setBackgroundDrawable(null);
    	}
    }

    void setBtnBitmapNull(Button btn){
    	if(btn == null)
    		return;
    	synchronized(btn){
			btn.setBackgroundDrawable(null);
    	}
    }

	/**
	 * Points the group entry for this server at its first child. It then connects each child the
	 * database lists for this server that is not already in state 3. Each connection request goes
	 * through the ConnectCMS_Child handler with what 0.
	 */
	private void ConnectMD_OneCMSServer_Children(DeviceData Server_Data){

		int i;
		DataBase DBEdit = new DataBase(this);

		ArrayList<VtServerDevTag> childlist = MapCtrl.getServerChildList(Server_Data.m_dev_name);
		if(childlist != null && childlist.size() > 0 ){
			DeviceContent dc = this.getChilDeviceContent(childlist.get(0), Server_Data.m_dev_name);
			String childdevi_name=new String(dc.dev_name);
			DBEdit.UpdateMDG_DevType_DevName_ServerName(m_group_id,
					Server_Data.m_dev_type, Server_Data.m_dev_name, Server_Data.m_server_name,
					"DVR/CMS Server", childdevi_name, Server_Data.m_dev_name);
			DeviceData tempChild_Data = this.CreateChildDeviceData(Server_Data.m_dev_name, dc);

			currentDevices = this.getDevicesArray(currentDevices);
			ArrayList<String> needToConnectChildlist = DBEdit.getNeedConnectChildListByServerName(Server_Data.m_dev_name);
			for(i=0;i<needToConnectChildlist.size();i++){

				int childnum;
				//find name from childlist is or not
				childnum = -1;
				for(int k=0;k<childlist.size();k++){
					String realchild_name= new String(childlist.get(k).dev_name);
					if(needToConnectChildlist.get(i).equals(realchild_name)){
						childnum = k;
						break;

					}
				}

				// The listed name is no longer among the server's children. The group entry is
				// rewritten to the first child's name, and that child is the one checked and
				// connected below.
				if(childnum == -1){//not find


					dc = this.getChilDeviceContent(childlist.get(0), Server_Data.m_dev_name);
					DBEdit.UpdateMDG_DevType_DevName_ServerName(m_group_id,
						"DVR/CMS Server", needToConnectChildlist.get(i), Server_Data.m_dev_name,
						"DVR/CMS Server", childdevi_name, Server_Data.m_dev_name);
					this.getDevicesArray(currentDevices);
				}else if(childnum != -1){
					dc = this.getChilDeviceContent(childlist.get(childnum), Server_Data.m_dev_name);
				}
				// State 3 means already connected, so no duplicate connect request is sent.
				if(MapCtrl.IsDeviceConnected(dc.dev_name) != 3L){
					tempChild_Data = this.CreateChildDeviceData(Server_Data.m_dev_name, dc);
					ConnectCMS_Child.sendMessage(ConnectCMS_Child.obtainMessage(0, tempChild_Data));
				}


			}
		}
		DBEdit.close();

	}

	/**
	 * Tears down every connected child before the server itself. Any state above 0 is treated as
	 * needing a disconnect.
	 */
	private void disconnectCMS_ServerAndAllChildren(String serverName){

		if(MapCtrl.IsDeviceConnected(serverName) > 0 ){
			ArrayList<VtServerDevTag> childlist = MapCtrl.getServerChildList(serverName);
			if(childlist != null){
				for(int k=0;k<childlist.size();k++){
					String realchild_name= new String(childlist.get(k).dev_name);
					if( MapCtrl.IsDeviceConnected(realchild_name) > 0){
						// Callbacks are removed before disconnecting, so the disconnect does not
						// trigger the disconnect, reconnect or audio handlers for this device.
						MapCtrl.setNotifyDisconnectDVR_handler(realchild_name, null);
						MapCtrl.setReconnectSuccess_handler(realchild_name, null);
						MapCtrl.setAudioBroadcastEject_handler(realchild_name,null);
						MapCtrl.DisconnectDevice(realchild_name);
						MapCtrl.DeleteDeviceObj(realchild_name, true);
					}

				}
			}
			MapCtrl.setNotifyDisconnectDVR_handler(serverName, null);
			MapCtrl.setReconnectSuccess_handler(serverName, null);
			MapCtrl.setAudioBroadcastEject_handler(serverName,null);
			MapCtrl.DisconnectDevice(serverName);
			MapCtrl.DeleteDeviceObj(serverName, true);
		}
	}

	/**
	 * Closes live video through RTSPConnectList, but only for devices that support RTSP or are IP
	 * cameras. Child devices are resolved through their parent server's data.
	 */
	private void closeRtspLiveVideo(String Name,long dataId, boolean videoenable,boolean audioenable){
		boolean isRtsp = MapCtrl.IsDeviceSupportRtsp(Name);
		DeviceContent d_content = getDeviceContent(Name);
		DeviceData selectedData;
		if(d_content.dev_type.equals("DVR/CMS Server")){
			selectedData = this.CreateChildDeviceData(d_content.server_name, d_content);
		}
		else{
			DataBase tempDB = new DataBase(this);
			int selectedIndex = tempDB.getDeviceIndexByName(Name);
			selectedData = tempDB.getDeviceData(selectedIndex);
			tempDB.close();
    	}
		boolean isIpcam =false;
		isIpcam = this.isIPCAM_Device(selectedData.m_dev_type);
		if(isRtsp || isIpcam){
			RTSPConnectList.closeRtspLiveVideo(Name, dataId, videoenable, audioenable);
		}else{
			return;
		}
	}
	private void closeRtspLiveVideo(String Name){

		boolean isRtsp = MapCtrl.IsDeviceSupportRtsp(Name);
		DeviceData selectedData;
		DeviceContent d_content = getDeviceContent(Name);
		// A name with no entry in the device table is ignored.
		if(d_content == null) return;
		if(d_content.dev_type.equals("DVR/CMS Server")){
			selectedData = this.CreateChildDeviceData(d_content.server_name, d_content);
		}
			else{
			DataBase tempDB = new DataBase(this);
			int selectedIndex = tempDB.getDeviceIndexByName(Name);
			selectedData = tempDB.getDeviceData(selectedIndex);
			tempDB.close();
    	}
		boolean isIpcam =false;
		isIpcam = this.isIPCAM_Device(selectedData.m_dev_type);
		if(isRtsp || isIpcam){
			RTSPConnectList.closeRtspLiveVideo(Name);
		}else{
			return;
		}
	}

    private void changePageForRTSPLiveCHs()
    {
        if( isPlayBack )
            return;

        if( isMultipleDevice )
        {
            ArrayList<String> devs = new ArrayList<String>();
            ArrayList<String> remove_devs = new ArrayList<String>();

            devs.clear();
            int tmp_splitView = currentSplitViewCount;

            // The visible page covers slots [page*count, page*count+count). For example, page 2
            // with 4 splits covers slots 8 to 11.
            int multipleNumberFront = splitPageNumber * tmp_splitView;
            int multipleNumberRear = multipleNumberFront + tmp_splitView;

            // 關閉不需要的rtsp live video
            for( int v=0 ; v<75 ; v++ )
            {
                if( currentDevices[v].is_rtsp )
                {
                    // RTSP slots outside the visible page are collected by device name, so a
                    // device gets closed even if another of its slots is visible. The next loop
                    // reopens it with only the visible channels.
                    if( v < multipleNumberFront || v >= multipleNumberRear )
                    {
                        if( !remove_devs.contains(currentDevices[v].dev_name) )
                            remove_devs.add(currentDevices[v].dev_name);
                    }
                }
            }

            // 關閉不在目前頁面的ExtPlayer
            for( int n=0 ; n<remove_devs.size() ; n++ )
                closeRtspLiveVideo(remove_devs.get(n));

            // 找出所有需要的rtsp host
            for( int v=multipleNumberFront ; v<multipleNumberRear ; v++ )
            {
                if( currentDevices[v].is_rtsp )
                {
                    if( !devs.contains(currentDevices[v].dev_name) )
                        devs.add(currentDevices[v].dev_name);
                }
            }

            // 更新所有ExtPlayer的live video CHs
            for( int n=0 ; n<devs.size() ; n++ )
            {
                // One bitmask of channels per device, bit n for channel n. A long holds channels 0
                // to 63. For example, channels 0 and 5 give 0x21.
                long ch_bit = 0;
                int focus_nLoop = 0;

                for( int v=multipleNumberFront ; v<multipleNumberRear ; v++ )
                {
                    if( currentDevices[v].is_rtsp )
                    {
                        if( devs.get(n).equals(currentDevices[v].dev_name) )
                        {
                            if( (ch_bit & (1L<<currentDevices[v].ch)) == 0 ) // 為了避免分割畫面中有重複的ch
                                ch_bit = (ch_bit | (long)(1L<<currentDevices[v].ch));

                            // The last visible slot of this device supplies the DeviceData for the
                            // command. All of that device's slots share the same device, so any
                            // one of them works.
                            focus_nLoop = v;
                        }
                    }
                }

                // One command per device carries every visible channel at once, rather than one
                // command per slot.
                SendRTSPLiveCH_URLCmd(currentDevices[focus_nLoop].dev_data, ch_bit, m_rtsp_res, m_switchable, false, isPlayBack);
            }
            devs.clear();
            remove_devs.clear();
        }
        else if( m_is_rtsp )
        {

            // A single-view live stream on the same main channel and resolution that already
            // exists is reused; any other layout closes and reopens the device's streams.
            boolean is_already_rtsplive_video = (currentSplitViewCount==1&&m_mode==1) ? RTSPConnectList.isRTSPLiveVideoExist(m_device_data.m_dev_name, (1L<<mainChannel), false, isPlayBack, m_rtsp_res,true) : false;

            if( !is_already_rtsplive_video )
            {
                // 關閉所有ExtPlayer
                closeRtspLiveVideo(m_device_data.m_dev_name);

                // 更新所有ExtPlayer的live video CHs
                long ch_bit = 0;
                // In single-device mode the slot index is the channel number, so only the first 64
                // views can map to a bit.
                for( int v=0 ; v<64 ; v++ )
                {
                    if( objArrayView[v].is_Show )
                    {
                        if( (ch_bit & (1L<<v)) == 0 ) // 為了避免分割畫面中有重複的ch
                            ch_bit = (ch_bit | (long)(1L<<v));
                    }
                }
                SendRTSPLiveCH_URLCmd(m_device_data, ch_bit, m_rtsp_res, m_switchable, false, isPlayBack);

                if( is_recvAudio )
                {
                    if( isIPCAM_Device(m_dev_type) )
                        openRtspLiveAudioForIPCAM(m_device_data.m_dev_name, mainChannel, is_recvAudio);
                    else
                    {
                        // sleep 1sec
                        Thread change_fram = new Thread(){
                            public void run() {
                                try {
                                    sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                SendRTSPLiveCH_URLCmd(m_device_data, mainChannel, m_rtsp_res, m_switchable, true, isPlayBack);
                            }
                        };
                        change_fram.start();
                    }
                }
            }
        }
    }

    private void closeALLRTSPLiveCH()
    {
        RTSPConnectList.closeALLRTSPLiveCH();
    }

    private void closeALLRTSPLiveCH(String dev_name,long ch)
    {
        RTSPConnectList.closeALLRTSPLiveCH(dev_name, ch);
    }

    private void closeMDALLRTSPLiveCH()
    {
        DataBase db = new DataBase(this);
        for( int count=0 ; count<75 ; count++ )
        {
            MultipleDeviceGroupData dev_data = db.getMultipleDeviceGroupDataByPos(m_group_id, count);
            closeRtspLiveVideo(dev_data.m_dev_name);
        }
        db.close();
    }

    // Audio Send btn
    private void setMainBarBtnStateForRTSPDVR(String dev_name, String dev_type, boolean dev_is_rtsp)
    {
        if( dev_type.equals("DVR") )
        {
            // For a DVR streaming over RTSP in live mode, audio send and split button 3 are
            // disabled and greyed out (alpha 70). Active audio sending is turned off first so the
            // button icon matches the state.
            boolean isGotoSearchByTime = (MapCtrl.IsDeviceSupportRtsp(dev_name)&&dev_is_rtsp) && !isPlayBack;
            if( isGotoSearchByTime )
            {
                if( !isMultipleDevice )
                {
                    if( is_sendAudio )
                    {
                        audioSend_Btn.setImageResource(R.drawable.btn_audiosend);
                        is_sendAudio = false;
                    }
                }
            }

            audioSend_Btn.setEnabled(!isGotoSearchByTime);
            audioSend_Btn.setAlpha(isGotoSearchByTime ? 70 : 255);
            // With multiple devices, split button 3 always stays enabled, whatever the RTSP state.
            if( isMultipleDevice )
            {
                splitButton[3].setEnabled(true);
                splitButton[3].setAlpha(255);
            }
            else
            {
                splitButton[3].setEnabled(!isGotoSearchByTime);
                splitButton[3].setAlpha(isGotoSearchByTime ? 70 : 255);
            }
            if( isMultipleDevice )
            {
                splitButtonP2[3].setEnabled(true);
                splitButtonP2[3].setAlpha(255);
            }
            else
            {
                splitButtonP2[3].setEnabled(!isGotoSearchByTime);
                splitButtonP2[3].setAlpha(isGotoSearchByTime ? 70 : 255);

            }
        }
    }

    private void setMainBarBtnState(String dev_type)
    {
        boolean isIPCam_dev = isIPCAM_Device(dev_type);

        if( isIPCam_dev )
        {
            labelTimer.setText("");
            if( !isMultipleDevice )
            {
                if( is_sendAudio )
                {
                    audioSend_Btn.setImageResource(R.drawable.btn_audiosend);
                    is_sendAudio = false;
                }
            }
        }

        // IPCAM時disable searchEvent, searchTime, alarm, video stream
        SearchByEvent_Btn.setEnabled(!isIPCam_dev);
        SearchByEvent_Btn.setAlpha(isIPCam_dev?70:255);
        SearchByTime_Btn.setEnabled(!isIPCam_dev);
        SearchByTime_Btn.setAlpha(isIPCam_dev?70:255);
        alarmIO_Btn.setEnabled(!isIPCam_dev);
        alarmIO_Btn.setAlpha(isIPCam_dev?70:255);
        videoStream_Btn.setEnabled(!isIPCam_dev);
        videoStream_Btn.setAlpha(isIPCam_dev?70:255);
    }

    // ipcam接收聲音
    private void openRtspLiveAudioForIPCAM(String dev_name, int focus_ch, boolean open)
    {
        // A device counts as IPCAM if it supports RTSP or if its stored type is "IPCAM". Devices
        // under a CMS server are resolved through their cached DeviceContent instead of the
        // database.
        boolean isIPCam_dev = MapCtrl.IsDeviceSupportRtsp(dev_name);

        DeviceData dev_data = null;
        DeviceContent devCont = getDeviceContent(dev_name);
        if( devCont.dev_type.equals("DVR/CMS Server") )
            dev_data = CreateChildDeviceData(devCont.server_name, devCont);
        else
        {
            DataBase db = new DataBase(this);
            dev_data = db.getDeviceData(db.getDeviceIndexByName(dev_name));
            db.close();
        }
        isIPCam_dev |= isIPCAM_Device(dev_data.m_dev_type);

        if( !isIPCam_dev )
            return;

        RTSPConnectList.setRTSPLiveAudioForIPCAM(dev_name, focus_ch, open);
    }

    private void closeRtspLiveAudioForIPCAM()
    {
        RTSPConnectList.setRTSPLiveAudioForIPCAM();
    }

    private void closeALLRTSPLiveAudioCH()
    {
        RTSPConnectList.closeALLRTSPLiveAudioCH();
    }

    /**
     * A null type is treated as not IPCAM, so callers can pass unset fields.
     */
    private boolean isIPCAM_Device(String dev_type)
    {
        if( dev_type == null )
            return false;

        boolean isIPCam_dev = false;
        if( dev_type.equals("IPCAM") )
            isIPCam_dev = true;
        return isIPCam_dev;
    }

    /**
     * Builds the channel bitmask for the visible page. With multiple devices, only slots belonging
     * to launch_dev_name count. Otherwise the slot index is the channel. A duplicate channel adds
     * 0, so each bit is set at most once.
     */
    private long getSearchByTimeChs(String launch_dev_name)
    {
        int tmp_splitView = currentSplitViewCount;

        int multipleNumberFront = splitPageNumber * tmp_splitView;
        int multipleNumberRear = multipleNumberFront + tmp_splitView;

        long launch_chs = 0;

        for( int nLoop=multipleNumberFront ; nLoop<multipleNumberRear ; nLoop++ )
        {
            long tmp_ch = 0, ch = 0;

            if( isMultipleDevice )
            {
                String tmp_dev_name = currentDevices[nLoop].dev_name;
                if( !tmp_dev_name.equals(launch_dev_name) )
                    continue;

                tmp_ch = (1L<<currentDevices[nLoop].ch);
                ch = ( (launch_chs&tmp_ch) != 0 ) ? 0 : (1L<<currentDevices[nLoop].ch);
            }
            else
            {
                tmp_ch = (1L<<nLoop);
                ch = ( (launch_chs&tmp_ch) != 0 ) ? 0 : (1L<<nLoop);
            }

            launch_chs = (launch_chs | (long)ch);
        }

        return launch_chs;
    }

    public int getCurrentSplitViewCount()
    {
        return currentSplitViewCount;
    }

    /**
     * A null name returns null without taking the lock. Access to devTable_tmp is serialized by
     * deviceContent_LOCK.
     */
    private DeviceContent getDeviceContent(String dev_name)
    {
        if( dev_name == null )
            return null;

        deviceContent_LOCK.lock();
        DeviceContent devCont = devTable_tmp.get(dev_name);
        deviceContent_LOCK.unlock();
        return devCont;
    }

    /**
     * Phones use height over width. Tablets use long side over short side, so the ratio is at
     * least 1. Unless isMaxRatio is set, the result is capped at 16:9. For example, a 2400x1080
     * screen gives 2.22, which is capped to 1.78.
     */
    private float getLandscapeRatio(boolean isMaxRatio)
    {
        float ratio;
        if( !ActivityCommonAction.isTablet )
        {
            ratio = (float) ActivityCommonAction.DM_HEIGHT/ActivityCommonAction.DM_WIDTH;
        }
        else
        {
            if( ActivityCommonAction.DM_WIDTH > ActivityCommonAction.DM_HEIGHT )
                ratio = (float)ActivityCommonAction.DM_WIDTH/ActivityCommonAction.DM_HEIGHT;
            else
                ratio = (float) ActivityCommonAction.DM_HEIGHT/ActivityCommonAction.DM_WIDTH;
        }

        if( !(ratio < 16f/9) && !isMaxRatio )
        {
            return 16f/9;
        }

        return ratio;
    }

    /**
     * Returning to the device list is suppressed while a child video or playback activity is
     * launching. m_return is consumed (reset to false) on every call that gets past that check.
     */
    public void gotoDeviceList()
    {
        if( m_isLaunchingChildActivity )
            return;

        if( !m_return )
        {
            if( !m_back_btn_press )
                back_Btn_Function();
        }

        m_return = false;
    }

    /**
     * A visible push-alarm dialog is cancelled when the activity stops, along with its
     * notification while an alarm check is still in progress. The screen then tries to return to
     * the device list.
     */
    protected void onStop(){
        super.onStop();

        AlertDialog alertDialog = ActivityCommonAction.getPushAlarmDialog();
        if( alertDialog != null && alertDialog.isShowing() )
        {
            alertDialog.cancel();
            if( AlarmNotifyReceiveQueue.m_check_state == AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.CHECKING )
            {
                NotificationManager mNotifyMgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                NotificationService.cancelAlarmNotify(mNotifyMgr);
            }
        }
        gotoDeviceList();
    }

    protected void onDestroy(){
        super.onDestroy();

        relayBtnsheet_Dlg.dismiss();

        return;
    }

    /**
     * Reads under dvrItem_LOCK. An out-of-range position or a missing array yields null.
     */
    private String getDvrItem(int position)
    {
        dvrItem_LOCK.lock();
        String ret = null;
        if( position >= 0 && m_dvrItems != null && m_dvrItems.length > position && position >= 0 )
            ret = m_dvrItems[position];
        dvrItem_LOCK.unlock();
        return ret;
    }

    private void setupGPSNameSpinner()
    {
        // In multiple-device mode the spinner cannot be built until currentDevices exists, unless
        // this is local playback.
        boolean isArrayView_finished = ((isMultipleDevice&&currentDevices!=null)||!isMultipleDevice||isLocalPB)?true:false;

        if( m_gps_name_adapter != null )
        {
            m_gps_name_adapter = null;
        }

        // 多裝置時currentDevices尚未建立則先跳過
        if( !isArrayView_finished )
            return;

        ArrayList<String> gps_name_array = new ArrayList<String>();
        if( isMultipleDevice )
        {
            if( isLocalPB )
                gps_name_array.add("Playback");

            // One entry per distinct device name across all 75 slots, in slot order. Empty names
            // are included.
            for( int i = 0; i < 75; i++ )
                if( !gps_name_array.contains(currentDevices[i].dev_name) )
                    gps_name_array.add(currentDevices[i].dev_name);
        }
        else
        {
            if( isLocalPB )
                gps_name_array.add("Playback");
            else
                gps_name_array.add(dvr_Btn_title);
        }

        String[] gps_names = new String[gps_name_array.size()];
        gps_name_array.toArray(gps_names);

        m_gps_name_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gps_names);
        m_gps_name_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        m_gps_name_spinner.setAdapter(m_gps_name_adapter);

        m_gps_name_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentSelectGPS = m_gps_name_spinner.getSelectedItem().toString();
                m_googleMapObj.GPSComboBoxSelect(currentSelectGPS);
                m_googleMapObj.setZoom(16);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // In local playback the "Playback" entry is preselected. With multiple devices, the last
        // focused device is restored if it is listed.
        if( isLocalPB )
        {
            // 進入playback時，dvr name combo box直接選取
            currentSelectGPS = "Playback";
            int pos = gps_name_array.indexOf("Playback");
            if( pos != -1 && pos < gps_name_array.size() )
                m_gps_name_spinner.setSelection(pos);
        }
        else
        {
            if( isMultipleDevice )
            {
                int pos = gps_name_array.indexOf(lastFocusDvrName);
                if( pos != -1 && pos < gps_name_array.size() )
                    m_gps_name_spinner.setSelection(pos);
            }
            else
                currentSelectGPS = dvr_Btn_title;
        }
    }

    void resetGoogleMapSetting()
    {
        // The map is only reset if it was open. A map that never finished loading also has its
        // WebView rebuilt.
        if( m_open_google_map )
        {
            m_open_google_map = false;
            m_first_gps_data = true;
            m_googleMapObj.showWebView(false);
            if( !m_googleMapObj.bMapLoaded )
            {
                m_googleMapObj.unloadWebView();
                m_googleMapObj.setupWebView();
            }
        }

        wait_map_init_count = 0;
    }

    private void setMirrorView(String mirror_string)
    {
        // A missing string means no mirroring. Entries missing from the list, or entries that do
        // not parse as numbers, also fall back to 0 (no mirroring).
        if( mirror_string == null )
            mirror_string = "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0";

        Log.e("DeviceView","setMirrorView mirror_string="+mirror_string);

        String[] split = mirror_string.split("/");
        for( int i=0 ; i<75 ; i++ )
        {
            int mirror_type = 0;
            if( isMultipleDevice )
            {
                if( currentDevices != null && currentDevices[i].dev_data != null )
                {
                    int ch = currentDevices[i].ch;
                    // With multiple devices, each slot takes its mirror mode from its own device's
                    // per-channel list, indexed by the slot's channel.
                    String[] mdMirror = currentDevices[i].dev_data.m_mirror_64ch_string.split("/");
                    if( ch < mdMirror.length )
                        try{ mirror_type = Integer.parseInt(mdMirror[ch]); } catch( NumberFormatException e ){}
                }
            }
            else
            {
                if( i < split.length )
                    try{ mirror_type = Integer.parseInt(split[i]); } catch( NumberFormatException e ){}
            }

            int scaleX = 1;
            int scaleY = 1;
            // Mirror modes map to scale signs: 1 flips horizontally, 2 flips vertically, 3 flips
            // both (a 180° rotation). Any other value leaves the image unflipped.
            switch( mirror_type )
            {
                case 1:{
                    // Horizontal
                    scaleX = -1;
                    break;
                }
                case 2:{
                    // Vertical
                    scaleY = -1;
                    break;
                }
                case 3:{
                    scaleX = -1;
                    scaleY = -1;
                    break;
                }
            }

            objArrayView[i].img.setScaleX(scaleX);
            objArrayView[i].img.setScaleY(scaleY);
        }
    }

    private AlertDialog setupMirror_alertDialog()
    {
        String[] mirror_Text = new String[]{ getResources().getText(R.string.STR_MIRROR_H).toString(),
                getResources().getText(R.string.STR_MIRROR_V).toString(),
                getResources().getText(R.string.STR_MIRROR_R).toString()
        };

        AlertDialog.Builder optionalDlg = new AlertDialog.Builder(this);
        if( isLocalPB )
            currentMirror = (nowFocusChannel<64)?mirrorLocalPBArray[nowFocusChannel]:0;
        else
            currentMirror = getMirrorValueFromFocus();

        // The dialog options are modes 1 to 3 at indexes 0 to 2. Mode 0 shows no selection.
        int selected = (currentMirror == 0)?-1:(currentMirror-1);
        optionalDlg.setSingleChoiceItems(mirror_Text, (selected <= 2)?selected:-1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int mirror = 0;
                // Choosing the mode that is already active toggles it back to 0 (no mirroring).
                mirror = (currentMirror != which+1)?(which+1):0;
                updateMirrorData(mirror);
                Mirror_ObjArrayView(mirror);
            }
        });

        return optionalDlg.create();
    }

    private void Mirror_ObjArrayView(int mirror) // m_mirrorAlertDlg
    {
        // The target view is the last focused slot when multiple devices are shown, otherwise the
        // focused channel. A position outside 0 to 74 updates nothing.
        int focus_pos = isMultipleDevice?lastFocusPos:nowFocusChannel;

        int scaleX = 1;
        int scaleY = 1;
        switch( mirror )
        {
            case 1:{
                // Horizontal
                scaleX = -1;
                break;
            }
            case 2:{
                // Vertical
                scaleY = -1;
                break;
            }
            case 3:{
                scaleX = -1;
                scaleY = -1;
                break;
            }
        }

        m_mirrorAlertDlg.dismiss();

        if( focus_pos >= 0 && focus_pos < 75 )
        {
            objArrayView[focus_pos].img.setScaleX(scaleX);
            objArrayView[focus_pos].img.setScaleY(scaleY);
        }
    }

    /**
     * Clears mirroring on all 75 views without touching the stored mirror settings.
     */
    private void resetObjArrayViewWithoutMirror()
    {
        for( int i=0 ; i<75 ; i++ )
        {
            objArrayView[i].img.setScaleX(1);
            objArrayView[i].img.setScaleY(1);
        }
    }

    /**
     * Stores switchStatus as the mirror flag of the focused channel. Mirror data is kept as 64
     * "/"-separated values, one per channel, in the CMS child table for "DVR/CMS Server" entries
     * and in the device table otherwise.
     */
    private void updateMirrorData(int switchStatus) {
        String[] ch_mirror;
        DeviceData dev_data = null;
        CMSChildData child_data = null;
        String mirror_data = "", dev_name="", dev_type = "";
        int row;
        int check_ch = 0;
        if(isMultipleDevice){
            // A focus position outside 0..75 falls back to slot 0; the upper bound allows 75,
            // which is one past the last index of a 75-slot array.
            check_ch = (lastFocusPos < 0 || lastFocusPos > 75) ? 0 : lastFocusPos;
            if(currentDevices != null)
                    if(currentDevices[check_ch] != null)
                {
                    row = currentDevices[check_ch].ch;
                    dev_name = currentDevices[check_ch].dev_name;
                }else{
                    row = 0;
                }
            else
                row = 0;
        } else {
            row = nowFocusChannel;
            dev_name = dvr_Btn_title;
        }

        // Local playback keeps mirror flags in memory only and never writes them to the database.
        if(isLocalPB == true)
        {
            check_ch = isMultipleDevice ? lastFocusPos : nowFocusChannel;
            if(check_ch < mirrorLocalPBArray.length)
                mirrorLocalPBArray[check_ch] = switchStatus;
            return;
        }

        // Channels 64 and up have no slot in the 64-value mirror string and are ignored.
        if(row >= 64){
            return;
        }

        String dropDayDefaultMirror = "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0";
        // A "CMS Server" entry is looked up by its server name and every other entry by its own
        // device name.
        DeviceContent devContent = getDeviceContent(dev_name);
        if(devContent != null){
            DataBase dataBase = new DataBase(this);
            int DBObjectCount = dataBase.GetDevicesCount();
            int object_index, child_index;

            if(devContent.dev_type.equals("CMS Server"))
            {
                object_index = dataBase.getDeviceIndexByName(devContent.server_name);
            }else{
                object_index = dataBase.getDeviceIndexByName(devContent.dev_name);
            }

            if (devContent.dev_type.equals("DVR/CMS Server")) {
                child_index = dataBase.getChildDatabaseIndexByChildName(dev_name);

                if (child_index != -1) {
                    child_data = dataBase.getChildDataByChildName(dev_name);
                     mirror_data = child_data.m_mirror_ch_str;
                } else {
                    mirror_data = dropDayDefaultMirror;
                }
            } else {
                child_index = -1;
                if (object_index >= 0 && object_index < DBObjectCount) {
                    dev_data = dataBase.getDeviceData(object_index);
                    mirror_data = dev_data.m_mirror_64ch_string;
                }else{
                    mirror_data = dropDayDefaultMirror;
                }
            }

            if(mirror_data == null){
                mirror_data = dropDayDefaultMirror;
            }

            ch_mirror = mirror_data.split("/");
            // A stored string that does not split into exactly 64 values is replaced by all zeros,
            // and in that case the new switchStatus is dropped instead of written.
            if(ch_mirror != null && ch_mirror.length == 64){
                ch_mirror[row] = String.valueOf(switchStatus);
            }else{
                ch_mirror = new String[64];
                for(int i = 0; i < 64; i++){
                    ch_mirror[i] = "0";
                }
            }

            mirror_data = "";
            for(int i = 0; i < ch_mirror.length; i++){
                if(i == ch_mirror.length - 1){
                    mirror_data += ch_mirror[i];
                }else{
                    mirror_data += ch_mirror[i] + "/";
                }
            }

            // The child row is written when one was found; otherwise the whole device record is
            // written again with only the mirror string changed, since insertObject takes every
            // field.
            if(child_index != -1 && child_data != null){
                child_data.m_mirror_ch_str = mirror_data;
                dataBase.insertCMSChildObject(child_index, child_data.m_server_name, child_data.m_child_name, child_data.m_mirror_ch_str);
            } else if (object_index >= 0 && object_index < DBObjectCount && dev_data != null) {
                dev_data.m_mirror_64ch_string = mirror_data;
                dev_type = dev_data.m_dev_type;
                dev_name = dev_data.m_dev_name;
                String ip_addr = dev_data.m_ip_addr;
                String control_port = String.valueOf(dev_data.m_ctrl_port);
                String data_port =  String.valueOf(dev_data.m_data_port);
                String username = dev_data.m_username;
                String password = dev_data.m_password;
                String auto_con = (dev_data.m_auto_connnect) ? "Y" : "N";
                String stream = (dev_data.m_video_stream);
                String number_of_cameras = String.valueOf(dev_data.m_number_of_cameras);
                String default_view = String.valueOf(dev_data.m_default_view);
                String server_name = dev_data.m_server_name;
                String rtsp = (dev_data.m_rtsp) ? "Y" : "N";
                String rtsp_port = String.valueOf(dev_data.m_rtsp_port);
                String ipcam_model = dev_data.m_ipcam_model;
                String onvif_port = String.valueOf(dev_data.m_onvif_port);
                String qrcode = dev_data.m_qrcode_string;
                String is_encrypt = (dev_data.m_encrypt_Conn) ? "Y":"N";
                dataBase.insertObject(object_index, dev_type, dev_name, ip_addr, control_port,  data_port,
                        username, password, auto_con, stream, number_of_cameras,
                        default_view, server_name, rtsp, rtsp_port, ipcam_model, onvif_port, qrcode, mirror_data, is_encrypt);
            }
            dataBase.close();
        }

        //Update Mirror Status in currentDevices array
        if(currentDevices != null){
            // Rebuilds currentDevices so that slots read the mirror value just saved.
            currentDevices = getDevicesArray(currentDevices);
        }
    }

    /**
     * Reads the mirror flag of the focused channel using the same lookup as updateMirrorData, and
     * returns 0 when the channel is 64 or higher, the device is unknown or the stored string does
     * not hold 64 values.
     */
    private int getMirrorValueFromFocus() {
        int mirror_value = 0;
        int ch;
        String dev_name = "";

        if(isMultipleDevice){
            int check_ch = ((lastFocusPos < 0) || (lastFocusPos > 75)) ? 0 : lastFocusPos;
            if(currentDevices != null){
                if(currentDevices[check_ch] != null){
                    ch = currentDevices[check_ch].ch;
                    dev_name = currentDevices[check_ch].dev_name;
                }
                else {
                    ch = 0;
                }
            }
            else {
                ch = 0;
            }
        } else {
            ch = nowFocusChannel;
            dev_name = dvr_Btn_title;
        }

        if(ch >= 64){
            return mirror_value;
        }

        DeviceContent devContent = getDeviceContent(dev_name);
        if(devContent != null){
            DataBase dataBase = new DataBase(this);
            String[] mirrorData = null;
            DeviceData dev_data = null;
            String mirror_data = "";
            int DBObjectCount = dataBase.GetDevicesCount();
            int object_index;

            String defaultMirror = "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0";
            if (devContent.dev_type.equals("DVR/CMS Server")) {
                CMSChildData child_data = null;

                // CMS child channels keep their mirror data in the child table only
                object_index = -1;
                int child_index = dataBase.getChildDatabaseIndexByChildName(dev_name);
                if (child_index != -1) {
                    child_data = dataBase.getChildDataByChildName(dev_name);
                    mirror_data = child_data.m_mirror_ch_str;
                } else {
                    mirror_data = defaultMirror;
                }
            } else {
                if(devContent.dev_type.equals("CMS Server"))
                {
                    object_index = dataBase.getDeviceIndexByName(devContent.server_name);
                }else{
                    object_index = dataBase.getDeviceIndexByName(devContent.dev_name);
                }
                mirror_data = defaultMirror;
            }

            // For "DVR/CMS Server" entries object_index is -1, so this step only applies to
            // device-table entries, and it replaces the default set above.
            if (object_index >= 0 && object_index < DBObjectCount) {
                dev_data = dataBase.getDeviceData(object_index);
                mirror_data = dev_data.m_mirror_64ch_string;
            }
            if(mirror_data == null){
                mirror_data = defaultMirror;
            }
            mirrorData = mirror_data.split("/");
            if(mirrorData != null && mirrorData.length == 64){
                // Throws NumberFormatException if the stored value is not an integer.
                mirror_value = Integer.parseInt(mirrorData[ch]);
            }
            dataBase.close();
        }
        return mirror_value;
    }

    /**
     * Adds a CMS child row with all 64 mirror flags set to 0 only when no row with that child name
     * exists, so repeated calls make no duplicates.
     */
    void checkAndAddCMSChildDataToDatabase(String server_name, String child_name) {
        DataBase dataBase = new DataBase(this);
        int index = dataBase.getChildDatabaseIndexByChildName(child_name);

        if(index == -1) {
            String defaultMirror = "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0";

            dataBase.addCMSChildObject(server_name, child_name, defaultMirror);
        }
        dataBase.close();
    }

    public boolean isOpenAudioOut()
    {
        return is_recvAudio;
    }

    /**
     * Switches to local-file playback. It does nothing if local playback is already active or no
     * files have been chosen.
     */
    private void searchByLocalFile()
    {
        if(isLocalPB == true || selectedLocalFilesList == null)
            return;
        resetObjArrayViewWithoutMirror();
        m_first_gps_data = true;

        int filePathsCount = selectedLocalFilesList.size();
        int loadUrlRet = videoPlayback.loadUrl(selectedLocalFilesList);
        nowFocusChannel = 0;
        lastFocusPos = 0;

        if (loadUrlRet == 1) {
            showSplit(0, 1);
        } else {
            // Picks the smallest split that fits the number of loaded files: 1, 4, 9 or 16. More
            // than 16 files still gets 16 tiles.
            showSplit(0, (loadUrlRet > 9) ? 16 : (loadUrlRet > 4) ? 9 : 4);
        }

        // Live objects must be deleted before the RTSP channels are closed and the tiles are
        // redrawn, or the old streams stay attached to the tiles.
        for(int i=0;i<75;i++)
        {
            if(objArrayView[i].obj_ptr != null)
            {
                MapCtrl.DeleteObj(objArrayView[i].obj_ptr, false);
                objArrayView[i].obj_ptr = null;
                objArrayView[i].is_PTZ = false;
                objArrayView[i].is_Playback = false;
            }
        }
        closeALLRTSPLiveCH();
        MapCtrl.UpdateAllChs();
        for(int i=0;i<75;i++)
        {
            objArrayView[i].img.setImageBitmap(ImgCH_Bitmap[i]);
            objArrayView[i].text.setText("");
        }

        playbackSlider.setProgress(0);
        pb_mode = 1;
        // isLocalPB must be set before the play command below, because sendPlayBackcmd only sends
        // commands to videoPlayback when this flag is true.
        isLocalPB = true;

        SearchBy();

        checkCh();

        sendPlayBackcmd(0x0003,"Playback");
    }

    /**
     * Low 16 bits of cmd choose the action (0 to 6) and the high 16 bits carry its argument. For
     * example, cmd 0x00020001 is fast-forward with argument 2. Codes outside 0 to 6 are ignored
     * and do not update m_last_pb_cmd.
     */
    public void sendPlayBackcmd(int cmd,String mode)
    {
        int gscm_mode = 0,data=0;
        data = (cmd >> 16) & 0xFFFF;

        switch(cmd & 0xFFFF)
        {
            case 0:
                // (cmd & 0xFFFF0000) already holds data<<16, so the OR on the next line changes
                // nothing.
                gscm_mode = PB_ENUM.PB_FB.get_value() | (cmd & 0xFFFF0000); //PB_FB;
                gscm_mode |= (data<<16);
                break;
            case 1:
                gscm_mode = PB_ENUM.PB_FF.get_value() | (cmd & 0xFFFF0000); //PB_FF;
                gscm_mode |= (data<<16);
                break;
            case 2:
                gscm_mode = PB_ENUM.PB_SF.get_value();
                break;
            case 3:
                gscm_mode = PB_ENUM.PB_PLAY.get_value();  //PB_PLAY;
                break;
            case 4:
                gscm_mode = PB_ENUM.PB_PAUSE.get_value(); //PB_PAUSE;
                break;
            case 5:
                gscm_mode = PB_ENUM.PB_STOP.get_value();     //PB_STOP;
                break;
            case 6:
                // Code 6 is fast-backward with argument 3 ORed over any argument given in cmd.
                gscm_mode  = PB_ENUM.PB_FB.get_value() | (cmd & 0xFFFF0000) | (3 << 16); //PB_FB;
                break;
            default:
                return;
        }

        if(isLocalPB == true){
            videoPlayback.SetPlaybackCmd(gscm_mode);
            if (is_recvAudio) {
                // Audio is turned back on for the focused channel only on play; other commands
                // leave the audio output as it is.
                if (gscm_mode == PB_ENUM.PB_PLAY.get_value())
                    videoPlayback.SetAudioOutput(true, nowFocusChannel);
            }
        }

        // The last command is kept so a slider seek can resume in the same mode.
        m_last_pb_cmd = cmd;
    }

    /**
     * Local files use the phone's time zone. Device playback uses the focused DVR's zone when
     * MapCtrl knows it and falls back to the phone's zone when it does not.
     */
    private void setPlaybackSlider_TimeZone() {
        TimeZone timeZone = TimeZone.getDefault();

        if (isLocalPB) {
            playbackSlider_TimeZone = timeZone;
        } else {
            TimeZone dvrTimeZone;
            if (isMultipleDevice) {
                dvrTimeZone = MapCtrl.getDVRTimeZone(lastFocusDvrName);
                if (dvrTimeZone != null)
                    timeZone = dvrTimeZone;
            } else {
                dvrTimeZone = MapCtrl.getDVRTimeZone(lastDevice_name);
                if (dvrTimeZone != null)
                    timeZone = dvrTimeZone;
            }
            playbackSlider_TimeZone = timeZone;
        }
    }

    private TimeZone getPlaybackSlider_TimeZone() {
        return playbackSlider_TimeZone;
    }

    /**
     * Builds the channel masks for the visible page. In single-device mode only entry 0 is filled;
     * in multi-device mode entry j is the mask for the j-th distinct device name on the page, in
     * order of first appearance.
     */
    private void getObjectArrayViewIsShowCHs() {
        int[] bits = new int[75];
        int[] bits32 = new int[75];
        Arrays.fill(bits, 0);
        Arrays.fill(bits32, 0);

        if (!isMultipleDevice) {
            for (int i = 0; i < 64; i++) {
                if(i < 32) {
                    bits[0] |= (objArrayView[i].is_Show) ? (1 << i) : 0;
                }else{
                    bits32[0] |= (objArrayView[i].is_Show) ? (1 << (i - 32)) : 0;
                }
            }
            if (m_open_google_map) {
                // With the map open, every slot on the current page is marked shown; for example,
                // page 1 with a 4-way split marks slots 4 to 7.
                int firstViewIndex = splitPageNumber * currentSplitViewCount;
                int lastViewIndex = firstViewIndex + currentSplitViewCount;

                for (int i = firstViewIndex; i < lastViewIndex; i++) {
                    if(i < 32) {
                        bits[0] |= 1 << i;
                    }else{
                        bits32[0] |= 1 << (i - 32);
                    }
                }
            }
        } else {
            m_is_SbT_MD = true;
            int ch;
            ArrayList<String> deviceNameList = new ArrayList<>();
            ArrayList<String> deviceChannelList = new ArrayList<>();

            int firstViewIndex = splitPageNumber * currentSplitViewCount;
            int lastViewIndex = firstViewIndex + currentSplitViewCount;

            // This loop reads currentDevices[i] for every slot on the page without a null check,
            // so the array must be filled for the whole page.
            deviceNameList.clear();
            for (int i = firstViewIndex; i < lastViewIndex; i++) {
                if (!deviceNameList.contains(currentDevices[i].dev_name))

                    deviceNameList.add(currentDevices[i].dev_name);
            }
            for (int j = 0; j < deviceNameList.size(); j++) {
                deviceChannelList.clear();
                for (int i = firstViewIndex; i < lastViewIndex; i++) {
                    if (currentDevices[i].dev_name.equals(deviceNameList.get(j))) {
                        ch = currentDevices[i].ch;
                        String mCh = String.valueOf(ch);
                        // A channel that appears twice on the page sets its bit only once.
                        if (!deviceChannelList.contains(mCh)) {
                            if(ch < 32) {
                                bits[j] |= 1 << (ch);
                            }else{
                                bits32[j] |= 1 << (ch - 32);
                            }
                            deviceChannelList.add(mCh);
                        }
                    }
                }
            }
            deviceNameList.clear();
            // Two bitmasks per entry split the channel range: bits holds channels 0-31 and bits32
            // holds channels 32 and up, so "1 << i" never shifts past bit 31.
            deviceChannelList.clear();
        }
        m_ch_bits = bits;
        m_ch_bits32 = bits32;
    }

    /**
     * Arguments are Unix seconds and are turned into milliseconds for Date. Labels use the slider
     * time zone, so setPlaybackSlider_TimeZone must run first.
     */
    private void setPlaybackSliderTime(long playbackStartSecStamp, long playbackEndSecStamp) {
        playbackStartSecs = playbackStartSecStamp;
        playbackEndSecs = playbackEndSecStamp;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/M/d HH:mm:ss");
        dateFormat.setTimeZone(getPlaybackSlider_TimeZone());

        Date startSecDate = new Date(playbackStartSecStamp * 1000L);
        String startDateString = dateFormat.format(startSecDate);
        playbackStartTimeLabel.setText(startDateString);

        Date endSecDate = new Date(playbackEndSecStamp * 1000L);
        String endDateString = dateFormat.format(endSecDate);
        playbackEndTimeLabel.setText(endDateString);
    }



    /**
     * Splits the slider value, in Unix seconds, into calendar fields in the slider time zone. For
     * example, 0 in UTC gives 1970/1/1 00:00:00. Local files are then sought by the raw seconds
     * and devices by these fields.
     */
    private void seekPlaybackSliderTime(long sliderValue) {
        Date date = new Date(sliderValue * 1000L);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        dateFormat.setTimeZone(getPlaybackSlider_TimeZone());
        playbackSlider_TimeSeekInfo.m_year = Short.parseShort(dateFormat.format(date));
        dateFormat = new SimpleDateFormat("M");
        dateFormat.setTimeZone(getPlaybackSlider_TimeZone());
        playbackSlider_TimeSeekInfo.m_month = Short.parseShort(dateFormat.format(date));
        dateFormat = new SimpleDateFormat("d");
        dateFormat.setTimeZone(getPlaybackSlider_TimeZone());
        playbackSlider_TimeSeekInfo.m_day = Short.parseShort(dateFormat.format(date));
        dateFormat = new SimpleDateFormat("HH");
        dateFormat.setTimeZone(getPlaybackSlider_TimeZone());
        playbackSlider_TimeSeekInfo.m_hour = Short.parseShort(dateFormat.format(date));
        dateFormat = new SimpleDateFormat("mm");
        dateFormat.setTimeZone(getPlaybackSlider_TimeZone());
        playbackSlider_TimeSeekInfo.m_minute = Short.parseShort(dateFormat.format(date));
        dateFormat = new SimpleDateFormat("ss");
        dateFormat.setTimeZone(getPlaybackSlider_TimeZone());
        playbackSlider_TimeSeekInfo.m_second = Short.parseShort(dateFormat.format(date));
        Log.e("DeviceView", String.format("[seekPlaybackSliderTime] Seek time=%s/%s/%s %02d:%02d:%02d",
                playbackSlider_TimeSeekInfo.m_year,
                playbackSlider_TimeSeekInfo.m_month,
                playbackSlider_TimeSeekInfo.m_day,
                playbackSlider_TimeSeekInfo.m_hour,
                playbackSlider_TimeSeekInfo.m_minute,
                playbackSlider_TimeSeekInfo.m_second
        ));

        if (isLocalPB) {
            seekLocalFilePlaybackSliderTime(sliderValue);
        } else {
            seekDevicePlaybackSliderTime(playbackSlider_TimeSeekInfo);
        }
    }

    private void seekLocalFilePlaybackSliderTime(long sliderValue) {

        // The seek is followed by the last playback command again, so a paused or fast-forwarding
        // stream keeps that mode after the jump.
        videoPlayback.SetPlaybackSeekTime(sliderValue);
        sendPlayBackcmd(m_last_pb_cmd,"Playback");
    };

  public void show_icon_description_BtnFunction() {

  }


  /**
   * Pinch zoom on the main channel. Scale is kept between default_W_ZOOM_SCALE and 8.
   */
  private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private float m_oldDist = 0.0f;
    private float m_newDist = 0.0f;

    float m_now_ScaleFactor = default_W_ZOOM_SCALE * 1.0f;
    Matrix mMatrix = new Matrix();
    float[] mMatrixValues = new float[9];

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
      m_is_zooming = true;
      m_oldDist = detector.getCurrentSpan();
      m_newDist = detector.getCurrentSpan();

      if (m_mode == 0) {
        m_now_ScaleFactor = default_W_ZOOM_SCALE * 1.0f;
      }

      return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      float default_ZOOM_SCALE = default_W_ZOOM_SCALE;

      m_is_zooming = true;
      m_is_mlutiPoint_action = true;

      // The step is applied to the view's current matrix, so pans made between pinches are kept.
      mMatrix.set(objArrayView[mainChannel].img.getImageMatrix());
      mMatrix.getValues(mMatrixValues);
      m_newDist = detector.getCurrentSpan();
      // This is the ratio against the previous event, not against the start of the gesture. For
      // example, a current scale of 2 with the span going from 100 to 150 gives 1.5, so the factor
      // becomes 3.
      float scale = m_newDist / m_oldDist;
      m_now_ScaleFactor = mMatrixValues[0] * scale;
      m_now_ScaleFactor = Math.max(default_W_ZOOM_SCALE, Math.min(m_now_ScaleFactor, 8.0f));

      // At default_W_ZOOM_SCALE * 8 the matrix is left untouched. Only the reference span moves
      // on, so the next ratio is not built up from old events.
      if (m_now_ScaleFactor == default_W_ZOOM_SCALE * 8.0f) {
        m_oldDist = m_newDist;
        return true;
      }

      // Back at the base scale, the matrix is rebuilt from the defaults and not post-scaled. Zoom
      // mode is cleared and MapCtrl is told.
      if (m_now_ScaleFactor == default_W_ZOOM_SCALE * 1.0f) {
        m_mode = 0; //Cancel zooming mode
        mMatrix.setScale(default_W_ZOOM_SCALE * 1.0f, default_H_ZOOM_SCALE * 1.0f);
        MapCtrl.setChannelIsRecordForZoomMode(m_mode);
      } else {
        m_mode = 1;//Set to zooming mode
        mMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
        MapCtrl.setChannelIsRecordForZoomMode(m_mode);
      }
      objArrayView[mainChannel].img.setImageMatrix(mMatrix);
      m_oldDist = m_newDist;
      return true;
    }


    @SuppressLint({"LongLogTag"})
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
      // When the pinch ends, the matrix is pulled back inside the view limits.
      mMatrix.set(objArrayView[mainChannel].img.getImageMatrix());
      mMatrix.getValues(mMatrixValues);
      mMatrix = avoidImageOutOfLimitInZoomMode(objArrayView[mainChannel].img, mMatrix, mMatrixValues);
      objArrayView[mainChannel].img.setImageMatrix(mMatrix);
    }

  }

  /**
   * Drag pans the zoomed image. Double tap resets it to the base scale.
   */
  class GestureListener extends GestureDetector.SimpleOnGestureListener {
    Matrix mMatrix = new Matrix();
    float[] mMatrixValues = new float[9];

    @Override
    public boolean onDown(MotionEvent e) {
      // Every new touch clears the zoom flag, so a drag after a finished pinch can pan again.
      m_is_zooming = false;
      mMatrix.set(objArrayView[mainChannel].img.getImageMatrix());
      return super.onDown(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      if (e1 == null || e2 == null)
        return super.onScroll(e1, e2, distanceX, distanceY);
      // Scroll events that arrive during a pinch are ignored, so a pinch does not also pan the
      // image.
      if (m_is_zooming)
        return super.onScroll(e1, e2, distanceX, distanceY);
      mMatrix.set(objArrayView[mainChannel].img.getImageMatrix());
      // distanceX and distanceY are the previous position minus the current one, so they are
      // negated to move the image with the finger.
      mMatrix.postTranslate(-distanceX, -distanceY);
      mMatrix = avoidImageOutOfLimitInZoomMode(objArrayView[mainChannel].img, mMatrix, mMatrixValues);
      objArrayView[mainChannel].img.setImageMatrix(mMatrix);
      return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      // Resets both axes to their default scale and leaves zoom mode.
      mMatrix.setScale(default_W_ZOOM_SCALE * 1.0f, default_H_ZOOM_SCALE * 1.0f);
      objArrayView[mainChannel].img.setImageMatrix(mMatrix);
      m_mode = 0;
      MapCtrl.setChannelIsRecordForZoomMode(m_mode);
      m_is_zooming = false;
      m_is_mlutiPoint_action = false;
      return super.onDoubleTap(e);
    }

    public boolean onSingleTapUp(MotionEvent e) {

      return super.onSingleTapUp(e);
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

      return super.onFling(e1, e2, velocityX, velocityY);
    }

    public void onLongPress(MotionEvent e) {
      super.onLongPress(e);
    }


  }

  /*
   * Shows an error dialog for a device alarm.
   * -1: connect error, -4: video format, 36864: data port, 40960: login.
   * Any other code is reported as a connect failure.
   * */
  static class AlertHandler extends Handler {
    final WeakReference<DeviceView> deviceViewWeakReference;
    DeviceView weakRef;
    AlertDialog m_alertDlg;

    AlertHandler(DeviceView mets) {
      deviceViewWeakReference = new WeakReference<>(mets);
      // Resolves the weak reference once here. From then on the handler keeps a strong reference
      // to the activity.
      weakRef = deviceViewWeakReference.get();
      m_alertDlg = deviceViewWeakReference.get().m_alertDlg;
    }

    @Override
    public void handleMessage(Message msg) {
      int errorMessage = msg.arg1;
      int errorType = msg.arg2;
      // msg.obj must be non-null. Its text is the device name shown in the dialog.
      String devName = msg.obj.toString();
      String TEXT = "";
      switch (errorMessage) {
        case (-1): {
          // Only an errorType of 1 closes the RTSP live stream on a connect error. A video format
          // error always closes it.
          if (errorType == 1) {
            RTSPConnectList.closeRtspLiveVideo(devName);
          }
          TEXT = devName + "  " + ActivityCommonAction.getResString(R.string.ERROR_CONNECT_FAIL);
        }
        break;
        case (-4): {

          RTSPConnectList.closeRtspLiveVideo(devName);
          TEXT = devName + "  " + ActivityCommonAction.getResString(R.string.ERROR_VIDEO_FORMAT);
        }
        break;
        case (36864): 
          TEXT = devName + "  " + ActivityCommonAction.getResString(R.string.ERROR_DATA_PORT);
        break;
        case (40960): 
          TEXT = devName + "  " + ActivityCommonAction.getResString(R.string.ERROR_LOGIN);
        break;
        default:
          TEXT = devName + "  " + ActivityCommonAction.getResString(R.string.ERROR_CONNECT_FAIL);
        break;
      }

      // Kept in the activity's field as well, which backBtnHandler dismisses before finishing.
      m_alertDlg = weakRef.m_alertDlg = new AlertDialog.Builder(weakRef).create();
      m_alertDlg.setTitle(R.string.ERROR);
      m_alertDlg.setMessage(TEXT);

      m_alertDlg.setButton(weakRef.getResources().getText(R.string.OK), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          if (isMultipleDevice) {
            if (weakRef.IsAllMultipleDevice_Disconnect())
              if (RTSPConnectList.m_rtsp_list.size() == 0 && !weakRef.m_back_btn_press)
                Log.i("AlertHandler","back_Btn_Function not be called here");
          } else {
            // With a single device, the screen goes back only when the selected device still
            // exists in the database and the view did not come from multi-device mode.
            if (!weakRef.m_back_btn_press) {
              DataBase mdvrDataBase = new DataBase(weakRef);
              String devText = weakRef.devicePicker.getSelectedItem().toString();
              int index = -1;
              if (devText != null) {
                index = mdvrDataBase.getDeviceIndexByName(devText);
              }
              mdvrDataBase.close();

              if (index != -1 && !weakRef.m_is_MD_to_1D) {
                weakRef.back_Btn_Function();
              }
            }
          }
        }
      });
      // The user must press OK. Showing the dialog is skipped while the activity is finishing, and
      // a stale window token is caught and only logged.
      m_alertDlg.setCancelable(false);
      try {
        if (!weakRef.isFinishing()) {
          m_alertDlg.show();
        }
      } catch (WindowManager.BadTokenException e) {
        Log.i("WindowLeak", "==========WINDOW Leak==========");
      }
    }
  }


  /**
   * Starts time-based playback on the devices of the current split page. The view stops updating
   * and the results are set to -1 until the background thread finishes.
   */
  private void seekDevicePlaybackSliderTime(TimeSearchInfo timeSearchInfo) {
    getObjectArrayViewIsShowCHs();
    stopUpdateView = true;

    m_year = timeSearchInfo.m_year;
    m_month = timeSearchInfo.m_month;
    m_day = timeSearchInfo.m_day;
    m_hour = timeSearchInfo.m_hour;
    m_minute = timeSearchInfo.m_minute;
    m_second = timeSearchInfo.m_second;

    m_sendPlaybackCmd = false;

    m_openPBResult = -1;
    m_sendPBResult = -1;

    checkCh();
    startAnimating.sendMessage(startAnimating.obtainMessage());
    new Thread() {

      public void run() {
        // Slots of the current page. For example, 4 splits on page 2 cover indices 8 to 11.
        int tmp_page = (currentSplitViewCount * splitPageNumber);
        int tmp_ch = tmp_page + currentSplitViewCount;

        if (isMultipleDevice) {
          ArrayList<String> m_dev_list = new ArrayList<>();
          for (int i = tmp_page; i < tmp_ch; i++) {
            // Each device is handled once, even when it fills several slots.
            if (!m_dev_list.contains(currentDevices[i].dev_name)) {
              m_dev_list.add(currentDevices[i].dev_name);
              if (!isIPCAM_Device(currentDevices[i].dev_type)) {
                boolean is_support_rtsp = MapCtrl.IsDeviceSupportRtsp(currentDevices[i].dev_name);
                if (currentDevices[i].is_rtsp && is_support_rtsp) {
                  final CurrentDevice device = currentDevices[i];
                  final long ch_bits = getSearchByTimeChs(device.dev_name);
                  // An RTSP device that supports RTSP closes its live stream, then reconnects in
                  // playback mode on its own thread before WAIT_Data is sent the channels.
                  closeRtspLiveVideo(device.dev_name);
                  new Thread() {
                    public void run() {
                      MapCtrl.SetRtspPlaybackFlag(device.dev_name, true);
                      MapCtrl.ConnectToDevice(device.dev_name, true, true);
                      WAIT_Data(device.dev_name, Rtsp_PB.SbT, -1, ch_bits);
                    }
                  }.start();
                }
              }
            }
          }
          // m_ch_bits is read by the device's position in m_dev_list, not by its slot index.
          for (int nCMS = 0; nCMS < m_dev_list.size(); nCMS++) {
            String dev_name = m_dev_list.get(nCMS);
            Log.i("DeviceView", "================ searchByTime list dev_name=" + dev_name + " m_ch_bits[i]=" + m_ch_bits[nCMS] + " m_ch_bits32[i]=" + m_ch_bits32[nCMS]);
            DeviceContent dev_Content = getDeviceContent(dev_name);
            // For a device behind a CMS server, the playback flag is also set on the server.
            if ("DVR/CMS Server".equals(dev_Content.dev_type)) {
              MapCtrl.setPlaybackFlags(dev_Content.server_name, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
            }
            MapCtrl.setPlaybackFlags(dev_name, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
            DataBase recordDataBase = new DataBase(DeviceView.this);
            DeviceData dev_Data = recordDataBase.getDeviceData(recordDataBase.getDeviceIndexByName(dev_name));
            recordDataBase.close();
            // IPCAM devices only have their live stream closed. Non-RTSP devices, and devices that
            // do not support RTSP, are opened directly by time and then resent the last playback
            // command.
            if (isIPCAM_Device(dev_Data.m_dev_type)) {
              closeRtspLiveVideo(dev_Data.m_dev_name);
            } else if (!dev_Data.m_rtsp || !MapCtrl.IsDeviceSupportRtsp(dev_name)) {
              m_openPBResult = MapCtrl.PlaybackOpenByTime(dev_name, m_ch_bits[nCMS], m_ch_bits32[nCMS], (byte) 15, (short) m_year, (short) m_month, (short) m_day, (short) m_hour, (short) m_minute, (short) m_second, m_stream_type);
              m_sendPBResult = MapCtrl.SetPlaybackCmd(dev_name, MapCtrl.playbackLastCmd, (short) 0, (short) 0);
            }
          }
        } else {

          DeviceContent dev_Content = getDeviceContent(dvr_Btn_title);
          if ("DVR/CMS Server".equals(dev_Content.dev_type)) {
            MapCtrl.setPlaybackFlags(dev_Content.server_name, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
          }
          MapCtrl.setPlaybackFlags(dvr_Btn_title, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
          if (m_is_rtsp) {
            closeRtspLiveVideo(dvr_Btn_title);
            long IsDeviceConnected = MapCtrl.IsDeviceConnected(dvr_Btn_title);
            // Playback is opened directly only when the connection state is 3. Any other state
            // reconnects in playback mode first.
            if (IsDeviceConnected == 3L) {
              m_openPBResult = MapCtrl.PlaybackOpenByTime(dvr_Btn_title, m_ch_bits[0], m_ch_bits32[0], (byte) 15, (short) m_year, (short) m_month, (short) m_day, (short) m_hour, (short) m_minute, (short) m_second, m_stream_type);
              m_sendPBResult = MapCtrl.SetPlaybackCmd(dvr_Btn_title, MapCtrl.playbackLastCmd, (short) 0, (short) 0);
            } else {
              new Thread() {
                public void run() {
                  MapCtrl.SetRtspPlaybackFlag(dvr_Btn_title, true);
                  MapCtrl.ConnectToDevice(dvr_Btn_title, true, true);
                  long ch_bits = Converter.IntLoHi2Long(m_ch_bits32[0], m_ch_bits[0]);
                  WAIT_Data(dvr_Btn_title, Rtsp_PB.SbT, -1, ch_bits);
                }
              }.start();
            }
          } else {
            m_openPBResult = MapCtrl.PlaybackOpenByTime(dvr_Btn_title, m_ch_bits[0], m_ch_bits32[0], (byte) 15, (short) m_year, (short) m_month, (short) m_day, (short) m_hour, (short) m_minute, (short) m_second, m_stream_type);
            m_sendPBResult = MapCtrl.SetPlaybackCmd(dvr_Btn_title, MapCtrl.playbackLastCmd, (short) 0, (short) 0);
          }
        }
        if (is_recvAudio) {
          audioRecvFunctionHandler.sendMessage(audioRecvFunctionHandler.obtainMessage(0,1,0));
        }
        // Marks the commands as sent, resumes view updates and stops the animation, even if an
        // open call failed.
        m_sendPlaybackCmd = true;
        stopUpdateView = false;
        stopAnimating.sendMessage(stopAnimating.obtainMessage(98761));
      }
    }.start();
    selectBarMode(10);
  }


  private void ptzCtrl_backToptzBar0_Btn_Function() {

  }

  private void  customized_hidden_UI() {

  }

  /**
   * Always reports 1.
   */
  private int getRTSPSwitchable() {
    return 1;
  }

  static class MyHandler extends Handler {
    private WeakReference<DeviceView> mOuter;

    public MyHandler(DeviceView activity) {
      mOuter = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      DeviceView activity = mOuter.get();
    }
  }

}
