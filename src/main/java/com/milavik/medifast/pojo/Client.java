/*
 * Describes one client with an id, name, weight and date figures, an activity value and an online
 * flag, through getters, setters and toString. It implements Serializable so instances can be
 * written with Java serialization; every field is a String or int, which serialize directly.
 */
package com.milavik.medifast.pojo;

import java.io.Serializable;

public class Client implements Serializable{
	/**
	 * An int, so it is 0 until set, rather than null like the String fields.
	 */
	private int user_id;
	private String username;
	private String current_weight;
	private String active;
	private String height;
	private String toward_goal_weight;
	private String log_date;
	private String loss_weight;
	private String logged_days_ago;
	/**
	 * Also an int defaulting to 0; the getter returns it unchanged, so callers decide which
	 * numbers mean online.
	 */
	private int online;
	private String weight_date;
	
	/**
	 * Needed alongside the username constructor, since declaring any constructor removes Java's
	 * implicit no-argument one.
	 */
	public Client(){
		
	}
	 
	public String getWeight_date() {
		return weight_date;
	}
	public void setWeight_date(String weight_date) {
		this.weight_date = weight_date;
	}
	//是否在线
	public  int getOnline() {
		return online;
	}
	public  void setOnline(int online) {
		this.online = online;
	}
	/**
	 * Sets only the name; the other Strings stay null and both ints stay 0.
	 */
	public Client(String username) {
		this.username = username;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getCurrent_weight() {
		return current_weight;
	}
	public void setCurrent_weight(String current_weight) {
		this.current_weight = current_weight;
	}
	public String getActive() {
		return active;
	}
	public void setActive(String active) {
		this.active = active;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getToward_goal_weight() {
		return toward_goal_weight;
	}
	public void setToward_goal_weight(String toward_goal_weight) {
		this.toward_goal_weight = toward_goal_weight;
	}
	public String getLog_date() {
		return log_date;
	}
	public void setLog_date(String log_date) {
		this.log_date = log_date;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getLoss_weight() {
		return loss_weight;
	}
	public void setLoss_weight(String loss_weight) {
		this.loss_weight = loss_weight;
	}
	public String getLogged_days_ago() {
		return logged_days_ago;
	}
	public void setLogged_days_ago(String logged_days_ago) {
		this.logged_days_ago = logged_days_ago;
	}
	/**
	 * Prints every field, showing unset Strings as "null" and unset ints as 0.
	 */
	@Override
	public String toString() {
		return "Client [user_id=" + user_id + ", username=" + username
				+ ", current_weight=" + current_weight + ", active=" + active
				+ ", height=" + height + ", toward_goal_weight="
				+ toward_goal_weight + ", log_date=" + log_date
				+ ", loss_weight=" + loss_weight + ", logged_days_ago="
				+ logged_days_ago + ", online=" + online + ", weight_date="
				+ weight_date + "]";
	}

	
	
	
}
