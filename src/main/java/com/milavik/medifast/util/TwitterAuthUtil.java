package com.milavik.medifast.util;

import android.app.Activity;

import com.milavik.medifast.constants.Urls;

/**
 * The Twitter OAuth handshake is done by the server: the app opens the server's OAuth page in
 * OauthWebViewActivity, which walks the user through Twitter and returns the callback data.
 * TwitterOAuthTask starts that page with the register request code (1001).
 */
public class TwitterAuthUtil {
    /**
     * The activity is neither used nor kept.
     */
    public TwitterAuthUtil(Activity activity) {
    }

    /**
     * The URL of the server's Twitter registration page on the current host.
     */
    public String getUrl() {
        // The host is read on each call, so a host switched after construction is used.
        return Urls.getDOMAIN() + Urls.OAUTH_TWITTER_REG;
    }
}
