package com.milavik.medifast.net.ws;

import java.util.List;

/**
 * This class is used to mark messages as read: {"action": 8, "ids": [...]}.
 * 
 */
public class WSActionReadMsg extends WSActionMessage {

	/**
	 * This is sent as "ids". If it is never set, Gson leaves the key out, since it skips null
	 * fields by default.
	 */
	private List<Integer> ids;

	public WSActionReadMsg() {
		super(WebsocketManager.ACTION_READ_MSG);
	}

	/**
	 * Sets the ids of the messages that were read.
	 * 
	 * @param ids the message ids
	 */
	public void setIds(final List<Integer> ids) {
		this.ids = ids;
	}

	@Override
	public String toString() {
		return "WSActionReadMsg [ids=" + ids + ", toString()=" + super.toString() + "]";
	}
}
