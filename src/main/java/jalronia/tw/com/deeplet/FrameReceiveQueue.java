/*
 * Holds three static bounded blocking queues shared across the app: up to 60 video frames, 60
 * audio frames and 30 byte arrays; put blocks and offer fails once a queue is full.
 */
package jalronia.tw.com.deeplet;

import java.util.concurrent.ArrayBlockingQueue;

public class FrameReceiveQueue {

    static final int MAX_VIDEO_QUEUE_SIZE = 60;
    static final int MAX_AUDIO_QUEUE_SIZE = 60;
    static final int BACKUP_QUEUE_SIZE = 30;
    static ArrayBlockingQueue<Frame> m_videoQueue = new ArrayBlockingQueue<Frame>(MAX_VIDEO_QUEUE_SIZE);
    static ArrayBlockingQueue<AudioFrame> m_audioQueue = new ArrayBlockingQueue<AudioFrame>(MAX_AUDIO_QUEUE_SIZE);
    static ArrayBlockingQueue<byte[]> m_backupQueue = new ArrayBlockingQueue<byte[]>(BACKUP_QUEUE_SIZE);

}
