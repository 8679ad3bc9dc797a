package com.milavik.medifast.pojo;

import com.google.gson.annotations.Expose;

/**
 * Carries a social login type, its token text and the user id on that service.
 */
public class TokenObject {

	@Expose(serialize = true, deserialize = true)
	private String socialType;

	@Expose(serialize = true, deserialize = true)
	private String tokenInfo;

	@Expose(serialize = true, deserialize = true)
	private String socialUserId;

	/**
	 * @return the socialType
	 */
	public String getSocialType() {
		return socialType;
	}

	/**
	 * @param socialType
	 *            the socialType to set
	 */
	public void setSocialType(String socialType) {
		this.socialType = socialType;
	}

	/**
	 * @return the tokenInfo
	 */
	public String getTokenInfo() {
		return tokenInfo;
	}

	/**
	 * @param tokenInfo
	 *            the tokenInfo to set
	 */
	public void setTokenInfo(String tokenInfo) {
		this.tokenInfo = tokenInfo;
	}

	/**
	 * @return the socialUserId
	 */
	public String getSocialUserId() {
		return socialUserId;
	}

	/**
	 * @param socialUserId
	 *            the socialUserId to set
	 */
	public void setSocialUserId(String socialUserId) {
		this.socialUserId = socialUserId;
	}

	@Override
	public String toString() {
		// Includes tokenInfo verbatim, so whatever is stored there appears wherever this string is
		// printed or logged.
		return "TokenObject [socialType=" + socialType + ", tokenInfo="
				+ tokenInfo + ", socialUserId=" + socialUserId + "]";
	}

}
