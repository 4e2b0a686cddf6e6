package com.fendavan.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.fendavan.custom.PWSlidingFragmentActivity;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;
import com.fendavan.utils.PWFileUtility;

import java.util.HashMap;

public class PWRegistrationScheduleActivity extends PWSlidingFragmentActivity {
    private static final String TAG = "PWRegistrationScheduleActivity";
    private PWEventHelper eventHelper;

    /**
     * event and eventHelper are set before super.onCreate because the design, action bar and nav
     * list overrides read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Get the event string passed with the Intent
        event = getIntent().getParcelableExtra("event");
        String eventString = event.getEventString();

        // Initialize PWEventHelper
        eventHelper = PWEventHelper.getPwEventHelper(getApplicationContext(), eventString);

        // Base class handles setting up the content, actionbar, and nav drawer
        super.onCreate(savedInstanceState, R.layout.event_registration_schedule, R.layout.event_left_nav, eventHelper.getEventStyle(eventString), eventString);

        // Read the config file and load the content into the app object
        pwApp.setUpEvents(pwApp, pwApp.getConfig(), PWFileUtility.getPwFileUtility(getApplicationContext()), prefs.getString("event_path", ""));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up navigation (app icon)
        switch (item.getItemId()) {
            // Up opens the sliding menu instead of navigating up.
            case android.R.id.home:
                showMenu();
                break;
            default:
                break;
        }

        // Every item is reported as handled, including ones not matched above.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after super so that it applies to this activity's exit animation.
        overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
        finish();
    }

    @Override
    public void setUpDesign(Context context){
        // Set up the left nav (the little sliver on the left side of app just before the primary nav)
        eventHelper.initLeftNavigationView(event.getEventString(), findViewById(R.id.nav_list), (TextView) findViewById(R.id.navigation_header));

        // Only the header icon is event-specific on this screen. The rest of the layout is used as
        // inflated.
        ImageView iv = (ImageView) findViewById(R.id.registration_header_icon);
        iv.setImageResource(eventHelper.getRegistrationListingIcon(event.getEventString()));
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
        siteCatalyst.pageName = getString(R.string.app_name) + "-Registration Schedule";
        siteCatalyst.track();
    }

    @Override
    public void setUpFlurry(HashMap<String, String> config) {
        initFlurry(event, "Registration Schedule");
    }

    @Override
    public void setUpFirebaseAds() {
        initInterstitialAds("event-nav");
    }

}
