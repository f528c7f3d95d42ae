// Stand-in for ML Kit's Barcode: one code found by the ZXing-backed BarcodeScanner stand-in.
package com.google.mlkit.vision.barcode.common;

import android.graphics.Rect;

public class Barcode {
    public static final int FORMAT_ALL_FORMATS = 0;
    public static final int FORMAT_QR_CODE = 256;

    private final int format;
    private final String rawValue;
    private final Rect boundingBox;

    public Barcode(int format, String rawValue, Rect boundingBox) {
        this.format = format;
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
    }

    public int getFormat() { return format; }
    public String getRawValue() { return rawValue; }
    /** In the upright image's coordinates (the frame turned by its rotation). */
    public Rect getBoundingBox() { return boundingBox; }
}
