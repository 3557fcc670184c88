/*
 * Starts the app's services at process start and tracks the app's lifecycle state for Lua code.
 * onCreate starts the billing service when the store type is "google", stores the GCM registration
 * id in CommonUtilities, and then adds a runtime listener. That listener records each Corona
 * runtime event in APPLICATION_STATE. When the runtime loads, it also registers the native
 * functions that Lua calls under the global table nativeCode.
 */
package com.valdaria.srm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.google.android.gcm.GCMRegistrar;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.valdaria.srm.billing.BillingService;
import com.valdaria.srm.common.GetAccountLuaFunction;
import com.valdaria.srm.common.GetPUIDLuaFunction;
import com.valdaria.srm.gcm.CommonUtilities;
import com.valdaria.srm.gcm.GetRegistrationIdLuaFunction;
import com.valdaria.srm.gcm.ReceiveMsgLuaFunction;
import com.valdaria.srm.kakao.KakaoFriend;
import com.valdaria.srm.kakao.KakaoLocalUser;
import com.valdaria.srm.kakao.KakaoLogin;
import com.valdaria.srm.kakao.KakaoLogout;
import com.valdaria.srm.kakao.KakaoPlusFriend;
import com.valdaria.srm.kakao.KakaoSendMessage;
import com.valdaria.srm.kakao.KakaoUnregister;
import com.valdaria.srm.push.NotificationCancelLuaFunction;
import com.valdaria.srm.push.NotificationLuaFunction;
import com.valdaria.srm.tstore.TStoreCheckLuaFunction;
import com.valdaria.srm.web.WebViewLuaFunction;

/**
 * 커스텀 Application <br/>
 * Lua에서 사용될 현재 Application 상태(APPLICATION_STATE)를 관리
 */
public class CoronaApplication extends Application {
    private static final String TAG = "CoronaApplication";

    /**
     * Holds the most recent lifecycle step as plain text: "create", then "loaded", "started",
     * "suspended", "resumed" or "exiting". Static, so other code can read it without a reference
     * to the Application.
     */
    public static String APPLICATION_STATE = "";
    /**
     * Starts as "google". PurchaseRequestLuaFunction overwrites it with its first Lua argument on
     * each purchase request.
     */
    public static String STORE_TYPE = "google";

    private Context mContext;
    AsyncTask<Void, Void, Void> mRegisterTask;

    public void onCreate() {
        Log.i(TAG, "CoronaApplication - onCreate()");
        APPLICATION_STATE = "create";
        // Any failure while starting billing or registering with GCM is logged and swallowed, so
        // the runtime listener below is still added.
        try {
            mContext = this;
            // In a fresh process this still holds its initial "google", so the billing service is
            // normally started here.
            if ("google".equals(STORE_TYPE)) {
                Log.i(TAG, "ApplicationContext - " + mContext);
                Log.i(TAG, "Service Class Name - " + BillingService.class);
                startService(new Intent(mContext, BillingService.class));
            }
            // When the device has no registration yet, this stores an empty string, because
            // registGCM returns the id it read before calling register.
            CommonUtilities.GCM_REGISTRATION_ID = registGCM();
        } catch (Exception e) {
            Log.e(TAG, "onCreate - Exce :: ", e);
        }
        // Sits outside the try block, so the listener is added even when billing or GCM setup
        // fails.
        CoronaEnvironment
                .addRuntimeListener(new CoronaRuntimeEventHandler());

    }

    /**
     * Returns the stored GCM registration id. An empty id starts registration with SENDER_ID, and
     * the new id is not part of the result.
     */
    private String registGCM() {
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        final String regId = GCMRegistrar.getRegistrationId(this);
        Log.i(TAG, "GCM RegistrationId :: " + regId);
        if (regId.equals("")) {
            GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
        } else {
            // Device is already registered on GCM.
            Log.v(TAG, "Already registered");
        }

        return regId;
    }

    private class CoronaRuntimeEventHandler implements CoronaRuntimeListener {
        @Override
        public void onLoaded(CoronaRuntime runtime) {
            APPLICATION_STATE = "loaded";

            // Custom NamedJavaFunctions(NativeCode)
            // 전제 조건 : Lua 코드에서 해당 함수가 호출되기 전에 생성과 등록이 되어있어야함.
            LuaState luaState = runtime.getLuaState();
            // Singletons such as PurchaseRequestLuaFunction get the Application context, so they
            // outlive any single runtime. The other functions are created fresh each time the
            // runtime loads.
            NamedJavaFunction[] luaFunctions = { PurchaseRequestLuaFunction.getInstance(mContext),
                    new TStoreCheckLuaFunction(),
                    new NotificationLuaFunction(),
                    new NotificationCancelLuaFunction(),
                    WebViewLuaFunction.getInstance(),
                    KakaoLogin.getInstance(mContext),
                    new KakaoLogout(),
                    new KakaoLocalUser(),
                    new KakaoFriend(),
                    new KakaoSendMessage(),
                    new KakaoUnregister(),
                    new KakaoPlusFriend(),
                    new GetPUIDLuaFunction(),
                    new GetAccountLuaFunction(),
                    ReceiveMsgLuaFunction.getInstance(mContext),
                    new GetRegistrationIdLuaFunction(),
            };
            // Must run before any Lua code calls nativeCode.purchaseRequest or the other functions
            // listed above.
            luaState.register("nativeCode", luaFunctions);
            // register leaves the nativeCode table on the Lua stack, and this pop removes it so
            // the stack stays balanced.
            luaState.pop(1);
        }

        @Override
        public void onStarted(CoronaRuntime runtime) {
            Log.i(TAG, "CoronaApplication - onStarted()");
            APPLICATION_STATE = "started";
        }

        @Override
        public void onSuspended(CoronaRuntime runtime) {
            Log.i(TAG, "CoronaApplication - onSuspended()");
            APPLICATION_STATE = "suspended";
        }

        @Override
        public void onResumed(CoronaRuntime runtime) {
            Log.i(TAG, "CoronaApplication - onResumed()");
            APPLICATION_STATE = "resumed";

        }

        @Override
        public void onExiting(CoronaRuntime runtime) {
            Log.i(TAG, "CoronaApplication - onExiting()");
            APPLICATION_STATE = "exiting";
        }
    }

}
