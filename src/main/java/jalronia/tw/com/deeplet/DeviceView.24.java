package jalronia.tw.com.deeplet;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H, View.OnTouchListener {

    public static String dvr_Btn_title;

    public static boolean isPlayBack;
    public static Boolean isMultipleDevice = false;

    static final ReentrantLock deviceContent_LOCK = new ReentrantLock();
    static final ReentrantLock dvrItem_LOCK = new ReentrantLock();

    // 按鈕
    private ImageButton videoStream_Btn, SearchByEvent_Btn, SearchByTime_Btn, alarmIO_Btn, audioSend_Btn;

    // split Btn
    private ImageButton[] splitButton;
    private ImageButton[] splitButtonP2;

    // device item
    private String m_dev_type, m_rtsp_res;
    private int mainChannel;
    private int m_switchable;
    private DeviceData m_device_data;
    private boolean is_sendAudio, is_recvAudio;

    private String[] m_dvrItems;

    private int currentSplitViewCount;

    public CurrentDevice[] currentDevices;
    private PopupWindow relayBtnsheet_Dlg;

    static Obj_UIImageView[] objArrayView = new Obj_UIImageView[75];


    private int currentMirror = 0; // 0: Original  1: Mirror_H  2: Mirror_V  3: Mirror_R
    private AlertDialog m_mirrorAlertDlg = null;

    private TextView labelTimer;

    // 是否返回Device List
    public boolean m_return;

    // 如果已經跳出Child Activity(Video 或是 PB)則不能返回Device List
    private boolean m_isLaunchingChildActivity;

    // 目前分割了幾頁
    private int splitPageNumber = 0;

    // 目前的group id
    private int m_group_id;

    private HashMap<String, DeviceContent> devTable_tmp;

    class DeviceContent{
        String dev_name = "";
        String dev_type = "";
        String server_name = "";
        VtServerDevTag child_Data = null;
        boolean is_rtsp = false;
    }

    class CurrentDevice
    {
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

    private int lastFocusPos;			// 最後選取的splitview
    private String lastFocusDvrName;	// 最後選取的splitview成員

    private boolean m_back_btn_press;
    private int nowFocusChannel;

    // 判斷google map是否開啟
    private boolean m_open_google_map;
    public int m_mode;
    // 認證Server後第一筆GPS data
    private boolean m_first_gps_data;
    private String currentSelectGPS;
    private ArrayAdapter<String> m_gps_name_adapter;
    private CustomedSpinner m_gps_name_spinner;
    private GoogleMapObject m_googleMapObj;
    private int wait_map_init_count;

    private boolean m_is_rtsp;

    public boolean isLocalPB;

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
        int multileDevicesCount = db.GetMultipleDevicesCount();
        for( int count=0 ; count<multileDevicesCount ; count++ )
        {
            DeviceData dev_data = db.getMultipleDeviceGroupDataByPos(m_group_id, count);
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

}
