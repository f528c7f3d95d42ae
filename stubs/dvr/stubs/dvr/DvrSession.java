// Part of the stand-in DVR for tests: one logged-in client of the device (direct, or a CMS child), its answers and the frames it is sent.
package stubs.dvr;

import static stubs.dvr.DvrStandIn.cstr;
import static stubs.dvr.DvrStandIn.i32;
import static stubs.dvr.DvrStandIn.p16;
import static stubs.dvr.DvrStandIn.p32;
import static stubs.dvr.DvrStandIn.u16;
import static stubs.dvr.DvrStandIn.u8;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class DvrSession {
	private static final byte[] OK = {0}, FAIL = {(byte) 0xFF};
	final DvrConn conn;
	final int magic;	// CMS child index, -1 for a direct client
	final String name;
	volatile boolean loggedIn;
	int userIdx;
	volatile long liveChs, liveAuds;
	private long prevLive;
	private final int[] liveCur = new int[64], chSeq = new int[64];
	private final long[] audPos = new long[64];
	private int seq, evCur, sysCur, ticks;
	// playback: state as the poll reports it (0 stop, 1 play, 2 pause), rate 1 or +-n (fast forward/back), pending single steps
	private boolean pbOpen, backup;
	private int pbState, rate = 1, steps, pbMedia = 3, pbCur;
	private long pbChs, pbT, pbEnd;

	DvrSession(DvrConn conn, int magic, String name) {
		this.conn = conn;
		this.magic = magic;
		this.name = name;
	}

	void send(int cmd, byte[] p) { conn.sendCtrl(this, cmd, p); }

	private static long chanMask() { return DvrStandIn.channels >= 64 ? -1L : (1L << DvrStandIn.channels) - 1; }

	/** Answers one client message; replies go out only when the client set bAck, as it waits for none otherwise. */
	void handle(int cmd, boolean ack, byte[] p, int len) {
		if (cmd == 3) {
			login(p);
			return;
		}
		if (!loggedIn) return;
		byte[] r;
		int rc;
		switch (cmd) {
		case 2: DvrStandIn.acks.incrementAndGet(); return;	// data acknowledgement: u32 send number + tp
		case 45: r = poll(); rc = 124; break;
		case 48: r = sysInfo(); rc = 127; break;
		case 58:	// stream connect: a direct client opens its data socket first; a child uses its parent's
			if (magic < 0 && !conn.awaitData()) return;
			r = OK; rc = 137; break;
		case 59: stopStreams(); r = OK; rc = 138; break;
		case 60:	// VtLiveChsParamTag3: liveChs @0, liveAuds @4 ... liveChs32 @304, liveAuds32 @308
			liveChs = ((i32(p, 0) & 0xffffffffL) | (long) i32(p, 304) << 32) & chanMask();
			liveAuds = ((i32(p, 4) & 0xffffffffL) | (long) i32(p, 308) << 32) & chanMask();
			int c = Long.numberOfTrailingZeros(liveChs);	// the picture size asked for (widths @28, heights @92, record flags @12)
			if (c < 16) DvrStandIn.liveSize = i32(p, 28 + 4 * c) + "x" + i32(p, 92 + 4 * c) + (p[12 + c] != 0 ? " record" : "");
			DvrStandIn.log(who() + "live 0x" + Long.toHexString(liveChs) + " audio 0x" + Long.toHexString(liveAuds));
			r = OK; rc = 139; break;
		case 20:	// playback channels: chs @0, chs32_hi @8
			synchronized (this) { pbChs = ((i32(p, 0) & 0xffffffffL) | (long) i32(p, 8) << 32) & chanMask(); }
			r = OK; rc = 135; break;
		case 38: r = devTime(); rc = 118; break;
		case 53: r = getLog(p); rc = 132; break;
		case 54: r = openPlayback(p, len); rc = 133; break;
		case 55:
			synchronized (this) { pbOpen = false; pbState = 0; }
			DvrStandIn.pbLog.add("CLOSE");
			r = OK; rc = 134; break;
		case 57: r = playbackCmd(p); rc = 136; break;
		case 5: {	// share memory get: int id -> result + table
			byte[] t = DvrStandIn.table(i32(p, 0));
			r = t == null ? FAIL : join(OK, t); rc = 84; break;
		}
		case 4: r = DvrStandIn.setTable(i32(p, 0), p, 4, len - 4) ? OK : FAIL; rc = 83; break;
		case 6: DvrStandIn.sysEvent(134 + userIdx); r = OK; rc = 85; break;	// remote setup by this user
		case 17: {	// additional share memories get: int count, int id -> result, count, id, length, table
			int id = i32(p, 4);
			byte[] t = DvrStandIn.table(id), h = new byte[12];
			p32(h, 0, 1); p32(h, 4, id); p32(h, 8, t == null ? 0 : t.length);
			r = t == null ? FAIL : join(OK, join(h, t)); rc = 97; break;
		}
		case 16: r = DvrStandIn.setTable(i32(p, 4), p, 12, Math.min(i32(p, 8), len - 12)) ? OK : FAIL; rc = 16; break;
		case 18: r = OK; rc = 98; break;
		case 44: r = new byte[3]; p16(r, 1, DvrStandIn.alarmOut); rc = 123; break;
		case 43:	// the full wanted output state, as a long
			DvrStandIn.outRequest = (i32(p, 0) & 0xffffffffL) | (long) i32(p, 4) << 32;
			DvrStandIn.alarmOut = DvrStandIn.outRequest & ((1L << DvrStandIn.alarmOuts) - 1);
			DvrStandIn.log(who() + "alarm outputs 0x" + Long.toHexString(DvrStandIn.alarmOut));
			r = OK; rc = 122; break;
		case 40:	// video stream type: u8 @0, no reply
			DvrStandIn.streamType = u8(p, 0);
			DvrStandIn.log(who() + "stream type " + DvrStandIn.streamType);
			return;
		case 13: {	// PTZ key: u8 press, u16 key, u16 ch, int param
			String k = String.format("ch=%d key=%d %s param=%d", u16(p, 3), u16(p, 1), p[0] != 0 ? "press" : "release", i32(p, 5));
			DvrStandIn.ptz.add(k);
			DvrStandIn.log(who() + "ptz " + k);
			r = OK; rc = 93; break;
		}
		case 11:	// talk-back: int 0 start, 1 stop; one talker at a time
			if (i32(p, 0) == 0) {
				r = DvrStandIn.talker == null || DvrStandIn.talker == this ? OK : FAIL;
				if (r == OK) DvrStandIn.talker = this;
			} else {
				if (DvrStandIn.talker == this) DvrStandIn.talker = null;
				r = OK;
			}
			rc = 90; break;
		case 47:
			DvrStandIn.reboots.incrementAndGet();
			DvrStandIn.sysEvent(3);
			DvrStandIn.sysEvent(2);
			DvrStandIn.log(who() + "reboot");
			if (ack) send(126, OK);
			if (magic < 0) conn.closeLater(500);
			return;
		case 66: case 67: {
			DvrStandIn.Registration g = registration(p);
			r = OK;
			if (cmd == 67) DvrStandIn.regs.remove(g.token);
			else if (DvrStandIn.regs.containsKey(g.token) || DvrStandIn.regs.size() < DvrStandIn.pushClients) DvrStandIn.regs.put(g.token, g);
			else r = FAIL;	// no room for another phone
			DvrStandIn.log(who() + (cmd == 66 ? "register " : "unregister ") + g + (r == OK ? "" : " refused"));
			rc = cmd + 81; break;
		}
		case 68: r = new byte[] {(byte) (DvrStandIn.regs.containsKey(registration(p).token) ? 3 : 1)}; rc = 149; break;
		default: return;
		}
		if (ack) send(rc, r);
	}

	private String who() { return magic < 0 ? "" : name + ": "; }

	private static byte[] join(byte[] a, byte[] b) {
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/** Login: user[15] @0, password @15, checked against the auth table; 82 [0, level, NTSC, resolution] or [0, 0xFF] (refused). */
	private void login(byte[] p) {
		String user = cstr(p, 0, 15);
		int u = DvrStandIn.checkUser(user, cstr(p, 15, 15));
		if (u < 0) {
			DvrStandIn.loginFailures.incrementAndGet();
			DvrStandIn.log(who() + "login refused for " + user);
			send(82, new byte[] {0, (byte) 0xFF, 0, 0});
			return;
		}
		loggedIn = true;
		userIdx = u;
		DvrStandIn.logins.incrementAndGet();
		DvrStandIn.sysEvent(57 + u);
		DvrStandIn.log(who() + "login " + user);
		send(82, new byte[] {0, (byte) DvrStandIn.userLevel(u), 1, 2});
	}

	/** 127: model, serial, versions, counts, customer code 0, then the extended part (param length 141). */
	private byte[] sysInfo() {
		byte[] r = new byte[141];
		DvrStandIn.pstr(r, 1, "SIM-DVR", 20);
		DvrStandIn.pstr(r, 21, "SN" + DvrStandIn.ctrlPort() + (magic < 0 ? "" : "-" + magic), 30);
		p16(r, 51, 0x0101);
		p16(r, 53, 0x0203);
		r[55] = (byte) DvrStandIn.channels;
		r[56] = 1;
		r[57] = (byte) DvrStandIn.alarmIns;
		r[58] = (byte) DvrStandIn.alarmOuts;
		r[59] = (byte) DvrStandIn.channels;
		p32(r, 67, 0x00010001);
		p32(r, 71, 0x00020003);
		p32(r, 75, 0x20 | (DvrStandIn.rtsp ? 0x80 : 0) | (DvrStandIn.alarmIns > 16 ? 0x2000000 : 0));	// go-back supported; RTSP; more than 16 alarm inputs
		r[79] = (byte) ((1 << DvrStandIn.alarmExs) - 1);	// extension alarms enabled
		return r;
	}

	private long activeInputs() { return DvrStandIn.alarmIn & DvrStandIn.alarmInputSwitches(); }

	/** 124, the 2.01 layout (69 bytes): inputs, outputs, PTZ-capable channels, playback state. */
	byte[] poll() {
		byte[] r = new byte[69];
		long ai = activeInputs(), ao = DvrStandIn.alarmOut, pz = DvrStandIn.ptzMask & chanMask();
		p16(r, 5, ai);
		p16(r, 7, ao);
		p16(r, 11, 0x0201);
		p16(r, 13, pz);
		for (int i = 15; i < 21; i += 2) { r[i] = 1; r[i + 1] = 8; }	// pan, tilt, auto-pan speed ranges
		p16(r, 21, 0xff);
		synchronized (this) {
			p32(r, 25, pbOpen ? pbState : 0);
			r[29] = (byte) (backup ? 1 : 0);
		}
		p16(r, 35, pz >> 16);
		p16(r, 37, ai >> 16);
		p16(r, 39, ao >> 16);
		p32(r, 45, ai >> 32);
		p32(r, 57, pz >> 32);
		r[66] = (byte) (DvrStandIn.alarmExs > 0 ? 1 : 0);	// extension alarms supported (state @67 stays 0)
		return r;
	}

	/** Pushes 145 for the inputs that changed: alarm @0/@2, inputs 16-31 @56/@58, 32-63 @76/@80, time @20. */
	void notifyAlarm(long changed) {
		if (!loggedIn || changed == 0) return;
		byte[] r = new byte[84];
		long v = activeInputs();
		p16(r, 0, changed); p16(r, 2, v);
		p16(r, 56, changed >> 16); p16(r, 58, v >> 16);
		p32(r, 76, changed >> 32); p32(r, 80, v >> 32);
		java.util.Calendar c = java.util.Calendar.getInstance(DvrStandIn.zone);
		p16(r, 20, c.get(java.util.Calendar.YEAR));
		r[22] = (byte) (c.get(java.util.Calendar.MONTH) + 1);
		r[23] = (byte) c.get(java.util.Calendar.DAY_OF_MONTH);
		r[24] = (byte) c.get(java.util.Calendar.HOUR_OF_DAY);
		r[25] = (byte) c.get(java.util.Calendar.MINUTE);
		r[26] = (byte) c.get(java.util.Calendar.SECOND);
		send(145, r);
	}

	/** 118: recording bounds: event recordings from the oldest to the newest event, normal ones from a day before start to now. */
	private byte[] devTime() {
		List<int[]> ev = DvrStandIn.eventLog();
		int now = DvrStandIn.nowSec();
		byte[] r = new byte[17];
		p32(r, 1, ev.isEmpty() ? now : ev.get(ev.size() - 1)[0]);
		p32(r, 5, ev.isEmpty() ? now : ev.get(0)[0]);
		p32(r, 9, DvrStandIn.startMs / 1000 - 86400);
		p32(r, 13, now);
		return r;
	}

	/**
	 * 53: isEvent @0, isReset @1, actType @2 (1 this page, 2 next/older, 4 previous/newer), readNumber @6, srcId @10
	 * (channel mask), eventType @14 (type mask), srcId_hi @19. 132: result, flags (bit0 event, bit4 v2), count, records.
	 */
	private byte[] getLog(byte[] p) {
		boolean ev = p[0] != 0;
		int act = i32(p, 2), want = Math.max(0, Math.min(i32(p, 6), 100)), type = u8(p, 14);
		long src = (i32(p, 10) & 0xffffffffL) | (long) i32(p, 19) << 32;
		List<int[]> all = new ArrayList<>();
		for (int[] e : ev ? DvrStandIn.eventLog() : DvrStandIn.systemLog())
			if (!ev || ((e[2] & type) != 0 && (src >> e[1] & 1) != 0)) all.add(e);
		int cur = p[1] != 0 ? 0 : ev ? evCur : sysCur;
		List<int[]> page = new ArrayList<>();
		if (!(act == 2 && cur + want >= all.size()) && !(act == 4 && cur == 0)) {
			if (act == 2) cur += want;
			if (act == 4) cur = Math.max(0, cur - want);
			page = all.subList(Math.min(cur, all.size()), Math.min(all.size(), cur + want));
		}
		if (ev) evCur = cur;
		else sysCur = cur;
		int sz = ev ? 16 : 8;
		byte[] r = new byte[6 + page.size() * sz];
		r[1] = (byte) ((ev ? 1 : 0) | 0x10);
		p32(r, 2, page.size());
		for (int i = 0; i < page.size(); i++) {
			int[] e = page.get(i);
			int o = 6 + i * sz;
			p32(r, o, e[0]);
			if (ev) {	// time, node id, u16 ch, type, source, hdd, pre-alarm s, with log, reserved
				p32(r, o + 4, e[3]);
				p16(r, o + 8, e[1]);
				r[o + 10] = (byte) e[2];
				r[o + 13] = 5;
				r[o + 14] = 1;
			} else {	// time, u16 type, u16 reserved
				p16(r, o + 4, e[1]);
				p16(r, o + 6, e[2]);
			}
		}
		return r;
	}

	/**
	 * 54: by time (16-byte Ts record: time, chs32_hi, u16 ch, event type, stream (1 sub), hdd, checksum, u16 chs_hi; then struct tm
	 * @16), by event (the log record with event type | 0x80) or backup (88 bytes: Ts record, tm, int seconds @52, pb_flag 1 @56).
	 */
	private byte[] openPlayback(byte[] p, int len) {
		long chs = (u16(p, 8) | (long) u16(p, 14) << 16 | (long) i32(p, 4) << 32) & chanMask(), start = DvrStandIn.tmToMs(p, 16), end = Long.MAX_VALUE;
		String how;
		if (len >= 88 && i32(p, 56) == 1) {
			end = start + i32(p, 52) * 1000L;
			how = "backup";
			DvrStandIn.sysEvent(154 + userIdx);
		} else if ((p[10] & 0x80) != 0) {
			chs = 1L << u16(p, 8) & chanMask();
			start = (i32(p, 0) - u8(p, 13)) * 1000L;
			how = "event";
		} else {
			how = "time";
			int sum = 0;
			for (int i = 0; i < 16; i++) sum += p[i];
			if (i32(p, 4) != 0 && (sum & 0xff) != 0) chs = 0;	// checksum only when channels above 31 are asked for
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(DvrStandIn.zone);
		DvrStandIn.pbLog.add("OPEN " + how + " chs=0x" + Long.toHexString(chs) + " at=" + f.format(new Date(start))
				+ (end == Long.MAX_VALUE ? "" : " for=" + (end - start) / 1000 + "s") + (how.equals("time") && p[11] == 1 ? " sub" : ""));
		if (chs == 0) return FAIL;
		synchronized (this) {
			pbOpen = true;
			backup = end != Long.MAX_VALUE;
			pbChs = chs;
			pbT = start;
			pbEnd = end;
			pbState = 0;
			rate = 1;
			steps = 0;
			pbCur = 0;
		}
		return OK;
	}

	/** 57: int cmd (0 stop, 1/2 play, 3 pause, 4 FF, 5 frame forward, 6 FB, 7 frame back, 9 go back), int media, int speed (0..5), u16 unit, u16 value. */
	private synchronized byte[] playbackCmd(byte[] p) {
		int c = i32(p, 0), speed = i32(p, 8), n = DvrStandIn.media.size(), m = speed < 0 ? 2 : 2 << Math.min(speed, 5);
		long fms = 1000 / DvrStandIn.fps;
		if (!pbOpen) return FAIL;
		String s;
		switch (c) {
		case 0: pbState = 0; s = "STOP"; break;
		case 1: case 2: pbState = 1; rate = 1; pbMedia = i32(p, 4); s = "PLAY"; break;
		case 3: pbState = 2; s = "PAUSE"; break;
		case 4: case 6:
			rate = c == 4 ? m : -m;
			if (n > 0) pbCur = DvrStandIn.media.keyBefore(pbCur, false);
			pbState = 1;
			s = (c == 4 ? "FF x" : "FB x") + m;
			break;
		case 5: pbState = 2; steps = 1; s = "FRAME+"; break;
		case 7:	// back to the key frame before the one last shown
			if (n > 0) {
				int last = (pbCur - 1 + n) % n, k = DvrStandIn.media.keyBefore(last, true);
				pbT -= fms * (((last - k) % n + n) % n + 1);
				pbCur = k;
			}
			pbState = 2; steps = 1; s = "FRAME-"; break;
		case 9: {
			int secs = u16(p, 12) == 1 ? u16(p, 14) : 5;
			pbT -= secs * 1000L;
			pbCur = 0;
			s = "GO_BACK " + secs + "s";
			break;
		}
		default: return FAIL;
		}
		DvrStandIn.pbLog.add(s);
		DvrStandIn.log(who() + "playback " + s);
		return OK;
	}

	void stopStreams() {
		liveChs = liveAuds = 0;
		synchronized (this) { pbOpen = false; pbState = 0; }
	}

	void onTalk(byte[] pkt) {
		if (DvrStandIn.talker != this) return;
		DvrStandIn.talkPackets.incrementAndGet();
		DvrStandIn.talkLast = pkt;
	}

	void closed() {
		if (DvrStandIn.talker == this) DvrStandIn.talker = null;
	}

	static DvrStandIn.Registration registration(byte[] p) {	// u16 version, int mobile id, app[33], dvr name[17], url[81], first, u16 port, 50, u16 token length, token
		return new DvrStandIn.Registration(i32(p, 2), cstr(p, 6, 33), cstr(p, 39, 17), cstr(p, 56, 81), u16(p, 138),
				new String(p, 192, Math.min(u16(p, 190), 1024), java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	/** Called every frame period: one frame per live channel (and a tone per live audio channel), then the playback step. */
	void tick() {
		if (!loggedIn) return;
		DvrMedia md = DvrStandIn.media;
		int n = md.size();
		long now = System.currentTimeMillis(), live = liveChs, auds = liveAuds;
		for (int ch = 0; ch < 64; ch++) {
			if ((live >> ch & 1) == 0) continue;
			if ((prevLive >> ch & 1) == 0) liveCur[ch] = 0;	// a new channel starts at the clip's key frame
			if (n > 0) {
				video(ch, liveCur[ch], now, false);
				liveCur[ch] = (liveCur[ch] + 1) % n;
			}
		}
		prevLive = live;
		String g = DvrStandIn.gps;
		if (g != null && ticks++ % DvrStandIn.fps == 0) for (int ch = 0; ch < 64; ch++) if ((live >> ch & 1) != 0) gps(ch, g, now, false);
		for (int ch = 0; ch < 64; ch++) if ((auds >> ch & 1) != 0) audio(ch, now, false);
		synchronized (this) {
			if (!pbOpen) return;
			if (pbState == 2 && steps > 0) {
				steps = 0;
				playFrame(n);
				advance(n, 1);
			}
			for (int i = 0; i < (backup ? 4 : 1) && pbState == 1; i++) {	// a backup goes at 4x
				if (pbT >= DvrStandIn.gap[0] * 1000 && pbT < DvrStandIn.gap[1] * 1000) {	// nothing recorded: the stream stops
					pbState = 0;
					DvrStandIn.pbLog.add("GAP");
					break;
				}
				playFrame(n);
				if (backup && pbT >= pbEnd) {
					pbState = 0;
					DvrStandIn.pbLog.add("BACKUP END");
				} else {
					advance(n, rate);
				}
			}
		}
	}

	private void advance(int n, int r) {
		long fms = 1000 / DvrStandIn.fps;
		if (n > 0) pbCur = r == 1 ? (pbCur + 1) % n : r > 0 ? DvrStandIn.media.nextKey(pbCur) : DvrStandIn.media.keyBefore(pbCur, true);
		pbT += r * fms;
	}

	private void playFrame(int n) {
		for (int ch = 0; ch < 64; ch++) {
			if ((pbChs >> ch & 1) == 0) continue;
			if (n > 0) video(ch, pbCur, pbT, true);
			if (rate == 1 && (pbMedia & 2) != 0) audio(ch, pbT, true);	// a backup asks for media 3 too
			String g = DvrStandIn.gps;
			if (g != null && pbT % 1000 < 1000 / DvrStandIn.fps) gps(ch, g, pbT, true);	// recorded with the video, one a second
		}
	}

	private void video(int ch, int idx, long t, boolean pb) {
		DvrMedia md = DvrStandIn.media;
		conn.writeData(this, frame(ch, 2, md.key[idx] ? 1 : 2, 16, 3, md.frames[idx], t), pb);
	}

	private void gps(int ch, String nmea, long t, boolean pb) {	// header-less: dwLength 100, the text at 92
		byte[] f = frame(ch, 3, 0x10, 0, 0, new byte[68], t);
		java.util.Arrays.fill(f, 92, f.length, (byte) 0);
		DvrStandIn.pstr(f, 92, nmea, 99);
		conn.writeData(this, f, pb);
	}

	private void audio(int ch, long t, boolean pb) {	// G.711 mu-law, 8 kHz (or 16 kHz, flagged by enc size 16)
		int k = DvrStandIn.audioRate / DvrStandIn.fps;
		byte[] d = DvrMedia.tone(ch, audPos[ch], k, DvrStandIn.audioRate);
		audPos[ch] += k;
		conn.writeData(this, frame(ch, 1, 0, 0x81, DvrStandIn.audioRate == 16000 ? 16 : 0, d, t), pb);
	}

	/**
	 * The 92-byte frame header as GraphCtrl reads it (id "pteeeld", version bit 3 for audio, ch, title, stream and
	 * frame type, codec, size, rates, length, time, PTS, GOP, channel and overall sequence), a 32-byte PES block (picture
	 * size @15, the title's 9th byte as channel name @19 with its length | 0x80 @27), then the data.
	 */
	private byte[] frame(int ch, int stype, int ftype, int enc, int size, byte[] d, long t) {
		byte[] f = new byte[124 + d.length], title = DvrStandIn.title(ch);
		DvrStandIn.pstr(f, 0, "pteeeld", 8);
		f[8] = (byte) (stype == 1 ? 0x08 : 0);
		f[9] = f[10] = (byte) ch;
		System.arraycopy(title, 0, f, 11, 9);
		f[22] = (byte) stype;
		f[23] = (byte) ftype;
		f[24] = (byte) enc;
		f[25] = (byte) size;
		f[26] = f[27] = (byte) DvrStandIn.fps;
		p32(f, 28, 32 + d.length);
		p32(f, 40, t / 1000);
		p32(f, 44, t % 1000);
		long pts = t * 90;
		p32(f, 48, pts >>> 32);
		p32(f, 52, pts);
		p32(f, 60, DvrStandIn.fps);
		p32(f, 64, ++chSeq[ch]);
		p32(f, 68, ++seq);
		f[94] = 1;
		f[95] = (byte) (stype == 1 ? 0xC0 : 0xE0);
		int plen = Math.min(0xffff, 26 + d.length);
		f[96] = (byte) (plen >> 8);
		f[97] = (byte) plen;
		f[98] = (byte) 0x80;
		f[99] = (byte) 0x80;
		f[100] = 5;
		f[101] = (byte) (0x21 | (pts >> 29 & 0x0e));
		f[102] = (byte) (pts >> 22);
		f[103] = (byte) (pts >> 14 | 1);
		f[104] = (byte) (pts >> 7);
		f[105] = (byte) (pts << 1 | 1);
		if (stype == 2) {
			p16(f, 107, DvrStandIn.clipW);
			p16(f, 109, DvrStandIn.clipH);
		}
		f[111] = title[8];
		f[119] = (byte) (0x80 | (title[8] != 0 ? 1 : 0));
		System.arraycopy(d, 0, f, 124, d.length);
		return f;
	}
}
