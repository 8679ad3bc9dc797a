package com.milavik.medifast.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.milavik.medifast.MedifastConfig;

/**
 * Gives a view the current brand colour (Direct, TSFL or WCC). Text views get it as text colour;
 * other views (the frame around a bar of such texts) get a white background with a 2dp border in
 * it, so the brand-coloured texts inside stay readable.
 */
public class AppsAdjustUtils {
    /**
     * The brand colour resource is read on every call, so a view styled after the current app
     * changes takes the new colour.
     */
    public static void adjustColor(Context context, View view) {
        int color = context.getResources().getColor(MedifastConfig.getCurrentAppColorRes());
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else {
            // A new drawable per call, so no two views share one and a later stroke never repaints
            // an earlier frame.
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            // 2dp in pixels for this screen, e.g. 4px at density 2.0.
            frame.setStroke(DisplayUtils.dip2px(context, 2), color);
            view.setBackground(frame);
        }
    }
}
