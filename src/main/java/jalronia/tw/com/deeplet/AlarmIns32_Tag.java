/*
 * Holds 32 AlarmIn_Tag entries, each created in the constructor so none start null.
 */
package jalronia.tw.com.deeplet;

class AlarmIns32_Tag {
    int AlarmIns32_Tag_Size = 384;
    AlarmIn_Tag[] pin = new AlarmIn_Tag[32];

    AlarmIns32_Tag() {
        for(int i=0; i<32; i++) {
            pin[i] = new AlarmIn_Tag();
        }
    }
}
