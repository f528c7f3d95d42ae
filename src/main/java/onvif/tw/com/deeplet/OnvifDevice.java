/*
 * Talks ONVIF to one camera. Each public request method builds a SOAP body and hands it to
 * perform, which on a new thread sends it through post (wrapped by envelope in a digest-signed
 * header), flattens the answer with parse and lets handle check it and pull out values before the
 * result goes to the listener. The requests share state through the volatile fields: GetServices
 * may set mediaUrl for the later media requests, GetProfiles sets profileToken for GetStreamURI,
 * and GetStreamURI sets streamUri for getRtspURI. Order therefore matters: run out of order, media
 * requests go to the default media path and GetStreamURI sends an empty token.
 */
package onvif.tw.com.deeplet;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A small ONVIF client: SOAP 1.2 over HTTP to the camera's ONVIF port, signed with a WS-Security
 * UsernameToken digest. Each request runs on its own thread and ends in exactly one
 * requestPerformed on the main thread.
 */
public class OnvifDevice {
    private static final String DEVICE_PATH = "/onvif/device_service";
    private static final String MEDIA_PATH = "/onvif/media_service";
    private static final String NS_DEVICE = "http://www.onvif.org/ver10/device/wsdl";
    private static final String NS_MEDIA = "http://www.onvif.org/ver10/media/wsdl";
    private static final String NS_SCHEMA = "http://www.onvif.org/ver10/schema";
    private static final String WSS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-";
    /**
     * Used as both the connect and the read timeout, so a request can wait about 10 s for each of
     * the two.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * One nonce source, shared by all request threads.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * ip may be an IPv6 literal; post adds the brackets the URL needs.
     */
    private final String ip, username, password, onvifPort, rtspPort;
    /**
     * The fields below are written on request threads and read on other threads, hence volatile.
     */
    private volatile OnvifListener listener;
    private volatile boolean connected = false;
    /**
     * null until GetServices reports a media XAddr; while null, media requests go to onvifPort
     * plus MEDIA_PATH.
     */
    private volatile String mediaUrl = null;
    /**
     * Stays "" until GetProfiles succeeds.
     */
    private volatile String profileToken = "";
    private volatile String streamUri = "";

    /** rtspPort is kept as given; the stream URI is used as the camera answers it. */
    public OnvifDevice(String ip, String username, String password, String onvifPort, String rtspPort) {
        this.ip = ip;
        this.username = username;
        this.password = password;
        this.onvifPort = onvifPort;
        this.rtspPort = rtspPort;
    }

