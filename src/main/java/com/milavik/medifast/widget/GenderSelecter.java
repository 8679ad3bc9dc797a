/*
 * A two-option gender picker in which the icon or the label of either option selects it.
 * selectMale and selectFemale set the single isFemale flag and swap the option_on and option_off
 * backgrounds on the two icons. The widget starts with male selected, and getGenderStr encodes the
 * choice as a string.
 */
package com.milavik.medifast.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavik.medifast.direct.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class GenderSelecter extends RelativeLayout {
	@ViewInject(R.id.male_iv)
	private ImageView maleIV;
	@ViewInject(R.id.male_tv)
	private TextView maleTV;
	@ViewInject(R.id.female_iv)
	private ImageView femaleIV;
	@ViewInject(R.id.female_tv)
	private TextView femaleTV;
	/**
	 * The single source of the selection. The label views are never restyled.
	 */
	private boolean isFemale = false;

	public GenderSelecter(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = LayoutInflater.from(context).inflate(R.layout.layout_gender_selecter, this, true);
		// Because inflate attaches to this widget and returns it, inject binds the fields and all
		// four @OnClick methods on this object.
		ViewUtils.inject(view);

		init();
	}

	public GenderSelecter(Context context) {
		this(context, null);
	}

	private void init() {
		// Sets the male icons at construction, so the selection shows before any tap.
		selectMale();
	}

	public void selectMale() {
		isFemale = false;
		maleIV.setBackgroundResource(R.drawable.option_on);
		femaleIV.setBackgroundResource(R.drawable.option_off);
	}

	public void selectFemale() {
		isFemale = true;
		maleIV.setBackgroundResource(R.drawable.option_off);
		femaleIV.setBackgroundResource(R.drawable.option_on);
	}

	public String getGenderStr() {
		// Female gives "0" and male gives "1".
		return isFemale ? "0" : "1";
	}

	/**
	 * Icon and label taps of the same option lead to the same select call.
	 */
	@OnClick(R.id.male_iv)
	public void clickMaleIV(View v) {
		this.selectMale();
	}

	@OnClick(R.id.male_tv)
	public void clickMaleTV(View v) {
		this.selectMale();
	}

	@OnClick(R.id.female_iv)
	public void clickFemaleIV(View v) {
		this.selectFemale();
	}

	@OnClick(R.id.female_tv)
	public void clickFemaleTV(View v) {
		this.selectFemale();
	}

	public boolean isFemale() {
		return isFemale;
	}
}
