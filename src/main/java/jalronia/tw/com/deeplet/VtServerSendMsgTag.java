package jalronia.tw.com.deeplet;

/**
 * A message to or from a child device of a server: the child's magic number and name (85 bytes),
 * then the wrapped message header and data.
 */
class VtServerSendMsgTag {
    /**
     * Both parts start allocated, so callers fill them in place.
     */
    ServerDevTag sd = new ServerDevTag();
    MsgHead_Tag sd_msg = new MsgHead_Tag();
}
