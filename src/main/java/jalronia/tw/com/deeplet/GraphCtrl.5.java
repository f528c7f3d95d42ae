package jalronia.tw.com.deeplet;

import android.os.Handler;
import android.util.Log;
import java.util.ArrayList;
import java.util.Arrays;

class GraphCtrl extends Thread implements GraphCtrl_H
{
	boolean BOOL;
	int add_share_mem_len;
	short alarm_o;
	boolean bAck_AddShareMemsAccess;
	boolean bAck_AlarmNotify;
	boolean bAck_AudioBroadCast;
	boolean bAck_ClosePlayback;
	boolean bAck_GetAlarmOState;
	boolean bAck_GetDevTimeInfo;
	boolean bAck_GetInfoTable;
	boolean bAck_GetLog;
	boolean bAck_GetPtzInfo;
	boolean bAck_GetSPInfo;
	boolean bAck_GetSysInfo;
	boolean bAck_Login;
	boolean bAck_Logout;
	boolean bAck_OpenPlayback;
	boolean bAck_OpenPtzCtrl;
	boolean bAck_PollStatus;
	boolean bAck_Reboot;
	boolean bAck_SendPtzKey;
	boolean bAck_SetLiveChannel;
	boolean bAck_SetPlaybackCmd;
	boolean bAck_SetPtzCmd;
	boolean bAck_ShareMemAccess;
	boolean bAck_StreamConnect;
	boolean bAck_StreamDisconnect;
	boolean bAck_TriggerAlarmO;
	boolean bAck_UpdateShareMem;
	boolean bGet_Additional_Cfg_Ok;
	boolean bGet_Ok;
	boolean bRegister_Ok;
	boolean bSet_Additional_Cfg_Ok;
	boolean bSet_Ok;
	boolean bUpdate_Additional_Cfg_Ok;
	boolean ctrl_port_connected;
	boolean data_port_connected;
	int error_code;
	boolean is_connect_in_progress;
	boolean m_CtrlRecv_Exit;
	boolean m_DataRecv_Exit;
	byte m_Login_Err_Msg;
	String m_device_name;
	int m_disconnection_latency;
	MessageQueueHelper queueHelper;
	VtGetSPInfoTag spinfo;
	boolean m_bUseTuTk = false;
	byte[] share_mem_data;
	byte[] add_share_mem_data;
	AckVtLoginTag ack_login;
	boolean m_need_reconnect;
	int m_reconnect_time_count;
	Handler m_notifyDVR_disconnectedHandler;
	Handler m_reconnectSuccessHandler;
	Handler m_audioBroadcastEjectHandler;
	boolean isSupportMoreAlarm;
	boolean isSupportUnicode;
	boolean isIPCAM;
	long lastGetPollAckTime;
	NetStream netStream;
	_DCOMMAND_ m_dcmd;
	EventStatusTag2 m_EventStatus2;
	_VtPtzModel_ m_ptz_model;
	_VtPtzInfo_ m_ptz_info;
	VtInfoTable1Tag m_info_table;
	EventStatusTag2 event_status;
	Message_Tag m_ctrl_recv_msg_ptr; // for receiving thread to save info from server
	VtAckGetLogTag2 ack_log_ptr;
	_SystemInfo2_ sys_info;
	_DCOMMAND_ m_ctrlCmd;
	EVENT_NOTIFY_P_ m_notifyParam;
	private EventNotify2tag m_event_notify;
	GpsData_Tag m_lastGps_live;
	int m_EventStatus2_01_Len;
	int m_EventStatus2_Len;
	int m_EventStatus_Len;
	byte m_Register_status;
	String m_QRCode;
	int m_nat_mapping;
	boolean reConnectQRcode;
	boolean is_connecting;
	boolean m_keep_running;
	boolean m_is_playback;
	byte m_state;
	boolean m_is_rtsp;
	boolean m_is_support_rtsp;
	boolean is_event_checked;
	boolean dataLoopIsFinish;
	boolean ctrlLoopIsFinish;
	boolean m_is_status_after_sendpbcmd;
	boolean can_play_remote_audio;
	ArrayList<VtServerDevTag> m_server_child_list;
	int m_dev_type;
	VtServerSendMsgTag ssm_ptr;
	VtServerNotifyTag sNotifyPtr;
	VtServerDevTag servDev;
	VtDevTimeInfoTag devTimeInfoTag;
	boolean isHI353X;
	boolean isS7xx;

