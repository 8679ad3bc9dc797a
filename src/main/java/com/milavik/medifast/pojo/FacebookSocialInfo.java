package com.milavik.medifast.pojo;

/**
 * The Facebook account linked to the user; id is the Facebook user id.
 */
public class FacebookSocialInfo {

	/**
	 * This is kept as text, since Facebook user ids are numbers too large for an int.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "FacebookSocialInfo [id=" + id + "]";
	}
}
