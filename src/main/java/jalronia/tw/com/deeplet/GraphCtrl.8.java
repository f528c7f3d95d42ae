package jalronia.tw.com.deeplet;

import android.util.Log;
import java.util.concurrent.ArrayBlockingQueue;

class GraphCtrl extends Thread implements GraphCtrl_H {

	class PB_Time {
		int sec;
		int msec;
	}

	boolean m_is_status_after_sendpbcmd;
	boolean m_is_pb_normal_play;
	boolean m_clear_pb_time_queue;
	ArrayBlockingQueue<PB_Time> m_pbTimeQueue;
	VtDataAckTag m_VtDataAck;

	boolean bAck_ClosePlayback;
	boolean bAck_OpenPlayback;
	boolean bGet_Ok;
	boolean bSet_Ok;
	int error_code;
	boolean m_is_playback;
	boolean is_strm_pkt_head_valid;

	public enum PB_FLAG_ID_ENUM
	{
		IS_PB_NORMAL_PLAY(0x0),
		IS_PB_CLR_TIME_QUEUE(0x1)
			;
		private int PbIdValue;
		PB_FLAG_ID_ENUM(int value)
		{
			PbIdValue = value;
		}
		public int get_value(){return PbIdValue;};
	};
	/**
	 * Flag ids come from PB_FLAG_ID_ENUM values; an unknown id leaves both flags as they are.
	 */
	public void setPlaybackFlags(int flag_id, boolean flag)
	{
		if(flag_id == PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value())
		{
			m_is_pb_normal_play = flag;
		}
		if(flag_id == PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value())
		{
			m_clear_pb_time_queue = flag;
		}
	}

	/* 計算平均時間 */
	public void calcPB_AvgTime() {
		// The array and the size are read separately, so if the queue changes between the two
		// reads, the loop below can see a size that does not match the array.
		Object[] pbTimeArray 	= m_pbTimeQueue.toArray();
		int msg_queue_size 		= m_pbTimeQueue.size();
		// At least three samples (two gaps) are needed before the average is recomputed; with
		// fewer, the previous value is kept unless it is not positive.
		if(msg_queue_size >= 3) {
			pb_avg_time = 0;
			// Sums the gaps between neighbouring timestamps in queue order, so the result is the
			// mean interval in milliseconds. For times 10.000, 10.500 and 11.200 s the gaps are
			// 500 and 700, giving 1200/2 = 600.
			for(int i=1; i<msg_queue_size; i++) {
				PB_Time st = ((PB_Time)pbTimeArray[i]);
				PB_Time ed = ((PB_Time)pbTimeArray[i-1]);
				pb_avg_time += ((st.sec*1000) + st.msec) - ((ed.sec*1000) + ed.msec);
			}
			pb_avg_time = pb_avg_time/(msg_queue_size-1);
			// A non-positive mean, from timestamps out of order or all equal, falls back to 1000
			// ms, and any positive mean is raised to at least 200 ms.
			if( pb_avg_time <= 0 ) {
				pb_avg_time = 1*1000;
			} else if( pb_avg_time < 200) {
				pb_avg_time = 200;
			}
		} else if( pb_avg_time <= 0) {
			pb_avg_time = 1 * 1000;
		}
	}

	/* 獲取回閃時間 */
	public long getPB_GoBack_Time() {
        long lpb_goback_time = pb_avg_time;

		if(lpb_goback_time<=0)
        {
			lpb_goback_time=1*1000;
        }
		// On these devices 400 ms is added to pb_avg_time itself, so the 1000 ms fallback above
		// does not apply to them.
		if(isHI353X || isS7xx) {
			lpb_goback_time = pb_avg_time + 400;
		}
		return lpb_goback_time;
	}

	public boolean isHI353X_S7xx() {
		if( isHI353X || isS7xx) {
			return true;
		} else {
			return false;
		}
	}

	boolean isHI353X;
	boolean isS7xx;

	int pb_avg_time;
	int ack_recv_data_count;
	long last_pkt_time;

