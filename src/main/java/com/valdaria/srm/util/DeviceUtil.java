/*
 * Static helpers that read device identity through Corona's environment. getIMEI asks the
 * TelephonyManager of the current Corona activity for getDeviceId(), so it needs that activity to
 * exist. getGoogleEmail returns the account name of the first "com.google" account, or null when
 * there is none.
 */
package com.valdaria.srm.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;

public class DeviceUtil {

	private static final String TAG = "DeviceUtil";

	public static String getIMEI()
	{
		Log.d(TAG, "::[getIMEI]::");
		
		TelephonyManager telephonyManager = (TelephonyManager)CoronaEnvironment.getCoronaActivity().getSystemService(Context.TELEPHONY_SERVICE);    	
		String imeistring = telephonyManager.getDeviceId();        
		return imeistring;
	}
	
	public static String getGoogleEmail(){
		Log.d(TAG, "::[getGoogleEmail]::");
		
		String email = null;
		
		AccountManager accountManager = AccountManager.get(CoronaEnvironment.getApplicationContext());

		Account[] accounts = accountManager.getAccountsByType("com.google");

		// With several Google accounts, only the first one in the returned array is used.
		if (accounts.length > 0) {
			Account account = accounts[0];

			email = account.name;
		}

		return email;
	}
}
