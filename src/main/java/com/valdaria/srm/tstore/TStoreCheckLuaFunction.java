/*
 * Registers the Lua function "tstoreCheck", which takes an app id as its first argument and asks
 * TStoreDownload.GetDownloadIntent for an intent. When an intent comes back, the function starts
 * it from the application context. Any failure, including a non-string argument, is only logged,
 * and the function always returns 0 results to Lua.
 */
package com.valdaria.srm.tstore;

import android.content.Intent;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class TStoreCheckLuaFunction implements NamedJavaFunction {

	private static final String TAG = "TStoreCheckLuaFunction";

	@Override
	public String getName() {

		return "tstoreCheck";
	}

	@Override
	public int invoke(LuaState luaState) {

		try {
			String AppID = luaState.checkString(1);
			Log.i(TAG, "-AppId :: " + AppID);
			
			Intent intent = TStoreDownload.GetDownloadIntent(CoronaEnvironment.getApplicationContext(), AppID);
	        if (intent != null) {
	            // The new-task flag is needed because startActivity is called on the application
	            // context rather than on an activity.
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            CoronaEnvironment.getApplicationContext().startActivity(intent);
	        }
			
		} catch (Exception ex) {
			Log.e(TAG, "Exce : ", ex);
		}

		return 0;
	}
}
