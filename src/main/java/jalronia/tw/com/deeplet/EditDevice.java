/*
 * Android fragment that edits one stored device record, either a DVR or CMS server or an IPCAM,
 * and writes it back through DataBase. The host sets the record index, group id and request code
 * before the view is created. onActivityCreated then reads the record's type, wires up the
 * controls and row visibility, and fills the form either from the record or from defaults.
 * Checkbox and spinner listeners keep the switches consistent with each other and show or hide
 * TableRows by their position in tableRow_id. The OK handler validates the input, builds an
 * NSMutableArray, decides whether the live connection must be dropped, saves, and reports to the
 * host through EditDeviceListener; Cancel also reports to the host after reloading the form.
 */
package jalronia.tw.com.deeplet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import androidx.fragment.app.Fragment;

/**
 * The fragment's state lives in its view widgets plus the m_ fields below. The spinner listeners
 * update those fields and the OK handler reads them.
 */
public class EditDevice extends Fragment {
	
	/**
	 * Host activity, set in onAttach(Context). It is the Context for every DataBase, dialog and
	 * adapter created here.
	 */
	private Activity m_activity;
	/**
	 * Host cast to EditDeviceListener. It is notified after OK and Cancel with the button's view
	 * id, the request code and the record index.
	 */
	private EditDeviceListener listener;
	
	/**
	 * Holds the most recently shown alert; each validation failure or reboot prompt replaces it.
	 */
	private AlertDialog m_alertDlg = null;
	
	private EditText m_deviceName_textField;
	private EditText m_address_textField;
	private EditText m_controlPort_textField;
	private EditText m_dataPort_textField;
	private EditText m_userName_textField;
	private EditText m_password_textField;
	private EditText m_numberofCameras_textField;
	private EditText m_rtspPort_textField;
	private EditText m_onvifPort_textField;
	private EditText m_qrcode_result_textField;
	private Button m_scan_Btn;
	private Spinner m_deviceType_spinner;
	private Spinner m_ipcam_ConnType_spinner;
	private Spinner m_defaultView_spinner;
	private Spinner m_videoStream_spinner;
	private CheckBox m_autoConnect_uiswitch;
	private CheckBox m_onvif_uiswitch;
	private CheckBox m_qrcode_uiswitch;
	private CheckBox m_cmsServer_uiswitch;
	private CheckBox m_rtsp_uiswitch;
	private CheckBox m_encryp_uiswitch;
	
	private Button m_cancel_Btn;
	private Button m_ok_Btn;
	private Button m_reboot_Btn;
	/**
	 * Stored default view value, not a spinner position; -1 stands for the GPS entry. It is
	 * static, so every instance of this fragment shares it.
	 */
	private static int m_defaultView;
	/**
	 * Device type string from Config_H.STR_DEVICE_TYPE, kept in step with the device type spinner.
	 */
	private String m_Device_Type;
	private String m_Stream_Type;
	private String m_IPCAM_ConnType;
	
	/**
	 * Per-channel string of 64 slash-separated values. It is loaded from the record and written
	 * back unchanged, because nothing in this fragment edits it.
	 */
	private String m_mirror_64ch = "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0";
	
	/**
	 * Group passed to the group-rename call when a device is renamed; it is -1 until setGroupId is
	 * called.
	 */
	private int m_group_id = -1;
	/**
	 * -1 means a new record. The Java default is 0, so a caller adding a device must call
	 * setDataBaseIndex(-1) before the view is created.
	 */
	private int m_db_index;	// records the current db index to be added or updated
	
	/**
	 * Compared with ADD_DEVICE and handed back unchanged to the listener.
	 */
	private int requestCode;	// add or edit
	private static final int ADD_DEVICE = 0;
	/**
	 * Request code for the scanner activity, matched in onActivityResult.
	 */
	private static final int SCAN_QRCODE = 2;
	
    /**
     * Flavor names scanned by the QR layout and by the connection-type adapter setup. Both loops
     * look for "fingerCMS", which this array contains, so the array's contents fix their outcome.
     */
    String[] app_flavor = {
            "jalroNia",       // ==== app_flavor[0]
            "fingerCMS",    // ==== app_flavor[1]
            "guardCMS",     // ==== app_flavor[2]
            "contai",       // ==== app_flavor[3]
            "giraffe"       // ==== app_flavor[4]
    };
	
	@Override
    public void onAttach(Context context) {
		super.onAttach(context);
		m_activity = (Activity) context;
		// This cast throws ClassCastException unless the host activity implements
		// EditDeviceListener.
		listener = (EditDeviceListener) context;
	}
	
	@Override
    public void onAttach(Activity act) {
		super.onAttach(act);
	}
	
