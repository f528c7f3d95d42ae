package jalronia.tw.com.deeplet;

/**
 * Camera records of channels 16-31. Every record is created up front.
 */
class Cameras16 {
    /**
     * 16 * 28 = 448 bytes.
     */
    int Cameras_Size = 448;
    /**
     * chs[0] is channel 16 and chs[15] channel 31.
     */
    Camera_Tag[] chs = new Camera_Tag[16];

    Cameras16() {
        for (int i = 0; i < chs.length; i++)
            chs[i] = new Camera_Tag();
    }
}
