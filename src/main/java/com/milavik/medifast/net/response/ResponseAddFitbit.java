package com.milavik.medifast.net.response;

/**
 * This class is the result of binding a Fitbit account, as the OAuth web view returns it.
 * 
 */
public class ResponseAddFitbit extends ResponseMessage {

	/**
	 * True when the account was bound.
	 */
	private boolean status;

	/**
	 * Returns whether the Fitbit account was bound.
	 * 
	 * @return true when the account was bound
	 */
	public boolean isStatus() {
		// Gson leaves this false when the reply has no status key, so a missing status reads the
		// same as a failed binding.
		return status;
	}

	/**
	 * Sets whether the Fitbit account was bound.
	 * 
	 * @param status true when the account was bound
	 */
	public void setStatus(final boolean status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "ResponseAddFitbit [status=" + status + ", toString()=" + super.toString() + "]";
	}
}
