/*
 * Opens and closes one RTSP stream per instance through native calls, and receives media back
 * through static callbacks that feed shared video and audio queues. initRTSP builds the stream URL
 * in one of three ways: from DVR login fields, from IPCAM_Information, or by walking an ONVIF
 * request chain whose responses arrive in requestPerformed. Each path then calls InitRTSPJNI,
 * creates a latch and calls OpenRTSP, in that order. OpenRTSP runs the native open on its own
 * thread and releases the latch afterward, and CloseRTSP waits on that latch before freeing the
 * native context. The three UI handlers are static, so the most recent initRTSP call sets them for
 * all instances.
 */
package jalronia.tw.com.deeplet;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

import onvif.tw.com.deeplet.OnvifDevice;
import onvif.tw.com.deeplet.OnvifDeviceKt;
import onvif.tw.com.deeplet.OnvifListener;
import onvif.tw.com.deeplet.OnvifRequest;
import onvif.tw.com.deeplet.OnvifResponse;

public class RTSPClient implements OnvifListener {
    /**
     * Upper bound of the channel bitmask scan in initRTSP, matching the 64 bits of a long.
     */
    private static final int MAX_CH = 64;

    static int iFrameCounter = 0, pFrameCounter = 0;

    /**
     * Native session handle returned by InitRTSPJNI and passed to every other native call; on the
     * ONVIF path it is set only once the request chain has reached the stream URI.
     */
    private long m_context;
    private String m_dev_name;
    private boolean m_is_audio;
    private boolean m_is_playback;
    /**
     * For DVR video this holds a bitmask of channels, for DVR audio a single zero-based channel,
     * and for IPCAM the caller's value minus one.
     */
    private long m_ch;
    private boolean m_is_ipcam;
    private boolean m_is_onvif = false;
    private IPCAM_Information m_ipcam_Information;
    /**
     * Counted down by the open thread once OpenRTSPJNI returns; it stays null until a session is
     * opened, which CloseRTSP checks before waiting.
     */
    private CountDownLatch m_latch;
    private DeviceData m_dev_data;
    private String m_resolution;
    private String m_rtsp_url;
    /**
     * Static, so shared by all instances and overwritten by every initRTSP call; RTSPAlertHandler
     * reads them.
     */
    private static Handler m_alertHandler, m_notifyDVR_disconnectedHandler, m_reconnectSuccessHandler;
    /** The device that OnvifDeviceKt.currentDevice was made for. */
    private static String m_onvif_dev_name;

    /**
     * Codes passed to RTSPAlertHandler that route to the disconnect and reconnect handlers instead
     * of the general alert handler.
     */
    static final int ERROR_DISCONNECT = -2;
    static final int NOTIFY_RECONNECT = -3;

    static {
        System.loadLibrary("ffmpeg");
        System.loadLibrary("MergeH264AndAdpcm");
    }

    @Override
    public void requestPerformed(OnvifResponse response) {
        Log.d("INFO", response.getParsingUIMessage());
        if (response.getSuccess() == true) {
            if (response.getRequest().getType() == OnvifRequest.Type.GetServices) {
                OnvifDeviceKt.currentDevice.getDeviceInformation();
            } else if (response.getRequest().getType() == OnvifRequest.Type.GetDeviceInformation) {
                OnvifDeviceKt.currentDevice.getProfiles();
            } else if (response.getRequest().getType() == OnvifRequest.Type.GetProfiles) {
                OnvifDeviceKt.currentDevice.getStreamURI();
            } else if (response.getRequest().getType() == OnvifRequest.Type.GetStreamURI) {
                m_rtsp_url = OnvifDeviceKt.currentDevice.getRtspURI();
                Log.i("initRTSP", "m_rtsp_url="+m_rtsp_url);
                m_context = InitRTSPJNI(m_dev_name, m_rtsp_url, m_ch, m_is_audio, m_is_ipcam);
                // The latch must exist before OpenRTSP runs, because its thread counts it down.
                m_latch = new CountDownLatch(1);
                OpenRTSP();
            }
        } else {
            Log.e("ERROR", "request failed: ${response.request.type} \n Response: ${response.error}");
        }
    }

