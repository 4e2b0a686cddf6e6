/*
 * Keeps the counting and timing shared by ad bookkeepers for one placement. Callers raise the item
 * count as items are shown, and isAdReady compares a count with the configured frequency, shifted
 * by an offset worked out once in the constructor. updateTimeStamps records when an ad was shown
 * and when it may be dismissed or shown again. getAdRequest builds the ad request and, in debug
 * builds, switches the interval unit from hours to minutes for all bookkeepers.
 */
package com.fendavan.data;

import android.util.Log;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.fendavan.elp.BuildConfig;

import java.util.Calendar;

public abstract class PWBaseAdBookKeeper {

	protected String TAG = getClass().getSimpleName();
	
	protected PWAdSettings  adConfig = null;
	private Calendar timeLastDisplayed = null;
	private Calendar timeNextDisplayDue = null;
	private Calendar timeToDismiss = null;

	protected int itemCount = 0;
	private int offset  = 0;
	
	// Calendar field used to advance the next display time by the configured interval
	private static int  timeIncrement = Calendar.HOUR;
	
	public PWBaseAdBookKeeper(PWAdSettings adconfig) {
		adConfig = adconfig;
		// Zero-based position of the first due item: itemOffset 0 with frequency 4 gives 3, and
		// itemOffset 2 gives 1. The settings must not be null.
		offset = (adConfig.itemOffset == 0) ? (adConfig.itemFrequency -1) : adConfig.itemOffset-1;
	}
	
	public static PublisherAdRequest getAdRequest() {  
		PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
		// The switch is static and happens on the first request, so interval times computed before
		// it still use hours.
		if (BuildConfig.BUILD_TYPE.equals("debug")) {
			timeIncrement = Calendar.MINUTE;
		}
		return builder.build();
	}

	public boolean isSameAd(String brand, String location, String type) { 
		// Matches brand, location and type against the settings; with no settings there is no
		// match.
		return (adConfig != null && brand.equals(adConfig.brand) && location.equals(adConfig.adLocation) && type.equals(adConfig.adType));
	}
	
	public boolean isAdReady() {
		return  isAdReady(itemCount);
	}

	/**
	 * Due when (count - offset) is a whole multiple of the frequency. With offset 3 and frequency
	 * 4, counts 3, 7 and 11 are due; counts below 3 give a negative remainder and are not.
	 * Frequency 0 turns the ad off.
	 */
	public boolean isAdReady(int count) {
		boolean ready = false;
		if (adConfig.itemFrequency != 0) {
			int result = (count-offset) % adConfig.itemFrequency;
			Log.d(TAG, String.format("---- isAdReady for pos/item %d? %B result = %d <= (( %d - %d ) %% %d)",   
						count, (result == 0), result, count, offset, adConfig.itemFrequency));
			ready = result == 0;
		} 
		return ready;
	}
	
	public void incrementItemCount() {
		Log.d(TAG, "---- incrementItemCount " + adConfig.adLocation);
		itemCount++;	
	}

	/**
	 * All three stamps start at now. With secondsToDismiss 15 and intervalHours 2, the dismiss
	 * time is 15 seconds ahead and the next display 2 hours ahead, or 2 minutes once the debug
	 * increment is active. Non-positive values leave that stamp at now.
	 */
	public void updateTimeStamps() {
		Log.d(TAG, "---- updateTimeStamps " + adConfig.adLocation);
		timeLastDisplayed = Calendar.getInstance();
		timeToDismiss = Calendar.getInstance();
		timeNextDisplayDue = Calendar.getInstance();

		if (adConfig.secondsToDismiss > 0) {
			timeToDismiss.add(Calendar.SECOND, adConfig.secondsToDismiss);
		}
		if (adConfig.intervalHours > 0) {
			timeNextDisplayDue.add(timeIncrement, adConfig.intervalHours);
		}
	}

	public int getItemCount() {
		return itemCount;
	}

}
