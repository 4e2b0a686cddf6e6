package com.fendavan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fendavan.PWApplication;
import com.fendavan.elp.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Keeps the brand config database current: compares the version the server reports with the one
 * recorded (preference currentConfigVersion, or the bundled config's version before the first
 * start recorded one) and downloads a newer database over the local copy.
 */
public class PWConfigUtil {
	private static final String TAG = "PWConfigUtil";

	private final Context context;
	private final PWApplication pwApp;
	private final SharedPreferences prefs;

	public PWConfigUtil(Context context, PWApplication pwApp) {
		this.context = context;
		this.pwApp = pwApp;
		this.prefs = context.getSharedPreferences(PWApplication.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
	}

	/**
	 * Stores the server's version as tempConfigVersion (the splash records it once the config is in
	 * place). True when it is the recorded one, or when the server cannot be asked.
	 */
	public boolean isAtLatestVersion(String versionUrl) {
		if (!pwApp.isOnline()) {
			return true;
		}
		String latest;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(versionUrl).openStream(), "UTF-8"));
			try {
				latest = reader.readLine();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "---- isAtLatestVersion " + versionUrl + ": " + e.getMessage());
			return true;
		}
		if (latest == null || latest.trim().isEmpty()) {
			return true;
		}
		latest = latest.trim();
		prefs.edit().putString("tempConfigVersion", latest).commit();
		String current = recordedVersion();
		Log.d(TAG, "---- isAtLatestVersion current " + current + ", server " + latest);
		return latest.equals(current);
	}

	/**
	 * Downloads the config database to <filesDir>/<local_config_file_name>. When the download
	 * fails the local copy stays, and the pending version goes back to the recorded one.
	 */
	public File downloadConfig(URL configUrl) {
		String name = context.getString(R.string.local_config_file_name);
		File config = new File(context.getFilesDir(), name);
		File download = PWFileUtility.getPwFileUtility(context).downloadFile(configUrl, name + ".download");
		if (download.exists() && download.length() > 0 && download.renameTo(config)) {
			Log.d(TAG, "---- downloadConfig " + configUrl + " -> " + config);
		} else {
			Log.e(TAG, "---- downloadConfig " + configUrl + " failed, keeping " + config);
			download.delete();
			prefs.edit().putString("tempConfigVersion", recordedVersion()).commit();
		}
		return config;
	}

	private String recordedVersion() {
		return prefs.getString("currentConfigVersion", context.getString(R.string.bundled_config_version));
	}
}
