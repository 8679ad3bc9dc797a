/*
 * One Robolectric test walks the app's start-up chain screen by screen, hands each guide screen to
 * tapThroughGuide, then lists and draws the last screen. The layout helper is shared by the guide
 * walk and the final screenshot, so both work on views measured at the same 480 by 800 size.
 */
package com.milavik.medifast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.ui.GuideActivity;
import com.milavik.medifast.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part under Robolectric: starts SplashActivity, follows each activity it starts
 * (on a fresh start the guide, whose pages it swipes through and taps), prints the visible texts of
 * the screen it reaches and saves a screenshot to target/launch.png.
 * Run: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        while (true) {
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            if (activity instanceof GuideActivity) {
                tapThroughGuide(activity);
            }
            // getNextStartedActivity removes the intent it returns, so each start is followed
            // once; the loop ends at the first screen that starts nothing.
            if ((next = shadowOf(activity).getNextStartedActivity()) == null) {
                break;
            }
            // The target class is loaded by name and built with the started intent, so the next
            // screen gets the same extras.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Views are measured and laid out at the bitmap's size before drawing, so the whole screen
        // fits the 480 by 800 image.
        layout(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Swipes to each guide page, prints the image it shows and taps it, as a user does. */
    private static void tapThroughGuide(Activity guide) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_vp);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Passing false jumps straight to the page without a scroll animation; the relayout
            // that follows puts the current page at the pager's scroll offset.
            pager.setCurrentItem(i, false);
            layout(guide.getWindow().getDecorView());
            for (int c = 0; c < pager.getChildCount(); c++) {
                View page = pager.getChildAt(c);
                // The pager keeps neighbouring pages as children too; only the one whose left edge
                // equals the scroll position is on screen.
                if (page.getLeft() == pager.getScrollX()) {
                    View image = page.findViewById(R.id.layout_guide_iv);
                    System.out.println("  page " + (i + 1) + ": "
                            + guide.getResources().getResourceEntryName(Drive.art(image)));
                    page.performClick();
                }
            }
            // Runs the work the click posted, such as starting the next activity, before the next
            // page is shown.
            ShadowLooper.idleMainLooper();
        }
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped with all its children, so only texts a user could
        // see are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
