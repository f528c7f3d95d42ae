package jalronia.tw.com.deeplet;

import android.util.Log;

class GraphCtrl extends Thread implements GraphCtrl_H
{
	SysData_Tag m_sysData;
	boolean bSysData = false;
	Auth_Tag    m_authData;
	boolean     bAuth        = false;
	AlarmActs   m_alarmActs;
	boolean     bAlarmActs   = false;
	Cameras     m_cameras;
	Cameras16   m_cameras16;
	Cameras32   m_cameras32;
	boolean     bCameras     = false;
	NetworkEx_Tag m_networkEx;
	boolean     bNetworkEx   = false;

	boolean is_connecting = false;
	boolean bAck_ShareMemAccess;
	boolean bAck_AddShareMemsAccess;
	boolean bGet_Ok;
	boolean bGet_Additional_Cfg_Ok;
	byte[] share_mem_data;
	byte[] add_share_mem_data;
	_SystemInfo2_ sys_info;
	int m_dev_type; // 0 PC DVR, 1 IPC
	String m_dvrCharset;

	public void getCameras() {
		// IPC devices (m_dev_type 1) do not serve this table, so nothing is requested from them.
		if(m_dev_type == 1)
			return;
		//get
		int number_of_cams = 0;
		if(sys_info!=null)
		{
			// Bit 10 of dwAddFields means IP cameras are counted on top of byNumOfCameras. Without
			// it, only the analog count is used.
			number_of_cams = ((sys_info.dwAddFields & 1<<10)==1<<10)? sys_info.byNumOfCameras + sys_info.byNumOfIPCams : sys_info.byNumOfCameras;
		}
		if(number_of_cams > 32) {
			bCameras &= (ShareMemAccess(86, m_cameras16, m_cameras16.Cameras_Size) == 1);
		}
		if(number_of_cams > 16 ) {
			// only requested while the cameras are not loaded yet
			bCameras &= (!bCameras && ShareMemAccess(105, m_cameras32, m_cameras32.Cameras_Size) == 1);
		}
		else if (!bCameras && ShareMemAccess(13, m_cameras, m_cameras.Cameras_Size) == 1) {
			// This merges the extra tables into one 64-channel array. Channels 16-31 come from
			// m_cameras16 and channels 32-63 from m_cameras32. Array elements are copied as
			// references, not cloned.
			System.arraycopy(m_cameras16.chs, 0, m_cameras.chs, 16, 16);
			System.arraycopy(m_cameras32.chs, 0, m_cameras.chs, 32, 32);
			bCameras = true;
		}

	}
	public void getAlarmInputActs() {
		// The table is fetched only until the first success. After that, bAlarmActs keeps it from
		// being requested again.
		if(!bAlarmActs && ( ShareMemAccess(2 ,m_alarmActs,m_alarmActs.AlarmActs_Size) == 1) )
		{
			bAlarmActs = true;
		}
	}

	public void getNetWorkEx( )
	{
		if (m_dev_type == 1)
			return;
		if (!bNetworkEx &&  ( ShareMemAccess(66,m_networkEx,m_networkEx.NetworkEx_Size) == 1))
			bNetworkEx = true;
	}

	@Override
	public void getSystem( )
	{
		if(m_dev_type == 1)
			return;
		// The request runs on every call, but bSysData latches only on the first success.
		long msg_ret = ShareMemAccess(10, m_sysData,m_sysData.SysData_Tag_Size,false);
		if (!bSysData && (msg_ret == 1)) {
			bSysData = true;
		}
	}

	@Override
	public void getAuth( )
	{
		if(m_dev_type == 1)
			return;
		// 559 bytes is the auth table: 18 users of 15 + 15 + 1 bytes (558) plus one defaultLogin
		// byte.
		long msg_ret = ShareMemAccess( 5, m_authData,559,false);
		if( !bAuth && ( msg_ret == 1) )
			{
				bAuth = true;
			}
	}

