package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.Center;

import java.util.List;

/**
 * This class is the response from the server
 * 
 */
public class ResponseCenterList extends ResponseMessage {

	/**
	 * The list is stored and returned as given, with no copy and no null check. A caller that
	 * changes it changes this response.
	 */
	private List<Center> data;

	/**
	 * Returns the list of Center.
	 * 
	 * @return Returns the list of Center.
	 */
	public List<Center> getData() {
		return data;
	}

	/**
	 * Sets the list of Center.
	 * 
	 * @param data the list of Center
	 */
	public void setData(final List<Center> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Output includes the base class text through super.toString().
		return "ResponseCenterList [data=" + data + ", toString()=" + super.toString() + "]";
	}
}
