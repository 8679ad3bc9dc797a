/*
 * Reads the device's Android API level from Build.VERSION.SDK_INT, logging it before returning it.
 */
package com.milavik.medifast.util;

import android.os.Build;

import com.lidroid.xutils.util.LogUtils;

public class SystemUtils {
    public static int getSDKVersion() {
        int version = Build.VERSION.SDK_INT;
        LogUtils.e("version:"+version);
        return Build.VERSION.SDK_INT;
    }
}
