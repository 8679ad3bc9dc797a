/*
 * Drives a settings screen where the user edits account, password, personal profile, coach role,
 * coach console options and linked Facebook, Twitter and Fitbit accounts, each saved by its own
 * button and request. When the host activity is ready, the screen shows a progress dialog, loads
 * the user profile, link status and console settings from the server, and copies them into the
 * views and into fields such as isClient, the 0/1 option flags and the connect booleans. The save
 * handlers read those fields and views back, send them, and on success write the same values into
 * the shared cached user or console settings. Picking an avatar runs as a chain of activity
 * results: gallery, then crop, then a local file that the profile save uploads first. In the WCC
 * variant, typing a weight center starts a delayed search through a Timer and a Handler, and the
 * result fills a drop-down list.
 */
package com.milavik.medifast.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.milavik.medifast.constants.Constants;
import com.milavik.medifast.AppData;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.StringSuccessListener;
import com.milavik.medifast.net.response.ResponseAddFitbit;
import com.milavik.medifast.net.response.ResponseMessage;
import com.milavik.medifast.net.response.ResponseUploadAvatar;
import com.milavik.medifast.net.ws.WebsocketManager;
import com.milavik.medifast.pojo.Center;
import com.milavik.medifast.pojo.CoachConsoleSettings;
import com.milavik.medifast.pojo.TokenObject;
import com.milavik.medifast.pojo.User;
import com.milavik.medifast.ui.OauthWebViewActivity;
import com.milavik.medifast.ui.myplan.MyPlanActivity;
import com.milavik.medifast.util.DateUtils;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.GsonUtil;
import com.milavik.medifast.util.OauthUtils;
import com.milavik.medifast.util.SDCardUtils;
import com.milavik.medifast.util.ToastUtils;
import com.milavik.medifast.widget.CustomSelecter;
import com.milavik.medifast.widget.DateEditText;
import com.milavik.medifast.widget.GenderSelecter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnLongClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SettingFragment extends Fragment {
	/**
	 * Request code for the gallery pick; onActivityResult passes its result on to the crop step.
	 */
	private static final int INTENT_CHOOSE_IMAGE = 101;
	/**
	 * Request code for the crop step, whose result carries the cropped bitmap.
	 */
	private static final int INTENT_CUT_IMAGE = 102;

	@ViewInject(R.id.setting_first_name)
	private EditText firstName;

	@ViewInject(R.id.setting_last_name)
	private EditText lastName;

	@ViewInject(R.id.setting_email)
	private EditText email;

	@ViewInject(R.id.setting_current_pwd)
	private EditText currPwd;

	@ViewInject(R.id.setting_new_pwd)
	private EditText newPwd;

	@ViewInject(R.id.setting_confirm_pwd)
	private EditText confirmPwd;

	@ViewInject(R.id.setting_goal_weight)
	private EditText goalWeight;

	@ViewInject(R.id.setting_active_selector)
	private CustomSelecter activeSelector;

	@ViewInject(R.id.setting_birthday_det)
	private DateEditText dateSelector;

	@ViewInject(R.id.setting_gender_selecter)
	private GenderSelecter genderSelector;

	@ViewInject(R.id.setting_ft_cs)
	private CustomSelecter feetSelector;

	@ViewInject(R.id.setting_in_cs)
	private CustomSelecter inchSelector;

	@ViewInject(R.id.avatar_area)
	private View avatar_area;

	@ViewInject(R.id.avatar_image)
	private ImageView avatar;

	@ViewInject(R.id.setting_client_rbtn)
	private ImageView clientBtn;

	@ViewInject(R.id.setting_coach_id)
	private EditText coachId;

	@ViewInject(R.id.setting_coach_rbtn)
	private ImageView coachBtn;

	@ViewInject(R.id.setting_coach_account)
	private EditText coachAccount;

	@ViewInject(R.id.setting_coach_sponsor)
	private EditText coachSponsor;

	@ViewInject(R.id.screen_name)
	private EditText screenName;

	@ViewInject(R.id.parti_coach_check_box)
	private ImageView parCoachCheckBox;

	@ViewInject(R.id.use_coach_check_box)
	private ImageView useCoachCheckBox;

	@ViewInject(R.id.use_msg_check_box)
	private ImageView useMsgCheckBox;

	@ViewInject(R.id.goal_weight_check_box)
	private ImageView goalWeightCheckBox;

	@ViewInject(R.id.setting_lose_weight)
	private EditText weightLose;

	@ViewInject(R.id.lose_weight_check_box)
	private ImageView loseWeightCheckBox;

	@ViewInject(R.id.setting_gain_weight)
	private EditText weightGain;

	@ViewInject(R.id.gain_weight_check_box)
	private ImageView gainWeightCheckBox;

	@ViewInject(R.id.setting_no_active_day)
	private EditText daysNoActivity;

	@ViewInject(R.id.no_activity_check_box)
	private ImageView noActivityCheckBox;

	@ViewInject(R.id.setting_no_log_day)
	private EditText daysNoLog;

	@ViewInject(R.id.no_log_check_box)
	private ImageView noLogCheckBox;

	@ViewInject(R.id.setting_success)
	private EditText success;

	@ViewInject(R.id.success_check_box)
	private ImageView successCheckBox;

	@ViewInject(R.id.setting_fulfillment)
	private EditText fulfill;

	@ViewInject(R.id.fulfillment_check_box)
	private ImageView fulfillmentCheckBox;

	@ViewInject(R.id.success_below)
	private EditText successBelow;

	@ViewInject(R.id.success_below_check_box)
	private ImageView successBelowCheckBox;

	@ViewInject(R.id.fulfill_below)
	private EditText fulfillBelow;

	@ViewInject(R.id.fulfill_below_check_box)
	private ImageView fulfillmentBelowCheckBox;

	@ViewInject(R.id.tsfl_coach_area)
	private View tsflCoachArea;

	@ViewInject(R.id.tsfl_console_area)
	private View tsflConsoleArea;

	@ViewInject(R.id.console_setting_area)
	private View coachConsoleArea;

	@ViewInject(R.id.center_list)
	private ListView centerList;

	@ViewInject(R.id.weight_center)
	private EditText weightCenter;

	@ViewInject(R.id.zip)
	private EditText zip;

	@ViewInject(R.id.setting_list)
	private ScrollView scroll;

	@ViewInject(R.id.setting_facebook_connect)
	private TextView faceLink;

	@ViewInject(R.id.setting_twitter_connect)
	private TextView twitterLink;

	@ViewInject(R.id.setting_fitbit_connect)
	private TextView fitbitLink;

	/**
	 * Console settings last loaded or saved. Once set, it is the same object as the cached
	 * setting, so changing one changes the other.
	 */
	private CoachConsoleSettings consoleSetting;

	/**
	 * Link state for each service, set from the status checks in initApp and the bind results. It
	 * decides whether a button press disconnects or starts a bind.
	 */
	private boolean faceConnect;
	private boolean twitterConnect;
	private boolean fitbitConnect;

	/**
	 * Starts as the cached user so the avatar can be shown at once. initView's request replaces it
	 * with the server copy when that request returns.
	 */
	private User user = AppData.getMedifastCache().user;
	/**
	 * Center picked from the drop-down list. It is cleared by any typed edit, so a profile save
	 * can tell whether the text came from a pick.
	 */
	private Center selectedCenter;
	/**
	 * True while code sets the center text itself. It stops the TextWatcher from clearing
	 * selectedCenter and starting a search.
	 */
	private boolean isInitialing = false;
	/**
	 * True for the client role, which sends a coach ID. False for the coach role, which sends the
	 * user's own account and sponsor IDs.
	 */
	private boolean isClient = true;
	/**
	 * Search results shown by the center list adapter. The handler replaces this list, and it is
	 * null until the first search.
	 */
	private List<Center> centers;
	/**
	 * Cropped avatar saved on local storage. It is null until a crop finishes or after the avatar
	 * is removed.
	 */
	private File avatarFile;

	/**
	 * Holds the newest debounce timer only. Each text change makes a new Timer.
	 */
	private Timer timer;

	/**
	 * Each field is a 0/1 value for one console checkbox. For options backed by text, 1 also means
	 * the matching field is enabled.
	 */
	private int isParCoach;
	private int isUseCoach;
	private int isUseMsg;
	private int goalWeightFlag;
	private int gainWeightFlag;
	private int loseWeightFlag;
	private int noActivityFlag;
	private int noLogFlag;
	private int successFlag;
	private int fulfillFlag;
	private int successBelowFlag;
	private int fulfillBelowFlag;
	
	/**
	 * Inflated once and kept across view re-creation, so the view state and the injected fields
	 * stay the same.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates and injects only on the first call. Later calls reuse the same view, and the
		// layout is chosen by the app variant.
		if(view==null){
			if (MedifastConfig.CURRENT_APP != Constants.WCC){
				view = inflater.inflate(R.layout.fragment_setting, container, false);
			}else {
				view = inflater.inflate(R.layout.fragment_setting_wcc, container, false);
			}
			ViewUtils.inject(SettingFragment.this, view);
		}
		// A reused view may still be attached to the old container. It is detached here so the
		// framework can add it again without an error that the child already has a parent.
		ViewGroup parent = (ViewGroup)view.getParent();
		if(parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Puts the scroll view back to the top each time the screen is shown again.
		scroll.scrollTo(0, 0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after the activity exists, because adjustApp inside initView looks up title views
		// through getActivity().findViewById. initData first starts loading centers if the cache
		// is empty.
		initData();
		initView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { // 获得裁剪后的头像并显示
		LogUtils.e(requestCode + " " + resultCode);
		// Copied into a final local so the bind response listener can tell Twitter from Facebook
		// after this method has returned.
		final int recode = requestCode;
		if (resultCode == Activity.RESULT_OK) {
			// Every branch below reads the result intent, so a missing one ends processing.
			if (data == null)
				return;
			if (requestCode == INTENT_CHOOSE_IMAGE) {
				try {
					Uri uri = data.getData();
					ContentResolver cr = getActivity().getContentResolver();

					// inJustDecodeBounds reads only the image size for the log and allocates no
					// bitmap. The crop activity then works on the original URI.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(cr.openInputStream(uri), null,
							options);
					LogUtils.e("x:" + options.outWidth + ",y:"
							+ options.outHeight);
					startPhotoZoom(data.getData());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			if (requestCode == INTENT_CUT_IMAGE) {
				if (data == null)
					return;
				// The crop was started with return-data set, so the bitmap comes back inline under
				// the "data" extra. It is shown and written to avatar.png for a later profile
				// save.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					avatar.setVisibility(View.VISIBLE);
					avatar.setImageBitmap(photo);
					avatarFile = SDCardUtils.saveBitmap("avatar.png", photo);
				}
			}

			if(requestCode == OauthUtils.TWITTER_BIND_REQUEST_CODE || requestCode == OauthUtils.FACEBOOK_BIND_REQUEST_CODE){
				// The OAuth web view returns its callback under this key. It is turned into a
				// token object and posted to the social bind endpoint, and the link shows as
				// connected only when the reply has no error.
				String params = data.getExtras().getString(
						"BUNDLE_KEY_DATA_OAUTH_CALLBACK");
				TokenObject tokenObject = OauthUtils.getTokenObject(params);
				RequestManager.performRequest(Urls.BIND_SOCIAL, Method.POST, tokenObject, ResponseMessage.class,
						new Listener<ResponseMessage>() {
							@Override
							public void onResponse(ResponseMessage msg) {
								LogUtils.e(msg.toString());
								if(msg.getError() == null){
									switch(recode){
										case OauthUtils.TWITTER_BIND_REQUEST_CODE:
											ToastUtils.with(getActivity())
													.showLong("Your Twitter account has been successfully connected with Medifast.");
											twitterConnect = true;
											twitterLink.setText(R.string.disconnect);
											break;
										case OauthUtils.FACEBOOK_BIND_REQUEST_CODE:
											ToastUtils.with(getActivity())
													.showLong("Your Facebook account has been successfully connected with Medifast.");
											faceConnect = true;
											faceLink.setText(R.string.disconnect);
											break;
										case OauthUtils.FITBIT_BIND_REQUEST_CODE:
											ToastUtils.with(getActivity())
													.showLong("Your device has been successfully connected to Medifast.\n" +
															"To edit your device connection visit the Apps & Devices page.\n" +
															"Your Fitbit data is currently being imported. " +
															"There may be a delay before all of your data is imported to Medifast.");
											fitbitConnect = true;
											fitbitLink.setText(R.string.disconnect);
											break;
									}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
			}

			if(requestCode == OauthUtils.FITBIT_BIND_REQUEST_CODE){
				String params = data.getExtras().getString(
						"BUNDLE_KEY_DATA_OAUTH_CALLBACK");
				// Closes any progress dialog before the Fitbit bind result is read. Fitbit needs
				// no second request because the callback already holds the bind response.
				DialogUtils.dismiss();
				ResponseAddFitbit responseAddFitbit = OauthUtils.getResponseAddFitbit(params);
				if(responseAddFitbit != null){
					// Only a true status flips the link to connected.
					if (responseAddFitbit.isStatus()) {
						fitbitConnect = true;
						fitbitLink.setText(R.string.disconnect);
					}
					ToastUtils.with(getActivity()).showLong("Your device has been successfully connected to Medifast.\n" +
							"To edit your device connection visit the Apps & Devices page.\n" +
							"Your Fitbit data is currently being imported. " +
							"There may be a delay before all of your data is imported to Medifast.");
				}
			}
		}
	}

	private void startPhotoZoom(Uri data) {
		// Asks the system crop activity for a square crop scaled to 200x200. The bitmap is
		// returned in the result extras and not written to a file, and it arrives in
		// onActivityResult under INTENT_CUT_IMAGE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, INTENT_CUT_IMAGE);
	}

	@OnClick(R.id.setting_account_save_btn)
	public void onSaveAccountClick(View view) {
		// The fields are checked in order, and only the first empty one is reported. The email
		// check only tests for emptiness.
		if (firstName.getText().length() == 0) {
			ToastUtils.with(getActivity()).showLong(
					"You must enter a first name.");
			return;
		}
		if (lastName.getText().length() == 0) {
			ToastUtils
					.with(getActivity()).showLong("You must enter a last name.");
			return;
		}
		if (email.getText().length() == 0) {
			ToastUtils.with(getActivity()).showLong(
					"You must enter a valid email address.");
			return;
		}
		DialogUtils.with(getActivity()).showProgressDialog(null, null);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("firstname", firstName.getText().toString());
		params.put("lastname", lastName.getText().toString());
		params.put("email", email.getText().toString());
		// Sends a PUT to the register endpoint with the three account fields. The cached user
		// changes only in the success callback, so a failed request leaves the cache as it was.
		RequestManager.addStringRequest(Method.PUT, Urls.REGISTER, null,
				params, new StringSuccessListener(getActivity()) {
					@Override
					public void onStringResponse(String response) {
						LogUtils.e("save account : " + response);
						user.setFirstname(firstName.getText().toString());
						user.setLastname(lastName.getText().toString());
						user.setEmail(email.getText().toString());
						AppData.getMedifastCache().user = user;
						((MyPlanActivity) getActivity()).updateProfile();
						DialogUtils.dismiss();
						ToastUtils.with(getActivity()).showLong(
								"You have successfully updated your account settings.");

					}
				});
	}

	@OnClick(R.id.setting_change_password_btn)
	public void onSavePasswordClick(View view) {
		if (currPwd.getText().length() == 0) {
			ToastUtils.with(getActivity()).showLong(
					"You must enter your current password.");
			return;
		}
		if (newPwd.getText().length() == 0) {
			ToastUtils
					.with(getActivity()).showLong("You must enter a new password.");
			return;
		}
		if (confirmPwd.getText().length() == 0) {
			ToastUtils.with(getActivity()).showLong(
					"You must confirm your new password.");
			return;
		}
		// The new password and its confirmation must match exactly. The current password is only
		// checked for being non-empty here, and the server checks it.
		if (!newPwd.getText().toString()
				.equals(confirmPwd.getText().toString())) {
			ToastUtils.with(getActivity()).showLong(
					"The Password you provided must match.");
			return;
		}

		DialogUtils.with(getActivity()).showProgressDialog(null, null);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oldPassword", currPwd.getText().toString());
		params.put("newPassword", newPwd.getText().toString());
		RequestManager.addStringRequest(Method.POST, Urls.PASSWORD, null,
				params, new StringSuccessListener(getActivity()) {
					@Override
					public void onStringResponse(String response) {
						LogUtils.e("save account : " + response);
						// The new password is stored in the cached user only after the server
						// accepts the change.
						user.setPassword(newPwd.getText().toString());
						AppData.getMedifastCache().user = user;
						DialogUtils.dismiss();
						ToastUtils.with(getActivity()).showLong(
								"You have successfully changed your password.");

					}
				});
	}

	@OnClick(R.id.setting_person_profile_save_btn)
	public void onSavePersonProfileClick(View view) {
		// Only app 0 uploads an avatar. The profile is saved only after the upload returns a path,
		// so the stored avatar path matches the uploaded file.
		if (avatarFile != null && MedifastConfig.CURRENT_APP == Constants.DIRECT) {
			DialogUtils.with(getActivity()).showProgressDialog(null, null);
			// On a failed upload RequestManager closes the dialog and shows the failure; the
			// profile save never runs.
			RequestManager.executeRequestWithFile("upfile", avatarFile, Urls.getDOMAIN()+"/upload/avatar", Method.POST,
					null, ResponseUploadAvatar.class, new Listener<ResponseUploadAvatar>() {
						@Override
						public void onResponse(ResponseUploadAvatar msg) {
							LogUtils.e(msg.toString());
							if (msg.getData() != null
									&& !msg.getData().equals("")) {
								user.setAvatar(msg.getData());
								savePersonProfile();
							} else {
								DialogUtils.dismiss();
								ToastUtils.with(getActivity()).showLong(
										"upload avatar failed");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
		}else {
			// With no new file the avatar is cleared only when it was removed with a long press
			// (its image is then hidden), so saving wipes it on the server; otherwise the existing
			// avatar is sent again.
			if (MedifastConfig.CURRENT_APP != Constants.DIRECT || avatar.getVisibility() != View.VISIBLE) {
				user.setAvatar("");
			}
			savePersonProfile();
		}
	}

	private void savePersonProfile() {
		// This check runs after any avatar upload, so an avatar can be uploaded even when the save
		// then stops here.
		if (goalWeight.getText().length() == 0) {
			// Closes the progress dialog an avatar upload may have opened.
			DialogUtils.dismiss();
			ToastUtils.with(getActivity()).showLong(
					"You must enter a Goal Weight.");
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("goalWeight", goalWeight.getText().toString());
		params.put("pal", activeSelector.getSelectedIndex());
		params.put("birthday", dateSelector.getText());
		params.put("gender", genderSelector.getGenderStr());
		// Height is sent in whole inches from the two selector texts. For example, feet "5" and
		// inches "7" give 5*12+7 = 67.
		params.put("height", Integer.parseInt(feetSelector.getText()) * 12
				+ Integer.parseInt(inchSelector.getText()));

		if (MedifastConfig.CURRENT_APP == Constants.WCC) {
			// In the WCC variant, text that was typed without picking from the list is rejected.
			// Empty text is allowed and sends an empty centerId.
			if (selectedCenter == null && weightCenter.getText().length() > 0) {
				ToastUtils.with(getActivity()).showLong(
						"You must enter a valid weight center.");
				return;
			}
			params.put("centerId",
					selectedCenter != null ? selectedCenter.getCenterId() : "");
			params.put("zipcode", zip.getText().toString());
		}

		if (MedifastConfig.CURRENT_APP == Constants.DIRECT) {
			params.put("screenname", screenName.getText().toString());
			// Sends either the path returned by the upload or the empty string set when the avatar
			// was removed.
			params.put("avatar", user.getAvatar());
		}

		DialogUtils.with(getActivity()).showProgressDialog(null, null);
		RequestManager.addStringRequest(Method.PUT, Urls.REGISTER, null,
				params, new StringSuccessListener(getActivity()) {
					@Override
					public void onStringResponse(String response) {
						LogUtils.e("save profile : " + response);
						user.setGoalWeight(goalWeight.getText().toString());
						// pal is stored as the selector index in string form, matching what
						// initView parses back with Integer.parseInt.
						user.setPal(activeSelector.getSelectedIndex() + "");
						user.setBirthday(dateSelector.getText());
						user.setGender(genderSelector.getGenderStr());
						// Stored with the same feet*12+inches formula as the request, as a string.
						user.setHeight(Integer.parseInt(feetSelector.getText())
								* 12
								+ Integer.parseInt(inchSelector.getText()) + "");
						
						AppData.getMedifastCache().user = user;
						DialogUtils.dismiss();
						ToastUtils.with(getActivity()).showLong(
								"You have successfully updated your personal profile.");
					}
				});
	}

	@OnClick(R.id.avatar_select_btn)
	public void onAvatarChooseBtnClick(View view) {
		Intent intent = new Intent();
		/*
		 * 开启Pictures画面Type设定为image
		 * 使用Intent.ACTION_GET_CONTENT这个Action
		 * 可以开启所有图库图信息，像是Google相簿，Picasa相簿或其他第三方的图库软件
		 */
		intent.setType("image/*");
		// The gallery result comes back under INTENT_CHOOSE_IMAGE and goes on to the crop step.
		intent.setAction(Intent.ACTION_GET_CONTENT);

		startActivityForResult(intent, INTENT_CHOOSE_IMAGE);
	}

	@OnClick(R.id.setting_coach_save_btn)
	public void onSaveCoachClick(View view) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Only one role's IDs are sent. The other role's fields are sent empty so the server drops
		// them: a client sends hcId, and a coach sends selfHcId and selfSponsorId.
		if (isClient) {
			params.put("hcId", coachId.getText().toString());
			params.put("selfHcId", "");
			params.put("selfSponsorId", "");
		} else {
			// Validation applies only to the coach role. A client may send an empty coach ID.
			if ("".equals(coachAccount.getText().toString())) {
				ToastUtils.with(getActivity()).showLong(
						"You must enter your Account ID.");
				return;
			}
			if ("".equals(coachSponsor.getText().toString())) {
				ToastUtils.with(getActivity()).showLong(
						"You must enter your Sponsor's ID.");
				return;
			}
			params.put("hcId", "");
			params.put("selfHcId", coachAccount.getText().toString());
			params.put("selfSponsorId", coachSponsor.getText().toString());
		}

		DialogUtils.with(getActivity()).showProgressDialog(null, null);
		RequestManager.addStringRequest(Method.PUT, Urls.REGISTER, null,
				params, new StringSuccessListener(getActivity()) {
					@Override
					public void onStringResponse(String response) {
						LogUtils.e("save account : " + response);

						// isClient is read when the response arrives, so a role switch made while
						// the request runs changes which branch updates the cache.
						if (isClient) {
							user.setSelfHcId("");
							user.setHcId(coachId.getText().toString());
							coachAccount.setText("");
							coachSponsor.setText("");
							coachConsoleArea.setVisibility(View.GONE);
							((MyPlanActivity) getActivity())
									.removeCoachConsole();
						} else {
							// For a coach, the sponsor ID is stored as hcId, the same field a
							// client uses for their coach.
							user.setSelfHcId(coachAccount.getText().toString());
							user.setHcId(coachSponsor.getText().toString());
							coachId.setText("");
							// Coach role turns on the console settings section and asks the host
							// activity to add the coach console.
							coachConsoleArea.setVisibility(View.VISIBLE);
							((MyPlanActivity) getActivity()).addCoachConsole();
						}

						AppData.getMedifastCache().user = user;
						DialogUtils.dismiss();
						ToastUtils
								.with(getActivity())
								.showLong(
										"You have successfully updated your coach settings.");
					}
				});
	}

	/**
	 * Uploads avatarFile and stores the returned path in the user without saving the profile. An
	 * empty path only shows a toast.
	 */
	private void uploadAvatar() {
		LogUtils.e("avatarFile:" + (avatarFile == null ? "null" : avatarFile
				.getAbsolutePath()));
		if (avatarFile != null) {
			RequestManager.executeRequestWithFile("upfile", avatarFile, Urls.getDOMAIN()+"/upload/avatar", Method.POST,
					null, ResponseUploadAvatar.class, new Listener<ResponseUploadAvatar>() {
						@Override
						public void onResponse(ResponseUploadAvatar msg) {
							LogUtils.e(msg.toString());
							if (msg.getData() != null
									&& !msg.getData().equals("")) {
								user.setAvatar(msg.getData());
							} else {
								ToastUtils.with(getActivity()).showLong(
										"upload avatar failed");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
		}
	}

	@OnClick(R.id.parti_coach_option_select)
	public void onParticipateCoachClick(View view) {
		// Each option handler toggles its 0/1 flag and swaps the checkbox image. The flag is what
		// the console save sends.
		if (isParCoach == 1) {
			isParCoach = 0;
			parCoachCheckBox.setImageResource(R.drawable.signup_checkbox_off);
		} else {
			isParCoach = 1;
			parCoachCheckBox.setImageResource(R.drawable.signup_checkbox_on);
		}
	}

	@OnClick(R.id.use_coach_option_select)
	public void onUseCoachClick(View view) {
		if (isUseCoach == 1) {
			isUseCoach = 0;
			useCoachCheckBox.setImageResource(R.drawable.signup_checkbox_off);
		} else {
			isUseCoach = 1;
			useCoachCheckBox.setImageResource(R.drawable.signup_checkbox_on);
		}
	}

	@OnClick(R.id.use_msg_option_select)
	public void onUseMassageClick(View view) {
		if (isUseMsg == 1) {
			isUseMsg = 0;
			useMsgCheckBox.setImageResource(R.drawable.signup_checkbox_off);
		} else {
			isUseMsg = 1;
			useMsgCheckBox.setImageResource(R.drawable.signup_checkbox_on);
		}
	}

	@OnClick(R.id.goal_weight_option_select)
	public void onGoalWeightClick(View view) {
		if (goalWeightFlag == 1) {
			goalWeightFlag = 0;
			goalWeightCheckBox.setImageResource(R.drawable.signup_checkbox_off);
		} else {
			goalWeightFlag = 1;
			goalWeightCheckBox.setImageResource(R.drawable.signup_checkbox_on);
		}
	}

	@OnClick(R.id.lose_weight_option_select)
	public void onLoseWeightClick(View view) {
		// Unchecking also clears and disables the value field. An unchecked option is therefore
		// saved as an empty string, which initCoachConsole reads back as unchecked.
		if (loseWeightFlag == 1) {
			loseWeightFlag = 0;
			loseWeightCheckBox.setImageResource(R.drawable.signup_checkbox_off);
			weightLose.setText("");
			weightLose.setEnabled(false);
		} else {
			loseWeightFlag = 1;
			loseWeightCheckBox.setImageResource(R.drawable.signup_checkbox_on);
			weightLose.setEnabled(true);
		}
	}

	@OnClick(R.id.gain_weight_option_select)
	public void onGainWeightClick(View view) {
		if (gainWeightFlag == 1) {
			gainWeightFlag = 0;
			gainWeightCheckBox.setImageResource(R.drawable.signup_checkbox_off);
			weightGain.setText("");
			weightGain.setEnabled(false);
		} else {
			gainWeightFlag = 1;
			gainWeightCheckBox.setImageResource(R.drawable.signup_checkbox_on);
			weightGain.setEnabled(true);
		}
	}

	@OnClick(R.id.no_activity_option_select)
	public void onNoActivityClick(View view) {
		if (noActivityFlag == 1) {
			noActivityFlag = 0;
			noActivityCheckBox
					.setImageResource(R.drawable.signup_checkbox_off);
			daysNoActivity.setText("");
			daysNoActivity.setEnabled(false);
		} else {
			noActivityFlag = 1;
			noActivityCheckBox.setImageResource(R.drawable.signup_checkbox_on);
			daysNoActivity.setEnabled(true);
		}
	}

	@OnClick(R.id.no_log_option_select)
	public void onNoLogClick(View view) {
		if (noLogFlag == 1) {
			noLogFlag = 0;
			noLogCheckBox.setImageResource(R.drawable.signup_checkbox_off);
			daysNoLog.setText("");
			daysNoLog.setEnabled(false);
		} else {
			noLogFlag = 1;
			noLogCheckBox.setImageResource(R.drawable.signup_checkbox_on);
			daysNoLog.setEnabled(true);
		}
	}

	@OnClick(R.id.success_option_select)
	public void onSuccessClick(View view) {
		if (successFlag == 1) {
			successFlag = 0;
			successCheckBox.setImageResource(R.drawable.signup_checkbox_off);
			success.setText("");
			success.setEnabled(false);
		} else {
			successFlag = 1;
			successCheckBox.setImageResource(R.drawable.signup_checkbox_on);
			success.setEnabled(true);
		}
	}

	@OnClick(R.id.fulfillment_option_select)
	public void onFulfillmentClick(View view) {
		if (fulfillFlag == 1) {
			fulfillFlag = 0;
			fulfillmentCheckBox.setImageResource(R.drawable.signup_checkbox_off);
			fulfill.setText("");
			fulfill.setEnabled(false);
		} else {
			fulfillFlag = 1;
			fulfillmentCheckBox.setImageResource(R.drawable.signup_checkbox_on);
			fulfill.setEnabled(true);
		}
	}

	@OnClick(R.id.success_below_option_select)
	public void onSuccessBelowClick(View view) {
		if (successBelowFlag == 1) {
			successBelowFlag = 0;
			successBelowCheckBox
					.setImageResource(R.drawable.signup_checkbox_off);
			successBelow.setText("");
			successBelow.setEnabled(false);
		} else {
			successBelowFlag = 1;
			successBelowCheckBox
					.setImageResource(R.drawable.signup_checkbox_on);
			successBelow.setEnabled(true);
		}
	}

	@OnClick(R.id.fulfill_below_option_select)
	public void onFulfillmentBelowClick(View view) {
		if (fulfillBelowFlag == 1) {
			fulfillBelowFlag = 0;
			fulfillmentBelowCheckBox
					.setImageResource(R.drawable.signup_checkbox_off);
			fulfillBelow.setText("");
			fulfillBelow.setEnabled(false);
		} else {
			fulfillBelowFlag = 1;
			fulfillmentBelowCheckBox
					.setImageResource(R.drawable.signup_checkbox_on);
			fulfillBelow.setEnabled(true);
		}
	}

	@OnLongClick(R.id.avatar_image)
	public boolean longClickAvatar(View v) {
		// The avatar is hidden only after confirmation. Clearing avatarFile and hiding the image
		// makes the next profile save send an empty avatar.
		DialogUtils.with(getActivity()).showConfirmDialog("Please confirm",
				"Are you sure you want to remove avatar?",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						avatarFile = null;
						avatar.setVisibility(View.GONE);
					}
				});
		// Returns false, so the long press is not marked as consumed.
		return false;
	}

	@OnClick(R.id.setting_coach_console_btn)
	public void onSaveCoachConsoleClick(View view) {
		// Only six of the text-backed options require a value when checked. The two "below" fields
		// are sent as typed.
		if (loseWeightFlag == 1 && weightLose.getText().length() == 0) {
			ToastUtils.with(getActivity()).showLong(
					"Client loses weight option is required.");
			return;
		}
		if (gainWeightFlag != 0 && weightGain.getText().length() == 0) {
			ToastUtils.with(getActivity()).showLong(
					"Client gains weight option is required.");
			return;
		}
		if (noActivityFlag != 0 && daysNoActivity.getText().length() == 0) {
			ToastUtils.with(getActivity()).showLong(
					"Client activity option is required.");
			return;
		}
		if (noLogFlag != 0 && daysNoLog.getText().length() == 0) {
			ToastUtils.with(getActivity()).showLong(
					"Client log option is required.");
			return;
		}
		if (successFlag != 0 && success.getText().length() == 0) {
			ToastUtils.with(getActivity()).showLong(
					"Client success option is required.");
			return;
		}
		if (fulfillFlag != 0 && fulfill.getText().length() == 0) {
			ToastUtils.with(getActivity()).showLong(
					"Client fulfillmemt option is required.");
			return;
		}

		DialogUtils.with(getActivity()).showProgressDialog(null, null);
		Map<String, Object> params = new HashMap<String, Object>();
		// Checkbox-only options are sent as 0/1 integers. Text-backed options are sent as their
		// text, where empty means off.
		params.put("interactWithCoach", isParCoach);
		params.put("enableConsole", isUseCoach);
		params.put("enableMessage", isUseMsg);
		params.put("hitGoalFlag", goalWeightFlag);
		params.put("weightLoseFlag", weightLose.getText().toString());
		params.put("weightGainFlag", weightGain.getText().toString());
		params.put("activityFlag", daysNoActivity.getText().toString());
		params.put("loginFlag", daysNoLog.getText().toString());
		params.put("successFlag", success.getText().toString());
		params.put("fulfillmentFlag", fulfill.getText().toString());
		params.put("successBelow", successBelow.getText().toString());
		params.put("fulfillmentBelow", fulfillBelow.getText().toString());

		RequestManager.addStringRequest(Method.POST, Urls.SETTING_COACHCONSOLE,
				null, params, new StringSuccessListener(getActivity()) {
					@Override
					public void onStringResponse(String response) {
						LogUtils.e("save coach console : " + response);

						// Settings that did not load on opening are taken from the cache, or start
						// empty, and become the cache, as a loaded setting does.
						if (consoleSetting == null) {
							consoleSetting = AppData.getMedifastCache().setting != null ? AppData.getMedifastCache().setting : new CoachConsoleSettings();
							AppData.getMedifastCache().setting = consoleSetting;
						}
						consoleSetting.setInteractWithCoach(isParCoach);
						// Compares the old cached flags with the new choices before the setters
						// below run. If console and messaging were both on and messaging is now
						// off, the websocket is told to close.
						if (AppData.getMedifastCache().setting.getEnableConsole() == 1
								&& AppData.getMedifastCache().setting
										.getEnableMessage() == 1
								&& isUseMsg != 1) {
							WebsocketManager.getInstance()
									.sendActionWSCloseCMD();
						}

						// Messaging was off in the cache but is now switched on, so the socket is
						// reconnected. (The cache is consoleSetting itself, updated below.)
						if (AppData.getMedifastCache().setting
								.getEnableMessage() != 1) {
							if (isUseMsg == 1) {
								WebsocketManager.getInstance().reconnect();
							}
						}
						// consoleSetting still holds the old console flag here. The console is
						// added only on a change from 0 to 1, so it is not added twice.
						if (isUseCoach == 1
								&& consoleSetting.getEnableConsole() == 0) {
							((MyPlanActivity) getActivity()).addCoachConsole();
						}
						// These setters must stay after the comparisons above, because they update
						// the same object the cache holds.
						consoleSetting.setEnableConsole(isUseCoach);
						consoleSetting.setEnableMessage(isUseMsg);
						consoleSetting.setHitGoalFlag(goalWeightFlag);
						consoleSetting.setWeightLoseFlag(weightLose.getText()
								.toString());
						consoleSetting.setWeightGainFlag(weightGain.getText()
								.toString());
						consoleSetting.setActivityFlag(daysNoActivity.getText()
								.toString());
						consoleSetting.setLoginFlag(daysNoLog.getText()
								.toString());
						consoleSetting.setSuccessFlag(success.getText()
								.toString());
						consoleSetting.setFulfillmentFlag(fulfill.getText()
								.toString());
						consoleSetting.setSuccessBelow(successBelow.getText().toString());
						consoleSetting.setFulfillmentBelow(fulfillBelow.getText().toString());

						// Turning the console off removes it from the host activity, whatever its
						// previous state.
						if (isUseCoach == 0) {
							((MyPlanActivity) getActivity())
									.removeCoachConsole();
						}
						AppData.getMedifastCache().setting = consoleSetting;

						DialogUtils.dismiss();
						ToastUtils
								.with(getActivity())
								.showLong(
										"You have successfully updated your coach console settings.");
					}
				});
	}

	@OnClick(R.id.setting_facebook_btn)
	public void onFacebookBtnClick(View view) {
		// While social sharing is forbidden, the Facebook button only shows a hint and neither
		// binds nor unbinds.
		if(AppData.isSocialShareForbiden){
			ToastUtils.with(getActivity()).showLong(getString(R.string.share_forbidden_hint));
		}else {
			if(faceConnect){
				new AlertDialog.Builder(getActivity())
						.setTitle("Please confirm")
						.setMessage("Are you sure you want to disconnect your Facebook account?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								DialogUtils.with(getActivity()).showProgressDialog(null, null);
								// Facebook is service number 1 in the social endpoints, the same
								// number initApp uses for its bind check.
								RequestManager.addStringRequest(Method.DELETE, String.format(Urls.SOCIAL, 1), null,
										null, new StringSuccessListener(getActivity()) {
											@Override
											public void onStringResponse(String response) {
												DialogUtils.dismiss();
												faceConnect = false;
												faceLink.setText(R.string.connect);
												ToastUtils
														.with(getActivity())
														.showLong("You have successfully disconnected your Facebook account from Medifast.");
											}
										});
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
			}else {
				Intent intent = new Intent(getActivity(), OauthWebViewActivity.class);
				// Binding opens the OAuth web view. Its result comes back to onActivityResult
				// under the Facebook bind request code.
				intent.putExtra("url", Urls.getDOMAIN()+"/oauth/facebook/bind?device=android");
				startActivityForResult(intent, OauthUtils.FACEBOOK_BIND_REQUEST_CODE);
			}
		}
	}

	@OnClick(R.id.setting_twitter_btn)
	public void onTwitterBtnClick(View view) {
		if(AppData.isSocialShareForbiden){
			ToastUtils.with(getActivity()).showLong(getString(R.string.share_forbidden_hint));
		}else {
			if(twitterConnect){
				new AlertDialog.Builder(getActivity())
						.setTitle("Please confirm")
						.setMessage("Are you sure you want to disconnect your Twitter account?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								DialogUtils.with(getActivity()).showProgressDialog(null, null);
								// Twitter is service number 2 in the social endpoints, matching
								// the bind check in initApp.
								RequestManager.addStringRequest(Method.DELETE, String.format(Urls.SOCIAL, 2), null,
										null, new StringSuccessListener(getActivity()) {
											@Override
											public void onStringResponse(String response) {
												DialogUtils.dismiss();
												twitterConnect = false;
												twitterLink.setText(R.string.connect);
												ToastUtils
														.with(getActivity())
														.showLong("You have successfully disconnected your Twitter account from Medifast.");
											}
										});
							}
						}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
			}else {
				Intent intent = new Intent(getActivity(), OauthWebViewActivity.class);
				intent.putExtra("url", Urls.getDOMAIN()+"/oauth/twitter/bind?device=android");
				startActivityForResult(intent, OauthUtils.TWITTER_BIND_REQUEST_CODE);
			}
		}
	}

	@OnClick(R.id.setting_fitbit_btn)
	public void onFitbitBtnClick(View view) {
		// Fitbit ignores the social sharing block. When connected, a DELETE to the same URL
		// initApp reads for status unlinks the device; when not connected, the OAuth bind flow
		// starts.
		if(fitbitConnect){
			new AlertDialog.Builder(getActivity())
					.setTitle("Disconnect Device")
					.setMessage("Do you really want to disconnect your device from Medifast?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							DialogUtils.with(getActivity()).showProgressDialog(null, null);
							RequestManager.addStringRequest(Method.DELETE, Urls.FITBIT_DISCONNECT_CHECK, null,
									null, new StringSuccessListener(getActivity()) {
										@Override
										public void onStringResponse(String response) {
											DialogUtils.dismiss();
											fitbitConnect = false;
											fitbitLink.setText(R.string.connect);
											ToastUtils
													.with(getActivity())
													.showLong("Your device has been successfully disconnected from Medifast.");
										}
									});
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
		}else {
			Intent intent = new Intent(getActivity(), OauthWebViewActivity.class);
			intent.putExtra("url", Urls.getDOMAIN()+"/oauth/fitbit?device=android");
			startActivityForResult(intent, OauthUtils.FITBIT_BIND_REQUEST_CODE);
		}
	}

	@OnClick(R.id.setting_client_radio_btn)
	public void onClientRadioBtnClick(View view) {
		// Does nothing if the role is already client. Switching enables the coach ID field and
		// disables the coach fields without clearing their text.
		if (!isClient) {
			isClient = true;
			clientBtn.setImageResource(R.drawable.radio_checked);
			coachId.setEnabled(true);
			coachBtn.setImageResource(R.drawable.radio_unchecked);
			coachAccount.setEnabled(false);
			coachSponsor.setEnabled(false);
		}
	}

	@OnClick(R.id.setting_coach_radio_btn)
	public void onCoachRadioBtnClick(View view) {
		// Does nothing if the role is already coach. The fields are only enabled or disabled, and
		// the text entered in each role is kept until a save.
		if (isClient) {
			isClient = false;
			clientBtn.setImageResource(R.drawable.radio_unchecked);
			coachId.setEnabled(false);
			coachBtn.setImageResource(R.drawable.radio_checked);
			coachAccount.setEnabled(true);
			coachSponsor.setEnabled(true);
		}
	}

	private void initData() {
		// Centers are fetched only when the cache is empty. The cache is replaced only when the
		// reply parses, so a bad reply keeps the old list.
		if (AppData.getMedifastCache().weight_centers.isEmpty()) {
			RequestManager.addStringRequest(Method.GET, Urls.GET_CENTERS,
					null, null, new StringSuccessListener(getActivity()) {
						@Override
						public void onStringResponse(String response) {
							LogUtils.e("weight center is : " + response);
							List<Center> centers = GsonUtil
									.fromJsonToObjectList(response, "data",
											Center.class);
							if (centers != null) {
								AppData.getMedifastCache().weight_centers
										.clear();
								AppData.getMedifastCache().weight_centers
										.addAll(centers);
							}
						}
					});
		}
	}

	private void initView() {
		// Hides and styles the variant-specific sections before data loads. The progress dialog
		// opened next is closed when the user reply arrives.
		adjustApp();

		DialogUtils.with(getActivity()).showProgressDialog(null, null);
		RequestManager.addStringRequest(Method.GET,
				Urls.LOGIN + "/user", null, null,
				new StringSuccessListener(getActivity()) {
					@Override
					public void onStringResponse(String response) {
						LogUtils.e("get user information : " + response);
						if (response != null) {
							// Replaces the field with the server copy. The save handlers later
							// update this object and store it back in the cache.
							user = GsonUtil.fromJsonToObject(response, "data",
									User.class);
							if(user != null){
								firstName.setText(user.getFirstname());
								lastName.setText(user.getLastname());
								email.setText(user.getEmail());
								goalWeight.setText(user.getGoalWeight());

								// Defaults used when parsing fails: index 0, today, and height 0.
								// One try block covers all parsing, so a bad pal also skips the
								// birthday and height parsing.
								int pal = 0;
								int feet = 0;
								int inch = 0;
								Date birthday = new Date();
								try {
									pal = Integer.parseInt(user.getPal());
									birthday = DateUtils.parseyyyyMMdd(user.getBirthday());
									int height = (int) Double.parseDouble(user
											.getHeight());
									// The feet value becomes a selector index with one subtracted.
									// For example, a height of "70" gives feet 70/12-1 = 4 and
									// inches 70%12 = 10.
									feet = (height / 12) - 1;
									inch = height % 12;
								} catch (Exception e) {
									e.printStackTrace();
								}

								activeSelector.setSelectedIndex(pal);
								dateSelector.setDate(birthday);
								// Gender "0" selects female. Any other value, including null,
								// selects male.
								if ("0".equals(user.getGender())) {
									genderSelector.selectFemale();
								} else {
									genderSelector.selectMale();
								}

								// The index is applied only if it is in range; otherwise the
								// selector keeps its current choice. For example, a height under
								// 12 gives feet -1, which is skipped.
								if (feet >= 0 && feet <= 6) {
									feetSelector.setSelectedIndex(feet);
								}
								if (inch >= 0 && inch <= 11) {
									inchSelector.setSelectedIndex(inch);
								}

								if (MedifastConfig.CURRENT_APP == Constants.DIRECT) {
									screenName.setText(user.getScreenname());
								}
								if (MedifastConfig.CURRENT_APP == Constants.WCC) {
									Center center = AppData
											.getMedifastCache()
											.searchCenterById(user.getCenterId());
									if (center != null) {
										// Sets the center text with isInitialing set, so the
										// TextWatcher neither clears the selection nor opens the
										// search list.
										isInitialing = true;
										weightCenter.setText(center.toString());
										zip.setText(user.getZipcode());
										isInitialing = false;
									}else {
										weightCenter.setText("");
										zip.setText("");
									}
								}
								currPwd.setText("");
								newPwd.setText("");
								confirmPwd.setText("");

								// A null or "0" own-coach ID means the client role. The coach ID
								// "0" is shown as empty text.
								if (user.getSelfHcId() == null
										|| "0".equals(user.getSelfHcId())) {
									coachConsoleArea.setVisibility(View.GONE);
									isClient = true;
									clientBtn
											.setImageResource(R.drawable.radio_checked);
									coachId.setEnabled(true);
									coachBtn.setImageResource(R.drawable.radio_unchecked);
									coachAccount.setEnabled(false);
									coachSponsor.setEnabled(false);
									coachId.setText("0".equals(user.getHcId()) ? "" : user.getHcId());
									coachAccount.setText("");
									coachSponsor.setText("");
								}else {
									// The coach role shows the user's own ID as the account and
									// the stored hcId as the sponsor, the reverse of how
									// onSaveCoachClick stores them.
									coachConsoleArea.setVisibility(View.VISIBLE);
									isClient = false;
									clientBtn
											.setImageResource(R.drawable.radio_unchecked);
									coachId.setEnabled(false);
									coachId.setText("");
									coachBtn.setImageResource(R.drawable.radio_checked);
									coachAccount.setEnabled(true);
									coachSponsor.setEnabled(true);
									coachAccount.setText(user.getSelfHcId());
									coachSponsor.setText(user.getHcId());
								}
							}
						}

						DialogUtils.dismiss();
					}
				});

		if (MedifastConfig.CURRENT_APP == Constants.DIRECT) {
			// Runs right away with the cached user, before the profile request returns. The image
			// loads from the site domain joined to the stored relative path.
			if(!TextUtils.isEmpty(user.getAvatar())){
				BitmapUtils btUtil = new BitmapUtils(getActivity());
				btUtil.configDefaultCacheExpiry(1024 * 1024);
				btUtil.configDiskCacheEnabled(true);
				btUtil.configMemoryCacheEnabled(true);
				// 30 * 1000 sets a 30-second connect timeout for image loading.
				btUtil.configDefaultConnectTimeout(30 * 1000);
				btUtil.display(avatar, Urls.getDOMAIN()+"/" + user.getAvatar());
				avatar.setVisibility(View.VISIBLE);
			}else {
				avatar.setVisibility(View.GONE);
			}
		}

		if (MedifastConfig.CURRENT_APP == Constants.WCC) {
			centerList.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					// centers stays null until the first search, so the list starts empty.
					return centers != null ? centers.size() : 0;
				}

				@Override
				public Object getItem(int index) {
					return centers.get(index);
				}

				@Override
				public long getItemId(int index) {
					return index;
				}

				@Override
				public View getView(int index, View view, ViewGroup parent) {
					// Inflates a new row every time and does not reuse the recycled view.
					View item = getActivity().getLayoutInflater().inflate(R.layout.layout_downlist_item, null);
					((TextView) item.findViewById(R.id.list_item_title_tv))
							.setText(centers.get(index).toString());
					return item;
				}
			});

			centerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The guard keeps the TextWatcher from clearing the center that was just
					// picked when its text is written.
					isInitialing = true;
					selectedCenter = (Center) centerList
							.getItemAtPosition(position);
					// A center with a null id stays selected, but the text is not filled and the
					// list stays open.
					if(selectedCenter.getId() != null){
						weightCenter.setText(selectedCenter.toString());
						centerList.setVisibility(View.GONE);
					}
					isInitialing = false;
				}
			});
			// Any touch on the page closes the drop-down. Returning false lets the scroll view
			// still scroll.
			scroll.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					centerList.setVisibility(View.GONE);
					return false;
				}
			});
			centerList.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Stops the enclosing scroll view from taking the gesture so the nested list
					// can scroll. It returns false so the list still handles the touch.
					view.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
			weightCenter.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Any typed change clears the picked center and schedules a search 500 ms
					// later. Every change starts its own Timer, and each search reads the text as
					// it is when the timer fires.
					if (!isInitialing) {
						selectedCenter = null;
						timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								// The timer runs on a background thread, so the work is posted to
								// the handler and the list is updated on the handler's thread.
								handler.sendMessage(new Message());
							}
						}, 500);
					}
				}
			});
		}

		// Both start requests that run alongside the profile load. Their callbacks update the link
		// state and the console fields on their own.
		initApp();
		initCoachConsole();
	}

	private void initApp() {
		RequestManager.addStringRequest(Method.GET, String.format(Urls.SOCIAL_IS_BIND, 1), null, null, new StringSuccessListener(getActivity()) {
			@Override
			public void onStringResponse(String response) {
				LogUtils.e("is face bind : "+ response);
				if(response != null) {
					// A data value of 1 means bound; any other value or a failed parse shows
					// Connect. A null response leaves the current state unchanged.
					Integer flag = GsonUtil.fromJsonToObject(response, "data", Integer.class);
					if(flag != null && flag == 1) {
						faceConnect = true;
						faceLink.setText(R.string.disconnect);
					}else {
						faceConnect = false;
						faceLink.setText(R.string.connect);
					}
				}
			}
		});

		RequestManager.addStringRequest(Method.GET, String.format(Urls.SOCIAL_IS_BIND, 2), null, null, new StringSuccessListener(getActivity()) {
			@Override
			public void onStringResponse(String response) {
				LogUtils.e("is twitter bind : "+ response);
				if(response != null) {
					Integer flag = GsonUtil.fromJsonToObject(response, "data", Integer.class);
					if(flag != null && flag == 1) {
						twitterConnect = true;
						twitterLink.setText(R.string.disconnect);
					}else {
						twitterConnect = false;
						twitterLink.setText(R.string.connect);
					}
				}
			}
		});

		RequestManager.addStringRequest(Method.GET, Urls.FITBIT_DISCONNECT_CHECK, null, null, new StringSuccessListener(getActivity()) {
			@Override
			public void onStringResponse(String response) {
				LogUtils.e("get fitbit social " + response);
				if (response != null) {
					// Fitbit returns a Boolean instead of an integer. A null value is treated as
					// not connected.
					Boolean isBind = GsonUtil.fromJsonToObject(response, "data", Boolean.class);
					if (isBind != null && isBind) {
						fitbitConnect = true;
						fitbitLink.setText(R.string.disconnect);
					} else {
						fitbitConnect = false;
						fitbitLink.setText(R.string.connect);
					}
				}
			}
		});
	}

	private void initCoachConsole() {
		RequestManager.addStringRequest(Method.GET,
				Urls.SETTING_COACHCONSOLE, null, null,
				new StringSuccessListener(getActivity()) {
					@Override
					public void onStringResponse(String response) {
						LogUtils.e("get coach console " + response);
						if (response != null) {
							consoleSetting = GsonUtil.fromJsonToObject(
									response, "data",
									CoachConsoleSettings.class);
							if (consoleSetting != null) {
								// Stores the loaded settings in the cache. From here on, the save
								// handler's change checks compare against this object.
								AppData.getMedifastCache().setting = consoleSetting;
								LogUtils.e("yyy1:"+AppData.getMedifastCache().setting);
								if (consoleSetting.getInteractWithCoach() == 0) {
									isParCoach = 0;
									parCoachCheckBox
											.setImageResource(R.drawable.signup_checkbox_off);
								} else {
									isParCoach = 1;
									parCoachCheckBox
											.setImageResource(R.drawable.signup_checkbox_on);
								}

								// A disabled console also removes it from the host activity when
								// the page loads.
								if (consoleSetting.getEnableConsole() == 0) {
									isUseCoach = 0;
									useCoachCheckBox
											.setImageResource(R.drawable.signup_checkbox_off);
									((MyPlanActivity) getActivity())
											.removeCoachConsole();
								} else {
									isUseCoach = 1;
									useCoachCheckBox
											.setImageResource(R.drawable.signup_checkbox_on);
								}

								if (consoleSetting.getEnableMessage() == 0) {
									isUseMsg = 0;
									useMsgCheckBox
											.setImageResource(R.drawable.signup_checkbox_off);
								} else {
									isUseMsg = 1;
									useMsgCheckBox
											.setImageResource(R.drawable.signup_checkbox_on);
								}

								if (consoleSetting.getHitGoalFlag() == 0) {
									goalWeightFlag = 0;
									goalWeightCheckBox
											.setImageResource(R.drawable.signup_checkbox_off);
								} else {
									goalWeightFlag = 1;
									goalWeightCheckBox
											.setImageResource(R.drawable.signup_checkbox_on);
								}

								// For each text-backed option, a null or empty value means
								// unchecked and disables the field. Any text means checked, and
								// the text is written to the field in both cases.
								String temp = consoleSetting
										.getWeightLoseFlag();
								if (temp == null || temp.length() == 0) {
									loseWeightFlag = 0;
									loseWeightCheckBox
											.setImageResource(R.drawable.signup_checkbox_off);
									weightLose.setEnabled(false);
								} else {
									loseWeightFlag = 1;
									loseWeightCheckBox
											.setImageResource(R.drawable.signup_checkbox_on);
								}
								weightLose.setText(temp);

								temp = consoleSetting.getWeightGainFlag();
								if (temp == null || temp.length() == 0) {
									gainWeightFlag = 0;
									gainWeightCheckBox
											.setImageResource(R.drawable.signup_checkbox_off);
									weightGain.setEnabled(false);
								} else {
									gainWeightFlag = 1;
									gainWeightCheckBox
											.setImageResource(R.drawable.signup_checkbox_on);
								}
								weightGain.setText(temp);

								temp = consoleSetting.getActivityFlag();
								if (temp == null || temp.length() == 0) {
									noActivityFlag = 0;
									noActivityCheckBox
											.setImageResource(R.drawable.signup_checkbox_off);
									daysNoActivity.setEnabled(false);
								} else {
									noActivityFlag = 1;
									noActivityCheckBox
											.setImageResource(R.drawable.signup_checkbox_on);
								}
								daysNoActivity.setText(temp);

								temp = consoleSetting.getLoginFlag();
								if (temp == null || temp.length() == 0) {
									noLogFlag = 0;
									noLogCheckBox
											.setImageResource(R.drawable.signup_checkbox_off);
									daysNoLog.setEnabled(false);
								} else {
									noLogFlag = 1;
									noLogCheckBox
											.setImageResource(R.drawable.signup_checkbox_on);
								}
								daysNoLog.setText(temp);

								temp = consoleSetting.getSuccessFlag();
								if (temp == null || temp.length() == 0) {
									successFlag = 0;
									successCheckBox
											.setImageResource(R.drawable.signup_checkbox_off);
									success.setEnabled(false);
								} else {
									successFlag = 1;
									successCheckBox
											.setImageResource(R.drawable.signup_checkbox_on);
								}
								success.setText(temp);

								temp = consoleSetting.getFulfillmentFlag();
								if (temp == null || temp.length() == 0) {
									fulfillFlag = 0;
									fulfillmentCheckBox
											.setImageResource(R.drawable.signup_checkbox_off);
									fulfill.setEnabled(false);
								} else {
									fulfillFlag = 1;
									fulfillmentCheckBox
											.setImageResource(R.drawable.signup_checkbox_on);
								}
								fulfill.setText(temp);

								temp = consoleSetting.getSuccessBelow();
								if (temp == null || temp.length() == 0) {
									successBelowFlag = 0;
									successBelowCheckBox
											.setImageResource(R.drawable.signup_checkbox_off);
									successBelow.setEnabled(false);
								} else {
									successBelowFlag = 1;
									successBelowCheckBox
											.setImageResource(R.drawable.signup_checkbox_on);
								}
								successBelow.setText(temp);

								temp = consoleSetting.getFulfillmentBelow();
								if (temp == null || temp.length() == 0) {
									fulfillBelowFlag = 0;
									fulfillmentBelowCheckBox
											.setImageResource(R.drawable.signup_checkbox_off);
									fulfillBelow.setEnabled(false);
								} else {
									fulfillBelowFlag = 1;
									fulfillmentBelowCheckBox
											.setImageResource(R.drawable.signup_checkbox_on);
								}
								fulfillBelow.setText(temp);
							}
						}
					}
				});
	}

	private void adjustApp() {
		// TSFL hides the avatar section. All other variants hide the TSFL coach and console
		// sections, so each variant shows only its own parts.
		if (MedifastConfig.CURRENT_APP == Constants.TSFL) {
			avatar_area.setVisibility(View.GONE);
		}

		if (MedifastConfig.CURRENT_APP != Constants.TSFL) {
			tsflCoachArea.setVisibility(View.GONE);
			tsflConsoleArea.setVisibility(View.GONE);
		}

		// Colors the section titles and link texts with the variant color, and gives the inputs
		// the variant's rectangle background. Titles are found through the activity, so the
		// fragment view must already be attached.
		int color = getResources().getColor(
				MedifastConfig.getCurrentAppColorRes());
		((TextView) getActivity().findViewById(R.id.account_title))
				.setTextColor(color);
		firstName.setBackgroundResource(MedifastConfig.getRect2Res());
		lastName.setBackgroundResource(MedifastConfig.getRect2Res());
		email.setBackgroundResource(MedifastConfig.getRect2Res());
		currPwd.setBackgroundResource(MedifastConfig.getRect2Res());
		newPwd.setBackgroundResource(MedifastConfig.getRect2Res());
		confirmPwd.setBackgroundResource(MedifastConfig.getRect2Res());

		((TextView) getActivity().findViewById(R.id.profile_title))
				.setTextColor(color);
		goalWeight.setBackgroundResource(MedifastConfig.getRect2Res());
		((TextView) getActivity().findViewById(R.id.app_title))
				.setTextColor(color);
		faceLink.setTextColor(color);
		twitterLink.setTextColor(color);
		fitbitLink.setTextColor(color);
		((TextView) getActivity().findViewById(R.id.coach_title))
				.setTextColor(color);
		coachId.setBackgroundResource(MedifastConfig.getRect2Res());
		coachAccount.setBackgroundResource(MedifastConfig.getRect2Res());
		coachSponsor.setBackgroundResource(MedifastConfig.getRect2Res());

		// DIRECT gets orange button frames, and every other variant gets brown ones.
		if (MedifastConfig.CURRENT_APP == Constants.DIRECT) {
			getActivity().findViewById(R.id.setting_username_btn)
					.setBackgroundResource(R.drawable.frame_four_coner_orange_2_off);
			getActivity().findViewById(R.id.setting_password_btn)
					.setBackgroundResource(R.drawable.frame_four_coner_orange_2_off);
			getActivity().findViewById(R.id.setting_person_profile_btn)
					.setBackgroundResource(R.drawable.frame_four_coner_orange_2_off);
			getActivity().findViewById(R.id.setting_coach_btn)
					.setBackgroundResource(R.drawable.frame_four_coner_orange_2_off);
			getActivity().findViewById(R.id.setting_coach_console_btn)
					.setBackgroundResource(R.drawable.frame_four_coner_orange_2_off);
		}else {
			getActivity().findViewById(R.id.setting_username_btn)
					.setBackgroundResource(R.drawable.frame_four_coner_brown);
			getActivity().findViewById(R.id.setting_password_btn)
					.setBackgroundResource(R.drawable.frame_four_coner_brown);
			getActivity().findViewById(R.id.setting_person_profile_btn)
					.setBackgroundResource(R.drawable.frame_four_coner_brown);
			getActivity().findViewById(R.id.setting_coach_btn)
					.setBackgroundResource(R.drawable.frame_four_coner_brown);
			getActivity().findViewById(R.id.setting_coach_console_btn)
					.setBackgroundResource(R.drawable.frame_four_coner_brown);
		}
	}

	/**
	 * Created when the fragment is constructed, so it runs on that thread's looper. Each message
	 * re-runs the name search on the current center text, refreshes the adapter and opens the list
	 * if it is hidden.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			centers = AppData.getMedifastCache().searchCenterByName(
					weightCenter.getText().toString());
			((BaseAdapter) centerList.getAdapter()).notifyDataSetChanged();
			if (centerList.getVisibility() != View.VISIBLE) {
				centerList.setVisibility(View.VISIBLE);
			}
		}
	};
}
