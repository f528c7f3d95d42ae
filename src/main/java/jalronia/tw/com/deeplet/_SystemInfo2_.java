package jalronia.tw.com.deeplet;

/**
 * System info reply, in reply order after the result byte: model (1-20), serial (21-50), HW and
 * SW versions, six counts, TV system, customer code (62), then in the long form custCode2,
 * HW2, SW2, dwAddFields, wAIExsEnable, IP camera count (81), dwAddFields2 (87) and reserve bytes.
 */
class _SystemInfo2_ {
    /**
     * Offsets count the result byte as 0, hence model at 1-20 and serial at 21-50.
     */
    byte[] cModel = new byte[20];
    byte[] cSerial = new byte[30];
    short nHWVersion;
    short nSWVersion;
    byte byNumOfCameras;
    byte byNumOfAudios;
    byte byNumOfAIs;
    byte byNumOfAOs;
    byte byNumOfEncoders;
    byte byNumOfDecoders;
    byte nTVSystem;
    byte custCode;
    /**
     * Fields from here on come only in the long form.
     */
    int nCustCode2;
    int nHWVersion2;
    int nSWVersion2;
    int dwAddFields;
    short wAIExsEnable;
    byte byNumOfIPCams;
    int dwAddFields2;
    byte[] reserved2 = new byte[50];
}
