/*
 * Registers the Lua function "webView", which opens WebViewActivity on a URL and later hands a
 * string result to a Lua callback. invoke takes the URL as argument 1 and a function as argument
 * 2, and stores the function in the Lua registry. It keeps the registry key and a
 * CoronaRuntimeTaskDispatcher in the singleton's fields. webViewResult then posts a task that
 * fetches that function, releases its key and calls it with the result. Because the key and
 * dispatcher are single fields, a second invoke before a result arrives replaces the first
 * callback.
 */
package com.valdaria.srm.web;

import android.content.Intent;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class WebViewLuaFunction implements NamedJavaFunction {

	private static final String TAG = "WebViewLuaFunction"; 
	private static WebViewLuaFunction instance;

   	/**
   	 * Holds the registry key of the callback from the latest invoke; it is valid until
   	 * webViewResult calls unref on it.
   	 */
   	private int mLuaFunctionReferenceKey;
   	private CoronaRuntimeTaskDispatcher mDispatcher; 
       
   	public static synchronized WebViewLuaFunction getInstance() {
   		if (instance == null) 
   		{
   			instance = new WebViewLuaFunction();
	     }           
	     return instance;
   	}

	@Override
	public String getName() {

		return "webView";
	}

	@Override
	public int invoke(LuaState luaState) 
	{		
		try
		{			
        	final int luaFunctionStackIndex = 2;

        	try{
        		// The callback type is checked first, so if argument 2 is not a function, nothing
        		// is stored and no activity starts.
        		luaState.checkType(luaFunctionStackIndex, LuaType.FUNCTION);
        	}
        	catch (Exception ex1)
        	{
        		Log.e(TAG, "Exce1 :: ", ex1);
        		return 0;
        	}

    		String url = luaState.checkString(1);
    		Log.i(TAG, "url :: " + url);
    		
    		// pushValue copies the function to the top of the stack because ref pops the top value
    		// into the registry and returns its key.
    		luaState.pushValue(luaFunctionStackIndex);
    		mLuaFunctionReferenceKey = luaState.ref(LuaState.REGISTRYINDEX);

    		// The dispatcher is built from the invoking LuaState so the callback can later run on
    		// the Corona runtime, whichever thread calls webViewResult.
    		mDispatcher = new CoronaRuntimeTaskDispatcher(luaState);
           
	        try
	        {
	        	Intent intent = new Intent(CoronaEnvironment.getApplicationContext(), WebViewActivity.class);
	        	intent.putExtra("url", url);
	        	
	        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	CoronaEnvironment.getApplicationContext().startActivity(intent);
	        }
	        catch (Exception ex1)
	        {
	        	Log.e(TAG, "Exce :: " + ex1);
	        }        
		}
    	catch (Exception ex)
    	{
    		Log.e(TAG, "Exce : ", ex);
    	}

		return 0;
	}
		
	public void webViewResult(final String result)
	{
		Log.i(TAG,"webViewResult()");
		Log.i(TAG,"result :: " + result);
		
		try
		{
			CoronaRuntimeTask task = new CoronaRuntimeTask() {
	    			@Override
	    			public void executeUsing(CoronaRuntime runtime) {
	    				try
	    				{
	    					LuaState luaState = runtime.getLuaState();
	    					// The function is pushed before the key is released, so it stays on
	    					// the stack for the call even though the key no longer refers to it.
	    					luaState.rawGet(LuaState.REGISTRYINDEX, mLuaFunctionReferenceKey);
	    					luaState.unref(LuaState.REGISTRYINDEX, mLuaFunctionReferenceKey);
	
	    					luaState.pushString(result);  	
	    					// Calls the function with one argument, the result string, and keeps
	    					// no return values.
	    					luaState.call(1, 0);
	    				}
	    				catch (Exception ex)
	    				{
	    					Log.e(TAG, "webViewResult1 - Exce :: ", ex);
	    				}
	    			}
	    		};
				
	    		// mDispatcher stays null until invoke has run, so an earlier call throws here and
	    		// the outer catch only logs it.
	    		mDispatcher.send(task);
		}
    	catch (Exception ex)
    	{
    		Log.e(TAG, "webViewResult2 - Exce :: ", ex);
    	}
	}
}
