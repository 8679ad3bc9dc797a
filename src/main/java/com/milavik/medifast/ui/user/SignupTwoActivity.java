/*
 * Collects the second page of signup details (weights, height, birthday, gender and a pal
 * selection) onto a User handed in from the previous screen, then either forwards that User or
 * registers it, depending on MedifastConfig.CURRENT_APP. onCreate injects the views and runs init,
 * which styles the screen, reads the incoming User, preselects its gender and restricts the weight
 * fields. Continue runs validateFormat and copies the form into the shared user field. TSFL then
 * calls register, which leads into the inherited login, while other apps POST the user for
 * validation and open SignupThreeActivity with it. The ischecked flag, toggled by the checkbox and
 * its left label, only gates validation for TSFL.
 */
package com.milavik.medifast.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milavik.medifast.constants.Constants;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.response.ResponseMessage;
import com.milavik.medifast.pojo.RequestError;
import com.milavik.medifast.pojo.User;
import com.milavik.medifast.service.UserService;
import com.milavik.medifast.ui.BaseActivity;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.ToastUtils;
import com.milavik.medifast.widget.CustomSelecter;
import com.milavik.medifast.widget.DateEditText;
import com.milavik.medifast.widget.GenderSelecter;
import com.milavik.medifast.widget.LoginEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SignupTwoActivity extends BaseActivity {
	@ViewInject(R.id.topbar_rl)
	private RelativeLayout topbarRL;
	@ViewInject(R.id.title_tv)
	private TextView titleTV;
	@ViewInject(R.id.checkbox_ll)
	private LinearLayout checkboxLL;
	@ViewInject(R.id.gender_selecter)
	private GenderSelecter genderGS;
	@ViewInject(R.id.ft_cs)
	private CustomSelecter ftCS;
	@ViewInject(R.id.in_cs)
	private CustomSelecter inCS;
	@ViewInject(R.id.pal_cs)
	private CustomSelecter palCS;
	@ViewInject(R.id.week_cs)
	private CustomSelecter weekCS;
	@ViewInject(R.id.current_weight_let)
	private LoginEditText currentWeightLET;
	@ViewInject(R.id.goal_weight_let)
	private LoginEditText goalWeightLET;
	@ViewInject(R.id.birthday_det)
	private DateEditText birthdayDET;
	@ViewInject(R.id.continue_btn)
	private Button continueBtn;
	@ViewInject(R.id.checkbox_iv)
	private ImageView checkboxIV;
	/**
	 * Terms-agreement state: starts unchecked, is flipped by clickCheckBoxIV and clickTermsLeftTV,
	 * and is read by validateFormat only when the current app is TSFL.
	 */
	private boolean ischecked = false;

	/**
	 * Received in parseIntentData under "bundle_key_user" and filled in place by clickContinueBtn,
	 * so one object carries the earlier pages' data onward to the next step.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_two);
		ViewUtils.inject(this);

		init();
	}

	private void init() {
		initView();
		adjustApps();
		parseIntentData();
		initData();
	}

	private void initView() {
		// App 1 registers directly on this screen and needs the terms checkbox
		if (MedifastConfig.CURRENT_APP == Constants.TSFL) {
			checkboxLL.setVisibility(View.VISIBLE);
			continueBtn.setText("Done");
		} else {
			checkboxLL.setVisibility(View.GONE);
			continueBtn.setText("Continue");
		}
	}

	private void initData() {
		// Limits each weight field to three characters with a signed numeric keyboard, so "250"
		// fits but a fourth digit is refused.
		InputFilter[] filters = { new InputFilter.LengthFilter(3) };
		currentWeightLET.getEditText().setFilters(filters);
		goalWeightLET.getEditText().setFilters(filters);
		currentWeightLET.getEditText().setInputType(
				InputType.TYPE_NUMBER_FLAG_SIGNED
						| InputType.TYPE_CLASS_NUMBER);
		goalWeightLET.getEditText().setInputType(
				InputType.TYPE_NUMBER_FLAG_SIGNED
						| InputType.TYPE_CLASS_NUMBER);
	}

	/**
	 * A gender of "1" preselects male and "2" preselects female; any other value leaves the
	 * selector as the layout built it.
	 */
	private void parseIntentData() {
		user = (User) this.getIntent().getSerializableExtra(
				"bundle_key_user");
		if ("1".equals(user.getGender())) {
			genderGS.selectMale();
		} else if ("2".equals(user.getGender())) {
			genderGS.selectFemale();
		}
	}

	private void adjustApps() {
		topbarRL.setBackgroundColor(getResources().getColor(
				MedifastConfig.getCurrentAppColorRes()));
		continueBtn.setBackgroundResource(MedifastConfig
				.getCurrentBtnBgRes());
	}

	@OnClick(R.id.cancel_btn)
	public void clickCancelBtn(View v) {
		this.onBackPressed();
	}

	@OnClick(R.id.continue_btn)
	public void clickContinueBtn(View v) {
		if (validateFormat()) {
			user.setGoalWeight(goalWeightLET.getText());
			user.setWeight(currentWeightLET.getText());

			// Height is stored in total inches: feet times 12 plus inches, so 5 ft and 7 in
			// becomes "67".
			user.setHeight(String.valueOf((Integer.parseInt(ftCS.getText())
					* 12 + Integer.parseInt(inCS.getText()))));
			user.setBirthday(birthdayDET.getText());

			user.setGender(genderGS.getGenderStr());
			// pal is sent as the selector's index turned into a string, not as its label.
			user.setPal(String.valueOf(palCS.getSelectedIndex()));

			// Only non-TSFL apps go through the server's second-step validation before the next
			// page; TSFL registers from this screen, which is why its button reads Done.
			if (MedifastConfig.CURRENT_APP != Constants.TSFL) {
				DialogUtils.with(this).showProgressDialog(null, null);
				RequestManager
						.performRequest(
								Urls.USER_SECOND_VALIDATE,
								Request.Method.POST,
								user,
								ResponseMessage.class,
								new Response.Listener<ResponseMessage>() {
									@Override
									public void onResponse(ResponseMessage msg) {
										LogUtils.e(msg.toString());
										DialogUtils.dismiss();
										// A response that carries an error keeps the user on this
										// page and shows the server message; only an error-free
										// response moves on, passing the filled user under the
										// same key.
										if (msg.getError() != null) {
											ToastUtils
													.with(SignupTwoActivity.this)
													.showLong(
															msg.getError().getMessage());
										} else {
											Intent intent = new Intent(
													SignupTwoActivity.this,
													SignupThreeActivity.class);
											intent.putExtra(
													"bundle_key_user",
													user);
											startActivity(intent);
										}

									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										DialogUtils.dismiss();
									}
								});
			} else {
				register(user);
			}
		}
	}

	/**
	 * Checks run in order and stop at the first failure, showing one toast: current weight, then
	 * goal weight (blank or whitespace-only counts as empty), then terms agreement, which is
	 * skipped unless the app is TSFL. Returns true only when every check passes.
	 */
	private boolean validateFormat() {
		String currentWeight = currentWeightLET.getText();
		String goalWeight = goalWeightLET.getText();

		if (currentWeight.trim().length() == 0) {
			String errorStr = "You must enter your current weight.";
			ToastUtils.with(this).showLong(errorStr);
		} else if (goalWeight.trim().length() == 0) {
			String errorStr = "You must enter a goal weight.";
			ToastUtils.with(this).showLong(errorStr);
		} else if (!(ischecked ||
				MedifastConfig.CURRENT_APP != Constants.TSFL)) {
			String errorStr = "You must agree to our terms of service to complete registration.";
			ToastUtils.with(this).showLong(errorStr);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * On success, a returned User gets the form's email as its username and the form's password,
	 * then the inherited login is called; a result that is not a User only closes the dialog. On
	 * error, a RequestError's message is shown as a toast.
	 */
	private void register(final User user) {
		DialogUtils.with(this).showProgressDialog(null, null);
		UserService.register(user, new CommonListener() {
			@Override
			public void success(Object obj) {
				DialogUtils.dismiss();
				if (obj instanceof User) {
					User loginUser = (User) obj;
					loginUser.setUsername(user.getEmail());
					loginUser.setPassword(user.getPassword());
					loginUser.setReferCoach("");
					login(loginUser);
				}
			}

			@Override
			public void error(Object obj) {
				DialogUtils.dismiss();
				if (obj instanceof RequestError) {
					ToastUtils.with(SignupTwoActivity.this).showLong(
							((RequestError) obj).getMessage());
				}
			}
		});
	}


	@OnClick(R.id.checkbox_iv)
	public void clickCheckBoxIV(View v) {
		// The drawable is chosen from the state before the flip: while unchecked, a tap shows the
		// on image and then the flag becomes true.
		if (this.ischecked) {
			checkboxIV.setBackgroundResource(R.drawable.signup_checkbox_off);
		} else {
			checkboxIV.setBackgroundResource(R.drawable.signup_checkbox_on);
		}
		this.ischecked = !this.ischecked;
	}

	@OnClick(R.id.terms_left_tv)
	public void clickTermsLeftTV(View v) {
		if (this.ischecked) {
			checkboxIV.setBackgroundResource(R.drawable.signup_checkbox_off);
		} else {
			checkboxIV.setBackgroundResource(R.drawable.signup_checkbox_on);
		}
		this.ischecked = !this.ischecked;
	}

	@OnClick(R.id.terms_right_tv)
	public void clickTermsRightTV(View v) {
		Intent intent = new Intent(this, TermsActivity.class);
		this.startActivity(intent);
	}
}
