/*
 * Base for screens with a sliding menu. The extended onCreate sets the front and behind layouts,
 * loads the application's config, preferences and file utility, and registers brand ads. It then
 * calls the setup hooks in a fixed order; all of them are empty here for subclasses to fill in.
 * onStart, onResume and onPause keep three pieces of per-screen state in step with visibility: an
 * interstitial item count, a local broadcast receiver for incoming notifications, and a Flurry
 * session. Ad bookkeepers come from the application and need the brand given to onCreate, so
 * initInterstitialAds and initContentAds only find one after it; startActivityAfterInterstitial
 * then lets the interstitial bookkeeper show an ad before navigating.
 */
package com.fendavan.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.fendavan.PWApplication;
import com.fendavan.activities.PWEventNotificationsActivity;
import com.fendavan.activities.PWNotificationsActivity;
import com.fendavan.custom.interfaces.PWCustomisable;
import com.fendavan.data.PWAdViewBookKeeper;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWInterstitialAdBookKeeper;
import com.fendavan.elp.R;
import com.fendavan.utils.PWFileUtility;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.HashMap;
import java.util.Map;

public abstract class PWSlidingFragmentActivity extends SlidingFragmentActivity implements PWCustomisable {

	private static final String TAG = "PWSlidingFragmentActiv";
	
	/**
	 * Set only by the extended onCreate overloads. onResume and onPause dereference it, so a
	 * subclass must create itself through one of those overloads rather than only the plain
	 * onCreate(Bundle).
	 */
	protected PWApplication pwApp;
	protected SharedPreferences prefs;
	protected HashMap<String, String> config;
	protected PWFileUtility fileUtility;
	
	/**
	 * Null on screens without an event; the notification dialog uses it to pick the general or the
	 * event-specific notifications screen.
	 */
	protected PWEvent event;
	
	/**
	 * Given to onCreate; while it is null, initInterstitialAds and initContentAds fetch no
	 * bookkeeper.
	 */
	private String adBrand;
	private String adInterstitialLocation;
	private String adContentLocation;
    /**
     * Both bookkeepers stay null until the matching init method finds one for the brand and
     * location, and each use in this class checks for null first.
     */
    private PWInterstitialAdBookKeeper interstitialAdBookKeeper;
    private PWAdViewBookKeeper adviewBookKeeper;
	
	private NotificationsReceiver notificationsReceiver;
	
	/**
	 * Passes theme 0, which the full overload reads as keeping the current theme.
	 */
	public void onCreate(Bundle savedInstanceState, int contentView, int behindContentView, String brandForAds) {
		onCreate(savedInstanceState, contentView, behindContentView, 0, brandForAds);
	}
	
	public void onCreate(Bundle savedInstanceState, int contentView, int behindContentView, int theme,  String brandForAds) {
		Log.d(TAG, "---- onCreate " + this.getClass().getSimpleName() + " adBrand: " + brandForAds);
		super.onCreate(savedInstanceState);
		
		// setTheme must come before setContentView so the layout is inflated with the theme; zero
		// or a negative value leaves the theme unchanged.
		if (theme > 0) setTheme(theme);
		
		setContentView(contentView);
		setBehindContentView(behindContentView);
	
		pwApp = (PWApplication) this.getApplication();
		config = pwApp.getConfig();
		// Every screen built on this class reads the same private preferences file.
		prefs = this.getSharedPreferences("PWNewsReaderPrefs", Context.MODE_PRIVATE);
		fileUtility = PWFileUtility.getPwFileUtility(getApplicationContext());
		
		adBrand = brandForAds;
		if (adBrand != null && !adBrand.isEmpty()) {   // must run after pwApp is set and before setUpFirebaseAds()
			pwApp.initBrandAds(adBrand);
		}
		
		// The hooks below run in this order on each creation, so overrides can rely on config,
		// prefs and brand ads already being in place.
		setUpFirebaseAds();  

		setUpSlidingMenu();
		setUpNavList();
		setUpDesign(getApplicationContext());
		
		// Registered in onResume and unregistered in onPause, so only the screen in front shows
		// the alert.
		notificationsReceiver = new NotificationsReceiver();
	}

