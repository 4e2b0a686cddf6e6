/*
 * Lists an event's special events as an expandable list grouped by day, read from the event's
 * special-events SQLite file. onCreate takes the event from the launching intent, builds the
 * per-event helper and hands its style to the base activity. It then reads the rows in start order
 * and splits them into one list per day before giving them to a
 * PWEventScheduleExpandableListAdapter. With no days, the list is hidden and an empty message is
 * shown. The setUp overrides style the header, icon and navigation through the helper, then set up
 * analytics and ads.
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

public class PWSpecialEventsActivity extends PWSlidingFragmentActivity {

	private static final String TAG = "PWSpecialEventsActivity";
	private SQLiteDatabase specialEventsDatabase;

	private String specialEventDBPath;
	
	private PWEventHelper eventHelper;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// event and eventHelper are assigned before super.onCreate because its arguments are
		// computed from them, and the setUp overrides read both.
		event = this.getIntent().getParcelableExtra("event");
		String eventString = event.getEventString();
		eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), eventString);
		// The list adapter formats its days and times with the helper's shared date formats.
		eventHelper.loadDateFormats(eventString);
		super.onCreate(savedInstanceState, R.layout.event_special_events,
				R.layout.event_left_nav, eventHelper.getEventStyle(eventString), eventString);
		pwApp.setUpEvents(pwApp, pwApp.getConfig(), PWFileUtility
				.getPwFileUtility(getApplicationContext()), prefs.getString(
				"event_path", ""));
		specialEventDBPath = event.getSpecialEventDBPath();
		Cursor cursor = null;
		ArrayList<ArrayList<PWScheduledEvent>> specialEvents = new ArrayList<ArrayList<PWScheduledEvent>>();
		// A missing file leaves specialEvents empty, which later shows the empty message instead
		// of the list.
		if (new File(specialEventDBPath).exists()) {
			try {
				specialEventsDatabase = SQLiteDatabase.openDatabase(
						specialEventDBPath, null,
						SQLiteDatabase.OPEN_READONLY|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				// This is the same query and table name as the schedule screen; only the database
				// file differs. Sorting by start keeps each day's rows together, which the
				// grouping loop needs, since it compares each row only with the previous one.
				String specialEventsQuery = "SELECT idx as _id, name, description, sponsor, start, end, type, location FROM schedule order by start;";
				cursor = specialEventsDatabase.rawQuery(specialEventsQuery, null);
				if (cursor.moveToFirst()) {
					ArrayList<PWScheduledEvent> daysEvents = new ArrayList<PWScheduledEvent>();
					PWScheduledEvent specialEvent = new PWScheduledEvent(cursor);
					String date = specialEvent.getStart();

					// group the events by day
					while (!cursor.isAfterLast()) {
						// date holds the previous row's start, and the row's own start on the
						// first pass. A new day list begins whenever onSameDay, given the event's
						// time offset, reports two consecutive rows on different days. Example:
						// starts Fri 18:00, Sat 10:00 and Sat 20:00 give [[Fri 18:00], [Sat 10:00,
						// Sat 20:00]].
						if (!specialEvent.onSameDay(date, eventHelper.getEventTimeOffset(eventString))) {
							if (!daysEvents.isEmpty()) {
								specialEvents.add(daysEvents);
							}
							
							daysEvents = new ArrayList<PWScheduledEvent>();
						}
						
						daysEvents.add(specialEvent);
						date = specialEvent.getStart();
						cursor.move(1);
						if (!cursor.isAfterLast()) {
							specialEvent = new PWScheduledEvent(cursor);
						} else {
							// The final day is added only here, when the cursor moves past the
							// last row.
							specialEvents.add(daysEvents);
						}
					}			
				}
			} catch (Exception e) {
				// A read error is only logged; days already added are kept and the day in progress
				// is lost.
				Log.e(TAG, "Exception: " + e.getMessage());
			} finally {
				// Both handles are closed in every case, and the null checks cover an open or
				// query that threw before assignment.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (specialEventsDatabase != null && specialEventsDatabase.isOpen()) {
					specialEventsDatabase.close();
				}
			}      
		}
		PWEventScheduleExpandableListAdapter adapter = new PWEventScheduleExpandableListAdapter(new ArrayList<ArrayList<PWEvent>>(), specialEvents, getApplicationContext(),event,eventHelper.getSpecialEventResource(eventString));
		ExpandableListView elv = (ExpandableListView) findViewById(R.id.special_events_expandable_listview);
		elv.setAdapter(adapter);
		TextView headerText = (TextView)findViewById(R.id.special_events_text);				
		// The helper returns a color resource id, which is resolved here to the header color.
		headerText.setTextColor(getApplicationContext().getResources().getColor(eventHelper.getHeaderTextColor(eventString)));
		if(specialEvents.size() == 0) {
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
		// This screen slides out with the push_right pair, where the other screens use push_left.
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home opens the sliding menu, and every item is reported as handled.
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
		ImageView specialEventsIcon = (ImageView) findViewById(R.id.special_events_icon);
		specialEventsIcon.setImageResource(eventHelper.getSpecialEventsIcon(event.getEventString()));
		specialEventsIcon.setContentDescription(eventHelper.getSpecialEventsIconDescription(event.getEventString()));
		TextView headerText = (TextView)findViewById(R.id.special_events_text);
		headerText.setText(eventHelper.getSpecialEventsTitle(event.getEventString()));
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
		AppMeasurement siteCat = pwApp.getSiteCat();
		siteCat.account = config.get("sitecat-account");
		siteCat.pageName = getString(R.string.app_name)+"-Special Events";
		siteCat.track();
	}

	@Override
	public void setUpFlurry(HashMap<String, String> config) {
		initFlurry(event,"Special Event");
	}

	@Override
	public void setUpFirebaseAds() {
		initInterstitialAds("event-nav");
		initContentAds("special-event-listing");
		
	}

}
