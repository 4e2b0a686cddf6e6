/*
 * Holds the process-wide state of the app: cached article, tweet and video lists, the conference
 * events built from config, the navigation drawer entries, a key-value config cache loaded from an
 * SQLite database, and per-brand ad settings with their live ad objects. setUpEvents turns the
 * config's event list into PWEvent objects and restores which ones the user enabled from
 * SharedPreferences. getNavList rebuilds the drawer from fixed entries, config, enabled events and
 * topic centers each time it is called. getConfig fills the ad settings map as a side effect, so
 * it must run before initBrandAds, which in turn must run before either bookkeeper getter.
 */
package com.fendavan;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.omniture.AppMeasurement;
import com.fendavan.activities.PWDownloadEventContentActivity;
import com.fendavan.activities.PWEventHomeActivity;
import com.fendavan.activities.PWSplashScreenActivity;
import com.fendavan.data.PWAdSettings;
import com.fendavan.data.PWAdViewBookKeeper;
import com.fendavan.data.PWArticle;
import com.fendavan.data.PWBaseAdBookKeeper;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWInterstitialAdBookKeeper;
import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.data.PWTopicCenter;
import com.fendavan.data.PWTweet;
import com.fendavan.data.PWVideo;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWExceptionHandler;
import com.fendavan.utils.PWFileUtility;
import com.fendavan.utils.PWUiUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The platform creates one instance per process; the static fields below are shared by every
 * component in that process.
 */
public class PWApplication extends Application {

	/**
	 * Shared key constants; EVENT is used below as the extra name that carries the PWEvent in a
	 * notification's intent.
	 */
	public static final String TOPIC_CENTER = "topiccenter";
	public static final String NOTIFICATION_RECEIVED_INTENT = "NotificationReceived";
	public static final String NOTIFICATION_MESSAGE = "NotificationMessage";

	public static final String NEXT_ACTIVITY = "nextactivity";
	public static final String BASE_URL = "baseurl";

	public static final String ARTICLE = "article";
	public static final String VIDEO_URL = "videourl";
	public static final String VIDEO_TITLE = "videotitle";
	public static final String WEBVIEWURL = "webviewUrl";
	public static final String EVENT = "event";
	public static final String SPEAKER = "speaker";
	public static final String SESSION = "session";
	public static final String PRODUCT = "product";
	public static final String EXHIBITOR = "exhibitor";
	public static final String FROM_EXHIBITOR = "fromExhibitor";
	public static final String MAP_ID = "mapId";
	public static final String EVENT_PATH = "event_path";

	public static String EVENT_FLOOR_PLAN_CURRENT_PATH;

	public final static String _EVENT_DATA_RESPONSE_VERSION = "_event_data_response_version";
	public final static String _EVENT_DATA_VERSION = "_event_data_version";
	public final static String _EVENT_DATA_FULL_URL = "_event_data_full_url";
	public final static String _EVENT_DATA_PATCH_URL = "_event_data_patch_url";
	public final static String _EVENT_DATA_DIFF_VERSION = "_event_data_diff_version";
	public final static String _BINARY_UNZIP_PATH = "binary_unzip_path";
	public final static String _BINARY_STORAGE_PATH = "binary_storage_path";
	public final static String _EVENT_VIDEOS_VERSION = "_eventVideosLatestVersion";
	public final static String _EVENT_VIDEOS_FULL_URL = "_eventFullVideosContentPackUrl";
	public final static String _EVENT_VIDEOS_PATCH_URL = "_eventVideosPatchFileUrl";
	public final static String _EVENT_VIDEOS_LASTUPDATED = "_eventVideosLastUpdated";
	public final static String _EVENT_VIDEOS_FULL_PATH = "_eventFullVideosBinaryPath";
	public final static String _EVENT_FLOORPLAN_RESPONSE_VERSION = "_event_floorplan_response_version_";
	public final static String _EVENT_FLOORPLAN_VERSION = "_event_floorplan_version_";
	public final static String _EVENT_FLOORPLAN_DIFF_VERSION = "_event_floorplan_diff_version";
	public final static String _EVENT_FLOORPLAN_FULL_URL = "_event_floorplan_full_url";
	public final static String _EVENT_FLOORPLAN_PATCH_URL = "_event_floorplan_patch_url";
	public final static String _EVENT_FLOORPLAN_WIDTH = "_event_floorplan_width_";
	public final static String _EVENT_FLOORPLAN_HEIGHT = "_event_floorplan_height_";
	public final static String _EVENT_FLOORPLAN_MAX_X = "_event_floorplan_max_x_";
	public final static String _EVENT_FLOORPLAN_MAX_Y = "_event_floorplan_max_y_";

	public final static String ARTICLE_TYPE = "ARTICLE_TYPE";

	private static final String TAG = "PWApplication";

	/**
	 * The values 0 to 2 line up with the first three entries resetNavList adds, and 3 with the
	 * Videos entry on packages that show it.
	 */
	public final static int LATEST_NEWS = 0;
	public final static int MOST_VIEWED = 1;
	public final static int SAVED = 2;
	public final static int VIDEO = 3;
	public final static int CAT_ONE = 4;

	/**
	 * Name of the SharedPreferences file used both by the prefs field and by the static JSON set
	 * helpers, so both read and write the same store.
	 */
	public final static String PREFERENCE_FILENAME = "PWNewsReaderPrefs";