	@Override
	public long ShareMemAccess(int share_mem_id, Auth_Tag auth_data, int length ,boolean set)
	{
		Log.i("ShareMemAccess","=== get Auth_Tag ===");
        long msg_ret = -1;
        short cmd;
        Message_Tag tag = new Message_Tag();
        // Ids below 19 go through commands 4 (set) and 5 (get). Ids above 19 use command 17
        // elsewhere. Id 19 and above always returns -1 here.
        if(share_mem_id < 19)
        {
	        cmd = (short) (set ? 4 : 5);
            // Requests are refused, returning -1, when offline or when the length exceeds 16384
            // bytes.
            if(is_connecting && length <= 16384)
            {
                tag.cmd = cmd;
                tag.bAck = true;

                if(set) // set
                {
                    VtShareMemSetTag data = new VtShareMemSetTag();
                    data.auth_data = auth_data;
                    data.share_mem_id = share_mem_id;
                    // The payload is the little-endian id, then the raw table bytes.
                    tag.param_len = length + Sizeof.sizeof(data.share_mem_id);
                    System.arraycopy(Converter.Int2ByteLH(data.share_mem_id),0,tag.param,0,Sizeof.sizeof(data.share_mem_id));
                    int index = Sizeof.sizeof(data.share_mem_id);
                    // Each user entry is 31 bytes: 15-byte username, 15-byte password, one level
                    // byte. The order must match the get branch below.
                    for(int i=0;i<18;i++)
                    {
                        System.arraycopy(data.auth_data.data[i].username,0,tag.param,index,15);
                        System.arraycopy(data.auth_data.data[i].password,0,tag.param,index+15,15);
                        tag.param[index + 15 + 15] = data.auth_data.data[i].level;
                        index += 15+15+1;
                    }
                    tag.param[index] = data.auth_data.defaultLogin;
                    // The flag is cleared before sending, so only an acknowledgement that arrives
                    // after this send can set it.
                    bAck_ShareMemAccess = false;
                    // Success needs three things: the send succeeded, a reply arrived within the
                    // wait, and the device reported success.
                    if (SendMsg(tag) == 1 && WaitFlag(5, 10) && bGet_Ok)
                        msg_ret = 1;
                    else
                        msg_ret = -1;
                }
                else //get
                {
                    tag.param_len = Sizeof.sizeof(share_mem_id);
                    tag.param = Converter.Int2ByteLH(share_mem_id);
                    bAck_ShareMemAccess = false;
                    if (SendMsg(tag) == 1 && WaitFlag(5, 10) && bGet_Ok)
                    {
	                    int index = 0;

                        for (int i = 0; i < 18; i++)
                        {
	                        // The reply uses the same 31-byte-per-user layout as the set branch.
	                        // defaultLogin follows at offset 558.
	                        System.arraycopy(share_mem_data, index, auth_data.data[i].username, 0, 15);
	                        System.arraycopy(share_mem_data, index + 15, auth_data.data[i].password, 0, 15);
                            auth_data.data[i].level = (byte) share_mem_data[index + 15 + 15];
	                        index += 15 + 15 + 1;
                        }
	                    auth_data.defaultLogin = (byte) share_mem_data[index];
	                    msg_ret = 1;


                    }
                    else
                        msg_ret = -1;
                }
            }
            else
                msg_ret = -1;
        }
        return msg_ret;
    }

