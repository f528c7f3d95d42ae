/*
 * Shows the stored devices as a list whose row 0 is the multiple-device entry, and lets the user
 * open, edit, reorder, delete or mark a default device, or import and export the whole set as
 * key=value text. onAttach waits for the activity to reach CREATED, then builds the controls,
 * handlers and row table. onResume starts two background loops that run until m_stop_connect: one
 * calls autoConnect about every 30 s, the other posts to a handler that refreshes the online
 * icons. Navigation goes out through DeviceListListener.deviceListClicked with a Bundle. An import
 * sorts a file's lines into the m_sortDevListData buckets, and overwriteDatabaseFromFile then
 * rebuilds the database tables from them.
 */
package jalronia.tw.com.deeplet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Process;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.ListFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host activity must be a DeviceActivity that also implements DeviceListListener, because
 * onAttach casts the context to both and fails with a ClassCastException otherwise.
 * AutoConnectMessageHandle reaches this fragment back through the activity's deviceListFragment
 * field, so that field must point at this instance.
 */
public class DeviceList extends ListFragment {

    /**
     * Keys of each row map in m_device_Table. STR_DEVICE_NAME holds the shown name,
     * STR_AUTO_CONNECT a Boolean, and STR_DEVICE_STATE a drawable resource id (online or offline)
     * that getView casts to Integer.
     */
    private final static String STR_AUTO_CONNECT = "AutoConnect";
    private final static String STR_DEVICE_NAME = "DeviceName";
    private final static String STR_DEVICE_STATE = "DeviceState";
    /**
     * Folder names under getSdcardPath(); onCreate renames the old folder to the new one when the
     * old one exists, and import and export work only in the new one.
     */
    private final static String STR_DEVICE_LIST_PATH = "CMS_Device_List";
    private final static String STR_DEVICE_LIST_PATH_OLD = "DVR_Data";
    /**
     * Name passed as an argument to ActivityCommonAction.showAlarmNotifyMsg each time
     * MessageHandle handles a message.
     */
    private final static String REFLECTION_FUNCTION_NAME = "reflection_connectThroughDeviceList";
    /**
     * Prefix that getView puts in front of the name on the default device's row.
     */
    private final static String STR_DEFAULT_DEVICE = "* ";
    private DeviceActivity m_activity;
    private DeviceList_contents List = null;
    /**
     * One map per database device row, in database order, so a list position is also a database
     * index; row 0 is the multiple-device entry. It is static because the static
     * AutoConnectMessageHandle passes it to updateTableViewConnectState.
     */
    private static List<Map<String, Object>> m_device_Table;
    private Button add_Btn, edit_Btn, import_Btn, export_Btn;
    private AlertDialog.Builder export_builder, import_builder;
    private EditText filename_et;
    /**
     * Gates the 300 ms loop in viewWillAppear: reloadData runs only while this is true. onPause,
     * onDestroy and entering edit mode clear it, so the icons stop changing while the user edits.
     */
    private boolean reloadEnable = true;
    private Animation rotateAnimation;
    private Animation alpha;
    /**
     * rotate_mode and rotate_num mark the single row whose delete button is revealed in edit mode;
     * rotate_num is -1 when none is revealed. statusInit and edit_Btn_Function reset both.
     */
    private boolean rotate_mode = false;
    private int rotate_num = -1;
    /**
     * Row painted blue in getView while its device view is being opened; -1 means none. onResume
     * resets it.
     */
    private int nowSelectDevice = -1;
    /**
     * Set on tablets after an import; the next getView bind of row nowSelectEditDevice clicks that
     * row's edit button once and clears the flag.
     */
    private boolean m_need_to_update_editDevice = false;
    private boolean isAutoAddDevice = false;
    private String last_dvr_name;
    /**
     * Tablet only: the row whose editor is open beside the list, painted purple in list mode.
     * Reorder, delete and import move it so it keeps pointing at the same device, and it falls
     * back to 1 when that is not possible.
     */
    private int nowSelectEditDevice = -1;
    /**
     * Row index of the default device, or -1 for none. createTableView and addTableViewItem set it
     * only while it is -1, so the first flagged row wins; callers reset it to -1 before a rebuild
     * that may move the default.
     */
    private int m_defaultDevice_Index = -1;
    private ListView m_DevListView;
    private ArrayAdapter<String> adapter, shareListAdapter;
    private Spinner spinner;
    private enum DeviceListMode {ListMode, EditMode};
    private DeviceListMode m_mode = DeviceListMode.ListMode;
    /**
     * Device names in the same order as m_device_Table; the spinner adapter is built on this list,
     * so both lists must gain and lose entries at the same index.
     */
    private List<String> m_allDevices;
    /**
     * True while a row tap may open a device view. The first tap clears it, and only the
     * DEVICEVIEW case in onActivityResult sets it back, so extra taps before the device view
     * returns are ignored.
     */
    private boolean m_Is_Avoiding_double_Tap = true;
    /**
     * Source row of a pending reorder, set when the order button is tapped in edit mode; -1 means
     * no reorder is pending, and onItemSelected resets it after the move.
     */
    private int from = -1;
    /**
     * Exit flag for both loop threads started by viewWillAppear; each loop checks it every 300 to
     * 500 ms. setLeaveStatus sets it.
     */
    private boolean m_stop_connect = false;
    /**
     * False from onPause until the next onResume; reloadData and the alarm polling loop do nothing
     * while it is false.
     */
    private boolean m_isUIActive = true;
    /**
     * Bumped by every checkStatus call. Each alarm polling thread captures the value when it
     * starts and stops once it changes, so only the newest polling thread keeps posting.
     */
    private volatile int pollGeneration;
    /**
     * viewWillAppear starts the loop threads only while this is true. setLeaveStatus sets it back
     * to true, so the loops are started again the next time the list appears.
     */
    private boolean m_isFirstRun = true;
    /**
     * True while a device view opened from this list is showing; viewWillAppear starts no loops
     * then, and the DEVICEVIEW result clears it.
     */
    private boolean m_isGoToDeviceView = false;
    /**
     * Both handlers are created in initAfterActivityCreated, which runs from a lifecycle callback,
     * so their handleMessage runs on that thread's looper rather than on the background threads
     * that post to them. They hold the activity only weakly.
     */
    private static AutoConnectMessageHandle m_autoConnectHandler;
    private static MessageHandle showAlarmNotifyMsgHandler;

    private View dirPathView;
    private TextView dirName_txtView, current_dirPath_txtView;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter pathAdapter;
    private ImageButton prev_dir_btn;
    boolean bStartFromNotify = false;
    /**
     * mode is one of ADD_DEVICE, EDIT_DEVICE, DEVICEVIEW, CALC_VIEW or ABOUT_VIEW; bundle is null
     * for CALC_VIEW and ABOUT_VIEW.
     */
    interface DeviceListListener {
        void deviceListClicked(int mode, Bundle bundle);
    }
    private DeviceListListener listener;

    /**
     * Multiple-device group id used for every group query, insert and export.
     * CreateMultipleDeviceData assigns its position argument to it, and each shown call passes 0.
     */
    private int m_group_id = 0;
    // ex: filename_list = [camera_image.jpg, file_tofind.jpg, A.gif, hhh.png]
    private String[] m_filename_list = null;
    /**
     * 25 lists of raw file lines, one per key kind (see sortDeviceListData for the index of each
     * key). They are created on the first line read, cleared at the start of each import, and set
     * to null in onDestroy.
     */
    private ArrayList<List<String>> m_sortDevListData = new ArrayList<>();
    private int m_num_of_sort_item = 25;
    /**
     * Last name typed in the export dialog, kept in a field so the nested overwrite-confirmation
     * lambda can still read it after the text field is cleared.
     */
    private String filename = "";
    /**
     * Position in PathAdapter of the file picked for import; the OK button of the overwrite dialog
     * reads the name at this position.
     */
    private int m_fileList_index = -1;

