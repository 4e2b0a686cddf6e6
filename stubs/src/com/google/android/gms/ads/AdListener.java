// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: the ad callbacks the app
// overrides. The defaults only log; the stand-in ads call them as a filled request with nothing to show.
package com.google.android.gms.ads;

import android.util.Log;

public abstract class AdListener {

	private static final String TAG = "AdListener";

	public void onAdLoaded() {
		Log.d(TAG, "---- onAdLoaded");
	}

	public void onAdFailedToLoad(int errorCode) {
		Log.d(TAG, "---- onAdFailedToLoad " + errorCode);
	}

	public void onAdOpened() {
		Log.d(TAG, "---- onAdOpened");
	}

	public void onAdClosed() {
		Log.d(TAG, "---- onAdClosed");
	}
}
