/*
 * A started service that binds Play's billing service when it is created and passes the binder to
 * BillingHelper. On disconnect it clears that binder again, so BillingHelper's static calls work
 * only while this connection lives. The service serves no clients of its own and unbinds when it
 * is destroyed.
 */
package com.valdaria.srm.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

/**
 * Binds Play's in-app billing service and hands the connection to BillingHelper.
 */
public class BillingService extends Service implements ServiceConnection {
	private static final String TAG = "BillingService";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate()");
		// Binds by action and by package. When binding fails, bound is false, onServiceConnected
		// never runs and BillingHelper gets no service from this call.
		boolean bound = bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND")
				.setPackage("com.android.vending"), this, BIND_AUTO_CREATE);
		Log.i(TAG, "bound :: " + bound);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.i(TAG, "onServiceConnected()");
		BillingHelper.setService(IMarketBillingService.Stub.asInterface(service), this);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.i(TAG, "onServiceDisconnected()");
		// Clearing the service makes isBillingSupported answer false until the next connection.
		BillingHelper.setService(null, null);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unbindService(this);
		super.onDestroy();
	}
}
