/*
 * Holds the per-device state of one peer-to-peer connection attempt: device name and QR code,
 * local and remote control and data ports, the shared remote IP, a result code for each channel,
 * NAT mapping and connect type. Most setters and getters take a boolean or ConnectType that picks
 * the control or data channel. openListenSocket creates a TCP socket for the chosen channel, binds
 * it with address reuse to the local IP and the stored local port, and keeps it as the hole-punch
 * socket. It then starts a ListenThread that waits up to 15 seconds for one inbound connection on
 * the given port. Callers poll IsRecvStunDVRSocket and then fetch the accepted socket with
 * getStunDVRSocket.
 */
package jalronia.tw.com.deeplet;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.concurrent.locks.ReentrantLock;

public class StunClientP2P {

    private String m_device_name = "";
    private String m_qr_code = "";
    private int m_local_ctrl_port;
    private int m_local_data_port;
    private int m_dvr_ctrl_port;
    private int m_dvr_data_port;
    private String m_dvr_ipaddr = "";
    private String m_local_ipaddr = "";
    /**
     * Both results start at the same value that StunClientP2PList writes back when it resets a
     * device, and setDVRInfo overwrites them.
     */
    private int m_ctrl_result = -2147483638;
    private int m_data_result = -2147483638;
    private int m_nat_mapping = 0;
    private int m_p2p_connect_type = 0;
    private Socket m_ctrl_hole_punch_socket = null;
    private Socket m_data_hole_punch_socket = null;
    private ListenThread m_ctrl_listen_thread = null;
    private ListenThread m_data_listen_thread = null;
    final ReentrantLock ctrl_thread_lock = new ReentrantLock();
    final ReentrantLock data_thread_lock = new ReentrantLock();
    private boolean m_is_ctrl_query_progress = false;

    /**
     * The local IPv4 address is looked up once here; it stays null if no address is found or the
     * lookup throws.
     */
    StunClientP2P(String m_device_name, String m_qr_code) {
        this.m_device_name = m_device_name;
        this.m_qr_code = m_qr_code;
        m_local_ipaddr = getLocalIpAddress();
    }

    public int getP2PResult(boolean ctrl) {
        return (ctrl) ? m_ctrl_result : m_data_result;
    }

    public String getQRCode() {
        return m_qr_code;
    }

    public String getDeviceName() {
        return m_device_name;
    }

    public int getDeviceCtrlPort() {
        return m_dvr_ctrl_port;
    }

    public int getDeviceDataPort() {
        return m_dvr_data_port;
    }

    public String getDeviceIPAddress() {
        return m_dvr_ipaddr;
    }

    public int getLocalCtrlPort() {
        return m_local_ctrl_port;
    }

    public int getLocalDataPort() {
        return m_local_data_port;
    }

    /**
     * Walks every interface and its addresses in enumeration order and returns the first
     * non-loopback address whose text InetAddressUtils.isIPv4Address accepts, so IPv6 addresses
     * are passed over; an exception is logged and, like finding nothing, gives null.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip_addr = inetAddress.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ip_addr)){
                            String ip = inetAddress.getHostAddress().toString();
                            System.out.println("ip---::" + ip);

                            return ip_addr;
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
     * True sets the control port and false the data port; StunClientP2PList.getStunClient later
     * matches clients by these values.
     */
    public void setLocalPort(int port, boolean ctrl) {
        if (ctrl)
            m_local_ctrl_port = port;
        else
            m_local_data_port = port;
    }

    /**
     * Only the chosen channel's port and result change, but the device IP is shared, so a call for
     * either channel overwrites it; callers reset a channel by passing an empty IP, port 0 and the
     * initial result value.
     */
    public void setDVRInfo(String ipaddr, int port, int p2pResult, boolean ctrl) {
        if(ctrl){
            m_ctrl_result = p2pResult;
            m_dvr_ctrl_port = port;
        }else{
            m_data_result = p2pResult;
            m_dvr_data_port = port;
        }
        m_dvr_ipaddr = ipaddr;
    }

    public void setIsCtrlQueryProgress(boolean is_Progress) {
        m_is_ctrl_query_progress = is_Progress;
    }

    public boolean getIsCtrlQueryProgress() {
        return m_is_ctrl_query_progress;
    }

    public void setNatMapping(int type) {
        m_nat_mapping = type;
    }

    public int getNatMapping() {
        return m_nat_mapping;
    }

    public void setConnectType(int type) {
        m_p2p_connect_type = type;
    }

    public int getConnectType() {
        return m_p2p_connect_type;
    }

    public void clearStunClientQRcode() {
        m_qr_code = "";
    }

    public void setStunClientQRcode(String qr_code) {
        m_qr_code = qr_code;
    }

    /**
     * These accessors and openListenSocket synchronize on this instance, so none of them runs
     * while a channel's thread and socket are being replaced.
     */
    public synchronized ListenThread getListenThread(NetStream_H.ConnectType connectType) {
        return (connectType == NetStream_H.ConnectType.CTRL) ? m_ctrl_listen_thread : m_data_listen_thread;
    }

