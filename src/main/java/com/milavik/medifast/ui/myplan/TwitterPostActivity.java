/*
 * Lets the user edit and send a share post. The launching intent supplies an avatar URL, an image
 * URL, a draft text and a display name; onCreate reads them before view injection, and initView
 * pushes them into the screen. A text watcher keeps a live count of the characters left. The share
 * button posts the edited text and the image URL to the social-share endpoint, then closes the
 * screen on success. Colors and the share button's background follow MedifastConfig's current app.
 */
package com.milavik.medifast.ui.myplan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.milavik.medifast.constants.Constants;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.StringSuccessListener;
import com.milavik.medifast.ui.BaseActivity;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.twitter.Validator;
import com.milavik.medifast.widget.LogTitleBar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class TwitterPostActivity extends BaseActivity {

	@ViewInject(R.id.twitter_head)
	private ImageView head;
	@ViewInject(R.id.twitter_image)
	private ImageView image;
	@ViewInject(R.id.twitter_link)
	private TextView twLink;
	@ViewInject(R.id.twitter_editor)
	private EditText editor;
	@ViewInject(R.id.twitter_name)
	private TextView twName;

	@ViewInject(R.id.tweet_remaining_length)
	private TextView tweetRemainingLength;

	@ViewInject(R.id.title_bar)
	private LogTitleBar bar;

	@ViewInject(R.id.user_bar)
	private View user_bar;

	/**
	 * Both links stay null when the intent lacks them, and initView starts an image load only for
	 * a non-null link.
	 */
	private String headLink = null;
	private String imageLink = null;
	private String name;
	private String log;

	/**
	 * Supplies the tweet length that the remaining-characters counter subtracts from 140.
	 */
	private Validator validator = new Validator();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter_post);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			headLink = intent.getExtras().getString("head");
			imageLink = intent.getExtras().getString("img");
			log = intent.getExtras().getString("log");
			name = intent.getExtras().getString("name");
		}
		// Injection must follow setContentView so the annotated fields can find their views. It
		// must also come before initView, which dereferences those fields straight away.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		bar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		twName.setText(name);
		editor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A non-empty draft reserves 23 characters and an empty one reserves 22; what is
				// left of 140 is shown. For example, "hi" with tweet length 2 gives 140 - 2 - 23 =
				// 115, and an empty field gives 140 - 0 - 22 = 118. Long drafts make the figure
				// negative.
				int linkLen = s.toString().length() > 0 ? 23 : 22;
				int remainLen = 140
						- validator.getTweetLength(s.toString()) - linkLen;
				tweetRemainingLength.setText(remainLen + "");
			}
		});
		// The draft is set after the watcher is attached, so the counter is already filled in for
		// the prefilled text when the screen first appears.
		editor.setText(log);

		twLink.setText(MedifastConfig.getCurrentSocialLink());
		// One BitmapUtils is built only when at least one image is to be loaded, and both display
		// calls share it.
		if (headLink != null || imageLink != null) {
			BitmapUtils btUtil = new BitmapUtils(this);
			btUtil.configDefaultCacheExpiry(1048576);
			btUtil.configDiskCacheEnabled(true);
			btUtil.configMemoryCacheEnabled(true);
			btUtil.configDefaultConnectTimeout(30 * 1000);
			if (headLink != null) {
				btUtil.display(head, headLink);
			}
			if (imageLink != null) {
				btUtil.display(image, imageLink);
			}
		}
		// 适配应用模块
		bar.getLeftIV().setImageResource(R.drawable.back);
		int color = getResources().getColor(
				MedifastConfig.getCurrentAppColorRes());
		((TextView) findViewById(R.id.twitter_post_title))
				.setTextColor(color);

		user_bar.setBackgroundColor(color);
		// Only the DIRECT app gets the orange frame; every other CURRENT_APP value gets the brown
		// one.
		if (MedifastConfig.CURRENT_APP == Constants.DIRECT) {
			findViewById(R.id.share_btn)
					.setBackgroundResource(R.drawable.frame_four_coner_orange_2_off);
		} else {
			findViewById(R.id.share_btn)
					.setBackgroundResource(R.drawable.frame_four_coner_brown);
		}
	}

	@OnClick(value = { R.id.share_btn })
	public void onShareClick(View v) {
		postToTwitter();
	}

	private void postToTwitter() {
		Map<String, Object> params = new HashMap<String, Object>();
		// socialType 2 and an empty link are sent as fixed values, while img is whatever the
		// intent carried, possibly null.
		params.put("socialType", 2);
		String msg = editor.getText().toString();
		params.put("msg", msg);
		params.put("img", imageLink);
		params.put("link", "");
		// The success callback below dismisses this dialog before it shows the toast and leaves
		// the screen.
		DialogUtils.with(this).showProgressDialog(null, null);
		RequestManager.addStringRequest(Method.POST, Urls.SOCIAL_SHARE, null,
				params, new StringSuccessListener(this) {

					@Override
					public void onStringResponse(String response) {
						DialogUtils.dismiss();
						showToast("Your post was successfully shared on Twitter.");
						onBackPressed();
					}
				});
	}
}
