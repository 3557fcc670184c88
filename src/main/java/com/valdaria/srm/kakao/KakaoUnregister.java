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
 * Lua function kakaoUnregister(listener). The listener gets "0" on success and "-1" on failure.
 */
public class KakaoUnregister implements NamedJavaFunction {
	
	private static final String TAG = "KakaoUnregister";
	private Kakao kakao = null;
	private CoronaRuntimeTaskDispatcher mDispatcher;
	
	public String getName() {
        return "kakaoUnregister";
    }
	
	public int invoke( LuaState luaState ) {
		Log.i(TAG, "invoke()");
		
		// The listener is the only argument.
		int stackFunc = 1;
		try{
	        luaState.checkType(stackFunc, LuaType.FUNCTION);
		}catch(Exception ex){
            Log.e(TAG, "Exce1 :: ", ex);
            return 0;
        }

        // Set up Lua listener
        luaState.pushValue( stackFunc ); // 매개변수로 넘어온 함수 스택을 가장 위로 올려준다.
        // ref pops the pushed function. The key goes with this call's result and is freed after
        // the single callback.
        final int luaFunctionReferenceKey = luaState.ref( LuaState.REGISTRYINDEX ); // 이 매개 변수는 REGISTRYINDEX에 저장되는 키입니다.
        mDispatcher = new CoronaRuntimeTaskDispatcher( luaState ); // 디스패처 생성
		
	    // Run the unregister request on the UI thread
	    Activity activity = CoronaEnvironment.getCoronaActivity();
	    // The unregister request runs on the UI thread, so invoke returns 0 before the outcome is
	    // known.
	    activity.runOnUiThread(new Runnable() {
		    public void run() {
		        Activity activity = CoronaEnvironment.getCoronaActivity();
		        kakao = KakaoManager.getKakao(activity);
		        kakao.unregister(new Kakao.KakaoListener() {
		        	
		            @Override
		            public void onResult(Kakao.Status status, JSONObject jsonResult) {
		            	Log.i(TAG, "onResult()");
		            	
		            	if (status.isSuccess()) {
		            		Log.i(TAG, "unregister Success.");
		            		
		                    String result = "0";
		                    kakaoUnregisterResult(result, luaFunctionReferenceKey);
		                    
		            	} else {
		                    Log.e(TAG, "ERROR(unregister failed)");
		                    // Reading the failure details is guarded so the listener still
		                    // receives "-1" if the status throws.
		                    try {
		                    	Log.e(TAG, status.getMessage());
		                        Log.e(TAG, "", status.getException());
		                    } catch (Exception e) {
		                        Log.e(TAG, "", e);
		                    }
		                    
		                    String result = "-1";
		                    kakaoUnregisterResult(result, luaFunctionReferenceKey);
		            	}     
		            }
		        });
		    }
		});
		
		return 0;
	}
	
	/**
	 * Called from the Kakao callback. The task is sent straight to the Corona runtime thread,
	 * because the Lua state must only be touched there.
	 */
	public void kakaoUnregisterResult(final String result, final int luaFunctionReferenceKey){
		Log.i(TAG, "kakaoUnregisterResult()");
		Log.i(TAG, "result :: " + result);
		
		try{
			// This handler executes the callback in the Corona runtime thread.
			CoronaRuntimeTask task = new CoronaRuntimeTask() {
			    @Override
			    public void executeUsing( CoronaRuntime runtime ) {
			        try {
			        	// The key is looked up and released exactly once, so a second result for
			        	// the same call would find nothing.
						// Get the Lua state.
				        LuaState L = runtime.getLuaState();
				        
				        // Get the Lua function by using the reference key.
				        L.rawGet( LuaState.REGISTRYINDEX, luaFunctionReferenceKey );
				        
				        // Remove the Lua function reference so Corona's Lua garbage collector will collect it later.
				        L.unref( LuaState.REGISTRYINDEX, luaFunctionReferenceKey );
				        
				        // Push the result parameter
				        L.pushString(result);
				        
				        // Call the Lua function that was set up when this invoke() was called.
				        L.call( 1, 0 );
					
			        }catch(Exception ex){
			        	Log.e(TAG, "kakaoUnregisterResult1 - Exce :: ", ex);
			        }
			    }
			};
			// Send/dispatch the event/task to the Corona runtime thread.
			mDispatcher.send( task );
		}catch(Exception ex){
			Log.e(TAG, "kakaoUnregisterResult2 - Exce :: ", ex);
	}
		
	}
	
}
