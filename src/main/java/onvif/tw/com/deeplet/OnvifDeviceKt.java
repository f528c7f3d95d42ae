package onvif.tw.com.deeplet;

/** The device that RTSPClient talks to; never null, replaced when a camera is set up. */
public class OnvifDeviceKt {
    /**
     * Empty address with ports 80 and 554, so callers never see null.
     */
    public static OnvifDevice currentDevice = new OnvifDevice("", "", "", "80", "554");
}
