package com.fendavan.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fendavan.PWApplication;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWEventConfigRecord;
import com.fendavan.elp.R;
import com.fendavan.utils.PWBinaryDiffUtil;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFileUtility;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Installs an event's content the first time: downloads the event config database, then the full
 * event data and floor-plan packs it lists, unpacks them into the event's folders and copies the
 * bundled schedule databases beside them; an installed event is enabled. An event already
 * installed is handed to EventUpdateService when the server has a newer data version.
 *
 * PWBinaryDiffUtil.processResponse(response, type, event) stores what the server answered under
 * the PWApplication keys <EVENT>_event_data_full_url / _event_data_response_version, and for
 * floor plans <EVENT>_event_floorplan_full_url / _event_floorplan_response_version_<mapId>.
 */
public class EventDownloaderService extends IntentService {
	private static final String TAG = "EventDownloaderService";

	private PWApplication pwApp;
	private SharedPreferences prefs;
	private PWFileUtility fileUtility;
	private PWBinaryDiffUtil binaryDiffUtil;
	private PWEvent event;

	public EventDownloaderService() {
		super("EventDownloaderService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		pwApp = (PWApplication) getApplication();
		prefs = getSharedPreferences(PWApplication.PREFERENCE_FILENAME, MODE_PRIVATE);
		fileUtility = PWFileUtility.getPwFileUtility(getApplicationContext());
		binaryDiffUtil = PWBinaryDiffUtil.getPwBinaryDiffUtil(getApplicationContext());
		event = intent.getParcelableExtra(PWApplication.EVENT);
		String evt = event.getEventString();
		PWEventHelper eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), evt);
		Log.d(TAG, "---- onHandleIntent " + evt);

		ArrayList<PWEventConfigRecord> records = readConfigRecords();
		if (event.isDownloaded()) {
			// the counts live in memory, so each start of the event counts them again
			updateExhibitorBoothCounts(event, eventHelper);
			checkForUpdate(records);
			return;
		}

		boolean dataInstalled = false;
		for (PWEventConfigRecord record : records) {
			if (record.getType().equals(getString(R.string.event_data))) {
				dataInstalled = installData(record) || dataInstalled;
			} else {
				installFloorPlan(record);
			}
		}

		fileUtility.readRawResourceIntoPath(event.getBasePath(), evt.toLowerCase() + "_event_schedule.db",
				eventHelper.getScheduleOfEventsResource(evt).getDatabase_resource());
		fileUtility.readRawResourceIntoPath(event.getBasePath(), evt.toLowerCase() + "_special_events.db",
				eventHelper.getSpecialEventResource(evt).getDatabase_resource());

