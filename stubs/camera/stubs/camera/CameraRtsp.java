// Part of the stand-in IP camera: one RTSP connection (Basic or Digest auth), H.264 (RFC 6184) and PCMU over RTP, TCP-interleaved or UDP.
package stubs.camera;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths (404 when camera= names none the camera has; those beyond its count are left out): live_video?...camera=1,3 (one video track per camera; an IP camera,
 * camera.channels 1, adds its audio track, which the app turns on in that session), live_audio?... (audio only), playback?...&audio=true|false
 * (video per camera, audio when asked), and the IP-camera and ONVIF paths (media/media.amp, N, liveN.sdp, live/ch0N_0,
 * h264main, h264sub, profile_N: one video and one audio track). Tracks are trackID=0.. in that order.
 */
final class CameraRtsp implements Runnable {
	static final int MAX_PAYLOAD = 1400;
	static final Pattern PATHS = Pattern.compile("live_video|live_audio|playback|media/media\\.amp|\\d+|live\\d+\\.sdp|live/ch\\d+_\\d+|h264main|h264sub|profile_\\d+");
	static final Random RANDOM = new Random();

	final class Track {
		final boolean video;
		final int ssrc = RANDOM.nextInt(), tsBase = RANDOM.nextInt();
		int seq = RANDOM.nextInt(0x10000), channel = -1;	// interleaved RTP channel, or -1 for UDP
		long packets, octets;
		DatagramSocket rtp, rtcp;
		InetSocketAddress dst, dstRtcp;
		Track(boolean video) { this.video = video; }
	}

	final Socket sock;
	final InputStream in;
	final OutputStream out;
	final List<Track> tracks = new CopyOnWriteArrayList<>();	// read by the sender thread
	String session;
	volatile boolean playing;
	Thread sender;
	long videoFrames, audioSamples;

	CameraRtsp(Socket sock) throws IOException {
		this.sock = sock;
		in = new BufferedInputStream(sock.getInputStream());
		out = sock.getOutputStream();
	}

	public void run() {
		try {
			for (int b; (b = in.read()) >= 0; ) {
				if (b == '$') {	// interleaved RTCP from the client
					in.read();
					in.skipNBytes(in.read() << 8 | in.read());
					continue;
				}
				String line = (char) b + readLine();
				if (line.isBlank()) continue;
				Map<String, String> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
				for (String l; !(l = readLine()).isEmpty(); ) {
					int i = l.indexOf(':');
					if (i > 0) h.put(l.substring(0, i).trim(), l.substring(i + 1).trim());
				}
				in.skipNBytes(Integer.parseInt(h.getOrDefault("Content-Length", "0")));
				handle(line.split(" "), h);
			}
		} catch (IOException e) {	// the client went away
		} catch (RuntimeException e) {
			CameraStandIn.log("rtsp connection ends: " + e);
		} finally {
			close();
		}
	}

