/*
 * A background decoder that takes frames from the shared FrameReceiveQueue.m_videoQueue and
 * decodes them with the native H264Decoder calls into one RGB_565 pixel buffer. It posts each
 * result as a Bitmap, plus title and timer messages, to the DeviceView handlers. run owns the
 * decode loop, waits on this object's monitor when the queue is empty, and is woken by
 * Notify_Wakeup or free. Per-slot state arrays are indexed by channel in single mode and by view
 * position in multi-device mode. m_msgFrameQueueCount, raised per posted image and lowered by
 * decreaseMsgFrameCount, throttles decoding by forcing a wait for the next key frame.
 */
package jalronia.tw.com.deeplet;

import android.graphics.Bitmap;
import android.media.Image;
import android.os.Handler;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

class H264DecoderThread extends Thread {
    private static final String TAG = "H264Decoder";
    /**
     * MAX_VW sizes the per-slot format, size and dimension arrays; MAX_CH bounds accepted channel
     * numbers and the key-frame flags, and both are 64, so a channel or position index fits
     * either.
     */
    private static final int MAX_VW = 64;
    private static final int MAX_CH = 64;
    /**
     * The constructor overwrites this with 3686400 before run allocates m_pixel at two bytes per
     * RGB_565 pixel.
     */
    private static int MAX_FRAME_PIXEL = 480000;
    Image decodeResImg;
    /**
     * Set to true under UPDATE_FRAME_LOCK whenever a decoded frame is not posted as a bitmap.
     */
    static volatile boolean updateframe = true;
    static final ReentrantLock UPDATE_FRAME_LOCK = new ReentrantLock();
    static final ReentrantLock notify_LOCK = new ReentrantLock();
    static final ReentrantLock msgFrameQueue_LOCK = new ReentrantLock();
    static final ReentrantLock frameDataLList_LOCK = new ReentrantLock();
    /**
     * m_buffer wraps m_pixel; the native decoder writes into m_pixel, and Refresh rewinds m_buffer
     * and copies from it.
     */
    private ByteBuffer m_buffer;
    private byte[] m_pixel = null;
    /**
     * Last known output size per slot, starting at 1 so createBitmap and InitDecoder never get a
     * zero dimension.
     */
    private int[] m_give_width = null;
    private int[] m_give_height = null;
    /**
     * Single-element arrays that DecoderNal fills as output parameters with the decoded width and
     * height.
     */
    private int[] m_out_width = null;
    private int[] m_out_height = null;
    /**
     * Initial values of -1, null and 16 make the first frame whose size, format or standard
     * differs trigger a decoder init for that slot.
     */
    private byte[] m_byEncSize = null;
    private byte[] m_byEncStandard = null;
    Message_H.VideoFormat[] m_videoFormat = null;
    /**
     * Count of image messages posted but not yet acknowledged; guarded by msgFrameQueue_LOCK.
     */
    private int m_msgFrameQueueCount = 0;
    /**
     * Per slot, true means frames are skipped until a frame of type 1 arrives.
     */
    private boolean[] m_need_wait_next_key_frame = null;
    private boolean m_last_multiple = false;
    private boolean m_is_multiple = false;
    boolean bufferEnough = false;
    int flag = 0;
    int delay_time = 33;
    boolean needDecoderReset = false;
    private DeviceView m_view;
    /**
     * Written by other threads and read by the decode loop, hence volatile.
     */
    volatile boolean m_h264_stopRequested;
    volatile boolean m_h264_stopUpdated;
    ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
    LinkedList<Frame_Data> frame_dataLinkedList;

