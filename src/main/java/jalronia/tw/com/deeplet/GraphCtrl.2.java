package jalronia.tw.com.deeplet;

import android.os.Handler;
import android.util.Log;
import java.util.ArrayList;

class GraphCtrl extends Thread implements GraphCtrl_H
{    
	VtLoginTag VtLogin;
	_DCOMMAND_ m_dcmd;
	VtServerDevTag servDev;
	Message_Tag m_ctrlMessage;
	Message_Small_Tag m_ctrlMsg;
	String m_User;
	String m_Password;
	String m_device_name;
	String m_cIp;
	String m_QRCode;
	boolean is_EncryptConn;
	int m_CtrlPortNo, m_DataPortNo;
	int m_LocalCtrlPortNo, m_LocalDataPortNo;
	int m_nat_mapping;
	boolean bAck_Login;
	boolean m_DataRecv_Exit, m_CtrlRecv_Exit;
    byte m_Login_Err_Msg;
    char[] m_current_child_device;
    ArrayList<VtServerDevTag> m_server_child_list;
    ArrayList<String> m_child_name_list;
    int m_dev_type;
	MessageQueueHelper queueHelper;
	int m_current_magic_no;
	
	NetStream netStream;
	int m_connect_result;
	int m_videostream_Type;
	NetStream m_parent_netStream;
	String m_parent_name;
	Handler serverDeviceChangeNotify_Handler;
	
	boolean m_bUseTuTk = false;
	
