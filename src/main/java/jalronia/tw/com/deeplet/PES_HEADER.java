/*
 * Reads a fixed 32-byte packet header into named raw byte fields and decodes the picture width and
 * height from them. The constructor consumes bytes strictly in field order from offset 0, so the
 * fields must keep this order to keep their offsets; bytes past 32 are ignored.
 */
package jalronia.tw.com.deeplet;

import android.util.Log;

import java.nio.ByteBuffer;

class PES_HEADER {
	byte prefix[];
	byte strm_id;
	byte strm_len_hi;
	byte strm_len_lo;
	byte pes_attr;
	byte pes_flag;
	byte pes_header_data_len;
	byte pts_32_30;
	byte pts_29_22;
	byte pts_21_15;
	byte pts_14_7;
	byte pts_6_0;
	byte pic_flag_id;
	byte pic_width_lo;
	byte pic_width_hi;
	byte pic_height_lo;
	byte pic_height_hi;
	byte pes_ext_flag;
	byte pes_ext_field_len;
	// pes previous package length, combined with 21~15 | 14~8 | 7~0
	byte pes_prev_pkt_len_21_15;
	byte pes_prev_pkt_len_14_8;
	byte pes_prev_pkt_len_7_0;
	// pes current package length, combined with 21~15 | 14~8 | 7~0
	byte pes_curr_pkt_len_21_15;
	byte pes_curr_pkt_len_14_8;
	byte pes_curr_pkt_len_7_0;
	byte app_specified_field1;
	/**
	 * Takes the last 4 bytes, offsets 28 to 31.
	 */
	byte app_specified_field2[];

    // 建構函數
    public PES_HEADER( byte[] source ) {

        // The reads below total exactly 32 bytes (3, then 25 single bytes, then 4), so this check
        // keeps every get within the array.
        if ((source == null) || (source.length < 32)){
            Log.d("Check PES data length", "ByteData length is" + (source == null ? "null" : String.valueOf(source.length)));
            throw new IllegalArgumentException("Source byte array is null or too short.");
        }

        ByteBuffer bb =  ByteBuffer.wrap(source);

        prefix = new byte[3];
            bb.get(prefix);
        strm_id = bb.get();
        strm_len_hi = bb.get();
        strm_len_lo = bb.get();
        pes_attr = bb.get();
        pes_flag = bb.get();
        pes_header_data_len = bb.get();
        pts_32_30 = bb.get();
        pts_29_22 = bb.get();
        pts_21_15 = bb.get();
        pts_14_7 = bb.get();
        pts_6_0 = bb.get();
        pic_flag_id = bb.get();
        pic_width_lo = bb.get();
        pic_width_hi = bb.get();
        pic_height_lo = bb.get();
        pic_height_hi = bb.get();
        pes_ext_flag = bb.get();
        pes_ext_field_len = bb.get();
        pes_prev_pkt_len_21_15 = bb.get();
        pes_prev_pkt_len_14_8 = bb.get();
        pes_prev_pkt_len_7_0 = bb.get();
        pes_curr_pkt_len_21_15 = bb.get();
        pes_curr_pkt_len_14_8 = bb.get();
        pes_curr_pkt_len_7_0 = bb.get();
        app_specified_field1 = bb.get();
        app_specified_field2 = new byte[4];
            bb.get(app_specified_field2);
    }

    // unsigned, low byte first
    public int getResWidth() {
        // Masking stops sign extension of the signed bytes: lo = 0x80 and hi = 0x07 give 0x0780 =
        // 1920, whereas an unmasked 0x80 would turn negative.
        return (pic_width_hi & 0xFF) << 8 | (pic_width_lo & 0xFF);
    }

    // unsigned, low byte first
    public int getResHeight() {
        return (pic_height_hi & 0xFF) << 8 | (pic_height_lo & 0xFF);
    }
}
