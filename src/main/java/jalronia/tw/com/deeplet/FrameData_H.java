package jalronia.tw.com.deeplet;

/**
 * Shared frame constants; the lengths size the byte arrays that the frame tag classes allocate.
 */
interface FrameData_H {
    String FRAME_ID = "pteeeld";

    int FRAME_ID_LEN = 8;
    int TAG_TITLE_LEN = 9;

    int BIT_MOTION_ON = 0x01; // Motion on
    int BIT_VLOSS = 0x02; // Video loss
    int BIT_ALARM_ON = 0x04; // Alarm on

}
