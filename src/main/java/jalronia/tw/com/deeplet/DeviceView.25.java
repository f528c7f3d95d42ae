package jalronia.tw.com.deeplet;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/**
 * Activity for viewing one or more devices' channels, with per-channel mirror settings and live or
 * local-file playback; view state for up to 75 tiles is kept in static arrays shared across
 * instances.
 */
public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H, View.OnTouchListener{
    private LocalPB videoPlayback;
    private Bitmap[] ImgCH_Bitmap;
    static Obj_UIImageView[] objArrayView = new Obj_UIImageView[75];
    public static String dvr_Btn_title;

    public boolean isLocalPB=false;
    private boolean m_first_gps_data;
    private int pb_mode;
    private SeekBar playbackSlider;
    private TextView playbackStartTimeLabel;
    private TextView playbackEndTimeLabel;
    private int m_last_pb_cmd;

    private String m_dev_type;
    private int nowFocusChannel;

    public static Boolean isMultipleDevice = false;
    private boolean is_recvAudio;
    private int lastFocusPos;
    private String lastFocusDvrName;
    static int[] m_ch_bits = new int[75];
    static int[] m_ch_bits32 = new int[75];
    private int splitPageNumber = 0;
    private int currentSplitViewCount = 0;
    private boolean m_open_google_map = false;
    public CurrentDevice[] currentDevices = null;

    private String lastDevice_name;

    long playbackStartSecs;
    long playbackEndSecs;

    private TimeSearchInfo playbackSlider_TimeSeekInfo;
    public boolean m_is_SbT_MD = false;
    private ArrayList<String> selectedLocalFilesList;
    static TimeZone playbackSlider_TimeZone = TimeZone.getDefault();

    class CurrentDevice{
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

    class DeviceContent{
        String dev_name = "";
        String dev_type = "";
        String server_name = "";
        VtServerDevTag child_Data = null;
        boolean is_rtsp = false;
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
            for (int i = 0; i < 75; i++) {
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
}
