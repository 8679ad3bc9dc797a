package com.milavik.medifast.net.response;

import com.milavik.medifast.pojo.RequestError;

/**
 * The envelope of every server reply: {"data": ..., "error": {"code", "message"}}. Each subclass
 * declares its own data field of the type it expects; this base holds only the error, which is
 * null on success. Used as is for replies whose data the app does not read.
 */
public class ResponseMessage {

	/**
	 * Gson fills this from the "error" key, so the field name is the wire name. It stays null when
	 * that key is absent.
	 */
	private RequestError error;

	/**
	 * Returns the error of the reply, or null when the request succeeded.
	 * 
	 * @return the error, or null
	 */
	public RequestError getError() {
		return error;
	}

	/**
	 * Sets the error of the reply.
	 * 
	 * @param error the error
	 */
	public void setError(final RequestError error) {
		this.error = error;
	}

	@Override
	public String toString() {
		// Only the error is printed here; subclasses append their own data.
		return "ResponseMessage [error=" + error + "]";
	}
}
