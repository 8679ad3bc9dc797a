package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.Client;

import java.util.List;

/**
 * This class is the response from the server with the coach's clients.
 * 
 */
public class ResponseCoachList extends ResponseMessage {

	/**
	 * Stays null until set, and the reference is returned without a copy.
	 */
	private List<Client> data;

	/**
	 * Returns the list of the coach's clients.
	 * 
	 * @return Returns the list of the coach's clients.
	 */
	public List<Client> getData() {
		// This is null when the reply had no data key or data was JSON null, so check it before
		// iterating.
		return data;
	}

	/**
	 * Sets the list of the coach's clients.
	 * 
	 * @param data the list of the coach's clients
	 */
	public void setData(final List<Client> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Each client is printed through its own toString.
		return "ResponseCoachList [data=" + data + ", toString()=" + super.toString() + "]";
	}
}
