package com.cms.barcodescanner;

import com.google.mlkit.common.MlKitException;

import java.nio.ByteBuffer;

/** An interface to process the images with different ML Kit detectors and custom image models. */
public interface VisionImageProcessor {

  /** Processes the images with the underlying machine learning models. */
  void processByteBuffer(ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay overlay) throws MlKitException;

  /** Stops the underlying machine learning model and release resources. */
  void stop();

  /**
   * Lets the caller switch detection on or off without stopping the processor.
   */
  void setIsDetect(boolean is_detect);
}
