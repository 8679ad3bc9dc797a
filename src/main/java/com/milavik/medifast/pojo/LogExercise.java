/*
 * One exercise log entry, moved between the app and the server by Gson under these field names.
 * Every field is a string, so an unset field is null, not zero, and no value is checked here.
 */
package com.milavik.medifast.pojo;

/**
 * One logged exercise: the day ("yyyy-MM-dd"), the category and exercise ids, the exercise's name
 * and the duration in minutes, as text.
 */
public class LogExercise {

	private String logDate;
	private String exerciseCategoryId;
	private String exerciseId;
	/**
	 * Carried in the entry itself, so the name can be read even when no Exercise object is at
	 * hand.
	 */
	private String exerciseName;
	/**
	 * Minutes as text, e.g. "30". Nothing here parses it, so a caller turning it into a number
	 * must handle null and non-digit text.
	 */
	private String duration;

	public String getLogDate() {
		return logDate;
	}

	public void setLogDate(String logDate) {
		this.logDate = logDate;
	}

	public String getExerciseCategoryId() {
		return exerciseCategoryId;
	}

	public void setExerciseCategoryId(String exerciseCategoryId) {
		this.exerciseCategoryId = exerciseCategoryId;
	}

	public String getExerciseId() {
		return exerciseId;
	}

	public void setExerciseId(String exerciseId) {
		this.exerciseId = exerciseId;
	}

	public String getExerciseName() {
		return exerciseName;
	}

	public void setExerciseName(String exerciseName) {
		this.exerciseName = exerciseName;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	@Override
	public String toString() {
		return "LogExercise [logDate=" + logDate + ", exerciseCategoryId=" + exerciseCategoryId + ", exerciseId="
				+ exerciseId + ", exerciseName=" + exerciseName + ", duration=" + duration + "]";
	}
}
