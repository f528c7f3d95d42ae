package jalronia.tw.com.deeplet;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Static holder of the audio threads: the player of received audio (PCMAudioTrack) and, for
 * talking to the device, the microphone recorder and the encoder that sends what it records
 * (AuEncoder).
 */
class Audio_Struct {
    static PCMAudioTrack m_player = null;
    static AuEncoder m_encoder = null;
    static MyRecorder m_recorder = null;

    // The device takes 8 kHz 16-bit mono; MapCtrl.SendAudioToNetwork packs up to 4096 PCM bytes.
    private static final int REC_SAMPLE_RATE = 8000;
    private static final int REC_BLOCK_SIZE = 4096;

    static synchronized void AudioThread_Player_Init(int sample_rate) {
        m_player = new PCMAudioTrack(sample_rate);
    }

    static synchronized void AudioThread_Player_Start() {
        if (m_player != null) m_player.start();
    }

    static synchronized void AudioThread_Player_Stop() {
        // Cleared after free so later wakeups skip the old player.
        if (m_player != null) m_player.free();
        m_player = null;
    }

    /**
     * Only a player parked in wait() is notified: the player holds its lock while it writes, and
     * the threads that call this must not wait for that.
     */
    static void AudioThread_Player_Wakeup() {
        // m_player is read once, because this method is not synchronized and Stop can clear it
        // meanwhile.
        PCMAudioTrack player = m_player;
        if (player != null && player.getState().equals(Thread.State.WAITING)) player.Notify_Wakeup();
    }

    static synchronized void AudioThread_Rec_Init() {
        m_encoder = new AuEncoder();
        m_recorder = new MyRecorder();
        // running is set before the record thread starts, so its loop is entered.
        m_recorder.running = true;
    }

    static synchronized void AudioThread_Rec_Start() {
        // The thread keeps these references, so a Stop that clears the statics still reaches this
        // recorder through its running flag.
        final MyRecorder recorder = m_recorder;
        final AuEncoder encoder = m_encoder;
        if (recorder == null || encoder == null) return;
        encoder.start();
        new Thread() {
            public void run() {
                record(recorder, encoder);
            }
        }.start();
    }

    static synchronized void AudioThread_Rec_Stop() {
        // The record thread sees this after its current block, then stops and releases the
        // microphone.
        if (m_recorder != null) m_recorder.running = false;
        if (m_encoder != null) m_encoder.free();
        m_recorder = null;
        m_encoder = null;
    }

    /**
     * Reads the microphone in blocks of REC_BLOCK_SIZE bytes into AudioRecorderQueue and wakes the
     * encoder for each, until the recorder is stopped.
     */
    private static void record(MyRecorder recorder, AuEncoder encoder) {
        int min_size = AudioRecord.getMinBufferSize(REC_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, REC_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min_size, REC_BLOCK_SIZE * 2));
        if (mic.getState() != AudioRecord.STATE_INITIALIZED) {    // no microphone or no permission
            mic.release();
            return;
        }
        mic.startRecording();
        while (recorder.running) {
            byte[] block = new byte[REC_BLOCK_SIZE];
            int len = 0;
            while (len < block.length) {
                int read = mic.read(block, len, block.length - len);
                // A read error or an empty read ends the block early.
                if (read <= 0) break;
                len += read;
            }
            // A short block is not queued, and recording ends.
            if (len < block.length) break;
            // A full queue drops the block rather than delay the live audio.
            if (AudioRecorderQueue.m_audioQueue.offer(block) && encoder.getState().equals(Thread.State.WAITING))
                encoder.Notify_Wakeup();
        }
        mic.stop();
        mic.release();
    }
}
