/*
 * Runs the app against a local camera server that camera() starts with the given credentials, then
 * checks both what that server recorded and what the live tile shows. Each test calls camera(),
 * enters a device with addCamera(), opens the live view and polls with until() until the picture
 * or the refusal appears. leave() runs after every test: it backs out of an open DeviceView first
 * and stops the server only afterwards. The static helpers below keep no state of their own; they
 * drive whatever Host they are given.
 */
package jalronia.tw.com.deeplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Spinner;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import stubs.camera.CameraStandIn;

/** IP cameras over ONVIF and over RTSP, against the stand-in camera (stubs/camera). */
@RunWith(RobolectricTestRunner.class)
public class IpCameraTest extends DvrTestBase {
    /**
     * Port "0" is passed for both protocols; the ports actually used are read back later through
     * onvifPort() and rtspPort(). The await fails the test if the device list is not on top within
     * 10 s.
     */
    static Host camera(String user, String pw) throws Exception {
        CameraStandIn.start(Map.of("camera.onvifPort", "0", "camera.rtspPort", "0", "camera.user", user, "camera.password", pw, "camera.quiet", "true"));
        Host host = Host.launch();
        host.await(DeviceActivity.class, 10000);
        return host;
    }

    @After
    public void leave() {
        // host stays null when camera() threw before returning, and the instanceof check leaves
        // every screen but the live view alone.
        if (host != null && host.top() instanceof DeviceView) back(host.top());
        CameraStandIn.stop();
    }

    @Test
    public void onvifCameraShowsVideo() throws Exception {
        host = camera("admin", "1234");
        addCamera(host, "Cam1", "ONVIF", "admin", "1234");
        DeviceData saved = saved("Cam1");
        assertEquals("ONVIF", saved.m_ipcam_model);
        assertEquals(CameraStandIn.onvifPort(), saved.m_onvif_port);
        // The ONVIF device is saved with m_rtsp set, since its picture comes over RTSP from the
        // URI that GetStreamUri returns.
        assertTrue(saved.m_rtsp);
        DeviceView view = open(1);
        until("the camera's picture", 30000, () -> picture(view, 0));
        // Exactly one session while the tile shows video, so the client has not opened a second
        // stream for the same camera.
        assertEquals(1, CameraStandIn.playingSessions());
        assertEquals(List.of("GetDeviceInformation /onvif/device_service ok", "GetProfiles /onvif/media_service ok", "GetStreamUri /onvif/media_service ok"),
                CameraStandIn.onvifCalls());
        // profile_1 is the stream path the ONVIF exchange handed out, so the RTSP request followed
        // the ONVIF answer.
        assertEquals("profile_1", CameraStandIn.lastPath());
        back(view);
        // Closing the view must end the server-side session within 5 s.
        until("the session's end", 5000, () -> CameraStandIn.playingSessions() == 0);
    }

    @Test
    public void onvifWrongPasswordFailsQuietly() throws Exception {
        host = camera("admin", "1234");
        addCamera(host, "Cam1", "ONVIF", "admin", "wrong");
        DeviceView view = open(1);
        until("the refusal", 20000, () -> CameraStandIn.onvifAuthFailures() > 0);
        // The extra 2 s gives any later request time to reach the server before the assertions
        // check that none came.
        host.run(2000);
        // the client's only report: a log line; no stream is asked for and the tile stays empty
        assertEquals(List.of("GetDeviceInformation /onvif/device_service denied"), CameraStandIn.onvifCalls());
        assertTrue(ShadowLog.getLogsForTag("ERROR").stream().anyMatch(l -> l.msg.startsWith("request failed")));
        assertTrue(CameraStandIn.rtspRequests().isEmpty());
        assertFalse(picture(view, 0));
        assertTrue(host.top() instanceof DeviceView);
    }

