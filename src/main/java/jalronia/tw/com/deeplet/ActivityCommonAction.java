/*
 * Static helpers shared by the app's screens for setup, device connections, push-alarm
 * registration and P2P address lookup. AppInit fetches the FCM token, builds the shared
 * alarm-registration parameters, measures the screen into public size fields and picks the
 * grid-view choices; until it runs those fields keep their defaults and m_reg_param stays null.
 * The connect helpers read saved devices from DataBase while holding one shared ReentrantLock.
 * They configure each device with MapCtrl.SetDeviceAttr and leave MapCtrl.ConnectToDevice to
 * background threads that recheck DeviceActivity.stopRetryFlag. ConnectToRegisterAlarmNotify and
 * showAlarmNotifyMsg handle alarm registration and the alarm dialog, the latter driven by
 * AlarmNotifyReceiveQueue's check state. The P2P helpers use a device's QR code to decide whether
 * a StunClientP2PList lookup supplies its address and control port.
 */
package jalronia.tw.com.deeplet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.locks.ReentrantLock;

public class ActivityCommonAction {
	private final static String TAG = "ActivityCommonAction";

	/**
	 * AppInit and ScreenResolutionInit branch on this flag to choose between the tablet and phone
	 * layout rules; it starts as false.
	 */
	public static Boolean isTablet = false;
	public static int StatusBarHeight = 0;
	/**
	 * Pixel size filled in by ScreenResolutionInit; on phones the two values are swapped if needed
	 * so that DM_WIDTH is always the shorter side.
	 */
	public static int DM_WIDTH = 0;
	public static int DM_HEIGHT = 0;
	/**
	 * Derived sizes filled in by ScreenResolutionInit; they are 0 until it runs.
	 */
	public static int icon_size = 0;
	public static int DeviceList_Table_height = 0;
	/**
	 * Grid choices offered by the view picker; DEFAULT_VIEW_GPS_INDEX is always the array position
	 * of the "GPS" entry in the list AppInit builds.
	 */
	public static String STR_DEFAULT_VIEWS[] = null;
	public static int DEFAULT_VIEW_GPS_INDEX;

	/**
	 * Button and icon sizes in pixels, derived from DM_WIDTH and DM_HEIGHT by
	 * ScreenResolutionInit.
	 */
	public static int DeviceList_Title_Btn_width = 0;
	public static int DeviceList_Title_Btn_height = 0;
	public static int back_Btn_width_size = 0;
	public static int back_Btn_height_size = 0;
	public static int DeviceList_icon_size = 0;
	public static int DeviceList_state_icon_width_size = 0;
	public static int DeviceList_state_icon_height_size = 0;
	public static int DeviceList_Delete_icon_width_size = 0;
	public static int DeviceList_Delete_icon_height_size = 0;
	public static int EditDevice_Cancel_reboot_Btn_width_size = 0;
	public static int EditDevice_Cancel_reboot_Btn_height_size = 0;
	public static int EditDevice_ok_Btn_size = 0;
	public static int playback_slider_linearlayout_width_size = 0;

	/**
	 * The dialog most recently built by showAlarmNotifyMsg, which getPushAlarmDialog returns to
	 * callers.
	 */
	private static AlertDialog pushAlarmAlertDlg = null;
	/**
	 * Stored at the end of AppInit; getResString reads strings through it and falls back to
	 * built-in English text while it is null.
	 */
	public static Activity m_activity = null;
	
	public static DeviceView m_deviceView = null;
	
	/**
	 * Serializes disconnectConnectedDevice, autoConnect and autoConnectDevice so that only one
	 * database sweep runs at a time. The connection threads those sweeps start can still be
	 * running after the lock is released.
	 */
	static final ReentrantLock autoConnect_lock = new ReentrantLock();
	
	/**
	 * The order of steps matters here. The token is fetched first because
	 * createReg_AlarmNotify_Param copies it into the registration parameters. The screen is
	 * measured before isTablet is used to pick the view list. m_activity is stored last.
	 */
	public static void AppInit(Activity activity){
		
		// The token is requested only while none is stored; a null or empty result leaves
		// FCM_REGISTRATION_ID unchanged, so getDeviceSupportFCM keeps returning false.
		if (FCMMessagingService.FCM_REGISTRATION_ID.isEmpty() ){
			String token = FirebaseInstanceId.getInstance().getToken();
			Log.i("Token MSG", "Device token is => " + token);
			if( null != token && !token.isEmpty() )
			{
				FCMMessagingService.FCM_REGISTRATION_ID = token;
			}
		}

		// The parameters are built only once, so they hold the token as it stood on that first
		// call.
		if( null == FCMMessagingService.m_reg_param ) {
			FCMMessagingService.m_reg_param = ActivityCommonAction.createReg_AlarmNotify_Param(activity, FCMMessagingService.m_reg_param);
		}

		ScreenResolutionInit( activity );
		
		// Tablets get six grid sizes plus "GPS" at index 6; phones get four grid sizes plus "GPS"
		// at index 4.
		if(	isTablet )
		{
			DEFAULT_VIEW_GPS_INDEX = 6;
			STR_DEFAULT_VIEWS = new String[] {	"1","4","9","16",
												"25","36",
												"GPS"};
		}
		else
		{
			DEFAULT_VIEW_GPS_INDEX = 4;
			STR_DEFAULT_VIEWS = new String[] {	"1","4","9","16",
												"GPS"};
		}
		m_activity = activity;
	}

