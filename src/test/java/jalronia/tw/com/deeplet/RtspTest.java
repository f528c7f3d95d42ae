package jalronia.tw.com.deeplet;

import static jalronia.tw.com.deeplet.IpCameraTest.addDevice;
import static jalronia.tw.com.deeplet.IpCameraTest.leave;
import static jalronia.tw.com.deeplet.IpCameraTest.open;
import static jalronia.tw.com.deeplet.IpCameraTest.picture;
import static jalronia.tw.com.deeplet.IpCameraTest.saved;
import static jalronia.tw.com.deeplet.IpCameraTest.start;
import static jalronia.tw.com.deeplet.IpCameraTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import stubs.camera.CameraStandIn;
import stubs.dvr.DvrStandIn;

/** Issue 18: a DVR with RTSP on (its RTSP server is the stand-in camera), and how an RTSP camera's failures show. */
@RunWith(RobolectricTestRunner.class)
public class RtspTest {
    Host host;

    @After
    public void tearDown() {
        leave(host);
        CameraStandIn.stop();
        DvrStandIn.stop();
    }

    @Test
    public void dvrLiveOverRtspThenPlaybackBySearchByTime() throws Exception {
        DvrStandIn.start(Map.of("dvr.ctrlPort", "0", "dvr.dataPort", "0", "dvr.rtsp", "true", "dvr.quiet", "true"));
        CameraStandIn.start(Map.of("camera.onvifPort", "0", "camera.rtspPort", "0", "camera.channels", "4", "camera.user", "aa", "camera.password", "11", "camera.quiet", "true"));
        host = Host.launch();
        host.await(DeviceActivity.class, 10000);
        host.run(300);
        addDevice(host, "DVR", "Dvr1", null, "aa", "11", DvrStandIn.ctrlPort(), DvrStandIn.dataPort());
        assertTrue(saved("Dvr1").m_rtsp);
        DeviceView view = open(host, "Dvr1");
        // live: the four tiles of the default view from one RTSP session, nothing over the data port
        waitFor(host, () -> picture(0) && picture(3), 40000);
        assertEquals("live_video", CameraStandIn.lastPath());
        assertTrue(CameraStandIn.lastQuery(), CameraStandIn.lastQuery().matches("profile=h264&camera=1,2,3,4&resolution=\\d+x\\d+&switchable=\\d"));
        assertEquals(0, DvrStandIn.framesSent());
        // playback: the app closes the RTSP session and plays back over the DVR's own data port
        view.findViewById(R.id.SearchByTime_Btn).performClick();
        host.await(SearchByTime.class, 5000).findViewById(R.id.SearchByTime_ok_Btn).performClick();
        host.await(DeviceView.class, 5000);
        waitFor(host, () -> DvrStandIn.playbackLog().contains("PLAY") && DvrStandIn.framesSent() > 10, 30000);
        assertTrue(DvrStandIn.playbackLog().toString(), DvrStandIn.playbackLog().get(0).startsWith("OPEN time chs=0xf "));
        assertEquals(0, CameraStandIn.playingSessions());
        assertEquals(8, CameraStandIn.rtspRequests().size());	// OPTIONS, DESCRIBE 401, DESCRIBE, 4 SETUP, PLAY: none for playback
    }

    @Test
    public void rtspCameraWrongPasswordShowsLoginError() throws Exception {
        host = start("admin", "1234");
        addDevice(host, "IPCAM", "Cam3", "RTSP", "admin", "wrong", 0, 0);
        open(host, "Cam3");
        waitFor(host, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
        assertEquals("Cam3  " + host.top().getString(R.string.ERROR_LOGIN), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertTrue(CameraStandIn.rtspAuthFailures() > 0);
        assertEquals(0, CameraStandIn.playingSessions());
    }

    @Test
    public void rtspCameraLostAndBack() throws Exception {
        host = start("admin", "1234");
        addDevice(host, "IPCAM", "Cam4", "RTSP", "admin", "1234", 0, 0);
        open(host, "Cam4");
        waitFor(host, () -> picture(0), 30000);
        int port = CameraStandIn.rtspPort();
        CameraStandIn.stop();
        waitFor(host, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
        AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cam4  " + host.top().getString(R.string.DEVICE_DISCONNECT), message(lost));
        CameraStandIn.start(Map.of("camera.onvifPort", "0", "camera.rtspPort", String.valueOf(port), "camera.quiet", "true"));
        waitFor(host, () -> !lost.isShowing() && CameraStandIn.playingSessions() == 1, 15000);
        assertTrue(host.top() instanceof DeviceView);
    }

    static String message(AlertDialog d) {
        return d == null ? null : ((ShadowAlertDialog) Shadow.extract(d)).getMessage().toString();
    }
}
