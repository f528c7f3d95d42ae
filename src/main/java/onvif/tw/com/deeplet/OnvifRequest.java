package onvif.tw.com.deeplet;

/** One ONVIF SOAP request: its type, the service it goes to and its body element. */
public class OnvifRequest {
    public enum Type { GetServices, GetDeviceInformation, GetProfiles, GetStreamURI }

    private final Type type;
    /**
     * true sends to the media service found by GetServices, false to the device service.
     */
    private final boolean media;
    private final String body;

    OnvifRequest(Type type, boolean media, String body) {
        this.type = type;
        this.media = media;
        this.body = body;
    }

    public Type getType() {
        return type;
    }

    boolean isMedia() {
        return media;
    }

    String getBody() {
        return body;
    }
}
