/*
 * Manages banner ads for one placement. requestAd creates a PublisherAdView with the configured
 * unit and sizes, keeps it in a list and starts loading; when a dismiss delay is set, it also
 * schedules the view's destruction. A wrapper listener logs each ad event with the item position,
 * hides the view on failure and forwards every event to an optional caller listener.
 * numberAdsInList works out how many ads fit into a list of a given length from the configured
 * frequency and offset.
 */
package com.fendavan.data;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;

public class PWAdViewBookKeeper extends PWBaseAdBookKeeper { 

	public static final String TAG = "PWAdViewBookKeeper";
	
	private ArrayList<PublisherAdView> adviewList; 
	private ArrayList<AdSize> sizes;

	public PWAdViewBookKeeper(PWAdSettings adconfig) {
		super(adconfig);
		adviewList = new ArrayList<PublisherAdView>();
		// Only the medium rectangle size is offered, and only when the settings carry an ad unit
		// id.
		sizes = new ArrayList<AdSize>(2);
		if (adConfig != null && adConfig.adUnitId != null) {
			Log.d(TAG, "---- PWAdViewBookKeeper() " + adconfig.brand + " " + adconfig.adLocation);
			sizes.add(AdSize.MEDIUM_RECTANGLE);
		}	
	}
	
	public PublisherAdView requestAd(Context context, int position) {
		return requestAd(context, position, null);
	}
	
	/**
	 * Each call makes a new view, and placing it in a layout is up to the caller; the view is
	 * listed so destroyAds can reach it later. The delay is secondsToDismiss times 1100
	 * milliseconds, so 10 seconds gives 11000 ms; after it, destroyAd removes and destroys the
	 * view.
	 */
	public PublisherAdView requestAd(Context context, int position, AdListener listener) {
		final PublisherAdView adView = new PublisherAdView(context);
		adviewList.add(adView);
		adView.setAdSizes(sizes.toArray(new AdSize[sizes.size()]));
		adView.setAdUnitId(adConfig.adUnitId);
		adView.setAdListener(new AdViewAdListener(adView, position, listener));
		adView.loadAd(getAdRequest());
		if (adConfig.secondsToDismiss > 0) {
			adView.postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "----- requestAd.run is destroying adView");
					destroyAd((adView));	
				}
			}, (adConfig.secondsToDismiss * 1100));
		}
		return adView;
	}
	
	/**
	 * Destroys every listed view but leaves them in the list.
	 */
	public void destroyAds() {
		Log.d(TAG, "---- destroyAds destroying " + adviewList.size() + " ads");
		for (PublisherAdView ad : adviewList) {
			ad.destroy();
		}
	}

	/**
	 * Removes the view from the list first so destroyAds skips it, then notifies and destroys it;
	 * null is ignored.
	 */
	public void destroyAd(PublisherAdView ad) {
		if (ad != null) {
			adviewList.remove(ad);
			ad.getAdListener().onAdClosed();  // ensure caller gets closed notice
			ad.destroy();
		}
	}
	
	/**
	 * Counts the ads a list of listsize items will hold: one per full frequency block, plus one
	 * more when the leftover items reach the first position. With frequency 3 and no offset, the
	 * first position is 3, so 10 items give 3 + (1 >= 3 ? 1 : 0) = 3. With offset 2, 11 items give
	 * 3 + (2 >= 2 ? 1 : 0) = 4. Zero frequency or no settings gives 0.
	 */
	public int numberAdsInList(int listsize) {
		int adCount = 0;
		if (adConfig != null && adConfig.itemFrequency > 0) {
			int offset = (adConfig.itemOffset > 0) ? adConfig.itemOffset : adConfig.itemFrequency;
			int mod = listsize % adConfig.itemFrequency;
			adCount = listsize/adConfig.itemFrequency + ((offset <= mod) ? 1 : 0);
		}
		return adCount ;
	}

	public AdPlaceholder getPlaceholderAd() {
		return new AdPlaceholder();
	}

	public static class AdPlaceholder {}
	
	/**
	 * Wraps the caller's listener: records the last event in status, logs it with the item
	 * position, hides the view when loading fails and then forwards each event. A null callback
	 * just skips the forwarding.
	 */
	public static class AdViewAdListener extends AdListener {
		
		private String status = null;
		private PublisherAdView adView = null;
		private int position = 0;
		private AdListener callback = null;

		public AdViewAdListener(PublisherAdView adview, int position, AdListener callback) {
			this.adView = adview;
			this.position = position;
			this.callback = callback;
		}
		
		@Override
		public void onAdClosed() {
			status = "CLOSED";
			Log.d(TAG, "---- .AdListener.onAdClosed at " + position);
			if (callback != null) {
				callback.onAdClosed();
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			status = "FAILED";
			Log.d(TAG, "---- .AdListener.onAdFailedToLoad: at " + position + " errorCode: " + errorCode);
			adView.setVisibility(View.GONE);
			if (callback != null) {
				callback.onAdFailedToLoad(errorCode);
			}
		}

		@Override
		public void onAdLoaded() {
			status = "LOADED";
			Log.d(TAG, "---- .AdListener.onAdLoaded  at " + position);
			if (callback != null) {
				callback.onAdLoaded();
			}
		}

		@Override
		public void onAdOpened() {
			status = "OPEN";
			Log.d(TAG, "---- .AdListener.onAdOpened  at " + position);
			if (callback != null) {
				callback.onAdOpened();
			}
		}
	}

}
