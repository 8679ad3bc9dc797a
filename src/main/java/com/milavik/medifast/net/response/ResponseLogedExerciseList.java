package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.LogExercise;

import java.util.List;

/**
 *  This class is the response from the server
 *
 */
public class ResponseLogedExerciseList extends ResponseMessage {

	/**
	 * The list is stored and returned by reference, and a null list is allowed.
	 */
	private List<LogExercise> data;

	/**
	 * Returns the list of LogExercise objects.
	 * 
	 * @return Returns the list of LogExercise objects. 
	 */
	public List<LogExercise> getData() {
		return data;
	}

	/**
	 * Sets the list of LogExercise objects.
	 * 
	 * @param data the list of LogExercise objects
	 */
	public void setData(final List<LogExercise> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The label says ResponseExerciseList, not the class name. Only getError() from the base
		// is printed.
		return "ResponseExerciseList [data=" + data + ", getError()=" + getError() + "]";
	}
}
