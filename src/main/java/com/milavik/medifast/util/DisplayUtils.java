package com.milavik.medifast.util;

import android.content.Context;

public class DisplayUtils {
    /**
     * Converts density-independent pixels to pixels for the screen's density, rounded.
     */
    public static int dip2px(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 1dp at density 1.5 gives 2.
        return (int) (dip * scale + 0.5f);
    }
}
