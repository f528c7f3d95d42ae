/*
 * Drives the storage calculator and its per-row resolution editor through the app, using the
 * static helpers of CalculatorTest, and checks edge cases of their rules. Each test opens the
 * calculator fresh from the device list, edits rows through the Resolution screen, returns, and
 * compares the row's summary text and the computed result. The cases covered are PAL cutting fps,
 * a zero camera count clearing quality and fps, and the PAL default under the German locale
 * surviving save and Clear.
 */
package jalronia.tw.com.deeplet;

import static jalronia.tw.com.deeplet.CalculatorTest.*;
import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The calculator's and the resolution editor's rules where a fault could hide. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorRulesTest {
    /**
     * Waits up to 20 s for the device list, because openCalculator needs it on top.
     */
    private static Host start() throws Exception {
        Host host = Host.launch();
        host.await(DeviceActivity.class, 20000);
        openCalculator(host);
        return host;
    }

    @Test
    public void palCutsTypedFpsAbove25() throws Exception {
        Host host = start();
        Calculator c = (Calculator) host.top();
        // Row 4 is FULL_D1 in CalculatorTest.ROWS, so TV_FULL_D1 is the summary to check
        // afterwards.
        Resolution r = openRow(host, c, 4);
        type(host, r, R.id.num_of_cams_et, "2");
        // Spinner position 9 - quality, so 9 - 5 = 4 selects quality 5.
        choose(host, r, R.id.quality_spinner, 9 - 5);
        choose(host, r, R.id.v_sys_spinner, 1);
        // The fps is typed after PAL is chosen, and 28 is still cut to the PAL ceiling, which
        // shows as "2, 5, 25, P".
        type(host, r, R.id.fps_et, "28");
        r.findViewById(R.id.res_back_Btn).performClick();
        host.await(Calculator.class, 5000);
        assertEquals("2, 5, 25, P", text(c, R.id.TV_FULL_D1));
        type(host, c, R.id.et_ds_rd, "1000");
        assertEquals("18.00", text(c, R.id.et_e_ds_rd_result));
    }

    @Test
    public void reopenedRowKeepsQuality9AndZeroCamerasDropIt() throws Exception {
        Host host = start();
        Calculator c = (Calculator) host.top();
        edit(host, c, 0, "4", 9, "30", false);
        type(host, c, R.id.et_ds_rd, "1000");
        assertEquals("1.95", text(c, R.id.et_e_ds_rd_result));
        Resolution r = openRow(host, c, 0);
        assertEquals("4 9 30", text(r, R.id.num_of_cams_et) + " "
                + ((Spinner) r.findViewById(R.id.quality_spinner)).getSelectedItem() + " " + text(r, R.id.fps_et));
        r.findViewById(R.id.res_back_Btn).performClick();
        host.await(Calculator.class, 5000);
        assertEquals("4, 9, 30", text(c, R.id.TV_2M));
        r = openRow(host, c, 0);
        // Zero cameras reset the quality spinner and fps to "-", so the summary becomes "0, -, -"
        // and the result field is left empty.
        type(host, r, R.id.num_of_cams_et, "0");
        assertEquals("- -", ((Spinner) r.findViewById(R.id.quality_spinner)).getSelectedItem() + " " + text(r, R.id.fps_et));
        r.findViewById(R.id.res_back_Btn).performClick();
        host.await(Calculator.class, 5000);
        assertEquals("0, -, -", text(c, R.id.TV_2M));
        assertEquals("", text(c, R.id.et_e_ds_rd_result));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void palCountryDefaultSurvivesSaveAndClear() throws Exception {
        Host host = start();
        Calculator c = (Calculator) host.top();
        assertEquals("0, -, -, P", text(c, R.id.TV_960H));
        c = back(host, c);
        assertEquals("0, -, -, P", text(c, R.id.TV_960H));
        edit(host, c, 4, "2", 5, "25", false);
        // Clear must bring the row back to the PAL default "0, -, -, P", not to an NTSC one, both
        // now and after the calculator saves and reopens.
        c.findViewById(R.id.clear_Btn).performClick();
        assertEquals("0, -, -, P", text(c, R.id.TV_FULL_D1));
        c = back(host, c);
        assertEquals("0, -, -, P", text(c, R.id.TV_FULL_D1));
        assertEquals("PAL", ((Spinner) openRow(host, c, 4).findViewById(R.id.v_sys_spinner)).getSelectedItem());
    }
}
