package com.valdaria.srm.kakao;

import android.app.Activity;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.kakao.api.Kakao;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lua function kakaoSendMessage(userId, message, listener). The listener is later called with
 * ("0", JSON result) on success and ("-1", JSON result or "") on failure.
 */
public class KakaoSendMessage implements NamedJavaFunction {
	
	private static final String TAG = "KakaoSendMessage";
	private Kakao kakao = null;
	private ArrayList<Map<String, String>> mMetaInfo;
	private CoronaRuntimeTaskDispatcher mDispatcher;
	
	public String getName() {
        return "kakaoSendMessage";
    }
	
	public int invoke( LuaState luaState ) {
		Log.i(TAG, "invoke()");
		
		String userId;
		String sendMsg;
		// The listener is the third argument. It is checked before the strings, so a missing
		// callback is rejected first.
		int stackFunc = 3;
		
		try{
	        luaState.checkType(stackFunc, LuaType.FUNCTION);
	        int stackUserId = 1;
	        userId = luaState.checkString(stackUserId);
	        Log.i(TAG, "userId : " + userId);
	        
	        // userId must parse as a long. A non-numeric id throws here, and invoke returns
	        // without ever calling the listener.
	        long lUserId = Long.parseLong(userId);
	        Log.i(TAG, "lUserId : " + lUserId);
	        int stackSendMsg = 2;
	        sendMsg = luaState.checkString(stackSendMsg);
	        Log.i(TAG, "sendMsg : " + sendMsg);
		}catch(Exception ex){
            Log.e(TAG, "Exce1 :: ", ex);
            return 0;
        }

        // Set up Lua listener
        luaState.pushValue( stackFunc ); // 매개변수로 넘어온 함수 스택을 가장 위로 올려준다.
        // ref pops the function pushed above and returns its registry key, which goes with this
        // call's result.
        final int luaFunctionReferenceKey = luaState.ref( LuaState.REGISTRYINDEX ); // 이 매개 변수는 REGISTRYINDEX에 저장되는 키입니다.
        mDispatcher = new CoronaRuntimeTaskDispatcher( luaState ); // 디스패처 생성
		
        
        Activity activity = CoronaEnvironment.getCoronaActivity();
		kakao = KakaoManager.getKakao(activity);
		
		// Two meta entries, android phone and ios phone, go with every message.
		mMetaInfo = new ArrayList<Map<String, String>>();
		
		Map<String, String> metaInfoAndroid = new HashMap<String, String>();
		metaInfoAndroid.put("os", "android");
		metaInfoAndroid.put("devicetype", "phone");
		
		mMetaInfo.add(metaInfoAndroid);
		
		Map<String, String> metaInfoIos = new HashMap<String, String>();
		metaInfoIos.put("os", "ios");
		metaInfoIos.put("devicetype", "phone");
		
		mMetaInfo.add(metaInfoIos);
		kakao.sendMessage(Long.parseLong(userId), false, sendMsg, mMetaInfo, new Kakao.KakaoListener() {

            @Override
            public void onResult(Kakao.Status status, JSONObject jsonResult) {
                String result = status.isSuccess() ? "0" : "-1";
                kakaoSendMessageResult(result, jsonResult == null ? "" : jsonResult.toString(), luaFunctionReferenceKey);
            }
        });
			
		return 0;
	}
	
	public void kakaoSendMessageResult(final String result, final String msg, final int luaFunctionReferenceKey){
		Log.i(TAG, "kakaoSendMessageResult()");
		Log.i(TAG, "result :: " + result);
		Log.i(TAG, "msg :: " + msg);
		
		CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
		
		// Hops to the UI thread first, then the dispatcher moves the Lua call onto the Corona
		// runtime thread.
		coronaActivity.runOnUiThread(new Runnable() {
		@Override
		public void run() {
		    // Event for Corona
			try{
				// This handler executes the callback in the Corona runtime thread.
				CoronaRuntimeTask task = new CoronaRuntimeTask() {
				    @Override
				    public void executeUsing( CoronaRuntime runtime ) {
				        try {
							// Get the Lua state.
					        LuaState L = runtime.getLuaState();
					        
					        // Get the Lua function by using the reference key.
					        L.rawGet( LuaState.REGISTRYINDEX, luaFunctionReferenceKey );
					        
					        // Remove the Lua function reference so Corona's Lua garbage collector will collect it later.
					        L.unref( LuaState.REGISTRYINDEX, luaFunctionReferenceKey );
					        
					        // Push the result and message parameters
					        L.pushString(result);
					        // The listener receives (result, json) in that order, with no return
					        // values expected.
					        L.pushString(msg);
					        
					        // Call the Lua function that was set up when this invoke() was called.
					        L.call( 2, 0 );
						
				        }catch(Exception ex){
				        	// Errors raised by the Lua listener are only logged.
				        	Log.e(TAG, "kakaoLogoutResult1 - Exce :: ", ex);
				        }
				    }
				};
				
				// Send/dispatch the event/task to the Corona runtime thread.
				mDispatcher.send( task );
		
			}catch(Exception ex){
				Log.e(TAG, "kakaoLogoutResult2 - Exce :: ", ex);
			}

		}
		});

	
	}
	
}
