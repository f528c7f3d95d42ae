/*
 * Drives the app under Robolectric against DvrStandIn: each test starts it with DVR settings, adds
 * a device, opens its live view and then the Alarm I/O screen, and checks both what the screen
 * shows and what DvrStandIn has recorded. The helpers turn screen state into short strings, which
 * the tests poll with until until they match. One test pages through inputs and relays and
 * switches them, one follows push registration through toggle, delete and address change, and one
 * checks a refused registration.
 */
package jalronia.tw.com.deeplet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.dvr.DvrStandIn;

/** The Alarm I/O screen and push registration against the DVR stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlarmIOTest extends DvrTestBase {
    /**
     * The sixteen input squares of one page in order, so IN[3] is the fourth input of the page
     * shown.
     */
    static final int[] IN = {R.id.ImageView01, R.id.ImageView02, R.id.ImageView03, R.id.ImageView04, R.id.ImageView05, R.id.ImageView06,
            R.id.ImageView07, R.id.ImageView08, R.id.ImageView09, R.id.ImageView10, R.id.ImageView11, R.id.ImageView12, R.id.ImageView13,
            R.id.ImageView14, R.id.ImageView15, R.id.ImageView16};
    static final int[] OUT = {R.id.ToggleButton01, R.id.ToggleButton02, R.id.ToggleButton03, R.id.ToggleButton04, R.id.ToggleButton05,
            R.id.ToggleButton06, R.id.ToggleButton07, R.id.ToggleButton08};

    /** Opens the device's view from the list and waits for its live picture. */
    DeviceView live(int row) {
        DeviceView dv = open(row);
        // Waits until DvrStandIn reports a nonzero live channel mask.
        until("live view", 15000, () -> DvrStandIn.liveChannels() != 0);
        return dv;
    }

    /** Opens Alarm I/O from the device view's advanced bar. */
    AlarmIO alarmIO(DeviceView dv) {
        dv.findViewById(R.id.rightarrow_to_adv_Btn).performClick();
        // Lets 200 ms pass before the Alarm I/O button is clicked.
        host.run(200);
        dv.findViewById(R.id.alarmIO_Btn).performClick();
        return host.await(AlarmIO.class, 5000);
    }

    /** The input squares' colours as letters: G idle, R alarm, - not installed. */
    static String squares(AlarmIO a) {
        StringBuilder s = new StringBuilder();
        for (int id : IN) {
            int c = colour(a, id);
            // Any other colour shows as '?', so an unexpected colour makes the string comparisons
            // fail.
            s.append(c == Color.GREEN ? 'G' : c == Color.RED ? 'R' : c == Color.GRAY ? '-' : '?');
        }
        return s.toString();
    }

    static int colour(AlarmIO a, int id) {
        // The background must be a ColorDrawable; anything else fails the test with a
        // ClassCastException.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    static String relays(AlarmIO a) {
        StringBuilder s = new StringBuilder();
        // One character per relay of the page, '1' when checked.
        for (int id : OUT) s.append(((ToggleButton) a.findViewById(id)).isChecked() ? '1' : '0');
        return s.toString();
    }

    /** The input squares show the DVR's inputs and switch them on and off; the relays show and set its outputs. */
    @Test
    public void alarmInputsAndRelays() throws Exception {
        start("dvr.alarmIns", "40", "dvr.alarmOuts", "16", "dvr.alarmExs", "2");
        // Bits 1, 15 and 33 put inputs 2, 16 and 34 into alarm, which gives R at positions 2 and
        // 16 of the first page and at position 2 of the 33-48 page.
        DvrStandIn.setAlarmInputs(1L << 1 | 1L << 15 | 1L << 33);
        // Bits 2 and 9 are outputs 3 and 10: "00100000" on the first page, "01000000" on the 9-16
        // page.
        DvrStandIn.setAlarmOutputs(1L << 2 | 1L << 9);
        addDevice("D1", "11", "4");
        DeviceView dv = live(1);
        until("device status", 5000, () -> MapCtrl.GetAlarmExIsSupport("D1"));
        AlarmIO a = alarmIO(dv);
        until("inputs 1-16", 5000, () -> squares(a).equals("GRGGGGGGGGGGGGGR") && relays(a).equals("00100000"));
        a.findViewById(R.id.AI_Plus).performClick();
        until("inputs 17-32", 5000, () -> text(a, R.id.AI_Index_tv).equals("17 - 32") && squares(a).equals("GGGGGGGGGGGGGGGG"));
        a.findViewById(R.id.AI_Minus).performClick();
        a.findViewById(IN[3]).performClick();
        // All 40 input bits switched on except bit 3 (value 8), the fourth input; a switched-off
        // input shows as '-'.
        until("input 4 off", 5000, () -> DvrStandIn.alarmInputSwitches() == (1L << 40) - 1 - 8 && squares(a).charAt(3) == '-');
        a.findViewById(IN[3]).performClick();
        until("input 4 on", 5000, () -> DvrStandIn.alarmInputSwitches() == (1L << 40) - 1 && squares(a).charAt(3) == 'G');
        // the Set/Panic icons show the extension alarms and switch no input
        assertEquals(View.VISIBLE, a.findViewById(R.id.alarmExLayout).getVisibility());
        until("Set/Panic idle", 5000, () -> colour(a, R.id.ImageViewSet) == Color.GREEN && colour(a, R.id.ImageViewPanic) == Color.GREEN);
        a.findViewById(R.id.ImageViewSet).performClick();
        // From page 1-16, three steps reach 49-64, all '-' because the DVR was started with 40
        // inputs.
        for (int i = 0; i < 3; i++) a.findViewById(R.id.AI_Plus).performClick();
        until("inputs 49-64", 5000, () -> text(a, R.id.AI_Index_tv).equals("49 - 64") && squares(a).equals("----------------"));
        a.findViewById(R.id.ImageViewPanic).performClick();
        a.findViewById(R.id.AI_Minus).performClick();
        // Inputs 33-40 exist and 41-48 do not; input 34 is still in alarm.
        until("inputs 33-48", 5000, () -> squares(a).equals("GRGGGGGG--------"));
        // Clicking Set and Panic left every input switch on.
        assertEquals((1L << 40) - 1, DvrStandIn.alarmInputSwitches());

        a.findViewById(R.id.AO_Plus).performClick();
        until("outputs 9-16", 5000, () -> text(a, R.id.AO_TV1).equals("9") && relays(a).equals("01000000"));
        // On the 9-16 page OUT[4] is output 13, bit 12; OUT[1] below is output 10, bit 9.
        a.findViewById(OUT[4]).performClick();
        until("output 13 on", 5000, () -> DvrStandIn.alarmOutputs() == (1L << 2 | 1L << 9 | 1L << 12));
        a.findViewById(OUT[1]).performClick();
        until("output 10 off", 5000, () -> DvrStandIn.alarmOutputs() == (1L << 2 | 1L << 12));
        // A change made on the DVR side must reach the screen: bit 15 is output 16, the last relay
        // of the page.
        DvrStandIn.setAlarmOutputs(1L << 15);
        until("outputs shown", 5000, () -> relays(a).equals("00000001"));
        leave(a);
    }

    /** The Alarm I/O toggle registers and unregisters the phone; deleting the device or changing its address unregisters it. */
    @Test
    public void pushRegistration() throws Exception {
        start();
        // Hands the app the push token "phone-1" before any registration is made.
        PushAlarmTest.fcm().onNewToken("phone-1");
        addDevice("D1", "11", "4");
        AlarmIO a = alarmIO(live(1));
        ToggleButton t = a.findViewById(R.id.notification_toggle);
        assertTrue(t.isShown() && t.isEnabled() && !t.isChecked());
        // The record DvrStandIn should hold: device name at address and control port, app name, id
        // and token.
        String reg = "D1@127.0.0.1:" + DvrStandIn.ctrlPort() + " " + a.getString(R.string.app_name) + " id=2 token=phone-1";
        t.performClick();
        until("registered", 5000, () -> registration().equals(reg) && t.isChecked());
        t.performClick();
        until("unregistered", 5000, () -> registration().isEmpty() && !t.isChecked());
        t.performClick();
        until("registered again", 5000, () -> registration().equals(reg));

        leave(a);
        host.top().findViewById(R.id.edit_Btn).performClick();
        host.run(300);
        // Marks row 1 for deletion and deletes it; deleting must unregister, which may take up to
        // 15 s.
        row(1).findViewById(R.id.DeleteState).performClick();
        row(1).findViewById(R.id.delete_Btn).performClick();
        until("unregistered on delete", 15000, () -> DvrStandIn.registrations().isEmpty());

        host.top().findViewById(R.id.edit_Btn).performClick();
        addDevice("D2", "11", "4");
        alarmIO(live(1)).findViewById(R.id.notification_toggle).performClick();
        until("D2 registered", 5000, () -> registration().startsWith("D2@"));
        leave((AlarmIO) host.top());
        row(1).findViewById(R.id.enterEditDevice_Btn).performClick();
        android.app.Activity ed = host.await(EditDeviceActivity.class, 5000);
        type(ed, R.id.address_textField, "localhost");
        ed.findViewById(R.id.ok_Btn).performClick();
        host.await(DeviceActivity.class, 5000);
        until("unregistered on address change", 15000, () -> DvrStandIn.registrations().isEmpty());
    }

    /** A DVR with no room for another phone refuses the registration: the screen says so and the toggle goes back off. */
    @Test
    public void registrationRefused() throws Exception {
        // With pushClients 0 the DVR has room for no phone.
        start("dvr.pushClients", "0");
        PushAlarmTest.fcm().onNewToken("phone-1");
        addDevice("D1", "11", "4");
        AlarmIO a = alarmIO(live(1));
        ToggleButton t = a.findViewById(R.id.notification_toggle);
        t.performClick();
        // Gives the refusal reply and its dialog 300 ms to arrive.
        host.run(300);
        assertEquals(a.getString(R.string.STR_REGISTRATION_CLIENTS_EXCEEDED_MSG),
                shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(t.isChecked());
        assertEquals(List.of(), DvrStandIn.registrations());
        leave(a);
    }

    static String registration() {
        List<DvrStandIn.Registration> r = DvrStandIn.registrations();
        // Only the first registration; "" when there is none.
        return r.isEmpty() ? "" : r.get(0).toString();
    }

    /** From Alarm I/O back through the device view to the list. */
    void leave(AlarmIO a) {
        a.findViewById(R.id.AlarmIO_back_Btn).performClick();
        back(host.await(DeviceView.class, 5000));
    }

    View row(int pos) {
        ListView lv = host.top().findViewById(android.R.id.list);
        host.run(200);
        // getChildAt counts only visible rows, so the list position is shifted by the first
        // visible one.
        return lv.getChildAt(pos - lv.getFirstVisiblePosition());
    }
}
