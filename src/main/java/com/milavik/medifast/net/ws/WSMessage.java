package com.milavik.medifast.net.ws;

/**
 * A chat message: its id, the sender and receiver uids, the text and the time, as
 * "yyyy-MM-dd HH:mm:ss".
 * 
 */
public class WSMessage {

	private int id;
	private int from;
	private int to;
	private String msg;
	/**
	 * This is kept as text. In the "yyyy-MM-dd HH:mm:ss" form, comparing two times as strings
	 * orders them by time.
	 */
	private String time;
	/**
	 * Set on screen while the message is picked for a batch delete; the server does not send it.
	 */
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(final int from) {
		this.from = from;
	}

	public int getTo() {
		return to;
	}

	public void setTo(final int to) {
		this.to = to;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(final String msg) {
		this.msg = msg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(final String time) {
		this.time = time;
	}

	/**
	 * This is false for every message Gson parses from a reply that has no "selected" key.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		// selected is left out of the printed text.
		return "WSMessage [id=" + id + ", from=" + from + ", to=" + to + ", msg=" + msg + ", time=" + time + "]";
	}
}
