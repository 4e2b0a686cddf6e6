/*
 * Shows an event's products in a list read from the event's SQLite database. On landscape tablets
 * it also feeds a detail pane with one product and its exhibitor. onCreate reads the event from
 * the Intent, opens the database read-only and hands the product cursor to the list adapter; on
 * tablets it picks the product and exhibitor from Intent extras or else the first row, looking up
 * the company by id. The chosen pair survives recreation through the saved state and is pushed
 * into the detail fragment in onResume. onDestroy closes the adapter and the database, and ads
 * load in a background task when the event has no DFP ads.
 */
package com.fendavan.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.fendavan.adapters.PWProductCursorAdapter;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWExhibitor;
import com.fendavan.data.PWProduct;
import com.fendavan.elp.R;
import com.fendavan.fragments.PWProductDetailFragment;
import com.fendavan.utils.PWAdUtil;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFileUtility;
import com.fendavan.utils.PWUiUtils;

import java.io.File;
import java.util.HashMap;

public class PWProductsActivity extends PWSlidingFragmentActivity {
    private static final String TAG = "PWProductsActivity";
    /**
     * The product id is aliased to _id because a CursorAdapter needs a column of that name; rows
     * are ordered by name, so the tablet default below is the first product by name.
     */
    protected final String productsQuery = "SELECT productid as _id, name, description, description_online, image_path, companyid FROM product ORDER BY name;";
    protected PWEventHelper eventHelper;

    /**
     * Opened in onCreate only when the database file exists, so it stays null otherwise; it is
     * closed in onDestroy.
     */
    private SQLiteDatabase database;

    /**
     * Together with currentExhibitor, this is the pair shown in the tablet detail pane; it is set
     * from the Intent, the first row, the saved state or the setters.
     */
    private PWProduct currentProduct;
    private PWExhibitor currentExhibitor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Get the event string passed with the Intent
        event = getIntent().getParcelableExtra("event");
        // The Intent must carry an "event" parcelable, or this line throws before any setup runs.
        String eventString = event.getEventString();

