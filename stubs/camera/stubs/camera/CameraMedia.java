// Part of the stand-in IP camera: an H.264 Annex-B clip (made by ffmpeg when missing) split into access units, and a G.711 mu-law tone.
package stubs.camera;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

final class CameraMedia {
	final List<List<byte[]>> frames = new ArrayList<>();	// access units: NAL units without start codes
	byte[] sps, pps;

	/** Loads the clip at path (without B-frames: RTP times follow decode order); when missing, asks ffmpeg for a test pattern of that size and rate. */
	static CameraMedia load(String path, String size, int fps) throws IOException {
		File f = new File(path);
		if (!f.isFile()) {
			if (f.getAbsoluteFile().getParentFile() != null) f.getAbsoluteFile().getParentFile().mkdirs();
			try {
				Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=" + fps,
						"-t", "2", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-bf", "0", "-g", String.valueOf(fps), "-bsf:v", "h264_mp4toannexb", "-f", "h264", f.getPath())
						.inheritIO().start();
				p.waitFor();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
		byte[] d = Files.readAllBytes(f.toPath());
		CameraMedia m = new CameraMedia();
		List<byte[]> au = new ArrayList<>();
		boolean vcl = false;
		for (int i = 0, start = -1; i <= d.length; i++) {
			boolean sc = i + 3 <= d.length && d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1;
			if (!sc && i < d.length) continue;
			if (start >= 0) {
				int end = i;
				while (end > start && d[end - 1] == 0) end--;	// zero of a 4-byte start code, trailing zeros
				byte[] n = Arrays.copyOfRange(d, start, end);
				int t = n.length > 0 ? n[0] & 0x1f : 0;
				boolean isVcl = t >= 1 && t <= 5, firstSlice = isVcl && n.length > 1 && (n[1] & 0x80) != 0;	// first_mb_in_slice == 0
				if (vcl && (!isVcl || firstSlice)) { m.frames.add(au); au = new ArrayList<>(); vcl = false; }
				if (t == 7 && m.sps == null) m.sps = n;
				if (t == 8 && m.pps == null) m.pps = n;
				if (n.length > 0) au.add(n);
				vcl |= isVcl;
			}
			start = i + 3;
			i += 2;
		}
		if (vcl) m.frames.add(au);
		if (m.frames.isEmpty() || m.sps == null || m.pps == null) throw new IOException("no H.264 clip at " + path);
		return m;
	}

	/** The SDP fmtp of the clip (RFC 6184). */
	String fmtp() {
		Base64.Encoder b = Base64.getEncoder();
		return String.format("packetization-mode=1;profile-level-id=%02x%02x%02x;sprop-parameter-sets=%s,%s",
				sps[1], sps[2], sps[3], b.encodeToString(sps), b.encodeToString(pps));
	}

	/** n samples of a 440 Hz tone, 8 kHz G.711 mu-law, from sample index from. */
	static byte[] tone(long from, int n) {
		byte[] o = new byte[n];
		for (int i = 0; i < n; i++) o[i] = ulaw((int) (8000 * Math.sin(2 * Math.PI * 440 * (from + i) / 8000)));
		return o;
	}

	static byte ulaw(int s) {
		int sign = s < 0 ? 0x80 : 0;
		s = Math.min(Math.abs(s), 32635) + 0x84;
		int exp = 7;
		for (int mask = 0x4000; (s & mask) == 0 && exp > 0; exp--, mask >>= 1) { }
		return (byte) ~(sign | exp << 4 | (s >> (exp + 3)) & 0x0f);
	}
}
