/*
 * Gathers the fixed numbers that code in this package shares in one package-private interface:
 * size limits, message and command codes, bit flags, resolution and codec codes, and eight
 * two-dimensional delay tables. Every field of an interface is implicitly public, static and
 * final, so the mixed modifiers below change nothing. Any class in the package can read the fields
 * by qualified name or by implementing the interface. The nested enums pair each constant with an
 * explicit number returned by get_value, and CUSTOM_NUM.get_list maps such a number to one of its
 * shared arrays. The arrays are final references, but their elements can still be changed.
 */
package jalronia.tw.com.deeplet;

/**
 * Dedicate for Message Head File, used for transmission as TCP Packet
 *
 */

interface Message_H {
	
	/**
	 * Several text lengths here and further down sit one above a round size: 81 is 80 + 1,
	 * MAX_APPNAME_LEN 33 is 32 + 1, MAX_DVRNAME_LEN 17 is 16 + 1 and TSP_LEN 65 is 64 + 1.
	 * Changing one of them leaves the others as they are.
	 */
	static final int MAX_DVRURL_LEN  =	81;
	/**
	 * MAX_CH 64 is four blocks of BASE_CH_BLOCK 16. MAX_CH16 and MAX_CH32 give the 16 and 32
	 * channel marks that the OVER16 and OVER32 message IDs below are named for.
	 */
	static final int MAX_CH = 64;
	static final int MAX_CH16 = 16;
	static final int MAX_CH32 = 32;
	/**
	 * The analog input limits repeat the channel limits (64, 16 and 32). The output limit MAX_AO
	 * is a separate 16.
	 */
	static final int MAX_AI = 64;
	static final int MAX_AI_16 = 16;
	static final int MAX_AI_32 = 32;
	static final int MAX_AO = 16;
	/**
	 * MAX_POS, MAX_VW and MAX_CH_MULTIPLE are three independent literals that all equal 75.
	 * Editing one does not move the other two.
	 */
	static final int MAX_POS = 75;
	static final int MAX_VW = 75;
	static final int MAX_CH_MULTIPLE = 75;
	static final int MAX_USER = 18;
	static final int MAX_APPNAME_LEN  = 33;
	static final int MAX_DVRNAME_LEN     =	17;
	static final int MAX_GET_ADD_CNTS 	= 64;
	static final int PAGE_SIZE 			=	100;
	/**
	 * This is a compile-time constant expression, so it folds to 1,048,576 and can be used in
	 * switch labels and annotations.
	 */
	static final int MAX_IMAGE_SIZE 	= 1024*1024;
	static final int MAX_IPC_IOS		=	4;
	/**
	 * The value 9 equals the number of rows in each delay table further down. The explicit public
	 * modifier adds nothing, because interface fields are public already.
	 */
	public static final int MAX_OF_QULITY_LEVEL		=	9;
	/**
	 * The NET_QCIF codes and the NET_HD codes reuse the same values 0, 1 and 2. A raw number only
	 * has meaning once the reader knows which of the two sets it belongs to.
	 */
	static final int NET_QCIF_2	=	0;	 
	static final int NET_QCIF	=	1;
	static final int NET_CIF	=	2;
	static final int NET_HD_1_16	=	0;
	static final int NET_HD_1_4	=	1;
	static final int NET_HD_1_36	=	2;
	/**
	 * This is a single-bit flag, so test it with a bitwise AND rather than equality when other
	 * bits may also be set.
	 */
	static final int F_PB_NO_DELAY		=	0x01;
			
	/**
	 * MEDIA_AV 3 is MEDIA_VONLY | MEDIA_AONLY (1 | 2). A test such as (media & MEDIA_VONLY) != 0
	 * is therefore true for both 1 and 3, while MEDIA_INVALID 0 has neither bit.
	 */
	static final int MEDIA_INVALID	= 0;
	static final int MEDIA_VONLY	= 1;
	static final int MEDIA_AONLY	= 2;
	static final int MEDIA_AV	    = 3;

	// connection states
	static final int CTRL_CONNECTED = 1;
	static final int DATA_CONNECTED = 2;
	/**
	 * This is CTRL_CONNECTED | DATA_CONNECTED (1 | 2 = 3). A state that has gained both bits
	 * compares equal to this value, while a state with only one bit does not.
	 */
	static final int COMPLETE_CONNECTED = 3;
			
// DiskStaLog16.subtype log sub type define: 
	static final int SUB_TYPE_SETUP_CHANGE = 0;
	static final int SUB_TYPE_HDD_FORMAT = 1;
	static final int SUB_TYPE_HDD_CLEAR = 2;
	/**
	 * BASE_CH_BLOCK and EXT_CH_BLOCK are separate literals that both hold 16. EXT_CH_BLOCK32 is
	 * twice that.
	 */
	static final int BASE_CH_BLOCK		  = 16; 
	/**
	 * Read as hex digits, 0x201 gives 2, 0, 1, which matches the _2_01 suffix on the two length
	 * constants that follow (68 and 38).
	 */
	static final int EVENT_STATUS_VER = 0x201;
	static final int EVENT_STATUS_LEN_2_01 = 68; //event_status
	static final int EXTRA_LEN_2_01 = 38;
	static final int EXT_CH_BLOCK  =  16;
	static final int EXT_CH_BLOCK32  =  32;
	
	/**
	 * The base message IDs fill 0x00 through 0x12 with one name each, 19 in all. I_MAIN_STATIC is
	 * written in decimal as 17, which is 0x11 and fills the gap between I_CALL_MON_SEQ 0x10 and
	 * I_VOLUME 0x12.
	 */
	static final int I_MOTION_ACTS 	=	0x00;
	static final int I_VLOSS_ACTS  	= 	0x01;
	static final int I_ALARM_ACTS  	= 	0x02;
	static final int I_HDD_FULL_ACT    =       0x03;
	static final int I_ALARM_HDD_FULL_ACT      =       0x04;
	static final int I_AUTH =	0x05; // auth message.
	static final int I_AUX_FTP =	0x06; // FTP setup
	static final int I_AUX_SERIAL =	0x07;
	static final int I_AUX_MAIL = 	0x08; // mail configure
	static final int I_NETWORK =	0x09; // network channel info
	static final int I_SYSTEM =	0x0A; //	Dvr system setup information
	static final int I_AIS_ATTR =	0x0B; //	AIs configure: On/Off, Auto display, sensor type
	/**
	 * The IDs are not declared in numeric order: I_CAMERAS_ATTR 0x0D comes before I_MOTION_ATTRS
	 * 0x0C. Check values, not source position, when adding a new ID.
	 */
	static final int I_CAMERAS_ATTR =	0x0D; //	CameraS Attribute: type/freq ... ucCamType
	static final int I_MOTION_ATTRS =	0x0C; //	Motion sensory configure
	static final int I_RECORD_WEEK_SCHEDULE    =  	0x0E; //      24Hr*7Days, 1byte/hour
	static final int I_MAIN_SEQ	    =	0x0F; // main sequence configure
	static final int I_CALL_MON_SEQ    =   	0x10; //      call monitor sequence for remote
	static final int I_VOLUME 	=       0x12;
	/**
	 * I_AUX_OPT_SERIAL and I_ADD_MIN are the same int 0x40. A switch cannot carry both as case
	 * labels, and a value of 64 cannot tell them apart.
	 */
	static final int I_AUX_OPT_SERIAL		=	0x40;
	static final int I_ADV_AUTH	= 	0x45; 		// message for authentication advance
	static final int I_ADV_HDD		= 	0x43; 
	static final int I_VGA_EX	=	0x48; 			//	VGA Configure
	static final int I_NETWORK_EX_2	= 	0x49; 	// Network Configure II
	static final int I_AUX_SMS	    =	0x4A; 	// AUX SMS config
	static final int I_NO_ENC_ACTS =   0x4B;   //      NoEnconder Acts
	/**
	 * I_ADD_MIN is the lowest extension ID. Subtracting it maps each extension ID onto 0..50; for
	 * example, I_MOTION_ACTS_OVER16 0x53 - 0x40 = 0x13 = 19.
	 */
	static final int I_ADD_MIN  	   =   0x40;
	static final int I_NETWORK_EX    =   0x42;       //      NetWork EX Configure
	static final int I_VGA   =   0x41; // VGA Configure
	static final int  I_IPCAMERAS_ATTR =  0x51;
	/**
	 * The OVER16 and OVER32 variants have no arithmetic tie to their base IDs. I_MOTION_ACTS is
	 * 0x00, its OVER16 form is 0x53 and its OVER32 form is 0x63, so each must be looked up by name
	 * rather than computed.
	 */
	static final int  I_MOTION_ATTRS_OVER16      =      0x55;
	static final int I_VLOSS_ACTS_OVER16	=	0x54; // message for vloss action in dvr
	static final int I_MOTION_ACTS_OVER16	=	0x53; // message for motion action in dvr
	static final int I_CAMERAS_ATTR_OVER16 	= 	0x52; // cameras attribute for over 16CH
	static final int I_MOTION_ACTS_OVER32	=	0x63; // message for motion action in dvr
	static final int I_MOTION_ATTRS_OVER32	=	0x67; // for motion_over_32 ext for spc mdcfg
	static final int I_CAMERAS_ATTR_EX_OVER16	=	0x56; // cameras attribute ex for over 16CH
	static final int I_CAMERAS_ATTR_EX_OVER32	=	0x69; // cameras attribute ex for over 32CH
	static final int I_VLOSS_ACTS_OVER32	=	0x66; // message for vloss action in dvr
	static final int I_IPCAMERAS_ATTR_OVER16	=	0x5A; // ipcameras attribute for over 16CH
	static final int I_IPCAMERAS_ATTR_OVER32	=	0x6E; // ipcameras attribute for over 32CH
	static final int I_RECORD_WEEK_SCHEDULE_OVER16    =  	0x57; //      24Hr*7Days, 1byte/hour
	static final int I_AIS_ATTR_OVER16 	= 	0x5F;  // AIs configure: On/Off, Auto display, sensor type
	static final int I_ALARM_ACTS_OVER16   =       0x60;  // for 16ch for alarm input
	static final int I_AIS_ATTR_OVER32 	= 	0x70;  // for over 32 CH        
	static final int I_ALARM_ACTS_OVER32   =       0x71;  // for 32ch for alarm input
	static final int I_MAIN_SEQ_OVER32     =0x6D;// main sequence configure for over 32
	static final int I_RECORD_CHANNEL_SCHEDULE    =  	0x50; //      record schedual ex
	/**
	 * The 48-channel schedule ID 0x6B sits right after the 32-channel one at 0x6A, even though it
	 * is declared first.
	 */
	static final int I_RECORD_CHANNEL_SCHEDULE_OVER48    =  	0x6B; //      record schedual ex 48CH
	static final int I_RECORD_CHANNEL_SCHEDULE_OVER32    =  	0x6A; //      record schedual ex 32CH
	static final int I_CAMERAS_ATTR_OVER32     =  	0x68; //      cameras attribute for over 32CH
	static final int I_MAIN_SEQ_OVER16     =0x58;// main sequence configure for over 16
	static final int I_CALL_MON_SEQ_OVER16     =0x59;// call monitor sequence for over 16
  static final int I_SMOKE_ACTS	=	0x5D; 
  static final int I_SMOKE_ACTS_OVER16	=	0x5E;
  static final int I_SMOKE_ACTS_OVER32	=	0x65;
  static final int I_DTVCAMERAS_ATTR	= 	0x72;
  static final int I_CALL_MON_SEQ_EX     =0x4C;// call monitor sequence ex
	static final int I_CALL_MON_SEQ_EX_OVER32     =0x6C;// call monitor sequence ex for over 32
  static final int I_DISP_MON	=	0x47; // Display Monitor
	static final int I_FIRE_ACTS	=	0x5B; 
  static final int I_FIRE_ACTS_OVER16	=	0x5C;
  static final int I_FIRE_ACTS_OVER32	=	0x64;
  static final int I_AI_SRCS    = 0x61;  // audio input  sources control.
  static final int I_AO_SRCS    = 0x62;  // audio output sources control.
	static final int I_MOBILE	=	0x44; 
static final int I_DISP_EX	=	0x4F; // Display Monitor ex
  static final int I_ADV_AUTH_EX	=	0x6F; 
	static final int I_AIS_ATTR_EX 		=	0x4D;  // event
	static final int I_ALARM_ACTS_EX 		=	0x4E;
	/**
	 * Writing this one in decimal hides that it is 0x11, the only base slot between 0x10 and 0x12.
	 */
	static final int I_MAIN_STATIC      =  17;
	static final int I_CAMERAS_ATTR_EX	=	0x46;

