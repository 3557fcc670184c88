/*
 * Builds and posts a local notification with the app icon that opens CoronaActivity when tapped;
 * the alarm receiver calls localNotify when an alarm fires. Errors are logged, not rethrown.
 */
package com.valdaria.srm.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.valdaria.srm.R;

public class NotificationUtil {
	
	private static final String TAG = "NotificationUtil";

	/**
	 * 로컬 알림처리
	 * 
	 * @param context
	 * @param notiId
	 * @param badge
	 * @param tickerText
	 * @param contentTitle
	 * @param contentText
	 */
	public static void localNotify(Context context, int notiId, int badge, String tickerText, String contentTitle, String contentText) {
		Log.d(TAG, "localNotify()");

		NotificationManager nm;
		try {
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			Intent inIntent = new Intent(context, CoronaActivity.class);
			// Request code 0 is shared by every notification, so with FLAG_UPDATE_CURRENT they all
			// use one PendingIntent, which carries no extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, inIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = new Notification(R.drawable.icon, 	tickerText, System.currentTimeMillis()); 
			notification.setLatestEventInfo(context, contentTitle, contentText, pendingIntent);
			
			notification.number = badge;
			
			notification.defaults |= Notification.DEFAULT_ALL;
			notification.flags    |= Notification.FLAG_AUTO_CANCEL;

			// A later notification with the same notiId replaces the shown one; FLAG_AUTO_CANCEL
			// removes it when tapped.
			nm.notify(notiId, notification);
			
		} catch (Exception ex) {
			Log.e(TAG, "Exce :: ", ex);
		}
	}
}
