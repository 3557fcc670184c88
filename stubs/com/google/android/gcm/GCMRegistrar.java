// Stand-in for the GCM library and GCM's servers: registration gives an id made from the app's
// package and the sender id and keeps it; send delivers a message to a registered id. Both reach
// the app's GCMIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.UUID;

public final class GCMRegistrar {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	private static Intent toService(Context context, String action) {
		return new Intent(action).setClassName(context, context.getPackageName() + ".GCMIntentService");
	}

	public static void checkDevice(Context context) {
		// Only the API level is checked; the library also needs the Google Services Framework
		// package.
		if (Build.VERSION.SDK_INT < 8) throw new UnsupportedOperationException("Device must be at least API Level 8");
	}

	/** Throws when the app does not declare its C2D_MESSAGE permission. */
	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	public static void register(Context context, String senderId) {
		String id = "APA91" + UUID.nameUUIDFromBytes((context.getPackageName() + ":" + senderId).getBytes());
		// The id is stored at once; the library stores it only when the registration intent
		// arrives.
		prefs(context).edit().putString("regId", id).commit();
		context.startService(toService(context, GCMBaseIntentService.REGISTRATION).putExtra("registration_id", id));
	}

	/** GCM's servers: delivers the message data to registrationId; false for an unknown id. */
	public static boolean send(Context context, String registrationId, Bundle data) {
		if (!registrationId.equals(getRegistrationId(context))) return false;
		context.startService(toService(context, GCMBaseIntentService.RECEIVE).putExtras(data));
		return true;
	}
}
