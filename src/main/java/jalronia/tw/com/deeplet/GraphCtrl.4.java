package jalronia.tw.com.deeplet;

import android.os.Handler;
import android.util.Log;

class GraphCtrl extends Thread implements GraphCtrl_H {
    String    m_cIp;      //DVR Ip
    String    m_User;     //登入User
    String    m_device_name;
    Handler   m_notifyDVR_disconnectedHandler;
    Handler   m_reconnectSuccessHandler;

    NetStream netStream; //此服務物件
    NetStream m_parent_netStream; //NVR Spawn from parent netStream

    int m_pb_chs;        //正在播放Channel
    int m_pb_auds;       //正在播放Audio Channel
    int m_pb_chs32;      //正在播放Channel
    int m_pb_auds32;     //正在播放Audio Channel
    int m_pb_data_filter;    //正在播放資料通道filter
    int m_pb_data_filter32;  //正在播放資料通道filter

    byte      m_state;           //0:斷線狀態, 1:連線狀態
    boolean   is_connect_in_progress;
    boolean   m_keep_running;    //執行指令
    int       m_disconnection_latency;
    boolean   m_need_reconnect;
    int       m_reconnect_time_count;
    boolean   m_is_rtsp;
    boolean   m_is_support_rtsp;
    boolean   m_is_rtsp_playback;

    int       last_live_chs;
    int       last_live_auds;
    int       last_live_chs32;
    int       last_live_auds32;

    boolean   ctrlLoopIsFinish;

    //視窗訊息
    Message_Small_Tag m_ctrlMsg;
    _DCOMMAND_        m_dcmd; //指令訊息
    VtChangePlayingChsTag m_VtChangePlayingChs;
    Java_CtrlRecv_Thread_Create CtrlRecv_Thread = null;

    boolean        m_DataRecv_Exit;    //資料服務執行 Exit
    boolean        m_CtrlRecv_Exit;    //控制服務執行 Exit

    boolean          bAck_AlarmNotify;
    boolean          ctrl_port_connected;
    boolean          data_port_connected;
    boolean          is_connecting;
    int              error_code;
    String           m_QRCode;
    boolean          reConnectQRcode;
    int              m_dev_type;
    boolean          m_open_google_map;

    //播放畫面
    public long SetPBChs(int nch, int nDataCh, int nch32, int nDataCh32){
        // While the map is open, every channel and data filter is forced to -1, so nothing plays
        // behind it.
        if (m_open_google_map) {
            nch = -1;
            nDataCh = -1;
            nch32 = -1;
            nDataCh32 = -1;
        }

        m_ctrlMsg.clear();
        // Command 20 goes out only when a channel mask changes. A change in a data filter alone
        // sends nothing, but the new filter is still stored below.
        if ( (m_pb_chs != nch )||(m_pb_chs32 != nch32)){
            m_VtChangePlayingChs.chs = nch;
            m_VtChangePlayingChs.dataFilter = nDataCh;
            m_VtChangePlayingChs.chs32_hi = nch32;
            m_VtChangePlayingChs.dataFilter32_hi = nDataCh32;

            m_ctrlMsg.cmd = 20;
            m_ctrlMsg.param_len = 24;
            m_ctrlMsg.bAck = false;
            // Four ints are written back to back into param. Each offset moves on by the size of
            // the field before it, so 4-byte ints land at offsets 0, 4, 8 and 12.
            int psize = 0;
            System.arraycopy(Converter.Int2ByteLH(m_VtChangePlayingChs.chs), 0, m_ctrlMsg.param, psize, Sizeof.sizeof(m_VtChangePlayingChs.chs)); psize += Sizeof.sizeof(m_VtChangePlayingChs.chs);
            System.arraycopy(Converter.Int2ByteLH(m_VtChangePlayingChs.dataFilter), 0, m_ctrlMsg.param, psize, Sizeof.sizeof(m_VtChangePlayingChs.dataFilter)); psize += Sizeof.sizeof(m_VtChangePlayingChs.dataFilter);
            System.arraycopy(Converter.Int2ByteLH(m_VtChangePlayingChs.chs32_hi), 0, m_ctrlMsg.param, psize, Sizeof.sizeof(m_VtChangePlayingChs.chs32_hi)); psize += Sizeof.sizeof(m_VtChangePlayingChs.chs32_hi);
            System.arraycopy(Converter.Int2ByteLH(m_VtChangePlayingChs.dataFilter32_hi), 0, m_ctrlMsg.param, psize, Sizeof.sizeof(m_VtChangePlayingChs.dataFilter32_hi)); psize += Sizeof.sizeof(m_VtChangePlayingChs.dataFilter32_hi);

            SendMsg(m_ctrlMsg);
        }

        // The stored values are updated even when no command was sent, so the next call compares
        // against the latest request.
        m_pb_chs = nch;
        m_pb_data_filter = nDataCh;
        m_pb_chs32 = nch32;
        m_pb_data_filter32 = nDataCh32;

        return 1;
    }
    //開啟/關閉 播放聲音
    public long SetPBAudio(int nAuds, int nAuds32){
        // Returns -1 and changes nothing when not connecting.
        if (!is_connecting)
            return -1;

        // The player is stopped before the masks are cleared, so its audio buffer is freed while
        // both masks are still set.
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
        // Latency has a floor of 3, so 1 becomes 3 and 5 stays 5.
        m_disconnection_latency = (dis_latency < 3) ? 3 : dis_latency;
    }
//-------------------ConnectService
    public void Connect_Device() {
        Log.i("Connect_Device", "GraphCtrl : Connect " + m_device_name + " " + m_cIp + " " + m_User + " is_connect_in_progress=" + is_connect_in_progress + " m_state=" + m_state);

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
            error_code = 2;
            return;
        }
        //
        Create_CtrlRecv_Thread(); // re-connect when service alive
        //
        if( is_connect_in_progress ) //連線已執行
            return;

