/*
 * A duration input with separate hour and minute text fields. It can return the total as minutes
 * or as seconds, each as a decimal string, and treats an empty field as zero. Text that is not an
 * integer makes Integer.parseInt throw NumberFormatException.
 */
package com.milavik.medifast.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.milavik.medifast.direct.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HourMinuteEditText extends RelativeLayout {
	@ViewInject(R.id.hour_et)
	private EditText hourET;
	@ViewInject(R.id.minute_et)
	private EditText minuteET;

	public HourMinuteEditText(Context context) {
		this(context, null);
	}

	public HourMinuteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = LayoutInflater.from(context).inflate(R.layout.layout_hourminute_et, this, true);
		ViewUtils.inject(view);
		adjustApps();
	}

	/**
	 * Empty hook. It styles nothing.
	 */
	private void adjustApps() {
	}

	private String getHourString() {
		return hourET.getText().toString();
	}

	private String getMinuteString() {
		return minuteET.getText().toString();
	}

	/**
	 * Sums minutes plus hours times 60, e.g. hour "1" and minute "30" give "90". Both fields empty
	 * give "0".
	 */
	public String getTotalMinutes() {
		int mins = 0;
		if (this.getMinuteString().length() > 0) {
			mins += Integer.parseInt(getMinuteString());
		}

		if (getHourString().length() > 0) {
			mins += Integer.parseInt(getHourString()) * 60;
		}

		return new StringBuilder().append(mins).toString();
	}

	/**
	 * Returns seconds, e.g. hour "1" and minute "30" give 3600 + 1800 = "5400". Unlike
	 * getTotalMinutes, both fields empty give "".
	 */
	public String getHourMinute() {
		if (TextUtils.isEmpty(getHourString()) && TextUtils.isEmpty(getMinuteString())) {
			return "";
		} else {
			int hourM = Integer.parseInt(TextUtils.isEmpty(getHourString()) ? "0" : getHourString()) * 3600;
			hourM += Integer.parseInt(TextUtils.isEmpty(getMinuteString()) ? "0" : getMinuteString()) * 60;
			return new StringBuilder().append(hourM).toString();
		}
	}

	/**
	 * Clears both fields, so getHourMinute returns "" afterwards.
	 */
	public void reset() {
		hourET.setText("");
		minuteET.setText("");
	}

	public void setHour(String hour) {
		this.hourET.setText(hour);
	}

	public void setMinute(String minute) {
		this.minuteET.setText(minute);
	}
}
