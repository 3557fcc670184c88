/*
 * Receives the broadcast from the alarm that the notification Lua function schedules, reads the
 * fields that function put into the intent extras, and hands them to NotificationUtil.localNotify
 * to post the notification. Any failure is logged and dropped, so no notification appears.
 */
package com.valdaria.srm.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valdaria.srm.CoronaApplication;

public class NotificationAlarmReceiver extends BroadcastReceiver{

	private static final String TAG = "NotificationAlarmReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive()");
		
		int notiId;
		int badge;
		String tickerText;
		String contentTitle;
		String contentText;
		try {
			// getInt returns 0 for a missing key, but a null extras bundle throws here and skips
			// the notification.
			notiId = intent.getExtras().getInt("notiId");
			
			badge = intent.getExtras().getInt("badge");
			
			tickerText = intent.getExtras().getString("tickerText");
			contentTitle = intent.getExtras().getString("contentTitle");
			contentText = intent.getExtras().getString("contentText");

			Log.i(TAG, "notiId :: " + notiId);
			Log.i(TAG, "tickerText :: " + tickerText);
			Log.i(TAG, "contentTitle :: " + contentTitle);
			Log.i(TAG, "contentText :: " + contentText);
			Log.i(TAG, "APPLICATION_STATE :: " + CoronaApplication.APPLICATION_STATE);
			
			NotificationUtil.localNotify(context, notiId, badge, tickerText, contentTitle, contentText);

		} catch (Exception ex) {
			Log.e(TAG, "Exce :: ", ex);
		}
		
	}
}
