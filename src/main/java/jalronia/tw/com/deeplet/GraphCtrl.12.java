package jalronia.tw.com.deeplet;
import android.util.Log;

class GraphCtrl extends Thread implements GraphCtrl_H {

	_SystemInfo2_ sys_info;

	NetStream netStream;
	boolean is_connecting;
	boolean can_play_remote_audio;

	GpsData_Tag m_lastGps_live;
	GpsData_Tag m_lastGps_pb;

	// =================== AlarmIns(DI) ===================/
	boolean bAlarmIns;
	boolean bAlarmInsOv16;
	boolean bAlarmInsOv32;
	boolean bAlarmEx;
	boolean bAlarmInSrcs;

	AlarmIns16_Tag m_alarmIns;
	AlarmIns16_Tag m_alarmInsOv16;
	AlarmIns32_Tag m_alarmInsOv32;
	AlarmIns16_Tag m_alarmInsEx;
	AlarmSrcs_Tag m_alarmInSrcs;
	// ================ End AlarmIns(DI) ================ //

	// =================== AlarmOut ===================/
	boolean	bAck_GetAlarmOState;
	short alarm_o;
	// ================ End AlarmOut ================ //
	boolean	bAck_Reboot;
	boolean	bAck_Login;
	boolean bAck_AlarmNotify;
	boolean bAck_AudioBroadCast;

	// ====== VtAudioBroadcast ======
	VtAudioBroadcastTag m_VtAudioBroadcast;

	Message_Small_Tag m_ctrlMsg;
	Message_Tag m_ctrlMessage;
	boolean bSet_Ok;
	boolean bGet_Ok;
	boolean bRegister_Ok;

	byte m_state;
	byte m_Register_status;

	int m_dev_type;
	int m_videostream_Type;

	int m_current_magic_no;
	NetStream m_parent_netStream; // For m_dev_type=2

	// ===== event_status  =====
	EventStatusTag2 event_status;

	// ===== device's name  =====
	String m_device_name;
	boolean	isSupportMoreAlarm;

	public long SendPtzKey(VtSendPtzKeyTag vtSendPtzKeyTag) {
        // is_connecting is forced true here, so the send below is attempted whatever the real
        // connection state is.
        is_connecting = true;
		m_ctrlMsg.clear();
		System.out.println("SendPtzKey ...");
		if (is_connecting && vtSendPtzKeyTag != null) {
			m_ctrlMsg.cmd = 13;
			m_ctrlMsg.bAck = false;

			// Payload, little-endian: keyState, then keyCode and ch as shorts, then param as an
			// int. k tracks the running offset.
			int k = 0;
			m_ctrlMsg.param[k] = vtSendPtzKeyTag.keyState;
			k += Sizeof.sizeof(vtSendPtzKeyTag.keyState);
			System.arraycopy(Converter.Short2ByteLH(vtSendPtzKeyTag.keyCode), 0, m_ctrlMsg.param, k, Sizeof.sizeof(vtSendPtzKeyTag.keyCode));
			k += Sizeof.sizeof(vtSendPtzKeyTag.keyCode);
			System.arraycopy(Converter.Short2ByteLH(vtSendPtzKeyTag.ch), 0, m_ctrlMsg.param, k, Sizeof.sizeof(vtSendPtzKeyTag.ch));
			k += Sizeof.sizeof(vtSendPtzKeyTag.ch);
			System.arraycopy(Converter.Int2ByteLH(vtSendPtzKeyTag.param), 0, m_ctrlMsg.param, k, Sizeof.sizeof(vtSendPtzKeyTag.param));
			k += Sizeof.sizeof(vtSendPtzKeyTag.param);

			for (int i = 0; i < k; i++)
				System.out.println(" " +m_ctrlMsg.param[i]);
			// param_len comes from the whole tag's size, not from k. The two must stay equal when
			// fields are added.
			m_ctrlMsg.param_len = Sizeof.sizeof(vtSendPtzKeyTag);
        } else
			return -1L;

        if (SendMsg(m_ctrlMsg) == 1L) {
			System.out.printf("SendPtzKey msg.cmd : %d msg.bAck : %b msg.param_len : %d",
					m_ctrlMsg.cmd, m_ctrlMsg.bAck, m_ctrlMsg.param_len);
			return 1L;
		}
		return -1L;
	}

	public boolean GetAlarmExtensionIsSupport()
	{
		return (event_status.is_alarmEx_support > 0);
	}

