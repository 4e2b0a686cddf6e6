/*
 * Robolectric tests drive the event guide's screens for one event that PWTestSupport sets up
 * before each test. Each test starts screens with an intent that carries the event under
 * PWApplication.EVENT, clicks views, and then checks the activities and services that the shadows
 * record as started, since nothing is really launched. Downloads and updates run by handing a
 * recorded service intent to runService. Per-event preference keys hold the installed data version
 * and the version last reported by the server, and tests seed them to make the home prompt or the
 * Conferences row offer an update. Tests that set serve("DTECH-data") to "2" put it back to "1" in
 * a finally block.
 */
package com.fendavan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavan.activities.PWDownloadEventContentActivity;
import com.fendavan.activities.PWDtechSurvey;
import com.fendavan.activities.PWEventAboutActivity;
import com.fendavan.activities.PWEventHomeActivity;
import com.fendavan.activities.PWEventWebViewActivity;
import com.fendavan.activities.PWExhibitorsActivity;
import com.fendavan.activities.PWGeneralInfoActivity;
import com.fendavan.activities.PWInterstitialActivity;
import com.fendavan.activities.PWTwitterActivity;
import com.fendavan.adapters.PWEventLeftNavAdapter;
import com.fendavan.custom.PWSkeletonActivity;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.elp.R;
import com.fendavan.services.EventDownloaderService;
import com.fendavan.services.EventUpdateService;
import com.fendavan.utils.PWEventHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static com.fendavan.PWTestSupport.idle;
import static com.fendavan.PWTestSupport.runService;
import static com.fendavan.PWTestSupport.serve;
import static com.fendavan.PWTestSupport.start;
import static com.fendavan.PWTestSupport.text;
import static com.fendavan.PWTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The DTECH event guide as a user meets it: the home tiles and menu, the information, web, survey
 * and twitter pages, and Conferences' download and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class EventHomeTest {

	/**
	 * Assigned again in setUp before every test, so each test starts from a newly built
	 * application and event.
	 */
	private PWApplication app;
	private PWEvent dtech;

	@Before
	public void setUp() throws Exception {
		app = PWTestSupport.bundledConfig();
		// The event is only set up here, not installed, which is why the Conferences row starts as
		// not downloaded and the news menu starts without the event's item.
		dtech = PWTestSupport.setUpDtech(app);
	}

	@Test
	public void homeShowsTwelveTilesEachOpeningARegisteredScreen() {
		PWEventHomeActivity home = start(eventIntent(PWEventHomeActivity.class));
		GridView grid = (GridView) home.findViewById(R.id.nav_tiles_view);
		ListAdapter tiles = grid.getAdapter();
		// Twelve is the tile count for this event's configuration, so adding or removing a tile
		// means changing this number.
		assertEquals(12, tiles.getCount());

		for (int i = 0; i < tiles.getCount(); i++) {
			// Each tile is built by the adapter with no recycled view and then clicked.
			// getNextStartedActivity also removes the intent from the shadow's queue, so each pass
			// of the loop sees only the intent that its own tile started.
			View tile = tiles.getView(i, null, grid);
			tile.performClick();
			Intent opened = shadowOf(home).getNextStartedActivity();
			String name = ((TextView) tile.findViewById(R.id.tileName)).getText().toString();
			assertNotNull(name + " opens nothing", opened);
			// resolveActivity returns null when no declared activity matches the intent, so a tile
			// that points at a screen missing from the manifest fails here under its own name.
			assertNotNull(name + " opens an unregistered screen",
					app.getPackageManager().resolveActivity(opened, 0));
			// Every tile must hand the same event on under the "event" extra, compared by its
			// event string.
			assertEquals(name, "DTECH", ((PWEvent) opened.getParcelableExtra("event")).getEventString());
		}
	}

	@Test
	public void menuItemOpensItsScreenOnceTheMenuHasClosed() {
		// the home's own menu, the about page's and the one PWEventHelper sets up on the other screens
		for (Class<? extends PWSlidingFragmentActivity> screenClass : Arrays.asList(PWEventHomeActivity.class, PWEventAboutActivity.class, PWGeneralInfoActivity.class)) {
			// The same checks run on three screens, so their menus must agree on item count and on
			// how a pick is handled.
			PWSlidingFragmentActivity screen = start(eventIntent(screenClass));
			screen.showMenu();
			ListView menu = (ListView) screen.findViewById(R.id.nav_list);
			assertEquals(14, menu.getAdapter().getCount());

			// The row view is passed as null, so the menu's click handling must work from the
			// position and id alone. Position 1 is expected to be the general information item.
			menu.performItemClick(null, 1, 1);
			idle();
			// This is read only after idle, because the screen is opened only once the menu has
			// finished closing.
			Intent opened = shadowOf(screen).getNextStartedActivity();
			assertEquals(PWGeneralInfoActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(app.getPackageName(), opened.getComponent().getPackageName());
			assertEquals(dtech, opened.getParcelableExtra("event"));

			// back on the screen, opening and closing the menu opens nothing again
			screen.showMenu();
			screen.toggle();
			idle();
			// Closing the menu with no new pick must start nothing, so the earlier pick must be
			// cleared once it has fired, or else it would open the info screen a second time.
			assertNull(screenClass.getSimpleName(), shadowOf(screen).getNextStartedActivity());
		}
		// an item added to the shown menu is counted by its list
		ListView menu = (ListView) start(eventIntent(PWEventHomeActivity.class)).findViewById(R.id.nav_list);
		PWEventLeftNavAdapter adapter = (PWEventLeftNavAdapter) menu.getAdapter();
		// Adding a copy of item 0 takes the count from 14 to 15, which shows that the list reads
		// the adapter's live count.
		adapter.add(adapter.getItem(0));
		assertEquals(15, menu.getCount());
	}

	@Test
	public void updatePromptLeadsToConferencesWhichFetchesTheEvent() {
		// installed version 1, the server has reported version 2
		app.getSharedPreferences(PWApplication.PREFERENCE_FILENAME, Context.MODE_PRIVATE).edit()
				.putString("DTECH" + PWApplication._EVENT_DATA_VERSION, "1")
				.putString("DTECH" + PWApplication._EVENT_DATA_RESPONSE_VERSION, "2").commit();
		// With installed version "1" lower than reported version "2", starting the home is
		// expected to show the update dialog at once.
		PWEventHomeActivity home = start(eventIntent(PWEventHomeActivity.class));
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Update Available!", shadowOf(prompt).getTitle().toString());
		// The positive button of the dialog leads to Conferences and not straight to a download.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent conferences = shadowOf(home).getNextStartedActivity();
		assertEquals(PWDownloadEventContentActivity.class.getName(), conferences.getComponent().getClassName());

		// Starting Conferences with the prompt's intent starts the downloader for this event with
		// no row click, which shows that the prompt's intent carries the event to fetch.
		start(conferences);
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(EventDownloaderService.class.getName(), download.getComponent().getClassName());
		assertEquals(dtech, download.getParcelableExtra("event"));
	}

	@Test
	public void eventPagesShowTheirContent() throws Exception {
		PWGeneralInfoActivity info = start(eventIntent(PWGeneralInfoActivity.class));
		assertEquals("San Diego Convention Center", text(info, R.id.gen_info_venue));
		assertTrue(text(info, R.id.gen_info_para1).startsWith("About DistribuTECH"));

		// the Registration tile's page
		PWLeftNavigationItem registration = PWEventHelper.getPwEventHelper(app, "DTECH").getEventTileList(dtech).get(6);
		assertEquals("Registration", registration.getNavText());
		PWEventWebViewActivity page = start(registration.getIntent());
		assertTrue(shadowOf((WebView) page.findViewById(R.id.event_webview)).getLastLoadedUrl().contains("registration"));

		// the paged survey shows its page
		PWDtechSurvey survey = start(eventIntent(PWDtechSurvey.class));
		// The survey's pages sit in one container, and child 0 is the first page's WebView, which
		// must load the bundled asset.
		WebView surveyPage = (WebView) ((android.view.ViewGroup) survey.findViewById(R.id.paged_webviews_pages)).getChildAt(0);
		assertEquals("file:///android_asset/dtech/other/surveys2016.html", shadowOf(surveyPage).getLastLoadedUrl());

		// the twitter feed, from the content server
		PWTwitterActivity twitter = start(eventIntent(PWTwitterActivity.class));
		ListView tweets = (ListView) twitter.findViewById(R.id.twitter_list);
		// with none yet, "No tweets to show." is on the list's dark background
		assertEquals(((ColorDrawable) tweets.getBackground()).getColor(), ((ColorDrawable) twitter.findViewById(R.id.twitter_empty).getBackground()).getColor());
		// Tweets come from the content server and arrive later, so waitFor polls for up to 5000 ms
		// before the exact count of 2 is checked.
		waitFor(() -> tweets.getAdapter().getCount() > 0, 5000);
		assertEquals(2, tweets.getAdapter().getCount());

		// the skeleton is a sliding event screen with the event's menu
		PWSkeletonActivity skeleton = start(eventIntent(PWSkeletonActivity.class));
		// The skeleton must build the same 14-item event menu as the other sliding screens.
		assertEquals(14, ((ListView) skeleton.findViewById(R.id.nav_list)).getAdapter().getCount());
	}

	@Test
	public void conferencesDownloadsEnablesAndDeletesTheEvent() throws Exception {
		PWDownloadEventContentActivity conferences = start(new Intent(app, PWDownloadEventContentActivity.class));
		ListView list = (ListView) conferences.findViewById(R.id.download_event_list);
		// Row 0 is built fresh from the adapter. It is built again after the download, because the
		// status must show the event's new state.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("DistribuTECH 2017", text(row, R.id.download_event_name));
		assertEquals(app.getString(R.string.download_event_not_downloaded), text(row, R.id.download_event_status));

		row.findViewById(R.id.download_event_button).performClick();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(EventDownloaderService.class.getName(), download.getComponent().getClassName());
		// The news menu item is found by equality with newsMenuItem(). It must be absent before
		// the download and present once the service has run.
		assertFalse("in the news menu before its content", app.getNavList().contains(newsMenuItem()));
		// The recorded downloader intent is run through runService, after which the event must
		// report itself downloaded.
		runService(download);
		assertTrue(dtech.isDownloaded());
		assertTrue("not in the news menu", app.getNavList().contains(newsMenuItem()));
		row = list.getAdapter().getView(0, null, list);
		assertEquals(app.getString(R.string.download_event_downloaded), text(row, R.id.download_event_status));
		// Update checks for a newer version
		assertTrue(row.findViewById(R.id.download_event_button).isEnabled());

		row.findViewById(R.id.download_event_delete).performClick();
		// Delete removes the event's database file and clears its downloaded state, both in the
		// same click.
		assertFalse(new File(dtech.getDbPath()).exists());
		assertFalse(dtech.isDownloaded());
	}

	@Test
	public void updateFromConferencesAppliesTheNewerVersionAndTheRowFollows() throws Exception {
		// The content is installed first, so the only thing that differs from the server is the
		// reported version "2" seeded below.
		PWTestSupport.installDtech(app);
		// an earlier check saw version 2
		app.getSharedPreferences(PWApplication.PREFERENCE_FILENAME, Context.MODE_PRIVATE).edit()
				.putString("DTECH" + PWApplication._EVENT_DATA_RESPONSE_VERSION, "2").commit();
		PWDownloadEventContentActivity conferences = start(new Intent(app, PWDownloadEventContentActivity.class));
		ListView list = (ListView) conferences.findViewById(R.id.download_event_list);
		// getChildAt reads the row that is laid out on screen, unlike getView, so what is checked
		// is what the user sees.
		assertEquals(app.getString(R.string.download_event_update_available), text(list.getChildAt(0), R.id.download_event_status));

		serve("DTECH-data", "2");
		try {
			list.getChildAt(0).findViewById(R.id.download_event_button).performClick();
			// The downloader runs first, and because the served data is version 2, it starts
			// EventUpdateService rather than finishing by itself.
			runService(shadowOf(app).getNextStartedService());
			Intent update = shadowOf(app).getNextStartedService();
			assertEquals(EventUpdateService.class.getName(), update.getComponent().getClassName());
			runService(update);
		} finally {
			serve("DTECH-data", "1");
		}
		java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast carries the update result. The default is 0, so a missing extra
		// cannot pass as RESULT_OK (-1).
		assertEquals(Activity.RESULT_OK, sent.get(sent.size() - 1).getIntExtra(EventUpdateService.RESULT, 0));
		// Running the main looper for 100 ms lets the row handle the broadcast before its status
		// is read again.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertEquals(app.getString(R.string.download_event_downloaded), text(list.getChildAt(0), R.id.download_event_status));

		// the new exhibitor, which has no booth yet
		ListView exhibitors = (ListView) start(eventIntent(PWExhibitorsActivity.class)).findViewById(R.id.exhibitor_listview);
		// Position 4 is the fifth exhibitor, which only the version 2 data has, and its booth text
		// must be empty rather than a label.
		View row = exhibitors.getAdapter().getView(4, null, exhibitors);
		assertEquals("Evergreen Transformers", text(row, R.id.exhibitor_name));
		assertEquals("", text(row, R.id.exhibitor_booth));
	}

	@Test
	public void aFailedDownloadSaysSoAndLeavesTheEventOutOfTheNewsMenu() throws Exception {
		// no content server answers there
		ReflectionHelpers.setField(dtech, "downloadURL", "http://127.0.0.1:1/DTECH.db");
		// The download URL was replaced through reflection on the event's private field, so the
		// download must fail without any server.
		PWDownloadEventContentActivity conferences = start(new Intent(app, PWDownloadEventContentActivity.class));
		ListView list = (ListView) conferences.findViewById(R.id.download_event_list);
		list.getChildAt(0).findViewById(R.id.download_event_button).performClick();
		runService(shadowOf(app).getNextStartedService());
		// The failure is shown to the user as a toast with the event_download_failed text.
		assertEquals(app.getString(R.string.event_download_failed), ShadowToast.getTextOfLatestToast());
		// A failed download must not add the event's news item, unlike a successful one.
		assertFalse(app.getNavList().contains(newsMenuItem()));
	}

	@Test
	public void theEventsNewsMenuItemGoesThroughTheInterstitialToTheHome() throws Exception {
		PWTestSupport.installDtech(app);
		ArrayList<PWLeftNavigationItem> menu = app.getNavList();
		// indexOf finds the app's item through equality with a newly built newsMenuItem(), and the
		// intent then used is the app's own.
		Intent open = menu.get(menu.indexOf(newsMenuItem())).getIntent();
		assertEquals(PWInterstitialActivity.class.getName(), open.getComponent().getClassName());

		// Only onCreate is run. The interstitial starts the home once idle has run, with the event
		// passed on.
		Robolectric.buildActivity(PWInterstitialActivity.class, open).create();
		idle();
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(PWEventHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(dtech, home.getParcelableExtra("event"));
	}

	/**
	 * Built from the event, its helper, the package name and the interstitial's class name, so
	 * that equals can match the item held in app.getNavList().
	 */
	private PWLeftNavigationItem newsMenuItem() {
		return new PWLeftNavigationItem(dtech, PWEventHelper.getPwEventHelper(app, "DTECH"), PWApplication.PACKAGE_NAME, "PWInterstitialActivity");
	}

	/**
	 * The intent every event screen expects, with the event under PWApplication.EVENT.
	 */
	private Intent eventIntent(Class<? extends Activity> screen) {
		return new Intent(app, screen).putExtra(PWApplication.EVENT, dtech);
	}
}
