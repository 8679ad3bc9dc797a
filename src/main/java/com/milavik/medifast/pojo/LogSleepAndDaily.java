/*
 * Combines a sleep duration and a daily average, both kept as strings, with a SleepFitbit object.
 * toString embeds the fitbit's own text, or "null" when none is set, and setFitbit stores the
 * given object itself.
 */
package com.milavik.medifast.pojo;

public class LogSleepAndDaily {

	private String asleep;
	private String dailyAverage;
	private SleepFitbit fitbit;

	public LogSleepAndDaily() {
		super();
	}

	public String getAsleep() {
		return asleep;
	}

	public void setAsleep(String asleep) {
		this.asleep = asleep;
	}

	public String getDailyAverage() {
		return dailyAverage;
	}

	public void setDailyAverage(String dailyAverage) {
		this.dailyAverage = dailyAverage;
	}

	public SleepFitbit getFitbit() {
		return fitbit;
	}

	public void setFitbit(SleepFitbit fitbit) {
		this.fitbit = fitbit;
	}

	@Override
	public String toString() {
		return "LogSleepAndDaily [asleep=" + asleep + ", dailyAverage=" + dailyAverage
				+ ", fitbit=" + fitbit + "]";
	}
}