	/**
	 * This is one past the highest extension ID, I_DTVCAMERAS_ATTR 0x72, so it works as an
	 * exclusive bound. 0x73 - 0x40 = 115 - 64 = 51, the same as NUM_OF_ADD_MEM_DATA. Every value
	 * from 0x40 to 0x72 has at least one name here.
	 */
	static final int I_ADD_MAX  	   =   0x73;
	/**
	 * 0x13 is 19, one past I_VOLUME 0x12, and equal to NUM_OF_MEM_DATA. The two are separate
	 * literals, so adding a base ID means updating both.
	 */
	static final int I_MAX = 0x13;
	static final int NUM_OF_MEM_DATA = 19;
	static final int NUM_OF_ADD_MEM_DATA = 51;
	
	static final int TYPS_GPS_STRING 		=	0;
	static final int MaxNumOfPOS = 32;
    static final int MaxPOSModelLen = 32;
    static final	int	MAX_TOKEN_LEN	=	1024;
    static final int MAX_OF_PRE_IPS = 30;
    public static final int SERIAL_BLOCK = 4;
    public static final int SERIAL_LEN = 7;
    public static final int MAX_GPS_DATA_LEN = 100;
    public static final int TAG_TITLE_LEN = 9;
    static final int TIMEB_LEN = 12;
    static final int LOGIN_TEXT_LIMIT = 15;
    static final int AUTH_TEXT_LIMIT = 15;
    
    static final int DEV_NAME_LEN =	81;
    static final int DEV_ADDR_LEN =	81;
    static final int TSP_LEN =	65;
    
    /**
     * The three numbered levels run 0..2, which matches NUM_OF_LEVELS. LEVEL_GUEST -1 falls
     * outside that range, so indexing an array of NUM_OF_LEVELS entries with it throws
     * ArrayIndexOutOfBoundsException.
     */
    static final int NUM_OF_LEVELS = 3;
    static final int LEVEL_GUEST = -1;
    static final int LEVEL_OPERATOR = 0;  //level 0
    static final int LEVEL_SUPERVISOR = 1; //level 1
    static final int LEVEL_ADMINISTRATOR = 2; // level 2

    static final int NUM_OF_CMS_SERVERS = 5;
    static final int MOBILE_ANDROID = 2;
    
   /**
    * 0x30 is 48. That is both the code of ActMenuExit and the number of command codes from NullCmd
    * to ActMenuExit: 49 values in 0x00..0x30, minus the unassigned 0x11.
    */
   static final int TotalAction = 0x30;
   
   /**
    * The command codes run in consecutive groups, and within a group each start code is followed
    * by its stop code.
    */
   static final	int NullCmd		=	0x00;
   static final	int ActInitCmd		=	0x01;
   // tilt
   static final	int ActTiltUp		=	0x02;         // tilt
   static final	int ActTiltUpStop	=	0x03;
   static final	int ActTiltDown	=	0x04;   
   static final	int ActTiltDownStop	=	0x05;
   static final	int ActTiltSetAngle	=	0x06;
   // pan
   static final	int ActPanLeft		=	0x07;
   static final	int ActPanLeftStop	=	0x08;
   static final	int ActPanRight	=	0x09;
   static final	int ActPanRightStop	=	0x0A;
   static final	int ActPanSetAngle		=	0x0B;
   // Zoom
   static final	int ActZoomIn		=	0x0C;
   static final	int ActZoomInStop	=	0x0D;
   static final	int ActZoomOut		=	0x0E;
   static final	int ActZoomOutStop	=	0x0F;
   static final	int ActZoomSetFocalLen	=	0x10;
   // Focus
   static final	int ActFocusNear		=	0x12;
   static final	int ActFocusNearStop	=	0x13;
   static final	int ActFocusFar		=	0x14;
   static final	int ActFocusFarStop	=	0x15;
   static final	int ActFocusAutoOn		=	0x16;
   static final	int ActFocusAutoOff	=	0x17;	
   // digital
   static final	int ActDigitUp			=	0x18;
   static final	int ActDigitDown		=	0x19;
   static final	int ActDigitLeft		=	0x1A;
   static final	int ActDigitRight		=	0x1B;
   // preset
   static final	int ActPresetSet		=	0x1C;
   static final	int ActPresetGoto	=	0x1D;
   static final	int ActPresetClear	=	0x1E;
   // Iris
   static final	int ActIrisInc		=	0x1F;
   static final	int ActIrisIncStop	=	0x20;
   static final	int ActIrisDec	    =	0x21;
   static final	int ActIrisDecStop			=	0x22;
   static final	int ActIrisAutoOn				=	0x23;
   static final	int ActIrisAutoOff			=	0x24;
   /**
    * The auto-pan codes 0x25..0x29 continue the numbering straight after the iris group, even
    * though they have no heading of their own.
    */
   static final	int ActAutoPanRun	=	0x25;
   static final	int ActAutoPanStop		=	0x26;
   static final	int ActAutoPanSetStart		=	0x27;
   static final	int ActAutoPanSetEnd		=	0x28;
   static final	int ActAutoPanSetSpeed		=	0x29;
   // Menu
   static final	int ActMenu	=	0x2A;
   static final	int ActMenuUp	=	0x2B;
   static final	int ActMenuDown	=	0x2C;
   static final	int ActMenuLeft	=	0x2D;
   static final	int ActMenuRight	=	0x2E;
   static final	int ActMenuEnter	=	0x2F;
   static final	int ActMenuExit	=	0x30;

