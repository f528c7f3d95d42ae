/*
 * Keeps one native MP4 writer per channel key and routes incoming frames to it. initMp4Manager
 * opens a writer for a key only if the key is in 0..63, has no writer yet and is still enabled.
 * processData then sends each frame as video or audio to that key's writer. finalizeMp4File closes
 * the writer and disables the key, so initMp4Manager can never reopen it. requiredChCount counts
 * the open writers, and frames for keys without a writer are dropped silently.
 */
package jalronia.tw.com.deeplet;

import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class Mp4Manager {

    int width = 1920;
    int height = 1080;
    int bitrate =  2000000;
    int frameRate;
    int audioSampleRate;
    protected long fileEndTime;
    boolean isH265;
    int audio_encType;
    /**
     * Every key starts enabled; finalizing a key clears its flag, and initMp4Manager skips any key
     * whose flag is false.
     */
    boolean[] videoEnabled = new boolean[64];
    boolean[] audioInitArr = new boolean[64];
    String outputFile;


    String videoCodec;
    String audioCodec;

    /**
     * Rises by one on each successful open and falls by one on each finalize, so it equals the
     * number of entries in encoderMap.
     */
    int requiredChCount;

    String videoEncName;
    String audioEncName;

    private final Map<Integer, Mp4Encoder> encoderMap = new HashMap<>();


   public Mp4Manager(){
        Arrays.fill(videoEnabled, true);
        Arrays.fill(audioInitArr, false);
    }


    public void initMp4Manager(int key, long filEndTime, String file, int frameRate,  boolean isH265, int width, int height) {
        this.fileEndTime = filEndTime;
        this.isH265 = isH265;
        audioEncName = "aac";


        Mp4Encoder mp4Action = new Mp4Encoder();
        // Replaces every ".video" in the name, so "cam1.video" becomes "cam1.mp4"; a name without
        // it is passed on unchanged.
        String middleName = file.replace(".video", ".mp4");
        Log.i("Backup", "Check Selected Channel : " + key);
        // The encoder is built before these checks, so when a check fails it is simply discarded
        // and nothing is opened.
        if(key >= 0 && key < videoEnabled.length && !encoderMap.containsKey(key) && videoEnabled[key]) {
            // frameRate serves as both the frame rate and the time scale, and bitrate is the
            // field's 2000000 unless it was changed.
            int ret = mp4Action.initMp4File(middleName, width, height, frameRate,bitrate, frameRate, this.isH265);
            if(ret < 0){
                Log.e("Init MP4 Manager","Init Manager Failed!!!! " + ret);
            }
            else {
                // The writer is registered and counted only when the native init returns a value
                // of zero or more.
                encoderMap.putIfAbsent(key, mp4Action);
                requiredChCount++;
            }
        }
    }

    public void addVideoFrame(int key, byte[] videoBuffer, int lpFrameLength) {
        Mp4Encoder encoder = encoderMap.get(key);
        if (encoder != null){
            // Passes the shared isH265 field, which processData updates from each video frame.
            encoder.addVideoFrame(videoBuffer, lpFrameLength, isH265);
        }
    }

    public void setAudioParams(int key, int sampleRate) {
        Mp4Encoder encoder = encoderMap.get(key);

        if (encoder != null)
            encoder.setAudioParams( sampleRate);
    }

    public void audioDecAndAddFrame(int key, byte[] audioBuffer, int lpFrameLength, int timeStamp, int encType, short reserved, short decodedDataBufLen) {
        Mp4Encoder encoder = encoderMap.get(key);
        if (encoder != null)
            encoder.audioDecAndAddFrame(audioBuffer, lpFrameLength, timeStamp, encType, reserved, decodedDataBufLen);
    }

    /**
     * An unknown or already finalized key does nothing here, so the count falls only for writers
     * that were really open.
     */
    public void finalizeMp4File(int key) {
        Mp4Encoder encoder = encoderMap.get(key);
        if (encoder != null) {
            encoder.finalizeMp4File();
            encoderMap.remove(key);
            videoEnabled[key] = false;
            requiredChCount--;
        }
    }

    public boolean checkFinished(){
       // This is also true before any key is opened, because the count starts at 0.
       return requiredChCount == 0;
    }

    /**
     * The buffer argument is never read, and a bytesRead outside 0..data length makes the whole
     * frame be skipped.
     */
    public void processData(FrameData frame, String buffer, int bytesRead) throws IllegalAccessException {
            audioEncName = "aac";
            // A byEncSize of 16 selects 16000 Hz; any other value selects 8000 Hz.
            if (frame.byEncSize == 16)
                audioSampleRate = 16000;
            else
                audioSampleRate = 8000;
            int key = frame.getChannel();
            byte[] lpFrame = frame.getData();
            if (lpFrame == null || bytesRead < 0 || bytesRead > lpFrame.length)
                return;
            int hiPts = frame.dwHiPTS;
            int loPts = frame.dwLoPTS;
            if(frame.isVideo()) {
                // A value of 17 marks H.265, and the result is stored in the shared field that
                // addVideoFrame reads.
                isH265 = frame.byEncStandard == 17;
                addVideoFrame(key, lpFrame, bytesRead);
            }
            else {
                byte[] audioData = lpFrame;
                short u16Param1 = 0, u16Param2 = 0;
                byte[] newAudioData;
                int len = bytesRead;
                int timeStamp = frame.dwMs;
                // Masking with 0xff compares the value as unsigned, so 129, 130 and 131 map to
                // types 0, 1 and 2, and anything else to type 3.
                if ((frame.byEncStandard & 0xff) == 129) {
                    audio_encType = 0;
                }
                else if ((frame.byEncStandard & 0xff) == 130) {
                    audio_encType = 1;
                }
                else if ((frame.byEncStandard & 0xff) == 131) {
                    audio_encType = 2;
                }
                else {
                    audio_encType = 3;
                    // strip the 32-byte header; its last two shorts are passed to the decoder
                    if (len < 32)
                        return;
                    u16Param1 = Converter.byteArray2Short(lpFrame, 28);
                    u16Param2 = Converter.byteArray2Short(lpFrame, 30);
                    // For example, a 160-byte frame leaves len 128, and bytes 32..159 are copied
                    // into the new array.
                    len -= 32;
                    newAudioData = new byte[len];
                    System.arraycopy(audioData, 32, newAudioData, 0, len);
                    audioData = newAudioData;
                }
                setAudioParams(key, audioSampleRate);    // the rate worked out above, taken before the first audio frame
                // For types 0..2 both header parameters stay 0 and the frame is passed unchanged.
                audioDecAndAddFrame(key, audioData, len, timeStamp, audio_encType, u16Param1, u16Param2);
            }

    }
}
