/*
 * Lua function notificationCancel(cancelType, notiId) cancels an alarm set by notification. It
 * rebuilds the same broadcast PendingIntent, matched by receiver class and request code notiId,
 * and passes it to AlarmManager.cancel; a notification already shown is left alone. cancelType is
 * only read and logged.
 */
package com.valdaria.srm.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.valdaria.srm.CoronaApplication;

public class NotificationCancelLuaFunction implements NamedJavaFunction {

	private static final String TAG = "NotificationCancelLuaFunction";
	
	public NotificationCancelLuaFunction() {
		super();
	}
	
	@Override
	public String getName() {
		return "notificationCancel";
	}

	@Override
	public int invoke(LuaState luaState) {
		int cancelType;
		int notiId;

		try{
			// A non-number argument makes checkInteger throw, which the outer catch logs, so
			// nothing is cancelled.
			cancelType = luaState.checkInteger(1);
			notiId = luaState.checkInteger(2);

			Log.i(TAG, "-cancelType :: " + cancelType);
			Log.i(TAG, "-notiId :: " + notiId);
			Log.i(TAG, "APPLICATION_STATE :: " + CoronaApplication.APPLICATION_STATE);

			// 등록된 알람을 취소
			Log.i(TAG, "unregisterAlarm");
			Log.i(TAG, "notiId :: " + notiId);
			
			try{

			    Intent intentAlarm = new Intent(CoronaEnvironment.getApplicationContext(), NotificationAlarmReceiver.class);
				// Extras are not part of PendingIntent matching, so this intent without them still
				// finds the alarm registered with the same notiId.
				PendingIntent sender = PendingIntent.getBroadcast(CoronaEnvironment.getCoronaActivity(), notiId, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) CoronaEnvironment.getCoronaActivity().getSystemService(Context.ALARM_SERVICE);
				am.cancel(sender);
			}catch(Exception ex){
				Log.e(TAG, "Exce :: " + ex);
			}

		} catch (Exception ex) {
			Log.e(TAG, "Exce : ", ex);
		}
		
		return 0;
	}
}
