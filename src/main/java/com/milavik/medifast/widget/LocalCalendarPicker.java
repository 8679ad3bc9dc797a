/*
 * Shows a date as text next to a button that opens a DatePickerDialog started at the held date.
 * The picked day is written into the same Calendar and the text is refreshed through
 * setCurrentCalendar. The widget starts at the current date and time, and getCurrentDate reformats
 * the held date with formatyyyyMMdd.
 */
package com.milavik.medifast.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.util.DateUtils;

import java.util.Calendar;

public class LocalCalendarPicker extends RelativeLayout implements View.OnClickListener {
	private TextView calText;
	/**
	 * The held date. setCurrentCalendar keeps the caller's Calendar object, so a later pick also
	 * changes that caller's Calendar.
	 */
	private Calendar currentCal;

	public LocalCalendarPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = LayoutInflater.from(context).inflate(R.layout.calendar_picker_wedgit, this, true);
		calText = (TextView) view.findViewById(R.id.cal_text);

		setCurrentCalendar(Calendar.getInstance());
		view.findViewById(R.id.cal_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the calendar button is handled.
		case R.id.cal_button:
			showCalenar();
			break;
		}

	}

	public Calendar getCurrentCalenar() {
		return currentCal;
	}

	public void setCurrentCalendar(Calendar cal) {
		// A null calendar is ignored, and the previous date and text stay.
		if (cal != null) {
			currentCal = cal;
			calText.setText(DateUtils.formatMMMddyyyy(currentCal.getTime()));
		}
	}

	public String getCurrentDate() {
		return DateUtils.formatyyyyMMdd(currentCal.getTime());
	}

	private void showCalenar() {
		DatePickerDialog dateDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Only the date fields change, and the time of day stays as it was.
				currentCal.set(year, monthOfYear, dayOfMonth);
				setCurrentCalendar(currentCal);
			}
		}, currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH), currentCal.get(Calendar.DAY_OF_MONTH));
		dateDialog.show();
	}
}
