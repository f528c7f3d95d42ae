/*
 * Header record pairing 28 reserved bytes, filled with 0xFF, with an ADPCM_STATE; Init resets both
 * parts.
 */
package jalronia.tw.com.deeplet;

class ADPCM_HEADER_TAG {
    static final int BYTES_SIZE = 32;
    byte[] reserved = new byte[28];
    ADPCM_STATE state = new ADPCM_STATE();

    ADPCM_HEADER_TAG() {
        Init();
    }
    public void Init() {
        for(int i=0;i<28;i++) {
            reserved[i] = (byte)0xFF;
        }
        state.Init();
    }
}
