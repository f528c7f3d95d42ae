package jalronia.tw.com.deeplet;

import static org.junit.Assert.*;

import android.widget.SeekBar;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.dvr.DvrStandIn;

/** Remote playback against the DVR stand-in, from DeviceView's tool bar. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends DvrTestBase {
    @org.junit.Before
    public void phone() {
        ActivityCommonAction.isTablet = false;	// as in a new process: the app only ever sets it
    }

    @Test
    public void searchByTimePlaysFromThatTime() throws Exception {
        // Live streams on channel mask 0xF (four bits, one per camera of the four-camera device)
        // are the starting state for the search below.
        start();
        addDevice("D1", "11", "4");
        DeviceView dv = open(1);
        streams(dv, 0xF, range(0, 4));
        dv.findViewById(R.id.SearchByTime_Btn).performClick();	// backing out of the search keeps the live view
        host.await(SearchByTime.class, 5000).findViewById(R.id.SearchByTime_back_Btn).performClick();
        host.await(DeviceView.class, 5000);
        host.run(1000);
        // Backing out of the search must send no playback command at all.
        assertEquals(List.of(), DvrStandIn.playbackLog());
        streams(dv, 0xF, range(0, 4));
        long f = DvrStandIn.framesSent();
        // More than 20 new frames shows live streaming never stopped.
        until("live frames still coming", 5000, () -> DvrStandIn.framesSent() > f + 20);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -10);
        // The true flag goes with the " sub" suffix expected in the OPEN entry; the calls passing
        // false expect no suffix.
        String at = searchByTime(dv, c, true);
        until("playback opened", 15000, () -> DvrStandIn.playbackLog().contains("PLAY"));
        // Exactly two entries: OPEN for all four channels at the searched time, then PLAY.
        assertEquals(List.of("OPEN time chs=0xf at=" + at + " sub", "PLAY"), DvrStandIn.playbackLog());
        assertEquals(0, DvrStandIn.liveChannels());
        until("the time label at the recording", 15000, () -> text(dv, R.id.labelTimer).startsWith(at.substring(0, 16)));
        // Both sides drop the leading zero after each '/', so a zero-padded field such as "/05"
        // and "/5" compare equal.
        assertEquals(at.replace('-', '/').replace("/0", "/"), text(pbCtrl(dv), R.id.playbackStartTimeLabel).replace("/0", "/"));
        pbCtrl(dv).findViewById(R.id.playback_gotoSlider_Btn).performClick();	// the slider bar: it follows the frames' time
        long t0 = label(dv);
        until("the label moving on", 10000, () -> label(dv) >= t0 + 2);
        SeekBar bar = slider(dv);
        int p0 = bar.getProgress();
        until("the slider moving on", 10000, () -> bar.getProgress() > p0);
        long secs = label(dv) - fmtParse(at);
        // Progress runs 0-4096 over the span from the searched time to now; with that time 600 s
        // back and the label 30 s past it, the expected value is 4096*30/600 = 204 by integer
        // division, within 40.
        assertEquals(4096 * secs / (System.currentTimeMillis() / 1000 - fmtParse(at)), bar.getProgress(), 40);
        // The colours() count on tile 0's bitmap must reach six.
        assertTrue("decoded playback frames in the tiles", colours(((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) dv.findViewById(tile(0))).getDrawable()).getBitmap()) >= 6);
    }

    @Test
    public void playbackControls() throws Exception {
        start();
        addDevice("D1", "11", "4");
        DeviceView dv = open(1);
        streams(dv, 0xF, range(0, 4));
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -30);
        String at = searchByTime(dv, c, false);
        android.view.View bar = pbCtrl(dv);
        until("playing", 15000, () -> DvrStandIn.playbackLog().contains("PLAY") && text(dv, R.id.labelTimer).startsWith(at.substring(0, 16)));
        // While paused the label may drift by at most a second over 1.5 s.
        press(bar, R.id.playback_PlayAndPause, "PAUSE");
        long t = label(dv);
        host.run(1500);
        assertEquals("paused", t, label(dv), 1);
        press(bar, R.id.playback_PlayAndPause, "PLAY");
        long t1 = label(dv);
        until("playing again", 5000, () -> label(dv) >= t1 + 2);
        bar.findViewById(R.id.playback_Forward).performClick();
        choose("x8", "FF x8");
        long t2 = label(dv);
        // At x8, at least 12 s of recording must pass within 5 s.
        until("fast forward", 5000, () -> label(dv) >= t2 + 12);
        bar.findViewById(R.id.playback_Rewind).performClick();
        choose("x4", "FB x4");
        long t3 = label(dv);
        until("fast back", 5000, () -> label(dv) <= t3 - 6);
        press(bar, R.id.playback_ForwardToEnd, "FRAME+");	// a single frame, then still
        long t4 = label(dv);
        host.run(1500);
        assertEquals("one frame", t4, label(dv), 1);
        // press waits for PLAY as the newest entry, so the GO_BACK command is the entry at index
        // n.
        int n = DvrStandIn.playbackLog().size();
        press(bar, R.id.playback_GoBack_Btn, "PLAY");	// go back (by an amount the frame times give), and play on from there
        assertTrue(DvrStandIn.playbackLog().get(n), DvrStandIn.playbackLog().get(n).matches("GO_BACK [1-9]\\d*s"));
        until("back", 5000, () -> label(dv) < t4);
        until("playing on from there", 5000, () -> label(dv) >= t4 - 3);
        bar.findViewById(R.id.playback_gotoSlider_Btn).performClick();	// seek: drag the slider to a quarter
        SeekBar sl = slider(dv);
        host.run(300);
        int before = DvrStandIn.playbackLog().size();
        // The labels show '/' and fmtParse takes '-', so the text is converted back before
        // parsing.
        long from = fmtParse(text(bar, R.id.playbackStartTimeLabel).replace('/', '-')), to = fmtParse(text(bar, R.id.playbackEndTimeLabel).replace('/', '-'));
        drag(sl, sl.getWidth() / 2f, sl.getWidth() / 4f);
        long want = from + (to - from) * sl.getProgress() / 4096;	// where the finger left it: frames still on their way may move it back
        host.run(300);
        // The seek must add two entries, read below as OPEN then PLAY.
        until("the seek", 10000, () -> DvrStandIn.playbackLog().size() >= before + 2);
        String open = DvrStandIn.playbackLog().get(before);
        assertTrue(open, open.startsWith("OPEN time chs=0xf at="));
        // The OPEN time must be within a second of want; e.g. a 3600 s span with progress 1024
        // gives from + 900 s.
        assertEquals(want, fmtParse(open.substring(open.indexOf("at=") + 3)), 1);
        assertEquals("PLAY", DvrStandIn.playbackLog().get(before + 1));
        until("playing from there", 10000, () -> Math.abs(label(dv) - want) <= 3);
        bar.findViewById(R.id.playback_Stop_Btn).performClick();	// stop: back to live
        streams(dv, 0xF, range(0, 4));
        List<String> log = DvrStandIn.playbackLog();
        // Stopping must end the log with STOP then CLOSE, and hide the playback window.
        assertEquals(List.of("STOP", "CLOSE"), log.subList(log.size() - 2, log.size()));
        assertFalse(pbWindow(dv).isShowing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw600dp")
    public void tabletPageAboveChannel64AsksForItsChannelsOnly() throws Exception {
        // The device is added through the tablet's editor here, not addDevice, so that it gets 64
        // cameras.
        start("dvr.channels", "64");
        android.app.Activity ed = host.top();	// the tablet's editor, beside the list
        host.run(500);
        ((android.widget.CheckBox) ed.findViewById(R.id.rtsp_uiswitch)).setChecked(false);
        type(ed, R.id.deviceName_textField, "T1");
        type(ed, R.id.address_textField, "127.0.0.1");
        type(ed, R.id.controlPort_textField, "" + DvrStandIn.ctrlPort());
        type(ed, R.id.dataPort_textField, "" + DvrStandIn.dataPort());
        type(ed, R.id.userName_textField, "aa");
        type(ed, R.id.password_textField, "11");
        type(ed, R.id.numberofCameras_textField, "64");
        ed.findViewById(R.id.ok_Btn).performClick();
        host.run(500);
        DeviceView dv = open(1);
        streams(dv, 0xF, range(0, 4));
        split(dv, "split_25_3");	// views 50-74: channels 51-64, then views without a channel
        // 0xfffc has bits 2-15 set; shifted by 48 they become bits 50-63, fourteen bits for
        // channels 51-64 when bit 0 is channel 1.
        until("channels 51-64 live", 15000, () -> DvrStandIn.liveChannels() == 0xfffcL << 48);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -5);
        String at = searchByTime(dv, c, false);
        until("playing", 15000, () -> DvrStandIn.playbackLog().contains("PLAY"));
        // The log is read from index 0, so the OPEN must carry only the page's channels, not all
        // 64.
        assertEquals("OPEN time chs=0xfffc000000000000 at=" + at, DvrStandIn.playbackLog().get(0));
        pbCtrl(dv).findViewById(R.id.playback_gotoSlider_Btn).performClick();	// the slider's seek asks for the same
        host.run(300);
        SeekBar sl = slider(dv);
        touch(sl, sl.getWidth() / 2f, sl.getWidth() / 3f);
        // Entries 0 and 1 are the first OPEN and PLAY, so the seek's OPEN is at index 2.
        until("the seek", 10000, () -> DvrStandIn.playbackLog().size() >= 4);
        assertTrue(DvrStandIn.playbackLog().get(2), DvrStandIn.playbackLog().get(2).startsWith("OPEN time chs=0xfffc000000000000 at="));
    }

    /** Taps a playback button and waits for the stand-in to log the command as the newest. */
    void press(android.view.View bar, int id, String logged) {
        // The size is noted first so an older entry with the same text cannot end the wait.
        int n = DvrStandIn.playbackLog().size();
        bar.findViewById(id).performClick();
        until(logged, 5000, () -> DvrStandIn.playbackLog().size() > n && DvrStandIn.playbackLog().get(DvrStandIn.playbackLog().size() - 1).equals(logged));
        // A further 300 ms lets the UI take in the command before the caller reads the label.
        host.run(300);
    }

    /** Chooses an item of the speed menu that the forward/back buttons show. */
    void choose(String item, String logged) {
        android.widget.PopupMenu m = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        android.view.MenuItem it = null;
        // The last item whose title matches wins; if none matches, it stays null and the next line
        // throws.
        for (int i = 0; i < m.getMenu().size(); i++) if (m.getMenu().getItem(i).getTitle().toString().equals(item)) it = m.getMenu().getItem(i);
        int n = DvrStandIn.playbackLog().size();
        m.getMenu().performIdentifierAction(it.getItemId(), 0);
        until(logged, 5000, () -> DvrStandIn.playbackLog().size() > n && DvrStandIn.playbackLog().get(DvrStandIn.playbackLog().size() - 1).equals(logged));
        host.run(300);
    }
}
