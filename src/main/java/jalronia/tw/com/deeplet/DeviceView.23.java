package jalronia.tw.com.deeplet;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceView extends BaseActivity
    implements MapCtrl_H, Message_H, View.OnTouchListener
{

    class DeviceContent
    {

    	String dev_name;
    	String dev_type;
    	String server_name;
    	VtServerDevTag child_Data;
    	boolean is_rtsp;

    	DeviceContent()
    	{
    		dev_name = "";
    		dev_type = "";
    		server_name = "";
    		child_Data = null;
    		is_rtsp = false;
    	}
    }

    /**
     * Rebuilds the picker list from the device table. The named device is replaced by its child
     * devices only when it is a connected CMS Server with a known child list. Every other row
     * becomes one entry. The list passed in is cleared and a new list is returned, so callers must
     * use the return value.
     */
    private synchronized ArrayList<DeviceContent> UpdatePickerListNameforSingleDevice(ArrayList<DeviceContent> akPicker,String devname,String devtype)
    {
    	if(akPicker != null)
    	 	{
    			akPicker.clear();
    	 	}
    	// The caller's list has already been emptied above, so any other holder of that reference
    	// sees an empty list rather than the new entries.
    	akPicker = new ArrayList<DeviceContent>();
    	DataBase DBEdit = new DataBase(DeviceView.this);
    	int i, j, DevNum;
    	DevNum = DBEdit.GetDevicesCount();
    	String[] stringArray = new String[DevNum];
    	String[] CMS_Server_name = new String[DevNum];
    	String[] dev_types = new String[DevNum];
    	String[] is_Surports_Rtsp = new String[DevNum];

    	// columns: 2 = device name, 1 = device type, 14 = RTSP support flag
    	DBEdit.getDBColumnValueList(stringArray, true, 2);
    	DBEdit.getDBColumnValueList(dev_types, true, 1);
    	DBEdit.getDBColumnValueList(is_Surports_Rtsp, true, 14);
    	for (i = 0; i < DevNum; i++)
    	{
    		String dvrname = stringArray[i];
    		String dvrtype = dev_types[i];
    		// Only the exact flag "Y" counts as RTSP support. Any other value reads as false.
    		boolean is_rtsp = is_Surports_Rtsp[i].equals("Y")?true:false;

    		ArrayList<VtServerDevTag> serverDevicesList;
    		// a connected CMS server is expanded into its child devices
    		if(!dvrname.equals(devname) || MapCtrl.IsDeviceConnected(devname) != 3L
    				|| (serverDevicesList = MapCtrl.getServerChildList(devname)) == null
    				|| !dvrtype.equals("CMS Server")|| !devtype.equals("CMS Server"))
    		{
    			DeviceContent Device = new DeviceContent();
    			Device.dev_name = dvrname;
    			Device.dev_type = dvrtype;
    			Device.child_Data = null;
    			if("CMS Server".equals(dev_types[i]))
    			{
    				CMS_Server_name[i] = dvrname;
    				Device.server_name = CMS_Server_name[i];
                }else{
            	Device.server_name ="";
            }
            Device.is_rtsp = is_rtsp;
            akPicker.add(Device);
            // The first entry stored under a name wins. A later row or child with the same name
            // does not replace it.
            if(!devTable_tmp.containsKey(dvrname)){
            	devTable_tmp.put(dvrname, Device);
            }
    		}else{
    			for(j=0; j<serverDevicesList.size();j++){
    				VtServerDevTag child_Data = serverDevicesList.get(j);
    				// Child names are read from raw bytes, so the same decoding is used here as in
    				// getChilDeviceContent, keeping the table key equal to the entry's dev_name.
    				String realchild_name=new String(child_Data.dev_name);
    				DeviceContent dc = this.getChilDeviceContent(child_Data, dvrname);
    				akPicker.add(dc);
    				deviceContent_LOCK.lock();
    				if(!devTable_tmp.containsKey(realchild_name)){
    					devTable_tmp.put(realchild_name, dc);
    				}
    				deviceContent_LOCK.unlock();

    			}
    		}
    	}
    	DBEdit.close();
    	// With multi-device mode on, the cached device name list is refreshed in the same pass so
    	// it matches the picker.
    	if(isMultipleDevice)//multi-device(multi-port(multi-channel)) is enabled.
    	{
    		m_dvrItems = this.getAllDeviceName(m_dvrItems, false);
    	}

    	return akPicker;
    }

    /**
     * Releases the native object behind every one of the 75 view slots, then resets the PTZ and
     * playback flags. Channels are updated once after all slots are cleared.
     */
    void resetObjViewParameter()
    {
    	// 75 matches the size of objArrayView.
    	for(int i=0;i<75;i++)//release all Views parameter first
    	{

    		if(objArrayView[i].obj_ptr != null)
    		{
    			MapCtrl.DeleteObj(objArrayView[i].obj_ptr, false);
    		}
    		objArrayView[i].obj_ptr = null;
    		objArrayView[i].is_PTZ = false;
    		objArrayView[i].is_Playback = false;
    	}
    	MapCtrl.UpdateAllChs();
    }

    /**
     * Builds connection data for a CMS child. Stream and view settings are inherited from the
     * parent server's row. Address, ports and credentials come from the child's server record.
     */
    private DeviceData CreateChildDeviceData(String Server_name,DeviceContent childDC)
    {
		DataBase DBEdit = new DataBase(this);
		int selectedIndex = DBEdit.getDeviceIndexByName(Server_name);
		DeviceData tempData = DBEdit.getDeviceData(selectedIndex);
		DeviceData newSelected_Child_Data = new DeviceData();
		newSelected_Child_Data.m_auto_connnect = tempData.m_auto_connnect;
		newSelected_Child_Data.m_video_stream = tempData.m_video_stream;
		newSelected_Child_Data.m_default_view = tempData.m_default_view;
		newSelected_Child_Data.m_number_of_cameras = tempData.m_number_of_cameras;
		newSelected_Child_Data.m_server_name = tempData.m_dev_name;
		newSelected_Child_Data.m_qrcode_string = "";
		// This runs before the child row is read on the next line, so getChildDataByChildName has
		// a row to find for this child.
		checkAndAddCMSChildDataToDatabase(tempData.m_dev_name,childDC.dev_name);
		newSelected_Child_Data.m_mirror_64ch_string = DBEdit.getChildDataByChildName(childDC.dev_name).m_mirror_ch_str;
		newSelected_Child_Data.m_ctrl_port 	  	  	= childDC.child_Data.ctrl_port;
		newSelected_Child_Data.m_data_port 		 	= childDC.child_Data.data_port;
		newSelected_Child_Data.m_dev_name 			= childDC.dev_name;
		newSelected_Child_Data.m_dev_type 			= childDC.dev_type;
		newSelected_Child_Data.m_ip_addr 			= String.valueOf(0x00ff & childDC.child_Data.dev_ip_addr[0]) + "." +
												String.valueOf(0x00ff & childDC.child_Data.dev_ip_addr[1]) + "." +
												String.valueOf(0x00ff & childDC.child_Data.dev_ip_addr[2]) + "." +
												String.valueOf(0x00ff & childDC.child_Data.dev_ip_addr[3]) ;
    	newSelected_Child_Data.m_username = new String(childDC.child_Data.name);
		newSelected_Child_Data.m_password = new String(childDC.child_Data.pwd);
        DBEdit.close();
        return newSelected_Child_Data;
    }

    /**
     * Copies a server child record into a new DeviceContent whose type is "DVR/CMS Server" and
     * whose server_name is the parent. Later changes to the source record do not reach the copy's
     * ports, address or name bytes.
     */
    private DeviceContent getChilDeviceContent(VtServerDevTag child_Data,String Server_name) {
    	DeviceContent Child_Device = new DeviceContent();
    	Child_Device.child_Data = new VtServerDevTag();
		Child_Device.child_Data.ctrl_port = child_Data.ctrl_port;
		Child_Device.child_Data.data_port = child_Data.data_port;
		System.arraycopy(child_Data.dev_ip_addr, 0, Child_Device.child_Data.dev_ip_addr, 0, 4);
		// Only as many bytes as the decoded string's length are copied. The rest of the
		// destination array keeps its initial contents.
		System.arraycopy(child_Data.name, 0, Child_Device.child_Data.name, 0, new String(child_Data.name).length());
		System.arraycopy(child_Data.pwd, 0, Child_Device.child_Data.pwd, 0, new String(child_Data.pwd).length());
		System.arraycopy(child_Data.dev_name, 0, Child_Device.child_Data.dev_name, 0, new String(child_Data.dev_name).length());
		Child_Device.child_Data.data_port = child_Data.data_port;
		Child_Device.dev_name = new String(child_Data.dev_name);
		Child_Device.dev_type = "DVR/CMS Server";
		Child_Device.server_name = Server_name;
		return Child_Device;
    }

    /**
     * Appends every device row to allCountries and registers each name in devTable_tmp. It does
     * nothing once freeObjectMemory has set allCountries to null.
     */
    private void UpdatePickerListNameFromDataBase()
    {
    	DataBase DBEdit = new DataBase(DeviceView.this);
    	int i, DevNum;
    	DevNum = DBEdit.GetDevicesCount();
    	if(allCountries == null)
    	{
    		return;
    	}

    	String[] dev_names 			= new String[DevNum];
    	String[] dev_types 			= new String[DevNum];
    	String[] rtsp_is_surport 	= new String[DevNum];
    	String[] CMS_Server_name 	= new String[DevNum];

    	// columns: 2 = device name, 1 = device type, 14 = RTSP support flag
    	DBEdit.getDBColumnValueList(dev_names, true, 2);
    	DBEdit.getDBColumnValueList(dev_types, true, 1);
    	DBEdit.getDBColumnValueList(rtsp_is_surport, true, 14);
    	for (i = 0; i < DevNum; i++) {
    		DeviceContent Device = new DeviceContent();
            Device.dev_name = dev_names[i];
            Device.dev_type = dev_types[i];
            Device.child_Data = null;

            if("CMS Server".equals(dev_types[i]))
            {
            	CMS_Server_name[i] = dev_names[i];
            	Device.server_name = CMS_Server_name[i];
            }else{
            	Device.server_name ="";
            }
            // As in the single-device picker, only "Y" marks RTSP support.
            Device.is_rtsp = rtsp_is_surport[i].equals("Y")?true:false;
            allCountries.add(Device);
            // devTable_tmp is shared with other threads, so the check and the put are done under
            // the same lock.
            deviceContent_LOCK.lock();
            if(!devTable_tmp.containsKey(dev_names[i])){
            	devTable_tmp.put(dev_names[i], Device);
            }
            deviceContent_LOCK.unlock();
        }

    	DBEdit.close();

    }

    /**
     * Drops image references and recycles view bitmaps so the activity's graphics can be
     * reclaimed. Afterwards the split and PTZ button arrays and allCountries are null, and code
     * using them must check for null.
     */
    void freeObjectMemory() {
        int i;
        int j;
        for(i = 0; i < splitButton.length; i++) {
            if(splitButton[i] != null) {
                splitButton[i].setImageDrawable(null);
                splitButton[i] = null;
            }
        }

        for(i = 0; i < splitButtonP2.length; i++) {
            if(splitButtonP2[i] != null) {
                splitButtonP2[i].setImageDrawable(null);
                splitButtonP2[i] = null;
            }
        }

        for(i = 0; i < ptz_BtnBtn.length; i++) {
            if(ptz_BtnBtn[i] != null) {
                ptz_BtnBtn[i].setImageDrawable(null);
                ptz_BtnBtn[i] = null;
            }
        }

        splitButton = null;
        splitButtonP2 = null;
        ptz_BtnBtn = null;
        // 64 matches the length of chButton and chButtonLand.
        for(i = 0; i < 64; i++) {
            if(chButton != null && chButton[i] != null)
                chButton[i].setImageDrawable(null);
            if(chButtonLand != null && chButtonLand[i] != null)
                chButtonLand[i].setImageDrawable(null);
        }

        for(i = 0; i < 75; i++) {
            if(objArrayView != null && objArrayView[i] != null && objArrayView[i].img != null) {
                // The bitmap is recycled before the drawable is detached, while it can still be
                // reached through the view.
                BitmapDrawable imgBitmapDrawableObj = (BitmapDrawable)objArrayView[i].img.getDrawable();
                if(imgBitmapDrawableObj != null && imgBitmapDrawableObj.getBitmap() != null && !imgBitmapDrawableObj.getBitmap().isRecycled()){
               	imgBitmapDrawableObj.getBitmap().recycle();
                }
                objArrayView[i].img.setImageDrawable(null);
            }
        }

        for(j = 0; j < 2; j++) {
            if(chswitchButton != null && chswitchButton[j] != null) 
                chswitchButton[j].setImageDrawable(null);
            if(chswitchLandButton != null && chswitchLandButton[j] != null) 
                chswitchLandButton[j].setImageDrawable(null);
        }

        for(i = 0; i < 2; i++) {
            if(splitswitchButton != null && splitswitchButton[i] != null) 
                splitswitchButton[i].setImageDrawable(null);
        }

        setBtnBitmapNull(back_Btn);
        setBtnBitmapNull(back_mainBar_Btn);
        setBtnBitmapNull(back_mainBar2_Btn);
        setBtnBitmapNull(back_mainBar3_Btn);

        setImageBtnBitmapNull(chView_Btn);
        setImageBtnBitmapNull(split_Btn);
        // The clear and the null assignment happen under the lock, so another thread holding the
        // lock never sees a half-released list.
        allCountries_LOCK.lock();
        allCountries.clear();
        allCountries = null;
        allCountries_LOCK.unlock();

        setImageBtnBitmapNull(audioRecv_Btn);
        setImageBtnBitmapNull(audioSend_Btn);
        setImageBtnBitmapNull(screenPrint_Btn);
        setImageBtnBitmapNull(SearchByTime_Btn);
        setImageBtnBitmapNull(SearchByEvent_Btn);
        setImageBtnBitmapNull(SearchByEvent_Btn);
        setImageBtnBitmapNull(ptz_Btn);

        setImageBtnBitmapNull(ptzCtrl_backToBar1_Btn);
        setImageBtnBitmapNull(Zoomin_Btn);
        setImageBtnBitmapNull(Zoomout_Btn);
        setImageBtnBitmapNull(ptzCtrl_Goto_Btn);
        setImageBtnBitmapNull(ptzCtrl_AutoPan_Btn);
        setImageBtnBitmapNull(ptzCtrl_SEQ_Btn);
        setImageBtnBitmapNull(ptzCtrl_goToptzBar1_Btn);

        setImageBtnBitmapNull(ptzCtrl_setPreset_Btn);
        setImageBtnBitmapNull(ptzCtrl_clearPreset_Btn);
        setImageBtnBitmapNull(ptzCtrl_backToptzBar0_Btn);
        setImageBtnBitmapNull(Focusout_Btn);
        setImageBtnBitmapNull(Focusin_Btn);
        setImageBtnBitmapNull(IrisOut_Btn);
        setImageBtnBitmapNull(Irisin_Btn);

        //Playback
        setImageBtnBitmapNull(playback_gotoMain_Btn);
        setImageBtnBitmapNull(playback_PlayAndPause_Btn);
        setImageBtnBitmapNull(playback_Stop_Btn);
        setImageBtnBitmapNull(playback_Forward_Btn);
        setImageBtnBitmapNull(playback_Rewind_Btn);
        setImageBtnBitmapNull(playback_ForwardToEnd_Btn);
        setImageBtnBitmapNull(playback_GoBack_Btn);
        setImageBtnBitmapNull(playback_gotoSlider_Btn);
        setImageBtnBitmapNull(slider_gotoPlayback_Btn);

        setBtnBitmapNull(ptz_Goto_Ok_Btn);
        setBtnBitmapNull(ptz_SetPreset_Ok_Btn);
        setBtnBitmapNull(ptz_ClearPreset_Ok_Btn);
    };

    void setImageBtnBitmapNull(ImageButton btn) {
    	if(btn == null)
    		return;
    	// Locking on the button makes this serialize with other code that synchronizes on the same
    	// button.
    	synchronized(btn){
			btn.setBackgroundDrawable(null);
    	}
    }

    void setBtnBitmapNull(Button btn){
    	if(btn == null)
    		return;
    	synchronized(btn){
			btn.setBackgroundDrawable(null);
    	}
    }

    private HashMap<String, DeviceContent> devTable_tmp;
	public CurrentDevice[] currentDevices;
	private String[] m_dvrItems;

	/**
	 * Points the group entry for this server at its first child. It then connects each child the
	 * database lists for this server that is not already in state 3. Each connection request goes
	 * through the ConnectCMS_Child handler with what 0.
	 */
	private void ConnectMD_OneCMSServer_Children(DeviceData Server_Data){

		int i;
		DataBase DBEdit = new DataBase(this);

		ArrayList<VtServerDevTag> childlist = MapCtrl.getServerChildList(Server_Data.m_dev_name);
		if(childlist != null && childlist.size() > 0 ){
			DeviceContent dc = this.getChilDeviceContent(childlist.get(0), Server_Data.m_dev_name);
			String childdevi_name=new String(dc.dev_name);
			DBEdit.UpdateMDG_DevType_DevName_ServerName(m_group_id,
					Server_Data.m_dev_type, Server_Data.m_dev_name, Server_Data.m_server_name,
					"DVR/CMS Server", childdevi_name, Server_Data.m_dev_name);
			DeviceData tempChild_Data = this.CreateChildDeviceData(Server_Data.m_dev_name, dc);

			currentDevices = this.getDevicesArray(currentDevices);
			ArrayList<String> needToConnectChildlist = DBEdit.getNeedConnectChildListByServerName(Server_Data.m_dev_name);
			for(i=0;i<needToConnectChildlist.size();i++){

				int childnum;
				//find name from childlist is or not
				childnum = -1;
				for(int k=0;k<childlist.size();k++){
					String realchild_name= new String(childlist.get(k).dev_name);
					if(needToConnectChildlist.get(i).equals(realchild_name)){
						childnum = k;
						break;

					}
				}

				// The listed name is no longer among the server's children. The group entry is
				// rewritten to the first child's name, and that child is the one checked and
				// connected below.
				if(childnum == -1){//not find


					dc = this.getChilDeviceContent(childlist.get(0), Server_Data.m_dev_name);
					DBEdit.UpdateMDG_DevType_DevName_ServerName(m_group_id,
						"DVR/CMS Server", needToConnectChildlist.get(i), Server_Data.m_dev_name,
						"DVR/CMS Server", childdevi_name, Server_Data.m_dev_name);
					this.getDevicesArray(currentDevices);
				}else if(childnum != -1){
					dc = this.getChilDeviceContent(childlist.get(childnum), Server_Data.m_dev_name);
				}
				// State 3 means already connected, so no duplicate connect request is sent.
				if(MapCtrl.IsDeviceConnected(dc.dev_name) != 3L){
					tempChild_Data = this.CreateChildDeviceData(Server_Data.m_dev_name, dc);
					ConnectCMS_Child.sendMessage(ConnectCMS_Child.obtainMessage(0, tempChild_Data));
				}


			}
		}
		DBEdit.close();

	}

	/**
	 * Tears down every connected child before the server itself. Any state above 0 is treated as
	 * needing a disconnect.
	 */
	private void disconnectCMS_ServerAndAllChildren(String serverName){

		if(MapCtrl.IsDeviceConnected(serverName) > 0 ){
			ArrayList<VtServerDevTag> childlist = MapCtrl.getServerChildList(serverName);
			if(childlist != null){
				for(int k=0;k<childlist.size();k++){
					String realchild_name= new String(childlist.get(k).dev_name);
					if( MapCtrl.IsDeviceConnected(realchild_name) > 0){
						// Callbacks are removed before disconnecting, so the disconnect does not
						// trigger the disconnect, reconnect or audio handlers for this device.
						MapCtrl.setNotifyDisconnectDVR_handler(realchild_name, null);
						MapCtrl.setReconnectSuccess_handler(realchild_name, null);
						MapCtrl.setAudioBroadcastEject_handler(realchild_name,null);
						MapCtrl.DisconnectDevice(realchild_name);
						MapCtrl.DeleteDeviceObj(realchild_name, true);
					}

				}
			}
			MapCtrl.setNotifyDisconnectDVR_handler(serverName, null);
			MapCtrl.setReconnectSuccess_handler(serverName, null);
			MapCtrl.setAudioBroadcastEject_handler(serverName,null);
			MapCtrl.DisconnectDevice(serverName);
			MapCtrl.DeleteDeviceObj(serverName, true);
		}
	}

    private int m_group_id;

    private ImageButton[] chswitchButton = new ImageButton[2];
    private ImageButton[] chswitchLandButton = new ImageButton[2];
    private ImageButton[] splitswitchButton = new ImageButton[2];
    private ImageButton[] splitButton;
    private ImageButton[] splitButtonP2;
    private ImageButton split_Btn;
    private ImageButton[] chButton = new ImageButton[64];
    private ImageButton[] chButtonLand = new ImageButton[64];

    static Obj_UIImageView[] objArrayView = new Obj_UIImageView[75];

    private ImageButton ptz_Btn;
    
    private ImageButton screenPrint_Btn;
    private ImageButton SearchByTime_Btn;
    private ImageButton SearchByEvent_Btn;
    private ImageButton chView_Btn;
    
    private ImageButton audioRecv_Btn;
    private ImageButton audioSend_Btn;

    private ImageButton ptzCtrl_backToBar1_Btn;
    private ImageButton Zoomin_Btn;
    private ImageButton Zoomout_Btn;
    private ImageButton ptzCtrl_Goto_Btn;
    private ImageButton ptzCtrl_goToptzBar1_Btn;

    private ImageButton ptzCtrl_AutoPan_Btn;
    
    private ImageButton ptzCtrl_SEQ_Btn;
    private ImageButton ptzCtrl_backToptzBar0_Btn;
    
    private ImageButton Irisin_Btn;
    private ImageButton IrisOut_Btn;
    
    private ImageButton ptzCtrl_setPreset_Btn;
    private ImageButton Focusin_Btn;
    private ImageButton Focusout_Btn;
    private ImageButton ptzCtrl_clearPreset_Btn;
    
    private ImageButton playback_gotoMain_Btn;
    private ImageButton playback_PlayAndPause_Btn;
    private ImageButton playback_Stop_Btn;
    private ImageButton playback_Forward_Btn;
    private ImageButton playback_Rewind_Btn;
    private ImageButton playback_ForwardToEnd_Btn;
    private ImageButton playback_GoBack_Btn;
    private ImageButton playback_gotoSlider_Btn;
    private ImageButton slider_gotoPlayback_Btn;

    private ImageButton[] ptz_BtnBtn = new ImageButton[7];

    private Button back_Btn;
    private Button back_mainBar_Btn;
    private Button back_mainBar2_Btn;
    private Button back_mainBar3_Btn;
    
    private Button ptz_Goto_Ok_Btn;
    private Button ptz_SetPreset_Ok_Btn;
    private Button ptz_ClearPreset_Ok_Btn;

    private Handler handler = new Handler();
    static final ReentrantLock allCountries_LOCK = new ReentrantLock();
    static final ReentrantLock deviceContent_LOCK = new ReentrantLock();
    private ArrayList<DeviceContent> allCountries = new ArrayList<DeviceContent>();
    public static Boolean isMultipleDevice = false;
    
    Handler ConnectCMS_Child;

	/**
	 * Closes live video through RTSPConnectList, but only for devices that support RTSP or are IP
	 * cameras. Child devices are resolved through their parent server's data.
	 */
	private void closeRtspLiveVideo(String Name,long dataId, boolean videoenable,boolean audioenable){
		boolean isRtsp = MapCtrl.IsDeviceSupportRtsp(Name);
		DeviceContent d_content = getDeviceContent(Name);
		DeviceData selectedData;
		if(d_content.dev_type.equals("DVR/CMS Server")){
			selectedData = this.CreateChildDeviceData(d_content.server_name, d_content);
		}
		else{
			DataBase tempDB = new DataBase(this);
			int selectedIndex = tempDB.getDeviceIndexByName(Name);
			selectedData = tempDB.getDeviceData(selectedIndex);
			tempDB.close();
    	}
		boolean isIpcam =false;
		isIpcam = this.isIPCAM_Device(selectedData.m_dev_type);
		if(isRtsp || isIpcam){
			RTSPConnectList.closeRtspLiveVideo(Name, dataId, videoenable, audioenable);
		}else{
			return;
		}
	}
	private void closeRtspLiveVideo(String Name){

		boolean isRtsp = MapCtrl.IsDeviceSupportRtsp(Name);
		DeviceData selectedData;
		DeviceContent d_content = getDeviceContent(Name);
		// A name with no entry in the device table is ignored.
		if(d_content == null) return;
		if(d_content.dev_type.equals("DVR/CMS Server")){
			selectedData = this.CreateChildDeviceData(d_content.server_name, d_content);
		}
			else{
			DataBase tempDB = new DataBase(this);
			int selectedIndex = tempDB.getDeviceIndexByName(Name);
			selectedData = tempDB.getDeviceData(selectedIndex);
			tempDB.close();
    	}
		boolean isIpcam =false;
		isIpcam = this.isIPCAM_Device(selectedData.m_dev_type);
		if(isRtsp || isIpcam){
			RTSPConnectList.closeRtspLiveVideo(Name);
		}else{
			return;
		}
	}

}
