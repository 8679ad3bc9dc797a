/*
 * Builds a new profile view on each onCreateView from the user held by MedifastCacheUtils. The
 * name line joins the first and last name with one space.
 */
package com.milavik.medifast.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.pojo.User;
import com.milavik.medifast.ui.BaseFragment;
import com.milavik.medifast.util.MedifastCacheUtils;

/**
 * Profile screen of the main menu: shows the signed-in user's name and email.
 */
public class ProfileFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile, container, false);
		User user = MedifastCacheUtils.getUser();
		// With no cached user, the view keeps the layout's own texts.
		if (user != null) {
			((TextView) view.findViewById(R.id.profile_name_tv)).setText(user.getFirstname() + " " + user.getLastname());
			((TextView) view.findViewById(R.id.profile_email_tv)).setText(user.getEmail());
		}
		return view;
	}
}
