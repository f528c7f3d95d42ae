/*
 * Drives exporting the device list to a text file and importing it back through the launcher's
 * Export and Import buttons, with devices stored in the database during the splash. The step
 * helpers each click through one dialog and run the main looper briefly, so a test chains them in
 * order: export writes a file into folder(), then an import opens the in-app browser or the system
 * picker and asks before overwriting the database. The rows are then checked on screen through
 * names and in storage through db(), waiting with until because the list redraws after the import.
 */
package jalronia.tw.com.deeplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.dvr.DvrStandIn;

/** Exporting the device list to a file and importing it back, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListFileTest extends DeviceListBase {
    @Test
    public void exportThenImportInApp() throws Exception {
        // Lobby plus an RTSP IP camera, so the export holds two kinds of device besides the group
        // row at database index 0.
        DeviceActivity list = launch(() -> {
            saved("Lobby", false, 1);
            db().addObject("IPCAM", "Cam", "127.0.0.1", "67", "68", "admin", "1234", "N", "Extra", "0", "1", "1", "", "Y", "8554", "RTSP", "8080", "", MIRROR, "N");
        });
        File file = export(list, "site.txt");
        String text = read(Files.newInputStream(file.toPath()));
        // The count of 3 includes the group row at index 0, which is why per-device keys start at
        // 1 (DeviceName1, DeviceModel2).
        assertTrue(text.startsWith("NumOfDevice=3\n"));
        assertTrue(text.contains("DeviceName1=Lobby\n") && text.contains("DeviceModel2=RTSP\n"));
        // Removing Cam first means the final rows can only match if the import really restored it.
        db().removeObjectAtIndex(2); // the list changes after the export
        new File(folder(), "List").mkdir(); // a folder, listed before the file
        AlertDialog browser = importFrom(list);
        click(item(browser, "site.txt"));
        overwrite();
        // Polled because the list redraws only after the confirmed import has rewritten the
        // database.
        until("the imported rows", 3000, () -> names(list).equals(List.of(MULTI, "Lobby", "Cam")));
        DeviceData cam = db().getDeviceData(2);
        assertEquals("IPCAM", cam.m_dev_type);
        assertEquals("RTSP", cam.m_ipcam_model); // comes back as RTSP, not ONVIF
        assertEquals(8554, cam.m_rtsp_port);
        assertEquals("admin", cam.m_username);
    }

    @Test
    public void importReplacesBadValuesWithDefaults() throws Exception {
        DeviceActivity list = launch(() -> saved("Lobby", false, 1));
        // Holds an unknown type, a control port above 65535, 99 cameras, default view 9 and "yes"
        // in place of Y/N, and no data port at all; NumOfDevice=2 counts the group row and one
        // device.
        Files.write(new File(folder(), "odd.txt").toPath(),
                "NumOfDevice=2\nDeviceType1=Toaster\nDeviceName1=Odd\nCtrlPort1=70000\nNumOfCameras1=99\nDefaultView1=9\nAutoConnect1=yes\n".getBytes());
        click(item(importFrom(list), "odd.txt"));
        overwrite();
        until("the imported row", 3000, () -> names(list).equals(List.of(MULTI, "Odd")));
        // Each bad or missing value comes back as a default: Toaster becomes DVR, 70000 becomes
        // 67, the missing data port 68, 99 cameras are held to 64, view 9 becomes 4, and "yes" is
        // not read as true.
        DeviceData d = db().getDeviceData(1);
        assertEquals("DVR", d.m_dev_type);
        assertEquals(67, d.m_ctrl_port);
        assertEquals(68, d.m_data_port);
        assertEquals(64, d.m_number_of_cameras);
        assertEquals(4, d.m_default_view);
        assertEquals(false, d.m_auto_connnect);
    }

    @Test
    public void importBrowserHidesVideoFilesAndGoesUpOneFolder() throws Exception {
        DeviceActivity list = launch();
        File dir = folder();
        new File(dir, "List").mkdir();
        Files.write(new File(dir, "clip.video").toPath(), new byte[0]);
        Files.write(new File(dir, "site.txt").toPath(), "NumOfDevice=1\n".getBytes());
        AlertDialog browser = importFrom(list);
        // The .video file is left out and the folder is listed ahead of the file.
        assertEquals(List.of("List", "site.txt"), items(browser));
        click(item(browser, "List"));
        // Tapping a folder enters it and the header shows its full path.
        assertEquals(new File(dir, "List").getPath(), ((TextView) browser.findViewById(R.id.folderPath)).getText().toString());
        click(browser.findViewById(R.id.prev_folder));
        // prev_folder climbs one level and relists the parent with the same filter and order.
        assertEquals(dir.getPath(), ((TextView) browser.findViewById(R.id.folderPath)).getText().toString());
        assertEquals(List.of("List", "site.txt"), items(browser));
    }

    @Test
    public void shareListFileThroughFileProvider() throws Exception {
        DeviceActivity list = launch(() -> saved("Lobby", false, 1));
        File file = export(list, "site.txt");
        AlertDialog browser = importFrom(list);
        // A long press on a file shares it, which starts a chooser wrapping an ACTION_SEND intent.
        assertTrue(item(browser, "site.txt").performLongClick());
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The shared content Uri must read back the exact bytes of the exported file through the
        // content resolver.
        assertEquals(read(Files.newInputStream(file.toPath())), read(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)));
    }

    @Test
    public void importFromDocumentPicker() throws Exception {
        DeviceActivity list = launch(() -> {
            saved("Lobby", false, 1);
            saved("Gate", false, 1);
        });
        File file = export(list, "site.txt");
        db().removeObjectAtIndex(2);
        IntentForResult pick = pickFromOtherPlace(list);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        // Hands the activity the picker's answer as if the user had picked the exported file, as a
        // content Uri.
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contentUri(file)));
        host.run(300);
        // The picked file also goes through the overwrite question before anything is replaced.
        overwrite();
        until("the imported rows", 3000, () -> names(list).equals(List.of(MULTI, "Lobby", "Gate")));
        assertEquals("Gate", db().getDeviceData(2).m_dev_name);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletPickedFileLeavesEditorOnItsDevice() throws Exception {
        DeviceActivity list = launch(() -> {
            saved("Lobby", false, 1);
            saved("Gate", false, 1);
        });
        File file = new File(folder(), "site.txt");
        // A list with only the count line, enough for the picker's result to be handled.
        Files.write(file.toPath(), "NumOfDevice=1\n".getBytes());
        click(row(list, 2).findViewById(R.id.enterEditDevice_Btn));
        assertEquals("Gate", text(list, R.id.deviceName_textField));
        IntentForResult pick = pickFromOtherPlace(list);
        // The overwrite question is left unanswered; only the in-place editor's content after the
        // returned result is checked.
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contentUri(file)));
        host.run(300);
        assertEquals("Gate", text(list, R.id.deviceName_textField)); // not taken for a return from the device view
    }

    // ---- steps

    /** Export → file name → OK; gives the file written. */
    File export(DeviceActivity list, String name) {
        click(list, R.id.export_Btn);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(name);
        click(d.getButton(DialogInterface.BUTTON_NEGATIVE)); // the dialog's OK
        // Export writes into the device-list folder under the exact name typed.
        File f = new File(folder(), name);
        assertTrue(f.isFile());
        return f;
    }

    /** Import → "DeviceList": the in-app file browser. */
    AlertDialog importFrom(DeviceActivity list) {
        click(list, R.id.import_Btn);
        // Item 0 of the import menu is the in-app browser; the browser then becomes the latest
        // dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        host.run(300);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Import → "Other Place": the app asks the system's document picker; gives that request. */
    IntentForResult pickFromOtherPlace(DeviceActivity list) {
        click(list, R.id.import_Btn);
        // Item 1 starts the system document picker for a result instead of showing a dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        return shadowOf(list).getNextStartedActivityForResult();
    }

    /** A content Uri for the file, as the system's picker answers with. */
    static Uri contentUri(File f) {
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
        // authority covers the file's folder.
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "fingercms.tw.com.deeplet.provider", f);
    }

    void overwrite() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the message makes sure the latest dialog is the overwrite question and not an
        // earlier one.
        assertEquals(str(R.string.STR_OVERWRITE_DATABASE), shadowOf(d).getMessage().toString());
        click(d.getButton(DialogInterface.BUTTON_NEGATIVE)); // the dialog's OK
    }

    static List<String> items(AlertDialog browser) {
        RecyclerView rv = browser.findViewById(R.id.folder_list);
        List<String> r = new ArrayList<>();
        // Only the RecyclerView's laid-out children are read, so entries scrolled out of view are
        // not listed.
        for (int i = 0; i < rv.getChildCount(); i++)
            r.add(((TextView) rv.getChildAt(i).findViewById(R.id.folder_tv)).getText().toString());
        return r;
    }

    static View item(AlertDialog browser, String name) {
        RecyclerView rv = browser.findViewById(R.id.folder_list);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (((TextView) rv.getChildAt(i).findViewById(R.id.folder_tv)).getText().toString().equals(name)) return rv.getChildAt(i);
        throw new AssertionError(name + " not listed: " + items(browser));
    }

    static String read(InputStream in) throws Exception {
        // try-with-resources closes the stream, including one opened through the content resolver.
        try (InputStream i = in) {
            return new String(i.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
