// Stand-in for T store's in-app purchase library and its billing service. It connects nowhere
// and answers unpaid: the user cancels the purchase dialog. Only a test's own call of
// setNextPurchaseResult makes the next purchase complete (0) or fail with that error code.
package com.feelingk.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IAPActivity extends Activity {
	private static Integer nextPurchaseResult;
	private IAPLib.OnClientListener listener;

	public static void setNextPurchaseResult(Integer result) {
		nextPurchaseResult = result;
	}

	public void IAPLibInit(IAPLibSetting setting) {
		listener = setting.ClientListener;
	}

	public void popPurchaseDlg(String pid, String name, String tid, String bpInfo) {
		final Integer result = nextPurchaseResult;
		nextPurchaseResult = null;
		// No purchase dialog is shown, unlike the library; the outcome just reaches the listener
		// on the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (result == null) listener.onDlgPurchaseCancel();
				else if (result == 0) listener.onItemPurchaseComplete();
				else listener.onError(result, 0);
			}
		});
	}
}
