package jalronia.tw.com.deeplet;

/**
 * Each field is a 16-bit mask, one bit per channel or alarm.
 */
class EventStatusTag {

    short	wMotion;   //每個bit 代表一個channel 支援16個channel
    short	wAI;	   //每個bit 代表一個Alarm支援16個 WORD 2byte
    short	wVLoss;
    short	wHDDStatus;
    short	wAO;	//Alarm Output	//WORD 2byte
}
