package jalronia.tw.com.deeplet;

import static org.junit.Assert.*;

import android.app.Activity;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.dvr.DvrStandIn;

/** The event log and playing an event; the multi-device variants of search by time and by event. */
@RunWith(RobolectricTestRunner.class)
public class SearchByEventTest extends DvrTestBase {
    @org.junit.After
    public void leaveThenCamera() {
        if (host != null && host.top() instanceof DeviceView) back(host.top());	// the RTSP device let go before its server stops
        stubs.camera.CameraStandIn.stop();
    }

    @Test
    public void searchByEventPagesAndPlaysAnEvent() throws Exception {
        // 25 events fill pages of 11 rows as 11, 11 and 3.
        start("dvr.events", "25");
        addDevice("D1", "11", "4");
        DeviceView dv = open(1);
        // Waits for the four channels, mask 0xF, before searching.
        streams(dv, 0xF, range(0, 4));
        List<int[]> ev = DvrStandIn.eventLog();
        dv.findViewById(R.id.SearchByEvent_Btn).performClick();
        Activity s = host.await(SearchByEvent.class, 5000);
        rows(s, "p.1", ev, 0, 11);
        s.findViewById(R.id.sysLog_Btn).performClick();	// the system log: newest first, rows not to be chosen
        // The system log counts as loaded once row 2 shows the power-on type.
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
        // Page 3 holds the last 3 events, indexes 22 to 24, in rows 1 to 3.
        rows(s, "p.3", ev, 22, 3);
        // Row 4 has no event on this page, so it can't be chosen.
        assertFalse(s.findViewById(id("Event%02d_Time", 4)).isEnabled());
        s.findViewById(id("Event%02d_Date", 2)).performClick();	// event 24: camera 4, 5 s of pre-alarm
        host.await(DeviceView.class, 5000);
        until("event playback", 15000, () -> DvrStandIn.playbackLog().contains("PLAY"));
        // Playback opens 5 s before the event's time; row 2 of page 3 is index 23.
        String at = fmt(ev.get(23)[0] - 5);
        // chs 0x8 is the bit of camera 4.
        assertEquals("OPEN event chs=0x8 at=" + at, DvrStandIn.playbackLog().get(0));
        // Only the tile at index 3 is shown while the event plays.
        assertEquals(List.of(3), shown(dv));
        // Waits until the label's time text reaches the playback start or later, compared as
        // strings.
        until("the event's time in the label", 15000, () -> text(dv, R.id.labelTimer).compareTo(at) >= 0);
    }

    @Test
    public void multiDeviceByTimeAndByEvent() throws Exception {
        start();
        addDevice("D1", "11", "4");
        addDevice("D2", "11", "4");
        DeviceView dv = open(0);	// the Custom/Multiple group: D1's channels, then D2's channel 3 in tile 2
        streams(dv, 0xF, range(0, 4));
        // Puts D2's third channel (index 2, list id ch_03) in tile 1, the second tile.
        put(dv, 1, "D2", 2);
        // The second login is D2's.
        until("D2's channel 3 in tile 2", 15000, () -> text(dv, title(1)).equals("CAM3") && DvrStandIn.loginCount() == 2);
        until("D2's connect done", 10000, () -> dv.findViewById(R.id.progressLinearLayout).getVisibility() == android.view.View.GONE);
        Calendar c = Calendar.getInstance();
        // Playback is searched from 20 minutes back.
        c.add(Calendar.MINUTE, -20);
        String at = searchByTime(dv, c, false);
        until("both devices playing", 20000, () -> DvrStandIn.playbackLog().stream().filter("PLAY"::equals).count() >= 2);
        host.run(1000);
        List<String> log = DvrStandIn.playbackLog();
        // Each device opens only the channels it shows. D1 has mask 0xd, channels 1, 3 and 4,
        // since tile 1 now holds D2; D2 has mask 0x4, its channel 3. D1 opens and plays before D2.
        assertEquals(List.of("OPEN time chs=0xd at=" + at, "PLAY", "OPEN time chs=0x4 at=" + at, "PLAY"), log);
        until("the time label at the recording", 15000, () -> text(dv, R.id.labelTimer).startsWith(at.substring(0, 16)));
        pbCtrl(dv).findViewById(R.id.playback_PlayAndPause).performClick();	// each device is paused
        until("both paused", 10000, () -> DvrStandIn.playbackLog().stream().filter("PAUSE"::equals).count() == 2);
        pbCtrl(dv).findViewById(R.id.playback_Stop_Btn).performClick();
        // Stop closes both playbacks and returns D1 to live on channels 1, 3 and 4.
        until("both back to live", 20000, () -> DvrStandIn.playbackLog().stream().filter("CLOSE"::equals).count() == 2 && DvrStandIn.liveChannels() == 0xD);
        touch(dv.findViewById(tile(1)), 50);	// D2 in focus: its event log, and its event played alone
        dv.findViewById(R.id.SearchByEvent_Btn).performClick();
        Activity s = host.await(SearchByEvent.class, 5000);
        // The list shown is D2's, the device in focus.
        rows(s, "p.1", DvrStandIn.eventLog(), 0, 11);
        // n marks where this event's entries start in the playback log.
        int n = DvrStandIn.playbackLog().size();
        s.findViewById(id("Event%02d_Type", 2)).performClick();
        host.await(DeviceView.class, 5000);
        until("the event played", 15000, () -> DvrStandIn.playbackLog().size() >= n + 2);
        // Row 2 is index 1, an event on channel 2 (mask 0x2), opened 5 s before its time.
        assertEquals(List.of("OPEN event chs=0x2 at=" + fmt(DvrStandIn.eventLog().get(1)[0] - 5), "PLAY"), DvrStandIn.playbackLog().subList(n, n + 2));
        assertEquals("D2", ((android.widget.Spinner) dv.findViewById(R.id.DEVICES_spinner)).getSelectedItem().toString());
        // Only D2's tile, index 1, is shown.
        assertEquals(List.of(1), shown(dv));
    }

