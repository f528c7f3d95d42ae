package jalronia.tw.com.deeplet;

/**
 * Ends the flow of video to the decoder once the devices are closed.
 */
class VideoSynchronization {

    /**
     * Drops the frames still queued, so none of the closed session reaches the next one.
     */
    static void stopPutVideo() {
        // Only the queue is emptied; nothing here stops later puts into it.
        FrameReceiveQueue.m_videoQueue.clear();
    }
}
