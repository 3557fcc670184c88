/*
 * Lua function notification(notiId, badge, time, tickerText, contentTitle, contentText) schedules
 * a local notification time minutes from now. It packs the arguments into an intent for
 * NotificationAlarmReceiver and registers it with AlarmManager, which later broadcasts it so the
 * receiver posts the notification. notiId is both the PendingIntent request code and the
 * notification id.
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

import java.util.Calendar;

public class NotificationLuaFunction implements NamedJavaFunction {
	
	private static final String TAG = "NotificationLuaFunction";

	public NotificationLuaFunction() {
		super();
	}
	
	@Override
	public String getName() {
		return "notification";
	}

	@Override
	public int invoke(LuaState luaState) {
		int notiId;
		int badge;
		int time;
		String tickerText;
		String contentTitle;
		String contentText;
		
		try{
			notiId = luaState.checkInteger(1);
			
			badge = luaState.checkInteger(2);
			
			time = luaState.checkInteger(3);
			
			tickerText = luaState.checkString(4);
			contentTitle = luaState.checkString(5);
			contentText = luaState.checkString(6);
			
			Log.i(TAG, "APPLICATION_STATE :: " + CoronaApplication.APPLICATION_STATE);
			Log.i(TAG, "notiId :: " + notiId);
			Log.i(TAG, "badge :: " + badge);
			Log.i(TAG, "time :: " + time);
			Log.i(TAG, "tickerText :: " +tickerText);
			Log.i(TAG, "contentTitle :: " + contentTitle);
			Log.i(TAG, "contentText :: " + contentText);
			
			Calendar cal = Calendar.getInstance();
			// time is in minutes: 30 at 10:00 gives 10:30, while 0 or a negative value gives a
			// time now or past, which fires at once.
			cal.add(Calendar.MINUTE, time);
			
			AlarmManager am = (AlarmManager)CoronaEnvironment.getCoronaActivity().getSystemService(Context.ALARM_SERVICE);
			
			Intent intentAlarm = new Intent(CoronaEnvironment.getApplicationContext(), NotificationAlarmReceiver.class);
			
			intentAlarm.putExtra("notiId", notiId);

			intentAlarm.putExtra("badge", badge);
			
			intentAlarm.putExtra("tickerText", tickerText);
			intentAlarm.putExtra("contentTitle", contentTitle);
			intentAlarm.putExtra("contentText", contentText);
			
			PendingIntent pendingIntent = PendingIntent.getBroadcast(CoronaEnvironment.getCoronaActivity(), notiId, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Log.i(TAG, "am :: " + am.toString());
			
			// RTC_WAKEUP takes wall-clock milliseconds and wakes the device; an equal
			// PendingIntent replaces the earlier alarm, so reusing notiId reschedules rather than
			// adds.
			am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

		} catch (Exception ex) {
			Log.e(TAG, "Exce : ", ex);
		}
		
		return 0;
	}
}
