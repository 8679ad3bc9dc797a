/*
 * Runs the sliding menu as a list fragment that fills a SlidingMenuAdapter with typed items and,
 * on a click, dispatches on the item type. Types 2 to 5 ask the host MyPlanActivity to switch to a
 * lazily created content fragment. Type 6 clears the cached session and opens the login screen.
 * The host must be a MyPlanActivity, since the adapter and the click handler both cast to it, and
 * onActivityCreated must run before getAdapter returns a non-null adapter.
 */
package com.milavik.medifast.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.milavik.medifast.constants.SPKeys;
import com.milavik.medifast.constants.Constants;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.ws.WebsocketManager;
import com.milavik.medifast.pojo.SlidingMenuItem;
import com.milavik.medifast.ui.apps.AppsFragment;
import com.milavik.medifast.ui.coach.ClientListFragment;
import com.milavik.medifast.ui.myplan.DashboardFragment;
import com.milavik.medifast.ui.myplan.MyPlanActivity;
import com.milavik.medifast.ui.setting.SettingFragment;
import com.milavik.medifast.ui.user.NewLoginActivity;
import com.milavik.medifast.ui.user.ProfileFragment;
import com.milavik.medifast.util.MedifastCacheUtils;
import com.milavik.medifast.util.SharedPreferencesUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenuFragment extends ListFragment {
	/**
	 * Created in onActivityCreated; other screens reach it through getAdapter to add or remove the
	 * coach console row and to refresh the profile row.
	 */
	private SlidingMenuAdapter adapter;
	
	/**
	 * The content fragments are created on first use and then kept, so switching back to a screen
	 * reuses the same instance and its state.
	 */
	private AppsFragment appsFragment;
	private DashboardFragment dashboardFragment;
	private ProfileFragment profileFragment;
	private SettingFragment settingFragment;
	private ClientListFragment clientListFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_menu_list, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_menu_header, null);
		ImageView logoIV = (ImageView) headerView.findViewById(R.id.logo_iv);
		logoIV.setBackgroundResource(MedifastConfig.getMyPlanLogoRes());
		
		// All items are added before setListAdapter, so the list reads the full set on first draw
		// without a notify.
		adapter = new SlidingMenuAdapter((MyPlanActivity)getActivity());
		List<SlidingMenuItem> items = getSlidingMenuItems();
		for (SlidingMenuItem item : items) {
			adapter.addItem(item);
		}
		setListAdapter(adapter);
		
		// The dashboard is the first content shown when the menu is set up.
		if(getActivity() instanceof MyPlanActivity) {
			((MyPlanActivity)getActivity()).switchFragment(getDashboardFragment());
		}
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		SlidingMenuItem slidingMenuItem = (SlidingMenuItem)adapter.getItem(position);
		LogUtils.e(slidingMenuItem.toString());
		
		Fragment fragment = null;
		// The type numbers match those SlidingMenuAdapter uses to choose which row to highlight.
		switch (slidingMenuItem.getType()) {
		case 1:{
			// profile: no fragment switch
			return;
		}
		case 2:{
			fragment = getDashboardFragment();
			break;
		}
		case 3:{
			fragment = getClientListFragment();
			break;
		}
		case 4:{
			fragment = getAppsFragment();
			break;
		}
		case 5:{
			fragment = getSettingFragment();
			break;
		}
		case 6:{
			// Logging out empties the stored token, clears the cached user, id and token, and
			// closes the websocket before the login screen opens. Finishing the activity keeps the
			// back button from returning to this menu. fragment stays null here, so no switch
			// follows.
			SharedPreferencesUtil.putString(SPKeys.USER_TOKEN, "");
			MedifastCacheUtils.setUser(null);
			MedifastCacheUtils.setUserId(null);
			MedifastCacheUtils.setUserToken(null);
			WebsocketManager.getInstance().close();
			Intent intent = new Intent(getActivity(), NewLoginActivity.class);
			startActivity(intent);
			getActivity().finish();
			break;
		}

		default:
			break;
		}
		// fragment is still null for type 6 and for unknown types, so no switch is requested.
		if(fragment != null){
			((MyPlanActivity)getActivity()).switchFragment(fragment);
		}
	}
	
	private DashboardFragment getDashboardFragment(){
		if(dashboardFragment == null) {
			dashboardFragment = new DashboardFragment();
		}
		return dashboardFragment;
	}
	
	private AppsFragment getAppsFragment(){
		if(appsFragment == null) {
			appsFragment = new AppsFragment();
		}
		return appsFragment;
	}
	
	private ProfileFragment getProfileFragment() {
		if(profileFragment == null) {
			profileFragment = new ProfileFragment();
		}
		return profileFragment;
	}
	
	private SettingFragment getSettingFragment(){
		if(settingFragment == null) {
			settingFragment = new SettingFragment();
		}
		return settingFragment;
	}
	
	private ClientListFragment getClientListFragment(){
		if(clientListFragment == null) {
			clientListFragment = new ClientListFragment();
		}
		return clientListFragment;
	}
	
	public SlidingMenuAdapter getAdapter() {
		return adapter;
	}
	
	/**
	 * Builds the menu in display order. The coach console row is added only in the TSFL app for a
	 * coach user, and it goes at index 1, the same spot addCoachConsole uses. The && only reads
	 * the cached user when the app is TSFL. For example, a TSFL coach gets Dashboard, Coach
	 * Console, Apps & Devices, Settings, Log Out.
	 */
	private List<SlidingMenuItem> getSlidingMenuItems(){
		List<SlidingMenuItem> items = new ArrayList<SlidingMenuItem>();
		items.add(new SlidingMenuItem("Dashboard", 2, R.drawable.dashboard_white));
		if(MedifastConfig.CURRENT_APP == Constants.TSFL && MedifastCacheUtils.getUser().isCoach()) {
			items.add(new SlidingMenuItem("Coach Console", 3, R.drawable.icon_menu_coachconsole));
		}
		items.add(new SlidingMenuItem("Apps & Devices", 4, R.drawable.icon_apps));
		items.add(new SlidingMenuItem("Settings", 5, R.drawable.icon_setting));
		items.add(new SlidingMenuItem("Log Out", 6, R.drawable.icon_shutdown));
		return items;
	}
}
