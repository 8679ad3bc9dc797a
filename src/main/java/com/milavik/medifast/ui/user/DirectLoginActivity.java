/*
 * Shows the email and password login form, optionally prefilled from the intent extras "username"
 * and "password". Each field's container is highlighted while its editor has focus. The login
 * button packs the typed credentials into a User and passes it to the inherited login method. The
 * Twitter and Facebook rows forward to inherited social logins, and the sign-up link opens the
 * first sign-up screen.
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
import com.milavik.medifast.util.AppsAdjustUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;

public class DirectLoginActivity extends BaseActivity {

    public static final String BUNDLE_KEY_TWITTER_USER = "twitter_user";

    @ViewInject(R.id.username_rl)
    private RelativeLayout usernameRL;

    @ViewInject(R.id.username_et)
    private EditText usernameET;

    @ViewInject(R.id.password_rl)
    private RelativeLayout passwordRL;

    @ViewInject(R.id.password_et)
    private EditText passwordET;

    @ViewInject(R.id.social_login_label)
    private TextView socialLoginLabel;

    @ViewInject(R.id.signup_tv)
    private TextView signupTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_login);
        // init reads the injected fields, so it has to run only after this injection.
        ViewUtils.inject(this);
        init();
    }

    /**
     * 初始化入口
     * */
    private void init() {
        initView();
        parseIntent();
        addjustApps();
    }

    private void initView() {
        // 注册
        signupTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * 解析传入的用户名和密码
     * */
    private void parseIntent() {
        Intent intent = getIntent();
        // getExtras returns null when the launching intent carried no extras, and in that case
        // both fields keep their layout text.
        if (intent.getExtras() != null) {
            usernameET.setText(intent.getExtras().getString("username"));
            passwordET.setText(intent.getExtras().getString("password"));
        }
    }

    /**
     * 不同App适配
     * */
    private void addjustApps() {
        AppsAdjustUtils.adjustColor(DirectLoginActivity.this, socialLoginLabel);
    }

    /**
     * The background of the surrounding container is swapped, not the editor's own, so the whole
     * row shows the focused state; the password handler below does the same for its row.
     */
    @OnFocusChange(R.id.username_et)
    public void usernameETFoucusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            usernameRL.setBackgroundResource(R.drawable.direct_login_text_bg_on);
        } else {
            usernameRL.setBackgroundResource(R.drawable.direct_login_text_bg_off);
        }
    }

    @OnFocusChange(R.id.password_et)
    public void passwordETFoucusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            passwordRL.setBackgroundResource(R.drawable.direct_login_text_bg_on);
        } else {
            passwordRL.setBackgroundResource(R.drawable.direct_login_text_bg_off);
        }
    }

    @OnClick(R.id.login_btn)
    public void clickLoginBtn(View v) {
        // The one text field fills both the email and the username of the User. The site id and
        // referring coach are fixed at "0" and an empty string.
        User user = new User();
        user.setEmail(usernameET.getText().toString());
        user.setUsername(usernameET.getText().toString());
        user.setPassword(passwordET.getText().toString());
        user.setSiteId("0");
        user.setReferCoach("");
        login(user);
    }

    @OnClick(R.id.signup_tv)
    public void clickSignupTV(View v) {
        Intent intent = new Intent(this, SignupOneActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.twitter_login_rl)
    public void clickTwitterLoginRL(View v) {
        // loginWithTwitter and loginWithFacebook come from BaseActivity; this class only forwards
        // the row clicks to them.
        loginWithTwitter();
    }

    @OnClick(R.id.facebook_login_rl)
    public void clickFacebookLoginRL(View v) {
        loginWithFacebook();
    }

}
