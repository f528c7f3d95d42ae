/*
 * Declares the operations of a device link with separate control and data connections. These cover
 * connecting and disconnecting each, sending messages and raw data, playback, logs, shared-memory
 * tables, system and auth queries, and audio broadcast. It also holds locks common to all
 * implementers.
 */
package jalronia.tw.com.deeplet;

import java.util.concurrent.locks.ReentrantLock;

interface GraphCtrl_H
{
	/**
	 * These locks are interface constants, so every GraphCtrl shares the same lock instances, as
	 * with the socket locks of NetStream_H.
	 */
	final ReentrantLock COMMAND_LOCK = new ReentrantLock();
	final ReentrantLock DATAPORT_CONNECT_LOCK = new ReentrantLock();
	final ReentrantLock Connect_Device_Lock = new ReentrantLock();
	final ReentrantLock CtrlRecv_Lock = new ReentrantLock();

	long SendMsg(Message_Tag msg);
	void SetDevice(String deviceName, String IpAddr);
	void Disconnect_Device(boolean bExit);
	boolean Is_Connect_Ctrl();
	boolean Is_Connect_Data();
	boolean Is_Connect_State();
	long ConnectCtrlPort();
	_SystemInfo2_ GetSysInfoPtr(boolean bRecvMsgAtOnce);
	boolean WaitFlag(int action, int wait_sec);
	long DisconnectDataPort(boolean bStopRequest);
	long ConnectDataPort();
	long DisconnectCtrlPort();
	void startRecvData();
	long is_ERROR();
	int getPtz_Cam();
	long OpenPlayback(_VtOpenPlaybackTag oppbTag);
	long OpenPlaybackTs(_VtOpenPlaybackTsTag oppbTsTag);
	long ClosePlayback();
	long SetPlaybackCmd(int param1, short wUnit, short wValue);
	long GetLog(VtGetLog2Tag vtGetLog2, VtAckGetLogTag2 ack_log_ptr);
	long GetLog(String videoDev, VtGetLog2Tag vtGetLog2, VtAckGetLogTag2 ack_log_ptr);
	void getSystem();
	void getAuth();
	/**
	 * The overload is picked at compile time by the struct type passed. By Sizeof's packing rules
	 * an Auth_Tag measures 18 × 31 + 1 = 559 bytes.
	 */
	long ShareMemAccess(int share_mem_id, Auth_Tag auth_data, int length, boolean set);
	long ShareMemAccess(int share_mem_id, SysData_Tag sys_dat, int length, boolean set);
	long AudioBroadcast(boolean bOn);
	int SendData(byte[] data, int length);
}
