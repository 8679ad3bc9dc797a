package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.LogMeasurement;

/**
 * This class is used to represent measurement from the response.
 * 
 */
public class ResponseLogedMeasurement extends ResponseMessage {

	/**
	 * Stays null until setData is called, and the reference is returned without a copy.
	 */
	private LogMeasurement data;

	/**
	 * Returns the Measurement.
	 * 
	 * @return Returns the Measurement
	 */
	public LogMeasurement getData() {
		return data;
	}

	/**
	 * Sets the Measurement.
	 * 
	 * @param data the Measurement
	 */
	public void setData(final LogMeasurement data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The label says ResponseMeasurement, not the class name.
		return "ResponseMeasurement [data=" + data + ", toString()=" + super.toString() + "]";
	}
}
