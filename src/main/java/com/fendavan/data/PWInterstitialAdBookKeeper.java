package com.fendavan.data;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.fendavan.PWApplication;

/**
 * Decides, for one interstitial slot, whether the ad is shown before the next screen.
 */
public class PWInterstitialAdBookKeeper extends PWBaseAdBookKeeper {

	public static final String TAG = "PWInterstitialAdBookKeeper";

	private PublisherInterstitialAd interstitialAd;

	public PWInterstitialAdBookKeeper(PWAdSettings adconfig, PWApplication pwApp, PublisherInterstitialAd ad) {
		super(adconfig);
		interstitialAd = ad;
	}

	/**
	 * Shows the ad when it has loaded and the current item is due. The ad's listener then starts
	 * nextIntent from the activity when the ad closes. False means nothing was shown and the
	 * caller starts nextIntent itself.
	 */
	public boolean displayInterstitialAd(Intent nextIntent, Activity activity) {
		boolean shown = interstitialAd != null && interstitialAd.isLoaded() && isAdReady();
		Log.d(TAG, "---- displayInterstitialAd " + adConfig.adLocation + " item " + itemCount + " shown? " + shown);
		if (shown) {
			((PWApplication.PWAdListener) interstitialAd.getAdListener()).setNextActivity(nextIntent, activity);
			interstitialAd.show();
			updateTimeStamps();
		}
		return shown;
	}
}
