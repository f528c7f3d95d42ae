/*
 * Keeps at most one GPSThread in a static field; Init closes any previous thread before starting
 * one for the given view, and the other methods do nothing when none exists.
 */
package jalronia.tw.com.deeplet;

class GPSReciver {
    private static GPSThread m_receiver = null;

    public GPSReciver() {
    }

    public static void Init(DeviceView viewArg) {
        GPSThread_Close();

        m_receiver = new GPSThread(viewArg);
        m_receiver.start();
    }

    public static void GPSThread_Close() {
        if (m_receiver != null) m_receiver.free();
        m_receiver = null;
    }

    public static void GPSThread_Wakeup() {
        if (m_receiver != null) {
            // Wakes the thread only while it sits in wait(); in any other state the call is
            // dropped.
            if (m_receiver.getState().equals(Thread.State.WAITING))
                m_receiver.Notify_Wakeup();
        }
    }
}
