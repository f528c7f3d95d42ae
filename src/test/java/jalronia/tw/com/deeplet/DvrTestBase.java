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
import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.dvr.DvrStandIn;

/** What the device tests share: the stand-in DVR, a device added through the editor, waiting on what the app shows. */
abstract class DvrTestBase {
    Host host;
    int stream;	// the editor's video stream for the devices added: 0 extra, 1 record (main)
    boolean cms;	// the editor's CMS server box for the devices added

    @After
    public void stop() {
        if (host != null && host.top() instanceof DeviceView) back(host.top());	// the app's statics outlive a test: leave as a user does
        if (host != null) host.close();	// and closes the app, so no screen of this test acts in the next
        DvrStandIn.stop();
    }

    void start(String... kv) throws Exception {
        java.util.HashMap<String, String> s = new java.util.HashMap<>(Map.of("dvr.ctrlPort", "0", "dvr.dataPort", "0", "dvr.quiet", "false"));
        for (int i = 0; i < kv.length; i += 2) s.put(kv[i], kv[i + 1]);
        DvrStandIn.start(s);
        if (Boolean.getBoolean("live.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        host = Host.launch();
        host.await(DeviceActivity.class, 10000);
    }

    void until(String what, long ms, BooleanSupplier c) {
        long end = System.currentTimeMillis() + ms;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            host.run(100);
        }
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Adds a DVR at the stand-in through the device editor, as a user would. */
    void addDevice(String name, String pwd, String cams) {
        addDevice(name, pwd, cams, 1);
    }

    /** The same with the default view chosen by its position in the editor's list (1, 4, 9, 16...). */
    void addDevice(String name, String pwd, String cams, int view) {
        if (ActivityCommonAction.isTablet) host.run(500);	// a tablet starts with a new device open in its in-place editor
        else host.top().findViewById(R.id.add_Btn).performClick();
        Activity ed = ActivityCommonAction.isTablet ? host.top() : host.await(EditDeviceActivity.class, 5000);
        host.run(300);
        // the editor's connect-type spinner (ONVIF first) ticks RTSP on when it settles; the stand-in DVR speaks the control/data ports
        ((android.widget.CheckBox) ed.findViewById(R.id.rtsp_uiswitch)).setChecked(false);
        type(ed, R.id.deviceName_textField, name);
        type(ed, R.id.address_textField, "127.0.0.1");
        type(ed, R.id.controlPort_textField, "" + DvrStandIn.ctrlPort());
        type(ed, R.id.dataPort_textField, "" + DvrStandIn.dataPort());
        type(ed, R.id.userName_textField, "aa");
        type(ed, R.id.password_textField, pwd);
        type(ed, R.id.numberofCameras_textField, cams);
        ((android.widget.Spinner) ed.findViewById(R.id.defaultView_spinner)).setSelection(view);
        ((android.widget.Spinner) ed.findViewById(R.id.videoStream_spinner)).setSelection(stream);
        ((android.widget.CheckBox) ed.findViewById(R.id.cmsServer_uiswitch)).setChecked(cms);
        host.run(200);
        ed.findViewById(R.id.ok_Btn).performClick();
        host.await(DeviceActivity.class, 5000);
    }

    /** Taps the enter button of a device-list row (row 0 is the multi-device group). */
    DeviceView open(int row) {
        ListView lv = host.top().findViewById(android.R.id.list);
        host.run(200);
        lv.getChildAt(row - lv.getFirstVisiblePosition()).findViewById(R.id.enterDeviceView_Btn).performClick();
        return host.await(DeviceView.class, 5000);
    }

    /** Distinct colours over a grid of the bitmap: the stand-in's test pattern has many, a blank tile one. */
    static int colours(Bitmap b) {
        Set<Integer> c = new HashSet<>();
        for (int y = 1; y < 16; y++) for (int x = 1; x < 16; x++) c.add(b.getPixel(x * b.getWidth() / 16, y * b.getHeight() / 16));
        return c.size();
    }

    static int tile(int pos) { return id("picture_%02d", pos + 1); }
    static int title(int pos) { return id("ch%02d_textview", pos + 1); }
    static int id(String f, int n) {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources().getIdentifier(String.format(f, n), "id", "jalronia.tw.com.deeplet");
    }

    /** The tiles shown, by position. */
    static java.util.List<Integer> shown(Activity a) {
        java.util.List<Integer> r = new java.util.ArrayList<>();
        for (int i = 0; i < 75; i++) if (a.findViewById(tile(i)).getVisibility() == View.VISIBLE) r.add(i);
        return r;
    }

    static java.util.List<Integer> range(int from, int to) {
        java.util.List<Integer> r = new java.util.ArrayList<>();
        for (int i = from; i < to; i++) r.add(i);
        return r;
    }

    /** A finger down at x, moved to each further x, then lifted, on the view (raw coordinates = view coordinates here). */
    void touch(View v, float... xs) {
        drag(v, xs);
        host.run(300);
    }

    /** The same gesture with nothing run after it, to read what it set before the app changes it again. */
    void drag(View v, float... xs) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, xs[0], 100, 0));
        for (int i = 1; i < xs.length; i++) v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, xs[i], 100, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * xs.length, android.view.MotionEvent.ACTION_UP, xs[xs.length - 1], 100, 0));
    }

    /**
     * Waits until the stand-in streams exactly these channels, the tiles at these positions show their titles and the busy
     * sign is gone (the connect's last steps close the menus a touch opened before).
     */
    void streams(Activity a, long chs, java.util.List<Integer> pos) {
        until("channels 0x" + Long.toHexString(chs) + " in tiles " + pos, 15000, () -> {
            if (DvrStandIn.liveChannels() != chs || !shown(a).equals(pos) || a.findViewById(R.id.progressLinearLayout).getVisibility() == View.VISIBLE) return false;
            for (int p : pos) if (!text(a, title(p)).startsWith("CAM")) return false;
            return true;
        });
    }

    void split(Activity a, String id) {
        a.findViewById(R.id.split_Btn).performClick();
        host.run(200);
        a.findViewById(id(id, 0)).performClick();
        host.run(300);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Chooses the item with that text in a spinner, as picking it from the list does. */
    void pick(android.widget.Spinner sp, String item) {
        for (int i = 0; i < sp.getCount(); i++)
            if (item.equals(sp.getItemAtPosition(i).toString())) {
                sp.setSelection(i);
                host.run(300);
                return;
            }
        fail(item + " not in the list");
    }

    /** One touch event of that action at (x, y) on the view (raw coordinates = view coordinates here). */
    void touchAt(View v, int action, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0));
        host.run(100);
    }

    /** A finger put on the view and lifted. */
    void press(View v) {
        touchAt(v, android.view.MotionEvent.ACTION_DOWN, 5, 5);
        touchAt(v, android.view.MotionEvent.ACTION_UP, 5, 5);
    }

    /** Picks channel no (1-based) from the channel list. */
    void channel(Activity a, int no) {
        a.findViewById(R.id.BTN_choice_CH).performClick();
        host.run(200);
        a.findViewById(id("ch_%02d", no)).performClick();
        host.run(300);
    }

    /** The back key: the live view lets its devices go and the device list comes back. */
    void back(Activity a) {
        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        host.await(DeviceActivity.class, 20000);
    }

    /** The message of the latest dialog while it shows, else null. */
    static String shownDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? String.valueOf(org.robolectric.Shadows.shadowOf(d).getMessage()) : null;
    }

        /** The latest dialog, waited for. */
    AlertDialog dialog() {
        until("a dialog", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // ---- playback

    /** Search by time through SearchByTime's date and time pickers; gives the start as the stand-in logs it. */
    String searchByTime(DeviceView dv, java.util.Calendar c, boolean sub) {
        dv.findViewById(R.id.SearchByTime_Btn).performClick();
        Activity s = host.await(SearchByTime.class, 5000);
        host.run(300);
        s.findViewById(R.id.showDateDialog_Btn).performClick();
        android.app.DatePickerDialog d = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        s.findViewById(R.id.showTimeDialog_Btn).performClick();
        android.app.TimePickerDialog t = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        t.updateTime(c.get(java.util.Calendar.HOUR_OF_DAY), c.get(java.util.Calendar.MINUTE));
        t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        if (sub) pick(s.findViewById(R.id.main_sub_stream_selector), s.getString(R.string.STR_SUB));
        assertTrue(text(s, R.id.SearchByTime_Date), text(s, R.id.SearchByTime_Date).endsWith(String.format("%1$tY/%1$tm/%1$td  %1$tH:%1$tM\t%2$s Stream ", c, sub ? "Sub" : "Main")));
        s.findViewById(R.id.SearchByTime_ok_Btn).performClick();
        host.await(DeviceView.class, 5000);
        return String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM:00", c);
    }

    /** Waits for the page and checks its rows against the stand-in's event log. */
    void rows(Activity s, String page, java.util.List<int[]> ev, int from, int n) {
        until(page, 10000, () -> {
            if (!((android.widget.Button) s.findViewById(R.id.SearchByEvent_page_Btn)).getText().toString().equals(page)) return false;
            for (int i = 0; i < 11; i++) {
                String want = i < n ? String.format("%02d-01-01", ev.get(from + i)[1] + 1) : "";
                if (!text(s, id("Event%02d", i + 1)).equals(want)) return false;
            }
            return true;
        });
        for (int i = 0; i < n; i++) {
            int[] e = ev.get(from + i);
            assertEquals(fmt(e[0]), text(s, id("Event%02d_Date", i + 1)) + " " + text(s, id("Event%02d_Time", i + 1)));
            assertEquals(s.getString(e[2] == 2 ? R.string.TYPE_ALARM : e[2] == 4 ? R.string.TYPE_MOTION : R.string.TYPE_LOSS), text(s, id("Event%02d_Type", i + 1)));
        }
    }

    void gotoPage(Activity s, String page) {
        s.findViewById(R.id.SearchByEvent_page_Btn).performClick();
        Activity g = host.await(EventLogPageGotoAct.class, 5000);
        type(g, R.id.EventPageGoto_Text, page);
        g.findViewById(R.id.EventPageGoto_Ok_Btn).performClick();
        host.await(SearchByEvent.class, 5000);
        host.run(500);
    }

    static String text(android.view.View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    /** The time label, as seconds. */
    static long label(DeviceView dv) {
        String t = text(dv, R.id.labelTimer);
        return t.isEmpty() ? 0 : fmtParse(t);
    }

    static long fmtParse(String t) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new AssertionError(t);
        }
    }

    static String fmt(long sec) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(sec * 1000));
    }

    /** The playback bar: a popup window, outside the activity's views. */
    static android.widget.PopupWindow pbWindow(DeviceView dv) throws Exception {
        java.lang.reflect.Field f = DeviceView.class.getDeclaredField("playbackCtrl_Dlg");
        f.setAccessible(true);
        return (android.widget.PopupWindow) f.get(dv);
    }

    static android.view.View pbCtrl(DeviceView dv) throws Exception {
        return pbWindow(dv).getContentView();
    }

    static android.widget.SeekBar slider(DeviceView dv) throws Exception {
        return pbCtrl(dv).findViewById(R.id.playbackSlider);
    }
}
