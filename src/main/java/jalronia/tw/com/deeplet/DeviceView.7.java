package jalronia.tw.com.deeplet;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H, View.OnTouchListener {
    static boolean exitView = false;
    static int m_month = 0;
    static int m_day = 0;
    static int m_minute = 0;
    static int m_second = 0;
    enum Rtsp_PB {SbT, SbE, PushAlarm};
    public static Boolean isMultipleDevice = false;
    private boolean is_sendAudio;
    Handler waitDataPortOver = null;
    class Rtsp_SbT_Data {
        long sbt_ch_bits, sbt_ch_bits32;
        String dev_name = "";
        Rtsp_PB pbType;
        Rtsp_SbT_Data() {
            sbt_ch_bits = sbt_ch_bits32 = 0;
        }
    }
    AlertHandler alertHandler;
    static int m_year = 0;
    WaitOver waitOver;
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
    static int m_stream_type = 0;
    class CurrentDevice{
        int page = 0;
        String dev_name = "";
        int ch = 0;
        long PB_time = 0, tmp_PB_time = 0, last_PB_time = 0;
        short goBack_count = 0;
        String cms_server = "";
        String dev_type = "";
        boolean is_rtsp = false;
        DeviceData dev_data = null;
    }
    public CurrentDevice []currentDevices;
    public boolean stopUpdateView = false;
    private int splitPageNumber=0 ;
    public boolean m_is_SbT_MD;
    private String m_dev_type, lastDevice_name, lastServer_name, last_dev_type;
    /**
     * Holds the view weakly so a pending message does not keep the activity alive.
     */
    static class WaitOver extends Handler {
        WebView m_webView;
        private final WeakReference<DeviceView> weakRef_DeviceView;

        WaitOver(DeviceView deviceView) {
            weakRef_DeviceView = new WeakReference<>(deviceView);
        }

        /**
         * Does nothing once the view is exiting; otherwise restarts decoder updates and rechecks
         * channels. The referenced view is not null-checked, so it must still be alive when the
         * message is handled.
         */
        public void handleMessage(Message msg) {
            if(exitView)
                return;
            H264Decoder.H264Thread_StartUpdate();
            DeviceView deviceView = weakRef_DeviceView.get();
            deviceView.checkCh();
        }
    }

    Handler applyPickerList;
    Handler UpdateDevicePickerforMD;
    Handler ConnectCMS_Child;
    private ArrayList<DeviceContent> allCountries = new ArrayList<>();
    private Handler handler = new Handler();
    Handler stopAnimating;
    Handler playAlarmNotifyHandler;
    Handler audioBroadcastEjectHandler;
    Handler notifyDVR_disconnectedHandler;
    Handler reconnectSuccessHandler;
    Handler ServerDeviceChangeNotify;
    private int currentSplitViewCount;
    static int m_hour = 0;
    private int m_group_id;
    private long m_openPBResult = 1L;
    private long m_sendPBResult = 1L;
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
}
