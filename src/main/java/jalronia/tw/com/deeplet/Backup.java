/*
 * Lets the user pick a time range, channels, stream and output format. It then asks the device
 * named dev_name, through MapCtrl, to play that range back, and saves the frames that arrive on
 * FrameReceiveQueue.m_backupQueue. BackupThreadTask takes those frames and writes them either
 * through Mp4Manager or into per-channel raw files that start with an 8 KiB GOP index. A timer
 * thread watches it; after about a minute without frames it asks for the rest of the range or
 * tells the worker to stop. The two threads share last_frame_time, wait_count, is_backup_stop and
 * endTime, and meet through wait and notify on the worker object.
 */
package jalronia.tw.com.deeplet;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds the selection state that the worker and timer threads read. Frames only start to flow
 * after ok_Btn_Function has built the channel mask and startBackUp has sent the request.
 */
public class Backup extends BaseActivity {

    @Override
    int getLayoutResId() {
        return R.layout.videobackup;
    }
    /**
     * Size in bytes of the index header at the start of each raw file: (MAX_KEEP_SIZE - 1) GOP
     * offsets plus one checksum, each a 4-byte int, so 2048 × 4 = 8192. The first frame record is
     * written at this offset.
     */
    int GOP_START_LOCATION = 8*1024; // # Bytes
    int MAX_KEEP_SIZE = 2 *1024; // 2048 GOP entries   // 0xFFFFFFFF(0xFF) = End Index Position
    /**
     * Compared with getStorageSize, which reports free space on the data directory in GiB. Below 1
     * the worker clears the queue and stops taking frames.
     */
    int MIN_STORAGE_LEFT = 1; // # More than 1GB
    /**
     * writeInt widens this byte to the int -1, so each unused index slot is written as four 0xFF
     * bytes and also adds -1 to the checksum.
     */
    byte END_FILE_FLAG = (byte) 0xFF ;// 0xFF => indicate  Skip during read


    //UI  用來控制 選擇起始時間 結束時間(選對應Devices) , 影片格式, 儲存路徑, 影片存在格式
    Calendar nowTime; // 用來放 相對應的 Clock
    private TextView txtView;
    private Button back_btn;

    private ImageButton ok_btn;
    private ImageButton path_setting_btn;

    private Button startDateDialog_btn;
    private Button startTimeDialog_btn;
    private Button endDateDialog_btn;
    private Button endTimeDialog_btn;
    private Button ch_checkbox_table_btn;
    private Spinner m_main_sub_stream_selector;
    private Spinner m_output_file_format_selector;

    private TextView startTime_txt;
    private TextView endTime_txt;
    private int startYear;
    private int startMonth;
    private int startDate;
    private int startHour;
    private int startMinute;
    private int startSecond;
    private int endYear;
    private int endMonth;
    private int endDate;
    private int endHour;
    private int endMinute;
    private int endSecond;

    /**
     * Set by the four date and time buttons just before they open a picker, so one picker callback
     * can fill either the start fields or the end fields.
     */
    private boolean isStartTime; //True => startTime  , False => endTime
    // Time Formate
    String startTime_str;
    /**
     * Both time strings are kept in yyyyMMdd-HHmmss form, the pattern dateStringToMilsec parses.
     * updateDisplay and SendBackupCommand rebuild them from the int fields.
     */
    String endTime_str;
    /**
     * Last name built by getOutputFileName; the worker overwrites it for each frame and again on a
     * file switch.
     */
    String file_name_str;

    private TextView backup_progress_txt;
    private ProgressBar progressBar;

    // Require BackUp Option (selection)
    private String m_selected_stream;
    private String file_extension;
    volatile long storage_size;
    /**
     * 0 for main and 1 for sub. It comes first from the intent, and ok_Btn_Function overwrites it
     * from the spinner before the request is sent.
     */
    int stream_type;

    // ScrollView for checkbox_table && recyclerView for folder File Adapter
    ScrollView mainScrollVw;
    ScrollView scrollView_land;

    // Dir Name + Directory Setting
    private int nowSelectDevice;
    private TextView dirName_txtView;
    private TextView current_dirPath_txtView;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter pathAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private ImageButton prev_dir_btn;
    View dirPathView;
    ListView dirList;

    /**
     * Device name from the intent. It is passed to every MapCtrl call and placed at the front of
     * each output file name.
     */
    private String dev_name = "";

    String BACKUP_DIR_NAME = "Backup";
    /**
     * On API 28 and later, getCustomBackupPath replaces this with a Backup folder under the app's
     * external files directory.
     */
    String customBackupPath = "/sdcard/Backup";
    String userSelectPath = "";

    // Dialog
    AlertDialog m_alertDlg;

    // Table Control
    TableLayout ch_checkbox_table;

    /**
     * Length in seconds of the whole selected range. The first request stores it, and the check is
     * made again before a resend.
     */
    private int require_time_duration = 0 ;


    private static final int UNREGISTER = 3;

    String [] extension = new String [] {".h264" , ".h265" , ".video"};

    /**
     * End of the range in seconds since the epoch, set by the worker when it starts. The timer
     * thread stops the backup once last_frame_time reaches it, or at once while it is still 0.
     */
    long endTime = 0;
    /**
     * Number of selected channels still open. ok_Btn_Function counts them, each raw file whose
     * index is written at the end lowers it by one, and the worker loop quits at 0.
     * ProgressHandler also divides by it.
     */
    int require_ch_num = 0;
    /**
     * Seconds timestamp of the latest frame the worker took. The timer thread sets it to the start
     * time, or moves it 60 seconds on, when it asks for a resend.
     */
    int last_frame_time = 0;

    /**
     * Set by checkStorageAccessible before the worker starts; every output file is created inside
     * it.
     */
    File outputDir;
    File output_file;



    // Camera Object
    static Cameras camsData;
    /**
     * Together with camsData before it and camsData32 after it, these are the camera tables for
     * channels 0-15, 16-31 and 32 onward. passObjData sets them and getResMapResolution reads
     * them.
     */
    static Cameras16 camsData16;
    static Cameras32 camsData32;

    // Linux Frame Receive Queue
    static  ReentrantReadWriteLock frame_queue_Lock = new ReentrantReadWriteLock();

    // SystemInfo
    static _SystemInfo2_ sys_info;

    /**
     * True from the start of the worker's run until storage runs low or backup_finish runs.
     */
    static boolean m_backup_stat = false; //Set for Checking Backup Finish
    /**
     * Static so that notify_BackupThread and getThreadState can reach the running worker without
     * an instance. Each startBackUp replaces it.
     */
    static BackupThreadTask backupThread;
    /**
     * Size of every per-channel array here; a channel byte from a frame must be below it.
     */
    final  int MAX_VIEW = 64; // Dual 32Ch
    /**
     * Bytes of header in front of the payload in each queued frame. A raw file record is this
     * header plus frame_len payload bytes, and PES parsing starts right after it.
     */
    final int FRAME_HEADER_LEN = 92;

    /**
     * Open raw output file for each channel index; it stays null until the channel's first
     * accepted frame.
     */
    RandomAccessFile[] raf_arr = new RandomAccessFile[MAX_VIEW];


    /**
     * Every back path (button, key, gesture and the alarm's reflective call) ends here and closes
     * the screen through backup_finish, which also interrupts a running worker.
     */
    private void back_Btn_Function(){
        backup_finish();
    }
    /** Called by name (REFLECTION_FUNCTION_NAME) when a push alarm's OK leaves the screen, as on the other screens. */
    public void reflection_back_Btn_Function() { back_Btn_Function(); }
    @Override
    public void onBackPressed() {
        back_Btn_Function();
    }
    /**
     * Filled by findViewOfCheckBoxes_arr from the ids backup_ch_check1 to backup_ch_check64. Index
     * i is channel i in ch_checked_bit and in the frame's channel byte.
     */
    CheckBox [] checkBoxes_arr = new CheckBox[MAX_VIEW];

    /**
     * Keeps the alarm polling loop running; backup_finish and onDestroy clear it.
     */
    private boolean m_checking;
    Thread timer_thread;
    /**
     * Counts the 2-second polls in which the worker was waiting on an empty queue. Thirty of them,
     * about a minute, trigger a resend or a stop.
     */
    static int wait_count = 0;
    /**
     * The timer thread sets this before waking the worker; the worker then writes the index of
     * every open raw file and exits.
     */
    boolean is_backup_stop = false;

    FileStruct [] output_file_arr = new FileStruct[MAX_VIEW]; // Save File by Channel
    /**
     * State of one raw output file: its path, the file offsets of its GOPs, how many are recorded,
     * a running checksum and whether its index header is written. Frame recording starts at
     * GOP_START_LOCATION, right after the index.
     */
    class FileStruct {
        File filePath; // Save the Backup Path
        String fileName;
        File outputFile; // Save def format name of DVR(output_file_name)
        long[] gopOffsetPtr; // GOP Start Offset
        long gopOffset; // for debug
        int gopNum;
        boolean isFileHeaderWrote; // Indicate File Header is completed
        String fileExtend;// MP4 , H264 , H265 , video

        String file_time_stamp; // Each gop insert front 64Bytes
        /**
         * Starts at 0 and sums the raw gopOffsetPtr entries while the index is written, then is
         * negated. The sum of those entries plus this value therefore wraps to 0.
         */
        int check_sum;

        /**
         * Only builds the File object. The file on disk appears when the worker opens it with
         * RandomAccessFile in rw mode, so isOutputFileExist detects a file left from an earlier
         * run.
         */
        public FileStruct (File filePath , String fileName){
            this.filePath = filePath;
            this.fileName = fileName;
            this.outputFile = new File(filePath , fileName);
            this.gopOffsetPtr =  new long [MAX_KEEP_SIZE] ;
            Arrays.fill(gopOffsetPtr,0);
            this.gopOffset = GOP_START_LOCATION;
            this.gopNum = 0;
            this.isFileHeaderWrote = false;
        }
        public void setFileName (String fileName) {}
        public void setGopOffset (long gopOffset ) {
            this.gopOffset = gopOffset;
        }

        public void setFileExtend (String fileExtend) { this.fileExtend = fileExtend ; }
        public void setFile_time_stamp (String file_time_stamp) {
            this.file_time_stamp = file_time_stamp;
        }
        public void setGopNum(int num) {
            this.gopNum = num;
        }
        public void setCheck_sum (int check_sum){
            this.check_sum = check_sum;
        }
        public void setOutputFile(File outputFile) {
            this.outputFile = outputFile;
        }
        public void setFileHeaderWrote(boolean stat){
            this.isFileHeaderWrote = stat;
        }


