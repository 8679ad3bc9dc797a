/*
 * Title bar inflated from a layout, with a title text, a logo and optional left and right buttons.
 * Each button sits inside a clickable container next to a divider view. XML attributes set the
 * title and whether each side shows. Afterward, callers reach the inner views through getters and
 * attach one click listener to both containers.
 */
package com.milavik.medifast.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavik.medifast.direct.R;

public class LogTitleBar extends LinearLayout {
	private TextView titleTV;
	private ImageView rightIV;
	private ImageView leftIV;
	private ImageView logoIV;
	
	private RelativeLayout rightRL;
	private RelativeLayout leftRL;
	
	private RelativeLayout rightDivision;
	private RelativeLayout leftDivision;

	public LogTitleBar(Context context) {
		this(context, null);
	}

	public LogTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_log_titlebar, this, true);
		titleTV = (TextView)v.findViewById(R.id.titlebar_log_title);
		rightIV = (ImageView)v.findViewById(R.id.titlebar_rightbutton);
		// With attachToRoot true, inflate returns this view itself, so these lookups without v
		// find the same children as the v-based ones.
		leftRL = (RelativeLayout) findViewById(R.id.titlebar_left_rl);
		rightRL = (RelativeLayout) findViewById(R.id.titlebar_right_rl);
		rightDivision = (RelativeLayout) findViewById(R.id.titlebar_right_division);
		leftDivision = (RelativeLayout) findViewById(R.id.titlebar_left_division);
		logoIV = (ImageView)v.findViewById(R.id.logo_iv);
		leftIV = (ImageView)v.findViewById(R.id.titlebar_leftbutton);
		
		// Styleable read by index: 0 title text, 1 right button visible (default false), 2 left
		// button visible (default true).
		TypedArray attributes = context.obtainStyledAttributes(attrs,R.styleable.TitleBarLog);
		CharSequence text = attributes.getText(R.styleable.TitleBarLog_logTitle);
		boolean addButtonVisiable= attributes.getBoolean(R.styleable.TitleBarLog_logRightVisible, false);
		boolean leftBtnVisiable = attributes.getBoolean(R.styleable.TitleBarLog_logLeftVisible, true);
		// Values are read before recycle, and the TypedArray must not be used after it.
		attributes.recycle();
		// Each side's container and its divider are shown or hidden together, so a hidden button
		// leaves no stray divider.
		if(addButtonVisiable) {
			rightRL.setVisibility(VISIBLE);
			rightDivision.setVisibility(View.VISIBLE);
		} else {
			rightDivision.setVisibility(View.GONE);
			rightRL.setVisibility(View.GONE);
		}
		
		if (leftBtnVisiable) {
			leftRL.setVisibility(VISIBLE);
			leftDivision.setVisibility(View.VISIBLE);
		} else {
			leftRL.setVisibility(View.GONE);
			leftDivision.setVisibility(View.GONE);
		}
		// Without a logTitle attribute, the layout's own title text is kept.
		if(text != null) {
			titleTV.setText(text);
		}
		adjustApps();
	}
	
	public ImageView getRightIV() {
		return rightIV;
	}

	public ImageView getLeftIV() {
		return leftIV;
	}
	
	/**
	 * Changes only the right container; the right divider keeps whatever visibility the
	 * constructor set.
	 */
	public void setRightRLVisible(int visible) {
		rightRL.setVisibility(visible);
	}

	public TextView getTitleTV() {
		return titleTV;
	}

	public ImageView getLogoIV() {
		return logoIV;
	}

	private void adjustApps(){
	}
	
	/**
	 * Both sides share one listener, so it must tell them apart by view id, titlebar_left_rl or
	 * titlebar_right_rl.
	 */
	public void setTitleBarOnclickListener(OnClickListener listener) {
		leftRL.setOnClickListener(listener);
		rightRL.setOnClickListener(listener);
	}
	
	public void setTitle(String title){
		titleTV.setText(title);
	}
}
