package com.milavik.medifast.net.ws;

/**
 * This class is the response from the server
 * 
 */
public class WSResponseChatMessage extends WSResponseMessage {

	/**
	 * Stays null until setData is called, and the reference is returned without a copy.
	 */
	private WSMessage data;

	/**
	 * Returns a message.
	 * 
	 * @return Returns a message.
	 */
	public WSMessage getData() {
		return data;
	}

	/**
	 * Sets a message.
	 * 
	 * @param data the message.
	 */
	public void setData(final WSMessage data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "WSResponseChatMessage [data=" + data + ", toString()="
				+ super.toString() + "]";
	}
}
