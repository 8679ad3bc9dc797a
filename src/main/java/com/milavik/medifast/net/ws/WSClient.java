package com.milavik.medifast.net.ws;

import java.io.Serializable;

/**
 * A chat partner as the websocket server sends it: a client of the coach, or the coach of a client.
 * Serializable so it can be passed to the chat screen in an Intent.
 * 
 */
public class WSClient implements Serializable {

	/**
	 * The field names are the JSON keys the server sends; a renamed field stays at its default
	 * after parsing.
	 */
	private int uid;
	private String username;
	/**
	 * 1 when the user is online.
	 */
	private int online;
	/**
	 * The number of unread messages from this user.
	 */
	private int unread;

	/**
	 * This uid is the value WSActionSendMsg takes as to and WSActionGetStatusByUID takes as uid.
	 */
	public int getUid() {
		return uid;
	}

	public void setUid(final int uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(final String username) {
		this.username = username;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(final int online) {
		this.online = online;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(final int unread) {
		this.unread = unread;
	}

	@Override
	public String toString() {
		return "WSClient [uid=" + uid + ", username=" + username + ", online=" + online + ", unread=" + unread + "]";
	}
}
