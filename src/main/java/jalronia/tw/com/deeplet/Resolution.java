/*
 * Lets the user edit one resolution entry of the form "cams, quality, fps" plus ", N" or ", P" for
 * analog ones, and returns it to the caller. onCreate reads CALC_INDEX, IS_ANALOG_RES and
 * RES_CONTENT from the intent and fills the fields through loadData. The camera count watcher and
 * the video system spinner keep quality and fps consistent while the user edits. back_Btn_Function
 * clamps the values and returns the same three keys with RESULT_OK. A background thread asks the
 * main-thread handler once a second to check for alarms, until m_checking is cleared.
 */
package jalronia.tw.com.deeplet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

/** This class represents the resolution setting Dialog Box**/
public class Resolution extends Activity{

	
	
	/**
	 * Loop condition for the thread started by checkStatus; back_Btn_Function and onDestroy set it
	 * false to end that loop.
	 */
	private boolean m_checking;
	/**
	 * Row order matters: index 3, the video system row, is shown only for analog resolutions in
	 * loadData.
	 */
	private int [] tableRow_id = new int [] {R.id.tableRow_NUM_OF_CAMS,
											R.id.tableRow_Quality,
											R.id.tableRow_FPS,
											R.id.tableRow_V_System};
	private TableRow[] m_tableRow = new TableRow [tableRow_id.length];
	private Button m_back_Btn;
	private TextView m_res_tv;
	
	private EditText m_num_of_cams_et;
	private EditText m_fps_et;
	private Spinner m_quality_sp;
	private Spinner m_v_sys_sp;
	private ArrayAdapter<String> m_quality_adapter;
	private ArrayAdapter<String> m_v_sys_adapter;
		
	/**
	 * The "-" entry at index 0 means no quality and is offered only while the camera count is all
	 * zeros.
	 */
	private static String[] table_quality_dash = new String [] {"-","9","8","7","6","5","4","3","2","1"};
	private static String[] table_quality = new String [] {"9","8","7","6","5","4","3","2","1"};
	private static String[] table_vsys = new String [] {"NTSC","PAL"};
	
	/**
	 * Indexed by CALC_INDEX from the intent, so that value must lie in 0..7.
	 */
	private int [] m_res_tv_id = new int [] {R.string.STR_2M,R.string.STR_1080P_LITE,R.string.STR_1M,
											 R.string.STR_960H,R.string.STR_FULL_D1,R.string.STR_3M,
											 R.string.STR_4M,R.string.STR_5M};
	private int m_num_of_cams = 0;
	private int m_quality = 0;
	private int m_fps = 0;
	private int m_v_sys = 0;
	private int m_calc_index = 0;
	
	private boolean isAnalogRes = false;
	/**
	 * Whether the camera count text was all zeros at the previous change. It lets the watcher
	 * restore fps 15 and createQualityComboBox restore quality 8 when the count leaves zero.
	 */
	private boolean last_is_zero = false;
	
	private static final int UNREGISTER = 3;
	
	private static final String REFLECTION_FUNCTION_NAME = "reflection_back_Btn_Function"; 
	
	
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow( ).addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		setContentView(R.layout.resolution);
		Log.i("Resolution", "onCreate");
		ActivityCommonAction.AppInit(this);
		//Initialize the controls
		Init_Controls();
		
		Bundle extra = this.getIntent().getExtras();
		// Assumes the caller always supplies extras; a null bundle would throw here.
		m_calc_index=extra.getInt("CALC_INDEX");
		isAnalogRes = extra.getBoolean("IS_ANALOG_RES");
		String res_content = extra.getString("RES_CONTENT");
		loadData(res_content);
		