	/**
	 * Assigned in onCreate; every method that reads it (updateEnabledEvents, enableEvent,
	 * getConfig, openConfigDatabase, setUpEvents) needs onCreate to have run first.
	 */
	protected SharedPreferences prefs;

	public final static String AD_INTERSTITIAL_TIMER = "AD_INTERSTITIAL_TIMER";
	public final static String AD_INTERSTITIAL_TIMER_FINISHED = "false";

	/**
	 * 12 * 60 * 60 * 1000 = 43,200,000 ms, which still fits in an int.
	 */
	public final static int INTERSTITIAL_TIME_PERIOD = 12 * 60 * 60 * 1000; // 12
																			// hours

	public static boolean MINUTE_TIMER_FINISHED = false;

	public static int ARTICLE_INDEX = 0;
	public static String PACKAGE_NAME;
	public static String ACTION_PREVIOUS_ARTICLE = "ActionPreviousArticle";
	public static String ACTION_NEXT_ARTICLE = "ActionNextArticle";
	public static String ACTION_VIEW_ARTICLE = "ActionViewArticle";

	public static boolean needsConfig = false;

	public static boolean SPLASH_AD_IS_VIDEO = false;

	public static boolean VIDEO_AD_ENDED = false;

	/**
	 * Created in onCreate, so getSiteCat returns null before that.
	 */
	private AppMeasurement siteCat;
	private PWEvent launchEvent;
	/**
	 * Set by setUpEvents from the config's "event-first" value; resetNavList hides the Conferences
	 * entry when this is true and only one event exists.
	 */
	private boolean eventFirst = false;
	private ArrayList<String> eventDaysIndex;
	/**
	 * Keyed by event string; getVideosList returns null for an event never stored.
	 */
	private HashMap<String, ArrayList<PWVideo>> videosList = new HashMap<String, ArrayList<PWVideo>>();
	private boolean flurryAnalyticsInitialized = false;

	private ArrayList<PWArticle> newsArticleList;
	private ArrayList<PWArticle> catOneArticleList;
	private ArrayList<PWArticle> viewedArticleList;
	private ArrayList<PWTweet> tweets;
	
	/**
	 * Lazy cache filled by getConfig; resetNavList only reads it, so the Notifications entry can
	 * appear only after getConfig has loaded it.
	 */
	private HashMap<String,String> config = null;
	private String currentEventFloorPlanPath;
	private PWEventHelper eventHelper;
	
	/**
	 * current brand being displayed.  Keep track of it to know when to kill off the old ads
	 */
	private String currentBrand = null;

	/// map<brand,location<ads> >
	private HashMap<String,HashMap<String,ArrayList<PWAdSettings>>> dfpAds = new HashMap<String,HashMap<String,ArrayList<PWAdSettings>>>(5);

	/**
	 * Both bookkeeper maps stay null until initBrandAds, and each brand change replaces them with
	 * empty maps keyed by ad location.
	 */
	private HashMap<String,PWInterstitialAdBookKeeper>	interstitialAdBookKeepers = null;
	private HashMap<String,PWAdViewBookKeeper>	adViewBookKeepers = null; /// map<location,ad> current
	private HashMap<String,PublisherInterstitialAd>	interstitialAds = null; /// map<ad unit,ad> current


    /**
     * Rebuilt in place by resetNavList; getNavList returns this live list, not a copy.
     */
    private ArrayList<PWLeftNavigationItem> navList = new ArrayList<PWLeftNavigationItem>();

    /**
     * The subset of availableEvents whose event string is stored as enabled in preferences;
     * rebuilt by updateEnabledEvents.
     */
    private HashSet<PWEvent> enabledEvents;
    private ArrayList<PWEvent> availableEvents;

	/**
	 * This runs before onCreate and before the base context is attached, so resetNavList here adds
	 * only the fixed entries and About, with a null package name. availableEvents is still null at
	 * this point, which is why resetNavList checks it for null.
	 */
	public PWApplication() {
		super();
		resetNavList();
        enabledEvents = new HashSet<PWEvent>();
        availableEvents = new ArrayList<PWEvent>();
	}

	@Override
	public void onCreate() {

		super.onCreate();

		// Set before anything else in onCreate so later resetNavList calls get a package name.
		PACKAGE_NAME = this.getPackageName();

		// From here on, any uncaught exception on any thread goes to PWExceptionHandler, which is
		// given the splash screen class.
		Thread.setDefaultUncaughtExceptionHandler(new PWExceptionHandler(
				getApplicationContext(),
				PWSplashScreenActivity.class));

		prefs = getSharedPreferences(PREFERENCE_FILENAME, MODE_PRIVATE);
		// A stored value of 0 means no timer has been saved yet.
		long interstitialTimer = prefs.getLong(AD_INTERSTITIAL_TIMER, 0);
		if (interstitialTimer==0){
			// The first run stores now minus one full period. Example: at time T the stored value
			// is T − 43,200,000, so time measured from it already equals a full interstitial
			// period.
			interstitialTimer = System.currentTimeMillis() -PWApplication.INTERSTITIAL_TIME_PERIOD;
			prefs.edit().putLong(AD_INTERSTITIAL_TIMER, interstitialTimer).commit();
		}

		// 60,000 ms total with 10,000 ms ticks; only onFinish matters, flipping the static flag
		// once, one minute after onCreate.
		CountDownTimer minuteCountDown = new CountDownTimer(60000, 10000) {

			public void onTick(long millisUntilFinished) {
				// Do Nothing
			}

			public void onFinish() {
				MINUTE_TIMER_FINISHED = true;
			}
		};
		minuteCountDown.start();

		// The measurement object gets its tracking server and prop10 from here and is then exposed
		// through getSiteCat.
		siteCat = new AppMeasurement(this);
		siteCat.trackingServer = "tracking.example";
		siteCat.prop10 = getString(R.string.site_cat_prop10);

	}

