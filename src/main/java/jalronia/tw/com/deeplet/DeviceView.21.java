package jalronia.tw.com.deeplet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceView extends BaseActivity implements MapCtrl_H,Message_H,View.OnTouchListener {

    static Obj_UIImageView[] objArrayView = new Obj_UIImageView[75];
    static int m_ch_bits[] = new int[75];
    static int m_ch_bits32[] = new int[75];

    static int m_year=0;
    static int m_month=0;
    static int m_day=0;
    static int m_hour=0;
    static int m_minute=0;
    static int m_second=0;
    static int m_stream_type=0;
    static public Boolean isMultipleDevice = false;
    static public String dvr_Btn_title;

    private Spinner devicePicker;
    private ArrayAdapter<String> adapter;
    private String[] m_dvrItems;
    private int lastSelectDevice;

    private String m_dvr_url;
    private String m_qr_code;

    private String m_dev_type;


    private AlertDialog m_videoStreamAlertDlg = null;
    static final ReentrantLock allCountries_LOCK = new ReentrantLock();  //鎖加強安全性
    private ArrayList<DeviceContent> allCountries = new ArrayList<DeviceContent>();

    private int m_default_view = 4;
    private int m_group_id;
    private TextView desLabel;
    private Animation alpha;
    private int m_number_of_cameras = 0;
    private int splitPageNumber = 0;

    private boolean m_isUIActive = true;
    private long m_openPBResult = 1;
    private long m_sendPBResult = 1;
    private boolean m_sendPlaybackCmd = false;

    private int currentSplitViewCount;
    private int lastViewNum;
    private int lastFocusPos;
    public CurrentDevice[] currentDevices;
    private Bitmap[] ImgCH_Bitmap;
    private boolean lastViewFromTouch;
    private int nowSelectDevice;

    private TextView m_gpsTextView;
    private boolean is_sendAudio;
    private boolean is_recvAudio;
    private boolean m_is_SbE_MD = false;
    public boolean m_is_SbT_MD  = false;
    public boolean m_is_MD_to_1D  = false;
    private boolean m_is_SbT = false;	//to checkout whether is searchBy_time function
    private boolean m_is_pb_normal_play = false;

    public boolean stopUpdateView = false; // for playback 進退控制用

    private int mainChannel;
    private String lastDevice_name;
    private String lastServer_name;
    private int lastSplitPage;
    private String last_dev_type;

    private boolean m_back_btn_press;
    private boolean m_is_rtsp;
    private int m_videoStreamTypeSwitch;

    Handler autoClosePlaybackHandler;
    Handler startAnimating;
    Handler stopAnimating;
    Handler waitDevicePickerChangeName_Handler;
    Handler audioRecvFunctionHandler;
    enum Rtsp_PB{
        SbT,
        SbE,
        PushAlarm
    }

    class DeviceContent {
        String dev_name = "";
        String dev_type = "";
        String server_name = "";
        VtServerDevTag child_Data = null;
        boolean is_rtsp = false;
    }
    class CurrentDevice {
        int page = 0;
        String dev_name ="";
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
    public enum PB_FLAG_ID_ENUM
    {
        IS_PB_NORMAL_PLAY (0),
        IS_PB_CLR_TIME_QUEUE (1);
        private int PbIdValue;
        PB_FLAG_ID_ENUM(int value) {
            this.PbIdValue = value;
        }
        public int get_value()
        {
            return this.PbIdValue;
        }
    };

    private AlertDialog setupSwitchVideoStream_alertDialog(){

        String list[] = {
                getResources().getText(R.string.STR_RECORD).toString(),
                getResources().getText(R.string.STR_EXTRA).toString()
        };

        // Any stored value other than 1 preselects the first entry.
        int selectedIndex = m_videoStreamTypeSwitch == 1 ? 1 : 0; // to select default


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(list, selectedIndex, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                if(which == 0){
                    switchVideoStream(0);
                }
                else{
                    switchVideoStream(1);
                }
            }
        });
        return builder.create();
    }

    /**
     * The choice is saved to preferences under the package-name file so it survives restarts, and
     * only then applied to the current device and the dialog closed.
     */
    private void switchVideoStream(int vid){
        m_videoStreamTypeSwitch = vid;

        // save to preference
        SharedPreferences shpref = this.getSharedPreferences(
                this.getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = shpref.edit();
        editor.putInt("KEY_videoStreamTypeSwitch", m_videoStreamTypeSwitch);
        editor.commit();// 提交
        MapCtrl.SwitchVideoStreamType(dvr_Btn_title, m_videoStreamTypeSwitch);

        // This assumes the dialog has already been built and stored before an item can be picked.
        m_videoStreamAlertDlg.dismiss();
    }

    /**
     * The shared device list is rebuilt from the database unless the label is the CMS server one,
     * in which case the existing list is reused; the lock is held while the list is replaced and
     * read.
     */
    private void devicePicker(String defaultSelect,String lang,boolean needUpdateList) {
        ArrayList<String> devName = new ArrayList<String>();
        allCountries_LOCK.lock();
        if(needUpdateList){
            if (!(lang.equals("DVR/CMS Server"))) {
                if(allCountries != null) {
                    allCountries.clear();
                    allCountries = null;
                }
                allCountries = new ArrayList<DeviceContent>();
            }

            if(!lang.equals("DVR/CMS Server")) {
                UpdatePickerListNameFromDataBase();
            }
        }

        int j = 0;
        // Entry 0 is always the multiple-device item and is shown with its localized label; if no
        // name matches defaultSelect, the picker falls back to entry 0.
        for (int i=0;i<allCountries.size();i++){
            if(i==0){
                devName.add(ActivityCommonAction.getResString(R.string.STR_MULTIPLE_DEVICE_NAME));
            }else {
                devName.add(allCountries.get(i).dev_name);
            }

            if(defaultSelect.equals(allCountries.get(i).dev_name))
                j = i;
        }

        allCountries_LOCK.unlock();
        //多裝置
        m_dvrItems = getAllDeviceName(m_dvrItems, false);
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, devName);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        devicePicker.setAdapter(adapter);
        // While returning from a single-device view inside multiple-device mode the selection is
        // left alone, because the listener below restores it itself.
        if(!m_is_MD_to_1D)
            devicePicker.setSelection(j, true);
        devicePicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       final int arg2, long arg3) {
                if(arg2 == 0) {
                    if(!m_is_SbE_MD && !m_is_SbT_MD && !m_is_MD_to_1D) {
                        dvr_Btn_Function(arg2, "Custom/Multiple");
                    }
                    else {	//multiple depview
                        // Returning from a full-screen single view opened by touch puts back the
                        // saved split count, page and focus, and reapplies multiple-device audio
                        // and playback state.
                        if(lastSelectDevice!=0 && m_is_MD_to_1D && currentSplitViewCount == 1 && lastViewFromTouch) {
                                resetZoomParameter();

	                            if(is_recvAudio) {
	                                is_recvAudio = false;
	                                MapCtrl.SetAudioOutput(false, dvr_Btn_title, mainChannel);
	                                if(m_is_rtsp) {
	                                    closeRtspLiveVideo(dvr_Btn_title, mainChannel, true, false);
	                                }
	                            }
	                            DeviceContent dc = getDeviceContent("Custom/Multiple");
	                            last_dev_type = dc.dev_type;
	                            lastDevice_name = dc.dev_name;
	                            lastServer_name = dc.server_name;

	                            lastViewFromTouch = false;
	                            currentSplitViewCount = lastViewNum;
	                            splitPageNumber = lastSplitPage;

                            isMultipleDevice = true;
                            m_group_id = 0;

                            m_dvr_url = "";
                            m_qr_code = "";
                            m_default_view = 4;
                            m_number_of_cameras = 64;

                            devicePicker.setSelection(0, true);
                            nowSelectDevice = 0;
                            m_dev_type = getDeviceContent("Custom/Multiple").dev_type;
                            dvr_Btn_title = "Custom/Multiple";

                            disableUIButton(m_number_of_cameras);
                            m_gpsTextView.setText("");

                            // Audio input is switched off first when it was on, so every device is
                            // reset before being set again to the current send state.
                            if (is_sendAudio) SetALLMultipleDeviceAudioInput(false);
                            SetALLMultipleDeviceAudioInput(is_sendAudio);

                            // The time queue flag is cleared on all devices before the split is
                            // redrawn, so old playback times are not reused.
                            setALLMultipleDeviceGoBackFlag(PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
                            showSplitForMultipleDevice(splitPageNumber, currentSplitViewCount,-1);
                            recordLastDeviceInfoByPos(lastFocusPos);

                            changeMD_channels();
                            m_is_SbT_MD = false;
                            m_is_MD_to_1D = false;
                            lastSelectDevice = arg2;
                            lastViewNum = 0; // to let switch views back when switch to 1D for change device

                            resetGoogleMapSetting();

                            checkCh();
                            changePageForRTSPLiveCHs();
                            // The string holds 64 zero fields, one per camera slot, clearing the
                            // mirror view.
                            setMirrorView("0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0");
                        } else if(lastSelectDevice!=0 && m_is_MD_to_1D) {
                            nowSelectDevice = arg2;
                            lastSelectDevice = arg2;
                            // clear mirror view
                            setMirrorView("0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0");
                        }
                    }
                }
                else { //一般模式 (非多裝置)
                    String tmp_Selected = devicePicker.getSelectedItem().toString();
                    dvr_Btn_Function(arg2, tmp_Selected);
                }
                // Message 98764 carries the selected position in arg1 so the handler can update
                // the picker's name later.
                waitDevicePickerChangeName_Handler.sendMessage(waitDevicePickerChangeName_Handler.obtainMessage(98764, arg2, 0));
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /*
     * 消除字幕
     */
    private void desLabel_anim() {
        // A label that is GONE is left hidden; otherwise it fades once and then ends INVISIBLE,
        // keeping its space in the layout.
        if(desLabel.getVisibility()==View.GONE)
            return;

        desLabel.setVisibility(View.VISIBLE);
        desLabel.setAnimation(alpha);
        desLabel.startAnimation(alpha);

        desLabel.setVisibility(View.INVISIBLE);
    }

    private void searchByTime(final TimeSearchInfo searchInfo, final boolean b_trigger_auto_close_playback) {
        // Every one of the 75 tiles gets its channel placeholder image; in multiple-device mode
        // the image follows each slot's mapped channel instead of the slot index.
        for(int i=0; i < 75; i++) {
            if(isMultipleDevice && currentDevices != null) {
                objArrayView[i].img.setImageBitmap(ImgCH_Bitmap[currentDevices[i].ch]);
            } else
                objArrayView[i].img.setImageBitmap(ImgCH_Bitmap[i]);

        }

        m_ch_bits   = searchInfo.m_ch_bits;
        m_ch_bits32 = searchInfo.m_ch_bits32;
        m_year      = searchInfo.m_year;
        m_month     = searchInfo.m_month;
        m_day       = searchInfo.m_day;
        m_hour      = searchInfo.m_hour;
        m_minute    = searchInfo.m_minute;
        m_second    = searchInfo.m_second;
        m_stream_type   = searchInfo.m_stream_type;

        // Both results are set to -1 and the sent flag cleared so nothing reads the outcome of an
        // earlier search while this one is in flight.
        m_sendPlaybackCmd = false;
        m_openPBResult = -1;
        m_sendPBResult = -1;

        SearchBy();

        setPlayBack(true);
        checkCh();
        m_is_SbT = true;
        m_is_pb_normal_play = true;
        startAnimating.sendMessage(startAnimating.obtainMessage());
        // The main bar is set for RTSP only when the single device, or in multiple-device mode the
        // focused slot, uses RTSP.
        if(!isMultipleDevice && m_is_rtsp) {
            setMainBarBtnStateForRTSPDVR(dvr_Btn_title, m_dev_type, m_is_rtsp);
        }
        else if(isMultipleDevice && currentDevices[lastFocusPos].is_rtsp){
            setMainBarBtnStateForRTSPDVR(currentDevices[lastFocusPos].dev_name, currentDevices[lastFocusPos].dev_type, currentDevices[lastFocusPos].is_rtsp);
        }

        new Thread() {
            public void run() {
                // The thread walks only the slots on the visible split page; with a 4-way split on
                // page 2, slots 8 to 11 are handled, so currentDevices must hold at least (page +
                // 1) × split entries.
                int dev_num = currentSplitViewCount * splitPageNumber;
                int dev_count = dev_num + currentSplitViewCount;
                if(isMultipleDevice) {
                    ArrayList<String> multipleDevsID = new ArrayList<String>();
                    for(; dev_num < dev_count; dev_num++){
                        // Several slots can show channels of the same device, so each device name
                        // is collected once and opened for playback only once per search.
                        if( !multipleDevsID.contains(currentDevices[dev_num].dev_name) ){
                            multipleDevsID.add(currentDevices[dev_num].dev_name);
                            if(!isIPCAM_Device(currentDevices[dev_num].dev_type)){	//IPCAM不應用rtsp連接，必需走不一樣的流程
                                boolean b_support = MapCtrl.IsDeviceSupportRtsp(currentDevices[dev_num].dev_name);
                                CurrentDevice tempDev = currentDevices[dev_num];

                                // A device is switched to RTSP playback only when both its stored
                                // flag and the library report RTSP support; its live stream is
                                // closed first, and the reconnect and wait run on their own thread
                                // so one slow device does not hold up the rest.
                                if(tempDev.is_rtsp && b_support) {
                                    long ch32ch = getSearchByTimeChs(tempDev.dev_name);
                                    closeRtspLiveVideo(tempDev.dev_name);
                                    new Thread() {
                                        public void run() {
                                            MapCtrl.SetRtspPlaybackFlag(tempDev.dev_name, true);
                                            MapCtrl.ConnectToDevice(tempDev.dev_name, true, true);
                                            WAIT_Data(tempDev.dev_name, DeviceView.Rtsp_PB.SbT, -1, ch32ch);
                                        }
                                    }.start();
                                }
                            }
                        }
                    }
                    // The channel masks are indexed by the device's position in this de-duplicated
                    // list, not by slot number, so searchInfo must supply its masks in that same
                    // order.
                    for(int idx = 0; idx < multipleDevsID.size(); idx++) {
                        String dev_name = multipleDevsID.get(idx);
                        Log.i("DeviceView", "================ searchByTime list dev_name="+dev_name+" m_ch_bits[i]="+m_ch_bits[idx]+" m_ch_bits32[i]="+m_ch_bits32[idx]);
                        DeviceContent dc = null;
                        // For a device whose type is the CMS server, the playback direction flag
                        // is set on its server as well as on the device itself.
                        if ("DVR/CMS Server".equals((dc=getDeviceContent(dev_name)).dev_type)) {
                            MapCtrl.setPlaybackFlags(dc.server_name, DeviceView.PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play); // set general backward/forward status for device
                        }
                        MapCtrl.setPlaybackFlags(dev_name, DeviceView.PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play); // set status for specifc device
                        DataBase database = new DataBase(DeviceView.this);
                        // The device row is read fresh from the database so the RTSP flag and type
                        // in use are the stored ones; the database is closed straight after the
                        // read.
                        DeviceData tempDevData = database.getDeviceData(database.getDeviceIndexByName(dev_name));
                        database.close();


                        // IPCAM devices only have their live video closed here and do not take the
                        // by-time open path.
                        if(isIPCAM_Device(tempDevData.m_dev_type))
                            closeRtspLiveVideo(tempDevData.m_dev_name);
                        else if( !tempDevData.m_rtsp || !MapCtrl.IsDeviceSupportRtsp(dev_name)) {      //IPCAM不應用rtsp連接，必需走不一樣的流程
                            m_openPBResult = MapCtrl.PlaybackOpenByTime(dev_name,
                                    m_ch_bits[idx], m_ch_bits32[idx], (byte)15,
                                    (short)m_year, (short)m_month,(short) m_day,
                                    (short)m_hour, (short)m_minute,(short) m_second, m_stream_type);
                            m_sendPBResult = MapCtrl.SetPlaybackCmd(dev_name,PB_ENUM.PB_PLAY.get_value(),
                                    (short) 0,  (short)0);
                        }
                    }
                }
                 else {
                    DeviceContent dc = null;
                    if ("DVR/CMS Server".equals((dc=getDeviceContent(dvr_Btn_title)).dev_type)) {
                        MapCtrl.setPlaybackFlags(dc.server_name, DeviceView.PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play); // set general backward/forward status for device
                    }
                    MapCtrl.setPlaybackFlags(dvr_Btn_title, DeviceView.PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play); // set status for specifc device
                    if(m_is_rtsp) {
                        closeRtspLiveVideo(dvr_Btn_title);

                        // Only connection state 3 opens playback straight away; in any other state
                        // the device is reconnected in RTSP playback mode on a background thread
                        // and waited on before playback starts.
                        if(MapCtrl.IsDeviceConnected(dvr_Btn_title) == 3){
                            m_openPBResult = MapCtrl.PlaybackOpenByTime(dvr_Btn_title,
                                    m_ch_bits[0], m_ch_bits32[0], (byte)15,
                                    (short)m_year, (short)m_month,(short) m_day,
                                    (short)m_hour, (short)m_minute,(short) m_second, m_stream_type);
                            m_sendPBResult = MapCtrl.SetPlaybackCmd(dvr_Btn_title,
                                    PB_ENUM.PB_PLAY.get_value(), (short) 0,  (short)0);

                            // The auto-close handler is triggered only after the playback command
                            // has been sent, or after the RTSP wait has returned, so it never runs
                            // ahead of the open.
                            if(b_trigger_auto_close_playback){
                                autoClosePlaybackHandler.sendMessage(autoClosePlaybackHandler.obtainMessage()); // auto close playback handler
                            }
                        }
                        else{
                            new Thread(){
                                public void run(){
                                    MapCtrl.SetRtspPlaybackFlag(dvr_Btn_title, true);
                                    MapCtrl.ConnectToDevice(dvr_Btn_title, true, true);
                                    // The two 32-bit channel masks for the single device are
                                    // combined into one long for the RTSP wait call.
                                    long ch32ch = Converter.IntLoHi2Long(m_ch_bits32[0], m_ch_bits[0]);
                                    WAIT_Data(dvr_Btn_title, Rtsp_PB.SbT, -1, ch32ch);

                                    if(b_trigger_auto_close_playback){
                                        autoClosePlaybackHandler.sendMessage(autoClosePlaybackHandler.obtainMessage()); // auto close playback handler
                                    }
                                }
                            }.start();
                        }
                    }
                    else {
                        m_openPBResult = MapCtrl.PlaybackOpenByTime(dvr_Btn_title,
                                m_ch_bits[0], m_ch_bits32[0], (byte)15,
                                (short)m_year, (short)m_month,(short) m_day,
                                (short)m_hour, (short)m_minute,(short) m_second, m_stream_type);
                        m_sendPBResult = MapCtrl.SetPlaybackCmd(dvr_Btn_title,
                                PB_ENUM.PB_PLAY.get_value(), (short) 0,  (short)0);

                        if(b_trigger_auto_close_playback){
                            autoClosePlaybackHandler.sendMessage(autoClosePlaybackHandler.obtainMessage()); // auto close playback handler
                        }
                    }
                }

                // Audio receive is turned back on through the handler once playback is running,
                // because it was on before the search.
                if(is_recvAudio) { audioRecvFunctionHandler.sendMessage(audioRecvFunctionHandler.obtainMessage(0, 1, 0)); }	//執行音訊開啟

                // Marks the playback command as sent and lets the view update again; the
                // stop-animation message goes out last so the spinner stays up for the whole open.
                m_sendPlaybackCmd = true;
                stopUpdateView = false; // enable UI update
                stopAnimating.sendMessage(stopAnimating.obtainMessage(98761));
            }
        }.start();
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {

        super.onConfigurationChanged(config);

        shouldAutorotateToInterfaceOrientation(config);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                Log.i("DeviceView", "onKeyDown()");
                // The back key is always consumed here; while a back press is already being
                // handled, further presses do nothing.
                if(!m_back_btn_press){
                    back_Btn_Function();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // checkStatus runs only when coming back from onPause, not on the first resume.
        if(!m_isUIActive) {
            m_isUIActive = true;
            checkStatus();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        m_isUIActive = false;
    }
}
