/*
 * Supplies behaviour common to the app's screens: hiding the soft keyboard on outside taps, a
 * slide transition after each activity start, a websocket connect on each resume, title-bar back
 * handling, and the login and social-account flows. Every login path ends in loginSuccess: by
 * credentials, by saved token, or by an OAuth result. loginSuccess caches the user and token,
 * clears the task and opens MyPlanActivity. The OAuth helpers start OauthWebViewActivity for a
 * result with a per-action request code, and onActivityResult routes on that code. The post
 * helpers first fetch the linked social profile and fall back to the bind flow when none parses.
 */
package com.milavik.medifast.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milavik.medifast.constants.SPKeys;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.StringSuccessListener;
import com.milavik.medifast.net.response.ResponseMessage;
import com.milavik.medifast.net.response.ResponseUser;
import com.milavik.medifast.net.ws.WebsocketManager;
import com.milavik.medifast.pojo.FacebookSocialInfo;
import com.milavik.medifast.pojo.FacebookUserProfile;
import com.milavik.medifast.pojo.LoginResult;
import com.milavik.medifast.pojo.RequestError;
import com.milavik.medifast.pojo.TokenObject;
import com.milavik.medifast.pojo.TwitterSocialInfo;
import com.milavik.medifast.pojo.TwitterUserProfile;
import com.milavik.medifast.pojo.User;
import com.milavik.medifast.service.UserService;
import com.milavik.medifast.ui.message.MessageChatActivity;
import com.milavik.medifast.ui.myplan.FacebookPostActivity;
import com.milavik.medifast.ui.myplan.MyPlanActivity;
import com.milavik.medifast.ui.myplan.TwitterPostActivity;
import com.milavik.medifast.ui.user.SignupOneActivity;
import com.milavik.medifast.util.ActivityUtils;
import com.milavik.medifast.util.AnimUtils;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.GsonUtil;
import com.milavik.medifast.util.KeyboardUtils;
import com.milavik.medifast.util.MedifastCacheUtils;
import com.milavik.medifast.util.OauthUtils;
import com.milavik.medifast.util.SharedPreferencesUtil;
import com.milavik.medifast.util.ToastUtils;
import com.milavik.medifast.widget.LogTitleBar;
import com.lidroid.xutils.util.LogUtils;

