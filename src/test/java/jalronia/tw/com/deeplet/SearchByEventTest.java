package jalronia.tw.com.deeplet;

import static org.junit.Assert.*;

import android.app.Activity;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.dvr.DvrStandIn;

/** Issue 15: the event log and playing an event; the multi-device variants of search by time and by event. */
@RunWith(RobolectricTestRunner.class)
public class SearchByEventTest extends DvrTestBase {
    @Test
    public void searchByEventPagesAndPlaysAnEvent() throws Exception {
        start("dvr.events", "25");
        addDevice("D1", "11", "4");
        DeviceView dv = open(1);
        streams(dv, 0xF, range(0, 4));
        List<int[]> ev = DvrStandIn.eventLog();
        dv.findViewById(R.id.SearchByEvent_Btn).performClick();
        Activity s = host.await(SearchByEvent.class, 5000);
        rows(s, "p.1", ev, 0, 11);
        s.findViewById(R.id.sysLog_Btn).performClick();	// the system log: newest first, rows not to be chosen
        until("the system log", 10000, () -> text(s, id("Event%02d_Type", 2)).equals(s.getString(R.string.TYPE_POWER_ON)));
        assertFalse(s.findViewById(id("Event%02d_Type", 2)).isEnabled());
        assertEquals("", text(s, id("Event%02d_Type", 3)));
        s.findViewById(R.id.sysLog_Btn).performClick();
        rows(s, "p.1", ev, 0, 11);
        s.findViewById(R.id.SearchByEvent_down_Btn).performClick();
        rows(s, "p.2", ev, 11, 11);
        gotoPage(s, "");	// an empty entry is page 0: nothing changes
        rows(s, "p.2", ev, 11, 11);
        gotoPage(s, "9");	// past the end: stops at the last page
        rows(s, "p.3", ev, 22, 3);
        assertFalse(s.findViewById(id("Event%02d_Time", 4)).isEnabled());
        s.findViewById(id("Event%02d_Date", 2)).performClick();	// event 24: camera 4, 5 s of pre-alarm
        host.await(DeviceView.class, 5000);
        until("event playback", 15000, () -> DvrStandIn.playbackLog().contains("PLAY"));
        String at = fmt(ev.get(23)[0] - 5);
        assertEquals("OPEN event chs=0x8 at=" + at, DvrStandIn.playbackLog().get(0));
        assertEquals(List.of(3), shown(dv));
        until("the event's time in the label", 15000, () -> text(dv, R.id.labelTimer).compareTo(at) >= 0);
    }

    @Test
    public void multiDeviceSearchByTime() throws Exception {
        start();
        addDevice("D1", "11", "4");
        addDevice("D2", "11", "4");
        DeviceView dv = open(0);	// the Custom/Multiple group: D1's channels, then D2's channel 3 in tile 2
        streams(dv, 0xF, range(0, 4));
        put(dv, 1, "D2", 2);
        until("D2's channel 3 in tile 2", 15000, () -> text(dv, title(1)).equals("CAM3") && DvrStandIn.loginCount() == 2);
        until("D2's connect done", 10000, () -> dv.findViewById(R.id.progressLinearLayout).getVisibility() == android.view.View.GONE);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -20);
        String at = searchByTime(dv, c, false);
        until("both devices playing", 20000, () -> DvrStandIn.playbackLog().stream().filter("PLAY"::equals).count() >= 2);
        host.run(2000);
        List<String> log = DvrStandIn.playbackLog();
        System.out.println("LOG " + log);
        assertEquals(List.of("OPEN time chs=0xd at=" + at, "PLAY", "OPEN time chs=0x4 at=" + at, "PLAY"), log);
        until("the time label at the recording", 15000, () -> text(dv, R.id.labelTimer).startsWith(at.substring(0, 16)));
        pbCtrl(dv).findViewById(R.id.playback_PlayAndPause).performClick();	// each device is paused
        until("both paused", 10000, () -> DvrStandIn.playbackLog().stream().filter("PAUSE"::equals).count() == 2);
        pbCtrl(dv).findViewById(R.id.playback_Stop_Btn).performClick();
        until("both back to live", 20000, () -> DvrStandIn.playbackLog().stream().filter("CLOSE"::equals).count() == 2 && DvrStandIn.liveChannels() == 0xD);
        touch(dv.findViewById(tile(1)), 50);	// D2 in focus: its event log, and its event played alone
        dv.findViewById(R.id.SearchByEvent_Btn).performClick();
        Activity s = host.await(SearchByEvent.class, 5000);
        rows(s, "p.1", DvrStandIn.eventLog(), 0, 11);
        int n = DvrStandIn.playbackLog().size();
        s.findViewById(id("Event%02d_Type", 2)).performClick();
        host.await(DeviceView.class, 5000);
        until("the event played", 15000, () -> DvrStandIn.playbackLog().size() >= n + 2);
        System.out.println("LOG " + DvrStandIn.playbackLog());
        assertEquals(List.of("OPEN event chs=0x2 at=" + fmt(DvrStandIn.eventLog().get(1)[0] - 5), "PLAY"), DvrStandIn.playbackLog().subList(n, n + 2));
        assertEquals("D2", ((android.widget.Spinner) dv.findViewById(R.id.DEVICES_spinner)).getSelectedItem().toString());
        assertEquals(List.of(1), shown(dv));
    }

    /** In a multi-device view: the tile at pos chosen, then the device from the dialog and the channel from the list. */
    void put(DeviceView dv, int pos, String dev, int ch) {
        touch(dv.findViewById(tile(pos)), 50);
        dv.findViewById(R.id.BTN_choice_CH).performClick();
        host.run(200);
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = java.util.Arrays.asList(org.robolectric.Shadows.shadowOf(d).getItems());
        org.robolectric.Shadows.shadowOf(d).clickOnItem(items.indexOf(dev));
        host.run(200);
        dv.findViewById(id("ch_%02d", ch + 1)).performClick();
        host.run(300);
    }
}
