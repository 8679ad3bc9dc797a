package com.milavik.medifast.net.ws;

/**
 * This class is the push with the number of unread messages.
 * 
 */
public class WSResponseUnreadMsgCount extends WSResponseMessage {

	/**
	 * This is read from the "data" key. It is 0 when the push leaves that key out, which reads the
	 * same as no unread messages.
	 */
	private int data;

	/**
	 * Returns the number of unread messages.
	 * 
	 * @return the number of unread messages
	 */
	public int getData() {
		return data;
	}

	public void setData(final int data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "WSResponseUnreadMsgCount [data=" + data + ", toString()=" + super.toString() + "]";
	}
}
