package onvif.tw.com.deeplet;

/** Told, on the main thread, how each request of an OnvifDevice ended. */
public interface OnvifListener {
    /**
     * Called once per request, success or failure.
     */
    void requestPerformed(OnvifResponse response);
}
