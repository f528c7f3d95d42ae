package jalronia.tw.com.deeplet;

class AlarmIn_Tag {
    /**
     * Twelve bytes per alarm input; the list sizes of 16, 32 and 64 inputs are multiples of this.
     */
    int AlarmIn_Tag_Size = 12;
    char[] strTitle = new char[9];
    boolean bInstalled;//True for sensor
    byte bNormalOpen;   //1 : bitmask for 16, 2:HI, 3:LO
    byte bDelay; //NVT spec 15 Unit:sec
    byte bAIAct;//!< Alarm in activation setting. For Get/Set status and behavior (bit 6-4), Need to put into together into DeviceCaps data (NVT1.1 7.17)
}
