package com.milavik.medifast.pojo;

import java.util.List;

/**
 * A report over a date range: its records, the unit of their values and the user's goal.
 */
public class GraphReport {

	/**
	 * This is 0 when the reply has no goal, which cannot be told apart here from a real goal of 0.
	 */
	private float goal;
	private String unit;
	private List<Record> records;

	public float getGoal() {
		return goal;
	}

	public void setGoal(float goal) {
		this.goal = goal;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public List<Record> getRecords() {
		return records;
	}

	public void setRecords(List<Record> records) {
		this.records = records;
	}

	@Override
	public String toString() {
		return "GraphReport [goal=" + goal + ", unit=" + unit + ", records=" + records + "]";
	}
}
