/*
 * A doubly linked node for one device name, carrying a time offset, a closed flag and a video
 * queue; it starts open and unlinked.
 */
package jalronia.tw.com.deeplet;

class DeviceSyncInfo {
    String m_dev_name;
    float m_offset;
    boolean m_isClose;
    float m_last_time;
    Video_Queue_Tag vdo_queue;
    DeviceSyncInfo prev,next;
    public DeviceSyncInfo(String dev_name, float last_time, float offset){
        this.m_dev_name = dev_name;
        this.m_offset = offset;
        this.m_isClose = false;
        this.vdo_queue = null;
        this.prev = null;
        this.next = null;
    }
}
