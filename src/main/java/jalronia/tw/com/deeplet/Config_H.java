/*
 * Holds package-wide constants that other classes read by name: timeouts and retry counts, numeric
 * status and error codes, flag bits, alarm notification type codes, keys for intent extras and
 * shared preferences, user-facing message and format strings, and parallel arrays that pair
 * display strings with string resource ids. As interface fields they are implicitly public static
 * final, so any class in the package can use them without an instance. The arrays are final
 * references, but their elements can still be changed at run time.
 */
package jalronia.tw.com.deeplet;

interface Config_H {
    int P2P_WAIT_COUNT = 60;
    int P2P_TIMEOUT = 20;
    int P2P_INDICATION_RETRY_COUNT = 3;
    int EVENT_LIST_NUMBER = 11;

    int DEFAULT_VIEW_GPS_VALUE = -1;

    int Unknown_Connect_Type = 0;

    /**
     * Values 1 to 6 interleave with the ConnectOkLoginFail codes below: connection failures take
     * 1, 3 and 5, and login failures take 2, 4 and 6, so no value repeats and 0 stays
     * Unknown_Connect_Type.
     */
    int ConnectFail_1 = 1;
    int ConnectFail_2 = 3;
    int ConnectFail_3 = 5;

    int ConnectOkLoginFail_1 = 2;
    int ConnectOkLoginFail_2 = 4;
    int ConnectOkLoginFail_3 = 6;

    int PLAYBACK_SLIDER_MAX_VALUE = 4096;

    int NOTIFY_SERVER_DEVICE_CHANGE = 0xb001;
    /**
     * This format string has one %s, so String.format called without an argument throws
     * MissingFormatArgumentException.
     */
    String NOTIFY_SERVER_DEVICE_CHANGE_STRING = "CMS Server %s need to reconnect because of configuration change.";

    int VIDEO_STREAM_BY_USER_SETTING = 0;

    String STR_CH = "ch";
    String STR_CH_BITS = "ch_bits";
    String STR_CH_BITS32 = "ch_bits32";

    String STR_DAY = "day";
    String STR_HOUR = "hour";
    String STR_MINUTE = "minute";
    String STR_SECOND = "second";
    String STR_MONTH = "month";
    String STR_YEAR = "year";

    int SBT_AVG1S_PLAYBACK_TIME = 1000;

    int KEY_LEN = 5;
    int KEY_BLOCK = 4;

    String STR_PARAM_CALC_INDEX = "CALC_INDEX";
    String STR_PARAM_DISCONNECT_STATE = "DEVICE VIEW DISCONNECT STATE";
    String STR_PARAM_DEVICELIST_REQUESTCODE = "Device List Request Code";
    String STR_PARAM_MULTIPLE_DEVICE_GROUP_ID = "Multiple Device Group ID";

    String STR_PARAM_DEVICE_DB_INDEX = "db_index";
    String STR_PARAM_DEVICE_SELECT_INDEX = "nowSelectDevice";

    String STR_PARAM_ACTIVITY_FROM = "ActivityFrom";

    String STR_PARAM_IS_PLAYBACK = "isPlayBack";
    String STR_PARAM_EVENT_SELECT = "Select";
    String STR_PARAM_EVENT_RESET = "event_reset";
    String STR_PARAM_IS_MULTIPLE_DEVICE = "isMultipleDevice";
    String STR_PARAM_IS_ANALOG_RES = "IS_ANALOG_RES";

    String STR_PARAM_DEVICE_NAME = "dev_name";
    String STR_PARAM_DEVICE_URL = "dev_url";

    String STR_PARAM_QRCODE = "qrcode";

    String STR_PARAM_CTRL_PORT = "ctrl_port";
    String STR_PARAM_QR_CODE = "qr_code";

    String STR_DEFAULT_NUMBER_OF_CAMERAS = "64";

    /**
     * STR_VIDEO_STREAMS and INT_VIDEO_STREAMS are parallel: index 0 is Extra and index 1 is Record
     * in both, so reordering one means reordering the other.
     */
    String[] STR_VIDEO_STREAMS = {"Extra", "Record"};
    int[] INT_VIDEO_STREAMS = {R.string.STR_EXTRA, R.string.STR_RECORD};

