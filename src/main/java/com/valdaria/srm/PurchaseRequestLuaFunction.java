package com.valdaria.srm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.valdaria.srm.billing.BillingHelper;
import com.valdaria.srm.tstore.TStoreActivity;

/**
 * Lua 상에서 PurchaseRequest 함수 호출시 처리<br/>
 * Google Item ID(=Key)를 처리.<br/>
 * STORE_TYPE에 따라서 tstore/google에 알맞은 코드 호출.<br/>
 * Activity Intent 인자로 리턴값 확인.<br/>
 * LuaFunction : nativeCode.purchaseRequest
 * 
 */

public class PurchaseRequestLuaFunction implements NamedJavaFunction {
    private static final String TAG = "PurchaseRequestLuaFunction";
    /**
     * A single shared instance, so purchase results can find the stored Lua callback.
     */
    private static PurchaseRequestLuaFunction instance = null;
    private Context mContext;

    /**
     * Lua callback 함수의 레지스트리 참조 키.
     */
    private int mLuaFunctionReferenceKey;
    private CoronaRuntimeTaskDispatcher mDispatcher;
    private String mTstoreTid = "";

    /**
     * Only the first Context is kept. Later calls return the existing instance and ignore their
     * argument.
     */
    public static synchronized PurchaseRequestLuaFunction getInstance(Context context) {
        if (instance == null)
            instance = new PurchaseRequestLuaFunction(context);
        return instance;
    }

    private PurchaseRequestLuaFunction(Context context) {
        mContext = context;
    }

    @Override
    public String getName() {
        // 이 naitve code와 연결될 Lua function의 이름을 반환함
        return "purchaseRequest";
    }

    @Override
    public int invoke(final LuaState luaState) {
        String argument_2;
        String argument_3;
        // On any bad argument this logs, returns 0 and stores no callback, so Lua gets no reply.
        try {
            /*
             * argument_1 : storeType argument_2 : googleItemID or tstoreTID
             * argument_3 : tstorePID argument_4 : callback
             */
            luaState.checkType(4, LuaType.FUNCTION);
            String argument_1 = luaState.checkString(1);
            Log.i(TAG, "argument_1 : " + argument_1);
            // Changes the global store type, which also picks the branch below.
            CoronaApplication.STORE_TYPE = argument_1;
            argument_2 = luaState.checkString(2);
            Log.i(TAG, "argument_2 : " + argument_2);
            argument_3 = luaState.checkString(3);
            Log.i(TAG, "argument_3 : " + argument_3);
        } catch (Exception e) {
            Log.e(TAG, "Exce : ", e);
            return 0;
        }

        // Set up a Corona runtime dispatcher, which allows us to send the
        // purchase result back to the Lua callback in the Corona runtime.
        luaState.pushValue(4);
        // Pops the callback copy into the registry. Each call replaces the key, so only the latest
        // callback gets a result.
        mLuaFunctionReferenceKey = luaState.ref(LuaState.REGISTRYINDEX);
        // Lets results arriving on other threads run the callback on the Corona runtime.
        mDispatcher = new CoronaRuntimeTaskDispatcher(luaState);

        // The final product of this method will only succeed if the google
        // checkout app can run on the device.
        if ("google".equals(CoronaApplication.STORE_TYPE)) {
            Log.i(TAG, "STORE_TYPE_GOOGLE");

            final String itemId = argument_2;
            Log.i(TAG, "itemId : " + itemId);
            try {
                if (BillingHelper.isBillingSupported()) {
                    BillingHelper.requestPurchase(mContext, itemId);
                } else {
                    Log.i(TAG, "Can't purchase on this device");
                }
            } catch (Exception e) {
                Log.e(TAG, "Exce :: ", e);
            }
        } else if ("tstore".equals(CoronaApplication.STORE_TYPE)) {
            Log.i(TAG, "STORE_TYPE_TSTORE");

            // Start TStore Popup
            final String tid = argument_2;
            // Saved so the TStore result can be returned with its tid.
            mTstoreTid = tid;
            final String pid = argument_3;

            // The activity is started on the UI thread, so invoke returns before the purchase
            // finishes.
            CoronaEnvironment.getCoronaActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(CoronaEnvironment.getApplicationContext(),
                                    TStoreActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Pass purchase id to Intent
                            intent.putExtra("tid", tid);
                            intent.putExtra("pid", pid);
                            // Launch Intent
                            CoronaEnvironment.getApplicationContext().startActivity(intent);

                        }
                    });
        }
        // Returns nothing to Lua. Results arrive only through the callback.
        return 0;
    }

    /**
     * Google Billing Service로 부터 결재 완료 정보를 받은 후<br/>
     * Lua상의 callback 함수로 인증서명 정보와 함께 전달한다.
     * 
     * @param isResult
     * @param signedData
     * @param signature
     */
    public void purchaseStateChanged(final String isResult, final String signedData,
            final String signature) {
        Log.i(TAG, "purchaseStateChanged()");
        Log.i(TAG, "isResult :: " + isResult);
        Log.i(TAG, "signedData :: " + signedData);
        Log.i(TAG, "signature :: " + signature);

        try {
            CoronaRuntimeTask task = new CoronaRuntimeTask() {
                @Override
                public void executeUsing(CoronaRuntime runtime) {
                    try {
                        LuaState luaState = runtime.getLuaState();

                        // The function is pushed before the reference is released, so the callback
                        // runs once per stored reference.
                        luaState.rawGet(LuaState.REGISTRYINDEX, mLuaFunctionReferenceKey);
                        luaState.unref(LuaState.REGISTRYINDEX, mLuaFunctionReferenceKey);
                        luaState.pushString(isResult);
                        luaState.pushString(signedData);
                        luaState.pushString(signature);

                        // Three arguments (result, signed data, signature) and no return values.
                        luaState.call(3, 0);
                    } catch (Exception e) {
                        Log.e(TAG, "purchaseStateChanged1 - Exce :: ", e);
                    }
                }
            };

            // Queues the task for the runtime thread instead of touching Lua state here.
            mDispatcher.send(task);
        } catch (Exception e) {
            Log.e(TAG, "purchaseStateChanged2 - Exce :: ", e);
        }
    }

    /**
     * TStoreActivity 로 부터 IAP 결과를 받아서 callback에 전달.
     * 
     * @param isResult 결제 결과
     */
    public void purchaseStateChangedFromTStore(final String isResult) {
        Log.i(TAG, "purchaseStateChangedFromTStore()");
        Log.i(TAG, "isResult :: " + isResult);
        try {
            CoronaRuntimeTask task = new CoronaRuntimeTask() {
                @Override
                public void executeUsing(CoronaRuntime runtime) {
                    try {
                        LuaState luaState = runtime.getLuaState();

                        // The function is pushed, then the reference is released, as in
                        // purchaseStateChanged.
                        luaState.rawGet(LuaState.REGISTRYINDEX, mLuaFunctionReferenceKey);
                        luaState.unref(LuaState.REGISTRYINDEX, mLuaFunctionReferenceKey);
                        luaState.pushString(isResult);
                        luaState.pushString(mTstoreTid);

                        // Two arguments, the result and the tid saved in invoke, and no return
                        // values.
                        luaState.call(2, 0);
                    } catch (Exception e) {
                        Log.e(TAG, "purchaseStateChangedFromTStore1 - Exce :: ", e);
                    }
                }
            };

            mDispatcher.send(task);
        } catch (Exception e) {
            Log.e(TAG, "purchaseStateChangedFromTStore2 - Exce :: ", e);
        }
    }
}
