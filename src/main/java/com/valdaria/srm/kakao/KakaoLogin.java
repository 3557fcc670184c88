/*
 * Lua function for Kakao's login request, kept as a lazily created singleton.
 */
package com.valdaria.srm.kakao;

import android.content.Context;

import com.kakao.api.Kakao;

/**
 * Lua function kakaoLogin(listener): signs the device's user in; the listener gets (result). One instance
 * is shared.
 */
public class KakaoLogin extends KakaoRequestFunction {
	private static KakaoLogin instance;

	private KakaoLogin() {
		// false means the listener receives only "0" or "-1".
		super(false);
	}

	/** The context is not needed: the Kakao object comes from the Corona activity. */
	public static synchronized KakaoLogin getInstance(Context context) {
		// The method is synchronized, so callers get one instance; AppHost.reset nulls it between
		// tests.
		if (instance == null) {
			instance = new KakaoLogin();
		}
		return instance;
	}

	public String getName() {
		return "kakaoLogin";
	}

	@Override
	protected void request(Kakao kakao, Kakao.KakaoListener listener) {
		kakao.login(listener);
	}
}
