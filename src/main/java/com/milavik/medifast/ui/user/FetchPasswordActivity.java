/*
 * Collects an email address and asks the server to send password-reset instructions to it.
 * onCreate injects the views and styles the title bar, edit box and OK button for the current app.
 * The OK handler checks that something was typed, shows a progress dialog and issues a GET. Its
 * success callback dismisses the dialog, confirms by toast and closes the screen.
 */
package com.milavik.medifast.ui.user;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.milavik.medifast.constants.Constants;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.StringSuccessListener;
import com.milavik.medifast.ui.BaseActivity;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.ToastUtils;
import com.milavik.medifast.widget.LogTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 *@desc 找回密码
 */
public class FetchPasswordActivity extends BaseActivity {
    @ViewInject(R.id.title_bar)
    private LogTitleBar titleBar;

    @ViewInject(R.id.email)
    private EditText emailEditor;

    private @ViewInject(R.id.ok_btn) Button okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_password);
        ViewUtils.inject(this);

        // This must come after ViewUtils.inject, since titleBar is only filled in by the
        // injection.
        titleBar.getLeftIV().setImageResource(R.drawable.back);

        adjustApp();
        
    }

    /**
     * 适配应用
     * */
    private void adjustApp() {
        // Edittext
        emailEditor.setBackgroundResource(MedifastConfig.getFourConerWhite2ColorRes());
        
        // title
        titleBar.setTitleBarOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        // Case labels must be compile-time constants. An app value that matches none of them
        // leaves the button with its layout background.
        switch (MedifastConfig.CURRENT_APP) {
            case Constants.DIRECT:
                okBtn.setBackgroundResource(R.drawable.direct_login_btn_bg);
                break;
            case Constants.TSFL:
                okBtn.setBackgroundResource(R.drawable.tsfl_login_btn_bg);
                break;
            case Constants.WCC:
                okBtn.setBackgroundResource(R.drawable.wcc_login_btn_bg);
                break;
    
            default:
                break;
        }
    }

    @OnClick(R.id.ok_btn)
    public void onOkButtonClick(View view) {
        // Emptiness is judged on the trimmed text, so input of only spaces is refused. The request
        // below uses the text as typed, spaces included.
        if (emailEditor.getText().toString().trim().length() == 0) {
            ToastUtils.with(this).showLong("You must enter an email");
        } else {
            String email = emailEditor.getText().toString();
            DialogUtils.with(this).showProgressDialog(null, null);
            // The email, URL-encoded, and the current domain are formatted into the reset URL.
            RequestManager.addStringRequest(Request.Method.GET,
                    String.format(Urls.FORGET_PASSWORD, Uri.encode(email), Urls.getDOMAIN()), null, null,
                    new StringSuccessListener(this) {

                        @Override
                        public void onStringResponse(String response) {
                            // Logs the raw server reply at error level before the dialog is
                            // dismissed and the UI is updated.
                            LogUtils.e("fetch password : " + response);
                            DialogUtils.dismiss();
                            // The address is read from the field again when the reply arrives, so
                            // the toast shows whatever the field holds at that moment.
                            String result = "An email has been sent to \n" + emailEditor.getText().toString()
                                    + " with instructions on how to reset your password.";
                            ToastUtils.with(FetchPasswordActivity.this).showLong(result);
                            onBackPressed();
                        }
                    });
        }
    }
}
