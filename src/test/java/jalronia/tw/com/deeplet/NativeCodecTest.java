/*
 * Plain JUnit, without Robolectric, calling the app's native codecs directly. The H.264 test needs
 * an ffmpeg executable to make a 1 s, 176x144, 10 fps clip; it cuts the clip at access unit
 * delimiters and counts the full RGB565 frames DecoderNal returns. The audio tests round-trip a
 * tone through MapCtrl's ADPCM encoder and LocalPB's decoder, and check G.711 μ-law and A-law
 * values.
 */
package jalronia.tw.com.deeplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

/** The app's JNI codecs, called as H264DecoderThread, MapCtrl and LocalPB call them. */
public class NativeCodecTest {
    @Test
    public void decodesH264ClipToRgb565Frames() throws Exception {
        File clip = new File("target/native-test.h264");
        // aud=1 makes the encoder write a delimiter before each picture; -bf 0 leaves out
        // B-frames, so pictures come out in input order.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=176x144:rate=10",
                "-t", "1", "-c:v", "libx264", "-bf", "0", "-pix_fmt", "yuv420p", "-x264-params", "aud=1", "-f", "h264", clip.getPath())
                .inheritIO().start();
        // A non-zero ffmpeg exit fails the test before any decoding.
        assertEquals(0, p.waitFor());
        byte[] all = Files.readAllBytes(clip.toPath());
        H264Decoder.Init();
        // The trailing 0 here is the same value later passed to UninitDecoder.
        H264Decoder.InitDecoder(176, 144, 0);
        // RGB565 takes 2 bytes per pixel: 176 × 144 × 2 = 50688.
        byte[] out = new byte[176 * 144 * 2];
        int[] w = {0}, h = {0};
        int pictures = 0, start = 0;
        for (int i = 4; i <= all.length; i++) {
            // The bytes 00 00 01 09 are a start code followed by an access unit delimiter header
            // (NAL type 9); the end of the data closes the last unit.
            boolean aud = i == all.length || (all[i - 4] == 0 && all[i - 3] == 0 && all[i - 2] == 1 && all[i - 1] == 9);
            // Skips the delimiter that begins the current unit.
            if (!aud || i - 4 <= start) continue;
            // Each unit runs from its delimiter up to the next delimiter's three-byte start code.
            byte[] au = Arrays.copyOfRange(all, start, i == all.length ? i : i - 4);
            // A call counts as a picture only when it returns a whole frame's byte count.
            if (H264Decoder.DecoderNal(au, au.length, out, w, h, 0, 176, 144, true, false) == 176 * 144 * 2) pictures++;
            start = i - 4;
        }
        H264Decoder.UninitDecoder(0);
        H264Decoder.Uninit();
        assertEquals(10, pictures);
        assertEquals(176, w[0]);
        assertEquals(144, h[0]);
        Set<Short> colours = new HashSet<>();
        // Each pixel is read as a little-endian 16-bit value.
        for (int i = 0; i < out.length; i += 2) colours.add((short) ((out[i] & 0xFF) | out[i + 1] << 8));
        assertTrue("a picture, not a blank frame: " + colours.size(), colours.size() > 8);
    }

    @Test
    public void adpcmFromMapCtrlDecodesBackInLocalPB() {
        byte[] pcm = new byte[4096];
        short[] tone = new short[2048];
        for (int i = 0; i < tone.length; i++) {
            // A 440 Hz tone at 8000 Hz, amplitude 8000, stored little-endian.
            tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
            pcm[2 * i] = (byte) tone[i];
            pcm[2 * i + 1] = (byte) (tone[i] >> 8);
        }
        byte[] adpcm = new byte[1024];
        short[] encPrev = {0}, encIndex = {0};
        // 1024 bytes for 2048 samples is 4 bits per sample; the one-element arrays return the
        // predictor and step index.
        MapCtrl.Pcm2AdpcmEncoder(pcm, adpcm, 1024, encPrev, encIndex);
        short[] decoded = new short[2048];
        short[] decPrev = {0}, decIndex = {0};
        new LocalPB(null).Adpcm2PcmDecoder(adpcm, decoded, 1024, decPrev, decIndex);
        // Decoding must end in the encoder's final state.
        assertEquals(encPrev[0], decPrev[0]);
        assertEquals(encIndex[0], decIndex[0]);
        // The first 200 samples are skipped while the step size adapts from index 0.
        for (int i = 200; i < tone.length; i++) assertTrue("sample " + i, Math.abs(decoded[i] - tone[i]) < 1200);
    }

    @Test
    public void g711LawsDecodeToTheirPcmValues() {
        LocalPB pb = new LocalPB(null);
        short[] mu = new short[3];
        pb.G711uLaw2PcmDecoder(new byte[] {(byte) 0xFF, 0x00, (byte) 0x80}, mu, 3);
        // μ-law 0xFF gives 0, and 0x00 and 0x80 give the extremes ∓32124.
        assertEquals(Arrays.toString(new short[] {0, -32124, 32124}), Arrays.toString(mu));
        short[] a = new short[2];
        pb.G711ALaw2PcmDecoder(new byte[] {(byte) 0xD5, 0x55}, a, 2);
        // A-law 0xD5 and 0x55 give the smallest magnitudes, +8 and -8.
        assertEquals(Arrays.toString(new short[] {8, -8}), Arrays.toString(a));
    }
}
