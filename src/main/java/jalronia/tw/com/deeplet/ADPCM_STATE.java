/*
 * Codec state values, each in a one-element array so a method given the array can write back a
 * value; Init zeroes all.
 */
package jalronia.tw.com.deeplet;

class ADPCM_STATE {
    short valprev[] = new short[1];
    short index[] = new short[1];
    byte pad[] = new byte[1];
    short EncodePrevPkt_index[] = new short[1];
    short EncodePrevPkt_valpre[] = new short[1];

    ADPCM_STATE() {
        Init();
    }
    public void Init() {
        valprev[0] = 0;
        index[0] = 0;
        pad[0] = 0;
        EncodePrevPkt_index[0] = 0;
        EncodePrevPkt_valpre[0] = 0;
    }
}
