package com.milavik.medifast.pojo;

/**
 * The Twitter account linked to the user. The field names use underscores like Twitter's own.
 */
public class TwitterSocialInfo {

	private String name;
	/**
	 * The name mirrors Twitter's key profile_image_url. Renaming it loses that match wherever
	 * fields are mapped by name.
	 */
	private String profile_image_url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	@Override
	public String toString() {
		return "TwitterSocialInfo [name=" + name + ", profile_image_url=" + profile_image_url + "]";
	}
}
