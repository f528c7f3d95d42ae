/*
 * Tests of the local-files screen and of playing backed-up files, driven through DeviceView on top
 * of BackupBase. The first writes two files into the app's external Backup folder. It then opens
 * FileChooser from DeviceView and checks folder navigation, tap-to-toggle selection, sharing
 * through a content URI, and swipe-to-delete with its confirmation. The second makes two backups
 * through the Backup screen, selects the resulting files and checks playback: the clock label,
 * titles, GPS text, the audio written to AudioTrack, pause and play, and seeking. row, swipe and
 * awaitLabel each run the host before reading views, so the UI has laid out or moved on.
 */
package jalronia.tw.com.deeplet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import stubs.dvr.DvrStandIn;

/** The local files screen (browse, select, share, swipe to delete) and playing backed-up files. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest extends BackupBase {
    /** DeviceView → FileChooser: into the Backup folder and back, select, share through the FileProvider, swipe to delete. */
    @Test
    public void browseSelectShareAndSwipeToDelete() throws Exception {
        // Only the device view is opened first, because openFileChooser waits for DeviceView and
        // opens the file screen from it.
        liveView();
        // This is the folder the chooser lists as Backup under its root, which is titled sdcard.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Backup");
        dir.mkdirs();
        File video = new File(dir, "DVR-1-P-cam01-20250101-100000.video"), mp4 = new File(dir, "DVR-1-P-cam01-20250101-100000.mp4");
        // The two files get distinct contents, so the shared stream can be identified by its
        // bytes.
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        Files.write(mp4.toPath(), new byte[] {4, 5});
        FileChooser fc = openFileChooser();
        TextView title = fc.findViewById(R.id.FolderTitle), count = fc.findViewById(R.id.itemSize);
        RecyclerView rv = fc.findViewById(R.id.recyclerViewList);
        assertEquals("sdcard", title.getText().toString());
        row(rv, "Backup").performClick();
        host.run(200);
        assertEquals("Backup", title.getText().toString());
        assertEquals("2 items", count.getText().toString());
        // The back button goes up one level and shows the root title again.
        fc.findViewById(R.id.fb_back).performClick();    // up one folder
        host.run(200);
        assertEquals("sdcard", title.getText().toString());
        row(rv, "Backup").performClick();
        host.run(200);

        // The two row views are looked up once and reused across the clicks below.
        View videoRow = row(rv, video.getName()), mp4Row = row(rv, mp4.getName());
        videoRow.performClick();
        mp4Row.performClick();
        mp4Row.performClick();    // a second tap deselects
        // Each tap toggles a row: the video was tapped once and is selected (blue); the mp4 was
        // tapped twice and is not (white).
        assertEquals(Color.BLUE, ((ColorDrawable) videoRow.getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) mp4Row.getBackground()).getColor());
        fc.findViewById(R.id.fb_shareBtn).performClick();
        // Sharing starts a chooser; the ACTION_SEND_MULTIPLE intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        // Reading the URI through the content resolver proves it resolves to the video's bytes {1,
        // 2, 3}.
        try (InputStream in = fc.getContentResolver().openInputStream(uris.get(0))) {    // what the receiving app reads
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
        }

        row(rv, mp4.getName()).performClick();    // selected, then deleted: it leaves the selection
        // The swipe does not delete at once; it raises a confirmation dialog, answered below.
        swipe(rv, row(rv, mp4.getName()));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete ?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(300);
        // Only the swiped file is removed from disk.
        assertFalse(mp4.exists());
        assertTrue(video.exists());
        assertEquals(1, rv.getAdapter().getItemCount());
        fc.findViewById(R.id.fb_shareBtn).performClick();
        send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing again still sends a single URI, so the deleted mp4 has left the selection.
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        fc.findViewById(R.id.fb_back).performClick();    // up to the root
        host.run(200);
        // Backing out of the root closes FileChooser and returns to DeviceView.
        fc.findViewById(R.id.fb_back).performClick();    // and out, cancelled
        host.await(DeviceView.class, 5000);
    }

    /** Waits until the clock label of DeviceView shows a time that the test accepts; gives it as epoch seconds. */
    long awaitLabel(DeviceView dv, java.util.function.LongPredicate ok) throws Exception {
        // The label is expected as yyyy-MM-dd HH:mm:ss, 19 characters, and is parsed in the
        // default time zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The deadline is 20 s of wall time, checked after each host run of 100 ms.
        long end = System.currentTimeMillis() + 20000;
        String l = "";
        while (System.currentTimeMillis() < end) {
            host.run(100);
            l = text(dv, R.id.labelTimer);
            // The length check skips empty or partial labels before parsing. The accepted value is
            // returned in seconds, the same unit as t0 in the tests.
            if (l.length() == 19 && ok.test(f.parse(l).getTime() / 1000)) return f.parse(l).getTime() / 1000;
        }
        // On timeout the message carries the last label read.
        throw new AssertionError("clock shows " + l);
    }

    /**
     * Two minutes backed up (channels 1 and 2, then channel 1 alone for the next minute), chosen in the file screen and
     * played in the split view: one tile per camera with its title, the clock running through the recording, the GPS
     * position shown, the focused tile's audio decoded to 16-bit PCM, pause holding the clock, play resuming it, the
     * slider seeking back to the start.
     */
    @Test
    public void playBackedUpFiles() throws Exception {
        // The device view is opened with the DvrStandIn set to 5 frames a second.
        DeviceView dv = liveView("dvr.fps", "5");
        DvrStandIn.setGps(GPS);
        Backup b = openBackup(dv);
        Calendar a = minute(4), a1 = minute(3), a2 = minute(2);
        when(b, true, a);
        when(b, false, a1);
        backup(b, 1, 1, 2);
        // The two backups' closing dialogs are answered with the negative button the first time
        // and the positive button the second.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        when(b, true, a1);
        when(b, false, a2);
        backup(b, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        FileChooser fc = openFileChooser();
        RecyclerView rv = fc.findViewById(R.id.recyclerViewList);
        row(rv, "Backup").performClick();
        host.run(200);
        // Three files are expected: channels 1 and 2 for the first minute, channel 1 for the next.
        // On failure the message lists what the folder holds.
        assertEquals(Arrays.toString(new File(fc.getExternalFilesDir(null), "Backup").list()), 3, rv.getAdapter().getItemCount());
        // Each of the three rows is tapped once, so all three are selected before OK.
        for (int i = 0; i < 3; i++) rv.getChildAt(i).performClick();
        fc.findViewById(R.id.fb_ok).performClick();
        host.await(DeviceView.class, 5000);

        // t0 is the start of the backed-up time in seconds, the unit awaitLabel returns.
        long t0 = a.getTimeInMillis() / 1000;
        // The clock must be more than 2 s past the start and still within the first minute, so
        // playback is running.
        awaitLabel(dv, s -> s > t0 + 2 && s < t0 + 60);
        assertEquals("CAM1", text(dv, R.id.ch01_textview));
        assertEquals("CAM2", text(dv, R.id.ch02_textview));
        assertEquals("", text(dv, R.id.ch03_textview));    // camera 1's next minute is no tile of its own
        assertEquals("121 30' 00.00\" E, 025 03' 00.00\" N, 18.5 km/h", text(dv, R.id.GPSTextView));

        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        int[] rate = new int[1];
        // The listener appends every PCM chunk written to AudioTrack. It locks pcm because writes
        // may arrive off the test thread while the test reads.
        ShadowAudioTrack.OnAudioDataWrittenListener heard = (track, data, format) -> {
            synchronized (pcm) { pcm.write(data, 0, data.length); }
            rate[0] = format.getSampleRate();
        };
        ShadowAudioTrack.addAudioDataListener(heard);
        dv.findViewById(R.id.audioRecv_Btn).performClick();
        // Up to 100 runs of 100 ms, or until 16000 bytes arrive: 8000 16-bit samples, one second
        // at 8000 Hz.
        for (int i = 0; i < 100 && pcm.size() < 16000; i++) host.run(100);
        ShadowAudioTrack.removeAudioDataListener(heard);
        short[] s;
        synchronized (pcm) {
            s = new short[pcm.size() / 2];
            // The samples are little-endian 16-bit.
            ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        }
        int peak = 0, crossings = 0;
        for (int i = 0; i < s.length; i++) {
            peak = Math.max(peak, Math.abs(s[i]));
            // A crossing is a change of sign between neighbouring samples.
            if (i > 0 && (s[i - 1] < 0) != (s[i] < 0)) crossings++;
        }
        assertTrue("samples " + s.length, s.length >= 8000);
        assertEquals(8000, rate[0]);
        assertTrue("peak " + peak, peak > 7500 && peak < 8500);    // the stand-in's tone, 8000 high
        // A 400 Hz sine crosses zero 800 times a second; at 8000 samples a second that is 0.1
        // crossings per sample, within ±0.005.
        assertEquals("400 Hz, camera 1's tone", 0.1, crossings / (double) s.length, 0.005);

        ImageButton playPause = (ImageButton) playbackBar(dv).findViewById(R.id.playback_PlayAndPause);
        playPause.performClick();    // pause
        host.run(1500);
        // The label is read after 1.5 s of pause, so it has settled; 2 s later it must be
        // unchanged.
        long paused = awaitLabel(dv, x -> true);
        host.run(2000);
        assertEquals(paused, awaitLabel(dv, x -> true));
        playPause.performClick();    // play
        // After play is pressed again, the clock must move more than a second past the paused
        // time.
        awaitLabel(dv, x -> x > paused + 1);

        playbackBar(dv).findViewById(R.id.playback_gotoSlider_Btn).performClick();
        host.run(200);
        SeekBar slider = (SeekBar) playbackBar(dv).findViewById(R.id.playbackSlider);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(slider).getOnSeekBarChangeListener();
        // The listener is called around setProgress(0) the way a user drag would call it, so the
        // seek happens on stop tracking.
        drag.onStartTrackingTouch(slider);
        slider.setProgress(0);
        drag.onStopTrackingTouch(slider);
        // Seeking to 0 brings the clock back to within a second of the start.
        awaitLabel(dv, x -> x <= t0 + 1);
    }

    /** The playback controls DeviceView shows over the tiles (a popup window). */
    static View playbackBar(DeviceView dv) throws Exception {
        // The popup is reached through DeviceView's private field; renaming the field makes
        // getDeclaredField throw and fails every caller.
        Field f = DeviceView.class.getDeclaredField("playbackCtrl_Dlg");
        f.setAccessible(true);
        PopupWindow w = (PopupWindow) f.get(dv);
        // A hidden popup fails the test here rather than returning stale views.
        assertTrue(w.isShowing());
        return w.getContentView();
    }

    FileChooser openFileChooser() {
        DeviceView dv = host.await(DeviceView.class, 1000);
        // The advanced controls are opened first, then the video search button that starts
        // FileChooser.
        dv.findViewById(R.id.rightarrow_to_adv_Btn).performClick();
        dv.findViewById(R.id.searchVideo_Btn).performClick();
        FileChooser fc = host.await(FileChooser.class, 10000);
        // A short run lets the chooser fill its list before rows are looked up.
        host.run(300);
        return fc;
    }

    View row(RecyclerView rv, String name) {
        // Running first lets the RecyclerView lay out. Only attached children are searched, so a
        // row scrolled out of view is reported as missing.
        host.run(100);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (((TextView) rv.getChildAt(i).findViewById(R.id.folder_tv)).getText().toString().equals(name)) return rv.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    /** A finger drawn across the row, left to right. */
    void swipe(RecyclerView rv, View row) {
        // The finger stays at the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Ten moves, each after 16 ms of main-looper time, advance x by a tenth of the list's
            // width: for a width of 1000 they reach 110, 210, and so on up to 1010.
            rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10 + i * rv.getWidth() / 10f, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, rv.getWidth(), y, 0));
        // A second of looper time lets the swipe settle and its dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        host.run(100);
    }
}
