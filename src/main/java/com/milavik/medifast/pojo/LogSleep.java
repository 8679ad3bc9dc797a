/*
 * Holds one night's sleep entry as strings. Only logDate and asleep carry @Expose, so a Gson
 * instance limited to exposed fields sends and fills just those two. The fields id, source,
 * awakeTimes and restlessTimes are left out and stay null unless they are set through their
 * setters.
 */
package com.milavik.medifast.pojo;

import com.google.gson.annotations.Expose;

public class LogSleep {

	private String id;
	@Expose
	private String logDate;
	@Expose
	private String asleep;
	/**
	 * The three fields from here down are outside that exposed set.
	 */
	private String source;
	private String awakeTimes;
	private String restlessTimes;

	public LogSleep() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogDate() {
		return logDate;
	}

	public void setLogDate(String logDate) {
		this.logDate = logDate;
	}

	public String getAsleep() {
		return asleep;
	}

	public void setAsleep(String asleep) {
		this.asleep = asleep;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAwakeTimes() {
		return awakeTimes;
	}

	public void setAwakeTimes(String awakeTimes) {
		this.awakeTimes = awakeTimes;
	}

	public String getRestlessTimes() {
		return restlessTimes;
	}

	public void setRestlessTimes(String restlessTimes) {
		this.restlessTimes = restlessTimes;
	}

	@Override
	public String toString() {
		return "LogSleep [id=" + id + ", logDate=" + logDate + ", asleep=" + asleep + ", source=" + source
				+ ", awakeTimes=" + awakeTimes + ", restlessTimes=" + restlessTimes + "]";
	}

}
