/*
 * Builds version-2 billing request bundles and sends them over a static IMarketBillingService.
 * BillingService sets that service when it connects and clears it when it disconnects.
 * isBillingSupported asks Play directly. requestPurchase opens Play's checkout, and
 * BillingReceiver calls getPurchaseInformation when Play announces a purchase. The outcome of a
 * purchase arrives later as broadcasts to BillingReceiver, not as a return value here.
 */
package com.valdaria.srm.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.security.SecureRandom;

/**
 * Requests to Play's in-app billing service (version 2), over the connection BillingService made.
 */
public class BillingHelper {
	private static final String TAG = "BillingHelper";
	static final int RESULT_OK = 0;

	/**
	 * Shared by every caller. Both fields are null before BillingService connects and after it
	 * disconnects, and mContext is the service itself.
	 */
	private static IMarketBillingService mService;
	private static Context mContext;

	static void setService(IMarketBillingService service, Context context) {
		mService = service;
		mContext = context;
	}

	/**
	 * Every request carries the method name, API version 2 and this app's package; callers then
	 * add their own keys.
	 */
	private static Bundle request(Context context, String method) {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 2);
		request.putString("PACKAGE_NAME", context.getPackageName());
		return request;
	}

	public static boolean isBillingSupported() throws Exception {
		// Without a connection this answers false rather than sending anything.
		if (mService == null) return false;
		Bundle response = mService.sendBillingRequest(request(mContext, "CHECK_BILLING_SUPPORTED"));
		return response.getInt("RESPONSE_CODE") == RESULT_OK;
	}

	/** Asks for the purchase of itemId and starts the purchase screen Play gives back. */
	public static void requestPurchase(Context context, String itemId) throws Exception {
		Bundle request = request(context, "REQUEST_PURCHASE");
		request.putString("ITEM_ID", itemId);
		Bundle response = mService.sendBillingRequest(request);
		// The response code is only logged here; the purchase's result reaches Lua through
		// BillingReceiver's broadcasts.
		Log.i(TAG, "REQUEST_PURCHASE :: " + response.getInt("RESPONSE_CODE"));
		PendingIntent purchaseIntent = response.getParcelable("PURCHASE_INTENT");
		// Sending this PendingIntent starts Play's checkout activity, which GooglePurchaseTest
		// sees as the first started intent.
		purchaseIntent.send(context, 0, new Intent());
	}

	/** Answers IN_APP_NOTIFY: Play then sends the signed purchase as PURCHASE_STATE_CHANGED. */
	static void getPurchaseInformation(Context context, String notifyId) throws Exception {
		Bundle request = request(context, "GET_PURCHASE_INFORMATION");
		// Each request gets a fresh random nonce and carries exactly one notify id.
		request.putLong("NONCE", new SecureRandom().nextLong());
		request.putStringArray("NOTIFY_IDS", new String[] { notifyId });
		mService.sendBillingRequest(request);
	}
}
