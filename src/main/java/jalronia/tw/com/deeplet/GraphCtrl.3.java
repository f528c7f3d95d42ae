package jalronia.tw.com.deeplet;
import android.util.Log;

class GraphCtrl extends Thread implements GraphCtrl_H
{
	VtLiveChsParamTag3 m_VtLiveChsParam;
	boolean m_is_status_after_sendpbcmd;
	int m_zoomMode;
	int m_live_chs;
	int m_live_auds;
	int m_channelWidth;
	int m_channelHeight;
	int m_live_chs32;
	int m_live_auds32;
	int m_live_data_filter;
	int m_live_data_filter32;
	int m_last_channelWidth;
	int m_last_channelHeight;
	int last_live_chs;
	int last_live_auds;
	int last_live_data_filter;
	int last_live_chs32;
	int last_live_auds32;
	int last_live_data_filter32;
	boolean m_is_playback;

	boolean is_connecting;
	Message_Small_Tag m_ctrlMsg;

	boolean m_open_google_map;
	EventStatusTag2 event_status;

	/**
	 * Builds and sends command 60 with the full live-channel parameter block. Returns 1 on success
	 * or when nothing changed, and -1 when not connecting or when SendMsg does not return 1.
	 */
	public long SetLiveChs(int chs, int chs_data_filter, int chs32, int chs32_data_filter)
	{
		m_ctrlMsg.clear();

		// While the map view is open every mask and filter is forced to -1 before it is stored or
		// sent.
		if(m_open_google_map) {
			chs = -1;
			chs_data_filter = -1;
			chs32 = -1;
			chs32_data_filter = -1;
		}

		m_live_chs=chs;
		m_live_chs32=chs32;
		m_live_data_filter=chs_data_filter;
		m_live_data_filter32=chs32_data_filter;
		if(is_connecting){
			// Audio selection is carried over unchanged from the last sent state, so changing
			// video channels never alters audio.
			m_live_auds = last_live_auds;
			m_live_auds32 = last_live_auds32;

			// Nothing is sent when neither mask nor the channel size has changed since the last
			// successful send; the data filters and audio masks are not part of this check, so a
			// filter-only change is dropped.
			if((chs==last_live_chs) && (chs32==last_live_chs32) && (m_channelWidth==m_last_channelWidth) && (m_channelHeight==m_last_channelHeight) )
				return 1;

			m_VtLiveChsParam.liveChs=chs;
			m_VtLiveChsParam.liveAuds=m_live_auds;
			Log.i("GraphCtrl", "liveChs32=" + chs32);
			m_VtLiveChsParam.liveChs32=chs32;
			m_VtLiveChsParam.liveAuds32=m_live_auds32;
			m_VtLiveChsParam.dataFilter=chs_data_filter;
			m_VtLiveChsParam.dataFilter32=chs32_data_filter;

			m_VtLiveChsParam.ext_length = 0;
			// channel mask read as an unsigned 32-bit value
			long chs_long=chs;
			// A negative or zero mask is lifted into 0..2^32-1, so bit 31 survives as a set bit;
			// for example -1 becomes 4294967295 and all 32 bits test as set. A mask of 0 becomes
			// 4294967296, whose low 32 bits are all clear, so no channel gets a size.
			if(chs_long<=0) chs_long+=0xffffffffL+1;
			for(int i=0;i<16;i++){
				m_VtLiveChsParam.is_record[i]=false;
				if( (chs_long&(1<<i))!=0){
					m_VtLiveChsParam.ch_width[i]=m_channelWidth;
					m_VtLiveChsParam.ch_height[i]=m_channelHeight;
				}
				else{
					m_VtLiveChsParam.ch_width[i]=0;
					m_VtLiveChsParam.ch_height[i]=0;
				}
			}

			int i;
			// ext_length is overwritten three times; only the final 444 is serialized, and it is
			// written after the low-16 block.
			m_VtLiveChsParam.ext_length = 144;
			for(i=0;i<16;i++){
				m_VtLiveChsParam.is_record_hi[i]=false;
				// The shift is done on a long so that i+16 can reach bit 31 without the int
				// overflow that 1<<31 would give.
				if( (chs_long&(((long)1)<<(i+16)))!=0){
					m_VtLiveChsParam.ch_width_hi[i]=m_channelWidth;
					m_VtLiveChsParam.ch_height_hi[i]=m_channelHeight;
				}
				else{
					m_VtLiveChsParam.ch_width_hi[i]=0;
					m_VtLiveChsParam.ch_height_hi[i]=0;
				}
			}

			long chs_long32=chs32;
			m_VtLiveChsParam.ext_length = 444;
			if(chs_long32<=0) chs_long32+=0xffffffffL+1;
			Log.e("SetLiveChs", "chs_long32=" + chs_long32);
			for(i=0;i<32;i++){
				m_VtLiveChsParam.is_record_32_hi[i]=false;
				if( (chs_long32&(((long)1)<<i))!=0){
					m_VtLiveChsParam.ch_width_32_hi[i]=m_channelWidth;
					m_VtLiveChsParam.ch_height_32_hi[i]=m_channelHeight;
				}
				else{
					m_VtLiveChsParam.ch_width_32_hi[i]=0;
					m_VtLiveChsParam.ch_height_32_hi[i]=0;
				}
			}

			// serialize the parameter block into the message, low byte first
			int entry=0;
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.liveChs), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.liveChs));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.liveChs);	
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.liveAuds), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.liveAuds));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.liveAuds);
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.dataFilter), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.dataFilter));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.dataFilter);	

			// In zoom mode every record flag is sent as true regardless of is_record, in all three
			// flag blocks.
			if(m_zoomMode==1){
			for(i=0; i<16; i++)
			{
				Boolean is_enable=true;
				System.arraycopy(Converter.Bool2ByteLH(is_enable), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(is_enable));
				entry+=Sizeof.sizeof(is_enable);
			}				
			}else{
			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Bool2ByteLH(m_VtLiveChsParam.is_record[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.is_record[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.is_record[i]);
			}
			}

			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_width[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_width[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_width[i]);
			}
			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_height[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_height[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_height[i]);
			}	
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ext_length), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ext_length));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.ext_length);
	
			if(m_zoomMode==1){
			for(i=0; i<16; i++)
			{
				Boolean is_enable=true;
				System.arraycopy(Converter.Bool2ByteLH(is_enable), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(is_enable));
				entry+=Sizeof.sizeof(is_enable);
			}				
			}else{
			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Bool2ByteLH(m_VtLiveChsParam.is_record_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.is_record_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.is_record_hi[i]);
			}
			}

			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_width_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_width_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_width_hi[i]);
			}
			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_height_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_height_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_height_hi[i]);
			}														

			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.liveChs32), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.liveChs32));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.liveChs32);	
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.liveAuds32), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.liveAuds32));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.liveAuds32);
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.dataFilter32), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.dataFilter32));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.dataFilter32);	

			if(m_zoomMode==1){
			for(i=0; i<32; i++)
			{
				Boolean is_enable=true;
				System.arraycopy(Converter.Bool2ByteLH(is_enable), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(is_enable));
				entry+=Sizeof.sizeof(is_enable);
			}				
			}else{
			for(i=0; i<32; i++)
			{
				System.arraycopy(Converter.Bool2ByteLH(m_VtLiveChsParam.is_record_32_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.is_record_32_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.is_record_32_hi[i]);
			}
			}

			for(i=0; i<32; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_width_32_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_width_32_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_width_32_hi[i]);
			}
			for(i=0; i<32; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_height_32_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_height_32_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_height_32_hi[i]);
			}	
			for(i=0; i<17; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.reserved[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.reserved[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.reserved[i]);
			}			

			m_ctrlMsg.cmd=60;
			// The field writes above must total exactly this many bytes and follow this order,
			// since param_len is fixed rather than taken from entry; adding or resizing a field
			// means changing both.
			m_ctrlMsg.param_len=672;//size of VtLiveChsParamTag3
			m_ctrlMsg.bAck=false;
					 
			// On a failed send the last_* values are left untouched, so the same request is
			// retried next call instead of being skipped as a duplicate.
			if(SendMsg(m_ctrlMsg)!=1)	return -1;

			last_live_chs=chs;
			last_live_chs32=chs32;
			last_live_data_filter=chs_data_filter;
			// The pending filters are zeroed once sent, while their values are kept in
			// last_live_data_filter and last_live_data_filter32.
			m_live_data_filter=0;
			last_live_data_filter32=chs32_data_filter;
			m_live_data_filter32=0;
			m_last_channelWidth=m_channelWidth;
			m_last_channelHeight=m_channelHeight;		
		}
		else{
			// Returns -1 when not connecting, but the requested masks and filters have already
			// been stored in the m_live_* fields.
			return -1;
		}

		return 1;
	}

	/**
	 * Sends command 60 with new audio masks while reusing the last sent video masks and filters.
	 * Returns 1 even when not connecting, unlike SetLiveChs.
	 */
	public long SetLiveAudio(int chs_audio, int chs_audio32)
	{
		m_ctrlMsg.clear();

		m_live_chs = last_live_chs;
		m_live_auds=chs_audio;
		m_live_chs32 = last_live_chs32;
		m_live_auds32 = chs_audio32;

		if(is_connecting){
			// Unchanged audio masks skip the send entirely, even if the channel size has changed
			// since.
			if((chs_audio==last_live_auds)&&(chs_audio32==last_live_auds32) )
				return 1;

			m_VtLiveChsParam.liveChs=m_live_chs;
			m_VtLiveChsParam.liveAuds=chs_audio;
			m_VtLiveChsParam.liveChs32=last_live_chs32;
			m_VtLiveChsParam.liveAuds32=chs_audio32;
			m_VtLiveChsParam.dataFilter=last_live_data_filter;
			m_VtLiveChsParam.dataFilter32=last_live_data_filter32;

			m_ctrlMsg.cmd=60;
			m_ctrlMsg.param_len=672;//size of VtLiveChsParamTag3
			m_ctrlMsg.bAck=false;

			int i;
			m_VtLiveChsParam.ext_length = 0;
			for(i=0;i<16;i++){
				m_VtLiveChsParam.is_record[i]=false;
				// liveChs is tested as an int here; the expression 1<<(i+16) reaches bit 31 at
				// i=15, which as an int is the sign bit, so a negative mask still marks that
				// channel.
				if( (m_VtLiveChsParam.liveChs&(1<<i))!=0){ 
					m_VtLiveChsParam.ch_width[i]=m_channelWidth;
					m_VtLiveChsParam.ch_height[i]=m_channelHeight;
				}
				else{
					m_VtLiveChsParam.ch_width[i]=0;
					m_VtLiveChsParam.ch_height[i]=0;
				}
			}

			m_VtLiveChsParam.ext_length = 144;
			for(i=0;i<16;i++){
				m_VtLiveChsParam.is_record_hi[i]=false;
				if(( m_VtLiveChsParam.liveChs&(1<<(i+16)))!=0){ 	
					m_VtLiveChsParam.ch_width_hi[i]=m_channelWidth;
					m_VtLiveChsParam.ch_height_hi[i]=m_channelHeight;
				}
				else{
					m_VtLiveChsParam.ch_width_hi[i]=0;
					m_VtLiveChsParam.ch_height_hi[i]=0;
				}
			}

			m_VtLiveChsParam.ext_length = 444;
			for(i=0;i<32;i++){
				m_VtLiveChsParam.is_record_32_hi[i]=false;
				if((m_VtLiveChsParam.liveChs32 &(1<<i))!=0){
					m_VtLiveChsParam.ch_width_32_hi[i]=m_channelWidth;
					m_VtLiveChsParam.ch_height_32_hi[i]=m_channelHeight;
				}
				else{
					m_VtLiveChsParam.ch_width_32_hi[i]=0;
					m_VtLiveChsParam.ch_height_32_hi[i]=0;
				}
			}		

			// serialize the parameter block into the message, low byte first
			int entry=0;
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.liveChs), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.liveChs));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.liveChs);	
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.liveAuds), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.liveAuds));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.liveAuds);
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.dataFilter), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.dataFilter));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.dataFilter);	

			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Bool2ByteLH(m_VtLiveChsParam.is_record[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.is_record[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.is_record[i]);
			}
			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_width[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_width[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_width[i]);
			}
			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_height[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_height[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_height[i]);
			}	
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ext_length), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ext_length));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.ext_length);

			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Bool2ByteLH(m_VtLiveChsParam.is_record_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.is_record_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.is_record_hi[i]);
			}
			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_width_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_width_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_width_hi[i]);
			}
			for(i=0; i<16; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_height_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_height_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_height_hi[i]);
			}														

			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.liveChs32), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.liveChs32));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.liveChs32);	
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.liveAuds32), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.liveAuds32));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.liveAuds32);
			System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.dataFilter32), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.dataFilter32));
			entry+=Sizeof.sizeof(m_VtLiveChsParam.dataFilter32);	

			for(i=0; i<32; i++)
			{
				System.arraycopy(Converter.Bool2ByteLH(m_VtLiveChsParam.is_record_32_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.is_record_32_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.is_record_32_hi[i]);
			}
			for(i=0; i<32; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_width_32_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_width_32_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_width_32_hi[i]);
			}
			for(i=0; i<32; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.ch_height_32_hi[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.ch_height_32_hi[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.ch_height_32_hi[i]);
			}	
			for(i=0; i<17; i++)
			{
				System.arraycopy(Converter.Int2ByteLH(m_VtLiveChsParam.reserved[i]), 0, m_ctrlMsg.param, entry, Sizeof.sizeof(m_VtLiveChsParam.reserved[i]));
				entry+=Sizeof.sizeof(m_VtLiveChsParam.reserved[i]);
			}			

			if(SendMsg(m_ctrlMsg)!=1)	return -1;

			// The local audio player is stopped only when both masks are zero and only after the
			// device has accepted the message.
			if(chs_audio == 0 && chs_audio32 == 0){
				Audio_Struct.AudioThread_Player_Stop();
			}

			// Recorded only after a successful send, so a failure lets the same request be
			// retried.
			last_live_auds = m_live_auds;
			last_live_auds32 = m_live_auds32;
			return 1;
		}

		return 1;
	}

	public boolean IsStatusAfterSendPBCmd()
	{
		// Outside playback this always reports false, whatever the stored flag holds.
		if(m_is_playback) return m_is_status_after_sendpbcmd;
		else return false;
	}

	public int PB_State()
	{
		return event_status.pb_state;
	}

}
