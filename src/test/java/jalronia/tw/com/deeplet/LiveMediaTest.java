package jalronia.tw.com.deeplet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import stubs.dvr.DvrStandIn;

/** The live view's audio, snapshot and GPS against the DVR stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveMediaTest extends DvrTestBase {
    /** Peak and zero crossings of 16-bit samples: the stand-in's tone on channel n is 400 + 100 n Hz at 8000. */
    static int[] tone(short[] s) {
        // peak is the largest absolute sample; cross counts sign changes between neighbours, with
        // zero counted as non-negative. A sine of f Hz crosses twice a cycle, so n samples at 8000
        // Hz give about 2·f·n/8000 crossings.
        int peak = 0, cross = 0;
        for (int i = 0; i < s.length; i++) {
            peak = Math.max(peak, Math.abs(s[i]));
            if (i > 0 && (s[i - 1] < 0) != (s[i] < 0)) cross++;
        }
        return new int[] {peak, cross};
    }

    static short[] samples(byte[] b, int off, int n) {
        short[] s = new short[n];
        // Little-endian pairs: the low byte is masked so it does not sign-extend, and the high
        // byte keeps its sign. For example 0x40, 0x1F gives 0x1F40 = 8000, and 0xC0, 0xE0 gives
        // -8000.
        for (int i = 0; i < n; i++) s[i] = (short) ((b[off + 2 * i] & 0xFF) | b[off + 2 * i + 1] << 8);
        return s;
    }

    /**
     * Needs start() to have run, since it uses host. Row 1 is the first device, below the group
     * row, and mask 0xF is channels 0 to 3 in tiles 0 to 3.
     */
    DeviceView fourTiles() throws Exception {
        addDevice("D1", "11", "4");
        DeviceView dv = open(1);
        streams(dv, 0xF, range(0, 4));
        return dv;
    }

    /** Listen on camera 3: its tone, decoded from G.711 by the app, keeps reaching the player's AudioTrack. */
    @Test
    public void listen() throws Exception {
        // Registered before start() so that every AudioTrack write from then on is recorded; clone
        // keeps each buffer's contents as they were when written.
        List<byte[]> played = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data.clone()));
        start();
        DeviceView dv = fourTiles();
        // Touching tile position 2 picks the third camera, whose tone is 400 + 100·2 = 600 Hz.
        touch(dv.findViewById(tile(2)), 50);
        dv.findViewById(R.id.audioRecv_Btn).performClick();
        until("PCM at the AudioTrack", 10000, () -> played.size() >= 3);
        byte[] last = played.get(played.size() - 1);
        int[] t = tone(samples(last, 0, last.length / 2));
        assertTrue("peak " + t[0], t[0] > 7000 && t[0] < 9000);
        // Integer arithmetic runs left to right before the final division: a 1024-byte write is
        // 512 samples, so 600·2·1024/2/8000.0 = 76.8 crossings expected, give or take 6.
        assertEquals("600 Hz over " + last.length / 2 + " samples", 600 * 2 * last.length / 2 / 8000.0, t[1], 6);
        int n = played.size();	// the player keeps going after its queue runs dry between frames
        host.run(2500);
        // Six or more writes in 2.5 s show the player still writes after a pause, not just the
        // first few buffers.
        assertTrue(played.size() + " after " + n, played.size() >= n + 6);
        dv.findViewById(R.id.audioRecv_Btn).performClick();
        // A second for the switch-off to settle, then at most one stray write is allowed over the
        // next 1.5 s.
        host.run(1000);
        n = played.size();
        host.run(1500);
        assertTrue("silent once off", played.size() <= n + 1);
    }

    /** Talk: the microphone's tone goes out as ADPCM in the app's packets; the stand-in's eject shows the app's dialog and the talk stops. */
    @Test
    public void talkAndEject() throws Exception {
        // The fake microphone gives a 500 Hz sine of amplitude 8000 at 8 kHz. pos carries on
        // across reads, so the wave has no jump between buffers.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long pos;

            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                try {
                    Thread.sleep(len / 16);	// 8 kHz 16-bit: 16 bytes a millisecond
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i + 1 < len; i += 2, pos++) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 500 * pos / 8000.0));
                    b[off + i] = (byte) v;
                    b[off + i + 1] = (byte) (v >> 8);
                }
                return len;
            }
        });
        start();
        DeviceView dv = fourTiles();
        dv.findViewById(R.id.audioSend_Btn).performClick();
        until("talk-back packets", 15000, () -> DvrStandIn.talkbackPackets() >= 3);
        assertTrue(DvrStandIn.talkbackActive());
        byte[] p = DvrStandIn.talkbackLast();
        // 64 bytes before 1024 bytes of 4-bit ADPCM, which decode to 2048 samples.
        assertEquals(1088, p.length);
        short[] pcm = new short[2048];	// the app's own decoder, from the state the packet carries before its 1024 ADPCM bytes
        new LocalPB(null).Adpcm2PcmDecoder(java.util.Arrays.copyOfRange(p, 64, 1088), pcm, 1024,
                new short[] {(short) ((p[60] & 0xFF) | p[61] << 8)}, new short[] {(short) ((p[62] & 0xFF) | p[63] << 8)});
        int[] t = tone(pcm);
        assertTrue("peak " + t[0], t[0] > 7000 && t[0] < 9000);
        // 2048 samples of 500 Hz: 500·2·2048/8000 = 256 crossings, give or take 6.
        assertEquals("500 Hz", 500 * 2 * 2048 / 8000.0, t[1], 6);
        DvrStandIn.ejectTalkback();
        AlertDialog d = dialog();
        // The dialog text is the device name, a space, then the eject string.
        assertEquals("D1 " + dv.getString(R.string.AUDIO_BROADCAST_EJECT), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(1000);
        // After OK and a second to settle, the packet count must not move for the next 1.5 s.
        long n = DvrStandIn.talkbackPackets();
        host.run(1500);
        assertEquals("no more talk once ejected", n, DvrStandIn.talkbackPackets());
    }

    /** The system's media provider, which the media scanner hands a file to. */
    public static class Media extends ContentProvider {
        /**
         * Each call adds "method arg", such as "scan_file" and a path; the snapshot test cuts off
         * that prefix to get the file.
         */
        static final List<String> scanned = new CopyOnWriteArrayList<>();

        /**
         * Only call is recorded; the other operations are inert and return null or 0.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) { scanned.add(method + " " + arg); return new Bundle(); }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Snapshot: the four shown tiles in one 640x480 JPEG under DCIM/dvr_image, handed to the media scanner. */
    @Test
    public void snapshot() throws Exception {
        File dcim = new File("/sdcard/DCIM"), dir = new File(dcim, "dvr_image");
        // True only when /sdcard did not exist, so the cleanup below removes directories only if
        // this test made them.
        boolean made = !dcim.getParentFile().exists();
        assertTrue("the host needs /sdcard/DCIM, as a phone has", dcim.isDirectory() || dcim.mkdirs());
        // Registered under the "media" authority, which is where the scanner's call arrives.
        Robolectric.buildContentProvider(Media.class).create("media");
        start();
        DeviceView dv = fourTiles();
        host.run(1000);
        dv.findViewById(R.id.screenPrint_Btn).performClick();
        try {
            until("the media scanner", 5000, () -> !Media.scanned.isEmpty());
            File jpg = new File(Media.scanned.get(0).substring("scan_file ".length()));
            assertEquals(dir, jpg.getParentFile());
            // Four digits, then five groups of an underscore and two digits.
            assertTrue(jpg.getName().matches("\\d{4}(_\\d\\d){5}\\.jpg"));
            byte[] data = java.nio.file.Files.readAllBytes(jpg.toPath());
            Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
            assertEquals(640, b.getWidth());
            assertEquals(480, b.getHeight());
            // q % 2 picks the column and q / 2 the row, so q = 3 is the 320x240 block at (320,
            // 240). Six or more colours in a quarter means that tile was drawn, not left blank.
            for (int q = 0; q < 4; q++)
                assertTrue("quarter " + q, colours(Bitmap.createBitmap(b, q % 2 * 320, q / 2 * 240, 320, 240)) >= 6);
        } finally {
            // Runs even when an assertion fails, so no picture is left behind for the next run.
            for (String f : Media.scanned) new File(f.substring("scan_file ".length())).delete();
            if (made) for (File f : new File[] {dir, dcim, dcim.getParentFile()}) f.delete();
        }
    }

    /** GPS: the stand-in's NMEA shown as text; the API-key dialog; the map loads googleMap.html with that key and marks the device's position; the focused device is the page's answer. */
    @Test
    public void gpsTextMapAndApiKey() throws Exception {
        start();
        // RMC fields are ddmm.mmmm: 3351.7200 S is 33° 51.72', i.e. 51' 43.20". 019.4 knots ×
        // 1.852 is 35.93, shown as 35.9 km/h.
        DvrStandIn.setGps("$GPRMC,123519,A,3351.7200,S,07038.4500,W,019.4,084.4,230394,003.1,W*6A");
        DeviceView dv = fourTiles();
        until("the GPS text", 10000, () -> !text(dv, R.id.GPSTextView).isEmpty());
        // Longitude comes first in the text, then latitude.
        assertEquals("070 38' 27.00\" W, 033 51' 43.20\" S, 35.9 km/h", text(dv, R.id.GPSTextView));
        DvrStandIn.setGps("$GPRMC,123519,A,2502.5000,N,12133.6000,E,019.4,084.4,230394,003.1,W*6A");
        until("north and east", 10000, () -> text(dv, R.id.GPSTextView).equals("121 33' 36.00\" E, 025 02' 30.00\" N, 35.9 km/h"));
        dv.findViewById(R.id.rightarrow_to_adv_Btn).performClick();
        host.run(200);
        dv.findViewById(R.id.gmap_api_key_btn).performClick();
        AlertDialog d = dialog();
        assertEquals(dv.getString(R.string.API_KEY_MSG), ((android.widget.TextView) d.findViewById(R.id.api_keyDialog_txt)).getText().toString());
        ((android.widget.EditText) d.findViewById(R.id.api_input_editTxt)).setText("MY-KEY");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(200);
        dv.findViewById(R.id.split_Btn).performClick();
        host.run(200);
        WebView map = dv.findViewById(R.id.webview);
        dv.findViewById(R.id.split_google).performClick();
        // The key typed in the dialog goes into the page's URL.
        assertEquals("file:///android_asset/googleMap.html?v=3&sensor=true&language=en&key=MY-KEY", shadowOf(map).getLastLoadedUrl());
        assertEquals(View.VISIBLE, map.getVisibility());
        // the page's script answers through the interface the app gave it (no script engine here)
        ((GoogleMapObject.JSInterface) shadowOf(map).getJavascriptInterface("GoogleMapAndroid")).getInitStatus("true");
        until("a marker at the device's position", 10000, () -> String.valueOf(shadowOf(map).getLastLoadedUrl()).startsWith("javascript:markerSet('D1', "));
        // The regex keeps what is inside the parentheses, and the split yields the arguments.
        // Index 3 is latitude and 4 longitude in decimal degrees: 2502.5000 N is 25 + 2.5/60 ≈
        // 25.0417.
        String[] a = shadowOf(map).getLastLoadedUrl().replaceAll(".*\\((.*)\\)", "$1").split(", ");
        assertEquals(25 + 2.5 / 60, Double.parseDouble(a[3]), 1e-9);
        assertEquals(121 + 33.6 / 60, Double.parseDouble(a[4]), 1e-9);
        // asked for the focused device, the map waits for the page, which answers on the WebView's bridge thread
        WebView web = new WebView(dv);
        GoogleMapObject mapObject = new GoogleMapObject(dv, web, null);
        GoogleMapObject.JSInterface page = (GoogleMapObject.JSInterface) shadowOf(web).getJavascriptInterface("GoogleMapAndroid");
        // The 100 ms delay makes the answer arrive from another thread after
        // getCurrentFocusDVRName has started waiting, so the call must block to return "D1".
        new Thread(() -> {
            try { Thread.sleep(100); } catch (InterruptedException e) { }
            page.getCurrentFocusDVR("D1");
        }).start();
        assertEquals("D1", mapObject.getCurrentFocusDVRName());
    }
}
