/*
 * Gives fragments the same slide-in transition as BaseActivity after each activity start, applied
 * to the host activity's parent when there is one and to the host otherwise. Both methods call
 * getActivity(), so the fragment must be attached when they run.
 */
package com.milavik.medifast.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.milavik.medifast.util.AnimUtils;

public class BaseFragment extends Fragment {
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if (getActivity().getParent() != null) {
			AnimUtils.slideInFromRight(getActivity().getParent());
		} else {
			AnimUtils.slideInFromRight(getActivity());
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if (getActivity().getParent() != null) {
			AnimUtils.slideInFromRight(getActivity().getParent());
		} else {
			AnimUtils.slideInFromRight(getActivity());
		}
	}
	
}
