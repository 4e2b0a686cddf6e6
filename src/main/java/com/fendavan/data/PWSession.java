/*
 * Holds one session row and carries it between screens as a Parcelable. The cursor constructor
 * reads the names that COLUMNS provides, and the Parcel constructor mirrors writeToParcel. Start
 * and end times are kept as the stored text. getStartDate and getEndDate parse that text on each
 * call, with SimpleDateFormat using the device's default time zone.
 */
package com.fendavan.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One row of the event database's session table. Times are the venue's wall-clock times
 * ("yyyy-MM-dd HH:mm:ss"), shown as they are.
 */
public class PWSession implements Parcelable {
	private static final String TAG = "PWSession";

	/** The columns this class reads, for "SELECT " + COLUMNS + " FROM session ...". */
	public static final String COLUMNS = "session.sessionid AS _id, session.title AS title, session.description AS description, start_time, end_time, room, tracks";

	private int id;
	private String title;
	private String description;
	private String startTime;
	private String endTime;
	private String room;
	private String tracks;

	/**
	 * Needs the names COLUMNS produces. _id, title and description come from its aliases, and
	 * start_time, end_time, room and tracks are used as they are. Any other query must supply them
	 * too, or getColumnIndexOrThrow throws IllegalArgumentException.
	 */
	public PWSession(Cursor cursor) {
		id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
		title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
		startTime = cursor.getString(cursor.getColumnIndexOrThrow("start_time"));
		endTime = cursor.getString(cursor.getColumnIndexOrThrow("end_time"));
		room = cursor.getString(cursor.getColumnIndexOrThrow("room"));
		tracks = cursor.getString(cursor.getColumnIndexOrThrow("tracks"));
	}

	protected PWSession(Parcel in) {
		id = in.readInt();
		title = in.readString();
		description = in.readString();
		startTime = in.readString();
		endTime = in.readString();
		room = in.readString();
		tracks = in.readString();
	}

	/** The session's sessionid. */
	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public Date getStartDate() {
		return parse(startTime);
	}

	public Date getEndDate() {
		return parse(endTime);
	}

	public String getRoom() {
		return room;
	}

	public String getTracks() {
		return tracks;
	}

	private static Date parse(String time) {
		try {
			// A new formatter on each call keeps instances from being shared, because
			// SimpleDateFormat is not thread-safe. For example, "2015-06-09 14:30:00" becomes
			// 14:30 on that date in the device's zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			// Text the pattern can't match, such as "2015-06-09" with no time, raises
			// ParseException. It is rethrown unchecked, so the getters declare no exception.
			throw new IllegalArgumentException("session time " + time, e);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match the Parcel constructor: int id, then six strings.
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(room);
		dest.writeString(tracks);
	}

	public static final Creator<PWSession> CREATOR = new Creator<PWSession>() {
		@Override
		public PWSession createFromParcel(Parcel in) {
			return new PWSession(in);
		}

		@Override
		public PWSession[] newArray(int size) {
			return new PWSession[size];
		}
	};
}
