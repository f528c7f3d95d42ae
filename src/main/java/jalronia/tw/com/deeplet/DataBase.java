/*
 * Keeps the app's device list, multi-camera layout slots, storage-calculator presets and CMS child
 * entries in one SQLite database, managed through Android's SQLiteOpenHelper. onCreate builds all
 * five tables and seeds a placeholder "Custom/Multiple" row in both the device table and the
 * MultipleDevice table. onUpgrade walks an older database forward one version step at a time, so
 * its columns end up in the same order the CREATE statements give. Nearly every accessor opens the
 * helper's database, runs an unfiltered query, walks the cursor by position and reads columns by
 * numeric index, then closes the cursor and database before returning. Callers therefore address
 * rows by their position in that query, and position 0 of the device table is the placeholder.
 * Many writers share one static ContentValues buffer, and each clears it before filling it.
 */
package jalronia.tw.com.deeplet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * All tables store every value as text, including ports, flags and counts. Readers convert with
 * getInt or compare against "Y"/"N" and "0"/"1" strings, so any new writer must use the same
 * spellings.
 */
public class DataBase extends SQLiteOpenHelper {

	/**
	 * Column order here fixes the numeric indexes that every cursor read in this class uses: 0 is
	 * _id, 1 Device_Type, 2 Device_Name, 3 Address, 4 and 5 the ports, 6 User_Name, 7 Password, 8
	 * Auto_Connect_State, and so on up to 20 for Encrypt_Conn. onUpgrade appends these columns in
	 * the same order, so created and upgraded databases agree. A new column must go at the end,
	 * both here and in a new upgrade step.
	 */
	private static final String DATABASE_CREATE_SQL = "CREATE TABLE " 
										+ DVR_DataBase.Table_Name
										+ " ("
										+ "_id INTEGER primary key autoincrement, "
										+ DVR_DataBase.Device_Type + " text not null, "
										+ DVR_DataBase.Device_Name + " text not null, "
										+ DVR_DataBase.Address + " text not null, "
										+ DVR_DataBase.Control_Port + " text not null, "
										+ DVR_DataBase.Data_Port + " text not null, "  
										+ DVR_DataBase.User_Name + " text not null, "
										+ DVR_DataBase.Password + " text not null, "
										+ DVR_DataBase.Auto_Connect_State + " text not null, "
										+ DVR_DataBase.Video_Stream + " text not null , "
										+ DVR_DataBase.Is_Default_DVR + " text not null, "
										+ DVR_DataBase.Default_View + " text not null, "
										+ DVR_DataBase.Number_of_Cameras + " text not null , "
										+ DVR_DataBase.Server_Name + " text not null , "
										+ DVR_DataBase.Is_RTSP_Stream + " text not null , "
										+ DVR_DataBase.RTSP_Port + " text not null , "
										+ DVR_DataBase.IPCAM_Model + " text not null , "
										+ DVR_DataBase.ONVIF_Port + " text not null , "
										+ DVR_DataBase.QRCode_String + " text not null , "
										+ DVR_DataBase.Mirror_CH_String + " text not null , "
										+ DVR_DataBase.Encrypt_Conn + " TEXT not null"
							   			+ " );";

	
	/**
	 * Cursor indexes for this table are 0 ID, 1 Group_ID, 2 Group_Table_Name, 3 Device_Name and 4
	 * Have_Data; getMultipleDeviceData and changeMultipleDeviceName read by these positions.
	 */
	private static final String MULTIPLE_DEVICE_DATABASE_CREATE_SQL = "CREATE TABLE " 
			+ MultipleDevice_DataBase.Table_Name
			+ " ("
			+ MultipleDevice_DataBase.ID + " INTEGER primary key autoincrement, "
			+ MultipleDevice_DataBase.Group_ID + " text not null, "
			+ MultipleDevice_DataBase.Group_Table_Name + " text not null, "
			+ MultipleDevice_DataBase.Device_Name + " text not null, "
			+ MultipleDevice_DataBase.Have_Data + " text not null"
	   		+ " );";
	
	/**
	 * Cursor indexes are 0 ID, 1 Group_ID, 2 split windows, 3 page, 4 Device_Name, 5 Camera_ID, 6
	 * Position_Index, 7 CMS_Server_Name, 8 DVR_Type and 9 Is_RTSP_Stream. The version 4 and 5
	 * upgrade steps append the last three columns in that same order.
	 */
	private static final String MULTIPLE_DEVICE_GROUP_DATABASE_CREATE_SQL = "CREATE TABLE "
			+ MultipleDeviceGroup_DataBase.Table_Name
			+ " ("
			+ MultipleDeviceGroup_DataBase.ID + " INTEGER primary key autoincrement, "
			+ MultipleDeviceGroup_DataBase.Group_ID + " text not null, "
			+ MultipleDeviceGroup_DataBase.Number_of_Split_Windows + " text not null, "
			+ MultipleDeviceGroup_DataBase.Page_Number_of_4_Split_Windows + " text not null, "
			+ MultipleDeviceGroup_DataBase.Device_Name + " text not null, "
			+ MultipleDeviceGroup_DataBase.Camera_ID + " text not null, "
			+ MultipleDeviceGroup_DataBase.Position_Index + " text not null , "
			
			+ MultipleDeviceGroup_DataBase.CMS_Server_Name + " text not null, "
			+ MultipleDeviceGroup_DataBase.DVR_Type + " text not null , "
			+ MultipleDeviceGroup_DataBase.Is_RTSP_Stream + " text not null"
			
	   		+ " );";
	
	/**
	 * Cursor indexes are 1 Recording_Days through 9 Mode in the order listed. Index 4, Resolution,
	 * is the key that the calculator lookups and updates match on.
	 */
	private static final String CALACULATOR_DATABASE_CREATE_SQL = "CREATE TABLE " 
			+ Calaculator_DataBase.Table_Name
			+ " ("
			+ Calaculator_DataBase.ID + " INTEGER primary key autoincrement, "
			+ Calaculator_DataBase.Recording_Days + " text not null, "
			+ Calaculator_DataBase.HDD_Space + " text not null, "
			+ Calaculator_DataBase.Compression + " text not null, "
			+ Calaculator_DataBase.Resolution + " text not null, "
			+ Calaculator_DataBase.Num_Of_Cams + " text not null, "
			+ Calaculator_DataBase.Quality + " text not null, " 
			+ Calaculator_DataBase.Fps + " text not null, "
			+ Calaculator_DataBase.Video_System + " text not null, "
			+ Calaculator_DataBase.Mode + " text not null"
	   		+ " );";
	
	/**
	 * Cursor indexes are 0 ID, 1 Server_Name, 2 Child_Name and 3 Mirror_CH_String, which the CMS
	 * child methods and the version 10 upgrade read by position.
	 */
	private static final String CMSCHILD_DATABASE_CREATE_SQL = "CREATE TABLE " 
			+ CMSChild_DataBase.Table_Name
			+ " ("
			+ CMSChild_DataBase.ID + " INTEGER primary key autoincrement, "
			+ CMSChild_DataBase.Server_Name + " text not null, "
			+ CMSChild_DataBase.Child_Name + " text not null, "
			+ CMSChild_DataBase.Mirror_CH_String + " text not null"
	   		+ " );";
	
	
	private static final String DATABASE_NAME = "DVR_db";    
	/**
	 * Raising this number makes the helper call onUpgrade with the stored version. Every such
	 * raise needs a matching "oldVer <= previous" block at the end of onUpgrade.
	 */
	private static final int DATABASE_VERSION = 13;
	/**
	 * Static, so it is shared by every instance of this helper, not just this one. Each method
	 * that uses it clears it first, so keys from an earlier write never carry into the next row.
	 */
	private static ContentValues value = new ContentValues();
    /**
     * Final and set only to 0 by the constructor, so every Group_ID written from this field is the
     * string "0".
     */
    private final int m_group_id;

	public DataBase(Context context) {
	
		// The helper defers opening the file until the first getReadableDatabase or
		// getWritableDatabase call, which is when onCreate or onUpgrade runs.
		super(context,DATABASE_NAME,null,DATABASE_VERSION);
		m_group_id = 0;
	}

	@Override
    public void onCreate(SQLiteDatabase db) {
		//Create DVR_DataBase
        db.execSQL(DATABASE_CREATE_SQL);

		//Create MultipleDevice_DataBase
		db.execSQL(MULTIPLE_DEVICE_DATABASE_CREATE_SQL);

		//Create MultipleDeviceGroup_DataBase_0
		db.execSQL(MULTIPLE_DEVICE_GROUP_DATABASE_CREATE_SQL);
	
		//Create Calaculator_DataBase
		db.execSQL(CALACULATOR_DATABASE_CREATE_SQL);
		
		//Create CMSChild_DataBase
		db.execSQL(CMSCHILD_DATABASE_CREATE_SQL);
		
		// Seeds the single MultipleDevice row so that position 0 exists for getMultipleDeviceData
		// and insertMultipleDeviceObject. Have_Data starts as "N" until a group layout is saved.
		value.clear();
		value.put(MultipleDevice_DataBase.Group_ID, String.valueOf(m_group_id));
		value.put(MultipleDevice_DataBase.Group_Table_Name, MultipleDeviceGroup_DataBase.Table_Name);
		value.put(MultipleDevice_DataBase.Device_Name, "Custom/Multiple");
		value.put(MultipleDevice_DataBase.Have_Data, "N");
		db.insert(MultipleDevice_DataBase.Table_Name, null, value);
		
		value.clear();
        // The placeholder device row is inserted before any real device, so it sits at position 0
        // of the device query. getDBDeviceNameList and getDBColumnValueList skip it when
        // includeMDD is false.
        value.put(DVR_DataBase.Device_Type, "DVR");
		value.put(DVR_DataBase.Device_Name, "Custom/Multiple");
		value.put(DVR_DataBase.Address, "");
		value.put(DVR_DataBase.Control_Port, "67");
		value.put(DVR_DataBase.Data_Port, "68");
		value.put(DVR_DataBase.User_Name, "aa");
		value.put(DVR_DataBase.Password, "11");
		value.put(DVR_DataBase.Auto_Connect_State, "N");
		value.put(DVR_DataBase.Video_Stream, Config_H.STR_VIDEO_STREAMS[0]);
		value.put(DVR_DataBase.Is_Default_DVR, "0");
		value.put(DVR_DataBase.Default_View, ActivityCommonAction.STR_DEFAULT_VIEWS[1]);
		// 75 matches the camera count that the version 6 and version 11 upgrade steps write into
		// the first device row. A fresh database and an upgraded one therefore agree.
		value.put(DVR_DataBase.Number_of_Cameras, 75);
		value.put(DVR_DataBase.Server_Name, "");
		value.put(DVR_DataBase.Is_RTSP_Stream, "N");
		value.put(DVR_DataBase.RTSP_Port, "554");
		value.put(DVR_DataBase.IPCAM_Model, "");
		value.put(DVR_DataBase.ONVIF_Port, "80");
		value.put(DVR_DataBase.QRCode_String, "");
		// A slash-separated list of zeros in the same wide form that the version 10 upgrade
		// produces. The CMS child lookups use the same form as their default.
		value.put(DVR_DataBase.Mirror_CH_String, "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0");
		value.put(DVR_DataBase.Encrypt_Conn,"N");
		db.insert(DVR_DataBase.Table_Name, null, value);
	}

	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
	
		// The steps are independent ifs, not else-ifs, so an old database runs every step from its
		// version up to the newest. For example, oldVer 9 runs the steps for 9, 10, 11 and 12 in
		// that order.
		if (oldVer <= 1) {
			//Add Video Stream Setting ( web page support )
			AlterTable(db, "alter table " + DVR_DataBase.Table_Name + " add COLUMN " + DVR_DataBase.Video_Stream + " text");
			// An empty where clause builds no WHERE, so this update backfills every existing row
			// with "Extra".
			ContentValues contentValues = new ContentValues();
			contentValues.put(DVR_DataBase.Video_Stream, "Extra");
			db.update(DVR_DataBase.Table_Name, contentValues, "", null);
		}
		
		if (oldVer <= 2) {
			//Add Is_Default_DVR Setting
			AlterTable(db, "alter table " + DVR_DataBase.Table_Name + " add COLUMN " + DVR_DataBase.Is_Default_DVR + " text");
			//Add Default_View_Format Setting
			AlterTable(db, "alter table " + DVR_DataBase.Table_Name + " add COLUMN " + DVR_DataBase.Default_View + " text");
			//Add Number_of_Cameras
			AlterTable(db, "alter table " + DVR_DataBase.Table_Name + " add COLUMN " + DVR_DataBase.Number_of_Cameras + " text");
			
			//add for default value
			ContentValues contentValues = new ContentValues();
			// Rows that existed before these three columns were added get "0", "4" and "16" here.
			// Later code reads them with getInt, so they must be numeric strings.
			contentValues.put(DVR_DataBase.Is_Default_DVR, "0");
			contentValues.put(DVR_DataBase.Default_View, "4");
			contentValues.put(DVR_DataBase.Number_of_Cameras, "16");
			db.update(DVR_DataBase.Table_Name, contentValues, "", null);
		}
				
