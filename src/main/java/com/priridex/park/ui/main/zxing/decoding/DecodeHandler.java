/*
 * Decodes camera preview frames on the decode thread. Each code 2 message carries a frame with its
 * width and height, which is rotated, binarized and passed to one MultiFormatReader set up with
 * the thread's hints. The outcome goes back to the activity's handler: code 4 with the result and
 * a bitmap rendered from the source, or code 3 for a miss. Code 8 quits this thread's looper.
 */
package com.priridex.park.ui.main.zxing.decoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.priridex.park.ui.main.zxing.activity.CaptureActivity;
import com.priridex.park.ui.main.zxing.camera.PreviewLuminanceSource;

import java.util.Hashtable;

final class DecodeHandler extends Handler {

  private static final String TAG = DecodeHandler.class.getSimpleName();

  private final CaptureActivity activity;
  private final MultiFormatReader multiFormatReader;

  DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
    multiFormatReader = new MultiFormatReader();
    multiFormatReader.setHints(hints);
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
      case 2:
        decode((byte[]) message.obj, message.arg1, message.arg2);
        break;
      case 8:
        Looper.myLooper().quit();
        break;
    }
  }


  private void decode(byte[] data, int width, int height) {
    long start = System.currentTimeMillis();
    Result rawResult = null;
    // rotate the preview frame by 90 degrees
    byte[] rotatedData = new byte[data.length];
    // Pixel (x, y) of the width-wide frame lands at row x, column height-1-y of a height-wide
    // frame, a clockwise quarter turn; with width 4 and height 2, pixel (0, 0) goes to index 1.
    // Only the first width*height bytes are moved, which is why width and height are swapped
    // below.
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        rotatedData[x * height + height - y - 1] = data[x + y * width];
      }
    }

    PreviewLuminanceSource source = activity.getCameraManager().buildLuminanceSource(rotatedData, height, width);
    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
    try {
      rawResult = multiFormatReader.decodeWithState(bitmap);
    } catch (ReaderException re) {
        // continue
    } finally {
      // reset runs after both a hit and a miss, so the next frame starts with a fresh reader.
      multiFormatReader.reset();
    }

    if (rawResult != null) {
      long end = System.currentTimeMillis();
      Log.d(TAG, "Found barcode (" + (end - start) + " ms):\n" + rawResult.toString());
      Message message = Message.obtain(activity.getHandler(), 4, rawResult);
      Bundle bundle = new Bundle();
      bundle.putParcelable("barcode_bitmap", source.renderBitmap());
      message.setData(bundle);
      message.sendToTarget();
    } else {
      Message message = Message.obtain(activity.getHandler(), 3);
      message.sendToTarget();
    }
  }
}
