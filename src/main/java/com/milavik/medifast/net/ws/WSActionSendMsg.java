package com.milavik.medifast.net.ws;

/**
 * This class is used to send a chat message to a user: {"action": 3, "to": uid, "msg": text}.
 * 
 */
public class WSActionSendMsg extends WSActionMessage {

	private int to;
	private String msg;

	/**
	 * The action code is passed in rather than fixed, so the caller picks which ACTION_* code goes
	 * out.
	 */
	public WSActionSendMsg(final int action, final int to, final String msg) {
		super(action);
		this.to = to;
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "WSActionSendMsg [to=" + to + ", msg=" + msg + ", toString()=" + super.toString() + "]";
	}
}
