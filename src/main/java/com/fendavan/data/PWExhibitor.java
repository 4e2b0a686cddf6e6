/*
 * Holds one company row read from a cursor and carries it between screens as a Parcelable. The
 * cursor constructor takes the id from _id when present, else from dbid, then reads thirteen text
 * columns by name. The Parcel constructor and writeToParcel must keep one field order, because
 * Parcel reads are positional. CREATOR is how Android rebuilds an instance from a parcel.
 */
package com.fendavan.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the event database's company table.
 */
public class PWExhibitor implements Parcelable {

	private int id;
	private String name;
	private String booth;
	private String address;
	private String city;
	private String state;
	private String zipcode;
	private String website;
	private String emailAddress;
	private String phoneNumber;
	private String faxNumber;
	private String country;
	private String description;
	private String logoPath;

	/**
	 * Reads the current row. The list queries alias dbid as _id for the CursorAdapter, the company
	 * lookup by id reads it as dbid, so either name is taken.
	 */
	public PWExhibitor(Cursor cursor) {
		// getColumnIndex returns -1 for a missing column, so a list query with "dbid AS _id" gives
		// a non-negative index, while the lookup by id falls through to dbid; a cursor with
		// neither makes getColumnIndexOrThrow throw IllegalArgumentException.
		int idIndex = cursor.getColumnIndex("_id");
		id = cursor.getInt(idIndex >= 0 ? idIndex : cursor.getColumnIndexOrThrow("dbid"));
		// Every column below must be in the projection, or getColumnIndexOrThrow throws
		// IllegalArgumentException; the names are the table's own, such as emailaddress and
		// logo_path.
		name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
		booth = cursor.getString(cursor.getColumnIndexOrThrow("booth"));
		address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
		city = cursor.getString(cursor.getColumnIndexOrThrow("city"));
		state = cursor.getString(cursor.getColumnIndexOrThrow("state"));
		zipcode = cursor.getString(cursor.getColumnIndexOrThrow("zipcode"));
		website = cursor.getString(cursor.getColumnIndexOrThrow("website"));
		emailAddress = cursor.getString(cursor.getColumnIndexOrThrow("emailaddress"));
		phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow("phonenumber"));
		faxNumber = cursor.getString(cursor.getColumnIndexOrThrow("faxnumber"));
		country = cursor.getString(cursor.getColumnIndexOrThrow("country"));
		description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
		logoPath = cursor.getString(cursor.getColumnIndexOrThrow("logo_path"));
	}

	/**
	 * Reads back exactly what writeToParcel wrote: the int id first, then the thirteen strings in
	 * the same order. A new field has to go at the same position in both methods, or every later
	 * field gets its neighbour's value.
	 */
	protected PWExhibitor(Parcel in) {
		id = in.readInt();
		name = in.readString();
		booth = in.readString();
		address = in.readString();
		city = in.readString();
		state = in.readString();
		zipcode = in.readString();
		website = in.readString();
		emailAddress = in.readString();
		phoneNumber = in.readString();
		faxNumber = in.readString();
		country = in.readString();
		description = in.readString();
		logoPath = in.readString();
	}

	/** The company's dbid. */
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getBooth() {
		return booth;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getWebsite() {
		return website;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getFaxNumber() {
		return faxNumber;
	}

	public String getCountry() {
		return country;
	}

	public String getDescription() {
		return description;
	}

	public String getLogoPath() {
		return logoPath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The id is written first as an int; the Parcel constructor expects that slot before the
		// strings.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(booth);
		dest.writeString(address);
		dest.writeString(city);
		dest.writeString(state);
		dest.writeString(zipcode);
		dest.writeString(website);
		dest.writeString(emailAddress);
		dest.writeString(phoneNumber);
		dest.writeString(faxNumber);
		dest.writeString(country);
		dest.writeString(description);
		dest.writeString(logoPath);
	}

	/**
	 * Android finds this public static field by the name CREATOR when it unparcels a PWExhibitor,
	 * as from an intent extra; newArray serves typed arrays.
	 */
	public static final Creator<PWExhibitor> CREATOR = new Creator<PWExhibitor>() {
		@Override
		public PWExhibitor createFromParcel(Parcel in) {
			return new PWExhibitor(in);
		}

		@Override
		public PWExhibitor[] newArray(int size) {
			return new PWExhibitor[size];
		}
	};
}