public class BaseActivity extends FragmentActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected, so drags and lifts never hide the keyboard; the event is
        // always passed on to super whether or not the keyboard was hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Chat screens are exempt, so tapping around the conversation leaves the keyboard as
            // it is.
            if (this instanceof MessageChatActivity) {
                return super.dispatchTouchEvent(ev);
            }
            LogUtils.e(ev.toString());
            if (KeyboardUtils.isShouldHideInput(v, ev)) {
                KeyboardUtils.hideKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request has to come before content is added; subclasses call setContentView
        // after super.onCreate, which keeps that order.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the soft keyboard hidden when the window opens, even if a text field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // For an activity embedded in a parent, the transition is applied to the parent instead of
        // to this activity.
        if (getParent() != null) {
            AnimUtils.slideInFromRight(getParent());
        } else {
            AnimUtils.slideInFromRight(this);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (getParent() != null) {
            AnimUtils.slideInFromRight(getParent());
        } else {
            AnimUtils.slideInFromRight(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityUtils.onStop(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume of every subclass regardless of login state, so connect is
        // requested each time a screen returns to the foreground.
        WebsocketManager.getInstance().connect();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (getParent() != null) {
            AnimUtils.slideInFromRight(getParent());
        } else {
            AnimUtils.slideOutToRight(this);
        }
    }

    public void freshImage(Bitmap bm) {

    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Both left-button ids, from the plain and the log title-bar layouts, act as back; clicks on
     * any other part of the bar are ignored.
     */
    protected void initTitleBar(LogTitleBar titleBar) {
        titleBar.setTitleBarOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.titlebar_left_rl:
                    case R.id.titlebar_log_left_rl:
                        onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Shows a progress dialog that both outcomes dismiss. Success is acted on only when the
     * payload is a LoginResult. An error message is shown only for a RequestError, so any other
     * error type just closes the dialog.
     */
    protected void login(final User user) {
        DialogUtils.with(this).showProgressDialog(null, null);
        UserService.login(user, new CommonListener() {
            @Override
            public void success(Object obj) {
                DialogUtils.dismiss();
                if (obj instanceof LoginResult) {
                    LoginResult loginResult = (LoginResult) obj;
                    loginSuccess(loginResult);
                }
            }

            @Override
            public void error(Object obj) {
                DialogUtils.dismiss();
                if (obj instanceof RequestError) {
                    ToastUtils.with(BaseActivity.this).showLong(((RequestError) obj).getMessage());
                }
            }
        });
    }

    /**
     * Calls GET on LOGIN + "/user"; the token argument is used only to build the LoginResult
     * paired with the returned user. When the body has no user, the saved USER_TOKEN is
     * overwritten with an empty string and the body's error message is shown.
     */
    protected void loginByToken(final String token) {
        DialogUtils.with(this).showProgressDialog(null, null);
        RequestManager.performRequest(Urls.LOGIN + "/user", Request.Method.GET, null, ResponseUser.class, new Response.Listener<ResponseUser>() {
            @Override
            public void onResponse(ResponseUser msg) {
                LogUtils.e(msg + "");
                DialogUtils.dismiss();
                if (msg.getData() != null) {
                    LoginResult loginResult = new LoginResult();
                    loginResult.setToken(token);
                    loginResult.setUser(msg.getData());
                    loginSuccess(loginResult);
                } else {
                    SharedPreferencesUtil.putString(SPKeys.USER_TOKEN, "");
                    ToastUtils.with(BaseActivity.this).showLong(msg.getError().getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A transport failure only closes the dialog; no message is shown and the saved
                // token stays as it was.
                DialogUtils.dismiss();
            }
        });
    }
    
    /**
     * Caches the id, token and user before starting MyPlanActivity, so that screen can read them.
     * CLEAR_TASK, which needs NEW_TASK to take effect, removes every earlier activity from the
     * back stack, including the login screens.
     */
    private void loginSuccess(LoginResult loginResult) {
        User user = loginResult.getUser();
        MedifastCacheUtils.setUserId(user.getId());
        MedifastCacheUtils.setUserToken(loginResult.getToken());
        MedifastCacheUtils.setUser(user);
        Intent intent = new Intent(BaseActivity.this, MyPlanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The extra connect happens only in the TSFL configuration, and only for a client or
        // coach; it reads the user back from the cache written just above.
        if (MedifastConfig.isTSFL() && (MedifastCacheUtils.getUser().isClient() || MedifastCacheUtils.getUser().isCoach())) {
        	WebsocketManager.getInstance().connect();
        }
    }

    /**
     * Requests the SOCIAL URL formatted with 1 (the Twitter helper uses 2). If the reply's data
     * parses into a profile, it opens FacebookPostActivity with three extras: a picture URL built
     * from the profile id, the image link, and post text made of the configured string resource, a
     * space and the social link. If nothing parses, it starts the bind flow instead. A null
     * response only closes the dialog.
     */
    public void facebookPostText(final String log, final String imgLink) {
        DialogUtils.with(this).showProgressDialog(null, null);
        RequestManager.addStringRequest(Request.Method.GET, String.format(Urls.SOCIAL, 1), null, null, new StringSuccessListener(this) {
            @Override
            public void onStringResponse(String response) {
                LogUtils.e("get face social " + response);
                DialogUtils.dismiss();
                if (response != null) {
                    FacebookSocialInfo facebookSocialInfo = GsonUtil.fromJsonToObject(response, "data", FacebookSocialInfo.class);
                    if (facebookSocialInfo != null) {
                        Intent intent = new Intent(BaseActivity.this, FacebookPostActivity.class);
                        intent.putExtra("head", "http://graph.facebook.com/" + facebookSocialInfo.getId() + "/picture");
                        intent.putExtra("img", imgLink);
                        intent.putExtra("log", getString(MedifastConfig.getCurrentFacePostTextResource()).concat(" "+MedifastConfig.getCurrentSocialLink()));
                        startActivity(intent);
                    } else {
                        bindWithFacebook();
                    }
                }
            }
        });
    }

    /**
     * Same shape as the Facebook helper, with 2 in the SOCIAL URL. The extras carry the profile
     * image URL and the display name from the reply, and the post text is the configured resource
     * alone, with no social link appended.
     */
    public void twitterPostText(String log, final String imgLink) {
        DialogUtils.with(this).showProgressDialog(null, null);
        RequestManager.addStringRequest(Request.Method.GET, String.format(Urls.SOCIAL, 2), null, null, new StringSuccessListener(this) {
            @Override
            public void onStringResponse(String response) {
                LogUtils.e("get twitter social " + response);
                DialogUtils.dismiss();
                if (response != null) {
                    TwitterSocialInfo twitterSocialInfo = GsonUtil.fromJsonToObject(response, "data", TwitterSocialInfo.class);
                    if (twitterSocialInfo != null) {
                        Intent intent = new Intent(BaseActivity.this, TwitterPostActivity.class);
                        intent.putExtra("head", twitterSocialInfo.getProfile_image_url());
                        intent.putExtra("img", imgLink);
                        intent.putExtra("name", twitterSocialInfo.getName());
                        intent.putExtra("log", getString(MedifastConfig.getCurrentTwitterPostTextResource()));
                        startActivity(intent);
                    } else {
                        bindWithTwitter();
                    }
                }
            }
        });
    }

    /**
     * The six OAuth helpers differ only in provider, action path and request code; the request
     * code is what onActivityResult uses to decide how to read the returned callback data.
     */
    protected void regWithTwitter() {
        Intent intent = new Intent(this, OauthWebViewActivity.class);
        intent.putExtra("url", Urls.getDOMAIN() + "/oauth/twitter/reg?device=android");
        startActivityForResult(intent, OauthUtils.TWITTER_REG_REQUEST_CODE);
    }

    protected void regWithFacebook() {
        Intent intent = new Intent(this, OauthWebViewActivity.class);
        intent.putExtra("url", Urls.getDOMAIN() + "/oauth/facebook/reg?device=android");
        startActivityForResult(intent, OauthUtils.FACEBOOK_REG_REQUEST_CODE);
    }

    protected void loginWithFacebook() {
        Intent intent = new Intent(this, OauthWebViewActivity.class);
        intent.putExtra("url", Urls.getDOMAIN() + "/oauth/facebook/login?device=android");
        startActivityForResult(intent, OauthUtils.FACEBOOK_LOGIN_REQUEST_CODE);
    }

    protected void loginWithTwitter() {
        Intent intent = new Intent(this, OauthWebViewActivity.class);
        intent.putExtra("url", Urls.getDOMAIN() + "/oauth/twitter/login?device=android");
        startActivityForResult(intent, OauthUtils.TWITTER_LOGIN_REQUEST_CODE);
    }

    protected void bindWithFacebook() {
        Intent intent = new Intent(this, OauthWebViewActivity.class);
        intent.putExtra("url", Urls.getDOMAIN() + "/oauth/facebook/bind?device=android");
        startActivityForResult(intent, OauthUtils.FACEBOOK_BIND_REQUEST_CODE);
    }

    protected void bindWithTwitter() {
        Intent intent = new Intent(this, OauthWebViewActivity.class);
        intent.putExtra("url", Urls.getDOMAIN() + "/oauth/twitter/bind?device=android");
        startActivityForResult(intent, OauthUtils.TWITTER_BIND_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e(requestCode + " " + resultCode);
        // With RESULT_OK and a data intent the callback extras are assumed to be present; a result
        // with no data intent (a weight edited from the report) has nothing to read here.
        if(resultCode==RESULT_OK && data!=null){
            // The one callback string in the extras is parsed differently depending on which flow
            // requested it.
            String params=data.getExtras().getString("BUNDLE_KEY_DATA_OAUTH_CALLBACK");
            // A bind result posts the parsed token to BIND_SOCIAL, and on success tells the user
            // to retry, because the earlier post attempt opened binding instead of the post
            // screen. Transport failures here are silently ignored.
            if (requestCode == OauthUtils.TWITTER_BIND_REQUEST_CODE || requestCode == OauthUtils.FACEBOOK_BIND_REQUEST_CODE) {
                final TokenObject tokenObject = OauthUtils.getTokenObject(params);
                RequestManager.performRequest(Urls.BIND_SOCIAL, Request.Method.POST, tokenObject, ResponseMessage.class, new Response.Listener<ResponseMessage>() {
                    @Override
                    public void onResponse(ResponseMessage msg) {
                        LogUtils.e(msg.toString());
                        if (msg.getError() == null) {
                            ToastUtils.with(BaseActivity.this).showLong("Bind success, please try one more time.");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }
                });
            } else if (requestCode == OauthUtils.TWITTER_LOGIN_REQUEST_CODE || requestCode == OauthUtils.FACEBOOK_LOGIN_REQUEST_CODE) {
                // The element count of the parsed callback selects the outcome. With 3, the token
                // string and the provider's profile go to SignupOneActivity. With 1, a LoginResult
                // is read out and completes the login through loginSuccess. Any other count is
                // only logged.
                int arraySize = OauthUtils.getArraySize(params);
                if (arraySize == 3) {
                    String tokenObjectStr = OauthUtils.getTokenObjectStr(params);
                    Intent intent = new Intent(this, SignupOneActivity.class);
                    if (requestCode == OauthUtils.TWITTER_LOGIN_REQUEST_CODE) {//twitter
                        TwitterUserProfile twitterUserProfile = OauthUtils.getTitterUserProfile(params);
                        intent.putExtra("BUNDLE_KEY_TWITTER_USER_PROFILE", twitterUserProfile);
                    } else if (requestCode == OauthUtils.FACEBOOK_LOGIN_REQUEST_CODE) {//facebook
                        FacebookUserProfile facebookUserProfile = OauthUtils.getFacebookUserProfile(params);
                        intent.putExtra("BUNDLE_KEY_FACEBOOK_USER_PROFILE", facebookUserProfile);
                    }
                    intent.putExtra("BUNDLE_KEY_TOKEN_OBJECT", tokenObjectStr);
                    startActivity(intent);
                } else if (arraySize == 1) {
                    if (requestCode == OauthUtils.TWITTER_LOGIN_REQUEST_CODE) {//twitter
                        ToastUtils.with(this).showLong("You have succssfully logged in with Twitter.");
                    } else {
                        ToastUtils.with(this).showLong("You have succssfully logged in with Facebook.");
                    }
                    LoginResult loginResult = OauthUtils.getLoginResulet(params);
                    loginSuccess(loginResult);
                }
                LogUtils.e("arraySize:" + arraySize);
            }
        }
    }

}
