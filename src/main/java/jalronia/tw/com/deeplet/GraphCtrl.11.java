package jalronia.tw.com.deeplet;
import android.util.Log;

class GraphCtrl extends Thread implements GraphCtrl_H {
	Message_Small_Tag m_ctrlMsg;
	boolean is_connecting;
	byte[] share_mem_data;
	byte[] add_share_mem_data;
	
	boolean bAck_ShareMemAccess, bGet_Ok, bSet_Ok, 
			bAck_AddShareMemsAccess, bGet_Additional_Cfg_Ok, bSet_Additional_Cfg_Ok, 
			bAck_UpdateShareMem;
	int m_dev_type;
	
	public long ShareMemAccess(int share_mem_id, AlarmIns16_Tag alarmIn_data, int length, boolean z) {
		long ret = -1;
		int cmd;
		if(share_mem_id < 19) {
			Message_Tag m = new Message_Tag();
			cmd = (z) ? 4 : 5;
			// Requests over 16 KiB, or made while not connected, send nothing and return -1.
			if(is_connecting && length <= 16*1024) {
				m.cmd = (short) cmd;
				m.bAck = true;
				int idx = 0;
				if(z) {					
					VtShareMemSetTag tag = new VtShareMemSetTag();
					tag.alarmIn_data = alarmIn_data;
					// The basic set payload is the id as an int followed by the pin table, so
					// param_len is the id size plus length. The caller's length is trusted to
					// match the 16 records written below.
					tag.share_mem_id = share_mem_id;
					m.param_len = Sizeof.sizeof(tag.share_mem_id)+length;
					System.arraycopy(Converter.Int2ByteLH(tag.share_mem_id), 0, m.param, 0, Sizeof.sizeof(tag.share_mem_id));
					idx += Sizeof.sizeof(tag.share_mem_id);
					// Each pin is a 12-byte record: installed flag, 9 title bytes, normal-open
					// byte and one packed byte. 16 pins make 192 bytes.
					for(int p=0;p<16;p++) {
						m.param[idx++]=(byte)(tag.alarmIn_data.pin[p].bInstalled?1:0);
						for(int y=0;y<9;y++) {
							// Only the low 8 bits of each title char go on the wire, so characters
							// above 0xFF are not kept.
							m.param[idx++]=(byte)(tag.alarmIn_data.pin[p].strTitle[y]);		  
						}	
						m.param[idx++]=(byte)(tag.alarmIn_data.pin[p].bNormalOpen);
						// bit 0: alarm action, bits 1..7: delay
						m.param[idx++]=(byte)(((tag.alarmIn_data.pin[p].bDelay<<1)&0xfe)|
											  (tag.alarmIn_data.pin[p].bAIAct&0x01));	
						Log.d("AlarmIn","1."+"installed="+(tag.alarmIn_data.pin[p].bInstalled)+
						" nAIAct="+(m.param[idx-1]));
					}					
					// The ack flag is cleared before sending, so a value left from an earlier
					// request is not read as this reply.
					bAck_ShareMemAccess = false;
					if(SendMsg(m) == 1 && WaitFlag(5, 10) == true && bSet_Ok) {
						ret = 1;
					}					
				}
				else {
					m.param_len = Sizeof.sizeof(share_mem_id);
					m.param = Converter.Int2ByteLH(share_mem_id);
					bAck_ShareMemAccess = false;
					// ret takes the raw SendMsg result here. Any failure in the send, wait or get
					// check is turned into -1 below.
					ret = SendMsg(m);
					if(ret == 1 && WaitFlag(5, 10) == true && bGet_Ok) {
						
						// The reply buffer is read with the same 12-byte pin layout that the set
						// path writes, starting at offset 0.
						for(int p=0;p<16;p++) {	
							alarmIn_data.pin[p].bInstalled =share_mem_data[idx++]>0; ;
							for(int y=0;y<9;y++) {
								alarmIn_data.pin[p].strTitle[y] = (char) share_mem_data[idx++]; 			  
							}
							alarmIn_data.pin[p].bNormalOpen = share_mem_data[idx++];
							// The packed byte is split back into action (bit 0) and delay (the
							// upper bits). idx moves on only after the second read.
							alarmIn_data.pin[p].bAIAct = (byte) (share_mem_data[idx] & 0x01);
							alarmIn_data.pin[p].bDelay = (byte) (share_mem_data[idx++] >> 1);
					  
							Log.e("AlarmIn","1~16 "+p+"bInstalled="+
						                     alarmIn_data.pin[p].bInstalled+" bAIAct="+alarmIn_data.pin[p].bAIAct+" delay="+alarmIn_data.pin[p].bDelay);						
						}
						ret = 1;
					}
					else {
						Log.e("AlarmIn","d_id="+share_mem_id+" bGet_Ok="+bGet_Ok+" result="+ret);
						ret = -1;
					}					
				}
			}
		}
		else { // for addition share memories access ...
			// Ids of 19 and above use the additional command pair, 16 to set and 17 to get, with a
			// 4 KiB limit.
			cmd = (z) ? 16 : 17;
				if(is_connecting && length <= 4*1024) {
				Message_Tag m = new Message_Tag();
				m.cmd = (short) cmd;
				m.bAck = true;
				if(z) {
					VtAddShareMemSetTag tag = new VtAddShareMemSetTag();
					tag.alarmIn_data = alarmIn_data;
					tag.counts = 1;
					tag.share_mem_id = share_mem_id;
					tag.length = length;			
					// The additional set payload is three ints (counts, id, length) followed by
					// length bytes of data. counts is always 1 here.
					m.param_len = Sizeof.sizeof(tag.counts) + length + Sizeof.sizeof(tag.share_mem_id) + Sizeof.sizeof(tag.length);
					int offset = 0;
					// The header fields go in this order, counts then id then length, each written
					// through Int2ByteLH.
					System.arraycopy(Converter.Int2ByteLH(tag.counts), 0, m.param, offset, Sizeof.sizeof(tag.counts));
					offset += Sizeof.sizeof(tag.counts);
					System.arraycopy(Converter.Int2ByteLH(tag.share_mem_id), 0, m.param, offset, Sizeof.sizeof(tag.share_mem_id));
					offset += Sizeof.sizeof(tag.share_mem_id);
					System.arraycopy(Converter.Int2ByteLH(tag.length), 0, m.param, offset, Sizeof.sizeof(tag.length));
					offset += Sizeof.sizeof(tag.length);	
					
					for(int p=0;p<16;p++) {		
						m.param[offset++] = (byte) ((tag.alarmIn_data.pin[p].bInstalled == true) ? 1 : 0);
						for(int y = 0; y < 9; y++) {
							m.param[offset++] = (byte) tag.alarmIn_data.pin[p].strTitle[y];
						}
						m.param[offset++] = (byte) tag.alarmIn_data.pin[p].bNormalOpen;	
						m.param[offset++] = (byte) (((tag.alarmIn_data.pin[p].bDelay<<1)&0xfe) |
													(tag.alarmIn_data.pin[p].bAIAct & 0x01));
					}			
					bAck_AddShareMemsAccess = false;
					// The additional path uses its own ack and result flags, so basic-path flags
					// are not consulted here.
					if(SendMsg(m) == 1 && WaitFlag(10, 10) == true && bSet_Additional_Cfg_Ok) {
						ret = 1;
					}
				}
				else {
					VtGetAddShareMemsTag tag = new VtGetAddShareMemsTag();
					tag.counts = 1;
					tag.share_mem_id[0] = (int)cmd;
					// The get request carries counts and the id only, with no data bytes.
					m.param_len = Sizeof.sizeof(tag.counts) + Sizeof.sizeof(share_mem_id);
					int offset = 0;
					System.arraycopy(Converter.Int2ByteLH(tag.counts), 0, m.param, offset, Sizeof.sizeof(tag.counts));
					offset += Sizeof.sizeof(tag.counts);					
					System.arraycopy(Converter.Int2ByteLH(share_mem_id), 0, m.param, offset, Sizeof.sizeof(share_mem_id));
					offset += Sizeof.sizeof(share_mem_id);
					bAck_AddShareMemsAccess = false;
					ret = SendMsg(m);
					if(ret == 1 && WaitFlag(10, 10) == true && bGet_Additional_Cfg_Ok) {
							
						VtAddShareMemsAccessTag data = new VtAddShareMemsAccessTag();
						// The reply starts with the same three-int header (counts, id, length), 12
						// bytes in all. It is parsed before the pin table.
						offset = 0;
						data.counts = (int)(add_share_mem_data[offset] | (add_share_mem_data[offset+1]<<8) | 
												(add_share_mem_data[offset+2]<<16) | (add_share_mem_data[offset+3]<<24));
						// Each header field is assembled from four bytes, lowest byte first.
						offset += 4;
						data.mem.share_mem_id = (int)(add_share_mem_data[offset] | (add_share_mem_data[offset+1]<<8) | 
														  (add_share_mem_data[offset+2]<<16) | (add_share_mem_data[offset+3]<<24));
						offset += 4;		
						data.mem.length = (int)(add_share_mem_data[offset] | (add_share_mem_data[offset+1]<<8) | 
													 (add_share_mem_data[offset+2]<<16) | (add_share_mem_data[offset+3]<<24));
						offset += 4;		
					      
						// Pin records start right after the 12-byte header.
						for(int p=0;p<16;p++) {	
							alarmIn_data.pin[p].bInstalled =add_share_mem_data[offset++]>0; 
							for(int y=0;y<9;y++) {
								alarmIn_data.pin[p].strTitle[y] = (char) add_share_mem_data[offset++]; 			  
							}
							alarmIn_data.pin[p].bNormalOpen = add_share_mem_data[offset++];
							alarmIn_data.pin[p].bAIAct = (byte) (add_share_mem_data[offset] & 0x01);
							alarmIn_data.pin[p].bDelay = (byte) (add_share_mem_data[offset++] >> 1);
					  
							// Per-pin logging here is limited to id 95.
							if(share_mem_id==95) {		
							Log.e("AlarmIn","17~32 "+p+" bInstalled="+
						                     alarmIn_data.pin[p].bInstalled+" no="+alarmIn_data.pin[p].bNormalOpen+" delay="+alarmIn_data.pin[p].bDelay+" str="+String.valueOf(alarmIn_data.pin[p].strTitle));					
						   }	
						}
						
						ret = 1;
					}
					else {
						Log.e("AlarmIn","additionalShareMem d_id="+share_mem_id+" bGet_Ok="+bGet_Ok+" result="+ret);
						ret = -1;
					}		
				}
			}
		}		
		return ret;
	}
	
