package com.fendavan.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.data.PWExhibitor;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFileUtility;

import java.util.HashMap;

public class PWProductsDetailActivity extends PWSlidingFragmentActivity {
    protected PWEventHelper eventHelper;
    private static final String TAG = "PWProductsDetailActivity";
    private PWExhibitor exhibitor;

    /**
     * event and eventHelper are set before super.onCreate because the set-up overrides read them.
     * The detail screen uses the detail style, not the event style.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Get the event string passed with the Intent
        event = getIntent().getParcelableExtra("event");
        String eventString = event.getEventString();

        // Initialize PWEventHelper
        eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), eventString);

        // Base class handles setting up the content, actionbar, and nav drawer
        super.onCreate(savedInstanceState, R.layout.event_product_detail_activity, R.layout.event_left_nav, eventHelper.getDetailStyle(eventString), eventString);

        // Get the Exhibitor from the Intent
        exhibitor = (PWExhibitor) getIntent().getExtras().get("exhibitor");

        // Read the config file and load the content into the app object
        pwApp.setUpEvents(pwApp, pwApp.getConfig(), PWFileUtility.getPwFileUtility(getApplicationContext()), prefs.getString("event_path", ""));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The left-push transition is set after super so that it applies to this screen's exit.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up navigation (app icon)
        switch (item.getItemId()) {
            case android.R.id.home:
                // Navigate back
                this.onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUpDesign(Context context) {
        // Set up the left nav (the little sliver on the left side of app just before the primary nav)
        eventHelper.initLeftNavigationView(event.getEventString(), findViewById(R.id.nav_list), (TextView)findViewById(R.id.navigation_header));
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
        siteCatalyst.account = (this.config.get("sitecat-account"));
        // Set the page name
        siteCatalyst.pageName = getString(R.string.app_name) + "-Product Detail";
        siteCatalyst.track();
    }

    @Override
    public void setUpFlurry(HashMap<String, String> config) {
        super.initFlurry(event, "Product Detail");

    }

    @Override
    public void setUpFirebaseAds() {
        initInterstitialAds("event-nav");
    }

}
