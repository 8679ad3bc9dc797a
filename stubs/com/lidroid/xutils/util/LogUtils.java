/*
 * Stand-in for the xUtils 2 library (not served by any registry): only the members this app uses.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    /**
     * Fixed tag; xUtils builds its tag from the calling class, method and line.
     */
    private static final String TAG = "medifast";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
