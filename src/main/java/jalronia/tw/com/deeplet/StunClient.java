package jalronia.tw.com.deeplet;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The client side of the P2P look-up. For every StunClientP2P entry whose query is in progress it
 * asks the look-up server, from the entry's local port, for the DVR that owns the QR code, and hands
 * the answer (DVR address, control and data ports, NAT mapping) to MapCtrl.StunClientAppResult.
 * Request "<qr_code> <1 ctrl|0 data>", answer "<result> <ip> <ctrl_port> <data_port> <nat_mapping>".
 * The server is Config_H.STUN_SERVER_IP/PORT unless the system properties "stun.server.ip" and
 * "stun.server.port" name another.
 */
class StunClient extends Thread {

	private static StunClient m_client = null;
	/**
	 * volatile so the flag cleared by exit() is seen by the run loop.
	 */
	private volatile boolean m_running = true;

	/**
	 * Only one client thread runs; after exit() a new init starts a fresh one.
	 */
	static synchronized void init() {
		if (m_client == null) {
			m_client = new StunClient();
			// A daemon thread does not keep the process alive.
			m_client.setDaemon(true);
			m_client.start();
		}
	}

	static synchronized void exit() {
		if (m_client != null) {
			m_client.m_running = false;
			// The interrupt ends the sleep and run returns; a query in progress stops at its next
			// retry check.
			m_client.interrupt();
			m_client = null;
		}
	}

	@Override
	public void run() {
		// the local ports last asked from, {ctrl, data}, by entry
		HashMap<StunClientP2P, int[]> queried = new HashMap<StunClientP2P, int[]>();
		while (m_running) {
			try {
				// The list is polled every 50 ms.
				sleep(50);
			} catch (InterruptedException e) {
				return;
			}
			ArrayList<StunClientP2P> queries = new ArrayList<StunClientP2P>();
			// The entries are copied under the list's lock, and the slow network queries run after
			// it is released.
			synchronized (StunClientP2PList.m_stunClientP2P_list) {
				for (StunClientP2P stunP2P : StunClientP2PList.m_stunClientP2P_list)
					if (stunP2P.getIsCtrlQueryProgress())
						queries.add(stunP2P);
			}
			for (StunClientP2P stunP2P : queries) {
				// a control query leaves the control result pending; a data query comes after a control result
				boolean is_ctrl = stunP2P.getP2PResult(true) == -2147483638;
				int local_port = is_ctrl ? stunP2P.getLocalCtrlPort() : stunP2P.getLocalDataPort();
				int[] last = queried.get(stunP2P);
				if (last == null)
					queried.put(stunP2P, last = new int[2]);
				// P2PQueryStart sets the query's new local port just after it marks the query in progress
				if (local_port == 0 || local_port == last[is_ctrl ? 0 : 1])
					continue;
				last[is_ctrl ? 0 : 1] = local_port;
				query(stunP2P, is_ctrl, local_port);
			}
		}
	}

	private void query(StunClientP2P stunP2P, boolean is_ctrl, int local_port) {
		// Read on every query, so a changed property applies to the next query.
		String host = System.getProperty("stun.server.ip", Config_H.STUN_SERVER_IP);
		// A missing or non-numeric property gives the default.
		int port = Integer.getInteger("stun.server.port", Config_H.STUN_SERVER_PORT);
		String[] answer = null;
		// The query is sent from the entry's own port, and the socket is closed before the result
		// is reported, so that port is free again.
		try (DatagramSocket socket = new DatagramSocket(local_port)) {
			// Each attempt waits 1 second, so a query takes at most P2P_INDICATION_RETRY_COUNT
			// seconds.
			socket.setSoTimeout(1000);
			byte[] request = (stunP2P.getQRCode() + " " + (is_ctrl ? 1 : 0)).getBytes(StandardCharsets.US_ASCII);
			// Any longer answer is cut at 256 bytes.
			byte[] buf = new byte[256];
			for (int i = 0; i < Config_H.P2P_INDICATION_RETRY_COUNT && answer == null && m_running; i++) {
				socket.send(new DatagramPacket(request, request.length, new InetSocketAddress(host, port)));
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(packet);
					// Fields are split on single spaces, so a doubled space yields an empty field
					// and fewer usable values.
					answer = new String(buf, 0, packet.getLength(), StandardCharsets.US_ASCII).trim().split(" ");
				} catch (SocketTimeoutException e) {
				}
			}
		} catch (IOException e) {
			// An I/O failure, such as the port being in use, leaves no answer and is reported as a
			// failure.
			Log.e("StunClient", "query " + stunP2P.getQRCode() + ": " + e);
		}
		// No answer, or fewer than five fields, is reported as result -1 with no address and ports
		// 0.
		if (answer == null || answer.length < 5)
			MapCtrl.StunClientAppResult(stunP2P.getDeviceName(), "", 0, 0, -1, local_port, is_ctrl, 0);
		else {
			int result, ctrl_port, data_port, nat_mapping;
			try {
				// The address in answer[1] is passed on as text, unparsed.
				result = Integer.parseInt(answer[0]);
				ctrl_port = Integer.parseInt(answer[2]);
				data_port = Integer.parseInt(answer[3]);
				nat_mapping = Integer.parseInt(answer[4]);
			} catch (NumberFormatException e) {
				Log.e("StunClient", "query " + stunP2P.getQRCode() + ": " + e);
				MapCtrl.StunClientAppResult(stunP2P.getDeviceName(), "", 0, 0, -1, local_port, is_ctrl, 0);
				return;
			}
			MapCtrl.StunClientAppResult(stunP2P.getDeviceName(), answer[1], ctrl_port, data_port,
					result, local_port, is_ctrl, nat_mapping);
		}
	}
}
