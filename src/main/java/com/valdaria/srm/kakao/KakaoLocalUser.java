/*
 * Lua function that runs Kakao's localUser request. true means the listener also receives the
 * JSON, or "" when there is none.
 */
package com.valdaria.srm.kakao;

import com.kakao.api.Kakao;

/**
 * Lua function kakaoLocalUser(listener): the listener gets (result, the user's JSON).
 */
public class KakaoLocalUser extends KakaoRequestFunction {
	public KakaoLocalUser() {
		super(true);
	}

	public String getName() {
		return "kakaoLocalUser";
	}

	@Override
	protected void request(Kakao kakao, Kakao.KakaoListener listener) {
		kakao.localUser(listener);
	}
}
