/*
 * Holds daily average nutrition values as the raw strings given to its setters and turns them into
 * display text only when a getter reads them. Each getter parses its field through
 * DecimalUtil.parseToDoubleDefautZero. Calories and calories from fat are then rounded to a whole
 * number, and every other value is formatted with two decimals. Setters store their input
 * unchanged, so nothing is checked or converted until a getter runs.
 */
package com.milavik.medifast.pojo;

import com.milavik.medifast.util.DecimalUtil;

public class NutritionDailyAverage {

	/**
	 * Every field keeps the text exactly as it was set, which may be null. The getters are the
	 * only place that text is read as a number.
	 */
	private String calories; 
	private String saturatedFat;
	private String totalFat; 
	private String caloriesFromFat;
	private String cholesterol;
	private String sodium;
	private String carbohydrate; 
	private String dietaryFiber; 
	private String sugars;
	private String protein;
	private String vitaminA;
	private String vitaminC;
	private String calcium;
	private String iron;
	private String fatPercent;
	private String carbsPercent;
	private String proteinPercent;
	
	
	public String getCalories() {
		// Parsed through DecimalUtil like the other getters, so unset or non-numeric text gives 0.
		Double double_calories = (double) DecimalUtil.parseToDoubleDefautZero(calories);
		// Math.round rounds halves toward positive infinity, so 2.5 gives 3 but -2.5 gives -2. The
		// long result is then narrowed to int.
		int temp = (int)Math.round( double_calories );
		return "" + temp;
	}
	public void setCalories(String calories) {
		this.calories = calories;
	}
	public String getTotalFat() {
		// The float from DecimalUtil is handed to String.format, which rounds to two places, so
		// "3.14159" gives "3.14" and "12.5" gives "12.50".
		float value = DecimalUtil.parseToDoubleDefautZero(totalFat);
		
		// String.format without a Locale uses the default locale, so in some locales the separator
		// is a comma, as in "12,50".
		return String.format("%.2f", value);
	}
	public void setTotalFat(String totalFat) {
		this.totalFat = totalFat;
	}
	public String getCaloriesFromFat() {
		// Same parsing and rounding as getCalories: null or non-numeric text gives "0", and
		// "45.5" gives "46".
		Double double_calories_from_fat = (double) DecimalUtil.parseToDoubleDefautZero(caloriesFromFat);
		int temp = (int)Math.round( double_calories_from_fat );
		return "" + temp;
	}
	public void setCaloriesFromFat(String caloriesFromFat) {
		this.caloriesFromFat = caloriesFromFat;
	}
	public String getCholesterol() {
		
		// Same two-decimal rule as getTotalFat. No unit is added, so the caller supplies any
		// label.
		float value = DecimalUtil.parseToDoubleDefautZero(cholesterol);
		return String.format("%.2f", value);
	}
	public void setCholesterol(String cholesterol) {
		this.cholesterol = cholesterol;
	}
	public String getSodium() {
		float value = DecimalUtil.parseToDoubleDefautZero(sodium);
		return String.format("%.2f", value);
	}
	public void setSodium(String sodium) {
		this.sodium = sodium;
	}
	public String getCarbohydrate() {
		
		float value = DecimalUtil.parseToDoubleDefautZero(carbohydrate);
		return String.format("%.2f", value);
	}
	public void setCarbohydrate(String carbohydrate) {
		this.carbohydrate = carbohydrate;
	}
	public String getDietaryFiber() {
		float value = DecimalUtil.parseToDoubleDefautZero(dietaryFiber);
		return String.format("%.2f", value);
	}
	public void setDietaryFiber(String dietaryFiber) {
		this.dietaryFiber = dietaryFiber;
	}
	public String getSugars() {
		float value = DecimalUtil.parseToDoubleDefautZero(sugars);
		return String.format("%.2f", value);
	}
	public void setSugars(String sugars) {
		this.sugars = sugars;
	}
	public String getProtein() {
		
		float value = DecimalUtil.parseToDoubleDefautZero(protein);
		return String.format("%.2f", value);
	}
	public void setProtein(String protein) {
		this.protein = protein;
	}
	public String getVitaminA() {
		float value = DecimalUtil.parseToDoubleDefautZero(vitaminA);
		return String.format("%.2f", value);
	}
	public void setVitaminA(String vitaminA) {
		this.vitaminA = vitaminA;
	}
	public String getVitaminC() {
		float value = DecimalUtil.parseToDoubleDefautZero(vitaminC);
		return String.format("%.2f", value);
	}
	public void setVitaminC(String vitaminC) {
		this.vitaminC = vitaminC;
	}
	public String getCalcium() {
		float value = DecimalUtil.parseToDoubleDefautZero(calcium);
		return String.format("%.2f", value);
	}
	public void setCalcium(String calcium) {
		this.calcium = calcium;
	}
	public String getIron() {
		float value = DecimalUtil.parseToDoubleDefautZero(iron);
		return String.format("%.2f", value);
	}
	public void setIron(String iron) {
		this.iron = iron;
	}
	
	public String getFatPercent() {
		// The stored percent text is shown as a plain number: "30" reads "30.00", with no percent
		// sign added.
		float value = DecimalUtil.parseToDoubleDefautZero(fatPercent);
		return  String.format("%.2f", value);
	}
	public void setFatPercent(String fatPercent) {
		this.fatPercent = fatPercent;
	}
	public String getCarbsPercent() {
		float value = DecimalUtil.parseToDoubleDefautZero(carbsPercent);
		return String.format("%.2f", value);
	}
	public void setCarbsPercent(String carbsPercent) {
		this.carbsPercent = carbsPercent;
	}
	public String getProteinPercent() {

		float value = DecimalUtil.parseToDoubleDefautZero(proteinPercent);
		return String.format("%.2f", value);
	}
	public void setProteinPercent(String proteinPercent) {
		this.proteinPercent = proteinPercent;
	}
	/**
	 * Although saturatedFat is declared second, its getter is defined last. It applies the same
	 * parse and two-decimal format and has no link to totalFat.
	 */
	public String getSaturatedFat() {
		float value = DecimalUtil.parseToDoubleDefautZero(saturatedFat);
		return String.format("%.2f", value);
	}
	public void setSaturatedFat(String saturatedFat) {
		this.saturatedFat = saturatedFat;
	}
	@Override
	public String toString() {
		// Joins the raw fields rather than the getter output, so unset values print as "null" and
		// numbers appear as stored, neither rounded nor padded to two decimals.
		return "NutritionDailyAverage [calories=" + calories
				+ ", saturatedFat=" + saturatedFat + ", totalFat=" + totalFat
				+ ", caloriesFromFat=" + caloriesFromFat + ", cholesterol="
				+ cholesterol + ", sodium=" + sodium + ", carbohydrate="
				+ carbohydrate + ", dietaryFiber=" + dietaryFiber + ", sugars="
				+ sugars + ", protein=" + protein + ", vitaminA=" + vitaminA
				+ ", vitaminC=" + vitaminC + ", calcium=" + calcium + ", iron="
				+ iron + ", fatPercent=" + fatPercent + ", carbsPercent="
				+ carbsPercent + ", proteinPercent=" + proteinPercent + "]";
	}

	
}
