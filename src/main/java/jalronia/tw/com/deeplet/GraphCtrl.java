/*
 * Keeps one recorder connection: a control channel that carries request and acknowledgement
 * messages, and a data channel that carries a framed stream of video, audio and GPS packets.
 * Public methods post connection commands into the one-slot m_dcmd under COMMAND_LOCK;
 * CtrlRecv_Proc, on its own thread, takes each command, connects and logs in, polls status about
 * once a second, and turns each acknowledgement it reads into shared fields plus a bAck_ flag.
 * Request methods clear their flag, send, and wait in WaitFlag until that thread sets it, so they
 * must be called from some other thread. DATAConnect_LOOP, started by startRecvData on a second
 * thread, finds packet headers, acknowledges packets and feeds frames into the static queues of
 * FrameReceiveQueue and GPSReceiveQueue. Device type 1 relays messages for child devices, and type
 * 2 sends through a parent stream and reads replies from MessageQueueHelper.
 */
package jalronia.tw.com.deeplet;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * The class extends Thread, but its own run method is not used by the shown code; the work happens
 * on the two inner thread classes. Every bare sleep(...) call in the methods below resolves to the
 * static Thread.sleep, so it pauses whichever thread called the method, for example a UI caller of
 * Connect_Device, and not a GraphCtrl thread.
 */
class GraphCtrl extends Thread implements GraphCtrl_H {
    /**
     * Same number as the WaitFlag action that waits for bAck_AlarmNotify; RegisterAlarmNotify
     * passes the literal 9 rather than this constant.
     */
    private static final short INDEX_FLAG_ALARM_NOTIFY = 9;
    /**
     * Matches the capacity 6 given to m_pbTimeQueue in the constructor and the size()==6 test in
     * DATAConnect_LOOP; those places use the literal, so a change here alone does not resize the
     * queue.
     */
    final static int MAX_TIME_QUEUE_SIZE = 6;
    /*0*/public static final int NONE = 0;
    /*1*/public static final int ZOOM = 1;

    /**
     * Passed to netStream in CtrlRecv_Proc before any connect, and also checked by ConnectCtrlPort
     * and ConnectDataPort, which skip the peer-to-peer query step when it is set.
     */
    boolean m_bUseTuTk = false;

    // ctrl port
    boolean ctrl_port_connected;    // true means Connected
    /**
     * Guards Connect_Device and AutoConnect_Device so a second call returns early while a connect
     * command is still being handled; CtrlRecv_Proc clears it on every success and failure path.
     */
    boolean is_connect_in_progress; // true means connect in progress
    /**
     * Peer-to-peer connect result handed in by setP2PConnectType and forwarded to netStream;
     * CtrlRecv_Proc reads the stream's own value back through getConnectResult when a QR-code
     * connect fails.
     */
    int m_connect_result;
    /**
     * Seconds of idle time tolerated once m_keep_running is false; setDisconnectionLatency keeps
     * it at 3 or more, and values of 0x3FFF or above are never counted down.
     */
    int m_disconnection_latency;

    // data port
    boolean data_port_connected;    // true means Connected

    /**
     * Reference to the running control thread; Create_CtrlRecv_Thread replaces it only when it is
     * null or finished and ctrlLoopIsFinish is true.
     */
    Java_CtrlRecv_Thread_Create CtrlRecv_Thread = null;     //control receive thread
    /**
     * Each startRecvData call that finds dataLoopIsFinish true creates a fresh thread and
     * overwrites this reference.
     */
    Java_DATAConnect_Thread_Create DATAConnect_Thread = null;   //data connect thread

    static public long iframeCounter_dvr = 0;
    static public long pframeCounter_dvr = 0;
    static public long bframeCounter_dvr = 0;

    static {
        // Loads the native library behind Adpcm2PcmDecoder, G711ALaw2PcmDecoder and
        // G711uLaw2PcmDecoder when the class is first initialised; if it cannot be found the class
        // fails to load with UnsatisfiedLinkError.
        System.loadLibrary("MergeH264AndAdpcm");
    }

    String m_device_name;
    /**
     * Stop flag polled by DATAConnect_LOOP between every blocking step; many paths set it to true
     * before closing the data socket so the data thread exits instead of parsing a dead stream.
     */
    boolean        m_DataRecv_Exit;    //資料服務執行 Exit
    /**
     * Stop flag for CtrlRecv_Proc and for the receive-wait loops in Login, ServerLogin, the
     * sys-info readers and the data-port connect methods; setConnectCommand sets it back to false
     * so a loop that is about to exit keeps running and reconnects.
     */
    boolean        m_CtrlRecv_Exit;    //控制服務執行 Exit

    char m_serial[][] = new char[4][7];
    char m_pkey[][] = new char[4][5];

    byte pData[];

    /**
     * Width and height requested for each selected live channel; SetLiveChs writes them into every
     * channel slot whose bit is set, and the m_last_ pair lets it skip a resend when nothing
     * changed.
     */
    int m_channelHeight;
    int m_channelWidth;
    int m_last_channelHeight;
    int m_last_channelWidth;
    /**
     * Stream type sent in byte 0 of command 40 by ConfigLiveStream after login, and used by
     * SwitchVideoStreamType when it is given a negative type.
     */
    int m_videostream_Type;
    int m_stream_param;
    long m_iframe_last_100ns;

    boolean m_audio_support;

    FrameHead_Tag m_lastFrameHead[] = new FrameHead_Tag[2];
    boolean m_check_i_frame[] = new boolean[16];
    int WriteFile_Index = 0;

    /**
     * ADPCM predictor state handed to the native decoder; DATAConnect_LOOP reloads valprev[0] and
     * index[0] from bytes 28 and 30 of every ADPCM frame before decoding it, so no state carries
     * between frames.
     */
    ADPCM_STATE adpcm_state = new ADPCM_STATE();

    /**
     * Receives the body of a command 84 reply (the bytes after the status byte), cut to 16 KB by
     * clampCopyLen; the share-memory getters for ids below 19 parse their data from here after
     * WaitFlag(5, ...) returns.
     */
    byte[] share_mem_data = new byte[16 * 1024];
    /**
     * Receives the body of a command 97 reply, cut to 4 KB; the additional-share-memory getters
     * parse it, starting with a 12-byte count, id and length header.
     */
    byte[] add_share_mem_data = new byte[4 * 1024];

    /**
     * Filled by case 82 of CtrlRecv_Proc when a login acknowledgement arrives outside Login, which
     * reads its own reply directly.
     */
    AckVtLoginTag ack_login = new AckVtLoginTag();

    EventStatusTag m_EventStatus;

    /**
     * Not read or written by any shown method.
     */
    int m_stream_defer_cnts;

    // 重開的機制
    boolean m_need_reconnect = false;
    /**
     * Counts one-second idle ticks while disconnected; in the default branch of CtrlRecv_Proc it
     * reaches 10, triggers setConnectCommand and starts again at 1, so a retry happens about every
     * ten seconds.
     */
    int m_reconnect_time_count = 1;

    /**
     * Receives a message with what 0 and the device name when the link drops and reconnect is on;
     * both connect methods reset it to null, so a caller must set it again after each connect
     * call.
     */
    Handler m_notifyDVR_disconnectedHandler = null;
    /**
     * Told, with the device name as obj, when a reconnect brings the data port (or the RTSP-only
     * control link) back.
     */
    Handler m_reconnectSuccessHandler = null;
    /**
     * Told when the device refuses or ends an audio broadcast (cases 90 and 91).
     */
    Handler m_audioBroadcastEjectHandler = null;
    /**
     * Set once when dwAddFields bit 0x2000000 is seen in a sys-info reply and never cleared here;
     * getAlarmData uses it to fetch the alarm tables for inputs 16-63 and the alarm sources.
     */
    boolean isSupportMoreAlarm = false;
    /**
     * Mirrors dwAddFields2 bit 0x8000; when true getDVRCharSet answers UTF8 whatever the language
     * byte says.
     */
    boolean isSupportUnicode = false;
    boolean isIPCAM = false;

    /**
     * Holds up to six playback frame times (PB_Time) sampled by DATAConnect_LOOP; calcPB_AvgTime
     * averages the gaps between them.
     */
    ArrayBlockingQueue<PB_Time> m_pbTimeQueue = null;
    /**
     * Wall-clock seconds of the last sample put into m_pbTimeQueue; a new sample is taken only
     * when the current second is exactly one more.
     */
    long last_sys_time = 0;
    long current_sys_time = 0;

    /**
     * One playback frame timestamp as sent by the device: whole seconds plus milliseconds.
     */
    class PB_Time {
        int msec;
        int sec;
    }

    /**
     * Runs CtrlRecv_Proc once; the thread ends when that procedure returns, and a later connect
     * call starts a new one through Create_CtrlRecv_Thread.
     */
    class Java_CtrlRecv_Thread_Create extends Thread {
        private Java_CtrlRecv_Thread_Create() {
        }

        @Override
        public void run() {
            CtrlRecv_Proc();

            Log.i("GraphCtrl", "===== Java_CtrlRecv_Thread run ==> over over over over ====="
                    + m_device_name);
        }
    }

    /**
     * Runs DATAConnect_LOOP once and logs an IOException instead of passing it on.
     */
    class Java_DATAConnect_Thread_Create extends Thread {
        private Java_DATAConnect_Thread_Create() {
        }

        @Override
        public void run() {
            try {
                DATAConnect_LOOP();
            } catch (IOException e) {
                Log.i("DATAConnect_LOOP", "exception>"
                        + e.getMessage() + e.getStackTrace());
            }

            Log.i("GraphCtrl", "===== Java_DATAConnect_Thread run ==> over over over over =====");
        }
    }

    /**
     * Socket layer used for both ports when the device type is not 2; CtrlRecv_Proc creates a new
     * one if it has become null.
     */
    NetStream netStream; //此服務物件
    /**
     * When true, SetLiveChs and SetPBChs replace every channel mask and data filter they are given
     * with -1 before using them.
     */
    boolean m_open_google_map;

    /**
     * One-slot command mailbox: d_id 16 or 19 connect, 20 connect the data port, 21 close the data
     * port, 17 disconnect, 0 nothing pending. Writers set it under COMMAND_LOCK; CtrlRecv_Proc
     * copies and zeroes it, so a second write before the copy replaces the first command.
     */
    _DCOMMAND_        m_dcmd; //指令訊息

    VtGetLog2Tag VtGetLog2;

    VtAckGetLogHeadTag VtAckGetLogHead;
    _LOG_LIST_DATA_ m_Log_List_Data;
    _Log_ m_Log;

    VtDataAckTag m_VtDataAck;

    EventStatusTag2 m_EventStatus2;

    VtLoginTag VtLogin;

    _VtPtzModel_ m_ptz_model;
    _VtPtzInfo_ m_ptz_info;
    VtInfoTable1Tag m_info_table;
    GetStatusTag m_GetStatus;
    VtLiveChsParamTag3 m_VtLiveChsParam;
    VtChangePlayingChsTag m_VtChangePlayingChs;
    VtAudioBroadcastTag m_VtAudioBroadcast;
    VtSetPlaybackCmdTagEx m_VtSetPlaybackCmdEx;
    EventStatusTag2 event_status;

    /**
     * Reused receive buffer for every message CtrlRecv_Proc reads; for device type 1 the case 29
     * handler rewrites it in place with the relayed child message before queueing it.
     */
    Message_Tag m_ctrl_recv_msg_ptr; // for receiving thread to save info from server

    /**
     * Only measured with Sizeof to size the OpenPlayback and openBackup request bodies.
     */
    my_tm my_tm_ClassSize;                    // For Getting ClassSize

    /**
     * GetLog points this at the caller's result object, so case 132 writes the parsed log entries
     * straight into it.
     */
    VtAckGetLogTag2 ack_log_ptr;
    SysData_Tag m_sysData;
    Auth_Tag m_authData;
    AlarmActs m_alarmActs;
    Cameras m_cameras;
    Cameras16 m_cameras16;
    Cameras32 m_cameras32;
    NetworkEx_Tag m_networkEx;
    _SystemInfo2_ sys_info;
    AlarmIns16_Tag m_alarmIns;
    /**
     * Alarm input table for inputs 16-31 (share memory 95); m_alarmInsOv32 below holds inputs
     * 32-63 (share memory 112).
     */
    AlarmIns16_Tag m_alarmInsOv16;
    AlarmIns32_Tag m_alarmInsOv32;
    /**
     * Two-pin extension alarm table read from share memory 77; getAlarmExSwitchState reads pins 0
     * and 1.
     */
    AlarmIns16_Tag m_alarmInsEx;
    AlarmSrcs_Tag m_alarmInSrcs;
    Message_Tag m_ctrlMessage;
    //視窗訊息
    Message_Small_Tag m_ctrlMsg;
    Message_Small_Tag m_dataMsg;
    _DCOMMAND_ m_ctrlCmd;
    /**
     * Change masks in this object are ORed in by case 124 of CtrlRecv_Proc and nothing in this
     * class clears them.
     */
    EVENT_NOTIFY_P_ m_notifyParam;
    private EventNotify2tag m_event_notify;

    /**
     * Last NMEA sentence seen for live view; GetGpsCoordinate(false) parses it again on demand.
     * m_lastGps_pb keeps the playback one.
     */
    GpsData_Tag m_lastGps_live;
    GpsData_Tag m_lastGps_pb;

    int m_EventStatus2_01_Len;
    /**
     * Byte lengths of the two status layouts; case 124 compares the reply length with these plus
     * one status byte to pick a layout.
     */
    int m_EventStatus2_Len;
    int m_EventStatus_Len;

    String    m_User;     //登入User
    String m_Password;

    String    m_cIp;      //DVR Ip
    boolean is_EncryptConn;   // 用來控制是否加密
    /**
     * -1 until a login succeeds, then the level byte from the login acknowledgement.
     */
    int m_UserLevel;

    Message_H.VideoFormat m_VideoSystem;
    int m_Resolution;

    /**
     * -1 means unknown; case 149 stores the device's answer and RegisterAlarmNotify sets or clears
     * bit 2 after a registration ack.
     */
    byte m_Register_status;

    /**
     * Default remote control and data ports; SetDevicePort overrides them, and the local ports
     * stay 0 unless setDeviceLocalPort is called.
     */
    int m_CtrlPortNo;
    int m_DataPortNo;
    int m_LocalCtrlPortNo;
    int m_LocalDataPortNo;

    /**
     * A non-empty QR code makes every connect start with a peer-to-peer query and enables the
     * single extra retry in CtrlRecv_Proc.
     */
    String m_QRCode;
    int m_nat_mapping;
    /**
     * Allows one extra connect or login attempt for QR-code devices; the connect methods set it
     * and CtrlRecv_Proc clears it after any failed attempt.
     */
    boolean reConnectQRcode;
    /**
     * True from a successful login until disconnect; most request methods refuse to send while it
     * is false, and WaitFlag stops waiting as soon as it turns false.
     */
    boolean is_connecting = false;

    /**
     * Channel bit masks: bit i of m_live_chs or m_pb_chs selects channel i (0-31); the 32 variants
     * select channels 32-63 by bit i-32. DATAConnect_LOOP drops video frames whose channel bit is
     * not set.
     */
    int m_live_chs;
    int m_live_auds;
    int m_pb_chs;        //正在播放Channel
    int m_pb_auds;       //正在播放Audio Channel

    int m_live_chs32;
    int m_live_auds32;
    int m_pb_chs32;      //正在播放Channel
    int m_pb_auds32;     //正在播放Audio Channel

    /**
     * Data filters go out with the channel masks; SetLiveChs resets the m_ values to 0 after each
     * send and keeps the sent ones in last_live_data_filter and last_live_data_filter32.
     */
    int m_live_data_filter;
    int m_pb_data_filter;    //正在播放資料通道filter
    int last_live_data_filter;

    int m_live_data_filter32;
    int m_pb_data_filter32;  //正在播放資料通道filter
    int last_live_data_filter32;

    /**
     * While true, the idle branch of CtrlRecv_Proc keeps refreshing the disconnection countdown;
     * once false the link is dropped after m_disconnection_latency idle seconds.
     */
    boolean   m_keep_running;    //執行指令

    /**
     * Set by the playback-open methods and cleared by ClosePlayback; frames whose token playback
     * bit disagrees with it are not displayed.
     */
    boolean m_is_playback;
    boolean m_is_audio_on;
    boolean m_is_graph_init;
    /**
     * 0 disconnected, 1 connected; it selects which command set CtrlRecv_Proc obeys, and messages
     * are only read while it is 1.
     */
    byte      m_state;           //0:斷線狀態, 1:連線狀態

    boolean m_is_rtsp;
    boolean m_is_support_rtsp;
    boolean m_is_rtsp_playback;

    /**
     * Values last sent to the device; SetLiveChs and SetLiveAudio compare with them to skip
     * resending, and each connect resets them to 0 so the first request after connecting is always
     * sent.
     */
    int last_live_auds;
    int last_live_chs;
    int last_live_auds32;
    int last_live_chs32;

    /**
     * False until the first status reply is parsed; that first reply only records a baseline, and
     * later replies are compared with it to build change masks.
     */
    boolean is_event_checked;

    /**
     * Caches a successful sys-info request; DisconnectCtrlPort clears it so the next connection
     * asks again.
     */
    boolean m_is_get_sys_info;

    // session register
    boolean m_bSet_PKey;
    boolean m_bSet_Serial;

    //duplicate flag
    boolean dataLoopIsFinish;
    /**
     * Same role for CtrlRecv_Proc and Create_CtrlRecv_Thread; teardown paths also poll
     * dataLoopIsFinish for up to ten seconds so the data socket is released before reconnecting.
     */
    boolean ctrlLoopIsFinish;


    /**
     * Last error: 2 no address or QR code, 32768 control port failed, 0xa000 OR the login error
     * byte, 36864 data port failed, -1 sys-info or custom-code check failed; is_ERROR returns it.
     */
    int error_code;

    // ==== 用來確認有無get過資料  start ====
    boolean bSysData = false;
    boolean     bAuth        = false;
    boolean     bAlarmActs   = false;
    boolean     bCameras     = false;
    boolean     bNetworkEx   = false;
    boolean bAlarmIns;
    boolean bAlarmInsOv16;
    boolean bAlarmInsOv32;
    boolean bAlarmEx;
    boolean bAlarmInSrcs;

    Handler serverDeviceChangeNotify_Handler = null;

    /**
     * Seconds since the epoch at the last status reply; the keepalive resends a poll when more
     * than ten seconds pass without one even if the previous poll was never acknowledged.
     */
    long lastGetPollAckTime = 0;

    /**
     * While in playback, copied from bAck_SetPlaybackCmd whenever a full status reply arrives.
     */
    boolean m_is_status_after_sendpbcmd;
    /**
     * True while a local audio broadcast is wanted; cases 90 and 91 use it to decide whether to
     * notify the eject handler.
     */
    boolean can_play_remote_audio;
    /**
     * When true, DATAConnect_LOOP samples playback frame times into m_pbTimeQueue; set through
     * setPlaybackFlags.
     */
    boolean m_is_pb_normal_play;
    /**
     * One-shot request, also set through setPlaybackFlags: the data loop empties m_pbTimeQueue
     * after its next video frame and clears the flag.
     */
    boolean m_clear_pb_time_queue;
    /**
     * Average gap in milliseconds between playback samples; starts at 1000 and calcPB_AvgTime
     * keeps it at 200 or more.
     */
    int pb_avg_time;

    /**
     * Name of the child device that messages are relayed to when the device type is 2; set by
     * ServerLogin for the first child and by SetChildDevice.
     */
    char[] m_current_child_device;
    /**
     * Entries whose dev_name is "parent.child"; m_child_name_list holds the bare child names in
     * the same order, so an index means the same child in both lists.
     */
    ArrayList<VtServerDevTag> m_server_child_list;

    ArrayList<String> m_child_name_list;
    int m_dev_type; // 0 PC DVR, 1 IPC
    /**
     * Index of the current child; used as the relay id when sending through the parent stream and
     * when reading replies from MessageQueueHelper.
     */
    int m_current_magic_no;

    // For m_dev_type=2
    NetStream m_parent_netStream; //NVR Spawn from parent netStream
    String m_parent_name;

    VtServerSendMsgTag ssm_ptr;
    VtServerNotifyTag sNotifyPtr;
    VtServerDevTag servDev;

    VtDevTimeInfoTag devTimeInfoTag;

    /**
     * Starts as GMT and is replaced by getAuthAndSystem from the device's time-zone index.
     */
    private TimeZone m_tz = null;

    /**
     * Set when the serial text of a sys-info reply contains "HIxx" (isS7xx below for "S7xx");
     * either one adds 400 ms to getPB_GoBack_Time.
     */
    boolean isHI353X;
    boolean isS7xx;

    /**
     * Number of bytes stored in add_share_mem_data by the last command 97 reply, or 0 when that
     * reply reported failure.
     */
    int add_share_mem_len;
    short alarm_o;
    short SHORT;
    long LONG;
    int INT;
    byte BYTE;
    boolean BOOL;
    byte m_Login_Err_Msg;
    /**
     * Status of the latest acknowledgement: bGet_Ok and bSet_Ok are shared by every request type,
     * so they only mean something right after WaitFlag returns true for the request just sent.
     */
    boolean bGet_Ok, bSet_Ok, bGet_Additional_Cfg_Ok, bSet_Additional_Cfg_Ok;
    boolean bUpdate_Additional_Cfg_Ok;
    /**
     * One flag per acknowledgement type. A request clears its flag, sends, and WaitFlag polls it
     * while CtrlRecv_Proc sets it on the matching reply; clearing it after sending could miss a
     * fast reply.
     */
    boolean bAck_PollStatus, bAck_TriggerAlarmO, bAck_Logout, bAck_AlarmNotify, bAck_Reboot,
            bAck_SetLiveChannel, bAck_SetPlaybackCmd, bAck_GetPtzInfo, bAck_SendPtzKey,
            bAck_SetPtzCmd, bAck_GetAlarmOState, bAck_AudioBroadCast, bAck_Login, bAck_OpenPlayback, bAck_ClosePlayback;
    boolean bAck_GetSysInfo, bAck_GetDevTimeInfo, bAck_GetInfoTable, bAck_GetSPInfo, bAck_GetLog,
            bAck_OpenPtzCtrl, bAck_StreamConnect, bAck_StreamDisconnect, bAck_ShareMemAccess,
            bAck_AddShareMemsAccess, bAck_UpdateShareMem, bAck_ShareMemsAccess, bRegister_Ok;
    VtGetSPInfoTag spinfo;
    /**
     * Character set name derived from the device language byte by getDVRCharSet; used to decode
     * camera names.
     */
    String m_dvrCharset;

    Converter converter;
    int m_isVideoStreamRecord_current;
    boolean is_strm_pkt_head_valid;

    /**
     * Reset to 0 by SendDataRecvAck after each packet acknowledgement.
     */
    int ack_recv_data_count;
    MessageQueueHelper queueHelper;

    /**
     * Seconds since the epoch at the last packet acknowledgement.
     */
    long last_pkt_time;
    /**
     * NONE or ZOOM; when ZOOM, SetLiveChs marks every channel as recording in the request it
     * sends.
     */
    int m_zoomMode;

    Message_H.PB_ENUM pb_enum_var;