   /**
    * The two push-notify flags are separate bits, 0x01 and 0x02, so both can be set at once
    * (0x03).
    */
   static final int FLAG_PUSH_ALARM_NOTIFY_ON = 0x01; 
   static final int FLAG_REGISTER_ALARM_NOTIFY = 0x02; 
   /**
    * The cast is needed because 255 does not fit in a byte, so the stored value is -1. An int 255
    * compared with this constant widens it to -1 and does not match; compare against a byte, or
    * mask both sides with 0xFF.
    */
   static final	byte NOT_SUPPORT_PUSH_ALARM_NOTIFY	=	(byte)0xFF;
   
   
   /**
    * The request codes mix hex and decimal and are not declared in order. Several numbers between
    * VTC_FIRST 1 and VTC_LAST 68 have no name: 31 to 37, 39, 41, 42, 46, 61 and 65. A range check
    * alone therefore does not prove a code is known.
    */
   static final int VTC_FIRST	=	1;
   static final int VTC_DATA_RECV_ACK		=	2;
   static final int VTC_SET_SHARE_MEM			=	4;
   static final int VTC_SET_SHARE_MEM_ALL	=	9;
   static final int VTC_GET_SHARE_MEM_ALL	=	10;
   static final int VTC_SET_SYS_TIME		=	7;
   static final int VTC_GET_SHARE_MEM		=	5;
   static final int VTC_UPDATE_SHARE_MEM	=	6;   
   static final int VTC_SET_ADDITIONAL_SHARE_MEMS	=	0x10;
   static final int VTC_GET_ADDITIONAL_SHARE_MEMS	=	0x11;
   static final int VTC_UPDATE_ADDITIONAL_SHARE_MEMS	=	0x12;
   static final int VTC_SW_UPGRADE			=	0x0F;
   static final int VTC_GET_INFO_TABLE		=	12;    
   static final int VTC_GET_SPINFO			=	0x0E;
   static final int VTC_SEND_PTZ_KEY  	  =	0x0D;
   static final int VTC_AUDIO_BROADCAST   =	0x0B;
   static final int VTC_LOGIN 			=	3;    
   static final int VTC_GET_SYS_TIME    =	8;    
   static final int VTC_GET_POS_RECORD =	19;    
   static final int VTC_CHANGE_PLAYING_CHANNEL	=	20;
   static final int VTC_CONNECT_REQUEST	=	21;    
   static final int VTC_SERVER_LOGIN				=	22;
   static final int VTC_SERVER_STREAM_CONNECT			=	23;
   static final int VTC_SERVER_STREAM_DISCONNECT			=	24;
   static final int VTC_SERVER_CONFIG_LOCK			=	25;
   static final int VTC_SERVER_CONFIG_UNLOCK			=	26;
   static final int VTC_SERVER_SW_UPGRADE_LOCK			=	27;
   static final int VTC_SERVER_SW_UPGRADE_UNLOCK			=	28;
   static final int VTC_SERVER_SEND_MSG			=	29;
   static final int VTC_SERVER_NOTIFY			    =	30;
   /**
    * VTC_LAST has the same value as VTC_GET_ALARM_NOTIFY_STATUS (68), so it is an inclusive upper
    * bound.
    */
   static final int VTC_LAST				=	68;

   
   
   static final int VTC_GET_DEV_TIME		=	38;
   static final int VTC_SET_EXTRA_V_STREAM	=	40;   
   static final int VTC_TRIGGER_ALARM_O		=	43;
   static final int VTC_GET_ALARM_O_STATE	=	44;
   static final int VTC_POLL_STATUS		=	45;
   static final int VTC_REBOOT			=	47;
   static final int VTC_GET_SYS_INFO		=	48;
   static final int VTC_GET_PTZ_INFO		=	49;
   static final int VTC_OPEN_PTZ_CTRL		=	50;
   static final int VTC_SET_PTZ_CMD		=	51;
   static final int VTC_SET_LOG_REFRESH		=	52;
   static final int VTC_GET_LOG			    =	53;
   static final int VTC_OPEN_PLAYBACK	=	54;
   static final int VTC_CLOSE_PLAYBACK	=	55;
   static final int VTC_SET_PLAYBACK_CHANNEL	=	56;
   static final int VTC_SET_PLAYBACK_CMD		=	57;
   static final int VTC_STREAM_CONNECT				=	58;
   static final int VTC_STREAM_DISCONNECT			=	59;
   static final int VTC_SET_LIVE_CHANNEL		=	60;
   static final int VTC_WAP_SET_LIVE_CHANNEL		=	62;
   static final int VTC_WAP_GET_STREAM    	=	63;
   static final int VTC_GET_CMDS_LEVEL			=	64;
   static final int VTC_REGISTER_ALARM_NOTIFY			=	66;
   static final int VTC_UNREGISTER_ALARM_NOTIFY		=	67;
   static final int VTC_GET_ALARM_NOTIFY_STATUS		=	68;
   
   /**
    * Reply codes are not a fixed offset from their requests. VTC_LOGIN 3 maps to VTS_ACK_LOGIN 82
    * (+79), VTC_GET_INFO_TABLE 12 to 92 (+80), and VTC_REGISTER_ALARM_NOTIFY 66 to 147 (+81). Pair
    * them by name.
    */
   static final int VTS_FIRST	    =	81;
   static final int VTS_ACK_SET_SHARE_MEM			=	83;
   static final int VTS_ACK_GET_SHARE_MEM			=	84;
   static final int VTS_ACK_UPDATE_SHARE_MEM			=	85;
   static final int VTS_ACK_SET_SYS_TIME			=	86;
   static final int VTS_ACK_GET_SYS_TIME			=	87;
   static final int VTS_ACK_SET_SHARE_MEM_ALL			=	88;
   static final int VTS_ACK_GET_SHARE_MEM_ALL			=	89;
   static final int VTS_ACK_AUDIO_BROADCAST			=	90;
   static final int VTS_AUDIO_BROADCAST_EJECT			=	91;
   static final int VTS_ACK_GET_INFO_TABLE			=	92;
   static final int VTS_ACK_SEND_PTZ_KEY		=	93;
   static final int VTS_ACK_GET_SPINFO			=	94;
   static final int VTS_ACK_SW_UPGRADE			=	95;
   static final int VTS_ACK_GET_ADDITIONAL_SHARE_MEMS			=	97;
   static final int VTS_ACK_GET_POS_RECORD =	99;    
   static final int VTS_ACK_GET_DEV_TIME				=	118;
   static final int VTS_ACK_GET_SYS_INFO				=	127;
   static final int VTS_ACK_GET_PTZ_INFO				=	128;
   static final int VTS_ACK_OPEN_PTZ_CTRL			=	129;
   static final int VTS_ACK_SET_PTZ_CMD		=	130;
   static final int VTS_ACK_GET_LOG	=	132;
   static final int VTS_ACK_OPEN_PLAYBACK		=	133;
   static final int VTS_ACK_CLOSE_PLAYBACK		=	134;
   static final int VTS_ACK_SET_PLAYBACK_CHANNEL	=	135;
   static final int VTS_ACK_SET_PLAYBACK_CMD	=	136;
   static final int VTS_ACK_STREAM_CONNECT	=	137;
   static final int VTS_ACK_STREAM_DISCONNECT	=	138;
   static final int VTS_ACK_SET_LIVE_CHANNEL	=	139;
   static final int VTS_ACK_WAP_SET_LIVE_CHANNEL	=	141;
   static final int VTS_ACK_WAP_GET_STREAM			    =	142;
   static final int VTS_ACK_GET_CMDS_LEVEL	=	143;
   static final int VTS_TELL_DEV_NAME				=	144;
   static final int VTS_EVENT_NOTIFY				=	145;
   static final int VTS_SEND_GPS_DATA						=	146;
   /**
    * This reply code is 0x10, or 16. That equals VTC_SET_ADDITIONAL_SHARE_MEMS and lies below
    * VTS_FIRST 81, so a VTS_FIRST..VTS_LAST range test does not include it.
    */
   static final int VTS_ACK_SET_ADDITIONAL_SHARE_MEMS	=	0x10;
   static final int VTS_ACK_UPDATE_ADDITIONAL_SHARE_MEMS	=	98;
   static final int VTS_ACK_REGISTER_ALARM_NOTIFY			=		147;
   static final int VTS_ACK_UNREGISTER_ALARM_NOTIFY		=	148;
   static final int VTS_ACK_GET_ALARM_NOTIFY_STATUS		=	149;
   /**
    * VTS_LAST equals VTS_ACK_GET_ALARM_NOTIFY_STATUS (149), so it is an inclusive bound.
    */
   static final int VTS_LAST	    	=	149;
   
   
   /**
    * These reply codes (82, 100 to 110 and 122 to 126) are declared after VTS_LAST but still lie
    * inside 81..149.
    */
   static final int VTS_ACK_CHANGE_PLAYING_CHANNEL	=	100;
   static final int VTS_ACK_CONNECT_REQUEST	=	101;    
   static final int VTS_ACK_SERVER_LOGIN				=	102;
   static final int VTS_ACK_SERVER_STREAM_CONNECT			=	103;
   static final int VTS_ACK_SERVER_STREAM_DISCONNECT			=	104;
   static final int VTS_ACK_LOGIN 			=	82;    
   static final int VTS_ACK_TRIGGER_ALARM_O		=	122;
   static final int VTS_ACK_GET_ALARM_O_STATE     =	123;
   static final int VTS_ACK_POLL_STATUS			=	124;
   static final int VTS_ACK_LOGOUT				=	125;
   static final int VTS_ACK_REBOOT				=	126;
   static final int VTS_ACK_SERVER_CONFIG_LOCK			=	105;
   static final int VTS_ACK_SERVER_CONFIG_UNLOCK			=	106;
   static final int VTS_ACK_SERVER_SW_UPGRADE_LOCK			=	107;
   static final int VTS_ACK_SERVER_SW_UPGRADE_UNLOCK			=	108;
   static final int VTS_ACK_SERVER_SEND_MSG			=	109;
   static final int VTS_ACK_SERVER_NOTIFY			    =	110;

