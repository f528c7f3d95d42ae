// Stand-in DVR / CMS server for tests and the start command: answers the client's control and data ports on 127.0.0.1 from its own small state.
package stubs.dvr;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Settings (system properties, or the map given to start): dvr.host 127.0.0.1, dvr.ctrlPort 6067, dvr.dataPort 6068
 * (0 picks a free port; see ctrlPort()/dataPort()), dvr.user aa, dvr.password 11, dvr.channels 4, dvr.alarmIns 4,
 * dvr.alarmOuts 2, dvr.alarmExs 0 (extension alarms Set/Panic, 0-2), dvr.pushClients 8 (push registrations kept), dvr.ptzChannels 1 (mask), dvr.fps 10, dvr.clip target/dvr-clip.h264, dvr.clipSize 352x288,
 * dvr.cmsChildren DVR1,DVR2 (the child list a client that logs in as a CMS server gets; empty refuses that login),
 * dvr.events 12 (event records made at start), dvr.rtsp false (tells the client it serves RTSP, on another server), dvr.tz (zone of the device clock, default the JVM's), dvr.name, dvr.quiet,
 * dvr.audioRate 8000 (or 16000: the channels' mu-law audio), dvr.gap (from,to in epoch seconds: a period without recordings, where playback stops; none by default).
 */
public final class DvrStandIn {
	/** A push-alarm registration as the client sent it (command 66). */
	public static final class Registration {
		public final int mobileId, ctrlPort;
		public final String app, dvrName, url, token;

		Registration(int mobileId, String app, String dvrName, String url, int ctrlPort, String token) {
			this.mobileId = mobileId; this.app = app; this.dvrName = dvrName; this.url = url; this.ctrlPort = ctrlPort; this.token = token;
		}

		@Override public String toString() { return dvrName + "@" + url + ":" + ctrlPort + " " + app + " id=" + mobileId + " token=" + token; }
	}

	static String host, user, password, dvrName;
	static int channels, alarmIns, alarmOuts, alarmExs, pushClients, fps, clipW, clipH, audioRate, userLevel = 2;
	static long ptzMask, startMs, gap[];
	static String[] children;
	static TimeZone zone;
	static boolean quiet, rtsp;
	static DvrMedia media;

	static final Map<Integer, byte[]> tables = new HashMap<>();	// share memories by id
	static final List<int[]> events = new ArrayList<>();	// {time, ch, type, id}, newest first
	static final List<int[]> sysLog = new ArrayList<>();	// {time, type, reserved}, newest first
	static final List<String> ptz = new CopyOnWriteArrayList<>(), pbLog = new CopyOnWriteArrayList<>();
	static final Map<String, Registration> regs = Collections.synchronizedMap(new LinkedHashMap<>());
	static final AtomicLong frames = new AtomicLong(), acks = new AtomicLong(), talkPackets = new AtomicLong(), relayed = new AtomicLong();
	static volatile long alarmIn, alarmOut;
	static volatile String liveSize = "";
	static final AtomicInteger reboots = new AtomicInteger(), logins = new AtomicInteger(), loginFailures = new AtomicInteger();
	static volatile DvrSession talker;
	static volatile long outRequest;
	static volatile int streamType = -1;
	static volatile String gps;
	static volatile byte[] talkLast;
	static final Set<DvrConn> conns = ConcurrentHashMap.newKeySet();
	static final BlockingQueue<Socket> dataSockets = new LinkedBlockingQueue<>();
	static final Map<Integer, InetSocketAddress> p2pCtrl = new ConcurrentHashMap<>(), p2pData = new ConcurrentHashMap<>();	// by the client's local port
	private static ServerSocket ctrlServer, dataServer;

	private DvrStandIn() {}

	public static void main(String[] args) throws Exception {
		Map<String, String> s = new HashMap<>();
		for (String a : args) {
			int i = a.indexOf('=');
			if (i > 0) s.put(a.startsWith("dvr.") ? a.substring(0, i) : "dvr." + a.substring(0, i), a.substring(i + 1));
		}
		start(s);
		Runtime.getRuntime().addShutdownHook(new Thread(DvrStandIn::stop));
		System.out.println("DVR stand-in on " + host + " control " + ctrlPort() + " data " + dataPort() + ", user " + user);
		Thread.currentThread().join();
	}

	public static void start() throws IOException { start(Map.of()); }

	/** Starts (or restarts, with all state reset) with the given settings over the system properties. */
	public static synchronized void start(Map<String, String> s) throws IOException {
		stop();
		host = get(s, "dvr.host", "127.0.0.1");
		user = get(s, "dvr.user", "aa");
		password = get(s, "dvr.password", "11");
		dvrName = get(s, "dvr.name", "STANDIN");
		channels = Math.max(1, Math.min(64, Integer.parseInt(get(s, "dvr.channels", "4"))));
		alarmIns = Math.min(64, Integer.parseInt(get(s, "dvr.alarmIns", "4")));
		alarmOuts = Math.min(16, Integer.parseInt(get(s, "dvr.alarmOuts", "2")));
		alarmExs = Math.min(2, Integer.parseInt(get(s, "dvr.alarmExs", "0")));
		pushClients = Integer.parseInt(get(s, "dvr.pushClients", "8"));
		ptzMask = Long.decode(get(s, "dvr.ptzChannels", "1"));
		fps = Math.max(1, Integer.parseInt(get(s, "dvr.fps", "10")));
		String size = get(s, "dvr.clipSize", "352x288");
		clipW = Integer.parseInt(size.split("x")[0]);
		clipH = Integer.parseInt(size.split("x")[1]);
		String ch = get(s, "dvr.cmsChildren", "DVR1,DVR2").trim();
		children = ch.isEmpty() ? new String[0] : ch.split("\\s*,\\s*");
		zone = TimeZone.getTimeZone(get(s, "dvr.tz", TimeZone.getDefault().getID()));
		quiet = Boolean.parseBoolean(get(s, "dvr.quiet", "false"));
		rtsp = Boolean.parseBoolean(get(s, "dvr.rtsp", "false"));
		audioRate = Integer.parseInt(get(s, "dvr.audioRate", "8000"));
		gap = java.util.Arrays.stream(get(s, "dvr.gap", "0,0").split(",")).mapToLong(Long::parseLong).toArray();
		startMs = System.currentTimeMillis();
		synchronized (DvrStandIn.class) {
			tables.clear(); events.clear(); sysLog.clear(); ptz.clear(); pbLog.clear(); regs.clear();
			frames.set(0); acks.set(0); talkPackets.set(0); relayed.set(0);
			alarmIn = alarmOut = 0; liveSize = ""; reboots.set(0); logins.set(0); loginFailures.set(0); talker = null;
			outRequest = 0; streamType = -1; gps = null; talkLast = null;
			initTables();
			int now = nowSec(), n = Integer.parseInt(get(s, "dvr.events", "12")), types[] = {4, 8, 2};
			for (int i = 0; i < n; i++) events.add(new int[] {now - 300 * (i + 1), i % channels, types[i % 3], n - i});
			sysLog.add(new int[] {now - 60, 2, 0});	// power on
		}
		media = DvrMedia.load(get(s, "dvr.clip", "target/dvr-clip.h264"), size, fps);
		InetAddress addr = InetAddress.getByName(host);
		ctrlServer = new ServerSocket(Integer.parseInt(get(s, "dvr.ctrlPort", "6067")), 50, addr);
		dataServer = new ServerSocket(Integer.parseInt(get(s, "dvr.dataPort", "6068")), 50, addr);
		daemon(() -> accept(ctrlServer, true), "dvr-ctrl-accept");
		daemon(() -> accept(dataServer, false), "dvr-data-accept");
		log("listening on " + host + " control " + ctrlPort() + " data " + dataPort() + ", " + media.size() + " clip frames");
	}

	public static synchronized void stop() {
		for (ServerSocket ss : new ServerSocket[] {ctrlServer, dataServer}) try { if (ss != null) ss.close(); } catch (IOException e) { }
		ctrlServer = dataServer = null;
		for (DvrConn c : conns) c.close();
		conns.clear();
		for (Socket sk; (sk = dataSockets.poll()) != null; ) try { sk.close(); } catch (IOException e) { }
		p2pCtrl.clear();
		p2pData.clear();
	}

	// ---- what tests check
	public static String host() { return host; }
	public static int ctrlPort() { return ctrlServer == null ? -1 : ctrlServer.getLocalPort(); }
	public static int dataPort() { return dataServer == null ? -1 : dataServer.getLocalPort(); }
	/** PTZ keys received, oldest first: "ch=0 key=7 press param=0". */
	public static List<String> ptzLog() { return new ArrayList<>(ptz); }
	/** Playback requests received, oldest first: "OPEN time chs=0x1 at=yyyy-MM-dd HH:mm:ss[ sub]", "OPEN event ...", "PLAY", "FF x4", "GO_BACK 10s", "CLOSE"... */
	public static List<String> playbackLog() { return new ArrayList<>(pbLog); }
	public static List<Registration> registrations() { return new ArrayList<>(regs.values()); }
	public static int rebootCount() { return reboots.get(); }
	public static int loginCount() { return logins.get(); }
	public static int loginFailures() { return loginFailures.get(); }
	public static long alarmOutputs() { return alarmOut; }
	/** The whole output mask the client last asked for (command 43), bits the device lacks included. */
	public static long alarmOutputRequest() { return outRequest; }
	/** The video stream type the client last chose (command 40: 0 main/record, 1 extra), -1 before any. */
	public static int streamType() { return streamType; }
	public static long alarmInputs() { return alarmIn; }
	/** Enabled ("installed") alarm inputs, from the share memories 11, 95 and 112 as the client last set them. */
	public static synchronized long alarmInputSwitches() {
		long m = 0;
		for (int i = 0; i < alarmIns; i++) {
			byte[] t = tables.get(i < 16 ? 11 : i < 32 ? 95 : 112);
			if (t[(i < 32 ? i % 16 : i - 32) * 12] != 0) m |= 1L << i;
		}
		return m;
	}
	public static boolean talkbackActive() { return talker != null; }
	public static long talkbackPackets() { return talkPackets.get(); }
	/** The payload of the last talk-back packet (PES and ADPCM headers, then the ADPCM data), or null. */
	public static byte[] talkbackLast() { return talkLast; }
	public static long framesSent() { return frames.get(); }
	public static long dataAcks() { return acks.get(); }
	public static long relayedMessages() { return relayed.get(); }
	public static List<String> cmsChildren() { return List.of(children); }
	/** The picture size (and " record" for the recording stream) the last live request asked for its lowest channel below 16: "1920x1080 record". */
	public static String liveSize() { return liveSize; }
	/** Live channels the clients ask for now (union over sessions). */
	public static long liveChannels() {
		long m = 0;
		for (DvrConn c : conns) for (DvrSession s : c.sessions()) m |= s.liveChs;
		return m;
	}
	/** Live channels one session asks for now: a CMS child by its name, a direct client by "". */
	public static long liveChannels(String name) {
		long m = 0;
		for (DvrConn c : conns) for (DvrSession s : c.sessions()) if (s.name.equals(name)) m |= s.liveChs;
		return m;
	}
	/** Event records kept, newest first: {time (s), channel, type (2 alarm, 4 motion, 8 video loss), id}. */
	public static synchronized List<int[]> eventLog() { return new ArrayList<>(events); }
	/** System log records kept, newest first: {time (s), type (2 power on, 3 power off, 57+user remote login...), reserved}. */
	public static synchronized List<int[]> systemLog() { return new ArrayList<>(sysLog); }

	// ---- what tests do to it
	/** Sets the alarm input states: records an alarm event per input that turns on and pushes an event notify (145). */
	public static void setAlarmInputs(long mask) {
		long changed;
		synchronized (DvrStandIn.class) {
			changed = mask ^ alarmIn;
			alarmIn = mask;
			for (int i = 0; i < 64; i++)
				if ((changed & mask & 1L << i) != 0) events.add(0, new int[] {nowSec(), i, 2, events.size() + 1});
		}
		for (DvrConn c : conns) for (DvrSession s : c.sessions()) s.notifyAlarm(changed);
	}

	/** Sets the relay (alarm output) states, as the device's own panel would. */
	public static void setAlarmOutputs(long mask) { alarmOut = mask & ((1L << alarmOuts) - 1); }

	/** The NMEA sentence sent once a second as a GPS frame (stream type 3) on each live channel and with recorded video; null stops it. */
	public static void setGps(String nmea) { gps = nmea; }

	/** A push registration the device keeps from before, as a client's command 66 leaves it. */
	public static void register(String token, String dvrName, String url, int ctrlPort) {
		regs.put(token, new Registration(2, "", dvrName, url, ctrlPort, token));
	}

	/** The device ends the talk-back it accepted (pushes 91). */
	public static void ejectTalkback() {
		DvrSession s = talker;
		talker = null;
		if (s != null) s.send(91, new byte[] {0});
	}

	/**
	 * The P2P look-up service tells the DVR that a client at this endpoint asks for its control (or data) port. The
	 * client's hole punch (a connect from that port, closed at once) is answered by connecting back to the endpoint,
	 * and the session then runs on that connection.
	 */
	public static void p2pClient(InetSocketAddress client, boolean ctrl) {
		(ctrl ? p2pCtrl : p2pData).put(client.getPort(), client);
		log("P2P client " + client + (ctrl ? " control" : " data"));
	}

	// ---- shared helpers
	static String get(Map<String, String> s, String k, String def) { return s.getOrDefault(k, System.getProperty(k, def)); }

	static void log(String s) { if (!quiet) System.out.println("dvr: " + s); }

	static int nowSec() { return (int) (System.currentTimeMillis() / 1000); }

	static void daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	static int u8(byte[] b, int o) { return b[o] & 0xff; }
	static int u16(byte[] b, int o) { return (b[o] & 0xff) | (b[o + 1] & 0xff) << 8; }
	static int i32(byte[] b, int o) { return u16(b, o) | u16(b, o + 2) << 16; }
	static void p16(byte[] b, int o, long v) { b[o] = (byte) v; b[o + 1] = (byte) (v >> 8); }
	static void p32(byte[] b, int o, long v) { p16(b, o, v); p16(b, o + 2, v >> 16); }

	static String cstr(byte[] b, int o, int max) {
		int n = 0;
		while (n < max && o + n < b.length && b[o + n] != 0) n++;
		return new String(b, o, n, java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	static void pstr(byte[] b, int o, String s, int max) {
		byte[] v = s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		System.arraycopy(v, 0, b, o, Math.min(v.length, max));
	}

	/** A C struct tm (sec, min, hour, mday, mon 0-11, year-1900, ...) at b[o] in the device zone, as epoch ms. */
	static long tmToMs(byte[] b, int o) {
		Calendar c = Calendar.getInstance(zone);
		c.clear();
		c.set(i32(b, o + 20) + 1900, i32(b, o + 16), i32(b, o + 12), i32(b, o + 8), i32(b, o + 4), i32(b, o));
		return c.getTimeInMillis();
	}

	static synchronized byte[] table(int id) {
		byte[] t = tables.get(id);
		return t == null ? null : t.clone();
	}

	/** Stores what the client wrote into a known share memory; false for an unknown id. */
	static synchronized boolean setTable(int id, byte[] b, int off, int len) {
		byte[] t = tables.get(id);
		if (t == null) return false;
		System.arraycopy(b, off, t, 0, Math.max(0, Math.min(len, t.length)));
		return true;
	}

	/** Index of the user with that name and password in the auth table (share memory 5), or -1. */
	static synchronized int checkUser(String name, String pwd) {
		byte[] t = tables.get(5);
		for (int i = 0; i < 18; i++)
			if (t[i * 31] != 0 && cstr(t, i * 31, 15).equals(name) && cstr(t, i * 31 + 15, 15).equals(pwd)) return i;
		return -1;
	}

	/** The 9 title bytes of a camera record in share memory 13. */
	static synchronized byte[] title(int ch) { return java.util.Arrays.copyOfRange(tables.get(13), 5 + ch * 28, 14 + ch * 28); }

	static synchronized int userLevel(int idx) { return tables.get(5)[idx * 31 + 30]; }

	static synchronized void sysEvent(int type) { sysLog.add(0, new int[] {nowSec(), type, 0}); }

	private static void accept(ServerSocket ss, boolean ctrl) {
		while (!ss.isClosed()) {
			try {
				Socket s = ss.accept();
				InetSocketAddress p2p = (ctrl ? p2pCtrl : p2pData).remove(s.getPort());
				if (p2p != null) {	// a hole punch: connect back to the client, a little later as over a network
					log("P2P hole punch from " + s.getRemoteSocketAddress());
					s.close();
					daemon(() -> connectBack(p2p, ctrl), "dvr-p2p");
				} else if (ctrl) new DvrConn(s).start();
				else dataSockets.offer(s);
			} catch (IOException e) {
				if (!ss.isClosed()) log("accept: " + e);
			}
		}
	}

	private static void connectBack(InetSocketAddress client, boolean ctrl) {
		try {
			Thread.sleep(500);
			Socket s = new Socket();
			s.connect(client, 3000);
			log("P2P connected back to " + client);
			if (ctrl) new DvrConn(s).start();
			else dataSockets.offer(s);
		} catch (IOException | InterruptedException e) {
			log("P2P connect back to " + client + ": " + e);
		}
	}

	/** The share memories the client reads, laid out as GraphCtrl parses them. */
	private static void initTables() {
		byte[] acts = new byte[640];	// 2: alarm actions, 64 x {u16 duration, flags, out, focus ch, preset, u16 pre, u16 post}
		for (int i = 0; i < 64; i++) {
			p16(acts, i * 10, 10); acts[i * 10 + 2] = 1; acts[i * 10 + 4] = (byte) i; p16(acts, i * 10 + 6, 5); p16(acts, i * 10 + 8, 10);
		}
		tables.put(2, acts);
		byte[] auth = new byte[559];	// 5: 18 x {user[15], password[15], level}, defaultLogin
		pstr(auth, 0, user, 14);
		pstr(auth, 15, password, 14);
		auth[30] = (byte) userLevel;
		tables.put(5, auth);
		byte[] sys = new byte[100];	// 10: TSP, zone, offsets, DST, date format, language, key
		int raw = zone.getRawOffset() / 60000;
		sys[66] = 65;	// past the named zones: the client then keeps GMT plus this offset
		p16(sys, 67, raw / 60);
		p16(sys, 69, raw % 60);
		tables.put(10, sys);
		byte[] cams = new byte[4 + 64 * 28];	// 13: header + 64 x 28-byte camera records
		cams[0] = 2;
		for (int i = 0; i < 64; i++) {
			int o = 4 + i * 28;
			cams[o] = (byte) i;
			pstr(cams, o + 1, "CAM" + (i + 1), 9);
			cams[o + 10] = 3; cams[o + 13] = 2; cams[o + 14] = 1; cams[o + 15] = (byte) fps; cams[o + 16] = (byte) fps;
			cams[o + 17] = (byte) i;
			p16(cams, o + 18, (ptzMask >> i & 1) != 0 ? i + 1 : 0);
			cams[o + 24] = (byte) (i < channels ? 1 : 0);
		}
		tables.put(13, cams);
		for (int id : new int[] {11, 95, 112, 77}) {	// alarm input pins, 12 bytes each: installed, title[9], normal open, delay<<1|act
			int base = id == 11 ? 0 : id == 95 ? 16 : id == 112 ? 32 : 0, n = id == 112 ? 32 : 16;
			byte[] t = new byte[n * 12];
			for (int p = 0; p < n && base + p < (id == 77 ? alarmExs : alarmIns); p++) {
				t[p * 12] = 1;
				pstr(t, p * 12 + 1, "IN" + (base + p + 1), 9);
				t[p * 12 + 10] = 1;
			}
			tables.put(id, t);
		}
		byte[] srcs = new byte[64 * 8];	// 97: alarm sources {type, id, sub_id, 5 reserved}
		for (int i = 0; i < 64; i++) srcs[i * 8 + 1] = (byte) i;
		tables.put(97, srcs);
		byte[] net = new byte[454];	// 66: dvr name, 5 CMS urls, ftp/smtp ports, ip filters, misc, push alarm, dynamic type
		pstr(net, 0, dvrName, 16);
		p16(net, 422, 21);
		p16(net, 424, 25);
		net[451] = 1;
		tables.put(66, net);
	}
}
