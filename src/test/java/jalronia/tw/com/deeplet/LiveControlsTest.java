/*
 * Each test starts the DVR server with its options, adds device D1 and opens its live view. It
 * then presses the view's controls and checks what DvrStandIn received (PTZ keys, stream type,
 * alarm outputs). It also checks what the app stored in its preferences or device row, and what
 * the tiles show after a second visit. Helpers such as open, streams, until and dialog come from
 * DvrTestBase and work on the shared host field.
 */
package jalronia.tw.com.deeplet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.ToggleButton;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.dvr.DvrStandIn;

/** The live view's controls against the DVR stand-in: PTZ, main/extra stream, mirror, relays. */
@RunWith(RobolectricTestRunner.class)
public class LiveControlsTest extends DvrTestBase {
    /**
     * PANEL and KEYS are read in step: the button at index i must send KEYS[i], so zoomin_Btn at
     * index 8 sends key 4.
     */
    static final int[] PANEL = {R.id.moveUp_Btn, R.id.moveDown_Btn, R.id.moveLeft_Btn, R.id.moveRight_Btn, R.id.moveUpperLeft_Btn,
            R.id.moveUpperRight_Btn, R.id.moveDownLeft_Btn, R.id.moveDownRight_Btn, R.id.zoomin_Btn, R.id.zoomout_Btn, R.id.focusin_Btn,
            R.id.focusout_Btn, R.id.irisin_Btn, R.id.irisout_Btn};
    static final int[] KEYS = {0, 1, 2, 3, 27, 28, 29, 30, 4, 5, 6, 7, 9, 10};	// RM_KEY_UP ... RM_KEY_IRIS_MINUS

    /**
     * For example, key(3, true, 0) gives "ch=2 key=3 press param=0"; ch=2 is the zero-based index
     * of camera 3, the PTZ camera.
     */
    static String key(int key, boolean press, int param) {
        return "ch=2 key=" + key + (press ? " press" : " release") + " param=" + param;
    }