    public H264DecoderThread(DeviceView view) {
        m_videoFormat = new Message_H.VideoFormat[MAX_VW];
        m_byEncSize = new byte[MAX_VW];
        m_give_height = new int[MAX_VW];
        m_give_width = new int[MAX_VW];
        m_out_height = new int[1];
        m_out_width = new int[1];
        m_byEncStandard = new byte[MAX_VW];
        for (int i = 0; i < MAX_VW; i ++) {
            m_byEncStandard[i] = 16;
            m_byEncSize[i] = -1;
            m_give_height[i] = 1;
            m_give_width[i] = 1;
        }
        m_out_width[0] = 0;
        m_out_height[0] = 0;
        m_h264_stopRequested = false;
        m_h264_stopUpdated = false;
        m_view = view;
        // Must happen before run, because run sizes m_pixel from this static value.
        MAX_FRAME_PIXEL = 3686400;
        scheduledThreadPoolExecutor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(1);
        // Periodic tasks stop once the executor is shut down.
        scheduledThreadPoolExecutor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
        frame_dataLinkedList = new LinkedList<Frame_Data>();

    }
    public void clearFrameLListBuffer(){
        frame_dataLinkedList.clear();
    }

    /**
     * The loop checks the flag at its top, so waking it makes it break out and run the teardown
     * after the loop.
     */
    public void free() {
        m_h264_stopRequested = true;
        Notify_Wakeup();
    }

    /**
     * Makes both Refresh methods and Refresh_thread return without posting; decoding itself
     * continues.
     */
    public void stopUpdate() {
        m_h264_stopUpdated = true;
    }

    public void startUpdate()
    {
        scheduledThreadPoolExecutor.prestartAllCoreThreads();
        m_h264_stopUpdated = false;
    }

    /**
     * Waits up to 10 ms for the executor, then shuts it down in finally whatever the outcome, so
     * calling this also ends the executor.
     */
    public boolean is_stopUpdate()
    {
        try {
            scheduledThreadPoolExecutor.awaitTermination(10, TimeUnit.MILLISECONDS);
        }catch (InterruptedException e){

        }finally {
            scheduledThreadPoolExecutor.shutdown();
        }
        return m_h264_stopUpdated;
    }

    /**
     * Builds a bitmap at the slot's stored size, fills it from the rewound m_buffer and posts
     * title info (what 2) before the image (what 1) on the same handler, then a label-timer
     * message carrying time.
     */
    public void Refresh_MultipleDevice(int nChannel, int time ,String camTitle,String devTitle,int position) {
        if(m_h264_stopUpdated ) return;
        m_buffer.position(0);
        FrameImgObj fsh = new FrameImgObj();
        FrameCamTitleInfo fiCstNames = new FrameCamTitleInfo();

        fsh.m_devName = devTitle;
        // copyPixelsFromBuffer reads width*height*2 bytes from position 0, which is why
        // m_give_width and m_give_height are updated to the decoder output first.
        fsh.m_img = Bitmap.createBitmap(m_give_width[position], m_give_height[position], Bitmap.Config.RGB_565);

        fsh.m_img.copyPixelsFromBuffer(m_buffer);
        fiCstNames.m_devName = devTitle;
        fiCstNames.m_camName = camTitle;
        msgFrameQueue_LOCK.lock();
        // Counted before sending; the loop drops frames once more than 5 are outstanding.
        m_msgFrameQueueCount += 1;
        msgFrameQueue_LOCK.unlock();
        m_view.frameUpdateHandler.sendMessage( m_view.frameUpdateHandler.obtainMessage(2,nChannel,position,fiCstNames));
        m_view.frameUpdateHandler.sendMessage( m_view.frameUpdateHandler.obtainMessage(1,nChannel,position,fsh));
        m_view.labelTimerHandler.sendMessage(m_view.labelTimerHandler.obtainMessage(0, time, position, devTitle));
    }

