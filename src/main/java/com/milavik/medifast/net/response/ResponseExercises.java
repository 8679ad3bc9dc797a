package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.Exercise;

import java.util.List;

/**
 * This class is the response from the server with the exercises of a category.
 * 
 */
public class ResponseExercises extends ResponseMessage {

	/**
	 * Stays null until set, and the reference is returned without a copy.
	 */
	private List<Exercise> data;

	/**
	 * Returns the list of Exercise objects.
	 * 
	 * @return Returns the list of Exercise objects.
	 */
	public List<Exercise> getData() {
		// This is null when the reply had no data key or data was JSON null, so check it before
		// iterating.
		return data;
	}

	/**
	 * Sets the list of Exercise objects.
	 * 
	 * @param data the list of Exercise objects
	 */
	public void setData(final List<Exercise> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Each exercise is printed through its own toString.
		return "ResponseExercises [data=" + data + ", toString()=" + super.toString() + "]";
	}
}
