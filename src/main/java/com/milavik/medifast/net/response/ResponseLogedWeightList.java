package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.LogWeight;

import java.util.List;

/**
 * This class is the response from the server
 * 
 */
public class ResponseLogedWeightList extends ResponseMessage {

	/**
	 * The list is held by reference, and a null list is allowed.
	 */
	private List<LogWeight> data;

	/**
	 * Returns the list of LogWeight object.
	 * 
	 * @return Returns the list of LogWeight object.
	 */
	public List<LogWeight> getData() {
		return data;
	}

	/**
	 * Sets the list of LogWeight object.
	 * 
	 * @param data the list of LogWeight object.
	 */
	public void setData(final List<LogWeight> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The label is ResponseWeight, the same as in ResponseLogedWeight, so the two cannot be
		// told apart in logs by label.
		return "ResponseWeight [data=" + data + ", toString()=" + super.toString() + "]";
	}
}
