package jalronia.tw.com.deeplet;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.dvr.DvrStandIn;
import stubs.p2p.P2PStandIn;

/**
 * A QR code of 20 characters or more connects through the vendor's P2P SDK, whose licence check the
 * stand-in refuses; the live view reports the failure when its 130-s wait for a QR-code device runs out.
 */
@RunWith(RobolectricTestRunner.class)
public class QrTutkTest extends QrTestBase {
    @Test
    public void tutkStopsAtLicence() throws Exception {
        startWithLookup();
        P2PStandIn.add("ABCDEFGHIJ0123456789");
        addQr("TK1", "ABCDEFGHIJ0123456789");
        DeviceView dv = open(1);
        assertEquals("TK1  " + dv.getString(R.string.ERROR_CONNECT_FAIL), alert(150000));
        assertEquals(0, MapCtrl.IsDeviceConnected("TK1"));
        assertTrue(P2PStandIn.queries().isEmpty());
        assertEquals(0, DvrStandIn.loginCount());
    }
}
