/*
 * Loads the url extra into the WebView of the webview layout. Every way of closing goes through
 * the overridden finish, which reports to the shared WebViewLuaFunction before the activity ends.
 */
package com.valdaria.srm.web;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdaria.srm.R;

/**
 * Shows the page of the "url" extra. Closing it, by its close button or back, answers the Lua
 * callback of webView with "0".
 */
public class WebViewActivity extends Activity {
	private static final String TAG = "WebViewActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		String url = getIntent().getStringExtra("url");
		Log.i(TAG, "url :: " + url);

		WebView webView = findViewById(R.id.webview);
		// Links open in this view, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This goes through the finish override below, so the close button reports just as
				// back does.
				finish();
			}
		});
	}

	@Override
	public void finish() {
		// Reported before super.finish, on every call of finish.
		WebViewLuaFunction.getInstance().webViewResult("0");
		super.finish();
	}
}