	/**
	 * Rebuilds the hardcoded navigation list.
	 */
	public void resetNavList() {

		// Clearing also drops the event and topic center items that getNavList appended, which is
		// why getNavList re-adds them after every reset.
		this.navList.clear();
		// PACKAGE_NAME is still null when this runs from the constructor; it can only be filled
		// once a base context exists.
		if (PWApplication.PACKAGE_NAME == null && this.getBaseContext() != null)
			PWApplication.PACKAGE_NAME = this.getPackageName();

		this.navList.add(new PWLeftNavigationItem(R.drawable.reader_latest_news_icon,
				"Latest News", PWApplication.PACKAGE_NAME, "PWNewsActivity"));
		this.navList.add(new PWLeftNavigationItem(R.drawable.reader_mostviewed_icon,
				"Most Viewed", PWApplication.PACKAGE_NAME,
				"PWMostViewedActivity"));
		this.navList.add(new PWLeftNavigationItem(R.drawable.reader_saved_icon,
				"Saved Articles", PWApplication.PACKAGE_NAME, "PWSavedActivity"));

		// The base context is null during construction, so the Videos and Stocks entries appear
		// only on later calls; when it is set, the check above has ensured PACKAGE_NAME is
		// non-null for the equals calls.
		if (this.getBaseContext() != null) {
			
			// do not show videos for these packages
			if (!PACKAGE_NAME.equals("com.fendavan.ogj") && !PACKAGE_NAME.equals("com.fendavan.pnec") && !PACKAGE_NAME.equals("com.fendavan.ogfj") )
				this.navList.add(new PWLeftNavigationItem(
						R.drawable.reader_videos_icon, "Videos",
						PWApplication.PACKAGE_NAME, "PWVideosActivity"));

			// Only two of the listed packages get the Stocks entry, and it opens the web view
			// activity.
			if (PACKAGE_NAME.equals("com.fendavan.ogfj") || PACKAGE_NAME.equals("com.fendavan.pnec"))
			   this.navList.add(new PWLeftNavigationItem(
					R.drawable.stocks_icon, "Stocks",
					PWApplication.PACKAGE_NAME, "PWWebViewActivity"));
		}

		/*
		 * Add Notifications when the config defines a firebase database path
		 */
		if (this.config != null && !this.config.isEmpty()) {
			if (this.config.get("firebase-database-path") != null) {
				this.navList.add(new PWLeftNavigationItem(
						R.drawable.notification_icon, "Notifications",
						PWApplication.PACKAGE_NAME,
						"PWNotificationsActivity"));
			}
		}
		
		// Example: in event-first mode with one available event there is no Conferences entry;
		// with two events, or when not in event-first mode, there is one.
		if (this.availableEvents != null && !this.availableEvents.isEmpty()  && (!this.eventFirst || this.availableEvents.size() > 1)) {
			this.navList.add(new PWLeftNavigationItem(
					R.drawable.reader_events_icon, "Conferences",
					PWApplication.PACKAGE_NAME, "PWDownloadEventContentActivity"));
		}
		
		// About closes the fixed entries; event and topic center items are appended after it by
		// getNavList.
		this.navList.add(new PWLeftNavigationItem(R.drawable.reader_about_icon,
				"About", PWApplication.PACKAGE_NAME,
				"PWAboutActivity"));

	}

