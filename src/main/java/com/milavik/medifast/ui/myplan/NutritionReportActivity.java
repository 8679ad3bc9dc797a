/*
 * Shows daily nutrition averages for a date or range chosen on the calendar bar, either for the
 * signed-in user or for a client passed in the intent. onCreate injects views, then init sets up
 * the title bar and calendar listener, reads the intent's title, date and client, colours the
 * title and shows the client banner. Data reloads on every onResume and on each calendar change
 * through NutritionReportService. The success callback fills fourteen text views with unit
 * suffixes.
 */
package com.milavik.medifast.ui.myplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.pojo.Client;
import com.milavik.medifast.pojo.NutritionDailyAverage;
import com.milavik.medifast.service.NutritionReportService;
import com.milavik.medifast.util.AppsAdjustUtils;
import com.milavik.medifast.widget.CalendarAndRangePickerBar;
import com.milavik.medifast.widget.LogTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;

public class NutritionReportActivity extends CalendarCommonActivity {
	
	/**
	 * Intent keys read by parseIntent; the date travels under the literal key
	 * "BUNDLE_KEY_CAL_CURRENT_DATE".
	 */
	public static final String BUNDLE_KEY_CAL_SELECT_TITLE= "BUNDLE_KEY_CAL_SELECT_TITLE";
	public static final String BUNDLE_KEY_CLIENT= "BUNDLE_KEY_CLIENT";
	
	@ViewInject(R.id.calendar_select_bar)
	private CalendarAndRangePickerBar calendarSelectBar;
	
	@ViewInject(R.id.title_bar)
	private LogTitleBar titleBar;
	
	@ViewInject(R.id.nutrition_daily_cal_value_tv)
	private TextView caloriesValueTV;
	@ViewInject(R.id.nutrition_daily_cff_value_tv)
	private TextView cffValueTV;
	@ViewInject(R.id.nutrition_daily_totalfat_value_tv)
	private TextView totalFatValueTV;
	@ViewInject(R.id.nutrition_daily_saturated_fat_value_tv)
	private TextView staturatedFatValueTV;
	@ViewInject(R.id.nutrition_daily_cholesterol_value_tv)
	private TextView cholesterolValueTV;
	@ViewInject(R.id.nutrition_daily_sodium_value_tv)
	private TextView sodiumValueTV;
	@ViewInject(R.id.nutrition_daily_carbohydrate_value_tv)
	private TextView carbohydrateValueTV;
	@ViewInject(R.id.nutrition_daily_dietaryfiber_value_tv)
	private TextView dietaryfiberValueTV;
	@ViewInject(R.id.nutrition_daily_sugars_value_tv)
	private TextView sugarsValueTV;
	@ViewInject(R.id.nutrition_daily_protein_value_tv)
	private TextView proteinValueTV;
	@ViewInject(R.id.nutrition_daily_va_value_tv)
	private TextView vaValueTV;
	@ViewInject(R.id.nutrition_daily_vc_value_tv)
	private TextView vcValueTV;
	@ViewInject(R.id.nutrition_daily_calcium_value_tv)
	private TextView calciumValueTV;
	@ViewInject(R.id.nutrition_daily_lron_value_tv)
	private TextView lronValueTV;
	
	private ArrayList<String> items = new ArrayList<String>();
	private Date viewDate;
	private Client client;
	
