/*
 * Collects the first step of a registration form, optionally prefilled from a Twitter or Facebook
 * profile, and asks the server to validate it before moving on. A profile and an OAuth token
 * arrive either in the starting intent (parseIntent) or from an OAuth screen's result
 * (onActivityResult). onActivityResult leaves at most one of twitterToken and facebookToken
 * non-null. clickContinueBtn runs validateFormat and builds a User from the fields, checkboxes and
 * token. It posts that User, and on a response without an error opens SignupTwoActivity with it.
 * The client and coach checkboxes enable their own id fields, and their state decides which id
 * goes into the User.
 */
package com.milavik.medifast.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milavik.medifast.AppData;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.response.ResponseMessage;
import com.milavik.medifast.pojo.FacebookUserProfile;
import com.milavik.medifast.pojo.TwitterUserProfile;
import com.milavik.medifast.pojo.User;
import com.milavik.medifast.ui.BaseActivity;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.KeyboardUtils;
import com.milavik.medifast.util.OauthUtils;
import com.milavik.medifast.util.ToastUtils;
import com.milavik.medifast.widget.CheckBox;
import com.milavik.medifast.widget.LoginEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.apache.commons.validator.EmailValidator;

public class SignupOneActivity extends BaseActivity {
    @ViewInject(R.id.topbar_rl)
    private RelativeLayout topbarRL;

    @ViewInject(R.id.continue_btn)
    private Button continueBtn;

    @ViewInject(R.id.firstname_let)
    private LoginEditText firstnameLET;

    @ViewInject(R.id.lastname_let)
    private LoginEditText lastnameLET;

    @ViewInject(R.id.email_let)
    private LoginEditText emailLET;

    @ViewInject(R.id.email_confirm_let)
    private LoginEditText emailConfirmLET;

    @ViewInject(R.id.password_let)
    private LoginEditText passwordLET;

    @ViewInject(R.id.password_confirm_let)
    private LoginEditText passwordConfirmLET;

    @ViewInject(R.id.coach_id_let)
    private LoginEditText coachIdLET;

    @ViewInject(R.id.coach_id_ll)
    private LinearLayout coachIDLL;

    @ViewInject(R.id.hcid_let)
    private LoginEditText hcidLET;

    @ViewInject(R.id.hcid_ll)
    private LinearLayout hcidLL;

    @ViewInject(R.id.checkbox_iv)
    private ImageView checkboxIV;

    @ViewInject(R.id.checkbox_ll)
    private LinearLayout checkboxLL;

    @ViewInject(R.id.instruction_tv)
    private TextView instructionTV;

    @ViewInject(R.id.title_tv)
    private TextView titleTV;

    @ViewInject(R.id.client_cb)
    private CheckBox clientCB;

    @ViewInject(R.id.coach_cb)
    private CheckBox coachCB;

    @ViewInject(R.id.client_checkbox_ll)
    private LinearLayout clientCBLL;

    @ViewInject(R.id.coach_checkbox_ll)
    private LinearLayout coachCBLL;


    /**
     * Extra key under which the validated User is handed to SignupTwoActivity.
     */
    public static final String BUNDLE_KEY_USER = "bundle_key_user";

