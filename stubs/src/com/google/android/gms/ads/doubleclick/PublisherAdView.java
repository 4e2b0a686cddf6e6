// Stand-in for Google Ad Manager's com.google.android.gms.ads.doubleclick.PublisherAdView: a plain
// placeholder view of the first ad size, which it keeps in a container. A request is answered as
// filled with nothing to show: onAdLoaded is posted on the main looper.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends View {

	private static final String TAG = "PublisherAdView";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AdSize[] adSizes = new AdSize[0];
	private String adUnitId;
	private AdListener adListener;
	private boolean destroyed = false;

	public PublisherAdView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
		setClickable(true); // a tap on the ad is the ad's own, as a real ad's creative takes it
		// added to a container without layout params, it keeps its ad size
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setAdSizes(AdSize... sizes) {
		adSizes = sizes;
		requestLayout();
	}

	public AdSize getAdSize() {
		return adSizes.length > 0 ? adSizes[0] : null;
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

	public void loadAd(PublisherAdRequest request) {
		Log.d(TAG, "---- loadAd " + adUnitId);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public void destroy() {
		Log.d(TAG, "---- destroy " + adUnitId);
		destroyed = true;
		mainHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		AdSize size = getAdSize();
		float density = getResources().getDisplayMetrics().density;
		int w = size == null ? 0 : (int) (size.getWidth() * density);
		int h = size == null ? 0 : (int) (size.getHeight() * density);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}
}
