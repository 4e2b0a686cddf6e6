/*
 * Tests the exhibitor and product lists, their detail screens and the floor plan against content
 * that installDtech installs before each test. Lists are read by building rows from their adapters
 * through row(). Searches set the edit text and fire IME_ACTION_SEARCH, after which the adapter
 * count must change. Two tests run with landscape tablet qualifiers, where picks fill a detail
 * pane inside the list screen instead of starting a new screen.
 */
package com.fendavan;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fendavan.activities.PWExhibitorsActivity;
import com.fendavan.activities.PWExhibitorsDetailActivity;
import com.fendavan.activities.PWFloorPlanActivity;
import com.fendavan.activities.PWProductsActivity;
import com.fendavan.activities.PWProductsDetailActivity;
import com.fendavan.data.PWEvent;
import com.fendavan.data.PWExhibitor;
import com.fendavan.elp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

import static com.fendavan.PWTestSupport.start;
import static com.fendavan.PWTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exhibitors, products and the floor plan of DTECH after its content was downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorsTest {

	private PWApplication app;
	private PWEvent dtech;

	@Before
	public void setUp() throws Exception {
		app = PWTestSupport.bundledConfig();
		// installDtech installs the content, so the event database and floor plan that every test
		// here reads are present.
		dtech = PWTestSupport.installDtech(app);
	}

	@Test
	public void exhibitorListSearchesAndOpensTheDetail() {
		PWExhibitorsActivity exhibitors = start(eventIntent(PWExhibitorsActivity.class));
		ListView list = (ListView) exhibitors.findViewById(R.id.exhibitor_listview);
		// The version 1 data has 4 exhibitors, and row order follows the adapter.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Acme Grid Systems", text(row(list, 0), R.id.exhibitor_name));
		assertEquals("Booth 2201, 2203", text(row(list, 1), R.id.exhibitor_booth));

		// The search box is opened by calling onOptionsItemSelected with the search item directly,
		// with no action bar click.
		exhibitors.onOptionsItemSelected(new RoboMenuItem(R.id.search_tab));
		EditText search = (EditText) exhibitors.findViewById(R.id.EditText01);
		assertEquals(View.VISIBLE, search.getVisibility());
		search.setText("line");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// "line" matches 2 of the 4 exhibitors, and "nobody" below matches none, which shows the
		// empty view text.
		assertEquals(2, list.getAdapter().getCount());
		search.setText("nobody");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(app.getString(R.string.empty_exhibitor_list_text), text(exhibitors, R.id.emptyview));
		exhibitors.findViewById(R.id.cancelButton).performClick();
		// Cancel must restore all 4 rows and set the search box to GONE, not just clear it.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(View.GONE, search.getVisibility());

		// The second row is clicked with position 1 and id 2, which is how the list would report
		// that row.
		list.performItemClick(row(list, 1), 1, 2);
		Intent opened = shadowOf(exhibitors).getNextStartedActivity();
		assertEquals(PWExhibitorsDetailActivity.class.getName(), opened.getComponent().getClassName());
		PWExhibitorsDetailActivity detail = start(opened);
		assertEquals("Brightline Metering", text(detail, R.id.ex_detail_name));
		// This exhibitor has two booths, which are shown joined with the plural "BOOTHS" label,
		// while its list row reads "Booth 2201, 2203".
		assertEquals("2201, 2203", text(detail, R.id.ex_detail_booth));
		assertEquals("BOOTHS", text(detail, R.id.ex_detail_booth_text));
		ViewPager pager = (ViewPager) detail.findViewById(R.id.ex_detail_pager);
		// Two pages with the tab strip visible, because this exhibitor has products as well as
		// information.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ex_detail_tab_strip).getVisibility());
		assertTrue(text(detail, R.id.ex_info_contact).contains("sales@brightline.example"));
	}

	@Test
	public void exhibitorWithOneBoothAndNoProductsHasOnePage() {
		// exhibitorAt(3) gets the exhibitor parcel as the list would pass it, so the detail is
		// built from real list data.
		PWExhibitorsDetailActivity detail = start(eventIntent(PWExhibitorsDetailActivity.class).putExtra("exhibitor", exhibitorAt(3)));
		assertEquals("Delta Line Services", text(detail, R.id.ex_detail_name));
		assertEquals("1502", text(detail, R.id.ex_detail_booth));
		assertEquals(app.getString(R.string.booth_text), text(detail, R.id.ex_detail_booth_text));
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.ex_detail_pager)).getAdapter().getCount());
		// A single page hides the tab strip as INVISIBLE, not GONE, so its space in the layout is
		// kept.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.ex_detail_tab_strip).getVisibility());
	}

	@Test
	public void productListSearchesAndGoesToItsExhibitorAndBack() {
		PWProductsActivity products = start(eventIntent(PWProductsActivity.class));
		ListView list = (ListView) products.findViewById(R.id.products_listview);
		assertEquals(4, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("Feeder Relay 500", text(first, R.id.product_name));
		// The company view's tag holds the whole PWExhibitor, not just its name.
		assertEquals("Acme Grid Systems", ((PWExhibitor) first.findViewById(R.id.product_company_name).getTag()).getName());

		products.onOptionsItemSelected(new RoboMenuItem(R.id.search_tab));
		EditText search = (EditText) products.findViewById(R.id.product_search_edit_text);
		search.setText("cable");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// "cable" matches one product, and a phrase that matches nothing shows the empty_list_text
		// view.
		assertEquals(1, list.getAdapter().getCount());
		search.setText("nothing like it");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(app.getString(R.string.empty_list_text), text(products, R.id.emptyview));
		products.findViewById(R.id.product_search_cancel_button).performClick();
		assertEquals(4, list.getAdapter().getCount());

		// product -> its exhibitor
		list.performItemClick(row(list, 0), 0, 11);
		PWProductsDetailActivity product = start(shadowOf(products).getNextStartedActivity());
		assertEquals("Feeder Relay 500", text(product, R.id.prod_detail_name));
		assertEquals("Acme Grid Systems", text(product, R.id.prod_exhibitor_company_name));
		// The description is loaded through loadDataWithBaseURL, so the check reads that data and
		// not a URL.
		assertTrue(shadowOf((WebView) product.findViewById(R.id.prod_detail_description)).getLastLoadDataWithBaseURL().data.contains("Protection relay"));
		// Opened from the product list, "view exhibitor" starts the exhibitor's detail screen.
		product.findViewById(R.id.prod_exhibitor_view_button).performClick();
		Intent opened = shadowOf(product).getNextStartedActivity();
		assertEquals(PWExhibitorsDetailActivity.class.getName(), opened.getComponent().getClassName());

		// exhibitor -> one of its products -> "view exhibitor" goes back
		PWExhibitorsDetailActivity exhibitor = start(opened);
		// The products page is found among the pager's child views, and this exhibitor has 2
		// products.
		ListView exhibitorProducts = productsPage((ViewPager) exhibitor.findViewById(R.id.ex_detail_pager));
		assertEquals(2, exhibitorProducts.getAdapter().getCount());
		exhibitorProducts.performItemClick(row(exhibitorProducts, 1), 1, 12);
		opened = shadowOf(exhibitor).getNextStartedActivity();
		// A product opened from an exhibitor's page is marked with fromExhibitor true.
		assertTrue(opened.getBooleanExtra("fromExhibitor", false));
		PWProductsDetailActivity second = start(opened);
		assertEquals("Grid Analytics Suite", text(second, R.id.prod_detail_name));
		second.findViewById(R.id.prod_exhibitor_view_button).performClick();
		// With fromExhibitor set, "view exhibitor" finishes the product screen and starts nothing,
		// which returns the user to the exhibitor already beneath it.
		assertTrue(second.isFinishing());
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land")
	public void landscapeTabletShowsTheDetailBesideTheList() {
		// Product 10's description is emptied straight in the event database before the screen
		// opens.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dtech.getDbPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE product SET description = ? WHERE productid = ?", new Object[] { "", 10 });
		db.close();
		PWProductsActivity products = start(eventIntent(PWProductsActivity.class));
		// In two-pane mode the first product's detail is filled in at start, with no click.
		assertEquals("Feeder Relay 500", text(products, R.id.prod_detail_name));
		// the first product's company, read by PWProductsActivity's own dbid query
		assertEquals("Acme Grid Systems", text(products, R.id.prod_exhibitor_company_name));
		ListView list = (ListView) products.findViewById(R.id.products_listview);
		// Position 2 is product 10, the one whose description was emptied.
		list.performItemClick(row(list, 2), 2, 10);
		assertEquals("Smart Meter X2", text(products, R.id.prod_detail_name));
		assertEquals("Brightline Metering", text(products, R.id.prod_exhibitor_company_name));
		// its empty description blanks the relay's
		assertEquals("about:blank", shadowOf((WebView) products.findViewById(R.id.prod_detail_description)).getLastLoadedUrl());
		// In two-pane mode a pick updates the pane and starts no activity. The same holds for
		// exhibitors below.
		assertNull(shadowOf(products).getNextStartedActivity());

		PWExhibitorsActivity exhibitors = start(eventIntent(PWExhibitorsActivity.class));
		assertEquals("Acme Grid Systems", text(exhibitors, R.id.ex_detail_name));
		list = (ListView) exhibitors.findViewById(R.id.exhibitor_listview);
		list.performItemClick(row(list, 2), 2, 3);
		assertEquals("Coastal Cable Co.", text(exhibitors, R.id.ex_detail_name));
		assertNull(shadowOf(exhibitors).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land")
	public void landscapeTabletWithoutTheEventDatabaseShowsAnEmptyProductList() {
		// Deleting the event database must still leave the products screen with an adapter and 0
		// rows.
		assertTrue(new File(dtech.getDbPath()).delete());
		ListView list = (ListView) start(eventIntent(PWProductsActivity.class)).findViewById(R.id.products_listview);
		assertNotNull(list.getAdapter());
		assertEquals(0, list.getCount());
	}

	@Test
	public void floorPlanShowsTheDownloadedMap() {
		PWFloorPlanActivity floorPlan = start(eventIntent(PWFloorPlanActivity.class));
		ImageView map = (ImageView) floorPlan.findViewById(R.id.floorplan_image);
		assertEquals(View.VISIBLE, map.getVisibility());
		assertNotNull(map.getDrawable());
		// 320 is the intrinsic width of the installed map image, which proves that the map
		// drawable was loaded.
		assertEquals(320, map.getDrawable().getIntrinsicWidth());
		// The application's current floor plan path is the event's floor plan directory joined
		// with "449.png".
		assertEquals(dtech.getFloorPlanPath() + "449.png", app.getCurrentEventFloorPlanPath());
		// The empty view must not be shown once the map has loaded.
		assertFalse(floorPlan.findViewById(R.id.floorplan_emptyview).isShown());
	}

	/**
	 * Starts a new exhibitor list on each call and clicks the row at position, with the position
	 * also passed as id. It returns the exhibitor parcel from the intent that the click started.
	 */
	private PWExhibitor exhibitorAt(int position) {
		PWExhibitorsActivity exhibitors = start(eventIntent(PWExhibitorsActivity.class));
		ListView list = (ListView) exhibitors.findViewById(R.id.exhibitor_listview);
		list.performItemClick(row(list, position), position, position);
		return shadowOf(exhibitors).getNextStartedActivity().getParcelableExtra("exhibitor");
	}

	/**
	 * Scans the pager's child views for the first ListView and returns null if there is none. Only
	 * pages the pager has already created are its children.
	 */
	private static ListView productsPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof ListView)
				return (ListView) pager.getChildAt(i);
		}
		return null;
	}

	private Intent eventIntent(Class<? extends Activity> screen) {
		return new Intent(app, screen).putExtra(PWApplication.EVENT, dtech);
	}

	/**
	 * Builds the row at position with no recycled view, so it reflects the adapter's current data.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
