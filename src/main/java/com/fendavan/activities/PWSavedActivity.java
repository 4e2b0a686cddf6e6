/*
 * Saved Articles list. It reuses the Most Viewed screen and replaces only the article source and
 * the title.
 */
package com.fendavan.activities;

import android.util.Log;

import com.fendavan.data.PWArticle;
import com.fendavan.elp.R;
import com.fendavan.utils.PWDatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Saved Articles: the articles saved for offline reading (PWDatabaseHelper); each opens its
 * saved copy under config "saved-local-path".
 */
public class PWSavedActivity extends PWMostViewedActivity {
	private static final String TAG = "PWSavedActivity";

	@Override
	public void setUpArticleList() {
		ArrayList<PWArticle> articles = new ArrayList<PWArticle>();
		try {
			// The helper is released in finally, which pairs it with getHelper even when the query
			// throws; a failed query leaves the list empty.
			PWDatabaseHelper helper = OpenHelperManager.getHelper(getApplicationContext(), PWDatabaseHelper.class);
			articles.addAll(helper.getPWArticleDataDao().queryForEq("saved", true));
		} catch (SQLException e) {
			Log.e(TAG, "Exception: ", e);
		} finally {
			OpenHelperManager.releaseHelper();
		}
		Log.d(TAG, "---- setUpArticleList " + articles.size());
		// The query runs synchronously, and the rows are shown with the saved local path as their
		// base URL.
		showArticles(articles, config.get("saved-local-path"));
	}

	@Override
	protected int getTitleId() {
		return R.string.saved_articles;
	}
}
