/*
 * Lets the user log body measurements for upper arm, chest, waist, hips and thighs, plus a note,
 * at a chosen date and time. Choosing a date fetches that day's measurement and fills the fields,
 * clearing them first. The add button checks the fields in buildMeasurement and sends them through
 * MeasurementsService; the screen closes once that succeeds. The share buttons post the current
 * field text as a formatted message.
 */
package com.milavik.medifast.ui.myplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavik.medifast.AppData;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.pojo.LogMeasurement;
import com.milavik.medifast.pojo.Measurement;
import com.milavik.medifast.pojo.RequestError;
import com.milavik.medifast.service.MeasurementsService;
import com.milavik.medifast.ui.CommonLogActivity;
import com.milavik.medifast.util.DateUtils;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.ToastUtils;
import com.milavik.medifast.widget.DatePickerWidget;
import com.milavik.medifast.widget.LogTitleBar;
import com.milavik.medifast.widget.TimePickerWidget;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;

import org.apache.commons.validator.routines.DoubleValidator;

public class LogMeasurementActivity extends CommonLogActivity
{

    @ViewInject(R.id.title_bar)
    private LogTitleBar titleBar;
	
    @ViewInject(R.id.chest_et)
    private EditText chestET;
	
    @ViewInject(R.id.hips_et)
    private EditText hipsET;
        
    @ViewInject(R.id.upper_arm_et)
    private EditText upperarmET;
    
    @ViewInject(R.id.waist_et)
    private EditText waistET;
    
    @ViewInject(R.id.thighs_et)
    private EditText thighET;
        
    @ViewInject(R.id.note_et)
    private EditText noteET;
        
    @ViewInject(R.id.date_label_tv)
    private TextView dateTV;
	
    @ViewInject(R.id.time_picker_widget)
    private TimePickerWidget timePickerWidget;

