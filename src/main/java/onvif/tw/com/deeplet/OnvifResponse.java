/*
 * Carries the outcome of one OnvifRequest to its listener: the request itself, whether it
 * succeeded, and a user-facing text with either the details read from the answer or the error.
 */
package onvif.tw.com.deeplet;

/** How one request ended; the message is never null. */
public class OnvifResponse {
    private final OnvifRequest request;
    private final boolean success;
    private final String message;

    OnvifResponse(OnvifRequest request, boolean success, String message) {
        this.request = request;
        this.success = success;
        this.message = message;
    }

    public OnvifRequest getRequest() {
        return request;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getParsingUIMessage() {
        return message;
    }
}