   static final int TYPE_GENERIC_IO		=	0x00;
   static final int TYPE_IPC_IO			=	0x01;
   
   static final int AB_REQUEST	=	0x00;
   static final int AB_RELEASE	=	0x01;

  /**
   * The resolution codes cover 0 to 12 with one name each. The source order differs from the
   * numeric order: H_HALF_D1 is 0, and the CONTROL4 codes 6 to 8 sit between QCIF_2 5 and
   * FULL_960H 9.
   */
  static final int FULL_D1	=	1;
  static final int HALF_D1	=	2;
  static final int H_HALF_D1=	0;
  static final int CIF=	3;
  static final int QCIF=	4;
  static final int QCIF_2=	5;    
  static final int FULL_960H	=	9;
  static final int HALF_960H	=	10;
  static final int CIF_960H	=	11;
  static final int QCIF_960H	=	12;
  static final int CONTROL4_640	=	6;
  static final int CONTROL4_320	=	7;
  static final int CONTROL4_160	=	8;
   
  /**
   * Together with TYPE_D_DEVICE 0 and TYPE_D_SERVER 1, declared further down, this makes three
   * distinct type codes, 0 to 2.
   */
  static final int TYPE_D_SDEVICE	=	0x02;	
	
	// frame header size
	static final int FRAME_HEADER_SIZE =	92;
	/**
	 * The PES header at 32 bytes and the frame header at 92 bytes are independent sizes; neither
	 * is derived from the other.
	 */
	static final int PES_HEADER_SIZE		=	32;
	/**
	 * 0xFF5656FF is an int literal with its top bit set, so assigning it to a long sign-extends it
	 * to 0xFFFFFFFFFF5656FF. It equals an int read of those four bytes, but not the same bytes
	 * read as an unsigned 32-bit value into a long.
	 */
	static final long STRMDATA_STARTCODE	=	0xFF5656FF;

	// stream_type bit fields
	static final int LIVE_DATA_STREAM	=	(0x00);
	/**
	 * 0x80000000 is Integer.MIN_VALUE, the sign bit. Masking a stream type with it gives either 0
	 * (LIVE_DATA_STREAM) or this value (PLAYBACK_DATA_STREAM). For example, 0x80000005 yields
	 * playback and 0x00000005 yields live. A playback stream type is negative as an int.
	 */
	static final int DATA_STREAM_MASK	=	(0x80000000);
	static final int PLAYBACK_DATA_STREAM	=	(0x80000000);

	// operation modes for playback operations
	static final int PB_MODE_NONE	=	(0);
	static final int PB_MODE_PC_VIDEO	=	(1);

	// stream kinds
	static final int STREAM_RECORD	=	0;
	/**
	 * STREAM_EXTRA and STREAM_RTSP share the value 1, so they cannot be told apart at run time.
	 * The three NET_EXTRA modes take 0 to 2.
	 */
	static final int STREAM_EXTRA	=	1;
	static final int STREAM_RTSP	=	1;
	static final int NET_EXTRA_NO_DYNAMIC	=	0;
	static final int NET_EXTRA_DYNAMIC	=	1;
	static final int NET_EXTRA_DYNAMIC_FOR_RTSP	=	2;
	
