// Part of the stand-in DVR for tests: an H.264 clip (made by ffmpeg when missing) split into frames, and a G.711 mu-law tone.
package stubs.dvr;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class DvrMedia {
	final byte[][] frames;	// one access unit each, Annex-B with its start codes
	final boolean[] key;	// frame holds an IDR slice (with the SPS/PPS before it)

	private DvrMedia(List<byte[]> f, List<Boolean> k) {
		frames = f.toArray(new byte[0][]);
		key = new boolean[k.size()];
		for (int i = 0; i < key.length; i++) key[i] = k.get(i);
	}

	int size() { return frames.length; }

	/** Loads the clip at path; when it is missing, asks ffmpeg for a test pattern of that size and rate. */
	static DvrMedia load(String path, String size, int fps) {
		File f = new File(path);
		try {
			if (!f.isFile()) {
				File dir = f.getAbsoluteFile().getParentFile();
				if (dir != null) dir.mkdirs();
				Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi",
						"-i", "testsrc=size=" + size + ":rate=" + fps, "-t", "2", "-c:v", "libx264", "-g", "" + fps,
						"-bsf:v", "h264_mp4toannexb", "-f", "h264", f.getAbsolutePath()).inheritIO().start();
				if (!p.waitFor(60, TimeUnit.SECONDS)) p.destroy();
			}
			return parse(Files.readAllBytes(f.toPath()));
		} catch (Exception e) {
			DvrStandIn.log("no clip at " + path + " (" + e + "): live and playback carry no video");
			return new DvrMedia(new ArrayList<>(), new ArrayList<>());
		}
	}

	/** Groups the NAL units into access units: a slice with first_mb_in_slice 0, or a non-VCL unit after a slice, starts a new frame. */
	static DvrMedia parse(byte[] b) {
		List<Integer> starts = new ArrayList<>();
		for (int i = 0; i + 3 < b.length; i++)
			if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1) {
				starts.add(i > 0 && b[i - 1] == 0 ? i - 1 : i);
				i += 2;
			}
		List<byte[]> frames = new ArrayList<>();
		List<Boolean> keys = new ArrayList<>();
		int from = -1;
		boolean hasSlice = false, isKey = false;
		for (int n = 0; n < starts.size(); n++) {
			int s = starts.get(n), hdr = b[s + 2] == 1 ? s + 3 : s + 4;
			int type = b[hdr] & 0x1f;
			boolean slice = type == 1 || type == 5;
			boolean newFrame = slice ? (hdr + 1 < b.length && (b[hdr + 1] & 0x80) != 0) : (type >= 6 && type <= 9);
			if (hasSlice && newFrame) {
				frames.add(java.util.Arrays.copyOfRange(b, from, s));
				keys.add(isKey);
				from = -1;
				hasSlice = isKey = false;
			}
			if (from < 0) from = s;
			hasSlice |= slice;
			isKey |= type == 5;
		}
		if (hasSlice) {
			frames.add(java.util.Arrays.copyOfRange(b, from, b.length));
			keys.add(isKey);
		}
		return new DvrMedia(frames, keys);
	}

	/** Index of the next key frame after c, wrapping around the clip. */
	int nextKey(int c) {
		for (int i = 1; i <= key.length; i++) if (key[(c + i) % key.length]) return (c + i) % key.length;
		return 0;
	}

	/** Index of the key frame at or before c (strictly before when strict), wrapping around the clip. */
	int keyBefore(int c, boolean strict) {
		for (int i = strict ? 1 : 0; i <= key.length; i++) {
			int k = ((c - i) % key.length + key.length) % key.length;
			if (key[k]) return k;
		}
		return 0;
	}

	/** n mu-law bytes of a sine tone (400 Hz + 100 Hz per channel) at the sample rate, from sample pos on. */
	static byte[] tone(int ch, long pos, int n, int rate) {
		byte[] out = new byte[n];
		double w = 2 * Math.PI * (400 + 100 * ch) / rate;
		for (int i = 0; i < n; i++) out[i] = ulaw((int) (8000 * Math.sin(w * (pos + i))));
		return out;
	}

	/** G.711 mu-law encoding of one 16-bit sample. */
	static byte ulaw(int pcm) {
		int sign = pcm < 0 ? 0x80 : 0;
		if (pcm < 0) pcm = -pcm;
		if (pcm > 32635) pcm = 32635;
		pcm += 0x84;
		int exp = 7;
		for (int m = 0x4000; (pcm & m) == 0 && exp > 0; m >>= 1) exp--;
		int mant = (pcm >> (exp + 3)) & 0x0f;
		return (byte) ~(sign | (exp << 4) | mant);
	}
}