	@Override
	public void onCreate(Bundle b) {  
        super.onCreate(b); 
    } 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle bundle)
	{
		// Inflates without attaching. Init_Controls looks up the widgets later through getView().
		return inflater.inflate(R.layout.editdevice, viewgroup, false);
	}
	
	@Override  
    public void onActivityCreated(Bundle savedInstanceState) {  
        super.onActivityCreated(savedInstanceState); 

        // The record's type must be known before Init_Controls runs, because Init_Controls picks
        // the IPCAM or DVR row layout and the initial device type selection from m_isIPCAM.
        if (m_db_index != -1) {
			DataBase DB = new DataBase(m_activity);
			DeviceData tempDevice = DB.getDeviceData(m_db_index);
			DB.close();
			m_isIPCAM = tempDevice.m_dev_type.equals("IPCAM");
        }

        // Controls are found and listeners attached before any values are set. The setChecked
        // calls in loadDevice and newDevice therefore run the switch listeners and their
        // cross-updates.
        Init_Controls();
        Set_Function_BTN();
        if(m_db_index != -1)
        {
        	loadDevice(m_db_index);
        	// On phones the device is taken off auto-connect while it is edited. Tablets
        	// disconnect only when OK finds a connection-relevant change.
        	if (!ActivityCommonAction.isTablet)
        		disconnectDevice(m_deviceName_textField.getText().toString());
        }
        else
        {
        	newDevice();
        }
	} 
	
	@Override
	public void onStart() {  
        super.onStart();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {  
        super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Must be called before onActivityCreated; -1 selects a blank new device.
	 */
	public void setDataBaseIndex(int index)
	{
		m_db_index = index;
	}
	
	public void setGroupId(int id)
	{
		m_group_id = id;
	}
	
	public void setRequestCode(int code)
	{
		requestCode = code;
	}
	
	/**
	 * Implemented by the host activity (see onAttach) and called once per OK or Cancel press.
	 */
	interface EditDeviceListener  { 
		void editDeviceClicked(int viewId, int requestCode, int db_index);
    } 
	
	/**
	 * The position of each id is the index into m_tableRow used by the numeric indexes throughout:
	 * 1 connection type, 3 QR option, 4 QR text, 5 address, 6 control port, 7 data port, 16 RTSP
	 * port, 17 ONVIF option, 18 ONVIF port, 19 encryption. Inserting or reordering ids shifts all
	 * of them.
	 */
	private final int tableRow_id[] = {
		R.id.tableRow_deviceType,
		R.id.tableRow_ipcamConnType,
		R.id.tableRow_deviceName,
		R.id.tableRow_QRCode,
		R.id.tableRow_QRCode_text,
		R.id.tableRow_address,
		R.id.tableRow_controlPort,
		R.id.tableRow_dataPort,
		R.id.tableRow_userName,
		R.id.tableRow_password,
		R.id.tableRow_numOfCamera,
		R.id.tableRow_defaultView,
		R.id.tableRow_videoStream,
		R.id.tableRow_cmsServer,
		R.id.tableRow_autoConnect,
		R.id.tableRow_rtspOption,
		R.id.tableRow_rtspPort,
		R.id.tableRow_ONVIFOption,
		R.id.tableRow_ONVIFPort,
		R.id.tableRow_encryptRow
	};
	
	/**
	 * Init_Controls fills this from tableRow_id, one TableRow per id at the same index.
	 */
	private final TableRow[] m_tableRow = new TableRow[tableRow_id.length];
	/**
	 * True when the stored record's type is "IPCAM". It is set only in onActivityCreated and read
	 * by Init_Controls.
	 */
	private boolean m_isIPCAM = false;
	
	/**
	 * Turns off auto-connect for the named device on a new thread, so the UI thread does not wait
	 * on MapCtrl. The name is captured, so later edits to the name field do not affect it.
	 */
	private void disconnectDevice(final String dev_name){
        Thread thread = new Thread() {
            public void run() {
            	MapCtrl.SetAutoConnect(false, dev_name);
            }
        };
        thread.start();
	}
	
	/**
	 * Fills the form with defaults for a new record. The suggested name uses the current record
	 * count, e.g. three stored devices give "DVR-3"; the OK handler rejects a name that is already
	 * stored.
	 */
	private void newDevice(){
		DataBase DB = new DataBase(m_activity);
		int count = DB.GetDevicesCount();
		m_deviceType_spinner.setSelection(0);
		m_Device_Type = Config_H.STR_DEVICE_TYPE[0];
		m_ipcam_ConnType_spinner.setSelection(0);
		m_IPCAM_ConnType = Config_H.STR_CONNTYPETYPE_ARR[0];
		m_deviceName_textField.setText("DVR-" + count);//DVR-0, DVR-1, DVR-2
		m_address_textField.setText("");
		m_controlPort_textField.setText("67");
		m_dataPort_textField.setText("68");
		m_userName_textField.setText("aa");
		m_videoStream_spinner.setSelection(0);
		m_Stream_Type = Config_H.STR_VIDEO_STREAMS[0];
		m_password_textField.setText("11");
		m_numberofCameras_textField.setText("64");
		// Position 1 and the value 4 are set together, so m_defaultView has a value even before
		// the spinner listener runs.
		m_defaultView_spinner.setSelection(1);
		m_defaultView = 4;
		m_autoConnect_uiswitch.setChecked(false);
		m_cmsServer_uiswitch.setChecked(false);
		m_rtsp_uiswitch.setChecked(false);
		// The RTSP port starts at 554 but disabled, matching the unchecked RTSP switch.
		m_rtspPort_textField.setText("554");
		m_rtspPort_textField.setEnabled(false);
		m_onvifPort_textField.setText("80");
		m_scan_Btn.setEnabled(false);
		m_qrcode_uiswitch.setChecked(false);
		m_mirror_64ch = "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0";
		// A record that has not been saved cannot be rebooted.
		m_reboot_Btn.setEnabled(false);
		// -1 makes the OK handler add a new record instead of overwriting one.
		m_db_index = -1;
		DB.close();
	}
	
	/**
	 * Copies one stored record into the form and the m_ fields. Each try block below maps a stored
	 * string to a spinner position. It falls back to the first entry when the string is unknown or
	 * a comparison throws, e.g. on a null field.
	 */
	private void loadDevice(int db_index){
		DataBase DB = new DataBase(m_activity);
		DeviceData myDeviceData = DB.getDeviceData(db_index);
		m_deviceName_textField.setText(myDeviceData.m_dev_name);
		m_address_textField.setText(myDeviceData.m_ip_addr);
		m_controlPort_textField.setText(String.valueOf(myDeviceData.m_ctrl_port));
		m_dataPort_textField.setText(String.valueOf(myDeviceData.m_data_port));
		m_userName_textField.setText(myDeviceData.m_username);
		m_password_textField.setText(myDeviceData.m_password);
		m_autoConnect_uiswitch.setChecked(myDeviceData.m_auto_connnect);
		// Stored IPCAM connection type; it is checked against STR_CONNTYPETYPE_ARR below.
		m_IPCAM_ConnType = myDeviceData.m_ipcam_model;
		
		try {
			m_Device_Type = myDeviceData.m_dev_type;
			if (m_Device_Type.equals(Config_H.STR_DEVICE_TYPE[0])) {
				m_deviceType_spinner.setSelection(0);
			}
			else if (m_Device_Type.equals(Config_H.STR_DEVICE_TYPE[1])) {
				m_deviceType_spinner.setSelection(1);
			}
			else {
				m_deviceType_spinner.setSelection(0);
			}
		}catch (Exception e){
			m_Device_Type = Config_H.STR_DEVICE_TYPE[0];
			m_deviceType_spinner.setSelection(0);
		}
		
		try {
			// An empty stored value and any value not in the array both fall back to entry 0.
			if (m_IPCAM_ConnType.equals("")) {
				m_IPCAM_ConnType = Config_H.STR_CONNTYPETYPE_ARR[0];
			} // if
			boolean found = false;
			for (int i = 0; i < Config_H.STR_CONNTYPETYPE_ARR.length; i++) {
				if (m_IPCAM_ConnType.equals(Config_H.STR_CONNTYPETYPE_ARR[i])) {
					// found
					found = true;
					m_ipcam_ConnType_spinner.setSelection(i);
					break;
				} // if
			} // for
			if (false == found) {
				m_IPCAM_ConnType = Config_H.STR_CONNTYPETYPE_ARR[0];
				m_ipcam_ConnType_spinner.setSelection(0);
			} // if
		} catch (Exception e) {
			m_IPCAM_ConnType = Config_H.STR_CONNTYPETYPE_ARR[0];
			m_ipcam_ConnType_spinner.setSelection(0);
        } // try
		
		// Only these three type strings change the CMS switch; any other value leaves it as it
		// was. Checking it also unchecks the RTSP and QR switches through its listener, so the
		// RTSP switch is set after this.
		if("DVR".equals(myDeviceData.m_dev_type) || "IPCAM".equals(myDeviceData.m_dev_type))
		{
			m_cmsServer_uiswitch.setChecked(false);
		}else if("CMS Server".equals(myDeviceData.m_dev_type)){
			m_cmsServer_uiswitch.setChecked(true);
		}
		
		//#####################################################################
		m_rtsp_uiswitch.setChecked(myDeviceData.m_rtsp);
		// The editable rule differs by type. For a DVR the RTSP port is editable only while RTSP
		// is on. For any other type it is editable only for the RTSP and ONVIF connection types.
		if ("DVR".equals(m_Device_Type)) {
			// this is for DVR
			if (m_rtsp_uiswitch.isChecked()) {
				m_rtspPort_textField.setEnabled(true);
			} // if
			else {
				m_rtspPort_textField.setEnabled(false);
			} // else
		} // if
		else {
			// this is for IPCAM
			if ("RTSP".equals(m_IPCAM_ConnType) ||
				"ONVIF".equals(m_IPCAM_ConnType))
			{
				m_rtspPort_textField.setEnabled(true);
			} // if
			else {
				m_rtspPort_textField.setEnabled(false);
			} // else
		} // else
		m_rtspPort_textField.setText(String.valueOf(myDeviceData.m_rtsp_port));
		//#####################################################################
		m_onvifPort_textField.setText(String.valueOf(myDeviceData.m_onvif_port));
		
		// A DVR counts as QR-based when a QR string is stored, an IPCAM when its connection type
		// is "QRcode". Checking the switch runs its listener, which hides the address and port
		// rows.
		if ("DVR".equals(m_Device_Type)) {
			// this is for DVR
			if (!myDeviceData.m_qrcode_string.equals("")) {
				m_qrcode_uiswitch.setChecked(true);
			}
			else {
				m_qrcode_uiswitch.setChecked(false);
			} // else
		} // if
		else {
			// this is for IPCAM
			if ("QRcode".equals(m_IPCAM_ConnType)) {
				m_qrcode_uiswitch.setChecked(true);
			}
			else {
				m_qrcode_uiswitch.setChecked(false);
			} // else
		} // else
		// Set after the QR switch, because the switch's unchecked branch clears this field.
		m_qrcode_result_textField.setText(myDeviceData.m_qrcode_string);
		
		try {
			m_Stream_Type = myDeviceData.m_video_stream;
			// Any stored stream other than entry 0 selects position 1, so only two streams are
			// expected.
			if (m_Stream_Type.equals(Config_H.STR_VIDEO_STREAMS[0])) {
				m_videoStream_spinner.setSelection(0);
			}
			else {
				m_videoStream_spinner.setSelection(1);
			} // else
		} catch (Exception e) {
			m_Stream_Type = Config_H.STR_VIDEO_STREAMS[0];
			m_videoStream_spinner.setSelection(0);
        } // try
		
		try {
			// Matches the stored number against the default-view labels as text. Entries 4 and 5
			// are accepted only on tablets, and -1 selects the GPS entry. A value that matches
			// nothing leaves the spinner where it was, while any exception resets the view to
			// entry 1.
			m_defaultView = myDeviceData.m_default_view;
			if (String.valueOf(m_defaultView).equals(ActivityCommonAction.STR_DEFAULT_VIEWS[0])) {
				m_defaultView_spinner.setSelection(0);
			}
			else if (String.valueOf(m_defaultView).equals(ActivityCommonAction.STR_DEFAULT_VIEWS[1])) {
				m_defaultView_spinner.setSelection(1);
			}
			else if (String.valueOf(m_defaultView).equals(ActivityCommonAction.STR_DEFAULT_VIEWS[2])) {
				m_defaultView_spinner.setSelection(2);
			}
			else if (String.valueOf(m_defaultView).equals(ActivityCommonAction.STR_DEFAULT_VIEWS[3])) {
				m_defaultView_spinner.setSelection(3);
			}
			else if (ActivityCommonAction.isTablet && String.valueOf(m_defaultView).equals(ActivityCommonAction.STR_DEFAULT_VIEWS[4])) {
				m_defaultView_spinner.setSelection(4);
			}
			else if (ActivityCommonAction.isTablet && String.valueOf(m_defaultView).equals(ActivityCommonAction.STR_DEFAULT_VIEWS[5])) {
				m_defaultView_spinner.setSelection(5);
			}
			else if (-1 == m_defaultView) {
				m_defaultView_spinner.setSelection(ActivityCommonAction.DEFAULT_VIEW_GPS_INDEX);
			} // else
		} catch (Exception e) {
			m_defaultView = Integer.parseInt(ActivityCommonAction.STR_DEFAULT_VIEWS[1]);
			m_defaultView_spinner.setSelection(1);
        } // try
		m_numberofCameras_textField.setText(String.valueOf(myDeviceData.m_number_of_cameras));
		m_mirror_64ch = myDeviceData.m_mirror_64ch_string;
		if (myDeviceData.m_encrypt_Conn) {
			m_encryp_uiswitch.setChecked(true);
		}
		else {
			m_encryp_uiswitch.setChecked(false);
		} // else
		// On tablets the reboot button is disabled only for an add request and otherwise keeps its
		// state. On phones it is always enabled after loading.
		if (ActivityCommonAction.isTablet) {
			if(requestCode == ADD_DEVICE){
				m_reboot_Btn.setEnabled(false);
			}
		}
		else {
			//Phone
			m_reboot_Btn.setEnabled(true);
		}
		// Set last, so m_db_index names the loaded record for later OK or Cancel presses.
		m_db_index = db_index;
		DB.close();
	}
	
	/**
	 * Opens the ScanQRCode activity; its result arrives in onActivityResult under SCAN_QRCODE.
	 */
	private void scan_Btn_Function(){
		m_scan_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass( m_activity, ScanQRCode.class);
                startActivityForResult(intent, SCAN_QRCODE);
			}
		});
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner result is handled, and it is read from the "qrcode" extra. A scan that
        // does not return RESULT_OK leaves the QR text unchanged.
        switch (requestCode) {
        case SCAN_QRCODE:   //掃瞄QRCode
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras(); 
                String str = bundle.getString("qrcode"); 
				m_qrcode_result_textField.setText(str);
            }
            break;
        }
    }
	/**
	 * On tablets the form is reloaded to discard edits before the host is told. When adding,
	 * record 1 is reloaded and the reboot button is enabled. Phones just notify the host.
	 */
	private void cancel_Btn_Function(){
		m_cancel_Btn.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {
				if (ActivityCommonAction.isTablet) {
					if (ADD_DEVICE == requestCode)
					{
						loadDevice(1);
						m_reboot_Btn.setEnabled(true);
					}
					else
					{
						loadDevice(m_db_index);
					}
				}
				listener.editDeviceClicked(v.getId(), requestCode, m_db_index);
			}  
		});
	}
	
	/**
	 * Validates the form and converts it into an NSMutableArray of strings. A new record is
	 * written with addObject when m_db_index is -1; otherwise insertObject writes at m_db_index
	 * after dependent group, alarm and CMS child data are updated. Any validation failure shows an
	 * alert and returns with nothing written.
	 */
	private void ok_Btn_Function(){
		m_ok_Btn.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {
				DataBase DB = new DataBase(m_activity);
				int count = DB.GetDevicesCount();
				String[] name_array=new  String[count];
				// Fills one entry per stored device. Entry i is treated as belonging to record
				// index i, so the edited record's own name is skipped and renaming to any other
				// stored name is refused.
				DB.getDBColumnValueList(name_array, true, 2);
				for (int i = 0; i < count; i ++) {
					if (i != m_db_index) {
						if (m_deviceName_textField.getText().toString().equals(name_array[i])) {
							m_alertDlg = new AlertDialog.Builder(m_activity).create();  
				            m_alertDlg.setTitle(R.string.ALERT);
				            m_alertDlg.setMessage(ActivityCommonAction.getResString(R.string.STR_DEVICE_NAME_DUP_MSG));
				            m_alertDlg.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getText(R.string.OK) ,   
				                    new DialogInterface.OnClickListener() {   
				                        @Override  
				                        public void onClick(DialogInterface dialog, int which) {  
				                    }   
				                });
				            m_alertDlg.show();
				            DB.close();
							return;
						}// if
					} // if					
				} //for
				
                // number of cameras must be between 1 and 64
				if (m_numberofCameras_textField.getText().toString().equals("") ||
						Integer.parseInt(m_numberofCameras_textField.getText().toString()) > 64 ||
						Integer.parseInt(m_numberofCameras_textField.getText().toString()) < 1)
				{
					m_alertDlg = new AlertDialog.Builder(m_activity).create();  
		            m_alertDlg.setTitle(R.string.ALERT);
		            m_alertDlg.setMessage(ActivityCommonAction.getResString(R.string.STR_NUMBER_OF_CAMERAS64_ERROR_MSG));
		            m_alertDlg.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getText(R.string.OK) ,   
		                    new DialogInterface.OnClickListener() {   
		                        @Override  
		                        public void onClick(DialogInterface dialog, int which) {  
		                    }   
		                });
		            m_alertDlg.show();
		            DB.close();
					return;
				}
				Log.i("EditDeivce", "m_deviceName_textField.getText().toString="+m_deviceName_textField.getText().toString());
				NSMutableArray data = new NSMutableArray();
				data.deviceName  = m_deviceName_textField.getText().toString();
				//device type 0 -> DVR or CMS server, otherwise IPCAM
				if(m_deviceType_spinner.getSelectedItemPosition() == 0){
					if(m_cmsServer_uiswitch.isChecked()){
						data.deviceType  = "CMS Server";
						data.serverName = data.deviceName;
					}else{
						data.deviceType  = "DVR";
						data.serverName = "";
					}
				}else{
					data.deviceType = "IPCAM";
					data.serverName = "";
				}

				if (m_Device_Type.equals("IPCAM")) {
					data.ipcam_model = m_IPCAM_ConnType;
				} // if
				else {
					data.ipcam_model = "";
				} // else

				// When a QR string is present, the address is stored empty.
				if(("").equals(m_qrcode_result_textField.getText().toString())){
					data.address     = m_address_textField.getText().toString();
				}else{
					data.address	 = "";
				} 
				data.controlPort = m_controlPort_textField.getText().toString();
				data.dataPort    = m_dataPort_textField.getText().toString();
				data.userName    = m_userName_textField.getText().toString();
				data.videoStream = m_Stream_Type;
				data.password    = m_password_textField.getText().toString();
				// count is the number of records stored before this save, so "1" is written only
				// when exactly one record exists. The value is passed only to addObject.
				if (count == 1) {
					data.is_default_DVR = "1";
				} else {
					data.is_default_DVR = "0";
				}
				
				data.number_of_Cameras = m_numberofCameras_textField.getText().toString();
				data.default_view 		= Integer.toString(m_defaultView);

				// An IPCAM is always stored as one camera with default view "1", whatever the
				// fields hold.
				if (data.deviceType.equals("IPCAM")) {
					data.default_view = "1";
					data.number_of_Cameras = "1";
				} // if
				
				if(m_autoConnect_uiswitch.isChecked()){
					data.autoConnect = "Y";
				}else{
					data.autoConnect = "N";
				}
				
				// For a DVR the RTSP flag follows the switch. For an IPCAM it is "Y" exactly for
				// the RTSP and ONVIF connection types.
				if(m_deviceType_spinner.getSelectedItemPosition() == 0){
					if(m_rtsp_uiswitch.isChecked()){
						data.is_rtsp = "Y";
					}else{
						data.is_rtsp = "N";
					}
				}else{
					if(("RTSP".equals(m_IPCAM_ConnType)) || ("ONVIF".equals(m_IPCAM_ConnType))){
						data.is_rtsp = "Y";
					}else{
						data.is_rtsp = "N";
					}
				}

				data.rtsp_port = m_rtspPort_textField.getText().toString();
				// The stored model comes from here. Position 0 of the device type spinner gives
				// entry 0 of STR_CONNTYPETYPE_ARR; any other position gives the selected
				// connection type's text.
				if (m_deviceType_spinner.getSelectedItemPosition() == 0) {
					data.ipcam_model = Config_H.STR_CONNTYPETYPE_ARR[0];
				} else {
					data.ipcam_model = m_ipcam_ConnType_spinner.getSelectedItem()
							.toString();
				} // else
				data.onvif_port = m_onvifPort_textField.getText().toString();
				// The QR string is saved only while the QR switch is checked.
				if (m_qrcode_uiswitch.isChecked()) {
					data.qr_code = m_qrcode_result_textField.getText().toString();
				} // if
				else {
					data.qr_code = "";
				} // else
				data.mirror_64ch = m_mirror_64ch;
				if (m_encryp_uiswitch.isChecked()) {
					data.encrypt_Conn = "Y";
				}
				else {
					data.encrypt_Conn = "N";
				}
				
				// Compared against the stored record at m_db_index before it is overwritten, so
				// both checks must run before insertObject.
				boolean do_needDisConnect = isDeviceDataChange(m_db_index, data);
				// On tablets, a connection-relevant change drops the old device. It is looked up
				// by its stored name, because the name may have changed.
				if(ActivityCommonAction.isTablet && do_needDisConnect)
				{
					DataBase DB_disconnect = new DataBase(m_activity);
					DeviceData previousDeviceData = DB_disconnect.getDeviceData(m_db_index);
					String dev_name = previousDeviceData.m_dev_name;
					disconnectDevice(dev_name);
					DB_disconnect.close();
				}
				boolean is_Addr_Changed = isDeviceAddressChange(m_db_index, data);
				
				if(m_db_index == -1){
					DB.addObject(data.deviceType, data.deviceName, data.address, data.controlPort, 
							data.dataPort, data.userName, data.password, data.autoConnect, data.videoStream, 
							data.is_default_DVR, data.number_of_Cameras, data.default_view,
							data.serverName, data.is_rtsp, data.rtsp_port, 
							data.ipcam_model, data.onvif_port, data.qr_code, data.mirror_64ch, data.encrypt_Conn);
				}
				else{
					// Read before insertObject, so the old name, type and server name are still
					// available.
					DeviceData old_devData = DB.getDeviceData(m_db_index);
					boolean oldGrpUpdateDevName = false;
					// Group entries are renamed when the name changes or when connection data
					// changed.
					if (!old_devData.m_dev_name.equals(data.deviceName))
					{
						// old device name NOT equal to new device name => group name MUST be updated
						oldGrpUpdateDevName = true;
					} // if
					else {
						// old device name equals new device name => group name MUST NOT be updated
						if (do_needDisConnect) {
							// device data need reconnect => group device name MUST update
							oldGrpUpdateDevName = true;
						} // if
					} // else
				    if(oldGrpUpdateDevName){
				    	//Modify MDGroup device name
				    	DB.UpdateMDG_DeviceNameByDVR_Name(m_group_id, old_devData.m_dev_name, data.deviceName, data.serverName, data.deviceType, data.is_rtsp);
				    }
				    
				    //modify registerAlarmNotify begin
				    if(is_Addr_Changed){
				    	old_devData.m_dev_name = old_devData.m_dev_name + "_Unregister";
				    	if (!old_devData.m_dev_type.equals("IPCAM")) {
							// only do for DVR
							ActivityCommonAction.ConnectToRegisterAlarmNotify(false, old_devData);
						} // if
				    }
				     //modify registerAlarmNotify end
				    
				    //if device type original is cms server and new is others, child data must be deleted
				    if(!data.deviceType.equals("CMS Server") && old_devData.m_dev_type.equals("CMS Server")){
				    	DB.removeCMSChildObjectByServerName(old_devData.m_server_name);
				    }else if(data.deviceType.equals("CMS Server") && old_devData.m_dev_type.equals("CMS Server")){
				    	if(!data.deviceName.equals(old_devData.m_dev_name)){
				    		DB.updateCMSChildObject_ServerName(old_devData.m_dev_name, data.deviceName);
				    	}
				    }
				    
					// Overwrites the record at m_db_index; is_default_DVR is not part of an
					// update.
					DB.insertObject(m_db_index, data.deviceType, data.deviceName, data.address, data.controlPort, 
							data.dataPort, data.userName, data.password, data.autoConnect, data.videoStream, 
							data.number_of_Cameras, data.default_view,
							data.serverName, data.is_rtsp, data.rtsp_port, 
							data.ipcam_model, data.onvif_port, data.qr_code, data.mirror_64ch, data.encrypt_Conn);
				}

				DB.close();
				// On tablets the saved record can now be rebooted.
				if(ActivityCommonAction.isTablet)
					m_reboot_Btn.setEnabled(true);

				// After an add, m_db_index is still -1, since nothing here reads back the new
				// record's index.
				listener.editDeviceClicked(v.getId(), requestCode, m_db_index);
			}
		});
	}
	
	/**
	 * Returns true when any field that affects the live connection differs from the stored record
	 * at index. Numbers are compared as text, so a typed "067" against a stored 67 counts as a
	 * change. The video stream counts only on tablets, and the RTSP flag is compared after the
	 * stored boolean is converted to "Y" or "N".
	 */
	private boolean isDeviceDataChange(int index, NSMutableArray new_data)
	{
		boolean do_ReConnect = false;
		DataBase DB_check = new DataBase(m_activity);
		DeviceData previousDeviceData = DB_check.getDeviceData(index);
		if(!new_data.deviceType.equals(previousDeviceData.m_dev_type)){
			do_ReConnect = true;
		}
		if(!new_data.deviceName.equals(previousDeviceData.m_dev_name)){
			do_ReConnect = true;
		}
		if(!new_data.address.equals(previousDeviceData.m_ip_addr)){
			do_ReConnect = true;
		}	
		if(!new_data.controlPort.equals(String.valueOf(previousDeviceData.m_ctrl_port))){
			do_ReConnect = true;
		}
		if(!new_data.dataPort.equals(String.valueOf(previousDeviceData.m_data_port))){
			do_ReConnect = true;
		}
		if(!new_data.userName.equals(previousDeviceData.m_username)){
			do_ReConnect = true;
		}
		if(!new_data.password.equals(previousDeviceData.m_password)){
			do_ReConnect = true;
		}

		if(ActivityCommonAction.isTablet){
			if(!new_data.videoStream.equals(previousDeviceData.m_video_stream)){
				do_ReConnect = true;
			}
		}
		String rtsp = "N";
		if(previousDeviceData.m_rtsp == true) {
			rtsp = "Y";
		}
		    if (!new_data.is_rtsp.equals(rtsp)) {
			do_ReConnect = true;
			}
		DB_check.close();
		return do_ReConnect;
	}
	
	//modify registerAlarmNotify begin
	private boolean isDeviceAddressChange(int index, NSMutableArray new_data)
	{
		// Returns true only when the stored address differs from new_data.address. With a QR
		// string present the new address is empty, so any non-empty stored address counts as a
		// change.
		boolean do_ReConnect = false;
		DataBase DB_check = new DataBase(m_activity);
		DeviceData previousDeviceData = DB_check.getDeviceData(index);

		if(!new_data.address.equals(previousDeviceData.m_ip_addr)){
			do_ReConnect = true;
		}
		DB_check.close();
		return do_ReConnect;
	}
	//modify registerAlarmNotify end
	private void show_EditDevice_For_IPCAM() {
		// Hides the rows listed in by_ipcam, shows the ONVIF option, and shows the address for an
		// IPCAM. The inner loop bound 9 is the length of by_ipcam and must change with it.
		final int [] by_ipcam = {
			R.id.tableRow_numOfCamera,
			R.id.tableRow_defaultView,
			R.id.tableRow_videoStream,
			R.id.tableRow_cmsServer,
			R.id.tableRow_autoConnect,
			R.id.tableRow_rtspOption,
			R.id.tableRow_QRCode,
			R.id.tableRow_QRCode_text,
			R.id.tableRow_rtspPort
		};

		if(m_reboot_Btn!=null)  m_reboot_Btn.setVisibility(View.GONE);
		m_tableRow[17].setVisibility(View.VISIBLE);//ONVIF option
		if (m_Device_Type != null) {
			if (m_Device_Type.equals("IPCAM"))
				m_tableRow[5].setVisibility(View.VISIBLE);
		} // if
		for (int i = 0; i < tableRow_id.length; i++) {
			for (int j = 0; j < 9; j++) {
				if (tableRow_id[i] == by_ipcam[j])
				{
					m_tableRow[i].setVisibility(View.GONE);
					break;
				}
			}
		}
		
	}
	
	/**
	 * Lays out the form for an IPCAM according to m_IPCAM_ConnType. Rows 1, 16, 17, 18 and, for an
	 * IPCAM, the address are shown first. Then every row whose id is in the chosen list is hidden,
	 * so a row in both ends up hidden, and rows in neither keep their earlier visibility.
	 */
	private void show_EditDevice_For_IPCAM_with_QRscanner() {
		final int[][] by_ipcam_qrcode_up = new int[][] {
			{
				R.id.tableRow_numOfCamera,
				R.id.tableRow_defaultView,
				R.id.tableRow_videoStream,
				R.id.tableRow_cmsServer,
				R.id.tableRow_autoConnect,
				R.id.tableRow_rtspOption,
				R.id.tableRow_rtspPort
			},
			{
				R.id.tableRow_numOfCamera,
				R.id.tableRow_defaultView,
				R.id.tableRow_videoStream,
				R.id.tableRow_cmsServer,
				R.id.tableRow_autoConnect,
				R.id.tableRow_rtspOption,
				R.id.tableRow_QRCode,
				R.id.tableRow_QRCode_text,
				R.id.tableRow_rtspPort
			}
		};
		
		// The flavor loop picks list 1 for "jalroNia", then list 0 on reaching "fingerCMS", and
		// stops. With the current app_flavor the result is always list 0, which does not hide the
		// QR rows. It is used only when the connection type matches none of the four cases below.
		int[] todo_list_tmp = new int[10];
		for (String flavor : app_flavor) {
			if ("fingerCMS".equals(flavor)) {
				todo_list_tmp = by_ipcam_qrcode_up[0];
				break;
			}
			todo_list_tmp = by_ipcam_qrcode_up[1];
		}
		
		// One hide list per connection type: ONVIF, Ctrl/Data, RTSP, QRcode. E.g. the RTSP port
		// row 16 is not in the RTSP list, so it stays visible while the ONVIF option and port are
		// hidden.
		final int[][] by_ipcam_imgOption_qrcode= new int[][] {
				{
					R.id.tableRow_QRCode,
					R.id.tableRow_numOfCamera,
					R.id.tableRow_defaultView,
					R.id.tableRow_videoStream,
					R.id.tableRow_cmsServer,
					R.id.tableRow_autoConnect,
					R.id.tableRow_rtspOption,
					R.id.tableRow_ONVIFOption,
					R.id.tableRow_encryptRow
				},
				{
					R.id.tableRow_QRCode,
					R.id.tableRow_numOfCamera,
					R.id.tableRow_defaultView,
					R.id.tableRow_videoStream,
					R.id.tableRow_cmsServer,
					R.id.tableRow_autoConnect,
					R.id.tableRow_rtspOption,
					R.id.tableRow_rtspPort,
					R.id.tableRow_ONVIFOption,
					R.id.tableRow_ONVIFPort
				},
				{
					R.id.tableRow_QRCode,
					R.id.tableRow_numOfCamera,
					R.id.tableRow_defaultView,
					R.id.tableRow_videoStream,
					R.id.tableRow_cmsServer,
					R.id.tableRow_autoConnect,
					R.id.tableRow_rtspOption,
					R.id.tableRow_ONVIFOption,
					R.id.tableRow_ONVIFPort,
					R.id.tableRow_encryptRow
				},
				{
					R.id.tableRow_address,
					R.id.tableRow_numOfCamera,
					R.id.tableRow_defaultView,
					R.id.tableRow_videoStream,
					R.id.tableRow_cmsServer,
					R.id.tableRow_autoConnect,
					R.id.tableRow_rtspOption,
					R.id.tableRow_rtspPort,
					R.id.tableRow_ONVIFOption,
					R.id.tableRow_ONVIFPort,
					R.id.tableRow_encryptRow
				}
		};
		
		if (m_reboot_Btn != null) {
			m_reboot_Btn.setVisibility(View.GONE);
		} // if
		
		m_tableRow[1].setVisibility(View.VISIBLE); //Connect Type
		m_tableRow[16].setVisibility(View.VISIBLE);//rtsp Port
		m_tableRow[17].setVisibility(View.VISIBLE);//ONVIF option
		m_tableRow[18].setVisibility(View.VISIBLE);//ONVIF Port
		if (m_Device_Type != null) {
			if (m_Device_Type.equals("IPCAM"))
				m_tableRow[5].setVisibility(View.VISIBLE);
		} // if
		// Checking the ONVIF switch runs its listener, which also checks RTSP and disables the
		// control and data port fields.
		if ("ONVIF".equals(m_IPCAM_ConnType)) {
			todo_list_tmp = by_ipcam_imgOption_qrcode[0];
			m_qrcode_uiswitch.setChecked(false);
			m_onvif_uiswitch.setChecked(true);
		} // if
		else if ("Ctrl/Data".equals(m_IPCAM_ConnType)) {
			todo_list_tmp = by_ipcam_imgOption_qrcode[1];
			m_qrcode_uiswitch.setChecked(false);
			m_onvif_uiswitch.setChecked(false);
		} // else if
		else if ("RTSP".equals(m_IPCAM_ConnType)) {
			todo_list_tmp = by_ipcam_imgOption_qrcode[2];
			m_onvif_uiswitch.setChecked(false);
			m_rtsp_uiswitch.setChecked(true);
		} // else if
		else if ("QRcode".equals(m_IPCAM_ConnType)) {
			// For QRcode the address row is in the hide list. The QR option row is shown, but its
			// checkbox is hidden and left checked.
			todo_list_tmp = by_ipcam_imgOption_qrcode[3];
			
			m_qrcode_uiswitch.setChecked(true);
			m_rtsp_uiswitch.setChecked(false);
			m_onvif_uiswitch.setChecked(false);
			m_tableRow[3].setVisibility(View.VISIBLE);//QR code option
			m_qrcode_uiswitch.setVisibility(View.GONE);
		} // else if
			
		// Copied to a final local for the loop; any row whose id appears in the list is hidden.
		final int[] todo_list = todo_list_tmp;
		for (int i = 0; i < tableRow_id.length; i++) {
			for (int j = 0; j < todo_list.length; j++) {
				if (tableRow_id[i] == todo_list[j])
				{
					m_tableRow[i].setVisibility(View.GONE);
					break;
				}
			}

		}
		
	}
	
	/**
	 * Lays out the form for a DVR or CMS server. It shows every row except the connection type,
	 * ONVIF and encryption rows. The QR switch then chooses between the QR text row and the
	 * address and port rows, and with QR off any scanned text is cleared.
	 */
	private void show_EditDevice_For_DVR() {
		if(m_reboot_Btn!=null) m_reboot_Btn.setVisibility(View.VISIBLE);
		for (int i = 0; i < tableRow_id.length; i++) {
			if ((i == 1) || (i == 17) || (i == 18)) {
					m_tableRow[i].setVisibility(View.GONE);
				} else {
					m_tableRow[i].setVisibility(View.VISIBLE);
				} 
		}// for ( int i = 0; ...
		// The RTSP port is editable only while RTSP is on.
		if (m_rtsp_uiswitch.isChecked()) {
			m_rtspPort_textField.setEnabled(true);
		}
		else {
			m_rtspPort_textField.setEnabled(false);
		} // else
		
		//進階選項
		m_tableRow[17].setVisibility(View.GONE);//ONVIF option
		m_tableRow[18].setVisibility(View.GONE);//ONVIF Port
		m_tableRow[19].setVisibility(View.GONE);//Enable Encryption
		
		if(m_qrcode_uiswitch != null){
			if(m_qrcode_uiswitch.isChecked()){
				m_tableRow[4].setVisibility(View.VISIBLE);
				m_tableRow[5].setVisibility(View.GONE);
				m_tableRow[6].setVisibility(View.GONE);
				m_tableRow[7].setVisibility(View.GONE);
				m_scan_Btn.setEnabled(true);
			}else{
				m_tableRow[4].setVisibility(View.GONE);
				m_tableRow[5].setVisibility(View.VISIBLE);
				m_tableRow[6].setVisibility(View.VISIBLE);
				m_tableRow[7].setVisibility(View.VISIBLE);
				m_scan_Btn.setEnabled(false);
				m_qrcode_result_textField.setText("");
			}
		}

	}
	
	private void reboot_Btn_Function(){
		m_reboot_Btn.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {
				alertView();
			}
		});
	}
	
	/**
	 * Reads the connection details when the dialog is created, so edits made while it is open are
	 * not used. A port that fails to parse stays 0.
	 */
	private void alertView() {  
		final String name = m_deviceName_textField.getText().toString();
		final String ip = m_address_textField.getText().toString();
		int ctrl_port = 0;
		int data_port = 0;
		try
		{
			ctrl_port = Integer.parseInt(m_controlPort_textField.getText().toString());
		}catch(Exception e){
			e.printStackTrace();
		}
		try
		{
			data_port = Integer.parseInt(m_dataPort_textField.getText().toString());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		final long ctrl_port_final = ctrl_port;
		final long data_port_final = data_port;
		final String userName = m_userName_textField.getText().toString();
		final String password = m_password_textField.getText().toString();
		
		m_alertDlg = new AlertDialog.Builder(m_activity).create();  
        m_alertDlg.setTitle(R.string.REBOOT);
        m_alertDlg.setMessage(ActivityCommonAction.getResString(R.string.STR_REBOOT_MSG));
        m_alertDlg.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getText(R.string.OK) ,   
                new DialogInterface.OnClickListener() {   
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                    	// The reboot runs on a new thread. A connected device is rebooted through
                    	// MapCtrl by name. Otherwise a separate GraphCtrl is set up with the
                    	// form's details, connected, and then told to reboot.
                    	Thread thread = new Thread() {
                            public void run() {
                            	if(MapCtrl.IsDeviceConnected(name) > 0){
                            	 MapCtrl.Reboot(name);
                             }else{
                            	 GraphCtrl gCtrl = new GraphCtrl();
                            	 gCtrl.SetDevice(name, ip);
                            	 gCtrl.SetDevicePort(ctrl_port_final, data_port_final);
                            	 gCtrl.SetUser(userName, password);
                            	 gCtrl.AutoConnect_Device();
                            	 gCtrl.Reboot();
                             }
                            }

                        };
                        thread.start();
                    }   
                });  
		// Cancel only closes the dialog.
		m_alertDlg.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getText(R.string.CANCEL) ,   
                new DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                          
                    }  
                });  
		m_alertDlg.show();
	}
	
	/**
	 * Cross-links the switches. CompoundButton notifies its listener only when the checked state
	 * actually changes, so the mutual setChecked calls below settle instead of looping. E.g.
	 * checking RTSP checks ONVIF, whose listener checks RTSP again without another callback.
	 */
	private void Set_Function_BTN(){
		// Turning ONVIF on forces RTSP on and QR off, locks the QR switch, and disables the
		// control and data ports and the scan button. Turning it off reverses these and turns RTSP
		// off.
		m_onvif_uiswitch.setOnCheckedChangeListener((button, isChecked) -> {
			if (isChecked) {
				m_onvifPort_textField.setEnabled(true);
				m_qrcode_uiswitch.setChecked(false);
				m_rtsp_uiswitch.setChecked(true);
				m_qrcode_uiswitch.setEnabled(false);
				//##################################
				m_controlPort_textField.setEnabled(false);
				m_dataPort_textField.setEnabled(false);
				//##################################
				m_scan_Btn.setEnabled(false);
			} else {
				m_onvifPort_textField.setEnabled(false);
				m_rtsp_uiswitch.setChecked(false);
				m_qrcode_uiswitch.setEnabled(true);
				//##################################
				m_controlPort_textField.setEnabled(true);
				m_dataPort_textField.setEnabled(true);
				//##################################
				m_scan_Btn.setEnabled(true);
			} // else
		});

		// RTSP excludes the CMS and QR modes. The control and data ports are editable only without
		// RTSP, and ONVIF follows RTSP's state.
		m_rtsp_uiswitch.setOnCheckedChangeListener((button, isChecked) -> {
			if (isChecked) {
				m_cmsServer_uiswitch.setChecked(false);
				m_qrcode_uiswitch.setChecked(false);
			} // if
			//##################################
			m_controlPort_textField.setEnabled(!isChecked);
			m_dataPort_textField.setEnabled(!isChecked);
			//##################################
			m_rtspPort_textField.setEnabled(isChecked);
			m_onvif_uiswitch.setChecked(isChecked);
			m_onvifPort_textField.setEnabled(isChecked);
		});
		
		// A CMS server can use neither RTSP nor QR.
		m_cmsServer_uiswitch.setOnCheckedChangeListener((button, isChecked) -> {
			if (isChecked) {
				m_rtsp_uiswitch.setChecked(false);
				m_qrcode_uiswitch.setChecked(false);
			} // if
		});
		
		// QR excludes the CMS, RTSP and ONVIF modes and swaps the address and port rows for the QR
		// text row. Spinner position 0 gets the DVR handling; any other position gets the IPCAM
		// handling, which also hides the RTSP port. Turning QR off clears the scanned text and,
		// for an IPCAM, shows the ONVIF rows again.
		m_qrcode_uiswitch.setOnCheckedChangeListener((button, isChecked) -> {
			if(isChecked){
				m_cmsServer_uiswitch.setChecked(false);
				m_rtsp_uiswitch.setChecked(false);
				m_onvif_uiswitch.setChecked(false);
				//##################################
				if(m_deviceType_spinner.getSelectedItemPosition() == 0){//DVR
					m_tableRow[4].setVisibility(View.VISIBLE);
					m_tableRow[5].setVisibility(View.GONE);
					m_tableRow[6].setVisibility(View.GONE);
					m_tableRow[7].setVisibility(View.GONE);
					//##################################
					m_tableRow[17].setVisibility(View.GONE);//ONVIF option
					m_tableRow[18].setVisibility(View.GONE);//ONVIF Port
					//##################################
					m_scan_Btn.setEnabled(true);
				}else{//IPCAM
					m_tableRow[4].setVisibility(View.VISIBLE);
					m_tableRow[5].setVisibility(View.GONE);
					m_tableRow[6].setVisibility(View.GONE);
					m_tableRow[7].setVisibility(View.GONE);
					//##################################
					m_tableRow[16].setVisibility(View.GONE); //rtsp Port
					m_tableRow[17].setVisibility(View.GONE);  //ONVIF option
					m_tableRow[18].setVisibility(View.GONE);  //ONVIF Port
					//##################################
					m_scan_Btn.setEnabled(true);
				}
			}else{
				if((m_deviceType_spinner.getSelectedItemPosition() == 0)){
					m_tableRow[4].setVisibility(View.GONE);
					m_tableRow[5].setVisibility(View.VISIBLE);
					m_tableRow[6].setVisibility(View.VISIBLE);
					m_tableRow[7].setVisibility(View.VISIBLE);
					//##################################
					m_tableRow[17].setVisibility(View.GONE);//ONVIF option
					m_tableRow[18].setVisibility(View.GONE);//ONVIF Port
					//##################################
					m_scan_Btn.setEnabled(false);
					m_qrcode_result_textField.setText("");
				}else{
					m_tableRow[4].setVisibility(View.GONE);
					m_tableRow[5].setVisibility(View.VISIBLE);
					m_tableRow[6].setVisibility(View.VISIBLE);
					m_tableRow[7].setVisibility(View.VISIBLE);
					//##################################
					m_tableRow[17].setVisibility(View.VISIBLE);      //ONVIF option
					m_tableRow[18].setVisibility(View.VISIBLE);      //ONVIF Port
					//##################################
					m_scan_Btn.setEnabled(false);
					m_qrcode_result_textField.setText("");
				}
			}
		});
	}
	
	/**
	 * Looks up every widget, sizes the buttons on phones, and chooses the initial row layout. It
	 * then installs the spinner adapters and listeners, tints the buttons and attaches the click
	 * handlers. Without a view it returns at once and nothing is set up.
	 */
	private void Init_Controls(){
		//controls
		View v = getView();
		if (null == v) return;
		
		m_cancel_Btn = (Button) v.findViewById(R.id.cancel_Btn);
		if (!ActivityCommonAction.isTablet) {
			m_cancel_Btn.getLayoutParams().width = ActivityCommonAction.EditDevice_Cancel_reboot_Btn_width_size;
			m_cancel_Btn.getLayoutParams().height = ActivityCommonAction.EditDevice_Cancel_reboot_Btn_height_size;
		}
		
		m_reboot_Btn = (Button) v.findViewById(R.id.reboot_Btn);
		if (!ActivityCommonAction.isTablet) {
			m_reboot_Btn.getLayoutParams().width = ActivityCommonAction.EditDevice_Cancel_reboot_Btn_width_size;
			m_reboot_Btn.getLayoutParams().height = ActivityCommonAction.EditDevice_Cancel_reboot_Btn_height_size;
		}
		
		m_ok_Btn = (Button) v.findViewById(R.id.ok_Btn);
		if (!ActivityCommonAction.isTablet) {
			m_ok_Btn.getLayoutParams().width = ActivityCommonAction.EditDevice_ok_Btn_size;
			m_ok_Btn.getLayoutParams().height = ActivityCommonAction.EditDevice_ok_Btn_size;
		}
			
		m_deviceName_textField = (EditText) v.findViewById(R.id.deviceName_textField);
		m_address_textField = (EditText) v.findViewById(R.id.address_textField);
		m_controlPort_textField = (EditText) v.findViewById(R.id.controlPort_textField);
		m_dataPort_textField = (EditText) v.findViewById(R.id.dataPort_textField);
		m_userName_textField = (EditText) v.findViewById(R.id.userName_textField);
		m_password_textField = (EditText) v.findViewById(R.id.password_textField);
		//Number of Cameras input is limited to 3 characters
		m_numberofCameras_textField = (EditText) v.findViewById(R.id.numberofCameras_textField);
		// Three characters allow up to 999, so the OK handler enforces the 1..64 range.
		int MAX_LENGTH = 3;
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(MAX_LENGTH);
		m_numberofCameras_textField.setFilters(filters);
		
		m_autoConnect_uiswitch = (CheckBox) v.findViewById(R.id.autoConnect_uiswitch);
		m_cmsServer_uiswitch = (CheckBox) v.findViewById(R.id.cmsServer_uiswitch);
		m_rtsp_uiswitch = (CheckBox) v.findViewById(R.id.rtsp_uiswitch);
		m_rtspPort_textField = (EditText) v.findViewById(R.id.rtspPort_textField);
		m_onvifPort_textField = (EditText) v.findViewById(R.id.onvifPort_textField);
		m_onvif_uiswitch = (CheckBox) v.findViewById(R.id.onvif_uiswitch);
		m_encryp_uiswitch = (CheckBox) v.findViewById(R.id.encryp_uiswitch);
		m_videoStream_spinner = (Spinner) v.findViewById(R.id.videoStream_spinner);
		m_qrcode_uiswitch = (CheckBox) v.findViewById(R.id.qr_uiswitch);
		m_qrcode_result_textField = (EditText) v.findViewById(R.id.QR_Code_textField);
		m_scan_Btn = (Button) v.findViewById(R.id.scan_Btn);
		
		m_defaultView_spinner = (Spinner) v.findViewById(R.id.defaultView_spinner);
		
		m_deviceType_spinner = (Spinner) v.findViewById(R.id.deviceType_spinner);
		m_ipcam_ConnType_spinner = (Spinner) v.findViewById(R.id.ipcamConnType_spinner);
		
		// Must run before either layout method, because both index m_tableRow.
		for ( int i = 0; i < tableRow_id.length; i++) {
			m_tableRow[i] = (TableRow) v.findViewById(tableRow_id[i]);
		} // for
		
		// IPCAM and DVR show different setting rows
		if (m_isIPCAM)
		{
			show_EditDevice_For_IPCAM_with_QRscanner();
		}else
		{
			show_EditDevice_For_DVR();
		}
		
		// Two slots with English defaults are overwritten by localized labels. The loop writes one
		// slot per stream, so STR_VIDEO_STREAMS may hold at most two entries.
		String[] VID_str2 = {"Extra", "Record"};
		for (int i= 0; i < Config_H.STR_VIDEO_STREAMS.length;i++){
			VID_str2[i] = ActivityCommonAction.getResString(Config_H.INT_VIDEO_STREAMS[i]);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(m_activity, 
				android.R.layout.simple_spinner_item, VID_str2);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		m_videoStream_spinner.setAdapter(adapter);
		m_videoStream_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,    
					int position, long id) {
				// Positions line up with STR_VIDEO_STREAMS, so the stored stream is the
				// untranslated string.
				m_Stream_Type = Config_H.STR_VIDEO_STREAMS[position];
			}
			public void onNothingSelected(AdapterView<?> parent) {
		  	} 
		});
		
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(m_activity, 
				android.R.layout.simple_spinner_item, 
				ActivityCommonAction.STR_DEFAULT_VIEWS);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_defaultView_spinner.setAdapter(adapter1);
		m_defaultView_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,    
					int position, long id) {
				// The GPS entry is stored as -1; every other label is parsed as the view number.
				if (position == ActivityCommonAction.DEFAULT_VIEW_GPS_INDEX) {
					m_defaultView = -1;
				} // if
				else {
					m_defaultView = Integer.parseInt(ActivityCommonAction.STR_DEFAULT_VIEWS[position]);
				} // else

			}
			public void onNothingSelected(AdapterView<?> parent) {
		  	} 
		});


		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(m_activity,
					android.R.layout.simple_spinner_item, Config_H.STR_DEVICE_TYPE);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		m_deviceType_spinner.setAdapter(adapter2);
		
		// The selection is set before the listener is attached, so this call does not run the
		// layout code directly.
		if (m_isIPCAM) {
			m_deviceType_spinner.setSelection(1, false);
		} //if
		else {
			m_deviceType_spinner.setSelection(0, false);
		} //else
		m_deviceType_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,    
					int position, long id) {
				// Switching to DVR re-runs the DVR layout. Switching to IPCAM first turns ONVIF
				// off, which through its listener also turns RTSP off, then applies the IPCAM
				// layout.
				m_Device_Type = Config_H.STR_DEVICE_TYPE[position];
				if (m_Device_Type.equals(Config_H.STR_DEVICE_TYPE[0])) {
					show_EditDevice_For_DVR();
				} // if
				else {
					m_onvif_uiswitch.setChecked(false);
					show_EditDevice_For_IPCAM_with_QRscanner();
				} // else
			}
			public void onNothingSelected(AdapterView<?> parent) {
		  	} 
		});
		
		for (int i = 0; i < app_flavor.length; i++) {
			if ("fingerCMS".equals(app_flavor[i])) {
				ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(m_activity,
							android.R.layout.simple_spinner_item, Config_H.STR_CONNTYPETYPE_ARR);
				adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
				m_ipcam_ConnType_spinner.setAdapter(adapter3);
				break;
			} else {
				ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(m_activity,
						android.R.layout.simple_spinner_item, Config_H.STR_CONNTYPETYPE_ARR2);
				adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
				m_ipcam_ConnType_spinner.setAdapter(adapter3);
			}
		}

		// The spinner ends up with the adapter set here. Its positions follow
		// STR_CONNTYPETYPE_ARR, the array that loadDevice and the listener below index.
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(m_activity,
				android.R.layout.simple_spinner_item, Config_H.STR_CONNTYPETYPE_ARR);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_ipcam_ConnType_spinner.setAdapter(adapter3);
		
		m_ipcam_ConnType_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the position to its connection type and re-applies the IPCAM layout on
				// every selection.
				if (position <= Config_H.STR_CONNTYPETYPE_ARR.length) {
					m_IPCAM_ConnType = Config_H.STR_CONNTYPETYPE_ARR[position];
				} // if
				else
				{
					m_IPCAM_ConnType = Config_H.STR_CONNTYPETYPE_ARR[0];
				} // else
				show_EditDevice_For_IPCAM_with_QRscanner();
			}

			public void onNothingSelected(AdapterView<?> parent) {
		  	} 
		});
		
		// These casts require each button background to be a StateListDrawable.
		StateListDrawable cancel_Btn_StateListDrawable = (StateListDrawable) m_cancel_Btn.getBackground();
		StateListDrawable reboot_Btn_StateListDrawable = (StateListDrawable) m_reboot_Btn.getBackground();
		StateListDrawable ok_Btn_StateListDrawable = (StateListDrawable) m_ok_Btn.getBackground();
		
		// tint the button backgrounds
		PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(
                Color.argb(200, 73, 107, 154), PorterDuff.Mode.SRC_ATOP);
		// SRC_ATOP tints every state of each background with the same translucent colour.
		cancel_Btn_StateListDrawable.setColorFilter(greyFilter);
		reboot_Btn_StateListDrawable.setColorFilter(greyFilter);
		ok_Btn_StateListDrawable.setColorFilter(greyFilter);
		
		// Click handlers are attached last, after all the fields they use have been found.
		cancel_Btn_Function();
		reboot_Btn_Function();
		ok_Btn_Function();
		scan_Btn_Function();
	}
	
}
