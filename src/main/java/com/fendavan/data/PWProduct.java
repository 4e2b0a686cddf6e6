/*
 * Holds one product row read from a cursor and carries it between screens as a Parcelable. The
 * cursor constructor reads five columns by name. companyId ties the product to the PWExhibitor
 * whose getId returns the same dbid.
 */
package com.fendavan.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the event database's product table, read from the product queries (productid aliased
 * as _id).
 */
public class PWProduct implements Parcelable {

	private int id;
	private String name;
	private String description;
	private String imagePath;
	private int companyId;

	public PWProduct(Cursor cursor) {
		// The id comes only from the _id alias; a query that selects productid without aliasing it
		// makes getColumnIndexOrThrow throw IllegalArgumentException.
		id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
		name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
		description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
		imagePath = cursor.getString(cursor.getColumnIndexOrThrow("image_path"));
		companyId = cursor.getInt(cursor.getColumnIndexOrThrow("companyid"));
	}

	/**
	 * Reads fields in writeToParcel's order: int id, three strings, then the int companyId. Keep
	 * both methods in step.
	 */
	protected PWProduct(Parcel in) {
		id = in.readInt();
		name = in.readString();
		description = in.readString();
		imagePath = in.readString();
		companyId = in.readInt();
	}

	/** The product's productid. */
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getImagePath() {
		return imagePath;
	}

	/** The dbid of the company that shows the product. */
	public int getCompanyId() {
		return companyId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(imagePath);
		dest.writeInt(companyId);
	}

	public static final Creator<PWProduct> CREATOR = new Creator<PWProduct>() {
		@Override
		public PWProduct createFromParcel(Parcel in) {
			return new PWProduct(in);
		}

		@Override
		public PWProduct[] newArray(int size) {
			return new PWProduct[size];
		}
	};
}
