/*
 * Runs one device link with two channels: a control channel for framed command messages and a data
 * channel for bulk bytes. Each channel runs over plain TCP sockets or over TUTK IOTC/RDT channels,
 * chosen by m_bUseTuTk. ConnectCtrlPort and ConnectDataPort open the channels with timed retry
 * loops; when m_nat_mapping is non-zero they pick between direct connects, binding a local port,
 * and waiting on a STUN listen socket. Send_Msg and Send_Server_Msg build an ack/ID/length frame
 * on a worker thread while the synchronized caller polls for completion, and Recv_Msg reads the
 * header and then the body. read_data serves data reads through a 32768-byte look-ahead buffer
 * kept between calls. initIOTC must run before any TUTK session, and StopRetry or a disconnect
 * clears the shared m_connect_retry flag, which ends any connect loop in progress.
 */
package jalronia.tw.com.deeplet;

import android.util.Log;

import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.RDTAPIs;
import com.tutk.IOTC.St_RDT_Status;
import com.tutk.IOTC.TUTKGlobalAPIs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

/**
 * Every sleep call in this class is the static Thread.sleep inherited through Thread, so it pauses
 * whichever thread called the method, not a NetStream thread.
 */
class NetStream extends Thread implements NetStream_H{

    /**
     * Stays null in socket mode until a connect succeeds; ConnectCtrlPort sets it back to null
     * when its final check finds it unconnected, and DisconnectCtrlPort does so after closing it.
     */
    Socket m_ctrlSocket;
    /**
     * Same lifecycle as m_ctrlSocket, managed by ConnectDataPort and DisconnectDataPort.
     */
    Socket m_dataSocket;
    /**
     * Equals the -1 that InputStream.read returns at end of stream, and read_data compares read
     * results against it directly.
     */
    final int SOCKET_ERROR = -1;
    /**
     * Set true by OpenConnectSocket on a successful connect and by ConnectCtrlPort when it
     * succeeds. Every control send and receive checks it before touching the socket.
     */
    boolean m_b_Connect_Ctrl;
    boolean m_b_Connect_Data;
    Message_Tag m_msg;
    Message_Small_Tag m_msg_small;
    /**
     * Result handed back from the worker thread to the waiting Send_Msg or Send_Server_Msg caller;
     * all four senders share it.
     */
    long m_sm_result;
    /**
     * A remote port outside MIN_SOCKET_PORT..MAX_SOCKET_PORT is stored as 0 rather than rejected.
     */
    private final int MIN_SOCKET_PORT = 0;
    private final int MAX_SOCKET_PORT = 65535;
    String m_ip_address;
    int m_ctrl_port;
    int m_data_port;
    /**
     * Look-ahead buffer for read_data and TuTkread_data. Each refill reads at most 32768 bytes,
     * which matches its size.
     */
    byte m_Buffer[];
    /**
     * Number of bytes in m_Buffer not yet handed to a caller, starting at m_b_index; both are
     * reset to 0 on data disconnect.
     */
    int m_b_remains;
    int m_b_index;
    /**
     * Completion flag the synchronized senders spin on; the worker Runnable sets it after storing
     * m_sm_result.
     */
    boolean m_is_send_done;
    Message_Tag m_server_msg;
    Message_Small_Tag m_server_msg_small;
    /**
     * Magic number and child device name are parked here so SendServerMsgThread and
     * SendServerMsgSmallThread can read them on their own thread.
     */
    int m_current_magic_no;
    char m_current_child_device[];
    /**
     * A non-zero value makes OpenConnectSocket take its binding branch; zero, together with no
     * forced bind, selects the plain 1000 ms connect.
     */
    int m_local_ctrl_port;
    int m_local_data_port;
    /**
     *  判斷 P2P 連接結果
     */
    int m_p2p_connect_result;
    /**
     * Zero keeps both connect methods out of every P2P branch. Values 2, 3 and 4 switch on longer
     * timeouts, local-port binding or the STUN wait, as coded in ConnectCtrlPort and
     * ConnectDataPort.
     */
    int m_nat_mapping;
    boolean m_bUseTuTk;
    String m_strTuTkUID;
    /**
     * -1 means no session or channel is held; the IsValid helpers treat any value of 0 or more as
     * usable.
     */
    int m_TuTkSessionID;
    int m_TuTkCtrlChannel;
    int m_TuTkDataChannel;
    /**
     * Only REGION_STRING_ASIA is passed to the SDK by initIOTC.
     */
    static final String REGION_STRING_US = "us";
    static final String REGION_STRING_EU = "eu";
    static final String REGION_STRING_ASIA = "asia";
    static final String REGION_STRING_CN = "cn";
    private static final String TAG = "ActivityCommonAction";
    /**
     * Shared by both connect loops; clearing it from another thread (StopRetry, Disconnect*) makes
     * a running loop exit after its current round.
     */
    boolean m_connect_retry;
    /**
     * Static so that IOTC/RDT initialisation happens once per process, not once per NetStream
     * instance.
     */
    static boolean m_bIsIOTC_init = false;
    /**
     * Reused status holders for WaitingForData; the control channel uses m_ctrl_status and any
     * other RDT ID uses m_data_status.
     */
    St_RDT_Status m_ctrl_status;
    St_RDT_Status m_data_status;

    NetStream() {
        // Sized to the 32768-byte maximum chunk that the read_data refills request.
        m_Buffer = new byte[32768];
        // A temporary header object exists only so Sizeof can measure its three fields; it is
        // dropped again below.
        m_recvMsg = new MsgHead_Tag();
        m_MsgHeadAck_len = Sizeof.sizeof(m_recvMsg.bAck);
        m_MsgHeadID_len = Sizeof.sizeof(m_recvMsg.wMsgID);
        m_MsgHeadLen_len = Sizeof.sizeof(m_recvMsg.wLength);
        m_recvMsg = null;
        // Header length is ack + ID + length field sizes. Recv_Msg decodes fields at offsets 0, 1
        // and 3, which matches a 1-byte ack and 2-byte ID followed by the length.
        m_MsgHeadlen = m_MsgHeadAck_len + m_MsgHeadID_len + m_MsgHeadLen_len;
        // Starts true so a first connect call can loop, although both connect methods also set it
        // themselves.
        m_connect_retry = true;
        m_recvMsgHead = new MsgHead_Tag();
        m_nat_mapping = 0;
        m_bUseTuTk = false;
        m_strTuTkUID = "";
        m_TuTkSessionID = -1;
        m_TuTkCtrlChannel = -1;
        m_TuTkDataChannel = -1;
        m_ctrl_status = new St_RDT_Status();
        m_data_status = new St_RDT_Status();
    }

    public boolean getUseTuTk()
    {
        return m_bUseTuTk;
    }

    public void setUseTuTk(boolean bUseTuTk)
    {
        this.m_bUseTuTk = bUseTuTk;
    }

    public String getTuTkUID()
    {
        return m_strTuTkUID;
    }

    public void setTuTkUID(String strTuTkUID)
    {
        this.m_strTuTkUID = strTuTkUID;
    }

    /**
     * Sets the license and region on every call, but initialises IOTC and RDT only once, guarded
     * by the static m_bIsIOTC_init. A failure in either setup step returns early and leaves the
     * flag false, so TuTkStartSession keeps returning -1.
     */
    public static void initIOTC() {
        String sLicense = "YOUR_TUTK_LICENSE_KEY";
        int ret = TUTKGlobalAPIs.TUTK_SDK_Set_License_Key(sLicense);
        if (ret < 0) {
            Log.e(TAG, "TUTK_SDK_Set_License_Key() failed !!!");
            return;
        }

        ret = TUTKGlobalAPIs.TUTK_SDK_Set_Region_Code(REGION_STRING_ASIA);
        if (ret != 0) {
            Log.e(TAG, "TUTK_SDK_Set_Region_Code() Failed !!!");
            return;
        } else {
            Log.e(TAG, "TUTK_SDK_Set_Region_Code() Success set to " + REGION_STRING_ASIA + " !!!");
        }

        if(!m_bIsIOTC_init) {
            // IOTC must be initialised before RDT, and unInitIOTC tears them down in the reverse
            // order.
            ret = IOTCAPIs.IOTC_Initialize2(0);
            if (ret < 0) {
                Log.e(TAG, "IOTC_Initialize2() failed ret =" + ret);
                return;
            }
            IOTCAPIs.IOTC_Set_Log_Path(null, 0);
            Log.i(TAG, "TUTKGlobalAPIs Version : " + TUTKGlobalAPIs.TUTK_Get_Version_String());

            ret = com.tutk.IOTC.RDTAPIs.RDT_Initialize();
            // An RDT_Initialize failure is only logged; the flag below is still set.
            if (ret < 0) {
                Log.e(TAG, "RDT_Initialize() failed ret =" + ret);
            }
            RDTAPIs.RDT_Set_Log_Path(null, 0);
            m_bIsIOTC_init = true;
        }
    }

    /**
     * Deinitialises RDT before IOTC and clears the flag, so a later initIOTC runs the full setup
     * again.
     */
    public static void unInitIOTC() {
        if(m_bIsIOTC_init) {
            com.tutk.IOTC.RDTAPIs.RDT_DeInitialize();
            IOTCAPIs.IOTC_DeInitialize();
            m_bIsIOTC_init = false;
            Log.e(TAG, "unInitIOTC()");
        }
    }

    /**
     * Returns -1 without connecting when IOTC is not initialised or a session ID other than -1 is
     * already stored. Callers assign the result to m_TuTkSessionID themselves.
     */
    public int TuTkStartSession()
    {
        int nSID = -1;
        if(m_bIsIOTC_init)
        {
            if(m_TuTkSessionID == -1) {
                nSID = IOTCAPIs.IOTC_Connect_ByUID(m_strTuTkUID);
                Log.e(TAG, "TuTkStartSession IOTC_Connect_ByUID() sid =" + nSID + ", UID =" + m_strTuTkUID);
            }
        }

        return nSID;
    }

    /**
     * Stops a connect by the stored session ID; m_TuTkSessionID is left unchanged.
     */
    public void TuTkStopSession()
    {
        if(m_bIsIOTC_init) {
            if (m_TuTkSessionID != -1) {
                IOTCAPIs.IOTC_Connect_Stop_BySID(m_TuTkSessionID);
            }
        }
    }

