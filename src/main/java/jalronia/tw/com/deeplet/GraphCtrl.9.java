package jalronia.tw.com.deeplet;
import android.util.Log;

/**
 * Playback and log control over one shared request buffer, m_ctrlMsg. Each request clears it,
 * fills it, sends it and waits for an acknowledgement flag, so requests must not overlap.
 */
class GraphCtrl extends Thread implements GraphCtrl_H {
    _SystemInfo2_ sys_info;

    Message_H.PB_ENUM pb_enum_var;

    my_tm my_tm_ClassSize ;
    _Log_ m_Log ;
    _LOG_LIST_DATA_ m_Log_List_Data ;
    VtAckGetLogHeadTag VtAckGetLogHead ;

    VtSetPlaybackCmdTagEx m_VtSetPlaybackCmdEx;
    VtGetLog2Tag VtGetLog2 ;
    Cameras m_cameras;
    boolean bAck_OpenPlayback ;
    boolean bAck_SetPlaybackCmd ;
    boolean bGet_Ok ;
    boolean bSet_Ok ;
    boolean bAck_GetLog ;
    boolean m_is_playback;

    boolean bCameras;
    Message_Small_Tag m_ctrlMsg;
    VtAckGetLogTag2 ack_log_ptr ;

    boolean is_connecting;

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

        // The fixed 36 counts the bytes written after the two struct sizes: the command, pb_flag
        // and the zeroed reserve fields. It must change together with the writes below.
        m_ctrlMsg.param_len = Sizeof.sizeof(m_Log_List_Data) + Sizeof.sizeof(my_tm_ClassSize) + 36;

        // Fields are written in wire order, little-endian, each advancing send_len by its own
        // size. Reordering them changes the message.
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


        // The reserve fields are never filled in. Their combined size is sent as zeros to keep the
        // layout.
        int reserve_len = 0;
        reserve_len = Sizeof.sizeof(openPb1.dataFilter) + Sizeof.sizeof(openPb1.dataFilter32_hi) +
                Sizeof.sizeof(openPb1.reserved);
        for (int i = 0; i < reserve_len; i++) {
            m_ctrlMsg.param[send_len++] = 0;
        }

        // Cleared before sending, so only a reply to this request can set it.
        bAck_OpenPlayback = false;
        ret = SendMsg(m_ctrlMsg);

        // Set as soon as the send is attempted, whether or not the acknowledgement arrives.
        m_is_playback = true;

        // Returns 1 only when the send succeeded, WaitFlag(3, 10) returned true and bSet_Ok was
        // set. Otherwise it returns -1.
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


