package jalronia.tw.com.deeplet;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H, View.OnTouchListener {
    public static boolean isPlayBack;
    public static String dvr_Btn_title;
    public CurrentDevice currentDevices[];
    public boolean m_is_MD_to_1D;
    static boolean isPortrait = true;
    static final ReentrantLock ImageCH_LOCK = new ReentrantLock();
    public static Boolean isMultipleDevice = false;
    static Obj_UIImageView objArrayView[] = new Obj_UIImageView[75];
    private ImageButton audioRecv_Btn;
    private FrameLayout FrameLayout01;

    private int nowSelectDevice, lastSelectDevice;
    private String lastServer_name, lastDevice_name, last_dev_type;
    private int nowSelectCh = 0;
    private Handler TimerViewHandler = new Handler();
    private int viewTimeCount;
    private int m_default_view = 4;
    private int m_number_of_cameras = 0;

    private int splitPageNumber = 0;

    private boolean m_is_SbE_MD;
    private Bitmap ImgCH_Bitmap[];

    private int m_group_id;

    private boolean is_sendAudio;
    private boolean is_recvAudio;

    private String m_qr_code;
    private String m_dvr_url;
    private String m_dev_type;
    private String m_rtsp_res;

    private DeviceData m_device_data;
    private boolean m_is_SbT;
    private boolean m_is_SbE;
    private int m_switchable;
    private int currentSplitViewCount;
    private int nowFocusChannel;

    private boolean m_is_pb_normal_play;
    private boolean is_disconnecting;
    private boolean m_is_rtsp;

    private boolean m_open_google_map;

    private GoogleMapObject m_googleMapObj;
    private TextView m_gpsTextView;
    private boolean m_first_gps_data;
    private boolean lastViewFromTouch;

    private int mainChannel;

    Handler startAnimating;
    Handler stopAnimating;
    Handler DisconnectMDHandler;
    private Runnable resetTimerView_Delay;
    Handler audioRecvFunctionHandler;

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

}
