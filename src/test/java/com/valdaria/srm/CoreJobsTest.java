/*
 * Checks the parts of the app that need neither a store nor a login. These are the nativeCode
 * table that start registers, billing and GCM setup during start, and the application state
 * through the activity's lifecycle. It also covers notifications scheduled through alarms, getPUID
 * for a fixed device id and the Google account lookup. Each test starts its own AppHost, and
 * tearDown resets the shared statics.
 */
package com.valdaria.srm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.telephony.TelephonyManager;

import com.valdaria.srm.billing.BillingHelper;
import com.valdaria.srm.gcm.CommonUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		AppHost.reset();
	}

	private Notification notification(int id) {
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
	}

	@Test
	public void startRegistersNativeCodeAndFollowsTheRuntime() throws Exception {
		assertEquals("create", CoronaApplication.APPLICATION_STATE);
		AppHost host = AppHost.start("count = 0 for name in pairs(nativeCode) do count = count + 1 end");
		// Counts the keys of the nativeCode table, so adding or removing a native function changes
		// the expected 16.
		assertEquals("16", host.lua("return count"));
		// True only because start's work bound the local billing service.
		assertTrue(BillingHelper.isBillingSupported());
		// The registration id is already set, because GCM registration finished during start's
		// work through GCMIntentService.
		assertTrue(CommonUtilities.GCM_REGISTRATION_ID.startsWith("APA91"));
		assertEquals("started", CoronaApplication.APPLICATION_STATE);
		host.corona.pause();
		assertEquals("suspended", CoronaApplication.APPLICATION_STATE);
		host.corona.resume();
		assertEquals("resumed", CoronaApplication.APPLICATION_STATE);
		host.corona.destroy();
		assertEquals("exiting", CoronaApplication.APPLICATION_STATE);
	}

	@Test
	public void notificationIsPostedWhenItsAlarmIsDue() throws Exception {
		// The call whose first argument is 'x' leaves no notification, so exactly one is posted.
		// That one is id 7, with number 3 and the title and text from the fifth and sixth
		// arguments.
		AppHost host = AppHost.start("nativeCode.notification('x', 1, 30, 'tick', 'Bad', 'id')\n"
				+ "nativeCode.notification(7, 3, 30, 'tick', 'Energy', 'Full again')");
		assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
		Notification posted = notification(7);
		assertEquals("Energy", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Full again", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(3, posted.number);
	}

	@Test
	public void notificationCancelDropsOnlyThatAlarm() throws Exception {
		// start's work fires every alarm, so notification 1 being absent shows that the cancel
		// with 1 removed its alarm while alarm 2 still fired.
		AppHost.start("nativeCode.notification(1, 0, 10, 't', 'One', 'a')\n"
				+ "nativeCode.notification(2, 0, 20, 't', 'Two', 'b')\n"
				+ "nativeCode.notificationCancel(0, 1)");
		assertNull(notification(1));
		assertEquals("Two", notification(2).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void getPUIDIsTheHexAesOfTheImei() throws Exception {
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
		AppHost host = AppHost.start("");
		// The expected string is fixed for this device id; any change to how getPUID derives its
		// value breaks this assertion.
		assertEquals("5c030b8e260fc967665cbf6b79dad968", host.lua("return nativeCode.getPUID()"));
	}

	@Test
	public void getAccountGivesTheFirstGoogleAccount() throws Exception {
		AppHost host = AppHost.start("");
		// With no account the answer is an empty string. The account added afterwards is found by
		// the next call, so the lookup happens on each call.
		assertEquals("", host.lua("return nativeCode.getAccount()"));
		shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
		assertEquals("player@example.com", host.lua("return nativeCode.getAccount()"));
	}
}
