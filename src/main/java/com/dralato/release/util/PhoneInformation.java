/*
 * Reads the ANDROID_ID setting once in the constructor and keeps it; getDeviceCode returns that
 * stored value without reading the setting again.
 */
package com.dralato.release.util;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息
 */
public class PhoneInformation {
    private final String deviceCode;

    public PhoneInformation(Context context) {
        deviceCode = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 系统的ANDROID_ID
     */
    public String getDeviceCode() {
        return deviceCode;
    }
}