    private static String getRTSPMediaType(boolean is_audio, boolean is_playback) {
        // Playback takes precedence, so with is_playback true the audio flag is ignored.
        return is_playback ? RTSP_COMMON.STR_MEDIA_TYPE_PLAYBACK : is_audio ? RTSP_COMMON.STR_MEDIA_TYPE_LIVE_AUDIO : RTSP_COMMON.STR_MEDIA_TYPE_LIVE_VIDEO;
    }

    public RTSPClient() {
    }

    /**
     * Stores the session settings and picks a URL source by device type and model; the device name
     * and channel kept here are what RTSPConnectList later matches on.
     */
    public void initRTSP(Handler alertHandler, Handler notifyDVR_disconnectedHandler, Handler reconnectSuccessHandler, DeviceData dev_data, long ch, String resolution, int switchable, boolean is_audio, boolean is_playback) {
        m_alertHandler = alertHandler;
        m_notifyDVR_disconnectedHandler = notifyDVR_disconnectedHandler;
        m_reconnectSuccessHandler = reconnectSuccessHandler;
        m_dev_data = dev_data;
        m_resolution = resolution;

        String dvr_ip_address = ActivityCommonAction.getDVRIPaddress(dev_data);
        String channel_s = "";
        boolean is_first = true;
        // Turns the set bits of ch into a one-based comma list; for example ch = 5 (bits 0 and 2)
        // gives "1,3".
        for (int i = 0; i < MAX_CH; i++) {
            if ((1L << i & ch) != 0) {
                if (is_first) {
                    channel_s += (i + 1);
                    is_first = false;
                } else
                    channel_s += "," + (i + 1);
            }
        }
        if (is_audio) {      // batch play is not support for audio
            // Here ch is a single zero-based channel rather than a bitmask, so ch = 2 gives "3".
            channel_s = (ch + 1) + "";
        }

        m_dev_name = dev_data.m_dev_name;
        m_ch = ch;
        m_is_audio = is_audio;
        m_is_playback = is_playback;

        Log.i("RTSP", "initRTSP dev_name=" + m_dev_name + " m_is_audio=" + m_is_audio + " m_ch=0x" + Long.toHexString(m_ch) + " resolution=" + resolution);
        // Both equals calls are made on the device's own fields, so m_dev_type and m_ipcam_model
        // must be non-null.
        m_is_ipcam = m_dev_data.m_dev_type.equals("IPCAM");
        m_is_onvif = m_dev_data.m_ipcam_model.equals("ONVIF");
        if (m_is_ipcam) {
            // IPCAM channels are stored one lower than passed in, so later lookups through
            // getDeviceChannel must use the lowered value.
            m_ch = ch - 1;
            if(m_is_onvif) {
                // An ONVIF device that is already connected opens the native session here with
                // its stored RTSP URI; another ONVIF device gets a device object of its own.
                if (OnvifDeviceKt.currentDevice.isConnected() && m_dev_name.equals(m_onvif_dev_name)) {
                    // An empty stored URI means the earlier chain never reached GetStreamURI, so
                    // no session is opened.
                    if (OnvifDeviceKt.currentDevice.getRtspURI().length() > 0) {
                        m_rtsp_url = OnvifDeviceKt.currentDevice.getRtspURI();
                        Log.i("initRTSP", "m_rtsp_url="+m_rtsp_url);
                        m_context = InitRTSPJNI(m_dev_name, m_rtsp_url, m_ch, m_is_audio, m_is_ipcam);
                        m_latch = new CountDownLatch(1);
                        OpenRTSP();
                    } else
                        Log.i("RTSP", "RTSP URI haven't been retrieved");
                }else{
                    if(!m_dev_data.m_ip_addr.isEmpty() && !m_dev_data.m_username.isEmpty()){
                        // Recording the name before replacing the shared device lets a later call
                        // for the same device take the reuse branch above.
                        m_onvif_dev_name = m_dev_name;
                        OnvifDeviceKt.currentDevice = new OnvifDevice(m_dev_data.m_ip_addr, m_dev_data.m_username, m_dev_data.m_password, String.valueOf(m_dev_data.m_onvif_port), String.valueOf(m_dev_data.m_rtsp_port));
                        // Registering this instance sends the responses to it, so the native
                        // session that requestPerformed opens belongs to this client.
                        OnvifDeviceKt.currentDevice.setListener(this);
                        OnvifDeviceKt.currentDevice.getDeviceInformation();
                    }else{
                        Log.i("RTSP", "Please enter an IP Address and account");
                    }
                }
            }
            else {
                // IPCAM_Information builds the URI from the device data, channel index,
                // resolution, audio flag and switchable value.
                m_ipcam_Information = new IPCAM_Information(m_dev_data, (int) m_ch, resolution, m_is_audio, switchable);
                m_rtsp_url = m_ipcam_Information.GetRTSPURI();
                Log.i("initRTSP", "m_rtsp_url="+m_rtsp_url);
                m_context = InitRTSPJNI(m_dev_name, m_rtsp_url, m_ch, m_is_audio, m_is_ipcam);
                m_latch = new CountDownLatch(1);
                OpenRTSP();
            }
        } else {
            dvr_ip_address = RTSP_COMMON.STR_L_BRACKETS + dvr_ip_address + RTSP_COMMON.STR_R_BRACKETS;    // under IPV6, need to add [] to dvr_ip_address
            if (m_is_playback)
                m_rtsp_url = RTSP_COMMON.STR_PROTOCOL + Uri.encode(m_dev_data.m_username) + RTSP_COMMON.STR_COLON + Uri.encode(m_dev_data.m_password) + RTSP_COMMON.STR_AT + dvr_ip_address + RTSP_COMMON.STR_COLON + m_dev_data.m_rtsp_port + RTSP_COMMON.STR_SLASH + getRTSPMediaType(m_is_audio, m_is_playback) + RTSP_COMMON.STR_PROFILE + RTSP_COMMON.STR_RTSP_PROFILE_H264 + RTSP_COMMON.STR_AND + RTSP_COMMON.STR_CAMERA + channel_s + RTSP_COMMON.STR_AND + RTSP_COMMON.STR_AUDIO + is_audio;
            else if (m_is_audio)
                m_rtsp_url = RTSP_COMMON.STR_PROTOCOL + Uri.encode(m_dev_data.m_username) + RTSP_COMMON.STR_COLON + Uri.encode(m_dev_data.m_password) + RTSP_COMMON.STR_AT + dvr_ip_address + RTSP_COMMON.STR_COLON + m_dev_data.m_rtsp_port + RTSP_COMMON.STR_SLASH + getRTSPMediaType(m_is_audio, m_is_playback) + RTSP_COMMON.STR_PROFILE + RTSP_COMMON.STR_RTSP_PROFILE_DVI4 + RTSP_COMMON.STR_AND + RTSP_COMMON.STR_CAMERA + channel_s;
            else
                m_rtsp_url = RTSP_COMMON.STR_PROTOCOL + Uri.encode(m_dev_data.m_username) + RTSP_COMMON.STR_COLON + Uri.encode(m_dev_data.m_password) + RTSP_COMMON.STR_AT + dvr_ip_address + RTSP_COMMON.STR_COLON + m_dev_data.m_rtsp_port + RTSP_COMMON.STR_SLASH + getRTSPMediaType(m_is_audio, m_is_playback) + RTSP_COMMON.STR_PROFILE + RTSP_COMMON.STR_RTSP_PROFILE_H264 + RTSP_COMMON.STR_AND + RTSP_COMMON.STR_CAMERA + channel_s + RTSP_COMMON.STR_AND + RTSP_COMMON.STR_RESOLUTION + resolution + RTSP_COMMON.STR_AND + RTSP_COMMON.STR_SWITCHABLE + switchable;

            Log.i("initRTSP", "m_rtsp_url="+m_rtsp_url);
            m_context = InitRTSPJNI(m_dev_name, m_rtsp_url, m_ch, m_is_audio, m_is_ipcam);
            m_latch = new CountDownLatch(1);
            OpenRTSP();
        }
    }

