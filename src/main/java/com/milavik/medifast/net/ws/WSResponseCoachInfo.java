package com.milavik.medifast.net.ws;

/**
 * This class is used to represent a WSClient info.
 * 
 */
public class WSResponseCoachInfo extends WSResponseMessage {

	/**
	 * Stays null until set, and the reference is returned without a copy.
	 */
	private WSClient data;

	/**
	 * Returns a WSClient object.
	 * 
	 * @return Returns a WSClient object.
	 */
	public WSClient getData() {
		return data;
	}

	/**
	 * Sets a WSClient object.
	 * 
	 * @param data a WSClient object.
	 */
	public void setData(final WSClient data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The push value from the base is included through super.toString().
		return "WSResponseCoachInfo [data=" + data + ", toString()="
				+ super.toString() + "]";
	}
}
