/*
 * Shows the email-and-password sign-in screen, brands it for the running app, and starts sign-in
 * by typed credentials, by a stored token, or by Twitter or Facebook. onCreate sets the layout and
 * injects the annotated views. init then styles the views, fills the fields from the starting
 * intent and, when a token is saved in shared preferences, signs in with it at once. Click and
 * focus handlers are bound through xUtils annotations. The login handler checks the fields and
 * passes a built User to login, and the focus handlers swap the background of the row around each
 * field.
 */
package com.milavik.medifast.ui.user;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavik.medifast.constants.SPKeys;
import com.milavik.medifast.constants.Constants;
import com.milavik.medifast.AppData;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.pojo.User;
import com.milavik.medifast.ui.BaseActivity;
import com.milavik.medifast.util.MedifastCacheUtils;
import com.milavik.medifast.util.SharedPreferencesUtil;
import com.milavik.medifast.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;

import org.apache.commons.validator.EmailValidator;

public class NewLoginActivity extends BaseActivity {

	@ViewInject(R.id.logo_iv)
	private ImageView logoIV; // mywellness

	@ViewInject(R.id.app_name_tv)
	private TextView appNameTV; // hoh

	@ViewInject(R.id.username_et)
	private EditText usernameET;

	@ViewInject(R.id.password_et)
	private EditText passwordET;

	@ViewInject(R.id.signup_link_tv)
	private TextView signupLinkTV;

	@ViewInject(R.id.login_btn)
	private Button loginBtn;

	@ViewInject(R.id.password_rl)
	private RelativeLayout passwordRL;

	@ViewInject(R.id.username_rl)
	private RelativeLayout usernameRL;

	@ViewInject(R.id.root_rl)
	private RelativeLayout rootRL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_login);
		// The injected fields stay null until this runs, and it looks views up in the layout set
		// just above, so setContentView, inject and init must keep this order.
		ViewUtils.inject(this);

		init();
	}

	private void init() {
		initView();
		adjustApps();
		parseIntent();
		// Runs last, so a stored token still triggers token sign-in even when the intent has just
		// filled the fields.
		initData();
		LogUtils.e("domain:" + Urls.getDOMAIN());
	}

	private void initView() {
		signupLinkTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The typeface is set explicitly so the masked text uses the default font, and the
		// transformation method hides the typed characters.
		passwordET.setTypeface(Typeface.DEFAULT);
		passwordET.setTransformationMethod(new PasswordTransformationMethod());
	}

	private void initData() {
		String token = SharedPreferencesUtil
				.getString(SPKeys.USER_TOKEN);
		// A missing or empty token leaves the screen waiting for input. Otherwise the token is
		// cached before loginByToken is called.
		if (!TextUtils.isEmpty(token)) {
			MedifastCacheUtils.setUserToken(token);
			loginByToken(token);
		}
	}

	private void parseIntent() {
		Intent intent = getIntent();
		// Either key may be absent; getString then gives null and setText leaves that field empty.
		if (intent.getExtras() != null) {
			usernameET.setText(intent.getExtras().getString("username"));
			passwordET.setText(intent.getExtras().getString("password"));
		}
	}

	private void adjustApps() {
		// Any CURRENT_APP other than DIRECT or TSFL falls to the last branch.
		if (MedifastConfig.CURRENT_APP == Constants.DIRECT) {
			logoIV.setVisibility(View.VISIBLE);
			appNameTV.setVisibility(View.GONE);
			// The name is set even though the view is hidden in this branch, where the logo shows
			// instead.
			appNameTV
					.setText("MyWellness");
		} else if (MedifastConfig.CURRENT_APP == Constants.TSFL) {
			logoIV.setVisibility(View.GONE);
			appNameTV.setVisibility(View.VISIBLE);
			appNameTV
					.setText("Habits of Health");
		} else {
			logoIV.setVisibility(View.GONE);
			appNameTV.setVisibility(View.VISIBLE);
			appNameTV.setText("MyPlan (MWCC)");
		}
		// The button background comes from the per-app config, like the logo and name above.
		loginBtn.setBackgroundResource(MedifastConfig.getLoginBtnRes());
	}

	@OnClick(R.id.login_btn)
	public void clickBtn(View v) {
		// Emptiness is checked on the trimmed text, and the trimmed email is what gets sent in
		// the User below.
		if (usernameET.getText().toString().trim().length() == 0) {
			ToastUtils.with(this).showLong(
					"You must enter a valid email address.");
		} else if (passwordET.getText().toString().trim().length() == 0) {
			ToastUtils.with(this).showLong("You must enter a password.");
		} else {
			// Format is checked only after both emptiness checks pass, so an empty email and a
			// malformed one show the same message.
			EmailValidator emailValidator = EmailValidator.getInstance();
			if (emailValidator.isValid(usernameET.getText().toString().trim())) {
				User user = new User();
				user.setEmail(usernameET.getText().toString().trim());
				user.setUsername(usernameET.getText().toString().trim());
				// Unlike the email, the password is sent untrimmed. Spaces around it are kept, and
				// a password of only spaces is stopped by the emptiness check above.
				user.setPassword(passwordET.getText().toString());
				// The site id is the CURRENT_APP value turned into a string.
				user.setSiteId(MedifastConfig.CURRENT_APP + "");
				user.setReferCoach("");

				login(user);
			} else {
				ToastUtils.with(this).showLong(
						"You must enter a valid email address.");
			}
		}
	}
	@OnClick(R.id.forget_password_rl)
	public void clickForgetPassword(View v){
		Intent intent = new Intent(this,FetchPasswordActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.signup_link_tv)
	public void clickSignupTV(View v) {
		Intent intent = new Intent(this, SignupOneActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.login_twitter_rl)
	public void clickTwitterLoginRL(View v) {

		// While this flag is set, a hint toast replaces the Twitter flow. The Facebook handler
		// below follows the same rule.
		if(AppData.isSocialShareForbiden){
			showToast(getString(R.string.share_forbidden_hint));
			return;
		}
		
		
		loginWithTwitter();
	}

	@OnClick(R.id.login_facebook_rl)
	public void clickFacebookLoginRL(View v) {
		if(AppData.isSocialShareForbiden){
			showToast(getString(R.string.share_forbidden_hint));
			return;
		}
		loginWithFacebook();
	}

	@OnFocusChange(R.id.username_et)
	public void usernameETFoucusChanged(View v, boolean hasFocus) {
		// The surrounding row, not the field itself, shows the focus state, using the on and off
		// backgrounds from the config.
		if (hasFocus) {
			usernameRL
					.setBackgroundResource(MedifastConfig.getLoginTextBGOnRes());
		} else {
			usernameRL
					.setBackgroundResource(MedifastConfig.getLoginTextBGOffRes());
		}
	}

	@OnFocusChange(R.id.password_et)
	public void passwordETFoucusChanged(View v, boolean hasFocus) {
		if (hasFocus) {
			passwordRL
					.setBackgroundResource(MedifastConfig.getLoginTextBGOnRes());
		} else {
			passwordRL
					.setBackgroundResource(MedifastConfig.getLoginTextBGOffRes());
		}
	}
}
