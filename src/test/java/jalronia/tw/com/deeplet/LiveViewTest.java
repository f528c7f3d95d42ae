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

/** Issue 13: the live-view jobs against the DVR stand-in, from the device list. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest extends DvrTestBase {
    @Test
    public void connectAndView() throws Exception {
        start();
        addDevice("D1", "11", "4");
        DeviceView dv = open(1);
        until("video in all four tiles", 20000, () -> {
            for (int i = 0; i < 4; i++) if (!text(dv, title(i)).equals("CAM" + (i + 1))) return false;
            return DvrStandIn.liveChannels() == 0xF && DvrStandIn.dataAcks() > 0;
        });
        host.run(1500);
        for (int i = 0; i < 4; i++) {
            Bitmap b = ((BitmapDrawable) ((android.widget.ImageView) dv.findViewById(tile(i))).getDrawable()).getBitmap();
            assertTrue("tile " + i + " shows the decoded test pattern", colours(b) >= 6);
        }
        assertEquals(1, DvrStandIn.loginCount());
    }

    @Test
    public void wrongPasswordShowsLoginError() throws Exception {
        start();
        addDevice("D1", "99", "4");
        open(1);
        until("the login error", 30000, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("D1  login failed: wrong user name or password.", org.robolectric.Shadows.shadowOf(d).getMessage().toString());
        assertEquals(1, DvrStandIn.loginFailures());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.await(DeviceActivity.class, 15000);
    }

    @Test
    public void splitsPagesAndSingleView() throws Exception {
        start("dvr.channels", "16");
        addDevice("D1", "11", "16");
        DeviceView dv = open(1);
        streams(dv, 0xF, range(0, 4));
        split(dv, "split_9_1");
        streams(dv, 0x1FF, range(0, 9));
        split(dv, "split_16_1");
        streams(dv, 0xFFFF, range(0, 16));
        split(dv, "split_4_2");
        streams(dv, 0xF0, range(4, 8));
        touch(dv.findViewById(tile(4)), 300, 200, 100);	// swipe left: the next page
        streams(dv, 0xF00, range(8, 12));
        touch(dv.findViewById(tile(9)), 50);	// a tap selects the tile, a second tap shows it alone
        touch(dv.findViewById(tile(9)), 50);
        streams(dv, 1 << 9, java.util.List.of(9));
        touch(dv.findViewById(tile(9)), 50);
        touch(dv.findViewById(tile(9)), 50);	// and back to the split it came from
        streams(dv, 0xF00, range(8, 12));
        split(dv, "split_1");
        streams(dv, 1, java.util.List.of(0));
        touch(dv.findViewById(tile(0)), 50, 150, 250);	// swipe right: the channel before, round to the last
        streams(dv, 1 << 15, java.util.List.of(15));
        touch(dv.findViewById(tile(15)), 300, 200, 100);	// swipe left: the next one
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
        assertTrue(dv.findViewById(R.id.ch_16).isEnabled());
        assertFalse("no 17th camera", dv.findViewById(R.id.ch_17).isEnabled());
        touch(dv.findViewById(tile(1)), 50);	// a tile chosen, then a channel for it
        dv.findViewById(R.id.ch_10).performClick();
        streams(dv, 0x20D, java.util.List.of(0, 2, 3, 9));
        assertEquals(View.INVISIBLE, dv.findViewById(R.id.chView).getVisibility());
        dv.findViewById(R.id.BTN_choice_CH).performClick();
        host.run(200);
        dv.findViewById(R.id.ch_13).performClick();	// no tile chosen: that channel alone
        streams(dv, 1 << 12, java.util.List.of(12));
        android.widget.Spinner picker = dv.findViewById(R.id.DEVICES_spinner);
        pick(picker, "D2");
        streams(dv, 0x1FF, range(0, 9));	// D1's channel 13 no longer streamed: D1 is let go
        assertEquals("D2", picker.getSelectedItem().toString());
        assertEquals(2, DvrStandIn.loginCount());
    }
}
