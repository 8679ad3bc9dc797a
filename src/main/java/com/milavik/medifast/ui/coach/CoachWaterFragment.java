/*
 * Shows the daily average water intake on a coach details page. updateViewData writes the server's
 * text into the single injected view, which exists only after onCreateView has run.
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
 * 饮水数据
 */

public class CoachWaterFragment extends BaseFragment implements CoachDetailsActivity.DailyAverageView {
	@ViewInject(R.id.water_value_tv) private TextView waterValueTV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coach_water, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * 更新界面上的数据
	 * @param dailyAverage 每日平均数据
	 */
	public void updateViewData(DashboardDailyAverage dailyAverage){
		// No unit or formatting is added here, unlike the measurement page, so the text must
		// arrive ready to show.
		waterValueTV.setText(dailyAverage.getWater());
	}
}
