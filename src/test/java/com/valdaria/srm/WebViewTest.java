/*
 * Drives nativeCode.webView through AppHost. The page's WebView must load the given URL, and its
 * close button must pass 0 to the Lua callback and finish the activity.
 */
package com.valdaria.srm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.valdaria.srm.web.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
	@After
	public void tearDown() {
		AppHost.reset();
	}

	@Test
	public void pageShowsAndClosingAnswersZero() throws Exception {
		AppHost host = AppHost.start("nativeCode.webView('http://localhost/none')");
		// The webView call made in the start script, with no callback, starts no activity.
		assertTrue(host.started.isEmpty());
		host.lua("nativeCode.webView('http://localhost/notice', function(r) got = r end)");
		WebViewActivity page = host.opened(WebViewActivity.class);
		assertEquals("http://localhost/notice", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		page.findViewById(R.id.close).performClick();
		assertEquals("0", host.lua("return got"));
		assertTrue(page.isFinishing());
	}
}