		if (dataInstalled) {
			updateExhibitorBoothCounts(event, eventHelper);
			pwApp.eventUpdated(event);
			pwApp.enableEvent(event);
			notifyUser(getString(R.string.event_download_complete));
		} else {
			notifyUser(getString(R.string.event_download_failed));
		}
	}

	/**
	 * Counts each exhibitor's booths (the company's comma-separated booth column) into the
	 * helper, keyed by the event string.
	 */
	public static void updateExhibitorBoothCounts(PWEvent event, PWEventHelper eventHelper) {
		HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = SQLiteDatabase.openDatabase(event.getDbPath(), null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			c = db.rawQuery("SELECT dbid, booth FROM company", null);
			while (c.moveToNext()) {
				int booths = 0;
				String booth = c.getString(1);
				if (booth != null) {
					for (String b : booth.split(",")) {
						if (b.trim().length() > 0)
							booths++;
					}
				}
				counts.put(c.getInt(0), booths);
			}
			eventHelper.setExhibitorBoothCounts(event.getEventString(), counts);
		} catch (Exception e) {
			Log.e(TAG, "---- updateExhibitorBoothCounts: " + e.getMessage());
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
	}

	private ArrayList<PWEventConfigRecord> readConfigRecords() {
		ArrayList<PWEventConfigRecord> records = new ArrayList<PWEventConfigRecord>();
		File configFile;
		try {
			configFile = fileUtility.downloadFileToPath(new URL(event.getDownloadURL()), event.getBasePath(),
					event.getEventString() + ".db");
		} catch (MalformedURLException e) {
			Log.e(TAG, "---- readConfigRecords: " + e.getMessage());
			return records;
		}
		if (!configFile.exists())
			return records;

		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = SQLiteDatabase.openDatabase(configFile.getPath(), null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			c = db.rawQuery("select type, name, url, filename from binaries_with_diff;", null);
			while (c.moveToNext()) {
				records.add(new PWEventConfigRecord(c));
			}
		} catch (Exception e) {
			Log.e(TAG, "---- readConfigRecords: " + e.getMessage());
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				db.close();
		}
		return records;
	}

	/** Hands the event to EventUpdateService when the server has a newer data version. */
	private void checkForUpdate(ArrayList<PWEventConfigRecord> records) {
		String evt = event.getEventString();
		for (PWEventConfigRecord record : records) {
			if (!record.getType().equals(getString(R.string.event_data)))
				continue;
			String response = binaryDiffUtil.checkVersion(record.getDiffUrl(), getString(R.string.appkey),
					record.getType(), record.getName(), prefs.getString(evt + PWApplication._EVENT_DATA_VERSION, "0"));
			if (response != null && binaryDiffUtil.processResponse(response, R.string.event_data, event)) {
				Log.d(TAG, "---- checkForUpdate: newer content for " + evt);
				Intent update = new Intent(getApplicationContext(), EventUpdateService.class);
				update.putExtra(EventUpdateService.EVENT, event);
				startService(update);
			}
		}
	}

	/** Downloads the full data pack and unpacks it into the content folder. */
	private boolean installData(PWEventConfigRecord record) {
		String evt = event.getEventString();
		if (!fetchFullPack(record, R.string.event_data, evt + PWApplication._EVENT_DATA_FULL_URL,
				event.getContentBinaryPath()))
			return false;
		fileUtility.deleteRecursive(event.getContentPath());
		if (!fileUtility.unzipFileToPath(event.getContentBinaryPath(), event.getContentPath()))
			return false;
		prefs.edit().putString(evt + PWApplication._EVENT_DATA_VERSION,
				prefs.getString(evt + PWApplication._EVENT_DATA_RESPONSE_VERSION, "0")).commit();
		return new File(event.getDbPath()).exists();
	}

	/** Downloads a full floor-plan pack and unpacks it into the floor-plan folder. */
	private void installFloorPlan(PWEventConfigRecord record) {
		String evt = event.getEventString();
		String mapId = PWFileUtility.extractMapId(record.getName());
		if (fetchFullPack(record, R.string.event_floorplan, evt + PWApplication._EVENT_FLOORPLAN_FULL_URL,
				event.getFloorPlanBinaryPath())
				&& fileUtility.unzipFileToPath(event.getFloorPlanBinaryPath(), event.getFloorPlanPath())) {
			prefs.edit().putString(evt + PWApplication._EVENT_FLOORPLAN_VERSION + mapId,
					prefs.getString(evt + PWApplication._EVENT_FLOORPLAN_RESPONSE_VERSION + mapId, "0")).commit();
		}
	}

	/**
	 * Asks the server for the record's content from version 0 and downloads the full pack it
	 * names to binaryPath, which later patches apply to.
	 */
	private boolean fetchFullPack(PWEventConfigRecord record, int type, String fullUrlKey, String binaryPath) {
		String response = binaryDiffUtil.checkVersion(record.getDiffUrl(), getString(R.string.appkey),
				record.getType(), record.getName(), "0");
		if (response == null || !binaryDiffUtil.processResponse(response, type, event))
			return false;
		String fullUrl = prefs.getString(fullUrlKey, "");
		File binary = new File(binaryPath);
		try {
			return fileUtility.downloadFileToPath(new URL(fullUrl), binary.getParent(), binary.getName()).exists();
		} catch (MalformedURLException e) {
			Log.e(TAG, "---- fetchFullPack " + record.getName() + ": " + e.getMessage());
			return false;
		}
	}

	/** The notification is built on the main thread, where its toast can show. */
	private void notifyUser(final String message) {
		Log.d(TAG, "---- notifyUser " + message);
		final PWEvent done = event;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PWApplication.sendNotification(getApplicationContext(), done, message, true);
			}
		});
	}
}
