/*
 * Holds one user's coach console settings as a mutable bean with a no-argument constructor and a
 * getter and setter per field. Each getter and setter stores or returns its value unchanged, with
 * no validation or conversion, so any allowed range for the numeric switches has to be kept by
 * whatever code fills the object. The five int fields start at 0 and the String fields at null
 * until set, and toString renders the state as one line of text.
 */
package com.milavik.medifast.pojo;

public class CoachConsoleSettings {

	private String id;
	private String userId;
	/**
	 * These five int fields can never be null, so an unset one reads back as 0 and cannot be told
	 * apart from an explicit 0.
	 */
	private int interactWithCoach;
	private int enableConsole;
	private int enableMessage;
	private int coachmessage;
	private int hitGoalFlag;
	/**
	 * The flag and threshold fields from here on are free-form Strings, so null, empty and
	 * numeric-looking text are all stored exactly as given.
	 */
	private String weightLoseFlag;
	private String weightGainFlag;
	private String activityFlag;
	private String loginFlag;
	private String successFlag;
	private String fulfillmentFlag;
	private String successBelow;
	private String fulfillmentBelow;
	private String lastModified;

	
	

	public CoachConsoleSettings() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getInteractWithCoach() {
		return interactWithCoach;
	}

	public void setInteractWithCoach(int interactWithCoach) {
		this.interactWithCoach = interactWithCoach;
	}

	public int getEnableConsole() {
		return enableConsole;
	}

	public void setEnableConsole(int enableConsole) {
		this.enableConsole = enableConsole;
	}

	public int getEnableMessage() {
		return enableMessage;
	}

	public void setEnableMessage(int enableMessage) {
		this.enableMessage = enableMessage;
	}

	public int getHitGoalFlag() {
		return hitGoalFlag;
	}

	public void setHitGoalFlag(int hitGoalFlag) {
		this.hitGoalFlag = hitGoalFlag;
	}

	public String getWeightLoseFlag() {
		return weightLoseFlag;
	}

	public void setWeightLoseFlag(String weightLoseFlag) {
		this.weightLoseFlag = weightLoseFlag;
	}

	public String getWeightGainFlag() {
		return weightGainFlag;
	}

	public void setWeightGainFlag(String weightGainFlag) {
		this.weightGainFlag = weightGainFlag;
	}

	public String getActivityFlag() {
		return activityFlag;
	}

	public void setActivityFlag(String activityFlag) {
		this.activityFlag = activityFlag;
	}

	public String getLoginFlag() {
		return loginFlag;
	}

	public void setLoginFlag(String loginFlag) {
		this.loginFlag = loginFlag;
	}

	public String getSuccessFlag() {
		return successFlag;
	}

	public void setSuccessFlag(String successFlag) {
		this.successFlag = successFlag;
	}

	public String getFulfillmentFlag() {
		return fulfillmentFlag;
	}

	public void setFulfillmentFlag(String fulfillmentFlag) {
		this.fulfillmentFlag = fulfillmentFlag;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public int getCoachmessage() {
		return coachmessage;
	}

	public void setCoachmessage(int coachmessage) {
		this.coachmessage = coachmessage;
	}

	public String getSuccessBelow() {
		return successBelow;
	}

	public void setSuccessBelow(String successBelow) {
		this.successBelow = successBelow;
	}

	public String getFulfillmentBelow() {
		return fulfillmentBelow;
	}

	public void setFulfillmentBelow(String fulfillmentBelow) {
		this.fulfillmentBelow = fulfillmentBelow;
	}

	@Override
	public String toString() {
		// Lists the fields in declaration order but leaves out successBelow and fulfillmentBelow,
		// so those two values never show in this text; null Strings print as "null".
		return "CoachConsoleSettings [id=" + id + ", userId=" + userId + ", interactWithCoach=" + interactWithCoach
				+ ", enableConsole=" + enableConsole + ", enableMessage=" + enableMessage + ", coachmessage="
				+ coachmessage + ", hitGoalFlag=" + hitGoalFlag + ", weightLoseFlag=" + weightLoseFlag
				+ ", weightGainFlag=" + weightGainFlag + ", activityFlag=" + activityFlag + ", loginFlag=" + loginFlag
				+ ", successFlag=" + successFlag + ", fulfillmentFlag=" + fulfillmentFlag + ", lastModified="
				+ lastModified + "]";
	}
}
