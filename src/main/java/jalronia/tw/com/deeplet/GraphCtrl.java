package jalronia.tw.com.deeplet;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;

class GraphCtrl extends Thread implements GraphCtrl_H {
    private static final short INDEX_FLAG_ALARM_NOTIFY = 9;
    final static int MAX_TIME_QUEUE_SIZE = 6;
    /*0*/public static final int NONE = 0;
    /*1*/public static final int ZOOM = 1;

    boolean m_bUseTuTk = false;

    // ctrl port
    boolean ctrl_port_connected;    // true means Connected
    boolean is_connect_in_progress; // true means connect in progress
    int m_connect_result;
    int m_disconnection_latency;

    // data port
    boolean data_port_connected;    // true means Connected

    Java_CtrlRecv_Thread_Create CtrlRecv_Thread = null;     //control receive thread
    Java_DATAConnect_Thread_Create DATAConnect_Thread = null;   //data connect thread

    /**
     * These frame counters are static, so they are shared by every device connection, not kept per
     * GraphCtrl.
     */
    static public long iframeCounter_dvr = 0;
    static public long pframeCounter_dvr = 0;
    static public long bframeCounter_dvr = 0;

    static {
        // The native library is loaded once, when the class is first used. If it is missing, class
        // initialization fails and no GraphCtrl can be created.
        System.loadLibrary("MergeH264AndAdpcm");
    }

    String m_device_name;
    boolean m_DataRecv_Exit;
    boolean m_CtrlRecv_Exit;

    /**
     * Four session slots, with 7 serial chars and 5 key chars each.
     */
    char m_serial[][] = new char[4][7];
    char m_pkey[][] = new char[4][5];

    byte pData[];

    int m_channelHeight;
    int m_channelWidth;
    int m_last_channelHeight;
    int m_last_channelWidth;
    int m_videostream_Type;
    int m_stream_param;
    long m_iframe_last_100ns;

    boolean m_audio_support;

    FrameHead_Tag m_lastFrameHead[] = new FrameHead_Tag[2];
    boolean m_check_i_frame[] = new boolean[16];
    int WriteFile_Index = 0;

    ADPCM_STATE adpcm_state = new ADPCM_STATE();

    byte[] share_mem_data = new byte[16 * 1024];
    byte[] add_share_mem_data = new byte[4 * 1024];

    AckVtLoginTag ack_login = new AckVtLoginTag();

    EventStatusTag m_EventStatus;

    int m_stream_defer_cnts;

    // 重開的機制
    boolean m_need_reconnect = false;
    int m_reconnect_time_count = 1;

    Handler m_notifyDVR_disconnectedHandler = null;
    Handler m_reconnectSuccessHandler = null;
    Handler m_audioBroadcastEjectHandler = null;
    boolean isSupportMoreAlarm = false;
    boolean isSupportUnicode = false;
    boolean isIPCAM = false;

    ArrayBlockingQueue<PB_Time> m_pbTimeQueue = null;
    long last_sys_time = 0;
    long current_sys_time = 0;

    /**
     * A playback timestamp split into seconds and milliseconds.
     */
    class PB_Time {
        int msec;
        int sec;
    }

