/*
 * Shows a favourite button in a checked or unchecked look by swapping its background, text colour
 * and heart icon. State changes only through setButtonChecked, and the class itself does nothing
 * on click.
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

public class FavoriteButton extends RelativeLayout {

	@ViewInject(R.id.favor_bkg)
	private RelativeLayout bkg;
	@ViewInject(R.id.favor_icon)
	private ImageView favorIcon;
	@ViewInject(R.id.favor_text)
	private TextView favorText;
	/**
	 * Starts unchecked. The look until the first change comes from the inflated layout.
	 */
	private boolean isChecked = false;

	public FavoriteButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = LayoutInflater.from(context).inflate(R.layout.widget_favorite_button, this, true);
		ViewUtils.inject(view);
	}

	public void setButtonChecked(boolean checked) {
		// Returns early when the state is unchanged, so calling setButtonChecked(false) on a new
		// button reloads no resources.
		if (isChecked != checked) {
			isChecked = checked;
			// change bkg, text color, and icon
			if (isChecked) {
				bkg.setBackgroundResource(R.drawable.favorite_btn_bkg_checked);
				favorText.setTextColor(0xffC0143C);
				favorIcon.setImageResource(R.drawable.love_red);
			} else {
				bkg.setBackgroundResource(R.drawable.favorite_btn_bkg_unchecked);
				favorText.setTextColor(0xff4D4D4D);
				favorIcon.setImageResource(R.drawable.love_gray);
			}
		}
	}

	public boolean isButtonChecked() {
		return isChecked;
	}
}
