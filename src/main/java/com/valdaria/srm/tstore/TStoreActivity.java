/*
 * Runs one T store in-app purchase for the Lua side and reports the outcome as a string code.
 * onCreate reads the "tid" and "pid" extras from the launching intent and puts the app and server
 * fields plus mClientListener into an IAPLibSetting. It then shows a progress dialog, hands that
 * dialog to ProgressDialogStop, initializes the library and opens the purchase dialog. Each
 * listener callback passes a code to PurchaseRequestLuaFunction.purchaseStateChangedFromTStore and
 * then finishes the activity. The codes are "0" for a completed purchase, "1" to "3" for query
 * results, and negative values for dialog errors, cancels and library errors.
 */
package com.valdaria.srm.tstore;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.valdaria.srm.PurchaseRequestLuaFunction;
import com.valdaria.srm.R;
import com.valdaria.srm.dialog.ProgressDialogStop;

public class TStoreActivity extends IAPActivity
{	
	private final static String TAG = "TStoreActivity";
	private ProgressDialog mProgressDialog;
	
	/**
	 * AppID, BP_IP and BP_Port are copied into the IAPLibSetting in onCreate, while PID is only an
	 * initial value that onCreate overwrites with the "pid" extra.
	 */
	String AppID = "YOUR_TSTORE_APP_ID";
	String PID = "0900591902";
	String BP_IP = "203.0.113.40";
	int BP_Port = 80;

	/**
	 * Within this class pName and pBpinfo keep their null initial values and are passed unchanged
	 * to popPurchaseDlg, while pTid is filled from the "tid" extra.
	 */
	String pName = null;
	String pTid = null;
	String pBpinfo = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Log.i(TStoreActivity.TAG, "onCreate()");
        
		Intent intent = getIntent();
		
		// This is outside any try, so an intent with no extras throws here before the library is
		// set up; a missing "pid" extra leaves PID null.
		pTid = intent.getExtras().getString("tid");
		PID = intent.getExtras().getString("pid");
		
		Log.i(TStoreActivity.TAG, "PID :: " + PID);
		Log.i(TStoreActivity.TAG, "pTid :: " + pTid);
                
        IAPLibSetting mSetting = new IAPLibSetting();
        mSetting.AppID = AppID;
        mSetting.BP_IP = BP_IP;
        mSetting.BP_Port = BP_Port;
        // Attaching mClientListener here is what routes the library's results to the callbacks
        // below.
        mSetting.ClientListener = mClientListener;
        
        mProgressDialog = ProgressDialog.show(this, getString(R.string.payment), getString(R.string.payment_desc));
        new ProgressDialogStop(mProgressDialog, this).start();
        // An initialization failure is only logged, and popPurchaseDlg is still called afterwards.
        try{
        	IAPLibInit(mSetting);
		    }
		    catch (Exception e) {
		    	Log.e(TStoreActivity.TAG, "IAPLibInit Exce :: ", e);
		    }
        
