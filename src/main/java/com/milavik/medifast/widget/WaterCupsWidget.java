/*
 * A stepper for a number of cups, held as text in an EditText, with up and down arrow images. A
 * TextWatcher parses each edit: a value over 124 is rewritten as "124", an in-range value goes to
 * the listener as a string, and the arrow images are refreshed. Text that is not a number, such as
 * an empty field, goes to the listener as "". Arrow clicks and both setCups overloads write text
 * through setCups(int), which clamps to 0..124, so the watcher then reports the result. Focusing
 * or clicking the field clears it.
 */
package com.milavik.medifast.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milavik.medifast.AppData;
import com.milavik.medifast.direct.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;

public class WaterCupsWidget extends RelativeLayout {
    @ViewInject(R.id.cups_et)
    private EditText cupsET;
    @ViewInject(R.id.downarrow_iv)
	private ImageView downArrowIV;
    @ViewInject(R.id.uparrow_iv)
	private ImageView upArrowIV;
    /**
     * Holds one listener only. addOnChangedListener replaces any earlier one.
     */
    private OnValueChangedListener listener;

    public WaterCupsWidget(Context context) {
        this(context, null);
    }

    public WaterCupsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.layout_water_cups, this, true);
        ViewUtils.inject(root);

        cupsET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					int value = Integer.parseInt(s.toString());
					// The replacement setText runs this watcher again with 124, which then
					// notifies the listener. For example, typing 130 ends with "124" and the gray
					// up arrow.
					if (value < 0 || value > 124) {
						cupsET.setText("124");
					} else {
						if (listener != null) {
							listener.onChanged(value + "");
						}
					}
					updateArrowStatus(value);
				} catch (NumberFormatException e) {
					if (listener != null) {
						listener.onChanged("");
					}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});

        adjustApps();
    }
    
    private void adjustApps() {
    }
    
    @OnClick(R.id.downarrow_iv)
	public void clickDownArrow(View view) {
		try {
			// For example, 5 becomes setCups(4). If the field is empty, the catch sets 0 instead.
			int value = Integer.parseInt(cupsET.getText().toString());
			setCups(value - 1);
		} catch (NumberFormatException e) {
			setCups(0);
		}
	}
    
    @OnClick(R.id.uparrow_iv)
	public void clickUpArrow(View view) {
		try {
			int value = Integer.parseInt(cupsET.getText().toString());
			// If the field is empty, the first up click sets 1.
			setCups(value + 1);
		} catch (NumberFormatException e) {
			setCups(1);
		}
	}
    
    @OnFocusChange(R.id.cups_et)
    public void changeFocus(View view, boolean hasFocus) {
    	if (hasFocus) {
    		// Clearing the text fires the watcher, so the listener is told "".
    		cupsET.setText("");
    	}
    }
    
    @OnClick(R.id.cups_et)
	public void clickCupsET(View view) {
		cupsET.setText("");
	}
    
    public void addOnChangedListener (OnValueChangedListener onChangedListener) {
		this.listener = onChangedListener;
    }
    
    /**
     * Clamps the value: 130 shows "124", -3 shows "0", 7 shows "7". setText triggers the watcher,
     * which notifies the listener. The raw value passed to updateArrowStatus falls in the same
     * branch as the clamped one.
     */
    public void setCups(int cups) {
    	if (cups >= 124) {
			cupsET.setText("124");
    	} else if (cups >=  1) {
    		cupsET.setText(cups + "");
		} else {
			cupsET.setText("0");
		}
    	updateArrowStatus(cups);
    }
    
    /**
     * Text that is not a number, such as "", empties the field and shows the arrows as they are at
     * 0.
     */
    public void setCups(String cupsStr) {
		try {
			int cups = Integer.parseInt(cupsStr);
			setCups(cups);
		} catch (NumberFormatException e) {
			cupsET.setText("");
			updateArrowStatus(0);
		}
    }
    
    public String getCups() {
    	return cupsET.getText().toString();
    }
    
    /**
     * At 124 or more the up arrow is gray. Below 1 the down arrow is gray. From 1 to 123 both
     * arrows use the app-specific images from AppData.getMedifastCache().
     */
    private void updateArrowStatus(int value) {
    	if (value >= 124) {
    		upArrowIV.setBackgroundResource(R.drawable.arrow_up_gray);
			downArrowIV.setBackgroundResource(AppData.getMedifastCache().getArrowDownResource());
    	} else if (value >= 1) {
    		upArrowIV.setBackgroundResource(AppData.getMedifastCache().getArrowUpResource());
    		downArrowIV.setBackgroundResource(AppData.getMedifastCache().getArrowDownResource());
    	} else {
    		downArrowIV.setBackgroundResource(R.drawable.arrow_down_gray);
    		upArrowIV.setBackgroundResource(AppData.getMedifastCache().getArrowUpResource());
		}
	}
    
    /**
     * value is the field's number as a string, or "" when the field does not hold a number.
     */
    public static interface OnValueChangedListener {
		void onChanged(String value);
    }
}
