package com.fendavan.data;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.fendavan.PWApplication;
import com.fendavan.utils.PWEventHelper;

/**
 * One entry of a side menu: an icon, a text and the screen it opens. The screen is named by its
 * simple name and lives in com.fendavan.activities, inside the application's package.
 */
public class PWLeftNavigationItem {
	private static final String TAG = "PWLeftNavigationItem";
	private static final String ACTIVITIES_PACKAGE = "com.fendavan.activities.";

	protected int iconId;
	protected Drawable iconDrawable;
	protected String navText;
	protected String packageName;
	protected String className;
	protected int intentFlags;
	protected String extraKey;
	protected String extraValue;
	protected PWEvent event;
	protected PWTopicCenter topicCenter;

	public PWLeftNavigationItem(int iconId, String navText, String packageName, String activityName) {
		this.iconId = iconId;
		this.navText = navText;
		this.packageName = packageName;
		this.className = ACTIVITIES_PACKAGE + activityName;
	}

	public PWLeftNavigationItem(int iconId, String navText, String packageName, String activityName,
			int intentFlags, String extraKey, String extraValue) {
		this(iconId, navText, packageName, activityName);
		this.intentFlags = intentFlags;
		this.extraKey = extraKey;
		this.extraValue = extraValue;
	}

	/** A news menu entry that opens the event (through its interstitial). */
	public PWLeftNavigationItem(PWEvent event, PWEventHelper helper, String packageName, String activityName) {
		this(helper.getEventMenuIconId(event.getEventString()), helper.getNavEventName(event.getEventString()),
				packageName, activityName);
		this.event = event;
	}

	/** A topic center entry: its icon comes from the assets and its class name is given in full. */
	public PWLeftNavigationItem(Drawable icon, String navText, String className, String packageName, PWTopicCenter topicCenter) {
		this.iconDrawable = icon;
		this.navText = navText;
		this.className = className;
		this.packageName = packageName;
		this.topicCenter = topicCenter;
	}

	public void setEvent(PWEvent event) {
		this.event = event;
	}

	/** A new intent on every call, so a caller may add to it freely. */
	public Intent getIntent() {
		Intent intent = new Intent();
		// Items built before the application knew its package take it now
		intent.setClassName(packageName != null ? packageName : PWApplication.PACKAGE_NAME, className);
		intent.addFlags(intentFlags);
		if (extraKey != null)
			intent.putExtra(extraKey, extraValue);
		if (event != null)
			intent.putExtra(PWApplication.EVENT, event);
		if (topicCenter != null)
			intent.putExtra(PWApplication.TOPIC_CENTER, topicCenter);
		return intent;
	}

	public int getIconId() {
		return iconId;
	}

	public Drawable getIconDrawable() {
		return iconDrawable;
	}

	public String getNavText() {
		return navText;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof PWLeftNavigationItem))
			return false;
		PWLeftNavigationItem other = (PWLeftNavigationItem) o;
		return className.equals(other.className)
				&& (navText == null ? other.navText == null : navText.equals(other.navText))
				&& (event == null ? other.event == null : event.equals(other.event));
	}

	@Override
	public int hashCode() {
		return className.hashCode() * 31 + (navText == null ? 0 : navText.hashCode());
	}
}