		// The labelled block lets a failed CREATE skip the rest of the version 3 migration, for
		// instance when the table already exists. Without it, the placeholder insert and device
		// rebuild below would run a second time.
		upgrade3: if (oldVer <= 3) {
			//Create MultipleDevice_DataBase
			try {
				db.execSQL(MULTIPLE_DEVICE_DATABASE_CREATE_SQL);
			} catch (Exception e) {
				break upgrade3;
			}
			
			value.clear();
			value.put(MultipleDevice_DataBase.Group_ID, String.valueOf(m_group_id));
			value.put(MultipleDevice_DataBase.Group_Table_Name, MultipleDeviceGroup_DataBase.Table_Name);
			value.put(MultipleDevice_DataBase.Device_Name, "Custom/Multiple");
			value.put(MultipleDevice_DataBase.Have_Data, "N");
			db.insert(MultipleDevice_DataBase.Table_Name, null, value);
			
			//save temporary devices
			Cursor cursor = db.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);
			// All device rows are read into memory first, because the rebuild below may delete the
			// whole table before reinserting them.
			int count = cursor.getCount();
			cursor.moveToFirst();
			// Only columns 1 to 12 are read, since those are the only ones present at version 3.
			// Later columns are added by subsequent steps and would not exist yet.
			DeviceData[] dd = new DeviceData[count];
			for(int i=0; i<count; i++) {
				cursor.moveToPosition(i);
				dd[i] = new DeviceData();
				dd[i].m_dev_type = cursor.getString(1);
				dd[i].m_dev_name = cursor.getString(2);
				dd[i].m_ip_addr = cursor.getString(3);
				dd[i].m_ctrl_port = cursor.getInt(4);
				dd[i].m_data_port = cursor.getInt(5);
				dd[i].m_username = cursor.getString(6);
				dd[i].m_password = cursor.getString(7);
				// Only the exact string "Y" counts as true; "N", an empty string or any other
				// value becomes false.
				dd[i].m_auto_connnect = cursor.getString(8).equals("Y") ? true : false;
				dd[i].m_video_stream = cursor.getString(9);
				dd[i].m_is_default_DVR = cursor.getInt(10);
				dd[i].m_default_view = cursor.getInt(11);
				dd[i].m_number_of_cameras = cursor.getInt(12);
			}
			cursor.close();
			
			// An empty table gets a placeholder with an empty Device_Type. The version 4 step
			// later turns every empty type into "DVR".
			if (count == 0) {
				value.clear();
		        value.put(DVR_DataBase.Device_Type, "");
				value.put(DVR_DataBase.Device_Name, "Custom/Multiple");
				value.put(DVR_DataBase.Address, "");
				value.put(DVR_DataBase.Control_Port, "67");
				value.put(DVR_DataBase.Data_Port, "68");
				value.put(DVR_DataBase.User_Name, "aa");
				value.put(DVR_DataBase.Password, "11");
				value.put(DVR_DataBase.Auto_Connect_State, "N");
				value.put(DVR_DataBase.Video_Stream, Config_H.STR_VIDEO_STREAMS[0]);
				value.put(DVR_DataBase.Is_Default_DVR, "0");
				value.put(DVR_DataBase.Default_View, ActivityCommonAction.STR_DEFAULT_VIEWS[1]);
				value.put(DVR_DataBase.Number_of_Cameras, "64");
				db.insert(DVR_DataBase.Table_Name, null, value);
			}
			
			boolean isBackupCameras = false;
			if (count > 0) {
				if (dd[0] != null) {
					String tempName = dd[0].m_dev_name;
					// If the first row is already the placeholder, the table is left as it is.
					// Otherwise the table is rebuilt so that the placeholder comes first.
					if (tempName.equals("Custom/Multiple") == false) {
						//create the first camera for Multiple Device
						db.delete(DVR_DataBase.Table_Name, "", null);
						
						value.clear();
				        value.put(DVR_DataBase.Device_Type, "");
						value.put(DVR_DataBase.Device_Name, "Custom/Multiple");
						value.put(DVR_DataBase.Address, "");
						value.put(DVR_DataBase.Control_Port, "67");
						value.put(DVR_DataBase.Data_Port, "68");
						value.put(DVR_DataBase.User_Name, "aa");
						value.put(DVR_DataBase.Password, "11");
						value.put(DVR_DataBase.Auto_Connect_State, "N");
						value.put(DVR_DataBase.Video_Stream, Config_H.STR_VIDEO_STREAMS[0]);
						value.put(DVR_DataBase.Is_Default_DVR, "0");
						value.put(DVR_DataBase.Default_View, ActivityCommonAction.STR_DEFAULT_VIEWS[1]);
						value.put(DVR_DataBase.Number_of_Cameras, "64");
						db.insert(DVR_DataBase.Table_Name, null, value);
						
						//insert all temp original device
						for(int i=0; i<count; i++) {
							// Ports go back through String.valueOf, because the table stores them
							// as text. The auto-connect and default flags go back through the
							// "Y"/"N" and "1"/"0" strings that the other readers expect.
							value.clear();
					        value.put(DVR_DataBase.Device_Type, dd[i].m_dev_type);
							value.put(DVR_DataBase.Device_Name, dd[i].m_dev_name);
							value.put(DVR_DataBase.Address, dd[i].m_ip_addr);
							value.put(DVR_DataBase.Control_Port, String.valueOf(dd[i].m_ctrl_port));
							value.put(DVR_DataBase.Data_Port, String.valueOf(dd[i].m_data_port));
							value.put(DVR_DataBase.User_Name, dd[i].m_username);
							value.put(DVR_DataBase.Password, dd[i].m_password);
							value.put(DVR_DataBase.Auto_Connect_State, (dd[i].m_auto_connnect ? "Y" : "N"));
							value.put(DVR_DataBase.Video_Stream, dd[i].m_video_stream);
							value.put(DVR_DataBase.Is_Default_DVR, (dd[i].m_is_default_DVR == 1 ? "1" : "0"));
							value.put(DVR_DataBase.Default_View, String.valueOf(dd[i].m_default_view));
							value.put(DVR_DataBase.Number_of_Cameras, String.valueOf(dd[i].m_number_of_cameras));
							db.insert(DVR_DataBase.Table_Name, null, value);
						}
						// Records that position 0 now holds the placeholder and that every saved
						// entry is a real device. The slot-filling step below relies on this to
						// pick which saved entry to use.
						isBackupCameras = true;
					}
				}
			}
			
			//Create MultipleDeviceGroup_DataBase_0
			try {
				// A failure to create the table is ignored, so the emptiness check below still
				// runs against any table that already exists.
				db.execSQL(MULTIPLE_DEVICE_GROUP_DATABASE_CREATE_SQL);
			} catch (Exception e) {
			
			}
			
			Cursor MDG_cursor = db.query(MultipleDeviceGroup_DataBase.Table_Name, null, null, null, null, null, null);
			int MDG_count = MDG_cursor.getCount();
			MDG_cursor.close();
			
			if (MDG_count == 0) {
				// Slots are filled only when at least one real device exists. Without a rebuild,
				// count 1 means only the placeholder, so 2 is needed; after a rebuild every saved
				// entry is real, so 1 is enough.
				if ((isBackupCameras == false && count >= 2) || (isBackupCameras == true && count >= 1)) {
					//create all camera for Multiple Device
					int nCH = 16;
					// without a backup, the first saved entry is the multiple device itself
					int dd_index = isBackupCameras ? 0 : 1;
					// Creates 16 slots, all pointing at one device. Each slot gets camera and
					// position equal to i, and page i/4, so slots 0 to 3 land on page 0 and slots
					// 12 to 15 on page 3.
					for(int i=0; i<nCH; i++) {
						value.clear();
						value.put(MultipleDeviceGroup_DataBase.Group_ID, String.valueOf(m_group_id));
						value.put(MultipleDeviceGroup_DataBase.Number_of_Split_Windows, ActivityCommonAction.STR_DEFAULT_VIEWS[1]);
						value.put(MultipleDeviceGroup_DataBase.Page_Number_of_4_Split_Windows, String.valueOf(i/4));
						value.put(MultipleDeviceGroup_DataBase.Device_Name, dd[dd_index].m_dev_name);
						value.put(MultipleDeviceGroup_DataBase.Camera_ID, String.valueOf(i));
						value.put(MultipleDeviceGroup_DataBase.Position_Index, String.valueOf(i));
						value.put(MultipleDeviceGroup_DataBase.Is_RTSP_Stream, dd[dd_index].m_rtsp);
						db.insert(MultipleDeviceGroup_DataBase.Table_Name, null, value);	
					}
				}
			}
			
