/*
 * Answers whether the device is online by asking the system connectivity service for its active
 * network.
 */
package com.milavik.medifast.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStatusUtils {
    /**
     * True when some network (Wi-Fi, mobile, ...) is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, and the check gives false.
        return info != null && info.isConnected();
    }
}
