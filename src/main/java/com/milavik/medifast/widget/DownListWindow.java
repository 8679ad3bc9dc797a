/*
 * A drop-down popup that lists items in a ListView and highlights the row at selectIndex in the
 * app colour. Callers give the items with setItems and receive row taps through setOnItemClick.
 * The adapter picks each row's label from the item's runtime type, so one window can list
 * categories, exercises, foods, units, centers or plain strings. When the views list is non-null,
 * it supplies finished rows for the positions it covers, and those rows skip labelling and
 * highlighting.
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

public class DownListWindow<T> extends PopupWindow {
	private ListView mListView;
	private DownListAdapter mAdapter;
	private Context mContext;
	/**
	 * Affects Unit items only. When true, their names are shown in upper case.
	 */
	private boolean isUpperCase = true;
	private List<View> views;
	/**
	 * Defaults to 0, so the first row is highlighted until set.
	 */
	private int selectIndex = 0;

	public DownListWindow(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_downlist, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);

		// Colour 0 is fully transparent, so no frame is drawn behind the list.
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);

		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new DownListAdapter(mContext);
		mListView.setAdapter(mAdapter);

		adjustApps();
	}

	private void adjustApps() {
		mListView.setBackgroundResource(MedifastConfig.getFourConerWhite2ColorRes());
	}

	public void setOnItemClick(AdapterView.OnItemClickListener listener) {
		if (mListView != null) {
			mListView.setOnItemClickListener(listener);
		}
	}

	/**
	 * Only read while rows are built, so a new index appears when rows are next built, e.g. after
	 * setItems.
	 */
	public void setItemSelected(int index) {
		this.selectIndex = index;
	}

	public void setItems(List<T> items) {

		// The adapter keeps the given list itself, so the caller's later changes appear on the
		// next refresh. A null list makes getCount return 0.
		mAdapter.setItems(items);
		mAdapter.notifyDataSetChanged();
	}

	public T getItems(int position) {
		// Unchecked cast. A T that does not match the stored item fails only where the result is
		// used.
		return (T) mAdapter.getItem(position);
	}

	public void setIsUpperCase(boolean b) {
		this.isUpperCase = b;
	}

	public class DownListAdapter<T> extends BaseAdapter {
		private List<T> mItems = new ArrayList<T>();
		private Context mContext;
		private LayoutInflater mInflater;

		public DownListAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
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

		public void setItems(List<T> items) {
			this.mItems = items;
		}

		/**
		 * Appends to the current list without notifying the ListView.
		 */
		public void addAll(List<T> items) {
			mItems.addAll(items);
		}

		@SuppressLint("DefaultLocale")
		@Override
		public View getView(int position, View convertView, ViewGroup vg) {
			View view;
			// Positions covered by views return that prebuilt view as it is.
			if (views != null && position < views.size()) {
				view = views.get(position);
			} else {
				TextView titleTV;
				// The row's TextView is cached in the tag, so a recycled row skips the
				// findViewById lookup.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.layout_downlist_item, null);
					titleTV = (TextView) convertView.findViewById(R.id.list_item_title_tv);
					ViewCache viewCache = new ViewCache();
					viewCache.titleTV = titleTV;
					convertView.setTag(viewCache);
				} else {
					ViewCache viewCache = (ViewCache) convertView.getTag();
					titleTV = viewCache.titleTV;
				}

				String str = "";
				T t = (T) getItem(position);
				// Item types other than those checked here get an empty label.
				if (t instanceof ExerciseCategory) {
					str = ((ExerciseCategory) t).getCategoryName();
				} else if (t instanceof Exercise) {
					str = ((Exercise) t).getName();
				} else if (t instanceof Food) {
					str = ((Food) t).getFoodName();
				} else if (t instanceof Unit) {
					if (isUpperCase)
						str = ((Unit) t).getName().toUpperCase();
					else
						str = ((Unit) t).getName();
				} else if (t instanceof String) {
					str = (String) t;
				} else if (t instanceof Center) {
					str = ((Center) t).toString();
				}
				titleTV.setText(str);
				// Both branches set colours because recycled rows may still carry the highlight.
				// 0xffffff has zero alpha, so rows that are not selected get a transparent
				// background.
				if (position == selectIndex) {
					convertView.setBackgroundColor(mContext.getResources().getColor(MedifastConfig.getCurrentAppColorRes()));
					titleTV.setTextColor(Color.WHITE);
				} else {
					titleTV.setTextColor(0xff494949);
					convertView.setBackgroundColor(0xffffff);
				}
				view = convertView;
			}

			return view;
		}

		/**
		 * Row holder that is stored as the row view's tag.
		 */
		public class ViewCache {
			public TextView titleTV;
		}
	}
}
