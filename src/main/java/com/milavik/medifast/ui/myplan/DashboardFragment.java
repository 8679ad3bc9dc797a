package com.milavik.medifast.ui.myplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milavik.medifast.MedifastCache;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.net.ws.WSClient;
import com.milavik.medifast.pojo.DashboardDailyAverage;
import com.milavik.medifast.pojo.LogJournal;
import com.milavik.medifast.service.DashboardService;
import com.milavik.medifast.service.JournalService;
import com.milavik.medifast.ui.BaseFragment;
import com.milavik.medifast.util.DateUtils;
import com.milavik.medifast.widget.DatePickerWidget;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;

/**
 * Home screen of the signed-in user: the values logged on the picked day, one entry per log
 * screen. Tapping an entry opens its log screen on that day (extra "BUNDLE_KEY_CAL_CURRENT_DATE").
 * The day's values come from the daily average of that single day, as the coach console loads a
 * client's day, without a client id.
 */
public class DashboardFragment extends BaseFragment {

	public static final String BUNDLE_KEY_CAL_CURRENT_DATE = "BUNDLE_KEY_CAL_CURRENT_DATE";

	private View view;

	@ViewInject(R.id.dashboard_scroll_sv)
	private ScrollView mainSV;

	@ViewInject(R.id.dashboard_date_picker)
	private DatePickerWidget datePickerWidget;

	@ViewInject(R.id.dashboard_water_day_tv)
	private TextView waterTV;

	@ViewInject(R.id.dashboard_weight_day_tv)
	private TextView weightTV;

	@ViewInject(R.id.dashboard_measurement_day_tv)
	private TextView measurementTV;

	@ViewInject(R.id.dashboard_sleep_day_tv)
	private TextView sleepTV;

	@ViewInject(R.id.dashboard_wellbeing_day_tv)
	private TextView wellBeingTV;

	@ViewInject(R.id.dashboard_mindfulness_day_tv)
	private TextView mindfulnessTV;

	@ViewInject(R.id.dashboard_food_day_tv)
	private TextView foodTV;

	@ViewInject(R.id.dashboard_exercise_day_tv)
	private TextView exerciseTV;

	@ViewInject(R.id.dashboard_nutrition_day_tv)
	private TextView nutritionTV;

	@ViewInject(R.id.dashboard_wellbeing_entry)
	private View wellBeingEntry;

