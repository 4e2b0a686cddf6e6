/*
 * Shows an event's exhibitors from the event's SQLite database, sorted by name, in a list fed by a
 * cursor adapter, with a search menu handed to the list fragment. The database is opened read-only
 * in onCreate only when its file exists, and the cursor and database are closed in onDestroy. On a
 * landscape tablet a detail fragment shows currentExhibitor, which comes from the Intent, the
 * first row, saved state or setCurrentExhibitor, and is pushed to the fragment in onResume. An
 * in-page ad is loaded in the background when the event does not use DFP ads.
 */
package com.fendavan.activities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.fendavan.adapters.PWExhibitorCursorAdapter;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWExhibitor;
import com.fendavan.elp.R;
import com.fendavan.fragments.PWExhibitorDetailFragment;
import com.fendavan.utils.PWAdUtil;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFileUtility;
import com.fendavan.utils.PWUiUtils;

import java.io.File;
import java.util.HashMap;

/**
 * The exhibitor list with search. The list fragment builds no adapter, so this screen sets it up;
 * on a landscape tablet the detail of the current exhibitor sits beside the list.
 */
public class PWExhibitorsActivity extends PWSlidingFragmentActivity {
	private static final String TAG = "PWExhibitorsActivity";
	// CursorAdapter needs a column named _id, so dbid is aliased to it.
	protected final String allExhibitorsQuery = "SELECT dbid as _id, name, booth, address, city, state, "
			+ "zipcode, website, emailaddress, phonenumber, faxnumber, country, description, logo_path FROM company ORDER BY name;";
	/**
	 * Built in onCreate for the Intent's event; the setup hooks, the menu and the ad task use it.
	 */
	protected PWEventHelper eventHelper;

