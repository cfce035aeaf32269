/*
 * Shows a Snackbar message at the bottom of an Activity, in five variants that differ only in
 * duration and background colour: orange for warnings, red for errors, gray for info. Each variant
 * hides the soft keyboard first, anchors the Snackbar to the first child of the content view, and
 * adds an action that dismisses it and resets the system UI visibility flags. Any exception is
 * logged, and no message appears.
 */
package com.priridex.common.util;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;

import com.priridex.common.R;

public class ToastUtils {
    /**
     * Short duration, warning colour; the keyboard is hidden first so it does not cover the bar.
     */
    public static void showShortWarning(final Activity activity, String message) {
        try{
            UiUtils.hideKeyboard(activity);
            // The first child of android.R.id.content is the Activity's own root view; Snackbar
            // searches upward from it for a parent to attach to.
            final Snackbar snackbar = Snackbar.make(((ViewGroup) activity
                    .findViewById(android.R.id.content)).getChildAt(0), message, Snackbar.LENGTH_SHORT);
            snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.orange_003));
            snackbar.setAction(R.string.i_know, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                    // Sets the decor view's flags to SYSTEM_UI_FLAG_VISIBLE, which clears any hide
                    // or fullscreen flags set on the window.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            });
            snackbar.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as showShortWarning, but with the long duration.
     */
    public static void showLongWarning(final Activity activity, String message) {
        try{
            UiUtils.hideKeyboard(activity);
            final Snackbar snackbar = Snackbar.make(((ViewGroup) activity
                    .findViewById(android.R.id.content)).getChildAt(0), message, Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.orange_003));
            snackbar.setAction(R.string.i_know, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            });
            snackbar.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Long duration on the gray background, for neutral information.
     */
    public static void showLongInfo(final Activity activity, String message) {
        try{
            UiUtils.hideKeyboard(activity);
            final Snackbar snackbar = Snackbar.make(((ViewGroup) activity
                    .findViewById(android.R.id.content)).getChildAt(0), message, Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.gray_001));
            snackbar.setAction(R.string.i_know, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            });
            snackbar.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Short duration on the red error background.
     */
    public static void showShortError(final Activity activity, String message) {
        try{
            UiUtils.hideKeyboard(activity);
            final Snackbar snackbar = Snackbar.make(((ViewGroup) activity
                    .findViewById(android.R.id.content)).getChildAt(0), message, Snackbar.LENGTH_SHORT);
            snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.red_001));
            snackbar.setAction(R.string.i_know, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            });
            snackbar.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Long duration on the red error background.
     */
    public static void showLongError(final Activity activity, String message) {
        try{
            UiUtils.hideKeyboard(activity);
            final Snackbar snackbar = Snackbar.make(((ViewGroup) activity
                    .findViewById(android.R.id.content)).getChildAt(0), message, Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.red_001));
            snackbar.setAction(R.string.i_know, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            });
            snackbar.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
