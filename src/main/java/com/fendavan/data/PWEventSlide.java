package com.fendavan.data;

/**
 * One slide of an event's home pager: a picture with a title, and the screen it opens.
 */
public class PWEventSlide {
	private String text;
	private String title;
	private int drawableResourceId;
	private String packageName;
	private String activityName;

	public PWEventSlide(String text, String title, int drawableResourceId, String packageName, String activityName) {
		this.text = text;
		this.title = title;
		this.drawableResourceId = drawableResourceId;
		this.packageName = packageName;
		this.activityName = activityName;
	}
}
