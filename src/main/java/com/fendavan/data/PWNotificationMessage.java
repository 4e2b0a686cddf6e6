package com.fendavan.data;

/**
 * One message of the notifications node. The database fills the fields by name, so it keeps a
 * public no-argument constructor.
 */
public class PWNotificationMessage {

	private String title;
	private String subtitle;
	private String date;
	private String message;

	public PWNotificationMessage() {
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getDate() {
		return date;
	}

	public String getMessage() {
		return message;
	}
}
