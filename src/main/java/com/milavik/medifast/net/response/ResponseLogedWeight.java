package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.LogWeight;

/**
 * This class is used to represent a LogWeight from the response.
 * 
 */
public class ResponseLogedWeight extends ResponseMessage {

	private LogWeight data;

	/**
	 * Returns the LogWeight.
	 * 
	 * @return Returns the LogWeight.
	 */
	public LogWeight getData() {
		return data;
	}

	/**
	 * Sets the LogWeight
	 * 
	 * @param data the LogWeight
	 */
	public void setData(final LogWeight data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The label is ResponseWeight, the same as in ResponseLogedWeightList, so log lines from
		// the two can be confused.
		return "ResponseWeight [data=" + data + ", getError()=" + getError() + "]";
	}
}
