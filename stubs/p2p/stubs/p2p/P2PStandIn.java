// Stand-in for the P2P look-up service (outside, not served): answers a QR id with the stand-in DVR's address, ports and NAT mapping, over UDP on 127.0.0.1.
package stubs.p2p;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import stubs.dvr.DvrStandIn;

/**
 * Settings (system properties, or the map given to start): p2p.host 127.0.0.1, p2p.port 3478 (0 picks a free port; see
 * port()), p2p.nat 3 (the NAT mapping it reports). It knows the stand-in DVR under the ids given to add(). A request
 * "<qr> <1 control|0 data>" comes from the client's local port; the answer is "<result> <ip> <ctrl port> <data port>
 * <nat mapping>": result 0 for a known id, after telling the DVR the client's endpoint (DvrStandIn.p2pClient), else 1.
 */
public final class P2PStandIn {
	private static DatagramSocket socket;
	private static int nat;
	private static final Set<String> ids = ConcurrentHashMap.newKeySet();
	private static final List<String> queries = new CopyOnWriteArrayList<>();

	private P2PStandIn() {}

	/** Starts (or restarts, knowing no id) with the given settings over the system properties. */
	public static synchronized void start(Map<String, String> s) throws IOException {
		stop();
		nat = Integer.parseInt(get(s, "p2p.nat", "3"));
		DatagramSocket ds = new DatagramSocket(Integer.parseInt(get(s, "p2p.port", "3478")), InetAddress.getByName(get(s, "p2p.host", "127.0.0.1")));
		socket = ds;
		Thread t = new Thread(() -> serve(ds), "p2p-lookup");
		t.setDaemon(true);
		t.start();
	}

	public static synchronized void stop() {
		if (socket != null) socket.close();
		socket = null;
		ids.clear();
		queries.clear();
	}

	public static int port() { return socket == null ? -1 : socket.getLocalPort(); }

	/** The stand-in DVR is known under this QR id. */
	public static void add(String qr) { ids.add(qr); }

	/** Queries received, oldest first: "ABC123 control from /127.0.0.1:40000". */
	public static List<String> queries() { return new ArrayList<>(queries); }

	private static String get(Map<String, String> s, String k, String def) { return s.getOrDefault(k, System.getProperty(k, def)); }

	private static void serve(DatagramSocket ds) {
		byte[] buf = new byte[256];
		while (!ds.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				ds.receive(p);
				String[] q = new String(buf, 0, p.getLength(), StandardCharsets.US_ASCII).trim().split(" ");
				boolean ctrl = q.length > 1 && q[1].equals("1");
				InetSocketAddress client = (InetSocketAddress) p.getSocketAddress();
				queries.add(q[0] + (ctrl ? " control" : " data") + " from " + client);
				String a = "1 - 0 0 0";
				if (ids.contains(q[0]) && DvrStandIn.ctrlPort() > 0) {
					DvrStandIn.p2pClient(client, ctrl);
					a = "0 " + DvrStandIn.host() + " " + DvrStandIn.ctrlPort() + " " + DvrStandIn.dataPort() + " " + nat;
				}
				byte[] b = a.getBytes(StandardCharsets.US_ASCII);
				ds.send(new DatagramPacket(b, b.length, client));
			} catch (IOException e) {
				// closed
			}
		}
	}
}
