// Part of the stand-in DVR for tests: one client control connection (a DVR or a CMS server login), its data socket and the frame pacing.
package stubs.dvr;

import static stubs.dvr.DvrStandIn.i32;
import static stubs.dvr.DvrStandIn.p16;
import static stubs.dvr.DvrStandIn.p32;
import static stubs.dvr.DvrStandIn.pstr;
import static stubs.dvr.DvrStandIn.u16;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

final class DvrConn {
	final Socket ctrl;
	private final OutputStream cout;
	private volatile Socket data;
	private volatile OutputStream dout;
	final DvrSession main = new DvrSession(this, -1, "");
	private final Map<Integer, DvrSession> kids = new ConcurrentHashMap<>();	// CMS children by magic number
	private volatile boolean cms, closed;
	private volatile long lastSent = System.currentTimeMillis();
	private int sendNo;

	DvrConn(Socket s) throws IOException {
		ctrl = s;
		cout = s.getOutputStream();
		s.setSoTimeout(1000);
		s.setTcpNoDelay(true);
	}

	void start() {
		DvrStandIn.conns.add(this);
		DvrStandIn.daemon(this::readLoop, "dvr-ctrl");
		DvrStandIn.daemon(this::paceLoop, "dvr-pace");
	}

	Collection<DvrSession> sessions() { return cms ? kids.values() : List.of(main); }

