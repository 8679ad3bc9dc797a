package com.milavik.medifast.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.util.OauthUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Opens the "url" extra (an OAuth page of the server) in a WebView.
 *
 * Hand-back convention: when the flow is over, the server's page navigates (redirect or
 * location change) to a URL whose path ends with "/oauth/callback" and whose query holds
 * "data=<URL-encoded callback string>", e.g. <domain>/oauth/callback?data=%22%7B...%7D%22.
 * That navigation is not loaded: the activity finishes with RESULT_OK and the decoded string in
 * the extra "BUNDLE_KEY_DATA_OAUTH_CALLBACK", in the form OauthUtils parses (comma-separated JSON
 * values without brackets for social login/reg/bind, a plain ResponseAddFitbit JSON object for
 * Fitbit). Leaving with back gives RESULT_CANCELED.
 */
public class OauthWebViewActivity extends BaseActivity {

    public static final String CALLBACK_PATH = "/oauth/callback";

    @ViewInject(R.id.oauth_webview)
    private WebView webView;

    /**
     * Both callbacks below can see the same callback URL. This flag keeps setResult and finish to
     * a single call.
     */
    private boolean handedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oauth_webview);
        ViewUtils.inject(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the callback URL. Other URLs load
                // as normal.
                return handBack(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A navigation that never reaches shouldOverrideUrlLoading is still caught here
                // when its load starts.
                if (!handBack(url)) {
                    super.onPageStarted(view, url, favicon);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        LogUtils.e("oauth url:" + url);
        webView.loadUrl(url);
    }

    /**
     * Finishes with the callback data when the url is the callback one; returns whether it was.
     */
    private boolean handBack(String url) {
        // Only the path is compared. Host and query play no part in recognising the callback.
        String path = url == null ? null : Uri.parse(url).getPath();
        if (path == null || !path.endsWith(CALLBACK_PATH)) {
            return false;
        }
        if (!handedBack) {
            handedBack = true;
            Intent data = new Intent();
            data.putExtra(OauthUtils.BUNDLE_KEY_DATA_OAUTH_CALLBACK, getData(url));
            setResult(RESULT_OK, data);
            webView.stopLoading();
            finish();
        }
        // This stays true after the first hand-back, so a repeated callback URL never loads.
        return true;
    }

    /**
     * The raw "data" query value, decoded once ("+" and %20 both read as a space).
     */
    private String getData(String url) {
        // getEncodedQuery leaves the escapes in place. A decoded query would get decoded twice,
        // changing any % or + inside the data.
        String query = Uri.parse(url).getEncodedQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("data=")) {
                    try {
                        // substring(5) drops "data=". For example, %22a+b%22 decodes to "a b" with
                        // its quotes.
                        return URLDecoder.decode(pair.substring(5), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // With no query or no data pair, an empty string is handed back, still with RESULT_OK.
        return "";
    }
}