    /**
     * The reg_Param argument is ignored and a new object is always returned. token_length is the
     * byte length of the token in the platform default charset, which equals its character count
     * for an ASCII token.
     */
    public static Reg_AlarmNotify_Param createReg_AlarmNotify_Param(Activity activity,Reg_AlarmNotify_Param reg_Param  )
    {
        reg_Param = new Reg_AlarmNotify_Param();
        reg_Param.version = 1;
        reg_Param.m_mobile_id = 2;
        reg_Param.app_name = activity.getResources().getString(R.string.app_name);
        reg_Param.token = FCMMessagingService.FCM_REGISTRATION_ID;
        reg_Param.token_length = ( short )FCMMessagingService.FCM_REGISTRATION_ID.getBytes().length;
        return reg_Param;
    }
	
	public static  void ScreenResolutionInit(Activity activity)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		// With on-screen navigation keys, getMetrics gives the area left to the app; without them,
		// getRealMetrics gives the full panel.
		if(screenHasSoftKeys(activity.getWindowManager())){
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		}
		else{
			activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		}
	
		
		DM_WIDTH = metrics.widthPixels;
		DM_HEIGHT = metrics.heightPixels;
		
		// Example: a phone held in landscape reporting 1280x720 is stored as DM_WIDTH=720 and
		// DM_HEIGHT=1280.
		if( false == isTablet)
		{
			// phone: keep the width as the shorter side
			if( DM_WIDTH > DM_HEIGHT )
			{
				int tmp = DM_WIDTH;
				DM_WIDTH = DM_HEIGHT;
				DM_HEIGHT = tmp;
			}
		}
		
		if( isTablet )
		{
			
			// Rotation of the display. Only DeviceList_Table_height keeps the value chosen from
			// it, because icon_size is recomputed below from the shorter side.
			int orientation = activity.getWindowManager().getDefaultDisplay().getOrientation();
			if (orientation != Surface.ROTATION_90 && orientation != Surface.ROTATION_270)
			{
				// Example: a portrait tablet at 1200x1920 gives DeviceList_Table_height = 1920/15
				// = 128.
				icon_size = DM_HEIGHT*32/320;
				DeviceList_Table_height = DM_HEIGHT/15;
		    }
			else
			{
				icon_size = DM_WIDTH*32/320;
				DeviceList_Table_height = DM_HEIGHT/10;
			}
			
			// icon_size becomes one tenth of the shorter side; an 800x1280 tablet gets 80.
			if( DM_WIDTH > DM_HEIGHT )
				icon_size = DM_HEIGHT*32/320;
		    else
		    	icon_size = DM_WIDTH*32/320;
			
			Log.i( "IconSize", "icon_size = "+icon_size+"orientation = "+orientation );
			
			playback_slider_linearlayout_width_size = (DM_WIDTH*8)/10 + 5;
		}
		else
		{
			// Example for a 720x1280 phone: icon_size = 72 and DeviceList_Table_height = 128.
			icon_size = DM_WIDTH*32/320;
			DeviceList_Table_height = DM_HEIGHT/10;
		}
		
		//icon for DeceviceView
		DeviceList_Title_Btn_width = DM_WIDTH/4;
		// Integer division truncates: a width of 720 gives a width of 180 and a height of 102 for
		// the title buttons.
		DeviceList_Title_Btn_height = DM_WIDTH/7;

		back_Btn_width_size = DM_WIDTH/6;
		back_Btn_height_size = DM_WIDTH/7;

		DeviceList_icon_size = DM_WIDTH/10;
		
		// The sizes scale against a 320x480 base; 720x1280 gives a width of 168 and a height of
		// 80.
		DeviceList_state_icon_width_size = DM_WIDTH*75/320;
		DeviceList_state_icon_height_size = DM_HEIGHT*30/480;

		DeviceList_Delete_icon_width_size = DM_WIDTH*75/320;
		// With a height of 1280 this gives 1280/13 = 98.
		DeviceList_Delete_icon_height_size = DM_HEIGHT/13;
		
		EditDevice_Cancel_reboot_Btn_width_size = DM_WIDTH/4;
		EditDevice_Cancel_reboot_Btn_height_size = DM_WIDTH/7;
		
		EditDevice_ok_Btn_size = DM_WIDTH/7;
        

