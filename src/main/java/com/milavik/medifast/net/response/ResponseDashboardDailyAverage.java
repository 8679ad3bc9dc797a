package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.DashboardDailyAverage;

/**
 * This class is used to represent an DashboardDailyAverage from the response.
 * 
 */
public class ResponseDashboardDailyAverage extends ResponseMessage {

	/**
	 * Stays null until setData is called, and getData returns that same reference with no copy.
	 */
	private DashboardDailyAverage data;

	/**
	 * Returns the DashboardDailyAverage object.
	 * 
	 * @return Returns the DashboardDailyAverage object
	 */
	public DashboardDailyAverage getData() {
		return data;
	}

	/**
	 * Sets the DashboardDailyAverage object.
	 * 
	 * @param data the DashboardDailyAverage object
	 */
	public void setData(final DashboardDailyAverage data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The label says ResponseDailyAverage, not the class name. Anyone searching logs for the
		// class name will not find this output.
		return "ResponseDailyAverage [data=" + data + ", toString()=" + super.toString() + "]";
	}
}
