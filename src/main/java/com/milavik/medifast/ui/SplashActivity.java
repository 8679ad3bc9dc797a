/*
 * Chooses the first screen after launch from shared preferences and finishes itself, so it never
 * stays on the back stack.
 */
package com.milavik.medifast.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.milavik.medifast.constants.SPKeys;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.pojo.User;
import com.milavik.medifast.ui.user.LoginActivity;
import com.milavik.medifast.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

/**
 * Entry screen. It reads and logs the saved user, then opens the guide on first use (nothing saved
 * under SP_KEY_IS_FIRST_USE, which it then saves) and the login screen after that.
 */
public class SplashActivity extends BaseActivity {

    private static final String SP_KEY_IS_FIRST_USE = "is_first_use";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Fullscreen is applied on top of the no-title window that BaseActivity already requested.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();
    }

    public void init() {
        String userJson=SharedPreferencesUtil.getString(SPKeys.USER);
        // The parsed user is only logged and does not affect which screen comes next.
        User user=new Gson().fromJson(userJson, User.class);
        LogUtils.e("userJson:"+userJson);
        LogUtils.e("user:"+user);
        finishSplash();
    }

    public void finishSplash() {
        Class<?> next = LoginActivity.class;
        // Any saved value counts as not first use. The marker is written before leaving, so the
        // guide appears on one launch only.
        if (SharedPreferencesUtil.getString(SP_KEY_IS_FIRST_USE).isEmpty()) {
            SharedPreferencesUtil.putString(SP_KEY_IS_FIRST_USE, "false");
            next = GuideActivity.class;
        }
        Intent intent = new Intent(SplashActivity.this, next);
        startActivity(intent);
        // Finishing here means back from the next screen leaves the app instead of returning to
        // the splash.
        finish();
    }

}
