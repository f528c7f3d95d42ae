package jalronia.tw.com.deeplet;

import java.util.Arrays;

/**
 * The 32-byte PES header of a talk-back audio packet, written high byte first: start code prefix,
 * stream id, length, three flag bytes, PTS and DTS (5 bytes each), then reserve bytes with the
 * audio format at 27 and the channel count at 28, where the video PES_HEADER has its application
 * fields.
 */
class _AUDIO_PES_HEADER_ {
    byte[] prefix = new byte[3];
    byte strm_id;
    /**
     * Left 0 by Init; as in MPEG PES, it counts the bytes that follow this field.
     */
    short strm_len;
    byte[] reserved1 = new byte[3];
    /**
     * The 33-bit PTS is split into 3, 15 and 15 bits; the DTS below is split the same way.
     */
    byte pts_32_30;
    short pts_29_15;
    short pts_14_0;
    byte dts_32_30;
    short dts_29_15;
    short dts_14_0;
    /**
     * Bytes 19-26, zeroed, so the format tag lands at byte 27 and channels at 28.
     */
    byte[] reserved2 = new byte[8];
    byte format_tag;
    byte channels;
    byte[] reserved3 = new byte[3];

    /**
     * Sets the fixed values; the caller fills in the length and the time stamps.
     */
    public void Init() {
        prefix[0] = 0;
        prefix[1] = 0;
        prefix[2] = 1;
        strm_id = (byte) 0xC0;      // MPEG audio stream 0
        strm_len = 0;
        reserved1[0] = (byte) 0x80; // marker bits '10'
        reserved1[1] = (byte) 0xC0; // PTS and DTS present
        reserved1[2] = 23;          // header bytes that follow, up to byte 32
        pts_32_30 = 0;
        pts_29_15 = 0;
        pts_14_0 = 0;
        dts_32_30 = 0;
        dts_29_15 = 0;
        dts_14_0 = 0;
        Arrays.fill(reserved2, (byte) 0);
        format_tag = 0x11;          // IMA ADPCM, as in a WAVE format tag
        channels = 1;
        Arrays.fill(reserved3, (byte) 0);
    }
}
