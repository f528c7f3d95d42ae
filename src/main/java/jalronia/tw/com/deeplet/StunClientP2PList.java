/*
 * Keeps a static registry of StunClientP2P entries and routes device-level calls to them. The list
 * field starts null, and every method returns null, an empty string, false or nothing until it is
 * assigned. All reads and changes lock on the list object itself. Lookups scan in insertion order
 * and stop at the first entry whose device name matches, so when names repeat only the earliest
 * entry is used. createStunClient registers or resets an entry, the setters and
 * openStunClientLitenThread act on it, and the socket getters expose the hole-punch and accepted
 * sockets to the connection code.
 */
package jalronia.tw.com.deeplet;

import java.net.Socket;
import java.util.ArrayList;

public class StunClientP2PList {

    /**
     * Must be assigned before use; while it is null every method here does nothing. It also serves
     * as the lock for all access.
     */
    public static ArrayList<StunClientP2P> m_stunClientP2P_list;

    /**
     * Finds an entry by both name and QR code. A new entry is added with the query-progress flag
     * set. A found entry gets its QR code and flag set again, and only the channel named by ctrl
     * is reset to an empty IP, port 0 and the initial result. Example: ctrl false on an existing
     * entry clears the data port and result but keeps the control ones, though the shared IP is
     * emptied.
     */
    public static void createStunClient(String device_name, String qr_code, boolean ctrl) {
        if (m_stunClientP2P_list == null)
            return;

        StunClientP2P stunClientP2P = getStunClientP2PbyDVRNameAndQRcode(device_name, qr_code);
        if (stunClientP2P == null) {
            stunClientP2P = new StunClientP2P(device_name, qr_code);
            synchronized (m_stunClientP2P_list){
                stunClientP2P.setIsCtrlQueryProgress(true);
                m_stunClientP2P_list.add(stunClientP2P);
            }
        } else { //stunClientP2P found
            stunClientP2P.setStunClientQRcode(qr_code);
            stunClientP2P.setIsCtrlQueryProgress(true);
            // clear the stored P2P result
            stunClientP2P.setDVRInfo("", 0, -2147483638, ctrl);
        }
    }

    /**
     * Matches by name only and returns the first entry in list order, or null when the list is
     * unset, the name is null or nothing matches.
     */
    public static StunClientP2P getStunClientP2PbyDVRName(String device_name) {

        if (m_stunClientP2P_list == null || device_name == null){
            return null;
        }

        boolean isFound = false;
        StunClientP2P stunP2P = null;
        synchronized (m_stunClientP2P_list) {
            int count = m_stunClientP2P_list.size();
            int i;
            for (i = 0; i < count; i++) {
                stunP2P = m_stunClientP2P_list.get(i);
                if (stunP2P.getDeviceName().equals(device_name)) {
                    isFound = true;
                    break;
                }
            }

            if (isFound) {
                return stunP2P;
            }
        }
        return null;
    }

    /**
     * Both fields must match. If device "A" is stored with code X and createStunClient is called
     * with code Y, this finds nothing, so a second "A" entry is added, while name-only lookups
     * keep returning the first.
     */
    public static StunClientP2P getStunClientP2PbyDVRNameAndQRcode(String device_name, String qr_code) {

        if (m_stunClientP2P_list == null || device_name == null){
            return null;
        }

        boolean isFound = false;
        StunClientP2P stunP2P = null;
        synchronized (m_stunClientP2P_list) {
            int count = m_stunClientP2P_list.size();
            int i;
            for (i = 0; i < count; i++) {
                stunP2P = m_stunClientP2P_list.get(i);
                if (stunP2P.getDeviceName().equals(device_name)
                        && stunP2P.getQRCode().equals(qr_code)) {
                    isFound = true;
                    break;
                }
            }

            if (isFound) {
                return stunP2P;
            }
        }
        return null;
    }

    /**
     * Returns the shared device IP of the first entry with this name, and an empty string instead
     * of null when there is none; after a reset that IP is also empty.
     */
    public static String getStunClientP2PIPAddress(String device_name) {

        if (m_stunClientP2P_list == null || device_name == null){
            return "";
        }

        boolean isFound = false;
        StunClientP2P stunP2P = null;
        synchronized (m_stunClientP2P_list) {
            int count = m_stunClientP2P_list.size();
            int i;
            for (i = 0; i < count; i++) {
                stunP2P = m_stunClientP2P_list.get(i);
                if (stunP2P.getDeviceName().equals(device_name)) {
                    isFound = true;
                    break;
                }
            }

            if (isFound) {
                return stunP2P.getDeviceIPAddress();
            }
        }
        return "";
    }

    /**
     * Removes entries from the back to the front, so no index shifts during removal.
     */
    public static void closeAllStunClient() {

        if (m_stunClientP2P_list == null)
            return;

        synchronized (m_stunClientP2P_list) {
            int i;
            for (i = m_stunClientP2P_list.size() - 1; i >= 0; i--) {
                m_stunClientP2P_list.remove(i);
            }
        }
    }

    /**
     * Resets both channels of every entry to an empty IP, port 0 and the initial result, and
     * zeroes both local ports, so afterwards getStunClient with port 0 returns the first entry.
     */
    public static void clearAllStunClientData() {

        if (m_stunClientP2P_list == null)
            return;

        StunClientP2P stunP2P = null;
        synchronized (m_stunClientP2P_list) {
            int count = m_stunClientP2P_list.size();
            int i;
            for (i = 0; i < count; i++) {
                stunP2P = m_stunClientP2P_list.get(i);
                stunP2P.setDVRInfo("", 0, -2147483638, true);
                stunP2P.setDVRInfo("", 0, -2147483638, false);
                stunP2P.setLocalPort(0, true);
                stunP2P.setLocalPort(0, false);
            }
        }
    }

