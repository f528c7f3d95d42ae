/*
 * Shows a map page from the app's assets in a WebView and drives it by loading javascript: URLs,
 * while a JSInterface bridge registered as GoogleMapAndroid takes the page's replies. setupWebView
 * builds the page URL from the device language and an API key, and device names are escaped before
 * going into any command. Most setters pass their command to a new MarkerThread that posts it to
 * the main looper; the layout methods store cell geometry in fields that the setFrameLayout
 * handler applies later.
 */
package jalronia.tw.com.deeplet;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Spinner;

import java.util.Locale;

public class GoogleMapObject {
    private static final String GOOGLE_MAP_URL = "file:///android_asset/googleMap.html";
    private static final String GOOGLE_MAP_URL_TW = "file:///android_asset/googleMap_tw.html";
    private static final String GOOGLE_MAP_URL_CN = "file:///android_asset/googleMap_cn.html";
    private static final String GOOGLE_MAP_URL_JP = "file:///android_asset/googleMap_jp.html";
    /**
     * Pixel geometry of the map cell: width, height, left and top edge, and the horizontal margin;
     * setCurrentSplit* write them and setFrameLayout applies them.
     */
    int w;
    int h;
    int x;
    int y;
    int side;

    private MarkerThread markerThread = null;
    /**
     * Landscape cell width divided by height, taken from the screen's aspect ratio but capped at
     * 1.6.
     */
    float landscape_ratio = 1;

    JSInterface js_Interface;
    /**
     * Set as soon as setupWebView requests the page, not when loading finishes; cleared by
     * unloadWebView and by a new API key.
     */
    public boolean bMapLoaded = false;
    String custom_api_key_str = "";

    private Activity m_activity;
    private WebView m_webView;
    private Spinner m_spinner = null;

    /**
     * Clears bMapLoaded because the key is part of the page URL, so only a later setupWebView
     * applies it.
     */
    public void setGooGleApiKey(String keyStr) {
        custom_api_key_str = keyStr;
        bMapLoaded = false;
    }

