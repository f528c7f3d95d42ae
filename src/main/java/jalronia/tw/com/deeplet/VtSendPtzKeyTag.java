package jalronia.tw.com.deeplet;

/**
 * PTZ key request, 9 bytes: press (1) or release (0), key code, channel and parameter.
 */
class VtSendPtzKeyTag {
    /**
     * 1 + 2 + 2 + 4 = 9 bytes, with no padding between fields.
     */
    byte keyState;
    short keyCode;
    short ch;
    int param;
}