    @Test
    public void rtspCameraVideoThenAudioWhenTurnedOn() throws Exception {
        host = camera("admin", "1234");
        AtomicInteger loud = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            // Each pair of bytes is a 16-bit little-endian sample: the low byte is masked to
            // 0..255, and the cast to short keeps the high byte's sign, so bytes 0x18,0xFC give
            // -1000. Only samples beyond ±1000 are counted, so near-silence adds nothing.
            for (int i = 0; i + 1 < data.length; i += 2) if (Math.abs((short) (data[i] & 0xff | data[i + 1] << 8)) > 1000) loud.incrementAndGet();
        });
        addCamera(host, "Cam2", "RTSP", "admin", "1234");
        assertEquals("RTSP", saved("Cam2").m_ipcam_model);
        DeviceView view = open(1);
        until("the camera's picture", 30000, () -> picture(view, 0));
        assertEquals("live_video", CameraStandIn.lastPath());
        // The first argument is the failure message, so a mismatch shows the query the server
        // actually received.
        assertTrue(CameraStandIn.lastQuery(), CameraStandIn.lastQuery().matches("profile=h264&camera=1&resolution=\\d+x\\d+&switchable=\\d"));
        host.run(1000);
        // Video alone must produce no loud samples: audio is off until the button is pressed.
        assertEquals(0, loud.get());
        view.findViewById(R.id.audioRecv_Btn).performClick();
        until("the camera's tone", 10000, () -> loud.get() > 8000);
        assertEquals(1, CameraStandIn.playingSessions());	// the audio comes in the video's session
        view.findViewById(R.id.audioRecv_Btn).performClick();
        host.run(1000);
        // After the second click, 1 s is allowed for buffered audio to drain; the count must then
        // stay fixed for a further 1.5 s.
        int heard = loud.get();
        host.run(1500);
        assertEquals(heard, loud.get());
    }

    // ---- the user's steps, shared with RtspTest
    /** Adds an IP camera (conn: ONVIF or RTSP) at the stand-in camera through the list's add button and the device editor. */
    static void addCamera(Host host, String name, String conn, String user, String pw) {
        Activity ed = editor(host, name, user, pw);
        ((Spinner) ed.findViewById(R.id.deviceType_spinner)).setSelection(1);
        // Idling here lets the spinner's selection listener run before the next field is set.
        host.run(200);
        ((Spinner) ed.findViewById(R.id.ipcamConnType_spinner)).setSelection(List.of(Config_H.STR_CONNTYPETYPE_ARR).indexOf(conn));
        host.run(200);
        type(ed, R.id.onvifPort_textField, String.valueOf(CameraStandIn.onvifPort()));
        save(host, ed);
    }

    /** The device editor for a new device, its common fields filled in; RTSP at the stand-in camera's port. */
    static Activity editor(Host host, String name, String user, String pw) {
        host.top().findViewById(R.id.add_Btn).performClick();
        Activity ed = host.await(EditDeviceActivity.class, 5000);
        // The pause lets the editor finish setting up before fields are typed.
        host.run(300);
        type(ed, R.id.deviceName_textField, name);
        type(ed, R.id.address_textField, "127.0.0.1");
        type(ed, R.id.userName_textField, user);
        type(ed, R.id.password_textField, pw);
        // The RTSP port is filled in for every camera, ONVIF ones included.
        type(ed, R.id.rtspPort_textField, String.valueOf(CameraStandIn.rtspPort()));
        return ed;
    }

    static void save(Host host, Activity ed) {
        ed.findViewById(R.id.ok_Btn).performClick();
        // If the editor stays on top, this await fails after 5 s.
        host.await(DeviceActivity.class, 5000);
    }

    static DeviceData saved(String name) {
        // Reads the row that save() wrote through a separate DataBase, looked up by the device's
        // name.
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        DeviceData d = db.getDeviceData(db.getDeviceIndexByName(name));
        db.close();
        return d;
    }

    /** True when the tile at pos shows a decoded picture: larger than the 96x72 channel placeholder, many colours. */
    static boolean picture(Activity a, int pos) {
        Drawable d = ((ImageView) a.findViewById(tile(pos))).getDrawable();
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) return false;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // A 96x72 bitmap has 6912 pixels and is not larger, so it gives false. A 320x240 frame
        // (76800 pixels) gives true only if colours() also reports at least 6.
        return b.getWidth() * b.getHeight() > 96 * 72 && colours(b) >= 6;
    }
}
