/*
 * Starts the DVR server with per-test options, adds devices and opens the live view, then covers
 * several cases. These are a multi-device group, a CMS server's child DVRs, the layout on rotation
 * and in full video, a dropped connection and the Back button, and the 25- and 36-way splits on a
 * tablet-sized screen. Each check polls DvrStandIn's live-channel masks and the tiles' titles.
 * Some checks also read the app's database or layout parameters directly. phone() runs before
 * every test, so isTablet is true only when the app sets it.
 */
package jalronia.tw.com.deeplet;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.dvr.DvrStandIn;

/** A multi-device group, a CMS server's children, full video and rotation, the DVR dropping and coming back, Back; the tablet's splits. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewMoreTest extends DvrTestBase {
    @Before
    public void phone() {
        ActivityCommonAction.isTablet = false;	// as in a new process; the app only ever sets it
    }

    @Test
    public void multiDeviceGroup() throws Exception {
        start("dvr.channels", "16");
        addDevice("D1", "11", "16");
        addDevice("D2", "11", "16");
        // Tiles 0 to 3 start with D1's channels 0 to 3.
        DeviceView dv = open(0);	// "Custom/Multiple": at first every position shows D1, channel = position
        streams(dv, 0xF, range(0, 4));
        assign(dv, 2, "D2", 5);
        // 0x2B has bits 0, 1, 3 and 5 set: D1's channels 0, 1 and 3 stay live, and bit 5 is D2's
        // channel 5, shown in tile 3 as CAM6.
        until("D2's channel 6 in tile 3", 15000, () -> DvrStandIn.liveChannels() == 0x2B && text(dv, title(2)).equals("CAM6"));
        // There is one login for each of the two devices.
        assertEquals(2, DvrStandIn.loginCount());
        // The group's rows store position 2 as D2's channel 5, while position 3 is still D1's
        // channel 3.
        assertEquals("D2:5", group(dv, 2));
        assertEquals("D1:3", group(dv, 3));
        split(dv, "split_9_1");	// the group keeps D2 in position 3: D1 is not asked for its channel 3 there
        // 0x1FB is every bit from 0 to 8 except bit 2.
        streams(dv, 0x1FB, range(0, 9));
        assertTrue("the picker usable again", dv.findViewById(R.id.DEVICES_spinner).isEnabled());
        assertEquals("CAM6", text(dv, title(2)));
    }

    @Test
    public void cmsServerChildren() throws Exception {
        start("dvr.cmsChildren", "DVR1,DVR2");
        // The cms flag is set before addDevice, so the device is entered as a CMS server.
        cms = true;
        addDevice("CMS", "11", "4", 1);
        DeviceView dv = open(1);
        // liveChannels takes a child's name and gives that child's mask; 0xF means all four
        // channels.
        until("the first child's video", 30000, () -> DvrStandIn.liveChannels("DVR1") == 0xF && text(dv, title(0)).equals("CAM1"));
        android.widget.Spinner picker = dv.findViewById(R.id.DEVICES_spinner);
        List<String> items = new java.util.ArrayList<>();
        for (int i = 0; i < picker.getCount(); i++) items.add(picker.getItemAtPosition(i).toString());
        // The first entry is the group entry; each child is then listed as server.child.
        assertEquals(List.of("Custom/Multiple", "CMS.DVR1", "CMS.DVR2"), items);
        assertEquals("CMS.DVR1", picker.getSelectedItem().toString());
        pick(picker, "CMS.DVR2");
        // Switching children must release DVR1's channels, not just add DVR2's.
        until("the second child's video", 30000, () -> DvrStandIn.liveChannels("DVR2") == 0xF && DvrStandIn.liveChannels("DVR1") == 0);
        until("its titles, cleared by the switch", 10000, () -> text(dv, title(3)).equals("CAM4"));
        assertEquals(3, DvrStandIn.loginCount());	// the server's login and each child's
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void fullVideoRotationAndBars() throws Exception {
        start();
        addDevice("D1", "11", "4", 0);
        DeviceView dv = open(1);
        streams(dv, 1, List.of(0));
        View v = dv.findViewById(tile(0)), bar = dv.findViewById(R.id.bar);
        View full = dv.findViewById(R.id.fullVideo_Btn);
        // A 4:3 frame at full width is 360x270, and y = (800 - 270) / 2 = 265.
        assertEquals("4:3 across the portrait screen", "0,265 360x270", frameOf(v));
        // The full-video button is disabled in portrait.
        assertFalse(full.isEnabled());
        host.rotate("+land");
        // A 16:9 frame at full height is 640x360, and x = (800 - 640) / 2 = 80.
        assertEquals("16:9 in the middle of the landscape screen", "80,0 640x360", frameOf(v));
        assertEquals("bars hidden in landscape", View.INVISIBLE, bar.getVisibility());
        full.performClick();
        // Full video fills the whole 800x360 landscape screen.
        until("the full-screen picture", 3000, () -> frameOf(v).equals("0,0 800x360"));
        assertTrue(dv.getSharedPreferences(dv.getPackageName(), 0).getBoolean("KEY_isFullVideo", false));
        touchAt(v, android.view.MotionEvent.ACTION_DOWN, 400, 10);	// a touch on the top bar's place shows the bars
        touchAt(v, android.view.MotionEvent.ACTION_UP, 400, 10);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // runClocked moves the looper's clock along with real time, so the delayed hide can come
        // due; after 2 s the bars still show.
        host.runClocked(2000);
        assertEquals(View.VISIBLE, bar.getVisibility());
        host.runClocked(4000);	// they hide about 4 s after the last touch
        assertEquals(View.INVISIBLE, bar.getVisibility());
        host.rotate("+port");
        // Back in portrait, the 4:3 frame and the bars return even though KEY_isFullVideo stays
        // set.
        assertEquals("0,265 360x270", frameOf(v));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Rotation must not change what is asked for: still only channel 0 (mask 1).
        assertEquals(1, DvrStandIn.liveChannels());
    }

    @Test
    public void dropReconnectAndBack() throws Exception {
        start();
        addDevice("D1", "11", "4");
        DeviceView dv = open(1);
        streams(dv, 0xF, range(0, 4));
        // The ports are kept so the restarted server listens where the app reconnects.
        int ctrl = DvrStandIn.ctrlPort(), data = DvrStandIn.dataPort();
        DvrStandIn.stop();
        // The expected text has two spaces after the name and must match exactly.
        until("the disconnect notice", 60000, () -> "D1  is disconnected.".equals(shownDialog()));
        DvrStandIn.start(Map.of("dvr.ctrlPort", "" + ctrl, "dvr.dataPort", "" + data, "dvr.quiet", "true"));
        // The reconnection counts only once the notice is gone and all four channels are live
        // again.
        until("the reconnection", 60000, () -> shownDialog() == null && DvrStandIn.liveChannels() == 0xF);
        streams(dv, 0xF, range(0, 4));
        dv.findViewById(R.id.BTN_Back_Choice).performClick();
        host.await(DeviceActivity.class, 10000);
        // Leaving the live view must free all of the device's channels at the server.
        until("the device let go", 10000, () -> DvrStandIn.liveChannels() == 0);
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void tabletSplits25And36() throws Exception {
        start("dvr.channels", "36");
        addDevice("D1", "11", "36");
        // Only the app sets isTablet, here for an 800 dp wide screen, since phone() cleared it
        // before this test.
        assertTrue(ActivityCommonAction.isTablet);
        DeviceView dv = open(1);
        streams(dv, 0xF, range(0, 4));
        split(dv, "split_25_1");
        // 1L << 25 is a long shift, so (1L << 25) - 1 gives the 25 low bits; at 36 bits an int
        // shift would wrap.
        streams(dv, (1L << 25) - 1, range(0, 25));
        split(dv, "split_36_1");
        streams(dv, (1L << 36) - 1, range(0, 36));
        split(dv, "split_25_2");	// cameras 26-36, then empty tiles
        // 0x7FFL << 25 sets the 11 bits 25 to 35, which are cameras 26 to 36. shown() must then
        // list tiles 25 to 49, the second page of 25, with CAM36 in tile 35.
        until("cameras 26-36 in tiles 26-50", 15000, () -> DvrStandIn.liveChannels() == 0x7FFL << 25 && shown(dv).equals(range(25, 50)) && text(dv, title(35)).equals("CAM36"));
    }

    /** In a multi-device view: the tile at pos chosen, then the device from the dialog and the channel from the list. */
    void assign(DeviceView dv, int pos, String dev, int ch) {
        // The touch selects the tile that the channel button then assigns.
        touch(dv.findViewById(tile(pos)), 50);
        dv.findViewById(R.id.BTN_choice_CH).performClick();
        host.run(200);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = java.util.Arrays.asList(org.robolectric.Shadows.shadowOf(d).getItems());
        // The device is picked by its name's position in the dialog's items.
        org.robolectric.Shadows.shadowOf(d).clickOnItem(items.indexOf(dev));
        host.run(200);
        // The channel buttons are numbered from 1, so ch 5 uses the resource named ch_06.
        dv.findViewById(id("ch_%02d", ch + 1)).performClick();
        host.run(300);
    }

    static String group(Activity a, int pos) {
        DataBase db = new DataBase(a);
        // This reads the position's row in multiple-device group 0, which open(0) shows.
        MultipleDeviceGroupData g = db.getMultipleDeviceGroupDataByPos(0, pos);
        db.close();
        return g.m_dev_name + ":" + g.m_camera_id;
    }

    static String frameOf(View v) {
        android.widget.AbsoluteLayout.LayoutParams p = (android.widget.AbsoluteLayout.LayoutParams) v.getLayoutParams();
        // The result has the form "x,y widthxheight", for example "80,0 640x360"; it assumes the
        // tile sits in an AbsoluteLayout.
        return p.x + "," + p.y + " " + p.width + "x" + p.height;
    }
}