    public static final int DEVICE_LIST_ACTIVITY = 1;
    /**
     * These values serve both as modes for deviceListClicked and as request codes in
     * onActivityResult. PREMISSSION_REQUEWT is the request code of the all-files-access settings
     * screen.
     */
    static final int ADD_DEVICE = 0, EDIT_DEVICE = 1, DEVICEVIEW = 2, UNREGISTER = 3, CALC_VIEW = 4, ABOUT_VIEW = 5, PREMISSSION_REQUEWT = 100;
    /**
     * Request code of the document picker. It matches none of the switch cases in
     * onActivityResult, so a picker result first runs the default branch and then reaches the
     * import check after the switch.
     */
    private static final int PICK_EXTERNAL_FILE_REQUEST_CODE = 6;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        m_activity = (DeviceActivity) context;
        listener = (DeviceListListener) context;
        requireActivity().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event.getTargetState() == Lifecycle.State.CREATED) {
                    initAfterActivityCreated();

                    // ON_STOP also targets CREATED, so without removing the observer here a later
                    // stop would rebuild the controls and the table a second time.
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Order matters: init_Controls creates the spinner that createTableView binds its adapter to,
     * and the list adapter is created only after m_device_Table exists, because getCount reads
     * that table.
     */
    private void initAfterActivityCreated() {
        init_Controls();
        m_autoConnectHandler = new AutoConnectMessageHandle(m_activity);
        showAlarmNotifyMsgHandler = new MessageHandle(m_activity);
        // Besides returning the rows, createTableView sets m_defaultDevice_Index, which the
        // default-device selection below relies on.
        m_device_Table = createTableView();
        m_deviceTableAdapter = new MyAdapter(m_activity);
        setListAdapter(m_deviceTableAdapter);

        // Starts MapCtrl, then blocks the calling thread for one second before going on.
        viewDidLoad();

        // The launching intent must carry extras; getExtras() is dereferenced without a null
        // check.
        bStartFromNotify = m_activity.getIntent().getExtras().getBoolean("isStartByNotify");
        Log.i("DeviceList", "Is App Start From notify Variable is =>" + bStartFromNotify);

        if(bStartFromNotify){
            if(AlarmNotifyReceiveQueue.m_check_state == AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.CHECKED){
                Log.i("DeviceList", "Strat Activity from Alarm Notify");
            }
        }else {
            // 選擇預設DVR
            if (m_defaultDevice_Index != -1) {
                // A default of row 0 goes through CreateMultipleDeviceData, which rewrites the
                // multiple-device data before opening it; any other default row opens directly.
                nowSelectDevice = m_defaultDevice_Index;
                if (m_defaultDevice_Index == 0) {
                    CreateMultipleDeviceData(m_defaultDevice_Index);
                } else {
                    didSelectRowAtIndexPath(m_defaultDevice_Index, false);
                }
            }
        }

        // 檢查Tablet有無DVR Data, 這樣才能正常init m_device_Table
        if(ActivityCommonAction.isTablet){
            // Tablet start-up: when only the multiple-device row exists (count 1), a new device is
            // added and its editor opened; with more rows, the editor opens on row 1. In both
            // cases row 1 exists by the time getDeviceData(1) runs, because add_Btn_Function has
            // just inserted it.
            DataBase database = new DataBase(m_activity);
            int deviceCount = database.GetDevicesCount();
            if(deviceCount == 1){
                add_Btn_Function();
                isAutoAddDevice = true;
            }else if(deviceCount > 1){
                accessoryButtonTappedWithDBIndex(1);
            }
            last_dvr_name = database.getDeviceData(1).m_dev_name;
            database.close();
            nowSelectEditDevice = 1;
        }

        Log.d("DeviceList","onActivityCreated");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkPermission();

        if (checkFileExist(getSdcardPath() + STR_DEVICE_LIST_PATH_OLD)){
            moveFileDirectory(STR_DEVICE_LIST_PATH_OLD, STR_DEVICE_LIST_PATH);
        }

        if (checkFileExist(getSdcardPath() + STR_DEVICE_LIST_PATH))
            rescanFolder(getSdcardPath() + STR_DEVICE_LIST_PATH);

        createFolder(getSdcardPath() + STR_DEVICE_LIST_PATH);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.devicelist, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("DeviceList", "onResume");
        nowSelectDevice = -1;

        if(ActivityCommonAction.isTablet) {
            // 若是在Add Device之後, 不可stop連線
            if(!isAutoAddDevice) {
                m_stop_connect = false;
            }
        }else{
            m_stop_connect = false;
        }

        viewWillAppear();

        // After a pause, the alarm polling loop has stopped, so checkStatus starts a new one.
        if(!m_isUIActive) {
            m_isUIActive = true;
            checkStatus();
        }

        if(ActivityCommonAction.isTablet) {
            isAutoAddDevice = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        m_isUIActive = false;
        reloadEnable = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MapCtrl.SetCloseState();
        setLeaveStatus();
        reloadEnable = false;

        export_builder.setView(null);
        export_builder = null;
        import_builder = null;
        filename_et = null;
        m_filename_list = null;

        // Clears each bucket and removes it from the end, so the remaining indices stay valid
        // while the loop runs.
        if (m_sortDevListData != null) {
            if (m_sortDevListData.size() > 0)
                for (int i = m_sortDevListData.size() - 1; i >= 0; i--) {
                    m_sortDevListData.get(i).clear();
                    m_sortDevListData.remove(i);
                }
            m_sortDevListData = null;
        }

        if(MapCtrl.GetIsClosing()) {
            closeApp();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Hides any revealed delete button in edit mode.
     */
    private void statusInit() {
        rotate_mode = false;
        rotate_num = -1;
    }

    /**
     * Makes both loop threads exit at their next check, and lets the next viewWillAppear start new
     * ones.
     */
    private void setLeaveStatus() {
        m_stop_connect = true;
        m_isFirstRun = true;
    }

    private void viewWillAppear() {
        reloadEnable = true;

        // app進入背景後，在進入app時會會從這邊開始進入
        if (!m_isFirstRun) return;
        if (m_isGoToDeviceView)
            return;

        // Auto-connect loop: it waits 500 ms, calls autoConnect, then sleeps 60 × 500 ms = 30 s
        // while checking m_stop_connect every 500 ms. A stop therefore takes effect within about
        // 0.5 s, and autoConnect repeats about every 30.5 s. An interrupt cuts the 30 s wait
        // short.
        new Thread() {
            @Override
            public void run() {
                while (!m_stop_connect) {
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ActivityCommonAction.autoConnect(m_activity);
                    for (int i = 0; i < 60; i++) {
                        try {
                            if (m_stop_connect) return;
                            sleep(500);    // Sleep 500ms
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }
        }.start();

        // Refresh loop: each pass sleeps 300 ms, and reloadData then blocks for another 1000 ms,
        // so while reloadEnable is true a refresh is posted about every 1.3 s.
        new Thread() {
            @Override
            public void run() {
                while (!m_stop_connect) {
                    try {
                        sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (reloadEnable)
                        reloadData();
                }
            }
        }.start();

        // Starts alarm polling. On a tablet right after an auto-add, m_isFirstRun stays true, so
        // the next resume can start the loops again once isAutoAddDevice is cleared.
        checkStatus();
        if(ActivityCommonAction.isTablet) {
            if(!isAutoAddDevice) {
                m_isFirstRun = false;
            }
        }else{
            m_isFirstRun = false;
        }
    }

    /**
     * The counter is bumped before the active check, so even a call made while paused ends any
     * older polling thread. Example: thread A captured 5; checkStatus makes it 6; A exits after
     * its current 1 s sleep and thread B polls with 6.
     */
    private void checkStatus() {
        pollGeneration++;
        if (!m_isUIActive) return;
        new Thread() {
            @Override
            public void run() {
                checkAlarmNotify();
            }
        }.start();
    }

    /**
     * Runs on the caller's thread. It hands the post to a short-lived thread and then sleeps 1 s
     * itself, which sets the pace of the refresh loop and of edit_Btn_Function's one-off refresh.
     */
    private void reloadData() {
        if (!m_isUIActive) return;
        new Thread() {
            @Override
            public void run() {
                reloadDataOnMainThread();
            }
        }.start();
        try {
            Thread.sleep(1000);    // Sleep 1000ms
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty message; AutoConnectMessageHandle reacts by recomputing the icons and
     * refreshing the list on the handler's looper.
     */
    private void reloadDataOnMainThread() {
        m_autoConnectHandler.sendMessage(m_autoConnectHandler.obtainMessage());
    }

    /**
     * Blocks the calling thread for one second after MapCtrl.StartRunning.
     */
    private void viewDidLoad() {
        MapCtrl.StartRunning();
        try {
            Thread.sleep(1000);    // Sleep 1000ms
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every stored device and calls DisconnectDeviceGraph on each one whose
     * IsDeviceConnected result is 0, skipping the device at index.
     */
    private void closeDVRsCtrlLoop(int index) {
        DataBase database = new DataBase(m_activity);
        int device_count = database.GetDevicesCount();
        String dvr_name;
        for (int i = 0; i < device_count; i++) {
            DeviceData devData = database.getDeviceData(i);
            dvr_name = devData.m_dev_name;
            if (MapCtrl.IsDeviceConnected(dvr_name) == 0 && i != index)
                MapCtrl.DisconnectDeviceGraph(dvr_name);
        }
        database.close();
    }

    /**
     * Stops both loop threads and server retries, gathers the server names for the row,
     * disconnects every graph, then hands the listener a bundle that tells the device view which
     * row to show and whether an alarm opened it.
     */
    public void didSelectRowAtIndexPath(int position, boolean isFromAlarm) {
        m_isGoToDeviceView = true;
        setLeaveStatus();
        // 停止 server retry
        m_activity.stopRetryFlag = true;
        DataBase database = new DataBase(m_activity);
        ArrayList<String> this_Serverlist = new ArrayList<String>();
        // Row 0 gathers the names from group 0 and skips nulls and repeats; for example, [A, A,
        // null, B] becomes [A, B]. Any other row contributes its own device name, but only when
        // position is below the device count.
        if (position == 0) {    // multiple device
            int mdgCount = database.GetMultipleDevicesGroupCount(0);
            String[] ServerObjList = new String[mdgCount];
            database.getMultipleDeviceGroupDataList(ServerObjList, 0, 4);
            for (int i = 0; i < mdgCount; i++) {
                if (ServerObjList[i] != null && !this_Serverlist.contains(ServerObjList[i]))
                    this_Serverlist.add(ServerObjList[i]);
            }
        } else {
            if (database.GetDevicesCount() > position) {
                DeviceData devData = database.getDeviceData(position);
                if (devData != null && devData.m_dev_name != null)
                    this_Serverlist.add(devData.m_dev_name);
            }
        }

        database.close();
        MapCtrl.DisconnectAllGraph();

        // Keep the list state across the device view callback
        Parcelable state = m_DevListView.onSaveInstanceState();
        // Keys read by the receiver: the row index, the source screen, isMultipleDevice (true only
        // for row 0) and whether an alarm opened the view.
        Bundle bundle = new Bundle();
        bundle.putInt("nowSelectDevice", position);
        bundle.putInt("ActivityFrom", DEVICE_LIST_ACTIVITY);
        bundle.putBoolean("isMultipleDevice", position == 0);

        bundle.putBoolean("isAlarmNotification", isFromAlarm);
        listener.deviceListClicked(DEVICEVIEW, bundle);
        m_DevListView.onRestoreInstanceState(state);
    }

    /**
     * Opens the editor for database row db_index. On a tablet the editor sits beside the list, so
     * the loops are stopped only when this is not the automatic reopen after an import, the add
     * and edit buttons are enabled again, and last_dvr_name tracks the device being edited.
     */
    private void accessoryButtonTappedWithDBIndex(int db_index) {
        Bundle bundle = new Bundle();
        bundle.putInt("db_index",db_index);
        bundle.putInt("Multiple Device Group ID", m_group_id);
        if(ActivityCommonAction.isTablet){
            if(!m_need_to_update_editDevice) {
                setLeaveStatus();
            }
            add_Btn.setEnabled(true);
            edit_Btn.setEnabled(true);

            DataBase database = new DataBase(m_activity);
            DeviceData devData = database.getDeviceData(db_index);
            last_dvr_name = devData.m_dev_name;
            database.close();

        }else{
            setLeaveStatus();
        }
        listener.deviceListClicked(EDIT_DEVICE, bundle);
    }

    /**
     * Rebuilds every row from three columns read in one pass (the numbers are column indices
     * passed to getDBColumnValueList). Row 0 is labelled with the multiple-device string instead
     * of its stored name. A row shows online only when its auto-connect value is "Y" and
     * IsDeviceConnected returns more than 0. The method also replaces m_allDevices and the spinner
     * adapter; callers assign the returned list to m_device_Table.
     */
    private List<Map<String, Object>> createTableView()  //create table view item
    {
        DataBase database = new DataBase(m_activity);
        database.changeMultipleDeviceName();

        int device_count = database.GetDevicesCount();
        String dvr_name;
        boolean init_value = true;
        List<Map<String, Object>> device_Table = new ArrayList<Map<String, Object>>();
        m_allDevices = new ArrayList<String>();

        String autoconnect[] = new String[device_count];
        String defaultDevice[] = new String[device_count];
        dvr_name = STR_DEVICE_NAME;
        String dbDeviceName[] = new String[device_count];

        database.getDBColumnValueList(dbDeviceName, init_value, 2);
        database.getDBColumnValueList(autoconnect, init_value, 8);
        database.getDBColumnValueList(defaultDevice, init_value, 10);
        for (int index = 0; index < device_count; index++) {
            // Only the exact value "Y" enables auto-connect; any other text counts as off.
            boolean devAuto = (autoconnect[index].equals("Y")) ? true : false;
            // The default column must hold an integer, because Integer.parseInt throws on anything
            // else; 1 marks the default row.
            int iDev = Integer.parseInt(defaultDevice[index]);

            Map<String, Object> item = new HashMap<String, Object>();
            String device_name = (index == 0) ? ActivityCommonAction.getResString(R.string.STR_MULTIPLE_DEVICE_NAME) : dbDeviceName[index];
            m_allDevices.add(device_name);
            item.put(dvr_name, device_name);
            item.put(STR_AUTO_CONNECT, devAuto);
            // Example: with flags [0, 0, 1, 1] and a start value of -1, index 2 becomes the
            // default and row 3 is ignored.
            if(m_defaultDevice_Index == -1) {
                m_defaultDevice_Index = (iDev == 1) ? index : -1;
            }

            if (devAuto && MapCtrl.IsDeviceConnected(device_name) > 0) {
                item.put(STR_DEVICE_STATE, R.drawable.online);
            } else {
                item.put(STR_DEVICE_STATE, R.drawable.offline);
            }

            device_Table.add(item);
        }
        database.close();

        // A new adapter wraps the new m_allDevices list, so later notifyDataSetChanged calls on
        // adapter reflect changes made to that list.
        adapter = new ArrayAdapter<String>(m_activity, android.R.layout.simple_spinner_item, m_allDevices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        return device_Table;
    }

    /**
     * Appends a row for the last database row (index count - 1), so it must run right after a
     * device has been added at the end. It updates m_allDevices and both adapters in the same way
     * createTableView would.
     */
    private void addTableViewItem(List<Map<String, Object>> device_Table)  //add table view item
    {
        DataBase database = new DataBase(m_activity);
        int device_count = database.GetDevicesCount();
        String dvr_name;
        int index = device_count - 1;
        DeviceData devData = database.getDeviceData(index);

        Map<String, Object> item = new HashMap<String, Object>();
        dvr_name = STR_DEVICE_NAME;

        String device_name = devData.m_dev_name;
        m_allDevices.add(device_name);
        item.put(dvr_name, device_name);

        item.put(STR_AUTO_CONNECT, devData.m_auto_connnect);
        if(m_defaultDevice_Index == -1) {
            m_defaultDevice_Index = (devData.m_is_default_DVR == 1) ? index : -1;
        }

        if (devData.m_auto_connnect && MapCtrl.IsDeviceConnected(device_name) > 0) {
            item.put(STR_DEVICE_STATE, R.drawable.online);
        } else {
            item.put(STR_DEVICE_STATE, R.drawable.offline);
        }

        device_Table.add(item);
        database.close();

        m_deviceTableAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the entry at the same index from both lists, which keeps the spinner names aligned
     * with the rows.
     */
    private void removeTableViewItem(List<Map<String, Object>> device_Table, int index)  //delete table view item
    {
        device_Table.remove(index);
        m_allDevices.remove(index);

        m_deviceTableAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts at 1, so the multiple-device row keeps its icon from createTableView. The
     * auto-connect value is stored as Object and is read back through toString and
     * Boolean.valueOf.
     */
    private void updateTableViewConnectState(List<Map<String, Object>> device_Table) {
        for (int index = 1; index < device_Table.size(); index++) {
            Map<String, Object> item = (Map<String, Object>) device_Table.get(index);
            boolean devAuto = Boolean.valueOf(item.get(STR_AUTO_CONNECT).toString());
            if (devAuto && MapCtrl.IsDeviceConnected(String.valueOf(item.get(STR_DEVICE_NAME))) > 0) {
                item.put(STR_DEVICE_STATE, R.drawable.online);
            } else {
                item.put(STR_DEVICE_STATE, R.drawable.offline);
            }
        }
    }

    /**
     * Deletes database row position. Before that it blanks the group slots that point at the
     * device, inserts the group record again when no slot names a device any more, unregisters
     * alarm notification and removes the CMS children of a CMS server. It then drops the row from
     * the UI and, on a tablet, moves the editor.
     */
    private void commitDelete(int position) {
        DataBase database = new DataBase(m_activity);
        DeviceData devData = database.getDeviceData(position);
        int list_len = database.GetMultipleDevicesGroupCount(m_group_id);
        String dev_type, dev_name;
        for (int jindex = 0; jindex < list_len; jindex++) {
            MultipleDeviceGroupData mdgData = database.getMultipleDeviceGroupData(m_group_id, jindex);
            dev_type = mdgData.m_dev_type;
            // A "DVR/CMS Server" slot names its device through m_cms_server_name, so it is matched
            // there and blanked by its own slot name; other slot types are matched and blanked by
            // m_dev_name.
            if ("DVR/CMS Server".equals(dev_type)) {
                if (mdgData.m_cms_server_name.equals(devData.m_dev_name))
                    database.UpdateMDG_DeviceNameByDVR_Name(m_group_id, mdgData.m_dev_name, "", "", "DVR", "N");
            } else {
                if (mdgData.m_dev_name.equals(devData.m_dev_name))
                    database.UpdateMDG_DeviceNameByDVR_Name(m_group_id, devData.m_dev_name, "", "", "DVR", "N");
            }
        }
        if(database.IsAllDeviceNameEmptyForMDG(m_group_id))
            database.insertMultipleDeviceObject(m_group_id, String.valueOf(m_group_id), "N");
        ActivityCommonAction.ConnectToRegisterAlarmNotify(false, devData);

        if (devData.m_dev_type.equals("CMS Server")) {
            database.removeCMSChildObjectByServerName(devData.m_server_name);
        }
        database.removeObjectAtIndex(position);

        statusInit();
        removeTableViewItem(m_device_Table, position);
        m_deviceTableAdapter.notifyDataSetChanged();

        // The default is cleared only when the deleted row was the default row itself.
        if(m_defaultDevice_Index == position){
            m_defaultDevice_Index = -1;
        }
        // Tablet: looks at the row just before the deleted one, but never before row 0; for
        // example, deleting row 3 looks at row 2. If that name differs from the edited device and
        // is not the multiple-device row, the editor is reopened on nowSelectEditDevice, which
        // deleteListener has already shifted.
        if(ActivityCommonAction.isTablet){
            int index = (position > 1) ? position - 1 : 0;
            DeviceData last_data = database.getDeviceData(index);
            dev_name = last_data.m_dev_name;
            if(!dev_name.equals(last_dvr_name)) {
                if(!dev_name.equals("Custom/Multiple")){
                    accessoryButtonTappedWithDBIndex(nowSelectEditDevice);
                }
            }

            // When only the multiple-device row remains, edit mode ends and a new device is added
            // and opened, so row 1 exists again before getDeviceData(1).
            if(database.GetDevicesCount() == 1){
                edit_Btn.setText(R.string.EDIT);
                m_mode = DeviceListMode.ListMode;
                add_Btn_Function();
                isAutoAddDevice = true;
                DeviceData devData2 = database.getDeviceData(1);
                last_dvr_name = devData2.m_dev_name;
            }
        }
        database.close();
    }

    /**
     * The enter-device listener calls this both to set and to clear the default, passing the same
     * row index each time.
     */
    private void updateDefaultDevice(int index) {
        DataBase database = new DataBase(m_activity);
        database.UpdateDefaultDVR(index);
        database.close();
        m_deviceTableAdapter.notifyDataSetChanged();
    }

    //******************************** Button Function *************************************

    private void edit_Btn_Function() {
        rotate_mode = false;
        rotate_num = -1;
        if (m_mode.equals(DeviceListMode.EditMode)) {
            reloadEnable = true;
            edit_Btn.setText(R.string.EDIT);
            add_Btn.setEnabled(true);
            import_Btn.setEnabled(true);
            export_Btn.setEnabled(true);
            m_mode = DeviceListMode.ListMode;
            new Thread() {
                @Override
                public void run() {
                    reloadData();
                }
            }.start();
        } else {
            reloadEnable = false;
            edit_Btn.setText(R.string.DONE);
            add_Btn.setEnabled(false);
            import_Btn.setEnabled(false);
            export_Btn.setEnabled(false);
            m_mode = DeviceListMode.EditMode;
        }
        m_deviceTableAdapter.notifyDataSetChanged();
    }

    /**
     * On a phone the editor opens with db_index -1, and the row is appended later when the
     * ADD_DEVICE result arrives. On a tablet a placeholder device is stored at once at index
     * count, because existing rows are 0 to count - 1; for example, count 3 adds "DVR-3" at index
     * 3. Add and edit stay disabled until resultFromEditDevice enables them again.
     */
    private void add_Btn_Function() {
        checkPermission();
        setLeaveStatus();
        Bundle bundle = new Bundle();
        bundle.putInt("Device List Request Code",ADD_DEVICE);
        if(ActivityCommonAction.isTablet){
            DataBase database = new DataBase(m_activity);
            int deivce_count = database.GetDevicesCount();
            // The last-but-one argument is 64 slash-separated channel values, all 0, the same
            // default that an import uses for Mirror32CH.
            database.addObject("DVR","DVR-"+deivce_count,"","67","68","aa","11","N",Config_H.STR_VIDEO_STREAMS[0],"0","64", ActivityCommonAction.STR_DEFAULT_VIEWS[1],"","N","554","","80","","0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0","N");
            database.close();
            nowSelectEditDevice = deivce_count;
            addTableViewItem(m_device_Table);
            bundle.putInt("db_index",deivce_count);
            bundle.putInt("Multiple Device Group ID", m_group_id);

            //調整編輯UI, 避免連點
            add_Btn.setEnabled(false);
            edit_Btn.setEnabled(false);
            last_dvr_name = "DVR-"+deivce_count;
        }else {
            bundle.putInt("db_index",-1);
        }
        listener.deviceListClicked(ADD_DEVICE, bundle);
    }

    /**
     * Returns the names of regular files in the folder, leaving out ".nomedia". It returns null
     * when the folder is missing, and file.list() when listFiles returns null or an empty array.
     */
    private String[] getFilenameList(String dirPath) {
        File file = new File(dirPath);
        String[] filenameList = null;

        if (file.exists()) {
            File[] files = file.listFiles();

            if(files != null && files.length > 0) {
                List<String> filesList = new ArrayList<>();
                for (File f : files) {
                    if(!f.getName().equals(".nomedia") && !f.isDirectory())
                        filesList.add(f.getName());
                }
                filenameList = filesList.toArray(new String[filesList.size()]);
            }
            else {
                filenameList = file.list(); // there is no file list
            }
        }
        return filenameList;
    }

    /**
     * Option 0 browses the app's own list folder, but only when getFilenameList returns non-null,
     * that is, when the folder exists. Option 1 hands the choice to the system document picker,
     * whose result comes back through onActivityResult.
     */
    private void import_Btn_Function() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        CharSequence[] options = {"DeviceList",  "Other Place"};
        builder.setTitle(R.string.IMPORT)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == 0)
                        {
                            checkPermission();
                            m_filename_list = null;
                            m_filename_list = getFilenameList(getSdcardPath() + STR_DEVICE_LIST_PATH);
                            if (m_filename_list != null) {
                                importListCreate();
                            }
                        }
                        else  if(which == 1) // Open external file manager
                        {
                            openExternalFileChooser();
                        }
                    }
                });

        builder.create().show();
    }

    /**
     * Accepts any MIME type. From API 29 the picker starts in the Downloads collection. The result
     * arrives with PICK_EXTERNAL_FILE_REQUEST_CODE.
     */
    private void openExternalFileChooser() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        // Set initial file manager default path Navigates to the downloads folder directly
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, MediaStore.Downloads.EXTERNAL_CONTENT_URI);
        }

        startActivityForResult(intent, PICK_EXTERNAL_FILE_REQUEST_CODE);
    }

    /**
     * listFile writes into dirName_txtView, current_dirPath_txtView and recyclerView, so all of
     * them must be found before the first listFile call at the end. The path label then holds the
     * folder being shown; the up button and the file-click import both read the folder from it.
     */
    private void importListCreate()
    {
        File initialPath = new File(getSdcardPath() + STR_DEVICE_LIST_PATH);
        AlertDialog.Builder importBuilder = new AlertDialog.Builder(getContext());
        dirPathView = getLayoutInflater().inflate(R.layout.dirpathchoose, null);
        prev_dir_btn = (ImageButton)dirPathView.findViewById(R.id.prev_folder);
        dirName_txtView = (TextView) dirPathView.findViewById(R.id.folderName);
        current_dirPath_txtView = (TextView) dirPathView.findViewById(R.id.folderPath);
        recyclerView = (RecyclerView) dirPathView.findViewById(R.id.folder_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(layoutManager);

        prev_dir_btn.setOnClickListener(v -> {
            String path =current_dirPath_txtView.getText().toString();
            // The parent folder; at the root the listing stays where it is.
            File prevPath = new File(path).getParentFile();

            listFile(prevPath != null ? prevPath : new File(path));
        });

        importBuilder.setView(dirPathView);
        importBuilder.setTitle(R.string.IMPORT);
        importBuilder.setNegativeButton(R.string.CANCEL, (dialog, which) -> {

        });
        AlertDialog dialog_import = importBuilder.create();
        dialog_import.show();

        dialog_import.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        listFile(initialPath);
    }

    /**
     * When listFiles returns null (not a folder, or unreadable), the labels already show the new
     * path but the old rows stay. Hidden entries (leading ".") are skipped. A folder shows its
     * entry count, for example "0 item" or "3 items". Files whose extension is "video" are left
     * out, and the rows are ordered by FileItem's compareTo.
     */
    public void listFile(File rootFiled){
        File[] allFile = rootFiled.listFiles();
        dirName_txtView.setText(rootFiled.getName());
        current_dirPath_txtView.setText(rootFiled.getPath());
        List<FileItem> fileNameList = new ArrayList<>();

        if (allFile == null) {
            Log.i("path","No such DIT && CurrnetPathFile Path is -> "+ rootFiled.getPath());
            return;
        }
        for (File file : allFile)
        {
            // The date text is used only for folder rows.
            Date lastModify = new Date(file.lastModified());
            String formattedDate = DateFormat.getDateTimeInstance().format(lastModify);

            if (file.isDirectory())
            {
                if(!file.getName().startsWith(".")){
                    File[] files = file.listFiles();
                    int count = (files != null) ? files.length : 0;
                    String subfolder = String.valueOf(count);
                    if(count == 0){
                        subfolder = subfolder + " item";
                    }else{
                        subfolder = subfolder + " items";
                    }

                    fileNameList.add(new FileItem(file.getName(), subfolder, formattedDate, file.getAbsolutePath(), "folder_icon"));
                }
            }
            else if  (file.isFile())
            {
                // The extension is the text after the last '.'. A name without a dot gives
                // lastIndexOf -1 and substring(0), the whole name, so a file named just "video" is
                // left out as well.
                int i = file.getName().lastIndexOf('.');
                String getFileExt = file.getName().substring(i + 1);
                if(!"video".equals(getFileExt) && !file.getName().startsWith(".")){
                    fileNameList.add(new FileItem(file.getName(), file.getAbsolutePath(), "device_list", false, true));
                }
            }
        }
        Collections.sort(fileNameList);

        pathAdapter = new PathAdapter(fileNameList, rootFiled);
        recyclerView.setAdapter(pathAdapter);
    }

    /**
     * Reads up to len characters with the platform default charset. It throws
     * IllegalArgumentException when text is null or its length is not len, returns false when one
     * read yields fewer than len characters or an IOException occurs, and compares the characters
     * exactly otherwise.
     */
    public static boolean doesFileStartWithText(File file, String text, int len)  {

        if (text == null) {
            throw new IllegalArgumentException("Text must be exactly " + len + " characters long");
        }

        if (text.length() != len) {
            throw new IllegalArgumentException("Text must be exactly " + len + " characters long");
        }

        FileReader reader = null;
        try {
            reader = new FileReader(file);

            char[] chars = new char[len];
            int read = 0;
            read = reader.read(chars, 0, len);
            if (read < len) {
                return false; // not long enough
            }

            String fileText = new String(chars);

            return fileText.equals(text);
        }  catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                }  catch (IOException exception) {
                    exception.printStackTrace();
                }
            }

        }
        return false;


    }

    /**
     * Returns value only when it equals one of values exactly, case included; otherwise it returns
     * the default. Null, empty text or an empty list also give the default. For example, ("true",
     * {"TRUE", "FALSE"}, "FALSE") returns "FALSE".
     */
    private String checkValues(String value, String values[], String default_value) {
        if(value == null || value.isEmpty() || values.length == 0){
            value = default_value;
            return value;
        }

        // 判斷是否存在對應的值
        boolean isValuePresent = false;
        for (String v : values) {
            if (value.equals(v)) {
                isValuePresent = true;
                break;
            }
        }

        if(!isValuePresent) {
            value = default_value;
        }

        return value;
    }
    /**
     * Returns the parsed value as text when it lies within min and max, inclusive, and the default
     * otherwise; null and unparsable text, such as " 80" with a space, also give the default. For
     * example, ("70000", 0, 65535, 67) returns "67", while ("80", 0, 65535, 80) returns "80".
     */
    private String checkIntValues(String value, int min_value, int max_value, int default_value){
        int tmp = default_value;
        if(value != null) {
            try {
                tmp = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                tmp = default_value;
            }

            if(tmp < min_value || tmp > max_value){
                tmp = default_value;
            }

        }

        return String.valueOf(tmp);
    }

    /**
     * Replaces the device, CMS child and multiple-device tables with the contents of a list file:
     * from a folder and name, or from uri when folderPath is null. The file's lines are bucketed
     * while being read, then each entry is read from its bucket, validated with checkValues or
     * checkIntValues, and given a default when its line is missing or invalid.
     */
    private void overwriteDatabaseFromFile(String fileName, String folderPath, Uri path) {
        // Empties the buckets first so that lines from an earlier import cannot fill in keys this
        // file lacks; readFromFile fills them again through sortDeviceListData.
        for(int i=0; i < m_num_of_sort_item; i++){
            if(m_sortDevListData.size() > i)
                m_sortDevListData.get(i).clear();
        }

        String rText = "";
        if(folderPath == null){
            rText = readFromFile(path);
        }
        else{
            rText = readFromFile(folderPath, fileName);
        }

        String str_match[] = {"TRUE", "FALSE"};

        // With nothing read, nothing in the database is touched.
        if(rText.equals("") || m_sortDevListData.size() <= 0) {
            m_activity.stopRetryFlag = false;
            return;
        }
        // The count includes entry 0, the multiple-device row. A non-numeric value makes
        // Integer.parseInt throw.
        int iNumOfDev = getValueFromKey(m_sortDevListData.get(0), "NumOfDevice=", 0);
        DataBase database = new DataBase(m_activity);
        List<String> rtspLst = new ArrayList<>();
        List<String> cmsLst  = new ArrayList<>();

        // Connected devices are dropped and autoConnect_lock is taken before anything is removed.
        // The lock stays held until all the multiple-device slots are written near the end; the
        // count-zero exit below returns before the lock is taken.
        if(iNumOfDev > 0 ) {
            m_activity.stopRetryFlag = true;
            // Stop auto connect
            ActivityCommonAction.disconnectConnectedDevice(m_activity);
            ActivityCommonAction.autoConnect_lock.lock();

            // Remove DVR_Data
            database.removeDVR_DataBaseAllObject();

            // Tablets always get at least two entries, so row 1 exists for the editor; for
            // example, a count of 1 becomes 2 and entry 1 is filled from defaults as "DVR-1". An
            // edited row past the new end goes back to 1, for example 4 when the count is 3.
            if(ActivityCommonAction.isTablet){
                if(iNumOfDev <= nowSelectEditDevice) {
                    nowSelectEditDevice = 1;
                }
                if(iNumOfDev < 2) {
                    iNumOfDev = 2;
                }
            }

            String strTemp;
            String str_defaultDev = "-1";
            // Insert DVR_Data
            for (int iDevices = 0; iDevices < iNumOfDev; iDevices++) {

                String dbDeviceType;
                String dbUsername, dbPassword, dbAutoConnect;
                String dbVideoStream, dbIsDefaultDev, dbCMSServer, dbNumOfCameras;
                String dbDefaultView, dbEnc_con, dbRTSP;
                String dbModel, dbONVIF_Port, dbQRStr;

                // Entry 0 is the multiple-device row, so its type, name, IP address, view and
                // camera count are fixed. The types of the other entries must appear in
                // STR_DEVICE_ALL_TYPE_FOR_DEVICE_LIST or fall back to "DVR".
                dbDeviceType = getValueFromKey(m_sortDevListData.get(1), "DeviceType"+iDevices+"=", "DVR");
                dbDeviceType = (iDevices == 0) ? "DVR" : checkValues(dbDeviceType, Config_H.STR_DEVICE_ALL_TYPE_FOR_DEVICE_LIST, "DVR");

                String dbDeviceName = (iDevices == 0) ? "Custom/Multiple" : getValueFromKey(m_sortDevListData.get(2), "DeviceName"+iDevices+"=", "DVR-"+iDevices);
                if(ActivityCommonAction.isTablet) {
                    // 找到最後的deviceName
                    if(iDevices == iNumOfDev - 1){
                        last_dvr_name = dbDeviceName;
                    }
                }

                String dbIPaddr = getValueFromKey(m_sortDevListData.get(3), "IPAddress"+iDevices+"=", "");
                if(iDevices == 0)   dbIPaddr = "";


                // Ports outside 0 to 65535 or unparsable fall back to 67 and 68.
                String dbCtrlPort = getValueFromKey(m_sortDevListData.get(4), "CtrlPort"+iDevices+"=", "67");
                dbCtrlPort = checkIntValues(dbCtrlPort, 0, 65535, 67);

                String dbDataPort = getValueFromKey(m_sortDevListData.get(5), "DataPort"+iDevices+"=", "68");
                dbDataPort = checkIntValues(dbDataPort, 0, 65535, 68);

                dbUsername = getValueFromKey(m_sortDevListData.get(6), "Username"+iDevices+"=", "aa");
                dbPassword = getValueFromKey(m_sortDevListData.get(7), "Password"+iDevices+"=", "11");
                // Only the exact upper-case "TRUE" turns into "Y"; any other value stores "N".
                dbAutoConnect = getValueFromKey(m_sortDevListData.get(8), "AutoConnect"+iDevices+"=", "FALSE");
                dbAutoConnect = checkValues(dbAutoConnect, str_match, "FALSE");
                dbAutoConnect = dbAutoConnect.equals("TRUE") ? "Y" : "N";

                // Only "1" picks STR_VIDEO_STREAMS[1]; anything else, including out-of-range
                // numbers, picks index 0.
                dbVideoStream = getValueFromKey(m_sortDevListData.get(9), "VideoStream"+iDevices+"=", "0");
                dbVideoStream = checkIntValues(dbVideoStream, 0, 1, 0).equals("1") ? Config_H.STR_VIDEO_STREAMS[1]:Config_H.STR_VIDEO_STREAMS[0];

                strTemp = getValueFromKey(m_sortDevListData.get(10), "DefaultDVR"+iDevices+"=", "-1");
                // every entry after the first keeps the default index read for entry 0
                if(iDevices != 0)   strTemp = str_defaultDev;
                // The index read from entry 0 is parsed into m_defaultDevice_Index, and the entry
                // whose number equals it is flagged "1". For example, DefaultDVR0=2 flags entry 2
                // and sets the index to 2. Text that is not a number sets the index to -1 and
                // flags no entry.
                str_defaultDev = strTemp;

                try {
                    m_defaultDevice_Index = Integer.parseInt(strTemp);
                } catch (Exception e) {
                    m_defaultDevice_Index = -1;
                }
                dbIsDefaultDev = (strTemp.equals(String.valueOf(iDevices))) ? "1" : "0";

                // Entries after 0 allow -1 to 5 on tablets and -1 to 3 on phones, defaulting to 1.
                // IPCAM is forced to 0. Every value except -1 is then turned into the
                // STR_DEFAULT_VIEWS text at that index, while -1 is stored as "-1"; tmp is just
                // that -1 marker.
                dbDefaultView = getValueFromKey(m_sortDevListData.get(11), "DefaultView"+iDevices+"=", "1");
                int tmp = -1;
                if(iDevices != 0)
                {
                    dbDefaultView = ActivityCommonAction.isTablet ? checkIntValues(dbDefaultView, -1, 5, 1) : checkIntValues(dbDefaultView, -1, 3, 1);

                    if(dbDeviceType.equals("IPCAM")) {  // IPCAM always uses the first view
                        dbDefaultView = "0";
                    }

                    if(!dbDefaultView.equals(String.valueOf(tmp))) {
                        dbDefaultView = ActivityCommonAction.STR_DEFAULT_VIEWS[Integer.parseInt(dbDefaultView)];
                    }
                }else{  // iDvices == 0
                    dbDefaultView = ActivityCommonAction.STR_DEFAULT_VIEWS[1];
                }

                // Entry 0 gets 75, the same count as the multiple-device slots written below;
                // other entries are kept within 1 to 64, defaulting to 64.
                dbNumOfCameras = getValueFromKey(m_sortDevListData.get(12), "NumOfCameras"+iDevices+"=", String.valueOf(64));
                dbNumOfCameras = (iDevices == 0) ? String.valueOf(75) : checkIntValues(dbNumOfCameras, 1, 64, 64);

                // A CMS server's own name becomes its server name, and the name is remembered so
                // that "DVR/CMS Server" slots can be matched to it below.
                if(dbDeviceType.equals("CMS Server")) {
                    cmsLst.add(dbDeviceName );
                    dbCMSServer = dbDeviceName;
                }else{
                    dbCMSServer = "";
                }

                // RTSP and RTSPPort lines share bucket 13, because "RTSPPort" also contains
                // "RTSP"; the lookup key "RTSP1=" still does not match "RTSPPort1=". Devices with
                // RTSP on are remembered for the slot flags below.
                strTemp = getValueFromKey(m_sortDevListData.get(13), "RTSP"+iDevices+"=", "FALSE");
                strTemp =  checkValues(strTemp, str_match, "FALSE");
                if(strTemp.equals("TRUE")) {
                    dbRTSP = "Y";
                    rtspLst.add(dbDeviceName );
                }else{
                    dbRTSP = "N";
                }

                String dbRTSP_PortNum = getValueFromKey(m_sortDevListData.get(13), "RTSPPort"+iDevices+"=", "554");
                dbRTSP_PortNum = checkIntValues(dbRTSP_PortNum, 0, 65535, 554);

                // The model must appear in STR_CONNTYPETYPE_ARR, otherwise "ONVIF" is used.
                dbModel = getValueFromKey(m_sortDevListData.get(14), "DeviceModel"+iDevices+"=", "ONVIF");
                dbModel =  checkValues(dbModel, Config_H.STR_CONNTYPETYPE_ARR, "ONVIF");

                dbONVIF_Port = getValueFromKey(m_sortDevListData.get(15), "ONVIFPort"+iDevices+"=", "80");
                dbONVIF_Port = checkIntValues(dbONVIF_Port, 0, 65535, 80);
                dbQRStr = getValueFromKey(m_sortDevListData.get(16), "QRCode"+iDevices+"=", "");

                strTemp = getValueFromKey(m_sortDevListData.get(18), "Mirror32CH"+iDevices+"=",  "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0");
                // Each of the 64 channel values is kept within 0 to 3. With fewer than 64 parts,
                // the rest stays 0; for example, "1/2/9" becomes 1/2/0/0/... because 9 is out of
                // range.
                String [] strCHs = strTemp.split("/");
                if(strCHs.length != 64)
                {
                    strCHs = "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0".split("/");
                    String [] strArr = strTemp.split("/");
                    for (int i = 0; i < strArr.length; i++) {
                        strCHs[i] = checkIntValues(strArr[i], 0, 3, 0);
                    }
                }
                else {
                    for (int i = 0; i < 64; i++) {
                        strCHs[i] = checkIntValues(strCHs[i], 0, 3, 0);
                    }
                }
                // Joins the 64 values again with "/" between them and none at the end.
                strTemp = "";
                for (int i = 0; i < 64; i++) {
                    strTemp += (i == 64-1) ? strCHs[i] : strCHs[i] + "/";   // append string, don't add "/" at end
                }

                dbEnc_con = getValueFromKey(m_sortDevListData.get(23), "Encryp_Conn"+iDevices+"=", "FALSE");
                dbEnc_con = checkValues(dbEnc_con, str_match, "FALSE");
                dbEnc_con = (dbEnc_con.equals("TRUE")) ? "Y":"N";
                database.addObject(dbDeviceType, dbDeviceName, dbIPaddr, dbCtrlPort, dbDataPort, dbUsername, dbPassword, dbAutoConnect, dbVideoStream, dbIsDefaultDev, dbNumOfCameras, dbDefaultView, dbCMSServer, dbRTSP, dbRTSP_PortNum, dbModel, dbONVIF_Port, dbQRStr, strTemp, dbEnc_con);
            }

        }
        else {
            database.close();
            m_activity.stopRetryFlag = false;
            return;
        }
        String str_temp;
        // 移除之前的horizontal cms列表，安插新的進去
        database.removeCMSChildDataBaseAllObject();

        // CMS children are read as numbered groups, CMSChild0 to CMSChild(n-1), from buckets 20 to
        // 22, and their channel strings are cleaned the same way as Mirror32CH.
        iNumOfDev = getValueFromKey(m_sortDevListData.get(19), "NumOfCMSChild=", 0);
        if(iNumOfDev > 0) {
            for (int k=0; k<iNumOfDev; k++) {
                String serverName = getValueFromKey(m_sortDevListData.get(20), "CMSChild"+k+".ServerName=", "");
                String childName = getValueFromKey(m_sortDevListData.get(21), "CMSChild"+k+".ChildName=", "");
                str_temp = getValueFromKey(m_sortDevListData.get(22), "CMSChild"+k+".MirrorCH=", "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0");
                String [] strCHs = str_temp.split("/");
                if(strCHs.length != 64){
                    strCHs = "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0".split("/");
                    String [] strArr = str_temp.split("/");
                    for (int i = 0; i < strArr.length; i++) {
                        strCHs[i] = checkIntValues(strArr[i], 0, 3, 0);
                    }
                }else{
                    for (int i = 0; i < 64; i++) {
                        strCHs[i] =  checkIntValues(strCHs[i], 0, 3, 0);
                    }
                }
                str_temp = "";
                for (int i = 0; i < 64; i++) {
                    str_temp += (i == 64-1) ? strCHs[i] : strCHs[i] + "/";   // append string, don't add "/" at end
                }
                database.addCMSChildObject(serverName, childName, str_temp);
            }
        }


        // The multiple-device tables are emptied and group m_group_id is recreated with "Y" before
        // its 75 slots are written.
        database.removeMultiple_DataBaseAllObject();
        if(database.GetMultipleDevicesCount() == 0)
            database.addMultipleDeviceObject(m_group_id, String.valueOf(m_group_id), "Y");
        else
            database.insertMultipleDeviceObject(m_group_id, String.valueOf(m_group_id), "Y");

        String MD_camera_id = "camera_id", MD_camview = ActivityCommonAction.STR_DEFAULT_VIEWS[1];

        String MD_rowID = "0" ,MD_dev_name="", MD_camera_name="", MD_cms_server_name="", MD_dev_type="DVR";
        boolean MD_rtsp = false;
        String MD_updateRTSP="N";
        // Each slot i gets row id i / 4 (slot 9 is in row 2) and camera id i. The channel is kept
        // within 0 to 63, but a missing line defaults to i itself, so slot 70 keeps 70 because
        // checkIntValues returns the default unchanged. The type is an index from 0 to 3 into
        // STR_DEVICE_ALL_TYPE_FOR_MULTIPLE_DEVICE.
        for (int iDevices = 0; iDevices < 75; iDevices++) {
            MD_rowID = String.valueOf(iDevices/4);
            MD_camera_id = String.valueOf(iDevices);
            // Slot names sit in bucket 2 together with DeviceName lines, because their key also
            // contains "DeviceName".
            MD_dev_name = getValueFromKey(m_sortDevListData.get(2), "Position"+iDevices+".DeviceName=", "");

            MD_camera_name = getValueFromKey(m_sortDevListData.get(17), "Position"+iDevices+".Channel=", String.valueOf(iDevices));
            MD_camera_name = checkIntValues(MD_camera_name, 0, 63, iDevices);

            str_temp = getValueFromKey(m_sortDevListData.get(1), "Position"+iDevices+".DeviceType=", "0");
            str_temp = checkIntValues(str_temp, 0, 3, 0);
            MD_dev_type = Config_H.STR_DEVICE_ALL_TYPE_FOR_MULTIPLE_DEVICE[Integer.parseInt(str_temp)];
            MD_cms_server_name = "";
            if(MD_dev_type.equals("CMS Server")) {
                MD_cms_server_name = MD_dev_name;
            }else if(MD_dev_type.equals("DVR/CMS Server")) {
                for(int i = 0; i < cmsLst.size(); i++){
                    String tmp = cmsLst.get(i);
                    boolean mergeName = MD_dev_name.startsWith(tmp) && (MD_dev_name.length() > tmp.length()) && (MD_dev_name.charAt(tmp.length()) == '.');
                    if( mergeName) {
                        MD_cms_server_name = tmp;
                        break;
                    }
                }
            }

            // A "DVR/CMS Server" slot takes its RTSP flag from its server; every other slot takes
            // it from its own device.
            MD_rtsp = MD_dev_type.equals("DVR/CMS Server") ? rtspLst.contains(MD_cms_server_name) : rtspLst.contains(MD_dev_name);
            MD_updateRTSP = ( (MD_rtsp == true) ? "Y" : "N" );
            database.addMultipleDeviceGroupObject(String.valueOf(m_group_id), MD_camview, MD_rowID, MD_dev_name, MD_camera_name, MD_camera_id, MD_cms_server_name, MD_dev_type, MD_updateRTSP);
        }

        rtspLst.clear();
        cmsLst.clear();
        // After the lock is released, the row table and name list are rebuilt from the new
        // database.
        ActivityCommonAction.autoConnect_lock.unlock();
        {
            m_device_Table.clear();
            m_device_Table = null;
            m_allDevices.clear();
            m_allDevices = null;
            m_device_Table = createTableView();
        }
        database.close();
        m_activity.stopRetryFlag = false;
    }

    /**
     * Writes NumOfDevice, then one block of numbered key=value lines per device followed by a
     * blank line, then NumOfCMSChild and its blocks, then exactly 75 Position slots. These are the
     * keys that sortDeviceListData and overwriteDatabaseFromFile read back. An existing file with
     * the same name is replaced.
     */
    private void writeDeviceListDataToFile(String fileName) {
        String dataList, str_temp;
        DataBase database = new DataBase(m_activity);
        int iNumOfDev = database.GetDevicesCount();
        dataList = "NumOfDevice=" + iNumOfDev + "\n";

        for(int idevice = 0; idevice < iNumOfDev; idevice++) {
            DeviceData devData = database.getDeviceData(idevice);

            str_temp = (idevice == 0) ? "Multiple Device" : devData.m_dev_type;
            dataList += ("DeviceType"+idevice+"=" + str_temp + "\n");
            dataList += ("DeviceName"+idevice+"=" + devData.m_dev_name + "\n");
            dataList += ("IPAddress"+idevice+"=" + devData.m_ip_addr + "\n");

            dataList += ("CtrlPort"+idevice+"=" + devData.m_ctrl_port + "\n");
            dataList += ("DataPort"+idevice+"=" + devData.m_data_port + "\n");

            dataList += ("Username" + idevice + "=" + devData.m_username + "\n");
            dataList += ("Password" + idevice + "=" + devData.m_password + "\n");
            dataList += ("AutoConnect" + idevice + "=" + (devData.m_auto_connnect == true ? "TRUE" : "FALSE") + "\n");
            // A stream equal to "Extra" is written as 0 and any other as 1.
            dataList += ("VideoStream" + idevice + "=" + (devData.m_video_stream.equals("Extra") ? "0" : "1") + "\n");
            // Entry 0 carries the default row index, which is the only value an import reads back.
            // The other entries write their own index when flagged and 0 otherwise; with the
            // default at row 3, DefaultDVR0=3, DefaultDVR3=3 and every other entry writes 0.
            int iDev = (idevice == 0) ? m_defaultDevice_Index : (devData.m_is_default_DVR == 1) ? idevice : 0;
            dataList += ("DefaultDVR" + idevice + "=" + iDev + "\n");  // Multi-dvr way

            // Writes the position of the stored view text in STR_DEFAULT_VIEWS, 1 when it is not
            // found, -1 when the view is -1, and 0 for IPCAM.
            int outIndex = 1;
            if(devData.m_default_view != -1){
                for (int i = 0; i < ActivityCommonAction.STR_DEFAULT_VIEWS.length; i++){
                    if(ActivityCommonAction.STR_DEFAULT_VIEWS[i].equals(String.valueOf(devData.m_default_view)) == true){
                        outIndex = i;
                        break;
                    }
                }

            }else{
                outIndex = -1;
            }
            outIndex = !devData.m_dev_type.equals("IPCAM") ? outIndex : 0;
            dataList += ("DefaultView" + idevice + "=" + outIndex + "\n");

            int iCam = (idevice == 0) ? 75 : devData.m_number_of_cameras;
            dataList += ("NumOfCameras" + idevice + "=" + iCam + "\n");

            String rtspHTTPTunnel = (devData.m_rtsp == true) ? "TRUE" : "FALSE";
            dataList += ("RTSP" + idevice + "=" + rtspHTTPTunnel + "\n");
            dataList += ("RTSPPort" + idevice + "=" + devData.m_rtsp_port + "\n");

            dataList += ("DeviceModel" + idevice + "=" + devData.m_ipcam_model + "\n");
            dataList += ("ONVIFPort" + idevice + "=" + devData.m_onvif_port + "\n");
            dataList += ("QRCode" + idevice + "=" + devData.m_qrcode_string + "\n");

            dataList += ("Mirror32CH" + idevice + "=" + devData.m_mirror_64ch_string + "\n");

            dataList += ("Encryp_Conn" + idevice + "=" + (devData.m_encrypt_Conn == true ? "TRUE" : "FALSE") + "\n");
            dataList += "\n";

        }

        // insert CMS child
        int cmsChildSize = database.GetCMSChildDevicesCount();
        if(cmsChildSize == 0){  //沒有任一cms child server
            dataList += "NumOfCMSChild=" + 0 + "\n";
        }else{
            iNumOfDev = cmsChildSize;
            dataList += "NumOfCMSChild=" + iNumOfDev + "\n";

            CMSChildData cmsChildData;
            for(int j= 0; j < iNumOfDev; j++) {
                cmsChildData = database.getChildDataByIndex(j);
                dataList += ("CMSChild" + j + ".ServerName=" + cmsChildData.m_server_name + "\n");
                dataList += ("CMSChild" + j + ".ChildName=" + cmsChildData.m_child_name + "\n");
                dataList += ("CMSChild" + j + ".MirrorCH=" + cmsChildData.m_mirror_ch_str + "\n");
                dataList += "\n";
            }
        }

        // insert Multiple Device
        int mdgSize = database.GetMultipleDevicesGroupCount(m_group_id);
        // With no group slots stored, 75 blank slots are written whose channel equals the slot
        // number and whose type is 0. Otherwise stored slots fill the front and blanks the rest;
        // stored slots past 75 are not written.
        if(mdgSize == 0) {
            mdgSize = 75;
            for(int k = 0; k < mdgSize; k++){
                dataList += "Position" + k + ".DeviceName=" + "\n";
                dataList += "Position" + k + ".Channel=" + k + "\n";
                dataList += "Position" + k + ".DeviceType=" + "0" + "\n";
            }
        }else{
            MultipleDeviceGroupData mdgData;
            for (int i = 0; i < 75; i++) {
                if (i < mdgSize) {  // 依照device group存入
                    mdgData = database.getMultipleDeviceGroupData(m_group_id, i);
                    dataList += "Position" + i + ".DeviceName=" + mdgData.m_dev_name + "\n";
                    dataList += "Position" + i + ".Channel=" + mdgData.m_camera_id + "\n";
                    int iType = 0;
                    boolean isFound = false;
                    // The type is written as its index in STR_DEVICE_ALL_TYPE_FOR_MULTIPLE_DEVICE,
                    // or 0 when it is not in that list; an import reads it back within 0 to 3.
                    for(int j = 0; j < Config_H.STR_DEVICE_ALL_TYPE_FOR_MULTIPLE_DEVICE.length; j++){
                        if(Config_H.STR_DEVICE_ALL_TYPE_FOR_MULTIPLE_DEVICE[j].equals(mdgData.m_dev_type)){
                            iType = j;
                            isFound = true;
                            break;
                        }
                    }
                    if(!isFound){
                        iType = 0;
                    }
                    dataList += "Position" + i + ".DeviceType=" + iType + "\n";
                } else {
                    dataList += "Position" + i + ".DeviceName=" + "\n";
                    dataList += "Position" + i + ".Channel=" + i +"\n";
                    dataList += "Position" + i + ".DeviceType=" + "0" + "\n";
                }
            }
        }

        database.close();
        // The file is written only when the folder exists after createFolder.
        createFolder(getSdcardPath() + STR_DEVICE_LIST_PATH);

        if(checkFileExist(getSdcardPath() + STR_DEVICE_LIST_PATH))
            writeToFile(getSdcardPath() + STR_DEVICE_LIST_PATH + "/" + fileName, dataList);
    }

    /**
     * Reuses the builder from init_Controls with a new text field each time. The button labelled
     * OK is the negative button and Cancel is the positive one. An empty name writes nothing, and
     * an existing file asks for confirmation before writeDeviceListDataToFile replaces it.
     */
    private void export_Btn_Function() {
        checkPermission();
        export_builder.setTitle(getResources().getText(R.string.EXPORT));
        export_builder.setView(null);
        export_builder.setMessage(getResources().getText(R.string.STR_ENTER_FILE_NAME_MSG));
        export_builder.setCancelable(false);

        filename_et = new EditText(m_activity);

        export_builder.setView(filename_et);
        export_builder.setNegativeButton(getResources().getText(R.string.OK), (dialog, whichButton) -> {
            if (filename_et != null)
                filename = filename_et.getText().toString();

            if (filename.length() > 0) {
                if (checkFileExist(getSdcardPath() + STR_DEVICE_LIST_PATH + "/" + filename)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
                    builder.setTitle(R.string.WARNING);
                    builder.setMessage(R.string.STR_FILENAME_EXIST_MSG);
                    builder.setCancelable(false);
                    builder.setNegativeButton(getResources().getText(R.string.OK), (dialog1, whichButton2) -> {
                        writeDeviceListDataToFile(filename);
                    });
                    builder.setPositiveButton(getResources().getText(R.string.CANCEL), (dialog12, whichButton1) -> {
                        dialog12.cancel();
                    });
                    builder.show();
                } else {
                    writeDeviceListDataToFile(filename);
                }
            }
            filename_et = null;

        });
        export_builder.setPositiveButton(getResources().getText(R.string.CANCEL), (dialog, whichButton) -> {
            dialog.cancel();
            dialog.dismiss();
            filename_et = null;
        });
        export_builder.show();
    }

    /**
     * Uses the first line that contains key and parses the text between the first and second '='.
     * A missing line or an empty value (for example "NumOfDevice=") gives the default, while
     * non-numeric text makes Integer.parseInt throw. Keys end in "=", so "DeviceName1=" does not
     * match "DeviceName11=".
     */
    private int getValueFromKey(List<String> stringList, String key, int defaultV) {
        if(stringList != null){
            for (int itr = 0; itr < stringList.size(); itr++) {
                boolean isContain = stringList.get(itr).contains(key);
                if(isContain){
                    int value = defaultV;
                    String [] tmp = stringList.get(itr).split("=");
                    if(tmp.length > 1){
                        value = Integer.parseInt(tmp[1]);
                    }
                    return value;
                }
            }
        }
        return defaultV;
    }

    /**
     * Same lookup as the int version, returning the text between the first and second '='. A value
     * containing '=' is therefore cut there, for example "Password1=a=b" gives "a", and an empty
     * value gives the default.
     */
    private String getValueFromKey(List<String> stringList, String key, String defaultV) {
        if(stringList != null){
            for (int itr = 0; itr < stringList.size(); itr++) {
                boolean isContain = stringList.get(itr).contains(key);
                if(isContain){
                    String value = defaultV;
                    String [] tmp = stringList.get(itr).split("=");
                    if(tmp.length > 1){
                        value = tmp[1];
                    }
                    return value;
                }
            }
        }
        return defaultV;
    }

    /**
     * When inputString contains key, the line is appended to bucket targetarray; removing the
     * bucket and adding it back at the same index keeps its position. Returns whether the line
     * matched.
     */
    private Boolean addItemToArray(String inputString, String key, int targetarray){
        Boolean isContain = false;
        isContain = inputString.contains(key);
        if(isContain) {
            List<String> tmpArr = m_sortDevListData.get(targetarray);
            tmpArr.add(inputString);
            m_sortDevListData.remove(targetarray);
            m_sortDevListData.add(targetarray, tmpArr);
        }
        return isContain;
    }

    /**
     * Puts each line into the first bucket whose key it contains anywhere, value included, so the
     * order of the checks decides ties. "Position3.DeviceName=" lands in bucket 2,
     * "Position3.DeviceType=" in 1 and "CMSChild0.MirrorCH=" in 22, while "QRCode2=xDeviceNamex"
     * lands in bucket 2, because DeviceName is checked before QRCode.
     */
    private void sortDeviceListData(String inputString){
        if(inputString == null)
            return;
        int i = 0;
        boolean isContain = false;

        // The 25 buckets are created on the first line, so overwriteDatabaseFromFile can later
        // index any of them directly.
        if(m_sortDevListData.size() == 0) {
            for(i=0; i < m_num_of_sort_item; i++)
                m_sortDevListData.add(new ArrayList<>());
        }

        // DVR_Data
        // array 0 : NumOfDevice
        if(addItemToArray(inputString, "NumOfDevice", 0))
            return;

        // array 1 : DeviceType
        if(addItemToArray(inputString, "DeviceType", 1))
            return;

        // array 2 : DeviceName
        if(addItemToArray(inputString, "DeviceName", 2))
            return;

        // array 3 : IPAddress
        if(addItemToArray(inputString, "IPAddress", 3))
            return;

        // array 4 : CtrlPort
        if(addItemToArray(inputString, "CtrlPort", 4))
            return;

        // array 5 : DataPort
        if(addItemToArray(inputString, "DataPort", 5))
            return;

        // array 6 : Username
        if(addItemToArray(inputString, "Username", 6))
            return;

        // array 7 : Password
        if(addItemToArray(inputString, "Password", 7))
            return;

        // array 8 : AutoConnect
        if(addItemToArray(inputString, "AutoConnect", 8))
            return;

        // array 9 : VideoStream
        if(addItemToArray(inputString, "VideoStream", 9))
            return;

        // array 10 : DefaultDVR
        if(addItemToArray(inputString, "DefaultDVR", 10))
            return;

        // array 11 : DefaultView
        if(addItemToArray(inputString, "DefaultView", 11))
            return;

        // array 12 : NumOfCameras
        if(addItemToArray(inputString, "NumOfCameras", 12))
            return;

        // array 14 : DeviceModel, tested before RTSP so that "DeviceModel<n>=RTSP" stays here
        if(addItemToArray(inputString, "DeviceModel", 14))
            return;

        // array 13 : RTSP, RTSPPort
        if(addItemToArray(inputString, "RTSP", 13))
            return;

        // array 15 : ONVIFPort
        if(addItemToArray(inputString, "ONVIFPort", 15))
            return;

        // array 16 : QRCode
        if(addItemToArray(inputString, "QRCode", 16))
            return;

        // multiple device part
        // array 17 : Channel
        if(addItemToArray(inputString, "Channel",17))
            return;

        // array 18 : MirrorCH
        if(addItemToArray(inputString, "Mirror32CH", 18))
            return;

        // child server part
        // array 19 : NumOfCMSChild
        if(addItemToArray(inputString, "NumOfCMSChild", 19))
            return;

        // array 20 : ServerName
        if(addItemToArray(inputString, ".ServerName", 20))
            return;

        // array 21 : ChildName
        isContain = addItemToArray(inputString, ".ChildName", 21);
        if(isContain)
            return;

        // array 22 : MirrorCH
        addItemToArray(inputString, ".MirrorCH", 22);
        if(isContain)
            return;

        // array 23 : Encryp_Conn
        addItemToArray(inputString, "Encryp_Conn", 23);
    }

    //******************************** Button Function *************************************

    //******************************** Write, Read File Function ****************************************

    private void writeToFile(String fileName, String data) {
        // Writes with the platform default charset, replacing any earlier contents. Failures are
        // only logged, and in every case the list folder is then rescanned so the media store sees
        // the file.
        File file = new File(fileName);
        FileOutputStream fOut = null;
        OutputStreamWriter osw = null;
        try {
            file.createNewFile();
            fOut = new FileOutputStream(file);
            osw = new OutputStreamWriter(fOut);
            osw.append(data);
            osw.close();
            fOut.close();

        } catch (IOException e) {
            Log.e("writeToFile", "File write failed: " + e.toString());
        }
        if (checkFileExist(getSdcardPath() + STR_DEVICE_LIST_PATH))
            rescanFolder(getSdcardPath() + STR_DEVICE_LIST_PATH);
    }

    /**
     * Passes each line to sortDeviceListData while reading and returns the whole text with "\n"
     * after each line. It returns "" when the folder is missing or the file cannot be opened or
     * read; only the folder's existence is checked up front.
     */
    private String readFromFile(String pathName, String fileName) {
        File newFile = new File(pathName);
        String sourceString = "";
        File file = new File(newFile.getPath()+"/" + fileName);
        if (newFile.exists()) {
            try {
                FileInputStream stream = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(stream);
                BufferedReader bufferedReader = new BufferedReader(isr);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sortDeviceListData(line);
                    stringBuilder.append(line + "\n");
                }

                stream.close();
                isr.close();
                return stringBuilder.toString();
            } catch (FileNotFoundException e) {
                Log.e("readFromFile", "File not found: " + e.toString());
            } catch (IOException e) {
                Log.e("readFromFile", "Can not read file: " + e.toString());
            }
        }
        return sourceString;
    }

    /**
     * Same as the folder version, but opens the content through the ContentResolver; a null stream
     * or a read failure gives "".
     */
    private String readFromFile(Uri uri) {
        String sourceString = "";
        StringBuilder stringBuilder = new StringBuilder();
        try {

            InputStream stream = getContext().getContentResolver().openInputStream(uri);
            if (stream != null) {
                BufferedReader bufferedReader = null;
                bufferedReader = new BufferedReader(new InputStreamReader(stream));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sortDeviceListData(line);
                    stringBuilder.append(line).append("\n");
                }

                stream.close();
                return stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("readFromFile", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("readFromFile", "Can not read file: " + e.toString());
        }
        return sourceString;
    }

    //******************************** Write, Read File Function  ****************************************

    //******************************* Create Folder Function ****************************************

    private void createFolder(String dirPath) {
        Log.d("createFolder","path="+dirPath);
        File file = new File(dirPath);
        if (!file.exists()) {
            if (file.mkdir() || file.isDirectory()) {
                file.setExecutable(true);
                file.setReadable(true);
                file.setWritable(true);

                try {
                    new File(file.toString() + File.separator + ".nomedia").createNewFile();
                    rescanFolder(file.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scans only the first regular file that listFiles returns.
     */
    private void refreshFolder(String dirPath) {
        File directory = new File(dirPath);
        File[] files = directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile();
            }
        });
        if (files != null && files.length > 0) {
            String[] filePaths = new String[1];
            filePaths[0] = files[0].getAbsolutePath();
            MediaScannerConnection.scanFile(m_activity, filePaths, null, null);
        }
    }

    /**
     * Passes every regular file in the folder to MediaScannerConnection.scanFile, then repeats
     * this for each subfolder. It returns at once when the folder cannot be listed.
     */
    private void rescanFolder(String dirPath) {
        File directory = new File(dirPath);
        File[] files = directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile();
            }
        });
        if (files == null) {
            return;
        }
        String[] filePaths = new String[files.length];
        for (int index = 0; index < files.length; index++) {
            filePaths[index] = files[index].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(m_activity, filePaths, null, null);

        File[] dirs = directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File dir) {
                return dir.isDirectory();
            }
        });
        if (dirs != null) {
            for (File dir : dirs) {
                rescanFolder(dir.getAbsolutePath());
            }
        }
    }

    /**
     * True for files and folders alike.
     */
    private boolean checkFileExist(String dirPath) {
        File file = new File(dirPath);
        return file.exists();
    }

    //******************************* Create Folder Function  ***************************************

    //******************************** Init Function **************************************
    private void init_Controls() {
        rotateAnimation = AnimationUtils.loadAnimation(m_activity, R.anim.rotate_animation);
        alpha = AnimationUtils.loadAnimation(m_activity, R.anim.alpha_animation);

        View mView = getView();
        if (mView == null) return;
        add_Btn = (Button) mView.findViewById(R.id.add_Btn);
        if(!ActivityCommonAction.isTablet) {
            add_Btn.getLayoutParams().width = ActivityCommonAction.DeviceList_Title_Btn_width;
            add_Btn.getLayoutParams().height = ActivityCommonAction.DeviceList_Title_Btn_height;
        }
        add_Btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        edit_Btn = (Button) mView.findViewById(R.id.edit_Btn);
        if(!ActivityCommonAction.isTablet) {
            edit_Btn.getLayoutParams().width = ActivityCommonAction.DeviceList_Title_Btn_width;
            edit_Btn.getLayoutParams().height = ActivityCommonAction.DeviceList_Title_Btn_height;
        }
        edit_Btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        import_Btn = (Button) mView.findViewById(R.id.import_Btn);
        if(!ActivityCommonAction.isTablet) {
            import_Btn.getLayoutParams().width = ActivityCommonAction.DeviceList_Title_Btn_width;
            import_Btn.getLayoutParams().height = ActivityCommonAction.DeviceList_Title_Btn_height;
        }
        import_Btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        export_Btn = (Button) mView.findViewById(R.id.export_Btn);
        if(!ActivityCommonAction.isTablet) {
            export_Btn.getLayoutParams().width = ActivityCommonAction.DeviceList_Title_Btn_width;
            export_Btn.getLayoutParams().height = ActivityCommonAction.DeviceList_Title_Btn_height;
        }
        export_Btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        export_builder = new AlertDialog.Builder(m_activity);
        import_builder = new AlertDialog.Builder(m_activity);

        Button calc_Btn = (Button) mView.findViewById(R.id.calc_Btn);
        if(!ActivityCommonAction.isTablet) {
            calc_Btn.getLayoutParams().width = ActivityCommonAction.DeviceList_Title_Btn_width;
            calc_Btn.getLayoutParams().height = ActivityCommonAction.DeviceList_Title_Btn_height;
        }
        calc_Btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        Button about_Btn = (Button) mView.findViewById(R.id.about_Btn);
        if(!ActivityCommonAction.isTablet) {
            about_Btn.getLayoutParams().width = ActivityCommonAction.DeviceList_Title_Btn_width;
            about_Btn.getLayoutParams().height = ActivityCommonAction.DeviceList_Title_Btn_height;
        }
        about_Btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        m_DevListView = (ListView) mView.findViewById(android.R.id.list);

        spinner = (Spinner) mView.findViewById(R.id.Spinner01);
        // The spinner picks the reorder destination: the order button sets from and opens the
        // dropdown, and picking another row moves row from to it. The check from != i ignores the
        // selection that setSelection(from) and adapter changes report for the source row itself.
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(from > -1 && from != i) {
                    DataBase database = new DataBase(m_activity);
                    database.InsertAfter(from, i);

                    if(ActivityCommonAction.isTablet) {
                        // 同步修改nowSelectEditDevice
                        if (nowSelectEditDevice == from) {    // nowSelectEditDevice == from
                            // Examples while editing row 2: moving 2 to 5 gives 5, and moving 2 to
                            // 1 gives 2 (i + 1). While editing row 3, moving row 5 to row 1 shifts
                            // the edited row to 4.
                            if (from < i) { // from ----> i
                                nowSelectEditDevice = i;
                            } else {        //    i -----> from
                                nowSelectEditDevice = i + 1;
                            }
                        } else if (from > nowSelectEditDevice) { // 介於中間
                            if (i < nowSelectEditDevice) {
                                nowSelectEditDevice = nowSelectEditDevice + 1;
                            } else {

                            }
                        }
                    }

                    statusInit();
                    // Reset so that createTableView reads the default flag at its new row.
                    m_defaultDevice_Index = -1;

                    // 將新排序結果印在devicelist上
                    m_device_Table = createTableView();
                    setListAdapter(m_deviceTableAdapter);

                    database.close();

                    from = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        PorterDuffColorFilter filter =
                new PorterDuffColorFilter(Color.argb(200, 73, 107, 154), PorterDuff.Mode.SRC_ATOP);

        // The button backgrounds must be StateListDrawable selectors, or these casts throw
        // ClassCastException.
        StateListDrawable sda_add_Btn = (StateListDrawable) add_Btn.getBackground();
        StateListDrawable sda_edit_Btn = (StateListDrawable) edit_Btn.getBackground();
        sda_add_Btn.setColorFilter(filter);
        sda_edit_Btn.setColorFilter(filter);

        StateListDrawable sda_import_Btn = (StateListDrawable) import_Btn.getBackground();
        StateListDrawable sda_export_Btn = (StateListDrawable) export_Btn.getBackground();
        sda_import_Btn.setColorFilter(filter);
        sda_export_Btn.setColorFilter(filter);

        StateListDrawable sda_calc_Btn = (StateListDrawable) calc_Btn.getBackground();
        sda_calc_Btn.setColorFilter(filter);

        StateListDrawable sda_about_Btn = (StateListDrawable) about_Btn.getBackground();
        sda_about_Btn.setColorFilter(filter);

        add_Btn.setOnClickListener(view -> add_Btn_Function());
        edit_Btn.setOnClickListener(view -> edit_Btn_Function());
        import_Btn.setOnClickListener(view -> import_Btn_Function());
        export_Btn.setOnClickListener(view -> export_Btn_Function());
        // Calculator and about screens are opened with a null bundle.
        calc_Btn.setOnClickListener(view -> listener.deviceListClicked(CALC_VIEW, null));
        about_Btn.setOnClickListener(view -> listener.deviceListClicked(ABOUT_VIEW, null));
    }
    //******************************** Init Function **************************************

    public void reflection_enter_dev_Btn_Function() {
        Log.i("Reflect call","Success!!");
        Context mContext = getActivity().getApplicationContext();
        DataBase db = new DataBase(mContext);
        int position = db.getDeviceIndexByName(AlarmNotifyReceiveQueue.m_current_alarm_notify.m_device_name);
        db.close();
        didSelectRowAtIndexPath(position, true);
    }

    /**
     * Posts one message per second, and MessageHandle turns each one into showAlarmNotifyMsg. It
     * stops within about a second after a pause or after a newer checkStatus call.
     */
    private void checkAlarmNotify() {
        final int generation = pollGeneration;
        while (m_isUIActive && generation == pollGeneration) {
            showAlarmNotifyMsgHandler.sendMessage(showAlarmNotifyMsgHandler.obtainMessage());
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the table holds only the multiple-device row, an alert is shown instead. Otherwise
     * database row position is overwritten from a source device before the view opens: the device
     * named in the group slot when the group has data and some named slot, or else the row after
     * position. The group is then marked "Y" and the device view is opened.
     */
    private void CreateMultipleDeviceData(int position) {
        Map<String, Object> item = (Map<String, Object>) m_device_Table.get(position);
        if (m_device_Table.size() == 1 && item.get(STR_DEVICE_NAME).equals(ActivityCommonAction.getResString(R.string.STR_MULTIPLE_DEVICE_NAME))) {
            noDVRDevice_alertDialog().show();
        } else {
            DataBase database = new DataBase(m_activity);
            MultipleDeviceData mddata = database.getMultipleDeviceData(position);

            DeviceData ddata;
                if (m_device_Table.size() > 1) {

                    if (mddata.m_have_data && !database.IsAllDeviceNameEmptyForMDG(m_group_id)) {    // check if there're multiple data first
                            // Both names first receive position; dvr_pos is then replaced by the
                            // index that the slot's device or server name resolves to.
                            int dvr_pos = m_group_id = position;
                            database.UpdateEmptyDeviceNameForMDG(m_group_id);

                            MultipleDeviceGroupData new_mdgData = database.getMultipleDeviceGroupDataByPos(m_group_id, position);
                            if("DVR/CMS Server".equals(new_mdgData.m_dev_type)) {
                                dvr_pos = database.getDeviceIndexByName(new_mdgData.m_cms_server_name);
                            }
                            else {
                                dvr_pos = database.getDeviceIndexByName(new_mdgData.m_dev_name);
                            }

                            // When the lookup gives -1, row position is left as it was.
                            if(dvr_pos != -1) {
                                ddata = database.getDeviceData(position);
                                database.copySingleDeviceData(database.getDeviceData(dvr_pos), ddata);

                                database.insertObject(position, ddata.m_dev_type, ddata.m_dev_name, "", String.valueOf(ddata.m_ctrl_port), String.valueOf(ddata.m_data_port), ddata.m_username,
                                        ddata.m_password, (ddata.m_is_default_DVR == 1 ? "Y" : "N"), ddata.m_video_stream, "64",
                                        ActivityCommonAction.STR_DEFAULT_VIEWS[1], ddata.m_server_name,
                                        (ddata.m_rtsp == true ? "Y" : "N"), String.valueOf(ddata.m_rtsp_port), ddata.m_ipcam_model, String.valueOf(ddata.m_onvif_port), "", ddata.m_mirror_64ch_string, (ddata.m_encrypt_Conn == true ? "Y" : "N") );
                            }
                    } else {
                       ddata = database.getDeviceData(position);
                        DeviceData dvr_ddata = database.getDeviceData(position+1);
                        database.copySingleDeviceData(dvr_ddata, ddata);
                        database.insertObject(position, ddata.m_dev_type, ddata.m_dev_name, "", String.valueOf(ddata.m_ctrl_port), String.valueOf(ddata.m_data_port), ddata.m_username,
                                ddata.m_password, "N", ddata.m_video_stream, "64",
                                ActivityCommonAction.STR_DEFAULT_VIEWS[1], ddata.m_server_name,
                                (ddata.m_rtsp == true ? "Y" : "N"), String.valueOf(ddata.m_rtsp_port), ddata.m_ipcam_model, String.valueOf(ddata.m_onvif_port), "", ddata.m_mirror_64ch_string, (ddata.m_encrypt_Conn == true ? "Y" : "N") );

                        // Add 75 default devices to the database if multiple switching devices is not set
                        if (database.GetMultipleDevicesGroupCount(m_group_id) == 0) {
                            // Seeds 75 slots with the source device: row id i / 4, with camera
                            // name and id both i.
                            for (int i = 0; i < 75; i++) {
                                database.addMultipleDeviceGroupObject(String.valueOf(m_group_id), ActivityCommonAction.STR_DEFAULT_VIEWS[1], String.valueOf(i/4), dvr_ddata.m_dev_name, String.valueOf(i), String.valueOf(i), dvr_ddata.m_server_name, dvr_ddata.m_dev_type, dvr_ddata.m_rtsp == true ? "Y" : "N");
                            }
                        } else {
                            // except copy of the first data, the others are empty
                            database.UpdateMDG_DeviceNameByDVR_Name(m_group_id, "", dvr_ddata.m_dev_name, dvr_ddata.m_server_name, dvr_ddata.m_dev_type, dvr_ddata.m_rtsp == true ? "Y" : "N");
                            database.UpdateMultipleDeviceGroupAllCH(m_group_id);
                        }
                    }
                    database.insertMultipleDeviceObject(m_group_id, String.valueOf(m_group_id), "Y");
                    database.close();
                    nowSelectDevice = position;
                    didSelectRowAtIndexPath(position, false);
                }
        }
    }

    /**
     * The dialog only informs the user; its OK button does nothing beyond closing it.
     */
    private AlertDialog noDVRDevice_alertDialog() {
        AlertDialog alert_Dialog = null;
        AlertDialog.Builder news_dialog = new AlertDialog.Builder(m_activity);
        news_dialog.setTitle(R.string.ALERT);
        news_dialog.setMessage(R.string.MULTIPLE_DEVICE_ALERT);
        news_dialog.setIcon(android.R.drawable.ic_dialog_info);
        news_dialog.setPositiveButton(getResources().getText(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert_Dialog = news_dialog.create();

        return alert_Dialog;
    }

    /**
     * Releases the MapCtrl objects, graphs and runner and the STUN clients, then kills the
     * process, so nothing placed after this call runs.
     */
    private void closeApp() {
        MapCtrl.DeleteObjAll();
        MapCtrl.DisconnectAllGraph();
        MapCtrl.StopRunning();
        StunClientP2PList.closeAllStunClient();
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent)
    {
        super.onActivityResult(requestCode, resultCode, returnIntent);

        switch(requestCode)
        {
            case ADD_DEVICE:
                if (resultCode == 0) {
                    return;
                }
                addTableViewItem(m_device_Table);
                break;
            case EDIT_DEVICE:
                if (resultCode == 0) {
                    return;
                }
                m_device_Table = createTableView();
                setListAdapter(m_deviceTableAdapter);
                break;
            case DEVICEVIEW:
                m_Is_Avoiding_double_Tap = true;
                if(ActivityCommonAction.isTablet){
                    nowSelectEditDevice = 1;
                }
                m_isGoToDeviceView = false;

                m_activity.stopRetryFlag = false;
                 MapCtrl.DisconnectDeviceAll();
                 MapCtrl.DeleteObjAll();
                 RTSPConnectList.closeALLRTSPLiveCH();
                VideoSynchronization.stopPutVideo();
                ONVIFDeviceProfileList.removeDeviceProfilesData();
                H264Decoder.H264Thread_Close();
                GPSReciver.GPSThread_Close();

                if(ActivityCommonAction.isTablet){
                    accessoryButtonTappedWithDBIndex(1);
                }


                break;
            default:
                if(ActivityCommonAction.isTablet){
                    nowSelectEditDevice = 1;
                }
                m_activity.stopRetryFlag = false;
                break;
        }

        // The display name is passed along, but with folderPath null overwriteDatabaseFromFile
        // reads only the URI. Any exception is rethrown unchecked out of onActivityResult.
        if (requestCode == PICK_EXTERNAL_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            if (returnIntent != null) {

                Uri importFile1;
                importFile1 =  returnIntent.getData();
                try {
                    String filePath = getFileName(importFile1);

                    AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
                    builder.setTitle(R.string.WARNING);
                    builder.setMessage(R.string.STR_OVERWRITE_DATABASE);
                    builder.setCancelable(false);
                    builder.setNegativeButton(getResources().getText(R.string.OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            overwriteDatabaseFromFile(filePath, null, importFile1);
                        }
                    });
                    builder.setPositiveButton(getResources().getText(R.string.CANCEL), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

            }
        }
    }

    /**
     * For content URIs the provider's DISPLAY_NAME is used. Otherwise, or when that lookup fails,
     * the name is the last segment of the path, so "/docs/list.txt" gives "list.txt".
     */
    private String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex != -1) {
                        result = cursor.getString(nameIndex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    //**********************************  DeviceView call from other activity function  ************************************
    public void resultFromEditDevice(int action_id, int data, int db_index){
        switch(data)
        {
            case 1:
                add_Btn.setEnabled(true);
                edit_Btn.setEnabled(true);
                if(action_id == R.id.cancel_Btn) {
                    break;
                }
                if(action_id == R.id.ok_Btn) {
                    setDefaultDevice();
                    DataBase database = new DataBase(m_activity);
                    DeviceData devData = database.getDeviceData(db_index);
                    last_dvr_name = devData.m_dev_name;
                    database.close();
                    isAutoAddDevice = false;
                }

                m_device_Table = createTableView();
                m_DevListView.setAdapter(m_deviceTableAdapter);
                m_deviceTableAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                // Both flags true means setLeaveStatus ran and no loops are running, so onResume
                // starts them again through viewWillAppear; otherwise only the edited device is
                // connected.
                if(m_stop_connect && m_isFirstRun) {
                    onResume();
                }else{
                    ActivityCommonAction.autoConnectDevice(m_activity, db_index);
                }
                break;
            case 0:
                // A cancel here moves the tablet editor back to row 1; an OK rebuilds the list
                // around the saved device.
                if(action_id == R.id.cancel_Btn){
                    add_Btn.setEnabled(true);
                    edit_Btn.setEnabled(true);
                    nowSelectEditDevice = 1;
                    m_deviceTableAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                }
                if(action_id == R.id.ok_Btn){
                    add_Btn.setEnabled(true);
                    edit_Btn.setEnabled(true);

                    DataBase database = new DataBase(m_activity);
                    DeviceData devData = database.getDeviceData(db_index);
                    last_dvr_name = devData.m_dev_name;
                    database.close();
                    setDefaultDevice();
                    m_device_Table = createTableView();
                    m_DevListView.setAdapter(m_deviceTableAdapter);

                }

                if(m_stop_connect && m_isFirstRun) {
                    onResume();
                }

                break;
        }
    }

    /**
     * Two database rows means the multiple-device row plus one device, so that device at index 1
     * becomes the default in memory and in the database.
     */
    private void setDefaultDevice()
    {
        boolean isSelectedDV = false;
        DataBase database = new DataBase(m_activity);
        // 如果是選擇之後剩1台，預設該台為default裝置
        int device_count = database.GetDevicesCount();
        if(device_count == 2){
            isSelectedDV = true;
            m_defaultDevice_Index = 1;

            // update db
            database.UpdateDefaultDVR(1, isSelectedDV);
        }
        database.close();
    }

    /**
     * The result always ends in "/". From API 30 it is the app's own external files folder, or its
     * internal files folder when storage is not mounted; below that it is the shared storage root,
     * or "/sdcard/".
     */
    private String getSdcardPath() {
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return getContext().getExternalFilesDir(null).toString() + "/";
            } else {
                return getContext().getFilesDir().toString() + "/";
            }
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return Environment.getExternalStorageDirectory().toString() + "/";
            } else {
                return "/sdcard/";
            }
        }
    }

    /**
     * The result of renameTo is not checked; when it fails, the old folder stays where it was.
     */
    private void moveFileDirectory(String oldDirectoryPath, String newDirectoryPath) {
        File oldDirectory = new File(getSdcardPath() + oldDirectoryPath);
        File newDirectory = new File(getSdcardPath() + newDirectoryPath);

        // Change the name of the old directory to the new directory
        oldDirectory.renameTo(newDirectory);
    }

    //**********************************  Permission function  ************************************
    private void checkPermission() {
        checkAndRequestPermissions();
    }

    private void requestManageExternalStoragePermission() {
        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION",
                Uri.parse("package:" + requireContext().getPackageName()));
        startActivityForResult(intent, PREMISSSION_REQUEWT);
    }

    /**
     * Returns true when a request was started and false when everything was already granted.
     */
    private boolean checkAndRequestPermissions() {
        List<String> permissionsNeeded = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add("android.permission.CAMERA");
        }
        if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add("android.permission.RECORD_AUDIO");
        }
        if (Build.VERSION.SDK_INT >= 33
                && ContextCompat.checkSelfPermission(m_activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add("android.permission.POST_NOTIFICATIONS");
        }
        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(m_activity, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 1);
            return true;
        }
        return false;
    }

    /**
     * Also checks the storage permissions. From API 30 it adds the all-files settings action when
     * the app is not the storage manager, and below API 30 it adds the write permission a second
     * time when that is missing.
     */
    private boolean checkAndRequestPermissions(int requestCode) {
        List<String> permissionsNeeded = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add("android.permission.CAMERA");
        }
        if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add("android.permission.RECORD_AUDIO");
        }
        if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                permissionsNeeded.add("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
            }
        } else if (ContextCompat.checkSelfPermission(m_activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (Build.VERSION.SDK_INT >= 33
                && ContextCompat.checkSelfPermission(m_activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add("android.permission.POST_NOTIFICATIONS");
        }
        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(m_activity, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 1);
            return true;
        }
        return false;
    }

    /**
     * Retry runs the request again; Cancel just closes the dialog.
     */
    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(requireContext())
                .setTitle("Permission Denied")
                .setMessage("Required permissions are not granted. The operation cannot proceed. Do you want to try again?")
                .setPositiveButton("Retry", (dialog, which) -> checkAndRequestPermissions())
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Created in initAfterActivityCreated after m_device_Table exists, and reused whenever the
     * table is rebuilt.
     */
    private MyAdapter m_deviceTableAdapter;
    /**
     * Reads the static m_device_Table on every call, so a replaced table shows up at the next
     * refresh without a new adapter.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return m_device_Table.size();
        }

        @Override
        public Object getItem(int arg0) {
            return m_device_Table.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Reuses a row's holder when one exists. Each bind recomputes the row color, the buttons
         * shown for the mode, the name (with the default prefix) and the state icon, and attaches
         * new listeners that capture this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.devicelist2, null);
                // The holder goes through the shared field List, which each bind reassigns before
                // using it.
                List = new DeviceList_contents();
                List.m_Device_State = (ImageView) convertView.findViewById(R.id.DeviceState);
                if(!ActivityCommonAction.isTablet){
                    List.m_Device_State.getLayoutParams().width = ActivityCommonAction.DeviceList_state_icon_width_size;
                    List.m_Device_State.getLayoutParams().height = ActivityCommonAction.DeviceList_state_icon_height_size;
                }

                List.m_List_color = (LinearLayout) convertView.findViewById(R.id.LinearLayout01);
                List.m_List_color.getLayoutParams().height = ActivityCommonAction.DeviceList_Table_height;

                List.m_enterDeviceView_Btn = (Button) convertView.findViewById(R.id.enterDeviceView_Btn);
                if(!ActivityCommonAction.isTablet){
                    List.m_enterDeviceView_Btn.getLayoutParams().width = ActivityCommonAction.DM_WIDTH * 2 / 3;
                    List.m_enterDeviceView_Btn.getLayoutParams().height = ActivityCommonAction.DeviceList_Table_height;
                }

                List.m_enterEditDevice_Btn = (ImageButton) convertView.findViewById(R.id.enterEditDevice_Btn);
                if(!ActivityCommonAction.isTablet){
                    List.m_enterEditDevice_Btn.getLayoutParams().width = ActivityCommonAction.DeviceList_icon_size;
                    List.m_enterEditDevice_Btn.getLayoutParams().height = ActivityCommonAction.DeviceList_icon_size;
                }

                List.m_deleteState_Btn = (ImageButton) convertView.findViewById(R.id.DeleteState);
                if(!ActivityCommonAction.isTablet){
                    List.m_deleteState_Btn.getLayoutParams().width = ActivityCommonAction.DeviceList_icon_size;
                    List.m_deleteState_Btn.getLayoutParams().height = ActivityCommonAction.DeviceList_icon_size;
                }

                List.m_delete_Btn = (Button) convertView.findViewById(R.id.delete_Btn);
                if(!ActivityCommonAction.isTablet){
                    List.m_delete_Btn.getLayoutParams().width = ActivityCommonAction.DeviceList_Delete_icon_width_size;
                    List.m_delete_Btn.getLayoutParams().height = ActivityCommonAction.DeviceList_Delete_icon_height_size;
                }

                convertView.setTag(List);
            } else {
                List = (DeviceList_contents) convertView.getTag();
            }
            // Blue marks the row being opened, and translucent purple the tablet row being edited
            // in list mode; -1 is 0xFFFFFFFF, plain white.
            if (nowSelectDevice == position && nowSelectDevice != -1) {
                List.m_List_color.setBackgroundColor(0xff0000ff);
            }else if(ActivityCommonAction.isTablet && nowSelectEditDevice == position && nowSelectEditDevice != -1 && m_mode.equals(DeviceListMode.ListMode)) {//平板編輯列表可跟著顯示目前編輯哪個device
                List.m_List_color.setBackgroundColor(0x7F663FFF);
            }else {
                List.m_List_color.setBackgroundColor(-1);
            }

            if (m_mode.equals(DeviceListMode.EditMode)) {
                List.m_deleteState_Btn.setVisibility(View.VISIBLE);
                // The delete button of row 0 is disabled while row 0's delete is revealed, so the
                // multiple-device row cannot be deleted.
                List.m_delete_Btn.setEnabled(!(position == 0 && rotate_num == position));
                // The revealed row spins its toggle, hides the order button and shows a red-tinted
                // delete button that fades in.
                if (rotate_mode == true && rotate_num == position) {
                    List.m_deleteState_Btn.setAnimation(rotateAnimation);
                    List.m_deleteState_Btn.startAnimation(rotateAnimation);
                    rotateAnimation.setFillAfter(true);
                    List.m_enterEditDevice_Btn.setVisibility(View.GONE);

                    PorterDuffColorFilter filter =
                            new PorterDuffColorFilter(Color.argb(200, 255, 0, 0), PorterDuff.Mode.SRC_ATOP);
                    StateListDrawable sda_delete_Btn = (StateListDrawable) List.m_delete_Btn.getBackground();
                    sda_delete_Btn.setColorFilter(filter);

                    List.m_delete_Btn.setVisibility(View.VISIBLE);
                    List.m_delete_Btn.setAnimation(alpha);
                    List.m_delete_Btn.startAnimation(alpha);

                } else {
                    List.m_deleteState_Btn.clearAnimation();

                    List.m_delete_Btn.clearAnimation();
                    List.m_delete_Btn.setVisibility(View.GONE);

                    List.m_enterEditDevice_Btn.setVisibility(View.VISIBLE);
                }
            } else {
                List.m_enterEditDevice_Btn.setVisibility(View.VISIBLE);

                List.m_deleteState_Btn.clearAnimation();
                List.m_deleteState_Btn.setVisibility(View.GONE);


                List.m_delete_Btn.clearAnimation();
                List.m_delete_Btn.setVisibility(View.GONE);
            }

            // Tapping the revealed row's toggle hides it again, and tapping another row moves the
            // reveal there, so at most one row is revealed.
            OnClickListener addListener = v -> {
                if (rotate_num != position) {
                    rotate_mode = true;
                    rotate_num = position;
                } else {
                    rotate_mode = false;
                    rotate_num = -1;
                }
                m_deviceTableAdapter.notifyDataSetChanged();
            };

            // In list mode a single tap opens the device view, with row 0 first rebuilding its
            // group data. In edit mode, with no delete revealed, a tap sets the default when none
            // exists or clears it on the default row, and is ignored on other rows while a default
            // exists. Every edit-mode tap hides the revealed delete.
            OnClickListener enterDeviceListener = v -> {
                if (m_mode.equals(DeviceListMode.ListMode)) {
                    if (m_Is_Avoiding_double_Tap) {
                        m_Is_Avoiding_double_Tap = false;
                        if (position == 0) {
                            CreateMultipleDeviceData(position);
                        } else {
                            nowSelectDevice = position;
                            didSelectRowAtIndexPath(position, false);
                        }
                    }
                } else {
                    if (rotate_mode == false) {
                        if (m_defaultDevice_Index == -1) {
                            m_defaultDevice_Index = position;
                            updateDefaultDevice(m_defaultDevice_Index);
                        } else if (m_defaultDevice_Index == position) {
                            updateDefaultDevice(m_defaultDevice_Index);
                            m_defaultDevice_Index = -1;
                        }
                    }
                    rotate_mode = false;
                    rotate_num = -1;
                    m_deviceTableAdapter.notifyDataSetChanged();
                }
            };

            // In list mode this opens the editor. In edit mode it makes the row the reorder source
            // and opens the spinner so the user can pick where it goes.
            OnClickListener editDeviceListener = v -> {
                if (m_mode.equals(DeviceListMode.ListMode)) {
                    if(ActivityCommonAction.isTablet){
                        nowSelectEditDevice = position;
                        m_deviceTableAdapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                    }
                    accessoryButtonTappedWithDBIndex(position);
                } else {
                    from = position;
                    adapter.notifyDataSetChanged();
                    spinner.setSelection(from);
                    spinner.performClick();
                }
            };

            // The button is disabled first so a second tap cannot delete again. On a tablet,
            // deleting at or above the edited row shifts that row down, with a floor of 1: editing
            // 3 and deleting 2 gives 2, and editing 1 and deleting 1 gives 0 and then 1.
            OnClickListener deleteListener = new OnClickListener() {
                public synchronized void onClick(View arg) {
                    arg.setEnabled(false);
                    if(ActivityCommonAction.isTablet){
                        if(position <= nowSelectEditDevice) {
                            nowSelectEditDevice = nowSelectEditDevice - 1;
                            if(nowSelectEditDevice == 0){
                                nowSelectEditDevice = 1;
                            }
                        }
                    }
                    commitDelete(position);
                }
            };

            // The state value must be an Integer drawable id, as createTableView and
            // updateTableViewConnectState store it.
            List.m_Device_State.setBackgroundResource((Integer) (((Map<String, Object>) m_device_Table.get(position)).get(STR_DEVICE_STATE)));

            if(m_defaultDevice_Index == position && m_defaultDevice_Index != -1){
                List.m_enterDeviceView_Btn.setText(STR_DEFAULT_DEVICE + (((Map<String, Object>) m_device_Table.get(position)).get(STR_DEVICE_NAME)));
            }else {
                List.m_enterDeviceView_Btn.setText((String) (((Map<String, Object>) m_device_Table.get(position)).get(STR_DEVICE_NAME)));
            }

            if (m_mode.equals(DeviceListMode.EditMode)) {
                List.m_enterEditDevice_Btn.setImageResource(R.drawable.order);
            } else {
                List.m_enterEditDevice_Btn.setImageResource(R.drawable.enter_edit_device);
            }

            // multiple device
            if(position == 0){
                List.m_enterEditDevice_Btn.setVisibility(View.GONE);
            }

            List.m_deleteState_Btn.setOnClickListener(addListener);
            List.m_enterDeviceView_Btn.setOnClickListener(enterDeviceListener);
            List.m_enterEditDevice_Btn.setOnClickListener(editDeviceListener);
            List.m_delete_Btn.setOnClickListener(deleteListener);

            // After a tablet import, the first bind of the edited row runs its edit listener once
            // with a null view, which the listener never reads, so the editor reopens on the
            // imported data.
            if(ActivityCommonAction.isTablet){
                if(m_need_to_update_editDevice == true){
                    if(nowSelectEditDevice == position){
                        editDeviceListener.onClick(null);
                        m_need_to_update_editDevice = false;
                    }
                }
            }

            return convertView;
        }
    }

    /**
     * View holder for one row, stored in the row view's tag.
     */
    private class DeviceList_contents {
        private ImageView m_Device_State;
        private LinearLayout m_List_color;
        private Button m_enterDeviceView_Btn;
        private ImageButton m_enterEditDevice_Btn;
        private ImageButton m_deleteState_Btn;
        private Button m_delete_Btn;
    }

    /**
     * Holds the activity only weakly and does nothing once it is gone. Each message recomputes the
     * online icons on the handler's looper and refreshes the list.
     */
    private static class AutoConnectMessageHandle extends Handler {
        private final WeakReference<DeviceActivity> mActivity;

        AutoConnectMessageHandle(DeviceActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DeviceActivity activity = mActivity.get();
            if (activity != null) {
                activity.deviceListFragment.updateTableViewConnectState(m_device_Table);
                activity.deviceListFragment.m_deviceTableAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds the activity only weakly; each message passes the activity, 3 and
     * REFLECTION_FUNCTION_NAME to showAlarmNotifyMsg.
     */
    private static class MessageHandle extends Handler {
        private final WeakReference<DeviceActivity> mActivity;

        MessageHandle(DeviceActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DeviceActivity activity = mActivity.get();
            if (activity != null) {
                ActivityCommonAction.showAlarmNotifyMsg(activity, 3, REFLECTION_FUNCTION_NAME);
            }
        }
    }

    /**
     * Rows of the import browser for one folder. The constructor copies the items and refreshes
     * m_filename_list for that folder.
     */
    class PathAdapter extends RecyclerView.Adapter<PathAdapter.ViewHolder>{
        List<FileItem> dirList;
        View listView;
        View last_listView;

        public PathAdapter(List<FileItem> fileItem, File filed){
            dirList = new ArrayList<>();
            dirList.addAll(fileItem);
            m_filename_list = getFilenameList(filed.getPath());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_view, parent, false);
            listView = view;
            ViewHolder holder = new ViewHolder(listView);
            Log.i("path","call times count   get position clicked => "+holder.getAdapterPosition());

            return holder;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onBindViewHolder(@NonNull PathAdapter.ViewHolder holder, int position) {
            holder.folder_name.setText(dirList.get(position).getName());

            // check file exist or is Directory
            if(dirList.get(position).isFolder()){
                holder.folder_icon.setImageResource(R.drawable.folder_icon);
            }
            else if(dirList.get(position).isDeviceList()) {
                holder.folder_icon.setImageResource(R.drawable.device_list);
            }

        }
        @Override
        public int getItemCount() {
            return dirList.size();
        }

        /**
         * Paints the last pressed row white when one has been recorded.
         */
        public void setLast_press_View(){
            if(last_listView == null)
                return;

            last_listView.setBackgroundColor(Color.WHITE);
        }

        protected class ViewHolder extends RecyclerView.ViewHolder{
            private final ImageView folder_icon;
            private final TextView folder_name;
            private ViewHolder(View view){  //layout定義viewheader變數
                super(view);
                folder_icon = (ImageView)view.findViewById(R.id.fd_Icon1);
                folder_name = (TextView)view.findViewById(R.id.folder_tv);

                // A long press shares a file through FileProvider with read and write grants. A
                // folder is ignored but the press still counts as handled, while a missing path
                // shows a toast and is not handled.
                view.setOnLongClickListener(new View.OnLongClickListener(){
                    @Override
                    public boolean onLongClick(View v) {
                        // long click and share file
                        final String selectedText = folder_name.getText().toString();
                        File path = new File(dirList.get(getAdapterPosition()).getPath());
                        Log.d("FileSharing", "Full path: " + path.getAbsolutePath());

                        if (!path.exists()) {
                            Toast.makeText(m_activity, "File does not exist", Toast.LENGTH_SHORT).show();
                            return false;
                        }

                        // only files are shared, directories are ignored
                        if (!path.isDirectory()) {
                            Uri fileUri = FileProvider.getUriForFile(m_activity.getApplicationContext(), "fingercms.tw.com.deeplet.provider", path);

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("*/*");
                            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivity(Intent.createChooser(intent, "Share files"));
                        }
                        return true;

                    }
                });


                // Tapping a folder lists it. Tapping a file whose extension is not "video" asks
                // before overwriting the database; OK takes the name at m_fileList_index and the
                // folder from the path label. On a tablet it also sets the flag that reopens the
                // editor at the next bind.
                view.setOnClickListener(new View.OnClickListener(){
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onClick(View v) {
                        // onClick event for show next directory
                        m_fileList_index = -1;
                        int position = getAdapterPosition();
                        File check = new File(dirList.get(position).getPath());
                        int k = check.getName().lastIndexOf('.');
                        String getFileExt = check.getName().substring(k+1);
                        if(check.isDirectory()){
                            File folder = new File(dirList.get(position).getPath());
                            listFile(folder);

                        }else{
                            // The file is taken from the rows shown, folders included.
                            if(!getFileExt.equals("video")){
                                m_fileList_index = position;
                                AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
                                builder.setTitle(R.string.WARNING);
                                builder.setMessage(R.string.STR_OVERWRITE_DATABASE);
                                builder.setCancelable(false);
                                builder.setNegativeButton(getResources().getText(R.string.OK), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        String filePath = null, folderPath = null;
                                        filePath = dirList.get(m_fileList_index).getName();
                                        folderPath = current_dirPath_txtView.getText().toString();

                                        if((filePath != null) && (!filePath.isEmpty())) {
                                            overwriteDatabaseFromFile(filePath, folderPath, null);
                                            if(ActivityCommonAction.isTablet) {
                                                m_need_to_update_editDevice = true;
                                            }
                                        }
                                    }
                                });
                                builder.setPositiveButton(getResources().getText(R.string.CANCEL), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                });
                                builder.show();
                            }
                        }

                    }
                });


                // Grays the row while pressed and restores the list selector on release or cancel.
                // Returning false leaves the event unconsumed, so the click and long-click
                // listeners still fire.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // onClick event on press
                                v.setBackgroundColor(ContextCompat.getColor(m_activity, com.google.android.gms.base.R.color.common_google_signin_btn_text_light_disabled));
                                break;

                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                v.setBackgroundResource(android.R.drawable.list_selector_background);
                                break;
                        }
                        return false;
                    }
                });


            }
        }
    }
}
