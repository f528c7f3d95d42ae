package jalronia.tw.com.deeplet;

/**
 * The child list of a server login reply: a count and that many records.
 */
class VtServerDevListTag {
    int num;
    /**
     * Null until filled; then it holds num records.
     */
    VtServerDevTag[] sdev;
}
