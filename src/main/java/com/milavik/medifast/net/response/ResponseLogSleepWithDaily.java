package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.LogSleepAndDaily;

/**
 * This class is used to represent a LogSleepAndDaily item from the response.
 * 
 */
public class ResponseLogSleepWithDaily extends ResponseMessage {
	
	/**
	 * Stays null until setData is called. The object is held by reference, not copied.
	 */
	private LogSleepAndDaily data;

	/**
	 * Returns a LogSleepAndDaily.
	 * 
	 * @return Returns the LogSleepAndDaily. 
	 */
	public LogSleepAndDaily getData() {
		return data;
	}

	/**
	 * Sets the LogSleepAndDaily.
	 * 
	 * @param data the LogSleepAndDaily
	 */
	public void setData(final LogSleepAndDaily data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The label matches the class name, and the base response text is appended.
		return "ResponseLogSleepWithDaily [data=" + data + ", toString()=" + super.toString() + "]";
	}
}
