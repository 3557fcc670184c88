// Stand-in for Kakao's sign-in and message service. It connects nowhere: the accounts, friends
// and Plus Friend accounts that the run gives it (signUp, addFriend, addPlusFriend) are kept in
// memory, and each request is answered from them on the main looper. Any request but login fails
// before login.
package com.kakao.api;

import android.content.Context;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public class Kakao {
	public interface KakaoListener {
		void onResult(Status status, JSONObject jsonResult);
	}

	public static class Status {
		private final String message;

		Status(String message) {
			this.message = message;
		}

		public boolean isSuccess() {
			return message == null;
		}

		public String getMessage() {
			return message;
		}

		public Exception getException() {
			return message == null ? null : new IllegalStateException(message);
		}
	}

	private static JSONObject deviceUser;
	private static JSONArray friends = new JSONArray();
	private static JSONArray plusFriends = new JSONArray();

	private final Handler handler;
	private boolean loggedIn;

	private static JSONObject object(Object... keysAndValues) {
		try {
			JSONObject object = new JSONObject();
			for (int i = 0; i < keysAndValues.length; i += 2) object.put((String) keysAndValues[i], keysAndValues[i + 1]);
			return object;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Forgets all accounts. */
	public static void reset() {
		deviceUser = null;
		friends = new JSONArray();
		plusFriends = new JSONArray();
	}

	/** The account of the device's user. */
	public static void signUp(long userId, String nickname) {
		deviceUser = object("user_id", userId, "nickname", nickname);
	}

	public static void addFriend(long userId, String nickname) {
		friends.put(object("user_id", userId, "nickname", nickname));
	}

	public static void addPlusFriend(long id, String name) {
		plusFriends.put(object("id", id, "name", name));
	}

	public Kakao(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	private void answer(final KakaoListener listener, final String error, final JSONObject json) {
		handler.post(new Runnable() {
			public void run() {
				listener.onResult(new Status(error), error == null ? json : null);
			}
		});
	}

	private boolean signedIn(KakaoListener listener) {
		if (!loggedIn) answer(listener, "not logged in", null);
		return loggedIn;
	}

	public void login(KakaoListener listener) {
		loggedIn = deviceUser != null;
		answer(listener, loggedIn ? null : "no account on this device", new JSONObject());
	}

	public void logout(KakaoListener listener) {
		if (!signedIn(listener)) return;
		loggedIn = false;
		answer(listener, null, new JSONObject());
	}

	public void unregister(KakaoListener listener) {
		if (!signedIn(listener)) return;
		loggedIn = false;
		deviceUser = null;
		answer(listener, null, new JSONObject());
	}

	public void localUser(KakaoListener listener) {
		if (signedIn(listener)) answer(listener, null, deviceUser);
	}

	public void friends(KakaoListener listener) {
		if (signedIn(listener)) answer(listener, null, object("friends", friends));
	}

	public void plusFriends(KakaoListener listener) {
		if (signedIn(listener)) answer(listener, null, object("plus_friends", plusFriends));
	}

	/** Sends message to a friend of the device's user; the metaInfo entries go with it. */
	public void sendMessage(long receiverId, boolean secret, String message, ArrayList<Map<String, String>> metaInfo,
			KakaoListener listener) {
		if (!signedIn(listener)) return;
		for (int i = 0; i < friends.length(); i++) {
			if (friends.optJSONObject(i).optLong("user_id") == receiverId) {
				answer(listener, null, object("receiver_id", receiverId, "message", message, "meta_info", new JSONArray(metaInfo)));
				return;
			}
		}
		answer(listener, "receiver " + receiverId + " is not a friend", null);
	}
}
