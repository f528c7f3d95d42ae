package jalronia.tw.com.deeplet;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import java.util.Map;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.p2p.P2PStandIn;

/** What the QR-code tests share: the P2P look-up stand-in, a device added by its QR code, the app's alert. */
abstract class QrTestBase extends DvrTestBase {

    /** The stand-in DVR, the look-up service (the app pointed at it) and the app, up to the device list. */
    void startWithLookup() throws Exception {
        P2PStandIn.start(Map.of("p2p.port", "0"));
        System.setProperty("stun.server.ip", "127.0.0.1");
        System.setProperty("stun.server.port", "" + P2PStandIn.port());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        start();
    }

    @After
    public void stopLookup() {
        P2PStandIn.stop();
    }

    /** Adds a DVR through the editor with its QR code typed in. */
    void addQr(String name, String qr) {
        host.top().findViewById(R.id.add_Btn).performClick();
        Activity ed = host.await(EditDeviceActivity.class, 5000);
        host.run(300);
        type(ed, R.id.deviceName_textField, name);
        ed.findViewById(R.id.qr_uiswitch).performClick();
        type(ed, R.id.QR_Code_textField, qr);
        ed.findViewById(R.id.ok_Btn).performClick();
        host.await(DeviceActivity.class, 5000);
    }

    /** The app's alert, waited for, and its message. */
    String alert(long ms) {
        until("an alert", ms, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
