/*
 * Robolectric tests that open a device from the list and drive DeviceView against DvrStandIn,
 * checking both sides: the tiles' titles, bitmaps and image matrices on the app side, and the
 * DvrStandIn's channel bitmask, login counters and requested picture size on the other. Each test
 * calls start, then addDevice, then open, and only then waits on the view. Bitmasks carry bit i
 * for channel i+1, so 0xF is channels 1-4. The pinch and matrix helpers build a two-finger gesture
 * and read back the zoom of a single-view tile.
 */
package jalronia.tw.com.deeplet;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.dvr.DvrStandIn;

/** The live-view jobs against the DVR stand-in, from the device list. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest extends DvrTestBase {
    @Test
    public void connectAndView() throws Exception {
        start();
        // The password argument matters: 11 logs in here, while 99 in the next test gives the
        // login error.
        addDevice("D1", "11", "4");
        DeviceView dv = open(1);
        // Passes only when tiles 0-3 are titled CAM1-CAM4, the DvrStandIn streams exactly channels
        // 1-4 (mask 0xF) and has acknowledged at least one data packet.
        until("video in all four tiles", 20000, () -> {
            for (int i = 0; i < 4; i++) if (!text(dv, title(i)).equals("CAM" + (i + 1))) return false;
            return DvrStandIn.liveChannels() == 0xF && DvrStandIn.dataAcks() > 0;
        });
        // More run time before the bitmaps are read, so the tiles hold decoded frames and not only
        // their titles.
        host.run(1500);
        for (int i = 0; i < 4; i++) {
            // The casts expect each tile to be an ImageView with a BitmapDrawable; anything else
            // fails the test with a ClassCastException.
            Bitmap b = ((BitmapDrawable) ((android.widget.ImageView) dv.findViewById(tile(i))).getDrawable()).getBitmap();
            // At least six distinct colours, as the message says, separates the decoded pattern
            // from a blank or single-colour frame.
            assertTrue("tile " + i + " shows the decoded test pattern", colours(b) >= 6);
        }
        // All four channels are served by a single login.
        assertEquals(1, DvrStandIn.loginCount());
    }

    @Test
    public void wrongPasswordShowsLoginError() throws Exception {
        start();
        addDevice("D1", "99", "4");
        open(1);
        // The dialog comes asynchronously, so the test polls for up to 30 s until one is both
        // present and showing.
        until("the login error", 30000, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The expected message has two spaces after the device name.
        assertEquals("D1  login failed: wrong user name or password.", org.robolectric.Shadows.shadowOf(d).getMessage().toString());
        assertEquals(1, DvrStandIn.loginFailures());
        // Confirming the error leaves the view; DeviceActivity must come back within 15 s.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.await(DeviceActivity.class, 15000);
        open(1);
        // Comparing against d rules out the dialog already dismissed, so this waits for a fresh
        // error from the second attempt.
        until("the login error again", 30000, () -> ShadowAlertDialog.getLatestAlertDialog() != d && shownDialog() != null);
        host.leave();	// the user leaves the app with the error on screen: the view goes back to the list
        host.await(DeviceActivity.class, 15000);
        assertNull("the view's error dialog is not left over the list", shownDialog());
    }

    @Test
    public void splitsPagesAndSingleView() throws Exception {
        // The DvrStandIn is started with 16 cameras, and the device is added with 16 as well.
        start("dvr.channels", "16");
        addDevice("D1", "11", "16");
        DeviceView dv = open(1);
        streams(dv, 0xF, range(0, 4));
        split(dv, "split_9_1");
        // 0x1FF is nine bits, channels 1-9; 0xFFFF below is all 16.
        streams(dv, 0x1FF, range(0, 9));
        split(dv, "split_16_1");
        streams(dv, 0xFFFF, range(0, 16));
        split(dv, "split_4_2");
        // The second 4-split page holds channels 5-8: bits 4-7, mask 0xF0.
        streams(dv, 0xF0, range(4, 8));
        // The x positions fall from 300 to 100, so the finger moves left and page three follows:
        // channels 9-12, mask 0xF00.
        touch(dv.findViewById(tile(4)), 300, 200, 100);	// swipe left: the next page
        streams(dv, 0xF00, range(8, 12));
        touch(dv.findViewById(tile(9)), 50);	// a tap selects the tile, a second tap shows it alone
        touch(dv.findViewById(tile(9)), 50);
        // In single view only channel 10 streams: 1 << 9.
        streams(dv, 1 << 9, java.util.List.of(9));
        touch(dv.findViewById(tile(9)), 50);
        touch(dv.findViewById(tile(9)), 50);	// and back to the split it came from
        // Leaving single view restores page three, not page one.
        streams(dv, 0xF00, range(8, 12));
        split(dv, "split_1");
        streams(dv, 1, java.util.List.of(0));
        touch(dv.findViewById(tile(0)), 50, 150, 250);	// swipe right: the channel before, round to the last
        // Going back from channel 1 wraps to channel 16, mask 1 << 15.
        streams(dv, 1 << 15, java.util.List.of(15));
        touch(dv.findViewById(tile(15)), 300, 200, 100);	// swipe left: the next one
        // Going forward from channel 16 wraps to channel 1.
        streams(dv, 1, java.util.List.of(0));
    }

    @Test
    public void channelListAndDevicePicker() throws Exception {
        start("dvr.channels", "16");
        addDevice("D1", "11", "16");
        addDevice("D2", "11", "16", 2);
        DeviceView dv = open(1);
        streams(dv, 0xF, range(0, 4));
        dv.findViewById(R.id.BTN_choice_CH).performClick();
        host.run(200);
        assertEquals(View.VISIBLE, dv.findViewById(R.id.chView).getVisibility());
        // One button per camera is enabled; with 16 cameras, ch_16 is the last.
        assertTrue(dv.findViewById(R.id.ch_16).isEnabled());
        assertFalse("no 17th camera", dv.findViewById(R.id.ch_17).isEnabled());
        touch(dv.findViewById(tile(1)), 50);	// a tile chosen, then a channel for it
        dv.findViewById(R.id.ch_10).performClick();
        // Tile 1 now shows channel 10 in place of channel 2, so 0x20D sets bits 0, 2, 3 and 9,
        // which is the list given.
        streams(dv, 0x20D, java.util.List.of(0, 2, 3, 9));
        // Picking a channel hides the channel list again.
        assertEquals(View.INVISIBLE, dv.findViewById(R.id.chView).getVisibility());
        dv.findViewById(R.id.BTN_choice_CH).performClick();
        host.run(200);
        dv.findViewById(R.id.ch_13).performClick();	// no tile chosen: that channel alone
        streams(dv, 1 << 12, java.util.List.of(12));
        android.widget.Spinner picker = dv.findViewById(R.id.DEVICES_spinner);
        pick(picker, "D2");
        streams(dv, 0x1FF, range(0, 9));	// D1's channel 13 no longer streamed: D1 is let go
        assertEquals("D2", picker.getSelectedItem().toString());
        // Two logins, one per device opened.
        assertEquals(2, DvrStandIn.loginCount());
    }

    @Test
    public void secondSplitPageFollowsTheCameraCount() throws Exception {
        // 42 cameras, so neither split size divides the count evenly.
        start("dvr.channels", "42");
        addDevice("D1", "11", "42");
        DeviceView dv = open(1);
        streams(dv, 0xF, range(0, 4));
        dv.findViewById(R.id.split_Btn).performClick();
        dv.findViewById(R.id.split_switch_01).performClick();	// the second page of split buttons
        host.run(200);
        assertEquals(View.VISIBLE, dv.findViewById(R.id.splitViewP2).getVisibility());
        // A page is enabled while its first camera exists. The 4-split page 11 starts at camera 41
        // and is enabled; page 12 would start at 45 and is not.
        assertTrue("4-split page 11: cameras 41-42", dv.findViewById(R.id.split_4_11).isEnabled());
        assertFalse("4-split page 12: cameras 45-48", dv.findViewById(R.id.split_4_12).isEnabled());
        // The 9-split page 5 starts at camera 37, page 6 at 46.
        assertTrue("9-split page 5: cameras 37-42", dv.findViewById(R.id.split_9_5).isEnabled());
        assertFalse("9-split page 6: cameras 46-54", dv.findViewById(R.id.split_9_6).isEnabled());
        dv.findViewById(R.id.split_9_5).performClick();
        // 0x3FL << 36 sets bits 36-41, channels 37-42; the long literal keeps shifts past bit 31
        // intact. Nine tiles, 36-44, are shown, and the title of tile 41 is CAM42.
        until("cameras 37-42 in tiles 37-45", 15000, () -> DvrStandIn.liveChannels() == 0x3FL << 36 && shown(dv).equals(range(36, 45)) && text(dv, title(41)).equals("CAM42"));
    }

    @Test
    public void pinchZoomAndPanInSingleView() throws Exception {
        start();
        addDevice("D1", "11", "4", 0);
        DeviceView dv = open(1);
        // The device sits in single view on channel 1, mask 1.
        streams(dv, 1, java.util.List.of(0));
        View v = dv.findViewById(tile(0));
        // The tile's size before zooming, which is what the DvrStandIn must be asked for again
        // after zooming out.
        String normal = v.getWidth() + "x" + v.getHeight();
        pinch(v, 60, 260, -140, 460);	// the span must pass 170 dp before a scale begins
        // Zooming in switches the live request to full resolution.
        until("the full-resolution request", 5000, () -> DvrStandIn.liveSize().equals("1920x1080 record"));
        float[] m = matrix(v);
        // Value 0 of the image matrix is its x scale.
        assertTrue("zoomed in: " + m[0], m[0] > 1.5f);
        touch(v, 200, 150, 100);	// one finger pans the zoomed picture
        float[] n = matrix(v);
        assertEquals(m[0], n[0], 0.01f);
        // Value 2 is the x translation; a leftward drag lowers it by more than 20 pixels while the
        // scale stays put.
        assertTrue("panned: " + m[2] + " -> " + n[2], n[2] < m[2] - 20);
        // While zoomed, a one-finger drag pans the picture and is not taken as a swipe to the next
        // channel.
        assertEquals(1, DvrStandIn.liveChannels());	// still that channel, not the next one
        long t = android.os.SystemClock.uptimeMillis();	// a double tap zooms out and asks for the tile's size again
        // Four events 80 ms apart alternate down and up at (100, 100): two taps, which together
        // make a double tap.
        for (int i = 0; i < 4; i++) v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 80 * i, i % 2 == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_UP, 100, 100, 0));
        host.run(300);
        // The double tap brings the scale back to 1.
        assertEquals(1f, matrix(v)[0], 0.01f);
        until("the tile size " + normal + " again", 5000, () -> DvrStandIn.liveSize().equals(normal));
    }

    /** Two fingers on the view at y 100, from x a0/b0 moving apart to a1/b1 in steps, then lifted. */
    void pinch(View v, float a0, float b0, float a1, float b1) {
        // Every event shares one down time t; the event times then advance in steps.
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent.PointerProperties[] pp = new android.view.MotionEvent.PointerProperties[2];
        android.view.MotionEvent.PointerCoords[] pc = new android.view.MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            pp[i] = new android.view.MotionEvent.PointerProperties();
            // Pointer ids 0 and 1, both fingers, both at y 100.
            pp[i].id = i;
            pp[i].toolType = android.view.MotionEvent.TOOL_TYPE_FINGER;
            pc[i] = new android.view.MotionEvent.PointerCoords();
            pc[i].y = 100;
        }
        pc[0].x = a0;
        pc[1].x = b0;
        // With a count of 1, ACTION_DOWN carries only the first pointer.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        // The second finger's index, 1, is shifted into the action bits of ACTION_POINTER_DOWN.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_POINTER_DOWN | 1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int k = 1; k <= 5; k++) {
            // The fingers move in five equal steps. For pinchZoomAndPanInSingleView's 60→-140 and
            // 260→460, step 1 puts them at 20 and 300, a span of 280 against 200 at the start.
            pc[0].x = a0 + (a1 - a0) * k / 5;
            pc[1].x = b0 + (b1 - b0) * k / 5;
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 + 20 * k, android.view.MotionEvent.ACTION_MOVE, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The second finger lifts first, then ACTION_UP ends the gesture with the first.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 130, android.view.MotionEvent.ACTION_POINTER_UP | 1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 140, android.view.MotionEvent.ACTION_UP, 1, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        host.run(300);
    }

    /**
     * The nine values come back row-major; the cast fails for a view that is not an ImageView.
     */
    static float[] matrix(View v) {
        float[] m = new float[9];
        ((android.widget.ImageView) v).getImageMatrix().getValues(m);
        return m;
    }
}
