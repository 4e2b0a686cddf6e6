package com.fendavan.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.fendavan.PWApplication;

import java.util.HashSet;

/**
 * The favorite exhibitors, products and sessions, one id set per event and item type. They live in
 * the app's preferences because an update deletes the event content folder and the event
 * database is opened read-only.
 */
public class PWFavoriteUtilities {
	private static final String TAG = "PWFavoriteUtilities";

	public static final String EXHIBITOR = "exhibitor";
	public static final String PRODUCT = "product";
	public static final String SESSION = "session";

	private Context context;

	public PWFavoriteUtilities(Context context) {
		this.context = context;
	}

	private String getKey(String eventString, String type) {
		return eventString + "_favorite_" + type;
	}

	private HashSet<String> getFavoriteIds(String eventString, String type) {
		return PWApplication.getStringSetPref(context, getKey(eventString, type));
	}

	private boolean isFavorite(String eventString, String type, long id) {
		return getFavoriteIds(eventString, type).contains(String.valueOf(id));
	}

	private void setFavorite(String eventString, String type, long id, boolean favorite) {
		Log.d(TAG, "---- setFavorite " + eventString + " " + type + " " + id + " " + favorite);
		HashSet<String> ids = getFavoriteIds(eventString, type);
		if (favorite) {
			ids.add(String.valueOf(id));
		} else {
			ids.remove(String.valueOf(id));
		}
		PWApplication.setStringArrayPref(context, getKey(eventString, type), ids);
	}

	/**
	 * Shows the item's mark with the event's star icons; a tap on the star toggles it.
	 */
	public void bindStar(final ImageButton star, final String eventString, final String type, final long id) {
		final PWEventHelper eventHelper = PWEventHelper.getPwEventHelper(context, eventString);
		boolean favorite = isFavorite(eventString, type, id);
		star.setImageResource(favorite ? eventHelper.getFavoriteStarIcon(eventString) : eventHelper.getNotFavoriteStarIcon(eventString));
		star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean favorite = !isFavorite(eventString, type, id);
				setFavorite(eventString, type, id, favorite);
				star.setImageResource(favorite ? eventHelper.getFavoriteStarIcon(eventString) : eventHelper.getNotFavoriteStarIcon(eventString));
			}
		});
	}

	/**
	 * Runs query with its %s replaced by one placeholder per favorite id of the type, the ids
	 * bound as arguments; e.g. "... WHERE dbid IN (%s)".
	 */
	public Cursor queryFavorites(SQLiteDatabase database, String eventString, String type, String query) {
		String[] ids = getFavoriteIds(eventString, type).toArray(new String[0]);
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			marks.append(i == 0 ? "?" : ",?");
		}
		return database.rawQuery(String.format(query, marks.toString()), ids);
	}
}
