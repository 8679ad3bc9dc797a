/*
 * Holds an app id and a set of OAuth credentials for a Fitbit link as plain strings, with a getter
 * and setter for each. All four fields carry @Expose, so a Gson instance that keeps only exposed
 * fields still reads and writes every one of them.
 */
package com.milavik.medifast.pojo;

import com.google.gson.annotations.Expose;

public class Fitbit {

	@Expose
	private String appId;
	@Expose
	private String oauthToken;
	@Expose
	private String oauthTokenSecret;
	@Expose
	private String oauthUserId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getOauthToken() {
		return oauthToken;
	}

	public void setOauthToken(String oauthToken) {
		this.oauthToken = oauthToken;
	}

	public String getOauthTokenSecret() {
		return oauthTokenSecret;
	}

	public void setOauthTokenSecret(String oauthTokenSecret) {
		this.oauthTokenSecret = oauthTokenSecret;
	}

	public String getOauthUserId() {
		return oauthUserId;
	}

	public void setOauthUserId(String oauthUserId) {
		this.oauthUserId = oauthUserId;
	}

	@Override
	public String toString() {
		return "Fitbit [appId=" + appId + ", oauthToken=" + oauthToken + ", oauthTokenSecret=" + oauthTokenSecret
				+ ", oauthUserId=" + oauthUserId + "]";
	}

}
