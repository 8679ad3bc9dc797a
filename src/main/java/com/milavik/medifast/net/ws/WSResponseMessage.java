package com.milavik.medifast.net.ws;

/**
 * This class is the base class for responses from the websocket server
 * 
 */
public class WSResponseMessage {
	/**
	 * This field is protected so subclasses can read it directly. It defaults to 0 when it is
	 * never set.
	 */
	protected int push;

	/**
	 * Returns the push status we are getting.
	 * 
	 * @return Returns the push status we are getting.
	 */
	public int getPush() {
		return push;
	}

	/**
	 * Sets the push status we are getting.
	 * 
	 * @param push the push status we are getting.
	 */
	public void setPush(final int push) {
		this.push = push;
	}

	@Override
	public String toString() {
		return "WSResponseMessage [push=" + push + "]";
	}
}
