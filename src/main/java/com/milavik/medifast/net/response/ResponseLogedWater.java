package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.LogWater;

/**
 * This class is used to represent a LogWater from the response.
 * 
 */
public class ResponseLogedWater extends ResponseMessage {

	/**
	 * Stays null until set, and the reference is returned without a copy.
	 */
	private LogWater data;

	/**
	 * Returns a LogWater.
	 * 
	 * @return Returns the LogWater
	 */
	public LogWater getData() {
		return data;
	}

	/**
	 * Sets the LogWater.
	 * 
	 * @param data the LogWater.
	 */
	public void setData(final LogWater data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The label says ResponseWater, not the class name.
		return "ResponseWater [data=" + data + ", toString()=" + super.toString() + "]";
	}
}