    /** In a multi-device view: the tile at pos chosen, then the device from the dialog and the channel from the list. */
    void put(DeviceView dv, int pos, String dev, int ch) {
        // Touching the tile makes it the target for the channel chosen next.
        touch(dv.findViewById(tile(pos)), 50);
        dv.findViewById(R.id.BTN_choice_CH).performClick();
        host.run(200);
        // The dialog opened by the channel button lists the devices by name.
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = java.util.Arrays.asList(org.robolectric.Shadows.shadowOf(d).getItems());
        org.robolectric.Shadows.shadowOf(d).clickOnItem(items.indexOf(dev));
        host.run(200);
        // Channel ids are one-based, so ch 2 clicks ch_03.
        dv.findViewById(id("ch_%02d", ch + 1)).performClick();
        host.run(300);
    }

    @Test
    public void rtspDvrPlaysAnEventThenRtspLiveAgain() throws Exception {
        start("dvr.rtsp", "true");
        stubs.camera.CameraStandIn.start(java.util.Map.of("camera.onvifPort", "0", "camera.rtspPort", "0", "camera.channels", "4", "camera.user", "aa", "camera.password", "11", "camera.quiet", "true"));
        host.top().findViewById(R.id.add_Btn).performClick();	// a DVR whose live video comes over RTSP
        Activity ed = host.await(EditDeviceActivity.class, 5000);
        host.run(300);
        android.widget.CheckBox rtsp = ed.findViewById(R.id.rtsp_uiswitch);
        if (!rtsp.isChecked()) rtsp.performClick();
        type(ed, R.id.deviceName_textField, "R1");
        type(ed, R.id.address_textField, "127.0.0.1");
        type(ed, R.id.controlPort_textField, "" + DvrStandIn.ctrlPort());
        type(ed, R.id.dataPort_textField, "" + DvrStandIn.dataPort());
        type(ed, R.id.rtspPort_textField, "" + stubs.camera.CameraStandIn.rtspPort());
        type(ed, R.id.userName_textField, "aa");
        type(ed, R.id.password_textField, "11");
        type(ed, R.id.numberofCameras_textField, "4");
        ed.findViewById(R.id.ok_Btn).performClick();
        host.await(DeviceActivity.class, 5000);
        DeviceView dv = open(1);
        // One playing RTSP session means live video runs over RTSP.
        until("RTSP live", 40000, () -> stubs.camera.CameraStandIn.playingSessions() == 1);
        dv.findViewById(R.id.SearchByEvent_Btn).performClick();
        Activity s = host.await(SearchByEvent.class, 5000);
        rows(s, "p.1", DvrStandIn.eventLog(), 0, 11);
        s.findViewById(id("Event%02d_Time", 3)).performClick();	// event 3: camera 3, over the DVR's data port
        host.await(DeviceView.class, 5000);
        until("the event played", 30000, () -> DvrStandIn.playbackLog().contains("PLAY") && DvrStandIn.framesSent() > 10);
        // Playback went only over the DVR's data port: the log holds just OPEN and PLAY, for
        // camera 3's event at index 2, opened 5 s early.
        assertEquals(List.of("OPEN event chs=0x4 at=" + fmt(DvrStandIn.eventLog().get(2)[0] - 5), "PLAY"), DvrStandIn.playbackLog());
        // The RTSP session was ended for playback.
        assertEquals(0, stubs.camera.CameraStandIn.playingSessions());
        pbCtrl(dv).findViewById(R.id.playback_Stop_Btn).performClick();	// stop: the shown channel live over RTSP again
        until("RTSP live again", 20000, () -> stubs.camera.CameraStandIn.playingSessions() == 1);
        // Stop appends STOP then CLOSE after OPEN and PLAY.
        assertEquals(List.of("STOP", "CLOSE"), DvrStandIn.playbackLog().subList(2, 4));
        // The new RTSP session asks for camera 3 alone.
        assertTrue(stubs.camera.CameraStandIn.lastQuery(), stubs.camera.CameraStandIn.lastQuery().matches("profile=h264&camera=3&resolution=\\d+x\\d+&switchable=1"));
    }
}
