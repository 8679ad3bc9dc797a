/*
 * Shows records as list rows, newest first, each with the value cut to a whole number followed by
 * a unit, the date, and a source label. The constructor sorts the given list in place, so the
 * caller's list order changes too. A null list gives no rows, and a null unit shows as empty text.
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

public class LogWaterHistoryAdapter extends BaseAdapter {
	private List<Record> records;

	private Context mContext;

    private LayoutInflater inflater;

	private String unit;

	public LogWaterHistoryAdapter(Context context, List<Record> historyList, String unit) {
		records = historyList;

		if (records != null) {
			// Sorts by time descending: for times 100 and 200, compare returns 200 - 100 = 100, so
			// the record at 200 comes first.
			Collections.sort(records, new Comparator<Record>() {
                @Override
                public int compare(Record lhs, Record rhs) {
                    return (int) (rhs.getTime() - lhs.getTime());
                }
			});
		}

		if (context != null) {
			mContext = context;
			inflater = LayoutInflater.from(mContext);
		}

		this.unit = unit == null ? "" : unit;
	}

	@Override
	public int getCount() {
		return records != null ? records.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		Record record = records.get(position);

		View view = inflater.inflate(
				R.layout.activity_report_value_list_item, null);

		TextView value = (TextView) view.findViewById(R.id.history_value);
		// Casting drops the fraction, so 8.9 shows as 8 followed by the unit.
		value.setText((int)record.getValue() + " " + unit);

		TextView date = (TextView) view.findViewById(R.id.history_date);
		date.setText(DateUtils.format(
				new Date(record.getTime() * 1000L), "MM/dd/yy"));

		// Source 0 reads "User"; any other value reads "Device" and also shows the small device
		// icon.
		if (record.getSource() == 0) {
			TextView source = (TextView) view
					.findViewById(R.id.history_source);
			source.setText("User");

		} else {
			TextView source = (TextView) view
					.findViewById(R.id.history_source);
			source.setText("Device");
			
			ImageView iv = (ImageView) view.findViewById(R.id.source_icon);
			iv.setImageResource(R.drawable.icon_fitbit_small);
		}

		return view;
	}

}
