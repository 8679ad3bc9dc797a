/*
 * A compound view that shows the chosen label from a string array and, when tapped, drops a
 * MindfulnessDownList of all labels below itself. The array comes from the selecterItems
 * attribute, falling back to selecter_emotion. The single state is index, which drives the label
 * text, the popup highlight and the getters. The constructor injects the views before init runs,
 * because initView and adjustApps use the injected fields. Picking a row closes the popup and
 * makes its position the new index.
 */
package com.milavik.medifast.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.util.AppsAdjustUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Arrays;

public class MindfulnessSelecter extends RelativeLayout {

	@ViewInject(R.id.selecter_rl)
	private RelativeLayout selecterRL;

	@ViewInject(R.id.selecter_label)
	private TextView labelTV;
	
	@ViewInject(R.id.arrow_down_iv)
	private ImageView arrowIV;

	private MindfulnessDownList<String> itemsListWindow;

	private String[] labels;
	private int index;

	public MindfulnessSelecter(Context context) {
		this(context, null);
	}

	public MindfulnessSelecter(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_mindfulness_selecter, this, true);
		// xUtils fills the @ViewInject fields and binds the @OnClick method; init below needs
		// these fields set.
		ViewUtils.inject(view);
		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.CustomSelecter);
		// With no selecterItems attribute, the emotion array is used.
		int arrayId = ta.getResourceId(R.styleable.CustomSelecter_selecterItems, R.array.selecter_emotion);
		labels = getResources().getStringArray(arrayId);
		index = 0;
		ta.recycle();
		init();
	}

	private void init() {
		initView();
		initData();
	}

	private void initView() {
		itemsListWindow = new MindfulnessDownList<String>(getContext());
		// Arrays.asList wraps labels in the same order, so a popup row position is also an index
		// into labels.
		itemsListWindow.setItems(Arrays.asList(labels));
		itemsListWindow.setOnItemClick(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				itemsListWindow.dismiss();
				index = position;
				updateLabel();
			}
		});
		adjustApps();
	}
	
	private void adjustApps(){
		arrowIV.setBackgroundResource(MedifastConfig.getArrowDownRes());
		AppsAdjustUtils.adjustColor(getContext(), labelTV);
	}

	public void reset(){
		index = 0;
		updateLabel();
	}
	
	private void initData() {
		updateLabel();
	}

	private void updateLabel() {
		labelTV.setText(labels[index]);
	}

	/**
	 * Highlights the current index, matches the popup width to this view and opens it just below.
	 */
	@OnClick(R.id.selecter_rl)
	public void clickSelecterRL(View v) {
		itemsListWindow.setItemSelected(index);
		itemsListWindow.setWidth(selecterRL.getWidth());
		itemsListWindow.showAsDropDown(selecterRL);
	}
	
	public int getSelectedIndex(){
		return index;
	}
	
	/**
	 * No range check: an index outside labels throws ArrayIndexOutOfBoundsException in
	 * updateLabel.
	 */
	public void setSelectedIndex(int index){
		this.index = index;
		updateLabel();
	}
	
	public String getText(){
		return labels[index];
	}
}
