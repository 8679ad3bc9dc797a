/*
 * One logged food as Gson maps it to and from the server. The nested Food carries the name and the
 * units, while this entry keeps its own quantity, day and time.
 */
package com.milavik.medifast.pojo;

/**
 * One logged food entry. logDate is the server's "yyyy-MM-dd" text, logTime its "HH:mm" text.
 */
public class LogFood {

	private String id;
	/**
	 * The logged food; its unit field is the unit this entry was logged in.
	 */
	private Food food;
	/**
	 * The amount as text, in the unit of food.unit; null when the reply has none.
	 */
	private String quantity;
	private String logTime;
	private String logDate;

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

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getLogTime() {
		return logTime;
	}

	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}

	public String getLogDate() {
		return logDate;
	}

	public void setLogDate(String logDate) {
		this.logDate = logDate;
	}

	@Override
	public String toString() {
		return "LogFood [id=" + id + ", food=" + food + ", quantity=" + quantity + ", logTime=" + logTime
				+ ", logDate=" + logDate + "]";
	}
}
