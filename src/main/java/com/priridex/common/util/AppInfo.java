/*
 * Reads this application's label, version name and version code from PackageManager and returns
 * them as strings in a three-element array.
 */
package com.priridex.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 *  获取应用的信息
 */

public class AppInfo {
    /**
     *  获取应用程序信息
     *  这里通过传入的Context对象，调用getPackageManager()的方法获得一个PackageManager类对象pm，
     *  通过pm直接调用getPackageInfo方法获得PackageInfo对象，该对象是一个类似桥梁的对象
     *  通过它再去调用PackageInfo对象的成员属性来获得你想要的信息。
     *  返回一个String数组：
     *  0-apkName
     *  1-versionName
     *  2-versionCode
     */

    public static String[] getAppInfo(Context context) {
        // These empty defaults are what gets returned for any field not reached when the lookup
        // throws.
        String appName = "";
        String versionName = "";
        String versionCode = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            // Only the label, versionCode and versionName are read from the result.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            // The integer code is turned into a string so that all three values fit one String
            // array.
            versionCode = Integer.toString(packageInfo.versionCode);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[]{appName, versionName, versionCode};
    }
}
