package com.fendavan.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.fendavan.PWApplication;

import java.io.File;

/**
 * One event the app can show: its name, where its files live under the event folder, where its
 * config database is downloaded from, and the content versions recorded in the preferences.
 * Two events are the same when their event strings are.
 *
 * Files under getBasePath(): the data pack zip kept at getContentBinaryPath() and unzipped into
 * getContentPath() (holding <event lower case>.db), the floor-plan pack kept at
 * getFloorPlanBinaryPath() and unzipped into getFloorPlanPath(); patches are applied to the kept
 * zips. Versions: <EVT>_event_data_version is the installed data version, and
 * <EVT>_event_data_response_version the latest one the server reported.
 */
public class PWEvent implements Parcelable {

	private String eventString;
	private String basePath;
	private String downloadURL;
	private String eventScheduleDBPath;
	private String specialEventDBPath;
	private String imageBasePath;
	// The versions live in the preferences, so every copy of an event (parcelled ones too) sees
	// what the downloader and the update service last stored
	private static SharedPreferences prefs;

	public PWEvent(Context ctx, String eventString, String basePath, String downloadURL,
			String eventScheduleDBPath, String specialEventDBPath, String imageBasePath) {
		this.eventString = eventString;
		this.basePath = basePath;
		this.downloadURL = downloadURL;
		this.eventScheduleDBPath = eventScheduleDBPath;
		this.specialEventDBPath = specialEventDBPath;
		this.imageBasePath = imageBasePath;
		prefs = ctx.getApplicationContext().getSharedPreferences(PWApplication.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
	}

	protected PWEvent(Parcel in) {
		eventString = in.readString();
		basePath = in.readString();
		downloadURL = in.readString();
		eventScheduleDBPath = in.readString();
		specialEventDBPath = in.readString();
		imageBasePath = in.readString();
	}

	private int storedVersion(String key) {
		try {
			return Integer.parseInt(prefs.getString(eventString + key, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getEventString() {
		return eventString;
	}

	/** The event folder, ending in "/". */
	public String getBasePath() {
		return basePath;
	}

	/** URL of the event config database (table binaries_with_diff). */
	public String getDownloadURL() {
		return downloadURL;
	}

	public String getEventScheduleDBPath() {
		return eventScheduleDBPath;
	}

	public String getSpecialEventDBPath() {
		return specialEventDBPath;
	}

	public String getImageBasePath() {
		return imageBasePath;
	}

	/** Folder the event data pack is unzipped into. */
	public String getContentPath() {
		return basePath + "content/";
	}

	/** The event database inside the unzipped data pack, e.g. content/dtech.db. */
	public String getDbPath() {
		return getContentPath() + eventString.toLowerCase() + ".db";
	}

	/** The full data pack zip, kept so that later patches apply to it. */
	public String getContentBinaryPath() {
		return basePath + eventString + "-data.zip";
	}

	/** Where EventUpdateService downloads the data patch. */
	public String getContentPatchPath() {
		return basePath + eventString + ".patch";
	}

	public String getContentPatchedPath() {
		return basePath + eventString + "-data-patched.zip";
	}

	/** Folder the floor-plan packs are unzipped into. */
	public String getFloorPlanPath() {
		return basePath + "floorplan/";
	}

	public String getFloorPlanBinaryPath() {
		return basePath + eventString + "-floorplan-full.zip";
	}

	/** Where EventUpdateService downloads the floor-plan patch. */
	public String getFloorPlanPatchPath() {
		return basePath + eventString + "-floorplan.zip";
	}

	public String getFloorPlanPatchedPath() {
		return basePath + eventString + "-floorplan-patched.zip";
	}

	public boolean isDownloaded() {
		return storedVersion(PWApplication._EVENT_DATA_VERSION) > 0 && new File(getDbPath()).exists();
	}

	/** False while the server has reported a newer content version than the one installed. */
	public boolean isUpdated() {
		return storedVersion(PWApplication._EVENT_DATA_VERSION) >= getLatestContentVersion();
	}

	/** Records the installed data version; 0 once the content is deleted. */
	public void setContentVersion(int contentVersion) {
		prefs.edit().putString(eventString + PWApplication._EVENT_DATA_VERSION, String.valueOf(contentVersion)).commit();
	}

	public int getLatestContentVersion() {
		return Math.max(storedVersion(PWApplication._EVENT_DATA_VERSION), storedVersion(PWApplication._EVENT_DATA_RESPONSE_VERSION));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof PWEvent))
			return false;
		return eventString != null && eventString.equals(((PWEvent) o).eventString);
	}

	@Override
	public int hashCode() {
		return eventString == null ? 0 : eventString.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(eventString);
		dest.writeString(basePath);
		dest.writeString(downloadURL);
		dest.writeString(eventScheduleDBPath);
		dest.writeString(specialEventDBPath);
		dest.writeString(imageBasePath);
	}

	public static final Creator<PWEvent> CREATOR = new Creator<PWEvent>() {
		@Override
		public PWEvent createFromParcel(Parcel in) {
			return new PWEvent(in);
		}

		@Override
		public PWEvent[] newArray(int size) {
			return new PWEvent[size];
		}
	};
}
