package com.milavik.medifast.net.ws;

/**
 * This class is used to ask whether a user is online: {"action": 9, "uid": uid}.
 * 
 */
public class WSActionGetStatusByUID extends WSActionMessage {

	/**
	 * This is sent as "uid"; renaming the field changes the key the server reads.
	 */
	private int uid;

	public WSActionGetStatusByUID(final int uid) {
		super(WebsocketManager.ACTION_GET_STATUS_BY_UID);
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "WSActionGetStatusByUID [uid=" + uid + ", toString()=" + super.toString() + "]";
	}
}
