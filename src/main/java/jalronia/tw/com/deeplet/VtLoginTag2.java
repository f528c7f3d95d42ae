package jalronia.tw.com.deeplet;

/**
 * Login name and password bytes as encoded from the strings, of any length.
 */
class VtLoginTag2 {
    /**
     * Sized by the encoded strings, unlike VtLoginTag's 15-byte fields.
     */
    byte[] name;
    byte[] pwd;
}
