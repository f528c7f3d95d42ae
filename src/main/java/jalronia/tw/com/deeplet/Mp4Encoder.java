/*
 * Wraps a native library that writes an MP4 file; a caller opens it with initMp4File, adds video
 * and audio frames, then closes it with finalizeMp4File.
 */
package jalronia.tw.com.deeplet;

class Mp4Encoder {

    static {
        System.loadLibrary("Mp4GenFile");
    }


    public native int initMp4File(String OutPutMp4Path, int width, int height, int frameRate, int bitrate, int timeScale, boolean isH265);

    public native int addVideoFrame(byte[] data, int datalength, boolean isH265);

    public native int setAudioParams(int samplerate);



    public native int audioDecAndAddFrame(byte[] data, int length, int timestamp, int encType, short reserved, short decodedDataBufLen);

    public native void finalizeMp4File();

}
