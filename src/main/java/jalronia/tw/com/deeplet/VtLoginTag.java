package jalronia.tw.com.deeplet;

/**
 * Login request layout: 15-byte name, 15-byte password and a level byte, 31 bytes.
 */
class VtLoginTag {
    /**
     * Fixed at 15 bytes each; longer names or passwords do not fit.
     */
    byte[] name = new byte[15];
    byte[] pwd = new byte[15];
    byte level;
}
