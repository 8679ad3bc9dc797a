/*
 * A form field that holds one date as MM/dd/yyyy text and, when tapped, opens a date dialog
 * started from that text. The picked date is clamped between a lower bound on January 1 ninety
 * years back and an upper bound at the end of the year ten years back, then written back to the
 * text. The text view is the only store of the date: the click handler, setDate and getText all
 * read or write it. init needs the child views already looked up, because it themes them and fills
 * in the default text.
 */
package com.milavik.medifast.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.util.DateUtils;
import com.milavik.medifast.util.DialogUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DateEditText extends RelativeLayout {
	private RelativeLayout mainRL;
	private TextView dateTV;
	private ImageView arrowIV;
	/**
	 * All three calendars start at the current instant, time of day included, and only init shifts
	 * them, so the bounds keep the time of day the widget was built at.
	 */
	private Calendar maxDate = Calendar.getInstance();
	private Calendar minDate = Calendar.getInstance();
	/**
	 * Guards onDateSet so a nested call made while the text is being set does nothing.
	 */
	private boolean fired;
	private Calendar initDate = Calendar.getInstance();

	public DateEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = LayoutInflater.from(context).inflate(R.layout.layout_date_edittext, this, true);
		mainRL = (RelativeLayout) view.findViewById(R.id.main_rl);
		dateTV = (TextView) view.findViewById(R.id.date_tv);
		arrowIV = (ImageView) view.findViewById(R.id.arrow_down_iv);

		init();
	}

	public DateEditText(Context context) {
		this(context, null);
	}

	private void init() {
		minDate.set(Calendar.YEAR, initDate.get(Calendar.YEAR) - 90);
		minDate.set(Calendar.MONTH, 0);
		minDate.set(Calendar.DAY_OF_MONTH, 1);

		maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR) - 9);
		maxDate.set(Calendar.MONTH, 0);
		// Day 0 rolls back to the last day of the previous month when the lenient Calendar is next
		// read, e.g. in 2024: year 2015, January 0 becomes 2014-12-31.
		maxDate.set(Calendar.DAY_OF_MONTH, 0);

		initDate.set(Calendar.YEAR, initDate.get(Calendar.YEAR) - 20);

		adjustApps();
		dateTV.setText(DateUtils.formatMMddyyyy(initDate.getTime()));

		mainRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the text does not parse, the dialog opens on the current date.
				Date date = new Date();
				try {
					date = DateUtils.parseMMddyyyy(dateTV.getText().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				DialogUtils.with(getContext()).showDateDialog(date, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if (!fired) {
							fired = true;
							Calendar c1 = Calendar.getInstance();
							// Only the date fields are replaced, so c1 keeps the current time of
							// day when it is compared with the bounds.
							c1.set(year, monthOfYear, dayOfMonth);
							Date _date = c1.getTime();
							// Both checks clamp rather than reject, so a date past either bound
							// shows as that bound.
							if (_date.getTime() > maxDate.getTimeInMillis()) {
								_date = maxDate.getTime();
							}

							if (_date.getTime() < minDate.getTimeInMillis()) {
								_date = minDate.getTime();
							}
							dateTV.setText(DateUtils.formatMMddyyyy(_date));
							fired = false;
						}
					}
				}, maxDate.getTimeInMillis(), minDate.getTimeInMillis());
			}
		});
	}

	/**
	 * Splits the shown text on "/" and reorders the parts, e.g. "03/07/1990" becomes "1990-03-07";
	 * it expects three parts.
	 */
	public String getText() {
		// mm/dd/yyyy to yyyy-mm-dd
		String[] dateStr = dateTV.getText().toString().split("/");
		return new StringBuilder(dateStr[2]).append("-").append(dateStr[0]).append("-").append(dateStr[1]).toString();
	}

	public void setDate(Date date) {
		// A null date leaves the shown date unchanged.
		if (date != null)
			this.dateTV.setText(DateUtils.formatMMddyyyy(date));
	}

	/**
	 * Applies the app's theme resources to the arrow, the frame and the text colour.
	 */
	private void adjustApps() {
		arrowIV.setBackgroundResource(MedifastConfig.getArrowDownRes());
		mainRL.setBackgroundResource(MedifastConfig.getRect2Res());
		dateTV.setTextColor(getContext().getResources().getColor(MedifastConfig.getCurrentAppColorRes()));
	}
}
