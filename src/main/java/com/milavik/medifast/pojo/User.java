package com.milavik.medifast.pojo;

import java.io.Serializable;

/**
 * The account of the logged-in user, also the body of login and signup requests. Serializable so
 * signup can pass it between its steps in an Intent. Fields that are null are left out of the JSON.
 */
public class User implements Serializable {
	/**
	 * The user's id on the server.
	 */
	private String id;
	private String username;
	private String email;
	private String password;
	/**
	 * The app the account belongs to: "0" Direct, "1" TSFL, "2" WCC.
	 */
	private String siteId;
	private String referCoach;
	private String firstname;
	private String lastname;
	private String screenname;
	/**
	 * Path of the avatar image under the server's domain.
	 */
	private String avatar;
	/**
	 * Token text of the Twitter account to link at signup.
	 */
	private String twitter;
	/**
	 * Token text of the Facebook account to link at signup.
	 */
	private String facebook;
	/**
	 * Gender code as the screens send it; the settings screen uses "0" female, "1" male.
	 */
	private String gender;
	private String birthday;
	/**
	 * Height in whole inches, e.g. "70".
	 */
	private String height;
	private String weight;
	private String goalWeight;
	/**
	 * Physical activity level: the index of the chosen level, as text.
	 */
	private String pal;
	/**
	 * The weight center of a WCC user.
	 */
	private String centerId;
	private String zipcode;
	/**
	 * For a client the coach's id, for a coach the sponsor's id.
	 */
	private String hcId;
	/**
	 * The user's own coach account id. Empty or "0" for a user who is not a coach.
	 */
	private String selfHcId;

	/**
	 * A coach is a user with an own coach account id.
	 */
	public boolean isCoach() {
		return isSet(selfHcId);
	}

	/**
	 * A client is a user who is not a coach and has a coach's id.
	 */
	public boolean isClient() {
		// For a coach, hcId holds the sponsor's id. That is why the coach check comes first:
		// without it, every sponsored coach would read as a client.
		return !isCoach() && isSet(hcId);
	}

	/**
	 * An id counts as set when it is neither empty nor "0".
	 */
	private static boolean isSet(String id) {
		// Null also counts as unset. Only the exact text "0" is excluded, so "00" or " 0" count as
		// set.
		return id != null && id.length() > 0 && !"0".equals(id);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		// Only "0", "1" and "2" have a meaning given here. Compare them as text.
		this.siteId = siteId;
	}

	public String getReferCoach() {
		return referCoach;
	}

	public void setReferCoach(String referCoach) {
		this.referCoach = referCoach;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getScreenname() {
		return screenname;
	}

	public void setScreenname(String screenname) {
		this.screenname = screenname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHeight() {
		return height;
	}

	/**
	 * Whole inches as text: 5 ft 10 in is stored as "70" (5 × 12 + 10).
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getGoalWeight() {
		return goalWeight;
	}

	public void setGoalWeight(String goalWeight) {
		this.goalWeight = goalWeight;
	}

	public String getPal() {
		return pal;
	}

	public void setPal(String pal) {
		// This is an index, not a level value: the first level in the list is "0" and the third is
		// "2".
		this.pal = pal;
	}

	public String getCenterId() {
		return centerId;
	}

	public void setCenterId(String centerId) {
		this.centerId = centerId;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getHcId() {
		return hcId;
	}

	public void setHcId(String hcId) {
		// isClient reads this only when selfHcId is unset.
		this.hcId = hcId;
	}

	public String getSelfHcId() {
		return selfHcId;
	}

	public void setSelfHcId(String selfHcId) {
		// Changing this flips isCoach, and through it isClient.
		this.selfHcId = selfHcId;
	}

	@Override
	public String toString() {
		// The password is never written out, so the user can be logged.
		return "User [id=" + id + ", username=" + username + ", email=" + email + ", siteId=" + siteId
				+ ", referCoach=" + referCoach + ", firstname=" + firstname + ", lastname=" + lastname
				+ ", screenname=" + screenname + ", avatar=" + avatar + ", twitter=" + twitter + ", facebook="
				+ facebook + ", gender=" + gender + ", birthday=" + birthday + ", height=" + height + ", weight="
				+ weight + ", goalWeight=" + goalWeight + ", pal=" + pal + ", centerId=" + centerId + ", zipcode="
				+ zipcode + ", hcId=" + hcId + ", selfHcId=" + selfHcId + "]";
	}
}
