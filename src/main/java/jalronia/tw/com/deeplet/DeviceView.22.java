package jalronia.tw.com.deeplet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Live view and playback screen for up to 75 channels; child activities for event search, time
 * search and local files report back through onActivityResult.
 */
public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H,
        View.OnTouchListener {

    /**
     * Flag ids passed to MapCtrl.setPlaybackFlags; the numeric value, not the ordinal, is what
     * crosses that call.
     */
    public enum PB_FLAG_ID_ENUM {
        IS_PB_NORMAL_PLAY(0), IS_PB_CLR_TIME_QUEUE(1);

        private int PbIdValue;

        private PB_FLAG_ID_ENUM(int id) {
            PbIdValue = id;
        }

        public int get_value() {
            return PbIdValue;
        }
    }

    enum Rtsp_PB {
        SbT,
        SbE,
        PushAlarm
    }

    static boolean isPortrait = true;
    public static String dvr_Btn_title;
    public static boolean isPlayBack;

    static int[] m_ch_bits = new int[75];
    static int[] m_ch_bits32 = new int[75];
    static int m_year = 0;
    static int m_month = 0;
    static int m_day = 0;
    static int m_hour = 0;
    static int m_minute = 0;
    static int m_second = 0;
    static int m_stream_type = 0;

    public static Boolean isMultipleDevice = false;

    /**
     * The three locks are static, so every instance shares them; a thread holding one must release
     * it on each return path, as getCurrentDeviceIndexFromPickerByName does.
     */
    static final ReentrantLock deviceContent_LOCK = new ReentrantLock();
    static final ReentrantLock ImageCH_LOCK = new ReentrantLock();
    static final ReentrantLock allCountries_LOCK = new ReentrantLock();

    private boolean m_is_pb_normal_play = false;
    private boolean m_isLaunchingChildActivity;
    public boolean m_return;
    public boolean m_is_SbT_MD = false;
    private boolean m_is_SbE_MD = false;
    private boolean m_is_SbT = false;
    private boolean m_is_SbE = false;
    private ArrayList<String> selectedLocalFilesList;
    private ArrayList<DeviceContent> allCountries = new ArrayList<DeviceContent>();
    private String[] m_dvrItems;
    private int viewTimeCount;
    private int pb_mode;
    private Handler TimerViewHandler = new Handler();
    private int splitPageNumber = 0;
    private boolean m_open_google_map;
    private int currentSplitViewCount;
    private String lastDevice_name;
    private String last_dev_type;
    private String lastServer_name;
    private String lastFocusDvrName;
    private String lastFocusServerName;
    private boolean isPlaying;
    private String KEY_SelectedFileStringList;
    private TimeSearchInfo m_time_search_info = new TimeSearchInfo();
    private boolean m_is_rtsp;
    private HashMap<String, DeviceContent> devTable_tmp;
    public boolean isLocalPB;
    public boolean stopUpdateView;

    private LinearLayout bar;

    private FrameLayout FrameLayout01;
    private FrameLayout FrameLayout02;
    private SeekBar playbackSlider;
    private ImageButton playback_gotoSlider_Btn;
    private Bitmap[] ImgCH_Bitmap;
    private Bitmap[] ImgCH_Portrait;
    private Bitmap[] ImgCH_Landscape;
    private Spinner devicePicker;
    public CurrentDevice[] currentDevices;

    Handler startAnimating;
    Handler stopAnimating;

    /**
     * One picker entry. For a child of a CMS server, server_name holds the parent server; for a
     * CMS server itself it holds its own name; otherwise it is empty.
     */
    class DeviceContent {

        public String dev_name;
        public String dev_type;
        public boolean is_rtsp;
        public String server_name;
        VtServerDevTag child_Data;

        DeviceContent() {
            dev_name = "";
            dev_type = "";
            server_name = "";
            child_Data = null;
            is_rtsp = false;
        }
    }

    static Obj_UIImageView[] objArrayView = new Obj_UIImageView[75];

    // Counts down once per second in landscape; hides the controls when it reaches zero
    private void setTimerViewCount()
    {
        if (isPortrait) {
            return;
        }
        // The post-decrement compares the old value to zero but the later checks see the new one;
        // the control bar hides once and the countdown then stops rescheduling itself, so only
        // resetViewTimeCount restarts it.
        if(viewTimeCount-- <= 0 && viewTimeCount>-50) {
            setHiddenView(true);
        }
        else if(viewTimeCount<=-50){
            TimerViewHandler.postDelayed(resetTimerView_Delay,1000);
        }
        else {
            TimerViewHandler.postDelayed(resetTimerView_Delay,1000);
        }
    }

    private void resetViewTimeCount()
    {
        if(isPortrait) {
            return;
        }
        setHiddenView(false);
        // A count of zero or less means no tick is pending, so a new one is posted; otherwise only
        // the count is refilled, which keeps a single chain of delayed ticks running.
        if(viewTimeCount<=0) {
            // Four ticks of one second each give roughly four seconds of visible controls after
            // the last touch.
            viewTimeCount=4;
            TimerViewHandler.postDelayed(resetTimerView_Delay,1000);
        }
        else {
            viewTimeCount =4;
        }
    }

    private Runnable resetTimerView_Delay;

    /**
     * Passing true hides the bar, both frames, the relay sheet and the PTZ sheet; false brings
     * back only the bar and frames, so sub views stay closed either way.
     */
    void setHiddenView(boolean flag) {
        closeAllSubView();
        if(isPlayBack) {
            setPlaybackCtrlDlgStat(flag ? View.INVISIBLE : View.VISIBLE);
        }
        if(flag) {
            bar.setVisibility(View.INVISIBLE);
            relay_sheet_Dismissed();
            setPtzCtrlBtnsheet_DlgShow(false);
            FrameLayout01.setVisibility(View.INVISIBLE);
            FrameLayout02.setVisibility(View.INVISIBLE);
        }
        else {
            bar.setVisibility(View.VISIBLE);
            FrameLayout01.setVisibility(View.VISIBLE);
            FrameLayout02.setVisibility(View.VISIBLE);
        }
    }

//playback function
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        m_isLaunchingChildActivity = false;
        // Result code 0 means the child was cancelled: all search and playback flags are cleared
        // and the decoder restarts before any request-specific handling.
        if (resultCode == 0) {
            m_is_SbT_MD = false;
            m_is_SbE_MD = false;
            m_is_SbE = false;
            m_is_SbT = false;
            m_is_pb_normal_play = false;
            m_return = true;
            resetViewTimeCount();
			H264Decoder.H264Thread_StartUpdate();
            return;
        }
        // Request codes: 0 is search by event, 1 search by time, 2 a plain return, 4 local file
        // selection, 5 stop playback. Any other code falls through to the decoder restart only.
        switch (requestCode) {
        case 0:
            resetGoogleMapSetting();
            // data is dereferenced without a check, so request 0 requires the child to return
            // extras holding "ch" and "Select".
            Bundle extras = data.getExtras();
            final int ch = extras.getInt("ch");
            final int select = extras.getInt("Select");
            m_is_SbE = true;
            m_is_pb_normal_play = true;
            m_return = true;
            SearchBy();
            if (isMultipleDevice) {
                m_is_SbE_MD = true;
            }
            else {
                m_is_SbE_MD = false;
                showSplit(0, 1);
                showCh(ch, 0);
            }
            checkCh();
            setPlayBack(true);
            playback_gotoSlider_Btn.setVisibility(View.INVISIBLE);
            if (!isMultipleDevice) {
                startAnimating.sendMessage(startAnimating.obtainMessage());
                if (m_is_rtsp) {
                    closeRtspLiveVideo(dvr_Btn_title);
                    // The RTSP connect and wait block, so they run off the UI thread; the device
                    // is first switched to its playback flag before connecting.
                    new Thread()
                    {
                        @Override
                        public void run() {
                            MapCtrl.SetRtspPlaybackFlag(dvr_Btn_title, true);
                            MapCtrl.ConnectToDevice(dvr_Btn_title, true, true);
                            WAIT_Data(dvr_Btn_title, Rtsp_PB.SbE, select, -1);
                        }
                    }.start();
                } else {
                    new Thread()
                    {
                        @Override
                        public void run() {
                            MapCtrl.PlaybackOpenByEvent(dvr_Btn_title, (short) select);
                            MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_PLAY.get_value(), (short) 0, (short) 0);
                            stopAnimating.sendMessage(stopAnimating.obtainMessage(98761));
                            m_is_pb_normal_play = true;
                            DeviceContent devContent = getDeviceContent(dvr_Btn_title);
                            // A device behind a CMS server needs the flag set on the server too,
                            // not just on the device itself.
                            if ("DVR/CMS Server".equals(devContent.dev_type)) {
                                MapCtrl.setPlaybackFlags(devContent.server_name,
                                        PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY
                                                .get_value(),
                                        m_is_pb_normal_play);
                            }
                            MapCtrl.setPlaybackFlags(dvr_Btn_title,
                                    PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY
                                            .get_value(), m_is_pb_normal_play);
                        }
                    }.start();
                }
            } else {
                // In multi-device mode the last focused device is restored in the picker before
                // the event playback starts, so the index lookup must finish before
                // dvr_Btn_Function_for_MD_SbE.
                DeviceContent content = getDeviceContent(lastFocusDvrName);
                last_dev_type = content.dev_type;
                lastDevice_name = content.dev_name;
                lastServer_name = content.server_name;

                int index = 0;
                if (content.dev_type.equals("DVR/CMS Server")) {
                    allCountries = UpdatePickerListNameforSingleDevice(
                            allCountries, content.server_name, "CMS Server");
                    index = getCurrentDeviceIndexFromPickerByName(allCountries,
                            lastFocusDvrName, lastFocusServerName);
                    devicePicker(content.dev_name, content.dev_type, false);
                } else {
                    DataBase db = new DataBase(this);
                    index = db.getDeviceIndexByName(lastFocusDvrName);
                    db.close();
                    devicePicker.setSelection(index, true);
                }
                dvr_Btn_Function_for_MD_SbE(index, lastFocusDvrName, ch, select);

                if ("DVR/CMS Server".equals(last_dev_type)) {
                    MapCtrl.setPlaybackFlags(lastServer_name,
                            PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(),
                            m_is_pb_normal_play);
                }
                MapCtrl.setPlaybackFlags(lastFocusDvrName,
                        PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(),
                        m_is_pb_normal_play);
                if (m_is_rtsp) {
                    closeRtspLiveVideo(lastDevice_name);
                    new Thread()
                    {
                        @Override
                        public void run() {
                            MapCtrl.SetRtspPlaybackFlag(lastDevice_name, true);
                            // This connects dvr_Btn_title while the flag and wait use
                            // lastDevice_name; both names are expected to refer to the same device
                            // here.
                            MapCtrl.ConnectToDevice(dvr_Btn_title, true, true);
                            WAIT_Data(lastDevice_name, Rtsp_PB.SbE, select, -1);
                        }
                    }.start();
                }
            }
            break;
        case 1:
            if(m_open_google_map) {
                showSplit(splitPageNumber, currentSplitViewCount);
            }
            resetGoogleMapSetting();

            stopUpdateView = true;
            extras = data.getExtras();
            m_return = true;
            m_time_search_info.m_ch_bits = extras.getIntArray("ch_bits");
            m_time_search_info.m_ch_bits32 = extras.getIntArray("ch_bits32");
            m_time_search_info.m_year = (short) extras.getInt("year");
            m_time_search_info.m_month = (short) extras.getInt("month");
            m_time_search_info.m_day = (short) extras.getInt("day");
            m_time_search_info.m_hour = (short) extras.getInt("hour");
            m_time_search_info.m_minute = (short) extras.getInt("minute");
            m_time_search_info.m_second = (short) 0;
            m_time_search_info.m_stream_type = extras.getInt("StreamType");
            // The slider is placed at 2048 before its time is set, so the chosen moment sits at
            // that position of the bar.
            playbackSlider.setProgress(2048);

            // Builds a string such as "2024/3/7 09:05:00" that matches the pattern below; month
            // and day are unpadded, which the single M and d accept.
            String time_str = String.format("%s/%s/%s %02d:%02d:%02d", m_time_search_info.m_year,m_time_search_info.m_month,m_time_search_info.m_day,
                    m_time_search_info.m_hour,m_time_search_info.m_minute,m_time_search_info.m_second);
            SimpleDateFormat time_format = new SimpleDateFormat("yyyy/M/d HH:mm:ss");
            setPlaybackSlider_TimeZone();
            // The parse uses the slider's time zone so the epoch seconds match what the slider
            // shows; a parse failure only logs and leaves the slider time unchanged, while the
            // search still runs.
            time_format.setTimeZone(getPlaybackSlider_TimeZone());
            try {
                setPlaybackSliderTime(time_format.parse(time_str).getTime()/1000, (new Date()).getTime()/1000);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            searchByTime(m_time_search_info,false);
            break;
        case 2: {
            m_return = true;
        }
            break;
        case 4:
            m_return = true;
            resetGoogleMapSetting();
            Bundle bundle = data.getExtras();
            ArrayList<String> item = bundle.getStringArrayList(KEY_SelectedFileStringList);
            // The old selection is cleared even when nothing new comes back, so an empty result
            // leaves no local files selected.
            selectedLocalFilesList.clear();

            if(item == null || item.size() == 0) {
                break;
            }
            for (int j = 0; j < item.size(); j++) {
                selectedLocalFilesList.add(item.get(j));
            }

            if(selectedLocalFilesList != null && selectedLocalFilesList.size() != 0) {
                // An open local playback is closed with command 5 before a new file search starts.
                if (isLocalPB) {
                    //close local playback
                    sendPlayBackcmd(5, "Playback");
                    isLocalPB = false;
                    pb_mode = 0;
                }
                searchByLocalFile();
            }
            break;
        case 5: {
            isPlaying = false;
            m_is_SbT = false;
            m_is_pb_normal_play = false;
            setPlayBack(false);
            MapCtrl.ClosePlayback(dvr_Btn_title);
            playback_Stop_Btn_Function();
            m_return = true;
        }
            break;
        }
        H264Decoder.H264Thread_StartUpdate();
    }

    /**
     * Opens event playback on dvr_Btn_title in a single full-size view; RTSP devices connect on a
     * worker thread, other devices open synchronously on the caller's thread.
     */
    private void playSearchByEventForMultipleDevice(final int ch, final int seletIndex) {
        SearchBy();
        showSplit(0, 1);
        showCh(ch, 0);
        setPlayBack(true);
        checkCh();
        DataBase database = new DataBase(this);
        int index = database.getDeviceIndexByName(dvr_Btn_title);
        final DeviceData deviceData = database.getDeviceData(index);
        database.close();
        if (deviceData.m_rtsp) {
            new Thread() {
                @Override
                public void run() {
                    startAnimating.sendMessage(startAnimating.obtainMessage());
                    MapCtrl.SetRtspPlaybackFlag(dvr_Btn_title, true);
                    MapCtrl.ConnectToDevice(dvr_Btn_title, true, true);
                    WAIT_Ctrl(deviceData);
                    WAIT_Data(dvr_Btn_title, Rtsp_PB.SbE, seletIndex, -1);
                }
            }.start();
        } else {
            MapCtrl.PlaybackOpenByEvent(dvr_Btn_title, (short) seletIndex);
            MapCtrl.SetPlaybackCmd(dvr_Btn_title, PB_ENUM.PB_PLAY.get_value(),
                    (short) 0, (short) 0);
        }
    }

    /**
     * Loads all 75 channel images under ImageCH_LOCK; the array is reused if it exists, so
     * existing bitmaps are replaced without being recycled.
     */
    private void getImgChBitmap() {
        ImageCH_LOCK.lock();
        if (ImgCH_Bitmap == null) {
            ImgCH_Bitmap = new Bitmap[75];
        }
        for (int i = 0; i < 75; i++) {
            ImgCH_Bitmap[i] = readBitMap(this, Image_CH[i]);
        }
        ImageCH_LOCK.unlock();
    }

    /**
     * Decodes a raw resource as RGB_565, half the memory of ARGB_8888. Devices above API 26 decode
     * at full size; older ones at inSampleSize 2, so a 200x200 image becomes 100x100.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            // inNativeAlloc is set by reflection because the field is not present on every
            // platform version; any failure is ignored.
            BitmapFactory.Options.class.getField("inNativeAlloc")
                    .setBoolean(options, true);
        } catch (Exception e1) {
        }
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O){ // 26
            options.inSampleSize = 1;
            System.gc();
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } else {
            options.inSampleSize = 2;
            System.gc();
            bitmap = BitmapFactory.decodeStream(is, null, options);
        }
        return bitmap;
    }

    /**
     * Recycles and drops all three channel image sets under ImageCH_LOCK; views are cleared first
     * so none still draws a recycled bitmap.
     */
    private void recycleImgChBitmap() {
        ImageCH_LOCK.lock();
        if (ImgCH_Bitmap != null) {
            for (int i = 0; i < 75; i++) {
                if (ImgCH_Bitmap[i] != null && !ImgCH_Bitmap[i].isRecycled()) {
                    ImgCH_Bitmap[i].recycle();
                }
                ImgCH_Bitmap[i] = null;
                objArrayView[i].img.setImageDrawable(null);
            }
            ImgCH_Bitmap = null;

        }

        if (ImgCH_Portrait != null) {
            for (int i = 0; i < 75; i++) {
                if (ImgCH_Portrait[i] != null && !ImgCH_Portrait[i].isRecycled()) {
                    ImgCH_Portrait[i].recycle();
                }
                ImgCH_Portrait[i] = null;
            }
            ImgCH_Portrait = null;
        }
        if (ImgCH_Landscape != null) {
            for (int i = 0; i < 75; i++) {
                if (ImgCH_Landscape[i] != null
                        && !ImgCH_Landscape[i].isRecycled()) {
                    ImgCH_Landscape[i].recycle();
                }
                ImgCH_Landscape[i] = null;
            }
            ImgCH_Landscape = null;
        }
        ImageCH_LOCK.unlock();
    }


    /**
     * Matches in a fixed priority: device name against dev_name, then against server_name, then
     * server name against server_name, then against dev_name. Returns -1 for a null list or no
     * match.
     */
    private int getCurrentDeviceIndexFromPickerByName(
            ArrayList<DeviceContent> item, String dev_name, String serv_name) {
        allCountries_LOCK.lock();
        if (item == null) {
            allCountries_LOCK.unlock();
            return -1;
        }
        int len = item.size();
        for (int i = 0; i < len; i++) {
            if ((item.get(i)).dev_name.equals(dev_name)) {
                allCountries_LOCK.unlock();
                return i;
            }
        }
        for (int i = 0; i < len; i++) {
            if ((item.get(i)).server_name.equals(dev_name)) {
                allCountries_LOCK.unlock();
                return i;
            }
        }
        for (int i = 0; i < len; i++) {
            if ((item.get(i)).server_name.equals(serv_name)) {
                allCountries_LOCK.unlock();
                return i;
            }
        }
        for (int i = 0; i < len; i++) {
            if ((item.get(i)).dev_name.equals(serv_name)) {
                allCountries_LOCK.unlock();
                return i;
            }
        }

        allCountries_LOCK.unlock();
        return -1;
    }


    /**
     * Rebuilds the picker list from the database. A connected CMS server (state 3) that appears in
     * currentDevices is expanded into its children; every other device, or a server that is not
     * connected or has no child list, becomes one entry.
     */
    private ArrayList<DeviceContent> UpdatePickerListNameforMultipleDevice(
            ArrayList<DeviceContent> item) {
        ArrayList<VtServerDevTag> child_list;
        if (item != null) {
            // The passed list is only cleared; callers must use the returned list, which is a new
            // one.
            item.clear();
        }
        ArrayList<DeviceContent> list = new ArrayList<DeviceContent>(); //all devices
        ArrayList<String> cms_server_name = new ArrayList<String>();
        // Collects each distinct non-empty CMS server used by the 75 current slots; every slot
        // must be non-null with a non-null cms_server.
        for (int i = 0; i < 75; i++) {
            if (!currentDevices[i].cms_server.equals("")
                    && !cms_server_name.contains(currentDevices[i].cms_server)) {
                cms_server_name.add(currentDevices[i].cms_server);
            }
        }

        DataBase db = new DataBase(this);
        int dev_number = db.GetDevicesCount();
        String[] name = new String[dev_number];
        String[] type = new String[dev_number];
        String[] rtsp = new String[dev_number];
        // The three column reads must return rows in the same order so that name, type and rtsp at
        // index i describe one device.
        db.getDBColumnValueList(name, true, 2);
        db.getDBColumnValueList(type, true, 1);
        db.getDBColumnValueList(rtsp, true, 14);

        for (int i = 0; i < dev_number; i++) {
            String dev_name = name[i];
            String dev_type = type[i];
            boolean is_rtsp = (rtsp[i].equals("Y")) ? true : false;
            if (cms_server_name.contains(dev_name) && "CMS Server".equals(dev_type)
                    && MapCtrl.IsDeviceConnected(dev_name) == 3L
                    && (child_list = MapCtrl.getServerChildList(dev_name)) != null) {
                for (int k = 0; k < child_list.size(); k++) {
                    VtServerDevTag vtdev = child_list.get(k);

                    String dev_name_child = new String(vtdev.dev_name);

                    DeviceContent content = getChilDeviceContent(vtdev, dev_name);
                    list.add(content);

                    deviceContent_LOCK.lock();
                    // The first entry for a name wins; later devices with the same name never
                    // replace it in devTable_tmp.
                    if (!devTable_tmp.containsKey(dev_name_child)) {
                        devTable_tmp.put(dev_name_child, content);
                    }
                    deviceContent_LOCK.unlock();
                }
            } else {
                DeviceContent tmp = new DeviceContent();
                tmp.dev_name = dev_name;
                tmp.dev_type = dev_type;
                tmp.child_Data = null;
                if ("CMS Server".equals(dev_type)) {
                    tmp.server_name = dev_name;
                } else {
                    tmp.server_name = "";
                }
                tmp.is_rtsp = is_rtsp;
                list.add(tmp);
                deviceContent_LOCK.lock();
                if (!devTable_tmp.containsKey(dev_name)) {
                    devTable_tmp.put(dev_name, tmp);
                }
                deviceContent_LOCK.unlock();
            }
        }
        m_dvrItems = getAllDeviceName(m_dvrItems, false);
        db.close();
        return list;
    }

}
