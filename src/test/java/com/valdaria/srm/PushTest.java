package com.valdaria.srm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;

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
	}

	@Test
	public void messageReachesOnReceiveMsg() throws Exception {
		AppHost host = AppHost.start("function onReceiveMsg(r, m) got = r .. ',' .. m end\n"
				+ "nativeCode.receiveMsg(function() end)");
		Bundle data = new Bundle();
		data.putString("msg", "Your castle is ready");
		assertFalse(GCMRegistrar.send(app, "APA91unknown", data));
		assertNull(host.lua("return got"));
		assertTrue(GCMRegistrar.send(app, host.lua("return nativeCode.getRegistrationId()"), data));
		assertEquals("0,Your castle is ready", host.lua("return got"));
	}
}