	/**
	 * Records the header of the received packet in spkt_h, acknowledges it, and stamps the time in
	 * whole seconds for the caller's timeout checks.
	 */
	void SendDataRecvAck(StrmPktHead_Tag spkt_h, StrmPktHead_Tag strmPktHead)
	{
		is_strm_pkt_head_valid = true;
		ack_recv_data_count = 0;
		spkt_h.dwLength  = strmPktHead.dwLength;
		spkt_h.dwSendNo  = strmPktHead.dwSendNo;
		spkt_h.dwStartCode = strmPktHead.dwStartCode;
		spkt_h.dwToken  = strmPktHead.dwToken;
		System.arraycopy(strmPktHead.tp, 0, spkt_h.tp, 0, Sizeof.sizeof(spkt_h.tp));
		DataRecvAck(strmPktHead.dwSendNo, strmPktHead.tp);
		last_pkt_time = System.currentTimeMillis()/1000;
	}

	boolean DataRecvAck(long dwSendNo, byte []tp)
	{
		m_VtDataAck.dwSendNo = dwSendNo;
		System.arraycopy(tp, 0, m_VtDataAck.tp, 0, 12);
		m_dataMsg.clear();
		m_dataMsg.cmd = 2;
		m_dataMsg.bAck = false;
		// The 16-byte payload is the send number written low byte first, followed by 12 bytes of
		// tp; the caller's tp must hold at least 12 bytes.
		m_dataMsg.param_len = 16;		/* send number (4) + 12 bytes of tp */
		m_dataMsg.param[0] = (byte)( (m_VtDataAck.dwSendNo) & 0xFF);
		m_dataMsg.param[1] = (byte)( (m_VtDataAck.dwSendNo >> 8) & 0xFF);
		m_dataMsg.param[2] = (byte)( (m_VtDataAck.dwSendNo >> 16) & 0xFF);
		m_dataMsg.param[3] = (byte)( (m_VtDataAck.dwSendNo >> 24) & 0xFF);
		System.arraycopy(tp, 0, m_dataMsg.param, 4, 12);
		// Only a SendMsg result of 1 counts as success; this sends without waiting for an ack.
		long rc = SendMsg(m_dataMsg);
        return rc==1 ? true : false;
	}

	boolean is_connecting;
	boolean is_event_checked;
	GetStatusTag m_GetStatus;
	EventStatusTag2 event_status;

	@Override
	public long is_ERROR()
	{
		return error_code;
	}

	public long sendPollStatus(int version, int sub_version, boolean bAck)	{
		// A fresh message is used here instead of the shared m_ctrlMsg, so a poll does not
		// overwrite a command that is being built there.
		Message_Tag m_ctrlMsg = new Message_Tag();
		m_GetStatus.version = version;
		m_GetStatus.sub_version = (byte) sub_version;
		// The version is written little-endian, followed by the sub-version byte and the reserved
		// byte; param_len takes the size of the whole status tag, so it must match this layout.
		int offset = Sizeof.sizeof(m_GetStatus.version);
		System.arraycopy(Converter.Int2ByteLH(m_GetStatus.version), 0, m_ctrlMsg.param, 0, offset);
		m_ctrlMsg.param[offset] = m_GetStatus.sub_version;
		offset += Sizeof.sizeof(m_GetStatus.sub_version);
		m_ctrlMsg.param[offset] = m_GetStatus.reserved;
		m_ctrlMsg.bAck = bAck;
		m_ctrlMsg.cmd = 45;
		m_ctrlMsg.param_len = Sizeof.sizeof(m_GetStatus);
		return SendMsg(m_ctrlMsg);
	}

    public boolean getIsPollStatus() {
        return is_event_checked;
    }

    @Override
    public int getPtz_Cam() {
        // Returns 0 until a status event has been checked.
        return is_event_checked?event_status.ptzCam :0;
    }

