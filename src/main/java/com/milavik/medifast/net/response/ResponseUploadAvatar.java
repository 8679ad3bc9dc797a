package com.milavik.medifast.net.response;

/**
 * This class is the response of an avatar upload: data is the path of the stored image.
 * 
 */
public class ResponseUploadAvatar extends ResponseMessage {

	/**
	 * Stays null until set, and the reference is returned without a copy.
	 */
	private String data;

	/**
	 * Returns the path of the uploaded avatar.
	 * 
	 * @return Returns the path of the uploaded avatar.
	 */
	public String getData() {
		// This is null when the reply had no data key. The text is returned exactly as the server
		// wrote it.
		return data;
	}

	/**
	 * Sets the path of the uploaded avatar.
	 * 
	 * @param data the path of the uploaded avatar
	 */
	public void setData(final String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ResponseUploadAvatar [data=" + data + ", toString()=" + super.toString() + "]";
	}
}
