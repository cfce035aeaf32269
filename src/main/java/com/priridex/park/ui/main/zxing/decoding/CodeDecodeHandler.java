/*
 * Runs the capture state machine on the thread that creates it. The constructor starts a
 * DecodeThread and the camera preview, and message codes then drive the loop. Frames go to the
 * decode thread with code 2, which answers with 4 on a hit or 3 on a miss, and a miss asks for the
 * next frame. PREVIEW means a frame is out for decoding, SUCCESS means a result went to the
 * activity, and DONE, set by quitSynchronously, stops the autofocus repeats.
 */
package com.priridex.park.ui.main.zxing.decoding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.priridex.park.ui.main.zxing.activity.CaptureActivity;

import java.util.Vector;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class CodeDecodeHandler extends Handler {

  private static final String TAG = CodeDecodeHandler.class.getSimpleName();

  private final CaptureActivity activity;
  private final DecodeThread decodeThread;
  private State state;
  private enum State {
    PREVIEW, SUCCESS, DONE
  }

  public CodeDecodeHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
      String characterSet) {
    this.activity = activity;
    decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
        new ResultPointCallback() {

          @Override
          public void foundPossibleResultPoint(ResultPoint resultPoint) {

          }
        });
    decodeThread.start();
    // Starts at SUCCESS so the guard in restartPreview passes once and moves the handler into
    // PREVIEW.
    state = State.SUCCESS;

    // Start ourselves capturing previews and decoding.
    activity.getCameraManager().startPreview();
    restartPreview();
  }

  @Override
  public void handleMessage(Message message) {
    switch (message.what) {

      case 8:
        Log.d(TAG, "Got restart preview message");
        restartPreview();
        break;
      case 9:
        Log.d(TAG, "Got return scan result message");
        // message.obj must be an Intent; it becomes the activity's result before the screen
        // closes.
        activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
        activity.finish();
        break;
      case 7:
        Log.d(TAG, "Got product query message");
        String url = (String) message.obj;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        activity.startActivity(intent);
        break;
      case 4:
        Log.d(TAG, "Got decode succeeded message");
        state = State.SUCCESS;
        Bundle bundle = message.getData();
        // The bitmap is read under the same key DecodeHandler stores it with; a message without
        // data gives a null bitmap.
        Bitmap barcode = bundle == null ? null :
            (Bitmap) bundle.getParcelable("barcode_bitmap");
        activity.handleDecode((com.google.zxing.Result) message.obj, barcode);
        break;
      case 3:
        state = State.PREVIEW;
        activity.getCameraManager().requestPreviewFrame(decodeThread.getHandler(), 2);
        break;
      case 1:
        if (state == State.PREVIEW) {
          // Autofocus is requested with this handler and code 1, so while in PREVIEW each such
          // message asks again; in SUCCESS or DONE the repeat stops.
          activity.getCameraManager().requestAutoFocus(this, 1);
        }
        break;
      default:
        break;
    }
  }

  public void quitSynchronously() {
    state = State.DONE;
    activity.getCameraManager().stopPreview();
    Message quit = Message.obtain(decodeThread.getHandler(), 8);
    quit.sendToTarget();
    try {
      // Waits for the decode thread's looper to quit on message 8; an interrupt just stops the
      // wait.
      decodeThread.join();
    } catch (InterruptedException e) {
        // continue
    }

    // Be absolutely sure we don't send any queued up messages
    removeMessages(4);
    removeMessages(3);
  }

  private void restartPreview() {
    if (state == State.SUCCESS) {
      state = State.PREVIEW;
      activity.getCameraManager().requestPreviewFrame(decodeThread.getHandler(), 2);
      activity.getCameraManager().requestAutoFocus(this, 1);
    }
  }

}
