package com.milavik.medifast.net.ws;

/**
 * This class is the response from the server
 * 
 */
public class WSResponseOnlineStatus extends WSResponseMessage {

	/**
	 * Stays null until set, and the reference is returned without a copy.
	 */
	private WSClient data;

	/**
	 * Returns a WSClient object.
	 * 
	 * @return Returns a WSClient object.
	 */
	public WSClient getData() {
		return data;
	}

	/**
	 * Sets a WSClient object.
	 * 
	 * @param data A WSClient object.
	 */
	public void setData(final WSClient data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The text of the base is left out, so push does not appear in logs.
		return "WSResponseOnlineStatus [data=" + data + "]";
	}
}
