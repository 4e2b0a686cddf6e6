/*
 * News-reader list screen for the most viewed articles. setUpArticleList starts LoadMostViewed. In
 * the background it loads the id array through loadJsonArray and looks each id up in the Latest
 * News database; back on the UI thread it stores the result in the application and shows it
 * through showArticles. Subclasses reuse the list, menu and tracking by overriding
 * setUpArticleList and getTitleId. The title string from getTitleId titles the action bar and
 * names the screen for SiteCatalyst and Flurry.
 */
package com.fendavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavan.PWApplication;
import com.fendavan.adapters.PWArticleAdapter;
import com.fendavan.adapters.PWLeftNavListAdapter;
import com.fendavan.custom.PWArticleListActivity;
import com.fendavan.data.PWArticle;
import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.elp.R;
import com.omniture.AppMeasurement;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

/**
 * Most Viewed: the content server's list of the most viewed articles (config "mostviewed-url", a
 * JSON array of content ids, kept as mostviewed.json), shown from the Latest News content.
 * Also the news side-menu screen the Saved and Videos lists build on.
 */
public class PWMostViewedActivity extends PWArticleListActivity {
	private static final String TAG = "PWMostViewedActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.reader_article_list, R.layout.reader_left_nav);
	}

	@Override
	public void setUpArticleList() {
		new LoadMostViewed().execute();
	}

	/** Shows the articles; a tap opens the article's page under baseUrl. */
	protected void showArticles(ArrayList<PWArticle> articles, final String baseUrl) {
		ListView listView = (ListView) findViewById(R.id.article_list);
		// The empty view appears whenever the adapter has no rows, including after a failed load.
		listView.setEmptyView(findViewById(R.id.emptyview));
		listView.setAdapter(new PWArticleAdapter(getApplicationContext(), R.layout.reader_articles_list_cell, articles, adviewAdBookKeeper));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Object item = adapterView.getItemAtPosition(position);
				// ad rows open nothing here
				if (item instanceof PWArticle) {
					Intent intent = new Intent(PWMostViewedActivity.this, PWArticleActivity.class);
					intent.putExtra(PWApplication.ARTICLE, (PWArticle) item);
					// baseUrl travels with the article: callers pass the latest-news local path
					// here and the saved local path in PWSavedActivity.
					intent.putExtra(PWApplication.BASE_URL, baseUrl);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				}
			}
		});
	}

	/**
	 * Downloads the JSON array named by the config key into fileName (files dir) when online and
	 * reads the kept copy; null when there is none.
	 */
	protected JSONArray loadJsonArray(String configKey, String fileName) {
		// Defaults to the kept copy in the files directory, which is used as is when offline or
		// when the config has no such key.
		File file = new File(getFilesDir(), fileName);
		try {
			if (pwApp.isOnline() && config.get(configKey) != null) {
				// The downloaded file replaces the default, so the parse below reads whatever
				// downloadFile returned.
				file = fileUtility.downloadFile(new URL(config.get(configKey)), fileName);
			}
			if (!file.exists()) {
				return null;
			}
			// The \\A delimiter makes the whole file a single token, and an empty file yields
			// "[]", an empty array.
			Scanner scanner = new Scanner(file, "UTF-8").useDelimiter("\\A");
			String json = scanner.hasNext() ? scanner.next() : "[]";
			scanner.close();
			return new JSONArray(json);
		} catch (MalformedURLException | FileNotFoundException | JSONException e) {
			Log.e(TAG, "---- loadJsonArray " + configKey + ": " + e.getMessage());
			return null;
		}
	}

	private class LoadMostViewed extends AsyncTask<Void, Integer, ArrayList<PWArticle>> {
		@Override
		protected ArrayList<PWArticle> doInBackground(Void... voids) {
			JSONArray ids = loadJsonArray("mostviewed-url", "mostviewed.json");
			if (ids == null) {
				return null;
			}
			ArrayList<PWArticle> articles = new ArrayList<PWArticle>();
			for (int i = 0; i < ids.length(); i++) {
				// only articles of the current news content can be opened
				PWArticle article = PWArticle.findByCloudId(config.get("latestnews-local-db-path"), ids.optString(i),
						getString(R.string.latestnews));
				// optString gives each entry as text, so numeric ids match too. Ids with no
				// article in the current news content are dropped, and the rest keep the array's
				// order.
				if (article != null) {
					articles.add(article);
				}
			}
			// An empty list means the ids loaded but none matched; null means no ids could be
			// loaded at all.
			return articles;
		}

		@Override
		protected void onPostExecute(ArrayList<PWArticle> articles) {
			// The application receives the list as loaded, null included.
			pwApp.setViewedArticleList(articles);
			showArticles(articles != null ? articles : new ArrayList<PWArticle>(), config.get("latestnews-local-path"));
			// Only a load failure replaces the empty view's text with the no-connection message;
			// an empty result keeps the layout's text.
			if (articles == null) {
				((TextView) findViewById(R.id.emptyview)).setText(R.string.empty_list_no_connection);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Home opens the menu and consumes the item; other items go to the base class.
			showMenu();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	protected int getTitleId() {
		return R.string.most_viewed;
	}

	@Override
	public void setUpActionBar() {
		ActionBar ab = getSupportActionBar();
		ab.setIcon(R.drawable.brand_logo);
		ab.setDisplayShowTitleEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.reader_actionbar_bg));
		ab.setTitle(getTitleId());
	}

	@Override
	public void setUpNavList() {
		// A copy of the application's nav list backs both the adapter and the click handler, which
		// looks items up by position.
		final ArrayList<PWLeftNavigationItem> navList = new ArrayList<PWLeftNavigationItem>(pwApp.getNavList());
		ListView navListView = (ListView) findViewById(R.id.nav_list);
		navListView.setAdapter(new PWLeftNavListAdapter(getApplicationContext(), 0, navList));
		navListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = navList.get(position).getIntent();
				toggle();
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				// Finishing after starting the chosen screen keeps menu jumps from stacking
				// screens on the back stack.
				finish();
			}
		});
	}

	@Override
	public void setUpSlidingMenu() {
		setSlidingActionBarEnabled(true);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
	}

	@Override
	public void setUpDesign(Context context) {
	}

	@Override
	public void setUpSiteCatalyst() {
		AppMeasurement siteCat = pwApp.getSiteCat();
		siteCat.account = config.get("sitecat-account");
		// The page name is the app name, a dash and the screen's title, so each subclass reports
		// under its own title.
		siteCat.pageName = getString(R.string.app_name) + "-" + getString(getTitleId());
		siteCat.track();
	}

	@Override
	public void setUpFlurry(HashMap<String, String> config) {
		initFlurry(getString(R.string.news_reader_app_name), getString(getTitleId()));
	}
}
