/*
 * Base of the Kakao Lua functions. invoke stores a registry reference to the Lua listener, then
 * starts the subclass's request on the UI thread with the shared Kakao object. Kakao's callback
 * passes the outcome to kakaoResult, which queues a task that calls the listener on the Corona
 * runtime thread. withJson decides whether the JSON text follows the result.
 */
package com.valdaria.srm.kakao;

import android.app.Activity;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.kakao.api.Kakao;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import org.json.JSONObject;

/**
 * A Lua function kakaoXxx(listener) that runs one Kakao request on the UI thread. The listener
 * gets "0" on success and "-1" on failure, followed by the JSON text where withJson is set.
 */
public abstract class KakaoRequestFunction implements NamedJavaFunction {
	/**
	 * Named after the subclass, so the log shows which function ran.
	 */
	private final String TAG = getClass().getSimpleName();
	private final boolean withJson;
	/**
	 * Each invoke replaces it with a dispatcher for the calling LuaState; kakaoResult sends
	 * through it.
	 */
	private CoronaRuntimeTaskDispatcher mDispatcher;

	protected KakaoRequestFunction(boolean withJson) {
		this.withJson = withJson;
	}

	/** Sends this function's request. */
	protected abstract void request(Kakao kakao, Kakao.KakaoListener listener);

	public int invoke(LuaState luaState) {
		Log.i(TAG, "invoke()");
		// The listener is the only argument.
		int stackFunc = 1;
		try {
			// A missing or non-function argument is logged, and the function returns without
			// sending a request, so no callback ever comes.
			luaState.checkType(stackFunc, LuaType.FUNCTION);
		} catch (Exception ex) {
			Log.e(TAG, "Exce1 :: ", ex);
			return 0;
		}
		luaState.pushValue(stackFunc);
		// Each call takes its own registry key. Because of this, two requests in flight each reach
		// their own listener, as KakaoTest checks.
		final int luaFunctionReferenceKey = luaState.ref(LuaState.REGISTRYINDEX);
		mDispatcher = new CoronaRuntimeTaskDispatcher(luaState);

		final Activity activity = CoronaEnvironment.getCoronaActivity();
		// invoke returns at once with no Lua results, and the request itself starts later on the
		// UI thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				request(KakaoManager.getKakao(activity), new Kakao.KakaoListener() {
					@Override
					public void onResult(Kakao.Status status, JSONObject jsonResult) {
						if (!status.isSuccess()) {
							Log.e(TAG, "ERROR :: " + status.getMessage());
						}
						// A missing JSON object becomes "". A failure therefore reaches a withJson
						// listener as ("-1", ""), which the tests see as "-1,".
						kakaoResult(status.isSuccess() ? "0" : "-1", jsonResult == null ? "" : jsonResult.toString(),
								luaFunctionReferenceKey);
					}
				});
			}
		});
		return 0;
	}

	/** Calls the listener stored under the key on the Corona runtime thread, once. */
	private void kakaoResult(final String result, final String json, final int luaFunctionReferenceKey) {
		Log.i(TAG, "result :: " + result + " " + json);
		try {
			mDispatcher.send(new CoronaRuntimeTask() {
				@Override
				public void executeUsing(CoronaRuntime runtime) {
					try {
						LuaState L = runtime.getLuaState();
						L.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
						// The reference is released right after the lookup, so each key serves
						// exactly one call.
						L.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
						L.pushString(result);
						if (withJson) {
							L.pushString(json);
						}
						// The listener gets two arguments when the JSON is sent, otherwise only
						// the result.
						L.call(withJson ? 2 : 1, 0);
					} catch (Exception ex) {
						Log.e(TAG, "kakaoResult1 - Exce :: ", ex);
					}
				}
			});
		} catch (Exception ex) {
			Log.e(TAG, "kakaoResult2 - Exce :: ", ex);
		}
	}
}
