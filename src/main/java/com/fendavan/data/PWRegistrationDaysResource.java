package com.fendavan.data;

/**
 * The array of an event's registration days: each item is a string array holding the day's title,
 * then its hours.
 */
public class PWRegistrationDaysResource {
	private int days_resource;

	public PWRegistrationDaysResource(int days_resource) {
		this.days_resource = days_resource;
	}

	public int getDays_resource() {
		return days_resource;
	}
}
