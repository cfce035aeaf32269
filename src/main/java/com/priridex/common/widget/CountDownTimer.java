package com.priridex.common.widget;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Callbacks run on the thread that created the timer, because the handler binds to that thread's
 * Looper, which must exist.
 */
public abstract class CountDownTimer {

    /**
     * Total duration of the countdown in millis.
     */
    private final long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countDownInterval;

    private long finishTime;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized CountDownTimer start() {
        // A zero or negative duration calls onFinish at once, inside start(), with no tick.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            // elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
            finishTime = SystemClock.elapsedRealtime() + millisInFuture;
            handler.sendMessage(handler.obtainMessage(1));
        }
        return this;
    }

    /**
     * Stops the countdown: no later tick or finish arrives.
     */
    public final synchronized void cancel() {
        handler.removeMessages(1);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                final long millisLeft = finishTime - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countDownInterval;

                    // Example with interval 1000 where onTick took 2500 ms: delay -1500 becomes
                    // 500, so the missed ticks are skipped rather than queued.
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
