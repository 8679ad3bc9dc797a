/*
 * Android application class that keeps the application context and one MedifastCache in static
 * fields once onCreate runs, and builds the share-icon URL for the brand that
 * MedifastConfig.CURRENT_APP selects.
 */
package com.milavik.medifast;

import android.app.Application;
import android.content.Context;

import com.milavik.medifast.constants.Constants;
import com.milavik.medifast.constants.Urls;

public class AppData extends Application {

	private static Context sContext;
	private static MedifastCache medifastCache;
	
	private static final String SHARE_ICON_DIRECT = "/assets/images/theme/default/share-icon.png";
	private static final String SHARE_ICON_TSFL = "/assets/images/theme/tsfl/share-icon.png";
	private static final String SHARE_ICON_MWCC = "/assets/images/theme/center/share-icon.png";
	

	public static boolean isSocialShareForbiden = false;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
		medifastCache = new MedifastCache();
	}

	/**
	 * Returns null until the framework has called onCreate, and the same holds for
	 * getMedifastCache.
	 */
	public static Context getContext() {
		return sContext;
	}

	public static MedifastCache getMedifastCache() {
		return medifastCache;
	}

	/**
	 * Joins Urls.DOMAIN with the icon path for the current brand, so TSFL gives DOMAIN plus the
	 * tsfl theme path; a CURRENT_APP value outside DIRECT, TSFL and WCC matches no case and
	 * returns null.
	 */
	public static String getPostPictureUrl() {
		String pictureUrl = null;
		switch (MedifastConfig.CURRENT_APP) {
		case Constants.DIRECT:
			pictureUrl = Urls.DOMAIN.concat(SHARE_ICON_DIRECT);
			break;
		case Constants.TSFL:
			pictureUrl = Urls.DOMAIN.concat(SHARE_ICON_TSFL);
			break;
		case Constants.WCC:
			pictureUrl = Urls.DOMAIN.concat(SHARE_ICON_MWCC);
			break;
		}
		return pictureUrl;
	}
}
