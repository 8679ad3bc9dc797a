package com.milavik.medifast.pojo;

/**
 * The link attached to a Facebook share, sent as the "link" field of the share request.
 */
public class FacebookCommercialLink {

	/**
	 * This is sent under the "link" key as given.
	 */
	private String link;
	private String picture;
	/**
	 * This is sent as a nested object {"value": ...}, the shape Gson writes for FacebookPrivacy.
	 */
	private FacebookPrivacy privacy;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public FacebookPrivacy getPrivacy() {
		return privacy;
	}

	public void setPrivacy(FacebookPrivacy privacy) {
		this.privacy = privacy;
	}

	@Override
	public String toString() {
		return "FacebookCommercialLink [link=" + link + ", picture=" + picture + ", privacy=" + privacy + "]";
	}
}
