/*
 * Drains GPSReceiveQueue on its own thread and hands each coordinate to the device view's GPS-text
 * handler. run holds the thread's own monitor throughout and releases it only inside wait(), which
 * is where Notify_Wakeup and free reach it. Because an empty queue puts the loop to sleep, whoever
 * adds a coordinate must also wake the thread. On stop, anything still queued is discarded.
 */
package jalronia.tw.com.deeplet;

import android.os.Handler;
import android.util.Log;

import java.util.Objects;

class GPSThread extends Thread {
    private static final String TAG = "GPSReciver";
    private DeviceView m_view;
    volatile boolean m_stopRequested;

    public GPSThread(DeviceView viewArg) {
        m_view = viewArg;
    }

    public void free() {
        // The flag is volatile so run() sees it; the thread is always woken, and the monitor makes
        // a thread about to wait() get the notify.
        m_stopRequested = true;

        Notify_Wakeup();
    }

    /**
     * Posts message code 3 with the channel as arg1 and the coordinate as obj, so the text update
     * runs on the handler's own thread.
     */
    public void Refresh(GpsCoordinate coordinatesArg) {
        Handler gpsTextHandler = m_view.gpsTextHandler;
        Objects.requireNonNull(m_view);
        gpsTextHandler.sendMessage(
                gpsTextHandler.obtainMessage(
                        3,  // refresh GPS text message
                        coordinatesArg.m_ch,
                        0,  // arg2
                        coordinatesArg)
        );
    }

    public synchronized void run() {
        Log.i(TAG, "=== GPSReciver run ===");
        while (!m_stopRequested) {
            try {
                if (GPSReceiveQueue.m_gpsQueue.size() == 0) {
                    wait();
                } else {
                    GpsCoordinate coordinatesTemp = GPSReceiveQueue.m_gpsQueue.take();
                    Refresh(coordinatesTemp);
                }
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop keeps going until m_stopRequested is set.
                Log.i(TAG, e.getStackTrace() + " - " + e.getMessage());
            }
        }

        DropGPS();
        Log.i(TAG, "=== GPSReciver Stop ===");
    }

    private void DropGPS() {
        while (GPSReceiveQueue.m_gpsQueue.size() > 0)
            GPSReceiveQueue.m_gpsQueue.clear();
    }


    public synchronized void Notify_Wakeup() {
        notify();
    }
}
