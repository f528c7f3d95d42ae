/*
 * Declares the connection constants, shared locks and operations that a network stream implements.
 * These operations open control or data sockets, send and receive messages of two sizes, connect
 * or disconnect the control port and report whether the control and data links are up.
 */
package jalronia.tw.com.deeplet;

import java.net.Socket;
import java.util.concurrent.locks.ReentrantLock;

interface NetStream_H
{
	final int CONNECT_RETRY_COUNT 	= 60;
	final int CONNECT_TIMEOUT 	= 1000;
	final int P2P_CONNECT_RETRY_COUNT = 2;
	final int P2P_CONNECT_TIMEOUT = 3000;
	final int P2P_WAIT_LISTEN_COUNT = 15;
	final int TUTK_TIMEOUT 		= 20000;
	final int TUTK_INVALID_ID 	= -1;
	final int TUTK_CONTROL_CHANNEL = 0;
	final int TUTK_DATA_CHANNEL 	= 1;
	final int TUTK_UDP_PORT 		= 0;

	/**
	 * This works out to 32768 bytes, and the receive buffer maximum uses the same value.
	 */
	final int BUFSIZE = 32767 + 1;
	final int MAXSIZE_RECVBUF = BUFSIZE;

	/**
	 * Interface fields are implicitly static, so each lock exists once per process and is shared
	 * by every implementing class; one lock covers each of the status check and the reads and
	 * writes of each socket type.
	 */
	final ReentrantLock TUTK_CHECK_STATUS_LOCK = new ReentrantLock();
	final ReentrantLock DATA_SOCKET_READ_LOCK = new ReentrantLock();
	final ReentrantLock DATA_SOCKET_WRITE_LOCK = new ReentrantLock();
	final ReentrantLock CTRL_SOCKET_READ_LOCK = new ReentrantLock();
	final ReentrantLock CTRL_SOCKET_WRITE_LOCK = new ReentrantLock();

	final String TUTK_LICENSE_KEY_STRING = "YOUR_TUTK_LICENSE_KEY";

	    Socket OpenConnectSocket(ConnectType connectType, boolean isDefaultMirror, int ns_id);

	enum ConnectType
	{
	   CTRL, DATA
	}

	long Recv_Msg(Message_Tag lpMessage);
	long Recv_Msg(Message_Small_Tag lpMessage);

	long Send_Msg(Message_Tag lpMessage);
	long Send_Msg(Message_Small_Tag lpMessage);

	long DisconnectCtrlPort();
	long ConnectCtrlPort(String dev_address, int dwPort, int dwTimeOut);
	boolean Is_Connect_Ctrl();

    boolean Is_Connect_Data();

    void setNatMapping(int ns_id);
}
