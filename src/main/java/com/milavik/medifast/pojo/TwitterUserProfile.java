package com.milavik.medifast.pojo;

import java.io.Serializable;

/**
 * The field names use underscores, and the getters and setters keep the same underscored names.
 */
public class TwitterUserProfile implements Serializable  {

	private String id;
	private String id_str;
	private String name;
	private String screen_name;
	/**
	 * The boolean fields default to false until set, so an unset flag reads the same as an
	 * explicit false.
	 */
	private boolean always_use_https;
	private boolean use_cookie_personalization;
	private boolean geo_enabled;
	private String language;
	private boolean discoverable_by_email;
	private boolean discoverable_by_mobile_phone;
	private boolean display_sensitive_media;
	/**
	 * Not part of the copy in setTwitterUserProfile, so it must be set on its own through
	 * setTokenSecret.
	 */
	private String tokenSecret;
	
	/**
	 * Copies only the screen name, the language and the six boolean settings from the given
	 * profile. id, id_str, name and tokenSecret keep their current values. A null argument leaves
	 * this object unchanged.
	 */
	public void setTwitterUserProfile(TwitterUserProfile userProfile){
		if(userProfile!=null) {
			// Plain field copy: the String values are shared with the source profile, not
			// duplicated.
			this.screen_name=userProfile.getScreen_name();
			this.always_use_https=userProfile.isAlways_use_https();
			this.use_cookie_personalization=userProfile.isUse_cookie_personalization();
			this.geo_enabled=userProfile.isGeo_enabled();
			this.language=userProfile.getLanguage();
			this.discoverable_by_email=userProfile.isDiscoverable_by_email();
			this.discoverable_by_mobile_phone=userProfile.isDiscoverable_by_mobile_phone();
			this.display_sensitive_media=userProfile.isDisplay_sensitive_media();
		}
		
	}
	
	
	/**
	 * @return the screen_name
	 */
	public String getScreen_name() {
		return screen_name;
	}
	/**
	 * @param screen_name the screen_name to set
	 */
	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}
	/**
	 * @return the always_use_https
	 */
	public boolean isAlways_use_https() {
		return always_use_https;
	}
	/**
	 * @param always_use_https the always_use_https to set
	 */
	public void setAlways_use_https(boolean always_use_https) {
		this.always_use_https = always_use_https;
	}
	/**
	 * @return the use_cookie_personalization
	 */
	public boolean isUse_cookie_personalization() {
		return use_cookie_personalization;
	}
	/**
	 * @param use_cookie_personalization the use_cookie_personalization to set
	 */
	public void setUse_cookie_personalization(boolean use_cookie_personalization) {
		this.use_cookie_personalization = use_cookie_personalization;
	}
	/**
	 * @return the geo_enabled
	 */
	public boolean isGeo_enabled() {
		return geo_enabled;
	}
	/**
	 * @param geo_enabled the geo_enabled to set
	 */
	public void setGeo_enabled(boolean geo_enabled) {
		this.geo_enabled = geo_enabled;
	}
	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}
	/**
	 * @param language the language to set
	 */
	public void setLanguage(String language) {
		this.language = language;
	}
	/**
	 * @return the discoverable_by_email
	 */
	public boolean isDiscoverable_by_email() {
		return discoverable_by_email;
	}
	/**
	 * @param discoverable_by_email the discoverable_by_email to set
	 */
	public void setDiscoverable_by_email(boolean discoverable_by_email) {
		this.discoverable_by_email = discoverable_by_email;
	}
	/**
	 * @return the discoverable_by_mobile_phone
	 */
	public boolean isDiscoverable_by_mobile_phone() {
		return discoverable_by_mobile_phone;
	}
	/**
	 * @param discoverable_by_mobile_phone the discoverable_by_mobile_phone to set
	 */
	public void setDiscoverable_by_mobile_phone(boolean discoverable_by_mobile_phone) {
		this.discoverable_by_mobile_phone = discoverable_by_mobile_phone;
	}
	/**
	 * @return the display_sensitive_media
	 */
	public boolean isDisplay_sensitive_media() {
		return display_sensitive_media;
	}
	/**
	 * @param display_sensitive_media the display_sensitive_media to set
	 */
	public void setDisplay_sensitive_media(boolean display_sensitive_media) {
		this.display_sensitive_media = display_sensitive_media;
	}

	/**
	 * @return the tokenSecret
	 */
	public String getTokenSecret() {
		return tokenSecret;
	}


	/**
	 * @param tokenSecret the tokenSecret to set
	 */
	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}


	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}


	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}


	/**
	 * @return the id_str
	 */
	public String getId_str() {
		return id_str;
	}


	/**
	 * @param id_str the id_str to set
	 */
	public void setId_str(String id_str) {
		this.id_str = id_str;
	}


	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}


	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}


	@Override
	public String toString() {
		// Lists every field, including tokenSecret, in declaration order of the id fields first.
		return "TwitterUserProfile [id=" + id + ", id_str=" + id_str
				+ ", name=" + name + ", screen_name=" + screen_name
				+ ", always_use_https=" + always_use_https
				+ ", use_cookie_personalization=" + use_cookie_personalization
				+ ", geo_enabled=" + geo_enabled + ", language=" + language
				+ ", discoverable_by_email=" + discoverable_by_email
				+ ", discoverable_by_mobile_phone="
				+ discoverable_by_mobile_phone + ", display_sensitive_media="
				+ display_sensitive_media + ", tokenSecret=" + tokenSecret
				+ "]";
	}
	
	
	
	
	
}