    /**
     * Single-channel version of Refresh_MultipleDevice, indexed by nChannel and sending 0 as arg2.
     */
    public void Refresh(int nChannel, int time ,String camTitle,String devTitle)
    {
        if(m_h264_stopUpdated) return;

        m_buffer.position(0);
        m_buffer.position(0);
        FrameCamTitleInfo fiCstNames = new FrameCamTitleInfo();
        fiCstNames.m_devName = devTitle;
        fiCstNames.m_camName = camTitle;
        FrameImgObj fsh = new FrameImgObj();
        fsh.m_devName = devTitle;
        fsh.m_img = Bitmap.createBitmap(m_give_width[nChannel], m_give_height[nChannel], Bitmap.Config.RGB_565);
        fsh.m_img.copyPixelsFromBuffer(m_buffer);
        msgFrameQueue_LOCK.lock();
        m_msgFrameQueueCount += 1;
        msgFrameQueue_LOCK.unlock();
        m_view.frameUpdateHandler.sendMessage( m_view.frameUpdateHandler.obtainMessage(2,nChannel,0,fiCstNames));
        m_view.frameUpdateHandler.sendMessage( m_view.frameUpdateHandler.obtainMessage(1,nChannel,0,fsh));
        m_view.labelTimerHandler.sendMessage(m_view.labelTimerHandler.obtainMessage(0, time, nChannel, devTitle));
    }

    /**
     * Repeats the post-loop teardown without touching the executor; afterwards every buffer and
     * m_view are null, so it must run only when the decode loop is no longer running.
     */
    public void stopRequest_value_setting(){
        for(int i=0; i< MAX_CH; i++) {
            H264Decoder.UninitDecoder(i);
            m_videoFormat[i] = null;
        }

        H264Decoder.Uninit();
        DropFrames();
        m_buffer = null;
        m_pixel = null;
        m_byEncSize = null;
        m_give_height = null;
        m_give_width = null;
        m_out_height = null;
        m_out_width = null;
        m_byEncStandard = null;
        m_videoFormat = null;
        m_view = null;
        msgFrameQueue_LOCK.lock();
        m_msgFrameQueueCount = 0;
        msgFrameQueue_LOCK.unlock();
        m_need_wait_next_key_frame = null;
        Log.i(TAG, "=== H264Decoder Stop === FrameReceiveQueue.m_videoQueue.size()="+FrameReceiveQueue.m_videoQueue.size());
    }

