/*
 * Shows whether a Fitbit is linked, and one button changes that state. On every resume the
 * fragment asks the server for the state and reads the boolean under "data". When the device is
 * linked, the button asks for confirmation and then sends a DELETE. When it is not, the button
 * starts the OAuth web activity for a result, and onActivityResult reads the bind outcome from the
 * extra that activity returns. setFitbitConnect alone writes the flag, the label and the button
 * text, so the three always agree.
 */
package com.milavik.medifast.ui.apps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.StringSuccessListener;
import com.milavik.medifast.net.response.ResponseAddFitbit;
import com.milavik.medifast.ui.BaseFragment;
import com.milavik.medifast.ui.OauthWebViewActivity;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.GsonUtil;
import com.milavik.medifast.util.OauthUtils;
import com.milavik.medifast.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Apps & Devices: the devices the app links with (Fitbit), whether each is connected, and the
 * button that connects (OAuth web flow) or disconnects it. Uses the same calls as the settings
 * screen: userApp/1 GET for the state and DELETE to disconnect.
 */
public class AppsFragment extends BaseFragment {

	/**
	 * The inflated layout is kept between view recreations, so it is inflated and injected only
	 * once and the injected fields keep pointing at the same views.
	 */
	private View view;

	@ViewInject(R.id.apps_fitbit_state_tv)
	private TextView fitbitStateTV;

	@ViewInject(R.id.apps_fitbit_btn)
	private Button fitbitBtn;

	/**
	 * Starts false, so a tap before any state reply or bind result arrives opens the connect flow.
	 */
	private boolean fitbitConnect;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_apps, container, false);
			ViewUtils.inject(this, view);
		}
		// A kept view may still be attached to its earlier container, and a view that already has
		// a parent cannot be added again, so it is detached before it is returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the state is fetched again when the user comes back from the
		// OAuth activity or another screen.
		loadFitbitState();
	}

	private void loadFitbitState() {
		RequestManager.addStringRequest(Method.GET, Urls.FITBIT_DISCONNECT_CHECK, null, null, new StringSuccessListener(getActivity()) {
			@Override
			public void onStringResponse(String response) {
				LogUtils.e("get fitbit app " + response);
				// A null body leaves the shown state as it is; a null parse of "data" counts as
				// not connected.
				if (response != null) {
					Boolean isBind = GsonUtil.fromJsonToObject(response, "data", Boolean.class);
					setFitbitConnect(isBind != null && isBind);
				}
			}
		});
	}

	private void setFitbitConnect(boolean connect) {
		fitbitConnect = connect;
		fitbitStateTV.setText(connect ? "Connected" : "Not connected");
		fitbitBtn.setText(connect ? R.string.disconnect : R.string.connect);
	}

	@OnClick(R.id.apps_fitbit_btn)
	public void onFitbitBtnClick(View v) {
		// The flag decides the action: connected asks to disconnect, not connected starts the web
		// flow.
		if (fitbitConnect) {
			new AlertDialog.Builder(getActivity())
					.setTitle("Disconnect Device")
					.setMessage("Do you really want to disconnect your device from Medifast?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							DialogUtils.with(getActivity()).showProgressDialog(null, null);
							// The shown state switches to not connected only when the DELETE reply
							// arrives, not when Yes is tapped.
							RequestManager.addStringRequest(Method.DELETE, Urls.FITBIT_DISCONNECT_CHECK, null, null,
									new StringSuccessListener(getActivity()) {
										@Override
										public void onStringResponse(String response) {
											DialogUtils.dismiss();
											setFitbitConnect(false);
											ToastUtils.with(getActivity()).showLong("Your device has been successfully disconnected from Medifast.");
										}
									});
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
		} else {
			Intent intent = new Intent(getActivity(), OauthWebViewActivity.class);
			// OauthWebViewActivity loads this page and finishes with the callback string once the
			// page reaches the callback URL.
			intent.putExtra("url", Urls.getDOMAIN() + Urls.FITBIT_BIND);
			startActivityForResult(intent, OauthUtils.FITBIT_BIND_REQUEST_CODE);
		}
	}

	/**
	 * The web flow hands back the bind result itself (a ResponseAddFitbit as JSON), so no second
	 * request is sent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled flow, another request code or a missing intent changes nothing here; the
		// onResume that follows fetches the state again anyway.
		if (requestCode == OauthUtils.FITBIT_BIND_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
			String params = data.getStringExtra(OauthUtils.BUNDLE_KEY_DATA_OAUTH_CALLBACK);
			ResponseAddFitbit responseAddFitbit = OauthUtils.getResponseAddFitbit(params);
			// Only a parsed result whose status is true marks the device connected. An unreadable
			// callback gives null, and a false status shows no message.
			if (responseAddFitbit != null && responseAddFitbit.isStatus()) {
				setFitbitConnect(true);
				ToastUtils.with(getActivity()).showLong("Your device has been successfully connected to Medifast.\n"
						+ "Your Fitbit data is currently being imported. "
						+ "There may be a delay before all of your data is imported to Medifast.");
			}
		}
	}
}
