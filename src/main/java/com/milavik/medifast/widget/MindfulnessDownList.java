/*
 * A focusable drop-down popup that shows one list of titles. The constructor inflates the layout,
 * sets wrap-content size and a transparent background, and attaches the inner adapter. Callers
 * then set the items, the highlighted index and a row-click listener before showing it. The
 * adapter builds each row's title from the item's runtime type and paints the row at selectIndex
 * in the app color. selectIndex and isUpperCase are outer fields read on every bind, so changes
 * appear when rows are next drawn.
 */
package com.milavik.medifast.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.pojo.Center;
import com.milavik.medifast.pojo.Exercise;
import com.milavik.medifast.pojo.ExerciseCategory;
import com.milavik.medifast.pojo.Food;
import com.milavik.medifast.pojo.Unit;

import java.util.ArrayList;
import java.util.List;

public class MindfulnessDownList<T> extends PopupWindow {

	private ListView mListView;
	private MindfullnessDownListAdapter mAdapter;
	private Context mContext;
	
	/**
	 * Defaults to true; getView reads it for Unit items only.
	 */
	private boolean isUpperCase = true;
	/**
	 * Defaults to 0, so the first row is highlighted until setItemSelected is called.
	 */
	private int selectIndex = 0;

	public MindfulnessDownList(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_mindfulness_downlist, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable together with a non-null background lets the popup take key input and close on
		// an outside touch.
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);

		mListView = (ListView) view.findViewById(R.id.listview);

		mAdapter = new MindfullnessDownListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		
		adjustApps();
	}
	
	private void adjustApps(){
	}

	public void setOnItemClick(AdapterView.OnItemClickListener listener) {
		if (mListView != null) {
			mListView.setOnItemClickListener(listener);
		}
	}

	/**
	 * The adapter keeps the given list itself, not a copy, and the list is redrawn right away.
	 */
	public void setItems(List<T> items) {
		mAdapter.setItems(items);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Unchecked cast to the caller's type; a position outside the list throws from List.get.
	 */
	public T getItems(int position) {
		return (T) mAdapter.getItem(position);
	}
	
	/**
	 * Does not notify the adapter; the new highlight shows when rows are next bound, such as when
	 * the popup is shown.
	 */
	public void setItemSelected(int index){
		this.selectIndex = index;
	}
	
	public void setIsUpperCase(boolean isUpper){
		isUpperCase = isUpper;
	}

	/**
	 * Declares its own T, separate from the popup's, and mAdapter is held raw, so items reach
	 * getView as plain Objects.
	 */
	public class MindfullnessDownListAdapter<T> extends BaseAdapter {
		private List<T> mItems = new ArrayList<T>();

		private Context mContext;

		private LayoutInflater mInflater;

		public MindfullnessDownListAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// setItems can store null, so a null list counts as zero rows.
			return mItems != null ? mItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void setItems(List<T> items){
			mItems = items;
		}
		
		/**
		 * Appends to the current list without notifying; the caller must call
		 * notifyDataSetChanged.
		 */
		public void addAll(List<T> items){
			mItems.addAll(items);
		}

		@SuppressLint("DefaultLocale")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView titleTV;
			// The title TextView is looked up once per inflated row and kept in a ViewCache on the
			// row's tag, so reused rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.layout_mindfulness_downlist_item, null);
				titleTV = (TextView) convertView
						.findViewById(R.id.list_item_title_tv);
				ViewCache viewCache = new ViewCache();
				viewCache.titleTV = titleTV;
				convertView.setTag(viewCache);
			} else {
				ViewCache viewCache = (ViewCache) convertView.getTag();
				titleTV = viewCache.titleTV;
			}
			

			// Items of any type not listed below show an empty title.
			String title = "";
			T t = (T) getItem(position);
			if (t instanceof ExerciseCategory) {
				title = ((ExerciseCategory) t).getCategoryName();
			} else if (t instanceof Exercise) {
				title = ((Exercise) t).getName();
			} else if (t instanceof Food) {
				title = ((Food) t).getFoodName();
			} else if (t instanceof Unit) {
				// Uppercases with the default locale, which the DefaultLocale suppression covers.
				if(isUpperCase)
					title = ((Unit) t).getName().toUpperCase();
				else
					title = ((Unit) t).getName();
			}else if (t instanceof String) {
				title = (String) t;
			} else if (t instanceof Center) {
				title = ((Center) t).toString();
			}
			
			titleTV.setText(title);
			// Both branches set background and text color, because a reused row may carry the
			// other state.
			if(position == selectIndex){
				convertView.setBackgroundColor(mContext.getResources().getColor(MedifastConfig.getCurrentAppColorRes()));
				titleTV.setTextColor(Color.WHITE);
			}else{
				titleTV.setTextColor(0xFF494949);
				convertView.setBackgroundColor(0x00FFFFFF);
			}
			return convertView;
		}

		public class ViewCache {
			public TextView titleTV;
		}
	}

}
