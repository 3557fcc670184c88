/*
 * Drives the T store purchase and tstoreCheck calls that Lua makes through nativeCode, with
 * AppHost as the running game. Each purchase is answered by the IAPActivity stub, whose preset
 * result (none, 0 or an error code) picks the code in the answer. popPurchaseDlg clears that
 * preset, so it serves one purchase only.
 */
package com.valdaria.srm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.feelingk.iap.IAPActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TStoreTest {
	private static final String PURCHASE = "nativeCode.purchaseRequest('tstore', 'tid-1', '0900591902', %s)";

	@After
	public void tearDown() {
		AppHost.reset();
	}

	@Test
	public void unpaidPurchaseIsCancelled() throws Exception {
		AppHost host = AppHost.start("");
		// With no preset result the stub cancels, and that comes back as -2 followed by the
		// request's tid.
		assertEquals("-2,tid-1", host.answer(PURCHASE));
		assertEquals("0900591902", host.started.get(0).getStringExtra("pid"));
		// A Payment progress dialog is shown for the purchase, and it is closed again once the
		// answer has arrived.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Payment", shadowOf(dialog).getTitle());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void completedPurchaseGivesZero() throws Exception {
		IAPActivity.setNextPurchaseResult(0);
		assertEquals("0,tid-1", AppHost.start("").answer(PURCHASE));
	}

	@Test
	public void libraryErrorIsMapped() throws Exception {
		IAPActivity.setNextPurchaseResult(2001);
		// Error 2001 reaches the listener's onError and is answered as -6.
		assertEquals("-6,tid-1", AppHost.start("").answer(PURCHASE));
	}

	@Test
	public void tstoreCheckOpensTheClientOnlyWhenInstalled() throws Exception {
		AppHost host = AppHost.start("");
		host.lua("nativeCode.tstoreCheck('0000123456')");
		assertTrue(host.started.isEmpty());
		PackageInfo client = new PackageInfo();
		client.packageName = "com.skt.skaf.A000Z00040";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(client);
		host.lua("nativeCode.tstoreCheck('0000123456')");
		Intent opened = host.started.get(0);
		assertEquals("com.skt.skaf.A000Z00040.A000Z00040", opened.getComponent().getClassName());
		// The product id travels as the bytes of a PRODUCT_VIEW path, not as a String extra.
		assertEquals("PRODUCT_VIEW/0000123456/0", new String(opened.getByteArrayExtra("com.skt.skaf.COL.URI")));
	}
}
