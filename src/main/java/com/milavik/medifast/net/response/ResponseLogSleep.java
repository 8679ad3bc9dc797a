package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.LogSleep;

/**
 * This class is used to represent a logSleep from the response.
 * 
 */
public class ResponseLogSleep extends ResponseMessage {
	
	/**
	 * Stays null until set, and the reference is returned without a copy.
	 */
	private LogSleep data;

	/**
	 * Returns a LogSleep.
	 * 
	 * @return Returns the LogSleep.
	 */
	public LogSleep getData() {
		return data;
	}

	/**
	 * Sets the LogSleep.
	 * 
	 * @param data The LogSleep
	 */
	public void setData(final LogSleep data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The text of the ResponseMessage base is appended through super.toString().
		return "ResponseLogSleep [data=" + data + ", toString()=" + super.toString() + "]";
	}

}
