/*
 * Holds one journal entry as strings, including its date and mood. Every field except id carries
 * @Expose, so a Gson instance limited to exposed fields writes and reads the entry's content but
 * leaves id out. The getters and setters store and return values unchanged, and toString renders
 * all ten fields on one line.
 */
package com.milavik.medifast.pojo;

import com.google.gson.annotations.Expose;

public class LogJournal {

	private String id;
	@Expose
	private String choicesSatisfied;
	@Expose
	private String cultivating;
	@Expose
	private String emotion;
	@Expose
	private String emotionRegulate;
	/**
	 * The date is a String, so its format is whatever the source supplies; nothing here parses or
	 * checks it.
	 */
	@Expose
	private String logDate;
	/**
	 * mood is text here, unlike the int mood in DashboardDailyAverage, and nothing converts values
	 * between the two.
	 */
	@Expose
	private String mood;
	@Expose
	private String notes;
	@Expose
	private String recharging;
	@Expose
	private String stressReduction;

	public LogJournal() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChoicesSatisfied() {
		return choicesSatisfied;
	}

	public void setChoicesSatisfied(String choicesSatisfied) {
		this.choicesSatisfied = choicesSatisfied;
	}

	public String getCultivating() {
		return cultivating;
	}

	public void setCultivating(String cultivating) {
		this.cultivating = cultivating;
	}

	public String getEmotion() {
		return emotion;
	}

	public void setEmotion(String emotion) {
		this.emotion = emotion;
	}

	public String getEmotionRegulate() {
		return emotionRegulate;
	}

	public void setEmotionRegulate(String emotionRegulate) {
		this.emotionRegulate = emotionRegulate;
	}

	public String getLogDate() {
		return logDate;
	}

	public void setLogDate(String logDate) {
		this.logDate = logDate;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getRecharging() {
		return recharging;
	}

	public void setRecharging(String recharging) {
		this.recharging = recharging;
	}

	public String getStressReduction() {
		return stressReduction;
	}

	public void setStressReduction(String stressReduction) {
		this.stressReduction = stressReduction;
	}

	@Override
	public String toString() {
		return "LogJournal [id=" + id + ", choicesSatisfied=" + choicesSatisfied + ", cultivating=" + cultivating
				+ ", emotion=" + emotion + ", emotionRegulate=" + emotionRegulate + ", logDate=" + logDate + ", mood="
				+ mood + ", notes=" + notes + ", recharging=" + recharging + ", stressReduction=" + stressReduction
				+ "]";
	}
}
