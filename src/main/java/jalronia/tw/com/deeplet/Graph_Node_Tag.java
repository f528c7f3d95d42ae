/*
 * Per-device record of channel counts, connection state, address, credentials, ports, audio flags
 * and two log handles. prev and next refer to other Graph_Node_Tag records and start null;
 * parent_head and parent_tail refer to Parent_Node_Tag records, and gc_ptr to a GraphCtrl. Strings
 * start empty and p2p_retryCount starts at 3.
 */
package jalronia.tw.com.deeplet;

class Graph_Node_Tag
{
    int live_chs32;
    int playback_chs32;
    int live_chs;
    int playback_chs;
    int video_stream;
    int connect_state;

    boolean is_rtsp;

    // for DeviceType
    boolean is_auto_connection;
    int dev_type;

    VtAckGetLogTag2 event_log_handle = new VtAckGetLogTag2();
    VtAckGetLogTag2 sys_log_handle = new VtAckGetLogTag2();

    String device_name = "";
    String ip_addr = "";
    String username = "";
    String password = "";

    long data_port;
    long ctrl_port;

    int nat_mapping;

    int disconnect_latency;
    boolean need_prompt_disconnect;

    boolean can_play_remote_audio;
    boolean can_receive_audio;


    Parent_Node_Tag parent_head;
    Parent_Node_Tag parent_tail;

    GraphCtrl gc_ptr;
    Graph_Node_Tag prev = null;
    Graph_Node_Tag next = null;

    String qr_code = "";
    int p2p_result = -2147483638;
    int p2p_retryCount = 3;
    long local_ctrl_port = 0;
    long local_data_port = 0;
    boolean is_EncryptConn = false;

}
