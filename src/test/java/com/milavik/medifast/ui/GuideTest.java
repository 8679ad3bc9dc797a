/*
 * Walks the first start. The splash screen opens the guide, whose pager holds three pages. A click
 * on the first page starts nothing and keeps the guide open, while a click on the third page opens
 * the login screen and finishes the guide. The page helper finds a page by the image it shows
 * rather than by child index, since a pager's child views need not follow page order.
 */
package com.milavik.medifast.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void firstStartShowsTheGuideWhoseLastPageOpensTheLogin() {
        // Robolectric begins each test with no stored app data, so this launch is a first start
        // and the splash screen starts the guide.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), started.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, started).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_vp);
        assertEquals(3, pager.getAdapter().getCount());

        page(pager, R.drawable.guide_page_1).performClick();
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertFalse(guide.isFinishing());

        // Moving to the last page and running what that posted to the main looper lets the pager
        // attach the third page before page() searches for it.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        page(pager, R.drawable.guide_page_3).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /** The pager's page showing the given image. */
    private static View page(ViewPager pager, int image) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            View iv = page.findViewById(R.id.layout_guide_iv);
            if (iv != null && Drive.art(iv) == image) {
                return page;
            }
        }
        // Only pages currently attached as the pager's children are searched; an image on no
        // attached page fails the test here.
        throw new AssertionError("page not shown");
    }
}
