/*
 * Turns a list of Record objects into list rows, ordering them by descending time when the adapter
 * is built. Each row shows the value cut to a whole number with the unit, the date, and a source
 * label. Source 0 reads "User" and gets an edit icon only while editable; any other source reads
 * "Device" with a device icon.
 */
package com.milavik.medifast.ui.myplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.pojo.Record;
import com.milavik.medifast.util.DateUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class GraphReportAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<Record> records;
	private String unit;
	private boolean isEditable = false;
	public GraphReportAdapter(Context context,List<Record> records,String unit){
		// The list passed in is sorted in place, so the caller's list is reordered too; a null
		// list is kept and reported as zero rows by getCount.
		this.records = records;
		if(this.records != null){
			// newest records first
			Collections.sort(this.records, new Comparator<Record>() {

				@Override
				public int compare(Record lhs, Record rhs) {
					// Subtracting lhs from rhs puts the larger time first: lhs 200 and rhs 100
					// give 100 - 200 = -100, so the record at 200 comes before the one at 100.
					return (int) (rhs.getTime() - lhs.getTime());
				}
				
			});
		}
		if(context != null){
			this.inflater = LayoutInflater.from(context);
		}
		// A null unit becomes empty, so a row reads "72 " rather than "72 null".
		this.unit = unit == null ? "" : unit;
	}
	@Override
	public int getCount() {
		return this.records != null ? this.records.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public boolean isEditable() {
		return isEditable;
	}
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Record record = this.records.get(position);
		// A new row is inflated on every call. The value is cast to int, so 72.8 with unit "kg"
		// shows "72 kg", and the time is multiplied by 1000 because Date takes milliseconds.
		convertView = inflater.inflate(R.layout.activity_report_value_list_item, null);
		((TextView)convertView.findViewById(R.id.history_value)).setText((int)record.getValue()+" "+this.unit);
		((TextView)convertView.findViewById(R.id.history_date)).setText(DateUtils.format(new Date(record.getTime() * 1000l), "MM/dd/yy"));
		// For source 0 with editing off, the icon is left as the layout defines it.
		if(record.getSource() == 0){
			((TextView)convertView.findViewById(R.id.history_source)).setText("User");
			if(this.isEditable){
				((ImageView)convertView.findViewById(R.id.source_icon)).setImageResource(R.drawable.icon_edit_big);
			}
		}else{
			((TextView)convertView.findViewById(R.id.history_source)).setText("Device");
			((ImageView)convertView.findViewById(R.id.source_icon)).setImageResource(R.drawable.icon_fitbit_small);
		}
		return convertView;
	}

}