  /**
   * The stream kinds (audio 1, video 2, data 3) reuse the same numbers as the frame types I 1, P 2
   * and B 3. A value only makes sense in its own field. POSFrame 0x11 and GPSFrame 0x10 sit well
   * above both ranges.
   */
  static final int VideoStream=  0x02;
  static final int AudioStream=  0x01;
  static final int DataStream=  0x03;
	static final int PFrame        = 2;        
	static final int IFrame        = 1;        
	static final int BFrame        = 3;        
  static final int POSFrame=  0x11;
	static final int GPSFrame=  0x10;
 
/**
 * This table has 9 rows and 30 columns. The header comment numbers the columns as quality 0..29,
 * and the row count matches MAX_OF_QULITY_LEVEL. In this table, values never rise along a row or
 * down a column: [0][0] is 20 and [8][29] is 1. Index 30 or row 9 throws.
 */
static final int[][] FHD_delay_tab =
{ //-------------------------------------------------------quality:
  //   0    1    2    3    4    5    6    7    8    9   10   11   12
  //   13   14   15   16   17   18   19   20   21   22   23   24   25   26   27   28   29
 {    20,  15,  13,  12,  11,  11,  10,   9,   9,   8,   8,   7,   7,
     7,   6,   6,   5,   5,   5,   5,   4,   4,   4,   4,   4,   4,   4,   3,   3,
     3 },
 {    17,  12,  11,  10,   9,   9,   8,   8,   7,   7,   6,   6,   6,
     5,   5,   5,   5,   4,   4,   4,   4,   4,   3,   3,   3,   3,   3,   3,   3,
     3 },
 {    14,  11,   9,   9,   8,   8,   7,   7,   6,   6,   6,   5,   5,
     5,   4,   4,   4,   4,   4,   3,   3,   3,   3,   3,   3,   3,   3,   3,   3,
     2 },
 {    12,   9,   8,   7,   7,   7,   6,   6,   5,   5,   5,   5,   4,
     4,   4,   4,   3,   3,   3,   3,   3,   3,   3,   3,   3,   2,   2,   2,   2,
     2 },
 {    11,   8,   7,   7,   6,   6,   6,   5,   5,   5,   4,   4,   4,
     4,   3,   3,   3,   3,   3,   3,   3,   3,   2,   2,   2,   2,   2,   2,   2,
     2 },
 {    10,   7,   6,   6,   6,   5,   5,   5,   4,   4,   4,   4,   4,
     3,   3,   3,   3,   3,   3,   2,   2,   2,   2,   2,   2,   2,   2,   2,   2,
     2 },
 {     9,   7,   6,   5,   5,   5,   5,   4,   4,   4,   4,   3,   3,
     3,   3,   3,   3,   2,   2,   2,   2,   2,   2,   2,   2,   2,   2,   2,   2,
     2 },
 {     8,   6,   5,   5,   5,   4,   4,   4,   4,   3,   3,   3,   3,
     3,   3,   2,   2,   2,   2,   2,   2,   2,   2,   2,   2,   2,   2,   2,   2,
     2 },
 {     8,   6,   5,   5,   4,   4,   4,   4,   3,   3,   3,   3,   3,
     3,   2,   2,   2,   2,   2,   2,   2,   2,   2,   2,   2,   2,   2,   2,   2,
     1 }
};

/**
 * This table has the same 9 by 30 shape, with larger values: [0][0] is 45, against 20 in
 * FHD_delay_tab. Its row 3 equals FHD_delay_tab row 0 entry for entry.
 */
static final int[][] HD_delay_tab =
{ //-------------------------------------------------------quality:
  //  0    1    2    3    4    5    6    7    8    9   10   11   12
  // 13   14   15   16   17   18   19   20   21   22   23   24   25   26   27   28   29
 {   45,  33,  29,  26,  24,  23,  22,  20,  19,  18,  17,  16,  15,
    14,  13,  12,  12,  11,  10,  10,   9,   9,   9,   8,   8,   8,   7,   7,   7,
     7 },
 {   28,  20,  18,  16,  15,  15,  14,  12,  12,  11,  10,  10,   9,
     9,   8,   8,   7,   7,   7,   6,   6,   6,   5,   5,   5,   5,   5,   5,   4,
     4 },
 {   23,  17,  15,  14,  13,  12,  12,  11,  10,   9,   9,   9,   8,
     7,   7,   7,   6,   6,   6,   5,   5,   5,   5,   5,   4,   4,   4,   4,   4,
     4 },
 {   20,  15,  13,  12,  11,  11,  10,   9,   9,   8,   8,   7,   7,
     7,   6,   6,   5,   5,   5,   5,   4,   4,   4,   4,   4,   4,   4,   3,   3,
     3 },
 {   18,  13,  12,  11,  10,  10,   9,   8,   8,   7,   7,   7,   6,
     6,   5,   5,   5,   5,   4,   4,   4,   4,   4,   4,   3,   3,   3,   3,   3,
     3 },
 {   16,  12,  10,  10,   9,   9,   8,   7,   7,   7,   6,   6,   6,
     5,   5,   5,   4,   4,   4,   4,   4,   4,   3,   3,   3,   3,   3,   3,   3,
     3 },
 {   15,  11,  10,   9,   8,   8,   7,   7,   6,   6,   6,   5,   5,
     5,   4,   4,   4,   4,   4,   4,   3,   3,   3,   3,   3,   3,   3,   3,   3,
     2 },
 {   13,  10,   9,   8,   7,   7,   7,   6,   6,   6,   5,   5,   5,
     4,   4,   4,   4,   4,   3,   3,   3,   3,   3,   3,   3,   3,   3,   2,   2,
     2 },
 {   12,   9,   8,   7,   7,   7,   6,   6,   5,   5,   5,   5,   4,
     4,   4,   4,   3,   3,   3,   3,   3,   3,   3,   3,   3,   2,   2,   2,   2,
     2 }
};

/**
 * This table has the same 9 by 30 shape. [0][0] is 106 and [8][29] is 4.
 */
static final int[][] FD1_delay_tab =
{ //-------------------------------------------------------quality:
  //   0    1    2    3    4    5    6    7    8    9   10   11   12
  //   13   14   15   16   17   18   19   20   21   22   23   24   25   26   27   28   29
 {  106,  78,  68,  62,  57,  55,  52,  47,  44,  42,  39,  38,  35,
    33,  30,  28,  27,  25,  24,  23,  22,  21,  20,  19,  18,  18,  17,  16,  16,
       15 },
 {   65,  48,  42,  38,  35,  34,  32,  29,  27,  26,  24,  23,  22,
       20,  19,  18,  17,  16,  15,  14,  13,  13,  12,  12,  11,  11,  11,  10,  10,
       10 },
 {   55,  41,  35,  33,  30,  29,  27,  25,  23,  22,  21,  20,  18,
       17,  16,  15,  14,  13,  13,  12,  11,  11,  11,  10,  10,   9,   9,   9,   9,
        8 },
 {   48,  36,  31,  28,  26,  25,  23,  21,  20,  19,  18,  17,  16,
       15,  14,  13,  12,  12,  11,  11,  10,  10,   9,   9,   9,   8,   8,   8,   7,
        7 },
 {   43,  31,  27,  25,  23,  22,  21,  19,  18,  17,  16,  15,  14,
       13,  12,  12,  11,  10,  10,   9,   9,   9,   8,   8,   8,   7,   7,   7,   7,
        6 },
 {   38,  28,  24,  22,  21,  20,  19,  17,  16,  15,  14,  14,  13,
       12,  11,  10,  10,   9,   9,   8,   8,   8,   7,   7,   7,   7,   6,   6,   6,
        6 },
 {   35,  26,  22,  20,  19,  18,  17,  15,  15,  14,  13,  12,  12,
       11,  10,   9,   9,   8,   8,   8,   7,   7,   7,   6,   6,   6,   6,   6,   5,
        5 },
 {   32,  23,  20,  19,  17,  17,  15,  14,  13,  13,  12,  11,  11,
       10,   9,   9,   8,   8,   7,   7,   7,   6,   6,   6,   6,   6,   5,   5,   5,
        5 },
 {   29,  22,  19,  17,  16,  15,  14,  13,  12,  12,  11,  11,  10,
        9,   9,   8,   8,   7,   7,   7,   6,   6,   6,   6,   5,   5,   5,   5,   5,
        4 }
};

/**
 * The header comment splits the columns differently, but each row still holds 30 values, for
 * 0..29. [0][0] is 212, twice the 106 in FD1_delay_tab, though later entries do not keep that
 * ratio.
 */
static final int[][] HD1_delay_tab =
{ //-------------------------------------------------------quality:
  //   0    1    2    3    4    5    6    7    8    9   10   11   12
  //   13   14   15   16   17   18   19   20   21   22   23   24
  //   25   26   27   28   29
 {  212, 156, 135, 124, 114, 110, 103,  93,  88,  83,  78,  75,  69,
   65,  60,  56,  53,  50,  48,  45,  43,  41,  39,  38,  36,  35,  33,  32,  31,
   30 },
 {  130,  96,  83,  76,  70,  68,  63,  57,  54,  51,  48,  46,  43,
     40,  37,  35,  33,  31,  29,  28,  26,  25,  24,  23,  22,  22,  21,  20,  19,
     19 },
 {  110,  81,  70,  65,  60,  57,  54,  49,  46,  43,  41,  39,  36,
       34,  31,  30,  28,  26,  25,  24,  22,  22,  21,  20,  19,  18,  18,  17,  17,
       16 },
 {   96,  71,  61,  56,  52,  50,  46,  42,  40,  38,  36,  34,  32,
   29,  27,  26,  24,  23,  22,  21,  20,  19,  18,  17,  17,  16,  15,  15,  14,
   14 },
 {   85,  62,  54,  50,  46,  44,  41,  37,  35,  33,  31,  30,  28,
   26,  24,  23,  22,  20,  19,  18,  17,  17,  16,  15,  15,  14,  14,  13,  13,
   12 },
 {   76,  56,  48,  44,  41,  39,  37,  33,  31,  30,  28,  27,  25,
       23,  22,  20,  19,  18,  17,  16,  16,  15,  14,  14,  13,  13,  12,  12,  11,
       11 },
 {   69,  51,  44,  40,  37,  36,  33,  30,  29,  27,  26,  24,  23,
   21,  20,  18,  18,  16,  16,  15,  14,  14,  13,  12,  12,  12,  11,  11,  10,
   10 },
 {   63,  46,  40,  37,  34,  33,  30,  28,  26,  25,  23,  22,  21,
   19,  18,  17,  16,  15,  14,  14,  13,  12,  12,  11,  11,  11,  10,  10,  10,
    9 },
 {   58,  43,  37,  34,  31,  30,  28,  26,  24,  23,  22,  21,  19,
   18,  17,  16,  15,  14,  13,  13,  12,  11,  11,  11,  10,  10,   9,   9,   9,
    9 }
};

/**
 * This table's [0][0] is 318, the largest first entry among the delay tables here. [8][29] is 13.
 */
static final int[][] CIF_delay_tab =
{ //-------------------------------------------------------quality:
  //   0    1    2    3    4    5    6    7    8    9   10   11   12
  //   13   14   15   16   17   18   19   20   21   22   23   24   25   26   27   28   29
 {  318, 234, 203, 186, 171, 165, 154, 139, 131, 124, 117, 112, 104,
   97,  89,  84,  80,  75,  71,  68,  64,  61,  59,  56,  54,  52,  50,  48,  47,
   45 },
 {  196, 144, 125, 114, 106, 102,  95,  86,  81,  76,  72,  69,  64,
   60,  55,  52,  49,  46,  44,  42,  40,  38,  36,  35,  33,  32,  31,  30,  29,
   28 },
 {  166, 122, 106,  97,  89,  86,  80,  73,  69,  65,  61,  58,  54,
    51,  47,  44,  42,  39,  37,  36,  34,  32,  31,  29,  28,  27,  26,  25,  25,
   24 },
 {  143, 106,  91,  84,  77,  75,  69,  63,  59,  56,  53,  51,  47,
    44,  41,  38,  36,  34,  32,  31,  29,  28,  27,  26,  25,  24,  23,  22,  21,
   20 },
 {  127,  93,  81,  74,  68,  66,  61,  56,  52,  50,  47,  45,  42,
    39,  36,  34,  32,  30,  29,  27,  26,  25,  24,  23,  22,  21,  20,  19,  19,
   18 },
 {  113,  84,  72,  66,  61,  59,  55,  50,  47,  44,  42,  40,  37,
    35,  32,  30,  29,  27,  26,  24,  23,  22,  21,  20,  20,  19,  18,  18,  17,
   16 },
 {  103,  76,  65,  60,  55,  53,  50,  45,  43,  40,  38,  36,  34,
   32,  29,  27,  26,  24,  23,  22,  21,  20,  19,  18,  18,  17,  16,  16,  15,
   15 },
 {   94,  69,  60,  55,  51,  49,  46,  41,  39,  37,  35,  33,  31,
   29,  27,  25,  24,  22,  21,  20,  19,  18,  18,  17,  16,  16,  15,  15,  14,
   14 },
 {   86,  64,  55,  50,  47,  45,  42,  38,  36,  34,  32,  30,  28,
   27,  24,  23,  22,  20,  20,  19,  18,  17,  16,  15,  15,  14,  14,  13,  13,
   13 }
};

/**
 * This table has the same 9 by 30 shape. [0][0] is 55, about half the 106 at the same place in
 * FD1_delay_tab.
 */
static final int[][] FD1_960H_delay_tab =
{ //-------------------------------------------------------quality:
  //   0    1    2    3    4    5    6    7    8    9   10   11   12
  //   13   14   15   16   17   18   19   20   21   22   23   24   25   26   27   28   29
 {   55,  40,  35,  32,  30,  29,  27,  24,  23,  22,  20,  19,  18,
    17,  16,  15,  14,  13,  13,  12,  11,  11,  10,  10,  10,   9,   9,   9,   8,
     8 },
 {   34,  25,  22,  20,  18,  18,  17,  15,  14,  13,  13,  12,  11,
    11,  10,   9,   9,   8,   8,   8,   7,   7,   7,   6,   6,   6,   6,   6,   5,
     5 },
 {   29,  21,  18,  17,  16,  15,  14,  13,  12,  11,  11,  10,  10,
   9,   8,   8,   8,   7,   7,   6,   6,   6,   6,   5,   5,   5,   5,   5,   5,
     4 },
 {   25,  18,  16,  15,  14,  13,  12,  11,  11,  10,   9,   9,   8,
     8,   7,   7,   7,   6,   6,   6,   5,   5,   5,   5,   5,   4,   4,   4,   4,
     4 },
 {   22,  16,  14,  13,  12,  12,  11,  10,   9,   9,   8,   8,   8,
   7,   7,   6,   6,   6,   5,   5,   5,   5,   4,   4,   4,   4,   4,   4,   4,
     4 },
 {   20,  15,  13,  12,  11,  10,  10,   9,   8,   8,   8,   7,   7,
     6,   6,   6,   5,   5,   5,   5,   4,   4,   4,   4,   4,   4,   3,   3,   3,
     3 },
 {   18,  13,  12,  11,  10,  10,   9,   8,   8,   7,   7,   7,   6,
     6,   5,   5,   5,   5,   4,   4,   4,   4,   4,   4,   3,   3,   3,   3,   3,
     3 },
 {   16,  12,  11,  10,   9,   9,   8,   7,   7,   7,   6,   6,   6,
     5,   5,   5,   4,   4,   4,   4,   4,   4,   3,   3,   3,   3,   3,   3,   3,
     3 },
 {   15,  11,  10,   9,   8,   8,   8,   7,   7,   6,   6,   6,   5,
     5,   5,   4,   4,   4,   4,   4,   3,   3,   3,   3,   3,   3,   3,   3,   3,
     3 }
};

/**
 * Every row here matches FD1_delay_tab entry for entry. They are still two separate arrays, so
 * editing an element of one leaves the other unchanged.
 */
static final int[][] HD1_960H_delay_tab =
{ //-------------------------------------------------------quality:
  //   0    1    2    3    4    5    6    7    8    9   10   11   12
  //   13   14   15   16   17   18   19   20   21   22   23   24   25   26   27   28   29
 {  106,  78,  68,  62,  57,  55,  52,  47,  44,  42,  39,  38,  35,
    33,  30,  28,  27,  25,  24,  23,  22,  21,  20,  19,  18,  18,  17,  16,  16,
       15 },
 {   65,  48,  42,  38,  35,  34,  32,  29,  27,  26,  24,  23,  22,
       20,  19,  18,  17,  16,  15,  14,  13,  13,  12,  12,  11,  11,  11,  10,  10,
       10 },
 {   55,  41,  35,  33,  30,  29,  27,  25,  23,  22,  21,  20,  18,
       17,  16,  15,  14,  13,  13,  12,  11,  11,  11,  10,  10,   9,   9,   9,   9,
        8 },
 {   48,  36,  31,  28,  26,  25,  23,  21,  20,  19,  18,  17,  16,
       15,  14,  13,  12,  12,  11,  11,  10,  10,   9,   9,   9,   8,   8,   8,   7,
        7 },
 {   43,  31,  27,  25,  23,  22,  21,  19,  18,  17,  16,  15,  14,
       13,  12,  12,  11,  10,  10,   9,   9,   9,   8,   8,   8,   7,   7,   7,   7,
        6 },
 {   38,  28,  24,  22,  21,  20,  19,  17,  16,  15,  14,  14,  13,
       12,  11,  10,  10,   9,   9,   8,   8,   8,   7,   7,   7,   7,   6,   6,   6,
        6 },
 {   35,  26,  22,  20,  19,  18,  17,  15,  15,  14,  13,  12,  12,
       11,  10,   9,   9,   8,   8,   8,   7,   7,   7,   6,   6,   6,   6,   6,   5,
        5 },
 {   32,  23,  20,  19,  17,  17,  15,  14,  13,  13,  12,  11,  11,
       10,   9,   9,   8,   8,   7,   7,   7,   6,   6,   6,   6,   6,   5,   5,   5,
        5 },
 {   29,  22,  19,  17,  16,  15,  14,  13,  12,  12,  11,  11,  10,
        9,   9,   8,   8,   7,   7,   7,   6,   6,   6,   6,   5,   5,   5,   5,   5,
        4 }
};

/**
 * This table's [0][0] is 166, against 318 in CIF_delay_tab. [8][29] is 7.
 */
static final int[][] CIF_960H_delay_tab =
{ //-------------------------------------------------------quality:
  //   0    1    2    3    4    5    6    7    8    9   10   11   12
  //   13   14   15   16   17   18   19   20   21   22   23   24   25   26   27   28   29
 {  166, 123, 106,  97,  90,  86,  80,  73,  69,  65,  62,  58,  54,
    51,  47,  44,  42,  39,  37,  36,  34,  32,  31,  29,  28,  27,  26,  25,  25,
    24 },
 {  102,  75,  65,  60,  55,  53,  50,  45,  42,  40,  38,  36,  34,
    31,  29,  27,  26,  24,  23,  22,  21,  20,  19,  18,  18,  17,  16,  16,  15,
    15 },
 {   86,  64,  55,  51,  47,  45,  42,  38,  36,  34,  32,  31,  28,
    27,  25,  23,  22,  21,  20,  19,  18,  17,  16,  16,  15,  14,  14,  13,  13,
    13 },
 {   75,  55,  48,  44,  41,  39,  36,  33,  31,  29,  28,  27,  25,
    23,  21,  20,  19,  18,  17,  16,  15,  15,  14,  14,  13,  13,  12,  12,  11,
    11 },
 {   66,  49,  42,  39,  36,  35,  32,  29,  28,  26,  25,  23,  22,
    20,  19,  18,  17,  16,  15,  14,  14,  13,  13,  12,  12,  11,  11,  10,  10,
    10 },
 {   59,  44,  38,  35,  32,  31,  29,  26,  25,  23,  22,  21,  20,
    18,  17,  16,  15,  14,  14,  13,  12,  12,  11,  11,  10,  10,  10,   9,   9,
     9 },
 {   54,  40,  34,  32,  29,  28,  26,  24,  22,  21,  20,  19,  18,
    17,  15,  15,  14,  13,  12,  12,  11,  11,  10,  10,   9,   9,   9,   9,   8,
     8 },
 {   49,  36,  31,  29,  27,  26,  24,  22,  20,  19,  18,  17,  16,
    15,  14,  13,  13,  12,  11,  11,  10,  10,   9,   9,   9,   8,   8,   8,   8,
     7 },
 {   45,  33,  29,  27,  25,  24,  22,  20,  19,  18,  17,  16,  15,
    14,  13,  12,  12,  11,  10,  10,   9,   9,   9,   8,   8,   8,   7,   7,   7,
     7 }
};

