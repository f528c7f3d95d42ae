/*
 * Holds 64 AlarmIn_Tag entries, each created in the constructor so none start null.
 */
package jalronia.tw.com.deeplet;

class AlarmIns_Tag {
    int AlarmIns_Tag_Size = 768;
    AlarmIn_Tag[] pin = new AlarmIn_Tag[64];

    AlarmIns_Tag() {
        for(int i=0; i<64; i++) {
            pin[i] = new AlarmIn_Tag();
        }
    }
}
