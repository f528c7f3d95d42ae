/*
 * Maps one ML Kit barcode's bounding box from upright-image coordinates to overlay-view
 * coordinates with the inherited translateX/translateY, then draws the green outline and raw-value
 * text onto the overlay's canvas.
 */
package com.cms.barcodescanner;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.mlkit.vision.barcode.common.Barcode;

/** Draws a box around a found barcode and its raw value above the box. */
public class BarcodeGraphic extends GraphicOverlay.Graphic {

  private final Barcode barcode;
  private final Paint boxPaint = new Paint();
  private final Paint textPaint = new Paint();

  public BarcodeGraphic(GraphicOverlay overlay, Barcode barcode) {
    super(overlay);
    this.barcode = barcode;
    boxPaint.setColor(Color.GREEN);
    boxPaint.setStyle(Paint.Style.STROKE);
    boxPaint.setStrokeWidth(4f);
    textPaint.setColor(Color.GREEN);
    textPaint.setTextSize(48f);
  }

  @Override
  public void draw(Canvas canvas) {
    Rect box = barcode.getBoundingBox();
    if (box == null) {
      return;
    }
    // A mirrored overlay flips x. For example, with a view width of 1080 and an image width of
    // 720, left 100 becomes 930 and right 200 becomes 780, so min/max reorders them and rect.left
    // stays the leftmost edge.
    float x1 = translateX(box.left), x2 = translateX(box.right);
    RectF rect = new RectF(Math.min(x1, x2), translateY(box.top), Math.max(x1, x2), translateY(box.bottom));
    canvas.drawRect(rect, boxPaint);
    if (barcode.getRawValue() != null) {
      // The y passed to drawText is the text baseline, so the text sits 8 pixels above the box's
      // top edge.
      canvas.drawText(barcode.getRawValue(), rect.left, rect.top - 8f, textPaint);
    }
  }
}
