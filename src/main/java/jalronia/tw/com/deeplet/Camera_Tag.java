package jalronia.tw.com.deeplet;

/**
 * One camera record of the cameras table, 28 bytes: id, 9-byte title, eight setting bytes, PTZ
 * id, four call display bytes, a flags byte (installed, covered, motion, vloss, HD size bits 4-5,
 * 960H, HD), a second flags byte (type bits 0-2, mirror bits 3-4, interlaced, HD size1 bits 6-7)
 * and 2 reserved bytes.
 */
class Camera_Tag {
    /**
     * Packed layout: 1 + 9 + 8 + 2 + 4 + 1 + 1 + 2 = 28 bytes.
     */
    byte nId;
    char[] strTitle = new char[9];
    byte nSize;
    byte nGroupId;
    byte nStandard;
    byte nQuality;
    byte nPreIPS;
    byte nNormalIPS;
    byte nAlarmIPS;
    byte nAudioCh;
    short nPtzId;
    byte nCallDispEvent0;
    byte nCallDispDwell0;
    byte nCallDispEvent1;
    byte nCallDispDwell1;
    /**
     * These booleans, nHDSize, b960H and bHD are unpacked from the single first flags byte.
     */
    boolean bInstalled;
    boolean bCovered;
    boolean bMotionAct;
    boolean bVLossAct;
    byte nHDSize;
    boolean b960H;
    boolean bHD;
    /**
     * These fields and bInterlaced and nHDSize1 come from the second flags byte.
     */
    byte nCamType;
    byte nMirror;
    boolean bInterlaced;
    int nHDSize1;
    byte[] reserved = new byte[2];
}
