// Stand-in for the vendor's P2P SDK session calls (not served): without a licence every call fails.
package com.tutk.IOTC;

public class IOTCAPIs {
    /** The stand-in's own error code: the SDK was never initialised (its licence check refuses every key). */
    public static final int IOTC_ER_NOT_INITIALIZED = -3;

    public static int IOTC_Initialize2(int udpPort) {
        return TUTKGlobalAPIs.TUTK_ER_NOT_LICENSED;
    }

    public static void IOTC_Set_Log_Path(String path, int maxSize) {
    }

    public static int IOTC_DeInitialize() {
        return IOTC_ER_NOT_INITIALIZED;
    }

    public static int IOTC_Connect_ByUID(String uid) {
        return IOTC_ER_NOT_INITIALIZED;
    }

    public static int IOTC_Connect_Stop_BySID(int sid) {
        return IOTC_ER_NOT_INITIALIZED;
    }

    public static void IOTC_Session_Close(int sid) {
    }
}