    /**
     * Creates an RDT channel on the session, passing 0 as the third argument for control and 1 for
     * data. A negative SID returns -1 at once. On a create failure the whole session is closed,
     * but the caller's stored session ID is not touched.
     */
    public int TuTkConnectChannel(int nSID, boolean isCtrl) {
        int nRDT_ID = -1;

        Log.e(TAG, "TuTkConnectChannel nSID="+nSID+", isCtrl="+isCtrl);

        if(nSID < 0) return nRDT_ID;

        int nTimeout_sec = 20000;
        int nPass = 0;
        if(isCtrl)
            nPass = 0;
        else
            nPass = 1;

        nRDT_ID = RDTAPIs.RDT_Create(nSID, nTimeout_sec, nPass);

        Log.e(TAG, "TuTkConnectChannel() nRDT_ID ="+nRDT_ID);
        if(nRDT_ID < 0)
        {
            IOTCAPIs.IOTC_Session_Close(nSID);
        }

        return nRDT_ID;
    }

    /**
     * Returns -1 without calling the SDK when either ID is negative; otherwise returns
     * RDT_Destroy's result.
     */
    public int TuTkDisconnectChannel(int nSID, int nRDT_ID)
    {
        if(nSID < 0 || nRDT_ID < 0) return -1;

        Log.e(TAG, "TuTkDisconnectChannel() nRDT_ID ="+nRDT_ID);
        int ret = RDTAPIs.RDT_Destroy(nRDT_ID);
        return ret;
    }

    /**
     * SDK IDs are negative on failure and -1 is the stored "none" value, so this test covers both.
     */
    public boolean TuTkIsChannelIDValid(int nRDT_ID)
    {
        if(nRDT_ID >= 0)
            return true;

        return false;
    }

    public boolean TuTkIsSessionIDValid(int nSID)
    {
        if(nSID >= 0)
            return true;

        return false;
    }

    /**
     * Picks the control or data RDT channel, writes the whole array, and flushes only when the
     * write returned 0 or more. A negative result is logged and returned.
     */
    public int TuTkWriteData(byte[] abyData, boolean isCtrl)
    {
        if(null == abyData) return -1;

        int nData_len = abyData.length;

        int ret = -1;
        int nRDT_ID = m_TuTkCtrlChannel;
        if(isCtrl)
            nRDT_ID = m_TuTkCtrlChannel;
        else
            nRDT_ID = m_TuTkDataChannel;

        ret = RDTAPIs.RDT_Write(nRDT_ID, abyData, nData_len);
        if(ret >= 0)
        {
            RDTAPIs.RDT_Flush(nRDT_ID);
        }

        if(ret < 0)
        {
            Log.e(TAG, "TuTkWriteData() failed, ret="+ret+", RDT_ID="+nRDT_ID);
        }

        return ret;
    }

    /**
     * Despite the local variable's name, the value returned is the receive queue size
     * (BufSizeInRecvQueue), or -1 for a negative ID or a failed status check.
     */
    public int TuTkCheckRDTReceiveStatus(int nRDT_ID, boolean isCtrl)
    {
        int nSendQueue = -1;
        if(nRDT_ID < 0)
            return nSendQueue;

        // TUTK_CHECK_STATUS_LOCK serialises RDT_Status_Check calls across threads. Each exit path
        // below unlocks it before returning.
        TUTK_CHECK_STATUS_LOCK.lock();
        St_RDT_Status st_RDT_Status = new St_RDT_Status();
        if(com.tutk.IOTC.RDTAPIs.RDT_Status_Check(nRDT_ID, st_RDT_Status) < 0){
            TUTK_CHECK_STATUS_LOCK.unlock();
            return -1;
        }else{
            TUTK_CHECK_STATUS_LOCK.unlock();
            return st_RDT_Status.BufSizeInRecvQueue;
        }
    }

    /**
     * Header field sizes, measured once in the constructor and used as copy offsets when framing
     * and parsing messages.
     */
    private MsgHead_Tag m_recvMsg;
    private int m_MsgHeadAck_len;
    private int m_MsgHeadID_len;
    private int m_MsgHeadLen_len;
    private int m_MsgHeadlen;

