/*
 * Carries the dashboard's averaged values, with Gson mapping each hyphenated JSON key such as
 * nutrition-fat onto a camel-case field through @SerializedName. Almost every value is kept as the
 * raw text it arrived with. The exceptions are mood, an int that needs a JSON number and stays 0
 * when its key is absent, and getMealCalories, which rounds when read. Gson reads and writes
 * fields directly rather than through getters, so that rounding applies only to code that calls
 * the getter; serialized JSON and toString carry the unrounded string.
 */
package com.milavik.medifast.pojo;

import com.google.gson.annotations.SerializedName;
import com.milavik.medifast.util.DecimalUtil;

public class DashboardDailyAverage {
	
	/**
	 * Every String field here is returned exactly as parsed, with no trimming or number checks, so
	 * callers must handle null and non-numeric text themselves.
	 */
	@SerializedName("nutrition-fat")
	private String nutritionFat;
	@SerializedName("nutrition-carbs")
	private String nutritionCarbs;
	@SerializedName("nutrition-protein")
	private String nutritionProtein;
	@SerializedName("meal-calories")
	private String mealCalories;
	@SerializedName("water")
	private String water;
	@SerializedName("exercise-caloriesBurned")
	private String exerciseCaloriesBurned;
	@SerializedName("weight")
	private String weight;
	/**
	 * Gson matches this key letter for letter, so changing the string stops existing JSON from
	 * filling the field.
	 */
	@SerializedName("measurement-cheset")
	private String measurementCheset;
	@SerializedName("measurement-thighs")
	private String measurementThighs;
	@SerializedName("measurement-upperarm")
	private String measurementUpperarm;
	@SerializedName("measurement-waist")
	private String measurementWaist;
	@SerializedName("measurement-hips")
	private String measurementHips;
	@SerializedName("sleep-asleep")
	private String sleepAsleep;
	@SerializedName("sleep-awake")
	private String sleepAwake;
	@SerializedName("success")
	private String success;
	@SerializedName("fulfillment")
	private String fulfillment;
	@SerializedName("mood")
	private int mood;
	
	
	public DashboardDailyAverage() {
		super();
	}
	
	public String getNutritionFat() {
		return nutritionFat;
	}
	public void setNutritionFat(String nutritionFat) {
		this.nutritionFat = nutritionFat;
	}
	public String getNutritionCarbs() {
		return nutritionCarbs;
	}
	public void setNutritionCarbs(String nutritionCarbs) {
		this.nutritionCarbs = nutritionCarbs;
	}
	public String getNutritionProtein() {
		return nutritionProtein;
	}
	public void setNutritionProtein(String nutritionProtein) {
		this.nutritionProtein = nutritionProtein;
	}
	
	/*
	 * Rounds the calorie value to the nearest whole number; a missing or non-numeric value gives 0
	 */
	public String getMealCalories() {
		// Parsing happens on every call, and the stored string is never replaced by the rounded
		// number.
		Double double_calories = (double) DecimalUtil.parseToDoubleDefautZero(mealCalories);
		// Math.round rounds halves upward, so 12.5 becomes 13 and -2.5 becomes -2; the long result
		// is cast to int, so a value beyond the int range wraps instead of clamping.
		int temp = (int) Math.round(double_calories);
		// Concatenating with an empty string gives plain decimal digits with no fraction, so 13
		// becomes "13".
		return ""+temp;
	}
	
	public void setMealCalories(String mealCalories) {
		this.mealCalories = mealCalories;
	}
	public String getWater() {
		return water;
	}
	public void setWater(String water) {
		this.water = water;
	}
	public String getExerciseCaloriesBurned() {
		return exerciseCaloriesBurned;
	}
	public void setExerciseCaloriesBurned(String exerciseCaloriesBurned) {
		this.exerciseCaloriesBurned = exerciseCaloriesBurned;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getMeasurementCheset() {
		return measurementCheset;
	}
	public void setMeasurementCheset(String measurementCheset) {
		this.measurementCheset = measurementCheset;
	}
	public String getMeasurementThighs() {
		return measurementThighs;
	}
	public void setMeasurementThighs(String measurementThighs) {
		this.measurementThighs = measurementThighs;
	}
	public String getMeasurementUpperarm() {
		return measurementUpperarm;
	}
	public void setMeasurementUpperarm(String measurementUpperarm) {
		this.measurementUpperarm = measurementUpperarm;
	}
	public String getMeasurementWaist() {
		return measurementWaist;
	}
	public void setMeasurementWaist(String measurementWaist) {
		this.measurementWaist = measurementWaist;
	}
	public String getMeasurementHips() {
		return measurementHips;
	}
	public void setMeasurementHips(String measurementHips) {
		this.measurementHips = measurementHips;
	}
	public String getSleepAsleep() {
		return sleepAsleep;
	}
	public void setSleepAsleep(String sleepAsleep) {
		this.sleepAsleep = sleepAsleep;
	}
	public String getSleepAwake() {
		return sleepAwake;
	}
	public void setSleepAwake(String sleepAwake) {
		this.sleepAwake = sleepAwake;
	}
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	public String getFulfillment() {
		return fulfillment;
	}
	public void setFulfillment(String fulfillment) {
		this.fulfillment = fulfillment;
	}

	
	public int getMood() {
		return mood;
	}

	public void setMood(int mood) {
		this.mood = mood;
	}


	@Override
	public String toString() {
		// Prints mealCalories as stored, not the rounded value that getMealCalories returns.
		return "DashboardDailyAverage [nutritionFat=" + nutritionFat
				+ ", nutritionCarbs=" + nutritionCarbs + ", nutritionProtein="
				+ nutritionProtein + ", mealCalories=" + mealCalories
				+ ", water=" + water + ", exerciseCaloriesBurned="
				+ exerciseCaloriesBurned + ", weight=" + weight
				+ ", measurementCheset=" + measurementCheset
				+ ", measurementThighs=" + measurementThighs
				+ ", measurementUpperarm=" + measurementUpperarm
				+ ", measurementWaist=" + measurementWaist
				+ ", measurementHips=" + measurementHips + ", sleepAsleep="
				+ sleepAsleep + ", sleepAwake=" + sleepAwake + ", success="
				+ success + ", fulfillment=" + fulfillment + ", mood=" + mood
				+ "]";
	}
	
}
