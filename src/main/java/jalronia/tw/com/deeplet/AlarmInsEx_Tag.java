/*
 * Holds 16 AlarmIn_Tag entries, each created in the constructor so none start null.
 */
package jalronia.tw.com.deeplet;

class AlarmInsEx_Tag {
    int AlarmInsEx_Tag_Size = 192;
    AlarmIn_Tag[] pin = new AlarmIn_Tag[16];

    AlarmInsEx_Tag() {
        for(int i=0; i<16; i++) {
            pin[i] = new AlarmIn_Tag();
        }
    }
}
