/*
 * A date field that starts at today, shows the date as text and opens a date dialog with a lower
 * bound of 2010-01-01 when its frame is tapped. The text view is the only store of the date:
 * getSelectedDate parses it back, falling back to now if it cannot be parsed. Every change goes
 * through updateDateTV, which tells the one registered listener before it replaces the text. The
 * xUtils inject call must come before init, because init uses the injected views.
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
import com.milavik.medifast.util.AppsAdjustUtils;
import com.milavik.medifast.util.DateUtils;
import com.milavik.medifast.util.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DatePickerWidget extends RelativeLayout {
	@ViewInject(R.id.date_tv)
	private TextView dateTV;
	@ViewInject(R.id.date_rl)
	private RelativeLayout date_rl;
	@ViewInject(R.id.arrow_down_iv)
	private ImageView arrowDownIV;
	@ViewInject(R.id.date_selecter)
	private CustomDateView dateCDV;
	/**
	 * Only one listener is held, and addDateChangedListener replaces any earlier one.
	 */
	private OnDateChangedListener listener;
	private Calendar minDate = Calendar.getInstance();
	/**
	 * Stops onDateSet from running again while it is already updating the text.
	 */
	private boolean fired;

	public DatePickerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = LayoutInflater.from(context).inflate(R.layout.layout_date_picker_widget, this, true);
		// inflate with attachToRoot true returns this widget itself, so inject fills this object's
		// @ViewInject fields and binds its @OnClick method.
		ViewUtils.inject(view);

		init();
	}

	public DatePickerWidget(Context context) {
		this(context, null);
	}

	private void init() {
		// No listener is set yet during construction, so this first fill does not notify.
		updateDateTV(DateUtils.formatMMMddyyyy(new Date()));
		adjustApps();

		// Only the date fields change, so the lower bound keeps the current time of day.
		minDate.set(Calendar.YEAR, 2010);
		minDate.set(Calendar.MONTH, 0);
		minDate.set(Calendar.DAY_OF_MONTH, 1);

	}

	private void adjustApps() {
		AppsAdjustUtils.adjustColor(this.getContext(), dateTV);
		arrowDownIV.setBackgroundResource(MedifastConfig.getArrowDownRes());
	}

	public void resetDate() {

		updateDateTV(DateUtils.formatMMMddyyyy(new Date()));
	}

	public void resetDate(Date date) {
		updateDateTV(DateUtils.formatMMMddyyyy(date));
	}

	public void updateDateTV(String date) {
		// Notifies only when a listener exists, the new text differs from the shown text and the
		// shown text is not empty. A text that does not parse makes the listener receive the
		// current date.
		if (listener != null && !date.equals(this.dateTV.getText().toString()) && !"".equals(dateTV.getText().toString())) {
			try {
				listener.onChanged(DateUtils.parseMMMdyyyy(date));
			} catch (ParseException e) {
				e.printStackTrace();
				listener.onChanged(new Date());
			}
		}
		// The text is replaced after the listener runs, so getSelectedDate called from inside
		// onChanged still returns the old date.
		this.dateTV.setText(date);
	}

	public void addDateChangedListener(OnDateChangedListener listener) {
		this.listener = listener;
	}

	public Date getSelectedDate() {
		Date date;
		try {
			date = DateUtils.parseMMMdyyyy(dateTV.getText().toString());
		} catch (Exception e) {
			date = new Date();
		}
		return date;
	}

	/**
	 * Reformats the parsed date with formatyyyyMMdd, so an unparsable text yields today's date.
	 */
	public String getFormatSelectedDate() {
		return DateUtils.formatyyyyMMdd(getSelectedDate());
	}

	@OnClick(R.id.date_rl)
	public void clickDateSelecter(View v) {
		Calendar setDate = Calendar.getInstance();
		setDate.add(Calendar.HOUR_OF_DAY, 1);

		DialogUtils.with(this.getContext()).showDateDialog(this.dateTV, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (!fired) {
					fired = true;
					Calendar c = Calendar.getInstance();
					c.set(year, monthOfYear, dayOfMonth);
					Date date = c.getTime();
					updateDateTV(DateUtils.formatMMMddyyyy(date));
					fired = false;
				}

			}
		}, 0L, minDate.getTimeInMillis());
	}

	public interface OnDateChangedListener {
		public void onChanged(Date date);
	}
}
