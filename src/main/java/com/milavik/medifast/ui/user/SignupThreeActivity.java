package com.milavik.medifast.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.pojo.RequestError;
import com.milavik.medifast.pojo.User;
import com.milavik.medifast.service.UserService;
import com.milavik.medifast.ui.BaseActivity;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Last signup step for the apps other than TSFL: the user agrees to the terms (step two shows that
 * box only for TSFL), then the User built by the earlier steps is registered and logged in.
 */
public class SignupThreeActivity extends BaseActivity {
	@ViewInject(R.id.signup_three_topbar_rl)
	private RelativeLayout topbarRL;
	@ViewInject(R.id.signup_three_checkbox_iv)
	private ImageView checkboxIV;
	@ViewInject(R.id.signup_three_done_btn)
	private Button doneBtn;
	private boolean ischecked = false;

	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_three);
		ViewUtils.inject(this);

		// This must match the key the previous step puts the User under. The result is null when
		// the extra is absent.
		user = (User) getIntent().getSerializableExtra("bundle_key_user");
		// The top bar and button follow the current app's color and button style.
		topbarRL.setBackgroundColor(getResources().getColor(MedifastConfig.getCurrentAppColorRes()));
		doneBtn.setBackgroundResource(MedifastConfig.getCurrentBtnBgRes());
	}

	@OnClick(R.id.signup_three_cancel_btn)
	public void clickCancelBtn(View v) {
		this.onBackPressed();
	}

	@OnClick(R.id.signup_three_checkbox_iv)
	public void clickCheckBoxIV(View v) {
		// The image shows the state before the toggle, so it is chosen from the old value.
		if (this.ischecked) {
			checkboxIV.setBackgroundResource(R.drawable.signup_checkbox_off);
		} else {
			checkboxIV.setBackgroundResource(R.drawable.signup_checkbox_on);
		}
		this.ischecked = !this.ischecked;
	}

	@OnClick(R.id.signup_three_terms_tv)
	public void clickTermsTV(View v) {
		startActivity(new Intent(this, TermsActivity.class));
	}

	@OnClick(R.id.signup_three_done_btn)
	public void clickDoneBtn(View v) {
		// This flag is the only check before registering.
		if (!ischecked) {
			ToastUtils.with(this).showLong("You must agree to our terms of service to complete registration.");
			return;
		}
		register(user);
	}

	/**
	 * Registers the user and then logs in straight away with the email and password entered during
	 * signup, as SignupTwoActivity does for TSFL.
	 */
	private void register(final User user) {
		DialogUtils.with(this).showProgressDialog(null, null);
		UserService.register(user, new CommonListener() {
			@Override
			public void success(Object obj) {
				DialogUtils.dismiss();
				// A success whose result is not a User closes the dialog and stays on this screen.
				if (obj instanceof User) {
					User loginUser = (User) obj;
					// Login uses the signup email as the username and the password typed during
					// signup, both set on the returned User.
					loginUser.setUsername(user.getEmail());
					loginUser.setPassword(user.getPassword());
					loginUser.setReferCoach("");
					login(loginUser);
				}
			}

			@Override
			public void error(Object obj) {
				DialogUtils.dismiss();
				// Errors of any other type close the dialog without a message.
				if (obj instanceof RequestError) {
					ToastUtils.with(SignupThreeActivity.this).showLong(((RequestError) obj).getMessage());
				}
			}
		});
	}
}
