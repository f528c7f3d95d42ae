package jalronia.tw.com.deeplet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import stubs.dvr.DvrStandIn;
import stubs.p2p.P2PStandIn;

/** Scanning a QR code into a device, and connecting to a DVR by a QR code over the P2P look-up. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest extends QrTestBase {

    /**
     * Looks only at fields declared by the object's own runtime class, not inherited ones, and
     * opens private ones; a name it lacks throws NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** An NV21 frame of w x h with a QR code of text in its middle, dark on light. */
    static byte[] qrFrame(String text, int w, int h) throws Exception {
        // The code is a square two-thirds of the frame height: a 640x480 preview gets a 320x320
        // code.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h * 2 / 3, h * 2 / 3);
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter of the pixels
        // each, so w*h*3/2 bytes: 460800 for 640x480.
        byte[] f = new byte[w * h * 3 / 2];
        // Luma 235 here and 16 below are the light and dark ends of video-range luma; chroma 128
        // leaves every pixel grey.
        Arrays.fill(f, 0, w * h, (byte) 235);
        Arrays.fill(f, w * h, f.length, (byte) 128);
        // Centres the code: 640x480 with a 320 code gives x0 160 and y0 80.
        int x0 = (w - m.getWidth()) / 2, y0 = (h - m.getHeight()) / 2;
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                if (m.get(x, y)) f[(y0 + y) * w + x0 + x] = 16;
        return f;
    }

    /** Distinct colours in the first tile's picture: the stand-in's test pattern has many. */
    static int video(Activity a) {
        Drawable d = ((ImageView) a.findViewById(tile(0))).getDrawable();
        // Gives 0 until the tile holds a bitmap, so a caller's threshold such as 8 also waits for
        // the first picture.
        return d instanceof BitmapDrawable ? colours(((BitmapDrawable) d).getBitmap()) : 0;
    }

    @Test
    public void scanIntoDevice() throws Exception {
        startWithLookup();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        host.top().findViewById(R.id.add_Btn).performClick();
        Activity ed = host.await(EditDeviceActivity.class, 5000);
        host.run(300);
        type(ed, R.id.deviceName_textField, "QR1");
        ed.findViewById(R.id.qr_uiswitch).performClick();
        ed.findViewById(R.id.scan_Btn).performClick();
        ScanQRCode scan = host.await(ScanQRCode.class, 5000);
        // the window system creates the preview's surface, which starts the camera
        SurfaceView sv = (SurfaceView) ((ViewGroup) scan.findViewById(R.id.cameraPreview)).getChildAt(0);
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(sv.getHolder());
        // Reaches the Camera the scanner opened through its private cameraSource.camera fields, so
        // the test can feed preview frames to it.
        Camera cam = (Camera) field(field(scan, "cameraSource"), "camera");
        // The frame is built at the preview size the camera was set to, so the scanner reads its
        // bytes in the layout it expects.
        Camera.Size size = cam.getParameters().getPreviewSize();
        byte[] frame = qrFrame("ABC123", size.width, size.height);
        TextView text = scan.findViewById(R.id.scanText);
        // Feeds up to 50 frames 100 ms apart, about 5 s, and stops as soon as the result text
        // appears.
        for (int i = 0; i < 50 && !text.getText().toString().startsWith("result"); i++) {
            shadowOf(cam).invokePreviewCallback(frame);
            host.run(100);
        }
        assertEquals("result: ABC123", text.getText().toString());
        scan.findViewById(R.id.ok_Btn).performClick();
        ed = host.await(EditDeviceActivity.class, 5000);
        assertEquals("ABC123", ((EditText) ed.findViewById(R.id.QR_Code_textField)).getText().toString());
        ed.findViewById(R.id.ok_Btn).performClick();
        host.await(DeviceActivity.class, 5000);
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        DeviceData d = db.getDeviceData(1);
        db.close();
        assertEquals("QR1", d.m_dev_name);
        assertEquals("ABC123", d.m_qrcode_string);
        // A QR-code device is stored with no IP address.
        assertEquals("", d.m_ip_addr);
    }

    @Test
    public void p2pConnectShowsVideo() throws Exception {
        startWithLookup();
        P2PStandIn.add("DVR0123456789ABCDEF");  // 19 characters: the P2P look-up, not TUTK
        addQr("P2P1", "DVR0123456789ABCDEF");
        DeviceView dv = open(1);
        until("video", 60000, () -> video(dv) >= 8);
        // One look-up per port: control first, then data, both from the loopback address.
        assertEquals(2, P2PStandIn.queries().size());
        assertTrue(P2PStandIn.queries().get(0), P2PStandIn.queries().get(0).startsWith("DVR0123456789ABCDEF control from /127.0.0.1:"));
        assertTrue(P2PStandIn.queries().get(1), P2PStandIn.queries().get(1).startsWith("DVR0123456789ABCDEF data from /127.0.0.1:"));
        assertEquals(1, DvrStandIn.loginCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unknownQrIdFails() throws Exception {
        startWithLookup();
        addQr("P2P2", "NOSUCHID");
        DeviceView dv = open(1);
        // The alert reads the device name, two spaces, then the connect-fail string.
        assertEquals("P2P2  " + dv.getString(R.string.ERROR_CONNECT_FAIL), alert(60000));
        // The failed control look-up is the only query; no data look-up and no DVR login follow.
        assertEquals(1, P2PStandIn.queries().size());
        assertTrue(P2PStandIn.queries().get(0).startsWith("NOSUCHID control"));
        assertEquals(0, DvrStandIn.loginCount());
    }
}
