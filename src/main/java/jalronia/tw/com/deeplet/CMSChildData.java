package jalronia.tw.com.deeplet;

/**
 * One saved child device of a CMS server, with its 64 "/"-separated mirror settings.
 */
class CMSChildData {
    /**
     * Ties this child to its server, since children are saved per server.
     */
    String m_server_name;
    String m_child_name;
    String m_mirror_ch_str;
}
