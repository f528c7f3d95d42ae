package jalronia.tw.com.deeplet;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;

class GraphCtrl extends Thread implements GraphCtrl_H {
    NetStream netStream;

    String m_cIp;
    int m_CtrlPortNo;
    int m_DataPortNo;
    String m_QRCode;
    String m_device_name;
    _SystemInfo2_ sys_info;


    int m_LocalDataPortNo;
    int m_LocalCtrlPortNo;

    boolean isSupportMoreAlarm;

    boolean m_bUseTuTk = false;
    int m_dev_type;

    Java_DATAConnect_Thread_Create DATAConnect_Thread = null;

    class Java_DATAConnect_Thread_Create extends Thread {
        private Java_DATAConnect_Thread_Create() {}

        @Override
        public void run() {
            try {
                GraphCtrl.this.DATAConnect_LOOP();
            } catch (IOException e) {
                Log.i("DATAConnect_LOOP", "exception>" + e.getMessage() + e.getStackTrace());
            }
            Log.i("GraphCtrl", "===== Java_DATAConnect_Thread run ==> over over over over =====");
        }
    }

    Handler m_notifyDVR_disconnectedHandler;
    Handler m_reconnectSuccessHandler;
    Handler m_audioBroadcastEjectHandler;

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

    boolean is_connecting;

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

                        m_is_get_sys_info = true;
                        return sys_info;
                    }
                } else {
                    bAck_GetSysInfo = false;
                    if (SendMsg(msg) == 1) {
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

    public _SystemInfo2_ getSysInfo(boolean bRecvMsgAtOnce) {

        Log.i("GraphCtrl", "Call by getSysInfo~~~");
        if (isGotSysInfo(bRecvMsgAtOnce))
            return sys_info;
        else {
            return null;
        }
    }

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

    boolean bAck_GetSysInfo;
    boolean bAck_AddShareMemsAccess;
    boolean bAck_ShareMemAccess;
    boolean bAck_AudioBroadCast;
    boolean bAck_GetDevTimeInfo;
    boolean bAck_UpdateShareMem;
    boolean bAck_AlarmNotify;
    boolean bAck_GetAlarmOState;
    boolean bAck_Reboot;
    boolean bAck_OpenPlayback;
    boolean bAck_ClosePlayback;
    boolean bAck_SetPlaybackCmd;
    boolean bAck_GetLog;

    boolean ctrl_port_connected;
    boolean data_port_connected;
    boolean m_is_get_sys_info;

    boolean m_CtrlRecv_Exit;
    boolean m_DataRecv_Exit;

    boolean dataLoopIsFinish;
    boolean isS7xx;

    boolean isHI353X;


    _DCOMMAND_ m_dcmd;

    boolean isSupportUnicode;

    boolean isIPCAM;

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

    void CheckSysInfoMsg(Message_Small_Tag msg) {
        System.out.println("=============== CheckSysInfoMsg(Message_Small_Tag) =============");
        Arrays.fill(sys_info.cModel, 0, 20, (byte) 0);
        Arrays.fill(sys_info.cSerial, 0, 30, (byte) 0);
        sys_info.nSWVersion = 0;
        sys_info.nHWVersion = 0;
    }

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


}
