package com.milavik.medifast.pojo;

/**
 * What a login returns: the session token and the logged-in user.
 */
public class LoginResult {

	private String token;
	private User user;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public String toString() {
		// The user part comes from User.toString, which leaves the password out.
		return "LoginResult [token=" + token + ", user=" + user + "]";
	}
}