	@ViewInject(R.id.coach_graph_bar)
	private LinearLayout clientInfoBar;
	@ViewInject(R.id.type_and_name_tv)
	private TextView typeAndNameTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nutrition_report);
		ViewUtils.inject(this);
		init();
	}

	@ViewInject(R.id.nutrition_daily_title_rl)
	private RelativeLayout dailyTitleRL;
	@ViewInject(R.id.nutrition_daily_title_tv)
	private TextView titleTV;
	
	/**
	 * The steps run after injection because parseIntent writes to calendarSelectBar and initData
	 * reads client, which parseIntent sets.
	 */
	private void init(){
		
		initView();
		
		parseIntent();
		
		adjustApps();
		initData();
	}
	
	private void adjustApps() {
		
		AppsAdjustUtils.adjustColor(this,titleTV);
	}
	
	private void parseIntent(){
		
		Intent intent = getIntent();
		
		String calCurrentTitle = intent.getStringExtra(BUNDLE_KEY_CAL_SELECT_TITLE);
		// Both extras are cast as they arrive; a missing extra leaves viewDate or client null, and
		// a null client means the signed-in user's own report.
		viewDate = (Date) intent.getSerializableExtra("BUNDLE_KEY_CAL_CURRENT_DATE");
		client = (Client) intent.getSerializableExtra(BUNDLE_KEY_CLIENT);
		
		calendarSelectBar.setDayDate(viewDate);
		calendarSelectBar.updateView(calCurrentTitle);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume refreshes the values after returning from GraphChartActivity,
		// using the range the bar currently holds.
		updateData(calendarSelectBar.getStartDate(), calendarSelectBar.getEndDate());
	}

	

	private void initView() {
		
		ImageView ivRight = (ImageView) findViewById(R.id.titlebar_rightbutton);
		ivRight.setImageResource(R.drawable.reprot);

		titleBar.setTitleBarOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.titlebar_left_rl:
					NutritionReportActivity.this.onBackPressed();
					break;

				case R.id.titlebar_right_rl:
					// The chart receives "ACTION_ALL", the bar's current title and viewDate;
					// viewDate is set only in parseIntent, so this is the date the screen opened
					// with.
					Intent intent = new Intent(NutritionReportActivity.this,GraphChartActivity.class);
					intent.putExtra("action", "ACTION_ALL");
					intent.putExtra(NutritionReportActivity.BUNDLE_KEY_CAL_SELECT_TITLE, calendarSelectBar.getCurrentItemTitle());
					intent.putExtra("BUNDLE_KEY_CAL_CURRENT_DATE", viewDate);

					startActivity(intent);
					break;
				}
			}

		});
		
		calendarSelectBar.setNeedDayView(true);
		// Every date or range change triggers a fresh request, so the view follows the picker
		// without a manual reload.
		calendarSelectBar.setOnDateChangedListener(new CalendarAndRangePickerBar.OnDateChangedListener() {
			
			@Override
			public void onChanged(Date startDate, Date endDate) {

				updateData(startDate, endDate);
				
			}
		});

	}
	
	private void initData(){

		// A client report shows the "Report of <username>" banner and hides the right title
		// button, so the chart cannot be opened from it.
		if(client!=null){
			
			clientInfoBar.setVisibility(View.VISIBLE);
			typeAndNameTV.setText("Report of "+client.getUsername());
			titleBar.setRightRLVisible(View.GONE);
		}
		
	}
	
	private void updateData(Date startDate,Date endDate){
		
    	// The last argument picks whose data is loaded: the client's user id as a string, or null
    	// for the signed-in user.
    	NutritionReportService.getNutritionReport(startDate, endDate, new CommonListener() {
			
			@Override
			public void success(Object obj) {

				if(obj instanceof NutritionDailyAverage){
					NutritionDailyAverage nutritionDailyAverage = (NutritionDailyAverage)obj;
					
					// Calories and calories-from-fat have no unit; the rest get g, mg or IU, so a
					// protein value of 12.5 shows as "12.5 g".
					caloriesValueTV.setText(nutritionDailyAverage.getCalories());
					cffValueTV.setText(nutritionDailyAverage.getCaloriesFromFat()+"");
					totalFatValueTV.setText(nutritionDailyAverage.getTotalFat()+" g");
					staturatedFatValueTV.setText(nutritionDailyAverage.getSaturatedFat()+" g");
					cholesterolValueTV.setText(nutritionDailyAverage.getCholesterol()+" mg");
					sodiumValueTV.setText(nutritionDailyAverage.getSodium()+ " mg");
					carbohydrateValueTV.setText(nutritionDailyAverage.getCarbohydrate()+ " g");
					dietaryfiberValueTV.setText(nutritionDailyAverage.getDietaryFiber()+ " g");
					sugarsValueTV.setText(nutritionDailyAverage.getSugars()
							+ " g");
					proteinValueTV.setText(nutritionDailyAverage.getProtein() + " g");
					vaValueTV.setText(nutritionDailyAverage.getVitaminA() + " IU");
					vcValueTV.setText(nutritionDailyAverage.getVitaminC() + " mg");
					calciumValueTV.setText(nutritionDailyAverage.getCalcium() + " mg");
					lronValueTV.setText(nutritionDailyAverage.getIron() + " mg");
				}
			
			}
			
			// Errors are ignored, so the views keep whatever the last successful load showed.
			@Override
			public void error(Object obj) {
				
			}
		}, client==null?null:client.getUser_id()+"");
	}

}