    PopupWindow sheet(DeviceView dv, int button) {
        dv.findViewById(button).performClick();
        host.run(300);
        // This is the most recently shown popup; it can be null, or an older one that is no longer
        // showing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The PTZ panel on camera 3 (the stand-in's PTZ camera): each button's press and release, auto-pan, SEQ, drag-to-pan, presets. */
    @Test
    public void ptzPanelDragAndPresets() throws Exception {
        // A mask of 0x4 has only bit 2 set, so only the third camera (channel 2) has PTZ.
        start("dvr.ptzChannels", "0x4");
        addDevice("D1", "11", "4", 0);
        DeviceView dv = open(1);
        streams(dv, 1, List.of(0));
        PopupWindow none = sheet(dv, R.id.ptzCtrl_btn);
        // Camera 1 has no PTZ, so the button must leave no showing panel.
        assertTrue("no PTZ panel on a camera without PTZ", none == null || !none.isShowing());
        channel(dv, 3);
        // After the switch, only bit 2 (mask 4) is live and tile 2 shows it; that tile is used
        // later for the drag.
        streams(dv, 4, List.of(2));
        PopupWindow sheet = sheet(dv, R.id.ptzCtrl_btn);
        assertTrue("the PTZ panel is up", sheet.isShowing());
        View panel = sheet.getContentView();
        List<String> want = new ArrayList<>();
        for (int i = 0; i < PANEL.length; i++) {
            // Each panel button must give one press and one release, both with param 0, in PANEL
            // order.
            press(panel.findViewById(PANEL[i]));
            want.add(key(KEYS[i], true, 0));
            want.add(key(KEYS[i], false, 0));
        }
        // Each button is pressed twice, so each gives two distinct keys: one to start and one to
        // stop.
        for (int b : new int[] {R.id.pan_btn, R.id.pan_btn, R.id.seq_btn, R.id.seq_btn}) press(panel.findViewById(b));
        for (int k : new int[] {15, 16, 20, 21}) want.addAll(List.of(key(k, true, 0), key(0, false, 0)));	// auto-pan run/stop, SEQ on/off; a release sends key 0
        View video = dv.findViewById(tile(2));	// a finger held right of the picture's centre pans right
        // The finger is 5 px from the right edge at half height, so the expected key is 3, the
        // entry for moveRight_Btn in KEYS.
        touchAt(video, MotionEvent.ACTION_DOWN, ActivityCommonAction.DM_WIDTH - 5, ActivityCommonAction.DM_HEIGHT / 2f);
        touchAt(video, MotionEvent.ACTION_UP, ActivityCommonAction.DM_WIDTH - 5, ActivityCommonAction.DM_HEIGHT / 2f);
        want.addAll(List.of(key(3, true, 0), key(3, false, 0)));
        panel.findViewById(R.id.goto_Btn).performClick();
        host.run(200);
        // Goto brings up the second PTZ bar, where the preset buttons live.
        assertEquals(View.VISIBLE, dv.findViewById(R.id.ptzCtrlBar_2).getVisibility());
        dv.findViewById(R.id.PTZ_Btn2).performClick();
        // PTZ_Btn2 goes straight to preset 2: key 12 with param 2.
        want.add(key(12, true, 2));
        dv.findViewById(R.id.PTZ_Btn).performClick();	// a preset by number: the keyboard comes up for it
        host.run(200);
        assertTrue(shadowOf(dv.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        type(dv, R.id.PTZ_Goto_Text, "7");
        dv.findViewById(R.id.PTZ_Goto_Ok_Btn).performClick();
        // The typed number becomes the param, so "7" gives key 12 with param 7.
        want.add(key(12, true, 7));
        // The panel is opened again for each preset action, and its setpreset button leads to a
        // text field; "5" gives key 13 with param 5.
        sheet(dv, R.id.ptzCtrl_btn).getContentView().findViewById(R.id.setpreset_Btn).performClick();
        host.run(200);
        type(dv, R.id.PTZ_SetPreset_Text, "5");
        dv.findViewById(R.id.PTZ_SetPreset_Ok_Btn).performClick();
        want.add(key(13, true, 5));
        sheet(dv, R.id.ptzCtrl_btn).getContentView().findViewById(R.id.clearpreset_Btn).performClick();
        host.run(200);
        type(dv, R.id.PTZ_ClearPreset_Text, "5");
        dv.findViewById(R.id.PTZ_ClearPreset_Ok_Btn).performClick();
        // Clearing a preset uses key 26 with the preset number as its param.
        want.add(key(26, true, 5));
        until("the PTZ keys at the stand-in", 5000, () -> DvrStandIn.ptzLog().size() >= want.size());
        // The extra 300 ms lets any surplus key arrive; equality on lists then fails on an extra
        // key, a missing key or a change of order.
        host.run(300);
        assertEquals(want, DvrStandIn.ptzLog());
    }

    /** Main/extra stream in single view: sent to the stand-in and kept in the preferences for the next visit; the split views use the device's own. */
    @Test
    public void streamSwitchInSingleView() throws Exception {
        start();
        stream = 0;	// the device set to its extra stream in the editor
        addDevice("D1", "11", "4", 0);
        DeviceView dv = open(1);
        streams(dv, 1, List.of(0));
        // streamType 1 is the extra stream that the device was given in the editor.
        until("the extra stream", 5000, () -> DvrStandIn.streamType() == 1);
        dv.findViewById(R.id.rightarrow_to_adv_Btn).performClick();
        host.run(200);
        dv.findViewById(R.id.videoStream_Btn).performClick();
        AlertDialog d = dialog();
        assertEquals(dv.getString(R.string.STR_RECORD), shadowOf(d).getItems()[0].toString());
        // Item 0 is the record stream, which the server sees as streamType 0.
        shadowOf(d).clickOnItem(0);
        until("the record stream", 5000, () -> DvrStandIn.streamType() == 0);
        assertFalse(d.isShowing());
        // The default of -1 tells a missing preference apart from a stored 0.
        assertEquals(0, dv.getSharedPreferences(dv.getPackageName(), 0).getInt("KEY_videoStreamTypeSwitch", -1));
        split(dv, "split_4_1");
        // In the 4-way split, the device's own stream (1) applies even though the preference holds
        // 0.
        until("the device's own stream in a split", 5000, () -> DvrStandIn.streamType() == 1);
        back(dv);
        DeviceView dv2 = open(1);	// the next visit: the dialog offers the kept choice, a single view asks for it
        streams(dv2, 1, List.of(0));
        dv2.findViewById(R.id.videoStream_Btn).performClick();
        // The dialog's check mark shows the kept choice, 0.
        assertEquals(0, dialog().getListView().getCheckedItemPosition());
        dialog().dismiss();
        split(dv2, "split_4_1");
        // Mask 0xF means channels 0 to 3 are live in tiles 0 to 3.
        streams(dv2, 0xF, range(0, 4));
        split(dv2, "split_1");
        // Returning to a single view brings back the kept choice, streamType 0.
        until("the kept choice", 5000, () -> DvrStandIn.streamType() == 0);
    }

    /** A vertical flip on camera 2: shown, saved in the device's row, applied on the next connect; choosing it again takes it off. */
    @Test
    public void mirrorPerChannel() throws Exception {
        start();
        addDevice("D1", "11", "4");
        DeviceView dv = open(1);
        streams(dv, 0xF, range(0, 4));
        // The touch selects tile 1, so the mirror choice applies to camera 2 only.
        touch(dv.findViewById(tile(1)), 50);
        dv.findViewById(R.id.rightarrow_to_adv_Btn).performClick();
        host.run(200);
        dv.findViewById(R.id.mirror_Btn).performClick();
        shadowOf(dialog()).clickOnItem(1);
        host.run(300);
        // A scaleY of -1 is the vertical flip, while scaleX and the other tiles stay at 1.
        assertEquals(-1f, dv.findViewById(tile(1)).getScaleY(), 0);
        assertEquals(1f, dv.findViewById(tile(1)).getScaleX(), 0);
        assertEquals(1f, dv.findViewById(tile(0)).getScaleY(), 0);
        // The stored string is slash-separated, one field per channel; camera 2's field changed
        // from 0 to 2.
        assertTrue(mirrors().startsWith("0/2/0/0/"));
        back(dv);
        DeviceView dv2 = open(1);
        streams(dv2, 0xF, range(0, 4));
        assertEquals(-1f, dv2.findViewById(tile(1)).getScaleY(), 0);
        assertEquals(1f, dv2.findViewById(tile(2)).getScaleY(), 0);
        touch(dv2.findViewById(tile(1)), 50);
        dv2.findViewById(R.id.mirror_Btn).performClick();
        AlertDialog d = dialog();
        // Reopening the dialog shows flip item 1 as checked, and choosing it again resets the tile
        // and field 2 to 0.
        assertEquals(1, d.getListView().getCheckedItemPosition());
        shadowOf(d).clickOnItem(1);
        host.run(300);
        assertEquals(1f, dv2.findViewById(tile(1)).getScaleY(), 0);
        assertTrue(mirrors().startsWith("0/0/0/0/"));
    }

    String mirrors() {
        // This reads D1's row through a DataBase opened on the top activity.
        DataBase db = new DataBase(host.top());
        return db.getDeviceData(db.getDeviceIndexByName("D1")).m_mirror_64ch_string;
    }

    /** The relay sheet's 16 toggles show the outputs the stand-in has on (16 among them) and set them, with nothing asked beyond relay 16. */
    @Test
    public void relaySheet() throws Exception {
        start("dvr.alarmOuts", "16");
        // 0x8001 has bits 0 and 15 set, which are relays 1 and 16.
        DvrStandIn.setAlarmOutputs(0x8001);
        addDevice("D1", "11", "4");
        DeviceView dv = open(1);
        streams(dv, 0xF, range(0, 4));
        PopupWindow sheet = sheet(dv, R.id.relay_Btn);
        assertTrue(sheet.isShowing());
        ToggleButton[] t = new ToggleButton[16];
        // For i = 0 this gives the resource id named relayTgl_Btn01, and so on through
        // relayTgl_Btn16.
        for (int i = 0; i < 16; i++) t[i] = sheet.getContentView().findViewById(id("relayTgl_Btn%02d", i + 1));
        until("the outputs shown", 5000, () -> t[0].isChecked() && t[15].isChecked());
        // Relays 2 to 15 are bits 1 to 14, all clear in 0x8001.
        for (int i = 1; i < 15; i++) assertFalse("relay " + (i + 1), t[i].isChecked());
        t[2].performClick();
        // Relay 3 is bit 2: 0x8001 | 0x4 = 0x8005, and the request carries the whole mask, not
        // just the changed bit.
        until("relay 3 on at the stand-in", 5000, () -> DvrStandIn.alarmOutputs() == 0x8005);
        assertEquals(0x8005L, DvrStandIn.alarmOutputRequest());
        t[15].performClick();
        // Turning relay 16 off clears bit 15: 0x8005 & ~0x8000 = 0x5.
        until("relay 16 off at the stand-in", 5000, () -> DvrStandIn.alarmOutputs() == 0x5);
        assertEquals(0x5L, DvrStandIn.alarmOutputRequest());
        host.run(1500);
        // After 1.5 s the toggles still match what was set, so a later refresh from the server has
        // not reverted them.
        assertTrue(t[2].isChecked() && !t[15].isChecked());
    }
}
