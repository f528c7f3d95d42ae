/*
 * Lets the user browse a storage folder, mark files, and either return their absolute paths to the
 * calling activity or share them as content URIs. fill lists a folder into FileItems, with folders
 * first and then files, each group sorted, and hands them to a new FileRecyclerViewAdapter. A
 * click on a folder descends into it; a click on a file toggles it in selectedFilesList and its
 * URI in shareFileList, which are updated together. Back walks up one folder per press and closes
 * with RESULT_CANCELED past the start folder. A swipe deletes a file after confirmation, and a
 * background loop posts to a Handler once a second while m_checking is true.
 */
package jalronia.tw.com.deeplet;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileChooser extends BaseActivity implements FileRecyclerViewAdapter.OnItemClickListener {
    /**
     * The string spells the name of the public method reflection_back_Btn_Function in this class
     * and is passed with UNREGISTER on every poll tick, so the two names must match.
     */
    private static final String REFLECTION_FUNCTION_NAME = "reflection_back_Btn_Function";
    private static final int UNREGISTER = 3;
    private ListView m_ListView;
    private File currentDir;
    private FileArrayAdapter adapter;
    private TextView folderTitle_tv;
    private TextView item_size_tv;
    private Button back_btn;
    private ImageButton fb_shareBtn;
    private Button ok_btn;
    /**
     * Absolute paths of the marked files, returned as the result. It stays null until onCreate
     * assigns it after the first fill, so that first listing marks nothing.
     */
    private ArrayList<String> selectedFilesList = null;

    /**
     * Holds a content URI for each marked path; onFileClick and onDeleteClick add and remove
     * entries in both lists together.
     */
    private ArrayList<Uri> shareFileList = null;
    /**
     * Holds the same FileItems in the same order as the adapter's list, but as a separate list, so
     * onDeleteClick must remove from both to keep positions aligned.
     */
    private ArrayList<FileItem> currentFileList = null;
    /**
     * Null until the first folder is entered; the back button reads it only when folderLayerCount
     * is above zero.
     */
    private String currentPathString;
    /**
     * Depth below the start folder; 0 means the start folder is shown.
     */
    private int folderLayerCount = 0;
    private String KEY_SelectedFileStringList = "SelectedFileStringList";

    /**
     * While true, the polling thread keeps posting one message per second; clearing it ends the
     * loop after its current sleep.
     */
    private boolean m_checking;
    /**
     * Each checkStatus call increments this, and a loop whose captured value no longer matches
     * stops after its current sleep.
     */
    private volatile int pollGeneration;
    RecyclerView recyclerView;
    FileRecyclerViewAdapter fileRecyclerViewAdapter;
    /**
     * The no-argument Handler is tied to the thread that builds the activity, so
     * showAlarmNotifyMsg runs there; the message contents are not read.
     */
    Handler showAlarmNotifyMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ActivityCommonAction.showAlarmNotifyMsg(FileChooser.this,
                    UNREGISTER, REFLECTION_FUNCTION_NAME);
        }
    };

    @Override
    int getLayoutResId() {
        return R.layout.filebrowser;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCommonAction.AppInit(this);
        init_Controls();
        m_checking = true;
        checkStatus();
        // Must exist before fill runs, because fill clears and refills it.
        currentFileList = new ArrayList<>();
        // Every path from getSdcardPath ends with '/', unlike the paths that folder items later
        // supply.
        currentDir = new File(getSdcardPath());
        fill(currentDir);
        selectedFilesList = new ArrayList<String>();
        shareFileList = new ArrayList<Uri>();
    }

    private void init_Controls() {
        m_ListView = (ListView) findViewById(android.R.id.list);
        back_btn = (Button) findViewById(R.id.fb_back);
        fb_shareBtn = (ImageButton) findViewById(R.id.fb_shareBtn);
        ok_btn = (Button) findViewById(R.id.fb_ok);
        // On phones, all three buttons get the same fixed height from ActivityCommonAction.
        if(!ActivityCommonAction.isTablet) {
            back_btn.getLayoutParams().height = ActivityCommonAction.back_Btn_height_size;
            fb_shareBtn.getLayoutParams().height = ActivityCommonAction.back_Btn_height_size;
            ok_btn.getLayoutParams().height = ActivityCommonAction.back_Btn_height_size;
        }
        // The cast requires the button's background to be a StateListDrawable; any other drawable
        // type throws ClassCastException here.
        StateListDrawable background = (StateListDrawable) back_btn.getBackground();
        // A blue tint at alpha 200 of 255; SRC_ATOP paints it only over the drawable's own pixels,
        // so transparent areas stay clear. The same filter is applied to the OK button.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.argb(200, 73, 107, 154),
                PorterDuff.Mode.SRC_ATOP);
        background.setColorFilter(filter);
        ((StateListDrawable) ok_btn.getBackground()).setColorFilter(filter);

        folderTitle_tv = (TextView)  findViewById(R.id.FolderTitle);
        item_size_tv     = (TextView) findViewById(R.id.itemSize);
        recyclerView = findViewById(R.id.recyclerViewList);

        // 返回前一目錄
        back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The count is lowered first. A negative result means the start folder was already
                // showing, so the count is reset and the activity closes.
                folderLayerCount--;
                // 返回前一目錄
                if (folderLayerCount < 0) {
                    folderLayerCount = 0;
                    back_Btn_Function();
                }
                // 返回主目錄
                else {
                    // Drops the last path segment. Example: from the start folder, entering
                    // "Movies" sets the path to <start>/Movies at depth 1. Back gives depth 0 and
                    // the path <start>, and fill then titles it "sdcard".
                    int forwardIndex = currentPathString.lastIndexOf("/");
                    currentPathString = currentPathString.substring(0, forwardIndex);
                    currentDir = new File(currentPathString);
                    fill(currentDir);
                }
            }
        });

        // 確認所選的影音檔
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any marked name ends in .mp4, the user must confirm first. Cancelling leaves
                // the activity open with the selection unchanged.
                if(checkMP4Files(selectedFilesList)){
                    showWarningDialog();
                }
                else{
                    finishFilesSelect();
                }
            }
        });

        // 分享所選檔案
        fb_shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Polling stops before the chooser opens, and onResume restarts it when the user
                // returns.
                m_checking = false;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("*/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,shareFileList);
                // setFlags replaces every flag, granting the receiving app read and write access
                // to the listed URIs.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION  | Intent.FLAG_GRANT_WRITE_URI_PERMISSION) ;
                startActivity(Intent.createChooser(intent,"Share files"));
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setupItemTouchHelper();

    }

    /**
     * Matches names ending in ".mp4" in any case, the same as filterMP4Files; null entries are
     * skipped.
     */
    public boolean checkMP4Files(ArrayList<String> selectedFilesList){
        // Returns at the first match; an empty list gives false.
        for (String name: selectedFilesList) {
            if (name == null)
                continue;

            if (name.toLowerCase().endsWith(".mp4")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes null entries as well as .mp4 names. Example: ["a.MP4", null, "b.h264"] becomes
     * ["b.h264"]. A null list is left as it is.
     */
    public void filterMP4Files(ArrayList<String> selectedFilesList){
        if (selectedFilesList == null)
            return;

        selectedFilesList.removeIf(name -> {
            if (name == null){
                return true;
            }

            if (!name.isEmpty() && name.toLowerCase().endsWith(".mp4")){
                return true;
            }

            return false;
        });
    }

    /**
     * Only the positive button filters the list and finishes; the negative button just closes the
     * dialog.
     */
    private void showWarningDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.STR_ALERT_MSG_INVALID_FILE_INCLUDED)
                .setMessage(R.string.STR_ALERT_MSG_FILE_WILL_BE_IGNORE)
                .setPositiveButton(R.string.check_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        filterMP4Files(selectedFilesList);
                        finishFilesSelect();
                    }
                })
                .setNegativeButton(R.string.CANCEL, null)
                .show();
    }

    /**
     * Stops polling, then returns RESULT_OK with the path list under KEY_SelectedFileStringList;
     * the list may be empty.
     */
    private void finishFilesSelect() {
        m_checking = false;
        Intent data = new Intent();
        data.putStringArrayListExtra(KEY_SelectedFileStringList, selectedFilesList);
        setResult(RESULT_OK, data);
        finish();
    }

    // 取得目前sdcard目錄路徑
    public String getSdcardPath() {
        // Android 11 以上使用應用程式私有的外部存儲路徑, 例如getExternalFilesDir()
        String sdcard_path = "";
        // On API 30 and above, uses the app-specific external folder when storage is mounted, else
        // the internal files folder. Older versions use the shared external storage root or a
        // fixed fallback.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                sdcard_path = getExternalFilesDir(null).toString() + '/';
            else
                sdcard_path = getFilesDir().toString() + '/';
        }
        else if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            sdcard_path = Environment.getExternalStorageDirectory().toString() + '/';
        }
        else
            sdcard_path = "/sdcard/";
        return sdcard_path;
    }

    // 關閉影音選擇Activity
    private void back_Btn_Function() {
        // Stops polling before closing so the loop does not keep posting for a finished activity.
        m_checking = false;
        setResult(RESULT_CANCELED);
        finish();
    }

    // 獲取目錄底下 檔案/目錄 資訊
    private void fill(File pDir){
        // Holds the marked state of the file being added in each loop pass.
        boolean bSelected = false;
        // listFiles returns null when pDir cannot be listed. The loop then throws
        // NullPointerException, which the empty catch absorbs, leaving an empty list and "0
        // items".
        File[] dirs = pDir.listFiles();
        // At depth 0 the header reads "sdcard" whatever the real folder name is.
        if(folderLayerCount == 0){
            folderTitle_tv.setText("sdcard");
        }
        else{
            folderTitle_tv.setText(pDir.getName());
        }
        this.setTitle("Current Dir: "+pDir.getName());
        List<FileItem> FolderList = new ArrayList<FileItem>();
        List<FileItem> fileList = new ArrayList<FileItem>();

        // Counts only entries that pass the hidden-name checks, because continue skips the
        // increment. Example: "a.h264", ".nomedia" and "Sub" give 2.
        int counts = 0;
        try{
            for(File file : dirs){
                Date lastModDate = new Date(file.lastModified());
                // 將lastModDate轉成文字類型
                DateFormat formater = DateFormat.getDateTimeInstance();
                String date_filemodify = formater.format(lastModDate);
                if(file.isDirectory()){
                    if(file.getName().startsWith("."))
                        continue;
                    // A subfolder's count uses the raw listing, so hidden entries inside it are
                    // included.
                    File[] fbuf = file.listFiles();
                    int buf = 0;
                    if(fbuf != null){
                        buf = fbuf.length;
                    }
                    else
                        buf = 0;
                    String num_item = String.valueOf(buf);
                    // Zero reads "0 item", and any other count gets "items", so 1 reads "1 items".
                    if(buf == 0){
                        num_item = num_item + " item";
                    }
                    else
                        num_item = num_item + " items";

                    FolderList.add(new FileItem(file.getName(),num_item,date_filemodify,file.getAbsolutePath(),"folder_icon"));
                }
                else{
                    if (file.getName().startsWith("."))
                        continue;

                    String absPath = file.getAbsolutePath();
                    // Matching by absolute path restores marks when the user comes back to a
                    // folder.
                    if (selectedFilesList != null)
                        bSelected = selectedFilesList.contains(absPath);
                    else
                        bSelected = false;

                    // Unlike the .mp4 check, this suffix test is case-sensitive, so "clip.H264"
                    // gets the device_list icon.
                    if ((file.getName().endsWith(".h264")) || (file.getName().endsWith(".h265")) || (file.getName().endsWith(".video"))) {
                        fileList.add(new FileItem(file.getName(), file.getAbsolutePath(), "h264_icon", bSelected));
                    }
                    else{
                        fileList.add(new FileItem(file.getName(),file.getAbsolutePath(), "device_list", bSelected));
                    }
                }
                counts++;
            }
        } catch(Exception e)
        {
        }
        // Each group is ordered by FileItem's own compareTo, and folders are placed ahead of
        // files.
        Collections.sort(FolderList);
        Collections.sort(fileList);
        FolderList.addAll(fileList);

        // 與畫面列表的位置一致
        currentFileList.clear();
        currentFileList.addAll(FolderList);

        String item_count = String.valueOf(counts) + " items";
        item_size_tv.setText(item_count);
        // The adapter keeps FolderList itself, so its removeItem changes that list and not
        // currentFileList.
        fileRecyclerViewAdapter = new FileRecyclerViewAdapter(FolderList, this);
        recyclerView.setAdapter(fileRecyclerViewAdapter);
    }

    /**
     * Public wrapper whose name matches REFLECTION_FUNCTION_NAME; it closes the activity with
     * RESULT_CANCELED.
     */
    public void reflection_back_Btn_Function()
    {
        back_Btn_Function();
    }

    private void checkStatus() {
        // The count is raised before the new thread starts, so earlier loops see a mismatch on
        // their next check.
        pollGeneration++;
        Thread checkAlarmNotifyThread = new Thread() {
            @Override
            public void run() {
                checkAlarmNotify();
            }
        };
        checkAlarmNotifyThread.start();
    }

    private void checkAlarmNotify() {
        // Posts one message per second until m_checking turns false or a later checkStatus call
        // starts a new loop.
        final int generation = pollGeneration;
        while (m_checking && generation == pollGeneration) {
            showAlarmNotifyMsgHandler.sendMessage(showAlarmNotifyMsgHandler.obtainMessage());
            try {
                // An interrupt is only logged; the loop goes on while the conditions still hold.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Either orientation restarts the polling when it is not already running.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !m_checking) {
            m_checking = true;
            checkStatus();
        }

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !m_checking) {
            m_checking = true;
            checkStatus();
        }
    }

    /**
     * The polling loop ends after its current sleep.
     */
    @Override
    protected void onPause() {
        super.onPause();
        m_checking = false;
    }

    /**
     * When ActivityCommonAction.m_deviceView is set, leaving this screen cancels any open
     * push-alarm dialog. It cancels the alarm notification while the queue is CHECKING, switches
     * the device view to its list and closes this activity with RESULT_CANCELED.
     */
    protected void onStop() {
        super.onStop();
        if (ActivityCommonAction.m_deviceView != null) {
            AlertDialog pushAlarmDialog = ActivityCommonAction.getPushAlarmDialog();
            if (pushAlarmDialog != null && pushAlarmDialog.isShowing()) {
                pushAlarmDialog.cancel();
                if (AlarmNotifyReceiveQueue.m_check_state == AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.CHECKING) {
                    NotificationManager notifiManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationService.cancelAlarmNotify(notifiManager);
                }
            }
            ActivityCommonAction.m_deviceView.gotoDeviceList();
            back_Btn_Function();
        }
    }

    /**
     * onCreate has already set m_checking, so the first resume does not start a second loop; later
     * resumes after a pause do restart it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!m_checking) {
            m_checking = true;
            checkStatus();
        }
    }

    @Override
    public  void onFileClick(View v, int position, FileItem item) {
        // fill runs before currentPathString is updated; fill does not read it.
        if (item.isFolder()) {
            currentDir = new File(item.getPath());
            folderLayerCount++;
            fill(currentDir);
            currentPathString = item.getPath();
        }
        else {
            // This matches the string fill stored from getAbsolutePath as long as currentDir is
            // absolute, so contains and remove find the same entry.
            String sub_path = currentDir.getAbsolutePath() + "/" + item.getName();
            File file = new File(currentDir, item.getName());

            // Null only before onCreate assigns the list; clicks are ignored then.
            if (selectedFilesList != null) {
                if (selectedFilesList.contains(sub_path)) { // delete from selected_list
                    selectedFilesList.remove(sub_path);

                    // Note: The shared files need as Content URIs.
                    Uri content = FileProvider.getUriForFile(this, "fingercms.tw.com.deeplet.provider", file);
                    // Removal works because a new URI for the same file compares equal to the
                    // stored one.
                    shareFileList.remove(content);

                    // Background colour marks the state: white for unmarked, blue for marked.
                    v.setBackgroundColor(Color.WHITE);
                    item.setSelected(false);
                } else {
                    selectedFilesList.add(sub_path);

                    // Note: The shared files need as Content URIs.
                    Uri content = FileProvider.getUriForFile(this, "fingercms.tw.com.deeplet.provider", file);
                    shareFileList.add(content);

                    v.setBackgroundColor(Color.BLUE);
                    item.setSelected(true);
                }
            }
        }
    }
    @Override
    public void onDeleteClick(int position) {
        // The position must index currentFileList exactly as it indexes the adapter, which holds
        // only while both lists are changed together.
        FileItem item = currentFileList.get(position);
        File file = new File(item.getPath());
        // A file already gone from disk is dropped from both lists anyway.
        if (!file.exists()) {
            Log.e("FileChooser", "File does not exist: " + file.getPath());
            fileRecyclerViewAdapter.removeItem(position);
            currentFileList.remove(position);
            return;
        }
        // File.delete fails on a non-empty folder or without permission; in that case both lists
        // are left unchanged.
        if  (file.delete()){
            fileRecyclerViewAdapter.removeItem(position);
            currentFileList.remove(position);
            // The URI is removed only if the path was marked.
            if (selectedFilesList.remove(file.getAbsolutePath()))
                shareFileList.remove(FileProvider.getUriForFile(this, "fingercms.tw.com.deeplet.provider", file));
            Log.d("FileChooser", "File Deleted: " + file.getPath());
        }
        else {
            Log.e("FileChooser", "Failed to delete file. Check permissions or if the file is in use: " + file.getPath());
        }
    }

    private void setupItemTouchHelper() {
        // A single ColorDrawable is reused on every draw; only its colour and bounds change.
        ColorDrawable background = new ColorDrawable();

        // Zero drag flags turn off dragging; rows can be swiped left or right.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(
                0,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) { // Define the swipe directions (left and right)
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                // Returning false refuses every move, so rows cannot be reordered.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

                // Obtain the position of the swiped item.
                int position = viewHolder.getAdapterPosition();

                // The position is captured at swipe time and used by both buttons. Dismissing the
                // dialog any other way runs neither button.
                AlertDialog.Builder builder = new AlertDialog.Builder(FileChooser.this);
                builder.setMessage(getString(R.string.DELETE) + " ?")
                        .setTitle(R.string.ALERT);
                builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onDeleteClick(position);
                        // After removal this index refers to the next row, which gets rebound.
                        fileRecyclerViewAdapter.notifyItemChanged(position);
                    }
                });
                builder.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Rebinding the swiped row brings it back into place without deleting.
                        fileRecyclerViewAdapter.notifyItemChanged(position);
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }

            @Override
            public void onChildDraw(@NonNull Canvas c,
                                    @NonNull RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder,
                                    float dX,
                                    float dY,
                                    int actionState,
                                    boolean isCurrentlyActive) {
                // The icon is loaded again on every frame.
                Drawable deleteIcon =
                        ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_delete, null);
                View itemView = viewHolder.itemView;
                // Centres the icon vertically, and the same gap is used as the side inset.
                // Example: a 120 px row and a 48 px icon give 36, so the icon top is the row top
                // plus 36.
                int iconMarginVertical = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                int iconMarginHorizontal = iconMarginVertical;
                int iconTop = itemView.getTop() + (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;
                int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    // Swiping right paints red from the row's left edge across dX pixels, with the
                    // icon at the left.
                    if (dX > 0) {
                        int iconLeft = itemView.getLeft() + iconMarginHorizontal;
                        int iconRight = iconLeft + deleteIcon.getIntrinsicWidth();
                        deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                        background.setColor(Color.RED);
                        background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int)dX, itemView.getBottom());
                    }
                    else if (dX < 0) {
                        // Swiping left mirrors this: dX is negative, so the red band runs from
                        // right + dX to the right edge.
                        int iconRight = itemView.getRight() - iconMarginHorizontal;
                        int iconLeft = iconRight - deleteIcon.getIntrinsicWidth();
                        deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                        background.setColor(Color.RED);
                        background.setBounds(itemView.getRight() + (int)dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    }
                    else {
                        // With no offset, empty bounds draw no red; the fresh icon has no bounds
                        // set and draws nothing.
                        background.setBounds(0,0,0,0);
                    }
                    // The canvas belongs to the RecyclerView and the row is drawn over it, so only
                    // the area the swipe uncovers shows.
                    background.draw(c);
                    deleteIcon.draw(c);
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        // Attach the ItemTouchHelper to the RecyclerView.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        // Attaching installs the callback as a touch listener and item decoration on the list.
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

}
