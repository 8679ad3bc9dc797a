/*
 * Shows a client's daily average nutrition values in a coach screen. onCreateView inflates the
 * layout and lets ViewUtils fill the annotated TextView fields, and updateViewData later copies
 * each value from a NutritionDailyAverage into its field, adding a unit to most of them. The
 * fields stay null until injection has run, so updateViewData must only be called after
 * onCreateView.
 */
package com.milavik.medifast.ui.coach;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.pojo.NutritionDailyAverage;
import com.milavik.medifast.ui.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 营养摄入数据
 */

public class CoachNutritionFragment extends BaseFragment {
	/**
	 * Each field is bound by ViewUtils.inject to the view whose id is in its annotation; a field
	 * whose id is missing from fragment_coach_nutrition stays null.
	 */
	@ViewInject(R.id.nutrition_daily_totalfat_value_tv) private TextView totalFatValueTV;
	@ViewInject(R.id.nutrition_daily_cal_value_tv) private TextView caloriesValueTV;
	@ViewInject(R.id.nutrition_daily_protein_value_tv) private TextView proteinValueTV;
	@ViewInject(R.id.nutrition_daily_cholesterol_value_tv) private TextView cholesterolValueTV;
	@ViewInject(R.id.nutrition_daily_carbohydrate_value_tv) private TextView carbohydrateValueTV;
	@ViewInject(R.id.nutrition_daily_sodium_value_tv) private TextView sodiumValueTV;
	@ViewInject(R.id.nutrition_daily_cff_value_tv) private TextView cffValueTV;
	@ViewInject(R.id.nutrition_daily_saturated_fat_value_tv) private TextView staturatedFatValueTV;
	@ViewInject(R.id.nutrition_daily_lron_value_tv) private TextView lronValueTV;
	@ViewInject(R.id.nutrition_daily_dietaryfiber_value_tv) private TextView dietaryfiberValueTV;
	@ViewInject(R.id.nutrition_daily_va_value_tv) private TextView vaValueTV;
	@ViewInject(R.id.nutrition_daily_vc_value_tv) private TextView vcValueTV;
	@ViewInject(R.id.nutrition_daily_calcium_value_tv) private TextView calciumValueTV;
	@ViewInject(R.id.nutrition_daily_sugars_value_tv) private TextView sugarsValueTV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; the container is passed only so the root's layout parameters are
		// resolved.
		View view = inflater.inflate(R.layout.fragment_coach_nutrition, container, false);
		// Injection must run on the freshly inflated view, before it is returned, so that the
		// annotated fields point into the view the fragment actually shows.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
	}

	/**
	 * 更新界面上的数据
	 * @param nutritionDailyAverage 每日营养平均数据
	 */
	public void updateViewData(NutritionDailyAverage nutritionDailyAverage){
		// Calories and calories from fat are passed without a unit; the other values get their
		// unit (as in NutritionReportActivity) by string concatenation.
		caloriesValueTV.setText(nutritionDailyAverage.getCalories());
		cffValueTV.setText(nutritionDailyAverage.getCaloriesFromFat());
		// String concatenation turns any getter result into text, so a total fat of 12 is shown as
		// "12 g"; a null result would be shown as "null g".
		totalFatValueTV.setText(nutritionDailyAverage.getTotalFat() + " g");
		staturatedFatValueTV.setText(nutritionDailyAverage.getSaturatedFat()+" g");
		cholesterolValueTV.setText(nutritionDailyAverage.getCholesterol() + " mg");
		sodiumValueTV.setText(nutritionDailyAverage.getSodium() + " mg");
		carbohydrateValueTV.setText(nutritionDailyAverage.getCarbohydrate() + " g");
		dietaryfiberValueTV.setText(nutritionDailyAverage.getDietaryFiber() + " g");
		sugarsValueTV.setText(nutritionDailyAverage.getSugars() + " g");
		proteinValueTV.setText(nutritionDailyAverage.getProtein() + " g");
		vaValueTV.setText(nutritionDailyAverage.getVitaminA() + " IU");
		vcValueTV.setText(nutritionDailyAverage.getVitaminC() + " mg");
		calciumValueTV.setText(nutritionDailyAverage.getCalcium()+" mg");
		// The iron getter's value is shown in the field named lronValueTV, and the unit used is
		// mg.
		lronValueTV.setText(nutritionDailyAverage.getIron()+" mg");
	}
}
