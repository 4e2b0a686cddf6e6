/*
 * Shows a splash screen before an event's home screen, or skips it when the app has interstitial
 * ads for the event. In the ad case, onCreate lets the ad book keeper show an ad or starts
 * PWEventHomeActivity directly, then finishes. Otherwise onStart starts EventDownloaderService,
 * reads the ad delay and schedules a one-second timer task. That task opens the home screen once
 * an ad has shown long enough, or at the timeout if no ad loaded. LoadAdAsync shows cached ad HTML
 * at once and fetches fresh HTML, sharing adLoaded and the "interstitialAdUrl" and
 * "interstitialAdString" preferences with the rest of the class.
 */
package com.fendavan.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fendavan.PWApplication;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWInterstitialAdBookKeeper;
import com.fendavan.elp.R;
import com.fendavan.services.EventDownloaderService;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWUiUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PWInterstitialActivity extends Activity {
	private static final String TAG = "PWInterstitialActivity";

	/**
	 * INTERVAL is the timer tick and TIMEOUT the longest wait without an ad: with these values,
	 * ten ticks of 1000 ms.
	 */
	protected static long INTERVAL = 1000;
	protected static long TIMEOUT = 10 * 1000;
	/**
	 * Static, so a delay read from config stays for later instances; it starts at 3000 ms.
	 */
	private static long duration = 3 * 1000;

	protected WebView webView;
	protected HashMap<String, String> config;

	protected long startConfigTimer;
	protected long stopConfigTimer;
	protected long configTime;
	/**
	 * volatile because LoadAdAsync writes it on the UI thread while the timer task reads it on the
	 * Timer's own thread.
	 */
	protected volatile boolean adLoaded;

	private SharedPreferences prefs;
	private PWApplication pwApp;
	private Timer adTimer;

	protected PWEvent event;
	protected PWEventHelper eventHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		event = getIntent().getParcelableExtra("event");
		eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), event.getEventString());
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("PWNewsReaderPrefs", MODE_PRIVATE);
		pwApp = (PWApplication)getApplication();

		pwApp.initBrandAds(event.getEventString());
		boolean hasInterstitialAds = pwApp.hasInterstitialAds(event.getEventString());

		if(!hasInterstitialAds) {
			setContentView(R.layout.pw_interstitial_screen);
			// When PWUiUtils.isHoneycombTablet is true the orientation is left unspecified, and in
			// portrait the header logo switches to the interstitial drawable.
			if(PWUiUtils.isHoneycombTablet(getApplicationContext())) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
					((ImageView)findViewById(R.id.header_logo_view)).setImageResource(R.drawable.interstitial);
				}
			}
		} else {
			Log.d(TAG, "---- onCreate interstitial ads created");
			PWInterstitialAdBookKeeper bookKeeper = pwApp.getInterstitialAdBookKeeper(event.getEventString(), "event-nav");

			Intent intent = new Intent(this, PWEventHomeActivity.class);
			intent.putExtra("event", event);
			Log.d(TAG, "---- onItemClick adBookKeeper null? "+(bookKeeper==null));

			// The home screen is started here only when there is no book keeper or
			// displayInterstitialAd returns false; on true this method starts nothing.
			if(bookKeeper==null || !bookKeeper.displayInterstitialAd(intent, this)) {
				startActivity(intent);
			}

			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			// Calling finish() inside onCreate makes Android skip onStart, so the timer, download
			// service and ad fetch never run on this path.
			finish();
		}
	}

	@Override
	protected void onStart() {
		Log.d(TAG, "---- onStart ");
		super.onStart();
		Intent intent = new Intent(getApplicationContext(), EventDownloaderService.class);
		intent.putExtra("event", event);
		getApplicationContext().startService(intent);

		config = pwApp.getConfig();
		// The delay is in seconds. For example, "5" gives 5000 ms. A missing key keeps the last
		// delay.
		duration = config.get("interstitial-delay") != null ? Long.parseLong(config.get("interstitial-delay")) * 1000 : duration;

		// Opens the event home once the ad has been shown long enough, or after the timeout if no ad loaded
		TimerTask doAsynchronousTask = new TimerTask() {
			long adDuration;
			long elapsed;

			@Override
			public void run() {
				// Each tick adds INTERVAL: with no ad, elapsed reaches 10000 on the tenth tick and
				// the home opens. With an ad loaded and a 3000 ms delay, adDuration reaches 3000
				// on the third tick after adLoaded became true.
				elapsed += INTERVAL;
				try {
					if(elapsed >= TIMEOUT && !adLoaded) {
						Intent intent = new Intent(PWInterstitialActivity.this, PWEventHomeActivity.class);
						intent.putExtra("event", event);
						PWInterstitialActivity.this.startActivity(intent);
						PWInterstitialActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						// cancel() stops only this task; the Timer itself is cancelled in
						// onDestroy.
						cancel();
					} else if(adLoaded) {
						adDuration = adDuration + INTERVAL;
						if(adDuration >= duration) {
							Intent intent = new Intent(PWInterstitialActivity.this, PWEventHomeActivity.class);
							intent.putExtra("event", event);
							PWInterstitialActivity.this.startActivity(intent);
							PWInterstitialActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							cancel();
						}
					}
				}catch(Error e) {
					Log.d(TAG, "INTERSTITIAL-TEST, "+e);
				}
			}
		};
		adTimer = new Timer();
		adTimer.scheduleAtFixedRate(doAsynchronousTask, INTERVAL, INTERVAL);
		SharedPreferences.Editor editor = prefs.edit();
		// The stored URL is read back by LoadAdAsync; it is used only when the config map is null
		// or empty, and a null value there falls to the default resource.
		editor.putString("interstitialAdUrl",  config.get("interstitial-advertisement"));
		editor.commit();
		// The fetch starts after the timer is scheduled, so the timeout already counts while the
		// ad downloads.
		new LoadAdAsync().execute();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing in onStop ends this screen whenever it leaves view, including when the home
		// screen covers it, and onDestroy then cancels the timer.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen left before its time is up opens no home later.
		if (adTimer != null) {
			adTimer.cancel();
		}
	}

	private class LoadAdAsync extends AsyncTask<URL, Integer, Boolean> {

		private static final String TAG = "PWInterstitialActivity";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread before the fetch, so an ad cached by an earlier
			// run shows at once.
			webView = (WebView) findViewById(R.id.interstitial_ad);
			webView.clearCache(false);
			webView.clearView();
			String cachedAdString = prefs.getString("interstitialAdString", "");

			adLoaded = false;
			// A cached string counts as a loaded ad only if it is non-empty and lacks "empty.gif";
			// setting adLoaded starts the ad-delay count in the timer.
			if(cachedAdString != null && cachedAdString.length()>0 && !cachedAdString.contains("empty.gif")) {
				webView.loadData(cachedAdString, "text/html", "utf-8");
				webView.setVisibility(View.VISIBLE);
				adLoaded = true;
			}
		}

		@Override
		protected Boolean doInBackground(URL... params) {

			boolean result = false;

			// When offline nothing is fetched and false is returned, leaving any cached ad in
			// place.
			if (pwApp.isOnline()) {
				InputStream in = null;
				String url;
				try {
					prefs = getSharedPreferences("PWNewsReaderPrefs", MODE_PRIVATE);
					url = prefs.getString("interstitialAdUrl", null);
                    // A non-empty config overrides the stored URL with its tablet or phone key,
                    // even when that key is missing.
                    if (config != null && !config.isEmpty()) {
                        if(PWUiUtils.isHoneycombTablet(getApplicationContext())) {
                            url = config.get("interstitial-advertisement-tablet");
                        }else {
                            url = config.get("interstitial-advertisement-phone");
                        }
                    }
					if (url == null) {
						// The splash_ad_default string resource is the last fallback when every
						// other source gave null.
						url = getResources().getString(R.string.splash_ad_default);
					}
					URL adUrl = new URL(url);
					in = adUrl.openStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(
							in));
					String line;

					StringBuilder adHtml = new StringBuilder();

					// readLine drops line breaks, so the lines are joined with no separator.
					while ((line = br.readLine()) != null) {
						adHtml.append(line);
					}

					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("interstitialAdString",  "<center>" + adHtml.toString() + "</center>");
					editor.commit();
					result = true;

				} catch (MalformedURLException e) {
					Log.e(TAG, "#loadAdAsync MalformedURLException: ", e);
				} catch (IOException e) {
					Log.e(TAG, "#loadAdAsync IOException: ", e);

				} finally {
					try {
						if(in!=null)
							in.close();
					} catch (IOException e) {
						Log.e(TAG, "#loadAdAsync " + e.getMessage());
					}
				}
			}
			// True only when the whole page was read and stored; any exception leaves it false.
			return result;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			// Only a successful fetch reloads the view with the HTML just stored.
			if(aBoolean) {
				webView = (WebView) findViewById(R.id.interstitial_ad);
		        webView.clearCache(false);
		        webView.clearView();
		        String html = prefs.getString("interstitialAdString", "");

		        if (!html.contains("empty.gif")) {
		            webView.loadData(html, "text/html", "utf-8");
		            webView.setVisibility(View.VISIBLE);
		            webView.bringToFront();
		        }
		        // adLoaded is set even when the HTML holds "empty.gif" and is not shown, so the
		        // timer then waits the ad delay instead of the timeout.
		        adLoaded = true;
			}
		}

	}
}
