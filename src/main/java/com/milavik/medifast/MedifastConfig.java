/*
 * Brand switch for a build that comes in three variants (DIRECT, TSFL and WCC), held in the static
 * CURRENT_APP field. Most helpers map one UI element to that brand's color, drawable or string
 * resource, or to its dashboard link. Each one starts from a default, switches on CURRENT_APP and
 * overrides the value per brand. CURRENT_APP is read at call time, so changing it only affects
 * values fetched afterwards. AppData and MedifastCache switch on the same field.
 */
package com.milavik.medifast;

import com.milavik.medifast.constants.Constants;
import com.milavik.medifast.direct.R;

public class MedifastConfig {
	/**
	 * Not final, so it can be set at runtime; no helper caches its result, and each reads this on
	 * every call.
	 */
	public static int CURRENT_APP = Constants.DIRECT;
	
	/**
	 * True only for TSFL; DIRECT, WCC and any other value give false.
	 */
	public static boolean isTSFL(){
		return CURRENT_APP == Constants.TSFL;
		
	}

	/**
	 * A CURRENT_APP outside the three constants reaches the default branch and keeps the DIRECT
	 * color.
	 */
	public static int getCurrentAppColorRes(){
		int result = R.color.direct_default_color;
		switch (CURRENT_APP) {
		case Constants.DIRECT:
			result = R.color.direct_default_color;
			break;
		case Constants.TSFL:
			result = R.color.tsfl_default_color;
			break;
		case Constants.WCC:
			result = R.color.wcc_default_color;
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Returns the empty string whatever CURRENT_APP holds.
	 */
	public static String getAppName(){
		return "";
	}
	
	/**
	 * The top-left, top-middle and top-right selectors use one scheme: the DIRECT drawable as
	 * fallback and the brand-prefixed variant for TSFL or WCC.
	 */
	public static int getTopLeftSelectorBGRes(){
		int result = R.drawable.direct_gray_top_left_selector;
		switch (CURRENT_APP) {
		case Constants.DIRECT:
			result = R.drawable.direct_gray_top_left_selector;
			break;
		case Constants.TSFL:
			result = R.drawable.tsfl_gray_top_left_selector;
			break;
		case Constants.WCC:
			result = R.drawable.wcc_gray_top_left_selector;
			break;
		default:
			break;
		}
		return result;
	}
	
	public static int getTopMiddleSelectorBGRes(){
		int result = R.drawable.direct_gray_top_middle_selector;
		switch(CURRENT_APP){
		case Constants.DIRECT:
			result = R.drawable.direct_gray_top_middle_selector;
			break;
		case Constants.TSFL:
			result = R.drawable.tsfl_gray_top_middle_selector;
			break;
		case Constants.WCC:
			result = R.drawable.wcc_gray_top_middle_selector;
			break;
		}
		return result;
	}
	
	public static int getTopRightSelectorBGRes(){
		int result = R.drawable.direct_gray_top_right_selector;
		switch(CURRENT_APP){
		case Constants.DIRECT:
			result = R.drawable.direct_gray_top_right_selector;
			break;
		case Constants.TSFL:
			result = R.drawable.tsfl_gray_top_right_selector;
			break;
		case Constants.WCC:
			result = R.drawable.wcc_gray_top_right_selector;
			break;
		}
		return result;
	}
	
	/**
	 * Unknown app values fall back to the DIRECT drawable here, and in the two corner and
	 * login-background getters that follow.
	 */
	public static int getFourConerWhite2ColorRes(){
		int result = R.drawable.direct_four_coner_white_blue_2_off;
		switch(CURRENT_APP){
		case Constants.DIRECT:
			result = R.drawable.direct_four_coner_white_blue_2_off;
			break;
		case Constants.TSFL:
			result = R.drawable.tsfl_four_coner_white_blue_2_off;
			break;
		case Constants.WCC:
			result = R.drawable.wcc_four_coner_white_blue_2_off;
			break;
		}
		return result;
	}
	
	public static int getTopConer5BGRes(){
		int result = R.drawable.direct_top_coner_5_off;
		switch(CURRENT_APP){
		case Constants.DIRECT:
			result = R.drawable.direct_top_coner_5_off;
			break;
		case Constants.TSFL:
			result = R.drawable.tsfl_top_coner_5_off;
			break;
		case Constants.WCC:
			result = R.drawable.wcc_top_coner_5_off;
			break;
		}
		return result;
	}
	
	/**
	 * Off-state counterpart of getLoginTextBGOnRes; both map each brand to drawables with its own
	 * prefix.
	 */
	public static int getLoginTextBGOffRes(){
		int result = R.drawable.direct_login_text_bg_off;
		switch(CURRENT_APP){
		case Constants.DIRECT:
			result = R.drawable.direct_login_text_bg_off;
			break;
		case Constants.TSFL:
			result = R.drawable.tsfl_login_text_bg_off;
			break;
		case Constants.WCC:
			result = R.drawable.wcc_login_text_bg_off;
			break;
		}
		return result;
	}
	
	public static int getLoginTextBGOnRes(){
		int result = R.drawable.direct_login_text_bg_on;
		switch(CURRENT_APP){
		case Constants.DIRECT:
			result = R.drawable.direct_login_text_bg_on;
			break;
		case Constants.TSFL:
			result = R.drawable.tsfl_login_text_bg_on;
			break;
		case Constants.WCC:
			result = R.drawable.wcc_login_text_bg_on;
			break;
		}
		return result;
	}
	
	/**
	 * The default is inverted here: the TSFL drawable is the fallback, so TSFL, WCC and any other
	 * value all get it, and only DIRECT gets its own button background.
	 */
	public static int getLogScreenBtnRes() {
	    int result = R.drawable.tsfl_log_screen_btn_bg;
	    switch (CURRENT_APP) {
	    case Constants.DIRECT:
	        result = R.drawable.direct_log_screen_btn_bg;
	        break;
	    default:
	        break;
	    }
		return result;
	}
	
	/**
	 * WCC maps to the drawables suffixed mwcc in this getter and in several below, not wcc.
	 */
	public static int getCurrentBtnBgRes(){
		int result = R.drawable.btn_bg_direct;
		switch(CURRENT_APP){
		case Constants.DIRECT:
			result = R.drawable.btn_bg_direct;
			break;
		case Constants.TSFL:
			result = R.drawable.btn_bg_tsfl;
			break;
		case Constants.WCC:
			result = R.drawable.btn_bg_mwcc;
			break;
		}
		return result;
	}
	
	public static int getLoginBtnRes(){
		int result = R.drawable.btn_login_direct;
		switch(CURRENT_APP){
		case Constants.DIRECT:
			result = R.drawable.btn_login_direct;
			break;
		case Constants.TSFL:
			result = R.drawable.btn_login_tsfl;
			break;
		case Constants.WCC:
			result = R.drawable.btn_login_mwcc;
			break;
		}
		return result;
	}

	public static int getTabBkgResource(){
		int result = R.drawable.log_exercise_tab_direct_bkg;
		switch(CURRENT_APP){
		case Constants.DIRECT:
			result = R.drawable.log_exercise_tab_direct_bkg;
			break;
		case Constants.TSFL:
			result = R.drawable.log_exercise_tab_tsfl_bkg;
			break;
		case Constants.WCC:
			result = R.drawable.log_exercise_tab_mwcc_bkg;
			break;
		}
		return result;
	}

	/**
	 * Returns the dashboard URL for the brand; an unknown CURRENT_APP gives the empty string, not
	 * the null that AppData.getPostPictureUrl returns.
	 */
	public static String getCurrentSocialLink() {
		String result = "";
		switch(CURRENT_APP){
		case Constants.DIRECT:
			result = "http://dashboard.brand-one.example/";
			break;
		case Constants.TSFL:
			result = "http://dashboard.brand-two.example/";
			break;
		case Constants.WCC:
			result = "http://dashboard.brand-three.example/";
			break;
		}
		return result;
	}

	/**
	 * Facebook post text per brand; DIRECT uses the medifast-suffixed string, and the Twitter
	 * getter below follows the same mapping.
	 */
	public static int getCurrentFacePostTextResource() {
		int result = R.string.post_face_text_medifast;
		switch(CURRENT_APP){
		case Constants.DIRECT:
			result = R.string.post_face_text_medifast;
			break;
		case Constants.TSFL:
			result = R.string.post_face_text_tsfl;
			break;
		case Constants.WCC:
			result = R.string.post_face_text_mwcc;
			break;
		}
		return result;
	}
	
	public static int getCurrentTwitterPostTextResource() {
		int result = R.string.post_twitter_text_medifast;
		switch(CURRENT_APP){
		case Constants.DIRECT:
			result = R.string.post_twitter_text_medifast;
			break;
		case Constants.TSFL:
			result = R.string.post_twitter_text_tsfl;
			break;
		case Constants.WCC:
			result = R.string.post_twitter_text_mwcc;
			break;
		}
		return result;
	}

	public static int getMyPlanLogoRes() {
		int result = R.drawable.direct_logo_smaller;
		switch(CURRENT_APP){
		case Constants.DIRECT:
			result = R.drawable.direct_logo_smaller;
			break;
		case Constants.TSFL:
			result = R.drawable.tsfl_logo_smaller;
			break;
		case Constants.WCC:
			result = R.drawable.wcc_logo_smaller;
			break;
		}
		return result;
	}

	public static int getIconArrowRight() {
		int result = R.drawable.icon_arrow_right_direct;
		switch(CURRENT_APP){
		case Constants.DIRECT:
			result = R.drawable.icon_arrow_right_direct;
			break;
		case Constants.TSFL:
			result = R.drawable.icon_arrow_right_tsfl;
			break;
		case Constants.WCC:
			result = R.drawable.icon_arrow_right_mwcc;
			break;
		}
		return result;
	}

	/**
	 * Unlike MedifastCache.getArrowDownResource, which gives TSFL and WCC the same brown arrow,
	 * this gives each brand its own arrow drawable.
	 */
	public static int getArrowDownRes() {
		int result = R.drawable.arrow_down_direct;
		switch(CURRENT_APP){
		case Constants.DIRECT:
			result = R.drawable.arrow_down_direct;
			break;
		case Constants.TSFL:
			result = R.drawable.arrow_down_tsfl;
			break;
		case Constants.WCC:
			result = R.drawable.arrow_down_mwcc;
			break;
		}
		return result;
	}

	public static int getDashboarCalendarIcon() {
		int result = R.drawable.direct_calendar_and_arrow;
		switch(CURRENT_APP){
		case Constants.DIRECT:
			result = R.drawable.direct_calendar_and_arrow;
			break;
		case Constants.TSFL:
			result = R.drawable.tsfl_calendar_and_arrow;
			break;
		case Constants.WCC:
			result = R.drawable.wcc_calendar_and_arrow;
			break;
		}
		return result;
	}

	public static int getRect2Res() {
		int result = R.drawable.direct_rect_white_2;
		switch(CURRENT_APP){
		case Constants.DIRECT:
			result = R.drawable.direct_rect_white_2;
			break;
		case Constants.TSFL:
			result = R.drawable.tsfl_rect_white_2;
			break;
		case Constants.WCC:
			result = R.drawable.wcc_rect_white_2;
			break;
		}
		return result;
	}
	
	/**
	 * Post logo per brand; TSFL maps to the icon_app_hoh_tsfl drawable, not to a plain tsfl name.
	 */
	public static int getCurrentPostLogoResource(){
		int result = R.drawable.icon_app_direct;
		switch(CURRENT_APP){
		case Constants.DIRECT:
			result = R.drawable.icon_app_direct;
			break;
		case Constants.TSFL:
			result = R.drawable.icon_app_hoh_tsfl;
			break;
		case Constants.WCC:
			result = R.drawable.icon_app_mwcc;
			break;
		}
		return result;
	}
	
	/**
	 * Post body text per brand, with the same DIRECT fallback as the other string getters.
	 */
	public static int getFacePostContentResource(){
		int result = R.string.post_content_direct;
		switch(CURRENT_APP){
		case Constants.DIRECT:
			result = R.string.post_content_direct;
			break;
		case Constants.TSFL:
			result = R.string.post_content_tsfl;
			break;
		case Constants.WCC:
			result = R.string.post_content_mwcc;
			break;
		}
		return result;
	}
}
