package jalronia.tw.com.deeplet;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import java.util.ArrayList;
import java.util.Arrays;

public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H, View.OnTouchListener {
    static int m_ch_bits32[] = new int[75];
    static int[] m_ch_bits = new int[75];
    static boolean exitView;
    static int m_year = 0;
    static int m_month = 0;
    static int m_day = 0;
    static int m_hour = 0;
    static int m_minute = 0;
    static int m_second = 0;
    public CurrentDevice currentDevices[];
    public boolean m_is_SbT_MD;
    public static boolean isPlayBack;
    public static String dvr_Btn_title;
    static Obj_UIImageView[] objArrayView = new Obj_UIImageView[75];
    private static boolean m_reset_event_page;
    ArrayList<String> posList;
    class CurrentDevice {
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
    private int mainChannel;
    private String m_dev_type;
    private int m_group_id;
    private Handler handler = new Handler();
    private int m_frame_screen_width = 0;
    private int m_frame_screen_height = 0;
    static int m_stream_type = 0;
    private ImageButton playback_gotoSlider_Btn;
    private int viewTimeCount;
    private int splitPageNumber = 0;
    private int currentSplitViewCount;
    private long m_openPBResult = 1;
    private long m_sendPBResult = 1;
    public boolean stopUpdateView;
    Handler startAnimating;
    Handler ConnectHandlerForMultipleDevice;
    Handler changeObjPtr_Handler;
    Handler UpdateDevicePickerforMD;

    class DeviceContent {
        String dev_name = "";
        String dev_type = "";
        String server_name = "";
        VtServerDevTag child_Data = null;
        boolean is_rtsp = false;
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
}
