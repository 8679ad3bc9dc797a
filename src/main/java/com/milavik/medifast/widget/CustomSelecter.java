/*
 * A drop-down picker that shows one label from a string array. The constructor loads the array,
 * starts at index 0 and builds a DownListWindow over the same labels. Tapping the box opens the
 * list beneath it, and choosing a row stores its position in index and updates the label. index is
 * the one piece of state shared by the label, the list and the getters.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Arrays;

public class CustomSelecter extends RelativeLayout {


	@ViewInject(R.id.selecter_rl)
	private RelativeLayout selecterRL;
	@ViewInject(R.id.selecter_arrow_iv)
	private ImageView arrowIV;
	@ViewInject(R.id.selecter_label)
	private TextView labelTV;

	/**
	 * Loaded once in the constructor from the selecterItems attribute, or selecter_emotion when it
	 * is unset. It must hold at least one entry, since index 0 is shown at once.
	 */
	private String[] labels;

	/**
	 * Position in labels of the current choice. updateLabel and getText read labels[index]
	 * directly, so it must stay within the array.
	 */
	private int index;
    
    private DownListWindow<String> itemsListWindow;

	public CustomSelecter(Context context) {
		this(context, null);
	}

	public CustomSelecter(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_custom_selecter, this, true);

		ViewUtils.inject(view);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.CustomSelecter);

		int arrayId = array.getResourceId(R.styleable.CustomSelecter_selecterItems,
				R.array.selecter_emotion);

		labels = getResources().getStringArray(arrayId);

		index = 0;

		array.recycle();

		// Runs after labels and index are set, since both the list window and the first label need
		// them.
		init();
	}

	private void init() {
		initView();
		initData();
	}

	private void initView() {
        itemsListWindow = new DownListWindow<String>(getContext());
        // The list shows the same array the label reads, so a row position is always a valid
        // index.
        itemsListWindow.setItems(Arrays.asList(labels));
        itemsListWindow.setOnItemClick(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos,
                    long id) {
                itemsListWindow.dismiss();
                index = pos;
                updateLabel();
            }
        });

		adjustApps();
	}

	private void adjustApps() {
		arrowIV.setBackgroundResource(MedifastConfig.getArrowDownRes());
		selecterRL.setBackgroundResource(MedifastConfig.getRect2Res());
		labelTV.setTextColor(getContext().getResources().getColor(
				MedifastConfig.getCurrentAppColorRes()));
	}
	
	/**
	 * Returns the selection to the first label.
	 */
	public void reset() {
		index = 0;
		this.updateLabel();
	}

	private void initData() {
		updateLabel();

	}

	private void updateLabel() {
		labelTV.setText(labels[index]);
	}

	/**
	 * Bound by the inject call in the constructor. The list marks the current choice and takes the
	 * box's width before it is shown below the box.
	 */
	@OnClick(R.id.selecter_rl)
	public void clickSelecterRL(View view) {
		itemsListWindow.setItemSelected(index);

		itemsListWindow.setWidth(selecterRL.getWidth());

		itemsListWindow.showAsDropDown(selecterRL);
	}

	public int getSelectedIndex() {
		return this.index;
	}
	
	/**
	 * There is no range check, so the value must be a valid position in labels or updateLabel
	 * fails on the array access.
	 */
	public void setSelectedIndex(int index) {
	    this.index = index;
        this.updateLabel() ;
	}
	
	public String getText() {
	    return labels[index];
	}

}
