/*
 * Key names under which the user's token, id, user record and base info are stored.
 */
package com.milavik.medifast.constants;

public class SPKeys {
	public static final String USER_TOKEN = "user_token";
	public static final String USER_ID = "user_id";
	public static final String USER = "user";
	public static final String KEY_COMMON = "base_info";

}
