package com.milavik.medifast.pojo;

/**
 * One logged food entry. logTime is the server's "HH:mm" text.
 */
public class LogFood {

	private String id;
	private Food food;
	private String quantity;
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

	@Override
	public String toString() {
		return "LogFood [id=" + id + ", food=" + food + ", quantity=" + quantity + ", logTime=" + logTime + "]";
	}
}
