package com.milavik.medifast.pojo;

/**
 * A weight center. Its text in lists and searches is its name.
 */
public class Center {

	private String id;
	private String centerId;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCenterId() {
		return centerId;
	}

	public void setCenterId(String centerId) {
		this.centerId = centerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Changing this changes what every list and search shows. A center without a name yields
		// null.
		return name;
	}
}