        public long getGopOffset () { return gopOffset ; }
        public String getFileName(){return fileName;}
        public String getFileExtend(){return fileExtend;}
        public int getGopNum(){
            return gopNum;
        }
        public String getFile_time_stamp() { return file_time_stamp; }
        public int getCheck_sum (){ return check_sum; }
        public boolean isFileHeaderWrote () { return  this.isFileHeaderWrote ; }
        public File getOutputFile(){return this.outputFile;}

        public void addToCheckSum(int add){ this.check_sum += add; }
        public File createNewFile(File path , String fileName) {
            this.outputFile = new File(path , fileName);
            return this.outputFile;
        }
        public boolean isOutputFileExist(){
            return this.outputFile.exists();
        }
    }

    /**
     * Created with the activity, so their no-argument Handler constructor binds them to the main
     * thread's Looper. Messages sent from the worker, timer and polling threads are handled there
     * and can touch views.
     */
    ShowAlarmNotifyMsgHandler showAlarmNotifyMsgHandler = new ShowAlarmNotifyMsgHandler(this);
    ProgressHandler progressHandler = new ProgressHandler(this);
    AlertHandler message_alertHandler = new AlertHandler(this);
    private static final String REFLECTION_FUNCTION_NAME = "reflection_back_Btn_Function";

    /**
     * Values of Message.what for AlertHandler. startBackUp also sends 0, which matches no case and
     * falls to the generic error dialog.
     */
    public static final int BACKUP_FINISH = 1;
    public static final int NO_SELECT_CHANNEL = 2;
    public static final int STORAGE_NOT_ACCESSIABLE = 3;
    public static final int STORAGE_NOT_ENOUGH = 4;
    public static final int FILE_ALREADY_EXIST = 5;

    public final int DIR_PATH_SETTING = 0; // For ActivityForResult request code
    /**
     * Set when the path dialog opens and cleared by its dismiss listener or by the picker dialog's
     * buttons, so a second tap cannot stack dialogs.
     */
    private boolean prevent_btn_double_trigger = false ;

    // Selected channels, one bit per channel
    long ch_checked_bit = 0;
    private int[] m_ch_bits = new int[MAX_VIEW];
    private int[] m_ch_bits32 = new int[MAX_VIEW];

    //  Mp4Manager Declare
    Mp4Manager mp4Manager = new Mp4Manager();

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Keeps the display awake during a long backup. A screen turning off would stop the
        // activity, and through onStop that ends the backup.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Bundle extras = getIntent().getExtras();
        // Check Bundle
        if (extras != null){
            dev_name = extras.getString("dev_name");
            stream_type = extras.getInt("StreamType"); // _TYPE_STREAM_MAIN_ , _TYPE_STREAM_SUB_
        }

