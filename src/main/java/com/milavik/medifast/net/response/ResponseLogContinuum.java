package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.LogContinuum;

/**
 * This class is used to represent a LogContinuum item from the response.
 *
 */
public class ResponseLogContinuum extends ResponseMessage {

	/**
	 * Stays null until setData is called. The object is shared with the caller, not copied.
	 */
	private LogContinuum data;
	
	/**
	 * Returns a LogContinuum.
	 * 
	 * @return Returns the LogContinuum. 
	 */
	public LogContinuum getData() {
		return data;
	}

	/**
	 * Sets the LogContinuum.
	 * 
	 * @param data the LogContinuum
	 */
	public void setData(final LogContinuum data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The text of the ResponseMessage base is appended through super.toString().
		return "ResponseLogContinuum [data=" + data + ", toString()=" + super.toString() + "]";
	}
}