	long CtrlRecv_Proc()
	{
		int 	test = 0;
		int 	nNoAckCount = 0;
		int 	disconnection_latency = m_disconnection_latency;

		ctrlLoopIsFinish = false;

		if( netStream == null )
			netStream =  new NetStream() ;
		netStream.setUseTuTk(m_bUseTuTk);
		if(m_bUseTuTk){
			netStream.setTuTkUID(m_QRCode);
			NetStream.initIOTC();
		}

		ctrl_port_connected = data_port_connected = false ;

		error_code = 0 ;

		if (m_ctrl_recv_msg_ptr == null) {
			ctrlLoopIsFinish = true;
			return 0L;
		}

		while (!m_CtrlRecv_Exit) {
			long	nStatusOfIsReadyToRecv = 1;

			m_ctrlCmd.init();
			CtrlRecv_Lock.lock();
			{
				if (m_dcmd.d_id > 0) {
					m_ctrlCmd.d_id = m_dcmd.d_id;
					m_ctrlCmd.ptr = m_dcmd.ptr;
					COMMAND_LOCK.lock();
					{
						m_dcmd.d_id = 0;
					}
					COMMAND_LOCK.unlock();
				}
			}
			CtrlRecv_Lock.unlock();

			if (m_state == 0) {
				switch (m_ctrlCmd.d_id) {
					case 17: {
						Log.i("GraphCtrl", "=== STATE_DISCONNECTED CMD_DISCONNECT === name=" + m_device_name + " data_port_connected=" + data_port_connected);
						m_DataRecv_Exit = true; // close DataRecv_Proc

						if (data_port_connected) {

							if(m_dev_type == 1)
								ServerDisconnectDataPort(data_port_connected);
							else
								DisconnectDataPort(data_port_connected);
							data_port_connected = false;
						}
						if (ctrl_port_connected) {
							DisconnectCtrlPort();
							ctrl_port_connected = false;
						}
						m_CtrlRecv_Exit = true;
						bAck_PollStatus = true;
						is_connecting = false;
					}

					break;

					case 21: {
						Log.i("GraphCtrl", "=== STATE_DISCONNECTED CMD_DATA_DISCONNECT ===" + "name=" + m_device_name + " data_port_connected=" + data_port_connected);
						m_DataRecv_Exit = true; // close DataRecv_Proc

						if (data_port_connected) {
							if(m_dev_type == 1){
								ServerDisconnectDataPort(data_port_connected);
							}else{
								DisconnectDataPort(data_port_connected);
							}
							data_port_connected = false;
						}

						bAck_PollStatus = true;
					}
					break;

					case 16:
					case 19:
						Log.i("GraphCtrl", "=== STATE_DISCONNECTED CMD_CONNECT ===");

						if (ConnectCtrlPort() != 1) {
							boolean connectType = !(m_QRCode.equals(""));

							if((connectType) && (reConnectQRcode)){
								int nCon;
								nCon = netStream.getConnectResult();
								Log.i("ConnectFail","connectType=" + nCon);
								if(m_nat_mapping==2 || m_nat_mapping==3 || m_nat_mapping==4)
								{
									int type_no_ack = 1 << 8;
									StunClientP2PList.setStunClientP2PConnectType(m_device_name ,type_no_ack);
								}
								if( (nCon==6) || (nCon==5))
								{
									if(netStream!=null){
										netStream.DisconnectCtrlPort();
									}
									setConnectCommand();
								}else{
									reConnectQRcode=false;
								}
								if(ActivityCommonAction.isQRCodeSupportTuTk(m_QRCode)){
									reConnectQRcode = true;
								}
							}
							if(  (!connectType)  || (connectType && !reConnectQRcode)    ) {
								error_code =  32768 ;

								if (!m_need_reconnect) {
									is_connect_in_progress = false;
									m_CtrlRecv_Exit = true;
								}
							}

							if(reConnectQRcode){
								reConnectQRcode = false;
							}
							continue;
						}

						ctrl_port_connected = true;

						if(m_dev_type == 1){
							if (ServerLogin() != 1) {

								error_code = 0xa000 | m_Login_Err_Msg;
								m_state = 1;
								is_connect_in_progress = false;
								this.Disconnect_Device(true);
								continue;
							}
						} else if (Login() != 1) {

							boolean connectType = !(m_QRCode.equals(""));
							if((connectType) && (reConnectQRcode)){
								int nCon;
								nCon = netStream.getConnectResult();
								Log.i("LoginFail","connectType=" + nCon );
								if(m_nat_mapping==2 || m_nat_mapping==3 || m_nat_mapping==4)
								{
									int type_no_ack = 1 << 8;
									StunClientP2PList.setStunClientP2PConnectType(m_device_name ,type_no_ack);
								}
								if( (nCon==6) || (nCon==5))
								{
									if(netStream!=null){
										netStream.DisconnectCtrlPort();
									}
									setConnectCommand();
								}else{
									reConnectQRcode=false;
								}
							}
							if(!connectType || (connectType && !reConnectQRcode)){
								error_code = 0xa000 | m_Login_Err_Msg;
								is_connect_in_progress = false;
								Log.i("GraphCtrl","Login ERROR CODE>" + error_code);
								m_state = 1;
								this.Disconnect_Device(true);
							}
							if(reConnectQRcode){
								reConnectQRcode = false;
							}
							continue;
						}

						is_connecting = true;
						if (m_dev_type != 1)
							ConfigLiveStream();

						if (m_dev_type != 1 && error_code == 0) {
							Log.i("GraphCtrl", "CtrlRecv_proc Calling Got sys info ");
							if (!isGotSysInfo(true) || !checkCustomCode(sys_info)) {
								error_code = -1 ;
								m_state = 1;
								is_connecting = false;
								is_connect_in_progress = false;
								this.Disconnect_Device(true);
								continue;
							}
						}

						bAck_PollStatus = true; // recover poll function

						m_state = 1;
						is_connect_in_progress = false;
						m_is_support_rtsp = IsDVRSupportRTSP(sys_info);

						if (m_need_reconnect) {
							if (!m_is_rtsp || !m_is_support_rtsp) {
								// request the data port connection
								COMMAND_LOCK.lock();
								m_dcmd.d_id = 20;
								COMMAND_LOCK.unlock();
							}
							if (m_is_rtsp && m_is_support_rtsp) {
								if (m_reconnectSuccessHandler != null) {
									m_reconnectSuccessHandler.sendMessage(m_reconnectSuccessHandler.obtainMessage(0 , m_device_name));
								}
							}
						}
						Log.i("GraphCtrl", "=== STATE_CONNECTED ===");
						nNoAckCount = 0;
						continue;

					default: {
						try {
							sleep(1000);

							if (m_state == 0 && m_need_reconnect && m_notifyDVR_disconnectedHandler != null) {
								if (m_reconnect_time_count == 10) {
									setConnectCommand();

									m_reconnect_time_count = 1;
								} else
									m_reconnect_time_count += 1;

							}
						} catch (InterruptedException e) {
							System.out.print("sleep(1000) in method of CtrlRecv_Proc() \n");
						}

					}
					continue;
				}

			} else if (m_state == 1) {
				switch (m_ctrlCmd.d_id) {
					case 20: {
						Log.i("GraphCtrl", "=== STATE_CONNECTED CMD_CONNECTDATA ===");

						if (!data_port_connected) {
							if(m_dev_type == 1){
								if (ServerConnectDataPort() != 1) {
									error_code = 36864;
									ServerDisconnectDataPort(true);
									is_connect_in_progress = false;
									continue;
								}
							} else {
								if (ConnectDataPort() != 1) {
									error_code = 36864;
									DisconnectDataPort(true);

									data_port_connected = false;
									is_connect_in_progress = false;
									Log.i("GraphCtrl", "ConnectDataPort ERROR CODE>" + error_code);
									continue;

								}

							}
							data_port_connected = true;
							if(m_need_reconnect  && m_reconnectSuccessHandler != null){
								m_reconnectSuccessHandler.sendMessage(m_reconnectSuccessHandler.obtainMessage(0 , m_device_name));
							}
							Log.i("GraphCtrl", "data_port_connected");
						}

						is_connect_in_progress = false;

						bAck_PollStatus = true; // recover poll function
					}
					continue;


					case 21: {
						Log.i("GraphCtrl", "=== STATE_CONNECTED CMD_DATA_DISCONNECT ===");
						m_DataRecv_Exit = true; // close DataRecv_Proc

						if (data_port_connected) {
							if(m_dev_type == 1){
								ServerDisconnectDataPort(data_port_connected);
							}else{
								DisconnectDataPort(true);

							}
							data_port_connected = false;
						}

						bAck_PollStatus = true; // recover poll function
					}
					continue;

					case 17: {
						Log.i("GraphCtrl", "=== STATE_CONNECTED CMD_DISCONNECT ===");

						m_DataRecv_Exit = true; // close DataRecv_Proc

						if (data_port_connected) {

							if(m_dev_type == 1){
								ServerDisconnectDataPort(data_port_connected);
							}else{
								DisconnectDataPort(true);
							}

							data_port_connected = false;
						}
						if (ctrl_port_connected) {
							DisconnectCtrlPort();
							ctrl_port_connected = false;
						}
						this.m_CtrlRecv_Exit = true;
						is_connecting = false;
						m_state = 0;

						bAck_PollStatus = true;

						if(m_ctrlCmd.ptr != null)
						{
							ctrlLoopIsFinish = true;
							return 1L;
						}
					}
					continue;

				}

			}

			if (IsReadyToRecv(333) == 1) {

				nStatusOfIsReadyToRecv = RecvMsg( m_ctrl_recv_msg_ptr);

				if (nStatusOfIsReadyToRecv != 1) // failed
				{
					Log.i("GraphCtrl", "CtrlRecv Error recv msg name=" + m_device_name + " data_port_connected=" + data_port_connected);

					m_DataRecv_Exit = true; // close DataRecv_Proc

					if (data_port_connected)
					{
						if(m_dev_type == 1){
							ServerDisconnectDataPort(data_port_connected);
						}else{
							DisconnectDataPort(true);
						}
						data_port_connected = false;
					}
					if (ctrl_port_connected)
					{
						DisconnectCtrlPort();
						ctrl_port_connected = false;
					}
					is_connecting = false;
					m_CtrlRecv_Exit = true;
					m_state = 0;

					if (m_need_reconnect && m_notifyDVR_disconnectedHandler != null)
					{
						// wait until dataPort thread is finished for socket fd release
						for( int i=0; i < 10 && dataLoopIsFinish == false ; ++i )
							try {
								sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						m_notifyDVR_disconnectedHandler.sendMessage(m_notifyDVR_disconnectedHandler.obtainMessage(0 , m_device_name));
						setConnectCommand();
					}

					continue;
				}



				if(m_dev_type == 1)
				{

					switch (m_ctrl_recv_msg_ptr.cmd) {
						case 30:
							if (sNotifyPtr != null) {
								sNotifyPtr.type = (Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 0) & 0xFFFF);
								sNotifyPtr.dev_ip_addr = Converter.convertByteArrayToCharArray(m_ctrl_recv_msg_ptr.param, 4, 4);
								sNotifyPtr.dev_name = Converter.convertByteArrayToCharArray(m_ctrl_recv_msg_ptr.param, 8, 81);
								for (int i = 0; i < 32; i ++){
									sNotifyPtr.reserved[i] = (Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 89 + i * 4) & 0xFFFF);
								}

								switch (sNotifyPtr.type) {
									case 0 :
										serverDeviceChangeNotify();
										Disconnect_Device(true);
										break;

									case 1 :
										for(int i = 0; i < m_server_child_list.size(); i ++){
											servDev = m_server_child_list.get(i);
											if(Arrays.equals(servDev.dev_name, sNotifyPtr.dev_name)){
												System.arraycopy(sNotifyPtr.dev_ip_addr, 0, servDev.dev_ip_addr, 0, 4);
											}
										}
										break;
									default : break;
								}
							}

						break;

						case 29:
							ssm_ptr.sd.magic_no = (Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 0) &0xffff);
							ssm_ptr.sd.name = Converter.convertByteArrayToCharArray(m_ctrl_recv_msg_ptr.param, 4, 81);
							ssm_ptr.sd_msg.bAck = ((m_ctrl_recv_msg_ptr.param[0x55] & 1 ) > 0);
							ssm_ptr.sd_msg.wMsgID = (short)( Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 86) & 0xffff);
							ssm_ptr.sd_msg.wLength = (Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 88) & 0xffff);
							System.arraycopy(m_ctrl_recv_msg_ptr.param, 92, ssm_ptr.sd_msg.byData, 0,
									clampCopyLen(m_ctrl_recv_msg_ptr.param_len, m_ctrl_recv_msg_ptr.param.length - 92, ssm_ptr.sd_msg.byData.length));

							if (ssm_ptr.sd_msg.wLength > ssm_ptr.sd_msg.byData.length
									|| ssm_ptr.sd_msg.wLength > m_ctrl_recv_msg_ptr.param.length)
								break;

							int no = ssm_ptr.sd.magic_no;
							m_ctrl_recv_msg_ptr.cmd =	ssm_ptr.sd_msg.wMsgID;
							m_ctrl_recv_msg_ptr.bAck =	ssm_ptr.sd_msg.bAck;
							m_ctrl_recv_msg_ptr.param_len =	ssm_ptr.sd_msg.wLength;
							System.arraycopy(ssm_ptr.sd_msg.byData, 0, m_ctrl_recv_msg_ptr.param, 0, ssm_ptr.sd_msg.wLength);

							if(no < 0 ) break;

							// put into queue
							queueHelper = MessageQueueHelper.sharedInstance();
							MessageQueueHelper.putRecvMessage(m_device_name, m_ctrl_recv_msg_ptr, no);
						break;

						default :
							break;
					}

