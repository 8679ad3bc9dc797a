/*
 * Holds the code and message from the error object of a failed server reply, both as text, and
 * prints both for logging.
 */
package com.milavik.medifast.pojo;

/**
 * The "error" object of a server reply: {"code": ..., "message": ...}.
 */
public class RequestError {

	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "RequestError [code=" + code + ", message=" + message + "]";
	}
}
