package com.milavik.medifast.pojo;

import com.milavik.medifast.util.DateUtils;

import java.util.Date;

/**
 * One weight entry. logDate is "yyyy-MM-dd"; source 0 is logged in the app, 1 comes from Fitbit.
 */
public class LogWeight {

	private String id;
	/**
	 * The weight is text as the server sends it; parse it before charting or comparing.
	 */
	private String weight;
	private String logDate;
	private String logTime;
	/**
	 * This is an int, so a missing source parses as 0, the same as an entry logged in the app.
	 */
	private int source;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getLogDate() {
		return logDate;
	}

	public void setLogDate(String logDate) {
		this.logDate = logDate;
	}

	public String getLogTime() {
		return logTime;
	}

	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	/**
	 * The log date as the history rows show it, e.g. "2015-03-09" gives "03/09/15". Text that is
	 * not a date comes back as it is.
	 */
	public String getFormattedLogDate() {
		Date date = DateUtils.parse(logDate, "yyyy-MM-dd");
		// "yy" keeps only the last two digits, so "1999-03-09" and "2099-03-09" both show
		// "03/09/99".
		return date == null ? logDate : DateUtils.format(date, "MM/dd/yy");
	}

	@Override
	public String toString() {
		return "LogWeight [id=" + id + ", weight=" + weight + ", logDate=" + logDate + ", logTime=" + logTime
				+ ", source=" + source + "]";
	}
}
