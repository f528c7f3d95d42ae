/*
 * A doubly linked node that pairs a device name with its DeviceSyncInfo.
 */
package jalronia.tw.com.deeplet;

class Device_List_Tag {
    Device_List_Tag prev,next;
    String m_dev_name;
    DeviceSyncInfo deviceSyncInfo;
    public Device_List_Tag(){
        deviceSyncInfo = null;
        prev = null;
        next = null;
    }
}
