package jalronia.tw.com.deeplet;

/**
 * Thread that sends recorded audio packets to the network once enough of them are buffered.
 */
public class AuEncoder extends Thread {

    private final int AUDIO_DELAY_COUNT = 4;
    private volatile boolean m_keep_running = true;

    AuEncoder() {
    }

    public void free(){
        m_keep_running = false;

        // Always wakes the thread; taking the monitor here waits until the loop is either in wait
        // or has finished, so the cleared flag is always seen.
        Notify_Wakeup();
    }

    /**
     * Synchronized so that wait() inside the loop is allowed; it also releases the lock while
     * waiting.
     */
    public synchronized void run() {
        MapCtrl.AudioDataInit();    //Based on Read Data Length
        while(m_keep_running) {
            try {
                    // Wait until enough audio packets are buffered before sending
                    if(AudioRecorderQueue.m_audioQueue.size() < AUDIO_DELAY_COUNT) {
                        // Waits with no timeout, so something must call Notify_Wakeup after adding
                        // audio.
                        wait();
                    } else {
                        byte[] bAudio = AudioRecorderQueue.m_audioQueue.take();
                        MapCtrl.SendAudioToNetwork(bAudio, bAudio.length);
                    }
            } catch (Exception e) {
                // Any error, including an interrupt, is ignored and the loop keeps going while
                // running.
                continue;
            }
        }
        // After stopping, packets still queued are discarded so the next encoder does not send old
        // audio.
        while( AudioRecorderQueue.m_audioQueue.size()>0) {
            try {
                AudioRecorderQueue.m_audioQueue.take();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Must be synchronized to own the monitor that notify() needs.
     */
    public synchronized void Notify_Wakeup() {
        this.notify();
    }

}
