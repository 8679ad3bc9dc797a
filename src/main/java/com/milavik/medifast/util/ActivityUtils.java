package com.milavik.medifast.util;

import android.app.Activity;

import com.milavik.medifast.net.ws.WebsocketManager;
import com.lidroid.xutils.util.LogUtils;

/**
 * Called when an activity stops or pauses: once the app has left the foreground (home pressed,
 * another app opened), the websocket is closed. connect() on the next resume opens it again.
 */
public class ActivityUtils {
    public static void onStop(Activity activity) {
        // This is checked at stop time. Moving between the app's own activities keeps it in the
        // foreground, so the socket stays open.
        if (!AppInfoUtils.isRunningForeground(activity)) {
            LogUtils.e("app in background, closing websocket");
            WebsocketManager.getInstance().close();
        }
    }
}
