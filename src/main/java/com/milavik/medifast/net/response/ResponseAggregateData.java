package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.AggregateData;

/**
 * This class is used to represent an aggregate data from the response.
 *
 */
public class ResponseAggregateData extends ResponseMessage {

	/**
	 * Holds the response payload. It stays null until setData is called, and getData returns that
	 * same reference with no copy.
	 */
	private AggregateData data;

	/**
	 * Returns the Aggregate Data object.
	 * 
	 * @return Returns the Aggregate Data object
	 */
	public AggregateData getData() {
		return data;
	}

	/**
	 * Sets the Aggregate Data object.
	 * 
	 * @param data Aggregate Data object
	 */
	public void setData(final AggregateData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The label and the text of the ResponseMessage base are included, so the base fields show
		// up in logs.
		return "ResponseAggregateData [data=" + data + ", toString()=" + super.toString() + "]";
	}

}
