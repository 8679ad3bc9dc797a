package com.milavik.medifast.pojo;

/**
 * One point of a report: time in epoch seconds, the value, and its source (0 logged in the app, 1
 * from a device).
 */
public class Record {

	private String id;
	/**
	 * Epoch seconds, not milliseconds. Multiply by 1000 before building a java.util.Date, e.g. 60
	 * becomes 60000.
	 */
	private long time;
	private float value;
	/**
	 * Only 0 and 1 have a meaning given here.
	 */
	private int source;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	@Override
	public String toString() {
		return "Record [id=" + id + ", time=" + time + ", value=" + value + ", source=" + source + "]";
	}
}
