/*
 * Plays raw audio frames taken from FrameReceiveQueue.m_audioQueue on its own thread, through a
 * streaming AudioTrack set up for mono 16-bit PCM with an 8192-byte buffer. run() repacks frame
 * bytes into 4096-byte chunks and waits on this object's monitor while the queue is empty, so
 * producers call Notify_Wakeup after queuing. free() ends the loop, after which run releases the
 * player and empties the queue.
 */
package jalronia.tw.com.deeplet;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

class PCMAudioTrack extends Thread {

    private AudioTrack Player = null;
    private volatile boolean m_keep_running = true;

    PCMAudioTrack(int sample_rate) {
        Player = new AudioTrack(AudioManager.STREAM_MUSIC,
                                sample_rate,
                                AudioFormat.CHANNEL_OUT_MONO,
                                AudioFormat.ENCODING_PCM_16BIT,
                                8192,
                                AudioTrack.MODE_STREAM);
    }

    // drop all rest of frames
    private void dropFrames() {
        while( FrameReceiveQueue.m_audioQueue.size() > 0) {
            try {
                FrameReceiveQueue.m_audioQueue.take();
            } catch (InterruptedException e) { }
        }
    }

    public void free() {
        m_keep_running = false;
        // Always wake the player; the monitor ensures a thread about to wait() gets the notify,
        // otherwise the loop sees m_keep_running on its next pass.
        Notify_Wakeup();
    }

    @Override
    public synchronized void run() {
        byte[] play_arr = new byte[4096];
 
        int play_arr_len = 0;
 
        int copysize;
        int frame_offset = 0;
 
        Player.play();
        while(m_keep_running) {
            try {
                if (FrameReceiveQueue.m_audioQueue.size() != 0) {
                    AudioFrame frame = FrameReceiveQueue.m_audioQueue.take();
                    frame_offset = 0;
                    // first copy only fills up what is left of the play buffer
                    copysize = play_arr.length - play_arr_len;

                    // Each pass writes one full chunk while the frame's remaining bytes plus the
                    // buffered ones reach 4096; otherwise it parks the rest. Example: with 1000
                    // bytes buffered and a 10000-byte frame, chunks take 3096 and then 4096 bytes
                    // of frame data, and 2808 bytes stay in play_arr for the next frame.
                    do {
                        int remain_data = frame.m_buffer.length - frame_offset + play_arr_len;

                        if (remain_data >= play_arr.length) {
                            System.arraycopy(frame.m_buffer, frame_offset, play_arr, play_arr_len, copysize);
                            play_arr_len = 0;

                            Player.write(play_arr, 0, play_arr.length);

                            frame_offset += copysize;
                            copysize = play_arr.length;
                        } else {
                            System.arraycopy(frame.m_buffer, frame_offset, play_arr, play_arr_len, frame.m_buffer.length - frame_offset);
                            play_arr_len += frame.m_buffer.length - frame_offset;
                            break;
                        }

                    } while ( true );

                    frame.m_buffer = null;
                } else {
                    // run holds this monitor at all other times, so the synchronized Notify_Wakeup
                    // can only enter while this wait is in progress or while the thread is not
                    // inside run.
                    this.wait();
                }
            } catch (InterruptedException e) { 
            }
        }
        // Bytes left in play_arr that never filled a chunk are not written.
        Player.flush();
        Player.stop();
        Player.release();
        Player = null;
        dropFrames();
    }
 
    public synchronized void Notify_Wakeup(){
        this.notify();
    }

    public int getSampleRate() {
        return Player.getSampleRate();
    }
}