    /**
     * These two fields are set only in onActivityResult, because parseIntent reads its profiles
     * into locals of the same names. So the gender is sent only after a Facebook OAuth result
     * received on this screen.
     */
    private TwitterUserProfile twitterUserProfile;
    private FacebookUserProfile facebookUserProfile;
    /**
     * Holds the token when a Twitter profile came with it, null otherwise. It is copied into the
     * User on continue.
     */
    private String twitterToken;
    private String facebookToken;
    /**
     * Holds the token string from the starting intent or from the latest OAuth result; it is sent
     * as the user's twitter or facebook field (twitterToken or facebookToken), after the network
     * it came from.
     */
    private String tokenObject;
    /**
     * Tracks which checkbox image is shown; clickCheckboxLL flips it.
     */
    private boolean ischecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_one);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        initView();
        adjustApps();
        parseIntent();
        initData();
    }

    private void initView() {
        // The id fields start disabled; the client and coach checkboxes enable them.
        coachIdLET.setEnable(false);
        hcidLET.setEnable(false);
        instructionTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // These field-level rules mirror validateFormat: email format, matching emails, at least
        // six password characters, and matching passwords.
        emailLET.setValidator(new LoginEditText.Validator() {

            @Override
            public boolean validate() {
                EmailValidator emailValidator = EmailValidator.getInstance();
                return emailValidator.isValid(emailLET.getText());
            }
        });

        emailConfirmLET.setValidator(new LoginEditText.Validator() {

            @Override
            public boolean validate() {
                return emailLET.getText().equals(
                        emailConfirmLET.getText());
            }
        });

        passwordLET.setValidator(new LoginEditText.Validator() {

            @Override
            public boolean validate() {

                // Length counts spaces, so six spaces pass here even though validateFormat rejects
                // them as an empty password.
                return passwordLET.getText().length() >= 6;
            }
        });

        passwordConfirmLET.setValidator(new LoginEditText.Validator() {

            @Override
            public boolean validate() {
                return passwordLET.getText().equals(
                        passwordConfirmLET.getText());

            }
        });

    }

    private void initData() {
        // The email fields get an email keyboard, the password fields masked text input, and the
        // id fields a number-only keypad.
        emailLET.getEditText()
                .setInputType(
                        InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailConfirmLET
                .getEditText()
                .setInputType(
                        InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordLET.getEditText().setInputType(
                InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
        passwordConfirmLET.getEditText().setInputType(
                InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
        coachIdLET.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        hcidLET.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private void adjustApps() {
        // getColor turns the colour resource id from the config into the colour value.
        topbarRL.setBackgroundColor(getResources().getColor(MedifastConfig.getCurrentAppColorRes()));
        continueBtn.setBackgroundResource(MedifastConfig.getCurrentBtnBgRes());
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            TwitterUserProfile twitterUserProfile = (TwitterUserProfile) intent
                    .getSerializableExtra("BUNDLE_KEY_TWITTER_USER_PROFILE");
            FacebookUserProfile facebookUserProfile = (FacebookUserProfile) intent
                    .getSerializableExtra("BUNDLE_KEY_FACEBOOK_USER_PROFILE");
            tokenObject = intent.getStringExtra("BUNDLE_KEY_TOKEN_OBJECT");
            // The token goes to whichever network's profile is present. If both profiles are
            // present, both get the same token; if neither is, both stay null.
            twitterToken = twitterUserProfile != null ? tokenObject : null;
            facebookToken = facebookUserProfile != null ? tokenObject : null;

            if (twitterUserProfile != null) {
                updateViewWithTwitterUserProfile(twitterUserProfile);
            }

            if (facebookUserProfile != null) {
                updateViewWithFacebookUserProfile(facebookUserProfile);
            }
        }
    }

    private void updateViewWithTwitterUserProfile(
            TwitterUserProfile twitterUserProfile) {
        // Only the screen name is taken from Twitter, and it fills the first name.
        firstnameLET.setText(twitterUserProfile.getScreen_name());
    }

    private void updateViewWithFacebookUserProfile(
            FacebookUserProfile facebookUserProfile) {
        // The Facebook email fills both email fields, so the confirmation check passes without
        // retyping.
        emailLET.setText(facebookUserProfile.getEmail());
        emailConfirmLET.setText(facebookUserProfile.getEmail());
    }

    @OnClick(R.id.checkbox_ll)
    public void clickCheckboxLL(View v) {
        // The image is switched to the opposite state before the flag flips, so it always shows
        // the new state.
        if (ischecked) {
            checkboxIV.setBackgroundResource(R.drawable.signup_checkbox_off);
        } else {
            checkboxIV.setBackgroundResource(R.drawable.signup_checkbox_on);
        }
        ischecked = !ischecked;
    }

    @OnClick(R.id.instruction_ll)
    public void clickInstructionLL(View v) {
        DialogUtils
                .with(this)
                .showInfoDialog(
                        "Some words about instruct you to connect with your coach!");
    }

    @OnClick(R.id.continue_btn)
    public void clickContinueBtn(View v) {
        // The keyboard is hidden first so it does not cover the toast or progress dialog that
        // follows.
        KeyboardUtils.hideKeyboard(this);
        if (validateFormat()) {
            // Declared final so the response listener below can send this same object to the next
            // screen.
            final User user = new User();
            user.setFirstname(firstnameLET.getText());
            user.setLastname(lastnameLET.getText());
            user.setPassword(passwordLET.getText());
            user.setEmail(emailLET.getText());
            user.setSiteId(MedifastConfig.CURRENT_APP+"");
            // A null token leaves that network's field unset in the User.
            user.setTwitter(twitterToken);
            user.setFacebook(facebookToken);
            // A client gives the coach's id, a coach the own health coach id.
            if (clientCB.isChecked()) {
                user.setHcId(coachIdLET.getText());
            }
            if (coachCB.isChecked()) {
                user.setSelfHcId(hcidLET.getText());
            }

            if (facebookUserProfile != null) {
                user.setGender(facebookUserProfile.getGenderFormat());
            }


            // Both listeners dismiss this dialog, whether the request succeeds or fails.
            DialogUtils.with(this).showProgressDialog(null, null);
            RequestManager.performRequest(Urls.USER_FIRST_VALIDATE,
                    Method.POST, user, ResponseMessage.class,
                    new Response.Listener<ResponseMessage>() {

                        @Override
                        public void onResponse(ResponseMessage msg) {
                            LogUtils.e(msg.toString());
                            DialogUtils.dismiss();
                            // The server reports a rejected form inside a normal response, through
                            // its error object, and the user stays on this screen.
                            if(msg.getError()!=null){
                                ToastUtils.with(SignupOneActivity.this).showLong(msg.getError().getMessage());
                            }else {
                                Intent intent = new Intent(SignupOneActivity.this,SignupTwoActivity.class);
                                // The User travels as an intent extra, so the next step receives
                                // every field set above.
                                intent.putExtra(BUNDLE_KEY_USER,user);
                                startActivity(intent);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure only closes the dialog; no message is shown and
                            // the form stays as it is.
                            DialogUtils.dismiss();
                        }
                    });
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing its message in a
     * toast. It returns true only when every check passes. For example, an empty last name
     * together with a bad email shows only the last-name message.
     */
    private boolean validateFormat() {
        boolean valid = false;
        EmailValidator
                .getInstance();

        String firstname = firstnameLET
                .getText();
        String lastname = lastnameLET
                .getText();
        String email = emailLET.getText();
        String emailConfirm = emailConfirmLET
                .getText();

        String password = passwordLET.getText();
        String passwordConfirm = passwordConfirmLET
                .getText();
        coachIdLET.getText();
        hcidLET.getText();

        String errorStr = null;

        if (firstname.trim().length() == 0) {
            errorStr = "You must enter a first name.";
            ToastUtils.with(this)
                    .showLong(errorStr);
        } else if (lastname.trim().length() == 0) {
            errorStr = "You must enter a last name.";
            ToastUtils.with(this)
                    .showLong(errorStr);
        } else if (email.trim().length() == 0) {
            errorStr = "You must enter an email address.";
            ToastUtils.with(this)
                    .showLong(errorStr);
        } else if (!EmailValidator.getInstance().isValid(email.trim())) {
            errorStr = "You must enter a valid email address.";
            ToastUtils.with(this)
                    .showLong(errorStr);
        } else if (emailConfirm.trim().length() == 0) {
            errorStr = "You must confirm your email address.";
            ToastUtils.with(this)
                    .showLong(errorStr);
        } else if (!email.equals(emailConfirm)) {
            errorStr = "The email addresses you provided must match.";
            ToastUtils.with(this)
                    .showLong(errorStr);
        } else if (password.trim().length() == 0) {
            errorStr = "You must enter a password.";
            ToastUtils.with(this)
                    .showLong(errorStr);
        } else if (password.length() < 6) {
            errorStr = "Your password must have at least 6 characters.";
            ToastUtils.with(this)
                    .showLong(errorStr);
        } else if (passwordConfirm.trim().length() == 0) {
            errorStr = "You must confirm your password.";
            ToastUtils.with(this)
                    .showLong(errorStr);
        } else if (!password
                .equals(passwordConfirm)) {
            errorStr = "The passwords you provided must match.";
            ToastUtils.with(this)
                    .showLong(errorStr);
        } else {
            valid = true;

        }


        return valid;

    }

    @OnClick(R.id.cancel_btn)
    public void clickCancelBtn(View v) {
        // Cancel behaves exactly like the back key.
        onBackPressed();
    }

    @OnClick(R.id.twitter_icon_rl)
    public void clickTwitterIconRL(View v) {

        if(AppData.isSocialShareForbiden){
            showToast(getString(R.string.share_forbidden_hint));
            return;
        }
        regWithTwitter();
    }

    @OnClick(R.id.facebook_icon_rl)
    public void clickFacebookIconRL(View v) {

        if(AppData.isSocialShareForbiden){
            showToast(getString(R.string.share_forbidden_hint));
            return;
        }
        regWithFacebook();
    }

    @OnClick(R.id.client_checkbox_ll)
    public void clickClientCBRL(View v){
        // Each checkbox works independently, so both can be checked, and then both ids are sent.
        clientCB.toggle();
        coachIdLET.setEnable(clientCB.isChecked());
    }

    @OnClick(R.id.coach_checkbox_ll)
    public void clickCoachCBRL(View v){
        coachCB.toggle();
        hcidLET.setEnable(coachCB.isChecked());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e(requestCode + " " + resultCode);
        // Canceled or failed OAuth screens are ignored, and the earlier profile and token stay as
        // they were.
        if (resultCode == Activity.RESULT_OK) {

            String params = data.getExtras().getString(
                    "BUNDLE_KEY_DATA_OAUTH_CALLBACK");

            // 1001: Twitter, 1002: Facebook
            if (requestCode == OauthUtils.TWITTER_REG_REQUEST_CODE) {
                twitterUserProfile = OauthUtils
                        .getTitterUserProfile(params);
                updateViewWithTwitterUserProfile(twitterUserProfile);
            } else if (requestCode == OauthUtils.FACEBOOK_REG_REQUEST_CODE) {
                facebookUserProfile = OauthUtils
                        .getFacebookUserProfile(params);
                updateViewWithFacebookUserProfile(facebookUserProfile);
            }
            // Both tokens are recomputed on every OK result. A Twitter result therefore sets
            // facebookToken to null even if Facebook was linked before, and an unknown request
            // code leaves both null.
            tokenObject = OauthUtils.getTokenObjectStr(params);
            twitterToken = requestCode == OauthUtils.TWITTER_REG_REQUEST_CODE ? tokenObject : null;
            facebookToken = requestCode == OauthUtils.FACEBOOK_REG_REQUEST_CODE ? tokenObject : null;
        }
    }
}
