/*
 * Creates the Kakao object once, from the application context rather than the activity. Every
 * request function uses it, so the login state is shared between them.
 */
package com.valdaria.srm.kakao;

import android.app.Activity;

import com.kakao.api.Kakao;

/**
 * Holds the one Kakao object of the app.
 */
public class KakaoManager {
	private static Kakao kakao;

	public static synchronized Kakao getKakao(Activity activity) {
		if (kakao == null) {
			kakao = new Kakao(activity.getApplicationContext());
		}
		return kakao;
	}
}
