/*
 * Pairs a day's total calories, kept as text, with that day's LogFoodRecord entries; setRecords
 * keeps the given list itself, so later changes to that list show here.
 */
package com.milavik.medifast.pojo;

import java.util.List;

public class LogFoodDaily {
	private String totalCalories;
	private List<LogFoodRecord> records;

	public String getTotalCalories() {
		return totalCalories;
	}

	public void setTotalCalories(String totalCalories) {
		this.totalCalories = totalCalories;
	}

	public List<LogFoodRecord> getRecords() {
		return records;
	}

	public void setRecords(List<LogFoodRecord> records) {
		this.records = records;
	}

}