        // Initialize PWEventHelper
        eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), eventString);

        // Base class handles setting up the content, actionbar, and nav drawer
        super.onCreate(savedInstanceState, R.layout.event_products_activity, R.layout.event_left_nav, eventHelper.getEventStyle(eventString), eventString);

        // Read the config file and load the content into the app object
        pwApp.setUpEvents(pwApp, pwApp.getConfig(), PWFileUtility.getPwFileUtility(getApplicationContext()), prefs.getString("event_path", ""));

        // This stays null when the database file is missing; the adapter then gets a null cursor
        // and the list shows its empty view.
        Cursor cursor = null;

        try {
            // Open the DB for access
            File dbFile = new File(event.getDbPath());
            if (dbFile.exists()) {
                // NO_LOCALIZED_COLLATORS skips setting up the locale collator, which a read-only
                // list query does not need.
                database = SQLiteDatabase.openDatabase(event.getDbPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                cursor = database.rawQuery(productsQuery, null);
            }

            // Construct the adapter
            PWProductCursorAdapter adapter = new PWProductCursorAdapter(getApplicationContext(), cursor, event, 0);
            if (PWUiUtils.isLandscapeHoneyCombTablet(getApplicationContext())) {
                // Get the product and exhibitor that are passed with the Intent
                Intent intent = getIntent();
                // Extras passed with the Intent take precedence over the first-row default below.
                if (intent.hasExtra("product")) {
                    currentProduct = intent.getParcelableExtra("product");
                }
                if (intent.hasExtra("exhibitor")) {
                    currentExhibitor = intent.getParcelableExtra("exhibitor");
                }

                // Get the first exhibitor and first product in the list, when it has one
                if (currentProduct == null && adapter.getCursor() != null && adapter.getCursor().moveToFirst()) {
                    // This moves the adapter's own cursor to row 0 and builds the product from
                    // that row.
                    currentProduct = new PWProduct(adapter.getCursor());
                }

                // The exhibitor is queried only when none was passed and a product exists; it
                // needs the database opened above.
                if (currentExhibitor == null && currentProduct != null) {
                    // Query the DB for the company data
                    String companyQuery = "SELECT dbid, name, booth, address, city, state, zipcode, website, emailaddress, phonenumber, faxnumber, country, description, logo_path FROM company WHERE dbid = ";
                    // Reassigning cursor leaves the adapter's product cursor untouched. The id is
                    // appended into the SQL text, so company id 42 gives "... WHERE dbid = 42;".
                    cursor = database.rawQuery(companyQuery + currentProduct.getCompanyId() + ";", null);
                    if (cursor.moveToFirst()) {
                        currentExhibitor = new PWExhibitor(cursor);
                    }

                    // Only the company cursor is closed here; the product cursor must stay open
                    // while the adapter shows it.
                    cursor.close();
                }
            }

            // Setup the adapter
            ListView productListView = (ListView) findViewById(R.id.products_listview);
            productListView.setAdapter(adapter);

            // Set up the empty view for the listview
            productListView.setEmptyView(findViewById(R.id.emptyview));

        } catch (Exception e) {
            // Any exception ends the try block at the failing step, so later steps such as
            // installing the adapter are skipped and only the message is logged.
            Log.e(TAG, "Exception: " + e.getMessage());
        }

        // The WebView ad path runs only for events without DFP ads.
        if (! pwApp.hasDFPAds(eventString)) {
            // Make the app a bit faster by letting the ads load asynchronously and in the background.
            // The app will load on its own without waiting for the ads to load first.
            new LoadAdAsync().execute();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // with no product to show (no event database, no product rows) the pane stays empty
        if (PWUiUtils.isLandscapeHoneyCombTablet(getApplicationContext()) && getCurrentProduct() != null && getCurrentExhibitor() != null) {
            // This assumes the tablet layout holds productdetail_fragment. Android calls
            // onRestoreInstanceState before onResume, so a restored pair is what gets shown here.
            PWProductDetailFragment detailFragment = (PWProductDetailFragment) getSupportFragmentManager().findFragmentById(R.id.productdetail_fragment);
            detailFragment.updateContent(getCurrentProduct(), getCurrentExhibitor());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ListView productListView = (ListView) findViewById(R.id.products_listview);
        // The adapter is read back from the list because onCreate keeps no field for it; it is
        // null when the try block failed before setAdapter.
        PWProductCursorAdapter adapter = (PWProductCursorAdapter) productListView.getAdapter();
        if (adapter != null) {
            adapter.closeDatabase();
        }

        if (database != null) {
            // The isOpen check avoids closing a database that is already closed.
            if (database.isOpen()) {
                database.close();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
        // finish is called after the back handling, and then the right-push transition is applied.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every path returns true, so unmatched items are also consumed and never reach the base
        // class.
        switch (item.getItemId()) {
        // Respond to the action bar's Up navigation (app icon)
        case android.R.id.home:
            showMenu();
            break;
        // Search is forwarded to the list fragment first; then the search field gets focus and the
        // soft keyboard is requested for it.
        case R.id.search_tab:
            Fragment fragment = getSupportFragmentManager().findFragmentById(
                    R.id.productlist_fragment);
            fragment.onOptionsItemSelected(item);
            EditText edittext = (EditText) findViewById(R.id.product_search_edit_text);
            edittext.requestFocus();
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu resource is chosen per event by the helper.
        inflater.inflate(eventHelper.getEventSearchMenu(event.getEventString()), menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The same keys as the Intent extras are used, so onRestoreInstanceState reads back what
        // onCreate would read.
        savedInstanceState.putParcelable("product", currentProduct);
        savedInstanceState.putParcelable("exhibitor", currentExhibitor);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        PWProduct p = savedInstanceState.getParcelable("product");
        PWExhibitor e = savedInstanceState.getParcelable("exhibitor");

        // The pair is restored only when both values were saved; otherwise the values set in
        // onCreate remain.
        if ((p == null || e == null)) {
            return;
        } else {
            this.currentProduct = p;
            this.currentExhibitor = e;
        }
    }

    @Override
    public void setUpDesign(Context context) {
        // This does nothing when no event is set.
        if (event != null) {
            // Set up the left nav (the little sliver on the left side of app just before the primary nav)
            eventHelper.initLeftNavigationView(event.getEventString(), findViewById(R.id.nav_list), (TextView)findViewById(R.id.navigation_header));

            // Set up the Products header
            TextView headerText = (TextView) findViewById(R.id.products_list_header_text);
            int headerTextColor = getResources().getColor(eventHelper.getHeaderTextColor(event.getEventString()));
            // The font is loaded from assets on each call.
            Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");

            headerText.setTypeface(tf);
            headerText.setTextColor(headerTextColor);
            headerText.setText(eventHelper.getProductsListingTitle(event.getEventString()));

            ImageView iv = (ImageView) findViewById(R.id.products_list_header_icon);
            iv.setImageResource(eventHelper.getProductsListingIcon(event.getEventString()));

            findViewById(R.id.products_list_header).setBackgroundResource(eventHelper.getProductsHeaderBG(event.getEventString()));

            findViewById(R.id.products_listview).setBackgroundResource(eventHelper.getProductsBodyBG(event.getEventString()));
        }
    }

    /**
     * onResume reads the selection through this getter; the setters let other code change what is
     * shown and saved.
     */
    public PWProduct getCurrentProduct() {
        return currentProduct;
    }

    public void setCurrentProduct(PWProduct currentProduct) {
        this.currentProduct = currentProduct;
    }

    public PWExhibitor getCurrentExhibitor() {
        return currentExhibitor;
    }

    public void setCurrentExhibitor(PWExhibitor currentExhibitor) {
        this.currentExhibitor = currentExhibitor;
    }

    @Override
    public void setUpActionBar() {
        final ActionBar actionBar = getSupportActionBar();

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
        AppMeasurement siteCatalyst = pwApp.getSiteCat();
        // The analytics account comes from the config map; the page name then marks this screen as
        // the products listing.
        siteCatalyst.account = (this.config.get("sitecat-account"));
        // Set the page name
        siteCatalyst.pageName = getString(R.string.app_name) + "-Products Listing";
        siteCatalyst.track();
    }

    @Override
    public void setUpFlurry(HashMap<String, String> config) {
        super.initFlurry(event, "Event Products Listing");

    }

    @Override
    public void setUpFirebaseAds() {
        initInterstitialAds("event-nav");
    }

    /**
     * Loads the ad over the network in doInBackground and fills the WebView in onPostExecute,
     * which runs on the UI thread.
     */
    private class LoadAdAsync extends AsyncTask<String, Integer, Boolean> {
        private final String TAG = "PWProductsActivity#LoadAdAsync";
        private PWAdUtil adUtil;

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean succeeded = false;

            // When offline, this returns false and adUtil stays null, so nothing is shown.
            if (pwApp.isOnline()) {
                adUtil = new PWAdUtil(getApplicationContext(), getString(R.string.eventproducts_ad_string));
                // This uses the advertisement that the helper stores under "exhibitors" for this
                // event.
                succeeded = adUtil.loadAdvertisement(eventHelper.getEventAdvertisement(event.getEventString(), "exhibitors"));
            }
            return succeeded;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // doInBackground always returns a non-null Boolean, so unboxing here cannot fail.
            if (aBoolean) {
                if (adUtil != null) {
                    // Load the ad for the event
                    WebView adWebView = (WebView) findViewById(R.id.productad_webview);
                    adUtil.loadWebView(adWebView);
                }
            }
        }

    }
}