    public void setListener(OnvifListener listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Lets the caller reset the flag; within this class only a successful GetDeviceInformation
     * sets it to true.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** The stream URI from GetStreamURI with the percent-encoded "user:password@" after "rtsp://"; "" until known. */
    public String getRtspURI() {
        // A local copy, so the check and the substring see the same value even if a request thread
        // replaces streamUri meanwhile.
        String uri = streamUri;
        // The scheme is compared without case; anything else, "" included, comes back unchanged.
        if (!uri.regionMatches(true, 0, "rtsp://", 0, 7))
            return uri;
        return "rtsp://" + Uri.encode(username) + ":" + Uri.encode(password) + "@" + uri.substring(7);
    }

    /** Finds the media service's address, used by the media requests below. */
    public void getServices() {
        // IncludeCapability false keeps the answer to the plain list of services with their
        // namespaces and addresses.
        perform(new OnvifRequest(OnvifRequest.Type.GetServices, false, "<tds:GetServices xmlns:tds=\"" + NS_DEVICE
                + "\"><tds:IncludeCapability>false</tds:IncludeCapability></tds:GetServices>"));
    }

    /** On success the device counts as connected. */
    public void getDeviceInformation() {
        perform(new OnvifRequest(OnvifRequest.Type.GetDeviceInformation, false, "<tds:GetDeviceInformation xmlns:tds=\"" + NS_DEVICE + "\"/>"));
    }

    /** Keeps the first profile's token for getStreamURI. */
    public void getProfiles() {
        // The true flag routes the request to the media service address.
        perform(new OnvifRequest(OnvifRequest.Type.GetProfiles, true, "<trt:GetProfiles xmlns:trt=\"" + NS_MEDIA + "\"/>"));
    }

    /** Asks for the RTSP unicast stream of the profile that getProfiles kept. */
    public void getStreamURI() {
        // The token is escaped because it is placed as element text in the body.
        perform(new OnvifRequest(OnvifRequest.Type.GetStreamURI, true, "<trt:GetStreamUri xmlns:trt=\"" + NS_MEDIA + "\" xmlns:tt=\"" + NS_SCHEMA
                + "\"><trt:StreamSetup><tt:Stream>RTP-Unicast</tt:Stream><tt:Transport><tt:Protocol>RTSP</tt:Protocol></tt:Transport></trt:StreamSetup>"
                + "<trt:ProfileToken>" + esc(profileToken) + "</trt:ProfileToken></trt:GetStreamUri>"));
    }

    private void perform(OnvifRequest request) {
        // Each call gets its own thread, so concurrent requests may finish in any order.
        new Thread(() -> {
            OnvifResponse response;
            try {
                // Any exception from post or handle, including the IOExceptions handle throws for
                // a missing value, becomes a failed response such as "GetProfiles failed:
                // java.io.IOException: no profile".
                response = handle(request, post(request));
            } catch (Exception e) {
                response = new OnvifResponse(request, false, request.getType() + " failed: " + e);
            }
            // An effectively final copy, so the main-thread lambda can capture it.
            OnvifResponse result = response;
            new Handler(Looper.getMainLooper()).post(() -> {
                // The listener is read at delivery, so one set after the request started still
                // gets the result; with none set the result is dropped.
                OnvifListener l = listener;
                if (l != null)
                    l.requestPerformed(result);
            });
        }, "Onvif" + request.getType()).start();
    }

    private OnvifResponse handle(OnvifRequest request, List<String[]> xml) throws IOException {
        OnvifRequest.Type type = request.getType();
        // The enum name GetStreamURI differs in case from the ONVIF element GetStreamUriResponse,
        // so it is named here; every other type maps to its name plus "Response".
        if (find(xml, type == OnvifRequest.Type.GetStreamURI ? "GetStreamUriResponse" : type + "Response") == null)
            throw new IOException("no " + type + "Response in the answer");
        String message;
        switch (type) {
            case GetServices: {
                // Holds the latest Namespace seen, so an XAddr counts as the media address only
                // when the Namespace before it is the media one.
                String ns = null;
                for (String[] el : xml) {
                    if (el[0].equals("Namespace"))
                        ns = el[1].trim();
                    else if (el[0].equals("XAddr") && NS_MEDIA.equals(ns))
                        mediaUrl = el[1].trim();
                }
                // When the answer lists no media service, mediaUrl keeps any earlier value and the
                // message names the fallback path.
                message = "Media service: " + (mediaUrl != null ? mediaUrl : MEDIA_PATH);
                break;
            }
            case GetDeviceInformation:
                // Set before the fields are read; a field the camera leaves out shows as "null" in
                // the message.
                connected = true;
                message = "Manufacturer: " + find(xml, "Manufacturer") + "\nModel: " + find(xml, "Model") + "\nFirmware version: "
                        + find(xml, "FirmwareVersion") + "\nSerial number: " + find(xml, "SerialNumber") + "\nHardware ID: " + find(xml, "HardwareId");
                break;
            case GetProfiles: {
                List<String> names = new ArrayList<>();
                String first = null;
                for (int i = 0; i < xml.size(); i++) {
                    String[] el = xml.get(i);
                    // Profiles are told apart by their token attribute; the label is the Name
                    // element right after, or else the token, so tokens "p0" and "p1" named "Main"
                    // and "Sub" give "2 profile(s): Main, Sub" with profileToken "p0".
                    if (el[0].equals("Profiles") && el[2] != null) {
                        if (first == null)
                            first = el[2];
                        names.add(i + 1 < xml.size() && xml.get(i + 1)[0].equals("Name") ? xml.get(i + 1)[1].trim() : el[2]);
                    }
                }
                // With no profile, profileToken keeps its earlier value.
                if (first == null)
                    throw new IOException("no profile");
                profileToken = first;
                message = names.size() + " profile(s): " + TextUtils.join(", ", names);
                break;
            }
            default: {
                // Only GetStreamURI reaches this branch; the first Uri element in document order
                // is taken, and an empty one leaves streamUri unchanged.
                String uri = find(xml, "Uri");
                if (uri == null || uri.isEmpty())
                    throw new IOException("no stream URI");
                streamUri = uri;
                message = "RTSP URI: " + uri;
            }
        }
        return new OnvifResponse(request, true, message);
    }

    /** Posts the request; a non-200 answer (a SOAP fault, say) or an I/O error throws. */
    private List<String[]> post(OnvifRequest request) throws Exception {
        // A bare IPv6 literal such as "fe80::1" becomes "[fe80::1]"; an IPv4 address or host name
        // has no colon and passes as is.
        String host = ip.contains(":") && !ip.startsWith("[") ? "[" + ip + "]" : ip;
        String url = !request.isMedia() ? "http://" + host + ":" + onvifPort + DEVICE_PATH
                : mediaUrl != null ? mediaUrl : "http://" + host + ":" + onvifPort + MEDIA_PATH;
        byte[] out = envelope(request.getBody()).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(TIMEOUT_MS);
            c.setReadTimeout(TIMEOUT_MS);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
            // The body length must match out.length exactly; the connection sends it as
            // Content-Length instead of buffering.
            c.setFixedLengthStreamingMode(out.length);
            try (OutputStream os = c.getOutputStream()) {
                os.write(out);
            }
            int code = c.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // A non-200 answer has its body in the error stream, which can be null; the loop below
            // allows for that.
            try (InputStream in = code == HttpURLConnection.HTTP_OK ? c.getInputStream() : c.getErrorStream()) {
                byte[] buf = new byte[4096];
                for (int n; in != null && (n = in.read(buf)) > 0; )
                    body.write(buf, 0, n);
            }
            if (code != HttpURLConnection.HTTP_OK) {
                String reason = null;
                try {
                    // A SOAP fault's reason sits in its Text element, giving for example "HTTP
                    // 400" plus that text; a body that is not XML leaves just the status.
                    reason = find(parse(body.toByteArray()), "Text");
                } catch (Exception e) {
                    // not a SOAP fault: the status code says enough
                }
                throw new IOException("HTTP " + code + (reason != null ? " " + reason : ""));
            }
            return parse(body.toByteArray());
        } finally {
            // Runs on every path, fault and success alike.
            c.disconnect();
        }
    }

