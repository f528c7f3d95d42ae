// Stand-in IP camera for tests and the start command: ONVIF (SOAP 1.2 over HTTP, UsernameToken digest) and an RTSP server on 127.0.0.1.
package stubs.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Settings (system properties, or the map given to start): camera.host 127.0.0.1, camera.onvifPort 8080,
 * camera.rtspPort 8554 (0 picks a free port; see onvifPort()/rtspPort()), camera.user admin, camera.password 1234,
 * camera.channels 1 (cameras the RTSP paths' camera= may name), camera.rtspAuth basic|digest (the challenge the RTSP server sends), camera.clip target/camera-clip.h264 (made by
 * ffmpeg when missing), camera.clipSize 352x288, camera.fps 10, camera.quiet.
 * ONVIF: POSTs to /onvif/device_service and /onvif/media_service; profiles "profile_1" (MainStream) and "profile_2"
 * (SubStream), whose stream URIs are rtsp://host:rtspPort/profile_N.
 */
public final class CameraStandIn {
	static final String NS_DEVICE = "http://www.onvif.org/ver10/device/wsdl", NS_MEDIA = "http://www.onvif.org/ver10/media/wsdl";
	static final String[][] PROFILES = {{"profile_1", "MainStream"}, {"profile_2", "SubStream"}};

	static String host, user, password, rtspAuth, realm = "StandInCamera", nonce;
	static int fps, clipW, clipH, channels;
	static boolean quiet;
	static CameraMedia media;
	static volatile String lastPath, lastQuery;
	static final List<String> onvifLog = new CopyOnWriteArrayList<>(), rtspLog = new CopyOnWriteArrayList<>();
	static final AtomicLong rtpPackets = new AtomicLong();
	static final AtomicInteger rtspAuthFailures = new AtomicInteger(), onvifAuthFailures = new AtomicInteger();
	static final Set<CameraRtsp> conns = ConcurrentHashMap.newKeySet();
	private static HttpServer onvif;
	private static ServerSocket rtsp;

	private CameraStandIn() {}

	public static void main(String[] args) throws Exception {
		Map<String, String> s = new HashMap<>();
		for (String a : args) {
			int i = a.indexOf('=');
			if (i > 0) s.put(a.startsWith("camera.") ? a.substring(0, i) : "camera." + a.substring(0, i), a.substring(i + 1));
		}
		start(s);
		Runtime.getRuntime().addShutdownHook(new Thread(CameraStandIn::stop));
		System.out.println("Camera stand-in on " + host + " ONVIF " + onvifPort() + " RTSP " + rtspPort() + ", user " + user);
		Thread.currentThread().join();
	}

	public static void start() throws IOException { start(Map.of()); }

