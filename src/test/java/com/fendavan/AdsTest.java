package com.fendavan;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fendavan.activities.PWEventHomeActivity;
import com.fendavan.activities.PWSpecialEventsActivity;
import com.fendavan.contentserver.PWContentServer;
import com.fendavan.data.PWEvent;
import com.fendavan.elp.R;
import com.fendavan.utils.PWFileUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * DFP ads through their bookkeepers on the config's DTECH adconfig rows (issue 11): the
 * "event-nav" interstitial (frequency 3, offset 2) and the "special-event-listing" content ad
 * (frequency 5, offset 3, dismissed after 10 s).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private PWApplication app;
	private PWEvent dtech;

	@Before
	public void setUp() throws Exception {
		PWContentServer.start();
		app = (PWApplication) RuntimeEnvironment.getApplication();
		// What the splash does on a first start: the bundled config into the files dir, its path
		// into the prefs, then the events.
		PWFileUtility files = PWFileUtility.getPwFileUtility(app);
		File config = files.readRawResourceIntoFile("config.db", R.raw.config);
		String eventPath = app.getFilesDir().getPath();
		app.getSharedPreferences("PWNewsReaderPrefs", Context.MODE_PRIVATE).edit()
				.putString("configDatabasePath", config.getPath())
				.putString("event_path", eventPath).commit();
		app.setUpEvents(app, app.getConfig(), files, eventPath);
		for (PWEvent e : app.getAvailableEvents()) {
			if (e.getEventString().equals("DTECH")) {
				dtech = e;
			}
		}
		assertNotNull(dtech);
	}

	@Test
	public void interstitialShowsOnDueItemAndNextScreenStartsWhenItCloses() {
		// First event screen: item 1, due.
		PWSpecialEventsActivity first = startListing();
		Intent home = new Intent(first, PWEventHomeActivity.class).putExtra("event", dtech);
		first.startActivityAfterInterstitial(home);
		assertNull("started before the ad closed", shadowOf(first).getNextStartedActivity());
		idle();
		assertEquals(PWEventHomeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		// Second event screen: item 2, not due, so the screen starts at once.
		PWSpecialEventsActivity second = startListing();
		second.startActivityAfterInterstitial(home);
		assertEquals(PWEventHomeActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void contentAdAppearsOnDueScreenAndClosesWithItsButton() {
		assertNull(startListing().findViewById(R.id.ad_close));
		assertNull(startListing().findViewById(R.id.ad_close));
		PWSpecialEventsActivity third = startListing();

		View close = third.findViewById(R.id.ad_close);
		assertEquals(View.VISIBLE, close.getVisibility());
		View overlay = (View) close.getParent();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		close.performClick();
		assertEquals(View.GONE, overlay.getVisibility());
	}

	@Test
	public void contentAdClosesAfterDismissDelay() {
		startListing();
		startListing();
		PWSpecialEventsActivity third = startListing();
		View overlay = (View) third.findViewById(R.id.ad_close).getParent();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(View.VISIBLE, overlay.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, overlay.getVisibility());
	}

	private PWSpecialEventsActivity startListing() {
		Intent intent = new Intent(app, PWSpecialEventsActivity.class).putExtra("event", dtech);
		PWSpecialEventsActivity screen = Robolectric.buildActivity(PWSpecialEventsActivity.class, intent).setup().get();
		idle();
		return screen;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
