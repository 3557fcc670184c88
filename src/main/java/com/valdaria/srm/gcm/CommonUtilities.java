package com.valdaria.srm.gcm;

/**
 * GCM related constants and the current registration id.
 */
public class CommonUtilities {
	/**
	 * Starts as null; the Lua getter pushes whatever value is stored at call time, "" for null.
	 */
	public static String GCM_REGISTRATION_ID;
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	// give your server registration url here
	public static final String SERVER_URL = "http://";
}
