package jalronia.tw.com.deeplet;

/**
 * Channel masks are split into low, Hi and Hi2 words. Field order and widths follow the status
 * record, so keep them as they are.
 */
class EventStatusTag2 {
    
    short	wMotion;   		//每個bit 代表一個channel 支援16個channel
	short	wMotionHi;   	//每個bit 代表一個channel 支援16個channel
	int		wMotionHi2;
    short	wAI;	   		//每個bit 代表一個Alarm支援16個 WORD 2byte
    short	wAIHi;

    short	wVLoss;     	//每個bit 代表一個channel 支援16個channel
    short	wVLossHi;
	int		wVLossHi2;
    short	wHDDStatus;
    
    short	wAO;	   		//每個bit 代表一個Alarm支援16個 WORD 2byte
    short	wAOHi;
    short	wAIEx;	   		//每個bit 代表一個Alarm支援16個 WORD

    short 	ptzCam;
    byte  	TiltSpeedMin;
    byte  	PanSpeedMin;
    byte  	TiltSpeedMax;
    byte  	PanSpeedMax;

    short	version;
    byte 	sub_version;
    byte 	ApanSpeedMax;
    byte 	ApanSpeedMin;
    short 	ptzCamHi;
	int		ptzCamHi2;

    int	 	pb_state;
    int	 	Capacity;
    int		dwAIHi2 ;
    byte  	pb_flag;		//if the PlayBack supported
    byte		is_alarmEx_support;
    /**
     * Single-element arrays keep the reserved slots at their fixed widths.
     */
    int   	dwReserved1[] = new int[1];
    byte  	byReserved;
    int   	dwReserved2[] = new int[1];
}
