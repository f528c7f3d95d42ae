package jalronia.tw.com.deeplet;

/**
 * Cameras table (share memory 13): a 4-byte header, then 64 camera records of 28 bytes. Every
 * record is created up front.
 */
class Cameras {
    /**
     * 4 + 64 * 28 = 1796 bytes.
     */
    int Cameras_Size = 1796;
    /**
     * The four header bytes, one per field.
     */
    byte byBestRes;
    boolean bWatermark;
    byte byCompression;
    byte reserved;
    /**
     * Index is the channel, 0 to 63; entries are created in the constructor and never null.
     */
    Camera_Tag[] chs = new Camera_Tag[64];

    Cameras() {
        for (int i = 0; i < chs.length; i++)
            chs[i] = new Camera_Tag();
    }
}
