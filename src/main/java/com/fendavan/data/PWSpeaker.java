/*
 * Holds one speaker row and carries it between screens. The Cursor constructor reads the aliased
 * columns that COLUMNS selects. writeToParcel and the Parcel constructor copy all seven fields
 * through an Intent extra, as the session detail does when a speaker row is tapped.
 */
package com.fendavan.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the event database's speaker table.
 */
public class PWSpeaker implements Parcelable {
	private static final String TAG = "PWSpeaker";

	/** The columns this class reads, for "SELECT " + COLUMNS + " FROM speaker ...". */
	public static final String COLUMNS = "speaker.speakerid AS _id, firstname, lastname, speaker.title AS title, company, bio, address";

	private int id;
	private String firstName;
	private String lastName;
	private String title;
	private String company;
	private String bio;
	private String address;

	/**
	 * Reads the cursor's current row by column name, so the query must select COLUMNS or the same
	 * aliases; a missing name throws IllegalArgumentException.
	 */
	public PWSpeaker(Cursor cursor) {
		id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
		firstName = cursor.getString(cursor.getColumnIndexOrThrow("firstname"));
		lastName = cursor.getString(cursor.getColumnIndexOrThrow("lastname"));
		title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		company = cursor.getString(cursor.getColumnIndexOrThrow("company"));
		bio = cursor.getString(cursor.getColumnIndexOrThrow("bio"));
		address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
	}

	/**
	 * Reads in exactly the order writeToParcel writes; changing one side alone shifts every later
	 * field.
	 */
	protected PWSpeaker(Parcel in) {
		id = in.readInt();
		firstName = in.readString();
		lastName = in.readString();
		title = in.readString();
		company = in.readString();
		bio = in.readString();
		address = in.readString();
	}

	/** The speaker's speakerid. */
	public int getId() {
		return id;
	}

	/**
	 * Joins with one space, e.g. "Ada" and "Lovelace" give "Ada Lovelace".
	 */
	public String getName() {
		return firstName + " " + lastName;
	}

	/** The speaker's job title. */
	public String getTitle() {
		return title;
	}

	public String getCompany() {
		return company;
	}

	public String getBio() {
		return bio;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(title);
		dest.writeString(company);
		dest.writeString(bio);
		dest.writeString(address);
	}

	/**
	 * Lets getParcelableExtra("speaker") rebuild the object in the speaker detail.
	 */
	public static final Creator<PWSpeaker> CREATOR = new Creator<PWSpeaker>() {
		@Override
		public PWSpeaker createFromParcel(Parcel in) {
			return new PWSpeaker(in);
		}

		@Override
		public PWSpeaker[] newArray(int size) {
			return new PWSpeaker[size];
		}
	};
}
