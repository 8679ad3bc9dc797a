package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.Measurement;

/**
 * This class is used to represent a Measurement item from the response.
 * 
 */
public class ResponseMeasurementItem extends ResponseMessage {

	/**
	 * Stays null until setData is called, and the reference is returned without a copy.
	 */
	private Measurement data;

	/**
	 * Returns the Measurement.
	 * 
	 * @return the Measurement.
	 */
	public Measurement getData() {
		return data;
	}

	/**
	 * Sets the Measurement.
	 * 
	 * @param data the Measurement.
	 */
	public void setData(final Measurement data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The text of the ResponseMessage base is appended through super.toString().
		return "ResponseMeasurementItem [data=" + data + ", toString()=" + super.toString() + "]";
	}
}
