/*
 * Shared constants: the H.264 start code and NAL type mask that RTSPClient.IsIFrame checks, and
 * the fragments RTSPClient joins into DVR RTSP URLs.
 */
package jalronia.tw.com.deeplet;

interface RTSP_COMMON {
    byte START_CODE[] = {0, 0, 0, 1};
    /**
     * The low five bits of the byte after a start code hold the NAL unit type, and 5 marks an IDR
     * slice.
     */
    byte NAL_UNIT_TYPE_MASK = 0x1F;
    byte NAL_UNIT_TYPE_IDR = 0x05;
    byte START_CODE_LENGTH = 4;

    String STR_PROTOCOL = "rtsp://";
    String STR_USERNAME = "username=";
    String STR_PASSWORD = "password=";
    String STR_L_BRACKETS = "[";
    String STR_R_BRACKETS = "]";
    String STR_SLASH = "/";
    String STR_QUESTION_MARK = "?";
    String STR_PROFILE = "profile=";
    String STR_RTSP_PROFILE_H264 = "h264";
    String STR_RTSP_PROFILE_DVI4 = "dvi4";
    String STR_AND = "&";
    String STR_AUDIO = "audio=";
    String STR_RESOLUTION = "resolution=";
    String STR_SWITCHABLE = "switchable=";
    String STR_CAMERA = "camera=";
    String STR_MEDIA_TYPE_LIVE_VIDEO = "live_video?";
    String STR_MEDIA_TYPE_LIVE_AUDIO = "live_audio?";
    String STR_MEDIA_TYPE_PLAYBACK = "playback?";
    String STR_RECORD = "record";
    String STR_SEARCH_TIME = "time=";
    String STR_AT = "@";
    String STR_COLON = ":";
    String STR_COMMA = ",";
}
