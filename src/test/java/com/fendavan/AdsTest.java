package com.fendavan;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fendavan.activities.PWEventHomeActivity;
import com.fendavan.activities.PWInterstitialActivity;
import com.fendavan.activities.PWMostViewedActivity;
import com.fendavan.activities.PWNewsActivity;
import com.fendavan.activities.PWSpecialEventsActivity;
import com.fendavan.data.PWArticle;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.elp.R;
import com.fendavan.pwpulltorefresh.library.PullToRefreshListView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.fendavan.PWTestSupport.idle;
import static com.fendavan.PWTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * DFP ads through their bookkeepers: on the config's DTECH rows the
 * "special-event-listing" content ad (frequency 5, offset 3, dismissed after 10 s); on NEWS rows
 * a test adds, the Latest News feed ads and the "news-nav" interstitial of its side menu (the
 * event screens' "event-nav" interstitial takes the same bookkeeper path).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private PWApplication app;
	private PWEvent dtech;

	@Before
	public void setUp() throws Exception {
		// the events follow in startListing: the config is read from there on (getConfig caches it)
		app = PWTestSupport.bundledConfig();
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
		// the overlay's ad takes its 300x250 size
		View ad = ((ViewGroup) overlay).getChildAt(1);
		assertEquals(Math.round(300 * app.getResources().getDisplayMetrics().density), ad.getWidth());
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

	@Test
	public void latestNewsShowsFeedAdRowsAtTheConfiguredOffsetAndFrequency() throws Exception {
		addNewsAd("ADVIEW", "newsfeed", 2, 2);
		PWNewsActivity news = startNews(5);
		ListView list = list(news);
		// offset 2, then every 2nd row, among the 3 articles
		for (int i = 0; i < 5; i++) {
			assertEquals("row " + i, i == 1 || i == 3, !(list.getItemAtPosition(i) instanceof PWArticle));
		}
		View ad = list.getChildAt(1);
		assertTrue(((ViewGroup) ad).getChildAt(0) instanceof PublisherAdView);
		// a tap on the ad row is the ad's, not an article's
		int x = ad.getWidth() / 2, y = ad.getTop() + ad.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(news).getNextStartedActivity());
	}

	@Test
	public void newsMenuShowsTheInterstitialOnTheDueItemAndOpensThePickedScreenAfterIt() throws Exception {
		addNewsAd("INTERS", "news-nav", 3, 2);
		// First news screen: item 1, due.
		PWNewsActivity first = startNews(3);
		pickFromMenu(first, "Most Viewed");
		assertNull("started before the ad closed", shadowOf(first).getNextStartedActivity());
		idle();
		assertEquals(PWMostViewedActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		// Second news screen: item 2, not due, so the screen starts as the menu closes.
		PWNewsActivity second = startNews(3);
		pickFromMenu(second, "Most Viewed");
		assertEquals(PWMostViewedActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eventInterstitialWithoutDfpAdOrDelaySettingOpensTheHomeOnlyWhileItIsShown() throws Exception {
		SQLiteDatabase db = app.openConfigDatabase();
		db.execSQL("DELETE FROM adconfig WHERE brand = ? AND ad_type = ?", new Object[] { "DTECH", "INTERS" });
		db.execSQL("DELETE FROM keyvalue WHERE key = ?", new Object[] { "interstitial-delay" });
		db.close();
		Intent open = new Intent(app, PWInterstitialActivity.class).putExtra("event", PWTestSupport.setUpDtech(app));
		// one is left at once, the other stays in front until its web ad has had its time
		Robolectric.buildActivity(PWInterstitialActivity.class, open).setup().pause().stop().destroy();
		PWInterstitialActivity shown = Robolectric.buildActivity(PWInterstitialActivity.class, open).setup().get();
		waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null, 15000);
		// the one left would be as far by now
		Thread.sleep(2000);
		assertEquals(PWEventHomeActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(shown).getNextStartedActivity());
	}

	/** A NEWS adconfig row in the config database the app opens, before the app reads it. */
	private void addNewsAd(String type, String location, int frequency, int offset) {
		SQLiteDatabase db = app.openConfigDatabase();
		db.execSQL("INSERT INTO adconfig (brand, ad_type, ad_unit_id, ad_location, dismiss_delay, item_frequency, item_offset, hour_interval)"
				+ " VALUES (?, ?, ?, ?, 0, ?, ?, 1)", new Object[] { "NEWS", type, "/1000/elp/news/" + location, location, frequency, offset });
		db.close();
	}

	/** Latest News as the splash starts it, once its first refresh has filled the list with rows. */
	private PWNewsActivity startNews(int rows) throws Exception {
		PWNewsActivity news = Robolectric.buildActivity(PWNewsActivity.class, new Intent(app, PWNewsActivity.class)).setup().get();
		waitFor(() -> list(news).getCount() == rows, 15000);
		return news;
	}

	private static ListView list(PWNewsActivity news) {
		return ((PullToRefreshListView) news.findViewById(R.id.news_listview)).getRefreshableView();
	}

	/** Opens the side menu from the action bar's home, taps the item and lets the menu close. */
	private static void pickFromMenu(PWNewsActivity news, String text) {
		shadowOf(news).clickMenuItem(android.R.id.home);
		idle();
		ListView nav = (ListView) news.findViewById(R.id.nav_list);
		for (int i = 0; i < nav.getCount(); i++) {
			if (text.equals(((PWLeftNavigationItem) nav.getItemAtPosition(i)).getNavText())) {
				nav.performItemClick(nav.getAdapter().getView(i, null, nav), i, i);
				shadowOf(Looper.getMainLooper()).runOneTask();
				return;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	private PWSpecialEventsActivity startListing() {
		if (dtech == null) {
			dtech = PWTestSupport.setUpDtech(app);
		}
		return PWTestSupport.start(new Intent(app, PWSpecialEventsActivity.class).putExtra("event", dtech));
	}
}