    /**
     * Synchronized so wait() works; the monitor is held for the whole loop, so callers of
     * Notify_Wakeup block until run is inside wait().
     */
    @Override
    public synchronized void run()
    {
        System.gc();
        m_pixel = new byte[MAX_FRAME_PIXEL * 2];
        m_buffer = ByteBuffer.wrap(m_pixel);

        // Discards stale queued frames before the decoder library is initialised.
        DropFrames();
        H264Decoder.Init();
        // Each channel starts out needing a key frame.
        m_need_wait_next_key_frame = new boolean[MAX_CH];
        for(int i=0; i< MAX_CH; i++) {
            m_need_wait_next_key_frame[i] = true;
        }

        Log.i(TAG, "=== H264Decoder run === FrameReceiveQueue.m_videoQueue.size()="+FrameReceiveQueue.m_videoQueue.size());
        int nChannel = 0;
        int position = 0;
        int time = 0;
        int nDecoded =0;
        String devTitle = "";
        Frame frame = null;
        String camTitle = "";
        int fpsCount = 0;
        boolean last_is_MD = false;
        int byEncStandard = 0;
        int reset_counter = 0;
                while (true) {
                    try {
                        if(m_h264_stopRequested) {
                            break;
                        }

                        if (FrameReceiveQueue.m_videoQueue.size() == 0){
                            wait();
                            continue;
                        }

                        // take() would block on an empty queue, but the size check above ensures a
                        // frame is present.
                        frame = FrameReceiveQueue.m_videoQueue.take();
                        nChannel = frame.m_ch;
                        time = frame.m_nowTime;
                        camTitle = frame.m_camName;
                        byEncStandard = frame.m_byEnc_std;
                        devTitle = frame.m_devName;
                        byte byFrameType = frame.m_byFrameType;

                        // Frames with a channel outside 0..63 are consumed and ignored.
                        if (nChannel >= 0 && nChannel < MAX_CH) {
                            m_is_multiple = DeviceView.isMultipleDevice;
                            if(m_is_multiple && !m_view.isLocalPB){
                                // A negative position means the device and channel are not on
                                // screen, so the frame is skipped.
                                position = m_view.searchPosition(devTitle, nChannel);
                                if(position <0){
                                    continue;
                                }
                            }

                            // Switching between single and multi mode changes what the indices
                            // mean, so every slot waits for a key frame again.
                            if(m_last_multiple != m_is_multiple){
                                for(int i=0; i< MAX_CH; i++) {
                                    m_need_wait_next_key_frame[i] = true;
                                }
                            }

                            // too many frames pending on the UI: drop until the next key frame
                            msgFrameQueue_LOCK.lock();
                            // The lock is released on both branches; e.g. with 6 outstanding
                            // messages this frame is dropped and its slot must wait for a key
                            // frame.
                            if(m_msgFrameQueueCount > 5){
                                if(m_is_multiple){
                                    m_need_wait_next_key_frame[position] = true;
                                }
                                else {
                                    m_need_wait_next_key_frame[nChannel] = true;
                                }
                                sleep(0);
                                msgFrameQueue_LOCK.unlock();
                                continue;
                            }
                            msgFrameQueue_LOCK.unlock();
                            // Only frame type 1 clears the flag: after a drop, frames of other
                            // types are skipped and the first type-1 frame is decoded.
                            if((!m_is_multiple && m_need_wait_next_key_frame[nChannel])||(m_is_multiple && m_need_wait_next_key_frame[position])){
                                if(byFrameType != 1)
                                {
                                    sleep(0);
                                    continue;
                                }
                                if(m_is_multiple){
                                    m_need_wait_next_key_frame[position] = false;
                                }
                                else {
                                    m_need_wait_next_key_frame[nChannel] = false;
                                }
                            }
                            // Updated only for frames that get this far, so skipped frames leave
                            // the previous mode recorded.
                            m_last_multiple = m_is_multiple;

                            // The frame is consumed without decoding, though the key-frame flag
                            // has already been cleared.
                            if(m_view.stopUpdateView){
                                continue;
                            }

                            // Multi-device frames decode into the slot for their view position;
                            // reset_counter and fpsCount are cleared for the single-view path.
                            if(m_is_multiple && !m_view.isLocalPB){
                                if(position != -1){
                                    if (frame.m_byEncSize != m_byEncSize[position] || frame.m_videoFormat != m_videoFormat[position] || byEncStandard != m_byEncStandard[position]) {
                                        H264Decoder.UninitDecoder(position);
                                        H264Decoder.InitDecoder(m_give_width[position], m_give_height[position], position);
                                        m_byEncSize[position] = frame.m_byEncSize;
                                        m_videoFormat[position] = frame.m_videoFormat;
                                        m_byEncStandard[position] = (byte)byEncStandard;
                                    }
                                    // Decodes into m_pixel and returns nDecoded; the last two
                                    // arguments flag a one-split view and encoding standard 17.
                                    nDecoded =  H264Decoder.DecoderNal(frame.m_ch_buffer, frame.m_bytesRead, m_pixel, m_out_width, m_out_height, position, m_view.getFrameScreenWidth(), m_view.getFrameScreenHeight(), (m_view.getCurrentSplitViewCount() == 1 ), byEncStandard == 17);
                                }
                                reset_counter = 0;
                                fpsCount = 0;
                            }
                            else {
                                // Only frames from the device matching dvr_Btn_title, or local
                                // playback frames named "Playback", are decoded here; others leave
                                // nDecoded from the previous frame.
                                if (DeviceView.dvr_Btn_title.equals(frame.m_devName) || (m_view.isLocalPB && frame.m_devName.equals("Playback"))) {
                                    // reinitialize the decoder when the stream format changes
                                    if(frame.m_byEncSize != m_byEncSize[nChannel] || frame.m_videoFormat != m_videoFormat[nChannel] || (m_view.m_is_MD_to_1D && !last_is_MD && reset_counter == 0) || (m_view.m_is_MD_to_1D && last_is_MD && reset_counter < 2) || byEncStandard != m_byEncStandard[nChannel])
                                    {
                                        H264Decoder.UninitDecoder(nChannel);
                                        H264Decoder.InitDecoder(m_give_width[nChannel], m_give_height[nChannel], nChannel);
                                        m_byEncSize[nChannel] = frame.m_byEncSize;
                                        m_videoFormat[nChannel] = frame.m_videoFormat;
                                        m_byEncStandard[nChannel] = (byte) byEncStandard;
                                        reset_counter++;
                                    }

                                    nDecoded =  H264Decoder.DecoderNal(frame.m_ch_buffer, frame.m_bytesRead, m_pixel, m_out_width, m_out_height, nChannel, m_view.getFrameScreenWidth(), m_view.getFrameScreenHeight(), (m_view.getCurrentSplitViewCount() == 1 ), byEncStandard == 17);

                                    // fpsCount, which gates Refresh below, becomes 1 outside
                                    // MD-to-1D, or inside it only on a type-1 frame after both
                                    // resets.
                                    if (( (m_view.m_is_MD_to_1D && 1 == byFrameType && reset_counter >= 2) || (!m_view.m_is_MD_to_1D)))
                                        fpsCount = 1;

                                    last_is_MD = m_view.m_is_MD_to_1D;
                                }
                            }

                            // A bitmap is produced only when the decoder reports output with
                            // nonzero dimensions.
                            if(nDecoded > 0 && m_out_width[0] != 0 && m_out_height[0] != 0)
                            {
                                if(m_is_multiple){
                                    if(position == -1) {
                                        UPDATE_FRAME_LOCK.lock();
                                        updateframe = true;
                                        UPDATE_FRAME_LOCK.unlock();
                                    }
                                    else {
                                        // Keeps the stored size equal to the decoded size so the
                                        // bitmap matches the pixel data.
                                        if(m_out_width[0] != m_give_width[position] || m_out_height[0] != m_give_height[position]){
                                            m_give_width[position] = m_out_width[0];
                                            m_give_height[position] = m_out_height[0];
                                        }
                                        Refresh_MultipleDevice(nChannel, time, camTitle, devTitle, position);
                                    }
                                }
                                else {
                                    if ((DeviceView.dvr_Btn_title.equals(frame.m_devName) || (m_view.isLocalPB && frame.m_devName.equals("Playback"))) && fpsCount >= 1){
                                        if(m_out_width[0] != m_give_width[nChannel] || m_out_height[0] != m_give_height[nChannel]) {
                                            m_give_width[nChannel] = m_out_width[0];
                                            m_give_height[nChannel] = m_out_height[0];
                                        }
                                        Refresh(nChannel, time, camTitle, devTitle);
                                    }else {
                                        // A decoded frame that is not shown only raises
                                        // updateframe.
                                        UPDATE_FRAME_LOCK.lock();
                                        updateframe = true;
                                        UPDATE_FRAME_LOCK.unlock();
                                    }
                                }
                            }
                        }
                    }
                    catch (InterruptedException e) {
                        // An interruption is logged and the loop continues; only
                        // m_h264_stopRequested ends it.
                        Log.i(TAG, e.getStackTrace()+"" + " - "+e.getMessage());
                    }
        }

        // Each per-channel decoder is released before the library-wide Uninit.
        for(int i=0; i< MAX_CH; i++) {
            H264Decoder.UninitDecoder(i);
            m_videoFormat[i] = null;
        }

        H264Decoder.Uninit();
        DropFrames();
        m_buffer = null;
        m_pixel = null;
        m_byEncSize = null;
        m_give_height = null;
        m_give_width = null;
        m_out_height = null;
        m_out_width = null;
        m_byEncStandard = null;
        m_videoFormat = null;
        m_view = null;
        msgFrameQueue_LOCK.lock();
        m_msgFrameQueueCount = 0;
        msgFrameQueue_LOCK.unlock();
        m_need_wait_next_key_frame = null;
        // Shuts down the executor and loops until it reports termination, retrying after an
        // interrupt.
        scheduledThreadPoolExecutor.shutdown();
        boolean termination = false;
        do {
            try {
                termination = scheduledThreadPoolExecutor.awaitTermination(1,TimeUnit.DAYS);
                System.out.println("awaitTermination...");

            } catch (InterruptedException ex) {
            }
        }while(!termination);
        Log.i(TAG, "=== H264Decoder Stop === FrameReceiveQueue.m_videoQueue.size()="+FrameReceiveQueue.m_videoQueue.size());
    }


