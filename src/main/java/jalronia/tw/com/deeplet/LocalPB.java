/*
 * Plays recorded camera files stored on the device as if they came from a live stream, feeding the
 * same video, audio and GPS queues. loadUrl sorts the file names, groups them into at most 16
 * channel controllers by the prefix from getCameraName, and works out the overall start and end
 * time. SetPlaybackCmd stops any running loop, sets direction and speed, and for the play-type
 * commands starts searchPcVideo_LOOP on its own thread. Each pass of the loop picks the channel
 * whose next frame comes first in playback order, parses its header, waits against wall-clock
 * time, and routes the payload to the video, audio or GPS queue. The command thread and the loop
 * thread share m_threadEnable, mLOOP, the timing fields and the channel list, and only m_cmd is
 * guarded by cmdLock.
 */
package jalronia.tw.com.deeplet;

import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import org.mozilla.universalchardet.UniversalDetector;

public class LocalPB {
    /**
     * Used for the locale, the audio-out switch, and to report the end of playback through
     * sendPlayBackcmd.
     */
    DeviceView deviceView;
    /**
     * One controller per camera group, capped at 16 by loadUrl; a controller's index in this list
     * is the channel number that audioCh, Frame.m_ch and the GPS position use.
     */
    ArrayList<LocalPBChannelCtrl> fileNameList = null;
    /**
     * True while searchPcVideo_LOOP runs. Callers clear m_threadEnable and then spin until this
     * drops, so the channel list and timing fields are only changed while no loop is reading them.
     */
    boolean mLOOP = false;
    /**
     * Reused 100-byte holder for GPS sentence text; recreated by each loadUrl.
     */
    GpsData_Tag m_lastGps_pb = null;
    /**
     * Only m_cmd is read and written under this lock.
     */
    final ReentrantLock cmdLock = new ReentrantLock();
    /**
     * The loop keeps running while this is true; clearing it makes the loop stop at its next
     * check.
     */
    boolean m_threadEnable;
    /**
     * Last command code set by SetPlaybackCmd; the loop compares it with PB_SF to decide when to
     * stop on a repeated tag.
     */
    int m_cmd;
    /**
     * Set to the code of the last accepted command.
     */
    int pb_state;
    /**
     * Divisor of the recorded time gap between frames: 1 for normal play, a power of two for fast
     * modes.
     */
    int pb_speed;
    /**
     * Each native decoder turns len input bytes into 16-bit samples in pcm_out; the ADPCM one also
     * takes the predictor value and step index in one-element arrays.
     */
    public native void G711uLaw2PcmDecoder(byte[] g711_in, short[] pcm_out, int len );
    public native void G711ALaw2PcmDecoder(byte[] g711_in, short[] pcm_out, int len );
    public native void Adpcm2PcmDecoder(byte[] g711_in, short[] pcm_out, int len, short[] preval, short[] index);
    /**
     * The loop reloads valprev[0] and index[0] from each ADPCM frame before decoding it.
     */
    ADPCM_STATE adpcm_state = new ADPCM_STATE();

    /**
     * Offset and byte count of the audio payload inside byData for the frame being decoded.
     */
    int audio_offset, audio_len;

    /**
     * nowFrameTime is the time of the frame chosen in the current pass and lastFrameTime that of
     * the last frame played; their gap, divided by pb_speed, sets how long to wait.
     */
    double nowFrameTime, lastFrameTime;
    double m_startTime;//所有channel中最早的開始時間
    double m_endTime;//所有channel中最晚的結束時間
    /**
     * Wall-clock time in seconds at which the next frame is due; it grows by each frame's scaled
     * interval.
     */
    double initTime;

    /**
     * Direction and fast flags are copied into every channel by SetPlaybackCmd; runEnd is set when
     * no channel has frames left.
     */
    boolean isForward;
    boolean isFast;
    boolean runEnd;

    /**
     * Starts in the stopped state at speed 1 with no channels, so loadUrl must run before a play
     * command can find frames.
     */
    LocalPB(DeviceView deviceView) {
        fileNameList = new ArrayList<LocalPBChannelCtrl>();
        pb_state = Message_H.PB_ENUM.PB_STOP.get_value();
        pb_speed = 1;
        this.deviceView = deviceView;
    }
    /**
     * Builds the grouping key by finding the last ".h264", else ".h265", else ".video", and
     * dropping that extension plus the 16 characters before it. For "abc_0000000000000000.h264"
     * the extension starts at 20, 20 - 16 = 4, and the key is "abc_". A name with none of these
     * extensions is returned unchanged.
     */
    private String getCameraName(String name){
        int dotH265Index = name.lastIndexOf(".h264");
        if(dotH265Index == -1){
            dotH265Index = name.lastIndexOf(".h265");
        }
        if(dotH265Index == -1){    // Backup's parts, "<dev>-P-camNN-yyyyMMdd-HHmmss.video", group the same way
            dotH265Index = name.lastIndexOf(".video");
        }
        if(dotH265Index != -1){
            dotH265Index -= 16;
            name = name.substring(0,dotH265Index);
        }
        return name;
    }

