/*
 * A date selector whose label text is its state. updateDateTV writes the label in formatMMMddyyyy
 * form, and getSelectedDate parses it back, falling back to now if parsing fails. The constructor
 * inflates the layout, binds the views and sets the label to today. It also applies app colours
 * and sets the minimum date to 1 January 2010. A click opens a date dialog bounded by minDate, and
 * the chosen date returns through updateDateTV. updateDateTV notifies the listener before it
 * changes the label.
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

public class WellBeingDatePickerWidget extends RelativeLayout {
	
	/**
	 * Blocks a nested onDateSet call while an earlier one is still running updateDateTV. It is
	 * cleared at the end of that call.
	 */
	private boolean fired;

    /**
     * init changes only the year, month and day, so the time of day stays as it was at
     * construction. Its millis are passed to the dialog as the minimum.
     */
    private Calendar minDate = Calendar.getInstance();
    private OnDateChangedListener listener;
    
    @ViewInject(R.id.date_tv)
    private TextView dateTV;
    
    @ViewInject(R.id.arrow_down_iv)
	private ImageView arrowDownIV;
    
    @ViewInject(R.id.date_rl)
	private RelativeLayout date_rl;
    
	@ViewInject(R.id.date_selecter)
	private CustomDateView dateCDV;

    public WellBeingDatePickerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.layout_wellbeing_date_picker_widget, this, true);
        ViewUtils.inject(root);

        init();
    }
    
    public WellBeingDatePickerWidget(Context context) {
        this(context, null);
    }

    private void init() {
        // get current date
        updateDateTV(DateUtils.formatMMMddyyyy(new Date()));

        adjustApps();
        
        minDate.set(Calendar.YEAR, 2010);
        // Calendar months start at 0, so 0 is January.
        minDate.set(Calendar.MONTH, 0);
        minDate.set(Calendar.DAY_OF_MONTH, 1);
    }

    private void adjustApps() {
    	AppsAdjustUtils.adjustColor(getContext(), dateTV);
    	arrowDownIV.setBackgroundResource(MedifastConfig.getArrowDownRes());
    }
    
    /**
     * reset the date to current date
     */
    public void resetDate(){
    	String dateStr = DateUtils.formatMMMddyyyy(new Date());
    	updateDateTV(dateStr);
    }
    
    public void resetDate(Date date) {
    	String dateStr = DateUtils.formatMMMddyyyy(date);
    	updateDateTV(dateStr);
    }
    
    public void updateDateTV(String dateStr){
    	// Notifies only when a listener is set, the new text differs from the label, and the label
    	// is not empty. The listener is called before the label changes. Parsing uses
    	// parseMMMdyyyy. If parsing fails, the listener receives the current date instead.
    	if (listener != null && !dateStr.equals(dateTV.getText().toString()) && !"".equals(dateTV.getText().toString())) {
    		try {
				listener.onChanged(DateUtils.parseMMMdyyyy(dateStr));
			} catch (ParseException e) {
				e.printStackTrace();
				listener.onChanged(new Date());
			}
    	}
    	dateTV.setText(dateStr);
	}
    
    public void addDateChangedListener(OnDateChangedListener l){
		this.listener = l;
	}
    
    /**
     * Any parse failure, including an empty label, falls back to the current moment.
     */
    public Date getSelectedDate() {
    	Date date;
    	try {
        	date = DateUtils.parseMMMdyyyy(dateTV.getText().toString());
		} catch (Exception e) {
			date = new Date();
		}
    	return date;
    }
    
    public String getFormatSelectedDate() {
    	// Converts the label's date to the formatyyyyMMdd form.
    	return DateUtils.formatyyyyMMdd(getSelectedDate());
    }
    
    @OnClick(R.id.date_rl)
    public void clickDateSelecter(View view) {
    	Calendar cal = Calendar.getInstance();
		cal.add(Calendar.HOUR_OF_DAY, 1);

        // Passes the label and the minimum date in millis to the dialog helper. The chosen date
        // comes back through the listener below.
        DialogUtils.with(getContext()).showDateDialog(dateTV, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (!fired) {
		            fired = true;
		            Calendar cal = Calendar.getInstance();
		    		// set(year, month, day) keeps the current time of day. Only the date part
		    		// survives the formatting that follows.
		    		cal.set(year, monthOfYear, dayOfMonth);
		    		Date date = cal.getTime();
		    		updateDateTV(DateUtils.formatMMMddyyyy(date));
		            fired = false;
		        }
			}
        }, 0, minDate.getTimeInMillis());
    }
    
    /**
     * Receives the newly chosen date, parsed from the new label text.
     */
    public interface OnDateChangedListener {
    	void onChanged(Date date);
    }

}
