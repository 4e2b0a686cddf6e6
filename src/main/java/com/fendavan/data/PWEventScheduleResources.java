package com.fendavan.data;

/**
 * A bundled schedule database (raw resource) and the string array naming its days.
 */
public class PWEventScheduleResources {
	private int database_resource;
	private int days_resource;

	public PWEventScheduleResources(int database_resource, int days_resource) {
		this.database_resource = database_resource;
		this.days_resource = days_resource;
	}

	public int getDatabase_resource() {
		return database_resource;
	}

	public int getDays_resource() {
		return days_resource;
	}
}
