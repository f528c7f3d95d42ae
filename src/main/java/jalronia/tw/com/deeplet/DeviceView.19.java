package jalronia.tw.com.deeplet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Screen for a single device view. Controls are looked up once in init_Controls, and device names
 * for the picker dialog come from either the in-memory list or the database.
 */
public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H, View.OnTouchListener
{
    /**
     * Static, so it is shared by every instance of this activity. It is held while the device
     * names are read from the database.
     */
    static final ReentrantLock dvrItem_LOCK = new ReentrantLock();
    private String[] m_dvrItems;

    private LinearLayout chView, playbackToolBar, ptz_GotoView;
    private LinearLayout chViewLand, chViewP2, chViewLandP2;
    private LinearLayout playbackToolBar_2, bar, Channel_View;
    private LinearLayout ptz_MenuBar, ptz_MenuBar2, ptz_MenuBar3, ptzCtrlBar_2;
    private LinearLayout ptz_SetPresetView, ptz_ClearPresetView;
    private LinearLayout splitView, splitViewP2, splitView_division25_1, splitView_division25_2, splitView_division36_1;

    private FrameLayout FrameLayout01, FrameLayout02, frameLayout_t;

    private TextView desLabel, labelTimer, m_gpsTextView;

    private EditText ptz_Goto_Text, ptz_SetPreset_Text, ptz_ClearPreset_Text;

    private Button back_Btn, back_mainBar_Btn, back_mainBar2_Btn, back_mainBar3_Btn;
    private Button ptz_Goto_Ok_Btn, ptz_SetPreset_Ok_Btn, ptz_ClearPreset_Ok_Btn;

    private ImageButton chView_Btn, split_Btn;
    private ImageButton[] splitButton;
    private ImageButton[] splitButtonP2;

    private ImageButton SearchByTime_Btn, SearchByEvent_Btn;
    private ImageButton ptzCtrl_Btn, ptz_Btn, ptzCtrl_backToBar1_Btn;
    private ImageButton Zoomin_Btn, Zoomout_Btn, ptzCtrl_Goto_Btn, ptzCtrl_AutoPan_Btn, ptzCtrl_SEQ_Btn;
    private ImageButton ptzCtrl_goToptzBar1_Btn, ptzCtrl_backToptzBar0_Btn;
    private ImageButton moveUp_Btn, moveDown_Btn, moveLeft_Btn, moveRight_Btn;
    private ImageButton moveUpperLeft_Btn, moveUpperRight_Btn, moveDownLeft_Btn, moveDownRight_Btn;
    private ImageButton Focusout_Btn, Focusin_Btn, IrisOut_Btn, Irisin_Btn;
    private ImageButton ptzCtrl_setPreset_Btn, ptzCtrl_clearPreset_Btn;
    private ImageButton adv_rightArrow_Btn;
    private PopupWindow ptzCtrlBtnsheet_Dlg;

    private WebView m_webView;

    private LinearLayout main_MenuBar;
    private HorizontalScrollView ptzCtrlBar_0;
    private HorizontalScrollView adv_ToolBar;
    private ImageButton rightArrow_to_Adv_Btn, adv_leftArrow_Btn, screenPrint_Btn, audioRecv_Btn, audioSend_Btn, leftArrow_To_Adv_Btn, backup_Btn, mirror_Btn, alarmIO_Btn, relay_Btn,
    searchVideo_Btn,fullVideo_Btn, gmap_api_key_btn;
    private Spinner devicePicker;

    private HorizontalScrollView ptzCtrlBar_1, main_ToolBar;

    private PopupWindow playbackCtrl_Dlg;
    private ImageButton playback_Rewind_Btn, playback_Forward_Btn, playback_ForwardToEnd_Btn, playback_PlayAndPause_Btn, playback_Stop_Btn, playback_GoBack_Btn,
            playback_gotoSlider_Btn, slider_gotoPlayback_Btn, playback_gotoMain_Btn;
    private PopupMenu popupMenu;

    private TextView playbackStartTimeLabel, playbackCurTimeLabel, playbackEndTimeLabel;

    private LinearLayout linearLayoutslider;
    private SeekBar playbackSlider;

    private ProgressBar circleProgress;
    private LinearLayout progress_layout;
    private Animation alpha;

    private int viewTimeCount;

    private int m_nowSelectDVR_index;

    /**
     * Entry 0 of this list is never offered in the device picker. getAllDeviceName copies names
     * starting at index 1.
     */
    private ArrayList<DeviceContent> allCountries = new ArrayList<DeviceContent>();
    /**
     * Static lock guarding allCountries in getAllDeviceName. Every instance of the activity shares
     * it.
     */
    static final ReentrantLock allCountries_LOCK = new ReentrantLock();

    /**
     * One row of the device list. Every string starts empty rather than null, so reading dev_name
     * never yields null unless it is set to null.
     */
    class DeviceContent
    {
        String dev_name = "";
        String dev_type = "";
        String server_name = "";
        VtServerDevTag child_Data = null;
        boolean is_rtsp = false;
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
}
