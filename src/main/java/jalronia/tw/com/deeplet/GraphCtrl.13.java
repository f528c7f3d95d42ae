package jalronia.tw.com.deeplet;
import android.util.Log;

import java.io.IOException;
import java.util.TimeZone;

class GraphCtrl
    extends Thread
    implements GraphCtrl_H
{
    public enum PB_FLAG_ID_ENUM
    {
        /**
         * The value returned by get_value is fixed by the constructor argument, not by the enum's
         * ordinal.
         */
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

    boolean bSysData;
    private TimeZone m_tz;
    String m_QRCode;
    String m_device_name;
    _DCOMMAND_ m_dcmd;
    int m_dev_type;
    String m_dvrCharset;
    boolean m_is_rtsp;
    boolean m_is_support_rtsp;
    boolean m_is_rtsp_playback;
    boolean m_open_google_map;
    Message_Small_Tag m_ctrlMsg;
    SysData_Tag m_sysData;
    NetworkEx_Tag m_networkEx;
    int m_videostream_Type;
    int m_isVideoStreamRecord_current;
    int m_channelWidth;
    int m_channelHeight;
    int m_zoomMode;
    int last_live_chs;
    int last_live_auds;
    boolean m_CtrlRecv_Exit;
    boolean isSupportUnicode;
    _SystemInfo2_ sys_info;

    public native void Adpcm2PcmDecoder(byte[] input, short[] output, int length, short[] prevSample, short[] stepIndex);

    public native void G711ALaw2PcmDecoder(byte[] input, short[] output, int length);

    public native void G711uLaw2PcmDecoder(byte[] input, short[] output, int length);

    /**
     * Always returns 0 here.
     */
    public long getTime()
    {
        return 0L;
    }

    public void sendObjImage(Obj_UIImageView view) {}

    /**
     * Always returns -1 here.
     */
    public long shareMemAcess(int index, Cameras cameras)
    {
        return -1L;
    }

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
        // The array is decoded with the platform default charset. gps_field works on the raw
        // bytes, so this string is used only for the id match.
        String str = new String(sentence);
        // substring(0, 6) throws if the sentence decodes to fewer than 6 characters, so callers
        // must pass at least a full sentence id.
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
        // If either the value or the direction field is missing, latitude is left as it was and
        // parsing goes on. Only a value that does not parse as a number makes the whole call
        // return false.
        if ((gps_field(latField, sentence, value)) && (gps_field(latDirField, sentence, direction)))
        {
            int len;
            // Finds the zero terminator written by gps_field. Parsing stops there, so leftover
            // bytes from a longer earlier field in the reused buffer are never read.
            for (len = 0; (len < 100) && (value[len] != 0); len++) {}
            try
            {
                coordinate.m_latitude = GPS2DEG(Double.parseDouble(new String(value, 0, len)));
            }
            catch (Exception e)
            {
                coordinate.m_latitude = 0.0D;
                // On a bad number this coordinate is reset to 0 and the other coordinate is not
                // touched.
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
        // The sign is applied only after both fields are parsed, and only if their direction
        // letters were read. A field that was not found keeps its previous value with no sign
        // change.
        if (south) {
            coordinate.m_latitude *= -1.0D;
        }
        if (west) {
            coordinate.m_longitude *= -1.0D;
        }
        return true;
    }

    // Copies the given comma/asterisk separated field of the sentence into out, zero-terminated
    private boolean gps_field(int fieldIndex, byte[] sentence, byte[] out)
    {
        // The caller gets an empty, zero-terminated string on every failure path.
        out[0] = 0;
        int length = sentence.length;
        int j = 1;
        int k = 0;
        // Scanning starts at index 1, after the leading '$'. Each ',' (44) or '*' (42) ends one
        // field, so field 0 is the sentence id and the checksum after '*' counts as a field of its
        // own.
        for (; (k < fieldIndex) && (j < length); j++) {
            if ((sentence[j] == 44) || (sentence[j] == 42)) {
                k++;
            }
        }
        // The loop stops one byte past the separator, so j points at the first byte of the wanted
        // field. If the sentence runs out first, k stays short and nothing is copied.
        if (k == fieldIndex)
        {
            int n;
            // A field ends at ',', '*', CR (13) or LF (10). An empty field gives n = 0, so out
            // holds only the terminator and true is returned.
            for (n = 0; (j < length) && (sentence[j] != 44) && (sentence[j] != 42) && (sentence[j] != 13) && (sentence[j] != 10); n++)
            {
                // One byte is kept back for the zero terminator. A field of out.length - 1 bytes
                // or longer is refused and out is left empty.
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
        // Takes the whole degrees from NMEA ddmm.mmmm. Example: 2502.5000 / 100 = 25.025,
        // truncated to d = 25.
        double d = (int)(value / 100.0D);
        // The remainder is minutes and is divided by 60. Example: (2502.5 - 2500) / 60 + 25 =
        // 25.041666 degrees.
        return (value - 100.0D * d) / 60.0D + d;
    }

    public void getAuthAndSystem()
    {
        getSystem();
        if (bSysData)
        {
            // The raw offset is written to the current m_tz before the switch. For indexes 0..64
            // the switch then replaces m_tz with a fresh zone object, so this offset lasts only
            // for indexes above 64 or negative ones, where the default case keeps m_tz. Example:
            // offset_hour 5, offset_min 30 gives 5*3600000 + 30*60000 = 19800000 ms.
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
                // getTimeZone returns GMT for an ID it does not know. The ID check detects that
                // and falls back to a zone that is surely present.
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
            // Cleared so a later call skips the zone update until getSystem sets bSysData again.
            // getAuth still runs every time.
            bSysData = false;
        }
        getAuth();
    }

    public TimeZone getTimeZone()
    {
        return m_tz;
    }

    private void setConnectCommand()
    {
        // Resets the receive-exit flag and the last live channel and audio counts before each new
        // connection.
        m_CtrlRecv_Exit = false;
        last_live_chs = 0;
        last_live_auds = 0;
        boolean bool = true;
        String str = getDeviceType();
        // The P2P query runs only when a QR code is set. Without one, bool stays true and the
        // connect command is always queued.
        if ((m_QRCode != null) && (!m_QRCode.equals(""))) {
            bool = ActivityCommonAction.P2PQueryStartAndWaitQueryResult(m_device_name, str, m_QRCode, true);
        }
        if (bool)
        {
            // d_id and ptr are written together under COMMAND_LOCK, so a reader holding the lock
            // never sees one field without the other.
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
        if (getSysInfo(true) == null)
        {
            Log.e("isSysInfo_IPCAM", "Get SysInfo Failed");
            return false;
        }
        boolean bool = false;
        // Bit 0x1000 must be set and bit 0x2000 clear in dwAddFields2. sys_info is read only after
        // getSysInfo(true) has returned non-null.
        if (((sys_info.dwAddFields2 & 0x1000) > 0) && ((sys_info.dwAddFields2 & 0x2000) == 0)) {
            bool = true;
        }
        Log.d("isSysInfo_IPCAM", "sys_info->dwAddFields2 is => " + sys_info.dwAddFields2);
        return bool;
    }

    private String getDVRCharSet(int languageCode)
    {
        String str = "Cp1252";
        // Unicode support overrides the language code, and the log line below is skipped on this
        // path.
        if (isSupportUnicode) {
            return "UTF8";
        }
        switch (languageCode)
        {
        // Any language code not listed here, negative ones included, maps to Cp1252.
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
        // Compared by value against the exact name "UTF8" that getDVRCharSet returns. It throws if
        // m_dvrCharset has not been set yet.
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
        // Dynamic resolution is reported only when the 0x40 capability bit is set and dynamic_type
        // is 1 or 2.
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
        // Zero means "use the configured m_videostream_Type". Any other value is used as given.
        if (streamType != 0) {
            m_isVideoStreamRecord_current = streamType;
        } else {
            m_isVideoStreamRecord_current = m_videostream_Type;
        }
        // The shared message is cleared first so that no param bytes from an earlier command go
        // out with this one.
        m_ctrlMsg.clear();
        m_ctrlMsg.cmd = 40;
        m_ctrlMsg.bAck = false;
        m_ctrlMsg.param_len = 32;
        // Only the low 8 bits of the stream type go into param[0], even though param_len is
        // declared as 32 bytes.
        m_ctrlMsg.param[0] = ((byte)m_isVideoStreamRecord_current);
        SendMsg(m_ctrlMsg);
    }

    class Java_CtrlRecv_Thread_Create
        extends Thread
    {
        private Java_CtrlRecv_Thread_Create() {}

        @Override
        public void run()
        {
            // Runs the receive loop on this thread. The log line is reached only after
            // CtrlRecv_Proc returns.
            GraphCtrl.this.CtrlRecv_Proc();
            Log.i("GraphCtrl", "===== Java_CtrlRecv_Thread run ==> over over over over =====" + GraphCtrl.this.m_device_name);
        }
    }

    class Java_DATAConnect_Thread_Create
        extends Thread
    {
        private Java_DATAConnect_Thread_Create() {}

        @Override
        public void run()
        {
            try
            {
                // An IOException ends the data loop. It is logged and the thread exits normally,
                // without being rethrown.
                GraphCtrl.this.DATAConnect_LOOP();
            }
            catch (IOException e)
            {
                Log.i("DATAConnect_LOOP", "exception>" + e.getMessage() + e.getStackTrace());
            }
            Log.i("GraphCtrl", "===== Java_DATAConnect_Thread run ==> over over over over =====");
        }
    }

    class PB_Time
    {
        int msec;
        int sec;
    }
}
