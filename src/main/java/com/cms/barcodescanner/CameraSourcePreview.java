/*
 * Waits for two independent events: the caller's start request and the SurfaceHolder's
 * surfaceCreated callback. Whichever comes second runs startIfReady, which opens the camera on the
 * view's surface. It then gives the overlay the upright preview size and facing, so graphics scale
 * to match the stretched picture.
 */
package com.cms.barcodescanner;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Holds the camera's SurfaceView (and, laid over it, any other child such as the GraphicOverlay);
 * the camera picture is stretched to fill the view. The camera starts once both start() was called
 * and the surface exists.
 */
public class CameraSourcePreview extends FrameLayout {

  private static final String TAG = "CameraSourcePreview";

  private final SurfaceView surfaceView;
  /**
   * This is cleared only after a successful start. A surface recreated later therefore does not
   * reopen the camera unless start() is called again.
   */
  private boolean startRequested = false;
  private boolean surfaceAvailable = false;
  private CameraSource cameraSource;
  private GraphicOverlay overlay;

  public CameraSourcePreview(Context context, AttributeSet attrs) {
    super(context, attrs);
    surfaceView = new SurfaceView(context);
    surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
      @Override
      public void surfaceCreated(SurfaceHolder holder) {
        surfaceAvailable = true;
        try {
          startIfReady();
        } catch (IOException e) {
          Log.e(TAG, "Could not start camera source.", e);
        }
      }

      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      }

      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {
        // This only clears the flag; the camera itself is closed through stop().
        surfaceAvailable = false;
      }
    });
    // Index 0 puts the surface beneath every other child, so views such as the GraphicOverlay draw
    // on top of the picture.
    addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
    this.cameraSource = cameraSource;
    this.overlay = overlay;
    startRequested = true;
    startIfReady();
  }

  public void stop() {
    if (cameraSource != null) {
      cameraSource.stop();
    }
  }

  private void startIfReady() throws IOException {
    if (!startRequested || !surfaceAvailable || cameraSource == null) {
      return;
    }
    // If this throws, startRequested stays true, so the next surfaceCreated tries again.
    cameraSource.start(surfaceView.getHolder());
    startRequested = false;
    if (overlay != null) {
      Size size = cameraSource.getPreviewSize();
      // At 90 or 270 degrees the upright image swaps its sides. A 1280x720 preview becomes a
      // 720x1280 overlay image.
      boolean turned = cameraSource.getRotationDegrees() % 180 != 0;
      overlay.setImageSourceInfo(turned ? size.getHeight() : size.getWidth(), turned ? size.getWidth() : size.getHeight(),
          cameraSource.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT);
      // Drops graphics left over from a previous session.
      overlay.clear();
    }
  }
}
