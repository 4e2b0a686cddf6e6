/*
 * Tests marking exhibitors, products and sessions with their stars, and the Favorites screen,
 * whose tabs 0, 1 and 2 list the marked exhibitors, products and sessions. Each screen is opened
 * with the event through the local start and eventIntent. A star's state is read from the resource
 * id its drawable was created from. Marks must carry over to other screens, survive a content
 * update to version 2, and show on list screens that are resumed after a star was changed
 * elsewhere.
 */
package com.fendavan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.fendavan.activities.PWExhibitorsActivity;
import com.fendavan.activities.PWExhibitorsDetailActivity;
import com.fendavan.activities.PWFavoritesActivity;
import com.fendavan.activities.PWGeneralInfoActivity;
import com.fendavan.activities.PWProductsActivity;
import com.fendavan.activities.PWProductsDetailActivity;
import com.fendavan.activities.PWSessionDetailActivity;
import com.fendavan.activities.PWSessionsActivity;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWExhibitor;
import com.fendavan.data.PWSession;
import com.fendavan.elp.R;
import com.fendavan.services.EventDownloaderService;
import com.fendavan.services.EventUpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.fendavan.PWTestSupport.idle;
import static com.fendavan.PWTestSupport.runService;
import static com.fendavan.PWTestSupport.serve;
import static com.fendavan.PWTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Marking exhibitors, products and sessions with their stars, and the Favorites tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	private PWApplication app;
	private PWEvent dtech;

	/**
	 * installDtech gives every test a downloaded event, so the lists start with rows that can be
	 * starred.
	 */
	@Before
	public void setUp() throws Exception {
		app = PWTestSupport.bundledConfig();
		dtech = PWTestSupport.installDtech(app);
	}

	@Test
	public void markedItemsShowInTheirTabsAndOpenTheirDetail() {
		PWExhibitorsActivity exhibitors = start(PWExhibitorsActivity.class);
		ListView list = (ListView) exhibitors.findViewById(R.id.exhibitor_listview);
		ImageButton star = (ImageButton) row(list, 0).findViewById(R.id.exhibitor_favorite_star);
		// getCreatedFromResId shows which star drawable the button holds, so one click must switch
		// it from not_favorite_star to favorite_star.
		assertEquals(R.drawable.not_favorite_star, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		assertEquals(R.drawable.favorite_star, shadowOf(star.getDrawable()).getCreatedFromResId());
		row(list, 2).findViewById(R.id.exhibitor_favorite_star).performClick();

		PWProductsActivity products = start(PWProductsActivity.class);
		list = (ListView) products.findViewById(R.id.products_listview);
		row(list, 2).findViewById(R.id.product_favorite_star).performClick();

		PWSessionsActivity sessions = start(PWSessionsActivity.class);
		// The sessions list is read only after tab 1 is selected, and its first row is the one
		// starred.
		sessions.getSupportActionBar().getTabAt(1).select();
		list = (ListView) sessions.findViewById(R.id.sessions_listview);
		View session = row(list, 0);
		session.findViewById(R.id.session_list_star).performClick();
		String sessionTitle = text(session, R.id.session_list_title);

		PWFavoritesActivity favorites = start(PWFavoritesActivity.class);
		list = (ListView) favorites.findViewById(R.id.favorite_listview);
		// Exhibitors 0 and 2 were starred, so the exhibitor tab lists exactly 2, in list order.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Acme Grid Systems", text(row(list, 0), R.id.exhibitor_name));
		assertEquals("Coastal Cable Co.", text(row(list, 1), R.id.exhibitor_name));
		list.performItemClick(row(list, 1), 1, 3);
		Intent opened = shadowOf(favorites).getNextStartedActivity();
		assertEquals(PWExhibitorsDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Coastal Cable Co.", ((PWExhibitor) opened.getParcelableExtra("exhibitor")).getName());
		// unmarking in the tab takes the row out
		row(list, 0).findViewById(R.id.exhibitor_favorite_star).performClick();
		assertEquals(1, list.getAdapter().getCount());

		list = selectTab(favorites, 1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Smart Meter X2", text(row(list, 0), R.id.product_name));
		list.performItemClick(row(list, 0), 0, 10);
		opened = shadowOf(favorites).getNextStartedActivity();
		assertEquals(PWProductsDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The product detail intent carries the product's exhibitor as well, under "exhibitor".
		assertEquals("Brightline Metering", ((PWExhibitor) opened.getParcelableExtra("exhibitor")).getName());

		list = selectTab(favorites, 2);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(sessionTitle, text(row(list, 0), R.id.session_list_title));
		list.performItemClick(row(list, 0), 0, 1);
		opened = shadowOf(favorites).getNextStartedActivity();
		assertEquals(PWSessionDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(sessionTitle, ((PWSession) opened.getParcelableExtra("session")).getTitle());

		// a pick in the side menu opens its screen once the menu has closed, and only then
		favorites.showMenu();
		list = (ListView) favorites.findViewById(R.id.nav_list);
		list.performItemClick(null, 1, 1);
		idle();
		opened = shadowOf(favorites).getNextStartedActivity();
		assertEquals(PWGeneralInfoActivity.class.getName(), opened.getComponent().getClassName());
		favorites.showMenu();
		favorites.toggle();
		idle();
		assertNull(shadowOf(favorites).getNextStartedActivity());
	}

	@Test
	public void marksSurviveAContentUpdate() throws Exception {
		PWExhibitorsActivity exhibitors = start(PWExhibitorsActivity.class);
		ListView list = (ListView) exhibitors.findViewById(R.id.exhibitor_listview);
		// Row 2 is starred before the update. After the update it must be the only favorite,
		// although the exhibitor data has been replaced.
		row(list, 2).findViewById(R.id.exhibitor_favorite_star).performClick();

		serve("DTECH-data", "2");
		try {
			// The downloader is started directly, with no Conferences screen. With data version 2
			// served, it hands off to EventUpdateService.
			runService(new Intent(app, EventDownloaderService.class).putExtra(PWApplication.EVENT, dtech));
			Intent update = shadowOf(app).getNextStartedService();
			assertEquals(EventUpdateService.class.getName(), update.getComponent().getClassName());
			runService(update);
			// The stored installed version becomes "2" only after the update service has run.
			assertEquals("2", app.getSharedPreferences(PWApplication.PREFERENCE_FILENAME, Context.MODE_PRIVATE)
					.getString("DTECH" + PWApplication._EVENT_DATA_VERSION, null));
		} finally {
			serve("DTECH-data", "1");
		}
		exhibitors = start(PWExhibitorsActivity.class);
		// Version 2 adds a fifth exhibitor, which shows that the new data is in use.
		assertEquals(5, ((ListView) exhibitors.findViewById(R.id.exhibitor_listview)).getAdapter().getCount());

		PWFavoritesActivity favorites = start(PWFavoritesActivity.class);
		list = (ListView) favorites.findViewById(R.id.favorite_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Coastal Cable Co.", text(row(list, 0), R.id.exhibitor_name));
	}

	@Test
	public void starsChangedOnAnotherScreenShowInTheListsAfterBack() {
		// Controllers are used so the list screen can be paused, stopped and later resumed, as it
		// would be behind another screen.
		ActivityController<PWSessionsActivity> sessions = Robolectric.buildActivity(PWSessionsActivity.class, eventIntent(PWSessionsActivity.class)).setup();
		sessions.get().getSupportActionBar().getTabAt(1).select();
		idle();
		ListView list = (ListView) sessions.get().findViewById(R.id.sessions_listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(sessions.get()).getNextStartedActivity();
		sessions.pause().stop();
		PWTestSupport.start(detail).findViewById(R.id.session_detail_star).performClick();
		// Resuming the list must refresh its stars from the stored marks, since the star was
		// changed on the detail screen.
		sessions.restart().resume();
		idle();
		assertStar(R.drawable.favorite_star, list.getChildAt(0).findViewById(R.id.session_list_star));

		// an exhibitor unmarked in Favorites
		ActivityController<PWExhibitorsActivity> exhibitors = Robolectric.buildActivity(PWExhibitorsActivity.class, eventIntent(PWExhibitorsActivity.class)).setup();
		list = (ListView) exhibitors.get().findViewById(R.id.exhibitor_listview);
		// Exhibitor 0 is starred here and then unstarred on the Favorites tab, so after resume the
		// row must show not_favorite_star.
		list.getChildAt(0).findViewById(R.id.exhibitor_favorite_star).performClick();
		exhibitors.pause().stop();
		ListView favorites = (ListView) start(PWFavoritesActivity.class).findViewById(R.id.favorite_listview);
		row(favorites, 0).findViewById(R.id.exhibitor_favorite_star).performClick();
		exhibitors.restart().resume();
		idle();
		assertStar(R.drawable.not_favorite_star, list.getChildAt(0).findViewById(R.id.exhibitor_favorite_star));
	}

	/**
	 * Compares by the resource id the button's drawable was created from.
	 */
	private static void assertStar(int drawable, View star) {
		assertEquals(drawable, shadowOf(((ImageButton) star).getDrawable()).getCreatedFromResId());
	}

	/**
	 * Selects the tab, then runs idle so that the tab's list is filled before the shared
	 * favorite_listview is returned.
	 */
	private static ListView selectTab(AppCompatActivity screen, int position) {
		screen.getSupportActionBar().getTabAt(position).select();
		idle();
		return (ListView) screen.findViewById(R.id.favorite_listview);
	}

	/**
	 * Opens the screen with this test's event, through eventIntent.
	 */
	private <T extends Activity> T start(Class<T> screen) {
		return PWTestSupport.start(eventIntent(screen));
	}

	private Intent eventIntent(Class<? extends Activity> screen) {
		return new Intent(app, screen).putExtra(PWApplication.EVENT, dtech);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
