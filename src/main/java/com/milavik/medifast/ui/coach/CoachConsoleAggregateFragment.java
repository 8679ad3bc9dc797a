/*
 * Shows a coach's dashboard of aggregate client figures (weight, water, sleep, exercise and
 * nutrition) for the date range picked in a calendar bar. The range is refetched on every onResume
 * and whenever the bar reports a date change. updateData builds a GET URL from the two dates on a
 * short-lived background thread, and an error-free reply is handed to updateView to fill the text
 * views. Tapping a section card goes through toCoachDetails and toGraphActivity to open
 * GraphChartActivity with an action string and, when the bar is visible, its range. The inflated
 * layout is cached in a field and reused each time the fragment's view is recreated.
 */
package com.milavik.medifast.ui.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.response.ResponseAggregateData;
import com.milavik.medifast.pojo.AggregateData;
import com.milavik.medifast.pojo.Duration;
import com.milavik.medifast.ui.BaseFragment;
import com.milavik.medifast.ui.myplan.GraphChartActivity;
import com.milavik.medifast.util.AppsAdjustUtils;
import com.milavik.medifast.util.DateUtils;
import com.milavik.medifast.widget.CalendarAndRangePickerBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;

public class CoachConsoleAggregateFragment extends BaseFragment{
    
    /**
     * Cached root view: inflated and injected once, then handed back on every later onCreateView
     * so the bound fields keep pointing at the same widgets.
     */
    private View view;
    
    /**
     * Source of the start and end dates used both for the aggregate request and for the duration
     * passed to the graph screen.
     */
    @ViewInject(R.id.coach_calendar_bar)
    private CalendarAndRangePickerBar coachCalendarBar;
            
    @ViewInject(R.id.dashboard_nutrition_title_tv)
    private TextView nutritionTitleTV;
    @ViewInject(R.id.dashboard_water_title_tv)
    private TextView waterTitleTV;
    @ViewInject(R.id.dashboard_exercise_title_tv)
    private TextView exerciseTitleTV;
    @ViewInject(R.id.dashboard_weight_title_tv)
    private TextView weightTitleTV;
    @ViewInject(R.id.dashboard_sleep_title_tv)
    private TextView sleepTitleTV;
    
    // weight data
    @ViewInject(R.id.weight_total_loss_tv)
    private TextView weightTotalLossTV;
    @ViewInject(R.id.weight_avg_loss_tv)
    private TextView weightAvgLossTV;
    @ViewInject(R.id.weight_lowest_tv)
    private TextView weightLowestTV;
    @ViewInject(R.id.weight_lowest_client_tv)
    private TextView weightLowestClientTV;
    @ViewInject(R.id.weight_highest_tv)
    private TextView weightHighestTV;
    @ViewInject(R.id.weight_highest_client_tv)
    private TextView weightHighestClientTV;
    @ViewInject(R.id.weight_bmi_tv)
    private TextView weightbmiTV;
    @ViewInject(R.id.weight_body_fat_tv)
    private TextView weightBodyFatTV;
    
    // water data
    @ViewInject(R.id.water_total_consumed_tv)
    private TextView waterTotalConsumedTV;
    @ViewInject(R.id.water_avg_daily_tv)
    private TextView waterAvgDailyTV;
    @ViewInject(R.id.water_highest_daily_tv)
    private TextView waterHighestDailyTV;
    @ViewInject(R.id.water_highest_client_tv)
    private TextView waterHighestClientTV;
    @ViewInject(R.id.water_lowest_daily_tv)
    private TextView waterLowestDailyTV;
    @ViewInject(R.id.water_lowest_client_tv)
    private TextView waterLowestClientTV;
    
    // sleep data
    @ViewInject(R.id.sleep_avg_hour_tv)
    private TextView sleepAvgHourTV;
    @ViewInject(R.id.sleep_avg_time_tv)
    private TextView sleepAvgTimeTV;
    @ViewInject(R.id.sleep_awake_tv)
    private TextView sleepAwakeTV;
    @ViewInject(R.id.sleep_restless_tv)
    private TextView sleepRestlessTV;
    @ViewInject(R.id.sleep_highest_hour_tv)
    private TextView sleepHighestHourTV;
    @ViewInject(R.id.sleep_highest_time_tv)
    private TextView sleepHighestTimeTV;
    @ViewInject(R.id.sleep_highest_client_tv)
    private TextView sleepHighestClientTV;
    @ViewInject(R.id.sleep_lowest_hour_tv)
    private TextView sleepLowestHourTV;
    @ViewInject(R.id.sleep_lowest_time_tv)
    private TextView sleepLowestTimeTV;
    @ViewInject(R.id.sleep_lowest_client_tv)
    private TextView sleepLowestClientTV;
    