    /** SOAP 1.2 envelope with a UsernameToken: digest = Base64(SHA1(nonce + created + password)). */
    private String envelope(String body) throws Exception {
        // A fresh 16-byte nonce and UTC timestamp per request; the digest covers the raw nonce
        // bytes, while the header carries their Base64 form.
        byte[] nonce = new byte[16];
        RANDOM.nextBytes(nonce);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String created = format.format(new Date());
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update(nonce);
        sha1.update(created.getBytes(StandardCharsets.UTF_8));
        sha1.update(password.getBytes(StandardCharsets.UTF_8));
        // The password itself never goes into the message, only the digest; the user name is
        // escaped as element text.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Header>"
                + "<wsse:Security s:mustUnderstand=\"1\" xmlns:wsse=\"" + WSS + "wssecurity-secext-1.0.xsd\" xmlns:wsu=\"" + WSS + "wssecurity-utility-1.0.xsd\">"
                + "<wsse:UsernameToken><wsse:Username>" + esc(username) + "</wsse:Username>"
                + "<wsse:Password Type=\"" + WSS + "username-token-profile-1.0#PasswordDigest\">" + Base64.encodeToString(sha1.digest(), Base64.NO_WRAP) + "</wsse:Password>"
                + "<wsse:Nonce EncodingType=\"" + WSS + "soap-message-security-1.0#Base64Binary\">" + Base64.encodeToString(nonce, Base64.NO_WRAP) + "</wsse:Nonce>"
                + "<wsu:Created>" + created + "</wsu:Created></wsse:UsernameToken></wsse:Security></s:Header><s:Body>" + body + "</s:Body></s:Envelope>";
    }

    /** The answer's elements in document order: {local name, own text, token attribute}. */
    private static List<String[]> parse(byte[] xml) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        // With namespaces processed, getName returns the local name without its prefix, which is
        // what find and handle match on.
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(new ByteArrayInputStream(xml), null);
        List<String[]> elements = new ArrayList<>();
        ArrayDeque<String[]> open = new ArrayDeque<>();
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e == XmlPullParser.START_TAG) {
                // The token attribute is read without a namespace, so only an unqualified token
                // attribute is picked up.
                String[] el = {p.getName(), "", p.getAttributeValue(null, "token")};
                elements.add(el);
                open.push(el);
            } else if (e == XmlPullParser.END_TAG) {
                open.pop();
            } else if (e == XmlPullParser.TEXT && !open.isEmpty()) {
                // Text goes to the innermost open element, so a parent collects only its own text,
                // including whitespace between children, which find trims; text outside the root
                // is skipped.
                open.peek()[1] += p.getText();
            }
        }
        return elements;
    }

    /** The trimmed text of the first element with this local name, or null. */
    private static String find(List<String[]> xml, String name) {
        // The first match in document order wins, so an earlier element of the same name shadows
        // later ones.
        for (String[] el : xml)
            if (el[0].equals(name))
                return el[1].trim();
        return null;
    }

    private static String esc(String s) {
        // "&" must be replaced first, or the ampersands of the entities added after it would be
        // escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
