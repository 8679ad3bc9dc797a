package com.milavik.medifast.pojo;

import com.milavik.medifast.util.DateUtils;

import java.util.Date;

/**
 * One body part's measurement: name of the part, amount as text, the notes logged with it, logDate
 * "yyyy-MM-dd" and logTime as the server sends them.
 */
public class MeasurementItem {

	private String name;
	/**
	 * The amount stays text, so it keeps whatever form and precision the server sent. Nothing here
	 * converts it.
	 */
	private String amount;
	private String notes;
	private String logDate;
	/**
	 * logTime is never reformatted here. Only logDate has a display form.
	 */
	private String logTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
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

	/**
	 * The log date as the history rows show it, e.g. "2015-03-09" gives "03/09/15". Text that is
	 * not a date comes back as it is.
	 */
	public String getFormattedLogDate() {
		// The pattern must match the server's logDate form exactly, or every row falls back to the
		// raw text.
		Date date = DateUtils.parse(logDate, "yyyy-MM-dd");
		return date == null ? logDate : DateUtils.format(date, "MM/dd/yy");
	}

	@Override
	public String toString() {
		return "MeasurementItem [name=" + name + ", amount=" + amount + ", notes=" + notes + ", logDate=" + logDate
				+ ", logTime=" + logTime + "]";
	}
}