  /**
   * MASK_DUAL_STREAM covers bits 0–2, MASK_NET_ENC_SIZE bits 3–4 and MASK_NET_ENC_HD_SIZE bits
   * 5–6, with no overlap between them. For 0x3D, the three masks give 5, 0x18 (3 after >> 3) and
   * 0x20 (1 after >> 5). HD_RES_MASK 0x30 spans bits 4–5 and overlaps both of the last two masks.
   */
  static final int MASK_DUAL_STREAM =  0x07;
  static final int MASK_NET_ENC_SIZE  =  0x18;
	static final int MASK_NET_ENC_HD_SIZE  =  0x60;
	static final int HD_RES_MASK  =  0x30;


	/**
	 * In the HD codes, the high nibble picks the group and the low nibble the division. Low nibble
	 * 0 is the whole frame, 1 is 1_4, 2 is 1_16, 3 is 1_36, 4 is 1_2, 5 is 1_9, 6 is 1_25 and F is
	 * the W variant. For example, HD_1080_1_9 0x25 gives 0x20 with & 0xF0 and 5 with & 0x0F. The
	 * 0x1_ group has no F code, and high nibble 3 is unused.
	 */
	static final int HD_1080_1_4	=	0x21;
	static final int HD_720_1_4 	= 0x11;
	static final int HD_1080_1_36	=	0x23;
	static final int HD_720_1_36	= 0x13;
static final int HD_1536_1_4 	= 0x41;
	static final int HD_1536_1_36	=	0x43;
	static final int HD_1536_1_16	=	0x42;
	static final int HD_1536_1_2	=	0x44;
	static final int HD_1536_1_25	=	0x46;
	static final int HD_1536_1_9	=	0x45;
	static final int HD_1536	=	0x40;
	static final int HD_1536_W1024 = 0x4F;
static final int HD_720_1_16 = 0x12;
	static final int HD_720_1_2	=	0x14;
	static final int HD_720_1_9	=	0x15;
	static final int HD_720_1_25	=	0x16;
	static final int HD_720		=	0x10;
static final int HD_1080_1_16 = 0x22;
	static final int HD_1080_1_2	=	0x24;
	static final int HD_1080_1_9	=	0x25;
	static final int HD_1080_1_25	=	0x26;
	static final int HD_1080		=	0x20;
  static final int  HD_1080_W960	=  0x2F;

static final int HD_1440_1_4	=	0x51;
	static final int HD_1440_1_36	=	0x53;
	static final int HD_1440_1_16	=	0x52;
	static final int HD_1440_1_2	=	0x54;
	static final int HD_1440_1_25	=	0x56;
	static final int HD_1440_1_9	=	0x55;
	static final int HD_1440	=	0x50;
	static final int HD_1440_W1280 = 0x5F;
static final int HD_1920_1_4	=	0x61;
	static final int HD_1920_1_36	=	0x63;
	static final int HD_1920_1_16	=	0x62;
	static final int HD_1920_1_2	=	0x64;
	static final int HD_1920_1_25	=	0x66;
	static final int HD_1920_1_9	=	0x65;
	static final int HD_1920	=	0x60;
	static final int HD_1920_W1296 = 0x6F;
static final int HD_2160_1_4	=	0x71;
	static final int HD_2160_1_36	=	0x73;
	static final int HD_2160_1_16	=	0x72;
	static final int HD_2160_1_2	=	0x74;
	static final int HD_2160_1_25	=	0x76;
	static final int HD_2160_1_9	=	0x75;
	static final int HD_2160	=	0x70;
	static final int HD_2160_W1920 = 0x7F;

