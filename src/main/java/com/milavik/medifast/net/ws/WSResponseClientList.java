package com.milavik.medifast.net.ws;

import java.util.List;

/**
 * This class is the response from the server
 * 
 */
public class WSResponseClientList extends WSResponseMessage {

	/**
	 * The list is held by reference, and a null list is allowed.
	 */
	private List<WSClient> data;

	@Override
	public String toString() {
		// Unlike other subclasses, this leaves out super.toString(), so push does not appear in
		// the output.
		return "WSResponseClientList [data=" + data + "]";
	}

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
	 * @param data list of WSClient objects.
	 */
	public void setData(final List<WSClient> data) {
		this.data = data;
	}

}