					nNoAckCount = 0;
					continue;

				} else
				{

				switch (m_ctrl_recv_msg_ptr.cmd) {
					case 82:
						System.out.printf("VTS_ACK_LOGIN - [%x, %x, %x, %x]\n"  , m_ctrl_recv_msg_ptr.param[0] , m_ctrl_recv_msg_ptr.param[1] , m_ctrl_recv_msg_ptr.param[2] , m_ctrl_recv_msg_ptr.param[3]	);
						m_Login_Err_Msg = m_ctrl_recv_msg_ptr.param[0]	;

						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0]	== 0 ) && (m_ctrl_recv_msg_ptr.param[1] != -1 ) ;
						ack_login.byLevel = m_ctrl_recv_msg_ptr.param[1] ;
						ack_login.bisNTSC = Converter.byteArray2Boolean( m_ctrl_recv_msg_ptr.param , 2 ) ;
						ack_login.byRes = m_ctrl_recv_msg_ptr.param[3] ;
						bAck_Login = true ;
						break;

					case  127:
					{
						System.out.println("== case Message_H.VTS_ACK_GET_SYS_INFO: ==");
						bGet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						System.arraycopy(m_ctrl_recv_msg_ptr.param,  1 , sys_info.cModel , 0 , 20);
						System.arraycopy(m_ctrl_recv_msg_ptr.param, 21 , sys_info.cSerial , 0 , 30);
						sys_info.nHWVersion = (short) ( (m_ctrl_recv_msg_ptr.param[51]) | (m_ctrl_recv_msg_ptr.param[52] << 8 ) );
						sys_info.nSWVersion = (short) ( m_ctrl_recv_msg_ptr.param[53] | m_ctrl_recv_msg_ptr.param[54] << 8 );
						sys_info.byNumOfCameras = m_ctrl_recv_msg_ptr.param[55];
						sys_info.byNumOfAudios = m_ctrl_recv_msg_ptr.param[56];
						sys_info.byNumOfAIs = m_ctrl_recv_msg_ptr.param[57];
						sys_info.byNumOfAOs = m_ctrl_recv_msg_ptr.param[58];
						sys_info.byNumOfEncoders = m_ctrl_recv_msg_ptr.param[59];
						sys_info.byNumOfDecoders = m_ctrl_recv_msg_ptr.param[60];
						sys_info.nTVSystem = m_ctrl_recv_msg_ptr.param[61];
						sys_info.custCode = m_ctrl_recv_msg_ptr.param[62];
						if (m_ctrl_recv_msg_ptr.param_len >= 140) {
							sys_info.nCustCode2 = m_ctrl_recv_msg_ptr.param[63] | m_ctrl_recv_msg_ptr.param[64] << 8 |  m_ctrl_recv_msg_ptr.param[65] << 16 |  m_ctrl_recv_msg_ptr.param[66] << 24;
							sys_info.nHWVersion2 = m_ctrl_recv_msg_ptr.param[67]  | m_ctrl_recv_msg_ptr.param[68] << 8 |  m_ctrl_recv_msg_ptr.param[69] << 16 |  m_ctrl_recv_msg_ptr.param[70] << 24;
							sys_info.nSWVersion2 = m_ctrl_recv_msg_ptr.param[71]  | m_ctrl_recv_msg_ptr.param[72] << 8 |  m_ctrl_recv_msg_ptr.param[73] << 16 |  m_ctrl_recv_msg_ptr.param[74] << 24;
							sys_info.dwAddFields = m_ctrl_recv_msg_ptr.param[75]  | m_ctrl_recv_msg_ptr.param[76] << 8 |  m_ctrl_recv_msg_ptr.param[77] << 16 |  m_ctrl_recv_msg_ptr.param[78] << 24;
							sys_info.wAIExsEnable = (short) (m_ctrl_recv_msg_ptr.param[79]  | m_ctrl_recv_msg_ptr.param[80] << 8);
							sys_info.dwAddFields2 = (m_ctrl_recv_msg_ptr .param[87] & 0Xff) | ( (m_ctrl_recv_msg_ptr .param[88] & 0Xff) << 8 ) | ((m_ctrl_recv_msg_ptr .param[89] & 0Xff) << 16) | ( (m_ctrl_recv_msg_ptr .param[90] & 0Xff) << 24);

							System.arraycopy(m_ctrl_recv_msg_ptr.param,  81 , sys_info.reserved2 , 0 , 50);

							if ((sys_info.dwAddFields & 0x2000000) > 0) {
								isSupportMoreAlarm = true;
							}

							isSupportUnicode = (sys_info.dwAddFields2 & 0x8000) > 0 ;
							isIPCAM = ((sys_info.dwAddFields2 & 0x1000) > 0 && (sys_info.dwAddFields2 & 0x2000) <= 0) ;
						}

						String model = new String(sys_info.cSerial);
						if(model.contains("S7xx")){
							isS7xx = true;
						}
						if(model.contains("HIxx")){
							isHI353X = true;
						}
						CheckSysInfoMsg( m_ctrl_recv_msg_ptr );

						bAck_GetSysInfo = true ;

						System.out.println("== case Message_H.VTS_ACK_GET_SYS_INFO: OVER==");
					}
					break;

					case 94:
						bGet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						System.arraycopy(m_ctrl_recv_msg_ptr.param[1], 0 , spinfo , 0 , Sizeof.sizeof(BOOL));
						bAck_GetSPInfo = true;
					break;


					case 129:
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						System.arraycopy(m_ctrl_recv_msg_ptr.param[1], 0 , m_ptz_model, 0 , Sizeof.sizeof(m_ptz_model));
						bAck_OpenPtzCtrl = true ;
					break ;


					case 130:
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_SetPtzCmd = true;
					break ;



					case 128 :
						System.out.print("VTS_ACK_GET_PTZ_INFO");
						bGet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						System.arraycopy(m_ctrl_recv_msg_ptr.param[1], 0 , m_ptz_info, 0 , Sizeof.sizeof(m_ptz_info));
						bAck_GetPtzInfo = true;

						System.out.printf("================================================================\n\n\n\n\n");
						System.out.printf("ptz_models_info.NumOfPtz = %x " , m_ptz_info.NumOfPtz);
						for(int i = 0; i < 20 ; i ++){
							System.out.printf("\ni= %d" , i);
							System.out.printf("Capacity %x" , m_ptz_info.PtzModel[i].Capacity);
							System.out.printf("NumOfPreset %x"  , m_ptz_info.PtzModel[i].NumOfPreset);
							System.out.printf("Parity %x" , m_ptz_info.PtzModel[i].Parity);
							System.out.printf("IdLen %x" , m_ptz_info.PtzModel[i].IdLen);
							System.out.printf("IdMax %x" , m_ptz_info.PtzModel[i].IdMax);
							System.out.printf("IdMin %x\n" , m_ptz_info.PtzModel[i].IdMin);
						}
						break;

					case 93 :
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_SendPtzKey = true ;
						break;

					case 122 :
						System.out.print("VTS_ACK_GET_ALARM_O_STATE");
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_TriggerAlarmO = true ;
						break;

					case 92 :
						bGet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						System.arraycopy(m_ctrl_recv_msg_ptr.param[1], 0 , m_info_table , 0 , Sizeof.sizeof(m_info_table));
						bAck_GetInfoTable = true;
						break;

					case 125:
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_Logout = true ;
						break;

					case 126:
						System.out.println("Message_H.VTS_ACK_REBOOT");
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_Reboot = true ;
						break;

					case  97:
					{
						bGet_Additional_Cfg_Ok = (m_ctrl_recv_msg_ptr.param[0] == 0);

						if (bGet_Additional_Cfg_Ok)
						{
							add_share_mem_len = clampCopyLen(m_ctrl_recv_msg_ptr.param_len - 1, m_ctrl_recv_msg_ptr.param.length - 1, add_share_mem_data.length);
							System.arraycopy(m_ctrl_recv_msg_ptr.param,1 , add_share_mem_data , 0 , add_share_mem_len);
						}
						else
							add_share_mem_len = 0;
						bAck_AddShareMemsAccess = true ;
						break;
					}
					case  98:
						bUpdate_Additional_Cfg_Ok = (m_ctrl_recv_msg_ptr.param[0] == 0);
						bAck_UpdateShareMem = true ;
						break;

					case  83:
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_ShareMemAccess = true ;
						break;

					case 84:
						bGet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						System.arraycopy(m_ctrl_recv_msg_ptr.param,1 , share_mem_data , 0 ,
								clampCopyLen(m_ctrl_recv_msg_ptr.param_len - 1, m_ctrl_recv_msg_ptr.param.length - 1, share_mem_data.length));
						bAck_ShareMemAccess = true ;
						break;

					case 85:
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_UpdateShareMem = true ;
						break;

					case 16:
						bSet_Additional_Cfg_Ok = (m_ctrl_recv_msg_ptr.param[0] == 0);
						bAck_AddShareMemsAccess = true;
						break;

					case 123 :
						System.out.printf("VTS_ACK_GET_ALARM_O_STATE\n");
						bGet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						alarm_o	= Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 1);
						bAck_GetAlarmOState = true ;
						break;


					case 118:
						System.out.printf("VTS_ACK_GET_ALARM_O_STATE\n");
						bGet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						devTimeInfoTag.alarm_start_time	= Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 1 );
						devTimeInfoTag.alarm_end_time = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 1 + 4 );
						devTimeInfoTag.normal_start_time = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 1 + 8 );
						devTimeInfoTag.normal_end_time = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 1 + 12);
						bAck_GetDevTimeInfo = true ;
						break;

					case 139 :
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0]  == 0) ;
						bAck_SetLiveChannel = true ;
						break;
					case 137 :
						bSet_Ok =(m_ctrl_recv_msg_ptr.param[0]  == 0) ;
						bAck_StreamConnect = true;
						break ;
					case 104:
					case 138:
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0]  == 0) ;
						bAck_StreamDisconnect = true;
						break;

					case 132:
						System.out.println("== case Message_H.VTS_ACK_GET_LOG: ==");
						bGet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						ack_log_ptr.isEvent = ((m_ctrl_recv_msg_ptr.param[1]  & 0x01) > 0);
						ack_log_ptr.isLogV2 = ((m_ctrl_recv_msg_ptr.param[1]  & 0x10) >> 1) > 0 ;
						ack_log_ptr.readNumber = m_ctrl_recv_msg_ptr.param[2] | m_ctrl_recv_msg_ptr.param[3] << 8 | m_ctrl_recv_msg_ptr.param[4] << 16 | m_ctrl_recv_msg_ptr.param[5] << 24;

						System.out.printf("length %d\n" , m_ctrl_recv_msg_ptr.param_len);

						// entry size: 16 bytes for event logs, 8 bytes for system logs
						int size_of_log_list_data = 16 ;
						if ( !ack_log_ptr.isEvent)
							size_of_log_list_data = 8 ;

						if ( bGet_Ok)
						{
							int ptr_index = 6;
							int ii = 0;
							for (; ii < ack_log_ptr.readNumber
									&& ii < ack_log_ptr.data.logListData.length
									&& ii < ack_log_ptr.data.sysLog.length
									&& ptr_index + 16 <= m_ctrl_recv_msg_ptr.param.length; ++ii)
							{
								System.out.println("== case Message_H.VTS_ACK_GET_LOG: == " + ii + " ptr_index_2 " + ptr_index );

								ack_log_ptr.data.logListData[ii].time = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, ptr_index + 0);

								ack_log_ptr.data.logListData[ii].node_id= Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, ptr_index + 4);
								ack_log_ptr.data.logListData[ii].ch = Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, ptr_index +8);

								ack_log_ptr.data.logListData[ii].event_type = m_ctrl_recv_msg_ptr.param[ptr_index+10];
								ack_log_ptr.data.logListData[ii].source_id = m_ctrl_recv_msg_ptr.param[ptr_index+11];
								ack_log_ptr.data.logListData[ii].hdd_id = m_ctrl_recv_msg_ptr.param[ptr_index+12];
								ack_log_ptr.data.logListData[ii].prealarm_time = m_ctrl_recv_msg_ptr.param[ptr_index+13];
								ack_log_ptr.data.logListData[ii].with_log = m_ctrl_recv_msg_ptr.param[ptr_index+14] > 0;
								ack_log_ptr.data.logListData[ii].reserved = m_ctrl_recv_msg_ptr.param[ptr_index+15];

								ack_log_ptr.data.sysLog[ii].Time = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, ptr_index);

								ack_log_ptr.data.sysLog[ii].Type = Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, ptr_index + 4);
								ack_log_ptr.data.sysLog[ii].reserved = Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, ptr_index + 6);

								ptr_index = ptr_index + size_of_log_list_data;

							}
							if (ii < ack_log_ptr.readNumber)
								ack_log_ptr.readNumber = ii;

						} else {
							ack_log_ptr.readNumber= -1;

						}
						bAck_GetLog = true;
						System.out.println("== bAck_GetLog = true; ==");
						break;

					case 133:
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_OpenPlayback = true;
						break;

					case 134:
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_ClosePlayback = true;
						break;

					case 135:
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						break;

					case 136:
					{
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_SetPlaybackCmd = true;
						break;
					}

					case 146:
					{
						VtSendGPSData data = new VtSendGPSData();
						data.type = m_ctrl_recv_msg_ptr.param[0];
						data.ch_id = m_ctrl_recv_msg_ptr.param[1];

						if ((data.type == 0) && (!m_is_playback))
						{
							try
							{
								GpsCoordinate	gc = new GpsCoordinate();
								byte[] gps_data = m_lastGps_live.data;
								System.arraycopy(m_ctrl_recv_msg_ptr.param, 2, gps_data, 0, 100);
								gps_data[99] = 0;

								if( GPS_Str2Deg(gps_data, gc ))
								{
									GPS_Str2Speedx10(gps_data, gc ) ;

									gc.m_ch = data.ch_id ;
									gc.m_dev_name = m_device_name ;

									GPSReceiveQueue.m_gpsQueue.put( gc ) ;
									GPSReciver.GPSThread_Wakeup() ;
								}
							}
							catch (InterruptedException ie)
							{
								Log.i("gps_DATAConnect_LOOP",ie.getMessage() + ie.getStackTrace() );
							}
						}

						sendPollStatus(1, 0, false);
					}
						break;

					case 147 :
						bRegister_Ok = m_ctrl_recv_msg_ptr.param[0]==0 ;
						bAck_AlarmNotify = true;
						break;

					case 148:
						bRegister_Ok = m_ctrl_recv_msg_ptr.param[0]==0 ;
						bAck_AlarmNotify = true;
						break;
					case 149 :
						m_Register_status = m_ctrl_recv_msg_ptr .param[0];
						bAck_AlarmNotify = true;
						break;

					case 124:

						if (m_ctrl_recv_msg_ptr.param[0] == 0)
						{
							CtrlRecv_Lock.lock();
							try {
								// the reply length tells which status layout was sent
								int status2_len = m_EventStatus2_01_Len;
								int status_len;
								if (m_ctrl_recv_msg_ptr.param_len >= m_EventStatus2_01_Len + 1) {
									event_status.sub_version = 1;
									status_len = 0;
								} else if (m_ctrl_recv_msg_ptr.param_len < m_EventStatus2_Len + 1
										|| m_ctrl_recv_msg_ptr.param_len >= m_EventStatus2_01_Len + 1) {
									status_len = m_EventStatus_Len;
									event_status.version = 0;
									status2_len = 0;
								} else {
									status2_len = m_EventStatus2_Len;
									event_status.sub_version = 0;
									status_len = 0;
								}

								if (is_event_checked) {
									m_EventStatus2.wVLoss = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 1) & 0xffff);
									m_EventStatus2.wMotion = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 3) & 0xffff);
									m_EventStatus2.wAI = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 5) & 0xffff);
									m_EventStatus2.wVLossHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 31) & 0xffff);
									m_EventStatus2.wMotionHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 33) & 0xffff);
									m_EventStatus2.ptzCamHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 35) & 0xffff);
									m_EventStatus2.wAIHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 37) & 0xffff);
									m_EventStatus2.wAOHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 39) & 0xffff);
									m_EventStatus2.dwAIHi2 = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 45);
									m_EventStatus2.wVLossHi2 = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 49);
									m_EventStatus2.wMotionHi2 = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 53);
									m_EventStatus2.ptzCamHi2 = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 56);
									if (event_status.sub_version > 0) {
										m_EventStatus2.wAIEx = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 67) & 0xffff);
									}

									// compare the new status against the previous one
									for (int i = 0; i < 16; i++) {
										int mask = 1 << i;
										if ((m_EventStatus2.wVLoss & mask) != (event_status.wVLoss & mask))
											m_notifyParam.vloss_changed_mask |= mask;
										if ((m_EventStatus2.wMotion & mask) != (event_status.wMotion & mask))
											m_notifyParam.motion_changed_mask |= mask;
										if ((m_EventStatus2.wAI & mask) != (event_status.wAI & mask))
											m_notifyParam.alarm_changed_mask |= mask;
										if ((m_EventStatus2.wVLossHi & mask) != (event_status.wVLossHi & mask))
											m_notifyParam.vloss_hi_changed_mask |= mask;
										if ((m_EventStatus2.wMotionHi & mask) != (event_status.wMotionHi & mask))
											m_notifyParam.motion_hi_changed_mask |= mask;
										if ((m_EventStatus2.wAIHi & mask) != (event_status.wAIHi & mask))
											m_notifyParam.alarm_hi_changed_mask |= mask;
										if (event_status.sub_version > 0
												&& (m_EventStatus2.wAIEx & mask) != (event_status.wAIEx & mask))
											m_notifyParam.alarmEx_changed_mask |= mask;
									}
									for (int i = 0; i < 32; i++) {
										int mask = 1 << i;
										if ((m_EventStatus2.wVLossHi2 & mask) != (event_status.wVLossHi2 & mask))
											m_notifyParam.vloss_3_changed_mask |= mask;
										if ((m_EventStatus2.wMotionHi2 & mask) != (event_status.wMotionHi2 & mask))
											m_notifyParam.motion_3_changed_mask |= mask;
										if ((m_EventStatus2.dwAIHi2 & mask) != (event_status.dwAIHi2 & mask))
											m_notifyParam.alarm_3_changed_mask |= mask;
									}

									if (event_status.sub_version > 0) {
										if (m_notifyParam.alarm_changed_mask > 0
												|| m_notifyParam.vloss_changed_mask > 0
												|| m_notifyParam.motion_changed_mask > 0
												|| m_notifyParam.alarmEx_changed_mask > 0
												|| m_notifyParam.vloss_hi_changed_mask > 0
												|| m_notifyParam.motion_hi_changed_mask > 0
												|| m_notifyParam.alarm_hi_changed_mask > 0
												|| m_notifyParam.alarm_3_changed_mask > 0
												|| m_notifyParam.vloss_3_changed_mask > 0
												|| m_notifyParam.motion_3_changed_mask > 0) {
											m_notifyParam.alarm = m_EventStatus2.wAI;
											m_notifyParam.vloss = m_EventStatus2.wVLoss;
											m_notifyParam.motion = m_EventStatus2.wMotion;
											m_notifyParam.alarmEx = m_EventStatus2.wAIEx;
											m_notifyParam.alarm_hi = m_EventStatus2.wAIHi;
											m_notifyParam.vloss_hi = m_EventStatus2.wVLossHi;
											m_notifyParam.motion_hi = m_EventStatus2.wMotionHi;
											m_notifyParam.alarm_3 = m_EventStatus2.dwAIHi2;
											m_notifyParam.vloss_3 = m_EventStatus2.wVLossHi2;
											m_notifyParam.motion_3 = m_EventStatus2.wMotionHi2;
											m_notifyParam.gc_ptr = getClass();
										}
									} else if (m_notifyParam.alarm_changed_mask > 0
											|| m_notifyParam.vloss_changed_mask > 0
											|| m_notifyParam.motion_changed_mask > 0
											|| m_notifyParam.vloss_hi_changed_mask > 0
											|| m_notifyParam.motion_hi_changed_mask > 0
											|| m_notifyParam.alarm_hi_changed_mask > 0
											|| m_notifyParam.alarm_3_changed_mask > 0
											|| m_notifyParam.vloss_3_changed_mask > 0
											|| m_notifyParam.motion_3_changed_mask > 0) {
										m_notifyParam.alarm = m_EventStatus2.wAI;
										m_notifyParam.vloss = m_EventStatus2.wVLoss;
										m_notifyParam.motion = m_EventStatus2.wMotion;
										m_notifyParam.alarm_hi = m_EventStatus2.wAIHi;
										m_notifyParam.vloss_hi = m_EventStatus2.wVLossHi;
										m_notifyParam.motion_hi = m_EventStatus2.wMotionHi;
										m_notifyParam.alarm_3 = m_EventStatus2.dwAIHi2;
										m_notifyParam.vloss_3 = m_EventStatus2.wVLossHi2;
										m_notifyParam.motion_3 = m_EventStatus2.wMotionHi2;
										m_notifyParam.gc_ptr = getClass();
									}
								}
								is_event_checked = true;

								if (status2_len != 0) {
									event_status.wVLoss = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 1) & 0xffff);
									event_status.wMotion = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 3) & 0xffff);
									event_status.wAI = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 5) & 0xffff);
									event_status.wAO = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 7) & 0xffff);
									event_status.wHDDStatus = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 9) & 0xffff);
									event_status.version = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 11) & 0xffff);
									event_status.ptzCam = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 13) & 0xffff);
									event_status.PanSpeedMin = m_ctrl_recv_msg_ptr.param[15];
									event_status.PanSpeedMax = m_ctrl_recv_msg_ptr.param[16];
									event_status.TiltSpeedMin = m_ctrl_recv_msg_ptr.param[17];
									event_status.TiltSpeedMax = m_ctrl_recv_msg_ptr.param[18];
									event_status.ApanSpeedMin = m_ctrl_recv_msg_ptr.param[19];
									event_status.ApanSpeedMax = m_ctrl_recv_msg_ptr.param[20];
									event_status.Capacity = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 21) & 0xffff);
									event_status.pb_state = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 25) & 0xffff;
									event_status.pb_flag = m_ctrl_recv_msg_ptr.param[29];
									event_status.wVLossHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 31) & 0xffff);
									event_status.wMotionHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 33) & 0xffff);
									event_status.ptzCamHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 35) & 0xffff);
									event_status.wAIHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 37) & 0xffff);
									event_status.wAOHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 39) & 0xffff);
									event_status.dwAIHi2 = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 45);
									event_status.wVLossHi2 = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 49);
									event_status.wMotionHi2 = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 53);
									event_status.ptzCamHi2 = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 56);
									if (event_status.sub_version > 0) {
										event_status.is_alarmEx_support = m_ctrl_recv_msg_ptr.param[66];
										event_status.wAIEx = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 67) & 0xffff);
									}
									if (m_is_playback) {
										m_is_status_after_sendpbcmd = bAck_SetPlaybackCmd;
									}
								}
								if (status_len != 0) {
									event_status.wVLoss = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 1) & 0xffff);
									event_status.wMotion = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 3) & 0xffff);
									event_status.wAI = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 5) & 0xffff);
									event_status.wAO = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 7) & 0xffff);
									event_status.wHDDStatus = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 9) & 0xffff);
								}
							} finally {
								CtrlRecv_Lock.unlock();
							}
						}
						lastGetPollAckTime = System.currentTimeMillis() / 1000;
						bAck_PollStatus = true;
					break;

					case 90 :
						bSet_Ok =( m_ctrl_recv_msg_ptr.param[0]  == 0) ;
						bAck_AudioBroadCast = true;
						if ( !bSet_Ok)
						{
							if ( can_play_remote_audio )
							{
								if ( m_audioBroadcastEjectHandler != null)
								{
									m_audioBroadcastEjectHandler.sendMessage(m_audioBroadcastEjectHandler.obtainMessage(0 , m_device_name));
								}
							}
							can_play_remote_audio = false;
						}
						break;

					case 91 :
						if ( can_play_remote_audio )
							can_play_remote_audio = false;
						if ( m_audioBroadcastEjectHandler  != null)
						{
							m_audioBroadcastEjectHandler.sendMessage(m_audioBroadcastEjectHandler.obtainMessage(0 , m_device_name));
						}
						break;

					case 145 :
						m_event_notify.alarm_changed_mask = (short)( ( ( m_ctrl_recv_msg_ptr.param[1] << 8 ) & 0xFFFF ) | ( m_ctrl_recv_msg_ptr.param[0] & 0xFF ) );
						m_event_notify.alarm_value  = (short)(( m_ctrl_recv_msg_ptr.param[2] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[3] << 8 ) ) & 0xFFFF ));
						m_event_notify.vloss_changed_mask     = (short)(( m_ctrl_recv_msg_ptr.param[4] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[5] << 8 ) ) & 0xFFFF ));
						m_event_notify.vloss_value            = (short)(( m_ctrl_recv_msg_ptr.param[6] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[7] << 8 ) ) & 0xFFFF ));
						m_event_notify.motion_changed_mask    = (short)(( m_ctrl_recv_msg_ptr.param[8] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[9] << 8 ) ) & 0xFFFF ));
						m_event_notify.motion_value           = (short)(( m_ctrl_recv_msg_ptr.param[10] & 0xFF ) | ( m_ctrl_recv_msg_ptr.param[11] << 8 ));
						m_event_notify.hdds_fail_changed_mask = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 15);
						m_event_notify.hdds_failed            = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 19);
						m_event_notify.year                   = (short)(( m_ctrl_recv_msg_ptr.param[20] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[21] << 8 ) ) & 0xFFFF ));
						m_event_notify.mon                    = m_ctrl_recv_msg_ptr.param[22];
						m_event_notify.day                    = m_ctrl_recv_msg_ptr.param[23];
						m_event_notify.hour                   = m_ctrl_recv_msg_ptr.param[24];
						m_event_notify.min                    = m_ctrl_recv_msg_ptr.param[25];
						m_event_notify.sec                    = m_ctrl_recv_msg_ptr.param[26];
						m_event_notify.is_alarmEx_support     = m_ctrl_recv_msg_ptr.param[27];
						m_event_notify.alarmEx_change_mask    = (short)(( m_ctrl_recv_msg_ptr.param[28] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[29] << 8 )  ) & 0xFFFF ));
						m_event_notify.alarmEx_value          = (short)(( m_ctrl_recv_msg_ptr.param[30] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[31] << 8 )  ) & 0xFFFF ));
						m_event_notify.vloss_2_changed_mask   = (short)(( m_ctrl_recv_msg_ptr.param[32] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[33] << 8 ) ) & 0xFFFF ));
						m_event_notify.vloss_2_value          = (short)(( m_ctrl_recv_msg_ptr.param[34] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[35] << 8 )  ) & 0xFFFF ));
						m_event_notify.motion_2_changed_mask  = (short)(( m_ctrl_recv_msg_ptr.param[36] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[37] << 8 )  ) & 0xFFFF ));
						m_event_notify.motion_2_value         = (short)(( m_ctrl_recv_msg_ptr.param[38] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[39] << 8 ) ) & 0xFFFF ));
						m_event_notify.fire_changed_mask      = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 40);
						m_event_notify.fire_value             = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 44);
						m_event_notify.smoke_changed_mask     = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 48);
						m_event_notify.smoke_value            = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 52);
						// additional alarm inputs
						m_event_notify.alarm_2_changed_mask   = (short)(( m_ctrl_recv_msg_ptr.param[56] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[57] << 8 ) ) & 0xFFFF ));
						m_event_notify.alarm_2_value          = (short)(( m_ctrl_recv_msg_ptr.param[58] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[59] << 8 ) ) & 0xFFFF ));
						m_event_notify.vloss_3_changed_mask   = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 60);
						m_event_notify.vloss_3_value          = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 64);
						m_event_notify.motion_3_changed_mask  = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 68);
						m_event_notify.motion_3_value         = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 72);
						m_event_notify.alarm_3_changed_mask   = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 76);
						m_event_notify.alarm_3_value          = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 80);

						CtrlRecv_Lock.lock();
						try{
							if ( m_event_notify.alarm_changed_mask > 0 )
								event_status.wAI = m_event_notify.alarm_value;

							if ( m_event_notify.vloss_changed_mask > 0 )
								event_status.wVLoss = m_event_notify.vloss_value;

							if ( m_event_notify.motion_changed_mask > 0 )
								event_status.wMotion = m_event_notify.motion_value;

							if( m_event_notify.alarmEx_change_mask > 0 )
								event_status.wAIEx = m_event_notify.alarmEx_value;

							if( m_event_notify.alarm_2_changed_mask > 0 )
								event_status.wAIHi = m_event_notify.alarm_2_value;

							if( m_event_notify.vloss_2_changed_mask > 0 )
								event_status.wVLossHi = m_event_notify.vloss_2_value;

							if( m_event_notify.motion_2_changed_mask > 0 )
								event_status.wMotionHi = m_event_notify.motion_2_value;

							if( m_event_notify.vloss_3_changed_mask > 0 )
								event_status.wVLossHi2 = m_event_notify.vloss_3_value;

							if( m_event_notify.motion_3_changed_mask > 0 )
								event_status.wMotionHi2 = m_event_notify.motion_3_value;

							if( m_event_notify.alarm_3_changed_mask > 0 )
								event_status.dwAIHi2 = m_event_notify.alarm_3_value;

						}   finally
						{
							CtrlRecv_Lock.unlock();
						}

						EVENT_NOTIFY_P_	pp_ = new EVENT_NOTIFY_P_();

						pp_.alarm_changed_mask = m_event_notify.alarm_changed_mask ;
						pp_.alarm = m_event_notify.alarm_value ;
						pp_.vloss_changed_mask = m_event_notify.vloss_changed_mask ;
						pp_.vloss = m_event_notify.vloss_value ;
						pp_.motion_changed_mask = m_event_notify.motion_changed_mask ;
						pp_.motion = m_event_notify.motion_value ;
						pp_.hdds_fail_changed_mask = m_event_notify.hdds_fail_changed_mask ;
						pp_.hdds_failed = m_event_notify.hdds_failed ;
						pp_.alarmEx_changed_mask = m_event_notify.alarmEx_change_mask ;
						pp_.alarmEx = m_event_notify.alarmEx_value ;
						pp_.alarm_hi_changed_mask = m_event_notify.alarm_2_changed_mask ;
						pp_.alarm_hi = m_event_notify.alarm_2_value ;
						pp_.vloss_hi_changed_mask = m_event_notify.vloss_2_changed_mask ;
						pp_.vloss_hi = m_event_notify.vloss_2_value ;
						pp_.motion_hi_changed_mask = m_event_notify.motion_2_changed_mask ;
						pp_.motion_hi = m_event_notify.motion_2_value ;
						pp_.vloss_3_changed_mask = m_event_notify.vloss_3_changed_mask ;
						pp_.vloss_3 = m_event_notify.vloss_3_value ;
						pp_.motion_3_changed_mask = m_event_notify.motion_3_changed_mask ;
						pp_.motion_3 = m_event_notify.motion_3_value ;
						pp_.alarm_3_changed_mask = m_event_notify.alarm_3_changed_mask ;
						pp_.alarm_3 = m_event_notify.alarm_3_value ;
						pp_.gc_ptr = this.getClass();
						break;

				default:

					System.out.print("OutputDebugString : Other Ack by Ctrl Port !!!" + m_ctrl_recv_msg_ptr.cmd);
					break;

				}
				}

				nNoAckCount = 0;

			} else
			{

				if ((++test % 3) == 0) {
					test = 0;

					boolean keep_running = m_keep_running;

					if (keep_running) {
						disconnection_latency = m_disconnection_latency;
					} else if (disconnection_latency == 0) {
						Log.i("GraphCtrl" , "OutputDebugString : !latency\n");

						m_DataRecv_Exit = true; // close DataRecv_Proc

						if (data_port_connected) {
							if(m_dev_type == 1){
								ServerDisconnectDataPort(data_port_connected);
							}else{
								DisconnectDataPort(true);
							}
							data_port_connected = false;
						}
						if (ctrl_port_connected) {
							DisconnectCtrlPort();
							ctrl_port_connected = false;
						}
						is_connecting = false;
						m_state = 0;

						if (m_need_reconnect && m_notifyDVR_disconnectedHandler != null) {
							for( int i=0; i < 10 && dataLoopIsFinish == false ; ++i )
								try {
									sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							m_notifyDVR_disconnectedHandler.sendMessage(m_notifyDVR_disconnectedHandler.obtainMessage(0 , m_device_name));

							setConnectCommand();
						}

						continue;

					} else if (disconnection_latency < 0x3FFF) {
						disconnection_latency  -= 1;
						keep_running = true;
					} else if (disconnection_latency >= 0x3FFF) {
						keep_running = true;
					}


					if (keep_running) {
						nNoAckCount += 1;

						if (bAck_PollStatus
								|| (lastGetPollAckTime != 0 && (Math.abs(System.currentTimeMillis()/1000 - lastGetPollAckTime) > 10))) {

							bAck_PollStatus = false;
							long pollResult = sendPollStatus(2, 1, true);
							if(pollResult == -3) nStatusOfIsReadyToRecv = -1;
							else nStatusOfIsReadyToRecv = 1;
							if(pollResult != 1) bAck_PollStatus = true;
						}

						if (nNoAckCount > 60 || nStatusOfIsReadyToRecv == -1) {
							Log.i("noAck", "dev_name=" + m_device_name + " no ack 1 min OR socket fail! m_need_reconnect=" + m_need_reconnect
									+ " bAck_PollStatus=" + bAck_PollStatus + " nStatusOfIsReadyToRecv=" + nStatusOfIsReadyToRecv);

							m_DataRecv_Exit = true; // close DataRecv_Proc

							if (data_port_connected) {
								if(m_dev_type == 1){
									ServerDisconnectDataPort(data_port_connected);
								}else{
									DisconnectDataPort(true);
								}
								data_port_connected = false;
							}
							if (ctrl_port_connected) {
								DisconnectCtrlPort();
								ctrl_port_connected = false;
							}
							is_connecting = false;
							m_CtrlRecv_Exit = true;
							m_state = 0;

							if (m_need_reconnect && m_notifyDVR_disconnectedHandler != null) {
								// wait until dataPort thread is finished for socket fd release
								for( int i=0; i < 10 && dataLoopIsFinish == false ; ++i )
									try {
										sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								Log.i("noAck", "dev_name=" + m_device_name + " waitTimeOut=10 dataLoopIsFinish=" + dataLoopIsFinish);
								if (m_notifyDVR_disconnectedHandler != null) {
									m_notifyDVR_disconnectedHandler.sendMessage(m_notifyDVR_disconnectedHandler.obtainMessage(0 , m_device_name));
								}

								setConnectCommand();
							}

							continue;
						}

					}

				}
			}

			try {
					sleep(0);
				} catch (InterruptedException e) {
					System.out.println("sleep(0) in method of CtrlRecv_Proc()");
				}
		}

		ctrlLoopIsFinish = true;
		return 1L;
	}

	private static int clampCopyLen(int len, int srcAvail, int dstAvail)
	{
		int n = Math.min(len, Math.min(srcAvail, dstAvail));
		return n < 0 ? 0 : n;
	}


}