    // exercise data
    @ViewInject(R.id.exercise_total_tv)
    private TextView exerciseTotalTV;
    @ViewInject(R.id.exercise_avg_burnt_tv)
    private TextView exerciseAvgBurntTV;
    @ViewInject(R.id.exercise_avg_duration_tv)
    private TextView exerciseAvgDurationTV;
    
    // nutrition data
    @ViewInject(R.id.nutrition_protein_percent)
    private TextView nutritionProteinPercentTV;
    @ViewInject(R.id.nutrition_carbs_percent)
    private TextView nutritionCarbsPercentTV;
    @ViewInject(R.id.nutrition_fat_percent)
    private TextView nutritionFatPercentTV;
    
    /**
     * Inflation and injection run only while view is null; a returning fragment reuses the old
     * tree.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view==null){
            view = inflater.inflate(R.layout.fragment_coachconsole_aggregate, container, false);
            ViewUtils.inject(this, view);
        }
        // A view can have only one parent, and adding one that still has a parent throws
        // IllegalStateException, so the cached view is detached from its previous container before
        // the fragment manager attaches it again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent!=null){
            parent.removeView(view);
        }
        return view;
    }

    /**
     * init runs here rather than in onCreateView so that it follows injection and the activity is
     * available for getActivity calls.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }
   
    /**
     * Order: initView wires the date listener, adjustApps colours the titles, initData runs last.
     */
    private void init(){
        initView();
        adjustApps();
        initData();
    }

    private void initView(){
        coachCalendarBar.updateView();
        // Each date change in the bar starts a fresh fetch for the new range.
        coachCalendarBar.setOnDateChangedListener(new CalendarAndRangePickerBar.OnDateChangedListener() {
            @Override
            public void onChanged(Date startDate, Date endDate) {
                LogUtils.e("change..............");
                updateData(startDate, endDate);
            }
        });
    }
    
    private void initData(){

    }
    
