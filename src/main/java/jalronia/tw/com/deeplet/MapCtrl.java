/*
 * Keeps process-wide static registries of remote devices and routes app requests to each device's
 * GraphCtrl. Graph nodes, one per device name by lookup convention, hold connection settings and
 * connect_state; device nodes hold display objects and link back to a graph node through
 * Parent_Node_Tag entries, and UpdateChs folds those objects into live and playback channel
 * bitmasks. Most public methods walk the graph list by name and forward to gc_ptr only when
 * connect_state allows. SetDeviceAttr and ConnectToDevice create, configure and start connections,
 * Run and StopRunning switch m_state and connect or disconnect in bulk, log helpers fetch and
 * format log pages, and SendAudioToNetwork packs ADPCM audio for devices.
 */
package jalronia.tw.com.deeplet;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

public class MapCtrl extends Thread implements MapCtrl_H{

	/**
	 * Entries requested per page by GetSystemLog_init; GetSysLog still caps the request at its
	 * computed readLimit.
	 */
	private final static int READ_SYS_LOG_ONCE_READ_NUMBER = 11;
	private final static int READ_EVENT_LOG_ONCE_READ_NUMBER = 11;
	/**
	 * Head and tail of the doubly linked graph list; SetDeviceAttr and AddObj append a node only
	 * after a name lookup fails, so names are meant to be unique here.
	 */
	private static Graph_Node_Tag   m_graph_head;
	private static Graph_Node_Tag   m_graph_tail;
	/**
	 * Head and tail of the device list, which holds the nodes that own display objects; AddObj
	 * appends and DeleteObj unlinks, neither under a lock.
	 */
	private static Device_Node_Tag  m_device_head;
	private static Device_Node_Tag  m_device_tail;
	/**
	 * Held by the graph-node ADD_TO_TAIL and DEL_FROM_LIST and across the whole lookup-and-update
	 * in StunClientAppResult; the many other list walks in this class read the links without it.
	 */
	static final ReentrantLock      Graph_Node_Lock      = new ReentrantLock();
	static final ReentrantLock      p2p_init_Lock      = new ReentrantLock();
	/**
	 * Set true by P2PStunClientInit and false by P2PStunClientExit, and read through IsP2PInit,
	 * all while holding p2p_init_Lock.
	 */
	static       boolean            p2p_init             = false;
	static {
		// Loaded once when the class initializes, so the native libraries are present before a
		// native method such as Pcm2AdpcmEncoder is called; a missing library makes class
		// initialization fail with UnsatisfiedLinkError.
		System.loadLibrary("ffmpeg");
		System.loadLibrary("MergeH264AndAdpcm");
	}
	/**
	 * Predictor state for the ADPCM encoder, carried from one SendAudioToNetwork call to the next;
	 * AudioDataInit resets it.
	 */
	private static ADPCM_STATE      adpcm_state          =new ADPCM_STATE();
	/**
	 * Lifecycle flag: -1 before anything runs, 1 after SetRunningState or Run, 0 after
	 * StopRunning, 3 after SetCloseState. ConnectToDevice only opens new connections while it is
	 * 1.
	 */
	private static int              m_state                = -1 ;
	private static SysData_Tag      Tzone_date           = new SysData_Tag();
	private static boolean          m_is_capturing_audio = false;
	/**
	 * These four instances are only handed to Sizeof.sizeof to size a log header and a log entry
	 * when GetSysLog and GetEventLog compute how many entries fit in one reply.
	 */
	private static _LOG_LIST_DATA_  Log_List_Data        = new _LOG_LIST_DATA_();
	private static VtAckGetLogHeadTag LogHeadTag_GetSize_Ptr = new VtAckGetLogHeadTag();
	private static _Log_                 Log_GetSize_Ptr = new _Log_();
	private static VtAckGetLogHeadTag VtAckGetLogHead                  = new VtAckGetLogHeadTag();
	/**
	 * Scratch objects and buffers reused by every SendAudioToNetwork call; the outgoing packet is
	 * rebuilt in m_tmp_buf in place each time and sent in full.
	 */
	private static StrmPktHead_Tag      m_strmpkthead                   = new StrmPktHead_Tag();
	private static StrmPktData_Tag      m_a_strm_ptr                    = new StrmPktData_Tag();
	private static _AUDIO_PES_HEADER_   m_a_pes_header                  = new _AUDIO_PES_HEADER_() ;
	private static ADPCM_HEADER_TAG     m_adpcm_header                  = new ADPCM_HEADER_TAG();
	/**
	 * Receives the caller's PCM bytes; 4096 bytes is the largest input SendAudioToNetwork can
	 * copy.
	 */
	private static byte []              m_pcm_data                      = new byte[4096] ;
	private static byte []              m_adpcm_data                    = new byte[1024];
	/**
	 * Holds one complete audio packet; its whole 1116-byte length is passed to SendData.
	 */
	private static byte []              m_tmp_buf                       = new byte[1116] ;
	/**
	 * Name of the device most recently started through the manual Connect_Device path in
	 * ConnectToDevice; read back by GetNowConnectDevice.
	 */
	private static String               m_now_connect_device            = "";

	/**
	 * Last playback command forwarded by SetPlaybackCmd; it starts as the PB_STOP value.
	 */
	static long playbackLastCmd = Message_H.PB_ENUM.PB_STOP.get_value();

	private int                     m_EncCnts;
	private Byte                    m_pEncBuf;
	private long                    m_time_stamp;
	private int                     Package_SendNo = 0;

	/**
	 * Native ADPCM encoder; SendAudioToNetwork passes one-element valprev and index arrays and
	 * copies them into the EncodePrevPkt arrays just before the call, so each packet carries the
	 * predictor values its block was encoded from.
	 */
	public static native void Pcm2AdpcmEncoder(byte[] pcm_byte, byte[] adpcm_bye,
											   int pcm_size, short[] valprev, short[] index);
	/**
	 * Because the fields reset here are static, constructing an instance replaces the shared
	 * log-size probes and clears the capture flag for the whole process.
	 */
	private MapCtrl(){
		Log_List_Data =new _LOG_LIST_DATA_();
		LogHeadTag_GetSize_Ptr =new VtAckGetLogHeadTag();
		Log_GetSize_Ptr =new _Log_();
		VtAckGetLogHead = new VtAckGetLogHeadTag();
		m_is_capturing_audio = false; 
		
	}

	public static void SetRunningState()
	{
		m_state = 1;
	}


	/**
	 * Only -1 counts as not running, so the stopped (0) and closing (3) states still report true
	 * here.
	 */
	public static boolean GetIsRunning()
	{
		return m_state != -1 ;
	}

	public static void SetCloseState() {
		m_state= 3;
	}

	public static boolean GetIsClosing() {
		return m_state == 3;
	}

