package com.milavik.medifast.ui.menu;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.milavik.medifast.direct.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Base for screens with the left sliding menu. It extends FragmentActivity, not BaseActivity:
 * BaseActivity.onActivityResult does not call super, which would stop results from reaching the
 * hosted fragments (settings and apps use startActivityForResult), and the subclass decides itself
 * when to reconnect the websocket on resume.
 */
public class CommonSlidingMenuActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	/**
	 * The menu list fragment (a SlidingMenuFragment) shown behind the content.
	 */
	protected Fragment mFrag;

	/**
	 * Attaches a left menu to the given activity and puts a SlidingMenuFragment in its frame. Call
	 * it after setContentView.
	 */
	protected void initSlidingMenu(Activity activity) {
		// In margin mode the menu can be dragged open only from the screen edge, so swipes inside
		// the content still reach its own views.
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// The content keeps a quarter of the screen width visible while the menu is open.
		slidingMenu.setBehindOffset(getResources().getDisplayMetrics().widthPixels / 4);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		// This must come before the fragment transaction below, because the transaction targets
		// sliding_menu_frame_fl inside this layout.
		slidingMenu.setMenu(R.layout.layout_sliding_menu_frame);

		mFrag = new SlidingMenuFragment();
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.sliding_menu_frame_fl, mFrag);
		// commit() runs later on the main thread, so mFrag is not attached yet when this method
		// returns.
		t.commit();
	}

	/**
	 * This is null until initSlidingMenu has run.
	 */
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}
}
