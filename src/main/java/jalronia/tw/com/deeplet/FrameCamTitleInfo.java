/*
 * Pairs a camera name with a device name, with no behaviour.
 */
package jalronia.tw.com.deeplet;

class FrameCamTitleInfo {
    String m_camName;
    String m_devName;
}
