package jalronia.tw.com.deeplet;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;

class GraphCtrl extends Thread implements GraphCtrl_H {
    ADPCM_STATE adpcm_state;
    String m_dvrCharset;

    boolean m_is_playback;
    boolean m_is_pb_normal_play;
    boolean m_clear_pb_time_queue;
    int m_dev_type;
    boolean m_DataRecv_Exit;

    String m_device_name;
    int m_live_chs, m_live_auds, m_pb_chs, m_pb_auds;
    int m_live_chs32, m_live_auds32, m_pb_chs32, m_pb_auds32;

    NetStream netStream;
    _SystemInfo2_ sys_info;
    Cameras m_cameras;
    Cameras16 m_cameras16;
    Cameras32 m_cameras32;
    Message_H.VideoFormat m_VideoSystem;
    ArrayBlockingQueue<PB_Time> m_pbTimeQueue;

    GpsData_Tag m_lastGps_live;
    GpsData_Tag m_lastGps_pb;

    class PB_Time {
        int sec, msec;
    }

    long last_sys_time, current_sys_time;

    boolean dataLoopIsFinish;

    void DATAConnect_LOOP() throws IOException {
        dataLoopIsFinish = false;

        StrmPktHead_Tag tag = new StrmPktHead_Tag();
        StrmPktHead_Tag tag2 = new StrmPktHead_Tag();
        StrmPktHead_Tag tag3 = new StrmPktHead_Tag();

        byte[] compress_buffer = new byte[4096];
        short[] pcm_buffer = new short[4096];
        FrameData_Tag frameData = new FrameData_Tag();
        byte[] b_msg0 = new byte[28];
        byte[] b_msg1 = new byte[28];
        byte[] b_rec = new byte[1024 * 1024];
        byte[] ch_name = new byte[8];
        int offset = 0;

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
                // Scans for the 4-byte start code at every offset from 0 to 20 of the 28-byte
                // header buffer; when found at offset k, len becomes 28 - k, the count of header
                // bytes already held from the start code on.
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
                    // With no start code in range, offset has run to 21, so the last 7 bytes are
                    // slid to the front and only 21 new bytes are read, leaving a start code split
                    // across two reads still findable.
                    int remain = 28 - offset;
                    System.arraycopy(b_msg0, offset, b_msg1, 0, remain);
                    System.arraycopy(b_msg1, 0, b_msg0, 0, 28);
                    resynch = false; //從緩衝recv buff 跳過幾個 byte resynch
                    // The next read fills b_msg0 from index remain for offset bytes, so the 7 kept
                    // bytes plus 21 new ones make a full 28 again.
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

                    // Shifts the header so the start code sits at index 0; b_msg1 is always 28
                    // bytes, so the second copy also carries stale tail bytes that the read below
                    // overwrites.
                    System.arraycopy(b_msg0, offset, b_msg1, 0, 28 - offset);
                    System.arraycopy(b_msg1, 0, b_msg0, 0, 28);
                    // Reads exactly the offset bytes the shift left missing, writing at index len
                    // = 28 - offset, so b_msg0 ends with one whole header.
                    int rret = netStream.read_data(b_msg0, len, offset);
                    // A short read here leaves resynch false and breaks to the outer loop, which
                    // still parses whatever b_rec last held but will not deliver it since resynch
                    // is false.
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
                tag.dwLength = Converter.byteArray2Int(b_msg0, 4);
                tag.dwToken = Converter.byteArray2Int(b_msg0, 8);
                tag.dwSendNo = Converter.byteArray2Int(b_msg0, 12);
                System.arraycopy(b_msg0, 16, tag.tp, 0, Sizeof.sizeof(tag.tp));

                /** 判斷接收到的資料量是否正確 */
                if ((tag.dwLength <= 1024 * 1024) && (!m_DataRecv_Exit)
                        && (netStream.read_data(b_rec, 0, tag.dwLength) >= tag.dwLength)) {
                    // For a cascaded device the payload begins with a second 28-byte header: tag2
                    // keeps the outer header from b_msg0 and tag is reloaded from the inner one,
                    // whose dwToken decides playback and acknowledgement.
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
                // An acknowledgement is due for every header that passed the start-code check,
                // even if the payload was rejected.
                needNeedAckSend = true;
                break;
            }

            if (m_DataRecv_Exit) {
                break;
            }

            //-----------------------------------------------------------------------------------
            //-- Parsing frame data from b_rec
            int s = 0;
            // Cascaded payloads carry the inner 28-byte header first, so every frame field below
            // is read 28 bytes further on.
            if (m_dev_type == 1)
                s = 28;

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

            // Only the low byte at s + 32 is taken; the byte at s + 33 is never read.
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
            // A frame length of exactly 100 is treated as a shorter layout whose data starts at s
            // + 92; any other length has a 32-byte extension, so data starts at s + 124 and is
            // dwLength - 32 bytes long.
            if (frameData.dwLength == 100) {
                offset1 = s + 92;
                dataLen = frameData.dwLength;
            } else {
                str_devName = m_device_name + "." + GetChildDeviceNameByIndex(tag2.dwToken);
                dvrCharset = MapCtrl.getDVRCharset(str_devName);

                // channel name length is flagged by the high bit
                int ch_len = 0;
                // The channel name length byte keeps its length in the low 7 bits only when the
                // high bit is set; e.g. 0x85 gives 5 bytes of name from s + 111, and a value of 0
                // or over 8 leaves ch_name all zero.
                byte tmp = b_rec[s + 119];
                if ((tmp & 128) > 0)
                    ch_len = (int) (tmp & 127);
                // ch_name is reused across frames, so it is cleared first to keep a longer earlier
                // name from bleeding into a shorter one.
                Arrays.fill(ch_name, (byte) 0);    // for java, initia to 0
                if ((ch_len > 0) && (ch_len <= 8)) {
                    System.arraycopy(b_rec, s + 111, ch_name, 0, ch_len);
                }
                offset1 = s + 124;
                dataLen = frameData.dwLength - 32;
            }

            try {
                // A negative or oversized dataLen makes this copy throw; the frame is then dropped
                // without an acknowledgement and the loop waits 100 ms before reading the next
                // header.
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

                // The top bit of the (inner) token marks a playback stream; it is compared with
                // m_is_playback so frames of the other mode are ignored.
                boolean is_playback = ((tag.dwToken & 0x80000000) == 0x80000000);
                // While a backup runs, frames go only to the backup queue and are never shown or
                // played, and the loop continues past the usual acknowledgement, sending one here
                // instead.
                if (Backup.m_backup_stat) {
                    try {
                        //Cascade Device 'len' is only for Frame Data
                        if (m_dev_type == 1) {
                            // For a cascaded device only the 92-byte frame header plus data is
                            // queued, copied from past the inner header into a fresh buffer;
                            // otherwise b_rec itself is queued, so later reads reuse the array the
                            // backup thread receives.
                            int tmpLen = dataLen + 92;
                            byte[] bTmp = new byte[1024 * 1024];
                            System.arraycopy(b_rec, s, bTmp, 0, tmpLen);
                            FrameReceiveQueue.m_backupQueue.put(bTmp);
                        } else
                            FrameReceiveQueue.m_backupQueue.put(b_rec);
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

                if (m_is_playback == is_playback) {
                    String devStartCode = Converter.convertByteArrayToString(frameData.byID, Sizeof.sizeof(frameData.byID));

                    //-- add for PAL/NTSC
                    boolean is_ntsc_pal_available = true;
                    // Video is handled only for the "pteeeld" id, a length below 1 MiB and stream
                    // type 2 with the top bit masked off; on a PAL system frames with enc size 1
                    // and frame type 3 are also skipped.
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
                            int veno = 0;
                            int veno_32 = 0;
                            // veno and veno_32 hold one bit for the channel in its 32-channel half
                            // and stay 0 for the other half, so the mask test on that half always
                            // passes; e.g. channel 35 sets bit 3 of veno_32.
                            if (frameData.byCh < 32)
                                veno = 1 << frameData.byCh;
                            else if ((frameData.byCh) >= 32 && (frameData.byCh < 64))
                                veno_32 = 1 << (frameData.byCh - 32);

                            if (!is_playback)//live view
                            {
                                // A frame for a channel not selected empties the queue, since
                                // after a channel switch the queue may still hold frames of the
                                // old one.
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

                        Frame tmp_out = new Frame(dataLen);
                        tmp_out.m_bytesRead = dataLen;
                        tmp_out.m_byEncSize = frameData.byEncSize;
                        tmp_out.m_ch = frameData.byCh;
                        tmp_out.m_nowTime = frameData.dwSec;

                        tmp_out.m_byEnc_std = frameData.byEncStandard;
                        String camSn = m_dev_type == 1 ? dvrCharset : m_dvrCharset;
                        byte[] camSn_Bytes = new byte[18];
                        System.arraycopy(frameData.cTag, 0, camSn_Bytes, 0, 9);
                        // The 9 copied tag bytes are cut to 8 here because the channel name
                        // overwrites bytes 8 to 15, leaving the last two bytes zero.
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
                            // Switching between live and playback empties the queue so frames of
                            // the two modes never mix in the decoder.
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
                            current_sys_time = System.currentTimeMillis() / 1000L;

                            //playback同一時間多個device請求, 先整理request
                            if (pb_devMagicNum < 0) {
                                if (m_dev_type == 1 && pb_devMagicNum != tag2.dwToken)
                                    pb_devMagicNum = tag2.dwToken;
                            }

                            // The time queue keeps at most 6 entries; the oldest is taken before
                            // more are added.
                            if (m_pbTimeQueue.size() == 6)
                                try {
                                    m_pbTimeQueue.take();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            // A time is kept only when the queue is empty or the wall clock moved
                            // exactly one second since the last one kept, giving about one sample
                            // per second.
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

                        // A pending clear request is honoured after the frame has been handled,
                        // and the device choice is reset with it.
                        if (m_clear_pb_time_queue) {
                            m_pbTimeQueue.clear();
                            m_clear_pb_time_queue = false;
                            pb_devMagicNum = -1;
                        }
                    }

                    //-- audio stream
                    if (frameData.byStreamType == 1) {
                        int decode_rate = 8000;

                        // Enc size 16 selects 16 kHz audio, any other value 8 kHz; the player is
                        // restarted only when the rate changes.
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
                    int veno_aud32 = 0;
                    // Playback audio masks are tested per channel bit; for channels of 64 and up
                    // both flags stay 0.
                    if (frameData.byCh < 32) {
                        if ((m_pb_auds != 0) && (((m_pb_auds >> frameData.byCh) & 0x1) != 0))
                            veno_aud = 1;
                    } else if (((frameData.byCh) >= 32) && ((frameData.byCh) < 64)) {
                        if ((m_pb_auds32 != 0) && (((m_pb_auds32 >> (frameData.byCh - 32)) & 0x1) != 0))
                            veno_aud32 = 1;
                    }

                    if ((Audio_Struct.m_player != null) && (frameData.byStreamType == 1)) {
                        if (((m_live_auds != 0) || (m_live_auds32 != 0) || ((veno_aud | veno_aud32) != 0)) && (m_is_playback == is_playback)) {
                            // Audio is decoded only with bit 3 of the version byte set and when
                            // the data fits both 4096-entry buffers.
                            if ((((frameData.byVersion) & 0x08) > 0)
                                    && (dataLen <= compress_buffer.length) && (dataLen <= pcm_buffer.length)) {
                                if (frameData.byEncStandard == -127) { // G.711 u-law
                                    System.arraycopy(frameData.byData, 0, compress_buffer, 0, dataLen);
                                    G711uLaw2PcmDecoder(compress_buffer, pcm_buffer, dataLen);

                                    // Each G.711 byte decodes to one 16-bit sample, stored
                                    // little-endian, so the frame needs two bytes per input byte.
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

            // Cascaded devices are not acknowledged here; a direct device gets one acknowledgement
            // per accepted header.
            if (needNeedAckSend && (m_dev_type == 0))
                SendDataRecvAck(tag3, tag);

            if (m_DataRecv_Exit)
                break;
        }

        Log.i("DATAConnect_LOOP", "=== DATAConnect_LOOP Over === name=" + m_device_name);
        dataLoopIsFinish = true;
    }
}
