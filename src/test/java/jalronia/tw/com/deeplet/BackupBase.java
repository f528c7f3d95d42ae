package jalronia.tw.com.deeplet;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.Spinner;
import java.util.Calendar;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import stubs.dvr.DvrStandIn;

/** What the backup and local-file tests share besides DvrTestBase: the phone's storage, the live view, the Backup screen's steps. */
abstract class BackupBase extends DvrTestBase {
    /**
     * A fixed GPRMC sentence that the DVR hands out as its GPS frames once a test passes it to
     * setGps.
     */
    static final String GPS = "$GPRMC,123519,A,2503.0000,N,12130.0000,E,010.0,084.4,230394,003.1,W*6A";

    /** A new process: FileProvider has not read the app's folders yet (each test has its own). */
    @Before
    public void newProcess() throws Exception {
        // FileProvider keeps its path strategies in the static sCache, and statics outlive a test
        // in this JVM. Each test has its own folders, so a cached entry would still point at the
        // previous test's paths; clearing it makes FileProvider read them again.
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
    }

    /** The phone's storage mounted with room to spare; the stand-in with these settings added as DVR-1 and opened, its video showing. */
    DeviceView liveView(String... kv) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Of 4,194,304 (1 << 22) blocks, 2,097,152 (1 << 21) are free and available, so the backup
        // finds room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 22, 1 << 21, 1 << 21);
        start(kv);
        addDevice("DVR-1", "11", "4");
        DeviceView dv = open(1);
        streams(dv, 0xf, range(0, 4));
        return dv;
    }

    /** The Backup screen, from the second toolbar page of the live view. */
    Backup openBackup(DeviceView dv) {
        // The backup button is only on the second toolbar page, so the arrow has to be pressed
        // first.
        dv.findViewById(R.id.rightarrow_to_adv_Btn).performClick();
        dv.findViewById(R.id.backup_btn).performClick();
        Backup b = host.await(Backup.class, 10000);
        host.run(300);
        return b;
    }

    /** A minute of the clock, seconds cleared, minutesAgo before now. */
    static Calendar minute(int minutesAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -minutesAgo);
        // The date and time dialogs only go down to the minute. Clearing seconds and milliseconds
        // keeps the picked range, the shown ":0" text and the DVR's logged times equal to this
        // value.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Picks the start or end date and time in the Backup screen's dialogs. */
    void when(Backup b, boolean start, Calendar c) {
        // The date is set before the time. Each picker is the latest dialog because it has just
        // been opened.
        b.findViewById(start ? R.id.startDateDlg_btn : R.id.endDateDlg_btn).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        b.findViewById(start ? R.id.startTimeDlg_btn : R.id.endTimeDlg_btn).performClick();
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        t.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
    }

    /** Ticks these channels (1-based) only, picks the format (0 mp4, 1 video), presses OK and waits for a dialog; gives the progress texts seen. */
    String backup(Backup b, int format, int... chs) {
        // All 64 boxes are walked and a box is clicked only when its state differs. That also
        // unticks boxes left over from an earlier backup, and an empty chs leaves none ticked.
        for (int ch = 1; ch <= 64; ch++) {
            CheckBox box = b.findViewById(id("backup_ch_check%d", ch));
            boolean want = false;
            for (int c : chs) want |= c == ch;
            if (box.isChecked() != want) box.performClick();
        }
        ((Spinner) b.findViewById(R.id.backup_format_spin)).setSelection(format);
        host.run(100);
        // Only a dialog other than the one shown before OK ends the wait, so an earlier finish
        // dialog is not taken for this one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        b.findViewById(R.id.Backup_ok_Btn).performClick();
        StringBuilder seen = new StringBuilder();
        // The limit is 150 s of wall clock. On timeout the error carries the progress texts and
        // the DVR's playback log.
        long end = System.currentTimeMillis() + 150000;
        while (System.currentTimeMillis() < end) {
            host.run(200);
            String p = text(b, R.id.progress_title);
            // A progress text is recorded only when it differs from the last one, so "10% 10% 50%"
            // is kept as "10% 50% ".
            if (!seen.toString().endsWith(p + " ")) seen.append(p).append(' ');
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != before && d.isShowing()) return seen.toString();
        }
        throw new AssertionError("no dialog after the backup; progress " + seen + "; DVR " + DvrStandIn.playbackLog());
    }

    static String title(AlertDialog d) {
        return org.robolectric.Shadows.shadowOf(d).getTitle().toString().trim();
    }
}
