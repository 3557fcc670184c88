/*
 * Builds an explicit intent that asks the T store client to show one product page. It first checks
 * through PackageManager that the client package is installed.
 */
package com.valdaria.srm.tstore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * The intent that opens an app's page in the T store client.
 */
public class TStoreDownload {
	private static final String TAG = "TStoreDownload";
	private static final String CLIENT_PACKAGE = "com.skt.skaf.A000Z00040";

	/**
	 * @return the intent for appId's page, or null when the T store client is not installed
	 */
	public static Intent GetDownloadIntent(Context context, String appId) {
		try {
			// Only the NameNotFoundException matters here; the returned package info is not used.
			context.getPackageManager().getPackageInfo(CLIENT_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG, "T store client not installed");
			return null;
		}
		Intent intent = new Intent("COLLAB_ACTION");
		intent.setClassName(CLIENT_PACKAGE, CLIENT_PACKAGE + ".A000Z00040");
		// The URI is passed as bytes: appId "X", for example, gives the bytes of
		// "PRODUCT_VIEW/X/0".
		intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + appId + "/0").getBytes());
		intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
		return intent;
	}
}
