package com.milavik.medifast.pojo;

/**
 * The water of one day: quantity is the number of cups as text, logDate "yyyy-MM-dd".
 */
public class LogWater {

	private String logDate;
	/**
	 * The cups are text, e.g. "8"; parse them before adding to a count.
	 */
	private String quantity;

	public String getLogDate() {
		return logDate;
	}

	public void setLogDate(String logDate) {
		this.logDate = logDate;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	@Override
	public String toString() {
		return "LogWater [logDate=" + logDate + ", quantity=" + quantity + "]";
	}
}
