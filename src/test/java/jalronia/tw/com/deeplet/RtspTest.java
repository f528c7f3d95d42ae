package jalronia.tw.com.deeplet;

import static jalronia.tw.com.deeplet.IpCameraTest.addCamera;
import static jalronia.tw.com.deeplet.IpCameraTest.camera;
import static jalronia.tw.com.deeplet.IpCameraTest.editor;
import static jalronia.tw.com.deeplet.IpCameraTest.picture;
import static jalronia.tw.com.deeplet.IpCameraTest.save;
import static jalronia.tw.com.deeplet.IpCameraTest.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import stubs.camera.CameraStandIn;
import stubs.dvr.DvrStandIn;

/** A DVR with RTSP on (its RTSP server is the stand-in camera), and how an RTSP camera's failures show. */
@RunWith(RobolectricTestRunner.class)
public class RtspTest extends DvrTestBase {
    @After
    public void leave() {
        if (host != null && host.top() instanceof DeviceView) back(host.top());
        CameraStandIn.stop();
    }

    @Test
    public void dvrLiveOverRtspThenPlaybackBySearchByTime() throws Exception {
        start("dvr.rtsp", "true", "dvr.quiet", "true", "dvr.channels", "2");
        CameraStandIn.start(Map.of("camera.onvifPort", "0", "camera.rtspPort", "0", "camera.channels", "2", "camera.user", "aa", "camera.password", "11", "camera.quiet", "true"));
        Activity ed = editor(host, "Dvr1", "aa", "11");
        CheckBox rtsp = ed.findViewById(R.id.rtsp_uiswitch);
        if (!rtsp.isChecked()) rtsp.performClick();	// a new device's form may show it ticked already
        type(ed, R.id.controlPort_textField, "" + DvrStandIn.ctrlPort());
        type(ed, R.id.dataPort_textField, "" + DvrStandIn.dataPort());
        type(ed, R.id.numberofCameras_textField, "2");
        save(host, ed);
        assertTrue(saved("Dvr1").m_rtsp);
        DeviceView view = open(1);
        // live: the default view's tiles asked for in one RTSP session, the two cameras shown, nothing over the data port
        until("two pictures", 40000, () -> picture(view, 0) && picture(view, 1));
        assertEquals("live_video", CameraStandIn.lastPath());
        assertTrue(CameraStandIn.lastQuery(), CameraStandIn.lastQuery().matches("profile=h264&camera=1,2,3,4&resolution=\\d+x\\d+&switchable=\\d"));
        // No live frames went over the DVR's own data port.
        assertEquals(0, DvrStandIn.framesSent());
        // playback: the app closes the RTSP session and plays back over the DVR's own data port
        view.findViewById(R.id.SearchByTime_Btn).performClick();
        host.await(SearchByTime.class, 5000).findViewById(R.id.SearchByTime_ok_Btn).performClick();
        host.await(DeviceView.class, 5000);
        until("playback frames", 30000, () -> DvrStandIn.playbackLog().contains("PLAY") && DvrStandIn.framesSent() > 10);
        // chs is a channel bitmask: 0x3 is channels 1 and 2.
        assertTrue(DvrStandIn.playbackLog().toString(), DvrStandIn.playbackLog().get(0).startsWith("OPEN time chs=0x3 "));
        assertEquals(0, CameraStandIn.playingSessions());
        assertEquals(6, CameraStandIn.rtspRequests().size());	// OPTIONS, DESCRIBE 401, DESCRIBE, 2 SETUP, PLAY: none for playback
    }

    @Test
    public void rtspCameraWrongPasswordShowsLoginError() throws Exception {
        host = camera("admin", "1234");
        addCamera(host, "Cam3", "RTSP", "admin", "wrong");
        open(1);
        assertEquals("Cam3  " + host.top().getString(R.string.ERROR_LOGIN), message(dialog()));
        assertTrue(CameraStandIn.rtspAuthFailures() > 0);
        assertEquals(0, CameraStandIn.playingSessions());
    }

    @Test
    public void rtspCameraLostAndBack() throws Exception {
        host = camera("admin", "1234");
        addCamera(host, "Cam4", "RTSP", "admin", "1234");
        DeviceView view = open(1);
        until("the camera's picture", 30000, () -> picture(view, 0));
        int port = CameraStandIn.rtspPort();
        CameraStandIn.stop();
        AlertDialog lost = dialog();
        assertEquals("Cam4  " + host.top().getString(R.string.DEVICE_DISCONNECT), message(lost));
        CameraStandIn.start(Map.of("camera.onvifPort", "0", "camera.rtspPort", String.valueOf(port), "camera.quiet", "true"));
        // Reconnecting must both dismiss the disconnect alert and bring back exactly one playing
        // session.
        until("the alert gone and the stream back", 15000, () -> !lost.isShowing() && CameraStandIn.playingSessions() == 1);
        assertTrue(host.top() instanceof DeviceView);
    }

    static String message(AlertDialog d) {
        return Shadows.shadowOf(d).getMessage().toString();
    }
}
