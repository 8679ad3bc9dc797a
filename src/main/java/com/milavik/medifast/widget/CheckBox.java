/*
 * A box image plus a boolean that toggle flips together, so the picture and isChecked stay in
 * agreement.
 */
package com.milavik.medifast.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milavik.medifast.direct.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CheckBox extends RelativeLayout {
	

    @ViewInject(R.id.check_box_iv)
    private ImageView checkboxIV;
    /**
     * Starts false, and only toggle changes it.
     */
    private boolean ischecked = false;

	public CheckBox(Context context) {
		this(context, null);
	}

	public CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_checkbox, this, true);
        // Fills checkboxIV from the inflated layout; toggle needs it filled.
        ViewUtils.inject(this, contentView);
        init();
	}

    private void init() {
        adjustApps();
    }

    private void adjustApps() {
    }

    public boolean isChecked() {
        return ischecked;
    }

    public void toggle() {
        // The image is chosen from the state before the flip: while unchecked, the on image is
        // shown and then the flag becomes true.
        if (ischecked) {
            checkboxIV.setBackgroundResource(R.drawable.signup_checkbox_off);
        } else {
            checkboxIV.setBackgroundResource(R.drawable.signup_checkbox_on);
        }
        ischecked = !ischecked;
    }

}
