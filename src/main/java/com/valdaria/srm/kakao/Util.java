/*
 * Shows short messages to the user from any thread: toast and alert each post their work to the
 * given activity's UI thread with runOnUiThread, so callers need not be on that thread.
 */
package com.valdaria.srm.kakao;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

public class Util {
	  
    /**
     * Toast 메시지 띄우기
     */
    public static void toast (final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(activity.getApplicationContext(),
                        msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
	  
	 /**
     * 얼럿 띄우기
     */
    public static void alert (final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on the activity itself and has only a message, with no
                // buttons set.
                new AlertDialog.Builder(activity).setMessage(msg).show();
            }
        });
    }

  
}
