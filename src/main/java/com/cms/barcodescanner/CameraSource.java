package com.cms.barcodescanner;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.util.Size;
import android.view.SurfaceHolder;

import com.google.mlkit.common.MlKitException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Opens the back camera (camera1 API) and passes each NV21 preview frame to the frame processor.
 * The camera is opened on the main thread, so its preview frames arrive there too.
 */
public class CameraSource {

  private static final String TAG = "CameraSource";
  private static final int REQUESTED_WIDTH = 1280;
  private static final int REQUESTED_HEIGHT = 720;

  private final Activity activity;
  private final GraphicOverlay graphicOverlay;
  private final int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
  private Camera camera;
  private Size previewSize;
  private int rotationDegrees;
  private VisionImageProcessor frameProcessor;

  public CameraSource(Activity activity, GraphicOverlay overlay) {
    this.activity = activity;
    this.graphicOverlay = overlay;
  }

  /** Stops and replaces the current processor. */
  public synchronized void setMachineLearningFrameProcessor(VisionImageProcessor processor) {
    if (frameProcessor != null) {
      frameProcessor.stop();
    }
    frameProcessor = processor;
  }

  /** Opens the camera and starts its preview on the given surface; does nothing if already started. */
  public synchronized CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
    if (camera != null) {
      return this;
    }
    int id = -1;
    Camera.CameraInfo info = new Camera.CameraInfo();
    // The loop stops at the first camera whose facing matches.
    for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
      Camera.getCameraInfo(i, info);
      if (info.facing == facing) {
        id = i;
      }
    }
    if (id < 0) {
      throw new IOException("Could not find requested camera.");
    }
    Camera cam;
    try {
      cam = Camera.open(id);
    } catch (RuntimeException e) {
      throw new IOException("Could not open camera " + id, e);
    }
    try {
      Camera.Parameters parameters = cam.getParameters();
      Camera.Size best = null;
      for (Camera.Size s : parameters.getSupportedPreviewSizes()) {
        // Lowest diff wins, and on a tie the first size listed is kept.
        if (best == null || diff(s) < diff(best)) {
          best = s;
        }
      }
      if (best != null) {
        parameters.setPreviewSize(best.width, best.height);
      }
      parameters.setPreviewFormat(ImageFormat.NV21);
      List<String> focusModes = parameters.getSupportedFocusModes();
      if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
      }
      cam.setParameters(parameters);
      // The size is read back from the camera so the frame size matches the frames that arrive,
      // also when no size was chosen.
      Camera.Size size = cam.getParameters().getPreviewSize();
      previewSize = new Size(size.width, size.height);

      // getRotation gives 0 to 3 quarter turns, so this is 0, 90, 180 or 270.
      int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        rotationDegrees = (info.orientation + degrees) % 360;
        // The front preview is shown mirrored, so the display turn runs the other way.
        cam.setDisplayOrientation((360 - rotationDegrees) % 360);
      } else {
        // Example: sensor orientation 90 and display turned 90 give (90 - 90 + 360) % 360 = 0.
        rotationDegrees = (info.orientation - degrees + 360) % 360;
        cam.setDisplayOrientation(rotationDegrees);
      }

      cam.setPreviewCallback(this::onPreviewFrame);
      cam.setPreviewDisplay(surfaceHolder);
      cam.startPreview();
    } catch (IOException | RuntimeException e) {
      // The camera is released on any failure and camera stays null, so a later start can try
      // again.
      cam.release();
      throw e instanceof IOException ? (IOException) e : new IOException("Could not start camera", e);
    }
    camera = cam;
    // A find switches detection off, so each start turns it back on.
    if (frameProcessor != null) {
      frameProcessor.setIsDetect(true);
    }
    return this;
  }

  /** Stops the preview and closes the camera; the processor is kept for the next start. */
  public synchronized void stop() {
    if (camera != null) {
      camera.stopPreview();
      // The callback is cleared before release so no frame arrives for the released camera.
      camera.setPreviewCallback(null);
      camera.release();
      camera = null;
    }
  }

  /** Stops the camera and the processor. */
  public synchronized void release() {
    stop();
    if (frameProcessor != null) {
      frameProcessor.stop();
    }
  }

  public Size getPreviewSize() {
    return previewSize;
  }

  public int getCameraFacing() {
    return facing;
  }

  /** Clockwise degrees that turn a preview frame upright. */
  public int getRotationDegrees() {
    return rotationDegrees;
  }

  /** Each frame is a fresh array (no callback buffers), so it stays valid while it is detected. */
  private synchronized void onPreviewFrame(byte[] data, Camera cam) {
    // Frames from a camera that was since stopped or replaced are ignored.
    if (cam != camera || frameProcessor == null || data == null) {
      return;
    }
    try {
      frameProcessor.processByteBuffer(ByteBuffer.wrap(data), new FrameMetadata(previewSize.getWidth(), previewSize.getHeight(), rotationDegrees), graphicOverlay);
    } catch (MlKitException e) {
      Log.e(TAG, "Failed to process frame", e);
    }
  }

  private static int diff(Camera.Size s) {
    // Example: 1280x960 scores 0 + 240 = 240 and 1920x1080 scores 640 + 360 = 1000, so 1280x960 is
    // chosen.
    return Math.abs(s.width - REQUESTED_WIDTH) + Math.abs(s.height - REQUESTED_HEIGHT);
  }
}
