/*
 * A title bar view that inflates a fixed layout and looks up its title, logo, red dot, left and
 * right buttons, their containers and their dividers. The constructor reads the TitleBar XML
 * attributes: an optional title, left and right visibility (both default to true) and an optional
 * left button background. It then sets the logo from MedifastConfig. After that, callers change
 * the bar through the getters and the visibility setters. One click listener is shared by both
 * sides, so it has to tell views apart by id.
 */
package com.milavik.medifast.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.direct.R;

public class TitleBar extends LinearLayout {
	
    private ImageView logoIV;
    private TextView titleText;
    private ImageButton leftButton;
	private ImageButton rightButton;
	private RelativeLayout leftRL;
	private RelativeLayout rightRL;
	
	private RelativeLayout leftDivision;
	private RelativeLayout rightDivision;
	private ImageView redDotIV;

	public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_titlebar, this, true);
        leftButton = (ImageButton) findViewById(R.id.titlebar_leftbutton);
        titleText = (TextView) findViewById(R.id.titlebar_title);
        rightButton = (ImageButton) findViewById(R.id.titlebar_rightbutton);
        rightRL = (RelativeLayout) findViewById(R.id.titlebar_right_rl);
        leftRL = (RelativeLayout) findViewById(R.id.titlebar_left_rl);
        leftDivision = (RelativeLayout) findViewById(R.id.titlebar_left_division);
        rightDivision = (RelativeLayout) findViewById(R.id.titlebar_right_division);
        
        logoIV = (ImageView) findViewById(R.id.logo_iv);
        redDotIV = (ImageView) findViewById(R.id.red_dot_iv);

        // The TypedArray must stay open until every attribute is read and is recycled only after
        // that. Nothing may read from it after recycle.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // Attributes are read by index: 0 left visible, 1 right visible, 2 title, 4 left button
        // background.
        CharSequence title = a.getText(R.styleable.TitleBar_titleText);
        boolean leftBtnVisable = a.getBoolean(R.styleable.TitleBar_leftButtonVisible, true);
        boolean rightBtnVisable = a.getBoolean(R.styleable.TitleBar_rightButtonVisible, true);
        // 0 means the attribute is missing, and the layout's own background is kept.
        int leftbuttonBackground = a.getResourceId(R.styleable.TitleBar_leftButtonBackground, 0);

        if (leftbuttonBackground != 0) {
        	leftButton.setBackgroundResource(leftbuttonBackground);
        }

        // Null when no title attribute is given, so the text from the layout stays.
        if (title != null) {
            titleText.setText(title);
        }
        
        // The divider is shown or hidden together with the button. GONE also removes the space
        // they take up.
        if (leftBtnVisable) {
            leftButton.setVisibility(View.VISIBLE);
            leftDivision.setVisibility(View.VISIBLE);
        }else {
            leftButton.setVisibility(View.GONE);
            leftDivision.setVisibility(View.GONE);
        }
        
        if (rightBtnVisable) {
        	rightButton.setVisibility(View.VISIBLE);
            rightDivision.setVisibility(View.VISIBLE);
        }else {
        	rightButton.setVisibility(View.GONE);
            rightDivision.setVisibility(View.GONE);
        }
        
        // Returns the TypedArray to the framework. It must not be used after this call.
        a.recycle();
        
        //adjust app
        logoIV.setBackgroundResource(MedifastConfig.getMyPlanLogoRes());
    }
    
    public ImageView getLogoIV() {
		return logoIV;
	}

    public ImageButton getLeftButton() {
		return leftButton;
	}
	/**
	 * Only replaces the field used by later calls such as setOnclickListener. The view hierarchy
	 * is not changed.
	 */
	public void setLeftButton(ImageButton leftButton) {
		this.leftButton = leftButton;
	}
	public TextView getTitleText() {
		return titleText;
	}
	/**
	 * Replaces only the reference returned by getTitleText. The title view inside the layout is
	 * not touched.
	 */
	public void setTitleText(TextView titleText) {
		this.titleText = titleText;
	}
	/**
	 * Unlike the constructor, this also toggles the right container rightRL. It expects a View
	 * constant such as View.GONE or View.VISIBLE.
	 */
	public void setRightBtnVisible(int visibility){
		rightRL.setVisibility(visibility);
    	rightDivision.setVisibility(visibility);
    	rightButton.setVisibility(visibility);
	}
	
	public void setRedDotVisible(int visibility) {
		redDotIV.setVisibility(visibility);
	}
	
	/**
	 * Registers the same listener on both buttons and both containers, so a tap on the button or
	 * on its surrounding area fires it. The listener must switch on the view id to know which side
	 * was tapped.
	 */
	public void setOnclickListener(View.OnClickListener onclickListener) {
		leftRL.setOnClickListener(onclickListener);
		leftButton.setOnClickListener(onclickListener);
		rightButton.setOnClickListener(onclickListener);
		rightRL.setOnClickListener(onclickListener);
	}
}
