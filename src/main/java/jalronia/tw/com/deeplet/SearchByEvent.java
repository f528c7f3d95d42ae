/*
 * Shows one device's log in pages of up to eleven rows, either as an event log filtered by three
 * toggles or as a system log. Button handlers set m_actionType and start a loader thread, which
 * calls logCtrl to fill the static row-string arrays from MapCtrl. The thread then messages
 * uiUpdateHandler, which copies those strings into the four button columns on the main thread and
 * clears m_is_getLog_in_progress. Page number, filter toggles and row strings are static, so they
 * outlive one instance until a new device name or the event_reset extra clears them. A separate
 * polling thread posts to showAlarmNotifyMsgHandler once a second while m_checking is true, and
 * tapping an event row returns its index and channel to the caller.
 */
package jalronia.tw.com.deeplet;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;

public class SearchByEvent extends BaseActivity {

	/**
	 * Message codes handled by UpdateHandler: one refreshes all row texts, the other rewrites the
	 * page label from arg1.
	 */
	private static final int MSG_UPDATE_LOGLIST = 1;
	private static final int MSG_UPDATE_PAGE = 2;
	/**
	 * Prefix for the page button text, so page 3 shows as "p.3".
	 */
	private static final String STR_PAGE_PRE_CHAR = "p.";
	/**
	 * Holds the exact name of the public method reflection_back_Btn_Function, passed by name to
	 * showAlarmNotifyMsg, so the two must stay equal.
	 */
	private static final String REFLECTION_FUNCTION_NAME = "reflection_back_Btn_Function";
	/**
	 * Request code for EventLogPageGotoAct; onActivityResult only acts on this code.
	 */
	private static final int PAGE_GOTO = 0;
	/**
	 * Rows per page; sizes every row array, and a load returning fewer rows than this marks the
	 * last page.
	 */
	private static final int MAX_EVENT = 11;
	/**
	 * Static so the shown page survives a new instance; resetData puts it back to 1.
	 */
	private static int m_current_page = 1;
	/**
	 * Bit mask sent to GetEventLog_init, rebuilt by logCtrl on each load; set to 0x10 while in
	 * system-log mode.
	 */
	private static int m_eventType;
	/**
	 * Index 0 alarm, 1 motion, 2 video loss filters; index 3 switches to system-log mode and
	 * overrides the other three.
	 */
	private static boolean[] m_fourBtnState = { true, true, true, false };// 事件按鈕是否開

	/**
	 * Four parallel columns; the same index in each array is one visual row, bound in
	 * init_Controls.
	 */
	private Button[] m_Event_Button = new Button[MAX_EVENT];
	private Button[] m_Event_Type_Button = new Button[MAX_EVENT];
	private Button[] m_Event_Date_Button = new Button[MAX_EVENT];
	private Button[] m_Event_Time_Button = new Button[MAX_EVENT];

	private ScrollView eventLog_sv;

	private Button m_back_Btn, m_up_Btn, m_down_Btn, m_reload_Btn, m_Event_Header_Index_Button, m_pageGoto_Btn;
	private ImageButton m_alarm_Btn, m_motion_Btn, m_videoLoss_Btn, m_sysLog_Btn;

	/**
	 * Chooses whether init_Controls sizes the list from screen height or width on phones.
	 */
	static boolean isPortrait = true; // 是否為直向

	private ActionType m_actionType;
	/**
	 * Set by logCtrl when a load returns fewer than MAX_EVENT rows; blocks down_Btn_Function and
	 * ends the page-goto loop.
	 */
	private boolean m_cannot_PageDown;
	private Runnable m_threadStartAnimating;
	private Thread m_getLog_thread;
	private Handler m_handler;
	/**
	 * Set at the start of each loader thread and cleared only by the MSG_UPDATE_LOGLIST handler;
	 * the paging, reload, mode and page-goto buttons return early while it is true.
	 */
	private boolean m_is_getLog_in_progress;
	/**
	 * Keeps the alarm polling loop running; cleared on pause and before finishing.
	 */
	private boolean m_checking;
	/**
	 * Bumped by each checkStatus so that any older polling loop sees a mismatch and exits.
	 */
	private volatile int pollGeneration;

	/**
	 * Each id is passed to the MapCtrl init calls as the action code: 0 refresh, 2 previous page,
	 * 3 next page.
	 */
	private enum ActionType {
		Refresh(0), PageUp(2), PageDown(3);

		private final int id;

		ActionType(final int id) {
			this.id = id;
		}
	}

	/**
	 * Static so onCreate can compare the previous device with the incoming one before overwriting
	 * it.
	 */
	private static String m_dev_name = "";
	// 事件message 其中一行
	private static String[] m_event_str = { "", "", "", "", "", "", "", "", "", "", "" };

	// 事件Type message 其中一行
	private static String[] m_event_type_str = { "", "", "", "", "", "", "", "", "", "", "" };

	// 事件日期 message 其中一行
	private static String[] m_event_date_str = { "", "", "", "", "", "", "", "", "", "", "" };

