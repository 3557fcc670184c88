/*
 * Lua function for Kakao's logout request. false means the listener receives only "0" or "-1".
 */
package com.valdaria.srm.kakao;

import com.kakao.api.Kakao;

/**
 * Lua function kakaoLogout(listener): signs the user out; the listener gets (result).
 */
public class KakaoLogout extends KakaoRequestFunction {
	public KakaoLogout() {
		super(false);
	}

	public String getName() {
		return "kakaoLogout";
	}

	@Override
	protected void request(Kakao kakao, Kakao.KakaoListener listener) {
		kakao.logout(listener);
	}
}