    public void OpenRTSP() {
        // The latch is counted down only after OpenRTSPJNI returns, so CloseRTSP can wait for this
        // thread before FreeRTSPJNI releases the context it uses.
        Thread sthread = new Thread() {
            public void run() {
                if(m_is_audio) {     // wait a second before opening an audio rtsp channel
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                OpenRTSPJNI(m_context, m_dev_name);

                m_latch.countDown();
            }
        };
        sthread.start();


        // Runs on the caller's thread straight away, so for audio it reaches native code before
        // the delayed open starts.
        if (m_is_audio)        // enable audio playback for audio streams
            SetRTSPPlayAudioJNI(m_context, m_is_audio);
    }

    public void CloseRTSP() {
        // Clears the shared ONVIF device's connected flag, so the next ONVIF initRTSP builds a new
        // device and runs the full request chain.
        OnvifDeviceKt.currentDevice.setConnected(false);
        // Queried before closing and freeing, because the context cannot be used after
        // FreeRTSPJNI.
        boolean has_audio = HasRTSPAudioDataJNI(m_context);
        CloseRTSPJNI(m_context);
        // Waiting here makes sure the open thread has left OpenRTSPJNI before the context is
        // freed; if no session was opened, the latch is null and the wait is skipped.
        try {
            if (m_latch != null)
                m_latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        FreeRTSPJNI(m_context);
        m_ipcam_Information =null;
        // The shared audio player is stopped only when this session produced audio data.
        if (has_audio)
            Audio_Struct.AudioThread_Player_Stop();
        Log.i("CloseRTSP", "CloseRTSP dev_name=" + m_dev_name + " m_is_audio=" + m_is_audio + " m_ch=0x" + Long.toHexString(m_ch) + " m_context=" + m_context + " has_audio=" + has_audio);
    }


    private native long InitRTSPJNI(String dev_name, String rtsp_url, long ch, boolean is_audio, boolean isIPCAM);

    private native void OpenRTSPJNI(long context, String dev_name);

    private native void SetRTSPPlayAudioJNI(long context, boolean play);

    private native boolean HasRTSPAudioDataJNI(long context);

    private native void CloseRTSPJNI(long context);

    private native void FreeRTSPJNI(long context);

    public String getDeviceName() {
        return m_dev_name;
    }

    public long getDeviceChannel() {
        return m_ch;
    }

    public boolean getIsAudio() {
        return m_is_audio;
    }

    public boolean getIsPlayback() {
        return m_is_playback;
    }

    public boolean getIsIPCAM() {
        return m_is_ipcam;
    }

    public String getResolution() {
        return m_resolution;
    }

    public void setRTSPLiveAudioForIPCAM(boolean play_audio) {
        // Only IPCAM sessions respond; turning audio off also stops the shared audio player before
        // native code is told.
        if (!m_is_ipcam)
            return;

        if (play_audio == false)
            Audio_Struct.AudioThread_Player_Stop();

        SetRTSPPlayAudioJNI(m_context, play_audio);
        Log.i("RTSPClient", "setRTSPLiveAudioForIPCAM(boolean): play_audio=" + play_audio + " m_is_ipcam=" + m_is_ipcam);
    }


    //########## User Function ##########//
    private static boolean IsIFrame(byte pData[], int iLength) {
        // Scans for the four-byte start code 00 00 00 01 and returns true when the next byte's low
        // five bits give NAL type 5, an H.264 IDR slice. The bound i < iLength - 4 keeps pData[i +
        // 4] in range: with iLength 10 the last start checked is index 5, and its type byte is
        // index 9.
        int i;
        for (i = 0; i < iLength - RTSP_COMMON.START_CODE_LENGTH; i++) {
            if (pData[i] == RTSP_COMMON.START_CODE[0]) {
                if (pData[i + 1] == RTSP_COMMON.START_CODE[1]) {
                    if (pData[i + 2] == RTSP_COMMON.START_CODE[2]) {
                        if (pData[i + 3] == RTSP_COMMON.START_CODE[3]) {
                            if((pData[i+4]&RTSP_COMMON.NAL_UNIT_TYPE_MASK)== RTSP_COMMON.NAL_UNIT_TYPE_IDR)
                                return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    //########## Render Thread Functions ##########//
    private static void PutFrameData(byte byFrame[], int iLength, long iTimestamp, byte byFormat, int iCH, float fControlFactor, String dev_name, boolean is_ipcam, boolean is_iframe, boolean isNVR) {
        // Wraps the bytes in a Frame tagged with channel, timestamp (cast to int), device and
        // frame type, then queues it and wakes the H.264 decoder thread; if put is interrupted,
        // the frame is dropped after a log.
        Frame frame = new Frame(byFrame);
        frame.m_bytesRead = iLength;
        frame.m_byEncSize = byFormat;
        frame.m_ch = iCH;
        frame.m_nowTime = (int) iTimestamp;
        frame.m_byEnc_std = (byte) (isNVR == true ? 17 : 16);
        // IPCAM frames get no camera name; others get a two-digit one-based label, e.g. iCH 4
        // gives "Camera05".
        if (is_ipcam == true)
            frame.m_camName = "";
        else
            frame.m_camName = "Camera" + String.format("%02d", iCH + 1);
        frame.m_devName = dev_name;
        frame.m_videoFormat = Message_H.VideoFormat.NTSC;
        // Frame type 1 marks an I-frame and 2 every other frame.
        if (is_iframe) {
            frame.m_byFrameType = 1;
        } else
            frame.m_byFrameType = 2;

        try {
            FrameReceiveQueue.m_videoQueue.put(frame);
            H264Decoder.H264Thread_Wakeup();
        } catch (InterruptedException e) {
            Log.i("PutFrameData", e.getStackTrace() + " - " + e.getMessage());
        }

    }

    private static void PutAudioData(byte[] pAudioData, int iSample) {
        if (Audio_Struct.m_player == null) {    // AudioThread_Player not yet initiated
            Audio_Struct.AudioThread_Player_Init(iSample);
            Audio_Struct.AudioThread_Player_Start();
        } else if (iSample != Audio_Struct.m_player.getSampleRate()) {
            Audio_Struct.AudioThread_Player_Stop();
            Audio_Struct.AudioThread_Player_Init(iSample);
            Audio_Struct.AudioThread_Player_Start();
        }

        AudioFrame frame = new AudioFrame(pAudioData);

        try {
            FrameReceiveQueue.m_audioQueue.put(frame);
            Audio_Struct.AudioThread_Player_Wakeup();
        } catch (InterruptedException e) {
            Log.i("PutAudioData", e.getStackTrace() + " - " + e.getMessage());
        }
    }

    private static void RTSPAlertHandler(int iMessage, String dev_name) {
        // Nothing is sent before initRTSP has set the alert handler. Every message uses what = 0
        // with the device name as obj, and general alerts also carry the code in arg1 and 1 in
        // arg2.
        if (m_alertHandler != null) {
            switch (iMessage) {
                case ERROR_DISCONNECT:        // tell live view to notify user
                    m_notifyDVR_disconnectedHandler.sendMessage(m_notifyDVR_disconnectedHandler.obtainMessage(0, dev_name));
                    break;
                case NOTIFY_RECONNECT:
                    m_reconnectSuccessHandler.sendMessage(m_reconnectSuccessHandler.obtainMessage(0, dev_name));
                    break;
                default:
                    m_alertHandler.sendMessage(m_alertHandler.obtainMessage(0, iMessage, 1, dev_name));
                    break;
            }
        }
    }
    private static void PutProfilesInfo(int[] profiles_id, int[] profiles_type, int profile_cnt, String dev_name, String profiles_name_1,
                                        String profiles_name_2, String profiles_name_3, String profiles_name_4) {

        // Always passes four names, filling slots at or beyond profile_cnt with empty strings:
        // profile_cnt 2 gives [name1, name2, "", ""]. profile_cnt itself is forwarded unchanged,
        // even above four.
        String[] profiles_name = new String[4];
        for(int i = 0; i < 4; i++) {
            if(i < profile_cnt) {
                switch (i){
                    case 0:
                        profiles_name[i] = new String(profiles_name_1);
                        break;
                    case 1:
                        profiles_name[i] =  new String(profiles_name_2);
                        break;
                    case 2:
                        profiles_name[i] =  new String(profiles_name_3);
                        break;
                    case 3:
                        profiles_name[i] =   new String(profiles_name_4);
                        break;
                }
            }else
                profiles_name[i] =   "";
        }
        ONVIFDeviceProfileList.saveProfileInfo(dev_name, profiles_id, profiles_type, profile_cnt, profiles_name);
    }
}
