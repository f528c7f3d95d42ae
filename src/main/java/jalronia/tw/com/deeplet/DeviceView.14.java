package jalronia.tw.com.deeplet;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H, View.OnTouchListener {
    public enum PB_FLAG_ID_ENUM {
        IS_PB_NORMAL_PLAY(0),
        IS_PB_CLR_TIME_QUEUE(1);

        private int PbIdValue;
        PB_FLAG_ID_ENUM(int pid_value) {
            PbIdValue = pid_value;
        }

        public int get_value() {
            return PbIdValue;
        }
    }

    private final AtomicBoolean isRelayOccupied = new AtomicBoolean(false);

    private boolean is_disconnecting;

    public static boolean isPlayBack;
    private static boolean m_reset_event_page;

    static Obj_UIImageView[] objArrayView = new Obj_UIImageView[75];
    static boolean isPortrait = true;
    static int[] m_ch_bits = new int[75];
    static int[] m_ch_bits32 = new int[75];
    static int m_stream_type = 0;

    private int nowSelectDevice;
    private String lastFocusDvrName;
    private int lastFocusDvrIndex;
    private int nowBarMode = 0;

    private int splitPageNumber = 0;
    public static String dvr_Btn_title;

    private ImageButton playback_Rewind_Btn;
    private ImageButton playback_Forward_Btn;
    private ImageButton playback_PlayAndPause_Btn;
    private ImageButton playback_Stop_Btn;
    private ImageButton playback_GoBack_Btn;
    private ImageButton playback_ForwardToEnd_Btn;

    private PopupWindow relayBtnsheet_Dlg;
    private PopupWindow ptzCtrlBtnsheet_Dlg;

    private HorizontalScrollView main_ToolBar;

    private TextView desLabel;

    private boolean isPlaying;

    private DeviceData m_device_data;

    public CurrentDevice[] currentDevices;

    private int currentSplitViewCount;

    private boolean m_isLaunchingChildActivity;

    public boolean isLocalPB;
    public boolean m_is_SbT_MD;
    public boolean m_is_MD_to_1D;
    boolean m_needResetEventPageforMDto1D;

    class DeviceContent {
        String dev_name;
        String dev_type;
        String server_name;
        VtServerDevTag child_Data;
        boolean is_rtsp;

        DeviceContent() {
            dev_name = "";
            dev_type = "";
            server_name = "";
            child_Data = null;
            is_rtsp = false;
        }
    }

    enum Rtsp_PB {
        SbT,
        SbE,
        PushAlarm,
    }

    private boolean m_is_rtsp;
    private boolean m_is_SbT;
    private boolean m_is_pb_normal_play;
    private boolean m_open_google_map;
    public static Boolean isMultipleDevice = false;
    public boolean m_return = false;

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
            for (int i = 0; i < 75; i++) {
                if(i < 32) {
                    // Views 0-31 set bits in ch_bits[0] and views 32-74 set bits in ch_bits32[0],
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

    private Thread bottomSheetThread = null;
    private static RelayMsgHandler relayMsgHandler = null;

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
            // The cast to short keeps the low 16 bits, so bit 15 from button 16 becomes the sign
            // bit and stays in place.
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
        MapCtrl.TriggerAlarmOut(m_device_data.m_dev_name, alarmSt.alarmOut_State);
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
}
