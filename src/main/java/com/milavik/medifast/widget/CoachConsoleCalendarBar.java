/*
 * Holds a from date and a to date, shows each as month and day text, and lets the user pick either
 * one with a date dialog. A tap on either calendar icon records which date is being edited in
 * type, then opens the dialog preset to that date. The dialog callback stores the picked day,
 * refreshes its text and reports both dates to the listener.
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
import com.milavik.medifast.util.DialogUtils;

import java.util.Calendar;
import java.util.Date;

import com.milavik.medifast.util.DateUtils;

/**
 * CoachConsole calendar bar: a "from" and a "to" date, each changed through a date dialog.
 */
public class CoachConsoleCalendarBar extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * Told after each date picked in the dialog; updateDate does not call it.
	 */
	private OnDateChangedListener listener ;
	
	private TextView fromDateText ;
	private TextView toDateText ;
	private Date fromDate ;
	private Date toDate ;
	/**
	 * 0 means the from date is being edited and 1 the to date. It is set in onClick and read later
	 * when the dialog reports its result.
	 */
	private int type = 0 ;

	public CoachConsoleCalendarBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		final View contentView = LayoutInflater.from(context).inflate(R.layout.coach_console_calendar, this, true) ;

		fromDateText = ((TextView) contentView.findViewById(R.id.from_date));
		toDateText = ((TextView) contentView.findViewById(R.id.to_date));
		
		contentView.findViewById(R.id.from_cal).setOnClickListener(this) ;
		contentView.findViewById(R.id.to_cal).setOnClickListener(this) ;
		
		// Both dates start at the current moment, so the text is filled before any pick.
		this.updateDate(new Date(), new Date()) ;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.from_cal:
				type = 0 ;
				popCalendarDialog() ;
				break ;
			case R.id.to_cal:
				type = 1 ;
				popCalendarDialog() ;
				break ;
		default:
			break;
		}
	}
	
	public void setOnDateChangedListener(OnDateChangedListener listener) {
		this.listener = listener ;
	}
	
	public Date getFromDate() {
		return this.fromDate ;
	}
	
	public Date getToDate() {
		return this.toDate ;
	}
	
	public void updateDate(Date fromDate, Date toDate) {
		this.fromDate = fromDate ;
		this.toDate = toDate ;
		// The pattern gives a short month name and a two-digit day, with no year.
		fromDateText.setText(DateUtils.format(fromDate, "MMM dd"));
		toDateText.setText(DateUtils.format(toDate, "MMM dd"));
	}
	
	private void popCalendarDialog() {
		Date dayDate = type == 0 ? fromDate : toDate ;
		
		DialogUtils.with(this.getContext()).showDateDialog(dayDate, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// getInstance starts at now, and set changes only the year, month and day, so the
				// stored Date keeps the current time of day. monthOfYear is zero-based like
				// Calendar.MONTH, so it passes straight through.
				Calendar cl = Calendar.getInstance() ;
				cl.set(year, monthOfYear, dayOfMonth) ;
				
				if (type == 0) {
					fromDate = cl.getTime() ;
					fromDateText.setText(DateUtils.format(fromDate, "MMM dd")) ;
				} else {
					toDate = cl.getTime() ;
					toDateText.setText(DateUtils.format(toDate, "MMM dd")) ;
				}
				
				if (null != listener) {
					// Both dates are sent, though only one of them changed.
					listener.onChanged(fromDate, toDate) ;
				}
			}
		}) ;
	}

	public interface OnDateChangedListener {
		public void onChanged(Date fromDate, Date toDate) ;
	}
}
