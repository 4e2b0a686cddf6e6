package com.fendavan.data;

import android.database.Cursor;

/**
 * One row of the event config database's binaries_with_diff table, read in the order
 * "select type, name, url, filename": the kind of content (event data or floor plan), the content
 * name and the URL that answers its version checks.
 */
public class PWEventConfigRecord {
	private static final String TAG = "PWEventConfigRecord";

	private final String type;
	private final String name;
	private final String diffUrl;

	public PWEventConfigRecord(Cursor c) {
		this.type = c.getString(0);
		this.name = c.getString(1);
		this.diffUrl = c.getString(2);
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getDiffUrl() {
		return diffUrl;
	}
}
