package com.milavik.medifast.pojo;

/**
 * Who sees a Facebook post: "EVERYONE", "ALL_FRIENDS" or "SELF".
 */
public class FacebookPrivacy {

	/**
	 * Any text is kept as given, so callers must pass one of the three values.
	 */
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "FacebookPrivacy [value=" + value + "]";
	}
}
