// Stand-in for the vendor's P2P SDK data-channel calls (not served): without a licence every call fails.
package com.tutk.IOTC;

public class RDTAPIs {
    /** The stand-in's own error code: the SDK was never initialised (its licence check refuses every key). */
    public static final int RDT_ER_NOT_INITIALIZED = -4;

    public static int RDT_Initialize() {
        return TUTKGlobalAPIs.TUTK_ER_NOT_LICENSED;
    }

    public static void RDT_Set_Log_Path(String path, int maxSize) {
    }

    public static int RDT_DeInitialize() {
        return RDT_ER_NOT_INITIALIZED;
    }

    public static int RDT_Create(int sid, int timeoutMs, int channel) {
        return RDT_ER_NOT_INITIALIZED;
    }

    public static int RDT_Destroy(int rdtId) {
        return RDT_ER_NOT_INITIALIZED;
    }

    public static int RDT_Write(int rdtId, byte[] buf, int size) {
        return RDT_ER_NOT_INITIALIZED;
    }

    public static int RDT_Flush(int rdtId) {
        return RDT_ER_NOT_INITIALIZED;
    }

    public static int RDT_Read(int rdtId, byte[] buf, int size, int timeoutMs) {
        return RDT_ER_NOT_INITIALIZED;
    }

    public static int RDT_Status_Check(int rdtId, St_RDT_Status status) {
        return RDT_ER_NOT_INITIALIZED;
    }
}
