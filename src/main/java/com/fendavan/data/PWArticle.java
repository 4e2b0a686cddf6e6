package com.fendavan.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.util.ArrayList;

/**
 * A news article: a row of the news pack's table "article", and (through OrmLite) a row of the
 * saved articles database. Parcelable so screens can hand it on in an intent.
 */
@DatabaseTable(tableName = "article")
public class PWArticle implements Parcelable {
	private static final String TAG = "PWArticle";

	// The pack's idx is kept as the id, so saving the same article again updates its row.
	@DatabaseField(id = true, columnName = "idx")
	private int id;
	@DatabaseField(columnName = "contentid")
	private String cloudId;
	@DatabaseField(columnName = "articlepath")
	private String articlePath;
	@DatabaseField(columnName = "title")
	private String title;
	@DatabaseField(columnName = "pubdate")
	private String pubDate;
	@DatabaseField(columnName = "body")
	private String body;
	@DatabaseField(columnName = "section")
	private String section;
	@DatabaseField(columnName = "contenturl")
	private String contentUrl;
	@DatabaseField(columnName = "imageurl")
	private String imageUrl;
	@DatabaseField(columnName = "imageurl2")
	private String imageUrl2;
	@DatabaseField(columnName = "imageurl3")
	private String imageUrl3;
	@DatabaseField(columnName = "imageurlremote")
	private String imageUrlRemote;
	@DatabaseField(columnName = "imageurl2remote")
	private String imageUrl2Remote;
	@DatabaseField(columnName = "imageurl3remote")
	private String imageUrl3Remote;
	@DatabaseField(columnName = "primarytag")
	private String primaryTag;
	@DatabaseField(columnName = "secondarytag")
	private String secondaryTag;
	@DatabaseField(columnName = "synopsis")
	private String synopsis;
	@DatabaseField(columnName = "rowsortkey")
	private String rowSortKey;
	@DatabaseField(columnName = "articletype")
	private String articleType;
	@DatabaseField(columnName = "saved")
	private boolean saved;

	/** OrmLite builds saved rows through this. */
	PWArticle() {
	}

	/**
	 * Reads the cursor's current row. Columns are read by name because callers pass both the
	 * 18-column projection and SELECT * rows.
	 */
	public PWArticle(Cursor cursor, String articleType) {
		this.id = cursor.getInt(cursor.getColumnIndexOrThrow("idx"));
		this.cloudId = text(cursor, "contentid");
		this.articlePath = text(cursor, "articlepath");
		this.title = text(cursor, "title");
		this.pubDate = text(cursor, "pubdate");
		this.body = text(cursor, "body");
		this.section = text(cursor, "section");
		this.contentUrl = text(cursor, "contenturl");
		this.imageUrl = text(cursor, "imageurl");
		this.imageUrl2 = text(cursor, "imageurl2");
		this.imageUrl3 = text(cursor, "imageurl3");
		this.imageUrlRemote = text(cursor, "imageurlremote");
		this.imageUrl2Remote = text(cursor, "imageurl2remote");
		this.imageUrl3Remote = text(cursor, "imageurl3remote");
		this.primaryTag = text(cursor, "primarytag");
		this.secondaryTag = text(cursor, "secondarytag");
		this.synopsis = text(cursor, "synopsis");
		this.rowSortKey = text(cursor, "rowsortkey");
		this.articleType = articleType;
	}

	private static String text(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return (index < 0) ? null : cursor.getString(index);
	}

	/**
	 * All rows of the cursor, in its order. The caller closes the cursor.
	 */
	public static ArrayList<PWArticle> READ_FROM_CURSOR(Cursor cursor, String articleType) {
		ArrayList<PWArticle> articles = new ArrayList<PWArticle>();
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				articles.add(new PWArticle(cursor, articleType));
				cursor.moveToNext();
			}
		}
		Log.d(TAG, "---- READ_FROM_CURSOR " + articles.size() + " " + articleType);
		return articles;
	}

	/**
	 * The article with this content id in the news database at dbPath, or null when the database
	 * or the row is missing (the widget and the most-viewed list name articles by content id).
	 */
	public static PWArticle findByCloudId(String dbPath, String cloudId, String articleType) {
		if (dbPath == null || cloudId == null || !new File(dbPath).exists()) {
			return null;
		}
		PWArticle article = null;
		SQLiteDatabase database = SQLiteDatabase.openDatabase(dbPath, null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		try {
			Cursor cursor = database.rawQuery("SELECT * FROM article WHERE contentid = ?", new String[] { cloudId });
			if (cursor.moveToFirst()) {
				article = new PWArticle(cursor, articleType);
			}
			cursor.close();
		} finally {
			database.close();
		}
		return article;
	}

	public int getId() {
		return id;
	}

	public String getCloudId() {
		return cloudId;
	}

	public String getArticlePath() {
		return articlePath;
	}

	public String getTitle() {
		return title;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public String getArticleType() {
		return articleType;
	}

	public void setArticleType(String articleType) {
		this.articleType = articleType;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeStringArray(new String[] { cloudId, articlePath, title, pubDate, body, section, contentUrl,
				imageUrl, imageUrl2, imageUrl3, imageUrlRemote, imageUrl2Remote, imageUrl3Remote,
				primaryTag, secondaryTag, synopsis, rowSortKey, articleType });
		out.writeInt(saved ? 1 : 0);
	}

	private PWArticle(Parcel in) {
		id = in.readInt();
		String[] s = in.createStringArray();
		cloudId = s[0];
		articlePath = s[1];
		title = s[2];
		pubDate = s[3];
		body = s[4];
		section = s[5];
		contentUrl = s[6];
		imageUrl = s[7];
		imageUrl2 = s[8];
		imageUrl3 = s[9];
		imageUrlRemote = s[10];
		imageUrl2Remote = s[11];
		imageUrl3Remote = s[12];
		primaryTag = s[13];
		secondaryTag = s[14];
		synopsis = s[15];
		rowSortKey = s[16];
		articleType = s[17];
		saved = in.readInt() == 1;
	}

	public static final Parcelable.Creator<PWArticle> CREATOR = new Parcelable.Creator<PWArticle>() {
		@Override
		public PWArticle createFromParcel(Parcel in) {
			return new PWArticle(in);
		}

		@Override
		public PWArticle[] newArray(int size) {
			return new PWArticle[size];
		}
	};
}
