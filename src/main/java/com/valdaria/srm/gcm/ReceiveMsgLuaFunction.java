package com.valdaria.srm.gcm;

import android.content.Context;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class ReceiveMsgLuaFunction implements NamedJavaFunction {
	private static final String TAG = "ReceiveMsgLuaFunction";
	private static ReceiveMsgLuaFunction instance; // 싱글톤 방식
	private Context mContext;	
	private CoronaRuntimeTaskDispatcher mDispatcher;
	private int mLuaFunctionReferenceKey;
	
	/**
	 * 생성자
	 * @param context 액티비티 컨텍스트
	 */
	private ReceiveMsgLuaFunction(Context context) {
		mContext = context;
	}
	/**
	 * 객체를 얻어옴
	 * @param context 액티비티 컨텍스트
	 * @return ReceiveMsgLuaFunction 객체
	 */
	public static synchronized ReceiveMsgLuaFunction getInstance(Context context) {
		// Only the first context is kept; context arguments on later calls are ignored.
		if (instance == null) {
			instance = new ReceiveMsgLuaFunction(context);
		}
		return instance;
	}
	@Override
	public String getName() {
		return "receiveMsg";
	}

	@Override
	public int invoke(LuaState L) {
		Log.i(TAG, "invoke()");
		// Argument 1 must be a Lua function; otherwise it logs, returns 0 and registers nothing.
		int luaFunctionStackIndex = 1;
		try {
			L.checkType(luaFunctionStackIndex, LuaType.FUNCTION);
		} catch (Exception e) {
			Log.e(TAG, "Exce1 :: ", e);
			return 0;
		}
		
		// checkType leaves the argument in place, so it is copied to the top; ref then pops that
		// copy and stores it in the registry under a new key.
		L.pushValue(luaFunctionStackIndex);
		mLuaFunctionReferenceKey = L.ref(LuaState.REGISTRYINDEX);

		/**
		 * CoronaRuntimeTask를 사용
		 * Creates a dispatcher that executes tasks on the Corona thread while using the given LuaState's 
		 * lua_State as a reference, so you are able to use any references registered to the callback's LuaState.
		 * @note This is a runtime dispatcher. This will only be valid while the runtime has not been destroyed.
		 */
		mDispatcher = new CoronaRuntimeTaskDispatcher(L);
	    // 액티비티 핸들러에 runnable 던져서 실행
	    final Runnable r = new Runnable() {
	            public void run() {
	            	
	            }
	    };
	    CoronaEnvironment.getCoronaActivity().runOnUiThread(r);
		
		// No values go back to Lua here; results arrive later through pushMsgResult.
		return 0;
	}
	/**
	 * 푸시 수신 결과값을 보냄
	 * @param result 결과값 코드
	 * @param msg 결과값 메시지
	 * @param globalName 코로나 글로벌 정의된 함수명
	 */
	public void pushMsgResult(final String result, final String msg, final String globalName) {
		Log.i(TAG, "pushMsgResult()");
		Log.i(TAG, "result :: "+result);
		Log.i(TAG, "msg :: "+msg);
		// Requires invoke to have run first, since mDispatcher is set only there; otherwise the
		// exception is only logged.
		try {
			// 실제 보내는 값을 처리할 CoronaRuntimeTask 객체 생성
			CoronaRuntimeTask task = new CoronaRuntimeTask() {
	            // Runs later on the Corona thread. The stored reference is released on the first
	            // delivery. The function actually called is the global named globalName, with
	            // result and msg as its two arguments and no return values.
	            public void executeUsing(CoronaRuntime runtime) {
	        		// 이 블록의 L은 상단 소스의 L과 다르다. 좀 불안하더라도 그러려니 하고 넘어가자.
	                try {
	                    // runtime.getLuaState()를 통해 Lua Virtual Machine에 접근
	                    LuaState L = runtime.getLuaState();
	                    
	                    // 나중에 해제해주기 위해 콜백함수를 Lua Registry에 등록한걸 꺼내온다.
	                	if (mLuaFunctionReferenceKey != 0) {
	                		L.rawGet(LuaState.REGISTRYINDEX, mLuaFunctionReferenceKey);
	                		// 콜백함수가 여러번 콜 되선 안되니까 여기서 해제한다.
	                		L.unref(LuaState.REGISTRYINDEX, mLuaFunctionReferenceKey);
	                		// A freed key may be handed out again, so it is released once only.
	                		mLuaFunctionReferenceKey = 0;
	                		// The global below is called instead, so the callback leaves the stack.
	                		L.pop(1);
	                	}
                                
                        // 여기부터 실제 값을 보내는 부분
	                    int returnValueCount = 0; // 리턴값 개수
	                    
	                    // 코로나의 지정된 리스너 함수를 호출 준비
	                    L.getGlobal(globalName);
	                    // 결과값 코드 푸쉬
	                    L.pushString(result);
	                    // 결과값 메시지 푸쉬
	                    L.pushString(msg);
	                    
	                    // 코로나의 Runtime 객체와 인자값 개수를 서브에게 알려줌
	                    int nArgs = 2;      // 위의 푸쉬된 인자의 개수
	                    // 코로나 Runtime객체 ::nArgs, returnValueCount
	                    L.call(nArgs, returnValueCount);
	                    
	            	} catch (Exception e) {
	            		// Errors raised inside the Lua call stop here and are not passed back to
	            		// the caller.
	            		Log.e(TAG, "pushMsgResult - Exce :: ", e);
	            	}
	            }
	        };
			// 코로나Runtime 객체에 task(내부적으로 코로나 가상OS가 돌아가는 쓰레드)를 던짐
			mDispatcher.send(task);
		} catch (Exception e) {
			Log.e(TAG, "pushMsgResult2 - Exce :: ", e);
		}
	}
}
