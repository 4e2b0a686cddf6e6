/*
 * Supplies the configuration for one event by overriding the base design class with fixed strings,
 * resource ids, navigation entries and a name-to-resource map. Most collection getters fill an
 * inherited field on their first call and then return that same object. The field is tested for
 * null or for emptiness, so the data is built once per instance unless a caller clears it.
 * initializeNavigation registers menu entries through inherited helpers, and they are added in the
 * order of its calls. getTwitterTerm is derived from getTwitterTermUnencoded and cached.
 */
package com.fendavan.utils.events;

import android.content.Intent;
import android.content.res.Resources;

import com.fendavan.PWApplication;
import com.fendavan.data.PWEventScheduleResources;
import com.fendavan.data.PWEventSlide;
import com.fendavan.data.PWGeneralInfo;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventDesignAbstractBase;
import com.fendavan.utils.PWUiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class DesignDTECH extends PWEventDesignAbstractBase {
	public DesignDTECH() {
		super();
	}

	/**
	 * Passes the Resources straight to the base constructor; nothing event-specific happens at
	 * construction, because all values are produced lazily by the getters.
	 */
	public DesignDTECH(Resources res) {
		super(res);
	}

	@Override
	public String getChirpE() {
		// Returns a fixed string literal rather than a number, so any caller that needs it as an
		// integer must parse it.
		return "3760";
	}
	
	@Override
	public ArrayList<String> getSessionDaysLabels() {
		// Built only while sessionDays is null and returned as the same list afterwards, so a
		// caller that edits the returned list changes what later calls see.
		if (sessionDays == null) {
			// Four labels, the same count as the dates in getSessionSQLDates; keep the two lists
			// the same length when editing either.
			sessionDays = new ArrayList<String>(Arrays.asList("Mon", "Tue", "Wed", "Thu"));
		}
		return sessionDays;
	}
	@Override
	public String getEventSynopsis() {
		return "DistribuTECH 2017\nJanuary, 2017\nSan Diego, CA, USA";
	}

	@Override
	public int getActionBarBackgroundResourceId() {
		return R.drawable.dtech_actionbar_bg;
	}

	/** Returns the event's time offset string. **/
	@Override
	public String getTimeOffset() {
		// A fixed offset string in GMT plus sign, hours and minutes form; it is not adjusted for
		// daylight saving.
		return "GMT-0700";
	}
	
	@Override
	public ArrayList<Integer> getFloorPlanMapIds() {
		// Calls isEmpty on map_ids directly, so the inherited list must already be non-null; if a
		// caller empties it, the next call adds the single id again.
		if (map_ids.isEmpty()) {
			map_ids.add(449);
		}
		return map_ids;
	}

	@Override
	public HashMap<String, String> getEventAds() {
		// Only filled while the inherited map is empty. Every one of the five screen keys maps to
		// the same ad URL, so changing one placement means editing only that key's value.
		if (eventAds.isEmpty()) {
			eventAds.put("home", "http://ads.publisher.example/RealMedia/ads/adstream_sx.ads/DTECH.events.publisher.example/android@Position1");
			eventAds.put("exhibitors", "http://ads.publisher.example/RealMedia/ads/adstream_sx.ads/DTECH.events.publisher.example/android@Position1");
			eventAds.put("products", "http://ads.publisher.example/RealMedia/ads/adstream_sx.ads/DTECH.events.publisher.example/android@Position1");
			eventAds.put("sessions", "http://ads.publisher.example/RealMedia/ads/adstream_sx.ads/DTECH.events.publisher.example/android@Position1");
			eventAds.put("registration", "http://ads.publisher.example/RealMedia/ads/adstream_sx.ads/DTECH.events.publisher.example/android@Position1");
		}
		return eventAds;
	}

	@Override
	public PWGeneralInfo getGeneralInfoText() {
		// Builds the info object once and stores it in generalInfo; later calls return that stored
		// object even if its setters were called elsewhere.
		if (generalInfo == null) {
			PWGeneralInfo geninfo = new PWGeneralInfo();
			geninfo.setGenInfoDates("DistribuTECH\n    Jan 31 - Feb 2, 2017");
			// The description is HTML markup with escaped ampersands, so it reads correctly only
			// where it is rendered as HTML rather than as plain text.
			geninfo.setGenInfoDescription("<h3>About DistribuTECH</h3><p>DistribuTECH is the leading annual electric power transmission and distribution conference &amp; "
					+ "exhibition event that addresses technologies used to move electricity from the power plant through the transmission and "
					+ "distribution systems to the meter and inside the home. Bringing together 11,300+ individuals from 78 countries, DistribuTECH "
					+ "offers industry professionals from electric utilities, water utilities and other municipal utilities more information and "
					+ "networking opportunities than any other annual T&amp;D event.</p>"
					+ "<h3>Conference</h3><p>The 14-track conference brings industry thought leaders from all over the world opportunities to network, "
					+ "share knowledge and problem solve with worldwide utilities and product and service providers. The topics covered are "
					+ "relevant and timely, answering the current call of the market each year.</p> "
					+ "<h3>Exhibition</h3><p>500+ companies fill the exhibit hall with information, products and services related to electricity "
					+ "delivery automation and control systems, energy efficiency, demand response, renewable energy integration, advanced "
					+ "metering, T&amp;D system operation and reliability, communications technologies, cybersecurity, water utility "
					+ "technology and more.</p>");
			geninfo.setGenInfoVenue("San Diego Convention Center");
			geninfo.setGenInfoAddress("111 West Harbor Drive\nSan Diego, CA 92101");
			geninfo.setGenInfoPhone("+1 (555) 010-0100");
			geninfo.setGenInfoUrl("www.conference.example");
			geninfo.setGenInfoSupportEmail("appsupport@publisher.example");
			generalInfo = geninfo;
		}
		return generalInfo;
	}

	@Override
	public String getTwitterTerm() {
		if (twitterTags == null) {
			// Encodes on the first call only; because the unencoded term is a constant, the cached
			// value never goes stale.
			twitterTags = encodeTwitterTerm(getTwitterTermUnencoded());
		}
		return twitterTags;
	}
	@Override
	public String getTwitterTermUnencoded() {
		return "#DTECH2017";
	}

	@Override
	public int getActivityStyleResourceId() {
		return R.style.Theme_DTECH_PWEventTheme;
	}

	@Override
	public int getDetailStyleResourceId() {
		return R.style.Theme_DTECH_PWDetailActivity;
	}


	@Override
	public ArrayList<String> getSessionSQLDates() {
		// Dates are yyyy-MM-dd strings, the form SQL date comparisons expect; there are four of
		// them, matching the four labels in getSessionDaysLabels.
		if (sessionDates == null) {
			sessionDates = new ArrayList<String>(Arrays.asList("2017-01-30", "2017-01-31", "2017-02-01", "2017-02-02"));
		}
		return sessionDates;
	}
	
	@Override
	public int getSessionsTabHostSelector() {
		return R.drawable.dtech_sessions_actionbar_tabs_selector;
	}

	@Override
	public String getEventNavigationName() {
		return "DistribuTECH 2017";
	}

	@Override
	protected void initializeNavigation() {
		// Home is a menu-only entry, with no tile. FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an
		// existing Home activity and finish the activities above it, instead of stacking another
		// copy.
		addNavOnlyActivityItem(R.drawable.event_home_icon, "Home", "PWEventHomeActivity", Intent.FLAG_ACTIVITY_CLEAR_TOP);
		addNavTileActivityItem(R.drawable.dtech_general_tile, R.drawable.event_geninfo_icon, "General Information", "PWGeneralInfoActivity");
		addNavTileActivityItem(R.drawable.dtech_favorites_tile, R.drawable.favorite_star, "Favorites", "PWFavoritesActivity");
		// The floor plan entry is added only on API 11 or later. On older devices every later
		// entry shifts up one place and the list is one item shorter.
		if (PWUiUtils.atLeastHoneycomb()) {
			addNavTileActivityItem(R.drawable.dtech_floorplan_tile, R.drawable.event_floorplan_icon, "Floor Plan", "PWFloorPlanActivity");
		}
		addNavTileActivityItem(R.drawable.dtech_sessions_tile, R.drawable.event_sessions_icon, "Sessions", "PWSessionsActivity");
		addNavTileActivityItem(R.drawable.dtech_exhibitors_tile, R.drawable.event_exhibitor_icon, "Exhibitors", "PWExhibitorsActivity");
		addNavTileActivityItem(R.drawable.dtech_products_tile, R.drawable.event_products_icon, "Products", "PWProductsActivity");
		// The two extra arguments are an intent extra key and its value; the web view activity
		// receives the page to open under the "webviewUrl" key.
		addNavTileActivityItem(R.drawable.dtech_registration_tile, R.drawable.event_registration_icon, "Registration", "PWEventWebViewActivity", "webviewUrl", "https://www.registration.example/registration/attendee/locale/en-US/conference/692/login");
		addNavTileActivityItem(R.drawable.dtech_schedule_tile, R.drawable.event_schedule_of_events_icon, "Schedule of Events", "PWScheduleOfEventsActivity");
		addNavTileActivityItem(R.drawable.dtech_twitter_tile, R.drawable.event_twitter_icon, "Twitter Feed", "PWTwitterActivity");
		addNavTileActivityItem(R.drawable.dtech_survey_tile, R.drawable.event_assessment_icon, "Session Surveys", "PWEventWebViewActivity", "webviewUrl", "http://www.magazine.example/dtech-thank-you.html");
		addNavTileActivityItem(R.drawable.dtech_cargiveaway_tile, R.drawable.ic_directions_car_white, "Car Giveaway", "PWEventWebViewActivity", "webviewUrl", "http://www.conference.example/sponsor/2017-car-sponsors.html?qwerty");
		addNavTileActivityItem(R.drawable.event_notification_tile, R.drawable.notification_icon, "Notifications", "PWEventNotificationsActivity");
		// Combines CLEAR_TOP with NEW_TASK, so the news screen can start in a new task rather than
		// on top of the event's own stack.
		addNavOnlyActivityItem(R.drawable.event_news_icon, "ELP & POWERGRID INTL News", "PWNewsActivity", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		
	}

	@Override
	public int getFloorPlanMenuResId() {
		return R.menu.event_floorplan_menu_black;
	}

	@Override
	public int  getSearchMenuResId() {
		return R.menu.event_search_menu_black;
	}

	@Override
	public int getNotificationIconResId() {
		return R.mipmap.dtech_icon;
	}

	@Override
	public PWEventScheduleResources getScheduleOfEventsResource() {
		if ( scheduleOfEventsResource == null ) {
			// Pairs a raw schedule file with a string array of day names; both ids must refer to
			// resources that exist in the build, or R will not compile.
			scheduleOfEventsResource = new PWEventScheduleResources( R.raw.dtech_event_schedule,R.array.dtech_schedule_of_events_days );
		}
		return scheduleOfEventsResource;
	}

	@Override
	public ArrayList<PWEventSlide> getSlides() {
		// Adds one slide only when the inherited list is empty. The first and last constructor
		// arguments are empty strings, and PWApplication.PACKAGE_NAME is passed through unchanged.
		if(slides.isEmpty()){
			slides.add(new PWEventSlide("", "Welcome to DistribuTECH 2017", R.drawable.dtech_splash_landscape, PWApplication.PACKAGE_NAME, ""));
		}
		return slides;
	}	
	@Override
	public boolean hasFavoriteSessions() {
		return true;
	}

	@Override
	public boolean hasFavoriteProducts() {
		return true;
	}

	@Override
	public boolean isDisplayingSpeakerBio() {
		return true;
	}

	@Override
	public boolean isDisplayingPresentationAbstract() {
		return false;
	}

	// Design parameters and styles share one hashmap, keyed on name.
	@Override
	public HashMap<String, Integer> getDesignResources() {
		// Filled only on the first call while the map is empty. The keys are the names that
		// screens look up, and the values mix color, drawable, mipmap and string ids, so each
		// caller must resolve a value as the resource type its key implies.
		if (design_resources.isEmpty() ) {
			// Boxed locals hold the raw palette ids. Each one is just an id number, not a resolved
			// color.
			Integer dtechDarkBlue = R.color.dtech_dark_blue;
			Integer transparent = android.R.color.transparent;
			Integer black = R.color.black;
			// white is the platform's android.R.color.white, while itemListDivider and
			// leftNavTextColor use the app's own R.color.white. These are different resource ids,
			// even if they share a name.
			Integer white = android.R.color.white;
			Integer dtechGold = R.color.dtech_gold;

			// Role aliases map a purpose to a palette entry, so changing bodyBG here recolors
			// every key that uses bodyBG. Keys that name R.color values directly, such as
			// leftNavBodyBG, do not follow these aliases.
			Integer textColor = white;
			Integer bodyBG = dtechDarkBlue;
			Integer headerBG = white;
			Integer headerTextColor = black;
			Integer pressedStarTextColor = dtechGold;
			Integer defaultCatBG = dtechGold;

		
			design_resources.put("boothBGColor",dtechDarkBlue);
			design_resources.put("boothTextColor",white);
			design_resources.put("defaultCatBG", dtechGold);
			design_resources.put("endTimeDrawable", R.drawable.event_session_time_end_time_bg);
			design_resources.put("eventIcon",transparent);
			design_resources.put("eventSettingsBG",bodyBG);
			design_resources.put("exhibitorDetailBodyBG",bodyBG);
			// transparent is the platform's transparent color id, so this header draws no
			// background of its own and shows whatever lies behind it.
			design_resources.put("exhibitorDetailHeaderBG", transparent);
			design_resources.put("exhibitorInFloorplanTextColor", white);
			design_resources.put("exhibitorInFloorplanBoothTextColor", pressedStarTextColor);
			design_resources.put("exhibitorListingIconDrawable",R.drawable.event_exhibitor_icon_black);
			design_resources.put("exhibitorsBodyBG",bodyBG);
			design_resources.put("exhibitorsHeaderBG",headerBG);
			design_resources.put("favoriteStarDrawable", R.drawable.favorite_star);
			design_resources.put("genInfoBodyBG",bodyBG);
			design_resources.put("genInfoHeaderBG",headerBG);
			design_resources.put("genInfoHeaderIcon", R.drawable.event_geninfo_icon_black);
			design_resources.put("genInfoIcon", R.mipmap.dtech_icon);
			design_resources.put("genInfoTextColor", textColor);
			design_resources.put("headerTextColor", headerTextColor);
			design_resources.put("highlightColor",pressedStarTextColor);
			design_resources.put("homePagerTextBG",defaultCatBG);
			design_resources.put("homePagerTextColor",textColor);
			design_resources.put("itemListDivider",R.color.white);			
			design_resources.put("leftNavBodyBG", R.color.dtech_dark_blue);
			design_resources.put("leftNavHeaderBG", R.color.dtech_gold);
			design_resources.put("leftNavHeaderTextColor", R.color.black);
			design_resources.put("leftNavTextColor", R.color.white);
			design_resources.put("notFavoriteStarDrawable", R.drawable.not_favorite_star);
			// This entry is a string resource id, not a color, although it shares the map with the
			// colors and drawables.
			design_resources.put("paged_webviews_banner_text",R.string.paged_webviews_banner_text);
			design_resources.put("productDetailBodyBG",bodyBG);
			design_resources.put("productDetailHeaderBG", white);
			design_resources.put("productsBodyBG",bodyBG);
			design_resources.put("productsHeaderBG",headerBG);
			design_resources.put("productsListingIconDrawable", R.drawable.event_products_listing_icon_black);
			design_resources.put("registrationBodyBG",bodyBG);
			design_resources.put("registrationCatBG",defaultCatBG);
			design_resources.put("registrationHeaderBG",headerBG);
			design_resources.put("registrationScheduleIconDrawable",R.drawable.event_registration_icon_black);
			design_resources.put("rightNavBodyBG", R.color.dtech_gold);
			design_resources.put("rightNavHeaderBG", headerBG);
			design_resources.put("rightNavHeaderTextColor", headerTextColor);
			design_resources.put("roomTextColor",textColor);
			design_resources.put("scheduleOfEventsIconDrawable", R.drawable.event_schedule_of_events_icon_black);
			design_resources.put("sessionCatHeaderTextColor",headerTextColor);
			design_resources.put("sessionsBodyBG",bodyBG);
			design_resources.put("sessionsCatBG",defaultCatBG);
			design_resources.put("sessionsDetailDateTimeBG", transparent);
			design_resources.put("sessionsDetailDateTimeTextColor", R.color.white);
			design_resources.put("sessionsHeaderBG",headerBG);
			design_resources.put("sessionsListBG",bodyBG);
			design_resources.put("sessionsListingIconDrawable", R.drawable.event_sessions_icon_black);
			design_resources.put("sessionPagerTitleBG",headerBG);
			design_resources.put("sessionPagerTitleTextColor",headerTextColor);
			design_resources.put("sessionsRoomBG", transparent);
			design_resources.put("sessionsStartTimeColor", textColor);
			design_resources.put("sessionsEndTimeColor", textColor);
			design_resources.put("specialEventBodyBG",bodyBG);
			design_resources.put("specialEventCatBG",defaultCatBG);
			design_resources.put("specialEventHeaderBG",headerBG);
			design_resources.put("specialEventsIconDrawable", R.drawable.event_special_events_icon_black);
			design_resources.put("standardTextColor",textColor);
			design_resources.put("startTimeDrawable", R.drawable.event_session_time_start_time_bbg);
			design_resources.put("twitterBG",bodyBG);
			design_resources.put("twitterHeaderBG",headerBG);
			design_resources.put("twitterListingIconDrawable",R.drawable.event_twitter_icon_black);
			design_resources.put("videoListingIconDrawable",R.drawable.reader_videos_icon);
		}
		return design_resources;
	}

}
