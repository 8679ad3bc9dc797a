package com.milavik.medifast.pojo;

/**
 * A unit a food can be measured in. gid is the food unit group id the nutrition and log requests
 * take; id "0" is the app's own "User Defined" entry.
 */
public class Unit {

	/**
	 * The id is text, so the "0" User Defined entry must be matched with equals, not with ==.
	 */
	private String id;
	private String gid;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Unit [id=" + id + ", gid=" + gid + ", name=" + name + "]";
	}
}
