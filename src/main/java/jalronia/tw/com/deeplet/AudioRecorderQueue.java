package jalronia.tw.com.deeplet;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Static bounded queue of recorded PCM blocks, filled by Audio_Struct's recorder and drained by
 * AuEncoder.
 */
public class AudioRecorderQueue {

    static final int MAX_AUDIO_QUEUE_SIZE = 60;
    /**
     * Holds at most 60 blocks. At 4096 bytes per block and 16000 bytes per second of 8 kHz 16-bit
     * audio, that is about 15 seconds.
     */
    static ArrayBlockingQueue<byte[]> m_audioQueue = new ArrayBlockingQueue<byte[]>(MAX_AUDIO_QUEUE_SIZE);

}
