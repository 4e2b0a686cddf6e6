/*
 * Shows the latest-news article list on a screen with a sliding left menu, keeps it filled from a
 * local SQLite article database, and refreshes that database from the network. onCreate fills the
 * adapter straight from the database, and onStart or a pull gesture starts CloudDBArticleDownload.
 * That task checks the content version, applies a binary patch through the native wrapper or falls
 * back to a full zip, unpacks it into newsLocalPath, and hands the rows to pwApp; its
 * onPostExecute swaps the adapter contents, stamps lastNewsUpdate, refreshes the home-screen
 * widget and may prompt for feedback. The shared database field is opened read-only on demand and
 * closed after each use, and the preferences carry version, download and dialog state between
 * runs.
 */
package com.fendavan.activities;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.omniture.AppMeasurement;
import com.fendavan.PWApplication;
import com.fendavan.adapters.PWArticleAdapter;
import com.fendavan.adapters.PWLeftNavListAdapter;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWArticle;
import com.fendavan.data.PWLeftNavigationItem;
import com.fendavan.elp.R;
import com.fendavan.fragments.PWArticleDetailFragment;
import com.fendavan.pwpulltorefresh.library.PullToRefreshBase;
import com.fendavan.pwpulltorefresh.library.PullToRefreshListView;
import com.fendavan.receivers.PWAppWidgetProvider;
import com.fendavan.utils.OpenVCDiffWrapper;
import com.fendavan.utils.PWAdUtil;
import com.fendavan.utils.PWBinaryDiffUtil;
import com.fendavan.utils.PWCompressionManager;
import com.fendavan.utils.PWDatabaseHelper;
import com.fendavan.utils.PWFileUtility;
import com.fendavan.utils.PWUiUtils;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PWNewsActivity extends PWSlidingFragmentActivity
{
	/**
	 * Tag for every log line written by this screen and its inner tasks.
	 */
	private final String TAG = "PWNewsActivity";

    protected Boolean                getUserFeedBack;

    /**
     * These three paths come from config with "~" replaced by the app's files directory in
     * onCreate, so a value of "~/news" becomes the files directory followed by "/news".
     */
    protected String                 newsLocalPath;
    protected String                 localDBPath;
    protected String                 savedLocalPath;
    /**
     * Written by SaveArticle on the background thread and read by its onPostExecute to show the
     * saved title in the toast.
     */
    private PWArticle                article;
    protected static String          adhtml;
    /**
     * Reassigned to the tablet article web view on each options selection and to the ad web view
     * when an ad loads, so it holds whichever was looked up last.
     */
    protected WebView                webView;
    /**
     * Read from preferences with a default of 1 and compared against launchesUntilRate before the
     * feedback prompt is shown.
     */
    protected int                    numberOfLaunches;
    protected int                    daysUntilRate;
    protected int                    launchesUntilRate;

    /**
     * Preference key for the event-download dialog; once it holds 1, onStart no longer shows that
     * dialog.
     */
    private static final String      DIALOG_COUNT = "DIALOG_COUNT";

    /**
     * Set when a row is tapped on a tablet or after a download shows the newest article; the share
     * and save menu items act on it and do nothing while it is null.
     */
    protected PWArticle              currentDisplayedArticleOnTablet;
    private PullToRefreshListView    listView;
    /**
     * Backs the adapter at first; after a successful download it is reassigned to pwApp's news
     * list, whose first entry is shown in the tablet detail pane.
     */
    private ArrayList<PWArticle>     articleList  = new ArrayList<PWArticle>();
    protected PWArticleAdapter       listAdapter;
    /**
     * One handle shared by onCreate, search, the context menu and onStop; each user reopens it
     * read-only when it is null or closed and closes it again afterwards.
     */
    protected SQLiteDatabase         database;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Passes the content layout, the left-nav layout and the "NEWS" key to the parent before
        // any view below is looked up.
        super.onCreate(savedInstanceState, R.layout.pw_latest_news, R.layout.reader_left_nav, "NEWS");
        getUserFeedBack = false;

        this.localDBPath = config.get("latestnews-local-db-path").replaceAll("~", getFilesDir().getPath());
        this.newsLocalPath = config.get("latestnews-local-path").replaceAll("~", getFilesDir().getPath());
        this.savedLocalPath = config.get("saved-local-path").replaceAll("~", getFilesDir().getPath());
        // Defaults to 1 when the launch count has never been stored.
        this.numberOfLaunches = prefs.getInt("numberOfLaunches", 1);
        // Integer.parseInt throws NumberFormatException when either config value is absent or is
        // not a whole number, so both keys must hold integers.
        this.daysUntilRate = Integer.parseInt(config.get("days-until-rate"));
        this.launchesUntilRate = Integer.parseInt(config.get("launches-until-rate"));

        listView = (PullToRefreshListView) findViewById(R.id.news_listview);
        listView.setEmptyView(findViewById(R.id.emptyview));

        // When offline, the empty view explains the missing connection and needsConfig is set,
        // which makes onStop finish this screen.
        if (!pwApp.isOnline())
        {
            TextView emptyView = (TextView) findViewById(R.id.emptyview);
            emptyView.setText(getText(R.string.empty_list_no_connection));
            PWApplication.needsConfig = true;
        }

        // Holds 0 until a download has succeeded, which formats as the epoch start in the short
        // date-time format.
        long longDate = prefs.getLong("lastNewsUpdate", 0);

        TextView tv = (TextView) findViewById(R.id.pull_to_refresh_updated_at);
        tv.setText("Last Updated: " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(longDate));

        // The adapter gets the articleList instance and the ad bookkeeper; later clear and addAll
        // calls go through the adapter, not the field.
        listAdapter = new PWArticleAdapter(getApplicationContext(), R.layout.reader_articles_list_cell, articleList, this.getAdviewBookKeeper());
        listAdapter.registerDataSetObserver(new DataSetObserver()
        {
            @Override
            public void onChanged()
            {
                listView.invalidate();
            }

            @Override
            public void onInvalidated()
            {
                listView.invalidate();
            }
        });

        // With notify-on-change on, each clear and addAll redraws the list without an explicit
        // notifyDataSetChanged.
        listAdapter.setNotifyOnChange(true);
        listView.getRefreshableView().setAdapter(listAdapter);
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                PWArticle article = (PWArticle) adapterView.getItemAtPosition(position);

                // On a tablet the article is shown in the detail fragment of this screen; on a
                // phone a separate activity is started.
                if (PWUiUtils.isHoneycombTablet(PWNewsActivity.this.getApplicationContext()))
                {
                    PWArticleDetailFragment articleDetailFragment = (PWArticleDetailFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.articleViewer);

                    // The launching intent's fromWidget flag, false when absent, is passed through
                    // to the detail fragment.
                    articleDetailFragment.updateContent(articleDetailFragment.getView(), article, newsLocalPath,
                            getIntent().getBooleanExtra("fromWidget", false));
                    currentDisplayedArticleOnTablet = article;
                    // Without DFP ads for NEWS, the ad view is reloaded each time another article
                    // is shown on a tablet.
                    if (!pwApp.hasDFPAds("NEWS"))
                    {
                        new LoadAdAsync().execute();
                    }
                }
                else
                {
                    Intent intent = null;
                    // When the interstitial timer allows, the timed interstitial opens first and
                    // is told by name which activity to open next; otherwise the article activity
                    // opens directly.
                    if (!pwApp.hasDFPAds("NEWS"))
                    {
                        PWAdUtil adUtil = new PWAdUtil(getApplicationContext(), "", pwApp);
                        if (adUtil.interstitialTimerCheck())
                        {
                            intent = new Intent(PWNewsActivity.this, PWTimedInterstitialActivity.class);
                            intent.putExtra("nextactivity", "com.fendavan.activities.PWArticleActivity");
                        }
                    }
                    if (intent == null)
                    {
                        intent = new Intent(PWNewsActivity.this, PWArticleActivity.class);
                    }

                    // Both possible targets get the same article and base path extras.
                    intent.putExtra("article", article);
                    intent.putExtra("baseurl", newsLocalPath);
                    startActivityAfterInterstitial(intent);
                    overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                }
            }
        });

        listView.setLongClickable(true);
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
        {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The article id is read from the fourth child of the list cell
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                // Reads the article id from the cell's fourth child, so the cell layout must keep
                // a numeric id text there; any other text makes parseInt throw.
                TextView tv = (TextView) ((ViewGroup) info.targetView).getChildAt(3);
                int articleID = Integer.parseInt(tv.getText().toString());
                // Both entries carry the article id as item id; the order value, 0 for view and 1
                // for save, is what onContextItemSelected uses to tell them apart.
                menu.add(0, articleID, 0, "View Article");
                menu.add(1, articleID, 1, "Save Article");
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Each pull starts a fresh download task, whose onPostExecute ends the refresh
                // animation.
                new CloudDBArticleDownload().execute();
            }
        });

        File dbFile = new File(localDBPath);

        Log.d(TAG, "---- onCreate dbFile exists? " + dbFile.exists());

        // Nothing is loaded when the database file is missing, which leaves the empty view showing
        // until a download creates it.
        if (dbFile.exists())
        {
            Cursor cursor = null;
            try
            {
                if (database == null || !database.isOpen())
                {
                    database = SQLiteDatabase.openDatabase(localDBPath, null,
                            SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                }
                // Columns are requested in a fixed order and sorted newest first by pubdate; the
                // same list is used by the search reset and the download task.
                cursor = database
                        .query("article", new String[] { "idx", "contentid", "articlepath", "title", "pubdate", "body", "section",
                                "contenturl", "imageurl", "imageurl2", "imageurl3", "imageurlremote", "imageurl2remote", "imageurl3remote",
                                "primarytag", "secondarytag", "synopsis", "rowsortkey" }, null, null, null, null, "pubdate DESC", null);
                // The localized latest-news label is passed along with the cursor for each article
                // read.
                listAdapter.addAll(PWArticle.READ_FROM_CURSOR(cursor, getResources().getString(R.string.latestnews)));
            }
            catch (Exception e)
            {
                // Any failure is only logged, so the list stays as it was and the empty view may
                // show.
                Log.e(TAG, "Exception: " + e.getMessage());
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
                // The handle is closed right after the read, so later users must reopen it.
                if (database != null && database.isOpen())
                {
                    database.close();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only set on a tablet, where the article web view exists; the text-size entries below use
        // it.
        WebSettings webSettings = null;

        if (PWUiUtils.isHoneycombTablet(getApplicationContext()))
        {
            webView = (WebView) findViewById(R.id.webview);

            webSettings = webView.getSettings();
        }

        switch (item.getItemId())
        {
        case android.R.id.home:
            // The home button opens the sliding menu instead of navigating up.
            showMenu();
            break;
        case R.id.search_tab:
            File dbFile = new File(localDBPath);

            // Search is offered only when the local database file exists; the listeners are set
            // again on each selection, replacing earlier ones.
            if (dbFile.exists())
            {
                if (database == null || !database.isOpen())
                {
                    database = SQLiteDatabase.openDatabase(localDBPath, null,
                            SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                }
                final EditText edit = (EditText) findViewById(R.id.EditText);
                final ImageButton cancelSearchButton = (ImageButton) findViewById(R.id.cancelButton);
                final TextView emptyView = (TextView) findViewById(R.id.emptyview);
                edit.setVisibility(View.VISIBLE);
                cancelSearchButton.setVisibility(View.VISIBLE);

                cancelSearchButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Cancelling hides the search field and button, restores the normal empty
                        // text and reloads the full article list.
                        edit.clearComposingText();
                        edit.setText("");
                        edit.setVisibility(View.GONE);
                        cancelSearchButton.setVisibility(View.GONE);
                        emptyView.setText(R.string.empty_list_text);
                        Cursor cursor = null;
                        try
                        {
                            if (database == null || !database.isOpen())
                            {
                                database = SQLiteDatabase.openDatabase(localDBPath, null,
                                        SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                            }
                            cursor = database.query("article", new String[] { "idx", "contentid", "articlepath", "title", "pubdate", "body",
                                    "section", "contenturl", "imageurl", "imageurl2", "imageurl3", "imageurlremote", "imageurl2remote",
                                    "imageurl3remote", "primarytag", "secondarytag", "synopsis", "rowsortkey" }, null, null, null, null,
                                    "pubdate DESC", null);
                            // Clearing first makes the reloaded rows replace the search results
                            // instead of being appended.
                            listAdapter.clear();
                            listAdapter
                                    .addAll(PWArticle.READ_FROM_CURSOR(cursor, PWNewsActivity.this.getResources().getString(R.string.latestnews)));
                        }
                        catch (Exception e)
                        {
                            Log.e(TAG, "Exception: " + e.getMessage());
                        }
                        finally
                        {
                            if (cursor != null && !cursor.isClosed())
                            {
                                cursor.close();
                            }
                            if (database != null && database.isOpen())
                            {
                                database.close();
                            }
                        }
                    }
                });

                edit.setOnEditorActionListener(new TextView.OnEditorActionListener()
                {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
                    {
                        Cursor cursor = null;
                        try
                        {
                            if (database == null || !database.isOpen())
                            {
                                database = SQLiteDatabase.openDatabase(localDBPath, null,
                                        SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                            }
                            // The typed text is bound as a parameter and wrapped in "%", so "rain"
                            // matches any title containing it, such as "Heavy rain expected"; "%"
                            // or "_" typed by the user still act as LIKE wildcards.
                            String rawQuery = "Select * from article WHERE title LIKE ?;";
                            cursor = database.rawQuery(rawQuery, new String[] { "%" + textView.getText() + "%" });

                            // With no matches the no-results text is set and the cleared list lets
                            // the empty view show it.
                            if (cursor.getCount() == 0)
                            {
                                emptyView.setText(R.string.no_search_results_text);
                            }
                            listAdapter.clear();
                            listAdapter.addAll(PWArticle.READ_FROM_CURSOR(cursor, PWNewsActivity.this.getResources().getString(R.string.latestnews)));
                        }
                        catch (Exception e)
                        {
                            Log.e(TAG, "Exception: " + e.getMessage());
                        }
                        finally
                        {
                            if (cursor != null && !cursor.isClosed())
                            {
                                cursor.close();
                            }
                            if (database != null && database.isOpen())
                            {
                                database.close();
                            }
                        }
                        // Returning false leaves the editor action unconsumed, so the default
                        // handling for the key also runs.
                        return false;
                    }
                });
            }
            // After search setup control falls to the super call at the end of the method.
            break;
        case R.id.share:
            // Shares the title as subject and the content URL as text through a chooser; the item
            // is consumed even when no tablet article is displayed.
            if (currentDisplayedArticleOnTablet != null)
            {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, currentDisplayedArticleOnTablet.getTitle());
                shareIntent.putExtra(Intent.EXTRA_TEXT, currentDisplayedArticleOnTablet.getContentUrl());
                startActivity(Intent.createChooser(shareIntent, "Share this Article"));
            }
            return true;

        // The fonts entry only opens its submenu, so there is nothing to do here.
        case R.id.fonts:
            return true;

        case R.id.smallest:
            // From ICS on, the zoom is a percentage, 50, 75, 100, 125 or 150 for these five
            // entries; older versions use the matching TextSize step instead.
            if (PWUiUtils.atLeastICS())
            {
                webSettings.setTextZoom(50);
            }
            else
            {
                webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
            }
            return true;

        case R.id.smaller:
            if (PWUiUtils.atLeastICS())
            {
                webSettings.setTextZoom(75);
            }
            else
            {
                webSettings.setTextSize(WebSettings.TextSize.SMALLER);
            }
            return true;

        case R.id.medium:
            if (PWUiUtils.atLeastICS())
            {
                webSettings.setTextZoom(100);
            }
            else
            {
                webSettings.setTextSize(WebSettings.TextSize.NORMAL);
            }
            return true;

        case R.id.larger:
            if (PWUiUtils.atLeastICS())
            {
                webSettings.setTextZoom(125);
            }
            else
            {
                webSettings.setTextSize(WebSettings.TextSize.LARGER);
            }
            return true;

        case R.id.largest:
            if (PWUiUtils.atLeastICS())
            {
                webSettings.setTextZoom(150);
            }
            else
            {
                webSettings.setTextSize(WebSettings.TextSize.LARGEST);
            }
            return true;

        case R.id.save:
            if (currentDisplayedArticleOnTablet != null)
            {
                // Saves the article currently in the tablet pane in the background.
                new SaveArticle().execute(currentDisplayedArticleOnTablet);
            }
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
        // Reached after the home and search cases, which break out of the switch instead of
        // returning.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Tablets get the menu with share, save and text-size entries; phones get the plain action
        // bar menu.
        if (PWUiUtils.isHoneycombTablet(getApplicationContext()))
        {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.pw_action_bar_articles_tablet_menu, menu);
        }
        else
        {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.pw_action_bar_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id is the article idx set when the context menu was built.
        Integer articleIdx = item.getItemId();
        PWArticle article = null;

        // Reopens the shared handle if needed; it is closed again right after the single-row
        // lookup.
        if (database == null || !database.isOpen())
        {
            database = SQLiteDatabase.openDatabase(localDBPath, null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }
        // The idx is an Integer, so the concatenated statement holds only a number.
        String articleQuery = "SELECT * FROM article WHERE  idx=" + articleIdx + ";";
        Cursor contextItemCursor = database.rawQuery(articleQuery, null);

        // When no row matches, article stays null.
        if (contextItemCursor.moveToFirst())
        {
            article = new PWArticle(contextItemCursor, getResources().getString(R.string.latestnews));
        }
        contextItemCursor.close();
        database.close();

        // Order 0 is "View Article" and order 1 is "Save Article", as added in the context menu
        // listener in onCreate.
        if (item.getOrder() == 0)
        {
            Intent intent = new Intent(this, PWArticleActivity.class);
            intent.putExtra("article", article);
            intent.putExtra("baseurl", newsLocalPath);
            intent.putExtra("articleType", 0);
            startActivityAfterInterstitial(intent);
            overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
        }
        else if (item.getOrder() == 1)
        {
            // Saving runs only for an article that was found.
            if (null != article)
            {
                new SaveArticle().execute(article);
            }
        }
        return true;
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Without DFP ads for NEWS, the news ad is loaded each time the screen starts.
        if (!pwApp.hasDFPAds("NEWS"))
        {
            try
            {
                new LoadAdAsync().execute(new URL(
                        "http://ads.example/RealMedia/ads/adstream_sx.ads/site.example/test@Position1"));
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
        }

        PullToRefreshListView lv = (PullToRefreshListView) findViewById(R.id.news_listview);
        // Example: with the last update 40 minutes ago the gap is 2,400,000 ms, above 1000 * 60 *
        // 30 = 1,800,000, so a download starts; a stored 0 on first run always exceeds it.
        long currenttime = System.currentTimeMillis();

        // Refresh when the content is older than 30 minutes, the list is empty or on a tablet
        if (((currenttime - prefs.getLong("lastNewsUpdate", 0)) > 1000 * 60 * 30 || lv.getRefreshableView().getCount() == 0 || PWUiUtils
                .isHoneycombTablet(getApplicationContext())) && pwApp != null)
        {
            new CloudDBArticleDownload().execute();
        }

        int dialogCount = prefs.getInt(DIALOG_COUNT, 0);
        // A missing event-first value counts as false, and parseBoolean is true only for "true" in
        // any letter case after trimming.
        boolean eventFirst = (config.get("event-first") != null) ? Boolean.parseBoolean(config.get("event-first").trim()) : false;
        String availableEvents = (config.get("available-events") != null) ? config.get("available-events") : "";
        // The event dialog needs all three: never shown before, event-first off, and at least one
        // available event listed.
        if (dialogCount == 0 && eventFirst == false && !availableEvents.isEmpty())
        {
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name)
                    .setMessage(R.string.event_dialog_message)
                    .setPositiveButton(R.string.download_event_content, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent intent = new Intent(PWNewsActivity.this, PWDownloadEventContentActivity.class);
                            startActivity(intent);
                        }
                    }).setNegativeButton(R.string.later, null).show();

            // The count is written when the dialog is shown, not when it is answered, so "Later"
            // does not bring it back.
            prefs.edit().putInt(DIALOG_COUNT, 1).commit();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        // Closes the shared handle left open by any path that opened it.
        if (database != null && database.isOpen())
            database.close();
        // needsConfig is set in onCreate when offline, so the screen finishes once it stops.
        if (PWApplication.needsConfig)
            finish();
        super.onStop();
    }

    // =========================================================================
    // Inner Classes
    // =========================================================================

    private class LoadAdAsync extends AsyncTask<URL, Integer, Boolean>
    {
        /**
         * Created only when online in doInBackground and read in onPostExecute; it stays null when
         * offline.
         */
        private PWAdUtil    adUtil;

        @Override
        protected Boolean doInBackground(URL... params)
        {
            Boolean succeeded = false;

            // Offline the task returns false and nothing is loaded into a web view.
            if (pwApp.isOnline())
            {
                adUtil = new PWAdUtil(getApplicationContext(), getString(R.string.news_ad_string));
                // The ad source is the config value keyed by the news-advertisement string
                // resource.
                succeeded = adUtil.loadAdvertisement(config.get(getString(R.string.news_advertisement)));
            }

            return succeeded;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);

            // The ad loads into the article ad view on a tablet or the news ad view on a phone,
            // and that view becomes the shared webView.
            if (aBoolean)
            {
                if (adUtil != null)
                {
                    if (PWUiUtils.isHoneycombTablet(getApplicationContext()))
                        webView = (WebView) findViewById(R.id.articleadwebview);
                    else
                        webView = (WebView) findViewById(R.id.newsadwebview);
                    adUtil.loadWebView(webView);
                }
            }
        }
    }

    private class SaveArticle extends AsyncTask<PWArticle, Integer, Boolean>
    {

        @Override
        protected Boolean doInBackground(PWArticle... articles)
        {
            try
            {
                // Every getHelper here is paired with the releaseHelper in finally.
                PWDatabaseHelper helper = OpenHelperManager.getHelper(getApplicationContext(), PWDatabaseHelper.class);
                Dao<PWArticle, Integer> dao = helper.getPWArticleDataDao();
                // Stores the article in the outer field so onPostExecute can show its title.
                article = articles[0];
                // The title is bound as a query argument, so quotes in titles need no escaping.
                SelectArg arg = new SelectArg();
                arg.setValue(article.getTitle());
                List<PWArticle> artList = dao.queryForEq("title", arg);

                // An article already saved under the same title is neither copied nor written, yet
                // the task still returns true and the "Saved" toast appears.
                if (artList.size() == 0)
                {
                    // The asset folder is the article path up to its last "/", so "a/b/index.html"
                    // yields newsLocalPath + "a/b"; the path must contain a "/" or substring
                    // throws.
                    String articleAssetsPath = newsLocalPath
                            + article.getArticlePath().substring(0, article.getArticlePath().lastIndexOf("/"));
                    // The article's whole asset folder is copied under the saved-content path so
                    // it stays readable after the next download deletes newsLocalPath.
                    fileUtility.copyFiles(articleAssetsPath, savedLocalPath + "data");
                    if (article != null)
                    {
                        // Marks the copy as saved and labels it latest news before createOrUpdate
                        // inserts it or updates the row with the same id.
                        article.setSaved(true);
                        article.setArticleType(getString(R.string.latestnews));
                        dao.createOrUpdate(article);
                    }
                    else
                    {
                        return false;
                    }
                }
            }
            catch (SQLException e)
            {
                // A database error returns false, so no toast is shown.
                Log.e(TAG, "Exception: ", e);
                return false;
            }
            finally
            {
                // every getHelper is paired with a release, whether the article was written or not
                OpenHelperManager.releaseHelper();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);
            // The toast reads the title from the outer article field set in doInBackground.
            if (aBoolean)
                Toast.makeText(PWNewsActivity.this, "Saved - " + article.getTitle(), Toast.LENGTH_SHORT).show();
        }
    }

    private class CloudDBArticleDownload extends AsyncTask<URL, Integer, Boolean>
    {
        /**
         * Assigned at the start of doInBackground and used for the downloads and the clean-up of
         * the news folder.
         */
        PWFileUtility fileUtility;

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);

            // This method is called after the Async task finishes its job
            if (listAdapter != null && pwApp != null && prefs != null)
            {
                listAdapter.notifyDataSetChanged();
                if (aBoolean)
                {
                    // The list comes from pwApp, where doInBackground stored it, because the
                    // background thread does not touch the adapter.
                    articleList = pwApp.getNewsArticleList();
                    if (articleList != null && !articleList.isEmpty())
                    {
                        listAdapter.clear();
                        listAdapter.addAll(articleList);

                        // The timestamp is stamped only when a non-empty list was applied, which
                        // drives the 30-minute check in onStart.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putLong("lastNewsUpdate", System.currentTimeMillis());
                        editor.commit();
                    }
                    // Falls back to the current time when no timestamp has been stored.
                    long longDate = prefs.getLong("lastNewsUpdate", System.currentTimeMillis());
                    TextView ptrUpdated = (TextView) findViewById(R.id.pull_to_refresh_updated_at);
                    ptrUpdated.setText("Last Updated: " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(longDate));
                }

                // Refresh the home screen widget
                ComponentName thisWidget = new ComponentName(getApplicationContext(), PWAppWidgetProvider.class);
                AppWidgetManager manager = AppWidgetManager.getInstance(getApplicationContext());
                new PWAppWidgetProvider().onUpdate(getApplicationContext(), manager, manager.getAppWidgetIds(thisWidget));
                manager.notifyAppWidgetViewDataChanged(manager.getAppWidgetIds(thisWidget), R.id.widget_stack);

                PullToRefreshListView lv = (PullToRefreshListView) findViewById(R.id.news_listview);
                // Ends the pull-to-refresh animation in every case, including downloads that fail
                // or find nothing new.
                lv.onRefreshComplete();

                if (PWUiUtils.atLeastHoneycomb())
                {
                    PWArticleDetailFragment articleDetailFragment = (PWArticleDetailFragment) getSupportFragmentManager().findFragmentById(
                            R.id.articleViewer);
                    // The detail fragment exists only in layouts that contain it, and the first
                    // entry is the newest because rows are read by pubdate descending.
                    if (articleDetailFragment != null && articleList.size() > 0)
                    {
                        PWArticle article = articleList.get(0);
                        articleDetailFragment.updateContent(articleDetailFragment.getView(), article, newsLocalPath,
                                getIntent().getBooleanExtra("fromWidget", false));
                        currentDisplayedArticleOnTablet = article;
                    }
                }

                // The feedback check runs only after a successful load and while the user has not
                // turned the prompt off.
                if (aBoolean)
                {
                    boolean hideDialog = prefs.getBoolean("hideFeedBackDialog", false);
                    if (!hideDialog)
                    {
                        userFeedBack();
                    }
                }
            }
        }

        private void userFeedBack()
        {
            // The launch count must be strictly greater than the threshold; with 5
            // launches-until-rate, the sixth launch is the first that qualifies.
            if (numberOfLaunches > launchesUntilRate)
            {
                Calendar c = Calendar.getInstance();
                int currentYear = c.get(Calendar.YEAR);
                int currentDay = c.get(Calendar.DAY_OF_YEAR);

                // Without a stored first launch date the current time is used, which gives zero
                // days and no prompt.
                c.setTimeInMillis(prefs.getLong("firstLaunchDate", System.currentTimeMillis()));
                int firstYear = c.get(Calendar.YEAR);
                int firstday = c.get(Calendar.DAY_OF_YEAR);

                if (currentYear >= firstYear)
                {
                    // The days of each year passed since the first launch are added, so first
                    // launch on day 360 of a 365-day year and today on day 5 gives 10. The
                    // threshold is days-until-rate plus remindLater, so 7 days with two "Remind me
                    // later" taps needs 13.
                    int days = currentDay - firstday;
                    for (int year = firstYear; year < currentYear; year++)
                    {
                        // c still holds the first launch's day, so changing the year and asking
                        // getActualMaximum gives 365 or 366 for each whole year passed.
                        c.set(Calendar.YEAR, year);
                        days += c.getActualMaximum(Calendar.DAY_OF_YEAR);
                    }
                    if (days >= Integer.parseInt(config.get("days-until-rate")) + prefs.getInt("remindLater", 0))
                    {

                        // The first dialog asks whether the user enjoys the app; each answer is
                        // tracked and then opens a second dialog with follow-up choices.
                        AlertDialog.Builder builder = new AlertDialog.Builder(PWNewsActivity.this);
                        builder.setMessage("Do you enjoy using this app?").setTitle("");
                        // Add the buttons
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // User clicked Yes
                                AppMeasurement siteCat = pwApp.getSiteCat();
                                // Analytics fields are set before track, and prop10 gets a "_yes"
                                // suffix so the answer can be told apart.
                                siteCat.account = config.get("sitecat-account");
                                siteCat.prop10 = getString(R.string.site_cat_prop10) + "_yes";
                                siteCat.pageName = "Yes-Enjoyed App: " + getString(R.string.app_name);
                                siteCat.track();

                                // Flurry logging is enabled and a session is started with the
                                // config key; only the page view and event calls are wrapped, so
                                // failures there are logged and the dialog still opens.
                                FlurryAgent.setLogEnabled(true);
                                FlurryAgent.setLogEvents(true);

                                String flurryAppKey = config.get("flurryAppKey");
                                FlurryAgent.onStartSession(PWNewsActivity.this, flurryAppKey);

                                try
                                {
                                    FlurryAgent.onPageView();
                                    FlurryAgent.logEvent("Yes - Enjoys app");
                                }
                                catch (Exception e)
                                {
                                    Log.e(TAG, "Flurry Exception: ", e);
                                }

                                AlertDialog.Builder builder3 = new AlertDialog.Builder(PWNewsActivity.this);
                                builder3.setMessage("Great, Rate this app and let us know!").setTitle("Send us your thoughts!");
                                builder3.setPositiveButton("Rate Us", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        try
                                        {
                                            // The hide flag is committed before the store opens,
                                            // so the prompt stays off even if no app can handle
                                            // the market link.
                                            prefs.edit().putBoolean("hideFeedBackDialog", true).commit();
                                            startActivity(goToMarket);
                                        }
                                        catch (ActivityNotFoundException e)
                                        {
                                            // Shown when no installed app can open the market URI.
                                            Toast.makeText(PWNewsActivity.this, "Couldn't launch the market", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });

                                builder3.setNegativeButton("No, Thanks.", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        dialog.dismiss();
                                        // Declining here turns the prompt off for good.
                                        prefs.edit().putBoolean("hideFeedBackDialog", true).commit();
                                    }
                                });

                                builder3.setNeutralButton("Remind me later", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        dialog.dismiss();
                                        // Each "Remind me later" adds 3 days to the threshold, so
                                        // with days-until-rate 7 the next prompt needs 10 days,
                                        // then 13.
                                        prefs.edit().putInt("remindLater", prefs.getInt("remindLater", 0) + 3).commit();
                                    }
                                });

                                AlertDialog dialog3 = builder3.create();
                                dialog3.show();
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                AppMeasurement siteCat = pwApp.getSiteCat();
                                siteCat.account = config.get("sitecat-account");
                                // The negative answer is tracked with a "_no" suffix and its own
                                // page name.
                                siteCat.prop10 = getString(R.string.site_cat_prop10) + "_no";
                                siteCat.pageName = "No-Did not enjoy App: " + getString(R.string.app_name);
                                siteCat.track();

                                FlurryAgent.setLogEnabled(true);
                                FlurryAgent.setLogEvents(true);

                                String flurryAppKey = config.get("flurryAppKey");
                                FlurryAgent.onStartSession(PWNewsActivity.this, flurryAppKey);

                                try
                                {
                                    FlurryAgent.onPageView();
                                    FlurryAgent.logEvent("No - Did not enjoy app");
                                }
                                catch (Exception e)
                                {
                                    Log.e(TAG, "Flurry Exception: ", e);
                                }

                                // The first dialog is dismissed before the improvement dialog is
                                // built.
                                dialog.dismiss();
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(PWNewsActivity.this);
                                builder2.setMessage("We're sorry to hear that, tell us how we can improve.").setTitle("Send Us Your Thoughts");
                                // Add the buttons
                                builder2.setPositiveButton("Send Email", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        // Opens a chooser for a plain-text email to the support
                                        // address; the hide flag is not set, so the prompt can
                                        // return after a later successful refresh.
                                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "appsupport@support.example" });
                                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Android User Feed back for " + getString(R.string.app_name));
                                        emailIntent.setType("text/plain");
                                        startActivity(Intent.createChooser(emailIntent, "Send email ..."));
                                    }
                                });

                                builder2.setNegativeButton("No, Thanks.", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        dialog.dismiss();
                                        // Declining here turns the prompt off for good.
                                        prefs.edit().putBoolean("hideFeedBackDialog", true).commit();
                                    }
                                });

                                // Create the AlertDialog
                                AlertDialog dialog2 = builder2.create();
                                dialog2.show();
                            }
                        });

                        // Create the AlertDialog
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(URL... urls)
        {
            // The diff utility and file utility come from their shared instances for the
            // application context.
            PWBinaryDiffUtil binaryDiffUtil = PWBinaryDiffUtil.getPwBinaryDiffUtil(getApplicationContext());
            File downloadedFile = null;
            boolean patchSuccessful = false;

            this.fileUtility = PWFileUtility.getPwFileUtility(getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            // The patch output always goes to patched.zip in the files directory, overwriting the
            // previous one.
            File patchedFile = new File(getApplicationContext().getFilesDir(), "patched.zip");

            Log.d(TAG, "---- doInBackground online? " + pwApp.isOnline());

            // Offline, all network steps are skipped but the local database is still read below.
            if (pwApp.isOnline())
            {
                // The version check sends the stored newsLatestVersion, or "" when none has been
                // stored yet.
                String versionResponse = binaryDiffUtil.checkVersion(config.get("binary-diff-version-url"), getString(R.string.appkey), getString(R.string.content_type_news), config.get("latestnews-file-name"), prefs.getString("newsLatestVersion", ""));

                Log.d(TAG, "BINARY-DIFF - Version Check: " + versionResponse);

                try
                {
                   // When processResponse returns true, a patch is tried using the patch URL and
                   // the previous full zip path kept in preferences; both must be non-empty.
                   if (binaryDiffUtil.processResponse(versionResponse, R.string.latestnews))
                   {
                      String patchFileURL = prefs.getString("newsPatchFileUrl", "");
                      String binaryPath = prefs.getString("fullNewsBinaryPath", "");

                      if ((binaryPath.length() > 0) && (patchFileURL.length() > 0))
                      {
                         File patchFile = fileUtility.downloadFile(new URL(patchFileURL), "latest-news-patch-file.patch");
                         OpenVCDiffWrapper vcDiff = null;

                         // Catching Throwable also covers Errors such as UnsatisfiedLinkError;
                         // patchFile is then set to null, so the patch is skipped and the full
                         // download below runs.
                         try
                         {
                            // JNI call
                            vcDiff = new OpenVCDiffWrapper();
                         }
                         catch (Throwable e)
                         {
                             Log.e(TAG, "---- doInBackground: exception opening OpenVCDiffWrapper ", e);
                             patchFile = null;
                         }

                         if ((patchFile != null) && (binaryPath.length() > 0))
                         {
                            // The patch is applied only when both the downloaded patch and the
                            // previous full zip exist; applyPatch takes the source, the patch and
                            // the output path.
                            if (patchFile.exists() && (new File(binaryPath)).exists())
                            {
                               // JNI call
                               patchSuccessful = vcDiff.applyPatch(binaryPath, patchFile.getAbsolutePath(), patchedFile.getAbsolutePath());
                               Log.d(TAG, "BINARY-DIFF - JNI applyPatch called: " + patchFile.getPath());
                            }
                            if (patchSuccessful)
                            {
                               // The pending version becomes the current one only when it is
                               // non-empty.
                               String tempNewsVersion = prefs.getString("tempNewsVersion", "");
                               if (tempNewsVersion.length() > 0)
                               {
                                  editor.putString("newsLatestVersion", tempNewsVersion);
                                  editor.commit();
                               }
                               downloadedFile = patchedFile;
                           } // end if patch was successful
                         }
                      }
                   }
                   else
                   {
                        // No need to download anything..
                        if ((pwApp.getNewsArticleList() != null) && (pwApp.getNewsArticleList().size() != 0))
                        {
                            Log.d(TAG, "Latest News Articles are up to date, no need to download");
                            return false;
                        }
                   }

                   // Every case where no patch was applied ends here, including no new version
                   // with nothing loaded; an empty stored URL makes new URL throw
                   // MalformedURLException, which the IOException handler catches.
                   if (!patchSuccessful)
                    { // Failed to download the patch, try to download the full file instead
                       String fullFileUrl = prefs.getString("fullNewsContentPackUrl", "");
                       File fullFile = fileUtility.downloadFile(new URL(fullFileUrl), config.get("latestnews-file-name") + ".zip");

                       if (fullFile != null && fullFile.exists())
                       {
                           // The full zip's path is kept so the next version's patch can be
                           // applied against it.
                           editor.putString("fullNewsBinaryPath", fullFile.getPath());
                           editor.commit();
                           downloadedFile = fullFile;
                       }
                   }
                }
                catch (IOException e)
                {
                    Log.e(TAG, "Error: " + e.getMessage());
                }
            }

            if (downloadedFile != null && downloadedFile.exists())
            {
                try
                {
                    // The news folder is deleted before unzipping so files from the old pack do
                    // not stay mixed with the new ones.
                    fileUtility.deleteRecursive(newsLocalPath);

                    // Initialize the Compression Manager, and start unzipping
                    // the zip file.
                    PWCompressionManager manager = new PWCompressionManager(downloadedFile.getPath(), newsLocalPath);
                    manager.unzip();

                    // The stored version is set from tempNewsVersion, which leaves it empty when
                    // no pending version was stored.
                    editor.putString("newsLatestVersion", prefs.getString("tempNewsVersion", ""));
                    editor.commit();

                }
                catch (IOException e)
                {
                    // Unpack failures are only logged; the database read below still runs on
                    // whatever files exist.
                    Log.e(TAG, "IOException: " + e.getMessage());
                }
            }

            // Load the latest news articles from the local database, on a handle of this task's
            // own: the screen may close or replace its handle on the UI thread meanwhile.
            SQLiteDatabase database = null;
            if (new File(localDBPath).exists())
            {
                database = SQLiteDatabase.openDatabase(localDBPath, null,
                        SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }

            ArrayList<PWArticle> articles = new ArrayList<PWArticle>();
            if (database != null && database.isOpen())
            {
                Cursor cursor = database
                        .query("article", new String[] { "idx", "contentid", "articlepath", "title", "pubdate", "body", "section",
                                "contenturl", "imageurl", "imageurl2", "imageurl3", "imageurlremote", "imageurl2remote", "imageurl3remote",
                                "primarytag", "secondarytag", "synopsis", "rowsortkey" }, null, null, null, null, "pubdate DESC", null);

                // An empty article table skips the loop and returns false, so the shown list is
                // not replaced.
                if (cursor.moveToFirst())
                {
                    while (!cursor.isAfterLast())
                    {
                        PWArticle article = new PWArticle(cursor, getString(R.string.latestnews));
                        articles.add(article);
                        // Moving by one row at a time walks the cursor until isAfterLast ends the
                        // loop.
                        cursor.move(1);
                    }
                    // The list is handed over through pwApp because onPostExecute reads it there
                    // on the UI thread.
                    pwApp.setNewsArticleList(articles);
                    cursor.close();
                    database.close();

                    return true;
                }
                cursor.close();
                database.close();
            }
            else
            {
                // Reached when the database file is missing or did not open.
                Log.e(TAG, "Database not initialized, possible config error?");
            }
            return false;
        }
    }

    /**
     * Nothing to set up for this screen.
     */
    @Override
    public void setUpDesign(Context c)
    {
    }

    @Override
    public void setUpActionBar()
    {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayUseLogoEnabled(true);
        ab.setIcon(R.drawable.brand_logo);
        ab.setDisplayShowTitleEnabled(true);
        // With home-as-up and the home button enabled, a tap on the logo arrives as
        // android.R.id.home, which opens the sliding menu.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.reader_actionbar_bg));
        ab.setTitle(R.string.latest_news);
        ab.setHomeButtonEnabled(true);
    }

    @Override
    public void setUpSlidingMenu()
    {
        setSlidingActionBarEnabled(true);
        // The visible width of the content when the menu is open comes from the slidingmenu_offset
        // dimension.
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
    }

    @Override
    public void setUpNavList()
    {
        // The adapter gets a copy of the application's nav list, while clicks read the entry at
        // the same position from pwApp's list.
        ArrayList<PWLeftNavigationItem> navList = new ArrayList<PWLeftNavigationItem>(pwApp.getNavList());
        PWLeftNavListAdapter adapter = new PWLeftNavListAdapter(getApplicationContext(), 0, navList);
        ListView navListView = (ListView) findViewById(R.id.nav_list);
        navListView.setAdapter(adapter);

        navListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Entries without an intent only close the menu.
                final Intent intent = pwApp.getNavList().get(position).getIntent();
                toggle(); // Close the menu
                if (intent != null)
                {
                    // The activity starts only once the menu has closed, so the transition does
                    // not overlap the slide animation. The listener clears itself, so it runs once.
                    getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener()
                    {
                        @Override
                        public void onClosed()
                        {
                            getSlidingMenu().setOnClosedListener(null);
                            startActivityAfterInterstitial(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setUpSiteCatalyst()
    {
        AppMeasurement siteCatalyst = pwApp.getSiteCat();
        siteCatalyst.account = config.get("sitecat-account");
        // The page is reported as the app name followed by "-LatestNews".
        siteCatalyst.pageName = getString(R.string.app_name) + "-LatestNews";
        siteCatalyst.prop10 = getString(R.string.site_cat_prop10);
        siteCatalyst.track();
    }

    @Override
    public void setUpFlurry(HashMap<String, String> config)
    {
       // Flurry is set up with the news reader app name and the "LatestNews" screen name.
       initFlurry(getResources().getString(R.string.news_reader_app_name), "LatestNews");
    }

    @Override
    public void setUpFirebaseAds() {
        // Content Ads
        initContentAds("newsfeed");
        // Interstitial Ads
        initInterstitialAds("news-nav");
    }
}
