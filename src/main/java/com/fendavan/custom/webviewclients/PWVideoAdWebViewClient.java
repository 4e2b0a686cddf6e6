package com.fendavan.custom.webviewclients;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendavan.PWApplication;

/**
 * Web view client of the splash video ad: the ad reports the end of its video by loading
 * callback://videoended, which lets the splash timer go on; other links open outside the app.
 */
public class PWVideoAdWebViewClient extends WebViewClient {
	private static final String TAG = "PWVideoAdWebViewClient";
	public static final String VIDEO_ENDED_URL = "callback://videoended";

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d(TAG, "---- shouldOverrideUrlLoading " + url);
		if (url != null && url.startsWith(VIDEO_ENDED_URL)) {
			PWApplication.VIDEO_AD_ENDED = true;
			return true;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		view.getContext().startActivity(intent);
		return true;
	}
}
