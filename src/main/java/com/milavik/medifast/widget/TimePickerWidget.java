/*
 * Shows a time of day as text with an "A.M." or "P.M." suffix and lets the user change it through
 * a time dialog. The constructor inflates the layout, binds timeTV and starts at the current time.
 * Both updateTimeTV overloads end in the Calendar version, which stores currentDateTime and
 * rewrites the label. The getters read either that stored Date or the label text. A click splits
 * the label to seed the dialog, and the chosen hour and minute come back through updateTimeTV.
 */
package com.milavik.medifast.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.util.DateUtils;
import com.milavik.medifast.util.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;
import java.util.Date;

public class TimePickerWidget extends RelativeLayout {
	
	/**
	 * A single space separates the suffix from the time, and clickTimeRL splits the label on that
	 * space.
	 */
	public static final String AM = "A.M.";
	public static final String PM = "P.M.";

    /**
     * Set by every updateTimeTV call, and first set during construction through init, so the
     * getters never see it unset.
     */
    private Date currentDateTime;
    
    @ViewInject(R.id.time_tv)
    private TextView timeTV;

    public TimePickerWidget(Context context) {
        this(context, null);
    }

    public TimePickerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.layout_time_picker_widget, this, true);
        // Injection must happen before init, because updateTimeTV writes to timeTV.
        ViewUtils.inject(root);

        init();
    }

    private void init() {
        // get current time
        Calendar currentTime = Calendar.getInstance();
        updateTimeTV(currentTime);

        adjustApps();
    }
    
    /**
     * reset the time to current time
     */
    public void resetTime(){
    	Calendar currentTime = Calendar.getInstance();
        updateTimeTV(currentTime);
    }

    private void adjustApps() {
    }
    
    /**
     * Formats the stored Date, not the label, so it gives the same result as getFormatTime.
     */
    public String getTimeStr() {
    	return DateUtils.formatHHmm(currentDateTime);
    }

    public Date getTime(){
        return this.currentDateTime;
    }

    public String getFormatTime(){
        return DateUtils.formatHHmm(getTime());
    }
    
    /**
     * 返回时间如：05:12 P.M.
     */
    public String getStringTime() {
    	return (String) timeTV.getText();
    }

    /**
     * The suffix comes from HOUR_OF_DAY: hour 17 is at least 12 and gives P.M., and hour 9 gives
     * A.M.
     */
    public void updateTimeTV(Calendar cal){
        currentDateTime = cal.getTime();
        if (cal.get(Calendar.HOUR_OF_DAY) >= 12) {
        	timeTV.setText(DateUtils.formathhmm(currentDateTime) + " " + PM);
        } else {
        	timeTV.setText(DateUtils.formathhmm(currentDateTime) + " " + AM);
        }
    }
    
    /**
     * Wraps the Date in a Calendar, because the A.M./P.M. choice needs HOUR_OF_DAY.
     */
    public void updateTimeTV(Date date) {
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	updateTimeTV(cal);
    }
    
    @OnClick(R.id.timer_rl)
    public void clickTimeRL(View view){
    	// Element 0 is the time text and element 1 is the suffix. This depends on the label format
    	// written by updateTimeTV.
    	final String time = timeTV.getText().toString().split(" ")[0];
    	final String amStr = timeTV.getText().toString().split(" ")[1];

        DialogUtils.with(getContext()).showTimeDialog(time, amStr, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				// Starts from the current moment, so the date, seconds and milliseconds are now
				// and only the hour and minute are replaced.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, hour);
				cal.set(Calendar.MINUTE, minute);
		    	updateTimeTV(cal);
			}
        });
    }
}