	@ViewInject(R.id.date_picker_widget)
	private DatePickerWidget datePickerWidget;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_measurement);
        ViewUtils.inject(this);
        
        init();
	}
	
    private void init()
    {
        initView();
        initData();
    }

    /**
     * The listener is registered first, and then the data for the date the picker holds is loaded
     * once.
     */
    private void initData()
    {
        datePickerWidget.addDateChangedListener(new DatePickerWidget.OnDateChangedListener()
		{
			public void onChanged(Date date)
			{
				
				LogUtils.e("date:" + DateUtils.formatyyyyMMdd(date));
				getMeasurementByDate(date);
				
			}
		});
	    
	    initDatePickerWidget(datePickerWidget);
	    getMeasurementByDate(datePickerWidget.getSelectedDate());
    }
    
    
    @SuppressWarnings("deprecation")
	private void initView()
    {
    	((ImageView) findViewById(R.id.titlebar_rightbutton)).setImageResource(R.drawable.reprot);
        // The right button opens the measurement chart for viewDate. Every click then calls
        // onBackPressed, so this screen closes.
        titleBar.setTitleBarOnclickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.titlebar_right_rl:
                        Intent i = new Intent(LogMeasurementActivity.this, GraphChartActivity.class);
                        i.putExtra("action", "ACTION_MEASURE");
                        i.putExtra("BUNDLE_KEY_CAL_CURRENT_DATE", viewDate);
                        startActivity(i);
                        break;
                    default:
                        break;
                }
                onBackPressed();
            }
        });
	    
    }
    
    /**
     * Clears all six fields, note included, so values from an earlier fetch do not linger.
     */
    private void resetViewData()
    {
    	upperarmET.setText("");
    	chestET.setText("");
    	waistET.setText("");
    	hipsET.setText("");
    	thighET.setText("");
    	noteET.setText("");
    	
    }
    
	/**
	 * Posts the raw field text, untrimmed and unchecked, with the date as month-day-year and the
	 * picker's time string. An empty field leaves its slot in the message empty, and the last
	 * format argument is always empty.
	 */
	@OnClick(R.id.tool_share_twitter_btn)
	public void onTwitterClick(View view)
	{
		if(AppData.isSocialShareForbiden)
		{
			showToast(getString(R.string.share_forbidden_hint));
			return;
		}
		String date = DateUtils.formatMMMddyyyy(datePickerWidget.getSelectedDate());
		String time = timePickerWidget.getStringTime();
		String upperarm = upperarmET.getText().toString();
		String chest = chestET.getText().toString();
		String waist = waistET.getText().toString();
		String hips = hipsET.getText().toString();
		String thighs = thighET.getText().toString();
		
		String message = String.format(getString(R.string.post_text_measure), date, time, upperarm, chest, waist, hips, thighs, "");
		
    	twitterPostText(message, null);
	}
	
	/**
	 * Builds the same message as the Twitter handler and posts it through facebookPostText.
	 */
	@OnClick(R.id.tool_share_facebook_btn)
	public void onFacebookClick(View view)
	{
		if(AppData.isSocialShareForbiden)
		{
			showToast(getString(R.string.share_forbidden_hint));
			return;
		}
		String date = DateUtils.formatMMMddyyyy(datePickerWidget.getSelectedDate());
		String time = timePickerWidget.getStringTime();
		String upperarm = upperarmET.getText().toString();
		String chest = chestET.getText().toString();
		String waist = waistET.getText().toString();
		String hips = hipsET.getText().toString();
		String thighs = thighET.getText().toString();
		
		String message = String.format(getString(R.string.post_text_measure), date, time, upperarm, chest, waist, hips, thighs, "");
		
    	facebookPostText(message, null);
	}
	
	@OnClick(R.id.log_add_btn)
	public void clickAddBtn(View view)
	{
		// A null result means a field failed the number check and a toast has already been shown,
		// so nothing is sent.
		LogMeasurement measurement = buildMeasurement();
		if (measurement != null)
		{
			logMeasurement(measurement);
		}
	}
    
    /**
     * Any successful reply gives the toast and closes the screen, whatever object it carries. An
     * error shows its message only when it is a RequestError.
     */
    private void logMeasurement(LogMeasurement measurement)
    {
    	DialogUtils.with(this).showProgressDialog(null, null);
    	MeasurementsService.logMeasurement(measurement, new CommonListener()
		{
			public void success(Object obj)
			{
				DialogUtils.dismiss();
				ToastUtils.with(LogMeasurementActivity.this).showLong("You have successfully updated your measurements.");
				onBackPressed();
			}
			
			public void error(Object obj)
			{
				DialogUtils.dismiss();
				if(obj instanceof RequestError)
				{
					RequestError error = (RequestError) obj;
					ToastUtils.with(LogMeasurementActivity.this).showLong(error.getMessage());
				}
			}
		});
    }
    
    /**
     * Sends the trimmed field text as-is, empty strings included. A value that is not a number is
     * refused with a toast, and null is returned.
     */
    private LogMeasurement buildMeasurement()
    {
    	LogMeasurement lm = new LogMeasurement();
    	DoubleValidator doubleValidator = new DoubleValidator();
    	String chest = chestET.getText().toString().trim();
    	String hips = hipsET.getText().toString().trim();
    	String upperArm = upperarmET.getText().toString().trim();
    	String waist = waistET.getText().toString().trim();
    	String thighs = thighET.getText().toString().trim();
    	String note = noteET.getText().toString().trim();
    	for (String value : new String[] {chest, hips, upperArm, waist, thighs})
    	{
    		// An empty field is allowed, while text such as "abc" stops the whole build.
    		if (value.length() > 0 && !doubleValidator.isValid(value))
    		{
    			ToastUtils.with(this).showLong("Please enter your measurements as numbers.");
    			return null;
    		}
    	}
    	
    	lm.setChest(chest);
    	lm.setHips(hips);
    	lm.setUpperArm(upperArm);
    	lm.setWaist(waist);
    	lm.setThighs(thighs);
    	lm.setNotes(note);
    	// The date goes as yyyyMMdd and the time as HHmm, both taken from the pickers at the
    	// moment of the click.
    	lm.setLogDate(DateUtils.formatyyyyMMdd(datePickerWidget.getSelectedDate()));
    	lm.setLogTime(DateUtils.formatHHmm(timePickerWidget.getTime()));
    	return lm;
    }
    
    private void getMeasurementByDate(Date date)
    {
    	DialogUtils.with(this).showProgressDialog(null, null);
    	MeasurementsService.getMeasurement(date, new CommonListener()
    	{
			public void success(Object obj)
			{
				DialogUtils.dismiss();
				// Cleared first, so a day with no measurement shows none of the previous day's.
				resetViewData();
				if(obj instanceof Measurement)
				{
					Measurement measurement = (Measurement) obj;
					// updateView fills the fields only when the reply is a Measurement.
					updateView(measurement);
				}
				
			}
			
			public void error(Object obj)
			{
				DialogUtils.dismiss();
				// A failed fetch also leaves the fields empty.
				resetViewData();
			}
		});
    }
    
    /**
     * Each field shows the amount of its own entry, and the note text is read from the upper-arm
     * entry.
     */
    private void updateView(Measurement measurement)
    {
    	upperarmET.setText(measurement.getUpperArm().getAmount());
    	chestET.setText(measurement.getChest().getAmount());
    	waistET.setText(measurement.getWaist().getAmount());
    	hipsET.setText(measurement.getHips().getAmount());
    	thighET.setText(measurement.getThighs().getAmount());
    	noteET.setText(measurement.getUpperArm().getNotes());
    }
}
