/*
 * Login screen that builds a User from the typed username and password, tags it with site id "1"
 * and hands it to the inherited login. The other buttons call the inherited social login methods
 * or open SignupOneActivity. The fields can be prefilled from "username" and "password" intent
 * extras, and each input's surrounding layout switches background as focus moves.
 */
package com.milavik.medifast.ui.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.pojo.User;
import com.milavik.medifast.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;

public class TSFLLoginActivity extends BaseActivity {

	@ViewInject(R.id.username_rl)
	private RelativeLayout usernameRL;
	@ViewInject(R.id.password_rl)
	private RelativeLayout passwordRL;
	@ViewInject(R.id.username_et)
	private EditText usernameET;
	@ViewInject(R.id.password_et)
	private EditText passwordET;
	@ViewInject(R.id.signup_tv)
	private TextView signupTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tsfllogin);
		ViewUtils.inject(this);

		init();
	}

	private void init() {
		initView();
		parseIntent();
	}

	private void initView() {
		// Underlines the sign-up link text; setFlags replaces the paint's whole flag set with the
		// underline flag alone.
		this.signupTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	private void parseIntent() {
		Intent intent = this.getIntent();
		// Prefill runs only when the intent carries extras; getStringExtra returns null for a
		// missing key.
		if (intent.getExtras() != null) {
			this.usernameET.setText(intent.getStringExtra("username"));
			this.passwordET.setText(intent.getStringExtra("password"));
		}
	}

	@OnFocusChange(R.id.username_et)
	public void usernameETFoucusChanged(View v, boolean hasFocus) {
		// Focus swaps the container background between the on and off drawables, so the focused
		// field is the one highlighted.
		if (hasFocus) {
			this.usernameRL.setBackgroundResource(R.drawable.tsfl_login_text_bg_on);
		} else {
			this.usernameRL.setBackgroundResource(R.drawable.tsfl_login_text_bg_off);
		}
	}

	@OnFocusChange(R.id.password_et)
	public void passwordETFoucusChanged(View v, boolean hasFocus) {
		if (hasFocus) {
			this.passwordRL.setBackgroundResource(R.drawable.tsfl_login_text_bg_on);
		} else {
			this.passwordRL.setBackgroundResource(R.drawable.tsfl_login_text_bg_off);
		}
	}

	@OnClick(R.id.login_btn)
	public void clickLoginBtn(View v) {
		// The typed text serves as both email and username, referCoach is left empty, and site id
		// "1" sets this screen apart from WCCLoginActivity's "2". Nothing checks for blank input
		// before login is called.
		User user = new User();
		user.setEmail(this.usernameET.getText().toString());
		user.setUsername(this.usernameET.getText().toString());
		user.setPassword(this.passwordET.getText().toString());
		user.setReferCoach("");
		user.setSiteId("1");

		this.login(user);
	}

	@OnClick(R.id.twitter_login_rl)
	public void clickTwitterLoginRL(View v) {
		this.loginWithTwitter();
	}

	@OnClick(R.id.facebook_login_rl)
	public void clickFacebookLoginRL(View v) {
		this.loginWithFacebook();
	}

	@OnClick(R.id.signup_tv)
	public void clickSignupTV(View v) {
		Intent intent = new Intent(this, SignupOneActivity.class);
		this.startActivity(intent);
	}
}