    //檔案群組化
    int loadUrl(ArrayList<String> localFileNameList) {
        int j;
        // Clearing the flag asks a running loop to finish; the spin below then waits until it has
        // left, before the channel list is rebuilt.
        m_threadEnable = false;

        // wait the processing state end.
        while(mLOOP){
            try {
                Thread.sleep(0, 100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Works on a copy so the caller's list keeps its order. The sort puts names with the same
        // prefix next to each other, which the grouping below relies on.
        ArrayList<String> fnameList_temp = new ArrayList<String>();
        for (j = 0; j < localFileNameList.size(); j++) {
            fnameList_temp.add(localFileNameList.get(j));
        }
        Collections.sort(fnameList_temp.subList(0, fnameList_temp.size()));

        if(m_lastGps_pb!=null){
            m_lastGps_pb = null;
        }
        // Fresh GPS buffer for the new set of files.
        m_lastGps_pb = new GpsData_Tag();

        //檔案分組
        fileNameList.clear();
        LocalPBChannelCtrl channelFileData = null;
        // Each name joins the current controller if its camera key matches; otherwise a new
        // controller is started. Once 16 controllers exist, channelFileData stays null and each
        // later name hits the inner break, so all remaining names are left out, even ones matching
        // the last group.
        for (j = 0; j < fnameList_temp.size(); j++){
            String fname = fnameList_temp.get(j);
            while(true){
                if(channelFileData == null){//如果不存在Channel
                    if(fileNameList.size() < 16){//群組小於16個
                        channelFileData = new LocalPBChannelCtrl();
                        channelFileData.setCameraName(getCameraName(fname));
                        fileNameList.add(channelFileData);
                    }else{
                        break;
                    }
                }
                if(channelFileData.isSameCamera(getCameraName(fname))){//相同前綴的檔案都加到這個class裡
                    channelFileData.addObject(fname);
                    break;
                }else{
                    channelFileData = null;
                }
            }

        }

        /* get start and end time */
        m_startTime = Float.MAX_VALUE;
        m_endTime = 0;
        for (j = 0; j < fileNameList.size(); j++) {
            LocalPBChannelCtrl channel = fileNameList.get(j);
            channel.getTime();
            if (m_startTime > channel.m_startTime) m_startTime = channel.m_startTime;
            if (m_endTime < channel.m_endTime) m_endTime = channel.m_endTime;
        }

        // Playback timing is measured from the earliest frame of any channel.
        lastFrameTime = m_startTime;

        // Rewinds every channel so the next loop starts from its first frame.
        for (j = 0; j < fileNameList.size(); j++) {
            fileNameList.get(j).reset();
        }

        // Number of camera groups, from 0 to 16.
        return (fileNameList.size());
    }

    boolean enableAudio;
    int audioCh;

    /**
     * Records the audio choice and always returns 1. The loop overwrites enableAudio from
     * deviceView on every frame, so ch is the part that lasts.
     */
    int SetAudioOutput(boolean ena, int ch) {
        enableAudio = ena;
        audioCh = ch;
        return (1);
    }

    /**
     * The fractional part of the double start time is dropped.
     */
    long getStartTime() {
        return (long) m_startTime;
    }

    long getEndTime() {
        return (long) m_endTime;
    }

    /**
     * Stops the loop and moves each channel to an I-frame in proportion to the seek time. It does
     * not restart playback; only SetPlaybackCmd sets m_threadEnable again.
     */
    void SetPlaybackSeekTime(long startTime) {

        m_threadEnable = false;

        // wait the processing state end.
        while(mLOOP){
            try {
                Thread.sleep(0, 100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < fileNameList.size(); i++) {
            LocalPBChannelCtrl playbackchannel = fileNameList.get(i);

            // Only channels whose range has a non-zero length and contains the time move, so a
            // zero-length range is never divided by. Example: 100 I-frames over 1000..1200 and a
            // seek to 1050 gives 100 * 50 / 200 = 25. Channels outside the range keep their
            // position.
            if(playbackchannel.m_endTime - playbackchannel.m_startTime > 0 && startTime >= playbackchannel.m_startTime && startTime <= playbackchannel.m_endTime){
                playbackchannel.nowIFrame = (int)(playbackchannel.numOfIFrame * (startTime - (long)playbackchannel.m_startTime) / (long)(playbackchannel.m_endTime - playbackchannel.m_startTime));
            }
        }
        // The next frame's wait is measured from the seek point.
        lastFrameTime = startTime;
    }

    void searchPcVideo_LOOP() {
        int i;
        int ch;
        // Holds up to 8 extra title bytes taken from the frame header; cleared for each frame.
        byte[] mLockAcquired = new byte[8];

        Charset defaultCharset = Charset.defaultCharset();
        // Code page used for title bytes that the detector does not call UTF-8, chosen once per
        // loop run from the locale.
        String default_code = getCurrentCharset();

        // Audio is decoded only when it fits these 4096-entry buffers.
        byte[] pcm_buffer = new byte[4096];
        short[] pcm_out = new short[4096];
        // Also set by SetPlaybackCmd before the thread starts; setting it here covers any other
        // caller.
        mLOOP = true;

        // getFrame writes the header and payload of one frame here, so frames over 1 MiB cannot be
        // held.
        byte[] ch_buffer = new byte[1024 * 1024];

        runEnd = false;
        // Set after a capped 3-second wait so the next frame's interval is counted as zero.
        int sleep_later = 0;
        // First tag seen and frame count for the PB_SF stop rule.
        String start_fname = "";
        int fname_cnt = 0;

        while (m_threadEnable) {

            // The seed loses to any real time, so the first channel with data is always taken.
            if (isForward) {
                nowFrameTime = Float.MAX_VALUE;
            } else {
                nowFrameTime = 0;
            }

            LocalPBChannelCtrl channelCtrl = null;
            boolean flag = false;
            // Among channels that have a frame ready, or can load the next I-frame, this keeps the
            // smallest time when playing forward and the largest when playing backward.
            for (ch = 0; ch < fileNameList.size(); ch++) {
                LocalPBChannelCtrl temp = fileNameList.get(ch);
                if ((temp.hasData()) || (temp.getNextIFrame())) {
                    double ntl = temp.getNowTime();
                    if ((isForward == true && nowFrameTime > ntl) || (isForward == false && nowFrameTime < ntl)) {
                        nowFrameTime = ntl;
                        channelCtrl = temp;
                    } else if (nowFrameTime == ntl) {//竟然還會發生完全相等
                        if (enableAudio == true && fileNameList.indexOf(channelCtrl) == audioCh) {
                            nowFrameTime = ntl;
                            channelCtrl = temp;
                        }
                    }
                    flag = true;
                }
            }

            // No channel has anything left: playback ends, the view is sent command 5, and the
            // loop exits.
            if (flag == false) {
                Log.e("searchPcVideo_LOOP", "NO_ENABLE");
                m_threadEnable = false;
                deviceView.sendPlayBackcmd(5, "Playback");
                runEnd = true;
                break;
            }

            // Scaled gap to the previous played frame, made positive so backward play also waits.
            // Example: 100.0 to 100.5 at speed 4 gives 0.125 s.
            double time_interval = (nowFrameTime - lastFrameTime) / pb_speed;
            if (time_interval < 0) time_interval = -time_interval;

            flag = false;

            if (channelCtrl != null) {
                flag = channelCtrl.getFrame(ch_buffer);
            }
            if (flag) {
                // Header fields are read from fixed byte offsets in the frame buffer, ahead of the
                // payload.
                FrameData_Tag fhead = new FrameData_Tag();

                System.arraycopy(ch_buffer, 0, fhead.byID, 0, Sizeof.sizeof(fhead.byID));//0~7
                fhead.byVersion = ch_buffer[8];
                fhead.byCh = ch_buffer[9];
                fhead.byAudioCh = ch_buffer[10];
                System.arraycopy(ch_buffer, 11, fhead.cTag, 0, Sizeof.sizeof(fhead.cTag));
                System.arraycopy(ch_buffer, 20, fhead.cTagReserved, 0, Sizeof.sizeof(fhead.cTagReserved));
                fhead.byStreamType = ch_buffer[22];
                fhead.byFrameType = ch_buffer[23];
                fhead.byEncStandard = ch_buffer[24];
                fhead.byEncSize = ch_buffer[25];
                fhead.byiIPS = ch_buffer[26];
                fhead.byoIPS = ch_buffer[27];
                fhead.dwLength = Converter.byteArray2Int(ch_buffer,28);
                // Only one byte is taken for the time code.
                fhead.wTimeCode = (short)ch_buffer[32];
                fhead.byStatus = ch_buffer[34];
                System.arraycopy(ch_buffer, 35, fhead.byReserved1, 0, Sizeof.sizeof(fhead.byReserved1));
                fhead.dwSec = Converter.byteArray2Int(ch_buffer,40);
                fhead.dwMs = Converter.byteArray2Int(ch_buffer,44);
                fhead.dwHiPTS = Converter.byteArray2Int(ch_buffer,48);
                fhead.dwLoPTS = Converter.byteArray2Int(ch_buffer,52);
                fhead.dwOffPrevGop = Converter.byteArray2Int(ch_buffer,56);
                fhead.dwOffNextGop = Converter.byteArray2Int(ch_buffer,60);
                fhead.dwChSeq = Converter.byteArray2Int(ch_buffer,64);
                fhead.dwSequence = Converter.byteArray2Int(ch_buffer,68);
                System.arraycopy(ch_buffer, 72, fhead.byReserved2, 0, Sizeof.sizeof(fhead.byReserved2));
                fhead.dwCheckSum = Converter.byteArray2Int(ch_buffer,88);

                int audioIndex;

                // Payload length is dwLength minus 32. If dwLength is exactly 100, all 100 bytes
                // are read from offset 92; otherwise the payload starts at 124. Example: dwLength
                // 532 gives 500 bytes from 124. A negative length or frame type 17 is logged and
                // skipped.
                int data_len = fhead.dwLength - 32;
                if ((data_len >= 0) && (fhead.byFrameType != 17)) {
                    int srcpos = 92;
                    if (fhead.dwLength == 100) {
                        data_len = fhead.dwLength;
                    } else {
                        srcpos = 124;
                    }
                    // A payload that would overrun byData or the frame buffer is skipped. continue
                    // leaves lastFrameTime unchanged, so the next interval is still measured from
                    // the last played frame.
                    if (data_len > fhead.byData.length || data_len > ch_buffer.length - srcpos) {
                        Log.e("searchPcVideo_LOOP", "Skip fhead.dwLength=" + fhead.dwLength);
                        continue;
                    }
                    System.arraycopy(ch_buffer, srcpos, fhead.byData, 0, data_len);

                    // The high bit of byte 119 flags extra title bytes and the low seven bits give
                    // their count. For example, 0x83 means 3 bytes copied from offset 111. Counts
                    // above 8 copy nothing.
                    audioIndex = ch_buffer[119] & 0xFF;
                    if((audioIndex & 0x80) >0){
                        audioIndex = audioIndex & 0x7F;
                    }
                    else{
                        audioIndex=0;//Null
                    }

                    Arrays.fill(mLockAcquired, (byte)0);
                    if(audioIndex>0) {
                        if((audioIndex<=8)){
                            System.arraycopy(ch_buffer, 111, mLockAcquired, 0, audioIndex);
                        }
                    }

                    // Frame ID text, compared below to decide whether video and GPS are forwarded.
                    String codeName = Converter.convertByteArrayToString(fhead.byID,Sizeof.sizeof(fhead.byID));

                    /* check if my channel.or audio.. */
                    enableAudio = deviceView.isOpenAudioOut();
                    boolean tem = Boolean.valueOf((enableAudio));
                    boolean isSameChannel = Boolean.valueOf(fileNameList.indexOf(channelCtrl) == audioCh);
                    boolean isMyAudio = tem & isSameChannel;

                    // drop frames of type 2 on the audio channel that are already late
                    if ((fhead.byStreamType & 0x7F) == 2 && pb_speed == 1) {
                        // Frame type 1 is never dropped here. A dropped frame does not advance
                        // initTime, so later frames keep their schedule.
                        if (isMyAudio && fhead.byFrameType!=1) {
                            if ( (initTime + time_interval) < System.currentTimeMillis() / 1000.0) {
                                continue;
                            }
                        }
                    }

                    // other stream types only play at normal speed, GPS on every channel, the rest on the audio channel only
                    if ((fhead.byStreamType != 3 || pb_speed != 1) && (fhead.byStreamType & 0x7F) != 2) {
                        if (pb_speed != 1 || !isMyAudio) {
                            continue;
                        }
                    }

                    // After a capped wait initTime has already been moved forward, so adding this
                    // frame's interval too would count the gap twice.
                    if (sleep_later > 0) {
                        sleep_later = 0;
                        time_interval = 0;
                    }

                    // Advances the deadline by the scaled gap.
                    initTime = initTime + time_interval;

                    // Waits in 1 ms steps until initTime. If the deadline is more than 3 s away,
                    // it sleeps 3 s and sets initTime to the old deadline plus 3 s, so a gap of 10
                    // s at speed 1 plays as about 3 s.
                    if (fhead.byStreamType != 1 && fhead.byStreamType != 3) {//音訊跟GPS不需要sleep
                        while (System.currentTimeMillis() / 1000.0 < initTime) {
                            if (m_threadEnable == false)    break;

                            if (initTime - System.currentTimeMillis() / 1000.0 > 3.0) {
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                initTime = initTime - time_interval + 3.0;
                                sleep_later = 1;
                                break;
                            } else {
                                try {
                                    Thread.sleep(1, 0);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                sleep_later = 0;
                            }
                        }
                    }

                    // A stop during the wait exits before lastFrameTime is updated, so the
                    // unplayed frame is not counted.
                    if (m_threadEnable == false) {
                        break;
                    }

                    lastFrameTime = nowFrameTime;

                    // The list index doubles as the display channel for video and the position for
                    // GPS.
                    int mem_ch = fileNameList.indexOf(channelCtrl);

                    // Only video frames (stream type 2) with this ID are queued as video; audio and GPS
                    // frames carry the same ID.
                    if (codeName.equals("pteeeld") && (fhead.byStreamType & 0x7F) == 2) {
                        // 2048 * 512 is 1,048,576 bytes. Frames at or above that size, and those
                        // with byEncSize 1 and frame type 3, are not queued.
                        if ((fhead.dwLength < 2048 * 512) && !((fhead.byEncSize == 1) && (fhead.byStreamType & 0x7F) == 2 && fhead.byFrameType == 3)) {
                            Frame video_data = new Frame(data_len);
                            video_data.m_bytesRead = data_len;
                            video_data.m_byEncSize = fhead.byEncSize;
                            video_data.m_ch = mem_ch;
                            video_data.m_nowTime = fhead.dwSec;

                            // The 18-byte title gets the 9 tag bytes at 0..8, then the 8 extra
                            // bytes at 8..15, which overwrite the tag's ninth byte; bytes 16 and
                            // 17 stay zero.
                            byte[] byCameraTitle = new byte[18];
                            System.arraycopy(fhead.cTag, 0, byCameraTitle, 0, 9);
                            System.arraycopy(mLockAcquired, 0, byCameraTitle, 8, 8);

                            // The detector picks between the platform default charset and the
                            // locale code page.
                            if(isUTF8(byCameraTitle)) {
                                video_data.m_camName = Converter.convertByteArrayToString(byCameraTitle, byCameraTitle.length, "" + defaultCharset.toString());
                            }else {
                                video_data.m_camName = Converter.convertByteArrayToString(byCameraTitle, byCameraTitle.length, "" + default_code);
                            }

                            video_data.m_devName = "Playback";
                            video_data.m_videoFormat = Message_H.VideoFormat.NTSC;
                            video_data.m_byFrameType = fhead.byFrameType;

                            video_data.m_is_sdevice = false;
                            video_data.m_magic_no = -1;
                            video_data.m_byEnc_std = fhead.byEncStandard;

                            // Copies the payload into the frame's own buffer, so ch_buffer can be
                            // reused for the next frame.
                            System.arraycopy(fhead.byData, 0, video_data.m_ch_buffer, 0, data_len);//內部Copy
                            try {
                                // The decoder thread is woken after each put; an interrupt drops
                                // this frame with no log.
                                FrameReceiveQueue.m_videoQueue.put(video_data);
                                H264Decoder.H264Thread_Wakeup();
                            } catch (InterruptedException e) {
                            }
                        }
                    }

                    // Sample rate is 16000 when byEncSize is 16 and 8000 otherwise. The shared
                    // player is created on the first audio frame and rebuilt when the rate
                    // changes.
                    if (fhead.byStreamType == 1) {
                        int a_sample_rate;
                        if (fhead.byEncSize == 16) {
                            a_sample_rate = 16000;
                        } else {
                            a_sample_rate = 8000;
                        }

                        if (Audio_Struct.m_player == null) {
                            Audio_Struct.AudioThread_Player_Init(a_sample_rate);
                            Audio_Struct.AudioThread_Player_Start();
                        } else if (Audio_Struct.m_player.getSampleRate() != a_sample_rate) {
                            Audio_Struct.AudioThread_Player_Stop();
                            Audio_Struct.AudioThread_Player_Init(a_sample_rate);
                            Audio_Struct.AudioThread_Player_Start();
                        }
                        // Decoding happens only when bit 3 of byVersion is set and the payload
                        // fits both work buffers.
                        if ((fhead.byVersion & 8) > 0 && data_len <= pcm_buffer.length && data_len <= pcm_out.length) {

                            // Each input byte becomes one 16-bit sample, written low byte first,
                            // so 160 bytes become a 320-byte AudioFrame.
                            if (fhead.byEncStandard == -127) {//G.711 u-Law
                                audio_offset = 0;
                                audio_len = data_len;
                                System.arraycopy(fhead.byData, audio_offset, pcm_buffer, 0, audio_len);
                                G711uLaw2PcmDecoder(pcm_buffer, pcm_out, audio_len );

                                AudioFrame audio_buf = new AudioFrame(audio_len * 2);
                                for (i = 0; i < audio_len; i++) {
                                    audio_buf.m_buffer[i * 2] = (byte) (pcm_out[i] & 0xFF);
                                    audio_buf.m_buffer[i * 2 + 1] = (byte) ((pcm_out[i] >> 8) & 0xFF);
                                }
                                try {
                                    FrameReceiveQueue.m_audioQueue.put(audio_buf);
                                    Audio_Struct.AudioThread_Player_Wakeup();
                                } catch (InterruptedException ex) {
                                    Log.i("audio_DATAConnect_LOOP[A_PCMU]", ex.getMessage() + ex.getStackTrace());
                                }
                            } else if (fhead.byEncStandard == -126) {//G.711 A-Law
                                audio_offset = 0;
                                audio_len = data_len;
                                System.arraycopy(fhead.byData, audio_offset, pcm_buffer, 0, audio_len);
                                G711ALaw2PcmDecoder(pcm_buffer, pcm_out, audio_len );

                                AudioFrame audio_buf = new AudioFrame(audio_len * 2);
                                for (i = 0; i < audio_len; i++) {
                                    audio_buf.m_buffer[i * 2] = (byte) (pcm_out[i] & 0xFF);
                                    audio_buf.m_buffer[i * 2 + 1] = (byte) ((pcm_out[i] >> 8) & 0xFF);
                                }
                                try {
                                    FrameReceiveQueue.m_audioQueue.put(audio_buf);
                                    Audio_Struct.AudioThread_Player_Wakeup();
                                } catch (InterruptedException ex) {
                                    Log.i("audio_DATAConnect_LOOP[A_PCMA]", ex.getMessage() + ex.getStackTrace());
                                }
                            } else if (fhead.byEncStandard == -125) {
                                //LPCM
                                audio_offset = 0;
                                audio_len = data_len;
                                System.arraycopy(fhead.byData, audio_offset, pcm_buffer, 0, audio_len);

                                AudioFrame audio_buf = new AudioFrame(audio_len);
                                for (i = 0; i < audio_len; i++) {
                                    audio_buf.m_buffer[i] = (byte)(pcm_buffer[i] & 0xFF);
                                }
                                try {
                                    FrameReceiveQueue.m_audioQueue.put(audio_buf);
                                    Audio_Struct.AudioThread_Player_Wakeup();
                                } catch (InterruptedException ex) {
                                    Log.i("audio_DATAConnect_LOOP[A_LPCM]", ex.getMessage() + ex.getStackTrace());
                                }
                            } else {//ADPCM
                                // Predictor value sits at payload bytes 28..29 and step index at
                                // 30..31, and samples start at 32. The output loop reads 2 *
                                // audio_len samples into 4 * audio_len bytes. Example: data_len
                                // 288 gives audio_len 256, then 512 samples and 1024 bytes.
                                audio_offset = 28;
                                adpcm_state.valprev[0] = Converter.byteArray2Short(fhead.byData,audio_offset);
                                audio_offset+=2;
                                adpcm_state.index[0] = Converter.byteArray2Short(fhead.byData,audio_offset);
                                audio_offset+=2;
                                audio_len = data_len - audio_offset;

                                Log.i("audio_DATAConnect_LOOP[ADPCM]", "=== audio_len>"+audio_len);

                                // audio_len * 2 must fit pcm_out, so at most 2048 payload bytes
                                // are decoded; a larger frame is skipped.
                                if (audio_len >= 0 && audio_len <= pcm_buffer.length && audio_len * 2 <= pcm_out.length) {
                                    System.arraycopy(fhead.byData, audio_offset, pcm_buffer, 0, audio_len);
                                    Adpcm2PcmDecoder(pcm_buffer, pcm_out, audio_len, adpcm_state.valprev, adpcm_state.index);


                                    AudioFrame audio_buf = new AudioFrame(audio_len * 4);
                                    for (i = 0; i < audio_len * 2; i++) {
                                        audio_buf.m_buffer[i * 2] = (byte) (pcm_out[i] & 0xFF);
                                        audio_buf.m_buffer[i * 2 + 1] = (byte) ((pcm_out[i] >> 8) & 0xFF);
                                    }
                                    try {
                                        FrameReceiveQueue.m_audioQueue.put(audio_buf);
                                        Audio_Struct.AudioThread_Player_Wakeup();
                                    } catch (InterruptedException ex) {
                                        Log.i("audio_DATAConnect_LOOP[ADPCM]", ex.getMessage() + ex.getStackTrace());
                                    }
                                }
                                }

                        }
                    }

                    // GPS frames use the same size filter and need stream type 3 with frame type
                    // 0x10. 100 payload bytes are copied into the shared buffer and byte 99 is
                    // zeroed so the sentence ends inside it.
                    if (codeName.equals("pteeeld")) {
                        if ((fhead.dwLength < 2048 * 512) && !((fhead.byEncSize == 1) && (fhead.byFrameType == 3))) {
                            if((fhead.byStreamType == 3) && (fhead.byFrameType==0x10)) {
                                try {
                                    GpsCoordinate gps_c = new GpsCoordinate();
                                    byte[] data = m_lastGps_pb.data;
                                    System.arraycopy(fhead.byData, 0, data, 0, 0x64);
                                    data[99] = 0x00;
                                    // Speed is parsed only when the position parses. The record
                                    // carries the header channel byte and the list index.
                                    if ( GPS_Str2Deg(data, gps_c) != false ) {
                                        GPS_Str2Speedx10( data, gps_c );

                                        gps_c.m_ch = fhead.byCh;
                                        gps_c.m_pos = mem_ch;
                                        gps_c.m_dev_name = "Playback";
                                        GPSReceiveQueue.m_gpsQueue.put(gps_c);
                                        GPSReciver.GPSThread_Wakeup();
                                    }
                                } catch (InterruptedException ex) {
                                    Log.i("gps_DATAConnect_LOOP", ex.getMessage() + ex.getStackTrace());
                                }
                            }
                        }
                    }

                    // m_cmd is read under the lock because SetPlaybackCmd writes it from another
                    // thread.
                    cmdLock.lock();    //for half completed Frame
                    i = m_cmd;

                    cmdLock.unlock();

                    // Any mode other than PB_SF clears the repeat tracking, so entering PB_SF
                    // always starts a new count.
                    if (i != Message_H.PB_ENUM.PB_SF.get_value()) {
                        start_fname = "";
                        fname_cnt = 0;
                    }

                    // The first frame that reaches here records its 9-byte tag, and a later one
                    // with the same tag stops the loop. Frames of every channel count, but frames
                    // skipped earlier by continue do not.
                    if (i == Message_H.PB_ENUM.PB_SF.get_value()) {
                        String temp = Converter.convertByteArrayToString(fhead.cTag,9,""+default_code);

                        if (fname_cnt == 0) {
                           start_fname = Converter.convertByteArrayToString(fhead.cTag,9,""+default_code);

                        } else {
                            if (temp.equals(start_fname)) {//stop once the first tag comes round again
                                m_threadEnable = false;
                            }
                        }
                        fname_cnt++;
                    }
                }
                else{
                    Log.e("searchPcVideo_LOOP", "Skip fhead.byFrameType=" + fhead.byFrameType );
                }
            } else{
                Log.e("searchPcVideo_LOOP", "GET ERROR");
            }
        }

        Log.e("searchPcVideo_LOOP", "End of loop");
        // Cleared last, which releases callers spinning on mLOOP.
        mLOOP = false;
    }

    /**
     * Runs the universal charset detector over the bytes. It returns true only when the detector
     * names UTF-8; an undetermined result (null) gives false.
     */
    private boolean isUTF8(byte[] inputBytes) {
        try {
            UniversalDetector detector = new UniversalDetector();
            detector.handleData(inputBytes);
            detector.dataEnd();
            String encoding = detector.getDetectedCharset();
            Log.i("Charset", "Result " + encoding);
            detector.reset();
            return encoding != null && encoding.equals("UTF-8");
        }catch (UnsupportedCharsetException e){
            Log.i("UnsupportedCharset", "Charset not support!");
            return false;
        }
    }

    /**
     * Reads latitude and longitude from an NMEA sentence. Field numbers count separators after the
     * '$': RMC uses fields 3/4 and 5/6, GLL uses 1/2 and 3/4, and GGA uses 2/3 and 4/5. A value
     * that fails to parse is set to 0 and false is returned. A missing field leaves its value
     * untouched and still gives true. An 'S' or 'W' letter negates the value, and other sentence
     * types return false.
     */
    private boolean gps_coordinate(byte[] psz_gprmc, GpsCoordinate gps_c) {
        int lat_wE=0, lon_wN=0;
        byte[] buff = new byte[100];
        byte[] buff2 = new byte[100];
        int len;
        boolean fg_return = true;
        String gps_str = new String(psz_gprmc);

        if(gps_str.substring(0,6).equals("$GPRMC")){
            if((gps_field(3, psz_gprmc, buff) != false) && (gps_field(3+1, psz_gprmc, buff2) != false)){

                // The field was zero-terminated by gps_field, so the text runs up to the first
                // zero byte.
                for(len=0; len < 100; len++){
                    if(buff[len] == 0)	break;
                }
                try{
                gps_c.m_latitude = GPS2DEG( Double.parseDouble( new String(buff,0,len) ) );
                }catch(Exception e){
                    gps_c.m_latitude = 0;
                    return false;
                }

                // Only 'S' flips latitude; any other letter, or an empty field, keeps it positive.
                if( buff2[0] == 'S' ) lat_wE = 1;
            }

            if((gps_field(5, psz_gprmc, buff) != false) && (gps_field(5+1, psz_gprmc, buff2) != false)){

                for(len=0; len < 100; len++){
                    if(buff[len] == 0)	break;
                }
                try{
                    gps_c.m_longitude = GPS2DEG( Double.parseDouble( new String(buff,0,len) ) );
                }catch(Exception e){
                    gps_c.m_longitude = 0;
                    return false;
                }

                if( buff2[0] == 'W' ) lon_wN = 1;
            }
        }else if(gps_str.substring(0,6).equals("$GPGLL")){
            if((gps_field(1, psz_gprmc, buff) != false) && (gps_field(1+1, psz_gprmc, buff2) != false)){

                for(len=0; len < 100; len++){
                    if(buff[len] == 0)	break;
                }
                try{
                    gps_c.m_latitude = GPS2DEG( Double.parseDouble( new String(buff,0,len) ) );
                }catch(Exception e){
                    gps_c.m_latitude = 0;
                    return false;
                }

                if( buff2[0] == 'S' ) lat_wE = 1;
            }

            if((gps_field(3, psz_gprmc, buff) != false) && (gps_field(3+1, psz_gprmc, buff2) != false)){

                for(len=0; len < 100; len++){
                    if(buff[len] == 0)	break;
                }
                try{
                    gps_c.m_longitude = GPS2DEG( Double.parseDouble( new String(buff,0,len) ) );
                }catch(Exception e){
                    gps_c.m_longitude = 0;
                    return false;
                }

                if( buff2[0] == 'W' ) lon_wN = 1;
            }
        }else if(gps_str.substring(0,6).equals("$GPGGA")){
            if((gps_field(2, psz_gprmc, buff) != false) && (gps_field(2+1, psz_gprmc, buff2) != false)){

                for(len=0; len < 100; len++){
                    if(buff[len] == 0)	break;
                }
                try{
                    gps_c.m_latitude = GPS2DEG( Double.parseDouble( new String(buff,0,len) ) );
                }catch(Exception e){
                    gps_c.m_latitude = 0;
                    return false;
                }

                if( buff2[0] == 'S' ) lat_wE = 1;
            }

            if((gps_field(4, psz_gprmc, buff) != false) && (gps_field(4+1, psz_gprmc, buff2) != false)){

                for(len=0; len < 100; len++){
                    if(buff[len] == 0)	break;
                }
                try{
                    gps_c.m_longitude = GPS2DEG( Double.parseDouble( new String(buff,0,len) ) );
                }catch(Exception e){
                    gps_c.m_longitude = 0;
                    return false;
                }

                if( buff2[0] == 'W' ) lon_wN = 1;
            }
        }else{
            return false;
        }

        // Sign is applied after both fields are read, so a hemisphere letter without a parsed
        // value negates whatever was already in gps_c.
        if( lat_wE != 0 ) gps_c.m_latitude *= -1;
        if( lon_wN != 0 ) gps_c.m_longitude *= -1;

        return fg_return;
    }
    // copies field number gstep of an NMEA sentence into gdest, zero-terminated
    private boolean gps_field(int gstep, byte[] gsrc, byte[] gdest){
        byte ch;
        int i, j, fcount;
        i = 1;
        fcount = 0;
        gdest[0] = 0;
        int length  = gsrc.length;
        while( fcount < gstep ){
            if(i < length){
                ch = gsrc[i];
                i++;
                if((ch == ',') || (ch == '*'))	fcount ++;
            }
            else break;
        }
        if(fcount == gstep){
            j = 0;
            while( i < length ){
                ch = gsrc[i];
                if((ch == ',') || (ch == '*') || (ch == '\r' ) || (ch == '\n')){
                    break;
                }
                gdest[j] = ch;
                i++;
                j++;
            }
            gdest[j] = 0;
            return (true);
        }
        return (false);
    }

    /**
     * Reads field 7 as speed. RMC gives knots, converted to km/h; VTG field 7 is used as is. The
     * value is stored times ten, so 10.0 knots becomes 18.52 km/h and then 185.2. Any other
     * sentence, missing field or parse error leaves 0.
     */
    private void GPS_Str2Speedx10(byte[] psz_gprmc, GpsCoordinate gps_c) {
        byte[] buff = new byte[32];
        int len;
        double speed=0;
        try {
            String gps_str = new String(psz_gprmc);

            if(gps_str.substring(0,6).equals("$GPRMC")){
                if(gps_field(7, psz_gprmc, buff) != false){
                    for(len=0; len < 32; len++){
                        if(buff[len] == 0)	break;
                    }
                    speed = Double.parseDouble( new String(buff,0,len) );
                    speed *= 1.852;    //1.852 is for KNOT_TO_KM_RATE
                    speed *= 10.0;
                }

            }else if(gps_str.substring(0,6).equals("$GPVTG")){
                if(gps_field(7, psz_gprmc, buff) != false){

                    for(len=0; len < 32; len++){
                        if(buff[len] == 0)	break;
                    }
                    speed = Double.parseDouble( new String(buff,0,len) );
                    speed *= 10.0;
                }
            }
        }catch (Exception e){}

        gps_c.m_speedx10 = speed;
    }

    /**
     * Converts ddmm.mmmm to decimal degrees: 2530.5 gives 25 + 30.5 / 60 = 25.50833.
     */
    private double GPS2DEG(double src)
    {
        double s;
        s = (int)(src / 100);
        s += (src - (s * 100)) / 60;
        return s;
    }
    private boolean GPS_Str2Deg(byte[] gps_buf, GpsCoordinate gps_c){
        return gps_coordinate(gps_buf, gps_c);
    }

    /**
     * Chooses a legacy code page from the default locale's language code by substring match,
     * otherwise the platform default charset name. For Chinese, an empty resource locale or a
     * zh_TW, zh_HK or traditional locale gives BIG5, and zh_CN or simplified gives GBK. Other
     * Chinese locales fall through to the default.
     */
    public String getCurrentCharset()
    {
        String default_code = "";
        if(deviceView != null){
            default_code = deviceView.getResources().getConfiguration().locale.toString();
        }

        String language = Locale.getDefault().getLanguage().toLowerCase();
        String result = Charset.defaultCharset().displayName();

        // language and character use
        if(language.contains("de") || language.contains("cs") || language.contains("pl")) {
            result = "Cp1250";
        }else if(language.contains("ru")) {
            result = "Cp1251";
        }else if(language.contains("it") || language.contains("fr") || language.contains("pt") || language.contains("es")) {
            result = "Cp1252";
        }else if(language.contains("tr")) {
            return "Cp1254";
        }else if(language.contains("el")) {
            return "Cp1253";
        }else if(language.contains("th")) {
            return "Cp874";
        }else if(language.contains("zh")) {
            if (default_code.equals("") ||
                    default_code.contains("zh_TW") ||
                    default_code.toString().equals("zh_HK") ||
                    Locale.TAIWAN.toString().equals(default_code) ||//Taiwan
                    Locale.TRADITIONAL_CHINESE.toString().equals(default_code)) {//TRADITIONAL CHINESE
                return "BIG5";
            }else if(Locale.CHINA.toString().equals(default_code) ||
                    Locale.SIMPLIFIED_CHINESE.toString().equals(default_code)) {
                return "GBK";
            }
        }else if(language.contains("ja")) {
            return "SJIS";
        }else if(language.contains("iw")) {
            return "Cp1255";
        }else if(language.contains("ar") || language.contains("fa")) {
            return "Cp1256";
        }else if(language.contains("sv") || language.contains("fi") || language.contains("nb") || language.contains("nn") || language.contains("da") || language.contains("nl") ) {
            result = "Cp1252";
        }

        return result;
    }

    //command callback
    long SetPlaybackCmd(int cmd_val) {
        new Thread(){
            @Override
            public void run() {
                int speed;
                int cmd = cmd_val & 0xFFFF;
                speed = (cmd_val & ~0xFFFF) >> 16;
                speed = 1 << speed;

                // Any running loop is stopped before the state it reads is changed.
                m_threadEnable = false;
                while(mLOOP){
                    try {
                        this.sleep(0, 100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                switch (cmd) {
                    // Code 0 rewinds every channel and the timing to the start but leaves the loop
                    // stopped.
                    case 0:
                        isForward = true;
                        isFast = false;
                        lastFrameTime = m_startTime;
                        Log.i("SetPlaybackCmd", "m_startTime=" + m_startTime);
                        Log.i("SetPlaybackCmd", "lastFrameTime=" + lastFrameTime);
                        pb_speed = 1;
                        for (int i = 0; i < fileNameList.size(); i++) {
                            fileNameList.get(i).reset();
                        }
                        break;
                    // Code 3 only resets direction and speed, so playback stays halted.
                    case 3:
                        Log.i("SetPlaybackCmd", "PB_PAUSE");
                        isForward = true;
                        isFast = false;
                        pb_speed = 1;
                        break;
                    // Codes 2, 4 and 6 restart the wall-clock reference, so time spent stopped is
                    // not made up by skipping frames.
                    case 2:
                        Log.i("SetPlaybackCmd", "PB_PLAY");
                        isForward = true;
                        isFast = false;
                        initTime = System.currentTimeMillis() / 1000.0;
                        pb_speed = 1;
                        m_threadEnable = true;
                        break;
                    case 4:
                        Log.i("SetPlaybackCmd", "PB_FF");
                        isForward = true;
                        isFast = true;
                        initTime = System.currentTimeMillis() / 1000.0;
                        pb_speed = speed;
                        m_threadEnable = true;
                        break;
                    case 6:
                        Log.i("SetPlaybackCmd", "PB_FB " + " speed=" + speed);
                        isForward = false;
                        isFast = true;
                        initTime = System.currentTimeMillis() / 1000.0;
                        pb_speed = speed;
                        m_threadEnable = true;
                        break;
                    // Code 5 keeps the old initTime and runs at speed 1; the loop ends it once the
                    // first tag repeats.
                    case 5:
                        Log.i("SetPlaybackCmd", "PB_SF");
                        isForward = true;
                        isFast = false;
                        pb_speed = 1;
                        m_threadEnable = true;
                        break;
                    // An unknown code leaves playback stopped without updating m_cmd or pb_state.
                    default:
                        return;
                }

                // Channels need direction and fast mode to step through I-frames the same way the
                // loop orders them.
                for (int i = 0; i < fileNameList.size(); i++) {
                    LocalPBChannelCtrl temp = fileNameList.get(i);
                    temp.isFast = isFast;
                    temp.isForward = isForward;
                }

                cmdLock.lock();    //for half completed Frame
                m_cmd = cmd;

                cmdLock.unlock();
                // mLOOP is set before the thread starts so that a command arriving at once still
                // waits for this loop.
                if(m_threadEnable) {
                    mLOOP = true;
                    new Thread() {
                        @Override
                        public void run() {
                            searchPcVideo_LOOP();
                        }
                    }.start();
                }
                // Recorded after the loop has been started.
                pb_state = cmd;
            }
        }.start();

        return 1;
    }
}
