/*
 * Lua function that runs the shared Kakao object's friends request. true means the listener also
 * receives the friends' JSON, or "" when there is none.
 */
package com.valdaria.srm.kakao;

import com.kakao.api.Kakao;

/**
 * Lua function kakaoFriend(listener): the listener gets (result, the friends' JSON).
 */
public class KakaoFriend extends KakaoRequestFunction {
	public KakaoFriend() {
		super(true);
	}

	public String getName() {
		return "kakaoFriend";
	}

	@Override
	protected void request(Kakao kakao, Kakao.KakaoListener listener) {
		kakao.friends(listener);
	}
}