	// system info additional feature flags
	static final int SI_ADD_FIELD_AIEXS_ENABLE	=	0x01;
	static final int SI_ADD_FIELD_960H_ENABLE	=	0x02;
	static final int SI_ADD_FIELD_CAM_TITLE_EX	=	0x04;
	static final int SI_ADD_FIELD_ALARM_DELAY	=	0x08;
	static final int SI_ADD_FIELD_REMOTE_SET_VGA	=	0x10;
	static final int SI_ADD_FIELD_GO_BACK_PLAY	=	0x20;
	static final int SI_ADD_FIELD_EXTRA_ADV	=	0x40;
	static final int SI_ADD_FIELD_RTSP	=	0x80;
	static final int SI_ADD_FIELD_SEND_GPS_ONLY	=	0x100;
	static final int SI_ADD_FIELD_MIX_SD_HD_RES	=	0x200;
	static final int SI_ADD_FIELD_INS_IPCAM	=	0x400;
	static final int SI_ADD_FIELD_REP_IPCAM	=	0x800;
	static final int SI_ADD_FIELD_CVBS_OUT	=	0x1000;
	static final int SI_ADD_FIELD_TIME_LINE	=	0x2000;
	static final int SI_ADD_FIELD_SCH_NO_NOTIFY	=	0x4000;
	static final int SI_ADD_FIELD_DATE_TYPE_FIXED_V2	=	0x8000;
	static final int SI_ADD_FIELD_AI_LEVEL	=	0x10000;
	static final int SI_ADD_FIELD_P2P_CLIENT	=	0x20000;
	static final int SI_ADD_FIELD_ETH1_EXIST	=	0x40000;
	static final int SI_ADD_FIELD_VIDEO_MIRROR	=	0x80000;
	static final int SI_ADD_FIELD_HIGH_RES_IPCAM	=	0x100000;
	static final int SI_ADD_FIELD_ACTUAL_IPS	=	0x200000;
	static final int SI_ADD_FIELD_VFDS	=	0x400000;
	static final int SI_ADD_FIELD_REMOTE_CONF_VIN_ATTR	=	0x800000;
	static final int SI_ADD_FIELD_WIFI_NETWORK_EXIST	=	0x1000000;
	static final int SI_ADD_FIELD_SUPPORT_MORE_ALARMS	=	0x2000000;
	static final int SI_ADD_FIELD_REMOTE_ENABLE_L_BACKUP	=	0x4000000;
	static final int SI_ADD_FIELD_DTVCAM	=	0x8000000;
	static final int SI_ADD_FIELD_HDMI_VGA_DIFF_RES	=	0x10000000;
	static final int SI_ADD_FIELD_HI_RESOLUTION_ANALOG_CAM	=	0x20000000;
	static final int SI_ADD_FIELD_FOCUS_CH_0	=	0x40000000;
	/**
	 * 0x80000000 is the sign bit, so any flags value with this feature set is negative. A test
	 * such as flags > 0 misreads it, and widening the word to long sign-extends it.
	 */
	static final int SI_ADD_FIELD_REMOTE_HDD_FORMAT	=	0x80000000;

	// second set of system info additional feature flags
	static final int SI_ADD_FIELD_2_DRIVE_LOG_RECORDER	=	0x01;
	static final int SI_ADD_FIELD_2_SUPPORT_EFENSE	=	0x02;
	static final int SI_ADD_FIELD_2_HI_RES_ANA_CAM_DETC_MODE_SELE	=	0x04;
	static final int SI_ADD_FIELD_2_SUPPORT_SERIAL_ETC	=	0x08;
	static final int SI_ADD_FIELD_2_SUPPORT_TCMS	=	0x10;
	static final int SI_ADD_FIELD_2_SUPPORT_TOUR_BUS_V1	=	0x20;
	static final int SI_ADD_FIELD_2_SUPPORT_H265_VENC	=	0x40;
	static final int SI_ADD_FIELD_2_REMOTE_ETH_MAC_ADDR_VIEW	=	0x80;
	static final int SI_ADD_FIELD_2_REMOTE_IPV6_CONF	=	0x100;
	static final int SI_ADD_FIELD_2_DTVCAM_V2	=	0x200;
	static final int SI_ADD_FIELD_2_HI_RESOLUTION_ANALOG_CAM_V2	=	0x400;
	static final int SI_ADD_FIELD_2_SUPPORT_IPCAM_ENC_CONFIG	=	0x800;
	/**
	 * BIT0 and BIT1 sit side by side at bits 12 and 13. (flags2 >> 12) & 0x3 reads them as one
	 * number from 0 to 3; for example, 0x3000 gives 3.
	 */
	static final int SI_ADD_FIELD_2_DEVICE_TYPE_BIT0	=	0x1000;
	static final int SI_ADD_FIELD_2_DEVICE_TYPE_BIT1	=	0x2000;
	static final int SI_ADD_FIELD_2_SUPPORT_IPCAM_AND_UART_PTZ	=	0x4000;
	static final int SI_ADD_FIELD_2_SUPPORT_UNICODE	=	0x8000;
	static final int SI_ADD_FIELD_2_SUPPORT_ANA_CAM_COAX_AUDIO	=	0x10000;
	static final int SI_ADD_FIELD_2_MORE_ALARMS_WITH_MOBILE_FUNC	=	0x20000;
	static final int SI_ADD_FIELD_2_DELAY_ON	=	0x40000;
	static final int SI_ADD_FIELD_2_RS485_POS_MULTI_DEVICE	=	0x80000;

	// languages
	static final int NUM_OF_VT_LANGS	=	25;
	static final int LANG_ENGLISH	=	0;
	static final int LANG_GERMAN	=	1;
	static final int LANG_ITALIAN	=	2;
	static final int LANG_DUTCH	=	3;
	static final int LANG_FINLAND	=	4;
	static final int LANG_RUSSIAN	=	5;
	static final int LANG_DANISH	=	6;
	static final int LANG_FRENCH	=	7;
	static final int LANG_NORWEGIAN	=	8;
	static final int LANG_POLISH	=	9;
	static final int LANG_PORTUGUESE	=	10;
	static final int LANG_SPANISH	=	11;
	static final int LANG_SWEDISH	=	12;
	static final int LANG_TURKISH	=	13;
	static final int LANG_GREEK	=	14;
	static final int LANG_THAI	=	15;
	static final int LANG_T_CHINESE	=	16;
	static final int LANG_S_CHINESE	=	17;
	static final int LANG_KOREAN	=	18;
	static final int LANG_JAPANESE	=	19;
	static final int LANG_HEBREW	=	32;
	static final int LANG_CZECH	=	33;
	static final int LANG_LAOTHIAN	=	34;
	static final int LANG_PERSIAN	=	35;
	static final int LANG_ARABIC	=	36;

	 /**
	  * The video codec IDs are 0..4, 16 and 17, with H263 3 declared after MPEG4 4. Every A_ audio
	  * code lies in 0x80..0x87, so it has bit 7 set, while no video code does. ADPCM_16K_SAMPLE
	  * happens to equal H264 (16).
	  */
	 static final int  	JPEG			= 0;
	 static final int  	MPEG1			= 1;
	 static final int  	MPEG2				= 2;
	 static final int  	MPEG4			= 4;
	 static final int  	H263				= 3;
	 static final int  	H264				= 16;
	 static final int  	H265				= 17;
	 static final int A_PCMU  = 0x81;   //	8 KHz * 8 bit
	 static final int A_PCMA  = 0x82;   //	8 KHz * 8 bit
	 static final int A_LPCM  = 0x83;
	 static final int A_DVI4  = 0x80;
	 static final int A_G726_16 = 0x84;
	 static final int A_G726_24 = 0x85;
	 static final int A_G726_32 = 0x86;
	 static final int A_G726_48 = 0x87;
	 static final int ADPCM_16K_SAMPLE = 16;
	// Vt MisC
       static final String MSG_NOTIFY_SERVER_DEVICE_CHANGE = "NotifyDeviceChange";
       static final String archivedDeviceName = "Playback";
	   /**
	    * The three SN codes 0..2 are distinct, with no flag bits.
	    */
	   static final int SN_SERVER_DEVICE_CHANGE = 0;
	   static final int SN_SERVER_DEVICE_CONNECTION = 1;
	   static final int SN_SERVER_DEVICE_DISCONNECTION = 2;

		static final int TYPE_D_DEVICE	=	0x00;
		static final int TYPE_D_SERVER	=	0x01;
	
	static final int GB_SEC              = 0;
	static final int GB_GOP              = 1;
			
