/*
 * Pairs a device name with a Bitmap image in one plain holder.
 */
package jalronia.tw.com.deeplet;

import android.graphics.Bitmap;

class FrameImgObj {
    String m_devName;
    Bitmap m_img;
}
