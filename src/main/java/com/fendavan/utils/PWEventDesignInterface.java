/*
 * Declares everything one event's design reports: identifiers and SQL dates for its sessions,
 * display texts, and style, menu and icon resource ids. It also covers navigation items and
 * switches that turn session, speaker, product and favorite features on or off. The interface sets
 * no call order. In PWEventDesignAbstractBase, the first call to either navigation getter builds
 * both lists, and the special-events and registration resources are looked up by event name once
 * and then cached.
 */
package com.fendavan.utils;

import com.fendavan.data.PWEventScheduleResources;
import com.fendavan.data.PWEventSlide;
import com.fendavan.data.PWGeneralInfo;
import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.data.PWRegistrationDaysResource;
import com.fendavan.data.PWTileNavigationItem;
import com.fendavan.data.PWWebPage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What one event's design class tells PWEventHelper: its ids, days, texts, resources and
 * navigation. PWEventDesignAbstractBase gives the defaults; each Design<EVENT> overrides the rest.
 */
public interface PWEventDesignInterface {
	HashMap<String, Integer> getDesignResources();
	ArrayList<Integer> getFloorPlanMapIds();
	String getChirpE();
	ArrayList<String> getSessionDaysLabels();
	String getTimeOffset();
	ArrayList<String> getSessionSQLDates();
	PWGeneralInfo getGeneralInfoText();
	String getConfigVersion();
	PWEventScheduleResources getSpecialEventsResource();
	PWEventScheduleResources getScheduleOfEventsResource();
	PWRegistrationDaysResource getRegistrationResource();
	HashMap<String, String> getEventAds();
	ArrayList<PWEventSlide> getSlides();
	String getTwitterTerm();
	String getTwitterTermUnencoded();
	int getNotificationIconResId();
	ArrayList<PWLeftNavigationItem> getNavigationList();
	/**
	 * In PWEventDesignAbstractBase each tile also appears in the menu list, since its one tile
	 * adder adds to both lists.
	 */
	ArrayList<PWTileNavigationItem> getTileNavigationList();
	int getSearchMenuResId();
	int getActionBarBackgroundResourceId();
	int getActivityStyleResourceId();
	String getEventNavigationName();
	int getTabTextStyleResId();
	String getSessionsTitle();
	int getLeftNavigationTitleResId();
	String getTimeFormat();
	int getDetailStyleResourceId();
	int getSessionsTabHostSelector();
	ArrayList<PWWebPage> getGeneralInfoSlides();
	String getEventSynopsis();
	boolean isMergingSessionTracks();
	int getFloorPlanMenuResId();
	String getSpecialEventsIconDescription();
	String getSpecialEventsTitle();
	String getScheduleOfEventsIconDescription();
	String getScheduleOfEventsTitle();
	String getProductsTitle();
	boolean hasFavoriteProducts();
	boolean hasFavoriteSessions();
	boolean isDisplayingSpeakerAddress();
	boolean isDisplayingSpeakerBio();
	boolean isDisplayingSpeakerSingleSessionList();
	boolean isDisplayingSessionDescription();
	boolean isSortingSessionsByTrack();
	boolean isDisplayingPresentationAbstract();
	/**
	 * The default splits on commas with any spaces around them, e.g. "Cloud , Security" gives
	 * Cloud and Security.
	 */
	String getSessionTrackSplitRegex();
}
