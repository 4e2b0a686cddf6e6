// Stand-in for Flurry Analytics' com.flurry.android.FlurryAgent: accepts the calls and logs them
// (sessions when logging is enabled, page views and events when event logging is), nothing more.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private static String apiKey;
	private static FlurryAgentListener listener;
	private static boolean logEnabled = false;
	private static boolean logEvents = false;

	private FlurryAgent() {
	}

	public static void setVersionName(String versionName) {
		// The version name is only logged and never kept, while the Flurry SDK attaches it to the
		// session data it reports.
		Log.d(TAG, "---- setVersionName " + versionName);
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void setLogEvents(boolean enabled) {
		logEvents = enabled;
	}

	public static void onStartSession(Context context, String key) {
		apiKey = key;
		onStartSession(context);
	}

	public static void onStartSession(Context context) {
		if (logEnabled) {
			Log.d(TAG, "---- onStartSession " + context.getClass().getSimpleName() + " key: " + apiKey);
		}
		if (listener != null) {
			listener.onSessionStarted();
		}
	}

	public static void onEndSession(Context context) {
		if (logEnabled) {
			Log.d(TAG, "---- onEndSession " + context.getClass().getSimpleName());
		}
	}

	public static void onPageView() {
		if (logEvents) {
			Log.d(TAG, "---- onPageView");
		}
	}

	public static void logEvent(String eventId) {
		if (logEvents) {
			Log.d(TAG, "---- logEvent " + eventId);
		}
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		if (logEvents) {
			Log.d(TAG, "---- logEvent " + eventId + " " + parameters);
		}
	}

	public static class Builder {

		private FlurryAgentListener builderListener;
		private boolean builderLogEnabled = false;

		public Builder withListener(FlurryAgentListener agentListener) {
			builderListener = agentListener;
			return this;
		}

		public Builder withLogEnabled(boolean enabled) {
			builderLogEnabled = enabled;
			return this;
		}

		public void build(Context context, String key) {
			apiKey = key;
			listener = builderListener;
			logEnabled = builderLogEnabled;
			Log.d(TAG, "---- build key: " + key + " log enabled: " + logEnabled);
		}
	}
}
