// Stand-in for the vendor's P2P SDK (not served): its licence check refuses every key, so nothing behind it runs.
package com.tutk.IOTC;

public class TUTKGlobalAPIs {
    /** The stand-in's own error codes (negative, as the callers test). */
    public static final int TUTK_ER_INVALID_LICENSE_KEY = -1;
    public static final int TUTK_ER_NOT_LICENSED = -2;

    /** Refuses every key, always: this stand-in holds no licence to check one against. */
    public static int TUTK_SDK_Set_License_Key(String licenseKey) {
        return TUTK_ER_INVALID_LICENSE_KEY;
    }

    public static int TUTK_SDK_Set_Region_Code(String regionCode) {
        return TUTK_ER_NOT_LICENSED;
    }

    public static String TUTK_Get_Version_String() {
        return "stand-in (no SDK)";
    }
}
