/*
 * Keeps one shared helper that loads a design object for each event string by reflection and
 * answers UI questions about that event. Most getters just read either the design object or the
 * resource-id map that the design returns. Callers get the instance through getPwEventHelper. Each
 * call to it also loads any event strings not loaded before. The helper also stores per-event
 * booth counts and track names that other code supplies. It sets static date formats when
 * loadDateFormats is called, and it wires the left navigation list so that a tapped item starts
 * its Intent only after the sliding menu has closed.
 */
package com.fendavan.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavan.PWApplication;
import com.fendavan.adapters.PWEventLeftNavAdapter;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWEventScheduleResources;
import com.fendavan.data.PWEventSlide;
import com.fendavan.data.PWGeneralInfo;
import com.fendavan.data.PWInterstitialAdBookKeeper;
import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.data.PWRegistrationDaysResource;
import com.fendavan.data.PWTileNavigationItem;
import com.fendavan.data.PWWebPage;
import com.fendavan.elp.R;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingActivityBase;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PWEventHelper {
	/**
	 * Log tag shared by the loader and the menu-close listener.
	 */
	private static final String TAG="PWEVENTHELPER";
	private Resources resources;
	private Context context;
	/**
	 * Set by setUpCommonNavList and replaced on each call; the click listener reads this field at
	 * click time, so after a second setup every list launches with the newest book-keeper.
	 */
	private PWInterstitialAdBookKeeper interstitialAdBookKeeper;

	// Directories for the event binary files
	public static	final String EVENT_BINARY_STORAGE_PATH = "EVENT_BINARY_STORAGE_PATH";
	public static	final String EVENT_BINARY_UNZIP_PATH= "EVENT_BINARY_UNZIP_PATH";
	
	// Navigation Titles
	public static final String HOME = "home";
	public static final String REGISTRATION= "registration";
	public static final String SPECIAL_EVENTS= "special_events";
	public static final String SESSIONS= "sessions"; 
	public static final String SESSION_DETAIL= "session_detail";
	public static final String EXHIBITORS= "exhibitors";
	public static final String EXHIBITOR_DETAIL= "exhibitor_detail";
	public static final String PRODUCTS= "products";
	public static final String PRODUCT_DETAIL= "product_detail";

	/**
	 * These static formats stay null until loadDateFormats runs; they are shared by all events, so
	 * the last event passed to loadDateFormats decides the pattern everyone sees.
	 */
	public static SimpleDateFormat eventDate;
	public static SimpleDateFormat eventTime;
	public static SimpleDateFormat eventListDate;
	public static SimpleDateFormat eventListTime;
	public static SimpleDateFormat sessionActivityDate;
	public static SimpleDateFormat sessionListDate;
	public static SimpleDateFormat sessionListTime;
	public static SimpleDateFormat sessionListDateTimeLong;
	public static SimpleDateFormat sessionDetailDate;
	public static SimpleDateFormat sessionDetailTime;
	/**
	 * Single instance handed out by getPwEventHelper; it is created on the first call that has a
	 * non-null Context.
	 */
	private static PWEventHelper pwEventHelper=null;

	
	/**
	 * Event string to its loaded design; only setUpEventDesignResources adds entries, and an event
	 * whose class failed to load has none, so getters that dereference get(eventString) throw
	 * NullPointerException for it.
	 */
	private HashMap<String, PWEventDesignInterface> 			eventDesignClasses=new HashMap<String, PWEventDesignInterface>();
	// Custom design resource ids, per event
	HashMap<String, HashMap<String, Integer>> 					eventsCustomResourceIds = new HashMap<String, HashMap<String, Integer>>();
	// Collection of exhibitor booth counts, per event ID
	private HashMap<String, HashMap<Integer, Integer>>			exhibitorBoothCounts=new HashMap<String, HashMap<Integer, Integer>>(3);
	// Collection of session track names, per event
	private HashMap<String, List<String>>						sessionTrackNames=new HashMap<String, List<String>>();

	
	/**
	 * Private so that instances come only through getPwEventHelper; the Resources are passed to
	 * every design constructor.
	 */
	private PWEventHelper(Context context, String... eventStrings){
		this.context=context;
		this.resources=context.getResources();
		setUpEventDesignResources(eventStrings);
	}
	

	/**
	 * Later calls ignore the context argument and only load designs for event strings not yet in
	 * eventDesignClasses.
	 */
	public static PWEventHelper getPwEventHelper(Context context, String... eventStrings){
		if(pwEventHelper==null){
			if(context!=null){
				pwEventHelper=new PWEventHelper(context, eventStrings);
			}
		}
			// On the first call the constructor has already loaded these strings, so this pass
			// skips them and retries only the ones that failed, logging the failure again.
			pwEventHelper.setUpEventDesignResources(eventStrings);
		return pwEventHelper;
	}
	
	/**
	 * Each event string names a class "com.fendavan.utils.events.Design" + event, which must
	 * implement PWEventDesignInterface and have a public constructor taking Resources. Events
	 * already present in eventDesignClasses are skipped, so calling this again with the same
	 * strings does nothing.
	 */
	protected void setUpEventDesignResources(String ... eventStrings){
		// An empty argument list makes this a no-op.
		for(String currentEvent : eventStrings){
			if(eventDesignClasses.get(currentEvent)==null){
				Log.d(TAG,"---- PWEventHelper - loading event ["+currentEvent+"]");
				PWEventDesignInterface designClass;
				try {
					@SuppressWarnings("unchecked")
					Class<PWEventDesignInterface> classObj = (Class<PWEventDesignInterface>) Class.forName("com.fendavan.utils.events.Design"+currentEvent);
					if (null == classObj)
					  throw new ClassNotFoundException("Class Design"+currentEvent+" not found");
					// The design must have a public constructor taking exactly one Resources
					// argument.
					Constructor<?> constructor = classObj.getConstructor(Resources.class);
					designClass = (PWEventDesignInterface) constructor.newInstance(resources);
					// The design is stored before getDesignResources is called, so if that call
					// throws, the event keeps its design but has no resource map, and later calls
					// skip it.
					eventDesignClasses.put(currentEvent,  designClass);
					eventsCustomResourceIds.put(currentEvent, designClass.getDesignResources());
				} catch (Throwable ex) {
					Log.d(TAG,"---- PWEventHelper - failed to load event "+currentEvent);
					ex.printStackTrace();
				}
			}
		}
	}
	
	public Context getContext(){
		return context;
	}
	
	// Maps from floor plan tab to map id
	public int getFloorPlanId(String eventString, int tabId){
		// tabId is a zero-based index into the design's map-id list; an index past its end throws
		// IndexOutOfBoundsException.
		return eventDesignClasses.get(eventString).getFloorPlanMapIds().get(tabId);
	}
	
	// A collection of the floor plan images for the whole show
	public ArrayList<Integer> getFloorPlanIds(String eventString){
		return eventDesignClasses.get(eventString).getFloorPlanMapIds();
	}
	
	// The Chirp-E event ID
	public String getEventId(String eventString){
		return eventDesignClasses.get(eventString).getChirpE();
	}
	
	public ArrayList<String> getEventDays(String eventString){
		return eventDesignClasses.get(eventString).getSessionDaysLabels();
	}
	
	public String getEventDay(String eventString, int tabId){
		// tabId indexes the design's day labels the same way, starting at 0.
		return eventDesignClasses.get(eventString).getSessionDaysLabels().get(tabId);
	}
	
	public String getEventTimeOffset(String eventString){
		return eventDesignClasses.get(eventString).getTimeOffset();
	}

	/**
	 * eid is a one-based day number: eid 1 reads getSessionSQLDates().get(0).
	 */
	public String getEventSessionQueryString(String eventString, int eid, String trackAddition){
		String s="SELECT DISTINCT start_time FROM session WHERE start_time_ymd = ";
		String sd="";
		String pid=" AND parent_session_id = 0 ";
		// trackAddition is appended as is after "tracks", so the caller supplies both the operator
		// and the value.
		String tr=" AND tracks "+trackAddition;
		String ob = " ORDER BY start_time";
		// With no design loaded, sd stays empty and the query compares start_time_ymd with ''.
		if(eventDesignClasses.get(eventString)!=null){
			sd = eventDesignClasses.get(eventString).getSessionSQLDates().get(eid-1);		
		}
		sd="'"+sd+"'";
		// Example: eid 2, dates [x, y], trackAddition "= 'A'" gives SELECT DISTINCT start_time
		// FROM session WHERE start_time_ymd = 'y' AND parent_session_id = 0  AND tracks = 'A'
		// ORDER BY start_time.
		return(s+sd+pid+tr+ob);
	}
	
	public int getFavoriteStarIcon(String eventString){
		// Like the other resource-map getters, this throws NullPointerException when the event or
		// the key is missing.
		return eventsCustomResourceIds.get(eventString).get("favoriteStarDrawable");
	}
	
	public int getNotFavoriteStarIcon(String eventString){
		return eventsCustomResourceIds.get(eventString).get("notFavoriteStarDrawable");
	}
	
	/**
	 * Spaces become '+', '@' becomes %40 and '#' becomes %23, so "#ab cd" yields "%23ab+cd"; none
	 * of these characters is special in a regex, and no replacement adds a character that a later
	 * one matches.
	 */
	private String encodeTwitterTerm(String term){
		return term.replaceAll(" ", "+").replaceAll("@", "%40").replaceAll("#", "%23");
	}

	public PWGeneralInfo getEventGeneralInfo(String eventString){
		return eventDesignClasses.get(eventString).getGeneralInfoText();
	}
	
	public String getEventConfigVersion(String eventString){
		return eventDesignClasses.get(eventString).getConfigVersion();
	}
	
	public PWEventScheduleResources getSpecialEventResource(String eventString){
		return eventDesignClasses.get(eventString).getSpecialEventsResource();
	}
	
	public PWEventScheduleResources getScheduleOfEventsResource(String eventString){
		return eventDesignClasses.get(eventString).getScheduleOfEventsResource();
	}
	
	public PWRegistrationDaysResource getRegistrationDaysResource(String eventString){
		return eventDesignClasses.get(eventString).getRegistrationResource();
	}
	
	public String getEventAdvertisement(String eventString, String position){
		// Returns null when the design has no ad for this position key.
		return eventDesignClasses.get(eventString).getEventAds().get(position);
	}
		
	public ArrayList<PWEventSlide> getEventSlides(String eventString){
		return eventDesignClasses.get(eventString).getSlides();
	}
	
	public String getTwitterSearchTerm(String eventString){
		return eventDesignClasses.get(eventString).getTwitterTerm();
	}
	
	public String getTwitterTermUnencoded(String eventString){
		return eventDesignClasses.get(eventString).getTwitterTermUnencoded();
	}
	
	public int getEventMenuIconId(String eventString){
		return eventDesignClasses.get(eventString).getNotificationIconResId();
	}
	
	/**
	 * Stamps the PWEvent on each item of the list the design returns, then returns that same list.
	 */
	public ArrayList<PWLeftNavigationItem> getEventNavList(PWEvent summary){
		ArrayList<PWLeftNavigationItem> eventNav=eventDesignClasses.get(summary.getEventString()).getNavigationList();
		for(PWLeftNavigationItem item : eventNav){
			item.setEvent(summary);
		}
		return eventNav;
	}

	public ArrayList<PWTileNavigationItem> getEventTileList(PWEvent summary){
		// Tiles are stamped with the event the same way as the left navigation items.
		ArrayList<PWTileNavigationItem> list=eventDesignClasses.get(summary.getEventString()).getTileNavigationList();
		for(PWTileNavigationItem tile : list){
			tile.setEvent(summary);
		}
		return list;
	}
	/*
	* Styling
	*/
		
	public int getEventActionBarLogo(String eventString){
		return eventsCustomResourceIds.get(eventString).get("eventIcon");
	}

	public int getEventGenInfoLogo(String eventString){
		return eventsCustomResourceIds.get(eventString).get("genInfoIcon");
	}
	
	public int getLeftNavBodyBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("leftNavBodyBG");
	}
	
	public int getLeftNavHeaderBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("leftNavHeaderBG");
	}
	
	public int getRightNavBodyBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("rightNavBodyBG");
	}
	
	public int getRightNavHeaderBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("rightNavHeaderBG");
	}
	
	public int getDefaultCatBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("defaultCatBG");
	}
	
	public int getTwitterBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("twitterBG");
	}
	
	public int getTwitterHeaderBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("twitterHeaderBG");
	}
	
	public int getTwitterListingIcon(String eventString){
		return eventsCustomResourceIds.get(eventString).get("twitterListingIconDrawable");
	}
	
	public int getExhibitorsBodyBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("exhibitorsBodyBG");
	}
	
	public int getExhibitorsHeaderBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("exhibitorsHeaderBG");
	}
	
	public int getEventSearchMenu(String eventString){
		return eventDesignClasses.get(eventString).getSearchMenuResId();
	}
	
	public int getExhibitorDetailBodyBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("exhibitorDetailBodyBG");
	}
	
	public int getExhibitorDetailHeaderBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("exhibitorDetailHeaderBG");
	}
	
	public int getSessionsBodyBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("sessionsBodyBG");
	}
	
	public int getSessionsHeaderBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("sessionsHeaderBG");
	}
	
	public int getSessionsCatBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("sessionsCatBG");
	}
	
	public int getSessionCatHeaderTextColor(String eventString){
		return eventsCustomResourceIds.get(eventString).get("sessionCatHeaderTextColor");
	}
	
	public int getSessionsRoomBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("sessionsRoomBG");
	}
	
	public int getSessionPagerTitleBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("sessionPagerTitleBG");
	}
	
	public int getSessionPagerTitleTextColor(String eventString){
		return eventsCustomResourceIds.get(eventString).get("sessionPagerTitleTextColor");
	}
	
	public int getSessionsStartTimeColor(String eventString){
		return eventsCustomResourceIds.get(eventString).get("sessionsStartTimeColor");
	}
	
	public int getSessionsEndTimeColor(String eventString){
		return eventsCustomResourceIds.get(eventString).get("sessionsEndTimeColor");
	}
	public int getProductsHeaderBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("productsHeaderBG");
	}
	
	public int getProductsBodyBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("productsBodyBG");
	}
	
	public int getProductDetailBodyBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("productDetailBodyBG");
	}
	
	public int getProductDetailHeaderBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("productDetailHeaderBG");
	}
	
	public int getRegistrationHeaderBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("registrationHeaderBG");
	}
	
	public int getRegistrationBodyBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("registrationBodyBG");
	}
	
	public int getRegistrationCatBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("registrationCatBG");
	}
	
	public int getSpecialEventHeaderBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("specialEventHeaderBG");
	}
	
	public int getSpecialEventBodyBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("specialEventBodyBG");
	}
	
	public int getSpecialEventCatBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("specialEventCatBG");
	}
	
	public int getGenInfoHeaderBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("genInfoHeaderBG");
	}
	
	public int getGenInfoHeaderIcon(String eventString){
		return eventsCustomResourceIds.get(eventString).get("genInfoHeaderIcon");
	}
	
	public int getGenInfoTextColor(String eventString){
		return eventsCustomResourceIds.get(eventString).get("genInfoTextColor");
	}

	public int getGenInfoBodyBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("genInfoBodyBG");
	}
	
	public int getEventSettingsBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("eventSettingsBG");
	}
	
	public int getHighlightTextColor(String eventString){
		return eventsCustomResourceIds.get(eventString).get("highlightColor");
	}
	
	public int getLeftNavTextColor(String eventString){
		return eventsCustomResourceIds.get(eventString).get("leftNavTextColor");
	}
	
	public int getLeftNavHeaderTextColor(String eventString){
		return eventsCustomResourceIds.get(eventString).get("leftNavHeaderTextColor");
	}
	
	public int getStandardTextColor(String eventString){
		return eventsCustomResourceIds.get(eventString).get("standardTextColor");
	}
	
	public int getHeaderTextColor(String eventString){
		return eventsCustomResourceIds.get(eventString).get("headerTextColor");
	}
	
	public int getActionbarBackground(String eventString){
		return eventDesignClasses.get(eventString).getActionBarBackgroundResourceId();
	}
	
	public int getEventStyle(String eventString){
		return eventDesignClasses.get(eventString).getActivityStyleResourceId();
	}
	
	public int getBoothTextColor(String eventString){
		return eventsCustomResourceIds.get(eventString).get("boothTextColor");
	}
	
	public int getRoomTextColor(String eventString){
		return eventsCustomResourceIds.get(eventString).get("roomTextColor");
	}
	
	public int getBoothBGColor(String eventString){
		return eventsCustomResourceIds.get(eventString).get("boothBGColor");
	}
	
	public int getStartTimeDrawable(String eventString){
		return eventsCustomResourceIds.get(eventString).get("startTimeDrawable");
	}
	
	public int getEndTimeDrawable(String eventString){
		return eventsCustomResourceIds.get(eventString).get("endTimeDrawable");
	}

	public String getNavEventName(String eventString){
		return eventDesignClasses.get(eventString).getEventNavigationName();
	}
	
	public int getSessionDetailDateTimeBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("sessionsDetailDateTimeBG");
	}
	
	public int getSessionsDetailDateTimeTextColor(String eventString){
		// Falls back to standardTextColor when the design defines no date/time text color; that
		// key must exist.
		Integer color = eventsCustomResourceIds.get(eventString).get("sessionsDetailDateTimeTextColor");
		if(color == null){
			color = getStandardTextColor(eventString);
		}
		return color;
	}
	
	public int getSessionTabTextStyle(String eventString){
		return eventDesignClasses.get(eventString).getTabTextStyleResId();
	}
	
	public String getSessionsListingTitle(String eventString){
		return eventDesignClasses.get(eventString).getSessionsTitle();
	}
	
	public int getLeftNavHeaderText(String eventString){
		return eventDesignClasses.get(eventString).getLeftNavigationTitleResId();
	}
	
	public void loadDateFormats(String eventString){
		// Only the exact value "24" selects 24-hour patterns; any other value selects the
		// month-first, 12-hour patterns.
		if(eventDesignClasses.get(eventString).getTimeFormat().equals("24")){
			eventDate=new SimpleDateFormat("dd MMM yyyy");
			// Pattern letter 'k' counts hours 1 to 24, so 00:30 formats as "24:30".
			eventTime=new SimpleDateFormat("kk:mm");
		
			// Date formats for Event List Layout
			eventListDate=new SimpleDateFormat("dd MMM yyyy");
			eventListTime=new SimpleDateFormat("kk:mm");
		
			// Date formats for Sessions Pager layout
			sessionActivityDate=new SimpleDateFormat("yyyy-MM-dd");
			sessionListDate=new SimpleDateFormat("dd MMM yyyy");
			sessionListTime=new SimpleDateFormat("kk:mm");
			sessionListDateTimeLong=new SimpleDateFormat("EEE, dd MMMM yyyy kk:mm");
			
			// Date formats for Session Detail Layout
			sessionDetailDate=new SimpleDateFormat("EEE, dd MMMM yyyy");
			sessionDetailTime=new SimpleDateFormat("kk:mm");
		}
		else{
			// Date formats for Event Detail Layout
			eventDate=new SimpleDateFormat("MM-dd-yyyy");
			// 'h' counts hours 1 to 12 and 'a' adds the AM/PM marker, so 13:05 formats as "1:05
			// PM".
			eventTime=new SimpleDateFormat("h:mm a");
		
			// Date formats for Event List Layout
			eventListDate=new SimpleDateFormat("MM-dd-yyyy");
			eventListTime=new SimpleDateFormat("h:mm a");
		
			// Date formats for Sessions Pager layout
			sessionActivityDate=new SimpleDateFormat("yyyy-MM-dd");
			sessionListDate=new SimpleDateFormat("MM-dd-yyyy");
			sessionListTime=new SimpleDateFormat("h:mm a");
			sessionListDateTimeLong=new SimpleDateFormat("EEE, MMM d, yyyy h:mm a");
		
			// Date formats for Session Detail Layout
			sessionDetailDate=new SimpleDateFormat("EEE, MMM d, yyyy");
			sessionDetailTime=new SimpleDateFormat("h:mm a");
		}
	}
		
	public int getDetailStyle(String eventString){
		return eventDesignClasses.get(eventString).getDetailStyleResourceId();
	}
	
	public int getSpecialEventsIcon(String eventString){
		return eventsCustomResourceIds.get(eventString).get("specialEventsIconDrawable");
	}
	public int getScheduledEventsIcon(String eventString){
		return eventsCustomResourceIds.get(eventString).get("scheduleOfEventsIconDrawable");
	}
	
	
	public int getProductsListingIcon(String eventString){
		return eventsCustomResourceIds.get(eventString).get("productsListingIconDrawable");
	}
	
	public int getSessionsListBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("sessionsListBG");
	}
	
	public int getSessionsListingIcon(String eventString){
		return eventsCustomResourceIds.get(eventString).get("sessionsListingIconDrawable");
	}
	
	public int getRegistrationListingIcon(String eventString){
		return eventsCustomResourceIds.get(eventString).get("registrationScheduleIconDrawable");
	}
	
	public int getExhibitorListingIcon(String eventString){
		return eventsCustomResourceIds.get(eventString).get("exhibitorListingIconDrawable");
	}
	
	public int getExhibitorInFloorplanTextColor(String eventString){
		return eventsCustomResourceIds.get(eventString).get("exhibitorInFloorplanTextColor");
	}
	
	public int getExhibitorInFloorplanBoothTextColor(String eventString){
		Integer color = eventsCustomResourceIds.get(eventString).get("exhibitorInFloorplanBoothTextColor");
		// Uses highlightColor when the design gives no booth text color in the floor plan.
		return (color==null)?getHighlightTextColor(eventString):color;
	}
	
	public int getSessionActionbar_tabs_selector(String eventString){
		// When a design is loaded its selector wins; the resource map is consulted only when
		// eventDesignClasses has no entry for the event.
		return eventDesignClasses.get(eventString)!=null?
				eventDesignClasses.get(eventString).getSessionsTabHostSelector():
					eventsCustomResourceIds.get(eventString).get("session_actionbar_tabs_style_selected");		
	}
	
	public int getEventLeftNavCellBG(String eventString){
		return eventsCustomResourceIds.get(eventString).get("event_left_nav_cell_bg");
	}
	
	public ArrayList<PWWebPage> getGenInfoPages(String eventString){
		return eventDesignClasses.get(eventString).getGeneralInfoSlides();
	}
		
	public int getPagedWebviewsBannerText(String eventString){
		return eventsCustomResourceIds.get(eventString).get("paged_webviews_banner_text");
	}
		
	public String getEventSynopsisString(String eventString){
		return eventDesignClasses.get(eventString).getEventSynopsis();
	}
	
	public Integer getHomePagerTextBG(String eventString){
		// Returns the boxed Integer, so a missing key comes back as null rather than throwing.
		return eventsCustomResourceIds.get(eventString).get("homePagerTextBG");
	}
	
	public Integer getHomePagerTextColor(String eventString){
		return eventsCustomResourceIds.get(eventString).get("homePagerTextColor");
	}
	
	public int getRightNavHeaderTextColor(String eventString) {
		return eventsCustomResourceIds.get(eventString).get("rightNavHeaderTextColor");
	}
	
	public int getRightNavTextColor(String eventString) {
		// Falls back to standardTextColor when rightNavTextColor is absent; both keys are read
		// from the same event's map.
		Integer color = eventsCustomResourceIds.get(eventString).get("rightNavTextColor");
		if(color==null) {
			color = eventsCustomResourceIds.get(eventString).get("standardTextColor");			
		}
		return color;
	}
	
	public void setExhibitorBoothCounts(String eventId, HashMap<Integer, Integer> counts){
		exhibitorBoothCounts.put(eventId, counts);
	}
	
	/**
	 * Returns 1 when either the event has no counts or the exhibitor is not listed; e.g. counts
	 * {7→3} gives 3 for exhibitor 7 and 1 for exhibitor 8.
	 */
	public Integer getExhibitorBoothCount(String eventId, Integer exhibitorId){
		HashMap<Integer, Integer> counts=exhibitorBoothCounts.get(eventId);
		if(counts!=null && counts.get(exhibitorId)!=null){
			return counts.get(exhibitorId);
		}
		return 1;
	}
	
	/**
	 * Replaces any earlier list for the same event id.
	 */
	public void setSessionTrackNames(String eventId, List<String> tracks){
		sessionTrackNames.put(eventId, tracks);
	}
	
	public List<String> getSessionTrackNames(String eventId){
		// On a miss an empty list is stored and returned, so items the caller adds to it stay in
		// the map.
		if(sessionTrackNames.get(eventId)==null){
			sessionTrackNames.put(eventId, new ArrayList<String>(1) );
		}
		return sessionTrackNames.get(eventId);
	}
	
	public boolean isMergingSessionTrackNames(String eventString){
		return eventDesignClasses.get(eventString).isMergingSessionTracks();
	}
	public int getVideoListingIcon(String eventString){
		return eventsCustomResourceIds.get(eventString).get("videoListingIconDrawable");
	}
	
	public int getFloorplanMenu(String eventString){
		return eventDesignClasses.get(eventString).getFloorPlanMenuResId();
	}
	
	
	public int getSpecialEventItemDescriptionSelector(String eventString){
		// Uses the shared buttonize selector drawable when the design defines none.
		Integer background=eventsCustomResourceIds.get(eventString).get("specialEventItemDescriptionSelector");
		if(background==null){
			background=R.drawable.event_buttonize_selector;
		}
		return background;
	}
	
	public String getSpecialEventsIconDescription(String eventString){
		return eventDesignClasses.get(eventString).getSpecialEventsIconDescription();
	}
	
	public String getSpecialEventsTitle(String eventString){
		return eventDesignClasses.get(eventString).getSpecialEventsTitle();
	}

	public String getScheduleOfEventsIconDescription(String eventString){
		return eventDesignClasses.get(eventString).getScheduleOfEventsIconDescription();
	}
	
	public String getScheduleOfEventsTitle(String eventString){
		return eventDesignClasses.get(eventString).getScheduleOfEventsTitle();
	}
	
	public String getProductsListingTitle(String eventString){
		return eventDesignClasses.get(eventString).getProductsTitle();
	}
	
	public int getItemListDivider(String eventString){
		return eventsCustomResourceIds.get(eventString).get("itemListDivider");
	}
	
	public boolean isShowingFavoriteProducts(String eventString){
		return eventDesignClasses.get(eventString).hasFavoriteProducts();
	}
	
	public boolean isShowingFavoriteSessions(String eventString){
		return eventDesignClasses.get(eventString).hasFavoriteSessions();
	}
	
	public boolean isShowingSpeakerAddress(String eventString){
		return eventDesignClasses.get(eventString).isDisplayingSpeakerAddress();
	}
	
	public boolean isShowingSpeakerBio(String eventString){
		return eventDesignClasses.get(eventString).isDisplayingSpeakerBio();
	}
	
	public boolean isShowingSpeakerSingleSessionList(String eventString){
		return eventDesignClasses.get(eventString).isDisplayingSpeakerSingleSessionList();
	}
	
	public boolean isShowingSessionDescription(String eventString){
		return eventDesignClasses.get(eventString).isDisplayingSessionDescription();
	}
	
	public boolean isSortingSessionsByTrack(String eventString){
		return eventDesignClasses.get(eventString).isSortingSessionsByTrack();
	}
	
	public boolean isShowingPresentationAbstract(String eventString){
		return eventDesignClasses.get(eventString).isDisplayingPresentationAbstract();
	}

	public String getSessionTrackSplitRegex(String eventString){
		return eventDesignClasses.get(eventString).getSessionTrackSplitRegex();
	}

	/*
	 * Common Methods
	 */
	
	public void initLeftNavigationView(String event, View leftNavLayout, TextView leftNavCenterText ){
		// Backgrounds take drawable ids directly, while the header text color and title go through
		// resources to turn ids into a color value and a string.
		leftNavLayout.setBackgroundResource(this.getLeftNavBodyBG(event));
		leftNavCenterText.setBackgroundResource(this.getLeftNavHeaderBG(event));
		leftNavCenterText.setTextColor(resources.getColor(this.getLeftNavHeaderTextColor(event)));
		leftNavCenterText.setText(resources.getString(this.getLeftNavHeaderText(event)));
	}
	
	public void initEventActionBar(PWEvent eventSummary, ActionBar actionBar){
		actionBar.setLogo(this.getEventActionBarLogo(eventSummary.getEventString()));
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		// The action bar logo and background both come from the event's design.
		actionBar.setBackgroundDrawable(resources.getDrawable(getActionbarBackground(eventSummary.getEventString())));
	}
	
	/**
	 * The activity's layout must contain R.id.nav_list; context feeds the adapter, while the
	 * book-keeper is fetched through this helper's own application context.
	 */
	public void setUpCommonNavList(PWEvent eventSummary, Context context, PWSlidingFragmentActivity baseActivity){
		
		final ArrayList<PWLeftNavigationItem> navList=getEventNavList(eventSummary);
		
		// Initialize the Interstitial on click book-keeper, specific to the app/event/location
		interstitialAdBookKeeper =((PWApplication)this.context.getApplicationContext()).getInterstitialAdBookKeeper(eventSummary.getEventString(), "event-nav");

		PWEventLeftNavAdapter pwEventLeftNavAdapter=new PWEventLeftNavAdapter(context, 0, navList, eventSummary);
		final PWSlidingFragmentActivity activity=baseActivity;
		final ListView navListView = (ListView)activity.findViewById(R.id.nav_list);
		navListView.setAdapter(pwEventLeftNavAdapter);
		
	    navListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    
	    	@Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
                // navList is the captured final list, so position indexes the same items the
                // adapter shows.
                Intent intent = navList.get(position).getIntent();
                // toggle closes the open menu; the Intent starts from the closed callback
                // registered next, not from the click itself.
                activity.toggle();
                // A new listener per click captures the chosen Intent, replacing any listener left
                // by an earlier tap.
                ListenerHelper listener=new ListenerHelper(intent,activity,interstitialAdBookKeeper);
                activity.getSlidingMenu().setOnClosedListener(listener);
	        }
	    });		
	}
	
	// Private class helper to keep references out
	private final class ListenerHelper implements SlidingMenu.OnClosedListener
	{
		/**
		 * Intent to start once the menu has closed; it may be null for items that do not navigate.
		 */
		private final Intent intent;
		private final PWSlidingFragmentActivity activity;
		/**
		 * Passed through from the helper; it is only logged here.
		 */
		private PWInterstitialAdBookKeeper interstitialAdBookKeeper;
	    private ListenerHelper(Intent intent, PWSlidingFragmentActivity activity, PWInterstitialAdBookKeeper iaBookKeeper)
	    {
	        this.intent = intent;
	        this.activity = activity;
	        this.interstitialAdBookKeeper=iaBookKeeper;
	    }

	    @Override
	    public void onClosed()
	    {
	    	Log.d(TAG, "---- ListenerHelper.onClosed interstitialAdBookKeeper null? "+(interstitialAdBookKeeper==null));
	    	// Unregisters itself first, so a later open-and-close of the menu does not start the
	    	// same Intent again.
	    	activity.getSlidingMenu().setOnClosedListener(null); // one launch per pick
			if (intent!=null){
				// The activity's own method decides how the interstitial is shown before the
				// Intent starts.
				activity.startActivityAfterInterstitial(intent);
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				// If the Intent carries FLAG_ACTIVITY_CLEAR_TOP, the current activity also
				// finishes after starting it.
				if((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) >0){
					activity.finish();
				}
			}
	    }
	}
	
	public int convertToColorResourceId(int coloredResourceId){
		// Resolves a color resource id to its ARGB value; when resources is null, the framework id
		// android.R.color.black is returned as is.
		return resources != null ? resources.getColor(coloredResourceId) : android.R.color.black; 
	}
	
	/**
	 * Set the sliding layout
	 */
	public void setUpCommonSlidingMenu(SlidingActivityBase slidingFragmentActivity){
		// The action bar slides with the menu, and the visible width of the content behind it
		// comes from the slidingmenu_offset dimension.
		slidingFragmentActivity.setSlidingActionBarEnabled(true);
		slidingFragmentActivity.getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
	}
}