    /**
     * Each of the five section titles is passed with the activity to AppsAdjustUtils.adjustColor.
     */
    private void adjustApps(){
        AppsAdjustUtils.adjustColor(getActivity(), nutritionTitleTV);
        AppsAdjustUtils.adjustColor(getActivity(), waterTitleTV);
        AppsAdjustUtils.adjustColor(getActivity(), exerciseTitleTV);
        AppsAdjustUtils.adjustColor(getActivity(), weightTitleTV);
        AppsAdjustUtils.adjustColor(getActivity(), sleepTitleTV);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Fetching on resume reloads the figures when returning from the graph screen, using
        // whatever range the bar currently holds.
        updateData(coachCalendarBar.getStartDate(), coachCalendarBar.getEndDate());
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Every section object and every nested highest or lowest record must be non-null; only the
     * average-sleep parse catches NullPointerException, so any other missing part throws out of
     * this method. Values are written as returned, without formatting, except sleep minutes, the
     * "X" suffixes and the "%" suffixes.
     */
    private void updateView(AggregateData aggregateData){
        // weight data
        AggregateData.AggregateWeight aggregateWeight = aggregateData.getWeight();
        weightTotalLossTV.setText(aggregateWeight.getTotalWeightLoss());
        weightAvgLossTV.setText(aggregateWeight.getAvgWeightLoss());
        weightbmiTV.setText(aggregateWeight.getAvgBmi());
        weightBodyFatTV.setText(aggregateWeight.getAvgBodyFat());
        weightHighestTV.setText(aggregateWeight.getHighestWeightLoss().getUservalue());
        weightHighestClientTV.setText(aggregateWeight.getHighestWeightLoss().getUsername());
        weightLowestTV.setText(aggregateWeight.getLowestWeightLoss().getUservalue());
        weightLowestClientTV.setText(aggregateWeight.getLowestWeightLoss().getUsername());
        
        // water data       
        AggregateData.AggregateWater aggregateWater = aggregateData.getWater();
        waterTotalConsumedTV.setText(aggregateWater.getTotal_water_consumed());
        waterAvgDailyTV.setText(aggregateWater.getAvg_daily_water());
        waterHighestDailyTV.setText(aggregateWater.getHighest_daily().getUservalue());
        waterHighestClientTV.setText(aggregateWater.getHighest_daily().getUsername());
        waterLowestDailyTV.setText(aggregateWater.getLowest_daily().getUservalue());
        waterLowestClientTV.setText(aggregateWater.getLowest_daily().getUsername());
        
        // sleep data (values in minutes, shown as hours and minutes)
        AggregateData.AggregateSleep aggregateSleep = aggregateData.getSleep();
        String avgSleepStr = aggregateSleep.getAverageSleep();
        try{
            // Parsed as a decimal and truncated like the highest and lowest values below, so
            // "452.5" shows as 7 and 32; only missing or non-numeric text falls back to "0".
            int avgSleep = (int) Double.parseDouble(avgSleepStr);
            
            // Integer division gives whole hours and the remainder gives leftover minutes.
            int avgSleepHour = avgSleep/60;
            int avgSleepMinute = avgSleep%60;
            sleepAvgHourTV.setText(avgSleepHour+"");
            sleepAvgTimeTV.setText(avgSleepMinute+"");
        }catch(NumberFormatException | NullPointerException e){
            sleepAvgHourTV.setText("0");
            sleepAvgTimeTV.setText("0");
        }

        // Average awake and restless counts are shown as multipliers, so 3 becomes "3X".
        sleepAwakeTV.setText(aggregateSleep.getAverageAwake()+"X");
        sleepRestlessTV.setText(aggregateSleep.getAverageRestless()+"X");
        
        String highestDailyAvgStr = aggregateSleep.getHighestdailyavg().getUservalue();
        // Only NumberFormatException is caught here, so non-numeric text shows 0 and 0, while a
        // null uservalue makes Double.parseDouble throw NullPointerException out of updateView.
        try{
            int highestDailyAvg = (int) Double.parseDouble(highestDailyAvgStr);
            // Example: "90.9" truncates to 90, giving 1 hour and 30 minutes.
            int highestDailyAvgHour = highestDailyAvg/60;
            int highestDailyAvgMinute = highestDailyAvg%60;
            sleepHighestHourTV.setText(highestDailyAvgHour+"");
            sleepHighestTimeTV.setText(highestDailyAvgMinute+"");
        }catch(NumberFormatException e){
            sleepHighestHourTV.setText("0");
            sleepHighestTimeTV.setText("0");
        }

        sleepHighestClientTV.setText(aggregateSleep.getHighestdailyavg().getUsername());
        
        // Same minutes-to-hours split and catch rule as the highest value above.
        String lowestDailyAvgStr = aggregateSleep.getLowestdailyavg().getUservalue();
        try {
            int lowestDailyAvg = (int) Double.parseDouble(lowestDailyAvgStr);
            int lowestDailyAvgHour = lowestDailyAvg / 60;
            int lowestDailyAvgMinute = lowestDailyAvg % 60;
            sleepLowestHourTV.setText(lowestDailyAvgHour + "");
            sleepLowestTimeTV.setText(lowestDailyAvgMinute + "");
        } catch (NumberFormatException e) {
            sleepLowestHourTV.setText("0");
            sleepLowestTimeTV.setText("0");
        }
        sleepLowestClientTV.setText(aggregateSleep.getLowestdailyavg().getUsername());
        
        // exercise data
        AggregateData.AggregateExercise aggregateExercise = aggregateData.getExercise();
        exerciseTotalTV.setText(aggregateExercise.getTotal_calories_burned());
        exerciseAvgBurntTV.setText(aggregateExercise.getAvg_calories_burnt());
        exerciseAvgDurationTV.setText(aggregateExercise.getAvg_duration());
        
        // nutrition data
        AggregateData.AggregateNutrition aggregateNutrition = aggregateData.getNutrition();
        // Each macro share has "%" appended, so 25 shows as "25%".
        nutritionFatPercentTV.setText(aggregateNutrition.getFatPercent()+"%");
        nutritionCarbsPercentTV.setText(aggregateNutrition.getCarbsPercent()+"%");
        nutritionProteinPercentTV.setText(aggregateNutrition.getProteinPercent()+"%");
    }
    
    /**
     * Each call starts its own thread; the 300 ms pause runs before the URL is built and the
     * request is sent. The {startDate} and {endDate} placeholders in Urls.GET_COACH_AGGREGATE are
     * replaced with DateUtils.formatyyyyMMdd of the given dates.
     */
    private void updateData(final Date startDate, final Date endDate){

        new Thread(){
            public void run() {
                try {
                    // If the thread is interrupted during this pause, the catch below runs and no
                    // request is sent.
                    Thread.sleep(300);
                    String url = Urls.GET_COACH_AGGREGATE
                            .replace("{startDate}", DateUtils.formatyyyyMMdd(startDate))
                            .replace("{endDate}", DateUtils.formatyyyyMMdd(endDate));
                    RequestManager.performRequest(url, Request.Method.GET, null, ResponseAggregateData.class,
                            new Response.Listener<ResponseAggregateData>() {
                                @Override
                                public void onResponse(ResponseAggregateData msg) {
                                    LogUtils.e(msg.toString());
                                    // A reply carrying an error, or a failed request (the error
                                    // listener does nothing), leaves the previously shown figures
                                    // on screen.
                                    if (msg.getError() == null) {
                                        updateView(msg.getData());
                                    }       } }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            });
                    } catch (InterruptedException e) {
                            e.printStackTrace();
                    }
                    }
                }.start();
    }
    