	/**
	 * This overload always uses the additional commands and has no id range check. It moves 32 pin
	 * records, 384 bytes, in the same 12-byte layout.
	 */
	public long ShareMemAccess(int share_mem_id, AlarmIns32_Tag alarmIn32_data, int length, boolean z) {
		long ret = -1;
		int cmd;
		Log.i("ShareMemAccess", "=== get AlarmIns32 ===");
		Message_Tag m = new Message_Tag();
		// Unlike the 16-pin overload, the message is built before the connection and length check,
		// but it is only sent if that check passes.
		cmd = (z) ? 16 : 17;
			
		if(is_connecting && length <= 4*1024) {
			
			m.cmd = (short) cmd;
			m.bAck = true;
			if(z) {
				VtAddShareMemSetTag tag = new VtAddShareMemSetTag();
				tag.alarmIn32_data = alarmIn32_data;
				tag.counts = 1;
				tag.share_mem_id = share_mem_id;
				tag.length = length;			
				m.param_len = Sizeof.sizeof(tag.counts) + length + Sizeof.sizeof(tag.share_mem_id) + Sizeof.sizeof(tag.length);
				int offset = 0;
				System.arraycopy(Converter.Int2ByteLH(tag.counts), 0, m.param, offset, Sizeof.sizeof(tag.counts));
				offset += Sizeof.sizeof(tag.counts);
				System.arraycopy(Converter.Int2ByteLH(tag.share_mem_id), 0, m.param, offset, Sizeof.sizeof(tag.share_mem_id));
				offset += Sizeof.sizeof(tag.share_mem_id);
				System.arraycopy(Converter.Int2ByteLH(tag.length), 0, m.param, offset, Sizeof.sizeof(tag.length));
				offset += Sizeof.sizeof(tag.length);	
				
				for(int p=0;p<32;p++) {		
					m.param[offset++] = (byte) ((tag.alarmIn32_data.pin[p].bInstalled == true) ? 1 : 0);
					for(int y = 0; y < 9; y++) {
						m.param[offset++] = (byte) tag.alarmIn32_data.pin[p].strTitle[y];
					}
					m.param[offset++] = (byte) tag.alarmIn32_data.pin[p].bNormalOpen;	
					m.param[offset++] = (byte) (((tag.alarmIn32_data.pin[p].bDelay<<1)&0xfe) |
												(tag.alarmIn32_data.pin[p].bAIAct & 0x01));
				}			
				bAck_AddShareMemsAccess = false;
				// The call succeeds only when the send returns 1, the wait returns true and the
				// additional set flag is true.
				if(SendMsg(m) == 1 && WaitFlag(10, 10) == true && bSet_Additional_Cfg_Ok) {
					ret = 1;
				}
			}
			else {
				VtGetAddShareMemsTag tag = new VtGetAddShareMemsTag();
				tag.counts = 1;
				tag.share_mem_id[0] = (int)cmd;
				m.param_len = Sizeof.sizeof(tag.counts) + Sizeof.sizeof(share_mem_id);
				int offset = 0;
				System.arraycopy(Converter.Int2ByteLH(tag.counts), 0, m.param, offset, Sizeof.sizeof(tag.counts));
				offset += Sizeof.sizeof(tag.counts);					
				System.arraycopy(Converter.Int2ByteLH(share_mem_id), 0, m.param, offset, Sizeof.sizeof(share_mem_id));
				offset += Sizeof.sizeof(share_mem_id);
				bAck_AddShareMemsAccess = false;
				ret = SendMsg(m);
				if(ret == 1 && WaitFlag(10, 10) == true && bGet_Additional_Cfg_Ok) {
						
					VtAddShareMemsAccessTag data = new VtAddShareMemsAccessTag();
					offset = 0;
					data.counts = (int)(add_share_mem_data[offset] | (add_share_mem_data[offset+1]<<8) | 
											(add_share_mem_data[offset+2]<<16) | (add_share_mem_data[offset+3]<<24));
					offset += 4;
					data.mem.share_mem_id = (int)(add_share_mem_data[offset] | (add_share_mem_data[offset+1]<<8) | 
													  (add_share_mem_data[offset+2]<<16) | (add_share_mem_data[offset+3]<<24));
					offset += 4;		
					data.mem.length = (int)(add_share_mem_data[offset] | (add_share_mem_data[offset+1]<<8) | 
												 (add_share_mem_data[offset+2]<<16) | (add_share_mem_data[offset+3]<<24));
					offset += 4;		
				      
					for(int p=0;p<32;p++) {	
						alarmIn32_data.pin[p].bInstalled =add_share_mem_data[offset++]>0; 
						for(int y=0;y<9;y++) {
							alarmIn32_data.pin[p].strTitle[y] = (char) add_share_mem_data[offset++]; 			  
						}
						alarmIn32_data.pin[p].bNormalOpen = add_share_mem_data[offset++];
						alarmIn32_data.pin[p].bAIAct = (byte) (add_share_mem_data[offset] & 0x01);
						alarmIn32_data.pin[p].bDelay = (byte) (add_share_mem_data[offset++] >> 1);
				  
						// Per-pin logging here is limited to id 112.
						if(share_mem_id==112) {		
						Log.e("AlarmIn","33~64 "+p+" bInstalled="+
					                     alarmIn32_data.pin[p].bInstalled+" no="+alarmIn32_data.pin[p].bNormalOpen+" delay="+alarmIn32_data.pin[p].bDelay+" str="+String.valueOf(alarmIn32_data.pin[p].strTitle));					
					   }	
					}	
					ret = 1;
				}
				else {
					Log.e("AlarmIn","additionalShareMem d_id="+share_mem_id+" bGet_Ok="+bGet_Ok+" result=0x"+Long.toHexString(ret));
					ret = -1;
				}		
			}
		}		
		return ret;
	}
	
