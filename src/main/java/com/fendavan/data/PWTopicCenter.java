package com.fendavan.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A topic center from the config's topiccenters table (columns name, icon, url): a left-menu entry
 * that opens its page. As in the config's values, a "~" in the url stands for the files dir.
 */
public class PWTopicCenter implements Parcelable {
	private static final String TAG = "PWTopicCenter";

	private final String tcName;
	private final String iconFileName;
	private final String url;

	public PWTopicCenter(String filesDirPath, Cursor c) {
		this.tcName = c.getString(c.getColumnIndexOrThrow("name"));
		this.iconFileName = c.getString(c.getColumnIndexOrThrow("icon"));
		this.url = c.getString(c.getColumnIndexOrThrow("url")).replaceAll("~", filesDirPath);
	}

	protected PWTopicCenter(Parcel in) {
		tcName = in.readString();
		iconFileName = in.readString();
		url = in.readString();
	}

	public String getTcName() {
		return tcName;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tcName);
		dest.writeString(iconFileName);
		dest.writeString(url);
	}

	public static final Creator<PWTopicCenter> CREATOR = new Creator<PWTopicCenter>() {
		@Override
		public PWTopicCenter createFromParcel(Parcel in) {
			return new PWTopicCenter(in);
		}

		@Override
		public PWTopicCenter[] newArray(int size) {
			return new PWTopicCenter[size];
		}
	};
}
