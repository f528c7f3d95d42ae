package jalronia.tw.com.deeplet;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H, View.OnTouchListener {
    public static String dvr_Btn_title;
    public static boolean isPlayBack;
    static boolean isPlaying_ON;
    public static Boolean isMultipleDevice = false;

    private Handler handler = new Handler();
    private Handler TimerViewHandler = new Handler();
    private int m_default_view = 4;
    private boolean m_isUIActive = true;
    private String m_dev_type;
    private int nowSelectCh = 0;
    private boolean lastViewFromTouch;
    private TextView m_gpsTextView;

    static Obj_UIImageView[] objArrayView = new Obj_UIImageView[75];
    public CurrentDevice[] currentDevices;
    private int lastFocusPos;
    private String lastFocusDvrName;
    private int lastFocusDvrIndex;
    private String lastFocusDvrType;

    private String lastFocusServerName;

    private boolean is_recvAudio;
    private boolean is_sendAudio;
    private Bitmap[] ImgCH_Bitmap;
    static boolean exitView;
    private DeviceData m_device_data;
    public boolean m_is_SbT_MD;
    public boolean m_is_MD_to_1D;
    public boolean stopUpdateView;
    private boolean m_back_btn_press;

    private boolean m_rtsp_pushAlarmReconnet;
    public boolean isLocalPB;

    private ArrayList<ArrayBlockingQueue<FrameImgObj>> m_videoUpdateQueue;

    Handler showAlarmNotifyMsgHandler;
    Handler retryPlayAlarmNotifyHandler;
    Handler playAlarmNotifyHandler;
    Handler autoClosePlaybackHandler;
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
    Handler waitDevicePickerChangeName_Handler;
    Handler applyPickerList;
    Handler ConnectCMS_Child;
    Handler UpdateDevicePickerforMD;
    Handler ServerDeviceChangeNotify;


    class DeviceContent {
        String dev_name = "";
        String dev_type = "";
        String server_name = "";

        VtServerDevTag child_Data = null;
        boolean is_rtsp = false;
    }

    /***************
     *將正在view的點儲存
     ***************/
    class CurrentDevice {
        int page;
        String dev_name;
        int ch;
        long PB_time;
        long tmp_PB_time;
        long last_PB_time;
        short goBack_count;

        // 儲存cms伺服名稱
        String cms_server;

        String dev_type;
        boolean is_rtsp;

        DeviceData dev_data;

        CurrentDevice() {
            page = 0;
            dev_name = "";
            ch = 0;
            PB_time = 0;
            tmp_PB_time = 0;
            last_PB_time = 0;
            goBack_count = 0;
            cms_server = "";
            dev_type = "";
            is_rtsp = false;
            dev_data = null;
        }
    }

    public enum PB_FLAG_ID_ENUM {
        IS_PB_NORMAL_PLAY(0),
        IS_PB_CLR_TIME_QUEUE(1);

        private int PbIdValue;

        PB_FLAG_ID_ENUM(int i) {
            PbIdValue = i;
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
}
