package jalronia.tw.com.deeplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.dvr.DvrStandIn;

/** DeviceView → Backup of a time range from the stand-in DVR to .video and .mp4 files. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest extends BackupBase {
    /** The frames of a .video file after checking its GOP index: {stream type, frame type, dwSec} each; GOP starts get frame type | 0x100. */
    static List<int[]> readVideoFile(File f) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int sum = 0, gops = 0;
        Set<Integer> starts = new HashSet<>();
        for (int i = 0; i < 2048; i++) {
            int v = b.getInt(i * 4);
            sum += v;
            if (i < 2047 && v != -1) {
                assertEquals("index entry " + i, gops++, i);
                starts.add(v);
            }
        }
        assertEquals("index checksum", 0, sum);
        assertEquals(8192, b.getInt(0));
        List<int[]> frames = new ArrayList<>();
        for (int o = 8192; o < b.limit(); o += 92 + b.getInt(o + 28)) {
            assertEquals("pteeeld", new String(b.array(), o, 7, StandardCharsets.ISO_8859_1));
            frames.add(new int[] {b.get(o + 22), b.get(o + 23) | (starts.remove(o) ? 0x100 : 0), b.getInt(o + 40)});
        }
        assertTrue("GOP offsets that are no frame: " + starts, starts.isEmpty());
        return frames;
    }

    /** ffprobe's word on each stream of a file: codec name, type, width, height (video) or sample rate (audio), duration. */
    static String probe(File f) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,codec_name,width,height,sample_rate,duration",
                "-of", "compact=p=0:nk=1", f.getPath()).redirectErrorStream(true).start();
        return new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
    }

    /**
     * Channel 1 backed up from the Backup screen as .video, then as .mp4. OK without a channel is refused; an end before
     * the start is swapped. Two minutes to .video, where the DVR has nothing recorded from 20 s to 60 s: its stream stops,
     * the app waits its 60 s and asks again from a minute after the last frame; progress climbs, the finish dialog names
     * the folder, and the file holds the stand-in's video, audio and GPS frames of both stretches behind a valid GOP
     * index. The next minute to .mp4: the H.264 video and the 16 kHz audio as AAC. Then the DVR's playback is closed.
     */
    @Test
    public void backupToVideoAndMp4() throws Exception {
        Calendar from = minute(5), to = minute(3), next = minute(2);
        long t0 = from.getTimeInMillis() / 1000;
        DeviceView dv = liveView("dvr.audioRate", "16000", "dvr.gap", (t0 + 20) + "," + (t0 + 60));
        DvrStandIn.setGps(GPS);
        Backup b = openBackup(dv);
        View eighth = b.findViewById(R.id.backup_ch_check8), row = (View) eighth.getParent();
        assertTrue("channel 8 within the row", eighth.getRight() <= row.getWidth() && row.getWidth() > 0);
        when(b, true, to);    // the end before the start
        when(b, false, from);
        backup(b, 1);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No select Channel", title(d));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of(), DvrStandIn.playbackLog());
        SimpleDateFormat shown = new SimpleDateFormat("yyyy/MM/dd  HH:mm:0", Locale.getDefault());
        String range = text(b, R.id.Backup_select_txt);
        assertTrue(range, range.startsWith(shown.format(from.getTime()) + "\nto\n" + shown.format(to.getTime())));

        String progress = backup(b, 1, 1);
        assertTrue(progress, progress.matches(".*\\b([1-9]|[1-9][0-9])% .*100% $"));
        d = ShadowAlertDialog.getLatestAlertDialog();
        File dir = new File(b.getExternalFilesDir(null), "Backup");
        assertEquals("Backup finish", title(d));
        until("the backup's timer ends with it", 5000, () -> !b.timer_thread.isAlive());
        assertTrue(shadowOf(d).getMessage().toString().endsWith("file location : " + dir.getPath()));
        SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals(List.of("OPEN backup chs=0x1 at=" + at.format(from.getTime()) + " for=120s", "PLAY", "GAP", "CLOSE",
                "OPEN backup chs=0x1 at=" + at.format(new Date((t0 + 79) * 1000)) + " for=41s", "PLAY", "BACKUP END"), DvrStandIn.playbackLog());
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches("DVR-1-P-cam01-" + new SimpleDateFormat("yyyyMMdd-HHmm").format(from.getTime()) + "0[0-2]\\.video"));
        int[] count = new int[4];
        for (int[] f : readVideoFile(files[0])) {
            assertTrue("frame at +" + (f[2] - t0), f[2] >= t0 && f[2] < t0 + 20 || f[2] >= t0 + 79 && f[2] <= t0 + 120);
            count[f[0]]++;
            if (f[1] >= 0x100) assertEquals("a GOP starts with an I-frame", 0x101, f[1]);
        }
        assertTrue(Arrays.toString(count), count[2] >= 550 && count[1] >= 550 && count[3] >= 55);    // 61 s of 10 fps video and audio, 1 s GPS

        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();    // stay for another backup
        when(b, true, to);
        when(b, false, next);
        backup(b, 0, 1);
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Backup finish", title(d));
        File mp4 = dir.listFiles((x, name) -> name.endsWith(".mp4"))[0];
        assertTrue(mp4.getName(), mp4.getName().matches("DVR-1-P-cam01-" + new SimpleDateFormat("yyyyMMdd-HHmm").format(to.getTime()) + "0[0-2]\\.mp4"));
        String streams = probe(mp4);
        assertTrue(streams, streams.matches("h264\\|video\\|352\\|288\\|(59|60)\\.\\d+\naac\\|audio\\|16000\\|(59|60)\\.\\d+"));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.await(DeviceView.class, 5000);
        List<String> log = DvrStandIn.playbackLog();
        assertEquals("CLOSE", log.get(log.size() - 1));
    }

    /**
     * A push alarm while the Backup screen is open: the screen shows it, and its OK leaves the screen for DeviceView. With
     * nothing recorded at the alarm's time, Back a second after its playback opens leaves the device list running.
     */
    @Test
    public void pushAlarmOnBackupScreen() throws Exception {
        long alarm = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).parse("2026/12/12 12:00:00").getTime() / 1000;
        DeviceView dv = liveView("dvr.gap", (alarm - 3600) + "," + (alarm + 3600));
        host.services(NotificationService.class);    // the alarm queue DeviceActivity starts
        Backup b = openBackup(dv);
        PushAlarmTest.push("DVR-1", "127.0.0.1", 1, "12:00:00", "2026/12/12");
        host.services(NotificationService.class);
        AlertDialog d = dialog();
        assertEquals("Alarm Notification", title(d));
        assertEquals(b, host.top());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.await(DeviceView.class, 5000);
        until("the alarm's playback", 10000, () -> DvrStandIn.playbackLog().stream().anyMatch(l -> l.startsWith("OPEN")));
        host.run(1000);
        back(dv);
        host.run(8000);
        assertTrue(host.top() instanceof DeviceActivity);
    }

    /** A channel whose .mp4 can't be opened, called as Backup calls Mp4Manager, leaves no channel to wait for. */
    @Test
    public void mp4ThatCannotBeOpenedIsNotWaitedFor() {
        Mp4Manager manager = new Mp4Manager();
        manager.initMp4Manager(0, 0, "target/no-such-folder/cam01.mp4", 10, false, 352, 288);
        assertTrue(manager.checkFinished());
    }
}
