/*
 * Runs the device-list jobs from a fresh app start against DvrStandIn: splash and status icons,
 * adding, editing, deleting and reordering devices, the default device, auto-connect, and reboot.
 * Each test stores devices during the splash or adds them through the editor, clicks as a user
 * would with the looper run after each click, and checks the list through names and icon and the
 * stored rows through db(). Row 0 of the list and database index 0 hold the multi-device group, so
 * user devices start at 1 and GetDevicesCount counts one more than them. A "* " prefix on a name
 * marks the default device, and sw600dp runs the tablet layout, whose editor sits beside the list.
 */
package jalronia.tw.com.deeplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.dvr.DvrStandIn;

/** The device-list jobs from the launcher, on a phone and a tablet, against the stand-in DVR on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest extends DeviceListBase {
    @Test
    public void startShowsSplashThenListWithStates() throws Exception {
        // Host.launch is called directly instead of launch() so the splash can be checked before
        // devices are stored.
        host = Host.launch();
        assertTrue(host.top() instanceof EnterView);
        saved("Porch", true, DvrStandIn.ctrlPort());
        saved("Gate", false, DvrStandIn.ctrlPort());
        DeviceActivity list = host.await(DeviceActivity.class, 10000);
        assertEquals(List.of(MULTI, "Porch", "Gate"), names(list));
        // Porch is waited on until it shows online, for up to 30 s; Gate and the group row are
        // expected to stay offline.
        until("row 1 online", 30000, () -> icon(list, 1) == R.drawable.online);
        assertEquals(R.drawable.offline, icon(list, 2));
        assertEquals(R.drawable.offline, icon(list, 0));
    }

    @Test
    public void addDevice() throws Exception {
        DeviceActivity list = launch();
        click(list, R.id.add_Btn);
        EditDeviceActivity editor = host.await(EditDeviceActivity.class, 5000);
        // The editor proposes DVR-1 as the name of the first device.
        assertEquals("DVR-1", text(editor, R.id.deviceName_textField));
        type(editor, R.id.deviceName_textField, "Yard");
        type(editor, R.id.address_textField, "127.0.0.1");
        type(editor, R.id.controlPort_textField, "" + DvrStandIn.ctrlPort());
        click(editor, R.id.ok_Btn);
        back();
        assertEquals(List.of(MULTI, "* Yard"), names(list)); // the first device becomes the default
        DeviceData d = db().getDeviceData(1);
        assertEquals("Yard", d.m_dev_name);
        assertEquals("127.0.0.1", d.m_ip_addr);
        assertEquals(DvrStandIn.ctrlPort(), d.m_ctrl_port);
        // 1 in m_is_default_DVR is what the list shows as the "* " prefix.
        assertEquals(1, d.m_is_default_DVR);
    }

    @Test
    public void editorRefusesDuplicateNameAndCameraCount() throws Exception {
        DeviceActivity list = launch(() -> saved("Lobby", false, 1));
        click(list, R.id.add_Btn);
        EditDeviceActivity editor = host.await(EditDeviceActivity.class, 5000);
        type(editor, R.id.deviceName_textField, "Lobby");
        click(editor, R.id.ok_Btn);
        // A name that is already stored is refused with a dialog, and the editor stays open.
        assertEquals(str(R.string.STR_DEVICE_NAME_DUP_MSG), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(editor, R.id.deviceName_textField, "Yard");
        // 65 and 0 give the same message while 64 is accepted below; reset clears the latest
        // dialog, so each pass reads its own.
        for (String cams : new String[] {"65", "0"}) {
            ShadowAlertDialog.reset();
            type(editor, R.id.numberofCameras_textField, cams);
            click(editor, R.id.ok_Btn);
            assertEquals(str(R.string.STR_NUMBER_OF_CAMERAS64_ERROR_MSG), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        assertTrue(host.top() instanceof EditDeviceActivity);
        // Still only the group and Lobby: the refused tries stored nothing.
        assertEquals(2, db().GetDevicesCount());
        type(editor, R.id.numberofCameras_textField, "64");
        click(editor, R.id.ok_Btn);
        back();
        assertEquals(List.of(MULTI, "Lobby", "Yard"), names(list));
    }

    @Test
    public void editDevice() throws Exception {
        DeviceActivity list = launch(() -> saved("Lobby", false, 1));
        // Outside edit mode, a row's edit button opens the editor on that device.
        click(row(list, 1).findViewById(R.id.enterEditDevice_Btn));
        EditDeviceActivity editor = host.await(EditDeviceActivity.class, 5000);
        assertEquals("Lobby", text(editor, R.id.deviceName_textField));
        type(editor, R.id.deviceName_textField, "Hall");
        type(editor, R.id.numberofCameras_textField, "16");
        click(editor, R.id.ok_Btn);
        back();
        assertEquals(List.of(MULTI, "Hall"), names(list));
        // The count stays at 2, so the edit updated the row in place instead of adding one.
        assertEquals(2, db().GetDevicesCount());
        assertEquals("Hall", db().getDeviceData(1).m_dev_name);
        assertEquals(16, db().getDeviceData(1).m_number_of_cameras);
    }

    @Test
    public void deleteDeviceClearsItsGroupPositions() throws Exception {
        DeviceActivity list = launch(() -> {
            saved("Lobby", false, 1);
            saved("Gate", false, 1);
            DataBase d = db(); // the group as the device view stores it: 75 positions, two showing Lobby
            for (int i = 0; i < 75; i++)
                d.addMultipleDeviceGroupObject("0", "4", "" + i / 4, i < 2 ? "Lobby" : i == 2 ? "Gate" : "", "" + i, "" + i, "", "DVR", "N");
        });
        click(list, R.id.edit_Btn);
        // Ticking DeleteState shows that row's delete button.
        click(row(list, 1).findViewById(R.id.DeleteState));
        View delete = row(list, 1).findViewById(R.id.delete_Btn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        click(delete);
        assertEquals(List.of(MULTI, "Gate"), names(list));
        assertEquals(2, db().GetDevicesCount());
        assertEquals("Gate", db().getDeviceData(1).m_dev_name);
        // Deleting Lobby blanks the two group positions that showed it, keeps Gate's, and moves
        // Gate up to index 1.
        assertEquals("", db().getMultipleDeviceGroupData(0, 0).m_dev_name);
        assertEquals("", db().getMultipleDeviceGroupData(0, 1).m_dev_name);
        assertEquals("Gate", db().getMultipleDeviceGroupData(0, 2).m_dev_name);
    }

    @Test
    public void reorderMovesRowAfterTarget() throws Exception {
        DeviceActivity list = launch(() -> {
            saved("A", false, 1);
            saved("B", false, 1);
            saved("C", false, 1);
        });
        click(list, R.id.edit_Btn);
        click(row(list, 1).findViewById(R.id.enterEditDevice_Btn)); // the order icon opens the position picker
        ((Spinner) list.findViewById(R.id.Spinner01)).setSelection(3); // picking row 3 in the popup
        host.run(300);
        // Picking 3 for A places it after C: B and C each move up one, giving B, C, A at indices 1
        // to 3.
        assertEquals(List.of(MULTI, "B", "C", "A"), names(list));
        assertEquals("A", db().getDeviceData(3).m_dev_name);
        assertEquals("B", db().getDeviceData(1).m_dev_name);
    }

    @Test
    public void defaultDeviceOpensByItselfAtNextStart() throws Exception {
        DeviceActivity list = launch(() -> {
            saved("Lobby", false, DvrStandIn.ctrlPort());
            saved("Gate", false, DvrStandIn.ctrlPort());
        });
        click(list, R.id.edit_Btn);
        click(row(list, 2).findViewById(R.id.enterDeviceView_Btn)); // in edit mode a tap on the name marks the default
        assertEquals(List.of(MULTI, "Lobby", "* Gate"), names(list));
        assertEquals(1, db().getDeviceData(2).m_is_default_DVR);
        // Edit mode is left before quitting, as a user would.
        click(list, R.id.edit_Btn);
        list.onBackPressed(); // leave the app
        host.run(500);
        host = Host.launch(); // the next start asks for the device view of Gate without a tap
        Intent view = host.awaitRequest(DeviceView.class, 10000).intent;
        // 2 is Gate's index, and isMultipleDevice must be false, since the check's default of true
        // would fail.
        assertEquals(2, view.getIntExtra("nowSelectDevice", -1));
        assertFalse(view.getBooleanExtra("isMultipleDevice", true));
    }

    @Test
    public void autoConnectShowsDeviceOnline() throws Exception {
        DeviceActivity list = launch(() -> saved("Lobby", false, DvrStandIn.ctrlPort()));
        // After 1.5 s the device is still offline, because auto-connect is off.
        host.run(1500);
        assertEquals(R.drawable.offline, icon(list, 1));
        click(row(list, 1).findViewById(R.id.enterEditDevice_Btn));
        EditDeviceActivity editor = host.await(EditDeviceActivity.class, 5000);
        ((CheckBox) editor.findViewById(R.id.autoConnect_uiswitch)).setChecked(true);
        click(editor, R.id.ok_Btn);
        back();
        until("row 1 online", 32000, () -> icon(list, 1) == R.drawable.online); // the loop's period is about 30 s
        assertTrue(DvrStandIn.loginCount() > 0);
    }

    @Test
    public void rebootFromEditor() throws Exception {
        DeviceActivity list = launch(() -> saved("Shed", false, DvrStandIn.ctrlPort()));
        click(row(list, 1).findViewById(R.id.enterEditDevice_Btn));
        EditDeviceActivity editor = host.await(EditDeviceActivity.class, 5000);
        click(editor, R.id.reboot_Btn);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.STR_REBOOT_MSG), shadowOf(confirm).getMessage().toString());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        until("the reboot", 10000, () -> DvrStandIn.rebootCount() == 1);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletAddsAndEditsBesideTheList() throws Exception {
        DeviceActivity list = launch(); // no device yet: the tablet adds one and opens its editor beside the list
        assertTrue(list.getSupportFragmentManager().findFragmentByTag("editFragment") instanceof EditDevice);
        // The proposed device is already listed before it is saved.
        assertEquals(List.of(MULTI, "DVR-1"), names(list));
        type(list, R.id.deviceName_textField, "Yard");
        type(list, R.id.address_textField, "127.0.0.1");
        // OK saves from the in-place editor, and the list updates without another activity.
        click(list, R.id.ok_Btn);
        assertEquals(List.of(MULTI, "* Yard"), names(list));
        assertEquals("Yard", db().getDeviceData(1).m_dev_name);
        assertEquals("127.0.0.1", db().getDeviceData(1).m_ip_addr);
        click(row(list, 1).findViewById(R.id.enterEditDevice_Btn));
        assertEquals("Yard", text(list, R.id.deviceName_textField));
        type(list, R.id.deviceName_textField, "Hall");
        click(list, R.id.ok_Btn);
        // The tablet stays on the list activity after saving an edit.
        assertTrue(host.top() == list);
        assertEquals(List.of(MULTI, "* Hall"), names(list));
        // Still two rows: the rename updated the existing device.
        assertEquals(2, db().GetDevicesCount());
        assertEquals("Hall", db().getDeviceData(1).m_dev_name);
    }
}
