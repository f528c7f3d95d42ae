/*
 * Exercises the storage calculator, its Resolution editor and the About screen, starting from the
 * device list. Shared static helpers set a widget and then let the host run briefly, so the app
 * reacts before the next step. CalculatorRulesTest reuses these helpers. ROWS and TVS are
 * parallel: index i is a tappable table row and its summary text, in the order 2M, 1080P Lite, 1M,
 * 960H, Full D1, 3M, 4M, 5M. openRow, edit and back move between screens and wait for the target
 * activity, so steps run in the order a user would take them.
 */
package jalronia.tw.com.deeplet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The storage calculator, its resolution editor and About, from the device list. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    /**
     * Same indices as TVS: ROWS[3] is the 960H row, whose summary is TVS[3].
     */
    static final int[] ROWS = {R.id.tableRow_2M, R.id.tableRow_1080P_LITE, R.id.tableRow_1M, R.id.tableRow_960H,
            R.id.tableRow_FULL_D1, R.id.tableRow_3M, R.id.tableRow_4M, R.id.tableRow_5M};
    static final int[] TVS = {R.id.TV_2M, R.id.TV_1080P_LITE, R.id.TV_1M, R.id.TV_960H, R.id.TV_FULL_D1, R.id.TV_3M,
            R.id.TV_4M, R.id.TV_5M};

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Host host, android.app.Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
        // Lets the app react to the text change; 50 ms is enough here, while spinner choices get
        // 100 ms.
        host.run(50);
    }

    static void choose(Host host, android.app.Activity a, int id, int pos) {
        ((Spinner) a.findViewById(id)).setSelection(pos);
        host.run(100);
    }

    /** From the device list (already on top) to the calculator. */
    static Calculator openCalculator(Host host) {
        // Leaving the calculator through cancel_Btn and reopening it is how back() checks that
        // values were saved.
        host.top().findViewById(R.id.calc_Btn).performClick();
        Calculator c = host.await(Calculator.class, 5000);
        host.run(200);
        return c;
    }

    /** Leaves the calculator (it saves) and opens it again. */
    static Calculator back(Host host, Calculator c) {
        c.findViewById(R.id.cancel_Btn).performClick();
        host.await(DeviceActivity.class, 5000);
        return openCalculator(host);
    }

    /** Taps a calculator row: its resolution editor. */
    static Resolution openRow(Host host, Calculator c, int row) {
        c.findViewById(ROWS[row]).performClick();
        Resolution r = host.await(Resolution.class, 5000);
        host.run(100);
        return r;
    }

    /** Edits a row as a user does: cameras, quality (0 leaves it), fps, then PAL if asked; back to the calculator. */
    static void edit(Host host, Calculator c, int row, String cams, int quality, String fps, boolean pal) {
        Resolution r = openRow(host, c, row);
        type(host, r, R.id.num_of_cams_et, cams);
        // Quality maps to spinner position 9 - quality, so 9 is position 0 and 1 is position 8.
        if (quality > 0) choose(host, r, R.id.quality_spinner, 9 - quality);
        type(host, r, R.id.fps_et, fps);
        if (pal) choose(host, r, R.id.v_sys_spinner, 1);
        r.findViewById(R.id.res_back_Btn).performClick();
        host.await(Calculator.class, 5000);
    }

    @Test
    public void calculatorGivesDaysAndSpaceForEightRowsAndShowsThemAgain() throws Exception {
        Host host = Host.launch();
        host.await(DeviceActivity.class, 20000);
        Calculator c = openCalculator(host);
        String[][] rows = {{"4", "9", "30"}, {"2", "8", "25"}, {"1", "7", "20"}, {"3", "6", "25"}, {"2", "5", "30"},
                {"1", "4", "10"}, {"2", "3", "15"}, {"1", "1", "1"}};
        // Only i == 3 (960H) is switched to PAL; the Full D1 row, left alone, shows "N", so that
        // row starts out NTSC in this locale.
        for (int i = 0; i < 8; i++) edit(host, c, i, rows[i][0], Integer.parseInt(rows[i][1]), rows[i][2], i == 3);
        String[] shown = {"4, 9, 30", "2, 8, 25", "1, 7, 20", "3, 6, 25, P", "2, 5, 30, N", "1, 4, 10", "2, 3, 15", "1, 1, 1"};
        for (int i = 0; i < 8; i++) assertEquals(shown[i], text(c, TVS[i]));

        type(host, c, R.id.et_ds_rd, "4000");
        assertEquals("4.02", text(c, R.id.et_e_ds_rd_result));
        // Compression position 1 lowers the result for 4000 from 4.02 to 3.22.
        choose(host, c, R.id.compression_spinner, 1);
        assertEquals("3.22", text(c, R.id.et_e_ds_rd_result));
        // mode_Btn switches to Recording Days with an empty input, and each mode keeps its own
        // input: switching back restores 4000 and 3.22, and switching again restores 30.
        c.findViewById(R.id.mode_Btn).performClick();
        assertEquals("Recording Days", text(c, R.id.tv_ds_rd));
        assertEquals("", text(c, R.id.et_ds_rd));
        type(host, c, R.id.et_ds_rd, "30");
        assertEquals("35834.75", text(c, R.id.et_e_ds_rd_result));
        c.findViewById(R.id.mode_Btn).performClick();
        assertEquals("4000", text(c, R.id.et_ds_rd));
        assertEquals("3.22", text(c, R.id.et_e_ds_rd_result));
        c.findViewById(R.id.mode_Btn).performClick();
        assertEquals("30", text(c, R.id.et_ds_rd));

        c = back(host, c);
        DataBase db = new DataBase(c);
        assertEquals(8, db.GetResolutionCount());
        CalculatorData d = db.getResDataByResolutionName("960H");
        // For the 960H row the fields read: 3 cameras, quality 6, 25 fps, video system 1 (PAL),
        // mode 1 (days), 30 days, 4000 space, Normal compression, all read back from the database
        // after the save.
        assertEquals("3 6 25 1 1 30 4000 Normal", d.m_num_Of_Cams + " " + d.m_quality + " " + d.m_fps + " " + d.m_video_System
                + " " + d.m_mode + " " + d.m_RDays + " " + d.m_HDDSpace + " " + d.m_compression);
        db.close();
        for (int i = 0; i < 8; i++) assertEquals(shown[i], text(c, TVS[i]));
        assertEquals("Recording Days", text(c, R.id.tv_ds_rd));
        assertEquals("30", text(c, R.id.et_ds_rd));
        assertEquals("Normal", ((Spinner) c.findViewById(R.id.compression_spinner)).getSelectedItem());
        assertEquals("35834.75", text(c, R.id.et_e_ds_rd_result));
    }

    @Test
    public void resolutionEditsRowWithinLimitsAndReturnsIt() throws Exception {
        Host host = Host.launch();
        host.await(DeviceActivity.class, 20000);
        Calculator c = openCalculator(host);
        Resolution r = openRow(host, c, 3);
        assertEquals("960H", text(r, R.id.TV_RES));
        assertEquals(View.VISIBLE, r.findViewById(R.id.tableRow_V_System).getVisibility());
        assertEquals("-", ((Spinner) r.findViewById(R.id.quality_spinner)).getSelectedItem());
        // An 11-digit count is typed first to check that overflowing input does not break the
        // field; after 40 is typed, the summary shows 32, so the count is capped.
        type(host, r, R.id.num_of_cams_et, "99999999999");
        type(host, r, R.id.num_of_cams_et, "40");
        choose(host, r, R.id.quality_spinner, 9 - 5);
        // Empty fps, then PAL and back to NTSC, then 30 and PAL again: the last switch cuts 30 to
        // 25, as the assert on the next lines shows.
        type(host, r, R.id.fps_et, "");
        choose(host, r, R.id.v_sys_spinner, 1);
        choose(host, r, R.id.v_sys_spinner, 0);
        type(host, r, R.id.fps_et, "30");
        choose(host, r, R.id.v_sys_spinner, 1);
        assertEquals("25", text(r, R.id.fps_et));
        r.findViewById(R.id.res_back_Btn).performClick();
        host.await(Calculator.class, 5000);
        assertEquals("32, 5, 25, P", text(c, R.id.TV_960H));
        type(host, c, R.id.et_ds_rd, "1000");
        assertEquals("0.84", text(c, R.id.et_e_ds_rd_result));
    }

    @Test
    public void aboutShowsVersionAndOpensPrivacyPolicy() throws Exception {
        Host host = Host.launch();
        host.await(DeviceActivity.class, 20000).findViewById(R.id.about_Btn).performClick();
        About a = host.await(About.class, 5000);
        host.run(200);
        assertEquals("Software Version 1(1)", text(a, R.id.Text_SoftwareVersion));
        TextView link = a.findViewById(R.id.Text_PrivacyPolicy);
        assertEquals("Privacy Policy", link.getText().toString());
        Layout l = link.getLayout();
        // Taps the middle of the link's first text line, padding included, so the touch lands on
        // its span.
        float x = link.getTotalPaddingLeft() + (l.getLineLeft(0) + l.getLineRight(0)) / 2;
        float y = link.getTotalPaddingTop() + (l.getLineTop(0) + l.getLineBottom(0)) / 2f;
        long t = SystemClock.uptimeMillis();
        link.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        link.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The tap must start a VIEW intent for the policy page rather than open a screen inside
        // the app.
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://www.appvendor.example/products_remoteapp/products_detail_app.html", browse.getDataString());
        a.findViewById(R.id.about_back_Btn).performClick();
        host.await(DeviceActivity.class, 5000);
    }
}
