/*
 * Finishes the given activity whether it is used as a dialog click listener, a dialog cancel
 * listener or a plain Runnable; each path goes through run.
 */
package com.priridex.park.ui.main.zxing.decoding;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Simple listener used to finish the activity.
 */
public final class FinishListener implements DialogInterface.OnClickListener,
    DialogInterface.OnCancelListener, Runnable {

  private final Activity activityToFinish;

  public FinishListener(Activity activityToFinish) {
    this.activityToFinish = activityToFinish;
  }

  public void onCancel(DialogInterface dialogInterface) {
    run();
  }

  public void onClick(DialogInterface dialogInterface, int i) {
    run();
  }

  public void run() {
    activityToFinish.finish();
  }

}