	/**
	 * This overload handles alarm sources only through the additional commands. Any id of 19 or
	 * below returns -1 without sending.
	 */
	public long ShareMemAccess(int share_mem_id, AlarmSrcs_Tag alarmSrcs_data, int length, boolean z) {
		long ret = -1;
		int cmd;
		Message_Tag m = new Message_Tag();
		if(share_mem_id > 19) {
			cmd = (z) ? 16 : 17;
				if(is_connecting && length <= 4*1024) {
				m.cmd = (short) cmd;
				m.bAck = true;
				if(z) {
					VtAddShareMemSetTag tag = new VtAddShareMemSetTag();
					tag.counts = 1;
					tag.alarmSrcs_data = alarmSrcs_data;
					tag.share_mem_id = share_mem_id;
					tag.length = length;			
					m.param_len = Sizeof.sizeof(tag.counts) + length + Sizeof.sizeof(tag.share_mem_id) + Sizeof.sizeof(tag.length);
					int offset = 0;
					System.arraycopy(Converter.Int2ByteLH(tag.counts), 0, m.param, offset, Sizeof.sizeof(tag.counts));
					offset += Sizeof.sizeof(tag.counts);
					System.arraycopy(Converter.Int2ByteLH(tag.share_mem_id), 0, m.param, offset, Sizeof.sizeof(tag.share_mem_id));
					offset += Sizeof.sizeof(tag.share_mem_id);
					System.arraycopy(Converter.Int2ByteLH(tag.length), 0, m.param, offset, Sizeof.sizeof(tag.length));
					offset += Sizeof.sizeof(tag.length);		
					// Each source is an 8-byte record: type, id, sub_id and 5 reserved bytes. 64
					// sources make 512 bytes after the header.
					for(int p=0;p<64;p++) {	
						m.param[offset++] = tag.alarmSrcs_data.info[p].type;
						m.param[offset++] = tag.alarmSrcs_data.info[p].id;
						m.param[offset++] = tag.alarmSrcs_data.info[p].sub_id;
						for(int y=0;y<5;y++) {
							m.param[offset++] = tag.alarmSrcs_data.info[p].reserved[y];	
						}
						// Only the first 32 sources are logged, to limit log volume.
						if(p<32) Log.d("AlarmInSrcs",""+p+" type"+tag.alarmSrcs_data.info[p].type+" id="+
				                               tag.alarmSrcs_data.info[p].id+" sub_id="+tag.alarmSrcs_data.info[p].sub_id);
					}
					bAck_AddShareMemsAccess = false;
					if(SendMsg(m) == 1 && WaitFlag(10, 10) == true && bSet_Additional_Cfg_Ok) {
						ret = 1;
					}
				}
				else {
					VtGetAddShareMemsTag tag = new VtGetAddShareMemsTag();
					tag.counts = 1;
					tag.share_mem_id[0] = (int)cmd;
					m.param_len = Sizeof.sizeof(tag.counts) + Sizeof.sizeof(share_mem_id);
					int offset = 0;
					System.arraycopy(Converter.Int2ByteLH(tag.counts), 0, m.param, offset, Sizeof.sizeof(tag.counts));
					offset += Sizeof.sizeof(tag.counts);					
					System.arraycopy(Converter.Int2ByteLH(share_mem_id), 0, m.param, offset, Sizeof.sizeof(share_mem_id));
					offset += Sizeof.sizeof(share_mem_id);
					bAck_AddShareMemsAccess = false;
					ret = SendMsg(m);
					if(ret == 1 && WaitFlag(10, 10) == true && bGet_Additional_Cfg_Ok) {
							
						VtAddShareMemsAccessTag data = new VtAddShareMemsAccessTag();
						offset = 0;
						data.counts = (int)(add_share_mem_data[offset] | (add_share_mem_data[offset+1]<<8) | 
												(add_share_mem_data[offset+2]<<16) | (add_share_mem_data[offset+3]<<24));
						offset += 4;
						data.mem.share_mem_id = (int)(add_share_mem_data[offset] | (add_share_mem_data[offset+1]<<8) | 
														  (add_share_mem_data[offset+2]<<16) | (add_share_mem_data[offset+3]<<24));
						offset += 4;		
						data.mem.length = (int)(add_share_mem_data[offset] | (add_share_mem_data[offset+1]<<8) | 
													 (add_share_mem_data[offset+2]<<16) | (add_share_mem_data[offset+3]<<24));
						offset += 4;		
					      
						// Sources are read back in the same 8-byte layout after the 12-byte reply
						// header.
						for(int p=0;p<64;p++) {	
							alarmSrcs_data.info[p].type= add_share_mem_data[offset++];  
							alarmSrcs_data.info[p].id= add_share_mem_data[offset++]; 
							alarmSrcs_data.info[p].sub_id= add_share_mem_data[offset++]; 
							for(int y=0;y<5;y++) {
								alarmSrcs_data.info[p].reserved[y]= add_share_mem_data[offset++]; 
							}
							if(p<32) Log.e("AlarmInSrcs","1~32 "+p+"type="+alarmSrcs_data.info[p].type+" id="+
					                               alarmSrcs_data.info[p].id+" sub_id="+alarmSrcs_data.info[p].sub_id);
						}
						ret = 1;
					}
					else {
						Log.e("AlarmInSrcs","additionalShareMem d_id="+share_mem_id+" bGet_Ok="+bGet_Ok+" result="+ret);
						ret = -1;
					}
				}			
			}		
		}
		return ret;
	}

