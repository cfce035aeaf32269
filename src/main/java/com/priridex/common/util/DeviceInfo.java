/*
 * Resolves one device identifier lazily and caches it in the singleton. It tries ANDROID_ID first
 * and falls back to a UUID stored through PreferenceHelper.
 */
package com.priridex.common.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息，提供稳定的设备标识
 */
public class DeviceInfo {

    private static final String KEY_DEVICE_ID = "DEVICE_ID";

    private static DeviceInfo instance = null;

    private Context context;

    private String deviceId;

    private DeviceInfo(Context context) {
        // The application context is kept so the singleton holds no activity; the context passed
        // to later getInstance calls is ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * 设备标识：优先取ANDROID_ID，取不到时生成一个UUID保存在本地，之后一直使用它
     *
     * @return 设备标识
     */
    public synchronized String getDeviceId() {
        // Synchronized on the instance, so concurrent first calls cannot each create and store a
        // different UUID.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                PreferenceHelper helper = PreferenceHelper.getInstance(context);
                deviceId = (String) helper.getObject(KEY_DEVICE_ID);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = UUID.randomUUID().toString();
                    helper.putObject(KEY_DEVICE_ID, deviceId);
                }
            }
        }
        return deviceId;
    }
}
