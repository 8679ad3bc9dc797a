package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.LoginResult;

/**
 * This class is used to represent a LoginResult from the response.
 * 
 */
public class ResponseLoginResult extends ResponseMessage {

	/**
	 * Stays null until set, and the reference is returned without a copy.
	 */
	private LoginResult data;

	/**
	 * Returns the LoginResult, the token and the user.
	 * 
	 * @return Returns the LoginResult, the token and the user.
	 */
	public LoginResult getData() {
		// This is null when the reply carried no data key, so check it before reading the token or
		// the user.
		return data;
	}

	/**
	 * Sets the LoginResult, the token and the user.
	 * 
	 * @param data the LoginResult, the token and the user
	 */
	public void setData(final LoginResult data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The output includes whatever LoginResult's toString prints.
		return "ResponseLoginResult [data=" + data + ", toString()=" + super.toString() + "]";
	}
}