    public long setBackupCMD(int cmd, short wUnit, short wValue) {
        long ret = -1L;
        m_VtSetPlaybackCmdEx.clear();
        m_VtSetPlaybackCmdEx.cmd = cmd & 0xffff;

        // Playback state is set to PB_PLAY before sending. The success check below follows the
        // same rule as SetPlaybackCmd.
        pb_enum_var= Message_H.PB_ENUM.PB_PLAY;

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

        // param1 packs two values: the high 16 bits hold a speed and the low 16 bits the command.
        // For example, 0x00030005 gives speed 3 and cmd 5.
        int speed = param1 >> 16 & 0xffff;
        int cmd = param1 & 0xffff;

        m_VtSetPlaybackCmdEx.cmd = cmd;
        pb_enum_var = Message_H.PB_ENUM.PB_PLAY;
        // The media value depends only on the command: PB_PLAY sends 3 and every other command
        // sends 1.
        if (m_VtSetPlaybackCmdEx.cmd == pb_enum_var.get_value())
            m_VtSetPlaybackCmdEx.nMedia = 3;
        else
            m_VtSetPlaybackCmdEx.nMedia = 1;

        m_ctrlMsg.clear();
        m_ctrlMsg.cmd = 57;
        m_ctrlMsg.bAck = true;

        m_VtSetPlaybackCmdEx.speed = -1;
        // Only speeds 1..6 are used, and they are sent zero-based as 0..5. Any other value,
        // including 0 when the high half is empty, is sent as -1.
        if (speed >= 1 && speed <= 6) {
            m_VtSetPlaybackCmdEx.speed = speed-1;
        }

        // The length is computed before wUnit and wValue are assigned. That is fine because only
        // the field sizes count here. The trailing 28 must match reserve_len below.
        m_ctrlMsg.param_len = Sizeof.sizeof(m_VtSetPlaybackCmdEx.cmd) + Sizeof.sizeof(m_VtSetPlaybackCmdEx.nMedia) + Sizeof.sizeof(m_VtSetPlaybackCmdEx.speed) + Sizeof.sizeof(m_VtSetPlaybackCmdEx.wUnit) + Sizeof.sizeof(m_VtSetPlaybackCmdEx.wValue) + 28;

        m_VtSetPlaybackCmdEx.wUnit = wUnit;
        m_VtSetPlaybackCmdEx.wValue = wValue;

        System.arraycopy(Converter.Int2ByteLH(m_VtSetPlaybackCmdEx.cmd), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(m_VtSetPlaybackCmdEx.cmd));
        send_len += Sizeof.sizeof(m_VtSetPlaybackCmdEx.cmd);
        System.arraycopy(Converter.Int2ByteLH(m_VtSetPlaybackCmdEx.nMedia), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(m_VtSetPlaybackCmdEx.nMedia));
        send_len += Sizeof.sizeof(m_VtSetPlaybackCmdEx.nMedia);
        System.arraycopy(Converter.Int2ByteLH(m_VtSetPlaybackCmdEx.speed), 0, m_ctrlMsg.param, send_len, Sizeof.sizeof(m_VtSetPlaybackCmdEx.speed));
        send_len += Sizeof.sizeof(m_VtSetPlaybackCmdEx.speed);
        // Bit 0x20 of dwAddFields gates the unit and value fields. Even when the bit is set, only
        // PB_GO_BACK writes them. Otherwise their slots are skipped without writing and keep
        // whatever clear() left there. Either way the layout keeps the same length.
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

        // These 28 zero bytes pad the request to the param_len set above.
        reserve_len = 28;
        for (int i = 0; i < reserve_len; i++) {
            m_ctrlMsg.param[send_len++] = 0;
        }

        // Reset before sending, so an acknowledgement left from an earlier request is not taken as
        // this one's.
        bAck_SetPlaybackCmd = false;
        ret = SendMsg(m_ctrlMsg);
        // Success needs three things: the send returned 1, the wait returned true, and the reply
        // set bSet_Ok. Anything else is reported as -1.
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

        // Fails fast with -1 when there is no connection or either argument is null. Nothing is
        // sent in that case.
        if (!is_connecting || ack_log_ptr == null || vtGetLog2 == null) {
            System.out.println("============== GraphCtrl GetLog(2) C ================");
            return -1L;
        }

        m_ctrlMsg.cmd = 53;
        m_ctrlMsg.bAck = true;
        // The length is the request struct size plus its reserved block, minus 4.
        m_ctrlMsg.param_len = Sizeof.sizeof(VtGetLog2) + Sizeof.sizeof(VtGetLog2.reserved) - 4;

        System.out.printf("set bAck_GetLog = false\n");
        // Cleared before sending so a late acknowledgement from an earlier log request is not
        // counted.
        bAck_GetLog = false;

        // The two booleans go out as one byte each, 1 for true and 0 for false.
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

        // The reply handler fills the object stored here, so it must be in place before the send.
        this.ack_log_ptr = ack_log_ptr;

        ret_tmp = SendMsg(m_ctrlMsg);
        if (ret_tmp == 1) {
            // This overload waits with WaitFlag(1, 20), while the three-argument overload uses
            // WaitFlag(1, 10).
            ret_tmp_2 = WaitFlag(1, 20);
            if (ret_tmp_2 && bGet_Ok) {
                ack_log_ptr.isEvent = this.ack_log_ptr.isEvent;
                ack_log_ptr.readNumber = this.ack_log_ptr.readNumber;

                // The record size depends on the reply: list records when isEvent is set, plain
                // log records otherwise. It is logged only.
                size = Sizeof.sizeof(this.ack_log_ptr.isEvent ? (Object) m_Log_List_Data : (Object) m_Log);
                System.out.printf("size =  %d\n", size);
                // Only the first readNumber records are copied. A readNumber of 0 copies nothing
                // but still returns 1.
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

        // Returns -1 without sending when there is no connection or either argument is null.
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

                // The header goes first, then readNumber records of the size chosen by isEvent.
                System.arraycopy(this.ack_log_ptr , 0, ack_log_ptr, 0, Sizeof.sizeof(VtAckGetLogHead));
                size = Sizeof.sizeof(this.ack_log_ptr.isEvent ? (Object) m_Log_List_Data : (Object)m_Log);
                System.arraycopy(this.ack_log_ptr.data.logListData, 0, ack_log_ptr.data.logListData, 0, this.ack_log_ptr.readNumber*size);
                System.out.printf("ack_log_ptr.readNumber %d", this.ack_log_ptr.readNumber);

                return 1;
            }
        }
        return -1L;
    }

    /**
     * Returns the per-camera save delay looked up from a table chosen by resolution. It is 0 when
     * no camera info has been received.
     */
    public int getCameraSaveToFileSecond(int index)
    {
        int res = 0;
        int table[][] = null;

        if( bCameras==true )
        {
            // HD channels pick their table by nHDSize, where 1 selects the FHD table. Other
            // channels pick theirs by nSize.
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
                    // Any nSize not listed falls back to the FD1 table.
                    table = Message_H.FD1_delay_tab;
                }
            }

            if( table!=null )
            {
                try {
                    // nPreIPS is treated as 1-based: 5 reads column 4, and 0 or below reads column
                    // nPreIPS directly.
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

}
