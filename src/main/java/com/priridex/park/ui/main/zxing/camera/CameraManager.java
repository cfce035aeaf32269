package com.priridex.park.ui.main.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera for the scan screen: opens it on a surface, runs the preview, and hands
 * single preview frames and autofocus results to handlers as messages.
 */
public final class CameraManager {

  /**
   * Log tag for the autofocus warning in requestAutoFocus.
   */
  private static final String TAG = CameraManager.class.getSimpleName();
  /**
   * Wait after a focus pass before its message is sent, so CodeDecodeHandler re-focuses at this
   * interval while previewing.
   */
  private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

  private Camera camera;
  private boolean previewing;
  private Camera.Size previewSize;
  private Handler previewHandler;
  private int previewMessage;
  private Handler autoFocusHandler;
  private int autoFocusMessage;

  /**
   * A frame is sent once, as message previewMessage with obj the NV21 bytes, arg1 the width and
   * arg2 the height.
   */
  private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
      if (previewHandler != null) {
        // previewSize is read in startPreview, so arg1 and arg2 give the size of the running
        // preview, not that of any later change of parameters.
        previewHandler.obtainMessage(previewMessage, previewSize.width, previewSize.height, data)
            .sendToTarget();
        // Cleared after one send, so each request gets at most one frame, and a frame arriving
        // after stopPreview finds null and is dropped.
        previewHandler = null;
      }
    }
  };

  private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
      if (autoFocusHandler != null) {
        // The delay sets the focus rhythm: a handler that asks again on each message focuses once
        // every 1500 ms.
        autoFocusHandler.sendMessageDelayed(
            autoFocusHandler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
        // Cleared so one request gives one message; a late callback after stopPreview sends
        // nothing.
        autoFocusHandler = null;
      }
    }
  };

  /**
   * The context is the one the screen passes; the camera needs nothing from it.
   */
  public CameraManager(Context context) {
  }

  /**
   * Opens the back camera if it is not open yet and shows its preview on the holder's surface.
   * The screen is locked to portrait, so the preview is turned by 90 degrees (DecodeHandler turns
   * the frames the same way).
   */
  public void openDriver(SurfaceHolder holder) throws IOException {
    if (camera == null) {
      // Camera.open() gives null when the device has no back-facing camera.
      camera = Camera.open();
      if (camera == null) {
        throw new IOException("no back-facing camera");
      }
    }
    // Done on every call, also with the camera already open, so a new surface gets the preview.
    camera.setPreviewDisplay(holder);
    camera.setDisplayOrientation(90);
  }

  public void closeDriver() {
    if (camera != null) {
      // Stopped first, so pending callbacks are dropped before the camera is released.
      stopPreview();
      camera.release();
      camera = null;
    }
  }

  public void startPreview() {
    if (camera != null && !previewing) {
      // Read before previewing is set: requestPreviewFrame only runs while previewing, so
      // previewCallback always has a size.
      previewSize = camera.getParameters().getPreviewSize();
      camera.startPreview();
      previewing = true;
    }
  }

  /**
   * Pending frame and focus requests are dropped, so no message arrives after this.
   */
  public void stopPreview() {
    if (camera != null && previewing) {
      // Drops a pending one-shot request, so no frame is delivered after stopping.
      camera.setOneShotPreviewCallback(null);
      camera.stopPreview();
      previewHandler = null;
      autoFocusHandler = null;
      previewing = false;
    }
  }

  /**
   * Sends the next preview frame to the handler as message what (see previewCallback).
   */
  public void requestPreviewFrame(Handler handler, int what) {
    // While closed or not previewing the request is ignored and no message ever comes.
    if (camera != null && previewing) {
      previewHandler = handler;
      previewMessage = what;
      camera.setOneShotPreviewCallback(previewCallback);
    }
  }

  /**
   * Focuses once and then sends message what, with obj the Boolean success, after
   * AUTO_FOCUS_INTERVAL_MS.
   */
  public void requestAutoFocus(Handler handler, int what) {
    if (camera != null && previewing) {
      autoFocusHandler = handler;
      autoFocusMessage = what;
      try {
        // If this throws, autoFocusHandler stays set but no focus message is sent, so the focus
        // loop ends.
        camera.autoFocus(autoFocusCallback);
      } catch (RuntimeException re) {
        // Fixed-focus cameras refuse autofocus; frames are then decoded as they come.
        Log.w(TAG, "Unexpected exception while focusing", re);
      }
    }
  }

  public void turnOnFlashLight() {
    setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
  }

  public void turnOffFlashLight() {
    setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
  }

  /**
   * Does nothing when the camera is closed or has no such flash mode.
   */
  private void setFlashMode(String flashMode) {
    if (camera != null) {
      Camera.Parameters parameters = camera.getParameters();
      List<String> supportedFlashModes = parameters.getSupportedFlashModes();
      // getSupportedFlashModes() gives null on a camera without a flash.
      if (supportedFlashModes != null && supportedFlashModes.contains(flashMode)) {
        parameters.setFlashMode(flashMode);
        camera.setParameters(parameters);
      }
    }
  }

  /**
   * The whole frame is searched, so a code is found wherever it is in the preview. width and
   * height are those of data as passed (after DecodeHandler's rotation).
   */
  public PreviewLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
    // Offset 0, 0 and the full size: the source is the whole Y plane.
    return new PreviewLuminanceSource(data, width, height, 0, 0, width, height);
  }
}