	/** Control messages: u8 bAck, u16 id, u32 length, then the parameters (all little-endian). */
	private void readLoop() {
		try {
			InputStream in = ctrl.getInputStream();
			byte[] h = new byte[7];
			while (!closed) {
				if (!fill(in, h, 7, true)) continue;
				int len = i32(h, 3);
				if (len < 0 || len > 1 << 20) break;
				byte[] p = new byte[Math.max(len, 1300)];	// zero past the length, so fixed offsets read as 0
				fill(in, p, len, false);
				dispatch(u16(h, 1), (h[0] & 1) != 0, p, len);
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			close();
		}
	}

	/** Reads n bytes; a read timeout between messages does the idle chores and returns false. */
	private boolean fill(InputStream in, byte[] b, int n, boolean between) throws IOException {
		for (int got = 0; got < n; ) {
			try {
				int r = in.read(b, got, n - got);
				if (r < 0) throw new EOFException();
				got += r;
			} catch (SocketTimeoutException e) {
				if (closed) throw new EOFException();
				if (between && got == 0) {
					// a CMS parent polls only once, so the server keeps it alive with a status now and then
					if (cms && System.currentTimeMillis() - lastSent > 20000) main.send(124, main.poll());
					return false;
				}
			}
		}
		return true;
	}

	private void dispatch(int cmd, boolean ack, byte[] p, int len) {
		if (cmd == 22) {
			cmsLogin(p);
		} else if (cms && cmd == 29) {	// a child's message: int magic, name[81], bAck @85, u16 id @86, u32 length @88, params @92
			DvrStandIn.relayed.incrementAndGet();
			DvrSession k = kids.get(i32(p, 0));
			int il = i32(p, 88);
			if (k != null && il >= 0 && il <= len - 92)
				k.handle(u16(p, 86), (p[85] & 1) != 0, Arrays.copyOfRange(p, 92, 92 + Math.max(il, 1300)), il);
		} else if (cms && cmd == 23) {
			if (awaitData()) main.send(103, new byte[] {0});
		} else if (cms && cmd == 24) {
			for (DvrSession k : kids.values()) k.stopStreams();
			if (ack) main.send(104, new byte[] {0});
		} else {
			main.handle(cmd, ack, p, len);
		}
	}

	/** Command 22: the login of a client that saved this device as a CMS server; answers 102 with the child list. */
	private void cmsLogin(byte[] p) {
		String[] ch = DvrStandIn.children;
		int u = DvrStandIn.checkUser(DvrStandIn.cstr(p, 0, 15), DvrStandIn.cstr(p, 15, 15));
		if (u < 0 || ch.length == 0) {
			DvrStandIn.loginFailures.incrementAndGet();
			DvrStandIn.log("CMS login refused");
			main.send(102, new byte[] {1, 0, 0, 0, 0});
			return;
		}
		cms = true;
		main.loggedIn = true;
		main.userIdx = u;
		DvrStandIn.logins.incrementAndGet();
		byte[] r = new byte[5 + ch.length * 135], ip = ctrl.getLocalAddress().getAddress();
		p32(r, 1, ch.length);
		for (int i = 0; i < ch.length; i++) {	// ip[4], u16 ctrl port, u16 data port, name[81], user[15], password[15], reserved[16]
			kids.putIfAbsent(i, new DvrSession(this, i, ch[i]));
			int o = 5 + i * 135;
			System.arraycopy(ip, 0, r, o, Math.min(4, ip.length));
			p16(r, o + 4, DvrStandIn.ctrlPort());
			p16(r, o + 6, DvrStandIn.dataPort());
			pstr(r, o + 8, ch[i], 80);
			pstr(r, o + 89, DvrStandIn.user, 14);
			pstr(r, o + 104, DvrStandIn.password, 14);
		}
		DvrStandIn.log("CMS login, children " + String.join(",", ch));
		main.send(102, r);
	}

	/** Sends a control message; a child's goes wrapped in a 29 on its parent's connection. */
	void sendCtrl(DvrSession s, int cmd, byte[] p) {
		if (s.magic >= 0) {
			if (p.length > 1024) p = new byte[] {(byte) 0xFF};	// the client's child queue holds 1024 bytes
			byte[] w = new byte[92 + p.length];
			p32(w, 0, s.magic);
			pstr(w, 4, s.name, 80);
			p16(w, 86, cmd);
			p32(w, 88, p.length);
			System.arraycopy(p, 0, w, 92, p.length);
			cmd = 29;
			p = w;
		}
		byte[] m = new byte[7 + p.length];
		p16(m, 1, cmd);
		p32(m, 3, p.length);
		System.arraycopy(p, 0, m, 7, p.length);
		synchronized (cout) {
			try {
				cout.write(m);	// one write per message: the client reads whole messages by available()
				cout.flush();
				lastSent = System.currentTimeMillis();
			} catch (IOException e) {
				close();
			}
		}
	}

	/** Waits for the client's data connection (it opens one only after its first 1-s wait for the answer). */
	boolean awaitData() {
		for (Socket s; (s = DvrStandIn.dataSockets.poll()) != null; ) quietClose(s);	// left over from earlier tries
		try {
			Socket s = DvrStandIn.dataSockets.poll(30, TimeUnit.SECONDS);
			if (s == null || closed) return false;
			closeData();
			s.setTcpNoDelay(true);
			dout = s.getOutputStream();
			data = s;
			DvrStandIn.daemon(() -> dataReadLoop(s), "dvr-data");
			return true;
		} catch (InterruptedException | IOException e) {
			return false;
		}
	}

	/** Stream packets from the client (talk-back audio): 28-byte header from the start code FF 56 56 FF, then dwLength bytes. */
	private void dataReadLoop(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] h = new byte[28];
			while (!closed) {
				in.readFully(h, 0, 4);
				while (i32(h, 0) != 0xFF5656FF) {
					System.arraycopy(h, 1, h, 0, 3);
					h[3] = in.readByte();
				}
				in.readFully(h, 4, 24);
				int len = i32(h, 4);
				if (len < 0 || len > 1 << 20) break;
				byte[] body = new byte[len];
				in.readFully(body);
				DvrSession k = cms ? kids.get(i32(h, 8)) : main;	// a CMS client puts the child index at +8
				if (k != null) k.onTalk(body);
			}
		} catch (IOException e) {
			// data socket closed
		} finally {
			if (s == data) closeData();
			else quietClose(s);
		}
	}

	/** Every frame period each session sends what its live and playback state asks for. */
	private void paceLoop() {
		long period = 1000 / DvrStandIn.fps, next = System.currentTimeMillis();
		while (!closed) {
			next += period;
			long wait = next - System.currentTimeMillis();
			if (wait > 0) {
				try { Thread.sleep(wait); } catch (InterruptedException e) { return; }
			} else {
				next = System.currentTimeMillis();
			}
			if (dout != null) for (DvrSession s : sessions()) s.tick();
		}
	}

	/** One stream packet: 28-byte header (start code, length, token with bit 31 for playback, send number, tp) + frame; a child's gets an outer header whose token is its index. */
	synchronized void writeData(DvrSession s, byte[] frame, boolean pb) {
		OutputStream o = dout;
		if (o == null) return;
		int wrap = s.magic >= 0 ? 28 : 0, no = ++sendNo;
		long t = System.currentTimeMillis();
		byte[] pkt = new byte[wrap + 28 + frame.length];
		if (wrap > 0) head(pkt, 0, 28 + frame.length, s.magic, no, t);
		head(pkt, wrap, frame.length, pb ? 0x80000000 : 0, no, t);
		System.arraycopy(frame, 0, pkt, wrap + 28, frame.length);
		try {
			o.write(pkt);
			DvrStandIn.frames.incrementAndGet();
		} catch (IOException e) {
			closeData();
		}
	}

	private static void head(byte[] b, int o, int len, int token, int no, long t) {
		p32(b, o, 0xFF5656FF);
		p32(b, o + 4, len);
		p32(b, o + 8, token);
		p32(b, o + 12, no);
		p32(b, o + 16, t);	// tp: the send time, echoed in the client's acknowledgement
		p32(b, o + 20, t >>> 32);
	}

	void closeLater(long ms) {
		DvrStandIn.daemon(() -> {
			try { Thread.sleep(ms); } catch (InterruptedException e) { }
			close();
		}, "dvr-reboot");
	}

	private void closeData() {
		Socket d = data;
		data = null;
		dout = null;
		quietClose(d);
	}

	void close() {
		closed = true;
		closeData();
		quietClose(ctrl);
		DvrStandIn.conns.remove(this);
		for (DvrSession s : sessions()) s.closed();
		main.closed();
	}

	private static void quietClose(Socket s) {
		try { if (s != null) s.close(); } catch (IOException e) { }
	}
}
