package jalronia.tw.com.deeplet;

/**
 * One block of 16-bit PCM for the player; PCMAudioTrack drops m_buffer once it has been played.
 */
class AudioFrame {
    byte[] m_buffer;

    /**
     * A zero-filled block of size bytes.
     */
    AudioFrame(int size) {
        m_buffer = new byte[size];
    }

    /**
     * Keeps the given array itself.
     */
    AudioFrame(byte[] buffer) {
        m_buffer = buffer;
    }
}