    /**
     * Returns 1 on success, with the child list rebuilt. Returns -1 on send or receive failure, a
     * timeout, a rejected login or a child count out of range.
     */
    private long ServerLogin(){
    	Log.i("GraphCtrl", "ServerLogin");
    	VtServerDevListTag server_child_list = new VtServerDevListTag();	
    	VtLoginTag2 VtLogin2 = new VtLoginTag2();
        boolean bOK = false;
        m_Login_Err_Msg = -1;
    	VtLogin2.name = m_User.getBytes();
		VtLogin2.pwd = m_Password.getBytes();
		m_ctrlMessage.clear();	
	    m_ctrlMessage.cmd = 22;
	    m_ctrlMessage.bAck = true;
	    // The declared length comes from the field sizes of VtLogin, not from the lengths of the
	    // user and password strings, so the payload size stays fixed.
	    int param_len = Sizeof.sizeof(VtLogin.name) + Sizeof.sizeof(VtLogin.pwd) + Sizeof.sizeof(VtLogin.level);
	    m_ctrlMessage.param_len = param_len;
	    System.arraycopy(VtLogin2.name, 0, m_ctrlMessage.param, 0, VtLogin2.name.length);
	    // The password goes at offset 15, right after the name field, so names longer than 15
	    // bytes would run into the password.
	    System.arraycopy(VtLogin2.pwd, 0, m_ctrlMessage.param, 15, VtLogin2.pwd.length);
	    
		bAck_Login = false;
	    if (SendMsg(m_ctrlMessage) == 1){
		  int retry = 0;
		  // Waits for the login reply (cmd 102) and skips any other message that arrives first.
		  // The loop ends on that reply, on a receive error, when the control receiver exits, or
		  // after about 41 one-second timeouts.
		  while(!m_CtrlRecv_Exit){
			if (IsReadyToRecv(1000) == 1) {
		      if (RecvMsg(m_ctrlMessage) != 1) {
		    	Log.i("GraphCtrl", "ServerLogin Login RecvMsg ERROR");
		        break;
		      }
		      if (m_ctrlMessage.cmd == 102) { // login ACK
		    	// The first param byte is the login result, and 0 means success. It is kept in
		    	// m_Login_Err_Msg so callers can tell why a login failed, and it stays -1 when no
		    	// reply arrived.
		    	m_Login_Err_Msg = m_ctrlMessage.param[0];
		        bOK = (m_ctrlMessage.param[0] == 0) ? true : false;
		        bAck_Login = true;
		        break;
		      }
			}else{
				Log.i("GraphCtrl", "ServerLogin Login isReadyToRecv ERROR retry="+retry);
		        if (retry++ > 40) {
		          break;
		        }
			}
		  }
	    }
	    
	    if (bOK==true){
	      Log.i("GraphCtrl", "ServerLogin OK");
	      m_server_child_list.clear();
	      m_child_name_list.clear();
	      server_child_list.num = Converter.byteArray2Int(m_ctrlMessage.param, 1);
	      if (server_child_list.num < 0
	    		  || (long) server_child_list.num * 135 + 5 > m_ctrlMessage.param.length) {
	    	  Log.i("GraphCtrl", "ServerLogin invalid child count=" + server_child_list.num);
	    	  return -1;
	      }
	      server_child_list.sdev = new VtServerDevTag[server_child_list.num];
	      for (int i = 0; i < server_child_list.num; i++) {
	        server_child_list.sdev[i] = new VtServerDevTag();
	        // child records of 135 bytes each follow the result byte and the 4-byte count
	        int offset = i * 135;
	        System.arraycopy(m_ctrlMessage.param, offset + 5, server_child_list.sdev[i].dev_ip_addr, 0, 4);
	        server_child_list.sdev[i].ctrl_port = Converter.byteArray2Short(m_ctrlMessage.param, offset + 9);
	        server_child_list.sdev[i].data_port = Converter.byteArray2Short(m_ctrlMessage.param, offset + 11);
	        server_child_list.sdev[i].dev_name = Converter.convertByteArrayToCharArray(m_ctrlMessage.param, offset + 13, 81);
	        server_child_list.sdev[i].name = Converter.convertByteArrayToCharArray(m_ctrlMessage.param, offset + 94, 15);
	        server_child_list.sdev[i].pwd = Converter.convertByteArrayToCharArray(m_ctrlMessage.param, offset + 109, 15);
	        server_child_list.sdev[i].resecved = Converter.convertByteArrayToCharArray(m_ctrlMessage.param, offset + 124, 16);
	      }
	      
	      for (int i = 0; i < server_child_list.num; i++) {
	    	  VtServerDevTag tmpServerChildListTag = new VtServerDevTag();
	    	  tmpServerChildListTag.ctrl_port = server_child_list.sdev[i].ctrl_port;
	    	  tmpServerChildListTag.data_port = server_child_list.sdev[i].data_port;
	    	  tmpServerChildListTag.dev_ip_addr = server_child_list.sdev[i].dev_ip_addr;
	    	  // The stored name gets the parent device name as a prefix ("parent.child"), while
	    	  // m_child_name_list holds the bare child name. GetChildIndexByName compares against
	    	  // the prefixed form.
	    	  tmpServerChildListTag.dev_name = (m_device_name+"."+new String(server_child_list.sdev[i].dev_name)).toCharArray();
	    	  System.arraycopy(server_child_list.sdev[i].name, 0, tmpServerChildListTag.name, 0, (new String(server_child_list.sdev[i].name)).length());
	    	  System.arraycopy(server_child_list.sdev[i].pwd, 0, tmpServerChildListTag.pwd, 0, (new String(server_child_list.sdev[i].pwd)).length());

	    	  m_server_child_list.add(tmpServerChildListTag);
	    	  String child_name = new String(server_child_list.sdev[i].dev_name);
	    	  m_child_name_list.add(child_name);
	    	  // The first child becomes the current one by default. After this, SendMsg for a
	    	  // type-2 device is routed to it until SetChildDevice picks another.
	    	  if(i == 0){
	    		  m_current_magic_no = i;
	    		  m_current_child_device = new String(server_child_list.sdev[i].dev_name).toCharArray();
	    	  }
	    	
	      }
	      return 1;  
	    }  
	    Log.i("GraphCtrl", "ServerLogin E_FAIL");
    	return -1;
    }
    
    public void SetChildDevice(int magic_no, byte[] device_name){
    	m_current_magic_no = magic_no;
    	m_current_child_device = new String(device_name).toCharArray();
    }
    
    /**
     * Matches against the prefixed "parent.child" name and returns -1 when there is no match or
     * the list is empty.
     */
    public int GetChildIndexByName(String name){
    	
    	if(m_server_child_list.size()>0){
    		for (int i = 0; i < m_server_child_list.size(); i++) {
    			String device_name = new String(m_server_child_list.get(i).dev_name);
      			if(name.equals(device_name)){
      				return i;
      			}
    		}
    	}
    	return -1;
    }
    
    /**
     * Returns an empty string when the index is out of range.
     */
    public String GetChildDeviceNameByIndex(int index){
    	if(m_server_child_list.size()>0){
    		for (int i = 0; i < m_server_child_list.size(); i++) {
    			servDev = m_server_child_list.get(i);
      			if(i == index){
      				return m_child_name_list.get(i);
      			}
    		}
    	}
    	return "";
    }
    
