/*
 * Exposes to Lua a function named getAccount that returns one string, the device's Google email,
 * or an empty string when none is found or the lookup throws.
 */
package com.valdaria.srm.common;

import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.valdaria.srm.util.DeviceUtil;

public class GetAccountLuaFunction implements NamedJavaFunction {
	private static final String TAG = "GetAccountLuaFunction";
	@Override
	public String getName() {
		return "getAccount";
	}

	@Override
	public int invoke(LuaState L) {
		Log.d(TAG, "invoke()");
		int returnValueCount = 1; // 리턴값 개수
		try {
			String email = DeviceUtil.getGoogleEmail();
			// A null email becomes an empty string, so Lua always receives a string.
			if(email == null)		email = "";
			L.pushString(email);
		} catch (Exception e) {
			Log.e(TAG, "GetAccountLuaFunction :: ", e);
			L.pushString("");
		}
		// 코로나로 보내는 리턴값 개수
		return returnValueCount;
	}

}
