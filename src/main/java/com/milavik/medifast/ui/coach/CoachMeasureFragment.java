/*
 * Shows five body measurements on a coach details page: chest, hips, thighs, upper arm and waist.
 * Each is taken from the daily average as it stands and gets a unit mark. The views are injected
 * in onCreateView, so updateViewData must come after it.
 */
package com.milavik.medifast.ui.coach;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.pojo.DashboardDailyAverage;
import com.milavik.medifast.ui.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 身体尺寸数据
 */

public class CoachMeasureFragment extends BaseFragment implements CoachDetailsActivity.DailyAverageView {
	@ViewInject(R.id.measurement_chest_value_tv) private TextView chestValueTV;
	@ViewInject(R.id.measurement_hips_value_tv) private TextView hipsValueTV;
	@ViewInject(R.id.measurement_thighs_value_tv) private TextView thighsValueTV;
	@ViewInject(R.id.measurement_upperarm_value_tv) private TextView upperarmValueTV;
	@ViewInject(R.id.measurement_waist_value_tv) private TextView waistValueTV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Each call inflates a new view and injects it, so the fields always point at the latest
		// layout and nothing is kept from an earlier one.
		View view = inflater.inflate(R.layout.fragment_coach_measure, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * 更新界面上的数据
	 * @param dailyAverage 每日平均数据
	 */
	public void updateViewData(DashboardDailyAverage dailyAverage){
		// Measurements are in inches, shown with a trailing double quote.
		chestValueTV.setText(dailyAverage.getMeasurementCheset() + "\"");
		hipsValueTV.setText(dailyAverage.getMeasurementHips() + "\"");
		thighsValueTV.setText(dailyAverage.getMeasurementThighs() + "\"");
		upperarmValueTV.setText(dailyAverage.getMeasurementUpperarm() + "\"");
		waistValueTV.setText(dailyAverage.getMeasurementWaist() + "\"");
	}
}
