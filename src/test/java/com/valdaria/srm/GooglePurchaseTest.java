/*
 * Runs Google purchases against the local MarketBillingService. userPays decides whether checkout
 * ends in a paid order or a failure code. The Lua callback receives the result, the signed data
 * and the signature.
 */
package com.valdaria.srm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.vending.billing.MarketBillingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePurchaseTest {
	@After
	public void tearDown() {
		AppHost.reset();
	}

	@Test
	public void unpaidPurchaseGivesTheUserCancelledCode() throws Exception {
		AppHost host = AppHost.start("");
		// An unpaid checkout comes back as response code 1, which BillingReceiver passes on with
		// empty data and signature.
		assertEquals("1,,", host.answer("nativeCode.purchaseRequest('google', 'gem_10', '', %s)"));
		assertEquals("com.android.vending.billing.CheckoutActivity", host.started.get(0).getComponent().getClassName());
	}

	@Test
	public void paidPurchaseGivesTheSignedOrder() throws Exception {
		MarketBillingService.userPays(true);
		AppHost host = AppHost.start("");
		// The callback stores its three arguments in Lua globals for the checks below.
		host.lua("nativeCode.purchaseRequest('google', 'gem_10', '', function(r, d, s) result, data, sig = r, d, s end)");
		assertEquals("0", host.lua("return result"));
		JSONObject order = new JSONObject(host.lua("return data")).getJSONArray("orders").getJSONObject(0);
		assertEquals("gem_10", order.getString("productId"));
		assertEquals("com.valdaria.srm", order.getString("packageName"));
		assertFalse(host.lua("return sig").isEmpty());
	}

	@Test
	public void purchaseWithoutCallbackRequestsNothing() throws Exception {
		AppHost host = AppHost.start("");
		// Without a callback, no checkout intent is started at all.
		host.lua("nativeCode.purchaseRequest('google', 'gem_10', '')");
		assertEquals(0, host.started.size());
	}
}
