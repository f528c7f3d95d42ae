/*
 * Lets the user choose a playback date, time and main or sub stream for one device, then returns
 * them to the calling activity. onCreate reads the device index, name and channel bit arrays from
 * the intent and seeds the fields with the current local date and time. The picker dialogs and the
 * stream spinner update those fields and refresh the text view, which also shows the device start
 * time from MapCtrl. OK returns RESULT_OK with the chosen values, while Back, the back key and
 * onStop return RESULT_CANCELED. While the screen is active, a background loop posts a message
 * every second so the handler can run the shared alarm-notify check.
 */
package jalronia.tw.com.deeplet;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SearchByTime extends BaseActivity

{
	private ImageButton	ok_Btn;
	private Button	back_Btn;
	private TextView	tv;
	private Spinner 	m_main_sub_stream_selector;

	private int 		nowSelectDevice = 0;
	/**
	 * Replaced in onCreate by the arrays from the intent; ok_Btn_Function passes them back
	 * unchanged.
	 */
	private int		m_ch_bits[] = new int[64];
	private int		m_ch_bits32[] = new int[64];
	private String 		m_selected_stream;
	private int 		mYear;
	private int 		mMonth;
	private int 		mDay;
	private int 		mHour;
	private int 		mMinute;
	private String			dev_name;
	private boolean m_checking;
	/**
	 * Each checkStatus call raises this, so a polling loop started earlier sees a newer value and
	 * exits; volatile so the worker thread reads the latest value.
	 */
	private volatile int pollGeneration;
	private Button showDateDialog_Btn;
	private Button showTimeDialog_Btn;
	/**
	 * The name of reflection_back_Btn_Function, handed to showAlarmNotifyMsg on every poll.
	 */
	private static final String REFLECTION_FUNCTION_NAME = "reflection_back_Btn_Function";
	private static final int UNREGISTER = 3;
	ShowAlarmNotifyMsgHandler showAlarmNotifyMsgHandler = new ShowAlarmNotifyMsgHandler(this);

	/**
	 * Holds the activity weakly so messages still queued do not keep a finished activity alive.
	 */
	static class ShowAlarmNotifyMsgHandler extends Handler
	{
		final WeakReference<SearchByTime> weakRef_SearchByTime;

		ShowAlarmNotifyMsgHandler(SearchByTime activity)
		{
			weakRef_SearchByTime = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			SearchByTime searchbytime = weakRef_SearchByTime.get();
			ActivityCommonAction.showAlarmNotifyMsg(searchbytime,UNREGISTER,REFLECTION_FUNCTION_NAME);
		}
	}

	@Override
	int getLayoutResId()
	{
		// Chosen once from the orientation at creation; onConfigurationChanged later swaps layouts
		// itself.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return R.layout.searchbytime;
		} else {
			return R.layout.searchbytime_land;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		/* Get arguments from previous intent */
		Bundle bundle = this.getIntent().getExtras();
		nowSelectDevice	= bundle.getInt("nowSelectDevice");
		dev_name		= bundle.getString("dev_name");
		m_ch_bits		= bundle.getIntArray("ch_bits");
		m_ch_bits32		= bundle.getIntArray("ch_bits32");

		Log.i("SearchByTime", "nowSelectDevice="+nowSelectDevice+" dev_name="+dev_name);

		/* Get local device date and time */
		final java.util.Calendar c = java.util.Calendar.getInstance();
		// Calendar.MONTH is zero-based, so January is 0; ok_Btn_Function and updateDisplay add 1.
		mYear = c.get(java.util.Calendar.YEAR );
		mMonth = c.get(java.util.Calendar.MONTH);
		mDay = c.get(java.util.Calendar.DAY_OF_MONTH);
		mHour = c.get(java.util.Calendar.HOUR_OF_DAY);
		mMinute = c.get(java.util.Calendar.MINUTE);
		
		// Runs before init_Controls, which reads the ActivityCommonAction sizing fields.
		ActivityCommonAction.AppInit(this);

		init_Controls();
		
		/* Start thread to check alarm notify */
		m_checking = true ;
		// m_checking is set first, or the new loop would exit on its first test.
		checkStatus();
	}


	public void reflection_back_Btn_Function()
	{
		/* Local APP go back to DeviceView */
		back_Btn_Function();
	}

	private void checkStatus()
	{
		// Bumped before the thread starts, so only the most recent loop keeps polling; for
		// example, generation 1 exits once a rotation makes it 2.
		pollGeneration++;
		/* Check if alarm notify arrived */
		new Thread()
		{
			public void run()
			{
				checkAlarmNotify();
			}
		}.start();
	}

	private void checkAlarmNotify()
	{
		/* Show alarm notify if arrived */
		final int generation = pollGeneration;
		// Stopping can take up to one second, since the flags are tested only after each sleep.
		while(m_checking && generation == pollGeneration)
		{
			// The message carries no data; the handler's thread runs the alarm check.
			showAlarmNotifyMsgHandler.sendMessage(showAlarmNotifyMsgHandler.obtainMessage());
			try
			{
				/* Check alarm notify every 1 sec */
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				// An interrupt is only logged, and the loop goes on.
				e.printStackTrace();
			}
		}
	}
	
	private void back_Btn_Function()
	{
		/* Stop alarm notify checking thread */
		m_checking = false;
		this.setResult(RESULT_CANCELED);
		this.finish();
	}
	
	private void ok_Btn_Function()
	{
		int nYear   = mYear; 
        	// Converts to 1-12; for example, March is stored as 2 and sent as 3.
        	int nMonth  = mMonth+1;
        	int nDay    = mDay;
        	int nHour   = mHour;
        	int nMinute = mMinute;

        	System.out.println( nYear + "/"+ nMonth + "/"
                       + nDay + " " + nHour + ":"
                       + nMinute ); 
		
		/* Create intent for OK */
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("isPlayBack", true);
		mBundle.putIntArray("ch_bits", m_ch_bits);
		mBundle.putIntArray("ch_bits32", m_ch_bits32);
		mBundle.putInt("year",nYear);
		mBundle.putInt("month",nMonth);
		mBundle.putInt("day",nDay);
		mBundle.putInt("hour",nHour);
		mBundle.putInt("minute",nMinute);
		// "Main" maps to 0 and anything else to 1; the spinner listener writes the fixed strings
		// "Main" or "Sub", not the localized labels.
		if(m_selected_stream.equals("Main"))  
			mBundle.putInt("StreamType",0);
		else  
			mBundle.putInt("StreamType",1);
		intent.putExtras(mBundle);
			
		/* Stop alarm notify checking thread */
		m_checking = false ;
		this.setResult(RESULT_OK,intent);
		this.finish();
	}

	private void updateDisplay()
	{
		// The value is treated as seconds and turned into milliseconds; for example, 60 becomes
		// 60000 ms.
		long start_in_millsec = MapCtrl.getDeviceTimeInfo(dev_name);
		final java.util.Date date = new java.util.Date( start_in_millsec * (long)1000);
		Log.i("SearchByTime", "Start time in millsec"+start_in_millsec+"\nDate is "+date);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
		String str_date = dateFormat.format(date);
		// The chosen month is shown 1-based and padded; for example, mMonth 0 and mDay 5 print as
		// "01/05".
		tv.setText(getString(R.string.SBE_DATE_STARTED) + ":" + str_date
				+ "\n\n" + (mYear) + "/"
				+ format(mMonth + 1) + "/" + format(mDay) + " "
				+ " " + format(mHour) + ":" + format(mMinute)
				+"\t"+m_selected_stream+" Stream ");
	}

	/**
	 * Left-pads one-character numbers; 7 becomes "07", and 12 stays "12".
	 */
	private Object format(int x)
	{
		String s = "" + x;
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}
	
	/**
	 * Called from onCreate and after each orientation change, because setContentView replaces
	 * every view and all listeners must be bound again.
	 */
	private void init_Controls()
	{
		/* Back */
		back_Btn = (Button)findViewById(R.id.SearchByTime_back_Btn);
		// On phones the button takes fixed sizes from ActivityCommonAction; tablets keep the
		// layout sizes.
		if(!ActivityCommonAction.isTablet) {
			back_Btn.getLayoutParams().width  = ActivityCommonAction.DeviceList_Title_Btn_width;
			back_Btn.getLayoutParams().height = ActivityCommonAction.DeviceList_Title_Btn_height;
		}
		back_Btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				back_Btn_Function();
			}
		});
		// The cast requires the back button's background to be a StateListDrawable; the ARGB
		// filter uses alpha 200 of 255 and is drawn over the drawable's own pixels.
		android.graphics.drawable.StateListDrawable gd1 = (android.graphics.drawable.StateListDrawable) back_Btn.getBackground();
		gd1.setColorFilter(new PorterDuffColorFilter(Color.argb(200,73,107,154), PorterDuff.Mode.SRC_ATOP));

		/* OK */
		ok_Btn = (ImageButton)findViewById(R.id.SearchByTime_ok_Btn);
		if(!ActivityCommonAction.isTablet) {
			ok_Btn.getLayoutParams().width  = ActivityCommonAction.EditDevice_ok_Btn_size;
			ok_Btn.getLayoutParams().height = ActivityCommonAction.EditDevice_ok_Btn_size;
		}
		ok_Btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ok_Btn_Function();
			}
		});

		tv = (TextView) findViewById(R.id.SearchByTime_Date);
		// The text is refreshed again whenever the spinner reports a selection.
		updateDisplay();
        	showDateDialog_Btn = (Button)findViewById(R.id.showDateDialog_Btn);
        	showDateDialog_Btn.setOnClickListener(v -> showCalendarDatePicker());
        	showTimeDialog_Btn = (Button)findViewById(R.id.showTimeDialog_Btn);
        	showTimeDialog_Btn.setOnClickListener(v -> showClockTimePicker());

		// Position 0 is the main stream and position 1 is the sub stream; the listener below
		// relies on this order.
		String[] arrayStreamList = {getString(R.string.STR_MAIN),getString(R.string.STR_SUB)};
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,arrayStreamList);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		m_main_sub_stream_selector = (Spinner) findViewById(R.id.main_sub_stream_selector);
		m_main_sub_stream_selector.setAdapter(arrayAdapter);
		m_main_sub_stream_selector.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				m_selected_stream = (m_main_sub_stream_selector.getSelectedItemPosition() == 0)?"Main":"Sub";
				updateDisplay();
			}
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	private void showCalendarDatePicker() {
		java.util.Calendar c = java.util.Calendar.getInstance();
		// The dialog opens on today's date, not on the last chosen one; its month argument is
		// zero-based, like mMonth.
		DatePickerDialog dpDialog = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Dialog, (view, year, month, dayOfMonth) -> {
			Toast.makeText(this, String.format(Locale.getDefault(), "%04d-%02d-%02d", year, (month + 1), dayOfMonth), Toast.LENGTH_SHORT).show();
			mYear= year;
			mMonth= month;
			mDay= dayOfMonth;
			updateDisplay();
		}, c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
		dpDialog.show();
	}

	private void showClockTimePicker() {
		java.util.Calendar c = java.util.Calendar.getInstance();
		// The final true puts the picker in 24-hour mode, matching the HOUR_OF_DAY range 0-23.
		TimePickerDialog tpDialog = new TimePickerDialog(this, android.R.style.Theme_DeviceDefault_Dialog, (view, hourOfDay, minute) -> {
			Toast.makeText(this, String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute), Toast.LENGTH_SHORT).show();
			mHour = hourOfDay;
			mMinute = minute;
			updateDisplay();
		}, c.get(java.util.Calendar.HOUR_OF_DAY), c.get(java.util.Calendar.MINUTE), true);
		tpDialog.show();
	}

	//截取Android键盘点击事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		Log.i("SearchByTime", "onKeyDown keyCode="+keyCode);

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Returning true consumes the key, so the back key behaves like the Back button.
				back_Btn_Function();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
        protected void onPause()
	{
		super.onPause();
		// Polling pauses while the activity is hidden; onResume starts it again.
		m_checking = false ;
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// When a device view exists, a showing push-alarm dialog is cancelled, the alarm
		// notification is also cleared if the queue is CHECKING, the device view moves to its list
		// and this screen finishes cancelled.
		if (ActivityCommonAction.m_deviceView != null)
		{
			AlertDialog alertDialog = ActivityCommonAction.getPushAlarmDialog();
			if(alertDialog != null && alertDialog.isShowing())
			{
				alertDialog.cancel();			
				if(AlarmNotifyReceiveQueue.m_check_state == AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.CHECKING)
				{
					NotificationService.cancelAlarmNotify((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE));	
				}
			}
			ActivityCommonAction.m_deviceView.gotoDeviceList();
			back_Btn_Function();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		// Skipped on the first resume after onCreate, where m_checking is already true, so a
		// second loop is not started.
		if ( !m_checking )
		{
			/* Start checking alarm notify */
			m_checking = true;
			checkStatus();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// The chosen date, time and stream are kept in fields, so they survive the layout rebuild;
		// the new checkStatus call also ends the previous loop through pollGeneration.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			/* Change from Portrait to Landscape */
			setContentView(R.layout.searchbytime_land);
			init_Controls();

			/* Start checking alarm notify */
			m_checking = true ;
			checkStatus();
		}
		else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			/* Change from Landscape to Portrait */
			setContentView(R.layout.searchbytime);
			init_Controls();
			
			/* Start checking alarm notify */
			m_checking = true ;
			checkStatus();
		}
	}
}
