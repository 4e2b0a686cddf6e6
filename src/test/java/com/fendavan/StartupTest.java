/*
 * Drives the app from its launcher splash on a new install, moving the main looper in 100 ms steps
 * and running each service it starts, until the splash starts a screen. Each test then checks what
 * the start left behind: the config copy and its prefs, the event databases, notifications,
 * broadcasts and the next screen's intent. serve changes which version of a pack the content
 * server offers, and each test that calls it sets version 1 back in finally, so later tests see
 * the same server. The crash and topic center tests check, in turn, the restart intent and the
 * menu row that the start builds.
 */
package com.fendavan;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.fendavan.activities.PWInterstitialActivity;
import com.fendavan.activities.PWNewsActivity;
import com.fendavan.activities.PWSplashScreenActivity;
import com.fendavan.activities.PWTopicCenterActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import static com.fendavan.PWTestSupport.runService;
import static com.fendavan.PWTestSupport.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start as a user meets it: the launcher splash with the content server stand-in, the config
 * it loads, the event-first path with the event download, the crash handler and the topic centers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	/**
	 * 20000 ms is 200 steps of 100 ms in runUntilNextScreen.
	 */
	private static final long START_MS = 20000;

	private Application app;
	/**
	 * The same preference file that the app writes its config and event versions to.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Starts the content server and resets the singletons, as a new process would.
		app = PWTestSupport.app();
		prefs = app.getSharedPreferences(PWApplication.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
	}

	@Test
	public void firstStartCopiesBundledConfigShowsSplashAdAndOpensLatestNews() throws Exception {
		// Built with no intent, as the launcher starts it.
		ActivityController<PWSplashScreenActivity> splash = Robolectric.buildActivity(PWSplashScreenActivity.class).setup();
		Intent next = runUntilNextScreen(START_MS);

		assertNotNull("the splash opened no screen", next);
		assertEquals(PWNewsActivity.class.getName(), next.getComponent().getClassName());
		File config = new File(app.getFilesDir(), app.getString(R.string.local_config_file_name));
		// The first start copies the bundled config into the files dir and records that path.
		assertEquals(config.getPath(), prefs.getString("configDatabasePath", null));
		// The bundled config's splash delay; a served config version 2 changes it to "1".
		assertEquals("3", ((PWApplication) app).getConfig().get("splashdelay"));

		// the ad the splash fetched is the one it shows
		WebView ad = (WebView) splash.get().findViewById(R.id.splashad);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// read drops line breaks, so this holds only if the splash loads the ad body with its
		// lines joined in the same way.
		assertEquals(read(app.getString(R.string.splash_ad_default)), shadowOf(ad).getLastLoadData().data);
		// a video ad ends through its callback link, which lets the splash timer go on
		shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "callback://videoended");
		assertTrue(PWApplication.VIDEO_AD_ENDED);
		// The flag is static, so it is set back to keep later tests starting from false.
		PWApplication.VIDEO_AD_ENDED = false;
	}

	@Test
	public void newerServedConfigIsDownloadedAndTakesEffect() throws Exception {
		// Version 2 must be served before the splash asks the server for the latest config.
		serve("config", "2");
		try {
			Robolectric.buildActivity(PWSplashScreenActivity.class).setup();
			assertNotNull(runUntilNextScreen(START_MS));

			// The version number and the new splash delay both show that the download took effect.
			assertEquals("2", prefs.getString("currentConfigVersion", null));
			assertEquals("1", ((PWApplication) app).getConfig().get("splashdelay"));
		} finally {
			// In finally, so a failed assertion still restores version 1 for the other tests.
			serve("config", "1");
		}
	}

	@Test
	public void eventFirstStartDownloadsTheEventAndOpensTheInterstitial() throws Exception {
		// a local config that says event-first, as a newer config would have left it
		File local = new File(app.getFilesDir(), app.getString(R.string.local_config_file_name));
		// Files.copy without a replace option fails if the file is already there, so this relies
		// on the files dir having no config yet.
		try (InputStream in = app.getResources().openRawResource(R.raw.config)) {
			java.nio.file.Files.copy(in, local.toPath());
		}
		// Setting the event-first key to "true" in the config's keyvalue table turns on the path
		// that this test checks.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(local.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues on = new ContentValues();
		on.put("value", "true");
		db.update("keyvalue", on, "key = ?", new String[] { "event-first" });
		db.close();

		Robolectric.buildActivity(PWSplashScreenActivity.class).setup();
		Intent next = runUntilNextScreen(START_MS);

		assertNotNull(next);
		assertEquals(PWInterstitialActivity.class.getName(), next.getComponent().getClassName());
		// The interstitial receives the event that the splash downloaded.
		PWEvent event = next.getParcelableExtra("event");
		assertEquals("DTECH", event.getEventString());
		assertTrue("the event content was not installed", new File(event.getDbPath()).exists());
		assertTrue(new File(event.getEventScheduleDBPath()).exists());
		assertTrue(new File(event.getSpecialEventDBPath()).exists());
		// The default "0" stands for a data version that was never recorded.
		assertFalse("0".equals(prefs.getString("DTECH" + PWApplication._EVENT_DATA_VERSION, "0")));
		// booths counted from the company rows ("2201, 2203"), and the user told
		assertEquals(Integer.valueOf(2), PWEventHelper.getPwEventHelper(app, "DTECH").getExhibitorBoothCount("DTECH", 2));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification tells the user about the download.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void newerEventContentIsPatchedInByTheUpdateService() throws Exception {
		PWEvent event = startAndInstallDtech();
		serve("DTECH-data", "2");
		try {
			// The downloader checks the served version and, when it is newer, starts the update
			// service rather than doing the update itself.
			Intent check = new Intent(app, EventDownloaderService.class).putExtra("event", event);
			runService(check);
			// getNextStartedService removes the intent from the queue, so runServices later will
			// not run it again.
			Intent update = shadowOf(app).getNextStartedService();
			assertNotNull("no update was started for the newer version", update);
			assertEquals(EventUpdateService.class.getName(), update.getComponent().getClassName());
			runService(update);
			// Runs any services that the update started and then moves the main looper on by 1 s.
			runServices(1000);

			assertEquals("2", prefs.getString("DTECH" + PWApplication._EVENT_DATA_VERSION, null));
			Intent result = null;
			// The last matching broadcast is kept, so the final result decides the check.
			for (Intent sent : shadowOf(app).getBroadcastIntents()) {
				if (EventUpdateService.NOTIFICATION.equals(sent.getAction()))
					result = sent;
			}
			assertNotNull("no update result was sent", result);
			// A missing extra reads as 0, which is Activity.RESULT_CANCELED, and fails.
			assertEquals(Activity.RESULT_OK, result.getIntExtra(EventUpdateService.RESULT, 0));
			// the patched pack is the one the next patch applies to
			assertFalse(new File(event.getContentPatchedPath()).exists());
			// After patching, the content binary is in place and the patched file has been
			// removed.
			assertTrue(new File(event.getContentBinaryPath()).exists());
		} finally {
			serve("DTECH-data", "1");
		}
	}

	@Test
	public void uncaughtExceptionOnABackgroundThreadBringsTheSplashBack() throws Exception {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				// The exception goes to the default uncaught-exception handler, not to the test.
				throw new IllegalStateException("background failure");
			}
		});
		worker.start();
		// join waits until the handler has run, so the restart below is already recorded.
		worker.join();

		Intent restart = shadowOf(app).getNextStartedActivity();
		assertNotNull(restart);
		assertEquals(PWSplashScreenActivity.class.getName(), restart.getComponent().getClassName());
		// NEW_TASK is set because the restart is started outside any activity.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The handler also kills its own process; the shadow records this without ending the test
		// run.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void topicCenterRowShowsInTheMenuAndOpensItsPage() throws Exception {
		Robolectric.buildActivity(PWSplashScreenActivity.class).setup();
		assertNotNull(runUntilNextScreen(START_MS));

		PWLeftNavigationItem topicCenter = null;
		// The menu list is built during the start; if two rows share the text, the last one is
		// used.
		for (PWLeftNavigationItem item : ((PWApplication) app).getNavList()) {
			if ("Offshore Topic Center".equals(item.getNavText()))
				topicCenter = item;
		}
		assertNotNull("no topic center in the menu", topicCenter);
		assertNotNull(topicCenter.getIconDrawable());

		Intent open = topicCenter.getIntent();
		assertEquals(PWTopicCenterActivity.class.getName(), open.getComponent().getClassName());
		PWTopicCenterActivity screen = Robolectric.buildActivity(PWTopicCenterActivity.class, open).setup().get();
		assertEquals("Offshore Topic Center", screen.getTitle().toString());
		WebView page = (WebView) screen.findViewById(R.id.topic_center_page);
		// Only the path's end is checked, so the server address does not matter.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/topiccenters/offshore.html"));
	}

	/** Starts the app as a new user, then installs DTECH as Conferences would. */
	private PWEvent startAndInstallDtech() throws Exception {
		// Unlike PWTestSupport.installDtech, this reaches DTECH through a real splash start and
		// not through the bundled config helpers.
		Robolectric.buildActivity(PWSplashScreenActivity.class).setup();
		assertNotNull(runUntilNextScreen(START_MS));
		PWEvent dtech = null;
		for (PWEvent event : ((PWApplication) app).getAvailableEvents()) {
			if (event.getEventString().equals("DTECH"))
				dtech = event;
		}
		assertNotNull(dtech);
		runService(new Intent(app, EventDownloaderService.class).putExtra("event", dtech));
		assertTrue(new File(dtech.getDbPath()).exists());
		return dtech;
	}

	/** Runs the main looper in step with the clock, and the services the app starts, until a screen is started. */
	private Intent runUntilNextScreen(long ms) throws Exception {
		ShadowApplication shadowApp = shadowOf(app);
		for (long waited = 0; waited < ms; waited += 100) {
			// idleFor moves the looper's clock and runs what falls due, and the sleep gives
			// background threads real time; both are needed because downloads run off the main
			// thread.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			runServices(0);
			// Taking the intent removes it, so each started screen is returned once.
			Intent started = shadowApp.getNextStartedActivity();
			if (started != null) {
				// One more idle and one more service run let the work that started the screen
				// finish before the caller checks its results.
				shadowOf(Looper.getMainLooper()).idle();
				runServices(0);
				return started;
			}
			Thread.sleep(100);
		}
		// null means no screen started in time; callers assert that it is not null.
		return null;
	}

	private void runServices(long settleMs) throws Exception {
		Intent service;
		// Keeps taking services until none are left, so services started by other services run
		// too.
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			runService(service);
		}
		// settleMs of 0 only runs what is due now; the update test passes 1000 to let delayed
		// tasks run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(settleMs));
	}

	private static String read(String url) throws Exception {
		StringBuilder body = new StringBuilder();
		// Reads the ad URL directly, the same source the splash fetches from, for comparison.
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			while (in.hasNextLine())
				body.append(in.nextLine());
		}
		return body.toString();
	}
}
