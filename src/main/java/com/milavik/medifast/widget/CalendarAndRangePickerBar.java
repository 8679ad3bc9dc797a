/*
 * Shows a date bar that works in one of three modes taken from the period_options array. In the
 * single-day mode, the user can step backward and forward or pick a day from a date picker; the
 * other two modes are ranges that end today. updateView is the central path: each arrow click,
 * range choice, date pick and setNeedDayView call goes through it. It sets arrow visibility and
 * the range label, and through updateDateTV it sets the start and end dates. The
 * OnDateChangedListener fires only when the shown date text changes.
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

import java.util.Calendar;
import java.util.Date;

public class CalendarAndRangePickerBar extends RelativeLayout implements View.OnClickListener {

    private ImageView calendarIV;
    private RelativeLayout calendarIconRL;
    private TextView rangeText;

    private ImageView arrowDownIV, arrowDownIV2;
    private TextView dateTV, dateTV2;
    private RelativeLayout mainRL;
    private RelativeLayout preDayRL, nextDayRL;
    private TextView arrowDownTV;
    /**
     * startDate and endDate are the values passed to the listener and returned by the getters, and
     * updateDateTV rewrites them on each updateView.
     */
    private Date startDate = new Date();
    private Date endDate = new Date();
    private Date dayDate = new Date();
    private String[] rangeTexts;
    private String currentItemTitle;
    /**
     * When false, the single-day mode is not offered, and updateView maps a request for it to the
     * first range mode.
     */
    private boolean needDayView;
    private boolean fired = false;

    public CalendarAndRangePickerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rangeTexts = getResources().getStringArray(R.array.period_options);
        needDayView = true;
        leftArrowClickable = true;
        rightArrowCLickable = true;

        // Inflation attaches the layout to this view. Every findViewById must run before
        // adjustApps, which dereferences the found views.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_calendar_range_picker, this, true);
        view.findViewById(R.id.fragment_preday_ib).setOnClickListener(this);
        view.findViewById(R.id.fragment_nextday_ib).setOnClickListener(this);

        view.findViewById(R.id.fragment_preday_rl).setOnClickListener(this);
        view.findViewById(R.id.fragment_nextday_rl).setOnClickListener(this);

        view.findViewById(R.id.fragment_calendar_day_rl).setOnClickListener(this);

        calendarIconRL = (RelativeLayout) view.findViewById(R.id.fragment_calendar_icon_rl);
        calendarIconRL.setOnClickListener(this);
        arrowDownIV = (ImageView) view.findViewById(R.id.arrow_down_iv);
        arrowDownIV2 = (ImageView) view.findViewById(R.id.arrow_down_iv2);
        dateTV2 = (TextView) view.findViewById(R.id.fragment_calendar_tv2);

        dateTV = (TextView) view.findViewById(R.id.fragment_calendar_tv);
        rangeText = (TextView) view.findViewById(R.id.fragment_calendar_day_tv);


        preDayRL = (RelativeLayout) view.findViewById(R.id.fragment_preday_rl);
        nextDayRL = (RelativeLayout) view.findViewById(R.id.fragment_nextday_rl);
        mainRL = (RelativeLayout) view.findViewById(R.id.fragment_calendar_rl);
        arrowDownTV = (TextView) view.findViewById(R.id.fragment_arrow_down_tv);


        calendarIV = (ImageView) view.findViewById(R.id.fragment_calendar_icon_iv);

        adjustApps();

        // minDate's field initializer has already run at this point, so initData only moves its
        // date fields and keeps the current time of day.
        initData();

    }


    public RelativeLayout getMainRL() {
        return mainRL;
    }

    public ImageView getCalendarIV() {
        return calendarIV;
    }


    public void setDayDate(Date d){
        this.dayDate = d;
    }

    public void setDurationDropDownVisiable(boolean isVisiable){
        if(isVisiable){
            findViewById(R.id.fragment_calendar_day_rl).setVisibility(VISIBLE);
        }else{
            findViewById(R.id.fragment_calendar_day_rl).setVisibility(GONE);
        }
    }

    public void updateView(String itemTitle) {
        // A null or empty title falls back to index 0, so calls from setNeedDayView or the
        // no-argument updateView work before any range has been chosen.
        if(itemTitle == null || "".equals(itemTitle)){
            itemTitle = rangeTexts[0];
        }
        if(!needDayView && rangeTexts[0].equals(itemTitle)){
            itemTitle = rangeTexts[1];
        }
        currentItemTitle = itemTitle;

        // A title that matches none of the three entries leaves the arrows unchanged. updateDateTV
        // then writes an empty string and keeps the old start and end dates.
        if(rangeTexts[0].equals(itemTitle)){
            setArrowVisible(View.VISIBLE);
            // Dates are compared as yyyyMMdd text, so the time of day stored in minDate and
            // dayDate does not affect whether the earliest day has been reached.
            if((DateUtils.formatyyyyMMdd(dayDate)).equals(DateUtils.formatyyyyMMdd(minDate.getTime()))){
                preDayRL.setVisibility(INVISIBLE);
                leftArrowClickable = false;
            }else{
                leftArrowClickable =  true;
                preDayRL.setVisibility(VISIBLE);
            }
        }else if(rangeTexts[1].equals(itemTitle)){
            setArrowVisible(View.INVISIBLE);
        }else if(rangeTexts[2].equals(itemTitle)){
            setArrowVisible(View.INVISIBLE);
        }
        resetRangeText(itemTitle);

        updateDateTV(itemTitle);
    }

    public String getCurrentItemTitle(){
        return currentItemTitle;
    }
    public void updateView() {
        updateView(currentItemTitle);
    }

    /**
     * Both arrows share one visibility. In the single-day branch, the previous arrow is then set
     * again by the earliest-day check.
     */
    private void setArrowVisible(int visible) {
        preDayRL.setVisibility(visible);
        nextDayRL.setVisibility(visible);
    }

    /**
     * Turning the single-day mode off hides the calendar icon and shows the second date text. The
     * refresh that follows then remaps a single-day title that is still current.
     */
    public void setNeedDayView(boolean needed){
        this.needDayView = needed;
        if(!needed){
            calendarIconRL.setVisibility(View.GONE);
            dateTV2.setVisibility(View.VISIBLE);
        }else{
            calendarIconRL.setVisibility(View.VISIBLE);
            dateTV2.setVisibility(View.GONE);
        }
        updateView(currentItemTitle);
    }

    /**
     * The earliest day for the single-day mode: the previous-day arrow hides on it, and it is
     * passed as the lower bound of the date picker.
     */
    private Calendar minDate = Calendar.getInstance();

    private void initData() {
        minDate.set(Calendar.YEAR, 2010);
        minDate.set(Calendar.MONTH, 0);
        minDate.set(Calendar.DAY_OF_MONTH, 1);
    }

    private boolean leftArrowClickable;
    private boolean rightArrowCLickable;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_preday_rl:
            case R.id.fragment_preday_ib:
                if(leftArrowClickable){
                    // Stepping changes the shown day, so updateDateTV sees new text and notifies
                    // the listener.
                    dayDate = DateUtils.addDay(dayDate, -1);
                    updateView(currentItemTitle);
                }
                break;
            case R.id.fragment_nextday_rl:
            case R.id.fragment_nextday_ib:
                if(rightArrowCLickable){
                    dayDate = DateUtils.addDay(dayDate, 1);
                    updateView(currentItemTitle);
                }

                break;
            case R.id.fragment_calendar_day_rl:
                // The range dialog's onDone path reuses updateView, so an option chosen there goes
                // through the same needDayView mapping as any other title.
                DialogUtils.with(getContext()).showRangeDialog(currentItemTitle, needDayView, new RangeDialog.OnRangeDialogButtonClickListener() {
                    @Override
                    public void onCancel(RangeDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDone(RangeDialog dialog, int position, String itemTitle) {
                        updateView(itemTitle);
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.fragment_calendar_icon_rl:
                Calendar minDate = Calendar.getInstance();
                minDate.add(Calendar.HOUR_OF_DAY, 1);
                DialogUtils.with(getContext()).showDateDialog(dayDate, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // guards against the picker delivering the same selection twice
                        if(!fired){
                            fired = true;
                            Calendar c = Calendar.getInstance();
                            // Calendar.set keeps the current time of day, and month is zero-based,
                            // as DatePicker delivers it.
                            c.set(year, month, dayOfMonth);
                            dayDate = c.getTime();
                            startDate = endDate = dayDate;
                            // Always switches to the single-day mode, whatever range was shown
                            // before the pick.
                            updateView(rangeTexts[0]);
                            fired = false;
                        }

                    }
                }, 0L, CalendarAndRangePickerBar.this.minDate.getTimeInMillis());
                break;
        }
    }


    private OnDateChangedListener listener;

    public void setOnDateChangedListener(OnDateChangedListener listenr) {
        this.listener = listenr;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    private void updateDateTV(String itemTitle) {
        String dateStr = "";
        String start, end;
        if (rangeTexts[0].equals(itemTitle)) {
            dateStr = DateUtils.formatMMMddyyyy(dayDate);
            startDate = endDate = dayDate;
            calendarIconRL.setVisibility(View.VISIBLE);
            dateTV2.setVisibility(View.GONE);
        } else if (rangeTexts[1].equals(itemTitle)) {
            // The range includes both ends: moving back 6 days from today gives 7 days, for
            // example the 4th through the 10th. The third mode moves back 29 days to give 30.
            startDate = DateUtils.addDay(new Date(), -6);
            endDate = new Date();
            start = DateUtils.formatMMMdd(startDate);
            end = DateUtils.formatMMMdd(new Date());
            dateStr = start + " - " + end;
            calendarIconRL.setVisibility(View.GONE);
            dateTV2.setVisibility(View.VISIBLE);
        } else if (rangeTexts[2].equals(itemTitle)) {
            startDate = DateUtils.addDay(new Date(), -29);
            endDate = new Date();
            start = DateUtils.formatMMMdd(startDate);
            end = DateUtils.formatMMMdd(new Date());
            dateStr = start + " - " + end;
            calendarIconRL.setVisibility(View.GONE);
            dateTV2.setVisibility(View.VISIBLE);
        }

        // The comparison uses the text still on screen before it is replaced below, so selecting
        // the same range again on the same day sends no callback.
        if (!dateStr.equals(dateTV.getText().toString())) {
            if (listener != null) {
                listener.onChanged(startDate, endDate);
            }
        }
        dateTV.setText(dateStr);
        dateTV2.setText(dateStr);
    }

    private void resetRangeText(String itemTitle) {
        rangeText.setText(itemTitle);
    }

    public interface OnDateChangedListener {
        void onChanged(Date start, Date end);
    }


    private void adjustApps() {
        // The calendar and arrow images are set as backgrounds, not image sources, using resource
        // ids returned by MedifastConfig.
        calendarIV.setBackgroundResource(MedifastConfig.getDashboarCalendarIcon());
        arrowDownIV.setBackgroundResource(MedifastConfig.getArrowDownRes());
        arrowDownIV2.setBackgroundResource(MedifastConfig.getArrowDownRes());
        AppsAdjustUtils.adjustColor(this.getContext(), mainRL);
        AppsAdjustUtils.adjustColor(this.getContext(), rangeText);
        AppsAdjustUtils.adjustColor(this.getContext(), arrowDownTV);
        AppsAdjustUtils.adjustColor(this.getContext(), dateTV);


    }

}
