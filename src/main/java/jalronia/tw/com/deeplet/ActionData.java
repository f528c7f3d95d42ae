package jalronia.tw.com.deeplet;

class ActionData {
    boolean bBuzzer;
    boolean bLog;
    boolean bMail;
    boolean bSMS;     //true: Enable SMS, false:Disable SMS
    boolean bScrnMsg; //true: Enable HostDevice output, false:Disable HostDevice output
    /**
     * Example: 0x21 means channel 2 with output bit 0 enabled.
     */
    byte nAlarmOut;   //b7 ~ b4 is channel, b3-b0:out enable
    byte nGoToPreset; //Alarm go to preset id
    short nPreRecord;    //unit sec
    short nPostRecord;   //unit sec
    byte nFocusCh; // NVT1.1 spec v12 230, focus Channel when alarm is triggered
    boolean bFtpOut; //NVT1.1 spec 8. For FTP upload event and video record file to FTP if alarm is triggered
    short nDuration; //!< The duration of alarm.UNIT: seconds. (0xffffffff : O F F setting) (0x00000000 : untit now!, "Untill break alram" ) (NVT1.1 spec 2 -2 Alarm status lookup))
    byte bResolved; //!< Reserved for futur
}
