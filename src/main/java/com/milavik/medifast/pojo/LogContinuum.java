/*
 * One day's continuum entry, read and written by Gson under these field names. Nothing here checks
 * range or format, so non-numeric text passes through unchanged.
 */
package com.milavik.medifast.pojo;

/**
 * The well-being of one day: success and fulfillment are scores from -10 to 10, as text.
 */
public class LogContinuum {

	/**
	 * The day the scores belong to, kept as the server's text and never parsed here.
	 */
	private String logDate;
	private String success;
	private String fulfillment;

	public String getLogDate() {
		return logDate;
	}

	public void setLogDate(String logDate) {
		this.logDate = logDate;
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

	@Override
	public String toString() {
		return "LogContinuum [logDate=" + logDate + ", success=" + success + ", fulfillment=" + fulfillment + "]";
	}
}
