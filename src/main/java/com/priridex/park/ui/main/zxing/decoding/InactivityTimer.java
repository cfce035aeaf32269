package com.priridex.park.ui.main.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the activity after five minutes without activity, so an idle scan screen does not keep
 * the camera (and the screen) on. The timer starts on creation; onActivity starts it again.
 */
public final class InactivityTimer {

  private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

  /**
   * Main looper, so the activity is finished on the UI thread whichever thread made the timer.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final FinishListener finishListener;

  public InactivityTimer(Activity activity) {
    finishListener = new FinishListener(activity);
    onActivity();
  }

  public void onActivity() {
    // Removed first, so only one finish is ever pending and each call pushes the deadline out.
    handler.removeCallbacks(finishListener);
    handler.postDelayed(finishListener, INACTIVITY_DELAY_MS);
  }

  public void shutdown() {
    // Nothing is armed again until onActivity is called.
    handler.removeCallbacks(finishListener);
  }

}
