// Stand-in for ML Kit's BarcodeScanner: decodes QR codes from an NV21 frame's luminance with ZXing, off the main thread.
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BarcodeScanner implements Closeable {
    private final BarcodeScannerOptions options;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile boolean closed;

    BarcodeScanner(BarcodeScannerOptions options) {
        this.options = options;
    }

    /** Listeners added without an executor are called on the main thread, as with ML Kit. */
    public Task<List<Barcode>> process(InputImage image) {
        if (closed)
            return Tasks.forException(new MlKitException("scanner is closed", MlKitException.UNAVAILABLE, null));
        return Tasks.call(executor, () -> decode(image));
    }

    @Override
    public void close() {
        closed = true;
        executor.shutdown();
    }

    private List<Barcode> decode(InputImage image) {
        int w = image.getWidth(), h = image.getHeight();
        // Only QR codes are looked for; other formats that ML Kit reads give an empty list here.
        if (options.formats != Barcode.FORMAT_ALL_FORMATS && (options.formats & Barcode.FORMAT_QR_CODE) == 0)
            return Collections.emptyList();
        ByteBuffer buf = image.getByteBuffer().duplicate();
        byte[] y = new byte[w * h];   // NV21: the first w*h bytes are the luminance plane
        buf.get(y);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(y, w, h, 0, 0, w, h, false)));
        Result r;
        try {
            r = new QRCodeReader().decode(bitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (ReaderException e) {   // no readable code in this frame
            return Collections.emptyList();
        }
        Rect box = null;
        for (ResultPoint p : r.getResultPoints()) {
            int[] q = upright((int) p.getX(), (int) p.getY(), w, h, image.getRotationDegrees());
            if (box == null)
                box = new Rect(q[0], q[1], q[0], q[1]);
            else
                box.union(q[0], q[1]);
        }
        List<Barcode> list = new ArrayList<>();
        // At most one code per frame, unlike ML Kit, which can return several.
        list.add(new Barcode(Barcode.FORMAT_QR_CODE, r.getText(), box));
        return list;
    }

    /** Turns a point of the w x h frame by the frame's clockwise rotation. */
    private static int[] upright(int x, int y, int w, int h, int rotation) {
        switch ((rotation % 360 + 360) % 360) {
            case 90: return new int[] {h - 1 - y, x};
            case 180: return new int[] {w - 1 - x, h - 1 - y};
            case 270: return new int[] {y, w - 1 - x};
            default: return new int[] {x, y};
        }
    }
}
