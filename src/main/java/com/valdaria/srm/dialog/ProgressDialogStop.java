/*
 * A background thread that dismisses the given progress dialog after about three seconds, counted
 * in 100 ms sleeps.
 */
package com.valdaria.srm.dialog;

import android.app.ProgressDialog;

import com.valdaria.srm.tstore.TStoreActivity;

public class ProgressDialogStop extends Thread {
	private final int mWaitTime = 3000;
	private ProgressDialog dialog = null;
	private TStoreActivity tStoreActivity = null;

	public ProgressDialogStop(ProgressDialog dialog, TStoreActivity tStoreActivity) {
		this.dialog = dialog;
		this.tStoreActivity = tStoreActivity;
	}
	public void run() {
		int iWait = 0;
		while (iWait < mWaitTime) {
			try {
				sleep(100);
				iWait = iWait + 100;
			} catch (Exception e) {
				// An interrupt or other exception ends the wait early, and the dialog is dismissed
				// at once.
				break;
			}
		}
		dialog.dismiss();
		super.run();
	}
}