    /**
     * Runs the uninit and init sequence twice for every channel, using each slot's stored size,
     * then clears needDecoderReset; the size arrays must still be allocated.
     */
    public void ResetAllChannel_Decoder()
    {
        for(int j=0; j< 2; j++) { //call init function again to reset context
            for (int i = 0; i < MAX_CH; i++) {
                H264Decoder.UninitDecoder(i);
                H264Decoder.InitDecoder(m_give_width[i], m_give_height[i], i);
            }
        }
        needDecoderReset = false;
    }

    /**
     * Posts an already built Frame_Data to the handlers with arg2 0, without changing
     * m_msgFrameQueueCount.
     */
    class Refresh_thread implements Runnable {
        Frame_Data frame_data;
        public Refresh_thread(Frame_Data frame_data){
            this.frame_data = frame_data;
        }
        @Override
        public void run() {
            if(m_h264_stopUpdated) return;
            int nChannel = frame_data.ch_num;
            int time = frame_data.time;
            String devTitle = frame_data.frameInfo.m_devName;
            FrameCamTitleInfo fiCstNames = frame_data.frameInfo;
            FrameImgObj fsh = frame_data.frameImgObj;
            m_view.frameUpdateHandler.sendMessage(m_view.frameUpdateHandler.obtainMessage(2, nChannel, 0, fiCstNames));
            m_view.frameUpdateHandler.sendMessage(m_view.frameUpdateHandler.obtainMessage(1, nChannel, 0, fsh));
            m_view.labelTimerHandler.sendMessage(m_view.labelTimerHandler.obtainMessage(0, time, nChannel, devTitle));
            Log.i("MythreadName",Thread.currentThread().getName());


        }

    }