    /* 取得遠端裝置時間資訊 */
    VtDevTimeInfoTag devTimeInfoTag;
    boolean bAck_GetDevTimeInfo;
    public long getDeviceTimeInfo()
    {
        // Returns -1 unless the send succeeds, the wait for flag 12 succeeds within its limit, and
        // bGet_Ok is set; otherwise it returns the alarm start time from devTimeInfoTag.
        long xx = -1;

        m_ctrlMsg.clear();
        m_ctrlMsg.cmd = 38;
        m_ctrlMsg.bAck = true;
        m_ctrlMsg.param_len = 0;
        bAck_GetDevTimeInfo = false;
        if(SendMsg(m_ctrlMsg)==1)
        {
            if(WaitFlag(12, 1))
            {
                if(bGet_Ok==true)
                {
                    Log.i("GraphCtrl", "OpenPlayback No Error");
                    xx = devTimeInfoTag.alarm_start_time;
                }
            }
        }

        return xx;
    }

	_LOG_LIST_DATA_ m_Log_List_Data;
	my_tm my_tm_ClassSize;

	@Override
	public long OpenPlayback(_VtOpenPlaybackTag oppbTag)
	{
		long xx = -1;
		Log.i("GraphCtrl", "======== OpenPlayback ========");
		// A null tag fails before the shared control message is touched.
		if( oppbTag == null )
			return -1;

		m_ctrlMsg.clear();
		m_ctrlMsg.cmd = 54;
		m_ctrlMsg.bAck = true;
		m_ctrlMsg.param_len = 0;


		// Bit 0x10 set with bit 0x80 clear selects the extended request: the 0x10 bit is stripped
		// from the sent event type and a period field plus 32 zero bytes are appended, so
		// param_len grows by 36.
		if( ((oppbTag.lld.event_type&0x10)>0) && ((oppbTag.lld.event_type&0x80)==0)){
			VtOpenPlayback1Tag opbp1 = new VtOpenPlayback1Tag();
			int offset;
			offset  = 0;
			// Fields are packed little-endian in declaration order, and the offsets must match the
			// device's log-list record layout exactly; the tm fields that follow are each written
			// at their full int width.
			System.arraycopy(Converter.Int2ByteLH(oppbTag.lld.time), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.lld.time));
			offset += Sizeof.sizeof(oppbTag.lld.time);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.lld.node_id), 0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.lld.node_id));
			offset += Sizeof.sizeof(oppbTag.lld.node_id);
			System.arraycopy(Converter.Short2ByteLH(oppbTag.lld.ch),	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.lld.ch));
			offset += Sizeof.sizeof(oppbTag.lld.ch);
			m_ctrlMsg.param[offset] = (byte)(oppbTag.lld.event_type&(~0x10));
			offset += Sizeof.sizeof(oppbTag.lld.event_type);
			m_ctrlMsg.param[offset] = oppbTag.lld.source_id;
			offset += Sizeof.sizeof(oppbTag.lld.source_id);
			m_ctrlMsg.param[offset] = oppbTag.lld.hdd_id;
			offset += Sizeof.sizeof(oppbTag.lld.hdd_id);
			m_ctrlMsg.param[offset] = oppbTag.lld.prealarm_time;
			offset += Sizeof.sizeof(oppbTag.lld.prealarm_time);
			m_ctrlMsg.param[offset] = (byte)(oppbTag.lld.with_log?1:0);
			offset += Sizeof.sizeof(oppbTag.lld.with_log);
			m_ctrlMsg.param[offset] = oppbTag.lld.reserved;
			offset += Sizeof.sizeof(oppbTag.lld.reserved);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_sec), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.tm_play.tm_sec));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_sec);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_min), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.tm_play.tm_min));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_min);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_hour), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.tm_play.tm_hour));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_hour);

			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_mday), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.tm_play.tm_mday));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_mday);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_mon),	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_mon));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_mon);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_year), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_year));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_year);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_wday), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_wday));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_wday);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_yday), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_yday));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_yday);

			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_isdst), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_isdst));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_isdst);
			opbp1.pb_period = oppbTag.lld.time;
            System.arraycopy(Converter.Int2ByteLH(opbp1.pb_period), 0, m_ctrlMsg.param, offset,	Sizeof.sizeof(opbp1.pb_period));
            offset += Sizeof.sizeof(opbp1.pb_period);

            /* zero-fill the trailing 32 bytes */
            for(int i=0;i<32;i++){
                m_ctrlMsg.param[offset] = 0;
                offset += 1;
            }

			// The extra 36 bytes are the 4-byte pb_period plus the 32 zero bytes written above; if
			// either changes, this length must change with it.
			m_ctrlMsg.param_len = Sizeof.sizeof(m_Log_List_Data)+Sizeof.sizeof(my_tm_ClassSize)+36;
		}
		else {
			// The plain request carries only the log-list record and the time structure.
			m_ctrlMsg.param_len = Sizeof.sizeof(m_Log_List_Data)+Sizeof.sizeof(my_tm_ClassSize);
			int offset;
			offset  = 0;
			System.arraycopy(Converter.Int2ByteLH(oppbTag.lld.time), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.lld.time));
			offset += Sizeof.sizeof(oppbTag.lld.time);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.lld.node_id), 0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.lld.node_id));
			offset += Sizeof.sizeof(oppbTag.lld.node_id);
			System.arraycopy(Converter.Short2ByteLH(oppbTag.lld.ch),	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.lld.ch));
			offset += Sizeof.sizeof(oppbTag.lld.ch);
			m_ctrlMsg.param[offset] = oppbTag.lld.event_type;
			offset += Sizeof.sizeof(oppbTag.lld.event_type);
			m_ctrlMsg.param[offset] = oppbTag.lld.source_id;
			offset += Sizeof.sizeof(oppbTag.lld.source_id);
			m_ctrlMsg.param[offset] = oppbTag.lld.hdd_id;
			offset += Sizeof.sizeof(oppbTag.lld.hdd_id);
			m_ctrlMsg.param[offset] = oppbTag.lld.prealarm_time;
			offset += Sizeof.sizeof(oppbTag.lld.prealarm_time);
			m_ctrlMsg.param[offset] = (byte)(oppbTag.lld.with_log?1:0);
			offset += Sizeof.sizeof(oppbTag.lld.with_log);
			m_ctrlMsg.param[offset] = oppbTag.lld.reserved;
			offset += Sizeof.sizeof(oppbTag.lld.reserved);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_sec), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.tm_play.tm_sec));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_sec);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_min), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.tm_play.tm_min));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_min);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_hour), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.tm_play.tm_hour));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_hour);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_mday), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTag.tm_play.tm_mday));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_mday);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_mon),	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_mon));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_mon);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_year), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_year));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_year);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_wday), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_wday));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_wday);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_yday), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_yday));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_yday);
			System.arraycopy(Converter.Int2ByteLH(oppbTag.tm_play.tm_isdst), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTag.tm_play.tm_isdst));
			offset += Sizeof.sizeof(oppbTag.tm_play.tm_isdst);
		}

		bAck_OpenPlayback = false;
        long rc = SendMsg(m_ctrlMsg);
        // The playback flag is set as soon as the send is attempted, even when the send or the ack
        // fails.
        m_is_playback = true;
        if(rc==1){
            // Waits for flag 3 with a limit of 10, and success also needs bSet_Ok. The return is 1
            // on success and -1 otherwise.
            if(WaitFlag(3, 10))
            {
                if(bSet_Ok==true)
                {
                    Log.i("GraphCtrl", "OpenPlayback No Error");
                    xx = 1;
                }
            }
        }
		return xx;
	}

	@Override
	public long OpenPlaybackTs(_VtOpenPlaybackTsTag oppbTsTag)
	{
		long xx = -1;
		Log.i("GraphCtrl", "======== OpenPlaybackTs ========");
		if( oppbTsTag == null )
			return -1;

		m_ctrlMsg.clear();
		m_ctrlMsg.cmd = 54;
		m_ctrlMsg.bAck = true;
		m_ctrlMsg.param_len = 0;


		// Uses the same command and length as OpenPlayback, but the node id and the
		// with_log/prealarm bytes are replaced here by chs32_hi, checksum and chs_hi.
		m_ctrlMsg.param_len = Sizeof.sizeof(m_Log_List_Data)+Sizeof.sizeof(my_tm_ClassSize);
		int offset;
		offset  = 0;
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.lld.time), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTsTag.lld.time));
		offset += Sizeof.sizeof(oppbTsTag.lld.time);
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.lld.chs32_hi), 0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTsTag.lld.chs32_hi));
		offset += Sizeof.sizeof(oppbTsTag.lld.chs32_hi);
		System.arraycopy(Converter.Short2ByteLH(oppbTsTag.lld.ch),	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTsTag.lld.ch));
		offset += Sizeof.sizeof(oppbTsTag.lld.ch);
		m_ctrlMsg.param[offset] = oppbTsTag.lld.event_type;
		offset += Sizeof.sizeof(oppbTsTag.lld.event_type);
		m_ctrlMsg.param[offset] = oppbTsTag.lld.source_id;
		offset += Sizeof.sizeof(oppbTsTag.lld.source_id);
		m_ctrlMsg.param[offset] = oppbTsTag.lld.hdd_id;
		offset += Sizeof.sizeof(oppbTsTag.lld.hdd_id);
		m_ctrlMsg.param[offset] = oppbTsTag.lld.checksum;
		offset += Sizeof.sizeof(oppbTsTag.lld.checksum);
		System.arraycopy(Converter.Short2ByteLH(oppbTsTag.lld.chs_hi), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTsTag.lld.chs_hi));
		offset += Sizeof.sizeof(oppbTsTag.lld.chs_hi);

		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.tm_play.tm_sec), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTsTag.tm_play.tm_sec));
		offset += Sizeof.sizeof(oppbTsTag.tm_play.tm_sec);
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.tm_play.tm_min), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTsTag.tm_play.tm_min));
		offset += Sizeof.sizeof(oppbTsTag.tm_play.tm_min);
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.tm_play.tm_hour), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTsTag.tm_play.tm_hour));
		offset += Sizeof.sizeof(oppbTsTag.tm_play.tm_hour);
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.tm_play.tm_mday), 	0, m_ctrlMsg.param, offset, Sizeof.sizeof(oppbTsTag.tm_play.tm_mday));
		offset += Sizeof.sizeof(oppbTsTag.tm_play.tm_mday);
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.tm_play.tm_mon),	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTsTag.tm_play.tm_mon));
		offset += Sizeof.sizeof(oppbTsTag.tm_play.tm_mon);
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.tm_play.tm_year), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTsTag.tm_play.tm_year));
		offset += Sizeof.sizeof(oppbTsTag.tm_play.tm_year);
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.tm_play.tm_wday), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTsTag.tm_play.tm_wday));
		offset += Sizeof.sizeof(oppbTsTag.tm_play.tm_wday);
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.tm_play.tm_yday), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTsTag.tm_play.tm_yday));
		offset += Sizeof.sizeof(oppbTsTag.tm_play.tm_yday);
		System.arraycopy(Converter.Int2ByteLH(oppbTsTag.tm_play.tm_isdst), 	0, m_ctrlMsg.param, offset,	Sizeof.sizeof(oppbTsTag.tm_play.tm_isdst));
		offset += Sizeof.sizeof(oppbTsTag.tm_play.tm_isdst);

		bAck_OpenPlayback = false;
        long rc = SendMsg(m_ctrlMsg);
        m_is_playback = true;
        if(rc==1){
            if(WaitFlag(3, 10))
            {
                if(bSet_Ok==true)
                {
                    Log.i("GraphCtrl", "OpenPlaybackTs No Error");
                    xx = 1;
                }
            }
        }
		return xx;
	}

	@Override
	public long ClosePlayback()
	{
		long xx = -1;
		Log.i("GraphCtrl", "======== ClosePlayback ========");
		// Without a connection nothing is sent and the playback state is left unchanged.
		if( is_connecting == false )
			return -1;

		m_ctrlMsg.clear();
		m_ctrlMsg.cmd = 55;
		m_ctrlMsg.bAck = true;
		m_ctrlMsg.param_len = 0;
        bAck_ClosePlayback = false;
		// The playback state is cleared before sending, so it is reset even when the close is not
		// acknowledged.
		m_is_playback = false;
		m_is_status_after_sendpbcmd = false;
        if(SendMsg(m_ctrlMsg)==1){
            if(WaitFlag(0, 10))
            {
                if(bSet_Ok==true)
                {
                    xx = 1;
                }
            }
        }

		return xx;
	}

	Message_Small_Tag m_ctrlMsg;
	Message_Small_Tag m_dataMsg;
}
