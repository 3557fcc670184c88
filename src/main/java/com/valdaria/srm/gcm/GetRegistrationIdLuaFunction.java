package com.valdaria.srm.gcm;

import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class GetRegistrationIdLuaFunction implements NamedJavaFunction {
	private static final String TAG = "GetRegistrationIdLuaFunction";
	@Override
	public String getName() {
		return "getRegistrationId";
	}

	@Override
	public int invoke(LuaState L) {
		Log.d(TAG, "invoke()");
		
		Log.d(TAG, "RegistrationId :: "+CommonUtilities.GCM_REGISTRATION_ID);
		
		int returnValueCount = 1; // 리턴값 개수
		// The static value is read at call time, so Lua gets whatever was stored last, or "" while
		// none is; exactly one value is pushed.
		L.pushString(CommonUtilities.GCM_REGISTRATION_ID == null ? "" : CommonUtilities.GCM_REGISTRATION_ID);
		
		// 코로나로 보내는 리턴값 개수
		return returnValueCount;
	}

}