    /**
     * Each return path must unlock DATAPORT_CONNECT_LOCK exactly once. Add any new exit here with
     * its own unlock.
     */
    private long ServerConnectDataPort()
	{
		int retry_n = 0;
	    int up_n = 0;
	    long nn;
	    Message_Small_Tag msg = new Message_Small_Tag();
	    
        DATAPORT_CONNECT_LOCK.lock();
	    outer:
	    while (true) {
	      msg.cmd = 23;
	      msg.bAck = true;
	      msg.param_len = 0;
	      nn = SendMsg(msg);
	      if (nn != 1){
	    	DATAPORT_CONNECT_LOCK.unlock();
	    	return -1;
	      }
	    	  
	      while (true){ 
	    	if(m_CtrlRecv_Exit)
	    		break;
	        if (IsReadyToRecv(1000) == 1){   
	          if (RecvMsg(msg) != 1){
	            DATAPORT_CONNECT_LOCK.unlock();
	            return -1;
	          }
	            
	          if (msg.cmd == 103) {
	        	// Success counts only after at least one receive timeout. That first timeout is
	        	// what opens the data socket, so an early ack means the socket does not exist yet.
	        	if(msg.param[0] == 0 && retry_n>=1){
	        		DATAPORT_CONNECT_LOCK.unlock();
	        		startRecvData();
	        		return 1;
	        	}
	        	// On a rejected or premature ack, the data port is torn down and the whole request
	        	// is sent again. After three such rounds, command 17 is queued in m_dcmd and the
	        	// method gives up.
	        	ServerDisconnectDataPort(true);
	        	Log.i("Alarmnotify", "Server CMD_DISCONNECT");
	        	retry_n = 0;
	        	up_n++;
	        	if(up_n>=3){
	        		COMMAND_LOCK.lock();
	        		m_dcmd.d_id = 17;
	        		m_dcmd.ptr = 0;
	        		COMMAND_LOCK.unlock();
	        		DATAPORT_CONNECT_LOCK.unlock();
	        		return -1;
	        	}
	        	continue outer;
	          }
	        } else{
	          retry_n++;
	          if (retry_n > 25)
	            break;
	  	      // The data port is opened only on the first timeout of each round. Later timeouts
	  	      // just keep waiting, for up to 25 seconds in total.
	  	      if (retry_n == 1){
	  	        nn = netStream.ConnectDataPort(m_cIp, m_DataPortNo, m_LocalDataPortNo);
	  	    	if(nn == -1)
	  	          break;
	  	      }
	        }
	        
	      }
	      break;
	    }
	    DATAPORT_CONNECT_LOCK.unlock();
	    return -1;
    }
    
	private long ServerDisconnectDataPort(boolean isSend)
	{
	    // Setting the exit flag first lets the data receiver stop before the socket beneath it is
	    // closed.
	    m_DataRecv_Exit = true;
	    
	    if (isSend == true){
	      m_ctrlMsg.cmd = 24;
	      m_ctrlMsg.bAck = true;
	      m_ctrlMsg.param_len = 0;
	      SendMsg(m_ctrlMsg);
	    }
	    netStream.DisconnectDataPort();
	    
	    return 1;
	}
	
	void ConfigLiveStream()
	{
		m_ctrlMsg.clear();
		m_ctrlMsg.cmd = 40;
		m_ctrlMsg.bAck = false;
		// The stream type sits in the first param byte, and the rest of the 32-byte block stays
		// zero from clear().
		m_ctrlMsg.param_len = 32;
		m_ctrlMsg.param[0] = (byte) m_videostream_Type;
		SendMsg(m_ctrlMsg);
	}
	