    /**
     * Runs CtrlRecv_Proc on its own thread. The log line only marks that the procedure returned.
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
     * An IOException from DATAConnect_LOOP is logged and ends the thread. It is not passed back to
     * the caller.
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

    NetStream netStream;
    boolean m_open_google_map;

    _DCOMMAND_ m_dcmd;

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

    Message_Tag m_ctrl_recv_msg_ptr;

    my_tm my_tm_ClassSize;                    // For Getting ClassSize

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
    AlarmIns16_Tag m_alarmInsOv16;
    AlarmIns32_Tag m_alarmInsOv32;
    AlarmIns16_Tag m_alarmInsEx;
    AlarmSrcs_Tag m_alarmInSrcs;
    Message_Tag m_ctrlMessage;
    Message_Small_Tag m_ctrlMsg;
    Message_Small_Tag m_dataMsg;
    _DCOMMAND_ m_ctrlCmd;
    EVENT_NOTIFY_P_ m_notifyParam;
    private EventNotify2tag m_event_notify;

    GpsData_Tag m_lastGps_live;
    GpsData_Tag m_lastGps_pb;

    int m_EventStatus2_01_Len;
    int m_EventStatus2_Len;
    int m_EventStatus_Len;

    String m_User;
    String m_Password;

    String m_cIp;
    boolean is_EncryptConn;   // 用來控制是否加密
    int m_UserLevel;

    Message_H.VideoFormat m_VideoSystem;
    int m_Resolution;

    byte m_Register_status;

    int m_CtrlPortNo;
    int m_DataPortNo;
    int m_LocalCtrlPortNo;
    int m_LocalDataPortNo;

    String m_QRCode;
    int m_nat_mapping;
    boolean reConnectQRcode;
    boolean is_connecting;

    int m_live_chs;
    int m_live_auds;
    int m_pb_chs;
    int m_pb_auds;

    int m_live_chs32;
    int m_live_auds32;
    int m_pb_chs32;
    int m_pb_auds32;

    int m_live_data_filter;
    int m_pb_data_filter;
    int last_live_data_filter;

    int m_live_data_filter32;
    int m_pb_data_filter32;
    int last_live_data_filter32;

    boolean m_keep_running;

    boolean m_is_playback;
    boolean m_is_audio_on;
    boolean m_is_graph_init;
    byte m_state;

    boolean m_is_rtsp;
    boolean m_is_support_rtsp;
    boolean m_is_rtsp_playback;

    int last_live_auds;
    int last_live_chs;
    int last_live_auds32;
    int last_live_chs32;

    boolean is_event_checked;

    boolean m_is_get_sys_info;

    // session register
    boolean m_bSet_PKey;
    boolean m_bSet_Serial;

    //duplicate flag
    boolean dataLoopIsFinish;
    boolean ctrlLoopIsFinish;


    int error_code;

    // ==== 用來確認有無get過資料  start ====
    boolean bSysData;
    boolean bAuth;
    boolean bAlarmActs;
    boolean bCameras;
    boolean bNetworkEx;
    boolean bAlarmIns;
    boolean bAlarmInsOv16;
    boolean bAlarmInsOv32;
    boolean bAlarmEx;
    boolean bAlarmInSrcs;

    Handler serverDeviceChangeNotify_Handler = null;

    long lastGetPollAckTime = 0;

    boolean m_is_status_after_sendpbcmd;
    boolean can_play_remote_audio;
    boolean m_is_pb_normal_play;
    boolean m_clear_pb_time_queue;
    int pb_avg_time;

    char[] m_current_child_device;
    ArrayList<VtServerDevTag> m_server_child_list;

    ArrayList<String> m_child_name_list;
    int m_dev_type;
    int m_current_magic_no;

    NetStream m_parent_netStream;
    String m_parent_name;

    VtServerSendMsgTag ssm_ptr;
    VtServerNotifyTag sNotifyPtr;
    VtServerDevTag servDev;

    VtDevTimeInfoTag devTimeInfoTag;

    private TimeZone m_tz = null;

    boolean isHI353X;
    boolean isS7xx;

    int add_share_mem_len;
    short alarm_o;
    short SHORT;
    long LONG;
    int INT;
    byte BYTE;
    boolean BOOL;
    byte m_Login_Err_Msg;
    boolean bGet_Ok, bSet_Ok, bGet_Additional_Cfg_Ok, bSet_Additional_Cfg_Ok;
    boolean bUpdate_Additional_Cfg_Ok;
    boolean bAck_PollStatus, bAck_TriggerAlarmO, bAck_Logout, bAck_AlarmNotify, bAck_Reboot,
            bAck_SetLiveChannel, bAck_SetPlaybackCmd, bAck_GetPtzInfo, bAck_SendPtzKey,
            bAck_SetPtzCmd, bAck_GetAlarmOState, bAck_AudioBroadCast, bAck_Login, bAck_OpenPlayback, bAck_ClosePlayback;
    boolean bAck_GetSysInfo, bAck_GetDevTimeInfo, bAck_GetInfoTable, bAck_GetSPInfo, bAck_GetLog,
            bAck_OpenPtzCtrl, bAck_StreamConnect, bAck_StreamDisconnect, bAck_ShareMemAccess,
            bAck_AddShareMemsAccess, bAck_UpdateShareMem, bAck_ShareMemsAccess, bRegister_Ok;
    VtGetSPInfoTag spinfo;
    String m_dvrCharset;

    Converter converter;
    int m_isVideoStreamRecord_current;
    boolean is_strm_pkt_head_valid;

    int ack_recv_data_count;
    MessageQueueHelper queueHelper;

    long last_pkt_time;
    int m_zoomMode;

    Message_H.PB_ENUM pb_enum_var;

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

        // Fixed byte lengths of the two event status layouts, unlike m_EventStatus_Len, which is
        // computed.
        m_EventStatus2_01_Len = 68;
        m_EventStatus2_Len = 29;
        // Measured when m_EventStatus is still null, since the field is never assigned here.
        m_EventStatus_Len = Sizeof.sizeof(m_EventStatus);

        m_User = "";
        m_Password = "";
        m_cIp = "";
        is_EncryptConn = false;
        m_UserLevel = -1;

        m_VideoSystem = Message_H.VideoFormat.NTSC;
        m_Resolution = 2;

        m_Register_status = -1;

        // Default control and data ports. Set m_CtrlPortNo and m_DataPortNo before connecting to
        // use others.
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
        // Java already zero-fills new char arrays. These loops restate the cleared state that the
        // m_bSet_Serial and m_bSet_PKey flags depend on.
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
        // Starting estimate of one playback frame interval, in milliseconds (1000 = one second),
        // until measured times replace it.
        pb_avg_time = 1000;

        // Capacity 6 matches MAX_TIME_QUEUE_SIZE. An add on a full queue throws, while offer
        // returns false.
        m_pbTimeQueue = new ArrayBlockingQueue<>(6);
        m_current_child_device = new char[81];
        m_server_child_list = new ArrayList<>();
        m_child_name_list = new ArrayList<>();
        m_dev_type = 0;
        // -1 means no magic number has been seen yet.
        m_current_magic_no = -1;

        m_parent_netStream = null;
        m_parent_name = "";

        ssm_ptr = new VtServerSendMsgTag();
        sNotifyPtr = new VtServerNotifyTag();
        servDev = new VtServerDevTag();
        devTimeInfoTag = new VtDevTimeInfoTag();

        // Device times are kept in GMT, whatever the phone's own time zone is.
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
     * Sends the login command on the control port and blocks until the acknowledge arrives,
     * retries run out, or the receive side exits. Returns 1 on success and -1 otherwise. On
     * success it sets m_UserLevel, m_VideoSystem and m_Resolution.
     */
    private long Login() {
        Log.i("GraphCtrl", "Login");
        VtLoginTag2 loginTag = new VtLoginTag2();
        // Reset to -1 so that a value left over from an earlier login is not mistaken for this
        // attempt's error code when no acknowledge arrives.
        m_Login_Err_Msg = -1;
        // Uses the platform default charset, not m_dvrCharset. Non-ASCII credentials may therefore
        // encode differently from what the device expects.
        loginTag.name = m_User.getBytes();
        loginTag.pwd = m_Password.getBytes();

        m_ctrlMessage.clear();
        m_ctrlMessage.cmd = 3;
        m_ctrlMessage.bAck = true;
        // The declared parameter length comes from the VtLogin field sizes, not from the actual
        // name and password lengths. The copies below place the password at offset 15, so this
        // length has to cover that layout.
        m_ctrlMessage.param_len = Sizeof.sizeof(VtLogin.name) + Sizeof.sizeof(VtLogin.pwd) + Sizeof.sizeof(VtLogin.level);
        // name at offset 0, password at offset 15 of the login parameter block
        System.arraycopy(loginTag.name, 0, m_ctrlMessage.param, 0, loginTag.name.length);
        System.arraycopy(loginTag.pwd, 0, m_ctrlMessage.param, 15, loginTag.pwd.length);

        boolean isLoginOk = false;
        bAck_Login = false;
        // Nothing is received unless the send succeeded. Otherwise the method falls through to the
        // failure result, with bAck_Login still false.
        if (SendMsg(m_ctrlMessage) == 1) {
            int retry = 0;
            // Waits for the login acknowledge (cmd 82) and skips any other message that arrives
            // first. The loop also ends when the control receive thread is told to exit.
            while (!m_CtrlRecv_Exit) {
                if (IsReadyToRecv(1000) != 1) {
                    Log.i("GraphCtrl", "Login isReadyToRecv ERROR retry=" + retry + " dev_name=" + m_device_name);
                    // Counts only failed readiness checks, so a run of successful reads that never
                    // brings the acknowledge does not use up retries. With a one-second wait per
                    // check, about 22 seconds of silence ends the wait.
                    if (retry++ > 20) {
                        break;
                    }
                } else {
                    if (RecvMsg(m_ctrlMessage) != 1) {
                        Log.i("GraphCtrl", "Login RecvMsg ERROR");
                        break;
                    }
                    // login acknowledge: param[0] is the error code, param[1] the user level
                    if (m_ctrlMessage.cmd == 82) {
                        m_Login_Err_Msg = m_ctrlMessage.param[0];
                        // Login succeeds only when the error code is zero and the level byte is
                        // not -1. Any other acknowledge still ends the wait, with the failure code
                        // kept in m_Login_Err_Msg.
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
            // Byte 2 of the acknowledge selects the video system: true gives NTSC and false gives
            // PAL.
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
}
