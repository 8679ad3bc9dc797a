package com.milavik.medifast.ui.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavik.medifast.direct.R;

/**
 * Placeholder shown while the content frame switches to another screen: only a progress view.
 */
public class LoadingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot stays false because the fragment manager adds the view to the container
		// itself.
		return inflater.inflate(R.layout.fragment_loading, container, false);
	}
}
