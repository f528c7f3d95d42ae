/*
 * Manages one static H264DecoderThread and declares native decoding functions. Init closes any
 * running decoder thread before starting a new one bound to the given view, and the other static
 * methods forward to that thread or do nothing when none exists. The static initializer loads the
 * ffmpeg, MergeH264AndAdpcm and yuv libraries when the class is first initialized, so the native
 * methods are linked before any of them is called.
 */
package jalronia.tw.com.deeplet;

class H264Decoder {
    private static H264DecoderThread m_decoder = null;

    public H264Decoder() {

    }

    public static void Init(DeviceView device_viewArg) {
        H264Thread_Close();

        m_decoder = new H264DecoderThread(device_viewArg);
        m_decoder.start();
    }

    public static void H264Thread_Close() {
        if (m_decoder != null) m_decoder.free();
        m_decoder = null;
    }

    public static void H264Thread_Wakeup() {
        if (m_decoder != null) {
            m_decoder.Notify_Wakeup();
        }
    }

    public static void H264Thread_Wait() {
        if (m_decoder != null) {
            m_decoder.Wait();
        }
    }

    public static void H264Thread_StopUpdate() {
        if (m_decoder != null) {
            m_decoder.stopUpdate();
        }
    }

    public static void H264Thread_StartUpdate() {
        if (m_decoder != null) {
            m_decoder.startUpdate();
        }
    }

    /**
     * Returns 1 when updates are stopped, 0 when they are running and -1 when no decoder thread
     * exists, so callers can tell the three cases apart.
     */
    public static int H264Thread_IsStopUpdate() {
        if (m_decoder != null) {
            if (m_decoder.is_stopUpdate())
                return 1;
            else
                return 0;
        } else {
            return -1;
        }
    }

    public static void decreaseMsgFrameCount() {
        if (m_decoder != null) {
            m_decoder.decreaseMsgFrameCount();
        }
    }

    static {
        System.loadLibrary("ffmpeg");
        System.loadLibrary("MergeH264AndAdpcm");
        System.loadLibrary("yuv");
    }

    public static native void Init();

    public static native void Uninit();

    public static native int InitDecoder(int width, int height, int threadCnt);

    public static native int DecoderNal(byte[] in, int insize, byte[] out,
                            int[] outsize, int[] cropping, int width, int height,
                            int picsize, boolean addWaterMark, boolean init_status);

    public static native int UninitDecoder(int threadId);
}
