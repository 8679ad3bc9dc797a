/*
 * Shows one client's dashboard report to a coach: weight, exercise, nutrition percentages, meal
 * calories, measurements, water, well-being values, mood and sleep for the range picked in a
 * calendar bar. The client comes from the host activity's intent under BUNDLE_KEY_CLIENT and is
 * kept in the client field. The calendar listener, onResume and the click handlers all read that
 * field. Every load goes through updateData, which asks DashboardService for daily averages and
 * writes the result into the injected views. Tapping an aggregate block opens a nutrition report
 * or a graph screen for the same client and calendar title.
 */
package com.milavik.medifast.ui.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milavik.medifast.constants.Constants;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.pojo.Client;
import com.milavik.medifast.pojo.DashboardDailyAverage;
import com.milavik.medifast.service.DashboardService;
import com.milavik.medifast.ui.BaseFragment;
import com.milavik.medifast.ui.myplan.GraphChartActivity;
import com.milavik.medifast.ui.myplan.NutritionReportActivity;
import com.milavik.medifast.util.AppsAdjustUtils;
import com.milavik.medifast.util.DateUtils;
import com.milavik.medifast.widget.CalendarAndRangePickerBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;

public class CoachConsoleClientFragment extends BaseFragment {

	/**
	 * Intent key for the date handed to NutritionReportActivity; toCoachDetails writes the same
	 * literal rather than this constant.
	 */
	public static final String BUNDLE_KEY_CAL_CURRENT_DATE = "BUNDLE_KEY_CAL_CURRENT_DATE";

	/**
	 * Root view inflated once and reused by later onCreateView calls, so the injected fields stay
	 * bound to the same view objects.
	 */
	private View view;

	@ViewInject(R.id.dashboard_main_sv)
	private ScrollView scrollView;

	@ViewInject(R.id.type_name_tv)
	private TextView typeAndNameTV;

	@ViewInject(R.id.dashboard_weight_title_tv)
	private TextView weightTitleTV;
	@ViewInject(R.id.dashboard_weight_value_rl)
	private RelativeLayout weightValueRL;
	@ViewInject(R.id.dashboard_weight_value_tv)
	private TextView weightValueTV;

	@ViewInject(R.id.aggregate_weight_rl)
	private RelativeLayout aggregateWeightRL;

	@ViewInject(R.id.dashboard_weight_label_tv)
	private TextView weightLableTV;

	@ViewInject(R.id.dashboard_exercise_title_tv)
	private TextView exerciseTitleTV;

	@ViewInject(R.id.dashboard_exercise_value_rl)
	private RelativeLayout exerciseValueRL;
	@ViewInject(R.id.dashboard_exercise_value_tv)
	private TextView exerviseValueTV;

	@ViewInject(R.id.aggregate_exercise_rl)
	private RelativeLayout aggregateExerciseRL;

	@ViewInject(R.id.dashboard_exercise_label_tv)
	private TextView exerciseLabelTV;

	@ViewInject(R.id.dashboard_nutrition_title_tv)
	private TextView nutritionTitleTV;

	@ViewInject(R.id.dashboard_nutrition_carbs_percent)
	private TextView nutritionCarbsValueTV;

	@ViewInject(R.id.nutrition_avg_tv)
	private TextView nutritionAvgTV;

	@ViewInject(R.id.dashboard_nutrition_fat_percent)
	private TextView nutritionFatValueTV;

	@ViewInject(R.id.dashboard_nutrition_protein_percent)
	private TextView nutritionProteinValueTV;

	@ViewInject(R.id.dashboard_meal_title_tv)
	private TextView mealTitleTV;

	@ViewInject(R.id.dashboard_meal_value_tv)
	private TextView mealValueTV;

	@ViewInject(R.id.dashboard_meal_label_tv)
	private TextView mealLabelTV;

	@ViewInject(R.id.dashboard_water_title_tv)
	private TextView waterTitleTV;

	@ViewInject(R.id.dashboard_water_value_rl)
	private RelativeLayout waterValueRL;
	@ViewInject(R.id.dashboard_water_value_tv)
	private TextView waterValueTV;

	@ViewInject(R.id.aggregate_water_rl)
	private RelativeLayout aggregateWaterRL;

	@ViewInject(R.id.dashboard_water_label_tv)
	private TextView waterLableTV;

	@ViewInject(R.id.dashboard_measurement_title_tv)
	private TextView measurementTitleTV;

	@ViewInject(R.id.dashboard_upperarm_value_tv)
	private TextView measurementUpperarmValueTV;

	@ViewInject(R.id.measurement_avg_tv)
	private TextView measurementAvgTV;

