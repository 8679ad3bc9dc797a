/*
 * A setup screen for choosing a backend host, an app flavor and a test account before handing the
 * credentials to NewLoginActivity. The radio groups feed each other. Picking a server writes the
 * host field, whose watcher stores the text in the static Urls.DOMAIN and sets
 * AppData.isSocialShareForbiden. Picking an account checks the matching app, and picking an app
 * sets MedifastConfig.CURRENT_APP, checks its default account and re-derives the production host.
 * CURRENT_APP is also read by the other screens here for colors and backgrounds.
 */
package com.milavik.medifast.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.milavik.medifast.constants.Constants;
import com.milavik.medifast.AppData;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.ui.BaseActivity;
import com.milavik.medifast.ui.WebsocketTestActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.login_username_et)
	private EditText usernameET;

	@ViewInject(R.id.login_password_et)
	private EditText passwordET;

	@ViewInject(R.id.server_host_et)
	private EditText serverHostET;

	@ViewInject(R.id.dst_qat_server_rb)
	private RadioButton dstQATServerRB;

	@ViewInject(R.id.dst_uat_server_rb)
	private RadioButton dstUATServerRB;

	@ViewInject(R.id.server_host_rg)
	private RadioGroup serverHostRG;

	@ViewInject(R.id.test_rb)
	private RadioButton testRB;

	@ViewInject(R.id.android_rb)
	private RadioButton androidRB;

	@ViewInject(R.id.tsfl_rb)
	private RadioButton tsflRB;

	@ViewInject(R.id.wcc_rb)
	private RadioButton wccRB;
	// Apps
	@ViewInject(R.id.app_direct_rb)
	private RadioButton appDirectRB;

	@ViewInject(R.id.app_tsfl_rb)
	private RadioButton appTSFLRB;

	@ViewInject(R.id.app_wcc_rb)
	private RadioButton appWCCRB;

	@ViewInject(R.id.login_submit_btn)
	private Button submitBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Injection also registers the @OnCheckedChange handlers. They must be in place before
		// init checks buttons, so that the default choices cascade through them.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		serverHostET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This runs on every keystroke, so Urls.DOMAIN mirrors the field, including
				// partial text while typing. Sharing is allowed only when the text equals the QA
				// host exactly; any other host, production included, forbids it.
				Urls.DOMAIN = s.toString();
				if ("http://qa.server.example"
						.equals(Urls.DOMAIN)) {
					AppData.isSocialShareForbiden = false;
				} else {
					AppData.isSocialShareForbiden = true;
				}
				LogUtils.e(Urls.LOGIN);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Checking this button fires changeServerHost, which writes the QA host into the field.
		// Through the watcher above, that sets Urls.DOMAIN and allows sharing.
		dstQATServerRB.setChecked(true);

		// 设置默认APP
		switch (MedifastConfig.CURRENT_APP) {
		// Each checked pair fires changeAccount and changeApp in turn, filling in that app's test
		// credentials. An app value matching no case checks nothing.
		case Constants.DIRECT:
			testRB.setChecked(true);
			appDirectRB.setChecked(true);
			break;
		case Constants.TSFL:
			tsflRB.setChecked(true);
			appTSFLRB.setChecked(true);
			break;
		case Constants.WCC:
			wccRB.setChecked(true);
			appWCCRB.setChecked(true);
			break;

		default:
			break;
		}

	}

	@OnClick(R.id.login_submit_btn)
	public void login(View v) {
		// The extras use the keys "username" and "password", the same keys
		// DirectLoginActivity.parseIntent reads.
		Intent intent = new Intent(this, NewLoginActivity.class);
		intent.putExtra("username", usernameET.getText().toString());
		intent.putExtra("password", passwordET.getText().toString());
		startActivity(intent);
	}

	@OnClick(R.id.login_test_btn)
	public void clickWebsocket(View v) {
		Intent intent = new Intent(this, WebsocketTestActivity.class);
		startActivity(intent);
	}

	@OnCheckedChange(R.id.server_host_rg)
	public void changeServerHost(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.dst_qat_server_rb:
			serverHostET.setText("http://qa.server.example");
			break;

		case R.id.dst_uat_server_rb:
			serverHostET.setText("http://uat.server.example");
			break;
		case R.id.ht_qat_rb:
			serverHostET.setText("http://172.17.4.112:9091");
			break;
		case R.id.production_server_rb:
			// The production host depends on the current app. For an app with no case the field is
			// cleared, and the watcher then turns that into an empty Urls.DOMAIN.
			switch (MedifastConfig.CURRENT_APP) {
			case Constants.DIRECT:
				serverHostET.setText("https://portal-one.example");
				break;
			case Constants.TSFL:
				serverHostET.setText("https://portal-two.example");
				break;
			case Constants.WCC:
				serverHostET.setText("https://portal-three.example");
				break;
			default:
				serverHostET.setText("");
				break;
			}

			break;

		default:
			break;
		}
	}

	@OnCheckedChange(R.id.group_1)
	public void changeAccount(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.test_rb:
			// Each account also checks its app button, which fires changeApp. A RadioButton
			// reports a check only when its state really changes, so checking a button that is
			// already checked does not loop back here.
			usernameET.setText("user1@mail.example");
			passwordET.setText("PASSWORD_PLACEHOLDER");
			appDirectRB.setChecked(true);
			break;
		case R.id.android_rb:
			usernameET.setText("user2@mail.example");
			passwordET.setText("PASSWORD_PLACEHOLDER");
			appDirectRB.setChecked(true);
			break;
		case R.id.tsfl_rb:
			usernameET.setText("user3@mail.example");
			passwordET.setText("PASSWORD_PLACEHOLDER");
			appTSFLRB.setChecked(true);
			break;
		case R.id.wcc_rb:
			usernameET.setText("user4@mail.example");
			passwordET.setText("PASSWORD_PLACEHOLDER");
			appWCCRB.setChecked(true);
			break;

		default:
			break;
		}
	}

	@OnCheckedChange(R.id.group_0)
	public void changeApp(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.app_direct_rb:
			// CURRENT_APP is a static field, so this choice also changes colors and backgrounds on
			// the other screens for the rest of the process.
			MedifastConfig.CURRENT_APP = Constants.DIRECT;
			testRB.setChecked(true);
			break;
		case R.id.app_tsfl_rb:
			MedifastConfig.CURRENT_APP = Constants.TSFL;
			tsflRB.setChecked(true);
			break;
		case R.id.app_wcc_rb:
			MedifastConfig.CURRENT_APP = Constants.WCC;
			wccRB.setChecked(true);
			break;

		default:
			break;
		}
		// 如果选中的是正式服务器，改变其地址
		if (((RadioButton) findViewById(R.id.production_server_rb)).isChecked()) {
			// changeServerHost runs only when the server choice changes, so with production
			// already checked the host is re-derived here. For example, switching from DIRECT to
			// TSFL replaces portal-one with portal-two. An app with no case clears the field.
			switch (MedifastConfig.CURRENT_APP) {
			case Constants.DIRECT:
				serverHostET.setText("https://portal-one.example");
				break;
			case Constants.TSFL:
				serverHostET.setText("https://portal-two.example");
				break;
			case Constants.WCC:
				serverHostET.setText("https://portal-three.example");
				break;
			default:
				serverHostET.setText("");
				break;
			}
		}

	}
}
