package com.milavik.medifast.util;

import android.app.Activity;

/**
 * Screen transitions, using the platform's own animations (the app ships none of its own).
 * Must be called right after startActivity or finish.
 */
public class AnimUtils {
    /** The new screen comes in from the right while the old one leaves to the left. */
    public static void slideInFromRight(Activity activity) {
        // If either lookup returns 0, that side of the transition runs without animation.
        activity.overridePendingTransition(frameworkAnim(activity, "slide_in_right"),
                frameworkAnim(activity, "slide_out_left"));
    }

    /** The closing screen leaves to the right while the previous one comes back from the left. */
    public static void slideOutToRight(Activity activity) {
        // Unlike the pair above, these two have public android.R.anim constants.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * slide_in_right and slide_out_left are platform animations without a public android.R.anim
     * constant; 0 (no animation) when the platform has none by that name.
     */
    private static int frameworkAnim(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "anim", "android");
    }
}
