/*
 * Robolectric tests that drive the news reader end to end. Most tests begin with startNews, which
 * builds Latest News and waits until its list holds the three articles of pack version 1. They
 * then tap, long-press, pull or pick menu items and check the screens, intents, database rows and
 * web view loads that follow. setUp and tearDown both serve pack "1" and clear the static
 * minute-timer flag, so a test that switches to pack "2" or sets the flag leaves nothing behind
 * for the next test. Most helpers act, idle the main looper and then read the next started
 * activity from the activity's shadow.
 */
package com.fendavan;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.fendavan.activities.PWAboutActivity;
import com.fendavan.activities.PWArticleActivity;
import com.fendavan.activities.PWDownloadEventContentActivity;
import com.fendavan.activities.PWMostViewedActivity;
import com.fendavan.activities.PWNewsActivity;
import com.fendavan.activities.PWSavedActivity;
import com.fendavan.activities.PWSettingsActivity;
import com.fendavan.activities.PWTimedInterstitialActivity;
import com.fendavan.activities.PWVideosActivity;
import com.fendavan.activities.PWWebViewActivity;
import com.fendavan.data.PWArticle;
import com.fendavan.elp.R;
import com.fendavan.pwpulltorefresh.library.PullToRefreshListView;
import com.fendavan.receivers.PWAppWidgetProvider;
import com.fendavan.services.WidgetUpdateService;
import com.fendavan.utils.PWDatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static com.fendavan.PWTestSupport.serve;
import static com.fendavan.PWTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news reader: Latest News from the content server's pack (full, then a
 * patch), an article, save, search, the side menu's screens, the widget and the tablet layout.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsReaderTest {

	/**
	 * A fresh application with the bundled config is created in setUp for every test; the tests
	 * and prefs() reach files, config and preferences through it.
	 */
	private PWApplication app;

	@Before
	public void setUp() throws Exception {
		app = PWTestSupport.bundledConfig();
		// Pack version 1 holds the three articles that startNews waits for; tests that need the
		// patch switch to "2" partway through.
		serve("latestnews", "1");
		// Kept false so a row tap opens the article directly; only the interstitial test turns it
		// on.
		PWApplication.MINUTE_TIMER_FINISHED = false;
	}

	@After
	public void tearDown() throws Exception {
		// Served again so a test that switched to version 2 does not make the next test start from
		// the patch.
		serve("latestnews", "1");
		// These are static flags and outlive the test instance, so they are reset by hand.
		PWApplication.MINUTE_TIMER_FINISHED = false;
		PWApplication.needsConfig = false;
	}

	@Test
	public void latestNewsFillsFromThePackThenAPatchBringsTheNewArticle() throws Exception {
		PWNewsActivity news = startNews();
		assertEquals("Refinery Margins Narrow", titleAt(news, 0));
		assertEquals("Pipeline Capacity Grows in the Permian", titleAt(news, 2));
		// The pull-to-refresh header records the time of the completed refresh.
		assertTrue(((TextView) news.findViewById(R.id.pull_to_refresh_updated_at)).getText().toString().startsWith("Last Updated: "));
		// the thumbnail is the pack's image
		assertNotNull(((android.widget.ImageView) list(news).getChildAt(0).findViewById(R.id.artIcon)).getDrawable());
		// no DFP ads for NEWS: the house ad comes from the content server
		waitFor(() -> shadowOf((WebView) news.findViewById(R.id.newsadwebview)).getLastLoadDataWithBaseURL() != null, 5000);
		// The ad web view is loaded with HTML data, not a URL, so the banner text is read from the
		// last loadDataWithBaseURL call.
		assertTrue(shadowOf((WebView) news.findViewById(R.id.newsadwebview)).getLastLoadDataWithBaseURL().data.contains("Sample news banner advertisement"));

		// Version 2 is the patch: after the pull below, the list grows from 3 rows to 4 and the
		// new article sorts first.
		serve("latestnews", "2");
		pull(news);
		// The refresh runs off the main thread, so waitFor polls for up to 15 seconds for the
		// fourth row.
		waitFor(() -> list(news).getCount() == 4, 15000);
		assertEquals("LNG Exports Reach a Record", titleAt(news, 0));
		// The patch is left in the files directory as patched.zip, and the stored pack version
		// moves to "2".
		assertTrue("not patched", new File(app.getFilesDir(), "patched.zip").exists());
		assertEquals("2", prefs().getString("newsLatestVersion", null));
	}

	@Test
	public void anArticleOpensWithItsPageAndTheTimedInterstitialComesFirstWhenDue() throws Exception {
		PWNewsActivity news = startNews();
		// With the timer flag false, tapping row 1 starts the article screen itself.
		Intent open = tap(news, 1);
		assertEquals(PWArticleActivity.class.getName(), open.getComponent().getClassName());
		assertArticleShows(open, "Offshore Rig Count Holds Steady", "The offshore fleet was unchanged week on week.");

		// after the app's first minute the interstitial is due, once per period
		PWApplication.MINUTE_TIMER_FINISHED = true;
		// With the flag set, the same kind of tap on row 0 starts the interstitial instead; that
		// article is opened by the interstitial later.
		Intent interstitial = tap(news, 0);
		assertEquals(PWTimedInterstitialActivity.class.getName(), interstitial.getComponent().getClassName());
		PWTimedInterstitialActivity ad = Robolectric.buildActivity(PWTimedInterstitialActivity.class, interstitial).setup().get();
		// The interstitial starts the article after a delay, so the looper is advanced step by
		// step until it does.
		Intent next = waitForStarted(ad, 15000);
		assertNotNull("the interstitial never went on", next);
		assertArticleShows(next, "Refinery Margins Narrow", "Crack spreads fell for the second month.");
		// Once the interstitial has run, the next tap goes straight to the article again.
		assertEquals(PWArticleActivity.class.getName(), tap(news, 2).getComponent().getClassName());
	}

	@Test
	public void longPressSavesOnceAndSavedArticlesListsAndOpensTheCopy() throws Exception {
		PWNewsActivity news = startNews();
		// The first save shows a toast naming the article.
		saveFromContextMenu(news, 1);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		assertEquals("Saved - Offshore Rig Count Holds Steady", ShadowToast.getTextOfLatestToast());
		// Saving the same row a second time must not add a row: the count below must stay at
		// exactly one.
		saveFromContextMenu(news, 1);
		// One second of looper time lets the second save finish before the table is counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// getHelper and releaseHelper are paired so that OrmLite's helper reference count returns
		// to where it was.
		PWDatabaseHelper helper = OpenHelperManager.getHelper(app, PWDatabaseHelper.class);
		assertEquals(1, helper.getPWArticleDataDao().queryForAll().size());
		OpenHelperManager.releaseHelper();

		Intent saved = openFromMenu(news, "Saved Articles");
		assertEquals(PWSavedActivity.class.getName(), saved.getComponent().getClassName());
		PWSavedActivity screen = Robolectric.buildActivity(PWSavedActivity.class, saved).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.article_list);
		assertEquals(1, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		// The saved copy is opened from the saved-articles folder rather than from the latest-news
		// pack.
		assertTrue(open.getStringExtra("baseurl").contains("/articles/saved/"));
		assertArticleShows(open, "Offshore Rig Count Holds Steady", "The offshore fleet was unchanged week on week.");
	}

	@Test
	public void searchFindsTitlesSaysWhenNoneMatchAndCancelRestoresTheList() throws Exception {
		PWNewsActivity news = startNews();
		// The search menu item brings up the search field.
		shadowOf(news).clickMenuItem(R.id.search_tab);
		EditText edit = (EditText) news.findViewById(R.id.EditText);
		assertEquals(View.VISIBLE, edit.getVisibility());

		// the match has no picture: a row that showed one, reused for it as the list scrolls, drops it
		View first = list(news).getChildAt(0);
		// The image of row c1002 is cleared straight in the local database that the search reads,
		// so the one search hit has no picture.
		android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
				app.getConfig().get("latestnews-local-db-path"), null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE article SET imageurl = ? WHERE contentid = ?", new Object[] { "", "c1002" });
		db.close();
		edit.setText("rig");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(1, list(news).getCount());
		assertEquals("Offshore Rig Count Holds Steady", titleAt(news, 0));
		// The row view that showed a picture is passed back as convertView, to check that the
		// adapter clears the icon instead of keeping the old drawable.
		View reused = list(news).getAdapter().getView(0, first, list(news));
		assertNull(((android.widget.ImageView) reused.findViewById(R.id.artIcon)).getDrawable());

		// A term with no match empties the list, and the empty view then shows the no-results
		// text.
		edit.setText("hydrogen");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(0, list(news).getCount());
		assertEquals(news.getString(R.string.no_search_results_text),
				((TextView) news.findViewById(R.id.emptyview)).getText().toString());

		// Cancel brings back all three articles and hides the field again.
		news.findViewById(R.id.cancelButton).performClick();
		assertEquals(3, list(news).getCount());
		assertEquals(View.GONE, edit.getVisibility());
	}

	@Test
	public void mostViewedVideosAndAboutShowTheirContent() throws Exception {
		PWNewsActivity news = startNews();

		Intent mostViewed = openFromMenu(news, "Most Viewed");
		PWMostViewedActivity viewed = Robolectric.buildActivity(PWMostViewedActivity.class, mostViewed).setup().get();
		ListView viewedList = (ListView) viewed.findViewById(R.id.article_list);
		// Most Viewed fills its list asynchronously, so this waits up to 10 seconds for its three
		// rows.
		waitFor(() -> viewedList.getCount() == 3, 10000);
		assertEquals("Offshore Rig Count Holds Steady", ((PWArticle) viewedList.getItemAtPosition(0)).getTitle());

		Intent videos = openFromMenu(news, "Videos");
		PWVideosActivity videoScreen = Robolectric.buildActivity(PWVideosActivity.class, videos).setup().get();
		ListView videoList = (ListView) videoScreen.findViewById(R.id.article_list);
		waitFor(() -> videoList.getCount() == 2, 10000);
		// Video items are read through toString, which gives their title.
		assertEquals("Inside a Gas Processing Plant", videoList.getItemAtPosition(0).toString());
		videoList.performItemClick(videoList.getChildAt(0), 0, 0);
		Intent play = shadowOf(videoScreen).getNextStartedActivity();
		// A video tap starts an ACTION_VIEW intent on the mp4 URL instead of one of the app's
		// screens.
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertTrue(play.getData().toString().endsWith("/news/videos/plant-tour.mp4"));

		Intent about = openFromMenu(news, "About");
		PWAboutActivity aboutScreen = Robolectric.buildActivity(PWAboutActivity.class, about).setup().get();
		WebView page = (WebView) aboutScreen.findViewById(R.id.about_webview);
		// About loads its page as data, so the last loadData call is checked rather than a URL.
		assertTrue(shadowOf(page).getLastLoadData().data.contains("Privacy Policy"));
	}

	@Test
	public void widgetPlacedBeforeTheFirstLoadFollowsTheArticlesAndATapOpensTheArticle() throws Exception {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// One widget with the provider's layout is placed before any news has loaded.
		int[] ids = shadowOf(manager).createWidgets(PWAppWidgetProvider.class, R.layout.pw_widget, 1);
		assertEquals(1, manager.getAppWidgetIds(new ComponentName(app, PWAppWidgetProvider.class)).length);

		// The factory is obtained the way the host gets it, by building the service with the
		// widget id in the intent.
		Intent bind = new Intent(app, WidgetUpdateService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]);
		ServiceController<WidgetUpdateService> service = Robolectric.buildService(WidgetUpdateService.class, bind).create();
		RemoteViewsService.RemoteViewsFactory factory = service.get().onGetViewFactory(bind);
		factory.onCreate();
		// Nothing has been loaded yet, so the factory has no items.
		assertEquals(0, factory.getCount());
		// each load tells the host, which asks the factory again
		PWNewsActivity news = startNews();
		factory.onDataSetChanged();
		assertEquals(3, factory.getCount());
		// the item as the launcher shows it: its fill-in intent is the click's extras
		android.widget.RemoteViews itemViews = factory.getViewAt(0);
		// Only with the collection-child flag set does apply record the item's fill-in intent as a
		// tag under the platform's fillInIntent id, which is read back below.
		ReflectionHelpers.callInstanceMethod(itemViews, "addFlags", ReflectionHelpers.ClassParameter.from(int.class,
				ReflectionHelpers.getStaticField(android.widget.RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
		View item = itemViews.apply(app, null);
		assertEquals("Refinery Margins Narrow", ((TextView) item.findViewById(R.id.articleTitle)).getText().toString());
		Object response = item.findViewById(R.id.pwStackWidgetItem)
				.getTag(app.getResources().getIdentifier("fillInIntent", "id", "android"));
		// mFillIntent holds the extras that the host merges into the widget's click template.
		Intent fillIn = ReflectionHelpers.getField(response, "mFillIntent");
		assertNotNull(fillIn);

		// what the widget's click template opens on a phone, with the item's extras
		Intent click = new Intent(app, PWArticleActivity.class);
		// fillIn with flags 0 copies the item's extras into the click intent and keeps its
		// component, PWArticleActivity.
		click.fillIn(fillIn, 0);
		assertArticleShows(click, "Refinery Margins Narrow", "Crack spreads fell for the second month.");

		// After the patch, the factory is asked again and now has four items with the new article
		// first.
		serve("latestnews", "2");
		pull(news);
		waitFor(() -> list(news).getCount() == 4, 15000);
		factory.onDataSetChanged();
		assertEquals(4, factory.getCount());
		assertEquals("LNG Exports Reach a Record", ((TextView) factory.getViewAt(0).apply(app, null).findViewById(R.id.articleTitle)).getText().toString());
	}

	@Test
	public void backFromConferencesTheMenuShowsTheEventAndEachRowOpensTheScreenItNames() throws Exception {
		ActivityController<PWNewsActivity> screen = Robolectric.buildActivity(PWNewsActivity.class, new Intent(app, PWNewsActivity.class)).setup();
		PWNewsActivity news = screen.get();
		waitFor(() -> list(news).getCount() == 3, 15000);
		// Conferences in front downloads DTECH, then Back
		screen.pause().stop();
		PWTestSupport.installDtech(app);
		screen.restart().resume();

		java.util.List<String> opened = new java.util.ArrayList<String>();
		// The loop bound is the menu's row count as it stands after resume.
		for (int i = 0; i < ((ListView) news.findViewById(R.id.nav_list)).getCount(); i++) {
			// The menu is opened again on each pass before the next row is picked.
			shadowOf(news).clickMenuItem(android.R.id.home);
			ListView nav = (ListView) news.findViewById(R.id.nav_list);
			// The row's own intent is what is expected: a row without one must start nothing, and
			// a row with one must start that component.
			Intent shown = ((com.fendavan.data.PWLeftNavigationItem) nav.getItemAtPosition(i)).getIntent();
			nav.performItemClick(nav.getAdapter().getView(i, null, nav), i, i);
			// The start follows the menu closing, so two seconds of looper time pass before it is
			// read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Intent started = shadowOf(news).getNextStartedActivity();
			assertEquals(shown == null ? null : shown.getComponent(), started == null ? null : started.getComponent());
			if (started != null)
				opened.add(started.getComponent().getClassName());
		}
		// These three screens must be among those reached; other rows may open more.
		assertTrue(opened.toString(), opened.containsAll(java.util.Arrays.asList(
				"com.fendavan.activities.PWInterstitialActivity", "com.fendavan.activities.PWTopicCenterActivity", "com.fendavan.activities.PWAboutActivity")));

		// back on the news, opening and closing the menu opens nothing again
		news.showMenu();
		news.toggle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(news).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "w1024dp-h768dp-land")
	public void onATabletTheArticleShowsBesideTheListAndSharesAndResizes() throws Exception {
		PWNewsActivity news = startNews();
		// In the landscape tablet layout, the article web view sits on the same screen as the
		// list.
		WebView pane = (WebView) news.findViewById(R.id.webview);
		// the refresh shows the newest article in the pane
		assertTrue(shadowOf(pane).getLastLoadedUrl().endsWith("/articles/latestnews/data/c1003.html"));

		// A row tap loads that article into the pane and starts no activity.
		list(news).performItemClick(list(news).getChildAt(2), 2, 2);
		assertTrue(shadowOf(pane).getLastLoadedUrl().endsWith("/articles/latestnews/data/c1001.html"));
		assertEquals(null, shadowOf(news).getNextStartedActivity());

		// Share goes through a chooser; the actual share intent is its EXTRA_INTENT, carrying the
		// pane's article as subject and link.
		shadowOf(news).clickMenuItem(R.id.share);
		Intent chooser = shadowOf(news).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Pipeline Capacity Grows in the Permian", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://www.publisher.example/news/c1001", share.getStringExtra(Intent.EXTRA_TEXT));

		// The largest text size sets the pane's text zoom to 150 percent.
		shadowOf(news).clickMenuItem(R.id.largest);
		assertEquals(150, pane.getSettings().getTextZoom());
	}

	@Test
	public void offlineLatestNewsAndStocksSaySoAndSettingsOpensItsMenu() throws Exception {
		// A null active network makes the device look offline.
		shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		PWNewsActivity news = Robolectric.buildActivity(PWNewsActivity.class, new Intent(app, PWNewsActivity.class)).setup().get();
		// One second of looper time lets the failed refresh settle before the empty view is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, list(news).getCount());
		assertEquals(news.getString(R.string.empty_list_no_connection),
				((TextView) news.findViewById(R.id.emptyview)).getText().toString());

		// Built without an intent; with no network it shows the stocks no-connection text in its
		// empty view once that view becomes visible.
		PWWebViewActivity stocks = Robolectric.buildActivity(PWWebViewActivity.class).setup().get();
		TextView stocksEmpty = (TextView) stocks.findViewById(R.id.emptyview);
		waitFor(() -> stocksEmpty.getVisibility() == View.VISIBLE, 5000);
		assertEquals(stocks.getString(R.string.empty_stocks_no_connection), stocksEmpty.getText().toString());

		PWSettingsActivity settings = Robolectric.buildActivity(PWSettingsActivity.class).setup().get();
		// Home on settings opens its sliding menu, which must list at least one item.
		shadowOf(settings).clickMenuItem(android.R.id.home);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.getSlidingMenu().isMenuShowing());
		assertTrue(((ListView) settings.findViewById(R.id.nav_list)).getCount() > 0);
	}

	@Test
	public void theEventDialogShowsOnceAndTheRatePromptFollowsARefreshOnceDue() throws Exception {
		// due by launches alone: no days to wait, more launches than launches-until-rate (5)
		android.database.sqlite.SQLiteDatabase config = app.openConfigDatabase();
		// Written before the screen starts, so the start and refresh that startNews waits for
		// already see these values.
		config.execSQL("UPDATE keyvalue SET value = ? WHERE key = ?", new Object[] { "0", "days-until-rate" });
		config.close();
		prefs().edit().putInt("numberOfLaunches", 6).commit();

		PWNewsActivity news = startNews();
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The event dialog is the first dialog shown, and the rate prompt is the last.
		android.app.AlertDialog event = (android.app.AlertDialog) shown.get(0);
		assertEquals(app.getString(R.string.event_dialog_message), shadowOf(event).getMessage().toString());
		assertEquals("Do you enjoy using this app?", shadowOf((android.app.AlertDialog) shown.get(shown.size() - 1)).getMessage().toString());
		// Accepting the event dialog starts the screen that downloads the event's content.
		event.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PWDownloadEventContentActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());

		// a later start offers the event content no more
		int before = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(PWNewsActivity.class, new Intent(app, PWNewsActivity.class)).setup();
		for (Dialog dialog : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size()))
			assertTrue(!app.getString(R.string.event_dialog_message).equals(shadowOf((android.app.AlertDialog) dialog).getMessage().toString()));
	}

	// ---- helpers

	/** Latest News as the splash starts it, once its first refresh has filled the list. */
	private PWNewsActivity startNews() throws Exception {
		// setup drives create, start and resume; the first refresh then runs, with 15 seconds as
		// the limit for its three rows.
		PWNewsActivity news = Robolectric.buildActivity(PWNewsActivity.class, new Intent(app, PWNewsActivity.class)).setup().get();
		waitFor(() -> list(news).getCount() == 3, 15000);
		return news;
	}

	private static ListView list(PWNewsActivity news) {
		// The wrapper's refreshable view is the plain ListView that holds the article rows.
		return ((PullToRefreshListView) news.findViewById(R.id.news_listview)).getRefreshableView();
	}

	private static String titleAt(PWNewsActivity news, int position) {
		// Items are PWArticle objects, so the title comes straight from the adapter's item.
		return ((PWArticle) list(news).getItemAtPosition(position)).getTitle();
	}

	/** A pull down the list past the threshold and a release, as a finger would. */
	private static void pull(PWNewsActivity news) {
		// Events go to the wrapper, which tracks the drag itself. The finger moves from y 10 to y
		// 400, 390 pixels, in two steps 50 ms apart, then lifts there.
		View wrapper = news.findViewById(R.id.news_listview);
		// Every event shares one down time, as the events of a single gesture do.
		long t = SystemClock.uptimeMillis();
		wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	private static Intent tap(PWNewsActivity news, int position) {
		ListView list = list(news);
		// The position is also used as the child index, which matches only while the first row is
		// at the top of the list.
		list.performItemClick(list.getChildAt(position), position, position);
		return shadowOf(news).getNextStartedActivity();
	}

	/** A long press on the row, then "Save Article" in the menu it brings up. */
	private static void saveFromContextMenu(PWNewsActivity news, int position) {
		View row = list(news).getChildAt(position);
		// performLongClick returns true only when a listener handled it, so a row without the menu
		// fails here.
		assertTrue(row.performLongClick());
		shadowOf(Looper.getMainLooper()).idle();
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView items = ((android.app.AlertDialog) menu).getListView();
		// Item 1 must be labelled Save Article before it is tapped, so a changed menu fails the
		// test instead of picking another action.
		assertEquals("Save Article", items.getItemAtPosition(1).toString());
		items.performItemClick(items.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the side menu from the action bar's home and taps the item. */
	private static Intent openFromMenu(PWNewsActivity news, String text) {
		// Home on the action bar opens the side menu.
		shadowOf(news).clickMenuItem(android.R.id.home);
		ListView nav = (ListView) news.findViewById(R.id.nav_list);
		for (int i = 0; i < nav.getCount(); i++) {
			if (text.equals(((com.fendavan.data.PWLeftNavigationItem) nav.getItemAtPosition(i)).getNavText())) {
				nav.performItemClick(nav.getAdapter().getView(i, null, nav), i, i);
				// The start follows the menu closing, so two seconds of looper time pass before
				// the intent is read.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				return shadowOf(news).getNextStartedActivity();
			}
		}
		// An unknown label fails the test rather than returning null.
		throw new AssertionError("no menu item " + text);
	}

	/** The article screen opened with the intent loads the page, which holds the article's text. */
	private static void assertArticleShows(Intent open, String title, String body) throws Exception {
		PWArticleActivity article = Robolectric.buildActivity(PWArticleActivity.class, open).setup().get();
		// The action bar title carries the article's title.
		assertEquals(title, article.getSupportActionBar().getTitle().toString());
		String url = shadowOf((WebView) article.findViewById(R.id.article_webview)).getLastLoadedUrl();
		File page = new File(url.replace("file://", ""));
		assertTrue("no page " + page, page.exists());
		assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains(body));
	}

	private static Intent waitForStarted(android.app.Activity activity, long ms) throws Exception {
		// Each step advances looper time by 100 ms and also sleeps 50 ms of real time so that
		// background threads can progress. ms counts looper time, so 15000 allows up to 150 steps.
		for (long waited = 0; waited < ms; waited += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null)
				return started;
			Thread.sleep(50);
		}
		return null;
	}

	private android.content.SharedPreferences prefs() {
		// The app's private preferences, where the launch count and the latest pack version are
		// kept.
		return app.getSharedPreferences(PWApplication.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
	}
}
