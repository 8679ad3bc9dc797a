package com.milavik.medifast.net.ws;

import java.util.List;

/**
 * This class is the response from the server
 *
 */
public class WSResponseNewMsgClientList extends WSResponseMessage {

	/**
	 * The list is held by reference, and a null list is allowed.
	 */
	private List<WSClient> data;

	/**
	 * Returns the list of WSClient objects.
	 * 
	 * @return Returns the list of WSClient objects.
	 */
	public List<WSClient> getData() {
		return data;
	}

	/**
	 * Sets the list of WSClient objects.
	 * 
	 * @param data A list of WSClients.
	 */
	public void setData(final List<WSClient> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The text of the base is not included, so push is left out of this output.
		return "WSResponseNewMsgClientList [data=" + data + "]";
	}
}