	/**
	 * Sends the update for additional memories (cmd 18) and then the basic one (cmd 6). It returns
	 * 1 only if both sends succeed and the second is acknowledged.
	 */
	public long UpdateShareMem() {
		// Device type 1 gets no update at all and returns -1 at once.
		if(m_dev_type == 1) {
			return -1;
		}
		long ret = -1;
		Log.d("UpdateShareMem","UpdateShareMem In");
		// The shared control message is cleared so that no fields left from a previous use go out
		// with this command.
		m_ctrlMsg.clear();
		if(is_connecting) {
			m_ctrlMsg.cmd = 18;	// VTC_UPDATE_ADDITIONAL_SHARE_MEMS
			m_ctrlMsg.bAck=true;
			m_ctrlMsg.param_len = 0;	
			bAck_UpdateShareMem = false;
			// Only the send result of cmd 18 is checked; its acknowledgement is not waited for
			// before cmd 6 is sent.
			if(SendMsg(m_ctrlMsg) == 1) {
				Log.d("UpdateShareMem","bAck_UpdateShareMem VTC_UPDATE_ADDITIONAL_SHARE_MEMS OK"); 
				m_ctrlMsg.clear();
				m_ctrlMsg.cmd = 6;	// VTC_UPDATE_SHARE_MEMS
				m_ctrlMsg.bAck=true;
				m_ctrlMsg.param_len = 0;	
				// The flag is cleared again so that the wait that follows applies to cmd 6.
				bAck_UpdateShareMem = false;
				if(SendMsg(m_ctrlMsg) == 1 && WaitFlag(11, 10) == true && bSet_Ok) {
					Log.d("UpdateShareMem","bAck_UpdateShareMem VTC_UPDATE_SHARE_MEMS OK");
					ret = 1;
				}
			}
		}
		return ret;
	}
	

}
