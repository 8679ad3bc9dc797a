package com.milavik.medifast.pojo;

import com.milavik.medifast.util.DateUtils;

import java.util.Date;

/**
 * One row of a day's food history. logDate is "yyyy-MM-dd" and logTime "HH:mm" as the server
 * sends them.
 */
public class LogFoodRecord {

	private String id;
	private Food food;
	/**
	 * The calories are text as the server sends them; parse them before summing a day.
	 */
	private String calories;
	private String quantity;
	private String logDate;
	private String logTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Food getFood() {
		return food;
	}

	public void setFood(Food food) {
		this.food = food;
	}

	public String getCalories() {
		return calories;
	}

	public void setCalories(String calories) {
		this.calories = calories;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getLogDate() {
		return logDate;
	}

	public void setLogDate(String logDate) {
		this.logDate = logDate;
	}

	public String getLogTime() {
		return logTime;
	}

	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}

	/**
	 * The log time on the 12-hour clock with AM/PM, e.g. "17:05" gives "05:05 PM". Text that is
	 * not a time comes back as it is, and a missing time as "".
	 */
	public String getFormattedLogTime() {
		// When parsing fails, the raw text is returned instead of a formatted time.
		Date time = DateUtils.parse(logTime, "HH:mm");
		if (time == null) {
			// A null logTime becomes "" so the result can be set on a view without a null check.
			return logTime == null ? "" : logTime;
		}
		// "hh" runs from 01 to 12 and "a" is the AM/PM marker, e.g. "00:30" gives "12:30 AM".
		return DateUtils.format(time, "hh:mm a");
	}

	@Override
	public String toString() {
		return "LogFoodRecord [id=" + id + ", food=" + food + ", calories=" + calories + ", quantity=" + quantity + ", logDate=" + logDate
				+ ", logTime=" + logTime + "]";
	}
}