	@Override
	public long ShareMemAccess( int share_mem_id, SysData_Tag sys_dat, int length, boolean set )
	{
		Log.i("ShareMemAccess","=== get SysData_Tag ===");
		long msg_ret = -1;
		short cmd;
		int i = 0;
		Message_Tag tag = new Message_Tag();
		if( share_mem_id < 19 )
		{
			cmd = (short) ( set ? 4 : 5 );
			if( is_connecting && length <= 16384 )
			{
				tag.cmd = cmd;
				tag.bAck = true;

				if( set ) // set
				{
					VtShareMemSetTag data = new VtShareMemSetTag();
					data.sysdata_data = sys_dat;
					data.share_mem_id = share_mem_id;
					tag.param_len = length + Sizeof.sizeof( data.share_mem_id );
					System.arraycopy( Converter.Int2ByteLH( data.share_mem_id ), 0, tag.param, 0, Sizeof.sizeof(data.share_mem_id) );
					i = Sizeof.sizeof( data.share_mem_id );
					// Layout: enable byte, 65 TSP bytes, zone index, two 16-bit little-endian
					// offsets, DST flag, dst block, date format, language, then 20 bytes. The 20
					// trailing bytes are always written as zero, so the protection key is never
					// sent.
					tag.param[ i ] = ( byte ) (data.sysdata_data.tsync.isEnable ? 1:0); i++;
					for( int index = 0; index < 65; index++ )
					{
						tag.param[ i ] = data.sysdata_data.tsync.TSP[ index ];
						i++;
					}
					tag.param[ i ] = data.sysdata_data.tzone.index; // zone
					i++;
					System.arraycopy( Converter.Short2ByteLH( data.sysdata_data.tzone.offset_hour ), 0, tag.param, i, Sizeof.sizeof( data.sysdata_data.tzone.offset_hour ) );
					i += Sizeof.sizeof( data.sysdata_data.tzone.offset_hour );
					System.arraycopy( Converter.Short2ByteLH( data.sysdata_data.tzone.offset_min ), 0, tag.param, i, Sizeof.sizeof( data.sysdata_data.tzone.offset_min ) );
					i += Sizeof.sizeof( data.sysdata_data.tzone.offset_min );
					tag.param[ i ] = ( byte ) (data.sysdata_data.tzone.isDSTEnable ? 1:0);
					i++;
					System.arraycopy( data.sysdata_data.tzone.dst, 0, tag.param, i, Sizeof.sizeof( data.sysdata_data.tzone.dst ) );
					i += Sizeof.sizeof( data.sysdata_data.tzone.dst );
					tag.param[ i ] = data.sysdata_data.tzone.dateTimeFormat; // timezone end;
					i++;
					tag.param[ i ] = data.sysdata_data.language;
					i++;
					for( int index = 0; index < 4 * 5; index++ )
					{
						tag.param[ i ] = 0;
						i++;
					}
					bAck_ShareMemAccess = false;
					if( SendMsg( tag ) == 1 && WaitFlag( 5, 10 ) && bGet_Ok )
						msg_ret = 1;
					else
						msg_ret = -1;
				}
				else //get
				{
					tag.param_len = Sizeof.sizeof( share_mem_id );
					tag.param = Converter.Int2ByteLH( share_mem_id );
					bAck_ShareMemAccess = false;
					if( SendMsg( tag ) == 1 && WaitFlag( 5, 10 ) && bGet_Ok )
					{
						i = 0;
						// Reply offsets: 0 enable, 1-65 TSP, 66 zone, 67-68 hour, 69-70 minute, 71
						// DST flag, 72-77 dst, 78 format, 79 language, 80-99 protection key.
						sys_dat.tsync.isEnable = (share_mem_data[ i ] > 0) ? true : false; i++;
						for( int index = 0; index < 65; index++ )
						{
							sys_dat.tsync.TSP[ index ] = share_mem_data[ i ];
							i++;
						}
						sys_dat.tzone.index = share_mem_data[ i ]; // zone
						i++;
						// The (byte) cast keeps only the low byte, sign-extended. The result
						// therefore always lies in -128..127.
						sys_dat.tzone.offset_hour = (short) (byte) ((share_mem_data[ i + 0 ]) | (share_mem_data[ i + 1 ] << 8));
						sys_dat.tzone.offset_min = (short) (byte) ((share_mem_data[ i + 2 ]) | (share_mem_data[ i + 3 ] << 8));
						sys_dat.tzone.isDSTEnable = (share_mem_data[ i + 4 ] > 0) ? true : false;
						sys_dat.tzone.dst.s_month = (byte) share_mem_data[ i + 5 ];
						sys_dat.tzone.dst.s_day = (byte) share_mem_data[ i + 6 ];
						sys_dat.tzone.dst.s_hour = (byte) share_mem_data[ i + 7 ];
						sys_dat.tzone.dst.e_month = (byte) share_mem_data[ i + 8 ];
						sys_dat.tzone.dst.e_day = (byte) share_mem_data[ i + 9 ];
						sys_dat.tzone.dst.e_hour = (byte) share_mem_data[ i + 10 ];
						sys_dat.tzone.dateTimeFormat = (byte) share_mem_data[ i + 11 ];// timezone end;
						sys_dat.language = (byte) share_mem_data[ i + 12 ];
						// The charset is derived from the language byte each time the table is
						// read.
						m_dvrCharset = getDVRCharSet(sys_dat.language);
						i += 13;
						// The protection key is 4 rows of 5 bytes, read row by row.
						for( int column = 0; column < 4; column++ )
							for( int last_line = 0; last_line < 5; last_line++ )
							{
								sys_dat.protectionKey[ column ][ last_line ] = share_mem_data[ i ];
								i++;
							}
						msg_ret = 1;
					}
					else if (bAck_ShareMemAccess)
						// offset 79 holds the language byte
						m_dvrCharset = getDVRCharSet(share_mem_data[79]);
				}
			}
			else
				msg_ret = -1;
		}
		return msg_ret;
	}

