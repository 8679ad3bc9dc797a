package com.milavik.medifast.pojo;

import java.io.Serializable;

/**
 * Facebook profile from the OAuth callback, passed to signup in an Intent, so it is Serializable.
 */
public class FacebookUserProfile implements Serializable {

	private String email;
	/**
	 * Facebook's text, "male" or "female".
	 */
	private String gender;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * The gender in the code signup reads: "1" male, "2" female, null when Facebook gave neither.
	 */
	public String getGenderFormat() {
		// equalsIgnoreCase accepts a null argument, so a missing gender falls through to null.
		// "Male" also maps to "1".
		if ("male".equalsIgnoreCase(gender)) {
			return "1";
		} else if ("female".equalsIgnoreCase(gender)) {
			return "2";
		}
		return null;
	}

	@Override
	public String toString() {
		return "FacebookUserProfile [email=" + email + ", gender=" + gender + "]";
	}
}
