/*
 * App-wide constants: three distinct int codes (0, 1 and 2), map keys for username and password,
 * and fixed message strings for log, update, delete and login outcomes and a future-date check.
 */
package com.milavik.medifast.constants;

public class Constants {
	public final static int DIRECT = 0;
	public final static int TSFL = 1;
	public final static int WCC = 2;

	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";

	public static final String LOG_SUCCESS = "Log Success";
	public static final String UPDATE_SUCCESS = "Update Success";
	public static final String DELETE_SUCCESS = "Delete Success";
	public static final String LOGIN_SUCCESS = "Login Success";
	public static final String LOGIN_FAILED = "Login Failed";

	public static final String CAN_NOT_SELECT_FUTURE_DATE = "Sorry, You can not select future date";

}
