package com.milavik.medifast.ui.coach;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.pojo.DashboardDailyAverage;
import com.milavik.medifast.ui.BaseFragment;
import com.milavik.medifast.util.DateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 睡眠数据
 */

public class CoachSleepFragment extends BaseFragment implements CoachDetailsActivity.DailyAverageView {
	/**
	 * Views are bound by ViewUtils.inject in onCreateView, so every field stays null until the
	 * view exists.
	 */
	@ViewInject(R.id.sleep_asleep_value_tv) private TextView asleepValueTV;
	@ViewInject(R.id.sleep_awake_value_tv) private TextView awakeValueTV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Each call inflates a fresh view, so both values show their layout defaults until
		// updateViewData runs.
		View view = inflater.inflate(R.layout.fragment_coach_sleep, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * 更新界面上的数据
	 * @param dailyAverage 每日平均数据
	 */
	public void updateViewData(DashboardDailyAverage dailyAverage){
		// Asleep is in minutes, shown as hours and minutes; a value that is not a number shows "0".
		try {
			// parseInt takes whole minutes only: "90" parses, but "90.5", an empty value or null
			// falls to the catch.
			asleepValueTV.setText(DateUtils.formatHHMM(Integer.parseInt(dailyAverage.getSleepAsleep())));
		} catch (Exception e) {
			asleepValueTV.setText("0");
		}
		// Awake is a count of wakings, shown with an "X" suffix.
		awakeValueTV.setText(dailyAverage.getSleepAwake() + "X");
	}
}
