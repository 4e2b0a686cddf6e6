package com.fendavan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fendavan.PWApplication;
import com.fendavan.data.PWEvent;
import com.fendavan.elp.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the content server whether a versioned content pack (news, event data, floor plan) has a
 * newer version, and stores where to get it.
 *
 * Version check: GET <versionUrl>?name=<name>&version=<currentVersion>&type=<type>&appkey=<appKey>
 * answers a JSON object:
 *   {"name":"latestnews", "type":"news", "version":"2", "update":true,
 *    "url":"http://.../packs/latestnews/v2.zip", "patch":"http://.../packs/latestnews/v1-v2.patch"}
 * version is the pack's latest version, update is true when it differs from currentVersion, url
 * is the full pack (a zip) and patch a VCDIFF from the client's version to the latest one, ""
 * when the server has none for the client's version.
 *
 * processResponse stores, in the PWNewsReaderPrefs preferences:
 *   news (R.string.latestnews):  tempNewsVersion, fullNewsContentPackUrl, newsPatchFileUrl
 *   event data (R.string.event_data):  <EVT>_event_data_response_version,
 *       <EVT>_event_data_full_url, <EVT>_event_data_patch_url
 *   floor plan (R.string.event_floorplan), map id from the name as PWFileUtility.extractMapId:
 *       <EVT>_event_floorplan_response_version_<mapId>, <EVT>_event_floorplan_full_url,
 *       <EVT>_event_floorplan_patch_url
 * and returns the update flag. A patch URL is always rewritten, so a stale one is never applied.
 */
public class PWBinaryDiffUtil {
	private static final String TAG = "PWBinaryDiffUtil";

	private static PWBinaryDiffUtil instance;
	private final Context context;
	private final SharedPreferences prefs;

	private PWBinaryDiffUtil(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences(PWApplication.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
	}

	/** One per application: a new application object gets its own, never another's preferences. */
	public static synchronized PWBinaryDiffUtil getPwBinaryDiffUtil(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new PWBinaryDiffUtil(app);
		}
		return instance;
	}

	/**
	 * The server's answer, or null when it could not be asked.
	 */
	public String checkVersion(String versionUrl, String appKey, String contentType, String name, String currentVersion) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(versionUrl + "?name=" + encode(name) + "&version=" + encode(currentVersion)
					+ "&type=" + encode(contentType) + "&appkey=" + encode(appKey));
			Log.d(TAG, "---- checkVersion " + url);
			connection = (HttpURLConnection) url.openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "---- checkVersion " + name + ": HTTP " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			PWFileUtility.pipe(in, body);
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "---- checkVersion " + versionUrl + ": " + e.getMessage());
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * News pack: stores its latest version and both URLs; true when the server has a newer one.
	 */
	public boolean processResponse(String response, int typeResId) {
		JSONObject json = parse(response);
		if (json == null || typeResId != R.string.latestnews) {
			return false;
		}
		prefs.edit()
				.putString("tempNewsVersion", json.optString("version"))
				.putString("fullNewsContentPackUrl", json.optString("url"))
				.putString("newsPatchFileUrl", json.optString("patch"))
				.commit();
		return json.optBoolean("update");
	}

	/**
	 * Event data or floor-plan pack of an event: as above, under the event's keys.
	 */
	public boolean processResponse(String response, int typeResId, PWEvent event) {
		JSONObject json = parse(response);
		if (json == null) {
			return false;
		}
		String evt = event.getEventString();
		SharedPreferences.Editor editor = prefs.edit();
		if (typeResId == R.string.event_data) {
			editor.putString(evt + PWApplication._EVENT_DATA_RESPONSE_VERSION, json.optString("version"))
					.putString(evt + PWApplication._EVENT_DATA_FULL_URL, json.optString("url"))
					.putString(evt + PWApplication._EVENT_DATA_PATCH_URL, json.optString("patch"));
		} else if (typeResId == R.string.event_floorplan) {
			String mapId = PWFileUtility.extractMapId(json.optString("name"));
			editor.putString(evt + PWApplication._EVENT_FLOORPLAN_RESPONSE_VERSION + mapId, json.optString("version"))
					.putString(evt + PWApplication._EVENT_FLOORPLAN_FULL_URL, json.optString("url"))
					.putString(evt + PWApplication._EVENT_FLOORPLAN_PATCH_URL, json.optString("patch"));
		} else {
			return false;
		}
		editor.commit();
		return json.optBoolean("update");
	}

	private JSONObject parse(String response) {
		if (response == null) {
			return null;
		}
		try {
			return new JSONObject(response);
		} catch (JSONException e) {
			Log.e(TAG, "---- processResponse: not a version answer: " + response);
			return null;
		}
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