    String STR_HIGH = "High";
    String STR_NORMAL = "Normal";

    /**
     * The same pairing holds for compression: index 0 is High and index 1 is Normal in both
     * arrays.
     */
    int[] INT_COMPRESSION = {R.string.STR_HIGH, R.string.STR_NORMAL};
    String[] STR_COMPRESSION = {STR_HIGH, STR_NORMAL};

    /**
     * Each event type is a single bit, so several can share one mask; for example, alarm plus
     * motion is 0x6.
     */
    int EVENT_TYPE_ALARM = 0x2;
    int EVENT_TYPE_MOTION = 0x4;
    int EVENT_TYPE_VIDEO_LOSS = 0x8;

    String STR_TYPE_DVR = "DVR";
    String STR_TYPE_CMS_SERVER = "CMS Server";

    String STR_VIDEO_STREAM_EXTRA = "Extra";
    String STR_VIDEO_STREAM_RECORD = "Record";

    String[] STR_DEVICE_TYPE = {
            STR_TYPE_DVR,
            "IPCAM"
    };

    String[] STR_DEVICE_ALL_TYPE_FOR_DEVICE_LIST = {
            STR_TYPE_DVR,
            STR_TYPE_CMS_SERVER,
            "IPCAM"
    };

    String STR_TYPE_CMS_SERVER_CHILD = "DVR/CMS Server";
    String STR_TYPE_IPCAM = "IPCAM";

    String[] STR_DEVICE_ALL_TYPE_FOR_MULTIPLE_DEVICE = {
            STR_TYPE_DVR,
            STR_TYPE_CMS_SERVER,
            STR_TYPE_CMS_SERVER_CHILD,
            STR_TYPE_IPCAM
    };

    String STR_MULTIPLE_DEVICE_NAME = "Custom/Multiple";
    String STR_OLD_MULTIPLE_DEVICE_NAME = "Multiple Device";

    String STR_DEFAULT_ONVIF_PORT = "80";
    String STR_DEFAULT_RTSP_PORT = "554";

    /**
     * The default mirror strings are slash-separated lists of "0", which is STR_MIRROR_VALUE[0].
     */
    String STR_DEFAULT_MIRROR_32CH = "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0";
    String STR_DEFAULT_MIRROR_64CH = "0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0/0";

    String STR_CONNTYPE_ONVIF = "ONVIF";
    String STR_CONNTYPE_CTRL_DATA = "Ctrl/Data";
    String STR_CONNTYPE_RTSP = "RTSP";
    String STR_CONNTYPE_QRCODE = "QRcode";

    String STR_CONNTYPETYPE_ARR[] = {
            STR_CONNTYPE_ONVIF,
            STR_CONNTYPE_CTRL_DATA,
            STR_CONNTYPE_RTSP,
            STR_CONNTYPE_QRCODE
    };

    /**
     * This is STR_CONNTYPETYPE_ARR without the trailing QRcode entry, so indexes 0 to 2 mean the
     * same in both arrays.
     */
    String STR_CONNTYPETYPE_ARR2[] = {
            STR_CONNTYPE_ONVIF,
            STR_CONNTYPE_CTRL_DATA,
            STR_CONNTYPE_RTSP
    };

    String STR_RES_CONTENT = "RES_CONTENT";

    String[] STR_MIRROR_VALUE = new String[]{"0", "1", "2", "3"};

    String ERROR_CONNECT_FAIL_STRING = "Connect Failed!";
    String ERROR_CTRL_PORT_STRING = "Connect Failed!";
    String ERROR_41215_STRING = "Connect Failed!";
    String ERROR_41216_STRING = "Connect Failed!";
    String ERROR_DATA_PORT_STRING = "Data Port Error!";
    String ERROR_LOGIN_STRING = "Login Fail!";
    String WAS_DISCONNECT_STRING = "was disconnected!";

    String STUN_SERVER_IP = "stun1.vendor.example";
    int STUN_SERVER_PORT = 3478;