    /**
     * Clears the static shared queue, not just this thread's view of it.
     */
    public void DropFrames()
    {
        FrameReceiveQueue.m_videoQueue.clear();
    }

    /**
     * Since this is synchronized, run can only be in wait() (WAITING) or not inside its loop, and
     * notify is sent only in the first case.
     */
    public synchronized void Notify_Wakeup() {
        notify_LOCK.lock();
        String state = getState().toString();
        if (state.equals("WAITING")) {
            notify();
        }
        notify_LOCK.unlock();
    }

    /**
     * Blocks the caller on this object's monitor until notified; an interruption is printed and
     * the method returns.
     */
    public synchronized void Wait()
    {
        try {
            wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart to the increment in Refresh, keeping the backlog count that the over-5 drop rule
     * tests.
     */
    public void decreaseMsgFrameCount(){
        msgFrameQueue_LOCK.lock();
        m_msgFrameQueueCount -=1;
        msgFrameQueue_LOCK.unlock();
    }

    /**
     * Holder pairing a channel number and time with prebuilt title and image objects for
     * Refresh_thread.
     */
    class Frame_Data{
        int ch_num;
        int time;
        FrameCamTitleInfo frameInfo;
        FrameImgObj frameImgObj;
        public Frame_Data(int ch_num, int time, FrameCamTitleInfo frameInfo, FrameImgObj frameImgObj){
            this.ch_num= ch_num;
            this.time = time;
            this.frameInfo = frameInfo;
            this.frameImgObj = frameImgObj;
        }
    }
}