	// 事件開始時間 message 其中一行
	private static String[] m_event_time_str = { "", "", "", "", "", "", "", "", "", "", "" };

	// Event log button id
	final private int[] EVENT_BUTTON_ID = { R.id.Event01, R.id.Event02, R.id.Event03, R.id.Event04, R.id.Event05,
			R.id.Event06, R.id.Event07, R.id.Event08, R.id.Event09, R.id.Event10, R.id.Event11 };

	// Event log button type id
	final private int[] EVENT_BUTTON_TYPE_ID = { R.id.Event01_Type, R.id.Event02_Type, R.id.Event03_Type,
			R.id.Event04_Type, R.id.Event05_Type, R.id.Event06_Type, R.id.Event07_Type, R.id.Event08_Type,
			R.id.Event09_Type, R.id.Event10_Type, R.id.Event11_Type };

	// Event log button date id
	final private int[] EVENT_BUTTON_DATE_ID = { R.id.Event01_Date, R.id.Event02_Date, R.id.Event03_Date,
			R.id.Event04_Date, R.id.Event05_Date, R.id.Event06_Date, R.id.Event07_Date, R.id.Event08_Date,
			R.id.Event09_Date, R.id.Event10_Date, R.id.Event11_Date };

	// Event log button time id
	final private int[] EVENT_BUTTON_TIME_ID = { R.id.Event01_Time, R.id.Event02_Time, R.id.Event03_Time,
			R.id.Event04_Time, R.id.Event05_Time, R.id.Event06_Time, R.id.Event07_Time, R.id.Event08_Time,
			R.id.Event09_Time, R.id.Event10_Time, R.id.Event11_Time };

	// 設備控制狀態bar元件
	private LinearLayout m_uiavi_bg;
	private ProgressBar m_uiavi;

	/**
	 * Index of the tapped row, or -1; m_threadStartAnimating paints that row blue.
	 */
	private int m_select = -1;

	@Override
	int getLayoutResId() {
		return R.layout.searchbyevent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		final Bundle extras = getIntent().getExtras();
		// getExtras is used without a null check, so the starting Intent must carry extras.
		final boolean is_reset = extras.getBoolean("event_reset");

		// Runs before m_dev_name is overwritten: if the last instance showed device "A" and this
		// one opens "B", page returns to 1, filters to defaults and rows to blank.
		if (!m_dev_name.equals(extras.getString("dev_name")) || is_reset) {
			resetData();
		}

		// Orientation is only tracked on phones; tablets keep the layout's own sizes.
		if (!ActivityCommonAction.isTablet) {
			// check orientation
			int orientation = (int) getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				isPortrait = true;
			} else {
				isPortrait = false;
			}
		}

		// 拿傳進來的參數
		m_dev_name = extras.getString("dev_name");

		ActivityCommonAction.AppInit(this);

		// 初始化軟體介面
		init_Controls();

		// Created on the main thread, so runnables posted to it from loader threads touch views on
		// the UI thread.
		m_handler = new Handler();
		// First load. Only a reset asks MapCtrl for fresh rows; otherwise the retained static
		// strings are shown as they are.
		m_getLog_thread = new Thread() {

			public void run() {
				m_is_getLog_in_progress = true;

				m_handler.post(m_threadStartAnimating);

				if (is_reset) {
					m_actionType = ActionType.Refresh;
					logCtrl();
				}
				// Sent in both cases, so the buttons get filled and the in-progress flag gets
				// cleared.
				updateLogList();
				threadStopAnimating.sendMessage(threadStopAnimating.obtainMessage());
			}
		};
		m_getLog_thread.start();
		// Shows the progress bar and, if a row was tapped, highlights all four of its columns.
		m_threadStartAnimating = new Runnable() {
			public void run() {
				if (m_select != -1) {
					m_Event_Button[m_select].setBackgroundColor(Color.BLUE);
					m_Event_Type_Button[m_select].setBackgroundColor(Color.BLUE);
					m_Event_Date_Button[m_select].setBackgroundColor(Color.BLUE);
					m_Event_Time_Button[m_select].setBackgroundColor(Color.BLUE);
				}
				System.out.println("show Progressbar");
				m_uiavi_bg.setVisibility(View.VISIBLE);
				m_uiavi.setVisibility(View.VISIBLE);
			}
		};