    GoogleMapObject(Activity activityArg, WebView webViewArg, Spinner spinnerArg) {
        m_activity = activityArg;
        m_webView = webViewArg;
        m_spinner = spinnerArg;

        m_webView.setVisibility(WebView.INVISIBLE);

        m_webView.getSettings().setJavaScriptEnabled(true);
        js_Interface = new JSInterface(m_activity, m_spinner);
        m_webView.addJavascriptInterface(js_Interface, "GoogleMapAndroid");


        m_webView.setWebChromeClient(new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d("GoogleMapAndroid", cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
                return true;
            }
        });

    }

    // escapes a value for use inside a single-quoted javascript string
    private static String escapeJs(String value) {
        if (value == null)
            return null;
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    public void showWebView(boolean show) {
        if (show)
            m_webView.setVisibility(WebView.VISIBLE);
        else
            m_webView.setVisibility(WebView.INVISIBLE);
    }

    public void unloadWebView() {
        m_webView.clearCache(true);
        m_webView.clearHistory();
        m_webView.loadUrl("about:blank");
        bMapLoaded = false;
    }

    public void setupWebView() {
        boolean languageMatch = false;
        String mapUrlStr = GOOGLE_MAP_URL;
        String langStr = "en";

        // Locale.toString gives forms such as zh_TW, or zh_TW_#Hant when a script is set, which is
        // why the script-tagged forms are compared as strings.
        String deviceLanguage = m_activity.getResources().getConfiguration().locale.toString();
        // The groups are tried in order and the first match wins: zh_HK or zh_TW give zh-tw, zh_CN
        // gives zh-cn, ja_JP or ja gives ja, and a locale such as zh_SG or fr_FR keeps en.
        if (deviceLanguage.equals("zh_HK") ||
                Locale.TAIWAN.toString().equals(deviceLanguage) ||
                Locale.TRADITIONAL_CHINESE.toString().equals(deviceLanguage) ||
                (deviceLanguage.equals("zh_TW_#Hant"))) {
            langStr = "zh-tw";
            languageMatch = true;
        }

        if (!languageMatch) {
            if (Locale.CHINA.toString().equals(deviceLanguage) ||
                    Locale.SIMPLIFIED_CHINESE.toString().equals(deviceLanguage) ||
                    (deviceLanguage.equals("zh_CN_#Hans"))) {
                langStr = "zh-cn";
                languageMatch = true;
            }
        }

        if (!languageMatch) {
            if (Locale.JAPAN.toString().equals(deviceLanguage) ||
                    Locale.JAPANESE.toString().equals(deviceLanguage)) {
                langStr = "ja";
                languageMatch = true;
            }
        }


        String api_key_str = "QUe3DPL2MMrBUuYIbvgCXI8NKHQJBD5FlvejHRs7AjlUqzVES8FF";

        // The language picked above goes into the URL; mapUrlStr always starts from
        // GOOGLE_MAP_URL. A key typed in the API-key dialog replaces the built-in one.
        mapUrlStr += String.format("?v=3&sensor=true&language=%s&key=%s", langStr, custom_api_key_str.isEmpty() ? api_key_str : custom_api_key_str);

        m_webView.loadUrl(mapUrlStr);

        bMapLoaded = true;
    }

    // tell the map page which device has the focus
    public void setFocusDVRName(String devName) {
        // Unlike the MarkerThread setters, this method and setDeviceCenter call loadUrl directly,
        // so the caller must be on the WebView's own thread.
        String strCmd = "javascript:setCurrentFocusDVR('" + escapeJs(devName) + "')";
        m_webView.loadUrl(strCmd);
    }

    // set DVR gps marker to center
    public void setDeviceCenter(String devName) {
        String strCmd = "javascript:markerCenter('" + escapeJs(devName) + "')";
        m_webView.loadUrl(strCmd);
    }

    // get the device that has the focus on the map page
    public String getCurrentFocusDVRName() {
        // The monitor is taken before loadUrl, so the page's reply, which enters the synchronized
        // getCurrentFocusDVR on the same object, cannot notify before wait starts and releases it.
        synchronized (js_Interface) {
            m_webView.loadUrl("javascript:getCurrentFocusDVR()");
            try {
                // the page answers on the WebView's bridge thread, which wakes this wait
                js_Interface.wait(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // After the 1000 ms timeout or an interrupt, this returns the name the bridge last
            // stored, which is empty until the page first answers.
            return js_Interface.getDevName();
        }
    }

    /**
     * Waits 10 ms for the page's answer; the result may not yet reflect this call.
     */
    public boolean getInitStatus() {
        m_webView.loadUrl("javascript:getInitStatus()");
        try {
            Thread.sleep(10);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        // Returns the bridge's stored flag, which stays false until the page sends the exact
        // string true.
        return js_Interface.getInit_Status();
    }

    /**
     * Numbers are appended in Java's default format, so setMarker("A", 1, 0, 25.0, 121.5, 2) sends
     * javascript:markerSet('A', 1, 0, 25.0, 121.5, 2).
     */
    public void setMarker(String devName, int ch, int pos, double latitude, double longitude, int nMode) {
        String strCmd = "javascript:markerSet('" + escapeJs(devName) + "', " + ch + ", " + pos + ", " + latitude + ", " + longitude + ", " + nMode + ")";
        markerThread = new MarkerThread(strCmd);
        markerThread.start();
    }

    public void setConnectingStatus(String devName, boolean bConnectingStatus) {
        String strCmd = "javascript:setConnectingStatus('" + escapeJs(devName) + "', " + bConnectingStatus + ")";
        markerThread = new MarkerThread(strCmd);
        markerThread.start();
    }


    public void setZoom(int nZoom) {
        String strCmd = "javascript:mapZoomSet(" + nZoom + ")";
        markerThread = new MarkerThread(strCmd);
        markerThread.start();
    }

    public void GPSComboBoxSelect(String devName) {
        String strCmd = "javascript:GPSComboBoxSelect('" + escapeJs(devName) + "')";
        markerThread = new MarkerThread(strCmd);
        markerThread.start();
    }

    public void refreshMap() {
        String strCmd = "javascript:refreshMap()";
        markerThread = new MarkerThread(strCmd);
        markerThread.start();
    }

    /**
     * Only queued work checks for the cleared view, so pending MarkerThread and setFrameLayout
     * messages become no-ops; direct calls such as showWebView still need m_webView. JSInterface
     * keeps its own spinner reference.
     */
    public void removeRefrence() {
        m_activity = null;
        m_webView = null;
        m_spinner = null;
    }

    /**
     * Each command gets its own short-lived thread whose only job is to post the command to a
     * main-looper handler, so loadUrl runs on the main thread whichever thread called the setter.
     */
    public class MarkerThread extends Thread {

        String strCmd = "";

        public MarkerThread(String strCmdArg) {
            strCmd = strCmdArg;
        }

        Handler setMarkerSet = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String command = (String) msg.obj;
                if (command == null)
                    return;
                if (m_webView != null)
                    m_webView.loadUrl(command);
            }
        };

        public void run() {
            setMarkerSet.sendMessage(setMarkerSet.obtainMessage(
                    0,
                    strCmd));
        }
    }

    /**
     * Places the map in cell ch of a grid counted row by row; perline is the truncated square
     * root, so SPLIT 4 and SPLIT 5 both give 2 per line. With DM_WIDTH 1080, DM_HEIGHT 1920, SPLIT
     * 4 and ch 3: w 540, h 405, side 0, x 540, y 960.
     */
    public void setCurrentSplitPortrait(int SPLIT, int ch) {
        int perline = (int) Math.sqrt(SPLIT);

        w = ActivityCommonAction.DM_WIDTH / perline;
        h = w * 3 / 4;

        // Rounds w down to a multiple of perline, after h was already taken from it: DM_WIDTH 1024
        // with SPLIT 9 gives w 341, trimmed to 339.
        if (w % perline != 0) w -= (w % perline);

        // Splits the leftover width between both sides to center the grid; in the 1024-wide case,
        // (1024 - 1017) / 2 = 3.
        side = (ActivityCommonAction.DM_WIDTH - w * perline) / 2;
        x = side + (ch % perline) * w;
        y = (ActivityCommonAction.DM_HEIGHT / 2) - (h * perline) / 2 + (ch / perline) * h;

        setFrameLayout.sendMessage(setFrameLayout.obtainMessage());
    }

    public void setCurrentSplitLandscape(int SPLIT, int ch) {
        float min, max;

        // In Landscape mode, the Device Width is Height
        // In Landscape mode, the Device Height is Width
        if (!ActivityCommonAction.isTablet) {
            max = ActivityCommonAction.DM_HEIGHT;
            min = ActivityCommonAction.DM_WIDTH;
        } else {
            if (ActivityCommonAction.DM_WIDTH > ActivityCommonAction.DM_HEIGHT) {
                max = ActivityCommonAction.DM_WIDTH;
                min = ActivityCommonAction.DM_HEIGHT;
            } else {
                max = ActivityCommonAction.DM_HEIGHT;
                min = ActivityCommonAction.DM_WIDTH;
            }
        }

        // A 2560 by 1600 tablet gives exactly 1.6, which is not below 1.6 and so becomes 1.6f; a
        // 1080 by 2340 phone gives about 2.17, capped to 1.6.
        float scale_ratio = max / min;
        if (scale_ratio < 1.6)
            landscape_ratio = scale_ratio;
        else
            landscape_ratio = 1.6f;

        // Only tablets or a single view recompute the geometry; a phone with SPLIT above 1 keeps
        // the previous x, y, w and h, and the layout message still reapplies them.
        if (ActivityCommonAction.isTablet || SPLIT == 1) {
            int perline = (int) Math.sqrt(SPLIT);

            if (!ActivityCommonAction.isTablet)
                h = ActivityCommonAction.DM_WIDTH / perline;
            else
                h = ActivityCommonAction.DM_HEIGHT / perline;

            // On a phone with DM_WIDTH 1080, DM_HEIGHT 2340 and SPLIT 1: h 1080, w 1728, side
            // (2340 - 1728) / 2 = 306, so x is 306 and y is 0.
            w = (int) ((h) * landscape_ratio);

            // Rounds w up, not down as in portrait: h 401 at ratio 1.6 gives 641, which is raised
            // to 642 for perline 2.
            if (w % perline != 0) w += (perline - w % perline);

            if (!ActivityCommonAction.isTablet)
                side = (ActivityCommonAction.DM_HEIGHT - w * perline) / 2;
            else
                side = (ActivityCommonAction.DM_WIDTH - w * perline) / 2;

            x = side + (ch % perline) * w;
            y = (ch / perline) * h;
        }

        setFrameLayout.sendMessage(setFrameLayout.obtainMessage());
    }

    /**
     * The no-argument Handler binds to the looper of the thread constructing GoogleMapObject, so
     * that thread needs one. x, y, w and h are read when the message is handled, so the latest
     * values win.
     */
    Handler setFrameLayout = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (m_webView == null) return;

            m_webView.setX(x);
            m_webView.setY(y);

            ViewGroup.LayoutParams params = m_webView.getLayoutParams();
            params.width = w;
            params.height = h;
            m_webView.setLayoutParams(params);
        }
    };

    public int getHeight() {
        return h;
    }

    public int getY() {
        return y;
    }

    /**
     * Simulates a tap at the given view coordinates: it waits 100 ms, sends ACTION_DOWN, waits 100
     * ms and sends ACTION_UP, blocking the caller for about 200 ms.
     */
    private void refreshWebViewByTouch(int xArg, int yArg) {

        try {
            Thread.sleep(100);
        } catch (Exception ex) {
        }

        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis() + 100;
        float x_motion = (float) xArg;
        float y_motion = (float) yArg;
        int metaState = 0;
        MotionEvent motionEvent = MotionEvent.obtain(
                downTime,
                eventTime,
                MotionEvent.ACTION_DOWN,
                x_motion,
                y_motion,
                metaState
        );

        // Dispatch touch event to view
        m_webView.dispatchTouchEvent(motionEvent);

        // Sleep
        try {
            Thread.sleep(100);
        } catch (Exception ex) {
        }

        downTime = SystemClock.uptimeMillis();
        eventTime = SystemClock.uptimeMillis() + 100;

        MotionEvent motionEvent2 = MotionEvent.obtain(
                downTime,
                eventTime,
                MotionEvent.ACTION_UP,
                x_motion,
                y_motion,
                metaState
        );
        // Dispatch touch event to view
        m_webView.dispatchTouchEvent(motionEvent2);
    }

    public class JSInterface {
        Context m_Context;
        String m_dev_name = "";
        boolean m_initStatus = false;
        private Spinner m_spinner = null;


        JSInterface(Context c, Spinner spinnerArg) {
            m_Context = c;
            m_spinner = spinnerArg;
        }

        public String getDevName() {
            return m_dev_name;
        }

        public boolean getInit_Status() {
            return m_initStatus;
        }

        /**
         * Synchronized so that notifyAll holds the monitor getCurrentFocusDVRName waits on, which
         * ends that wait early with the new name.
         */
        @JavascriptInterface
        public synchronized void getCurrentFocusDVR(String devName) {
            m_dev_name = devName;
            notifyAll();
        }

        @JavascriptInterface
        public void getInitStatus(String strInitStatus) {
            // Only the exact string true sets the flag; anything else, including TRUE, clears it.
            if (strInitStatus.equals("true"))
                m_initStatus = true;
            else
                m_initStatus = false;
        }

        /**
         * Bridge calls do not arrive on the main thread, so the change is posted as message 0,
         * with arg1 set to 1 to show and 0 to hide.
         */
        @JavascriptInterface
        public void showComboBox(boolean isShow) {
            showSpinnerHandler.sendMessage(
                    showSpinnerHandler.obtainMessage(
                            0,
                            isShow ? 1 : 0,
                            0)
            );
        }

        Handler showSpinnerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 > 0)
                    m_spinner.setVisibility(Spinner.VISIBLE);
                else
                    m_spinner.setVisibility(Spinner.INVISIBLE);
            }
        };
    }
}
