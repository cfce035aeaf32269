/*
 * Small static UI helpers: a screen height lookup and hiding the soft keyboard. The class cannot
 * be instantiated.
 */
package com.priridex.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class UiUtils {
    private static String tag = UiUtils.class.getSimpleName();

    /**
     * 禁止直接通过new对这个类进行实例化
     */
    private UiUtils()
    {
        /**cannot be instantiated **/
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获取屏幕的高度
     *
     * @return 屏幕高度
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        // Returns the default display's height in pixels through the deprecated Display.getHeight.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();// 获取屏幕高度
    }

    //输入法控制,para:Activity,如EditText需要隐藏输入框的时候传入activity即可
    public static void hideKeyboard(Activity activity) {

        // Uses the decor view's window token, so the keyboard is hidden whatever view holds focus.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

}