	public long GetAlarmExtension(final Alarm_state alarm_info) {
		alarm_info.alarmEx_State = event_status.wAIEx;
		return 1L;
	}

	public long GetAlarmExEnables() {
		return sys_info.wAIExsEnable;
	}

	public long GetAlarmIn(final Alarm_state alarm_info) {
		int a = event_status.wAI;
		// Before the shift, wAIHi is widened to int. If its type is signed and the value is
		// negative, the sign bits would flood the upper half of c.
		int b = event_status.wAIHi << 16;
		int c = a | b;
		// The alarm-in state is 64 bits wide. The low word is wAI | wAIHi<<16, and dwAIHi2 is the
		// high word. For example, wAI=0x0001 and wAIHi=0x0002 give a low word of 0x00020001.
		alarm_info.alarmIn_State = Converter.IntLoHi2Long(event_status.dwAIHi2, c);
		Log.i("GraphCtrl", "GetAlarmIn alarmIn_State=0x"+ Long.toHexString(alarm_info.alarmIn_State));
		return 1L;
	}

	public long GetAlarmOut(final Alarm_state alarm_info) {
		alarm_info.alarmOut_State = 0;
		m_ctrlMsg.clear();
		if (is_connecting) {
			m_ctrlMsg.cmd = 44;
			m_ctrlMsg.bAck = true;
			m_ctrlMsg.param_len = 0;
			bAck_GetAlarmOState = false;

			// cmd 44 waits on flag 6. alarm_o is valid only when the reply handler has set
			// bGet_Ok.
			if (SendMsg(m_ctrlMsg) == 1L && WaitFlag(6, 10)) {
				if (bGet_Ok == true) {
					System.out.println("bAck_GetAlarmOState OK");
					alarm_info.alarmOut_State = alarm_o;
					return 1L;
				}
			}
		}
		return -1L;
	}

	public long TriggerAlarmOut(long change_mask) {
		m_ctrlMsg.clear();
        m_ctrlMsg.cmd = 43;
        m_ctrlMsg.bAck = false;
		// Convert byte order
        m_ctrlMsg.param_len = Sizeof.sizeof(change_mask);
        System.arraycopy(Converter.Long2ByteLH(change_mask), 0, m_ctrlMsg.param, 0, m_ctrlMsg.param_len);
		System.out.println("VTC_TRIGGER_ALARM_O send");
		if (SendMsg(m_ctrlMsg) == 1L)
		{
			System.out.println("VTC_TRIGGER_ALARM_O send OK");
			return 1L;
		}
		else
			return -1L;
	}

	/**
	 * Maps pin "installed" flags into one 64-bit mask. Bits 0-15 come from m_alarmIns, bits 16-31
	 * from m_alarmInsOv16, and bits 32-63 from m_alarmInsOv32. A block contributes only if
	 * getAlarmData loaded it, so unloaded blocks read as 0.
	 */
	public long getAlarmInSwitchState(Alarm_switch_state alarm_info) {
		long mask;
		alarm_info.alarmIn_switch_State = 0;
		for (int i = 0; i < 64; i++) {
			if (bAlarmIns && i < 16) {
				mask = 0;
				if (m_alarmIns.pin[i].bInstalled == true) {
					mask = 1;
					// mask is a long here, so shifting up to bit 63 does not wrap the way an int
					// shift would.
					mask <<= i;
				}
				alarm_info.alarmIn_switch_State |= mask;
			}

			if (bAlarmInsOv16 && i >= 16 && i < 32) {
				mask = 0;
				if (m_alarmInsOv16.pin[i - 16].bInstalled == true) {
					mask = 1;
					mask <<= i;
				}
				alarm_info.alarmIn_switch_State |= mask;
			}

			if (bAlarmInsOv32 && i >= 32) {
				mask = 0;
				if (m_alarmInsOv32.pin[i - 32].bInstalled == true) {
					mask = 1;
					mask <<= i;
				}
				alarm_info.alarmIn_switch_State |= mask;
			}
		}
		return 1L;
	}

	public long getAlarmExSwitchState(Alarm_switch_state alarm_info) {
		int mask;
		alarm_info.alarmEx_switch_State = 0;
		for (int i = 0; i < 2; i++) {
			if (bAlarmEx) {
				mask = 0;
				if (m_alarmInsEx.pin[i].bInstalled == true) {
					mask = 1;
					mask <<= i;
				}
				alarm_info.alarmEx_switch_State |= mask;
			}
		}
		return 1L;
	}

