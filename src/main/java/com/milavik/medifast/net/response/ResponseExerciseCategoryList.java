package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.ExerciseCategory;

import java.util.List;

/**
 * This class is the response from the server
 *
 */
public class ResponseExerciseCategoryList extends ResponseMessage {

	/**
	 * The list is kept by reference, and a null list is stored and returned as is.
	 */
	private List<ExerciseCategory> data;

	/**
	 * Returns the list of Exercise Category.
	 * 
	 * @return Returns the list of Exercise Category.
	 */
	public List<ExerciseCategory> getData() {
		return data;
	}

	/**
	 * Sets the list of Exercise Category.
	 * 
	 * @param data The list of Exercise Category
	 */
	public void setData(final List<ExerciseCategory> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Only getError() from the base is printed, unlike the classes that append
		// super.toString(). Other base fields do not appear in this output.
		return "ResponseExerciseCategoryList [data=" + data + ", getError()=" + getError() + "]";
	}
}