    /**
     * Builds every message and table object up front so later code can fill them without null
     * checks, and sets defaults: NTSC, resolution 2, ports 67 and 68, both loops marked finished,
     * playback average 1000 ms, time zone GMT.
     */
    GraphCtrl() {
        System.out.println("GraphCtrl Init");
        netStream = new NetStream();
        m_dcmd = new _DCOMMAND_();
        VtGetLog2 = new VtGetLog2Tag();
        VtAckGetLogHead = new VtAckGetLogHeadTag();
        m_Log_List_Data = new _LOG_LIST_DATA_();
        m_Log = new _Log_();
        m_VtDataAck = new VtDataAckTag();
        m_EventStatus2 = new EventStatusTag2();

        VtLogin = new VtLoginTag();

        m_ptz_model = new _VtPtzModel_();
        m_ptz_info = new _VtPtzInfo_();
        m_info_table = new VtInfoTable1Tag();
        m_GetStatus = new GetStatusTag();
        m_VtLiveChsParam = new VtLiveChsParamTag3();
        m_VtChangePlayingChs = new VtChangePlayingChsTag();
        m_VtAudioBroadcast = new VtAudioBroadcastTag();
        m_VtSetPlaybackCmdEx = new VtSetPlaybackCmdTagEx();
        event_status = new EventStatusTag2();

        m_ctrl_recv_msg_ptr = new Message_Tag();

        my_tm_ClassSize = new my_tm();                    // For Getting ClassSize

        ack_log_ptr = new VtAckGetLogTag2();
        m_sysData = new SysData_Tag();
        m_authData = new Auth_Tag();
        m_alarmActs = new AlarmActs();
        m_cameras = new Cameras();
        m_cameras16 = new Cameras16();
        m_cameras32 = new Cameras32();
        m_networkEx = new NetworkEx_Tag();
        sys_info = new _SystemInfo2_();
        m_alarmIns = new AlarmIns16_Tag();
        m_alarmInsOv16 = new AlarmIns16_Tag();
        m_alarmInsOv32 = new AlarmIns32_Tag();
        m_alarmInsEx = new AlarmIns16_Tag();
        m_alarmInSrcs = new AlarmSrcs_Tag();
        m_ctrlMessage = new Message_Tag();
        m_ctrlMsg = new Message_Small_Tag();
        m_dataMsg = new Message_Small_Tag();
        m_ctrlCmd = new _DCOMMAND_();
        m_notifyParam = new EVENT_NOTIFY_P_();
        m_event_notify = new EventNotify2tag();

        m_lastGps_live = new GpsData_Tag();
        m_lastGps_pb = new GpsData_Tag();

        m_EventStatus2_01_Len = 68;
        m_EventStatus2_Len = 29;
        // Measures m_EventStatus, which no shown code assigns, so the result depends on how Sizeof
        // treats a null argument.
        m_EventStatus_Len = Sizeof.sizeof(m_EventStatus);

        m_User = "";
        m_Password = "";
        m_cIp = "";
        is_EncryptConn = false;
        m_UserLevel = -1;

        m_VideoSystem = Message_H.VideoFormat.NTSC;
        // Default until a login acknowledgement supplies the real resolution byte.
        m_Resolution = 2;

        m_Register_status = -1;

        m_CtrlPortNo = 67;
        m_DataPortNo = 68;
        m_LocalCtrlPortNo = 0;
        m_LocalDataPortNo = 0;

        m_QRCode = "";
        m_nat_mapping = 0;

        reConnectQRcode = true;
        is_connecting = false;

        m_live_chs = 0;
        m_live_auds = 0;
        m_pb_chs = 0;
        m_pb_auds = 0;

        m_live_chs32 = 0;
        m_live_auds32 = 0;
        m_pb_chs32 = 0;
        m_pb_auds32 = 0;

        m_live_data_filter = 0;
        m_pb_data_filter = 0;
        last_live_data_filter = 0;

        m_live_data_filter32 = 0;
        m_pb_data_filter32 = 0;
        last_live_data_filter32 = 0;

        m_keep_running = false;

        m_is_playback = false;
        m_is_audio_on = false;
        m_is_graph_init = false;
        m_state = 0;

        m_is_rtsp = false;
        m_is_support_rtsp = false;
        m_is_rtsp_playback = false;

        last_live_auds = 0;
        last_live_chs = 0;
        last_live_auds32 = 0;
        last_live_chs32 = 0;

        is_event_checked = false;

        m_is_get_sys_info = false;

        // session register
        m_bSet_PKey = false;
        m_bSet_Serial = false;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 7; j++) {
                m_serial[i][j] = 0;
            }
        }
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 5; j++) {
                m_pkey[i][j] = 0;
            }
        }

        //duplicate flag
        dataLoopIsFinish = true;
        ctrlLoopIsFinish = true;

        // ==== 用來確認有無get過資料  start ====
        bSysData = false;
        bAuth = false;
        bAlarmActs = false;
        bCameras = false;
        bNetworkEx = false;
        bAlarmIns = false;
        bAlarmInsOv16 = false;
        bAlarmInsOv32 = false;
        bAlarmEx = false;
        bAlarmInSrcs = false;

        m_is_status_after_sendpbcmd = false;
        can_play_remote_audio = false;
        m_is_pb_normal_play = false;
        m_clear_pb_time_queue = false;
        pb_avg_time = 1000;

        // Capacity 6 matches MAX_TIME_QUEUE_SIZE; DATAConnect_LOOP takes the oldest entry when six
        // are queued so put never blocks.
        m_pbTimeQueue = new ArrayBlockingQueue<>(6);
        // 81 characters, the size of a child device name in the server's child list.
        m_current_child_device = new char[81];
        m_server_child_list = new ArrayList<>();
        m_child_name_list = new ArrayList<>();
        m_dev_type = 0;
        m_current_magic_no = -1;

        m_parent_netStream = null;
        m_parent_name = "";

        ssm_ptr = new VtServerSendMsgTag();
        sNotifyPtr = new VtServerNotifyTag();
        servDev = new VtServerDevTag();
        devTimeInfoTag = new VtDevTimeInfoTag();

        m_tz = TimeZone.getTimeZone("GMT");

        isHI353X = false;
        isS7xx = false;
        m_dvrCharset = "";

        is_strm_pkt_head_valid = false;
        ack_recv_data_count = 0;
        last_pkt_time = 0;
        m_zoomMode = NONE;
        m_isVideoStreamRecord_current = 0;
    }

    /**
     * Sends command 3 with name and password, then reads replies on the calling thread until the
     * login acknowledgement (82) arrives. Because it reads directly, it must run on the control
     * thread before the receive loop starts dispatching. Returns 1 and stores level, video system
     * and resolution on success; -1 otherwise.
     */
    private long Login() {
        Log.i("GraphCtrl", "Login");
        VtLoginTag2 loginTag = new VtLoginTag2();
        m_Login_Err_Msg = -1;
        loginTag.name = m_User.getBytes();
        loginTag.pwd = m_Password.getBytes();

        m_ctrlMessage.clear();
        m_ctrlMessage.cmd = 3;
        m_ctrlMessage.bAck = true;
        // The body length comes from the field sizes of VtLogin, while the bytes copied come from
        // m_User and m_Password; the password starts at byte 15 whatever the name length.
        m_ctrlMessage.param_len = Sizeof.sizeof(VtLogin.name) + Sizeof.sizeof(VtLogin.pwd) + Sizeof.sizeof(VtLogin.level);
        // name at offset 0, password at offset 15 of the login parameter block
        System.arraycopy(loginTag.name, 0, m_ctrlMessage.param, 0, loginTag.name.length);
        System.arraycopy(loginTag.pwd, 0, m_ctrlMessage.param, 15, loginTag.pwd.length);

        boolean isLoginOk = false;
        bAck_Login = false;
        // Failed waits are counted: retry++ > 20 breaks on the 22nd timeout, so with 1000 ms waits
        // the login gives up after about 22 seconds of silence. Replies other than 82 are read and
        // dropped.
        if (SendMsg(m_ctrlMessage) == 1) {
            int retry = 0;
            while (!m_CtrlRecv_Exit) {
                if (IsReadyToRecv(1000) != 1) {
                    Log.i("GraphCtrl", "Login isReadyToRecv ERROR retry=" + retry + " dev_name=" + m_device_name);
                    if (retry++ > 20) {
                        break;
                    }
                } else {
                    // A read error ends the wait at once; the result then stays -1 and
                    // m_Login_Err_Msg keeps -1.
                    if (RecvMsg(m_ctrlMessage) != 1) {
                        Log.i("GraphCtrl", "Login RecvMsg ERROR");
                        break;
                    }
                    // login acknowledge: param[0] is the error code, param[1] the user level
                    if (m_ctrlMessage.cmd == 82) {
                        // Saved even on refusal so CtrlRecv_Proc can report it as 0xa000 OR this
                        // byte.
                        m_Login_Err_Msg = m_ctrlMessage.param[0];
                        // Success needs error byte 0 and a user level other than -1.
                        if (m_ctrlMessage.param[0] == 0 && m_ctrlMessage.param[1] != -1) {
                            isLoginOk = true;
                        }
                        bAck_Login = true;
                        break;
                    }
                }
            }
        }

        if (isLoginOk) {
            Log.i("GraphCtrl", "Login OK");
            AckVtLoginTag ackLogin = new AckVtLoginTag();
            ackLogin.byLevel = m_ctrlMessage.param[1];
            // Byte 2 non-zero means NTSC; byte 3 is the resolution code.
            ackLogin.bisNTSC = Converter.byteArray2Boolean(m_ctrlMessage.param, 2);
            ackLogin.byRes = m_ctrlMessage.param[3];
            m_UserLevel = ackLogin.byLevel;
            m_VideoSystem = ackLogin.bisNTSC ? Message_H.VideoFormat.NTSC : Message_H.VideoFormat.PAL;
            m_Resolution = ackLogin.byRes;
            return 1;
        }
        Log.i("GraphCtrl", "Login E_FAIL");
        return -1;
    }

    /**
     * Logs in to a server that fronts child devices (device type 1): command 22, acknowledgement
     * 102, and the acknowledgement body carries the child list. Waits up to about 42 one-second
     * timeouts. On success it rebuilds m_server_child_list and m_child_name_list and selects the
     * first child.
     */
    private long ServerLogin(){
    	Log.i("GraphCtrl", "ServerLogin");
    	VtServerDevListTag server_child_list = new VtServerDevListTag();	
    	VtLoginTag2 VtLogin2 = new VtLoginTag2();
        boolean bOK = false;
        m_Login_Err_Msg = -1;
    	VtLogin2.name = m_User.getBytes();
		VtLogin2.pwd = m_Password.getBytes();
		m_ctrlMessage.clear();	
	    m_ctrlMessage.cmd = 22;
	    m_ctrlMessage.bAck = true;
	    int param_len = Sizeof.sizeof(VtLogin.name) + Sizeof.sizeof(VtLogin.pwd) + Sizeof.sizeof(VtLogin.level);
	    m_ctrlMessage.param_len = param_len;
	    System.arraycopy(VtLogin2.name, 0, m_ctrlMessage.param, 0, VtLogin2.name.length);
	    System.arraycopy(VtLogin2.pwd, 0, m_ctrlMessage.param, 15, VtLogin2.pwd.length);
	    
		bAck_Login = false;
	    if (SendMsg(m_ctrlMessage) == 1){
		  int retry = 0;
		  while(!m_CtrlRecv_Exit){
			if (IsReadyToRecv(1000) == 1) {
		      if (RecvMsg(m_ctrlMessage) != 1) {
		    	Log.i("GraphCtrl", "ServerLogin Login RecvMsg ERROR");
		        break;
		      }
		      if (m_ctrlMessage.cmd == 102) { // login ACK
		    	m_Login_Err_Msg = m_ctrlMessage.param[0];
		        // Only the status byte decides success here; no user level is checked.
		        bOK = (m_ctrlMessage.param[0] == 0) ? true : false;
		        bAck_Login = true;
		        break;
		      }
			}else{
				Log.i("GraphCtrl", "ServerLogin Login isReadyToRecv ERROR retry="+retry);
		        if (retry++ > 40) {
		          break;
		        }
			}
		  }
	    }
	    
	    if (bOK==true){
	      Log.i("GraphCtrl", "ServerLogin OK");
	      m_server_child_list.clear();
	      m_child_name_list.clear();
	      // The child count is a 4-byte value right after the status byte; the size check rejects
	      // a count whose 135-byte records would not fit in param, for example 2 children need
	      // 2*135+5 = 275 bytes.
	      server_child_list.num = Converter.byteArray2Int(m_ctrlMessage.param, 1);
	      if (server_child_list.num < 0
	    		  || (long) server_child_list.num * 135 + 5 > m_ctrlMessage.param.length) {
	    	  Log.i("GraphCtrl", "ServerLogin invalid child count=" + server_child_list.num);
	    	  return -1;
	      }
	      // First pass decodes each 135-byte record: address at +5, control port at +9, data port
	      // at +11, 81-byte device name at +13, 15-byte name at +94 and 15-byte password at +109.
	      server_child_list.sdev = new VtServerDevTag[server_child_list.num];
	      for (int i = 0; i < server_child_list.num; i++) {
	        server_child_list.sdev[i] = new VtServerDevTag();
	        // child records of 135 bytes each follow the result byte and the 4-byte count
	        int offset = i * 135;
	        System.arraycopy(m_ctrlMessage.param, offset + 5, server_child_list.sdev[i].dev_ip_addr, 0, 4);
	        server_child_list.sdev[i].ctrl_port = Converter.byteArray2Short(m_ctrlMessage.param, offset + 9);
	        server_child_list.sdev[i].data_port = Converter.byteArray2Short(m_ctrlMessage.param, offset + 11);
	        server_child_list.sdev[i].dev_name = Converter.convertByteArrayToCharArray(m_ctrlMessage.param, offset + 13, 81);
	        server_child_list.sdev[i].name = Converter.convertByteArrayToCharArray(m_ctrlMessage.param, offset + 94, 15);
	        server_child_list.sdev[i].pwd = Converter.convertByteArrayToCharArray(m_ctrlMessage.param, offset + 109, 15);
	        server_child_list.sdev[i].resecved = Converter.convertByteArrayToCharArray(m_ctrlMessage.param, offset + 124, 16);
	      }
	      
	      // Second pass copies into fresh VtServerDevTag objects, naming each "parent.child" in
	      // m_server_child_list while m_child_name_list keeps the bare child name.
	      for (int i = 0; i < server_child_list.num; i++) {
	    	  VtServerDevTag tmpServerChildListTag = new VtServerDevTag();
	    	  tmpServerChildListTag.ctrl_port = server_child_list.sdev[i].ctrl_port;
	    	  tmpServerChildListTag.data_port = server_child_list.sdev[i].data_port;
	    	  tmpServerChildListTag.dev_ip_addr = server_child_list.sdev[i].dev_ip_addr;
	    	  tmpServerChildListTag.dev_name = (m_device_name+"."+new String(server_child_list.sdev[i].dev_name)).toCharArray();
	    	  System.arraycopy(server_child_list.sdev[i].name, 0, tmpServerChildListTag.name, 0, (new String(server_child_list.sdev[i].name)).length());
	    	  System.arraycopy(server_child_list.sdev[i].pwd, 0, tmpServerChildListTag.pwd, 0, (new String(server_child_list.sdev[i].pwd)).length());

	    	  m_server_child_list.add(tmpServerChildListTag);
	    	  String child_name = new String(server_child_list.sdev[i].dev_name);
	    	  m_child_name_list.add(child_name);
	    	  // The first child becomes the current relay target with magic number 0.
	    	  if(i == 0){
	    		  m_current_magic_no = i;
	    		  m_current_child_device = new String(server_child_list.sdev[i].dev_name).toCharArray();
	    	  }
	    	
	      }
	      return 1;  
	    }  
	    Log.i("GraphCtrl", "ServerLogin E_FAIL");
    	return -1;
    }

    /**
     * Chooses which child later relayed messages go to; the name bytes become the characters of
     * the current child name.
     */
    public void SetChildDevice(int magic_no, byte[] device_name){
    	m_current_magic_no = magic_no;
    	m_current_child_device = new String(device_name).toCharArray();
    }

    /**
     * Matches against the "parent.child" names stored by ServerLogin, not the bare names; returns
     * -1 when the list is empty or nothing matches.
     */
    public int GetChildIndexByName(String name){
    	
    	if(m_server_child_list.size()>0){
    		for (int i = 0; i < m_server_child_list.size(); i++) {
    			String device_name = new String(m_server_child_list.get(i).dev_name);
      			if(name.equals(device_name)){
      				return i;
      			}
    		}
    	}
    	return -1;
    }

    /**
     * Returns the bare child name at index, or "" when index is outside the list. While scanning
     * it also points servDev at each entry it passes.
     */
    public String GetChildDeviceNameByIndex(int index){
    	if(m_server_child_list.size()>0){
    		for (int i = 0; i < m_server_child_list.size(); i++) {
    			servDev = m_server_child_list.get(i);
      			if(i == index){
      				return m_child_name_list.get(i);
      			}
    		}
    	}
    	return "";
    }

    /**
     * Opens the data port of a server device. Holds DATAPORT_CONNECT_LOCK for the whole exchange
     * and releases it on every return path. Sends command 23, opens the socket after the first
     * receive timeout, and accepts an acknowledgement 103 only when its status is 0 and the socket
     * was opened; otherwise it closes and starts over.
     */
    private long ServerConnectDataPort()
	{
		int retry_n = 0;
	    int up_n = 0;
	    long nn;
	    Message_Small_Tag msg = new Message_Small_Tag();
	    
        DATAPORT_CONNECT_LOCK.lock();
	    outer:
	    while (true) {
	      msg.cmd = 23;
	      msg.bAck = true;
	      msg.param_len = 0;
	      nn = SendMsg(msg);
	      if (nn != 1){
	    	DATAPORT_CONNECT_LOCK.unlock();
	    	return -1;
	      }
	    	  
	      while (true){ 
	    	// Exit requested: leaves both loops and returns -1.
	    	if(m_CtrlRecv_Exit)
	    		break;
	        if (IsReadyToRecv(1000) == 1){   
	          if (RecvMsg(msg) != 1){
	            DATAPORT_CONNECT_LOCK.unlock();
	            return -1;
	          }
	            
	          if (msg.cmd == 103) {
	        	// retry_n >= 1 means the socket was opened on an earlier timeout; an
	        	// acknowledgement that arrives before that is treated as a failure.
	        	if(msg.param[0] == 0 && retry_n>=1){
	        		DATAPORT_CONNECT_LOCK.unlock();
	        		startRecvData();
	        		return 1;
	        	}
	        	// A refused or early acknowledgement closes the port; retry_n goes back to 0 so
	        	// the next round reopens the socket, and after three rounds (up_n) disconnect
	        	// command 17 is posted.
	        	ServerDisconnectDataPort(true);
	        	Log.i("Alarmnotify", "Server CMD_DISCONNECT");
	        	retry_n = 0;
	        	up_n++;
	        	if(up_n>=3){
	        		COMMAND_LOCK.lock();
	        		m_dcmd.d_id = 17;
	        		m_dcmd.ptr = 0;
	        		COMMAND_LOCK.unlock();
	        		DATAPORT_CONNECT_LOCK.unlock();
	        		return -1;
	        	}
	        	continue outer;
	          }
	        } else{
	          // After 25 silent seconds, or if opening the socket fails, the attempt ends with -1.
	          retry_n++;
	          if (retry_n > 25)
	            break;
	  	      if (retry_n == 1){
	  	        nn = netStream.ConnectDataPort(m_cIp, m_DataPortNo, m_LocalDataPortNo);
	  	    	if(nn == -1)
	  	          break;
	  	      }
	        }
	        
	      }
	      break;
	    }
	    DATAPORT_CONNECT_LOCK.unlock();
	    return -1;
    }

	/**
	 * Stops the data loop, optionally tells the server with command 24, then closes the data
	 * socket. Returns 1 whether or not the message was sent.
	 */
	private long ServerDisconnectDataPort(boolean isSend)
	{
	    m_DataRecv_Exit = true;
	    
	    if (isSend == true){
	      m_ctrlMsg.cmd = 24;
	      m_ctrlMsg.bAck = true;
	      m_ctrlMsg.param_len = 0;
	      SendMsg(m_ctrlMsg);
	    }
	    netStream.DisconnectDataPort();
	    
	    return 1;
	}

	/**
	 * Sends command 40 without asking for an acknowledgement; byte 0 holds the stream type and the
	 * rest of the 32-byte body is whatever clear() leaves.
	 */
	void ConfigLiveStream()
	{
		m_ctrlMsg.clear();
		m_ctrlMsg.cmd = 40;
		m_ctrlMsg.bAck = false;
		m_ctrlMsg.param_len = 32;
		m_ctrlMsg.param[0] = (byte) m_videostream_Type;
		SendMsg(m_ctrlMsg);
	}

	/**
	 * Waits up to wait_time_1ms for a control message. Type 2 devices poll the parent's queue once
	 * per loop turn with a 1 ms sleep, so the real wait can be longer than asked; other types ask
	 * netStream. Returns 1 when a message is ready.
	 */
	long IsReadyToRecv(int wait_time_1ms)
	{
		if(m_dev_type==2){
			this.queueHelper = MessageQueueHelper.sharedInstance();
			boolean result = false;
			for(int i = 0; i<wait_time_1ms;i++){
				result = MessageQueueHelper.canGetRecvMessage(m_parent_name, m_current_magic_no);
				if(result){
					break;
				}
				try {
					sleep(1);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if(result){
				return 1;
			}else{
				return -1;
			}
		}else{
			return netStream.Is_Ready_To_Recv(wait_time_1ms);
		}
	}

	long RecvMsg(Message_Small_Tag msg)
	{
		// The type 2 path reports 1 without checking the queue, so callers call IsReadyToRecv
		// first.
		if(m_dev_type==2){
			this.queueHelper = MessageQueueHelper.sharedInstance();
			MessageQueueHelper.getRecvMessage(m_parent_name, msg, m_current_magic_no);
			return 1;
		}else{
			return netStream.Recv_Msg(msg);
		}
	}

	long RecvMsg(Message_Tag msg)
	{
		if(m_dev_type==2){
			this.queueHelper = MessageQueueHelper.sharedInstance();
			MessageQueueHelper.getRecvMessage(m_parent_name, msg, m_current_magic_no);
			return 1;
		}else{
			return netStream.Recv_Msg(msg);
		}
	}

	public long SendMsg(Message_Small_Tag msg)
	{
		// Type 2 relays through the parent stream with the current child's magic number and name;
		// without a parent it returns -1 and nothing is sent.
		if(m_dev_type==2){
			if(m_parent_netStream == null){
				return -1;
			}
			return m_parent_netStream.Send_Server_Msg(msg,m_current_magic_no, m_current_child_device);
		}else{
			return netStream.Send_Msg(msg);
		}
	}

	@Override
	public long SendMsg(Message_Tag msg)
	{
		if(m_dev_type==2){
			if(m_parent_netStream == null){
				return -1;
			}
			return m_parent_netStream.Send_Server_Msg(msg,m_current_magic_no, m_current_child_device);
		}else{
			return netStream.Send_Msg(msg);
		}
	}

	/**
	 * Posts what 0 with the device name; nothing happens when no handler is set.
	 */
	void serverDeviceChangeNotify(){
		if(serverDeviceChangeNotify_Handler != null){
			serverDeviceChangeNotify_Handler.sendMessage(serverDeviceChangeNotify_Handler.obtainMessage(0, m_device_name));
		}
	}

	void setServerDeviceChangeNotifyHandler(Handler serverDeviceChangeNotifyHandler){
		serverDeviceChangeNotify_Handler = serverDeviceChangeNotifyHandler;
	}

	public void setM_dev_type(int dev_type){
		this.m_dev_type = dev_type;
	}

	@Override
	public void SetDevice(String deviceName, String IpAddr)
    {
		m_device_name = deviceName;
		m_cIp = IpAddr;
    }

	public void SetDevice(String deviceName, String IpAddr, boolean isEnencryptConn)
    {
		m_device_name = deviceName;
		m_cIp = IpAddr;
		is_EncryptConn = isEnencryptConn;
    }

	/**
	 * The longs are cast to int, so values outside the int range wrap.
	 */
	public void SetDevicePort(long DeviceCtrlPort, long DeviceDataPort)
	{
	    m_CtrlPortNo = (int) DeviceCtrlPort;
	    m_DataPortNo = (int) DeviceDataPort;
	}

	public void setDeviceLocalPort(long Port, boolean isCtrl)
	{
		if(isCtrl){
			m_LocalCtrlPortNo = (int) Port;
		}else{
			m_LocalDataPortNo = (int) Port;
		}
	}

	public void SetDevicePort(long Port, boolean isCtrl)
	{
		if(isCtrl){
			m_CtrlPortNo = (int) Port;
		}else{
			m_DataPortNo = (int) Port;
		}
	}

	public void setDeviceQrcode(String qrcode)
	{
		m_QRCode = qrcode;
	}

	/**
	 * Also given to netStream; values 2, 3 and 4 make a failed QR-code connect or login report a
	 * no-acknowledgement connect type to StunClientP2PList.
	 */
	public void setNatMapping(int nat_mapping)
	{
		m_nat_mapping = nat_mapping;
		if(netStream != null)
			netStream.setNatMapping(nat_mapping);
	}

	public void setP2PConnectType(int connect_result)
	{
		m_connect_result = connect_result;
		if(netStream != null)
			netStream.setConnectResult(connect_result);
	}

	public boolean getUseTuTk(){
		return this.m_bUseTuTk;
	}

	public void setUseTuTk(boolean value){
		this.m_bUseTuTk = value;
	}

	public void SetUser(String usr, String pwd)
	{
	    m_User = usr;
	    m_Password = pwd;
	}

	/**
	 * Asks the device for a new set of live channels with command 60. Returns -1 when not
	 * connected or when sending fails, 1 when sent or when nothing changed. The request covers 64
	 * channels: channels 0-15, 16-31 and the 32-63 block, each slot with a record flag, width and
	 * height.
	 */
	public long SetLiveChs(int chs, int chs_data_filter, int chs32, int chs32_data_filter)
	{
		m_ctrlMsg.clear();

		if(m_open_google_map) {
			chs = -1;
			chs_data_filter = -1;
			chs32 = -1;
			chs32_data_filter = -1;
		}

		m_live_chs=chs;
		m_live_chs32=chs32;
		m_live_data_filter=chs_data_filter;
		m_live_data_filter32=chs32_data_filter;
		if(is_connecting){
			m_live_auds = last_live_auds;
			m_live_auds32 = last_live_auds32;

			// Only the channel masks and the requested size are compared; a change of data filter
			// alone is not sent.
			if((chs==last_live_chs) && (chs32==last_live_chs32) && (m_channelWidth==m_last_channelWidth) && (m_channelHeight==m_last_channelHeight) )
				return 1;

			m_VtLiveChsParam.liveChs=chs;
			m_VtLiveChsParam.liveAuds=m_live_auds;
			Log.i("GraphCtrl", "liveChs32=" + chs32);
			m_VtLiveChsParam.liveChs32=chs32;
			m_VtLiveChsParam.liveAuds32=m_live_auds32;
			m_VtLiveChsParam.dataFilter=chs_data_filter;
			m_VtLiveChsParam.dataFilter32=chs32_data_filter;

			m_VtLiveChsParam.ext_length = 0;
			// channel mask read as an unsigned 32-bit value
			long chs_long=chs;
			// Reads the mask as unsigned 32-bit: -1 becomes 0xFFFFFFFF (every channel) and 0
			// becomes 0x100000000, whose low 32 bits are all clear, so no channel is selected.
			if(chs_long<=0) chs_long+=0xffffffffL+1;
			for(int i=0;i<16;i++){
				m_VtLiveChsParam.is_record[i]=false;
				if( (chs_long&(1<<i))!=0){
					m_VtLiveChsParam.ch_width[i]=m_channelWidth;
					m_VtLiveChsParam.ch_height[i]=m_channelHeight;
				}
				else{
					m_VtLiveChsParam.ch_width[i]=0;
					m_VtLiveChsParam.ch_height[i]=0;
				}
			}

			int i;
			// ext_length is assigned three times but only the final value, 444, is serialised. 144
			// counts the 16-31 block (16 flags + 64 width + 64 height bytes) and 444 adds the
			// 300-byte block for channels 32-63.
			m_VtLiveChsParam.ext_length = 144;
			for(i=0;i<16;i++){
				m_VtLiveChsParam.is_record_hi[i]=false;
				if( (chs_long&(((long)1)<<(i+16)))!=0){
					m_VtLiveChsParam.ch_width_hi[i]=m_channelWidth;
					m_VtLiveChsParam.ch_height_hi[i]=m_channelHeight;
				}
				else{
					m_VtLiveChsParam.ch_width_hi[i]=0;
					m_VtLiveChsParam.ch_height_hi[i]=0;
				}
			}

			long chs_long32=chs32;
			m_VtLiveChsParam.ext_length = 444;
			if(chs_long32<=0) chs_long32+=0xffffffffL+1;
			Log.e("SetLiveChs", "chs_long32=" + chs_long32);
			for(i=0;i<32;i++){
				m_VtLiveChsParam.is_record_32_hi[i]=false;
				if( (chs_long32&(((long)1)<<i))!=0){
					m_VtLiveChsParam.ch_width_32_hi[i]=m_channelWidth;
					m_VtLiveChsParam.ch_height_32_hi[i]=m_channelHeight;
				}
				else{
					m_VtLiveChsParam.ch_width_32_hi[i]=0;
					m_VtLiveChsParam.ch_height_32_hi[i]=0;
				}
			}

			// serialize the parameter block into the message, low byte first
			int entry=0;
			// With 4-byte ints and 1-byte flags the body adds up to 672 bytes: 12 header, 144 for
			// channels 0-15, 4 for ext_length, 144 for channels 16-31, 12 for the 32 header, 288
			// for channels 32-63, and 68 reserved.
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.liveChs), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.liveChs));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.liveChs);	
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.liveAuds), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.liveAuds));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.liveAuds);
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.dataFilter), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.dataFilter));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.dataFilter);	

			// In zoom mode every channel is flagged as recording instead of using is_record; the
			// same substitution is repeated for the 16-31 and 32-63 blocks.
			if(m_zoomMode==1){
			for(i=0; i<16; i++)
			{
				Boolean is_enable=true;
				System.arraycopy(Converter.Bool2ByteLH(is_enable), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(is_enable));
				entry+=Sizeof.sizeof(is_enable);
			}				
			}else{
			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Bool2ByteLH(m_VtLiveChsParam.is_record[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.is_record[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.is_record[i]);
			}
			}

			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_width[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_width[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_width[i]);
			}
			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_height[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_height[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_height[i]);
			}	
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ext_length), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ext_length));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.ext_length);
	
			if(m_zoomMode==1){
			for(i=0; i<16; i++)
			{
				Boolean is_enable=true;
				System.arraycopy(Converter.Bool2ByteLH(is_enable), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(is_enable));
				entry+=Sizeof.sizeof(is_enable);
			}				
			}else{
			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Bool2ByteLH(m_VtLiveChsParam.is_record_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.is_record_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.is_record_hi[i]);
			}
			}

			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_width_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_width_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_width_hi[i]);
			}
			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_height_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_height_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_height_hi[i]);
			}														

			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.liveChs32), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.liveChs32));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.liveChs32);	
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.liveAuds32), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.liveAuds32));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.liveAuds32);
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.dataFilter32), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.dataFilter32));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.dataFilter32);	

			if(m_zoomMode==1){
			for(i=0; i<32; i++)
			{
				Boolean is_enable=true;
				System.arraycopy(Converter.Bool2ByteLH(is_enable), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(is_enable));
				entry+=Sizeof.sizeof(is_enable);
			}				
			}else{
			for(i=0; i<32; i++)
			{
				System.arraycopy(Converter.Bool2ByteLH(m_VtLiveChsParam.is_record_32_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.is_record_32_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.is_record_32_hi[i]);
			}
			}

			for(i=0; i<32; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_width_32_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_width_32_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_width_32_hi[i]);
			}
			for(i=0; i<32; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_height_32_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_height_32_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_height_32_hi[i]);
			}	
			for(i=0; i<17; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.reserved[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.reserved[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.reserved[i]);
			}			

			m_ctrlMsg.cmd=60;
			m_ctrlMsg.param_len=672;//size of VtLiveChsParamTag3
			m_ctrlMsg.bAck=false;
					 
			// On failure the last_ values are left unchanged, so the next call sends again.
			if(SendMsg(m_ctrlMsg)!=1)	return -1;

			last_live_chs=chs;
			last_live_chs32=chs32;
			last_live_data_filter=chs_data_filter;
			// The working filter goes back to 0 once sent; the sent value lives on in
			// last_live_data_filter.
			m_live_data_filter=0;
			last_live_data_filter32=chs32_data_filter;
			m_live_data_filter32=0;
			m_last_channelWidth=m_channelWidth;
			m_last_channelHeight=m_channelHeight;		
		}
		else{
			return -1;
		}

		return 1;
	}

	/**
	 * Resends the last live channel masks with new audio masks using the same 672-byte command 60
	 * layout. The channel fields always come from last_live_chs and last_live_chs32, so this call
	 * cannot change video. Returns 1 when not connected or nothing changed, -1 only when sending
	 * fails.
	 */
	public long SetLiveAudio(int chs_audio, int chs_audio32)
	{
		m_ctrlMsg.clear();

		// The m_ fields are updated even when not connected, so the data loop's audio test sees
		// the new masks at once.
		m_live_chs = last_live_chs;
		m_live_auds=chs_audio;
		m_live_chs32 = last_live_chs32;
		m_live_auds32 = chs_audio32;

		if(is_connecting){
			if((chs_audio==last_live_auds)&&(chs_audio32==last_live_auds32) )
				return 1;

			m_VtLiveChsParam.liveChs=m_live_chs;
			m_VtLiveChsParam.liveAuds=chs_audio;
			m_VtLiveChsParam.liveChs32=last_live_chs32;
			m_VtLiveChsParam.liveAuds32=chs_audio32;
			m_VtLiveChsParam.dataFilter=last_live_data_filter;
			m_VtLiveChsParam.dataFilter32=last_live_data_filter32;

			m_ctrlMsg.cmd=60;
			m_ctrlMsg.param_len=672;//size of VtLiveChsParamTag3
			m_ctrlMsg.bAck=false;

			int i;
			m_VtLiveChsParam.ext_length = 0;
			for(i=0;i<16;i++){
				m_VtLiveChsParam.is_record[i]=false;
				if( (m_VtLiveChsParam.liveChs&(1<<i))!=0){ 
					m_VtLiveChsParam.ch_width[i]=m_channelWidth;
					m_VtLiveChsParam.ch_height[i]=m_channelHeight;
				}
				else{
					m_VtLiveChsParam.ch_width[i]=0;
					m_VtLiveChsParam.ch_height[i]=0;
				}
			}

			m_VtLiveChsParam.ext_length = 144;
			for(i=0;i<16;i++){
				m_VtLiveChsParam.is_record_hi[i]=false;
				// Unlike SetLiveChs, the mask is tested with int shifts, so a negative mask simply
				// has bit 31 set.
				if(( m_VtLiveChsParam.liveChs&(1<<(i+16)))!=0){ 	
					m_VtLiveChsParam.ch_width_hi[i]=m_channelWidth;
					m_VtLiveChsParam.ch_height_hi[i]=m_channelHeight;
				}
				else{
					m_VtLiveChsParam.ch_width_hi[i]=0;
					m_VtLiveChsParam.ch_height_hi[i]=0;
				}
			}

			m_VtLiveChsParam.ext_length = 444;
			for(i=0;i<32;i++){
				m_VtLiveChsParam.is_record_32_hi[i]=false;
				if((m_VtLiveChsParam.liveChs32 &(1<<i))!=0){
					m_VtLiveChsParam.ch_width_32_hi[i]=m_channelWidth;
					m_VtLiveChsParam.ch_height_32_hi[i]=m_channelHeight;
				}
				else{
					m_VtLiveChsParam.ch_width_32_hi[i]=0;
					m_VtLiveChsParam.ch_height_32_hi[i]=0;
				}
			}		

			// serialize the parameter block into the message, low byte first
			int entry=0;
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.liveChs), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.liveChs));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.liveChs);	
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.liveAuds), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.liveAuds));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.liveAuds);
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.dataFilter), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.dataFilter));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.dataFilter);	

			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Bool2ByteLH(m_VtLiveChsParam.is_record[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.is_record[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.is_record[i]);
			}
			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_width[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_width[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_width[i]);
			}
			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_height[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_height[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_height[i]);
			}	
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ext_length), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ext_length));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.ext_length);

			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Bool2ByteLH(m_VtLiveChsParam.is_record_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.is_record_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.is_record_hi[i]);
			}
			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_width_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_width_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_width_hi[i]);
			}
			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_height_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_height_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_height_hi[i]);
			}														

			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.liveChs32), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.liveChs32));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.liveChs32);	
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.liveAuds32), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.liveAuds32));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.liveAuds32);
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.dataFilter32), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.dataFilter32));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.dataFilter32);	

			for(i=0; i<32; i++)
			{
				System.arraycopy(Converter.Bool2ByteLH(m_VtLiveChsParam.is_record_32_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.is_record_32_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.is_record_32_hi[i]);
			}
			for(i=0; i<32; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_width_32_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_width_32_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_width_32_hi[i]);
			}
			for(i=0; i<32; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_height_32_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_height_32_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_height_32_hi[i]);
			}	
			for(i=0; i<17; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.reserved[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.reserved[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.reserved[i]);
			}			

			if(SendMsg(m_ctrlMsg)!=1)	return -1;

			// Both masks 0 means audio is off; the player is stopped so stale samples are not
			// played.
			if(chs_audio == 0 && chs_audio32 == 0){
				Audio_Struct.AudioThread_Player_Stop();
			}

			last_live_auds = m_live_auds;
			last_live_auds32 = m_live_auds32;
			return 1;
		}

		return 1;
	}

	public boolean IsStatusAfterSendPBCmd()
	{
		// Outside playback the answer is false whatever was stored.
		if(m_is_playback) return m_is_status_after_sendpbcmd;
		else return false;
	}

	public int PB_State()
	{
		// Low 16 bits of the int at byte 25 of the last full status reply.
		return event_status.pb_state;
	}

    //播放畫面
    public long SetPBChs(int nch, int nDataCh, int nch32, int nDataCh32){
        // Sends command 20 with four little-endian ints only when a channel mask differs from the
        // stored one; a change of data filter alone is stored but not sent. Returns 1 in every
        // case and does not check the connection.
        if (m_open_google_map) {
            nch = -1;
            nDataCh = -1;
            nch32 = -1;
            nDataCh32 = -1;
        }

        m_ctrlMsg.clear();
        if ( (m_pb_chs != nch )||(m_pb_chs32 != nch32)){
            m_VtChangePlayingChs.chs = nch;
            m_VtChangePlayingChs.dataFilter = nDataCh;
            m_VtChangePlayingChs.chs32_hi = nch32;
            m_VtChangePlayingChs.dataFilter32_hi = nDataCh32;

            m_ctrlMsg.cmd = 20;
            m_ctrlMsg.param_len = 24;
            m_ctrlMsg.bAck = false;
            int psize = 0;
            System.arraycopy(Converter.Int2ByteLH(m_VtChangePlayingChs.chs), 0, m_ctrlMsg.param, psize, Sizeof.sizeof(m_VtChangePlayingChs.chs)); psize += Sizeof.sizeof(m_VtChangePlayingChs.chs);
            System.arraycopy(Converter.Int2ByteLH(m_VtChangePlayingChs.dataFilter), 0, m_ctrlMsg.param, psize, Sizeof.sizeof(m_VtChangePlayingChs.dataFilter)); psize += Sizeof.sizeof(m_VtChangePlayingChs.dataFilter);
            System.arraycopy(Converter.Int2ByteLH(m_VtChangePlayingChs.chs32_hi), 0, m_ctrlMsg.param, psize, Sizeof.sizeof(m_VtChangePlayingChs.chs32_hi)); psize += Sizeof.sizeof(m_VtChangePlayingChs.chs32_hi);
            System.arraycopy(Converter.Int2ByteLH(m_VtChangePlayingChs.dataFilter32_hi), 0, m_ctrlMsg.param, psize, Sizeof.sizeof(m_VtChangePlayingChs.dataFilter32_hi)); psize += Sizeof.sizeof(m_VtChangePlayingChs.dataFilter32_hi);

            SendMsg(m_ctrlMsg);
        }

        m_pb_chs = nch;
        m_pb_data_filter = nDataCh;
        m_pb_chs32 = nch32;
        m_pb_data_filter32 = nDataCh32;

        return 1;
    }

    //開啟/關閉 播放聲音
    public long SetPBAudio(int nAuds, int nAuds32){
        if (!is_connecting)
            return -1;

        if (nAuds == 0 && nAuds32 == 0) {
            //同步 audio buffer 先 free
            Audio_Struct.AudioThread_Player_Stop();
        }
        m_pb_auds = nAuds;
        m_pb_auds32 = nAuds32;

        return 1;
    }

//----------------------------set Disconnection Latency
    public void setDisconnectionLatency( int dis_latency ){
        // Example: 1 becomes 3, 10 stays 10.
        m_disconnection_latency = (dis_latency < 3) ? 3 : dis_latency;
    }

