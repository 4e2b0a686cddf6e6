package com.fendavan.data;

/**
 * A tile of the event home grid: a menu entry with a tile picture.
 */
public class PWTileNavigationItem extends PWLeftNavigationItem {
	private static final String TAG = "PWTileNavigationItem";

	private int tileResourceId;

	public PWTileNavigationItem(int tileResourceId, int iconId, String navText, String packageName, String activityName,
			String extraKey, String extraValue) {
		super(iconId, navText, packageName, activityName, 0, extraKey, extraValue);
		this.tileResourceId = tileResourceId;
	}

	public int getTileResourceId() {
		return tileResourceId;
	}
}
