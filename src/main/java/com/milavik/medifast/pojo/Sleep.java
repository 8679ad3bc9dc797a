package com.milavik.medifast.pojo;

/**
 * Sleep entry with source and counts held as ints. SleepFitbit carries the same fields as plain
 * strings, so moving data between them needs explicit parsing.
 */
public class Sleep {
	
	private String asleep;
	/**
	 * An unset int field reads as 0, so a missing source or count cannot be told apart from a real
	 * zero.
	 */
	private int source;
	private int awakeTimes;
	private int restlessTimes;
	private String logDate;
	
	/**
	 * @return the asleep
	 */
	public String getAsleep() {
		return asleep;
	}
	/**
	 * @param asleep the asleep to set
	 */
	public void setAsleep(String asleep) {
		this.asleep = asleep;
	}
	/**
	 * @return the source
	 */
	public int getSource() {
		return source;
	}
	/**
	 * @param source the source to set
	 */
	public void setSource(int source) {
		this.source = source;
	}
	/**
	 * @return the awakeTimes
	 */
	public int getAwakeTimes() {
		return awakeTimes;
	}
	/**
	 * @param awakeTimes the awakeTimes to set
	 */
	public void setAwakeTimes(int awakeTimes) {
		this.awakeTimes = awakeTimes;
	}
	/**
	 * @return the restlessTimes
	 */
	public int getRestlessTimes() {
		return restlessTimes;
	}
	/**
	 * @param restlessTimes the restlessTimes to set
	 */
	public void setRestlessTimes(int restlessTimes) {
		this.restlessTimes = restlessTimes;
	}
	/**
	 * @return the logDate
	 */
	public String getLogDate() {
		return logDate;
	}
	/**
	 * @param logDate the logDate to set
	 */
	public void setLogDate(String logDate) {
		this.logDate = logDate;
	}
	@Override
	public String toString() {
		// Prints every field as stored. A null asleep or logDate appears as "null".
		return "Sleep [asleep=" + asleep + ", source=" + source
				+ ", awakeTimes=" + awakeTimes + ", restlessTimes="
				+ restlessTimes + ", logDate=" + logDate + "]";
	}
	
	

}
