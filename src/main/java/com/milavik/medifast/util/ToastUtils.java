/*
 * Shows toasts through one process-wide instance that reuses a single Toast, so a new message
 * replaces the visible one.
 */
package com.milavik.medifast.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private Context context;
    private Toast toast;
    private static ToastUtils instance;

    private ToastUtils(Context context) {
        this.context = context;
    }

    public void showLong(String text) {
        show(text,Toast.LENGTH_LONG);
    }

    public void showShort(String text) {
        show(text,Toast.LENGTH_SHORT);
    }

    private void show(String text,int duration) {
        // Once created, the toast keeps the duration of its first show call, because later calls
        // only change its text.
        if (toast == null) {
            toast = Toast.makeText(this.context, text, duration);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Only the first call's context is kept.
     */
    public static ToastUtils with(Context context) {
        if (instance == null) {
            instance = new ToastUtils(context);
        }
        return instance;
    }
}
