package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.User;

/**
 * This class is used to represent a User from the response.
 * 
 */
public class ResponseUser extends ResponseMessage {

	/**
	 * Stays null until set, and the reference is returned without a copy.
	 */
	private User data;

	/**
	 * Returns the User.
	 * 
	 * @return Returns the User.
	 */
	public User getData() {
		// This is null when the reply had no data key. Every call returns the same User instance.
		return data;
	}

	/**
	 * Sets the User.
	 * 
	 * @param data the User
	 */
	public void setData(final User data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ResponseUser [data=" + data + ", toString()=" + super.toString() + "]";
	}
}