	/** Starts (or restarts, with all state reset) with the given settings over the system properties. */
	public static synchronized void start(Map<String, String> s) throws IOException {
		stop();
		host = get(s, "camera.host", "127.0.0.1");
		user = get(s, "camera.user", "admin");
		password = get(s, "camera.password", "1234");
		rtspAuth = get(s, "camera.rtspAuth", "basic");
		channels = Integer.parseInt(get(s, "camera.channels", "1"));
		fps = Math.max(1, Integer.parseInt(get(s, "camera.fps", "10")));
		String size = get(s, "camera.clipSize", "352x288");
		clipW = Integer.parseInt(size.split("x")[0]);
		clipH = Integer.parseInt(size.split("x")[1]);
		quiet = Boolean.parseBoolean(get(s, "camera.quiet", "false"));
		nonce = Long.toHexString(System.nanoTime());
		onvifLog.clear(); rtspLog.clear(); rtpPackets.set(0); rtspAuthFailures.set(0); onvifAuthFailures.set(0);
		lastPath = lastQuery = null;
		media = CameraMedia.load(get(s, "camera.clip", "target/camera-clip.h264"), size, fps);
		InetAddress addr = InetAddress.getByName(host);
		rtsp = new ServerSocket(Integer.parseInt(get(s, "camera.rtspPort", "8554")), 50, addr);
		onvif = HttpServer.create(new InetSocketAddress(addr, Integer.parseInt(get(s, "camera.onvifPort", "8080"))), 0);
		onvif.createContext("/onvif/", CameraStandIn::soap);
		onvif.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "camera-onvif"); t.setDaemon(true); return t; }));
		onvif.start();
		ServerSocket ss = rtsp;
		daemon(() -> {
			try {
				for (;;) { Socket sk = ss.accept(); CameraRtsp c = new CameraRtsp(sk); conns.add(c); daemon(c, "camera-rtsp"); }
			} catch (IOException e) { }	// closed by stop
		}, "camera-rtsp-accept");
		log("listening on " + host + " ONVIF " + onvifPort() + " RTSP " + rtspPort() + ", " + media.frames.size() + " clip frames");
	}

	public static synchronized void stop() {
		if (onvif != null) onvif.stop(0);
		try { if (rtsp != null) rtsp.close(); } catch (IOException e) { }
		onvif = null;
		rtsp = null;
		for (CameraRtsp c : conns) c.close();
		conns.clear();
	}

	// ---- what tests check
	public static int onvifPort() { return onvif == null ? -1 : onvif.getAddress().getPort(); }
	public static int rtspPort() { return rtsp == null ? -1 : rtsp.getLocalPort(); }
	/** ONVIF requests seen, oldest first: "GetProfiles /onvif/media_service ok" (or "denied", "fault"). */
	public static List<String> onvifCalls() { return new ArrayList<>(onvifLog); }
	/** RTSP requests seen, oldest first: "DESCRIBE /live_video?profile=h264&camera=1 200". */
	public static List<String> rtspRequests() { return new ArrayList<>(rtspLog); }
	/** Path (without the leading '/') and query of the last authorised DESCRIBE, SETUP or PLAY; null before one. */
	public static String lastPath() { return lastPath; }
	public static String lastQuery() { return lastQuery; }
	public static int rtspAuthFailures() { return rtspAuthFailures.get(); }
	public static int onvifAuthFailures() { return onvifAuthFailures.get(); }
	public static long rtpPacketsSent() { return rtpPackets.get(); }
	/** RTSP sessions streaming now. */
	public static int playingSessions() { int n = 0; for (CameraRtsp c : conns) if (c.playing) n++; return n; }
	/** The stream URI that GetStreamUri gives for a profile token. */
	public static String streamUri(String token) { return "rtsp://" + host + ":" + rtspPort() + "/" + token; }

	// ---- ONVIF
	static void soap(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), path = ex.getRequestURI().getPath();
		Matcher m = Pattern.compile("<(?:[\\w.-]+:)?Body[^>]*>\\s*<(?:[\\w.-]+:)?(\\w+)").matcher(body);
		String action = m.find() ? m.group(1) : "?", auth = "POST".equals(ex.getRequestMethod()) ? checkToken(body) : "not a POST";
		if (auth != null) {
			onvifLog.add(action + " " + path + " denied");
			onvifAuthFailures.incrementAndGet();
			fault(ex, auth.startsWith("no ") ? 401 : 400, "env:Sender", "ter:NotAuthorized", "Sender not authorized: " + auth);
			return;
		}
		String base = "http://" + host + ":" + onvifPort() + "/onvif/", out;
		switch (action) {
		case "GetServices":
			out = "<tds:GetServicesResponse>" + service(NS_DEVICE, base + "device_service") + service(NS_MEDIA, base + "media_service") + "</tds:GetServicesResponse>";
			break;
		case "GetDeviceInformation":
			// The device information is fixed text that is not read from the settings, so every
			// start reports the same manufacturer, model, firmware and serial number.
			out = "<tds:GetDeviceInformationResponse><tds:Manufacturer>StandIn</tds:Manufacturer><tds:Model>Camera</tds:Model>"
					+ "<tds:FirmwareVersion>1.0</tds:FirmwareVersion><tds:SerialNumber>0001</tds:SerialNumber>"
					+ "<tds:HardwareId>1.0</tds:HardwareId></tds:GetDeviceInformationResponse>";
			break;
		case "GetProfiles": {
			StringBuilder b = new StringBuilder("<trt:GetProfilesResponse>");
			for (int i = 0; i < PROFILES.length; i++)
				b.append("<trt:Profiles token=\"").append(PROFILES[i][0]).append("\" fixed=\"true\"><tt:Name>").append(PROFILES[i][1])
						.append("</tt:Name><tt:VideoEncoderConfiguration token=\"venc_").append(i + 1).append("\"><tt:Name>venc_").append(i + 1)
						.append("</tt:Name><tt:Encoding>H264</tt:Encoding><tt:Resolution><tt:Width>").append(clipW).append("</tt:Width><tt:Height>")
						.append(clipH).append("</tt:Height></tt:Resolution><tt:RateControl><tt:FrameRateLimit>").append(fps)
						.append("</tt:FrameRateLimit></tt:RateControl></tt:VideoEncoderConfiguration></trt:Profiles>");
			out = b.append("</trt:GetProfilesResponse>").toString();
			break;
		}
		case "GetStreamUri": {
			// Only the profile token is read. The request's StreamSetup (stream type and
			// transport) is ignored, so the same RTSP URI comes back whatever transport the client
			// asks for.
			String token = tag(body, "ProfileToken");
			if (token == null || !token.matches("profile_[12]")) {
				onvifLog.add(action + " " + path + " fault");
				fault(ex, 400, "env:Sender", "ter:InvalidArgVal", "No such profile: " + token);
				return;
			}
			out = "<trt:GetStreamUriResponse><trt:MediaUri><tt:Uri>" + streamUri(token) + "</tt:Uri><tt:InvalidAfterConnect>false</tt:InvalidAfterConnect>"
					+ "<tt:InvalidAfterReboot>false</tt:InvalidAfterReboot><tt:Timeout>PT0S</tt:Timeout></trt:MediaUri></trt:GetStreamUriResponse>";
			break;
		}
		// Any action not handled above gets an ActionNotSupported fault, and that includes
		// standard ONVIF calls such as GetSystemDateAndTime and GetCapabilities.
		default:
			onvifLog.add(action + " " + path + " fault");
			fault(ex, 400, "env:Receiver", "ter:ActionNotSupported", "Action not supported: " + action);
			return;
		}
		onvifLog.add(action + " " + path + " ok");
		send(ex, 200, out);
	}

	/** null when the UsernameToken digest is Base64(SHA-1(nonce + created + password)) for our user; else why not. */
	static String checkToken(String body) {
		String u = tag(body, "Username"), pw = tag(body, "Password"), n = tag(body, "Nonce"), created = tag(body, "Created");
		if (u == null || pw == null || n == null || created == null) return "no UsernameToken";
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			sha1.update(Base64.getDecoder().decode(n.trim()));
			sha1.update(created.trim().getBytes(StandardCharsets.UTF_8));
			sha1.update(password.getBytes(StandardCharsets.UTF_8));
			return u.trim().equals(user) && Base64.getEncoder().encodeToString(sha1.digest()).equals(pw.trim()) ? null : "wrong user or password";
		} catch (Exception e) {
			return "bad UsernameToken: " + e;
		}
	}

	static String service(String ns, String addr) {
		return "<tds:Service><tds:Namespace>" + ns + "</tds:Namespace><tds:XAddr>" + addr + "</tds:XAddr><tds:Version><tt:Major>2</tt:Major><tt:Minor>0</tt:Minor></tds:Version></tds:Service>";
	}

	static void fault(HttpExchange ex, int status, String code, String sub, String reason) throws IOException {
		send(ex, status, "<env:Fault><env:Code><env:Value>" + code + "</env:Value><env:Subcode><env:Value>" + sub + "</env:Value></env:Subcode></env:Code>"
				+ "<env:Reason><env:Text xml:lang=\"en\">" + esc(reason) + "</env:Text></env:Reason></env:Fault>");
	}

	static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] b = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:tds=\"" + NS_DEVICE
				+ "\" xmlns:trt=\"" + NS_MEDIA + "\" xmlns:tt=\"http://www.onvif.org/ver10/schema\" xmlns:ter=\"http://www.onvif.org/ver10/error\"><env:Body>"
				+ body + "</env:Body></env:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(b); }
	}

	/** Text of the first element with this local name, entities decoded; null when absent. */
	static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<(?:[\\w.-]+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</").matcher(xml);
		return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&") : null;
	}

	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

	// ---- shared helpers
	static String get(Map<String, String> s, String k, String def) { return s.getOrDefault(k, System.getProperty(k, def)); }

	static void log(String s) { if (!quiet) System.out.println("camera: " + s); }

	static void daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}
}
