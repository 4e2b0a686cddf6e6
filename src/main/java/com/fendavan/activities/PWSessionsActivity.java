/*
 * Event sessions screen. onCreate loads every session of the event once into sessionDays, one list
 * per day, and then adds one action bar tab per day. Selecting a tab copies that day's list into
 * shownSessions, which the list adapter shows and the click handler indexes by position.
 * sessionDays and the tabs are both sized from PWEventHelper.getEventDays, so a tab's position is
 * its day index. onRestart refreshes the rows, and the setUp overrides style the screen and wire
 * navigation and tracking through the helper.
 */
package com.fendavan.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.fendavan.adapters.PWSessionListAdapter;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWSession;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The event's sessions from the event database, one action bar tab per day of the design. A day
 * lists its sessions by start time (and track, where the design sorts by track); a tap opens the
 * session's detail.
 */
public class PWSessionsActivity extends PWSlidingFragmentActivity implements ActionBar.TabListener {
	private static final String TAG = "PWSessionsActivity";
	private PWEventHelper eventHelper;
	/**
	 * Filled once by loadSessions and not changed afterwards; the index is the tab position.
	 */
	private ArrayList<ArrayList<PWSession>> sessionDays = new ArrayList<ArrayList<PWSession>>();
	/**
	 * Kept as one list that is cleared and refilled, because the adapter was given this list and
	 * item clicks read it by position.
	 */
	private ArrayList<PWSession> shownSessions = new ArrayList<PWSession>();
	private PWSessionListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		event = getIntent().getParcelableExtra("event");
		String eventString = event.getEventString();
		eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), eventString);
		eventHelper.loadDateFormats(eventString);
		super.onCreate(savedInstanceState, R.layout.event_sessions_activity, R.layout.event_left_nav, eventHelper.getEventStyle(eventString), eventString);

		// The sessions and the adapter must exist before the tabs are added below, since selecting
		// the first tab reads sessionDays and notifies the adapter.
		loadSessions(eventString);
		adapter = new PWSessionListAdapter(this, shownSessions, event);
		ListView listView = (ListView) findViewById(R.id.sessions_listview);
		listView.setAdapter(adapter);
		listView.setEmptyView(findViewById(R.id.emptyview));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PWSessionsActivity.this, PWSessionDetailActivity.class);
				intent.putExtra("event", event);
				// The position indexes shownSessions, which holds the selected day's sessions.
				intent.putExtra("session", shownSessions.get(position));
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			}
		});

		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Adding the first tab selects it, which fills the list.
		for (String day : eventHelper.getEventDays(eventString)) {
			bar.addTab(bar.newTab().setText(day).setTabListener(this));
		}
	}

	/**
	 * One list per design day (getSessionSQLDates): its start times come from the helper's
	 * query, then the sessions of each start time in order.
	 */
	private void loadSessions(String eventString) {
		// One empty list per day is added before anything can fail, so every tab has a list even
		// with no database file or a failed query.
		int dayCount = eventHelper.getEventDays(eventString).size();
		for (int i = 0; i < dayCount; i++) {
			sessionDays.add(new ArrayList<PWSession>());
		}
		if (!new File(event.getDbPath()).exists()) {
			return;
		}
		SQLiteDatabase database = null;
		Cursor times = null;
		Cursor sessions = null;
		// With track sorting, sessions that share a start time are ordered by tracks and then
		// title; otherwise they are ordered by title alone.
		String order = eventHelper.isSortingSessionsByTrack(eventString) ? " ORDER BY tracks, title" : " ORDER BY title";
		try {
			database = SQLiteDatabase.openDatabase(event.getDbPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// Days are numbered from 1 in the helper's query, hence day + 1.
			for (int day = 0; day < dayCount; day++) {
				// Every track: the helper puts "tracks " before the addition.
				times = database.rawQuery(eventHelper.getEventSessionQueryString(eventString, day + 1, "LIKE ?"), new String[] { "%" });
				for (times.moveToFirst(); !times.isAfterLast(); times.moveToNext()) {
					// Only top-level sessions (parent_session_id 0) are listed. The day's list
					// follows the order of the start times, with each time's sessions sorted by
					// the order clause: for times 09:00 and 11:00, all 09:00 sessions come before
					// any 11:00 one.
					sessions = database.rawQuery("SELECT " + PWSession.COLUMNS + " FROM session WHERE start_time = ? AND parent_session_id = 0" + order,
							new String[] { times.getString(0) });
					for (sessions.moveToFirst(); !sessions.isAfterLast(); sessions.moveToNext()) {
						sessionDays.get(day).add(new PWSession(sessions));
					}
					sessions.close();
				}
				times.close();
			}
		} catch (Exception e) {
			// Any failure is logged. Days read before it keep their sessions, the day in progress
			// may be partial, and later days stay empty.
			Log.e(TAG, "Exception: " + e.getMessage());
		} finally {
			// Cursors and the database still open after a failure are closed here; ones already
			// closed in the loop are skipped.
			if (times != null && !times.isClosed()) {
				times.close();
			}
			if (sessions != null && !sessions.isClosed()) {
				sessions.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// a star changed on the detail screen shows on return
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Log.d(TAG, "---- onTabSelected " + tab.getPosition());
		shownSessions.clear();
		// The day's sessions are copied, so sessionDays stays intact across tab changes.
		shownSessions.addAll(sessionDays.get(tab.getPosition()));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Home opens the sliding menu, as on the other event lists.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			showMenu();
		}
		// Every item is reported handled, so none reaches the base class.
		return true;
	}

	@Override
	public void setUpDesign(Context context) {
		String eventString = event.getEventString();
		eventHelper.initLeftNavigationView(eventString, findViewById(R.id.nav_list), (TextView) findViewById(R.id.navigation_header));
		// The header background, icon, title and colors all come from the event's design through
		// the helper.
		findViewById(R.id.sessions_header).setBackgroundResource(eventHelper.getSessionsHeaderBG(eventString));
		findViewById(R.id.sessions_listview).setBackgroundResource(eventHelper.getSessionsListBG(eventString));
		ImageView icon = (ImageView) findViewById(R.id.sessions_icon);
		icon.setImageResource(eventHelper.getSessionsListingIcon(eventString));
		TextView headerText = (TextView) findViewById(R.id.sessions_text);
		headerText.setText(eventHelper.getSessionsListingTitle(eventString));
		headerText.setTextColor(getResources().getColor(eventHelper.getHeaderTextColor(eventString)));
	}

	@Override
	public void setUpActionBar() {
		eventHelper.initEventActionBar(event, getSupportActionBar());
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
		AppMeasurement siteCat = pwApp.getSiteCat();
		siteCat.account = config.get("sitecat-account");
		siteCat.pageName = getString(R.string.app_name) + "-Sessions";
		siteCat.track();
	}

	@Override
	public void setUpFlurry(HashMap<String, String> config) {
		initFlurry(event, "Sessions");
	}

	@Override
	public void setUpFirebaseAds() {
		initInterstitialAds("event-nav");
	}
}
