/*
 * Lua function for Kakao's plusFriends request. true passes the accounts' JSON as the listener's
 * second argument.
 */
package com.valdaria.srm.kakao;

import com.kakao.api.Kakao;

/**
 * Lua function kakaoPlusFriend(listener): the listener gets (result, the Plus Friend accounts' JSON).
 */
public class KakaoPlusFriend extends KakaoRequestFunction {
	public KakaoPlusFriend() {
		super(true);
	}

	public String getName() {
		return "kakaoPlusFriend";
	}

	@Override
	protected void request(Kakao kakao, Kakao.KakaoListener listener) {
		kakao.plusFriends(listener);
	}
}