	@ViewInject(R.id.dashboard_measurement_value_tv)
	private TextView measurementValueTV;

	@ViewInject(R.id.dashboard_chest_value_tv)
	private TextView measurementChestValueTV;

	@ViewInject(R.id.dashboard_waist_value_tv)
	private TextView measurementWaistValueTV;

	@ViewInject(R.id.dashboard_sleep_title_tv)
	private TextView sleepTitleTV;

	@ViewInject(R.id.dashboard_sleep_value_rl)
	private RelativeLayout sleepValueRL;

	@ViewInject(R.id.dashboard_asleep_value_tv)
	private TextView asleepValueTV;

	@ViewInject(R.id.aggregate_sleep_rl)
	private RelativeLayout aggregateSleepRL;

	@ViewInject(R.id.dashboard_sleep_label_tv)
	private TextView sleepLableTV;

	@ViewInject(R.id.dashboard_continuum_title_tv)
	private TextView continuumTitleTV;

	@ViewInject(R.id.continuum_avg_tv)
	private TextView continuumAvgTV;

	@ViewInject(R.id.dashboard_success_value_tv)
	private TextView dashboard_success_value_tv;

	@ViewInject(R.id.dashboard_fulfillment_value_tv)
	private TextView dashboard_fulfillment_value_tv;

	@ViewInject(R.id.dashboard_mood_value_tv)
	private TextView dashboarMoodValueTV;

	@ViewInject(R.id.dashboard_journal_title_tv)
	private TextView journalTitleTV;

	/**
	 * Calendar bar whose start and end dates drive every request; its current item title is also
	 * forwarded to the screens opened from here.
	 */
	@ViewInject(R.id.client_calendar_bar)
	private CalendarAndRangePickerBar clientCalendarBar;

	/* content view */
	@ViewInject(R.id.dashboard_continuum_rl)
	private RelativeLayout continuumRL;
	@ViewInject(R.id.dashboard_continuum_division)
	private RelativeLayout continuumDivisionRL;
	@ViewInject(R.id.dashboard_journal_vidision)
	private RelativeLayout journalDivisionRL;
	@ViewInject(R.id.dashboard_journal_rl)
	private RelativeLayout journalRL;
	@ViewInject(R.id.nutriton_division_rl)
	private RelativeLayout nutritionDivisionRL;
	@ViewInject(R.id.dashboard_nutrition_rl)
	private RelativeLayout nutritionRL;
	@ViewInject(R.id.dashboard_meal_rl)
	private RelativeLayout mealRL;
	@ViewInject(R.id.dashboard_measurement_rl)
	private RelativeLayout measurementRL;