	public long ShareMemAccess( int share_mem_id, AlarmActs alarm_acts, int length )
	{
		Log.i("ShareMemAccess","=== get AlarmActs ===");
		long msg_ret = -1;
		short cmd;
		int i = 0;
		Message_Tag tag = new Message_Tag();
		if( share_mem_id < 19 )
		{
			if( is_connecting && length <= 16384 )
			{
				cmd = 5;
				tag.cmd = cmd;
				tag.bAck = true;

				tag.param_len = Sizeof.sizeof( share_mem_id );
				tag.param = Converter.Int2ByteLH( share_mem_id );
				bAck_ShareMemAccess = false;
				if( SendMsg( tag ) == 1 && WaitFlag( 5, 10 ) && bGet_Ok )
				{
					i = 0;
					// There are 64 entries of 10 bytes each, 640 bytes in all. Each entry is:
					// 2-byte duration, flag byte, alarm out, focus channel, preset, 2-byte
					// pre-record, 2-byte post-record.
					for( int qty = 0; qty < 64; qty++ )
					{
						alarm_acts.data[ qty ].nDuration = (short) (share_mem_data[ i ] | (share_mem_data[ i + 1 ] << 8));
						i += 2;
						// Bits 0-5 are individual actions. The top two bits (0xc0) are stored
						// unshifted in bResolved.
						alarm_acts.data[ qty ].bLog = (share_mem_data[ i ] & (1 << 0)) > 0;
						alarm_acts.data[ qty ].bBuzzer = (share_mem_data[ i ] & (1 << 1)) > 0;
						alarm_acts.data[ qty ].bMail = (share_mem_data[ i ] & (1 << 2)) > 0;
						alarm_acts.data[ qty ].bFtpOut = (share_mem_data[ i ] & (1 << 3)) > 0;
						alarm_acts.data[ qty ].bSMS = (share_mem_data[ i ] & (1 << 4)) > 0;
						alarm_acts.data[ qty ].bScrnMsg = (share_mem_data[ i ] & (1 << 5)) > 0;
						alarm_acts.data[ qty ].bResolved = (byte) (share_mem_data[ i ] & (0xc0));
						i++;
						alarm_acts.data[ qty ].nAlarmOut = (byte) share_mem_data[ i ]; i++;
						alarm_acts.data[ qty ].nFocusCh = (byte) (share_mem_data[ i ]); i++;
						alarm_acts.data[ qty ].nGoToPreset = (byte) (share_mem_data[ i ]); i++;
						alarm_acts.data[ qty ].nPreRecord = (short) (share_mem_data[ i ] | (share_mem_data[ i + 1 ] << 8)); i += 2;
						alarm_acts.data[ qty ].nPostRecord = (short) (share_mem_data[ i ] | (share_mem_data[ i + 1 ] << 8)); i += 2;
					}
					msg_ret = 1;
				}
				else
					msg_ret = -1;
			}
			else
				msg_ret = -1;
		}
		else if ( share_mem_id > 19 )
		{
			if( is_connecting && length <= 16384 )
			{
				cmd = 17;
				tag.cmd = cmd;
				tag.bAck = true;
				tag.param_len = Sizeof.sizeof( share_mem_id );
				tag.param = Converter.Int2ByteLH( share_mem_id );
				bAck_ShareMemAccess = false;
				if( SendMsg( tag ) == 1 )
					WaitFlag( 5, 10 );
			}
		}
		return msg_ret;
	}

