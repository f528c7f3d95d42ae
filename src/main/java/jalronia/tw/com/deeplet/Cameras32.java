package jalronia.tw.com.deeplet;

/**
 * Camera records of channels 32-63. Every record is created up front.
 */
class Cameras32 {
    /**
     * 32 * 28 = 896 bytes.
     */
    int Cameras_Size = 896;
    /**
     * chs[0] is channel 32 and chs[31] channel 63.
     */
    Camera_Tag[] chs = new Camera_Tag[32];

    Cameras32() {
        for (int i = 0; i < chs.length; i++)
            chs[i] = new Camera_Tag();
    }
}
