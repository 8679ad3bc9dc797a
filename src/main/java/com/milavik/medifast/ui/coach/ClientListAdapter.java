/*
 * Feeds a ListView with one row per Client, showing name, weight, height, last login, weigh-in
 * date, progress toward goal, an online indicator and a direction arrow. The list is held by
 * reference and swapped with setItems, so callers that change it must call notifyDataSetChanged
 * themselves.
 */
package com.milavik.medifast.ui.coach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.pojo.Client;

import java.util.ArrayList;
import java.util.List;

public class ClientListAdapter extends BaseAdapter {

	/**
	 * Holds a row's child views so a recycled row skips findViewById; one instance rides on each
	 * inflated row as its tag.
	 */
	public class ViewCache {
		public TextView nameTV, currentWeightTV, heightTV, lastLoginTV, weightDateTV, lossWeightTV;
		public ImageView arrowIV, onlineIV;

	}

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts empty so getCount is 0 before data arrives; setItems replaces this reference rather
	 * than copying into it.
	 */
	private List<Client> items = new ArrayList<Client>();


	public ClientListAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return position;
	}

	public void setItems(List<Client> items) {
		this.items = items;
	}
	
	/**
	 * Returns the live list, so changes a caller makes to its Client objects appear on the next
	 * redraw.
	 */
	public List<Client> getItems(){
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache cache = null;
		TextView nameTV, currentWeightTV, heightTV, lastLoginTV, weightDateTV, lossWeightTV;
		ImageView arrowIV, onlineIV;
		// A null convertView means a fresh row: inflate it, look each child up once and store them
		// in the tag; otherwise the tag from the earlier inflation supplies them.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.coach_console_client_list_item, null);
			cache = new ViewCache();
			nameTV = (TextView) convertView.findViewById(R.id.name_tv);
			currentWeightTV = (TextView) convertView.findViewById(R.id.current_weight_tv);
			arrowIV = (ImageView) convertView.findViewById(R.id.arrow_iv);
			heightTV = (TextView) convertView.findViewById(R.id.height_tv);
			lastLoginTV = (TextView) convertView.findViewById(R.id.last_login_tv);
			onlineIV = (ImageView) convertView.findViewById(R.id.online_status_iv);
			weightDateTV = (TextView) convertView.findViewById(R.id.log_date_tv);
			lossWeightTV = (TextView) convertView.findViewById(R.id.loss_weight_tv);
			cache.lossWeightTV = lossWeightTV;
			cache.weightDateTV = weightDateTV;
			cache.onlineIV = onlineIV;
			cache.lastLoginTV = lastLoginTV;
			cache.nameTV = nameTV;
			cache.heightTV = heightTV;
			cache.currentWeightTV = currentWeightTV;
			cache.arrowIV = arrowIV;
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
			nameTV = cache.nameTV;
			currentWeightTV = cache.currentWeightTV;
			arrowIV = cache.arrowIV;
			heightTV = cache.heightTV;
			lastLoginTV = cache.lastLoginTV;
			onlineIV = cache.onlineIV;
			weightDateTV = cache.weightDateTV;
			lossWeightTV = cache.lossWeightTV;
		}

		Client client = (Client) getItem(position);
		nameTV.setText(client.getUsername());
		currentWeightTV.setText(client.getCurrent_weight());
		heightTV.setText(client.getHeight());
		lastLoginTV.setText(client.getLogged_days_ago());
		// Only an online value of exactly 1 puts the indicator in its selected state.
		onlineIV.setSelected(client.getOnline() == 1);
		weightDateTV.setText(client.getWeight_date());
		// The goal value is joined with a unit suffix, e.g. 12 becomes "12 lbs".
		lossWeightTV.setText(client.getToward_goal_weight() + " lbs");
		// Only the string "1" picks the green down arrow; any other value, null included, gets the
		// orange up arrow, and since both branches set an image a recycled row never keeps the
		// previous client's arrow.
		if("1".equals(client.getLoss_weight())){
			// loss weight
			arrowIV.setImageResource(R.drawable.arrow_down_green);
			
		}else
		{
			arrowIV.setImageResource(R.drawable.arrow_up_orange);
		}

		return convertView;
	}
}
