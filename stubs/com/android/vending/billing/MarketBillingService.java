// Stand-in for Play's billing service (in-app billing version 2). It connects nowhere and
// answers unpaid: billing is supported, and the user cancels each purchase, unless a test's own
// call of userPays(true) makes the user pay. Then it answers as Play does: IN_APP_NOTIFY, and on
// GET_PURCHASE_INFORMATION the signed order as PURCHASE_STATE_CHANGED.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class MarketBillingService extends IMarketBillingService.Stub {
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static boolean userPays;

	private final Context context;
	private final PrivateKey key;
	private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	private long lastId;

	public static void userPays(boolean pays) {
		userPays = pays;
	}

	public MarketBillingService(Context context) {
		this.context = context;
		try {
			// A new RSA key per instance signs the orders, so no fixed public key held by the app
			// can verify them, unlike Play, which signs with the developer's key.
			key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		String packageName = request.getString("PACKAGE_NAME");
		long requestId = ++lastId;
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", RESULT_OK);
		response.putLong("REQUEST_ID", requestId);
		try {
			if ("REQUEST_PURCHASE".equals(method)) {
				Intent checkout = new Intent().setClassName("com.android.vending", "com.android.vending.billing.CheckoutActivity")
						.putExtra("ITEM_ID", request.getString("ITEM_ID"));
				response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(context, (int) requestId, checkout, PendingIntent.FLAG_IMMUTABLE));
				if (userPays) {
					String notifyId = "notify-" + requestId;
					orders.put(notifyId, new JSONObject().put("notificationId", notifyId).put("orderId", "order-" + requestId)
							.put("packageName", packageName).put("productId", request.getString("ITEM_ID"))
							.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0));
					broadcast(packageName, new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", notifyId));
				}
				// The outcome is broadcast at once, and the checkout intent is never started; Play
				// reports it only after the user has gone through checkout.
				broadcast(packageName, new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId)
						.putExtra("response_code", userPays ? RESULT_OK : RESULT_USER_CANCELED));
			} else if ("GET_PURCHASE_INFORMATION".equals(method)) {
				JSONArray found = new JSONArray();
				for (String notifyId : request.getStringArray("NOTIFY_IDS")) if (orders.containsKey(notifyId)) found.put(orders.get(notifyId));
				String signedData = new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", found).toString();
				Signature signature = Signature.getInstance("SHA1withRSA");
				signature.initSign(key);
				signature.update(signedData.getBytes(StandardCharsets.UTF_8));
				broadcast(packageName, new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
						.putExtra("inapp_signed_data", signedData)
						.putExtra("inapp_signature", Base64.getEncoder().encodeToString(signature.sign())));
			}
		} catch (JSONException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		return response;
	}

	private void broadcast(String packageName, Intent intent) {
		context.sendBroadcast(intent.setPackage(packageName));
	}
}
