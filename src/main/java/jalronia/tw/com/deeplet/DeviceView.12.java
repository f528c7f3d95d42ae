package jalronia.tw.com.deeplet;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H, View.OnTouchListener {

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
        long PB_time = 0L;
        long tmp_PB_time = 0L;
        long last_PB_time = 0L;
        short goBack_count = 0;
        String cms_server = "";
        String dev_type = "";
        boolean is_rtsp = false;
        DeviceData dev_data = null;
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

    Thread ConnectMultipleDevice_Thread;
    Handler startAnimating;
    public boolean m_is_SbT_MD;
    public boolean m_is_MD_to_1D;
    boolean m_needResetEventPageforMDto1D;
    private int lastFocusDvrIndex;
    private String lastFocusDvrName;
    public static String dvr_Btn_title;
    private String lastFocusDvrType;
    private String lastFocusServerName;
    private int lastFocusPos;
    public static boolean isPlayBack;
    private String last_dev_type;
    private String lastServer_name;
    private String lastDevice_name;
    private String currentSelectGPS;
    private GpsCoordinate m_lastGPS;
    private String m_dev_type;
    private Spinner devicePicker;
    static boolean isPortrait = true;
    static Obj_UIImageView[] objArrayView = new Obj_UIImageView[75];
    static final ReentrantLock dvrItem_LOCK = new ReentrantLock();

    private int m_frame_screen_width = 0;
    private int m_frame_screen_height = 0;
    private int m_first_update_channel = -1;
    public static Boolean isMultipleDevice = false;
    private boolean is_recvAudio;

    private String m_rtsp_res;

    private FrameLayout FrameLayout01;
    private Obj_UIImageView camFrame;
    private int currentSplitViewCount;
    private TextView labelTimer;
    private boolean lastViewFromTouch;
    private String[] m_dvrItems;
    private TextView m_gpsTextView;
    private LinearLayout splitView;
    private LinearLayout splitViewP2;
    private int viewTimeCount;
    private ArrayList<DeviceContent> allCountries = new ArrayList<>();
    private int splitViewPageNum = 1;
    private int nowSelectCh = 0;
    private int nowBarMode = 0;
    private Handler TimerViewHandler = new Handler();
    private int splitPageNumber = 0;
    ArrayList<String> posList;
    public CurrentDevice[] currentDevices;
    private Bitmap[] ImgCH_Bitmap;
    private GoogleMapObject m_googleMapObj;
    private boolean m_open_google_map;
    private boolean m_first_gps_data;
    private String gmap_api_key_str;
    private int nowFocusChannel;
    private Runnable resetTimerView_Delay;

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
}