	/**
	 * Negative indexes are rejected, but there is no upper bound. An index of 64 or more would run
	 * past the Ov32 pin array.
	 */
	public long setAlarmInSwitch(int no, boolean enable) {
		if (no < 0) {
			return -1L;
		}
			
		if (no < 16) {
			m_alarmIns.pin[no].bInstalled = enable;
		}
		else if (no >= 16 && no < 32) {
			m_alarmInsOv16.pin[no - 16].bInstalled = enable;
		}
		else {
			m_alarmInsOv32.pin[no - 32].bInstalled = enable;
		}

		long result = 1;
		Log.e("setAlarmInSwitch", "1.index=" + no + " enable=" + enable);
		if (no < 16) {
			result = ShareMemAccess(11, m_alarmIns, m_alarmIns.AlarmIns16_Tag_Size, true);
			if (result == 1L) {
				UpdateShareMem();
				return 1L;
			} else {
				Log.e("setAlarmInSwitch", "===Message_H.I_AIS_ATTR fail");
			}
		} else if (no >= 16 && no < 32) {
			result = ShareMemAccess(95, m_alarmInsOv16, m_alarmInsOv16.AlarmIns16_Tag_Size, true);
			if (result == 1L) {
				UpdateShareMem();
				return 1L;
			}
		} else {
			result = ShareMemAccess(112, m_alarmInsOv32, m_alarmInsOv32.AlarmIns32_Tag_Size, true);
			if (result == 1L)	{
				UpdateShareMem();
				return 1L;
			}
		}

		// Reports success even when ShareMemAccess fails. The only sign of failure is the log line
		// for the first block.
		return 1L;
	}


	/**
	 * Device type 1 skips the shared-memory alarm reads entirely, so the block-valid flags keep
	 * their earlier values.
	 */
	public long getAlarmData() {
		if (m_dev_type == 1)
			return 1L;

		// All the block-valid flags are cleared first. A failed read then leaves its block marked
		// unavailable, and the switch-state getters skip it instead of reading stale pins.
		bAlarmIns = false;
		bAlarmInsOv16 = false;
		bAlarmInsOv32 = false;
		bAlarmEx = false;
		bAlarmInSrcs = false;
		long result = ShareMemAccess(11, m_alarmIns, m_alarmIns.AlarmIns16_Tag_Size, false);
		if (result == 1L) {
			bAlarmIns = true;
		}

		// The Ov16, Ov32 and source blocks are read only when the device supports more alarms. The
		// extension block is always tried.
		if (isSupportMoreAlarm && bAlarmInsOv16 == false) {
			result = ShareMemAccess(95, m_alarmInsOv16, m_alarmInsOv16.AlarmIns16_Tag_Size, false);
			if (result == 1L) {
				bAlarmInsOv16 = true;
			}
		}

		if (isSupportMoreAlarm && bAlarmInsOv32 == false) {
			result = ShareMemAccess(112, m_alarmInsOv32, m_alarmInsOv32.AlarmIns32_Tag_Size, false);
			if (result == 1L) {
				bAlarmInsOv32 = true;
			}
		}

		if (bAlarmEx == false) {
			result = ShareMemAccess(77, m_alarmInsEx, m_alarmInsEx.AlarmIns16_Tag_Size, false);
			if (result == 1L) {
				bAlarmEx = true;
			}
		}

		if (isSupportMoreAlarm && bAlarmInSrcs == false) {
			result = ShareMemAccess(97, m_alarmInSrcs, m_alarmInSrcs.AlarmSrcs_Tag_Size, false);
			if (result == 1L) {
				bAlarmInSrcs = true;
			}
		}

		Log.e("AlarmIn", "getAlarmData bAlarmIns=" + bAlarmIns +
				" bAlarmInsOv16=" + bAlarmInsOv16 +
				" bAlarmInsOv32=" + bAlarmInsOv32 +
				" bAlarmEx=" + bAlarmEx +
				" bAlarmInSrcs=" + bAlarmInSrcs);

		return 1L;
	}

	public long Reboot() {
		System.out.println("Reboot");
		System.out.println("Reboot ===   m_state :" + m_state);
		return RebootThread();
	}

