package jalronia.tw.com.deeplet;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Device video view.
 *
 * Supports:
 *   Single-channel and multi-channel split layouts
 *   PTZ control, audio input/output, snapshot
 */
public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H, View.OnTouchListener {

    // =========================================================================
    // AUDIO
    // =========================================================================

    private ImageButton  audioRecv_Btn;
    private ImageButton  audioSend_Btn;
    private int          mainChannel;
    private boolean      is_recvAudio;
    private boolean      is_sendAudio;

    // =========================================================================
    // DEVICE STATE
    // =========================================================================

    public static String  dvr_Btn_title;
    private String        lastFocusDvrName;

    private String        m_dev_type;
    private DeviceData      m_device_data;
    private boolean         m_is_SbE;
    public static Boolean   isMultipleDevice    = false;
    public  boolean         m_is_MD_to_1D;

    public  boolean         isLocalPB;

    private boolean         lastViewFromTouch;

    private int             currentSplitViewCount;

    private String          m_rtsp_res;
    private int             m_switchable;
    private int             m_videoStreamTypeSwitch;

    private boolean         m_open_google_map;
    private boolean         m_is_rtsp;

    public  int             m_mode;

    private WebView         m_webView;
    private TextView        m_gpsTextView;

    private int             nowFocusChannel;

    static boolean isPortrait  = true;
    public  static boolean isPlayBack;
    private int splitPageNumber = 0;

    private int m_frame_screen_width  = 0;
    private int m_frame_screen_height = 0;

    private int m_first_update_channel = -1;

    private int viewTimeCount;
    private Runnable resetTimerView_Delay;

    // =========================================================================
    // MULTIPLE DEVICE TRACKING
    // =========================================================================

    public CurrentDevice[] currentDevices;

    static Obj_UIImageView[] objArrayView = new Obj_UIImageView[75];

    /** Per-channel device data for multiple-device split-screen mode. */
    class CurrentDevice {
        int   page             = 0;
        String dev_name         = "";
        int   ch               = 0;
        long  PB_time          = 0;
        long  tmp_PB_time      = 0;
        long  last_PB_time     = 0;
        short goBack_count     = 0;
        String cms_server       = "";
        String dev_type         = "";
        boolean is_rtsp        = false;
        DeviceData dev_data     = null;
    }

    private Obj_UIImageView    camFrame;
    private FrameLayout        FrameLayout01;
    private LinearLayout       ptzCtrlBar_2;
    private HorizontalScrollView ptzCtrlBar_1;
    private HorizontalScrollView ptzCtrlBar_0;
    private PopupWindow        ptzCtrlBtnsheet_Dlg;
    private LinearLayout       bar;
    private LinearLayout       Channel_View;
    private TextView           labelTimer;
    private HorizontalScrollView main_ToolBar;
    private LinearLayout       main_MenuBar;

    private LinearLayout       ptz_MenuBar;
    private LinearLayout       ptz_MenuBar2;
    private LinearLayout       ptz_MenuBar3;
    private LinearLayout       ptz_GotoView;
    private EditText           ptz_Goto_Text;
    private Button             ptz_Goto_Ok_Btn;
    private LinearLayout       ptz_SetPresetView;
    private EditText           ptz_SetPreset_Text;
    private Button             ptz_SetPreset_Ok_Btn;
    private LinearLayout       ptz_ClearPresetView;
    private EditText           ptz_ClearPreset_Text;
    private Button             ptz_ClearPreset_Ok_Btn;
    private HorizontalScrollView adv_ToolBar;

    private LinearLayout       playbackToolBar;
    private LinearLayout       playbackToolBar_2;
    private TextView           desLabel;


    private ImageButton        SearchByEvent_Btn;
    private ImageButton        SearchByTime_Btn;
    private ImageButton        ptz_Btn;
    private ImageButton        playback_GoBack_Btn;
    private ImageButton        playback_gotoSlider_Btn;
    private int nowSelectCh=0;
    private int nowBarMode=0;
    private ImageButton        videoStream_Btn;
    private Handler  TimerViewHandler=new Handler();

    private LocalPB videoPlayback;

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

        // Switching the stream type is only offered in single view. Multi-view forces type 0,
        // while the single-view choice is kept in m_videoStreamTypeSwitch for the next time the
        // view returns to one channel.
        if(currentSplitViewCount == 1) {
            videoStream_Btn.setAlpha(1f);
            videoStream_Btn.setEnabled(true);

            MapCtrl.SwitchVideoStreamType(dvr_Btn_title , m_videoStreamTypeSwitch);

        }else {
            videoStream_Btn.setAlpha(0.3f);
            videoStream_Btn.setEnabled(false);

            MapCtrl.SwitchVideoStreamType(dvr_Btn_title , 0);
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
                imm.toggleSoftInput(R.id.PTZ_Goto_Text, 0);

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
                imm.toggleSoftInput(R.id.PTZ_SetPreset_Text, 0);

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
                imm.toggleSoftInput(R.id.PTZ_ClearPreset_Text, 0);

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


}
