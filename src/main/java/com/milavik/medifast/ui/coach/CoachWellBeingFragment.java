/*
 * Shows the well-being averages on a coach details page. Success and fulfillment come straight
 * from the daily average. Mood is a number that selects a label from a string array. The views are
 * injected in onCreateView, so updateViewData must come after it.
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
 * 幸福感数据
 */

public class CoachWellBeingFragment extends BaseFragment implements CoachDetailsActivity.DailyAverageView {
	@ViewInject(R.id.wellbeing_success_value_tv) private TextView successValueTV;
	@ViewInject(R.id.wellbeing_fulfillment_value_tv) private TextView fulfillmentValueTV;
	@ViewInject(R.id.wellbeing_mood_value_tv) private TextView moodValueTV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coach_well_being, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * 更新界面上的数据
	 * @param dailyAverage 每日平均数据
	 */
	public void updateViewData(DashboardDailyAverage dailyAverage){
		// Success and fulfillment need no lookup, so their text goes straight to the views.
		successValueTV.setText(dailyAverage.getSuccess());
		fulfillmentValueTV.setText(dailyAverage.getFulfillment());
		// The mood value indexes R.array.selecter_mood; an index outside it leaves the text as is.
		String[] mood = getResources().getStringArray(R.array.selecter_mood);
		// With a five-entry array, for example, mood 0 shows the first label and mood 4 the last,
		// while mood 5 or -1 fails this check.
		if (dailyAverage.getMood() >= 0 && dailyAverage.getMood() < mood.length) {
			moodValueTV.setText(mood[dailyAverage.getMood()]);
		}
	}
}
