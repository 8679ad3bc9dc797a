/*
 * Offers two static checks backed by system services. One reports whether this app's process is in
 * the foreground, which ActivityUtils uses to decide on closing the websocket. The other reports
 * whether the screen is interactive.
 */
package com.milavik.medifast.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.List;

public class AppInfoUtils {
    /**
     * True while this app's process is the one the user sees (an activity of it is in front).
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package decides. Its importance must equal
            // IMPORTANCE_FOREGROUND, so any other importance, e.g. IMPORTANCE_VISIBLE, gives
            // false.
            if (process.processName.equals(packageName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isInteractive();
    }
}