	/**
	 * Client whose report is shown; set by parseIntent or updateView and read by the calendar
	 * listener, onResume and the outgoing intents, so those paths expect it to be non-null.
	 */
	private Client client;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the injected views already exist when init touches them.
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflation and ViewUtils.inject happen only on the first call; later calls return the
		// same view tree with the same bindings.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_coachconsole_client,
					container, false);
			ViewUtils.inject(this, view);
		}
		// A reused view may still be attached to the container from an earlier call, and Android
		// refuses to add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void init() {
		// The date listener is registered before the client is loaded; it reads the client field
		// only when it fires, so it sees whatever parseIntent stored.
		initView();
		parseIntent();
		adjustApps();
	}

	private void parseIntent() {
		// The host activity must put a Client under BUNDLE_KEY_CLIENT, because updateView
		// dereferences it at once.
		client = (Client) getActivity().getIntent().getSerializableExtra(
				"BUNDLE_KEY_CLIENT");
		updateView(client);
	}

	private void initIntentFilter() {

	}

	private void initView() {
		// Hides the duration drop-down and enables the single-day view; each date change then
		// reloads the averages for the client currently held in the field.
		clientCalendarBar.setDurationDropDownVisiable(false);
		clientCalendarBar.setNeedDayView(true);
		clientCalendarBar
				.setOnDateChangedListener(new CalendarAndRangePickerBar.OnDateChangedListener() {

					@Override
					public void onChanged(Date startDate, Date endDate) {
						updateData(startDate, endDate, client.getUser_id());
					}
				});
	}

	private void adjustApps() {
		AppsAdjustUtils.adjustColor(getActivity(), nutritionTitleTV);
		// Continuum and journal blocks are shown only for the TSFL app; DIRECT and WCC hide them,
		// and any other value leaves them as inflated.
		if (MedifastConfig.CURRENT_APP == Constants.DIRECT) {
			setContinuumJournalVisble(View.GONE);

		}
		if (MedifastConfig.CURRENT_APP == Constants.TSFL) {
			setContinuumJournalVisble(View.VISIBLE);

		}
		if (MedifastConfig.CURRENT_APP == Constants.WCC) {
			setContinuumJournalVisble(View.GONE);

		}

	}

	/**
	 * Applies one visibility value to both the continuum and journal blocks, including their
	 * dividers.
	 */
	private void setContinuumJournalVisble(int v) {
		setContinuumVisible(v);
		setJournalVisible(v);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return to the screen so the figures match the bar's current range.
		updateData(clientCalendarBar.getStartDate(),
				clientCalendarBar.getEndDate(), client.getUser_id());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void updateView(final Client client) {
		this.client = client;
		// Header reads, for example, "Report of u1" for the username u1.
		typeAndNameTV.setText("Report of " + client.getUsername());
		// Scrolls back to the top, so a newly chosen client's report starts at its first block.
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		// The load runs on a new thread after a 500 ms pause. An interrupt during the pause only
		// prints the trace, and the request is still made with the bar's dates at that moment.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				updateData(clientCalendarBar.getStartDate(),
						clientCalendarBar.getEndDate(), client.getUser_id());
			};

		}.start();
	}

	private void updateData(Date start, Date end, int userId) {
		// The user id is sent as a decimal string, e.g. 42 becomes "42". Only a
		// DashboardDailyAverage result updates the views; any other object, or the error callback,
		// leaves the previous values on screen.
		DashboardService.getDailyAverage(start, end, userId + "",
				new CommonListener() {
					@Override
					public void success(Object obj) {
						if (obj instanceof DashboardDailyAverage) {
							DashboardDailyAverage newData = (DashboardDailyAverage) obj;
							weightValueTV.setText(newData.getWeight());
							exerviseValueTV.setText(newData
									.getExerciseCaloriesBurned());
							// Percent and inch suffixes are appended to the values, so a fat value
							// "30" displays as 30% and a chest value "38" as 38".
							nutritionFatValueTV.setText(newData
									.getNutritionFat()
									+ "%");
							nutritionCarbsValueTV.setText(newData
									.getNutritionCarbs()
									+ "%");
							nutritionProteinValueTV.setText(newData
									.getNutritionProtein()
									+ "%");
							mealValueTV.setText(newData.getMealCalories());
							measurementChestValueTV.setText(newData
									.getMeasurementCheset()
									+ "\"");
							measurementUpperarmValueTV.setText(newData
									.getMeasurementUpperarm()
									+ "\"");
							measurementValueTV.setText(newData
									.getMeasurementUpperarm()
									+ "\"");
							measurementWaistValueTV.setText(newData
									.getMeasurementWaist()
									+ "\"");
							waterValueTV.setText(newData.getWater());

							dashboard_success_value_tv.setText(newData.getSuccess());

							dashboard_fulfillment_value_tv.setText(newData.getFulfillment());
							// The mood is an index into the selecter_mood string array. An index
							// outside the array, or a fragment with no activity, throws and is
							// caught, so the mood view keeps its old text.
							try {
								String[] mood = getActivity().getResources()
										.getStringArray(R.array.selecter_mood);
								LogUtils.e(dashboarMoodValueTV + "'");
								dashboarMoodValueTV
										.setText(mood[newData.getMood()]);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Sleep arrives as a string that must parse as an int before
							// DateUtils.formatHHMM formats it; null or non-numeric input shows "0"
							// instead.
							try {
								asleepValueTV.setText(DateUtils
										.formatHHMM(Integer.parseInt(newData.getSleepAsleep())));
							} catch (Exception e) {
								asleepValueTV.setText("0");
							}
							// same start and end date means a single-day view
							if (start == end) {
								updateDayviewLabel();
							} else {
								updatePastNDaysLabel();
							}

						}
					}

					@Override
					public void error(Object obj) {

					}
				});
	}

	/**
	 * Labels for a single day speak of totals and current values, and the nutrition, measurement
	 * and continuum average captions are hidden.
	 */
	private void updateDayviewLabel() {
		mealLabelTV.setText("Cals");
		waterLableTV.setText("Total (Oz)");
		weightLableTV.setText("Current Weight (lbs)");
		exerciseLabelTV.setText("Total Cals Burned");
		sleepLableTV.setText("Asleep");
		nutritionAvgTV.setVisibility(View.GONE);
		measurementAvgTV.setVisibility(View.GONE);
		continuumAvgTV.setVisibility(View.GONE);

	}

	/**
	 * Labels for a range read as averages. Only the measurement average caption is made visible
	 * again here; the nutrition and continuum captions keep whatever visibility they had.
	 */
	private void updatePastNDaysLabel() {
		mealLabelTV.setText("Avg. Cals");
		waterLableTV.setText("Avg. Intake (Oz)");
		weightLableTV.setText("Avg. Weight (lbs)");
		exerciseLabelTV.setText("Avg. Cals Burned");
		sleepLableTV.setText("Avg. Asleep");
		measurementAvgTV.setVisibility(View.VISIBLE);

	}

	private void setNutritionVisible(int visv) {
		nutritionDivisionRL.setVisibility(visv);
		nutritionRL.setVisibility(visv);

	}

	private void setContinuumVisible(int visv) {
		continuumDivisionRL.setVisibility(visv);
		continuumRL.setVisibility(visv);
	}

	private void setJournalVisible(int visv) {
		journalDivisionRL.setVisibility(visv);
		journalRL.setVisibility(visv);
	}

	/* click events */
	@OnClick(R.id.aggregate_nutrition_rl)
	public void nutritionReport(View v) {
		// Each aggregate block is bound by xUtils @OnClick during ViewUtils.inject and maps to one
		// CoachDetailsActivity type constant.
		toCoachDetails(CoachDetailsActivity.TYPE_NURTIONTION);
	}

	@OnClick(R.id.aggregate_water_rl)
	public void waterReport(View v) {
		toCoachDetails(CoachDetailsActivity.TYPE_WATER);
	}

	@OnClick(R.id.aggregate_exercise_rl)
	public void exerciseReport(View v) {
		toCoachDetails(CoachDetailsActivity.TYPE_EXERCISE);
	}

	@OnClick(R.id.aggregate_weight_rl)
	public void weightReport(View v) {
		toCoachDetails(CoachDetailsActivity.TYPE_WEIGHT);
	}

	@OnClick(R.id.aggregate_measurement_rl)
	public void measurementReport(View v) {
		toCoachDetails(CoachDetailsActivity.TYPE_MEASUREMENTS);
	}

	@OnClick(R.id.aggregate_sleep_rl)
	public void sleepReport(View v) {
		toCoachDetails(CoachDetailsActivity.TYPE_SLEEP);
	}

	@OnClick(R.id.aggregate_well_being_rl)
	public void wellBeingReport(View v) {
		toCoachDetails(CoachDetailsActivity.TYPE_WELLBEING);
	}

	/**
	 * Opens the graph screen for the held client. The action string selects the graph, and type 1
	 * and the calendar title are passed along unchanged.
	 */
	private void toGraphActivity(String action) {
		Intent intent = new Intent(getActivity(), GraphChartActivity.class);
		intent.putExtra("BUNDLE_KEY_CLIENT", client);
		intent.putExtra("action", action);
		intent.putExtra("type", 1);
		intent.putExtra("BUNDLE_KEY_CAL_SELECT_TITLE", clientCalendarBar.getCurrentItemTitle());
		startActivity(intent);
	}

	private void toCoachDetails(int fragmentType) {
		// The type constants only select the destination here. Nutrition opens
		// NutritionReportActivity, every other listed type opens GraphChartActivity with its
		// action string, and an unknown type does nothing.
		switch (fragmentType) {
		case CoachDetailsActivity.TYPE_NURTIONTION:
			Intent intent = new Intent(getActivity(),NutritionReportActivity.class);
			intent.putExtra("BUNDLE_KEY_CAL_SELECT_TITLE",clientCalendarBar.getCurrentItemTitle());
			intent.putExtra("BUNDLE_KEY_CLIENT", client);
			// When the bar's start and end are the same Date object, the report gets that date;
			// otherwise it gets the current time.
			if(clientCalendarBar.getStartDate() == clientCalendarBar.getEndDate()){
				intent.putExtra("BUNDLE_KEY_CAL_CURRENT_DATE", clientCalendarBar.getStartDate());
			}else{
				intent.putExtra("BUNDLE_KEY_CAL_CURRENT_DATE", new Date());
			}
			startActivity(intent);
			break;
		case CoachDetailsActivity.TYPE_MEASUREMENTS:
			toGraphActivity("ACTION_MEASURE");
			break;
		case CoachDetailsActivity.TYPE_SLEEP:
			toGraphActivity("ACTION_SLEEP");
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
		case CoachDetailsActivity.TYPE_WELLBEING:
			toGraphActivity("ACTION_WELL_BEING");
			break;
		}
	}

	/**
	 * Returns the host activity, so the result is null while the fragment is detached.
	 */
	public Context getContext() {
		return getActivity();
	}

}
