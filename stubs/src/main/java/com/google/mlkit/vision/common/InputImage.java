// Stand-in for ML Kit's InputImage: holds one camera frame (NV21) for the ZXing-backed BarcodeScanner stand-in.
package com.google.mlkit.vision.common;

import java.nio.ByteBuffer;

public class InputImage {
    public static final int IMAGE_FORMAT_NV21 = 17;

    private final ByteBuffer buffer;
    private final int width, height, rotationDegrees, format;

    private InputImage(ByteBuffer buffer, int width, int height, int rotationDegrees, int format) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.format = format;
    }

    /** Only NV21 frames are taken; the buffer must hold at least width*height luminance bytes. */
    public static InputImage fromByteBuffer(ByteBuffer buffer, int width, int height, int rotationDegrees, int format) {
        // YV12 frames are refused here, though ML Kit's fromByteBuffer takes them.
        if (format != IMAGE_FORMAT_NV21 || width <= 0 || height <= 0 || buffer.remaining() < width * height || rotationDegrees % 90 != 0)
            throw new IllegalArgumentException("unsupported image " + width + "x" + height + " format " + format + " rotation " + rotationDegrees);
        return new InputImage(buffer, width, height, rotationDegrees, format);
    }

    public ByteBuffer getByteBuffer() { return buffer; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getRotationDegrees() { return rotationDegrees; }
    public int getFormat() { return format; }
}