    /**
     * The graph screen always receives action, type 1 and the bar's current item title; duration
     * is added only while the bar is visible, so a hidden bar sends no range.
     */
    private void toGraphActivity(String action){
        Intent intent = new Intent(getActivity(), GraphChartActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("type", 1);
        intent.putExtra("BUNDLE_KEY_CAL_SELECT_TITLE", coachCalendarBar.getCurrentItemTitle());
        if (coachCalendarBar.getVisibility()==View.VISIBLE){
            Duration duration = new Duration(coachCalendarBar.getStartDate(), coachCalendarBar.getEndDate());
            intent.putExtra("duration", duration);
        }
        startActivity(intent);
    }
    
    /**
     * Maps each CoachDetailsActivity type constant to the action string the graph screen receives;
     * any other value opens nothing.
     */
    private void toCoachDetails(int fragmentType){
        switch (fragmentType) {
            case CoachDetailsActivity.TYPE_NURTIONTION:
                toGraphActivity("ACTION_MEAL");
                break;
            case CoachDetailsActivity.TYPE_WATER:
                toGraphActivity("ACTION_WATER");
                break;
            case CoachDetailsActivity.TYPE_EXERCISE:
                toGraphActivity("ACTION_EXERCISE");
                break;
            case CoachDetailsActivity.TYPE_WEIGHT:
                toGraphActivity("ACTION_WEIGHT");
                break;
            case CoachDetailsActivity.TYPE_MEASUREMENTS:
                toGraphActivity("ACTION_MEASURE");
                break;
            case CoachDetailsActivity.TYPE_WELLBEING:
                toGraphActivity("ACTION_WELL_BEING");
                break;
            case CoachDetailsActivity.TYPE_SLEEP:
                toGraphActivity("ACTION_SLEEP");
                break;
            
            default:
                break;
        }
    }

    /**
     * These click handlers are bound to the card layouts by ViewUtils.inject in onCreateView and
     * each forwards one section type.
     */
    @OnClick(R.id.dashboard_nutrition_rl)
    public void nutritionReport(View view){
        toCoachDetails(CoachDetailsActivity.TYPE_NURTIONTION);
    }
    
    @OnClick(R.id.dashboard_water_rl)
    public void waterReport(View view){
        toCoachDetails(CoachDetailsActivity.TYPE_WATER);
    }
    
    @OnClick(R.id.dashboard_exercise_rl)
    public void exerciseReport(View view){
        toCoachDetails(CoachDetailsActivity.TYPE_EXERCISE);
    }
    
    @OnClick(R.id.dashboard_weight_rl)
    public void weightReport(View view){
        toCoachDetails(CoachDetailsActivity.TYPE_WEIGHT);
    }
    
    @OnClick(R.id.dashboard_measurements_rl)
    public void measurementReport(View view){
        toCoachDetails(CoachDetailsActivity.TYPE_MEASUREMENTS);
    }
    
    @OnClick(R.id.dashboard_sleep_rl)
    public void sleepReport(View view){
        toCoachDetails(CoachDetailsActivity.TYPE_SLEEP);
    }
    
    @OnClick(R.id.dashboard_wellbeing_rl)
    public void wellBeingReport(View view){
        toCoachDetails(CoachDetailsActivity.TYPE_WELLBEING);
    }
    
    /**
     * Returns the hosting activity, which is null while the fragment is not attached.
     */
    public Context getContext() {
        return getActivity();
    }
}