    int Nat_UnknownBehavior = 0x0;
    int Nat_DirectMapping = 0x1;
    int Nat_EndpointIndependentMapping = 0x2;
    int Nat_AddressDependentMapping = 0x3;
    int Nat_AddressAndPortDependentMapping = 0x4;

    int NAT_BEHAVIOR_STANDARD = 0x0;
    /**
     * The Nat_ values run from 0 to 4, and NAT_BEHAVIOR_ALT (0x100 = 256) uses a bit that none of
     * them set.
     */
    int NAT_BEHAVIOR_ALT = 0x100;

    int AF_INET = 2;
    int AF_INET6 = 23;

    int DVR_IPADDR_SIZE = 300;

    String SHARE_PREF_KEY_isFullVideo = "KEY_isFullVideo";
    String SHARE_PREF_KEY_videoStreamTypeSwitch = "KEY_videoStreamTypeSwitch";

    String SHARE_PREF_KEY_FCMToken = "KEY_FCMToken";

    String[] STR_IPCAM_MODEL = {
            STR_CONNTYPE_ONVIF,
    };

    String STR_GKB_IPCAM_DEFAULT_USERNAME = "root";
    String STR_GKB_IPCAM_DEFAULT_PASSWORD = "9999";

    String STR_ONVIF_IPCAM_MODEL = "ONVIF";

    /**
     * The alarm notify flags are separate bits, while the T_NOTIFY_ codes that follow are plain
     * sequential values from 0 to 10, not bits.
     */
    int FLAGS_ALM_NFY_HAVE_QRCODE = 0x1;
    int FLAGS_ALM_NFY_HAVE_TYPE = 0x2;
    int ALARM_NOTIFY_QRCODE_STR_LEN = 81;
    int T_NOTIFY_ALARM = 0;
    int T_NOTIFY_FIRE = 1;
    int T_NOTIFY_SMOKE = 2;
    int T_NOTIFY_FACE_BLACK = 3;
    int T_NOTIFY_FACE_WHITE = 4;
    int T_NOTIFY_HDD_FAILED = 5;
    int T_NOTIFY_VLOSS = 6;
    int T_NOTIFY_VBLIND = 7;
    int T_NOTIFY_MOTION = 8;
    int T_NOTIFY_EFENCE = 9;
    int T_NOTIFY_PERSON = 10;

    int TUTK_QRCODE_LENGTH = 20;

    int ERROR_CONNECT_FAIL = -1;
    int ERROR_LOGIN = 0xa000;
    int ERROR_CONTROL_PORT = 0x8000;
    int ERROR_DATA_PORT = 0x9000;

    int ERROR_ADDRESS = 0x2;

    int ERROR_IPCAM_CHANGE_SETTING = -2;
    int ERROR_IPCAM_VIDEO_FORMAT = -4;

    /**
     * NOERROR is the only positive code in this group; E_FAIL, E_TIMEOUT, E_SOCKETBROKEN and
     * E_PENDING are all negative.
     */
    int E_FAIL = -1;
    int E_TIMEOUT = -2;
    int E_SOCKETBROKEN = -3;
    int NOERROR = 1;
    /**
     * Integer.MIN_VALUE + 10 = -2147483638, which lies far from the small negative codes above.
     */
    int E_PENDING = -2147483648 + 10;

    String STR_ALARM_NOTIFY_ID = "Alarm_Notify_ID";

    String STR_ALARM_NOTIFY = "Alarm Notification";
    /**
     * This format needs a String and then an integer; passing a non-integer for %d throws
     * IllegalFormatConversionException.
     */
    String STR_ALARM_NOTIFY_MSG = "%s, alarm %d occurred.";
    String STR_ALARM_NOTIFY_DEV_EXIST_MSG = "%s, alarm %d occurred.\nDo you want to play the alarm video?";
    String STR_ALARM_NOTIFY_DEV_NOT_EXIST_MSG = "%s not found.\nDo you want to unregister alarm notification?";

    String STR_PARAM_IS_ALARM_NOTIFICATION = "isAlarmNotification";
    String STR_PARAM_IS_START_BY_NOTIFY = "isStartByNotify";

    String AUDIO_BROADCAST_EJECT_STRING = "unable to receive audio from this client!";
}
