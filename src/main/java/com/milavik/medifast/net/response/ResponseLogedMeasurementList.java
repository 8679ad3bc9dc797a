package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.LogMeasurement;

import java.util.List;

/**
 * This class is the response from the server
 * 
 */
public class ResponseLogedMeasurementList extends ResponseMessage {

	/**
	 * The list is held by reference. Changes made by the caller show through getData.
	 */
	private List<LogMeasurement> data;

	/**
	 * Returns the list of LogMeasurement objects.
	 * 
	 * @return Returns the list of LogMeasurement objects. 
	 */
	public List<LogMeasurement> getData() {
		return data;
	}

	/**
	 * Sets the list of LogMeasurement objects.
	 * 
	 * @param data the list of LogMeasurement objects
	 */
	public void setData(final List<LogMeasurement> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The label says ResponseMeasurementList, and only getError() from the base is printed.
		return "ResponseMeasurementList [data=" + data + ", getError()=" + getError() + "]";
	}
}
