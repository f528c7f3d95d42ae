package jalronia.tw.com.deeplet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import stubs.dvr.DvrStandIn;

/** What the device-list tests share besides DvrTestBase: the app's start with saved devices and the user's steps on the list. */
abstract class DeviceListBase extends DvrTestBase {
    static final String MULTI = "Custom/Multiple";
    static final String MIRROR = "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0";

    @Before
    public void standIn() throws Exception {
        ActivityCommonAction.isTablet = false; // as in a new process; the app only ever sets it
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true); // a new process starts with FileProvider's roots unread (each test has its own data folder)
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        DvrStandIn.start(Map.of("dvr.ctrlPort", "0", "dvr.dataPort", "0", "dvr.quiet", "true"));
    }

    @After
    public void close() {
        if (host != null) { // leaves the app as a user does, so its connections and loops end with the test
            while (host.top() != null) {
                host.top().finish();
                // Lets each finish take effect before the top is read again, so the loop does not
                // finish the same activity twice.
                host.run(200);
            }
        }
    }

    static DataBase db() {
        return new DataBase(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** A device stored as the editor stores it (DataBase.addObject), at 127.0.0.1:ctrl. */
    static void saved(String name, boolean auto, int ctrl) {
        db().addObject("DVR", name, "127.0.0.1", "" + ctrl, "" + DvrStandIn.dataPort(), "aa", "11", auto ? "Y" : "N", "Extra", "0", "4", "4",
                "", "N", "554", "ONVIF", "80", "", MIRROR, "N");
    }

    DeviceActivity launch() throws Exception {
        return launch(() -> {});
    }

    /** Launches the app; saved devices are stored during the splash, after the app's init, as an earlier run had stored them. */
    DeviceActivity launch(Runnable saved) throws Exception {
        host = Host.launch();
        // Runs while the splash shows, before the list reads the database.
        saved.run();
        return host.await(DeviceActivity.class, 10000);
    }

    /** Waits for the device list to come back on top and redraw. */
    void back() {
        host.await(DeviceActivity.class, 5000);
        host.run(300);
    }

    void click(View v) {
        assertTrue(v.performClick());
        host.run(300);
    }

    void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static String str(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    static View row(DeviceActivity a, int i) {
        ListView lv = a.findViewById(android.R.id.list);
        // getChildAt counts only the rows laid out on screen, so i is shifted by the first visible
        // position. A row scrolled off gives null.
        return lv.getChildAt(i - lv.getFirstVisiblePosition());
    }

    static List<String> names(DeviceActivity a) {
        ListView lv = a.findViewById(android.R.id.list);
        List<String> r = new ArrayList<>();
        // Reads only the rows laid out on screen.
        for (int i = 0; i < lv.getChildCount(); i++)
            r.add(((Button) lv.getChildAt(i).findViewById(R.id.enterDeviceView_Btn)).getText().toString());
        return r;
    }

    static int icon(DeviceActivity a, int i) {
        // The resource the state icon was made from, such as R.drawable.online.
        return shadowOf(((ImageView) row(a, i).findViewById(R.id.DeviceState)).getBackground()).getCreatedFromResId();
    }

    /** The app's device-list folder, where DeviceList keeps it (app-specific external files, or internal when unmounted). */
    static File folder() {
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        // Makes the same choice as DeviceList, so files written here are the ones its browser
        // lists and its export writes.
        return new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? c.getExternalFilesDir(null) : c.getFilesDir(), "CMS_Device_List");
    }
}
