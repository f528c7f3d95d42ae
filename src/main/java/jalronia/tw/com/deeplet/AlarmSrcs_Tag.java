/*
 * Holds 64 AlarmSrc_Tag entries, all created in the constructor so every slot starts non-null.
 */
package jalronia.tw.com.deeplet;

class AlarmSrcs_Tag {
    int AlarmSrcs_Tag_Size = 512;
    AlarmSrc_Tag[] info = new AlarmSrc_Tag[64];

    AlarmSrcs_Tag() {
        for( int i=0; i<64; i++) {
            info[i] = new AlarmSrc_Tag();
        }
    }
}
