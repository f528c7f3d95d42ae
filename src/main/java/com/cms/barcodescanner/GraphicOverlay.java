package com.cms.barcodescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view drawn over the camera preview. Graphics give positions in the upright image's
 * coordinates; the overlay stretches them to the view, as CameraSourcePreview shows the picture.
 */
public class GraphicOverlay extends View {

  private final List<Graphic> graphics = new ArrayList<>();
  private int imageWidth;
  private int imageHeight;
  private boolean isImageFlipped;

  /** One item drawn on the overlay. */
  public abstract static class Graphic {
    private final GraphicOverlay overlay;

    public Graphic(GraphicOverlay overlay) {
      this.overlay = overlay;
    }

    public abstract void draw(Canvas canvas);

    /** Image x to view x. */
    public float translateX(float x) {
      // Until setImageSourceInfo is called the width is 0 and x passes through unscaled. Example:
      // image 720 wide on a view 1080 wide maps x 100 to 150.
      float scaled = overlay.imageWidth > 0 ? x * overlay.getWidth() / overlay.imageWidth : x;
      // Mirroring comes after scaling: 150 becomes 1080 - 150 = 930.
      return overlay.isImageFlipped ? overlay.getWidth() - scaled : scaled;
    }

    /** Image y to view y. */
    public float translateY(float y) {
      return overlay.imageHeight > 0 ? y * overlay.getHeight() / overlay.imageHeight : y;
    }
  }

  public GraphicOverlay(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void clear() {
    // add, clear and onDraw all lock the list, so a draw never sees it change while iterating.
    synchronized (graphics) {
      graphics.clear();
    }
    // postInvalidate may be called from any thread.
    postInvalidate();
  }

  /**
   * add does not redraw; the caller invalidates after adding.
   */
  public void add(Graphic graphic) {
    synchronized (graphics) {
      graphics.add(graphic);
    }
  }

  /** Size of the upright image the graphics refer to, and whether it is mirrored (front camera). */
  public void setImageSourceInfo(int imageWidth, int imageHeight, boolean isFlipped) {
    this.imageWidth = imageWidth;
    this.imageHeight = imageHeight;
    this.isImageFlipped = isFlipped;
    postInvalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    synchronized (graphics) {
      for (Graphic graphic : graphics) {
        graphic.draw(canvas);
      }
    }
  }
}
