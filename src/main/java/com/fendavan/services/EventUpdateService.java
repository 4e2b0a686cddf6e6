/*
 * Brings one event's downloaded content up to date on the IntentService worker thread.
 * onHandleIntent downloads a config database, reads its binaries_with_diff rows, and passes each
 * row to processConfigRecord. That method asks the diff utility for a newer version, downloads a
 * binary patch and applies it through applyPatchFile. Versions live in SharedPreferences and
 * advance only after a patch succeeds. The bundled schedule and special-event databases are then
 * rewritten, and a broadcast reports RESULT_OK only if some patch applied.
 */
package com.fendavan.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fendavan.PWApplication;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWEventConfigRecord;
import com.fendavan.elp.R;
import com.fendavan.utils.OpenVCDiffWrapper;
import com.fendavan.utils.PWBinaryDiffUtil;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFileUtility;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class EventUpdateService extends IntentService {
    public static final String TAG = "EventUpdateService";
    /**
     * Action of the completion broadcast; receivers read the PWEvent under EVENT and the result
     * code under RESULT.
     */
    public static final String NOTIFICATION = PWApplication.PACKAGE_NAME+".PWAPP_EVENT_UPDATE_COMPLETE";
    public static final String RESULT = "result";
    public static final String UPDATE = "update";
    public static final String VERSION = "version";
    public static final String URL = "url";
    public static final String EVENT = "event";
    
    PWApplication pwApp;
    private SharedPreferences prefs;
    private PWFileUtility fileUtility;
    private PWBinaryDiffUtil binaryDiffUtil;
    private PWEvent event;
    private PWEventHelper eventHelper;
    /**
     * Reset to false for each intent and set true by applyPatchFile whenever any patch succeeds;
     * it picks the result code sent by publishResults.
     */
    private boolean patchApplied;
    public String eventPath;
    Cursor configCursor;
    SQLiteDatabase eventConfigDB;
    File eventConfigFile;

    public EventUpdateService() {
        super("EventUpdateService");
    }

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public EventUpdateService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        pwApp = (PWApplication) getApplication();
        prefs = getApplicationContext().getSharedPreferences("PWNewsReaderPrefs", MODE_PRIVATE);
        fileUtility = PWFileUtility.getPwFileUtility(getApplicationContext());
        binaryDiffUtil = PWBinaryDiffUtil.getPwBinaryDiffUtil(getApplicationContext());
        // The intent must carry extras holding a PWEvent under EVENT; without them this line or
        // the next throws before any work starts.
        event = intent.getExtras().getParcelable(EVENT);
        eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), event.getEventString());
        
        Log.d(TAG, "EventUpdateService started handling intent.."+event.getEventString());
        eventPath = event.getContentPath();
        patchApplied = false;
        // True unless Java assertions are enabled for this class; it gates the record-type check
        // in the loop below.
        final boolean assertionsOff = !EventUpdateService.class.desiredAssertionStatus();  
        
        
        // Records are only collected here and processed after the finally block has closed the
        // cursor and database, so downloads and patching never run while the config database is
        // open.
        ArrayList<PWEventConfigRecord> configRecords = new ArrayList<PWEventConfigRecord>(5);
        
        // When the config download fails the list stays empty, yet the bundled databases are still
        // rewritten and a RESULT_CANCELED broadcast still goes out.
        if (downloadEventConfig()) {
            
            try {

                eventConfigDB = SQLiteDatabase.openDatabase(eventConfigFile.getPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                
                String sqlQueryStr = "select type, name, url, filename from binaries_with_diff;";
                
                configCursor = eventConfigDB.rawQuery(sqlQueryStr, null);
                
                PWEventConfigRecord configRecord;
                
                // On an empty result, moveToFirst leaves the cursor after the last row, so the
                // loop body never runs.
                for (configCursor.moveToFirst() ; !configCursor.isAfterLast() ; configCursor.moveToNext()) {
                    
                    configRecord = new PWEventConfigRecord(configCursor);
                    configRecords.add(configRecord);
                    
                    // The record is added before the check. With assertions enabled, a type
                    // matching neither the event-data nor the floor-plan string throws
                    // AssertionError, which passes the catch(Exception) below, so onHandleIntent
                    // ends without processing or broadcasting.
                    if (!configRecord.getType().equals(getString(R.string.eventdata_record_type)) && !assertionsOff) {
                        if (!configRecord.getType().equals(getString(R.string.floorplan_record_type))) {
                            throw new AssertionError();
                        }
                    }

                }
                
                
            } catch (Exception e) {
                // A failure while opening, querying or reading is only logged; records read before
                // it are still processed below.
                Log.e(TAG, "Exception: "+ e.getMessage());
            } finally {

                // The null checks cover a failure before a field was assigned; isClosed and isOpen
                // avoid closing twice.
                if (configCursor != null && ! configCursor.isClosed()) {
                    configCursor.close();
                }

                if (eventConfigDB != null && eventConfigDB.isOpen()) {
                    eventConfigDB.close();
                }

            }
        }
        String eventdata = getString(R.string.event_data);
        // Only an exact match with the event-data string selects R.string.event_data; every other
        // type, floor-plan or not, goes down the floor-plan path.
        for (PWEventConfigRecord r : configRecords) {
            processConfigRecord(r, r.getType().equals(eventdata)?R.string.event_data:R.string.event_floorplan);
        }
        EventDownloaderService.updateExhibitorBoothCounts(event, eventHelper);

        
        updateSpecialAndScheduledEvents();
        // RESULT_OK means at least one patch applied during this intent; a run with no updates
        // reports RESULT_CANCELED.
        publishResults(event, patchApplied ? android.app.Activity.RESULT_OK : android.app.Activity.RESULT_CANCELED);
    }

    /**
     * File names use the lower-cased event string, so an event string of ABC gives
     * abc_event_schedule.db and abc_special_events.db under the base path.
     */
    private void updateSpecialAndScheduledEvents () {
        int specialEventDbRes = eventHelper.getSpecialEventResource(event.getEventString()).getDatabase_resource();
        int scheduleOfEventDbRes = eventHelper.getScheduleOfEventsResource(event.getEventString()).getDatabase_resource();
        
        fileUtility.readRawResourceIntoPath(event.getBasePath(), event.getEventString().toLowerCase() + "_event_schedule.db", scheduleOfEventDbRes);
        fileUtility.readRawResourceIntoPath(event.getBasePath(), event.getEventString().toLowerCase() + "_special_events.db", specialEventDbRes);
    }
    
    /**
     * type selects the event-data or floor-plan branch. The current version is keyed per event
     * and, for floor plans, per map id, and defaults to "0" when nothing is stored. A null
     * checkVersion response changes nothing.
     */
    private void processConfigRecord (PWEventConfigRecord record, int type) {
        String response = null;
        String mapId = null;

        if (record != null) {
            switch (type) {

            case R.string.event_data:

                response = binaryDiffUtil.checkVersion(record.getDiffUrl(), 
                        getString(R.string.appkey), record.getType(), record.getName(), prefs.getString(event.getEventString()+"_event_data_version", "0"));

                break;
            case R.string.event_floorplan:

                mapId = PWFileUtility.extractMapId(record.getName());
                response = binaryDiffUtil.checkVersion(record.getDiffUrl(), 
                        getString(R.string.appkey), record.getType(), record.getName(), prefs.getString(event.getEventString()+"_event_floorplan_version_"+mapId, "0"));
                
                break;

            }

            if (response != null) {


                if (binaryDiffUtil.processResponse(response, type, event)) {
                    // Each record type reads the patch URL processResponse stored for it; an empty
                    // value skips the download.
                    String patchFileURL = prefs.getString(event.getEventString() + (type == R.string.event_data ? "_event_data_patch_url" : PWApplication._EVENT_FLOORPLAN_PATCH_URL), "");

                    // The download is attempted only for a non-empty URL, and patching only if the
                    // downloaded file exists.
                    if (!patchFileURL.isEmpty() && downloadPatchFile(patchFileURL, type)) {

                        switch (type) {
                        case R.string.event_data:

                            // Deleting the content directory before unzipping keeps files dropped
                            // by the new version from lingering. Renaming the patched zip onto the
                            // binary path makes it the base that the next patch is applied to.
                            if (applyPatchFile(event.getContentPatchPath(), event.getContentBinaryPath(), type, null)) {
                                //remove the existing content
                                //expand the patched event data zip file
                                fileUtility.deleteRecursive(event.getContentPath());
                                fileUtility.unzipFileToPath(event.getContentPatchedPath(), event.getContentPath());
                                new File(event.getContentPatchedPath()).renameTo(new File(event.getContentBinaryPath()));
                                SharedPreferences.Editor prefsEditor = prefs.edit();
                                // applyPatchFile has already copied a non-empty response version;
                                // this write repeats it but stores an empty string when no
                                // response version is saved.
                                prefsEditor.putString(event.getEventString()+"_event_data_version", prefs.getString(event.getEventString()+"_event_data_response_version", ""));
                                prefsEditor.commit();

                            }
                            break;
                        case R.string.event_floorplan:

                            // Unlike event data, the existing floor-plan directory is not cleared,
                            // so the unzipped files are written over it.
                            if (applyPatchFile(event.getFloorPlanPatchPath(), event.getFloorPlanBinaryPath(), type, mapId)) {
                                //expand the patched floorplan zip file
                                fileUtility.unzipFileToPath(event.getFloorPlanPatchedPath(), event.getFloorPlanPath());
                                new File(event.getFloorPlanPatchedPath()).renameTo(new File(event.getFloorPlanBinaryPath()));
                                SharedPreferences.Editor prefsEditor = prefs.edit();
                                prefsEditor.putString(event.getEventString()+"_event_floorplan_version_" + mapId, prefs.getString(event.getEventString()+"_event_floorplan_response_version_" + mapId, ""));
                                prefsEditor.commit();

                            }

                            break;
                        }
                    }

                }
            }
        } 

    }              

    /**
     * Saves the config database as the event string plus .db under the base path; a malformed URL
     * returns false, otherwise the result is whether the file exists.
     */
    private boolean downloadEventConfig () {
        try {

            eventConfigFile = fileUtility.downloadFileToPath(new URL(event.getDownloadURL()),
                    event.getBasePath(), event.getEventString() + ".db");

        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException in downloadEventConfig: "+e.getMessage());
            return false;
        }
        return eventConfigFile.exists();

    }

    /**
     * The output path is chosen by type. Patching runs only when the wrapper was created and the
     * patch and base binary both exist. On success it sets patchApplied and copies a non-empty
     * stored response version into the current version key.
     */
    private boolean applyPatchFile(String patchFilePath, String fullBinaryFilePath, int type, String mapId) {
        boolean patchSuccessful = false;
        File patchedFile = null;
        switch (type) {
        case R.string.event_data:
            patchedFile = new File(event.getContentPatchedPath());
            break;
        case R.string.event_floorplan:
            patchedFile = new File(event.getFloorPlanPatchedPath());
            break;
        }

        File patchFile = new File(patchFilePath);
        File binaryFile = new File(fullBinaryFilePath);
        OpenVCDiffWrapper vcDiff = null;

        try {
            vcDiff = new OpenVCDiffWrapper();
        } catch (Throwable ex) {
            Log.e(TAG, "---- doInBackground: exception opening OpenVCDiffWrapper ", ex);
            // Clearing patchFile makes the existence check below fail, so the null wrapper is
            // never used and the method returns false.
            patchFile = null;
        }

        if (patchFile != null && patchFile.exists()) {
            if (binaryFile.exists()) {
                if (patchedFile != null) {

                    patchSuccessful = vcDiff.applyPatch(binaryFile.getAbsolutePath(), patchFile.getAbsolutePath(), patchedFile.getAbsolutePath());
                }
            }
        }
        if (patchSuccessful) {
            patchApplied = true;
            SharedPreferences.Editor prefsEditor;
            switch (type) {
            case R.string.event_data:
                String tmp = prefs.getString(event.getEventString()+"_event_data_response_version", "");

                if (tmp.length() > 0) {
                    prefsEditor = prefs.edit();
                    prefsEditor.putString(event.getEventString()+"_event_data_version", tmp);
                    prefsEditor.commit();
                }
                break;
            case R.string.event_floorplan:
                tmp = prefs.getString(event.getEventString()+"_event_floorplan_response_version_"+mapId, "");
                if (tmp.length() > 0) {
                    prefsEditor = prefs.edit();
                    prefsEditor.putString(event.getEventString()+"_event_floorplan_version_"+mapId, tmp);


                    prefsEditor.commit();
                }
                break;
            }
        }


        return patchSuccessful;
    }

    /**
     * Event-data patches are saved as the event string plus .patch, floor-plan patches plus
     * -floorplan.zip; a malformed URL or other type returns false.
     */
    private boolean downloadPatchFile(String patchFileUrl, int type) {
        
        File downloadedPatchFile = null;
        
        switch (type) {
            case R.string.event_data:
                // Download the patch file
                try {

                    downloadedPatchFile = fileUtility.downloadFileToPath(new URL(patchFileUrl), 
                            event.getBasePath(), event.getEventString() + ".patch");

                } catch (MalformedURLException e) {
                    Log.e(TAG, "Error in downloadPatchFile: "+e.getMessage());
                }
                break;

            case R.string.event_floorplan:
                try {

                    downloadedPatchFile = fileUtility.downloadFileToPath(new URL(patchFileUrl), 
                            event.getBasePath(), event.getEventString() + "-floorplan.zip");

                } catch (MalformedURLException e) {
                    Log.e(TAG, "Error in downloadPatchFile: "+e.getMessage());
                }
                break;
        }
        
        if (downloadedPatchFile != null) {
            return downloadedPatchFile.exists();
        }
        return false;
    }

    /**
     * Broadcasts NOTIFICATION carrying the event and the result code: RESULT_OK when a patch was
     * applied.
     */
    private void publishResults(PWEvent event, int result) {
        Intent intent = new Intent(NOTIFICATION);
        intent.putExtra(EVENT, event);
        intent.putExtra(RESULT, result);
        sendBroadcast(intent);
    }
}