		// The polling thread runs until back_Btn_Function or onDestroy clears this flag.
		m_checking = true;
		checkStatus();
	}
	
	@Override
	protected void onDestroy() {
		m_checking = false;
		// Drops queued alarm checks so none runs after the activity is destroyed.
		showAlarmNotifyMsgHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	
	
	
	//Initialize the controls
	private void Init_Controls() {
		int i = 0;
		for (i = 0; i < tableRow_id.length; i++) {
			m_tableRow[i] = (TableRow) findViewById(tableRow_id[i]);
		}

		m_back_Btn = (Button) findViewById(R.id.res_back_Btn);
		if (! ActivityCommonAction.isTablet) {
			m_back_Btn.getLayoutParams().width = ActivityCommonAction.EditDevice_Cancel_reboot_Btn_width_size;
			m_back_Btn.getLayoutParams().height = ActivityCommonAction.EditDevice_Cancel_reboot_Btn_height_size;
		}
		
		Button back_Btn_tmp = (Button) findViewById(R.id.res_back_Btn_tmp);
		if (! ActivityCommonAction.isTablet) {
			back_Btn_tmp.getLayoutParams().width = ActivityCommonAction.EditDevice_Cancel_reboot_Btn_width_size;
			back_Btn_tmp.getLayoutParams().height = ActivityCommonAction.EditDevice_Cancel_reboot_Btn_height_size;
		}
		
		StateListDrawable drawable_1 = (StateListDrawable) m_back_Btn.getBackground();

		drawable_1.setColorFilter(new PorterDuffColorFilter(Color.argb(200, 73,
				107, 154), PorterDuff.Mode.SRC_ATOP));

		m_res_tv = (TextView)findViewById(R.id.TV_RES);
		
		m_num_of_cams_et = (EditText)findViewById(R.id.num_of_cams_et);
		m_fps_et = (EditText)findViewById(R.id.fps_et);
		
		m_num_of_cams_et.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				boolean isZero = false; 
				// Zero is a run of 0s; other text is not parsed, so a count too long for an int
				// cannot throw here.
				if (s.toString().matches("0+")) 
					isZero = true;
				
				Log.e("Resolution", s.toString() + " last_is_zero=" + last_is_zero + " isZero=" + isZero);
				
				// For example, typing "0" gives the dash list and fps "-". Changing it to "2"
				// rebuilds the list while last_is_zero is still true, so quality 8 is chosen, and
				// then fps becomes 15.
				if (isZero) {
					createQualityComboBox(true);
					
					m_fps_et.setText("-");
					m_fps = 0;
					last_is_zero = true;
				} else {
					createQualityComboBox(false);
					
					if (last_is_zero)
					{
						m_fps_et.setText("15");
						m_fps = 15;
					}
					
					// Reset only after createQualityComboBox has read the old value.
					last_is_zero = false;
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		
		m_quality_sp = (Spinner)findViewById(R.id.quality_spinner);
		createQualityComboBox(false);

		m_v_sys_sp = (Spinner)findViewById(R.id.v_sys_spinner);
		m_v_sys_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, table_vsys);
		m_v_sys_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_v_sys_sp.setAdapter(m_v_sys_adapter);
		m_v_sys_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				m_v_sys = position;
				// Index 1 is PAL, which caps fps at 25. A "-" field is skipped because it is not a
				// number.
				if (m_v_sys == 1) {
					String fpsStr = m_fps_et.getText().toString();
					// A blank fps field is skipped so Integer.valueOf is not given an empty string.
					if (!fpsStr.equals("-") && fpsStr.length() != 0 && Integer.valueOf(fpsStr) > 25) {
						m_fps_et.setText("25");
						m_fps = 25;
					}
				}
			}
			
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		m_back_Btn.setOnClickListener(back_click_listener);
	}

	
	private void createQualityComboBox(boolean isDash) {
		m_quality_adapter = null;
		// The old listener is detached before the adapter is swapped, and a new one is attached
		// before any selection is set.
		m_quality_sp.setOnItemSelectedListener(null);
		m_quality_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, isDash ? table_quality_dash : table_quality);
		m_quality_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_quality_sp.setAdapter(m_quality_adapter);
		m_quality_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String quality_str = m_quality_sp.getSelectedItem().toString();
				// "-" maps to 0, which back_Btn_Function writes back as "-".
				if (quality_str.equals("-")) {
					m_quality = 0;
				} else {
					m_quality = Integer.valueOf(quality_str);
				}
			}
			
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		if (isDash)
		{
			m_quality = 0;
			m_quality_sp.setSelection(0);
		}
		else if (last_is_zero) {
			m_quality = 8;
			m_quality_sp.setSelection(1, true);
		} else {
			for (int i = 0; i < m_quality_adapter.getCount(); i++) {
				// If m_quality is 0 or not in the list, nothing matches and the spinner keeps its
				// default selection.
				if (m_quality_adapter.getItem(i).equals(""+m_quality))
				{
					m_quality_sp.setSelection(i, true);
				}
			}
		}
	}
	
	
	
	
	//Event when  back button is clicked
	View.OnClickListener back_click_listener = new View.OnClickListener() {
		public void onClick(View v) {
			
			
			back_Btn_Function();

		}
	};

	private void back_Btn_Function()
    {
        try {
            // "-" means no fps. Empty or non-numeric text falls to 30 through the catch. Values
            // are capped at 30.
            if (m_fps_et.getText().toString().equals("-")) {
                m_fps = 0;
            } else {
                m_fps = Integer.valueOf(m_fps_et.getText().toString());
            }

            if (m_fps > 30) m_fps = 30;
        } catch (Exception e) {
            m_fps = 30;
        }

        try {
            // Capped at 32; empty or unparsable text counts as zero cameras.
            m_num_of_cams = Integer.valueOf(m_num_of_cams_et.getText().toString());
            if (m_num_of_cams > 32) m_num_of_cams = 32;
        } catch (Exception e) {
            m_num_of_cams = 0;
        }

        // Zero cameras forces quality and fps to "-", whatever the fields show.
        if (m_num_of_cams == 0) {
            m_fps = 0;
            m_quality = 0;
        }

        // PAL cuts fps above 25 to 25, e.g. a blank fps field becomes 30 and then 25.
        if (isAnalogRes && m_v_sys == 1) // PAL
        {
            if (m_fps > 25) m_fps = 25;
        }

        // For example, 4 cameras, quality 8, fps 25 on analog PAL gives "4, 8, 25, P". A zero in
        // any field is written as "-".
        String content = m_num_of_cams + ", " + (m_quality == 0 ? "-" : m_quality) + ", " + (m_fps == 0 ? "-" : m_fps);
        if (isAnalogRes) content += ", " + (m_v_sys == 0 ? "N" : "P");

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("CALC_INDEX", m_calc_index);
        bundle.putBoolean("IS_ANALOG_RES", isAnalogRes);
        bundle.putString("RES_CONTENT", content);
        intent.putExtras(bundle);
        m_checking = false;
        setResult(RESULT_OK, intent);
        finish();
	}



    private void loadData(String content) {
		// Spaces are removed before splitting, so "4, 8, 25" and "4,8,25" parse alike. At least
		// three fields are required.
		String [] ip_array = content.replaceAll(" ", "").split(",");
		int i;
		int quality_index = 0;

		m_res_tv.setText(ActivityCommonAction.getResString(m_res_tv_id[m_calc_index]));
		// Setting this text fires the camera count watcher, which may rebuild the quality spinner
		// before the lookup below runs.
		m_num_of_cams_et.setText(ip_array[0]);
		if (ip_array[1].equals("-")) {
			createQualityComboBox(true);
			quality_index = 0;
			m_quality = 0;
		} else {
			// Searches whichever adapter the watcher or the dash branch left. If no entry matches,
			// quality_index stays 0.
			for (i = 0; i < m_quality_adapter.getCount(); i++) {
				String quality_str = m_quality_adapter.getItem(i);
				if (quality_str.equals(ip_array[1])) {
					if (i == 0) {
						m_quality = 0;
						quality_index = 0;
					} else {
						m_quality = Integer.valueOf(quality_str);
						quality_index = i;
					}
					break;
				}
			}
		}
		m_quality_sp.setSelection(quality_index);
		m_fps_et.setText(ip_array[2]);
		// Hidden by default. INVISIBLE keeps the row's space in the layout.
		m_tableRow[3].setVisibility(View.INVISIBLE);
		if (isAnalogRes) {
			m_tableRow[3].setVisibility(View.VISIBLE);
			try {
				// A missing fourth field throws and falls back to NTSC (0).
				m_v_sys = ip_array[3].equals("N") ? 0 : 1;
			} catch (Exception e) {
				m_v_sys = 0;
			}
			m_v_sys_sp.setSelection(m_v_sys);
		}
	}

	
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key saves and returns RESULT_OK, just as the back button does.
		if (event.KEYCODE_BACK == keyCode)
		{
			
			back_Btn_Function();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
	/**
	 * Its name matches REFLECTION_FUNCTION_NAME, which is passed to showAlarmNotifyMsg, so
	 * renaming either one breaks that link.
	 */
	public void reflection_back_Btn_Function()
	{
		back_Btn_Function();
	}
	

	private void checkStatus() {
		new Thread() {
			public void run() {
				checkAlarmNotify();
			}
		}.start();
	}

	private void checkAlarmNotify() {
		// Posts one message per second. The handler then does the alarm check on the main thread
		// rather than on this worker.
		while (m_checking) {
			showAlarmNotifyMsgHandler.sendMessage(showAlarmNotifyMsgHandler
					.obtainMessage());
			try {
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity.
	 */
	Handler showAlarmNotifyMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//Check whether there is alarm or not
			ActivityCommonAction.showAlarmNotifyMsg(Resolution.this, UNREGISTER, REFLECTION_FUNCTION_NAME);
		}
	};

}
