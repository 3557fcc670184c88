/*
 * Exposes to Lua a function named getPUID that returns one string, the device IMEI encrypted with
 * AES under a fixed key, or an empty string when encryption yields null or any step throws.
 */
package com.valdaria.srm.common;

import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.valdaria.srm.util.CipherUtil;
import com.valdaria.srm.util.DeviceUtil;

public class GetPUIDLuaFunction implements NamedJavaFunction {
	private static final String TAG = "GetPUIDLuaFunction";
	@Override
	public String getName() {
		return "getPUID";
	}

	@Override
	public int invoke(LuaState L) {
		Log.d(TAG, "invoke()");
		int returnValueCount = 1; // 리턴값 개수
		try {
			String imei = DeviceUtil.getIMEI();
			String encImei = CipherUtil.encryptByAES(imei, CipherUtil.PUID_AES_KEY); // IMEI 암호화
			
			Log.d(TAG, "IMEI :: "+imei);
			Log.d(TAG, "encImei :: "+encImei);
			
			if(encImei == null)		encImei = "";
			// One value is pushed on success and on failure alike, which matches the count
			// returned.
			L.pushString(encImei);
		} catch (Exception e) {
			Log.e(TAG, "GetPUIDLuaFunction :: ", e);
			L.pushString("");
		}
		// 코로나로 보내는 리턴값 개수
		return returnValueCount;
	}

}
