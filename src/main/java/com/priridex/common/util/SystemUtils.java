/*
 * Reads a process's name from the proc file system and opens the phone dialer with a number filled
 * in.
 */
package com.priridex.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SystemUtils {
    /**
     * 根据指定进程号PID返回进程名称
     *
     * @param pid pid
     * @return 进程名
     */
    public static String getProcessName(int pid) {

        BufferedReader cmdlineReader = null;
        try {
            // The cmdline file holds the process's command line; only its first line is read.
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim drops every char up to U+0020 from both ends, including trailing NUL
                // characters.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (cmdlineReader != null) {
                    cmdlineReader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 跳转到拨号界面，用以拨打电话
     *
     * @param context     上下文
     * @param phoneNumber 电话号码
     */
    public static void dialPhone(Context context, String phoneNumber) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            // Needed when context is not an Activity. ACTION_DIAL only shows the number; the user
            // still places the call.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