	/**
	 * Null when the event has no database file; otherwise open from onCreate until onDestroy.
	 */
	private SQLiteDatabase database;
	/**
	 * The exhibitor the tablet detail pane shows; it stays null on other devices unless restored
	 * or set through setCurrentExhibitor.
	 */
	private PWExhibitor currentExhibitor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The event must be known before super.onCreate, which takes its style and name.
		event = getIntent().getParcelableExtra("event");
		String eventString = event.getEventString();
		eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), eventString);

		super.onCreate(savedInstanceState, R.layout.event_exhibitors_activity, R.layout.event_left_nav, eventHelper.getEventStyle(eventString), eventString);

		// The events are set up again from the saved event path before the event's database path
		// is used.
		pwApp.setUpEvents(pwApp, pwApp.getConfig(), PWFileUtility.getPwFileUtility(getApplicationContext()), prefs.getString("event_path", ""));

		Cursor cursor = null;
		// Without a database file the cursor stays null, the adapter gets no rows and the empty
		// view shows.
		if (new File(event.getDbPath()).exists()) {
			// NO_LOCALIZED_COLLATORS skips Android's locale metadata, so a database file without
			// that table can still be opened.
			database = SQLiteDatabase.openDatabase(event.getDbPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			cursor = database.rawQuery(allExhibitorsQuery, null);
		}
		PWExhibitorCursorAdapter adapter = new PWExhibitorCursorAdapter(this, cursor, event, 0);

		// Only the landscape tablet layout has the detail pane, which shows the Intent's exhibitor
		// or else the first one.
		if (PWUiUtils.isLandscapeHoneyCombTablet(getApplicationContext())) {
			currentExhibitor = getIntent().getParcelableExtra("exhibitor");
			// With no exhibitor in the Intent, the first row by name becomes current; moveToFirst
			// is false for an empty table, which leaves it null.
			if (currentExhibitor == null && cursor != null && cursor.moveToFirst()) {
				currentExhibitor = new PWExhibitor(cursor);
			}
		}

		ListView exhibitorListView = (ListView) findViewById(R.id.exhibitor_listview);
		exhibitorListView.setAdapter(adapter);
		exhibitorListView.setEmptyView(findViewById(R.id.emptyview));

		// The in-page ad is loaded only for events that do not use DFP ads.
		if (!pwApp.hasDFPAds(eventString)) {
			// The ad is fetched off the main thread and shown in onPostExecute.
			new LoadAdAsync().execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so a restored or newly set exhibitor reaches the detail pane; the
		// pane is found by id only in the tablet layout.
		if (PWUiUtils.isLandscapeHoneyCombTablet(getApplicationContext())) {
			PWExhibitorDetailFragment detailFragment = (PWExhibitorDetailFragment) getSupportFragmentManager().findFragmentById(R.id.exhibitordetail_fragment);
			detailFragment.updateContent(getCurrentExhibitor(), event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor is closed before the database it reads from.
		ListView exhibitorListView = (ListView) findViewById(R.id.exhibitor_listview);
		PWExhibitorCursorAdapter adapter = (PWExhibitorCursorAdapter) exhibitorListView.getAdapter();
		if (adapter != null && adapter.getCursor() != null) {
			adapter.getCursor().close();
		}
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			showMenu();
			break;
		// The list fragment has no options menu of its own, so search is handed to it here.
		case R.id.search_tab:
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.exhibitorlist_fragment);
			// The fragment handles the search item first, then the search box gets focus and the
			// soft keyboard is asked for.
			fragment.onOptionsItemSelected(item);
			EditText edittext = (EditText) findViewById(R.id.EditText01);
			edittext.requestFocus();
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
		}
		// Every item is reported as handled, so none reaches the superclass.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Each event has its own search menu resource.
		inflater.inflate(eventHelper.getEventSearchMenu(event.getEventString()), menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The current exhibitor is saved so the detail pane can show it again after a restart.
		savedInstanceState.putParcelable("exhibitor", currentExhibitor);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		PWExhibitor e = savedInstanceState.getParcelable("exhibitor");
		if (e != null) {
			// A null saved value keeps whatever onCreate chose.
			currentExhibitor = e;
		}
	}

	@Override
	public void setUpDesign(Context context) {
		String eventString = event.getEventString();
		eventHelper.initLeftNavigationView(eventString, findViewById(R.id.nav_list), (TextView) findViewById(R.id.navigation_header));

		TextView headerText = (TextView) findViewById(R.id.exhibitors_list_header_text);
		// The header font is loaded from the app's assets on each setup.
		headerText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
		headerText.setTextColor(getResources().getColor(eventHelper.getHeaderTextColor(eventString)));

		ImageView iv = (ImageView) findViewById(R.id.exhibitors_list_header_icon);
		iv.setImageResource(eventHelper.getExhibitorListingIcon(eventString));

		findViewById(R.id.exhibitors_list_header).setBackgroundResource(eventHelper.getExhibitorsHeaderBG(eventString));
		findViewById(R.id.exhibitor_listview).setBackgroundResource(eventHelper.getExhibitorsBodyBG(eventString));
		// The detail background is set only where the tablet layout has the detail fragment.
		if (PWUiUtils.isLandscapeHoneyCombTablet(getApplicationContext())) {
			findViewById(R.id.exhibitordetail_fragment).setBackgroundResource(eventHelper.getExhibitorDetailBodyBG(eventString));
		}
	}

	public PWExhibitor getCurrentExhibitor() {
		// May be null; onResume passes the value to the detail fragment as is.
		return currentExhibitor;
	}

	public void setCurrentExhibitor(PWExhibitor currentExhibitor) {
		this.currentExhibitor = currentExhibitor;
	}

	@Override
	public void setUpActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		eventHelper.initEventActionBar(event, actionBar);
	}

	@Override
	public void setUpSlidingMenu() {
		eventHelper.setUpCommonSlidingMenu(this);
	}

	@Override
	public void setUpNavList() {
		eventHelper.setUpCommonNavList(event, getApplicationContext(), this);
	}

	@Override
	public void setUpSiteCatalyst() {
		AppMeasurement siteCatalyst = pwApp.getSiteCat();
		siteCatalyst.account = (this.config.get("sitecat-account"));
		// For example, an app name "X" gives the page name "X-Exhibitors Listing".
		siteCatalyst.pageName = getString(R.string.app_name) + "-Exhibitors Listing";
		siteCatalyst.track();
	}

	@Override
	public void setUpFlurry(HashMap<String, String> config) {
		super.initFlurry(event, "Event Exhibitors Listing");
	}

	@Override
	public void setUpFirebaseAds() {
		initInterstitialAds("event-nav");
	}

	/**
	 * Loads the exhibitors ad: the fetch runs off the main thread, and the WebView is filled in
	 * onPostExecute on the main thread.
	 */
	private class LoadAdAsync extends AsyncTask<String, Integer, Boolean> {
		private PWAdUtil adUtil;

		@Override
		protected Boolean doInBackground(String... strings) {
			// When offline no fetch is made and false is returned, so nothing is shown.
			Boolean succeeded = false;
			if (pwApp.isOnline()) {
				adUtil = new PWAdUtil(getApplicationContext(), getString(R.string.eventexhibitors_ad_string));
				// The ad is picked by event string and the "exhibitors" key.
				succeeded = adUtil.loadAdvertisement(eventHelper.getEventAdvertisement(event.getEventString(), "exhibitors"));
			}
			return succeeded;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			// The WebView is filled only after a load that succeeded, and only if adUtil was
			// created.
			if (aBoolean && adUtil != null) {
				WebView adWebView = (WebView) findViewById(R.id.exhibitorad_webview);
				adUtil.loadWebView(adWebView);
			}
		}
	}
}
