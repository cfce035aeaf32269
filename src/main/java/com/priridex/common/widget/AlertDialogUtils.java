package com.priridex.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 提示对话框工具类
 */
public class AlertDialogUtils {

    /**
     * 显示带确定和取消按钮的提示框，确定时回调onOk，取消只关闭对话框
     *
     * @param context 上下文，需为Activity
     * @param title   标题
     * @param msg     内容
     * @param onOk    确定按钮的回调
     */
    public static void show(Context context, String title, String msg, DialogInterface.OnClickListener onOk) {
        // This is the appcompat builder, so the context must use an AppCompat theme. A null onOk
        // still lets OK dismiss the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
