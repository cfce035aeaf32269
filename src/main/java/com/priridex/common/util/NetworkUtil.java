/*
 * Answers connectivity questions from the system's active default network.
 */
package com.priridex.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkUtil {

    /**
     * 当前是否有可用的网络连接（任意类型）
     *
     * @param context 上下文
     * @return 已连接返回true
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前连接的是否为Wi-Fi
     *
     * @param context 上下文
     * @return Wi-Fi已连接返回true
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // The system service is taken from the application context, so passing an activity does
        // not tie the manager to it.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no default network, and both public methods treat that as
        // offline.
        return manager.getActiveNetworkInfo();
    }
}
