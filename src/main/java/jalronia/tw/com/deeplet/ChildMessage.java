package jalronia.tw.com.deeplet;

/**
 * A message received for a server's child device, queued under the parent's name and the child's
 * magic number.
 */
class ChildMessage {
    String m_parent_name;
    int m_magic_no;
    /**
     * Created with the message, so it is never null unless replaced.
     */
    Message_Small_Tag m_msg_smallPtr = new Message_Small_Tag();
}
