package com.milavik.medifast.net.ws;

/**
 * This class is the push telling that messaging was turned off; from is the uid of the user who
 * turned it off.
 * 
 */
public class WSResponseCloseCMD extends WSResponseMessage {

	/**
	 * Gson fills this from the "from" key; it is 0 when the push carries none.
	 */
	private int from;

	public int getFrom() {
		return from;
	}

	public void setFrom(final int from) {
		this.from = from;
	}

	@Override
	public String toString() {
		return "WSResponseCloseCMD [from=" + from + ", toString()=" + super.toString() + "]";
	}
}
