package com.milavik.medifast.net.ws;

import java.util.List;

/**
 * This class is used to delete messages: {"action": 4, "ids": [...]}.
 * 
 */
public class WSActionDeleteMsg extends WSActionMessage {

	/**
	 * This is sent as "ids". If it is never set, Gson leaves the key out, since it skips null
	 * fields by default.
	 */
	private List<Integer> ids;

	public WSActionDeleteMsg() {
		super(WebsocketManager.ACTION_DELETE_MSG);
	}

	/**
	 * Sets the ids of the messages to delete.
	 * 
	 * @param ids the message ids
	 */
	public void setIds(final List<Integer> ids) {
		this.ids = ids;
	}

	@Override
	public String toString() {
		return "WSActionDeleteMsg [ids=" + ids + ", toString()=" + super.toString() + "]";
	}
}
