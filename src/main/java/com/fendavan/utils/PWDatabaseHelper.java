/*
 * Stores saved articles in one SQLite table mapped from PWArticle. The table is built in onCreate
 * when the database file is first created. A SQLException there is logged and rethrown unchecked,
 * so opening fails instead of going on without a table. Rows are read and written through the dao
 * from getPWArticleDataDao.
 */
package com.fendavan.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fendavan.data.PWArticle;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The saved articles database (OrmLite), reached through OpenHelperManager.getHelper.
 */
public class PWDatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = "PWDatabaseHelper";
	private static final String DATABASE_NAME = "pwsavedarticles.db";
	/**
	 * Raising this calls onUpgrade, which changes nothing, so a new PWArticle column would also
	 * need upgrade code there.
	 */
	private static final int DATABASE_VERSION = 1;

	public PWDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			Log.d(TAG, "---- onCreate");
			TableUtils.createTable(connectionSource, PWArticle.class);
		} catch (SQLException e) {
			Log.e(TAG, "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}

	/** OrmLite's DaoManager keeps the dao, so every call hands back the same one. */
	public Dao<PWArticle, Integer> getPWArticleDataDao() throws SQLException {
		return getDao(PWArticle.class);
	}
}
