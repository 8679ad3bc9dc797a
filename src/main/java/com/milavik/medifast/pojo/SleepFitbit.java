package com.milavik.medifast.pojo;

/**
 * String-typed counterpart of Sleep. No field is parsed or checked here, so awakeTimes and
 * restlessTimes may hold any text or null.
 */
public class SleepFitbit {

	private String asleep;
	/**
	 * Unlike Sleep, source is a String, so an absent value stays null rather than becoming 0.
	 */
	private String source;
	private String awakeTimes;
	private String restlessTimes;
	private String logDate;

	/**
	 * @return the asleep
	 */
	public String getAsleep() {
		return asleep;
	}

	/**
	 * @param asleep
	 *            the asleep to set
	 */
	public void setAsleep(String asleep) {
		this.asleep = asleep;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @param source
	 *            the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @return the awakeTimes
	 */
	public String getAwakeTimes() {
		return awakeTimes;
	}

	/**
	 * @param awakeTimes
	 *            the awakeTimes to set
	 */
	public void setAwakeTimes(String awakeTimes) {
		this.awakeTimes = awakeTimes;
	}

	/**
	 * @return the restlessTimes
	 */
	public String getRestlessTimes() {
		return restlessTimes;
	}

	/**
	 * @param restlessTimes
	 *            the restlessTimes to set
	 */
	public void setRestlessTimes(String restlessTimes) {
		this.restlessTimes = restlessTimes;
	}

	/**
	 * @return the logDate
	 */
	public String getLogDate() {
		return logDate;
	}

	/**
	 * @param logDate
	 *            the logDate to set
	 */
	public void setLogDate(String logDate) {
		this.logDate = logDate;
	}

	@Override
	public String toString() {
		// Returns the stored strings unchanged. Fields that were never set appear as "null".
		return "SleepFitbit [asleep=" + asleep + ", source=" + source
				+ ", awakeTimes=" + awakeTimes + ", restlessTimes="
				+ restlessTimes + ", logDate=" + logDate + "]";
	}

}
