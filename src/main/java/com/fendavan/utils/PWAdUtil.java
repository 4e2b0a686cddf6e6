package com.fendavan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.fendavan.PWApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * House ads: downloads an ad's HTML into the preferences under the screen's key and shows it in a
 * web view; decides when the timed interstitial is due.
 */
public class PWAdUtil {
	private static final String TAG = "PWAdUtil";

	private final SharedPreferences prefs;
	private final String adKey;
	private PWApplication pwApp;

	/**
	 * @param adKey the preferences key under which this screen's ad HTML is kept
	 */
	public PWAdUtil(Context context, String adKey) {
		this.prefs = context.getSharedPreferences(PWApplication.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		this.adKey = adKey;
	}

	public PWAdUtil(Context context, String adKey, PWApplication pwApp) {
		this(context, adKey);
		this.pwApp = pwApp;
	}

	/**
	 * Downloads the ad at url (blocking, so callers run it off the main thread) and keeps it,
	 * centred in a margin-free page. False when the url is missing or the download fails.
	 */
	public boolean loadAdvertisement(String url) {
		Log.d(TAG, "---- loadAdvertisement " + url);
		if (url == null || url.isEmpty()) {
			return false;
		}
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder content = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				content.append(line);
			}
			String htmltemplate = "<html><head></head><body style=\"margin:0; text-align: center;\"><content></body></html>";
			prefs.edit().putString(adKey, htmltemplate.replace("<content>", content.toString())).commit();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Exception: ", e);
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "Exception: ", e);
			}
		}
	}

	/**
	 * Shows the kept ad. Markup holding "empty.gif" is the ad server's "no ad": the view stays as
	 * it is then.
	 */
	public void loadWebView(WebView webView) {
		String html = prefs.getString(adKey, "");
		if (webView != null && !html.isEmpty() && !html.contains("empty.gif")) {
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			webView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * True at most once per INTERSTITIAL_TIME_PERIOD, never in the app's first minute, and only
	 * online (the interstitial is downloaded); a true answer restarts the period.
	 */
	public boolean interstitialTimerCheck() {
		long last = prefs.getLong(PWApplication.AD_INTERSTITIAL_TIMER, 0);
		long now = System.currentTimeMillis();
		Log.d(TAG, "---- interstitialTimerCheck minute finished: " + PWApplication.MINUTE_TIMER_FINISHED + " since last: " + (now - last));
		if (PWApplication.MINUTE_TIMER_FINISHED && pwApp.isOnline() && (now - last) >= PWApplication.INTERSTITIAL_TIME_PERIOD) {
			prefs.edit().putLong(PWApplication.AD_INTERSTITIAL_TIMER, now).commit();
			return true;
		}
		return false;
	}
}
