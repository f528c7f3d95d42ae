package jalronia.tw.com.deeplet;

/**
 * Login reply fields from the device.
 */
class AckVtLoginTag {
    byte byLevel;//permission level: PMS_Account_Admin, PMS_Account_User, PMS_Account_Vt...
    boolean bisNTSC;
    byte byRes;

}
