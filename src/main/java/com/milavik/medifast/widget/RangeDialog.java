/*
 * A dialog that lists period options as a single-choice list and reports the chosen row through a
 * listener. The options come from the period_options array, minus its first entry when needDayView
 * is false. The starting position is the index of the entry equal to itemTitle, or -1 if none
 * matches. position is shared by the adapter, which highlights that row, by the row-click
 * listener, which moves the highlight and updates it, and by onClick, which reports it.
 */
package com.milavik.medifast.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milavik.medifast.direct.R;

import java.util.ArrayList;
import java.util.List;

public class RangeDialog extends BaseDialog {
	
	private ListView options;
	/**
	 * The row currently drawn highlighted, kept so a click on another row can unhighlight it.
	 */
	private View selectedView;
	private String[] array;
	private OnRangeDialogButtonClickListener listener;
	/**
	 * -1 means no row is chosen.
	 */
	private int position = -1;
	
	public interface OnRangeDialogButtonClickListener{
		void onCancel(RangeDialog dialog);
		void onDone(RangeDialog dialog, int position, String text);
	}
	
	public RangeDialog(Context context, String itemTitle, boolean needDayView) {
		super(context);
		// array must be built first, because getPositionByTitle searches it and the adapter reads
		// it.
		array = getArray(needDayView);
		position = getPositionByTitle(itemTitle);
		initRangeDialogView();
	}
	
	public void setOnButtonClickListener(OnRangeDialogButtonClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * With no listener set, both buttons do nothing.
	 */
	@Override
	public void onClick(View v) {
		if(listener != null){
			switch (v.getId()) {
			case R.id.left_btn:
				listener.onCancel(this);
				break;
			case R.id.right_btn:
				// With no row chosen (position -1), Done closes the dialog as Cancel does.
				if(position == -1){
					listener.onCancel(this);
					break;
				}
				// The index refers to the possibly trimmed array, so without the day entry, index
				// 0 is the resource array's second entry.
				listener.onDone(this, position, array[position]);
			default:
				break;
			}
		}
	}

	/**
	 * Without needDayView the first entry is skipped, e.g. four entries become the last three.
	 */
	private String[] getArray(boolean needDayView){
		String[] array = getContext().getResources().getStringArray(R.array.period_options);
		if(!needDayView){
			List<String> strList = new ArrayList<String>();
			for(int i=1; i<array.length; i++){
				strList.add(array[i]);
			}
			array = strList.toArray(new String[array.length - 1]);
		}
		return array;
	}
	
	/**
	 * Exact, case-sensitive match returning the first hit; a null title matches nothing and gives
	 * -1.
	 */
	private int getPositionByTitle(String itemTitle){
		for(int i=0; i<array.length; i++){
			if(array[i].equals(itemTitle)){
				return i;
			}
		}
		return -1;
	}
	
	private void initRangeDialogView(){
		View content = getLayoutInflater().inflate(R.layout.range_dialog, null);
		options = (ListView) content.findViewById(R.id.options_list);
		options.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				View item = view;
				// Text and highlight are set on every call, as a reused row comes with the
				// content of another position.
				if(view == null){
					item = getLayoutInflater().inflate(R.layout.range_options_item, null);
				}
				((TextView)item.findViewById(R.id.option_text)).setText(array[position]);
				if(position == RangeDialog.this.position){
					highLightView(item);
					// Records the chosen row only the first time it is bound, so the click
					// listener can later unhighlight it.
					if(selectedView == null){
						selectedView = item;
					}
				}else if(view != null){
					unHighLightView(item);
				}
				return item;
			}
			
			@Override
			public long getItemId(int index) {
				return index;
			}
			
			@Override
			public Object getItem(int index) {
				return index;
			}
			
			@Override
			public int getCount() {
				return array == null ? 0 : array.length;
			}
		});
		
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Tapping the row already chosen changes nothing.
				if(RangeDialog.this.position != pos){
					highLightView(view);
					if(selectedView != null && !selectedView.equals(view)){
						unHighLightView(selectedView);
					}
					selectedView = view;
					RangeDialog.this.position = pos;
				}
			}
		};
		
		options.setOnItemClickListener(listener);
		setDialogContent(content);
	}
	
	/**
	 * Casts the row root to LinearLayout, so the range_options_item layout must have a
	 * LinearLayout root.
	 */
	private void highLightView(View item){
		((LinearLayout)item).setBackgroundColor(0xFFBDBDBD);
		((TextView)item.findViewById(R.id.option_text)).setTextColor(Color.WHITE);
	}
	
	private void unHighLightView(View item){
		((LinearLayout)item).setBackgroundColor(Color.WHITE);
		((TextView)item.findViewById(R.id.option_text)).setTextColor(0xFF9B9B9B);
	}

}
