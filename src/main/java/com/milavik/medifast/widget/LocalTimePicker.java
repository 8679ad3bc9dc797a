/*
 * Shows a time of day as two text views, a clock text and an A.M./P.M. marker, backed by one
 * Calendar that starts at construction time. Tapping either text opens a TimePickerDialog seeded
 * from that Calendar. The chosen time goes through setCurrentTime, which updates the Calendar and
 * both texts, and the getters format the same Calendar.
 */
package com.milavik.medifast.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.util.DateUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.Calendar;

public class LocalTimePicker extends RelativeLayout implements View.OnClickListener{

	/**
	 * Only hour and minute are ever changed, so the date part stays the day this view was created.
	 */
	private Calendar cal = Calendar.getInstance();
	private TextView leftText;
	private TextView rightText;
	
	public LocalTimePicker(Context context,AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.time_picker_widget, this,true);
		leftText = (TextView) v.findViewById(R.id.time_picker_text1);
		leftText.setText(DateUtils.formathhmm(cal.getTime()));
		
		rightText = (TextView) v.findViewById(R.id.time_picker_text2);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// HOUR_OF_DAY runs from 0 to 23: 12 and 13 show P.M., while 0 and 11 show A.M.
		rightText.setText( hour > 11 ? "P.M." : "A.M.");
		
		leftText.setOnClickListener(this);
		rightText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.time_picker_text1:			
			showTimePickerDialog();
			break;
		case R.id.time_picker_text2:			
			showTimePickerDialog();
			break;
		}
	}
	
	public void setCurrentTime(int hour,int minute) {
		LogUtils.e("hour : "+hour);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		leftText.setText(DateUtils.formathhmm(cal.getTime()));
		rightText.setText( hour > 11 ? "P.M." : "A.M.");
	}
	
	public String getCurrentTime() {
		return DateUtils.formatHHmm(cal.getTime());
	}
	
	public String getFormatTime(){
		return DateUtils.format(cal.getTime(),"hh:mm a");
	}
	
	private void showTimePickerDialog() {
		TimePickerDialog.OnTimeSetListener otsl = new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				Log.e("", "h:"+hourOfDay+"m:"+minute);
				setCurrentTime(view.getCurrentHour(), view.getCurrentMinute());
			}
		};
		// The false argument opens the dialog in 12-hour mode to match the A.M./P.M. display.
		TimePickerDialog dialog = new TimePickerDialog(getContext(),otsl ,cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),false);
		dialog.show();
	}
	
}
