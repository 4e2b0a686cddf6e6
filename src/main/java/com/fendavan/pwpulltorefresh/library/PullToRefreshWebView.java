/*
 * Wraps a WebView in the pull-to-refresh header; a pull starts only when the page is scrolled to
 * its top, and a refresh ends itself once loading reaches full progress.
 */
package com.fendavan.pwpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Pull to refresh around a WebView: a refresh ends by itself once the page has loaded.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {
	private static final String TAG = "PullToRefreshWebView";

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		WebView webView = new WebView(context, attrs);
		// The WebView received the layout's attributes, so its id is cleared to leave the id on
		// the wrapper alone.
		webView.setId(NO_ID);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Any load reaching 100 resets the header, whether or not a pull started it.
				if (newProgress == 100) {
					onRefreshComplete();
				}
			}
		});
		return webView;
	}

	@Override
	protected boolean isReadyForPull() {
		return getRefreshableView().getScrollY() == 0;
	}
}
