/*
 * Shows the terms of service in a WebView with JavaScript and zoom enabled. It picks a site query
 * value from MedifastConfig.CURRENT_APP and loads the mobile terms page under Urls.getDOMAIN().
 * Both back controls call onBackPressed.
 */
package com.milavik.medifast.ui.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.milavik.medifast.constants.Constants;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TermsActivity extends BaseActivity {

	@ViewInject(R.id.title_tv)
	private TextView titleTV;
	@ViewInject(R.id.web_view)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);
		ViewUtils.inject(this);

		adjustApps();

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		String url = null;
		// DIRECT maps to site=default, TSFL to site=tsfl, and any other app value to site=center.
		if (MedifastConfig.CURRENT_APP == Constants.DIRECT) {
			url = Urls.getDOMAIN()+"/assets/html/homepage/mobile_terms.php?site=default";
		} else if (MedifastConfig.CURRENT_APP == Constants.TSFL) {
			url = Urls.getDOMAIN()+"/assets/html/homepage/mobile_terms.php?site=tsfl";
		} else {
			url = Urls.getDOMAIN()+"/assets/html/homepage/mobile_terms.php?site=center";
		}
		webView.loadUrl(url);
	}

	private void adjustApps() {
	}

	@OnClick(R.id.nav_back_iv)
	public void clickBackIV(View v) {
		this.onBackPressed();
	}

	@OnClick(R.id.nav_back_rl)
	public void clickBackRL(View v) {
		this.onBackPressed();
	}
}
