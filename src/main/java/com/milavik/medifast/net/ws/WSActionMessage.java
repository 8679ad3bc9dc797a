package com.milavik.medifast.net.ws;

/**
 * This class is the base class for requests to the websocket server. It is sent as JSON through
 * Gson, so its field names are the wire format: {"action": code, ...}. The codes are the
 * WebsocketManager.ACTION_* constants.
 * 
 */
public class WSActionMessage {

	/**
	 * Protected so subclasses set their own action code. It is 0 until set.
	 */
	protected int action;

	/**
	 * This leaves action at 0, so a subclass built through it must set action before the message
	 * is sent.
	 */
	public WSActionMessage() {

	}

	/**
	 * A request made of the action code alone.
	 */
	public WSActionMessage(final int action) {
		// The code goes out as the "action" key of the JSON.
		this.action = action;
	}

	@Override
	public String toString() {
		return "WSActionMessage [action=" + action + "]";
	}
}
