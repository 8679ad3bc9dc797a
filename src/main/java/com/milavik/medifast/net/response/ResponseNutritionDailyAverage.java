package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.NutritionDailyAverage;

/**
 * This class is used to represent an NutritionDailyAverage from the response.
 * 
 */
public class ResponseNutritionDailyAverage extends ResponseMessage {

	/**
	 * Stays null until set. The object is shared with the caller, not copied.
	 */
	private NutritionDailyAverage data;

	/**
	 * Returns the NutritionDailyAverage object.
	 * 
	 * @return Returns the NutritionDailyAverage object 
	 */
	public NutritionDailyAverage getData() {
		return data;
	}

	/**
	 * Sets the NutritionDailyAverage object.
	 * 
	 * @param data the NutritionDailyAverage object
	 */
	public void setData(final NutritionDailyAverage data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The label matches the class name, and the text of the base response is appended.
		return "ResponseNutritionDailyAverage [data=" + data + ", toString()=" + super.toString() + "]";
	}

}
