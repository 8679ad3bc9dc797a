/*
 * Shows MeasurementItem rows with their date and log time. Each row's text views are kept in a
 * ViewCache in the row's tag, so a recycled row skips the view lookups. Rows alternate between two
 * view types by position, though both inflate the same layout. setItems swaps in the whole list.
 */
package com.milavik.medifast.ui.myplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.pojo.MeasurementItem;

import java.util.ArrayList;
import java.util.List;

public class LogMeasurementHistoryAdapter extends BaseAdapter
{

	/**
	 * getItemViewType returns only these two values, and VIEW_TYPE_COUNT must equal how many
	 * distinct values it can return, because the list keeps a separate pool of recycled rows per
	 * type.
	 */
	private static final int VIEW_TYPE_1 = 0;
	private static final int VIEW_TYPE_2 = 1;
	private static final int VIEW_TYPE_COUNT = 2;
	private LayoutInflater inflater;
	private Context context;
	private List<MeasurementItem> items = new ArrayList<MeasurementItem>();

	public LogMeasurementHistoryAdapter(Context context)
	{
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}
	
	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * The list must not be null, since iterating a null list throws. The caller's list itself is
	 * kept, so later changes to it show in getCount and getItem.
	 */
	public void setItems(List<MeasurementItem> items)
	{
		for(MeasurementItem userMeasurement : items)
		{
		}
		
		this.items = items;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// Even positions get type 0 and odd ones type 1, so position 3 is type 1 and is only
		// handed rows made for odd positions.
		return position%2 == 0 ? VIEW_TYPE_1 : VIEW_TYPE_2;
	}
	
	@Override
	public int getViewTypeCount()
	{
		return VIEW_TYPE_COUNT;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewCache cache;
		TextView weightTV = null;
		TextView dateTV = null;
		TextView timeTV = null;
		
		// A fresh row is inflated, and its date and time views are found once and cached in the
		// tag. weightTV is never looked up, so it stays null in the cache.
		if(convertView == null)
		{
			switch (getItemViewType(position))
			{
    			case VIEW_TYPE_1:
    				convertView = inflater.inflate(R.layout.layout_weight_history_item, null);
    				break;
    			case VIEW_TYPE_2:
    				convertView = inflater.inflate(R.layout.layout_weight_history_item, null);
    				break;
    			}
			
			dateTV = (TextView) convertView.findViewById(R.id.date_tv);
			timeTV = (TextView) convertView.findViewById(R.id.time_tv);
			cache = new ViewCache();
			cache.weightTV = weightTV;
			cache.dateTV = dateTV;
			cache.timeTV = timeTV;
			convertView.setTag(cache);
		}
		else
		{
			// A reused row reads its views from the tag set when it was inflated.
			cache = (ViewCache) convertView.getTag();
			weightTV = cache.weightTV;
			dateTV = cache.dateTV;
			timeTV = cache.timeTV;
		}
		
		MeasurementItem measurementItem = (MeasurementItem) getItem(position);
		
		// the row layout is never bound to a weight view
		if(weightTV != null)
		{
			weightTV.setText(measurementItem.getName());
		}
		dateTV.setText(measurementItem.getFormattedLogDate());
		timeTV.setText(measurementItem.getLogTime());
		
		return convertView;
	}
	
	/**
	 * Holds one row's text views so findViewById runs only when that row is inflated.
	 */
	public class ViewCache
	{
		public TextView weightTV;
		public TextView dateTV;
		public TextView timeTV;
	}

}
