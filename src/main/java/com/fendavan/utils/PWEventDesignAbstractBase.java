package com.fendavan.utils;

import android.content.res.Resources;

import com.fendavan.PWApplication;
import com.fendavan.data.PWEventScheduleResources;
import com.fendavan.data.PWEventSlide;
import com.fendavan.data.PWGeneralInfo;
import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.data.PWRegistrationDaysResource;
import com.fendavan.data.PWTileNavigationItem;
import com.fendavan.data.PWWebPage;
import com.fendavan.elp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Defaults for an event's design. A Design<EVENT> class fills the fields it needs and builds its
 * menu in initializeNavigation; everything it does not override comes from here.
 */
public abstract class PWEventDesignAbstractBase implements PWEventDesignInterface {
	private static final String TAG = "PWEventDesignBase";

	protected Resources resources;

	protected ArrayList<Integer> map_ids = new ArrayList<Integer>();
	protected HashMap<String, String> eventAds = new HashMap<String, String>();
	protected ArrayList<PWEventSlide> slides = new ArrayList<PWEventSlide>();
	protected HashMap<String, Integer> design_resources = new HashMap<String, Integer>();
	protected ArrayList<String> sessionDays;
	protected PWGeneralInfo generalInfo;
	protected String twitterTags;
	protected ArrayList<String> sessionDates;
	protected PWEventScheduleResources scheduleOfEventsResource;
	protected PWEventScheduleResources specialEventsResource;
	protected PWRegistrationDaysResource registrationResource;
	protected ArrayList<PWWebPage> generalInfoSlides = new ArrayList<PWWebPage>();

	private ArrayList<PWLeftNavigationItem> navigationList;
	private ArrayList<PWTileNavigationItem> tileNavigationList;

	public PWEventDesignAbstractBase() {
	}

	public PWEventDesignAbstractBase(Resources res) {
		this.resources = res;
	}

	/** Builds the menu and tiles with the addNav... methods; run once, on first use. */
	protected abstract void initializeNavigation();

	/** The event string: the class name after "Design", e.g. DTECH. */
	protected String getEventString() {
		return getClass().getSimpleName().substring("Design".length());
	}

	protected String encodeTwitterTerm(String term) {
		return term.replaceAll(" ", "+").replaceAll("@", "%40").replaceAll("#", "%23");
	}

	protected void addNavOnlyActivityItem(int iconResId, String navText, String activityName, int intentFlags) {
		navigationList.add(new PWLeftNavigationItem(iconResId, navText, PWApplication.PACKAGE_NAME, activityName,
				intentFlags, null, null));
	}

	protected void addNavTileActivityItem(int tileResId, int iconResId, String navText, String activityName) {
		addNavTileActivityItem(tileResId, iconResId, navText, activityName, null, null);
	}

	/** Adds the screen to both the menu and the home tiles, with an optional string extra. */
	protected void addNavTileActivityItem(int tileResId, int iconResId, String navText, String activityName,
			String extraKey, String extraValue) {
		navigationList.add(new PWLeftNavigationItem(iconResId, navText, PWApplication.PACKAGE_NAME, activityName,
				0, extraKey, extraValue));
		tileNavigationList.add(new PWTileNavigationItem(tileResId, iconResId, navText, PWApplication.PACKAGE_NAME,
				activityName, extraKey, extraValue));
	}

	private void ensureNavigation() {
		if (navigationList == null) {
			navigationList = new ArrayList<PWLeftNavigationItem>();
			tileNavigationList = new ArrayList<PWTileNavigationItem>();
			initializeNavigation();
		}
	}

	@Override
	public ArrayList<PWLeftNavigationItem> getNavigationList() {
		ensureNavigation();
		return navigationList;
	}

	@Override
	public ArrayList<PWTileNavigationItem> getTileNavigationList() {
		ensureNavigation();
		return tileNavigationList;
	}

	/** Version of the event's published data; part of the image URL. */
	@Override
	public String getConfigVersion() {
		return "1";
	}

	/**
	 * The bundled special-events database and its days, named after the event:
	 * R.raw.<event>_special_events and R.array.<event>_special_events_days.
	 */
	@Override
	public PWEventScheduleResources getSpecialEventsResource() {
		if (specialEventsResource == null) {
			String prefix = getEventString().toLowerCase() + "_special_events";
			specialEventsResource = new PWEventScheduleResources(
					resources.getIdentifier(prefix, "raw", PWApplication.PACKAGE_NAME),
					resources.getIdentifier(prefix + "_days", "array", PWApplication.PACKAGE_NAME));
		}
		return specialEventsResource;
	}

	/** The registration days, named after the event: R.array.<event>_registration_days. */
	@Override
	public PWRegistrationDaysResource getRegistrationResource() {
		if (registrationResource == null) {
			registrationResource = new PWRegistrationDaysResource(resources.getIdentifier(
					getEventString().toLowerCase() + "_registration_days", "array", PWApplication.PACKAGE_NAME));
		}
		return registrationResource;
	}

	@Override
	public int getTabTextStyleResId() {
		return R.style.PWEventTabText;
	}

	@Override
	public String getSessionsTitle() {
		return "Sessions";
	}

	@Override
	public int getLeftNavigationTitleResId() {
		return R.string.event_left_nav_title;
	}

	/** "24" for 24-hour times, anything else for 12-hour times. */
	@Override
	public String getTimeFormat() {
		return "12";
	}

	@Override
	public ArrayList<PWWebPage> getGeneralInfoSlides() {
		return generalInfoSlides;
	}

	@Override
	public boolean isMergingSessionTracks() {
		return false;
	}

	@Override
	public String getSpecialEventsIconDescription() {
		return "Special Events";
	}

	@Override
	public String getSpecialEventsTitle() {
		return "Special Events";
	}

	@Override
	public String getScheduleOfEventsIconDescription() {
		return "Schedule of Events";
	}

	@Override
	public String getScheduleOfEventsTitle() {
		return "Schedule of Events";
	}

	@Override
	public String getProductsTitle() {
		return "Products";
	}

	@Override
	public boolean isDisplayingSpeakerAddress() {
		return false;
	}

	@Override
	public boolean isDisplayingSpeakerSingleSessionList() {
		return false;
	}

	@Override
	public boolean isDisplayingSessionDescription() {
		return true;
	}

	@Override
	public boolean isSortingSessionsByTrack() {
		return false;
	}

	/** Splits the tracks column of a session into track names. */
	@Override
	public String getSessionTrackSplitRegex() {
		return "\\s*,\\s*";
	}
}
