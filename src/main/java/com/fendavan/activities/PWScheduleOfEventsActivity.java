/*
 * Shows an event's schedule as an expandable list of days, read from the event's schedule SQLite
 * file. onCreate takes the event from the launching intent, builds the per-event helper and hands
 * the helper's style to the base activity. It then reads every row of the schedule table in start
 * order and splits the rows into one list per day, which feed a
 * PWEventScheduleExpandableListAdapter. When there are no days, an empty-message view replaces the
 * list. The setUp overrides style the header and navigation through the same helper and report the
 * page to analytics and ads.
 */
package com.fendavan.activities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.fendavan.adapters.PWEventScheduleExpandableListAdapter;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWScheduledEvent;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFileUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PWScheduleOfEventsActivity extends PWSlidingFragmentActivity {
	
	private static final String TAG = "PWScheduleOfEventsActivity";
	private PWEventHelper eventHelper;
	private SQLiteDatabase scheduleOfEventsDatabase;
	private String scheduleOfEventsDBPath;
	private AppMeasurement siteCat;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// event and eventHelper are assigned before super.onCreate because its style and event
		// arguments are computed from them, and the setUp overrides below read both fields.
		event = this.getIntent().getParcelableExtra("event");
		String eventString = event.getEventString();
		eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), eventString);
		// The list adapter formats its days and times with the helper's shared date formats.
		eventHelper.loadDateFormats(eventString);
		super.onCreate(savedInstanceState, R.layout.event_scheduled_events_activity , R.layout.event_left_nav, eventHelper.getEventStyle(eventString), eventString);

		pwApp.setUpEvents(pwApp, pwApp.getConfig(), PWFileUtility.getPwFileUtility(getApplicationContext()), prefs.getString("event_path", ""));		
		
		scheduleOfEventsDBPath = event.getEventScheduleDBPath();
		ArrayList<ArrayList<PWScheduledEvent>> scheduledEvents = new ArrayList<ArrayList<PWScheduledEvent>>();
		Cursor cursor = null;
		if(new File(scheduleOfEventsDBPath).exists()) {
			try {
				scheduleOfEventsDatabase = SQLiteDatabase.openDatabase(event.getEventScheduleDBPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				// Sorting by start keeps each day's rows next to one another. The grouping loop
				// needs this because it compares each row only with the one before it, so unsorted
				// rows would split one day into several groups.
				String scheduleOfEventsQuery = "SELECT idx as _id, name, description, sponsor, start, end, type, location FROM schedule order by start;";
				cursor = scheduleOfEventsDatabase.rawQuery(scheduleOfEventsQuery, null);
				if (cursor.moveToFirst()) {
					ArrayList<PWScheduledEvent> daysEvents = new ArrayList<PWScheduledEvent>();
					PWScheduledEvent scheduledEvent = new PWScheduledEvent(cursor);
					String date = scheduledEvent.getStart();

					// group the events by day
					while (!cursor.isAfterLast()) {
						// date holds the previous row's start, and on the first pass the row's own
						// start. Example: with starts Mon 09:00, Mon 14:00 and Tue 10:00, and
						// onSameDay treating the two Monday rows as one day, the Tuesday row
						// closes the Monday list and opens a new one, giving [[Mon 09:00, Mon
						// 14:00], [Tue 10:00]].
						if (!scheduledEvent.onSameDay(date, eventHelper.getEventTimeOffset(eventString))) {
							if (!daysEvents.isEmpty()) {
								scheduledEvents.add(daysEvents);
							}
							daysEvents = new ArrayList<PWScheduledEvent>();
						}
						
						daysEvents.add(scheduledEvent);
						date = scheduledEvent.getStart();
						cursor.move(1);
						if (!cursor.isAfterLast()) {
							scheduledEvent = new PWScheduledEvent(cursor);
						} else {
							// The last day is added only here, once the cursor has moved past the
							// final row; nothing after the loop flushes it.
							scheduledEvents.add(daysEvents);
						}
					}			
				}
			} catch (Exception e) {
				// A failure while reading is only logged. Days already added stay, the day being
				// built is dropped, and the screen still shows whatever was collected.
				Log.e(TAG, "Exception: " + e.getMessage());
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (scheduleOfEventsDatabase != null && scheduleOfEventsDatabase.isOpen()) {
					scheduleOfEventsDatabase.close();
				}
			}      
		}
		PWEventScheduleExpandableListAdapter adapter = new PWEventScheduleExpandableListAdapter(new ArrayList<ArrayList<PWEvent>>(), scheduledEvents, getApplicationContext(),event,eventHelper.getScheduleOfEventsResource(eventString));
		ExpandableListView elv = (ExpandableListView) findViewById(R.id.special_events_expandable_listview);
		elv.setAdapter(adapter);
		TextView headerText = (TextView)findViewById(R.id.scheduled_events_text);
		headerText.setTextColor(getResources().getColor(eventHelper.getHeaderTextColor(eventString)));	
		// No days means no database file, no rows or a read failure, and the empty message then
		// takes the list's place.
		if(scheduledEvents.size() == 0) {
			TextView emptymsg=(TextView)findViewById(R.id.emptyview);
			emptymsg.setVisibility(View.VISIBLE);
			elv.setVisibility(View.GONE);

		}						
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home opens the sliding menu, and every item, home or not, is reported as handled by
		// returning true.
		switch (item.getItemId()) {
		case android.R.id.home: {
			showMenu();
			break;
		}
		}
		return true;
	}

	@Override
	public void setUpDesign(Context context) {
		eventHelper.initLeftNavigationView(event.getEventString(),findViewById(R.id.nav_list),( TextView ) findViewById(R.id.navigation_header));
		findViewById(R.id.event_specialevent_header).setBackgroundResource(eventHelper.getSpecialEventHeaderBG(event.getEventString()));
		findViewById(R.id.special_events_expandable_listview).setBackgroundResource(eventHelper.getSpecialEventBodyBG(event.getEventString()));
		ImageView scheduledEventsIcon = (ImageView) findViewById(R.id.scheduled_events_icon);
		scheduledEventsIcon.setImageResource(eventHelper.getScheduledEventsIcon(event.getEventString()));
		scheduledEventsIcon.setContentDescription(eventHelper.getScheduleOfEventsIconDescription(event.getEventString()));
		TextView headerText = (TextView)findViewById(R.id.scheduled_events_text);
		headerText.setText(eventHelper.getScheduleOfEventsTitle(event.getEventString()));
	}

	@Override
	public void setUpActionBar() {
		ActionBar actionBar = getSupportActionBar();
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
		// account and pageName are set on the shared measurement object before track(), so the hit
		// carries the name "<app name>-Schedule of Events".
		AppMeasurement siteCat = pwApp.getSiteCat();
		siteCat.account = config.get("sitecat-account");
		siteCat.pageName = getString(R.string.app_name)+"-Schedule of Events";
		siteCat.track();
	}

	@Override
	public void setUpFlurry(HashMap<String, String> config) {
		initFlurry(event,"Special Event");
	}

	@Override
	public void setUpFirebaseAds() {
		initInterstitialAds("event-nav");
	}
	
}
