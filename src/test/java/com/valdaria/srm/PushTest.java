/*
 * Checks push registration and delivery. The id nativeCode gives must match GCMRegistrar's. A
 * message sent to that id reaches the Lua global onReceiveMsg as ("0", msg) through
 * GCMIntentService.
 */
package com.valdaria.srm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;
import com.valdaria.srm.gcm.CommonUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		AppHost.reset();
	}

	@Test
	public void getRegistrationIdGivesTheRegisteredId() throws Exception {
		AppHost host = AppHost.start("");
		assertEquals(GCMRegistrar.getRegistrationId(app), host.lua("return nativeCode.getRegistrationId()"));
		assertTrue(host.lua("return nativeCode.getRegistrationId()").startsWith("APA91"));
		// As when registration has not given an id (its checks threw in onCreate).
		CommonUtilities.GCM_REGISTRATION_ID = null;
		// A null registration id reads as an empty string in Lua.
		assertEquals("", host.lua("return nativeCode.getRegistrationId()"));
	}

	@Test
	public void messageReachesOnReceiveMsg() throws Exception {
		AppHost host = AppHost.start("function onReceiveMsg(r, m) got = r .. ',' .. m end\n"
				+ "nativeCode.receiveMsg(function() end)");
		Bundle data = new Bundle();
		data.putString("msg", "Your castle is ready");
		// A send to an unknown id is refused, and nothing reaches Lua.
		assertFalse(GCMRegistrar.send(app, "APA91unknown", data));
		assertNull(host.lua("return got"));
		assertTrue(GCMRegistrar.send(app, host.lua("return nativeCode.getRegistrationId()"), data));
		assertEquals("0,Your castle is ready", host.lua("return got"));
		// A second message, then two callbacks waiting at once: each gets its own result.
		assertTrue(GCMRegistrar.send(app, host.lua("return nativeCode.getRegistrationId()"), data));
		// No Kakao account exists in this test, so both requests fail, yet each callback still
		// receives its own "-1".
		host.lua("nativeCode.kakaoLogin(function(r) a = 'login' .. r end)\n"
				+ "nativeCode.kakaoFriend(function(r) b = 'friend' .. r end)");
		assertEquals("login-1,friend-1", host.lua("return tostring(a) .. ',' .. tostring(b)"));
	}
}
