/*
 * Runs the app's launch splash screen: it shows a splash ad, records launch statistics, loads the
 * configuration and then opens the first real screen. When a splash ad unit id is set, onCreate
 * loads a Google Mobile Ads interstitial; otherwise it shows a logo and onStart also runs
 * LoadAdAsync, which fetches ad HTML into a WebView. UpdateConfiguration resolves the config
 * database off the UI thread, then applies the config on the UI thread and starts a Timer. Each
 * timer tick reads adLoaded and the application's video-ad flags to decide when to open
 * PWInterstitialActivity or PWNewsActivity. The adLoaded flag is written by the ad callbacks and
 * tasks and read by the timer thread.
 */
package com.fendavan.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.fendavan.PWApplication;
import com.fendavan.custom.webviewclients.PWVideoAdWebViewClient;
import com.fendavan.data.PWBaseAdBookKeeper;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWTopicCenter;
import com.fendavan.elp.R;
import com.fendavan.services.EventDownloaderService;
import com.fendavan.utils.PWConfigUtil;
import com.fendavan.utils.PWFileUtility;
import com.fendavan.utils.PWUiUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PWSplashScreenActivity extends FragmentActivity {
    private static final String TAG = "PWSplashScreenActivity";
    /**
     * Timer tick period in milliseconds; the timer task adds it to its elapsed and adDuration
     * counters on every tick.
     */
    protected static long INTERVAL = 1000;
    /**
     * Milliseconds the timer waits for an ad before launching anyway; with INTERVAL at 1000 this
     * is the tenth tick.
     */
    protected static long TIMEOUT = 10000;
    // set on the UI thread, read by the timer's thread
    protected volatile boolean adLoaded;
    /********* Containers *********/
    protected HashMap<String, String> config;
    /**
     * Milliseconds between UpdateConfiguration's onPreExecute and onPostExecute, computed from
     * startConfigTimer and stopConfigTimer.
     */
    protected long configTime;
    /********** Utils **********/
    protected long startConfigTimer, stopConfigTimer;
    /**
     * Shared preferences file "PWNewsReaderPrefs", which holds the launch statistics and the
     * cached splash ad HTML.
     */
    private SharedPreferences prefs;
    /**
     * A non-empty value selects the interstitial ad path in onCreate and stops onStart from
     * running LoadAdAsync.
     */
    private String splashAdUnitId;

    /**
     * Assigned only when LoadAdAsync succeeds, from the layout's splashad view.
     */
    protected WebView webView;
    private PWApplication pwApp;
    /**
     * Closed in onStop if it is open.
     */
    private SQLiteDatabase configDB;

    /**
     * Dump a Collection to a String.
     */
    private String dumpList(Collection list) {
        // Null and empty collections both give " empty!"; otherwise each element goes on its own
        // tab-indented line, so keys a and b give "\n\ta\n\tb\n".
        String txt;
        if (list == null || list.isEmpty()) {
            txt = " empty!";
        } else {
            StringBuffer buff = new StringBuffer();
            for (Object e : list) buff.append("\n\t").append(e);
            buff.append("\n");
            txt = buff.toString();
        }
        return txt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "---- onCreate \n\tExtras: " + (getIntent().getExtras() != null
                ? dumpList(getIntent().getExtras().keySet()) : " none "));
        super.onCreate(savedInstanceState);

        /** Set up the DFP interstitial splash ad when a splash ad unit id is configured **/
        splashAdUnitId = this.getResources().getString(R.string.splash_ad_unit_id);
        // On this path no content view is set, so the interstitial is the only splash content
        // shown.
        if (splashAdUnitId != null && !splashAdUnitId.isEmpty()) {
            final PublisherInterstitialAd ad = new PublisherInterstitialAd(this);
            ad.setAdUnitId(splashAdUnitId);
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d(TAG, "---- .AdListener.onAdLoaded " + ad.getAdUnitId());
                    // adLoaded is set only after show(), so the timer starts counting splashdelay
                    // from when the ad is displayed.
                    ad.show();
                    adLoaded = true;

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d(TAG, "---- .AdListener.onAdFailedToLoad: " + errorCode + " " + ad.getAdUnitId());
                }

                @Override
                public void onAdOpened() {
                    Log.d(TAG, "---- .AdListener.onAdOpened " + ad.getAdUnitId());
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen
                }

                @Override
                public void onAdClosed() {
                    Log.d(TAG, "---- .AdListener.onAdClosed " + ad.getAdUnitId());
                    // Clearing the flag after the ad closes stops the timer's adDuration count for
                    // the non-video case.
                    adLoaded = false;
                }
            });

            // The request object comes from PWBaseAdBookKeeper, so targeting is shared with the
            // app's other ad requests.
            PublisherAdRequest adRequest = PWBaseAdBookKeeper.getAdRequest();
            // Start loading the ad in the background.
            ad.loadAd(adRequest);
        } else {
            // The logo layout also provides the splashad WebView that LoadAdAsync fills later.
            setContentView(R.layout.pw_splash_screen);
            ImageView splashView = (ImageView) findViewById(R.id.header_logo_view);

            // Only tablets get both orientations and a matching image; handsets always use the
            // portrait image.
            if (PWUiUtils.isHoneycombTablet(getApplicationContext())) {
                /** enable orientation changes for splash screen on tablets otherwise
                 * the splash screen won't rotate. */
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    splashView.setImageResource(R.drawable.splash_portrait);
                } else {
                    splashView.setImageResource(R.drawable.splash_landscape);
                }
            } else {
                // load mobile splash screen for handsets
                splashView.setImageResource(R.drawable.splash_portrait);
            }
        }

        //TODO need to verify that this causes no problems with synchronization
        pwApp = (PWApplication) getApplication();

        // calculate first launch date, number of launches
        prefs = getSharedPreferences("PWNewsReaderPrefs", MODE_PRIVATE);

        // A missing flag counts as a first run, so a fresh install stores a count of 1 and the
        // launch time.
        boolean firstRun = prefs.getBoolean("firstRun", true);
        SharedPreferences.Editor editor = prefs.edit();

        if (firstRun) {
            editor.putBoolean("firstRun", false);
            editor.putInt("numberOfLaunches", 1);
            editor.putLong("firstLaunchDate", System.currentTimeMillis());
            editor.commit();
        } else {
            // Later launches increment the stored count; for example, a stored 2 becomes 3 on the
            // third launch.
            int numberOfLaunches = prefs.getInt("numberOfLaunches", 1);
            numberOfLaunches++;
            editor.putInt("numberOfLaunches", numberOfLaunches);
            editor.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The config task starts before the ad task, so its onPreExecute has already replaced
        // config with an empty map when LoadAdAsync reads it.
        new UpdateConfiguration().execute();
        if (splashAdUnitId == null || splashAdUnitId.isEmpty()) {
            // The HTML ad is fetched only when no interstitial unit is configured, so at most one
            // kind of splash ad is requested per start.
            new LoadAdAsync().execute();
        }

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
        if (configDB != null && configDB.isOpen()) {
            configDB.close();
        }
        // The activity finishes whenever it stops, for example once the launched screen covers it,
        // so Back does not return to the splash.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Downloads the splash ad HTML, caches it in preferences and shows it in the WebView; the
     * Boolean result reports whether the download completed.
     */
    private class LoadAdAsync extends AsyncTask<URL, Integer, Boolean> {
        private static final String TAG = "PWS.loadAdAsync";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the flag before the download so the timer does not count ad time until the ad
            // is actually shown.
            adLoaded = false;
        }

        @Override
        protected Boolean doInBackground(URL... params) {
            Log.d(TAG, "doInBackground");
            Boolean succeeded = false;

            // When the app reports it is offline, nothing is fetched and the task returns false,
            // leaving the timer to time out.
            if (pwApp.isOnline()) {
                InputStream in = null;
                try {
                    // splash ad url from config, falling back to the default resource
                    String url = null;
                    // The config entry is used only if the loaded config is already present;
                    // otherwise the map is still empty and the string resource is the fallback.
                    if (config != null && !config.isEmpty()) {
                        url = config.get("splash-advertisement");
                    }
                    if (url == null) {
                        url = getResources().getString(R.string.splash_ad_default);
                    }
                    URL adUrl = new URL(url);
                    in = adUrl.openStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    StringBuilder adBuilder = new StringBuilder();
                    String line;
                    // readLine drops line terminators, so the cached HTML is the response lines
                    // joined with no separators.
                    while ((line = br.readLine()) != null) {
                        adBuilder.append(line);
                    }
                    String adString = adBuilder.toString();
                    Log.d(TAG, "SPLASH AD new adstring" + adString);
                    // The HTML goes through preferences, and onPostExecute reads it back from
                    // there rather than from a field.
                    prefs.edit().putString("splashAdString", adString).commit();
                    succeeded = true;
                    // This marker in the HTML makes the timer use its video rules for the rest of
                    // this launch.
                    if (adString.contains("callback://videoended")) {
                        PWApplication.SPLASH_AD_IS_VIDEO = true;
                    }
                } catch (MalformedURLException e) {
                    Log.e(TAG, "MalformedURLException: ", e);
                } catch (IOException e) {
                    Log.e(TAG, "IOException: ", e);
                } finally {
                    // The stream is closed on success and on each caught failure; the null check
                    // covers a failure in openStream.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                }
            }

            return succeeded;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            Log.d(TAG, "onPostExecute: " + aBoolean);
            super.onPostExecute(aBoolean);


            // Without a successful download the WebView stays untouched and adLoaded stays false.
            if (aBoolean) {
                // set up the webview and load it with the stored advertisement
                webView = (WebView) findViewById(R.id.splashad);
                webView.clearCache(false);
                webView.clearView();

                String html = prefs.getString("splashAdString", "");
                Log.d(TAG, "SPLASH AD :" + html);

                Log.d(TAG, "SPLASH AD setting up webview for video ad.");
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setPluginState(WebSettings.PluginState.ON);
                webView.setBackgroundColor(0x00000000);
                webView.setWebViewClient(new PWVideoAdWebViewClient());
                webView.setWebChromeClient(new WebChromeClient());
                // HTML containing "empty.gif" is not shown, but adLoaded is still set below, so
                // the timer waits the full splashdelay anyway.
                if (!html.contains("empty.gif")) {
                    webView.loadData(html, "text/html", "utf-8");
                    webView.setVisibility(View.VISIBLE);
                    webView.bringToFront();
                }
                // Marks the ad as shown for the timer, which then counts adDuration up to the
                // configured delay.
                adLoaded = true;
            }
        }
    }

    /******************
     *
     * CONFIG
     *
     ******************/
    private class UpdateConfiguration extends AsyncTask<URL, Integer, Boolean> {
        /**
         * Resolves the config database file in the background, then applies the config, sets up
         * events and ads, and starts the launch timer on the UI thread.
         */
        private static final String TAG = "PWS.UpdateConfiguration";
        private boolean eventFirst = false;
        private boolean needsUpdate;
        /**
         * Shadows the activity's prefs and pwApp; the task uses its own copies, set in
         * onPreExecute.
         */
        private SharedPreferences prefs;
        private File configFile;

        private PWFileUtility fileUtility;
        private PWConfigUtil configUtil;
        private ProgressDialog pd;
        private long duration;
        private String eventPath;
        private PWApplication pwApp;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // Set up app & config startup
                startConfigTimer = System.currentTimeMillis();  // startup
                // Any exception during this setup is only logged, and fields assigned after the
                // failing step stay null.
                pwApp = (PWApplication) getApplication();
                fileUtility = PWFileUtility.getPwFileUtility(PWSplashScreenActivity.this);
                prefs = getSharedPreferences("PWNewsReaderPrefs", MODE_PRIVATE);
                // This replaces any earlier map, so until onPostExecute, config is empty for
                // LoadAdAsync.
                config = new HashMap<String, String>();

                configUtil = new PWConfigUtil(getApplicationContext(), pwApp);
                // default splash duration until the config is read
                duration = 3 * 1000;
                // Events go to internal storage unless external storage is mounted writable; a
                // read-only mount keeps the internal path.
                eventPath = getFilesDir().getPath();
                String state = Environment.getExternalStorageState();
                boolean mExternalStorageAvailable = false;
                boolean mExternalStorageWriteable = false;

                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    mExternalStorageAvailable = mExternalStorageWriteable = true;
                } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                    mExternalStorageAvailable = true;
                } else {
                    mExternalStorageAvailable = mExternalStorageWriteable = false;
                }

                if (mExternalStorageAvailable && mExternalStorageWriteable) {
                    File sdCard = getExternalFilesDir(null);
                    eventPath = sdCard.getAbsolutePath();
                }
            } catch (Exception e) {
                Log.e(TAG, "EXCEPTION: " + e);
            }
        }

        @Override
        protected Boolean doInBackground(URL... params) {
            try {

                // The editor is committed only if a config file exists.
                SharedPreferences.Editor editor = prefs.edit();

                // check config updates, compare current to latest versions. Fetch if needed.
                needsUpdate = !configUtil.isAtLatestVersion(getResources().getString(R.string.brand_config_ver_url));
                Log.d(TAG, "CONFIGCHECK - " + String.valueOf(needsUpdate));
                // The network is used only when online and the version check reports the local
                // config as out of date; every other case uses a local file.
                if (pwApp.isOnline() && needsUpdate) {
                    // config fetch
                    configFile = configUtil.downloadConfig(new URL(getResources().getString(R.string.brand_config_url)));
                } else {
                    // Config just checked. Verify database exists (cleared cache)
                    configFile = new File(pwApp.getFilesDir() + "/" + getString(R.string.local_config_file_name));
                    // If the local config is missing, for example after app data was cleared, the
                    // copy bundled as the raw resource is written out and used.
                    if (!configFile.exists()) {
                        configFile = fileUtility.readRawResourceIntoFile("config.db", R.raw.config);
                    }
                }

                if (configFile.exists()) {
                    editor.putString("configDatabasePath", configFile.getPath());
                    // Promotes the version recorded as tempConfigVersion to current, or stores
                    // "not found" if none was recorded.
                    editor.putString("currentConfigVersion", prefs.getString("tempConfigVersion", "not found"));
                    editor.commit();
                }
            } catch (MalformedURLException e) {
                Log.e(TAG, "PWCONFIG - Malformed URL for brand binary", e);
                // Only a malformed config URL ends the task with false.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (pwApp != null) {
                // TODO should move all this to the application thread that covers the entire app
                Log.d(TAG, "ONPOSTEXECUTE - running post execute... adding events.");

                stopConfigTimer = System.currentTimeMillis();
                // For example, a start at 1000 ms and an end at 2500 ms give a configTime of 1500.
                configTime = stopConfigTimer - startConfigTimer;
                // From here on config is the application's map, which later LoadAdAsync runs read
                // for the splash ad URL.
                config = pwApp.getConfig();

                assert config != null : "PWApplication should not return NULL config";
                assert config.size() > 0 : "PWApplication should not return empty config";

                // splash delay from config, in milliseconds
                duration = Long.parseLong(config.get("splashdelay")) * 1000;

                // event path
                SharedPreferences.Editor editor = prefs.edit();
                // The event path is committed with the editor after events, brand ads and topic
                // centres are set up.
                editor.putString("event_path", eventPath);

                // metadata download, event downloader setup
                pwApp.setUpEvents(pwApp, config, fileUtility, eventPath);

                // add launch event ad info
                eventFirst = config.get("event-first") != null
                        ? Boolean.parseBoolean(config.get("event-first").trim()) : false;
                // Event-first applies only when the trimmed "event-first" entry parses as true and
                // a launch event exists; a missing entry means false.
                final PWEvent launchEvent = pwApp.getLaunchEvent();
                if (eventFirst && launchEvent != null) {
                    pwApp.initBrandAds(launchEvent.getEventString());
                    // start the event download service for the launch event
                    if (!launchEvent.isDownloaded()) {

                        // Whether or not the event is already downloaded, it is handed to
                        // EventDownloaderService.
                        Intent i = new Intent(getApplicationContext(), EventDownloaderService.class);
                        i.putExtra("event", launchEvent);
                        getApplicationContext().startService(i);
                    } else {
                        Intent i = new Intent(getApplicationContext(), EventDownloaderService.class);
                        i.putExtra("event", launchEvent);
                        getApplicationContext().startService(i);
                    }
                } else {
                    // Reading events - no brand ad info
                    pwApp.initBrandAds("NEWS");
                }

                // A null list leaves the navigation unchanged.
                ArrayList<PWTopicCenter> topicCenters = pwApp.getTopicCentersFromConfig();
                if (topicCenters != null) {
                    pwApp.addTopicCentersToNavigation(topicCenters);
                }

                editor.commit();

                // create TimerTask and Timer that wait for the splash ad before launching the next screen

                final Timer t = new Timer();
                // The task runs on the Timer's own thread, so it reads adLoaded and the
                // application's flags while other threads change them.
                TimerTask tt = new TimerTask() {
                    private static final String TAG = "PWSUpdateCfg.TimerTask";
                    // elapsed is incremented before the checks, so the first run sees 1000 ms.
                    long elapsed; // time since the timer started, in ms
                    long adDuration;

                    public void run() {
                        Log.d(TAG, "run - " + (elapsed / 1000) + " seconds elapsed");

                        elapsed += INTERVAL;
                        try {
                            boolean doLaunch = false;
                            // Video rule: once TIMEOUT has passed and the video has ended, it
                            // counts ticks up to duration; if the video never ends, it launches at
                            // TIMEOUT plus duration, which is 13 s when splashdelay is 3.
                            if (pwApp.SPLASH_AD_IS_VIDEO) {
                                if (elapsed >= TIMEOUT && pwApp.VIDEO_AD_ENDED) {
                                    Log.d(TAG, "SPLASH AD VIDEO AD ENDED: adduration:" + adDuration);
                                    adDuration += INTERVAL;
                                    if (adDuration >= duration) {
                                        // splash ad timeout done.
                                        doLaunch = true;
                                        Log.d(TAG, "SPLASH AD video done, launching:");
                                    }
                                } else if (elapsed >= TIMEOUT + duration && !pwApp.VIDEO_AD_ENDED) {
                                    // video won't play; launch app
                                    doLaunch = true;
                                    Log.d(TAG, "SPLASH AD:  Video won't play.");
                                }
                            } else {
                                // Non-video rule: with no ad after 10 ticks it launches at about
                                // 10 s; once an ad is shown, it launches after duration ms of
                                // ticks with adLoaded set, for example 3 ticks when splashdelay is
                                // 3.
                                if (elapsed >= TIMEOUT && !adLoaded) {
                                    doLaunch = true;
                                    Log.d(TAG, "SPLASH AD not loaded timeout:");
                                } else if (adLoaded) {
                                    adDuration += INTERVAL;
                                    if (adDuration >= duration) {
                                        // splash ad timeout done.
                                        doLaunch = true;
                                        Log.d(TAG, "SPLASH AD ad displayed and shown for " + (TIMEOUT / 1000) + " seconds:");
                                    }
                                }
                            }
                            if (doLaunch) {
                                // The video flags are reset so that a later splash screen starts
                                // with the non-video rule.
                                pwApp.SPLASH_AD_IS_VIDEO = false;
                                pwApp.VIDEO_AD_ENDED = false;

                                // if event on startup, launch the interstitial activity, otherwise launch reader
                                if (eventFirst && launchEvent != null) {
                                    Intent i = new Intent(PWSplashScreenActivity.this, PWInterstitialActivity.class);
                                    i.putExtra("event", launchEvent);
                                    startActivity(i);

                                    // end the timertask
                                    Log.d(TAG, "cancelling TimerTask for eventFirst");
                                    // t.cancel() stops further runs of this task and ends the
                                    // timer's thread, so startActivity is reached at most once per
                                    // timer.
                                    t.cancel();
                                } else {
                                    // Without event-first, or with no launch event, the reader
                                    // screen opens.
                                    Intent i = new Intent(PWSplashScreenActivity.this, PWNewsActivity.class);
                                    startActivity(i);

                                    // end the timertask
                                    Log.d(TAG, "cancelling TimerTask for readerFirst");
                                    t.cancel();
                                }
                            }
                        } catch (Error e) {
                            // Only Errors are caught here; they are logged and the timer keeps
                            // ticking.
                            Log.d(TAG, "SPLASH-TEST, " + e);
                        }
                    }
                };

                // The first run is one INTERVAL after scheduling, then one every INTERVAL until
                // the task cancels the timer.
                t.scheduleAtFixedRate(tt, INTERVAL, INTERVAL);

                //Initialize flurry
                String flurryAppKey = config.get("flurryAppKey");
                // Analytics is initialized with the "flurryAppKey" value from the config.
                pwApp.initializeFlurryAnalytics(flurryAppKey);
            }
        }
    }
}
