/*
 * One set of body measurements, read and written by Gson under these field names. The body parts,
 * notes, date and time are all strings. An empty or non-numeric entry passes through unchanged,
 * and a part that was not measured is null rather than zero.
 */
package com.milavik.medifast.pojo;

/**
 * The measurements logged at one time, each body part as the text typed, in inches.
 */
public class LogMeasurement {

	private String chest;
	private String hips;
	private String upperArm;
	private String waist;
	private String thighs;
	/**
	 * Free text typed with the measurements; unlike the body parts, it is not a number.
	 */
	private String notes;
	/**
	 * The day and time of the set, as text. Nothing here parses them, unlike LogWeight and
	 * LogFoodRecord, which format their own.
	 */
	private String logDate;
	private String logTime;

	public String getChest() {
		return chest;
	}

	public void setChest(String chest) {
		this.chest = chest;
	}

	public String getHips() {
		return hips;
	}

	public void setHips(String hips) {
		this.hips = hips;
	}

	public String getUpperArm() {
		return upperArm;
	}

	public void setUpperArm(String upperArm) {
		this.upperArm = upperArm;
	}

	public String getWaist() {
		return waist;
	}

	public void setWaist(String waist) {
		this.waist = waist;
	}

	public String getThighs() {
		return thighs;
	}

	public void setThighs(String thighs) {
		this.thighs = thighs;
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

	@Override
	public String toString() {
		return "LogMeasurement [chest=" + chest + ", hips=" + hips + ", upperArm=" + upperArm + ", waist=" + waist
				+ ", thighs=" + thighs + ", notes=" + notes + ", logDate=" + logDate + ", logTime=" + logTime + "]";
	}
}
