/*
 * Keeps a static list of open RTSPClient sessions and opens, finds, closes or toggles audio on
 * them by device name, channel and stream kind. Every method returns at once while m_rtsp_list is
 * null, so the list must be created elsewhere before use, and every access holds the list's lock.
 * Closing loops run from the end so that removing index i never shifts an entry not yet visited.
 * Each close waits inside CloseRTSP for that session's open thread while the lock is still held.
 */
package jalronia.tw.com.deeplet;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

public class RTSPConnectList {
    public static ArrayList<RTSPClient> m_rtsp_list;

    public static void openRTSPLiveVideo(DeviceData dev_data, long ch, String resolution, int switchable, boolean is_audio, boolean is_playback, Handler alertHandler, Handler notifyDVR_disconnectedHandler, Handler reconnectSuccessHandler) {

        if (m_rtsp_list == null)
            return;

        // Playback requests are ignored, so only live sessions ever enter the list.
        if(is_playback == true)
            return;

        RTSPClient rtsp = new RTSPClient();
        synchronized (m_rtsp_list) {
            // The client is listed first, and initRTSP then runs outside the lock so that the open
            // work does not hold the list.
            m_rtsp_list.add(rtsp);
        }
        rtsp.initRTSP(alertHandler, notifyDVR_disconnectedHandler, reconnectSuccessHandler, dev_data, ch, resolution, switchable, is_audio, is_playback);
    }

    public static void closeALLRTSPLiveCH() {
        if (m_rtsp_list == null)
            return;

        synchronized (m_rtsp_list) {
            for (int i = m_rtsp_list.size() - 1; i >= 0; i--) {
                RTSPClient rtsp = m_rtsp_list.get(i);
                rtsp.CloseRTSP();
                m_rtsp_list.remove(i);
            }
        }
    }

    public static void closeALLRTSPLiveCH(String dev_name, long ch) {
        if (m_rtsp_list == null)
            return;

        synchronized (m_rtsp_list) {
            for (int i = m_rtsp_list.size() - 1; i >= 0; i--) {
                RTSPClient rtsp_client = m_rtsp_list.get(i);
                // Keeps only the named device and channel plus every IPCAM session, and closes all
                // other sessions.
                if ((dev_name.equals(rtsp_client.getDeviceName()) && rtsp_client.getDeviceChannel() == ch) || rtsp_client.getIsIPCAM())    // not to close connected IPCAM
                    continue;

                rtsp_client.CloseRTSP();
                m_rtsp_list.remove(i);
            }
        }
    }

    public static void closeRtspLiveVideo(String dev_name) {
        if (m_rtsp_list == null)
            return;

        synchronized (m_rtsp_list) {
            // A first pass closes the device's audio sessions before a second pass closes its
            // remaining sessions.
            for (int i = m_rtsp_list.size() - 1; i >= 0; i--) {
                RTSPClient rtsp_client = m_rtsp_list.get(i);
                if (rtsp_client.getDeviceName().equals(dev_name) && rtsp_client.getIsAudio()) {
                    rtsp_client.CloseRTSP();
                    m_rtsp_list.remove(i);
                }
            }

            for (int i = m_rtsp_list.size() - 1; i >= 0; i--) {
                RTSPClient rtsp_client = m_rtsp_list.get(i);
                if (rtsp_client.getDeviceName().equals(dev_name)) {
                    rtsp_client.CloseRTSP();
                    m_rtsp_list.remove(i);
                }
            }
        }
    }

    public static void closeRtspLiveVideo(String dev_name, long ch, boolean is_audio, boolean is_playback) {
        if (m_rtsp_list == null)
            return;

        if (dev_name == null)
            return;

        synchronized (m_rtsp_list) {
            for (int i = m_rtsp_list.size() - 1; i >= 0; i--) {
                RTSPClient rtsp_client = m_rtsp_list.get(i);
                // Only the first match found from the end is closed, and then the loop stops.
                if (rtsp_client.getDeviceName().equals(dev_name) && (rtsp_client.getDeviceChannel() == ch && rtsp_client.getIsAudio() == is_audio && rtsp_client.getIsPlayback() == is_playback)) {
                    rtsp_client.CloseRTSP();
                    m_rtsp_list.remove(i);
                    break;
                }
            }
        }
    }

    public static void setRTSPLiveAudioForIPCAM(String dev_name, long ch, boolean play_audio) {
        if (m_rtsp_list == null)
            return;

        synchronized (m_rtsp_list) {
            int size_index = m_rtsp_list.size();
            for (int i = 0; i < size_index; i++) {
                RTSPClient rtsp_client = m_rtsp_list.get(i);
                // Matches only video sessions and compares against the stored channel, which for
                // IPCAM is one below the value given to initRTSP.
                if (rtsp_client.getDeviceName().equals(dev_name) && rtsp_client.getDeviceChannel() == ch && !rtsp_client.getIsAudio() && rtsp_client.getIsIPCAM()) {
                    rtsp_client.setRTSPLiveAudioForIPCAM(play_audio);
                    break;
                }
            }
        }
    }

    public static void setRTSPLiveAudioForIPCAM() {
        if (m_rtsp_list == null)
            return;

        synchronized (m_rtsp_list) {
            int size_index = m_rtsp_list.size();
            for (int i = 0; i < size_index; i++) {
                RTSPClient rtsp_client = m_rtsp_list.get(i);
                // Turns audio off on every IPCAM session.
                if (rtsp_client.getIsIPCAM()) {
                    rtsp_client.setRTSPLiveAudioForIPCAM(false);
                }
            }
        }
    }

    public static void closeALLRTSPLiveAudioCH() {
        if (m_rtsp_list == null)
            return;

        synchronized (m_rtsp_list) {
            int size_index = m_rtsp_list.size() - 1;
            for (int i = size_index; i >= 0; i--) {
                RTSPClient rtsp_client = m_rtsp_list.get(i);
                Log.e("closeAudioRTSP", i + ". " + "NAME=" + rtsp_client.getDeviceName() + " size_index=" + size_index);
                if (rtsp_client.getIsAudio()) {
                    Log.e("closeAudioRTSP", "===NAME=" + rtsp_client.getDeviceName());
                    rtsp_client.CloseRTSP();
                    m_rtsp_list.remove(i);
                }
            }
        }
    }

    public static boolean isRTSPLiveVideoExist(String dev_name, long ch, boolean is_audio, boolean is_playback, String resolution, boolean check_resolution) {
        if (m_rtsp_list == null)
            return false;

        synchronized (m_rtsp_list) {
            int size_index = m_rtsp_list.size();
            for (int i = 0; i < size_index; i++) {
                RTSPClient rtsp_client = m_rtsp_list.get(i);
                if (rtsp_client.getDeviceName().equals(dev_name) && rtsp_client.getDeviceChannel() == ch && rtsp_client.getIsAudio() == is_audio && rtsp_client.getIsPlayback() == is_playback) {
                    // With check_resolution set, a match at another resolution does not count and
                    // the search continues.
                    if (check_resolution && !resolution.equals(rtsp_client.getResolution()))
                        continue;
                    else
                        return true;
                }
            }

            return false;
        }
    }

}
