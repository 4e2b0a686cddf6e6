package com.fendavan.data;

import android.database.Cursor;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * One row of a schedule database (table schedule): start and end are epoch seconds.
 */
public class PWScheduledEvent {
	private static final String TAG = "PWScheduledEvent";

	private String name;
	private String description;
	private String sponsor;
	private String start;
	private String end;
	private String location;

	/** Reads the cursor's current row: _id, name, description, sponsor, start, end, type, location. */
	public PWScheduledEvent(Cursor cursor) {
		name = cursor.getString(cursor.getColumnIndex("name"));
		description = cursor.getString(cursor.getColumnIndex("description"));
		sponsor = cursor.getString(cursor.getColumnIndex("sponsor"));
		start = cursor.getString(cursor.getColumnIndex("start"));
		end = cursor.getString(cursor.getColumnIndex("end"));
		location = cursor.getString(cursor.getColumnIndex("location"));
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getSponsor() {
		return sponsor;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * True when this event starts on the same calendar day as otherStart. Days are counted in the
	 * event's own time offset (e.g. "GMT-0700"), not the device's, so an evening event stays on its
	 * day wherever the device is.
	 */
	public boolean onSameDay(String otherStart, String timeOffset) {
		TimeZone zone = TimeZone.getTimeZone(timeOffset);
		Calendar mine = Calendar.getInstance(zone);
		mine.setTimeInMillis(toMillis(start));
		Calendar other = Calendar.getInstance(zone);
		other.setTimeInMillis(toMillis(otherStart));
		return mine.get(Calendar.YEAR) == other.get(Calendar.YEAR)
				&& mine.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
	}

	/** Epoch seconds as stored in the database, to milliseconds. */
	public static long toMillis(String seconds) {
		return Long.parseLong(seconds.trim()) * 1000L;
	}
}
