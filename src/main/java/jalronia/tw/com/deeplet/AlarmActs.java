/*
 * Holds 64 ActionData entries, all created in the constructor so every slot starts non-null.
 */
package jalronia.tw.com.deeplet;

//on/off action.
class AlarmActs {
    int AlarmActs_Size = 160;
    int AlarmActs_over16 = 160;
    int AlarmActs_over32 = 320;
    ActionData[] data = new ActionData[64];

    AlarmActs() {
        for(int i = 0; i < 64; i++) {
            data[i] = new ActionData();
        }
    }
}
