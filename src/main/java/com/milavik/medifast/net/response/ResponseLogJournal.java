package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.LogJournal;

/**
 * This class is used to represent LogJournal from the response.
 * 
 */
public class ResponseLogJournal extends ResponseMessage {

	/**
	 * Stays null until setData is called. The same reference is returned, with no copy.
	 */
	private LogJournal data;
	
	/**
	 * Returns a LogJournal.
	 * 
	 * @return Returns the LogJournal.
	 */
	public LogJournal getData() {
		return data;
	}

	/**
	 * Sets the LogJournal.
	 * 
	 * @param data the LogJournal
	 */
	public void setData(final LogJournal data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The text of the base response is appended to the payload in this output.
		return "ResponseLogJournal [data=" + data + ", toString()=" + super.toString() + "]";
	}
}
