/*
 * Builds a share screen for a post: it shows the head image, the picture and the prefilled text
 * passed in as extras, lets the user pick an audience from a drop-down, and POSTs the text,
 * picture, audience and a link object to the social share URL. The audience index is kept in a
 * static field, so a choice carries over to later visits while the process lives. initView labels
 * the selector from that index, and initData then maps the same index to the privacy value that is
 * sent.
 */
package com.milavik.medifast.ui.myplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.milavik.medifast.constants.Constants;
import com.milavik.medifast.AppData;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.StringSuccessListener;
import com.milavik.medifast.pojo.FacebookCommercialLink;
import com.milavik.medifast.pojo.FacebookPrivacy;
import com.milavik.medifast.ui.BaseActivity;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.widget.DownListWindow;
import com.milavik.medifast.widget.LogTitleBar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FacebookPostActivity extends BaseActivity {

	@ViewInject(R.id.title_bar)
	private LogTitleBar bar;

	@ViewInject(R.id.face_head)
	private ImageView head;

	@ViewInject(R.id.face_image)
	private ImageView image;

	@ViewInject(R.id.face_share_description)
	private View face_share_description;

	@ViewInject(R.id.post_content)
	private TextView postContent;

	@ViewInject(R.id.post_editor)
	private EditText editor;

	@ViewInject(R.id.prior_item)
	private TextView privacyItem;

	@ViewInject(R.id.medifast_logo)
	private ImageView logo;

	private DownListWindow<String> privacySelector;

	/**
	 * Its value is sent twice, as the "privacy" parameter and inside the link object.
	 */
	private FacebookPrivacy privacy = new FacebookPrivacy();

	/**
	 * Indices 0, 1 and 2 stand for EVERYONE, ALL_FRIENDS and SELF. It is shared by every instance
	 * of this screen.
	 */
	private static int selectIndex = 0;

	private String headLink = null;

	private String imageLink = null;

	private String log = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_post);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			headLink = intent.getExtras().getString("head");
			imageLink = intent.getExtras().getString("img");
			log = intent.getExtras().getString("log");
		}
		// initView runs before initData. The privacy of the remembered index is therefore set
		// after the selector is built.
		initView();
		initData();
	}

	@OnClick(R.id.prior_select)
	public void onSelectorClick(View v) {
		privacySelector.setWidth(v.getWidth());
		// The remembered index is highlighted each time the list opens.
		privacySelector.setItemSelected(selectIndex);
		privacySelector.showAsDropDown(v);
	}

	@OnClick(R.id.share_btn)
	public void onShareClick(View v) {
		postToFacebook();
	}

	private void initData() {
		// EVERYONE is the default; only indices 1 and 2 override it, so index 2 gives SELF.
		privacy.setValue("EVERYONE");
		// The remembered choice, which the label shows, is the one sent.
		if (selectIndex == 1) {
			privacy.setValue("ALL_FRIENDS");
		} else if (selectIndex == 2) {
			privacy.setValue("SELF");
		}
	}

	private void initView() {
		bar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		editor.setText(log);
		// A single BitmapUtils serves both images, and it is created only when at least one link
		// was passed in.
		if (headLink != null || imageLink != null) {
			BitmapUtils btUtil = new BitmapUtils(this);
			btUtil.configDefaultCacheExpiry(1024 * 1024);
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

		// With a picture present, the description block is hidden.
		if (imageLink != null) {
			face_share_description.setVisibility(View.GONE);
		}

		privacySelector = new DownListWindow<String>(FacebookPostActivity.this);
		privacySelector
				.setItems(Arrays.asList(getResources().getStringArray(R.array.share_list)));
		privacySelector.setOnItemClick(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The index is stored before the switch; a position past 2 changes the label but
				// keeps the previous privacy value.
				selectIndex = position;
				switch (position) {
				case 0:
					privacy.setValue("EVERYONE");
					break;

				case 1:
					privacy.setValue("ALL_FRIENDS");
					break;

				case 2:
					privacy.setValue("SELF");
					break;

				default:
					break;
				}

				privacyItem.setText(privacySelector.getItems(position));
				privacySelector.dismiss();
			}

		});
		// Before any pick, the label shows the remembered index, which must fall within
		// share_list.
		privacyItem.setText(privacySelector.getItems(selectIndex));

		postContent.setText(MedifastConfig.getFacePostContentResource());
		logo.setImageResource(MedifastConfig.getCurrentPostLogoResource());
		bar.getLeftIV().setImageResource(R.drawable.back);
		if (MedifastConfig.CURRENT_APP == Constants.DIRECT) {
			findViewById(R.id.share_btn).setBackgroundResource(R.drawable.frame_four_coner_orange_2_off);
		} else {
			findViewById(R.id.share_btn).setBackgroundResource(R.drawable.frame_four_coner_brown);
		}
	}

	/**
	 * The img parameter is null when no picture was passed. On success it closes the progress
	 * dialog, shows a toast and goes back.
	 */
	private void postToFacebook() {
		Map<String, Object> params = new HashMap<String, Object>();
		FacebookCommercialLink link = new FacebookCommercialLink();
		link.setPrivacy(privacy);
		link.setLink(MedifastConfig.getCurrentSocialLink());
		link.setPicture(AppData.getPostPictureUrl());
		params.put("socialType", 1);
		params.put("msg", editor.getText().toString());
		params.put("img", imageLink);
		params.put("privacy", privacy.getValue());
		params.put("link", link);
		DialogUtils.with(this).showProgressDialog(null, null);
		RequestManager.addStringRequest(Method.POST, Urls.SOCIAL_SHARE, null,
				params, new StringSuccessListener(FacebookPostActivity.this) {

					@Override
					public void onStringResponse(String response) {
						DialogUtils.dismiss();
						showToast("Your post was successfully shared on Facebook.");
						onBackPressed();
					}
				});
	}

}