	/**
	 * Returns 1 when a message is ready and -1 otherwise. For type-2 devices it polls the shared
	 * parent queue once per millisecond, so wait_time_1ms is roughly the timeout in milliseconds.
	 */
	long IsReadyToRecv(int wait_time_1ms)
	{
		if(m_dev_type==2){
			this.queueHelper = MessageQueueHelper.sharedInstance();
			boolean result = false;
			for(int i = 0; i<wait_time_1ms;i++){
				result = MessageQueueHelper.canGetRecvMessage(m_parent_name, m_current_magic_no);
				if(result){
					break;
				}
				try {
					sleep(1);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if(result){
				return 1;
			}else{
				return -1;
			}
		}else{
			return netStream.Is_Ready_To_Recv(wait_time_1ms);
		}
	}
	
	long RecvMsg(Message_Small_Tag msg)
	{
		// Type-2 devices read from the queue filled through the parent connection. The return
		// value is always 1, so readiness has to be checked with IsReadyToRecv first.
		if(m_dev_type==2){
			this.queueHelper = MessageQueueHelper.sharedInstance();
			MessageQueueHelper.getRecvMessage(m_parent_name, msg, m_current_magic_no);
			return 1;
		}else{
			return netStream.Recv_Msg(msg);
		}
	}
	
	long RecvMsg(Message_Tag msg)
	{
		if(m_dev_type==2){
			this.queueHelper = MessageQueueHelper.sharedInstance();
			MessageQueueHelper.getRecvMessage(m_parent_name, msg, m_current_magic_no);
			return 1;
		}else{
			return netStream.Recv_Msg(msg);
		}
	}
	
	public long SendMsg(Message_Small_Tag msg)
	{
		// Type-2 devices send through the parent's stream, tagged with the current child's index
		// and name. Without a parent stream the result is -1.
		if(m_dev_type==2){
			if(m_parent_netStream == null){
				return -1;
			}
			return m_parent_netStream.Send_Server_Msg(msg,m_current_magic_no, m_current_child_device);
		}else{
			return netStream.Send_Msg(msg);
		}
	}
	
	@Override
	public long SendMsg(Message_Tag msg)
	{
		if(m_dev_type==2){
			if(m_parent_netStream == null){
				return -1;
			}
			return m_parent_netStream.Send_Server_Msg(msg,m_current_magic_no, m_current_child_device);
		}else{
			return netStream.Send_Msg(msg);
		}
	}
	
	void serverDeviceChangeNotify(){
		if(serverDeviceChangeNotify_Handler != null){
			serverDeviceChangeNotify_Handler.sendMessage(serverDeviceChangeNotify_Handler.obtainMessage(0, m_device_name));
		}
	}
	
	void setServerDeviceChangeNotifyHandler(Handler serverDeviceChangeNotifyHandler){
		serverDeviceChangeNotify_Handler = serverDeviceChangeNotifyHandler;
	}
	
	public void setM_dev_type(int dev_type){
		this.m_dev_type = dev_type;
	}
	
	@Override
	public void SetDevice(String deviceName, String IpAddr)
    {
		m_device_name = deviceName;
		m_cIp = IpAddr;
    }
	public void SetDevice(String deviceName, String IpAddr, boolean isEnencryptConn)
    {
		m_device_name = deviceName;
		m_cIp = IpAddr;
		is_EncryptConn = isEnencryptConn;
    }
	
	public void SetDevicePort(long DeviceCtrlPort, long DeviceDataPort)
	{
	    m_CtrlPortNo = (int) DeviceCtrlPort;
	    m_DataPortNo = (int) DeviceDataPort;
	}
	
	public void setDeviceLocalPort(long Port, boolean isCtrl)
	{
		if(isCtrl){
			m_LocalCtrlPortNo = (int) Port;
		}else{
			m_LocalDataPortNo = (int) Port;
		}
	}
	
	public void SetDevicePort(long Port, boolean isCtrl)
	{
		if(isCtrl){
			m_CtrlPortNo = (int) Port;
		}else{
			m_DataPortNo = (int) Port;
		}
	}
	
	public void setDeviceQrcode(String qrcode)
	{
		m_QRCode = qrcode;
	}
	
	/**
	 * The value is kept even when no stream exists yet, and it is forwarded to the stream once one
	 * does.
	 */
	public void setNatMapping(int nat_mapping)
	{
		m_nat_mapping = nat_mapping;
		if(netStream != null)
			netStream.setNatMapping(nat_mapping);
	}
	
	public void setP2PConnectType(int connect_result)
	{
		m_connect_result = connect_result;
		if(netStream != null)
			netStream.setConnectResult(connect_result);
	}
	
	public boolean getUseTuTk(){
		return this.m_bUseTuTk;
	}
	
	public void setUseTuTk(boolean value){
		this.m_bUseTuTk = value;
	}
	
	public void SetUser(String usr, String pwd)
	{
	    m_User = usr;
	    m_Password = pwd;
	}
}
