/*
 * House interstitial. onCreate hides the action bar and starts LoadInterstitialAsync with the
 * config's "interstitial-advertisement" URL, which PWAdUtil loads in the background. On success
 * the ad is shown in the web view for DISPLAY_MILLIS, 5 seconds, before startNextActivity runs; a
 * failed load starts the next screen at once.
 */
package com.fendavan.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;

import com.fendavan.PWApplication;
import com.fendavan.elp.R;
import com.fendavan.utils.PWAdUtil;

/**
 * The house interstitial shown before an article now and then (PWAdUtil.interstitialTimerCheck):
 * the ad for a few seconds, then the screen named by "nextactivity" with this intent's extras.
 */
public class PWTimedInterstitialActivity extends AppCompatActivity {
	private static final String TAG = "PWTimedInterstitialActivity";
	private static final String AD_KEY = "timedInterstitialAdString";
	private static final long DISPLAY_MILLIS = 5000;

	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pw_timed_interstitial);
		getSupportActionBar().hide();
		new LoadInterstitialAsync().execute(((PWApplication) getApplication()).getConfig().get("interstitial-advertisement"));
	}

	private void startNextActivity() {
		// Copying this Intent carries all its extras on, and the class-name extra is removed so
		// the next screen does not see it.
		Intent next = new Intent(getIntent());
		next.setClassName(this, getIntent().getStringExtra(PWApplication.NEXT_ACTIVITY));
		next.removeExtra(PWApplication.NEXT_ACTIVITY);
		Log.d(TAG, "---- startNextActivity " + next.getComponent());
		startActivity(next);
		// Finishing keeps the ad off the back stack.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending delayed start, so a screen closed during the ad does not launch the
		// next one.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private class LoadInterstitialAsync extends AsyncTask<String, Integer, Boolean> {
		private PWAdUtil adUtil;

		@Override
		protected Boolean doInBackground(String... urls) {
			adUtil = new PWAdUtil(getApplicationContext(), AD_KEY);
			return adUtil.loadAdvertisement(urls[0]);
		}

		@Override
		protected void onPostExecute(Boolean loaded) {
			if (!loaded) {
				// nothing to show: straight on
				startNextActivity();
				return;
			}
			adUtil.loadWebView((WebView) findViewById(R.id.interstitial_webview));
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startNextActivity();
				}
			}, DISPLAY_MILLIS);
		}
	}
}
