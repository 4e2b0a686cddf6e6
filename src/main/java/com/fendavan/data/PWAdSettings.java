/*
 * Holds one ad placement's settings: brand, ad type, ad unit id, location, dismiss delay, item
 * frequency and offset, and display interval. They are read either from a database cursor in fixed
 * column order or from explicit values. The constants name the ad type codes and the location keys
 * that the bookkeepers match against.
 */
package com.fendavan.data;

import android.database.Cursor;

public class PWAdSettings {

	/**
	 * Type codes compared with adType by the bookkeepers' isSameAd.
	 */
	public static final String AD_TYPE_INTERSTITIAL = "INTERS";
	public static final String AD_TYPE_ADVIEW = "ADVIEW";
	
	public static final String AD_NEWS_BRAND = "NEWS";
	
	public static final String AD_LOC_EVENT_NAV = "event-nav";
	public static final String AD_LOC_NEWS_NAV = "news-nav";
	
	public static final String AD_LOC_NEWS_CONTENT_DETAIL = "content-detail";
	
	public static final String AD_LOC_SPECIAL_EVENT_LIST = "special-event-listing";
	public static final String AD_LOC_SESSION_LIST = "session-listing";
	public static final String AD_LOC_EXHIBITOR_LIST = "exhibitors-listing";
	public static final String AD_LOC_SEARCH_LIST = "event-search-list";
	public static final String AD_LOC_NEWSFEED = "newsfeed";
	
	public static final String AD_LOC_SESSION_DETAIL = "session-detail";
	public static final String AD_LOC_SPEAKER_DETAIL = "speaker-detail";
	public static final String AD_LOC_EXHIBITOR_DETAIL = "exhibitors-detail";

	public static final String AD_LOC_FLOORPLAN_DETAIL = "floorplan-detail";
	
	public static final String AD_LOC_SPLASHSCREEN = "splashscreen";

	public static final String AD_LOC_NEWS_STOCKS = "stocks";

	/**
	 * Running column index; the cursor constructor resets it to 0 and advances it once per field.
	 */
	protected int fieldCount = 0;
	
	public String brand;
	public String adType;
	public String adUnitId;
	public String adLocation;
	/**
	 * Only values above zero count: they set an auto-destroy delay for banner views and a dismiss
	 * time stamp.
	 */
	public int secondsToDismiss;
	public int itemFrequency;  // every nth item of that type
	public int itemOffset;   //  the item where it might first appear
	/**
	 * The base bookkeeper adds this as hours, or as minutes once a debug-build ad request has
	 * switched the increment. The second constructor fills it from its intervalMinutes parameter.
	 */
	public int intervalHours;

	/**
	 * The cursor must already be on a row, with columns in this order: 0 brand, 1 type, 2 unit id,
	 * 3 location, 4 dismiss seconds, 5 frequency, 6 offset, 7 interval. The query feeding it must
	 * select them that way.
	 */
	public PWAdSettings(Cursor cursor) {
		fieldCount = 0;
		brand = cursor.getString(fieldCount++);
		adType = cursor.getString(fieldCount++);
		adUnitId = cursor.getString(fieldCount++);
		adLocation = cursor.getString(fieldCount++);
		secondsToDismiss = cursor.getInt(fieldCount++);
		itemFrequency = cursor.getInt(fieldCount++);
		itemOffset = cursor.getInt(fieldCount++);
		intervalHours = cursor.getInt(fieldCount++);
	}
	
	public PWAdSettings(String brand, String adType, String adUnitId, String adLocation,
			int secondsToDismiss, int frequency, int itemOffset, int intervalMinutes) {
		super();
		this.brand = brand;
		this.adType = adType;
		this.adUnitId = adUnitId;
		this.adLocation = adLocation;
		this.secondsToDismiss = secondsToDismiss;
		this.itemFrequency = frequency;
		this.itemOffset = itemOffset;
		this.intervalHours = intervalMinutes;
	}
	
	/**
	 * Multi-line form for log output, in which the interval is labelled intervalMinutes.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("\n"+ getClass().getSimpleName())
			.append(", \n\tbrand=").append(brand)
			.append(", \n\tadType=").append(adType)
			.append(", \n\tadUnitId=").append(adUnitId)
			.append(", \n\tadLocation=").append(adLocation)
			.append(", \n\tsecondsToDismiss(dismiss_delay)=").append(secondsToDismiss)
			.append(", \n\titemFrequency=").append(itemFrequency)
			.append(", \n\titemOffset=").append(itemOffset)
			.append(", \n\tintervalMinutes=").append(intervalHours);
		return builder.toString();
	}
}