    public synchronized Socket getHolePunchSocket(NetStream_H.ConnectType connectType) {
        return (connectType == NetStream_H.ConnectType.CTRL) ? m_ctrl_hole_punch_socket : m_data_hole_punch_socket;
    }

    /**
     * Returns the socket accepted by the channel's ListenThread, or null while it is still waiting
     * or after accept failed; openListenSocket must have run for that channel first.
     */
    public synchronized Socket getStunDVRSocket(NetStream_H.ConnectType connectType) {
        return (connectType == NetStream_H.ConnectType.CTRL) ? m_ctrl_listen_thread.getClientSocket() : m_data_listen_thread.getClientSocket();
    }

    /**
     * True only after that channel's ListenThread has accepted a connection; the flag is set back
     * to false when the thread starts running.
     */
    public synchronized boolean IsRecvStunDVRSocket(NetStream_H.ConnectType connectType) {
        return (connectType == NetStream_H.ConnectType.CTRL) ? m_ctrl_listen_thread.getRemoteSocketInfo() : m_data_listen_thread.getRemoteSocketInfo();
    }

    public synchronized void openListenSocket(NetStream_H.ConnectType connectType, int port) {

        // The thread gets the port argument, while the socket below binds to the local port stored
        // by setLocalPort; the two values are independent.
        ListenThread listenThread = new ListenThread();
        listenThread.setConnectType(connectType);
        listenThread.setLocalPort(port);

        Socket mSocket = new Socket();
        String ip = ActivityCommonAction.getLocalIpAddress();

        if (connectType.equals(NetStream_H.ConnectType.CTRL)) {

            if (m_ctrl_listen_thread != null) {
                m_ctrl_listen_thread = null;
            }
            try {
                InetSocketAddress group = new InetSocketAddress(InetAddress.getByName(ip), m_local_ctrl_port);
                // Address reuse is set before bind so a local port that is still closing can be
                // bound again; a bind failure is only printed, and the socket is stored either
                // way.
                mSocket.setReuseAddress(true);
                mSocket.bind(group);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // An earlier hole-punch socket for this channel is shut down and closed only if it was
            // connected, then dropped before the new one replaces it.
            if (m_ctrl_hole_punch_socket != null) {
                try {
                    if (m_ctrl_hole_punch_socket.isConnected()) {
                        m_ctrl_hole_punch_socket.shutdownInput();
                        m_ctrl_hole_punch_socket.shutdownOutput();
                        m_ctrl_hole_punch_socket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                m_ctrl_hole_punch_socket = null;
            }
            m_ctrl_hole_punch_socket = mSocket;
            m_ctrl_listen_thread = listenThread;
            // The thread starts after both fields are set, so the getters already see it by the
            // time it accepts.
            listenThread.start();
        } else { //DATA

            // Same steps as the control branch, using the data port and the data fields.
            if (m_data_listen_thread != null) {
                m_data_listen_thread = null;
            }
            try {
                InetSocketAddress group = new InetSocketAddress(InetAddress.getByName(ip), m_local_data_port);
                mSocket.setReuseAddress(true);
                mSocket.bind(group);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (m_data_hole_punch_socket != null) {
                try {
                    if (m_data_hole_punch_socket.isConnected()) {
                        m_data_hole_punch_socket.shutdownInput();
                        m_data_hole_punch_socket.shutdownOutput();
                        m_data_hole_punch_socket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                m_data_hole_punch_socket = null;
            }
            m_data_hole_punch_socket = mSocket;
            m_data_listen_thread = listenThread;
            listenThread.start();
        }
    }

    /**
     * Accepts one inbound TCP connection on m_localport and records it; setLocalPort and
     * setConnectType must be called before start.
     */
    class ListenThread extends Thread {
        private int m_localport = 0;
        private Socket m_clientSocket = null;
        private boolean m_getRemoteSocketInfo = false;
        private NetStream_H.ConnectType m_connectType;

        public void setLocalPort(int m_localport) {
            this.m_localport = m_localport;
        }

        public Socket getClientSocket() {
            return m_clientSocket;
        }

        public void setConnectType(NetStream_H.ConnectType connectType) {
            this.m_connectType = connectType;
        }

        public boolean getRemoteSocketInfo() {
            return m_getRemoteSocketInfo;
        }

        /**
         * Only valid after a connection was accepted, since m_clientSocket is null until then.
         */
        public int getRemotePort() {
            return m_clientSocket.getPort();
        }

        /**
         * Opens a server socket on the port, waits at most 15000 ms in accept and sets the flag
         * only when a socket comes back; a timeout throws SocketTimeoutException, an IOException,
         * which is printed and leaves the flag false and the client socket null.
         */
        @Override
        public void run() {
            m_getRemoteSocketInfo = false;
            ServerSocket serverSocket = null;
            try {
                serverSocket = new ServerSocket(m_localport);
                serverSocket.setReuseAddress(true);
                serverSocket.setSoTimeout(15000);
                if ((m_clientSocket = serverSocket.accept()) != null) {
                    m_getRemoteSocketInfo = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // release the listening port even when accept() times out
                if (serverSocket != null) {
                    try {
                        serverSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
