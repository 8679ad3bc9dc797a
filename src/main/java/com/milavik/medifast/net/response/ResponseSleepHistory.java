package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.Sleep;

import java.util.List;

/**
 * This class is used to represent a SleepHistory from the response.
 * 
 */
public class ResponseSleepHistory extends ResponseMessage {
	
	/**
	 * The list of sleep entries is stored and returned by reference, and a null list is allowed.
	 */
	private List<Sleep> data;

	/**
	 * Returns the list of Sleep objects.
	 * 
	 * @return Returns the list of Sleep objects.
	 */
	public List<Sleep> getData() {
		return data;
	}

	/**
	 * Sets the list of Sleep objects.
	 * 
	 * @param data the list of Sleep objects.
	 */
	public void setData(final List<Sleep> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The text of the ResponseMessage base is appended through super.toString().
		return "ResponseSleepHistory [data=" + data + ", toString()=" + super.toString() + "]";
	}
}