        Connect_Device_Lock.lock();
        is_connect_in_progress = true;
        Connect_Device_Lock.unlock();
        //
        COMMAND_LOCK.lock();
        // The command depends on the state: 16 when disconnected, 0 for RTSP live (which also ends
        // the in-progress flag at once), and 20 otherwise.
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
        // Waits at most 5 seconds and returns early once d_id is back to 0. An interrupt does not
        // end the wait, because the counter still advances.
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
     * Unlike Connect_Device, this skips the empty IP/QR check and turns automatic reconnect off.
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

        // Reconnect and stream retry are stopped first, so no retry races the disconnect command.
        m_need_reconnect = false;
        if(netStream != null) netStream.StopRetry(); // stop retry

        COMMAND_LOCK.lock();
        // Command 17 exits and command 21 only disconnects. The run and connect flags below are
        // cleared only on exit.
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

        // A new control thread starts only when there is no live thread and the previous control
        // loop has finished. It restarts from disconnected state with the command slot cleared.
        if( (CtrlRecv_Thread == null || !CtrlRecv_Thread.isAlive()) && ctrlLoopIsFinish ) {
            is_connect_in_progress = false;
            m_state = 0; //init state
            m_dcmd.d_id = 0; // clear cmd queue
            m_CtrlRecv_Exit = false;
            CtrlRecv_Thread = new Java_CtrlRecv_Thread_Create();
            CtrlRecv_Thread.start();
        }
    }

    class Java_CtrlRecv_Thread_Create extends Thread {
        private Java_CtrlRecv_Thread_Create() {}

        @Override
        public void run() {
            CtrlRecv_Proc();
            Log.i("GraphCtrl", "===== Java_CtrlRecv_Thread run ==> over over over over =====" + m_device_name);
        }
    }

    @Override
    public boolean Is_Connect_Ctrl(){//IO控制通道連接狀態
        // Type 2 devices report through the parent stream and read as disconnected while there is
        // no parent.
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
        // Data also counts as down once the data receive exit flag is set, even if the port is
        // still connected.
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
        return m_state == 1;
    }

    boolean Is_Alarm_Ack_back(){//是否收到AlarmIO ACK回應
        return bAck_AlarmNotify;
    }

    /**
     * Codes match when both map to the same group, including when neither is in any list (both
     * -1). Unlisted codes are also accepted against DEEPLET in either direction. Some fixed pairs
     * across groups are accepted too.
     */
    private boolean checkCustomCode(_SystemInfo2_ info2) {
        int infoSrc, AuthSrc;

        infoSrc = check_CustomCode(info2.custCode);
        // The local side is found by looking up code 0.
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
}