	public long ShareMemAccess(int share_mem_id, Cameras cameras, int length)
	{
		long msg_ret = -1;
		short cmd;
		int i = 0;
		Message_Tag tag = new Message_Tag();
		// Only the get command (5) exists for cameras. A set is not possible through this method.
		if(share_mem_id < 19)
		{
			if(is_connecting && length <= 16384)
			{
				cmd = 5;
				tag.cmd = cmd;
				tag.bAck = true;
				tag.param_len = Sizeof.sizeof(share_mem_id);
				tag.param = Converter.Int2ByteLH(share_mem_id);
				bAck_ShareMemAccess = false;
				if(SendMsg(tag) == 1 && WaitFlag(5,10) && bGet_Ok)
				{
					i = 0;
					// There is a 4-byte header: best resolution, watermark, compression, reserved.
					// 64 channel records follow it.
					cameras.byBestRes = share_mem_data[i]; i++;
					cameras.bWatermark = share_mem_data[i] > 0 ? true : false; i++;
					cameras.byCompression = share_mem_data[i]; i++;
					cameras.reserved = share_mem_data[i]; i++;

					for(int cams = 0; cams < 64; cams++)
					{
						cameras.chs[cams].nId = share_mem_data[i]; i++;
						for (int strtitle_index = 0;strtitle_index < 9;strtitle_index++)
						{
							cameras.chs[cams].strTitle[strtitle_index] = (char)(share_mem_data[i]);i++;
						}
						cameras.chs[cams].nSize = share_mem_data[i]; i++;
						cameras.chs[cams].nGroupId = share_mem_data[i]; i++;
						cameras.chs[cams].nStandard = share_mem_data[i]; i++;
						cameras.chs[cams].nQuality = share_mem_data[i]; i++;
						cameras.chs[cams].nPreIPS = share_mem_data[i]; i++;
						cameras.chs[cams].nNormalIPS = share_mem_data[i]; i++;
						cameras.chs[cams].nAlarmIPS = share_mem_data[i]; i++;
						cameras.chs[cams].nAudioCh = share_mem_data[i]; i++;
						// The PTZ id is 16-bit little-endian, as in the other tables.
						cameras.chs[cams].nPtzId = (short) (share_mem_data[i] | (share_mem_data[i+1] << 8)); i+=2;
						cameras.chs[cams].nCallDispEvent0 = share_mem_data[i]; i++;
						cameras.chs[cams].nCallDispDwell0 = share_mem_data[i]; i++;
						cameras.chs[cams].nCallDispEvent1 = share_mem_data[i]; i++;
						cameras.chs[cams].nCallDispDwell1 = share_mem_data[i]; i++;
						cameras.chs[cams].bInstalled = ((share_mem_data[i] & 1) > 0 ? true : false);
						cameras.chs[cams].bCovered = ((share_mem_data[i] & (1 << 1)) > 0 ? true : false);
						cameras.chs[cams].bMotionAct = ((share_mem_data[i] & (1 << 2)) > 0 ? true : false);
						cameras.chs[cams].bVLossAct = ((share_mem_data[i] & (1 << 3)) > 0 ? true : false);
						// Bits 4-5 give the HD size as 0..3. Bits 6 and 7 are separate flags.
						cameras.chs[cams].nHDSize = (byte)((share_mem_data[i] & 48) >> 4);
						cameras.chs[cams].b960H = ((share_mem_data[i] & 0x40) > 0 ? true : false);
						cameras.chs[cams].bHD = ((share_mem_data[i] & 0x80) > 0 ? true : false);
						i++;
						// nMirror and nHDSize1 keep their bits in place, unshifted, unlike nHDSize
						// above.
						cameras.chs[cams].nCamType = (byte)((share_mem_data[i] & 0x7)); //0x07
						cameras.chs[cams].nMirror = (byte)((share_mem_data[i] & 0x18)); //0x18
						cameras.chs[cams].bInterlaced = ((share_mem_data[i] & 0x20) > 0 ? true : false);
						cameras.chs[cams].nHDSize1 = share_mem_data[i] & 0xC0;
						i++;
						// The record length depends on reserved.length. Changing that array shifts
						// every following channel.
						System.arraycopy(share_mem_data,i,cameras.chs[cams].reserved,0,cameras.chs[cams].reserved.length);i+= cameras.chs[cams].reserved.length;

					}
					msg_ret = 1;
				}
				else
					msg_ret = -1;
			}
			else
				msg_ret = -1;
		}
		return msg_ret;
	}