			// Marks the first MultipleDevice row as having data, looked up by its ID at cursor
			// position 0. It is the row seeded earlier in this step.
			if (count > 0) {
				//set have data in MultipleDevice_DataBase
				Cursor cursor1 = db.query(MultipleDevice_DataBase.Table_Name, null, null, null, null, null, null);
				cursor1.moveToPosition(0);
				String whereClause = MultipleDevice_DataBase.ID + " = " + cursor1.getString(0);
				
				value.clear();
				value.put(MultipleDevice_DataBase.Group_ID, String.valueOf(m_group_id));
				value.put(MultipleDevice_DataBase.Group_Table_Name, MultipleDeviceGroup_DataBase.Table_Name);
				value.put(MultipleDevice_DataBase.Device_Name, "Custom/Multiple");
				value.put(MultipleDevice_DataBase.Have_Data, "Y");
				db.update(MultipleDevice_DataBase.Table_Name, value, whereClause, null);
			}
		}
		
		// Version 4 adds Server_Name to devices and the CMS server and type columns to the group
		// table, then backfills both.
		if (oldVer <= 4) {
			//Add Server_Name
			AlterTable(db, "alter table " + DVR_DataBase.Table_Name + " add COLUMN " + DVR_DataBase.Server_Name + " text");
			ContentValues contentValues = new ContentValues();
			contentValues.put(DVR_DataBase.Server_Name, "");
			db.update(DVR_DataBase.Table_Name, contentValues, "", null);
			
			Cursor DVR_cursor = db.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);
			DVR_cursor.moveToFirst();
			// Each pass sends the same update: every device row whose type is an empty string
			// becomes "DVR". This covers the placeholder rows that the version 3 step inserted
			// with an empty type.
			for(int i=0; i<DVR_cursor.getCount(); i++) {
				ContentValues values = new ContentValues();
				values.put(DVR_DataBase.Device_Type, "DVR");
				db.update(DVR_DataBase.Table_Name, values, DVR_DataBase.Device_Type + " = ?", new String[]{""});
				DVR_cursor.moveToNext();
			}
			DVR_cursor.close();
			
			//Add DVR Type
			AlterTable(db, "alter table " + MultipleDeviceGroup_DataBase.Table_Name + " add COLUMN " + MultipleDeviceGroup_DataBase.CMS_Server_Name + " text");
			// Slots created before version 4 get an empty server name and the type "DVR", so later
			// name and type comparisons on columns 7 and 8 never meet a null.
			AlterTable(db, "alter table " + MultipleDeviceGroup_DataBase.Table_Name + " add COLUMN " + MultipleDeviceGroup_DataBase.DVR_Type + " text");
			ContentValues contentValues1 = new ContentValues();
			contentValues1.put(MultipleDeviceGroup_DataBase.CMS_Server_Name, "");
			contentValues1.put(MultipleDeviceGroup_DataBase.DVR_Type, "DVR");
			db.update(MultipleDeviceGroup_DataBase.Table_Name, contentValues1, "", null);
		}

		// Adds the four RTSP and ONVIF columns in the same order as the CREATE statement, so
		// cursor indexes 14 to 17 line up.
		if (oldVer <= 5) {
			//Add Is_RTSP_Stream
			AlterTable(db, "alter table " + DVR_DataBase.Table_Name + " add COLUMN " + DVR_DataBase.Is_RTSP_Stream + " text");
			//Add RTSP_Port
			AlterTable(db, "alter table " + DVR_DataBase.Table_Name + " add COLUMN " + DVR_DataBase.RTSP_Port + " text");
			//Add IPCAM_Model
			AlterTable(db, "alter table " + DVR_DataBase.Table_Name + " add COLUMN " + DVR_DataBase.IPCAM_Model + " text");
			//Add ONVIF_Port
			AlterTable(db, "alter table " + DVR_DataBase.Table_Name + " add COLUMN " + DVR_DataBase.ONVIF_Port + " text");
			
			//add for default value
			ContentValues contentValues = new ContentValues();
			contentValues.put(DVR_DataBase.Is_RTSP_Stream, "N");
			contentValues.put(DVR_DataBase.RTSP_Port, "554");
			contentValues.put(DVR_DataBase.IPCAM_Model, "");
			contentValues.put(DVR_DataBase.ONVIF_Port, "80");
			db.update(DVR_DataBase.Table_Name, contentValues, "", null);
			
			//Add Is_RTSP_Stream
			AlterTable(db, "alter table " + MultipleDeviceGroup_DataBase.Table_Name + " add COLUMN " + MultipleDeviceGroup_DataBase.Is_RTSP_Stream + " text");
			// Backfills the new group column with "N" in every slot, because
			// getMultipleDeviceGroupData compares index 9 against "Y".
			contentValues = new ContentValues();
			contentValues.put(MultipleDeviceGroup_DataBase.Is_RTSP_Stream, "N");
			db.update(MultipleDeviceGroup_DataBase.Table_Name, contentValues, "", null);
		}
		
		// Sets the placeholder's camera count to 75, then tops the group table up to 36 slots.
		if (oldVer <= 6) {
			//Set the camera count of the Multiple Device entry
			Cursor cursor = db.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);
			cursor.moveToPosition(0);
			// The where clause targets only the first row's _id, which is the placeholder, so real
			// devices keep their own camera counts.
			String whereClause = DVR_DataBase.ID + " = " + cursor.getString(0);
			
			if (cursor.moveToFirst()) {
				//add for default value
				ContentValues contentValues = new ContentValues();
				contentValues.put(DVR_DataBase.Number_of_Cameras, String.valueOf(75));
				db.update(DVR_DataBase.Table_Name, contentValues, whereClause, null);
			}
			cursor.close();
			
			int count = 0;
			DeviceData[] dd = null;
			Cursor tempCursor = db.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);
			if (tempCursor != null) {
				count = tempCursor.getCount();
				tempCursor.moveToFirst();
				// Only positions 0 and 1 are read. dd[1] is the first real device after the
				// placeholder, and it becomes the owner of every added slot.
				dd = new DeviceData[2];
				if (count >= 2) {
					for(int i=0; i<2; i++) {
						tempCursor.moveToPosition(i);
						dd[i] = new DeviceData();
						dd[i].m_dev_type = tempCursor.getString(1);
						dd[i].m_dev_name = tempCursor.getString(2);
						dd[i].m_ip_addr = tempCursor.getString(3);
						dd[i].m_ctrl_port = tempCursor.getInt(4);
						dd[i].m_data_port = tempCursor.getInt(5);
						dd[i].m_username = tempCursor.getString(6);
						dd[i].m_password = tempCursor.getString(7);
						dd[i].m_auto_connnect = tempCursor.getString(8).equals("Y") ? true : false;
						dd[i].m_video_stream = tempCursor.getString(9);
						dd[i].m_is_default_DVR = tempCursor.getInt(10);
						dd[i].m_default_view = tempCursor.getInt(11);
						dd[i].m_number_of_cameras = tempCursor.getInt(12);
						dd[i].m_server_name = tempCursor.getString(13);
						dd[i].m_rtsp = tempCursor.getString(14).equals("Y") ? true : false;
						dd[i].m_rtsp_port = tempCursor.getInt(15);
						dd[i].m_ipcam_model = tempCursor.getString(16);
						dd[i].m_onvif_port = tempCursor.getInt(17);
					}
				}
				tempCursor.close();
			}
			
			Cursor MDG_cursor = db.query(MultipleDeviceGroup_DataBase.Table_Name, null, null, null, null, null, null);
			if (MDG_cursor != null) {
				if (count >= 2) {
					int MDG_count = MDG_cursor.getCount();
					MDG_cursor.close();
					
					int nCH = 36;
					// Adds only the missing slots, continuing the numbering. For example, with 16
					// existing slots it inserts i from 16 to 35, on pages 4 to 8. A table that
					// already has 36 or more slots is left alone.
					if (MDG_count < nCH) {
						for(int i=MDG_count; i<nCH; i++) {
							value.clear();
							value.put(MultipleDeviceGroup_DataBase.Group_ID, String.valueOf(m_group_id));
							value.put(MultipleDeviceGroup_DataBase.Number_of_Split_Windows, ActivityCommonAction.STR_DEFAULT_VIEWS[1]);
							value.put(MultipleDeviceGroup_DataBase.Page_Number_of_4_Split_Windows, String.valueOf(i/4));
							value.put(MultipleDeviceGroup_DataBase.Device_Name, dd[1].m_dev_name);
							value.put(MultipleDeviceGroup_DataBase.Camera_ID, String.valueOf(i));
							value.put(MultipleDeviceGroup_DataBase.Position_Index, String.valueOf(i));
							value.put(MultipleDeviceGroup_DataBase.CMS_Server_Name, dd[1].m_server_name);
							value.put(MultipleDeviceGroup_DataBase.DVR_Type, dd[1].m_dev_type);
							value.put(MultipleDeviceGroup_DataBase.Is_RTSP_Stream, dd[1].m_rtsp ? "Y" : "N");
							db.insert(MultipleDeviceGroup_DataBase.Table_Name, null, value);	
						}
					}
					
					MDG_cursor.close();
				}
			}
		}
		
		// Adds QR_Code at index 18 and fills it with an empty string. IsDeviceQRCodeExist can then
		// call equals on every row.
		if (oldVer <= 7) {
			//Add QR_Code
			AlterTable(db, "alter table " + DVR_DataBase.Table_Name + " add COLUMN " + DVR_DataBase.QRCode_String + " text");
			ContentValues contentValues = new ContentValues();
			contentValues.put(DVR_DataBase.QRCode_String, "");
			db.update(DVR_DataBase.Table_Name, contentValues, "", null);
		}
		
		// Older databases get the calculator table here. A create error is ignored, so an existing
		// table does not stop the later steps.
		if (oldVer <= 8) {
			try {
				db.execSQL(CALACULATOR_DATABASE_CREATE_SQL);
			} catch (Exception e) {
			
			}
		}
		
		if (oldVer <= 9) {
			//Add Mirror CH String
			AlterTable(db, "alter table " + DVR_DataBase.Table_Name + " add COLUMN " + DVR_DataBase.Mirror_CH_String + " text");
			ContentValues contentValues = new ContentValues();
			// The narrow form written at this step has 32 zero entries and 31 slashes, so it is 63
			// characters long. The version 10 step relies on that length.
			contentValues.put(DVR_DataBase.Mirror_CH_String, "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0");
			db.update(DVR_DataBase.Table_Name, contentValues, "", null);
			
			// Creates the CMS child table for databases older than version 10. An error from an
			// existing table is ignored.
			try {
				db.execSQL(CMSCHILD_DATABASE_CREATE_SQL);
			} catch (Exception e) {
			
			}
		}
		
		// Widens each stored mirror string, row by row, keyed on that row's _id.
		if (oldVer <= 10) {
			int count = 0;
			
			Cursor cursor = db.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);
			count = (cursor == null) ? 0 : cursor.getCount();
			for(int i=0; i<count; i++) {
				cursor.moveToPosition(i);
				
				String whereClause = DVR_DataBase.ID + " = " + cursor.getString(0);
				ContentValues contentValues = new ContentValues();
				// Index 19 is Mirror_CH_String in the device table, given the column order the
				// earlier steps enforce.
				String str = cursor.getString(19);
				
				// A 63-character value is the narrow 32-entry form. Appending 32 more "/0" pairs
				// makes 64 entries, so existing settings are kept.
				if (str.length() == 63) {
					str += "/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0";
				} else {
					// Any other length, including a value already widened, is replaced by the
					// all-zero wide form.
					str = "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0";
				}
				
				contentValues.put(DVR_DataBase.Mirror_CH_String, str);
				db.update(DVR_DataBase.Table_Name, contentValues, whereClause, null);
			}
			
			if (cursor != null) {
				cursor.close();
			}
			
			count = 0;
			cursor = db.query(CMSChild_DataBase.Table_Name, null, null, null, null, null, null);
			count = (cursor == null) ? 0 : cursor.getCount();
			for(int i=0; i<count; i++) {
				cursor.moveToPosition(i);
				
				String whereClause = CMSChild_DataBase.ID + " = " + cursor.getString(0);
				ContentValues contentValues = new ContentValues();
				// In the CMS child table the mirror string is index 3. The same 63-character rule
				// applies.
				String str = cursor.getString(3);
				
				if (str.length() == 63) {
					str += "/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0";
				} else {
					str = "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0";
				}
				
				contentValues.put(CMSChild_DataBase.Mirror_CH_String, str);
				db.update(CMSChild_DataBase.Table_Name, contentValues, whereClause, null);
			}
			
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// Repeats the version 6 procedure with a larger target. The placeholder keeps a count of
		// 75, and the group table is topped up to 75 slots.
		if (oldVer <= 11) {
			//Add 75 cameras in Multiple Device DVR
			Cursor cursor = db.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);
			cursor.moveToPosition(0);
			String whereClause = DVR_DataBase.ID + " = " + cursor.getString(0);
			
			if (cursor.moveToFirst()) {
				//add for default value
				ContentValues contentValues = new ContentValues();
				contentValues.put(DVR_DataBase.Number_of_Cameras, String.valueOf(75));
				db.update(DVR_DataBase.Table_Name, contentValues, whereClause, null);
			}
			cursor.close();
			
			int count = 0;
			DeviceData[] dd = null;
			Cursor tempCursor = db.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);
			if (tempCursor != null) {
				count = tempCursor.getCount();
				tempCursor.moveToFirst();
				dd = new DeviceData[2];
				if (count >= 2) {
					for(int i=0; i<2; i++) {
						tempCursor.moveToPosition(i);
						dd[i] = new DeviceData();
						dd[i].m_dev_type = tempCursor.getString(1);
						dd[i].m_dev_name = tempCursor.getString(2);
						dd[i].m_ip_addr = tempCursor.getString(3);
						dd[i].m_ctrl_port = tempCursor.getInt(4);
						dd[i].m_data_port = tempCursor.getInt(5);
						dd[i].m_username = tempCursor.getString(6);
						dd[i].m_password = tempCursor.getString(7);
						dd[i].m_auto_connnect = tempCursor.getString(8).equals("Y") ? true : false;
						dd[i].m_video_stream = tempCursor.getString(9);
						dd[i].m_is_default_DVR = tempCursor.getInt(10);
						dd[i].m_default_view = tempCursor.getInt(11);
						dd[i].m_number_of_cameras = tempCursor.getInt(12);
						dd[i].m_server_name = tempCursor.getString(13);
						dd[i].m_rtsp = tempCursor.getString(14).equals("Y") ? true : false;
						dd[i].m_rtsp_port = tempCursor.getInt(15);
						dd[i].m_ipcam_model = tempCursor.getString(16);
						dd[i].m_onvif_port = tempCursor.getInt(17);
						dd[i].m_qrcode_string = tempCursor.getString(18);
						dd[i].m_mirror_64ch_string = tempCursor.getString(19);
					}
				}
				tempCursor.close();
			}
			
			Cursor MDG_cursor = db.query(MultipleDeviceGroup_DataBase.Table_Name, null, null, null, null, null, null);
			if (MDG_cursor != null) {
				if (count >= 2) {
					int MDG_count = MDG_cursor.getCount();
					MDG_cursor.close();
					
					// With 36 slots from the version 6 step, this inserts i from 36 to 74, on
					// pages 9 to 18, all owned by the first real device.
					int nCH = 75;
					if (MDG_count < nCH) {
						for(int i=MDG_count; i<nCH; i++) {
							value.clear();
							value.put(MultipleDeviceGroup_DataBase.Group_ID, String.valueOf(m_group_id));
							value.put(MultipleDeviceGroup_DataBase.Number_of_Split_Windows, ActivityCommonAction.STR_DEFAULT_VIEWS[1]);
							value.put(MultipleDeviceGroup_DataBase.Page_Number_of_4_Split_Windows, String.valueOf(i/4));
							value.put(MultipleDeviceGroup_DataBase.Device_Name, dd[1].m_dev_name);
							value.put(MultipleDeviceGroup_DataBase.Camera_ID, String.valueOf(i));
							value.put(MultipleDeviceGroup_DataBase.Position_Index, String.valueOf(i));
							value.put(MultipleDeviceGroup_DataBase.CMS_Server_Name, dd[1].m_server_name);
							value.put(MultipleDeviceGroup_DataBase.DVR_Type, dd[1].m_dev_type);
							value.put(MultipleDeviceGroup_DataBase.Is_RTSP_Stream, dd[1].m_rtsp ? "Y" : "N");
							db.insert(MultipleDeviceGroup_DataBase.Table_Name, null, value);	
						}
					}
					
					MDG_cursor.close();
				}
			}
		}

		// Adds Encrypt_Conn as column 20 and sets every row to "N". A null where clause updates
		// all rows. Any error is printed and the upgrade still completes.
		if( oldVer <= 12 ){
			try{
				AlterTable(db, "ALTER TABLE " + DVR_DataBase.Table_Name + " ADD COLUMN " + DVR_DataBase.Encrypt_Conn + " TEXT" );
				ContentValues contentValues = new ContentValues();
				contentValues.put(DVR_DataBase.Encrypt_Conn, "N");
				db.update(DVR_DataBase.Table_Name, contentValues, null, null);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
    }
	
	/**
	 * Renames the older label "Multiple Device" to "Custom/Multiple" in both tables. The check
	 * looks only at the first row, and the update then renames every row that carries the old
	 * label.
	 */
	public void changeMultipleDeviceName() {
		try {
			SQLiteDatabase sqlDb = this.getWritableDatabase();
			//1. mod DVR_DataBase's name
			Cursor cursor = sqlDb.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				// Index 2 is Device_Name in the device table. The rename runs only when the first
				// row still has the old label, so repeated calls change nothing.
				if (cursor.getString(2).equals("Multiple Device")) {
					ContentValues contentValues = new ContentValues();
					contentValues.put(DVR_DataBase.Device_Name, "Custom/Multiple");
					sqlDb.update(DVR_DataBase.Table_Name, contentValues, DVR_DataBase.Device_Name + " = ?", new String[]{"Multiple Device"});
				}
			}
			cursor.close();
			
			//2. mod MultipleDevice_DataBase's name
			Cursor mdd_cursor = sqlDb.query(MultipleDevice_DataBase.Table_Name, null, null, null, null, null, null);
			if (mdd_cursor.moveToFirst()) {
				// Index 3 is Device_Name in the MultipleDevice table.
				if (mdd_cursor.getString(3).equals("Multiple Device")) {
					ContentValues contentValues = new ContentValues();
					contentValues.put(MultipleDevice_DataBase.Device_Name, "Custom/Multiple");
					sqlDb.update(MultipleDevice_DataBase.Table_Name, contentValues, MultipleDevice_DataBase.Device_Name + " = ?", new String[]{"Multiple Device"});	
				}
			}
			mdd_cursor.close();
			// The database is closed here, so a later call reopens it through the helper.
			sqlDb.close();
		} catch (SQLiteException e) {
			// An SQLiteException, for example from opening the database, is only logged. The
			// rename is simply skipped.
			Log.d("changeMultiDevName", "database open error");
		}
	}
	
	/**
	 * Runs a schema statement and swallows any exception. An upgrade step that re-adds an existing
	 * column then continues instead of aborting onUpgrade.
	 */
	private void AlterTable(SQLiteDatabase db, String sql) {
		try {
			db.execSQL (sql);
		} catch (Exception e) {
			
		}
	}

	/**
	 * The caller owns and must close the returned cursor. The database is not closed here, since
	 * closing it would invalidate the cursor. Several update methods call this to map a position
	 * to a row _id.
	 */
	public Cursor select() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);
	}

	/**
	 * The count includes the placeholder at position 0, so a database with two real devices
	 * returns 3.
	 */
	public int GetDevicesCount()
	{
		int nCount = 0;
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);
		nCount = cursor.getCount();
		cursor.close();
		
		db.close();
		return nCount;
	}

	/**
	 * Counts every MultipleDevice row, including the one seeded at creation.
	 */
	public int GetMultipleDevicesCount()
	{
		int nCount = 0;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(MultipleDevice_DataBase.Table_Name, null, null, null, null, null, null);
		nCount = cursor.getCount();
		cursor.close();

		db.close();
		return nCount;
	}
	
	/**
	 * Counts every row of the single group table, with no filter on the argument.
	 */
	public int GetMultipleDevicesGroupCount(int nId)
	{
		int nCount = 0;
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(MultipleDeviceGroup_DataBase.Table_Name, null, null, null, null, null, null);
		nCount = cursor.getCount();
		cursor.close();
		
		db.close();
		return nCount;
	}
	
	/**
	 * Inserts one device row from text values, in the column order of the CREATE statement. The
	 * result is the new row id, or -1 if SQLiteDatabase.insert fails, for instance because a
	 * not-null column got null.
	 */
	public long addObject(String type, String device, String address, 
						  String ctl_port, String dta_port, String username,
						  String password, String auto_connnect,
						  String video_stream, String default_DVR, String num_of_cams, String default_view,
						  String server_name, String is_rtsp, String rtsp_port, String ipcam_model, String onvif_port, 
						  String qrcode, String mirror_64ch_string, String encrypt_Conn) {
		SQLiteDatabase db = this.getWritableDatabase();

		value.clear();
        value.put(DVR_DataBase.Device_Type, type);
		value.put(DVR_DataBase.Device_Name, device);
		value.put(DVR_DataBase.Address, address);
		value.put(DVR_DataBase.Control_Port, ctl_port);
		value.put(DVR_DataBase.Data_Port, dta_port);
		value.put(DVR_DataBase.User_Name, username);
		value.put(DVR_DataBase.Password, password);
		value.put(DVR_DataBase.Auto_Connect_State, auto_connnect);
		value.put(DVR_DataBase.Video_Stream, video_stream);
		value.put(DVR_DataBase.Is_Default_DVR, default_DVR);
		value.put(DVR_DataBase.Default_View, default_view);
		value.put(DVR_DataBase.Number_of_Cameras, num_of_cams);
		value.put(DVR_DataBase.Server_Name, server_name);
		value.put(DVR_DataBase.Is_RTSP_Stream, is_rtsp);
		value.put(DVR_DataBase.RTSP_Port, rtsp_port);
		value.put(DVR_DataBase.IPCAM_Model, ipcam_model);
		value.put(DVR_DataBase.ONVIF_Port, onvif_port);
		value.put(DVR_DataBase.QRCode_String, qrcode);
		value.put(DVR_DataBase.Mirror_CH_String, mirror_64ch_string);
		value.put(DVR_DataBase.Encrypt_Conn, encrypt_Conn);
		long n = db.insert(DVR_DataBase.Table_Name, null, value);
		db.close();
		
		return n;
	}

	/**
	 * Appends one layout slot. Slot order is insertion order, which the position-based update
	 * methods below depend on.
	 */
	public long addMultipleDeviceGroupObject(String Group_id, String Number_of_Split_Windows, String Page_Number_of_4_Split_Windows, 
			  String Device_Name, String Camera_id, String Position_Index, String CMS_Server_Name, String DVR_Type, String Is_RTSP_Stream) {
		SQLiteDatabase db = this.getWritableDatabase();

		value.clear();
		value.put(MultipleDeviceGroup_DataBase.Group_ID, Group_id);
		value.put(MultipleDeviceGroup_DataBase.Number_of_Split_Windows, Number_of_Split_Windows);
		value.put(MultipleDeviceGroup_DataBase.Page_Number_of_4_Split_Windows, Page_Number_of_4_Split_Windows);
		value.put(MultipleDeviceGroup_DataBase.Device_Name, Device_Name);
		value.put(MultipleDeviceGroup_DataBase.Camera_ID, Camera_id);
		value.put(MultipleDeviceGroup_DataBase.Position_Index, Position_Index);
		value.put(MultipleDeviceGroup_DataBase.CMS_Server_Name, CMS_Server_Name);
		value.put(MultipleDeviceGroup_DataBase.DVR_Type, DVR_Type);
		value.put(MultipleDeviceGroup_DataBase.Is_RTSP_Stream, Is_RTSP_Stream);
		long n = db.insert(MultipleDeviceGroup_DataBase.Table_Name, null, value);
		db.close();
		
		return n;
	}
	
	/**
	 * Despite the name, this rewrites the existing slot at cursor position i, located by that
	 * row's ID. It does not add a row.
	 */
	public void insertMultipleDeviceGroupObject(int i, String Group_id, String Number_of_Split_Windows, String Page_Number_of_4_Split_Windows, 
			  String Device_Name, String Camera_id, String Position_Index, String CMS_Server_Name, String DVR_Type, String Is_RTSP_Stream) {
		SQLiteDatabase sqlDb = this.getWritableDatabase();
		Cursor cursor = sqlDb.query(MultipleDeviceGroup_DataBase.Table_Name, null, null, null, null, null, null);
		
		cursor.moveToPosition(i);
		
		String whereClause = MultipleDeviceGroup_DataBase.ID + " = " + cursor.getString(0); 
		value.clear();
		
		value.put(MultipleDeviceGroup_DataBase.Group_ID, Group_id);
		value.put(MultipleDeviceGroup_DataBase.Number_of_Split_Windows, Number_of_Split_Windows);
		value.put(MultipleDeviceGroup_DataBase.Page_Number_of_4_Split_Windows, Page_Number_of_4_Split_Windows);
		value.put(MultipleDeviceGroup_DataBase.Device_Name, Device_Name);
		value.put(MultipleDeviceGroup_DataBase.Camera_ID, Camera_id);
		value.put(MultipleDeviceGroup_DataBase.Position_Index, Position_Index);
		value.put(MultipleDeviceGroup_DataBase.CMS_Server_Name, CMS_Server_Name);
		value.put(MultipleDeviceGroup_DataBase.DVR_Type, DVR_Type);
		value.put(MultipleDeviceGroup_DataBase.Is_RTSP_Stream, Is_RTSP_Stream);
		sqlDb.update(MultipleDeviceGroup_DataBase.Table_Name, value, whereClause, null);
		cursor.close();
		sqlDb.close();
	}
	
	/**
	 * Reassigns every slot that refers to oldDeviceName, either as the device name or as its CMS
	 * server name, to the new name, server, type and RTSP flag.
	 */
	public void UpdateMDG_DeviceNameByDVR_Name(int nGroupId, String oldDeviceName, String newDeviceName, String newCMSServerName, String newDVRType, String newIsRTSPStream) {
		SQLiteDatabase sqlDb = this.getWritableDatabase();
		Cursor cursor = sqlDb.query(MultipleDeviceGroup_DataBase.Table_Name, null, null, null, null, null, null);
		
		boolean goodFlag = cursor.moveToFirst();
		int ncount = cursor.getCount();
		
		if (goodFlag) {
			for(int i=0; i<ncount; i++) {
				// Index 4 is Device_Name and index 7 is CMS_Server_Name. A match on either column
				// triggers the update.
				if (cursor.getString(4).equals(oldDeviceName) ||
					cursor.getString(7).equals(oldDeviceName) ) {
					
					ContentValues values = new ContentValues();
					values.put(MultipleDeviceGroup_DataBase.Device_Name, newDeviceName);
					values.put(MultipleDeviceGroup_DataBase.CMS_Server_Name, newCMSServerName);
					values.put(MultipleDeviceGroup_DataBase.DVR_Type, newDVRType);
					values.put(MultipleDeviceGroup_DataBase.Is_RTSP_Stream, newIsRTSPStream);
					
					// The update filters on the column that matched, so a device rename and a
					// server rename each affect only the slots that used the old name in that
					// role.
					String clauseString = MultipleDeviceGroup_DataBase.Device_Name + " = ?";
					if (cursor.getString(4).equals(oldDeviceName)) {
						clauseString = MultipleDeviceGroup_DataBase.Device_Name + " = ?";
					} else if (cursor.getString(7).equals(oldDeviceName)) {
						clauseString = MultipleDeviceGroup_DataBase.CMS_Server_Name + " = ?";
					} 
					sqlDb.update(MultipleDeviceGroup_DataBase.Table_Name, values, clauseString, new String[]{oldDeviceName});	
				}
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		sqlDb.close();
	}
	
	/**
	 * Resets each slot's camera number to its position. The row with Position_Index 7, for
	 * example, gets Camera_ID 7. Rows are matched by position value, not by ID.
	 */
	public void UpdateMultipleDeviceGroupAllCH(int nGroupId) {
		SQLiteDatabase sqlDb = this.getWritableDatabase();
		Cursor cursor = sqlDb.query(MultipleDeviceGroup_DataBase.Table_Name, null, null, null, null, null, null);
		
		boolean goodFlag = cursor.moveToFirst();
		int ncount = cursor.getCount();
		
		if (goodFlag) {
			for(int i=0; i<ncount; i++) {
				ContentValues values = new ContentValues();
				values.put(MultipleDeviceGroup_DataBase.Camera_ID, String.valueOf(i));	
				sqlDb.update(MultipleDeviceGroup_DataBase.Table_Name, values, MultipleDeviceGroup_DataBase.Position_Index + " = ?", new String[]{String.valueOf(i)});	
				cursor.moveToNext();	
			}
		}

		cursor.close();
		sqlDb.close();
	}
	
	/**
	 * The loop only confirms that nPos is below the slot count. The update then targets rows whose
	 * Position_Index equals nPos, so an nPos past the end changes nothing.
	 */
	public void UpdateMDG_CHAndDevNameByPos(int nGroupId, int nPos, int nCH, String newDeviceName, String newCMSServerName, String newDVRType, String newIsRTSPStream) {
		SQLiteDatabase sqlDb = this.getWritableDatabase();
		Cursor cursor = sqlDb.query(MultipleDeviceGroup_DataBase.Table_Name, null, null, null, null, null, null);
		
		boolean goodFlag = cursor.moveToFirst();
		int ncount = cursor.getCount();
		if (goodFlag) {
			for(int i=0; i<ncount; i++) {
				if (i == nPos) {
					ContentValues values = new ContentValues();
					values.put(MultipleDeviceGroup_DataBase.Camera_ID, String.valueOf(nCH));
					values.put(MultipleDeviceGroup_DataBase.Device_Name, newDeviceName);
					values.put(MultipleDeviceGroup_DataBase.CMS_Server_Name, newCMSServerName);
					values.put(MultipleDeviceGroup_DataBase.DVR_Type, newDVRType);
					values.put(MultipleDeviceGroup_DataBase.Is_RTSP_Stream, newIsRTSPStream);
					sqlDb.update(MultipleDeviceGroup_DataBase.Table_Name, values, MultipleDeviceGroup_DataBase.Position_Index + " = ?", new String[]{String.valueOf(nPos)});	
				}
				cursor.moveToNext();	
			}
		}

		cursor.close();
		sqlDb.close();
	}
	
	/**
	 * Overwrites the MultipleDevice row at position i. With an empty table the where clause is
	 * "_ID = 0", which matches no autoincrement ID, so nothing is written.
	 */
	public void insertMultipleDeviceObject(int i, String Group_id, String Have_Data) {
		SQLiteDatabase sqlDb = this.getWritableDatabase();
		Cursor cursor = sqlDb.query(MultipleDevice_DataBase.Table_Name, null, null, null, null, null, null);
		
		cursor.moveToPosition(i);
		String whereClause;
		if(cursor.getCount() > 0)
			whereClause = MultipleDevice_DataBase.ID + " = " + cursor.getString(0); 
		else
			whereClause = MultipleDevice_DataBase.ID + " = " + 0; 
		
		value.clear();
		value.put(MultipleDevice_DataBase.Group_ID, Group_id);
		value.put(MultipleDevice_DataBase.Group_Table_Name, MultipleDeviceGroup_DataBase.Table_Name);
		value.put(MultipleDevice_DataBase.Device_Name, "Custom/Multiple");
		value.put(MultipleDevice_DataBase.Have_Data, Have_Data);
		sqlDb.update(MultipleDevice_DataBase.Table_Name, value, whereClause, null);

		cursor.close();
		sqlDb.close();
	}
	
	/**
	 * Appends a MultipleDevice row with the fixed name "Custom/Multiple" and the fixed group table
	 * name.
	 */
	public void addMultipleDeviceObject(int i, String Group_id, String Have_Data) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		value.clear();
		value.put(MultipleDevice_DataBase.Group_ID, Group_id);
		value.put(MultipleDevice_DataBase.Group_Table_Name, MultipleDeviceGroup_DataBase.Table_Name);
		value.put(MultipleDevice_DataBase.Device_Name, "Custom/Multiple");
		value.put(MultipleDevice_DataBase.Have_Data, Have_Data);
		db.insert(MultipleDevice_DataBase.Table_Name, null, value);

		db.close();
	}
		
	/**
	 * Deletes the device at the given query position by looking up its _id first. The positions of
	 * all later rows then shift down by one.
	 */
	public void removeObjectAtIndex(int index) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = select();
		cursor.moveToPosition(index);
		
		db.delete(DVR_DataBase.Table_Name, DVR_DataBase.ID + " = " + cursor.getString(0) , null);
	
		cursor.close();		
		db.close();
	}
	
	/**
	 * Clears every device row, including the placeholder, so a caller that relies on position 0
	 * must add the placeholder again.
	 */
	public void removeDVR_DataBaseAllObject() {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete(DVR_DataBase.Table_Name, null , null);
	
		db.close();
	}
	
	/**
	 * Empties the group slot table only. The MultipleDevice rows, including their Have_Data flag,
	 * are left untouched.
	 */
	public void removeMultiple_DataBaseAllObject() {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete(MultipleDeviceGroup_DataBase.Table_Name, null , null);
	
		db.close();
	}

	/**
	 * Rewrites the device at position i in place, keeping its _id. Is_Default_DVR is copied from
	 * the row's current column 10, so this call cannot change the default flag; UpdateDefaultDVR
	 * does that.
	 */
	public void insertObject(int i, String type, String device,  String address, 
			  String ctl_port, String dta_port, String username,
			  String password, String auto_connnect,
			  String video_stream, String num_of_cams, String default_view,
			  String server_name, String is_rtsp, String rtsp_port, String ipcam_model, String onvif_port, 
            String qrcode, String mirror_64ch_string, String encrypt_Conn) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = select();
		cursor.moveToPosition(i);
		
		String whereClause = DVR_DataBase.ID + " = " + cursor.getString(0); 
		value.clear();
		
		value.put(DVR_DataBase.Device_Type, type);
		value.put(DVR_DataBase.Device_Name, device);
		value.put(DVR_DataBase.Address, address);
		value.put(DVR_DataBase.Control_Port, ctl_port);
		value.put(DVR_DataBase.Data_Port, dta_port);
		value.put(DVR_DataBase.User_Name, username);
		value.put(DVR_DataBase.Password, password);
		value.put(DVR_DataBase.Auto_Connect_State, auto_connnect);
		value.put(DVR_DataBase.Video_Stream, video_stream);
		value.put(DVR_DataBase.Is_Default_DVR, cursor.getString(10));
		value.put(DVR_DataBase.Default_View, default_view);
		value.put(DVR_DataBase.Number_of_Cameras, num_of_cams);
		value.put(DVR_DataBase.Server_Name, server_name);
		value.put(DVR_DataBase.Is_RTSP_Stream, is_rtsp);
		value.put(DVR_DataBase.RTSP_Port, rtsp_port);
		value.put(DVR_DataBase.IPCAM_Model, ipcam_model);
		value.put(DVR_DataBase.ONVIF_Port, onvif_port);
		value.put(DVR_DataBase.QRCode_String, qrcode);
		value.put(DVR_DataBase.Mirror_CH_String, mirror_64ch_string);
		value.put(DVR_DataBase.Encrypt_Conn, encrypt_Conn);
		db.update(DVR_DataBase.Table_Name, value, whereClause, null);
		cursor.close();
		db.close();
	}
	
	/**
	 * Moves a device by swapping the contents of neighbouring rows one step at a time, while each
	 * _id stays where it is. Moving forward from 1 to 3 swaps 1 with 2, then 2 with 3, so the row
	 * ends at 3. Moving backward from 5 to 2 swaps 5 with 4, then 4 with 3, so the row ends at 3,
	 * just after position 2. Any exception stops the moves and closes what is open.
	 */
	public void InsertAfter(int startIndex, int destIndex) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			NSMutableArray oldA = new NSMutableArray();
			NSMutableArray newA = new NSMutableArray();
			
			// Forward moves loop up to destIndex minus one. Once the moving row has left, the
			// later rows shift up, so ending at destIndex still places it after the original
			// destination row.
			if (startIndex < destIndex) {
				for(int i=startIndex; i<destIndex; i++) {
					db = this.getWritableDatabase();
					cursor = select();
					
					cursor.moveToPosition(i);
										
					oldA.deviceType = cursor.getString(1);
					oldA.deviceName = cursor.getString(2);
					oldA.address = cursor.getString(3);
					oldA.controlPort = cursor.getString(4);
					oldA.dataPort = cursor.getString(5);
					oldA.userName = cursor.getString(6);
					oldA.password = cursor.getString(7);
					oldA.autoConnect = cursor.getString(8);
					oldA.videoStream = cursor.getString(9);
					oldA.is_default_DVR = cursor.getString(10);
					oldA.default_view = cursor.getString(11);
					oldA.number_of_Cameras = cursor.getString(12);
					oldA.serverName = cursor.getString(13);
					oldA.is_rtsp = cursor.getString(14);
					oldA.rtsp_port = cursor.getString(15);
					oldA.ipcam_model = cursor.getString(16);
					oldA.onvif_port = cursor.getString(17);
					oldA.qr_code = cursor.getString(18);
					oldA.mirror_64ch = cursor.getString(19);
					oldA.encrypt_Conn = cursor.getString(20);
					
					// Both rows are read into oldA and newA before any write, so neither update
					// sees half-swapped data.
					cursor.moveToPosition(i + 1);
										
					newA.deviceType = cursor.getString(1);
					newA.deviceName = cursor.getString(2);
					newA.address = cursor.getString(3);
					newA.controlPort = cursor.getString(4);
					newA.dataPort = cursor.getString(5);
					newA.userName = cursor.getString(6);
					newA.password = cursor.getString(7);
					newA.autoConnect = cursor.getString(8);
					newA.videoStream = cursor.getString(9);
					newA.is_default_DVR = cursor.getString(10);
					newA.default_view = cursor.getString(11);
					newA.number_of_Cameras = cursor.getString(12);
					newA.serverName = cursor.getString(13);
					newA.is_rtsp = cursor.getString(14);
					newA.rtsp_port = cursor.getString(15);
					newA.ipcam_model = cursor.getString(16);
					newA.onvif_port = cursor.getString(17);
					newA.qr_code = cursor.getString(18);
					newA.mirror_64ch = cursor.getString(19);
					newA.encrypt_Conn = cursor.getString(20);
					
					// The first update writes the moving row's contents into the next row, whose
					// _id is taken from the cursor's current position.
					String whereClause = DVR_DataBase.ID + " = " + cursor.getString(0); 
					value.clear();
					
					value.put(DVR_DataBase.Device_Type, oldA.deviceType);
					value.put(DVR_DataBase.Device_Name, oldA.deviceName);
					value.put(DVR_DataBase.Address, oldA.address);
					value.put(DVR_DataBase.Control_Port, oldA.controlPort);
					value.put(DVR_DataBase.Data_Port, oldA.dataPort);
					value.put(DVR_DataBase.User_Name, oldA.userName);
					value.put(DVR_DataBase.Password, oldA.password);
					value.put(DVR_DataBase.Auto_Connect_State, oldA.autoConnect);
					value.put(DVR_DataBase.Video_Stream, oldA.videoStream);
					value.put(DVR_DataBase.Is_Default_DVR, oldA.is_default_DVR);
					value.put(DVR_DataBase.Default_View, oldA.default_view);
					value.put(DVR_DataBase.Number_of_Cameras, oldA.number_of_Cameras);
					value.put(DVR_DataBase.Server_Name, oldA.serverName);
					value.put(DVR_DataBase.Is_RTSP_Stream, oldA.is_rtsp);
					value.put(DVR_DataBase.RTSP_Port, oldA.rtsp_port);
					value.put(DVR_DataBase.IPCAM_Model, oldA.ipcam_model);
					value.put(DVR_DataBase.ONVIF_Port, oldA.onvif_port);
					value.put(DVR_DataBase.QRCode_String, oldA.qr_code);
					value.put(DVR_DataBase.Mirror_CH_String, oldA.mirror_64ch);
					value.put(DVR_DataBase.Encrypt_Conn, oldA.encrypt_Conn);
					db.update(DVR_DataBase.Table_Name, value, whereClause, null);
					
					cursor.close();
					db.close();
					
					// The database and cursor are reopened only to look up position i's _id again.
					// Because IDs never change during a swap, positions stay stable between the
					// two updates.
					db = this.getWritableDatabase();
					cursor = select();
					
					cursor.moveToPosition(i);
					
					whereClause = DVR_DataBase.ID + " = " + cursor.getString(0); 
					value.clear();
					
					value.put(DVR_DataBase.Device_Type, newA.deviceType);
					value.put(DVR_DataBase.Device_Name, newA.deviceName);
					value.put(DVR_DataBase.Address, newA.address);
					value.put(DVR_DataBase.Control_Port, newA.controlPort);
					value.put(DVR_DataBase.Data_Port, newA.dataPort);
					value.put(DVR_DataBase.User_Name, newA.userName);
					value.put(DVR_DataBase.Password, newA.password);
					value.put(DVR_DataBase.Auto_Connect_State, newA.autoConnect);
					value.put(DVR_DataBase.Video_Stream, newA.videoStream);
					value.put(DVR_DataBase.Is_Default_DVR, newA.is_default_DVR);
					value.put(DVR_DataBase.Default_View, newA.default_view);
					value.put(DVR_DataBase.Number_of_Cameras, newA.number_of_Cameras);
					value.put(DVR_DataBase.Server_Name, newA.serverName);
					value.put(DVR_DataBase.Is_RTSP_Stream, newA.is_rtsp);
					value.put(DVR_DataBase.RTSP_Port, newA.rtsp_port);
					value.put(DVR_DataBase.IPCAM_Model, newA.ipcam_model);
					value.put(DVR_DataBase.ONVIF_Port, newA.onvif_port);
					value.put(DVR_DataBase.QRCode_String, newA.qr_code);
					value.put(DVR_DataBase.Mirror_CH_String, newA.mirror_64ch);
					value.put(DVR_DataBase.Encrypt_Conn, newA.encrypt_Conn);
					db.update(DVR_DataBase.Table_Name, value, whereClause, null);
					
					
					cursor.close();
					db.close();
				}
			} else {
				// Backward moves stop while i is still above destIndex plus one, so the moving row
				// settles one past destIndex.
				for(int i=startIndex; i>destIndex + 1; i--) {
					db = this.getWritableDatabase();
					cursor = select();
					
					cursor.moveToPosition(i);
										
					oldA.deviceType = cursor.getString(1);
					oldA.deviceName = cursor.getString(2);
					oldA.address = cursor.getString(3);
					oldA.controlPort = cursor.getString(4);
					oldA.dataPort = cursor.getString(5);
					oldA.userName = cursor.getString(6);
					oldA.password = cursor.getString(7);
					oldA.autoConnect = cursor.getString(8);
					oldA.videoStream = cursor.getString(9);
					oldA.is_default_DVR = cursor.getString(10);
					oldA.default_view = cursor.getString(11);
					oldA.number_of_Cameras = cursor.getString(12);
					oldA.serverName = cursor.getString(13);
					oldA.is_rtsp = cursor.getString(14);
					oldA.rtsp_port = cursor.getString(15);
					oldA.ipcam_model = cursor.getString(16);
					oldA.onvif_port = cursor.getString(17);
					oldA.qr_code = cursor.getString(18);
					oldA.mirror_64ch = cursor.getString(19);
					oldA.encrypt_Conn = cursor.getString(20);
					
					// The row before i is read into newA, and the two rows then swap exactly as in
					// the forward case.
					cursor.moveToPosition(i - 1);
										
					newA.deviceType = cursor.getString(1);
					newA.deviceName = cursor.getString(2);
					newA.address = cursor.getString(3);
					newA.controlPort = cursor.getString(4);
					newA.dataPort = cursor.getString(5);
					newA.userName = cursor.getString(6);
					newA.password = cursor.getString(7);
					newA.autoConnect = cursor.getString(8);
					newA.videoStream = cursor.getString(9);
					newA.is_default_DVR = cursor.getString(10);
					newA.default_view = cursor.getString(11);
					newA.number_of_Cameras = cursor.getString(12);
					newA.serverName = cursor.getString(13);
					newA.is_rtsp = cursor.getString(14);
					newA.rtsp_port = cursor.getString(15);
					newA.ipcam_model = cursor.getString(16);
					newA.onvif_port = cursor.getString(17);
					newA.qr_code = cursor.getString(18);
					newA.mirror_64ch = cursor.getString(19);
					newA.encrypt_Conn = cursor.getString(20);
					
					// The moving contents go into the row at position i minus one, identified by
					// that row's _id.
					String whereClause = DVR_DataBase.ID + " = " + cursor.getString(0); 
					value.clear();
					
					value.put(DVR_DataBase.Device_Type, oldA.deviceType);
					value.put(DVR_DataBase.Device_Name, oldA.deviceName);
					value.put(DVR_DataBase.Address, oldA.address);
					value.put(DVR_DataBase.Control_Port, oldA.controlPort);
					value.put(DVR_DataBase.Data_Port, oldA.dataPort);
					value.put(DVR_DataBase.User_Name, oldA.userName);
					value.put(DVR_DataBase.Password, oldA.password);
					value.put(DVR_DataBase.Auto_Connect_State, oldA.autoConnect);
					value.put(DVR_DataBase.Video_Stream, oldA.videoStream);
					value.put(DVR_DataBase.Is_Default_DVR, oldA.is_default_DVR);
					value.put(DVR_DataBase.Default_View, oldA.default_view);
					value.put(DVR_DataBase.Number_of_Cameras, oldA.number_of_Cameras);
					value.put(DVR_DataBase.Server_Name, oldA.serverName);
					value.put(DVR_DataBase.Is_RTSP_Stream, oldA.is_rtsp);
					value.put(DVR_DataBase.RTSP_Port, oldA.rtsp_port);
					value.put(DVR_DataBase.IPCAM_Model, oldA.ipcam_model);
					value.put(DVR_DataBase.ONVIF_Port, oldA.onvif_port);
					value.put(DVR_DataBase.QRCode_String, oldA.qr_code);
					value.put(DVR_DataBase.Mirror_CH_String, oldA.mirror_64ch);
					value.put(DVR_DataBase.Encrypt_Conn, oldA.encrypt_Conn);
					db.update(DVR_DataBase.Table_Name, value, whereClause, null);
					
					cursor.close();
					db.close();
					
					db = this.getWritableDatabase();
					cursor = select();
					
					cursor.moveToPosition(i);
					
					whereClause = DVR_DataBase.ID + " = " + cursor.getString(0); 
					value.clear();
					
					value.put(DVR_DataBase.Device_Type, newA.deviceType);
					value.put(DVR_DataBase.Device_Name, newA.deviceName);
					value.put(DVR_DataBase.Address, newA.address);
					value.put(DVR_DataBase.Control_Port, newA.controlPort);
					value.put(DVR_DataBase.Data_Port, newA.dataPort);
					value.put(DVR_DataBase.User_Name, newA.userName);
					value.put(DVR_DataBase.Password, newA.password);
					value.put(DVR_DataBase.Auto_Connect_State, newA.autoConnect);
					value.put(DVR_DataBase.Video_Stream, newA.videoStream);
					value.put(DVR_DataBase.Is_Default_DVR, newA.is_default_DVR);
					value.put(DVR_DataBase.Default_View, newA.default_view);
					value.put(DVR_DataBase.Number_of_Cameras, newA.number_of_Cameras);
					value.put(DVR_DataBase.Server_Name, newA.serverName);
					value.put(DVR_DataBase.Is_RTSP_Stream, newA.is_rtsp);
					value.put(DVR_DataBase.RTSP_Port, newA.rtsp_port);
					value.put(DVR_DataBase.IPCAM_Model, newA.ipcam_model);
					value.put(DVR_DataBase.ONVIF_Port, newA.onvif_port);
					value.put(DVR_DataBase.QRCode_String, newA.qr_code);
					value.put(DVR_DataBase.Mirror_CH_String, newA.mirror_64ch);
					value.put(DVR_DataBase.Encrypt_Conn, newA.encrypt_Conn);
					db.update(DVR_DataBase.Table_Name, value, whereClause, null);
					
					cursor.close();
					db.close();
				}
			}
			
		} catch(Exception e) {
			// Only the resources open at the moment of failure are closed. Rows already swapped
			// keep their new contents.
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}
	
	/**
	 * Flips the default flag at the given position: "1" becomes "0", and anything else that parses
	 * as an integer becomes "1". Integer.parseInt throws if column 10 holds non-numeric text.
	 */
	public void UpdateDefaultDVR(int index) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = select();
		cursor.moveToPosition(index);
		
		String str;
		if (Integer.parseInt(cursor.getString(10)) == 1) {
			str = "0";
		} else {
			str = "1";
		}
		
		String whereClause = DVR_DataBase.ID + " = " + cursor.getString(0); 
		
		value.clear();
		value.put(DVR_DataBase.Is_Default_DVR, str);
		db.update(DVR_DataBase.Table_Name, value, whereClause, null);
		cursor.close();		
		db.close();
	}
	
	/**
	 * Sets the default flag at the given position explicitly. Other rows are left alone, so the
	 * code allows several rows to be marked default.
	 */
	public void UpdateDefaultDVR(int index, boolean enable) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = select();
		cursor.moveToPosition(index);
		
		String str;
		if (enable == true) {
			str = "1";
		} else {
			str = "0";
		}
		
		String whereClause = DVR_DataBase.ID + " = " + cursor.getString(0); 
		
		value.clear();
		value.put(DVR_DataBase.Is_Default_DVR, str);
		db.update(DVR_DataBase.Table_Name, value, whereClause, null);
		cursor.close();		
		db.close();
	}
	
	/**
	 * Returns a DeviceData read from the row at the given position. An out-of-range index, or any
	 * exception while reading, returns the object with whatever defaults DeviceData itself sets.
	 */
	public DeviceData getDeviceData(int index) {
		DeviceData dd = new DeviceData();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);

			if (index >= 0 && index < cursor.getCount()) {
				cursor.moveToPosition(index);
				dd.m_dev_type = cursor.getString(1);
				dd.m_dev_name = cursor.getString(2);
				dd.m_ip_addr = cursor.getString(3);
				dd.m_ctrl_port = cursor.getInt(4);
				dd.m_data_port = cursor.getInt(5);
				dd.m_username = cursor.getString(6);
				dd.m_password = cursor.getString(7);
				// The auto-connect, RTSP and encryption flags become true only for the exact
				// string "Y".
				dd.m_auto_connnect = cursor.getString(8).equals("Y") ? true : false;
				dd.m_video_stream = cursor.getString(9);
				dd.m_is_default_DVR = cursor.getInt(10);
				dd.m_default_view = cursor.getInt(11);
				dd.m_number_of_cameras = cursor.getInt(12);
				dd.m_server_name = cursor.getString(13);
				dd.m_rtsp = cursor.getString(14).equals("Y") ? true : false;
				dd.m_rtsp_port = cursor.getInt(15);
				dd.m_ipcam_model = cursor.getString(16);
				dd.m_onvif_port = cursor.getInt(17);
				dd.m_qrcode_string = cursor.getString(18);
				dd.m_mirror_64ch_string = cursor.getString(19);
				dd.m_encrypt_Conn = cursor.getString(20).equals("Y") ? true : false;
			}
			cursor.close();
			db.close();
		} catch(Exception e) {
			
		}
		
		return dd;
	}

	/**
	 * Lets a caller read many rows through one cursor together with getDeviceData(db, cursor,
	 * index), instead of reopening the database for each index. The caller closes both the cursor
	 * and the database, with closeCursor and closeSQLiteDatabase.
	 */
	public Cursor getDVR_DataBaseTableCursor(SQLiteDatabase db) {
		Cursor cursor = db.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);
		return cursor;
	}

	/**
	 * Null-tolerant closers matching getDVR_DataBaseTableCursor, so cleanup code can call them
	 * without its own null checks.
	 */
	public void closeCursor(Cursor cursor) {
		if (cursor != null)
			cursor.close();
	}
	public void closeSQLiteDatabase(SQLiteDatabase db) {
		if (db != null)
			db.close();
	}

	
	/**
	 * Same mapping as getDeviceData(int), but on a cursor the caller owns. It neither moves back
	 * nor closes the cursor, and a null db or cursor returns an unfilled object.
	 */
	public DeviceData getDeviceData(SQLiteDatabase db, Cursor cursor, int index) {
		DeviceData dd = new DeviceData();
		try {
			if (db != null && cursor != null) {
				if (index >= 0 && index < cursor.getCount()) {
					cursor.moveToPosition(index);
					dd.m_dev_type = cursor.getString(1);
					dd.m_dev_name = cursor.getString(2);
					dd.m_ip_addr = cursor.getString(3);
					dd.m_ctrl_port = cursor.getInt(4);
					dd.m_data_port = cursor.getInt(5);
					dd.m_username = cursor.getString(6);
					dd.m_password = cursor.getString(7);
					dd.m_auto_connnect = cursor.getString(8).equals("Y") ? true : false;
					dd.m_video_stream = cursor.getString(9);
					dd.m_is_default_DVR = cursor.getInt(10);
					dd.m_default_view = cursor.getInt(11);
					dd.m_number_of_cameras = cursor.getInt(12);
					dd.m_server_name = cursor.getString(13);
					dd.m_rtsp = cursor.getString(14).equals("Y") ? true : false;
					dd.m_rtsp_port = cursor.getInt(15);
					dd.m_ipcam_model = cursor.getString(16);
					dd.m_onvif_port = cursor.getInt(17);
					dd.m_qrcode_string = cursor.getString(18);
					dd.m_mirror_64ch_string = cursor.getString(19);
					dd.m_encrypt_Conn = cursor.getString(20).equals("Y") ? true : false;
				}
			}
		} catch (Exception e) {

		}

		return dd;
	}
	
	/**
	 * Reads the MultipleDevice row at the given position. Have_Data becomes true only for "Y", and
	 * an out-of-range index returns an unfilled object.
	 */
	public MultipleDeviceData getMultipleDeviceData(int index) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(MultipleDevice_DataBase.Table_Name, null, null, null, null, null, null);
		MultipleDeviceData mdd = new MultipleDeviceData();
		
		if (index >= 0 && index < cursor.getCount()) {
			cursor.moveToPosition(index);
			mdd.m_group_id = cursor.getInt(1);
			mdd.m_group_table_name = cursor.getString(2);
			mdd.m_dev_name = cursor.getString(3);
			mdd.m_have_data = cursor.getString(4).equals("Y") ? true : false;
		}
		
		cursor.close();
		db.close();
		return mdd;
	}
	
	/**
	 * Reads the slot at the given query position. nGroupId is not part of the query, so positions
	 * span the whole single group table.
	 */
	public MultipleDeviceGroupData getMultipleDeviceGroupData(int nGroupId, int index) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(MultipleDeviceGroup_DataBase.Table_Name, null, null, null, null, null, null);
		MultipleDeviceGroupData mdgd = new MultipleDeviceGroupData();
		
		if (index >= 0 && index < cursor.getCount()) {
			cursor.moveToPosition(index);
			mdgd.m_group_id = cursor.getInt(1);
			mdgd.m_number_of_split_windows = cursor.getInt(2);
			mdgd.m_page_number_of_split_windows = cursor.getInt(3);
			mdgd.m_dev_name = cursor.getString(4);
			mdgd.m_camera_id = cursor.getInt(5);
			mdgd.m_position_index = cursor.getInt(6);
			mdgd.m_cms_server_name = cursor.getString(7);
			mdgd.m_dev_type = cursor.getString(8);
			mdgd.m_rtsp = cursor.getString(9).equals("Y") ? true : false;
		}
		
		cursor.close();
		db.close();
		return mdgd;
	}
	
	/**
	 * Copies column nIndex of every slot into ret, by position, and returns how many were copied.
	 * ret must hold at least that many entries. An nIndex of 4, for example, collects all slot
	 * device names.
	 */
	public int getMultipleDeviceGroupDataList(String[] ret, int nGroupId, int nIndex) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(MultipleDeviceGroup_DataBase.Table_Name, null, null, null, null, null, null);
		int nCount = (cursor != null) ? cursor.getCount() : 0;
		
		for(int i=0; i<nCount; i++) {
			cursor.moveToPosition(i);
			ret[i] = cursor.getString(nIndex);
		}
		
		if (cursor != null)
			cursor.close();
		
		db.close();
		return nCount;
	}

	/**
	 * Looks for a slot by its stored Position_Index (column 6) instead of its cursor position. The
	 * first match wins, and no match returns an unfilled object.
	 */
	public MultipleDeviceGroupData getMultipleDeviceGroupDataByPos(int nGroupId, int nPos) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(MultipleDeviceGroup_DataBase.Table_Name, null, null, null, null, null, null);
		
		int nCount = cursor.getCount();
		
		MultipleDeviceGroupData mdgd = new MultipleDeviceGroupData();
		for(int i=0; i<nCount; i++) {
			cursor.moveToPosition(i);
			int nPosition = cursor.getInt(6);
			if (nPosition == nPos) {
				mdgd.m_group_id = cursor.getInt(1);
				mdgd.m_number_of_split_windows = cursor.getInt(2);
				mdgd.m_page_number_of_split_windows = cursor.getInt(3);
				mdgd.m_dev_name = cursor.getString(4);
				mdgd.m_camera_id = cursor.getInt(5);
				mdgd.m_position_index = cursor.getInt(6);
				mdgd.m_cms_server_name = cursor.getString(7);
				mdgd.m_dev_type = cursor.getString(8);
				mdgd.m_rtsp = cursor.getString(9).equals("Y") ? true : false;
				break;
			}
		}
		
		cursor.close();
		db.close();
		return mdgd;
	}
	
	/**
	 * Returns false as soon as any slot has a non-empty device name. An empty table returns true.
	 */
	public boolean IsAllDeviceNameEmptyForMDG(int nGroupId) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(MultipleDeviceGroup_DataBase.Table_Name, null, null, null, null, null, null);
		
		int nCount = cursor.getCount();
		
		for(int i=0; i<nCount; i++) {
			cursor.moveToPosition(i);
			String devName = cursor.getString(4);
			if (devName.equals("") == false) {
				cursor.close();
				db.close();
				return false;
			}
		}
		
		cursor.close();
		db.close();
		return true;
	}
	
	/**
	 * Copies the name, server and type of the first named slot onto every slot with an empty name.
	 * If no slot has a name, the values written are null.
	 */
	public void UpdateEmptyDeviceNameForMDG(int nGroupId) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(MultipleDeviceGroup_DataBase.Table_Name, null, null, null, null, null, null);
		
		int nCount = cursor.getCount();
		
		String newDev = null;
		String cmsServerName = null;
		String dvrType = null;
		for(int i=0; i<nCount; i++) {
			cursor.moveToPosition(i);
			String devName = cursor.getString(4);
			if (devName.equals("") == false) {
				newDev = cursor.getString(4);
				cmsServerName = cursor.getString(7);
				dvrType = cursor.getString(8);
				break;
			}
		}
		
		for(int i=0; i<nCount; i++) {
			cursor.moveToPosition(i);
			
			String devName = cursor.getString(4);
			if (devName.equals("")) {
				ContentValues values = new ContentValues();
				values.put(MultipleDeviceGroup_DataBase.Device_Name, newDev);	
				values.put(MultipleDeviceGroup_DataBase.CMS_Server_Name, cmsServerName);
				values.put(MultipleDeviceGroup_DataBase.DVR_Type, dvrType);
				// One update matches every empty-named row at once. Once it runs, later iterations
				// find no empty names left to change.
				db.update(MultipleDeviceGroup_DataBase.Table_Name, values, MultipleDeviceGroup_DataBase.Device_Name + " = ?", new String[]{""});	
			}
		}
		
		cursor.close();
		db.close();
	}
	
	public boolean IsMultipleDeviceGroupPosExist(int nGroupId, int nPos) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Position_Index is a text column, so nPos is quoted and compared as text. 5 matches the
		// stored "5".
		Cursor cursor = db.query(MultipleDeviceGroup_DataBase.Table_Name, null, MultipleDeviceGroup_DataBase.Position_Index + " = '" + String.valueOf(nPos) + "'", null, null, null, null);
		
		int nCount = cursor.getCount();
		
		cursor.close();
		db.close();
		
		if (nCount > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns the position of the first device whose name equals dname, or -1 when none does.
	 * Position 0 is the placeholder.
	 */
	public int getDeviceIndexByName(String dname) {
		int nIndex = -1;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);
		
		int nCount = cursor.getCount();
		
		for(int i=0; i<nCount; i++) {
			cursor.moveToPosition(i);
			String devname = cursor.getString(2);
			if (devname.equals(dname)) {
				nIndex = i;
				break;
			}
		}
		
		cursor.close();
		db.close();
		
		return nIndex;
	}
	
	public boolean IsDeviceNameExist(String dname) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The name is passed as a bound selection argument, so it is matched literally, even when
		// it contains quotes.
		Cursor cursor = db.query(DVR_DataBase.Table_Name, null, DVR_DataBase.Device_Name + " = ?", new String[]{String.valueOf(dname)}, null, null, null);
		
		int nCount = cursor.getCount();
		
		cursor.close();
		db.close();
		
		if (nCount > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns the first position whose address equals dip. When nothing matches it also returns 0,
	 * the placeholder's position, so IsDeviceAddressExist is needed to tell a miss from a match at
	 * position 0.
	 */
	public int getDeviceIndexByAddress(String dip) {
		int nIndex = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);
		
		int nCount = cursor.getCount();
		
		for(int i=0; i<nCount; i++) {
			cursor.moveToPosition(i);
			String devip__ = cursor.getString(3);
			if (devip__.equals(dip)) {
				nIndex = i;
				break;
			}
		}
		
		cursor.close();
		db.close();
		
		return nIndex;
	}
	
	/**
	 * Counts rows whose address equals dip exactly, using a bound argument. Any count above zero
	 * means the address exists.
	 */
	public boolean IsDeviceAddressExist(String dip) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(DVR_DataBase.Table_Name, null, DVR_DataBase.Address + " = ?", new String[]{String.valueOf(dip)}, null, null, null);
		
		int nCount = cursor.getCount();
		
		cursor.close();
		db.close();
		
		if (nCount > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Copies every connection setting from sourceDD to desDD except the device name and the
	 * default flag, which desDD keeps.
	 */
	public void copySingleDeviceData(DeviceData sourceDD, DeviceData desDD) {
		desDD.m_dev_type = sourceDD.m_dev_type;
		desDD.m_ip_addr =  sourceDD.m_ip_addr;
		desDD.m_ctrl_port = sourceDD.m_ctrl_port;
		desDD.m_data_port = sourceDD.m_data_port;
		desDD.m_username =  sourceDD.m_username;
		desDD.m_password =  sourceDD.m_password;
		desDD.m_auto_connnect = sourceDD.m_auto_connnect;
		desDD.m_video_stream =  sourceDD.m_video_stream;
		desDD.m_default_view = sourceDD.m_default_view;
		desDD.m_number_of_cameras = sourceDD.m_number_of_cameras;
		desDD.m_server_name = sourceDD.m_server_name;
		desDD.m_rtsp = sourceDD.m_rtsp;
		desDD.m_rtsp_port =  sourceDD.m_rtsp_port;
		desDD.m_ipcam_model =  sourceDD.m_ipcam_model;
		desDD.m_onvif_port = sourceDD.m_onvif_port;
		desDD.m_qrcode_string =  sourceDD.m_qrcode_string;
		desDD.m_mirror_64ch_string = sourceDD.m_mirror_64ch_string;
		desDD.m_encrypt_Conn = sourceDD.m_encrypt_Conn;
	}
	
	/**
	 * Matches slots by old type, name and server together (indexes 8, 4 and 7) and writes the new
	 * name and server with the fixed type "DVR/CMS Server". The update is keyed on Position_Index
	 * equal to the loop counter, so it assumes each slot's stored position equals its cursor
	 * position.
	 */
	public void UpdateMDG_DevType_DevName_ServerName(int nGroupId, String old_DVR_type, String old_DVR_name, String old_CMS_server_name, String new_DVR_type, String new_DVR_name, String new_CMS_server_name) {
		SQLiteDatabase sqlDb = this.getWritableDatabase();
		Cursor cursor = sqlDb.query(MultipleDeviceGroup_DataBase.Table_Name, null, null, null, null, null, null);
		
		boolean goodFlag = cursor.moveToFirst();
		int ncount = cursor.getCount();
		
		if (goodFlag) {
			for(int i=0; i<ncount; i++) {
				if (cursor.getString(8).equals(old_DVR_type) &&
					cursor.getString(4).equals(old_DVR_name) &&
					cursor.getString(7).equals(old_CMS_server_name)) {
					
					ContentValues values = new ContentValues();
					values.put(MultipleDeviceGroup_DataBase.Device_Name, new_DVR_name);
					values.put(MultipleDeviceGroup_DataBase.CMS_Server_Name, new_CMS_server_name);
					values.put(MultipleDeviceGroup_DataBase.DVR_Type, "DVR/CMS Server");
					sqlDb.update(MultipleDeviceGroup_DataBase.Table_Name, values, MultipleDeviceGroup_DataBase.Position_Index + " = ?", new String[]{String.valueOf(i)});	
				}
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		sqlDb.close();
	}
	
	/**
	 * Collects, without duplicates and in first-seen order, the device names of slots whose server
	 * equals serverName and whose type is "DVR/CMS Server". An empty list means no such slots.
	 */
	public ArrayList<String> getNeedConnectChildListByServerName(String serverName){
		ArrayList<String> childList = new ArrayList<String>();
		SQLiteDatabase sqlDb = this.getReadableDatabase();
		Cursor cursor = sqlDb.query(MultipleDeviceGroup_DataBase.Table_Name, null, null, null, null, null, null);
		
		int ncount = cursor.getCount();
		
		for(int i=0; i<ncount; i++) {
			cursor.moveToPosition(i);
			if (cursor.getString(7).equals(serverName) && 
				cursor.getString(8).equals("DVR/CMS Server")) {
				String childName = cursor.getString(4);
				if (childList.contains(childName) == false) {
					childList.add(childName);
				}
			}
		}
		
		cursor.close();
		sqlDb.close();
		
		return childList;
	}
	
	/**
	 * Returns the server (column 7) of the first slot whose device name matches childName and
	 * whose type is "DVR/CMS Server", or an empty string when none does.
	 */
	public String getServerNameByChildNameForMDG_Table(String childName) {
		SQLiteDatabase sqlDb = this.getReadableDatabase();
		Cursor cursor = sqlDb.query(MultipleDeviceGroup_DataBase.Table_Name, null, null, null, null, null, null);
		
		int ncount = cursor.getCount();
		
		for(int i=0; i<ncount; i++) {
			cursor.moveToPosition(i);
			if (cursor.getString(4).equals(childName) && 
				cursor.getString(8).equals("DVR/CMS Server")) {
				return cursor.getString(7);
			}
		}
		
		cursor.close();
		sqlDb.close();
		return "";
	}
	
	/**
	 * Scans devices of type "CMS Server" and returns the first whose name followed by a dot occurs
	 * in childName. With a server "HQ", the child "HQ.cam1" returns "HQ". No match returns an
	 * empty string.
	 */
	public String getServerNameByChildName(String childName) {
		SQLiteDatabase sqlDb = this.getReadableDatabase();
		Cursor cursor = sqlDb.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);
		
		int ncount = cursor.getCount();
		
		for(int i=0; i<ncount; i++) {
			cursor.moveToPosition(i);
			if (cursor.getString(1).equals("CMS Server")) {
				String serverName = cursor.getString(2);
				if (childName.contains(serverName + ".")) {
					return serverName;
				}
			}
		}
		
		cursor.close();
		sqlDb.close();
		return "";
	}
	
	/**
	 * Sets the camera number to "0" for every slot whose type (column 8) is "IPCAM", addressing
	 * the slot by Position_Index equal to its cursor position.
	 */
	public void CheckChNumForMDG(int nGroupId) {
		SQLiteDatabase sqlDb = this.getWritableDatabase();
		Cursor cursor = sqlDb.query(MultipleDeviceGroup_DataBase.Table_Name, null, null, null, null, null, null);
		
		boolean goodFlag = cursor.moveToFirst();
		int ncount = cursor.getCount();
		
		if (goodFlag) {
			for(int i=0; i<ncount; i++) {
				if (cursor.getString(8).equals("IPCAM")) {
					ContentValues values = new ContentValues();
					values.put(MultipleDeviceGroup_DataBase.Camera_ID, "0");
					sqlDb.update(MultipleDeviceGroup_DataBase.Table_Name, values, MultipleDeviceGroup_DataBase.Position_Index + " = ?", new String[]{String.valueOf(i)});
				}
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		sqlDb.close();
	}
	
	/**
	 * A null or empty code returns false without opening the database. Otherwise every row's
	 * QR_Code (column 18) is compared, and the scan continues after a match.
	 */
	public boolean IsDeviceQRCodeExist(String qrcode) {
		boolean isExist = false;
		
		if (qrcode == null || qrcode.isEmpty())
			return isExist;
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);
		
		if (cursor != null) {
			int nCount = cursor.getCount();
			
			for(int i=0; i<nCount; i++) {
				cursor.moveToPosition(i);
				String dbqr = cursor.getString(18);
				
				if (dbqr.equals(qrcode))
					isExist = true;
			}
			
			cursor.close();
		}
		
		db.close();
		
		return isExist;
	}
	
	/**
	 * Returns the position of the first row whose QR code matches. A null or empty code, or no
	 * match, returns 0, the same as a match on the placeholder row.
	 */
	public int getDeviceIndexByQRcode(String qrcode) {
		int nIndex = 0;
		
		if (qrcode == null || qrcode.isEmpty())
			return nIndex;
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);
		
		int nCount = cursor.getCount();
		
		for(int i=0; i<nCount; i++) {
			cursor.moveToPosition(i);
			String dbqr = cursor.getString(18);
			
			if (dbqr.equals(qrcode)) {
				nIndex = i;
				break;
			}
		}
		
		cursor.close();
		db.close();
		
		return nIndex;
	}

	/**
	 * Copies device names (column 2) into ret by position. With includeMDD false the placeholder
	 * at position 0 is skipped, and the rest shift down one, so 4 rows fill ret[0] to ret[2]. ret
	 * must be sized to the count, or the count minus one.
	 */
	public void getDBDeviceNameList(String[] ret, boolean includeMDD) {
		SQLiteDatabase sqlDb = this.getReadableDatabase();
		Cursor cursor = sqlDb.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);

		int count = cursor.getCount();
		if(includeMDD) {
			for (int i = 0; i < count; i++) {
				cursor.moveToPosition(i);
				ret[i] = cursor.getString(2);
			}
		} else {
			for(int i=1; i<count; i++) {
				cursor.moveToPosition(i);
				ret[i-1] = cursor.getString(2);
			}
		}

		cursor.close();
		sqlDb.close();
	}


	/**
	 * Same as getDBDeviceNameList, but for any column index, following the layout of
	 * DATABASE_CREATE_SQL. For example, 3 collects addresses.
	 */
	public void getDBColumnValueList(String[] ret, boolean includeMDD, int columIndex) {
		SQLiteDatabase sqlDb = this.getReadableDatabase();
		Cursor cursor = sqlDb.query(DVR_DataBase.Table_Name, null, null, null, null, null, null);

		int count = cursor.getCount();

		if(includeMDD) {
			for (int i = 0; i < count; i++) {
				cursor.moveToPosition(i);
				ret[i] = cursor.getString(columIndex);
			}
		} else {
			for(int i=1; i<count; i++) {
				cursor.moveToPosition(i);
				ret[i-1] = cursor.getString(columIndex);
			}
		}

		cursor.close();
		sqlDb.close();
	}

	
	/**
	 * These strings are the actual SQLite identifiers stored in users' databases. Changing one
	 * does not rename the stored column, and would need its own upgrade step.
	 */
	public interface DVR_DataBase {
		String Table_Name = "DVR_DataBase";
		String ID = "_id";
		String Device_Type = "Device_Type";
		String Device_Name = "Device_Name";
		String Address = "Address";
		String Control_Port = "Control_Port";
		String Data_Port = "Data_Port";
		String User_Name = "User_Name";
		String Password = "Password";
		String Auto_Connect_State = "Auto_COnnect";
		String Video_Stream = "Video_Stream";
		String Is_Default_DVR = "Is_Default_DVR";
		String Default_View = "Default_View";
		String Number_of_Cameras = "Number_of_Cameras";
		String Server_Name = "Server_Name";
		String Is_RTSP_Stream = "Is_RTSP_Stream";
		String RTSP_Port = "RTSP_Port";
		String IPCAM_Model = "IPCAM_Model";
		String ONVIF_Port = "ONVIF_Port";
		String QRCode_String = "QR_Code";
		String Mirror_CH_String = "Mirror32CH";
		String Encrypt_Conn = "Encrypt_Conn";
	}
	
	/**
	 * Identifiers for the MultipleDevice table. Its key column is spelled "_ID" here, unlike the
	 * other tables.
	 */
	public interface MultipleDevice_DataBase {
		String Table_Name = "MultipleDevice_DataBase";
		String ID = "_ID";
		String Group_ID = "Group_id";
		String Group_Table_Name = "Group_Table_Name";
		String Device_Name = "Device_Name";
		String Have_Data = "Have_Data";
	}
	
	/**
	 * Identifiers for the single slot table. Every group method queries this one table name.
	 */
	public interface MultipleDeviceGroup_DataBase {
		String Table_Name = "MultipleDeviceGroup_DataBase_0";
		String ID = "_id";
		String Group_ID = "Group_id";
		String Number_of_Split_Windows = "Number_of_Split_Windows";
		String Page_Number_of_4_Split_Windows = "Page_Number_of_4_Split_Windows";
		String Device_Name = "Device_Name";
		String Camera_ID = "Camera_id";
		String Position_Index = "Position_Index";
		
		String CMS_Server_Name = "CMS_Server";
		String DVR_Type = "DVR_Type";
		String Is_RTSP_Stream = "Is_RTSP_Stream";
	}
	
	/**
	 * Identifiers for the calculator table, with one row per resolution preset.
	 */
	public interface Calaculator_DataBase {
		String Table_Name = "Calaculator_DataBase";
		String ID = "_id";
		String Recording_Days = "Recording_Days";
		String HDD_Space = "HDD_Space";
		String Compression = "Compression";
		String Resolution = "Resolution";
		String Num_Of_Cams = "Num_Of_Cams";
		String Quality = "Quality";
		String Fps = "Fps";
		String Video_System = "VSys";
		String Mode = "Mode";
	}
	
	/**
	 * Returns the number of calculator rows, or 0 when the query gives no cursor.
	 */
	public int GetResolutionCount() {
		SQLiteDatabase sqlDb = this.getReadableDatabase();
		Cursor cursor = sqlDb.query(Calaculator_DataBase.Table_Name, null, null, null, null, null, null);
		int nCount = (cursor == null) ? 0 : cursor.getCount();
		
		if (cursor != null)
			cursor.close();
		
		sqlDb.close();
		
		return nCount;
	}
	
	/**
	 * Returns null for a null or empty name, and for an empty table. Otherwise the last row whose
	 * Resolution (column 4) matches fills the result, since the loop does not stop. With no match,
	 * a CalculatorData with its own defaults comes back.
	 */
	public CalculatorData getResDataByResolutionName(String resString){
		if (resString == null || resString.isEmpty())
			return null;
		
		SQLiteDatabase sqlDb = this.getReadableDatabase();
		Cursor cursor = sqlDb.query(Calaculator_DataBase.Table_Name, null, null, null, null, null, null);

		int nCount = (cursor == null) ? 0 : cursor.getCount();
		
		CalculatorData cd = new CalculatorData();
		for(int i=0; i<nCount; i++) {
			cursor.moveToPosition(i);		
			if (resString.equals(cursor.getString(4))) {
				cd.m_RDays = cursor.getInt(1);
				cd.m_HDDSpace = cursor.getInt(2);
				cd.m_compression = cursor.getString(3);
				cd.m_resolution = cursor.getString(4);
				cd.m_num_Of_Cams = cursor.getInt(5);
				cd.m_quality = cursor.getInt(6);
				cd.m_fps = cursor.getInt(7);
				cd.m_video_System = cursor.getInt(8);
				cd.m_mode = cursor.getInt(9);
			}
		}
		
		if (cursor != null)
			cursor.close();
		
		sqlDb.close();
		
		return (nCount == 0) ? null : cd;
	}

	/**
	 * Overwrites every field of the last calculator row whose resolution matches. When none
	 * matches, nothing is inserted; addCalcObject is the method that adds rows.
	 */
	public void insertCalcObject(String recording_Days, String hDD_Space, String compression, String resolution,
                                 String num_Of_Cams, String quality, String fps, String vday,
                                 String mode) {
		SQLiteDatabase sqlDb = this.getWritableDatabase();
		Cursor cursor = sqlDb.query(Calaculator_DataBase.Table_Name, null, null, null, null, null, null);
		int nCount = (cursor == null) ? 0 : cursor.getCount();
		
		int index = -1;
		for(int i=0; i<nCount; i++) {
			cursor.moveToPosition(i);
			// The column count guard keeps getString(4) from being called on a cursor with too few
			// columns.
			if (cursor.getColumnCount() > 4 && cursor.getString(4).equals(resolution))
				index = i;
		}
			
		if (index != -1 && index < nCount) {
			cursor.moveToPosition(index);
			String whereClause = Calaculator_DataBase.ID + " = " + cursor.getString(0); 
			value.clear();
			
			value.put(Calaculator_DataBase.Recording_Days, recording_Days);
			value.put(Calaculator_DataBase.HDD_Space, hDD_Space);
			value.put(Calaculator_DataBase.Compression, compression);
			value.put(Calaculator_DataBase.Resolution, resolution);
			value.put(Calaculator_DataBase.Num_Of_Cams, num_Of_Cams);
			value.put(Calaculator_DataBase.Quality, quality);
			value.put(Calaculator_DataBase.Fps, fps);
			value.put(Calaculator_DataBase.Video_System, vday);
			value.put(Calaculator_DataBase.Mode, mode);
			sqlDb.update(Calaculator_DataBase.Table_Name, value, whereClause, null);
			
			cursor.close();
			sqlDb.close();
		}
	}

	/**
	 * Updates only the resolution, camera count, quality and fps of the matching preset.
	 * Video_System is written only when isPal is true, so a false isPal leaves the stored value as
	 * it is.
	 */
	public void insertCalcObject(String resolution, String num_Of_Cams, String quality, String fps,
								 String vday, boolean isPal) {
		
		SQLiteDatabase sqlDb = this.getWritableDatabase();
		Cursor cursor = sqlDb.query(Calaculator_DataBase.Table_Name, null, null, null, null, null, null);
		int nCount = (cursor == null) ? 0 : cursor.getCount();
		
		int index = -1;
		for(int i=0; i<nCount; i++) {
			cursor.moveToPosition(i);
			if (cursor.getColumnCount() > 4 && cursor.getString(4).equals(resolution))
				index = i;
		}
			
		if (index != -1 && index < nCount) {
			cursor.moveToPosition(index);
			String whereClause = Calaculator_DataBase.ID + " = " + cursor.getString(0); 
			value.clear();
			
			value.put(Calaculator_DataBase.Resolution, resolution);
			value.put(Calaculator_DataBase.Num_Of_Cams, num_Of_Cams);
			value.put(Calaculator_DataBase.Quality, quality);
			value.put(Calaculator_DataBase.Fps, fps);
			
			if (isPal == true)
				value.put(Calaculator_DataBase.Video_System, vday);
			
			sqlDb.update(Calaculator_DataBase.Table_Name, value, whereClause, null);
			
			cursor.close();
			sqlDb.close();
		}
	}

	/**
	 * Appends a calculator preset and returns the new row id, or -1 on failure. No check is made
	 * for an existing row with the same resolution.
	 */
	public long addCalcObject(String recording_Days, String hDD_Space, String compression, String resolution,
                              String num_Of_Cams, String quality, String fps, String vday,
                              String mode) {
		SQLiteDatabase db = this.getWritableDatabase();

		value.clear();
		value.put(Calaculator_DataBase.Recording_Days, recording_Days);
		value.put(Calaculator_DataBase.HDD_Space, hDD_Space);
		value.put(Calaculator_DataBase.Compression, compression);
		value.put(Calaculator_DataBase.Resolution, resolution);
		value.put(Calaculator_DataBase.Num_Of_Cams, num_Of_Cams);
		value.put(Calaculator_DataBase.Quality, quality);
		value.put(Calaculator_DataBase.Fps, fps);
		value.put(Calaculator_DataBase.Video_System, vday);
		value.put(Calaculator_DataBase.Mode, mode);
		long n = db.insert(Calaculator_DataBase.Table_Name, null, value);
		db.close();
		
		return n;
	}
	
	/**
	 * Identifiers for the CMS child table. Its mirror column shares the name "Mirror32CH" with the
	 * device table.
	 */
	public interface CMSChild_DataBase {
		String Table_Name = "CMSChild_DataBase";
		String ID = "_id";
		String Server_Name = "Server_Name";
		String Child_Name = "Child_Name";
		String Mirror_CH_String = "Mirror32CH";
	}
	
	/**
	 * Returns the number of CMS child rows stored.
	 */
	public int GetCMSChildDevicesCount()
	{
		int nCount = 0;
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(CMSChild_DataBase.Table_Name, null, null, null, null, null, null);
		nCount = cursor.getCount();
		cursor.close();
		
		db.close();
		return nCount;
	}

	/**
	 * Appends a child row and returns its id, or -1 on failure.
	 */
	public long addCMSChildObject(String server_name, String child_name, String mirror_ch_str) {
		SQLiteDatabase db = this.getWritableDatabase();

		value.clear();
		value.put(CMSChild_DataBase.Server_Name, server_name);
		value.put(CMSChild_DataBase.Child_Name, child_name);
		value.put(CMSChild_DataBase.Mirror_CH_String, mirror_ch_str);
		long n = db.insert(CMSChild_DataBase.Table_Name, null, value);
		db.close();
		
		return n;
	}
	
	/**
	 * Overwrites the child row at position i, looked up by its ID. An i at or past the row count
	 * changes nothing.
	 */
	public void insertCMSChildObject(int i, String server_name, String child_name, String mirror_ch_str) {
		SQLiteDatabase sqlDb = this.getWritableDatabase();
		Cursor cursor = sqlDb.query(CMSChild_DataBase.Table_Name, null, null, null, null, null, null);
		
		int count = (cursor == null) ? 0 : cursor.getCount();
		if (i < count) {
			cursor.moveToPosition(i);
			String whereClause = CMSChild_DataBase.ID + " = " + cursor.getString(0); 
			value.clear();
			
			value.put(CMSChild_DataBase.Server_Name, server_name);
			value.put(CMSChild_DataBase.Child_Name, child_name);
			value.put(CMSChild_DataBase.Mirror_CH_String, mirror_ch_str);
			sqlDb.update(CMSChild_DataBase.Table_Name, value, whereClause, null);
		}
		
		if (cursor != null)
			cursor.close();
		
		sqlDb.close();
	}
	
	/**
	 * For each child whose server equals oldServerName, sets the new server and replaces "old."
	 * with "new." in the child name. String.replace changes every occurrence, so with old "A" and
	 * new "B", "A.cam" becomes "B.cam".
	 */
	public void updateCMSChildObject_ServerName(String oldServerName, String newServerName) {
		SQLiteDatabase sqlDb = this.getWritableDatabase();
		Cursor cursor = sqlDb.query(CMSChild_DataBase.Table_Name, null, null, null, null, null, null);
		
		int count = (cursor == null) ? 0 : cursor.getCount();
		for(int i=0; i<count; i++) {
			cursor.moveToPosition(i);
			
			String whereClause = CMSChild_DataBase.ID + " = " + cursor.getString(0); 
			value.clear();
			
			String oldName1 = cursor.getString(1);
			String oldName2 = cursor.getString(2);
			
			if (oldName1.equals(oldServerName)) {
				String oldName3 = oldName2.replace(oldServerName + ".", newServerName + ".");
				value.put(CMSChild_DataBase.Server_Name, newServerName);
				value.put(CMSChild_DataBase.Child_Name, oldName3);
				sqlDb.update(CMSChild_DataBase.Table_Name, value, whereClause, null);
			}
		}
		
		if (cursor != null)
			cursor.close();
		
		sqlDb.close();
	}
	
	/**
	 * Returns the position of the last child whose name matches, or -1 for no match or for a null
	 * or empty name.
	 */
	public int getChildDatabaseIndexByChildName(String childName) {
		int nIndex = -1;
		
		if (childName == null || childName.equals(""))
			return nIndex;
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(CMSChild_DataBase.Table_Name, null, null, null, null, null, null);
		
		int nCount = (cursor == null) ? 0 : cursor.getCount();
		
		for(int i=0; i<nCount; i++) {
			cursor.moveToPosition(i);
			String dbChildName = cursor.getString(2);
			
			if (childName.equals(dbChildName)) {
				nIndex = i;
			}
		}
		
		if (cursor != null)
			cursor.close();
		
		db.close();
		
		return nIndex;
	}
	
	/**
	 * Returns null for a null or empty name. Otherwise the result starts with an empty server, an
	 * empty child name and the all-zero mirror list, and is overwritten by the last matching row.
	 */
	public CMSChildData getChildDataByChildName(String childName) {
		if (childName == null || childName.equals(""))
			return null;
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(CMSChild_DataBase.Table_Name, null, null, null, null, null, null);
		
		int nCount = (cursor == null) ? 0 : cursor.getCount();
		
		CMSChildData cd = new CMSChildData();
		cd.m_server_name = "";
		cd.m_child_name = "";
		cd.m_mirror_ch_str = "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0";
		
		for(int i=0; i<nCount; i++) {
			cursor.moveToPosition(i);
			String dbChildName = cursor.getString(2);
			
			if (childName.equals(dbChildName)) {
				cd.m_server_name = cursor.getString(1);
				cd.m_child_name = cursor.getString(2);
				cd.m_mirror_ch_str = cursor.getString(3);
			}
		}
		
		if (cursor != null)
			cursor.close();
		
		db.close();
		
		return cd;
	}
	
	/**
	 * Returns the child at position i. An i at or past the row count returns the same empty
	 * defaults as getChildDataByChildName.
	 */
	public CMSChildData getChildDataByIndex(int i){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(CMSChild_DataBase.Table_Name, null, null, null, null, null, null);
		
		int nCount = (cursor == null) ? 0 : cursor.getCount();
		
		CMSChildData cd = new CMSChildData();
		cd.m_server_name = "";
		cd.m_child_name = "";
		cd.m_mirror_ch_str = "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0";
		
		if (i >= nCount)
			return cd;
		
		cursor.moveToPosition(i);		
		cd.m_server_name = cursor.getString(1);
		cd.m_child_name = cursor.getString(2);
		cd.m_mirror_ch_str = cursor.getString(3);
		
		if (cursor != null)
			cursor.close();
		
		db.close();
		return cd;
	}
	
	/**
	 * Deletes the child at position i by looking up its ID. An out-of-range i deletes nothing.
	 */
	public void removeCMSChildObjectAtIndex(int i) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(CMSChild_DataBase.Table_Name, null, null, null, null, null, null);
		
		int nCount = (cursor == null) ? 0 : cursor.getCount();
		if (cursor != null) {
			if (i < nCount) {
				cursor.moveToPosition(i);
				db.delete(CMSChild_DataBase.Table_Name, CMSChild_DataBase.ID + " = " + cursor.getString(0) , null);
			}

			cursor.close();
		}
		
		db.close();	
	}
	
	/**
	 * Deletes every child whose server equals serverName, walking positions from last to first and
	 * deleting each match by its ID.
	 */
	public void removeCMSChildObjectByServerName(String serverName) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(CMSChild_DataBase.Table_Name, null, null, null, null, null, null);
		
		int nCount = (cursor == null) ? 0 : cursor.getCount();
		
		for(int i=nCount-1; i>=0; i--) {
			cursor.moveToPosition(i);
			
			String s = cursor.getString(1);
			if (serverName.equals(s))
				db.delete(CMSChild_DataBase.Table_Name, CMSChild_DataBase.ID + " = " + cursor.getString(0) , null);
		}
		
		if (cursor != null)
			cursor.close();
		
		db.close();	
	}
	
	/**
	 * Removes every CMS child row. The other tables are left unchanged.
	 */
	public void removeCMSChildDataBaseAllObject() {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete(CMSChild_DataBase.Table_Name, null , null);
	
		db.close();
	}
}