	/**
	 * Changes a registered device's auto-connect flag and acts only when the flag really flips:
	 * switching on starts an automatic connection, switching off routes through ConnectToDevice
	 * with connect=false, which tears down and unlinks a node that is not CONN_OFF. Returns true
	 * only when no graph node has this name and auto-connect was requested, telling the caller the
	 * device is not registered yet; every other path, including "no change", returns false.
	 */
	public static boolean SetAutoConnect(boolean is_auto_connection,String dev_name)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr != null )
		{
			if (graph_node_ptr.device_name.equals(dev_name))
			{
				break;
			}
			else
			{
				graph_node_ptr = graph_node_ptr.next;
			}
		}
		if (graph_node_ptr  != null )
		{
			if (is_auto_connection && graph_node_ptr.is_auto_connection == false)
			{
				graph_node_ptr.is_auto_connection = is_auto_connection;
				ConnectToDevice(dev_name,true,false);
				return false;
			}
			else if(is_auto_connection ==false && graph_node_ptr.is_auto_connection)
			{
				graph_node_ptr.is_auto_connection = is_auto_connection;
				ConnectToDevice(dev_name,false,false);
				return false;
			}
		}
		else if(is_auto_connection) {
			return true;
		}
		return false;
	}

	/**
	 * Binding a ServerSocket to port 0 lets the system choose a free port, which is read and
	 * released at once; the port is then handed to the P2P code. An IOException leaves the result
	 * 0.
	 */
	public static  int getLocalPort() {
		int port = 0;
		try {
			ServerSocket sock = new ServerSocket(0);
			port = sock.getLocalPort();
			sock.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return port;
	}


	/**
	 * Copies the flag while holding p2p_init_Lock so the read does not overlap P2PStunClientInit
	 * or P2PStunClientExit.
	 */
	public static boolean IsP2PInit(){
		boolean is_p2p_init=false;
		p2p_init_Lock.lock();
		is_p2p_init=p2p_init;
		p2p_init_Lock.unlock();
		return is_p2p_init;
	}


	/**
	 * Ensures a stun client entry exists for the device, records a fresh local port on it for the
	 * ctrl or data side, and opens the listen thread right away only when the client reports NAT
	 * mapping 2, connect type 256 and P2P is initialised. In the other cases StunClientAppResult
	 * may open the listen thread later when a query result reports mapping 3 or 4. The return
	 * value is the init flag read at the start, not whether a listen thread started.
	 */
	public static boolean P2PQueryStart(String device_name, String qr_code, boolean is_ctrl)
	{
		boolean is_query_start=IsP2PInit();
		// The entry is created before the init check is used, so it exists even when the method
		// returns false.
		StunClientP2PList.createStunClient(device_name,qr_code,is_ctrl);
		StunClientP2P stunClientP2P = StunClientP2PList.getStunClientP2PbyDVRName(device_name);
		int local_port=getLocalPort();
		if(stunClientP2P!=null) {
			int p2p_connect_tpype=stunClientP2P.getConnectType();
			stunClientP2P.setLocalPort(local_port, is_ctrl);
			int nat_mapping =stunClientP2P.getNatMapping();
			Log.i("P2PQueryStart", "p2p_connect_tpype="+p2p_connect_tpype+ " localPort="+local_port+ " nat_mapping="+
					nat_mapping);
			if (nat_mapping == 2 &&
					p2p_connect_tpype == 256 &&
					is_query_start) {
				if (is_ctrl)
					StunClientP2PList.openStunClientLitenThread(device_name, NetStream_H.ConnectType.CTRL, local_port);
				else
					StunClientP2PList.openStunClientLitenThread(device_name, NetStream_H.ConnectType.DATA, local_port);
			}
		}
		return is_query_start;
	}


	/**
	 * Applies the outcome of a P2P query in two stages: first the device's StunClientP2P entry,
	 * then, under Graph_Node_Lock, the graph node and its GraphCtrl. A p2p_result of 0 takes the
	 * success path and anything else clears the side named by is_ctrl.
	 */
	public static void StunClientAppResult(String dev_name, String ipAddress,
										   int ctrl_port, int data_port,
										   int p2p_result, int local_port,
										   boolean is_ctrl, int nat_mapping){

		StunClientP2P sc_p2p = null;
		sc_p2p = StunClientP2PList.getStunClientP2PbyDVRName(dev_name);
		if(sc_p2p!=null){
			// The query-in-progress flag is cleared whatever the result, so a new query can be
			// issued afterwards.
			sc_p2p.setIsCtrlQueryProgress(false);
			if (p2p_result == 0) {
				if (is_ctrl)
				{
					// Mappings 3 and 4 open the listen thread here, after the query answer,
					// whereas P2PQueryStart opens it beforehand only for mapping 2; the NAT
					// mapping is stored only for ctrl results.
					if( nat_mapping==3 || nat_mapping==4 )
						StunClientP2PList.openStunClientLitenThread(dev_name,NetStream_H.ConnectType.CTRL,local_port);
					sc_p2p.setNatMapping(nat_mapping);
				}
				else
				{
					if( nat_mapping==3 || nat_mapping==4 ){
						StunClientP2PList.openStunClientLitenThread(dev_name,NetStream_H.ConnectType.DATA,local_port);
					}
				}
				if (is_ctrl)
				{
					// A ctrl result carries both ports, so the data side is filled in too by
					// passing !is_ctrl; a data result updates only the data side.
					sc_p2p.setDVRInfo(ipAddress, ctrl_port, p2p_result, is_ctrl);
					sc_p2p.setDVRInfo(ipAddress, data_port, p2p_result, !is_ctrl);
				}
				else
				{
					sc_p2p.setDVRInfo(ipAddress, data_port, p2p_result, is_ctrl);
				}
			}
			else
			{
				// On failure the side's local port and device info are zeroed so a later connect
				// does not reuse them.
				sc_p2p.setLocalPort(0, is_ctrl);
				sc_p2p.setDVRInfo("", 0, p2p_result, is_ctrl);
			}
		}

		// The lock is held while GraphCtrl setters run below, so those calls must not need this
		// lock on another thread.
		Graph_Node_Lock.lock();
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr != null)
		{
			if (dev_name.equals(graph_node_ptr.device_name))
			{
				break;
			}
			else
			{
				graph_node_ptr = graph_node_ptr.next;
			}
		}

		if (graph_node_ptr  != null)
		{ 
			// The raw result is stored on the node for both success and failure.
			graph_node_ptr.p2p_result = p2p_result;
			if (p2p_result == 0)
			{
				// Both remote ports are copied from the result even for a data-side answer; only
				// the local port and, for ctrl, the address and NAT mapping depend on is_ctrl.
				graph_node_ptr.ctrl_port = ctrl_port;
				graph_node_ptr.data_port = data_port;
				if (is_ctrl)
				{
					graph_node_ptr.ip_addr = ipAddress;
					graph_node_ptr.local_ctrl_port = local_port;
					graph_node_ptr.nat_mapping=nat_mapping;
					
					if(sc_p2p!=null){
						int p2p_connect_tpype=sc_p2p.getConnectType();
						// Only a client reporting connect type 256 switches the GraphCtrl to P2P
						// connect type 6.
						if(p2p_connect_tpype==256){
							if (graph_node_ptr.gc_ptr != null)
					            graph_node_ptr.gc_ptr.setP2PConnectType(6);
						}
					}
				}
				else
				{
					graph_node_ptr.local_data_port = local_port;
				}

				if( graph_node_ptr.gc_ptr != null )
					{
					graph_node_ptr.gc_ptr.setDeviceLocalPort(local_port, is_ctrl);

					if(is_ctrl)
					{
						graph_node_ptr.gc_ptr.SetDevicePort(ctrl_port,is_ctrl);
						graph_node_ptr.gc_ptr.SetDevicePort(data_port,!is_ctrl);
						graph_node_ptr.gc_ptr.SetDevice(dev_name, ipAddress);
						graph_node_ptr.gc_ptr.setNatMapping(graph_node_ptr.nat_mapping);
					}
					else
						graph_node_ptr.gc_ptr.SetDevicePort(data_port,is_ctrl);
					}
			}
			else
			{
				// A failed ctrl query clears the address, ctrl port and local ctrl port but still
				// records the reported NAT mapping; a failed data query clears only the data-side
				// ports.
				if (is_ctrl)
				{
					graph_node_ptr.ip_addr ="";
					graph_node_ptr.ctrl_port = 0;
					graph_node_ptr.local_ctrl_port = 0;
					graph_node_ptr.nat_mapping=nat_mapping;
				}
				else
				{
					graph_node_ptr.data_port = 0;
					graph_node_ptr.local_data_port = 0;
				}
				if( graph_node_ptr.gc_ptr != null)
				{
					graph_node_ptr.gc_ptr.setDeviceLocalPort(0, is_ctrl);
					graph_node_ptr.gc_ptr.SetDevicePort(0,is_ctrl);
					if(is_ctrl){
						graph_node_ptr.gc_ptr.SetDevice(dev_name,"");
						graph_node_ptr.gc_ptr.setNatMapping(graph_node_ptr.nat_mapping);
					}
				}
			}
		}
		Graph_Node_Lock.unlock();

	}

	/**
	 * Registers or updates a device and decides whether its connection must restart. result packs
	 * bit 0 can_receive_audio, bit 1 need_prompt_disconnect and bits 2-15 disconnect_latency;
	 * result=0x0029 gives true, false and latency (0x28)>>2=10. result2=0x1B gives auto-connect
	 * on, dev_type (0x02)>>1=1, video stream 1 and RTSP on. The return value is 0 on every path.
	 */
	public static long SetDeviceAttr(String dev_name,String ip, int ctrl_port, int data_port, 
			String user,String password, short result,short result2,String qr_code,boolean EncryptConn)
	{

		boolean need_reconnect = false;
		boolean is_modify=false;
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		// result2: bit 0 auto connection, bits 1-2 device type, bit 3 video stream, bit 4 RTSP
		int dev_type = (result2 & 0x06) >> 1;
		int VideoStream = (result2 & 0x08) >> 3;
		while(graph_node_ptr  != null)
		{
			 
			if (dev_name.equals(graph_node_ptr.device_name))
			{
			 
				break;
			}
			else
			{
				graph_node_ptr = graph_node_ptr.next;
			}
		}

		// A non-empty QR code sets is_modify, which makes the address check below pass and keeps
		// the stored ip and ports from being overwritten.
		if(qr_code.equals("")==false)
            is_modify=true;

		// An unknown name gets a fresh CONN_OFF node appended; need_reconnect stays false for it.
		if (graph_node_ptr  == null) {
			Log.i("MapCtrl", "MapCtrl : New Graph Node");
			graph_node_ptr=new Graph_Node_Tag();
			graph_node_ptr.connect_state = CONN_OFF;
			graph_node_ptr.device_name = dev_name;
			ADD_TO_TAIL(graph_node_ptr);
		}

		else
		{
			// A reconnect is needed when the address changed (without a QR code), or when the user
			// name, password or, for dev_type 0 only, the video stream changed.
			if (((graph_node_ptr.ip_addr.equals(ip))
							&& (graph_node_ptr.ctrl_port == ctrl_port)
							&& (graph_node_ptr.data_port== data_port))
							|| is_modify)
			{
				if (graph_node_ptr.username.equals(user)
						&& graph_node_ptr.password .equals(password) 
						&& ( dev_type != 0 || (graph_node_ptr.video_stream == VideoStream) ) )
				{
					need_reconnect = false;
				}
				else
				{
					Log.i("MapCtrl", "MapCtrl : Graph Node Exist");
					need_reconnect = true;
					// Dropping both log handles makes the next GetSysLog or GetEventLog allocate
					// new ones instead of paging through replies from the old connection.
					if(graph_node_ptr.event_log_handle!=null)
					{
						graph_node_ptr.event_log_handle =null;
					}
					if( graph_node_ptr.sys_log_handle!=null)
					{
						graph_node_ptr.sys_log_handle=null;
					}
					// A node that is already CONN_OFF has nothing to restart.
					if (graph_node_ptr.connect_state == CONN_OFF)
						need_reconnect = false;
				}
			}
			else
			{
				Log.i("MapCtrl", "MapCtrl : Graph Node Exist");
				need_reconnect = true;
				if(graph_node_ptr.event_log_handle != null)
				{
					graph_node_ptr.event_log_handle = null;
				}
				if(graph_node_ptr.sys_log_handle!=null)
				{
					graph_node_ptr.sys_log_handle=null;
				}
				if (graph_node_ptr.connect_state == CONN_OFF)
					need_reconnect = false;
			}
		}
		if(is_modify==false)
	    {
			graph_node_ptr.ip_addr=ip;
			graph_node_ptr.ctrl_port=ctrl_port;
			graph_node_ptr.data_port=data_port;
	    }
		graph_node_ptr.username = user;
		graph_node_ptr.password = password;
		graph_node_ptr.can_receive_audio = ((result & 0x01) == 0) ? false : true;
		graph_node_ptr.need_prompt_disconnect = (((result & 0x02) >> 1) == 0) ? false : true;
		graph_node_ptr.disconnect_latency = (result & 0xFFFC) >> 2;
		graph_node_ptr.is_auto_connection = (((result2 & 0x01) >> 0) == 0) ? false : true;
		graph_node_ptr.video_stream=VideoStream; 
		graph_node_ptr.dev_type = dev_type;
		graph_node_ptr.is_rtsp=((result2 & 0x10) >> 4 == 0) ? false : true;
		graph_node_ptr.qr_code=qr_code;
		graph_node_ptr.is_EncryptConn=EncryptConn;
	    // An empty ip without a QR code on a node that is not CONN_OFF means the device can no
	    // longer be reached by address, so it is disconnected through ConnectToDevice, which also
	    // unlinks the node.
	    if(is_modify==false &&  ip.length()==0 && graph_node_ptr.connect_state != CONN_OFF)
		{
			ConnectToDevice(dev_name, false,false);
	    }
		else if (need_reconnect == true)
		{
			// Auto-connect nodes only drop their link with Disconnect_Device(false) and stay
			// registered; other nodes go through ConnectToDevice(connect=false), which tears down
			// the GraphCtrl and unlinks the node.
			if(graph_node_ptr.is_auto_connection==true)
			{
				graph_node_ptr.gc_ptr.Disconnect_Device(false);
			}
			else
			{
				ConnectToDevice(dev_name, false,false);
			}
		}
		Log.i("MapCtrl","MapCtrl : ===================END  b_need_reconnect="+need_reconnect);
		return 0;
	}

	/**
	 * Drives one named graph node through three branches. A disconnect request on an active node
	 * marks it CONN_OFF, tears down the GraphCtrl and unlinks it. Otherwise, if there is nothing
	 * to start (already active and not manual, connect false, empty name, no ip and no QR code, or
	 * m_state not 1), the only action is an in-place reconnect of a dropped auto-connect link.
	 * Else it configures a GraphCtrl and starts it. For example, a CONN_ON node with manual=true
	 * and connect=true reaches the third branch and restarts through Connect_Device. Returns 0
	 * whether or not the name is found.
	 */
	public static long ConnectToDevice(String dev_name,boolean connect,boolean manual)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			if(dev_name.equals(graph_node_ptr.device_name))
			{
		  		if ((graph_node_ptr.connect_state != CONN_OFF) // origin connection state
		  				 && connect==false) // disconnect device
		  		{
		  			Log.i("MapCtrl","MapCtrl : Disconnect Device="+dev_name);
		  			graph_node_ptr.connect_state = CONN_OFF;
					// gc_ptr is cleared after the disconnect, so later calls on this node must
					// check it for null or skip CONN_OFF nodes.
					graph_node_ptr.gc_ptr.Disconnect_Device(true);
					graph_node_ptr.gc_ptr = null;
					DEL_FROM_LIST(graph_node_ptr);
				}
		  		else if ((graph_node_ptr.connect_state != CONN_OFF && manual==false)
		  				 || connect==false || graph_node_ptr.device_name.length()==0|| (graph_node_ptr.ip_addr.length()==0 && graph_node_ptr.qr_code.equals(""))|| m_state != 1)
		  		{
					// an existing auto-connect graph that lost its link is reconnected in place
					if (graph_node_ptr.gc_ptr != null && graph_node_ptr.gc_ptr.Is_Connect_State()==false && connect==true
							&& graph_node_ptr.device_name.length()!=0 && graph_node_ptr.ip_addr.length()!=0 && m_state == 1 && graph_node_ptr.is_auto_connection)
					{
						// The stored QR code and any local ports from an earlier P2P result are
						// pushed again before the retry.
						graph_node_ptr.gc_ptr.setDeviceQrcode(graph_node_ptr.qr_code);
						if(graph_node_ptr.local_ctrl_port!=0)
						{
							graph_node_ptr.gc_ptr.setDeviceLocalPort(graph_node_ptr.local_ctrl_port,true);
						}
						if(graph_node_ptr.local_data_port!=0)
					    {
							graph_node_ptr.gc_ptr.setDeviceLocalPort(graph_node_ptr.local_data_port,false);
					   }
						graph_node_ptr.gc_ptr.AutoConnect_Device();
					}
		  		}
		  		else
		  		{
		  			// CONN_ING marks the node as busy while the GraphCtrl is created and
		  			// configured; an existing GraphCtrl is reused.
		  			graph_node_ptr.connect_state = CONN_ING;
		  			if (graph_node_ptr.gc_ptr == null)
		  			{
		  				graph_node_ptr.gc_ptr =new GraphCtrl();
		  				graph_node_ptr.connect_state = CONN_ING;
						// A dev_type 2 node is attached to the first CONN_ON dev_type 1 node that
						// lists it as a child: it shares that parent's netStream and takes its
						// child index and child name, so both must exist before the child
						// connects.
						if (graph_node_ptr.dev_type == 2)
						{
							Graph_Node_Tag parent_node_ptr = findParentGraphNode(graph_node_ptr.device_name);
							if (parent_node_ptr  != null)
							{
								int camera_index = (int)parent_node_ptr.gc_ptr.GetChildIndexByName(dev_name);
								graph_node_ptr.gc_ptr.m_parent_netStream = parent_node_ptr.gc_ptr.netStream;
								graph_node_ptr.gc_ptr.m_parent_name = parent_node_ptr.device_name;

								byte[] camera_dev_name;
								camera_dev_name = parent_node_ptr.gc_ptr.GetChildDeviceNameByIndex(camera_index).getBytes();
								graph_node_ptr.gc_ptr.SetChildDevice(camera_index, camera_dev_name);
							}
						}
		  			}

		  			// Every setting is pushed before the connect call; live and playback channel
		  			// masks and live audio start at zero and are filled in later by UpdateChs and
		  			// SetAudioOutput.
		  			graph_node_ptr.gc_ptr.SetDevice(graph_node_ptr.device_name, graph_node_ptr.ip_addr,graph_node_ptr.is_EncryptConn);
					graph_node_ptr.gc_ptr.SetDevicePort(graph_node_ptr.ctrl_port, graph_node_ptr.data_port);
					graph_node_ptr.gc_ptr.SetUser(graph_node_ptr.username, graph_node_ptr.password);
					graph_node_ptr.gc_ptr.setUseTuTk(ActivityCommonAction.isQRCodeSupportTuTk(graph_node_ptr.qr_code));
					graph_node_ptr.gc_ptr.SetLiveChs(0,0,0,0);
					graph_node_ptr.gc_ptr.SetLiveAudio(0, 0);
					graph_node_ptr.gc_ptr.SetPBChs(0,0,0,0);
					graph_node_ptr.gc_ptr.setDisconnectionLatency(graph_node_ptr.disconnect_latency);
					graph_node_ptr.gc_ptr.SetVideoStreamType(graph_node_ptr.video_stream);
					graph_node_ptr.gc_ptr.setM_dev_type(graph_node_ptr.dev_type);
					graph_node_ptr.gc_ptr.SetIsRTSP(graph_node_ptr.is_rtsp);
					Log.i("connecttodevice", "lcp="+graph_node_ptr.local_ctrl_port+" ldp="+graph_node_ptr.local_data_port);
					// A local port of 0 means no P2P result for that side, so the GraphCtrl keeps
					// its own default.
					if(graph_node_ptr.local_ctrl_port!=0)
				    {
						graph_node_ptr.gc_ptr.setDeviceLocalPort(graph_node_ptr.local_ctrl_port,true);
				    }
					if(graph_node_ptr.local_data_port!=0)
					{
						graph_node_ptr.gc_ptr.setDeviceLocalPort(graph_node_ptr.local_data_port,false);
					}
					graph_node_ptr.gc_ptr.setDeviceQrcode(graph_node_ptr.qr_code);
					graph_node_ptr.gc_ptr.setNatMapping(graph_node_ptr.nat_mapping);


					// Auto-connect nodes started without a manual request use AutoConnect_Device;
					// the manual path also records the name returned by GetNowConnectDevice.
					if (graph_node_ptr.is_auto_connection && manual==false)
					{
						graph_node_ptr.gc_ptr.AutoConnect_Device();
					}
					else
					{
						m_now_connect_device = graph_node_ptr.device_name;
						graph_node_ptr.gc_ptr.Connect_Device();
					}
		  			// CONN_ON is set straight after the start call, whatever that call did; the
		  			// link itself is queried through Is_Connect_State or IsDeviceConnected.
		  			graph_node_ptr.connect_state = CONN_ON;
				}
				break;
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		return 0;
	}

	/**
	 * Auto-connect nodes only drop their link and keep their state, GraphCtrl and list position;
	 * other active nodes are torn down and unlinked. Returns 1 in every case.
	 */
	public static long DisconnectDeviceAll()
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		Log.i("MapCtrl","DisconnectDeviceAll all");
		while(graph_node_ptr  != null)
		{
			if(graph_node_ptr.connect_state != CONN_OFF)
			{
				if(graph_node_ptr.is_auto_connection==true)
				{
					graph_node_ptr.gc_ptr.Disconnect_Device(false);
				}
				else
				{
					graph_node_ptr.connect_state = CONN_OFF;
					graph_node_ptr.gc_ptr.Disconnect_Device(true);
					graph_node_ptr.gc_ptr = null;
					DEL_FROM_LIST(graph_node_ptr);
				}
			}
			// DEL_FROM_LIST patches the neighbours but leaves the removed node's own next, so the
			// walk still reaches the following node.
			graph_node_ptr = graph_node_ptr.next;
		}
		return 1;
	}

	/**
	 * Every node with this name is marked CONN_OFF and unlinked, whatever its state, because the
	 * loop has no break; a missing GraphCtrl is tolerated. Returns 1 even if the name is unknown.
	 */
	public static long DisconnectDevice(String dev_name)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while(graph_node_ptr  != null)
		{
			if(graph_node_ptr.device_name.equals(dev_name))
			{
				graph_node_ptr.connect_state = CONN_OFF;
				if(graph_node_ptr.gc_ptr != null)
				{
					graph_node_ptr.gc_ptr.Disconnect_Device(true);
					graph_node_ptr.gc_ptr = null;
				}
				DEL_FROM_LIST(graph_node_ptr);
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		return 1;
	}

	/**
	 * Forwards to the first matching node that has a GraphCtrl; returns 1 whether or not such a
	 * node exists. The data-port disconnect below follows the same pattern.
	 */
	public static long ConnectDevice_DataPort(String dev_name)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr != null)
		{
			if (graph_node_ptr.device_name.equals(dev_name) && graph_node_ptr.gc_ptr!=null)
			{
				graph_node_ptr.gc_ptr.ConnectDataPort();
				break;
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		return 1;
	}

	public static long DisconnectDevice_DataPort(String dev_name)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr != null)
		{
			if (graph_node_ptr.device_name.equals(dev_name) && graph_node_ptr.gc_ptr!=null)
			{
				graph_node_ptr.gc_ptr.DisconnectDataPort(true);
				break;
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		return 1;
	}


	/**
	 * Appends under Graph_Node_Lock. The node's own next is not reset here, so the caller must
	 * pass a node not linked elsewhere; the node becomes the new head when the list was empty.
	 */
	public static void ADD_TO_TAIL(Graph_Node_Tag  graph_node_ptr)
    {
        Graph_Node_Lock.lock();
		if (m_graph_tail  != null)
	 	{
	 		m_graph_tail.next  = graph_node_ptr;
	 	}
	 	else
	 	{
	 		m_graph_head = graph_node_ptr;
	 	}
		graph_node_ptr.prev  = m_graph_tail;
	 	m_graph_tail = graph_node_ptr;
	 	graph_node_ptr = m_graph_head;
	 	while (graph_node_ptr  != null)
	 	{
	 		graph_node_ptr = graph_node_ptr.next;
	 	}
		Graph_Node_Lock.unlock();
	}

	/**
	 * Same append for the device list, but without a lock, unlike the graph-list version.
	 */
	public static void ADD_TO_TAIL(Device_Node_Tag  device_node_ptr)
	{
		if( m_device_tail  != null )
		{
			m_device_tail.next  = device_node_ptr;
		}
		else
		{
			m_device_head = device_node_ptr;
		}
		device_node_ptr.prev  = m_device_tail;
		m_device_tail = device_node_ptr;
	}


	/**
	 * Appends to the parent-entry list owned by one graph node; each entry points at a device node
	 * whose objects feed that graph's channel masks.
	 */
	public static void ADD_TO_TAIL(Parent_Node_Tag  parent_node_ptr, Graph_Node_Tag  graph_node_ptr)
	{
		if( graph_node_ptr.parent_tail  != null)
		{
			graph_node_ptr.parent_tail.next  = parent_node_ptr;
		}
		else
		{
			graph_node_ptr.parent_head = parent_node_ptr;
		}
		parent_node_ptr.prev  = graph_node_ptr.parent_tail;
		graph_node_ptr.parent_tail = parent_node_ptr;
	}


	/**
	 * Appends an object to the list owned by one device node.
	 */
	public static void ADD_TO_TAIL(Obj_Node_Tag  obj_node_ptr, Device_Node_Tag  device_node_ptr)
	{
		if( device_node_ptr.obj_tail  != null )
		{
			device_node_ptr.obj_tail.next  = obj_node_ptr;
		}
		else
		{
			device_node_ptr.obj_head = obj_node_ptr;
		}
		obj_node_ptr.prev  = device_node_ptr.obj_tail;
		device_node_ptr.obj_tail = obj_node_ptr;
	}


	/**
	 * Unlinks under Graph_Node_Lock by patching the neighbours or the head and tail; the node's
	 * own prev and next are left as they were, which the walking callers rely on to continue.
	 */
	public static void DEL_FROM_LIST(Graph_Node_Tag  graph_node_ptr)
	{
		Graph_Node_Lock.lock();
		if( graph_node_ptr.prev  != null )
		{
			graph_node_ptr.prev.next  = graph_node_ptr.next;
		}
		else
		{
			m_graph_head = graph_node_ptr.next;
		}
		if( graph_node_ptr.next  != null )
		{
			graph_node_ptr.next.prev  = graph_node_ptr.prev;
		}
		else
		{
			m_graph_tail = graph_node_ptr.prev;
		}
		Graph_Node_Lock.unlock();
	}

	/**
	 * Device-list counterpart without a lock; the removed node keeps its own links.
	 */
	public static void DEL_FROM_LIST(Device_Node_Tag  device_node_ptr)
	{
		if( device_node_ptr.prev  != null )
		{
			device_node_ptr.prev.next  = device_node_ptr.next;
		}
		else
		{
			m_device_head = device_node_ptr.next;
		}
		if( device_node_ptr.next  != null )
		{
			device_node_ptr.next.prev  = device_node_ptr.prev;
		}
		else
		{
			m_device_tail = device_node_ptr.prev;
		}
	}

	/**
	 * Removes a parent entry from the given graph node's list, updating that graph's head or tail
	 * when the entry was at an end.
	 */
	public static void DEL_FROM_LIST(Parent_Node_Tag  parent_node_ptr, Graph_Node_Tag  graph_node_ptr)
	{
		if( parent_node_ptr.prev  != null )
		{
			parent_node_ptr.prev.next  = parent_node_ptr.next;
		}
		else
		{
			graph_node_ptr.parent_head = parent_node_ptr.next;
		}
		if( parent_node_ptr.next  != null )
		{
			parent_node_ptr.next.prev  = parent_node_ptr.prev;
		}
		else
		{
			graph_node_ptr.parent_tail = parent_node_ptr.prev;
		}
	}

	/**
	 * Removes an object from its device node's list, updating obj_head or obj_tail at the ends.
	 */
	public static void DEL_FROM_LIST(Obj_Node_Tag  obj_node_ptr, Device_Node_Tag  device_node_ptr)
	{
		if( obj_node_ptr.prev  != null )
		{
			obj_node_ptr.prev.next  = obj_node_ptr.next;
		}
		else
		{
			device_node_ptr.obj_head = obj_node_ptr.next;
		}
		if( obj_node_ptr.next  != null )
		{
			obj_node_ptr.next.prev  = obj_node_ptr.prev;
		}
		else
		{
			device_node_ptr.obj_tail = obj_node_ptr.prev;
		}
	}

	/**
	 * Builds a bitmask: 1 when the control link is up, 2 when the data link is up, so 3 means
	 * both. It is 0 for a null or unknown name, or unless the node is CONN_ON with a GraphCtrl
	 * whose Is_Connect_State is true.
	 */
	public static long IsDeviceConnected(String dev)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			if (dev != null && dev.equals(graph_node_ptr.device_name))
			{
				long ret=0;
				if (graph_node_ptr.connect_state == CONN_ON && graph_node_ptr.gc_ptr != null && graph_node_ptr.gc_ptr.Is_Connect_State() )
				{
					if (graph_node_ptr.gc_ptr.Is_Connect_Ctrl())
						ret |= 1;
					if (graph_node_ptr.gc_ptr.Is_Connect_Data())
						ret |= 2;
				}

				return ret;
			}
			else
			{
				graph_node_ptr = graph_node_ptr.next;
			}
		}
		return 0;
	}

	/**
	 * The GraphCtrl error value is returned only for a CONN_ON node; other states and unknown
	 * names give 0.
	 */
	public static long IsERROR(String dev)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			if (graph_node_ptr.device_name.equals(dev) )
			{
				long ret = 0;
				if (graph_node_ptr.connect_state == CONN_ON)
				{
					ret = graph_node_ptr.gc_ptr.is_ERROR();					
				}

				return ret;
			}
			else
			{
				graph_node_ptr = graph_node_ptr.next;
			}
		}
		return 0;
	}

	/**
	 * Registers the handler only on a CONN_ON node; in any other state, or for an unknown name,
	 * the handler is dropped without notice. The reconnect-success registration below works the
	 * same way.
	 */
	public static void setNotifyDisconnectDVR_handler(String dev,Handler handler_arg){
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			if (graph_node_ptr.connect_state == CONN_ON && graph_node_ptr.device_name.equals(dev))
			{
				graph_node_ptr.gc_ptr.setNotifyDisconnectDVR_handler(handler_arg);
				return ;
			}
			else
			{
				graph_node_ptr = graph_node_ptr.next;
			}
		}
	}

	public static void setReconnectSuccess_handler(String dev, Handler handler_arg){
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			if (graph_node_ptr.connect_state == CONN_ON && graph_node_ptr.device_name.equals(dev))
			{
				graph_node_ptr.gc_ptr.setReconnectSuccess_handler(handler_arg);
				return ;
			}
			else
			{
				graph_node_ptr = graph_node_ptr.next;
			}
		}
	}
	/**
	 * Unlike the two registrations above, this needs only a GraphCtrl, not a particular
	 * connect_state.
	 */
	public static void setAudioBroadcastEject_handler(String dev, Handler handler)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			if (graph_node_ptr.gc_ptr != null && graph_node_ptr.device_name.equals(dev))
			{
				graph_node_ptr.gc_ptr.setAudioBroadcastEject_handler(handler);
				return ;
			}
			else
			{
				graph_node_ptr = graph_node_ptr.next;
			}
		}
	}
	public static void sendObjImage(String devname,Obj_UIImageView []ptr)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.connect_state!=CONN_OFF && graph_node_ptr.device_name.equals(devname))
			{
				break;
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		return ;
	}

	/**
	 * Returns the GraphCtrl time for a CONN_ON node, else 0; the first node with the name decides.
	 */
	public static  long getTime(String dev_name)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			if (graph_node_ptr.device_name.equals(dev_name) )
			{
				if (graph_node_ptr.connect_state != CONN_ON)
					return 0;

				return graph_node_ptr.gc_ptr.getTime();
			}
			else
			{
				graph_node_ptr = graph_node_ptr.next;
			}
		}
		return 0;
	}

	/**
	 * False for nodes that are not CONN_ON and for unknown names.
	 */
	public static  boolean IsStatusAfterSendPBCmd(String dev_name)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			if (graph_node_ptr.device_name.equals(dev_name) )
			{
				if (graph_node_ptr.connect_state != CONN_ON)
					return false;

				return graph_node_ptr.gc_ptr.IsStatusAfterSendPBCmd();
			}
			else
			{
				graph_node_ptr = graph_node_ptr.next;
			}
		}
		return false;
	}

	/**
	 * -1 stands for "no state" both when the node is not CONN_ON and when the name is unknown.
	 */
	public static  int PB_State(String dev_name)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			if (graph_node_ptr.device_name.equals(dev_name) )
			{
				if (graph_node_ptr.connect_state != CONN_ON)
					return -1;

				return graph_node_ptr.gc_ptr.PB_State();
			}
			else
			{
				graph_node_ptr = graph_node_ptr.next;
			}
		}
		return -1;
	}

	/**
	 * The inner loop keeps deleting obj_head until it is null, relying on DeleteObj unlinking the
	 * head object each time; after the last object the device node is unlinked too, but its next
	 * is intact, so the outer walk continues.
	 */
	public static long DeleteDeviceObj(String dev_name, boolean disconnect)
	{
		Device_Node_Tag device_node_ptr = m_device_head;
		while (device_node_ptr  != null)
		{
			if (device_node_ptr.device_name.equals(dev_name) )
			{
				while (device_node_ptr.obj_head  != null)
				{
					DeleteObj(device_node_ptr.obj_head, disconnect);
				}
			}
			device_node_ptr = device_node_ptr.next;
		}
		return 0;
	}

	/**
	 * Repeatedly deletes the head object of the head device and re-reads m_device_head; the loop
	 * ends only when DeleteObj has unlinked every device, which happens when a device's last
	 * object is removed.
	 */
	public static long DeleteObjAll()
	{
		Device_Node_Tag device_node_ptr = m_device_head;
		while (device_node_ptr  != null)
		{
			DeleteObj(device_node_ptr.obj_head, true);
			device_node_ptr = m_device_head;
		}
		return 0;

	}


	/**
	 * Unlinks one object; when its device becomes empty, the device's parent entry is removed from
	 * its graph node and the device node is unlinked. If that leaves the graph without parent
	 * entries and disconnect is true, the graph is also disconnected and unlinked. Example: a
	 * graph with one device holding one object loses the object, the entry and the device; with
	 * disconnect=false the graph stays connected and listed. Returns -1 only for a null object.
	 */
	public static long DeleteObj(Obj_Node_Tag obj_node_ptr, boolean disconnect)
	{
		Log.i("MapCtrl","DeleteObj disconnect="+disconnect +" obj_node_ptr="+obj_node_ptr);
		if (obj_node_ptr  == null)
			return -1;

		Device_Node_Tag device_node_ptr = obj_node_ptr.parent_ptr;
		Graph_Node_Tag graph_node_ptr = device_node_ptr.graph_ptr;

		DEL_FROM_LIST(obj_node_ptr, device_node_ptr);

		if (device_node_ptr.obj_head  == null)
		{
			Parent_Node_Tag parent_node_ptr = graph_node_ptr.parent_head;

			if (parent_node_ptr  != null)
			{
				// The search assumes the device has an entry in its graph's parent list, as AddObj
				// creates one together with the device node.
				while (parent_node_ptr.device_ptr != device_node_ptr)
				{
					parent_node_ptr = parent_node_ptr.next;
				}

				DEL_FROM_LIST(parent_node_ptr, graph_node_ptr);

				if (graph_node_ptr.parent_head  == null && disconnect)
				{
					if (graph_node_ptr.connect_state != CONN_OFF)
					{
						graph_node_ptr.connect_state = CONN_OFF;
						if (graph_node_ptr.gc_ptr != null)
						{
							graph_node_ptr.gc_ptr.Disconnect_Device(true);
							graph_node_ptr.gc_ptr = null;
						}
					}
					// Unlinks the graph node only if it is still linked, that is its prev points
					// back to it or it is the head, because an earlier disconnect path may already
					// have removed it.
					if (graph_node_ptr.prev != null ? graph_node_ptr.prev.next == graph_node_ptr : m_graph_head == graph_node_ptr)
						DEL_FROM_LIST(graph_node_ptr);
				}
				DEL_FROM_LIST(device_node_ptr);
			}
		}

		return 0;
	}

	/**
	 * Every active node is torn down and unlinked, including auto-connect ones, unlike
	 * DisconnectDeviceAll; nodes already CONN_OFF stay in the list.
	 */
	public static long DisconnectAllGraph()
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		System.out.printf("DisconnectAllGraph\n");
		while (graph_node_ptr  != null)
		{
			System.out.printf("MapCtrl : Disconnect Device:%s\n",graph_node_ptr.device_name);
			if (graph_node_ptr.connect_state != CONN_OFF)
			{
				graph_node_ptr.connect_state = CONN_OFF;
				
				if(graph_node_ptr.gc_ptr != null)
				{
					graph_node_ptr.gc_ptr.Disconnect_Device(true);
					graph_node_ptr.gc_ptr = null;
				}
				DEL_FROM_LIST(graph_node_ptr);
			}

			graph_node_ptr = graph_node_ptr.next;
		}
		return 1;
	}

	/**
	 * Same as DisconnectAllGraph, except names in list are kept connected; list must not be null.
	 */
	public static long DisconnectAllGraph(ArrayList<String> list)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		System.out.printf("DisconnectAllGraph\n");
		while (graph_node_ptr  != null)
		{
			System.out.printf("MapCtrl : Disconnect Device:%s\n",graph_node_ptr.device_name);
			if ((graph_node_ptr.connect_state != CONN_OFF)&&(!list.contains(graph_node_ptr.device_name)))
			{
				graph_node_ptr.connect_state = CONN_OFF;
				
				if(graph_node_ptr.gc_ptr != null)
				{
					graph_node_ptr.gc_ptr.Disconnect_Device(true);
					graph_node_ptr.gc_ptr = null;
				}
				DEL_FROM_LIST(graph_node_ptr);
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		return 1;
	}

	/**
	 * Stops retries and marks matching CONN_ON or CONN_ING nodes CONN_OFF, but keeps the GraphCtrl
	 * and the list entry, so a later ConnectToDevice reuses that GraphCtrl. Returns 1.
	 */
	public static long DisconnectDeviceGraph(String dev_name)
	{
		Graph_Node_Tag     graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
            if( graph_node_ptr.device_name.equals(dev_name) ){
                if( graph_node_ptr.connect_state==CONN_ON || graph_node_ptr.connect_state==CONN_ING ){
					graph_node_ptr.connect_state = CONN_OFF;
                    if( graph_node_ptr.gc_ptr != null ){
						graph_node_ptr.gc_ptr.netStream.StopRetry();
                    }
                }
            }
			graph_node_ptr=graph_node_ptr.next;
		}

		return 1;
	}

	/**
	 * Returns 1 when the name is found, even if the node is CONN_OFF and no reboot is sent, and -1
	 * for an unknown name.
	 */
	public static long Reboot(String dev)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			if (graph_node_ptr.device_name.equals(dev) )
			{
				if (graph_node_ptr.connect_state != CONN_OFF)
				{
					graph_node_ptr.gc_ptr.Reboot();
				}
				return 1;
			}
			else
			{
				graph_node_ptr = graph_node_ptr.next;
			}
		}
		return -1;
	}

	/**
	 * Always creates and returns a new object; the obj_node_ptr argument is overwritten and not
	 * used. A device seen for the first time gets a device node, a graph node found or created by
	 * name, and a parent entry joining them; a known device only gains the object. Setting state 1
	 * makes the device's cameras count in UpdateChs.
	 */
	public static Obj_Node_Tag AddObj(Obj_Node_Tag obj_node_ptr, String dev_name, short type, short id)
	{
		Log.i("MapCtrl","MapCtrl : AddObj dev_name="+dev_name+" obj_id="+id);
		Device_Node_Tag device_node_ptr = m_device_head;

		while (device_node_ptr  != null)
		{
			if (device_node_ptr.device_name.equals(dev_name))
			{
				break;
			}
			else
			{
				device_node_ptr = device_node_ptr.next;
			}
		}

		if (device_node_ptr  == null)
		{
			device_node_ptr = new Device_Node_Tag();

			device_node_ptr.device_name = dev_name;
			ADD_TO_TAIL(device_node_ptr);
			
			Graph_Node_Tag graph_node_ptr = m_graph_head;
			while (graph_node_ptr  != null)
			{
				if (graph_node_ptr.device_name.equals(dev_name))
				{
					break;
				}
				else
				{
					graph_node_ptr = graph_node_ptr.next;
				}
			}
			if (graph_node_ptr  == null)
			{
				graph_node_ptr=new Graph_Node_Tag();
				graph_node_ptr.connect_state = CONN_OFF;
				graph_node_ptr.device_name = dev_name;
				ADD_TO_TAIL(graph_node_ptr);
			}
			device_node_ptr.graph_ptr = graph_node_ptr;

			Parent_Node_Tag parent_node_ptr=new Parent_Node_Tag();
			parent_node_ptr.device_ptr = device_node_ptr;
			ADD_TO_TAIL(parent_node_ptr, graph_node_ptr);
		}

		obj_node_ptr = new Obj_Node_Tag();

		obj_node_ptr.type = type;
		obj_node_ptr.obj_id = id;
		obj_node_ptr.parent_ptr = device_node_ptr;

		ADD_TO_TAIL(obj_node_ptr, device_node_ptr);

		device_node_ptr.state = 1;

		return obj_node_ptr;
	}

	/**
	 * Only updates the id; channel masks are not recomputed, so callers must run UpdateChs
	 * afterwards for the change to reach the device. Returns -1 for null and 0 otherwise.
	 */
	public static long SetObjId(Obj_Node_Tag obj_node_ptr, short new_id)
	{
		if (obj_node_ptr  == null)
			return -1;

		if (obj_node_ptr.obj_id  == new_id)
			return 0;

		obj_node_ptr.obj_id = new_id;

		if (obj_node_ptr.type  == OBJ_TYPE_CAM)
		{
			System.out.printf("obj_node_ptr.type == CAMERA\n");
		}

		return 0;
	}


	/**
	 * Starts the registry: m_state is set to 1 first so ConnectToDevice accepts connects. The
	 * first pass connects CONN_OFF graphs that own devices and have a name and address; the second
	 * marks every listed device active; the last recomputes channel masks, reconnects CONN_OFF
	 * auto-connect graphs and disconnects non-auto graphs that have no active device. P2P is
	 * initialised at the end. Returns 0.
	 */
	public static long Run(boolean all)
	{
		Device_Node_Tag device_node_ptr = m_device_head;
		m_state = 1;

		while (device_node_ptr  != null)
		{
			Graph_Node_Tag graph_node_ptr = device_node_ptr.graph_ptr;
			if (graph_node_ptr.connect_state == CONN_OFF && graph_node_ptr.device_name.length()!=0 && graph_node_ptr.ip_addr.length()!=0)
			{
				ConnectToDevice(graph_node_ptr.device_name, true,false);
			}
			device_node_ptr = device_node_ptr.next;
		}

		device_node_ptr = m_device_head;
		while (device_node_ptr  != null)
		{
			Graph_Node_Tag graph_node_ptr = device_node_ptr.graph_ptr;
			device_node_ptr.state = 1;
			Parent_Node_Tag parent_node_ptr = graph_node_ptr.parent_head;
			while (parent_node_ptr  != null)
			{
				Device_Node_Tag child_node_ptr = parent_node_ptr.device_ptr;
				Obj_Node_Tag camelet = child_node_ptr.obj_head;
				if (child_node_ptr.state == 1 && child_node_ptr == device_node_ptr)
				{
					while (camelet  != null)
					{
						camelet = camelet.next;
					}
				}
				else if (child_node_ptr.state == 2)
				{
 					while (camelet  != null)
					{
						camelet = camelet.next;
					}
				}
				parent_node_ptr = parent_node_ptr.next;
			}
			device_node_ptr = device_node_ptr.next;
		}
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			UpdateChs(graph_node_ptr);

			// Only graphs with both a name and an address take part; the parent search finds
			// whether any attached device is active.
			if (graph_node_ptr.device_name.length()!=0 && graph_node_ptr.ip_addr.length()!=0)
			{
				Parent_Node_Tag parent_node_ptr = graph_node_ptr.parent_head;
				while (parent_node_ptr  != null)
				{
					if (parent_node_ptr.device_ptr.state == 1)
					{
						break;
					}
					parent_node_ptr = parent_node_ptr.next;
				}

				if (graph_node_ptr.is_auto_connection)
				{
					if( graph_node_ptr.connect_state==CONN_OFF )
						ConnectToDevice(graph_node_ptr.device_name, true,false);
				}
				else
				{
					// This path calls Disconnect_Device(true) but leaves gc_ptr set and the node
					// in the list.
					if( parent_node_ptr  == null && graph_node_ptr.connect_state != CONN_OFF )
					{
						graph_node_ptr.gc_ptr.Disconnect_Device(true);
						graph_node_ptr.connect_state = CONN_OFF;
					}
				}
			}

			graph_node_ptr = graph_node_ptr.next;
		}
		P2PStunClientInit();
		return 0;
	}

	/**
	 * Clears the flag before calling StunClient.exit, both inside the lock, so IsP2PInit reports
	 * false from this point on.
	 */
	public static void P2PStunClientExit(){
		p2p_init_Lock.lock();
		p2p_init = false;
		StunClient.exit();
		p2p_init_Lock.unlock();
	}


	/**
	 * Creates the shared client list only when missing, so existing entries survive a restart,
	 * then initialises the stun client and sets the flag.
	 */
	public static void P2PStunClientInit(){
		p2p_init_Lock.lock();
		if (StunClientP2PList.m_stunClientP2P_list == null)
			StunClientP2PList.m_stunClientP2P_list = new ArrayList<StunClientP2P>();
		StunClient.init();
		p2p_init = true;
		p2p_init_Lock.unlock();
	}

    public static long StartRunning()
	{
        Run(false);

		return 0;
	}

    /**
     * P2P is shut down on every call, even when already stopped; a second call then returns at
     * m_state 0. Each device is set to 0, cameras of the device itself lose their PTZ flag, and
     * cameras of devices still at 1 under the same graph are counted into masks that overwrite the
     * graph fields. Example: a graph with devices A then B ends with B's cameras counted while A
     * is processed, then zero masks when B is processed. Finally non-auto graphs with no active
     * device are disconnected but kept listed. Returns 0.
     */
    public static long StopRunning()
	{
		P2PStunClientExit();
		System.out.printf("MapCtrl : StopRunning\n");
		if (m_state == 0)
		{
			return 0;
		}
		m_state = 0;

		Device_Node_Tag device_node_ptr = m_device_head;
		while (device_node_ptr  != null)
		{
			int live_chs = 0;
			int live_chs32 = 0;
			int playback_chs = 0;
			int playback_chs32 = 0;

			Graph_Node_Tag graph_node_ptr = device_node_ptr.graph_ptr;

			device_node_ptr.state = 0;
			Parent_Node_Tag parent_node_ptr = graph_node_ptr.parent_head;
			while (parent_node_ptr  != null)
			{
				Device_Node_Tag child_node_ptr = parent_node_ptr.device_ptr;
				Obj_Node_Tag camelet = child_node_ptr.obj_head;
				if (child_node_ptr.state == 0 && child_node_ptr == device_node_ptr)
				{
					while (camelet  != null)
					{
						if (camelet.type == OBJ_TYPE_CAM)
						{
							camelet.is_PTZ = false;
						}
						camelet = camelet.next;
					}
				}
				else if (child_node_ptr.state == 1)
				{
					while (camelet  != null)
					{
						if (camelet.type == OBJ_TYPE_CAM)
						{
							if (camelet.is_playback)
							{
								// obj_id 0-31 set a bit in the low mask and 32-63 in the second
								// mask, so obj_id 35 sets bit 3, 0x8, of playback_chs32; ids of 64
								// and above set no bit.
								if (camelet.obj_id < 32)
									playback_chs |= 1 << camelet.obj_id;

								if (camelet.obj_id >= 32 && camelet.obj_id < 64)
									playback_chs32 |= (1 << (camelet.obj_id - 32));
							}
							else
							{
								if (camelet.obj_id < 32)
									live_chs |= 1 << camelet.obj_id;

								if (camelet.obj_id >= 32 && camelet.obj_id < 64)
									live_chs32 |= (1 << (camelet.obj_id - 32));
							}
						}
						camelet = camelet.next;
					}
				}
				parent_node_ptr = parent_node_ptr.next;
			}
			graph_node_ptr.playback_chs = playback_chs;
			graph_node_ptr.live_chs = live_chs;
			graph_node_ptr.playback_chs32 = playback_chs32;
			graph_node_ptr.live_chs32 = live_chs32;
			device_node_ptr = device_node_ptr.next;
		}


		// After the first loop no device is at state 1, so every non-auto graph with a GraphCtrl
		// is disconnected here and left with gc_ptr null.
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while(graph_node_ptr  != null)
		{
			Parent_Node_Tag parent_node_ptr = graph_node_ptr.parent_head;
			while (parent_node_ptr  != null)
			{
				if (parent_node_ptr.device_ptr.state == 1)
				{
					break;
				}
				parent_node_ptr = parent_node_ptr.next;
			}

			if( parent_node_ptr  == null && graph_node_ptr.is_auto_connection == false)
			{
				graph_node_ptr.connect_state = CONN_OFF;
				System.out.printf("MapCtrl : Disconnect  Device %s", graph_node_ptr.device_name);
				if (graph_node_ptr.gc_ptr != null)
				{
					graph_node_ptr.gc_ptr.Disconnect_Device(true);
					graph_node_ptr.gc_ptr = null;
				}
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		return 0;
	}


	/**
	 * Refreshes every node with this name that is not CONN_OFF.
	 */
	public static void UpdateChs(String dev_name)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			if (graph_node_ptr.connect_state != CONN_OFF && graph_node_ptr.device_name.equals(dev_name))
			{
				UpdateChs(graph_node_ptr);
			}

			graph_node_ptr = graph_node_ptr.next;
		}
	}

	/**
	 * Walks all nodes, including CONN_OFF ones; for those, UpdateChs only recomputes the stored
	 * masks and sends nothing.
	 */
	public static void UpdateAllChs()
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			UpdateChs(graph_node_ptr);
			graph_node_ptr = graph_node_ptr.next;
		}
	}


	/**
	 * Rebuilds the graph's four masks from camera objects on active devices (state 1), splitting
	 * them by is_playback. Example: a live camera with obj_id 2 and a playback camera with obj_id
	 * 33 give live_chs 0x4 and playback_chs32 0x2. The masks are stored even for CONN_OFF nodes
	 * and are sent only when the node is active and has a GraphCtrl.
	 */
	public static void UpdateChs(Graph_Node_Tag graph_node_ptr)
	{
		if (graph_node_ptr  == null)
			return;

		Parent_Node_Tag parent_node_ptr = graph_node_ptr.parent_head;

		int live_chs = 0;
		int live_chs32 = 0;
		// The graph fields are zeroed first because the loop only sets bits, so cameras removed
		// since the last call drop out.
		graph_node_ptr.playback_chs = 0;
		graph_node_ptr.live_chs = 0;
		graph_node_ptr.playback_chs32 = 0;
		graph_node_ptr.live_chs32 = 0;

		while (parent_node_ptr  != null)
		{
			Device_Node_Tag device_node_ptr = parent_node_ptr.device_ptr;
			Device_Node_Tag cam_node_ptr;
			if (device_node_ptr.state == 1)
			{
				cam_node_ptr = device_node_ptr;

				Obj_Node_Tag camelet = cam_node_ptr.obj_head;

				while (camelet  != null)
				{
					if (camelet.type == OBJ_TYPE_CAM)
					{
						if (camelet.obj_id < 32)
							live_chs |= 1 << camelet.obj_id;
						if (camelet.obj_id >= 32 && camelet.obj_id < 64)
							live_chs32 |= 1 << ((int)camelet.obj_id - 32);

						if (camelet.is_playback)
						{
							if (camelet.obj_id < 32)
								graph_node_ptr.playback_chs |= 1 << camelet.obj_id;
							if (camelet.obj_id >= 32 && camelet.obj_id < 64)
								graph_node_ptr.playback_chs32 |= 1 << ((int)camelet.obj_id - 32);
						}
						else
						{
							if (camelet.obj_id < 32)
								graph_node_ptr.live_chs |= 1 << camelet.obj_id;
							if (camelet.obj_id >= 32 && camelet.obj_id < 64)
								graph_node_ptr.live_chs32 |= 1 << ((int)camelet.obj_id - 32);
						}
					}
					camelet = camelet.next;
				}
			}
			parent_node_ptr = parent_node_ptr.next;
		}

		if (graph_node_ptr == null || graph_node_ptr.connect_state == CONN_OFF)
			return;

		if( graph_node_ptr.gc_ptr != null )
		{
			// With RTSP in use and supported and not in RTSP playback, channel masks are not sent.
			if((graph_node_ptr.gc_ptr.m_is_rtsp==true) && (graph_node_ptr.gc_ptr.m_is_support_rtsp==true) &&  (graph_node_ptr.gc_ptr.m_is_rtsp_playback==false))
			{
				return;
			}
			// The second and fourth arguments are always 0 here; only the low mask and the 32-63
			// mask are sent.
			graph_node_ptr.gc_ptr.SetLiveChs(graph_node_ptr.live_chs, 0, graph_node_ptr.live_chs32, 0);
			graph_node_ptr.gc_ptr.SetPBChs(graph_node_ptr.playback_chs, 0, graph_node_ptr.playback_chs32, 0);
		}
	}

	/**
	 * Forwards to the first active node with the name; for a dev_type 2 child, the child's
	 * resulting m_is_playback is copied to its parent server graph so SetAudioOutput and
	 * CloseAllAudioOutput pick the matching audio call on the parent. Returns -1 when no active
	 * node has the name.
	 */
	public static long OpenPlayback(String dev_name, _VtOpenPlaybackTag OpenPlayback_param)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			if (graph_node_ptr.connect_state != CONN_OFF)
			{
		    	if (graph_node_ptr.device_name.equals(dev_name))
				{		
			    	Log.i("MapCtrl", "OpenPlayback dev_name="+dev_name +" open_param.lld.ch="+OpenPlayback_param.lld.ch);
		    	    long ret1 = graph_node_ptr.gc_ptr.OpenPlayback(OpenPlayback_param);
					if(graph_node_ptr.dev_type == 2){
						Graph_Node_Tag parent_node_ptr = findParentGraphNode(graph_node_ptr.device_name);
						Log.i("MapCtrl","parent_node_ptr="+parent_node_ptr);
						if(parent_node_ptr!=null){
							parent_node_ptr.gc_ptr.m_is_playback = graph_node_ptr.gc_ptr.m_is_playback;
						}
					}					

					return ret1;
				}
			}

			graph_node_ptr = graph_node_ptr.next;
		}

		return -1;
	}
	
	/**
	 * The timestamp-based variant with the same active-node rule and parent playback-flag copy as
	 * OpenPlayback.
	 */
	public static long OpenPlaybackTs(String dev_name, _VtOpenPlaybackTsTag OpenPlayback_param)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			if (graph_node_ptr.connect_state != CONN_OFF)
			{
		    	if (graph_node_ptr.device_name.equals(dev_name))
				{		
			    	Log.i("MapCtrl", "OpenPlayback dev_name="+dev_name +" open_param.lld.ch="+OpenPlayback_param.lld.ch);
		    	    long ret1 = graph_node_ptr.gc_ptr.OpenPlaybackTs(OpenPlayback_param);
					if(graph_node_ptr.dev_type == 2){
						Graph_Node_Tag parent_node_ptr = findParentGraphNode(graph_node_ptr.device_name);
						Log.i("MapCtrl","parent_node_ptr="+parent_node_ptr);
						if(parent_node_ptr!=null){
							parent_node_ptr.gc_ptr.m_is_playback = graph_node_ptr.gc_ptr.m_is_playback;
						}
					}					

					return ret1;
				}
			}

			graph_node_ptr = graph_node_ptr.next;
		}

		return -1;
	}

	/**
	 * Closes playback on the first active match and copies the child's playback flag to the parent
	 * in the same way; -1 when no active node has the name.
	 */
	public static long ClosePlayback(String dev_name)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			
			if (graph_node_ptr.connect_state != CONN_OFF)
			{
				
				if (graph_node_ptr.device_name.equals(dev_name))
				{
					long ret=graph_node_ptr.gc_ptr.ClosePlayback();
					
					if(graph_node_ptr.dev_type == 2){
						Graph_Node_Tag parent_node_ptr = findParentGraphNode(graph_node_ptr.device_name);
						if(parent_node_ptr!=null){
							parent_node_ptr.gc_ptr.m_is_playback = graph_node_ptr.gc_ptr.m_is_playback;
						}
					}					
					
					return ret;
				}
			}

			graph_node_ptr = graph_node_ptr.next;
		}

		return -1;
	}

	/**
	 * playbackLastCmd is updated only when an active node is found, just before the command is
	 * forwarded; the long command is cast to int.
	 */
	public static long SetPlaybackCmd(String dev_name,long cmd, short param1, short param2)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			if (graph_node_ptr.connect_state != CONN_OFF)
			{
				if (graph_node_ptr.device_name.equals(dev_name))
				{
					playbackLastCmd = cmd;
					return graph_node_ptr.gc_ptr.SetPlaybackCmd((int)cmd,param1,param2);
				}
			}

			graph_node_ptr = graph_node_ptr.next;
		}

		return -1;
	}

	/**
	 * Builds playback parameters from entry index of the node's event-log handle and opens it; the
	 * node must exist, and the handle must hold an event page with index below its readNumber, or
	 * -1 is returned. A CONN_OFF node also gives -1.
	 */
	public static long PlaybackOpenByEvent(String dev_name, short index)
	{
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		_VtOpenPlaybackTag OpenPlayback_param = new _VtOpenPlaybackTag();
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name .equals( dev_name ) )
			{
				break;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		if( graph_node_ptr.connect_state==CONN_OFF )
		{
			return -1;
		}
		VtAckGetLogTag2 event_log_handle = graph_node_ptr.event_log_handle;

		if( event_log_handle != null )
			System.out.printf( "==== ptr.isEvent : %s \t ptr.readNumber : %d \n",event_log_handle.isEvent,
					event_log_handle.readNumber);
		if( event_log_handle != null && event_log_handle.isEvent && index < event_log_handle.readNumber )
		{
			System.out.println("Inn if((ptr != null) && ptr.isEvent && index < ptr.readNumber )");
			OpenPlayback_param.lld.time = event_log_handle.data.logListData[index].time;
			OpenPlayback_param.lld.node_id = event_log_handle.data.logListData[index].node_id;
			OpenPlayback_param.lld.ch = event_log_handle.data.logListData[index].ch;

			OpenPlayback_param.lld.event_type = event_log_handle.data.logListData[index].event_type;

			OpenPlayback_param.lld.source_id = event_log_handle.data.logListData[index].source_id;

			OpenPlayback_param.lld.hdd_id = event_log_handle.data.logListData[index].hdd_id;
			OpenPlayback_param.lld.prealarm_time = event_log_handle.data.logListData[index].prealarm_time;
			OpenPlayback_param.lld.with_log = event_log_handle.data.logListData[index].with_log;
			OpenPlayback_param.lld.reserved = event_log_handle.data.logListData[index].reserved;
			// The top bit is set on the copied event type, so type 4 is sent as 0x84.
			OpenPlayback_param.lld.event_type = (byte)(OpenPlayback_param.lld.event_type | 0x80);
			return OpenPlayback(dev_name,OpenPlayback_param);
		}
		return -1;
	}

	/**
	 * Converts the calendar values to the struct tm convention, years counted from 1900 and months
	 * from 0, so month 1 becomes 0. chs=0x00030005 gives lld.ch=5 and lld.chs_hi=3, and the low 32
	 * bits of chs32 go to chs32_hi.
	 */
	public static long PlaybackOpenByTime(String dev_name, long chs, long chs32, byte event_type, short year, short mon, short day,
											  short hour, short min, short sec, int source_id)
										   
	{

		_VtOpenPlaybackTsTag OpenPlayback_param = new _VtOpenPlaybackTsTag();
		OpenPlayback_param.tm_play.tm_year = year - 1900;
		OpenPlayback_param.tm_play.tm_mon = mon - 1;
		OpenPlayback_param.tm_play.tm_mday = day;
		OpenPlayback_param.tm_play.tm_hour = hour;
		OpenPlayback_param.tm_play.tm_min = min;
		OpenPlayback_param.tm_play.tm_sec = sec;
		OpenPlayback_param.lld.ch = (short)(chs & 0xFFFF);
		OpenPlayback_param.lld.event_type = event_type;
		OpenPlayback_param.lld.chs_hi =(short) ((chs >> 16)&0xFFFF);
		OpenPlayback_param.lld.source_id = (byte)source_id;
		OpenPlayback_param.lld.chs32_hi = (int)(chs32 & 0xFFFFFFFFL);
		Log.e("MapCtrl", "[PlaybackOpenByTime] "
				+"chs=0x"+Long.toHexString(chs)
				+" chs32="+Long.toHexString(chs32)
				+" lld.ch="+OpenPlayback_param.lld.ch 
				+" lld.chs_hi="+OpenPlayback_param.lld.chs_hi
				+" lld.chs32_hi=0x"+Integer.toHexString(OpenPlayback_param.lld.chs32_hi));
		
		// A checksum is filled in only when the upper channel word is used; otherwise the field
		// keeps its default.
		if(OpenPlayback_param.lld.chs32_hi!=0)
		{
			OpenPlayback_param.lld.checksum = OpenPlayback_Checksum(OpenPlayback_param);
		}

		return OpenPlaybackTs(dev_name,OpenPlayback_param);
	}

	/**
	 * Serialises the lld fields into a zeroed buffer of sizeof(lld) in the order time, chs32_hi,
	 * ch, event_type, source_id, hdd_id, checksum, chs_hi, then returns 0x100 minus the byte sum,
	 * so the sum of all bytes plus the result is 0 modulo 256. Example: a byte sum of 0x37 gives
	 * 0xC9. The current checksum field is part of the sum.
	 */
	public static byte OpenPlayback_Checksum(_VtOpenPlaybackTsTag OpenPlayback_param)
	{
		byte sum = 0;
		int size;
		int tmp;
		size = Sizeof.sizeof(OpenPlayback_param.lld);
		byte [] buf = new byte[size] ;
		
		System.arraycopy(Converter.Int2ByteLH(OpenPlayback_param.lld.time), 0, buf, 0, Sizeof.sizeof(OpenPlayback_param.lld.time));
		tmp = Sizeof.sizeof(OpenPlayback_param.lld.time);
		
		System.arraycopy(Converter.Int2ByteLH(OpenPlayback_param.lld.chs32_hi), 0, buf, tmp, Sizeof.sizeof(OpenPlayback_param.lld.chs32_hi));
		tmp += Sizeof.sizeof(OpenPlayback_param.lld.chs32_hi);
		
		System.arraycopy(Converter.Short2ByteLH(OpenPlayback_param.lld.ch), 0, buf, tmp, Sizeof.sizeof(OpenPlayback_param.lld.ch));
		tmp += Sizeof.sizeof(OpenPlayback_param.lld.ch);
		
		buf[tmp] = (byte)(OpenPlayback_param.lld.event_type);
		tmp += Sizeof.sizeof(OpenPlayback_param.lld.event_type);
		
		buf[tmp] = (byte)(OpenPlayback_param.lld.source_id);
		tmp += Sizeof.sizeof(OpenPlayback_param.lld.source_id);
		
		buf[tmp] = (byte)(OpenPlayback_param.lld.hdd_id);
		tmp += Sizeof.sizeof(OpenPlayback_param.lld.hdd_id);
		
		buf[tmp] = (byte)(OpenPlayback_param.lld.checksum);
		tmp += Sizeof.sizeof(OpenPlayback_param.lld.checksum);
		
		System.arraycopy(Converter.Short2ByteLH(OpenPlayback_param.lld.chs_hi), 0, buf, tmp, Sizeof.sizeof(OpenPlayback_param.lld.chs_hi));
		tmp += Sizeof.sizeof(OpenPlayback_param.lld.chs_hi);

		// The helper returns the sum as a signed byte value; for a sum byte of 0xC9 it returns
		// -55, and (byte)(0x100+55) is 0x37, so the modulo-256 complement still holds.
		sum = (byte)(0x0100 - OpenPlayback_Byte_Checksum(buf,size));
		
		return sum;
	}

	/**
	 * Returns the GraphCtrl value only for a CONN_ON node; the first node with the name decides,
	 * and any other case gives -1.
	 */
	public static long getDeviceTimeInfo(String dev_name)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while(graph_node_ptr  != null)
		{
			if( graph_node_ptr.device_name.equals(dev_name) ){
				if( graph_node_ptr.connect_state == CONN_ON ){
					return graph_node_ptr.gc_ptr.getDeviceTimeInfo();
				}
				break;
			}
			graph_node_ptr=graph_node_ptr.next;
		}

		return -1;
	}


	/**
	 * Prepares a backup request: event type 15, the client number as source id, and chs split into
	 * bits 0-15, 16-31 and 32-63. Example: chs=0x100000002 gives ch=2, chs_hi=0, chs32_hi=1, so a
	 * checksum is added.
	 */
	public static long setBackupCmdParam(String dev_name, my_tm backup_tm, int type, long chs, int clientnumber) {

		_VtOpenPlaybackTsTag open_param = new _VtOpenPlaybackTsTag();
		open_param.tm_play = backup_tm;
		open_param.lld.event_type = 15;//0x0f;
		open_param.lld.source_id = (byte)clientnumber;
		open_param.lld.ch = (short)(0xFFFF & chs);
		open_param.lld.chs_hi = (short)((0xFFFF) & (chs >> 16));
		open_param.lld.source_id = (byte)clientnumber;
		open_param.lld.chs32_hi = (int)((chs >> 32 )& 0xFFFFFFFFL);

		if (open_param.lld.chs32_hi != 0) {
			open_param.lld.checksum = OpenPlayback_Checksum(open_param);
		}

		return openBackup(dev_name, open_param, type);
	}

	/**
	 * Forwards to the first active node with the name and, for a dev_type 2 child, copies its
	 * playback flag to the parent server graph; -1 when no active node has the name.
	 */
	public static long openBackup(String dev_name, _VtOpenPlaybackTsTag open_param, int streamtype) {
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr != null) {

			if (graph_node_ptr.connect_state != CONN_OFF) {
				if (graph_node_ptr.device_name.equals(dev_name)) {
					long ret = graph_node_ptr.gc_ptr.openBackup(dev_name, open_param, streamtype);

					if(graph_node_ptr.dev_type == 2){
						Graph_Node_Tag parent_node_ptr = findParentGraphNode(graph_node_ptr.device_name);
						Log.i("MapCtrl","parent_node_ptr="+parent_node_ptr);
						if(parent_node_ptr!=null){
							parent_node_ptr.gc_ptr.m_is_playback = graph_node_ptr.gc_ptr.m_is_playback;
						}
					}

					return ret;
				}
			}

			graph_node_ptr = graph_node_ptr.next;
		}
		return -1;
	}

	/**
	 * Adds bytes with byte arithmetic, so the sum wraps modulo 256 and is returned as a signed
	 * value from -128 to 127.
	 */
	public static int OpenPlayback_Byte_Checksum(byte [] buf, int size)
	{
		byte sum = 0;
		for(int i=0; i<size; i++)
		{
			sum += buf[i];
		}
		return sum;
	}

	/**
	 * Only camera objects accept the flag; the masks are not rebuilt here, so UpdateChs must
	 * follow for the device to see the change. Returns -1 otherwise.
	 */
	public static long SetObjPlayback(Obj_Node_Tag obj_node_ptr, boolean is_playback)
	{
		if (obj_node_ptr != null && obj_node_ptr.type == OBJ_TYPE_CAM)
		{
			obj_node_ptr.is_playback = is_playback;
			return 0;
		}

		return -1;
	}

	/**
	 * Toggles microphone broadcast on the first active node with the name. The capture flag and
	 * the node's can_play_remote_audio are set before the device answers, and stay set if it
	 * fails. Only a return of 1 touches the recorder: it is created and started when neither
	 * encoder nor recorder exists, which prevents a second recorder, and stopped when turning off.
	 * Returns 1 on success and -1 otherwise.
	 */
	public static long SetAudioInput(String dev_name,boolean is_on)
	{
		Log.i("AudioINTest", "===== SetAudioInput()  =====dev_name=" + dev_name + " is_on=" + is_on);
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		long returnValue;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.connect_state!=CONN_OFF && graph_node_ptr.device_name.equals(dev_name))
			{
				m_is_capturing_audio=is_on;
				graph_node_ptr.can_play_remote_audio=is_on;
				returnValue = graph_node_ptr.gc_ptr.AudioBroadcast(is_on);
				if(returnValue == 1)
				{
					System.out.println("returnValue == Config_H.NOERROR ");
					if(is_on)
					{
						if(Audio_Struct.m_encoder == null && Audio_Struct.m_recorder==null) {
							Audio_Struct.AudioThread_Rec_Init();
							Audio_Struct.AudioThread_Rec_Start();
						}
					}
					else
					{
						 Audio_Struct.AudioThread_Rec_Stop();
						 Log.i("AudioINTest", "===== Stop : SendSoundToServer =====");
					}
					return 1;
				}
				else{
					System.out.println("!(returnValue == Config_H.NOERROR) ");
					return -1;
				}
			}
			graph_node_ptr=graph_node_ptr.next;
		}

		return -1;
	}

	/**
	 * Maps the channel to one bit in a 64-bit pair: channel 3 gives a=8, b=0; channel 40 gives
	 * a=0, b=1<<8=256. Turning output off sends zeros. The live or playback audio call is chosen
	 * from the GraphCtrl's m_is_playback, and a dev_type 2 child first sets the same mask on its
	 * parent server graph. Returns the child's result, or -1 when the node is missing, CONN_OFF or
	 * has no GraphCtrl.
	 */
	public static long SetAudioOutput(boolean is_output,String dev_name,int ch)
	{

		int a = 0;
		int b = 0;
		if (ch < 32)
			a = 1 << ch;
		if (ch >= 32 && ch < 64)
			b = 1 << ((int)ch - 32);

		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name .equals( dev_name ) )
			{
				if( graph_node_ptr.connect_state!=CONN_OFF )
				{
					if (is_output == false)
					{
						a = 0;
						b = 0;
					}
					else
					{
						b = (is_output == true) ? b : 0;
					}

					if(graph_node_ptr.dev_type == 2){
						Graph_Node_Tag parent_node_ptr = findParentGraphNode(graph_node_ptr.device_name);
						if(parent_node_ptr!=null && graph_node_ptr.gc_ptr!=null){
							if( graph_node_ptr.gc_ptr.m_is_playback ){
								parent_node_ptr.gc_ptr.SetPBAudio(a, b);
							}else{
								parent_node_ptr.gc_ptr.SetLiveAudio(a, b);
							}
						}
					}

					if( graph_node_ptr.gc_ptr!=null )
					{
						if( graph_node_ptr.gc_ptr.m_is_playback )
						{
							return graph_node_ptr.gc_ptr.SetPBAudio(a, b);
						}
						else
						{
							return graph_node_ptr.gc_ptr.SetLiveAudio(a, b);
						}
					}

					return -1;
				}
				else
				{
					return -1;
				}
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		return -1;
	}
	/**
	 * Sends zero audio masks to every active node, and to the parent of each dev_type 2 child,
	 * using the playback or live call that matches each GraphCtrl's current mode.
	 */
	public static void CloseAllAudioOutput()
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr != null)
		{
			if (graph_node_ptr.connect_state != CONN_OFF)
			{
				if(graph_node_ptr.dev_type == 2){
					Graph_Node_Tag parent_node_ptr = findParentGraphNode(graph_node_ptr.device_name);
					if(parent_node_ptr!=null && graph_node_ptr.gc_ptr!=null){
						if( graph_node_ptr.gc_ptr.m_is_playback ){
							parent_node_ptr.gc_ptr.SetPBAudio(0, 0);
						}else{
							parent_node_ptr.gc_ptr.SetLiveAudio(0, 0);
						}
					}
				}

				if(graph_node_ptr.gc_ptr!=null)
				{
					if(graph_node_ptr.gc_ptr.m_is_playback)
					{
						graph_node_ptr.gc_ptr.SetPBAudio(0, 0);
					}
					else
					{
						graph_node_ptr.gc_ptr.SetLiveAudio(0, 0);
					}
				}
			}
			graph_node_ptr = graph_node_ptr.next;
		}

	}

	/**
	 * Returns the system info from the first active node with the name, or null when there is
	 * none; GetSysLog and GetEventLog depend on this result.
	 */
	public static _SystemInfo2_ GetDeviceInfo(String dev_name)
	{
		System.out.println("=============== GetDeviceInfo() =============");
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			if (graph_node_ptr.connect_state != CONN_OFF)
			{
				if (graph_node_ptr.device_name.equals(dev_name))
				{				
					System.out.printf("GetDeviceInfo return\n");
					return graph_node_ptr.gc_ptr.getSysInfo(true);
				}
			}
		
			graph_node_ptr = graph_node_ptr.next;
		}
		
		return null;
	}
	
	/**
	 * Sends the log request only when the first node with the name is CONN_ON; otherwise -1.
	 */
	public static long GetLog(String dev_name, VtGetLog2Tag log2, VtAckGetLogTag2 ackLog2)
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		System.out.println("=============== MapCtrl GetLog() =============");
		while (graph_node_ptr  != null)
		{
			if (dev_name.equals(graph_node_ptr.device_name))
			{
				if (graph_node_ptr.connect_state == CONN_ON)
				{
					return graph_node_ptr.gc_ptr.GetLog(log2, ackLog2);
				}
				else
				{
					break;
				}
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		return -1;
	}
	
	/**
	 * Fetches a page of system log into a reply handle. The caller's handle is reused only when it
	 * is the node's current sys_log_handle and the request is not larger than its readNumber;
	 * otherwise a new handle replaces it on the node. The cap is 100 entries for software version
	 * 0; otherwise it is (16384 - (header size - 1)) / entry size, so a 20-byte header and 12-byte
	 * entries would give 16365/12 = 1363. flags 0x8001 means reset with action 1.
	 */
	public static long GetSysLog(VtAckGetLogTag2 ptr, String dev_name,int number, long flags)
	{
		VtGetLog2Tag	log2;
		VtAckGetLogTag2 ackPtr=null;
		int				readLimit;
		Log.i("EventLOG","=========GetSysLog()==========");
		_SystemInfo2_	info =GetDeviceInfo(dev_name);
		_SystemInfo2_	sysinfo=new _SystemInfo2_();
		if(info!=null)
		{
			// The device info is copied field by field into a local object; only nSWVersion is
			// read afterwards, to choose the limit.
			System.arraycopy(info.cModel, 0, sysinfo.cModel, 0, 20);
			System.arraycopy(info.cSerial, 0, sysinfo.cSerial, 0, 30);
			sysinfo.nHWVersion = info.nHWVersion;
			sysinfo.nSWVersion = info.nSWVersion;
			sysinfo.byNumOfCameras = info.byNumOfCameras;
			sysinfo.byNumOfAudios = info.byNumOfAudios;
			sysinfo.byNumOfAIs = info.byNumOfAIs;
			sysinfo.byNumOfAOs = info.byNumOfAOs;
			sysinfo.byNumOfEncoders = info.byNumOfEncoders;
			sysinfo.byNumOfDecoders = info.byNumOfDecoders;
			sysinfo.nTVSystem = info.nTVSystem;
			sysinfo.custCode = info.custCode;
			sysinfo.nCustCode2 = info.nCustCode2;
			sysinfo.nHWVersion2 = info.nHWVersion2;
			sysinfo.nSWVersion2 = info.nSWVersion2;
			sysinfo.dwAddFields = info.dwAddFields;
			sysinfo.wAIExsEnable = info.wAIExsEnable;
			sysinfo.dwAddFields2 = info.dwAddFields2;
			System.arraycopy(info.reserved2, 0, sysinfo.reserved2, 0, 50);
		}
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr != null)
		{
			if (graph_node_ptr.device_name.equals(dev_name))
			{
				if (graph_node_ptr.sys_log_handle!=null && graph_node_ptr.sys_log_handle==ptr)
				{
					if(number > ptr.readNumber )
					{
						System.out.println("(number > ackPtr.readNumber)");
						ptr=null;
					}
				}
				else
					ptr=null;

				if (ptr == null)
				{
					ackPtr = new VtAckGetLogTag2();
					graph_node_ptr.sys_log_handle = ackPtr;
				}
				else
				{
					ackPtr = ptr;

				}					
				break;
			}
			graph_node_ptr = graph_node_ptr.next;
		}

		if (sysinfo.nSWVersion  == 0)
		{
			readLimit= 100;
		}
		else
		{
			readLimit= (16384 - (Sizeof.sizeof(LogHeadTag_GetSize_Ptr) - 1)) /(Sizeof.sizeof(Log_GetSize_Ptr));

		}
		
		// No handle is set up when no node has the name, so the request is not sent and -1 is
		// returned.
		if(ackPtr!=null)
		{
			log2 = new VtGetLog2Tag();
			log2.isEvent = false;

			log2.isReset = (flags & 0x8000)>0?true:false;
			log2.actType = (int)(flags & 0x7FFF);
			log2.readNumber = (number > readLimit) ? readLimit : number;
			log2.srcId = 0;
			log2.eventType = 0;
			return GetLog(dev_name,log2,ackPtr);
		}
		return -1;
	}

	/**
	 * Maps the UI request type to log flags: 0 sends 0x8001 (32769), 1 sends 1, 2 sends 4 and 3
	 * sends 2; other types send nothing. The return value is the readNumber of the handle stored
	 * on the node after the call, which may be a new handle; 0 when the node is missing or not
	 * CONN_ON.
	 */
	public  static long GetSystemLog_init(String dev_name,int type)
	{
		Log.i("GetEventLOG","GetSystemLog_init()");
		Graph_Node_Tag       graph_node_ptr;
		graph_node_ptr=m_graph_head;

		while( graph_node_ptr!=null )
		{
			if( graph_node_ptr.device_name.equals(dev_name) )
			{
				break;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		if( (graph_node_ptr==null) ||  (graph_node_ptr.connect_state != CONN_ON))
		{
			System.out.println("if ((graph_node_ptr == null) ||  graph_node_ptr.connect_state != CONN_ON)  ==> return 0;");
			return 0;
		}

		// bit 0x8000 requests a reset, the low bits give the read direction
		switch(type)
		{
			case 0:
				GetSysLog(graph_node_ptr.sys_log_handle,dev_name,READ_SYS_LOG_ONCE_READ_NUMBER,32769L);
				break;
			case 1:
				GetSysLog(graph_node_ptr.sys_log_handle, dev_name, READ_SYS_LOG_ONCE_READ_NUMBER, 1L);
				break;
			case 2:
				GetSysLog(graph_node_ptr.sys_log_handle, dev_name, READ_SYS_LOG_ONCE_READ_NUMBER, 4L);
				break;
			case 3:
				GetSysLog(graph_node_ptr.sys_log_handle, dev_name, READ_SYS_LOG_ONCE_READ_NUMBER, 2L);
				break;
			default:
				break;
		}
		return graph_node_ptr.sys_log_handle.readNumber;
	}

	/**
	 * Same type-to-flags mapping as GetSystemLog_init for the event log, with srcId -1 and the
	 * given event type; returns the readNumber of the node's event handle, or 0 when the node is
	 * missing or not CONN_ON.
	 */
	public  static long GetEventLog_init(String dev_name, int eventType, int type)
	{

		Log.i("GetEventLOG","GetEventLog_init()");
		Graph_Node_Tag       graph_node_ptr;
		graph_node_ptr=m_graph_head;
		while( graph_node_ptr!=null )
		{
			if( graph_node_ptr.device_name.equals(dev_name) )
			{
				break;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		if(graph_node_ptr == null || graph_node_ptr.connect_state != CONN_ON)
		{
			return 0;
		}
		switch(type)
		{
			case 0:
				GetEventLog(graph_node_ptr.event_log_handle,dev_name,eventType,-1,READ_EVENT_LOG_ONCE_READ_NUMBER,32769L);
				break;
			case 1:
				GetEventLog(graph_node_ptr.event_log_handle ,dev_name,eventType,-1,READ_EVENT_LOG_ONCE_READ_NUMBER,1L);
				break;
			case 2:
				GetEventLog(graph_node_ptr.event_log_handle, dev_name,eventType, -1, READ_EVENT_LOG_ONCE_READ_NUMBER, 4L);
				break;
			case 3:
				GetEventLog(graph_node_ptr.event_log_handle ,dev_name,eventType, -1, READ_EVENT_LOG_ONCE_READ_NUMBER, 2L);
				break;
			default:
				break;
		}
		return graph_node_ptr.event_log_handle.readNumber;
	}


	
	/**
	 * Fetches a page of event log. The handle rule matches GetSysLog: reuse only the node's
	 * current event handle when number fits its readNumber, else store a new one. It returns -1
	 * when device info is unavailable. The limit is 100 for software version 0, else (16383 -
	 * header size) / entry size, one byte tighter than the system-log formula. srcId -1 yields
	 * srcId -1 and srcId_hi (-1>>32)&0xFFFFFFFF, also -1 as an int.
	 */
	static long GetEventLog(VtAckGetLogTag2 ptr, String dev_name, long eventType, long srcId, int number, long flags)
	{
		 Log.i("GetEventLOG","=============GetEventLog()=============");
		VtGetLog2Tag	log2;
		VtAckGetLogTag2 ackPtr=null;
		int				readLimit;

		_SystemInfo2_	info =GetDeviceInfo(dev_name);

		 Log.i("GetEventLOG","===GetDeviceInfo() OK===");
		
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals(dev_name) )
			{
				if( graph_node_ptr.event_log_handle!=null )
				{
					if(graph_node_ptr.event_log_handle==ptr && number<=ptr.readNumber )
					{

					}
					else
					{
						ptr=null;
					}
				}
				else
				{
					ptr=null;
				}
				if( ptr==null )
				{
					ackPtr=new VtAckGetLogTag2();
					graph_node_ptr.event_log_handle=ackPtr;
				}
				else
				{
					ackPtr = ptr;
				}
				break;
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		if( info != null )
		{
			if( info.nSWVersion==0 )
			{
				readLimit = 100;
			}
			else
			{
				readLimit = (int)((16384 - 1) - (int)Sizeof.sizeof( VtAckGetLogHead )) / (int)Sizeof.sizeof( Log_List_Data );
			}
		}
		else
		{
			return -1;
		}
		if(ackPtr != null && info!=null )
		{
			log2 = new VtGetLog2Tag();

			log2.isEvent = true;
			log2.isReset = ((flags & 0x8000) >= 1 ? true : false);
			log2.actType = (int)(flags & 0x7FFF);
			log2.readNumber = (number > readLimit) ? readLimit : number;
			log2.srcId = (int)srcId;
			// Only the low byte of the event type is sent.
			log2.eventType = (byte)(eventType & 0xFF);
			log2.alarm_srcId = -1;
			log2.srcId_hi=(int)((srcId >>32)& 0xFFFFFFFFL);
			log2.alarm_srcId_hi = -1;
			System.out.printf("get_log.eventType %x\n", log2.eventType);
			System.out.println("============= GetEventLog() return GetLog(dev_name, get_log, ackPtr); =========================");
			return GetLog(dev_name, log2, ackPtr);
		}
		return -1;
	}
	
	/**
	 * Turns one system-log entry into display text from string resources; an empty string comes
	 * back for an event handle, an index past readNumber, or an unlisted type. Ranged types index
	 * AuthPtr.data by their offset and decode a 15-byte user name in dvr_charset, so type 41 names
	 * user slot 2 and type 10 shows disk 4.
	 */
	public static String SysLogType(VtAckGetLogTag2 ptr, short index,Auth_Tag AuthPtr,String dvr_charset)
	{
		String returnString="";
		if (ptr != null && !ptr.isEvent && index < ptr.readNumber)
		{
			int type = ptr.data.sysLog[index].Type;
			int reserver = ptr.data.sysLog[index].reserved;
			System.out.printf("now Type %d\n", type);
			
			 switch(type){
				 case 0:
					 returnString=ActivityCommonAction.getResString( R.string.TYPE_NORMAL_HDDS_ARE_FULL );
				 break;
			 case 1:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_ALARM_HDDS_ARE_FULL );
				 break;
			 case 2:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_POWER_ON );
				 break;
			 case 3:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_POWER_OFF );
				 break;
			 case 180:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_WRITE_SD_FAILED );
				 break;
			 case 181:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_SD_BUSY );
				 break;
			 case 182:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_WRITE_USB_FAILED );
				 break ;
			 case 183:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_USB_BUSY );
				 break;
			 case 184:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_ALARM_SET );
				 break;
			 case 185:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_ALARM_UNSET );
				 break;
			 case 187:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_PANIC_SET );
				 break;
			 case 93:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_FTP_CONNECT_FAILED );
				 break;
			 case 94:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_FTP_USER_ERROR );
				 break;
			 case 95:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_FTP_TRANSMISSION_FAILED );
				 break;
			 case 96:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_FTP_BUSY );
				 break;
			 case 4:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_EMAIL_ERROR );
				 break;
			 case 179:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_SMS_ERROR );
				 break;
			 case 188:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_AUTO_FORMAT );
				 break;
			 case 189:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_AUTO_FORMAT_FAIL );
				 break;
			 case 190:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_PUSH_ALARM_ERROR );
				 break;
			 case 153:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_BACKUP_GUEST );
				 break;
			 case 6:
				 returnString=ActivityCommonAction.getResString( R.string.TYPE_FAN_ERROR );
				 break;

				default:
			 {
				 // ranged types carry the user slot (or disk number) in their offset from the range start
				 if(type >= 7 && type <= 38)
				 {
					 returnString = String.format(ActivityCommonAction.getResString(R.string.TYPE_HDD_FAILED), type - 6);
					 
				 }
				 else if(type >= 39 &&type <= 56)
				 {	 
					 returnString = String.format(ActivityCommonAction.getResString(R.string.TYPE_LOGIN), Converter.convertByteArrayToString(AuthPtr.data[type - 39].username, 15, dvr_charset));
				 }
				 else if(type >= 97 &&type <= 114)
				 {	 
					 returnString =String.format(ActivityCommonAction.getResString(R.string.TYPE_LOGOUT),Converter.convertByteArrayToString(AuthPtr.data[type - 97].username, 15, dvr_charset));
				 }
				 else if(type >= 57 &&type <= 74)
				 {	 
					 returnString =String.format(ActivityCommonAction.getResString(R.string.TYPE_REMOTE_LOGIN),Converter.convertByteArrayToString(AuthPtr.data[type - 57].username, 15, dvr_charset));
				 }
				 else if(type >= 75 &&type <= 92)
				 {	 
					 returnString =String.format(ActivityCommonAction.getResString(R.string.TYPE_REMOTE_LOGOUT),Converter.convertByteArrayToString(AuthPtr.data[type - 75].username, 15, dvr_charset));
				 }
				 else if(type == 115)
				 {
					 // Type 115 yields text only when the sub-type in bits 12-15 of reserved is 0;
					 // otherwise the string stays empty.
					 if(Sub_Type(reserver)==0)
							returnString = String.format(ActivityCommonAction.getResString(R.string.TYPE_SETUP)+":%s",ActivityCommonAction.getResString(R.string.TYPE_GUEST));
				 }
				 else if(type  >= 116 && type  <= 133)
				 {
					 long subType = Sub_Type(reserver);
					 long subData = Sub_Data(reserver);
					 
					 // Sub-types 1 and 2 add a one-based number from the low 12 bits, so reserved
					 // 0x1003 gives the format text with -04; other sub-types fall back to the
					 // setup text.
					 if(subType == 1)
					 {					 
						 returnString = String.format(ActivityCommonAction.getResString(R.string.TYPE_FORMAT)+"-%02d:%s",subData+1,Converter.convertByteArrayToString(AuthPtr.data[type - 116].username, 15, dvr_charset));
					 }
					 else if(subType == 2)
					 {
						 returnString = String.format(ActivityCommonAction.getResString(R.string.TYPE_CLEAR)+"-%02d:%s",subData+1,Converter.convertByteArrayToString(AuthPtr.data[type - 116].username, 15, dvr_charset));
					 }
					 else
						 returnString = String.format(ActivityCommonAction.getResString(R.string.TYPE_SETUP)+":%s",Converter.convertByteArrayToString(AuthPtr.data[type - 116].username, 15, dvr_charset));
				 }
				 else if(type >= 134 && type <= 151)
				 {
					 returnString = String.format(ActivityCommonAction.getResString(R.string.TYPE_REMOTE_SETUP)+":%s",Converter.convertByteArrayToString(AuthPtr.data[type - 134].username, 15, dvr_charset));
				 }
				 else if(type == 152)
				 {
					 // reserved 12345 formats as 01.23, from 12345/10000 and (12345%10000)/100.
					 returnString = String.format(ActivityCommonAction.getResString(R.string.TYPE_UPGRADE) + ":%02d.%02d", reserver / 10000, reserver % 10000 / 100);
				 }
				 else if (type == 175)
				 {
					 // Type 175 multiplies by 100 first, so reserved 123 becomes 12300 and also
					 // formats as 01.23.
					 returnString = String.format(ActivityCommonAction.getResString(R.string.TYPE_UPGRADE) + ":%02d.%02d", reserver * 100 / 10000, reserver * 100 % 10000 / 100);
				 }
				 else if(type >= 154 && type <= 171)
				 {
					 returnString = String.format(ActivityCommonAction.getResString( R.string.TYPE_BACKUP)+":%s",Converter.convertByteArrayToString(AuthPtr.data[type - 154].username, 15, dvr_charset));
				 }
				 else if(type == 174 || (type >= 176 && type <= 178))
				 {
					 // Type 174 is number 1 and types 176-178 are 2-4, from type minus 174.
					 int raid_num =(type==174)? 1: type-174;
					 returnString = String.format(ActivityCommonAction.getResString(R.string.TYPE_RAID_FAILED), raid_num, ptr.data.sysLog[index].reserved);
				 }
				 else if(type == 186)
				 {
					 // high byte: channel, low byte: length of the gap in 2-minute units
					 int ch_no = (int)reserver >> 8;
					 // A gap of 0 units is shown as 1 minute; 45 units give 90 minutes, shown as
					 // 1.5 hours because (90%60)/6 = 5, and 30 units give 60 minutes, shown as 1
					 // hour.
					 int no_record_time = (int)(reserver & 0xFF)*2 > 1 ? (int)(reserver & 0xFF)*2 : 1;
					 String no_record_time_text = "";
					 if(no_record_time < 60)
						 no_record_time_text = String.format("%d "+ ActivityCommonAction.getResString( R.string.MINUTE), no_record_time);
					 else
					 {
						 int half_hour = (no_record_time % 60)/6;
						 if(half_hour > 0)
							 no_record_time_text = String.format("%d.%d "+ ActivityCommonAction.getResString( R.string.HOUR), no_record_time / 60, half_hour);
						 else
							 no_record_time_text = String.format("%d "+ ActivityCommonAction.getResString( R.string.HOUR), no_record_time / 60);
					 }
					 returnString = String.format(ActivityCommonAction.getResString(R.string.TYPE_CH_NO_RECORD), ch_no+1, no_record_time_text);
				 }
				 else if(type == 231)
				 {
					 returnString = String.format(ActivityCommonAction.getResString(R.string.TYPE_REMOTE_SETUP)+":%s",ActivityCommonAction.getResString(R.string.TYPE_GUEST));
				 }
			 					
			 }
			 }
			 System.out.printf("returnString %s\n", returnString);
			
		}
		return returnString;
	}

	/**
	 * Log times are in seconds and are scaled to milliseconds, then formatted as yyyy-MM-dd
	 * HH:mm:ss in the given zone; event handles and out-of-range indexes give an empty string.
	 */
	public static String SysLogTime(TimeZone timezone, VtAckGetLogTag2 ptr, short index)
	{
		String returnString="";
		if (ptr != null && !ptr.isEvent && index < ptr.readNumber)
		{
			long timeSecondValue;
			timeSecondValue = ptr.data.sysLog[index].Time *1000L;
			Date date = new Date(timeSecondValue);

			SimpleDateFormat sdf = getSimpleDateFormat(timezone);
			returnString=sdf.format(date);
		}
		return returnString;
	}

	/**
	 * Combines time and type as "time  type", separated by two spaces. The node must exist and
	 * have a GraphCtrl, since the charset and time zone come from it.
	 */
	public static String GetSystemLogByString(String dev_name, int index)
	{
		String resultString="";
		String dvr_charset="";
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			if (graph_node_ptr.device_name.equals(dev_name))
			{
				dvr_charset = graph_node_ptr.gc_ptr.getDVRCharset();
				break;
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		VtAckGetLogTag2 ptr=graph_node_ptr.sys_log_handle;
		if( ptr!=null && index<ptr.readNumber )
		{
			resultString = String.format( "%s  %s", SysLogTime(graph_node_ptr.gc_ptr.getTimeZone(), ptr, (short)index ),  SysLogType( ptr, (short)index, graph_node_ptr.gc_ptr.m_authData,dvr_charset));
		}

 		return resultString;
	}
	
	/**
	 * Formats only the time; the charset passed to String.format has no matching placeholder, so
	 * only the time is printed.
	 */
	public static String GetSystemLogTimeByString(String dev_name, int index)
	{
 		String resultString="";
 		String dvr_charset="";
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			if (graph_node_ptr.device_name.equals(dev_name))
			{
				dvr_charset = graph_node_ptr.gc_ptr.getDVRCharset();
				break;
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		VtAckGetLogTag2 ptr=graph_node_ptr.sys_log_handle;
		if( ptr!=null && index<ptr.readNumber )
		{
			resultString = String.format( "%s", SysLogTime(graph_node_ptr.gc_ptr.getTimeZone(), ptr, (short)index ),dvr_charset );
		}
		return resultString;
	}
	/**
	 * Formats only the type text, with the same node and GraphCtrl requirements as
	 * GetSystemLogByString.
	 */
	public static String GetSystemLogTypeByString(String dev_name, int index)
	{
		String resultString="";
		String dvr_charset="";
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			if (graph_node_ptr.device_name.equals(dev_name))
			{
				dvr_charset = graph_node_ptr.gc_ptr.getDVRCharset();
				break;
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		VtAckGetLogTag2 ptr=graph_node_ptr.sys_log_handle;
		if( ptr!=null && index<ptr.readNumber )
		{
			resultString = String.format( "%s", SysLogType( ptr, (short)index,graph_node_ptr.gc_ptr.m_authData,dvr_charset) );
		}
		return resultString;
	}
	
	/**
	 * Formats an event entry as "CH-SRC-HDD  time  type", each id one-based with two digits, so
	 * channel 0, source 1 and disk 0 give 01-02-01. Only event types 2, 4, 8, 16 and 32 have
	 * names; others leave the type part empty. The node must exist, and the text is produced only
	 * while it is CONN_ON.
	 */
	public static String GetEventLogByString(String dev_name, short index)
	{
		short eventType;
		String channel_string,source_id_string,hdd_id_string;
		String time_string;
		String resultString="";
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name .equals( dev_name ) )
			{
				break;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		VtAckGetLogTag2 ptr=graph_node_ptr.event_log_handle;
		// Like the system-log readers, this checks for a null event block.
		if( ptr!=null && index<ptr.readNumber && graph_node_ptr.connect_state==CONN_ON)
		{
			eventType=EventLogEventType( ptr, (short)index );
			channel_string=String.format("%02d",EventLogChannel(ptr,index)+1);
			source_id_string=String.format( "%02d", EventLogSourceId( ptr, (short)index ) + 1 );
			hdd_id_string=String.format( "%02d", EventLogHddId( ptr, (short)index )+1 );
			time_string=EventLogTime( graph_node_ptr.gc_ptr.getTimeZone(), ptr, index );
			if( eventType==2 )
			{
				resultString=ActivityCommonAction.getResString( R.string.TYPE_ALARM );
			}
			else if( eventType==4 )
			{
				resultString=ActivityCommonAction.getResString( R.string.TYPE_MOTION );
			}
			else if( eventType==8 )
			{
				resultString=ActivityCommonAction.getResString( R.string.TYPE_LOSS );
			}
			else if( eventType==16 )
			{
				resultString=ActivityCommonAction.getResString( R.string.TYPE_FIRE );
			}
			else if( eventType==32 )
			{
				resultString=ActivityCommonAction.getResString( R.string.TYPE_SMOKE );
			}
			resultString=String.format("%s-%s-%s  %s  %s",channel_string,source_id_string,hdd_id_string,time_string,resultString);
		}
		return resultString;
	}

	/**
	 * The same layout as GetEventLogByString without the type name.
	 */
	public static String GetEventLogInfoByString(String dev_name, short index)
	{
		String channel_string,source_id_string,hdd_id_string;
		String time_string;
		String resultString="";
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name .equals( dev_name ) )
			{
				break;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		VtAckGetLogTag2 ptr=graph_node_ptr.event_log_handle;
		if( ptr!=null && index<ptr.readNumber && graph_node_ptr.connect_state==CONN_ON)
		{
			channel_string=String.format("%02d",EventLogChannel(ptr,index)+1);
			source_id_string=String.format( "%02d", EventLogSourceId( ptr, (short)index ) + 1 );
			hdd_id_string=String.format( "%02d", EventLogHddId( ptr, (short)index )+1 );
			time_string=EventLogTime( graph_node_ptr.gc_ptr.getTimeZone(), ptr, index );
			resultString=String.format("%s-%s-%s  %s",channel_string,source_id_string,hdd_id_string,time_string);
		}
		return resultString;
	}
	/**
	 * Returns the date, the text before the first space of the formatted time; an empty string
	 * when there is no matching entry.
	 */
	public static String GetSysLogDateByString(String dev_name, short index)
	{
		String resultString = "";
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{

			if (graph_node_ptr.device_name.equals(dev_name))
			{
				String dvr_charset = graph_node_ptr.gc_ptr.getDVRCharset();
				break;
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		VtAckGetLogTag2 ptr = graph_node_ptr.sys_log_handle;
		if (ptr != null && index < ptr.readNumber)
		{
			resultString = SysLogTime(graph_node_ptr.gc_ptr.getTimeZone(), ptr, (short) index);
			String[] data = resultString.split(" ");
			return data[0];
		}
		else
		{
			return resultString;
		}
	}

	/**
	 * Returns the clock part after the space, or an empty string when the formatted time has no
	 * second part.
	 */
	public static String GetSysLogTimeByString(String dev_name, short index)
	{
		String resultString = "";
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while (graph_node_ptr  != null)
		{
			if (graph_node_ptr.device_name.equals(dev_name))
			{
				String dvr_charset = graph_node_ptr.gc_ptr.getDVRCharset();
				break;
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		VtAckGetLogTag2 ptr = graph_node_ptr.sys_log_handle;
		if (ptr != null && index < ptr.readNumber)
		{
			resultString = SysLogTime(graph_node_ptr.gc_ptr.getTimeZone(), ptr, (short) index);
			String[] data = resultString.split(" ");
			if (data.length >= 2)
			{
				return data[1];
			}

			return "";
		}
		else
		{
			return resultString;
		}
	}


	/**
	 * Only the one-based "CH-SRC-HDD" part of an event entry.
	 */
	public static String GetEventLogCHInfoByString(String dev_name, short index)
	{
		String channel_string,source_id_string,hdd_id_string;
		String resultString="";
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name .equals( dev_name ) )
			{
				break;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		VtAckGetLogTag2 ptr=graph_node_ptr.event_log_handle;
		if( ptr!=null && index<ptr.readNumber && graph_node_ptr.connect_state==CONN_ON)
		{
			channel_string=String.format("%02d",EventLogChannel(ptr,index)+1);
			source_id_string=String.format( "%02d", EventLogSourceId( ptr, (short)index ) + 1 );
			hdd_id_string=String.format( "%02d", EventLogHddId( ptr, (short)index )+1 );
			resultString=String.format("%s-%s-%s",channel_string,source_id_string,hdd_id_string);
		}
		return resultString;
	}

	/**
	 * The date part of an event time, or an empty string when the entry is missing or the node is
	 * not CONN_ON.
	 */
	public static String GetEventLogDateByString(String dev_name, short index)
	{
		String resultString="";
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name .equals( dev_name ) )
			{
				break;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		VtAckGetLogTag2 ptr=graph_node_ptr.event_log_handle;
		if( ptr!=null && index<ptr.readNumber && graph_node_ptr.connect_state==CONN_ON)
		{
			resultString=EventLogTime( graph_node_ptr.gc_ptr.getTimeZone(),ptr, index );
			String[] data = resultString.split(" ");
			return data[0];
		}
		else
		{
			return "";
		}
	}

	/**
	 * The clock part of an event time, taken from the second element after splitting on a space.
	 */
	public static String GetEventLogTimeByString(String dev_name, short index)
	{
		String resultString="";
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name .equals( dev_name ) )
			{
				break;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		VtAckGetLogTag2 ptr=graph_node_ptr.event_log_handle;
		if( ptr!=null && index<ptr.readNumber && graph_node_ptr.connect_state==CONN_ON)
		{
			resultString=EventLogTime( graph_node_ptr.gc_ptr.getTimeZone(),ptr, index );
			String[] data = resultString.split(" ");
			return data[1];
		}
		else
		{
			return "";
		}
	}

	/**
	 * Maps the event type to a name by the same five values as GetEventLogByString; any other type
	 * gives an empty string.
	 */
	public static String GetEventLogTypeByString(String dev_name, short index)
	{
		short eventType;
		String resultString="";
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name .equals( dev_name ) )
			{
				break;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		VtAckGetLogTag2 ptr=graph_node_ptr.event_log_handle;
		if( ptr!=null && index<ptr.readNumber && graph_node_ptr.connect_state==CONN_ON)
		{
			eventType=EventLogEventType( ptr, (short)index );
			if( eventType==2 )
			{
				resultString=ActivityCommonAction.getResString( R.string.TYPE_ALARM );
			}
			else if( eventType==4 )
			{
				resultString=ActivityCommonAction.getResString( R.string.TYPE_MOTION );
			}
			else if( eventType==8 )
			{
				resultString=ActivityCommonAction.getResString( R.string.TYPE_LOSS );
			}
			else if( eventType==16 )
			{
				resultString=ActivityCommonAction.getResString( R.string.TYPE_FIRE );
			}
			else if( eventType==32 )
			{
				resultString=ActivityCommonAction.getResString( R.string.TYPE_SMOKE );
			}
		}
		return resultString;
	}

	/**
	 * Event entries take their timestamp from data.sysLog[index].Time and format it like
	 * SysLogTime; only event handles are accepted here.
	 */
	static String EventLogTime(TimeZone timezone, VtAckGetLogTag2 ptr, short index)
	{
		String returnString="";
		if (ptr != null && ptr.isEvent && index < ptr.readNumber)
		{
			long timeSecondValue;
			timeSecondValue = ptr.data.sysLog[(int) index].Time *1000L;
			Date date = new Date(timeSecondValue);

			SimpleDateFormat sdf = getSimpleDateFormat(timezone);
			returnString=sdf.format(date);
		}
		return returnString;
	}

	// Channel function
	static short EventLogChannel(VtAckGetLogTag2 ptr, short index)
	{
		if (ptr != null && ptr.isEvent && index < ptr.readNumber)
			return ptr.data.logListData[index].ch;
		else
			return 0;
	}

	static short EventLogEventType(VtAckGetLogTag2 ptr, short index)
	{
		if (ptr != null && ptr.isEvent && index < ptr.readNumber)
			return ptr.data.logListData[(int) index].event_type;
		else
			return 0;
	}
	// Source ID function
	static short EventLogSourceId(VtAckGetLogTag2 ptr, short index)
	{
		if (ptr != null && ptr.isEvent && index < ptr.readNumber) {
			return ptr.data.logListData[index].source_id;
		} else
			return 0;
	}
	// HDD ID function
	static short EventLogHddId(VtAckGetLogTag2 ptr, short index)
	{
		if (ptr != null && ptr.isEvent && index < ptr.readNumber)
			return (short) ptr.data.logListData[index].hdd_id;
		else
			return 0;
	}

	/**
	 * An instance method, unlike its static neighbours, so it needs a MapCtrl object.
	 */
	short EventLogPrealarmTime(VtAckGetLogTag2 ptr, short index)
	{
		if (ptr != null && ptr.isEvent && index < ptr.readNumber)
			return (short) ptr.data.logListData[index].prealarm_time;
		else
			return 0;
	}

	/**
	 * Asks the first active node with the name to fetch its auth and system data; returns 1 once
	 * the request is forwarded and -1 when no active node matches.
	 */
	public static long getAuthAndSystem(String dev_name)
	{
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null ){
			if( graph_node_ptr.device_name.equals( dev_name ) && graph_node_ptr.connect_state != CONN_OFF ){
				graph_node_ptr.gc_ptr.getAuthAndSystem();
				return 1;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return -1;
	}

	/**
	 * Returns null when no active node has the name; the date-format helpers treat that as
	 * failure.
	 */
	public static TimeZone getDVRTimeZone( String dev_name)
	{
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) && graph_node_ptr.connect_state != CONN_OFF  )
			{
				return graph_node_ptr.gc_ptr.getTimeZone();
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return null;
	}

	/**
	 * Requires only a GraphCtrl, not a connect_state; 0 when no node matches.
	 */
	public static int getCameraSaveToFileSecond(String dev_name, int ch)
	{
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) && graph_node_ptr.gc_ptr != null )
			{
				return graph_node_ptr.gc_ptr.getCameraSaveToFileSecond(ch);
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return 0;
	}

	/**
	 * These three requests use the first node with the name without checking its state or
	 * GraphCtrl; they return 1 when forwarded and -1 when the name is unknown.
	 */
	public static long getCameras(String dev_name){
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null ){
			if( graph_node_ptr.device_name.equals( dev_name ) ){
				graph_node_ptr.gc_ptr.getCameras();
				return 1;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return -1;
	}

	public static long getAlarmInputActs(String dev_name){
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null ){
			if( graph_node_ptr.device_name.equals( dev_name ) ){
				graph_node_ptr.gc_ptr.getAlarmInputActs();
				return 1;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return -1;
	}

	public static long getNetworkEx(String dev_name){
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null ){
			if( graph_node_ptr.device_name.equals( dev_name ) ){
				graph_node_ptr.gc_ptr.getNetWorkEx();
				return 1;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return -1;
	}


	/**
	 * Returns at the first node with the name that is not CONN_ON; each CONN_ON match seen before
	 * that gets a poll with the fixed arguments 2, 1 and true.
	 */
	public static void sendPollStatus(String dev_name){

		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null ){
			if( graph_node_ptr.device_name.equals( dev_name ) ){
				if( graph_node_ptr.connect_state != CONN_ON ) return;
				graph_node_ptr.gc_ptr.sendPollStatus(2,1,true);
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return ;
	}

	/**
	 * False unless the first node with the name is CONN_ON.
	 */
	public static boolean getIsPollStatus( String dev_name )
	{
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) )
			{
				if( graph_node_ptr.connect_state != CONN_ON ) return false;
				return graph_node_ptr.gc_ptr.getIsPollStatus();
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		return false;
	}

	/**
	 * 0 when the node is not CONN_ON or the name is unknown.
	 */
	public static  int getPtzCam( String dev_name )
	{
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) )
			{
				if( graph_node_ptr.connect_state != CONN_ON ) return 0;
				return graph_node_ptr.gc_ptr.getPtz_Cam();
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		return 0;
	}

	/**
	 * Packs a PTZ key event for the first node with the name: keyStage true becomes keyState 1,
	 * false 0. A node that is not CONN_ON or an unknown name gives -1.
	 */
	public static long SendPTZKeyCode(String dev_name, short ch, boolean keyStage, int keyCode, int param ){

		System.out.print("SendPTZKeyCode");
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null ){
			if( graph_node_ptr.device_name.equals( dev_name ) ){
				if( graph_node_ptr.connect_state != CONN_ON ) return -1;
				VtSendPtzKeyTag ptz = new VtSendPtzKeyTag();
				ptz.keyState = (byte)(keyStage?1:0);
				ptz.keyCode = (short)keyCode;
				ptz.ch = (short)ch;
				ptz.param = (int)param;

				System.out.printf("keyState = %d keyCode = %d keyCh = %d keyParam"+" %d \n",ptz.keyState,ptz.keyCode,ptz.ch,ptz.param);
				return graph_node_ptr.gc_ptr.SendPtzKey(ptz);
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		return -1;
	}


	/**
	 * The alarm queries below share one rule: the first node with the name decides, and they
	 * forward only when it is CONN_ON, otherwise returning false or -1.
	 */
	public static boolean GetAlarmExIsSupport( String dev_name )
	{
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) )
			{
				if( graph_node_ptr.connect_state == CONN_ON )
					 return graph_node_ptr.gc_ptr.GetAlarmExtensionIsSupport();
				else
					break;
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		return false;
	}

	public static long GetAlarmExState(String dev_name, Alarm_state ptr){
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) )
			{
				if( graph_node_ptr.connect_state == CONN_ON )
					return graph_node_ptr.gc_ptr.GetAlarmExtension(ptr);
				else
					break;
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		return -1;
	}

	public static long GetAlarmExEnables(String dev_name){
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) )
			{
				if( graph_node_ptr.connect_state == CONN_ON )
					return graph_node_ptr.gc_ptr.GetAlarmExEnables();
				else
					break;
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		return -1;
	}

	public static long GetAlarmInState( String dev_name, Alarm_state ptr )
	{
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) )
			{
				if( graph_node_ptr.connect_state == CONN_ON )
					return graph_node_ptr.gc_ptr.GetAlarmIn(ptr);
				else
					break;
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		return -1;
	}

	public static long GetAlarmOutState( String dev_name, Alarm_state ptr )
	{
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) )
			{
				if( graph_node_ptr.connect_state == CONN_ON )
					return graph_node_ptr.gc_ptr.GetAlarmOut(ptr);
				else
					break;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return -1;
	}


	/**
	 * Triggers one alarm output on a CONN_ON device; -1 otherwise.
	 */
	public static long TriggerAlarmOut( String dev_name, int index )
	{
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) )
			{
				if( graph_node_ptr.connect_state == CONN_ON )
					return graph_node_ptr.gc_ptr.TriggerAlarmOut(index);
				else
					break;
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		return -1;
	}

 	/**
 	 * Resets the shared encoder predictor, so the next packet is encoded from a fresh state.
 	 */
 	public static void AudioDataInit()
	{
		adpcm_state.Init();
		return;
	}

	/**
	 * Encodes 1024 PCM units to ADPCM and builds one packet in m_tmp_buf: stream header (start
	 * code, length 1088, token, send number, tp), PES prefix, stream id, length, PTS and DTS,
	 * reserved fields, format tag and channels, a 28-byte ADPCM header, the pre-encode valprev and
	 * index, and the 1024 ADPCM bytes. The packet goes to every active node whose own and
	 * GraphCtrl flags allow remote audio. Input longer than 4096 bytes makes System.arraycopy
	 * throw. Returns 1.
	 */
	public static long SendAudioToNetwork(byte [] pcm_byte,int real_echo) {
		
		System.arraycopy(pcm_byte, 0, m_pcm_data, 0, pcm_byte.length);
		
		m_strmpkthead.Init();

		m_a_strm_ptr.Init();

		m_a_pes_header.Init();

		m_adpcm_header.Init();
		
		// The predictor values are saved before encoding because the encoder advances them; the
		// header later carries these saved values.
		System.arraycopy(adpcm_state.valprev, 0, adpcm_state.EncodePrevPkt_valpre, 0, adpcm_state.EncodePrevPkt_valpre.length);
		System.arraycopy(adpcm_state.index, 0, adpcm_state.EncodePrevPkt_index, 0, adpcm_state.EncodePrevPkt_index.length);

		Pcm2AdpcmEncoder(m_pcm_data, m_adpcm_data, 1024, adpcm_state.valprev , adpcm_state.index);
 		
		// audio stream packet
		m_a_strm_ptr.dwLength = 1088;
		
		m_a_strm_ptr.dwStartCode = 0xFF5656FF;

		System.arraycopy( Converter.Int2ByteLH(m_a_strm_ptr.dwStartCode), 0, m_tmp_buf, 0, Sizeof.sizeof(m_a_strm_ptr.dwStartCode) );
		int tmp = Sizeof.sizeof(m_a_strm_ptr.dwStartCode);
		
		System.arraycopy( Converter.Int2ByteLH(m_a_strm_ptr.dwLength), 0, m_tmp_buf, tmp, Sizeof.sizeof(m_a_strm_ptr.dwLength));
		tmp += Sizeof.sizeof(m_a_strm_ptr.dwLength);
		
		System.arraycopy( Converter.Int2ByteLH(m_a_strm_ptr.dwToken), 0, m_tmp_buf, tmp, Sizeof.sizeof(m_a_strm_ptr.dwToken));
		tmp += Sizeof.sizeof(m_a_strm_ptr.dwToken);
		
		System.arraycopy( Converter.Int2ByteLH(m_a_strm_ptr.dwSendNo), 0, m_tmp_buf, tmp, Sizeof.sizeof(m_a_strm_ptr.dwSendNo));
		tmp += Sizeof.sizeof(m_a_strm_ptr.dwSendNo);
		
		System.arraycopy( m_a_strm_ptr.tp, 0, m_tmp_buf, tmp, m_a_strm_ptr.tp.length);
		tmp += m_a_strm_ptr.tp.length;

		// PES length with its two bytes swapped
		m_a_pes_header.strm_len = (short)(m_a_strm_ptr.dwLength - 6);
		// With dwLength 1088, the PES length is 1082, 0x043A, and the swap stores 0x3A04.
		m_a_pes_header.strm_len = (short) ((m_a_pes_header.strm_len >> 8)|(m_a_pes_header.strm_len << 8));

		// timestamps are zero; only the marker bits are set
		m_a_pes_header.pts_32_30 = 0x31;
		m_a_pes_header.dts_32_30 = 0x11;
		byte [] pts29_15;
		// Both PTS and DTS halves use the same value, 1, with its first two encoded bytes swapped
		// before it is read back as a short.
		pts29_15 = Converter.Int2ByteLH( 1 );
		MapCtrl.byteSwap( pts29_15, 2 );
		m_a_pes_header.pts_29_15 = m_a_pes_header.dts_29_15  = Converter.byteArray2Short(pts29_15, 0);
		byte [] pts14_0;
		pts14_0 = Converter.Int2ByteLH( 1 );
		MapCtrl.byteSwap( pts14_0, 2 );
		m_a_pes_header.pts_14_0  = m_a_pes_header.dts_14_0  = Converter.byteArray2Short( pts14_0, 0 );

		System.arraycopy( m_a_pes_header.prefix, 0, m_tmp_buf, tmp, m_a_pes_header.prefix.length);
		tmp +=  m_a_pes_header.prefix.length;

		m_tmp_buf[tmp] = m_a_pes_header.strm_id;
		tmp+=1;

		System.arraycopy( Converter.Short2ByteHL(m_a_pes_header.strm_len), 0, m_tmp_buf, tmp, Sizeof.sizeof( m_a_pes_header.strm_len ));
		tmp+=Sizeof.sizeof( m_a_pes_header.strm_len );

		System.arraycopy( m_a_pes_header.reserved1, 0, m_tmp_buf, tmp, m_a_pes_header.reserved1.length);
		tmp+=m_a_pes_header.reserved1.length;

		m_tmp_buf[tmp] = m_a_pes_header.pts_32_30;
		tmp+=1;

		System.arraycopy( Converter.Short2ByteHL(m_a_pes_header.pts_29_15), 0, m_tmp_buf, tmp, Sizeof.sizeof(m_a_pes_header.pts_29_15) );
		tmp+=Sizeof.sizeof(m_a_pes_header.pts_29_15);

		System.arraycopy( Converter.Short2ByteHL(m_a_pes_header.pts_14_0), 0, m_tmp_buf, tmp, Sizeof.sizeof(m_a_pes_header.pts_14_0));
		tmp+=Sizeof.sizeof(m_a_pes_header.pts_14_0);

		m_tmp_buf[tmp] = m_a_pes_header.dts_32_30;
		tmp+=1;

		System.arraycopy( Converter.Short2ByteHL(m_a_pes_header.dts_29_15), 0, m_tmp_buf, tmp, Sizeof.sizeof(m_a_pes_header.dts_29_15));
		tmp+=Sizeof.sizeof(m_a_pes_header.dts_29_15);

		System.arraycopy( Converter.Short2ByteHL(m_a_pes_header.dts_14_0), 0, m_tmp_buf, tmp, Sizeof.sizeof(m_a_pes_header.dts_14_0));
		tmp+=Sizeof.sizeof(m_a_pes_header.dts_14_0);

		System.arraycopy( m_a_pes_header.reserved2, 0, m_tmp_buf, tmp, m_a_pes_header.reserved2.length);
		tmp+=m_a_pes_header.reserved2.length;

		m_tmp_buf[tmp]= m_a_pes_header.format_tag;
		tmp+=1;
		m_tmp_buf[tmp]= m_a_pes_header.channels;
		tmp+=1;

		System.arraycopy( m_a_pes_header.reserved3, 0, m_tmp_buf, tmp, m_a_pes_header.reserved3.length);
		tmp+=m_a_pes_header.reserved3.length;

		System.arraycopy( m_adpcm_header.reserved, 0, m_tmp_buf, tmp, m_adpcm_header.reserved.length);
		// The offset advances a fixed 28 bytes for the ADPCM header's reserved area.
		tmp+=28;

		System.arraycopy( Converter.Short2ByteLH(adpcm_state.EncodePrevPkt_valpre[0]), 0, m_tmp_buf, tmp, Sizeof.sizeof(adpcm_state.EncodePrevPkt_valpre[0]));
		tmp+= Sizeof.sizeof(adpcm_state.EncodePrevPkt_valpre[0]);
		
		
		System.arraycopy( Converter.Short2ByteLH(adpcm_state.EncodePrevPkt_index[0]), 0, m_tmp_buf, tmp, Sizeof.sizeof(adpcm_state.EncodePrevPkt_index[0]));
		tmp+= Sizeof.sizeof(adpcm_state.EncodePrevPkt_index[0]);

		System.arraycopy( m_adpcm_data, 0, m_tmp_buf, tmp, m_adpcm_data.length);
		tmp += m_adpcm_data.length;

		// The graph list is walked without Graph_Node_Lock, and each eligible node gets the same
		// buffer.
		for (Graph_Node_Tag graph_node_ptr = m_graph_head; graph_node_ptr  != null; graph_node_ptr = graph_node_ptr.next)
		{
		
			if (graph_node_ptr.can_play_remote_audio && graph_node_ptr.connect_state!= CONN_OFF && (graph_node_ptr.gc_ptr.can_play_remote_audio))
			{
				graph_node_ptr.gc_ptr.SendData(m_tmp_buf, m_tmp_buf.length);
			}
		} 

		return 1;

	}

	/**
	 * Getter for audio in with the extra check
	 */
	public static boolean getAudioInCanPlayFlag(String dev_name)
	{
		// True only when the node is active and its data link is up; then the GraphCtrl's
		// remote-audio flag is returned.
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) && graph_node_ptr.connect_state!= CONN_OFF && graph_node_ptr.gc_ptr.Is_Connect_Data() )
			{
				return graph_node_ptr.gc_ptr.can_play_remote_audio;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return false;
	}

	/**
	 * Swaps each adjacent pair in the first size bytes, so {1,2,3,4} with size 4 becomes
	 * {2,1,4,3}; size must be even and within the buffer.
	 */
	public static void byteSwap(byte [] in_buf, int size)
	{
		int i;
		byte tmp;

		for(i=0; i<size; i+=2)
		{
			tmp = in_buf[i];
			in_buf[i] = in_buf[i+1];
			in_buf[i+1] = tmp;
		}

	}

	/**
	 * Returns the GraphCtrl status byte for a CONN_ON node and -1 otherwise.
	 */
	public static byte  GetAlarmNotifyStatus( String dev_name )
	{
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) )
			{
				if( graph_node_ptr.connect_state == CONN_ON )
					return graph_node_ptr.gc_ptr.GetAlarmNotifyStatus();
				else
					break;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return -1;
	}


	/**
	 * Forwards the registration query only to a CONN_ON node; -1 otherwise.
	 */
	public static long SendGetAlarmNotifyStatusMsg( String dev_name, Reg_AlarmNotify_Param regPtr)
	{
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr  != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) )
			{
				if( graph_node_ptr.connect_state == CONN_ON )
					return graph_node_ptr.gc_ptr.SendGetAlarmNotifyStatusMsg(regPtr);
				else
					break;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return -1;
	}

	/**
	 * Reads the acknowledgement flag from the first node with the name without checking its state.
	 */
	public static boolean Is_AlarmNotifyGetAck( String dev_name )
	{
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr  != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) )
			{
				return graph_node_ptr.gc_ptr.Is_Alarm_Ack_back();
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return false;
	}



	/**
	 * Registers or unregisters alarm notification on a CONN_ON node; false when the node is not
	 * CONN_ON or the name is unknown.
	 */
	public static boolean RegisterAlarmNotify( boolean alarmState, String dev_name, Reg_AlarmNotify_Param regPtr)
	{
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr  != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) )
			{
				if( graph_node_ptr.connect_state == CONN_ON )
					return graph_node_ptr.gc_ptr.RegisterAlarmNotify(alarmState, regPtr);
				else
					break;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return false;
	}

	public static String GetNowConnectDevice(){
		return m_now_connect_device;
	}
	

	/**
	 * Returns a formatter in the device's time zone, or null when no active node has the name; the
	 * zone is looked up twice.
	 */
	public static SimpleDateFormat getSimpleDateFormat( String dev_name )
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if(getDVRTimeZone( dev_name )== null)
           return null;
        else
        	sdf.setTimeZone( getDVRTimeZone( dev_name ));
		return sdf;
	}

	public static SimpleDateFormat getSimpleDateFormat( TimeZone zone )
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone( zone );
		return sdf;
	}

	/**
	 * A pattern SimpleDateFormat rejects falls back to yyyy-MM-dd HH:mm:ss; the result is still
	 * null when no active node has the name.
	 */
	public static SimpleDateFormat getSimpleDateFormat( String dev_name, String format )
	{
		SimpleDateFormat sdf = null;
		try{
			if( format != null )
				sdf = new SimpleDateFormat(format);
			else
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		} catch(Exception e) {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		if(getDVRTimeZone( dev_name )== null)
			return null;
		else
			sdf.setTimeZone( getDVRTimeZone( dev_name ));
		return sdf;
	}

	/**
	 * Formats in the phone's default time zone; the device is not looked up.
	 */
	public static SimpleDateFormat getSimpleDateFormatByPhoneTimeZone( String dev_name, String format ) {
		SimpleDateFormat sdf = null;
		try {
			if( format != null )
				sdf = new SimpleDateFormat(format);
			else
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		} catch(Exception e) {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		sdf.setTimeZone( TimeZone.getDefault() );
		return sdf;
	}

	/**
	 * Forwards to the first CONN_ON node with the name; nothing happens otherwise.
	 */
	public static void setPlaybackFlags(String dev_name, int cmd,boolean b_confirm)
	{
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.connect_state==CONN_ON && graph_node_ptr.device_name.equals( dev_name ) )
			{
				graph_node_ptr.gc_ptr.setPlaybackFlags(cmd, b_confirm);
				break;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
	}
	
	/**
	 * Scales the GraphCtrl value by 5/1000, so 2000 gives 10; 5 is returned when no CONN_ON node
	 * matches.
	 */
	public static int getGoBackPlaybackTime(String dev_name){
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null ){
			if( graph_node_ptr.connect_state==CONN_ON && graph_node_ptr.device_name.equals( dev_name ) ){
				return (int)(graph_node_ptr.gc_ptr.getPB_GoBack_Time()*5L/1000L);
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return 5;
	}

	/**
	 * Go-back support is bit 0x20 of dwAddFields in the connected device's system info.
	 */
	public static boolean IsSupportPB_GoBack( String dev_name )
	{
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.connect_state==CONN_ON && graph_node_ptr.device_name.equals( dev_name ) )
			{
				if( (graph_node_ptr.gc_ptr.sys_info.dwAddFields & 0x20)>0 )
					return true;
				break;
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		return false;
	}

	public static boolean isDVR_HI353X_S7xx(String dev_name){
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null ){
			if( graph_node_ptr.connect_state==CONN_ON && graph_node_ptr.device_name.equals( dev_name ) ){
				return graph_node_ptr.gc_ptr.isHI353X_S7xx();
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return false;
	}
	
	/**
	 * Returns the first CONN_ON dev_type 1 node whose GraphCtrl reports a child index of at least
	 * 0 for the name; null when none does.
	 */
	private static Graph_Node_Tag findParentGraphNode(String cam_svr_dev_name){
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null ){
			if( graph_node_ptr.dev_type == 1 && graph_node_ptr.connect_state==CONN_ON ){
				int camera_index = (int)graph_node_ptr.gc_ptr.GetChildIndexByName(cam_svr_dev_name);
				if( camera_index>=0 ){
					return graph_node_ptr;
				}
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return null;
	}
	
	/**
	 * Returns the GraphCtrl's list field itself, so changes made by the caller or by the GraphCtrl
	 * are shared.
	 */
	public static  ArrayList<VtServerDevTag> getServerChildList(String server_dev_name)
	{
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if(	graph_node_ptr.device_name.equals(server_dev_name) && graph_node_ptr.dev_type == 1 && graph_node_ptr.gc_ptr != null )
			{
			    return	graph_node_ptr.gc_ptr.m_server_child_list;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return null;
	}
	
	/**
	 * Registers the handler only on a dev_type 1 node that has a GraphCtrl.
	 */
	public static void setServerDeviceChangeNotifyHandler(String dev_name, Handler handler_arg){
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr  != null )
		{
			if( graph_node_ptr.gc_ptr!=null && graph_node_ptr.device_name.equals( dev_name ) && graph_node_ptr.dev_type == 1 )
			{
				graph_node_ptr.gc_ptr.setServerDeviceChangeNotifyHandler(handler_arg);
				return;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
	}

	/**
	 * Starts or stops broadcast on every active node; the capture flag is updated once per active
	 * node.
	 */
	public static void setAudioBroadcast(boolean broadCast)
	{
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr	!=null)
		{
			if(graph_node_ptr.connect_state!= CONN_OFF)
			{
				m_is_capturing_audio=broadCast;
				graph_node_ptr.gc_ptr.AudioBroadcast(broadCast);
			}

			graph_node_ptr=graph_node_ptr.next;
		}

	}

	/**
	 * Defaults to true when no active node has the name.
	 */
	public static boolean isdvrCharsetEqualUTF8( String dev_name )
	{
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) && graph_node_ptr.connect_state!= CONN_OFF )
			{
				return graph_node_ptr.gc_ptr.isDVRCharsetEqualUTF8();
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return true;
	}

	/**
	 * Defaults to an empty string when no active node has the name.
	 */
	public static String getDVRCharset(String dev_name){
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) && graph_node_ptr.connect_state!= CONN_OFF )
			{
				return graph_node_ptr.gc_ptr.getDVRCharset();
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return "";
	}

	/**
	 * Applies the size to every active node that has a GraphCtrl.
	 */
	public static void setChannelWidthHeight(int width,int height)
	{
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr  != null )
		{
			if( graph_node_ptr.gc_ptr!=null && graph_node_ptr.connect_state != CONN_OFF)
				graph_node_ptr.gc_ptr.setChannelWidthHeight(width,height);
			graph_node_ptr=graph_node_ptr.next;
		}
		return;
	}
	public static boolean isDynamicStreamResolution( String dev_name )
	{
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr  != null )
		{
			if( graph_node_ptr.gc_ptr!=null && graph_node_ptr.device_name.equals( dev_name ) && graph_node_ptr.connect_state != CONN_OFF)
				return graph_node_ptr.gc_ptr.isDynamicStreamResolution();
			graph_node_ptr=graph_node_ptr.next;
		}
		return false;
	}

	/**
	 * Reads the login-acknowledgement flag of the first active node with the name; false
	 * otherwise.
	 */
	public static boolean IsDeviceLoginAck( String dev_name )
	{
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr  != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name )  && graph_node_ptr.connect_state != CONN_OFF)
			{
				return graph_node_ptr.gc_ptr.bAck_Login;
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return false;
	}

	/**
	 * Falls back to NTSC when no active node has the name.
	 */
	public static Message_H.VideoFormat getDeviceVideoStream(String dev_name)
	{
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name )  && graph_node_ptr.connect_state != CONN_OFF)
			{
				return graph_node_ptr.gc_ptr.m_VideoSystem;
			}
			graph_node_ptr=graph_node_ptr.next;
		}

		return Message_H.VideoFormat.NTSC;
	}

	public static boolean IsDeviceSupportRtsp( String dev_name )
	{
		Graph_Node_Tag graph_node_ptr = m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) && graph_node_ptr.gc_ptr != null && graph_node_ptr.connect_state != CONN_OFF )
			{
				return graph_node_ptr.gc_ptr.GetIsSupportRTSP();
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return false;
	}

	/**
	 * Applies the flag to every active node with the name, not only the first.
	 */
	public static void SetRtspPlaybackFlag(String dev_name,boolean playback)
	{
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) && graph_node_ptr.connect_state != CONN_OFF )
			{
				graph_node_ptr.gc_ptr.SetRTSPPlaybackFlag(playback);
			}
			graph_node_ptr=graph_node_ptr.next;
		}
	}

	/**
	 * The last active match in the list decides the result.
	 */
	public static boolean isSysInfo_IPCAM(String dev_name)
	{
		boolean b_ret=false;
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while(graph_node_ptr!=null)
		{
			if(graph_node_ptr.connect_state != CONN_OFF && graph_node_ptr.device_name.equals(dev_name))
			{
				b_ret= graph_node_ptr.gc_ptr.isSysInfo_IPCAM();
			}
			graph_node_ptr=graph_node_ptr.next;
		}
		return b_ret;
	}

	/**
	 * Forwards the channel to every active node that has a GraphCtrl; the flag setter below works
	 * the same way.
	 */
	public static void setChannelIsRecordForZoomMode(int channel)
	{
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr  != null )
		{
			if( graph_node_ptr.gc_ptr!=null && graph_node_ptr.connect_state != CONN_OFF)
				graph_node_ptr.gc_ptr.setChannelIsRecordForZoomMode(channel);
			graph_node_ptr=graph_node_ptr.next;
		}
		return;
	}

	public static void setGoogleMapFlag(boolean googleFlag){
		Graph_Node_Tag       graph_node_ptr=m_graph_head;
		while( graph_node_ptr  != null )
		{
			if( graph_node_ptr.gc_ptr!=null && graph_node_ptr.connect_state != CONN_OFF)
				graph_node_ptr.gc_ptr.setGoogleMapFlags(googleFlag);
			graph_node_ptr=graph_node_ptr.next;
		}
	}

	/**
	 * These alarm switch helpers act on every active node with the name that has a GraphCtrl.
	 */
	public static void GetAlarmInSwitchState( String dev_name, Alarm_switch_state alarm_switch_state )
	{
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) && graph_node_ptr.connect_state != CONN_OFF && graph_node_ptr.gc_ptr!=null)
			{
				graph_node_ptr.gc_ptr.getAlarmInSwitchState(alarm_switch_state);
			}
			graph_node_ptr=graph_node_ptr.next;
		}
	}

	public static void SetAlarmInSwitch(String dev_name, int index, boolean enable)
	{
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) && graph_node_ptr.connect_state != CONN_OFF && graph_node_ptr.gc_ptr!=null)
			{
				graph_node_ptr.gc_ptr.setAlarmInSwitch(index, enable);
			}
			graph_node_ptr=graph_node_ptr.next;
		}
	}

	 public static void GetAlarmExSwitchState( String dev_name, Alarm_switch_state alarm_switch_state )
	{
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) && graph_node_ptr.connect_state != CONN_OFF && graph_node_ptr.gc_ptr!=null)
			{
				graph_node_ptr.gc_ptr.getAlarmExSwitchState(alarm_switch_state);
			}
			graph_node_ptr=graph_node_ptr.next;
		}
	}

	public static void GetAlarmData( String dev_name )
	{
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if( graph_node_ptr.device_name.equals( dev_name ) && graph_node_ptr.connect_state != CONN_OFF && graph_node_ptr.gc_ptr!=null)
			{
				graph_node_ptr.gc_ptr.getAlarmData();
			}
			graph_node_ptr=graph_node_ptr.next;
		}
	}

	/**
	 * Defaults to 1; when several active nodes share the name, the last one's value is returned.
	 */
	public static int GetVideoStreamType(String dev_name)
	{
		int videoStreamType = 1;
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if (graph_node_ptr.device_name.equals(dev_name) && graph_node_ptr.connect_state != CONN_OFF && graph_node_ptr.gc_ptr != null)
			{
				videoStreamType = graph_node_ptr.gc_ptr.GetVideoStreamType();
			}
			graph_node_ptr = graph_node_ptr.next;
		}
		return videoStreamType;
	}

	/**
	 * Switches the stream type on every active node with the name that has a GraphCtrl.
	 */
	public static void SwitchVideoStreamType(String dev_name,int type)
	{
		Graph_Node_Tag graph_node_ptr=m_graph_head;
		while( graph_node_ptr != null )
		{
			if (graph_node_ptr.device_name.equals(dev_name) && graph_node_ptr.connect_state != CONN_OFF && graph_node_ptr.gc_ptr!=null)
			{
				graph_node_ptr.gc_ptr.SwitchVideoStreamType(type);
			}
			graph_node_ptr = graph_node_ptr.next;
		}
	}

	/**
	 * Bits 12-15 of a log entry's reserved value; for 0x2005 this gives 2, and Sub_Data, the low
	 * 12 bits, gives 5.
	 */
	public static long Sub_Type(long reserver) {
		long type = ((reserver >> 12)&0xf);
		return type;
	}

	public static long Sub_Data(long reserver) {
		long data = (reserver & 0xfff);
		return data;
	}

}