	@ViewInject(R.id.dashboard_mindfulness_entry)
	private View mindfulnessEntry;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept across menu switches, so injection runs once; a kept view is detached
		// from its old container before it is returned.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_dashboard, container, false);
			ViewUtils.inject(this, view);
			initView();
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initView() {
		// Like the coach console's client dashboard, well-being and mindfulness are TSFL only.
		int tsflOnly = MedifastConfig.isTSFL() ? View.VISIBLE : View.GONE;
		wellBeingEntry.setVisibility(tsflOnly);
		mindfulnessEntry.setVisibility(tsflOnly);

		// initView runs only when the view is first inflated, so this listener is added once and
		// reloads do not stack listeners.
		datePickerWidget.addDateChangedListener(new DatePickerWidget.OnDateChangedListener() {
			@Override
			public void onChanged(Date date) {
				updateData(date);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return, so a value just logged on a log screen shows at once.
		updateData(datePickerWidget.getSelectedDate());
	}

	public ScrollView getMainSV() {
		return mainSV;
	}

	/**
	 * The coach of a client, as received over the websocket; null until it has arrived.
	 */
	public WSClient getWsCoach() {
		return MedifastCache.coachInfo;
	}

	private void updateData(Date date) {
		// Start and end are the same date, so the "average" is just that day's values.
		DashboardService.getDailyAverage(date, date, null, new CommonListener() {
			@Override
			public void success(Object obj) {
				// On error, or on a result of another type, the texts keep whatever they showed
				// before.
				if (obj instanceof DashboardDailyAverage) {
					showDay((DashboardDailyAverage) obj);
				}
			}

			@Override
			public void error(Object obj) {
			}
		});
		// The journal is requested only for TSFL, where the mindfulness entry is visible.
		if (MedifastConfig.isTSFL()) {
			JournalService.getJournal(date, new CommonListener() {
				@Override
				public void success(Object obj) {
					if (obj instanceof LogJournal) {
						mindfulnessTV.setText("Recharging " + value(((LogJournal) obj).getRecharging(), ""));
					} else {
						mindfulnessTV.setText("--");
					}
				}

				@Override
				public void error(Object obj) {
				}
			});
		}
	}

	private void showDay(DashboardDailyAverage day) {
		waterTV.setText(value(day.getWater(), " oz"));
		weightTV.setText(value(day.getWeight(), " lbs"));
		measurementTV.setText("Chest " + value(day.getMeasurementCheset(), "\"")
				+ "  Waist " + value(day.getMeasurementWaist(), "\"")
				+ "  Upper arm " + value(day.getMeasurementUpperarm(), "\""));
		try {
			// getSleepAsleep is a numeric string. If it is null, empty or not a number, parseInt
			// throws and the text shows "--".
			sleepTV.setText(DateUtils.formatHHMM(Integer.parseInt(day.getSleepAsleep())) + " asleep");
		} catch (Exception e) {
			sleepTV.setText("--");
		}
		// mood is -1 when no mindfulness was logged that day
		String mood = "--";
		try {
			// mood indexes selecter_mood. A negative mood shows "--", and an index past the array
			// end is caught and shows "--" as well.
			if (day.getMood() >= 0) {
				// getActivity() returns null once the fragment is detached. The catch covers that
				// case too and leaves "--".
				mood = getActivity().getResources().getStringArray(R.array.selecter_mood)[day.getMood()];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		wellBeingTV.setText("Success " + value(day.getSuccess(), "")
				+ "  Fulfillment " + value(day.getFulfillment(), "")
				+ "  Mood " + mood);
		foodTV.setText(value(day.getMealCalories(), " Cals"));
		exerciseTV.setText(value(day.getExerciseCaloriesBurned(), " Cals burned"));
		nutritionTV.setText("Fat " + value(day.getNutritionFat(), "%")
				+ "  Carbs " + value(day.getNutritionCarbs(), "%")
				+ "  Protein " + value(day.getNutritionProtein(), "%"));
	}

	/**
	 * A missing value reads "--" instead of "null".
	 */
	private String value(String v, String unit) {
		// The unit is added only when a value is present. For example, ("12", " oz") gives "12
		// oz", while "" or null gives "--".
		if (v == null || "".equals(v)) {
			return "--";
		}
		return v + unit;
	}

	/**
	 * Hands the picked date to the log screen as a Serializable extra, so the screen opens on the
	 * same day.
	 */
	private void openForDay(Class<?> screen) {
		Intent intent = new Intent(getActivity(), screen);
		intent.putExtra(BUNDLE_KEY_CAL_CURRENT_DATE, datePickerWidget.getSelectedDate());
		startActivity(intent);
	}

	/* click events */
	@OnClick(R.id.dashboard_water_entry)
	public void clickWater(View v) {
		openForDay(LogWaterActivity.class);
	}

	@OnClick(R.id.dashboard_weight_entry)
	public void clickWeight(View v) {
		openForDay(LogWeightActivity.class);
	}

	@OnClick(R.id.dashboard_measurement_entry)
	public void clickMeasurement(View v) {
		openForDay(LogMeasurementActivity.class);
	}

	@OnClick(R.id.dashboard_sleep_entry)
	public void clickSleep(View v) {
		openForDay(LogSleepActivity.class);
	}

	@OnClick(R.id.dashboard_wellbeing_entry)
	public void clickWellBeing(View v) {
		openForDay(LogContinuumActivity.class);
	}

	@OnClick(R.id.dashboard_mindfulness_entry)
	public void clickMindfulness(View v) {
		openForDay(LogMindfulnessActivity.class);
	}

	@OnClick(R.id.dashboard_food_entry)
	public void clickFood(View v) {
		openForDay(LogFoodActivity.class);
	}

	@OnClick(R.id.dashboard_exercise_entry)
	public void clickExercise(View v) {
		openForDay(LogExerciseActivity.class);
	}

	@OnClick(R.id.dashboard_nutrition_entry)
	public void clickNutrition(View v) {
		openForDay(NutritionReportActivity.class);
	}
}
