package com.priridex.park.tinker.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Helpers for TinkerPartResultService: whether the app is in the background, and waiting for the
 * screen to go off before the process is restarted.
 */
public class TinkerUtils {

    /**
     * Set from the app's activity lifecycle (TinkerManager.initialize): true once no activity is
     * started. It starts false, so before any activity has stopped the app counts as foreground.
     */
    private static volatile boolean background = false;

    public static boolean isInBackground() {
        return background;
    }

    /**
     * Written from lifecycle callbacks on the main thread. volatile makes the latest value visible
     * to readers on other threads.
     */
    public static void setBackground(boolean isBackground) {
        background = isBackground;
    }

    /**
     * Waits for the next ACTION_SCREEN_OFF broadcast, then unregisters itself and calls
     * onRestart once.
     */
    public static class ScreenWaiter {

        public ScreenWaiter(final Context context, final OnRestartListener onRestartListener) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            // ACTION_SCREEN_OFF reaches only receivers registered in code, so it cannot come from
            // the manifest.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                        // Unregistered before the callback, so onRestart runs once even if more
                        // screen-off broadcasts follow.
                        context.unregisterReceiver(this);
                        onRestartListener.onRestart();
                    }
                }
            }, filter);
        }

        public interface OnRestartListener {
            void onRestart();
        }
    }
}