    /**
     * Unlike clearAllStunClientData, this resets only the remote info of the first entry with this
     * name and keeps its local ports.
     */
    public static void clearStunClientP2PData(String device_name) {

        if (m_stunClientP2P_list == null || device_name == null)
            return;

        StunClientP2P stunP2P = null;
        synchronized (m_stunClientP2P_list) {
            int count = m_stunClientP2P_list.size();
            int i = 0;
            for (; i < count; i++) {
                stunP2P = m_stunClientP2P_list.get(i);
                if (stunP2P.getDeviceName().equals(device_name)) {
                    stunP2P.setDVRInfo("", 0, -2147483638, true);
                    stunP2P.setDVRInfo("", 0, -2147483638, false);
                    break;
                }
            }
        }
    }

    /**
     * Applies to the first entry with this name only; later entries with the same name keep their
     * type.
     */
    public static void setStunClientP2PConnectType(String device_name, int connect_type) {

        if (m_stunClientP2P_list == null || device_name == null)
            return;

        StunClientP2P stunP2P = null;
        synchronized (m_stunClientP2P_list) {
            int count = m_stunClientP2P_list.size();
            int i = 0;
            for (; i < count; i++) {
                stunP2P = m_stunClientP2P_list.get(i);
                if (stunP2P.getDeviceName().equals(device_name)) {
                    stunP2P.setConnectType(connect_type);
                    break;
                }
            }
        }
    }

    /**
     * openListenSocket runs while the list lock is held, so other registry calls wait until the
     * socket is set up and the thread has started, though not until it accepts.
     */
    public static void openStunClientLitenThread(String device_name, NetStream_H.ConnectType connectType, int localport) {

        if (m_stunClientP2P_list == null || device_name == null)
            return;

        StunClientP2P stunP2P = null;
        synchronized (m_stunClientP2P_list) {
            int count = m_stunClientP2P_list.size();
            int i = 0;
            for (; i < count; i++) {
                stunP2P = m_stunClientP2P_list.get(i);
                if (stunP2P.getDeviceName().equals(device_name)) {
                    stunP2P.openListenSocket(connectType, localport);
                    break;
                }
            }
        }
    }

    /**
     * This getter and the two below return from inside the loop on the first name match; no match
     * gives null or false.
     */
    public static Socket getHolePunchSocket(String device_name, NetStream_H.ConnectType connectType) {

        if (m_stunClientP2P_list == null || device_name == null)
            return null;

        StunClientP2P stunP2P = null;
        synchronized (m_stunClientP2P_list) {
            int count = m_stunClientP2P_list.size();
            int i = 0;
            for (; i < count; i++) {
                stunP2P = m_stunClientP2P_list.get(i);
                if (stunP2P.getDeviceName().equals(device_name)) {
                    return stunP2P.getHolePunchSocket(connectType);
                }
            }
        }
        return null;
    }

    /**
     * Forwards to StunClientP2P.getStunDVRSocket, which needs openListenSocket to have run for
     * that channel of the entry.
     */
    public static Socket getStunDVRSocket(String device_name, NetStream_H.ConnectType connectType) {

        if (m_stunClientP2P_list == null || device_name == null)
            return null;

        StunClientP2P stunP2P = null;
        synchronized (m_stunClientP2P_list) {
            int count = m_stunClientP2P_list.size();
            int i = 0;
            for (; i < count; i++) {
                stunP2P = m_stunClientP2P_list.get(i);
                if (stunP2P.getDeviceName().equals(device_name)) {
                    return stunP2P.getStunDVRSocket(connectType);
                }
            }
        }

        return null;
    }

    /**
     * Lets callers poll whether the entry's listen thread has accepted a connection yet; false
     * also means no entry was found.
     */
    public static boolean IsRecvStunDVRSocket(String device_name, NetStream_H.ConnectType connectType) {

        if (m_stunClientP2P_list == null || device_name == null)
            return false;

        StunClientP2P stunP2P = null;
        synchronized (m_stunClientP2P_list) {
            int count = m_stunClientP2P_list.size();
            int i = 0;
            for (; i < count; i++) {
                stunP2P = m_stunClientP2P_list.get(i);
                if (stunP2P.getDeviceName().equals(device_name)) {
                    return stunP2P.IsRecvStunDVRSocket(connectType);
                }
            }
        }

        return false;
    }

    /**
     * Finds the entry that owns a local port: CTRL compares the control port, DATA the data port,
     * and a null type matches nothing. Example: with control ports 5000 and 5001, (CTRL, 5001)
     * returns the second entry.
     */
    public static StunClientP2P getStunClient(NetStream_H.ConnectType connectType, int localPort) {

        if (m_stunClientP2P_list == null)
            return null;

        int i;
        StunClientP2P stunP2P = null;
        synchronized (m_stunClientP2P_list) {
            int count = m_stunClientP2P_list.size();
            for (i = 0; i < count; i++) {
                stunP2P = m_stunClientP2P_list.get(i);
                if (connectType == NetStream_H.ConnectType.CTRL && stunP2P.getLocalCtrlPort() == localPort) {
                    return stunP2P;
                }else if(connectType == NetStream_H.ConnectType.DATA && stunP2P.getLocalDataPort() == localPort){
                    return stunP2P;
                }
            }
        }
        return null;
    }
}
