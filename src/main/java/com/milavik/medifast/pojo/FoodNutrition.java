/*
 * Holds one food's nutrition values as strings and adds display getters that pass a value through
 * DecimalUtil.formatStringDecimal and append a unit. Each getter picks its own unit: grams for the
 * fats, carbohydrate, fiber, sugars and protein; milligrams for cholesterol, sodium, vitamin C,
 * calcium and iron; IU for vitamin A; and none for the two calorie values. Potassium and trans fat
 * have only raw getters. The identity fields are private, while the nutrient fields are public and
 * can be assigned without going through the setters.
 */
package com.milavik.medifast.pojo;

import com.milavik.medifast.util.DecimalUtil;

public class FoodNutrition {

	/**
	 * The identity and timestamp fields are private and can be reached only through their getters
	 * and setters.
	 */
	private String id;
	private String foodUnitGroupId;
	private String lastModified;
	/**
	 * These fields are public, so both direct assignment and the setters change the value that the
	 * formatted getters read on each call; nothing is cached.
	 */
	public String calories;
	public String caloriesFromFat;
	public String totalFat;
	public String saturatedFat;
	public String cholesterol;
	public String sodium;
	public String carbohydrate;
	public String dietaryFiber;
	public String sugars;
	public String protein;
	public String vitaminA;
	public String vitaminC;
	public String calcium;
	public String iron;
	public String potassium;
	public String transFat;
	
	public FoodNutrition() {
		super();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFoodUnitGroupId() {
		return foodUnitGroupId;
	}
	public void setFoodUnitGroupId(String foodUnitGroupId) {
		this.foodUnitGroupId = foodUnitGroupId;
	}
	public String getLastModified() {
		return lastModified;
	}
	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}
	public String getCalories() {
		return calories;
	}
	
	/**
	 * Returns the formatted number with no unit, unlike the nutrient getters below; the raw value
	 * stays available through getCalories.
	 */
	public String getForamtedCalories() {
		return DecimalUtil.formatStringDecimal(this.calories);
	}
	public void setCalories(String calories) {
		this.calories = calories;
	}
	public String getCaloriesFromFat() {
		return caloriesFromFat;
	}
	
	/**
	 * Like the calorie display, this gives only the formatted number, with no unit.
	 */
	public String getFormatedCaloriesFromFat() {
		return DecimalUtil.formatStringDecimal(this.caloriesFromFat);
	}
	
	public void setCaloriesFromFat(String caloriesFromFat) {
		this.caloriesFromFat = caloriesFromFat;
	}
	public String getTotalFat() {
		return totalFat;
	}
	
	/**
	 * The suffix is appended to whatever the formatter returns, so the output always ends in " g".
	 */
	public String getFormatedTotalFat() {
		String formt = DecimalUtil.formatStringDecimal(this.totalFat);
		return formt+" g";
	}
	
	public void setTotalFat(String totalFat) {
		this.totalFat = totalFat;
	}
	public String getSaturatedFat() {
		return saturatedFat;
	}
	
	/**
	 * Saturated fat and carbohydrate get " g", like total fat, fiber, sugars and protein.
	 * Changing a label also changes every displayed string for that nutrient.
	 */
	public String getFormatedSaturatedFat() {
		String formt = DecimalUtil.formatStringDecimal(this.saturatedFat);
		return formt+" g";
	}
	
	public void setSaturatedFat(String saturatedFat) {
		this.saturatedFat = saturatedFat;
	}
	public String getCholesterol() {
		return cholesterol;
	}
	
	/**
	 * Uses the milligram suffix, which it shares with sodium, vitamin C, calcium and iron.
	 */
	public String getFormatedCholesterol() {
		String formt = DecimalUtil.formatStringDecimal(this.cholesterol);
		return formt+" mg";
	}
	public void setCholesterol(String cholesterol) {
		this.cholesterol = cholesterol;
	}
	public String getSodium() {
		return sodium;
	}
	
	public String getFormatedSodium() {
		String formt = DecimalUtil.formatStringDecimal(this.sodium);
		return formt+" mg";
	}
	public void setSodium(String sodium) {
		this.sodium = sodium;
	}
	public String getCarbohydrate() {
		return carbohydrate;
	}
	
	public String getFormatedCarbohydrate() {
		String formt = DecimalUtil.formatStringDecimal(this.carbohydrate);
		return formt+" g";
	}
	public void setCarbohydrate(String carbohydrate) {
		this.carbohydrate = carbohydrate;
	}
	public String getDietaryFiber() {
		return dietaryFiber;
	}
	
	public String getFormatedDietaryFiber() {
		String formt = DecimalUtil.formatStringDecimal(this.dietaryFiber);
		return formt+" g";
	}
	
	public void setDietaryFiber(String dietaryFiber) {
		this.dietaryFiber = dietaryFiber;
	}
	public String getSugars() {
		return sugars;
	}
	
	public String getFormatedSugars() {
		String formt = DecimalUtil.formatStringDecimal(this.sugars);
		return formt+" g";
	}
	public void setSugars(String sugars) {
		this.sugars = sugars;
	}
	public String getProtein() {
		return protein;
	}
	
	public String getFormatedProtein() {
		String formt = DecimalUtil.formatStringDecimal(this.protein);
		return formt+" g";
	}
	public void setProtein(String protein) {
		this.protein = protein;
	}
	public String getVitaminA() {
		return vitaminA;
	}

	/**
	 * Vitamin A is the only nutrient shown in IU.
	 */
	public String getFormatedVitaminA() {
		String formt = DecimalUtil.formatStringDecimal(this.vitaminA);
		return formt+" IU";
	}
	
	public void setVitaminA(String vitaminA) {
		this.vitaminA = vitaminA;
	}
	public String getVitaminC() {
		return vitaminC;
	}
	
	public String getFormatedVitaminC() {
		String formt = DecimalUtil.formatStringDecimal(this.vitaminC);
		return formt+" mg";
	}
	
	public void setVitaminC(String vitaminC) {
		this.vitaminC = vitaminC;
	}
	public String getCalcium() {
		return calcium;
	}
	
	public String getFormatedCalcium() {
		String formt = DecimalUtil.formatStringDecimal(this.calcium);
		return formt+" mg";
	}
	
	public void setCalcium(String calcium) {
		this.calcium = calcium;
	}
	public String getIron() {
		return iron;
	}
	public String getFormatedIron() {
		String formt = DecimalUtil.formatStringDecimal(this.iron);
		return formt+" mg";
	}

	public void setIron(String iron) {
		this.iron = iron;
	}

	/**
	 * Potassium has no formatted getter, so any display of it gets the raw string.
	 */
	public String getPotassium() {
		return potassium;
	}
	public void setPotassium(String potassium) {
		this.potassium = potassium;
	}

	/**
	 * Trans fat likewise has only a raw getter and setter.
	 */
	public String getTransFat() {
		return transFat;
	}
	public void setTransFat(String transFat) {
		this.transFat = transFat;
	}

}