        popPurchaseDlg(PID, pName, pTid, pBpinfo);
    }

    @Override
    protected void onStart()
    {
        Log.i(TStoreActivity.TAG, "-- onStart()");
        super.onStart();
    }
    
    @Override
    protected void onRestart()
    {
        Log.i(TStoreActivity.TAG, "-- onRestart()");
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        Log.i(TStoreActivity.TAG, "-- onResume()");
        super.onResume();
    }
    
    @Override
    protected void onPause()
    {
        Log.i(TStoreActivity.TAG, "-- onPause()");
        super.onPause();
    }
       
    @Override
    protected void onStop()
    {
        Log.i(TStoreActivity.TAG, "-- onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        Log.i(TStoreActivity.TAG, "-- onDestroy()");
        super.onDestroy();
    }
    
    /**
     * Every callback reports a code through the PurchaseRequestLuaFunction instance from
     * getInstance(null) and then closes this activity with finish().
     */
    IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener()
    {
        @Override
        public Boolean onItemQueryComplete()
        {
            Log.i(TStoreActivity.TAG, "onItemQueryComplete()");
            return true;
        }
        
        @Override
        public void onItemPurchaseComplete()
        {
        	Log.i(TStoreActivity.TAG, "onItemPurchaseComplete()");
			try {
				// Only this callback wraps the report and finish in a try, so an exception here is
				// logged instead of propagating.
				PurchaseRequestLuaFunction.getInstance(null).purchaseStateChangedFromTStore("0");  
				finish();
			} catch (Exception ex) {
				Log.e(TAG, "onItemPurchaseComplete - Error.", ex);
			}
        }

        @Override
        public void onWholeQuery(ItemAuth[] item)
        {
            Log.i(TStoreActivity.TAG, "onWholeQuery()");
            String strOut = "";
            // item must be non-null; the loop builds one "pId : pName" line per entry only for the
            // log, and an empty array still reports "1".
            int n = item.length;
            for(int i=0; i<n; i++)
            {
                strOut += item[i].pId + " : " + item[i].pName + "\n";
            }
            Log.i(TStoreActivity.TAG, "onWholeQuery - " + strOut);
            PurchaseRequestLuaFunction.getInstance(null).purchaseStateChangedFromTStore("1");  
			finish();
        }
        
        @Override
        public void onItemUseQuery(ItemUse item)
        {
        	Log.i(TStoreActivity.TAG, "onItemUseQuery()");
        	String strOut = "";
        	
        	strOut = strOut + item.pId + " : " + item.pName + " : " + item.pCount;
        	
        	Log.i(TStoreActivity.TAG, "onItemUseQuery - " + strOut);
        	PurchaseRequestLuaFunction.getInstance(null).purchaseStateChangedFromTStore("2");  
			finish();

        }
        
        @Override
        public void onItemAuthInfo(ItemAuthInfo itemAuth)
        {
        	Log.i(TStoreActivity.TAG, "onItemAuthInfo()");
        	String strOut = "";
        	
        	// new String(...) throws if pExpireDate is null, so this callback needs an expiry
        	// value to reach its report.
        	strOut = strOut  +PID + " : " + itemAuth.pCount + " : " + new String(itemAuth.pExpireDate);
        	
        	Log.i(TStoreActivity.TAG, "onItemAuthInfo - " + strOut);
        	
            // Only the presence of the token is logged, never its value.
            if (itemAuth.pToken != null)
            {
                Log.i("Sample", "pToken received");
            }
            
            PurchaseRequestLuaFunction.getInstance(null).purchaseStateChangedFromTStore("3");  
			finish();

        }

        @Override
        public void onDlgError()
        {
        	Log.i(TStoreActivity.TAG, "onDlgError()");
        	// "-1" reports a dialog error, and the cancel callback below reports "-2".
        	PurchaseRequestLuaFunction.getInstance(null).purchaseStateChangedFromTStore("-1");  
			finish();

        }
        
        @Override
        public void onDlgPurchaseCancel()
        {
        	Log.i(TStoreActivity.TAG, "-onDlgPurchaseCancel()");
        	PurchaseRequestLuaFunction.getInstance(null).purchaseStateChangedFromTStore("-2");  
			finish();

        }
        
        @Override
        public void onError(int code, int errorcode)
        {
			Log.i(TStoreActivity.TAG, "onError()");
			// The switch looks only at code, and any value not listed keeps the default; for
			// example, code 2004 matches no case and is reported as "-9".
			String res = "-9";
			// Map the IAP error code to the result code passed to Lua
			switch(code)
			{
			
			case 2000:
				res = "-4";
				break;
			case 2002:
				res = "-5";
				break;
			case 2001:
				res = "-6";
				break;
			case 2003:
				res = "-7";
				break;
			case 2005:
				res = "-8";
				break;
			case 1999:
				res = "-3";
				break;
			}
			
			PurchaseRequestLuaFunction.getInstance(null).purchaseStateChangedFromTStore(res);  
			finish();
        }
        
        public void onJuminNumberDlgCancel()
        {
           	Log.i(TStoreActivity.TAG, "onJuminNumberDlgCancel()");
        	// This and the following cancel and dismiss callbacks all report "-9", the same code
        	// as an unlisted error, so the Lua side cannot tell these cases apart.
        	PurchaseRequestLuaFunction.getInstance(null).purchaseStateChangedFromTStore("-9");  
			finish();

        }
                
        @Override
        public void onDlgAutoPurchaseInfoCancel()
        {
            Log.i(TStoreActivity.TAG, "onDlgAutoPurchaseInfoCancel()");
        	PurchaseRequestLuaFunction.getInstance(null).purchaseStateChangedFromTStore("-9");  
			finish();

        }
        
        @Override
        public void onJoinDialogCancel()
        {
            Log.i(TStoreActivity.TAG, "onJoinDialogCancel()");
        	PurchaseRequestLuaFunction.getInstance(null).purchaseStateChangedFromTStore("-9");  
			finish();

        }
        
        @Override
        public void onPurchaseDismiss()
        {
            Log.i(TStoreActivity.TAG, "onPurchaseDismiss()");
        	PurchaseRequestLuaFunction.getInstance(null).purchaseStateChangedFromTStore("-9");  
			finish();

        }
        
    };
}
