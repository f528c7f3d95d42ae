/*
 * Keeps a static pool of 64 H.264 and 64 HEVC MediaCodec decoders, one of each per channel slot.
 * init creates the pool. initDecoder then binds one of the pair to codec[channel] and configures
 * it for a given size. The dequeue helpers poll that codec without waiting, and getDecodeBuffer
 * releases output buffers or refreshes the format. stopAllAndRelease stops and releases every
 * pooled decoder and clears its slot, so init must run again before the pool is used.
 */
package jalronia.tw.com.deeplet;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;

class MediaCodecDecoder
{
    //MediaCodec format
    static MediaFormat mFormat;
    //output format
    static MediaFormat[] outputFormat = new MediaFormat[64];
    //MediaCodec
    static MediaCodec[] codec = new MediaCodec[64];
    static MediaCodec[] h264Codec = new MediaCodec[64];
    static MediaCodec[] hevcCodec = new MediaCodec[64];
    static int outputBufferIndex;
    static int curW,curH = 0;

    public static void init()
    {
        for (int i = 0; i < 64; i++)
        {
            try
            {
                // When creation throws for a slot, that slot stays null. If the H.264 decoder
                // fails, the HEVC decoder for that slot is not attempted.
                h264Codec[i] = MediaCodec.createDecoderByType("video/avc");
                hevcCodec[i] = MediaCodec.createDecoderByType("video/hevc");
            }
            catch (IOException e)
            {
                e.printStackTrace();
                continue;
            }
        }
    }

    //init decoder
    public static void initDecoder(int weight, int height, int channel, boolean isHevc)
    {
        if (!isHevc)
        {
            mFormat = MediaFormat.createVideoFormat("video/avc", weight, height);
            codec[channel] = h264Codec[channel];
        }
        else
        {
            mFormat = MediaFormat.createVideoFormat("video/hevc", weight, height);
            codec[channel] = hevcCodec[channel];
        }

        //set color space
        mFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, 6);
        // The codec is configured with no output surface, no crypto and flags 0, which configures
        // it as a decoder.
        codec[channel].configure(mFormat, null, null, 0);
        outputFormat[channel] = codec[channel].getOutputFormat();
    }

    public static int getDequeueInputBufferIndex(int channel)
    {
        //get InputBuffer
        int inputBufferIndex = codec[channel].dequeueInputBuffer(0);
        // A timeout of 0 returns at once. Every negative status code is reported as -1.
        if (inputBufferIndex >= 0)
        {
            return inputBufferIndex;
        }

        return -1;
    }

    public static int getDequeueOutputBufferIndex(int channel)
    {
        //get OutputBufferIndex
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        //This function call returns the index of the output buffer, the metadata of the buffer.
        int outputBufferIndex = codec[channel].dequeueOutputBuffer(info, 0);
        // INFO_OUTPUT_FORMAT_CHANGED and INFO_TRY_AGAIN_LATER are both negative, so both come back
        // from this method as -1.
        if (outputBufferIndex >=0)
        {
            return outputBufferIndex;
        }
        return -1;
    }

    public static void getDecodeBuffer(int channel, int outputBufferIndex)
    {
        //This function returns the metadata of the buffer.
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        //Checking output buffer index
        if (outputBufferIndex >= 0)
        {
            // The returned buffer is not kept. The index is handed back with render set to true,
            // which frees it for the codec.
            codec[channel].getOutputBuffer(outputBufferIndex);
            //release the buffer
            codec[channel].releaseOutputBuffer(outputBufferIndex, true);
        }
        else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
        {
            mFormat = codec[channel].getOutputFormat();
        }
    }

    public static void stopAllAndRelease()
    {
        for (int i = 0; i < 64; i++)
        {
            if (h264Codec[i] != null)
            {
                h264Codec[i].stop();
                h264Codec[i].release();
                // Nulling the slot makes a second call skip a decoder that has already been
                // released.
                h264Codec[i] = null;
            }
            if (hevcCodec[i] != null)
            {
                hevcCodec[i].stop();
                hevcCodec[i].release();
                hevcCodec[i] = null;
            }
        }
    }
}
