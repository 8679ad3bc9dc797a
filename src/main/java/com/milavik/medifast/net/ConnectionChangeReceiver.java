/*
 * Reacts to connectivity broadcasts by checking whether the device is online. When it is connected
 * and the app is in the foreground, it asks the shared websocket manager to reconnect; when it is
 * disconnected, it closes the socket whatever the foreground state.
 */
package com.milavik.medifast.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milavik.medifast.net.ws.WebsocketManager;
import com.milavik.medifast.util.AppInfoUtils;
import com.milavik.medifast.util.NetStatusUtils;
import com.lidroid.xutils.util.LogUtils;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        judgeNetworkStatus(context);
    }

    /**
     * Public and static, so code can also call it directly with any context, not only from a
     * broadcast.
     */
    public static void judgeNetworkStatus(Context context) {
        boolean isForeground = AppInfoUtils.isRunningForeground(context);
        LogUtils.e("Is running foreground:" + isForeground);
        if (NetStatusUtils.isConnected(context)) {
            LogUtils.e("connection changed. Connedcted Now");
            // While connected in the background, nothing is done, so the socket stays as it was.
            if (isForeground) {
                WebsocketManager.getInstance().reconnect();
            }
        } else {
            LogUtils.e("connection changed. Disconnedcted Now");
            WebsocketManager.getInstance().close();

        }

    }

}
