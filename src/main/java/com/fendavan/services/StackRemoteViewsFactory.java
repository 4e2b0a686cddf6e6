package com.fendavan.services;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.fendavan.data.PWArticle;
import com.fendavan.elp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the factory that will provide data to the collection widget.
 */
class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Logging tag
     */
    private static final String TAG = "WidgetUpdateService#StackRemoteViewsFactory";

    /**
     * The articles to display in the collection widget
     */
    private List<PWArticle> articles = new ArrayList<>();
    private int mAppWidgetId;
    private SharedPreferences prefs;
    private Context mContext;
    private SQLiteDatabase database;
    private Map<String,String> config;
    String localDBPath;
    String newsLocalPath;

    /**
     * The widget id falls back to INVALID_APPWIDGET_ID when the intent does not carry one.
     */
    public StackRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * Loads all articles from the news database named in the config database. Only
     * SQLiteException is caught, and it leaves the widget empty.
     */
    @Override
    public void onCreate() {
        prefs = mContext.getSharedPreferences("PWNewsReaderPrefs",Context.MODE_PRIVATE);
        config = new HashMap<>();
        try {
            SQLiteDatabase configDatabase = SQLiteDatabase.openDatabase(prefs.getString("configDatabasePath",""),null,SQLiteDatabase.OPEN_READONLY|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            String configValuesQuery = "SELECT * FROM keyvalue;";
            Cursor configCursor = configDatabase.rawQuery(configValuesQuery,null);
            if (configCursor.moveToFirst()) {
                while (!configCursor.isAfterLast()) {
                    // Columns 1 and 2 of keyvalue are the key and value. A "~" in a value becomes
                    // the app files directory, e.g. "~/news.db" becomes "<filesDir>/news.db".
                    config.put(configCursor.getString(1),configCursor.getString(2).replaceAll("~", mContext.getFilesDir().getPath()));
                    configCursor.move(1);
                }
            }
            configCursor.close();
            // Close the Config Database
            configDatabase.close();

            localDBPath = config.get("latestnews-local-db-path").replaceAll("~", mContext.getFilesDir().getPath());
            newsLocalPath = config.get("latestnews-local-path").replaceAll("~", mContext.getFilesDir().getPath());

            File dbFile = new File(localDBPath);
            if (dbFile.exists()) {
                if (database == null || !database.isOpen()) {
                    database = SQLiteDatabase.openDatabase(localDBPath,null,SQLiteDatabase.OPEN_READONLY|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                }
                // Articles are ordered newest first by pubdate, which fixes the widget's position
                // order.
                Cursor cursor = database.query("article",
                        new String[]{"idx", "contentid", "articlepath", "title", "pubdate", "body", "section",
                        "contenturl", "imageurl", "imageurl2", "imageurl3", "imageurlremote", "imageurl2remote",
                        "imageurl3remote", "primarytag", "secondarytag", "synopsis", "rowsortkey"},
                        null,null,null,null,"pubdate DESC",null);
                articles.addAll(PWArticle.READ_FROM_CURSOR(cursor, mContext.getResources().getString(R.string.latestnews)));
                cursor.close();
                // The database is closed after reading; the isOpen check above reopens it on a
                // later onCreate.
                database.close();
            }
        } catch (SQLiteException e) {
            Log.i(TAG, "Error accessing configuration database. Widget is empty.");
        }

    }

    @Override
    public void onDestroy() {
        // Clear all the data
        articles.clear();
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {

        // Construct a remote views item based on the layout file. 'position' is the index of the
        // item to populate.
        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.pw_widget_stack_item);

        // A position past the end yields a blank item view instead of throwing.
        if (position < getCount()) {

            PWArticle currentArticle = articles.get(position);
            rv.setTextViewText(R.id.articleTitle, currentArticle.getTitle());
            if (currentArticle.getImageUrl() != null) {
                // BitmapFactory.decodeFile returns null when the file is missing or unreadable,
                // leaving the thumbnail empty.
                Bitmap articleImage = BitmapFactory.decodeFile(mContext.getFilesDir() + "/articles/" + currentArticle.getArticleType() + "/" + currentArticle.getImageUrl());
                rv.setImageViewBitmap(R.id.articleThumb, articleImage);
            }

            // Extras passed to the app when the item is clicked
            final Bundle extras = new Bundle();
            extras.putString("articleCloudId", currentArticle.getCloudId());
            extras.putBoolean("fromWidget", true);
            extras.putString("baseurl", newsLocalPath);

            // Fill the intent which will be executed when a user clicks on an item. This puts commands
            // into the intent that reference the article ID
            final Intent fillInIntent = new Intent();
            fillInIntent.putExtras(extras);
            // The fill-in extras are merged into the widget's click template intent for this item.
            rv.setOnClickFillInIntent(R.id.pwStackWidgetItem, fillInIntent);
        }

        return rv;
    }

    /**
     * Returns null so the default loading view is shown.
     */
    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the single pw_widget_stack_item layout.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the article, so they stay stable across reloads, as hasStableIds promises.
        // Unlike getViewAt, an out-of-range position throws here.
        return articles.get(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Reloads the articles as onCreate loads them.
     */
    @Override
    public void onDataSetChanged() {
        // This is triggered when you call AppWidgetManager notifyAppWidgetViewDataChanged on the
        // collection view corresponding to this factory.
        articles.clear();
        onCreate();
    }

}
