/*
 * Dispatches on the broadcast's action. IN_APP_NOTIFY asks BillingHelper for the purchase details,
 * and their answer comes back as PURCHASE_STATE_CHANGED. That answer goes to
 * PurchaseRequestLuaFunction as result "0" with the signed data and signature. A RESPONSE_CODE
 * broadcast reaches Lua only when its code is not OK, and any other action is ignored.
 */
package com.valdaria.srm.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valdaria.srm.PurchaseRequestLuaFunction;

/**
 * Takes Play's billing broadcasts and hands the purchase result on to the Lua callback.
 */
public class BillingReceiver extends BroadcastReceiver {
	private static final String TAG = "BillingReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(TAG, "onReceive() :: " + action);
		try {
			if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
				BillingHelper.getPurchaseInformation(context, intent.getStringExtra("notification_id"));
			} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
				PurchaseRequestLuaFunction.getInstance(context).purchaseStateChanged("0",
						intent.getStringExtra("inapp_signed_data"), intent.getStringExtra("inapp_signature"));
			} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
				// A missing response_code extra reads as RESULT_OK and is dropped. A code of 1,
				// for example, reaches Lua as ("1", "", ""), which GooglePurchaseTest's callback
				// joins to "1,,".
				int responseCode = intent.getIntExtra("response_code", BillingHelper.RESULT_OK);
				if (responseCode != BillingHelper.RESULT_OK) {
					PurchaseRequestLuaFunction.getInstance(context).purchaseStateChanged(String.valueOf(responseCode), "", "");
				}
			}
		} catch (Exception e) {
			// Exceptions from the billing calls and the Lua hand-off are logged and not rethrown.
			Log.e(TAG, "onReceive - Exce :: ", e);
		}
	}
}