        ActivityCommonAction.AppInit(this);
        init_Controls();
        // Must be true before checkStatus starts, or checkAlarmNotify's loop exits at once.
        m_checking = true;
        checkStatus();    // polls for push alarms, as the other screens do
        // Android 13(API 33) Close Activity Fucntion by gesture
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.TIRAMISU){
            OnBackInvokedCallback callback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    back_Btn_Function();
                }
            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
        }
    }

    // Receive Object fromm CMS
    static void passObjData (_SystemInfo2_ sys_info ,Cameras camsData ,Cameras16 camsData16, Cameras32 camsData32 ){
        // Stored statically so that the next Backup instance sees them. It must be called before
        // getResMapResolution, which reads fields of all three tables.
        Backup.camsData = camsData;
        Backup.camsData16= camsData16;
        Backup.camsData32= camsData32;
        Backup.sys_info = sys_info;
    }

    /**
     * Runs checkAlarmNotify on a new thread, because it sleeps in a loop until m_checking is
     * cleared.
     */
    private void checkStatus() {
        new Thread(){
            public void run(){
                checkAlarmNotify();
            }
        }.start();
    }
    /**
     * Posts one empty message per second, and the handler does the alarm check on the main thread.
     * After m_checking is cleared, the loop ends within about a second.
     */
    private void checkAlarmNotify(){
        while (m_checking){
            showAlarmNotifyMsgHandler.sendMessage(showAlarmNotifyMsgHandler.obtainMessage());
            try{ Thread.sleep(1000);}
            catch (InterruptedException e){ e.printStackTrace(); }
        }
    }
    static class ShowAlarmNotifyMsgHandler extends Handler{ // Subclass Inner_Needs Static to prevent memory leak
        final WeakReference<Backup> weakRef_Backup ;
        ShowAlarmNotifyMsgHandler(Backup weakRef_DevConf) { this.weakRef_Backup = new WeakReference<>(weakRef_DevConf); }

        @Override
        public void handleMessage(Message msg){
            ActivityCommonAction.showAlarmNotifyMsg(weakRef_Backup.get(),UNREGISTER,REFLECTION_FUNCTION_NAME);
        }
    }
    /**
     * Counts from value up to totalCh_num, one step a second, on a new thread. Each step sets the
     * bar and posts a ProgressHandler message with what = value, arg1 = count and arg2 = total.
     * Example: value 0 and total 3 give four updates, 0 to 3, over about four seconds.
     */
    public void testProgressBar(int value , int totalCh_num){
        final int pgs_testVal = value ;
        final int totalCh = totalCh_num;
        // A one-element array lets the anonymous thread change the count, since the locals it
        // captures must be effectively final.
        final int[] pgs_temp = {pgs_testVal};
        progressBar.setMax(totalCh);

        new Thread(){
            public void run(){
                while (true){
                    try { Thread.sleep(1000); }
                    catch (InterruptedException e) { e.printStackTrace();}
                    progressBar.setProgress(pgs_temp[0]);
                    progressHandler.sendMessage(progressHandler.obtainMessage(pgs_testVal, pgs_temp[0] , totalCh));
                    Log.i("ProgressBar" , "Current Progress is : " + pgs_temp[0]);
                    if (pgs_temp[0] >= totalCh){break;} // Stop once the total is reached
                    pgs_temp[0]++;
                }
            }
        }.start();
    }

    /**
     * Stops alarm polling and drops the Mp4Manager so the null checks make late frames return
     * quietly. It then interrupts the worker, whose wait or take throws InterruptedException and
     * ends run, and finishes with RESULT_OK.
     */
    private void backup_finish(){
        m_checking = false;
        m_backup_stat = false;
        mp4Manager = null;
        if (backupThread != null &&  ! backupThread.getState().equals(Thread.State.TERMINATED)){ backupThread.interrupt();}
        setResult(RESULT_OK);
        finish();
    }
    /**
     * Any stop, including the app going to the background, ends the backup and the screen; a
     * backup does not continue while the screen is not shown.
     */
    @Override
    public void onStop(){
        // Remember to finish the backup
        backup_finish();
        super.onStop();
    }
    /**
     * Puts the range in order, builds the channel mask and count, shows the progress views and
     * starts the backup. With no channel checked it only posts NO_SELECT_CHANNEL.
     */
    private void ok_Btn_Function(){
        // Compares the two yyyyMMdd-HHmmss strings as epoch milliseconds. swapTime then exchanges
        // all six fields and rebuilds both strings, so a reversed range is accepted.
        if (dateStringToMilsec(startTime_str) > dateStringToMilsec(endTime_str)) { swapTime(); }
        boolean is_channel_selec = false;
        require_ch_num = 0;
        for (int i = 0 ; i < MAX_VIEW ; i++){
            // Shifting 64 times pushes out every bit of the previous mask, so no reset is needed.
            // Checkbox i ends at bit 63 - i, and the reverse below moves it to bit i. Example:
            // only checkboxes 0 and 2 checked gives bits 63 and 61, reversed to 0b101 = 5.
            ch_checked_bit = (ch_checked_bit <<  1);
            if ( checkBoxes_arr[i].isChecked()){
                ch_checked_bit |= 0x01;
                // require_ch_num is reset before the loop, so each press counts afresh.
                require_ch_num += 1;
                is_channel_selec = true;
            }
        }
        ch_checked_bit = Long.reverse(ch_checked_bit);


        if (is_channel_selec){
            // Scroll to the bottom so the progress is visible on phones
            if (! ActivityCommonAction.isTablet){
                mainScrollVw.fullScroll(ScrollView.FOCUS_DOWN);
            }

            progressBar.setVisibility(View.VISIBLE);
            // A maximum of 100 because ProgressHandler sets a percentage, not a frame count.
            progressBar.setMax(100);
            backup_progress_txt.setVisibility(View.VISIBLE);

            // m_selected_stream was set by the stream spinner. The 0 or 1 stored here is the
            // stream value SendBackupCommand sends.
            if (m_selected_stream.equals("Main")){
                stream_type = 0; //_TYPE_STREAM_MAIN_; 0
            }else {
                stream_type = 1; //_TYPE_STREAM_SUB_; 1
            }
            startBackUp();
        }else {
            message_alertHandler.sendMessage(message_alertHandler.obtainMessage(NO_SELECT_CHANNEL));
        }

    }
    /**
     * The updateDisplay call at the end also rebuilds startTime_str and endTime_str, which the
     * request and the worker read.
     */
    private void swapTime (){
        int tmp = endYear;
        endYear = startYear;
        startYear = tmp;

        tmp = endMonth;
        endMonth = startMonth;
        startMonth = tmp;

        tmp = endDate;
        endDate = startDate;
        startDate = tmp;

        tmp = endHour;
        endHour = startHour;
        startHour = tmp;

        tmp = endMinute;
        endMinute = startMinute;
        startMinute = tmp;

        tmp = endSecond;
        endSecond = startSecond;
        startSecond = tmp;
        updateDisplay();
    }
    private void path_setting_Btn_func(){
        pathDialogCreate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode , Intent data){
        super.onActivityResult(requestCode, resultCode,data);
    }
    /**
     * Shows the selected range, stream and format, and rebuilds startTime_str and endTime_str.
     * Months are stored 0-based, as Calendar gives them, hence the +1. Example: 2023, month 4, day
     * 9, 15:32:07 gives 20230509-153207. Seconds are unpadded in the on-screen text but padded in
     * the strings.
     */
    private void updateDisplay() {
        txtView.setText(
                new StringBuilder()
                        .append(startYear).append("/")
                        .append(format(startMonth + 1))
                        .append("/").append(format(startDate)).append("  ")
                        .append(format(startHour)).append(":")
                        .append(format(startMinute)).append(":")
                        .append(startSecond).append("\n")
                        .append("to")
                        .append("\n")
                        .append(endYear).append("/")
                        .append(format(endMonth + 1)).append("/")
                        .append(format(endDate)).append("  ")
                        .append(format(endHour)).append(":")
                        .append(format(endMinute)).append(":")
                        .append(endSecond).append("\n")
                        .append(m_selected_stream).append(" Stream\n")
                        .append("***.")
                        .append(file_extension));

        startTime_str = String.format(Locale.getDefault() , "%d%02d%02d-%02d%02d%02d" , startYear ,startMonth+1 , startDate , startHour ,startMinute ,startSecond);
        endTime_str = String.format(Locale.getDefault(),"%d%02d%02d-%02d%02d%02d", endYear, endMonth+1, endDate, endHour, endMinute, endSecond);
    }

    /**
     * Pads a one-digit value with a leading zero: 7 becomes 07, while 12 stays 12.
     */
    private Object format(int x) {
        String s = String.valueOf(x);
        return (s.length() == 1) ? "0" + s : s;
    }
    /**
     * Only sets the text; for example, 42 becomes "42 % ".
     */
    private void updatePorgressBar(int i) {
        String progress_value = String.valueOf(i);

        progress_value += " % ";
        backup_progress_txt.setText(progress_value);
    }

    /**
     * Takes the stream and output format shown in the two spinners, which the worker uses.
     */
    private void getBackupParameter(){
        m_selected_stream = m_main_sub_stream_selector.getSelectedItemPosition() == 0 ? "Main" : "Sub";
        file_extension = m_output_file_format_selector.getSelectedItem().toString();
    }

    /**
     * Storage is checked first because that check sets outputDir. The worker is created before the
     * request but is started only when both MapCtrl calls give 1, and the queue is cleared just
     * before that so frames from an earlier session are not written. The OK button stays disabled
     * until the finish dialog's Cancel.
     */
    private void startBackUp(){
        getBackupParameter();
        if (checkStorageAccessible()){
            // Each backup starts with its retry state afresh.
            wait_count = 0; last_frame_time = 0; is_backup_stop = false;
            backupThread = new BackupThreadTask();
            if (SendBackupCommand(false,0) == 1){ // SendBackupCommand
                FrameReceiveQueue.m_backupQueue.clear();
                backupThread.start();
            }else{
                // what 0 matches no named code, so AlertHandler shows its generic error dialog;
                // the OK button stays enabled.
                message_alertHandler.sendMessage(message_alertHandler.obtainMessage(0));
                return;
            }
            ok_btn.setEnabled(false);
            // Captured in a final local so this watcher keeps following its own worker even if a
            // later start replaces backupThread.
            final BackupThreadTask worker = backupThread;
            // Create Timer Check Thread: it ends with its own worker, or when interrupted
            timer_thread = new Thread(){
                @Override public void run(){
                    while (worker.isAlive() && !isInterrupted()) {
                        // Thirty polls of 2 seconds is about a minute with no frames. Example: for
                        // the range 15:00:00 to 16:00:00 with frames stopped at 15:20:00, the
                        // resend asks from 15:21:00, since the last frame time is moved 60 seconds
                        // on. With no frame yet, it starts from the selected start.
                        if (wait_count >= 30) {
                            last_frame_time = (last_frame_time == 0 ? (int) (dateStringToMilsec(startTime_str) / 1000) : last_frame_time + 60);
                            // Past the end time (or with none set) the backup stops; before it, the
                            // rest of the range is asked for again.
                            if ( last_frame_time >= endTime || endTime == 0 ) {
                                is_backup_stop = true;
                                notify_BackupThread();
                                break;
                            }else {
                                // On success the count starts again. On failure wait_count stays
                                // at 30 or more, so the next pass moves another 60 seconds on and
                                // tries again without sleeping.
                                if (SendBackupCommand(true, last_frame_time) == 1) {
                                    wait_count = 0;
                                    continue;
                                }
                            }
                        }
                        // Only a worker blocked in wait with nothing queued counts as idle; a
                        // queued frame or a busy worker resets the count. An interrupt during
                        // sleep ends this watcher, and onDestroy relies on that.
                        if (  worker.getState().equals(Thread.State.WAITING) && FrameReceiveQueue.m_backupQueue.size() == 0 ) {
                            wait_count++;
                            try { Thread.sleep(2000); } catch (InterruptedException e) { break; }
                        }else { wait_count = 0; }

                    }
                }
            };
            timer_thread.start();
        }else{
            // Error 3. can’t access storage directory.
            message_alertHandler.sendMessage(message_alertHandler.obtainMessage(STORAGE_NOT_ACCESSIABLE));
        }

    }

    /**
     * Only a mounted external storage state counts. As a side effect it sets outputDir, creating
     * the directory when it is missing.
     */
    private boolean checkStorageAccessible(){
        boolean stat = false ;
        String Media_stat = Environment.getExternalStorageState();
        if ( Environment.MEDIA_MOUNTED.equals(Media_stat)){
            outputDir = getBackupDirPath(getCustomBackupPath());
            stat = true ;
        }else{
            Log.i("Backup" , "External Stroage Cannot be mount for accessing!");
        }
        return stat;
    }


    /**
     * Returns inputDirPath as a File, creating it and any missing parent directories first.
     */
    private File getBackupDirPath (String inputDirPath){
        File outputDir = getDirectory("EXTERNAL_STORAGE" , "/sdcard");
        outputDir = new File (inputDirPath);
        if (! outputDir.exists()){
            outputDir.mkdirs(); // create the directory and its parent directories
        }
        Log.i("Backup","Created Backup directory + Name = " + inputDirPath + " Now File Path :" + outputDir.getPath() );

        return outputDir;
    }
    /**
     * Reads an environment variable and falls back to defaultValue when it is unset.
     */
    static File getDirectory (String varName , String defaultValue){
        String path = System.getenv(varName);
        return path == null ? new File(defaultValue): new File(path);
    }

    public void setCustomBackupPath (String Path){
        this.customBackupPath = Path;
    }
    /**
     * From API 28 (P) on, it always returns and stores <app external files dir>/Backup. A path set
     * through setCustomBackupPath therefore only lasts on older versions.
     */
    public String  getCustomBackupPath (){
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            this.customBackupPath = getExternalFilesDir(null).toString() + "/" + BACKUP_DIR_NAME;
        }
        return this.customBackupPath;
    }
    public void setUserSelectDirPath (String Path) { this.userSelectPath = Path; }
    public String getUserSelectDirPath (){ return this.userSelectPath; }
    /**
     * Sends MapCtrl a backup request for dev_name: a start time as my_tm fields, a duration in
     * seconds, the channel mask and stream_type, then a play command. The first request covers the
     * whole range. A resend closes playback and asks from last_frame_time to endTime_str. The
     * result is the AND of the two call results, compared with 1, or -1 when the stored range
     * length is negative.
     */
    private long SendBackupCommand(boolean is_NeedResend , int last_frame_time){
        my_tm tm = new my_tm();
        // Refresh the time strings from the current selection

        startTime_str = String.format(Locale.getDefault() , "%d%02d%02d-%02d%02d%02d" , startYear ,startMonth+1 , startDate , startHour ,startMinute ,startSecond);
        endTime_str = String.format(Locale.getDefault(),"%d%02d%02d-%02d%02d%02d", endYear, endMonth+1, endDate, endHour, endMinute, endSecond);
        long tmp_stat_enable_IPC = 0x01L;
        long tmp_stat_requestTime_IPC = 0x01L;
        if (last_frame_time != -1 && is_NeedResend ){
            String [] Time_Unit = milsecToDateString(last_frame_time);
            tm.tm_year = Integer.valueOf(Time_Unit[0]) - 1900; // Year from 1900, so -1900
            tm.tm_mon = Integer.valueOf(Time_Unit[1])-1; // Month from Ⅰ, the Calendar instance (0-11).
            tm.tm_mday = Integer.valueOf(Time_Unit[2]);
            tm.tm_hour = Integer.valueOf(Time_Unit[3]);
            tm.tm_min = Integer.valueOf(Time_Unit[4]);
            tm.tm_sec = Integer.valueOf(Time_Unit[5]);

            // _duration runs from the resume point to the end. For example, resuming at
            // 20230509-152100 with end 20230509-160000 gives 2340 seconds. The guard below tests
            // require_time_duration, the length stored by the first request.
            int _duration = duration_Calculation(Time_Unit[6] , endTime_str);
            if (require_time_duration < 0) {
                return -1;
            }else{
                // Closes the current playback before asking again from the new time.
                MapCtrl.ClosePlayback(dev_name);
                tmp_stat_requestTime_IPC = MapCtrl.setBackupCmdParam(dev_name, tm, _duration, ch_checked_bit, stream_type);
                tmp_stat_enable_IPC = MapCtrl.SetPlaybackCmd(dev_name, Message_H.PB_ENUM.PB_PLAY.get_value(), (short)0, (short)0);
            }
        }
        else {
            // Epoch seconds of the selected start; milsecToDateString turns them back into fields
            // in the default time zone.
            int time_in_second = (int)(dateStringToMilsec(startTime_str) / 1000);
            String [] Time_Unit;
            if (last_frame_time == -1){
                time_in_second += 60; // for not updated Duration will excessed check_duration == -1
                Time_Unit = milsecToDateString(time_in_second); //counter Millisecond +  1Min's offset
            }
            else { Time_Unit = milsecToDateString(time_in_second);}
            tm.tm_year = Integer.valueOf(Time_Unit[0]) - 1900; // Year from 1900, so -1900
            tm.tm_mon = Integer.valueOf(Time_Unit[1])-1; // Month from Ⅰ, the Calendar instance (0-11).
            tm.tm_mday = Integer.valueOf(Time_Unit[2]);
            tm.tm_hour = Integer.valueOf(Time_Unit[3]);
            tm.tm_min = Integer.valueOf(Time_Unit[4]);
            tm.tm_sec = Integer.valueOf(Time_Unit[5]);
            // Stored for later resends. For example, 20230509-150000 to 20230509-153000 gives
            // 1800.
            require_time_duration = duration_Calculation(startTime_str, endTime_str);
            if (require_time_duration < 0) {
                return -1;
            }else{
                tmp_stat_requestTime_IPC = MapCtrl.setBackupCmdParam(dev_name, tm, require_time_duration, ch_checked_bit, stream_type);
                tmp_stat_enable_IPC = MapCtrl.SetPlaybackCmd(dev_name, Message_H.PB_ENUM.PB_PLAY.get_value(), (short)0, (short)0);
            }
        }
        return tmp_stat_enable_IPC & tmp_stat_requestTime_IPC;
    }
    // Backup worker thread
    class BackupThreadTask extends Thread {
        /**
         * run is synchronized on the worker so that wait() here and notify() in wakeUp use the
         * same monitor; wait releases it while idle. Each pass checks storage, ends when no
         * channel is left, waits on an empty queue, or takes one frame and writes it. An
         * IOException or an interrupt ends the thread through the catch below, with no finish
         * dialog.
         */
        @Override
        public synchronized void run(){
            FrameData_Tag FrameData_tag =  new  FrameData_Tag();
            // One reusable 1 MiB buffer; larger frames are skipped below.
            byte[] frameData = new byte[1024*1024]; //1M

            long startTime_In_SecForm = (long) dateStringToMilsec(startTime_str) / 1000;
            // Shared with the timer thread, which reads it as the stop limit for resends.
            endTime = (long) dateStringToMilsec(endTime_str) / 1000;
            boolean[] is_over_gop_size = new boolean[MAX_VIEW] ;
            m_backup_stat = true;
            int [] ch_lastFrame_key = new int [MAX_VIEW];

            Arrays.fill(raf_arr,null);
            Arrays.fill(output_file_arr,null);
            Arrays.fill(is_over_gop_size,true);
            // Last frame key seen for each channel; 0 before any frame.
            Arrays.fill(ch_lastFrame_key, 0);
            boolean is_storage_notEnough = false;
            boolean have_error = false;
            try {
                while ( ! Thread.currentThread().isInterrupted()){
                    // Stop when the storage runs low
                    if ( getStorageSize() < MIN_STORAGE_LEFT){
                        m_backup_stat = false;
                        is_storage_notEnough = true;
                        FrameReceiveQueue.m_backupQueue.clear();
                        message_alertHandler.sendMessage(message_alertHandler.obtainMessage(STORAGE_NOT_ENOUGH));
                    }
                    // Reaches zero when no channel was checked or when every selected raw file has
                    // had its index written at the end of the range.
                    if (require_ch_num <= 0 ) break;
                    if (FrameReceiveQueue.m_backupQueue.isEmpty()) {
                        // Woken through wakeUp. After a wake-up with is_backup_stop unset, the
                        // loop goes round and checks the queue again.
                        wait();
                        if (is_backup_stop){
                            writeHeader();
                            break;
                        }
                    }
                    else {
                        byte[] frameData_tmp = FrameReceiveQueue.m_backupQueue.take() ;
                        // A null frame or one larger than the buffer is logged and dropped.
                        if (frameData_tmp == null || frameData_tmp.length > frameData.length) {
                            Log.i("Backup", "Skip frame with invalid size");
                            continue;
                        }
                        // For Array Change
                        System.arraycopy(frameData_tmp, 0, frameData, 0 , frameData_tmp.length);
                        int frameKey_temp = Converter.byteArray2Int(frameData, 64);// 64~67 Frame Key
                        last_frame_time = Converter.byteArray2Int(frameData,40);
                        FrameData_tag.byCh = frameData[9];
                        FrameData_tag.byFrameType = frameData[23];
                        FrameData_tag.byEncStandard = frameData[24];
                        // pure Frame Data Length
                        int frame_len = Converter.byteArray2Int(frameData,28);
                        // The channel indexes arrays of MAX_VIEW entries, and frame_len plus the
                        // 92-byte header must fit in the buffer, which allows at most 1048576 - 92
                        // = 1048484 payload bytes.
                        if (FrameData_tag.byCh < 0 || FrameData_tag.byCh >= MAX_VIEW
                                || frame_len < 0 || frame_len > frameData.length - FRAME_HEADER_LEN) {
                            Log.i("Backup", "Skip frame with invalid channel or length");
                            continue;
                        }
                        FrameData_tag.dwSec = Converter.byteArray2Int(frameData,40);

                        last_frame_time = FrameData_tag.dwSec ;
                        final boolean is_I_Frame = FrameData_tag.byFrameType == 0x1 ? true : false  ;
                        // A frame with the same key as the channel's previous one is not written:
                        // the worker waits until woken, and the frame it already took is dropped.
                        if (ch_lastFrame_key[FrameData_tag.byCh] != frameKey_temp){ // New frame key for this channel
                            if(is_over_gop_size[FrameData_tag.byCh]){ // Channel still waits for its first I frame
                                // FrameSync Check I frame && beyond Start Time
                                if (is_I_Frame && FrameData_tag.dwSec <= endTime) { // I Frame && dwsec within Backup Session
                                    is_over_gop_size[FrameData_tag.byCh] = false;
                                    ch_lastFrame_key[FrameData_tag.byCh] = frameKey_temp;
                                } else{continue;}
                            }
                            ch_lastFrame_key[FrameData_tag.byCh] = frameKey_temp;
                            // what carries the channel count and arg1 the frame's seconds;
                            // ProgressHandler turns them into a percentage.
                            progressHandler.sendMessage(progressHandler.obtainMessage(require_ch_num, FrameData_tag.dwSec, 0)); // dwsec for arg1
                            Log.i("ProgressBar", "Arg1 is FrameData_tag.dwsec");
                        }else{ // Same frame key => simply wait
                            wait();
                            continue;
                        }
                        file_name_str = getOutputFileName(FrameData_tag.byCh ,FrameData_tag.dwSec , FrameData_tag.byEncStandard );
                        // For mp4 output, frames before endTime go to Mp4Manager. The first frame
                        // at or after endTime finalizes that channel's file, and the worker ends
                        // once checkBackupStandaFileFinished reports all done.
                        if (file_extension.equals("mp4")){
                            if (FrameData_tag.dwSec >= endTime) {
                                endWriteStandaFile(FrameData_tag.byCh);
                                if (checkBackupStandaFileFinished()) {
                                    break;
                                }
                                continue;
                            }else{
                                final String outputPath = outputDir.getPath() + "/" + file_name_str;
                                processForMp4File(frameData, endTime, outputPath);
                            }
                        }
                        // Store the original frame data
                        else {
                            // The channel's first accepted frame opens its raw file. An existing
                            // file of the same name stops the whole backup with FILE_ALREADY_EXIST
                            // instead of overwriting it.
                            if (output_file_arr[FrameData_tag.byCh] == null){
                                output_file_arr[FrameData_tag.byCh] = new FileStruct(outputDir, file_name_str);
                                if (output_file_arr[FrameData_tag.byCh].isOutputFileExist()){
                                    message_alertHandler.sendMessage(message_alertHandler.obtainMessage(FILE_ALREADY_EXIST));
                                    have_error = true;
                                    break;
                                }
                                output_file_arr[FrameData_tag.byCh].setFile_time_stamp(milsecToDateString(FrameData_tag.dwSec)[6]);
                                raf_arr[FrameData_tag.byCh] = new RandomAccessFile(output_file_arr[FrameData_tag.byCh].getOutputFile(), "rw");
                                // Records start after the index header, at GOP_START_LOCATION.
                                raf_arr[FrameData_tag.byCh].seek(output_file_arr[FrameData_tag.byCh].getGopOffset());
                            }
                            FileStruct thisFileStruct = output_file_arr[FrameData_tag.byCh];
                            int thisGopNum = output_file_arr[FrameData_tag.byCh].getGopNum();
                            RandomAccessFile thisRaf = raf_arr[FrameData_tag.byCh];
                            // A channel whose index is already written has ended, and its later
                            // frames are dropped.
                            if (thisFileStruct.isFileHeaderWrote()) continue;
                            // Reaching the end of the range or running low on storage ends the
                            // channel's file: the index is written at offset 0, the channel is
                            // marked done and require_ch_num drops by one.
                            if ( FrameData_tag.dwSec >= endTime || is_storage_notEnough ){
                                // Write the Header
                                thisRaf.seek(0);
                                // Writes MAX_KEEP_SIZE - 1 = 2047 ints: the recorded GOP offsets,
                                // then -1 for each empty slot, adding the raw values to the
                                // checksum. Example: offsets 8192 and 50000 give 58192 + 2045 ×
                                // (-1) = 56147, so -56147 is written after them.
                                for (int j = 0 ; j < (MAX_KEEP_SIZE - 1) ; j++){
                                    if (j < thisGopNum){ // iterate the exist GOP_Size
                                        thisRaf.writeInt(converInt2LEndianInt( (int) thisFileStruct.gopOffsetPtr[j]));
                                    }
                                    else{
                                        thisRaf.writeInt(END_FILE_FLAG);
                                        thisFileStruct.gopOffsetPtr[j] = END_FILE_FLAG;
                                    }
                                    thisFileStruct.addToCheckSum((int) thisFileStruct.gopOffsetPtr[j]);
                                }
                                thisFileStruct.setCheck_sum(( 0 - thisFileStruct.getCheck_sum()));
                                thisRaf.writeInt(converInt2LEndianInt(thisFileStruct.getCheck_sum()));
                                thisFileStruct.setFileHeaderWrote(true);
                                // When this reaches 0, the loop exits and the finish dialog is
                                // posted.
                                --require_ch_num;
                                continue;
                            }
                            if (is_I_Frame && thisFileStruct.getGopNum() == (MAX_KEEP_SIZE - 1 ) ){ // Reach Limitation store size
                                String time_stamp_platform = milsecToDateString(FrameData_tag.dwSec)[6];
                                // Writes this frame's time, as the bytes of its yyyyMMdd-HHmmss
                                // string, into the old file's last GOP, inside that GOP's first
                                // record header.
                                thisRaf.seek(thisFileStruct.gopOffsetPtr[thisGopNum - 1] + 72); // 72L : is To seek for last GOP timestamp region end with +8 Bytes offset
                                byte[] write_str = time_stamp_platform.getBytes();
                                thisRaf.write(write_str);
                                // The frame that opens the new file carries the old file's start
                                // stamp from byte 72 onward. The new file's first record therefore
                                // holds the previous file's start time, and the old file holds the
                                // new frame's time.
                                byte[] temp_Stamp = thisFileStruct.getFile_time_stamp().getBytes();
                                System.arraycopy(temp_Stamp, 0, frameData, 72, temp_Stamp.length);

                                // Write the Header
                                thisRaf.seek(0);
                                for (int j = 0 ; j < (MAX_KEEP_SIZE - 1) ; j++){
                                    if (j < thisGopNum){ // iterate the exist GOP_Size
                                        thisRaf.writeInt( converInt2LEndianInt( (int) thisFileStruct.gopOffsetPtr[j]) );
                                    }
                                    else{
                                        thisRaf.writeInt(END_FILE_FLAG);
                                        thisFileStruct.gopOffsetPtr[j] = END_FILE_FLAG;
                                    }
                                    thisFileStruct.addToCheckSum((int) thisFileStruct.gopOffsetPtr[j]);
                                }
                                thisFileStruct.setCheck_sum((0 - thisFileStruct.getCheck_sum()));
                                thisRaf.writeInt(converInt2LEndianInt(output_file_arr[FrameData_tag.byCh].getCheck_sum()));
                                Log.i("Backup000", "Channel >" + FrameData_tag.byCh +"< Header Write && Switch File ");
                                // Switch to next File
                                // close the previous  RAF
                                thisRaf.close();
                                // open new raf
                                file_name_str = getOutputFileName(FrameData_tag.byCh ,FrameData_tag.dwSec , FrameData_tag.byEncStandard );
                                output_file_arr[FrameData_tag.byCh] = new FileStruct(outputDir, file_name_str);
                                // if false => new FileStruct not exist yet
                                if (!output_file_arr[FrameData_tag.byCh].isOutputFileExist()){
                                    output_file_arr[FrameData_tag.byCh].setFile_time_stamp(milsecToDateString(FrameData_tag.dwSec)[6]);
                                    thisFileStruct = output_file_arr[FrameData_tag.byCh];
                                    raf_arr[FrameData_tag.byCh] = new RandomAccessFile(output_file_arr[FrameData_tag.byCh].getOutputFile(), "rw");
                                    thisRaf = raf_arr[FrameData_tag.byCh];
                                    thisRaf.seek(thisFileStruct.getGopOffset());
                                    thisFileStruct.gopOffsetPtr[0] = thisFileStruct.getGopOffset();
                                    thisFileStruct.setGopNum(1);
                                    thisRaf.write(frameData, 0, frame_len + FRAME_HEADER_LEN);
                                    continue;
                                }
                                else{
                                    message_alertHandler.sendMessage(message_alertHandler.obtainMessage(FILE_ALREADY_EXIST));
                                    have_error = true;
                                    break; // COULD NOT PULL THE FILE NAME , TAKE ERROR
                                }
                            }
                            if (is_I_Frame){
                                // Write Iframe Offset;
                                thisFileStruct.gopOffsetPtr[thisGopNum] = thisRaf.getFilePointer();
                                thisGopNum += 1;
                                thisFileStruct.setGopNum(thisGopNum);
                            }

                            // Each record is the 92-byte frame header followed by frame_len
                            // payload bytes, appended at the file pointer.
                            thisRaf.write(frameData, 0, frame_len + FRAME_HEADER_LEN);
                        }
                    }
                }

                Log.i("Backup00" , "Finish Backup***************");
                // Low storage and a name clash have already posted their own alerts, so no finish
                // dialog is shown after them.
                if (! is_storage_notEnough && ! have_error ){
                    message_alertHandler.sendMessage(message_alertHandler.obtainMessage(BACKUP_FINISH , outputDir));
                }
            }catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Own wake-up for the waiting backup thread, notifies only while it is waiting
        public synchronized void wakeUp() {
            // The method is synchronized because notify without the worker's monitor throws
            // IllegalMonitorStateException. A call made while the worker is not in WAITING does
            // nothing.
            if (  getState().equals(Thread.State.WAITING) ){
                notify();
            }
        }
        /**
         * Used at stop. For each channel that has an open file without an index, it writes the
         * same 2047-offset index and checksum as the end-of-range path. An IOException on one
         * channel is printed, and the loop goes on with the next.
         */
        private void writeHeader() {
            for (int ch = 0 ; ch < MAX_VIEW ; ch++){
                if (raf_arr[ch] != null && output_file_arr[ch].isFileHeaderWrote == false){
                    // Write the Header for Leaving Check Config
                    try{
                        raf_arr[ch].seek(0);
                        int j = 0 ;
                        for(j = 0 ; j < (MAX_KEEP_SIZE - 1) ; j++){
                            if (j < output_file_arr[ch].getGopNum() ){ // iterate the exist GOP_Size
                                raf_arr[ch].writeInt(converInt2LEndianInt((int) output_file_arr[ch].gopOffsetPtr[j]));
                            }
                            else{
                                raf_arr[ch].writeInt(END_FILE_FLAG);
                                output_file_arr[ch].gopOffsetPtr[j] = END_FILE_FLAG;
                            }
                            output_file_arr[ch].addToCheckSum((int) output_file_arr[ch].gopOffsetPtr[j]);
                        }
                        output_file_arr[ch].setCheck_sum(( 0 - output_file_arr[ch].getCheck_sum()));
                        raf_arr[ch].writeInt(converInt2LEndianInt(output_file_arr[ch].getCheck_sum()));
                    }catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }


    /**
     * Parses the frame into FrameData, reads the picture size from the PES header that follows the
     * 92-byte frame header, then hands the frame to Mp4Manager for filePath. initMp4Manager is
     * called on every frame with that frame's values. An IllegalAccessException ends the handling
     * of just this frame.
     */
    public void processForMp4File(byte[] frameData , long Max_time , String filePath){
        try {
            FrameData frameData_mp4 = new FrameData(frameData);
            boolean isH265Format = (frameData_mp4.byEncStandard ==17 ? true: false);
            int gopTime = frameData_mp4.dwOffNextGop ;
            byte streamId = frameData_mp4.byiIPS;
            byte channel = frameData_mp4.byoIPS;
            int frameLength = frameData_mp4.dwLength - 32; //exclude frame header
            byte encSize = frameData_mp4.byEncSize;
            PES_HEADER pes_header = new PES_HEADER(Arrays.copyOfRange(frameData, 92, frameData.length));

            // Initialize the MP4 Manager with the file path and codec flag
            final Mp4Manager manager = mp4Manager;
            // mp4Manager is read once into a local because backup_finish can set the field to null
            // on the main thread while this runs. A null means the screen is closing, and the
            // frame is skipped.
            if (manager == null) return;
            manager.initMp4Manager(frameData_mp4.getChannel() ,Max_time ,filePath, channel, isH265Format ,pes_header.getResWidth() ,pes_header.getResHeight());

            // Process the frame data and write it to the MP4 file
            manager.processData(frameData_mp4, filePath , frameLength);

        } catch (IllegalAccessException e ){
        }
    }
    /**
     * Finalizes one channel's MP4; a null manager means the screen is closing and nothing is done.
     */
    public  void endWriteStandaFile (int Ch) { final Mp4Manager manager = mp4Manager; if (manager != null) manager.finalizeMp4File(Ch); }
    /**
     * A null manager counts as finished, so the worker loop can end.
     */
    public boolean checkBackupStandaFileFinished () { final Mp4Manager manager = mp4Manager; return manager == null || manager.checkFinished(); }
    /**
     * Called by the timer thread once backupThread is set; it wakes the worker only if the worker
     * is waiting.
     */
    public static void notify_BackupThread() {backupThread.wakeUp(); }
    public static Thread.State getThreadState(){ return backupThread.getState();  }


    /**
     * Builds <dev_name>-P-cam<channel + 1, two digits>-<yyyyMMdd-HHmmss><extension[2]>. For
     * example, channel byte 2 at 20230509-153200 gives ...-P-cam03-20230509-153200.video.
     * encStandard does not change the name.
     */
    private String getOutputFileName(byte dwCh , int dwSec , byte encStandard){
        String ext = extension[2]; // For video Extension (Default Set)
        String [] Time_Unit = milsecToDateString(dwSec);
        return String.format(Locale.getDefault() , "%s-P-cam%02d-%s%s" , dev_name , dwCh + 1 ,Time_Unit[6] , ext);
    }
    /**
     * Parses yyyyMMdd-HHmmss in the default time zone; a parse failure or null input is printed
     * and gives 0.
     */
    private long dateStringToMilsec (String inputStr){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
            Date time= null;
            try { time = sdf.parse(inputStr); } // e.g. input "20230509-153200"
            catch (ParseException | NullPointerException e) { e.printStackTrace();}
            return time != null ? time.getTime() : 0 ;
    }
    /**
     * Takes seconds, not milliseconds, and splits the formatted local time. Example: the instant
     * of 20230509-153200 gives [0] 2023, [1] 05, [2] 09, [3] 15, [4] 32, [5] 00, and [6] the whole
     * string.
     */
    private String [] milsecToDateString (int time_in_second)  {
        // 1000L makes the product a long, so second counts above about 2147483 do not overflow
        // int.
        long Time = time_in_second *1000L;
        String [] Time_Unit = new String [7];
        SimpleDateFormat sdf0 = new SimpleDateFormat("yyyyMMdd-HHmmss");
        Calendar mCalendar = Calendar.getInstance();
        Log.i("Backup" , "time_in_second is : " + Time + "/");
        mCalendar.setTimeInMillis(Time);
        String time_str = (sdf0.format (mCalendar.getTime()));
        Log.i("Backup" , "Results: " + time_str);
        // will return    [0]2023,[1]05,[2]08-[3]13,[4]54,[5]26
        Time_Unit[0] = time_str.substring(0,4); //start(inclusive)need endIndex (exclusive)
        Time_Unit[1] = time_str.substring(4,6);
        Time_Unit[2] = time_str.substring(6,8);
        Time_Unit[3] = time_str.substring(9,11); // skip the '-' separator
        Time_Unit[4] = time_str.substring(11,13);
        Time_Unit[5] = time_str.substring(13,15);
        Time_Unit[6] = time_str;

        return Time_Unit;
    }
    /**
     * Whole seconds between two yyyyMMdd-HHmmss strings. The result is negative when the end is
     * before the start, and an unparsable string counts as 0 ms.
     */
    private int duration_Calculation(String startTime_str , String endTime_str){

        int start_in_second = (int) (dateStringToMilsec(startTime_str) / 1000);
        int end_in_second = (int) (dateStringToMilsec(endTime_str) / 1000);

        return end_in_second - start_in_second;
    }
    /**
     * Writes value into 8 bytes in the platform's native byte order.
     */
    private byte[] convertEndian(long value){
        byte[] converesedEndian = new byte[8];
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer.order(ByteOrder.nativeOrder());
        byteBuffer.putLong(value);
        byteBuffer.flip();
        byteBuffer.get(converesedEndian);
        return converesedEndian;
    }

    /**
     * Splits value into 4 bytes, most significant first: 0x12345678 gives 12 34 56 78.
     */
    private byte[] convertBigEndian(int value){
        byte [] converesedEndian = new byte[4];
        converesedEndian[3] = (byte)(value & 0xFF);
        converesedEndian[2] = (byte)((value >> 8) & 0xFF);
        converesedEndian[1] = (byte)((value >> 16) & 0xFF);
        converesedEndian[0] = (byte)((value >> 24) & 0xFF);
        return converesedEndian;
    }
    /**
     * Rebuilds an int from convertBigEndian's bytes with Converter.byteArray2Int. Every GOP offset
     * and the checksum pass through it before writeInt, which itself writes big-endian.
     */
    private int converInt2LEndianInt (int value){
        byte [] tmp = convertBigEndian(value);
        int newvalue = Converter.byteArray2Int(tmp ,0);
        return newvalue ;
    }
    /**
     * Picks a ResolutionMap code for a channel from its camera entry and the sys_info flags, and
     * returns the matching width and height. Channels 0-15 come from camsData, 16-31 from
     * camsData16 and the rest from camsData32, with the index offset.
     */
    private ResolutionMap.Resolution getResMapResolution(int select_channel) {
        ResolutionMap resolutionMap = new ResolutionMap();
        Camera_Tag cams_Info = (select_channel < 16) ? camsData.chs[select_channel] : select_channel < 32 ? camsData16.chs[select_channel - 16] : camsData32.chs[select_channel - 32];
        int CAM_SIZE = getCAM_SIZE(cams_Info);

        // nCamType 2 takes the sub-stream branch at the end; every other value follows the
        // main-stream rules.
        boolean is_main_stream = cams_Info.nCamType != 2;

        // Three flags taken from masked bits of sys_info.dwAddFields choose which main-stream
        // table applies.
        boolean is_support_HD_table = ((( (sys_info.dwAddFields & 0x0200) >> 9) > 0) ? true : false); // dwAddFields true =  support
        boolean is_hdTable_EX = (( (sys_info.dwAddFields & 0x20000000) > 0 ) ? true : false);
        boolean is_Camera_HD = ( ( (sys_info.dwAddFields & 0x00000002) == 0x00000002 ) ? true : false );

        int Resolution_code = 3 ;
        if (is_main_stream){
            if (is_support_HD_table){
                if (cams_Info.bHD) {
                    if (is_hdTable_EX) {
                        // Combines nHDSize1 shifted right by 4 with nHDSize. Example: nHDSize1
                        // 0x10 and nHDSize 0 give 1, which is code 2, or 1920x1080 in
                        // ResolutionMap. Case 7 sets no code and keeps the initial 3, which is
                        // 1024x1536.
                        int EXTENDED_HD_CODE = (((int)cams_Info.nHDSize1 ) >> 4 );
                        EXTENDED_HD_CODE = ( EXTENDED_HD_CODE | (int)cams_Info.nHDSize);
                        switch (EXTENDED_HD_CODE){
                            case 0 :
                                Resolution_code = 0 ;
                                Log.i("Backup" , "HD_1280X720");
                                break;
                            case 1 :
                                Resolution_code = 2 ;
                                Log.i("Backup" , "HD_1920X1080");
                                break;
                            case 2 :
                                Resolution_code = 1 ;
                                Log.i("Backup" , "HD_960X1080");
                                break;
                            case 3 :
                                Resolution_code = 4 ;
                                Log.i("Backup" , "HD_2048X1536");
                                break;
                            case 4 :
                                Resolution_code = 6 ;
                                Log.i("Backup" , "HD_2560X1440");
                                break;
                            case 5 :
                                Resolution_code = 8 ;
                                Log.i("Backup" , "HD_2592X1920");
                                break;
                            case 6 :
                                Resolution_code = 10 ;
                                Log.i("Backup" , "HD_3840X2160");
                                break;
                            case 7 :
                                Log.i("Backup" , "HD_1024X1536");
                                break;
                            case 8 :
                                Resolution_code = 5 ;
                                Log.i("Backup" , "HD_1280X1440");
                                break;
                            case 9 :
                                Resolution_code = 7;
                                Log.i("Backup" , "HD_1296X1920");
                                break;
                            case 10 :
                                Resolution_code = 9 ;
                                Log.i("Backup" , "HD_1920X2160");
                                break;
                            default :
                                Resolution_code = 0 ;
                                break;
                        }
                    }else {
                        switch (cams_Info.nHDSize){
                            case 0:
                                Resolution_code = 0 ; // 1280 * 720
                                break;
                            case 1 :
                                Resolution_code = 2 ; // 1920 * 1080
                                break;
                            case 2 :
                                Resolution_code = 1 ; // 960 * 1080
                                break;
                            default:
                                Resolution_code = 0 ;
                                break;
                        }
                    }
                }else{
                    // For non-HD sizes, b960H picks the odd code of each pair; for example, nSize
                    // 2 gives 3 with b960H and 2 without.
                    switch (cams_Info.nSize){
                        case 1:
                            Resolution_code = cams_Info.b960H ? 5 : 4;
                            break;
                        case 2 :
                            Resolution_code = cams_Info.b960H ? 3 : 2 ;
                            break;
                        case 3 :
                            Resolution_code = cams_Info.b960H ? 1 : 0 ;
                            break;
                        default :
                            Resolution_code = 0 ;
                            break;
                    }
                }
            }else{ //isSupport_HD
                if (is_Camera_HD){
                    switch (cams_Info.nSize){
                        case 1:
                            Resolution_code = cams_Info.b960H ? 5 : 4;
                            break;
                        case 2 :
                            Resolution_code = cams_Info.b960H ? 3 : 2 ;
                            break;
                        case 3 :
                            Resolution_code = cams_Info.b960H ? 1 : 0 ;
                            break;
                        default :
                            Resolution_code = 0 ;
                            break;
                    }
                }else{
                    Resolution_code = 0 ;
                }
            }
        }

        else{ // Sub Streaming Way
            // The sub stream maps getCAM_SIZE values to codes. Any value not listed, such as 111
            // from HD table code 9, gives 4, which is 2048x1536.
            if (CAM_SIZE == 1){
                Resolution_code = 6;
            }else if (CAM_SIZE == 16) {
                Resolution_code = 5;
            }else if (CAM_SIZE == 32) {
                Resolution_code = 4;
            }else if (CAM_SIZE == 64) {
                Resolution_code = 3;
            }else if (CAM_SIZE == 80) {
                Resolution_code = 2;
            }else if (CAM_SIZE == 96) {
                Resolution_code = 1;
            }else if (CAM_SIZE == 112) {
                Resolution_code = 0;
            }else {
                Resolution_code = 4;
            }
        }
        // Every code set above lies in 0 to 10, each a key of ResolutionMap, so this never returns
        // null.
        return resolutionMap.getResolution(Resolution_code);
    }
    /**
     * For HD cameras, the table code from nHDSize1 >> 4 | nHDSize maps 9, 8, 7, 3 and 2 to fixed
     * sizes, and any other code c to (c + 1) × 16; for example, 0 gives 16 and 4 gives 80. For
     * non-HD cameras it is nSize, plus 8 for b960H.
     */
    private int getCAM_SIZE (Camera_Tag cam){
        int CAM_SIZE = 0 ;
        if (cam.bHD){
            int hd_size = cam.nHDSize;
            int hd1_size  = cam.nHDSize1;
            int r_hd1_size = hd1_size >> 4;
            int hd_table_code = r_hd1_size | hd_size;
            if (hd_table_code == 9){

                CAM_SIZE = 111;
            }else if(hd_table_code == 8) {

                CAM_SIZE = 95;
            }else if (hd_table_code == 7) {

                CAM_SIZE = 79;
            }else if (hd_table_code == 3) {

                CAM_SIZE = 64;
            }else if (hd_table_code == 2) {

                CAM_SIZE = 47;
            }
            else{
                int temp = hd_table_code + 1;
                CAM_SIZE = temp << 4 ;
            }
        }else {
            if (cam.b960H == true){ // for b960H
                CAM_SIZE = (cam.nSize) + 8;
            }
            else{
                CAM_SIZE = (cam.nSize);
            }
        }

        return CAM_SIZE;
    }
    /**
     * Free bytes on the data directory divided by 1024³, so 1.5 GiB free returns 1.5. The worker
     * compares it with MIN_STORAGE_LEFT.
     */
    private double getStorageSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        double blockSize = stat.getAvailableBytes(); // byte
        return (blockSize / (1024 * 1024 * 1024));
    }
    /**
     * Writes one int to a test file in the backup directory, then shows the finish dialog with
     * that directory.
     */
    private void write_file(File parent_path , String file_name) {
        outputDir = getBackupDirPath(getCustomBackupPath());
        try {
            output_file = new File(outputDir , "CustomPathWriteFileTest.txt");
            RandomAccessFile raf_test = new RandomAccessFile(output_file ,"rw" );  //"rw" for permission
            raf_test.writeInt(0x7F6E5D4C);
            raf_test.close();
            message_alertHandler.sendMessage(message_alertHandler.obtainMessage(BACKUP_FINISH,outputDir));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * Both orientations use the same layout. The call resets the content view and starts another
     * alarm polling thread.
     */
    public void setLayoutOrientation (Configuration Config){
        if (Config.orientation == Configuration.ORIENTATION_LANDSCAPE){
            setContentView(R.layout.videobackup);
        }
        else if (Config.orientation == Configuration.ORIENTATION_PORTRAIT){
            setContentView(R.layout.videobackup);
        }
        m_checking = true;
        checkStatus();
    }
    /**
     * Looks up the views, sets the listeners, fills both spinners and sets start and end to the
     * current minute. It must run after the layout is in place, since every lookup uses
     * findViewById.
     */
    private void init_Controls() {
        // UI Control
        mainScrollVw = (ScrollView)findViewById(R.id.mainScrollVw);
        scrollView_land = (ScrollView)findViewById(R.id.backup_scroll_view);
        txtView = (TextView) findViewById(R.id.Backup_select_txt);
        back_btn = (Button) findViewById(R.id.Backup_back_Btn);

        startTime_txt = (TextView) findViewById(R.id.startTime_txt);
        endTime_txt =  (TextView) findViewById(R.id.endTime_txt);

        startDateDialog_btn = (Button) findViewById(R.id.startDateDlg_btn);
        startTimeDialog_btn = (Button) findViewById(R.id.startTimeDlg_btn);
        endDateDialog_btn = (Button) findViewById(R.id.endDateDlg_btn);
        endTimeDialog_btn = (Button) findViewById(R.id.endTimeDlg_btn);
        ch_checkbox_table_btn = (Button) findViewById(R.id.channel_table_btn);
        ch_checkbox_table = (TableLayout)findViewById(R.id.channel_table);

        ok_btn = (ImageButton) findViewById(R.id.Backup_ok_Btn);
        path_setting_btn = (ImageButton) findViewById(R.id.path_setting_btn);
        m_main_sub_stream_selector = (Spinner) findViewById(R.id.backup_main_sub_spin);
        m_output_file_format_selector = (Spinner) findViewById(R.id.backup_format_spin);

        backup_progress_txt = (TextView) findViewById(R.id.progress_title);
        progressBar = (ProgressBar) findViewById(R.id.backup_progressBar);

        current_dirPath_txtView = (TextView) findViewById(R.id.folderPath);
        recyclerView = (RecyclerView) findViewById(R.id.folder_list);
        // Phones get fixed sizes for the back and OK buttons; tablets keep the sizes from the
        // layout.
        if (!ActivityCommonAction.isTablet){
            back_btn.getLayoutParams().width = ActivityCommonAction.DeviceList_Title_Btn_width;
            back_btn.getLayoutParams().height = ActivityCommonAction.DeviceList_Title_Btn_height;
            ok_btn.getLayoutParams().width = ActivityCommonAction.EditDevice_ok_Btn_size;
            ok_btn.getLayoutParams().height = ActivityCommonAction.EditDevice_ok_Btn_size;
        }


        // Shares back_Btn_Function with the back key and the back gesture.
        back_btn.setOnClickListener(view -> back_Btn_Function() );

        startDateDialog_btn.setOnClickListener(view -> {
            isStartTime = true;
            showCalendarDatePicker();
        });
        startTimeDialog_btn.setOnClickListener(view -> {
            isStartTime = true;
            showClockTimePicker();
        });
        endDateDialog_btn.setOnClickListener(view -> {
            isStartTime = false;
            showCalendarDatePicker();
        });
        endTimeDialog_btn.setOnClickListener(view -> {
            isStartTime = false;
            showClockTimePicker();
        });

        // Control checkbox Table
        ch_checkbox_table_btn.setOnClickListener(view -> {
            // INVISIBLE keeps the table's space in the layout while it is hidden.
            if (ch_checkbox_table.getVisibility() == View.VISIBLE){
                ch_checkbox_table.setVisibility(View.INVISIBLE);
            }else{
                ch_checkbox_table.setVisibility(View.VISIBLE);
            }
        });
        ch_checkbox_table.setVisibility(View.INVISIBLE); //Default set to Invisible

        findViewOfCheckBoxes_arr();

        ok_btn.setOnClickListener(view -> ok_Btn_Function());


        path_setting_btn.setEnabled(false); // For NON-working
        path_setting_btn.setVisibility(View.INVISIBLE); // for no show
        // apply PathDialog
        path_setting_btn.setOnClickListener(view -> {
            if (!prevent_btn_double_trigger){ // reset when the dialog closes
                path_setting_Btn_func();
                prevent_btn_double_trigger = true;
            }
        });

        ((StateListDrawable) back_btn.getBackground()).setColorFilter(new PorterDuffColorFilter(Color.argb(200, 73,107, 154), PorterDuff.Mode.SRC_ATOP));

        // Spinner for Main & Sub selections

        String[] stream_Options = new String[]{getString(R.string.STR_MAIN), getString(R.string.STR_SUB)};
        // Position 0 is main; the listener below and getBackupParameter both rely on that order.
        ArrayAdapter<String> stream_spin_adapter = new ArrayAdapter<String>(Backup.this, android.R.layout.simple_spinner_item, stream_Options);
        stream_spin_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_main_sub_stream_selector.setAdapter(stream_spin_adapter);
        m_main_sub_stream_selector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                m_selected_stream = m_main_sub_stream_selector.getSelectedItemPosition() == 0 ? "Main" : "Sub";
                updateDisplay();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Spinner for output file format
        String [] format_of_outputOptions = new String []{"mp4" , "video"};
        // The selected string becomes file_extension. Only "mp4" changes the worker's path; any
        // other choice writes raw files.
        ArrayAdapter<String> output_format_spin_adapter = new ArrayAdapter<String>(Backup.this, android.R.layout.simple_spinner_item, format_of_outputOptions);
        output_format_spin_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_output_file_format_selector.setAdapter(output_format_spin_adapter);

        m_output_file_format_selector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // CallBack when Selected item or UnSelected item
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                file_extension = m_output_file_format_selector.getSelectedItem().toString();
                updateDisplay();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Set Current Time
        nowTime = Calendar.getInstance();
        // Start and end both begin at now, truncated to the minute. startSecond and endSecond keep
        // their current value, which is 0 on a new activity.
        startYear = endYear = nowTime.get(Calendar.YEAR);   // year
        startMonth = endMonth = nowTime.get(Calendar.MONTH);  // month
        startDate = endDate = nowTime.get(Calendar.DAY_OF_MONTH); // day
        startHour = endHour = nowTime.get(Calendar.HOUR_OF_DAY); // hour
        startMinute = endMinute = nowTime.get(Calendar.MINUTE); // min
        startTime_str = String.format(Locale.getDefault() , "%d%02d%02d-%02d%02d%02d" , startYear ,startMonth + 1 , startDate , startHour ,startMinute ,startSecond);
        endTime_str = String.format(Locale.getDefault(),"%d%02d%02d-%02d%02d%02d", endYear, endMonth + 1, endDate, endHour, endMinute, endSecond);

        // Set Arr All to Null
        Arrays.fill(output_file_arr,null);
        backup_progress_txt.setText("Backup processing.....");
        backup_progress_txt.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);

    }
    /**
     * Looks up backup_ch_check1 to backup_ch_check64 by resource name, so the layout must hold all
     * 64 ids for ok_Btn_Function to read each box.
     */
    private void findViewOfCheckBoxes_arr(){
        int i = 0;
        int resID;
        String checkbox_str = "backup_ch_check";
        for (i = 0 ; i< MAX_VIEW ; i++){
            checkbox_str = "backup_ch_check";
            checkbox_str += (i+1);
            resID = getResources().getIdentifier(checkbox_str , "id" , getPackageName());
            checkBoxes_arr[i] = (CheckBox)findViewById(resID);
        }
    }
    /**
     * Shows date, 24-hour time and second pickers in one dialog. Each change writes directly into
     * the start or end fields chosen by isStartTime, and OK only refreshes the display, so Cancel
     * keeps any changes already made.
     */
    public void pickersDialogCreate(){
        final View viewView = getLayoutInflater().inflate(R.layout.backuppickers, null);
        // holds the date picker, time picker and second picker
        DatePicker datePicker = viewView.findViewById(R.id.datePicker);
        TimePicker timePicker = viewView.findViewById(R.id.timePicker);
        NumberPicker num_of_picker = viewView.findViewById(R.id.second_picker);

        // Dates after today cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        timePicker.setIs24HourView(true);
        // We set to the roll to 24 time format
        num_of_picker.setMinValue(0);
        num_of_picker.setMaxValue(59);
        // class Calendar , calender's Month param = 0L base index Gregorian calendar (0x00 - 0x0B)
        datePicker.init(nowTime.get(Calendar.YEAR), nowTime.get(Calendar.MONTH), nowTime.get(Calendar.DAY_OF_MONTH), (picker, year1, month, dayOfMonth) -> {
            if (isStartTime) {
                startYear = year1;
                startMonth = month;
                startDate = dayOfMonth;

            } else {
                endYear = year1;
                endMonth = month;
                endDate = dayOfMonth;
            }
        });
        timePicker.setOnTimeChangedListener((view, hourOfDay, minute) -> {
            if (isStartTime) {
                startHour = hourOfDay;
                startMinute = minute;
            } else {
                endHour = hourOfDay;
                endMinute = minute;
            }
        });
        num_of_picker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (isStartTime) {
                startSecond = newVal;
            } else {
                endSecond = newVal;
            }
        });

        AlertDialog.Builder builder_dlg = new AlertDialog.Builder(this);
        builder_dlg.setView(viewView);
        builder_dlg.setTitle("Select Time");
        builder_dlg.setNegativeButton("Cancle", (dialogInterface, i) -> {
            prevent_btn_double_trigger = false;
        });

        builder_dlg.setPositiveButton("OK", (dialogInterface, i) -> {
            updateDisplay();
            prevent_btn_double_trigger = false;
        });
        AlertDialog myPickerDlg = builder_dlg.create();
        myPickerDlg.show();
    }
    /**
     * Opens at today's date. The chosen date goes to the start or end fields according to
     * isStartTime, and the display and strings are rebuilt. The month is 0-based here, as in
     * Calendar.
     */
    private void showCalendarDatePicker(){
        Calendar c= Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Dialog , (view, year, month, dayOfMonth) -> {
            Toast.makeText(this, String.format(Locale.getDefault(),"%04d-%02d-%02d" , year, month +1 ,dayOfMonth) , Toast.LENGTH_SHORT).show();
            if (isStartTime) {
                startYear = year;
                startMonth = month;
                startDate = dayOfMonth;
            } else {
                endYear = year;
                endMonth = month;
                endDate = dayOfMonth;
            }
            updateDisplay();
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
    /**
     * Opens at the current time in 24-hour mode; seconds are not set by this picker.
     */
    private void showClockTimePicker(){
        Calendar c=Calendar.getInstance();
        TimePickerDialog timePickerDialog =  new TimePickerDialog(this, android.R.style.Theme_DeviceDefault_Dialog, (view, hourOfDay, minute) -> {
            Toast.makeText(this, String.format(Locale.getDefault(),"%02d:%02d", hourOfDay , minute), Toast.LENGTH_SHORT).show();
            if (isStartTime) {
                startHour = hourOfDay;
                startMinute = minute;
            } else {
                endHour = hourOfDay;
                endMinute = minute;
            }
            updateDisplay();
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }
    /**
     * Shows a directory browser that starts at the backup directory. OK stores the last selected
     * folder through setCustomBackupPath, which getCustomBackupPath overrides on API 28 and later.
     */
    public void pathDialogCreate(){
        File native_path = getBackupDirPath(getCustomBackupPath());// default setting will be getBackupDirPath
        final AlertDialog.Builder builder = new AlertDialog.Builder(Backup.this);


        dirPathView = getLayoutInflater().inflate(R.layout.dirpathchoose, null);
        prev_dir_btn = (ImageButton) dirPathView.findViewById(R.id.prev_folder);
        dirName_txtView = (TextView) dirPathView.findViewById(R.id.folderName);
        current_dirPath_txtView = (TextView) dirPathView.findViewById(R.id.folderPath);

        recyclerView = (RecyclerView) dirPathView.findViewById(R.id.folder_list);
        layoutManager = new LinearLayoutManager(Backup.this);
        recyclerView.setLayoutManager(layoutManager);

        prev_dir_btn.setOnClickListener(view -> {
            String  nowDirName = dirName_txtView.getText().toString();
            String nowDirPath = current_dirPath_txtView.getText().toString();
            // Goes up one level by removing the folder name from the shown path; for example,
            // /storage/x/Backup with the name Backup becomes /storage/x/.
            listFile(new File(nowDirPath.replace(nowDirName, "")));
        });
        builder.setView(dirPathView);
        builder.setTitle("Backup Path Select");
        builder .setNegativeButton(R.string.CANCEL, (dialog, id) -> { })
                .setPositiveButton(R.string.OK, (dialog, id) -> setCustomBackupPath(getUserSelectDirPath()));
        final AlertDialog ad = builder.create();
        ad.show();
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dlg) {
                prevent_btn_double_trigger = false;
            }
        });
        // After Created UI Initial the Content List
        listFile(native_path);

    }
    /**
     * Lists the non-hidden subdirectories of dirPath with their item count and modified date,
     * sorted by FileItem's natural order. listFiles gives null for a non-directory or on an I/O
     * error. The labels then already show the new path, but the previous list stays.
     */
    public void listFile(File dirPath){
        File[] dirList = dirPath.listFiles();
        dirName_txtView.setText(dirPath.getName());
        current_dirPath_txtView.setText(dirPath.getPath());
        // Declare item/ lay_out provider
        List<FileItem> fileItemList_tmp = new ArrayList<FileItem>();
        if (dirList != null)
        {
            for(File dir_file : dirList){
                Date lastModDate = new Date(dir_file.lastModified());
                DateFormat formatter = DateFormat.getDateTimeInstance();
                String date_last_mod =  formatter.format(lastModDate);
                if (dir_file.isDirectory() && !dir_file.getName().startsWith(".") ){
                    File[] dir_subdiArr = dir_file.listFiles();
                    String item_num;
                    int subdir_size = 0 ;
                    if (dir_subdiArr != null){
                        subdir_size = dir_subdiArr.length;
                    }
                    item_num = String.valueOf(subdir_size);
                    item_num = subdir_size == 0 ? item_num + " item" : item_num + " items";

                    fileItemList_tmp.add(new FileItem(dir_file.getName() ,item_num , date_last_mod , dir_file.getAbsolutePath() , "folder_icon"   ));

                }
            }
            Collections.sort(fileItemList_tmp);
            pathAdapter =  new PathAdapter(fileItemList_tmp);
            recyclerView.setAdapter(pathAdapter); }
        else {Log.i("path","No such DIT && CurrnetPathFile Path is -> " + dirPath.getPath());}
    }

    /**
     * Copies the list it is given; listFile creates a new adapter for each directory shown.
     */
    class PathAdapter extends RecyclerView.Adapter <PathAdapter.ViewHolder> {
        List <FileItem> dirList = new ArrayList();
        View listView ;
        View last_listView ;
        public PathAdapter(List<FileItem> input_list){ this.dirList.addAll(input_list);}

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            listView  = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_view, parent ,false);
            ViewHolder MyViewHolder = new ViewHolder(listView);
            Log.i("path" , "call times count   get position clicked => " + MyViewHolder.getAdapterPosition() );
            return MyViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull PathAdapter.ViewHolder holder, int position) {
            holder.folder_name.setText(dirList.get(position).getName());
            holder.folder_icon.setImageResource(R.drawable.folder_icon);
        }

        @Override
        public int getItemCount() {
            return dirList.size();
        }

        protected class ViewHolder extends RecyclerView.ViewHolder{
            private TextView folder_name;
            private ImageView folder_icon;

            private ViewHolder (View inflater){
                super(inflater);
                folder_icon = inflater.findViewById(R.id.fd_Icon1);
                folder_name = inflater.findViewById(R.id.folder_tv);
                // The first tap on an item selects it: all other selections are cleared, the last
                // tapped row turns white and this one blue, and its path is recorded. A second tap
                // on the selected item opens that folder.
                inflater.setOnClickListener(view->{
                    int listPosition = getAdapterPosition();
                    if (!dirList.get(listPosition).isSelected()) {
                        for (FileItem fileItem : dirList) {
                            fileItem.setSelected(false);
                        }
                        dirList.get(listPosition).setSelected(true);
                        setLast_press_View();
                        inflater.setBackgroundColor(Color.BLUE);
                        setUserSelectDirPath(dirList.get(listPosition).getPath());
                        Log.i("path", "Set the Directory to => " + String.valueOf(getBackupDirPath(dirList.get(listPosition).getPath())));
                        last_listView = inflater;
                    } else {
                        listFile(new File(dirList.get(listPosition).getPath()));
                        Log.i("path", "List Got clicked in Position" + getAdapterPosition());
                    }
                });

            }
        }
        /**
         * Restores white on the previously tapped row; before the first tap there is nothing to
         * restore.
         */
        public void setLast_press_View (){
            if (last_listView == null){return;}
            last_listView.setBackgroundColor(Color.WHITE);
        }

    }

    /**
     * Interrupts the timer thread, whose sleep then throws and ends its loop, and empties the
     * shared frame queue.
     */
    @Override
    public void onDestroy(){
        m_checking = false;
        m_backup_stat = false;
        if (timer_thread != null) { timer_thread.interrupt(); }
        FrameReceiveQueue.m_backupQueue.clear();
        super.onDestroy();
    }
    /**
     * Recomputes the percentage on every message from the activity's current start and end strings
     * and channel count.
     */
    static class ProgressHandler extends Handler {
        ProgressBar progressBar;
        TextView progress_txt;
        double progress_percentage = 0.0;

        int last_time = 0;
        private final WeakReference<Backup> backupWeakReference;

        double startTime_sec; // second
        double endTime_sec;
        int require_ch_num;

        public ProgressHandler(Backup activity) {
            this.backupWeakReference = new WeakReference<>(activity);
        }


        @Override
        public void  handleMessage(Message testMsg) {
            int max = testMsg.what;
            startTime_sec = backupWeakReference.get().dateStringToMilsec(backupWeakReference.get().startTime_str) / 1000.0;
            endTime_sec = backupWeakReference.get().dateStringToMilsec(backupWeakReference.get().endTime_str) / 1000.0;
            require_ch_num = backupWeakReference.get().require_ch_num;
            progressBar =  backupWeakReference.get().progressBar;
            progress_txt = backupWeakReference.get().backup_progress_txt;
            // Elapsed share of the backup period (arg1 = frame time), divided by the channel count (what)
            double frame_time =  testMsg.arg1 ;
            // Example: start 0, end 3600, arg1 1800 and two channels give 1800 / (3600 × 2) × 100
            // = 25. A frame time before the start gives a negative value, which the text shows as
            // 0%.
            int progress_value = (int) ((frame_time - startTime_sec ) / ((endTime_sec - startTime_sec) * max) * 100.0);


            String txt = "";
            if (progress_value < 0){
                txt += 0;
                txt += "%";
            }else{
                txt += progress_value ;
                txt += "%";
            }

            progressBar.setProgress( progress_value );
            Log.i("ProgressBar" , "Progress Value is :" + progress_value);
            progress_txt.setText(txt);

        }
    }
    /**
     * Codes 0 to 10 map to fixed width and height pairs; getResolution returns null for any other
     * key.
     */
    public class ResolutionMap {
        private final Map<Integer, Resolution> resolutionMap;

        public ResolutionMap() {
            resolutionMap = new HashMap<>();
            resolutionMap.put(0, new Resolution(1280, 720));
            resolutionMap.put(1, new Resolution(960, 1080));
            resolutionMap.put(2, new Resolution(1920, 1080));
            resolutionMap.put(3, new Resolution(1024, 1536));
            resolutionMap.put(4, new Resolution(2048, 1536));
            resolutionMap.put(5, new Resolution(1280, 1440));
            resolutionMap.put(6, new Resolution(2560, 1440));
            resolutionMap.put(7, new Resolution(1296, 1920));
            resolutionMap.put(8, new Resolution(2592, 1920));
            resolutionMap.put(9, new Resolution(1920, 2160));
            resolutionMap.put(10, new Resolution(3840, 2160));
        }

        public Resolution getResolution(int key) {
            return resolutionMap.get(key);
        }

        public boolean containsKey(int key) {
            return resolutionMap.containsKey(key);
        }

        public class Resolution {
            private final int width;
            private final int height;

            public Resolution(int width, int height) {
                this.width = width;
                this.height = height;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            @Override
            public String toString() {
                return width + "x" + height;
            }
        }
    }
    /**
     * Builds and shows one dialog per message, chosen by what. The activity is read once in the
     * constructor and kept in weakRef for every later dialog.
     */
    static class AlertHandler extends Handler {
        final WeakReference<Backup> BackupWeakReference;
        AlertDialog m_alertDlg;
        AlertDialog.Builder builder;
        Backup weakRef ;
        public AlertHandler(Backup _module) {
            this.BackupWeakReference = new WeakReference<>(_module);
            weakRef = BackupWeakReference.get();
            m_alertDlg = weakRef.m_alertDlg;
        }
        @Override
        public void handleMessage(Message testMsg) {
             int status_code = testMsg.what;
            switch (status_code){
                case BACKUP_FINISH:
                    File outputPath = (File)testMsg.obj;
                    builder = new AlertDialog.Builder(weakRef) ;
                    builder.setTitle("Backup finish   ");
                    builder.setMessage("Bakucp file Done　\n file location : " + outputPath.getPath());
                    // OK on the finish dialog closes the screen. Cancel keeps it open, re-enables
                    // OK and hides the progress views so another backup can start.
                    builder.setPositiveButton(R.string.OK, (dialog, id) -> weakRef.backup_finish() );
                    builder.setNegativeButton(R.string.CANCEL, (dialog, id) -> {
                        weakRef.ok_btn.setEnabled(true);
                        //restore ui visibility
                        weakRef.progressBar.setVisibility(View.INVISIBLE);
                        weakRef.backup_progress_txt.setVisibility(View.INVISIBLE);
                    });
                    m_alertDlg = builder.create();
                    break;
                case NO_SELECT_CHANNEL:
                    builder = new AlertDialog.Builder(weakRef) ;
                    builder.setTitle("No select Channel ");
                    builder.setMessage("Please selece at least one channel to start backup");
                    builder.setPositiveButton(R.string.OK, (dialog, id) -> { });
                    m_alertDlg = builder.create();
                    break;
                case STORAGE_NOT_ACCESSIABLE:
                    builder = new AlertDialog.Builder(weakRef) ;
                    builder.setTitle("Storage not accessible");
                    builder.setMessage("Please check storage status");
                    builder.setPositiveButton(R.string.OK, (dialog, id) -> { });
                    m_alertDlg = builder.create();
                    break;
                case STORAGE_NOT_ENOUGH:
                    builder = new AlertDialog.Builder(weakRef) ;
                    builder.setTitle("Storage Not Enough");
                    builder.setMessage("Storage is not enough , forcing to stop backup");
                    builder.setPositiveButton(R.string.OK, (dialog, id) -> { });
                    m_alertDlg = builder.create();
                    break;
                case FILE_ALREADY_EXIST:
                    builder = new AlertDialog.Builder(weakRef);
                    builder.setTitle("File Exist");
                    builder.setMessage("Selected time already exist,\n please change the file name or select new time period");
                    builder.setPositiveButton(R.string.OK, (dialog, id) -> {  });
                    m_alertDlg = builder.create();
                    break;
                // Also reached by what 0, which startBackUp sends when the request fails.
                default:
                    builder = new AlertDialog.Builder(weakRef) ;
                    builder.setTitle("Error");
                    builder.setMessage("Error occurred, backup file may failed");
                    builder.setPositiveButton(R.string.OK, (dialog, id) -> {  });
                    m_alertDlg = builder.create();
                    break;
            }
            m_alertDlg.show();
        }
    }

}