		/**
		 * The paging values sit on separate bits: 1, 2, 4 and 0x8000. PAGE_RESET | PAGE_REFRESH is
		 * 0x8001, and either part can be read back with &. The PTZ key press is 1 and release is
		 * 0, which are plain values, not bits.
		 */
		static final int PAGE_REFRESH        = 1;        
		static final int PAGE_UP             = 4;        
		static final int PAGE_DOWN           = 2;
		static final int PAGE_RESET          = 0x8000;
		static final int PTZ_KEY_PRESS     = 1;        
		static final int PTZ_KEY_RELEASE   = 0;        

		// recorded file types
		static final int FILE_TYPE_NORMAL      = 0x01;
		static final int FILE_TYPE_ALARM       = 0x02;
		static final int FILE_TYPE_MOTION      = 0x04;
		static final int FILE_TYPE_VIDEO_LOSS  = 0x08;
		static final int FILE_TYPE_FIRE        = 0x10;
		static final int FILE_TYPE_WITH_PERIOD = 0x10;
		static final int FILE_TYPE_SMOKE       = 0x20;
		static final int FILE_TYPE_BY_EVENT    = 0x80;

	/**
	 * The explicit values 0..3 happen to equal the ordinals. get_value keeps the number fixed even
	 * if the constants are reordered, while ordinal() would change. NUM_OF_PB_STATE 3 counts the
	 * three states before it.
	 */
	enum PB_STATE_ENUM {
		PB_STOP_STATE(0),
	    PB_PLAY_STATE(1),
		PB_PAUSE_STATE(2),
		NUM_OF_PB_STATE(3);      
      private int  PbValue; 
    private PB_STATE_ENUM(int value) {
      PbValue  = value;
    }
    public int get_value() {
      return PbValue;  
    }
	}	

	/**
	 * The values 0..9 equal the ordinals. NUM_OF_PB_CMD 8 sits among the commands, so a test value
	 * < NUM_OF_PB_CMD.get_value() accepts PB_STOP through PB_SB but rejects PB_GO_BACK 9.
	 */
	enum PB_ENUM {
    PB_STOP(0),  // stop playback
    PB_INTERNAL_PLAY(1),  // internal playback
    PB_PLAY(2),  // playback
    PB_PAUSE(3),  // pause
    PB_FF(4),  // fast forward
    PB_SF(5),  // slow forward
    PB_FB(6),  // fast backward
    PB_SB(7),  // slow backward
    NUM_OF_PB_CMD(8),  // invalid command
    PB_GO_BACK(9);  // go back to live
      
      private int  PbValue; 

    private  PB_ENUM(int value) {
      PbValue  = value;
    }
    
    public int get_value() {
      return PbValue;  
    }
	}

	static final int VtMaxNumOfPtz = 20;
	static final int VtMaxPtzCompanyLen = 32;
	static final int VtMaxPtzModelLen = 32;

/* remote PTZ key codes */
	enum VtSendPtzKey {        
		/**
		 * The 33 key codes run from 0 to 32 in declaration order, each equal to its ordinal. The
		 * blank lines split them into groups but do not change the numbering.
		 */
		RM_KEY_UP			(0),   /* key Constants for key pressed */
		RM_KEY_DOWN			(1),
		RM_KEY_LEFT			(2),
		RM_KEY_RIGHT		(3),
		RM_KEY_ZOOM_IN		(4),
		RM_KEY_ZOOM_OUT		(5),
		RM_KEY_FOCUS_PLUS	(6),
		RM_KEY_FOCUS_MINUS	(7),
		RM_KEY_FOCUS_AUTO	(8),
		RM_KEY_IRIS_PLUS	(9),
		RM_KEY_IRIS_MINUS	(10),
		RM_KEY_IRIS_AUTO	(11),
		RM_KEY_GOTO_PRESET	(12),
		RM_KEY_SET_PRESET	(13),
		RM_KEY_AUTOPAN		(14),        
        RM_KEY_AUTOPAN_RUN (15),
        RM_KEY_AUTOPAN_STOP (16),//stop auto pan
        RM_KEY_AUTOPAN_SET_START (17),//set autopan start point
        RM_KEY_AUTOPAN_SET_END (18),//set autopan end point

        RM_KEY_SEQ	(19),
        RM_KEY_SEQ_ON	(20),
        RM_KEY_SEQ_OFF	(21),
        RM_KEY_PANSPEED_PLUS (22),
        RM_KEY_PANSPEED_MINUS (23),
        RM_KEY_AUTOPAN_SPEED (24),
        RM_KEY_PANSPEED (25),
        RM_KEY_CLR_PRESET (26),

        RM_KEY_UP_LEFT		(27),
        RM_KEY_UP_RIGHT		(28), 
        RM_KEY_DOWN_LEFT	(29),
        RM_KEY_DOWN_RIGHT	(30),
        RM_KEY_MENU (31),
        RM_KEY_ENTER (32);
      private int  VtSendPtzKey_Value; 
    private VtSendPtzKey(int value) {
      // The cast to short and back to int leaves 0..32 unchanged. A new constant above 32767 would
      // wrap to a negative number here.
      VtSendPtzKey_Value  = (short)value;
    }
    public int get_value() {
      return VtSendPtzKey_Value;  
    }
	}	

	/**
	 * The four camera types are bytes 0..3. A byte read from a message compares directly with
	 * them, with no masking needed.
	 */
	static final	byte CAM_TYPE_NA    =	0x00;
	static final	byte CAM_TYPE_ANALOG =	0x01;
	static final	byte CAM_TYPE_IP    =	0x02;
	static final	byte CAM_TYPE_DTV   =	0x03;
	/**
	 * The eleven frame-size bytes take each value from 0 to 10 exactly once, but not in size
	 * order. They are a different code set from the HD_ int codes above: 1080 lines is 0x01 here
	 * but 0x20 there.
	 */
	static final	byte HD_1920X1080    =	0x01;
	static final	byte HD_1280X720    =	0x00;
	static final	byte HD_960X1080    =	0x02;
	static final	byte HD_2592X1920    =	0x05;
	static final	byte HD_1280X1440    =	0x08;
	static final	byte HD_2048X1536    =	0x03;
	static final	byte HD_3840X2160    = 0x06;
	static final byte HD_2560X1440    =  0x04;
	static final byte HD_1024X1536    =  0x07;
	static final byte HD_1296X1920    		= 0x09;
static final byte HD_1920X2160    		= 0x0A;
  
  /**
   * This enum has no explicit values, so NTSC is ordinal 0 and PAL is ordinal 1. Reordering the
   * constants would change those numbers.
   */
  public enum VideoFormat {NTSC, PAL};
  /**
   * The eight constants carry values 0..7 equal to their ordinals. get_value returns the stored
   * number.
   */
  public enum CUSTOM_NUM {
    SNAPAV(0),
    KCA(1),
    GKB(2),
    DEEPLET(3),
    AUVISS(4),
    CHANNELVISION(5),
    TWG(6),
    ATEC(7);

	/**
	 * These static arrays are set up after the constants. The constructor does not touch them, and
	 * get_list reads them only after the class is loaded. All 21 codes are distinct across the
	 * eight arrays, so a code can belong to at most one constant.
	 */
	static final int[] APP_CODE_SNAPAV	={ 53 };
	static final int[] APP_CODE_KCA	={ 30, 31, 36, 37 };
	static final int[] APP_CODE_GKB	={ 52, 54, 55, 90, 97 };
	/**
	 * Unlike the other arrays with more than one entry, this one is not in ascending order (0, 95,
	 * 10). Arrays.binarySearch on it could miss a present value, so search it with a linear scan.
	 */
	static final int[] APP_CODE_DEEPLET	={  0, 95, 10 };
	static final int[] APP_CODE_AUVISS	={ 11 };
	static final int[] APP_CODE_CHANNELVISION	={ 7, 8 };
	static final int[] APP_CODE_TWG	={61, 62, 63, 64};
	static final int[] APP_CODE_ATEC	={4};	

      private int  custom; 

    private CUSTOM_NUM(int value) {
      custom  = value;
    }

    public int get_value() {
      return custom;  
    }

    // app codes belonging to the given custom number, null if unknown
    public int[] get_list(int value) {
      // get_list ignores the constant it is called on and compares the argument with each
      // constant's value in turn, so every receiver gives the same answer. For example,
      // get_list(6) returns {61, 62, 63, 64}. The array itself is returned rather than a copy, so
      // a caller that writes into it changes it for every later call.
      if (value == SNAPAV.get_value()) {
        return APP_CODE_SNAPAV;
      }
      if (value == KCA.get_value()) {
        return APP_CODE_KCA;
      }
      if (value == GKB.get_value()) {
        return APP_CODE_GKB;
      }
      if (value == DEEPLET.get_value()) {
        return APP_CODE_DEEPLET;
      }
      if (value == AUVISS.get_value()) {
        return APP_CODE_AUVISS;
      }
      if (value == CHANNELVISION.get_value()) {
        return APP_CODE_CHANNELVISION;
      }
      if (value == TWG.get_value()) {
        return APP_CODE_TWG;
      }
      if (value == ATEC.get_value()) {
        return APP_CODE_ATEC;
      }
      // Any value outside 0..7, including negatives, reaches this point. Callers must check for
      // null before reading the array's length.
      return null;
    }
  }

};