    /**
     * Builds and connects one socket for CTRL or DATA and returns it whether or not the connect
     * worked; callers must check isConnected. IOExceptions are swallowed here, and the matching
     * m_b_Connect_* flag is set true only on success.
     */
    @Override
    public Socket OpenConnectSocket(NetStream_H.ConnectType type, boolean bneedToBindLocalPort, int connect_timeout) {
        Socket socket;
        // The plain branch is taken when the stored local port for this type is 0 and no bind is
        // requested. It ignores connect_timeout and always waits 1000 ms.
        if (((type.equals(NetStream_H.ConnectType.CTRL) && m_local_ctrl_port == 0)
                || (type.equals(NetStream_H.ConnectType.DATA) && m_local_data_port == 0)) && !bneedToBindLocalPort) {
            socket = new Socket();
            try {
                if (type.equals(NetStream_H.ConnectType.CTRL)) {
                    // Inet6Address.getByName is the inherited InetAddress lookup, so an IPv4
                    // literal resolves as well.
                    socket.connect(new InetSocketAddress(Inet6Address.getByName(m_ip_address), m_ctrl_port), 1000);
                    // A 1000 ms SO_TIMEOUT makes a blocking read throw SocketTimeoutException
                    // instead of waiting forever.
                    socket.setSoTimeout(1000);
                    socket.setReuseAddress(true);
                    if (socket.isConnected()) {
                        m_b_Connect_Ctrl = true;
                        Log.i("NetStream", "!needToBindLocalPort create m_ctrlSocket SUCCESS  m_ip_address=" + m_ip_address);
                    } else {
                        m_b_Connect_Ctrl = false;
                        Log.i("NetStream", "!needToBindLocalPort create m_ctrlSocket FAIL  m_ip_address=" + m_ip_address);
                    }
                } else {
                    socket.connect(new InetSocketAddress(Inet6Address.getByName(m_ip_address), m_data_port), 1000);
                    socket.setSoTimeout(1000);
                    socket.setReuseAddress(true);
                    // Asks for a 2097152-byte (2 MiB) receive buffer on the data socket only.
                    socket.setReceiveBufferSize(2097152);
                    if (socket.isConnected()) {
                        m_b_Connect_Data = true;
                        Log.i("NetStream", "!needToBindLocalPort create m_dataSocket SUCCESS  m_ip_address=" + m_ip_address);
                    } else {
                        m_b_Connect_Data = false;
                        Log.i("NetStream", "!needToBindLocalPort create m_dataSocket FAIL  m_ip_address=" + m_ip_address);
                    }
                }
            } catch (IOException e) {
            }
        } else {
            socket = new Socket();
            // The local IP comes from ActivityCommonAction and is combined with m_local_ctrl_port
            // or m_local_data_port when binding.
            String local_ip_address = ActivityCommonAction.getLocalIpAddress();
            if (type.equals(NetStream_H.ConnectType.CTRL)) {
                try {
                    // Binding fixes the source address and port before connecting, so the
                    // connection leaves from the stored local port.
                    if (bneedToBindLocalPort)
                        socket.bind(new InetSocketAddress(Inet6Address.getByName(local_ip_address), m_local_ctrl_port));
                    InetSocketAddress address = new InetSocketAddress(Inet6Address.getByName(m_ip_address), m_ctrl_port);
                    socket.setReuseAddress(true);
                    // Here connect_timeout is honoured, e.g. 3000 ms when ConnectCtrlPort sees
                    // m_nat_mapping above 1.
                    socket.connect(address, connect_timeout);
                    socket.setSoTimeout(1000);
                    if (socket.isConnected()) {
                        m_b_Connect_Ctrl = true;
                        Log.i("NetStream", "create m_ctrlSocket SUCCESS  m_ip_address=" + m_ip_address);
                    } else {
                        m_b_Connect_Ctrl = false;
                        Log.i("NetStream", "create m_ctrlSocket FAIL  m_ip_address=" + m_ip_address);
                    }
                } catch (SocketTimeoutException e) {
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (bneedToBindLocalPort)
                        socket.bind(new InetSocketAddress(Inet6Address.getByName(ActivityCommonAction.getLocalIpAddress()), m_local_data_port));
                    InetSocketAddress address = new InetSocketAddress(Inet6Address.getByName(m_ip_address), m_data_port);
                    socket.setReuseAddress(true);
                    socket.connect(address, connect_timeout);
                    socket.setSoTimeout(1000);
                    socket.setReceiveBufferSize(2097152);
                    if (socket.isConnected()) {
                        m_b_Connect_Data = true;
                        Log.i("NetStream", "create m_dataSocket SUCCESS  m_ip_address=" + m_ip_address);
                    } else {
                        m_b_Connect_Data = false;
                        Log.i("NetStream", "create m_dataSocket FAIL  m_ip_address=" + m_ip_address);
                    }
                } catch (SocketTimeoutException e) {
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // On any failure the socket returned is unconnected, not null; ConnectCtrlPort and
        // ConnectDataPort retry while it is not connected.
        return socket;
    }

    /**
     * Opens the control channel and returns 1 on success or -1 on failure. It returns 1 at once if
     * already connected. In TUTK mode it retries session and channel setup; in socket mode it
     * tries a direct connect, then either waits on a STUN listen socket or runs a timed connect
     * loop. m_b_Connect_Ctrl is set true only at the end, after the final checks pass.
     */
    @Override
    public long ConnectCtrlPort(String ip_address, int ctrl_port, int local_ctrl_port)
    {
        int ntry = 0;
        if (m_bUseTuTk)
        {
            // An early return leaves an established channel untouched; a repeated call does not
            // reconnect.
            if(m_TuTkSessionID != -1 && (m_b_Connect_Ctrl == true))
                return 1;
        }
        else
        {
            if(m_ctrlSocket != null && (m_ctrlSocket.isConnected() == true && m_b_Connect_Ctrl == true))
                return 1;
        }

        /**
         * 驗證 控制 port
         */
        if (ctrl_port < MIN_SOCKET_PORT || ctrl_port > MAX_SOCKET_PORT)
            m_ctrl_port = 0;
        else
            m_ctrl_port = ctrl_port;

        // blocal_ctrl selects the two-try loop with a bound last try; is_entry_P2P_scope records
        // that a valid local port and a non-zero NAT mapping were given.
        boolean blocal_ctrl = false;
        boolean bneedToBindLocalPort = false;
        boolean is_entry_P2P_scope = false;
        int connect_timeout = 1000;

        if (m_bUseTuTk)
        {
            // 60 rounds of 333 ms give roughly 20 s for the session and channel to come up.
            ntry = 60;
            m_b_Connect_Ctrl = false;
            m_connect_retry = true;
            // m_b_Connect_Ctrl is never set inside this loop, so it ends only when ntry reaches 0
            // or another thread clears m_connect_retry.
            while (!m_b_Connect_Ctrl && m_connect_retry) {
                if (!TuTkIsSessionIDValid(m_TuTkSessionID)) {
                    m_TuTkSessionID = TuTkStartSession();
                }

                if (!TuTkIsChannelIDValid(m_TuTkCtrlChannel)) {
                    m_TuTkCtrlChannel = TuTkConnectChannel(m_TuTkSessionID, true);
                }

                // connected: leave the loop after this round
                if (TuTkIsSessionIDValid(m_TuTkSessionID) && TuTkIsChannelIDValid(m_TuTkCtrlChannel)) {
                    ntry = 1;
                }

                try {
                    sleep(333);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                --ntry;
                if (ntry == 0) {
                    m_connect_retry = false;
                }
            }
        }
        else
        {
            // A valid local port with non-zero mapping enters P2P handling. Otherwise the local
            // port is zeroed so OpenConnectSocket takes its plain branch.
            if (local_ctrl_port < MIN_SOCKET_PORT || local_ctrl_port > MAX_SOCKET_PORT || m_nat_mapping == 0)
            {
                m_local_ctrl_port = 0;
            } else {
                is_entry_P2P_scope = true;
                m_local_ctrl_port = local_ctrl_port;
                // A stored result of 5 or 6, left by the bound retry below or set through
                // setConnectResult, makes this call bind the local port from the start.
                if (m_p2p_connect_result == 5 || m_p2p_connect_result == 6)
                    bneedToBindLocalPort = true;

                if (m_nat_mapping == 2)
                    blocal_ctrl = true;
                // Mappings 3 and 4 always bind, and the check after this block sends them to the
                // STUN wait instead of the retry loop.
                if (m_nat_mapping == 3 || m_nat_mapping == 4) {
                    bneedToBindLocalPort = true;
                    blocal_ctrl = true;
                }
            }

            m_ip_address = ip_address;
            m_b_Connect_Ctrl = false;
            m_connect_retry = true;
            // The first direct attempt happens only when no bind is needed. It resets
            // m_p2p_connect_result to 0, then records 2 on success or 1 on failure, overwriting
            // any earlier value.
            if (!bneedToBindLocalPort) {
                m_p2p_connect_result = 0;
                // The 1000/3000 ms choice reaches connect only in OpenConnectSocket's binding
                // branch; its plain branch, used when m_local_ctrl_port is 0, waits 1000 ms.
                if (m_nat_mapping <= 1)
                    m_ctrlSocket = OpenConnectSocket(NetStream_H.ConnectType.CTRL, bneedToBindLocalPort, 1000);
                else
                    m_ctrlSocket = OpenConnectSocket(NetStream_H.ConnectType.CTRL, bneedToBindLocalPort, 3000);
                if (m_ctrlSocket != null && m_ctrlSocket.isConnected())
                {
                    m_p2p_connect_result = 2;
                }
                else
                {
                    m_p2p_connect_result = 1;
                }
            }
        }

        if (!m_bUseTuTk) {
            // The STUN path covers mapping 3 or 4, a stored result 6, or result 5 with mapping 2.
            // Because the direct attempt above overwrites the result with 1 or 2, results 5/6
            // reach this point only when a bind was required.
            if (is_entry_P2P_scope && (m_nat_mapping == 3 || m_nat_mapping == 4 || m_p2p_connect_result == 6
                    || (m_p2p_connect_result == 5 && m_nat_mapping == 2))) {
                // wait for the peer to reach us through the STUN listen socket
                if (m_local_ctrl_port != 0) {
                    m_connect_retry = true;
                    m_b_Connect_Ctrl = false;
                    // The STUN client registered for this channel type and local port; null skips
                    // both the hole-punch attempt and the wait loop, and the final check then
                    // fails.
                    StunClientP2P stun = StunClientP2PList.getStunClient(ConnectType.CTRL, m_local_ctrl_port);
                    Socket test_socket = null;
                    StunClientP2P.ListenThread listen_thread = null;
                    if (stun != null) {
                        test_socket = stun.getHolePunchSocket(NetStream_H.ConnectType.CTRL);
                        listen_thread = stun.getListenThread(NetStream_H.ConnectType.CTRL);
                        // An outbound connect from the hole-punch socket to the peer's control
                        // port, closed right after it succeeds. A timeout or other IOException is
                        // absorbed and the wait goes on.
                        if (test_socket != null) {
                            try {
                                InetSocketAddress socketAddress = new InetSocketAddress(Inet6Address.getByName(m_ip_address), m_ctrl_port);
                                test_socket.connect(socketAddress, 1000);
                                test_socket.shutdownInput();
                                test_socket.shutdownOutput();
                                test_socket.close();

                            } catch (SocketTimeoutException e) {
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // 18 checks, one per second, give the peer about 18 s to arrive on the listen
                    // thread.
                    ntry = 18;
                    // The loop also ends as soon as the listen thread dies.
                    while (stun != null && listen_thread != null && m_connect_retry && listen_thread.isAlive()) {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Once the STUN client reports the peer's socket, the accepted socket from
                        // the listen thread becomes the control socket.
                        if (stun.IsRecvStunDVRSocket(NetStream_H.ConnectType.CTRL)) {
                            m_ctrlSocket = listen_thread.getClientSocket();
                            m_connect_retry = false;
                        }
                        --ntry;
                        if (ntry == 0)
                            m_connect_retry = false;
                    }
                }
            }
            else
            {
                if (is_entry_P2P_scope) {
                    // Retry counts: 2 for the local mapping-2 case, 15 for other mappings above 1,
                    // and 60 otherwise. At 333 ms per round plus connect time, 60 rounds is at
                    // least about 20 s.
                    if (blocal_ctrl)
                        ntry = 2;
                    else if (m_nat_mapping > 1)
                        ntry = 15;
                    else
                        ntry = 60;

                    // A 3000 ms connect timeout applies whenever the mapping is above 1.
                    if (m_nat_mapping > 1)
                        connect_timeout = 3000;
                } else {
                    ntry = 60;
                }

                // OpenConnectSocket sets m_b_Connect_Ctrl on success, which ends the loop on the
                // next check.
                while (!m_b_Connect_Ctrl && m_connect_retry) {
                    // Reconnects only when there is no connected socket, so a socket from the
                    // direct attempt above is kept.
                    if (m_ctrlSocket == null || !m_ctrlSocket.isConnected()) {
                        m_ctrlSocket = null;
                        m_ctrlSocket = OpenConnectSocket(NetStream_H.ConnectType.CTRL, bneedToBindLocalPort, connect_timeout);

                        // Records the two-try outcome. Mapping 2 with result 0: a failed direct
                        // attempt leaves 1; the unbound try with ntry 2 gives 4 or 3; ntry drops
                        // to 1 and binding is switched on; the bound try gives 6 or 5. A stored 5
                        // or 6 then changes the path taken by the next call.
                        if (is_entry_P2P_scope && blocal_ctrl) {
                            if (m_ctrlSocket != null && m_ctrlSocket.isConnected()) {
                                if (ntry == 2)
                                    m_p2p_connect_result = 4;
                                if (ntry == 1)
                                    m_p2p_connect_result = 6;
                            } else {
                                if (ntry == 2)
                                    m_p2p_connect_result = 3;
                                if (ntry == 1)
                                    m_p2p_connect_result = 5;
                            }
                        }
                    }
                    try {
                        sleep(333);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    --ntry;
                    // last try binds the local port
                    if (is_entry_P2P_scope && (ntry == 1) && blocal_ctrl) {
                        bneedToBindLocalPort = true;
                    }

                    // ntry is decremented every round, so the loop stops after the chosen count
                    // even if no socket ever connected.
                    if (ntry == 0)
                        m_connect_retry = false;
                }
            }
        }

        // The TUTK outcome is judged only by the stored IDs; a session that came up without a
        // channel still fails here.
        if (m_bUseTuTk)
        {
            if (!TuTkIsSessionIDValid(m_TuTkSessionID))
                return -1;
            if (!TuTkIsChannelIDValid(m_TuTkCtrlChannel))
                return -1;
        }
        else
        {
            // An unconnected socket is cleared so the next call starts from scratch.
            if (m_ctrlSocket == null)
                return -1;
            else if (m_ctrlSocket.isConnected() == false) {
                m_ctrlSocket = null;
                return -1;
            }
        }

        // This is the only place outside OpenConnectSocket that marks the control channel
        // connected, and it is reached only after the checks above.
        m_b_Connect_Ctrl = true;
        return 1;
    }

    /**
     * Clearing m_connect_retry also stops a ConnectCtrlPort or ConnectDataPort loop running on
     * another thread. TUTK mode destroys only the control channel and leaves the session open.
     */
    @Override
    public long DisconnectCtrlPort() {

        if (m_bUseTuTk)
        {
            m_connect_retry = false;
            m_b_Connect_Ctrl = false;
            TuTkDisconnectChannel(m_TuTkSessionID, m_TuTkCtrlChannel);
            m_TuTkCtrlChannel = -1;
        }
        else
        {
            // Nothing to close in socket mode; the flags keep their values and 1 is returned.
            if (m_ctrlSocket == null)
                return 1;

            m_connect_retry = false;
            m_b_Connect_Ctrl = false;
            try {
                // Shutting down both directions before close lets a reader blocked on the other
                // side see end of stream. An IOException is logged and the socket is still
                // dropped.
                m_ctrlSocket.shutdownInput();
                m_ctrlSocket.shutdownOutput();
                m_ctrlSocket.close();
            } catch (IOException e) {
                Log.i("NetStream", "m_ctrlSocket close exception" + e.getMessage());
            }
            m_ctrlSocket = null;
        }

        return 1;
    }

    /**
     * Data-channel counterpart of ConnectCtrlPort, with the same TUTK loop, P2P selection and STUN
     * wait. The differences: the direct attempt always uses a 1000 ms timeout and does not update
     * m_p2p_connect_result, and the retry loop sleeps 67 ms.
     */
    public long ConnectDataPort(String ip_address, int data_port, int local_data_port) {

        // Starts at 2, which stays in force for the P2P case with blocal_data set (mapping 2
        // without a required bind).
        int ntry = 2;
        if (m_bUseTuTk) {
            // In TUTK mode this early return checks only the session ID, not the data channel ID.
            if (TuTkIsSessionIDValid(m_TuTkSessionID) && m_b_Connect_Data)
                return 1;
        } else {
            if (m_dataSocket != null && m_dataSocket.isConnected() && m_b_Connect_Data)
                return 1;
        }

        // 驗證 data port
        if (data_port < MIN_SOCKET_PORT || data_port > MAX_SOCKET_PORT)
            m_data_port = 0;
        else
            m_data_port = data_port;

        boolean blocal_data = false;
        boolean is_entry_P2P_scope = false;
        boolean bneedToBindLocalPort = false;
        int connect_timeout = 1000;

        if (m_bUseTuTk) {
            m_connect_retry = true;
            m_b_Connect_Data = false;
            // 60 rounds of 333 ms, roughly 20 s, as on the control side.
            ntry = 60;
            while (!m_b_Connect_Data && m_connect_retry) {
                if (!TuTkIsSessionIDValid(m_TuTkSessionID)) {
                    m_TuTkSessionID = TuTkStartSession();
                }

                if (!TuTkIsChannelIDValid(m_TuTkDataChannel)) {
                    m_TuTkDataChannel = TuTkConnectChannel(m_TuTkSessionID, false);
                }

                // connected: leave the loop after this round
                if (TuTkIsSessionIDValid(m_TuTkSessionID) && TuTkIsChannelIDValid(m_TuTkDataChannel)) {
                    ntry = 1;
                }

                try {
                    sleep(333);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                --ntry;
                if (ntry == 0) {
                    m_connect_retry = false;
                }
            }
        } else {
            // The same rules as the control side decide P2P scope, binding and the local-only
            // case, using m_local_data_port.
            if (local_data_port < MIN_SOCKET_PORT || local_data_port > MAX_SOCKET_PORT || m_nat_mapping == 0) {
                m_local_data_port = 0;
            } else {
                is_entry_P2P_scope = true;
                m_local_data_port = local_data_port;
                if (m_p2p_connect_result == 5 || m_p2p_connect_result == 6)
                    bneedToBindLocalPort = true;

                if (m_nat_mapping == 2)
                    blocal_data = true;

                if (m_nat_mapping == 3 || m_nat_mapping == 4) {
                    bneedToBindLocalPort = true;
                    blocal_data = true;
                }
            }

            m_ip_address = ip_address;
            m_b_Connect_Data = false;
            m_connect_retry = true;

            // The only direct attempt; when a bind is required the socket stays as it was and the
            // STUN wait or retry loop below handles the connect.
            if (!bneedToBindLocalPort) {
                m_dataSocket = OpenConnectSocket(NetStream_H.ConnectType.DATA, bneedToBindLocalPort, 1000);
            }
        }

        if (!m_bUseTuTk) {
            // Unlike the control side, the result codes are only read here, never updated.
            if (is_entry_P2P_scope && (m_nat_mapping == 3 || m_nat_mapping == 4 || m_p2p_connect_result == 6
                    || (m_nat_mapping == 2 && m_p2p_connect_result == 5))) {
                // wait for the peer to reach us through the STUN listen socket
                if (m_local_data_port != 0) {
                    // Looks up the STUN client by DATA type and local data port; a null client
                    // means neither the hole-punch attempt nor the wait runs.
                    StunClientP2P stun = StunClientP2PList.getStunClient(ConnectType.DATA, m_local_data_port);

                    Socket test_socket = null;
                    StunClientP2P.ListenThread listen_thread = null;
                    if (stun != null) {
                        test_socket = stun.getHolePunchSocket(NetStream_H.ConnectType.DATA);
                        listen_thread = stun.getListenThread(NetStream_H.ConnectType.DATA);
                        if (test_socket != null) {
                            try {
                                InetSocketAddress socketAddress = new InetSocketAddress(Inet6Address.getByName(m_ip_address), m_data_port);
                                test_socket.connect(socketAddress, 1000);
                                test_socket.shutdownInput();
                                test_socket.shutdownOutput();
                                test_socket.close();

                            } catch (SocketTimeoutException e) {
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    m_connect_retry = true;
                    m_b_Connect_Data = false;
                    ntry = 18;
                    // 18 checks one second apart, ending early if the listen thread dies or
                    // m_connect_retry is cleared elsewhere.
                    while (stun != null && listen_thread != null && m_connect_retry && listen_thread.isAlive()) {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Here readiness is taken from the listen thread's getRemoteSocketInfo,
                        // where the control side asks the STUN client.
                        if (listen_thread.getRemoteSocketInfo()) {
                            m_dataSocket = listen_thread.getClientSocket();
                            m_connect_retry = false;
                        }
                        --ntry;
                        if (ntry == 0)
                            m_connect_retry = false;
                    }
                }
            }
            else
            {
                // P2P without the local flag uses 15 tries; the local case keeps the initial 2,
                // and plain connections use 60.
                if (is_entry_P2P_scope) {
                    if (!blocal_data)
                        ntry = 15;

                    if (m_nat_mapping > 1)
                        connect_timeout = 3000;
                } else {
                    ntry = 60;
                }

                // At 67 ms per round, 60 tries is at least about 4 s plus connect time;
                // OpenConnectSocket sets m_b_Connect_Data on success, which ends the loop.
                while (!m_b_Connect_Data && m_connect_retry) {

                    if (m_dataSocket == null || !m_dataSocket.isConnected()) {
                        m_dataSocket = null;
                        m_dataSocket = OpenConnectSocket(NetStream_H.ConnectType.DATA, bneedToBindLocalPort, connect_timeout);
                    }

                    try {
                        Log.i("NetStream", "Connect Data retry " + ntry);
                        sleep(67);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    --ntry;
                    if (ntry == 0)
                        m_connect_retry = false;
                }
            }
        }

        if (m_bUseTuTk) {
            if (!TuTkIsSessionIDValid(m_TuTkSessionID))
                return -1;
            if (!TuTkIsChannelIDValid(m_TuTkDataChannel))
                return -1;
        } else {
            // Same final check as the control side: an unconnected socket is cleared and -1
            // returned.
            if (m_dataSocket == null)
                return -1;
            else if (m_dataSocket.isConnected() == false) {
                m_dataSocket = null;
                return -1;
            }
        }

        m_b_Connect_Data = true;
        return 1;
    }

    /**
     * Resetting m_b_remains and m_b_index throws away look-ahead bytes from the old connection, so
     * the next read_data cannot return them. TUTK mode destroys only the data channel.
     */
    public long DisconnectDataPort() {
        if (m_bUseTuTk) {
            m_b_Connect_Data = false;
            m_b_remains = 0;
            m_b_index = 0;
            TuTkDisconnectChannel(m_TuTkSessionID, m_TuTkDataChannel);
            m_TuTkDataChannel = -1;
        } else {
            // Without a socket, the buffer indices are left as they are.
            if (m_dataSocket == null)
                return 1;
            m_b_Connect_Data = false;
            m_b_remains = 0;
            m_b_index = 0;
            try {
                m_dataSocket.shutdownInput();
                m_dataSocket.shutdownOutput();
                m_dataSocket.close();
            } catch (IOException e) {
                Log.i("NetStream", "m_dataSocket close exception" + e.getMessage());
            }
            m_dataSocket = null;
            // The indices are cleared again after close, as well as before.
            m_b_remains = 0;
            m_b_index = 0;
        }

        return 1;
    }



    /**
     * Worker body for Send_Msg(Message_Tag). It stores the result before raising m_is_send_done so
     * the waiting caller reads the finished value.
     */
    private Runnable SendMsgThread = new Runnable() {

        @Override
        public void run() {
            m_sm_result = __Send_Msg(m_msg);
            m_is_send_done = true;
        }
    };

    // runs __Send_Msg() on its own thread and waits for the result; the four senders share m_is_send_done
    // and m_sm_result, and the data thread acks while the UI sends, so they take turns (synchronized)
    @Override
    public synchronized long Send_Msg(Message_Tag msg) {
        // The message is passed through a field because the Runnable takes no arguments.
        // synchronized keeps another sender from overwriting it mid-send.
        m_msg = msg;
        Thread thread = new Thread(SendMsgThread);

        m_is_send_done = false;
        thread.start();

        // 同步
        while (!m_is_send_done) {
            try {
                // Polls every 10 ms. The caller blocks until the worker finishes, so the call is
                // effectively synchronous.
                sleep(10);
            } catch (InterruptedException e) {
                System.out.printf("sleep(10) in SendMsgThread \n");
            }
        }

        return m_sm_result;
    }


    /**
     * Frames msg as [ack][ID][length][param] and writes it to the control channel. It returns -1
     * when the channel is not usable, -3 on an I/O or copy error, and 1 otherwise. For example,
     * param_len 10 gives an array of m_MsgHeadlen + 10 bytes.
     */
    private long __Send_Msg(Message_Tag msg) {
        if (m_bUseTuTk) {
            if (!TuTkIsSessionIDValid(m_TuTkSessionID))
                return -1;
            if (!TuTkIsChannelIDValid(m_TuTkCtrlChannel))
                return -1;
        } else {
            // Only the socket and the flag are checked here; isConnected is not consulted in
            // socket mode.
            if (m_ctrlSocket == null || m_b_Connect_Ctrl == false)
                return -1;
        }

        MsgData_Tag msg_snd = new MsgData_Tag();
        msg_snd.bAck = msg.bAck;
        msg_snd.wMsgID =  msg.cmd;
        msg_snd.wLength = msg.param_len;
        try {
            byte[] paramData = new byte[m_MsgHeadlen + msg_snd.wLength];
            byte[] nameP;

            // Each field is converted to a byte array and only its first m_MsgHead*_len bytes are
            // copied into place.
            nameP = Converter.Bool2ByteLH(msg_snd.bAck);
            System.arraycopy(nameP, 0, paramData, 0, m_MsgHeadAck_len);

            nameP = Converter.Short2ByteLH(msg_snd.wMsgID);
            System.arraycopy(nameP, 0, paramData, m_MsgHeadAck_len, m_MsgHeadID_len);

            nameP = Converter.Int2ByteLH(msg_snd.wLength);
            System.arraycopy(nameP, 0, paramData, m_MsgHeadAck_len + m_MsgHeadID_len, m_MsgHeadLen_len);

            nameP = msg.param;
            // Copies exactly msg.param_len bytes. A param array shorter than that raises
            // ArrayIndexOutOfBoundsException, which the catch below turns into -3.
            System.arraycopy(nameP, 0, paramData, m_MsgHeadlen, msg.param_len);

            if (m_bUseTuTk)
            {
                // TuTkWriteData logs a negative result itself; its return value does not change
                // the 1 returned here.
                TuTkWriteData(paramData, true);
            }
            else
            {
                OutputStream out_s = m_ctrlSocket.getOutputStream();
                out_s.write(paramData);
                out_s.flush();
            }
        } catch (IOException | ArrayIndexOutOfBoundsException e) {
            Log.e("Array_OOB", "Message_Tag exception>"+e.getMessage()+e.getStackTrace()+ " ip="+m_ip_address);
            return -3;
        }

        return 1;

    }

    /**
     * Reused header buffer for both Recv_Msg overloads; init() clears it before each read.
     */
    MsgHead_Tag m_recvMsgHead;

    /**
     * Reads one framed control message into msg. It reads exactly m_MsgHeadlen header bytes,
     * decodes ack, ID and length, checks the length against msg.param's capacity, then reads that
     * many body bytes. Any short read, bad length or exception gives -1; success gives 1 with
     * msg.cmd and msg.param_len filled in.
     */
    @Override
    public long Recv_Msg(Message_Tag msg) {
        if (m_bUseTuTk) {
            if (!TuTkIsSessionIDValid(m_TuTkSessionID))
                return -1;
            if (!TuTkIsChannelIDValid(m_TuTkCtrlChannel))
                return -1;
        } else {
            if (m_ctrlSocket == null || m_b_Connect_Ctrl == false)
                return -1;
        }

        // Clearing the reused header avoids decoding stale bytes from the previous message after a
        // short read.
        m_recvMsgHead.init();

        int ret_len;
        try {
            if (m_bUseTuTk) {
                // The RDT _read waits for queued data in 50 ms steps and may return fewer bytes
                // than asked, which the length check below treats as failure.
                ret_len = _read(m_TuTkCtrlChannel, m_recvMsgHead.byData, m_MsgHeadlen, true);

                if (ret_len != m_MsgHeadlen) {
                    Log.i("NetStream", "!_read");
                    Log.i("NetStream", "ret_len : " + ret_len + "\t MsgHeadlen : " + m_MsgHeadlen + "\n");
                    Log.i("NetStream", "m_b_Connect_Ctrl : %s \n" + m_b_Connect_Ctrl);
                    Log.i("NetStream", "============== return Config_H.E_FAIL; C ==========================");

                    return -1;
                }

                // Fixed offsets 0, 1 and 3 decode the ack byte, the 2-byte ID and the length.
                m_recvMsgHead.bAck = Converter.byteArray2Boolean(m_recvMsgHead.byData, 0);
                m_recvMsgHead.wMsgID = Converter.byteArray2Short(m_recvMsgHead.byData, 1);
                m_recvMsgHead.wLength = Converter.byteArray2Int(m_recvMsgHead.byData, 3);

                // msg.cmd is set before the length check, so a rejected frame still updates the
                // command ID.
                msg.cmd = m_recvMsgHead.wMsgID;

                // A negative length, or one larger than msg.param, is rejected without reading the
                // body, which then stays unread on the channel.
                if (m_recvMsgHead.wLength < 0 || m_recvMsgHead.wLength > msg.param.length) {
                    msg.param_len = 0;
                    return -1;
                }

                // A zero length reads nothing and succeeds with param_len 0.
                ret_len = _read(m_TuTkCtrlChannel, msg.param, m_recvMsgHead.wLength, true);

                if (ret_len != m_recvMsgHead.wLength) {
                    msg.param_len = 0;
                    Log.i("NetStream", "============== return Config_H.E_FAIL; B ==========================");
                    return -1;
                }
                msg.param_len = m_recvMsgHead.wLength;
            } else {
                // The socket _read waits at most ten 1-second pauses per call, returning whatever
                // arrived by then.
                ret_len = _read(m_ctrlSocket, m_recvMsgHead.byData, m_MsgHeadlen);
                if (ret_len != m_MsgHeadlen) {
                    Log.i("NetStream", "!_read");
                    Log.i("NetStream", "ret_len : " + ret_len + "\t MsgHeadlen : " + m_MsgHeadlen + "\n");
                    Log.i("NetStream", "m_b_Connect_Ctrl : %s \n" + m_b_Connect_Ctrl);
                    Log.i("NetStream", "============== return Config_H.E_FAIL; C ==========================");

                    return -1;
                }

                m_recvMsgHead.bAck = Converter.byteArray2Boolean(m_recvMsgHead.byData, 0);
                m_recvMsgHead.wMsgID = Converter.byteArray2Short(m_recvMsgHead.byData, 1);
                m_recvMsgHead.wLength = Converter.byteArray2Int(m_recvMsgHead.byData, 3);

                msg.cmd = m_recvMsgHead.wMsgID;

                if (m_recvMsgHead.wLength < 0 || m_recvMsgHead.wLength > msg.param.length) {
                    msg.param_len = 0;
                    return -1;
                }

                ret_len = _read(m_ctrlSocket, msg.param, m_recvMsgHead.wLength);

                if (ret_len != m_recvMsgHead.wLength) {
                    msg.param_len = 0;
                    Log.i("NetStream", "============== return Config_H.E_FAIL; B ==========================");
                    return -1;
                }
                msg.param_len = m_recvMsgHead.wLength;
            }
        } catch (Exception e) {
            // Exceptions from either transport collapse to -1, the same code as a short read.
            Log.i("NetStream", "Recv_Msg exception>" + e.getMessage() + e.getStackTrace());
            return -1;
        }

        return 1;
    }

    // 28 bytes 的 header 在 Box Body 前
    public int Send_Server_Data(byte[] box_body, int body_len, int timeZone) {

        // The frame is a 28-byte header plus the body; for example body_len 100 gives 128 bytes.
        // Bytes 12 to 27 are never written and stay zero.
        int send_len = 28 + body_len;
        byte myData[] = new byte[send_len];

        // Only the first 4 bytes of Long2ByteLH's output are copied into the header.
        long myData_Header = -11118849L;
        // 前 4 bytes Header ID
        System.arraycopy(Converter.Long2ByteLH(myData_Header), 0, myData, 0, 4);
        // 接下來 4 bytes body part 長度
        System.arraycopy(Converter.Int2ByteLH(body_len), 0, myData, 4, 4);
        // 接下來 4 bytes timeZone
        System.arraycopy(Converter.Int2ByteLH(timeZone), 0, myData, 8, 4);
        // 最後包的 body part
        System.arraycopy(box_body, 0, myData, 28, body_len);

        // The frame goes out on the data channel, not the control channel, and the result of
        // Send_Data is returned unchanged.
        return Send_Data(myData, send_len);
    }

    /**
     * Synchronized wrapper that runs __Send_Server_Msg for a small message on a worker thread,
     * passing the magic number and device through fields, and polls every 5 ms for the result.
     */
    public synchronized long Send_Server_Msg(Message_Small_Tag msg, int myMagic_no, char[] child_device) {
        m_server_msg_small = msg;
        m_current_magic_no = myMagic_no;
        m_current_child_device = child_device;
        Thread thread = new Thread(SendServerMsgSmallThread);

        m_is_send_done = false;
        thread.start();

        while (!m_is_send_done) {
            try {
                sleep(5);
            } catch (InterruptedException e) {
                System.out.printf("sleep(5) in SendMsgThread \n");
            }
        }

        return m_sm_result;
    }

    /**
     * Worker body for the small-message server send; it stores m_sm_result before setting
     * m_is_send_done.
     */
    private Runnable SendServerMsgSmallThread = new Runnable() {
        @Override
        public void run() {
            m_sm_result = __Send_Server_Msg(m_server_msg_small, m_current_magic_no, m_current_child_device);
            m_is_send_done = true;
        }
    };

    // param layout: magic no (0), device (4), msg bAck (85), msg cmd (86), msg length (88), msg param (92)
    private long __Send_Server_Msg(Message_Small_Tag msg, int myMagic_no, char[] child_device) {
        // Writes only to m_ctrlSocket and has no RDT branch, so it returns -1 whenever that socket
        // is null.
        if (m_ctrlSocket == null || m_b_Connect_Ctrl == false)
            return -1;

        // Wraps the caller's message inside a new message with fixed command 29 and ack false. The
        // inner message becomes that message's param, so param_len is 92 plus the inner length.
        Message_Small_Tag msg_send = new Message_Small_Tag();
        msg_send.bAck = false;
        msg_send.cmd = 29;
        msg_send.param_len = msg.param_len + 92;

        try {
            // The magic number takes offsets 0 to 3 of the outer param.
            System.arraycopy(Converter.Int2ByteLH(myMagic_no), 0, msg_send.param, 0, 4);

            // Copies sub_device.length() bytes of the default-charset encoding starting at offset
            // 4. That leaves offsets 4 to 84, 81 bytes, before the inner ack at 85.
            String sub_device = new String(child_device);
            System.arraycopy(sub_device.getBytes(), 0, msg_send.param, 4, sub_device.length());

            // The inner header is written at 85, 86 and 88 using the same field conversions as the
            // outer frame header.
            System.arraycopy(Converter.Bool2ByteLH(msg.bAck), 0, msg_send.param, 85, 1);
            System.arraycopy(Converter.Short2ByteLH(msg.cmd), 0, msg_send.param, 86, 2);
            System.arraycopy(Converter.Int2ByteLH(msg.param_len), 0, msg_send.param, 88, 4);
            System.arraycopy(msg.param, 0, msg_send.param, 92, msg.param_len);

            // The outer frame is then built exactly as in __Send_Msg: header fields followed by
            // the 92 + inner-length byte param.
            byte[] paramData = new byte[m_MsgHeadlen + msg_send.param_len];
            byte[] nameP;

            nameP = Converter.Bool2ByteLH(msg_send.bAck);
            System.arraycopy(nameP, 0, paramData, 0, m_MsgHeadAck_len);

            nameP = Converter.Short2ByteLH(msg_send.cmd);
            System.arraycopy(nameP, 0, paramData, m_MsgHeadAck_len, m_MsgHeadID_len);

            nameP = Converter.Int2ByteLH(msg_send.param_len);
            System.arraycopy(nameP, 0, paramData, m_MsgHeadAck_len + m_MsgHeadID_len, m_MsgHeadLen_len);

            nameP = msg_send.param;
            System.arraycopy(nameP, 0, paramData, m_MsgHeadlen, msg_send.param_len);

            // An IOException or out-of-range copy is logged and returns -1.
            OutputStream out_s = m_ctrlSocket.getOutputStream();
            out_s.write(paramData);
            out_s.flush();
        } catch (IOException | ArrayIndexOutOfBoundsException e) {
            Log.i("NetStream", "Send_Server_Msg exception>" + e.getMessage() + e.getStackTrace() + " m_ip_address=" + m_ip_address);
            return -1;
        }

        return 1;
    }

    /**
     * Same wrapper as the small-message overload, but for Message_Tag and polling every 10 ms.
     */
    public synchronized long Send_Server_Msg(Message_Tag msg, int myMagic_no, char[] child_device) {
        m_server_msg = msg;
        m_current_magic_no = myMagic_no;
        m_current_child_device = child_device;
        Thread thread = new Thread(SendServerMsgThread);

        m_is_send_done = false;
        thread.start();

        while (!m_is_send_done) {
            try {
                sleep(10);
            } catch (InterruptedException e) {
                System.out.printf("sleep(10) in SendMsgThread \n");
            }
        }

        return m_sm_result;
    }

    /**
     * Worker body for the Message_Tag server send; m_is_send_done is set only after m_sm_result is
     * stored.
     */
    private Runnable SendServerMsgThread = new Runnable() {
        @Override
        public void run() {
            m_sm_result = __Send_Server_Msg(m_server_msg, m_current_magic_no, m_current_child_device);
            m_is_send_done = true;
        }
    };

    // param layout: magic no (0), device (4), msg bAck (85), msg cmd (86), msg length (88), msg param (92)
    public long __Send_Server_Msg(Message_Tag msg, int myMagic_no, char[] child_device) {
        // Same layout and command 29 as the small-message variant, built into a Message_Tag. This
        // variant catches only IOException.
        if (m_ctrlSocket == null || m_b_Connect_Ctrl == false)
            return -1;

        Message_Tag msg_send = new Message_Tag();
        msg_send.bAck = false;
        msg_send.cmd = 29;
        msg_send.param_len = msg.param_len + 92;

        try {
            System.arraycopy(Converter.Int2ByteLH(myMagic_no), 0, msg_send.param, 0, 4);

            String sub_device = new String(child_device);
            System.arraycopy(sub_device.getBytes(), 0, msg_send.param, 4, sub_device.length());

            System.arraycopy(Converter.Bool2ByteLH(msg.bAck), 0, msg_send.param, 85, 1);
            System.arraycopy(Converter.Short2ByteLH(msg.cmd), 0, msg_send.param, 86, 2);
            System.arraycopy(Converter.Int2ByteLH(msg.param_len), 0, msg_send.param, 88, 4);
            System.arraycopy(msg.param, 0, msg_send.param, 92, msg.param_len);

            byte[] paramData = new byte[m_MsgHeadlen + msg_send.param_len];
            byte[] nameP;

            nameP = Converter.Bool2ByteLH(msg_send.bAck);
            System.arraycopy(nameP, 0, paramData, 0, m_MsgHeadAck_len);

            nameP = Converter.Short2ByteLH(msg_send.cmd);
            System.arraycopy(nameP, 0, paramData, m_MsgHeadAck_len, m_MsgHeadID_len);

            nameP = Converter.Int2ByteLH(msg_send.param_len);
            System.arraycopy(nameP, 0, paramData, m_MsgHeadAck_len + m_MsgHeadID_len, m_MsgHeadLen_len);

            nameP = msg_send.param;
            System.arraycopy(nameP, 0, paramData, m_MsgHeadlen, msg_send.param_len);

            OutputStream out_s = m_ctrlSocket.getOutputStream();
            out_s.write(paramData);
            out_s.flush();
        } catch (IOException e) {
            Log.i("NetStream", "Send_Server_Msg exception>" + e.getMessage() + e.getStackTrace() + " m_ip_address=" + m_ip_address);
            return -1;
        }

        return 1;
    }

    /**
     * Fills byAryData with nRead_len bytes from an RDT channel in chunks, returning the count read
     * or SOCKET_ERROR. If the receive queue stays empty for about 61 polls of 50 ms, about 3 s in
     * total per call, it stops and returns the shorter count. isCtrl is not used.
     */
    public int _read(int nRDT_ID, byte[] byAryData, int nRead_len, boolean isCtrl) {
        try {
            St_RDT_Status st_RDT_Status = new St_RDT_Status();
            int nBytes_remains = nRead_len;
            int nRet = 0;
            int nBytes_index = 0;
            int nBytes_read = 0;
            int nBytes_need = 0;
            int nRead_count = 0;
            byte[] byTmp_ary;

            // nRead_count is never reset, so the roughly 3 s of empty-queue waiting is a total for
            // the whole call, not per chunk.
            while (nBytes_remains > 0) {
                // The lock is held only around the status check, so reads from other threads can
                // still go ahead.
                TUTK_CHECK_STATUS_LOCK.lock();
                if (com.tutk.IOTC.RDTAPIs.RDT_Status_Check(nRDT_ID, st_RDT_Status) < 0) {
                    TUTK_CHECK_STATUS_LOCK.unlock();
                    return SOCKET_ERROR;
                }
                TUTK_CHECK_STATUS_LOCK.unlock();

                if(st_RDT_Status.BufSizeInRecvQueue == 0)
                {
                    if(nRead_count > 60)
                        break;
                    sleep(50);
                    nRead_count ++;
                    continue;
                }

                // Each chunk is the smaller of the bytes still needed, 32768, and what is queued.
                // For example, 40000 wanted with 50000 queued reads 32768 then 7232.
                if(nBytes_remains <= 32768)
                    nBytes_need = nBytes_remains;
                else
                    nBytes_need = 32768;

                if(nBytes_need > st_RDT_Status.BufSizeInRecvQueue)
                    nBytes_need = st_RDT_Status.BufSizeInRecvQueue;

                byTmp_ary = new byte[nBytes_need];

                // Reads into a fresh temporary array, then copies the returned bytes to the
                // caller's array at the running index.
                nRet = RDTAPIs.RDT_Read(nRDT_ID, byTmp_ary, nBytes_need, 1000);

                // Bytes are copied only for a positive result; a zero result loops back to another
                // status check.
                if(nRet > 0)
                    System.arraycopy(byTmp_ary, 0, byAryData, nBytes_index, nRet);
                if(nRet != nBytes_need)
                    Log.e(TAG, "RDTAPIs.RDT_Read() look!!!!!!!!!!  channelID="+nRDT_ID+", ret="+nRet+", requestSize="+nBytes_need);

                // A negative RDT_Read result aborts the whole read; bytes already copied are not
                // counted in the return.
                if(nRet < 0)
                {
                    Log.e(TAG, "RDTAPIs.RDT_Read() failed, ret = "+nRet);
                    return SOCKET_ERROR;
                }
                else if(nRet > 0)
                {
                    nBytes_read += nRet;
                    nBytes_remains -= nRet;
                    nBytes_index += nRet;
                }
            }

            // May be less than nRead_len when the queue stayed empty too long.
            return nBytes_read;		// 回傳位元数量
        } catch (Exception e) {
            Log.i("NetStream", "TuTk _read exception>" + e.getMessage() + e.getStackTrace());
            return SOCKET_ERROR;
        }
    }

    /**
     * Reads need_len bytes from a socket, using available() to avoid blocking. It returns need_len
     * on success, a smaller count if data stops, or SOCKET_ERROR on an exception.
     */
    public int _read(Socket s, byte[] inbuffer, int need_len) {
        try {
            InputStream inputStrm = s.getInputStream();
            int nBytes_available=0;
            int nBytes_remains = need_len;
            int nRet = 0;
            int nBytes_index = 0;
            int nBytes_read = 0;
            // Ten 1-second pauses per call in total, because the counter is not reset when data
            // arrives.
            int nZero_cnt = 10;

            while( nBytes_remains > 0 ) {

                nBytes_available = inputStrm.available();

                if( nBytes_available > 0 ) {
                    // Asks for everything still needed; read may return fewer bytes, and the loop
                    // continues from the new index.
                    nRet = inputStrm.read( inbuffer, nBytes_index, nBytes_remains );

                    nBytes_read += nRet;
                    nBytes_remains -= nRet;
                    nBytes_index += nRet;
                }
                else if ( s.isConnected() && nZero_cnt > 0 ) {

                    // Waiting happens only while isConnected is true; once the counter runs out,
                    // the partial count is returned.
                    --nZero_cnt;
                    Log.i("NetStream", "sleep in _read");
                    sleep(1000);
                }
                else
                    return nBytes_read;
            }

            // Returned only when the loop filled the whole request.
            return need_len;

        } catch (Exception e) {
            Log.i("NetStream", "_read exception>" + e.getMessage() + e.getStackTrace());
            return SOCKET_ERROR;
        }
    }

    /**
     * Small-message version of Send_Msg, polling every 5 ms instead of 10.
     */
    @Override
    public synchronized long Send_Msg(Message_Small_Tag msg) {
        m_msg_small = msg;
        Thread thread = new Thread(SendMsgSmallThread);

        m_is_send_done = false;
        thread.start();

        // 同步
        while (!m_is_send_done) {
            try {
                sleep(5);
            } catch (InterruptedException e) {
                System.out.printf("sleep(5) in SendMsgThread \n");
            }
        }

        return m_sm_result;
    }

    /**
     * Worker body for the small send, sharing m_sm_result and m_is_send_done with the other
     * senders.
     */
    private Runnable SendMsgSmallThread = new Runnable() {

        @Override
        public void run() {
            m_sm_result = __Send_Msg(m_msg_small);
            m_is_send_done = true;
        }
    };

    /**
     * Same frame layout as the Message_Tag __Send_Msg, but it returns -1 on an IOException and
     * copies the param only when param_len is positive.
     */
    private long __Send_Msg(Message_Small_Tag msg) {
        if (m_bUseTuTk) {
            if (!TuTkIsSessionIDValid(m_TuTkSessionID))
                return -1;
            if (!TuTkIsChannelIDValid(m_TuTkCtrlChannel))
                return -1;
        } else {
            if (m_ctrlSocket == null || m_b_Connect_Ctrl == false)
                return -1;
        }

        MsgData_Tag msg_snd = new MsgData_Tag();
        msg_snd.bAck = msg.bAck;
        msg_snd.wMsgID =  msg.cmd;
        msg_snd.wLength = msg.param_len;

        // The array is built outside the try, so a negative param_len throws here instead of
        // returning an error code.
        byte[] paramData = new byte[m_MsgHeadlen + msg_snd.wLength];
        byte[] nameP;

        try {
            nameP = Converter.Bool2ByteLH(msg_snd.bAck);
            System.arraycopy(nameP, 0, paramData, 0, m_MsgHeadAck_len);

            nameP = Converter.Short2ByteLH(msg_snd.wMsgID);
            System.arraycopy(nameP, 0, paramData, m_MsgHeadAck_len, m_MsgHeadID_len);

            nameP = Converter.Int2ByteLH(msg_snd.wLength);
            System.arraycopy(nameP, 0, paramData, m_MsgHeadAck_len + m_MsgHeadID_len, m_MsgHeadLen_len);

            // A zero-length message sends only the header.
            if (msg.param_len > 0) {
                nameP = msg.param;
                System.arraycopy(nameP, 0, paramData, m_MsgHeadlen, msg.param_len);
            }
            if (m_bUseTuTk)
            {
                TuTkWriteData(paramData, true);
            }
            else {
                OutputStream out_s = m_ctrlSocket.getOutputStream();
                out_s.write(paramData);
                out_s.flush();
            }
        } catch (IOException e) {
            Log.w("NetStream", "SmallMsg exception>"+e.getMessage()+e.getStackTrace()+ " ip="+m_ip_address);
            return -1;
        }
        return 1;
    }

    /**
     * Small-message version of Recv_Msg, with the same header-then-body read and the same length
     * check against msg.param. It also logs each received message except those with ID 124.
     */
    @Override
    public long Recv_Msg(Message_Small_Tag msg) {
        int ret_len;
        if (m_bUseTuTk)
        {
            if (!TuTkIsSessionIDValid(m_TuTkSessionID))
                return -1;
            if (!TuTkIsChannelIDValid(m_TuTkCtrlChannel))
                return -1;
        }
        else
        {
            if (m_ctrlSocket == null || m_b_Connect_Ctrl == false)
                return -1;
        }

        // Clears the shared header buffer so a short read cannot reuse old bytes.
        m_recvMsgHead.init();

        try {
            if (m_bUseTuTk)
            {
                ret_len = _read(m_TuTkCtrlChannel, m_recvMsgHead.byData, m_MsgHeadlen, true);
                if (ret_len == m_MsgHeadlen) {
                    m_recvMsgHead.bAck = Converter.byteArray2Boolean(m_recvMsgHead.byData, 0);
                    m_recvMsgHead.wMsgID = Converter.byteArray2Short(m_recvMsgHead.byData, 1);
                    m_recvMsgHead.wLength = Converter.byteArray2Int(m_recvMsgHead.byData, 3);
                    msg.cmd = m_recvMsgHead.wMsgID;


                    // Reading stops before the body when the length is negative or exceeds
                    // msg.param, leaving msg.cmd set but param_len 0.
                    if (m_recvMsgHead.wLength < 0 || m_recvMsgHead.wLength > msg.param.length) {
                        msg.param_len = 0;
                        return -1;
                    }
                    ret_len = _read(m_TuTkCtrlChannel, msg.param, m_recvMsgHead.wLength, true);
                    if (ret_len == m_recvMsgHead.wLength) {
                        msg.param_len = m_recvMsgHead.wLength;
                        // Messages with ID 124 are received normally, just not logged.
                        if (m_recvMsgHead.wMsgID != 124)
                            Log.i("NetStream", "RecvSmallMsg ACK = " + m_recvMsgHead.bAck + ", ID = " + m_recvMsgHead.wMsgID + ", Length =" + m_recvMsgHead.wLength);
                    } else {
                        msg.param_len = 0;
                        return -1;
                    }
                } else {
                    return -1;
                }
            }
            else
            {
                ret_len = _read(m_ctrlSocket, m_recvMsgHead.byData, m_MsgHeadlen);
                if (ret_len == m_MsgHeadlen) {
                    m_recvMsgHead.bAck = Converter.byteArray2Boolean(m_recvMsgHead.byData, 0);
                    m_recvMsgHead.wMsgID = Converter.byteArray2Short(m_recvMsgHead.byData, 1);
                    m_recvMsgHead.wLength = Converter.byteArray2Int(m_recvMsgHead.byData, 3);
                    msg.cmd = m_recvMsgHead.wMsgID;


                    if (m_recvMsgHead.wLength < 0 || m_recvMsgHead.wLength > msg.param.length) {
                        msg.param_len = 0;
                        return -1;
                    }
                    ret_len = _read(m_ctrlSocket, msg.param, m_recvMsgHead.wLength);
                    if (ret_len == m_recvMsgHead.wLength) {
                        msg.param_len = m_recvMsgHead.wLength;
                        if (m_recvMsgHead.wMsgID != 124)
                            Log.i("NetStream", "RecvSmallMsg ACK = " + m_recvMsgHead.bAck + ", ID = " + m_recvMsgHead.wMsgID + ", Length =" + m_recvMsgHead.wLength);
                    } else {
                        msg.param_len = 0;
                        return -1;
                    }
                } else {
                    return -1;
                }
            }
        } catch (Exception e) {
            Log.i("NetStream", "Recv_Msg SmallMsg ERROR>" + e.getMessage() + e.getStackTrace());
            return -1;
        }

        return 1;
    }

    /**
     * Checks that the control channel is usable, then waits up to nTimeOutMSec for incoming data.
     * It returns 1 when data is waiting, -2 on timeout or status error, and -1 on an exception or
     * an unusable channel.
     */
    public long Is_Ready_To_Recv(long nTimeOutMSec) {
        {
            if (m_bUseTuTk)
            {
                if (!TuTkIsSessionIDValid(m_TuTkSessionID))
                    return -1;
                if (!TuTkIsChannelIDValid(m_TuTkCtrlChannel))
                    return -1;
            }
            else
            {
                if (m_ctrlSocket == null)
                    return -1;
                // A closed or never-connected socket fails here before any wait.
                if (m_ctrlSocket.isClosed() || m_ctrlSocket.isConnected() == false)
                    return -1;
            }
            long lRet = -1;
            // The overload is chosen by transport: the RDT channel ID or the control socket.
            if (m_bUseTuTk)
                lRet = (long) WaitingForData(m_TuTkCtrlChannel, nTimeOutMSec);
            else
                lRet = (long) WaitingForData(m_ctrlSocket, nTimeOutMSec);
            return lRet;
        }
    }

    //------------------------------------------------
    //	判断是否有可读数据
    //	timeout unit:ms
    //	return: -2 timeout / status error
    //			-1 exception
    //			1  有資料
    //------------------------------------------------
    long WaitingForData(int nRDT_ID, long nTimeOutMSec) {
        // Polls the RDT receive queue every 50 ms until it is non-empty (returns 1) or
        // nTimeOutMSec has passed (returns -2). For example, a 500 ms timeout with no data gives
        // about ten polls.
        long nEndTime = 0, nStartTime = 0, nDuration_ms = 0;
        try {
            // TimeUnit.MILLISECONDS.toMillis of a millisecond value returns it unchanged; the end
            // time is start plus timeout.
            nStartTime = TimeUnit.MILLISECONDS.toMillis(System.currentTimeMillis());
            nEndTime = nStartTime + nTimeOutMSec;
            while(true)
            {
                // The control channel writes its status into m_ctrl_status; any other ID uses
                // m_data_status, both under the shared lock.
                if(nRDT_ID == m_TuTkCtrlChannel)
                {
                    TUTK_CHECK_STATUS_LOCK.lock();
                    int ret = com.tutk.IOTC.RDTAPIs.RDT_Status_Check(nRDT_ID, m_ctrl_status);
                    if(ret < 0){
                        Log.e(TAG, "WaitingForData RDT_Status_Check() failed! channel = "+nRDT_ID+", ret="+ret);
                        TUTK_CHECK_STATUS_LOCK.unlock();
                        return -2;
                    }else{
                        int nCheckSendQueue = m_ctrl_status.BufSizeInRecvQueue;
                        TUTK_CHECK_STATUS_LOCK.unlock();
                        // The lock is released before sleeping, so other status checks are not
                        // held up during the wait.
                        if(nCheckSendQueue > 0) break;

                        sleep(50);
                        nDuration_ms = TimeUnit.MILLISECONDS.toMillis(System.currentTimeMillis());              //單位：毫秒
                        // A clock that moves back before the start time also counts as a timeout,
                        // so the wait cannot run on without bound.
                        if(nDuration_ms >= nEndTime || nDuration_ms < nStartTime )
                        {
                            return -2;
                        }
                    }
                }
                else
                {
                    TUTK_CHECK_STATUS_LOCK.lock();
                    int ret = com.tutk.IOTC.RDTAPIs.RDT_Status_Check(nRDT_ID, m_data_status);
                    if(ret < 0){
                        Log.e(TAG, "WaitingForData RDT_Status_Check() failed! channel = "+nRDT_ID+", ret="+ret);
                        TUTK_CHECK_STATUS_LOCK.unlock();
                        return -2;
                    }else{
                        int nCheckSendQueue = m_data_status.BufSizeInRecvQueue;
                        TUTK_CHECK_STATUS_LOCK.unlock();
                        if(nCheckSendQueue > 0) break;

                        sleep(50);
                        nDuration_ms = TimeUnit.MILLISECONDS.toMillis(System.currentTimeMillis());              //單位：毫秒
                        if(nDuration_ms >= nEndTime || nDuration_ms < nStartTime )
                        {
                            return -2;
                        }
                    }
                }
            }

            return 1;
        } catch (Exception e) {
            Log.i("WaitingForData", "Exception - " + e.getMessage() + e.getStackTrace() + " ip="+m_strTuTkUID);
            return -1;
        }
    }

    /**
     * Counts 50 ms per sleep rather than reading the clock. For example, 300 ms gives up to six
     * sleeps before -2; available() above 0 at any check returns 1.
     */
    long WaitingForData(Socket s, long nTimeOutMSec) {
        try {
            InputStream inputStrm = s.getInputStream();
            int nTry = 0;
            while (inputStrm.available() == 0) {

                sleep(50);

                // 累計等待的毫秒
                nTry += 50;
                // With a timeout of 0 or less, one 50 ms sleep still happens before -2 is
                // returned, unless data was already waiting.
                if (nTry >= nTimeOutMSec)
                    return -2;
            }

            return 1;
        } catch (Exception e) {
            Log.i("WaitingForData", "Exception - " + e.getMessage() + e.getStackTrace() + " ip="+m_ip_address);
            return -1;
        }
    }

    /**
     * Writes a buffer to the data channel, returning 1 on success and -1 otherwise. In TUTK mode
     * it also returns -1 when the session or data channel is not valid.
     */
    public int Send_Data(byte[] byte_line_buffer, int myData_len) {
        if (m_bUseTuTk)
        {
            if (TuTkIsSessionIDValid(m_TuTkSessionID) && TuTkIsChannelIDValid(m_TuTkDataChannel))
            {
                try {
                    // The RDT path writes the whole array and does not use myData_len; only the
                    // socket path limits the write to myData_len bytes.
                    TuTkWriteData(byte_line_buffer, false);
                } catch (Exception e) {
                    Log.i("NetStream", "TuTkWriteData >"+e.getMessage()+e.getStackTrace());
                    return -1;
                }

                // 1 is returned whenever no exception was thrown, whatever TuTkWriteData returned.
                return 1;
            }
        } else {
            if (m_dataSocket == null)
                return -1;

            if (m_dataSocket.isClosed() || m_dataSocket.isConnected() == false)
                return -1;
            try {
                OutputStream out_s = m_dataSocket.getOutputStream();
                out_s.write(byte_line_buffer, 0, myData_len);
                out_s.flush();
                return 1;
            } catch (Exception e) {
                Log.i("NetStream", "dataSocket Send_Data exception>" + e.getMessage() + e.getStackTrace());
            }
        }

        // Reached for an unusable TUTK channel or after a socket write exception.
        return -1;
    }

    /**
     * Buffered read of nRead_len bytes from the RDT data channel into byAryData at start_idx.
     * Leftover bytes in m_Buffer are used first, then the buffer is refilled and drained again. It
     * returns the bytes delivered, -2 after too many empty waits, or SOCKET_ERROR.
     */
    public int TuTkread_data(byte[] byAryData, int start_idx, int nRead_len) {
        if (TuTkIsSessionIDValid(m_TuTkSessionID) && TuTkIsChannelIDValid(m_TuTkDataChannel)) {
            int nBytes_remains = nRead_len;

            int nBytes_read = 0;
            // Up to 100 read errors are retried with 500 ms pauses, and more than 30 empty 500 ms
            // waits, about 15 s, end the call with -2.
            int nStart_error_Retry = 100;
            int nStart_ZERO_Retry = 30;
            int nZERO_cnt = 0;
            int nERROR_cnt = 0;
            int nRet = 0;

            try {
                while (true) {
                    // 先用 m_Buffer 剩下的資料
                    while (m_b_remains > 0) {
                        // Whole request fits in the buffer. For example, with 4096 buffered and
                        // 250 requested, 250 bytes are copied, the index moves 250 ahead and 3846
                        // remain for the next call.
                        if (nRead_len <= m_b_remains) {

                            // The destination offset includes nBytes_read, so a request split
                            // across refills lands contiguously.
                            System.arraycopy(m_Buffer, m_b_index, byAryData, start_idx + nBytes_read, nRead_len);

                            m_b_index += nRead_len;
                            m_b_remains -= nRead_len;

                            return nBytes_read + nRead_len;
                        } else {

                            // Buffer too small: all of it is copied and the rest of the request is
                            // carried over. For example, 100 buffered and 250 requested leaves
                            // nRead_len at 150 for the next refill.
                            System.arraycopy(m_Buffer, m_b_index, byAryData, start_idx + nBytes_read, m_b_remains);
                            nBytes_remains -= m_b_remains;
                            nRead_len = nBytes_remains;
                            nBytes_read += m_b_remains;
                            m_b_remains = 0;
                            m_b_index = 0;
                        }

                    }
                    // From here the buffer is empty and is refilled from index 0.
                    m_b_remains = 0;
                    int nTimeout_ms = 500;
                    nERROR_cnt = 0;
                    nZERO_cnt = 0;
                    while (true) {
                        // Waits up to 500 ms for queued data; a cleared m_b_Connect_Data skips
                        // straight to the empty-wait count.
                        if (m_b_Connect_Data && WaitingForData(m_TuTkDataChannel, 500) == 1) {

                            // Asks for no more than the request still needs, capped at the
                            // 32768-byte buffer.
                            int nRead_BytesMax = nRead_len < 32768 ? nRead_len : 32768;
                            nRet = _read(m_TuTkDataChannel, m_Buffer, nRead_BytesMax, false);
                            // _read returns 0 when the queue stayed empty for its own wait, and
                            // the bytes delivered so far are then returned.
                            if (nRet == 0) {
                                return nBytes_read;
                            }
                            // The error counter is reset only when a new refill starts, so errors
                            // add up across retries within one refill.
                            if (nRet < 0) {
                                Log.i("label_retry", "SOCKET_ERROR ip=" + m_ip_address);
                                if (nERROR_cnt++ < nStart_error_Retry) {
                                    sleep(nTimeout_ms);
                                    continue;
                                }
                                return SOCKET_ERROR;
                            }

                            // The fresh chunk becomes the look-ahead, and the outer loop copies
                            // from it on the next pass.
                            m_b_remains = nRet;
                            m_b_index = 0;
                            break;
                        }

                        // Every failed wait counts; the 31st ends the call with -2, even if some
                        // bytes were already delivered.
                        ++nZERO_cnt;
                        if (nZERO_cnt > nStart_ZERO_Retry) {
                            if (nZERO_cnt > nStart_ZERO_Retry)
                                Log.i("NetStream", "m_ip_address=" + m_ip_address+" ++err>"+nStart_ZERO_Retry);
                            return -2;
                        }
                    }
                }
            } catch (Exception e) {
                Log.i("label_again", "read_data ERROR=" + e.getMessage() + e.getStackTrace());
                return SOCKET_ERROR;
            }
        }
        return SOCKET_ERROR;
    }

    /**
     * Public entry for data reads. In TUTK mode it defers to TuTkread_data. Otherwise it buffers
     * socket reads in m_Buffer the same way: 300 ms waits, 30 ms error pauses, and -2 after more
     * than 30 empty waits, about 9 s.
     */
    public int read_data(byte[] byAryData, int start_idx, int nRead_len) {
        if (m_bUseTuTk)
        {
            return TuTkread_data(byAryData, start_idx, nRead_len);
        }
        else
        {
            // A missing, closed or unconnected data socket returns SOCKET_ERROR without touching
            // the buffered bytes.
            if (m_dataSocket == null) {
                return SOCKET_ERROR;
            }
            if (m_dataSocket.isClosed() || m_dataSocket.isConnected() == false) {
                return SOCKET_ERROR;
            }

            int nBytes_remains = nRead_len;

            InputStream inputStrm;
            int nRet = 0;
            int nBytes_read = 0;
            int nStart_error_Retry = 100;
            int nStart_ZERO_Retry = 30;
            int nZERO_cnt = 0;
            int nERROR_cnt = 0;

            try {

                // The stream is fetched once per call and reused for every refill.
                inputStrm = m_dataSocket.getInputStream();

                while (true) {
                    // 先用 m_Buffer 剩下的資料
                    while (m_b_remains > 0) {
                        // Same carry-over logic as TuTkread_data: a request that fits is served
                        // from the buffer, and a larger one takes all of it and continues with the
                        // remainder.
                        if (nRead_len <= m_b_remains) {
                            /**
                             * m_Buffer 從第 m_b_index 開始 copy 到 byAryData
                             */

                            System.arraycopy(m_Buffer, m_b_index, byAryData, start_idx + nBytes_read, nRead_len);

                            m_b_index += nRead_len;
                            m_b_remains -= nRead_len;

                            return nBytes_read + nRead_len;
                        } else {

                            // After this partial copy the buffer is empty and nRead_len shrinks to
                            // what is still owed.
                            System.arraycopy(m_Buffer, m_b_index, byAryData, start_idx + nBytes_read, m_b_remains);

                            nBytes_remains -= m_b_remains;
                            nRead_len = nBytes_remains;

                            nBytes_read += m_b_remains;
                            m_b_remains = 0;
                            m_b_index = 0;
                        }
                    }
                    // Both indices are cleared before a refill, since each refill writes from
                    // index 0.
                    m_b_remains = 0;
                    m_b_index = 0;
                    int nTimeout_ms = 30;
                    nERROR_cnt = 0;
                    nZERO_cnt = 0;
                    while (true) {
                        // WaitingForData returns 1 only once available() is non-zero, so the read
                        // below normally has data ready.
                        if (m_b_Connect_Data && WaitingForData(m_dataSocket, 300) == 1) {

                            // Unlike the RDT path, a refill reads up to a full 32768 bytes
                            // whatever was requested, and the surplus stays for later calls.
                            if ((nRet = inputStrm.read(m_Buffer, 0, 32768)) == 0) {

                                return nBytes_read;
                            }
                            // End of stream from read is -1, equal to SOCKET_ERROR, and is retried
                            // up to 100 times with 30 ms pauses before the call gives up.
                            if (nRet == SOCKET_ERROR) {
                                Log.i("label_retry", "SOCKET_ERROR ip=" + m_ip_address);
                                if (nERROR_cnt++ < nStart_error_Retry) {
                                    sleep(nTimeout_ms);
                                    continue;
                                }
                                return SOCKET_ERROR;
                            }

                            // m_b_remains now holds the bytes just read, ready for the outer loop
                            // to serve.
                            m_b_remains = nRet;
                            m_b_index = 0;
                            break;
                        }

                        ++nZERO_cnt;
                        // More than 30 empty waits return -2 even after some bytes were delivered,
                        // so callers cannot read a partial count from this code.
                        if (nZERO_cnt > nStart_ZERO_Retry) {
                            if (nZERO_cnt > nStart_ZERO_Retry)
                                Log.i("NetStream", "m_ip_address=" + m_ip_address+" ++err>"+nStart_ZERO_Retry);
                            return -2;
                        }
                    }
                }

            } catch (Exception e) {
                Log.i("label_again", "read_data ERROR=" + e.getMessage() + e.getStackTrace());
                return SOCKET_ERROR;
            }
        }
    }

    /**
     * Reports the flag only; it does not check whether the socket or RDT channel is still alive.
     */
    @Override
    public boolean Is_Connect_Ctrl() {
        return m_b_Connect_Ctrl;
    }

    @Override
    public boolean Is_Connect_Data() {
        return m_b_Connect_Data;
    }

    /**
     * Clears the shared retry flag, which ends a running connect loop after its current round and
     * cuts short a STUN wait.
     */
    public void StopRetry() {
        m_connect_retry = false;
    }

    /**
     * A value of 5 or 6 stored here makes the next connect bind its local port and, depending on
     * the mapping, take the STUN wait.
     */
    public void setConnectResult(int result) {
        this.m_p2p_connect_result = result;
    }

    public int getConnectResult() {
        return m_p2p_connect_result;
    }

    /**
     * 0 disables P2P handling in both connect methods. Values 2, 3 and 4 choose the timeouts,
     * binding and STUN paths described there.
     */
    @Override
    public void setNatMapping(int nat_mapping) {
        this.m_nat_mapping = nat_mapping;
    }


}