		// Flag set before the thread starts, so the polling loop's first check passes.
		m_checking = true;
		checkStatus();
	}

	/**
	 * Public entry named by REFLECTION_FUNCTION_NAME; behaves like the back button.
	 */
	public void reflection_back_Btn_Function() {
		back_Btn_Function();
	}

	// 檢查連線狀態(AlarmNotify)
	private void checkStatus() {
		// Incremented before the thread reads it. Example: a generation-1 loop still asleep when
		// onResume raises the count to 2 wakes, sees 1 != 2 and ends, so only one loop keeps
		// posting.
		pollGeneration++;
		new Thread() {

			public void run() {
				checkAlarmNotify();
			}
		}.start();
	}

	/**
	 * Created with the activity on the main thread; each message shows the alarm-notify prompt
	 * with the UNREGISTER code and the back method's name.
	 */
	Handler showAlarmNotifyMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
			ActivityCommonAction.showAlarmNotifyMsg(SearchByEvent.this, UNREGISTER, REFLECTION_FUNCTION_NAME);
		}
	};

	private static final int UNREGISTER = 3;

	/**
	 * Posts one message per second until m_checking is false or a newer generation starts; an
	 * interrupt is only printed and the loop continues.
	 */
	private void checkAlarmNotify() {
		final int generation = pollGeneration;
		while (m_checking && generation == pollGeneration) {
			showAlarmNotifyMsgHandler.sendMessage(showAlarmNotifyMsgHandler.obtainMessage());
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化事件狀態
	 */
	private void resetData() {
		// Cleared here and set again by onCreate right after the reset.
		m_dev_name = "";
		m_current_page = 1;
		// Restores the defaults: the three event filters on, system-log mode off.
		m_fourBtnState[2] = true;
		m_fourBtnState[1] = true;
		m_fourBtnState[0] = true;
		m_fourBtnState[3] = false;
		for (int i = 0; i < MAX_EVENT; i++) {
			m_event_str[i] = "";
			m_event_type_str[i] = "";
			m_event_date_str[i] = "";
			m_event_time_str[i] = "";
		}
	}

	/**
	 * Called from loader threads; the static page changes at once, and the label update travels in
	 * arg1 to the main thread.
	 */
	private void updateCurrentPage(int page) {
		m_current_page = page;
		uiUpdateHandler.sendMessage(uiUpdateHandler.obtainMessage(MSG_UPDATE_PAGE, page, 0));
	}

	private void updateLogList() {
		uiUpdateHandler.sendMessage(uiUpdateHandler.obtainMessage(MSG_UPDATE_LOGLIST));
	}

	/**
	 * The caller must set m_actionType before start, since logCtrl reads it. newPage is shown
	 * after the load even if logCtrl returned early.
	 */
	private Thread CreateGetLogThread(final int newPage) {
		return new Thread() {

			public void run() {
				m_is_getLog_in_progress = true;
				m_handler.post(m_threadStartAnimating);

				logCtrl();
				updateLogList();
				updateCurrentPage(newPage);
				threadStopAnimating.sendMessage(threadStopAnimating.obtainMessage());
			}
		};
	}

	/**
	 * Hides the progress bar and its background on the main thread at the end of each load.
	 */
	Handler threadStopAnimating = new Handler() {

		public void handleMessage(Message msg) {
			m_uiavi.setVisibility(View.GONE);
			m_uiavi_bg.setVisibility(View.GONE);
		}
	};

	/**
	 * Maps the four toggle states to their images. In system-log mode the three filter images are
	 * forced to their "down" look whatever their own state.
	 */
	private void checkButtonColor() {
		// alarm
		if (m_fourBtnState[0]) {
			m_alarm_Btn.setImageResource(R.drawable.alarm);
		} else {
			m_alarm_Btn.setImageResource(R.drawable.alarm_down);
		}

		// motion
		if (m_fourBtnState[1]) {
			m_motion_Btn.setImageResource(R.drawable.motion_log);
		} else {
			m_motion_Btn.setImageResource(R.drawable.motion_log_down);
		}

		// videoLoss
		if (m_fourBtnState[2]) {
			m_videoLoss_Btn.setImageResource(R.drawable.vloss_log);
		} else {
			m_videoLoss_Btn.setImageResource(R.drawable.vloss_log_down);
		}

		// sysLog
		if (m_fourBtnState[3]) {
			m_alarm_Btn.setImageResource(R.drawable.alarm_down);
			m_motion_Btn.setImageResource(R.drawable.motion_log_down);
			m_videoLoss_Btn.setImageResource(R.drawable.vloss_log_down);

			m_sysLog_Btn.setImageResource(R.drawable.system_log);
		} else {
			m_sysLog_Btn.setImageResource(R.drawable.system_log_down);
		}

		// The channel header and channel column are hidden in system-log mode, since system rows
		// carry no channel text.
		if (m_fourBtnState[3]) {
			m_Event_Header_Index_Button.setVisibility(View.GONE);
		} else {
			m_Event_Header_Index_Button.setVisibility(View.VISIBLE);
		}

		// Only the first column is hidden; the type, date and time columns stay visible in both
		// modes.
		for (int i = 0; i < MAX_EVENT; i++) {
			if (m_fourBtnState[3]) {
				m_Event_Button[i].setVisibility(View.GONE);
			} else {
				m_Event_Button[i].setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 用m_actionType and m_eventType 取得事件或系統Log資訊
	 */
	private void logCtrl() {
		// Check device is connected
		if (MapCtrl.IsDeviceConnected(m_dev_name) > 0) {
			m_cannot_PageDown = false;

			int max_event = 0;
			if (m_fourBtnState[3]) { // System log
				m_eventType = 0x10;

				// Returns the number of rows for the page chosen by the action code.
				max_event = (int) MapCtrl.GetSystemLog_init(m_dev_name, m_actionType.id);

				// Example: 7 rows means this is the last page, so next page is refused.
				if (max_event < MAX_EVENT) {
					m_cannot_PageDown = true;
				}

				// Paging onto an empty page returns before the clear, so the current rows stay
				// shown; a Refresh with 0 rows still blanks every row.
				if (max_event == 0 && m_actionType != ActionType.Refresh) {
					return;
				}

				// All eleven rows are blanked first so that, after a 7-row load, rows 7 to 10 do
				// not keep text from a fuller page.
				for (int i = 0; i < MAX_EVENT; i++) {
					m_event_str[i] = "";
					m_event_type_str[i] = "";
					m_event_date_str[i] = "";
					m_event_time_str[i] = "";
				}

				for (int i = 0; i < max_event; i++) {
					// The event column stays blank for system rows, so the UI handler disables
					// every row in this mode and none can be tapped.
					m_event_str[i] = "";
					m_event_type_str[i] = MapCtrl.GetSystemLogTypeByString(m_dev_name, i);
					m_event_date_str[i] = MapCtrl.GetSysLogDateByString(m_dev_name, (short) i);
					m_event_time_str[i] = MapCtrl.GetSysLogTimeByString(m_dev_name, (short) i);
				}
			} else { // Event log
				// Bit 0x01 is always set and each enabled toggle adds its bits. All three on gives
				// 0x01|0x02|0x34|0x08 = 0x3F; alarm and video loss only give 0x0B.
				m_eventType = 0x01; // Video Loss ON

				if (m_fourBtnState[0])
					m_eventType |= 0x02; // BTN_ALARM
				if (m_fourBtnState[1])
					m_eventType |= 0x34; // BTN_MOTION
				if (m_fourBtnState[2])
					m_eventType |= 0x08; // BTN_VIDEO_LOSS

				max_event = (int) MapCtrl.GetEventLog_init(m_dev_name, m_eventType, m_actionType.id);

				if (max_event < MAX_EVENT) {
					m_cannot_PageDown = true;
				}

				// The event path also treats -1 as no rows. On Refresh, -1 blanks everything
				// because the fill loop never runs.
				if ((max_event == 0 || max_event == -1) && m_actionType != ActionType.Refresh) {
					return;
				}

				for (int i = 0; i < MAX_EVENT; i++) {
					m_event_str[i] = "";
					m_event_type_str[i] = "";
					m_event_date_str[i] = "";
					m_event_time_str[i] = "";
				}

				// Indices cast to short for the MapCtrl getters; each row gets channel, type, date
				// and time text.
				for (int i = 0; i < max_event; i++) {
					m_event_str[i] = MapCtrl.GetEventLogCHInfoByString(m_dev_name, (short) i);
					m_event_type_str[i] = MapCtrl.GetEventLogTypeByString(m_dev_name, (short) i);
					m_event_date_str[i] = MapCtrl.GetEventLogDateByString(m_dev_name, (short) i);
					m_event_time_str[i] = MapCtrl.GetEventLogTimeByString(m_dev_name, (short) i);
				}
			}
		}
	}

	/**
	 * 當點下事件Log按鈕
	 */
	public void Event_Function(View v) {
		// 在headIndex情況下把每個button setBackgroundColor 藍色

		if (!m_fourBtnState[3]) { // Event log

			// Any of a row's four column ids selects that row; an id outside the table leaves -1
			// and the tap is ignored.
			m_select = -1;
			switch (v.getId()) {

			case R.id.Event01:
			case R.id.Event01_Type:
			case R.id.Event01_Date:
			case R.id.Event01_Time:
				m_select = 0;
				break;

			case R.id.Event02:
			case R.id.Event02_Type:
			case R.id.Event02_Date:
			case R.id.Event02_Time:
				m_select = 1;
				break;

			case R.id.Event03:
			case R.id.Event03_Type:
			case R.id.Event03_Date:
			case R.id.Event03_Time:
				m_select = 2;
				break;

			case R.id.Event04:
			case R.id.Event04_Type:
			case R.id.Event04_Date:
			case R.id.Event04_Time:
				m_select = 3;
				break;

			case R.id.Event05:
			case R.id.Event05_Type:
			case R.id.Event05_Date:
			case R.id.Event05_Time:
				m_select = 4;
				break;

			case R.id.Event06:
			case R.id.Event06_Type:
			case R.id.Event06_Date:
			case R.id.Event06_Time:
				m_select = 5;
				break;

			case R.id.Event07:
			case R.id.Event07_Type:
			case R.id.Event07_Date:
			case R.id.Event07_Time:
				m_select = 6;
				break;

			case R.id.Event08:
			case R.id.Event08_Type:
			case R.id.Event08_Date:
			case R.id.Event08_Time:
				m_select = 7;
				break;

			case R.id.Event09:
			case R.id.Event09_Type:
			case R.id.Event09_Date:
			case R.id.Event09_Time:
				m_select = 8;
				break;

			case R.id.Event10:
			case R.id.Event10_Type:
			case R.id.Event10_Date:
			case R.id.Event10_Time:
				m_select = 9;
				break;

			case R.id.Event11:
			case R.id.Event11_Type:
			case R.id.Event11_Date:
			case R.id.Event11_Time:
				m_select = 10;
				break;
			}

			if (m_select < 0)
				return;

			// The event text must start with a two-digit, one-based channel number; text starting
			// "03" gives channel 2. Rows with empty text are disabled, so they cannot be tapped.
			CharSequence event_str = m_Event_Button[m_select].getText();

			// Highlights the chosen row before the activity finishes.
			m_handler.post(m_threadStartAnimating);

			// 取得事件 Channel
			int eventch = Integer.valueOf(event_str.subSequence(0, 2).toString()) - 1;

			System.out.println("MM !m_fourBtnState[3] " + m_select + " " + eventch);
			// 將Channel值回傳
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isPlayBack", true);
			bundle.putInt("Select", m_select);
			bundle.putInt("ch", eventch);
			resultIntent.putExtras(bundle);
			// Polling stops before finishing so the loop ends with the activity.
			m_checking = false;
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}

	/**
	 * 當點下back鍵
	 */
	private void back_Btn_Function() {
		// Stops polling and returns RESULT_CANCELED with no data.
		m_checking = false;
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * alarm按鈕狀態變數0與1的轉換
	 */
	private void alarm_Btn_Function() {
		// Only flips the toggle and its image; the new filter takes effect at the next reload or
		// page change.
		m_fourBtnState[0] = !m_fourBtnState[0];
		checkButtonColor();
	}

	/**
	 * m_motion_Btn按鈕狀態變數0與1的轉換
	 */
	private void motion_Btn_Function() {
		m_fourBtnState[1] = !m_fourBtnState[1];
		checkButtonColor();
	}

	/**
	 * m_videoLoss_Btn按鈕狀態變數0與1的轉換
	 */
	private void vloss_Btn_Function() {
		m_fourBtnState[2] = !m_fourBtnState[2];
		checkButtonColor();
	}

	/**
	 * m_sysLog_Btn按鈕狀態變數0與1的轉換
	 */
	private void sysLog_Btn_Function() {
		// Mode change is refused while a load runs, since it starts a load of its own.
		if (m_is_getLog_in_progress)
			return;
		m_fourBtnState[3] = !m_fourBtnState[3];
		// The three filters are disabled in system-log mode, because logCtrl ignores them there.
		if (m_fourBtnState[3] == true) {
			m_alarm_Btn.setEnabled(false);
			m_motion_Btn.setEnabled(false);
			m_videoLoss_Btn.setEnabled(false);
		} else {
			m_alarm_Btn.setEnabled(true);
			m_motion_Btn.setEnabled(true);
			m_videoLoss_Btn.setEnabled(true);
		}
		// The label shows page 1 at once; the loader sets it again when done.
		updateCurrentPage(1);
		m_actionType = ActionType.Refresh;
		m_getLog_thread = CreateGetLogThread(1);
		m_getLog_thread.start();
		checkButtonColor();
	}

	/**
	 * 重擷取一次資料
	 */
	private void reload_Btn_Function() {
		if (m_is_getLog_in_progress)
			return;

		// Reload always restarts from page 1 with a Refresh.
		updateCurrentPage(1);

		m_actionType = ActionType.Refresh;
		m_getLog_thread = CreateGetLogThread(1);
		m_getLog_thread.start();
	}

	/**
	 * 前一頁
	 */
	private void up_Btn_Function() {
		if (m_is_getLog_in_progress)
			return;

		// There is no page before 1, so no load is started.
		if (m_current_page == 1)
			return;

		m_actionType = ActionType.PageUp;
		m_getLog_thread = CreateGetLogThread(m_current_page - 1);
		m_getLog_thread.start();
	}

	/**
	 * 下一頁
	 */
	private void down_Btn_Function() {
		if (m_is_getLog_in_progress)
			return;

		// The last load returned fewer than MAX_EVENT rows, so there is no next page.
		if (m_cannot_PageDown)
			return;

		m_actionType = ActionType.PageDown;
		m_getLog_thread = CreateGetLogThread(m_current_page + 1);
		m_getLog_thread.start();
	}

	/**
	 * 開啟跳頁畫面
	 */
	private void page_Btn_Function() {
		// The chosen page arrives in onActivityResult under PAGE_GOTO.
		if (m_is_getLog_in_progress)
			return;

		Intent intent = new Intent();
		intent.setClass(SearchByEvent.this, EventLogPageGotoAct.class);
		startActivityForResult(intent, PAGE_GOTO);
	}

	/**
	 * 初始化軟體顯示畫面
	 */
	private void init_Controls() {
		// 手機需要動態調整部分Control在螢幕中所占的比例
		if (!ActivityCommonAction.isTablet) {
			// LinearLayout Objects
			eventLog_sv = (ScrollView) findViewById(R.id.eventlog_sv);
			// Set LinearLayout size
			if (isPortrait)
				eventLog_sv.getLayoutParams().height = ActivityCommonAction.DM_HEIGHT
						- ActivityCommonAction.DeviceList_Title_Btn_height - ActivityCommonAction.icon_size  * 3;
			else
				eventLog_sv.getLayoutParams().height = ActivityCommonAction.DM_WIDTH
						- ActivityCommonAction.DeviceList_Title_Btn_height - ActivityCommonAction.icon_size  * 3;
		}

		m_Event_Header_Index_Button = (Button) findViewById(R.id.Event_Header_Index);
		// Binds each row's four columns through the parallel id arrays, so index i of each array
		// is the same row.
		for (int i = 0; i < MAX_EVENT; i++) {
			m_Event_Button[i] = (Button) findViewById(EVENT_BUTTON_ID[i]);
			m_Event_Type_Button[i] = (Button) findViewById(EVENT_BUTTON_TYPE_ID[i]);
			m_Event_Date_Button[i] = (Button) findViewById(EVENT_BUTTON_DATE_ID[i]);
			m_Event_Time_Button[i] = (Button) findViewById(EVENT_BUTTON_TIME_ID[i]);
		}

		m_back_Btn = (Button) findViewById(R.id.SearchByEvent_Back_Btn);
		// 手機需要動態調整部分Control在螢幕中所占的比例
		if (!ActivityCommonAction.isTablet) {
			m_back_Btn.getLayoutParams().width = ActivityCommonAction.DeviceList_Title_Btn_width;
			m_back_Btn.getLayoutParams().height = ActivityCommonAction.DeviceList_Title_Btn_height;
		}

		m_alarm_Btn = (ImageButton) findViewById(R.id.alarm_Btn);
		// 手機需要動態調整部分Control在螢幕中所占的比例
		if (!ActivityCommonAction.isTablet) {
			m_alarm_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
			m_alarm_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
		}

		m_motion_Btn = (ImageButton) findViewById(R.id.motion_Btn);
		// 手機需要動態調整部分Control在螢幕中所占的比例
		if (!ActivityCommonAction.isTablet) {
			m_motion_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
			m_motion_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
		}

		m_videoLoss_Btn = (ImageButton) findViewById(R.id.videoLoss_Btn);
		// 手機需要動態調整部分Control在螢幕中所占的比例
		if (!ActivityCommonAction.isTablet) {
			m_videoLoss_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
			m_videoLoss_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
		}

		m_sysLog_Btn = (ImageButton) findViewById(R.id.sysLog_Btn);
		// 手機需要動態調整部分Control在螢幕中所占的比例
		if (!ActivityCommonAction.isTablet) {
			m_sysLog_Btn.getLayoutParams().width = ActivityCommonAction.icon_size;
			m_sysLog_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
		}

		m_reload_Btn = (Button) findViewById(R.id.SearchByEvent_reload_Btn);
		m_reload_Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.reload));
		// 手機需要動態調整部分Control在螢幕中所占的比例
		if (!ActivityCommonAction.isTablet) {
			// With icon_size 200, phone nav buttons are 50x200 and tablet ones 28x133, by integer
			// division and a truncated 200/1.5.
			m_reload_Btn.getLayoutParams().width = ActivityCommonAction.icon_size/4;
			m_reload_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
		}else {
			m_reload_Btn.getLayoutParams().width = ActivityCommonAction.icon_size /7 ;
			m_reload_Btn.getLayoutParams().height = (int) (ActivityCommonAction.icon_size / 1.5);
		}

		m_up_Btn = (Button) findViewById(R.id.SearchByEvent_up_Btn);
		m_up_Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.up_btn));
		// 手機需要動態調整部分Control在螢幕中所占的比例
		if (!ActivityCommonAction.isTablet) {
			m_up_Btn.getLayoutParams().width = ActivityCommonAction.icon_size/4;
			m_up_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
		}else {
			m_up_Btn.getLayoutParams().width = ActivityCommonAction.icon_size /7 ;
			m_up_Btn.getLayoutParams().height = (int) (ActivityCommonAction.icon_size / 1.5);
		}

		m_down_Btn = (Button) findViewById(R.id.SearchByEvent_down_Btn);
		m_down_Btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.down_btn));
		// 手機需要動態調整部分Control在螢幕中所占的比例
		if (!ActivityCommonAction.isTablet) {
			m_down_Btn.getLayoutParams().width = ActivityCommonAction.icon_size/4;
			m_down_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
		}else {
			m_down_Btn.getLayoutParams().width = ActivityCommonAction.icon_size /7 ;
			m_down_Btn.getLayoutParams().height = (int) (ActivityCommonAction.icon_size / 1.5);
		}

		m_pageGoto_Btn = (Button) findViewById(R.id.SearchByEvent_page_Btn);
		// 手機需要動態調整部分Control在螢幕中所占的比例
		if (!ActivityCommonAction.isTablet) {
			m_pageGoto_Btn.getLayoutParams().width = ActivityCommonAction.icon_size/4;
			m_pageGoto_Btn.getLayoutParams().height = ActivityCommonAction.icon_size;
		}else {
			m_pageGoto_Btn.getLayoutParams().width = ActivityCommonAction.icon_size /7 ;
			m_pageGoto_Btn.getLayoutParams().height = (int) (ActivityCommonAction.icon_size / 1.5);
		}
		// Shows the retained static page, which can be above 1 when no reset took place.
		m_pageGoto_Btn.setText(STR_PAGE_PRE_CHAR + m_current_page);
		m_pageGoto_Btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				page_Btn_Function();
			}
		});

		m_back_Btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				back_Btn_Function();
			}
		});
		m_alarm_Btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				alarm_Btn_Function();
			}
		});

		m_motion_Btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				motion_Btn_Function();
			}
		});

		m_videoLoss_Btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				vloss_Btn_Function();
			}
		});

		m_sysLog_Btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				sysLog_Btn_Function();
			}
		});

		m_reload_Btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				reload_Btn_Function();
			}
		});

		m_up_Btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				up_Btn_Function();
			}
		});

		m_down_Btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				down_Btn_Function();
			}
		});
		// uiavi_bg
		m_uiavi_bg = (LinearLayout) findViewById(R.id.searchbyevent_bar);
		m_uiavi = (ProgressBar) findViewById(R.id.ProgressBar01);

		// The back button's background must be a StateListDrawable for this cast; it is tinted
		// with a semi-transparent color.
		StateListDrawable backImage = (StateListDrawable) m_back_Btn.getBackground();
		PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.argb(200, 73, 107, 154), PorterDuff.Mode.SRC_ATOP);
		backImage.setColorFilter(filter);

		// Sets the toggle images and column visibility from the retained static state.
		checkButtonColor();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.i("SearchByEvent", "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
		// A cancelled page chooser leaves the current page as it is.
		if (resultCode == RESULT_CANCELED)
			return;

		switch (requestCode) {
		case PAGE_GOTO:
			Bundle b = data.getExtras();
			final int pageGoto = b.getInt("PageGoto");
			// 0 or the current page means there is nothing to load.
			if (pageGoto == 0)
				return;

			if (pageGoto == m_current_page)
				return;

			// 加速演算法(以目標頁為參考基準，當小於目前頁時，從第一頁開始計算)
			if (pageGoto < m_current_page && 2 * pageGoto < m_current_page) {
				m_actionType = ActionType.Refresh;
				logCtrl();
				m_current_page = 1;
			}

			// Direction is chosen after the shortcut, so a reset to page 1 turns the move into
			// paging down.
			if (pageGoto > m_current_page) {
				m_actionType = ActionType.PageDown;
			} else {
				m_actionType = ActionType.PageUp;
			}

			m_getLog_thread = new Thread() {

				public void run() {

					m_is_getLog_in_progress = true;
					m_handler.post(m_threadStartAnimating);

					// One logCtrl call per page step. Paging down stops once a load marks the last
					// page. Example: from page 2 to 5, if page 3 returns 4 rows the loop ends with
					// i = 1 and shows page 3.
					int numPage = Math.abs(pageGoto - m_current_page);
					int i;
					// 往下翻頁時，到最後一頁即停止
					for (i = 0; i < numPage
							&& !((m_actionType == ActionType.PageDown) && m_cannot_PageDown); i++) {
						logCtrl();
					}

					// i counts completed steps, so the shown page reflects how far the loop really
					// got.
					m_current_page = (m_actionType == ActionType.PageDown) ? (m_current_page + i)
							: (m_current_page - i);
					updateCurrentPage(m_current_page);

					updateLogList();
					threadStopAnimating.sendMessage(threadStopAnimating.obtainMessage());
				}
			};
			m_getLog_thread.start();

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("SearchByEvent", "onKeyDown keyCode=" + keyCode);
		// The hardware back key takes the same path as the back button and is consumed.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back_Btn_Function();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// 更改主要執行緒在背景執行時的flag
		super.onPause();
		// Ends the polling loop while the activity is in the background.
		m_checking = false;
	}

	@Override
	protected void onResume() {
		// 更改主要執行緒在繼續執行時的flag
		super.onResume();
		// Restarts polling only if it was stopped, so a resume without a pause does not add a
		// second loop.
		if (!m_checking) {
			m_checking = true;
			checkStatus();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// 釋放掉背景資源，避免記憶體溢位的錯誤
		for (int i = 0; i < MAX_EVENT; i++) {
			if (m_Event_Button[i] != null) {
				m_Event_Button[i].setBackgroundDrawable(null);
				m_Event_Button[i] = null;
			}

			if (m_Event_Type_Button[i] != null) {
				m_Event_Type_Button[i].setBackgroundDrawable(null);
				m_Event_Type_Button[i] = null;
			}

			if (m_Event_Date_Button[i] != null) {
				m_Event_Date_Button[i].setBackgroundDrawable(null);
				m_Event_Date_Button[i] = null;
			}

			if (m_Event_Time_Button[i] != null) {
				m_Event_Time_Button[i].setBackgroundDrawable(null);
				m_Event_Time_Button[i] = null;
			}
		}

		m_back_Btn.setBackgroundDrawable(null);
		m_alarm_Btn.setBackgroundDrawable(null);
		m_motion_Btn.setBackgroundDrawable(null);
		m_videoLoss_Btn.setBackgroundDrawable(null);
		m_sysLog_Btn.setBackgroundDrawable(null);

		m_up_Btn.setBackgroundDrawable(null);
		m_down_Btn.setBackgroundDrawable(null);
		m_reload_Btn.setBackgroundDrawable(null);

		m_Event_Header_Index_Button.setBackgroundDrawable(null);

		m_Event_Button = null;
		m_Event_Type_Button = null;
		m_Event_Date_Button = null;
		m_Event_Time_Button = null;

		m_pageGoto_Btn.setBackgroundDrawable(null);
		m_pageGoto_Btn = null;

		// Interrupts the most recently started loader thread and drops the reference.
		m_getLog_thread.interrupt();
		m_getLog_thread = null;

		super.onDestroy();
	}

	// 控制直式橫式轉換所需的變數
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Phones recompute the list height from the new orientation, using the same formula as
		// init_Controls.
		if (!ActivityCommonAction.isTablet) {
			// Checks the orientation of the device
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isPortrait = false;
				eventLog_sv.getLayoutParams().height = ActivityCommonAction.DM_WIDTH - ActivityCommonAction.DeviceList_Title_Btn_height - ActivityCommonAction.icon_size * 3;
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				isPortrait = true;
				eventLog_sv.getLayoutParams().height = ActivityCommonAction.DM_HEIGHT - ActivityCommonAction.DeviceList_Title_Btn_height - ActivityCommonAction.icon_size  * 3;
			}
		}
	}

	/**
	 * One handler per instance; loader threads send it row and page updates.
	 */
	UpdateHandler uiUpdateHandler = new UpdateHandler(this);

	/**
	 * Holds the activity through a WeakReference, so queued messages do not keep a destroyed
	 * activity from being collected.
	 */
	static class UpdateHandler extends Handler {

		final WeakReference<SearchByEvent> weakRef_SearchByEvnet;

		UpdateHandler(SearchByEvent searchByEvent) {
			weakRef_SearchByEvnet = new WeakReference<SearchByEvent>(searchByEvent);
		}

		public void handleMessage(Message msg) {
			// 畫面已釋放時不再更新
			SearchByEvent activity = weakRef_SearchByEvnet.get();
			// Skips updates once the activity is collected or onDestroy has nulled its views.
			if (activity == null || activity.m_Event_Button == null || activity.m_pageGoto_Btn == null)
				return;

			switch (msg.what) {
			// Copies the static strings into all rows. Rows with empty event text are disabled and
			// their type, date and time text set to black.
			case MSG_UPDATE_LOGLIST:
				for (int i = 0; i < MAX_EVENT; i++) {
					weakRef_SearchByEvnet.get().m_Event_Button[i].setText(m_event_str[i]);
					weakRef_SearchByEvnet.get().m_Event_Type_Button[i].setText(m_event_type_str[i]);
					weakRef_SearchByEvnet.get().m_Event_Date_Button[i].setText(m_event_date_str[i]);
					weakRef_SearchByEvnet.get().m_Event_Time_Button[i].setText(m_event_time_str[i]);
					if (!m_event_str[i].equals("")) {
						weakRef_SearchByEvnet.get().m_Event_Button[i].setEnabled(true);
						weakRef_SearchByEvnet.get().m_Event_Type_Button[i].setEnabled(true);
						weakRef_SearchByEvnet.get().m_Event_Date_Button[i].setEnabled(true);
						weakRef_SearchByEvnet.get().m_Event_Time_Button[i].setEnabled(true);
					} else {
						weakRef_SearchByEvnet.get().m_Event_Button[i].setEnabled(false);
						weakRef_SearchByEvnet.get().m_Event_Type_Button[i].setEnabled(false);
						weakRef_SearchByEvnet.get().m_Event_Date_Button[i].setEnabled(false);
						weakRef_SearchByEvnet.get().m_Event_Time_Button[i].setEnabled(false);
						weakRef_SearchByEvnet.get().m_Event_Type_Button[i].setTextColor(Color.BLACK);
						weakRef_SearchByEvnet.get().m_Event_Time_Button[i].setTextColor(Color.BLACK);
						weakRef_SearchByEvnet.get().m_Event_Date_Button[i].setTextColor(Color.BLACK);
					}
				}

				// The only place the in-progress flag is cleared, so each load must end with
				// updateLogList or the paging buttons stay blocked.
				weakRef_SearchByEvnet.get().m_is_getLog_in_progress = false;
				break;

			// arg1 carries the page number sent by updateCurrentPage.
			case MSG_UPDATE_PAGE:
				weakRef_SearchByEvnet.get().m_pageGoto_Btn.setText(STR_PAGE_PRE_CHAR + msg.arg1);
				break;
			}
		}
	}
}