	/**
	 * This polls once a second, up to 60 times, for a connection with a completed login before
	 * sending reboot (cmd 47). Once logged in it makes a single attempt and returns without
	 * retrying.
	 */
	public long RebootThread() {

		int retry_times = 60;

		do {
			if (is_connecting) {
				
				// A connection alone is not enough. The reboot is sent only after the login ack.
				if (bAck_Login) {
					System.out.println("Connect");
					m_ctrlMsg.clear();
                    if (is_connecting) {
						System.out.println("Send Reboot");
                        m_ctrlMsg.cmd = 47;
                        m_ctrlMsg.bAck = true;
                        m_ctrlMsg.param_len = 0;
                        bAck_Reboot = false;

                        if (SendMsg(m_ctrlMsg) == 1L && WaitFlag(7, 20)) {
                            if (bSet_Ok == true) {
								return 1L;
							}
                        }
                    }
					return -1L;
		        } else {
	            	System.out.println("TRY " + (retry_times--));
	            	try {
						// sleep is static, so this pauses whichever thread calls RebootThread, not
						// necessarily this GraphCtrl thread.
						this.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		        }
			} else {
            	System.out.println("TRY " + (retry_times--));
            	try {
					this.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} while (retry_times != 0);
		return -1L;
	}

	@Override
	public long AudioBroadcast(boolean bOn) {
		System.out.println("=============== AudioBroadcast() ================\n");
		m_ctrlMsg.clear();
		if (m_dev_type != 1) {
			if (bOn) {
				// The remote-audio flag is set before the connection check, so it stays true even
				// when this returns -1.
				can_play_remote_audio = true;
				if (!is_connecting) {
					System.out.println("=====  !is_connecting ======");
					return -1L;
				} else
					System.out.println("===== is_connecting() =====");

				m_ctrlMsg.cmd = 11;
				m_ctrlMsg.bAck = true;
				m_ctrlMsg.param_len = Sizeof.sizeof(m_VtAudioBroadcast);
				// icmd 0 starts the broadcast and 1 stops it. Only this int is serialized, though
				// param_len covers the whole tag.
				m_VtAudioBroadcast.icmd = 0;

				bAck_AudioBroadCast = false;
				System.arraycopy(Converter.Int2ByteLH(m_VtAudioBroadcast.icmd), 0, m_ctrlMsg.param, 0, Sizeof.sizeof(m_VtAudioBroadcast.icmd));
				System.out.println("===== SendMsg() WaitFlag(8, 20) bSet_Ok="+bSet_Ok+"=====");
				// Turning broadcast on needs both the ack on flag 8 and bSet_Ok. Turning it off
				// below accepts any ack.
				if (SendMsg(m_ctrlMsg) == 1L && WaitFlag(8, 20)) {
					if (bSet_Ok == true) {
						System.out.println("=== Config_H.NOERROR === ( bOn )");
						return 1L;
					}
				}

				System.out.println("=== ERR === ( bOn  )");
				return -1L;
			} else {
				can_play_remote_audio = false;
				m_ctrlMsg.cmd = 11;
				m_ctrlMsg.bAck = true;
				m_ctrlMsg.param_len = Sizeof.sizeof(m_VtAudioBroadcast);
				m_VtAudioBroadcast.icmd = 1;
				bAck_AudioBroadCast = false;
				System.arraycopy(Converter.Int2ByteLH(m_VtAudioBroadcast.icmd), 0, m_ctrlMsg.param, 0, Sizeof.sizeof(m_VtAudioBroadcast.icmd));
				
				if (SendMsg(m_ctrlMsg) == 1L && WaitFlag(8, 20)) {
					System.out.println("=== Config_H.NOERROR === ( !bOn )");
					return 1L;
				}
				System.out.println("=== ERR === ( !bOn )");
				return -1L;
			}
		}
		else
			return -1L;
	}

	public boolean RegisterAlarmNotify(boolean enable, final Reg_AlarmNotify_Param msg) {
        Log.i("GCM", "=== RegisterAlarmNotify() === dvr_name=" + msg.dvr_name);
		if (msg.token_length == 0)
			return false;

		m_ctrlMessage.clear();
		// The payload length is fixed rather than taken from the bytes written. 131 is the three
		// fixed text slots (33 app name + 17 dvr name + 81 dvr url), and 1024 is the token slot.
		// Only the token's actual bytes are copied, and the cleared buffer supplies the padding.
		int msg_len = Sizeof.sizeof(msg.version) + Sizeof.sizeof(msg.m_mobile_id) + 131 + Sizeof.sizeof(msg.is_first_send) + Sizeof.sizeof(msg.control_port) + Sizeof.sizeof(msg.reserved) + Sizeof.sizeof(msg.token_length) + 1024;
    	if (enable)
    		m_ctrlMessage.cmd = 66;
    	else
			m_ctrlMessage.cmd = 67;

    	m_ctrlMessage.param_len = msg_len;
		m_ctrlMessage.bAck = true;
		bAck_AlarmNotify = false;
		bRegister_Ok = false;

		int k = 0;
		System.arraycopy(Converter.Short2ByteLH(msg.version), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.version));
		k += Sizeof.sizeof(msg.version);
		System.arraycopy(Converter.Int2ByteLH(msg.m_mobile_id), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.m_mobile_id));
		k += Sizeof.sizeof(msg.m_mobile_id);
		System.arraycopy(msg.app_name.getBytes(), 0, m_ctrlMessage.param, k, msg.app_name.getBytes().length);
		// The app name slot is always advanced by 33, whatever the name's length. The copy above
		// is not capped at 33, unlike the two fields below.
		k += 33;
		// The dvr name is truncated to 17 bytes so it stays inside its slot. A name of exactly 17
		// bytes leaves no terminating zero.
		if (msg.dvr_name.getBytes().length > 17) {
			System.arraycopy(msg.dvr_name.getBytes(), 0, m_ctrlMessage.param, k, 17);
		} else {
			System.arraycopy(msg.dvr_name.getBytes(), 0, m_ctrlMessage.param, k, msg.dvr_name.getBytes().length);
		}
		k += 17;
		if (msg.dvr_url.getBytes().length > 81) {
			System.arraycopy(msg.dvr_url.getBytes(), 0, m_ctrlMessage.param, k, 81);
		} else {
			System.arraycopy(msg.dvr_url.getBytes(), 0, m_ctrlMessage.param, k, msg.dvr_url.getBytes().length);
		}
		k += 81;
		System.arraycopy(Converter.Bool2ByteLH(msg.is_first_send), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.is_first_send));
		k += Sizeof.sizeof(msg.is_first_send);
		System.arraycopy(Converter.Short2ByteLH(msg.control_port), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.control_port));
		k += Sizeof.sizeof(msg.control_port);
		System.arraycopy(msg.reserved, 0, m_ctrlMessage.param, k, msg.reserved.length);
		k += msg.reserved.length;
		System.arraycopy(Converter.Short2ByteLH(msg.token_length), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.token_length));
		k += Sizeof.sizeof(msg.token_length);
		System.arraycopy(msg.token.getBytes(), 0, m_ctrlMessage.param, k, msg.token.getBytes().length);

		// m_Register_status is bit-flagged. Enabling sets bit 1 (value 2), and disabling keeps
		// only bit 0. It changes only when the send succeeds and the ack arrives, yet the return
		// value is bRegister_Ok, which the reply handling sets.
		if (SendMsg(m_ctrlMessage) == 1L && WaitFlag(9, 10)) {
			if (enable) {
				m_Register_status |= 2;
			}
			else {
				m_Register_status &= 1;
			}
		}

		return bRegister_Ok;        
    }

    /**
     * Builds the same payload layout as RegisterAlarmNotify under cmd 68, but only sends it and
     * never waits for an ack. m_Register_status is set to -1 first, so GetAlarmNotifyStatus
     * reports -1 until a reply handler overwrites it.
     */
    public long SendGetAlarmNotifyStatusMsg(final Reg_AlarmNotify_Param msg) {
        Log.i("SendGetAlarmNotifyStatusMsg", "=== GetAlarmNotifyStatus() === dev_name=" + m_device_name);
        m_ctrlMessage.clear();
        int msg_len = Sizeof.sizeof(msg.version) + Sizeof.sizeof(msg.m_mobile_id) + 131 + Sizeof.sizeof(msg.is_first_send) + Sizeof.sizeof(msg.control_port) + Sizeof.sizeof(msg.reserved) + Sizeof.sizeof(msg.token_length) + 1024;
        m_ctrlMessage.cmd = 68;

        m_ctrlMessage.param_len = msg_len;
        m_ctrlMessage.bAck = true;
        bAck_AlarmNotify = false;
        m_Register_status = -1;

        int k = 0;
        System.arraycopy(Converter.Short2ByteLH(msg.version), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.version));
        k += Sizeof.sizeof(msg.version);
        System.arraycopy(Converter.Int2ByteLH(msg.m_mobile_id), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.m_mobile_id));
        k += Sizeof.sizeof(msg.m_mobile_id);
        System.arraycopy(msg.app_name.getBytes(), 0, m_ctrlMessage.param, k, msg.app_name.getBytes().length);
        k += 33;
        if (msg.dvr_name.getBytes().length > 17) {
            System.arraycopy(msg.dvr_name.getBytes(), 0, m_ctrlMessage.param, k, 17);
        } else {
            System.arraycopy(msg.dvr_name.getBytes(), 0, m_ctrlMessage.param, k, msg.dvr_name.getBytes().length);
        }
        k += 17;
        if (msg.dvr_url.getBytes().length > 81) {
            System.arraycopy(msg.dvr_url.getBytes(), 0, m_ctrlMessage.param, k, 81);
        } else {
            System.arraycopy(msg.dvr_url.getBytes(), 0, m_ctrlMessage.param, k, msg.dvr_url.getBytes().length);
        }
        k += 81;
        System.arraycopy(Converter.Bool2ByteLH(msg.is_first_send), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.is_first_send));
        k += Sizeof.sizeof(msg.is_first_send);
        System.arraycopy(Converter.Short2ByteLH(msg.control_port), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.control_port));
        k += Sizeof.sizeof(msg.control_port);
        System.arraycopy(msg.reserved, 0, m_ctrlMessage.param, k, msg.reserved.length);
        k += msg.reserved.length;
        System.arraycopy(Converter.Short2ByteLH(msg.token_length), 0, m_ctrlMessage.param, k, Sizeof.sizeof(msg.token_length));
        k += Sizeof.sizeof(msg.token_length);
        System.arraycopy(msg.token.getBytes(), 0, m_ctrlMessage.param, k, msg.token.getBytes().length);

        if (SendMsg(m_ctrlMessage) == 1L) {
            return 1L;
        }
		return -1L;
	}

	public byte GetAlarmNotifyStatus() {
		if (m_dev_type == 2) {
			return -1;
		}
		return m_Register_status;
    }

	@Override
    public int SendData(byte[] data, int length) {
		// Device type 2 sends through the parent stream, tagged with the current magic number.
		// Other types use their own stream.
		if (m_dev_type == 2) {
			if (m_parent_netStream == null) {
				return -1;
			}

			return m_parent_netStream.Send_Server_Data(data, length, m_current_magic_no);
		} else {
			return netStream.Send_Data(data, length);
		}
	}

	public int GetVideoStreamType() {
		return m_videostream_Type;
	}

	public void SetVideoStreamType(int type) {
		m_videostream_Type = type;
	}

	// ====== For GPS ======
	public GpsCoordinate GetGpsCoordinate(boolean pb) {
		GpsCoordinate coordinate = new GpsCoordinate();
		byte[] gpsline;
		if (pb)
			gpsline = m_lastGps_pb.data;
		else
			gpsline = m_lastGps_live.data;
		GPS_Str2Deg(gpsline, coordinate);
		return coordinate;
	}

	/**
	 * This reads the speed field (field 7) and stores it times ten. RMC gives knots, converted to
	 * km/h by multiplying by 1.852, and VTG field 7 is already km/h. For example, 10 knots gives
	 * 185.2. Other sentence types, and any parse error or short string, give 0.
	 */
	private void GPS_Str2Speedx10(byte[] s, GpsCoordinate pPurpose) {
		byte[] speedn = new byte[32];
		try {
			String ss = new String(s);
			String as_gps_type = ss.substring(0, 6);
			double factor = 0;
			double hdop = 0.0;

			if (as_gps_type.equals("$GPRMC")) {
				gps_field(7, s, speedn);
				int i;
				// The field is zero-terminated inside the 32-byte buffer. If no zero is found, the
				// full 32 bytes are parsed.
				for (i = 0; i < 32; i++) {
					if (speedn[i] == 0)
						break;
				}
				String hdops = new String(speedn, 0, i);
				hdop = Double.parseDouble(hdops);
				// knots to km/h
				hdop *= 1.852;
				hdop *= 10;
			} else if (as_gps_type.equals("$GPVTG")) {
				gps_field(7, s, speedn);
				int i;
				for (i = 0; i < 32; i++) {
					if (speedn[i] == 0)
						break;
				}
				String hdops = new String(speedn, 0, i);
				hdop = Double.parseDouble(hdops);
				hdop *= 10;
			}
			factor = (double) hdop;
			pPurpose.m_speedx10 = factor;
		} catch (Exception e) {
			pPurpose.m_speedx10 = 0;
		}
	}
}
