package jalronia.tw.com.deeplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import stubs.camera.CameraStandIn;

/** Issue 18: IP cameras over ONVIF and over RTSP, against the stand-in camera (stubs/camera). */
@RunWith(RobolectricTestRunner.class)
public class IpCameraTest {
    Host host;

    static Host start(String user, String pw) throws Exception {
        CameraStandIn.start(Map.of("camera.onvifPort", "0", "camera.rtspPort", "0", "camera.user", user, "camera.password", pw, "camera.quiet", "true"));
        Host host = Host.launch();
        host.await(DeviceActivity.class, 10000);
        host.run(300);
        return host;
    }

    @After
    public void tearDown() {
        leave(host);
        CameraStandIn.stop();
    }

    static void leave(Host host) {
        if (host != null && host.top() instanceof DeviceView) {
            host.top().onBackPressed();
            host.run(1500);
        }
    }

    @Test
    public void onvifCameraShowsVideo() throws Exception {
        host = start("admin", "1234");
        addDevice(host, "IPCAM", "Cam1", "ONVIF", "admin", "1234", 0, 0);
        DeviceData saved = saved("Cam1");
        assertEquals("ONVIF", saved.m_ipcam_model);
        assertEquals(CameraStandIn.onvifPort(), saved.m_onvif_port);
        assertTrue(saved.m_rtsp);
        open(host, "Cam1");
        waitFor(host, () -> picture(0), 30000);
        assertEquals(1, CameraStandIn.playingSessions());
        assertEquals(List.of("GetDeviceInformation /onvif/device_service ok", "GetProfiles /onvif/media_service ok", "GetStreamUri /onvif/media_service ok"),
                CameraStandIn.onvifCalls());
        assertEquals("profile_1", CameraStandIn.lastPath());
        host.top().onBackPressed();
        host.await(DeviceActivity.class, 10000);
        waitFor(host, () -> CameraStandIn.playingSessions() == 0, 5000);
    }

    @Test
    public void onvifWrongPasswordFailsQuietly() throws Exception {
        host = start("admin", "1234");
        addDevice(host, "IPCAM", "Cam1", "ONVIF", "admin", "wrong", 0, 0);
        open(host, "Cam1");
        waitFor(host, () -> CameraStandIn.onvifAuthFailures() > 0, 20000);
        host.run(2000);
        // the client's only report: a log line; no stream is asked for and the tile stays empty
        assertEquals(List.of("GetDeviceInformation /onvif/device_service denied"), CameraStandIn.onvifCalls());
        assertTrue(ShadowLog.getLogsForTag("ERROR").stream().anyMatch(l -> l.msg.startsWith("request failed")));
        assertTrue(CameraStandIn.rtspRequests().isEmpty());
        assertFalse(picture(0));
        assertTrue(host.top() instanceof DeviceView);
    }

    @Test
    public void rtspCameraVideoThenAudioWhenTurnedOn() throws Exception {
        host = start("admin", "1234");
        AtomicInteger loud = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            for (int i = 0; i + 1 < data.length; i += 2) if (Math.abs((short) (data[i] & 0xff | data[i + 1] << 8)) > 1000) loud.incrementAndGet();
        });
        addDevice(host, "IPCAM", "Cam2", "RTSP", "admin", "1234", 0, 0);
        assertEquals("RTSP", saved("Cam2").m_ipcam_model);
        DeviceView view = open(host, "Cam2");
        waitFor(host, () -> picture(0), 30000);
        assertEquals("live_video", CameraStandIn.lastPath());
        assertTrue(CameraStandIn.lastQuery(), CameraStandIn.lastQuery().matches("profile=h264&camera=1&resolution=\\d+x\\d+&switchable=\\d"));
        host.run(1000);
        assertEquals(0, loud.get());
        view.findViewById(R.id.audioRecv_Btn).performClick();
        waitFor(host, () -> loud.get() > 8000, 10000);
        assertEquals(1, CameraStandIn.playingSessions());	// the audio comes in the video's session
        view.findViewById(R.id.audioRecv_Btn).performClick();
        host.run(1000);
        int heard = loud.get();
        host.run(1500);
        assertEquals(heard, loud.get());
    }

    // ---- the user's steps, shared with RtspTest
    /** Adds a device through the list's add button and the device editor; rtsp/ctrl/data ports 0 mean the stand-ins' own. */
    static void addDevice(Host host, String type, String name, String conn, String user, String pw, int ctrl, int data) {
        host.top().findViewById(R.id.add_Btn).performClick();
        Activity ed = host.await(EditDeviceActivity.class, 5000);
        ((Spinner) ed.findViewById(R.id.deviceType_spinner)).setSelection(type.equals("IPCAM") ? 1 : 0);
        host.run(200);
        if (type.equals("IPCAM")) {
            ((Spinner) ed.findViewById(R.id.ipcamConnType_spinner)).setSelection(List.of(Config_H.STR_CONNTYPETYPE_ARR).indexOf(conn));
            host.run(200);
        } else {
            CheckBox rtsp = ed.findViewById(R.id.rtsp_uiswitch);
            if (!rtsp.isChecked()) rtsp.performClick();	// a new DVR's form may show it ticked already
            type(ed, R.id.controlPort_textField, String.valueOf(ctrl));
            type(ed, R.id.dataPort_textField, String.valueOf(data));
        }
        type(ed, R.id.deviceName_textField, name);
        type(ed, R.id.address_textField, "127.0.0.1");
        type(ed, R.id.userName_textField, user);
        type(ed, R.id.password_textField, pw);
        type(ed, R.id.rtspPort_textField, String.valueOf(CameraStandIn.rtspPort()));
        if (type.equals("IPCAM")) type(ed, R.id.onvifPort_textField, String.valueOf(CameraStandIn.onvifPort()));
        ed.findViewById(R.id.ok_Btn).performClick();
        host.await(DeviceActivity.class, 5000);
        host.run(300);
    }

    static DeviceView open(Host host, String name) {
        find(host.top().getWindow().getDecorView(), name).performClick();
        return host.await(DeviceView.class, 15000);
    }

    static DeviceData saved(String name) {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        DeviceData d = db.getDeviceData(db.getDeviceIndexByName(name));
        db.close();
        return d;
    }

    static Button find(View v, String text) {
        if (v instanceof Button && v.getId() == R.id.enterDeviceView_Btn && ((Button) v).getText().toString().endsWith(text)) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void waitFor(Host host, BooleanSupplier c, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!c.getAsBoolean() && System.currentTimeMillis() < end) host.run(100);
        assertTrue("condition not met in " + ms + " ms", c.getAsBoolean());
    }

    /** True when the tile at pos shows a decoded picture (larger than the 96x72 channel placeholder) that is not one flat colour. */
    static boolean picture(int pos) {
        Drawable d = DeviceView.objArrayView[pos].img.getDrawable();
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) return false;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        if (b.getWidth() * b.getHeight() <= 96 * 72) return false;
        int first = b.getPixel(0, 0);
        for (int y = 0; y < b.getHeight(); y += 7)
            for (int x = 0; x < b.getWidth(); x += 7)
                if (b.getPixel(x, y) != first) return true;
        return false;
    }
}
