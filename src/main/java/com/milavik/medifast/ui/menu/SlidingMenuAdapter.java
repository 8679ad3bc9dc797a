/*
 * Backs the sliding menu list with an ordered list of SlidingMenuItem rows and draws each row as
 * an icon and a title. The owning MyPlanActivity supplies the inflater context and its current
 * fragment, and getView highlights the row whose type matches that fragment with the app colour.
 * The item list can be changed at run time: the coach console row can be added or removed, and the
 * profile row's title can be refreshed. Each of these changes calls notifyDataSetChanged so the
 * list redraws.
 */
package com.milavik.medifast.ui.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.pojo.SlidingMenuItem;
import com.milavik.medifast.ui.apps.AppsFragment;
import com.milavik.medifast.ui.coach.ClientListFragment;
import com.milavik.medifast.ui.myplan.DashboardFragment;
import com.milavik.medifast.ui.myplan.MyPlanActivity;
import com.milavik.medifast.ui.setting.SettingFragment;
import com.milavik.medifast.util.MedifastCacheUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Menu item types: 1 profile, 2 dashboard, 3 coach console, 4 apps, 5 settings.
 */
public class SlidingMenuAdapter extends BaseAdapter {
	/**
	 * List order is display order, and a row's position is its index here. addCoachConsole relies
	 * on this order when it inserts at index 1.
	 */
	private List<SlidingMenuItem> items = new ArrayList<SlidingMenuItem>();
	
	/**
	 * Used both to inflate rows and, on every getView, to ask which fragment is showing so the
	 * matching row can be highlighted.
	 */
	private MyPlanActivity activity;
	
	public SlidingMenuAdapter(MyPlanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so a row's id changes whenever a row before it is inserted
		// or removed.
		return position;
	}
	
	/**
	 * Does not notify the list, so it is meant for filling the adapter before it is attached, as
	 * SlidingMenuFragment does before setListAdapter.
	 */
	public void addItem(SlidingMenuItem item){
		items.add(item);
	}
	
	public void removeCoachConsole(){
		// Removing through the iterator avoids the ConcurrentModificationException a for-each loop
		// would throw; every type 3 row is removed, not just the first one.
		Iterator<SlidingMenuItem> iterator = items.iterator();
		while(iterator.hasNext()){
			SlidingMenuItem item = iterator.next();
			if(item.getType() == 3){
				iterator.remove();
			}
		}
		notifyDataSetChanged();
	}
	
	public void updateProfile() {
		Iterator<SlidingMenuItem> iterator = items.iterator();
		while(iterator.hasNext()){
			SlidingMenuItem item = iterator.next();
			if(item.getType() == 1){
				// Every type 1 row gets the first name of the currently cached user.
				item.setTitle(MedifastCacheUtils.getUser().getFirstname());
			}
		}
		notifyDataSetChanged();
	}

	public void addCoachConsole() {
		// The early return stops a second coach console row from being added when one is already
		// present.
		for (SlidingMenuItem item : items) {
			if(item.getType() == 3){
				return;
			}
		}
		// Index 1 puts the row right after the first item. For example, [Dashboard, Apps,
		// Settings, Log Out] becomes [Dashboard, Coach Console, Apps, Settings, Log Out]. The list
		// must hold at least one item, or add throws IndexOutOfBoundsException.
		items.add(1, new SlidingMenuItem("Coach Console", 3, R.drawable.icon_menu_coachconsole));
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iconIV = null;
		TextView titleTV = null;

		if(convertView == null) {
			// Only new rows are inflated; recycled rows reuse the views kept in their ViewCache
			// tag, so findViewById runs once per row view.
			convertView = LayoutInflater.from(activity).inflate(R.layout.layout_menu_row, null);
			iconIV = (ImageView) convertView.findViewById(R.id.row_icon);
			titleTV = (TextView) convertView.findViewById(R.id.row_title);

			ViewCache viewCache = new ViewCache();
			viewCache.iconIV = iconIV;
			viewCache.titleTV = titleTV;
			
			convertView.setTag(viewCache);
			
		} else {
			ViewCache cache = (ViewCache)convertView.getTag();
			iconIV = cache.iconIV;
			titleTV = cache.titleTV;
		}
		
		// A recycled row may still carry the previous row's highlight, so each branch sets the
		// background for every row, not just the matching one. If the current fragment matches
		// none of the four types, the background is left as it was.
		if(activity.getCurrentFragment() instanceof DashboardFragment) {
			if(((SlidingMenuItem)getItem(position)).getType() == 2) {
				convertView.setBackgroundResource(MedifastConfig.getCurrentAppColorRes());
			} else {
				convertView.setBackgroundResource(R.color.transparent);
			}
		} else if(activity.getCurrentFragment() instanceof ClientListFragment) {
			if(((SlidingMenuItem)getItem(position)).getType() == 3) {
				convertView.setBackgroundResource(MedifastConfig.getCurrentAppColorRes());
			} else {
				convertView.setBackgroundResource(R.color.transparent);
			}
		} else if(activity.getCurrentFragment() instanceof AppsFragment) {
			if(((SlidingMenuItem)getItem(position)).getType() == 4) {
				convertView.setBackgroundResource(MedifastConfig.getCurrentAppColorRes());
			} else {
				convertView.setBackgroundResource(R.color.transparent);
			}
			
		} else if(activity.getCurrentFragment() instanceof SettingFragment) {
			if(((SlidingMenuItem)getItem(position)).getType() == 5) {
				convertView.setBackgroundResource(MedifastConfig.getCurrentAppColorRes());
			} else {
				convertView.setBackgroundResource(R.color.transparent);
			}
			
		}
		
		SlidingMenuItem item = (SlidingMenuItem)getItem(position);
		iconIV.setImageResource(item.getIcon());
		titleTV.setText(item.getTitle());
		
		return convertView;
	}
	
	/**
	 * Holds a row's icon and title views as the row's tag.
	 */
	private final class ViewCache{
		public ImageView iconIV = null;
		public TextView titleTV = null;
	}
}
