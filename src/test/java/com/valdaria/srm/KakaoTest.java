/*
 * Exercises the Kakao Lua functions against the local Kakao service. setUp creates its accounts
 * before the app starts: user 100 "me", friend 200 and Plus Friend 300. Each answer joins the
 * listener's arguments with commas. "-1," is therefore a failure with empty JSON, and a bare "0"
 * comes from a function that sends no JSON.
 */
package com.valdaria.srm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.kakao.api.Kakao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KakaoTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		Kakao.signUp(100, "me");
		Kakao.addFriend(200, "friend");
		Kakao.addPlusFriend(300, "Game news");
		host = AppHost.start("");
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	@Test
	public void loginThenLocalUser() {
		// Before login, even the local user request fails.
		assertEquals("-1,", host.answer("nativeCode.kakaoLocalUser(%s)"));
		assertEquals("0", host.answer("nativeCode.kakaoLogin(%s)"));
		assertEquals("0,{\"user_id\":100,\"nickname\":\"me\"}", host.answer("nativeCode.kakaoLocalUser(%s)"));
	}

	@Test
	public void friendsAndPlusFriends() {
		host.answer("nativeCode.kakaoLogin(%s)");
		assertEquals("0,{\"friends\":[{\"user_id\":200,\"nickname\":\"friend\"}]}", host.answer("nativeCode.kakaoFriend(%s)"));
		assertEquals("0,{\"plus_friends\":[{\"id\":300,\"name\":\"Game news\"}]}", host.answer("nativeCode.kakaoPlusFriend(%s)"));
	}

	@Test
	public void sendMessageReachesOnlyFriends() {
		host.answer("nativeCode.kakaoLogin(%s)");
		// A non-numeric receiver never calls back, so the answer is null, while a receiver who is
		// not a friend fails with "-1,".
		assertNull(host.answer("nativeCode.kakaoSendMessage('abc', 'hi', %s)"));
		assertEquals("-1,", host.answer("nativeCode.kakaoSendMessage('999', 'hi', %s)"));
		String sent = host.answer("nativeCode.kakaoSendMessage('200', 'hi', %s)");
		// Only the part before meta_info is compared.
		assertEquals("0,{\"receiver_id\":200,\"message\":\"hi\",", sent.substring(0, sent.indexOf("\"meta_info\"")));
		// Two messages sent before the first result: each listener gets its own.
		host.lua("nativeCode.kakaoSendMessage('200', 'a', function(r) first = r end)\n"
				+ "nativeCode.kakaoSendMessage('999', 'b', function(r) second = r end)");
		assertEquals("0,-1", host.lua("return tostring(first) .. ',' .. tostring(second)"));
	}

	@Test
	public void logoutEndsTheSession() {
		host.answer("nativeCode.kakaoLogin(%s)");
		assertEquals("0", host.answer("nativeCode.kakaoLogout(%s)"));
		assertEquals("-1,", host.answer("nativeCode.kakaoFriend(%s)"));
	}

	@Test
	public void unregisterRemovesTheAccount() {
		// kakaoUnregister gives only the result. It fails before login, and once it succeeds the
		// account is gone, so logging in again fails.
		assertEquals("-1", host.answer("nativeCode.kakaoUnregister(%s)"));
		host.answer("nativeCode.kakaoLogin(%s)");
		assertEquals("0", host.answer("nativeCode.kakaoUnregister(%s)"));
		assertEquals("-1", host.answer("nativeCode.kakaoLogin(%s)"));
	}
}
