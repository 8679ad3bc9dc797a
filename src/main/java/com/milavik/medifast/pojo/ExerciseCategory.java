/*
 * An exercise category as Gson reads it from the fields id and categoryName. Unlike Center, its
 * toString prints both fields, so it is not a display label.
 */
package com.milavik.medifast.pojo;

public class ExerciseCategory {

	private String id;
	private String categoryName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	@Override
	public String toString() {
		return "ExerciseCategory [id=" + id + ", categoryName=" + categoryName + "]";
	}
}