        // This runs for phones and tablets alike and replaces the tablet value set above; a width
        // of 720 gives 612.
        playback_slider_linearlayout_width_size = (DM_WIDTH*85)/100;
	}
	

	/**
	 * Walks the saved devices and closes each live connection with ConnectToDevice(name, false,
	 * false), the same call ConnectToRegisterAlarmNotify makes when it is finished with a device.
	 * For a connected CMS Server, the action is taken only if its first child is also connected;
	 * one thread then closes the child and then the server, in that order. Each close runs on its
	 * own thread, so the method returns before the closes finish.
	 */
	public static void disconnectConnectedDevice(Context context) {
		if( context == null )
		    return;
		
		Log.i( "ActivityCommon", "=== disconnect Connected Device ===" );
		autoConnect_lock.lock();		
		DataBase dataBase = new DataBase(context);
		
		int max_device_cnt = dataBase.GetDevicesCount();
		
		for ( int index=0; index<max_device_cnt ; index ++ ) {
			final DeviceData thisDevice = dataBase.getDeviceData(index);

			// IsDeviceConnected returns a value above 0 for a live connection, as every test in
			// this class reads it.
			if (MapCtrl.IsDeviceConnected(thisDevice.m_dev_name) > 0 && "DVR".equals(thisDevice.m_dev_type)) {
				(new Thread() {
					public void run() {
						MapCtrl.ConnectToDevice(
								thisDevice.m_dev_name,
								false,
								false
						);
					}; }).start();

			} else if (MapCtrl.IsDeviceConnected(thisDevice.m_dev_name) > 0 && "CMS Server".equals(thisDevice.m_dev_type)) {

				ArrayList<VtServerDevTag> serverChildList = MapCtrl.getServerChildList(thisDevice.m_dev_name);
				if (serverChildList != null && serverChildList.size() > 0) {
					VtServerDevTag vtServerDevTag =  serverChildList.get(0);

					final String child_name = new String(vtServerDevTag.dev_name);
					if (MapCtrl.IsDeviceConnected(child_name) > 0) {

						(new Thread() {
							public void run() {
								MapCtrl.ConnectToDevice(child_name, false, false);
								MapCtrl.ConnectToDevice(thisDevice.m_dev_name, false, false);
							}; }).start();
					}
				}
			}
		}
		// The database is closed before the lock is released, so the next sweep opens its own
		// DataBase.
		dataBase.close();
		autoConnect_lock.unlock();
	}
	
	/**
	 * The context must be a DeviceActivity, because the cast throws otherwise. All rows are read
	 * through one readable database and cursor. The loop stops as soon as stopRetryFlag is set,
	 * and each thread it starts checks the flag again, so a stop request also cancels connections
	 * that are queued but not yet started.
	 */
	public static void autoConnect(Context context) {
		if( context == null )
		    return;
		
		autoConnect_lock.lock();
		
		final DeviceActivity deviceActivity = (DeviceActivity)context;
		
		DataBase dataBase = new DataBase(context);
		int max_device_cnt = dataBase.GetDevicesCount();
		
	    SQLiteDatabase db = dataBase.getReadableDatabase();
	    Cursor cur = dataBase.getDVR_DataBaseTableCursor( db );
		
		for ( int index=0; index<max_device_cnt && !deviceActivity.stopRetryFlag ; index ++ ) {
			final DeviceData thisDevice = dataBase.getDeviceData(db, cur, index);

			// Devices without the auto-connect setting are skipped.
			if (thisDevice.m_auto_connnect) {
				final String dev_name = new String(thisDevice.m_dev_name);
				short typeFlag;
				
				// The base flag is 3 for "CMS Server", 5 for "DVR/CMS Server" and 1 for "DVR" or
				// any other type. The 0x08 and 0x10 bits are added below; for example, a DVR on
				// the Extra stream with RTSP ends with 1|8|0x10 = 25.
				if ("CMS Server".equals(thisDevice.m_dev_type)) {
					
					typeFlag = 3;
					
				}  else if ("DVR".equals(thisDevice.m_dev_type)) {

					typeFlag = 1;
					
				} else if ("DVR/CMS Server".equals(thisDevice.m_dev_type)) {
					
					typeFlag = 5;
				} else {
					typeFlag = 1;
				}
				
				// 0x08: extra stream
				try {
					// A null m_video_stream throws here; the catch treats it as Extra and still
					// sets 0x08.
					if (thisDevice.m_video_stream.equals("Extra")) {
						typeFlag |= 8;
					}
				} catch (Exception e) {
					typeFlag |= 8;
				}
				
				// IPCAM entries are skipped only after their flag has been computed, so that work
				// is discarded for them.
				if (thisDevice.m_dev_type.equals("IPCAM")) {
					continue;
				}
				
				// 0x10: RTSP
				if (thisDevice.m_rtsp) {
					typeFlag |= 0x10;
				}
				
				// SetDeviceAttr is called on this thread before the connect thread starts, so the
				// connection uses the address, credentials and flag just set.
				if ( MapCtrl.IsDeviceConnected(thisDevice.m_dev_name)==0 ) {
					Log.i( "autoConnect", "=== connect thisDevice.m_dev_name=" + thisDevice.m_dev_name );
					MapCtrl.SetDeviceAttr(
							thisDevice.m_dev_name,
							thisDevice.m_ip_addr,
							thisDevice.m_ctrl_port,
							thisDevice.m_data_port,
							thisDevice.m_username,
							thisDevice.m_password,
							(short) 0,
							typeFlag,
							thisDevice.m_qrcode_string,
							thisDevice.m_encrypt_Conn );

					(new Thread() {
						public void run() {
							if( !deviceActivity.stopRetryFlag )
								MapCtrl.ConnectToDevice(
										dev_name,
										true,
										false
										);
						}; }).start();
				}
				else if ( !deviceActivity.stopRetryFlag && MapCtrl.IsDeviceConnected(thisDevice.m_dev_name)>0 && "CMS Server".equals(thisDevice.m_dev_type) )
				{
					Log.i( "autoConnect", "=== connect  thisDevice.m_dev_name=" + thisDevice.m_dev_name + " first child" );
					// The child's flag starts again at 5 and only the extra-stream bit is worked
					// out again, so the server's RTSP bit is not passed on to the child.
					typeFlag = 5;
					try {
						if (thisDevice.m_video_stream.equals("Extra")) {
							typeFlag |= 8;
						}
					} catch (Exception e) {
						typeFlag |= 8;
					}
			
					// Only the first child in the server's list is connected.
					ArrayList<VtServerDevTag> serverChildList = MapCtrl.getServerChildList(thisDevice.m_dev_name);
					
					if (serverChildList != null && serverChildList.size() > 0) 
					{	
						VtServerDevTag vtServerDevTag =  serverChildList.get(0);
						final String child_name= new String(vtServerDevTag.dev_name);
						
						if( MapCtrl.IsDeviceConnected( child_name ) == 0 )
						{	
						  // Masking with 0xff keeps the low eight bits of each element, so a
						  // signed byte -64 prints as 192 in the dotted address.
						  String dev_ip_addr= String.valueOf((vtServerDevTag.dev_ip_addr[0]& 0xff) ) + "."+
			                              String.valueOf((vtServerDevTag.dev_ip_addr[1]& 0xff) ) + "."+
			                              String.valueOf((vtServerDevTag.dev_ip_addr[2]& 0xff) ) + "."+
			                              String.valueOf((vtServerDevTag.dev_ip_addr[3]& 0xff));
			                      
						  // The child is connected by IP address, with an empty QR string and the
						  // encryption flag set to false.
						  MapCtrl.SetDeviceAttr(
								child_name,
								dev_ip_addr,
								vtServerDevTag.ctrl_port,
								vtServerDevTag.data_port,
								new String(vtServerDevTag.name),
								new String(vtServerDevTag.pwd),
								(short) 0,
								typeFlag,
								"",
								false);
							
						  (new Thread() {
							  public void run() {
								  if( !deviceActivity.stopRetryFlag )							  
									  MapCtrl.ConnectToDevice(
												child_name,
												true,
												false
											);		 
							}; }).start();
						}	
					}	
				}
			}		
		}
		
		// The cursor, the database and then the helper are closed before the lock is released.
		dataBase.closeCursor(cur);
		dataBase.closeSQLiteDatabase(db);
		
		dataBase.close();
		autoConnect_lock.unlock();
	}
	
	/**
	 * Performs one iteration of autoConnect for the row at device_index. Here the stop flag is
	 * checked before SetDeviceAttr, and again inside the thread.
	 */
	public static void autoConnectDevice(Context context, final int device_index) {
		
		autoConnect_lock.lock();
		final DeviceActivity deviceActivity = (DeviceActivity)context;
		
		DataBase dataBase = new DataBase(context);

		final DeviceData thisDevice = dataBase.getDeviceData(device_index);
		
		if (thisDevice.m_auto_connnect) {
			short typeFlag;
			
			if ("CMS Server".equals(thisDevice.m_dev_type)) {
				
				typeFlag = 3;
				
			}  else if ("DVR".equals(thisDevice.m_dev_type)) {

				typeFlag = 1;
				
			} else if ("DVR/CMS Server".equals(thisDevice.m_dev_type)) {
				
				typeFlag = 5;
			} else {
				typeFlag = 1;
			}
			
			// 0x08: extra stream
			try {
				if (thisDevice.m_video_stream.equals("Extra")) {
					typeFlag |= 8;
				}
			} catch (Exception e) {
				typeFlag |= 8;
			}
			
			// This early exit must close the database and release the lock itself, because nothing
			// else on this path does so.
			if (thisDevice.m_dev_type.equals("IPCAM")) {
				dataBase.close();
				autoConnect_lock.unlock();
				return;
			}
			
			// 0x10: RTSP
			if (thisDevice.m_rtsp) {
				typeFlag |= 0x10;
			}
			
			if ( !deviceActivity.stopRetryFlag && MapCtrl.IsDeviceConnected(thisDevice.m_dev_name)==0 ) {
				MapCtrl.SetDeviceAttr(
						thisDevice.m_dev_name,
						thisDevice.m_ip_addr,
						thisDevice.m_ctrl_port,
						thisDevice.m_data_port,
						thisDevice.m_username,
						thisDevice.m_password,
						(short) 0,
						typeFlag,
						thisDevice.m_qrcode_string,
						thisDevice.m_encrypt_Conn );

				(new Thread() {
					public void run() {
						if( !deviceActivity.stopRetryFlag )
							MapCtrl.ConnectToDevice(
									thisDevice.m_dev_name,
									true,
									false
									);
					}; }).start();
			}
			else if ( !deviceActivity.stopRetryFlag && MapCtrl.IsDeviceConnected(thisDevice.m_dev_name)>0 && "CMS Server".equals(thisDevice.m_dev_type) )
			{
				Log.i( "autoConnect", "=== connect  thisDevice.m_dev_name=" + thisDevice.m_dev_name + " first child" );
				typeFlag = 5;
				try {
					if (thisDevice.m_video_stream.equals("Extra")) {
						typeFlag |= 8;
					}
				} catch (Exception e) {
					typeFlag |= 8;
				}
		
				ArrayList<VtServerDevTag> serverChildList = MapCtrl.getServerChildList(thisDevice.m_dev_name);
				
				if (serverChildList != null && serverChildList.size() > 0) 
				{	
					VtServerDevTag vtServerDevTag =  serverChildList.get(0);
					final String child_name= new String(vtServerDevTag.dev_name);
					
					if( MapCtrl.IsDeviceConnected( child_name ) == 0 )
					{	
					  String dev_ip_addr= String.valueOf((vtServerDevTag.dev_ip_addr[0]& 0xff) ) + "."+
		                              String.valueOf((vtServerDevTag.dev_ip_addr[1]& 0xff) ) + "."+
		                              String.valueOf((vtServerDevTag.dev_ip_addr[2]& 0xff) ) + "."+
		                              String.valueOf((vtServerDevTag.dev_ip_addr[3]& 0xff));
		                      
					  MapCtrl.SetDeviceAttr(
							child_name,
							dev_ip_addr,
							vtServerDevTag.ctrl_port,
							vtServerDevTag.data_port,
							new String(vtServerDevTag.name),
							new String(vtServerDevTag.pwd),
							(short) 0,
							typeFlag,
							"",
							false);
						
					  (new Thread() {
						  public void run() {
							  if( !deviceActivity.stopRetryFlag )							  
								  MapCtrl.ConnectToDevice(
											child_name,
											true,
											false
										);		 
						}; }).start();
					}	
				}	
			}
		}		
		
		dataBase.close();
		autoConnect_lock.unlock();
	}
	
	/**
	 * Registers or unregisters this phone for alarm pushes from one device. m_reg_param must
	 * already exist (AppInit creates it), because synchronizing on null throws
	 * NullPointerException. The target URL comes from getDVRIPaddress, which gives the stored IP
	 * or the P2P-resolved one. Both paths end by calling ConnectToDevice(deviceName, false,
	 * false).
	 */
	public static void ConnectToRegisterAlarmNotify( final boolean is_register, DeviceData device ){

        Log.i( TAG, "=== ConnectToRegisterAlarmNotify deviceName=" + device.m_dev_name );
        String ip_addr = device.m_ip_addr;
        String dvr_url = getDVRIPaddress(device);

        synchronized( FCMMessagingService.m_reg_param ) {
            FCMMessagingService.m_reg_param.dvr_name = device.m_dev_name;
            FCMMessagingService.m_reg_param.dvr_url = dvr_url;
        }

        final String deviceName = device.m_dev_name;
        final String deviceUrl = dvr_url;
        // Another call can rewrite the shared parameters in the meantime, so the name and URL are
        // set again inside the lock just before RegisterAlarmNotify reads them.
        final Reg_AlarmNotify_Param regParam = FCMMessagingService.m_reg_param;

        if ( MapCtrl.IsDeviceConnected(device.m_dev_name)==0 ) {

            // An offline device gets this close call first, then fresh attributes with type flag
            // 1, and is then connected on a worker thread.
            MapCtrl.ConnectToDevice(
                    device.m_dev_name,
                    false,
                    false
            );

            MapCtrl.SetDeviceAttr(
                    device.m_dev_name,
                    device.m_ip_addr,
                    device.m_ctrl_port,
                    device.m_data_port,
                    device.m_username,
                    device.m_password,
                    (short) 0,
                    (short) 1,
                    device.m_qrcode_string,
					device.m_encrypt_Conn
            );

            (new Thread() {
                public void run() {
                    Log.i( TAG, "=== ConnectToDevice" );
                    MapCtrl.ConnectToDevice(
                            deviceName,
                            true,
                            false
                    );

                    // The thread waits up to 20 × 500 ms, about 10 seconds, for the connection to
                    // come up.
                    int retry_cnt = 20;
                    while( MapCtrl.IsDeviceConnected(deviceName)==0 && retry_cnt > 0 )
                    {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        retry_cnt--;
                    }

                    // If the device is still offline after the wait, registration is skipped
                    // without any report, but the close call below still runs.
                    if( MapCtrl.IsDeviceConnected(deviceName)!=0 ) {
                        synchronized( regParam ) {
                            regParam.dvr_name = deviceName;
                            regParam.dvr_url = deviceUrl;
                            MapCtrl.RegisterAlarmNotify(is_register, deviceName, regParam);
                        }
                    }

                    MapCtrl.ConnectToDevice(
                            deviceName,
                            false,
                            false
                    );
                }
            }).start();
        }
        else
        {
            // A device that is already connected is registered on the calling thread, which blocks
            // for as long as RegisterAlarmNotify takes.
            synchronized( regParam ) {
                regParam.dvr_name = deviceName;
                regParam.dvr_url = deviceUrl;
                MapCtrl.RegisterAlarmNotify( is_register,deviceName, regParam );
            }
            MapCtrl.ConnectToDevice(
                    deviceName,
                    false,
                    false
            );
        }
	}

    /**
     * Moves through the alarm state: NEED_TO_CHECK shows the dialog and sets CHECKING. Choosing OK
     * for a known device sets CHECKED and calls the callback. A later call in CHECKED calls the
     * callback straight away. In any other state nothing happens. reflectionFunctionName must name
     * a public method with no parameters on ctx's class. For the unknown-device path ctx must be
     * an Activity.
     */
    public static void showAlarmNotifyMsg( final Context ctx, final int viewId, final String reflectionFunctionName )
    {
        if( AlarmNotifyReceiveQueue.m_check_state == AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.NEED_TO_CHECK )
        {
            DataBase dataBase = new DataBase( ctx );
            // A device counts as known if either its stored address or its QR code matches the
            // alarm.
            final boolean is_dev_exist =  dataBase.IsDeviceAddressExist( AlarmNotifyReceiveQueue.m_current_alarm_notify.m_device_url );
            final boolean is_qrcode_exist =  dataBase.IsDeviceQRCodeExist( AlarmNotifyReceiveQueue.m_current_alarm_notify.m_qr_code );
            dataBase.close();

            // Only the alarm type chooses the message template. The channel is shown counting from
            // 1, so m_alarm_ch 0 is displayed as 1.
            String msg_string = !is_dev_exist && !is_qrcode_exist?String.format(getResString(R.string.STR_ALARM_NOTIFY_DEV_NOT_EXIST_MSG), AlarmNotifyReceiveQueue.m_current_alarm_notify.m_device_name)
                    : String.format(getResString( getNotificationResID(AlarmNotifyReceiveQueue.m_current_alarm_notify.m_flag, AlarmNotifyReceiveQueue.m_current_alarm_notify.m_type, false)), AlarmNotifyReceiveQueue.m_current_alarm_notify.m_device_name, AlarmNotifyReceiveQueue.m_current_alarm_notify.m_alarm_ch+1L);
            // Setting CHECKING before showing the dialog makes a repeated call while it is open
            // match neither branch, so no second dialog appears.
            AlarmNotifyReceiveQueue.m_check_state = AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.CHECKING;

            pushAlarmAlertDlg = new AlertDialog.Builder(ctx).create();
            pushAlarmAlertDlg.setTitle(R.string.STR_ALARM_NOTIFY);
            pushAlarmAlertDlg.setMessage( msg_string );
            pushAlarmAlertDlg.setButton(AlertDialog.BUTTON_POSITIVE, ctx.getResources().getText(R.string.OK), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // For an unknown device, the UnregisterNotification screen is opened with
                    // request code viewId and the notification is cleared; the state is left at
                    // CHECKING.
                    if( !is_dev_exist && !is_qrcode_exist ) {
                        Intent intent = new Intent();
                        intent.setClass(ctx, UnregisterNotification.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("dev_name", AlarmNotifyReceiveQueue.m_current_alarm_notify.m_device_name);
                        bundle.putString("dev_url", AlarmNotifyReceiveQueue.m_current_alarm_notify.m_device_url);
                        bundle.putInt("ctrl_port", AlarmNotifyReceiveQueue.m_current_alarm_notify.m_ctrl_port);
                        bundle.putString("qr_code", AlarmNotifyReceiveQueue.m_current_alarm_notify.m_qr_code);
                        intent.putExtras(bundle);
                        ((Activity) ctx).startActivityForResult(intent, viewId);
                        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationService.cancelAlarmNotify(manager);
                    }
                    else
                    {
                        AlarmNotifyReceiveQueue.m_check_state = AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.CHECKED;
                        try {
                            // getMethod finds public methods only, including inherited ones;
                            // lookup or call failures are only printed.
                            Method method=ctx.getClass().getMethod( reflectionFunctionName );
                            method.invoke(ctx);
                        } catch (IllegalAccessException | IllegalArgumentException | SecurityException
                                | InvocationTargetException | NoSuchMethodException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Cancel clears the notification and leaves the state at CHECKING.
            pushAlarmAlertDlg.setButton(AlertDialog.BUTTON_NEGATIVE, ctx.getResources().getText(R.string.CANCEL), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationService.cancelAlarmNotify(manager);
                }
            });
            // The dialog cannot be dismissed with Back, so one of the two buttons must be chosen.
            pushAlarmAlertDlg.setCancelable(false);
            pushAlarmAlertDlg.show();
        }
        else if( AlarmNotifyReceiveQueue.m_check_state == AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.CHECKED )
        {
            try {
                Method method=ctx.getClass().getMethod( reflectionFunctionName );
                method.invoke(ctx);
            } catch (IllegalAccessException | IllegalArgumentException | SecurityException
                    | InvocationTargetException | NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }
	
	/**
	 * With no stored activity, only the notification titles listed here have English text, and
	 * every other id, including the message templates, yields "".
	 */
	public static String getResString(int resid){
        if(m_activity!=null){
            return m_activity.getResources().getString(resid);
        }else{
            if (resid == R.string.STR_ALARM_NOTIFY) {
                return "Alarm Notification";
            } else if (resid == R.string.STR_FIRE_NOTIFY) {
                return "Fire Notification";
            } else if (resid == R.string.STR_SMOKE_NOTIFY) {
                return "Smoke Notification";
            }else if (resid == R.string.STR_FACE_BLACK_NOTIFY) {
                return "Face Black Notification";
            }else if (resid == R.string.STR_FACE_WHITE_NOTIFY) {
                return "Face White Notification";
            }else if (resid == R.string.STR_HDD_FAILED_NOTIFY) {
                return "HDD failed Notification";
            }else if (resid == R.string.STR_VLOSS_NOTIFY) {
                return "VLoss Notification";
            }else if (resid == R.string.STR_VBLIND_NOTIFY) {
                return "VBlind Notification";
            }else if (resid == R.string.STR_MOTION_NOTIFY) {
                return "Motion Notification";
            }else if (resid == R.string.STR_EFENCE_NOTIFY) {
                return "Efence Notification";
			}else if (resid == R.string.STR_PERSON_NOTIFY) {
				return "Person Notification";
			}else{
                return "";
            }
        }
	}
	
	/**
	 * Returns the first non-loopback address, in interface enumeration order, that
	 * InetAddressUtils accepts as IPv4. It returns null if there is none or if enumeration throws.
	 */
	public static String getLocalIpAddress() {
		String ipv4 = null;
	    try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) 
	        {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) 
	            {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress()) 
	                {
	                	ipv4 = inetAddress.getHostAddress();
	                    if(InetAddressUtils.isIPv4Address(ipv4))
	                    {
	    	                String ip = inetAddress.getHostAddress().toString();
	    	                System.out.println("ip---::" + ip);
	    	                return ipv4;
	                    }
	                }
	            }
	        }
	    } catch (Exception ex) {
	        Log.e("IP Address", ex.toString());
	    }
		return null;
	}


	
	/**
	 * After the check above, the order is: any null argument gives false, and server and IPCAM
	 * types give true without a query. A query starts only for a non-empty QR code whose
	 * connection state differs from 3 (viewing) or 1 (notify); otherwise, including for an empty
	 * QR code, the result is false.
	 */
	public static boolean P2PQueryStartAndWaitQueryResult( String deviceName, String deviceType, String qrcodeString, boolean is_notify )
	{
		// A non-null QR code of 20 or more characters returns true before the other null checks.
		if( qrcodeString != null && isQRCodeSupportTuTk( qrcodeString )  )
		{
			return true;
		}
		
		boolean P2PQueryStartAndWaitQueryResult = false;
		
		if( deviceName == null || deviceType == null || qrcodeString == null )
		{
			return false;
		}
		
		//is server
		if( deviceType.equals( "CMS Server" ) || deviceType.equals( "DVR/CMS Server" ) || deviceType.equals( "IPCAM" ))
		{
			return true;
		}
		
		long dev_state=MapCtrl.IsDeviceConnected(deviceName);
		
		if( !qrcodeString.equals( "" ) && ((!is_notify && dev_state != 3 ) || ( is_notify && dev_state != 1)))
		{	
			P2PQueryStartAndWaitQueryResult = MapCtrl.P2PQueryStart( deviceName, qrcodeString, is_notify );
		}
			
		if( P2PQueryStartAndWaitQueryResult  )
		{	
			// Once the query has started, the result depends on WAIT_P2P_QUERY polling the
			// device's StunClientP2P.
			return WAIT_P2P_QUERY( deviceName, qrcodeString, is_notify );
		}
		
		return P2PQueryStartAndWaitQueryResult;
	}
	
	/**
	 * Polls the device's StunClientP2P every 500 ms. The starting value -2147483638 counts as no
	 * result yet. With query_cnt at 60 there are at most 61 polls and about 30 seconds of sleep.
	 * Only a result of 0 counts as success, and an unregistered device gives false.
	 */
	public static boolean WAIT_P2P_QUERY( String deviceName, String qrcodeString, boolean is_notify )
	{
		// no QR code: the device is reached by its IP address
		if( qrcodeString.equals( "" ) )
		    return true;
		
		StunClientP2P dev = StunClientP2PList.getStunClientP2PbyDVRName(deviceName);
		int query_cnt = 60;
		int result = -2147483638;		
		
		while( dev != null )
		{
			
			result = dev.getP2PResult( is_notify );
			if( result != -2147483638 || query_cnt <= 0 )
				break;
			query_cnt--;
			try {
				Thread.sleep( 500 );
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
			
		return dev!=null && result == 0;
	}     

	/**
	 * Returns "" for a null device or QR code, the stored IP when the QR code is empty, and
	 * otherwise the address held by the device's P2P client, or "" if none is registered.
	 */
	public static String getDVRIPaddress( DeviceData thisDevice )
	{
		String dvr_ipaddr = "";
		
		if( thisDevice == null || thisDevice.m_qrcode_string == null )
			return dvr_ipaddr;
		
		if( thisDevice.m_qrcode_string.equals( "" ) )
			dvr_ipaddr = thisDevice.m_ip_addr;
		else
		{
			StunClientP2P dev = StunClientP2PList.getStunClientP2PbyDVRName( thisDevice.m_dev_name );
			if( dev != null )
			{
				dvr_ipaddr = dev.getDeviceIPAddress();
			}	
		}
		return dvr_ipaddr;
	}
	

	public static int getDVRCtrlPort( DeviceData thisDevice )
	{
		// This default is returned when the device or its QR code is null, or when no P2P client
		// is registered under the device name.
		int dvr_ctrlport = 67;
		
		if( thisDevice == null || thisDevice.m_qrcode_string == null )
			return dvr_ctrlport;
		
		if( thisDevice.m_qrcode_string.equals( "" ) )
			dvr_ctrlport = thisDevice.m_ctrl_port;
		else
		{
			StunClientP2P dev = StunClientP2PList.getStunClientP2PbyDVRName(thisDevice.m_dev_name);
			if( dev != null )
			{
				dvr_ctrlport = dev.getDeviceCtrlPort();
			}	
		}
		return dvr_ctrlport;
	}
	
	
	/**
	 * Only the length is tested, so a code of 20 or more characters of any content passes. A null
	 * argument throws, which P2PQueryStartAndWaitQueryResult prevents by checking for null first.
	 */
	public static boolean isQRCodeSupportTuTk( String  qrcodeString )
	{
		return  (qrcodeString.length()>=20);
	}

	public static AlertDialog getPushAlarmDialog(){
		return pushAlarmAlertDlg;
	}
	
	/**
	 * Returns true once AppInit or another caller has stored a non-empty FCM token.
	 */
	public static boolean getDeviceSupportFCM(){
		if( FCMMessagingService.FCM_REGISTRATION_ID.isEmpty()){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Maps alarm types 1 to 10 to a notification title (isNotificaiton true) or to the dialog
	 * message template (false). Any other type, such as 0 or 11, falls back to the generic alarm
	 * strings. DeviceType is not consulted. Example: type 8 with false gives
	 * STR_MOTION_NOTIFY_DEV_EXIST_MSG.
	 */
	public static int getNotificationResID(int DeviceType, int NotificationType, boolean isNotificaiton){
		int b3_res_id = isNotificaiton? R.string.STR_ALARM_NOTIFY : R.string.STR_ALARM_NOTIFY_DEV_EXIST_MSG;
		switch (NotificationType) {
			case 8: // motion
				b3_res_id = isNotificaiton? R.string.STR_MOTION_NOTIFY : R.string.STR_MOTION_NOTIFY_DEV_EXIST_MSG;
				break;
			case 6: // VLOSS
				b3_res_id = isNotificaiton? R.string.STR_VLOSS_NOTIFY : R.string.STR_VLOSS_NOTIFY_DEV_EXIST_MSG;
				break;
			case 7: // VBLIND
				b3_res_id = isNotificaiton? R.string.STR_VBLIND_NOTIFY : R.string.STR_VBLIND_NOTIFY_DEV_EXIST_MSG;
				break;
			case 5: // HDD FAIL
				b3_res_id = isNotificaiton? R.string.STR_HDD_FAILED_NOTIFY : R.string.STR_HDD_FAILED_DEV_MSG;
				break;
			case 4: //WHITE LIST
				b3_res_id = isNotificaiton? R.string.STR_FACE_WHITE_NOTIFY : R.string.STR_FACE_WHITE_NOTIFY_DEV_EXIST_MSG;
				break;
			case 3: //BLACK LIST
				b3_res_id = isNotificaiton? R.string.STR_FACE_BLACK_NOTIFY : R.string.STR_FACE_BLACK_NOTIFY_DEV_EXIST_MSG;
				break;
			case 2: // SMOKE
				b3_res_id = isNotificaiton? R.string.STR_SMOKE_NOTIFY : R.string.STR_SMOKE_NOTIFY_DEV_EXIST_MSG;
				break;
			case 1: // FIRE
				b3_res_id = isNotificaiton? R.string.STR_FIRE_NOTIFY : R.string.STR_FIRE_NOTIFY_DEV_EXIST_MSG;
				break;
			case 9: // E-FENCE
				b3_res_id = isNotificaiton? R.string.STR_EFENCE_NOTIFY : R.string.STR_EFENCE_NOTIFY_DEV_EXIST_MSG;
				break;
			case 10: // PERSON
				b3_res_id = isNotificaiton? R.string.STR_PERSON_NOTIFY : R.string.STR_PERSON_NOTIFY_DEV_EXIST_MSG;
				break;
		}
		return b3_res_id;
	}
	/**
	 * Compares the full panel with the area the app gets. Example: real 1080x2340 against app
	 * 1080x2214 differ, which means soft keys. Any exception returns false, which sends
	 * ScreenResolutionInit to the full-panel metrics.
	 */
	public static boolean screenHasSoftKeys(WindowManager windowManager){
		boolean hasSoftKeys = true;
		try {
			Display display = windowManager.getDefaultDisplay();
			DisplayMetrics realDisplayMetrics = new DisplayMetrics();
			display.getRealMetrics(realDisplayMetrics);
			int realHeight = realDisplayMetrics.heightPixels;
			int realWidth = realDisplayMetrics.widthPixels;
			DisplayMetrics displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);
			int displayHeight = displayMetrics.heightPixels;
			int displayWidth = displayMetrics.widthPixels;
			hasSoftKeys = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
		} catch (Exception e) {
			Log.e("screenHasSoftKeys", "hasSoftKeys: " + e.getMessage());
			hasSoftKeys = false;
		}
		return hasSoftKeys;
	}
}
