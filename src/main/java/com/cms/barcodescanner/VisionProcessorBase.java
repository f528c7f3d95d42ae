package com.cms.barcodescanner;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;

/**
 * Runs one detection at a time; frames that arrive meanwhile are dropped. Results come back on the
 * main thread. Once onSuccess reports a find, detection stays off until setIsDetect(true), which
 * CameraSource calls whenever it starts.
 */
public abstract class VisionProcessorBase<T> implements VisionImageProcessor {

  private boolean isShutdown = false;
  private boolean isDetect = true;
  private boolean isProcessing = false;

  protected VisionProcessorBase(Context context) {
  }

  @Override
  public synchronized void processByteBuffer(ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay) throws MlKitException {
    // A frame is dropped while stopped, after a find, or while a detection is running.
    if (isShutdown || !isDetect || isProcessing) {
      return;
    }
    InputImage image;
    try {
      image = InputImage.fromByteBuffer(data, frameMetadata.getWidth(), frameMetadata.getHeight(), frameMetadata.getRotation(), InputImage.IMAGE_FORMAT_NV21);
    } catch (IllegalArgumentException e) {
      // Wrapped so the caller's MlKitException handler logs the bad frame.
      throw new MlKitException("Bad frame", MlKitException.INVALID_ARGUMENT, e);
    }
    // Set only once the image is built, so a bad frame never leaves it set.
    isProcessing = true;
    detectInImage(image)
        .addOnSuccessListener(results -> {
          synchronized (this) {
            // Cleared first on every outcome, so the next frame can run.
            isProcessing = false;
            // A result that arrives after stop() or after detection was switched off is discarded.
            if (isShutdown || !isDetect) {
              return;
            }
            if (graphicOverlay != null) {
              // Cleared before onSuccess, so only this frame's graphics are shown.
              graphicOverlay.clear();
            }
            if (onSuccess(results, graphicOverlay)) {
              isDetect = false;
            }
            if (graphicOverlay != null) {
              graphicOverlay.postInvalidate();
            }
          }
        })
        .addOnFailureListener(e -> {
          synchronized (this) {
            isProcessing = false;
            if (!isShutdown) {
              onFailure(e);
            }
          }
        });
  }

  @Override
  public synchronized void setIsDetect(boolean is_detect) {
    isDetect = is_detect;
  }

  @Override
  public synchronized void stop() {
    // Nothing clears isShutdown, so a stopped processor stays stopped and must be replaced.
    isShutdown = true;
  }

  protected abstract Task<T> detectInImage(InputImage image);

  /** Returns true when the results were used, which switches detection off. */
  protected abstract boolean onSuccess(T results, GraphicOverlay graphicOverlay);

  protected abstract void onFailure(Exception e);
}