	@Override
	protected void onStart() {
		setUpActionBar();
		// Each start, including a return from another screen, counts one more item toward the
		// interstitial frequency; with no bookkeeper nothing is counted.
		if (interstitialAdBookKeeper != null) {	
			interstitialAdBookKeeper.incrementItemCount();
			Log.d(TAG, "---- onStart interstitial itemCount= " + interstitialAdBookKeeper.getItemCount());
		}
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(notificationsReceiver != null) {
	        IntentFilter filter = new IntentFilter("NotificationReceived");
	        // A local broadcast reaches only receivers in this process, and the filter admits only
	        // the "NotificationReceived" action.
	        LocalBroadcastManager.getInstance(this).registerReceiver(notificationsReceiver, filter);
		}
		// The Flurry session opened here is closed in onPause, so each resume pairs with one end.
		// Analytics exceptions are only logged, so they never stop the screen.
		setUpSiteCatalyst();
		if (pwApp.isFlurryInitialized()) {
			try {
				FlurryAgent.onStartSession(this);
				setUpFlurry(config);
			} catch (Exception e) {
				Log.e(TAG, "Flurry Exception: ", e);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(notificationsReceiver != null) {
        	// Matches the registration in onResume one for one.
        	LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationsReceiver);
        }
		if (pwApp.isFlurryInitialized()) {
			try {
				FlurryAgent.onEndSession(this);
			} catch (Exception e) {
				Log.e(TAG, "Flurry Exception: ", e);
			}
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// the app's menu items may have changed while another screen was in front
		setUpNavList();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	/**
	 * Logs a Flurry page view and the given event with a single "Brand" parameter set to appName;
	 * any exception is only logged.
	 */
	public void initFlurry(String appName, String flurryEvent) {
		Log.d(TAG, "----- setUpFlurry ");
		try {
			FlurryAgent.setLogEvents(true);
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Brand", appName);
			FlurryAgent.onPageView();
			FlurryAgent.logEvent(flurryEvent, articleParams);
		} catch (Exception e) {
			Log.e(TAG, "Flurry Exception: ", e);
		}		
	}
	
	/**
	 * Same as the String overload but takes the brand from event.getEventString(); a null event
	 * throws inside the try, so only the error is logged and no page view or event is sent.
	 */
	public void initFlurry(PWEvent event, String flurryEvent) {
		Log.d(TAG, "----- setUpFlurry ");
		try {
			FlurryAgent.setLogEvents(true);
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Brand", event.getEventString());
			FlurryAgent.onPageView();
			FlurryAgent.logEvent(flurryEvent, articleParams);
		} catch (Exception e) {
			Log.e(TAG, "Flurry Exception: ", e);
		}		
	}
	
	/**
	 * Empty defaults for the overridden hooks. onCreate, onStart, onResume and onRestart call
	 * them, so an override runs at those points.
	 */
	@Override
	public void setUpDesign(Context context) {};

	@Override
	public void setUpActionBar() {};

	@Override
	public void setUpSlidingMenu() {};

	@Override
	public void setUpNavList() {};

	@Override
	public void setUpSiteCatalyst() {};

	@Override
	public void setUpFlurry(HashMap<String, String> config) {};

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}

	
	/**
	 * Empty hook called from onCreate after brand ads are registered.
	 */
	public void setUpFirebaseAds() {
	}
	
	/**
	 * Keeps the location and, only when a brand was given to onCreate, fetches the bookkeeper for
	 * that brand and location; a null location leaves any earlier bookkeeper in place.
	 */
	public void initInterstitialAds(String  loc) {
		adInterstitialLocation = loc;
		if (adBrand != null && adInterstitialLocation != null) {
			interstitialAdBookKeeper = pwApp.getInterstitialAdBookKeeper(adBrand, adInterstitialLocation);
		}
	}
	
	/**
	 * Shows a content ad over the screen when the bookkeeper says the current item is due, then
	 * counts the item whether or not an ad was shown. With itemFrequency 3 and itemOffset 0 the
	 * bookkeeper's offset is 2, so the third call (itemCount 2) shows an ad, then the sixth, the
	 * ninth and so on.
	 */
	public void initContentAds(String  loc) {
		adContentLocation = loc;
		if (adBrand != null && adContentLocation != null) {
			adviewBookKeeper = pwApp.getAdViewBookKeeper(adBrand, adContentLocation);
			if (adviewBookKeeper != null) {
				Log.d(TAG, "---- initContentAds adview ad ready? " + adviewBookKeeper.isAdReady());
				if (adviewBookKeeper.isAdReady()) {
					ViewGroup adContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.content_detail_ad_view, null);
					View closeButton = adContainer.findViewById(R.id.ad_close);
					// Position -1 shows up only in the wrapper's logs; on failure the wrapper
					// hides the ad view before this listener hides the whole container.
					final PublisherAdView adView =  adviewBookKeeper.requestAd(getBaseContext(), -1, new AdListener() {
						@Override
						public void onAdOpened() {
							Log.d(TAG, "---- onAdOpened  ");	
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							Log.d(TAG, "---- onAdFailedToLoad errorCode =  " + errorCode);
							adContainer.setVisibility(View.GONE);
						}

						@Override
						public void onAdLoaded() {
							Log.d(TAG, "---- onAdLoaded ");
							closeButton.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAdClosed() {
							adContainer.setVisibility(View.GONE);
						}});
					// Closing destroys the ad; destroyAd also fires onAdClosed on the wrapper,
					// which reaches onAdClosed above.
					closeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							adContainer.setVisibility(View.GONE);
							adviewBookKeeper.destroyAd(adView);
					}});
					AdSize adsize = adView.getAdSize();
					Log.d(TAG, "---- initContentAds adView size: " + adsize);
					adContainer.addView(adView);
					adView.setVisibility(View.VISIBLE);
					
					// addContentView layers the container over the layout set in onCreate instead
					// of replacing it.
					ViewGroup.LayoutParams size = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
					super.addContentView(adContainer, size);		
				}
				// Counted after the readiness check, so the check sees the count from before this
				// screen.
				adviewBookKeeper.incrementItemCount();
				Log.d(TAG, "---- initContentAds adview itemCount= " + adviewBookKeeper.getItemCount());
			}
		}
	}
	
	/**
	 * With no bookkeeper, or when displayInterstitialAd returns false, the intent starts at once;
	 * a true result means this method does not start it.
	 */
	public void startActivityAfterInterstitial(Intent intent) {
		Log.d(TAG, "---- startActivityAfterInterstitial interstitialAdBookKeeper null? " + (interstitialAdBookKeeper == null));
		if ( (interstitialAdBookKeeper == null) || !interstitialAdBookKeeper.displayInterstitialAd(intent, this) ) {
				startActivity(intent);
		}	
	}
	
    public PWInterstitialAdBookKeeper getInterstitialAdBookKeeper() {
    	return interstitialAdBookKeeper;
    }
    
    public PWAdViewBookKeeper getAdviewBookKeeper() {
    	return adviewBookKeeper;
    }

	/**
	 * Shows a dialog for each "NotificationReceived" broadcast. OK opens the general notifications
	 * screen, or the event notifications screen with this screen's event; Cancel only closes the
	 * dialog.
	 */
	private class NotificationsReceiver extends BroadcastReceiver {
	    	
		public NotificationsReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "---- NotificationsReceiver.onReceive ");
			if(intent.getAction().equals("NotificationReceived")) {
				Log.d(TAG, "---- onDestroy.run ");
				// Built on the activity rather than the application context, because a dialog
				// needs an activity window.
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PWSlidingFragmentActivity.this);
				dialogBuilder.setMessage("Click OK to view notifications.").setTitle("Notification received!");
			    dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					    Intent intent;
						// A screen without an event opens general notifications. An event screen
						// opens its event's notifications, which need an event extra.
						if (event == null) {
							intent = new Intent(pwApp, PWNotificationsActivity.class);
						} else {
							intent = new Intent(pwApp, PWEventNotificationsActivity.class);
							if (event != null) {
								intent.putExtra("event", event);
							} else {
								// no event on this screen: fall back to the launch event
								intent.putExtra("event", pwApp.getLaunchEvent());
							}
							
						}
						startActivity(intent);
					}});
		
			    dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
			           }});
		        AlertDialog dialog = dialogBuilder.create();
		        dialog.show();	
			}
			
		}
	    	
	    }
	
	
}
