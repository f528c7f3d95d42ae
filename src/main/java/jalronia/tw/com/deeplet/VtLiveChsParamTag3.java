package jalronia.tw.com.deeplet;

/**
 * Live channel request, 672 bytes: masks and per-channel record flags and sizes for channels
 * 0-15, 16-31 (the _hi block) and 32-63 (the 32 block), then 17 reserved ints.
 */
class VtLiveChsParamTag3 {
    int liveChs;
    int liveAuds;
    int dataFilter;
    /**
     * Indexed within its block: is_record[i] is channel i, is_record_hi[i] is channel 16+i,
     * is_record_32_hi[i] is channel 32+i.
     */
    boolean[] is_record = new boolean[16];
    int[] ch_width = new int[16];
    int[] ch_height = new int[16];
    int ext_length;
    boolean[] is_record_hi = new boolean[16];
    int[] ch_width_hi = new int[16];
    int[] ch_height_hi = new int[16];
    int liveChs32;
    int liveAuds32;
    int dataFilter32;
    boolean[] is_record_32_hi = new boolean[32];
    int[] ch_width_32_hi = new int[32];
    int[] ch_height_32_hi = new int[32];
    int[] reserved = new int[17];
}
