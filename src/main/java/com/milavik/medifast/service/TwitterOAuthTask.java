/*
 * Fetches the Twitter authorization URL off the main thread through TwitterAuthUtil. Back on the
 * UI thread, it calls DialogUtils.dismiss and opens OauthWebViewActivity with that URL, for a
 * result under OauthUtils.TWITTER_REG_REQUEST_CODE.
 */
package com.milavik.medifast.service;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.milavik.medifast.ui.OauthWebViewActivity;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.OauthUtils;
import com.milavik.medifast.util.TwitterAuthUtil;
import com.lidroid.xutils.util.LogUtils;

public class TwitterOAuthTask extends AsyncTask<Void, Void, String> {
    private Activity activity;

    public final static int CODE_OAUTH = 100;
    public final static String DATA_OAUTH_CALLBACK = "oauth_callback";

    public TwitterOAuthTask(Activity act) {
        super();
        activity = act;
    }

    @Override
    protected String doInBackground(Void... params) {
        TwitterAuthUtil twitterAuthUtil = new TwitterAuthUtil(activity);
        String url = twitterAuthUtil.getUrl();
        LogUtils.e("url:" + url);
        return url;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        DialogUtils.dismiss();
        // A null URL only dismisses the dialog. No screen opens, so the activity gets no result
        // callback.
        if (result != null) {
            Intent intent = new Intent(activity, OauthWebViewActivity.class);
            intent.putExtra("url", result);
            activity.startActivityForResult(intent, OauthUtils.TWITTER_REG_REQUEST_CODE);
        }
    }
}
