package com.cms.barcodescanner;

/** Size and rotation of one camera preview frame. */
public class FrameMetadata {

  private final int width;
  private final int height;
  private final int rotation;

  /**
   * Width and height are the frame as the camera delivers it, before rotation.
   */
  public FrameMetadata(int width, int height, int rotation) {
    this.width = width;
    this.height = height;
    this.rotation = rotation;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  /** Clockwise degrees that turn the frame upright on the display. */
  public int getRotation() {
    return rotation;
  }
}
