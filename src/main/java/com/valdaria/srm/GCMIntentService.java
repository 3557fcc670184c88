/*
 * Receives GCM's callbacks on the library's intent service. A successful registration overwrites
 * the static CommonUtilities.GCM_REGISTRATION_ID, and each push message is handed to the shared
 * ReceiveMsgLuaFunction. Unregistration and errors are only logged.
 */
package com.valdaria.srm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.valdaria.srm.gcm.CommonUtilities;
import com.valdaria.srm.gcm.ReceiveMsgLuaFunction;

/**
 * GCM's events: the registration id is kept, and a push message's "msg" goes to the Lua global
 * function onReceiveMsg as (result, msg).
 */
public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "onRegistered() :: " + registrationId);
		// Every registration overwrites this id. Per PushTest, nativeCode.getRegistrationId gives
		// an empty string while it is null.
		CommonUtilities.GCM_REGISTRATION_ID = registrationId;
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "onUnregistered() :: " + registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String msg = intent.getStringExtra("msg");
		Log.i(TAG, "onMessage() :: " + msg);
		// getStringExtra gives null when the message has no msg extra. The result passed on is
		// always "0".
		ReceiveMsgLuaFunction.getInstance(context).pushMsgResult("0", msg, "onReceiveMsg");
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "onError() :: " + errorId);
	}
}
