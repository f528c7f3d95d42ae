/*
 * Runs ML Kit detection limited to QR codes on frames supplied by VisionProcessorBase, and on a
 * hit hands the first code to the ScanQRCode activity and draws it on the overlay. The base class
 * calls detectInImage for each frame, then onSuccess or onFailure with the task result. stop shuts
 * down the base first and only then closes the scanner client, which can't be reused after close.
 */
package com.cms.barcodescanner;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

import jalronia.tw.com.deeplet.ScanQRCode;

public class BarcodeScannerProcessor extends VisionProcessorBase<List<Barcode>> {

  private static final String TAG = "BarcodeProcessor";

  private final BarcodeScanner barcodeScanner;

  /**
   * Must be the ScanQRCode activity, because onSuccess casts it to that type and throws
   * ClassCastException otherwise.
   */
  Context m_context;

  public BarcodeScannerProcessor(Context context) {
    super(context);
    m_context = context;
    // Only QR codes are scanned; limiting the formats makes detection faster.
    BarcodeScannerOptions options = new BarcodeScannerOptions.Builder()
                             .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                             .build();
    barcodeScanner = BarcodeScanning.getClient(options);
  }

  @Override
  public void stop() {
    super.stop();
    barcodeScanner.close();
  }

  @Override
  protected Task<List<Barcode>> detectInImage(final InputImage image) {
    return barcodeScanner.process(image);
  }

  @Override
  protected boolean onSuccess(List<Barcode> barcodes, GraphicOverlay graphicOverlay) {
    // Task completed successfully
    boolean _find = false;

    if(barcodes.isEmpty()){
      Log.v("LogTagForTest", "No barcode has been detected");
    }

    // Only the first barcode is used even when several are found; returning true tells the base
    // class a code was read.
    if (barcodes.size() > 0) {
      Barcode barcode = barcodes.get(0);
      ScanQRCode scanQRCode = (ScanQRCode)m_context;
      scanQRCode.setScanText(barcode);

      if (graphicOverlay != null) {
        graphicOverlay.add(new BarcodeGraphic(graphicOverlay, barcode));
      }
      _find = true;
    }
    return _find;
  }

  @Override
  protected void onFailure(Exception e) {
    Log.e(TAG, "Barcode detection failed " + e);
  }
}
