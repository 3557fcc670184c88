// Stand-in for the GCM library's service: it hands the registration id and messages that
// GCMRegistrar delivers to the app's subclass.
package com.google.android.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GCMBaseIntentService extends Service {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// These callbacks run on the main thread; the GCM library's IntentService runs them on a
		// worker thread.
		if (REGISTRATION.equals(intent.getAction())) onRegistered(this, intent.getStringExtra("registration_id"));
		else if (RECEIVE.equals(intent.getAction())) onMessage(this, intent);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
