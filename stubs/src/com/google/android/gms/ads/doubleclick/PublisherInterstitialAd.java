// Stand-in for Google Ad Manager's com.google.android.gms.ads.doubleclick.PublisherInterstitialAd:
// a request is answered as filled with nothing to show (onAdLoaded, posted on the main looper);
// show() reports opened, then closed.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

public final class PublisherInterstitialAd {

	private static final String TAG = "PublisherInterstitialAd";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded = false;

	public PublisherInterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public AdListener getAdListener() {
		return adListener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(PublisherAdRequest request) {
		Log.d(TAG, "---- loadAd " + adUnitId);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public void show() {
		Log.d(TAG, "---- show " + adUnitId + " loaded? " + loaded);
		if (!loaded) {
			return;
		}
		// A shown ad is used up; the app requests the next one when it closes.
		loaded = false;
		final AdListener listener = adListener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdOpened();
					listener.onAdClosed();
				}
			}
		});
	}
}