	/**
	 * Rebuilds enabledEvents from preferences: newer platforms keep the names as a string set
	 * under one key, older ones as a JSON array string under another key.
	 */
	private void updateEnabledEvents(){
		this.enabledEvents.clear();						
		HashSet<String> eEvents;
		if (PWUiUtils.atLeastHoneycomb())
			eEvents = (HashSet<String>) this.prefs.getStringSet(getString(R.string.enabled_events), new HashSet<String>());
		else
			eEvents = getStringSetPref(this, getString(R.string.json_enabled_events));
		
		// Names stored in preferences that match no available event are ignored.
		for (PWEvent event: this.availableEvents){
			if (eEvents.contains(event.getEventString())){								
				this.enabledEvents.add(event);						
			}			
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * The copy keeps callers from changing the list itself; the PWEvent objects in it are still
	 * shared.
	 */
	public ArrayList<PWEvent> getAvailableEvents() {
		return new ArrayList<PWEvent>(availableEvents);
	}

	/**
	 * Duplicates, as judged by PWEvent.equals, are not added twice.
	 */
	public void addAvailableEvent(PWEvent newEvent) {
		if (!this.availableEvents.contains(newEvent)) {
			this.availableEvents.add(newEvent);			
		}
	}		
	
	/**
	 * Reads the stored name set, adds this event's name, writes it back in the format for the
	 * platform level, then adds the event to the in-memory set. It does not check that the event
	 * is in availableEvents.
	 */
	public void enableEvent(PWEvent event){
		HashSet<String> eEvents;
		if (PWUiUtils.atLeastHoneycomb())
			// copy, the set returned by the preferences must not be modified
			eEvents = new HashSet<String>(this.prefs.getStringSet(getString(R.string.enabled_events), new HashSet<String>()));
		else
			eEvents = getStringSetPref(this, getString(R.string.json_enabled_events));
		
		eEvents.add(event.getEventString());
		// commit writes synchronously, so the enabled set is on disk before this method returns.
		if (PWUiUtils.atLeastHoneycomb())
			this.prefs.edit().putStringSet(getString(R.string.enabled_events), eEvents).commit();
		else
			setStringArrayPref(this, getString(R.string.json_enabled_events), eEvents);
		this.enabledEvents.add(event);
	}

	public ArrayList<PWArticle> getCatOneArticleList() {
		return catOneArticleList;
	}

	public void setCatOneArticleList(ArrayList<PWArticle> catOneArticleList) {
		this.catOneArticleList = catOneArticleList;
	}

	public ArrayList<PWArticle> getNewsArticleList() {
		return newsArticleList;
	}

	public void setNewsArticleList(ArrayList<PWArticle> newsArticleList) {
		this.newsArticleList = newsArticleList;
	}

	public ArrayList<PWArticle> getViewedArticleList() {
		return viewedArticleList;
	}

	public void setViewedArticleList(ArrayList<PWArticle> viewedArticleList) {
		this.viewedArticleList = viewedArticleList;
	}

	public PWEvent getLaunchEvent() {
		return launchEvent;
	}

	public void setLaunchEvent(PWEvent launchEvent) {
		this.launchEvent = launchEvent;
	}

	public ArrayList<PWVideo> getVideosList(String eventString) {
		return videosList.get(eventString);
	}

	public void setVideosList(ArrayList<PWVideo> videosList, String eventString) {
		this.videosList.put(eventString, videosList);
	}

	public AppMeasurement getSiteCat() {
		return siteCat;
	}

	public ArrayList<String> getEventDaysIndex() {
		return eventDaysIndex;
	}

	public void setEventDaysIndex(ArrayList<String> eventDaysIndex) {
		this.eventDaysIndex = eventDaysIndex;
	}

	public String getCurrentEventFloorPlanPath() {
		return currentEventFloorPlanPath;
	}

	public void setCurrentEventFloorPlanPath(String currentEventFloorPlanPath) {
		this.currentEventFloorPlanPath = currentEventFloorPlanPath;
	}

	/**
	 * Each call resets the fixed entries, reloads enabled events from preferences, appends one
	 * item per enabled event that targets the interstitial activity, then appends topic centers
	 * read from the config database. Duplicates are skipped through PWLeftNavigationItem.equals.
	 * eventHelper stays null until setUpEvents has run.
	 */
	public ArrayList<PWLeftNavigationItem> getNavList() {
		resetNavList();
		updateEnabledEvents();

		for (PWEvent event: enabledEvents){
			PWLeftNavigationItem item = new PWLeftNavigationItem(event, this.eventHelper, PACKAGE_NAME, "PWInterstitialActivity");
			if (!this.navList.contains(item))
				this.navList.add(item);
		}
		
		addTopicCentersToNavigation(getTopicCentersFromConfig());
		
		return this.navList;
	}
	
	/**
	 * Each icon is loaded from assets at images/<screen_size>/<icon file>. An icon that fails to
	 * load is logged and its topic center is skipped, while the rest are still added.
	 */
	public void addTopicCentersToNavigation(ArrayList<PWTopicCenter> topicCenters){
		AssetManager am = this.getAssets();
		Drawable topicCenterIcon;
		for (PWTopicCenter topicCenter : topicCenters){
			try {
				String iconFileName = topicCenter.getIconFileName();
				String resolution = getString(R.string.screen_size);
				InputStream iconStream = am.open("images/"+ resolution + "/" +  iconFileName);
				topicCenterIcon = Drawable.createFromStream(iconStream, "icon");
				iconStream.close();
				PWLeftNavigationItem navItem = new PWLeftNavigationItem(topicCenterIcon, 
																	 topicCenter.getTcName(),
																	 "com.fendavan.activities.PWTopicCenterActivity",
																	 PACKAGE_NAME,
																	 topicCenter);
				if (!this.navList.contains(navItem))
					this.navList.add(navItem);
		   } catch (IOException e) {
			Log.e(TAG, "IOException from getting Drawable from Assets" + e.getMessage());
		   }
		}
		
	}

	/**
	 * A list set here is cleared and refilled by the next resetNavList or getNavList call.
	 */
	public void setNavList(ArrayList<PWLeftNavigationItem> navList) {
		this.navList = navList;
	}

	public ArrayList<PWTweet> getTweets() {
		return tweets;
	}

	public void setTweets(ArrayList<PWTweet> tweets) {
		this.tweets = tweets;
	}
	public boolean isOnline() {
		ConnectivityManager cm =
		        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    // No active network gives a null info object and so false.
		    return netInfo != null && netInfo.isConnected();
	}
	
	   public boolean isWifiOn(){
           boolean wifi = false;

           ConnectivityManager connManager 
                       = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
           // Checks only the Wi-Fi network type, regardless of which network is active.
           NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
           if ( mWifi.isConnected() ) {
                   wifi = true;
           }
           return wifi;
   }

	/**
	 * The path comes from the "configDatabasePath" preference; the caller owns the returned handle
	 * and must close it, as getTopicCentersFromConfig does.
	 */
	public SQLiteDatabase openConfigDatabase() {
		return SQLiteDatabase.openDatabase(this.prefs.getString("configDatabasePath", ""), null, SQLiteDatabase.OPEN_READWRITE|SQLiteDatabase.CREATE_IF_NECESSARY);
	}

	/**
	 * A map that is null or empty counts as not loaded, so loading is tried again on every call
	 * until at least one row has been read. Loading also files every adconfig row into the
	 * per-brand ad map.
	 */
	public HashMap<String,String> getConfig() {
		if (this.config != null && !this.config.isEmpty()) {
			return this.config;
		}
		else {
			this.config = new HashMap<String,String>();

			Cursor configCursor = null;
			SQLiteDatabase configDB= null;
			String configFileName = this.prefs.getString("configDatabasePath", null);
			assert configFileName != null : "prefs is missing value for configDatabasePath";
			try {
				configDB = SQLiteDatabase.openDatabase(configFileName, null, SQLiteDatabase.OPEN_READWRITE|SQLiteDatabase.CREATE_IF_NECESSARY);

				String query = "SELECT * FROM keyvalue;";
				configCursor = configDB.rawQuery(query, null);
				if (configCursor.moveToFirst()) {
					while (!configCursor.isAfterLast()) {
						// Column 1 is the key and column 2 the value; a later row with the same
						// key overwrites an earlier one. Each "~" in a value becomes the app files
						// directory: with files directory F, "~/x" becomes "F/x".
						this.config.put(configCursor.getString(1), configCursor.getString(2).replaceAll("~", getFilesDir().getPath()));
						configCursor.move(1);
					}
				}
				configCursor.close();
				//
				// make sure the adconfig table exists
				//
				String doesTableExistQuery = "SELECT name FROM sqlite_master WHERE type='table' AND name='adconfig'";
				Cursor dteCursor = configDB.rawQuery(doesTableExistQuery, null);
				if (dteCursor.getCount() > 0) {
					// Ordering by brand, location and type fixes the order inside each location's
					// list, and getAdSettings returns the first entry of a given type.
					String adConfigQuery = "SELECT brand, ad_type, ad_unit_id, ad_location, dismiss_delay, item_frequency,item_offset,hour_interval"  
										+ "  FROM adconfig "
										+ " ORDER BY brand, ad_location, ad_type ";
					configCursor = configDB.rawQuery(adConfigQuery, null);
					if (configCursor.moveToFirst()) {
						while (!configCursor.isAfterLast()) {
							PWAdSettings ad = new PWAdSettings(configCursor);
							// Creates the brand's location map on demand, with a null or empty
							// brand filed under NEWS.
							HashMap<String,ArrayList<PWAdSettings>> locations = this.getAdvertisements(ad.brand);
							ArrayList<PWAdSettings> ads = locations.get(ad.adLocation);
							if ( ads == null)  {
								ads = new ArrayList<PWAdSettings>(2);
								locations.put(ad.adLocation,ads);
							}
							ads.add( ad);
							configCursor.move(1);
						}
						configCursor.close();
					}
				}
				dteCursor.close();
			}
			catch (Exception e)
			{
				// Any failure is only logged, and config keeps the rows already read before it.
				Log.e(TAG, "Exception: " + e.getMessage());
			}
			finally {
				// Closes the cursor and the database whether or not the queries succeeded.
				if (configCursor != null && !configCursor.isClosed()) {
					configCursor.close();
				}
				if (configDB != null  && configDB.isOpen()){
					configDB.close();
					configDB = null;
				}
			}
			return this.config;
		}
	}


	/**
	 * @param aBrand
	 * @return map: advertisement location -> advertisement
	 */
	public HashMap<String,ArrayList<PWAdSettings>>
	getAdvertisements(String aBrand){
		// Always returns a non-null map, creating and storing an empty one for a brand not seen
		// before.
		if (aBrand == null || aBrand.isEmpty()) {
			// override to news
			aBrand = "NEWS";
		}
		if (this.dfpAds.get(aBrand) == null) {
			this.dfpAds.put( aBrand, new HashMap<String,ArrayList<PWAdSettings>>());
		}
		return this.dfpAds.get(aBrand);
	}

	/**
	 * Returns the first settings entry at the location whose type matches, or null when the brand,
	 * location or type has none.
	 */
	public PWAdSettings getAdSettings(String aBrand, String aLocation, String aType) {
		HashMap<String,ArrayList<PWAdSettings>> brandAds = this.getAdvertisements(aBrand);
		if (brandAds != null && !brandAds.isEmpty() ) {
			ArrayList<PWAdSettings> ads = brandAds.get(aLocation);
			if (ads != null && !ads.isEmpty() ) {
				for (PWAdSettings settings : ads){
					if (settings.adType.equals(aType))
						return settings;
				}
			}
		}
		return null;
	}

	/**
	 * @param aBrand
	 * 
	 * Set the ad brand and setup whatever is needed for that brand.
	 * Throw away existing ads if the brand has changed.
	 */
	public void initBrandAds(String aBrand) {
			// dont waste our time if its the same!
		if (aBrand.equals(this.currentBrand)) return;

		// Destroys the old brand's banner ads before the maps are replaced.
		this.removeCurrentBrandAds();
		this.currentBrand = aBrand;
		
		/// init for brand
		this.interstitialAdBookKeepers = new HashMap<String,PWInterstitialAdBookKeeper>(2);
		// Interstitials are built from the loaded ad settings, so getConfig must already have run
		// or this brand gets none.
		this.initInterstitialAds(aBrand);

		this.adViewBookKeepers = new HashMap<String,PWAdViewBookKeeper>(5);
	}

	public String getCurrentBrand() {
		// Returns a new String copy, or null when no brand has been set.
		return this.currentBrand == null ?	null : new String (this.currentBrand);
	}

	/**
	 * True only for the current brand and only when at least one interstitial ad was created for
	 * it.
	 */
	public boolean hasInterstitialAds(String aBrand) {
		return aBrand.equals(this.currentBrand) && this.interstitialAds != null  && !this.interstitialAds.isEmpty();
	}

	/**
	 * Only the banner bookkeepers are destroyed here; the map itself stays, and initBrandAds
	 * replaces it along with the interstitial map.
	 */
	public  void removeCurrentBrandAds() {
		if (this.adViewBookKeepers != null) {
			Iterator<PWAdViewBookKeeper> iterator = this.adViewBookKeepers.values().iterator();
			while (iterator.hasNext()) {
				PWAdViewBookKeeper bookKeeper = iterator.next();
				bookKeeper.destroyAds();
			}
		}
	}

	/**
	 * Is true for the current brand when it has interstitials or at least one cached banner
	 * bookkeeper.
	 */
	public boolean hasDFPAds(String aBrand) {
		return aBrand.equals(this.currentBrand) &&
			(this.hasInterstitialAds(aBrand) || (this.adViewBookKeepers != null  && !this.adViewBookKeepers.isEmpty()));
	}

	/**
	 * Creates one interstitial per ad unit id across every location of the brand. If two locations
	 * share a unit, the same ad object is reused: its listener is replaced by the later one, and a
	 * load is requested once per location. Example: locations A and B both using unit U give one
	 * ad, the listener from B, and two load calls.
	 */
	private void initInterstitialAds(String aBrand) {
		this.interstitialAds = new HashMap<String,PublisherInterstitialAd>(2);
		HashMap<String,ArrayList<PWAdSettings>> locations =  this.getAdvertisements(aBrand);
		
		for (String location : locations.keySet()) {
			ArrayList<PWAdSettings> configs = locations.get(location);
			for (PWAdSettings adconfig : configs) {
				if (adconfig.adType.equals("INTERS")) {
					PublisherInterstitialAd interstitialAd = null;
					if (this.interstitialAds.get(adconfig.adUnitId) != null) {
						interstitialAd = this.interstitialAds.get(adconfig.adUnitId);
					}
					else {
						interstitialAd = new PublisherInterstitialAd(this);
					}
					this.interstitialAds.put(adconfig.adUnitId,interstitialAd);
					// The unit id is set only when it is missing, since a reused ad already
					// carries it.
					if (interstitialAd.getAdUnitId() == null) interstitialAd.setAdUnitId(adconfig.adUnitId);
					// Final copy so the anonymous listener can reload this exact ad.
					final PublisherInterstitialAd ad = interstitialAd;
					interstitialAd.setAdListener(new PWAdListener() {
						// restart the ad request
						@Override
						public void onAdClosed() {
							// On close, the status is recorded, a fresh ad is loaded for the next
							// showing, and then any activity stored through setNextActivity is
							// started.
							this.status = "CLOSED";
							requestNewInterstitialAd(ad);
							this.startNextActivity();
						}
						
						@Override
						public void onAdFailedToLoad(int errorCode) {
							// A failed load only records the status; this listener does not retry.
							this.status = "FAILED";
						}
						
						@Override
						public void onAdLoaded() {
							this.status = "LOADED";
						}
						
						@Override
						public void onAdOpened() {
							this.status = "OPEN";
						}
					});
					
					// The first load request for this ad, made as soon as its listener is
					// attached.
					this.requestNewInterstitialAd(interstitialAd);
				}
			}
		}
	}

	public void requestNewInterstitialAd(PublisherInterstitialAd ad)
	{
	    // The request comes from PWBaseAdBookKeeper, so every interstitial load in this class uses
	    // the same request setup.
	    PublisherAdRequest adRequest = PWBaseAdBookKeeper.getAdRequest();

	    ad.loadAd(adRequest);
	}

	  /**
	   * Inner class, so it reaches the enclosing application's methods. status moves from LOADING
	   * to LOADED, FAILED, OPEN or CLOSED through the overrides in initInterstitialAds.
	   */
	  public class PWAdListener extends AdListener {
		 // status of the ad
		   public String status = "LOADING";
		 // intent to launch after the ad is closed
		  private Intent intent = null;
		  private Context context = null;

		  /**
		   * Stores an activity to launch after the ad closes. It stays stored after the launch, so
		   * a later close of the same ad starts it again unless it is replaced here.
		   */
		  public void setNextActivity( Intent aIntent, Context aContext) {
			  this.intent = aIntent;
			  this.context = aContext;
		  }

		  public void startNextActivity() {
			  // Nothing is started until both the intent and the context have been given.
			  if (this.intent != null && this.context != null) {
				  Log.d(TAG,"---- startActivity intent: " + (this.intent == null ? "none" : this.intent.getComponent()));
				  this.context.startActivity(this.intent);
			  }
		  }
	  }

	/**
	 * initBrandAds must have run, since the map is null before that. The keeper cached for a
	 * location is reused while isSameAd matches; otherwise a new one is built from the settings
	 * and the ad created for that unit id. Returns null when the location has no interstitial
	 * setting.
	 */
	public PWInterstitialAdBookKeeper getInterstitialAdBookKeeper(String aBrand, String aLocation) {
		PWInterstitialAdBookKeeper bookKeeper = this.interstitialAdBookKeepers.get(aLocation);
		if (bookKeeper == null || !bookKeeper.isSameAd(aBrand,aLocation, "INTERS") ) {
			bookKeeper = null;
			PWAdSettings adConfig = this.getAdSettings(aBrand,aLocation,"INTERS" );
			if (adConfig != null) {
				PublisherInterstitialAd interstitialAd = this.interstitialAds.get(adConfig.adUnitId);
				assert interstitialAd != null : "Missing interstitial ad";
				
				bookKeeper = new PWInterstitialAdBookKeeper(adConfig,this,interstitialAd);
				this.interstitialAdBookKeepers.put(aLocation,bookKeeper);
			}
		}
		return bookKeeper;
	}

	/**
	 * Same caching rule as the interstitial getter, but each new keeper is built from the settings
	 * alone; initBrandAds must have run first.
	 */
	public PWAdViewBookKeeper getAdViewBookKeeper(@NonNull String aBrand, @NonNull String aLocation) {
		PWAdViewBookKeeper bookKeeper = this.adViewBookKeepers.get(aLocation);
		if (bookKeeper == null || !bookKeeper.isSameAd(aBrand,aLocation, "ADVIEW") ) {
			bookKeeper = null;
			PWAdSettings adConfig = this.getAdSettings(aBrand,aLocation,"ADVIEW" );
			if (adConfig != null) {
				bookKeeper = new PWAdViewBookKeeper(adConfig);
				this.adViewBookKeepers.put(aLocation,bookKeeper);
			}
		}
		return bookKeeper;
	}
	
	public PWLeftNavigationItem getNavItem(int index) {
		// Indexes the live list as last built; an index past its end throws.
		return this.navList.get(index);
	}

	/**
	 * Returns one PWTopicCenter per row of the topiccenters table, each built with the files
	 * directory path, or an empty list when the table does not exist. The cursors and the database
	 * are closed before returning.
	 */
	public ArrayList<PWTopicCenter> getTopicCentersFromConfig() {
		ArrayList<PWTopicCenter> topicCenters = new ArrayList<PWTopicCenter>();
		SQLiteDatabase configDatabase = openConfigDatabase();

		String doesTableExistQuery = "SELECT name FROM sqlite_master WHERE type='table' AND name='topiccenters'";
		Cursor dteCursor = configDatabase.rawQuery(doesTableExistQuery, null);
		if (dteCursor.getCount() > 0){
			// execute query on db
			Cursor tcCursor = null;
		    String topicCentersQuery = "SELECT * FROM topiccenters";
			tcCursor = configDatabase.rawQuery(topicCentersQuery, null);
			if (tcCursor.moveToFirst())
			{
			    while (tcCursor.isAfterLast() == false)
			    {
			    	PWTopicCenter tc = new PWTopicCenter(this.getFilesDir().getPath(), tcCursor);
			    	topicCenters.add(tc);
			        tcCursor.moveToNext();
			    }
			}
			tcCursor.close();
		}
		dteCursor.close();
		configDatabase.close();
		return topicCenters;
	}

	/**
	   * Stores a set of strings as a JSON array string in the app preferences,
	   * or null when the set is empty.
	   */
	  public static void setStringArrayPref(Context context, String key,
	      HashSet<String> values) {
	    SharedPreferences prefs = context.getSharedPreferences(
	        PREFERENCE_FILENAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    JSONArray jsonArray = new JSONArray();
	    for (String value : values) {
	      jsonArray.put(value);
	    }
	    // An empty set stores null, which with SharedPreferences removes the key, so reading it
	    // back gives an empty set again.
	    if (!values.isEmpty()) {
	      editor.putString(key, jsonArray.toString());
	    } else {
	      editor.putString(key, null);
	    }

	    editor.commit();
	  }

	  /**
	   * Reads a set of strings stored as a JSON array string in the app preferences.
	   */
	  public static HashSet<String> getStringSetPref(Context context, String key) {
	    SharedPreferences prefs = context.getSharedPreferences(
	        PREFERENCE_FILENAME, Context.MODE_PRIVATE);
	    // A missing key gives an empty set. An unparsable string is logged and also gives an empty
	    // set, since the JSONArray constructor fails before any value is added. Example: the
	    // stored string ["A","B"] becomes the set {A, B}.
	    String json = prefs.getString(key, null);
	    HashSet<String> values = new HashSet<String>();
	    if (json != null) {
	      try {
	        JSONArray jsonArray = new JSONArray(json);
	        for (int i = 0; i < jsonArray.length(); i++) {
	          String value = jsonArray.optString(i);
	          values.add(value);
	        }
	      } catch (JSONException e) {
	        Log.e(TAG,
	            "JSONException reading json string array from preferences");
	      }
	    }
	    return values;
	  }

	  /**
	   * Every available event equal to the given one has its content version raised to its latest
	   * content version.
	   */
	  public void eventUpdated(PWEvent event){
		  for (PWEvent pwEvent : availableEvents) {
			if (pwEvent.equals(event))
				pwEvent.setContentVersion(pwEvent.getLatestContentVersion());		
		  }
	  }

	  /**
	   * Setting the content version to 0 marks every matching available event as having no
	   * content.
	   */
	  public void eventDeleted(PWEvent event){
		  for (PWEvent pwEvent : availableEvents) {
			if (pwEvent.equals(event))
				pwEvent.setContentVersion(0);					
		  }
	  }
	  
		/**
		 * Shows a notification titled with the event name; tapping it opens the download activity
		 * for that event, with the home activity's parent chain as the back stack.
		 */
		public static void sendNotification(Context context, PWEvent event, String message, boolean toast){
			
			NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(context)
			        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
			        		R.drawable.app_icon))			        
			        .setSmallIcon(R.drawable.event_about_icon)			        
			        .setContentTitle(event.getEventString())			        
			        .setContentText(message);
			Intent resultIntent = new Intent(context, PWDownloadEventContentActivity.class);
			resultIntent.putExtra(PWApplication.EVENT, event);

			// This ensures that navigating backward from the Activity leads out of
			// the app to Home page
			TaskStackBuilder stackBuilder = TaskStackBuilder.from(context);
			// Adds the back stack for the Intent
			stackBuilder.addParentStack(PWEventHomeActivity.class);

			// Adds the Intent to the top of the stack
			stackBuilder.addNextIntent(resultIntent);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent and updates
			// its extras, so the latest notification's event is the one opened.
			PendingIntent resultPendingIntent =
			        stackBuilder.getPendingIntent(
			            0,
			            PendingIntent.FLAG_UPDATE_CURRENT
			        );
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager =
			        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// mId allows you to update the notification later on.
			int mId=1;
			// The fixed id 1 means each new notification replaces the previous one instead of
			// adding another.
			mNotificationManager.notify(mId, mBuilder.build());
			if (toast)
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();		

		}
		
	       /**
	        * The "available-events" value is split on commas without trimming, so spaces around
	        * names are kept; a missing or empty value gives no events, but the helper is still
	        * built and stored for the event navigation items.
	        */
	       public PWEventHelper setUpEvents(PWApplication pwApp, HashMap<String,String> config, PWFileUtility fileUtility, String eventPath) {

	               String eventsStrings = config.get("available-events");
	               String[] events = {};
	               if (eventsStrings != null && !eventsStrings.isEmpty())
	            	   events = eventsStrings.split(",");                

	               HashSet<String> eEvents;
	               if (PWUiUtils.atLeastHoneycomb())
	                       eEvents = (HashSet<String>) this.prefs.getStringSet(getString(R.string.enabled_events), new HashSet<String>());
	               else
	                       eEvents = getStringSetPref(this.getApplicationContext(), getString(R.string.json_enabled_events));

	               eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(),events);

	               for (String event: events) {
	                       String eventFolders = getString(R.string.pw_events_folder)
	                                                       + event + "/";
	                       // Example: event "ABC" with event path P and events folder F gives
	                       // folder P + F + "ABC/" and schedule database P + F +
	                       // "ABC/abc_event_schedule.db".
	                       String finalEventPath = eventPath + eventFolders;

	                       // The image base path is built from the helper's config version and id
	                       // for the event.
	                       String imageBasePath = "http://events.example/data/events/v" + eventHelper.getEventConfigVersion(event) + "/"
	                                                       + eventHelper.getEventId(event) + "/images/iphone/";
	                       PWEvent newEvent = new PWEvent(this.getApplicationContext(), event, finalEventPath,                                      
	                                                       config.get(event + "-content-pack-url"),
	                                                       finalEventPath + event.toLowerCase() + "_event_schedule.db",
	                                                       finalEventPath + event.toLowerCase() + "_special_events.db",
	                                                       imageBasePath);
	                       // Events are registered on the passed application, and an event whose
	                       // name is already stored as enabled is enabled again so it enters the
	                       // in-memory set.
	                       pwApp.addAvailableEvent(newEvent);
	                       if (eEvents.contains(newEvent.getEventString())){
	                               pwApp.enableEvent(newEvent);
	                       }                                                                                                
	                       // Re-read on every pass from the same config value; with no events it
	                       // is never read and keeps its earlier value.
	                       this.eventFirst = Boolean.parseBoolean(config.get("event-first"));
	                       String launchEventString = config.get("launch-event");
	                       // Only in event-first mode, and the launch event name is matched
	                       // ignoring case.
	                       if (this.eventFirst && newEvent.getEventString().equalsIgnoreCase(launchEventString))
	                               this.launchEvent = newEvent;
	               }

	               return eventHelper;
	       }

	public void initializeFlurryAnalytics(@NonNull String flurryAppKey) {
		// Does nothing after a successful initialization or for a null or empty key.
		if (!this.flurryAnalyticsInitialized && flurryAppKey != null && !flurryAppKey.isEmpty()) {
			try {
				new FlurryAgent.Builder()
						.withListener(new FlurryAgentListener() {
							@Override
							public void onSessionStarted() {

							}
						})
						.withLogEnabled(true)
						.build(this, flurryAppKey);
				FlurryAgent.setVersionName("2.7.6");
				// Set only after build succeeds, so a failure that throws lets the next call try
				// again.
				this.flurryAnalyticsInitialized = true;
			}
			catch (Exception fe) {
				Log.e(TAG, "Flurry Exception: ", fe);
			}
		}
	}
	public boolean isFlurryInitialized() {
		return this.flurryAnalyticsInitialized;
	}
}