	public long ShareMemAccess(int share_mem_id, NetworkEx_Tag networkEx_tag, int length) {
		Log.i("ShareMemAccess","=== get NetworkEx_Tag ===");
		long msg_ret = -1;
		short cmd;
		int i = 0;
		Message_Tag tag = new Message_Tag();
		// Only additional-config ids (above 19) are served. Any other id returns -1.
		if (share_mem_id > 19) {
            VtGetAddShareMemsTag data = new VtGetAddShareMemsTag();
            data.counts = 1;
            data.share_mem_id[0] = 17;

			// The limit here is 4096 bytes, not the 16384 used for the basic tables.
			if(is_connecting && length <= 4096)
			{
				cmd = 17;
				tag.cmd = cmd;
				tag.bAck = true;

				// The payload is a 4-byte count (1), then the 4-byte id, both little-endian.
				// data.share_mem_id is filled but not sent.
				tag.param_len = Sizeof.sizeof(data.counts) + Sizeof.sizeof(share_mem_id);
				System.arraycopy(Converter.Int2ByteLH(data.counts),0,tag.param,0,Sizeof.sizeof(data.counts));
				System.arraycopy(Converter.Int2ByteLH(share_mem_id),0,tag.param,Sizeof.sizeof(data.counts),Sizeof.sizeof(share_mem_id));

				// This uses its own acknowledgement flag and success flag, separate from the basic
				// table access, and waits WaitFlag(10, 10).
				bAck_AddShareMemsAccess = false;
				if(SendMsg(tag) == 1 && WaitFlag(10,10 )&& bGet_Additional_Cfg_Ok)
				{
					VtAddShareMemsAccessTag data1 = new VtAddShareMemsAccessTag();
					// The reply header is count, id and length, each 4 bytes little-endian, at
					// offsets 0, 4 and 8.
					data1.counts = add_share_mem_data[0] | (add_share_mem_data[1] << 8) | (add_share_mem_data[2] << 16) | (add_share_mem_data[3] << 24);

					data1.mem.share_mem_id = add_share_mem_data[4] | (add_share_mem_data[5] << 8) | (add_share_mem_data[6] << 16)| (add_share_mem_data[7] << 24);
					data1.mem.length = add_share_mem_data[8] | (add_share_mem_data[9] << 8) | (add_share_mem_data[10] << 16)| (add_share_mem_data[11] << 24);
					// The DVR name is 17 bytes at offset 12, so the URL block starts at 29.
					networkEx_tag.dvr_name = Converter.convertByteArrayToCharArray(add_share_mem_data,12,17);
                    i = 29;
					// There are 5 URLs of 81 bytes each (405 bytes), at offsets 29-433.
					for( int column = 0; column < 5; column++ )
					{
						for( int last_line = 0; last_line < 81; last_line++ )
						{
							networkEx_tag.cms_url[column][last_line] = add_share_mem_data[i];
							i++;
						}
					}

					// The FTP port is at 434-435 and the SMTP port at 436-437, both 16-bit
					// little-endian.
					networkEx_tag.ftp_port = (short) ((add_share_mem_data[i+0]) | (add_share_mem_data[i+1]<<8));
					networkEx_tag.smtp_port = (short) ((add_share_mem_data[i+2]) | (add_share_mem_data[i+3]<<8));
					i+=4;
					// The IP filters are 4 entries of 6 bytes at 438-461. The four single bytes at
					// 462-465 end the table.
					for( int column = 0; column < 4; column++ )
					{
						for( int last_line = 0; last_line < 6; last_line++ )
						{
							networkEx_tag.filter_ip_bcd[ column ][ last_line ] = add_share_mem_data[ i ];
							i++;
						}
					}
					networkEx_tag.misc = (byte)add_share_mem_data[i]; i++;
					networkEx_tag.push_alarm = (byte)add_share_mem_data[i]; i++;
					networkEx_tag.dynamic_type = (byte)add_share_mem_data[i]; i++;
					networkEx_tag.reserved = (byte)add_share_mem_data[i];
					msg_ret = 1;
				}
				else
					msg_ret = -1;
			}
			else
				msg_ret = -1;
		}
		return msg_ret;
	}
}