//-------------------ConnectService
    public void Connect_Device() {
        // Starts or reuses the control thread and posts a connect, then waits up to five seconds
        // for CtrlRecv_Proc to take the command. The return says nothing about success; callers
        // check is_ERROR and the connection state afterwards.
        Log.i("Connect_Device", "GraphCtrl : Connect " + m_device_name + " " + m_cIp + " " + m_User + " is_connect_in_progress=" + is_connect_in_progress + " m_state=" + m_state);

        // Allows one extra QR-code retry and turns on automatic reconnect; both handlers are
        // cleared, so they must be set again after this call.
        reConnectQRcode = true; // allow to reconnect via QR code

        m_need_reconnect = true;
        m_reconnect_time_count = 1;
        m_notifyDVR_disconnectedHandler = null;
        m_reconnectSuccessHandler = null;

        last_live_chs = 0;
        last_live_auds = 0;
        last_live_chs32 = 0;
        last_live_auds32 = 0;
        //
        if( (m_cIp.equals("")) && (m_QRCode.equals("")) ){
            // Neither an address nor a QR code: error 2 and nothing is started.
            error_code = 2;
            return;
        }
        //
        Create_CtrlRecv_Thread(); // re-connect when service alive
        //
        if( is_connect_in_progress ) //連線已執行
            return;

        // Set under Connect_Device_Lock so a concurrent call sees a connect in progress.
        Connect_Device_Lock.lock();
        is_connect_in_progress = true;
        Connect_Device_Lock.unlock();
        //
        COMMAND_LOCK.lock();
        // Disconnected: full connect (16). Connected: only the data port (20), except when RTSP
        // live is both requested and supported, where nothing is posted and the in-progress flag
        // is cleared.
        if(m_state == 0)
            m_dcmd.d_id = 16;
        else if (m_is_rtsp && m_is_support_rtsp && !m_is_rtsp_playback) { // support rtsp live
            m_dcmd.d_id = 0;
            is_connect_in_progress = false;
        } else {
            m_dcmd.d_id = 20;
        }
        m_dcmd.ptr = null;
        COMMAND_LOCK.unlock();
        m_keep_running = true; // init run flag

        int sleep_counter = 0;
        // d_id turns 0 when CtrlRecv_Proc copies the command, so this returns as soon as the
        // command is picked up, not when the connection is ready.
        while( sleep_counter < 5 && m_dcmd.d_id != 0 ) { // latency 5 second
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                System.out.printf("sleep(1000) in method of Connect_Device() \n");
            }
            sleep_counter++;
        }
    }

    /**
     * Like Connect_Device but posts command 19, which the control loop treats like 16, and turns
     * automatic reconnect off, so a failed connect ends the control thread instead of waiting for
     * a retry.
     */
    public void AutoConnect_Device(){
        Log.i("GraphCtrl", "GraphCtrl : AutoConnect " + m_device_name + " " + m_cIp + " " + m_User);

        last_live_chs = 0;
        last_live_auds = 0;
        last_live_chs32 = 0;
        last_live_auds32 = 0;
        //
        Create_CtrlRecv_Thread(); // re-connect when service alive
        //
        if( is_connect_in_progress ) //連線不能再執行
            return;

        reConnectQRcode = true; // allow to reconnect via QR code
        //
        Connect_Device_Lock.lock();
        is_connect_in_progress = true;
        Connect_Device_Lock.unlock();
        //
        COMMAND_LOCK.lock();
        m_dcmd.d_id = 19;
        m_dcmd.ptr = null;
        COMMAND_LOCK.unlock();
        m_keep_running = true; // init run flag
        m_need_reconnect = false;
        m_reconnect_time_count = 1;
        m_notifyDVR_disconnectedHandler = null;
        m_reconnectSuccessHandler = null;

        int sleep_counter = 0;
        while( sleep_counter < 5 && m_dcmd.d_id != 0 ) { // latency 5 second
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                System.out.println( "sleep(1000) in method of AutoConnect_Device()" );
            }
            sleep_counter++;
        }
    }

    //--------------------------DisConnectService
    @Override
    public void Disconnect_Device(boolean bExit){
        Log.i("GraphCtrl", "Disconnect_Device Start>" + bExit);

        m_need_reconnect = false;
        // Stops any connect retries inside netStream so the disconnect is not undone.
        if(netStream != null) netStream.StopRetry(); // stop retry

        COMMAND_LOCK.lock();
        m_dcmd.d_id = (bExit)?17:21;
        m_dcmd.ptr = (Object) 0;
        COMMAND_LOCK.unlock();

        //---------設定服務狀態
        Connect_Device_Lock.lock();
        m_DataRecv_Exit = true; //Data狀態
        Connect_Device_Lock.unlock();

        if(bExit){
            m_keep_running = false;
            is_connecting = false;
            is_connect_in_progress = false;
        }

        Log.i("GraphCtrl", "Disconnect_Device end");
    }

    //-----------------------------------Function for Servicce
    //------------------control and data recv
    //----------------------------------control recv thread
    private void Create_CtrlRecv_Thread()
    {
        Log.i("GraphCtrl", "Create_CtrlRecv_Thread ctrlLoopIsFinish=" + ctrlLoopIsFinish + " CtrlRecv_Thread=" + CtrlRecv_Thread + " this=" + this);

        // A new thread is started only when no control thread is alive and the last loop has
        // finished; it starts disconnected with an empty command slot.
        if( (CtrlRecv_Thread == null || !CtrlRecv_Thread.isAlive()) && ctrlLoopIsFinish ) {
            is_connect_in_progress = false;
            m_state = 0; //init state
            m_dcmd.d_id = 0; // clear cmd queue
            m_CtrlRecv_Exit = false;
            CtrlRecv_Thread = new Java_CtrlRecv_Thread_Create();
            CtrlRecv_Thread.start();
        }
    }

    @Override
    public boolean Is_Connect_Ctrl(){//IO控制通道連接狀態
        // Type 2 reports the parent's socket state combined with this object's own flag; without a
        // parent it is false.
        if(m_dev_type == 2) {
            if(m_parent_netStream == null)
                return false;
            else
                return !m_parent_netStream.Is_Connect_Ctrl() ? false : ctrl_port_connected;
        } else {
            return !netStream.Is_Connect_Ctrl() ? false : ctrl_port_connected;
        }
    }

    @Override
    public boolean Is_Connect_Data(){//Data通道連接狀態
        if(m_dev_type == 2) {
            if(m_parent_netStream == null)
                return false;
            else
                return !m_parent_netStream.Is_Connect_Data() ? false : !m_DataRecv_Exit && data_port_connected;
        } else {
            return !netStream.Is_Connect_Data() ? false : !m_DataRecv_Exit && data_port_connected;
        }
    }

    @Override
    public boolean Is_Connect_State(){//連接狀態(連線或中斷)
        // Connected means m_state 1, which is set after login, before the data port is opened.
        return m_state == 1;
    }

    boolean Is_Alarm_Ack_back(){//是否收到AlarmIO ACK回應
        return bAck_AlarmNotify;
    }

    /**
     * Accepts the device when its custom code and code 0 (standing for this side) map to
     * compatible groups of Message_H.CUSTOM_NUM: the same group, one side in no group while the
     * other is in the group named in the first test, or one of the listed cross-group pairs. Any
     * other combination makes the connect fail with error -1.
     */
    private boolean checkCustomCode(_SystemInfo2_ info2) {
        int infoSrc, AuthSrc;

        infoSrc = check_CustomCode(info2.custCode);
        AuthSrc = check_CustomCode(0);

        boolean bResult = false;

        if (infoSrc == -1 && AuthSrc == Message_H.CUSTOM_NUM.DEEPLET.get_value())
            bResult = true;
        else if (infoSrc == AuthSrc)
            bResult = true;
        else if (infoSrc == Message_H.CUSTOM_NUM.DEEPLET.get_value() && AuthSrc == -1)
            bResult = true;
        else if (info2.custCode == Message_H.CUSTOM_NUM.DEEPLET.get_list(Message_H.CUSTOM_NUM.DEEPLET.get_value())[1] && AuthSrc == Message_H.CUSTOM_NUM.GKB.get_value())
            bResult = true;
        else if (info2.custCode == Message_H.CUSTOM_NUM.DEEPLET.get_list(Message_H.CUSTOM_NUM.DEEPLET.get_value())[1] && AuthSrc == Message_H.CUSTOM_NUM.TWG.get_value())
            bResult = true;
        else if (info2.custCode == Message_H.CUSTOM_NUM.DEEPLET.get_list(Message_H.CUSTOM_NUM.DEEPLET.get_value())[1] && AuthSrc == Message_H.CUSTOM_NUM.KCA.get_value())
            bResult = true;
        else if (infoSrc == Message_H.CUSTOM_NUM.TWG.get_value() && AuthSrc == Message_H.CUSTOM_NUM.DEEPLET.get_value())
            bResult = true;
        else if (infoSrc == Message_H.CUSTOM_NUM.KCA.get_value() && AuthSrc == Message_H.CUSTOM_NUM.DEEPLET.get_value())
            bResult = true;
        return bResult;
    }

    // returns the first customer group whose code list holds the code, -1 if none
    int check_CustomCode(int custCodeSrc) {
        int retValue = -1;
        int count = 0;

        // The lists are tried in a fixed order and the first hit wins, so a code that appears in
        // two lists maps to the earlier group.
        for (count = 0; count < Message_H.CUSTOM_NUM.APP_CODE_KCA.length; count++) {
            if (custCodeSrc == Message_H.CUSTOM_NUM.KCA.get_list(Message_H.CUSTOM_NUM.KCA.get_value())[count]) {
                return Message_H.CUSTOM_NUM.KCA.get_value();
            }
        }

        for (count = 0; count < Message_H.CUSTOM_NUM.APP_CODE_GKB.length; count++) {
            if (custCodeSrc == Message_H.CUSTOM_NUM.GKB.get_list(Message_H.CUSTOM_NUM.GKB.get_value())[count]) {
                return Message_H.CUSTOM_NUM.GKB.get_value();
            }
        }

        for (count = 0; count < Message_H.CUSTOM_NUM.APP_CODE_SNAPAV.length; count++) {
            if (custCodeSrc == Message_H.CUSTOM_NUM.SNAPAV.get_list(Message_H.CUSTOM_NUM.SNAPAV.get_value())[count]) {
                return Message_H.CUSTOM_NUM.SNAPAV.get_value();
            }
        }

        for (count = 0; count < Message_H.CUSTOM_NUM.APP_CODE_DEEPLET.length; count++) {
            if (custCodeSrc == Message_H.CUSTOM_NUM.DEEPLET.get_list(Message_H.CUSTOM_NUM.DEEPLET.get_value())[count]) {
                return Message_H.CUSTOM_NUM.DEEPLET.get_value();
            }
        }

        for (count = 0; count < Message_H.CUSTOM_NUM.APP_CODE_AUVISS.length; count++) {
            if (custCodeSrc == Message_H.CUSTOM_NUM.AUVISS.get_list(Message_H.CUSTOM_NUM.AUVISS.get_value())[count]) {
                return Message_H.CUSTOM_NUM.AUVISS.get_value();
            }
        }

        for (count = 0; count < Message_H.CUSTOM_NUM.APP_CODE_CHANNELVISION.length; count++) {
            if (custCodeSrc == Message_H.CUSTOM_NUM.CHANNELVISION.get_list(Message_H.CUSTOM_NUM.CHANNELVISION.get_value())[count]) {
                return Message_H.CUSTOM_NUM.CHANNELVISION.get_value();
            }
        }

        for (count = 0; count < Message_H.CUSTOM_NUM.APP_CODE_TWG.length; count++) {
            if (custCodeSrc == Message_H.CUSTOM_NUM.TWG.get_list(Message_H.CUSTOM_NUM.TWG.get_value())[count]) {
                return Message_H.CUSTOM_NUM.TWG.get_value();
            }
        }

        for (count = 0; count < Message_H.CUSTOM_NUM.APP_CODE_ATEC.length; count++) {
            if (custCodeSrc == Message_H.CUSTOM_NUM.ATEC.get_list(Message_H.CUSTOM_NUM.ATEC.get_value())[count]) {
                return Message_H.CUSTOM_NUM.ATEC.get_value();
            }
        }

        return retValue;
    }

	/**
	 * Body of the control thread. Each turn it takes any posted command and acts on it according
	 * to m_state; when connected it waits up to 333 ms for a message and dispatches it into the
	 * shared fields and bAck_ flags; about once a second of silence it runs the keepalive and
	 * disconnection checks. Returns 1 when told to exit, 0 if the receive buffer is missing.
	 */
	long CtrlRecv_Proc()
	{
		// Counts 333 ms timeouts; every third one (about one second) runs the keepalive block.
		int 	test = 0;
		// Counts keepalive ticks since the last received message; any message resets it, and more
		// than 60 (about a minute) drops the link.
		int 	nNoAckCount = 0;
		// Local countdown copy; it is refreshed from m_disconnection_latency while m_keep_running
		// is true.
		int 	disconnection_latency = m_disconnection_latency;

		ctrlLoopIsFinish = false;

		if( netStream == null )
			netStream =  new NetStream() ;
		// The transport choice and QR identifier must be set before ConnectCtrlPort runs.
		netStream.setUseTuTk(m_bUseTuTk);
		if(m_bUseTuTk){
			netStream.setTuTkUID(m_QRCode);
			NetStream.initIOTC();
		}

		ctrl_port_connected = data_port_connected = false ;

		error_code = 0 ;

		if (m_ctrl_recv_msg_ptr == null) {
			ctrlLoopIsFinish = true;
			return 0L;
		}

		while (!m_CtrlRecv_Exit) {
			long	nStatusOfIsReadyToRecv = 1;

			m_ctrlCmd.init();
			// Copies the pending command and zeroes the slot so each posted command is handled
			// once; commands posted afterwards wait for the next turn.
			CtrlRecv_Lock.lock();
			{
				if (m_dcmd.d_id > 0) {
					m_ctrlCmd.d_id = m_dcmd.d_id;
					m_ctrlCmd.ptr = m_dcmd.ptr;
					COMMAND_LOCK.lock();
					{
						m_dcmd.d_id = 0;
					}
					COMMAND_LOCK.unlock();
				}
			}
			CtrlRecv_Lock.unlock();

			if (m_state == 0) {
				switch (m_ctrlCmd.d_id) {
					// Disconnect while not logged in: closes whatever is open and ends the loop
					// without changing m_state.
					case 17: {
						Log.i("GraphCtrl", "=== STATE_DISCONNECTED CMD_DISCONNECT === name=" + m_device_name + " data_port_connected=" + data_port_connected);
						m_DataRecv_Exit = true; // close DataRecv_Proc

						if (data_port_connected) {

							// Device type 1 closes its data port with the server message 24,
							// others with DisconnectDataPort.
							if(m_dev_type == 1)
								ServerDisconnectDataPort(data_port_connected);
							else
								DisconnectDataPort(data_port_connected);
							data_port_connected = false;
						}
						if (ctrl_port_connected) {
							DisconnectCtrlPort();
							ctrl_port_connected = false;
						}
						m_CtrlRecv_Exit = true;
						// Lets the keepalive send a poll again once a connection exists.
						bAck_PollStatus = true;
						is_connecting = false;
					}

					break;

					case 21: {
						Log.i("GraphCtrl", "=== STATE_DISCONNECTED CMD_DATA_DISCONNECT ===" + "name=" + m_device_name + " data_port_connected=" + data_port_connected);
						m_DataRecv_Exit = true; // close DataRecv_Proc

						if (data_port_connected) {
							if(m_dev_type == 1){
								ServerDisconnectDataPort(data_port_connected);
							}else{
								DisconnectDataPort(data_port_connected);
							}
							data_port_connected = false;
						}

						bAck_PollStatus = true;
					}
					break;

					// Connect: open the control port, log in (ServerLogin for type 1), configure
					// the live stream, then check sys info and custom code. Each failure sets
					// error_code and continues the loop.
					case 16:
					case 19:
						Log.i("GraphCtrl", "=== STATE_DISCONNECTED CMD_CONNECT ===");

						// A QR-code device with a retry left marks a no-acknowledgement connect
						// type for NAT mappings 2-4; for connect results 5 or 6 it closes the port
						// and reposts the connect.
						if (ConnectCtrlPort() != 1) {
							boolean connectType = !(m_QRCode.equals(""));

							if((connectType) && (reConnectQRcode)){
								int nCon;
								nCon = netStream.getConnectResult();
								Log.i("ConnectFail","connectType=" + nCon);
								if(m_nat_mapping==2 || m_nat_mapping==3 || m_nat_mapping==4)
								{
									int type_no_ack = 1 << 8;
									StunClientP2PList.setStunClientP2PConnectType(m_device_name ,type_no_ack);
								}
								if( (nCon==6) || (nCon==5))
								{
									if(netStream!=null){
										netStream.DisconnectCtrlPort();
									}
									setConnectCommand();
								}else{
									reConnectQRcode=false;
								}
								// QR codes that support the alternate transport keep the retry
								// flag at this point, though it is cleared at the end of this
								// branch either way.
								if(ActivityCommonAction.isQRCodeSupportTuTk(m_QRCode)){
									reConnectQRcode = true;
								}
							}
							// No retry left: error 32768. Without automatic reconnect the thread
							// ends here; with it the loop idles and the default branch retries.
							if(  (!connectType)  || (connectType && !reConnectQRcode)    ) {
								error_code =  32768 ;

								if (!m_need_reconnect) {
									is_connect_in_progress = false;
									m_CtrlRecv_Exit = true;
								}
							}

							// Clearing the flag limits each connect call to one extra QR-code
							// attempt.
							if(reConnectQRcode){
								reConnectQRcode = false;
							}
							continue;
						}

						ctrl_port_connected = true;

						if(m_dev_type == 1){
							if (ServerLogin() != 1) {

								// When no acknowledgement arrived the error byte is still -1, and
								// 0xa000 | -1 gives -1; a refusal with byte 3 gives 0xa003.
								error_code = 0xa000 | m_Login_Err_Msg;
								// Setting m_state to 1 makes the disconnect that Disconnect_Device
								// posts run through the connected branch, which closes the control
								// port, resets m_state and returns.
								m_state = 1;
								is_connect_in_progress = false;
								this.Disconnect_Device(true);
								continue;
							}
						} else if (Login() != 1) {

							boolean connectType = !(m_QRCode.equals(""));
							if((connectType) && (reConnectQRcode)){
								int nCon;
								nCon = netStream.getConnectResult();
								Log.i("LoginFail","connectType=" + nCon );
								if(m_nat_mapping==2 || m_nat_mapping==3 || m_nat_mapping==4)
								{
									int type_no_ack = 1 << 8;
									StunClientP2PList.setStunClientP2PConnectType(m_device_name ,type_no_ack);
								}
								if( (nCon==6) || (nCon==5))
								{
									if(netStream!=null){
										netStream.DisconnectCtrlPort();
									}
									setConnectCommand();
								}else{
									reConnectQRcode=false;
								}
							}
							// Same policy as above: an error is raised only when no QR retry is
							// left; otherwise the connect was reposted and the loop continues.
							if(!connectType || (connectType && !reConnectQRcode)){
								error_code = 0xa000 | m_Login_Err_Msg;
								is_connect_in_progress = false;
								Log.i("GraphCtrl","Login ERROR CODE>" + error_code);
								m_state = 1;
								this.Disconnect_Device(true);
							}
							if(reConnectQRcode){
								reConnectQRcode = false;
							}
							continue;
						}

						// is_connecting must be true before ConfigLiveStream and isGotSysInfo,
						// which refuse to work without it.
						is_connecting = true;
						if (m_dev_type != 1)
							ConfigLiveStream();

						if (m_dev_type != 1 && error_code == 0) {
							Log.i("GraphCtrl", "CtrlRecv_proc Calling Got sys info ");
							// Passes true so the sys-info reply is read right here: this thread is
							// the one that would otherwise set bAck_GetSysInfo, so waiting on the
							// flag would only time out.
							if (!isGotSysInfo(true) || !checkCustomCode(sys_info)) {
								error_code = -1 ;
								m_state = 1;
								is_connecting = false;
								is_connect_in_progress = false;
								this.Disconnect_Device(true);
								continue;
							}
						}

						// Re-enables the keepalive poll for the new connection.
						bAck_PollStatus = true; // recover poll function

						m_state = 1;
						is_connect_in_progress = false;
						m_is_support_rtsp = IsDVRSupportRTSP(sys_info);

						// Only an automatic reconnect asks for the data port right away; a first
						// connect leaves that to Connect_Device, which posts command 20 itself
						// when called again in the connected state.
						if (m_need_reconnect) {
							if (!m_is_rtsp || !m_is_support_rtsp) {
								// request the data port connection
								COMMAND_LOCK.lock();
								m_dcmd.d_id = 20;
								COMMAND_LOCK.unlock();
							}
							if (m_is_rtsp && m_is_support_rtsp) {
								if (m_reconnectSuccessHandler != null) {
									m_reconnectSuccessHandler.sendMessage(m_reconnectSuccessHandler.obtainMessage(0 , m_device_name));
								}
							}
						}
						Log.i("GraphCtrl", "=== STATE_CONNECTED ===");
						nNoAckCount = 0;
						continue;

					// No command while disconnected: sleep a second; with reconnect on and a
					// disconnect handler set, repost the connect every tenth idle second.
					default: {
						try {
							sleep(1000);

							if (m_state == 0 && m_need_reconnect && m_notifyDVR_disconnectedHandler != null) {
								if (m_reconnect_time_count == 10) {
									setConnectCommand();

									m_reconnect_time_count = 1;
								} else
									m_reconnect_time_count += 1;

							}
						} catch (InterruptedException e) {
							System.out.print("sleep(1000) in method of CtrlRecv_Proc() \n");
						}

					}
					// While disconnected no messages are read; the loop only waits for commands.
					continue;
				}

			} else if (m_state == 1) {
				switch (m_ctrlCmd.d_id) {
					// Connect the data port; on failure error 36864 is set and the port closed,
					// but the control connection stays up.
					case 20: {
						Log.i("GraphCtrl", "=== STATE_CONNECTED CMD_CONNECTDATA ===");

						if (!data_port_connected) {
							if(m_dev_type == 1){
								if (ServerConnectDataPort() != 1) {
									error_code = 36864;
									ServerDisconnectDataPort(true);
									is_connect_in_progress = false;
									continue;
								}
							} else {
								if (ConnectDataPort() != 1) {
									error_code = 36864;
									DisconnectDataPort(true);

									data_port_connected = false;
									is_connect_in_progress = false;
									Log.i("GraphCtrl", "ConnectDataPort ERROR CODE>" + error_code);
									continue;

								}

							}
							data_port_connected = true;
							// Reconnect success is reported only when automatic reconnect is on.
							if(m_need_reconnect  && m_reconnectSuccessHandler != null){
								m_reconnectSuccessHandler.sendMessage(m_reconnectSuccessHandler.obtainMessage(0 , m_device_name));
							}
							Log.i("GraphCtrl", "data_port_connected");
						}

						is_connect_in_progress = false;

						bAck_PollStatus = true; // recover poll function
					}
					continue;


					// Closes only the data port; the control connection and login remain.
					case 21: {
						Log.i("GraphCtrl", "=== STATE_CONNECTED CMD_DATA_DISCONNECT ===");
						m_DataRecv_Exit = true; // close DataRecv_Proc

						if (data_port_connected) {
							if(m_dev_type == 1){
								ServerDisconnectDataPort(data_port_connected);
							}else{
								DisconnectDataPort(true);

							}
							data_port_connected = false;
						}

						bAck_PollStatus = true; // recover poll function
					}
					continue;

					// Full disconnect from the connected state: closes both ports and resets
					// m_state.
					case 17: {
						Log.i("GraphCtrl", "=== STATE_CONNECTED CMD_DISCONNECT ===");

						m_DataRecv_Exit = true; // close DataRecv_Proc

						if (data_port_connected) {

							if(m_dev_type == 1){
								ServerDisconnectDataPort(data_port_connected);
							}else{
								DisconnectDataPort(true);
							}

							data_port_connected = false;
						}
						if (ctrl_port_connected) {
							DisconnectCtrlPort();
							ctrl_port_connected = false;
						}
						this.m_CtrlRecv_Exit = true;
						is_connecting = false;
						m_state = 0;

						bAck_PollStatus = true;

						// A non-null ptr, as Disconnect_Device sets, returns at once; with null
						// the loop ends at its next check of m_CtrlRecv_Exit.
						if(m_ctrlCmd.ptr != null)
						{
							ctrlLoopIsFinish = true;
							return 1L;
						}
					}
					continue;

				}

			}

			// Messages are read only while connected, with a 333 ms limit so posted commands are
			// looked at about three times a second.
			if (IsReadyToRecv(333) == 1) {

				nStatusOfIsReadyToRecv = RecvMsg( m_ctrl_recv_msg_ptr);

				// A failed read means the link is gone: close everything, reset state and, when
				// reconnect is on with a handler, notify and repost a connect.
				if (nStatusOfIsReadyToRecv != 1) // failed
				{
					Log.i("GraphCtrl", "CtrlRecv Error recv msg name=" + m_device_name + " data_port_connected=" + data_port_connected);

					m_DataRecv_Exit = true; // close DataRecv_Proc

					if (data_port_connected)
					{
						if(m_dev_type == 1){
							ServerDisconnectDataPort(data_port_connected);
						}else{
							DisconnectDataPort(true);
						}
						data_port_connected = false;
					}
					if (ctrl_port_connected)
					{
						DisconnectCtrlPort();
						ctrl_port_connected = false;
					}
					is_connecting = false;
					m_CtrlRecv_Exit = true;
					m_state = 0;

					// Waiting up to ten seconds for dataLoopIsFinish lets the data thread release
					// its socket before the reconnect; setConnectCommand then clears
					// m_CtrlRecv_Exit, so this same thread keeps running.
					if (m_need_reconnect && m_notifyDVR_disconnectedHandler != null)
					{
						// wait until dataPort thread is finished for socket fd release
						for( int i=0; i < 10 && dataLoopIsFinish == false ; ++i )
							try {
								sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						m_notifyDVR_disconnectedHandler.sendMessage(m_notifyDVR_disconnectedHandler.obtainMessage(0 , m_device_name));
						setConnectCommand();
					}

					continue;
				}



				// Server devices (type 1) only handle notifications (30) and relayed child
				// messages (29); acknowledgements meant for this object are not dispatched in this
				// branch.
				if(m_dev_type == 1)
				{

					switch (m_ctrl_recv_msg_ptr.cmd) {
						// Notification layout: type in the low 16 bits of the int at 0, address at
						// 4, 81-byte name at 8, then 32 reserved ints from byte 89. Type 0 means
						// the child list changed: the handler is told and the connection is
						// closed; type 1 updates the address of the named child.
						case 30:
							if (sNotifyPtr != null) {
								sNotifyPtr.type = (Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 0) & 0xFFFF);
								sNotifyPtr.dev_ip_addr = Converter.convertByteArrayToCharArray(m_ctrl_recv_msg_ptr.param, 4, 4);
								sNotifyPtr.dev_name = Converter.convertByteArrayToCharArray(m_ctrl_recv_msg_ptr.param, 8, 81);
								for (int i = 0; i < 32; i ++){
									sNotifyPtr.reserved[i] = (Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 89 + i * 4) & 0xFFFF);
								}

								switch (sNotifyPtr.type) {
									case 0 :
										serverDeviceChangeNotify();
										Disconnect_Device(true);
										break;

									case 1 :
										for(int i = 0; i < m_server_child_list.size(); i ++){
											servDev = m_server_child_list.get(i);
											if(Arrays.equals(servDev.dev_name, sNotifyPtr.dev_name)){
												System.arraycopy(sNotifyPtr.dev_ip_addr, 0, servDev.dev_ip_addr, 0, 4);
											}
										}
										break;
									default : break;
								}
							}

						break;

						// Relayed message for a child: magic number at 0, name at 4, inner
						// acknowledgement flag in bit 0 of byte 85, message id at 86, length at 88
						// and data from 92. The inner message is unwrapped into the same buffer
						// and queued under this device's name for that magic number.
						case 29:
							ssm_ptr.sd.magic_no = (Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 0) &0xffff);
							ssm_ptr.sd.name = Converter.convertByteArrayToCharArray(m_ctrl_recv_msg_ptr.param, 4, 81);
							ssm_ptr.sd_msg.bAck = ((m_ctrl_recv_msg_ptr.param[0x55] & 1 ) > 0);
							ssm_ptr.sd_msg.wMsgID = (short)( Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 86) & 0xffff);
							ssm_ptr.sd_msg.wLength = (Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 88) & 0xffff);
							// Example: param_len 500 with 3000 bytes of param left after 92 and a
							// 4096-byte byData copies 500 bytes; a negative length copies nothing.
							System.arraycopy(m_ctrl_recv_msg_ptr.param, 92, ssm_ptr.sd_msg.byData, 0,
									clampCopyLen(m_ctrl_recv_msg_ptr.param_len, m_ctrl_recv_msg_ptr.param.length - 92, ssm_ptr.sd_msg.byData.length));

							// A declared length larger than either buffer drops the message before
							// the buffer is overwritten.
							if (ssm_ptr.sd_msg.wLength > ssm_ptr.sd_msg.byData.length
									|| ssm_ptr.sd_msg.wLength > m_ctrl_recv_msg_ptr.param.length)
								break;

							int no = ssm_ptr.sd.magic_no;
							m_ctrl_recv_msg_ptr.cmd =	ssm_ptr.sd_msg.wMsgID;
							m_ctrl_recv_msg_ptr.bAck =	ssm_ptr.sd_msg.bAck;
							m_ctrl_recv_msg_ptr.param_len =	ssm_ptr.sd_msg.wLength;
							System.arraycopy(ssm_ptr.sd_msg.byData, 0, m_ctrl_recv_msg_ptr.param, 0, ssm_ptr.sd_msg.wLength);

							if(no < 0 ) break;

							// put into queue
							queueHelper = MessageQueueHelper.sharedInstance();
							MessageQueueHelper.putRecvMessage(m_device_name, m_ctrl_recv_msg_ptr, no);
						break;

						default :
							break;
					}

					// Any message from a server device counts as life for the no-ack check.
					nNoAckCount = 0;
					continue;

				} else
				{

				switch (m_ctrl_recv_msg_ptr.cmd) {
					// Login acknowledgement read by the loop rather than by Login; same layout:
					// error byte, level, NTSC flag, resolution.
					case 82:
						System.out.printf("VTS_ACK_LOGIN - [%x, %x, %x, %x]\n"  , m_ctrl_recv_msg_ptr.param[0] , m_ctrl_recv_msg_ptr.param[1] , m_ctrl_recv_msg_ptr.param[2] , m_ctrl_recv_msg_ptr.param[3]	);
						m_Login_Err_Msg = m_ctrl_recv_msg_ptr.param[0]	;

						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0]	== 0 ) && (m_ctrl_recv_msg_ptr.param[1] != -1 ) ;
						ack_login.byLevel = m_ctrl_recv_msg_ptr.param[1] ;
						ack_login.bisNTSC = Converter.byteArray2Boolean( m_ctrl_recv_msg_ptr.param , 2 ) ;
						ack_login.byRes = m_ctrl_recv_msg_ptr.param[3] ;
						bAck_Login = true ;
						break;

					// Sys-info reply: model at 1 (20 bytes), serial at 21 (30 bytes), versions at
					// 51 and 53, counts at 55-60, TV system at 61, custom code at 62. The extended
					// fields from 63 are read only when the reply is at least 140 bytes.
					case  127:
					{
						System.out.println("== case Message_H.VTS_ACK_GET_SYS_INFO: ==");
						bGet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						System.arraycopy(m_ctrl_recv_msg_ptr.param,  1 , sys_info.cModel , 0 , 20);
						System.arraycopy(m_ctrl_recv_msg_ptr.param, 21 , sys_info.cSerial , 0 , 30);
						sys_info.nHWVersion = (short) ( (m_ctrl_recv_msg_ptr.param[51]) | (m_ctrl_recv_msg_ptr.param[52] << 8 ) );
						sys_info.nSWVersion = (short) ( m_ctrl_recv_msg_ptr.param[53] | m_ctrl_recv_msg_ptr.param[54] << 8 );
						sys_info.byNumOfCameras = m_ctrl_recv_msg_ptr.param[55];
						sys_info.byNumOfAudios = m_ctrl_recv_msg_ptr.param[56];
						sys_info.byNumOfAIs = m_ctrl_recv_msg_ptr.param[57];
						sys_info.byNumOfAOs = m_ctrl_recv_msg_ptr.param[58];
						sys_info.byNumOfEncoders = m_ctrl_recv_msg_ptr.param[59];
						sys_info.byNumOfDecoders = m_ctrl_recv_msg_ptr.param[60];
						sys_info.nTVSystem = m_ctrl_recv_msg_ptr.param[61];
						sys_info.custCode = m_ctrl_recv_msg_ptr.param[62];
						if (m_ctrl_recv_msg_ptr.param_len >= 140) {
							sys_info.nCustCode2 = m_ctrl_recv_msg_ptr.param[63] | m_ctrl_recv_msg_ptr.param[64] << 8 |  m_ctrl_recv_msg_ptr.param[65] << 16 |  m_ctrl_recv_msg_ptr.param[66] << 24;
							sys_info.nHWVersion2 = m_ctrl_recv_msg_ptr.param[67]  | m_ctrl_recv_msg_ptr.param[68] << 8 |  m_ctrl_recv_msg_ptr.param[69] << 16 |  m_ctrl_recv_msg_ptr.param[70] << 24;
							sys_info.nSWVersion2 = m_ctrl_recv_msg_ptr.param[71]  | m_ctrl_recv_msg_ptr.param[72] << 8 |  m_ctrl_recv_msg_ptr.param[73] << 16 |  m_ctrl_recv_msg_ptr.param[74] << 24;
							sys_info.dwAddFields = m_ctrl_recv_msg_ptr.param[75]  | m_ctrl_recv_msg_ptr.param[76] << 8 |  m_ctrl_recv_msg_ptr.param[77] << 16 |  m_ctrl_recv_msg_ptr.param[78] << 24;
							sys_info.wAIExsEnable = (short) (m_ctrl_recv_msg_ptr.param[79]  | m_ctrl_recv_msg_ptr.param[80] << 8);
							sys_info.dwAddFields2 = (m_ctrl_recv_msg_ptr .param[87] & 0Xff) | ( (m_ctrl_recv_msg_ptr .param[88] & 0Xff) << 8 ) | ((m_ctrl_recv_msg_ptr .param[89] & 0Xff) << 16) | ( (m_ctrl_recv_msg_ptr .param[90] & 0Xff) << 24);

							System.arraycopy(m_ctrl_recv_msg_ptr.param,  81 , sys_info.reserved2 , 0 , 50);

							// Feature bits: dwAddFields 0x2000000 enables extra alarm tables;
							// dwAddFields2 0x8000 means Unicode names, and 0x1000 set with 0x2000
							// clear marks an IP camera.
							if ((sys_info.dwAddFields & 0x2000000) > 0) {
								isSupportMoreAlarm = true;
							}

							isSupportUnicode = (sys_info.dwAddFields2 & 0x8000) > 0 ;
							isIPCAM = ((sys_info.dwAddFields2 & 0x1000) > 0 && (sys_info.dwAddFields2 & 0x2000) <= 0) ;
						}

						String model = new String(sys_info.cSerial);
						// Model families are detected from the serial text; the flags are set and
						// never cleared here.
						if(model.contains("S7xx")){
							isS7xx = true;
						}
						if(model.contains("HIxx")){
							isHI353X = true;
						}
						CheckSysInfoMsg( m_ctrl_recv_msg_ptr );

						bAck_GetSysInfo = true ;

						System.out.println("== case Message_H.VTS_ACK_GET_SYS_INFO: OVER==");
					}
					break;

					case 94:
						bGet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						System.arraycopy(m_ctrl_recv_msg_ptr.param[1], 0 , spinfo , 0 , Sizeof.sizeof(BOOL));
						bAck_GetSPInfo = true;
					break;


					case 129:
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						System.arraycopy(m_ctrl_recv_msg_ptr.param[1], 0 , m_ptz_model, 0 , Sizeof.sizeof(m_ptz_model));
						bAck_OpenPtzCtrl = true ;
					break ;


					case 130:
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_SetPtzCmd = true;
					break ;



					case 128 :
						System.out.print("VTS_ACK_GET_PTZ_INFO");
						bGet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						System.arraycopy(m_ctrl_recv_msg_ptr.param[1], 0 , m_ptz_info, 0 , Sizeof.sizeof(m_ptz_info));
						bAck_GetPtzInfo = true;

						System.out.printf("================================================================\n\n\n\n\n");
						System.out.printf("ptz_models_info.NumOfPtz = %x " , m_ptz_info.NumOfPtz);
						for(int i = 0; i < 20 ; i ++){
							System.out.printf("\ni= %d" , i);
							System.out.printf("Capacity %x" , m_ptz_info.PtzModel[i].Capacity);
							System.out.printf("NumOfPreset %x"  , m_ptz_info.PtzModel[i].NumOfPreset);
							System.out.printf("Parity %x" , m_ptz_info.PtzModel[i].Parity);
							System.out.printf("IdLen %x" , m_ptz_info.PtzModel[i].IdLen);
							System.out.printf("IdMax %x" , m_ptz_info.PtzModel[i].IdMax);
							System.out.printf("IdMin %x\n" , m_ptz_info.PtzModel[i].IdMin);
						}
						break;

					case 93 :
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_SendPtzKey = true ;
						break;

					case 122 :
						System.out.print("VTS_ACK_GET_ALARM_O_STATE");
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_TriggerAlarmO = true ;
						break;

					case 92 :
						bGet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						System.arraycopy(m_ctrl_recv_msg_ptr.param[1], 0 , m_info_table , 0 , Sizeof.sizeof(m_info_table));
						bAck_GetInfoTable = true;
						break;

					case 125:
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_Logout = true ;
						break;

					case 126:
						System.out.println("Message_H.VTS_ACK_REBOOT");
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_Reboot = true ;
						break;

					// Additional share-memory reply: the body after the status byte is kept in
					// add_share_mem_data, for example param_len 300 stores 299 bytes; on failure
					// the stored length is 0.
					case  97:
					{
						bGet_Additional_Cfg_Ok = (m_ctrl_recv_msg_ptr.param[0] == 0);

						if (bGet_Additional_Cfg_Ok)
						{
							add_share_mem_len = clampCopyLen(m_ctrl_recv_msg_ptr.param_len - 1, m_ctrl_recv_msg_ptr.param.length - 1, add_share_mem_data.length);
							System.arraycopy(m_ctrl_recv_msg_ptr.param,1 , add_share_mem_data , 0 , add_share_mem_len);
						}
						else
							add_share_mem_len = 0;
						bAck_AddShareMemsAccess = true ;
						break;
					}
					case  98:
						bUpdate_Additional_Cfg_Ok = (m_ctrl_recv_msg_ptr.param[0] == 0);
						bAck_UpdateShareMem = true ;
						break;

					case  83:
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_ShareMemAccess = true ;
						break;

					// Share-memory read reply: the body after the status byte goes to
					// share_mem_data, limited by the sent length, the received buffer and 16 KB.
					case 84:
						bGet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						System.arraycopy(m_ctrl_recv_msg_ptr.param,1 , share_mem_data , 0 ,
								clampCopyLen(m_ctrl_recv_msg_ptr.param_len - 1, m_ctrl_recv_msg_ptr.param.length - 1, share_mem_data.length));
						bAck_ShareMemAccess = true ;
						break;

					case 85:
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_UpdateShareMem = true ;
						break;

					// Acknowledges an additional share-memory write; the setters check
					// bSet_Additional_Cfg_Ok.
					case 16:
						bSet_Additional_Cfg_Ok = (m_ctrl_recv_msg_ptr.param[0] == 0);
						bAck_AddShareMemsAccess = true;
						break;

					case 123 :
						System.out.printf("VTS_ACK_GET_ALARM_O_STATE\n");
						bGet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						// Alarm output state as a 16-bit value after the status byte; GetAlarmOut
						// returns it.
						alarm_o	= Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 1);
						bAck_GetAlarmOState = true ;
						break;


					case 118:
						System.out.printf("VTS_ACK_GET_ALARM_O_STATE\n");
						bGet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						// Four ints after the status byte at 1, 5, 9 and 13; getDeviceTimeInfo
						// returns the first one.
						devTimeInfoTag.alarm_start_time	= Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 1 );
						devTimeInfoTag.alarm_end_time = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 1 + 4 );
						devTimeInfoTag.normal_start_time = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 1 + 8 );
						devTimeInfoTag.normal_end_time = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 1 + 12);
						bAck_GetDevTimeInfo = true ;
						break;

					case 139 :
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0]  == 0) ;
						bAck_SetLiveChannel = true ;
						break;
					case 137 :
						bSet_Ok =(m_ctrl_recv_msg_ptr.param[0]  == 0) ;
						bAck_StreamConnect = true;
						break ;
					// Both replies are treated as a stream disconnect acknowledgement.
					case 104:
					case 138:
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0]  == 0) ;
						bAck_StreamDisconnect = true;
						break;

					// Log reply: byte 1 bit 0 says event log, bit 4 sets isLogV2, bytes 2-5 hold
					// the entry count, and entries start at byte 6.
					case 132:
						System.out.println("== case Message_H.VTS_ACK_GET_LOG: ==");
						bGet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						ack_log_ptr.isEvent = ((m_ctrl_recv_msg_ptr.param[1]  & 0x01) > 0);
						ack_log_ptr.isLogV2 = ((m_ctrl_recv_msg_ptr.param[1]  & 0x10) >> 1) > 0 ;
						ack_log_ptr.readNumber = m_ctrl_recv_msg_ptr.param[2] | m_ctrl_recv_msg_ptr.param[3] << 8 | m_ctrl_recv_msg_ptr.param[4] << 16 | m_ctrl_recv_msg_ptr.param[5] << 24;

						System.out.printf("length %d\n" , m_ctrl_recv_msg_ptr.param_len);

						// entry size: 16 bytes for event logs, 8 bytes for system logs
						int size_of_log_list_data = 16 ;
						// Each entry is decoded both as an event record and as a system record
						// from the same bytes; the step between entries picks which reading is
						// meant.
						if ( !ack_log_ptr.isEvent)
							size_of_log_list_data = 8 ;

						if ( bGet_Ok)
						{
							int ptr_index = 6;
							int ii = 0;
							// Stops at the announced count, at either array's length, or when 16
							// more bytes would pass the buffer end. Example: count 5 with 8-byte
							// entries reads offsets 6, 14, 22, 30 and 38.
							for (; ii < ack_log_ptr.readNumber
									&& ii < ack_log_ptr.data.logListData.length
									&& ii < ack_log_ptr.data.sysLog.length
									&& ptr_index + 16 <= m_ctrl_recv_msg_ptr.param.length; ++ii)
							{
								System.out.println("== case Message_H.VTS_ACK_GET_LOG: == " + ii + " ptr_index_2 " + ptr_index );

								ack_log_ptr.data.logListData[ii].time = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, ptr_index + 0);

								ack_log_ptr.data.logListData[ii].node_id= Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, ptr_index + 4);
								ack_log_ptr.data.logListData[ii].ch = Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, ptr_index +8);

								ack_log_ptr.data.logListData[ii].event_type = m_ctrl_recv_msg_ptr.param[ptr_index+10];
								ack_log_ptr.data.logListData[ii].source_id = m_ctrl_recv_msg_ptr.param[ptr_index+11];
								ack_log_ptr.data.logListData[ii].hdd_id = m_ctrl_recv_msg_ptr.param[ptr_index+12];
								ack_log_ptr.data.logListData[ii].prealarm_time = m_ctrl_recv_msg_ptr.param[ptr_index+13];
								ack_log_ptr.data.logListData[ii].with_log = m_ctrl_recv_msg_ptr.param[ptr_index+14] > 0;
								ack_log_ptr.data.logListData[ii].reserved = m_ctrl_recv_msg_ptr.param[ptr_index+15];

								ack_log_ptr.data.sysLog[ii].Time = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, ptr_index);

								ack_log_ptr.data.sysLog[ii].Type = Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, ptr_index + 4);
								ack_log_ptr.data.sysLog[ii].reserved = Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, ptr_index + 6);

								ptr_index = ptr_index + size_of_log_list_data;

							}
							// The count is lowered to the number actually parsed so GetLog does
							// not copy empty entries.
							if (ii < ack_log_ptr.readNumber)
								ack_log_ptr.readNumber = ii;

						} else {
							ack_log_ptr.readNumber= -1;

						}
						bAck_GetLog = true;
						System.out.println("== bAck_GetLog = true; ==");
						break;

					case 133:
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_OpenPlayback = true;
						break;

					case 134:
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_ClosePlayback = true;
						break;

					case 135:
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						break;

					case 136:
					{
						bSet_Ok = (m_ctrl_recv_msg_ptr.param[0] ==0 );
						bAck_SetPlaybackCmd = true;
						break;
					}

					// Pushed GPS sentence: type byte 0 (live) is parsed into m_lastGps_live and
					// queued unless playback is active; the reply is acknowledged with a status
					// poll (version 1, no ack) either way.
					case 146:
					{
						VtSendGPSData data = new VtSendGPSData();
						data.type = m_ctrl_recv_msg_ptr.param[0];
						data.ch_id = m_ctrl_recv_msg_ptr.param[1];

						if ((data.type == 0) && (!m_is_playback))
						{
							try
							{
								GpsCoordinate	gc = new GpsCoordinate();
								byte[] gps_data = m_lastGps_live.data;
								System.arraycopy(m_ctrl_recv_msg_ptr.param, 2, gps_data, 0, 100);
								// Forces a terminating zero so the NMEA parsers stop inside the
								// 100-byte buffer.
								gps_data[99] = 0;

								if( GPS_Str2Deg(gps_data, gc ))
								{
									GPS_Str2Speedx10(gps_data, gc ) ;

									gc.m_ch = data.ch_id ;
									gc.m_dev_name = m_device_name ;

									GPSReceiveQueue.m_gpsQueue.put( gc ) ;
									GPSReciver.GPSThread_Wakeup() ;
								}
							}
							catch (InterruptedException ie)
							{
								Log.i("gps_DATAConnect_LOOP",ie.getMessage() + ie.getStackTrace() );
							}
						}

						sendPollStatus(1, 0, false);
					}
						break;

					case 147 :
						// Both registration acknowledgements set the same flags;
						// RegisterAlarmNotify returns bRegister_Ok.
						bRegister_Ok = m_ctrl_recv_msg_ptr.param[0]==0 ;
						bAck_AlarmNotify = true;
						break;

					case 148:
						bRegister_Ok = m_ctrl_recv_msg_ptr.param[0]==0 ;
						bAck_AlarmNotify = true;
						break;
					case 149 :
						// The registration status byte answers SendGetAlarmNotifyStatusMsg;
						// GetAlarmNotifyStatus returns it.
						m_Register_status = m_ctrl_recv_msg_ptr .param[0];
						bAck_AlarmNotify = true;
						break;

					// Status poll reply. On status 0 it picks a layout, compares with the previous
					// status to build change masks, and stores the new status under CtrlRecv_Lock;
					// every reply, good or not, stamps the time and re-enables polling.
					case 124:

						if (m_ctrl_recv_msg_ptr.param[0] == 0)
						{
							CtrlRecv_Lock.lock();
							try {
								// the reply length tells which status layout was sent
								int status2_len = m_EventStatus2_01_Len;
								int status_len;
								// Layout by length including the status byte: 69 or more is the
								// full layout with sub-version 1; less than 30 is the old short
								// layout; 30-68 is the full layout with sub-version 0.
								if (m_ctrl_recv_msg_ptr.param_len >= m_EventStatus2_01_Len + 1) {
									event_status.sub_version = 1;
									status_len = 0;
								} else if (m_ctrl_recv_msg_ptr.param_len < m_EventStatus2_Len + 1
										|| m_ctrl_recv_msg_ptr.param_len >= m_EventStatus2_01_Len + 1) {
									status_len = m_EventStatus_Len;
									event_status.version = 0;
									status2_len = 0;
								} else {
									status2_len = m_EventStatus2_Len;
									event_status.sub_version = 0;
									status_len = 0;
								}

								// The first reply only sets the baseline; later ones OR changed
								// bits into m_notifyParam, where they stay set because nothing in
								// this class clears them.
								if (is_event_checked) {
									m_EventStatus2.wVLoss = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 1) & 0xffff);
									m_EventStatus2.wMotion = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 3) & 0xffff);
									m_EventStatus2.wAI = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 5) & 0xffff);
									m_EventStatus2.wVLossHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 31) & 0xffff);
									m_EventStatus2.wMotionHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 33) & 0xffff);
									m_EventStatus2.ptzCamHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 35) & 0xffff);
									m_EventStatus2.wAIHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 37) & 0xffff);
									m_EventStatus2.wAOHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 39) & 0xffff);
									m_EventStatus2.dwAIHi2 = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 45);
									m_EventStatus2.wVLossHi2 = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 49);
									m_EventStatus2.wMotionHi2 = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 53);
									m_EventStatus2.ptzCamHi2 = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 56);
									if (event_status.sub_version > 0) {
										m_EventStatus2.wAIEx = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 67) & 0xffff);
									}

									// compare the new status against the previous one
									for (int i = 0; i < 16; i++) {
										int mask = 1 << i;
										if ((m_EventStatus2.wVLoss & mask) != (event_status.wVLoss & mask))
											m_notifyParam.vloss_changed_mask |= mask;
										if ((m_EventStatus2.wMotion & mask) != (event_status.wMotion & mask))
											m_notifyParam.motion_changed_mask |= mask;
										if ((m_EventStatus2.wAI & mask) != (event_status.wAI & mask))
											m_notifyParam.alarm_changed_mask |= mask;
										if ((m_EventStatus2.wVLossHi & mask) != (event_status.wVLossHi & mask))
											m_notifyParam.vloss_hi_changed_mask |= mask;
										if ((m_EventStatus2.wMotionHi & mask) != (event_status.wMotionHi & mask))
											m_notifyParam.motion_hi_changed_mask |= mask;
										if ((m_EventStatus2.wAIHi & mask) != (event_status.wAIHi & mask))
											m_notifyParam.alarm_hi_changed_mask |= mask;
										if (event_status.sub_version > 0
												&& (m_EventStatus2.wAIEx & mask) != (event_status.wAIEx & mask))
											m_notifyParam.alarmEx_changed_mask |= mask;
									}
									// The 32-bit groups cover channels and inputs 32-63.
									for (int i = 0; i < 32; i++) {
										int mask = 1 << i;
										if ((m_EventStatus2.wVLossHi2 & mask) != (event_status.wVLossHi2 & mask))
											m_notifyParam.vloss_3_changed_mask |= mask;
										if ((m_EventStatus2.wMotionHi2 & mask) != (event_status.wMotionHi2 & mask))
											m_notifyParam.motion_3_changed_mask |= mask;
										if ((m_EventStatus2.dwAIHi2 & mask) != (event_status.dwAIHi2 & mask))
											m_notifyParam.alarm_3_changed_mask |= mask;
									}

									// With sub-version 1 the extension alarm mask takes part in
									// the test and its value is copied too.
									if (event_status.sub_version > 0) {
										if (m_notifyParam.alarm_changed_mask != 0
												|| m_notifyParam.vloss_changed_mask != 0
												|| m_notifyParam.motion_changed_mask != 0
												|| m_notifyParam.alarmEx_changed_mask != 0
												|| m_notifyParam.vloss_hi_changed_mask != 0
												|| m_notifyParam.motion_hi_changed_mask != 0
												|| m_notifyParam.alarm_hi_changed_mask != 0
												|| m_notifyParam.alarm_3_changed_mask != 0
												|| m_notifyParam.vloss_3_changed_mask != 0
												|| m_notifyParam.motion_3_changed_mask != 0) {
											m_notifyParam.alarm = m_EventStatus2.wAI;
											m_notifyParam.vloss = m_EventStatus2.wVLoss;
											m_notifyParam.motion = m_EventStatus2.wMotion;
											m_notifyParam.alarmEx = m_EventStatus2.wAIEx;
											m_notifyParam.alarm_hi = m_EventStatus2.wAIHi;
											m_notifyParam.vloss_hi = m_EventStatus2.wVLossHi;
											m_notifyParam.motion_hi = m_EventStatus2.wMotionHi;
											m_notifyParam.alarm_3 = m_EventStatus2.dwAIHi2;
											m_notifyParam.vloss_3 = m_EventStatus2.wVLossHi2;
											m_notifyParam.motion_3 = m_EventStatus2.wMotionHi2;
											m_notifyParam.gc_ptr = getClass();
										}
									} else if (m_notifyParam.alarm_changed_mask != 0
											|| m_notifyParam.vloss_changed_mask != 0
											|| m_notifyParam.motion_changed_mask != 0
											|| m_notifyParam.vloss_hi_changed_mask != 0
											|| m_notifyParam.motion_hi_changed_mask != 0
											|| m_notifyParam.alarm_hi_changed_mask != 0
											|| m_notifyParam.alarm_3_changed_mask != 0
											|| m_notifyParam.vloss_3_changed_mask != 0
											|| m_notifyParam.motion_3_changed_mask != 0) {
										m_notifyParam.alarm = m_EventStatus2.wAI;
										m_notifyParam.vloss = m_EventStatus2.wVLoss;
										m_notifyParam.motion = m_EventStatus2.wMotion;
										m_notifyParam.alarm_hi = m_EventStatus2.wAIHi;
										m_notifyParam.vloss_hi = m_EventStatus2.wVLossHi;
										m_notifyParam.motion_hi = m_EventStatus2.wMotionHi;
										m_notifyParam.alarm_3 = m_EventStatus2.dwAIHi2;
										m_notifyParam.vloss_3 = m_EventStatus2.wVLossHi2;
										m_notifyParam.motion_3 = m_EventStatus2.wMotionHi2;
										m_notifyParam.gc_ptr = getClass();
									}
								}
								is_event_checked = true;

								// Full layout fields; pb_state uses the low 16 bits of the int at
								// 25 and pb_flag the byte at 29.
								if (status2_len != 0) {
									event_status.wVLoss = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 1) & 0xffff);
									event_status.wMotion = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 3) & 0xffff);
									event_status.wAI = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 5) & 0xffff);
									event_status.wAO = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 7) & 0xffff);
									event_status.wHDDStatus = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 9) & 0xffff);
									event_status.version = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 11) & 0xffff);
									event_status.ptzCam = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 13) & 0xffff);
									event_status.PanSpeedMin = m_ctrl_recv_msg_ptr.param[15];
									event_status.PanSpeedMax = m_ctrl_recv_msg_ptr.param[16];
									event_status.TiltSpeedMin = m_ctrl_recv_msg_ptr.param[17];
									event_status.TiltSpeedMax = m_ctrl_recv_msg_ptr.param[18];
									event_status.ApanSpeedMin = m_ctrl_recv_msg_ptr.param[19];
									event_status.ApanSpeedMax = m_ctrl_recv_msg_ptr.param[20];
									event_status.Capacity = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 21) & 0xffff);
									event_status.pb_state = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 25) & 0xffff;
									event_status.pb_flag = m_ctrl_recv_msg_ptr.param[29];
									event_status.wVLossHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 31) & 0xffff);
									event_status.wMotionHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 33) & 0xffff);
									event_status.ptzCamHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 35) & 0xffff);
									event_status.wAIHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 37) & 0xffff);
									event_status.wAOHi = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 39) & 0xffff);
									event_status.dwAIHi2 = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 45);
									event_status.wVLossHi2 = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 49);
									event_status.wMotionHi2 = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 53);
									event_status.ptzCamHi2 = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 56);
									if (event_status.sub_version > 0) {
										event_status.is_alarmEx_support = m_ctrl_recv_msg_ptr.param[66];
										event_status.wAIEx = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 67) & 0xffff);
									}
									// In playback this records whether the last playback command
									// was acknowledged before this status arrived.
									if (m_is_playback) {
										m_is_status_after_sendpbcmd = bAck_SetPlaybackCmd;
									}
								}
								// The old layout carries only the first five words.
								if (status_len != 0) {
									event_status.wVLoss = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 1) & 0xffff);
									event_status.wMotion = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 3) & 0xffff);
									event_status.wAI = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 5) & 0xffff);
									event_status.wAO = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 7) & 0xffff);
									event_status.wHDDStatus = (short) (Converter.byteArray2Short(m_ctrl_recv_msg_ptr.param, 9) & 0xffff);
								}
							} finally {
								CtrlRecv_Lock.unlock();
							}
						}
						// Stamped even when the status byte reports failure, so the ten-second
						// resend rule counts from any reply.
						lastGetPollAckTime = System.currentTimeMillis() / 1000;
						bAck_PollStatus = true;
					break;

					// Audio broadcast acknowledgement; a refusal while broadcast was wanted tells
					// the eject handler and turns the wish off.
					case 90 :
						bSet_Ok =( m_ctrl_recv_msg_ptr.param[0]  == 0) ;
						bAck_AudioBroadCast = true;
						if ( !bSet_Ok)
						{
							if ( can_play_remote_audio )
							{
								if ( m_audioBroadcastEjectHandler != null)
								{
									m_audioBroadcastEjectHandler.sendMessage(m_audioBroadcastEjectHandler.obtainMessage(0 , m_device_name));
								}
							}
							can_play_remote_audio = false;
						}
						break;

					// The device ended the broadcast: the wish is cleared and the handler told
					// without checking it.
					case 91 :
						if ( can_play_remote_audio )
							can_play_remote_audio = false;
						if ( m_audioBroadcastEjectHandler  != null)
						{
							m_audioBroadcastEjectHandler.sendMessage(m_audioBroadcastEjectHandler.obtainMessage(0 , m_device_name));
						}
						break;

					// Event notification: each change mask with its value, HDD masks, a time
					// stamp, extension alarms, fire and smoke, and the 16-31 and 32-63 groups. The
					// shared status takes over only the groups whose change mask is non-zero.
					case 145 :
						m_event_notify.alarm_changed_mask = (short)( ( ( m_ctrl_recv_msg_ptr.param[1] << 8 ) & 0xFFFF ) | ( m_ctrl_recv_msg_ptr.param[0] & 0xFF ) );
						m_event_notify.alarm_value  = (short)(( m_ctrl_recv_msg_ptr.param[2] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[3] << 8 ) ) & 0xFFFF ));
						m_event_notify.vloss_changed_mask     = (short)(( m_ctrl_recv_msg_ptr.param[4] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[5] << 8 ) ) & 0xFFFF ));
						m_event_notify.vloss_value            = (short)(( m_ctrl_recv_msg_ptr.param[6] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[7] << 8 ) ) & 0xFFFF ));
						m_event_notify.motion_changed_mask    = (short)(( m_ctrl_recv_msg_ptr.param[8] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[9] << 8 ) ) & 0xFFFF ));
						m_event_notify.motion_value           = (short)(( m_ctrl_recv_msg_ptr.param[10] & 0xFF ) | ( m_ctrl_recv_msg_ptr.param[11] << 8 ));
						m_event_notify.hdds_fail_changed_mask = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 15);
						m_event_notify.hdds_failed            = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 19);
						m_event_notify.year                   = (short)(( m_ctrl_recv_msg_ptr.param[20] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[21] << 8 ) ) & 0xFFFF ));
						m_event_notify.mon                    = m_ctrl_recv_msg_ptr.param[22];
						m_event_notify.day                    = m_ctrl_recv_msg_ptr.param[23];
						m_event_notify.hour                   = m_ctrl_recv_msg_ptr.param[24];
						m_event_notify.min                    = m_ctrl_recv_msg_ptr.param[25];
						m_event_notify.sec                    = m_ctrl_recv_msg_ptr.param[26];
						m_event_notify.is_alarmEx_support     = m_ctrl_recv_msg_ptr.param[27];
						m_event_notify.alarmEx_change_mask    = (short)(( m_ctrl_recv_msg_ptr.param[28] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[29] << 8 )  ) & 0xFFFF ));
						m_event_notify.alarmEx_value          = (short)(( m_ctrl_recv_msg_ptr.param[30] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[31] << 8 )  ) & 0xFFFF ));
						m_event_notify.vloss_2_changed_mask   = (short)(( m_ctrl_recv_msg_ptr.param[32] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[33] << 8 ) ) & 0xFFFF ));
						m_event_notify.vloss_2_value          = (short)(( m_ctrl_recv_msg_ptr.param[34] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[35] << 8 )  ) & 0xFFFF ));
						m_event_notify.motion_2_changed_mask  = (short)(( m_ctrl_recv_msg_ptr.param[36] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[37] << 8 )  ) & 0xFFFF ));
						m_event_notify.motion_2_value         = (short)(( m_ctrl_recv_msg_ptr.param[38] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[39] << 8 ) ) & 0xFFFF ));
						m_event_notify.fire_changed_mask      = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 40);
						m_event_notify.fire_value             = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 44);
						m_event_notify.smoke_changed_mask     = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 48);
						m_event_notify.smoke_value            = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 52);
						// additional alarm inputs
						m_event_notify.alarm_2_changed_mask   = (short)(( m_ctrl_recv_msg_ptr.param[56] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[57] << 8 ) ) & 0xFFFF ));
						m_event_notify.alarm_2_value          = (short)(( m_ctrl_recv_msg_ptr.param[58] & 0xFF ) | (( (m_ctrl_recv_msg_ptr.param[59] << 8 ) ) & 0xFFFF ));
						m_event_notify.vloss_3_changed_mask   = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 60);
						m_event_notify.vloss_3_value          = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 64);
						m_event_notify.motion_3_changed_mask  = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 68);
						m_event_notify.motion_3_value         = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 72);
						m_event_notify.alarm_3_changed_mask   = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 76);
						m_event_notify.alarm_3_value          = Converter.byteArray2Int(m_ctrl_recv_msg_ptr.param, 80);

						// Written under CtrlRecv_Lock, the same lock the status-poll handler uses
						// for event_status.
						CtrlRecv_Lock.lock();
						try{
							if ( m_event_notify.alarm_changed_mask != 0 )
								event_status.wAI = m_event_notify.alarm_value;

							if ( m_event_notify.vloss_changed_mask != 0 )
								event_status.wVLoss = m_event_notify.vloss_value;

							if ( m_event_notify.motion_changed_mask != 0 )
								event_status.wMotion = m_event_notify.motion_value;

							if( m_event_notify.alarmEx_change_mask != 0 )
								event_status.wAIEx = m_event_notify.alarmEx_value;

							if( m_event_notify.alarm_2_changed_mask != 0 )
								event_status.wAIHi = m_event_notify.alarm_2_value;

							if( m_event_notify.vloss_2_changed_mask != 0 )
								event_status.wVLossHi = m_event_notify.vloss_2_value;

							if( m_event_notify.motion_2_changed_mask != 0 )
								event_status.wMotionHi = m_event_notify.motion_2_value;

							if( m_event_notify.vloss_3_changed_mask != 0 )
								event_status.wVLossHi2 = m_event_notify.vloss_3_value;

							if( m_event_notify.motion_3_changed_mask != 0 )
								event_status.wMotionHi2 = m_event_notify.motion_3_value;

							if( m_event_notify.alarm_3_changed_mask != 0 )
								event_status.dwAIHi2 = m_event_notify.alarm_3_value;

						}   finally
						{
							CtrlRecv_Lock.unlock();
						}

						EVENT_NOTIFY_P_	pp_ = new EVENT_NOTIFY_P_();

						pp_.alarm_changed_mask = m_event_notify.alarm_changed_mask ;
						pp_.alarm = m_event_notify.alarm_value ;
						pp_.vloss_changed_mask = m_event_notify.vloss_changed_mask ;
						pp_.vloss = m_event_notify.vloss_value ;
						pp_.motion_changed_mask = m_event_notify.motion_changed_mask ;
						pp_.motion = m_event_notify.motion_value ;
						pp_.hdds_fail_changed_mask = m_event_notify.hdds_fail_changed_mask ;
						pp_.hdds_failed = m_event_notify.hdds_failed ;
						pp_.alarmEx_changed_mask = m_event_notify.alarmEx_change_mask ;
						pp_.alarmEx = m_event_notify.alarmEx_value ;
						pp_.alarm_hi_changed_mask = m_event_notify.alarm_2_changed_mask ;
						pp_.alarm_hi = m_event_notify.alarm_2_value ;
						pp_.vloss_hi_changed_mask = m_event_notify.vloss_2_changed_mask ;
						pp_.vloss_hi = m_event_notify.vloss_2_value ;
						pp_.motion_hi_changed_mask = m_event_notify.motion_2_changed_mask ;
						pp_.motion_hi = m_event_notify.motion_2_value ;
						pp_.vloss_3_changed_mask = m_event_notify.vloss_3_changed_mask ;
						pp_.vloss_3 = m_event_notify.vloss_3_value ;
						pp_.motion_3_changed_mask = m_event_notify.motion_3_changed_mask ;
						pp_.motion_3 = m_event_notify.motion_3_value ;
						pp_.alarm_3_changed_mask = m_event_notify.alarm_3_changed_mask ;
						pp_.alarm_3 = m_event_notify.alarm_3_value ;
						pp_.gc_ptr = this.getClass();
						break;

				default:

					System.out.print("OutputDebugString : Other Ack by Ctrl Port !!!" + m_ctrl_recv_msg_ptr.cmd);
					break;

				}
				}

				nNoAckCount = 0;

			} else
			{

				// One pass per three 333 ms timeouts, about once a second of silence.
				if ((++test % 3) == 0) {
					test = 0;

					// Countdown example with latency 3 and m_keep_running false: the ticks count 3
					// to 2, 1 and 0, and the fourth tick closes the link, about four silent
					// seconds.
					boolean keep_running = m_keep_running;

					if (keep_running) {
						disconnection_latency = m_disconnection_latency;
					} else if (disconnection_latency == 0) {
						Log.i("GraphCtrl" , "OutputDebugString : !latency\n");

						m_DataRecv_Exit = true; // close DataRecv_Proc

						if (data_port_connected) {
							if(m_dev_type == 1){
								ServerDisconnectDataPort(data_port_connected);
							}else{
								DisconnectDataPort(true);
							}
							data_port_connected = false;
						}
						if (ctrl_port_connected) {
							DisconnectCtrlPort();
							ctrl_port_connected = false;
						}
						is_connecting = false;
						m_state = 0;

						if (m_need_reconnect && m_notifyDVR_disconnectedHandler != null) {
							for( int i=0; i < 10 && dataLoopIsFinish == false ; ++i )
								try {
									sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							m_notifyDVR_disconnectedHandler.sendMessage(m_notifyDVR_disconnectedHandler.obtainMessage(0 , m_device_name));

							setConnectCommand();
						}

						continue;

					} else if (disconnection_latency < 0x3FFF) {
						disconnection_latency  -= 1;
						keep_running = true;
					} else if (disconnection_latency >= 0x3FFF) {
						keep_running = true;
					}


					if (keep_running) {
						nNoAckCount += 1;

						// A poll goes out when the previous one was answered, or when ten seconds
						// pass since the last answer; a result of -3 counts as a dead socket, and
						// any failure allows a resend on the next tick.
						if (bAck_PollStatus
								|| (lastGetPollAckTime != 0 && (Math.abs(System.currentTimeMillis()/1000 - lastGetPollAckTime) > 10))) {

							bAck_PollStatus = false;
							long pollResult = sendPollStatus(2, 1, true);
							if(pollResult == -3) nStatusOfIsReadyToRecv = -1;
							else nStatusOfIsReadyToRecv = 1;
							if(pollResult != 1) bAck_PollStatus = true;
						}

						// More than 60 silent ticks or a dead socket: close both ports, end the
						// loop, and when reconnect is on notify and repost a connect after the
						// data thread finishes.
						if (nNoAckCount > 60 || nStatusOfIsReadyToRecv == -1) {
							Log.i("noAck", "dev_name=" + m_device_name + " no ack 1 min OR socket fail! m_need_reconnect=" + m_need_reconnect
									+ " bAck_PollStatus=" + bAck_PollStatus + " nStatusOfIsReadyToRecv=" + nStatusOfIsReadyToRecv);

							m_DataRecv_Exit = true; // close DataRecv_Proc

							if (data_port_connected) {
								if(m_dev_type == 1){
									ServerDisconnectDataPort(data_port_connected);
								}else{
									DisconnectDataPort(true);
								}
								data_port_connected = false;
							}
							if (ctrl_port_connected) {
								DisconnectCtrlPort();
								ctrl_port_connected = false;
							}
							is_connecting = false;
							m_CtrlRecv_Exit = true;
							m_state = 0;

							if (m_need_reconnect && m_notifyDVR_disconnectedHandler != null) {
								// wait until dataPort thread is finished for socket fd release
								for( int i=0; i < 10 && dataLoopIsFinish == false ; ++i )
									try {
										sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								Log.i("noAck", "dev_name=" + m_device_name + " waitTimeOut=10 dataLoopIsFinish=" + dataLoopIsFinish);
								if (m_notifyDVR_disconnectedHandler != null) {
									m_notifyDVR_disconnectedHandler.sendMessage(m_notifyDVR_disconnectedHandler.obtainMessage(0 , m_device_name));
								}

								setConnectCommand();
							}

							continue;
						}

					}

				}
			}

			// Thread.sleep(0) only gives other threads a chance to run before the next turn.
			try {
					sleep(0);
				} catch (InterruptedException e) {
					System.out.println("sleep(0) in method of CtrlRecv_Proc()");
				}
		}

		ctrlLoopIsFinish = true;
		return 1L;
	}

	/**
	 * Smallest of the three lengths, never below 0. Example: len 500, srcAvail 200, dstAvail 4096
	 * gives 200; len -1 gives 0.
	 */
	private static int clampCopyLen(int len, int srcAvail, int dstAvail)
	{
		int n = Math.min(len, Math.min(srcAvail, dstAvail));
		return n < 0 ? 0 : n;
	}

    // to Reconnect Success notify.
    public void setReconnectSuccess_handler(Handler inputhandler) {
        m_reconnectSuccessHandler = inputhandler;
    }

    public void setNotifyDisconnectDVR_handler(Handler inputhandler) {
        m_notifyDVR_disconnectedHandler = inputhandler;
    }

    public void setAudioBroadcastEject_handler(Handler inputhandler) {
        m_audioBroadcastEjectHandler = inputhandler;
    }

    // ===========================================================
    // Connection Port functions
    // ===========================================================

    @Override
    public long ConnectCtrlPort() {
        Log.i("GraphCtrl", "ConnectCtrlPort");
        if(m_dev_type == 2)
            return 1;
        else {
            if(!m_bUseTuTk) {

                String type = getDeviceType();

                if (m_QRCode != null && !m_QRCode.equals("")) {
                    if (!ActivityCommonAction.P2PQueryStartAndWaitQueryResult(m_device_name, type, m_QRCode, true))
                        return -1;
                }
            }
            return netStream.ConnectCtrlPort(m_cIp, m_CtrlPortNo, m_LocalCtrlPortNo);
        }
    }

    @Override
    public _SystemInfo2_ GetSysInfoPtr(boolean bRecvMsgAtOnce) {
        Log.i("GraphCtrl", "=============== GetSysInfoPtr() =============");
        if (is_connecting) {
            System.out.println("----- is_connecting");
            if (m_is_get_sys_info) {
                System.out.println("----- m_is_get_sys_info");
                return sys_info;
            } else {
                System.out.println("---inverse of -- m_is_get_sys_info");

                // request for the system info
                Message_Tag msg = new Message_Tag();
                msg.cmd = 48;
                msg.bAck = true;
                msg.param_len = 0;

                if (bRecvMsgAtOnce) {
                    System.out.println("------- bRecvMsgAtOnce");
                    if (SendMsg(msg) == 1) {
                        int retry = 0;
                        // Waits up to about 22 one-second timeouts; any other message read here is
                        // consumed and not dispatched.
                        while (!m_CtrlRecv_Exit) {
                            if (IsReadyToRecv(1000) == 1) {
                                if (RecvMsg(msg) != 1) {
                                    break;
                                } else {
                                    // acknowledgement of the system info request
                                    if (msg.cmd == 127
                                            && msg.param[0] == 0) {
                                        Log.i("GraphCtrl", "= Message_H.VTS_ACK_GET_SYS_INFO =");
                                        System.arraycopy(msg.param, 1, sys_info.cModel, 0, 20);
                                        System.arraycopy(msg.param, 21, sys_info.cSerial, 0, 30);

                                        sys_info.nHWVersion = (short) (msg.param[51] | (msg.param[52] << 8));
                                        sys_info.nSWVersion = (short) (msg.param[53] | (msg.param[54] << 8));

                                        sys_info.byNumOfCameras = msg.param[55];
                                        sys_info.byNumOfAudios = msg.param[56];
                                        sys_info.byNumOfAIs = msg.param[57];
                                        sys_info.byNumOfAOs = msg.param[58];
                                        sys_info.byNumOfEncoders = msg.param[59];
                                        sys_info.byNumOfDecoders = msg.param[60];
                                        sys_info.nTVSystem = msg.param[61];
                                        sys_info.custCode = msg.param[62];

                                        // 63 + 77 = 140 bytes is the smallest reply that carries
                                        // the extended fields.
                                        if (msg.param_len >= 63 + 77) {
                                            sys_info.nCustCode2 = msg.param[63]
                                                    | (msg.param[64] << 8)
                                                    | (msg.param[65] << 16)
                                                    | (msg.param[66] << 24);

                                            sys_info.nHWVersion2 = msg.param[67]
                                                    | (msg.param[68] << 8)
                                                    | (msg.param[69] << 16)
                                                    | (msg.param[70] << 24);

                                            sys_info.nSWVersion2 = msg.param[71]
                                                    | (msg.param[72] << 8)
                                                    | (msg.param[73] << 16)
                                                    | (msg.param[74] << 24);

                                            sys_info.dwAddFields = msg.param[75]
                                                    | (msg.param[76] << 8)
                                                    | (msg.param[77] << 16)
                                                    | (msg.param[78] << 24);

                                            sys_info.wAIExsEnable = (short) (msg.param[79] | (msg.param[80] << 8));

                                            sys_info.byNumOfIPCams = msg.param[81];

                                            sys_info.dwAddFields2 = (msg.param[87] & 0xFF)
                                                    | ((msg.param[88] & 0xFF) << 8)
                                                    | ((msg.param[89] & 0xFF) << 16)
                                                    | ((msg.param[90] & 0xFF) << 24);

                                            System.arraycopy(msg.param, 81, sys_info.reserved2, 0, 50);

                                            if ((sys_info.dwAddFields & 0x2000000) > 0) {
                                                isSupportMoreAlarm = true;
                                            }

                                            if ((sys_info.dwAddFields2 & 0x8000) > 0)
                                                isSupportUnicode = true;
                                            else
                                                isSupportUnicode = false;

                                            if (((sys_info.dwAddFields2 & (0x1000)) > 0) && ((sys_info.dwAddFields2 & (0x2000)) <= 0))
                                                isIPCAM = true;
                                            else
                                                isIPCAM = false;
                                        }

                                        String strTemp = new String(sys_info.cSerial);
                                        if (strTemp.contains("S7xx")) {
                                            isS7xx = true;
                                        }

                                        if (strTemp.contains("HIxx")) {
                                            isHI353X = true;
                                        }

                                        CheckSysInfoMsg(msg);

                                        m_is_get_sys_info = true;
                                        return sys_info;
                                    }
                                }
                            } else {
                                System.out.println("retry " + retry);
                                if (retry++ > 20) {
                                    break;
                                }
                            }
                        }

                        // After a timeout or read error the cached flag is still set and the old
                        // sys_info returned, so a failed request is not retried on this
                        // connection.
                        m_is_get_sys_info = true;
                        return sys_info;
                    }
                } else {
                    bAck_GetSysInfo = false;
                    if (SendMsg(msg) == 1) {
                        // WaitFlag(2, 10) polls up to 400 times at 25 ms, about ten seconds.
                        if (WaitFlag(2, 10)) {
                            m_is_get_sys_info = true;
                            return sys_info;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same request and parsing as GetSysInfoPtr but answers true or false; CtrlRecv_Proc calls it
     * with true during connect. It also answers true after a timeout in the direct-read mode.
     */
    public boolean isGotSysInfo(boolean bRecvMsgAtOnce) {
        Log.i("GraphCtrl", "===============isGotSysInfoPtr() =============");
        if (is_connecting) {
            System.out.println("----- is_connecting");
            if (m_is_get_sys_info) {
                System.out.println("----- m_is_get_sys_info");
                return true;
            } else {
                System.out.println("---inverse of -- m_is_get_sys_info");

                // request for the system info
                Message_Tag msg = new Message_Tag();
                msg.cmd = 48;
                msg.bAck = true;
                msg.param_len = 0;

                if (bRecvMsgAtOnce) {
                    System.out.println("------- bRecvMsgAtOnce");
                    if (SendMsg(msg) == 1) {
                        int retry = 0;
                        while (!m_CtrlRecv_Exit) {
                            if (IsReadyToRecv(1000) == 1) {
                                if (RecvMsg(msg) != 1) {
                                    break;
                                } else {
                                    // acknowledgement of the system info request
                                    if (msg.cmd == 127
                                            && msg.param[0] == 0) {
                                        Log.i("GraphCtrl", "= Message_H.VTS_ACK_GET_SYS_INFO =");
                                        System.arraycopy(msg.param, 1, sys_info.cModel, 0, 20);
                                        System.arraycopy(msg.param, 21, sys_info.cSerial, 0, 30);

                                        sys_info.nHWVersion = (short) (msg.param[51] | (msg.param[52] << 8));
                                        sys_info.nSWVersion = (short) (msg.param[53] | (msg.param[54] << 8));

                                        sys_info.byNumOfCameras = msg.param[55];
                                        sys_info.byNumOfAudios = msg.param[56];
                                        sys_info.byNumOfAIs = msg.param[57];
                                        sys_info.byNumOfAOs = msg.param[58];
                                        sys_info.byNumOfEncoders = msg.param[59];
                                        sys_info.byNumOfDecoders = msg.param[60];
                                        sys_info.nTVSystem = msg.param[61];
                                        sys_info.custCode = msg.param[62];

                                        if (msg.param_len >= 63 + 77) {
                                            sys_info.nCustCode2 = msg.param[63]
                                                    | (msg.param[64] << 8)
                                                    | (msg.param[65] << 16)
                                                    | (msg.param[66] << 24);

                                            sys_info.nHWVersion2 = msg.param[67]
                                                    | (msg.param[68] << 8)
                                                    | (msg.param[69] << 16)
                                                    | (msg.param[70] << 24);

                                            sys_info.nSWVersion2 = msg.param[71]
                                                    | (msg.param[72] << 8)
                                                    | (msg.param[73] << 16)
                                                    | (msg.param[74] << 24);

                                            sys_info.dwAddFields = msg.param[75]
                                                    | (msg.param[76] << 8)
                                                    | (msg.param[77] << 16)
                                                    | (msg.param[78] << 24);

                                            sys_info.wAIExsEnable = (short) (msg.param[79] | (msg.param[80] << 8));

                                            sys_info.byNumOfIPCams = msg.param[81];

                                            sys_info.dwAddFields2 = (msg.param[87] & 0xFF)
                                                    | ((msg.param[88] & 0xFF) << 8)
                                                    | ((msg.param[89] & 0xFF) << 16)
                                                    | ((msg.param[90] & 0xFF) << 24);

                                            System.arraycopy(msg.param, 91, sys_info.reserved2, 0, 50);

                                            if ((sys_info.dwAddFields & 0x2000000) > 0) {
                                                isSupportMoreAlarm = true;
                                            }

                                            if ((sys_info.dwAddFields2 & 0x8000) > 0)
                                                isSupportUnicode = true;
                                            else
                                                isSupportUnicode = false;

                                            if (((sys_info.dwAddFields2 & (0x1000)) > 0) && ((sys_info.dwAddFields2 & (0x2000)) <= 0))
                                                isIPCAM = true;
                                            else
                                                isIPCAM = false;
                                        }

                                        String strTemp = new String(sys_info.cSerial);
                                        if (strTemp.contains("S7xx")) {
                                            isS7xx = true;
                                        }

                                        if (strTemp.contains("HIxx")) {
                                            isHI353X = true;
                                        }

                                        CheckSysInfoMsg(msg);

                                        m_is_get_sys_info = true;
                                        return true;
                                    }
                                }
                            } else {
                                System.out.println("retry " + retry);
                                if (retry++ > 20) {
                                    break;
                                }
                            }
                        }

                        m_is_get_sys_info = true;
                        return true;
                    }
                } else {
                    bAck_GetSysInfo = false;
                    if (SendMsg(msg) == 1) {
                        if (WaitFlag(2, 10)) {
                            m_is_get_sys_info = true;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns null when isGotSysInfo answers false.
     */
    public _SystemInfo2_ getSysInfo(boolean bRecvMsgAtOnce) {

        Log.i("GraphCtrl", "Call by getSysInfo~~~");
        if (isGotSysInfo(bRecvMsgAtOnce))
            return sys_info;
        else {
            return null;
        }
    }

    /**
     * Polls the bAck_ flag chosen by action every 25 ms, up to 40 * wait_sec times (wait_sec 10
     * means at most 400 polls, about ten seconds). Returns false early once is_connecting turns
     * false; an unknown action is never true. The caller must clear the flag before sending.
     */
    @Override
    public boolean WaitFlag(int action, int wait_sec) {
        System.out.printf("=============== WaitFlag( %d , %d) ===============\n",
                action, wait_sec);
        boolean flag = false;
        int i = 0;
        while (is_connecting && i < 40 * (wait_sec)) {// 0.04 , 25ms;
            switch (action) {
                case 0:
                    flag = bAck_ClosePlayback;
                    break;
                case 1:
                    flag = bAck_GetLog;
                    break;
                case 2:
                    flag = bAck_GetSysInfo;
                    break;
                case 3:
                    flag = bAck_OpenPlayback;
                    break;
                case 4:
                    flag = bAck_SetPlaybackCmd;
                    break;
                case 5:
                    flag = bAck_ShareMemAccess;
                    break;
                case 6:
                    flag = bAck_GetAlarmOState;
                    break;
                case 7:
                    flag = bAck_Reboot;
                    break;
                case 8:
                    flag = bAck_AudioBroadCast;
                    break;
                case 9:
                    flag = bAck_AlarmNotify;
                    break;
                case 10:
                    flag = bAck_AddShareMemsAccess;
                    break;
                case 11:
                    flag = bAck_UpdateShareMem;
                    break;
                case 12:
                    flag = bAck_GetDevTimeInfo;
                    break;
                default:
                    break;
            }
            if (flag) {
                return true;
            } else {
                try {
                    sleep(25);
                } catch (InterruptedException e1) {
                    System.out.println("sleep(1) in method of WaitFlag()");
                }
                i++;
            }
        }
        return false;
    }

    @Override
    public long DisconnectDataPort(boolean bStopRequest) {

        Log.i("DisconnectDataPort", "DisconnectDataPort>" + bStopRequest);
        m_DataRecv_Exit = true;

        Message_Small_Tag msg = new Message_Small_Tag();
        SetLiveAudio(0, 0x00);
        SetLiveChs(0, 0, 0, 0);
        SetPBChs(0, 0, 0, 0);
        if (bStopRequest) {
            // request to disconnect the data port
            msg.cmd = 59;
            msg.bAck = true;
            msg.param_len = 0;
            SendMsg(msg);

            try {
                sleep(1000);
            } catch (InterruptedException e) {
                System.out.println("sleep(1000) in method of DisconnectDataPort()");
            }
            netStream.DisconnectDataPort();
            data_port_connected = false;

        }

        return 1L;
    }

    @Override
    public long ConnectDataPort() {

        Log.i("GraphCtrl", "ConnectDataPort" + " dev_name=" + m_device_name + " type=" + m_dev_type);


        if(!m_bUseTuTk) {
            String type = getDeviceType();
            if (m_QRCode != null && !m_QRCode.equals("")) {
                if (!ActivityCommonAction.P2PQueryStartAndWaitQueryResult(m_device_name, type, m_QRCode, false))
                    return -1;
            }
        }

        DATAPORT_CONNECT_LOCK.lock();

        int retry = 0;
        long ret = -1;
        Message_Small_Tag msg = new Message_Small_Tag();
        sendLoop:
        while (true) {

            // request to connect the data port
            msg.cmd = 58;
            msg.bAck = true;
            msg.param_len = 0;
            if (SendMsg(msg) != 1) {
                break;
            } else {

                // 0 while the data port is not connected yet
                int nTryingTime;

                // The usual path opens the socket after the first receive timeout; the alternate
                // transport opens it right after the request. Type 2 has nothing to open and sets
                // ret to 1, so leaving the loop without an acknowledgement still reports success.
                if (m_dev_type != 2) {
                    if (netStream.m_bUseTuTk) {
                        netStream.ConnectDataPort(m_cIp, m_DataPortNo, m_LocalDataPortNo);
                        nTryingTime = 1;
                    } else {
                        nTryingTime = 0;
                    }
                } else {
                    nTryingTime = 1;
                    ret = 1;
                }

                Log.i("GraphCtrl", "Connect to Data Port");

                while (!m_CtrlRecv_Exit) {
                    if (IsReadyToRecv(1000) == 1) {
                        if (RecvMsg(msg) != 1) {
                            break;
                        } else {
                            // acknowledgement of the data port connect request
                            if (msg.cmd == 137) {
                                // A refusal, or an acknowledgement before the socket was opened,
                                // counts as one failed round.
                                if (msg.param[0] != 0 || nTryingTime < 1) {
                                    Log.i("GraphCtrl", "VTS_ACK_STREAM_CONNECT fail");
                                    DisconnectDataPort(true);
                                    Log.i("Alarmnotify", "Retry Times" + retry);
                                    if (++retry >= 3) {
                                        COMMAND_LOCK.lock();
                                        m_dcmd.d_id = 17; // Ip connect fail.
                                        m_dcmd.ptr = (0);
                                        COMMAND_LOCK.unlock();
                                        DATAPORT_CONNECT_LOCK.unlock();
                                        return -1;
                                    }
                                    continue sendLoop;
                                } else {
                                    DATAPORT_CONNECT_LOCK.unlock();

                                    if(m_dev_type == 2)
                                        m_DataRecv_Exit = false;
                                    else
                                        startRecvData();

                                    return 1L;
                                }
                            }
                        }
                    } else {
                        // 25 silent seconds, or a failed socket open, end the attempt with the
                        // current ret.
                        if (nTryingTime >= 25) {
                            break;
                        }
                        // the data port is connected after the first timeout
                        if (nTryingTime == 0 && m_dev_type != 2
                                && netStream.ConnectDataPort(m_cIp, m_DataPortNo, m_LocalDataPortNo) == -1) {
                            break;
                        }
                        nTryingTime++;
                    }
                }

                break;

            }
        }
        DATAPORT_CONNECT_LOCK.unlock();
        return ret;
    }

    @Override
    public long DisconnectCtrlPort() {

        Log.i("DisconnectCtrlPort", "DisconnectCtrlPort in");
        m_CtrlRecv_Exit = true;
        netStream.DisconnectCtrlPort();
        Log.i("DisconnectCtrlPort", " DisconnectCtrlPort OVER");

        m_is_get_sys_info = false;
        ctrl_port_connected = false;

        return 0L;
    }

    /**
     * Clears model, serial and both version numbers in sys_info.
     */
    void CheckSysInfoMsg(Message_Small_Tag msg) {
        System.out.println("=============== CheckSysInfoMsg(Message_Small_Tag) =============");
        Arrays.fill(sys_info.cModel, 0, 20, (byte) 0);
        Arrays.fill(sys_info.cSerial, 0, 30, (byte) 0);
        sys_info.nSWVersion = 0;
        sys_info.nHWVersion = 0;
    }

    /**
     * Post-processing by reply size: 140 bytes or more add custCode % 100 to the software version
     * (custCode 23 adds 23); 63 to 139 bytes copy the byte at 62 into nCustCode2 and reuse the
     * short versions as the long ones; shorter replies wipe model, serial and versions.
     */
    void CheckSysInfoMsg(Message_Tag msg) {
        System.out.println("=============== CheckSysInfoMsg(Message_Tag) =============");
        if (msg.param_len >= 140) {
            sys_info.nSWVersion += (short) (sys_info.custCode % 100);
        } else if (msg.param_len >= 63) {
            int offset = 62;
            sys_info.nCustCode2 = (msg.param[offset] & 0xFF);
            sys_info.nHWVersion2 = sys_info.nHWVersion;
            sys_info.nSWVersion2 = sys_info.nSWVersion;
        } else {
            Arrays.fill(sys_info.cModel, 0, 20, (byte) 0);
            Arrays.fill(sys_info.cSerial, 0, 30, (byte) 0);
            sys_info.nSWVersion = 0;
            sys_info.nHWVersion = 0;
        }
    }

    @Override
    public void startRecvData() {
        Log.i("GraphCtrl", "=== startRecvData ===");
        if (dataLoopIsFinish) {
            m_DataRecv_Exit = false;
            DATAConnect_Thread = new Java_DATAConnect_Thread_Create();
            DATAConnect_Thread.start();
            Log.i("GraphCtrl", "=== DATAConnect_Thread.start() ===");
        }
    }

    /**
     * Body of the data thread. It reads 28-byte packet headers, scanning for the start code when
     * out of step, then reads the payload of the stated length into b_rec and parses the 92-byte
     * frame header. Video goes to FrameReceiveQueue.m_videoQueue, audio is decoded into
     * m_audioQueue, GPS goes to GPSReceiveQueue, and device type 0 acknowledges each packet.
     */
    void DATAConnect_LOOP() throws IOException {
        dataLoopIsFinish = false;

        StrmPktHead_Tag tag = new StrmPktHead_Tag();
        StrmPktHead_Tag tag2 = new StrmPktHead_Tag();
        StrmPktHead_Tag tag3 = new StrmPktHead_Tag();

        // Audio frames longer than these 4096-entry buffers are skipped, not cut.
        byte[] compress_buffer = new byte[4096];
        short[] pcm_buffer = new short[4096];
        FrameData_Tag frameData = new FrameData_Tag();
        byte[] b_msg0 = new byte[28];
        byte[] b_msg1 = new byte[28];
        // Payloads larger than 1 MB are not read; the same array is reused for every packet.
        byte[] b_rec = new byte[1024 * 1024];
        byte[] ch_name = new byte[8];
        int offset = 0;

        // len is how many header bytes the next read must supply and offset where they go; after a
        // resync they describe only the missing part of the header.
        int len = 28;
        boolean resynch = false;
        boolean needNeedAckSend = false;
        boolean vid_is_playback = false;
        int pb_devMagicNum = -1;

        while (!m_DataRecv_Exit) {
            while (!m_DataRecv_Exit) {
                int ret = netStream.read_data(b_msg0, offset, len);
                if (m_DataRecv_Exit)
                    break;
                /** 接收到的資料不夠Stream Header Struct時 */
                if (len != ret) {
                    resynch = false;
                    try {
                        sleep(10);
                    } catch (InterruptedException e) {
                        System.out.println("sleep(10) in method of DATAConnect_LOOP()");
                        /* Do nothing */
                    }
                    continue;
                }

                offset = 0;
                boolean isFoundStartCode = false;
                // The 4-byte start code is looked for at offsets 0 to 20; for example at offset 6
                // the header still lacks 6 bytes and len becomes 22.
                for (; offset <= (28 - 8); offset++) {
                    // stream packet start code
                    if (Converter.byteArray2Int(b_msg0, offset) == 0xFF5656FF) {
                        isFoundStartCode = true;
                        len = 28 - offset;
                        break;
                    }
                }
                /** 判斷收到的資料是否正確 */
                if (!isFoundStartCode) {
                    // No start code: the 7 bytes from offset 21 move to the front, and the next
                    // read fetches 21 bytes at position 7, keeping a start code that may straddle
                    // the boundary.
                    int remain = 28 - offset;
                    System.arraycopy(b_msg0, offset, b_msg1, 0, remain);
                    System.arraycopy(b_msg1, 0, b_msg0, 0, 28);
                    resynch = false; //從緩衝recv buff 跳過幾個 byte resynch
                    len = offset;
                    offset = remain;
                    continue;
                }

                /** 調整recv buffer的index(offset) */
                if (offset != 0) { //收到的不是StrmPkt_Head_ID的位置  整個封包都往後位移
                    if (m_DataRecv_Exit) {
                        resynch = false;
                        break;
                    }

                    System.arraycopy(b_msg0, offset, b_msg1, 0, 28 - offset);
                    System.arraycopy(b_msg1, 0, b_msg0, 0, 28);
                    int rret = netStream.read_data(b_msg0, len, offset);
                    if (offset != rret) {
                        resynch = false;
                        break;
                    }
                    if (m_DataRecv_Exit) {
                        resynch = false;
                        break;
                    }
                } //移動封包資訊完成

                // the whole header is in b_msg0, the next header is read from the start again
                offset = 0;
                len = 28;

                //將接收到的資訊複製到設定好的struct中
                tag.dwStartCode = Converter.byteArray2Int(b_msg0, 0);
                // Header fields: start code, payload length, token, send number, then the tp bytes
                // from 16 that the acknowledgement echoes back.
                tag.dwLength = Converter.byteArray2Int(b_msg0, 4);
                tag.dwToken = Converter.byteArray2Int(b_msg0, 8);
                tag.dwSendNo = Converter.byteArray2Int(b_msg0, 12);
                System.arraycopy(b_msg0, 16, tag.tp, 0, Sizeof.sizeof(tag.tp));

                /** 判斷接收到的資料量是否正確 */
                if ((tag.dwLength <= 1024 * 1024) && (!m_DataRecv_Exit)
                        && (netStream.read_data(b_rec, 0, tag.dwLength) >= tag.dwLength)) {
                    // A server device wraps each packet: the outer header stays in tag2, whose
                    // token names the child, and the inner header at the start of b_rec replaces
                    // tag.
                    if (m_dev_type == 1) { //級聯設備
                        tag2.dwStartCode = Converter.byteArray2Int(b_msg0, 0);
                        tag.dwStartCode = Converter.byteArray2Int(b_rec, 0);
                        tag2.dwLength = Converter.byteArray2Int(b_msg0, 4);
                        tag.dwLength = Converter.byteArray2Int(b_rec, 4);
                        tag2.dwToken = Converter.byteArray2Int(b_msg0, 8);
                        tag.dwToken = Converter.byteArray2Int(b_rec, 8);
                        tag2.dwSendNo = Converter.byteArray2Int(b_msg0, 12);
                        tag.dwSendNo = Converter.byteArray2Int(b_rec, 12);
                        System.arraycopy(b_msg0, 16, tag2.tp, 0, Sizeof.sizeof(tag2.tp));
                        System.arraycopy(b_rec, 16, tag.tp, 0, Sizeof.sizeof(tag.tp));
                    }

                    if (!m_DataRecv_Exit) {
                        try {
                            sleep(0);
                        } catch (InterruptedException e) {
                            System.out.println("sleep(0) in method of DATAConnect_LOOP()");
                            /* Do Nothing */
                        }
                        resynch = true;
                    } else
                        resynch = false;
                } else
                    resynch = false;
                // The flag is set whether or not the payload was read, so the packet is
                // acknowledged either way; only resynch decides whether the frame is used.
                needNeedAckSend = true;
                break;
            }

            if (m_DataRecv_Exit) {
                break;
            }

            //-----------------------------------------------------------------------------------
            //-- Parsing frame data from b_rec
            int s = 0;
            // The frame header starts after the 28-byte inner header for server devices.
            if (m_dev_type == 1)
                s = 28;

            // Frame header fields at fixed offsets from s: ID 0, version 8, channel 9, audio
            // channel 10, tags 11 and 20, stream type 22, frame type 23, encoding 24 and 25,
            // length 28, status 34, time at 40 and 44, PTS 48 and 52, GOP offsets 56 and 60,
            // sequences 64 and 68, checksum 88.
            System.arraycopy(b_rec, s, frameData.byID, 0, Sizeof.sizeof(frameData.byID));//0
            frameData.byVersion = b_rec[s + 8]; //8
            frameData.byCh = b_rec[s + 9]; //9
            frameData.byAudioCh = b_rec[s + 10]; //10
            System.arraycopy(b_rec, s + 11, frameData.cTag, 0, Sizeof.sizeof(frameData.cTag));//11
            System.arraycopy(b_rec, s + 20, frameData.cTagReserved, 0, Sizeof.sizeof(frameData.cTagReserved));//20
            frameData.byStreamType = b_rec[s + 22];
            frameData.byFrameType = b_rec[s + 23];
            frameData.byEncStandard = b_rec[s + 24];
            frameData.byEncSize = b_rec[s + 25];
            frameData.byiIPS = b_rec[s + 26];
            frameData.byoIPS = b_rec[s + 27];
            frameData.dwLength = Converter.byteArray2Int(b_rec, s + 28);

            frameData.wTimeCode = b_rec[s + 32];
            frameData.byStatus = b_rec[s + 34];
            System.arraycopy(b_rec, s + 35, frameData.byReserved1, 0, Sizeof.sizeof(frameData.byReserved1));//35
            frameData.dwSec = Converter.byteArray2Int(b_rec, s + 40);
            frameData.dwMs = Converter.byteArray2Int(b_rec, s + 44);
            frameData.dwHiPTS = Converter.byteArray2Int(b_rec, s + 48);
            frameData.dwLoPTS = Converter.byteArray2Int(b_rec, s + 52);
            frameData.dwOffPrevGop = Converter.byteArray2Int(b_rec, s + 56);
            frameData.dwOffNextGop = Converter.byteArray2Int(b_rec, s + 60);
            frameData.dwChSeq = Converter.byteArray2Int(b_rec, s + 64);
            frameData.dwSequence = Converter.byteArray2Int(b_rec, s + 68);
            System.arraycopy(b_rec, s + 72, frameData.byReserved2, 0, Sizeof.sizeof(frameData.byReserved2));//72
            frameData.dwCheckSum = Converter.byteArray2Int(b_rec, s + 88);

            int offset1 = 0;
            int dataLen = 0;
            String str_devName = "";
            String dvrCharset = "";
            // A frame length of exactly 100 takes its data from byte 92. Other frames carry a
            // 32-byte extension, so data starts at 124 and is 32 bytes shorter.
            if (frameData.dwLength == 100) {
                offset1 = s + 92;
                dataLen = frameData.dwLength;
            } else {
                str_devName = m_device_name + "." + GetChildDeviceNameByIndex(tag2.dwToken);
                dvrCharset = MapCtrl.getDVRCharset(str_devName);

                // channel name length is flagged by the high bit
                int ch_len = 0;
                // A channel name of up to 8 bytes at 111 is present when bit 7 of byte 119 is set;
                // 0x85 means a 5-byte name.
                byte tmp = b_rec[s + 119];
                if ((tmp & 128) > 0)
                    ch_len = (int) (tmp & 127);
                Arrays.fill(ch_name, (byte) 0);    // for java, initia to 0
                if ((ch_len > 0) && (ch_len <= 8)) {
                    System.arraycopy(b_rec, s + 111, ch_name, 0, ch_len);
                }
                offset1 = s + 124;
                dataLen = frameData.dwLength - 32;
            }

            // A data length that does not fit byData makes the copy throw; the frame is skipped
            // without an acknowledgement and the loop waits 100 ms.
            try {
                System.arraycopy(b_rec, offset1, frameData.byData, 0, dataLen);
            } catch (Exception e) {
                try {
                    sleep(100);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    /* Do Nothing */
                }
                continue;
            }

            if (m_DataRecv_Exit) {
                resynch = false;
                continue;
            }

            if (resynch) {
                //Bei 切換SDevice時再次產生
                if (m_dev_type == 1) {//級聯設備
                    str_devName = m_device_name + "." + GetChildDeviceNameByIndex(tag2.dwToken);
                }

                // Bit 31 of the token marks playback frames.
                boolean is_playback = ((tag.dwToken & 0x80000000) == 0x80000000);
                // While a backup runs, frames go to the backup queue instead of the display, and
                // the packet is acknowledged here because this path skips the acknowledgement at
                // the end of the loop.
                if (Backup.m_backup_stat) {
                    try {
                        //Cascade Device 'len' is only for Frame Data
                        if (m_dev_type == 1) {
                            // For a cascaded device only the 92-byte frame header plus data is
                            // queued, copied from past the inner header into a fresh buffer;
                            // otherwise a copy of the whole b_rec is queued, so later reads do not
                            // touch the array the backup thread receives.
                            int tmpLen = dataLen + 92;
                            byte[] bTmp = new byte[1024 * 1024];
                            System.arraycopy(b_rec, s, bTmp, 0, tmpLen);
                            FrameReceiveQueue.m_backupQueue.put(bTmp);
                        } else
                            FrameReceiveQueue.m_backupQueue.put(Arrays.copyOf(b_rec, b_rec.length));
                        sleep(10);
                        Backup.passObjData(sys_info, m_cameras, m_cameras16, m_cameras32);
                        Backup.notify_BackupThread();
                        Backup.wait_count = 0;
                    } catch (InterruptedException e) {
                        Log.i("GraphCtrl", "Backup Data Queue Put error");
                    }

                    if (needNeedAckSend)
                        SendDataRecvAck(tag3, tag);
                    continue;
                }

                // Frames from the other mode (live versus playback) are ignored.
                if (m_is_playback == is_playback) {
                    String devStartCode = Converter.convertByteArrayToString(frameData.byID, Sizeof.sizeof(frameData.byID));

                    //-- add for PAL/NTSC
                    boolean is_ntsc_pal_available = true;
                    // Video is accepted only when the ID matches the expected literal, the length
                    // is under 1 MB and the low 7 bits of the stream type are 2; in PAL, frames
                    // with size code 1 and frame type 3 are excluded.
                    if (devStartCode.equals("pteeeld") && (frameData.dwLength < 1024 * 1024)
                            && ((frameData.byStreamType & 0x7f) == 2)) {

                        if ((m_VideoSystem == Message_H.VideoFormat.PAL)
                                && (frameData.byEncSize == 1)
                                && (frameData.byFrameType == 3))
                            is_ntsc_pal_available = false;
                    } else
                        is_ntsc_pal_available = false;

                    //-- video stream
                    if (is_ntsc_pal_available) {
                        if (m_DataRecv_Exit)
                            break;
                        if (m_dev_type == 1) {
                        } else {
                            // Channel 3 gives veno 8; channel 40 gives veno_32 1 << 8. A frame
                            // whose bit is not selected empties the video queue and is dropped,
                            // which clears frames from the previous selection after a switch.
                            int veno = 0;
                            int veno_32 = 0;
                            if (frameData.byCh < 32)
                                veno = 1 << frameData.byCh;
                            else if ((frameData.byCh) >= 32 && (frameData.byCh < 64))
                                veno_32 = 1 << (frameData.byCh - 32);

                            if (!is_playback)//live view
                            {
                                if (((m_live_chs & veno) != veno) || ((m_live_chs32 & veno_32) != veno_32)) {// if not selected cam, 切換channel時會有bufferQueue中幾個frame是舊channel
                                    FrameReceiveQueue.m_videoQueue.clear();
                                    if (resynch && (m_dev_type == 0))
                                        SendDataRecvAck(tag3, tag);
                                    continue;
                                }
                            } else//-- play exch buffer.
                            {
                                if (((m_pb_chs & veno) != veno) || ((m_pb_chs32 & veno_32) != veno_32)) {
                                    FrameReceiveQueue.m_videoQueue.clear();
                                    if (resynch && (m_dev_type == 0))
                                        SendDataRecvAck(tag3, tag);
                                    continue;
                                }
                            }
                        }

                        // Frame length, size code, channel and seconds are copied so the decoder
                        // does not need the raw header.
                        Frame tmp_out = new Frame(dataLen);
                        tmp_out.m_bytesRead = dataLen;
                        tmp_out.m_byEncSize = frameData.byEncSize;
                        tmp_out.m_ch = frameData.byCh;
                        tmp_out.m_nowTime = frameData.dwSec;

                        tmp_out.m_byEnc_std = frameData.byEncStandard;
                        String camSn = m_dev_type == 1 ? dvrCharset : m_dvrCharset;
                        // The ch_name bytes start at index 8 and replace the last cTag byte; the
                        // 18 bytes are decoded with the device character set.
                        byte[] camSn_Bytes = new byte[18];
                        System.arraycopy(frameData.cTag, 0, camSn_Bytes, 0, 9);
                        System.arraycopy(ch_name, 0, camSn_Bytes, 8, 8);
                        tmp_out.m_camName = Converter.convertByteArrayToString(camSn_Bytes, camSn_Bytes.length, camSn);

                        if (m_dev_type == 1)
                            tmp_out.m_devName = str_devName;
                        else
                            tmp_out.m_devName = m_device_name;
                        tmp_out.m_videoFormat = m_VideoSystem;
                        tmp_out.m_byFrameType = frameData.byFrameType;
                        if (m_dev_type == 1) {
                            tmp_out.m_is_sdevice = true;
                            tmp_out.m_magic_no = tag2.dwToken;
                        } else {
                            tmp_out.m_is_sdevice = false;
                            tmp_out.m_magic_no = -1;
                        }
                        System.arraycopy(frameData.byData, 0, tmp_out.m_ch_buffer, 0, dataLen);

                        try {
                            // A switch between live and playback empties the queue so frames of
                            // the two modes are not mixed.
                            if (is_playback != vid_is_playback) {
                                // switched between live and playback: drop the queued frames
                                FrameReceiveQueue.m_videoQueue.clear();
                            }
                            FrameReceiveQueue.m_videoQueue.put(tmp_out);

                            H264Decoder.H264Thread_Wakeup();
                            vid_is_playback = is_playback;
                        } catch (InterruptedException e) {
                            vid_is_playback = is_playback;
                            Log.i("frame_DATAConnect_LOOP", e.getStackTrace() + " - " + e.getMessage());
                        }

                        // keep the latest playback frame times
                        if (is_playback && m_is_pb_normal_play) {
                            // Playback timing: a sample is added when the queue is empty or the
                            // wall clock has moved exactly one second; a server device only
                            // samples the child that first supplied a sample.
                            current_sys_time = System.currentTimeMillis() / 1000L;

                            //playback同一時間多個device請求, 先整理request
                            if (pb_devMagicNum < 0) {
                                if (m_dev_type == 1 && pb_devMagicNum != tag2.dwToken)
                                    pb_devMagicNum = tag2.dwToken;
                            }

                            // Frees a slot when six samples are queued so put cannot block.
                            if (m_pbTimeQueue.size() == 6)
                                try {
                                    m_pbTimeQueue.take();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            if (((m_pbTimeQueue.size() == 0) || (current_sys_time - last_sys_time == 1)) && (m_dev_type == 0)
                                    || ((m_pbTimeQueue.size() == 0) || (current_sys_time - last_sys_time == 1)) && (pb_devMagicNum == tag2.dwToken) && (m_dev_type == 1)) {
                                try {
                                    PB_Time pb_time = new PB_Time();
                                    pb_time.msec = frameData.dwMs;
                                    pb_time.sec = frameData.dwSec;

                                    if (m_pbTimeQueue.size() != 0) {
                                        int t = (m_pbTimeQueue.size() - 1);
                                        PB_Time[] p = new PB_Time[m_pbTimeQueue.size()];
                                        m_pbTimeQueue.toArray(p);
                                        /** 進來的時間倒退多清空queue.
                                         * 先count sec, sec相等再比msec*/
                                        if (p[t].sec > frameData.dwSec) {
                                            // A frame time that goes backwards (a seek) restarts
                                            // the samples and the child choice.
                                            m_pbTimeQueue.clear();
                                            pb_devMagicNum = -1;
                                        } else if (p[t].sec == frameData.dwSec && p[t].msec >= frameData.dwMs) {
                                            m_pbTimeQueue.clear();
                                            pb_devMagicNum = -1;
                                        }
                                    }
                                    m_pbTimeQueue.put(pb_time);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                last_sys_time = current_sys_time;
                            }
                            calcPB_AvgTime();
                        }

                        if (m_clear_pb_time_queue) {
                            m_pbTimeQueue.clear();
                            m_clear_pb_time_queue = false;
                            pb_devMagicNum = -1;
                        }
                    }

                    //-- audio stream
                    if (frameData.byStreamType == 1) {
                        // Size code 16 means 16 kHz audio, anything else 8 kHz; the player is
                        // rebuilt when the rate changes.
                        int decode_rate = 8000;

                        if (frameData.byEncSize == 16)
                            decode_rate = 16000;

                        if (Audio_Struct.m_player == null) {
                            Audio_Struct.AudioThread_Player_Init(decode_rate);
                            Audio_Struct.AudioThread_Player_Start();
                        } else if (Audio_Struct.m_player.getSampleRate() != decode_rate) {
                            Audio_Struct.AudioThread_Player_Stop();
                            Audio_Struct.AudioThread_Player_Init(decode_rate);
                            Audio_Struct.AudioThread_Player_Start();
                        }
                    }

                    //--additional
                    int veno_aud = 0;
                    // Playback audio is enabled per channel by m_pb_auds and m_pb_auds32; live
                    // audio is enabled by any non-zero live audio mask.
                    int veno_aud32 = 0;
                    if (frameData.byCh < 32) {
                        if ((m_pb_auds != 0) && (((m_pb_auds >> frameData.byCh) & 0x1) != 0))
                            veno_aud = 1;
                    } else if (((frameData.byCh) >= 32) && ((frameData.byCh) < 64)) {
                        if ((m_pb_auds32 != 0) && (((m_pb_auds32 >> (frameData.byCh - 32)) & 0x1) != 0))
                            veno_aud32 = 1;
                    }

                    if ((Audio_Struct.m_player != null) && (frameData.byStreamType == 1)) {
                        if (((m_live_auds != 0) || (m_live_auds32 != 0) || ((veno_aud | veno_aud32) != 0)) && (m_is_playback == is_playback)) {
                            // Version bit 0x08 must be set and the frame must fit the work
                            // buffers.
                            if ((((frameData.byVersion) & 0x08) > 0)
                                    && (dataLen <= compress_buffer.length) && (dataLen <= pcm_buffer.length)) {
                                // Each decoded 16-bit sample is written as two bytes, low byte
                                // first, so N input bytes give 2N output bytes.
                                if (frameData.byEncStandard == -127) { // G.711 u-law
                                    System.arraycopy(frameData.byData, 0, compress_buffer, 0, dataLen);
                                    G711uLaw2PcmDecoder(compress_buffer, pcm_buffer, dataLen);

                                    AudioFrame tmp_outA = new AudioFrame(dataLen * 2);
                                    for (int k = 0; k < dataLen; k++) {
                                        tmp_outA.m_buffer[(k * 2)] = (byte) (pcm_buffer[k] & 0xFF);
                                        tmp_outA.m_buffer[(k * 2) + 1] = (byte) ((pcm_buffer[k] >> 8) & 0xFF);
                                    }
                                    try {
                                        FrameReceiveQueue.m_audioQueue.put(tmp_outA);
                                        Audio_Struct.AudioThread_Player_Wakeup();    //wake up m_audioPlayer
                                    } catch (InterruptedException e) {
                                        Log.i("audDATAConLOOP[A_PCMU]", e.getMessage() + e.getStackTrace());
                                    }
                                } else if (frameData.byEncStandard == -126) { // G.711 A-law
                                    System.arraycopy(frameData.byData, 0, compress_buffer, 0, dataLen);
                                    G711ALaw2PcmDecoder(compress_buffer, pcm_buffer, dataLen);

                                    AudioFrame tmp_outA = new AudioFrame(dataLen * 2);
                                    for (int k = 0; k < dataLen; k++) {
                                        tmp_outA.m_buffer[(k * 2)] = (byte) (pcm_buffer[k] & 0xFF);
                                        tmp_outA.m_buffer[(k * 2) + 1] = (byte) ((pcm_buffer[k] >> 8) & 0xFF);
                                    }
                                    try {
                                        FrameReceiveQueue.m_audioQueue.put(tmp_outA);
                                        Audio_Struct.AudioThread_Player_Wakeup();    //wake up m_audioPlayer
                                    } catch (InterruptedException e) {
                                        Log.i("audDATAConLOOP[A_PCMU]", e.getMessage() + e.getStackTrace());
                                    }
                                } else if (frameData.byEncStandard == -125) { // passed on undecoded
                                    System.arraycopy(frameData.byData, 0, compress_buffer, 0, dataLen);
                                    AudioFrame tmp_outA = new AudioFrame(dataLen);
                                    for (int k = 0; k < dataLen; k++) {
                                        tmp_outA.m_buffer[k] = (byte) (compress_buffer[k] & 0xFF);
                                    }
                                    try {
                                        FrameReceiveQueue.m_audioQueue.put(tmp_outA);
                                        Audio_Struct.AudioThread_Player_Wakeup();    //wake up m_audioPlayer
                                    } catch (InterruptedException e) {
                                        Log.i("audDATAConLOOP[A_PCMU]", e.getMessage() + e.getStackTrace());
                                    }
                                } else if ((dataLen >= 32) && ((dataLen - 32) * 2 <= pcm_buffer.length)) {
                                    adpcm_state.valprev[0] = Converter.byteArray2Short(frameData.byData, 28);
                                    adpcm_state.index[0] = Converter.byteArray2Short(frameData.byData, 30);
                                    dataLen = dataLen - 32;
                                    Log.i("audDATAConLOOP[A_PCMU]", "=== audio_len>" + dataLen);

                                    System.arraycopy(frameData.byData, 32, compress_buffer, 0, dataLen);

                                    Adpcm2PcmDecoder(compress_buffer, pcm_buffer, dataLen, adpcm_state.valprev, adpcm_state.index);

                                    AudioFrame tmp_outA = new AudioFrame(dataLen * 4);
                                    for (int k = 0; k < dataLen * 2; k++) {
                                        tmp_outA.m_buffer[(k * 2)] = (byte) (pcm_buffer[k] & 0xFF);
                                        tmp_outA.m_buffer[(k * 2) + 1] = (byte) ((pcm_buffer[k] >> 8) & 0xFF);
                                    }
                                    try {
                                        FrameReceiveQueue.m_audioQueue.put(tmp_outA);
                                        Audio_Struct.AudioThread_Player_Wakeup();    //wake up m_audioPlayer
                                    } catch (InterruptedException e) {
                                        Log.i("audDATAConLOOP[A_PCMU]", e.getMessage() + e.getStackTrace());
                                    }
                                }
                            }
                        }
                    }

                    //-- gps stream
                    if (devStartCode.equals("pteeeld") && (frameData.dwLength < 1024 * 1024) && (m_VideoSystem != Message_H.VideoFormat.PAL || frameData.byEncSize != 1 || frameData.byFrameType != 3)) {
                        // GPS frames (stream type 3, frame type 0x10) carry a 100-byte NMEA
                        // sentence stored as the latest live or playback position.
                        if ((frameData.byStreamType == 3) && (frameData.byFrameType == 0x10)) {
                            try {
                                GpsCoordinate gps_tmp = new GpsCoordinate();
                                byte[] buffer = is_playback ? m_lastGps_pb.data : m_lastGps_live.data;

                                //copy gps_data to GpsCoordinate
                                System.arraycopy(frameData.byData, 0, buffer, 0, 100);
                                buffer[99] = '\0';

                                //check size and cal deg
                                if (GPS_Str2Deg(buffer, gps_tmp)) {
                                    //cal speed
                                    GPS_Str2Speedx10(buffer, gps_tmp);

                                    //set Channel and IP(device_name)
                                    gps_tmp.m_ch = frameData.byCh;
                                    if (m_dev_type == 1)
                                        gps_tmp.m_dev_name = str_devName;
                                    else
                                        gps_tmp.m_dev_name = m_device_name;

                                    //put queue
                                    GPSReceiveQueue.m_gpsQueue.put(gps_tmp);
                                    GPSReciver.GPSThread_Wakeup();    //wake up GPSThread
                                }
                            } catch (InterruptedException e) {
                                Log.i("gps_DATAConnect_LOOP", e.getMessage() + e.getStackTrace());
                            }
                        }
                    }
                    //-- end of gps stream
                }
            }

            try {
                sleep(0);
            } catch (InterruptedException e) {
                System.out.println("sleep(0) in method of CtrlRecv_Proc()");
                /* Do Nothing */
            }

            if (m_DataRecv_Exit)
                break;

            // Device type 0 acknowledges after processing; server devices are not acknowledged
            // here.
            if (needNeedAckSend && (m_dev_type == 0))
                SendDataRecvAck(tag3, tag);

            if (m_DataRecv_Exit)
                break;
        }

        Log.i("DATAConnect_LOOP", "=== DATAConnect_LOOP Over === name=" + m_device_name);
        dataLoopIsFinish = true;
    }

    /**
     * Ids accepted by setPlaybackFlags: 0 sets m_is_pb_normal_play, 1 requests clearing the
     * playback time queue.
     */
    public enum PB_FLAG_ID_ENUM
    {
        IS_PB_NORMAL_PLAY(0),
        IS_PB_CLR_TIME_QUEUE(1);

        private int PbIdValue;

        PB_FLAG_ID_ENUM(int value)
        {
            this.PbIdValue = value;
        }

        public int get_value()
        {
            return this.PbIdValue;
        }
    }

	public void setPlaybackFlags(int flag_id, boolean flag)
	{
		if(flag_id == PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value())
		{
			m_is_pb_normal_play = flag;
		}
		if(flag_id == PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value())
		{
			m_clear_pb_time_queue = flag;
		}
	}

	/* 計算平均時間 */
	public void calcPB_AvgTime() {
		Object[] pbTimeArray 	= m_pbTimeQueue.toArray();
		int msg_queue_size 		= m_pbTimeQueue.size();
		if(msg_queue_size >= 3) {
			pb_avg_time = 0;
			for(int i=1; i<msg_queue_size; i++) {
				PB_Time st = ((PB_Time)pbTimeArray[i]);
				PB_Time ed = ((PB_Time)pbTimeArray[i-1]);
				pb_avg_time += ((st.sec*1000) + st.msec) - ((ed.sec*1000) + ed.msec);
			}
			pb_avg_time = pb_avg_time/(msg_queue_size-1);
			if( pb_avg_time <= 0 ) {
				pb_avg_time = 1*1000;
			} else if( pb_avg_time < 200) {
				pb_avg_time = 200;
			}
		} else if( pb_avg_time <= 0) {
			pb_avg_time = 1 * 1000;
		}
	}

	/* 獲取回閃時間 */
	public long getPB_GoBack_Time() {
        long lpb_goback_time = pb_avg_time;

		if(lpb_goback_time<=0)
        {
			lpb_goback_time=1*1000;
        }
		if(isHI353X || isS7xx) {
			lpb_goback_time = pb_avg_time + 400;
		}
		return lpb_goback_time;
	}

	public boolean isHI353X_S7xx() {
		if( isHI353X || isS7xx) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Keeps a copy of the header in spkt_h, acknowledges its send number and tp, and stamps the
	 * time.
	 */
	void SendDataRecvAck(StrmPktHead_Tag spkt_h, StrmPktHead_Tag strmPktHead)
	{
		is_strm_pkt_head_valid = true;
		ack_recv_data_count = 0;
		spkt_h.dwLength  = strmPktHead.dwLength;
		spkt_h.dwSendNo  = strmPktHead.dwSendNo;
		spkt_h.dwStartCode = strmPktHead.dwStartCode;
		spkt_h.dwToken  = strmPktHead.dwToken;
		System.arraycopy(strmPktHead.tp, 0, spkt_h.tp, 0, Sizeof.sizeof(spkt_h.tp));
		DataRecvAck(strmPktHead.dwSendNo, strmPktHead.tp);
		last_pkt_time = System.currentTimeMillis()/1000;
	}

	/**
	 * Command 2 without acknowledgement: send number as 4 bytes low first, then 12 tp bytes, 16 in
	 * all, sent along the same route as control messages.
	 */
	boolean DataRecvAck(long dwSendNo, byte []tp)
	{
		m_VtDataAck.dwSendNo = dwSendNo;
		System.arraycopy(tp, 0, m_VtDataAck.tp, 0, 12);
		m_dataMsg.clear();
		m_dataMsg.cmd = 2;
		m_dataMsg.bAck = false;
		m_dataMsg.param_len = 16;		/* send number (4) + 12 bytes of tp */
		m_dataMsg.param[0] = (byte)( (m_VtDataAck.dwSendNo) & 0xFF);
		m_dataMsg.param[1] = (byte)( (m_VtDataAck.dwSendNo >> 8) & 0xFF);
		m_dataMsg.param[2] = (byte)( (m_VtDataAck.dwSendNo >> 16) & 0xFF);
		m_dataMsg.param[3] = (byte)( (m_VtDataAck.dwSendNo >> 24) & 0xFF);
		System.arraycopy(tp, 0, m_dataMsg.param, 4, 12);
		long rc = SendMsg(m_dataMsg);
        return rc==1 ? true : false;
	}

	@Override
	public long is_ERROR()
	{
		return error_code;
	}

	/**
	 * Command 45: version as a 4-byte int, then the sub-version and reserved bytes. A local
	 * Message_Tag is used so a poll from the control thread does not overwrite the shared
	 * m_ctrlMsg that a request on another thread may be building.
	 */
	public long sendPollStatus(int version, int sub_version, boolean bAck)	{
		Message_Tag m_ctrlMsg = new Message_Tag();
		m_GetStatus.version = version;
		m_GetStatus.sub_version = (byte) sub_version;
		int offset = Sizeof.sizeof(m_GetStatus.version);
		System.arraycopy(Converter.Int2ByteLH(m_GetStatus.version), 0, m_ctrlMsg.param, 0, offset);
		m_ctrlMsg.param[offset] = m_GetStatus.sub_version;
		offset += Sizeof.sizeof(m_GetStatus.sub_version);
		m_ctrlMsg.param[offset] = m_GetStatus.reserved;
		m_ctrlMsg.bAck = bAck;
		m_ctrlMsg.cmd = 45;
		m_ctrlMsg.param_len = Sizeof.sizeof(m_GetStatus);
		return SendMsg(m_ctrlMsg);
	}

    public boolean getIsPollStatus() {
        return is_event_checked;
    }

    @Override
    public int getPtz_Cam() {
        // 0 until the first status reply has been parsed.
        return is_event_checked?event_status.ptzCam :0;
    }

    /* 取得遠端裝置時間資訊 */
    public long getDeviceTimeInfo()
    {
        long xx = -1;

        m_ctrlMsg.clear();
        m_ctrlMsg.cmd = 38;
        m_ctrlMsg.bAck = true;
        m_ctrlMsg.param_len = 0;
        bAck_GetDevTimeInfo = false;
        if(SendMsg(m_ctrlMsg)==1)
        {
            if(WaitFlag(12, 1))
            {
                if(bGet_Ok==true)
                {
                    Log.i("GraphCtrl", "OpenPlayback No Error");
                    xx = devTimeInfoTag.alarm_start_time;
                }
            }
        }

        return xx;
    }

	@Override
	public long OpenPlayback(_VtOpenPlaybackTag oppbTag)
	{
		long xx = -1;
		Log.i("GraphCtrl", "======== OpenPlayback ========");
		if( oppbTag == null )
			return -1;

		m_ctrlMsg.clear();
		m_ctrlMsg.cmd = 54;
		m_ctrlMsg.bAck = true;
		m_ctrlMsg.param_len = 0;


		if( ((oppbTag.lld.event_type&0x10)>0) && ((oppbTag.lld.event_type&0x80)==0)){
			VtOpenPlayback1Tag opbp1 = new VtOpenPlayback1Tag();
			int offset;
			offset  = 0;
			System.arraycopy(Converter.Int2ByteLH(oppbTag.lld.time), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.lld.time));
			offset += Sizeof.sizeof(oppbTag.lld.time);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.lld.node_id), 0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.lld.node_id));
			offset += Sizeof.sizeof(oppbTag.lld.node_id);
			System.arraycopy(Converter.Short2ByteLH(oppbTag.lld.ch),	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.lld.ch));
			offset += Sizeof.sizeof(oppbTag.lld.ch);
			m_ctrlMsg.param[offset] = (byte)(oppbTag.lld.event_type&(~0x10));
			offset += Sizeof.sizeof(oppbTag.lld.event_type);
			m_ctrlMsg.param[offset] = oppbTag.lld.source_id;
			offset += Sizeof.sizeof(oppbTag.lld.source_id);
			m_ctrlMsg.param[offset] = oppbTag.lld.hdd_id;
			offset += Sizeof.sizeof(oppbTag.lld.hdd_id);
			m_ctrlMsg.param[offset] = oppbTag.lld.prealarm_time;
			offset += Sizeof.sizeof(oppbTag.lld.prealarm_time);
			m_ctrlMsg.param[offset] = (byte)(oppbTag.lld.with_log?1:0);
			offset += Sizeof.sizeof(oppbTag.lld.with_log);
			m_ctrlMsg.param[offset] = oppbTag.lld.reserved;
			offset += Sizeof.sizeof(oppbTag.lld.reserved);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_sec), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.tm_play.tm_sec));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_sec);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_min), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.tm_play.tm_min));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_min);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_hour), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.tm_play.tm_hour));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_hour);

			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_mday), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.tm_play.tm_mday));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_mday);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_mon),	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_mon));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_mon);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_year), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_year));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_year);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_wday), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_wday));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_wday);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_yday), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_yday));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_yday);

			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_isdst), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_isdst));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_isdst);
			opbp1.pb_period = oppbTag.lld.time;
            System.arraycopy(Converter.Int2ByteLH(opbp1.pb_period), 0, m_ctrlMsg.param, offset,	Sizeof.sizeof(opbp1.pb_period));
            offset += Sizeof.sizeof(opbp1.pb_period);

            /* zero-fill the trailing 32 bytes */
            for(int i=0;i<32;i++){
                m_ctrlMsg.param[offset] = 0;
                offset += 1;
            }

			m_ctrlMsg.param_len = Sizeof.sizeof(m_Log_List_Data)+Sizeof.sizeof(my_tm_ClassSize)+36;
		}
		else {
			m_ctrlMsg.param_len = Sizeof.sizeof(m_Log_List_Data)+Sizeof.sizeof(my_tm_ClassSize);
			int offset;
			offset  = 0;
			System.arraycopy(Converter.Int2ByteLH(oppbTag.lld.time), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.lld.time));
			offset += Sizeof.sizeof(oppbTag.lld.time);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.lld.node_id), 0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.lld.node_id));
			offset += Sizeof.sizeof(oppbTag.lld.node_id);
			System.arraycopy(Converter.Short2ByteLH(oppbTag.lld.ch),	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.lld.ch));
			offset += Sizeof.sizeof(oppbTag.lld.ch);
			m_ctrlMsg.param[offset] = oppbTag.lld.event_type;
			offset += Sizeof.sizeof(oppbTag.lld.event_type);
			m_ctrlMsg.param[offset] = oppbTag.lld.source_id;
			offset += Sizeof.sizeof(oppbTag.lld.source_id);
			m_ctrlMsg.param[offset] = oppbTag.lld.hdd_id;
			offset += Sizeof.sizeof(oppbTag.lld.hdd_id);
			m_ctrlMsg.param[offset] = oppbTag.lld.prealarm_time;
			offset += Sizeof.sizeof(oppbTag.lld.prealarm_time);
			m_ctrlMsg.param[offset] = (byte)(oppbTag.lld.with_log?1:0);
			offset += Sizeof.sizeof(oppbTag.lld.with_log);
			m_ctrlMsg.param[offset] = oppbTag.lld.reserved;
			offset += Sizeof.sizeof(oppbTag.lld.reserved);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_sec), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.tm_play.tm_sec));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_sec);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_min), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.tm_play.tm_min));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_min);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_hour), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.tm_play.tm_hour));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_hour);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_mday), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.tm_play.tm_mday));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_mday);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_mon),	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_mon));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_mon);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_year), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_year));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_year);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_wday), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_wday));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_wday);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_yday), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_yday));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_yday);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_isdst), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_isdst));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_isdst);
		}

		bAck_OpenPlayback = false;
        long rc = SendMsg(m_ctrlMsg);
        // Playback mode starts even if the request fails, so live frames are ignored from now on
        // until ClosePlayback.
        m_is_playback = true;
        if(rc==1){
            if(WaitFlag(3, 10))
            {
                if(bSet_Ok==true)
                {
                    Log.i("GraphCtrl", "OpenPlayback No Error");
                    xx = 1;
                }
            }
        }
		return xx;
	}

	@Override
	public long OpenPlaybackTs(_VtOpenPlaybackTsTag oppbTsTag)
	{
		long xx = -1;
		Log.i("GraphCtrl", "======== OpenPlaybackTs ========");
		if( oppbTsTag == null )
			return -1;

		m_ctrlMsg.clear();
		m_ctrlMsg.cmd = 54;
		m_ctrlMsg.bAck = true;
		m_ctrlMsg.param_len = 0;


		m_ctrlMsg.param_len = Sizeof.sizeof(m_Log_List_Data)+Sizeof.sizeof(my_tm_ClassSize);
		int offset;
		offset  = 0;
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.lld.time), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTsTag.lld.time));
		offset += Sizeof.sizeof(oppbTsTag.lld.time);
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.lld.chs32_hi), 0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTsTag.lld.chs32_hi));
		offset += Sizeof.sizeof(oppbTsTag.lld.chs32_hi);
		System.arraycopy(Converter.Short2ByteLH(oppbTsTag.lld.ch),	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTsTag.lld.ch));
		offset += Sizeof.sizeof(oppbTsTag.lld.ch);
		m_ctrlMsg.param[offset] = oppbTsTag.lld.event_type;
		offset += Sizeof.sizeof(oppbTsTag.lld.event_type);
		m_ctrlMsg.param[offset] = oppbTsTag.lld.source_id;
		offset += Sizeof.sizeof(oppbTsTag.lld.source_id);
		m_ctrlMsg.param[offset] = oppbTsTag.lld.hdd_id;
		offset += Sizeof.sizeof(oppbTsTag.lld.hdd_id);
		m_ctrlMsg.param[offset] = oppbTsTag.lld.checksum;
		offset += Sizeof.sizeof(oppbTsTag.lld.checksum);
		System.arraycopy(Converter.Short2ByteLH(oppbTsTag.lld.chs_hi), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTsTag.lld.chs_hi));
		offset += Sizeof.sizeof(oppbTsTag.lld.chs_hi);

		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.tm_play.tm_sec), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTsTag.tm_play.tm_sec));
		offset += Sizeof.sizeof(oppbTsTag.tm_play.tm_sec);
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.tm_play.tm_min), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTsTag.tm_play.tm_min));
		offset += Sizeof.sizeof(oppbTsTag.tm_play.tm_min);
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.tm_play.tm_hour), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTsTag.tm_play.tm_hour));
		offset += Sizeof.sizeof(oppbTsTag.tm_play.tm_hour);
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.tm_play.tm_mday), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTsTag.tm_play.tm_mday));
		offset += Sizeof.sizeof(oppbTsTag.tm_play.tm_mday);
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.tm_play.tm_mon),	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTsTag.tm_play.tm_mon));
		offset += Sizeof.sizeof(oppbTsTag.tm_play.tm_mon);
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.tm_play.tm_year), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTsTag.tm_play.tm_year));
		offset += Sizeof.sizeof(oppbTsTag.tm_play.tm_year);
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.tm_play.tm_wday), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTsTag.tm_play.tm_wday));
		offset += Sizeof.sizeof(oppbTsTag.tm_play.tm_wday);
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.tm_play.tm_yday), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTsTag.tm_play.tm_yday));
		offset += Sizeof.sizeof(oppbTsTag.tm_play.tm_yday);
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.tm_play.tm_isdst), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTsTag.tm_play.tm_isdst));
		offset += Sizeof.sizeof(oppbTsTag.tm_play.tm_isdst);

		bAck_OpenPlayback = false;
        long rc = SendMsg(m_ctrlMsg);
        m_is_playback = true;
        if(rc==1){
            if(WaitFlag(3, 10))
            {
                if(bSet_Ok==true)
                {
                    Log.i("GraphCtrl", "OpenPlaybackTs No Error");
                    xx = 1;
                }
            }
        }
		return xx;
	}

	@Override
	public long ClosePlayback()
	{
		long xx = -1;
		Log.i("GraphCtrl", "======== ClosePlayback ========");
		if( is_connecting == false )
			return -1;

		m_ctrlMsg.clear();
		m_ctrlMsg.cmd = 55;
		m_ctrlMsg.bAck = true;
		m_ctrlMsg.param_len = 0;
        bAck_ClosePlayback = false;
		m_is_playback = false;
		m_is_status_after_sendpbcmd = false;
        if(SendMsg(m_ctrlMsg)==1){
            if(WaitFlag(0, 10))
            {
                if(bSet_Ok==true)
                {
                    xx = 1;
                }
            }
        }

		return xx;
	}


    /**
     * Playback request for backup: the timestamp layout plus the given command, pb_flag 1 and
     * zeroed filter and reserved fields, 36 bytes more than the basic request.
     */
    public long openBackup(String videoDev, _VtOpenPlaybackTsTag playback, int cmd) {
        long ret = -1L;
        int send_len = 0;

        Log.i("GraphCtrl", "======== OpenPlaybackTs ========");
        VtOpenPlayback1Tag openPb1 = new VtOpenPlayback1Tag();
        if (playback == null )
            return -1L;

        m_ctrlMsg.clear();
        m_ctrlMsg.cmd = 54;
        m_ctrlMsg.bAck = true;
        m_ctrlMsg.param_len = 0;

        m_ctrlMsg.param_len = Sizeof.sizeof(m_Log_List_Data) + Sizeof.sizeof(my_tm_ClassSize) + 36;

        send_len = 0;
        //OpenPlaybackTsTag
        System.arraycopy(Converter.Int2ByteLH(playback.lld.time), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(playback.lld.time));
        send_len += Sizeof.sizeof(playback.lld.time);

        System.arraycopy(Converter.Int2ByteLH(playback.lld.chs32_hi), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(playback.lld.chs32_hi));
        send_len += Sizeof.sizeof(playback.lld.chs32_hi);

        System.arraycopy(Converter.Short2ByteLH(playback.lld.ch), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(playback.lld.ch));
        send_len += Sizeof.sizeof(playback.lld.ch);

        m_ctrlMsg.param[send_len] = playback.lld.event_type;
        send_len += Sizeof.sizeof(playback.lld.event_type);

        m_ctrlMsg.param[send_len] = playback.lld.source_id;
        send_len += Sizeof.sizeof(playback.lld.source_id);

        m_ctrlMsg.param[send_len] = playback.lld.hdd_id;
        send_len += Sizeof.sizeof(playback.lld.hdd_id);

        m_ctrlMsg.param[send_len] = playback.lld.checksum;
        send_len += Sizeof.sizeof(playback.lld.checksum);

        System.arraycopy(Converter.Short2ByteLH(playback.lld.chs_hi), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(playback.lld.chs_hi));
        send_len += Sizeof.sizeof(playback.lld.chs_hi);

        //tm_play
        System.arraycopy(Converter.Int2ByteLH(playback.tm_play.tm_sec), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(playback.tm_play.tm_sec));
        send_len += Sizeof.sizeof(playback.tm_play.tm_sec);

        System.arraycopy(Converter.Int2ByteLH(playback.tm_play.tm_min), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(playback.tm_play.tm_min));
        send_len += Sizeof.sizeof(playback.tm_play.tm_min);

        System.arraycopy(Converter.Int2ByteLH(playback.tm_play.tm_hour), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(playback.tm_play.tm_hour));
        send_len += Sizeof.sizeof(playback.tm_play.tm_hour);

        System.arraycopy(Converter.Int2ByteLH(playback.tm_play.tm_mday), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(playback.tm_play.tm_mday));
        send_len += Sizeof.sizeof(playback.tm_play.tm_mday);

        System.arraycopy(Converter.Int2ByteLH(playback.tm_play.tm_mon), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(playback.tm_play.tm_mon));
        send_len += Sizeof.sizeof(playback.tm_play.tm_mon);

        System.arraycopy(Converter.Int2ByteLH(playback.tm_play.tm_year), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(playback.tm_play.tm_year));
        send_len += Sizeof.sizeof(playback.tm_play.tm_year);

        System.arraycopy(Converter.Int2ByteLH(playback.tm_play.tm_wday), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(playback.tm_play.tm_wday));
        send_len += Sizeof.sizeof(playback.tm_play.tm_wday);

        System.arraycopy(Converter.Int2ByteLH(playback.tm_play.tm_yday), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(playback.tm_play.tm_yday));
        send_len += Sizeof.sizeof(playback.tm_play.tm_yday);

        System.arraycopy(Converter.Int2ByteLH(playback.tm_play.tm_isdst), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(playback.tm_play.tm_isdst));
        send_len += Sizeof.sizeof(playback.tm_play.tm_isdst);

        //OpenPlaybackTsTag
        System.arraycopy(Converter.Int2ByteLH(cmd), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(cmd));
        send_len += Sizeof.sizeof(cmd);

        //OpenPlayback1Tag
        openPb1.pb_flag = 1;
        System.arraycopy(Converter.Int2ByteLH(openPb1.pb_flag), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(openPb1.pb_flag));
        send_len += Sizeof.sizeof(openPb1.pb_flag);


        int reserve_len = 0;
        reserve_len = Sizeof.sizeof(openPb1.dataFilter) + Sizeof.sizeof(openPb1.dataFilter32_hi) +
                Sizeof.sizeof(openPb1.reserved);
        for (int i = 0; i < reserve_len; i++) {
            m_ctrlMsg.param[send_len++] = 0;
        }

        bAck_OpenPlayback = false;
        ret = SendMsg(m_ctrlMsg);

        m_is_playback = true;

        if (ret == 1 && WaitFlag(3, 10) == true && bSet_Ok == true)
            ret = 1;
        else
            ret = -1L;

        if( ret == 1 )
        {
            Log.i("GraphCtrl", "OpenPlaybackTs No Error");
        }
        return ret;
    }

    /**
     * Command 57 with cmd, wUnit and wValue; nMedia and speed keep the values left by clear().
     * Returns 1 after an acknowledgement with status 0 within about ten seconds.
     */
    public long setBackupCMD(int cmd, short wUnit, short wValue) {
        long ret = -1L;
        m_VtSetPlaybackCmdEx.clear();
        m_VtSetPlaybackCmdEx.cmd = cmd & 0xffff;

        pb_enum_var= Message_H.PB_ENUM.PB_PLAY;

        m_VtSetPlaybackCmdEx.wUnit = wUnit;
        m_VtSetPlaybackCmdEx.wValue = wValue;
        m_ctrlMsg.clear();
        m_ctrlMsg.cmd = 57;
        m_ctrlMsg.bAck = true;
        m_ctrlMsg.param_len = Sizeof.sizeof(m_VtSetPlaybackCmdEx.cmd) + Sizeof.sizeof(m_VtSetPlaybackCmdEx.nMedia) + Sizeof.sizeof(m_VtSetPlaybackCmdEx.speed) + Sizeof.sizeof(m_VtSetPlaybackCmdEx.wUnit) + Sizeof.sizeof(m_VtSetPlaybackCmdEx.wValue) + 28;
        int send_len = 0;
        System.arraycopy(Converter.Int2ByteLH(m_VtSetPlaybackCmdEx.cmd), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(m_VtSetPlaybackCmdEx.cmd));
        send_len += Sizeof.sizeof(m_VtSetPlaybackCmdEx.cmd);
        System.arraycopy(Converter.Int2ByteLH(m_VtSetPlaybackCmdEx.nMedia), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(m_VtSetPlaybackCmdEx.nMedia));
        send_len += Sizeof.sizeof(m_VtSetPlaybackCmdEx.nMedia);
        System.arraycopy(Converter.Int2ByteLH(m_VtSetPlaybackCmdEx.speed), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(m_VtSetPlaybackCmdEx.speed));
        send_len += Sizeof.sizeof(m_VtSetPlaybackCmdEx.speed);
        System.arraycopy(Converter.Short2ByteLH(m_VtSetPlaybackCmdEx.wUnit), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(m_VtSetPlaybackCmdEx.wUnit));
        send_len += Sizeof.sizeof(m_VtSetPlaybackCmdEx.wUnit);
        System.arraycopy(Converter.Short2ByteLH(m_VtSetPlaybackCmdEx.wValue), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(m_VtSetPlaybackCmdEx.wValue));

        bAck_SetPlaybackCmd = false;
        ret = SendMsg(m_ctrlMsg);
        if (ret == 1 && WaitFlag(4, 10) == true && bSet_Ok == true) {
            ret = 1;
            Log.i("GraphCtrl", "SetBackupCmd No Error");
        } else
            ret = -1L;

        return ret;
    }

    @Override
    public long SetPlaybackCmd(int param1, short wUnit, short wValue) {//setPbCmd
        long ret = -1L;
        int send_len = 0;
        int reserve_len;

        Log.i("GraphCtrl", "======== SetPlaybackCmd cmd="+ param1 +" unit=" +wUnit+ " value=" +wValue);
        m_VtSetPlaybackCmdEx.clear();

        int speed = param1 >> 16 & 0xffff;
        int cmd = param1 & 0xffff;

        m_VtSetPlaybackCmdEx.cmd = cmd;
        pb_enum_var = Message_H.PB_ENUM.PB_PLAY;
        if (m_VtSetPlaybackCmdEx.cmd == pb_enum_var.get_value())
            m_VtSetPlaybackCmdEx.nMedia = 3;
        else
            m_VtSetPlaybackCmdEx.nMedia = 1;

        m_ctrlMsg.clear();
        m_ctrlMsg.cmd = 57;
        m_ctrlMsg.bAck = true;

        m_VtSetPlaybackCmdEx.speed = -1;
        if (speed >= 1 && speed <= 6) {
            m_VtSetPlaybackCmdEx.speed = speed-1;
        }

        m_ctrlMsg.param_len = Sizeof.sizeof(m_VtSetPlaybackCmdEx.cmd) + Sizeof.sizeof(m_VtSetPlaybackCmdEx.nMedia) + Sizeof.sizeof(m_VtSetPlaybackCmdEx.speed) + Sizeof.sizeof(m_VtSetPlaybackCmdEx.wUnit) + Sizeof.sizeof(m_VtSetPlaybackCmdEx.wValue) + 28;

        m_VtSetPlaybackCmdEx.wUnit = wUnit;
        m_VtSetPlaybackCmdEx.wValue = wValue;

        System.arraycopy(Converter.Int2ByteLH(m_VtSetPlaybackCmdEx.cmd), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(m_VtSetPlaybackCmdEx.cmd));
        send_len += Sizeof.sizeof(m_VtSetPlaybackCmdEx.cmd);
        System.arraycopy(Converter.Int2ByteLH(m_VtSetPlaybackCmdEx.nMedia), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(m_VtSetPlaybackCmdEx.nMedia));
        send_len += Sizeof.sizeof(m_VtSetPlaybackCmdEx.nMedia);
        System.arraycopy(Converter.Int2ByteLH(m_VtSetPlaybackCmdEx.speed), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(m_VtSetPlaybackCmdEx.speed));
        send_len += Sizeof.sizeof(m_VtSetPlaybackCmdEx.speed);
        // wUnit and wValue are written only when the device sets feature bit 0x20 and the command
        // is PB_GO_BACK; otherwise their bytes are skipped and keep what clear() left.
        if ((sys_info.dwAddFields & 0x20) > 0) {
            if (cmd == Message_H.PB_ENUM.PB_GO_BACK.get_value()) {
                System.arraycopy(Converter.Short2ByteLH(m_VtSetPlaybackCmdEx.wUnit), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(m_VtSetPlaybackCmdEx.wUnit));
                send_len += Sizeof.sizeof(m_VtSetPlaybackCmdEx.wUnit);

                System.arraycopy(Converter.Short2ByteLH(m_VtSetPlaybackCmdEx.wValue), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(m_VtSetPlaybackCmdEx.wValue));
                send_len += Sizeof.sizeof(m_VtSetPlaybackCmdEx.wValue);
            } else {
                send_len += Sizeof.sizeof(m_VtSetPlaybackCmdEx.wUnit);
                send_len += Sizeof.sizeof(m_VtSetPlaybackCmdEx.wValue);
            }
        } else {
            send_len += Sizeof.sizeof(m_VtSetPlaybackCmdEx.wUnit);
            send_len += Sizeof.sizeof(m_VtSetPlaybackCmdEx.wValue);
        }

        // 28 reserved bytes close the body, matching the + 28 in param_len.
        reserve_len = 28;
        for (int i = 0; i < reserve_len; i++) {
            m_ctrlMsg.param[send_len++] = 0;
        }

        bAck_SetPlaybackCmd = false;
        ret = SendMsg(m_ctrlMsg);
        if (ret == 1 && WaitFlag(4, 10) == true && bSet_Ok == true) {
            ret = 1;
            Log.i("GraphCtrl", "SetPlaybackCmd No Error");
        } else
            ret = -1L;

        return ret;
    }

    @Override
    public long GetLog(VtGetLog2Tag vtGetLog2, VtAckGetLogTag2 ack_log_ptr) {
        int i;
        int send_len = 0, size = 0;
        long ret_tmp = -1L;
        boolean ret_tmp_2 = false;

        System.out.println("============== GraphCtrl GetLog(2) ================");
        m_ctrlMsg.clear();

        if (!is_connecting || ack_log_ptr == null || vtGetLog2 == null) {
            System.out.println("============== GraphCtrl GetLog(2) C ================");
            return -1L;
        }

        m_ctrlMsg.cmd = 53;
        m_ctrlMsg.bAck = true;
        m_ctrlMsg.param_len = Sizeof.sizeof(VtGetLog2) + Sizeof.sizeof(VtGetLog2.reserved) - 4;

        System.out.printf("set bAck_GetLog = false\n");
        bAck_GetLog = false;

        m_ctrlMsg.param[send_len++] = (byte) (vtGetLog2.isEvent ? 1 : 0);
        m_ctrlMsg.param[send_len++] = (byte) (vtGetLog2.isReset ? 1 : 0);

        System.arraycopy(Converter.Int2ByteLH(vtGetLog2.actType), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(vtGetLog2.actType));
        send_len += Sizeof.sizeof(vtGetLog2.actType);

        System.arraycopy(Converter.Int2ByteLH(vtGetLog2.readNumber), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(vtGetLog2.readNumber));
        send_len += Sizeof.sizeof(vtGetLog2.readNumber);

        System.arraycopy(Converter.Int2ByteLH(vtGetLog2.srcId), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(vtGetLog2.srcId));
        send_len += Sizeof.sizeof(vtGetLog2.srcId);

        m_ctrlMsg.param[send_len++] = vtGetLog2.eventType;

        System.arraycopy(Converter.Int2ByteLH(vtGetLog2.alarm_srcId), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(vtGetLog2.alarm_srcId));
        send_len += Sizeof.sizeof(vtGetLog2.alarm_srcId);

        System.arraycopy(Converter.Int2ByteLH(vtGetLog2.srcId_hi), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(vtGetLog2.srcId_hi));
        send_len += Sizeof.sizeof(vtGetLog2.srcId_hi);

        System.arraycopy(Converter.Int2ByteLH(vtGetLog2.alarm_srcId_hi), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(vtGetLog2.alarm_srcId_hi));
        send_len += Sizeof.sizeof(vtGetLog2.alarm_srcId_hi);

        System.arraycopy(vtGetLog2.reserved, 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(vtGetLog2.reserved));
        send_len += Sizeof.sizeof(vtGetLog2.reserved);

        this.ack_log_ptr = ack_log_ptr;

        ret_tmp = SendMsg(m_ctrlMsg);
        if (ret_tmp == 1) {
            ret_tmp_2 = WaitFlag(1, 20);
            if (ret_tmp_2 && bGet_Ok) {
                ack_log_ptr.isEvent = this.ack_log_ptr.isEvent;
                ack_log_ptr.readNumber = this.ack_log_ptr.readNumber;

                size = Sizeof.sizeof(this.ack_log_ptr.isEvent ? (Object) m_Log_List_Data : (Object) m_Log);
                System.out.printf("size =  %d\n", size);
                for (i = 0; i < this.ack_log_ptr.readNumber; i++) {
                    ack_log_ptr.data.logListData[i].ch = this.ack_log_ptr.data.logListData[i].ch;
                    ack_log_ptr.data.logListData[i].event_type = this.ack_log_ptr.data.logListData[i].event_type;
                    ack_log_ptr.data.logListData[i].hdd_id = this.ack_log_ptr.data.logListData[i].hdd_id;
                    ack_log_ptr.data.logListData[i].node_id = this.ack_log_ptr.data.logListData[i].node_id;
                    ack_log_ptr.data.logListData[i].prealarm_time = this.ack_log_ptr.data.logListData[i].prealarm_time;
                    ack_log_ptr.data.logListData[i].reserved = this.ack_log_ptr.data.logListData[i].reserved;
                    ack_log_ptr.data.logListData[i].source_id = this.ack_log_ptr.data.logListData[i].source_id;
                    ack_log_ptr.data.logListData[i].time = this.ack_log_ptr.data.logListData[i].time;
                    ack_log_ptr.data.logListData[i].with_log = this.ack_log_ptr.data.logListData[i].with_log;
                }

                System.out.println("============== GraphCtrl GetLog(2) Finished! ================");
                return 1;
            }
        }
        System.out.println("GraphCtrl GetLog(2)   return Config_H.E_FAIL;");
        System.out.printf("ret_tmp: %d \t ret_tmp_2: %s \t bGet_Ok: %s\n", ret_tmp, ret_tmp_2 == true ? "true" : "false", bGet_Ok == false ? "false" : "true");
        System.out.println("============== GraphCtrl GetLog(2) B ================");
        return -1L;
    }

    @Override
    public long GetLog(String videoDev, VtGetLog2Tag vtGetLog2, VtAckGetLogTag2 ack_log_ptr) {
        int send_len = 0;
        long ret_tmp = -1L;

        System.out.println("============== GraphCtrl GetLog(3) ================");
        m_ctrlMsg.clear();

        if (!is_connecting)
            return -1L;

        if (ack_log_ptr == null || vtGetLog2 == null)
            return -1L;

        m_ctrlMsg.cmd = 53;
        m_ctrlMsg.bAck = true;
        m_ctrlMsg.param_len = Sizeof.sizeof(VtGetLog2) + Sizeof.sizeof(VtGetLog2.reserved) - 4;

        System.out.printf("set bAck_GetLog = false\n" );
        bAck_GetLog = false;

        m_ctrlMsg.param[send_len++] = (byte)(vtGetLog2.isEvent ? 1 : 0);
        m_ctrlMsg.param[send_len++] = (byte)(vtGetLog2.isReset ? 1 : 0);

        System.arraycopy(Converter.Int2ByteLH(vtGetLog2.actType), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(vtGetLog2.actType));
        send_len += Sizeof.sizeof(vtGetLog2.actType);

        System.arraycopy(Converter.Int2ByteLH(vtGetLog2.readNumber), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(vtGetLog2.readNumber));
        send_len += Sizeof.sizeof(vtGetLog2.readNumber);

        System.arraycopy(Converter.Int2ByteLH(vtGetLog2.srcId), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(vtGetLog2.srcId));
        send_len += Sizeof.sizeof(vtGetLog2.srcId);

        m_ctrlMsg.param[send_len++] = vtGetLog2.eventType;

        System.arraycopy(Converter.Int2ByteLH(vtGetLog2.alarm_srcId), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(vtGetLog2.alarm_srcId));
        send_len += Sizeof.sizeof(vtGetLog2.alarm_srcId);

        System.arraycopy(Converter.Int2ByteLH(vtGetLog2.srcId_hi), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(vtGetLog2.srcId_hi));
        send_len += Sizeof.sizeof(vtGetLog2.srcId_hi);

        System.arraycopy(Converter.Int2ByteLH(vtGetLog2.alarm_srcId_hi), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(vtGetLog2.alarm_srcId_hi));
        send_len += Sizeof.sizeof(vtGetLog2.alarm_srcId_hi);

        System.arraycopy(vtGetLog2.reserved, 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(vtGetLog2.reserved));
        send_len += Sizeof.sizeof(vtGetLog2.reserved);

        this.ack_log_ptr = ack_log_ptr;

        ret_tmp = SendMsg( m_ctrlMsg );
        if( ret_tmp==1 )
        {
            if(WaitFlag(1, 10) && bGet_Ok )
            {
                int size;

                ack_log_ptr.isEvent = this.ack_log_ptr.isEvent;
                ack_log_ptr.readNumber = this.ack_log_ptr.readNumber;
                size = Sizeof.sizeof(this.ack_log_ptr.isEvent ? (Object) m_Log_List_Data : (Object)m_Log);
                System.arraycopy(this.ack_log_ptr.data.logListData, 0, ack_log_ptr.data.logListData, 0, this.ack_log_ptr.readNumber);
                System.out.printf("ack_log_ptr.readNumber %d", this.ack_log_ptr.readNumber);

                return 1;
            }
        }
        return -1L;
    }

    /**
     * Returns a delay value from a Message_H table chosen by the channel's HD flag and size code,
     * with row nQuality and column nPreIPS-1 (column 0 when nPreIPS is 0 or less); nPreIPS 5 reads
     * column 4. Returns 0 before the cameras table is loaded, and uses entry [4][15] when the
     * lookup throws.
     */
    public int getCameraSaveToFileSecond(int index)
    {
        int res = 0;
        int table[][] = null;

        if( bCameras==true )
        {
            if( m_cameras.chs[index].bHD )
            {
                if( m_cameras.chs[index].nHDSize==1 )
                {
                    table = Message_H.FHD_delay_tab;
                }
                else
                {
                    table = Message_H.HD_delay_tab;
                }
            }
            else
            {
                if( m_cameras.chs[index].nSize==1 )
                {
                    table = Message_H.FD1_delay_tab;
                }
                else if( m_cameras.chs[index].nSize==2 )
                {
                    table = Message_H.HD1_delay_tab;
                }
                else if( m_cameras.chs[index].nSize==3 )
                {
                    table = Message_H.CIF_delay_tab;
                }
                else if( m_cameras.chs[index].nSize==9 )
                {
                    table = Message_H.FD1_960H_delay_tab;
                }
                else if( m_cameras.chs[index].nSize==10 )
                {
                    table = Message_H.HD1_960H_delay_tab;
                }
                else if( m_cameras.chs[index].nSize==11 )
                {
                    table = Message_H.CIF_960H_delay_tab;
                }
                else
                {
                    table = Message_H.FD1_delay_tab;
                }
            }

            if( table!=null )
            {
                try {
                    if( m_cameras.chs[index].nPreIPS-1<0 )
                    {
                        res = table[ m_cameras.chs[index].nQuality][ m_cameras.chs[index].nPreIPS];
                    }
                    else
                    {
                        res = table[ m_cameras.chs[index].nQuality][m_cameras.chs[index].nPreIPS-1];
                    }
                    Log.i("DeviceView", "saveToFileSecond=" + res);
                } catch (Exception e)
                {
                    Log.i("DeviceView", "exception=" + e.getMessage());
                    res = table[4][15];
                }
            }
        }
        return res;
    }

	public void getCameras() {
		if(m_dev_type == 1)
			return;
		//get
		int number_of_cams = 0;
		if(sys_info!=null)
		{
			// With dwAddFields bit 10 set, IP cameras are added to the count.
			number_of_cams = ((sys_info.dwAddFields & 1<<10)==1<<10)? sys_info.byNumOfCameras + sys_info.byNumOfIPCams : sys_info.byNumOfCameras;
		}
		if (!bCameras && ShareMemAccess(13, m_cameras, m_cameras.Cameras_Size) == 1) {
			// The base table always loads. Channels 16-31 and 32-63 come from m_cameras16 and
			// m_cameras32 when the device has that many cameras and serves those tables. Array
			// elements are copied as references, not cloned.
			if(number_of_cams > 16 && ShareMemAccess(86, m_cameras16, m_cameras16.Cameras_Size) == 1)
				System.arraycopy(m_cameras16.chs, 0, m_cameras.chs, 16, 16);
			if(number_of_cams > 32 && ShareMemAccess(105, m_cameras32, m_cameras32.Cameras_Size) == 1)
				System.arraycopy(m_cameras32.chs, 0, m_cameras.chs, 32, 32);
			bCameras = true;
		}

	}

	public void getAlarmInputActs() {
		// Reads the alarm action table (share memory 2) once; later calls do nothing while
		// bAlarmActs is true.
		if(!bAlarmActs && ( ShareMemAccess(2 ,m_alarmActs,m_alarmActs.AlarmActs_Size) == 1) )
		{
			bAlarmActs = true;
		}
	}

	public void getNetWorkEx( )
	{
		if (m_dev_type == 1)
			return;
		if (!bNetworkEx &&  ( ShareMemAccess(66,m_networkEx,m_networkEx.NetworkEx_Size) == 1))
			bNetworkEx = true;
	}

	@Override
	public void getSystem( )
	{
		if(m_dev_type == 1)
			return;
		// The request is sent on every call, and the result is parsed into m_sysData whenever it
		// succeeds; the flag only records that a read has worked.
		long msg_ret = ShareMemAccess(10, m_sysData,m_sysData.SysData_Tag_Size,false);
		if (!bSysData && (msg_ret == 1)) {
			bSysData = true;
		}
	}

	@Override
	public void getAuth( )
	{
		if(m_dev_type == 1)
			return;
		// 559 bytes = 18 users of 15 name + 15 password + 1 level bytes, plus one default-login
		// byte.
		long msg_ret = ShareMemAccess( 5, m_authData,559,false);
		if( !bAuth && ( msg_ret == 1) )
			{
				bAuth = true;
			}
	}

	@Override
	public long ShareMemAccess(int share_mem_id, Auth_Tag auth_data, int length ,boolean set)
	{
		Log.i("ShareMemAccess","=== get Auth_Tag ===");
        long msg_ret = -1;
        short cmd;
        Message_Tag tag = new Message_Tag();
        if(share_mem_id < 19)
        {
	        cmd = (short) (set ? 4 : 5);
            if(is_connecting && length <= 16384)
            {
                tag.cmd = cmd;
                tag.bAck = true;

                if(set) // set
                {
                    VtShareMemSetTag data = new VtShareMemSetTag();
                    data.auth_data = auth_data;
                    data.share_mem_id = share_mem_id;
                    tag.param_len = length + Sizeof.sizeof(data.share_mem_id);
                    System.arraycopy(Converter.Int2ByteLH(data.share_mem_id),0,tag.param,0,Sizeof.sizeof(data.share_mem_id));
                    // Writes 18 records of name, password and level, then the default-login byte.
                    int index = Sizeof.sizeof(data.share_mem_id);
                    for(int i=0;i<18;i++)
                    {
                        System.arraycopy(data.auth_data.data[i].username,0,tag.param,index,15);
                        System.arraycopy(data.auth_data.data[i].password,0,tag.param,index+15,15);
                        tag.param[index + 15 + 15] = data.auth_data.data[i].level;
                        index += 15+15+1;
                    }
                    tag.param[index] = data.auth_data.defaultLogin;
                    bAck_ShareMemAccess = false;
                    if (SendMsg(tag) == 1 && WaitFlag(5, 10) && bGet_Ok)
                        msg_ret = 1;
                    else
                        msg_ret = -1;
                }
                else //get
                {
                    tag.param_len = Sizeof.sizeof(share_mem_id);
                    tag.param = Converter.Int2ByteLH(share_mem_id);
                    bAck_ShareMemAccess = false;
                    if (SendMsg(tag) == 1 && WaitFlag(5, 10) && bGet_Ok)
                    {
	                    int index = 0;

                        for (int i = 0; i < 18; i++)
                        {
	                        System.arraycopy(share_mem_data, index, auth_data.data[i].username, 0, 15);
	                        System.arraycopy(share_mem_data, index + 15, auth_data.data[i].password, 0, 15);
                            auth_data.data[i].level = (byte) share_mem_data[index + 15 + 15];
	                        index += 15 + 15 + 1;
                        }
	                    auth_data.defaultLogin = (byte) share_mem_data[index];
	                    msg_ret = 1;


                    }
                    else
                        msg_ret = -1;
                }
            }
            else
                msg_ret = -1;
        }
        return msg_ret;
    }

	@Override
	public long ShareMemAccess( int share_mem_id, SysData_Tag sys_dat, int length, boolean set )
	{
		Log.i("ShareMemAccess","=== get SysData_Tag ===");
		long msg_ret = -1;
		short cmd;
		int i = 0;
		Message_Tag tag = new Message_Tag();
		if( share_mem_id < 19 )
		{
			cmd = (short) ( set ? 4 : 5 );
			if( is_connecting && length <= 16384 )
			{
				tag.cmd = cmd;
				tag.bAck = true;

				if( set ) // set
				{
					VtShareMemSetTag data = new VtShareMemSetTag();
					data.sysdata_data = sys_dat;
					data.share_mem_id = share_mem_id;
					tag.param_len = length + Sizeof.sizeof( data.share_mem_id );
					System.arraycopy( Converter.Int2ByteLH( data.share_mem_id ), 0, tag.param, 0, Sizeof.sizeof(data.share_mem_id) );
					i = Sizeof.sizeof( data.share_mem_id );
					tag.param[ i ] = ( byte ) (data.sysdata_data.tsync.isEnable ? 1:0); i++;
					for( int index = 0; index < 65; index++ )
					{
						tag.param[ i ] = data.sysdata_data.tsync.TSP[ index ];
						i++;
					}
					tag.param[ i ] = data.sysdata_data.tzone.index; // zone
					i++;
					System.arraycopy( Converter.Short2ByteLH( data.sysdata_data.tzone.offset_hour ), 0, tag.param, i, Sizeof.sizeof( data.sysdata_data.tzone.offset_hour ) );
					i += Sizeof.sizeof( data.sysdata_data.tzone.offset_hour );
					System.arraycopy( Converter.Short2ByteLH( data.sysdata_data.tzone.offset_min ), 0, tag.param, i, Sizeof.sizeof( data.sysdata_data.tzone.offset_min ) );
					i += Sizeof.sizeof( data.sysdata_data.tzone.offset_min );
					tag.param[ i ] = ( byte ) (data.sysdata_data.tzone.isDSTEnable ? 1:0);
					i++;
					System.arraycopy( data.sysdata_data.tzone.dst, 0, tag.param, i, Sizeof.sizeof( data.sysdata_data.tzone.dst ) );
					i += Sizeof.sizeof( data.sysdata_data.tzone.dst );
					tag.param[ i ] = data.sysdata_data.tzone.dateTimeFormat; // timezone end;
					i++;
					tag.param[ i ] = data.sysdata_data.language;
					i++;
					for( int index = 0; index < 4 * 5; index++ )
					{
						tag.param[ i ] = 0;
						i++;
					}
					bAck_ShareMemAccess = false;
					if( SendMsg( tag ) == 1 && WaitFlag( 5, 10 ) && bGet_Ok )
						msg_ret = 1;
					else
						msg_ret = -1;
				}
				else //get
				{
					tag.param_len = Sizeof.sizeof( share_mem_id );
					tag.param = Converter.Int2ByteLH( share_mem_id );
					bAck_ShareMemAccess = false;
					if( SendMsg( tag ) == 1 && WaitFlag( 5, 10 ) && bGet_Ok )
					{
						i = 0;
						sys_dat.tsync.isEnable = (share_mem_data[ i ] > 0) ? true : false; i++;
						for( int index = 0; index < 65; index++ )
						{
							sys_dat.tsync.TSP[ index ] = share_mem_data[ i ];
							i++;
						}
						sys_dat.tzone.index = share_mem_data[ i ]; // zone
						i++;
						// Offsets are rebuilt from two bytes each; the minute offset sits two
						// bytes after the hour.
						sys_dat.tzone.offset_hour = (short) (byte) ((share_mem_data[ i + 0 ]) | (share_mem_data[ i + 1 ] << 8));
						sys_dat.tzone.offset_min = (short) (byte) ((share_mem_data[ i + 2 ]) | (share_mem_data[ i + 3 ] << 8));
						sys_dat.tzone.isDSTEnable = (share_mem_data[ i + 4 ] > 0) ? true : false;
						sys_dat.tzone.dst.s_month = (byte) share_mem_data[ i + 5 ];
						sys_dat.tzone.dst.s_day = (byte) share_mem_data[ i + 6 ];
						sys_dat.tzone.dst.s_hour = (byte) share_mem_data[ i + 7 ];
						sys_dat.tzone.dst.e_month = (byte) share_mem_data[ i + 8 ];
						sys_dat.tzone.dst.e_day = (byte) share_mem_data[ i + 9 ];
						sys_dat.tzone.dst.e_hour = (byte) share_mem_data[ i + 10 ];
						sys_dat.tzone.dateTimeFormat = (byte) share_mem_data[ i + 11 ];// timezone end;
						sys_dat.language = (byte) share_mem_data[ i + 12 ];
						m_dvrCharset = getDVRCharSet(sys_dat.language);
						i += 13;
						for( int column = 0; column < 4; column++ )
							for( int last_line = 0; last_line < 5; last_line++ )
							{
								sys_dat.protectionKey[ column ][ last_line ] = share_mem_data[ i ];
								i++;
							}
						// When the read is acknowledged but reports failure, the language byte at
						// offset 79 of whatever share_mem_data holds still sets m_dvrCharset.
						msg_ret = 1;
					}
					else if (bAck_ShareMemAccess)
						// offset 79 holds the language byte
						m_dvrCharset = getDVRCharSet(share_mem_data[79]);
				}
			}
			else
				msg_ret = -1;
		}
		return msg_ret;
	}

	/**
	 * Reads 64 alarm action records of 10 bytes: duration, a flag byte, alarm output, focus
	 * channel, preset, pre-record and post-record. Ids above 19 send command 17 but the answer is
	 * not parsed and the result stays -1.
	 */
	public long ShareMemAccess( int share_mem_id, AlarmActs alarm_acts, int length )
	{
		Log.i("ShareMemAccess","=== get AlarmActs ===");
		long msg_ret = -1;
		short cmd;
		int i = 0;
		Message_Tag tag = new Message_Tag();
		if( share_mem_id < 19 )
		{
			if( is_connecting && length <= 16384 )
			{
				cmd = 5;
				tag.cmd = cmd;
				tag.bAck = true;

				tag.param_len = Sizeof.sizeof( share_mem_id );
				tag.param = Converter.Int2ByteLH( share_mem_id );
				bAck_ShareMemAccess = false;
				if( SendMsg( tag ) == 1 && WaitFlag( 5, 10 ) && bGet_Ok )
				{
					i = 0;
					for( int qty = 0; qty < 64; qty++ )
					{
						alarm_acts.data[ qty ].nDuration = (short) (share_mem_data[ i ] | (share_mem_data[ i + 1 ] << 8));
						i += 2;
						// Flag bits 0-5 are log, buzzer, mail, FTP, SMS and screen message; the
						// top two bits are stored unshifted in bResolved.
						alarm_acts.data[ qty ].bLog = (share_mem_data[ i ] & (1 << 0)) > 0;
						alarm_acts.data[ qty ].bBuzzer = (share_mem_data[ i ] & (1 << 1)) > 0;
						alarm_acts.data[ qty ].bMail = (share_mem_data[ i ] & (1 << 2)) > 0;
						alarm_acts.data[ qty ].bFtpOut = (share_mem_data[ i ] & (1 << 3)) > 0;
						alarm_acts.data[ qty ].bSMS = (share_mem_data[ i ] & (1 << 4)) > 0;
						alarm_acts.data[ qty ].bScrnMsg = (share_mem_data[ i ] & (1 << 5)) > 0;
						alarm_acts.data[ qty ].bResolved = (byte) (share_mem_data[ i ] & (0xc0));
						i++;
						alarm_acts.data[ qty ].nAlarmOut = (byte) share_mem_data[ i ]; i++;
						alarm_acts.data[ qty ].nFocusCh = (byte) (share_mem_data[ i ]); i++;
						alarm_acts.data[ qty ].nGoToPreset = (byte) (share_mem_data[ i ]); i++;
						alarm_acts.data[ qty ].nPreRecord = (short) (share_mem_data[ i ] | (share_mem_data[ i + 1 ] << 8)); i += 2;
						alarm_acts.data[ qty ].nPostRecord = (short) (share_mem_data[ i ] | (share_mem_data[ i + 1 ] << 8)); i += 2;
					}
					msg_ret = 1;
				}
				else
					msg_ret = -1;
			}
			else
				msg_ret = -1;
		}
		else if ( share_mem_id > 19 )
		{
			if( is_connecting && length <= 16384 )
			{
				cmd = 17;
				tag.cmd = cmd;
				tag.bAck = true;
				tag.param_len = Sizeof.sizeof( share_mem_id );
				tag.param = Converter.Int2ByteLH( share_mem_id );
				bAck_ShareMemAccess = false;
				if( SendMsg( tag ) == 1 )
					WaitFlag( 5, 10 );
			}
		}
		return msg_ret;
	}

	/**
	 * Reads the base cameras table: 4 header bytes then 64 camera records. The record layout
	 * matches what getAddCameras reads for channels 16-63.
	 */
	public long ShareMemAccess(int share_mem_id, Cameras cameras, int length)
	{
		long msg_ret = -1;
		short cmd;
		int i = 0;
		Message_Tag tag = new Message_Tag();
		if(share_mem_id < 19)
		{
			if(is_connecting && length <= 16384)
			{
				cmd = 5;
				tag.cmd = cmd;
				tag.bAck = true;
				tag.param_len = Sizeof.sizeof(share_mem_id);
				tag.param = Converter.Int2ByteLH(share_mem_id);
				bAck_ShareMemAccess = false;
				if(SendMsg(tag) == 1 && WaitFlag(5,10) && bGet_Ok)
				{
					i = 0;
					cameras.byBestRes = share_mem_data[i]; i++;
					cameras.bWatermark = share_mem_data[i] > 0 ? true : false; i++;
					cameras.byCompression = share_mem_data[i]; i++;
					cameras.reserved = share_mem_data[i]; i++;

					for(int cams = 0; cams < 64; cams++)
					{
						cameras.chs[cams].nId = share_mem_data[i]; i++;
						for (int strtitle_index = 0;strtitle_index < 9;strtitle_index++)
						{
							cameras.chs[cams].strTitle[strtitle_index] = (char)(share_mem_data[i]);i++;
						}
						cameras.chs[cams].nSize = share_mem_data[i]; i++;
						cameras.chs[cams].nGroupId = share_mem_data[i]; i++;
						cameras.chs[cams].nStandard = share_mem_data[i]; i++;
						cameras.chs[cams].nQuality = share_mem_data[i]; i++;
						cameras.chs[cams].nPreIPS = share_mem_data[i]; i++;
						cameras.chs[cams].nNormalIPS = share_mem_data[i]; i++;
						cameras.chs[cams].nAlarmIPS = share_mem_data[i]; i++;
						cameras.chs[cams].nAudioCh = share_mem_data[i]; i++;
						cameras.chs[cams].nPtzId = (short) (share_mem_data[i] | (share_mem_data[i+1] << 8)); i+=2;
						cameras.chs[cams].nCallDispEvent0 = share_mem_data[i]; i++;
						cameras.chs[cams].nCallDispDwell0 = share_mem_data[i]; i++;
						cameras.chs[cams].nCallDispEvent1 = share_mem_data[i]; i++;
						cameras.chs[cams].nCallDispDwell1 = share_mem_data[i]; i++;
						// Packed flag byte: bits 0-3 installed, covered, motion and video-loss
						// actions, bits 4-5 HD size, bit 6 960H, bit 7 HD.
						cameras.chs[cams].bInstalled = ((share_mem_data[i] & 1) > 0 ? true : false);
						cameras.chs[cams].bCovered = ((share_mem_data[i] & (1 << 1)) > 0 ? true : false);
						cameras.chs[cams].bMotionAct = ((share_mem_data[i] & (1 << 2)) > 0 ? true : false);
						cameras.chs[cams].bVLossAct = ((share_mem_data[i] & (1 << 3)) > 0 ? true : false);
						cameras.chs[cams].nHDSize = (byte)((share_mem_data[i] & 48) >> 4);
						cameras.chs[cams].b960H = ((share_mem_data[i] & 0x40) > 0 ? true : false);
						cameras.chs[cams].bHD = ((share_mem_data[i] & 0x80) > 0 ? true : false);
						i++;
						// Bits 0-2 are the camera type, bits 3-4 the mirror setting kept
						// unshifted, bit 5 interlaced, and bits 6-7 the second HD size kept
						// unshifted.
						cameras.chs[cams].nCamType = (byte)((share_mem_data[i] & 0x7)); //0x07
						cameras.chs[cams].nMirror = (byte)((share_mem_data[i] & 0x18)); //0x18
						cameras.chs[cams].bInterlaced = ((share_mem_data[i] & 0x20) > 0 ? true : false);
						cameras.chs[cams].nHDSize1 = share_mem_data[i] & 0xC0;
						i++;
						System.arraycopy(share_mem_data,i,cameras.chs[cams].reserved,0,cameras.chs[cams].reserved.length);i+= cameras.chs[cams].reserved.length;

					}
					msg_ret = 1;
				}
				else
					msg_ret = -1;
			}
			else
				msg_ret = -1;
		}
		return msg_ret;
	}

	public long ShareMemAccess(int share_mem_id, Cameras16 cameras, int length)
	{
		Log.i("ShareMemAccess","=== get Cameras16 ===");
		return getAddCameras(share_mem_id, cameras.chs, length);
	}

	public long ShareMemAccess(int share_mem_id, Cameras32 cameras, int length)
	{
		Log.i("ShareMemAccess","=== get Cameras32 ===");
		return getAddCameras(share_mem_id, cameras.chs, length);
	}

	/**
	 * Gets an additional cameras table (86 for channels 16-31, 105 for 32-63) with command 17. The
	 * reply holds the 12-byte count, id and length header, then one record per element of chs in
	 * the layout that ShareMemAccess(int, Cameras, int) reads.
	 */
	private long getAddCameras(int share_mem_id, Camera_Tag[] chs, int length)
	{
		long msg_ret = -1;
		Message_Tag tag = new Message_Tag();
		if(share_mem_id > 19 && is_connecting && length <= 4096)
		{
			VtGetAddShareMemsTag data = new VtGetAddShareMemsTag();
			data.counts = 1;
			tag.cmd = 17;
			tag.bAck = true;
			tag.param_len = Sizeof.sizeof(data.counts) + Sizeof.sizeof(share_mem_id);
			System.arraycopy(Converter.Int2ByteLH(data.counts),0,tag.param,0,Sizeof.sizeof(data.counts));
			System.arraycopy(Converter.Int2ByteLH(share_mem_id),0,tag.param,Sizeof.sizeof(data.counts),Sizeof.sizeof(share_mem_id));
			bAck_AddShareMemsAccess = false;
			if(SendMsg(tag) == 1 && WaitFlag(10,10) && bGet_Additional_Cfg_Ok)
			{
				// The 12-byte header gives count, id and length in that order, each as a 4-byte
				// value.
				int i = 12; // after the count, id and length header
				for(int cams = 0; cams < chs.length; cams++)
				{
					chs[cams].nId = add_share_mem_data[i]; i++;
					for (int strtitle_index = 0;strtitle_index < 9;strtitle_index++)
					{
						chs[cams].strTitle[strtitle_index] = (char)(add_share_mem_data[i]);i++;
					}
					chs[cams].nSize = add_share_mem_data[i]; i++;
					chs[cams].nGroupId = add_share_mem_data[i]; i++;
					chs[cams].nStandard = add_share_mem_data[i]; i++;
					chs[cams].nQuality = add_share_mem_data[i]; i++;
					chs[cams].nPreIPS = add_share_mem_data[i]; i++;
					chs[cams].nNormalIPS = add_share_mem_data[i]; i++;
					chs[cams].nAlarmIPS = add_share_mem_data[i]; i++;
					chs[cams].nAudioCh = add_share_mem_data[i]; i++;
					chs[cams].nPtzId = Converter.byteArray2Short(add_share_mem_data, i); i+=2;
					chs[cams].nCallDispEvent0 = add_share_mem_data[i]; i++;
					chs[cams].nCallDispDwell0 = add_share_mem_data[i]; i++;
					chs[cams].nCallDispEvent1 = add_share_mem_data[i]; i++;
					chs[cams].nCallDispDwell1 = add_share_mem_data[i]; i++;
					chs[cams].bInstalled = (add_share_mem_data[i] & 1) > 0;
					chs[cams].bCovered = (add_share_mem_data[i] & (1 << 1)) > 0;
					chs[cams].bMotionAct = (add_share_mem_data[i] & (1 << 2)) > 0;
					chs[cams].bVLossAct = (add_share_mem_data[i] & (1 << 3)) > 0;
					chs[cams].nHDSize = (byte)((add_share_mem_data[i] & 48) >> 4);
					chs[cams].b960H = (add_share_mem_data[i] & 0x40) > 0;
					chs[cams].bHD = (add_share_mem_data[i] & 0x80) > 0;
					i++;
					chs[cams].nCamType = (byte)(add_share_mem_data[i] & 0x7);
					chs[cams].nMirror = (byte)(add_share_mem_data[i] & 0x18);
					chs[cams].bInterlaced = (add_share_mem_data[i] & 0x20) > 0;
					chs[cams].nHDSize1 = add_share_mem_data[i] & 0xC0;
					i++;
					System.arraycopy(add_share_mem_data,i,chs[cams].reserved,0,chs[cams].reserved.length);i+= chs[cams].reserved.length;
				}
				msg_ret = 1;
			}
		}
		return msg_ret;
	}

	/**
	 * Reads the extended network table through command 17. Layout after the 12-byte header:
	 * 17-byte device name at 12, five 81-byte URLs from 29, FTP and SMTP ports at 434, four 6-byte
	 * filter entries from 438, then misc, push alarm, dynamic type and reserved bytes at 462-465.
	 */
	public long ShareMemAccess(int share_mem_id, NetworkEx_Tag networkEx_tag, int length) {
		Log.i("ShareMemAccess","=== get NetworkEx_Tag ===");
		long msg_ret = -1;
		short cmd;
		int i = 0;
		Message_Tag tag = new Message_Tag();
		if (share_mem_id > 19) {
            VtGetAddShareMemsTag data = new VtGetAddShareMemsTag();
            data.counts = 1;
            data.share_mem_id[0] = 17;

			if(is_connecting && length <= 4096)
			{
				cmd = 17;
				tag.cmd = cmd;
				tag.bAck = true;

				tag.param_len = Sizeof.sizeof(data.counts) + Sizeof.sizeof(share_mem_id);
				System.arraycopy(Converter.Int2ByteLH(data.counts),0,tag.param,0,Sizeof.sizeof(data.counts));
				System.arraycopy(Converter.Int2ByteLH(share_mem_id),0,tag.param,Sizeof.sizeof(data.counts),Sizeof.sizeof(share_mem_id));

				bAck_AddShareMemsAccess = false;
				if(SendMsg(tag) == 1 && WaitFlag(10,10 )&& bGet_Additional_Cfg_Ok)
				{
					VtAddShareMemsAccessTag data1 = new VtAddShareMemsAccessTag();
					data1.counts = add_share_mem_data[0] | (add_share_mem_data[1] << 8) | (add_share_mem_data[2] << 16) | (add_share_mem_data[3] << 24);

					data1.mem.share_mem_id = add_share_mem_data[4] | (add_share_mem_data[5] << 8) | (add_share_mem_data[6] << 16)| (add_share_mem_data[7] << 24);
					data1.mem.length = add_share_mem_data[8] | (add_share_mem_data[9] << 8) | (add_share_mem_data[10] << 16)| (add_share_mem_data[11] << 24);
					networkEx_tag.dvr_name = Converter.convertByteArrayToCharArray(add_share_mem_data,12,17);
                    i = 29;
					for( int column = 0; column < 5; column++ )
					{
						for( int last_line = 0; last_line < 81; last_line++ )
						{
							networkEx_tag.cms_url[column][last_line] = add_share_mem_data[i];
							i++;
						}
					}

					networkEx_tag.ftp_port = (short) ((add_share_mem_data[i+0]) | (add_share_mem_data[i+1]<<8));
					networkEx_tag.smtp_port = (short) ((add_share_mem_data[i+2]) | (add_share_mem_data[i+3]<<8));
					i+=4;
					for( int column = 0; column < 4; column++ )
					{
						for( int last_line = 0; last_line < 6; last_line++ )
						{
							networkEx_tag.filter_ip_bcd[ column ][ last_line ] = add_share_mem_data[ i ];
							i++;
						}
					}
					networkEx_tag.misc = (byte)add_share_mem_data[i]; i++;
					networkEx_tag.push_alarm = (byte)add_share_mem_data[i]; i++;
					networkEx_tag.dynamic_type = (byte)add_share_mem_data[i]; i++;
					networkEx_tag.reserved = (byte)add_share_mem_data[i];
					msg_ret = 1;
				}
				else
					msg_ret = -1;
			}
			else
				msg_ret = -1;
		}
		return msg_ret;
	}

	/**
	 * Alarm input table of 16 pins, 12 bytes each: installed, 9 title bytes, normal-open, and a
	 * byte with bit 0 for the action and bits 1-7 for the delay. Ids below 19 use commands 4 and
	 * 5, others the additional commands 16 and 17 with a 12-byte header.
	 */
	public long ShareMemAccess(int share_mem_id, AlarmIns16_Tag alarmIn_data, int length, boolean z) {
		long ret = -1;
		int cmd;
		if(share_mem_id < 19) {
			Message_Tag m = new Message_Tag();
			cmd = (z) ? 4 : 5;
			if(is_connecting && length <= 16*1024) {
				m.cmd = (short) cmd;
				m.bAck = true;
				int idx = 0;
				if(z) {					
					VtShareMemSetTag tag = new VtShareMemSetTag();
					tag.alarmIn_data = alarmIn_data;
					tag.share_mem_id = share_mem_id;
					m.param_len = Sizeof.sizeof(tag.share_mem_id)+length;
					System.arraycopy(Converter.Int2ByteLH(tag.share_mem_id), 0, m.param, 0, Sizeof.sizeof(tag.share_mem_id));
					idx += Sizeof.sizeof(tag.share_mem_id);
					for(int p=0;p<16;p++) {
						m.param[idx++]=(byte)(tag.alarmIn_data.pin[p].bInstalled?1:0);
						for(int y=0;y<9;y++) {
							m.param[idx++]=(byte)(tag.alarmIn_data.pin[p].strTitle[y]);		  
						}	
						m.param[idx++]=(byte)(tag.alarmIn_data.pin[p].bNormalOpen);
						// bit 0: alarm action, bits 1..7: delay
						m.param[idx++]=(byte)(((tag.alarmIn_data.pin[p].bDelay<<1)&0xfe)|
											  (tag.alarmIn_data.pin[p].bAIAct&0x01));	
						// Example: delay 5 with action 1 packs to (5 << 1) | 1 = 0x0B; a delay
						// over 127 loses its top bit.
						Log.d("AlarmIn","1."+"installed="+(tag.alarmIn_data.pin[p].bInstalled)+
						" nAIAct="+(m.param[idx-1]));
					}					
					bAck_ShareMemAccess = false;
					if(SendMsg(m) == 1 && WaitFlag(5, 10) == true && bSet_Ok) {
						ret = 1;
					}					
				}
				else {
					m.param_len = Sizeof.sizeof(share_mem_id);
					m.param = Converter.Int2ByteLH(share_mem_id);
					bAck_ShareMemAccess = false;
					ret = SendMsg(m);
					if(ret == 1 && WaitFlag(5, 10) == true && bGet_Ok) {
						
						for(int p=0;p<16;p++) {	
							alarmIn_data.pin[p].bInstalled =share_mem_data[idx++]>0; ;
							for(int y=0;y<9;y++) {
								alarmIn_data.pin[p].strTitle[y] = (char) share_mem_data[idx++]; 			  
							}
							alarmIn_data.pin[p].bNormalOpen = share_mem_data[idx++];
							alarmIn_data.pin[p].bAIAct = (byte) (share_mem_data[idx] & 0x01);
							alarmIn_data.pin[p].bDelay = (byte) (share_mem_data[idx++] >> 1);
					  
							Log.e("AlarmIn","1~16 "+p+"bInstalled="+
						                     alarmIn_data.pin[p].bInstalled+" bAIAct="+alarmIn_data.pin[p].bAIAct+" delay="+alarmIn_data.pin[p].bDelay);						
						}
						ret = 1;
					}
					else {
						Log.e("AlarmIn","d_id="+share_mem_id+" bGet_Ok="+bGet_Ok+" result="+ret);
						ret = -1;
					}					
				}
			}
		}
		else { // for addition share memories access ...
			// The additional path needs a body of 4 KB or less, and reads come from
			// add_share_mem_data.
			cmd = (z) ? 16 : 17;
				if(is_connecting && length <= 4*1024) {
				Message_Tag m = new Message_Tag();
				m.cmd = (short) cmd;
				m.bAck = true;
				if(z) {
					VtAddShareMemSetTag tag = new VtAddShareMemSetTag();
					tag.alarmIn_data = alarmIn_data;
					tag.counts = 1;
					tag.share_mem_id = share_mem_id;
					tag.length = length;			
					m.param_len = Sizeof.sizeof(tag.counts) + length + Sizeof.sizeof(tag.share_mem_id) + Sizeof.sizeof(tag.length);
					int offset = 0;
					System.arraycopy(Converter.Int2ByteLH(tag.counts), 0, m.param, offset, Sizeof.sizeof(tag.counts));
					offset += Sizeof.sizeof(tag.counts);
					System.arraycopy(Converter.Int2ByteLH(tag.share_mem_id), 0, m.param, offset, Sizeof.sizeof(tag.share_mem_id));
					offset += Sizeof.sizeof(tag.share_mem_id);
					System.arraycopy(Converter.Int2ByteLH(tag.length), 0, m.param, offset, Sizeof.sizeof(tag.length));
					offset += Sizeof.sizeof(tag.length);	
					
					for(int p=0;p<16;p++) {		
						m.param[offset++] = (byte) ((tag.alarmIn_data.pin[p].bInstalled == true) ? 1 : 0);
						for(int y = 0; y < 9; y++) {
							m.param[offset++] = (byte) tag.alarmIn_data.pin[p].strTitle[y];
						}
						m.param[offset++] = (byte) tag.alarmIn_data.pin[p].bNormalOpen;	
						m.param[offset++] = (byte) (((tag.alarmIn_data.pin[p].bDelay<<1)&0xfe) |
													(tag.alarmIn_data.pin[p].bAIAct & 0x01));
					}			
					bAck_AddShareMemsAccess = false;
					if(SendMsg(m) == 1 && WaitFlag(10, 10) == true && bSet_Additional_Cfg_Ok) {
						ret = 1;
					}
				}
				else {
					VtGetAddShareMemsTag tag = new VtGetAddShareMemsTag();
					tag.counts = 1;
					tag.share_mem_id[0] = (int)cmd;
					m.param_len = Sizeof.sizeof(tag.counts) + Sizeof.sizeof(share_mem_id);
					int offset = 0;
					System.arraycopy(Converter.Int2ByteLH(tag.counts), 0, m.param, offset, Sizeof.sizeof(tag.counts));
					offset += Sizeof.sizeof(tag.counts);					
					System.arraycopy(Converter.Int2ByteLH(share_mem_id), 0, m.param, offset, Sizeof.sizeof(share_mem_id));
					offset += Sizeof.sizeof(share_mem_id);
					bAck_AddShareMemsAccess = false;
					ret = SendMsg(m);
					if(ret == 1 && WaitFlag(10, 10) == true && bGet_Additional_Cfg_Ok) {
							
						VtAddShareMemsAccessTag data = new VtAddShareMemsAccessTag();
						offset = 0;
						data.counts = (int)(add_share_mem_data[offset] | (add_share_mem_data[offset+1]<<8) | 
												(add_share_mem_data[offset+2]<<16) | (add_share_mem_data[offset+3]<<24));
						offset += 4;
						data.mem.share_mem_id = (int)(add_share_mem_data[offset] | (add_share_mem_data[offset+1]<<8) | 
														  (add_share_mem_data[offset+2]<<16) | (add_share_mem_data[offset+3]<<24));
						offset += 4;		
						data.mem.length = (int)(add_share_mem_data[offset] | (add_share_mem_data[offset+1]<<8) | 
													 (add_share_mem_data[offset+2]<<16) | (add_share_mem_data[offset+3]<<24));
						offset += 4;		
					      
						for(int p=0;p<16;p++) {	
							alarmIn_data.pin[p].bInstalled =add_share_mem_data[offset++]>0; 
							for(int y=0;y<9;y++) {
								alarmIn_data.pin[p].strTitle[y] = (char) add_share_mem_data[offset++]; 			  
							}
							alarmIn_data.pin[p].bNormalOpen = add_share_mem_data[offset++];
							alarmIn_data.pin[p].bAIAct = (byte) (add_share_mem_data[offset] & 0x01);
							alarmIn_data.pin[p].bDelay = (byte) (add_share_mem_data[offset++] >> 1);
					  
							if(share_mem_id==95) {		
							Log.e("AlarmIn","17~32 "+p+" bInstalled="+
						                     alarmIn_data.pin[p].bInstalled+" no="+alarmIn_data.pin[p].bNormalOpen+" delay="+alarmIn_data.pin[p].bDelay+" str="+String.valueOf(alarmIn_data.pin[p].strTitle));					
						   }	
						}
						
						ret = 1;
					}
					else {
						Log.e("AlarmIn","additionalShareMem d_id="+share_mem_id+" bGet_Ok="+bGet_Ok+" result="+ret);
						ret = -1;
					}		
				}
			}
		}		
		return ret;
	}

	/**
	 * Alarm table of 32 pins with the same 12-byte pin layout, always through the additional
	 * commands 16 and 17 whatever the id.
	 */
	public long ShareMemAccess(int share_mem_id, AlarmIns32_Tag alarmIn32_data, int length, boolean z) {
		long ret = -1;
		int cmd;
		Log.i("ShareMemAccess", "=== get AlarmIns32 ===");
		Message_Tag m = new Message_Tag();
		cmd = (z) ? 16 : 17;
			
		if(is_connecting && length <= 4*1024) {
			
			m.cmd = (short) cmd;
			m.bAck = true;
			if(z) {
				VtAddShareMemSetTag tag = new VtAddShareMemSetTag();
				tag.alarmIn32_data = alarmIn32_data;
				tag.counts = 1;
				tag.share_mem_id = share_mem_id;
				tag.length = length;			
				m.param_len = Sizeof.sizeof(tag.counts) + length + Sizeof.sizeof(tag.share_mem_id) + Sizeof.sizeof(tag.length);
				int offset = 0;
				System.arraycopy(Converter.Int2ByteLH(tag.counts), 0, m.param, offset, Sizeof.sizeof(tag.counts));
				offset += Sizeof.sizeof(tag.counts);
				System.arraycopy(Converter.Int2ByteLH(tag.share_mem_id), 0, m.param, offset, Sizeof.sizeof(tag.share_mem_id));
				offset += Sizeof.sizeof(tag.share_mem_id);
				System.arraycopy(Converter.Int2ByteLH(tag.length), 0, m.param, offset, Sizeof.sizeof(tag.length));
				offset += Sizeof.sizeof(tag.length);	
				
				for(int p=0;p<32;p++) {		
					m.param[offset++] = (byte) ((tag.alarmIn32_data.pin[p].bInstalled == true) ? 1 : 0);
					for(int y = 0; y < 9; y++) {
						m.param[offset++] = (byte) tag.alarmIn32_data.pin[p].strTitle[y];
					}
					m.param[offset++] = (byte) tag.alarmIn32_data.pin[p].bNormalOpen;	
					m.param[offset++] = (byte) (((tag.alarmIn32_data.pin[p].bDelay<<1)&0xfe) |
												(tag.alarmIn32_data.pin[p].bAIAct & 0x01));
				}			
				bAck_AddShareMemsAccess = false;
				if(SendMsg(m) == 1 && WaitFlag(10, 10) == true && bSet_Additional_Cfg_Ok) {
					ret = 1;
				}
			}
			else {
				VtGetAddShareMemsTag tag = new VtGetAddShareMemsTag();
				tag.counts = 1;
				tag.share_mem_id[0] = (int)cmd;
				m.param_len = Sizeof.sizeof(tag.counts) + Sizeof.sizeof(share_mem_id);
				int offset = 0;
				System.arraycopy(Converter.Int2ByteLH(tag.counts), 0, m.param, offset, Sizeof.sizeof(tag.counts));
				offset += Sizeof.sizeof(tag.counts);					
				System.arraycopy(Converter.Int2ByteLH(share_mem_id), 0, m.param, offset, Sizeof.sizeof(share_mem_id));
				offset += Sizeof.sizeof(share_mem_id);
				bAck_AddShareMemsAccess = false;
				ret = SendMsg(m);
				if(ret == 1 && WaitFlag(10, 10) == true && bGet_Additional_Cfg_Ok) {
						
					VtAddShareMemsAccessTag data = new VtAddShareMemsAccessTag();
					offset = 0;
					data.counts = (int)(add_share_mem_data[offset] | (add_share_mem_data[offset+1]<<8) | 
											(add_share_mem_data[offset+2]<<16) | (add_share_mem_data[offset+3]<<24));
					offset += 4;
					data.mem.share_mem_id = (int)(add_share_mem_data[offset] | (add_share_mem_data[offset+1]<<8) | 
													  (add_share_mem_data[offset+2]<<16) | (add_share_mem_data[offset+3]<<24));
					offset += 4;		
					data.mem.length = (int)(add_share_mem_data[offset] | (add_share_mem_data[offset+1]<<8) | 
												 (add_share_mem_data[offset+2]<<16) | (add_share_mem_data[offset+3]<<24));
					offset += 4;		
				      
					for(int p=0;p<32;p++) {	
						alarmIn32_data.pin[p].bInstalled =add_share_mem_data[offset++]>0; 
						for(int y=0;y<9;y++) {
							alarmIn32_data.pin[p].strTitle[y] = (char) add_share_mem_data[offset++]; 			  
						}
						alarmIn32_data.pin[p].bNormalOpen = add_share_mem_data[offset++];
						alarmIn32_data.pin[p].bAIAct = (byte) (add_share_mem_data[offset] & 0x01);
						alarmIn32_data.pin[p].bDelay = (byte) (add_share_mem_data[offset++] >> 1);
				  
						if(share_mem_id==112) {		
						Log.e("AlarmIn","33~64 "+p+" bInstalled="+
					                     alarmIn32_data.pin[p].bInstalled+" no="+alarmIn32_data.pin[p].bNormalOpen+" delay="+alarmIn32_data.pin[p].bDelay+" str="+String.valueOf(alarmIn32_data.pin[p].strTitle));					
					   }	
					}	
					ret = 1;
				}
				else {
					Log.e("AlarmIn","additionalShareMem d_id="+share_mem_id+" bGet_Ok="+bGet_Ok+" result=0x"+Long.toHexString(ret));
					ret = -1;
				}		
			}
		}		
		return ret;
	}

	/**
	 * Alarm source table of 64 entries, 8 bytes each: type, id, sub-id and 5 reserved bytes; ids
	 * of 19 or less return -1 without sending.
	 */
	public long ShareMemAccess(int share_mem_id, AlarmSrcs_Tag alarmSrcs_data, int length, boolean z) {
		long ret = -1;
		int cmd;
		Message_Tag m = new Message_Tag();
		if(share_mem_id > 19) {
			cmd = (z) ? 16 : 17;
				if(is_connecting && length <= 4*1024) {
				m.cmd = (short) cmd;
				m.bAck = true;
				if(z) {
					VtAddShareMemSetTag tag = new VtAddShareMemSetTag();
					tag.counts = 1;
					tag.alarmSrcs_data = alarmSrcs_data;
					tag.share_mem_id = share_mem_id;
					tag.length = length;			
					m.param_len = Sizeof.sizeof(tag.counts) + length + Sizeof.sizeof(tag.share_mem_id) + Sizeof.sizeof(tag.length);
					int offset = 0;
					System.arraycopy(Converter.Int2ByteLH(tag.counts), 0, m.param, offset, Sizeof.sizeof(tag.counts));
					offset += Sizeof.sizeof(tag.counts);
					System.arraycopy(Converter.Int2ByteLH(tag.share_mem_id), 0, m.param, offset, Sizeof.sizeof(tag.share_mem_id));
					offset += Sizeof.sizeof(tag.share_mem_id);
					System.arraycopy(Converter.Int2ByteLH(tag.length), 0, m.param, offset, Sizeof.sizeof(tag.length));
					offset += Sizeof.sizeof(tag.length);		
					for(int p=0;p<64;p++) {	
						m.param[offset++] = tag.alarmSrcs_data.info[p].type;
						m.param[offset++] = tag.alarmSrcs_data.info[p].id;
						m.param[offset++] = tag.alarmSrcs_data.info[p].sub_id;
						for(int y=0;y<5;y++) {
							m.param[offset++] = tag.alarmSrcs_data.info[p].reserved[y];	
						}
						if(p<32) Log.d("AlarmInSrcs",""+p+" type"+tag.alarmSrcs_data.info[p].type+" id="+
				                               tag.alarmSrcs_data.info[p].id+" sub_id="+tag.alarmSrcs_data.info[p].sub_id);
					}
					bAck_AddShareMemsAccess = false;
					if(SendMsg(m) == 1 && WaitFlag(10, 10) == true && bSet_Additional_Cfg_Ok) {
						ret = 1;
					}
				}
				else {
					VtGetAddShareMemsTag tag = new VtGetAddShareMemsTag();
					tag.counts = 1;
					tag.share_mem_id[0] = (int)cmd;
					m.param_len = Sizeof.sizeof(tag.counts) + Sizeof.sizeof(share_mem_id);
					int offset = 0;
					System.arraycopy(Converter.Int2ByteLH(tag.counts), 0, m.param, offset, Sizeof.sizeof(tag.counts));
					offset += Sizeof.sizeof(tag.counts);					
					System.arraycopy(Converter.Int2ByteLH(share_mem_id), 0, m.param, offset, Sizeof.sizeof(share_mem_id));
					offset += Sizeof.sizeof(share_mem_id);
					bAck_AddShareMemsAccess = false;
					ret = SendMsg(m);
					if(ret == 1 && WaitFlag(10, 10) == true && bGet_Additional_Cfg_Ok) {
							
						VtAddShareMemsAccessTag data = new VtAddShareMemsAccessTag();
						offset = 0;
						data.counts = (int)(add_share_mem_data[offset] | (add_share_mem_data[offset+1]<<8) | 
												(add_share_mem_data[offset+2]<<16) | (add_share_mem_data[offset+3]<<24));
						offset += 4;
						data.mem.share_mem_id = (int)(add_share_mem_data[offset] | (add_share_mem_data[offset+1]<<8) | 
														  (add_share_mem_data[offset+2]<<16) | (add_share_mem_data[offset+3]<<24));
						offset += 4;		
						data.mem.length = (int)(add_share_mem_data[offset] | (add_share_mem_data[offset+1]<<8) | 
													 (add_share_mem_data[offset+2]<<16) | (add_share_mem_data[offset+3]<<24));
						offset += 4;		
					      
						for(int p=0;p<64;p++) {	
							alarmSrcs_data.info[p].type= add_share_mem_data[offset++];  
							alarmSrcs_data.info[p].id= add_share_mem_data[offset++]; 
							alarmSrcs_data.info[p].sub_id= add_share_mem_data[offset++]; 
							for(int y=0;y<5;y++) {
								alarmSrcs_data.info[p].reserved[y]= add_share_mem_data[offset++]; 
							}
							if(p<32) Log.e("AlarmInSrcs","1~32 "+p+"type="+alarmSrcs_data.info[p].type+" id="+
					                               alarmSrcs_data.info[p].id+" sub_id="+alarmSrcs_data.info[p].sub_id);
						}
						ret = 1;
					}
					else {
						Log.e("AlarmInSrcs","additionalShareMem d_id="+share_mem_id+" bGet_Ok="+bGet_Ok+" result="+ret);
						ret = -1;
					}
				}			
			}		
		}
		return ret;
	}

	/**
	 * Asks the device to apply written settings: command 18 without waiting, then command 6, whose
	 * acknowledgement decides the result. Server devices (type 1) return -1.
	 */
	public long UpdateShareMem() {
		if(m_dev_type == 1) {
			return -1;
		}
		long ret = -1;
		Log.d("UpdateShareMem","UpdateShareMem In");
		m_ctrlMsg.clear();
		if(is_connecting) {
			m_ctrlMsg.cmd = 18;	// VTC_UPDATE_ADDITIONAL_SHARE_MEMS
			m_ctrlMsg.bAck=true;
			m_ctrlMsg.param_len = 0;	
			bAck_UpdateShareMem = false;
			if(SendMsg(m_ctrlMsg) == 1) {
				Log.d("UpdateShareMem","bAck_UpdateShareMem VTC_UPDATE_ADDITIONAL_SHARE_MEMS OK"); 
				m_ctrlMsg.clear();
				m_ctrlMsg.cmd = 6;	// VTC_UPDATE_SHARE_MEMS
				m_ctrlMsg.bAck=true;
				m_ctrlMsg.param_len = 0;	
				bAck_UpdateShareMem = false;
				if(SendMsg(m_ctrlMsg) == 1 && WaitFlag(11, 10) == true && bSet_Ok) {
					Log.d("UpdateShareMem","bAck_UpdateShareMem VTC_UPDATE_SHARE_MEMS OK");
					ret = 1;
				}
			}
		}
		return ret;
	}

	/**
	 * Command 13 without acknowledgement: key state byte, key code and channel as 2-byte values,
	 * then a 4-byte parameter.
	 */
	public long SendPtzKey(VtSendPtzKeyTag vtSendPtzKeyTag) {
        is_connecting = true;
		m_ctrlMsg.clear();
		System.out.println("SendPtzKey ...");
		if (is_connecting && vtSendPtzKeyTag != null) {
			m_ctrlMsg.cmd = 13;
			m_ctrlMsg.bAck = false;

			int k = 0;
			m_ctrlMsg.param[k] = vtSendPtzKeyTag.keyState;
			k += Sizeof.sizeof(vtSendPtzKeyTag.keyState);
			System.arraycopy(Converter.Short2ByteLH(vtSendPtzKeyTag.keyCode), 0, m_ctrlMsg.param, k, Sizeof.sizeof(vtSendPtzKeyTag.keyCode));
			k += Sizeof.sizeof(vtSendPtzKeyTag.keyCode);
			System.arraycopy(Converter.Short2ByteLH(vtSendPtzKeyTag.ch), 0, m_ctrlMsg.param, k, Sizeof.sizeof(vtSendPtzKeyTag.ch));
			k += Sizeof.sizeof(vtSendPtzKeyTag.ch);
			System.arraycopy(Converter.Int2ByteLH(vtSendPtzKeyTag.param), 0, m_ctrlMsg.param, k, Sizeof.sizeof(vtSendPtzKeyTag.param));
			k += Sizeof.sizeof(vtSendPtzKeyTag.param);

			for (int i = 0; i < k; i++)
				System.out.println(" " +m_ctrlMsg.param[i]);
			m_ctrlMsg.param_len = Sizeof.sizeof(vtSendPtzKeyTag);
        } else
			return -1L;

        if (SendMsg(m_ctrlMsg) == 1L) {
			System.out.printf("SendPtzKey msg.cmd : %d msg.bAck : %b msg.param_len : %d",
					m_ctrlMsg.cmd, m_ctrlMsg.bAck, m_ctrlMsg.param_len);
			return 1L;
		}
		return -1L;
	}

	public boolean GetAlarmExtensionIsSupport()
	{
		// Known only after a full status reply of sub-version 1 has been parsed.
		return (event_status.is_alarmEx_support > 0);
	}

	public long GetAlarmExtension(final Alarm_state alarm_info) {
		alarm_info.alarmEx_State = event_status.wAIEx;
		return 1L;
	}

	public long GetAlarmExEnables() {
		return sys_info.wAIExsEnable;
	}

	public long GetAlarmIn(final Alarm_state alarm_info) {
		// Packs inputs 0-15 from wAI and 16-31 from wAIHi into one int, then passes it with
		// dwAIHi2 (inputs 32-63) to Converter.IntLoHi2Long.
		int a = event_status.wAI & 0xffff;
		int b = event_status.wAIHi << 16;
		int c = a | b;
		alarm_info.alarmIn_State = Converter.IntLoHi2Long(event_status.dwAIHi2, c);
		Log.i("GraphCtrl", "GetAlarmIn alarmIn_State=0x"+ Long.toHexString(alarm_info.alarmIn_State));
		return 1L;
	}

	/**
	 * Command 44, waiting up to about ten seconds for reply 123; the state is 0 on any failure.
	 */
	public long GetAlarmOut(final Alarm_state alarm_info) {
		alarm_info.alarmOut_State = 0;
		m_ctrlMsg.clear();
		if (is_connecting) {
			m_ctrlMsg.cmd = 44;
			m_ctrlMsg.bAck = true;
			m_ctrlMsg.param_len = 0;
			bAck_GetAlarmOState = false;

			if (SendMsg(m_ctrlMsg) == 1L && WaitFlag(6, 10)) {
				if (bGet_Ok == true) {
					System.out.println("bAck_GetAlarmOState OK");
					alarm_info.alarmOut_State = alarm_o;
					return 1L;
				}
			}
		}
		return -1L;
	}

	public long TriggerAlarmOut(long change_mask) {
		m_ctrlMsg.clear();
        m_ctrlMsg.cmd = 43;
        m_ctrlMsg.bAck = false;
		// Convert byte order
        m_ctrlMsg.param_len = Sizeof.sizeof(change_mask);
        // The mask is sent as 8 bytes, low first, without an acknowledgement.
        System.arraycopy(Converter.Long2ByteLH(change_mask), 0, m_ctrlMsg.param, 0, m_ctrlMsg.param_len);
		System.out.println("VTC_TRIGGER_ALARM_O send");
		if (SendMsg(m_ctrlMsg) == 1L)
		{
			System.out.println("VTC_TRIGGER_ALARM_O send OK");
			return 1L;
		}
		else
			return -1L;
	}

	/**
	 * Bit i is set when input i is installed in whichever of the three tables has been read;
	 * unread tables contribute nothing.
	 */
	public long getAlarmInSwitchState(Alarm_switch_state alarm_info) {
		long mask;
		alarm_info.alarmIn_switch_State = 0;
		for (int i = 0; i < 64; i++) {
			if (bAlarmIns && i < 16) {
				mask = 0;
				if (m_alarmIns.pin[i].bInstalled == true) {
					mask = 1;
					mask <<= i;
				}
				alarm_info.alarmIn_switch_State |= mask;
			}

			if (bAlarmInsOv16 && i >= 16 && i < 32) {
				mask = 0;
				if (m_alarmInsOv16.pin[i - 16].bInstalled == true) {
					mask = 1;
					mask <<= i;
				}
				alarm_info.alarmIn_switch_State |= mask;
			}

			if (bAlarmInsOv32 && i >= 32) {
				mask = 0;
				if (m_alarmInsOv32.pin[i - 32].bInstalled == true) {
					mask = 1;
					mask <<= i;
				}
				alarm_info.alarmIn_switch_State |= mask;
			}
		}
		return 1L;
	}

	public long getAlarmExSwitchState(Alarm_switch_state alarm_info) {
		int mask;
		alarm_info.alarmEx_switch_State = 0;
		for (int i = 0; i < 2; i++) {
			if (bAlarmEx) {
				mask = 0;
				if (m_alarmInsEx.pin[i].bInstalled == true) {
					mask = 1;
					mask <<= i;
				}
				alarm_info.alarmEx_switch_State |= mask;
			}
		}
		return 1L;
	}

	/**
	 * Changes the installed flag in the cached table that holds input no, writes that table back
	 * (share memory 11, 95 or 112) and applies it with UpdateShareMem when the write succeeds.
	 */
	public long setAlarmInSwitch(int no, boolean enable) {
		if (no < 0) {
			return -1L;
		}
			
		if (no < 16) {
			m_alarmIns.pin[no].bInstalled = enable;
		}
		else if (no >= 16 && no < 32) {
			m_alarmInsOv16.pin[no - 16].bInstalled = enable;
		}
		else {
			m_alarmInsOv32.pin[no - 32].bInstalled = enable;
		}

		long result = 1;
		Log.e("setAlarmInSwitch", "1.index=" + no + " enable=" + enable);
		if (no < 16) {
			result = ShareMemAccess(11, m_alarmIns, m_alarmIns.AlarmIns16_Tag_Size, true);
			if (result == 1L) {
				UpdateShareMem();
				return 1L;
			} else {
				Log.e("setAlarmInSwitch", "===Message_H.I_AIS_ATTR fail");
			}
		} else if (no >= 16 && no < 32) {
			result = ShareMemAccess(95, m_alarmInsOv16, m_alarmInsOv16.AlarmIns16_Tag_Size, true);
			if (result == 1L) {
				UpdateShareMem();
				return 1L;
			}
		} else {
			result = ShareMemAccess(112, m_alarmInsOv32, m_alarmInsOv32.AlarmIns32_Tag_Size, true);
			if (result == 1L)	{
				UpdateShareMem();
				return 1L;
			}
		}

		return 1L;
	}

	/**
	 * Rereads every alarm table, clearing the cached flags first so each table is requested again;
	 * the 16-63 and source tables are fetched only when the device reports extra alarm support.
	 */
	public long getAlarmData() {
		if (m_dev_type == 1)
			return 1L;

		bAlarmIns = false;
		bAlarmInsOv16 = false;
		bAlarmInsOv32 = false;
		bAlarmEx = false;
		bAlarmInSrcs = false;
		long result = ShareMemAccess(11, m_alarmIns, m_alarmIns.AlarmIns16_Tag_Size, false);
		if (result == 1L) {
			bAlarmIns = true;
		}

		if (isSupportMoreAlarm && bAlarmInsOv16 == false) {
			result = ShareMemAccess(95, m_alarmInsOv16, m_alarmInsOv16.AlarmIns16_Tag_Size, false);
			if (result == 1L) {
				bAlarmInsOv16 = true;
			}
		}

		if (isSupportMoreAlarm && bAlarmInsOv32 == false) {
			result = ShareMemAccess(112, m_alarmInsOv32, m_alarmInsOv32.AlarmIns32_Tag_Size, false);
			if (result == 1L) {
				bAlarmInsOv32 = true;
			}
		}

		if (bAlarmEx == false) {
			result = ShareMemAccess(77, m_alarmInsEx, m_alarmInsEx.AlarmIns16_Tag_Size, false);
			if (result == 1L) {
				bAlarmEx = true;
			}
		}

		if (isSupportMoreAlarm && bAlarmInSrcs == false) {
			result = ShareMemAccess(97, m_alarmInSrcs, m_alarmInSrcs.AlarmSrcs_Tag_Size, false);
			if (result == 1L) {
				bAlarmInSrcs = true;
			}
		}

		Log.e("AlarmIn", "getAlarmData bAlarmIns=" + bAlarmIns +
				" bAlarmInsOv16=" + bAlarmInsOv16 +
				" bAlarmInsOv32=" + bAlarmInsOv32 +
				" bAlarmEx=" + bAlarmEx +
				" bAlarmInSrcs=" + bAlarmInSrcs);

		return 1L;
	}

	public long Reboot() {
		System.out.println("Reboot");
		System.out.println("Reboot ===   m_state :" + m_state);
		return RebootThread();
	}

	/**
	 * Waits up to 60 one-second tries for a connected, logged-in link, then sends command 47 and
	 * waits up to about twenty seconds for the acknowledgement.
	 */
	public long RebootThread() {

		int retry_times = 60;

		do {
			if (is_connecting) {
				
				if (bAck_Login) {
					System.out.println("Connect");
					m_ctrlMsg.clear();
                    if (is_connecting) {
						System.out.println("Send Reboot");
                        m_ctrlMsg.cmd = 47;
                        m_ctrlMsg.bAck = true;
                        m_ctrlMsg.param_len = 0;
                        bAck_Reboot = false;

                        if (SendMsg(m_ctrlMsg) == 1L && WaitFlag(7, 20)) {
                            if (bSet_Ok == true) {
								return 1L;
							}
                        }
                    }
					return -1L;
		        } else {
	            	System.out.println("TRY " + (retry_times--));
	            	try {
						this.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		        }
			} else {
            	System.out.println("TRY " + (retry_times--));
            	try {
					this.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} while (retry_times != 0);
		return -1L;
	}

	@Override
	public long AudioBroadcast(boolean bOn) {
		System.out.println("=============== AudioBroadcast() ================\n");
		m_ctrlMsg.clear();
		if (m_dev_type != 1) {
			if (bOn) {
				can_play_remote_audio = true;
				if (!is_connecting) {
					System.out.println("=====  !is_connecting ======");
					return -1L;
				} else
					System.out.println("===== is_connecting() =====");

				m_ctrlMsg.cmd = 11;
				m_ctrlMsg.bAck = true;
				m_ctrlMsg.param_len = Sizeof.sizeof(m_VtAudioBroadcast);
				m_VtAudioBroadcast.icmd = 0;

				bAck_AudioBroadCast = false;
				System.arraycopy(Converter.Int2ByteLH(m_VtAudioBroadcast.icmd), 0, m_ctrlMsg.param, 0, Sizeof.sizeof(m_VtAudioBroadcast.icmd));
				System.out.println("===== SendMsg() WaitFlag(8, 20) bSet_Ok="+bSet_Ok+"=====");
				if (SendMsg(m_ctrlMsg) == 1L && WaitFlag(8, 20)) {
					if (bSet_Ok == true) {
						System.out.println("=== Config_H.NOERROR === ( bOn )");
						return 1L;
					}
				}

				System.out.println("=== ERR === ( bOn  )");
				return -1L;
			} else {
				can_play_remote_audio = false;
				m_ctrlMsg.cmd = 11;
				m_ctrlMsg.bAck = true;
				m_ctrlMsg.param_len = Sizeof.sizeof(m_VtAudioBroadcast);
				m_VtAudioBroadcast.icmd = 1;
				bAck_AudioBroadCast = false;
				System.arraycopy(Converter.Int2ByteLH(m_VtAudioBroadcast.icmd), 0, m_ctrlMsg.param, 0, Sizeof.sizeof(m_VtAudioBroadcast.icmd));
				
				if (SendMsg(m_ctrlMsg) == 1L && WaitFlag(8, 20)) {
					System.out.println("=== Config_H.NOERROR === ( !bOn )");
					return 1L;
				}
				System.out.println("=== ERR === ( !bOn )");
				return -1L;
			}
		}
		else
			return -1L;
	}

	/**
	 * Registers (66) or unregisters (67) push notifications. The fixed block is version, mobile
	 * id, 131 bytes of text fields (33 app name, 17 device name, 81 URL, longer values cut),
	 * first-send flag, control port, reserved bytes and token length, then the token. Returns
	 * bRegister_Ok from the acknowledgement.
	 */
	public boolean RegisterAlarmNotify(boolean enable, final Reg_AlarmNotify_Param msg) {
        Log.i("GCM", "=== RegisterAlarmNotify() === dvr_name=" + msg.dvr_name);
		if (msg.token_length == 0)
			return false;

		m_ctrlMessage.clear();
		int msg_len = Sizeof.sizeof(msg.version) + Sizeof.sizeof(msg.m_mobile_id) + 131 + Sizeof.sizeof(msg.is_first_send) + Sizeof.sizeof(msg.control_port) + Sizeof.sizeof(msg.reserved) + Sizeof.sizeof(msg.token_length) + 1024;
    	if (enable)
    		m_ctrlMessage.cmd = 66;
    	else
			m_ctrlMessage.cmd = 67;

    	m_ctrlMessage.param_len = msg_len;
		m_ctrlMessage.bAck = true;
		bAck_AlarmNotify = false;
		bRegister_Ok = false;

		int k = 0;
		System.arraycopy(Converter.Short2ByteLH(msg.version), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.version));
		k += Sizeof.sizeof(msg.version);
		System.arraycopy(Converter.Int2ByteLH(msg.m_mobile_id), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.m_mobile_id));
		k += Sizeof.sizeof(msg.m_mobile_id);
		System.arraycopy(msg.app_name.getBytes(), 0, m_ctrlMessage.param, k, msg.app_name.getBytes().length);
		k += 33;
		if (msg.dvr_name.getBytes().length > 17) {
			System.arraycopy(msg.dvr_name.getBytes(), 0, m_ctrlMessage.param, k, 17);
		} else {
			System.arraycopy(msg.dvr_name.getBytes(), 0, m_ctrlMessage.param, k, msg.dvr_name.getBytes().length);
		}
		k += 17;
		if (msg.dvr_url.getBytes().length > 81) {
			System.arraycopy(msg.dvr_url.getBytes(), 0, m_ctrlMessage.param, k, 81);
		} else {
			System.arraycopy(msg.dvr_url.getBytes(), 0, m_ctrlMessage.param, k, msg.dvr_url.getBytes().length);
		}
		k += 81;
		System.arraycopy(Converter.Bool2ByteLH(msg.is_first_send), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.is_first_send));
		k += Sizeof.sizeof(msg.is_first_send);
		System.arraycopy(Converter.Short2ByteLH(msg.control_port), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.control_port));
		k += Sizeof.sizeof(msg.control_port);
		System.arraycopy(msg.reserved, 0, m_ctrlMessage.param, k, msg.reserved.length);
		k += msg.reserved.length;
		System.arraycopy(Converter.Short2ByteLH(msg.token_length), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.token_length));
		k += Sizeof.sizeof(msg.token_length);
		System.arraycopy(msg.token.getBytes(), 0, m_ctrlMessage.param, k, msg.token.getBytes().length);

		if (SendMsg(m_ctrlMessage) == 1L && WaitFlag(9, 10)) {
			if (enable) {
				// Bit 2 records the registration; unregistering keeps only bit 0.
				m_Register_status |= 2;
			}
			else {
				m_Register_status &= 1;
			}
		}

		return bRegister_Ok;        
    }

    /**
     * Sends the same block with command 68 and does not wait; m_Register_status goes to -1 so a
     * caller can poll GetAlarmNotifyStatus until case 149 stores the answer.
     */
    public long SendGetAlarmNotifyStatusMsg(final Reg_AlarmNotify_Param msg) {
        Log.i("SendGetAlarmNotifyStatusMsg", "=== GetAlarmNotifyStatus() === dev_name=" + m_device_name);
        m_ctrlMessage.clear();
        int msg_len = Sizeof.sizeof(msg.version) + Sizeof.sizeof(msg.m_mobile_id) + 131 + Sizeof.sizeof(msg.is_first_send) + Sizeof.sizeof(msg.control_port) + Sizeof.sizeof(msg.reserved) + Sizeof.sizeof(msg.token_length) + 1024;
        m_ctrlMessage.cmd = 68;

        m_ctrlMessage.param_len = msg_len;
        m_ctrlMessage.bAck = true;
        bAck_AlarmNotify = false;
        m_Register_status = -1;

        int k = 0;
        System.arraycopy(Converter.Short2ByteLH(msg.version), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.version));
        k += Sizeof.sizeof(msg.version);
        System.arraycopy(Converter.Int2ByteLH(msg.m_mobile_id), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.m_mobile_id));
        k += Sizeof.sizeof(msg.m_mobile_id);
        System.arraycopy(msg.app_name.getBytes(), 0, m_ctrlMessage.param, k, msg.app_name.getBytes().length);
        k += 33;
        if (msg.dvr_name.getBytes().length > 17) {
            System.arraycopy(msg.dvr_name.getBytes(), 0, m_ctrlMessage.param, k, 17);
        } else {
            System.arraycopy(msg.dvr_name.getBytes(), 0, m_ctrlMessage.param, k, msg.dvr_name.getBytes().length);
        }
        k += 17;
        if (msg.dvr_url.getBytes().length > 81) {
            System.arraycopy(msg.dvr_url.getBytes(), 0, m_ctrlMessage.param, k, 81);
        } else {
            System.arraycopy(msg.dvr_url.getBytes(), 0, m_ctrlMessage.param, k, msg.dvr_url.getBytes().length);
        }
        k += 81;
        System.arraycopy(Converter.Bool2ByteLH(msg.is_first_send), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.is_first_send));
        k += Sizeof.sizeof(msg.is_first_send);
        System.arraycopy(Converter.Short2ByteLH(msg.control_port), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.control_port));
        k += Sizeof.sizeof(msg.control_port);
        System.arraycopy(msg.reserved, 0, m_ctrlMessage.param, k, msg.reserved.length);
        k += msg.reserved.length;
        System.arraycopy(Converter.Short2ByteLH(msg.token_length), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.token_length));
        k += Sizeof.sizeof(msg.token_length);
        System.arraycopy(msg.token.getBytes(), 0, m_ctrlMessage.param, k, msg.token.getBytes().length);

        if (SendMsg(m_ctrlMessage) == 1L) {
            return 1L;
        }
		return -1L;
	}

	public byte GetAlarmNotifyStatus() {
		// Type 2 has no status of its own and answers -1.
		if (m_dev_type == 2) {
			return -1;
		}
		return m_Register_status;
    }

	@Override
    public int SendData(byte[] data, int length) {
		// Type 2 sends raw data through the parent stream with the current child's magic number.
		if (m_dev_type == 2) {
			if (m_parent_netStream == null) {
				return -1;
			}

			return m_parent_netStream.Send_Server_Data(data, length, m_current_magic_no);
		} else {
			return netStream.Send_Data(data, length);
		}
	}

	public int GetVideoStreamType() {
		return m_videostream_Type;
	}

	public void SetVideoStreamType(int type) {
		m_videostream_Type = type;
	}

	// ====== For GPS ======
	public GpsCoordinate GetGpsCoordinate(boolean pb) {
		// Parses the latest stored sentence again; on a parse failure the coordinate keeps its
		// defaults.
		GpsCoordinate coordinate = new GpsCoordinate();
		byte[] gpsline;
		if (pb)
			gpsline = m_lastGps_pb.data;
		else
			gpsline = m_lastGps_live.data;
		GPS_Str2Deg(gpsline, coordinate);
		return coordinate;
	}

	/**
	 * Speed times ten from field 7: $GPRMC gives knots, converted to km/h, so 12.5 knots gives
	 * 12.5 * 1.852 * 10 = 231.5; $GPVTG field 7 is multiplied by 10 only. Other sentence types and
	 * parse errors give 0.
	 */
	private void GPS_Str2Speedx10(byte[] s, GpsCoordinate pPurpose) {
		byte[] speedn = new byte[32];
		try {
			String ss = new String(s);
			String as_gps_type = ss.substring(0, 6);
			double factor = 0;
			double hdop = 0.0;

			if (as_gps_type.equals("$GPRMC")) {
				gps_field(7, s, speedn);
				int i;
				for (i = 0; i < 32; i++) {
					if (speedn[i] == 0)
						break;
				}
				String hdops = new String(speedn, 0, i);
				hdop = Double.parseDouble(hdops);
				// knots to km/h
				hdop *= 1.852;
				hdop *= 10;
			} else if (as_gps_type.equals("$GPVTG")) {
				gps_field(7, s, speedn);
				int i;
				for (i = 0; i < 32; i++) {
					if (speedn[i] == 0)
						break;
				}
				String hdops = new String(speedn, 0, i);
				hdop = Double.parseDouble(hdops);
				hdop *= 10;
			}
			factor = (double) hdop;
			pPurpose.m_speedx10 = factor;
		} catch (Exception e) {
			pPurpose.m_speedx10 = 0;
		}
	}

    public native void Adpcm2PcmDecoder(byte[] input, short[] output, int length, short[] prevSample, short[] stepIndex);

    public native void G711ALaw2PcmDecoder(byte[] input, short[] output, int length);

    public native void G711uLaw2PcmDecoder(byte[] input, short[] output, int length);

    public long getTime()
    {
        return 0L;
    }

    public void sendObjImage(Obj_UIImageView view) {}

    public long shareMemAcess(int index, Cameras cameras)
    {
        return -1L;
    }

    /**
     * Thin wrapper so both callers share gps_coordinate.
     */
    private boolean GPS_Str2Deg(byte[] sentence, GpsCoordinate coordinate)
    {
        return gps_coordinate(sentence, coordinate);
    }

    // Parses latitude/longitude from an NMEA sentence ($GPRMC, $GPGLL or $GPGGA)
    private boolean gps_coordinate(byte[] sentence, GpsCoordinate coordinate)
    {
        byte[] value = new byte[100];
        byte[] direction = new byte[100];
        boolean south = false;
        boolean west = false;
        int latField;
        int latDirField;
        int lonField;
        int lonDirField;
        // Sentence type picks which fields hold latitude, longitude and their direction letters;
        // unknown types return false.
        String str = new String(sentence);
        if (str.substring(0, 6).equals("$GPRMC"))
        {
            latField = 3;
            latDirField = 4;
            lonField = 5;
            lonDirField = 6;
        }
        else if (str.substring(0, 6).equals("$GPGLL"))
        {
            latField = 1;
            latDirField = 2;
            lonField = 3;
            lonDirField = 4;
        }
        else if (str.substring(0, 6).equals("$GPGGA"))
        {
            latField = 2;
            latDirField = 3;
            lonField = 4;
            lonDirField = 5;
        }
        else
        {
            return false;
        }
        if ((gps_field(latField, sentence, value)) && (gps_field(latDirField, sentence, direction)))
        {
            int len;
            // The value ends at the first zero byte written by gps_field.
            for (len = 0; (len < 100) && (value[len] != 0); len++) {}
            try
            {
                coordinate.m_latitude = GPS2DEG(Double.parseDouble(new String(value, 0, len)));
            }
            catch (Exception e)
            {
                coordinate.m_latitude = 0.0D;
                return false;
            }
            // 'S'
            south = direction[0] == 83;
        }
        if ((gps_field(lonField, sentence, value)) && (gps_field(lonDirField, sentence, direction)))
        {
            int len;
            for (len = 0; (len < 100) && (value[len] != 0); len++) {}
            try
            {
                coordinate.m_longitude = GPS2DEG(Double.parseDouble(new String(value, 0, len)));
            }
            catch (Exception e)
            {
                coordinate.m_longitude = 0.0D;
                return false;
            }
            // 'W'
            west = direction[0] == 87;
        }
        if (south) {
            coordinate.m_latitude *= -1.0D;
        }
        if (west) {
            coordinate.m_longitude *= -1.0D;
        }
        // A missing field is skipped rather than rejected, so true can come back with a coordinate
        // left unset.
        return true;
    }

    // Copies the given comma/asterisk separated field of the sentence into out, zero-terminated
    private boolean gps_field(int fieldIndex, byte[] sentence, byte[] out)
    {
        // Counts ',' and '*' separators from index 1, then copies up to the next separator, CR or
        // LF. Example: "$GPRMC,123519,A,4807.038,N" field 3 yields "4807.038". A field too long
        // for out returns false.
        out[0] = 0;
        int length = sentence.length;
        int j = 1;
        int k = 0;
        for (; (k < fieldIndex) && (j < length); j++) {
            if ((sentence[j] == 44) || (sentence[j] == 42)) {
                k++;
            }
        }
        if (k == fieldIndex)
        {
            int n;
            for (n = 0; (j < length) && (sentence[j] != 44) && (sentence[j] != 42) && (sentence[j] != 13) && (sentence[j] != 10); n++)
            {
                if (n >= out.length - 1)
                {
                    out[0] = 0;
                    return false;
                }
                out[n] = sentence[j];
                j++;
            }
            out[n] = 0;
            return true;
        }
        return false;
    }

    // Converts NMEA ddmm.mmmm to decimal degrees
    private double GPS2DEG(double value)
    {
        // ddmm.mmmm to degrees: 4807.038 gives 48 + 7.038 / 60 = 48.1173.
        double d = (int)(value / 100.0D);
        return (value - 100.0D * d) / 60.0D + d;
    }

    public void getAuthAndSystem()
    {
        // The raw offset is applied to the current zone only when DST is off or the index is above
        // 64; indices 0-64 then replace m_tz with a named zone, so that offset stays in effect
        // only for other indices.
        getSystem();
        if (bSysData)
        {
            if ((!m_sysData.tzone.isDSTEnable) || (m_sysData.tzone.index > 64)) {
                m_tz.setRawOffset(m_sysData.tzone.offset_hour * 3600000 + m_sysData.tzone.offset_min * 60000);
            }
            switch (m_sysData.tzone.index)
            {
            case 0:
                m_tz = TimeZone.getTimeZone("Pacific/Samoa");
                break;
            case 1:
                m_tz = TimeZone.getTimeZone("US/Hawaii");
                break;
            case 2:
                m_tz = TimeZone.getTimeZone("America/Anchorage");
                break;
            case 3:
                m_tz = TimeZone.getTimeZone("America/Dawson");
                break;
            case 4:
                m_tz = TimeZone.getTimeZone("US/Arizona");
                break;
            case 5:
                m_tz = TimeZone.getTimeZone("America/Mazatlan");
                break;
            case 6:
                m_tz = TimeZone.getTimeZone("America/Denver");
                break;
            case 7:
                m_tz = TimeZone.getTimeZone("Canada/Saskatchewan");
                break;
            case 8:
                m_tz = TimeZone.getTimeZone("America/Rainy_River");
                break;
            case 9:
                m_tz = TimeZone.getTimeZone("America/Bahia_Banderas");
                // An unknown ID makes TimeZone.getTimeZone return GMT, so this checks the ID and
                // falls back to another zone.
                if (!m_tz.getID().equals("America/Bahia_Banderas")) {
                    m_tz = TimeZone.getTimeZone("America/Mexico_City");
                }
                break;
            case 10:
                m_tz = TimeZone.getTimeZone("America/Bogota");
                break;
            case 11:
                m_tz = TimeZone.getTimeZone("America/New_York");
                break;
            case 12:
                m_tz = TimeZone.getTimeZone("America/Halifax");
                break;
            case 13:
                m_tz = TimeZone.getTimeZone("America/Caracas");
                break;
            case 14:
                m_tz = TimeZone.getTimeZone("America/Santiago");
                break;
            case 15:
                m_tz = TimeZone.getTimeZone("America/St_Johns");
                break;
            case 16:
                m_tz = TimeZone.getTimeZone("America/Sao_Paulo");
                break;
            case 17:
                m_tz = TimeZone.getTimeZone("America/Argentina/Buenos_Aires");
                break;
            case 18:
                m_tz = TimeZone.getTimeZone("America/Godthab");
                break;
            case 19:
                m_tz = TimeZone.getTimeZone("America/Montevideo");
                break;
            case 20:
                m_tz = TimeZone.getTimeZone("Atlantic/Azores");
                break;
            case 21:
                m_tz = TimeZone.getTimeZone("Atlantic/Cape_Verde");
                break;
            case 22:
                m_tz = TimeZone.getTimeZone("Africa/Casablanca");
                break;
            case 23:
                m_tz = TimeZone.getTimeZone("Europe/London");
                break;
            case 24:
                m_tz = TimeZone.getTimeZone("Europe/Paris");
                break;
            case 25:
                m_tz = TimeZone.getTimeZone("Africa/Lagos");
                break;
            case 26:
                m_tz = TimeZone.getTimeZone("Europe/Mariehamn");
                break;
            case 27:
                m_tz = TimeZone.getTimeZone("Africa/Cairo");
                break;
            case 28:
                m_tz = TimeZone.getTimeZone("Africa/Harare");
                break;
            case 29:
                m_tz = TimeZone.getTimeZone("Europe/Tallinn");
                break;
            case 30:
                m_tz = TimeZone.getTimeZone("Asia/Jerusalem");
                break;
            case 31:
                m_tz = TimeZone.getTimeZone("Asia/Baghdad");
                break;
            case 32:
                m_tz = TimeZone.getTimeZone("Asia/Kuwait");
                break;
            case 33:
                m_tz = TimeZone.getTimeZone("Europe/Moscow");
                break;
            case 34:
                m_tz = TimeZone.getTimeZone("Asia/Tehran");
                break;
            case 35:
                m_tz = TimeZone.getTimeZone("Asia/Muscat");
                break;
            case 36:
                m_tz = TimeZone.getTimeZone("Asia/Baku");
                break;
            case 37:
                m_tz = TimeZone.getTimeZone("Asia/Kabul");
                break;
            case 38:
                m_tz = TimeZone.getTimeZone("Asia/Yekaterinburg");
                break;
            case 39:
                m_tz = TimeZone.getTimeZone("Asia/Karachi");
                break;
            case 40:
                m_tz = TimeZone.getTimeZone("Asia/Calcutta");
                break;
            case 41:
                m_tz = TimeZone.getTimeZone("Asia/Katmandu");
                break;
            case 42:
                m_tz = TimeZone.getTimeZone("Asia/Almaty");
                break;
            case 43:
                m_tz = TimeZone.getTimeZone("Asia/Dhaka");
                break;
            case 44:
                m_tz = TimeZone.getTimeZone("Asia/Rangoon");
                break;
            case 45:
                m_tz = TimeZone.getTimeZone("Asia/Bangkok");
                break;
            case 46:
                m_tz = TimeZone.getTimeZone("Asia/Krasnoyarsk");
                break;
            case 47:
                m_tz = TimeZone.getTimeZone("Asia/Irkutsk");
                break;
            case 48:
                m_tz = TimeZone.getTimeZone("Asia/Hong_Kong");
                break;
            case 49:
                m_tz = TimeZone.getTimeZone("Asia/Singapore");
                break;
            case 50:
                m_tz = TimeZone.getTimeZone("Asia/Taipei");
                break;
            case 51:
                m_tz = TimeZone.getTimeZone("Asia/Tokyo");
                break;
            case 52:
                m_tz = TimeZone.getTimeZone("Asia/Yakutsk");
                break;
            case 53:
                m_tz = TimeZone.getTimeZone("Australia/Adelaide");
                break;
            case 54:
                m_tz = TimeZone.getTimeZone("Australia/Darwin");
                break;
            case 55:
                m_tz = TimeZone.getTimeZone("Australia/Brisbane");
                break;
            case 56:
                m_tz = TimeZone.getTimeZone("Australia/Sydney");
                break;
            case 57:
                m_tz = TimeZone.getTimeZone("Australia/Hobart");
                break;
            case 58:
                m_tz = TimeZone.getTimeZone("Asia/Vladivostok");
                break;
            case 59:
                m_tz = TimeZone.getTimeZone("Asia/Magadan");
                break;
            case 60:
                m_tz = TimeZone.getTimeZone("Pacific/Auckland");
                break;
            case 61:
                m_tz = TimeZone.getTimeZone("Pacific/Fiji");
                break;
            case 62:
                m_tz = TimeZone.getTimeZone("Asia/Kamchatka");
                break;
            case 63:
                m_tz = TimeZone.getTimeZone("Asia/Anadyr");
                break;
            case 64:
                m_tz = TimeZone.getTimeZone("Pacific/Tongatapu");
                break;
            default:
                break;
            }
            // Cleared so the next call reads the system data again.
            bSysData = false;
        }
        getAuth();
    }

    public TimeZone getTimeZone()
    {
        return m_tz;
    }

    /**
     * Prepares a reconnect from inside the control loop: clears the exit flag so the loop keeps
     * running, resets the last live values, and posts command 16 once a QR-code query succeeds; if
     * the query fails nothing is posted.
     */
    private void setConnectCommand()
    {
        m_CtrlRecv_Exit = false;
        last_live_chs = 0;
        last_live_auds = 0;
        boolean bool = true;
        String str = getDeviceType();
        if ((m_QRCode != null) && (!m_QRCode.equals(""))) {
            bool = ActivityCommonAction.P2PQueryStartAndWaitQueryResult(m_device_name, str, m_QRCode, true);
        }
        if (bool)
        {
            COMMAND_LOCK.lock();
            m_dcmd.d_id = 16;
            m_dcmd.ptr = null;
            COMMAND_LOCK.unlock();
        }
    }

    public void SetIsRTSP(boolean isRtsp)
    {
        m_is_rtsp = isRtsp;
    }

    public boolean IsDVRSupportRTSP(_SystemInfo2_ info)
    {
        // dwAddFields bit 0x80 means RTSP is supported.
        return (info.dwAddFields & 0x80) > 0;
    }

    public boolean GetIsSupportRTSP()
    {
        return m_is_support_rtsp;
    }

    public void SetRTSPPlaybackFlag(boolean isRtspPlayback)
    {
        m_is_rtsp_playback = isRtspPlayback;
    }

    public boolean isSysInfo_IPCAM()
    {
        // Fetches sys-info by reading replies directly; called from a thread other than the
        // control thread, this competes with the control loop for the same messages.
        if (getSysInfo(true) == null)
        {
            Log.e("isSysInfo_IPCAM", "Get SysInfo Failed");
            return false;
        }
        boolean bool = false;
        if (((sys_info.dwAddFields2 & 0x1000) > 0) && ((sys_info.dwAddFields2 & 0x2000) == 0)) {
            bool = true;
        }
        Log.d("isSysInfo_IPCAM", "sys_info->dwAddFields2 is => " + sys_info.dwAddFields2);
        return bool;
    }

    private String getDVRCharSet(int languageCode)
    {
        // The Unicode flag wins over the language byte; codes not listed fall back to Cp1252.
        String str = "Cp1252";
        if (isSupportUnicode) {
            return "UTF8";
        }
        switch (languageCode)
        {
        default: 
            str = "Cp1252";
            break;
        case 32: 
            str = "Cp1255";
            break;
        case 33: 
            str = "Cp1250";
            break;
        case 35: 
        case 36: 
            str = "Cp1256";
            break;
        case 34: 
            str = "CP1133";
            break;
        case 19: 
            str = "SJIS";
            break;
        case 18: 
            str = "EUC_KR";
            break;
        case 17: 
            str = "GBK";
            break;
        case 16: 
            str = "BIG5";
            break;
        case 15: 
            str = "Cp874";
            break;
        case 14: 
            str = "Cp1253";
            break;
        case 13: 
            str = "Cp1254";
            break;
        case 11: 
        case 10: 
        case 7: 
        case 2: 
            str = "Cp1252";
            break;
        case 9: 
            str = "Cp1250";
            break;
        case 5: 
            str = "Cp1251";
            break;
        case 1: 
            str = "Cp1250";
        }
        Log.i("getDVRCharSet", "dvrCharset=" + str + " languageCode=" + languageCode);
        return str;
    }

    public boolean isDVRCharsetEqualUTF8()
    {
        return m_dvrCharset.equals("UTF8");
    }

    public String getDVRCharset()
    {
        return m_dvrCharset;
    }

    public void setChannelWidthHeight(int width, int height)
    {
        m_channelWidth = width;
        m_channelHeight = height;
    }

    public boolean isDynamicStreamResolution()
    {
        // Dynamic resolution needs feature bit 0x40 and a dynamic_type of 1 or 2 in the extended
        // network table.
        if ((sys_info.dwAddFields & 0x40) > 0) {
            return (m_networkEx.dynamic_type == 1) || (m_networkEx.dynamic_type == 2);
        }
        return false;
    }

    public void setChannelIsRecordForZoomMode(int zoomMode)
    {
        m_zoomMode = zoomMode;
    }

    private String getDeviceType()
    {
        // These strings are passed to the peer-to-peer query as the device kind.
        if (m_dev_type == 1) {
            return "CMS Server";
        }
        if (m_dev_type == 2) {
            return "DVR/CMS Server";
        }
        return "DVR";
    }

    public void setGoogleMapFlags(boolean openGoogleMap)
    {
        m_open_google_map = openGoogleMap;
    }

    public void SwitchVideoStreamType(int streamType)
    {
        // A negative value means "use the configured m_videostream_Type". Any other value is
        // used as given.
        if (streamType >= 0) {
            // Same command 40 message as ConfigLiveStream, sent without acknowledgement; the value
            // sent is also kept in m_isVideoStreamRecord_current.
            m_isVideoStreamRecord_current = streamType;
        } else {
            m_isVideoStreamRecord_current = m_videostream_Type;
        }
        m_ctrlMsg.clear();
        m_ctrlMsg.cmd = 40;
        m_ctrlMsg.bAck = false;
        m_ctrlMsg.param_len = 32;
        m_ctrlMsg.param[0] = ((byte)m_isVideoStreamRecord_current);
        SendMsg(m_ctrlMsg);
    }
}
