/*
 * Checks DTECH's programme screens against the event data that setUp downloads before every test.
 * Each test starts a screen with DTECH as its event extra, reads its list adapters and views,
 * clicks rows or menu items, and checks which screen the click starts and with what extras.
 * assertDay compares one day group of an expandable schedule list: its title and its exact list of
 * row names. row builds a single PWScheduledEvent from a one-row cursor, so onSameDay can be
 * checked without any screen.
 */
package com.fendavan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.fendavan.activities.PWEventNotificationsActivity;
import com.fendavan.activities.PWEventVideoPlayer;
import com.fendavan.activities.PWEventVideosActivity;
import com.fendavan.activities.PWRegistrationScheduleActivity;
import com.fendavan.activities.PWScheduleOfEventsActivity;
import com.fendavan.activities.PWSessionDetailActivity;
import com.fendavan.activities.PWSessionsActivity;
import com.fendavan.activities.PWSpeakerDetailActivity;
import com.fendavan.activities.PWSpecialEventsActivity;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWScheduledEvent;
import com.fendavan.data.PWSession;
import com.fendavan.data.PWSpeaker;
import com.fendavan.elp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static com.fendavan.PWTestSupport.idle;
import static com.fendavan.PWTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The event programme: schedule of events, special events, registration, sessions with
 * session and speaker detail, and the event videos, on DTECH as downloaded from the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	/**
	 * Comes from PWTestSupport.bundledConfig, so it has the content server running, its singletons
	 * reset and the bundled config's path in its prefs.
	 */
	private PWApplication app;
	/**
	 * The event after its download; its database paths name the files that the tests read, and one
	 * test changes one of them.
	 */
	private PWEvent dtech;

	@Before
	public void setUp() throws Exception {
		// This must run before installDtech, because setting up the events reads app.getConfig(),
		// and that needs the config path that this step writes.
		app = PWTestSupport.bundledConfig();
		// installDtech asserts that the event database exists and that the event counts as
		// downloaded, so a failed download fails here and not in a test.
		dtech = PWTestSupport.installDtech(app);
	}

	@Test
	public void scheduleOfEventsGroupsItsRowsByDayInTheEventsTimeOffset() {
		PWScheduleOfEventsActivity schedule = start(PWScheduleOfEventsActivity.class);
		ExpandableListView list = (ExpandableListView) schedule.findViewById(R.id.special_events_expandable_listview);
		// A hidden empty view means the schedule query returned rows; compare the special events
		// test, where an emptied table shows this view.
		assertEquals(View.GONE, schedule.findViewById(R.id.emptyview).getVisibility());
		assertEquals("Schedule of Events", text(schedule, R.id.scheduled_events_text));
		// the Monday reception starts after midnight UTC and still belongs to Monday
		assertDay(list, 0, "Monday, January 30", "Utility Leadership Summit", "Welcome Reception");
		assertDay(list, 1, "Tuesday, January 31", "Opening Keynote", "Exhibit Hall Open");
		// A null convertView makes the adapter inflate a new row; day 0, child 1 is the Welcome
		// Reception that assertDay has just checked.
		View reception = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
		assertEquals("5:00 PM - 7:00 PM", text(reception, R.id.schedule_item_time));
		assertEquals("Sponsored by Example Grid Co.", text(reception, R.id.schedule_item_sponsor));
	}

	@Test
	public void specialEventsShowTheirDaysOrTheEmptyViewForAnEmptyDatabase() {
		PWSpecialEventsActivity special = start(PWSpecialEventsActivity.class);
		ExpandableListView list = (ExpandableListView) special.findViewById(R.id.special_events_expandable_listview);
		assertDay(list, 0, "Tuesday, January 31", "Women in Energy Breakfast");
		assertDay(list, 1, "Wednesday, February 1", "Networking Party");

		// The special events database is opened straight from the event's path, so the screen
		// reads the same file; it is closed before the next screen starts.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dtech.getSpecialEventDBPath(), null);
		db.execSQL("DELETE FROM schedule");
		db.close();
		// This is a new instance of the screen, so it queries the emptied table again.
		special = start(PWSpecialEventsActivity.class);
		assertEquals(View.VISIBLE, special.findViewById(R.id.emptyview).getVisibility());
		// With no rows the list is hidden and the empty view takes its place.
		assertEquals(View.GONE, special.findViewById(R.id.special_events_expandable_listview).getVisibility());
	}

	@Test
	public void registrationShowsEveryDayExpanded() {
		PWRegistrationScheduleActivity registration = start(PWRegistrationScheduleActivity.class);
		ExpandableListView list = (ExpandableListView) registration.findViewById(R.id.registration_expandable_listview);
		ExpandableListAdapter days = list.getExpandableListAdapter();
		// Three day groups; the loop checks that every one of them is expanded without any click.
		assertEquals(3, days.getGroupCount());
		for (int i = 0; i < 3; i++) {
			assertTrue(list.isGroupExpanded(i));
		}
		assertEquals("Monday, January 30", days.getGroup(0));
		// The children are plain strings that join the label and the time range; this is Monday's
		// second entry.
		assertEquals("Exhibitor Registration: 7:00 AM - 5:00 PM", days.getChild(0, 1));
		// The third day has only one entry.
		assertEquals(1, days.getChildrenCount(2));
	}

	@Test
	public void screensWithTheirOwnEventFieldHandTheEventToTheNotificationAlert() {
		for (Class<? extends Activity> screen : new Class[] { PWScheduleOfEventsActivity.class, PWSpecialEventsActivity.class,
				PWRegistrationScheduleActivity.class }) {
			// The controller is kept so that the screen can be paused, stopped and destroyed at
			// the end of each pass, before the next screen is built.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
					new Intent(app, screen).putExtra(PWApplication.EVENT, dtech)).setup();
			Activity activity = controller.get();
			// PWTestSupport.app reset the LocalBroadcastManager singleton, so this broadcast
			// reaches only the receivers that registered during this test.
			LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(PWApplication.NOTIFICATION_RECEIVED_INTENT));
			// Idling lets the receiver run on the main looper and show its alert.
			idle();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			Intent opened = shadowOf(activity).getNextStartedActivity();
			// Each message carries the screen's simple name, so a failure shows which of the three
			// screens dropped the event.
			assertEquals(screen.getSimpleName(), PWEventNotificationsActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(screen.getSimpleName(), dtech, opened.getParcelableExtra("event"));
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void sessionOpensItsDetailWhoseSpeakerOpensTheirs() {
		PWSessionsActivity sessions = start(PWSessionsActivity.class);
		// Four tabs; tab 1 holds Tuesday's sessions, as its row time shows, and tab 3 holds
		// Thursday's.
		assertEquals(4, sessions.getSupportActionBar().getTabCount());
		ListView list = (ListView) sessions.findViewById(R.id.sessions_listview);
		// The tab that is selected at start lists one session.
		assertEquals(1, list.getAdapter().getCount());
		// Thursday has no sessions
		sessions.getSupportActionBar().selectTab(sessions.getSupportActionBar().getTabAt(3));
		assertEquals(View.VISIBLE, sessions.findViewById(R.id.emptyview).getVisibility());

		sessions.getSupportActionBar().selectTab(sessions.getSupportActionBar().getTabAt(1));
		// The same ListView now shows the three sessions of the selected tab, in the order
		// asserted below.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Advanced Metering at Scale", ((PWSession) list.getAdapter().getItem(0)).getTitle());
		assertEquals("Grid Modernization Strategies", ((PWSession) list.getAdapter().getItem(1)).getTitle());
		assertEquals("Cybersecurity for Utilities", ((PWSession) list.getAdapter().getItem(2)).getTitle());
		// The row for position 1 is inflated fresh, as the list would show it.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Tue, Jan 31, 2017 10:30 AM - 12:00 PM", text(row, R.id.session_list_time));

		// Passing position 1 and id 1 makes the list's click listener open Grid Modernization
		// Strategies, the item at that position.
		list.performItemClick(row, 1, 1);
		Intent opened = shadowOf(sessions).getNextStartedActivity();
		assertEquals(PWSessionDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The intent that the click produced is started as it is, so the detail screen gets the
		// extras that the list put in.
		Activity session = PWTestSupport.start(opened);
		assertEquals("Grid Modernization Strategies", text(session, R.id.session_detail_title));
		assertEquals("Tue, Jan 31, 2017", text(session, R.id.session_detail_date));
		ViewGroup speakers = (ViewGroup) session.findViewById(R.id.session_detail_speakers);
		// One child view per speaker of the session.
		assertEquals(1, speakers.getChildCount());
		assertEquals("Alex Rivera", text(speakers.getChildAt(0), R.id.speaker_list_name));

		// Clicking the speaker row starts the speaker detail, with the speaker under the "speaker"
		// key.
		speakers.getChildAt(0).performClick();
		opened = shadowOf(session).getNextStartedActivity();
		assertEquals(PWSpeakerDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Alex Rivera", ((PWSpeaker) opened.getParcelableExtra("speaker")).getName());
		Activity speaker = PWTestSupport.start(opened);
		assertEquals("Director of Grid Operations, Example Electric Cooperative", text(speaker, R.id.speaker_detail_title));
		// DTECH shows the bio and not the address
		assertEquals(View.VISIBLE, speaker.findViewById(R.id.speaker_detail_bio).getVisibility());
		assertEquals(View.GONE, speaker.findViewById(R.id.speaker_detail_address).getVisibility());
		ViewGroup speakerSessions = (ViewGroup) speaker.findViewById(R.id.speaker_detail_sessions);
		// The speaker's own sessions; the second is checked by its title.
		assertEquals(2, speakerSessions.getChildCount());
		assertEquals("Distributed Energy Integration", text(speakerSessions.getChildAt(1), R.id.session_list_title));
	}

	@Test
	public void detailHomeReturnsToTheSessionsList() {
		// The session comes from the sessions list, not from a click, so this test covers only the
		// detail screens.
		Activity session = PWTestSupport.start(new Intent(app, PWSessionDetailActivity.class).putExtra(PWApplication.EVENT, dtech)
				.putExtra("session", sessionFromList()));
		((ViewGroup) session.findViewById(R.id.session_detail_speakers)).getChildAt(0).performClick();
		Activity speaker = PWTestSupport.start(shadowOf(session).getNextStartedActivity());
		// Both detail screens must behave the same on Home: open the sessions list for the event
		// with CLEAR_TOP set, and finish themselves.
		for (Activity detail : new Activity[] { session, speaker }) {
			// A menu item with android.R.id.home stands for the action bar's up button.
			detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
			Intent opened = shadowOf(detail).getNextStartedActivity();
			assertEquals(PWSessionsActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(dtech, opened.getParcelableExtra("event"));
			assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			assertTrue(detail.isFinishing());
		}
	}

	@Test
	public void videoOpensInThePlayerWhoseMenuReturnsToTheList() {
		PWEventVideosActivity videos = start(PWEventVideosActivity.class);
		ListView list = (ListView) videos.findViewById(R.id.videos_listview);
		assertEquals(2, list.getAdapter().getCount());
		// The click passes a null view, so the list's listener must work from the position alone
		// (0 here).
		list.performItemClick(null, 0, 0);
		Intent opened = shadowOf(videos).getNextStartedActivity();
		assertEquals(PWEventVideoPlayer.class.getName(), opened.getComponent().getClassName());
		assertEquals("DistribuTECH 2017 Opening Keynote", opened.getStringExtra(PWApplication.VIDEO_TITLE));
		// Only the path's end is checked, so the server part of the URL does not matter.
		assertTrue(opened.getStringExtra(PWApplication.VIDEO_URL).endsWith("/videos/dtech-keynote.mp4"));

		Activity player = PWTestSupport.start(opened);
		// The player takes its action bar title from the VIDEO_TITLE extra.
		assertEquals("DistribuTECH 2017 Opening Keynote", ((PWEventVideoPlayer) player).getSupportActionBar().getTitle());
		player.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(player.isFinishing());
		// Home both finishes the player and starts the videos list.
		assertEquals(PWEventVideosActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onSameDayTellsTheSameDayOfAnotherYearApart() {
		// the offset itself is checked by the schedule's grouping above
		assertFalse(row("1485820800").onSameDay(String.valueOf(1485820800L + 365L * 24 * 3600), "GMT-0700"));
	}

	private static PWScheduledEvent row(String start) {
		// These columns give the row the shape that the PWScheduledEvent constructor is handed;
		// start and end hold the same value.
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name", "description", "sponsor", "start", "end", "type", "location" });
		cursor.addRow(new Object[] { 1, "name", "", "", start, start, "", "" });
		// A new cursor sits before its first row, so it must be moved onto the row before the
		// constructor reads it.
		cursor.moveToFirst();
		PWScheduledEvent event = new PWScheduledEvent(cursor);
		// The event is used after the cursor is closed.
		cursor.close();
		return event;
	}

	private PWSession sessionFromList() {
		PWSessionsActivity sessions = start(PWSessionsActivity.class);
		// Tab 1 is the Tuesday tab, whose first session is Advanced Metering at Scale.
		sessions.getSupportActionBar().selectTab(sessions.getSupportActionBar().getTabAt(1));
		return (PWSession) ((ListView) sessions.findViewById(R.id.sessions_listview)).getAdapter().getItem(0);
	}

	/**
	 * names lists the expected rows of that day in order; the count check makes any extra or
	 * missing row fail as well as a wrong name.
	 */
	private static void assertDay(ExpandableListView list, int day, String title, String... names) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The title is read from a freshly inflated group view, as the list would show it.
		assertEquals(title, text(adapter.getGroupView(day, false, null, list), R.id.schedule_group_title));
		assertEquals(names.length, adapter.getChildrenCount(day));
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(adapter.getChildView(day, i, false, null, list), R.id.schedule_item_name));
		}
	}

	/**
	 * Every screen in these tests gets DTECH under PWApplication.EVENT.
	 */
	private <T extends Activity> T start(Class<T> screen) {
		return PWTestSupport.start(new Intent(app, screen).putExtra(PWApplication.EVENT, dtech));
	}
}