	String readLine() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c < 0) throw new IOException("closed");
			if (c != '\r') b.write(c);
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	void handle(String[] rl, Map<String, String> h) throws IOException {
		String method = rl[0], uri = rl.length > 1 ? rl[1] : "*", cseq = h.getOrDefault("CSeq", "0");
		String target = uri.replaceFirst("^rtsp://[^/]*/?", "");	// path?query without host
		Matcher tm = Pattern.compile("/trackID=(\\d+)$").matcher(target);
		int track = tm.find() ? Integer.parseInt(tm.group(1)) : 0;
		String full = target;
		target = target.replaceFirst("/trackID=\\d+$", "");
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q), query = q < 0 ? "" : target.substring(q + 1);
		int status = 200;
		StringBuilder hd = new StringBuilder();
		String body = null;
		if (!method.equals("OPTIONS") && !authorized(method, h.get("Authorization"))) {
			if (h.containsKey("Authorization")) CameraStandIn.rtspAuthFailures.incrementAndGet();
			status = 401;
			hd.append("WWW-Authenticate: ").append(CameraStandIn.rtspAuth.equals("digest") ? "Digest realm=\"" + CameraStandIn.realm
					+ "\", nonce=\"" + CameraStandIn.nonce + "\"" : "Basic realm=\"" + CameraStandIn.realm + "\"").append("\r\n");
		} else switch (method) {
		case "OPTIONS":
			hd.append("Public: OPTIONS, DESCRIBE, SETUP, PLAY, PAUSE, TEARDOWN, GET_PARAMETER, SET_PARAMETER\r\n");
			break;
		case "DESCRIBE":
			if (!plan(path, query)) { status = 404; break; }
			StringBuilder sdp = new StringBuilder("v=0\r\no=- " + (System.currentTimeMillis() / 1000) + " 1 IN IP4 " + CameraStandIn.host
					+ "\r\ns=Stand-in camera\r\nc=IN IP4 0.0.0.0\r\nt=0 0\r\na=control:*\r\na=range:npt=0-\r\n");
			for (int i = 0; i < tracks.size(); i++)
				sdp.append(tracks.get(i).video ? "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=fmtp:96 " + CameraStandIn.media.fmtp()
						+ "\r\na=framerate:" + CameraStandIn.fps + "\r\n" : "m=audio 0 RTP/AVP 0\r\na=rtpmap:0 PCMU/8000\r\n").append("a=control:trackID=" + i + "\r\n");
			hd.append("Content-Type: application/sdp\r\n");
			body = sdp.toString();
			break;
		case "SETUP": {
			if (tracks.isEmpty() && !plan(path, query)) { status = 404; break; }
			if (track >= tracks.size() || session != null && !h.getOrDefault("Session", "").startsWith(session)) { status = track >= tracks.size() ? 404 : 454; break; }
			Track t = tracks.get(track);
			String tr = h.getOrDefault("Transport", "");
			Matcher im = Pattern.compile("interleaved=(\\d+)").matcher(tr), cm = Pattern.compile("client_port=(\\d+)(?:-(\\d+))?").matcher(tr);
			if (tr.contains("TCP")) {
				t.channel = im.find() ? Integer.parseInt(im.group(1)) : 2 * track;
				tr = "RTP/AVP/TCP;unicast;interleaved=" + t.channel + "-" + (t.channel + 1);
			} else if (cm.find() && !tr.contains("multicast")) {
				InetAddress a = sock.getInetAddress();
				int p = Integer.parseInt(cm.group(1));
				t.dst = new InetSocketAddress(a, p);
				t.dstRtcp = new InetSocketAddress(a, cm.group(2) != null ? Integer.parseInt(cm.group(2)) : p + 1);
				t.rtp = new DatagramSocket(0, sock.getLocalAddress());
				t.rtcp = new DatagramSocket(0, sock.getLocalAddress());
				tr = "RTP/AVP;unicast;client_port=" + p + "-" + t.dstRtcp.getPort() + ";server_port=" + t.rtp.getLocalPort() + "-" + t.rtcp.getLocalPort();
			} else { status = 461; break; }
			if (session == null) session = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
			hd.append("Transport: ").append(tr).append(String.format(";ssrc=%08X\r\n", t.ssrc));
			break;
		}
		case "PLAY":
			if (session == null || !h.getOrDefault("Session", "").startsWith(session)) { status = 454; break; }
			// Always answers npt=0.000- and ignores any Range the client asks for, where RFC 2326
			// has the server start at the requested range.
			hd.append("Range: npt=0.000-\r\n");
			if (!playing) {
				playing = true;
				sender = new Thread(this::stream, "camera-rtp");
				sender.setDaemon(true);
			}
			break;
		// PAUSE and TEARDOWN get no Session check here, unlike PLAY; RFC 2326 answers 454 for a
		// session the server doesn't know.
		case "PAUSE":
			stopSender();
			break;
		case "TEARDOWN":
			stopSender();
			session = null;
			break;
		case "GET_PARAMETER": case "SET_PARAMETER":
			break;
		default:
			status = 405;
		}
		if (status == 200 && (method.equals("DESCRIBE") || method.equals("SETUP") || method.equals("PLAY"))) {
			CameraStandIn.lastPath = path;
			CameraStandIn.lastQuery = query;
		}
		CameraStandIn.rtspLog.add(method + " /" + full + " " + status);
		if (session != null) hd.append("Session: ").append(session).append(";timeout=60\r\n");
		byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		String head = "RTSP/1.0 " + status + " " + reason(status) + "\r\nCSeq: " + cseq + "\r\nServer: StandInCamera\r\n" + hd
				+ (b.length > 0 ? "Content-Length: " + b.length + "\r\n" : "") + "\r\n";
		synchronized (out) {
			out.write(head.getBytes(StandardCharsets.UTF_8));
			out.write(b);
			out.flush();
		}
		Thread s = sender;
		if (s != null && status == 200 && method.equals("PLAY") && s.getState() == Thread.State.NEW) s.start();
	}

	static String reason(int s) {
		return s == 200 ? "OK" : s == 401 ? "Unauthorized" : s == 404 ? "Not Found" : s == 454 ? "Session Not Found" : s == 461 ? "Unsupported Transport" : "Method Not Allowed";
	}

	/** Sets the tracks the URL asks for; false for a path the camera doesn't serve. */
	boolean plan(String path, String query) {
		if (!PATHS.matcher(path).matches()) return false;
		Map<String, String> q = new TreeMap<>();
		for (String kv : query.split("&")) if (kv.indexOf('=') > 0) q.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		int cams = 0;	// those the camera has
		for (String c : q.getOrDefault("camera", "1").split(",")) {
			if (!c.matches("\\d{1,2}") || Integer.parseInt(c) < 1) return false;
			if (Integer.parseInt(c) <= CameraStandIn.channels) cams++;
		}
		if (cams == 0) return false;
		boolean dvr = path.equals("live_video") || path.equals("playback");
		stopSender();
		closeTracks();
		session = null;
		if (!path.equals("live_audio"))
			for (int i = 0; i < (dvr ? cams : 1); i++) tracks.add(new Track(true));
		if (path.equals("live_video") ? CameraStandIn.channels == 1 : !path.equals("playback") || "true".equals(q.get("audio"))) tracks.add(new Track(false));
		return true;
	}

	boolean authorized(String method, String auth) {
		if (auth == null) return false;
		String user = CameraStandIn.user, pw = CameraStandIn.password;
		if (auth.startsWith("Basic "))
			return CameraStandIn.rtspAuth.equals("basic")
					&& Base64.getEncoder().encodeToString((user + ":" + pw).getBytes(StandardCharsets.UTF_8)).equals(auth.substring(6).trim());
		if (!auth.startsWith("Digest ")) return false;
		Map<String, String> p = new TreeMap<>();
		Matcher m = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))").matcher(auth.substring(7));
		while (m.find()) p.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
		String ha1 = md5(user + ":" + CameraStandIn.realm + ":" + pw), ha2 = md5(method + ":" + p.get("uri"));
		return user.equals(p.get("username")) && CameraStandIn.nonce.equals(p.get("nonce"))
				&& md5(ha1 + ":" + CameraStandIn.nonce + ":" + ha2).equals(p.get("response"));
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sends the clip (looping) on the video tracks and the tone in 20 ms packets on the audio track, in real time. */
	void stream() {
		CameraMedia media = CameraStandIn.media;
		boolean video = tracks.stream().anyMatch(t -> t.video), audio = tracks.stream().anyMatch(t -> !t.video);
		long t0 = System.nanoTime() - (video ? videoFrames * 1_000_000_000L / CameraStandIn.fps : audioSamples * 125_000);
		try {
			// Sends a single sender report per PLAY, where RFC 3550 has senders keep reporting at
			// intervals while they send.
			for (Track t : tracks) senderReport(t);
			while (playing) {
				long tv = t0 + videoFrames * 1_000_000_000L / CameraStandIn.fps, ta = t0 + audioSamples * 125_000;
				boolean v = video && (!audio || tv <= ta);
				long wait = (v ? tv : ta) - System.nanoTime();
				if (wait > 0) Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
				for (Track t : tracks) {
					if (v && t.video) {
						List<byte[]> au = media.frames.get((int) (videoFrames % media.frames.size()));
						int ts = t.tsBase + (int) (videoFrames * 90000 / CameraStandIn.fps);
						for (int i = 0; i < au.size(); i++) nal(t, au.get(i), ts, i == au.size() - 1);
					} else if (!v && !t.video) {
						byte[] p = CameraMedia.tone(audioSamples, 160);
						rtp(t, t.tsBase + (int) audioSamples, false, p, 0, p.length, null);
					}
				}
				if (v) videoFrames++; else audioSamples += 160;
			}
		} catch (IOException | InterruptedException e) {
			playing = false;
		}
	}

	/** One NAL unit: a single-NAL packet, or FU-A fragments when it is too big (RFC 6184). */
	void nal(Track t, byte[] n, int ts, boolean last) throws IOException {
		if (n.length <= MAX_PAYLOAD) { rtp(t, ts, last, n, 0, n.length, null); return; }
		for (int off = 1; off < n.length; off += MAX_PAYLOAD - 2) {
			int len = Math.min(MAX_PAYLOAD - 2, n.length - off);
			boolean s = off == 1, e = off + len == n.length;
			rtp(t, ts, last && e, n, off, len, new byte[] {(byte) (n[0] & 0xe0 | 28), (byte) ((s ? 0x80 : 0) | (e ? 0x40 : 0) | n[0] & 0x1f)});
		}
	}

	void rtp(Track t, int ts, boolean marker, byte[] b, int off, int len, byte[] prefix) throws IOException {
		int pl = prefix == null ? 0 : prefix.length, n = 12 + pl + len;
		byte[] p = new byte[n];
		p[0] = (byte) 0x80;
		p[1] = (byte) ((marker ? 0x80 : 0) | (t.video ? 96 : 0));
		p[2] = (byte) (t.seq >> 8);
		p[3] = (byte) t.seq++;
		put32(p, 4, ts);
		put32(p, 8, t.ssrc);
		if (prefix != null) System.arraycopy(prefix, 0, p, 12, pl);
		System.arraycopy(b, off, p, 12 + pl, len);
		send(t, false, p);
		t.packets++;
		t.octets += pl + len;
		CameraStandIn.rtpPackets.incrementAndGet();
	}

	/** An RTCP sender report tying the track's RTP time now to the wall clock. */
	void senderReport(Track t) throws IOException {
		byte[] p = new byte[28];
		p[0] = (byte) 0x80;
		p[1] = (byte) 200;
		p[3] = 6;
		put32(p, 4, t.ssrc);
		long ms = System.currentTimeMillis();
		put32(p, 8, (int) (ms / 1000 + 2208988800L));
		put32(p, 12, (int) ((ms % 1000) * 4294967296L / 1000));
		put32(p, 16, t.tsBase + (int) (t.video ? videoFrames * 90000 / CameraStandIn.fps : audioSamples));
		put32(p, 20, (int) t.packets);
		put32(p, 24, (int) t.octets);
		send(t, true, p);
	}

	void send(Track t, boolean rtcp, byte[] p) throws IOException {
		if (t.channel < 0) {
			(rtcp ? t.rtcp : t.rtp).send(new DatagramPacket(p, p.length, rtcp ? t.dstRtcp : t.dst));
			return;
		}
		synchronized (out) {
			out.write(new byte[] {'$', (byte) (t.channel + (rtcp ? 1 : 0)), (byte) (p.length >> 8), (byte) p.length});
			out.write(p);
			out.flush();
		}
	}

	static void put32(byte[] b, int o, int v) {
		for (int i = 0; i < 4; i++) b[o + i] = (byte) (v >>> (24 - 8 * i));
	}

	void stopSender() {
		playing = false;
		Thread s = sender;
		try { if (s != null && s != Thread.currentThread() && s.isAlive()) s.join(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
	}

	void close() {
		playing = false;
		try { sock.close(); } catch (IOException e) { }
		closeTracks();
		CameraStandIn.conns.remove(this);
	}

	void closeTracks() {
		for (Track t : tracks) {
			if (t.rtp != null) t.rtp.close();
			if (t.rtcp != null) t.rtcp.close();
		}
		tracks.clear();
		videoFrames = audioSamples = 0;
	}
}
